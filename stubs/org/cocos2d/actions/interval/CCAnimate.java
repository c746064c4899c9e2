// Stand-in for the cocos2d-android engine class CCAnimate (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows the animation's frames on the target sprite in turn; restore puts back the frame it had. */
public class CCAnimate extends CCFiniteTimeAction {
	private final CCAnimation animation;
	private final boolean restore;
	private CCSpriteFrame original;

	private CCAnimate(CCAnimation anim, boolean restore) {
		super(anim.getDelay() * anim.frames().size());
		animation = anim;
		this.restore = restore;
	}

	public static CCAnimate action(CCAnimation anim, boolean restore) {
		return new CCAnimate(anim, restore);
	}

	public CCAnimation getAnimation() {
		return animation;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		original = node instanceof CCSprite ? ((CCSprite) node).displayedFrame() : null;
	}

	@Override
	public void update(float t) {
		int n = animation.frames().size();
		if (n == 0 || !(target instanceof CCSprite)) return;
		int i = Math.max(0, Math.min(n - 1, (int) (t * n)));
		((CCSprite) target).setDisplayFrame(animation.frames().get(i));
	}

	@Override
	public void stop() {
		if (restore && original != null && target instanceof CCSprite)
			((CCSprite) target).setDisplayFrame(original);
		super.stop();
	}

	@Override
	public CCAnimate copy() {
		return new CCAnimate(animation, restore);
	}
}
