// Stand-in for the engine's Sequence: runs its actions one after another; time left over when one
// ends goes to the next, so zero-length actions run in the same frame.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private FiniteTimeAction[] actions;
	private int current;

	public static Sequence make(FiniteTimeAction... actions) {
		Sequence s = new Sequence();
		s.actions = actions;
		for (FiniteTimeAction a : actions)
			s.duration += a.duration;
		return s;
	}

	@Override
	public void start(Node target) {
		super.start(target);
		current = 0;
		if (actions.length > 0)
			actions[0].start(target);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		while (current < actions.length) {
			FiniteTimeAction a = actions[current];
			a.step(dt);
			if (!a.isDone())
				return;
			dt = Math.max(0, a.elapsed - a.duration);
			if (++current < actions.length)
				actions[current].start(target);
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}

	@Override
	public Action copy_3() {
		Sequence s = (Sequence) super.copy_3();
		s.actions = actions.clone();
		for (int i = 0; i < actions.length; i++)
			s.actions[i] = (FiniteTimeAction) actions[i].copy_3();
		return s;
	}
}
