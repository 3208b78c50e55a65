// Stand-in for the engine's Texture2D: knows its asset path and real pixel size; holds no pixels.
package com.wiyun.engine.opengl;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.utils.BitmapRawData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class Texture2D {
	private String path;
	private float width, height;

	/** Opens the asset (a missing one throws) and reads its size; cached by path. */
	public static Texture2D make(String path) {
		return TextureManager.getInstance().textures.computeIfAbsent(path, p -> {
			Texture2D t = new Texture2D();
			t.path = p;
			try (InputStream in = Director.getInstance().getContext().getAssets().open(p);
					MemoryCacheImageInputStream ii = new MemoryCacheImageInputStream(in)) {
				ImageReader r = ImageIO.getImageReaders(ii).next();
				r.setInput(ii);
				t.width = r.getWidth(0);
				t.height = r.getHeight(0);
				r.dispose();
			} catch (IOException e) {
				throw new UncheckedIOException(p, e);
			}
			return t;
		});
	}

	public static Texture2D make(BitmapRawData data) {
		Texture2D t = new Texture2D();
		t.width = data.width;
		t.height = data.height;
		return t;
	}

	public void loadTexture() {
	}

	public Texture2D autoRelease() {
		return this;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The asset path, or null for a bitmap texture. */
	public String getPath() {
		return path;
	}
}
