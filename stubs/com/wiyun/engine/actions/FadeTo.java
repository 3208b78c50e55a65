// Stand-in for the engine's FadeTo: changes alpha (0..255) linearly.
package com.wiyun.engine.actions;

public class FadeTo extends IntervalAction {
	int from, to;

	public static FadeTo make(float duration, int from, int to) {
		FadeTo f = new FadeTo();
		f.duration = duration;
		f.from = from;
		f.to = to;
		return f;
	}

	@Override
	protected void update(float t) {
		target.setAlpha(Math.round(from + (to - from) * t));
	}
}
