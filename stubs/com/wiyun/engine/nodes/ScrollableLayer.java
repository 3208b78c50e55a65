// Stand-in for the engine's ScrollableLayer; used here only as a plain container layer.
package com.wiyun.engine.nodes;

public class ScrollableLayer extends Layer {
	public static ScrollableLayer make() {
		return new ScrollableLayer();
	}
}
