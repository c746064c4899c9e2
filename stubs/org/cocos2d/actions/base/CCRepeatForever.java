// Stand-in for the cocos2d-android engine class CCRepeatForever (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCFiniteTimeAction inner;

	private CCRepeatForever(CCFiniteTimeAction a) {
		inner = a;
	}

	public static CCRepeatForever action(CCFiniteTimeAction a) {
		return new CCRepeatForever(a);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		inner.startWithTarget(node);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		// Overshoot is dropped here; cocos2d steps the restarted inner action by it.
		if (target != null && inner.isDone()) {
			CCNode node = target;
			inner.stop();
			inner.startWithTarget(node);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}

	@Override
	public CCRepeatForever copy() {
		return new CCRepeatForever(inner.copy());
	}
}
