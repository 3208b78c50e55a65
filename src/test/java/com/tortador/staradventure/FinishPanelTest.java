package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.Director;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameState;

/** Finish panel: Next after a win opens the next stage; after a fail only Menu and Retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class FinishPanelTest
{
	@Test
	public void nextFollowsAWinAndMenuLeavesAFail()
	{
		Device d = LandingTest.winStage3();
		GameState gs = d.activity.gameState;
		d.tap("pic_button/button_finish_next.png");
		d.idle(1);
		assertEquals(4, gs.level);
		assertEquals(18, (long) gs.movesLeft);
		assertNull(d.find("pic_dialog/panel_succ.png"));

		// Stage 4: its guide and a touch to start, then its 120 s run out.
		for(int i = 0; i < 2; i++)
		{
			d.tap(240, 400);
			d.idle(1);
		}
		d.idle(135);
		assertNotNull(d.find("pic_dialog/panel_fail.png"));
		assertNotNull(d.find("pic_button/button_finish_retry.png"));
		assertNull(d.find("pic_button/button_finish_next.png"));

		d.tap("pic_button/button_finish_menu.png");
		d.idle(0.5f);
		assertTrue(Director.getInstance().getRunningScene().getChildren().get(0) instanceof CollectLayerStage);
	}
}
