// Stand-in for the cocos2d-android engine class CCEaseRateAction (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs an inner action over the same time, with its progress bent by a curve of the given rate. */
abstract class CCEaseRateAction extends CCFiniteTimeAction {
	final CCFiniteTimeAction inner;
	final float rate;

	CCEaseRateAction(CCFiniteTimeAction a, float rate) {
		super(a.getDuration());
		inner = a;
		this.rate = rate;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		inner.startWithTarget(node);
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}
}
