/*
 * Flashes a wall mark that sits hidden on the room background. The constructor loads the image
 * from the expansion file, attaches it at a converted position and sets its opacity to 0.
 * runDirection fades it in and then out, and _completeDirection detaches it before calling the
 * inherited closeDirection.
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
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S1CircleLight extends DirectionControl implements Direction
{
	CCSprite _wallMark;
	
	public E4S1CircleLight()
	{
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		
		try {
			InputStream open = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r1_obj56.png");
			_wallMark = CCSprite.sprite(BitmapFactory.decodeStream(open), "e4_r1_obj56.png");
			open.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		bgSprite.addChild(_wallMark);
		_wallMark.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(133, 34), _wallMark, 0));
		// Opacity 0 keeps the mark invisible between construction and runDirection.
		_wallMark.setOpacity(0);
	}

	@Override
	public void runDirection(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		
		CCFadeIn fadeIn = CCFadeIn.action_3(1);
		CCFadeOut fadeOut = CCFadeOut.action_3(1);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
	
		// The run takes two seconds in total: a 1 s fade in, a 1 s fade out, then the callback
		// that the library finds by its method name.
		CCAction seqAction = CCSequence.actions(fadeIn, fadeOut, callFunc);
		_wallMark.runAction(seqAction);	
	}
	
	public void _completeDirection()
	{
		_Clear();
		super.closeDirection();
	}
	
	@Override
	public void _Clear()
	{
		// Guarding on null makes a repeated _Clear call do nothing.
		if (_wallMark != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_wallMark, true);
			
			_wallMark.removeAllChildren(true);
			_wallMark.cleanup();
			_wallMark = null;
		}
	}
}
