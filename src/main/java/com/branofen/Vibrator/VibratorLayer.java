/*
 * Handles an event by playing the vibrator sound and then, through a delayed action sequence,
 * reporting the event complete half a second later.
 */
package com.branofen.Vibrator;

import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.SoundPlayer;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

public class VibratorLayer extends EventControl {

	@Override
	public void runEvent(Object object, String tag, int eventID, String eData) {
		super.runEvent(object, tag, eventID, eData);
		
		SoundPlayer.sharedSound().playVibrator();
		// _completeVibrator is invoked by name once the delay has passed
		CCSequence _sequence = CCSequence.actions(CCDelayTime.action_3(0.5f), CCCallFunc.action(this, "_completeVibrator"));
		runAction(_sequence);
	}
	
	/**
	 * Renaming this breaks the timed completion, because the sequence refers to it only by this
	 * string name.
	 */
	public void _completeVibrator() {
		super.completeEvent();
	}
}
