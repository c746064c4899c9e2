// Stand-in for the cocos2d-android engine class CCFiniteTimeAction (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action with a duration: step() turns elapsed time into update(t), t from 0 to 1. */
public abstract class CCFiniteTimeAction extends CCAction {
	protected final float duration;
	private float elapsed;
	private boolean stepped;

	protected CCFiniteTimeAction(float duration) {
		this.duration = Math.max(0, duration);
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed = 0;
		stepped = false;
	}

	@Override
	public void step(float dt) {
		stepped = true;
		elapsed += dt;
		// A node may still hold an action a composite has stopped (the same instance run twice,
		// InventorySeparateLayer._addSepItemAction); a stopped action no longer moves anything.
		if (target != null)
			update(duration == 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return stepped && elapsed >= duration;
	}

	/** Applies progress t (0..1) to the target. */
	public abstract void update(float t);

	@Override
	public abstract CCFiniteTimeAction copy();
}
