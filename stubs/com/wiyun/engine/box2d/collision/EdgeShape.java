// Stand-in for the engine's Box2D edge shape, handing on to a jbox2d EdgeShape.
package com.wiyun.engine.box2d.collision;

import org.jbox2d.common.Vec2;

public class EdgeShape {
	/** The jbox2d shape, read by FixtureDef. */
	public final org.jbox2d.collision.shapes.EdgeShape b2 = new org.jbox2d.collision.shapes.EdgeShape();

	public static EdgeShape make() {
		return new EdgeShape();
	}

	/** A segment from (x1, y1) to (x2, y2), in metres. */
	public void setEndpoints(float x1, float y1, float x2, float y2) {
		b2.set(new Vec2(x1, y1), new Vec2(x2, y2));
	}
}
