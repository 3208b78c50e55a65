// Stand-in for the engine's Scene: the window-sized root of a node tree.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

public class Scene extends Node {
	public static Scene make() {
		Scene s = new Scene();
		WYSize w = Director.getInstance().getWindowSize();
		s.setContentSize(w.width, w.height);
		return s;
	}
}
