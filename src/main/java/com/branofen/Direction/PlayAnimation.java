/*
 * Plays a sprite-sheet animation on the room background, either once or on a loop, and then
 * reports completion to the caller. The constructor builds the animate and a sprite placed in room
 * coordinates. runDirection saves the callback target and selector, then either adds the sprite to
 * the room itself or hands sprite and looping action to DirectionManager under _dirName. One-shot
 * runs end in _removeAniSpriteAndComplete after the animation, looping runs end in
 * _completeAnimation after a short delay, and both finish through the base closeDirection.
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

public class PlayAnimation extends DirectionControl implements Direction{
	
	

	int _objectID;
	
	boolean _isReverse;
	
	boolean _isForever;
	
	CCAnimate _directionAnimate;
	
	CCSprite _directionSprite;
	
	int _zOrder;
	
	String _dirName;
	
	public PlayAnimation(String fileName, int animeMaxLine, int animeMaxRow, int animeMaxFrame,
			float animeIntervalTime, CGPoint pos, boolean isReverse, int zOrder, String dirName, boolean isForever){
		
		// Both flags are fixed here and pick the sprite factory below as well as the action shape
		// in runDirection.
		_isReverse = isReverse;
		_isForever = isForever;
		
		// create animation
		_directionAnimate = SpriteManager.shared().createAnimation(fileName, animeMaxLine, animeMaxRow, animeMaxFrame, animeIntervalTime);
		
		if(!_isReverse){
			// create n set sprite
			_directionSprite = SpriteManager.shared().createAnimationMainSprite(fileName, animeMaxLine, animeMaxRow);
			// The point is converted against the room background sprite, so pos is in that
			// sprite's coordinate space rather than screen space.
			_directionSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), pos, _directionSprite, 0));
		}
		else{
			// create reverse set sprite
			_directionSprite = SpriteManager.shared().createAnimationReverseMainSprite(fileName, animeMaxLine, animeMaxRow);
			_directionSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), pos, _directionSprite, 0));
		}
		
		_zOrder = zOrder;
		
		// When dirName is null the field stays null, and the looping path passes it to
		// DirectionManager as its key.
		if(dirName != null) _dirName = dirName;
		
	}
	
	@Override
	public void runDirection(Object targetSelf, String selector) {
		// Saved before any action starts so the base closeDirection can reach them when a callback
		// fires.
		cTarget = targetSelf;
		cSelector = selector;
		
		if(!_isForever){
			// add direction sprite to room
			SpriteManager.shared().getRoomBgSprite().addChild(_directionSprite, _zOrder);
			
			// CCCallFunc finds the completion method by its string name, so it must stay public,
			// take no arguments and keep that exact name.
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
			
			// A looping animation never finishes, so completion is signalled by a 0.3 second timer
			// run on this object.
			runAction(CCSequence.actions(
					CCDelayTime.action_3(0.3f),
					CCCallFunc.action(this, "_completeAnimation")
					));
		}
	}
	
	public void _removeAniSpriteAndComplete(){
		
		if (_directionSprite != null) {
			// Reached only after a one-shot run, where the sprite was added directly to the room
			// background.
			SpriteManager.shared().getRoomBgSprite().removeChild(_directionSprite, true);
			_directionSprite.removeAllChildren(true);
			_directionSprite = null;
		}
		if (_directionAnimate != null) {
			// Empties the frame list behind this animate, so it cannot be replayed afterwards.
			_directionAnimate.getAnimation().frames().clear();
			_directionAnimate = null;
		}
		
		super.closeDirection();	
	}
	
	public void _completeAnimation()
	{
		super.closeDirection();
	}

	@Override
	public void _Clear() {
		if(_directionSprite != null){
			// Only a looping run registers the sprite, so this check keeps a one-shot run from
			// deleting a name it never added.
			if(DirectionManager.shared().existDirection(_dirName)){
				DirectionManager.shared().delDirectionAtRoom(_dirName);
			}
			_directionSprite.removeAllChildren(true);
			_directionSprite.cleanup();
			_directionSprite = null;
		}
		if(_directionAnimate != null){
			_directionAnimate.getAnimation().frames().clear();
			_directionAnimate = null;
		}
	}

	

}
