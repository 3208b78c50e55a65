// Stand-in for the engine's Box2D fixture, handing on to a jbox2d Fixture.
package com.wiyun.engine.box2d.dynamics;

import com.wiyun.engine.types.WYPoint;
import org.jbox2d.common.Vec2;

import java.util.concurrent.ConcurrentHashMap;

public class Fixture {
	static final ConcurrentHashMap<Integer, Fixture> ids = new ConcurrentHashMap<Integer, Fixture>();
	private static int nextId = 1;

	final org.jbox2d.dynamics.Fixture b2;
	final int id;
	private Object userData;

	Fixture(org.jbox2d.dynamics.Fixture f) {
		b2 = f;
		f.setUserData(this);
		id = nextId++;
		ids.put(id, this);
	}

	/** The fixture with this id, or null once it is destroyed. */
	public static Fixture from(int id) {
		return ids.get(id);
	}

	/** The owner body. */
	public Body a() {
		return (Body) b2.getBody().getUserData();
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	/** p is in world metres. */
	public boolean testPoint(WYPoint p) {
		return b2.testPoint(new Vec2(p.x, p.y));
	}
}
