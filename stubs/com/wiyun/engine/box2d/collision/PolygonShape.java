// Stand-in for the engine's Box2D polygon shape, handing on to a jbox2d PolygonShape.
package com.wiyun.engine.box2d.collision;

import com.wiyun.engine.types.WYPoint;
import org.jbox2d.common.Vec2;

public class PolygonShape {
	/** The jbox2d shape, read by FixtureDef. */
	public final org.jbox2d.collision.shapes.PolygonShape b2 = new org.jbox2d.collision.shapes.PolygonShape();

	public static PolygonShape make() {
		return new PolygonShape();
	}

	/** At most 8 points, in metres. */
	public void setVertices(WYPoint[] points) {
		Vec2[] v = new Vec2[points.length];
		for (int i = 0; i < v.length; i++)
			v[i] = new Vec2(points[i].x, points[i].y);
		b2.set(v, v.length);
	}
}
