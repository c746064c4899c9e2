// Stand-in for the cocos2d-android engine class CCLayer (no GL; see stubs/org/cocos2d).
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A screen-sized node that can take touches. With touch enabled, the layer's
 * registerWithTouchDispatcher() is called when it enters the running scene (or at once if it is
 * already in it), and the layer is removed from the dispatcher when it leaves or touch is
 * disabled. The ccTouches* hooks return true to take the touch from the delegates below.
 */
public class CCLayer extends CCNode {
	private boolean touchEnabled;

	public CCLayer() {
		relativeAnchorPoint = false;
		setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		CGSize win = CCDirector.sharedDirector().winSize();
		contentSize.width = win.width;
		contentSize.height = win.height;
	}

	public static CCLayer node_2() {
		return new CCLayer();
	}

	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
		if (!isRunning()) return;
		if (enabled)
			registerWithTouchDispatcher();
		else
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public void onEnter() {
		if (touchEnabled)
			registerWithTouchDispatcher();
		super.onEnter();
	}

	@Override
	public void onExit() {
		if (touchEnabled)
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
