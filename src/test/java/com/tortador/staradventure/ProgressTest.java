package com.tortador.staradventure;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.wiyun.engine.nodes.Director;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GameState;

/** Records and the game left through Menu are saved, and come back in a new process and on Play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class ProgressTest
{
	@Test
	public void menuExitIsKeptAndContinuedOnPlay()
	{
		Device d = new Device();
		d.idle(3);
		GameState g = TutorialTest.playStage1(d);
		long moves = g.movesLeft, time = g.timeLeft, score = g.scoreTotal;
		String[] board = g.grid.serialize().split("[,\n]");
		assertTrue(score > 0);

		// Pause, Menu: back on stage select, with the stage records and the best totals written.
		d.back();
		d.idle(1);
		d.tap("pic_button/button_menu.png");
		d.idle(1);
		assertTrue(Director.getInstance().getRunningScene().getChildren().get(0) instanceof CollectLayerStage);
		SharedPreferences stages = RuntimeEnvironment.getApplication().getSharedPreferences("stages.100", 0);
		assertEquals(score, stages.getLong("max_score_1", 0));
		assertTrue(stages.getBoolean("stage_opened_1", false));
		String best = RuntimeEnvironment.getApplication().getSharedPreferences("collect.save.pub.100.1", 0).getString("max_all_score", "");
		assertFalse(best.isEmpty() || best.matches("-?\\d+"));

		// A new process: the stage's best score is read at start; Play brings the left game back.
		d = new Device();
		g = d.activity.gameState;
		assertEquals(score, (long) g.stages.get(0).bestScore);
		d.idle(3);
		d.tap("pic_button/button_play.png");
		d.idle(1);
		assertEquals(1, g.level);
		assertEquals(moves, (long) g.movesLeft);
		assertEquals(time, (long) g.timeLeft);
		assertEquals(score, (long) g.scoreTotal);
		// The board's filled cells are back (loadLayout fills the empty ones at random).
		String[] loaded = g.grid.serialize().split("[,\n]");
		assertEquals(board.length, loaded.length);
		for(int i = 0; i < board.length; i++)
			if(!board[i].equals("-1"))
				assertEquals(board[i], loaded[i]);
		assertTrue(Director.getInstance().getRunningScene().getChildren().get(0) instanceof CollectLayerStage);
	}
}
