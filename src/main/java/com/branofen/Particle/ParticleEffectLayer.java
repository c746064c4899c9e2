/*
 * Plays a particle effect as a game event. The event data is parsed as a particle ID and mapped to
 * a file through DataControl. The effect is placed at the last touch point, or at an offset from
 * the room background for one file. It also updates room state, then completes the event through
 * the superclass one second later.
 */
package com.branofen.Particle;

import com.branofen.Database.DataControl;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

public class ParticleEffectLayer extends EventControl
{
	CCParticleSystem _parEffect;
	
	@Override
	public void runEvent(Object target, String selector, int EID, String eData)
	{
		super.runEvent(target, selector, EID, eData);
		
		// A non-numeric eData throws a NumberFormatException here.
		int parID = Integer.parseInt(eData);
		String parFile = DataControl.shared().particleIDToFileName(parID);
		
		CCSprite spr = SpriteManager.shared().getRoomBgSprite();
		CGPoint p;
		
		_parEffect = CCQuadParticleSystem.particleWithFile_2(parFile);
		addChild(_parEffect, 4);
		
		p = CGPoint.ccp(GameInfo.shared().touchPoint.x, GameInfo.shared().touchPoint.y);
		
		// For this file the fixed offset is added to the background sprite's position, so the
		// effect follows where the background is drawn.
		if(parFile.equals("case05.plist"))
			_parEffect.setPosition(509.6f + spr.getPositionRef().x, 334.4f + spr.getPositionRef().y);
		else
			_parEffect.setPosition(p);
		
		
		// case06, case08 이펙트는 현재 상태를 변경
		if(parFile.equals("case06.plist") || parFile.equals("case08.plist"))
			GameInfo.shared().g_RoomInfo.curState = 6;
		
		// 커서 동작 설정
		GameInfo.shared().g_RoomInfo.cursorAction = (byte) 6;
		
		// 1초 후 이펙트 완료 처리
		runAction(CCSequence.actions(CCDelayTime.action_3(1.0f), CCCallFunc.action(this, "_completeParticleEffect")));
	}
	
	public void _completeParticleEffect()
	{
		super.completeEvent();
	}
	
	@Override
	public void _Clear()
	{
		// Stops emission and detaches the effect; the null check lets _Clear run more than once.
		if(_parEffect != null)
		{
			removeChild(_parEffect, true);
			_parEffect.stopSystem();
			_parEffect.cleanup();
			_parEffect = null;
		}
	}
}
