/*
 * Parses one colon-separated level line into grid, move, time and target settings, alongside
 * best-result fields that start at zero. The text is trimmed and split into four sections, and
 * every length check runs before any field changes.
 */
package unnamed;

import android.app.Activity;

public final class LevelConfig {
	Activity activity;
	public int stageId = 1;
	public int rowCount;
	public int colCount;
	public int colorCount;
	public int moves;
	public int time;
	public int randomRange;
	public String layoutPath = "";
	public boolean isComplex = false;
	public String layout = "";

	/**
	 * Targets stay null when parsing returns early, unlike the best values, which start at 0.
	 */
	public Long targetScore;
	public Long target9Star;
	public Long target4Box;
	public Long targetMoves;

	public Long bestScore = 0L;
	public Long best9Star = 0L;
	public Long best4Box = 0L;
	public Long bestMoves = 0L;

	public int bestStars = 0;
	public boolean active = false;

	LevelConfig(Activity activity, String str, int stageId) {
		this.activity = activity;

		String[] s = AppUtils.trimText(str).split(":");

		// Expects "seven comma values:four:two:layout path". Any short section returns early, leaving
		// every field at its default and stageId at 1.
		if (s.length < 4)
			return;

		String[] gridFields = s[0].split(",");
		String[] targetFields = s[1].split(",");
		String[] floatFields = s[2].split(",");

		if (gridFields.length < 7)
			return;
		if (targetFields.length < 4)
			return;
		if (floatFields.length < 2)
			return;

		// stageId is set only once all sections pass the length checks.
		this.stageId = stageId;

		// The seven grid values are rows, columns, colors, moves, time, random range and the
		// complex flag in that order; a non-numeric value throws NumberFormatException after
		// stageId is already set.
		rowCount = Integer.parseInt(gridFields[0]);
		colCount = Integer.parseInt(gridFields[1]);
		colorCount = Integer.parseInt(gridFields[2]);
		moves = Integer.parseInt(gridFields[3]);
		time = Integer.parseInt(gridFields[4]);
		randomRange = Integer.parseInt(gridFields[5]);

		// Any text other than true, in any letter case, gives false.
		if (gridFields[6].equalsIgnoreCase("true"))
			isComplex = true;
		else
			isComplex = false;

		targetScore = Long.parseLong(targetFields[0]);
		target9Star = Long.parseLong(targetFields[1]);
		target4Box = Long.parseLong(targetFields[2]);
		targetMoves = Long.parseLong(targetFields[3]);

		// The parsed values are discarded, but a non-numeric one still throws.
		Float.parseFloat(floatFields[0]);
		Float.parseFloat(floatFields[1]);

		// layoutPath is the fourth section; text after a fourth ':' is ignored.
		layoutPath = s[3];
	}
}
