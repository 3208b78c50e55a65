package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.types.WYPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameState;
import unnamed.PhysicsWorld;

/** Endless game (model 0): reset state and level rules; a won level goes on to level 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class EndlessTest
{
	/** Puts the ball just above the floor, where a long game brings it, and lets it fall. */
	static void dropBall(GameState gs)
	{
		PhysicsWorld w = gs.layer.panel_game.physics;
		w.ballBody.setTransform(5, 4, 0);
		w.ballBody.setLinearVelocity(WYPoint.make(0, -1));
	}

	@Test
	public void endlessStartsResetAndNextGoesOnToLevel2()
	{
		Device d = new Device();
		d.idle(3);
		// No button calls it; it is the main menu's handler for model 0.
		((CollectLayerMain) Director.getInstance().getRunningScene().getChildren().get(0)).of_endless_post(0);
		d.idle(1);
		GameState gs = d.activity.gameState;
		CollectLayerGame game = gs.layer;
		assertFalse(gs.isStage);
		assertEquals(1, gs.level);
		assertEquals(0, (long) gs.scoreTotal);
		assertEquals(51, gs.grid.rows);
		assertEquals(330, (long) gs.timeLeft);
		assertEquals(30, (long) gs.movesLeft);
		assertEquals(0, gs.targetScore + gs.target9Star + gs.target4Box);

		for(int i = 0; i < 3; i++)
		{
			d.tap(240, 400);
			d.idle(1);
		}
		dropBall(gs);
		d.idle(15);
		assertTrue(game.panel_game.physics.landed);
		assertNotNull(d.find("pic_dialog/panel_succ.png"));

		d.tap("pic_button/button_finish_next.png");
		d.idle(1);
		assertNotSame(game, gs.layer);
		assertEquals(2, gs.level);
		assertEquals(0, (long) gs.scoreTotal);
		assertEquals(320, (long) gs.timeLeft); // level 2's rules
	}
}
