// Stand-in for the engine's Utilities: image loading from the assets and angle conversion.
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class Utilities {
	/** A fresh RGBA copy of the asset image, rows top-down. */
	public static BitmapRawData loadImage(String path, boolean unused) {
		BufferedImage img;
		try (InputStream in = Director.getInstance().getContext().getAssets().open(path)) {
			img = ImageIO.read(in);
		} catch (IOException e) {
			throw new UncheckedIOException(path, e);
		}
		BitmapRawData d = new BitmapRawData();
		d.width = img.getWidth();
		d.height = img.getHeight();
		d.data = new byte[d.width * d.height * 4];
		for (int y = 0, i = 0; y < d.height; y++)
			for (int x = 0; x < d.width; x++, i += 4) {
				int c = img.getRGB(x, y);
				d.data[i] = (byte) (c >> 16);
				d.data[i + 1] = (byte) (c >> 8);
				d.data[i + 2] = (byte) c;
				d.data[i + 3] = (byte) (c >>> 24);
			}
		return d;
	}

	public static float r2d(float rad) {
		return (float) Math.toDegrees(rad);
	}
}
