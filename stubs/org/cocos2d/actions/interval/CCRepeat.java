// Stand-in for the cocos2d-android engine class CCRepeat (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCFiniteTimeAction {
	private final CCFiniteTimeAction inner;
	private final int times;
	private int count;

	private CCRepeat(CCFiniteTimeAction a, int times) {
		super(a.getDuration() * times);
		inner = a;
		this.times = times;
	}

	public static CCRepeat action(CCFiniteTimeAction a, int times) {
		return new CCRepeat(a, times);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		count = 0;
		inner.startWithTarget(node);
	}

	@Override
	public void update(float t) {
		float time = t * times;
		while (count < times) {
			if (time >= count + 1) {
				inner.update(1);
				inner.stop();
				if (target == null) return;
				count++;
				if (count < times)
					inner.startWithTarget(target);
				continue;
			}
			inner.update(time - count);
			return;
		}
	}

	@Override
	public void stop() {
		if (count < times)
			inner.stop();
		count = times;
		super.stop();
	}

	@Override
	public CCRepeat copy() {
		return new CCRepeat(inner.copy(), times);
	}
}
