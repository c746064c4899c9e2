/*
 * Full-screen pause overlay kept as one shared instance and re-added to the current scene on each
 * pause. Only in PlayGameScene and when not already paused, pauseGame attaches it at z-order 8,
 * builds a transparent black backdrop with a centred button, and sets GameInfo.isGamePause.
 * Releasing a touch on the button fades the backdrop and the button over 0.3 seconds. Then
 * _exitLayer detaches the layer, clears the flags and GameInfo.isGamePause, and resumes audio.
 */
package com.branofen.Pause;

import android.view.MotionEvent;

import com.branofen.PlayGame.PlayGameScene;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class PauseLayer extends CCLayer {
	/**
	 * Created lazily by shared and never reset here, so every caller gets this same layer.
	 */
	private static PauseLayer		_pauseLayer = null;
	
	CCSprite			_pauseBtn, _pauseBtnP;
	CCColorLayer		_bg;
	/**
	 * _isPlayActions is true while the hide fade runs and blocks the pressed look; _isPlayPause
	 * marks the layer as on screen.
	 */
	boolean			_isPlayActions, _isPlayPause;
		
	public static PauseLayer shared() {
		if (_pauseLayer ==null)
			_pauseLayer = new PauseLayer();
		
		return _pauseLayer;
	}
	
	public void pauseGame() {
		// _isPlayPause is set here and cleared by _exitLayer, so this guard blocks a second call
		// while paused.
		if (GameInfo.shared().nowScene.getClass().equals(PlayGameScene.class) && !_isPlayPause) {
			_isPlayPause = true;
			this.setIsTouchEnabled(true);
			GameInfo.shared().nowScene.addChild(this, 8);
			
			_runShowAction();
			GameInfo.shared().isGamePause = true;
		}
	}
	
	public void _loadPauseSprite() {
		// Alpha 0 means the backdrop starts fully transparent.
		_bg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0));
		addChild(_bg);
		
		_pauseBtn = CCSprite.sprite("ui_game_pause.png");
		addChild(_pauseBtn);
		_pauseBtn.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height/2));
		_pauseBtnP = CCSprite.sprite("ui_game_pause_p.png");
		addChild(_pauseBtnP);
		_pauseBtnP.setPosition(_pauseBtn.getPositionRef());
		_pauseBtnP.setVisible(false);
	}
	
	public void _removePauseSprite() {
		removeChild(_bg, true);
		removeChild(_pauseBtn, true);
		removeChild(_pauseBtnP, true);
	}
	
	/**
	 * The sprites are rebuilt on every show because _exitLayer removes them with cleanup.
	 */
	public void _runShowAction() {
		_loadPauseSprite();
		
		_isPlayActions = false;
	}
	
	public void _completeShowAction() {
		_isPlayActions = false;
		CCDirector.sharedDirector().onResume();
	}
	
	public void _runHideAction() {
		_isPlayActions = true;
		
		// There are two separate fade actions because each action drives one target; only the
		// button's sequence carries the exit callback, so _exitLayer runs once, after 0.3 seconds.
		CCAction hideAction = CCFadeTo.action(0.3f, 0);
		_bg.runAction(hideAction);
		
		CCFadeTo fadeAction = CCFadeTo.action(0.3f, 0);
		CCCallFunc completeAction = CCCallFunc.action(this, "_exitLayer");
		CCSequence sequenceAction = CCSequence.actions(fadeAction, completeAction);
		_pauseBtn.runAction(sequenceAction);
	}
	
	public void _resumeGame() {
		_runHideAction();
	}
	
	public void _exitLayer() {
		removeAllChildren(true);
		unscheduleAllSelectors();

		_removePauseSprite();
		// Clearing _isPlayPause lets the next pauseGame call show the layer again.
		_isPlayPause = false;
		_isPlayActions = false;
		GameInfo.shared().nowScene.removeChild(this, true);
		GameInfo.shared().isGamePause = false;
		AudioPlayer.sharedAudio().resumeAudio();
	}
	
	//Touch
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		// Only the press checks _isPlayActions; a release during the fade still reaches
		// _resumeGame.
		if (!_isPlayActions) {
			if (_pauseBtn.isPressed(event))
				_pauseBtn.runSpriteHandleActions(_pauseBtnP);
		}
		
		// Returns true for every press, on the button or not.
		return true;
	}
	
	public boolean ccTouchesEnded(MotionEvent event) {
		if (_pauseBtn.isReleased(event))
			_resumeGame();
		
		return true;
	}
	
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	//Clear Data
	public void _Clear() {
		// Unlike _exitLayer, this also removes the touch delegate and nulls the sprite fields; the
		// static instance still refers to this layer.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if (_bg != null) {
			_bg.removeAllChildren(true);
			_bg.unscheduleAllSelectors();
			_bg.cleanup();
			_bg = null;
		}
		if (_pauseBtn != null) {
			_pauseBtn.removeAllChildren(true);
			_pauseBtn.cleanup();
			_pauseBtn = null;
		}
		if (_pauseBtnP != null) {
			_pauseBtnP.removeAllChildren(true);
			_pauseBtnP.cleanup();
			_pauseBtnP = null;
		}
	}
}
