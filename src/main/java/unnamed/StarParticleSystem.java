/*
 * Builds a 50-particle additive star-light emitter with a duration of -1. Particles head in any
 * direction, and their colour starts at mid grey with wide variance and ends at zero colour with
 * alpha 0.5.
 */
package unnamed;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class StarParticleSystem extends QuadParticleSystem {
	protected StarParticleSystem() {
		this(50);
	}
	
	private StarParticleSystem(int totalParticles) {
		super(50);
		this.setDuration(-1);
		this.setDirectionAngleVariance(90, 270);
		this.setSpeedVariance(180f, 80f);
		this.setRadialAccelerationVariance(-160f,0f);
		this.setTangentialAccelerationVariance(10f,0f);
		this.setLifeVariance(6, 2);
		this.setStartSizeVariance(20f, 6f);
		// 50 particles over a 6-second mean life gives about 8.3 per second, each lasting 4 to 8
		// seconds.
		this.setEmissionRate(this.getMaxParticleCount() / this.getLife());
		this.setStartColorVariance(0.5f, 0.5f, 0.5f, 1.0f, 0.5f, 0.5f, 0.5f, 0.5f);
		this.setEndColorVariance(0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f);
		this.setTexture(Texture2D.make("pic_particle/particle_star_light.png"));
		this.setBlendAdditive(true);
	}
	
	public static ParticleSystem create() {
		return new StarParticleSystem();
	}
}
