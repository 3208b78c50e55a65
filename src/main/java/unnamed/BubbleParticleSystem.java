/*
 * Builds two bubble-style particle emitters on the engine's quad particle system. createBubbles
 * returns a 30-second emitter spread horizontally by the window width, with positive-y gravity and
 * a 90±5 degree heading. createAt returns a 3-second burst at a given point that uses a coin
 * texture and removes itself once finished. Each constructor sets its parameters in turn. The
 * emission rate is computed from the capacity and life already set, so it must follow them.
 */
package unnamed;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.types.WYPoint;

public class BubbleParticleSystem extends QuadParticleSystem {
	protected BubbleParticleSystem() {
		this(100);
	}

	protected BubbleParticleSystem(int totalParticles) {
		super(100);
		
		this.setDuration(30);
		this.setParticleGravity(0f, 10f);
		this.setDirectionAngleVariance(90, 5);
		this.setSpeedVariance(SpriteUtil.toDp(100f),
			SpriteUtil.toDp(60f));
		this.setRadialAccelerationVariance(0f, 1f);
		this.setTangentialAccelerationVariance(0f, 1f);
		this.setParticlePositionVariance(0.0f, 0.0f, Director
				.getInstance().getWindowSize().width, 0.0f);
		this.setLifeVariance(15f, 1.5f);
		this.setStartSizeVariance(SpriteUtil.toDp(52f),
			SpriteUtil.toDp(12f));
		this.setEndSizeVariance(SpriteUtil.toDp(52f),
			SpriteUtil.toDp(12f));
		// A capacity of 100 over a 15-second mean life gives about 6.67 particles per second,
		// which keeps roughly the whole pool alive at steady state.
		this.setEmissionRate(this.getMaxParticleCount() / this.getLife());
		this.setStartColorVariance(0.9f, 0.9f, 0.9f, 1.0f, 0.1f, 0.1f, 0.1f,
				0.0f);
		this.setEndColorVariance(0.9f, 0.9f, 0.9f, 1.0f, 0.1f, 0.1f, 0.1f, 0.0f);
		this.setTexture(Texture2D
				.make("pic_particle/particle_paopao.png"));
		this.setBlendAdditive(false);

		this.autoRelease(true);
	}

	public static ParticleSystem createBubbles() {
		return new BubbleParticleSystem();
	}

    private BubbleParticleSystem(WYPoint pos) {
        this(pos, 100);
    }
    
    private BubbleParticleSystem(WYPoint pos, int totalParticles) {
        super(100);

        this.setDuration(3);

        this.setParticlePositionVariance(pos.x, pos.y, AppUtils.identity(0), 0);
        this.setParticleGravity(-180f, -120f);
        this.setDirectionAngleVariance(0, 180);
        this.setSpeedVariance(AppUtils.identity(300), AppUtils.identity(100));
        this.setLifeVariance(1, 0.8f);
        // 200 per second over 3 seconds asks for 600 particles, but the 100-particle capacity caps
        // how many are alive at once.
        this.setEmissionRate(200);

        this.setStartSizeVariance(AppUtils.identity(32), AppUtils.identity(8));
        this.setEndSizeVariance(AppUtils.identity(32), AppUtils.identity(8));

        this.setTexture(Texture2D.make("pic_particle/particle_coin0.png"));
        this.setBlendAdditive(false);
        this.setAutoRemoveOnFinish(true);
    }

    public static BubbleParticleSystem createAt(WYPoint pos) {
		return new BubbleParticleSystem(pos);
	}
}
