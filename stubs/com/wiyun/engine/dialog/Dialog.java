// Stand-in for the engine's Dialog, built with a chain of a(...) calls: a layer on top of the
// running scene holding a background (centred in the window) with the items as its children.
// While visible it takes every touch; a tap on an item calls that item's selector.
package com.wiyun.engine.dialog;

import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class Dialog extends Layer {
	private Node background = this;
	private final ArrayList<Node> items = new ArrayList<>();
	private final ArrayList<TargetSelector> selectors = new ArrayList<>();
	private Node hit;

	public static Dialog make_3() {
		Dialog d = new Dialog();
		d.setTouchEnabled(true);
		return d;
	}

	/** The background. */
	public Dialog a(Sprite bg) {
		WYSize w = Director.getInstance().getWindowSize();
		bg.setPosition(w.width / 2, w.height / 2);
		addChild(bg);
		background = bg;
		return this;
	}

	/** Padding. */
	public Dialog a(int left, int top, int right, int bottom) {
		return this;
	}

	/** An item: a node that calls the selector when tapped. */
	public Dialog a(Node item, Node unused, TargetSelector ts) {
		background.addChild(item);
		items.add(item);
		selectors.add(ts);
		return this;
	}

	/** Style. */
	public Dialog a(int style) {
		return this;
	}

	public Dialog a(DialogPopupTransition t) {
		return this;
	}

	/** true shows the dialog over the running scene. */
	public Dialog a(boolean show) {
		if (show)
			Director.getInstance().getRunningScene().addChild(this, Integer.MAX_VALUE);
		return this;
	}

	private Node find(MotionEvent e) {
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		for (int i = items.size() - 1; i >= 0; i--)
			if (items.get(i).isVisible() && items.get(i).getBoundingBoxRelativeToWorld().containsPoint(p))
				return items.get(i);
		return null;
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent e) {
		hit = find(e);
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent e) {
		Node n = hit;
		hit = null;
		if (n != null && n == find(e) && selectors.get(items.indexOf(n)) != null)
			selectors.get(items.indexOf(n)).invoke();
		return true;
	}

	@Override
	public boolean wyTouchesCancelled(MotionEvent e) {
		hit = null;
		return true;
	}
}
