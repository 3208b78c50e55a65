// Stand-in for the engine's FiniteTimeAction: an action of fixed duration (seconds) whose update
// gets the progress 0..1. Duration 0 completes on its first step.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class FiniteTimeAction extends Action {
	protected float duration, elapsed;

	@Override
	public void start(Node target) {
		super.start(target);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	protected void update(float t) {
	}
}
