// Stand-in for the engine's DelayTime: waits.
package com.wiyun.engine.actions;

public class DelayTime extends IntervalAction {
	public static DelayTime make(float duration) {
		DelayTime d = new DelayTime();
		d.duration = duration;
		return d;
	}
}
