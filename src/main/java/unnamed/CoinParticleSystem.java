/*
 * Builds two short burst emitters. createIce returns a 1000-particle ice burst spread over 360
 * degrees whose particles shrink to size zero. createCoinBurst returns a 20-particle burst at a
 * point, heading 90±60 degrees, with one of six coin textures picked at random; it is removed when
 * finished.
 */
package unnamed;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.types.WYPoint;

public class CoinParticleSystem extends QuadParticleSystem {
	protected CoinParticleSystem() {
		this(1000);
	}

	protected CoinParticleSystem(int totalParticles) {
		super(1000);
		
		this.setDuration(0.01f);
		this.setParticleGravity(1.15f, 1.58f);
		this.setDirectionAngleVariance(0, 360);
		this.setSpeedVariance(SpriteUtil.toDp(120f), SpriteUtil.toDp(80f));
		this.setLifeVariance(0, 6);
		this.setStartSizeVariance(SpriteUtil.toDp(16f),
			SpriteUtil.toDp(8f));
		this.setEndSizeVariance(0, 0);
		// 1000 particles over a 0.01-second duration gives 100000 per second, so the whole pool is
		// released at once.
		this.setEmissionRate(this.getMaxParticleCount() / this.getDuration());
		this.setStartColorVariance(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f);
		this.setEndColorVariance(1.0f, 1.0f, 1.0f, 0.5f, 0.0f, 0.0f, 0.0f, 1.0f);
		this.setTexture(Texture2D.make("pic_particle/particle_exp_ice.png"));
	}

	public static ParticleSystem createIce() {
		return new CoinParticleSystem();
	}
	
	public static CoinParticleSystem createCoinBurst(WYPoint pos) {
		return new CoinParticleSystem(pos);
	}

    private CoinParticleSystem(WYPoint pos) {
        this(pos, 20);
    }
    
    private CoinParticleSystem(WYPoint pos, int totalParticles) {
        super(20);

        this.setDuration(0.1f);

        this.setParticlePositionVariance(pos.x, pos.y, AppUtils.identity(0), 0);
        this.setDirectionAngleVariance(90, 60);
        this.setSpeedVariance(AppUtils.identity(500), AppUtils.identity(200));
        this.setLifeVariance(1, 0.8f);
        // 200 per second over 0.1 seconds emits 20 particles, which matches the capacity of 20.
        this.setEmissionRate(200);

        this.setStartSizeVariance(AppUtils.identity(16), AppUtils.identity(4));
        this.setEndSizeVariance(AppUtils.identity(16), AppUtils.identity(4));

        // Math.random()*6, truncated, gives an index from 0 to 5.
        this.setTexture(Texture2D.make("pic_particle/particle_coin" + (int)(Math.random() * 6) + ".png"));
        this.setBlendAdditive(false);
        this.setAutoRemoveOnFinish(true);
    }
}
