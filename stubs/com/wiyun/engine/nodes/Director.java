// Stand-in for the engine's Director: the scene stack, the window size (from WYGLSurfaceView), the
// frame loop and input dispatch. Frames run on the main looper as a self-posting Handler message,
// about 60 a second, timed by SystemClock.uptimeMillis. Scene changes from push/pop/replace take
// effect at the start of the next frame.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

public class Director {
	public interface IDirectorLifecycleListener {
		void onDirectorEnded();

		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorScreenCaptured(String fileName);

		void onSurfaceChanged(int width, int height);

		void onSurfaceCreated();

		void onSurfaceDestroyed();
	}

	private static final Director instance = new Director();
	private final ArrayList<IDirectorLifecycleListener> listeners = new ArrayList<>();
	private final ArrayList<Scene> stack = new ArrayList<>();
	private final ArrayList<Layer> touched = new ArrayList<>();
	private Scene running;
	private Button pressed;
	private Context context;
	private float winWidth, winHeight;
	private boolean paused, looping;
	private long last;
	private Handler handler;
	private final Runnable frame = this::frame;

	public static Director getInstance() {
		return instance;
	}

	public void setScaleMode(int mode) {
	}

	public void setCullFace(boolean b) {
	}

	public void setDefaultInDensity(float density) {
	}

	public void addLifecycleListener(IDirectorLifecycleListener l) {
		listeners.add(l);
	}

	/** The context the engine uses (the activity given to WYGLSurfaceView). */
	public Context getContext() {
		return context;
	}

	public void setContext(Context c) {
		context = c;
	}

	/** Called by WYGLSurfaceView when it is laid out. */
	public void surfaceChanged(int w, int h, boolean created) {
		winWidth = w;
		winHeight = h;
		for (IDirectorLifecycleListener l : new ArrayList<>(listeners)) {
			if (created)
				l.onSurfaceCreated();
			l.onSurfaceChanged(w, h);
		}
	}

	public WYSize getWindowSize() {
		return WYSize.make(winWidth, winHeight);
	}

	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, winHeight - y);
	}

	public Scene getRunningScene() {
		return running;
	}

	// ---------- scenes ----------
	public void runWithScene(Scene s) {
		stack.add(s);
		setRunning(s);
		if (!looping) {
			looping = true;
			last = SystemClock.uptimeMillis();
			handler = new Handler(Looper.getMainLooper());
			handler.post(frame);
		}
	}

	public void pushScene(Scene s) {
		stack.add(s);
	}

	public void popScene() {
		if (!stack.isEmpty())
			stack.remove(stack.size() - 1);
	}

	public void replaceScene(Scene s) {
		if (!stack.isEmpty())
			stack.remove(stack.size() - 1);
		stack.add(s);
	}

	private void setRunning(Scene s) {
		Scene old = running;
		running = s;
		if (old != null)
			old.exit();
		if (s != null) {
			s.enter();
			s.enterDone();
		}
	}

	public void pause() {
		paused = true;
		for (IDirectorLifecycleListener l : new ArrayList<>(listeners))
			l.onDirectorPaused();
	}

	public void resume() {
		paused = false;
		last = SystemClock.uptimeMillis();
		for (IDirectorLifecycleListener l : new ArrayList<>(listeners))
			l.onDirectorResumed();
	}

	public void end() {
		looping = false;
		if (handler != null)
			handler.removeCallbacks(frame);
		stack.clear();
		setRunning(null);
		for (IDirectorLifecycleListener l : new ArrayList<>(listeners))
			l.onDirectorEnded();
		listeners.clear();
	}

	private void frame() {
		if (!looping)
			return;
		handler.postDelayed(frame, 16);
		long now = SystemClock.uptimeMillis();
		float dt = (now - last) / 1000f;
		last = now;
		if (paused)
			return;
		Scene next = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (next != running)
			setRunning(next);
		if (running == null)
			return;
		List<Node> all = new ArrayList<>();
		running.flatten(all);
		for (Node n : all)
			if (n.running)
				n.tick(dt);
	}

	// ---------- input ----------
	/** Handlers topmost first: visible enabled buttons and touch-enabled (or key-enabled) layers. */
	private static void collect(Node n, List<Node> out, boolean keys) {
		if (!n.visible)
			return;
		boolean modal = n instanceof Dialog;
		int i = n.children.size() - 1;
		for (; !modal && i >= 0 && n.children.get(i).z >= 0; i--)
			collect(n.children.get(i), out, keys);
		if (n instanceof Layer && (keys ? ((Layer) n).keyEnabled : ((Layer) n).touchEnabled)
				|| !keys && n instanceof Button && ((Button) n).isEnabled())
			out.add(n);
		for (; !modal && i >= 0; i--)
			collect(n.children.get(i), out, keys);
	}

	/**
	 * A touch goes to the topmost button under it and to every touch-enabled layer, topmost first,
	 * down to the first layer whose wyTouchesBegan returns true. If it ends inside the button the
	 * button is clicked and the layers get wyTouchesCancelled instead of wyTouchesEnded.
	 */
	public boolean touch(MotionEvent e) {
		int a = e.getActionMasked();
		WYPoint p = convertToGL(e.getX(), e.getY());
		if (a == MotionEvent.ACTION_DOWN && running != null) {
			touched.clear();
			pressed = null;
			List<Node> hs = new ArrayList<>();
			collect(running, hs, false);
			for (Node n : hs) {
				if (n instanceof Button) {
					if (pressed == null && n.getBoundingBoxRelativeToWorld().containsPoint(p))
						pressed = (Button) n;
				} else {
					touched.add((Layer) n);
					if (((Layer) n).wyTouchesBegan(e))
						break;
				}
			}
		} else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			Button b = pressed;
			boolean click = a == MotionEvent.ACTION_UP && b != null && b.running && b.visible && b.isEnabled()
					&& b.getBoundingBoxRelativeToWorld().containsPoint(p);
			List<Layer> ls = new ArrayList<>(touched);
			touched.clear();
			pressed = null;
			for (Layer l : ls)
				if (click || a == MotionEvent.ACTION_CANCEL ? l.wyTouchesCancelled(e) : l.wyTouchesEnded(e))
					break;
			if (click)
				b.click();
		}
		return true;
	}

	/** Returns false if no key-enabled layer handles the key. */
	public boolean key(KeyEvent e, boolean down) {
		if (running == null)
			return false;
		List<Node> hs = new ArrayList<>();
		collect(running, hs, true);
		for (Node n : hs)
			if (down ? ((Layer) n).wyKeyDown(e) : ((Layer) n).wyKeyUp(e))
				return true;
		return false;
	}
}
