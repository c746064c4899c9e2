/*
 * Flashes the screen white, then places two pictures from the expansion archive on the room
 * background, each with an endless pulsing drift, and finally calls back the caller. runDirection
 * starts the flash; its end calls _runWordAction by name, which builds and registers the sprites
 * and, one second later, calls _completeDirection. _Clear takes down whatever pieces exist.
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

public class E1S2BlindDirection extends DirectionControl implements Direction {
	CCColorLayer _whiteBg;
	CCSprite _blood;
	CCSprite _erase;
	
	public E1S2BlindDirection() {
		// Alpha starts at 0, so this window-sized layer is invisible until runDirection fades it
		// in.
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		this.addChild(_whiteBg);
	}
	
	@Override
	public void runDirection(Object target, String selector) {
		// These inherited fields are read by _completeDirection, so they must be set before the
		// sequence below can reach it.
		cTarget = target;
		cSelector = selector;
		
		CCFadeIn fadeIn = CCFadeIn.action_3(1.0f);
		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		CCFadeOut fadeOut = CCFadeOut.action_3(1.0f);
		// CCCallFunc looks the method up by this string, so _runWordAction must keep its name. The
		// flash lasts 2.5 s: 1 s in, 0.5 s held, 1 s out.
		CCCallFunc callFunc = CCCallFunc.action(this, "_runWordAction");
		CCSequence seq = CCSequence.actions(fadeIn, delay, fadeOut, callFunc);
		_whiteBg.runAction(seq);
	}
	
	public void _runWordAction() {
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		
		try {
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			
			String mapPath = "main.3.com.gameday.RoombreakADGlobal/";
			InputStream is = expansionFile.getInputStream(mapPath +"e1_r2_obj2.png");
			_blood = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_r2_obj2.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The point (185, 45) is given relative to the room background and converted into a
		// position for _blood.
		_blood.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(185.0f, 45.0f), _blood, 0));
		
		try {
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			
			String mapPath = "main.3.com.gameday.RoombreakADGlobal/";
			InputStream is = expansionFile.getInputStream(mapPath +"e1_r2_obj3.png");
			_erase = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_r2_obj3.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_erase.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(197.0f, 67.5f), _erase, 0));
	
		
		CCSpawn spawn1;
		CCSpawn spawn2;
		CCScaleTo scaleTo = CCScaleTo.action(2.0f, 1.2f);
		// Targets are computed once, from the position just set, so the loop swings between two
		// fixed points. With _blood at (100, 50), it scales to 1.2 while moving to (105, 55) over
		// 2 s, then returns to scale 1.0 at (95, 45); each later 4 s cycle crosses 10 units each
		// way.
		CCMoveTo moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_blood.getPositionRef().x + 5.0f, _blood.getPositionRef().y + 5.0f));
		spawn1 = CCSpawn.actions(scaleTo, moveTo);
		
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_blood.getPositionRef().x - 5.0f, _blood.getPositionRef().y - 5.0f));
		scaleTo = CCScaleTo.action(2.0f, 1.0f);
		spawn2 = CCSpawn.actions(moveTo, scaleTo);
		
		CCRepeatForever rpTo = CCRepeatForever.action(CCSequence.actions(spawn1, spawn2));
		// The sprite is not added to this node. It and its action go to DirectionManager under
		// this key, which _Clear must repeat exactly.
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_BLOOD__", _blood, rpTo, 1);
		
		scaleTo = CCScaleTo.action(2.0f, 1.2f);
		// _erase swings on a flatter line, from (x-5, y-2) to (x+5, y+2), with the same 2 s legs
		// and 1.2 peak scale.
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_erase.getPositionRef().x - 5.0f, _erase.getPositionRef().y - 2.0f));
		spawn1 = CCSpawn.actions(scaleTo, moveTo);
		
		moveTo = CCMoveTo.action(2.0f, CGPoint.ccp(_erase.getPositionRef().x + 5.0f, _erase.getPositionRef().y + 2.0f));
		scaleTo = CCScaleTo.action(2.0f, 1.0f);
		spawn2 = CCSpawn.actions(moveTo, scaleTo);
		
		rpTo = CCRepeatForever.action(CCSequence.actions(spawn1, spawn2));
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_ERASE__", _erase, rpTo, 1);
		
		// The callback comes 1 s after registration, so both loops keep running after the caller
		// resumes, until _Clear removes them.
		CCDelayTime delay = CCDelayTime.action_3(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		runAction(CCSequence.actions(delay, callFunc));
	}
	
	public void _completeDirection() {
		Class<?> cls;
		try {
			cls = cTarget.getClass();
			Method method;
			// getMethod finds only public no-argument methods. Any failure is caught and ignored,
			// including a null target, a missing method or an exception inside it.
			method = cls.getMethod(cSelector);
			method.invoke(cTarget);
		} catch (Exception e) {		
		}
	}
	
	@Override
	public void _Clear() {
		// The null checks let _Clear run before the sprites exist, and a second call finds every
		// field null and does nothing.
		if(_whiteBg != null) {
			removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
		
		if(_blood != null) {
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_BLOOD__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_BLOOD__");
			}
			_blood.removeAllChildren(true);
			_blood.cleanup();
			_blood = null;
		}
		
		if(_erase != null) {
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_ERASE__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_ERASE__");
			}
			_erase.removeAllChildren(true);
			_erase.cleanup();
			_erase = null;
		}
	}

}
