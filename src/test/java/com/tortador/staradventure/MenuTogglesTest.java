/*
 * Checks that the main menu's music and sound buttons flip SoundPlayer's flags, write them to the
 * settings file and swap to their disabled images. The same state then shows in the in-game pause
 * dialog. openFirstStage takes the menu into stage 1 and is shared with other tests.
 */
package com.tortador.staradventure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class MenuTogglesTest
{
	/**
	 * Each button's disabled image replaces its enabled one, so find on a path tells the state.
	 */
	static final String MUSIC = "pic_button/button_music.png", MUSIC_OFF = "pic_button/button_music_disabled.png";
	static final String SOUND = "pic_button/button_sound.png", SOUND_OFF = "pic_button/button_sound_disabled.png";

	/** From the main menu: Play, stage 1, past its help pages into the game. */
	static void openFirstStage(Device device)
	{
		device.tap("pic_button/button_play.png");
		// Each tap starts a scene change, and the 1 s idle lets it finish before the next tap.
		device.idle(1);
		device.tap("pic_stage/button_stage.png");
		device.idle(1);
		device.tap("pic_help/button_close.png");
		device.idle(1);
	}

	@Test
	public void togglesFlipSaveAndShowInThePauseDialog()
	{
		Device device = new Device();
		device.idle(3);
		SharedPreferences saved = device.activity.getSharedPreferences("pubsound.config", 0);
		device.tap(MUSIC);
		device.tap(SOUND);
		// The default of true means this holds only if "ib_music" was saved as false, not merely
		// missing.
		assertFalse(SoundPlayer.musicEnabled || saved.getBoolean("ib_music", true));
		assertFalse(SoundPlayer.soundEnabled || saved.getBoolean("ib_sound", true));
		assertNull(device.find(MUSIC));
		assertNotNull(device.find(SOUND_OFF));
		device.tap(MUSIC_OFF);
		// Here the default is false, so the check needs a saved true.
		assertTrue(SoundPlayer.musicEnabled && saved.getBoolean("ib_music", false));
		assertNotNull(device.find(MUSIC));

		openFirstStage(device);
		// On a running game, back opens the pause dialog, which must show music on and sound off.
		device.back();
		device.idle(0.5f);
		assertNotNull(device.find("pic_dialog/panel_pause.png"));
		assertNotNull(device.find(MUSIC));
		assertNotNull(device.find(SOUND_OFF));
	}
}
