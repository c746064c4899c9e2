/*
 * Adds a pulsing light over a spot on the room image that keeps running after this direction ends.
 * runDirection loads the image from the expansion zip file and positions it on the room
 * background. It then registers the image with DirectionManager together with an endless fade
 * cycle and closes the direction after one second. _Clear removes the registered entry and
 * releases the sprite.
 */
package com.branofen.DirectionEp4;

import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S2LeftEyesLight extends DirectionControl implements Direction 
{
	//add left eyes light animation to direction manager
	CCSprite _leftEyes;
	@Override
	public void runDirection(Object target, String selector) 
	{ 
		cTarget = target;
		cSelector = selector;
		
		try 
		{
			InputStream is;
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			is = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r2_dir4.png");
			
			_leftEyes = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r2_dir4.png");			
			is.close();				

		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}				
        
		// (174.5, 45.5) is in room-background coordinates and is converted into a position for the
		// light sprite.
		CGPoint eyesPoint = DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(174.5f, 45.5f), _leftEyes, 0);
		_leftEyes.setPosition(eyesPoint);
		
		// Each cycle takes 0.5 s to reach opacity 200 and 0.5 s to reach 100, so one pulse lasts
		// one second and repeats forever. No opacity is set first, so the first fade starts from
		// the sprite's initial opacity.
		CCFadeTo lightFade1 = CCFadeTo.action(0.5f, 200);
		CCFadeTo lightFade2 = CCFadeTo.action(0.5f, 100);
		CCRepeatForever foreverFade = CCRepeatForever.action(CCSequence.actions(lightFade1, lightFade2));
				
		// The repeating action goes to the manager with the sprite rather than being run here.
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_LEFT_EYES__", _leftEyes, foreverFade, 1);
		// The direction closes after one second, while the pulse keeps going under the manager's
		// key.
		CCDelayTime delay = CCDelayTime.action_3(1.0f);
		CCCallFunc endDirection = CCCallFunc.action(this, "_completeDirection");
		runAction(CCSequence.actions(delay, endDirection));
	}
	public void _completeDirection()
	{
		super.closeDirection();
	}

	@Override
	public void _Clear() 
	{
		if (_leftEyes != null)
		{
			// The key is checked before deleting because the entry may already have been removed
			// elsewhere.
			if (DirectionManager.shared().existDirection("__DIR_EP4_LEFT_EYES__"))
			{
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_LEFT_EYES__");
			}
			_leftEyes.removeAllChildren(true);
			_leftEyes.cleanup();			
			_leftEyes = null;
		}
		
	}
	

}
