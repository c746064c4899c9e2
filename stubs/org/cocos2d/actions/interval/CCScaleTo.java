// Stand-in for the cocos2d-android engine class CCScaleTo (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCFiniteTimeAction {
	private final float to;
	private float fromX, fromY;

	private CCScaleTo(float sec, float scale) {
		super(sec);
		to = scale;
	}

	public static CCScaleTo action(float sec, float scale) {
		return new CCScaleTo(sec, scale);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		fromX = node.getScaleX();
		fromY = node.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(fromX + (to - fromX) * t);
		target.setScaleY(fromY + (to - fromY) * t);
	}

	@Override
	public CCScaleTo copy() {
		return new CCScaleTo(duration, to);
	}
}
