// Stand-in for the engine's SpriteBatchNode: a container holding the texture of its SpriteEx children.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class SpriteBatchNode extends Node {
	private Texture2D texture;

	public static SpriteBatchNode make(Texture2D tex) {
		SpriteBatchNode b = new SpriteBatchNode();
		b.texture = tex;
		return b;
	}

	public Texture2D getTexture() {
		return texture;
	}
}
