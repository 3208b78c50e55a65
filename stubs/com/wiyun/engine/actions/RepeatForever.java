// Stand-in for the engine's RepeatForever: restarts its action whenever it ends.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
	private IntervalAction action;

	public static RepeatForever make(IntervalAction a) {
		RepeatForever r = new RepeatForever();
		r.action = a;
		return r;
	}

	@Override
	public void start(Node target) {
		super.start(target);
		action.start(target);
	}

	@Override
	public void step(float dt) {
		action.step(dt);
		while (action.isDone() && action.duration > 0) {
			float extra = Math.max(0, action.elapsed - action.duration);
			action.start(target);
			action.step(extra);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public Action copy_3() {
		RepeatForever r = (RepeatForever) super.copy_3();
		r.action = (IntervalAction) action.copy_3();
		return r;
	}
}
