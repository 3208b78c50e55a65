// Stand-in for the engine's hook interface: a node registered with setJavaVirtualMethods gets these
// calls (jDraw is never called, since nothing is drawn).
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
