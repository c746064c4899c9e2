// Stand-in for the cocos2d-android engine class CCMoveTo (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the target from where it is when started to the given point. */
public class CCMoveTo extends CCFiniteTimeAction {
	private final CGPoint to;
	private CGPoint from;

	private CCMoveTo(float sec, CGPoint to) {
		super(sec);
		this.to = CGPoint.ccp(to.x, to.y);
	}

	public static CCMoveTo action(float sec, CGPoint to) {
		return new CCMoveTo(sec, to);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		from = CGPoint.ccp(node.getPositionRef().x, node.getPositionRef().y);
	}

	@Override
	public void update(float t) {
		target.setPosition(CGPoint.ccp(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t));
	}

	@Override
	public CCMoveTo copy() {
		return new CCMoveTo(duration, to);
	}
}
