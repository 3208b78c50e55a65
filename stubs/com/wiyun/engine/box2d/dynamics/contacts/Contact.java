// Stand-in for the engine's Box2D contact: a jbox2d Contact known by an id while a listener
// call runs.
package com.wiyun.engine.box2d.dynamics.contacts;

import com.wiyun.engine.box2d.dynamics.Fixture;
import com.wiyun.engine.box2d.dynamics.World;
import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;

import java.util.HashMap;

public class Contact {
	private static final HashMap<Integer, Contact> ids = new HashMap<Integer, Contact>();
	private static int nextId = 1;

	private final org.jbox2d.dynamics.contacts.Contact b2;

	private Contact(org.jbox2d.dynamics.contacts.Contact c) {
		b2 = c;
	}

	/** The contact with this id; valid only during the listener call that received it. */
	public static Contact from(int id) {
		return ids.get(id);
	}

	/** Fixture A. */
	public Fixture a() {
		return (Fixture) b2.getFixtureA().getUserData();
	}

	/** Fixture B. */
	public Fixture b() {
		return (Fixture) b2.getFixtureB().getUserData();
	}

	private static int open(org.jbox2d.dynamics.contacts.Contact c) {
		int id = nextId++;
		ids.put(id, new Contact(c));
		return id;
	}

	/** Adapts l to jbox2d, which calls it inside World.step. There are no impulse ids: 0 is passed. */
	public static ContactListener listen(final World.IContactListener l) {
		return l == null ? null : new ContactListener() {
			public void beginContact(org.jbox2d.dynamics.contacts.Contact c) {
				int id = open(c);
				l.beginContact(id);
				ids.remove(id);
			}

			public void endContact(org.jbox2d.dynamics.contacts.Contact c) {
				int id = open(c);
				l.endContact(id);
				ids.remove(id);
			}

			public void preSolve(org.jbox2d.dynamics.contacts.Contact c, Manifold m) {
				int id = open(c);
				l.preSolve(id, 0);
				ids.remove(id);
			}

			public void postSolve(org.jbox2d.dynamics.contacts.Contact c, ContactImpulse i) {
				int id = open(c);
				l.postSolve(id, 0);
				ids.remove(id);
			}
		};
	}
}
