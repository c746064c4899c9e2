/*
 * Shows a pause button that slides between a spot just past the right screen edge and the
 * top-right corner. A pressed-look sprite makes the same moves beside it. A touch that ends on the
 * button calls pause. Only in PlayGameScene and when not already paused, pause stops the
 * DirectionManager animation, puts a SystemMenuLayer on the scene at z-order 8 with its main menu
 * open, and slides the button away. The show slide and the hide slide each have a busy flag,
 * cleared by a callback when the pressed sprite's move ends, so repeating a call while its slide
 * runs does nothing.
 */
package com.branofen.Pause;

import android.view.MotionEvent;

import com.branofen.Direction.DirectionManager;
import com.branofen.PlayGame.PlayGameScene;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.System.SystemMenuLayer;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class GamePauseLayer extends CCLayer implements GamePauseControl {
	/**
	 * Normal and pressed-look button sprites; the pressed one starts hidden at the normal one's
	 * position and is sent to the same targets.
	 */
	CCSprite				_gamePause, _gamePauseP;
	/**
	 * Busy flags for the two slides, plus whether pause has opened the menu and resume has not yet
	 * been called.
	 */
	boolean				_isPlayViewAction, _isPlayHideAction, _isPause;
	
	/**
	 * Puts the sprite's left edge on the right screen edge and its top edge on the top edge, so it
	 * sits just off-screen: a 480x320 window and a 60x40 sprite give (510, 300).
	 */
	public CGPoint HIDE_PAUSE_POS() { 
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width + _gamePause.getContentSizeRef().width / 2, GameInfo.shared().g_WinSize.height - _gamePause.getContentSizeRef().height / 2); }
	/**
	 * Same height as the hidden spot, but 10 units further right than flush, so part of the button
	 * stays past the edge: 480 - 30 + 10 = 460 in the example above.
	 */
	public CGPoint VIEW_PAUSE_POS() { 
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width - _gamePause.getContentSizeRef().width / 2 + 10, GameInfo.shared().g_WinSize.height - _gamePause.getContentSizeRef().height / 2); }
	
	public GamePauseLayer() {
		this.setIsTouchEnabled(true);
		
		_gamePause = CCSprite.sprite("ui_pause.png");
		addChild(_gamePause);
		_gamePause.setPosition(HIDE_PAUSE_POS());
		
		_gamePauseP = CCSprite.sprite("ui_pause_p.png");
		addChild(_gamePauseP);
		_gamePauseP.setPosition(_gamePause.getPositionRef());
		_gamePauseP.setVisible(false);
	}
	
	public void viewGamePause() {
		if (!_isPlayViewAction) {
			_isPlayViewAction = true;
			CCEaseIn moveAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_PAUSE_POS()), 0.25f);
			_gamePause.runAction(moveAction);
			
			// The second sprite gets its own action object because a running action drives one
			// target.
			moveAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_PAUSE_POS()), 0.25f);
			// The callback is looked up by its name string, so _completeViewGamePause must stay
			// public and keep this exact name.
			CCCallFunc completeAction = CCCallFunc.action(this, "_completeViewGamePause");
			CCSequence sequenceAction = CCSequence.actions(moveAction, completeAction);
			_gamePauseP.runAction(sequenceAction);
		}
	}
	
	public void _completeViewGamePause() {
		_isPlayViewAction = false;
	}
	
	public void hideGamePause() {
		if (!_isPlayHideAction) {
			_isPlayHideAction = true;
			CCEaseIn moveAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_PAUSE_POS()), 0.25f);
			_gamePause.runAction(moveAction);
			
			moveAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_PAUSE_POS()), 0.25f);
			CCCallFunc completeAction = CCCallFunc.action(this, "_completeHideGamePause");
			CCSequence sequenceAction = CCSequence.actions(moveAction, completeAction);
			_gamePauseP.runAction(sequenceAction);
		}
	}
	
	public void _completeHideGamePause() {
		_isPlayHideAction = false;
	}
	
	public void pause() {
		if (GameInfo.shared().nowScene.getClass().equals(PlayGameScene.class) && !_isPause) {
			DirectionManager.shared().stopAnimate();
			SystemMenuLayer systemMenu = new SystemMenuLayer();
			GameInfo.shared().nowScene.addChild(systemMenu, 8);
			systemMenu.openSystemMenu(SystemMenuLayer.SYSTEM_MAIN);
			hideGamePause();
			_isPause = true;
		}
	}
	
	public void resume() {
		_isPause = false;
	}
	
	/**
	 * Opens the same menu as pause but skips the scene check, the animation stop and the paused
	 * flag, so each call adds another SystemMenuLayer.
	 */
	public void backKeyEvent() {
		SystemMenuLayer systemMenu = new SystemMenuLayer();
		GameInfo.shared().nowScene.addChild(systemMenu, 8);
		systemMenu.openSystemMenu(SystemMenuLayer.SYSTEM_MAIN);
		hideGamePause();
	}
	
	public void registerWithTouchDispatcher() {
		// Registers at priority 0 in the shared dispatcher; _Clear removes this delegate.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean touched = false;
		if (_gamePause.isPressed(event)) {
			_gamePause.runSpriteHandleActions(_gamePauseP);
			touched = true;
		}
		// True only when the press lands on the normal button sprite.
		return touched;
	}
	
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean touched = false;
		if (_gamePause.isReleased(event)) {
			touched = true;
			pause();
		}
		return touched;
	}

	/**
	 * Afterwards both sprite fields are null, so no other method here may run; even the two
	 * position methods read the sprite's size.
	 */
	public void _Clear() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		unscheduleAllSelectors();
		if (_gamePause != null) {
			_gamePause.removeAllChildren(true);
			_gamePause.cleanup();
			_gamePause = null;
		}
		if (_gamePauseP != null) {
			_gamePauseP.removeAllChildren(true);
			_gamePauseP = null;
		}
	}
}
