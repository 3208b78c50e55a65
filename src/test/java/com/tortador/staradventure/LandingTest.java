package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GameState;

/** Landing: the ball on the floor ends the level, here a won one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class LandingTest
{
	/** Starts with the stage unlocked, as saved progress has it, and taps it on stage select. */
	static Device openStage(int stage, float x, float y)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("stages.100", 0).edit()
				.putBoolean("stage_opened_" + stage, true).commit();
		Device d = new Device();
		d.idle(3);
		d.tap("pic_button/button_play.png");
		d.idle(1);
		d.tap(x, y);
		d.idle(1);
		return d;
	}

	/** Taps a board cell twice: selects it, then places the active piece. */
	static void place(Device d, int row, int col)
	{
		for(int i = 0; i < 2; i++)
		{
			BoardPlayTest.tapCell(d, row, col);
			d.idle(0.3f);
		}
	}

	/**
	 * Stage 3, the bomb tutorial: its help page, two guides and a touch to start, then its two
	 * scripted bombs open a shaft, the ball lands and the finish panel counts up.
	 */
	static Device winStage3()
	{
		Device d = openStage(3, 295, 230);
		d.tap("pic_help/button_close.png");
		for(int i = 0; i < 3; i++)
		{
			d.tap(240, 400);
			d.idle(1);
		}
		place(d, 3, 3);
		d.idle(4);
		place(d, 1, 3);
		d.idle(15);
		return d;
	}

	@Test
	public void theBallOnTheFloorWinsWithStarsAndUnlocksTheNextStage()
	{
		Device d = winStage3();
		GameState gs = d.activity.gameState;
		CollectLayerGame game = gs.layer;
		assertTrue(game.panel_game.physics.landed);
		assertFalse(game.ib_gaming);
		assertFalse(game.ib_failing);
		assertNotNull(d.find("pic_dialog/panel_succ.png"));

		int shown = 0;
		for(int i = 1; i <= 3; i++)
			if(d.find("pic_dialog/pic_star" + i + ".png") != null)
				shown++;
		assertTrue(gs.starCount >= 1 && gs.starCount <= 3);
		assertEquals(gs.starCount, shown);

		// Save and left have counted up to their final values; this run set the best.
		CollectPanelFinish panel = game.panel_finish;
		assertEquals(gs.movesLeft * 1000 + "", panel.label_left.getText());
		assertEquals(gs.scoreSave + "", panel.label_save.getText());
		assertEquals(gs.scoreTotal + "", panel.label_total.getText());
		assertEquals(gs.scoreTotal + "", panel.label_best.getText());

		SharedPreferences saved = d.activity.getSharedPreferences("stages.100", 0);
		assertTrue(saved.getBoolean("stage_opened_4", false));
		assertEquals(gs.starCount, saved.getInt("stars_max_3", 0));
		assertEquals((long) gs.scoreTotal, saved.getLong("max_score_3", 0));
	}
}
