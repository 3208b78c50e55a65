/*
 * Plays one move on stage 1, then opens the pause dialog with the pause button and with back. It
 * checks that the dialog's toggles work, that resume closes the dialog, that retry builds a fresh
 * game layer with the moves reset, and that Menu saves the game and returns to stage select.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.Director;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameState;
import unnamed.SoundPlayer;

/** Pause: the pause button or back opens the dialog; resume, toggles, retry, menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class PauseTest
{
	static final String DIALOG = "pic_dialog/panel_pause.png";

	@Test
	public void pauseDialogResumesTogglesRetriesAndSavesOnMenu()
	{
		Device d = LandingTest.openStage(1, 75, 230);
		d.tap("pic_help/button_close.png");
		for(int i = 0; i < 3; i++)
		{
			d.tap(240, 400);
			d.idle(1);
		}
		GameState gs = d.activity.gameState;
		CollectLayerGame game = gs.layer;
		LandingTest.place(d, 1, 3);
		// Stage 1 starts with 8 moves, and the one placement leaves 7.
		assertEquals(7, (long) gs.movesLeft);

		d.tap("pic_button/button_pause.png");
		d.idle(0.5f);
		assertNotNull(d.find(DIALOG));
		// ib_dialoging is set while the dialog is up and cleared on resume.
		assertTrue(game.ib_dialoging);
		d.tap("pic_button/button_music.png");
		d.tap("pic_button/button_sound.png");
		assertFalse(SoundPlayer.musicEnabled);
		assertFalse(SoundPlayer.soundEnabled);
		assertNotNull(d.find("pic_button/button_music_disabled.png"));
		assertNotNull(d.find("pic_button/button_sound_disabled.png"));
		d.tap("pic_button/button_resume.png");
		assertNull(d.find(DIALOG));
		assertFalse(game.ib_dialoging);

		// Retry starts the stage afresh, after its help pages.
		d.back();
		d.idle(0.5f);
		d.tap("pic_button/button_retry.png");
		d.idle(0.5f);
		d.tap("pic_help/button_close.png");
		d.idle(0.5f);
		// Retry replaces the layer in the shared GameState, so the old reference no longer
		// matches, and the moves are back to 8.
		assertNotSame(game, gs.layer);
		assertEquals(8, (long) gs.movesLeft);

		// Menu saves the game and returns to stage select.
		d.back();
		d.idle(0.5f);
		d.tap("pic_button/button_menu.png");
		d.idle(0.5f);
		assertTrue(Director.getInstance().getRunningScene().getChildren().get(0) instanceof CollectLayerStage);
		// getInt defaults to 0, so reading 1 shows that Menu wrote this stage's save file.
		assertEquals(1, d.activity.getSharedPreferences("save.gaming.100.config001stage1", 0).getInt("game_level", 0));
	}
}
