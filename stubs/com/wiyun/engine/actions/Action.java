// Stand-in for the engine's action base type. Node.runAction starts an action on its node, and the
// Director steps it each frame by the seconds that passed until it is done.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class Action implements Cloneable {
	protected Node target;

	public Action autoRelease() {
		return this;
	}

	/** A fresh, unstarted copy. */
	public Action copy_3() {
		try {
			return (Action) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public void start(Node target) {
		this.target = target;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();
}
