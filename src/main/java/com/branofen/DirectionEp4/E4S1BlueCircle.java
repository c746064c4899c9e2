/*
 * Shows a sprite on the room background, fades it in, then removes it and closes the direction.
 * runDirection loads the image from the expansion file, attaches it at z-order 1 at a converted
 * position with opacity 0, and chains a one-second fade to _runBlueCircleAction through a
 * CCCallFunc. That method queues one more callback, to _completeDirection, which detaches the
 * sprite with _Clear before calling the inherited closeDirection.
 */
package com.branofen.DirectionEp4;

import android.graphics.BitmapFactory;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S1BlueCircle extends DirectionControl implements Direction{

	CCSprite _blueCircleSprite;
	
	@Override
	public void runDirection(Object target, String selector)
	{		
		// Stores the caller's target and selector in the inherited fields before any animation
		// starts.
		cTarget = target;
		cSelector = selector;
		
		try {
			InputStream open = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r1_dir2.png");
			_blueCircleSprite = CCSprite.sprite(BitmapFactory.decodeStream(open), "e4_r1_dir2.png");
			open.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		bgSprite.addChild(_blueCircleSprite, 1);
		_blueCircleSprite.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(133, 34), _blueCircleSprite, 0));
		_blueCircleSprite.setOpacity(0);
		
		CCFadeIn fadeIn = CCFadeIn.action_3(1);
		// CCCallFunc looks the method up by this name string, so renaming either callback method
		// here breaks the chain.
		CCCallFunc callFunc = CCCallFunc.action(this, "_runBlueCircleAction");
		
		CCAction seqAction = CCSequence.actions(fadeIn, callFunc);
		_blueCircleSprite.runAction(seqAction);
	}
	
	public void _runBlueCircleAction() {
		// Runs the completion as its own instant action on the sprite instead of calling
		// _completeDirection directly.
		CCCallFunc callFuncComplete = CCCallFunc.action(this, "_completeDirection");
		_blueCircleSprite.runAction(callFuncComplete);
	}
	
	public void _completeDirection() {
		_Clear();
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		// The null check makes a second _Clear call do nothing, because the first call sets the
		// field to null.
		if (_blueCircleSprite != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_blueCircleSprite, true);
			
			_blueCircleSprite.removeAllChildren(true);
			_blueCircleSprite.cleanup();
			_blueCircleSprite = null;
		}
	}
}
