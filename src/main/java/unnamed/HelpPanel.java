/*
 * Builds tutorial data for the current level from GameState. initLevel records the level, loads
 * message and guide items from the level's section of two asset files, and for levels 1 to 3 fills
 * a queue of pending values and four Cell steps. nextPending hands out queued values one at a
 * time, first rebuilding everything if gameState.level has changed since the last build.
 */
package unnamed;

import java.util.ArrayList;

public final class HelpPanel {
	private ArrayList<Integer> pending;
	public ArrayList<Cell> steps;
	public ArrayList<HelpItem> messages;
	public ArrayList<HelpItem> guides;
	public int currentLevel = -1;
	public boolean startTouched = false;
	public GameState gameState;

	public HelpPanel(GameState gameState) {
		this.gameState = gameState;
		initLevel();
	}

	private void loadMessages() {
		String text = AppUtils.readAssetText(this.gameState.activity,
				"pic_help/collect_msg");
		// Only the part extractSection returns for key msg_ plus the level, e.g. msg_2, is parsed;
		// each non-blank line becomes one HelpItem.
		String part = AppUtils.extractSection(text, "msg_" + this.gameState.level);

		String[] lines = part.split("\n");

		this.messages = new ArrayList<HelpItem>();

		for (String str : lines) {
			// Blank or whitespace-only lines, such as one left by a trailing newline, are skipped
			// before parsing.
			if (str.trim().length() <= 0)
				continue;

			HelpItem item = new HelpItem(this, str);

			this.messages.add(item);
		}
	}

	private void loadGuides() {
		String text = AppUtils.readAssetText(this.gameState.activity,
				"pic_help/collect_guide");
		// Same line handling as loadMessages, keyed guide_ plus the level and stored in guides.
		String part = AppUtils.extractSection(text, "guide_" + this.gameState.level);

		String[] lines = part.split("\n");

		this.guides = new ArrayList<HelpItem>();

		for (String str : lines) {
			if (str.trim().length() <= 0)
				continue;

			HelpItem item = new HelpItem(this, str);

			this.guides.add(item);
		}
	}

	/**
	 * Rebuilds everything for gameState.level and records it, so nextPending can detect a level
	 * change. Messages and guides load for any level.
	 */
	public void initLevel() {
		this.currentLevel = this.gameState.level;

		this.pending = new ArrayList<Integer>();
		this.steps = new ArrayList<Cell>();
		this.messages = new ArrayList<HelpItem>();

		loadMessages();
		loadGuides();

		// Levels above 3 keep empty pending and steps; levels of 0 or below match no case and also
		// stay empty.
		if (this.gameState.level > 3)
			return;

		switch (this.gameState.level) {
		case 1:
			this.pending.add(Integer.valueOf(1));
			this.pending.add(Integer.valueOf(2));

			// Every level adds its steps in identical pairs.
			this.steps.add(Cell.createWithBounds(1, 3, 1, 2, 3, 1));
			this.steps.add(Cell.createWithBounds(1, 3, 1, 2, 3, 1));
			this.steps.add(Cell.createWithBounds(0, 3, 0, 2, 4, 1));
			this.steps.add(Cell.createWithBounds(0, 3, 0, 2, 4, 1));
			break;
		case 2:
			this.pending.add(Integer.valueOf(2));
			this.pending.add(Integer.valueOf(0));

			this.steps.add(Cell.createWithBounds(1, 4, 0, 3, 3, 3));
			this.steps.add(Cell.createWithBounds(1, 4, 0, 3, 3, 3));
			this.steps.add(Cell.createWithBounds(0, 2, 0, 0, 6, 1));
			this.steps.add(Cell.createWithBounds(0, 2, 0, 0, 6, 1));
			break;
		case 3:
			this.pending.add(Integer.valueOf(5));
			this.pending.add(Integer.valueOf(5));

			this.steps.add(Cell.createWithBounds(3, 3, 2, 2, 3, 3));
			this.steps.add(Cell.createWithBounds(3, 3, 2, 2, 3, 3));
			this.steps.add(Cell.createWithBounds(1, 3, 0, 2, 3, 3));
			this.steps.add(Cell.createWithBounds(1, 3, 0, 2, 3, 3));
			break;
		}
	}

	public int nextPending() {
		// Levels above 3 return -1 before the rebuild check, so moving to such a level leaves the
		// earlier level's data in place.
		if (this.gameState.level > 3)
			return -1;
		if (this.gameState.level != this.currentLevel) {
			initLevel();
		}
		if (this.pending == null)
			return -1;
		if (this.pending.size() <= 0) {
			return -1;
		}
		// Taking and removing the head gives first-in first-out order; level 2 yields 2, then 0,
		// then -1.
		int next = ((Integer) this.pending.get(0)).intValue();
		this.pending.remove(0);

		// Values outside 0 to 5 are still consumed but reported as -1.
		if ((next < 0) || (next > 5))
			return -1;
		return next;
	}
}
