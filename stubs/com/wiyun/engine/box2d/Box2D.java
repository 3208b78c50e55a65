// Stand-in for the engine's Box2D node: holds a World and converts between metres and pixels.
// It draws nothing and does not step the world; the game steps it.
package com.wiyun.engine.box2d;

import com.wiyun.engine.box2d.dynamics.World;
import com.wiyun.engine.nodes.Node;

public class Box2D extends Node {
	private final World world = new World();
	private float meterPixels = 32;

	public static Box2D make() {
		return new Box2D();
	}

	/** The node's world. */
	public World a() {
		return world;
	}

	public void setMeterPixels(float px) {
		meterPixels = px;
	}

	public float getMeterPixels() {
		return meterPixels;
	}

	public float pixel2Meter(float px) {
		return px / meterPixels;
	}

	public float meter2Pixel(float m) {
		return m * meterPixels;
	}
}
