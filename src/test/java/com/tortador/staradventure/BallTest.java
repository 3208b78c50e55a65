package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Node;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameState;
import unnamed.PhysicsWorld;
import unnamed.PuzzleBoard;

/** The ball, on stage 6 (12 rows of 8, rows 7 to 11 in view). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class BallTest
{
	@Test
	public void fallsCollectsStarsScrollsAndSpins()
	{
		Device device = new Device();
		CollectLayerGame game = BoardPlayTest.openStage(device, 6);
		GameState state = device.activity.gameState;
		PuzzleBoard board = game.panel_game;
		PhysicsWorld physics = board.physics;
		float boardY = board.tileBatch.getPositionY();
		// Level-1 stars fill the two top rows under the spot where the ball comes down.
		for(int r = 10; r <= 11; r++)
			for(int c = 2; c <= 4; c++)
			{
				state.grid.grid[r][c] = 5;
				board.refreshTile(r, c);
			}
		device.idle(3);

		// Each star it touched is gone, with 2500 points and one more move shown where it was (the
		// random board may hold more stars further down).
		List<String> shown = new ArrayList<>();
		for(Node n : device.nodes())
			if(n instanceof AtlasLabel)
				shown.add(((AtlasLabel) n).getText());
		for(int r = 10; r <= 11; r++)
			for(int c = 2; c <= 4; c++)
				assertEquals(-1, state.grid.grid[r][c]);
		assertTrue(shown.stream().filter("+2500"::equals).count() >= 6);
		assertTrue(shown.stream().filter("+1"::equals).count() >= 6);
		assertTrue(state.scoreTotal >= 15000 && shown.contains("" + state.scoreTotal));
		assertTrue(state.movesLeft >= 28);
		assertEquals("" + state.movesLeft, ((AtlasLabel) game.panel_down.countLabel).getText());
		// It fell into the board, and the board scrolled up to bring lower rows into view.
		assertTrue(physics.ballBody.getPosition().y < state.grid.rows * board.tileHeight / physics.box2dNode.getMeterPixels());
		assertTrue(state.grid.visibleTop < 7);
		assertTrue(board.tileBatch.getPositionY() > boardY);

		// A tap on the ball spins it and costs a move.
		long moves = state.movesLeft;
		device.tap(board.ballSprite);
		assertEquals(moves - 1, state.movesLeft.longValue());
		device.idle(0.1f);
		assertTrue(Math.abs(physics.ballBody.getAngularVelocity()) > 0.1f);
	}
}
