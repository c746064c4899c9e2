/*
 * Fades in a pendant and registers it with DirectionManager under __DIR_EP4_PENDANT__, together
 * with an endless up-and-down swing, then closes the direction after half a second. The pendant is
 * positioned relative to the room background. _completeDirection does not call _Clear, so the
 * pendant entry stays registered after the direction closes. _Clear later deletes it by the same
 * key if it still exists, then releases the sprite.
 */
package com.branofen.DirectionEp4;

import android.graphics.BitmapFactory;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S1PendantOn extends DirectionControl implements Direction
{
	CCSprite _pendantSprite;
	
	@Override
	public void runDirection(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		
		try {
			InputStream open = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r1_obj44.png");
			_pendantSprite = CCSprite.sprite(BitmapFactory.decodeStream(open), "e4_r1_obj44.png");
			open.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		_pendantSprite.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(229.5f, 139), _pendantSprite, 0));
		_pendantSprite.setOpacity(0);
		
		// Both move targets are read from the current position, so the swing stays fixed around
		// the starting point. A pendant at y=100 moves to 105 in 0.5 s and back to 100 in 0.5 s, a
		// one-second cycle.
		CCMoveTo moveUp = CCMoveTo.action(0.5f, CGPoint.ccp(_pendantSprite.getPositionRef().x, _pendantSprite.getPositionRef().y + 5));
		CCMoveTo moveDown = CCMoveTo.action(0.5f, CGPoint.ccp(_pendantSprite.getPositionRef().x, _pendantSprite.getPositionRef().y));
		CCSequence seqActionSwing = CCSequence.actions(moveUp, moveDown);
		CCRepeatForever repeatSwingAction = CCRepeatForever.action(seqActionSwing);
		
		// The 0.5 s fade matches the 0.5 s delay below, so the direction closes just as the fade
		// ends.
		CCFadeIn fadeIn = CCFadeIn.action_3(0.5f);
		_pendantSprite.runAction(fadeIn);
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_PENDANT__", _pendantSprite, repeatSwingAction, 2);
		
		CCDelayTime delayTime = CCDelayTime.action_3(0.5f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		
		CCAction seqAction = CCSequence.actions(delayTime, callFunc);
		// The delay runs on this node itself rather than on the pendant sprite.
		runAction(seqAction);
	}
	
	public void _completeDirection() {
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		if (_pendantSprite != null) {
			// The existence check keeps delDirectionAtRoom from being called for a key that is
			// already removed.
			if (DirectionManager.shared().existDirection("__DIR_EP4_PENDANT__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_PENDANT__");
			}
			
			_pendantSprite.removeAllChildren(true);
			_pendantSprite.cleanup();
			_pendantSprite = null;
		}
	}
}
