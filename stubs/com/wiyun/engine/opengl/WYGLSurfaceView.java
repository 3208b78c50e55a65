// Stand-in for the engine's GL surface: a plain focusable View that draws nothing. It gives the
// Director its context and window size, and feeds it touches and keys.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends View {
	private boolean created;

	public WYGLSurfaceView(Context context, boolean transparent) {
		super(context);
		Director.getInstance().setContext(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Director.getInstance().surfaceChanged(w, h, !created);
		created = true;
	}

	/** Android view coordinates (origin top-left). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return Director.getInstance().touch(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Director.getInstance().key(event, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Director.getInstance().key(event, false) || super.onKeyUp(keyCode, event);
	}
}
