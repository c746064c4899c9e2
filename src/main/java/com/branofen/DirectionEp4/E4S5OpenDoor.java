/*
 * Plays the door-opening animation once. It builds an animation and its sprite from one sheet,
 * adds the sprite to the room background at (307.5, 39.0), shakes the room background, and runs
 * the animation followed by _completeDirection. Completion clears the frames and removes the
 * sprite before closing, so nothing is left on the background and no tag is registered.
 */
package com.branofen.DirectionEp4;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S5OpenDoor extends DirectionControl implements Direction {

	CCAnimate _doorAnimate;
	CCSprite _doorSprite;
	
	@Override
	public void runDirection(Object tar, String sel) {
		cTarget		= tar;
		cSelector	= sel;
		
		_doorAnimate = SpriteManager.shared().createAnimation("e4_r5_dir1.png", 2, 1, 2, 0.1f);
		_doorSprite = SpriteManager.shared().createAnimationMainSprite("e4_r5_dir1.png", 2, 1);
		SpriteManager.shared().getRoomBgSprite().addChild(_doorSprite, 1);
		_doorSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(),
										CGPoint.ccp(307.5f, 39.0f),
										_doorSprite,
										0));
		
		// The shake is requested before the door animation action is queued.
		SpriteManager.shared().shakeRoomBg(1);
		
		// Not repeated: CCSequence runs the animation once, then calls _completeDirection by name.
		_doorSprite.runAction(CCSequence.actions(_doorAnimate
				,CCCallFunc.action(this, "_completeDirection")));
	}
	
	//////////////////////////////
	////		Complete		////
	//////////////////////////////
	public void _completeDirection() {
		_Clear();
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		// The frame list is cleared before the animation reference is dropped.
		if(_doorAnimate != null) {
			_doorAnimate.getAnimation().frames().clear();
			_doorAnimate = null;
		}
		
		if(_doorSprite != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_doorSprite, true);
			_doorSprite.removeAllChildren(true);
			_doorSprite.cleanup();
			_doorSprite = null;
		}
	}

}
