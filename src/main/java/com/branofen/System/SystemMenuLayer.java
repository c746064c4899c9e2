/*
 * Builds and drives the in-game pause overlay: a background sprite carries three panels (main
 * choices, sound, vibration and text-speed settings, and an ability shop), and a play button and a
 * back button slide in from the right edge. openSystemMenu pauses the room audio, hides the game
 * UI and fades the background in. When that fade ends, it shows the requested panel through
 * _resetMenuState, the single switch between panels, which records the shown panel in _systemMode.
 * The touch handlers branch on _systemMode: a touch-down shows a sprite's pressed twin, and the
 * matching touch-up runs that button's action. Settings and purchases are written into GameInfo
 * and persisted through DataControl, and a purchase is posted to Main's handler and then polled
 * each frame by NetWorking. Closing, retrying and exiting all end in _Clear, which detaches the
 * layer and tears down the sprites it holds.
 */
package com.branofen.System;

import android.view.MotionEvent;

import com.branofen.AbilityInfo.AbilityInfoControl;
import com.branofen.AbilityInfo.AbilityInfoLayer;
import com.branofen.Database.DataControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.EventHandle.EventHandle;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Touch-enabled layer that owns the overlay. Panel sprites are children of _bg and are placed in
 * _bg-local space, so they scale with it. The play and back buttons are children of the layer
 * itself and keep screen coordinates.
 */
public class SystemMenuLayer extends CCLayer{
	
	/**
	 * Values of _systemMode, naming the shown panel. NO_SELECT is the field's default until the
	 * open fade completes, and touches do nothing while it holds.
	 */
	public static final int SYSTEM_MAIN = 1;
	public static final int SYSTEM_OPTION = 2;
	public static final int SYSTEM_SHOP = 3;
	public static final int NO_SELECT = 0;
	
	/**
	 * Indices into _mainList and _mainListP in left-to-right button order, and the argument of
	 * _runMainMenu. MAX_MAIN_MENU also serves as the count of option buttons.
	 */
	public static final int MAIN_RETRY = 0;
	public static final int MAIN_OPTION = 1;
	public static final int MAIN_SHOP = 2;
	public static final int MAIN_EXIT = 3;
	public static final int MAX_MAIN_MENU = 4;

	/**
	 * Text-speed levels, used as indices into _sysTextList; textAniSpeed cycles from 0 to
	 * MAX_CONFIG_TEXT - 1.
	 */
	public static final int CONFIG_TEXT_1 = 0;
	public static final int CONFIG_TEXT_2 = 1;
	public static final int CONFIG_TEXT_3 = 2;
	public static final int MAX_CONFIG_TEXT = 3;

	public static int[] _cashItemCount = {5, 10, 15, 20, 25};

	public final static String FONT_TYPE = "Font/DroidSans.ttf";
	/**
	 * Base label size after DeviceCoordinate scaling; every label built here is further scaled by
	 * 0.6.
	 */
	public final static float FONT_SIZE = DeviceCoordinate.MJConvertPoint(10f);
	
	/**
	 * Off-screen spot for the play and back buttons, with the left edge exactly at the window's
	 * right edge and the top edge at the window top. For example, a 480 x 320 window and a 60 x 40
	 * sprite give (510, 300).
	 */
	public CGPoint HIDE_PLAY_POS(){
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width + _gamePlay.getContentSizeRef().width/2, GameInfo.shared().g_WinSize.height - _gamePlay.getContentSizeRef().height/2);
	}
	
	/**
	 * Shown spot, flush right with a converted 5-unit margin. With the same 480-wide window and
	 * 60-wide sprite, x is 450 minus that margin, so moving between this point and HIDE_PLAY_POS
	 * slides the button horizontally only.
	 */
	public CGPoint VIEW_PLAY_POS(){
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width - _gamePlay.getContentSizeRef().width/2 - DeviceCoordinate.MJConvertPoint(5f), GameInfo.shared().g_WinSize.height- _gamePlay.getContentSizeRef().height/2);
	}
	
	/**
	 * Title positions are in _bg-local space. A title is placed at x 10, slides to 20 when its
	 * panel shows, and continues to 70 when it hides. On a panel change, the old title drifts
	 * right and fades out while the new one enters from the left.
	 */
	public CGPoint INIT_TITLE_POS(){
		return DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(10f, 2f), _titleSyetem, 0);
	}
	
	public CGPoint VIEW_TITLE_POS(){
		return DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(20f, 2f), _titleSyetem, 0);
	}
	
	public CGPoint HIDE_TITLE_POS(){
		return DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(70f, 2f), _titleSyetem, 0);
	}

	/**
	 * Parent of every panel sprite. Its opacity fade drives the open and close sequences and their
	 * completion callbacks.
	 */
	CCSprite _bg;
	
	CCSprite _titleSyetem;
	CCSprite _titleOption;
	CCSprite _titleShop;
	
	/**
	 * Each of the play and back buttons has a pressed twin (P suffix) at the same position, moved
	 * by copies of the same actions so the two never separate.
	 */
	CCSprite _gamePlay;
	CCSprite _gamePlayP;
	
	CCSprite _back;
	CCSprite _backP;
	
	/**
	 * Parallel lists: index i in a normal list and in its P list is the same button.
	 */
	ArrayList<CCSprite> _mainList = new ArrayList(4);
	ArrayList<CCSprite> _mainListP = new ArrayList(4);
	
	ArrayList<CCSprite> _sysList = new ArrayList(4);
	ArrayList<CCSprite> _sysListP = new ArrayList(4);
	ArrayList<CCSprite> _sysTextList = new ArrayList(4);
	/**
	 * Holds only three overlays (effect, bgm, vibrator), because the text-speed button gets none.
	 * Indices 0 to 2 therefore match the first three option buttons.
	 */
	ArrayList<CCSprite> _sysOffList = new ArrayList(4);
	
	/**
	 * Seven shop items. Index i in _cashList, _cashListP and _cashPriceList is the same item, and
	 * that index is the type used by _runShopMenu.
	 */
	ArrayList<CCSprite> _cashList = new ArrayList(7);
	ArrayList<CCSprite> _cashListP = new ArrayList(7); 
	ArrayList<CCSprite> _cashPriceList = new ArrayList(7);
	
	ArrayList<CCSprite> _cashInfoSprList = new ArrayList(4);
	/**
	 * Count labels ordered eyes, insight, hands, foots, filled by _updateAbilityCount.
	 */
	ArrayList<CCLabel> _cashInfoLabList = new ArrayList(4);

	CCSprite _cashDescription;
	CCLabel _cashDesLabel1;
	CCLabel _cashDesLabel2;

	/**
	 * _initMode holds the panel asked for by openSystemMenu until the open fade completes.
	 * _systemMode is the panel actually shown and starts at NO_SELECT.
	 */
	int _initMode;
	int _systemMode;
	
	/**
	 * Shop index chosen by the first tap, or -1 when nothing is selected. A second tap on the same
	 * index starts the purchase.
	 */
	int _buyItemType;

	/**
	 * These flags guard the show and hide methods, so a repeated call does not restart their
	 * fades.
	 */
	boolean _isShowSystem;
	boolean _isShowOption;
	boolean _isShowShop;
	
	CCSprite _cashCursor;
	
	/**
	 * Set once closing starts. Both touch handlers then swallow every touch for the rest of the
	 * layer's life.
	 */
	boolean _isCloseAction;
	
	/**
	 * Builds every sprite hidden, at opacity 0 or invisible, so nothing appears until
	 * openSystemMenu runs.
	 */
	public SystemMenuLayer(){
		super();
		
		setIsTouchEnabled(true);
		DataControl.shared().OpenData();
		
		_loadSystemSprite();
	}

	/**
	 * Entry point. The caller passes one of the SYSTEM_ modes, which is applied only after the
	 * background has fully faded in.
	 */
	public void openSystemMenu(int mode){
		GameInfo.shared().isInSystemMenu = true;
		
		_initMode = mode;
		
		AudioPlayer.sharedAudio().pause(GameInfo.shared().g_RoomInfo._nowAudioPlayer);
		
		GameUIManager.shared().hideGameUI();
		
		// The play button slides in from HIDE_PLAY_POS. Its pressed twin gets its own copy because
		// one action instance drives a single target.
		CCAction action = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_PLAY_POS()) , 0.25f);
		_gamePlay.runAction(action);
		_gamePlayP.runAction(action.copy());

		CCEaseIn fadeIn = CCEaseIn.action_3(CCFadeIn.action_3(0.5f) , 0.25f);
		// CCCallFunc finds the callback by name, so _completeOpenSystemMenu must stay public and
		// keep exactly this name.
		CCCallFunc callfunc = CCCallFunc.action(this, "_completeOpenSystemMenu");
		CCSequence sequence = CCSequence.actions(fadeIn, callfunc);
		_bg.runAction(sequence);		
	}
	
	/**
	 * Runs at the end of the open fade. Because _systemMode is still NO_SELECT here, the requested
	 * panel is always shown.
	 */
	public void _completeOpenSystemMenu(){
		_resetMenuState(_initMode);
	}
	
	/**
	 * Creates every overlay sprite once. Panel sprites start at opacity 0 so the show methods can
	 * fade them in, and pressed twins start invisible or transparent.
	 */
	private void _loadSystemSprite(){
		_bg = CCSprite.sprite("sys_bg.png");
		addChild(_bg);		
		// Centres _bg, so the later 1.6 scale grows the whole panel about the window centre.
		_bg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height/2));
		_bg.setOpacity(0);
		
		_titleSyetem = CCSprite.sprite("sys_menu_system.png");
		_bg.addChild(_titleSyetem);
		_titleSyetem.setPosition(INIT_TITLE_POS());
		_titleSyetem.setOpacity(0);
		
		_titleOption = CCSprite.sprite("sys_menu_option.png");
		_bg.addChild(_titleOption);		
		_titleOption.setPosition(INIT_TITLE_POS());
		_titleOption.setOpacity(0);
		
		_titleShop = CCSprite.sprite("sys_menu_shop.png");
		_bg.addChild(_titleShop);		
		_titleShop.setPosition(INIT_TITLE_POS());
		_titleShop.setOpacity(0);
		
		_gamePlay = CCSprite.sprite("ui_play.png");
		addChild(_gamePlay);
		_gamePlay.setPosition(HIDE_PLAY_POS());
		
		_gamePlayP = CCSprite.sprite("ui_play_p.png");
		addChild(_gamePlayP);
		_gamePlayP.setPosition(_gamePlay.getPositionRef());
		_gamePlayP.setVisible(false);
		
		_back = CCSprite.sprite("main_back.png");
		addChild(_back);
		_back.setPosition(HIDE_PLAY_POS());
		
		_backP = CCSprite.sprite("main_back_p.png");
		addChild(_backP);
		_backP.setPosition(_back.getPositionRef());
		_backP.setVisible(false);
		
		ArrayList<String> mainName = new ArrayList();
		mainName.add("sys_retry.png");
		mainName.add("sys_option.png");
		mainName.add("sys_shop.png");
		mainName.add("sys_exit.png");
		
		ArrayList<String> mainNameP = new ArrayList();
		mainNameP.add("sys_retry_p.png");
		mainNameP.add("sys_option_p.png");
		mainNameP.add("sys_shop_p.png");
		mainNameP.add("sys_exit_p.png");
		
		
		CCSprite mainMenu;
		for(int i=0; i<MAX_MAIN_MENU; i++){
			mainMenu = CCSprite.sprite(mainName.get(i));
			_bg.addChild(mainMenu);
			_mainList.add(mainMenu);
			
			// x = 30.5 + 32.5·i + 2 gives 32.5, 65, 97.5 and 130 for the four buttons at y 30.5,
			// in _bg units converted by DeviceCoordinate.
			mainMenu.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(30.5f+(i*32.5f)+2f, 30.5f), mainMenu, 0));
			mainMenu.setOpacity(0);
			
			CCSprite mainPMenu = CCSprite.sprite(mainNameP.get(i));
			_bg.addChild(mainPMenu);
			_mainListP.add(mainPMenu);
			mainPMenu.setPosition(mainMenu.getPositionRef());
			mainPMenu.setVisible(false);
		}
		
		CCSprite cashMenu;
		
		CCSprite cashPriceMenu;

		// Seven items whose image files are numbered 1 to 7. Items run along y 36 at x = 8.5 +
		// 25.5·i, from 8.5 to 161.5, and their price images sit below at y 61, 2 units further
		// right.
		for(int i=0; i<7; i++){
			cashMenu = CCSprite.sprite("sys_shop_item"+(i+1)+".png");
			_bg.addChild(cashMenu);
			_cashList.add(cashMenu);
			
			cashMenu.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(8.5f + (i*25.5f), 36f), cashMenu, 0));
			cashMenu.setOpacity(0);
			
			CCSprite cashPMenu = CCSprite.sprite("sys_shop_item"+(i+1)+"_p.png");
			_bg.addChild(cashPMenu);
			_cashListP.add(cashPMenu);
			cashPMenu.setPosition(cashMenu.getPositionRef());
			cashPMenu.setOpacity(0);
			
			String fileName = null;
			// Items 0, 2, 3 and 4 share the first price image, while items 1, 5 and 6 each have
			// their own. SpriteManager adds the language variant to each file name.
			if(i == 0||i == 2||i == 3||i == 4)
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price1.png");
			else if(i == 1)
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price2.png");
			else if(i == 5)
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price3.png");
			else if(i == 6)
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price4.png");
			cashPriceMenu = CCSprite.sprite(fileName);
			_bg.addChild(cashPriceMenu);
			_cashPriceList.add(cashPriceMenu);
			
			cashPriceMenu.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(10.5f + (i*25.5f), 61f), cashPriceMenu, 0));
			cashPriceMenu.setOpacity(0);
		}
		
		CCSprite infoSpr;
		CCLabel infoLab;
		// The four info icons sit at x 38.5 + 30·i. Each count label starts at "0", 20 units right
		// of its icon less 2 (56.5 for i = 0), 2 units higher.
		for(int i=0; i<4; i++){
			infoSpr = CCSprite.sprite("sys_shop_info"+(i+1)+".png");
			_bg.addChild(infoSpr);
			_cashInfoSprList.add(infoSpr);
			infoSpr.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(38.5f + (i*30f), 21.5f), infoSpr, 0));
			infoSpr.setOpacity(0);
			
			infoLab = CCLabel.makeLabel("0", FONT_TYPE, FONT_SIZE);
			_bg.addChild(infoLab);
			infoLab.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp((38.5f+20f + (i*30f))-2, 19.5f), infoLab, 0));
			infoLab.setOpacity(0);
			infoLab.setScale(0.6f);
			_cashInfoLabList.add(infoLab);
		}
		
		// Description box: the first label, at y 71, gets the item title and the second, at y
		// 78.5, gets its body text, both filled by _activeShopItemDescription.
		_cashDescription = CCSprite.sprite("sys_shop_des.png");
		_bg.addChild(_cashDescription);
		_cashDescription.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(9.5f, 72f), _cashDescription, 0));
		_cashDescription.setOpacity(0);
		
		if(_cashDesLabel1 != null){
			_cashDesLabel1._Clear();
		}
		
		_cashDesLabel1 = CCLabel.makeLabel(" ", "Font/DroidSans.ttf", FONT_SIZE);
		_bg.addChild(_cashDesLabel1);
		_cashDesLabel1.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(96.5f, 71f), _cashDesLabel1, 0));
		_cashDesLabel1.setOpacity(0);
		_cashDesLabel1.setScale(0.6f);

		if(_cashDesLabel2 != null){
			_cashDesLabel2._Clear();
		}
		
		_cashDesLabel2 = CCLabel.makeLabel(" ", "Font/DroidSans.ttf", FONT_SIZE);
		_bg.addChild(_cashDesLabel2);
		_cashDesLabel2.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(96.5f, 78.5f), _cashDesLabel2, 0));
		_cashDesLabel2.setOpacity(0);
		_cashDesLabel2.setScale(0.6f);
		
		// Selection marker, shown and moved over a shop item on touch-down.
		_cashCursor = CCSprite.sprite("sys_shop_sel.png");
		_bg.addChild(_cashCursor);		
		_cashCursor.setVisible(false);

		ArrayList<String> sysName = new ArrayList();
		sysName.add("sys_eft.png");
		sysName.add("sys_bgm.png");
		sysName.add("sys_vib.png");
		sysName.add("sys_text_1.png");
		
		ArrayList<String> sysNameP = new ArrayList();
		sysNameP.add("sys_eft_p.png");
		sysNameP.add("sys_bgm_p.png");
		sysNameP.add("sys_vib_p.png");
		sysNameP.add("sys_text_p.png");
		
		CCSprite sysMenu;
		CCSprite sysMenuOff;
		// Option buttons reuse the main buttons' positions, since only one panel is faded in at a
		// time.
		for(int i=0; i<MAX_MAIN_MENU; i++){
			sysMenu = CCSprite.sprite(sysName.get(i));
			_bg.addChild(sysMenu);
			_sysList.add(sysMenu);
			
			sysMenu.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(30.5f+(i*32.5f)+2f, 30.5f), sysMenu, 0));
			sysMenu.setOpacity(0);
			
			CCSprite sysPMenu = CCSprite.sprite(sysNameP.get(i));
			_bg.addChild(sysPMenu);
			_sysListP.add(sysPMenu);
			sysPMenu.setPosition(sysMenu.getPositionRef());
			sysPMenu.setVisible(false);
			
			// the text speed button has no off overlay
			if(i != 3){
				sysMenuOff = CCSprite.sprite("sys_off.png");
				_bg.addChild(sysMenuOff);
				_sysOffList.add(sysMenuOff);
				
				sysMenuOff.setPosition(sysMenu.getPositionRef());
				sysMenuOff.setOpacity(0);
			}
		}
		
		CCSprite sysTextMenu;
		// All three speed images sit at x 130, on the fourth option button. Only the image for the
		// current speed is faded in.
		for(int i=0; i<MAX_CONFIG_TEXT; i++){
			sysTextMenu = CCSprite.sprite("sys_text_"+(i+1)+".png");
			_bg.addChild(sysTextMenu);
			_sysTextList.add(sysTextMenu);
			
			sysTextMenu.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(130f, 30.5f), sysTextMenu, 0));
			sysTextMenu.setOpacity(0);
		}
		
		// Scaling is applied after every child is placed, so the _bg-local layout above scales as
		// a whole.
		_bg.setScale(1.6f);
		
		// Starts with no shop item selected.
		_buyItemType = -1;
		
		_updateAbilityCount();
	}
	
	/**
	 * Copies the four ability counts from GameInfo into the shop labels. Index order must stay
	 * eyes, insight, hands, foots to match the info icons and the indices NetWorking passes to
	 * updateAbilityCount.
	 */
	private void _updateAbilityCount(){
		CCLabel infoLab = _cashInfoLabList.get(0);
		String str = "" + GameInfo.shared().g_Ability.abilityEyes;
		infoLab.setString(str);
		
		infoLab = _cashInfoLabList.get(1);
		str = "" +GameInfo.shared().g_Ability.abilityInsight;
		infoLab.setString(str);
		
		infoLab = _cashInfoLabList.get(2);
		str = "" +GameInfo.shared().g_Ability.abilityHands;
		infoLab.setString(str);
		
		infoLab = _cashInfoLabList.get(3);
		str = "" +GameInfo.shared().g_Ability.abilityFoots;
		infoLab.setString(str);
	}
	
	/**
	 * Switches panels only when mode differs from the current one. It hides all three panels (each
	 * hide does nothing unless that panel is shown), then shows the requested one, records it and
	 * plays the switch sound. A mode outside SYSTEM_MAIN to SYSTEM_SHOP hides everything and is
	 * still recorded.
	 */
	public void _resetMenuState(int mode){
		if(_systemMode != mode){
			_hideMainMode();
			_hideOptionMode();
			_hideShopMode();
	
			switch(mode){
				case SYSTEM_MAIN : 
					_showMainMode();
					break;
					
				case SYSTEM_OPTION : 
					_showOptionMode();
					break;
					
				case SYSTEM_SHOP : 
					_showShopMode();
					break;
			}
			
			_systemMode = mode;
			
			SoundPlayer.sharedSound().playSoundWithFile("snd_f19");

		}
	}
	
	/**
	 * The main panel shows the play button and hides the back button. Its four choices fade in
	 * over 0.3 s while the title slides and fades in over 0.5 s.
	 */
	private void _showMainMode(){
		if(!_isShowSystem){
			_isShowSystem = true;
			
			_isViewBackBtn(false);

			
			for(int i=0; i<MAX_MAIN_MENU; i++){
				CCSprite mainMenu = _mainList.get(i);
				mainMenu.runAction(CCFadeTo.action(0.3f, 255));
			}
			
			// Resetting to the start position makes the title enter from x 10 each time, even if a
			// previous hide left it at x 70.
			_titleSyetem.setPosition(INIT_TITLE_POS());
			
			CCFadeTo fade = CCFadeTo.action(0.5f, 255);
			CCEaseIn easeIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_TITLE_POS()), 0.25f);
			CCSpawn spawn = CCSpawn.actions(fade, easeIn);
			
			_titleSyetem.runAction(spawn);
		}
	}
	
	/**
	 * Fades the main choices to 0 and sends the title out to the right. Faded sprites still
	 * receive touches, but the handlers only test the current panel's sprites.
	 */
	private void _hideMainMode(){
		if(_isShowSystem){
			_isShowSystem = false;

			for(int i=0; i<MAX_MAIN_MENU; i++){
				CCSprite mainMenu = _mainList.get(i);
				mainMenu.runAction(CCFadeTo.action(0.3f, 0));
			}

			CCFadeTo fade = CCFadeTo.action(0.5f, 0);
			CCEaseIn easeIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_TITLE_POS()), 0.25f);
			CCSpawn spawn = CCSpawn.actions(fade, easeIn);
			_titleSyetem.runAction(spawn);
		}
	}
	
	/**
	 * Besides fading in the four option buttons, this brings each overlay and the speed image into
	 * line with the settings stored in GameInfo.
	 */
	private void _showOptionMode(){
		if(!_isShowOption){
			_isShowOption = true;
			
			_isViewBackBtn(true);
			
			for(int i=0; i<MAX_MAIN_MENU; i++){
				CCSprite sys = _sysList.get(i);
				sys.runAction(CCFadeTo.action(0.3f, 255));
			}
			
			_titleOption.setPosition(INIT_TITLE_POS());
			
			CCFadeTo fade = CCFadeTo.action(0.5f, 255);
			CCEaseIn easeIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_TITLE_POS()), 0.25f);
			CCSpawn spawn = CCSpawn.actions(fade, easeIn);
			
			_titleOption.runAction(spawn);
			
			_setBgmOffSprite(GameInfo.shared().g_System.isOnBgmSound);
			_setEffectOffSprite(GameInfo.shared().g_System.isOnEffectSound);	
			_setVibratorOffSprite(GameInfo.shared().g_System.isOnVibrator);
			_setTextSpeedStateSprite(GameInfo.shared().g_System.textAniSpeed);
		}
	}
	
	/**
	 * Fades out the buttons, all three speed images (any one could be showing) and all three off
	 * overlays.
	 */
	private void _hideOptionMode(){
		if(_isShowOption){
			_isShowOption = false;
			
			_isViewBackBtn(true);
			
			for(int i=0; i<_sysList.size(); i++){
				CCSprite sys = _sysList.get(i);
				sys.runAction(CCFadeTo.action(0.3f, 0));
			}
			
			for(int i=0; i<_sysTextList.size(); i++){
				CCSprite text = _sysTextList.get(i);
				text.runAction(CCFadeTo.action(0.3f, 0));
			}
			
			for(int i=0; i<_sysOffList.size(); i++){
				CCSprite off = _sysOffList.get(i);
				off.runAction(CCFadeTo.action(0.3f, 0));
			}
			
			CCFadeTo fade = CCFadeTo.action(0.5f, 0);
			CCEaseIn easeIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_TITLE_POS()), 0.25f);
			CCSpawn spawn = CCSpawn.actions(fade, easeIn);
			
			_titleOption.runAction(spawn);
		}
	}
	
	/**
	 * Fades in items, prices, info icons, count labels and the description box. The pressed item
	 * images stay transparent until a selection is made.
	 */
	private void _showShopMode(){
		if(!_isShowShop){
			_isShowShop = true;
			
			_isViewBackBtn(true);

			for(int i=0; i<_cashList.size(); i++){
				CCSprite cash = _cashList.get(i);
				cash.runAction(CCFadeTo.action(0.3f, 255));
			}
			
			for(int i=0; i<_cashPriceList.size(); i++){
				CCSprite price = _cashPriceList.get(i);
				price.runAction(CCFadeTo.action(0.3f, 255));
			}

			for(int i=0; i<_cashInfoSprList.size(); i++){
				CCSprite info = _cashInfoSprList.get(i);
				info.runAction(CCFadeTo.action(0.3f, 255));
			}

			for(int i=0; i<_cashInfoLabList.size(); i++){
				CCSprite info = _cashInfoLabList.get(i);
				info.runAction(CCFadeTo.action(0.3f, 255));
			}

			_cashDescription.runAction(CCFadeTo.action(0.3f, 255));
			_cashDesLabel1.runAction(CCFadeTo.action(0.3f, 255));
			_cashDesLabel2.runAction(CCFadeTo.action(0.3f, 255));

			
			_titleShop.setPosition(INIT_TITLE_POS());
			
			CCFadeTo fade = CCFadeTo.action(0.5f, 255);
			CCEaseIn easeIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_TITLE_POS()), 0.25f);
			CCSpawn spawn = CCSpawn.actions(fade, easeIn);
			
			_titleShop.runAction(spawn);
		}
	}
	
	/**
	 * Clears the selection and description text, so returning to the shop starts with nothing
	 * selected. The selection cursor is hidden by the back-button handler, not here.
	 */
	private void _hideShopMode(){
		if(_isShowShop){
			_isShowShop = false;
			
			_buyItemType = -1;
			
			_cashDesLabel1.setString(" ");
			_cashDesLabel2.setString(" ");
			
			for(int i=0; i<_cashList.size(); i++){
				CCSprite cash = _cashList.get(i);
				cash.runAction(CCFadeTo.action(0.3f, 0));
			}
			
			for(int i=0; i<_cashListP.size(); i++){
				CCSprite cashP = _cashListP.get(i);
				cashP.runAction(CCFadeTo.action(0.3f, 0));
			}
			
			for(int i=0; i<_cashPriceList.size(); i++){
				CCSprite price = _cashPriceList.get(i);
				price.runAction(CCFadeTo.action(0.3f, 0));
			}

			for(int i=0; i<_cashInfoSprList.size(); i++){
				CCSprite info = _cashInfoSprList.get(i);
				info.runAction(CCFadeTo.action(0.3f, 0));
			}
			
			for(int i=0; i<_cashInfoLabList.size(); i++){
				CCSprite info = _cashInfoLabList.get(i);
				info.runAction(CCFadeTo.action(0.3f, 0));
			}
			
			_cashDescription.runAction(CCFadeTo.action(0.3f, 0));
			_cashDesLabel1.runAction(CCFadeTo.action(0.3f, 0));
			_cashDesLabel2.runAction(CCFadeTo.action(0.3f, 0));
			
			CCFadeTo fade = CCFadeTo.action(0.5f, 0);
			CCEaseIn easeIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_TITLE_POS()), 0.25f);
			CCSpawn spawn = CCSpawn.actions(fade, easeIn);
			_titleShop.runAction(spawn);
		}
	}
	
	/**
	 * Toggles background music. Turning it off stops playback immediately; turning it on only sets
	 * the flag. The new value is persisted under config index 1 and the overlay is updated.
	 */
	public void _pressBgmConfig(){
		if(GameInfo.shared().g_System.isOnBgmSound){
			GameInfo.shared().g_System.isOnBgmSound = false;
			AudioPlayer.sharedAudio().stopAudio();
		}else{
			GameInfo.shared().g_System.isOnBgmSound = true;
		}
		
		DataControl.shared().updateConfig(1, GameInfo.shared().g_System.isOnBgmSound);
		_setBgmOffSprite(GameInfo.shared().g_System.isOnBgmSound);
		
	}
	
	/**
	 * Overlay 1 sits on the bgm button. It is opaque when the setting is off and transparent when
	 * on.
	 */
	private void _setBgmOffSprite(boolean isOn){
		if(isOn){
			_sysOffList.get(1).runAction(CCFadeTo.action(0.3f, 0));
		}else{
			_sysOffList.get(1).runAction(CCFadeTo.action(0.3f, 255));
		}
	}
	
	/**
	 * Toggles effect sounds, persisted under config index 0, with overlay 0 marking the off state.
	 */
	public void _pressEffectConfig(){
		if(GameInfo.shared().g_System.isOnEffectSound){
			GameInfo.shared().g_System.isOnEffectSound = false;
		}else{
			GameInfo.shared().g_System.isOnEffectSound = true;
		}
		
		DataControl.shared().updateConfig(0, GameInfo.shared().g_System.isOnEffectSound);
		_setEffectOffSprite(GameInfo.shared().g_System.isOnEffectSound);
	}
	
	private void _setEffectOffSprite(boolean isOn){
		if(isOn){
			_sysOffList.get(0).runAction(CCFadeTo.action(0.3f, 0));
		}else{
			_sysOffList.get(0).runAction(CCFadeTo.action(0.3f, 255));
		}
	}
	
	/**
	 * Toggles vibration, persisted under config index 2. Turning it on vibrates once as immediate
	 * feedback.
	 */
	public void _pressVibratorConfig(){
		if(GameInfo.shared().g_System.isOnVibrator){
			GameInfo.shared().g_System.isOnVibrator = false;

		}else{
			GameInfo.shared().g_System.isOnVibrator = true;

			SoundPlayer.sharedSound().playVibrator();
		}
		
		DataControl.shared().updateConfig(2, GameInfo.shared().g_System.isOnVibrator);
		_setVibratorOffSprite(GameInfo.shared().g_System.isOnVibrator);
	}
	
	private void _setVibratorOffSprite(boolean isOn){
		if(isOn){
			_sysOffList.get(2).runAction(CCFadeTo.action(0.3f, 0));
		}else{
			_sysOffList.get(2).runAction(CCFadeTo.action(0.3f, 255));
		}
	}
	
	/**
	 * Cycles the text speed: 0 goes to 1, 1 goes to 2, and 2 wraps to 0, since MAX_CONFIG_TEXT - 1
	 * is 2. All speed images fade out first, then the new one fades in.
	 */
	public void _pressTextConfig(){
		for(int i=0; i<_sysTextList.size(); i++){
			CCSprite text = _sysTextList.get(i);
			text.runAction(CCFadeTo.action(0.3f, 0));
		}
		
		if(GameInfo.shared().g_System.textAniSpeed < MAX_CONFIG_TEXT - 1){
			GameInfo.shared().g_System.textAniSpeed += 1;
		}else{
			GameInfo.shared().g_System.textAniSpeed = 0;
		}

		DataControl.shared().updateTextSpeed(GameInfo.shared().g_System.textAniSpeed);
		_setTextSpeedStateSprite(GameInfo.shared().g_System.textAniSpeed);
	}
	
	/**
	 * speed must lie between 0 and 2 to index _sysTextList.
	 */
	private void _setTextSpeedStateSprite(int speed){
		_sysTextList.get(speed).runAction(CCFadeTo.action(0.3f, 255));
	}
	
	/**
	 * Starts closing. It hides whichever panel is shown and fades _bg out, then calls _exitLayer
	 * by name. _isCloseAction blocks touches during the fade.
	 */
	public void _systemMenuCloseAction(){
		_isCloseAction = true;
		
		_hideMainMode();
		_hideOptionMode();
		_hideShopMode();

		CCFadeOut fadeOut = CCFadeOut.action_3(0.5f);
		CCCallFunc callfunc = CCCallFunc.action(this, "_exitLayer");
		CCSequence sequence = CCSequence.actions(fadeOut, callfunc);
		_bg.runAction(sequence);
	}
	
	/**
	 * Confirmation callback for the exit choice, passed to MessageBox by name. The layer is torn
	 * down before the scene is replaced with the main menu for the episode that reChangeEpisode
	 * returns.
	 */
	public void _exitGame(){
		_Clear();
		
		GameInfo.shared().g_System._gamePlayStart = 0;
		GameInfo.shared().replaceMainMenuScene(GameInfo.shared().reChangeEpisode(GameInfo.shared().g_RoomInfo.episode));
	}
	
	/**
	 * Confirmation callback for retry, passed to MessageBox by name. It tears the layer down, then
	 * restarts the current room.
	 */
	public void _retryGame(){
		_Clear();
		
		GameInfo.shared().retryNowRoom();
	}
	
	/**
	 * Runs after the close fade. It undoes openSystemMenu's steps (animations, game UI, pause
	 * control, audio), then removes the layer.
	 */
	public void _exitLayer(){
		DirectionManager.shared().rePlayAnimate();
		
		GameUIManager.shared().viewGameUI();
		GameUIManager.shared().pauseControl().resume();
		
		AudioPlayer.sharedAudio().resumeAudio();
		
		_Clear();
	}
	
	/**
	 * Retry and exit ask for confirmation with text read from the other-text file and run only
	 * through the named callbacks. Option and shop switch panels directly.
	 */
	public void _runMainMenu(int type){
		switch(type){
			case MAIN_RETRY : 
				MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/RETRY"), this, "_retryGame");
				break;
				
			case MAIN_OPTION : 
				_resetMenuState(SYSTEM_OPTION);
				break;
				
			case MAIN_SHOP : 
				_resetMenuState(SYSTEM_SHOP);
				break;
				
			case MAIN_EXIT : 
				MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/EXIT"), this, "_exitGame");
				break;
		}
	}
	
	/**
	 * Indices follow _sysList order: 0 effect, 1 bgm, 2 vibrator, 3 text speed. The click sound
	 * plays after every toggle.
	 */
	public void _runSystemMenu(int type){
		switch(type){
			case 0 : 
				_pressEffectConfig();
				break;
				
			case 1 : 
				_pressBgmConfig();
				break;
				
			case 2 : 
				_pressVibratorConfig();
				break;
				
			case 3 : 
				_pressTextConfig();
				break;
				
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");

	}
	
	/**
	 * The two buttons share one spot and swap places: true slides back in and play out, false does
	 * the reverse. Each pressed twin runs a copy of its button's move.
	 */
	private void _isViewBackBtn(boolean isView){
		CCAction action;
		
		if(isView){
			action = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_PLAY_POS()), 0.25f);
			_back.runAction(action);
			_backP.runAction(action.copy());
			
			action = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_PLAY_POS()), 0.25f);
			_gamePlay.runAction(action);
			_gamePlayP.runAction(action.copy());
		}else{
			action = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_PLAY_POS()), 0.25f);
			_back.runAction(action);
			_backP.runAction(action.copy());
			
			action = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_PLAY_POS()), 0.25f);
			_gamePlay.runAction(action);
			_gamePlayP.runAction(action.copy());
		}
	}
	
	/**
	 * The first tap on an item only selects it. A second tap on the same index sets the ItemId
	 * that NetWorking later matches and opens a confirmation that calls _buyCashItem1 for every
	 * item.
	 */
	private void _runShopMenu(int type){
		// a second tap on the already selected item starts the purchase
		if(_buyItemType == type){
			if(type == 0){
				GameInfo.shared().ItemId = "20120525001";
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/BUYITEM1");
				MessageBox.shared().showMessageBox3(title, this, "_buyCashItem1");
			}else if(type == 1){
				GameInfo.shared().ItemId = "20120524002";
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/BUYITEM2");
				MessageBox.shared().showMessageBox3(title, this, "_buyCashItem1");
			}else if(type == 2){
				GameInfo.shared().ItemId = "20120524004";
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/BUYITEM4");
				MessageBox.shared().showMessageBox3(title, this, "_buyCashItem1");
			}else if(type == 3){
				GameInfo.shared().ItemId = "20120524003";
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/BUYITEM3");
				MessageBox.shared().showMessageBox3(title, this, "_buyCashItem1");
			}else if(type == 4){
				GameInfo.shared().ItemId = "20120524005";
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/BUYITEM5");
				MessageBox.shared().showMessageBox3(title, this, "_buyCashItem1");
			}else if(type == 5){
				GameInfo.shared().ItemId = "20120524006";
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/BUYITEM6");
				MessageBox.shared().showMessageBox3(title, this, "_buyCashItem1");
			}else if(type == 6){
				GameInfo.shared().ItemId = "20120524007";
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/BUYITEM7");
				MessageBox.shared().showMessageBox3(title, this, "_buyCashItem1");
			}
		}else{
			// Selecting a different item replaces the previous selection, so that item needs its
			// own second tap.
			_buyItemType = type;
			_activeShopItem(_buyItemType);
			_activeShopItemDescription(_buyItemType);
		}
	}
	
	/**
	 * Clears netSuccess before starting, so the poll cannot act on a result left by an earlier
	 * purchase.
	 */
	public void _buyCashItem1(){
		GameInfo.shared().netSuccess = 0;
		GameInfo.shared().CurrProtocol = 2004;
		_connectingView();
	}
	
	/**
	 * Fades every pressed item image out, then fades the chosen one in, so exactly one item looks
	 * selected. type must be 0 to 6.
	 */
	private void _activeShopItem(int type){
		for(int i=0; i<_cashListP.size(); i++){
			CCSprite cashP = _cashListP.get(i);
			cashP.runAction(CCFadeTo.action(0.3f, 0));
		}
		
		_cashListP.get(type).runAction(CCFadeTo.action(0.3f, 255));
	}
	
	
	/**
	 * Loads the item's text block from the other-text file. type must be 0 to 6; any other value
	 * leaves tempStr null.
	 */
	private void _activeShopItemDescription(int type){
		String tempStr = null;
		switch(type){
			case 0 :
				tempStr = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/ABILITY_HANDS");
				break;
				
			case 1 :
				tempStr = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/ABILITY_HANDS1");
				break;
				
			case 2 :
				tempStr = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/ABILITY_EYES");
				break;
				
			case 3 :
				tempStr = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/ABILITY_INSIGHT");
				break;
				
			case 4 :
				tempStr = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/ABILITY_FOOTS");
				break;
				
			case 5 :
				tempStr = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/ABILITY_BLESSING");
				break;
				
			case 6 :
				tempStr = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/ABILITY_GIFT");
				break;
		}
		
		// The title comes from the block up to its first newline. The rest is taken after that
		// newline: "Name\nLine one" leaves "Line one", and a block with no newline keeps the whole
		// string, since indexOf gives -1 and -1 + 1 is 0.
		String title = GameInfo.shared().dataToString(tempStr, "\n");
		tempStr = tempStr.substring(tempStr.indexOf("\n")+1);
		
		String description = GameInfo.shared().cutString1(tempStr, "\n\n");
		
		_cashDesLabel1.setString(title);
		_cashDesLabel2.setString(description);
	}
	
	/**
	 * Posts an empty message to Main's handler, then polls NetWorking every frame. schedule finds
	 * the method by name, so NetWorking must stay public and take a float.
	 */
	private void _connectingView(){
		Main.instance.mHandler1.sendMessage(Main.instance.mHandler1.obtainMessage());
		schedule("NetWorking");
	}
	
	// Polled until the purchase succeeds or fails; on success grants the bought abilities
	public void NetWorking(float dt){
		// netSuccess stays 0 while the purchase is pending; 1 grants the items and -1 only stops
		// polling. For example, the id set for shop index 6 adds 8 hands, 6 insight, 6 eyes and 2
		// foots.
		if(GameInfo.shared().netSuccess == 1) {
			if(GameInfo.shared().ItemId == "20120525001"){
				// Price and Item_name are stored in GameInfo for the matched item, alongside the
				// ability grant.
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 1;
				GameInfo.shared().g_Ability.abilityHands += 3;
				// updateAbilityCount indices are 0 eyes, 1 insight, 2 hands and 3 foots, the same
				// order as the count labels.
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
			}else if(GameInfo.shared().ItemId == "20120524002"){
				GameInfo.shared().Price = 3000;
				GameInfo.shared().Item_name = 2;
				GameInfo.shared().g_Ability.abilityHands += 5;
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
			}else if(GameInfo.shared().ItemId == "20120524003"){
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 3;
				GameInfo.shared().g_Ability.abilityInsight += 5;
				DataControl.shared().updateAbilityCount(1, GameInfo.shared().g_Ability.abilityInsight);
			}else if(GameInfo.shared().ItemId == "20120524004"){
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 4;
				GameInfo.shared().g_Ability.abilityEyes += 5;
				DataControl.shared().updateAbilityCount(0, GameInfo.shared().g_Ability.abilityEyes);
			}else if(GameInfo.shared().ItemId == "20120524005"){
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 5;
				GameInfo.shared().g_Ability.abilityFoots += 1;
				DataControl.shared().updateAbilityCount(3, GameInfo.shared().g_Ability.abilityFoots);
			}else if(GameInfo.shared().ItemId == "20120524006"){
				GameInfo.shared().Price = 4000;
				GameInfo.shared().Item_name = 6;
				GameInfo.shared().g_Ability.abilityHands += 4;
				GameInfo.shared().g_Ability.abilityInsight +=3;
				GameInfo.shared().g_Ability.abilityEyes +=3;
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
				DataControl.shared().updateAbilityCount(1, GameInfo.shared().g_Ability.abilityInsight);
				DataControl.shared().updateAbilityCount(0, GameInfo.shared().g_Ability.abilityEyes);
			}else if(GameInfo.shared().ItemId == "20120524007"){
				GameInfo.shared().Price = 9000;
				GameInfo.shared().Item_name = 7;
				GameInfo.shared().g_Ability.abilityHands += 8;
				GameInfo.shared().g_Ability.abilityInsight +=6;
				GameInfo.shared().g_Ability.abilityEyes +=6;
				GameInfo.shared().g_Ability.abilityFoots +=2;
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
				DataControl.shared().updateAbilityCount(1, GameInfo.shared().g_Ability.abilityInsight);
				DataControl.shared().updateAbilityCount(0, GameInfo.shared().g_Ability.abilityEyes);
				DataControl.shared().updateAbilityCount(3, GameInfo.shared().g_Ability.abilityFoots);
			}	
			
			// Reset before refreshing, so a later poll cannot grant the same purchase twice.
			GameInfo.shared().netSuccess = 0;
			
			// Refreshes both this shop's labels and the game UI's ability display with the new
			// counts.
			_updateAbilityCount();
			GameUIManager.shared().AbilityInfoUpdate();
			
			// After the grant, protocol 2004 is set again and an empty message is posted to Main's
			// SendHandle.
			GameInfo.shared().CurrProtocol = 2004;
			Main.instance.SendHandle.sendMessage(Main.instance.SendHandle.obtainMessage());
			
			// Polling stops once the result is handled.
			unschedule("NetWorking");
		} else if(GameInfo.shared().netSuccess == -1) {
			unschedule("NetWorking");
		}
	}
	
	AbilityInfoControl _abilityInfoControl = new AbilityInfoLayer( );
	
	/**
	 * Registers this layer with priority 0 in the shared touch dispatcher. _Clear removes it
	 * again.
	 */
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	/**
	 * Touch-down only gives visual feedback; actions run on touch-up. Every touch returns true
	 * while the layer is registered, including when closing or when EventHandle reports a running
	 * event.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		if(_isCloseAction || EventHandle.shared().isRunEvent()){
			return true;
		}
		
		switch(_systemMode){
			case NO_SELECT :
				break;
				
			case SYSTEM_MAIN :
				// The play button is tested before the menu buttons, and the loop stops at the
				// first button hit.
				if(_gamePlay.isPressed(touch)){
					_gamePlay.runSpriteHandleActions(_gamePlayP);
				}else{
					for(int i=0; i<MAX_MAIN_MENU; i++){
						CCSprite mainMenu = _mainList.get(i);
						
						if(mainMenu.isPressed1(touch)){
							mainMenu.runSpriteHandleActions(_mainListP.get(i));
							break;
						}
					}
				}
				break;
				
			case SYSTEM_OPTION : 
				if(_back.isPressed(touch)){
					_back.runSpriteHandleActions(_backP);
				}else{
					for(int i=0; i<MAX_MAIN_MENU; i++){
						CCSprite sys = _sysList.get(i);
						
						if(sys.isPressed1(touch)){
							sys.runSpriteHandleActions(_sysListP.get(i));
							break;
						}
					}
				}
				break;
				
			case SYSTEM_SHOP : 
				if(_back.isPressed(touch)){
					_back.runSpriteHandleActions(_backP);
				}else{
					// Shop items show the selection cursor over the touched item instead of a
					// pressed twin. The pressed image is faded in on release by _runShopMenu.
					for(int i=0; i<_cashList.size(); i++){
						CCSprite cash = _cashList.get(i);
						
						if(cash.isPressed1(touch)){
							_cashCursor.setVisible(true);
							_cashCursor.setPosition(cash.getPositionRef());
							break;
						}
					}
				}
				break;
		}
		
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		// Cancelled touches are not handled here.
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		// Same guard as touch-down, so a release during closing or an event does nothing.
		if(_isCloseAction || EventHandle.shared().isRunEvent()){
			return true;
		}
		
		switch(_systemMode){
		case NO_SELECT :
			break;
			
		case SYSTEM_MAIN :
			// Releasing the play button starts the close sequence.
			if(_gamePlay.isReleased(touch)){
				_systemMenuCloseAction();
			}else{
				for(int i=0; i<MAX_MAIN_MENU; i++){
					CCSprite mainMenu = _mainList.get(i);
					
					if(mainMenu.isReleased1(touch)){
						_runMainMenu(i);
						break;
					}
				}
			}
			break;
			
		case SYSTEM_OPTION :
			if(_back.isReleased(touch)){
				_resetMenuState(SYSTEM_MAIN);
			}else{
				for(int i=0; i<MAX_MAIN_MENU; i++){
					CCSprite sys = _sysList.get(i);
					
					if(sys.isReleased1(touch)){
						_runSystemMenu(i);
						break;
					}
				}
			}
			break;
			
		case SYSTEM_SHOP : 
			if(_back.isReleased(touch)){
				// Hidden here because _hideShopMode leaves the cursor where it was.
				_cashCursor.setVisible(false);
				
				_resetMenuState(SYSTEM_MAIN);
			}else{
				// Seven matches the size of _cashList.
				for(int i=0; i<7; i++){
					CCSprite cash = _cashList.get(i);
					
					if(cash.isReleased1(touch)){
						_runShopMenu(i);
						break;
					}
				}
			}
			break;
		}
		
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		// Moves are consumed without any effect.
		return true;
	}
	
	private void dealloc(){
		_Clear();
	}

	/**
	 * Final teardown, used by exit, retry and close. It needs the layer to still have a parent,
	 * and afterwards all sprite fields are null and all lists empty, so no other method may run on
	 * this instance.
	 */
	public void _Clear() {
		// The touch delegate is removed first, so no touch can reach the layer while its sprites
		// are being released.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		getParent().removeChild(this, true);
		removeAllChildren(true);
		
		// Also stops a pending NetWorking poll.
		unscheduleAllSelectors();
		
		if(_bg != null){
			_bg.removeAllChildren(true);
			_bg.cleanup();			
			_bg = null;
		}
		if(_titleSyetem != null){
			_titleSyetem.removeAllChildren(true);
			_titleSyetem.cleanup();			
			_titleSyetem = null;
		}
		if(_titleOption != null){
			_titleOption.removeAllChildren(true);
			_titleOption.cleanup();			
			_titleOption = null;
		}
		if(_titleShop != null){
			_titleShop.removeAllChildren(true);
			_titleShop.cleanup();			
			_titleShop = null;
		}
		
		if(_gamePlay != null){
			_gamePlay.removeAllChildren(true);
			_gamePlay.cleanup();		
			_gamePlay = null;
		}
		if(_gamePlayP != null){
			_gamePlayP.removeAllChildren(true);
			_gamePlayP.cleanup();			
			_gamePlayP = null;
		}
		
		if(_back != null){
			_back.removeAllChildren(true);
			_back.cleanup();			
			_back = null;
		}
		if(_backP != null){
			_backP.removeAllChildren(true);
			_backP.cleanup();			
			_backP = null;
		}
		
		for(int i=0; i<_mainList.size(); i++){
			_mainList.get(i).removeAllChildren(true);
			_mainList.get(i).cleanup();
		}
		_mainList.clear();
		
		for(int i=0; i<_mainListP.size(); i++){
			_mainListP.get(i).removeAllChildren(true);
			_mainListP.get(i).cleanup();
		}
		_mainListP.clear();

		for(int i=0; i<_sysList.size(); i++){
			_sysList.get(i).removeAllChildren(true);
			_sysList.get(i).cleanup();
		}
		_sysList.clear();
		
		for(int i=0; i<_sysListP.size(); i++){
			_sysListP.get(i).removeAllChildren(true);
			_sysListP.get(i).cleanup();
		}
		_sysListP.clear();
		
		for(int i=0; i<_sysOffList.size(); i++){
			_sysOffList.get(i).removeAllChildren(true);
			_sysOffList.get(i).cleanup();
		}
		_sysOffList.clear();
		
		for(int i=0; i<_sysTextList.size(); i++){
			_sysTextList.get(i).removeAllChildren(true);
			_sysTextList.get(i).cleanup();
		}
		_sysTextList.clear();

		for(int i=0; i<_cashList.size(); i++){
			_cashList.get(i).removeAllChildren(true);
			_cashList.get(i).cleanup();
		}
		_cashList.clear();

		for(int i=0; i<_cashListP.size(); i++){
			_cashListP.get(i).removeAllChildren(true);
			_cashListP.get(i).cleanup();
		}
		_cashListP.clear();

		for(int i=0; i<_cashPriceList.size(); i++){
			_cashPriceList.get(i).removeAllChildren(true);
			_cashPriceList.get(i).cleanup();
		}
		_cashPriceList.clear();

		for(int i=0; i<_cashInfoSprList.size(); i++){
			_cashInfoSprList.get(i).removeAllChildren(true);
			_cashInfoSprList.get(i).cleanup();
		}
		_cashInfoSprList.clear();

		for(int i=0; i<_cashInfoLabList.size(); i++){
			_cashInfoLabList.get(i).removeAllChildren(true);
			_cashInfoLabList.get(i).cleanup();
		}
		_cashInfoLabList.clear();

		if(_cashCursor != null){
			_cashCursor.removeAllChildren(true);
			_cashCursor.cleanup();
			_cashCursor =  null;
		}

		if(_cashDescription != null){
			_cashDescription.removeAllChildren(true);
			_cashDescription.cleanup();
			_cashDescription = null;
		}

		// The description labels are released through their own _Clear rather than the
		// removeAllChildren and cleanup pair used for sprites.
		if(_cashDesLabel1 != null){
			_cashDesLabel1._Clear();
			_cashDesLabel1 = null;
		}

		if(_cashDesLabel2 != null){
			_cashDesLabel2._Clear();
			_cashDesLabel2 = null;
		}
		
	}
	
}
