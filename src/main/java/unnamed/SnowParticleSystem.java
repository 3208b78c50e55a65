/*
 * Builds an 8-second snowfall emitter spread horizontally by the window width. Particles head at
 * -90±5 degrees with negative-y gravity and fade from near-white to alpha 0.
 */
package unnamed;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class SnowParticleSystem extends QuadParticleSystem {
	protected SnowParticleSystem() {
		this(300);
	}

	private SnowParticleSystem(int totalParticles) {
		super(300);
		this.setDuration(8);
		this.setParticleGravity(0f, -10f);
		this.setDirectionAngleVariance(-90, 5);
		this.setSpeedVariance(330f, 50f);
		this.setRadialAccelerationVariance(0f, 1f);
		this.setTangentialAccelerationVariance(0f, 1f);
		this.setParticlePositionVariance(0.0f, 0.0f, Director
				.getInstance().getWindowSize().width, 0.0f);
		this.setLifeVariance(5f, 1.5f);
		this.setStartSizeVariance(SpriteUtil.toDp(20f),
			SpriteUtil.toDp(5f));
		// 300 particles over a 5-second mean life gives 60 per second. That requests about 480
		// particles over the 8 seconds, against a cap of 300 alive at once.
		this.setEmissionRate(this.getMaxParticleCount() / this.getLife());
		this.setStartColorVariance(0.9f, 0.9f, 0.9f, 1.0f, 0.0f, 0.0f, 0.1f,
				0.0f);
		this.setEndColorVariance(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		this.setTexture(Texture2D.make("pic_particle/particle_snow.png"));
		this.setBlendAdditive(false);
	}

	public static ParticleSystem create() {
		return new SnowParticleSystem();
	}
}
