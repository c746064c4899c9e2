/*
 * Shows a white flash, then sets two pictures from the expansion archive on the room background,
 * each drifting and pulsing endlessly, and finally calls back the caller. runDirection starts the
 * flash; its end calls _runWordAction, which builds and registers the two sprites and, after a
 * second, calls _completeDirection. _Clear removes whatever has been created.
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

public class E1S3BlindLeft extends DirectionControl implements Direction {
	CCColorLayer _whiteBg;
	CCSprite _you;
	CCSprite _arrest;
	
	public E1S3BlindLeft() {
		// The layer is white with alpha 0 and spans the whole window, so it is invisible until the
		// fade-in below.
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		this.addChild(_whiteBg);
	}
	
	@Override
	public void runDirection(Object target, String selector) {
		// _completeDirection reads these two fields, so they are stored before anything is
		// scheduled.
		cTarget = target;
		cSelector = selector;
		
		CCFadeIn fadeIn = CCFadeIn.action_3(1.0f);
		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		CCFadeOut fadeOut = CCFadeOut.action_3(1.0f);
		// The method is found by this string, so _runWordAction must keep its name; it runs once
		// the 2.5 s flash (1 s in, 0.5 s held, 1 s out) ends.
		CCCallFunc callFunc = CCCallFunc.action(this, "_runWordAction");
		CCSequence seq = CCSequence.actions(fadeIn, delay, fadeOut, callFunc);
		_whiteBg.runAction(seq);
	}
	
	public void _runWordAction() {
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		
		try {
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			
			String mapPath = "main.3.com.gameday.RoombreakADGlobal/";
			InputStream is = expansionFile.getInputStream(mapPath +"e1_r3_obj3.png");
			_you = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_r3_obj3.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// (73, 80) is a point on the room background, converted into a position for _you.
		_you.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(73.0f, 80.0f), _you, 0));
		
		try {
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			
			String mapPath = "main.3.com.gameday.RoombreakADGlobal/";
			InputStream is = expansionFile.getInputStream(mapPath +"e1_r3_obj4.png");
			_arrest = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_r3_obj4.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_arrest.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(96.5f, 84.5f), _arrest, 0));
		
		CCSpawn spawn1;
		CCSpawn spawn2;
		CCScaleTo scaleTo = CCScaleTo.action(2.0f, 1.2f);
		// Both targets are taken from the starting position when the action is built. For _you at
		// (200, 100), the first leg moves to (195, 102) while growing to 1.2, and the second
		// returns to (205, 98) at scale 1.0, each over 2 s.
		CCMoveTo moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_you.getPositionRef().x - 5.0f, _you.getPositionRef().y + 2.0f));
		spawn1 = CCSpawn.actions(scaleTo, moveTo);
		
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_you.getPositionRef().x + 5.0f, _you.getPositionRef().y - 2.0f));
		scaleTo = CCScaleTo.action(2.0f, 1.0f);
		spawn2 = CCSpawn.actions(moveTo, scaleTo);
		
		CCRepeatForever rpTo = CCRepeatForever.action(CCSequence.actions(spawn1, spawn2));
		// DirectionManager receives the sprite and its endless action under this key; _Clear
		// removes the registration by the same string.
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_YOU__", _you, rpTo, 1);
		
		scaleTo = CCScaleTo.action(2.0f, 1.2f);
		// _arrest uses the mirror offsets of _you, (x+5, y-2) then (x-5, y+2), so the two drift in
		// opposite directions.
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_arrest.getPositionRef().x + 5.0f, _arrest.getPositionRef().y - 2.0f));
		spawn1 = CCSpawn.actions(scaleTo, moveTo);
		
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_arrest.getPositionRef().x - 5.0f, _arrest.getPositionRef().y + 2.0f));
		scaleTo = CCScaleTo.action(2.0f, 1.0f);
		spawn2 = CCSpawn.actions(moveTo, scaleTo);
		
		rpTo = CCRepeatForever.action(CCSequence.actions(spawn1, spawn2));
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_ARREST__", _arrest, rpTo, 1);
	
		// The callback fires 1 s after registration; the loops do not stop then and run on until
		// _Clear.
		CCDelayTime delay = CCDelayTime.action_3(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		runAction(CCSequence.actions(delay, callFunc));
	}
	
	public void _completeDirection() {
		Class<?> cls;
		try {
			cls = cTarget.getClass();
			Method method;
			// Only a public method with no parameters can match. Every exception is swallowed, so
			// a wrong selector or a null target simply means no callback.
			method = cls.getMethod(cSelector);
			method.invoke(cTarget);
		} catch (Exception e) {		
		}
	}
	
	@Override
	public void _Clear() {
		// Each piece is null-checked, so _Clear is valid before _runWordAction has run and does
		// nothing on a second call.
		if(_whiteBg != null) {
			removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
		
		if(_you != null) {
			// The registration is removed only while DirectionManager still holds it.
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_YOU__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_YOU__");
			}
			_you.removeAllChildren(true);
			_you.cleanup();
			_you = null;
		}
		
		if(_arrest != null) {
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_ARREST__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_ARREST__");
			}
			_arrest.removeAllChildren(true);
			_arrest.cleanup();
			_arrest = null;
		}
	}
}
