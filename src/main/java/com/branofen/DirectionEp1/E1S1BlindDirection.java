/*
 * Plays a flash-and-reveal effect: a full-window white layer fades in and out, then four number
 * images appear on the room background and drift back and forth without end. The constructor
 * builds the transparent white layer as a child of this object. runDirection stores the callback
 * target and selector and starts the fade, whose last step calls _runNumberAction. That method
 * loads the images from the expansion archive, registers each with DirectionManager under a fixed
 * key with a looping move, and one second later calls back the caller in _completeDirection.
 * _Clear removes the layer and each image by the same keys.
 */
package com.branofen.DirectionEp1;

import android.graphics.Bitmap;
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
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E1S1BlindDirection extends DirectionControl implements Direction{
	
	/**
	 * Sized from GameInfo's window size and created with alpha 0, so it is invisible until the
	 * fade-in starts.
	 */
	CCColorLayer _whiteBg;
	
	CCSprite _number0;
	CCSprite _number1;
	CCSprite _number2;
	CCSprite _number3;
	
	public E1S1BlindDirection(){
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_whiteBg);
	}

	@Override
	public void runDirection(Object targetSelf, String selector) {
		
		cTarget = targetSelf;
		cSelector = selector;
		// _whiteBg action	
		CCFadeIn _fadeInAction = CCFadeIn.action_3(1.0f);
		CCDelayTime _delayAction = CCDelayTime.action_3(0.5f);
		CCFadeOut _fadeOutAction = CCFadeOut.action_3(1.0f);
		// The number sprites are built only after the flash ends, 2.5 seconds in: 1 second
		// fade-in, 0.5 second hold, 1 second fade-out.
		CCCallFunc _bgCallFunc = CCCallFunc.action(this, "_runNumberAction");
		CCSequence _backgroundAction = CCSequence.actions(_fadeInAction, _delayAction, _fadeOutAction, _bgCallFunc);
		
		_whiteBg.runAction(_backgroundAction);
	}

	public void _runNumberAction(){
		
		InputStream isData = null;
		// Positions below are given in the room background's coordinate space and converted for
		// each sprite.
		CCSprite roomBgSprite = SpriteManager.shared().getRoomBgSprite();
		
		try {
			
			ZipResourceFile expFile = GameInfo.shared().expansionFile;
			// Each image is read as a stream from the expansion zip and decoded into a bitmap, and
			// the stream is closed once the sprite is built.
			isData = expFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" +
					"e1_r1_obj20.png");
			Bitmap bitmap = BitmapFactory.decodeStream(isData);
			
			_number0 = CCSprite.sprite(bitmap, "e1_r1_obj20.png");
			isData.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		_number0.setPosition(DeviceCoordinate.shared().convertPosition(roomBgSprite, CGPoint.ccp(22.5f, 58.5f), _number0, 0));
		try {
			
			ZipResourceFile expFile = GameInfo.shared().expansionFile;
			isData = expFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" +
					"e1_r1_obj22.png");
			Bitmap bitmap = BitmapFactory.decodeStream(isData);
			
			_number1 = CCSprite.sprite(bitmap, "e1_r1_obj22.png");
			isData.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		_number1.setPosition(DeviceCoordinate.shared().convertPosition(roomBgSprite, CGPoint.ccp(67.0f, 76.5f), _number1, 0));
		try {
			
			ZipResourceFile expFile = GameInfo.shared().expansionFile;
			isData = expFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" +
					"e1_r1_obj21.png");
			Bitmap bitmap = BitmapFactory.decodeStream(isData);
			
			_number2 = CCSprite.sprite(bitmap, "e1_r1_obj21.png");
			isData.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		_number2.setPosition(DeviceCoordinate.shared().convertPosition(roomBgSprite, CGPoint.ccp(46.5f, 66.5f), _number2, 0));
		try {
			
			ZipResourceFile expFile = GameInfo.shared().expansionFile;
			isData = expFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" +
					"e1_r1_obj23.png");
			Bitmap bitmap = BitmapFactory.decodeStream(isData);
			
			_number3 = CCSprite.sprite(bitmap, "e1_r1_obj23.png");
			isData.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		_number3.setPosition(DeviceCoordinate.shared().convertPosition(roomBgSprite, CGPoint.ccp(86.0f, 81.0f), _number3, 0));
		
		CCMoveTo _moveAction;
		CCMoveTo _moveAction2;
		CCRepeatForever _foreverAction;
		CCSequence _sequenceAction;
		
		// number0 action
		_moveAction = CCMoveTo.action(1.0f, CGPoint.ccp(_number0.getPositionRef().x + 3.0f, _number0.getPositionRef().y + 5.0f));
		_moveAction2 = CCMoveTo.action(1.0f, CGPoint.ccp(_number0.getPositionRef().x - 3.0f, _number0.getPositionRef().y - 5.0f));
		_sequenceAction = CCSequence.actions(_moveAction, _moveAction2);
		_foreverAction = CCRepeatForever.action(_sequenceAction);
		// DirectionManager receives sprite, looping action and z-order 1; the key is the one
		// _Clear later checks and deletes.
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_0__", _number0, _foreverAction, 1);
		
		// number2 action
		_moveAction = CCMoveTo.action(1.5f, CGPoint.ccp(_number2.getPositionRef().x - 5.0f, _number2.getPositionRef().y + 2.0f));
		_moveAction2 = CCMoveTo.action(1.5f, CGPoint.ccp(_number2.getPositionRef().x + 5.0f, _number2.getPositionRef().y - 2.0f));
		_sequenceAction = CCSequence.actions(_moveAction, _moveAction2);
		_foreverAction = CCRepeatForever.action(_sequenceAction);
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_2__", _number2, _foreverAction, 1);
		
		// number1 action
		_moveAction = CCMoveTo.action(1.0f, CGPoint.ccp(_number1.getPositionRef().x + 3.0f, _number1.getPositionRef().y - 2.0f));
		_moveAction2 = CCMoveTo.action(1.0f, CGPoint.ccp(_number1.getPositionRef().x - 3.0f, _number1.getPositionRef().y + 2.0f));
		_sequenceAction = CCSequence.actions(_moveAction, _moveAction2);
		_foreverAction = CCRepeatForever.action(_sequenceAction);
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_1__", _number1, _foreverAction, 1);
		
		// number3 action
		_moveAction = CCMoveTo.action(2.0f, CGPoint.ccp(_number3.getPositionRef().x + 5.0f, _number3.getPositionRef().y + 2.0f));
		_moveAction2 = CCMoveTo.action(2.0f, CGPoint.ccp(_number3.getPositionRef().x - 5.0f, _number3.getPositionRef().y - 2.0f));
		_sequenceAction = CCSequence.actions(_moveAction, _moveAction2);
		_foreverAction = CCRepeatForever.action(_sequenceAction);
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP1_BLIND_3__", _number3, _foreverAction, 1);
		
		// Completion waits one second after the numbers are handed off, on a delay run on this
		// object.
		runAction(CCSequence.actions(
				CCDelayTime.action_3(1.0f),
				CCCallFunc.action(this, "_completeDirection")
				));
	}
	
	public void _completeDirection(){
		
		try {
			// Finds a public no-argument method named by cSelector on the target's class and
			// invokes it; any failure, such as a missing method, is swallowed without a trace.
			Class<?> c = cTarget.getClass();
			Method m = c.getMethod(cSelector);
			m.invoke(cTarget);
		}
		catch(Exception e) {}
	}
	
	@Override
	public void _Clear() {
		
		if(_whiteBg != null){
			
			// The white layer is a direct child of this object, so it is removed here and not
			// through DirectionManager.
			removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
		if(_number0 != null){
			// Each key is deleted only while the manager still holds it, so a name already removed
			// elsewhere is not deleted twice.
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_0__"))
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_0__");
			_number0.removeAllChildren(true);
			_number0.cleanup();
			_number0 = null;
		}
		if(_number1 != null){
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_1__"))
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_1__");
			_number1.removeAllChildren(true);
			_number1.cleanup();
			_number1 = null;
			}
		if(_number2 != null){
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_2__"))
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_2__");
			_number2.removeAllChildren(true);
			_number2.cleanup();
			_number2 = null;
		}
		if(_number3 != null){
			if(DirectionManager.shared().existDirection("__DIR_EP1_BLIND_3__"))
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP1_BLIND_3__");
			
			_number3.removeAllChildren(true);
			_number3.cleanup();
			_number3 = null;
		}
	}

}
