// Stand-in for the cocos2d-android engine class CCFadeOut (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Opacity from 255 to 0. */
public class CCFadeOut extends CCFiniteTimeAction {
	private CCFadeOut(float sec) {
		super(sec);
	}

	public static CCFadeOut action(float sec) {
		return new CCFadeOut(sec);
	}

	public static CCFadeOut action_3(float sec) {
		return new CCFadeOut(sec);
	}

	@Override
	public void update(float t) {
		target.setOpacity(Math.round(255 * (1 - t)));
	}

	@Override
	public CCFadeOut copy() {
		return new CCFadeOut(duration);
	}
}
