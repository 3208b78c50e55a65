/*
 * Box2D query callback that turns each reported fixture ID into a Fixture and adds the body
 * obtained from it to hits only when that body equals the owner's ballBody. Returning true lets
 * the query continue past each fixture.
 */
package unnamed;

import com.wiyun.engine.box2d.dynamics.Body;
import com.wiyun.engine.box2d.dynamics.Fixture;
import com.wiyun.engine.box2d.dynamics.World;

import java.util.ArrayList;

final class BodyQueryCallback implements World.IQueryCallback {
	private PhysicsWorld owner;
	ArrayList<Body> hits = new ArrayList<Body>();

	BodyQueryCallback(PhysicsWorld slf) {
		this.owner = slf;
	}

	@Override
	public final boolean reportFixture(int fixtureID) {
		Fixture fixture = Fixture.from(fixtureID);
		if (fixture != null) {
			Body body = fixture.a();
			if (body.equals(this.owner.ballBody)) {
				this.hits.add(body);
			}
		}
		return true;
	}
}
