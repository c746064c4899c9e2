// Stand-in for the cocos2d-android engine class CCSequence (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another; each one passed is finished with update(1) before the next starts. */
public class CCSequence extends CCFiniteTimeAction {
	private final CCFiniteTimeAction[] actions;
	private int current;

	private CCSequence(CCFiniteTimeAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	private static float total(CCFiniteTimeAction[] actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d += a.getDuration();
		return d;
	}

	public static CCSequence actions(CCAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = (CCFiniteTimeAction) first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSequence(all);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		current = -1;
	}

	@Override
	public void update(float t) {
		if (current >= actions.length) return;
		float time = t * duration;
		float start = 0;
		for (int i = 0; i < current; i++)
			start += actions[i].getDuration();
		if (current < 0) {
			current = 0;
			actions[0].startWithTarget(target);
		}
		while (true) {
			CCFiniteTimeAction a = actions[current];
			float d = a.getDuration();
			if (current < actions.length - 1 && time >= start + d) {
				a.update(1);
				a.stop();
				if (target == null) return; // a callback stopped this sequence
				start += d;
				current++;
				actions[current].startWithTarget(target);
				continue;
			}
			a.update(d == 0 ? 1 : Math.max(0, Math.min(1, (time - start) / d)));
			return;
		}
	}

	@Override
	public void stop() {
		if (current >= 0 && current < actions.length)
			actions[current].stop();
		current = actions.length;
		super.stop();
	}

	@Override
	public CCSequence copy() {
		CCFiniteTimeAction[] c = new CCFiniteTimeAction[actions.length];
		for (int i = 0; i < c.length; i++)
			c[i] = actions[i].copy();
		return new CCSequence(c);
	}
}
