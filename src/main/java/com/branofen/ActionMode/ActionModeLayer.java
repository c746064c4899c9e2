/*
 * Hosts one action-mode round as an event in a chain, plus a side menu with three buttons: hands,
 * retry and close. runEvent picks a cut or hit mode from the event data, adds it as a child, loads
 * its level and starts it. The mode calls back by method name to slide the menu in or out and to
 * report its result. Button releases act on the mode through retryActionMode, closeActionMode or
 * the hands ability. The result sets the pass flag the chain reads through isPassNextEvent, and
 * _Clear takes down the touch delegate, the mode and every sprite.
 */
package com.branofen.ActionMode;

import android.view.MotionEvent;

import com.branofen.AbilityAction.AbilityFactory;
import com.branofen.AbilityAction.HeroAbility;
import com.branofen.Database.DataControl;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SpriteManager;
import com.branofen.System.SystemMenuLayer;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class ActionModeLayer extends EventControl 
{
	/**
	 * Each button is a pair: the normal sprite, which is hit-tested, and a pressed _p sprite kept
	 * at the same spot and hidden, which is handed to runSpriteHandleActions on a press.
	 */
	CCSprite _handsSprite;
	CCSprite _handsSpriteP;
	CCSprite _retrySprite;
	CCSprite _retrySpriteP;
	CCSprite _closeSprite;
	CCSprite _closeSpriteP;
	CCLabel _handsLabel;
	ActionMode _actionMode;
	/**
	 * True only when the last result given to _completeActionMode was 1.
	 */
	boolean _isPassNextEvent;
	/**
	 * Set when the player closed the mode from the out-of-hands message box; it makes the
	 * completion open the system shop.
	 */
	boolean _isShowSystemShop;
	public static final String FONT_TYPE = "Font/DroidSans.ttf";
	public static final float FONT_SIZE = DeviceCoordinate.MJConvertPoint(8);
	
	/**
	 * Hide positions put each button's x at the standard width, on the right edge, with rows 44
	 * units apart at y 88, 132 and 176. Points are in standard-size layout units and are mapped
	 * for the device by convertPosition.
	 */
	public CGPoint HANDS_HIDE_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width, 88), _handsSprite, 0);
	}
	
	public CGPoint RETRY_HIDE_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width, 132), _retrySprite, 0);
	}
	
	public CGPoint CLOSE_HIDE_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width, 176), _closeSprite, 0);
	}
	
	/**
	 * Show positions pull each button in from the right edge by its scaled width plus a 35-unit
	 * margin; the 1.6 matches the setScale used on every button. E.g. a 40-wide image scales to
	 * 64, so x = width - 99. These read the sprite's size, so _createActionModeMenu must have run
	 * first.
	 */
	public CGPoint HANDS_SHOW_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width - (_handsSprite.getContentSizeRef().width * 1.6f + 35), 88), _handsSprite, 0);
	}
	
	public CGPoint RETRY_SHOW_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width - (_retrySprite.getContentSizeRef().width * 1.6f + 35), 132), _retrySprite, 0);
	}
	
	public CGPoint CLOSE_SHOW_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width - (_closeSprite.getContentSizeRef().width * 1.6f + 35), 176), _closeSprite, 0);
	}

	public ActionModeLayer()
	{
		// Resets the shared room state to 0 for this round before any mode is loaded.
		GameInfo.shared().g_RoomInfo.curState = 0;
	}
	
	/**
	 * Writes the player's stored hands count into the label inside the hands button; called when
	 * the menu is built.
	 */
	public void _updateHandsCount()
	{
		_handsLabel.cleanup();
		_handsLabel.setString(""+ GameInfo.shared().g_Ability.abilityHands);
	}
	
	@Override
	public void runEvent(Object target, String sel, int eventID, String data) 
	{
		super.runEvent(target, sel, eventID, data);
		
		// The data names the mode and its level, e.g. "cut-1" or "hit-2".
		if(GameInfo.shared().dataToString(data, "-").equals("cut"))
			_actionMode = new ActionModeCutLayer();
		else
			_actionMode = new ActionModeHitLayer();
		// The mode is added as a child before it is loaded and started; the same reference later
		// takes the retry, close and completion calls.
		addChild((CCNode) _actionMode);
		_actionMode.loadActionMode(GameInfo.shared().dataToInt(GameInfo.shared().cutString(data, "-"), "-"));
		// The show and hide selectors are method names of this layer, so renaming
		// _showActionModeMenu or _hideActionModeMenu breaks the link.
		_actionMode.setShowMenuSelector(this, "_showActionModeMenu");
		_actionMode.setHideMenuSelector(this, "_hideActionModeMenu");
		// Built after the mode is added, so the buttons are later children and draw over it. Touch
		// is enabled only once the buttons exist, since the touch handlers dereference them.
		_createActionModeMenu();
		setIsTouchEnabled(true);
		// Started last, after the menu and touch handling are set up; the result comes back to
		// _completeActionMode.
		_actionMode.runActionMode(this, "_completeActionMode");
	}
	
	private void _createActionModeMenu()
	{
		// The buttons start at their hide positions; the mode slides them in when a try fails.
		_handsSprite = CCSprite.sprite("ability_short_hands.png");
		addChild(_handsSprite);
		_handsSprite.setScale(1.6f);
		_handsSprite.setPosition(HANDS_HIDE_POS());
		_handsSpriteP = CCSprite.sprite("ability_short_hands_p.png");
		addChild(_handsSpriteP);
		_handsSpriteP.setScale(1.6f);
		// Each pressed sprite copies its normal sprite's position and starts invisible.
		_handsSpriteP.setPosition(_handsSprite.getPositionRef());
		_handsSpriteP.setVisible(false);
		
		// The count label is a child of the hands sprite, so it moves with it. Its offset is half
		// the scaled width (width*1.6/2) less 9.5 across and 14.5 up, and it is then drawn at half
		// scale.
		_handsLabel = CCLabel.makeLabel("0", FONT_TYPE, FONT_SIZE);
		_handsSprite.addChild(_handsLabel);
		_handsLabel.setPosition(DeviceCoordinate.shared().convertPosition(_handsSprite, CGPoint.ccp(((_handsSprite.iphoneSize().width * 1.6f) / 2f) - 9.5f, 14.5f), _handsLabel, 0));
		_handsLabel.setScale(0.5f);
		_updateHandsCount();
		
		_retrySprite = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry"));
		addChild(_retrySprite);
		_retrySprite.setScale(1.6f);
		_retrySprite.setPosition(RETRY_HIDE_POS());
		_retrySpriteP = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry_p"));
		addChild(_retrySpriteP);
		_retrySpriteP.setScale(1.6f);
		_retrySpriteP.setPosition(_retrySprite.getPositionRef());
		_retrySpriteP.setVisible(false);
		
		_closeSprite = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_close"));
		addChild(_closeSprite);
		_closeSprite.setScale(1.6f);
		_closeSprite.setPosition(CLOSE_HIDE_POS());
		_closeSpriteP = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_close_p"));
		addChild(_closeSpriteP);
		_closeSpriteP.setScale(1.6f);
		_closeSpriteP.setPosition(_closeSprite.getPositionRef());
		_closeSpriteP.setVisible(false);
	}
	
	public void _hideActionModeMenu()
	{
		CCEaseIn act2;
		
		// Every sprite gets its own action object, since a cocos2d action tracks a single target.
		// The pressed sprites move too, so they stay under the normal ones. Each move lasts 0.5 s
		// with an ease-in rate of 0.25.
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, HANDS_HIDE_POS()), 0.25f);
		_handsSprite.runAction(act2);
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, HANDS_HIDE_POS()), 0.25f);
		_handsSpriteP.runAction(act2);
		
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, RETRY_HIDE_POS()), 0.25f);
		_retrySprite.runAction(act2);
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, RETRY_HIDE_POS()), 0.25f);
		_retrySpriteP.runAction(act2);
		
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, CLOSE_HIDE_POS()), 0.25f);
		_closeSprite.runAction(act2);
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, CLOSE_HIDE_POS()), 0.25f);
		_closeSpriteP.runAction(act2);
	}
	
	public void _showActionModeMenu()
	{
		CCEaseIn act2;
		
		// Mirrors _hideActionModeMenu toward the show positions with the same timing.
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, HANDS_SHOW_POS()), 0.25f);
		_handsSprite.runAction(act2);
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, HANDS_SHOW_POS()), 0.25f);
		_handsSpriteP.runAction(act2);
		
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, RETRY_SHOW_POS()), 0.25f);
		_retrySprite.runAction(act2);
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, RETRY_SHOW_POS()), 0.25f);
		_retrySpriteP.runAction(act2);
		
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, CLOSE_SHOW_POS()), 0.25f);
		_closeSprite.runAction(act2);
		act2 = CCEaseIn.action(CCMoveTo.action(0.5f, CLOSE_SHOW_POS()), 0.25f);
		_closeSpriteP.runAction(act2);
	}
	
	@Override
	public boolean isPassNextEvent() 
	{
		return _isPassNextEvent;
	}

	@Override
	public int getEventID() 
	{
		return _eventID;
	}
	
	/**
	 * Sets the pass flag before completeEvent, so that isPassNextEvent already returns true on a
	 * success while completion is handled; a lost or closed mode stops the chain.
	 */
	public void _completeActionMode(int isSuccess)
	{
		// Exactly 1 counts as success; 0 or any other value leaves the flag false.
		_isPassNextEvent = isSuccess == 1;
		// The shop opens here, before the event completes, only when the close came through the
		// out-of-hands message box.
		if(_isShowSystemShop)
		{
			_showSystemShopMenu();
		}
		super.completeEvent();
	}
	
	private void _useSuperHands()
	{
		// The count is checked first so it never goes below zero; at zero the player is offered
		// the shop instead.
		if(GameInfo.shared().g_Ability.abilityHands > 0)
		{
			GameInfo.shared().g_Ability.abilityHands -= 1;
			// The new count is saved at once, before the ability plays. Ability id 2 keys both the
			// stored count and the ability class.
			DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
			
			HeroAbility heroHands = AbilityFactory.getAbilityClass(2);
			addChild((CCNode) heroHands);
			// _completeUseSuperHands is named as the callback after the ability action and ends
			// the current mode.
			heroHands.runAbilityAction(this, "_completeUseSuperHands");
		}
		else
		{
			// The message box is given _closeDetailViewAndShowShopMenu as its callback name.
			MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/CASHWARNING"), this, "_closeDetailViewAndShowShopMenu");
		}
	}
	
	public void _completeUseSuperHands()
	{
		_actionMode.completeActionMode();
	}
	
	public void _showSystemShopMenu()
	{
		SystemMenuLayer systemMenuLayer = new SystemMenuLayer();
		// The shop layer goes on the current scene at z 8, not on this layer, so this layer's
		// _Clear does not remove it.
		GameInfo.shared().nowScene.addChild(systemMenuLayer, 8);
		systemMenuLayer.openSystemMenu(SystemMenuLayer.SYSTEM_SHOP);
	}
	
	public void _closeDetailViewAndShowShopMenu()
	{
		_actionMode.closeActionMode();
		
		// The flag is read in _completeActionMode, which then opens the shop before completing the
		// event.
		_isShowSystemShop = true;
	}
	
	@Override
	public void registerWithTouchDispatcher()
	{
		// Registers as a standard touch delegate at priority 0; _Clear removes it.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		// Only the first button under the touch gets its press effect, checked in hands, retry,
		// close order.
		if(_handsSprite.isPressed(event))
		{
			_handsSprite.runSpriteHandleActions(_handsSpriteP);
		}
		else if(_retrySprite.isPressed(event))
		{
			_retrySprite.runSpriteHandleActions(_retrySpriteP);
		}
		else if(_closeSprite.isPressed(event))
		{
			_closeSprite.runSpriteHandleActions(_closeSpriteP);
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		// The release is matched in the same order: hands spends one hands charge, while retry and
		// close are passed on to the mode.
		if(_handsSprite.isReleased(event))
		{
			_useSuperHands();
		}
		else if(_retrySprite.isReleased(event))
		{
			_actionMode.retryActionMode();
		}
		else if(_closeSprite.isReleased(event))
		{			
			_actionMode.closeActionMode();
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		return false;
	}

	@Override
	public void _Clear() 
	{
		// The delegate is removed first so no touch reaches the buttons while they are being
		// released.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

		// Every field is null-checked, so _Clear also works when runEvent never ran and the menu
		// was never built, and a second call finds all fields null.
		if(_actionMode != null)
		{
			_actionMode._Clear();
			_actionMode = null;
		}
		
		if(_handsSprite != null)
		{
			_handsSprite.removeAllChildren(true);
			_handsSprite.cleanup();
			_handsSprite = null;
		}
		
		if(_handsSpriteP != null)
		{
			_handsSpriteP.removeAllChildren(true);
			_handsSpriteP.cleanup();
			_handsSpriteP = null;
		}
		
		if(_retrySprite != null)
		{
			_retrySprite.removeAllChildren(true);
			_retrySprite.cleanup();
			_retrySprite = null;
		}
		
		if(_retrySpriteP != null)
		{
			_retrySpriteP.removeAllChildren(true);
			_retrySpriteP.cleanup();
			_retrySpriteP = null;
		}
		
		if(_closeSprite != null)
		{
			_closeSprite.removeAllChildren(true);
			_closeSprite.cleanup();
			_closeSprite = null;
		}
		
		if(_closeSpriteP != null)
		{
			_closeSpriteP.removeAllChildren(true);
			_closeSpriteP.cleanup();
			_closeSpriteP = null;
		}
		
		if(_handsLabel != null)
		{
			// The label is released through its own _Clear, after its parent hands sprite has
			// already dropped its children.
			_handsLabel._Clear();
			_handsLabel = null;
		}
	}
}
