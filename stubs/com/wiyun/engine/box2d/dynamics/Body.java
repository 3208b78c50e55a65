// Stand-in for the engine's Box2D body, handing on to a jbox2d Body.
package com.wiyun.engine.box2d.dynamics;

import com.wiyun.engine.types.WYPoint;
import org.jbox2d.common.Vec2;

public class Body {
	final org.jbox2d.dynamics.Body b2;

	Body(org.jbox2d.dynamics.Body b) {
		b2 = b;
		b.setUserData(this);
	}

	/** The fixture gets its own copy of the def's shape. */
	public Fixture createFixture(FixtureDef def) {
		return new Fixture(b2.createFixture(def.b2));
	}

	public void destroyFixture(Fixture f) {
		b2.destroyFixture(f.b2);
		Fixture.ids.remove(f.id);
	}

	public void setTransform(float x, float y, float angle) {
		b2.setTransform(new Vec2(x, y), angle);
	}

	public void setBullet(boolean bullet) {
		b2.setBullet(bullet);
	}

	public void setLinearVelocity(WYPoint v) {
		b2.setLinearVelocity(new Vec2(v.x, v.y));
	}

	public void setLinearDamping(float d) {
		b2.setLinearDamping(d);
	}

	public void setAngularDamping(float d) {
		b2.setAngularDamping(d);
	}

	public void setAngularVelocity(float w) {
		b2.setAngularVelocity(w);
	}

	public void applyTorque(float torque) {
		b2.applyTorque(torque);
	}

	public float getMass() {
		return b2.getMass();
	}

	public WYPoint getPosition() {
		Vec2 p = b2.getPosition();
		return WYPoint.make(p.x, p.y);
	}

	public WYPoint getLinearVelocity() {
		Vec2 v = b2.getLinearVelocity();
		return WYPoint.make(v.x, v.y);
	}

	public float getAngularVelocity() {
		return b2.getAngularVelocity();
	}

	/** In radians, counter-clockwise. */
	public float getAngle() {
		return b2.getAngle();
	}
}
