// Stand-in for the engine's RotateTo: rotates linearly between two angles (degrees, clockwise).
package com.wiyun.engine.actions;

public class RotateTo extends IntervalAction {
	float from, to;

	public static RotateTo make(float duration, float from, float to) {
		RotateTo r = new RotateTo();
		r.duration = duration;
		r.from = from;
		r.to = to;
		return r;
	}

	@Override
	protected void update(float t) {
		target.setRotation(from + (to - from) * t);
	}
}
