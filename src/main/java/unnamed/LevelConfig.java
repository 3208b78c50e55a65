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

	LevelConfig(Activity activity2, String str, int idx) {
		activity = activity2;

		String[] s = AppUtils.trimText(str).split(":");

		// Expects "seven comma values:four:two:layout path". Any short section returns early, leaving
		// every field at its default and stageId at 1.
		if (s.length < 4)
			return;

		String[] a1 = s[0].split(",");
		String[] a2 = s[1].split(",");
		String[] a3 = s[2].split(",");

		if (a1.length < 7)
			return;
		if (a2.length < 4)
			return;
		if (a3.length < 2)
			return;

		// stageId is set only once all sections pass the length checks.
		stageId = idx;

		// A non-numeric field throws NumberFormatException out of the constructor, after the
		// fields above it are already set.
		rowCount = Integer.parseInt(a1[0]);
		colCount = Integer.parseInt(a1[1]);
		colorCount = Integer.parseInt(a1[2]);
		moves = Integer.parseInt(a1[3]);
		time = Integer.parseInt(a1[4]);
		randomRange = Integer.parseInt(a1[5]);

		if (a1[6].equalsIgnoreCase("true"))
			isComplex = true;
		else
			isComplex = false;

		targetScore = Long.parseLong(a2[0]);
		target9Star = Long.parseLong(a2[1]);
		target4Box = Long.parseLong(a2[2]);
		targetMoves = Long.parseLong(a2[3]);

		Float.parseFloat(a3[0]);
		Float.parseFloat(a3[1]);

		layoutPath = s[3];
	}
}
