/*
 * Runs a direction-cutting minigame: a per-level list of directions is read from a text asset,
 * previewed as flashing arrows with an info slot per step, and then the player must swipe each
 * direction in order. loadActionMode builds the sprites and the play list, runActionMode starts a
 * preview scheduled every 0.7 seconds, and _cutStartAction plays the guide animation before
 * clearing isActionPlay so touches count. Each touch stroke is sampled every CHECK_ANGLE_LENGTH
 * points and compared with the expected direction via _checkAngle. On release, _successAction
 * advances _actionStep and calls completeActionMode after the last step; _failedAction ends play
 * until retryActionMode resets the state.
 */
package com.branofen.ActionMode;

import android.content.res.AssetManager;
import android.view.MotionEvent;

import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class ActionModeCutLayer extends ActionModeControlLayer implements ActionMode {

	/** 가이드 라인 */
	CCSprite startSprite1;
	/**
	 * Lower half of the guide image; _initCutMode sets it and the upper half just below and above
	 * the window centre, and _cutStartAction sweeps them apart.
	 */
	CCSprite startSprite2;
	CCSprite successSprite;
	CCSprite failedSprite;
	
	/** define few constant */
	public static final int MAX_CUT_SPRITE = 8;
	/**
	 * Sizes playList, so a level line can hold at most this many entries.
	 */
	public static final int MAX_CUT_LIST = 10;
	/**
	 * Compared with elapsed time in tenths of a second in _checkCutTime, so 10 gives each stroke
	 * one second.
	 */
	public static final float MAX_CUT_TIME = 10;
	/**
	 * Minimum distance in points between two sampled stroke points before the direction is
	 * checked.
	 */
	public static final int CHECK_ANGLE_LENGTH = 50;
	/**
	 * Accumulated sampled distance a stroke needs before it can be latched as the right direction.
	 */
	public static final int CHECK_SUCCESS_RANGE = 150;
	
	/**
	 * Minimum cosine between the stroke segment and the expected direction; 0.9 allows roughly 26
	 * degrees of deviation.
	 */
	public static final float CUT_ERROR_RANGE = 0.9f;
	public static final int LEFTUP_TO_RIGHTDOWN = 0;
	public static final int RIGHTDOWN_TO_LEFTUP = 1;
	public static final int RIGHTUP_TO_LEFTDOWN = 2;
	public static final int LEFTDOWN_TO_RIGHTUP = 3;	
	public static final int LEFT_TO_RIGHT = 4;
	public static final int RIGHT_TO_LEFT = 5;
	public static final int UP_TO_DOWN = 6;
	public static final int DOWN_TO_UP = 7;
	/**
	 * The ARROW_* values are what playList stores: each one selects the arrow sprite with the same
	 * index and the matching case in _checkAngle.
	 */
	public static final int ARROW_LEFT = 0;
	public static final int ARROW_LEFTUP = 1;
	public static final int ARROW_UP = 2;
	public static final int ARROW_RIGHTUP = 3;
	public static final int ARROW_RIGHT = 4;
	public static final int ARROW_RIGHTDOWN = 5;
	public static final int ARROW_DOWN = 6;
	public static final int ARROW_LEFTDOWN = 7;
	
	/** define array */
	ArrayList _cutArray;
	ArrayList _infoArray;
	ArrayList _arrowArray;
	int[] playList = new int[MAX_CUT_LIST];
	/**
	 * Arrow sprite i is rotated by cutAngle[i], that is 45 degrees times its index.
	 */
	int cutAngle[] = new int[]{
			0,45,90,135,180,225,270,315
	};
	/** define variables */
	CGPoint _touchPoint;
	/**
	 * During the preview this is the info slot being revealed; during play it is the index of the
	 * cut being judged.
	 */
	int _actionStep;
	int _playActionLevel;
	/**
	 * Index of the last play list entry, not a count: a line of three values gives 2.
	 */
	int _maxPlaylist;
	float _moveLength;
	float _totalMoveLength;
	KnifeHandle _knifeHandle;
	
	/**
	 * Wall-clock start of the current stroke in milliseconds, read by _checkCutTime.
	 */
	long _startTime;
	/** for status checking variables */
	boolean _isWrongDirection;
	boolean _isRightDirection;
	/**
	 * True while a stroke is in progress and not yet judged; both the timer and touch release
	 * judge only when it is set.
	 */
	boolean _isSlice;
	/**
	 * Set once all cuts are done; ccTouchesBegan then ignores new strokes.
	 */
	boolean _isCompleteMode;
	boolean _isPlayCutMode;
	public CCSprite CUT_SPR (int idx) {
		return (CCSprite)_cutArray.get(idx);
	}
	public CCSprite INFO_SPR (int idx) {
		return (CCSprite)_infoArray.get(idx);
	}
	public CCSprite ARROW_SPR (int idx) {
		return (CCSprite)_arrowArray.get(idx);
	}
	public CGPoint INFO_POS(int idx) {
		// Slots are 41 units apart along the bottom, so idx 2 gives (119, 17) before device
		// conversion.
		return CGPoint.ccp(37+idx*41,17);
	}
	public CGPoint CUT_POS(int idx) {
		return CGPoint.ccp(INFO_POS(idx).x+5,INFO_POS(idx).y);
	}
	/**
	 * Touch input must be enabled for registerWithTouchDispatcher to take effect.
	 */
	public ActionModeCutLayer () {
		this.setIsTouchEnabled(true);
	}
	
	@Override
	public void loadActionMode (int actionLevel) {
		_cutArray = new ArrayList();
		_infoArray = new ArrayList();
		_arrowArray = new ArrayList();
		
		_playActionLevel = actionLevel;
		
		// 컷팅 가이드 화살표 생성
		_createCutArrow();
		
		/** 칼질 가이드 이미지 생성 */
		startSprite1 = CCSprite.sprite("act_cut_action1.png");
		addChild(startSprite1);
		startSprite1.setOpacity(0);
		
		startSprite2 = CCSprite.sprite("act_cut_action2.png");
		addChild(startSprite2);
		startSprite2.setOpacity(0);
		
		successSprite = CCSprite.sprite("act_cut_success.png");
		addChild(successSprite);
		successSprite.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width/2 - 40,GameInfo.shared().STANDARD_SIZE().height/2-40), successSprite, 1));
		successSprite.setOpacity(0);
		
		/** 칼 생성*/
		_knifeHandle = new KnifeHandle();
		addChild(_knifeHandle);
		
		/** 플레이 리스트생성 */
		_loadCutActionLevel();
		_initCutMode();
  	}
	@Override
  	public void runActionMode (Object target, String selector) {
		cTarget = target;
		cSelector = selector;
	
 		// Strokes are still ignored until _cutStartCallBack clears isActionPlay after the preview.
 		_isPlayCutMode = true;
  		_openAction();
 	}
	@Override
	public void closeActionMode() {
		// Fades out only the arrows and info slots earned or shown in this attempt; the superclass
		// handles the rest of the close.
		for (int i=0; i<_arrowArray.size(); i++) {
			ARROW_SPR(i).runAction(CCFadeOut.action_3(0.5f));
		}
		for (int i=0; i<_infoArray.size(); i++) {
			INFO_SPR(i).runAction(CCFadeOut.action_3(0.5f));
		}
		super.closeAction();	
	}
	@Override
	public void retryActionMode() {
		// Resets the step and removes earned sprites before reopening, so the preview replays from
		// the first entry.
		super.retryAction();
		/** 칼질 초기화 */
		_initCutMode();
		_openAction();
		_isPlayCutMode = true;
	}
	@Override
	public void setShowMenuSelector (Object target, String selector) {
		showMenuTarget = target;
		showMenuSelector = selector;
	}
	@Override
	public void setHideMenuSelector (Object target, String selector) {
		hideMenuTarget = target;
		hideMenuSelector = selector;
	}

	/** Open CutAction */
	private void _openAction () {
		isActionPlay = true;
		// Reveals one play list step every 0.7 seconds until _viewCutList unschedules itself.
		schedule("_viewCutList",0.7f);
	}
	private void _initCutMode () {
		startSprite1.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2,GameInfo.shared().g_WinSize.height/2+startSprite1.getContentSizeRef().height/2));
		startSprite2.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2,GameInfo.shared().g_WinSize.height/2-startSprite2.getContentSizeRef().height/2));

		startSprite1.setRotation(0);
		startSprite2.setRotation(0);
		_actionStep = 0;
		
		// Removes the previous attempt's info and flying arrow sprites so list indices restart at
		// 0 and match _actionStep again.
		for (int i=0; i<_infoArray.size(); i++) {
			removeChild(INFO_SPR(i), true);
		}
		_infoArray.clear();
		for (int i=0; i<_arrowArray.size(); i++) {
			removeChild(ARROW_SPR(i), true);
		}
		_arrowArray.clear();
	}
	private void _createCutArrow () {
		for (int i = 0, c = cutAngle.length; i < c; i++) {
			int sprNumber = i+0;
			
			// All eight arrows share one image and the window centre, differing only by rotation,
			// and stay transparent until _arrowAction flashes one.
			_cutArray.add(sprNumber,CCSprite.sprite("act_cut_arr1.png"));
			//무조건 중앙으로
			CUT_SPR(sprNumber).setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height/2));
			CUT_SPR(sprNumber).setRotation(cutAngle[i]);

			addChild(CUT_SPR(sprNumber));
			CUT_SPR(sprNumber).setOpacity(0);
		}		
	}
	/** 플레이 리스트 생성  */
	private void _loadCutActionLevel () {
		String objList = null;
		
		AssetManager asset = Main.getRes().getAssets();
		
		try {
			InputStream is = asset.open("act_cut_levlist.txt");
			// The asset size is used to allocate one buffer and read the whole file in a single
			// call.
			int size = is.available();
			
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			
			objList = new String(buffer);
		} catch (IOException e) {
		}
		// Finds the level tag, then skips the tag and the two characters after it to reach the
		// first value.
		int ran = objList.indexOf("LV"+_playActionLevel);	
		objList = objList.substring(ran+ ("LV"+_playActionLevel).length() + 2);
		// Keeps only the rest of that line, including its newline.
		objList = objList.substring(0,objList.indexOf("\n")+1);
		
		int i = 0;
		boolean isExit = false;
		
		// For a remaining line "3,1,4" followed by a carriage return, the loop stores 3, 1, 4 in
		// playList[0..2] and stops at the carriage return with i = 2.
		while (true) {
			ran = objList.indexOf(",");
			if (ran < 0) {
				ran = objList.indexOf("\r");
				isExit = true;
			}
			// Only the single character before each separator is parsed, so each value is one
			// digit.
			String data = objList.substring(ran-1,ran);
			playList[i] = Integer.parseInt(data);
			objList = objList.substring(ran+1);
			if (isExit) 
				break;
			
			i++;
		}
		_maxPlaylist = i;
	}
	public void _viewCutList(float dt) {
		// Flashes the arrow for this step and adds its info slot, fading in over one second.
		_arrowAction(playList[_actionStep]);
		_infoArray.add(_actionStep,CCSprite.sprite("act_cut_ui1.png"));
		addChild(INFO_SPR(_actionStep));
		INFO_SPR(_actionStep).setPosition(DeviceCoordinate.shared().convertPosition(null, INFO_POS(_actionStep), INFO_SPR(_actionStep), 0));
		INFO_SPR(_actionStep).setOpacity(0);
		INFO_SPR(_actionStep).runAction(CCFadeIn.action_3(1.0f));
		
		// With _maxPlaylist = 2, steps 0, 1 and 2 are shown; the third call resets the step to 0
		// so play starts at the first entry.
		if (_actionStep < _maxPlaylist) _actionStep++;
		else {
			_actionStep = 0;
			unschedule("_viewCutList");
			runAction(CCSequence.actions(CCDelayTime.action_3(1.5f),CCCallFunc.action(this, "_cutStartAction")));
		}
	}
	private void _arrowAction (int arrow) {
		CUT_SPR(arrow).stopAllActions();
		CUT_SPR(arrow).setVisible(true);
		
		// Each flash fades in for 0.3 s, holds 0.3 s and fades out for 0.3 s; stopAllActions first
		// keeps a repeated direction from stacking flashes.
		CCEaseIn action1 = CCEaseIn.action_3(CCFadeIn.action_3(0.3f),0.25f);
		CCEaseOut action2 = CCEaseOut.action_3(CCFadeOut.action_3(0.3f),0.25f);
		CCSequence allActions = CCSequence.actions(action1,CCDelayTime.action_3(0.3f),action2);
		CUT_SPR(arrow).runAction(allActions);
	}
	/** Action was Finished */
	public void _cutStartAction () {
		// The upper guide fades in, waits 0.5 s and plays the sound, then fades out while drifting
		// up-left and rotating to 10 degrees over 1.5 s.
		CCFadeIn action1 = CCFadeIn.action_3(0.5f);
		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		CCCallFunc callback = CCCallFunc.action(this, "_runCutStartActionSound");
		CCSequence action2 = CCSequence.actions(delay,callback);
		CCFadeOut action3 = CCFadeOut.action_3(1.0f);
		CCEaseIn action4 = CCEaseIn.action_3(CCMoveTo.action(1.5f,CGPoint.ccp(startSprite1.getPositionRef().x-DeviceCoordinate.MJConvertPoint(20), startSprite1.getPositionRef().y+DeviceCoordinate.MJConvertPoint(25))), 0.25f);
		CCEaseIn action5 = CCEaseIn.action_3(CCRotateTo.action(1.5f, 10), 0.25f);
		CCSpawn spawn3 = CCSpawn.actions(action3,action4,action5);
		CCSequence allActions = CCSequence.actions(action1,action2,spawn3);
		
		startSprite1.runAction(allActions);
		
		action1 = CCFadeIn.action_3(0.5f);
		delay = CCDelayTime.action_3(0.5f);
		action3 = CCFadeOut.action_3(1.0f);
		action4 = CCEaseIn.action_3(CCMoveTo.action(1.5f,CGPoint.ccp(startSprite2.getPositionRef().x+DeviceCoordinate.MJConvertPoint(15), startSprite2.getPositionRef().y-DeviceCoordinate.MJConvertPoint(25))), 0.25f);
		action5 = CCEaseIn.action_3(CCRotateTo.action(1.5f, 355), 0.25f);
		spawn3 = CCSpawn.actions(action3,action4,action5);
		// The lower guide mirrors this but drifts down-right to 355 degrees, and at the one-second
		// mark it calls _cutStartCallBack to enable strokes.
		allActions = CCSequence.actions(action1,delay,CCCallFunc.action(this, "_cutStartCallBack"),spawn3);
		
		startSprite2.runAction(allActions);
	}
	public void _runCutStartActionSound () {
		SoundPlayer.sharedSound().playSoundWithFile("snd_f35");
	}
	public void _cutStartCallBack () {
		isActionPlay = false;
	}
	/** 코사인 법칙 **/
	private float _checkAngle (CGPoint a, CGPoint b, int cut) {
		// Returns the cosine of the angle at a between the stroke a→b and a reference point bC
		// placed in the expected direction, using the law of cosines.
		CGPoint bC = null;
		float result;
		
		// Diagonal cases offset bC by d on both axes, so its distance from a is d·√2, not d; the
		// cosine formula still yields the true angle.
		switch (cut) {
			case ARROW_LEFT:
				bC = CGPoint.ccp(a.x - CGPoint.ccpDistance(a, b), a.y);
				break;
			case ARROW_LEFTUP:
				bC = CGPoint.ccp(a.x - CGPoint.ccpDistance(a, b), a.y + CGPoint.ccpDistance(a, b));
				break;
			case ARROW_UP:
				bC = CGPoint.ccp(a.x, a.y + CGPoint.ccpDistance(a, b));
				break;
			case ARROW_RIGHTUP:
				bC = CGPoint.ccp(a.x + CGPoint.ccpDistance(a, b), a.y + CGPoint.ccpDistance(a, b));
				break;
			case ARROW_RIGHT:
				bC = CGPoint.ccp(a.x + CGPoint.ccpDistance(a, b), a.y);
				break;
			case ARROW_RIGHTDOWN:
				bC = CGPoint.ccp(a.x + CGPoint.ccpDistance(a, b), a.y - CGPoint.ccpDistance(a, b));
				break;
			case ARROW_DOWN:
				bC = CGPoint.ccp(a.x, a.y - CGPoint.ccpDistance(a, b));
				break;
			case ARROW_LEFTDOWN:
				bC = CGPoint.ccp(a.x - CGPoint.ccpDistance(a, b), a.y - CGPoint.ccpDistance(a, b));
				break;
			default:
				break;
		}
		float length_a = CGPoint.ccpDistance(a, b);
		float length_b = CGPoint.ccpDistance(a, bC);
		float length_c = CGPoint.ccpDistance(b, bC);
		
		// Example: a=(0,0), b=(60,0) with ARROW_RIGHT gives bC=(60,0), c=0, result 1; b=(0,60)
		// gives c²=7200 and result 0, a 90-degree miss.
		result = (length_b*length_b + length_a*length_a - length_c*length_c) / (length_b * length_a * 2);
		
		return result;
	}
	
	/** Cut time limit checks */	
	public void _startCheckCutTime () {
		// Runs every frame while a stroke is active.
		schedule("_checkCutTime");
	}
	public void _stopCheckCutTime () {
		unschedule("_checkCutTime");
	}
	public void _checkCutTime (float dt) {	
		// Elapsed time in tenths of a second; 1000 ms gives 10 and reaches the limit.
		long lifeTime = (System.currentTimeMillis() - _startTime)/100;
		
		if (lifeTime >= MAX_CUT_TIME) {
			// A stroke still held at the limit fails; clearing _isSlice there means its later
			// release is not judged again.
			if (_isSlice) {
				_failedAction();
			}
			
			_stopCheckCutTime();
		}
	}
	@Override
	public void completeActionMode () {
		// Blocks further strokes before the superclass plays the success result.
		_isCompleteMode = true;
		runSuccessActions(RESULT_CENTER());
		_isSlice = false;
		_isPlayCutMode = false;
	}
	private void _successAction () {
		// Resets the pop so a quick second success restarts from full opacity and scale.
		successSprite.stopAllActions();
		successSprite.setOpacity(255);
		successSprite.setScale(1);

		CCEaseIn action1 = CCEaseIn.action_3(CCScaleTo.action(0.3f,1.1f),0.25f);
		CCEaseIn action2 = CCEaseIn.action_3(CCScaleTo.action(0.3f,1f),0.25f);
		CCFadeOut action3 = CCFadeOut.action_3(0.5f);
		CCSequence allActions = CCSequence.actions(action1,action2,action3);
		
		successSprite.runAction(allActions);
		
		// Uses _actionStep before the increment so the flying arrow lands on the info slot of the
		// cut just made.
		_arrowMovingAction(playList[_actionStep]);
		_actionStep++;
		
		_stopCheckCutTime();
		_isSlice = false;
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f36");
		
		// After the last entry, isActionPlay blocks touches during the 2-second wait before
		// completion.
		if (_actionStep > _maxPlaylist) {
			isActionPlay = true;
			runAction(CCSequence.actions(CCDelayTime.action_3(2.0f),CCCallFunc.action(this,"completeActionMode")));
		}
	}
	public void _arrowMovingAction (int arrow) {
		// A new sprite sharing the arrow's texture is used, so the source arrow stays available
		// for the same direction later.
		_arrowArray.add(_actionStep,CCSprite.sprite(CUT_SPR(arrow).getTexture()));
		addChild(ARROW_SPR(_actionStep));
		ARROW_SPR(_actionStep).setPosition(CUT_SPR(arrow).getPositionRef());
		ARROW_SPR(_actionStep).setRotation(CUT_SPR(arrow).getRotation());
		
		CCEaseIn action1 = CCEaseIn.action_3(CCFadeIn.action_3(0.3f),0.25f);
		CCEaseOut action2 = CCEaseOut.action_3(CCMoveTo.action(1.0f,DeviceCoordinate.shared().convertPosition(null, INFO_POS(_actionStep), INFO_SPR(_actionStep), 0)),0.25f);
		CCEaseIn action3 = CCEaseIn.action_3(CCScaleTo.action(1.0f, 0.15f), 0.5f);
		CCSpawn spawn1 = CCSpawn.actions(action2,action3);
		// The step index is passed along because _actionStep has already advanced when the
		// callback fires.
		CCSequence allActions = CCSequence.actions(action1,spawn1,CCCallFuncND.action(this, "_arrowMovingCallBack", Integer.valueOf(_actionStep)));
		ARROW_SPR(_actionStep).runAction(allActions);
	}
	public void _arrowMovingCallBack (Object sender, Object aStep) {
		CCEaseOut action1 = CCEaseOut.action_3(CCScaleTo.action(0.15f,1.2f),0.25f);
		CCEaseIn action2 = CCEaseIn.action_3(CCScaleTo.action(0.15f, 1.0f), 0.25f);
		CCSequence allActions = CCSequence.actions(action1,action2);
		// Bounces the info slot the arrow landed in, scaling to 1.2 and back over 0.3 s.
		INFO_SPR((Integer)aStep).runAction(allActions);
	}
	private void _failedAction () {
		// Clearing _isPlayCutMode stops strokes until retryActionMode sets it again.
		runFaildActions(RESULT_CENTER());
		_isSlice = false;
		_isPlayCutMode = false;
	}
	/** Touch handling that moves the knife handle and checks the cut */
	@Override
	public void registerWithTouchDispatcher () {
		// Registers with the standard multi-touch dispatcher at priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// A stroke starts only after the guide finishes and while play is active; it resets
		// per-stroke flags and starts the one-second timer.
		if (!_isCompleteMode) {
			if (!isActionPlay && _isPlayCutMode) {
				// Screen coordinates have their origin top-left; convertToGL flips them to the
				// layer's bottom-left origin.
				CGPoint location = CGPoint.make((1*event.getX()), 1*(event.getY()));
				location = CCDirector.sharedDirector().convertToGL(location);
				
				_isSlice = true;
				_isRightDirection = false;
				_isWrongDirection = false;
				_totalMoveLength = 0;
				_touchPoint = location;
				_knifeHandle.setStartPosition(_touchPoint);
				_startTime = System.currentTimeMillis();
				_startCheckCutTime();
				
				return false;
			} else {
				return false;
			}
		}
		return true;
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (_isSlice) {
			CGPoint location = CGPoint.make((1*event.getX()), 1*(event.getY()));
			location = CCDirector.sharedDirector().convertToGL(location);
			
			_knifeHandle.setPosition(location);		
			
			// Measured from the last sampled point, not the stroke start, so each check covers
			// only the newest segment.
			_moveLength = CGPoint.ccpDistance(_touchPoint, location);
			
			if (_moveLength >= CHECK_ANGLE_LENGTH) {
				_totalMoveLength += _moveLength;
				_moveLength = 0;
				
				// Example: three 50-point samples each with cosine ≥ 0.9 bring the total to 150
				// and latch the right direction.
				float check = _checkAngle(_touchPoint, location, playList[_actionStep]);
				
				// A bad segment counts only before the stroke is latched right; later wobble is
				// ignored.
				if (check < CUT_ERROR_RANGE && !_isRightDirection) {
					_isWrongDirection = true;
				}
				
				// Once any segment was wrong the stroke can no longer become right.
				if (!_isWrongDirection && _totalMoveLength >= CHECK_SUCCESS_RANGE) {
					_isRightDirection = true;
				}
				
				_touchPoint = location;
			}
		}
		return false;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (_isSlice) {
			// A release without a latched right direction, including a too-short stroke, fails.
			if (_isRightDirection) {
				_successAction();
			} else if (!_isRightDirection) {
				_failedAction();
			}
			
			// Resets the stroke state after the judgement; a stroke that timed out is reset when
			// the next one begins.
			_isRightDirection = false;
			_stopCheckCutTime();
			_isWrongDirection = false;
			_totalMoveLength = 0;
			_isSlice = false;
		}
		return false;
	}
	
	@Override
	public void _Clear() {
		// Stops touch delivery before the sprites are released.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		for (int i = 0; i<_cutArray.size(); i++) {
			CCSprite cpr = (CCSprite)_cutArray.get(i);
			removeChild(cpr, true);
			cpr.removeAllChildren(true);
			cpr.cleanup();
		}
		_cutArray.clear();
		
		for (int i = 0; i<_infoArray.size(); i++) {
			CCSprite cpr = (CCSprite)_infoArray.get(i);
			removeChild(cpr, true);
			cpr.removeAllChildren(true);
			cpr.cleanup();
		}
		_infoArray.clear();

		for (int i = 0; i<_arrowArray.size(); i++) {
			CCSprite cpr = (CCSprite)_arrowArray.get(i);
			removeChild(cpr, true);
			cpr.removeAllChildren(true);
			cpr.cleanup();
		}
		_arrowArray.clear();
		
		// The guide, success and failed sprites are nulled, so the layer cannot run the cut mode
		// again without loadActionMode.
		if (startSprite1 != null) {
			startSprite1.removeAllChildren(true);
			startSprite1.cleanup();
			startSprite1 = null;
		}
		if (startSprite2 != null) {
			startSprite2.removeAllChildren(true);
			startSprite2.cleanup();
			startSprite2 = null;
		}
		if (successSprite != null) {
			successSprite.removeAllChildren(true);
			successSprite.cleanup();
			successSprite = null;
		}
		if (failedSprite != null) {
			failedSprite.removeAllChildren(true);
			failedSprite.cleanup();
			failedSprite = null;
		}
	}
}
