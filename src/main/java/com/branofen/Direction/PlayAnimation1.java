/*
 * Plays a sprite-sheet animation on the room background once or on a loop, then reports completion
 * to the caller. The constructor prepares the animate and a sprite placed in room coordinates.
 * runDirection records the callback target and selector. It then either adds the sprite to the
 * room and chains _removeAniSpriteAndComplete after the animation, or registers sprite and looping
 * action with DirectionManager under _dirName and completes after 0.3 seconds. Both paths reach
 * the base closeDirection through _completeAnimation, and _Clear drops the sprite, animate and
 * name.
 */
package com.branofen.Direction;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCReverseTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class 
PlayAnimation1 extends DirectionControl implements Direction{
	
	

	int _objectID;
	
	boolean _isReverse;
	
	boolean _isForever;
	
	CCAnimate _directionAnimate;
	
	CCSprite _directionSprite;
	
	int _zOrder;
	
	String _dirName;
	
	public PlayAnimation1(String fileName, int animeMaxLine, int animeMaxRow, int animeMaxFrame,
			float animeIntervalTime, CGPoint pos, boolean isReverse, int zOrder, String dirName, boolean isForever){
		
		_isReverse = isReverse;
		_isForever = isForever;
		
		// create animation
		_directionAnimate = SpriteManager.shared().createAnimation(fileName, animeMaxLine, animeMaxRow, animeMaxFrame, animeIntervalTime);
		
		if(!_isReverse){
			// create n set sprite
			_directionSprite = SpriteManager.shared().createAnimationMainSprite(fileName, animeMaxLine, animeMaxRow);
			// pos is given in the room background sprite's coordinates and converted into a
			// position for this sprite.
			_directionSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), pos, _directionSprite, 0));
		}
		else{
			// create reverse set sprite
			_directionSprite = SpriteManager.shared().createAnimationReverseMainSprite(fileName, animeMaxLine, animeMaxRow);
			_directionSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), pos, _directionSprite, 0));
		}
		
		_zOrder = zOrder;
		
		if(dirName != null) _dirName = dirName;
		
	}
	
	@Override
	public void runDirection(Object targetSelf, String selector) {
		cTarget = targetSelf;
		cSelector = selector;
		
		if(!_isForever){
			// add direction sprite to room
			SpriteManager.shared().getRoomBgSprite().addChild(_directionSprite, _zOrder);
			
			// Reversed mode plays the same frames backwards through CCReverseTime; the completion
			// method is found by name, so it must stay public with no arguments.
			if(!_isReverse)
				_directionSprite.runAction(
						CCSequence.actions(
								_directionAnimate,
								CCCallFunc.action(this, "_removeAniSpriteAndComplete")
								)
						);
			else
				_directionSprite.runAction(
						CCSequence.actions(
								CCReverseTime.action(_directionAnimate),
								CCCallFunc.action(this, "_removeAniSpriteAndComplete")
								)
						);
		}
		else{
			
			CCAction _directionAction;
			
			if(!_isReverse)
				_directionAction = CCRepeatForever.action(_directionAnimate);
			else
				_directionAction = CCRepeatForever.action(CCReverseTime.action(_directionAnimate));
			
			// add sprite to direction manager
			DirectionManager.shared().addDirectionAtRoom(_dirName,
					_directionSprite,
					_directionAction,
					_zOrder);
			
			// A looping animation has no end, so completion rides on a separate delay run on this
			// object.
			runAction(CCSequence.actions(
					CCDelayTime.action_3(0.3f),
					CCCallFunc.action(this, "_completeAnimation")
					));
		}
	}
	
	public void _removeAniSpriteAndComplete(){
		// Detaches the sprite from the room background with cleanup; the field itself stays set
		// until _Clear.
		SpriteManager.shared().getRoomBgSprite().removeChild(_directionSprite, true);
		_completeAnimation();
	}
	
	public void _completeAnimation()
	{
		super.closeDirection();
	}

	@Override
	public void _Clear() {
		// Only the sprite's children and scheduled work are cleaned here; no DirectionManager
		// entry is touched.
		if(_directionSprite != null){
			
			_directionSprite.removeAllChildren(true);
			_directionSprite.cleanup();
			_directionSprite = null;
		}
		
		_directionAnimate = null;
		_dirName = null;
	}

	

}
