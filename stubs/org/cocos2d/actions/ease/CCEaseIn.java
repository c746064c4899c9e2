// Stand-in for the cocos2d-android engine class CCEaseIn (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Progress t^rate. */
public class CCEaseIn extends CCFiniteTimeAction {
	private final CCFiniteTimeAction inner;
	private final float rate;

	private CCEaseIn(CCFiniteTimeAction a, float rate) {
		super(a.getDuration());
		inner = a;
		this.rate = rate;
	}

	public static CCEaseIn action(CCFiniteTimeAction a, float rate) {
		return new CCEaseIn(a, rate);
	}

	public static CCEaseIn action_3(CCFiniteTimeAction a, float rate) {
		return new CCEaseIn(a, rate);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		inner.startWithTarget(node);
	}

	@Override
	public void update(float t) {
		inner.update((float) Math.pow(t, rate));
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}

	@Override
	public CCEaseIn copy() {
		return new CCEaseIn(inner.copy(), rate);
	}
}
