/*
 * Removes an effect registered with DirectionManager by name: a sprite fades out over 0.5 seconds,
 * while a particle is handed to the manager for removal. Either way completion follows after a 0.5
 * second delay that matches the fade, and then the base closeDirection runs.
 */
package com.branofen.Direction;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class RemoveDirection extends DirectionControl implements Direction{
	
	
	String _nameList;
	
	boolean _isParticle;
	
	public RemoveDirection(String name, boolean isParticle){
		
		_isParticle = isParticle;
		
		_nameList = name;
	}

	@Override
	public void runDirection(Object targetSelf, String selector) {
		
		cTarget = targetSelf;
		cSelector = selector;
		
		if(!_isParticle){
			CCSprite _temp = DirectionManager.shared().getDirectionSprite(_nameList);
			CCFadeOut _fadeOutAction = CCFadeOut.action_3(0.5f);
			_temp.runAction(_fadeOutAction);
		}
		else{
			DirectionManager.shared().removeParticleAtRoom(_nameList);
		}
		runAction(CCSequence.actions(
				CCDelayTime.action_3(0.5f),
				CCCallFunc.action(this, "_completeDirection")
				));
	}
	
	
	public void _completeDirection(){
		
		_Clear();
		
		super.closeDirection();
	}

	@Override
	public void _Clear() {
	}

	
}
