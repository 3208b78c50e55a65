// Stand-in for the engine's Box2D world, handing on to a jbox2d World.
package com.wiyun.engine.box2d.dynamics;

import com.wiyun.engine.box2d.dynamics.contacts.Contact;
import org.jbox2d.common.Vec2;

public class World {
	/** Receives contact ids; Contact.from(id) gives the contact during the call. */
	public interface IContactListener {
		void beginContact(int contactID);

		void endContact(int contactID);

		void preSolve(int contactID, int impulseID);

		void postSolve(int contactID, int impulseID);
	}

	/** Receives fixture ids; Fixture.from(id) gives the fixture. */
	public interface IQueryCallback {
		boolean reportFixture(int fixtureID);
	}

	final org.jbox2d.dynamics.World b2 = new org.jbox2d.dynamics.World(new Vec2(0, 0));

	public void setGravity(float x, float y) {
		b2.setGravity(new Vec2(x, y));
	}

	/** The listener's methods run inside step. */
	public void setContactListener(IContactListener l) {
		b2.setContactListener(Contact.listen(l));
	}

	public void step(float dt, int velocityIterations, int positionIterations) {
		b2.step(dt, velocityIterations, positionIterations);
	}

	public void clearForces() {
		b2.clearForces();
	}

	/** Creates a body. */
	public Body a(BodyDef def) {
		return new Body(b2.createBody(def.b2));
	}
}
