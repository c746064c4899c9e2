// Stand-in for the cocos2d-android engine class CCEaseIn (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Progress t^rate. */
public class CCEaseIn extends CCEaseRateAction {
	private CCEaseIn(CCFiniteTimeAction a, float rate) {
		super(a, rate);
	}

	public static CCEaseIn action(CCFiniteTimeAction a, float rate) {
		return new CCEaseIn(a, rate);
	}

	public static CCEaseIn action_3(CCFiniteTimeAction a, float rate) {
		return new CCEaseIn(a, rate);
	}

	@Override
	public void update(float t) {
		inner.update((float) Math.pow(t, rate));
	}

	@Override
	public CCEaseIn copy() {
		return new CCEaseIn(inner.copy(), rate);
	}
}
