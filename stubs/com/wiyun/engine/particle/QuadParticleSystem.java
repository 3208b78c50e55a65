// Stand-in for the engine's QuadParticleSystem (see ParticleSystem).
package com.wiyun.engine.particle;

public class QuadParticleSystem extends ParticleSystem {
	protected QuadParticleSystem(int totalParticles) {
		super(totalParticles);
	}
}
