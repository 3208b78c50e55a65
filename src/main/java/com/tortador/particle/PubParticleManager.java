package com.tortador.particle;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import unnamed.FireParticleSystem;
import unnamed.SparkParticleSystem;

/**
 * Plays one-shot particle bursts on a layer. Every burst removes itself once its particles are gone.
 */
public class PubParticleManager {
	private Layer layer;
	// z-order of the fire-up burst, above the layer's other children
	private int zOrder;

	public PubParticleManager(Layer layer, int zOrder) {
		this.layer = layer;
		this.zOrder = zOrder;
	}

	public void of_play_particle_star_light_short(WYPoint p, int z) {
		ParticleSystem ps = SparkParticleSystem.create();
		ps.setPosition(p.x, p.y);
		ps.setAutoRemoveOnFinish(true);
		this.layer.addChild(ps, z);
	}

	/**
	 * The burst is built when the delay is over, so its emission starts then.
	 */
	public void of_play_particle_fireup(float delay, float scale) {
		this.layer.scheduleOnce(new TargetSelector(this, "of_fireup(float,float)", new Object[]{0f, scale}), delay);
	}

	/**
	 * Called by name from of_play_particle_fireup's selector, so it must stay public. The flames
	 * rise from the centre of the window.
	 */
	public void of_fireup(float dt, float scale) {
		WYSize size = Director.getInstance().getWindowSize();
		ParticleSystem ps = FireParticleSystem.create(0);
		ps.setPosition(size.width / 2f, size.height / 2f);
		ps.setScale(scale);
		ps.setAutoRemoveOnFinish(true);
		this.layer.addChild(ps, this.zOrder);
	}
}
