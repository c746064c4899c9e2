/*
 * Hands ability: plays a sound and runs the shared darken, particle and fade sequence. It then
 * tears the layer down and notifies the caller. It changes no game data itself; its only effect is
 * the visuals and the callback. Construction loads the particle, marks gameplay as started and
 * enables touch.
 */
package com.branofen.AbilityAction;

import android.view.MotionEvent;

import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

public class AbilityHandsLayer extends AbilityControlLayer implements HeroAbility{
	
	public CGPoint HANDS_INIT_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 - 20, GameInfo.shared().g_WinSize.height / 2);
	}
	public CGPoint HANDS_SHOW_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2);
	}
	public CGPoint HANDS_HIDE_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 + 80, GameInfo.shared().g_WinSize.height / 2);
	}	
	
	public AbilityHandsLayer() {
		super();
		
		setIsTouchEnabled(true);
		
		// Reset to 0 by the base exitLayer when the layer closes.
		GameInfo.shared().g_System._gamePlayStart = 1;
		
		particle = CCQuadParticleSystem.particleWithFile_2("par_ability_hands.plist");
		addChild(particle);
		particle.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		// Stays hidden until _runSuperAbilityEffect makes it visible one second into the sequence.
		particle.setVisible(false);
		
		showPosition = HANDS_SHOW_POS();
		hidePosition = HANDS_HIDE_POS();
	}
	
	public void runAbilityAction(Object target, String selector) {	
		// Stored for the base exitLayer, which invokes the selector on the target by reflection
		// after teardown.
		cTarget = target;
		cSelector = selector;

		SoundPlayer.sharedSound().playSoundWithFile("snd_f47");
		// Completion is routed back to this layer's _completeAbilityAction by name.
		super.runSuperAbilityAction(this, "_completeAbilityAction");
	}
	
	public void _completeAbilityAction() {
		// _Clear runs before exitLayer, because exitLayer detaches this layer from its parent.
		_Clear();
		super.exitLayer();
	}
	
	@Override
	public void setRelationData(int num) {

	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// Priority 0; only touch-begin is overridden here, and it returns true without acting.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		return true;
	}
	
	@Override
	public void _Clear() {
		// Unregisters from the touch dispatcher so the shared dispatcher stops holding this layer.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		unscheduleAllSelectors();
		removeChild(bg, true);
		
		if(particle != null) {
			removeChild(particle, true);
			particle.stopSystem();
			particle.cleanup();
			// After this the base class's null check skips the particle.
			particle = null;
		}
	}
}
