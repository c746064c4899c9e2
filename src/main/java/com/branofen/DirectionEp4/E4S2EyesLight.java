/*
 * Dims the left-eye sprite, then starts a pulsing eye glow and a number animation and registers
 * both with DirectionManager. runDirection looks up the sprite under __DIR_EP4_LEFT_EYES__ and
 * fades it to 0 in 0.5 s. The callback loads the glow image and registers it under
 * __DIR_EP4_EYES_LIGHT__ with an endless opacity pulse. One second later the number sprite is
 * registered under __DIR_EP4_EYES_NUMBER__ and animated, and the end of that animation closes the
 * direction. _completeDirection does not call _Clear, so both entries stay registered for
 * E4S2EyesLightOff, which finds them by the same keys.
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

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S2EyesLight extends DirectionControl implements Direction
{
	CCSprite _eyes;
	CCSprite _numberSprite;
	CCAnimate _numberAnimate;
	
	@Override
	public void runDirection(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		
		CCSprite leftEyeSprite = DirectionManager.shared().getDirectionSprite("__DIR_EP4_LEFT_EYES__");
		// Stopping its current actions first means only the fade below changes the eye's opacity.
		leftEyeSprite.stopAllActions();
		CCFadeTo fadeToZero = CCFadeTo.action(0.5f, 0);
		CCCallFunc callFunc = CCCallFunc.action(this, "_runSphnixEyesLight");
		CCAction seqAction = CCSequence.actions(fadeToZero, callFunc);
		leftEyeSprite.runAction(seqAction);
	}

	public void _runSphnixEyesLight() {
		try {
			InputStream open = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r2_dir3.png");
			_eyes = CCSprite.sprite(BitmapFactory.decodeStream(open), "e4_r2_dir3.png");
			open.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		_eyes.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(168, 36), _eyes, 0));
		// The glow starts invisible. If the pulse runs, its first half rises from 0 to 200 over
		// 0.5 s, and then it alternates between 200 and 100 on the 0–255 opacity scale in
		// one-second cycles.
		_eyes.setOpacity(0);
		
		CCFadeTo fadetoBright = CCFadeTo.action(0.5f, 200);
		CCFadeTo fadetoBlack = CCFadeTo.action(0.5f, 100);
		CCSequence seqAction = CCSequence.actions(fadetoBright, fadetoBlack);
		CCRepeatForever repeat = CCRepeatForever.action(seqAction);
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_EYES_LIGHT__", _eyes, repeat, 1);
		
		CCDelayTime delayTime = CCDelayTime.action_3(1);
		CCCallFunc callFuncNumberAnimate = CCCallFunc.action(this, "_runViewNumberAnimation");
		CCAction seqAction2 = CCSequence.actions(delayTime, callFuncNumberAnimate);
		// The one-second wait runs on this node, apart from the glow's endless loop.
		runAction(seqAction2);
	}
	
	public void _runViewNumberAnimation() {
		_numberAnimate = SpriteManager.shared().createAnimation("e4_r2_dir5.png", 6, 1, 6, 0.1F);
		_numberSprite = SpriteManager.shared().createAnimationMainSprite("e4_r2_dir5.png", 5, 1);
		_numberSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(187, 123), _numberSprite, 0));
		// Registered with no action, because the frame animation is run directly on the sprite
		// below.
		DirectionManager.shared().addDirectionAtRoom("__DIR_EP4_EYES_NUMBER__", _numberSprite, null, 1);
		
		CCCallFunc callFuncComplete = CCCallFunc.action(this, "_completeDirection");
		// Closing waits for the last number frame, so the whole direction takes the 0.5 s fade,
		// plus the 1 s wait, plus the animation's length.
		CCAction seqAction = CCSequence.actions(_numberAnimate, callFuncComplete);
		_numberSprite.runAction(seqAction);
	}
	
	public void _completeDirection() {
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {

		// Each part is released only if it was created, and each key is deleted only if it is
		// still registered, so _Clear can run at any stage, even before the callbacks have fired,
		// or twice.
		if (_eyes != null) {	
			if (DirectionManager.shared().existDirection("__DIR_EP4_EYES_LIGHT__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_EYES_LIGHT__");
			}
			_eyes.removeAllChildren(true);
			_eyes.cleanup();
			_eyes = null;
		}
		
		if (_numberAnimate != null) {
			_numberAnimate.getAnimation().frames().clear();
			_numberAnimate = null;
		}
		
		if (_numberSprite != null) {
			if (DirectionManager.shared().existDirection("__DIR_EP4_EYES_NUMBER__")) {
				DirectionManager.shared().delDirectionAtRoom("__DIR_EP4_EYES_NUMBER__");
			}
			_numberSprite.removeAllChildren(true);
			_numberSprite.cleanup();
			_numberSprite = null;
		}
	}
}
