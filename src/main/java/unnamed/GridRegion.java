package unnamed;

import java.util.ArrayList;

/**
 * One connected group of board cells. grid holds the marks, indexed [row][col], where 2 means the
 * cell is in the group. Row 0 is the bottom row.
 */
public final class GridRegion {
	public int[][] grid;

	/**
	 * colors is the set the caller then passes to fillReachable; the region keeps only its marks.
	 */
	public GridRegion(int rows, int cols, int[] colors) {
		this.grid = new int[rows][cols];
	}

	/**
	 * Flood-fills from (row, col) through the orthogonal neighbours, rowStep and colStep apart,
	 * whose mark value is one of colors. Each cell reached is set to 2 in out; returns how many
	 * were reached.
	 */
	public static int fillReachable(int rowStep, int colStep, int[] colors, int row, int col,
			int rows, int cols, int[][] mark, int[][] out) {
		int count = 0;
		ArrayList<Cell> stack = new ArrayList<Cell>();
		stack.add(Cell.create(row, col));
		while (!stack.isEmpty()) {
			Cell c = stack.remove(stack.size() - 1);
			if (c.x < 0 || c.x >= rows || c.y < 0 || c.y >= cols || out[c.x][c.y] == 2) {
				continue;
			}
			boolean match = false;
			for (int color : colors) {
				if (mark[c.x][c.y] == color) {
					match = true;
				}
			}
			if (!match) {
				continue;
			}
			out[c.x][c.y] = 2;
			count++;
			stack.add(Cell.create(c.x - rowStep, c.y));
			stack.add(Cell.create(c.x + rowStep, c.y));
			stack.add(Cell.create(c.x, c.y - colStep));
			stack.add(Cell.create(c.x, c.y + colStep));
		}
		return count;
	}

	/**
	 * Start of the first run of four or more marked cells along a column (vertical) or a row; the
	 * lowest row or leftmost column of the run, or -1 when there is none.
	 */
	private int findRun(int line, boolean vertical) {
		int length = vertical ? this.grid.length : this.grid[0].length;
		int run = 0;
		for (int i = 0; i < length; i++) {
			run = (vertical ? this.grid[i][line] : this.grid[line][i]) == 2 ? run + 1 : 0;
			if (run >= 4) {
				return i - 3;
			}
		}
		return -1;
	}

	public ArrayList<Integer> findColumnsWithFour() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int col = 0; col < this.grid[0].length; col++) {
			if (this.findRun(col, true) >= 0) {
				result.add(col);
			}
		}
		return result;
	}

	public ArrayList<Integer> findRowsWithFour() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int row = 0; row < this.grid.length; row++) {
			if (this.findRun(row, false) >= 0) {
				result.add(row);
			}
		}
		return result;
	}

	/** Lowest row of the vertical run in col, or -1. */
	public int findColumnRun(int col) {
		return this.findRun(col, true);
	}

	/** Column where the horizontal run in row starts, or -1. */
	public int findRowRun(int row) {
		return this.findRun(row, false);
	}

	/**
	 * The merged star goes to the group's lowest cell, then the leftmost. Its level is the sum of
	 * the stars' levels (value - 4), capped at 9, and value holds level + 4, so 13 is the 9-star.
	 * x is -1 when the group holds fewer than two stars.
	 */
	public Cell evaluateMove(int[][] cells) {
		Cell target = Cell.create(-1, -1);
		int stars = 0, level = 0;
		for (int row = 0; row < this.grid.length; row++) {
			for (int col = 0; col < this.grid[row].length; col++) {
				if (this.grid[row][col] != 2 || cells[row][col] < 5) {
					continue;
				}
				if (stars == 0) {
					target = Cell.create(row, col);
				}
				stars++;
				level += cells[row][col] - 4;
			}
		}
		if (stars < 2) {
			return Cell.create(-1, -1);
		}
		target.value = Math.min(level, 9) + 4;
		return target;
	}
}
