/*
 * Checks GameBoard's cell rules on hand-built grids. These cover which cells the active colour or
 * the bomb may take, groups of like cells and of touching stars inside the visible rows, layout
 * text round trips, random filling, the view window, colour cycling and star upgrades. Cells are
 * addressed (row, col), and row 0 is the bottom row.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameBoardTest {
	/** A board holding exactly these rows (top first), all of them visible. */
	static GameBoard board(int[]... topFirst) {
		// The fresh board's grid and sizes are replaced, and the view is opened to every row so
		// the group counts see all cells.
		GameBoard b = new GameBoard(51, 9, 4, 20);
		b.grid = GridRegionTest.rows(topFirst);
		b.rows = topFirst.length;
		b.cols = topFirst[0].length;
		b.visibleTop = 0;
		b.visibleBottom = b.rows - 1;
		return b;
	}

	@Test
	public void aColourGoesOnADifferentPlainCellThatRestsOnAFilledOne() {
		GameBoard b = board(
				new int[] { -1, -1, -1 },
				new int[] { 2, -1, 6 },
				new int[] { -1, 1, 0 });
		b.activeColor = 1;
		assertTrue(b.isSelectable(0, 0));   // bottom row: nothing below needed
		assertTrue(b.isSelectable(1, 1));   // empty cell on a filled one
		assertTrue(b.isSelectable(2, 0));   // another colour's cell on a filled one
		assertFalse(b.isSelectable(2, 1));  // nothing below it
		assertFalse(b.isSelectable(0, 1));  // already the active colour
		assertFalse(b.isSelectable(1, 2));  // a star
		// Row 3 lies past the top of this three-row grid, so the call gives false.
		assertFalse(b.isSelectable(3, 0));
		b.activeColor = -1;
		assertFalse(b.isSelectable(0, 0));
	}

	@Test
	public void theBombNeedsAFilledCellInItsThreeByThree() {
		GameBoard b = board(
				new int[] { -1, -1, -1, -1 },
				new int[] { -1, -1, -1, -1 },
				new int[] { -1, -1, -1, -1 },
				new int[] { 3, -1, -1, -1 });
		b.activeColor = 5;
		// The 3 x 3 around (1,1) spans rows 0 to 2 and reaches the 3 at (0,0), even though (1,1)
		// rests on an empty cell. Around (2,1), rows 1 to 3 are all empty.
		assertTrue(b.isSelectable(1, 1));
		assertFalse(b.isSelectable(2, 1));
	}

	@Test
	public void threeOrMoreOfOneColourInTheVisibleRowsMakeOneGroupEach() {
		GameBoard b = board(
				new int[] { 0, 0, 2, 2, 1 },
				new int[] { 3, 0, 5, 2, 1 },
				new int[] { 4, 1, 1, 1, 1 },
				new int[] { 4, 3, 0, 2, 0 },
				new int[] { 0, 0, 3, 3, 0 });
		// 0 at the top left (three), 2 around the star (three), 1 in an L (six); 4, 3 and 0 pairs do not count.
		assertEquals(3, b.countClearGroups());
		int cells = 0;
		for (GridRegion g : b.grs_clear)
			for (int[] r : g.grid)
				for (int v : r)
					cells += v == 2 ? 1 : 0;
		// Each group's grid marks its members with 2, so the sum counts the 3 + 3 + 6 cells.
		assertEquals(12, cells);
		b.visibleTop = 3; // rows 3 and 4 only: the L keeps two cells in view
		assertEquals(2, b.countClearGroups());
	}

	@Test
	public void touchingStarsBelowTheNineStarMakeAComboGroup() {
		GameBoard b = board(
				new int[] { 5, 12, 1, 13 },
				new int[] { 0, 7, 2, 12 },
				new int[] { 6, 0, 1, 1 });
		// 5, 12 and 7 join; 13 does not join 12; 6 is alone.
		assertEquals(1, b.countComboGroups());
		// Written top row first, the marked members are the 5 and 12 in the top row and the 7
		// under the 12.
		assertArrayEquals(GridRegionTest.rows(new int[] { 2, 2, 0, 0 }, new int[] { 0, 2, 0, 0 }, new int[] { 0, 0, 0, 0 }),
				b.grs_combo.get(0).grid);
		b.visibleBottom = 1; // the two top stars leave the view
		assertEquals(0, b.countComboGroups());
	}

	@Test
	public void aSerializedBoardLoadsBackAndOnlyAWholeLayoutIsTaken() {
		GameBoard b = new GameBoard(51, 9, 4, 20);
		b.fillRandom();
		b.grid[0][0] = 9;
		b.grid[50][8] = 13;
		String text = b.serialize();
		GameBoard copy = new GameBoard(51, 9, 4, 20);
		// A return of 1 means one text line for each of the 51 rows. The leading blank line and
		// the trailing newline do not upset that count.
		assertEquals(1, copy.loadLayout("\r\n" + text + "\n"));
		assertArrayEquals(b.grid, copy.grid);

		GameBoard small = board(new int[] { 1, 2, 3 }, new int[] { 3, 2, 1 });
		// Rows are written top first and comma separated, with no trailing newline. A new board is
		// all -1.
		assertEquals("1,2,3\n3,2,1", small.serialize());
		assertEquals("-1,-1,-1\n-1,-1,-1", new GameBoard(2, 3, 4, 20).serialize());
		// A one-line text for a two-row board returns -1 and leaves the grid as it was.
		assertEquals(-1, small.loadLayout("1,2,3"));
		assertArrayEquals(GridRegionTest.rows(new int[] { 1, 2, 3 }, new int[] { 3, 2, 1 }), small.grid);
		// Extra columns are dropped; empty, bad or missing cells get a picked colour.
		assertEquals(1, small.loadLayout("7,8,9,4\n-1,x"));
		assertArrayEquals(new int[] { 7, 8, 9 }, small.grid[1]);
		for (int v : small.grid[0])
			assertTrue(v >= 0 && v < 4 || v >= 5 && v <= 7);
	}

	@Test
	public void aRandomBoardStartsWithoutMatchesTouchingStarsOrAStarOnTop() {
		// Twenty boards cover both isComplex values and colour counts 3 to 5. visibleTop 0 makes
		// the group counts scan every row, and row 50, the top row, must hold only plain colours.
		for (int i = 0; i < 20; i++) {
			GameBoard b = new GameBoard(51, 9, 4, 20);
			b.isComplex = i % 2 == 1;
			b.colorCount = 3 + i % 3;
			b.randomRange = 2;
			b.fillRandom();
			b.visibleTop = 0;
			assertEquals(0, b.countClearGroups());
			assertEquals(0, b.countComboGroups());
			for (int col = 0; col < b.cols; col++)
				assertTrue(b.grid[50][col] >= 0 && b.grid[50][col] < b.colorCount);
		}
	}

	@Test
	public void theViewShowsTheTopHalfOfTheBoardWindow() {
		GameBoard b = new GameBoard(51, 9, 4, 20);
		b.updateVisibleRange();
		// For 51 rows the view covers rows 45 to 50, the top six. A three-row board shows all its
		// rows.
		assertEquals(45, b.visibleTop);
		assertEquals(50, b.visibleBottom);
		b.rows = 3;
		b.updateVisibleRange();
		assertEquals(0, b.visibleTop);
		assertEquals(2, b.visibleBottom);
	}

	@Test
	public void theNextColourMovesUpExceptOnABombTurn() {
		GameBoard b = new GameBoard(51, 9, 4, 20);
		b.cycleNextColor(false);
		assertTrue(b.activeColor >= 0 && b.activeColor < 4 && b.nextColor >= 0 && b.nextColor < 4);
		int next = b.nextColor;
		// A bomb turn puts 5 in activeColor and holds nextColor back, so the next normal turn
		// takes it.
		b.cycleNextColor(true);
		assertEquals(5, b.activeColor);
		assertEquals(next, b.nextColor);
		b.cycleNextColor(false);
		assertEquals(next, b.activeColor);
	}

	@Test
	public void onlyStarsBelowTheNineStarUpgrade() {
		GameBoard b = board(new int[] { 5, 12, 13, 4 });
		// A star rises one level, 5 to 6 and 12 to 13. The 13, the 4 and row 1 (past this one-row
		// grid) are refused and stay unchanged.
		assertTrue(b.upgradeCell(0, 0, 1) && b.upgradeCell(0, 1, 1));
		assertFalse(b.upgradeCell(0, 2, 1) || b.upgradeCell(0, 3, 1) || b.upgradeCell(1, 0, 1));
		assertArrayEquals(new int[] { 6, 13, 13, 4 }, b.grid[0]);
	}
}
