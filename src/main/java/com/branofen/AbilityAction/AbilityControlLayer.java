/*
 * Runs a timed full-screen ability effect: a screen-sized black color layer fades in, a particle
 * system plays, the layer fades out, and a stored callback fires. runSuperAbilityAction starts the
 * chain, and each step schedules the next by method name. With the shown timings, the fade-in runs
 * from t=0 to 1s, the effect starts at t=1s, the fade-out starts at t=3s, and the callback fires
 * at t=3.5s. exitLayer is the shared teardown that subclasses call last.
 */
package com.branofen.AbilityAction;

import com.branofen.Achievement.GameAchievement;
import com.branofen.SingletonClasses.GameInfo;

import java.lang.reflect.Method;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class AbilityControlLayer extends CCLayer {
	
	/**
	 * Seconds the particle effect plays before the fade-out starts.
	 */
	public static final float EFFECT_DELAY = 2.f;
	
	CGPoint showPosition;
	CGPoint hidePosition; 
	
	CCColorLayer bg;
	CCParticleSystem particle;

	/**
	 * Set by runSuperAbilityAction and invoked after the fade-out; subclasses pass themselves and
	 * their completion method here.
	 */
	String _completeActionSelector;
	Object _completeActionTarget;
	
	/**
	 * Caller-supplied target and method name that exitLayer invokes by reflection; subclasses set
	 * these in runAbilityAction.
	 */
	Object cTarget;
	String cSelector;
	
	public AbilityControlLayer() {
		
		// Starts at alpha 0, so it is invisible until runSuperAbilityAction fades it in.
		bg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(bg);
	}
	
	public void runSuperAbilityAction(Object target, String selector) {
		_completeActionTarget = target;
		_completeActionSelector = selector;
		
		// Darkens the screen to alpha 150 of 255 over one second.
		CCFadeTo action1 = CCFadeTo.action(1.f, 150);

		CCSequence allActions = CCSequence.actions(action1);
		bg.runAction(allActions);
		
		// The one-second delay matches the fade, so the effect starts once the screen is dark; the
		// callbacks are looked up by name, so renaming these methods breaks the chain.
		runAction(CCSequence.actions(CCDelayTime.action_3(1.f), CCCallFunc.action(this, "_runSuperAbilityEffect")));
	}
	
	public void _runSuperAbilityEffect() {

		// The particle stays null in the base class and after _Clear, so the effect step is
		// skipped then but the timing chain continues.
		if(particle != null) {
			particle.setVisible(true);
			particle.resetSystem();	
		}
		
		runAction(CCSequence.actions(CCDelayTime.action_3(EFFECT_DELAY), CCCallFunc.action(this, "_completeSuperAbility")));
	}
	
	public void _completeSuperAbility() {
		CCFadeTo action1 = CCFadeTo.action(0.5f, 0);

		// The callback runs only after the 0.5-second fade back to alpha 0 finishes, because it is
		// sequenced on bg.
		CCCallFunc action2 = CCCallFunc.action(_completeActionTarget, _completeActionSelector);
		CCSequence allActions = CCSequence.actions(action1, action2);
		bg.runAction(allActions);
	}
	
	public void exitLayer() {
		@SuppressWarnings("unused")
		GameAchievement achieve = new GameAchievement(12);
		// Clears the flag that the subclass constructors set to 1.
		GameInfo.shared().g_System._gamePlayStart = 0;

		// notify the caller through its selector, if one was set
		try {
			// Class.getMethod finds only a public no-argument method, and any failure is
			// swallowed, so an unset target or a wrong name ends silently and removal below still
			// happens.
			Class<?> classes = cTarget.getClass();
			Method method = classes.getMethod(cSelector);
			method.invoke(cTarget);	
		} catch (Exception e) {}
		
		getParent().removeChild(this, true);
	}
}
