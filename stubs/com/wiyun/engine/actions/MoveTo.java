// Stand-in for the engine's MoveTo: moves linearly from (fromX, fromY) to (toX, toY).
package com.wiyun.engine.actions;

public class MoveTo extends IntervalAction {
	private float fromX, fromY, toX, toY;

	public static MoveTo make(float duration, float fromX, float fromY, float toX, float toY) {
		MoveTo m = new MoveTo();
		m.duration = duration;
		m.fromX = fromX;
		m.fromY = fromY;
		m.toX = toX;
		m.toY = toY;
		return m;
	}

	@Override
	protected void update(float t) {
		target.setPosition(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
	}
}
