// Stand-in for the engine's AtlasLabel: text drawn from a texture holding one row of equal-width
// glyph cells in charMap order. Content size = text length x cell width, by texture height.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class AtlasLabel extends Node {
	private String text;
	private Texture2D texture;
	private String charMap;

	public static AtlasLabel make(String text, Texture2D tex, String charMap) {
		AtlasLabel l = new AtlasLabel();
		l.setAnchor(0.5f, 0.5f);
		l.texture = tex;
		l.charMap = charMap;
		l.setText(text);
		return l;
	}

	public void setText(String t) {
		text = t;
		setContentSize(t.length() * texture.getWidth() / charMap.length(), texture.getHeight());
	}

	public String getText() {
		return text;
	}
}
