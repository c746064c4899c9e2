/*
 * Runs a room-shake event: a shake type and a duration in seconds are read from _takeData, which
 * GameInfo helpers split on "-". SpriteManager shakes the room background and calls
 * _completeShakeRoom back by name to end the event.
 */
package com.branofen.ShakeRoom;

import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

public class ShakeRoomLayer extends EventControl {

	@Override
	public void runEvent(Object _targetListener, String _targetSelector, int _opeType, String _takeData) {
	super.runEvent(_targetListener, _targetSelector, _opeType, _takeData);
		int shType = GameInfo.shared().dataToInt(_takeData, "-");
		// parseFloat throws if the seconds part is not a number.
		float sec = Float.parseFloat(GameInfo.shared().cutString(_takeData, "-"));
		// ルームシェイク
		SpriteManager.shared().shakeRoomBg(this, "_completeShakeRoom", shType, sec);
	}

	public void _completeShakeRoom() {
		super.completeEvent();
	}

	@Override
	public void _Clear() {}
}
