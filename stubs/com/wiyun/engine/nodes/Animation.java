// Stand-in for the engine's Animation: frames (a texture or a texture rect) with their durations.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

public class Animation {
	/** Texture2D or WYRect per frame. */
	public final ArrayList<Object> frames = new ArrayList<>();
	public final ArrayList<Float> durations = new ArrayList<>();

	public Animation(int id, float frameDuration) {
	}

	public Animation(int id, float frameDuration, Texture2D first) {
		addFrame(frameDuration, first);
	}

	public void addFrame(float duration, WYRect rect) {
		frames.add(rect);
		durations.add(duration);
	}

	public void addFrame(float duration, Texture2D tex) {
		frames.add(tex);
		durations.add(duration);
	}

	public Animation autoRelease() {
		return this;
	}
}
