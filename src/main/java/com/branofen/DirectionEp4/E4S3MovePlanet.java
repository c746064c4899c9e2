/*
 * Plays a chained cutscene on the room background. A prism sprite animates, then a light sprite
 * flashes, then a full-screen white layer fades to partial opacity. Nine planet sprites then fade
 * in, drift by small offsets and shrink into one shared point, after which the white layer fades
 * out and the direction closes. The constructor builds and attaches every node up front, with the
 * light and planets at opacity 0 and the white layer at alpha 0, so runDirection only has to start
 * the first action. Each stage starts the next through a CCCallFunc selector string, so those
 * public method names must match the strings exactly.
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
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E4S3MovePlanet extends DirectionControl implements Direction
{
	public static final int Planet_Sun 		= 0;
	public static final int Planet_Mercury 	= 1;
	public static final int Planet_Venus 	= 2;
	public static final int Planet_Earth 	= 3;
	public static final int Planet_Mars 	= 4;
	public static final int Planet_Jupiter 	= 5;
	public static final int Planet_Saturn 	= 6;
	public static final int Planet_Uranus 	= 7;
	public static final int Planet_Neptune 	= 8;
	/**
	 * Sizes the planet list and bounds the loading loop; the fileName list and the pos arrays each
	 * hold exactly nine entries to match.
	 */
	public static final int Max_Planet = 9;
	
	CCSprite 				_prismSprite;
	CCSprite 				_prismLight;
	ArrayList<CCSprite> 	_planetList;
	
	CCAnimate 				_prismAnimate;
	/**
	 * Created at field initialization with alpha 0 and the full window size, so it covers the
	 * screen but shows nothing until _whiteBgFadeInAction raises its opacity.
	 */
	CCColorLayer			_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
	
	// 생성자
	public E4S3MovePlanet() 
	{
		super();

		// 화면 전체를 덮을 하얀 레이어
		addChild(_whiteBg);
		
		// 프리즘 애니매이션 초기화
		_prismAnimate = SpriteManager.shared().createAnimation("e4_r3_dir2.png", 3, 1, 3, 0.1f);
		_prismSprite = SpriteManager.shared().createAnimationMainSprite("e4_r3_dir2.png", 3, 1);
		SpriteManager.shared().getRoomBgSprite().addChild(_prismSprite);
		// Coordinates are given in the room background's layout space and converted for this
		// sprite by DeviceCoordinate, the same way for every sprite in this class.
		_prismSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(66.5f, 72.5f), _prismSprite, 0));
		
		InputStream is = null;
		
		try
		{
			is = GameInfo.shared().expansionFile.getInputStream( "main.3.com.gameday.RoombreakADGlobal/" + "e4_r3_dir3.png" );
			_prismLight = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r3_dir3.png");
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		SpriteManager.shared().getRoomBgSprite().addChild(_prismLight);
		// Placed at the converted origin and hidden; _runPrismLight fades it in.
		_prismLight.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(0, 0), _prismLight, 0));
		_prismLight.setOpacity(0);
		
		// 행성들 초기화
		_planetList = new ArrayList<CCSprite>(Max_Planet);
		
		ArrayList<String> fileName = new ArrayList<String>();
		
		fileName.add("e4_r3_obj54.png");
		fileName.add("e4_r3_obj55.png");
		fileName.add("e4_r3_obj56.png");
		fileName.add("e4_r3_obj57.png");
		fileName.add("e4_r3_obj58.png");
		fileName.add("e4_r3_obj59.png");
		fileName.add("e4_r3_obj60.png");
		fileName.add("e4_r3_obj61.png");
		fileName.add("e4_r3_obj62.png");
		
		// Layout positions per planet, aligned by index with fileName, so entry i places the
		// sprite loaded from file i.
		CGPoint[] pos = { CGPoint.ccp(0.0f, -7.5f), CGPoint.ccp(104.0f, 103.0f), CGPoint.ccp(39.5f, 109.5f), CGPoint.ccp(98.5f, 74.5f), CGPoint.ccp(119.0f, 100.5f),
								CGPoint.ccp(196.5f, 50.0f), CGPoint.ccp(196.5f, 86.0f), CGPoint.ccp(208.0f, 65.5f), CGPoint.ccp(272.5f, 107.0f) };
		
		for(int i=0;i<Max_Planet;i++)
		{
			CCSprite sprite = null;
			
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
			
			SpriteManager.shared().getRoomBgSprite().addChild(sprite);
			_planetList.add(sprite);
			// Planets are attached to the room background rather than to this node, and start
			// invisible until _runRisePlanet fades them in.
			sprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), pos[i], sprite, 0));
			sprite.setOpacity(0);
		}
	}
	
	// 연출 실행
	public void runDirection(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		
		// The prism animation plays first, and only when it ends does the callback invoke
		// _runPrismLight, which starts the rest of the chain.
		_prismSprite.runAction(CCSequence.actions(_prismAnimate, CCCallFunc.action(this, "_runPrismLight")));
	}
	
	// 프리즘에서 광선 나오는 모션 실행
	public void _runPrismLight()
	{
		// The prism is hidden before the light fades in over 0.1 seconds, so the two are never
		// shown together.
		_prismSprite.setVisible(false);
		
		CCFadeIn fadeIn = CCFadeIn.action_3(0.1f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_whiteBgFadeInAction");
		CCSequence action = CCSequence.actions(fadeIn, callFunc);
		
		_prismLight.runAction(action);
	}
	
	// 광선이 사라지고 화면이 흰색으로 변하도록 함
	public void _whiteBgFadeInAction()
	{
		// The light is cut to opacity 0 at once while the white layer fades to alpha 150 of 255
		// over 0.5 seconds, tinting the scene without hiding it.
		_prismLight.setOpacity(0);
		
		CCFadeTo fadeTo = CCFadeTo.action(0.5f, 150);
		CCCallFunc callFunc = CCCallFunc.action(this, "_runRisePlanet");
		CCSequence action = CCSequence.actions(fadeTo, callFunc);
	
		_whiteBg.runAction(action);
	}
	
	// 행성들이 나타나도록 실행 
	public void _runRisePlanet()
	{
		CCAction action = null;
		CCFadeIn fadeIn = null;
		
		for(int i=0;i<_planetList.size();i++)
		{
			// Every planet fades in over the same 1.0 seconds, so only the last one carries the
			// callback; this way _movePlanet runs once instead of nine times.
			if ( i == _planetList.size() - 1 )
			{
				fadeIn = CCFadeIn.action_3(1.0f);
				CCCallFunc callFunc = CCCallFunc.action(this, "_movePlanet");
				
				action = CCSequence.actions(fadeIn, callFunc);
			}
			else
			{
				action = CCFadeIn.action_3(1.0f);
			}
			
			_planetList.get(i).runAction(action);
		}
	}
	
	// 행성이 보기 좋은 위치로 이동
	public void _movePlanet()
	{
		// Relative offsets added to each planet's current position, by index; for example, planet
		// 0 sitting at (x, y) moves to (x + 5, y + 10).
		CGPoint[] pos = { CGPoint.ccp(5.0f, 10.0f), CGPoint.ccp(-7.5f, 10.0f), CGPoint.ccp(10.0f, -10.0f), CGPoint.ccp(7.5f, -10.0f), CGPoint.ccp(2.5f, -2.5f),
							 CGPoint.ccp(5.f, -7.5f), CGPoint.ccp(-2.5f, 5.0f), CGPoint.ccp(5.0f, -2.5f), CGPoint.ccp(12.5f, 10.0f) };
		
		CCAction action = null;
		CCSprite sprite = null;
		CCEaseIn easeIn = null;
		
		for(int i=0;i<_planetList.size();i++)
		{
			sprite = _planetList.get(i);
			
			if ( i == _planetList.size() - 1 )
			{
				// Targets are computed from getPositionRef when this method runs, so each offset
				// applies to wherever the planet sits at that moment.
				easeIn = CCEaseIn.action_3(CCMoveTo.action(1.0f, CGPoint.ccp(sprite.getPositionRef().x + pos[i].x, sprite.getPositionRef().y + pos[i].y)), 0.25f);
				CCCallFunc callFunc = CCCallFunc.action(this, "_planetFadeOut");
				
				action = CCSequence.actions(easeIn, callFunc);
			}
			else
			{
				action = CCEaseIn.action_3(CCMoveTo.action(1.0f, CGPoint.ccp(sprite.getPositionRef().x + pos[i].x, sprite.getPositionRef().y + pos[i].y)), 0.25f);
			}
			
			sprite.runAction(action);
		}
	}
	
	// 행성을 한 지점으로 빨아들이는 애니매이션 실행
	public void _planetFadeOut()
	{
		CCAction action = null;
		CCSprite sprite = null;
		CCSpawn spawn = null;
		CCEaseOut easeOut1 = null;
		CCEaseOut easeOut2 = null;
		
		for(int i=0;i<_planetList.size();i++)
		{
			sprite = _planetList.get(i);
							
			if ( i == _planetList.size() - 1 )
			{
				// Every planet moves to the same converted point while scaling to 0 over 0.5
				// seconds, with the move and the scale running in parallel through CCSpawn. Only
				// the last planet triggers the next step.
				easeOut1 = CCEaseOut.action_3(CCMoveTo.action(0.5f, DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(251.0f, 67.5f), sprite, 0)), 0.25f);
				easeOut2 = CCEaseOut.action_3(CCScaleTo.action(0.5f, 0.0f), 0.25f);
				spawn = CCSpawn.actions(easeOut1, easeOut2);
				CCCallFunc callFunc = CCCallFunc.action(this, "_whiteBgFadeOutAction");
				
				action = CCSequence.actions(spawn, callFunc);
			}
			else
			{
				easeOut1 = CCEaseOut.action_3(CCMoveTo.action(0.5f, DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), CGPoint.ccp(251.0f, 67.5f), sprite, 0)), 0.25f);
				easeOut2 = CCEaseOut.action_3(CCScaleTo.action(0.5f, 0.0f), 0.25f);
				
				action = CCSpawn.actions(easeOut1, easeOut2);
			}
			
			sprite.runAction(action);
		}
	}
	
	// 흰색 배경이 사라지도록 하는 코드
	public void _whiteBgFadeOutAction()
	{
		// Fades the white layer out over 1.0 second from its current alpha of 150, then ends the
		// direction.
		CCFadeOut fadeOut = CCFadeOut.action_3(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		CCSequence action = CCSequence.actions(fadeOut, callFunc);
		
		_whiteBg.runAction(action);
	}
	
	// 연출 완료
	public void _completeDirection()
	{
		// _Clear runs before closeDirection, so every node is detached before the direction is
		// closed.
		_Clear();
		super.closeDirection();
	}
	
	public void _Clear()
	{
		// Each field is null-checked and then set to null, and the planet list is emptied, so a
		// second call to _Clear releases nothing further.
		if ( _whiteBg != null)
		{
			this.removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
		
		if ( _prismAnimate != null )
		{
			// Empties the animation's frame list before the field itself is dropped.
			_prismAnimate.getAnimation().frames().clear();
			_prismAnimate = null;
		}
		
		if ( _prismSprite != null )
		{
			SpriteManager.shared().getRoomBgSprite().removeChild(_prismSprite, true);
			_prismSprite.removeAllChildren(true);
			_prismSprite.cleanup();
			_prismSprite = null;
		}
		
		if ( _prismLight != null )
		{
			SpriteManager.shared().getRoomBgSprite().removeChild(_prismLight, true);
			_prismLight.removeAllChildren(true);
			_prismLight.cleanup();
			_prismLight = null; 
		}
		
		for(int i=0;i<_planetList.size();i++)
		{
			// Planets were added to the room background, so they are removed from there and not
			// from this node.
			SpriteManager.shared().getRoomBgSprite().removeChild(_planetList.get(i), true);
			_planetList.get(i).removeAllChildren(true);
			_planetList.get(i).cleanup();
		}
		_planetList.clear();
	}
}
