// Stand-in for the engine's FadeOut: fades from the node's alpha to 0.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class FadeOut extends FadeTo {
	public static FadeOut make(float duration) {
		FadeOut f = new FadeOut();
		f.duration = duration;
		return f;
	}

	@Override
	public void start(Node target) {
		super.start(target);
		from = target.getAlpha();
	}
}
