/*
 * Turns the torch flame effect on or off under the fixed tag "__DIR_EP4_TORCH_LIGHT__". Turning it
 * on builds a looping animation sprite at (263.0, 9.5), registers it with DirectionManager, and
 * closes after 1 second. Turning it off looks up the sprite an earlier on run registered and fades
 * it to 0 over 1 second. _completeOffDirection then unregisters the tag and closes.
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

public class E4S5TorchLight extends DirectionControl implements Direction {

	/**
	 * Chooses between the build path and the fade-out path in runDirection.
	 */
	boolean _isOnTorchLight;
	
	CCAnimate _torchAnimate;
	CCSprite _torchSprite;
	
	public E4S5TorchLight(boolean onOff)
	{
		_isOnTorchLight = onOff;
	}
	
	@Override
	public void runDirection(Object tar, String sel) {
		cTarget		= tar;
		cSelector	= sel;
		
		if (_isOnTorchLight) {
			_torchAnimate = SpriteManager.shared().createAnimation("e4_r6_dir4.png", 10, 1, 10, 0.1f);
			_torchSprite = SpriteManager.shared().createAnimationMainSprite("e4_r6_dir4.png", 10, 1);
			_torchSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(),
					CGPoint.ccp(263.0f, 9.5f),
					_torchSprite,
					0));
			
			CCRepeatForever repeat = CCRepeatForever.action(_torchAnimate);
			// The fixed tag lets a later off instance find this sprite with getDirectionSprite.
			DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_TORCH_LIGHT__", _torchSprite, repeat, 0);
			
			runAction(CCSequence.actions(CCDelayTime.action_3(1.0f),
					CCCallFunc.action(this, "_completeDirection")));
		} else {
			// Uses the sprite registered under the same tag by an earlier on run.
			_torchSprite = DirectionManager.shared().getDirectionSprite("__DIR_EP4_TORCH_LIGHT__");
			
			CCFadeTo fadeOut = CCFadeTo.action(1.0f, 0);
			CCCallFunc callFunc = CCCallFunc.action(this, "_completeOffDirection");
			CCSequence seq = CCSequence.actions(fadeOut, callFunc);
			_torchSprite.runAction(seq);
		}
	}
	
	//////////////////////////////
	////		Complete		////
	//////////////////////////////
	public void _completeDirection() {
		super.closeDirection();
	}
	
	public void _completeOffDirection() {
		// An off instance never sets _torchAnimate, so this block acts only when the same instance
		// also ran the on path.
		if(_torchAnimate != null) {
			_torchAnimate.getAnimation().frames().clear();
			_torchAnimate = null;
		}
		
		if (_torchSprite != null) {
			// The tag is deleted without an existDirection check; _torchSprite is non-null here
			// because runDirection looked it up by this tag.
			DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_TORCH_LIGHT__");
			_torchSprite = null;
		}
		
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		if(_torchAnimate != null) {
			_torchAnimate.getAnimation().frames().clear();
			_torchAnimate = null;
		}
		
		if(_torchSprite != null) {
			// existDirection guards the delete because an off run may already have removed the
			// tag.
			if (DirectionManager.shared().existDirection("__DIR_EP4_TORCH_LIGHT__"))
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_TORCH_LIGHT__");
			
			_torchSprite.removeAllChildren(true);
			_torchSprite.cleanup();
			_torchSprite = null;
		}
	}

}
