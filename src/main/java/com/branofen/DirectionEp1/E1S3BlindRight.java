/*
 * Shows a white flash, then adds two expansion-archive pictures to the room background, each
 * moving and pulsing endlessly, and then calls back the caller. runDirection begins the flash;
 * when it ends it calls _runWordAction, which creates and registers the sprites and, one second
 * later, calls _completeDirection. _Clear tears down whatever pieces exist.
 */
package com.branofen.DirectionEp1;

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
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E1S3BlindRight extends DirectionControl implements Direction{
	CCColorLayer _whiteBg;
	CCSprite _goAway;
	CCSprite _roof;
	
	public E1S3BlindRight() {
		// Fully transparent at first (alpha 0), this white layer covers the window and appears
		// only when runDirection fades it in.
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		this.addChild(_whiteBg);
	}
	
	@Override
	public void runDirection(Object target, String selector) {
		// These fields from DirectionControl hold the callback that _completeDirection invokes at
		// the end.
		cTarget = target;
		cSelector = selector;
		
		CCFadeIn fadeIn = CCFadeIn.action_3(1.0f);
		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		CCFadeOut fadeOut = CCFadeOut.action_3(1.0f);
		// _runWordAction is called by name after 1 s fade-in, 0.5 s hold and 1 s fade-out, so the
		// name must stay in step with this string.
		CCCallFunc callFunc = CCCallFunc.action(this, "_runWordAction");
		CCSequence seq = CCSequence.actions(fadeIn, delay, fadeOut, callFunc);
		_whiteBg.runAction(seq);
	}
	
	public void _runWordAction() {
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		
		try {
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			
			String mapPath = "main.3.com.gameday.RoombreakADGlobal/";
			InputStream is = expansionFile.getInputStream(mapPath +"e1_r3_obj1.png");
			_goAway = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_r3_obj1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The background-relative point (331, 66.5) becomes the screen position of _goAway.
		_goAway.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(331.0f, 66.5f), _goAway, 0));
		
		try {
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			
			String mapPath = "main.3.com.gameday.RoombreakADGlobal/";
			InputStream is = expansionFile.getInputStream(mapPath +"e1_r3_obj2.png");
			_roof = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_r3_obj2.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_roof.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(340.0f, 115.0f), _roof, 0));
		
		CCSpawn spawn1;
		CCSpawn spawn2;
		CCScaleTo scaleTo = CCScaleTo.action(2.0f, 1.2f);
		// The targets are fixed when the action is built, from the position just set. For _goAway
		// at (300, 80), the loop moves to (302, 85) while scaling to 1.2, then to (298, 75) at
		// scale 1.0, each leg taking 2 s.
		CCMoveTo moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_goAway.getPositionRef().x + 2.0f, _goAway.getPositionRef().y + 5.0f));
		spawn1 = CCSpawn.actions(scaleTo, moveTo);
		
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_goAway.getPositionRef().x - 2.0f, _goAway.getPositionRef().y - 5.0f));
		scaleTo = CCScaleTo.action(2.0f, 1.0f);
		spawn2 = CCSpawn.actions(moveTo, scaleTo);
		
		CCRepeatForever rpTo = CCRepeatForever.action(CCSequence.actions(spawn1, spawn2));
		// The sprite goes to DirectionManager with its endless action rather than into this node;
		// this key is what _Clear later looks up.
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_GOAWAY__", _goAway, rpTo, 1);
		
		scaleTo = CCScaleTo.action(2.0f, 1.2f);
		// _roof takes the opposite offsets, (x-2, y-5) then (x+2, y+5), so it drifts against
		// _goAway.
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_roof.getPositionRef().x - 2.0f, _roof.getPositionRef().y - 5.0f));
		spawn1 = CCSpawn.actions(scaleTo, moveTo);
		
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_roof.getPositionRef().x + 2.0f, _roof.getPositionRef().y + 5.0f));
		scaleTo = CCScaleTo.action(2.0f, 1.0f);
		spawn2 = CCSpawn.actions(moveTo, scaleTo);
		
		rpTo = CCRepeatForever.action(CCSequence.actions(spawn1, spawn2));
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_ROOF__", _roof, rpTo, 1);
	
		// The caller is notified 1 s after registration while both loops carry on, until _Clear
		// stops them.
		CCDelayTime delay = CCDelayTime.action_3(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		runAction(CCSequence.actions(delay, callFunc));
	}
	
	public void _completeDirection() {
		Class<?> cls;
		try {
			cls = cTarget.getClass();
			Method method;
			// getMethod matches only public no-argument methods. Any exception is caught and
			// ignored, so a bad selector or null target ends with no callback.
			method = cls.getMethod(cSelector);
			method.invoke(cTarget);
		} catch (Exception e) {		
		}
	}
	
	@Override
	public void _Clear() {
		// The null guards allow _Clear before the sprites are made, and each field is nulled so a
		// repeat call does nothing.
		if(_whiteBg != null) {
			removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
		
		if(_goAway != null) {
			// Only removes the registration when DirectionManager still holds this key.
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_GOAWAY__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_GOAWAY__");
			}
			_goAway.removeAllChildren(true);
			_goAway.cleanup();
			_goAway = null;
		}
		
		if(_roof != null) {
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_ROOF__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_ROOF__");
			}
			_roof.removeAllChildren(true);
			_roof.cleanup();
			_roof = null;
		}
	}
}
