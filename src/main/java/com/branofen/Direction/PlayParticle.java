/*
 * Shows a particle effect loaded from a file on the room background, either for a fixed time or
 * left running under DirectionManager, then reports completion. runDirection stores the callback
 * target and selector. The timed path adds the particle to the room and removes it after 1 second,
 * while the lasting path registers it under _dirName and completes after 0.5 seconds. Both end in
 * the base closeDirection through _completeParticle.
 */
package com.branofen.Direction;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

public class PlayParticle extends DirectionControl implements Direction{
	
	CCParticleSystem _particle;
	
	int _zOrder;
	
	boolean _isForever;
	
	String _dirName;
	
	String _ParticleStr;
	
	public PlayParticle(String particleFileStr, CGPoint pos, int zOrder,
			String dirName, boolean isForever){
		
		_zOrder = zOrder;
		_isForever = isForever;
		_ParticleStr = particleFileStr;
		_particle = CCQuadParticleSystem.particleWithFile_2(particleFileStr);
		_particle.setPosition(DeviceCoordinate.shared().convertPosition(
				SpriteManager.shared().getRoomBgSprite(), pos, _particle, 0));
		// Every particle is drawn at 80 percent size, whatever the file sets.
		_particle.setScale(0.8f);
		if(dirName != null) _dirName = dirName;
	}

	@Override
	public void runDirection(Object targetSelf, String selector) {
		cTarget = targetSelf;
		cSelector = selector;
		
		if(!_isForever){
			// add particle sprite to room
			SpriteManager.shared().getRoomBgSprite().addChild(_particle, _zOrder);
			
			// 閃爍特效 remove time
			runAction(CCSequence.actions(
					CCDelayTime.action_3(1.0f),
					CCCallFunc.action(this, "_removeParticleSpriteAndComplete")
					));
		}
		else{
			
			// add particle to direction manager
			DirectionManager.shared().addParticleAtRoom(
					_dirName,
					_particle,
					_zOrder);
			
			// 閃爍特效 remove time
			runAction(CCSequence.actions(
					CCDelayTime.action_3(0.5f),
					CCCallFunc.action(this, "_completeParticle")
					));
		}
	} 

	public void _removeParticleSpriteAndComplete(){
		
		if(_particle != null){
			// Reached only on the timed path, where the particle was added straight to the room
			// background; stopSystem halts emission before cleanup.
			SpriteManager.shared().getRoomBgSprite().removeChild(_particle, true);
			_particle.stopSystem();
			_particle.cleanup();
			_particle = null;
		}
	
		_completeParticle();
	}
	
	public void _completeParticle(){
		super.closeDirection();
	}

	@Override
	public void _Clear() {
		
		// A timed particle is already torn down by its callback, so only a lasting one registered
		// with DirectionManager is released here.
		if(_particle != null && _isForever){
			
			if(DirectionManager.shared().existDirection(_dirName))
				DirectionManager.shared().delParticleAtRoom(_dirName);
			
			_particle.stopSystem();
			_particle.cleanup();
			_particle = null;
		}
		
		_dirName = null;
		_ParticleStr = null;
	}
}
