// Stand-in for the engine's Node: geometry (position, anchor, content size, scale, clockwise
// rotation in degrees, GL y-up), alpha, visibility, z-ordered children, actions and timers. The
// Director advances timers and actions of the running scene's nodes each frame. Nothing is drawn.
package com.wiyun.engine.nodes;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps children sorted by z, with a new child placed after any of equal z, so equal-z children
 * stay in insertion order. enter, enterDone and exit walk the tree over copies of each child list,
 * set the running flag and call any registered hook; a child added to a running node is entered at
 * once, and one removed from it is exited. World conversion applies each ancestor's anchor, scale
 * and rotation in turn. On each tick, due timers fire before actions step, and both loops run over
 * copies, so a callback may add or remove timers and actions.
 */
public class Node {
	private static class Timer {
		TargetSelector ts;
		float interval, time;
		boolean once;
	}

	Node parent;
	final ArrayList<Node> children = new ArrayList<>();
	float x, y, anchorX, anchorY, width, height, scaleX = 1, scaleY = 1, rotation;
	int alpha = 255, z, tag;
	boolean visible = true, running, timersPaused;
	private INodeVirtualMethods jvm;
	private final ArrayList<Action> actions = new ArrayList<>();
	private final ArrayList<Timer> timers = new ArrayList<>();

	public Node() {
	}

	public Node autoRelease() {
		return this;
	}

	public Node autoRelease(boolean b) {
		return this;
	}

	public void setJavaVirtualMethods(INodeVirtualMethods m) {
		jvm = m;
	}

	// ---------- geometry ----------
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() { return x; }
	public float getPositionY() { return y; }

	public void setAnchor(float ax, float ay) {
		anchorX = ax;
		anchorY = ay;
	}

	public void setContentSize(float w, float h) {
		width = w;
		height = h;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }

	public void setScale(float s) {
		setScale(s, s);
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public float getScale() { return scaleX; }

	public void setRotation(float deg) {
		rotation = deg;
	}

	public float getRotation() { return rotation; }

	public void setAlpha(int a) {
		alpha = a;
	}

	public int getAlpha() { return alpha; }

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isVisible() { return visible; }

	public int getTag() { return tag; }

	public Node getParent() { return parent; }

	/** Children in draw order: z, then insertion. */
	public List<Node> getChildren() {
		return new ArrayList<>(children);
	}

	private WYPoint toParent(float px, float py) {
		px = (px - anchorX * width) * scaleX;
		py = (py - anchorY * height) * scaleY;
		double r = Math.toRadians(rotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		return WYPoint.make(x + px * c + py * s, y - px * s + py * c);
	}

	private WYPoint fromParent(float px, float py) {
		px -= x;
		py -= y;
		double r = Math.toRadians(rotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		return WYPoint.make((px * c - py * s) / scaleX + anchorX * width, (px * s + py * c) / scaleY + anchorY * height);
	}

	public WYPoint convertToWorldSpace(float px, float py) {
		WYPoint p = WYPoint.make(px, py);
		for (Node n = this; n != null; n = n.parent)
			p = n.toParent(p.x, p.y);
		return p;
	}

	public WYPoint convertToNodeSpace(float px, float py) {
		WYPoint p = parent == null ? WYPoint.make(px, py) : parent.convertToNodeSpace(px, py);
		return fromParent(p.x, p.y);
	}

	private WYRect box(boolean world) {
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			float cx = i % 2 * width, cy = i / 2 * height;
			WYPoint p = world ? convertToWorldSpace(cx, cy) : toParent(cx, cy);
			x0 = Math.min(x0, p.x);
			y0 = Math.min(y0, p.y);
			x1 = Math.max(x1, p.x);
			y1 = Math.max(y1, p.y);
		}
		return WYRect.make(x0, y0, x1 - x0, y1 - y0);
	}

	public WYRect getBoundingBox() {
		return box(false);
	}

	/** In window pixels, GL y-up. */
	public WYRect getBoundingBoxRelativeToWorld() {
		return box(true);
	}

	// ---------- children ----------
	public void addChild(Node c) {
		addChild(c, 0);
	}

	public void addChild(Node c, int z, int tag) {
		c.tag = tag;
		addChild(c, z);
	}

	public void addChild(Node c, int z) {
		c.parent = this;
		insert(c, z);
		if (running) {
			c.enter();
			c.enterDone();
		}
	}

	private void insert(Node c, int z) {
		c.z = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).z > z)
			i--;
		children.add(i, c);
	}

	public void reorderChild(Node c, int z) {
		if (children.remove(c))
			insert(c, z);
	}

	public void removeChild(Node c, boolean cleanup) {
		if (!children.remove(c))
			return;
		if (running)
			c.exit();
		c.parent = null;
		if (cleanup)
			c.cleanup();
	}

	public void removeChild(int tag, boolean cleanup) {
		for (Node c : children)
			if (c.tag == tag) {
				removeChild(c, cleanup);
				return;
			}
	}

	private void cleanup() {
		actions.clear();
		timers.clear();
		for (Node c : children)
			c.cleanup();
	}

	void enter() {
		List<Node> cs = getChildren();
		running = true;
		if (jvm != null)
			jvm.jOnEnter();
		for (Node c : cs)
			c.enter();
	}

	void enterDone() {
		List<Node> cs = getChildren();
		if (jvm != null)
			jvm.jOnEnterTransitionDidFinish();
		for (Node c : cs)
			c.enterDone();
	}

	void exit() {
		List<Node> cs = getChildren();
		running = false;
		if (jvm != null)
			jvm.jOnExit();
		for (Node c : cs)
			c.exit();
	}

	void flatten(List<Node> out) {
		out.add(this);
		for (Node c : children)
			c.flatten(out);
	}

	// ---------- actions and timers ----------
	public void runAction(Action a) {
		a.start(this);
		actions.add(a);
	}

	boolean hasAction(Action a) {
		return actions.contains(a);
	}

	public void stopAllActions() {
		actions.clear();
	}

	public void stopAllActions(boolean children) {
		actions.clear();
		if (children)
			for (Node c : this.children)
				c.stopAllActions(true);
	}

	public void schedule(TargetSelector ts, float interval) {
		addTimer(ts, interval, false);
	}

	public void scheduleOnce(TargetSelector ts, float delay) {
		addTimer(ts, delay, true);
	}

	private void addTimer(TargetSelector ts, float interval, boolean once) {
		Timer t = new Timer();
		t.ts = ts;
		t.interval = interval;
		t.once = once;
		timers.add(t);
	}

	public void pauseAllTimers(boolean children) {
		timersPaused = true;
		if (children)
			for (Node c : this.children)
				c.pauseAllTimers(true);
	}

	/** One frame of dt seconds: due timers fire, then actions step. */
	protected void tick(float dt) {
		for (Timer t : new ArrayList<>(timers)) {
			if (timersPaused)
				break;
			t.time += dt;
			while (t.time >= t.interval && !timersPaused && timers.contains(t)) {
				t.time -= t.interval;
				if (t.once)
					timers.remove(t);
				t.ts.invoke();
				if (t.interval <= 0)
					break;
			}
		}
		for (Action a : new ArrayList<>(actions)) {
			if (!actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone())
				actions.remove(a);
		}
	}
}
