// Stand-in for the engine's TextureManager: the cache of textures made from asset paths.
package com.wiyun.engine.opengl;

import java.util.HashMap;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	final HashMap<String, Texture2D> textures = new HashMap<>();

	public static TextureManager getInstance() {
		return instance;
	}

	public void removeAllTextures() {
		textures.clear();
	}
}
