// Stand-in for the engine's IntervalAction, the base of the timed actions.
package com.wiyun.engine.actions;

public abstract class IntervalAction extends FiniteTimeAction {
}
