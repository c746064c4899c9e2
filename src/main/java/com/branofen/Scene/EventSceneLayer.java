/*
 * Plays one scripted dialogue scene over the room and then ends its event. runEvent dims the room
 * with a black layer, slides a skip button in, hides the game UI, loads the scene data for the
 * numeric scene name and hands display to an episode-specific layer. When that layer reports its
 * opening is done, the dialogs are fed to it one by one by sequence number, advanced by taps. When
 * the script runs out or skip is released, the episode layer closes first, then this layer fades
 * out. Only after the fade does _exitLayer restore the default music, grant any achievement, tear
 * down and complete the event.
 */
package com.branofen.Scene;

import android.view.MotionEvent;

import com.branofen.Achievement.GameAchievement;
import com.branofen.Database.DataControl;
import com.branofen.Database.SceneData;
import com.branofen.Database.SceneDialogData;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class EventSceneLayer extends EventControl {

	/**
	 * Scene number parsed from the scene name in runEvent; _checkAchievement switches on it after
	 * the scene has closed.
	 */
	int _sceneID;
	/**
	 * Sequence number of the next dialog to show; it starts at 1 and rises by one per shown
	 * dialog, so a scene's dialogs must be numbered 1, 2, 3 and so on with no gaps.
	 */
	int _sceneStep;
	EventScene _eventScene;
	/**
	 * True while the open or close transition runs, and touch input is ignored then; it turns
	 * false only when the opening completes and turns true again once closing starts.
	 */
	boolean _isPlayAction;

	SceneData _sceneData;

	CCColorLayer _sceneBg;

	CCSprite _skip;
	CCSprite _skipP;
	
	/**
	 * Off-screen spot right of the window: x is window width plus half the sprite width plus 25,
	 * so a 480-wide window and a 100-wide sprite give 555; y puts the sprite's top edge at the
	 * window top. It reads _skip, so it must not be called after _Clear.
	 */
	public final CGPoint HIDE_SKIP_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width + _skip.getContentSizeRef().width/2 + 25.0f, GameInfo.shared().g_WinSize.height - (_skip.getContentSizeRef().height/2));
	}

	/**
	 * On-screen spot with the same y: x is pulled in by half the sprite width and a device-scaled
	 * 5-point margin, then shifted by the same 25, so 480 and 100 give 455 minus the scaled
	 * margin.
	 */
	public final CGPoint VIEW_SKIP_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width - _skip.getContentSizeRef().width/2 - DeviceCoordinate.MJConvertPoint(5.0f) + 25.0f, GameInfo.shared().g_WinSize.height - (_skip.getContentSizeRef().height/2));
	}

	// 構造及び初期化
	public EventSceneLayer() {
		// With touch enabled, the layer signs up through registerWithTouchDispatcher below.
		setIsTouchEnabled(true);

	// **************************************************
	// イベント用共通部品
	// **************************************************

		_sceneBg = CCColorLayer.node(ccColor4B.ccc4(0,0,0,255), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		this.addChild(_sceneBg);
		// The dimming layer starts fully transparent; _openSceneAction fades it to 100 of 255.
		_sceneBg.setOpacity(0);

		_skip = CCSprite.sprite("dia_skip.png");
		this.addChild(_skip);
		_skip.setPosition(HIDE_SKIP_POS());

		_skipP = CCSprite.sprite("dia_skip_p.png");
		this.addChild(_skipP);
		// The pressed image sits on the normal one, hidden; both get the same move actions on open
		// and close, so they stay aligned.
		_skipP.setPosition(_skip.getPositionRef());
		_skipP.setVisible(false);
	}

	@Override
	public void runEvent(Object _targetListener, String _targetSelector, int _eventID, String _sceneName) {
	super.runEvent(_targetListener, _targetSelector, _eventID, _sceneName);

		_openSceneAction();

		// The scene name must be a decimal number such as "26", or parseInt throws.
		_sceneID = Integer.parseInt(_sceneName);
		_sceneData = DataControl.shared().getSceneData(_sceneID);

		switch (GameInfo.shared().g_RoomInfo.episode) {
			// Episodes 0 and 5 both use the episode-5 layer.
			case 0:
			case 5:
			_eventScene = new EventSceneEp5Layer();
			break;

			case 1:
			_eventScene = new EventSceneEp1Layer();
			break;

			case 2:
			_eventScene = new EventSceneEp2Layer();
			break;

			case 3:
			_eventScene = new EventSceneEp3Layer();
			break;

			case 4:
			_eventScene = new EventSceneEp4Layer();
			break;

			case 6:
			_eventScene = new EventSceneEp6Layer();
			break;
		}

		// Touches stay blocked until the episode layer calls _completeEventSceneOpenAction on this
		// object by name.
		_isPlayAction = true;
		addChild((CCNode) _eventScene);
		_eventScene.setCharactorView(_sceneData.existCharactor);
		_eventScene.openEventScene(this, "_completeEventSceneOpenAction");

		// The first dialog fetched is the one whose sequence is 1.
		_sceneStep = 1;
	}

	// **************************************************
	// イベント表示アクション
	// **************************************************

	// イベント表示アクション
	private void _openSceneAction() {
		// The background dims over 1 second while both skip sprites slide in over 0.5 seconds with
		// an ease-in rate of 0.25.
		_sceneBg.runAction(CCFadeTo.action(1.0f, 100));
		CCEaseIn ease1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_SKIP_POS()), 0.25f);
		_skip.runAction(ease1);
		ease1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_SKIP_POS()), 0.25f);
		_skipP.runAction(ease1);

		GameUIManager.shared().hideGameUI();
	}

	// 閉じる
	private void _closeSceneAction() {
		GameUIManager.shared().viewGameUI();
		CCEaseIn ease1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_SKIP_POS()), 0.25f);
		_skip.runAction(ease1);
		ease1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_SKIP_POS()), 0.25f);
		_skipP.runAction(ease1);
		// The close mirrors the open: UI back, skip sprites out, background back to transparent.
		CCFadeTo fade = CCFadeTo.action(1.0f, 0);
		CCCallFunc call = CCCallFunc.action(this, "_exitLayer");
		// The fade comes before the callback, so _exitLayer, and with it the end of the event,
		// waits until the background has fully faded.
		CCSequence sequence = CCSequence.actions(fade, call);
		_sceneBg.runAction(sequence);
	}

	// イベントシーンオープン完了
	public void _completeEventSceneOpenAction() {
		// From here taps can advance dialogs or use skip.
		_isPlayAction = false;

		_nextSceneDialog();
	}

	// 表示会話の更新
	private void _nextSceneDialog() {
		SceneDialogData sDialog = _getSceneDialog(_sceneStep);

		// Each dialog may start background music, an effect sound, vibration and a room shake
		// before its text shows; empty sound names skip playback, and both name fields must be
		// non-null for length() to work.
		if (sDialog != null) {
			if (sDialog.bgSound.length() > 0) {
				AudioPlayer.sharedAudio().playAudioWithFileName(sDialog.bgSound);
			}
			if (sDialog.effectSound.length() > 0) {
				SoundPlayer.sharedSound().playSoundWithFile(sDialog.effectSound);
			}
			if (sDialog.isVibrator) {
				SoundPlayer.sharedSound().playVibrator();
			}
			if (sDialog.isShake) {
				SpriteManager.shared().shakeRoomBg(0);
			}

			_eventScene.playEventScene(sDialog.dialog, sDialog.isViewCharactor);
			_sceneStep++;
		} else {
			// No dialog with the current sequence means the script has ended, so closing starts.
			_closeAction();
		}
	}

	// 次のシーン会話の取得
	private SceneDialogData _getSceneDialog(int seq) {
		SceneDialogData sData = null;

		// Searches by the sequence field, not list position, so list order does not matter; with
		// duplicate sequences the first in the list wins, and an empty list returns null at once.
		for (int ii=0; ii<_sceneData.sDialogList.size(); ii++) {
			sData = _sceneData.sDialogList.get(ii);

			if (seq == sData.sequence) {
				return sData;
			}
		}
		return null;
	}

	// シーン閉じる
	private void _closeAction() {
		// Touches stay blocked from here to teardown, whether closing came from skip or from the
		// end of the script.
		_isPlayAction = true;

		_eventScene.closeEventScene(this, "_completeEventSceneCloseAction");
	}

	// イベントシーンクローズ完了
	public void _completeEventSceneCloseAction() {
		_closeSceneAction();
	}

	public void _exitLayer() {
		// Restarts the room's default music after the scene's own tracks; playAudio also checks
		// the BGM setting.
		if (DataControl.shared().defSound != null) {
			AudioPlayer.sharedAudio().playAudio();
		}

		// Achievements are checked before _Clear, which keeps _sceneID; completeEvent runs last,
		// after every child has been removed.
		_checkAchievement();

		_Clear();
		super.completeEvent();
	}

	public void _checkAchievement() {
		// Only the scene numbers listed here create a GameAchievement, each with its own number,
		// so finishing scene 26 creates GameAchievement(20); other scenes create none.
		switch (_sceneID) {
			case	7:
				new GameAchievement(22);
			break;

			case	16:
				new GameAchievement(24);
			break;

			case	26:
				new GameAchievement(20);
			break;

			case	34:
				new GameAchievement(16);
			break;

			case	38:
				new GameAchievement(17);
			break;

			case	45:
				new GameAchievement(19);
			break;

			case	49:
				new GameAchievement(21);
			break;

			case	57:
				new GameAchievement(23);
			break;

			case	62:
				new GameAchievement(25);
			break;

			case	71:
				new GameAchievement(26);
			break;

			case	77:
				new GameAchievement(27);
			break;

			case	86:
				new GameAchievement(28);
			break;

			case	98:
				new GameAchievement(18);
			break;

			case	111:
				new GameAchievement(29);
			break;

			case	120:
				new GameAchievement(30);
			break;
		}
	}

	// **************************************************
	// イベントシーンタッチ
	// **************************************************

	@Override
	public void registerWithTouchDispatcher(){
		// Registers as a standard multi-touch delegate at priority 0, matching the ccTouches
		// handlers below; _Clear removes it again.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event){
		// Touch-down only runs the pressed look; skip itself acts on release in ccTouchesEnded.
		if (_isPlayAction == false) {
			if (_skip.isPressed(event)) {
				_skip.runSpriteHandleActions(_skipP);
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event){
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event){
		if (_isPlayAction == true) {
			return false;
		}

		// Releasing on skip jumps straight to closing and drops any remaining dialogs.
		if (_skip.isReleased(event)) {
			_closeAction();
			return true;
		}

		SoundPlayer.sharedSound().playSoundWithFile("snd_f11");
		// Any other release plays a tap sound; the episode layer decides through nextDialogActions
		// whether the current dialog is done, and only then is the next one loaded.
		if (_eventScene.nextDialogActions()) {
			_nextSceneDialog();
		}

		return true;
	}

	// クリア
	@Override
	public void _Clear() {
		// Each block checks for null, so _Clear can run more than once; _sceneBg also has its
		// scheduled selectors stopped before cleanup.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

		if (_skip != null) {
			this.removeChild(_skip, true);
			_skip.removeAllChildren(true);
			_skip.cleanup();
			_skip = null;
		}

		if (_skipP != null) {
			this.removeChild(_skipP, true);
			_skipP.removeAllChildren(true);
			_skipP.cleanup();
			_skipP = null;
		}

		if (_sceneBg != null) {
			this.removeChild(_sceneBg, true);
			_sceneBg.removeAllChildren(true);
			_sceneBg.unscheduleAllSelectors();
			_sceneBg.cleanup();
			_sceneBg = null;
		}

		if (_eventScene != null) {
			// Only the reference to the episode layer is dropped here; it is not removed from this
			// node.
			_eventScene = null;
		}

		if (_sceneData != null) {
			_sceneData = null;
		}
	}
}
