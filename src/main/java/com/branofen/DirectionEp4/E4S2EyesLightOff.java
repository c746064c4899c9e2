/*
 * Fades out the eye glow and the number registered under __DIR_EP4_EYES_LIGHT__ and
 * __DIR_EP4_EYES_NUMBER__, then unregisters them and closes the direction. When both sprites are
 * found, they fade to 0 together over 0.5 s; otherwise a short wait takes the place of the fade.
 * Both paths end in _completeDirection, which runs _Clear before the inherited closeDirection.
 */
package com.branofen.DirectionEp4;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class E4S2EyesLightOff extends DirectionControl implements Direction {

	CCSprite eyesLight;
	CCSprite eyesNumber;
	
	@Override
	public void runDirection(Object target, String selector) 
	{
		cTarget = target;
		cSelector = selector;

		eyesLight = DirectionManager.shared().getDirectionSprite("__DIR_EP4_EYES_LIGHT__");
		eyesNumber = DirectionManager.shared().getDirectionSprite("__DIR_EP4_EYES_NUMBER__");
		
		if (eyesLight != null && eyesNumber != null) {
			// Both fades last 0.5 s, so only the number's sequence carries the callback; the glow
			// has already reached 0 when it fires.
			CCAction fadeToZeroAciton = CCFadeTo.action(0.5f, 0);
			eyesLight.runAction(fadeToZeroAciton);
			CCFadeTo fadeToZero = CCFadeTo.action(0.5f, 0);
			CCCallFunc callFunc = CCCallFunc.action(this, "_clearDirection");
			CCAction seqAction = CCSequence.actions(fadeToZero, callFunc);
			eyesNumber.runAction(seqAction);
		}
		else {
			// Waits 0.3 s when either sprite is missing; _Clear then deletes the key of whichever
			// sprite was found.
			CCDelayTime delayTime = CCDelayTime.action_3(0.3f);
			CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
			CCAction seqAction = CCSequence.actions(delayTime, callFunc);
			runAction(seqAction);
		}
	}
	
	public void _clearDirection() {
		_completeDirection();
	}
	
	public void _completeDirection() {
		_Clear();
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		// Here there is no existDirection check; a non-null field means the sprite was found under
		// this key when runDirection ran.
		if (eyesLight != null) {
			DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_EYES_LIGHT__");
			eyesLight = null;
		}
		
		if (eyesNumber != null) {
			DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_EYES_NUMBER__");
			eyesNumber = null;
		}
	}
}
