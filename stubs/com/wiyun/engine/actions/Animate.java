// Stand-in for the engine's Animate: plays an Animation on a sprite, switching its texture or
// texture rect as each frame's time comes.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Animate extends IntervalAction {
	private Animation animation;
	private int shown;

	public static Animate make(Animation a) {
		Animate m = new Animate();
		m.animation = a;
		for (float d : a.durations)
			m.duration += d;
		return m;
	}

	@Override
	public void start(Node target) {
		super.start(target);
		shown = -1;
	}

	@Override
	protected void update(float t) {
		int n = animation.frames.size(), i = 0;
		float time = t * duration, end = 0;
		while (i < n - 1 && time >= (end += animation.durations.get(i)))
			i++;
		if (i == shown || n == 0)
			return;
		shown = i;
		Object f = animation.frames.get(i);
		if (f instanceof WYRect)
			((Sprite) target).setTextureRect((WYRect) f);
		else
			((Sprite) target).setTexture((Texture2D) f);
	}
}
