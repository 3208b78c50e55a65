// Stand-in for the engine's Layer: a window-sized node that can take touches and keys. The wy*
// handlers return false unless overridden (true = handled).
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
	boolean touchEnabled, keyEnabled;

	public Layer() {
		WYSize s = Director.getInstance().getWindowSize();
		setContentSize(s.width, s.height);
	}

	public void setTouchEnabled(boolean b) {
		touchEnabled = b;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setKeyEnabled(boolean b) {
		keyEnabled = b;
	}

	public boolean wyTouchesBegan(MotionEvent e) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent e) {
		return false;
	}

	public boolean wyTouchesCancelled(MotionEvent e) {
		return false;
	}

	public boolean wyKeyDown(KeyEvent e) {
		return false;
	}

	public boolean wyKeyUp(KeyEvent e) {
		return false;
	}
}
