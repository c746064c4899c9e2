// Stand-in for the cocos2d-android engine class CCFadeTo (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Opacity from the target's current value to the given one. */
public class CCFadeTo extends CCFiniteTimeAction {
	private final int to;
	private int from;

	private CCFadeTo(float sec, int opacity) {
		super(sec);
		to = opacity;
	}

	public static CCFadeTo action(float sec, int opacity) {
		return new CCFadeTo(sec, opacity);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		from = node.getOpacity();
	}

	@Override
	public void update(float t) {
		target.setOpacity(Math.round(from + (to - from) * t));
	}

	@Override
	public CCFadeTo copy() {
		return new CCFadeTo(duration, to);
	}
}
