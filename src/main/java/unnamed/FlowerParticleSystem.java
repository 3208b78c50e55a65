/*
 * Builds a 10-particle emitter with the star-flower texture and a duration of -1. Particles head
 * 90±270 degrees, so any direction, with a negative radial and a small tangential acceleration.
 */
package unnamed;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class FlowerParticleSystem extends QuadParticleSystem {
	protected FlowerParticleSystem() {
		this(10);
	}
	
	private FlowerParticleSystem(int totalParticles) {
		super(10);
		
		this.setDuration(-1);
		this.setDirectionAngleVariance(90, 270);
		this.setSpeedVariance(SpriteUtil.toDp(120f),
				SpriteUtil.toDp(30f));
		this.setRadialAccelerationVariance(SpriteUtil.toDp(-60f),0f);
		this.setTangentialAccelerationVariance(10f,0f);
		this.setLifeVariance(6, 2);
		this.setStartSizeVariance(SpriteUtil.toDp(12f),
				SpriteUtil.toDp(6f));
		// 10 particles over a 6-second mean life gives about 1.67 per second.
		this.setEmissionRate(this.getMaxParticleCount() / this.getLife());
		this.setTexture(Texture2D.make("pic_particle/particle_star_flower.png"));
	}
	
	public static ParticleSystem create() {
		return new FlowerParticleSystem();
	}
}
