/*
 * Plays an explosion in the room: a frame animation on a sprite attached to the room background,
 * followed by a full-window white flash. The constructor builds both and attaches the sprite at
 * once. runDirection starts the frames and schedules the flash half a second later. The end of the
 * flash calls _completeDirection, which clears everything before signalling close.
 */
package com.branofen.DirectionEp2;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * 폭발 연출
 */
public class E2S3DynamiteExplosion extends DirectionControl implements Direction {

	/**
	 * Starts fully transparent; only the flash sequence makes it visible.
	 */
	CCColorLayer _whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
	CCAnimate _explosionAnimate;
	CCSprite _explosionSprite;

	public E2S3DynamiteExplosion() {
		addChild(_whiteBg);

		_explosionAnimate = SpriteManager.shared().createAnimation("e2_r3_dir1.png", 5, 3, 15, 0.1f);

		_explosionSprite = SpriteManager.shared().createAnimationMainSprite("e2_r3_dir1.png", 5, 3);
		// The sprite is attached in the constructor rather than in runDirection, so it sits on the
		// room background from construction and must be detached in _Clear.
		SpriteManager.shared().getRoomBgSprite().addChild(_explosionSprite);// 방 배경에 추가
		_explosionSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(289, 12.5f), _explosionSprite, 0));
	}

	@Override
	public void runDirection(Object target, String selector) {
		cTarget = target;
		cSelector = selector;

		_explosionSprite.runAction(_explosionAnimate);

		// 하얗게 변하는 액션 발동
		CCDelayTime delayTime = CCDelayTime.action(0.5f);
		CCCallFunc func = CCCallFunc.action(this, "_whiteBgAction");

		CCSequence seq = CCSequence.actions(delayTime, func);
		this.runAction(seq);
	}

	/** 하얗게 변하는 액션 */
	public void _whiteBgAction() {

		CCFadeIn fadeIn = CCFadeIn.action(1.0f);
		CCDelayTime delayTime = CCDelayTime.action(0.5f);
		CCFadeOut fadeOut = CCFadeOut.action(1.0f);
		CCCallFunc end = CCCallFunc.action(this, "_completeDirection");
		// Measured from runDirection, the whole run lasts 3 seconds: a 0.5s delay, 1s fade-in,
		// 0.5s hold and 1s fade-out.
		CCSequence seq = CCSequence.actions(fadeIn, delayTime, fadeOut, end);
		_whiteBg.runAction(seq);
	}

	public void _completeDirection() {

		// Clearing before closeDirection takes the explosion sprite off the shared room background
		// before the close signal goes out.
		this._Clear();

		// 닫으라고 신호보냄
		super.closeDirection();
	}

	@Override
	public void _Clear() {
		// Each block checks for null and then nulls its field, so a second call, such as one made
		// after _completeDirection, does nothing.
		if (_whiteBg != null) {
			this.removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}

		if (_explosionAnimate != null) {
			_explosionAnimate.getAnimation().frames().clear();
			_explosionAnimate = null;
		}
		if (_explosionSprite != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_explosionSprite, true);

			_explosionSprite.removeAllChildren(true);
			_explosionSprite.cleanup();
			_explosionSprite = null;
		}
	}
}
