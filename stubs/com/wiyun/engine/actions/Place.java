// Stand-in for the engine's Place: sets the position at once.
package com.wiyun.engine.actions;

public class Place extends FiniteTimeAction {
	private float x, y;

	public static Place make(float x, float y) {
		Place p = new Place();
		p.x = x;
		p.y = y;
		return p;
	}

	@Override
	protected void update(float t) {
		target.setPosition(x, y);
	}
}
