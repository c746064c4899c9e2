/*
 * Switches on a fan in the room. A rotating fan image and a still cover image are loaded from the
 * expansion file and registered with the direction manager under two fixed keys, and the close
 * signal follows 0.3 seconds later. Both images stay registered after close; only _Clear
 * unregisters them.
 */
package com.branofen.DirectionEp3;

import android.graphics.BitmapFactory;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E3S2FanOn extends DirectionControl implements Direction {

	CCSprite _fanSprite, _coverSprite;

	public E3S2FanOn() {
	}

	@Override
	public void runDirection(Object target, String selector) {
		cTarget = target;
		cSelector = selector;

		CCSprite roomBgImg = SpriteManager.shared().getRoomBgSprite();

		// 1. 팬 애니메이션 추가
		InputStream istr;
		try {
			istr = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e3_r2_obj14.png");
			_fanSprite = CCSprite.sprite(BitmapFactory.decodeStream(istr), "e3_r2_obj14.png");
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 좌표 세팅
		_fanSprite.setPosition(DeviceCoordinate.shared().convertPosition(roomBgImg, CGPoint.ccp(343, 69.75f), _fanSprite, 0));

		// 애니메이션
		CCRotateTo rotateTo = CCRotateTo.action(0.2f, 120);
		// A full turn is split into three 120-degree steps of 0.2s each, 0.6s per turn, because a
		// single rotate-to back to the starting angle would not move at all.
		CCRotateTo rotateTo2 = CCRotateTo.action(0.2f, 240);
		CCRotateTo rotateTo3 = CCRotateTo.action(0.2f, 0);

		CCSequence seq = CCSequence.actions(rotateTo, rotateTo2, rotateTo3);
		CCRepeatForever action = CCRepeatForever.action(seq);

		// dm 등록
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP3_FAN__", _fanSprite, action, 1);

		// 2. 팬 커버 스프라이트 추가
		InputStream istr2;
		try {
			istr2 = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e3_r2_obj15.png");
			_coverSprite = CCSprite.sprite(BitmapFactory.decodeStream(istr2), "e3_r2_obj15.png");
			istr2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 좌표 세팅
		_coverSprite.setPosition(DeviceCoordinate.shared().convertPosition(roomBgImg, CGPoint.ccp(341, 68), _coverSprite, 0));
		// The cover is registered with no action, so it stays still while the fan under the other
		// key spins. Its source point (341, 68) is 2 left of and 1.75 below the fan's (343,
		// 69.75).
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP3_FAN_COVER__", _coverSprite, null, 2);

		// Close is signalled after 0.3s, while the fan's endless rotation, registered with the
		// manager, keeps running.
		CCDelayTime delay = CCDelayTime.action(0.3f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		CCSequence mainSeq = CCSequence.actions(delay, callFunc);
		this.runAction(mainSeq);
	}

	public void _completeDirection() {
		// 닫으라고 신호보냄
		super.closeDirection();
	}

	@Override
	public void _Clear() {
		// Each key is deleted only if it is still registered, and the fields are nulled so a
		// repeated clear does nothing.
		if (_fanSprite != null) {
			if (DirectionManager.shared().existDirection("__DIR_EP3_FAN__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP3_FAN__");
			}
			_fanSprite.removeAllChildren(true);
			_fanSprite.cleanup();
			_fanSprite = null;
		}
		if (_coverSprite != null) {
			if (DirectionManager.shared().existDirection("__DIR_EP3_FAN_COVER__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP3_FAN_COVER__");
			}

			_coverSprite.removeAllChildren(true);
			_coverSprite.cleanup();
			_coverSprite = null;
		}
	}

}
