// Stand-in for the cocos2d-android engine class CCDelayTime (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCDelayTime extends CCFiniteTimeAction {
	private CCDelayTime(float sec) {
		super(sec);
	}

	public static CCDelayTime action(float sec) {
		return new CCDelayTime(sec);
	}

	public static CCDelayTime action_3(float sec) {
		return new CCDelayTime(sec);
	}

	@Override
	public void update(float t) {
	}

	@Override
	public CCDelayTime copy() {
		return new CCDelayTime(duration);
	}
}
