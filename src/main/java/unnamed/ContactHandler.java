/*
 * Box2D contact listener that records what the ball hits during PhysicsWorld.step. Only
 * beginContact acts: when one fixture is the ball, touching groundFixture sets landed, and the
 * other fixture joins touchedFixtures if it carries user data and is not already listed. step
 * makes a new list before each world step and reads landed and the list after it.
 */
package unnamed;

import com.wiyun.engine.box2d.dynamics.Fixture;
import com.wiyun.engine.box2d.dynamics.World;
import com.wiyun.engine.box2d.dynamics.contacts.Contact;

final class ContactHandler implements World.IContactListener {
    private PhysicsWorld owner;

    ContactHandler(PhysicsWorld slf) {
        this.owner = slf;
    }

    @Override
    public final void beginContact(int contactID) {
        Contact contact = Contact.from(contactID);
        Fixture fa = contact.a();
        Fixture fb = contact.b();

        if (fa == null || fb == null) {
            AppUtils.writeDebugLog("box2d.beginContact() : fa == null || fb == null ");
            return;
        }

        if (fa.equals(this.owner.ballFixture) || fb.equals(this.owner.ballFixture)) {
            if (fa.equals(this.owner.groundFixture) || fb.equals(this.owner.groundFixture)) {
                this.owner.landed = true;
            }

            Fixture fixture = fa.equals(this.owner.ballFixture) ? fb : fa;

            if ((fixture.getUserData() != null) && (!this.owner.touchedFixtures.contains(fixture)))
                this.owner.touchedFixtures.add(fixture);
        }
    }

    @Override
    public final void endContact(int contactID) {
    }

    @Override
    public final void postSolve(int contactID, int impulseID) {
    }

    @Override
    public final void preSolve(int contactID, int impulseID) {
    }
}
