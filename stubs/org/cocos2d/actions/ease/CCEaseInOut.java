// Stand-in for the cocos2d-android engine class CCEaseInOut (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Eases in over the first half and out over the second. */
public class CCEaseInOut extends CCEaseRateAction {
	private CCEaseInOut(CCFiniteTimeAction a, float rate) {
		super(a, rate);
	}

	public static CCEaseInOut action_3(CCFiniteTimeAction a, float rate) {
		return new CCEaseInOut(a, rate);
	}

	@Override
	public void update(float t) {
		inner.update(t < 0.5f ? 0.5f * (float) Math.pow(2 * t, rate) : 1 - 0.5f * (float) Math.pow(2 - 2 * t, rate));
	}

	@Override
	public CCEaseInOut copy() {
		return new CCEaseInOut(inner.copy(), rate);
	}
}
