// Stand-in for the cocos2d-android engine class CCSpawn (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions together; the spawn lasts as long as the longest one. */
public class CCSpawn extends CCFiniteTimeAction {
	private final CCFiniteTimeAction[] actions;
	private boolean[] finished;

	private CCSpawn(CCFiniteTimeAction[] actions) {
		super(longest(actions));
		this.actions = actions;
	}

	private static float longest(CCFiniteTimeAction[] actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d = Math.max(d, a.getDuration());
		return d;
	}

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSpawn(all);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		finished = new boolean[actions.length];
		for (CCFiniteTimeAction a : actions)
			a.startWithTarget(node);
	}

	@Override
	public void update(float t) {
		for (int i = 0; i < actions.length; i++) {
			if (finished[i]) continue;
			float d = actions[i].getDuration();
			float local = d == 0 ? 1 : Math.min(1, t * duration / d);
			actions[i].update(local);
			if (local >= 1) {
				finished[i] = true;
				actions[i].stop();
			}
			if (target == null) return;
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++)
			if (finished != null && !finished[i]) {
				finished[i] = true;
				actions[i].stop();
			}
		super.stop();
	}

	@Override
	public CCSpawn copy() {
		CCFiniteTimeAction[] c = new CCFiniteTimeAction[actions.length];
		for (int i = 0; i < c.length; i++)
			c[i] = actions[i].copy();
		return new CCSpawn(c);
	}
}
