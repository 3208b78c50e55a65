/*
 * Builds a one-second additive spark emitter with the star-light texture. Its particles head
 * 90±180 degrees, with a negative radial and a positive tangential acceleration.
 */
package unnamed;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class SparkParticleSystem extends QuadParticleSystem {
	protected SparkParticleSystem() {
		this(200);
	}
	
	private SparkParticleSystem(int totalParticles) {
		super(200);
		this.setDuration(1);
		this.setDirectionAngleVariance(90, 180);
		this.setSpeedVariance(120f, 60f);
		this.setRadialAccelerationVariance(-80f,20f);
		this.setTangentialAccelerationVariance(60f,20f);
		this.setLifeVariance(3, 1);
		this.setStartSizeVariance(6f, 6f);
		// 200 particles over a 3-second mean life gives about 66.7 per second, so about 67 are
		// emitted in the one-second run.
		this.setEmissionRate(this.getMaxParticleCount() / this.getLife());
		this.setStartColorVariance(1.0f, 1.0f, 1.0f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f);
		this.setEndColorVariance(0.0f, 0.0f, 0.0f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f);
		this.setTexture(Texture2D.make("pic_particle/particle_star_light.png"));
		this.setBlendAdditive(true);
	}
	
	public static ParticleSystem create() {
		return new SparkParticleSystem();
	}
}
