package com.tortador.staradventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameBoard;
import unnamed.GameState;

/** Play on the board, on stage 1 whose fixed layout makes every move known. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class BoardPlayTest
{
	/** Opens the stage from the stage-select screen the way a player does, past its help pages. */
	static CollectLayerGame openStage(Device device, int stage)
	{
		device.activity.getSharedPreferences("stages.100", 0).edit().putBoolean("stage_opened_" + stage, true).commit();
		device.idle(3);
		device.tap("pic_button/button_play.png");
		device.idle(1);
		for(Node n : device.nodes())
			if(n instanceof AtlasLabel && ((AtlasLabel) n).getText().equals("" + stage) && n.getParent() instanceof Button)
				device.tap(n.getParent());
		device.idle(0.4f);
		if(device.find("pic_help/button_close.png") != null)
			device.tap("pic_help/button_close.png");
		device.idle(0.1f);
		return device.activity.gameState.layer;
	}

	static void tapCell(Device device, int row, int col)
	{
		CollectLayerGame game = device.activity.gameState.layer;
		float w = game.panel_game.tileWidth, h = game.panel_game.tileHeight;
		WYPoint p = game.panel_game.tileBatch.convertToWorldSpace((col + 0.5f) * w, (row + 0.5f) * h);
		device.tap(p.x, Director.getInstance().getWindowSize().height - p.y);
	}

	@Test
	public void placesClearsCombinesSwapsAndMerges()
	{
		Device device = new Device();
		CollectLayerGame game = openStage(device, 1);
		GameState state = device.activity.gameState;
		GameBoard grid = state.grid;
		for(int i = 0; game.ib_guide_before && i < 9; i++)
			device.tap(240, 400);

		// The first tap selects the lit cell; only the second places the active colour 1.
		tapCell(device, 1, 3);
		assertEquals(8, state.movesLeft.longValue());
		assertEquals(0, grid.grid[1][3]);
		tapCell(device, 1, 3);
		// 1,1,1 in row 1 clear: 3 x 3 x 10 points, one move spent, the next colour 2 comes up.
		assertEquals("7", ((AtlasLabel) game.panel_down.countLabel).getText());
		assertEquals(-1, grid.grid[1][2]);
		assertEquals(-1, grid.grid[1][3]);
		assertEquals(-1, grid.grid[1][4]);
		assertEquals(90, state.scoreTotal.longValue());
		assertEquals(2, grid.activeColor);
		device.idle(1);

		// Colour 2 at (0,3) makes 2,2,2,2 on the bottom row: the row goes, and the column where the
		// run starts, and they count as 4-boxes.
		tapCell(device, 0, 3);
		tapCell(device, 0, 3);
		for(int c = 0; c < grid.cols; c++)
			assertEquals(-1, grid.grid[0][c]);
		for(int r = 0; r < grid.rows; r++)
			assertEquals(-1, grid.grid[r][2]);
		assertEquals(2, state.count4Box.longValue());
		WYRect meter = game.panel_up.combine_progress.getBoundingBox();
		assertTrue(meter.size.height > 0);
		device.idle(1);

		// The meter stands one short of full, and a level-2 star lies under the level-1 star.
		state.combineCount = 99;
		assertEquals(5, grid.grid[2][5]);
		grid.grid[1][5] = 6;
		game.panel_game.refreshTile(1, 5);
		// Where each of the stage's three colours makes a clear on the settled board.
		int[][] clears = { { 1, 4 }, { 1, 0 }, { 2, 0 } };
		int[] move = clears[grid.activeColor];
		tapCell(device, move[0], move[1]);
		tapCell(device, move[0], move[1]);
		// The clear fills the meter: the 3x3 bomb becomes the active piece, and the touching stars
		// merged into a level-3 star at the lower one.
		assertEquals(5, grid.activeColor);
		assertTrue(state.combineCount < 100);
		assertEquals(7, grid.grid[1][5]);
		assertEquals(-1, grid.grid[2][5]);

		// A tap on the active symbol swaps the bomb with the next colour, and another swaps back.
		int next = grid.nextColor;
		WYRect bombRect = game.panel_down.symbolLeft.getTextureRect();
		device.tap(game.panel_down.symbolLeft);
		assertEquals(next, grid.activeColor);
		assertEquals(5, grid.nextColor);
		assertTrue(bombRect != game.panel_down.symbolLeft.getTextureRect());
		device.tap(game.panel_down.symbolLeft);
		assertEquals(5, grid.activeColor);

		// The bomb placed at (1,1) clears the 3x3 around it and leaves a star in the middle.
		tapCell(device, 1, 1);
		tapCell(device, 1, 1);
		for(int r = 0; r <= 2; r++)
			for(int c = 0; c <= 2; c++)
				assertTrue(r == 1 && c == 1 ? grid.grid[r][c] >= 5 : grid.grid[r][c] == -1);
	}
}
