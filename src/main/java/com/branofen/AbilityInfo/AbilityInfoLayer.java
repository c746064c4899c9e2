/*
 * Shows two tappable ability buttons, eyes and foots, each with a hidden pressed-state twin sprite
 * and a count label filled from GameInfo's ability counts. viewAbilityInfo and hideAbilityInfo
 * slide the buttons between a spot near the window top and a spot just above it. A touch that
 * begins and ends on a button opens a message box. Confirming it creates the ability node from
 * AbilityFactory, and that node's completion callback settles the counts. A count of zero instead
 * goes through _isShowSystemShop and _exitLayer to open the system shop. Callbacks are passed as
 * method-name strings, so those methods must keep their names.
 */
package com.branofen.AbilityInfo;

import android.view.MotionEvent;

import com.branofen.AbilityAction.AbilityFactory;
import com.branofen.AbilityAction.HeroAbility;
import com.branofen.Database.DataControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SpriteManager;
import com.branofen.System.SystemMenuLayer;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class AbilityInfoLayer extends CCLayer implements AbilityInfoControl{
	/**
	 * Each button has a normal sprite and a pressed sprite (suffix P) kept at the same position;
	 * the pressed one starts hidden.
	 */
	CCSprite _aEyesSprite, _aEyesSpriteP;
	CCSprite _aFootsSprite, _aFootsSpriteP;
	CCLabel _aEyesCountLabel, _aFootsCountLabel;
	/**
	 * True from a touch that began on a button until that touch ends; ccTouchesMoved returns it,
	 * so moves are claimed only during such a touch.
	 */
	boolean touchtrue;
	/**
	 * Set to 0 for eyes and 3 for foots, the same ids passed to AbilityFactory.
	 */
	int _abilityType;
	/**
	 * Read by _exitLayer to decide whether the shop opens; it is set true only on the path taken
	 * when no ability is left.
	 */
	boolean _isShowSystemShop;
	
	/**
	 * x is half a width plus a full width plus the converted 10-point gap, so a 40-wide sprite
	 * whose gap converts to 10 gives x = 20 + 50 = 70. y puts the top edge 7 converted points
	 * below the window top.
	 */
	public CGPoint ABILITY_EYES_VIEW_POS() { return CGPoint.ccp(_aEyesSprite.getContentSizeRef().width / 2 + (_aEyesSprite.getContentSizeRef().width + DeviceCoordinate.MJConvertPoint(10)), 
			GameInfo.shared().g_WinSize.height - _aEyesSprite.getContentSizeRef().height / 2 - DeviceCoordinate.MJConvertPoint(7)); }
	/**
	 * Same x, but the centre sits half a height above the window top, so the bottom edge lies
	 * exactly on the top edge and the sprite is off screen.
	 */
	public CGPoint ABILITY_EYES_HIDE_POS() { return CGPoint.ccp(_aEyesSprite.getContentSizeRef().width / 2 + (_aEyesSprite.getContentSizeRef().width + DeviceCoordinate.MJConvertPoint(10)), 
			GameInfo.shared().g_WinSize.height + _aEyesSprite.getContentSizeRef().height / 2); }
	
	/**
	 * Both foots positions use the eyes sprite's size, so _aEyesSprite must exist (the constructor
	 * creates it first) and must not have been nulled by _Clear.
	 */
	public CGPoint ABILITY_FOOTS_VIEW_POS() { return CGPoint.ccp(_aEyesSprite.getContentSizeRef().width / 2 + DeviceCoordinate.MJConvertPoint(5), 
			GameInfo.shared().g_WinSize.height - _aEyesSprite.getContentSizeRef().height / 2 - DeviceCoordinate.MJConvertPoint(7)); }
	public CGPoint ABILITY_FOOTS_HIDE_POS() { return CGPoint.ccp(_aEyesSprite.getContentSizeRef().width / 2 + DeviceCoordinate.MJConvertPoint(5),
			GameInfo.shared().g_WinSize.height + _aEyesSprite.getContentSizeRef().height / 2); }
	
	public final static float 	FONT_SIZE = DeviceCoordinate.MJConvertPoint(8);
	public static final String FONT_TYPE = "Font/DroidSans.ttf";
	/**
	 * Every sprite starts at its hide position; the view positions are reached only through
	 * viewAbilityInfo.
	 */
	public AbilityInfoLayer() {
		setIsTouchEnabled(true);
		touchtrue = false;
		_aEyesSprite = CCSprite.sprite("ability_eyes_s.png");
		addChild(_aEyesSprite);
		_aEyesSprite.setPosition(ABILITY_EYES_HIDE_POS());

		_aEyesSpriteP = CCSprite.sprite("ability_eyes_p.png");
		addChild(_aEyesSpriteP);
		_aEyesSpriteP.setPosition(_aEyesSprite.getPositionRef());
		_aEyesSpriteP.setVisible(false);
		String eyesCount = "" + GameInfo.shared().g_Ability.abilityEyes;

		if(_aEyesCountLabel != null)
		{
			_aEyesCountLabel._Clear();
		}
		_aEyesCountLabel = CCLabel.makeLabel(eyesCount, FONT_TYPE, FONT_SIZE);
		SpriteManager.shared().addLabel(_aEyesCountLabel);
		
		// The label is a child of the sprite, so it moves with it during the slides; its position
		// is converted from a layout point given relative to the sprite.
		_aEyesSprite.addChild(_aEyesCountLabel);
		_aEyesCountLabel.setColor(ccColor3B.ccc3(255,255,255));
		_aEyesCountLabel.setPosition(DeviceCoordinate.shared().convertPosition(_aEyesSprite, CGPoint.ccp((_aEyesSprite.iphoneSize().width / 2) - 2.5f, 21.5f), _aEyesCountLabel, 0));

		_aFootsSprite = CCSprite.sprite("ability_foots_s.png");
		addChild(_aFootsSprite);
		_aFootsSprite.setPosition(ABILITY_FOOTS_HIDE_POS());
		
		_aFootsSpriteP = CCSprite.sprite("ability_foots_p.png");
		addChild(_aFootsSpriteP);
		_aFootsSpriteP.setPosition(_aFootsSprite.getPositionRef());
		_aFootsSpriteP.setVisible(false);
		String footsCount = "" + GameInfo.shared().g_Ability.abilityFoots;
		
		if(_aFootsCountLabel != null)
		{
			_aFootsCountLabel._Clear();
		}
		_aFootsCountLabel =  CCLabel.makeLabel(footsCount, FONT_TYPE, FONT_SIZE);
		_aFootsSprite.addChild(_aFootsCountLabel);
		_aFootsCountLabel.setColor(ccColor3B.ccc3(255,255,255));
		_aFootsCountLabel.setPosition(DeviceCoordinate.shared().convertPosition(_aFootsSprite, CGPoint.ccp((_aFootsSprite.iphoneSize().width / 2) - 2.5f, 21.5f), _aFootsCountLabel, 0));
		SpriteManager.shared().addLabel(_aFootsCountLabel);
	}
	
	/**
	 * Each animation is copied for the pressed sprite because a cocos2d action instance drives one
	 * target at a time; both twins run the same 0.5 s ease-in move, so they stay stacked.
	 */
	public void viewAbilityInfo() {

		CCEaseIn anim1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, ABILITY_EYES_VIEW_POS()), 0.25f);		
		_aEyesSprite.runAction(anim1);
		_aEyesSpriteP.runAction(anim1.copy());
		
		CCEaseIn anim2 = CCEaseIn.action_3(CCMoveTo.action(0.5f, ABILITY_FOOTS_VIEW_POS()), 0.25f);
		_aFootsSprite.runAction(anim2);
		_aFootsSpriteP.runAction(anim2.copy());
	}
	
	/**
	 * Refreshes both labels from GameInfo; call this after the counts change outside this layer.
	 */
	public void updateAbilityInfo() {
		_aEyesCountLabel.setString("" + GameInfo.shared().g_Ability.abilityEyes);
		_aFootsCountLabel.setString("" + GameInfo.shared().g_Ability.abilityFoots);
	}
	
	public void hideAbilityInfo() {
		CCEaseIn anim1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, ABILITY_EYES_HIDE_POS()), 0.25f);
		_aEyesSprite.runAction(anim1);
		_aEyesSpriteP.runAction(anim1.copy());
		
		CCEaseIn anim2 = CCEaseIn.action_3(CCMoveTo.action(0.5f, ABILITY_FOOTS_HIDE_POS()), 0.25f);
		_aFootsSprite.runAction(anim2);
		_aFootsSpriteP.runAction(anim2.copy());
	}
	
	public void ccLabelDelete()
	{
		// Clears both labels through their own _Clear without nulling the fields.
		_aEyesCountLabel._Clear();
		_aFootsCountLabel._Clear();
	}
	
	// 사용 확인
	public void _useEyesAbility()
	{
		// Episode 0 shows only the NO_TUTO message, with no callback. Otherwise a positive count
		// asks for confirmation and calls useEyesAbility by name on confirm. A count of zero or
		// less warns and calls _closeDetailViewAndShowShopMenu.
		_abilityType = 0;
		if(GameInfo.shared().g_RoomInfo.episode == 0)
		{
			MessageBox.shared().showMessageBox(
					LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/NO_TUTO"));
		}
		else
		{
			if(GameInfo.shared().g_Ability.abilityEyes > 0)
			{
				// 사용 확인 메시지 출력 후 확인 시 어빌리티 실행
				MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/IS_USE"), this, "useEyesAbility");
			}
			else
			{
				// 어빌리티가 없음을 알리고..
				MessageBox.shared().showMessageBox(
						LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/CASHWARNING"), this, "_closeDetailViewAndShowShopMenu");
			}
		}
	}
	public void useEyesAbility()
	{
		// Id 0 selects the eyes ability; the result must also be a CCNode, because it is added to
		// this layer before it runs and then calls _completeSuperEyes by name.
		HeroAbility heroEyes = AbilityFactory.getAbilityClass(0);
		addChild((CCNode) heroEyes);
		heroEyes.runAbilityAction(this, "_completeSuperEyes");
	}
	
	public void _useFootsAbility()
	{
		// Same flow as _useEyesAbility, but it checks abilityFoots and confirms into
		// useFootsAbility.
		_abilityType = 3;
		if(GameInfo.shared().g_RoomInfo.episode == 0)
		{
			MessageBox.shared().showMessageBox(
					LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/NO_TUTO"));
		}
		else
		{
			if(GameInfo.shared().g_Ability.abilityFoots > 0)
			{
				// 사용 확인 메시지 출력 후 확인 시 어빌리티 사용
				MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/IS_USE"), this, "useFootsAbility");
			}
			else
			{
				// 어빌리티가 없음을 알리고..
				MessageBox.shared().showMessageBox(
						LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/CASHWARNING"), this, "_closeDetailViewAndShowShopMenu");
			}
		}
	}
	
	public void useFootsAbility()
	{
		// Id 3 selects the foots ability; completion comes back through _completeSuperFoots.
		HeroAbility heroFoots = AbilityFactory.getAbilityClass(3);
		addChild((CCNode) heroFoots);
		heroFoots.runAbilityAction(this, "_completeSuperFoots");
	}
	
	
	public void _completeSuperEyes()
	{
        // Clearing the flag keeps _exitLayer from opening the shop. One eyes charge is then used:
        // a count of 2 becomes 1, the label shows 1, and 1 is stored under ability id 0 through
        // DataControl.
        _isShowSystemShop = false;
		GameInfo.shared().g_Ability.abilityEyes -= 1;
		_aEyesCountLabel.cleanup();
		_aEyesCountLabel.setString("" + GameInfo.shared().g_Ability.abilityEyes);
		DataControl.shared().updateAbilityCount(0, GameInfo.shared().g_Ability.abilityEyes);
		_exitLayer();
	}
	public void _completeSuperFoots()
	{
        // Resets the shop flag so _exitLayer opens nothing.
        _isShowSystemShop = false;
		_exitLayer();
	}
	
	// ShopMenu 노출하기..
	public void _closeDetailViewAndShowShopMenu()
	{
        // Setting the flag before _exitLayer makes it open the shop.
        _isShowSystemShop = true;
		_exitLayer();		
	}
	
	public void _showSystemShopMenu()
	{
    	SystemMenuLayer systemMenuLayer = new SystemMenuLayer();
		// The shop layer is added to the current scene at z-order 8 rather than to this layer.
		GameInfo.shared().nowScene.addChild(systemMenuLayer, 8);
		systemMenuLayer.openSystemMenu(SystemMenuLayer.SYSTEM_SHOP); // 3 : Shop 을 열어준다..
	}
	
	// 어빌리티 사용 등역할인지 골라서..
	public void _exitLayer()
	{
        // Opening the shop is the only work done on exit; when the flag is false nothing happens.
        if(_isShowSystemShop == true)
        {
            _showSystemShopMenu();
        }
	}

	public void registerWithTouchDispatcher() {
		// Registers this layer as a touch delegate with priority 0; _Clear removes the same
		// delegate.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		// The eyes button is tested first, so a touch over both buttons goes to eyes; a hit runs
		// the press visuals with the pressed twin and claims the touch.
		if(_aEyesSprite.isPressed(touch) == true) { 
			_aEyesSprite.runSpriteHandleActions(_aEyesSpriteP);
			touchtrue = true;
			return true; 
		}
		else
		if(_aFootsSprite.isPressed(touch) == true) { 
			_aFootsSprite.runSpriteHandleActions(_aFootsSpriteP);
			touchtrue = true;
			return true; 
		}
		else
			return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		return touchtrue;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		// The flag is reset first, so every touch end, hit or miss, stops the tracking; a release
		// on a button starts that button's confirmation flow.
		touchtrue = false;
		if(_aEyesSprite.isReleased(touch) == true) { 
			_useEyesAbility(); 
			return true; 
		}
		else
		if(_aFootsSprite.isReleased(touch) == true) {
			_useFootsAbility();
			return true;
		}
		else
			return false;
	}

	@Override
	public void _Clear() {
		// Removes all children with cleanup, stops scheduled selectors and the touch delegate,
		// then clears each sprite and label and nulls its field. After this, any method that reads
		// a sprite or label would hit null, so this must be the last call on the layer.
		removeAllChildren(true);
		unscheduleAllSelectors();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		if(_aEyesSprite != null)
		{
			_aEyesSprite.removeAllChildren(true);
			_aEyesSprite.cleanup();
			_aEyesSprite = null;
		}
		if(_aEyesSpriteP != null)
		{
			_aEyesSpriteP.removeAllChildren(true);
			_aEyesSpriteP.cleanup();
			_aEyesSpriteP = null;
		}
		if(_aEyesCountLabel != null)
		{
			_aEyesCountLabel._Clear();
			_aEyesCountLabel = null;
		}
		if(_aFootsSprite != null)
		{
			_aFootsSprite.removeAllChildren(true);
			_aFootsSprite.cleanup();
			_aFootsSprite = null;
		}
		if(_aFootsSpriteP != null)
		{
			_aFootsSpriteP.removeAllChildren(true);
			_aFootsSpriteP.cleanup();
			_aFootsSpriteP = null;
		}
		if(_aFootsCountLabel != null)
		{
			_aFootsCountLabel._Clear();
			_aFootsCountLabel = null;
		}
	}
}
