/*
 * A single shared layer that, while touch is on, registers with the touch dispatcher at priority 0
 * and reports every touch-begin as handled. It swallows touches after on() and lets them through
 * again after off().
 */
package com.branofen.SingletonClasses;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;

public class ProtectTouchEvent extends CCLayer {
	private static ProtectTouchEvent _protectTouchEvent = null;
	
	public static ProtectTouchEvent shared() {
		if (_protectTouchEvent == null) {
			_protectTouchEvent = new ProtectTouchEvent();
		}
		return _protectTouchEvent;
	}
	
	public void on() {
		this.setIsTouchEnabled(true);
	}
	
	public void off() {
		this.setIsTouchEnabled(false);
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	// 모든 터치를 가로챔
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return true;
	}
}
