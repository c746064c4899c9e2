// Stand-in for the cocos2d-android engine class CCEaseOut (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Progress t^(1/rate). */
public class CCEaseOut extends CCEaseRateAction {
	private CCEaseOut(CCFiniteTimeAction a, float rate) {
		super(a, rate);
	}

	public static CCEaseOut action(CCFiniteTimeAction a, float rate) {
		return new CCEaseOut(a, rate);
	}

	public static CCEaseOut action_3(CCFiniteTimeAction a, float rate) {
		return new CCEaseOut(a, rate);
	}

	@Override
	public void update(float t) {
		inner.update((float) Math.pow(t, 1 / rate));
	}

	@Override
	public CCEaseOut copy() {
		return new CCEaseOut(inner.copy(), rate);
	}
}
