/*
 * Foots ability: runs the shared darken, particle and fade sequence, then spends one foots charge
 * and saves the new count. It then adds a room-clear event to the current scene and runs it.
 * Construction loads the particle, marks gameplay as started and enables touch. Completion tears
 * the layer down with _Clear and then exitLayer.
 */
package com.branofen.AbilityAction;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.EventHandle.EventFactory;
import com.branofen.EventHandle.RoomEvent;
import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

public class AbilityFootsLayer extends AbilityControlLayer implements HeroAbility{

	Object _target;
	String _selector;
	
	public CGPoint FOOTS_INIT_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 - 20, GameInfo.shared().g_WinSize.height / 2);
	}
	public CGPoint FOOTS_SHOW_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2);
	}
	public CGPoint FOOTS_HIDE_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 + 80, GameInfo.shared().g_WinSize.height / 2);
	}	

	public AbilityFootsLayer() {
		super();
		
		setIsTouchEnabled(true);
		
		GameInfo.shared().g_System._gamePlayStart = 1;
		
		// Hidden until the base class's effect step shows and restarts it.
		particle = CCQuadParticleSystem.particleWithFile_2("par_ability_foots.plist");
		addChild(particle);
		particle.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		particle.setVisible(false);
		
		showPosition = FOOTS_SHOW_POS();
		hidePosition = FOOTS_HIDE_POS();
	}

	@Override
	public void runAbilityAction(Object target, String selector) {
		// The given target and selector are not stored here; the completion target is always this
		// layer.
		super.runSuperAbilityAction(this, "_completeAbilityAction");
	}

	public void _completeAbilityAction() {
		// The count is decremented without a lower bound, and the new value is written through
		// DataControl under ability index 3.
		GameInfo.shared().g_Ability.abilityFoots -= 1;
		DataControl.shared().updateAbilityCount(3, GameInfo.shared().g_Ability.abilityFoots);
		
		// The event node is added to the current scene, so it outlives this layer, which is
		// removed in exitLayer.
		RoomEvent room = EventFactory.getEventClass(RoomEvent.event_Clear);
		GameInfo.shared().nowScene.addChild((CCNode)room);
		// Runs the clear event with no target, selector or data; the arguments are null and 0.
		room.runEvent(null, null, 0, null);
		
		// Teardown must come before exitLayer, which removes this layer from its parent.
		_Clear();
		super.exitLayer();
	}

	@Override
	public void setRelationData(int num) {

	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// Priority-0 registration; the handlers below return true and do nothing else.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		return true;
	}
	
	@Override
	public void _Clear() {
		// Drops the touch delegate so the dispatcher releases this layer.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		unscheduleAllSelectors();
		removeChild(bg, true);
		
		if(particle != null) {
			removeChild(particle, true);
			particle.stopSystem();
			particle.cleanup();
			// Nulled so later effect steps in the base class skip the particle.
			particle = null;
		}
	}
}
