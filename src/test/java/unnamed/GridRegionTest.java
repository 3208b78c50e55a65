package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class GridRegionTest {
	/** Rows given top first, as the layout files write them; row 0 is the bottom row. */
	static int[][] rows(int[]... topFirst) {
		int[][] g = new int[topFirst.length][];
		for (int i = 0; i < topFirst.length; i++)
			g[topFirst.length - 1 - i] = topFirst[i].clone();
		return g;
	}

	@Test
	public void floodFillJoinsOrthogonalCellsOfTheGivenValuesOnly() {
		int[][] mark = rows(
				new int[] { 6, 1, 5 },
				new int[] { 1, 5, 8 },
				new int[] { 5, 5, 1 });
		int[] stars = { 5, 6, 7, 8 };
		GridRegion region = new GridRegion(3, 3, stars);
		// From the bottom-left: (0,0),(0,1),(1,1),(1,2),(2,2); the 6 top-left touches only diagonally.
		assertEquals(5, GridRegion.fillReachable(1, 1, stars, 0, 0, 3, 3, mark, region.grid));
		assertArrayEquals(rows(new int[] { 0, 0, 2 }, new int[] { 0, 2, 2 }, new int[] { 2, 2, 0 }), region.grid);
		// A start cell of another value reaches nothing.
		assertEquals(0, GridRegion.fillReachable(1, 1, stars, 1, 0, 3, 3, mark, new int[3][3]));
	}

	@Test
	public void runsOfFourAreFoundAtTheirLowestOrLeftmostCell() {
		GridRegion region = new GridRegion(6, 7, null);
		for (int row = 1; row <= 4; row++)
			region.grid[row][2] = 2;           // column 2, rows 1 to 4
		for (int col = 1; col <= 5; col++)
			if (col != 3)
				region.grid[5][col] = 2;       // row 5 broken by a gap: 2 + 2
		for (int col = 3; col <= 6; col++)
			region.grid[0][col] = 2;           // row 0, columns 3 to 6
		region.grid[2][0] = region.grid[3][0] = region.grid[4][0] = 2; // only three in column 0
		assertEquals(Arrays.asList(2), region.findColumnsWithFour());
		assertEquals(1, region.findColumnRun(2));
		assertEquals(-1, region.findColumnRun(0));
		assertEquals(Arrays.asList(0), region.findRowsWithFour());
		assertEquals(3, region.findRowRun(0));
		assertEquals(-1, region.findRowRun(5));
	}

	@Test
	public void starsMergeIntoTheLowestThenLeftmostStarWithTheirLevelsAddedUpToNine() {
		int[][] cells = rows(
				new int[] { 9, 13, 1 },
				new int[] { 2, 6, 0 },
				new int[] { 3, 1, 7 });
		GridRegion region = new GridRegion(3, 3, null);
		for (int[] r : region.grid)
			Arrays.fill(r, 2);
		// Stars: 7 at (0,2) is lowest, then 6 at (1,1), 9 and 13 at row 2: levels 3+2+5+9 = 19, capped at 9.
		Cell target = region.evaluateMove(cells);
		assertEquals(0, target.x);
		assertEquals(2, target.y);
		assertEquals(13, target.value);

		region.grid[2][0] = region.grid[2][1] = 0;
		target = region.evaluateMove(cells); // 7 and 6: levels 3 + 2
		assertEquals(9, target.value);

		region.grid[1][1] = 0;
		assertEquals(-1, region.evaluateMove(cells).x); // one star alone does not merge
	}
}
