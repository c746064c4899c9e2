/*
 * Flashes the screen white and then shows an image pulsing over the room background. runDirection
 * stores the caller's target and selector, then fades a full-window white layer in and out. When
 * that fade ends, _runWordAction loads the image from the expansion file and registers it with the
 * direction manager under a fixed key, with an endless scale-and-move loop. One second later,
 * _completeDirection invokes the stored selector by reflection. The image stays registered after
 * completion, and _Clear releases both nodes.
 */
package com.branofen.DirectionEp1;

import android.graphics.BitmapFactory;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E1S4BlindDirection extends DirectionControl implements Direction {

	/**
	 * Created with alpha 0 and sized to the whole window, so it stays invisible until the fade-in
	 * in runDirection turns it opaque white.
	 */
	CCColorLayer _whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
	CCSprite _lie;

	public E1S4BlindDirection() {
		addChild(_whiteBg);
	}

	@Override
	public void runDirection(Object target, String selector) {
		cTarget = target;
		cSelector = selector;

		CCFadeIn fadeIn = CCFadeIn.action(1.0f);
		CCDelayTime delayTime = CCDelayTime.action(0.5f);
		CCFadeOut fadeOut = CCFadeOut.action(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_runWordAction");

		// The flash takes 2.5 seconds in total: 1s to white, a 0.5s hold and 1s back to clear. The
		// image is created only after it ends.
		CCSequence seq = CCSequence.actions(fadeIn, delayTime, fadeOut, callFunc);
		_whiteBg.runAction(seq);
	}

	public void _runWordAction() {
		CCSprite roomBgImg = SpriteManager.shared().getRoomBgSprite();

		// 글자 만들기
		InputStream istr;
		try {
			istr = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_r5_obj25.png");
			_lie = CCSprite.sprite(BitmapFactory.decodeStream(istr), "e1_r5_obj25.png");
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 좌표 세팅
		_lie.setPosition(DeviceCoordinate.shared().convertPosition(roomBgImg, CGPoint.ccp(171, 63.5f), _lie, 0));

		// 애니메이션
		CCScaleTo scaleTo = CCScaleTo.action(2.0f, 1.2f);
		// Both move targets are read from the position set just above, before any action runs, so
		// the loop swings between two fixed points around it. For example, a start of (100, 50)
		// goes to (98, 55) while growing to 1.2, then to (102, 45) while shrinking to 1.0, and
		// repeats.
		CCMoveTo moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_lie.getPositionRef().x - 2, _lie.getPositionRef().y + 5));
		CCSpawn spawn = CCSpawn.actions(scaleTo, moveTo);
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_lie.getPositionRef().x + 2, _lie.getPositionRef().y - 5));
		scaleTo = CCScaleTo.action(2.0f, 1.0f);
		CCSpawn spawn2 = CCSpawn.actions(moveTo, scaleTo);

		CCSequence seq = CCSequence.actions(spawn, spawn2);
		CCRepeatForever action = CCRepeatForever.action(seq);

		// 추가
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_LIE__", _lie, action, 1);

		// 완료 시 처리
		CCDelayTime delay = CCDelayTime.action(1.0f);
		// The repeat never ends, so completion is timed separately, one second after the image is
		// registered.
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		CCSequence mainSeq = CCSequence.actions(delay, callFunc);
		this.runAction(mainSeq);
	}

	public void _completeDirection() {
		try {
			Class<?> targetClass = cTarget.getClass();
			// cSelector must name a public no-argument method of the target; if the lookup or the
			// call throws, the exception is caught and nothing further happens.
			Method selectorMethod = targetClass.getMethod(cSelector);
			selectorMethod.invoke(cTarget);
		} catch (Exception e) {
		}
	}

	@Override
	public void _Clear() {
		if (_whiteBg != null) {
			this.removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}

		// The manager entry is deleted only if its key is still present; nulling the field makes a
		// repeated clear do nothing.
		if (_lie != null) {
			if (DirectionManager.shared().existDirection("__DIR_EP1_BLIND_LIE__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_LIE__");
			}
			_lie.removeAllChildren(true);
			_lie.cleanup();
			_lie = null;
		}
	}

}
