/*
 * Runs a four-dial direction lock. Each dial has a needle, a direction indicator with four frames
 * cut from one texture, and a button. A button release moves that dial to its next direction
 * (0→1→2→3→0), animating the old frame up and out and the new frame up and in. When the animation
 * ends, _completeRotationDirection compares all dials with _password. A match spins the needles to
 * fixed angles and then fires the success actions. isActionPlay blocks presses while any animation
 * runs, and _isRunSuccessAction stops the check once completion has been forced.
 */
package com.branofen.DetailView.Epsode2;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailWatchBox extends DetailObjectLayer implements DetailView {

	CCSprite _watchBg;

	/**
	 * Target direction per dial, in the range 0 to MAX_DIRECTION-1. The values 1, 2, 3, 0 are what
	 * the player must set, in dial order.
	 */
	ArrayList<Integer> _password;
	/**
	 * Current direction per dial, starting at 0, which is the only frame made visible at load.
	 */
	ArrayList<Integer> _inputNumber;
	ArrayList<CCSprite> _needleList;
	/**
	 * Per dial, the MAX_DIRECTION indicator frames indexed by direction.
	 */
	ArrayList<ArrayList<CCSprite>> _alphaList;
	ArrayList<CCSprite> _btnList;
	ArrayList<CCSprite> _btnPList;

	/**
	 * Set when completeDetailView forces the solution, so the animation callbacks do not run the
	 * success sequence a second time.
	 */
	boolean _isRunSuccessAction;

	// 시계 개수
	public static final int MAX_WATCH_COUNT = 4;
	public static final int MAX_DIRECTION = 4;

	// 움직일 길이
	public static final float DIR_MOVE_LENGTH = DeviceCoordinate
			.MJConvertPoint(12.5f);

	public DetailWatchBox() {
		this.setIsTouchEnabled(true);

		_password = new ArrayList<Integer>(MAX_WATCH_COUNT);
		_password.add(1);
		_password.add(2);
		_password.add(3);
		_password.add(0);

		_inputNumber = new ArrayList<Integer>(_password.size());
		for (int i = 0; i < _password.size(); i++) {
			_inputNumber.add(0);
		}

		_needleList = new ArrayList<CCSprite>(MAX_WATCH_COUNT);
		_alphaList = new ArrayList<ArrayList<CCSprite>>(MAX_WATCH_COUNT);
		_btnList = new ArrayList<CCSprite>(MAX_WATCH_COUNT);
		_btnPList = new ArrayList<CCSprite>(MAX_WATCH_COUNT);
	}

	@Override
	public void loadDetailView(Object _target, String _selector, int _vNum) {
		// 기본 설정
		{
			completeTarget = _target;
			completeSelector = _selector;

			// 배경 설정
			InputStream is;
			try {
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				is = expansionFile
						.getInputStream(GameInfo.shared().EXPANSION_NAME_3
								+ "e2_s4_det2_1.png");
				_watchBg = CCSprite.sprite(BitmapFactory.decodeStream(is),
						"e2_s4_det2_1.png");
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			this.addChild(_watchBg);
			super.addDetailObject(_watchBg);
		}

		// 시계 설정
		{
			// Starting needle angles in degrees, one per dial, before any success rotation.
			float[] rotation = { 60, 330, 150, 240 };

			for (int i = 0; i < 4; i++) {
				CCSprite in = null;
				InputStream is;
				try {
					ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
					is = expansionFile
							.getInputStream(GameInfo.shared().EXPANSION_NAME_3
									+ "e2_s4_det2_4.png");
					in = CCSprite
							.sprite(BitmapFactory.decodeStream(is),
									"e2_s4_det2_4.png");
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				_watchBg.addChild(in);
				_needleList.add(in);
				super.addDetailObject(in);

				// 위치 설정
				in.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
				in.setPosition(DeviceCoordinate
						.shared()
						.convertPosition(
								_watchBg,
								CGPoint.ccp(
										22.0f + i * 80 * 0.5f,
										18.0f + in.iphoneSize().height / 2.0f),
										in, 0));

				in.setRotation(rotation[i]);
			}
		}

		CCSpriteSheet sheetSet = null;

		// 알파 설정
		{
			InputStream is_;
			try {
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				is_ = expansionFile
						.getInputStream(GameInfo.shared().EXPANSION_NAME_3
								+ "e2_s4_det2_5.png");
				CCSprite sprite = CCSprite.sprite(BitmapFactory.decodeStream(is_),
						"e2_s4_det2_5.png");
				sheetSet = CCSpriteSheet.spriteSheet(sprite.getTexture());
				is_.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 알파 크기 설정
			CGSize dSize = CGSize
					.make(sheetSet.getTexture().getContentSize().width,
							sheetSet.getTexture().getContentSize().height
									/ MAX_DIRECTION);

			for (int i = 0; i < 4; i++) {
				ArrayList<CCSprite> tempList = new ArrayList<CCSprite>(
						MAX_DIRECTION);

				for (int j = 0; j < MAX_DIRECTION; j++) {
					CCSprite in = CCSprite
							.sprite(sheetSet.getTexture(),
									CGRect.make(0, dSize.height * j,
											dSize.width, dSize.height));

					_watchBg.addChild(in);
					tempList.add(in);
					super.addDetailObject(in);

					// 위치 설정
					in.setPosition(DeviceCoordinate
							.shared()
							.convertPosition(
									_watchBg,
									CGPoint.ccp(20.0f + i * 76 * 0.5f,
											62.0f), in, 0));

					// Only direction 0 is visible at start, matching the initial _inputNumber of
					// 0.
					if (j != 0) {
						in.setVisible(false);
					}
				}

				_alphaList.add(tempList);
			}
		}

		// 버튼 설정
		{
			for (int i = 0; i < 4; i++) {
				CCSprite btn = null;
				InputStream is;
				try {
					ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
					is = expansionFile
							.getInputStream(GameInfo.shared().EXPANSION_NAME_3
									+ "e2_s4_det2_2.png");
					btn = CCSprite.sprite(BitmapFactory.decodeStream(is),
							"e2_s4_det2_2.png");
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				_watchBg.addChild(btn);
				_btnList.add(btn);
				super.addDetailObject(btn);

				// Buttons step 38 units in x, like the indicators, and sit above them at y = 94.
				btn.setPosition(DeviceCoordinate
						.shared()
						.convertPosition(_watchBg,
								CGPoint.ccp(18.5f + i * 76 * 0.5f, 94.0f),
								btn, 0));

				CCSprite btnP = null;
				try {
					ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
					is = expansionFile
							.getInputStream(GameInfo.shared().EXPANSION_NAME_3
									+ "e2_s4_det2_3.png");
					btnP = CCSprite.sprite(BitmapFactory.decodeStream(is),
							"e2_s4_det2_3.png");
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				_watchBg.addChild(btnP);
				_btnPList.add(btnP);

				btnP.setPosition(btn.getPositionRef());
				btnP.setVisible(false);
			}
		}

		super.setDetailObjectPosition(_vNum);
		// The sheet only supplied the shared texture and was never added to the scene, so it is
		// cleaned up once the frame sprites exist.
		sheetSet.removeAllChildren(true);
		sheetSet.cleanup();
	}

	@Override
	public void runDetailView() {
		super.openAction();
	}

	@Override
	public void closeDetailView() {
		super.closeAction();
	}

	@Override
	public void setDetailSprite(String _string) {

	}

	@Override
	public void retryDetailView() {
		// Sends every dial back to direction 0. Dials already at 0 are skipped by
		// _rotationDirection.
		for (int i = 0; i < MAX_WATCH_COUNT; i++) {
			_rotationDirection(i, 0);
		}
	}

	@Override
	public void completeDetailView() {
		// The flag is set before the dials are animated to the password, so their completion
		// callbacks skip _checkPassword's success path while the needles spin.
		_isRunSuccessAction = true;
		_successAction();

		for (int i = 0; i < _password.size(); i++) {
			_rotationDirection(i, _password.get(i));
		}
	}

	// ---------------------------------------------------------------------
	// 각종 터치 기능

	/**
	 * 디렉션 회전
	 */
	private void _rotationDirection(int watchNum, int dirNum) {
		// Choosing the current direction again does nothing: there is no animation, no sound and
		// no check.
		if (dirNum != _inputNumber.get(watchNum)) {
			ArrayList<CCSprite> tempList = _alphaList.get(watchNum);

			// Blocks touches until _completeRotationDirection clears the flag after the new frame
			// finishes moving.
			isActionPlay = true;
			// 현재 방향 알파 설정
			CCSprite nowDir = tempList.get(_inputNumber.get(watchNum));
			nowDir.setVisible(true);

			{
				// The old frame rises DIR_MOVE_LENGTH while fading out over 0.5 s. It is left
				// raised and is moved back down in the callback.
				CCEaseIn moveAction = CCEaseIn.action_3(
						CCMoveTo.action(
								0.5f,
								CGPoint.ccp(
										nowDir.getPositionRef().x,
										nowDir.getPositionRef().y
												+ DIR_MOVE_LENGTH)), 0.5f);
				CCFadeOut fadeAction = CCFadeOut.action_3(0.5f);
				CCAction allActions = CCSpawn.actions(moveAction, fadeAction);
				nowDir.runAction(allActions);
			}

			CCSprite selDir = tempList.get(dirNum);
			selDir.setVisible(true);
			// The new frame starts transparent and DIR_MOVE_LENGTH below its rest spot, so rising
			// by the same amount ends exactly at rest.
			selDir.setOpacity(0);
			selDir.setPosition(CGPoint.ccp(selDir.getPositionRef().x,
					selDir.getPositionRef().y - DIR_MOVE_LENGTH));

			{
				CCEaseIn moveAction = CCEaseIn.action_3(
						CCMoveTo.action(
								0.5f,
								CGPoint.ccp(
										selDir.getPositionRef().x,
										selDir.getPositionRef().y
												+ DIR_MOVE_LENGTH)), 0.5f);
				CCFadeIn fadeAction = CCFadeIn.action_3(0.5f);
				CCSpawn spawnAction = CCSpawn.actions(moveAction, fadeAction);

				// Passes the outgoing frame to the callback so its position can be restored after
				// the animation.
				CCCallFuncND callAction = CCCallFuncND.action(this,
						"_completeRotationDirection", nowDir);

				CCAction allActions = CCSequence.actions(spawnAction, callAction);
				selDir.runAction(allActions);
			}

			// Updated right away rather than after the animation, so a check during the motion
			// already sees the new direction.
			_inputNumber.set(watchNum, dirNum);
			SoundPlayer.sharedSound().playSoundWithFile("snd_p08");
		}
	}

	/**
	 * Ends a direction change. It clears the busy flag, drops the now-invisible old frame back by
	 * DIR_MOVE_LENGTH to its rest position, and then checks the code.
	 */
	public void _completeRotationDirection(Object sender, Object obj) {
		isActionPlay = false;

		CCSprite hideSprite = (CCSprite) obj;
		hideSprite.setPosition(CGPoint.ccp(hideSprite.getPositionRef().x,
				hideSprite.getPositionRef().y - DIR_MOVE_LENGTH));
		_checkPassword();
	}

	private void _checkPassword() {
		// Runs only when nothing is animating and completion has not been forced. A full match
		// starts the needle spin.
		if (!isActionPlay && !_isRunSuccessAction) {
			boolean _success = true;
			for (int i = 0; i < _password.size(); i++) {
				if (_password.get(i) != _inputNumber.get(i)) {
					_success = false;
				}
			}

			if (_success) {
				_successAction();
			}
		}
	}

	/**
	 * 성공 시 지정된 각도만큼 회전
	 */
	private void _successAction() {
		isActionPlay = true;

		// Target needle angles in degrees, one per dial. CCRotateTo turns each needle to its angle
		// over 0.5 s.
		float[] _moveTime = { 90.0f, 180.0f, 270.0f, 360.0f };

		for (int i = 0; i < 4; i++) {
			// Only the last needle's sequence carries the callback: after its 0.5 s rotation and a
			// 0.5 s pause, _completeSuccessAction runs. The other needles rotate in parallel over
			// the same 0.5 s.
			if (i == 3) {
				CCRotateTo rotate = CCRotateTo.action(0.5f, _moveTime[i]);

				CCDelayTime delay = CCDelayTime.action_3(0.5f);

				CCCallFunc call = CCCallFunc.action(this,
						"_completeSuccessAction");

				CCAction allActions = CCSequence.actions(rotate, delay, call);
				_needleList.get(i).runAction(allActions);
			} else {
				CCAction rotate = CCRotateTo.action(0.5f, _moveTime[i]);
				_needleList.get(i).runAction(rotate);
			}
		}
	}

	/**
	 * 회전 완료 후 성공 후 동작
	 */
	public void _completeSuccessAction() {
		// Called by name from the CCCallFunc in _successAction, so it must stay public with this
		// exact name.
		super.runSuccessActions();
	}

	// --------------------------------------------------------------------------------
	// CCTouchDelegateProtocol
	// --------------------------------------------------------------------------------

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent _event) {
		boolean anyTouch = false;

		// Returns true only if some button was hit, which claims the touch. During any animation
		// it returns false.
		if (!isActionPlay) {
			for (int i = 0; i < 4; i++) {
				CCSprite btn = _btnList.get(i);

				if (btn.isPressed1(_event)) {

					CCSprite btnP = _btnPList.get(i);
					btn.runSpriteHandleActions(btnP);
					anyTouch = true;
				}
			}
			return anyTouch;
		} else {
			return false;
		}
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent _event) {
		for (int i = 0; i < 4; i++) {
			CCSprite btn = _btnList.get(i);

			// Each release steps that dial forward, wrapping from the last direction back to 0.
			// For example, direction 3 goes to 0.
			if (btn.isReleased1(_event)) {
				int num = _inputNumber.get(i);
				if (num < MAX_DIRECTION - 1) {
					num++;
				} else {
					num = 0;
				}

				_rotationDirection(i, num);
			}
		}

		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent _event) {
		return false;
	}

	// --------------------------------------------------------------------------------
	// Clear
	// --------------------------------------------------------------------------------

	@Override
	public void dealloc() {
		this._Clear();
	}

	@Override
	public void _Clear() {
		// Detaches from touch dispatch before tearing down sprites, so no touch reaches emptied
		// lists. Then every stored sprite is cleaned and every list cleared.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);

		super._Clear();

		if (_watchBg != null) {
			this.removeChild(_watchBg, true);
			_watchBg.removeAllChildren(true);
			_watchBg.cleanup();
			_watchBg = null;
		}

		{
			for (int i = 0; i < _needleList.size(); i++) {
				_needleList.get(i).removeAllChildren(true);
				_needleList.get(i).cleanup();
			}
			_needleList.clear();

			for (int i = 0; i < _alphaList.size(); i++) {
				for (int j = 0; j < _alphaList.get(i).size(); j++) {
					_alphaList.get(i).get(j).removeAllChildren(true);
					_alphaList.get(i).get(j).cleanup();
				}
				_alphaList.get(i).clear();
			}
			_alphaList.clear();

			for (int i = 0; i < _btnList.size(); i++) {
				_btnList.get(i).removeAllChildren(true);
				_btnList.get(i).cleanup();
			}
			_btnList.clear();

			for (int i = 0; i < _btnPList.size(); i++) {
				_btnPList.get(i).removeAllChildren(true);
				_btnPList.get(i).cleanup();
			}
			_btnPList.clear();
		}

		_password.clear();
		_inputNumber.clear();
	}
}
