// Stand-in for the engine's ParticleSystem: a node keeping its settings; no particles are simulated
// or drawn. With auto-remove on, it leaves its parent once its duration plus its particles' longest
// life has passed (a duration of -1 means it never ends).
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

public class ParticleSystem extends Node {
	private final int maxParticles;
	private float duration = -1, life, lifeVar, time;
	private boolean autoRemove;

	protected ParticleSystem(int totalParticles) {
		maxParticles = totalParticles;
	}

	public int getMaxParticleCount() { return maxParticles; }
	public float getLife() { return life; }
	public float getDuration() { return duration; }

	public void setDuration(float d) {
		duration = d;
	}

	public void setLifeVariance(float life, float var) {
		this.life = life;
		lifeVar = var;
	}

	public void setAutoRemoveOnFinish(boolean b) {
		autoRemove = b;
	}

	public void setParticleGravity(float x, float y) {}
	public void setDirectionAngleVariance(float deg, float var) {}
	public void setSpeedVariance(float speed, float var) {}
	public void setRadialAccelerationVariance(float acc, float var) {}
	public void setTangentialAccelerationVariance(float acc, float var) {}
	public void setParticlePositionVariance(float x, float y, float varX, float varY) {}
	public void setStartSizeVariance(float size, float var) {}
	public void setEndSizeVariance(float size, float var) {}
	public void setEmissionRate(float perSecond) {}
	public void setStartColorVariance(float r, float g, float b, float a, float vr, float vg, float vb, float va) {}
	public void setEndColorVariance(float r, float g, float b, float a, float vr, float vg, float vb, float va) {}
	public void setTexture(Texture2D tex) {}
	public void setBlendAdditive(boolean b) {}

	@Override
	protected void tick(float dt) {
		super.tick(dt);
		time += dt;
		if (autoRemove && duration >= 0 && time >= duration + life + lifeVar && getParent() != null)
			getParent().removeChild(this, true);
	}
}
