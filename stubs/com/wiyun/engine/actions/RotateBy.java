// Stand-in for the engine's RotateBy: turns by a number of degrees from the node's rotation.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RotateBy extends RotateTo {
	private float delta;

	public static RotateBy make(float duration, float delta) {
		RotateBy r = new RotateBy();
		r.duration = duration;
		r.delta = delta;
		return r;
	}

	@Override
	public void start(Node target) {
		super.start(target);
		from = target.getRotation();
		to = from + delta;
	}
}
