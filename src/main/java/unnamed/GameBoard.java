/*
 * Keeps a rows by cols int grid in which -1 is empty, values below 5 are ordinary colours and 5 to
 * 13 are special pieces, with row 0 at the bottom. fillRandom and loadLayout fill it bottom-up and
 * left to right, so pickColor can read finished cells below and to the left. serialize writes the
 * same text format back. isSelectable and cycleNextColor share the activeColor and nextColor pair.
 * countClearGroups and countComboGroups scan only rows visibleTop to visibleBottom on a scratch
 * copy, flood-fill through GridRegion.fillReachable, and keep the regions they find in grs_clear
 * and grs_combo, leaving grid itself unchanged.
 */
package unnamed;

import java.util.ArrayList;

public final class GameBoard {
	/**
	 * Indexed grid[row][col]. Row 0 is the bottom row and row - 1 is the cell below.
	 */
	public int grid[][];
	/**
	 * These defaults are always overwritten by the constructor.
	 */
	public int rows = 51, cols = 9;
	int colorCount = 4;
	int randomRange = 20;
	/**
	 * Inclusive row window scanned by the two count methods. It stays at 45 to 50 until
	 * updateVisibleRange runs, so on a smaller board those rows would be out of range.
	 */
	public int visibleTop = 45, visibleBottom = 50;
	/**
	 * When true, pickColor always excludes both the colour below and the colour to the left,
	 * instead of excluding them only next to an existing same-coloured pair.
	 */
	boolean isComplex = false;

	/**
	 * -1 means no colour. activeColor 5 is the bomb mode that isSelectable handles separately.
	 */
	public int activeColor = -1, nextColor = -1;

	/**
	 * Each count call replaces its list, so a list holds only the regions from the latest scan.
	 */
	ArrayList<GridRegion> grs_clear, grs_combo;

	/**
	 * The grid starts all -1 and has no pieces until fillRandom or loadLayout runs.
	 */
	public GameBoard(int rows, int cols, int colors, int randomRange) {
		super();
		this.rows = rows;
		this.cols = cols;
		this.colorCount = colors;
		this.randomRange = randomRange;
		// randomRange is N in pickColor's 1-in-N draw. It is kept at 10 or more.
		if ( this.randomRange < 10){
			this.randomRange = 10;
		}
		this.empty_grid();
	}

	/**
	 * Writes the top row first, with commas between columns and newlines between rows, and no
	 * trailing newline. For example, the 2x2 grid {{0,1},{2,-1}} gives "2,-1\n0,1". loadLayout
	 * reads this format back.
	 */
	public final String serialize() {
		String ret_v = "";
		for (int row = this.rows - 1; row >= 0; row--) {
			for (int col = 0; col < this.cols; col++) {
				ret_v += this.grid[row][col] + "";
				if (col < this.cols - 1) {
					ret_v += ",";
				}
			}
			if (row > 0) {
				ret_v += "\n";
			}
		}
		return ret_v;
	}

	/**
	 * Allocates a new array each time, so any reference held to the old grid no longer tracks the
	 * board.
	 */
	private void empty_grid() {
		this.grid = new int[this.rows][this.cols];
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				this.grid[row][col] = -1;
			}
		}
	}

	/**
	 * Returns -1 without touching the grid when the line count differs from rows, and 1 after a
	 * rebuild.
	 */
	public final int loadLayout(String layout) {
		String s = AppUtils.trimText(layout);
		String[] lines = s.split("\n");
		if (lines.length != this.rows) {
			return -1;
		}
		this.empty_grid();
		// Line i maps to row rows-1-i, so the last line is row 0. Walking i downward fills the
		// board bottom-up, which means pickColor sees finished cells below and to the left while
		// cells above and to the right are still -1.
		for (int i = lines.length - 1; i >= 0; i--) {
			int row = this.rows - 1 - i;
			String[] vs = lines[i].split(",");
			for (int col = 0; col < this.cols; col++) {
				int v;
				if (col < vs.length) {
					try {
						v = Integer.parseInt(vs[col]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						v = -1;
					}
				} else {
					v = -1;
				}
				// Missing columns, unparsable text (Integer.parseInt does not trim spaces) and
				// negative numbers all become random picks. Extra values past cols are ignored.
				// Example: "1,x" with cols 3 gives 1 followed by two picks.
				if (v < 0) {
					v = this.pickColor(row, col);
				}
				this.grid[row][col] = v;
			}
		}
		return 1;
	}

	public final void fillRandom() {
		this.empty_grid();
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				this.grid[row][col] = this.pickColor(row, col);
			}
		}
	}

	/**
	 * First, when no orthogonal neighbour holds 5 to 13 and the row is not the top row, a draw
	 * equal to 1 returns randomInt(3) + 5. Otherwise it picks uniformly from the colours 0 to
	 * colorCount-1, minus c_down and c_skip.
	 */
	private int pickColor(int row, int col) {
		boolean ib_has_neighbor = false;// 是否相邻格有色
		if (row < 0 || col < 0) {
			ib_has_neighbor = false;
		} else {
			if (row > 0 && this.grid[row - 1][col] >= 5 && this.grid[row - 1][col] <= 13) {// 下
				ib_has_neighbor = true;
			} else if (row < this.rows - 1
					&& this.grid[row + 1][col] >= 5 && this.grid[row + 1][col] <= 13) {// 上
				ib_has_neighbor = true;
			} else if (col > 0
					&& this.grid[row][col - 1] >= 5 && this.grid[row][col - 1] <= 13) {// 左
				ib_has_neighbor = true;
			} else if (col < this.cols - 1
					&& this.grid[row][col + 1] >= 5 && this.grid[row][col + 1] <= 13) {// 右
				ib_has_neighbor = true;
			} else {
				ib_has_neighbor = false;
			}
		}
		int prob = AppUtils.randomInt(this.randomRange);
		if (!ib_has_neighbor && prob == 1 && row < this.rows - 1) {
			return AppUtils.randomInt(3) + 5;
		}

		ArrayList<Integer> cs = new ArrayList<Integer>();
		int c_down = -1, c_left = -1;
		if (row > 0) {
			c_down = this.grid[row - 1][col]; // 下
		}
		if (col > 0) {
			c_left = this.grid[row][col - 1]; // 左
		}
		int c_f = -1;
		// c_f records the below colour only when the below and left cells match, so a new cell
		// cannot join them into a bend of three.
		if (c_down >= 0 && c_down == c_left) {
			c_f = c_down;
		}
		// colors excluded from the pick: c_down and c_skip
		int c_skip = -1;
		if (this.isComplex) {
			c_skip = c_left;
		} else {
			// In the default mode, the below colour stays excluded only if that cell already
			// touches its own colour. Otherwise only c_f is excluded. Example: below=2 and left=2,
			// each without a matching neighbour, gives c_down=2, c_skip=-1 and candidates {0,1,3}
			// for colorCount 4.
			if (!this.hasSameNeighbor(row - 1, col)) {
				c_down = c_f;
			}
			if (this.hasSameNeighbor(row, col - 1)) {
				c_skip = c_left;
			}
		}
		for (int i = 0; i < this.colorCount; i++) {
			if (i == c_down || i == c_skip) {
				continue;
			}
			cs.add(i);
		}
		int count = cs.size();
		int c = 0;
		// If every colour is excluded, for example colorCount 2 with below 0 and left 1 in complex
		// mode, 0 is returned.
		if (count > 0) {
			int index = AppUtils.randomInt(count);
			c = cs.get(index);
		}
		return c;
	}

	/**
	 * True only when the cell holds a colour from 0 to 4 and at least one in-bounds orthogonal
	 * neighbour has the same value. Negative coordinates, empty cells and special cells give
	 * false.
	 */
	private boolean hasSameNeighbor(int row, int col) {
		if (row < 0 || col < 0) {
			return false;
		}
		int c = this.grid[row][col];

		if (c < 0 || c >= 5) {
			return false;
		}

		return !(((row <= 0) || (c != this.grid[row-1][col])) && ((row >= this.rows - 1) || (c != this.grid[row+1][col]))
				&& ((col <= 0) || (c != this.grid[row][col - 1])) && ((col >= this.cols - 1) || (c != this.grid[row][col + 1])));
	}

	/**
	 * With colour 5, any non-empty cell in the surrounding 3x3 is enough. Otherwise the target
	 * cell must not be special or already activeColor, and the cell below must be filled. Cells on
	 * the bottom row have nothing below and pass that check.
	 */
	public final boolean isSelectable(int row, int col) {
		// In bomb mode even an empty target passes if any in-bounds cell of its 3x3 block is
		// filled. A corner target checks just 4 cells.
		if (this.activeColor == 5) {// boom
			int count = 0;
			for (int r = row - 1; r <= row + 1; r++) {
				for (int c = col - 1; c <= col + 1; c++) {
					if (!this.inBounds(r, c))
						continue;
					if (this.grid[r][c] >= 0) {
						count++;
					}
				}
			}
			return count > 0;
		}
		// Covers activeColor -1 before the first cycleNextColor call, and any other value that is
		// neither the bomb nor 0 to 4.
		if (this.activeColor < 0 || this.activeColor >= 5
				|| !this.inBounds(row, col)) {
			return false;
		}
		if (this.grid[row][col] >= 5) {
			return false;
		}
		if (this.grid[row][col] == this.activeColor) {
			return false;
		}
		// the cell below must not be empty
		return (!this.inBounds(row - 1, col) || this.grid[row - 1][col] >= 0);
	}

	/**
	 * A bomb turn keeps an already queued nextColor. Otherwise nextColor moves into activeColor,
	 * with a random colour if none is queued, and a new nextColor is drawn.
	 */
	public final void cycleNextColor(boolean ib_boom_first) {
		if (ib_boom_first) {
			this.activeColor = 5;
			if (this.nextColor >= 0) {
				return;
			}
		} else {
			this.activeColor = this.nextColor;
			if (this.activeColor < 0) {
				this.activeColor = AppUtils.randomInt(this.colorCount);
			}
		}
		// Also reached on a bomb turn when nothing was queued, so nextColor is never left at -1
		// after a call.
		this.nextColor = AppUtils.randomInt(this.colorCount);
	}

	/**
	 * Raises a special value by one. Example: 12 becomes 13, and after that the call returns
	 * false, as it also does for ordinary, empty or out-of-bounds cells.
	 */
	public final boolean upgradeCell(int row, int col, int boost) {
		if (!this.inBounds(row, col) || this.grid[row][col] < 5
				|| this.grid[row][col] >= 13) {
			return false;
		}
		int c = this.grid[row][col] + 1;
		if (c > 13) {
			c = 13;
		}
		this.grid[row][col] = c;
		return true;
	}

	/**
	 * A Cell's x is the row and y the column, the same test as inBounds.
	 */
	public final boolean isInside(Cell dot) {
		return dot.x >= 0 && dot.x < this.rows && dot.y >= 0 && dot.y < this.cols;
	}

	/**
	 * The window ends at the top row and is (cols + 3) / 2 rows tall, using integer division.
	 * Example: rows 51 and cols 9 give off 6, bottom 50 and top 45. Boards shorter than the window
	 * clamp top to 0.
	 */
	public final void updateVisibleRange() {
		this.visibleBottom = this.rows - 1;
		int off = (this.cols + 3) / 2;
		this.visibleTop = this.visibleBottom - off + 1;
		if (this.visibleTop < 0) {
			this.visibleTop = 0;
		}
	}

	public final boolean inBounds(int row, int col) {
		return row >= 0 && row < this.rows && col >= 0 && col < this.cols;
	}

	/**
	 * Sets target cells to -1 wherever mark holds 2. The count methods pass the scratch copy as
	 * target and a region's grid as mark, so grouped cells drop out of later scans.
	 */
	private void clearMarked(int[][] target_grid, int[][] mark) {
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				if (mark[row][col] == 2) {
					target_grid[row][col] = -1;
				}
			}
		}
	}

	/**
	 * True when a neighbour has the colour and that neighbour has another same-coloured neighbour
	 * besides the start cell. Example: a row of three cells of colour 1, started from an end cell,
	 * gives true, while a lone pair gives false. It reads the live grid, not the scratch mark.
	 */
	private boolean hasConnectedPeer(int row, int col, int color) {
		ArrayList<Cell> dirs = new ArrayList<Cell>();
		dirs.add(Cell.create(row - 1, col));
		dirs.add(Cell.create(row + 1, col));
		dirs.add(Cell.create(row, col - 1));
		dirs.add(Cell.create(row, col + 1));
		for (Cell dir : dirs) {
			if (!this.isInside(dir))
				continue;
			if (this.grid[dir.x][dir.y] == color) {
				ArrayList<Cell> dirs2 = new ArrayList<Cell>();
				dirs2.add(Cell.create(dir.x - 1, dir.y));
				dirs2.add(Cell.create(dir.x + 1, dir.y));
				dirs2.add(Cell.create(dir.x, dir.y + 1));
				dirs2.add(Cell.create(dir.x, dir.y - 1));
				for (Cell dir2 : dirs2) {
					if (dir2.x == row && dir2.y == col)
						continue;
					if (!this.isInside(dir2))
						continue;// 边界检测
					if (this.grid[dir2.x][dir2.y] == color) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public synchronized final int countClearGroups() {
		this.grs_clear = new ArrayList<GridRegion>();
		// Scratch copy keeps only in-window ordinary colours. Everything else is -1, so
		// fillReachable cannot spread into it.
		int[][] mark = new int[this.rows][this.cols];
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				if (row < this.visibleTop || row > this.visibleBottom) {
					mark[row][col] = -1;
				} else if (this.grid[row][col] >= 5) {
					mark[row][col] = -1;
				} else if (this.grid[row][col] < 0) {
					mark[row][col] = -1;
				} else {
					mark[row][col] = this.grid[row][col];
				}
			}
		}
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				int color = mark[row][col];
				if (color < 0 || color >= 5) {
					continue;
				}
				boolean ib_has_peer = this.hasConnectedPeer(row, col, color);
				if (!ib_has_peer) {
					continue;
				}
				int[] colors = { color };
				GridRegion region = new GridRegion(this.rows, this.cols, colors);
				int count = GridRegion.fillReachable(1, 1, colors, row, col, this.rows, this.cols, mark, region.grid);
				// Regions under 3 are not erased, so later start cells may still try them. Regions
				// of 3 or more are erased so no cell lands in two regions.
				if (count >= 3) {
					this.clearMarked(mark, region.grid);
					this.grs_clear.add(region);
				}
			}
		}
		return this.grs_clear.size();
	}

	public synchronized final int countComboGroups() {
		this.grs_combo = new ArrayList<GridRegion>();
		// Here only in-window values 5 to 12 are kept. 13 and ordinary colours are dropped.
		int[][] mark = new int[this.rows][this.cols];
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				if (row < this.visibleTop || row > this.visibleBottom) {
					mark[row][col] = -1;
				} else if (this.grid[row][col] < 5
						|| this.grid[row][col] >= 13) {
					mark[row][col] = -1;
				} else {
					mark[row][col] = this.grid[row][col];
				}
			}
		}
		// Unlike countClearGroups, which passes one colour, the whole range 5 to 12 is passed as
		// the colour set to follow.
		int[] colors = { 5, 6, 7, 8, 9, 10, 11, 12 };
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				int color = mark[row][col];
				if (color <0) {
					continue;
				}
				// 相邻是否有激活单元
				boolean ib_has_activate = false;
				// The neighbour test reads the live grid, so a special neighbour outside the
				// window or already grouped still counts.
				if (row > 0) {
					if (this.grid[row - 1][col] >= 5
							&& this.grid[row - 1][col] <= 12) {// 下
						ib_has_activate = true;
					}
				}
				if (row < this.rows - 1) {
					if (this.grid[row + 1][col] >= 5
							&& this.grid[row + 1][col] <= 12) {// 上
						ib_has_activate = true;
					}
				}
				if (col > 0) {
					if (this.grid[row][col - 1] >= 5
							&& this.grid[row][col - 1] <= 12) {// 左
						ib_has_activate = true;
					}
				}
				if (col < this.cols - 1) {
					if (this.grid[row][col + 1] >= 5
							&& this.grid[row][col + 1] <= 12) {// 右
						ib_has_activate = true;
					}
				}
				if (!ib_has_activate) {
					continue;
				}
				GridRegion region = new GridRegion(this.rows, this.cols, colors);
				int count = GridRegion.fillReachable(1, 1, colors, row, col,
						this.rows, this.cols, mark, region.grid);
				if (count >= 2) {// 达到数量才算合体
					this.clearMarked(mark, region.grid);
					this.grs_combo.add(region);
				}
			}
		}
		return this.grs_combo.size();
	}
}
