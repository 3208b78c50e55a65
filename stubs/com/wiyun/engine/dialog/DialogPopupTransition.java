// Stand-in for the engine's dialog popup transition (no animation is played).
package com.wiyun.engine.dialog;

public class DialogPopupTransition {
	public static DialogPopupTransition make() {
		return new DialogPopupTransition();
	}
}
