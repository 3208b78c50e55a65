package com.tortador.staradventure;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device's part for MainActivity under Robolectric: touches and keys in screen pixels
 * (origin top-left), the passing of time on the main looper, the lifecycle, and a text view of the
 * running scene. Used by the Launcher and the tests. Run it under @Config(qualifiers = QUALIFIERS).
 */
public class Device
{
	public static final String QUALIFIERS = "w480dp-h800dp-mdpi";

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Device()
	{
		ShadowLog.stream = System.out;
		// A new process: the engine keeps nothing from an earlier activity in this JVM.
		Director.getInstance().end();
		// The device's wall clock shows today's date, and the looper's clock runs from there.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		// The device decodes the placeholder sounds: each plays as a one-minute track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(0);
	}

	public void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0);
	}

	public void swipe(float x1, float y1, float x2, float y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(0);
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.mGLSurfaceView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	public void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	public void idle(float seconds)
	{
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** The visible nodes of the running scene, depth first, in draw order. */
	public List<Node> nodes()
	{
		List<Node> out = new ArrayList<>();
		collect(Director.getInstance().getRunningScene(), out);
		return out;
	}

	private static void collect(Node node, List<Node> out)
	{
		if(node == null || !node.isVisible())
			return;
		out.add(node);
		for(Node child : node.getChildren())
			collect(child, out);
	}

	/** The first visible node whose texture is the given asset, or null. */
	public Node find(String asset)
	{
		for(Node n : nodes())
			if(asset.equals(path(n)))
				return n;
		return null;
	}

	/** Taps the centre of the first visible node showing the given asset. */
	public void tap(String asset)
	{
		tap(find(asset));
	}

	/** Taps the centre of the node's box. */
	public void tap(Node n)
	{
		float[] r = screenBox(n);
		tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
	}

	/** x, y (top-left, screen pixels), width, height. */
	public static float[] screenBox(Node n)
	{
		WYRect r = n.getBoundingBoxRelativeToWorld();
		float h = Director.getInstance().getWindowSize().height;
		return new float[] { r.minX(), h - r.maxY(), r.size.width, r.size.height };
	}

	static String path(Node n)
	{
		Texture2D t = n instanceof Button ? ((Button) n).getTexture()
				: n instanceof Sprite ? ((Sprite) n).getTexture() : null;
		return t == null ? null : t.getPath();
	}

	public String show()
	{
		StringBuilder sb = new StringBuilder();
		show(Director.getInstance().getRunningScene(), 0, sb);
		return sb.toString();
	}

	private static void show(Node n, int depth, StringBuilder sb)
	{
		if(n == null || !n.isVisible())
			return;
		String what = n instanceof Label ? "\"" + ((Label) n).getText() + "\""
				: n instanceof AtlasLabel ? "\"" + ((AtlasLabel) n).getText() + "\"" : path(n);
		float[] r = screenBox(n);
		sb.append("  ".repeat(depth)).append(n.getClass().getSimpleName());
		if(what != null)
			sb.append(' ').append(what);
		// A sprite showing part of its texture: that part, in texture pixels (as the atlas files name it).
		WYRect t = n instanceof Sprite ? ((Sprite) n).getTextureRect() : null;
		Texture2D tex = n instanceof Sprite ? ((Sprite) n).getTexture() : null;
		if(t != null && tex != null && (t.minX() != 0 || t.minY() != 0
				|| t.size.width != tex.getWidth() || t.size.height != tex.getHeight()))
			sb.append(String.format(" [%.0f,%.0f %.0fx%.0f]", t.minX(), t.minY(), t.size.width, t.size.height));
		if(n instanceof Button)
			sb.append(((Button) n).isEnabled() ? " [button]" : " [button, disabled]");
		sb.append(String.format(" (%.0f,%.0f %.0fx%.0f)%n", r[0], r[1], r[2], r[3]));
		for(Node child : n.getChildren())
			show(child, depth + 1, sb);
	}

	/** The activity leaves the screen and comes back, as on a device: it loses window focus as it
	 *  pauses and regains it once resumed. */
	public void pause()
	{
		controller.pause().windowFocusChanged(false);
		idle(0);
	}

	public void resume()
	{
		controller.resume().windowFocusChanged(true);
		idle(0);
	}
}
