// Stand-in for the cocos2d-android engine class CCAction (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action a node runs; CCNode steps it once per frame while the node is in the running scene. */
public abstract class CCAction {
	/** The node the action runs on; null once stopped, which tells composites to stop stepping. */
	protected CCNode target;

	public void startWithTarget(CCNode node) {
		target = node;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();

	public void stop() {
		target = null;
	}

	public abstract CCAction copy();
}
