// Stand-in for the cocos2d-android engine class CCFadeIn (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Opacity from 0 to 255. */
public class CCFadeIn extends CCFiniteTimeAction {
	private CCFadeIn(float sec) {
		super(sec);
	}

	public static CCFadeIn action(float sec) {
		return new CCFadeIn(sec);
	}

	public static CCFadeIn action_3(float sec) {
		return new CCFadeIn(sec);
	}

	@Override
	public void update(float t) {
		target.setOpacity(Math.round(255 * t));
	}

	@Override
	public CCFadeIn copy() {
		return new CCFadeIn(duration);
	}
}
