package com.tortador.staradventure;

import static org.junit.Assert.*;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.types.WYPoint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Cell;
import unnamed.GameBoard;
import unnamed.GameState;
import unnamed.PuzzleBoard;

/**
 * The board's rules on a running stage 4 game (8 rows of 7, rows 3 to 7 in view), over a board of
 * colours 2 and 3 in a checkerboard, where nothing clears. It sits here because the game keeps its
 * board package-private.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class PuzzleBoardTest {
	GameState state;
	GameBoard grid;
	PuzzleBoard board;

	@Before
	public void openStageFour() {
		Device device = new Device();
		state = device.activity.gameState;
		state.startStage(3);
		CollectLayerGame game = new CollectLayerGame(device.activity, state.backgroundGamePath, state);
		Scene scene = Scene.make();
		scene.addChild(game);
		Director.getInstance().pushScene(scene);
		board = game.panel_game;
		grid = state.grid;
		for (int r = 0; r < grid.rows; r++)
			for (int c = 0; c < grid.cols; c++)
				grid.grid[r][c] = 2 + (r + c) % 2;
		state.multiplier = 1;
	}

	void set(int row, int col, int... values) {
		for (int v : values)
			grid.grid[row][col++] = v;
	}

	@Test
	public void threeOfAColourClearAndScore() {
		set(5, 1, 0, 0);
		set(6, 1, 0);
		assertTrue(board.resolveCombos());
		assertArrayEquals(new int[] { 3, -1, -1, 2, 3, 2, 3 }, grid.grid[5]);
		assertEquals(-1, grid.grid[6][1]);
		assertEquals(90L, (long) state.scoreDelete);
		assertEquals(0L, (long) state.count4Box);
		assertFalse(board.resolveCombos()); // nothing left to clear
	}

	@Test
	public void aRunOfFourAlsoClearsARowAndAColumnAndCountsAsFourBoxes() {
		set(4, 1, 1, 1, 1, 1);
		grid.grid[4][6] = 6;   // a star in the row is raised, not cleared
		grid.grid[7][1] = 8;   // and so is one in the column
		assertTrue(board.resolveCombos());
		assertArrayEquals(new int[] { -1, -1, -1, -1, -1, -1, 7 }, grid.grid[4]);
		for (int r = 3; r <= 6; r++)
			assertEquals(-1, grid.grid[r][1]);
		assertEquals(9, grid.grid[7][1]);
		assertEquals(3, grid.grid[2][1]); // below the view nothing changes
		assertEquals(2L, (long) state.count4Box);
	}

	@Test
	public void touchingStarsMergeIntoTheLowestLeftmostOne() {
		set(5, 2, 6, 5);
		set(6, 3, 7);
		assertTrue(board.resolveCombos());
		assertArrayEquals(new int[] { 10, -1 }, Arrays.copyOfRange(grid.grid[5], 2, 4)); // levels 2 + 1 + 3
		assertEquals(-1, grid.grid[6][3]);
	}

	@Test
	public void theBallCollectsTouchedStarsAndTheStarsThatFallIntoTheirPlace() {
		set(4, 2, 5);
		set(5, 2, 6);
		state.movesLeft = 10L;
		ArrayList<Cell> touched = new ArrayList<Cell>();
		touched.add(new Cell(4, 2));
		board.processContacts(touched);
		// 2500 + 1 move for the level-1 star, 5000 + 3 moves for the level-2 star that fell onto its cell
		assertEquals(7500L, (long) state.scoreCatch);
		assertEquals(14L, (long) state.movesLeft);
		int[] column = new int[grid.rows];
		for (int r = 0; r < grid.rows; r++)
			column[r] = grid.grid[r][2];
		assertArrayEquals(new int[] { 2, 3, 2, 3, 2, 3, -1, -1 }, column); // the rest fell two rows
	}

	@Test
	public void theBombClearsItsThreeByThreeAndLeavesAStarOfTheStarsInside() {
		set(4, 2, 6);  // level 2 counts 3
		set(6, 4, 5);  // level 1 counts 2
		grid.activeColor = 5;
		grid.nextColor = 1;
		state.movesLeft = 10L;
		tap(5, 3);
		tap(5, 3);
		for (int r = 4; r <= 6; r++)
			for (int c = 2; c <= 4; c++)
				assertEquals(r == 5 && c == 3 ? 10 : -1, grid.grid[r][c]);
		assertEquals(9L, (long) state.movesLeft);
		assertEquals(1, grid.activeColor);
	}

	void tap(int row, int col) {
		WYPoint p = board.tileBatch.convertToWorldSpace((col + 0.5f) * board.tileWidth, (row + 0.5f) * board.tileHeight);
		board.onTouch(p);
	}
}
