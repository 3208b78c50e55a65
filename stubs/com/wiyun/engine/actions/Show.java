// Stand-in for the engine's Show: makes the node visible at once.
package com.wiyun.engine.actions;

public class Show extends FiniteTimeAction {
	public static Show make() {
		return new Show();
	}

	@Override
	protected void update(float t) {
		target.setVisible(true);
	}
}
