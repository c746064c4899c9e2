/*
 * Shows a game-over window over the running game and sends the player either to the main menu or
 * into a retry of the current room. The constructor builds a red backdrop that starts fully
 * transparent and a window holding two buttons, hides the game UI, then chains actions: backdrop
 * fade, window fade-in, then _completeOpenAction. _isPlayingAction blocks touches while an open or
 * close animation runs. A release on OK sets _isReplaceMainMenu before _exitLayer, which reads
 * that flag to pick the next scene. _closeGameOver runs the reverse chain and also ends in
 * _exitLayer.
 */
package com.branofen.OtherAction;

import android.view.MotionEvent;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class GameOverLayer extends CCLayer{
	/**
	 * _ok and _retry are the visible buttons; _okP and _retryP are hidden pressed-state sprites at
	 * the same positions, handed to runSpriteHandleActions when a touch begins.
	 */
	CCSprite _ok, _okP, _retry, _retryP, _bg;	
	CCColorLayer _outBg;
	/**
	 * _isPlayingAction is set from the start of the open chain until _completeOpenAction, and
	 * again from _closeGameOver on. _isReplaceMainMenu stays false unless OK is released, which
	 * makes _exitLayer retry the room.
	 */
	boolean		_isPlayingAction, _isReplaceMainMenu;
	
	public GameOverLayer() {

		setIsTouchEnabled(true);

		_loadGameOverSprite();

		_openGameOver(); 
	}
	
	private void _loadGameOverSprite() {
		// 画像ロード

		_outBg = CCColorLayer.node(ccColor4B.ccc4(255, 0, 0, 0), GameInfo.shared().g_WinSize.width,GameInfo.shared().g_WinSize.height);
		addChild(_outBg);
		
		_bg = CCSprite.sprite("gameover_bg.png");
		addChild(_bg);
		// The window is centred horizontally and raised 35 units above the vertical centre.
		_bg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2 + 35));
		_bg.setOpacity(0);
		
		_ok = CCSprite.sprite("gameover_ok.png");
		_bg.addChild(_ok);
		// The x term reduces to bgWidth/2 + 5 - 40 = bgWidth/2 - 35, so OK sits left of the
		// window's centre line; with a 300-wide window, x = 115.
		_ok.setPosition(DeviceCoordinate.shared().convertPosition(_bg, 
				CGPoint.ccp(_bg.getContentSizeRef().width / 2f - _ok.getContentSizeRef().width / 2f + (_ok.getContentSizeRef().width / 2 + 5) - 40, 46),
						_ok, 0));
		// Buttons start invisible and fade in together with the window.
		_ok.setOpacity(0);
		_okP = CCSprite.sprite("gameover_ok_p.png");
		_bg.addChild(_okP);
		_okP.setPosition(_ok.getPositionRef());
		_okP.setVisible(false);
		
		_retry = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry"));
		_bg.addChild(_retry);
		// This x term reduces to bgWidth/2 - retryWidth - 15, using iphoneSize rather than content
		// size; for a 300-wide window and an 80-wide button, x = 55.
		_retry.setPosition(DeviceCoordinate.shared().convertPosition(_bg, 
				CGPoint.ccp(_bg.iphoneSize().width / 2f - _retry.iphoneSize().width / 2f - (_retry.iphoneSize().width / 2 + 5) -10, 46),
						_retry, 0));
		_retry.setOpacity(0);
		_retryP = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry_p"));
		_bg.addChild(_retryP);
		_retryP.setPosition(_retry.getPositionRef());
		_retryP.setVisible(false);
		// Scaling the window also scales the four button sprites, because they are its children.
		_bg.setScale(1.6f);
	}
	
	private void _openGameOver() {
		
		// The game UI stays hidden until _completeCloseAction calls viewGameUI.
		GameUIManager.shared().hideGameUI();
		
		_runOutBgAction();//ウインドウ表示アクション
	}
	
	private void _runOutBgAction() {
		// The flag is raised before any animation starts, so no touch is accepted until
		// _completeOpenAction clears it.
		_isPlayingAction = true;
		SoundPlayer.sharedSound().playSoundWithFile("snd_f07");
		// The backdrop fades to opacity 80 of 255 over 1 s. CCCallFunc then calls
		// _runShowWindowAction by name, so that method must stay public with that exact name.
		CCFadeTo action1 = CCFadeTo.action(1f,80);
		CCCallFunc action2= CCCallFunc.action(this, "_runShowWindowAction");
		CCSequence allActions = CCSequence.actions(action1, action2);
		_outBg.runAction(allActions);
	}
	
	public void _runShowWindowAction() {
		
		// A new action object is built for each sprite, because a running cocos2d action is bound
		// to a single target.
		CCAction allActions = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f); 
		_retry.runAction(allActions);
		allActions = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f); 
		_ok.runAction(allActions);
		// All three fades last 0.5 s, so only the window's fade carries the completion callback.
		CCEaseOut action11 = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f); 
		CCCallFunc action2= CCCallFunc.action(this, "_completeOpenAction");
		allActions = CCSequence.actions(action11, action2);
		_bg.runAction(allActions);
	
	}//ウインドウ表示アクション
	
	public void _completeOpenAction() {
		_isPlayingAction = false;
	}
	
	/**
	 * Close path: touches are blocked, the window fades out, then the backdrop fades out, then the
	 * UI is restored and the layer exits.
	 */
	public void _closeGameOver() {
		
		_isPlayingAction = true;
		_runHideWindowAction();//ウインドウ隠すアクション
	}
	
	private void _runHideWindowAction() {
		CCAction allActions = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f); 
		_retry.runAction(allActions);
		allActions = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f); 
		_ok.runAction(allActions);
		CCEaseOut action11 = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f); 
		// The backdrop fade is chained after the window fade, so both never fade out at the same
		// time.
		CCCallFunc action2= CCCallFunc.action(this, "_runHideOutBgAction");
		allActions = CCSequence.actions(action11, action2);
		_bg.runAction(allActions);
	}//ウインドウ隠すアクション
	
	public void _runHideOutBgAction(){
		CCFadeTo action1 = CCFadeTo.action(0.5f,0);
		CCCallFunc action2= CCCallFunc.action(this, "_completeCloseAction");
		CCSequence allActions = CCSequence.actions(action1, action2);
		_outBg.runAction(allActions);
	}
	
	public void _completeCloseAction() {
		// This restores the UI that _openGameOver hid; on the direct button path, _exitLayer is
		// reached without this call.
		GameUIManager.shared().viewGameUI();
		
		_exitLayer();
	}
	
	private void _exitLayer() {
		removeAllChildren(true);
		unscheduleAllSelectors();

		
		// OK leads to the main menu for the episode derived from the current room; otherwise the
		// current room is retried.
		if(_isReplaceMainMenu) {
			GameInfo.shared().replaceMainMenuScene(GameInfo.shared().reChangeEpisode(GameInfo.shared().g_RoomInfo.episode));
		}
		else {
			GameInfo.shared().retryNowRoom();
		}

		
	}
	
	@Override
	public void registerWithTouchDispatcher() {
	CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

	// OK is tested first, so a touch that hits both buttons only presses OK.
	if(!_isPlayingAction) {
		
		if (_ok.isPressed1(event)) {
			_ok.runSpriteHandleActions(_okP);
		}

		else if (_retry.isPressed1(event)) {
			_retry.runSpriteHandleActions(_retryP);
		}
	}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
	return true;
	}

	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
	
		if(!_isPlayingAction) {

			// The flag must be set before _exitLayer runs, because _exitLayer reads it to choose
			// the destination.
			if (_ok.isReleased1(event)) {
				_isReplaceMainMenu = true;
				_exitLayer();
			}
			else if (_retry.isReleased1(event)) {
				_exitLayer();
			}
		}
	return	true;
	}

	/**
	 * Unregisters the touch delegate, then releases each sprite. Nulling each field makes a
	 * repeated call skip blocks that were already done.
	 */
	public void _Clear() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if(_outBg != null) {
			_outBg.removeAllChildren(true);
			_outBg.unscheduleAllSelectors();
			_outBg.cleanup(); 
			_outBg = null;
		}
		if(_bg != null) {
			_bg.removeAllChildren(true);
			_bg.cleanup();
			_bg =null;
		}
		if(_ok != null) {
			_ok.removeAllChildren(true);
			_ok.cleanup();
			_ok = null;
		}
		if(_okP != null) {
			_okP.removeAllChildren(true);
			_okP.cleanup();
			_okP = null;
		}
		if(_retry != null) {
			_retry.removeAllChildren(true);
			_retry.cleanup();
			_retry = null;
		}
		if(_retryP != null) {
			_retryP.removeAllChildren(true);
			_retryP.cleanup();
			_retryP = null;
		}
	}
	
}
