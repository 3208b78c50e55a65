// Stand-in for the engine's CallFunc: calls its selector at once (a null selector does nothing).
package com.wiyun.engine.actions;

import com.wiyun.engine.utils.TargetSelector;

public class CallFunc extends FiniteTimeAction {
	private TargetSelector selector;

	public static CallFunc make(TargetSelector ts) {
		CallFunc c = new CallFunc();
		c.selector = ts;
		return c;
	}

	@Override
	protected void update(float t) {
		if (selector != null)
			selector.invoke();
	}
}
