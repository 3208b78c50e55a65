// Stand-in for the engine's JumpTo: moves from one point to another in parabolic jumps of the
// given height.
package com.wiyun.engine.actions;

public class JumpTo extends IntervalAction {
	private float fromX, fromY, toX, toY, height;
	private int jumps;

	public static JumpTo make(float duration, float fromX, float fromY, float toX, float toY, float height, int jumps) {
		JumpTo j = new JumpTo();
		j.duration = duration;
		j.fromX = fromX;
		j.fromY = fromY;
		j.toX = toX;
		j.toY = toY;
		j.height = height;
		j.jumps = jumps;
		return j;
	}

	@Override
	protected void update(float t) {
		float f = t * jumps % 1;
		target.setPosition(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t + height * 4 * f * (1 - f));
	}
}
