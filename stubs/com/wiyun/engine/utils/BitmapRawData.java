// Stand-in for the engine's raw bitmap: RGBA bytes, rows top-down.
package com.wiyun.engine.utils;

public class BitmapRawData {
	public int width, height;
	public byte[] data;

	public void destroy() {
		data = null;
	}
}
