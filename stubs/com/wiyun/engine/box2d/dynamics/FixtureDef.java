// Stand-in for the engine's Box2D fixture definition, handing on to a jbox2d FixtureDef.
package com.wiyun.engine.box2d.dynamics;

import com.wiyun.engine.box2d.collision.EdgeShape;
import com.wiyun.engine.box2d.collision.PolygonShape;

public class FixtureDef {
	final org.jbox2d.dynamics.FixtureDef b2 = new org.jbox2d.dynamics.FixtureDef();

	public static FixtureDef make() {
		return new FixtureDef();
	}

	public void setShape(PolygonShape s) {
		b2.shape = s.b2;
	}

	public void setShape(EdgeShape s) {
		b2.shape = s.b2;
	}

	public void setDensity(float d) {
		b2.density = d;
	}

	public void setRestitution(float r) {
		b2.restitution = r;
	}

	public void setFriction(float f) {
		b2.friction = f;
	}

	/** Nothing to free; the garbage collector takes it. */
	public void destroy() {
	}
}
