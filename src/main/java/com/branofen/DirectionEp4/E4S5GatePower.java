/*
 * Plays the gate power-lamp effect for one of five lamp slots, or turns all five off. In the lit
 * case it builds a looping animation sprite for the chosen slot, places it at that slot's point
 * and registers it with DirectionManager under that slot's tag. The direction then closes after a
 * 1-second delay. In the off case it fades every slot's registered sprite to 0, waits, deletes
 * each slot tag still registered, and closes. The tag and position lookups are shared by both
 * paths, so a lamp lit by one instance can be found and removed by an off instance.
 */
package com.branofen.DirectionEp4;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S5GatePower extends DirectionControl implements Direction {

	/**
	 * Slot indices 0–4 each map to one tag and one position; GATE_POWER_OFF (5) has neither and
	 * selects the fade-out path instead.
	 */
	public static final int GATE_POWER_1 = 0;
	public static final int GATE_POWER_2 = 1;
	public static final int GATE_POWER_3 = 2;
	public static final int GATE_POWER_4 = 3;
	public static final int GATE_POWER_5 = 4;
	public static final int GATE_POWER_OFF = 5;
	/**
	 * Either a slot index or GATE_POWER_OFF, fixed at construction.
	 */
	int _powerNumber;
	
	CCAnimate _powerAnimate;
	CCSprite	_powerSprite;
	
	public E4S5GatePower(int gatePowerNumber)
	{
		_powerNumber = gatePowerNumber;
	}

	@Override
	public void runDirection(Object tar, String sel) {
		cTarget		= tar;
		cSelector	= sel;
		
		if (_powerNumber==GATE_POWER_OFF) {
			// GATE_POWER_1+i walks slots 0 to 4, so every lamp fades to opacity 0 over 0.5 s at
			// the same time.
			for (int i=0; i<5; i++) {
				CCSprite powerSprite = DirectionManager.shared().getDirectionSprite(_getGatePowerSpriteTag(GATE_POWER_1+i));
				CCFadeTo fadeOut = CCFadeTo.action(0.5f, 0);
				powerSprite.runAction(fadeOut);
			}
			// The 1.0 s delay runs on this node in parallel with the 0.5 s fades, so tag removal
			// comes after the fades have ended.
			runAction(CCSequence.actions(CCDelayTime.action_3(1.0f),
								CCCallFunc.action(this, "_completeOffDirection")));
		} else {
			// The animation and its main sprite come from the same sheet, and the animation is
			// wrapped in CCRepeatForever below; the lamp stays registered after _completeDirection
			// until an off run deletes its tag.
			_powerAnimate = SpriteManager.shared().createAnimation("e4_r6_dir3.png", 5, 1, 5, 0.1f);
			_powerSprite = SpriteManager.shared().createAnimationMainSprite("e4_r6_dir3.png", 5, 1);
			// The slot's point from _getGatePowerPosition is converted relative to the room
			// background sprite.
			_powerSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(), _getGatePowerPosition(_powerNumber), _powerSprite, 0));
			CCRepeatForever repeat = CCRepeatForever.action(_powerAnimate);
			DirectionManager.shared().addDirectionAtRoom(_getGatePowerSpriteTag(_powerNumber), _powerSprite, repeat, 1);
			
			runAction(CCSequence.actions(CCDelayTime.action_3(1.0f),
								CCCallFunc.action(this, "_completeDirection")));
		}
	}
	
	/**
	 * Returns null for any number outside 0–4, including GATE_POWER_OFF.
	 */
	private String _getGatePowerSpriteTag(int powerNumber) {
		String spriteTag = null;
		
		switch(powerNumber) {
			case GATE_POWER_1:
			{
				spriteTag = "__DIR_EP4_GATE_POWER_1__";
			}
			break;
			
			case GATE_POWER_2:
			{
				spriteTag = "__DIR_EP4_GATE_POWER_2__";
			}
			break;
			
			case GATE_POWER_3:
			{
				spriteTag = "__DIR_EP4_GATE_POWER_3__";
			}
			break;
			
			case GATE_POWER_4:
			{
				spriteTag = "__DIR_EP4_GATE_POWER_4__";
			}
			break;
			
			case GATE_POWER_5:
			{
				spriteTag = "__DIR_EP4_GATE_POWER_5__";
			}
			break;
		}
		
		return spriteTag;
	}
	
	/**
	 * Returns CGPoint.zero() for unmatched numbers; otherwise a fixed point per slot, e.g. slot 1
	 * at (207.0, 48.0) and slot 4 at (134.5, 109.0).
	 */
	private CGPoint _getGatePowerPosition(int powerNumber) {
		CGPoint intialWord = CGPoint.zero();
		
		switch(powerNumber) {
			case GATE_POWER_1:
			{
				intialWord = CGPoint.ccp(207.0f, 48.0f);
			}
			break;
			
			case GATE_POWER_2:
			{
				intialWord = CGPoint.ccp(170.5f, 33.5f);
			}
			break;
			
			case GATE_POWER_3:
			{
				intialWord = CGPoint.ccp(134.5f, 48.0f);
			}
			break;
			
			case GATE_POWER_4:
			{
				intialWord = CGPoint.ccp(134.5f, 109.0f);
			}
			break;
			
			case GATE_POWER_5:
			{
				intialWord = CGPoint.ccp(207.0f, 109.5f);
			}
			break;
		}
		
		return intialWord;
	}
	
	//////////////////////////////
	////		Complete		////
	//////////////////////////////
	public void _completeDirection() {
		// Called by name through CCCallFunc after the lit path's delay; the lamp sprite is left
		// registered.
		super.closeDirection();
	}
	
	public void _completeOffDirection() {
		if(_powerAnimate != null) {
			_powerAnimate.getAnimation().frames().clear();
			_powerAnimate = null;
		}
		
		// Deletes only tags that existDirection reports, so slots that were never lit are skipped.
		for (int i=0; i<5; i++) {
			if (DirectionManager.shared().existDirection(_getGatePowerSpriteTag(GATE_POWER_1+i)))
				DirectionManager.shared().delDirectionAtRoom(_getGatePowerSpriteTag(GATE_POWER_1+i));
		}
		
		super.closeDirection();
	}

	@Override
	public void _Clear() {
		// Releases what this instance created: its animation frames and the registered sprite for
		// its own slot.
		if(_powerAnimate != null) {
			_powerAnimate.getAnimation().frames().clear();
			_powerAnimate = null;
		}
		
		if(_powerSprite != null) {
			if (DirectionManager.shared().existDirection(_getGatePowerSpriteTag(_powerNumber)))
				DirectionManager.shared().delDirectionAtRoom(_getGatePowerSpriteTag(_powerNumber));
			// Children are removed and cleanup is called only after the tag is unregistered, then
			// the reference is dropped.
			_powerSprite.removeAllChildren(true);
			_powerSprite.cleanup();
			_powerSprite = null;
		}
	}
}
