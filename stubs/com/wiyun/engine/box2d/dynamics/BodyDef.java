// Stand-in for the engine's Box2D body definition, handing on to a jbox2d BodyDef.
package com.wiyun.engine.box2d.dynamics;

import org.jbox2d.dynamics.BodyType;

public class BodyDef {
	final org.jbox2d.dynamics.BodyDef b2 = new org.jbox2d.dynamics.BodyDef();

	public static BodyDef make() {
		return new BodyDef();
	}

	/** 0 static (the default), 1 kinematic, 2 dynamic. */
	public void setType(int type) {
		b2.type = BodyType.values()[type];
	}

	/** Nothing to free; the garbage collector takes it. */
	public void destroy() {
	}
}
