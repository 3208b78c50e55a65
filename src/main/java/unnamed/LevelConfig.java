package unnamed;

import android.app.Activity;

public final class LevelConfig {
	Activity activity;
	public int difficulty = 1;
	public int rowCount;
	public int colCount;
	public int tileX;
	public int tileY;
	public int offsetX;
	public int offsetY;
	public String extra = "";
	public boolean enabled = false;
	public String label = "";

	public Long intervalOne;
	public Long intervalTwo;
	public Long intervalThree;
	public Long intervalFour;

	public Long baseDelay = 0L;
	public Long maxDelay = 0L;
	public Long minDelay = 0L;
	public Long spawnDelay = 0L;

	public int counter = 0;
	public boolean active = false;

	LevelConfig(Activity activity2, String str, int idx) {
		activity = activity2;

		String[] s = AppUtils.trimText(str).split(":");

		// Expects "seven comma values:four:two:extra". Any short section returns early, leaving
		// every field at its default and difficulty at 1.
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

		// difficulty is set only once all sections pass the length checks.
		difficulty = idx;

		// A non-numeric field throws NumberFormatException out of the constructor, after the
		// fields above it are already set.
		rowCount = Integer.parseInt(a1[0]);
		colCount = Integer.parseInt(a1[1]);
		tileX = Integer.parseInt(a1[2]);
		tileY = Integer.parseInt(a1[3]);
		offsetX = Integer.parseInt(a1[4]);
		offsetY = Integer.parseInt(a1[5]);

		if (a1[6].equalsIgnoreCase("true"))
			enabled = true;
		else
			enabled = false;

		intervalOne = Long.parseLong(a2[0]);
		intervalTwo = Long.parseLong(a2[1]);
		intervalThree = Long.parseLong(a2[2]);
		intervalFour = Long.parseLong(a2[3]);

		Float.parseFloat(a3[0]);
		Float.parseFloat(a3[1]);

		extra = s[3];
	}
}
