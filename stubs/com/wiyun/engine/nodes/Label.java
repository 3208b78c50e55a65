// Stand-in for the engine's system-font Label: keeps its text; font settings are ignored.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor3B;

public class Label extends Node {
	private String text;

	public static Label make(String text) {
		Label l = new Label();
		l.setAnchor(0.5f, 0.5f);
		l.text = text;
		return l;
	}

	public void setText(String t) {
		text = t;
	}

	public String getText() {
		return text;
	}

	public void setFontSize(float size) {
	}

	public void setColor(WYColor3B c) {
	}

	public void setLineWidth(float w) {
	}

	public void setAlignment(int a) {
	}
}
