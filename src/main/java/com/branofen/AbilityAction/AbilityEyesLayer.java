/*
 * Eyes ability: plays a sound, runs the shared darken, particle and fade sequence, then sets the
 * _isShinee flag on every object whose objectType is 1. Objects in the current room also start
 * their shine at once. Construction loads the particle, marks gameplay as started and enables
 * touch. runAbilityAction stores the caller's callback, which exitLayer invokes after _Clear has
 * stripped the layer.
 */
package com.branofen.AbilityAction;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

public class AbilityEyesLayer extends AbilityControlLayer implements HeroAbility{
	
	public CGPoint SPECIAL_EYES_INIT_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 - 20, GameInfo.shared().g_WinSize.height / 2);
	}
	public CGPoint SPECIAL_EYES_SHOW_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2);
	}
	public CGPoint SPECIAL_EYES_HIDE_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 + 80, GameInfo.shared().g_WinSize.height / 2);
	}
	public AbilityEyesLayer() {
		super();
		
		setIsTouchEnabled(true);
		
		// The base exitLayer resets this to 0.
		GameInfo.shared().g_System._gamePlayStart = 1;
		
		particle = CCQuadParticleSystem.particleWithFile_2("par_ability_eyes.plist");
		addChild(particle);
		particle.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		// Kept hidden until _runSuperAbilityEffect shows and restarts it.
		particle.setVisible(false);
		
		showPosition = SPECIAL_EYES_SHOW_POS();
		hidePosition = SPECIAL_EYES_HIDE_POS();
	}
	
	public void runAbilityAction(Object target, String selector) {
		cTarget = target;
		cSelector = selector;
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f45");
		// Passes this layer as the completion target, so the base sequence calls back into
		// _completeAbilityAction after the fade-out.
		super.runSuperAbilityAction(this, "_completeAbilityAction");
	}
	
	public void _completeAbilityAction() {
		// Every object of type 1 gets the flag. Only those whose room number equals the current
		// room's number start their shine here. The room number is narrowed to a byte before the
		// comparison.
		for(int i=0;i<DataControl.shared().getObjectData().size();i++) {
			ObjectData objData = DataControl.shared().getObjectData().get(i);
			if(objData.objectType == 1) {
				objData._isShinee = true;
				if(objData.objRoomNumber.byteValue() == GameInfo.shared().g_RoomInfo.number){
					objData.runObjShinee();
				}
			}
		}
		
		// Clearing must come before exitLayer, because exitLayer removes this layer from its
		// parent.
		_Clear();
		super.exitLayer();
	}

	@Override
	public void setRelationData(int num) {

	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// Registers with priority 0 so this layer gets touches while it is active.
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
		// Unregistering the touch delegate matters because the dispatcher would otherwise still
		// hold this layer.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		unscheduleAllSelectors();
		removeChild(bg, true);
		
		if(particle != null) {
			removeChild(particle, true);
			particle.stopSystem();
			particle.cleanup();
			// Nulling the field makes the base class's null check skip the particle after
			// teardown.
			particle = null;
		}
	}

}
