// Stand-in for the engine's ScaleTo: scales linearly between two scales.
package com.wiyun.engine.actions;

public class ScaleTo extends IntervalAction {
	private float fromX, fromY, toX, toY;

	public static ScaleTo make(float duration, float from, float to) {
		return make(duration, from, from, to, to);
	}

	public static ScaleTo make(float duration, float fromX, float fromY, float toX, float toY) {
		ScaleTo s = new ScaleTo();
		s.duration = duration;
		s.fromX = fromX;
		s.fromY = fromY;
		s.toX = toX;
		s.toY = toY;
		return s;
	}

	@Override
	protected void update(float t) {
		target.setScale(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
	}
}
