// Stand-in for the engine's SpriteEx: a sprite drawn by a SpriteBatchNode, using its texture.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

public class SpriteEx extends Sprite {
	/** Adds the new sprite to the batch at z. */
	public static SpriteEx make(SpriteBatchNode batch, WYRect rect, int z) {
		SpriteEx s = new SpriteEx();
		s.texture = batch.getTexture();
		s.setTextureRect(rect);
		batch.addChild(s, z);
		return s;
	}
}
