// Stand-in for the cocos2d-android engine class CCRotateTo (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Rotates to the given angle the short way round (at most 180 degrees). */
public class CCRotateTo extends CCFiniteTimeAction {
	private final float to;
	private float from, delta;

	private CCRotateTo(float sec, float deg) {
		super(sec);
		to = deg;
	}

	public static CCRotateTo action(float sec, float deg) {
		return new CCRotateTo(sec, deg);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		from = node.getRotation() % 360;
		delta = (to - from) % 360;
		if (delta > 180) delta -= 360;
		if (delta < -180) delta += 360;
	}

	@Override
	public void update(float t) {
		target.setRotation(from + delta * t);
	}

	@Override
	public CCRotateTo copy() {
		return new CCRotateTo(duration, to);
	}
}
