// Stand-in for the cocos2d-android engine class CCReverseTime (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Plays the given action backwards in time. */
public class CCReverseTime extends CCFiniteTimeAction {
	private final CCFiniteTimeAction inner;

	private CCReverseTime(CCFiniteTimeAction a) {
		super(a.getDuration());
		inner = a;
	}

	public static CCReverseTime action(CCFiniteTimeAction a) {
		return new CCReverseTime(a);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		inner.startWithTarget(node);
	}

	@Override
	public void update(float t) {
		inner.update(1 - t);
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}

	@Override
	public CCReverseTime copy() {
		return new CCReverseTime(inner.copy());
	}
}
