/*
 * Shows a rotated splash image that fades in over a black full-window background, then waits for
 * two conditions before leaving. One is a minimum display time counted from construction; the
 * other is a call to closeLoading. startLoading schedules per-frame checks of both. Once both
 * hold, the layer calls the caller-supplied method by name and removes itself from its parent.
 */
package com.branofen.Logo;

import com.branofen.SingletonClasses.GameInfo;

import java.lang.reflect.Method;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class LogoLayer extends CCLayer {

	boolean ImageChangeState = false;
	CCSprite secondLogo;
	CCColorLayer _blackBg;
	Object _target;
	String _selector;
	
	long _startTime;
	/**
	 * Minimum display time in seconds; it is compared against whole elapsed seconds in
	 * _checkLoadingTime.
	 */
	public static final float ImageChangeTime = 3.0f;  
	
	public LogoLayer(Object target, String selector){
		_blackBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255),GameInfo.shared().g_WinSize.width,GameInfo.shared().g_WinSize.height);
		addChild(_blackBg);
		
	
		secondLogo = CCSprite.sprite("Default.png");
		addChild(secondLogo);
		secondLogo.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height/2+30));
		secondLogo.setRotation(-90);
		secondLogo.setOpacity(0);
	
		setIsTouchEnabled(true);
		GameInfo.shared().g_RoomInfo._nowAudioPlayer = null;
	
		_target = target;
		_selector = selector;
		imageChange2();
		// The timer starts at construction, so any time before startLoading counts toward the
		// minimum.
		_startTime = System.currentTimeMillis();
	}
	/**
	 * Without this call neither check runs, so the layer never leaves on its own.
	 */
	public void startLoading(){
		schedule("_checkCompleteLoading");
		schedule("_checkLoadingTime");
	}
	boolean _isCompletedLoadingTime;
	public void _checkLoadingTime(float dt){
		// Integer division truncates to whole seconds before the compare, so 3999 ms gives 3 (not
		// above 3.0) and the flag is set only from 4000 ms on.
		if(((System.currentTimeMillis() - _startTime)/1000 ) > ImageChangeTime){
			_isCompletedLoadingTime = true;
		}
	}
	public void imageChange2(){

		CCEaseOut p3 = CCEaseOut.action_3(CCFadeIn.action_3(0.4f), 0.5f);
		
		secondLogo.runAction(p3);
	}
	boolean _isCompletedLoadingResurce;
	public void closeLoading(){
		_isCompletedLoadingResurce = true;
	}
	public void _exitLayer(){
		
		removeAllChildren(true);
		
		unscheduleAllSelectors();
		
		GameInfo.shared().g_System._gamePlayStart = 0;
		
		try{
			Class<?> cls = _target.getClass();
			Method method;
			// getMethod finds only a public method with no parameters; lookup or invocation
			// failures are caught below, and the layer still removes itself afterwards.
			method = cls.getMethod(_selector);
			method.invoke(_target);
		}catch(Exception e){
			
		}
		
		getParent().removeChild(this, true);
	}	
	
	public void _checkCompleteLoading(float dt){
		if(_isCompletedLoadingTime && _isCompletedLoadingResurce){
			unschedule("_checkCompleteLoading");
			unschedule("_checkLoadingTime");
			_exitLayer();
		}
	}
	public void _Clear(){
		removeAllChildren(true);
		
		unscheduleAllSelectors();

		if(secondLogo != null){
		secondLogo.removeAllChildren(true);
		secondLogo.cleanup();
		}
		
		if(_blackBg != null){
			_blackBg.removeAllChildren(true);
			_blackBg.unscheduleAllSelectors();
			_blackBg.cleanup();
			_blackBg = null;
		}
	}

}
