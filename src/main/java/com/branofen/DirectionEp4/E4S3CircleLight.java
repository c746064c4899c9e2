/*
 * Plays a circle of light that swells and fades, followed by a white flash across the screen. The
 * constructor adds a window-sized white layer with alpha 0 to this node and a transparent circle
 * image at a fixed room-background point. runDirection scales the circle up while fading it, over
 * 0.5 s. _whiteBgAction then fades the white layer in and out over one second each, and
 * _completeDirection detaches both nodes before closing. From runDirection to close takes about
 * 2.5 s.
 */
package com.branofen.DirectionEp4;

import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E4S3CircleLight extends DirectionControl implements Direction 
{
	CCSprite _circleLight;
	CCColorLayer _whiteBg;
	public E4S3CircleLight() 
	{
		// Alpha 0 keeps the layer invisible until _whiteBgAction fades it in.
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_whiteBg);
		
		try
		{
			InputStream is;
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			is = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r3_obj25.png");
			
			_circleLight = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r3_obj25.png");			
			is.close();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Attached to the room background rather than to this node, so _Clear removes it from
		// there.
		SpriteManager.shared().getRoomBgSprite().addChild(_circleLight);
		// (200.5, 51.5) is in room-background coordinates and is converted into a position for the
		// circle sprite.
		CGPoint circlePt = DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(200.50f, 51.5f), _circleLight, 0);
		_circleLight.setPosition(circlePt);
		_circleLight.setOpacity(0);
	}

	@Override
	public void runDirection(Object target, String selector) 
	{
		cTarget = target;
		cSelector = selector;
		
		CCFadeOut circleFadeOut = CCFadeOut.action_3(0.5f);
		// The scale to 2.0 is wrapped in CCEaseIn with rate 0.25. CCSpawn runs it together with
		// the fade, so the whole step lasts 0.5 s.
		CCScaleTo scaleAct = CCScaleTo.action(0.5f, 2.0f);
		CCEaseIn easeAct = CCEaseIn.action_3(scaleAct, 0.25f);
		CCSpawn spawn = CCSpawn.actions(circleFadeOut, easeAct);
		// The white flash starts only after both spawned actions finish.
		CCCallFunc endAnimation = CCCallFunc.action(this, "_whiteBgAction");
		CCSequence sequence = CCSequence.actions(spawn, endAnimation);
		_circleLight.runAction(sequence);
	}
	public void _whiteBgAction()
	{
		CCFadeIn lightFadeIn = CCFadeIn.action_3(1.0f);
		CCFadeOut lightFadeOut = CCFadeOut.action_3(1.0f);
		CCCallFunc endDirection = CCCallFunc.action(this, "_completeDirection");
		// 1 s in plus 1 s out, so the direction closes 2 s after the circle step, or 2.5 s after
		// runDirection.
		CCSequence sequence = CCSequence.actions(lightFadeIn, lightFadeOut, endDirection);
		_whiteBg.runAction(sequence);
	}
	public void _completeDirection()
	{
		// Both nodes are cleared before closeDirection, so the circle image does not stay on the
		// room background.
		_Clear();
		super.closeDirection();
	}	

	@Override
	public void _Clear() 
	{
		if (_whiteBg != null)
		{
			// The layer is detached first and its children and scheduled selectors are dropped.
			// Nulling the field makes repeated _Clear calls no-ops.
			removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();			
			_whiteBg = null;
		}
		if (_circleLight != null)
		{
			SpriteManager.shared().getRoomBgSprite().removeChild(_circleLight, true);
			_circleLight.removeAllChildren(true);
			_circleLight.cleanup();
			_circleLight = null;			
		}
		
	}

}
