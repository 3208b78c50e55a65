/*
 * Parses named rectangles from the text between two [texture] markers, one "name:a,b,c,d" per line
 * passed in order to WYRect.make, and looks them up by name.
 */
package unnamed;

import com.wiyun.engine.types.WYRect;

import java.util.Hashtable;

public final class TextureAtlas {
	private String data;
	private Hashtable<String, WYRect> rects;
	
	public TextureAtlas(String data) {
		this.data = data;
		rects = new Hashtable<String, WYRect>();

		// extractSection strips spaces and tabs, so "hero: 0, 0, 64, 32" still parses. A missing
		// section gives one empty line and no entries.
		String[] lines = AppUtils.extractSection(this.data, "texture").split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			String[] parts = line.split(":");
			if (parts.length == 2) {
				String key = parts[0];
				String[] coords = parts[1].split(",");
				// Lines without exactly one colon or without four fields are skipped. A repeated
				// name keeps the last rect.
				if (coords.length == 4) {
					WYRect bound = WYRect.make(Float.parseFloat(coords[0]), Float.parseFloat(coords[1]),
							Float.parseFloat(coords[2]), Float.parseFloat(coords[3]));
					rects.put(key, bound);
				}
			}
		}
	}

	public final WYRect getRect(String key) {
		WYRect result = rects.get(key);
		if (result == null) {
			// An unknown key gets a new all-zero rect instead of null.
			return WYRect.make(0, 0, 0, 0);
		}

		return result;
	}
}
