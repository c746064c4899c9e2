// Stand-in for the cocos2d-android engine class CCTouchDispatcher (no GL; see stubs/org/cocos2d).
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.layers.CCLayer;

/**
 * Hands each MotionEvent to the registered layers: lower priority first and, among equal
 * priorities, the most recently added first (so an overlay added later sees touches before the
 * layers under it). The first layer whose handler returns true ends the offer of that event.
 * DOWN goes to ccTouchesBegan, MOVE to ccTouchesMoved, UP to ccTouchesEnded, CANCEL to
 * ccTouchesCancelled; other actions are ignored.
 */
public class CCTouchDispatcher {
	private static CCTouchDispatcher shared;
	private final ArrayList<CCLayer> delegates = new ArrayList<CCLayer>();
	private final HashMap<CCLayer, Integer> priorities = new HashMap<CCLayer, Integer>();

	public static CCTouchDispatcher sharedDispatcher() {
		if (shared == null)
			shared = new CCTouchDispatcher();
		return shared;
	}

	/** Adds the layer, or moves it if already there, ahead of those with the same or higher priority. */
	public void addDelegate(CCLayer delegate, int priority) {
		removeDelegate(delegate);
		int i = 0;
		while (i < delegates.size() && priorities.get(delegates.get(i)) < priority)
			i++;
		delegates.add(i, delegate);
		priorities.put(delegate, priority);
	}

	public void removeDelegate(CCLayer delegate) {
		delegates.remove(delegate);
		priorities.remove(delegate);
	}

	/** Offers the event to the delegates in turn, on the calling (main) thread. */
	public void dispatch(MotionEvent event) {
		int action = event.getActionMasked();
		for (CCLayer d : new ArrayList<CCLayer>(delegates)) {
			if (!delegates.contains(d)) continue; // removed by an earlier handler
			boolean taken;
			switch (action) {
			case MotionEvent.ACTION_DOWN: taken = d.ccTouchesBegan(event); break;
			case MotionEvent.ACTION_MOVE: taken = d.ccTouchesMoved(event); break;
			case MotionEvent.ACTION_UP: taken = d.ccTouchesEnded(event); break;
			case MotionEvent.ACTION_CANCEL: taken = d.ccTouchesCancelled(event); break;
			default: return;
			}
			if (taken) return;
		}
	}
}
