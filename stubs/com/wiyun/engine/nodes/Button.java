// Stand-in for the engine's Button: keeps the textures of its four state sprites (normal,
// selected, disabled, focused) and its normal sprite's size. A click (touch down and up inside it,
// visible and enabled) plays the click scale and calls the selector.
package com.wiyun.engine.nodes;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	private final Texture2D[] textures = new Texture2D[4];
	private TargetSelector selector;
	private float clickScale = 1, base;
	private Action clickAction;
	private boolean enabled = true;

	public static Button make(Sprite normal, Sprite selected, Sprite disabled, Sprite focused) {
		return make(normal, selected, disabled, focused, null);
	}

	public static Button make(Sprite normal, Sprite selected, Sprite disabled, Sprite focused, TargetSelector ts) {
		Button b = new Button();
		b.setAnchor(0.5f, 0.5f);
		Sprite[] s = { normal, selected, disabled, focused };
		for (int i = 0; i < 4; i++)
			b.textures[i] = s[i] == null ? null : s[i].getTexture();
		b.setContentSize(normal.getWidth(), normal.getHeight());
		b.selector = ts;
		return b;
	}

	public void setTexture(Texture2D normal, Texture2D selected, Texture2D disabled, Texture2D focused) {
		textures[0] = normal;
		textures[1] = selected;
		textures[2] = disabled;
		textures[3] = focused;
	}

	/** The texture it shows: the disabled state's while disabled, else the normal state's. */
	public Texture2D getTexture() {
		return enabled || textures[2] == null ? textures[0] : textures[2];
	}

	public void setClickScale(float s) {
		clickScale = s;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isEnabled() {
		return enabled;
	}

	void click() {
		if (!hasAction(clickAction))
			base = getScale();
		clickAction = Sequence.make(ScaleTo.make(0.1f, base, base * clickScale), ScaleTo.make(0.1f, base * clickScale, base));
		runAction(clickAction);
		if (selector != null)
			selector.invoke();
	}
}
