/*
 * Builds a 0.8-second flame emitter whose start colour is chosen by colorType. Its particles head
 * at 90 degrees, blend additively and fade toward black.
 */
package unnamed;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class FireParticleSystem extends QuadParticleSystem {

	private FireParticleSystem(int colorType) 
	{
		this(150, colorType);
	}
	
	private FireParticleSystem(int totalParticles, int colorType) {
		super(150);
		
		this.setDuration(0.8f);
		this.setParticleGravity(0.0f, 0.0f);
		// A variance of 0 keeps every particle on the same 90-degree heading.
		this.setDirectionAngleVariance(90, 0f);
		this.setSpeedVariance(55f, 5f);
		this.setLifeVariance(0.2f, 0.05f);
		this.setStartSizeVariance(10f, 2f);
		// 150 particles over a 0.2-second mean life gives 750 per second.
		this.setEmissionRate(this.getMaxParticleCount() / getLife());
		
		// Types 0 to 3 pick a fixed start colour with ±0.2 on each colour channel and an end alpha
		// of 0.84. Any other value falls to the default, which varies only blue and ends at alpha
		// 1.0.
		switch (colorType) {
		case 0:
			this.setStartColorVariance(0.89f, 0.56f, 0.36f, 1.0f, 0.2f, 0.2f, 0.2f, 0.5f);
			this.setEndColorVariance(0.0f, 0.0f, 0.0f, 0.84f, 0.0f, 0.0f, 0.0f, 0.0f);
			break;
		case 1:
			this.setStartColorVariance(0.89f, 0.56f, 1.0f, 1.0f, 0.2f, 0.2f, 0.2f, 0.5f);
			this.setEndColorVariance(0.0f, 0.0f, 0.0f, 0.84f, 0.0f, 0.0f, 0.0f, 0.0f);
			break;
		case 2:
			this.setStartColorVariance(0.354f, 0.56f, 0.00f, 1.0f, 0.2f, 0.2f, 0.2f, 0.5f);
			this.setEndColorVariance(0.0f, 0.0f, 0.0f, 0.84f, 0.0f, 0.0f, 0.0f, 0.0f);
			break;
		case 3:    
			this.setStartColorVariance(0.0f, 1.0f, 1.0f, 1.0f, 0.2f, 0.2f, 0.2f, 0.5f);
			this.setEndColorVariance(0.0f, 0.0f, 0.0f, 0.84f, 0.0f, 0.0f, 0.0f, 0.0f);
			break;
	  default:
	    this.setStartColorVariance(0.8f, 0.4f, 0.7f, 1.0f, 0.0f, 0.0f, 0.2f, 0.1f);
		  this.setEndColorVariance(0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);  	
	    break;
	  }
	  setTexture(Texture2D.make("pic_particle/particle_fire.png"));
	  setBlendAdditive(true);
	}
	
	public static ParticleSystem create(int colorType) {
		return new FireParticleSystem(colorType);
	}
}
