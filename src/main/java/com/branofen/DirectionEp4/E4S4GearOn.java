/*
 * Puts a gear scene into the room that outlives the direction itself. runDirection loads two
 * background sprites and eleven gear sprites, positions them, and registers each with
 * DirectionManager under a string key, giving every gear an endlessly repeating rotation. After a
 * 1.0-second delay it closes the direction, leaving the registered sprites in place. _Clear
 * removes each key if it still exists and releases the sprites, relying on the same fixed strings
 * and on DeviceCoordinate.DIR_EP4_GEAR_ON(i) giving the same key for index i as during setup.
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
import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S4GearOn extends DirectionControl implements Direction
{
	public static final int MAX_GEAR = 11;
	
	CCSprite _leftBg;
	CCSprite _rightBg;
	ArrayList<CCSprite> _gearList;
	
	// 연출 실행
	public void runDirection(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		
		CCSprite roomBg = SpriteManager.shared().getRoomBgSprite();
		InputStream is = null;
		
		try
		{
			is = GameInfo.shared().expansionFile.getInputStream( "main.3.com.gameday.RoombreakADGlobal/" + "e4_r4_obj48.png" );
			_leftBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r4_obj48.png");
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		_leftBg.setPosition(DeviceCoordinate.shared().convertPosition(roomBg, CGPoint.ccp(86.0f, 98.0f), _leftBg, 0));
		// Registered under a fixed key with no action and the same last argument as the gears;
		// _Clear looks up this key again.
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_GEAR_LEFT_BG__", _leftBg, null, 1);
		
		try
		{
			is = GameInfo.shared().expansionFile.getInputStream( "main.3.com.gameday.RoombreakADGlobal/" + "e4_r4_obj49.png" );
			_rightBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r4_obj49.png");
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		_rightBg.setPosition(DeviceCoordinate.shared().convertPosition(roomBg, CGPoint.ccp(230.0f, 98.0f), _rightBg, 0));
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_GEAR_RIGHT_BG__", _rightBg, null, 1);
		
		_gearList = new ArrayList<CCSprite>(MAX_GEAR);
		ArrayList<String> fileName = new ArrayList<String>();
		
		fileName.add("e4_r4_obj16.png");
		fileName.add("e4_r4_obj17.png");
		fileName.add("e4_r4_obj18.png");
		fileName.add("e4_r4_obj19.png");
		fileName.add("e4_r4_obj20.png");
		fileName.add("e4_r4_obj21.png");
		fileName.add("e4_r4_obj22.png");
		fileName.add("e4_r4_obj23.png");
		fileName.add("e4_r4_obj24.png");
		fileName.add("e4_r4_obj25.png");
		fileName.add("e4_r4_obj26.png");
		
		// Layout positions per gear, aligned by index with fileName and rotateSpeed; all three
		// hold MAX_GEAR entries.
		CGPoint[] pos = { CGPoint.ccp(106.0f, 99.5f), CGPoint.ccp(106.0f, 108.5f), CGPoint.ccp(126.0f, 105.0f), CGPoint.ccp(127.5f, 100.0f), CGPoint.ccp(114.5f, 102.5f), 
							 CGPoint.ccp(87.5f, 98.0f), CGPoint.ccp(232.0f, 106.5f), CGPoint.ccp(257.0f, 101.0f), CGPoint.ccp(258.5f, 108.0f), CGPoint.ccp(267.5f, 101.0f),
							 CGPoint.ccp(239.5f, 101.5f)};
		
		// Duration in seconds of each of the three rotation steps for gear i, so a full cycle
		// takes three times this value; for example, gear 0 completes a cycle every 1.8 seconds.
		float[] rotateSpeed = { 0.60f, 0.50f, 0.56f, 0.80f, 1.20f, 0.85f, 0.35f, 1.20f, 1.50f, 0.90f, 0.75f };
		
		CCSprite sprite = null;
		CCRepeatForever action;
		CCSequence action_Seq;
		CCRotateTo rotateTo1;
		CCRotateTo rotateTo2;
		CCRotateTo rotateTo3;
		
		for(int i=0;i<MAX_GEAR;i++)
		{
			try
			{
				is = GameInfo.shared().expansionFile.getInputStream( "main.3.com.gameday.RoombreakADGlobal/" + fileName.get(i) );
				sprite = CCSprite.sprite(BitmapFactory.decodeStream(is), fileName.get(i));
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			_gearList.add(sprite);
			sprite.setPosition(DeviceCoordinate.shared().convertPosition(roomBg, pos[i], sprite, 0));
			
			// 회전 액션 부여
			if ( i % 2 == 0 )
			{
				rotateTo1 = CCRotateTo.action(rotateSpeed[i], 120); 
				rotateTo2 = CCRotateTo.action(rotateSpeed[i], 240);
				rotateTo3 = CCRotateTo.action(rotateSpeed[i], 360);
				
				action_Seq = CCSequence.actions(rotateTo1, rotateTo2, rotateTo3);
				action = CCRepeatForever.action(action_Seq);
			}
			else
			{
				rotateTo1 = CCRotateTo.action(rotateSpeed[i], 240); 
				rotateTo2 = CCRotateTo.action(rotateSpeed[i], 120);
				rotateTo3 = CCRotateTo.action(rotateSpeed[i], 0);
				
				action_Seq = CCSequence.actions(rotateTo1, rotateTo2, rotateTo3);
				action = CCRepeatForever.action(action_Seq);
			}
			
			// Each gear is registered under its own index-derived key together with its repeating
			// rotation; sprite is then reset to null before the next load.
			DirectionManager.shared().addDirectionAtRoom(DeviceCoordinate.DIR_EP4_GEAR_ON(i), sprite, action, 1 );
			sprite = null;
		}
		
		// The close is scheduled on this node and waits a fixed 1.0 seconds, since the gear
		// rotations repeat forever and never signal completion.
		action_Seq = CCSequence.actions(CCDelayTime.action_3(1.0f), CCCallFunc.action(this, "_completeDirection"));
		runAction(action_Seq);
	}
	
	// 연출 완료
	public void _completeDirection()
	{
		// _completeDirection does not call _Clear, so the registered background and gear sprites
		// remain in the room after the direction closes.
		super.closeDirection();
	}
	
	public void _Clear()
	{
		if ( _leftBg != null )
		{
			// The existence check skips deletion when the key has already been removed.
			if ( DirectionManager.shared().existDirection("__DIR_EP4_GEAR_LEFT_BG__") )
			{
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_GEAR_LEFT_BG__");
			}		
			
			_leftBg.removeAllChildren(true);
			_leftBg.cleanup();
			_leftBg = null;
		}
		
		if ( _rightBg != null )
		{
			if ( DirectionManager.shared().existDirection("__DIR_EP4_GEAR_RIGHT_BG__") )
			{
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_GEAR_RIGHT_BG__");
			}
			
			_rightBg.removeAllChildren(true);
			_rightBg.cleanup();
			_rightBg = null;
		}
		
		// Keys are rebuilt from the list index, so the list order must match the order used when
		// the gears were registered.
		for(int i=0;i<_gearList.size();i++)
		{
			if( DirectionManager.shared().existDirection(DeviceCoordinate.DIR_EP4_GEAR_ON(i)) )
			{
				DirectionManager.shared().delDirectionAtRoom(DeviceCoordinate.DIR_EP4_GEAR_ON(i));
			}

			_gearList.get(i).removeAllChildren(true);
			_gearList.get(i).cleanup();
		}
		_gearList.clear();
	}
}
