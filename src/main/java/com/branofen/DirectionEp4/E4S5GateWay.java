/*
 * Turns the gate effect on or off under the fixed tag "__DIR_EP4_GATE_ON__". Turning it on builds
 * a looping animation sprite at (139.5, 50.0), registers it with DirectionManager, and closes
 * after 1 second. Turning it off looks up the sprite an earlier on run registered, fades it to 0
 * over 1 second, and then calls _completeDirection. That method closes and, for the off case only,
 * deletes the tag.
 */
package com.branofen.DirectionEp4;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S5GateWay extends DirectionControl implements Direction {

	/**
	 * Selects the path in runDirection and also decides in _completeDirection whether the tag is
	 * deleted.
	 */
	boolean _isOnGateWay;
	
	CCAnimate _gateAnimate;
	CCSprite _gateSprite;
	
	public E4S5GateWay(boolean onOff)
	{
		_isOnGateWay = onOff;
	}
	
	@Override
	public void runDirection(Object tar, String sel) {
		cTarget		= tar;
		cSelector	= sel;
		
		if (_isOnGateWay) {
			_gateAnimate = SpriteManager.shared().createAnimation("e4_r6_dir2.png", 5, 2, 10, 0.1f);
			_gateSprite = SpriteManager.shared().createAnimationMainSprite("e4_r6_dir2.png", 5, 2);
			_gateSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(),
					CGPoint.ccp(139.5f, 50.0f),
					_gateSprite,
					0));
			CCRepeatForever repeat = CCRepeatForever.action(_gateAnimate);
			DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_GATE_ON__", _gateSprite, repeat, 1);
			runAction(CCSequence.actions(CCDelayTime.action_3(1.0f),
								CCCallFunc.action(this, "_completeDirection")));
		} else {
			// Uses the sprite registered under the same tag by an earlier on run.
			_gateSprite = DirectionManager.shared().getDirectionSprite("__DIR_EP4_GATE_ON__");
			
			CCFadeTo fadeOut = CCFadeTo.action(1.0f, 0);
			CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
			CCSequence seq = CCSequence.actions(fadeOut, callFunc);
			// The fade-then-callback sequence runs on the gate sprite itself, so completion waits
			// for the full 1.0 s fade.
			_gateSprite.runAction(seq);
		}
	}
	
	//////////////////////////////
	////		Complete		////
	//////////////////////////////
	public void _completeDirection() {
		super.closeDirection();
		
		// Deletion follows closeDirection, so the tag is still registered while closeDirection
		// runs.
		if (!_isOnGateWay)
			DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_GATE_ON__");
	}
	
	@Override
	public void _Clear() {
		// Removes children and calls cleanup on the sprite, which stops its actions; unregistering
		// the tag is left to the off path.
		if(_gateSprite != null) {
			_gateSprite.removeAllChildren(true);
			_gateSprite.cleanup();
			_gateSprite = null;
		}
		
		_gateAnimate = null;
	}

}
