/*
 * Shows or hides a hologram image on the room background, depending on the type given at
 * construction. The on path loads the image from the expansion zip file, places it at a fixed
 * room-background point, fades it in and registers it with DirectionManager under a fixed key. It
 * then closes the direction while the sprite stays registered. The off path looks that key up,
 * fades the sprite out, and only then deletes the entry and closes. _Clear removes the entry if
 * this object still holds the sprite.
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

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S2Hologram extends DirectionControl implements Direction 
{
	/**
	 * Chosen once at construction and read only in runDirection, where 6 selects the on path.
	 */
	int _dirType;
	CCSprite _hologramSprite;
	public E4S2Hologram(int dirType) 
	{
		_dirType = dirType;
	}

	@Override
	public void runDirection(Object target, String selector) 
	{
		cTarget = target;
		cSelector = selector;

		// type 6 turns the hologram on, any other type fades it out
		if (_dirType == 6)
		{
			try 
			{
				InputStream is;
				// On IOException the stack trace is printed and the sprite keeps whatever value it
				// had before.
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				is = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r2_dir6.png");
				
				_hologramSprite = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r2_dir6.png");			
				is.close();				

			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}		
			
			// (3, 18) is in room-background coordinates; DeviceCoordinate converts it into a
			// position for the hologram sprite.
			CGPoint hologramPt = DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(3.0f, 18.0f), _hologramSprite, 0);
			_hologramSprite.setPosition(hologramPt);
			// The sprite starts fully transparent, so the 1-second CCFadeTo to 255 appears as a
			// fade-in.
			_hologramSprite.setOpacity(0);
			
			_hologramSprite.runAction(CCFadeTo.action(1.0f, 255));
			// The off branch and _Clear find the sprite by this exact key, so the key strings must
			// stay identical.
			DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_HOLOGRAM__", _hologramSprite, null, 1);
			
			// The direction closes after 0.5 s, which is before the 1 s fade-in ends; the fade
			// keeps running on the sprite.
			CCDelayTime delay = CCDelayTime.action_3(0.5f);
			CCCallFunc endDirection = CCCallFunc.action(this, "_completeDirection");
			runAction(CCSequence.actions(delay, endDirection));			
		}
		else
		{
			// Relies on an earlier on direction having registered the key, and replaces this
			// instance's field with the registered sprite.
			_hologramSprite = DirectionManager.shared().getDirectionSprite("__DIR_EP4_HOLOGRAM__");
			CCFadeTo holoFadeOutAct = CCFadeTo.action(1.0f, 0);
			// The entry is deleted only once the fade-out has finished, so the sprite stays
			// visible while it fades.
			CCCallFunc endDirection = CCCallFunc.action(this, "_completeOffDirection");
			CCSequence sequence = CCSequence.actions(holoFadeOutAct, endDirection);
			_hologramSprite.runAction(sequence);
			
		}
		
		
		
	}
	public void _completeDirection()
	{
		super.closeDirection();
	}
	
	public void _completeOffDirection()
	{
		// The entry is deleted only while this object holds a sprite, and the field is then
		// cleared.
		if (_hologramSprite != null)
		{
			DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_HOLOGRAM__");
			_hologramSprite = null;
		}
		super.closeDirection();
	}

	@Override
	public void _Clear() 
	{
		if (_hologramSprite != null)
		{
			// The key is checked first because another direction may already have deleted the
			// entry.
			if (DirectionManager.shared().existDirection("__DIR_EP4_HOLOGRAM__"))
			{
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_HOLOGRAM__");
			}
			_hologramSprite.removeAllChildren(true);
			_hologramSprite.cleanup();			
			_hologramSprite = null;
		}
		
	}

}
