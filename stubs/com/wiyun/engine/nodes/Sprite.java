// Stand-in for the engine's Sprite: a texture and texture rect (pixels, y down in the texture).
// Its content size follows the rect unless auto-fit is on, which stretches it to the content size.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	Texture2D texture;
	private WYRect rect;
	private boolean autoFit;

	protected Sprite() {
		setAnchor(0.5f, 0.5f);
	}

	public static Sprite make(Texture2D tex) {
		Sprite s = new Sprite();
		s.setTexture(tex);
		return s;
	}

	public static Sprite make(Texture2D tex, WYRect rect) {
		Sprite s = make(tex);
		s.setTextureRect(rect);
		return s;
	}

	public void setTexture(Texture2D tex) {
		texture = tex;
		setTextureRect(WYRect.make(0, 0, tex.getWidth(), tex.getHeight()));
	}

	public Texture2D getTexture() {
		return texture;
	}

	public void setTextureRect(WYRect r) {
		rect = r;
		if (!autoFit)
			setContentSize(r.size.width, r.size.height);
	}

	public WYRect getTextureRect() {
		return rect;
	}

	public void setAutoFit(boolean b) {
		autoFit = b;
	}
}
