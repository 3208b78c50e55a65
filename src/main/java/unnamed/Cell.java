/*
 * Holds one grid cell: its x and y, an integer value, and four edge bounds. All of them stay zero
 * unless given, and createWithBounds fills the bounds after construction.
 */
package unnamed;

public final class Cell {
	public int x = 0;
	public int y = 0;

	public int value = 0;

	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
	
	public Cell(int xVal, int yVal) {
		this.x = xVal;
		this.y = yVal;
	}
	
	public static Cell create(int xVal, int yVal) {
		return new Cell(xVal, yVal);
	}
	
	public static Cell createWithBounds(int xVal, int yVal, int l, int t, int r, int b) {
		Cell retCell = new Cell(xVal, yVal);
		
		retCell.left = l;
		retCell.top = t;
		retCell.right = r;
		retCell.bottom = b;
		return retCell;
	}
}
