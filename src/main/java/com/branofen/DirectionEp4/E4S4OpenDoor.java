/*
 * Plays a door-opening cutscene. The crystal sprite runs a fade-out together with a scale-up, a
 * full-screen white layer flashes in and out, then the door animation plays and the direction
 * closes. The constructor attaches the door and crystal sprites to the room background and the
 * white layer to this node, so runDirection only has to start the first action. Each stage hands
 * off to the next through CCCallFunc selector strings that must match the method names.
 * _completeDirection calls _Clear before closeDirection.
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

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E4S4OpenDoor extends DirectionControl implements Direction
{
	CCAnimate 				_doorAnimate;
	CCSprite 				_doorSprite;
	
	CCSprite 				_crystal;
	CCColorLayer			_whiteBg;
	
	public E4S4OpenDoor()
	{
		super();
		
		// The animation and its main sprite share the sheet name and leading arguments;
		// _runOpenDoor later plays this animation on _doorSprite.
		_doorAnimate = SpriteManager.shared().createAnimation("e4_r4_dir1.png", 2, 1, 2, 0.1f);
		_doorSprite = SpriteManager.shared().createAnimationMainSprite("e4_r4_dir1.png", 2, 1);
		
		SpriteManager.shared().getRoomBgSprite().addChild(_doorSprite);
		_doorSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(163.5f, 57.0f), _doorSprite, 0));
		
		InputStream is = null;
		
		// 크리스탈 초기화 및 화이트 배경 초기화
		try
		{
			is = GameInfo.shared().expansionFile.getInputStream( "main.3.com.gameday.RoombreakADGlobal/" + "e4_r4_obj3.png" );
			_crystal = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r4_obj3.png");
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		SpriteManager.shared().getRoomBgSprite().addChild(_crystal);
		_crystal.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(185.0f, 68.5f), _crystal, 0));
		_crystal.setOpacity(0);
		
		// Starts at alpha 0 with the full window size, covering the screen without showing
		// anything until _whiteBgAction.
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_whiteBg);
	}
	
	// 연출 실행 
	public void runDirection(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		
		CCFadeOut fadeOut_crystal = CCFadeOut.action_3(0.5f);
		// The 0.5-second ease-in scale to 3.0 runs alongside the 0.5-second fade, so both end
		// together before _whiteBgAction is called.
		CCEaseIn bigCrystal = CCEaseIn.action_3(CCScaleTo.action(0.5f, 3.0f), 0.25f);
		CCSpawn spawn = CCSpawn.actions(fadeOut_crystal, bigCrystal);
		CCCallFunc callFunc = CCCallFunc.action(this, "_whiteBgAction");
		CCSequence action = CCSequence.actions(spawn, callFunc);
		
		_crystal.runAction(action);
	}
	
	// 화면 전체를 하얗게 밝혔다가 되돌리는 코드
	public void _whiteBgAction()
	{
		// The fade-in and fade-out run back to back, 1.0 second each, so the door starts opening 2
		// seconds after the white flash begins.
		CCFadeIn WhiteBgFadeIn = CCFadeIn.action_3(1.0f);
		CCFadeOut fadeOut_WhiteBg = CCFadeOut.action_3(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_runOpenDoor");
		CCSequence action = CCSequence.actions(WhiteBgFadeIn, fadeOut_WhiteBg, callFunc);
		
		_whiteBg.runAction(action);
	}
	
	// 문 열리는 동작을 실행하는 코드
	public void _runOpenDoor()
	{
		// Reuses the animation built in the constructor; _Clear releases it only after this
		// sequence reaches _completeDirection.
		CCSequence action_Seq = CCSequence.actions(_doorAnimate, CCCallFunc.action(this, "_completeDirection"));
		_doorSprite.runAction(action_Seq);
	}
	
	// 연출 종료
	public void _completeDirection()
	{
		_Clear();
		super.closeDirection();
	}
	
	public void _Clear()
	{
		// The null checks and the resets to null let a repeated _Clear skip parts that were
		// already released.
		if ( _whiteBg != null )
		{
			this.removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
		
		if ( _doorAnimate != null )
		{
			_doorAnimate.getAnimation().frames().clear();
			_doorAnimate = null;
		}
		
		if ( _doorSprite != null )
		{
			SpriteManager.shared().getRoomBgSprite().removeChild(_doorSprite, true);
			_doorSprite.removeAllChildren(true);
			_doorSprite.cleanup();
			_doorSprite = null;
		}
		
		if ( _crystal != null )
		{
			SpriteManager.shared().getRoomBgSprite().removeChild(_crystal, true);
			_crystal.removeAllChildren(true);
			_crystal.cleanup();
			_crystal = null; 
		}
	}
}
