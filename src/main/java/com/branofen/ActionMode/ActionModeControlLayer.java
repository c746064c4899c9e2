/*
 * Dims the screen while a success or failure animation plays and reports the outcome to callers by
 * reflection. The constructor hides the game UI and fades a window-sized black layer to alpha 150.
 * runSuccessActions or runFaildActions then add a result animation layer that calls back here by
 * method name. After success, closeAction restores the game UI and fades the backdrop out over one
 * second, and _exitLayer passes the result to cTarget's cSelector. After failure the backdrop
 * stays and the show-menu selector is called instead.
 */
package com.branofen.ActionMode;

import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;

import java.lang.reflect.Method;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class ActionModeControlLayer extends CCLayer{
	boolean			isModeMenu;
	String 			cSelector;
	Object 			cTarget;
	CCColorLayer 	_actBg;
	/**
	 * Handed to cSelector by _exitLayer; only _completeSuccessAction sets it, to 1, so it is 0
	 * otherwise.
	 */
	int 			_isSuccess = 0;
	boolean 		_isCreateClose, _isCreateHands, _isCreateRetry;
	boolean isActionPlay;

	public static final int MiniGame_Order_Sprite = 0;
	/**
	 * Result animation layers go at z-order 99, above the backdrop added at the default order.
	 */
	public static final int MiniGame_Order_Menu = 99;
	
	Object showMenuTarget;
	String showMenuSelector;
	Object hideMenuTarget;
	String hideMenuSelector;
	
	SuccessActionLayer _successAction;
	FailedActionLayer _failedAction;
	
	CCSprite failedLightSprite;
	CCSprite failedMainSprite;
	CCSprite failedTextSprite;
	CCSprite successArrowSprite;
	CCSprite successLightSprite;
	CCSprite successMainSprite;
	CCSprite successTextSprite;
	
	public ActionModeControlLayer(){
		_actBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		this.addChild(_actBg);
		
		_loadActionMoveMenu();
	}
	
	public static final CGPoint RESULT_CENTER(){return CGPoint.ccp(60.f, -30.f);}
	public static final CGPoint RESULT_TOPLEFT(){return CGPoint.ccp(0, 0);}
	
	/**
	 * The success layer calls _completeSuccessAction by name when its animation ends.
	 */
	public void runSuccessActions(CGPoint _pivot){
		isActionPlay = true;
		_successAction = SuccessActionLayer.makeSuccessAction(this, "_completeSuccessAction");
		this.addChild(_successAction, MiniGame_Order_Menu);
		_successAction.runSuccessAction(_pivot);
	}
	
	public void _completeSuccessAction() {
		_isSuccess = 1;
		closeAction();
	}
	
	public void runFaildActions(CGPoint _pivot){
		isActionPlay = true;
		_failedAction = FailedActionLayer.makeFailedAction(this, "_completeFailedAction");
		this.addChild(_failedAction, MiniGame_Order_Menu);
		_failedAction.runFailedAction(_pivot);		
	}
	
	/**
	 * The dim backdrop stays; the show-menu selector is invoked with no arguments, and any
	 * reflection failure, including an unset target, is caught and ignored.
	 */
	public void _completeFailedAction(){
		isActionPlay = false;
		try {
			Class<?> prefrence2 = showMenuTarget.getClass();
			Method m2 = prefrence2.getMethod(showMenuSelector);
			m2.invoke(showMenuTarget);
		} catch (Exception e) {
		}		
		this.removeChild(_failedAction, true);		
	}
	
	/**
	 * Invokes only the hide-menu selector; the backdrop and this layer stay.
	 */
	public void retryAction(){
		try {
			Class<?> prefrence2 = hideMenuTarget.getClass();
			Method m2 = prefrence2.getMethod(hideMenuSelector);
			m2.invoke(hideMenuTarget);
		} catch (Exception e) {
		}		
	}
	
	/**
	 * The result callback waits for the one-second backdrop fade, since _exitLayer runs only at
	 * the end of that sequence.
	 */
	public void closeAction(){
		GameUIManager.shared().viewGameUI();
		this.removeChild(_successAction, true);
		
		try {
			Class<?> prefrence2 = hideMenuTarget.getClass();
			Method m2 = prefrence2.getMethod(hideMenuSelector);
			m2.invoke(hideMenuTarget);
		} catch (Exception e) {
		}		
		
		CCFadeTo action1 = CCFadeTo.action(1.0f, 0);
		CCCallFunc action2 = CCCallFunc.action(this, "_exitLayer");
		
		CCSequence allActions = CCSequence.actions(action1, action2);
		_actBg.runAction(allActions);		
	}
	
	public void _loadActionMoveMenu(){
		_actModeOpenAction();
	}
	
	public void _actModeOpenAction(){
		GameUIManager.shared().hideGameUI();
		
		_actBg.runAction(CCFadeTo.action(1.0f, 150));
	}
	
	/**
	 * Clears the layer first, then calls cSelector on cTarget with _isSuccess; getMethod sees only
	 * public methods, so the callback must be public and take one int.
	 */
	public void _exitLayer(){
		_Clear();
		
		try {
			Class<?> prefrence2 = cTarget.getClass();
			Class<?>[] cParam = {Integer.TYPE};
			Object oParam[] = {_isSuccess};
			Method m2 = prefrence2.getMethod(cSelector, cParam);
			m2.invoke(cTarget, oParam);
		} catch (Exception e) {
		}		
	}

	/**
	 * Removes all children and schedules, then releases each sprite field and both result layers,
	 * nulling them; fields already null are skipped.
	 */
	public void _Clear(){
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if(failedLightSprite != null){
			failedLightSprite.removeAllChildren(true);
			failedLightSprite.cleanup();
			failedLightSprite = null;
		}		
		
		if(failedMainSprite != null){
			failedMainSprite.removeAllChildren(true);
			failedMainSprite.cleanup();
			failedMainSprite = null;
		}		
		
		if(failedTextSprite != null){
			failedTextSprite.removeAllChildren(true);
			failedTextSprite.cleanup();
			failedTextSprite = null;
		}		
		
		if(successLightSprite != null){
			successLightSprite.removeAllChildren(true);
			successLightSprite.cleanup();
			successLightSprite = null;
		}		
		
		if(successMainSprite != null){
			successMainSprite.removeAllChildren(true);
			successMainSprite.cleanup();
			successMainSprite = null;
		}		
		
		if(successTextSprite != null){
			successTextSprite.removeAllChildren(true);
			successTextSprite.cleanup();
			successTextSprite = null;
		}		
		
		if(successArrowSprite != null){
			successArrowSprite.removeAllChildren(true);
			successArrowSprite.cleanup();
			successArrowSprite = null;
		}		
		
		if(_actBg != null){
			_actBg.removeAllChildren(true);
			_actBg.cleanup();
			_actBg = null;
		}		
		
		if(_successAction != null){
			_successAction._Clear();
			_successAction = null;			
		}
		
		if(_failedAction != null){
			_failedAction._Clear();
			_failedAction = null;			
		}
	}
}
