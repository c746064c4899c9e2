/*
 * Turns a light-beam image on or off in the room, according to the flag given to the constructor.
 * The on path loads the image, registers it with the direction manager under a fixed key with a
 * pulsing opacity sequence, and signals close after one second. The off path fetches the sprite
 * registered under that same key, fades it out, unregisters it and then signals close. An off
 * instance therefore needs an earlier on run to have registered the key.
 */
package com.branofen.DirectionEp2;

import android.graphics.BitmapFactory;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E2S2Beam extends DirectionControl implements Direction {

	CCSprite _beam;
	// 광선 on or off
	boolean _isOnBeam;

	public E2S2Beam(boolean isOnBeam) {
		_isOnBeam = isOnBeam;
	}

	@Override
	public void runDirection(Object target, String selector) {
		cTarget = target;
		cSelector = selector;

		// 광선 발사
		if (_isOnBeam) {
			InputStream istr;
			try {
				istr = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_r2_dir2.png");
				_beam = CCSprite.sprite(BitmapFactory.decodeStream(istr), "e2_r2_dir2.png");
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			_beam.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(103f, 24.5f), _beam, 0));
			_beam.setOpacity(80);

			CCFadeTo fadeTo = CCFadeTo.action(0.5f, 200);
			CCFadeTo fadeTo2 = CCFadeTo.action(0.3f, 80);
			CCFadeTo fadeTo3 = CCFadeTo.action(0.5f, 150);
			CCFadeTo fadeTo4 = CCFadeTo.action(0.3f, 80);
			CCFadeTo fadeTo5 = CCFadeTo.action(1.0f, 150);

			// Opacity goes 80, 200, 80, 150, 80, 150 over 2.6 seconds and then stays at 150; the
			// close scheduled below fires after 1 second, while the pulse is still running.
			CCSequence seq = CCSequence.actions(fadeTo, fadeTo2, fadeTo3, fadeTo4, fadeTo5);
			DirectionManager.shared().addDirectionAtRoom("__DIR_EP2_BEAM__", _beam, seq, 2);

			// 완료 시 처리
			CCDelayTime delayTime = CCDelayTime.action(1.0f);
			CCCallFunc func = CCCallFunc.action(this, "_completeDirection");
			CCSequence seq2 = CCSequence.actions(delayTime, func);
			this.runAction(seq2);
		} else {
			_beam = DirectionManager.shared().getDirectionSprite("__DIR_EP2_BEAM__");
			// Stops the pulse left from the on run if it is still going, so it cannot compete with
			// the fade-out.
			_beam.stopAllActions();

			CCFadeOut fadeOut = CCFadeOut.action(1.0f);
			CCCallFunc func = CCCallFunc.action(this, "_completeOffDirection");

			CCSequence seq3 = CCSequence.actions(fadeOut, func);
			_beam.runAction(seq3);
		}
	}

	public void _completeDirection() {
		super.closeDirection();

	}

	/**
	 * Runs when the fade-out ends; the key is unregistered here, before the close signal, and the
	 * null check skips the deletion if the field was already cleared.
	 */
	public void _completeOffDirection() {
		if (_beam != null) {
			DirectionManager.shared().delDirectionAtRoom("__DIR_EP2_BEAM__");
			_beam = null;
		}

		super.closeDirection();
	}

	@Override
	public void _Clear() {
		// A later off instance may already have unregistered this key, hence the existence check
		// before deleting.
		if (_beam != null) {
			if (DirectionManager.shared().existDirection("__DIR_EP2_BEAM__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP2_BEAM__");
			}
			_beam.removeAllChildren(true);
			_beam.cleanup();
			_beam = null;
		}
	}

}
