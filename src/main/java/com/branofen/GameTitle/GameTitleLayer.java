/*
 * Builds and runs the title screen as a cocos2d layer: rotating background gears, menu buttons, a
 * slide-out option bar, a hidden shop panel and a sliding banner. The constructor schedules
 * _loadTitleResource, which builds the screen one step per frame, then opens saved data, closes
 * the logo or loading overlay and starts polling for an exit request. Touches split into a press
 * phase (ccTouchesBegan) and a release phase (ccTouchesEnded), and both ignore input until the
 * last load step sets Loading. Settings and ability counts live in the GameInfo singleton and are
 * saved through DataControl. A shop purchase runs through a confirm box, a handler message to Main
 * and a per-frame NetWorking poll.
 */
package com.branofen.GameTitle;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Gamecer.GamecerScene;
import com.branofen.Info.InfoScene;
import com.branofen.Logo.LogoLayer;
import com.branofen.OtherAction.LoadingLayer;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;
import com.branofen.Trophy.TrophyScene;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class GameTitleLayer extends CCLayer {

	public static final String FONT_TYPE = "Font/DroidSans.ttf";
	/**
	 * Computed once when the class loads, through DeviceCoordinate, and shared by every shop label
	 * created with makeLabel.
	 */
	public static final float FONT_SIZE = DeviceCoordinate.MJConvertPoint(10.0f);

	public static final int zOrder_StageSelect = 0;
	/**
	 * The loading overlay is added with this higher z-order, so it draws over the title sprites,
	 * which are all added at the default 0.
	 */
	public static final int zOrder_Loading = 1;

	/**
	 * Steps walked in order by _loadTitleResource; _titleLoadingStep starts at the int default 0,
	 * so loading always begins at TITLE_LOADING_BG.
	 */
	public static final int TITLE_LOADING_BG = 0;
	public static final int TITLE_LOADING_MENU = 1;
	public static final int TITLE_LOADING_SHOP = 2;
	public static final int TITLE_LOADING_BGSOUND = 3;
	public static final int TITLE_LOADING_COMPLETE = 4;

	/**
	 * Indices into _bgGearList; MAX_BG_GEAR bounds both the creation loop and the three-entry
	 * position array in _createTitleBg.
	 */
	public static final int BG_GEAR_1 = 0;
	public static final int BG_GEAR_2 = 1;
	public static final int BG_GEAR_3 = 2;
	public static final int MAX_BG_GEAR = 3;



	/**
	 * Read from DataControl in _completeLoading; when true, the title is skipped and GamecerScene
	 * replaces the current scene.
	 */
	boolean fristGame;

	/**
	 * Maps each Menu_* index to its sprite for TITLE_MENU/_getMenu lookups; _menuListtag holds the
	 * same sprites in the order they were added and is what _Clear walks to clean them up.
	 */
	HashMap<Integer, CCSprite> _menuList;
	ArrayList _menuListtag;
	ArrayList<CCSprite> _bgGearList;
	CCSprite _bannerOpenBtn;
	CCSprite _banner;
	CCSprite _titleBg;
	CCSprite _titleBg1;
	CCSprite _shopBg;

	LoadingLayer _loadingLayer;
	LogoLayer _logoLayer;
	int _titleLoadingStep;


	/**
	 * Option bar positions in the halved unit that convertPosition receives; _createMenuSprite
	 * doubles INIT_OPTION_BAR_POS because _addMenuSprite halves every position, e.g. (85, 117.5)
	 * is passed as (170, 235) and halved back to (85, 117.5).
	 */
	public CGPoint INIT_OPTION_BAR_POS() { return CGPoint.ccp(85, 235 * 0.5f); }
	public CGPoint MOVE_OPTION_BAR_POS() { return CGPoint.ccp(35, 235 * 0.5f); }
	/**
	 * Goes through HashMap.get, so an index that was never added yields null; the language sprites
	 * are only added when language is not 1, which is why callers guard them with that same test.
	 */
	public CCSprite TITLE_MENU(int n) { return _getMenu(n); }
	/**
	 * The view position centres the banner horizontally with its top edge at the window top; the
	 * hide position slides it left until only 3 points of its right edge stay on screen, e.g.
	 * width 400 gives x = -200 + 3 = -197. Both read _banner, so they need _createBanner to have
	 * run first.
	 */
	public CGPoint BANNER_VIEW_POS() { return  CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height - _banner.getContentSizeRef().height / 2); }
	public CGPoint BANNER_HIDE_POS() { return  CGPoint.ccp(-_banner.getContentSizeRef().width / 2 + 3, GameInfo.shared().g_WinSize.height - _banner.getContentSizeRef().height / 2); }

	/**
	 * Duration in seconds shared by the option gear rotation, the bar slide and every option fade.
	 */
	public static final float OPTION_MENU_OPEN_SPEED = 0.5f;
	/**
	 * _isOpenOption gates the option button checks in both touch handlers; _isShowBanner, set in
	 * _createBanner, enables banner touches; _isCloseBanner records whether the banner currently
	 * sits at the hidden position.
	 */
	boolean _isOpenOption, _isShowBanner, _isCloseBanner;


	/**
	 * Seven price sprites, one per shop item; _replaceShopMode deletes and rebuilds them every
	 * time the shop opens.
	 */
	ArrayList<CCSprite> _itemPriceList;

	/**
	 * Four ability count labels, in the order eyes, insight, hands, foots as filled by
	 * _updateAbilityPoint.
	 */
	ArrayList<CCLabel> _shopInfoList;
	CCSprite _shopCursor;
	CCSprite _shopClose;
	CCSprite _shopDescription;
	CCLabel _cashDesLabel1;
	CCLabel _cashDesLabel2;
	ArrayList<CCSprite> _itemList;
	/**
	 * While true, both touch handlers route every touch to the shop panel and skip the rest of the
	 * title screen.
	 */
	boolean _isShopMode;
	/**
	 * -1 means no item is selected; tapping the selected item a second time is what triggers the
	 * purchase prompt in _buyCashItem.
	 */
	int _buyItemType;
	/**
	 * Stays false until the final load step, and both touch handlers return at once until it is
	 * true, so a touch can never reach sprites that are not yet built.
	 */
	boolean Loading;
	/**
	 * Icon_* flags are set when a pressed-state icon is touched and cleared in ccTouchesEnded,
	 * which also hides that pressed sprite even when the release lands elsewhere.
	 */
	boolean Icon_Shop;
	boolean Icon_Trophy;
	boolean Icon_Info;
	/**
	 * Only allocates containers, with capacities matching the counts used later (42 menu slots, 3
	 * gears, 7 items), and schedules the loader; every sprite is created later by
	 * _loadTitleResource.
	 */
	public GameTitleLayer() {
		
		setIsTouchEnabled(true);
		Loading = false;
		Icon_Shop = false;
		Icon_Trophy = false;
		Icon_Info = false;
		_menuList = new HashMap<Integer, CCSprite>(42);
		_menuListtag = new ArrayList(42);
		_bgGearList = new ArrayList<CCSprite>(3);
		_itemPriceList = new ArrayList<CCSprite>(7);
		_shopInfoList = new ArrayList<CCLabel>(4);
		_itemList = new ArrayList<CCSprite>(5);
		bIsLoding = false;
		// With no interval given, the loader runs once per frame until it unschedules itself.
		schedule("_loadTitleResource");
		
	}


	/**
	 * Re-entry guard for _loadTitleResource; it is set while a step runs and reset by every case,
	 * so a step that has not finished is never started twice.
	 */
	boolean bIsLoding;
	/**
	 * Each call runs one step and advances _titleLoadingStep, which spreads the work over several
	 * frames. MENU and SHOP need _titleBg from the BG step, because the menu sprites are parented
	 * to it. BGSOUND only advances, and COMPLETE ends the schedule.
	 */
	public void _loadTitleResource(float dt) {
		if (bIsLoding == false) {
			bIsLoding = true;
			switch (_titleLoadingStep) {
			case TITLE_LOADING_BG:
				// Until GameInfo.Armtest turns true, the step stays at TITLE_LOADING_BG and the
				// same check runs again next frame.
				if (GameInfo.shared().Armtest == true) {
					// 메인 게임 게임실행 체크 
					GameInfo.shared().g_System.MainGamePos = true;
					// The overlay is created here, so it covers the screen while the remaining
					// steps build sprites underneath it.
					_startLoading();
					_createTitleBg();
					_titleLoadingStep = TITLE_LOADING_MENU;
				}
				bIsLoding = false;
				break;
			case TITLE_LOADING_MENU:

				// Must follow _createTitleBg, since every menu sprite is added to _titleBg or to
				// the option bar that sits on it.
				_createMenuSprite();
				_titleLoadingStep = TITLE_LOADING_SHOP;
				bIsLoding = false;
				break;
			case TITLE_LOADING_SHOP:
				// The banner is added before the shop panel; both share the default z-order, so
				// the shop panel, added later, draws on top of the banner.
				_createBanner();
				_createShopSprite();

				_titleLoadingStep = TITLE_LOADING_BGSOUND;
				bIsLoding = false;
				break;
			case TITLE_LOADING_BGSOUND:
				

				_titleLoadingStep = TITLE_LOADING_COMPLETE;
				bIsLoding = false;
				break;
			case TITLE_LOADING_COMPLETE:
				// From here on, touch handlers process input.
				Loading = true;
				DataControl.shared().OpenData();
				// Uses the same _gamePlayStart == -1 test as _startLoading, so it closes whichever
				// overlay was actually created; that overlay was given "_completeLoading" as its
				// callback.
				if (GameInfo.shared().g_System._gamePlayStart == -1)
					_logoLayer.closeLoading();
				else
					_loadingLayer.closeLoading();
				// Stopping the loader here keeps the COMPLETE case from running again on the next
				// frame.
				unschedule("_loadTitleResource");
				GameInfo.shared().bExitGame = false;
				// The exit flag is cleared first, so an earlier request cannot immediately open
				// the exit box; gameExit then checks it every 0.1 s.
				schedule("gameExit", 0.1f);
				bIsLoding = false;
				break;
			}
		}
	}
	/**
	 * Creates both banner images in GameInfo.event so _setTitleBanner can swap between them later:
	 * language 3 uses event[1] and any other value uses event[0]. The open button is a child of
	 * the banner, so it slides with it. The saved isViewBanner setting picks the start position
	 * and whether the button shows.
	 */
	private void _createBanner() {
		// Banner 
		GameInfo.shared().event = new CCSprite[2];
		GameInfo.shared().event[0] = CCSprite.sprite("1_1.4_800x480.png");
		GameInfo.shared().event[1] = CCSprite.sprite("2_1.4_800x480.png");
		_isShowBanner = true;
		if (GameInfo.shared().g_System.language == 3) {
			_banner = GameInfo.shared().event[1];
		}
		else {
			_banner = GameInfo.shared().event[0];
		}
		addChild(_banner);
		_bannerOpenBtn = CCSprite.sprite("left_black.png");
		_banner.addChild(_bannerOpenBtn);
		// Places the button at the banner's right edge (width minus 2) and 10 units up, in the
		// banner's iphoneSize coordinates.
		_bannerOpenBtn.setPosition(DeviceCoordinate.shared().convertPosition(_banner, 
				CGPoint.ccp(_banner.iphoneSize().width - 2, 10), _bannerOpenBtn, 0));
		if (!GameInfo.shared().g_System.isViewBanner) {
			_banner.setPosition(BANNER_HIDE_POS());
			_isCloseBanner = true;
		}
		else {
			_banner.setPosition(BANNER_VIEW_POS());
			_bannerOpenBtn.setVisible(false);
			_isCloseBanner = false;
		}
	}

	/**
	 * If the saved setting is still "hidden", the banner first snaps to the hidden spot and then
	 * eases to the view position over 0.3 s; ccTouchesEnded only sets isViewBanner to true after
	 * this call returns, so this check sees the old value.
	 */
	private void _openBanner() {
		if (!GameInfo.shared().g_System.isViewBanner) {
			_banner.setPosition(BANNER_HIDE_POS());
			_isCloseBanner = true;
		}
		CCEaseIn allActions = CCEaseIn.action_3(CCMoveTo.action(0.3f, BANNER_VIEW_POS()), 0.25f);
		_banner.runAction(allActions);
		_bannerOpenBtn.setVisible(false);
	}

	/**
	 * Eases the banner back to the hidden position and shows the button so the banner can be
	 * reopened.
	 */
	private void _closeBanner() {
		CCEaseIn allActions = CCEaseIn.action_3(CCMoveTo.action(0.3f, BANNER_HIDE_POS()), 0.25f);
		_banner.runAction(allActions);
		_bannerOpenBtn.setVisible(true);
	}

	/**
	 * Builds a market details URI and opens it with ACTION_VIEW through the context from
	 * Main.getCon().
	 */
	private void _linkBanner() {
		// 링크를 건다.
		String GameID = "market://details?id=YOUR_APP_ID";
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(GameID));
		Main.getCon().startActivity(i);
	}

	/**
	 * On the first pass (_gamePlayStart == -1) the logo layer is shown, otherwise the generic
	 * loading layer; both call back "_completeLoading" on this layer.
	 */
	private void _startLoading() {
		if (GameInfo.shared().g_System._gamePlayStart == -1) {
			_logoLayer = new LogoLayer(this, "_completeLoading");
			addChild(_logoLayer, zOrder_Loading);
			_logoLayer.startLoading();
		}
		else {
			_loadingLayer = new LoadingLayer(this, "_completeLoading");
			addChild(_loadingLayer, zOrder_Loading);
			_loadingLayer.startLoading();
		}
	}

	/**
	 * Public because the overlay calls it by name. A first game goes straight to GamecerScene
	 * without touching the title. Otherwise it starts the title music and the play gear rotation
	 * and sets _gamePlayStart to 0, so the next title load uses the loading layer instead of the
	 * logo.
	 */
	public void _completeLoading() {
		fristGame = DataControl.shared().isFristGame();
		if (fristGame == true) {
			CCScene scene = new GamecerScene();
			CCDirector.sharedDirector().replaceScene(scene);
		}
		else {
			AudioPlayer.sharedAudio().playAudioWithFileName("EP0");
			setIsTouchEnabled(true);
			_startDefaultAction();
			GameInfo.shared().g_System._gamePlayStart = 0;
			// Only the loading layer reference is dropped here; _Clear checks both overlay fields
			// for null before clearing them.
			_loadingLayer = null;
		}
	}

	/**
	 * Builds the whole shop panel at the window centre, fully transparent, with item highlights,
	 * price tags, close button, ability labels, description art, cursor and two description
	 * labels. _replaceShopMode later fades the needed parts in, and the panel is scaled 1.6 like
	 * the title art.
	 */
	private void _createShopSprite() {
		String fileName;
		int i;

		_shopBg = CCSprite.sprite("title_shop_bg.png");
		addChild(_shopBg);
		_shopBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		_shopBg.setOpacity(0);

		// Seven item columns 25.1 units apart, starting at x = 8.5, e.g. item 6 sits at 8.5 + 6 *
		// 25.1 = 159.1; price tags use the same spacing from x = 10.25.
		for (i = 0; i < 7; i++) {
			CCSprite item = CCSprite.sprite("sys_shop_item" + (i + 1 ) + "_p.png");
			_shopBg.addChild(item);
			_itemList.add(item);
			item.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
					CGPoint.ccp(8.5f + i * 25.1f, 24.75f), item, 0));
			item.setOpacity(0);

			// Items 0, 2, 3 and 4 share the first price image, items 1, 5 and 6 each get their
			// own, and addOnLanguageName chooses the variant for the current language.
			if (i == 0 || i == 2 || i == 3 || i == 4) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price1.png");
			}
			else if (i == 1) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price2.png");
			}
			else if (i == 5) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price3.png");
			}
			else if (i == 6) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price4.png");
			}
			else {
				fileName = null;
			}
			CCSprite price = CCSprite.sprite(fileName);
			_shopBg.addChild(price);
			_itemPriceList.add(price);
			price.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
					CGPoint.ccp(10.25f + i * 25.1f, 50.5f), price, 0));
			price.setOpacity(0);
		}

		_shopClose = CCSprite.sprite("title_shop_close.png");
		_shopBg.addChild(_shopClose);
		_shopClose.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
				CGPoint.ccp(79.75f, 79.25f), _shopClose, 0));
		_shopClose.setSpriteType(1);

		// Four labels 30 units apart (60 * 0.5) starting at x = 76.5, so they sit at 76.5, 106.5,
		// 136.5 and 166.5.
		for (i = 0; i < 4; i++) {
			CCLabel info = CCLabel.makeLabel("0", FONT_TYPE, FONT_SIZE);
			_shopBg.addChild(info);
			_shopInfoList.add(info);
			info.setColor(ccColor3B.ccc3(255, 255, 255));
			info.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
					CGPoint.ccp(76.5f + i * 60 * 0.5f, 9), info, 0));
			info.setOpacity(0);
			info.setScale(0.6f);
		}
		_shopDescription = CCSprite.sprite("sys_shop_des.png");
		_shopBg.addChild(_shopDescription);
		_shopDescription.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
				CGPoint.ccp(7, 61), _shopDescription, 0));
		_shopDescription.setOpacity(0);

		// Kept hidden until ccTouchesBegan moves it onto a touched item; ccTouchesEnded hides it
		// again.
		_shopCursor = CCSprite.sprite("sys_shop_sel.png");
		_shopBg.addChild(_shopCursor);
		_shopCursor.setVisible(false);

		// Any label left over from an earlier build is cleared before a new one takes its place.
		if (_cashDesLabel1 != null) _cashDesLabel1._Clear();
		_cashDesLabel1 = CCLabel.makeLabel(" ", FONT_TYPE, FONT_SIZE);
		_shopBg.addChild(_cashDesLabel1);
		_cashDesLabel1.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
				CGPoint.ccp(96.5f, 60), _cashDesLabel1, 0));
		_cashDesLabel1.setOpacity(0);
		_cashDesLabel1.setScale(0.6f);

		if (_cashDesLabel2 != null) _cashDesLabel2._Clear();
		_cashDesLabel2 = CCLabel.makeLabel(" ", FONT_TYPE, FONT_SIZE);
		_shopBg.addChild(_cashDesLabel2);
		_cashDesLabel2.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
				CGPoint.ccp(96.5f, 67.5f), _cashDesLabel2, 0));
		_cashDesLabel2.setOpacity(0);
		_cashDesLabel2.setScale(0.6f);

		// Starts with no item selected, so the first tap on an item only selects it.
		_buyItemType = -1;
		_shopBg.setScale(1.6f);
	}

	/**
	 * Adds three gears first and the two background images after them, so at the same z-order the
	 * backgrounds draw over the gears. Each gear runs its own endless three-step rotation, and
	 * every sprite is scaled 1.6.
	 */
	private void _createTitleBg() {
		CGPoint[] pos = { 
				CGPoint.ccp(285.6f, -20.800001f),
				CGPoint.ccp(192.8f, 25.6f),
		CGPoint.ccp(276f, 74.4f),
		};

		// Gear positions come from pos and go through convertPosition with no parent node.
		for (int i = 0; i < MAX_BG_GEAR; i++) {
			CCSprite gear = CCSprite.sprite("title_bg_gear_" + (i + 1) + ".png");
			addChild(gear);
			_bgGearList.add(gear);
			gear.setPosition(DeviceCoordinate.shared().convertPosition(null, pos[i], gear, 0));
			gear.setScale(1.6f);
		}

		CCRotateTo action1, action2, action3;
		CCAction allActions;

		// gear
		action1 = CCRotateTo.action(10.0f, 120.0f);
		action2 = CCRotateTo.action(10.0f, 240.0f);
		action3 = CCRotateTo.action(10.0f, 0.0f);
		allActions = CCRepeatForever.action(CCSequence.actions(action1, action2, action3));
		
		_bgGearList.get(BG_GEAR_1).runAction(allActions);

		// Gears 2 and 3 both run 240, 120, 360, with 8 s and 15 s steps, giving 24 s and 45 s
		// cycles, so the three gears never line up in phase.
		action1 = CCRotateTo.action(8.0f, 240.0f);
		action2 = CCRotateTo.action(8.0f, 120.0f);
		action3 = CCRotateTo.action(8.0f, 360.0f);
		allActions = CCRepeatForever.action(CCSequence.actions(action1, action2, action3));
		_bgGearList.get(BG_GEAR_2).runAction(allActions);

		action1 = CCRotateTo.action(15.0f, 240);
		action2 = CCRotateTo.action(15.0f, 120.0f);
		action3 = CCRotateTo.action(15.0f, 360.0f);
		allActions = CCRepeatForever.action(CCSequence.actions(action1, action2, action3));
		_bgGearList.get(BG_GEAR_3).runAction(allActions);
		
		_titleBg1 = CCSprite.sprite("title_bg_1.png");
		addChild(_titleBg1);
		_titleBg1.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(134.0f, 11.0f), _titleBg1, 0));
		_titleBg1.setScale(1.6f);
		_titleBg = CCSprite.sprite("title_bg.png");
		addChild(_titleBg);
		_titleBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		_titleBg.setScale(1.6f);
		// The music is only created here; _completeLoading plays it after loading ends.
		AudioPlayer.sharedAudio().createAudioWithFileName("EP0");
	}

	/**
	 * Keys into _menuList only; the values need not be contiguous, and Max_Menu matches the map
	 * capacity set in the constructor.
	 */
	public static final int Menu_Symbol = 0;
	public static final int Menu_Symbol_Kor = 1;

	public static final int Menu_Company = 2;
	public static final int Menu_Company_Tap = 3;
	public static final int Menu_Play = 4;
	public static final int Menu_Play_P = 5;
	public static final int Menu_Gear = 6;
	public static final int Menu_Info = 7;
	public static final int Menu_InfoGear = 8;

	public static final int Menu_Op_Bar = 9;
	public static final int Menu_Op_Lan_P = 10;
	public static final int Menu_Op_Eft_P = 11;
	public static final int Menu_Op_Eft_Off = 12;
	public static final int Menu_Op_Bgm_P = 13;
	public static final int Menu_Op_Bgm_Off = 14;
	public static final int Menu_Op_Vib_P = 15;
	public static final int Menu_Op_Vib_Off = 16;
	public static final int Menu_Op_Text_P = 17;
	public static final int Menu_Op_Text_1 = 18;
	public static final int Menu_Op_Text_2 = 19;
	public static final int Menu_Op_Text_3 = 20;
	public static final int Menu_Op_Lan_En = 22;
	public static final int Menu_Op_Lan_Jp = 23;

	public static final int Menu_Icon_Bar = 27;
	public static final int Menu_Icon_Shop = 28;
	public static final int Menu_Icon_Shop_P = 29;
	public static final int Menu_Icon_info = 30;
	public static final int Menu_Icon_info_p = 31;
	public static final int Menu_Icon_Rank = 32;
	public static final int Menu_Icon_Rank_P = 33;
	public static final int Menu_Icon_Trophy = 34;
	public static final int Menu_Icon_Trophy_P = 35;
	public static final int Menu_FullVer = 36;
	public static final int Menu_FullVer_P = 37;
	public static final int Menu_Lite = 38;

	public static final int Menu_Info_Gear = 39;
	public static final int Menu_Info_Gear_Symbol = 40;
	public static final int Menu_Facebook = 41;
	public static final int Max_Menu = 42;

	public static final int Menu_Op_Gear = 25;
	public static final int Menu_Op_Gear_Symbol = 26;
	public static final int Menu_Op_Gear_Bg = 24;




	// 타이틀 메뉴 스프라이트 생성
	private void _createMenuSprite() {
		// Positions are written in doubled units that _addMenuSprite halves. Each pressed variant
		// sits exactly over its normal sprite and is added hidden (false); the touch handlers use
		// these hidden sprites as hit areas and show them through runSpriteHandleActions.
		_addMenuSprite("title_shop.png", _titleBg, Menu_Icon_Shop, CGPoint.ccp(159.0f, 178f));
		_addMenuSprite("title_shop_p.png", _titleBg, Menu_Icon_Shop_P, CGPoint.ccp(159.0f, 178f), false);
		_addMenuSprite("title_trophy.png", _titleBg, Menu_Icon_Trophy, CGPoint.ccp(208.0f, 178f));
		_addMenuSprite("title_trophy_p.png", _titleBg, Menu_Icon_Trophy_P, CGPoint.ccp(208.0f, 178f), false);
		_addMenuSprite("title_info.png", _titleBg, Menu_Icon_info, CGPoint.ccp(257.0f, 178f));
		_addMenuSprite("title_info_p.png", _titleBg, Menu_Icon_info_p, CGPoint.ccp(257.0f, 178f), false);

		_addMenuSprite("title_play_gear.png", _titleBg, Menu_Gear, CGPoint.ccp(357.0f, 205.0f));
		_addMenuSprite("title_play.png", _titleBg, Menu_Play, CGPoint.ccp(388.0f, 233.0f));
		_addMenuSprite("title_play_p.png", _titleBg, Menu_Play_P, CGPoint.ccp(388.0f, 233.0f), false);

		_addMenuSprite("title_symbol.png", _titleBg, Menu_Symbol, CGPoint.ccp(110f, 44f));
		_addMenuSprite("title_symbol_kor.png", _titleBg, Menu_Symbol_Kor, CGPoint.ccp(121f, 44f));

		_addMenuSprite("title_company.png", _titleBg, Menu_Company, CGPoint.ccp(25.0f, 300.0f));
		_addMenuSprite("title_company_tap.png", _titleBg, Menu_Company_Tap, CGPoint.ccp(17.0f, 295.5f));
		// Starts transparent; the blink action at the end of this method fades it in and out.
		TITLE_MENU(Menu_Company_Tap).setOpacity(0);

		_addMenuSprite("icon_facebook.png", _titleBg, Menu_Facebook, CGPoint.ccp(180.0f, 300.0f));

		// Language 1 gets the Korean option bar and no language button; any other language gets
		// the global bar plus the language button and the EN/JA state sprites.
		if (GameInfo.shared().g_System.language != 1)
		{ // 글로벌
			// The bar starts transparent at the closed position; _openOptionMenu slides it and
			// fades it in.
			_addMenuSprite("title_op_bar.png", _titleBg, Menu_Op_Bar, CGPoint.ccp(INIT_OPTION_BAR_POS().x * 2, INIT_OPTION_BAR_POS().y * 2));
			_getMenu(Menu_Op_Bar).setOpacity(0);

			_addMenuSprite("title_op_lan_p.png", _titleBg, Menu_Op_Lan_P, CGPoint.ccp(81.0f, 243f), false);

			TITLE_MENU(Menu_Op_Lan_P).setSpriteType(1);
		}
		else {
			_addMenuSprite("title_op_bar_kor.png", _titleBg, Menu_Op_Bar, CGPoint.ccp(INIT_OPTION_BAR_POS().x * 2, INIT_OPTION_BAR_POS().y * 2));
			_getMenu(Menu_Op_Bar).setOpacity(0); 
		}

		// 글로벌
		if (GameInfo.shared().g_System.language != 1)
		{
			// EN and JA overlap at the same spot on the bar; _optionLanguageAction fades in only
			// the one matching the current language.
			_addMenuSprite("title_op_lan_en.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Lan_En, CGPoint.ccp(19, 15));
			TITLE_MENU(Menu_Op_Lan_En).setOpacity(0);
			_addMenuSprite("title_op_lan_ja.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Lan_Jp, CGPoint.ccp(19, 15));
			TITLE_MENU(Menu_Op_Lan_Jp).setOpacity(0);
		}

		// Each option has a hidden pressed sprite on _titleBg that acts as its touch area, and an
		// "off" overlay on the bar that becomes opaque when the setting is off.
		_addMenuSprite("title_op_eft_p.png", _titleBg, Menu_Op_Eft_P, CGPoint.ccp(175, 243), false);
		TITLE_MENU(Menu_Op_Eft_P).setSpriteType(1);

		_addMenuSprite("title_op_off.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Eft_Off, CGPoint.ccp(105, 8));
		TITLE_MENU(Menu_Op_Eft_Off).setOpacity(0);

		_addMenuSprite("title_op_bgm_p.png", _titleBg, Menu_Op_Bgm_P, CGPoint.ccp(128, 243), false);
		TITLE_MENU(Menu_Op_Bgm_P).setSpriteType(1);

		_addMenuSprite("title_op_off.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Bgm_Off, CGPoint.ccp(58, 8));
		TITLE_MENU(Menu_Op_Bgm_Off).setOpacity(0);

		_addMenuSprite("title_op_vib_p.png", _titleBg, Menu_Op_Vib_P, CGPoint.ccp(218, 243), false);
		TITLE_MENU(Menu_Op_Vib_P).setSpriteType(1);

		_addMenuSprite("title_op_off.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Vib_Off, CGPoint.ccp(148, 8));
		TITLE_MENU(Menu_Op_Vib_Off).setOpacity(0);

		_addMenuSprite("title_op_text_p.png", _titleBg, Menu_Op_Text_P, CGPoint.ccp(263, 245), false);
		TITLE_MENU(Menu_Op_Text_P).setSpriteType(1);

		// The three text-speed images overlap; only the one for the current textAniSpeed is faded
		// in.
		_addMenuSprite("title_op_text_1.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Text_1, CGPoint.ccp(194, 16));
		TITLE_MENU(Menu_Op_Text_1).setOpacity(0);

		_addMenuSprite("title_op_text_2.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Text_2, CGPoint.ccp(194, 16));
		TITLE_MENU(Menu_Op_Text_2).setOpacity(0);

		_addMenuSprite("title_op_text_3.png", TITLE_MENU(Menu_Op_Bar), Menu_Op_Text_3, CGPoint.ccp(194, 16));
		TITLE_MENU(Menu_Op_Text_3).setOpacity(0);

		// This gear stays visible and is the touch target that opens and closes the option bar.
		_addMenuSprite("title_op_gear.png", _titleBg, Menu_Op_Gear, CGPoint.ccp(290, 231));

		// Needs both symbol sprites added above, since it sets their opacity directly.
		_setTitleSymbol();

		CCEaseOut action1, action2;
		CCAction allActions;

		// 회사 탭 아이콘 점멸
		action1 = CCEaseOut.action_3(CCFadeIn.action_3(0.3f), 0.25f);
		action2 = CCEaseOut.action_3(CCFadeOut.action_3(0.3f), 0.25f);
		allActions = CCRepeatForever.action(CCSequence.actions(action1, action2));
		TITLE_MENU(Menu_Company_Tap).runAction(allActions);
	}

	/**
	 * Called after a language change. It removes the current banner and its button, adds the event
	 * sprite for the new language (index 1 for language 3, otherwise 0) and rebuilds the open
	 * button on it, because the old button was cleaned up with its parent. It then restores the
	 * position from _isCloseBanner.
	 */
	private void _setTitleBanner() {
		if (GameInfo.shared().g_System.language == 3) {
			_bannerOpenBtn.removeAllChildren(true);
			_bannerOpenBtn.cleanup();
			_banner.removeAllChildren(true);
			_banner.cleanup();
			removeChild(_banner, true);
			_banner = GameInfo.shared().event[1];
			addChild(_banner);
			_bannerOpenBtn = CCSprite.sprite("left_black.png");
			_banner.addChild(_bannerOpenBtn);
			_bannerOpenBtn.setPosition(DeviceCoordinate.shared().convertPosition(_banner, 
					CGPoint.ccp(_banner.iphoneSize().width - 2, 10), _bannerOpenBtn, 0));
		}
		else {
			_bannerOpenBtn.removeAllChildren(true);
			_bannerOpenBtn.cleanup();
			_banner.removeAllChildren(true);
			_banner.cleanup();
			removeChild(_banner, true);
			_banner = GameInfo.shared().event[0];
			addChild(_banner);
			_bannerOpenBtn = CCSprite.sprite("left_black.png");
			_banner.addChild(_bannerOpenBtn);
			_bannerOpenBtn.setPosition(DeviceCoordinate.shared().convertPosition(_banner, 
					CGPoint.ccp(_banner.iphoneSize().width - 2, 10), _bannerOpenBtn, 0));

		}
		if (_isCloseBanner) {
			_bannerOpenBtn.setVisible(true);
			_banner.setPosition(BANNER_HIDE_POS());
		}
		else {
			_bannerOpenBtn.setVisible(false);
			_banner.setPosition(BANNER_VIEW_POS());
		}
	}


	// 타이틀 심볼 설정. 한국어일 경우 한국어 심볼을 표시
	private void _setTitleSymbol() {
		// Opacity, not visibility, picks the symbol, so both sprites stay in the tree and swapping
		// them needs no rebuild.
		if (GameInfo.shared().g_System.language == 1) {
			TITLE_MENU(Menu_Symbol_Kor).setOpacity(255);
			TITLE_MENU(Menu_Symbol).setOpacity(0);
		}
		else {
			TITLE_MENU(Menu_Symbol_Kor).setOpacity(0);
			TITLE_MENU(Menu_Symbol).setOpacity(255);
		}
	}

	/* 컨텐츠 레이어 기본 액션 효과 설정 */
	private void _startDefaultAction() {
		// Gives the play button's gear the same 120/240/0 loop, 30 s per cycle, as background gear
		// 1.
		CCRotateTo action1, action2, action3;
		CCAction allActions;

		// gear
		action1 = CCRotateTo.action(10.0f, 120.0f);
		action2 = CCRotateTo.action(10.0f, 240.0f);
		action3 = CCRotateTo.action(10.0f, 0.0f);
		allActions = CCRepeatForever.action(CCSequence.actions(action1, action2, action3));
		_getMenu(Menu_Gear).runAction(allActions);
	}

	/* 메뉴 스프라이트 추가 */
	private void _addMenuSprite(String fileName, CCSprite par, int index, CGPoint pos) {
		// Short form used for sprites that start visible.
		_addMenuSprite(fileName, par, index, pos, true);
	}

	/**
	 * Halves pos before converting it into the parent's coordinates, e.g. (159, 178) becomes
	 * (79.5, 89). The sprite goes into both collections, so a later put under the same index would
	 * replace the map entry while both sprites stay in _menuListtag for cleanup.
	 */
	private void _addMenuSprite(String fileName, CCSprite par, int index, CGPoint pos, boolean isVisible) {
		CCSprite menu = CCSprite.sprite(fileName);
		par.addChild(menu);
		_menuList.put(index, menu);
		_menuListtag.add(menu);
		menu.setPosition(DeviceCoordinate.shared().convertPosition(par, 
				CGPoint.ccp(pos.x * 0.5f, pos.y * 0.5f), menu, 0));

		menu.setVisible(isVisible);
	}

	/**
	 * Returns null for an index that was never added.
	 */
	private CCSprite _getMenu(int index) {
		CCSprite menu = _menuList.get(index);

		return menu;
	}

	// 타이틀 옵션 기어를 회전한다.
	private void _rotateOptionAndInfoGear(float dvalue) {
		// Turns only the option gear, eased at rate 0.5, to an absolute angle: 180 when opening, 0
		// when closing.
		CCEaseIn action = CCEaseIn.action_3(CCRotateTo.action(OPTION_MENU_OPEN_SPEED, dvalue), 0.5f);
		_getMenu(Menu_Op_Gear).runAction(action);
	}

	// 옵션 메뉴 열기
	private void _openOptionMenu() {
		// The flag is set first so option presses are accepted in the same touch cycle. The bar
		// then slides from x 85 to x 35 while fading in, and each state sprite is set from the
		// current GameInfo values.
		_isOpenOption = true;

		// 옵션 기어를 회전 시킨다
		_rotateOptionAndInfoGear(180);

		// 옵션 바를 표시한다
		CGPoint pos = DeviceCoordinate.shared().convertPosition(_titleBg, MOVE_OPTION_BAR_POS(), _getMenu(Menu_Op_Bar), 0);

		CCEaseIn spawn1 = CCEaseIn.action_3(CCMoveTo.action(OPTION_MENU_OPEN_SPEED, pos), 0.25f);
		CCEaseIn spawn2 = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
		CCSpawn action = CCSpawn.actions(spawn1, spawn2);
		_getMenu(Menu_Op_Bar).runAction(action);

		if (GameInfo.shared().g_System.language != 1) {
			_optionLanguageAction(GameInfo.shared().g_System.language);
		}

		_optionBgmAction(GameInfo.shared().g_System.isOnBgmSound);
		_optionEffectAction(GameInfo.shared().g_System.isOnEffectSound);
		_optionVibratorAction(GameInfo.shared().g_System.isOnVibrator);
		_optionTextSpeedAction(GameInfo.shared().g_System.textAniSpeed);
	}

	/**
	 * Fades every state sprite to 0. Each target gets its own copy() because one cocos2d action
	 * instance cannot run on several nodes at once; the language sprites are skipped for language
	 * 1, which never created them.
	 */
	private void _hideOptionAction() {
		CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 0), 0.25f);

		if (GameInfo.shared().g_System.language != 1) {
			TITLE_MENU(Menu_Op_Lan_Jp).runAction(action.copy());
			TITLE_MENU(Menu_Op_Lan_En).runAction(action.copy());
		}
		TITLE_MENU(Menu_Op_Bgm_Off).runAction(action.copy());
		TITLE_MENU(Menu_Op_Eft_Off).runAction(action.copy());
		TITLE_MENU(Menu_Op_Vib_Off).runAction(action.copy());
		TITLE_MENU(Menu_Op_Text_1).runAction(action.copy());
		TITLE_MENU(Menu_Op_Text_2).runAction(action.copy());
		TITLE_MENU(Menu_Op_Text_3).runAction(action.copy());
	}
	/**
	 * Starts fading both language sprites out, then cancels the fade-out on the chosen one and
	 * fades it in: language 3 picks JA, any other value picks EN. Without stopAllActions, the
	 * fade-out and fade-in would run on the same sprite together.
	 */
	private void _optionLanguageAction(int language) {
		CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 0), 0.25f);

		if (GameInfo.shared().g_System.language != 1) {
			TITLE_MENU(Menu_Op_Lan_En).runAction(action.copy());
			TITLE_MENU(Menu_Op_Lan_Jp).runAction(action.copy());	
		}
		if (language == 3) {
			TITLE_MENU(Menu_Op_Lan_Jp).stopAllActions();
			action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Lan_Jp).runAction(action);
		}
		else {
			TITLE_MENU(Menu_Op_Lan_En).stopAllActions();
			action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Lan_En).runAction(action);
		}
	}

	/**
	 * The sprite is the "off" overlay: a setting that is on fades the overlay out, and one that is
	 * off fades it in. The effect and vibrator methods below work the same way.
	 */
	private void _optionBgmAction(boolean sta) {
		if (sta == true) {
			CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 0), 0.25f);
			TITLE_MENU(Menu_Op_Bgm_Off).runAction(action);
		}
		else {
			CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Bgm_Off).runAction(action);

		}
	}

	private void _optionEffectAction(boolean sta) {
		if (sta == true) {
			CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 0), 0.25f);
			TITLE_MENU(Menu_Op_Eft_Off).runAction(action);
		}
		else {
			CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Eft_Off).runAction(action);

		}
	}

	private void _optionVibratorAction(boolean sta) {
		if (sta == true) {
			CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 0), 0.25f);
			TITLE_MENU(Menu_Op_Vib_Off).runAction(action);
		}
		else {
			CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Vib_Off).runAction(action);

		}
	}

	/**
	 * Uses the same fade-out-then-override pattern as the language sprites: speed 0 shows Text_1,
	 * 1 shows Text_2, and any other value shows Text_3.
	 */
	private void _optionTextSpeedAction(int point) {
		CCEaseIn action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 0), 0.25f);
		TITLE_MENU(Menu_Op_Text_1).runAction(action);
		TITLE_MENU(Menu_Op_Text_2).runAction(action.copy());
		TITLE_MENU(Menu_Op_Text_3).runAction(action.copy());

		if (point == 0) {
			TITLE_MENU(Menu_Op_Text_1).stopAllActions();
			action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Text_1).runAction(action);
		}
		else if (point == 1) {
			TITLE_MENU(Menu_Op_Text_2).stopAllActions();
			action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Text_2).runAction(action);
		}
		else {
			TITLE_MENU(Menu_Op_Text_3).stopAllActions();
			action = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 255), 0.25f);
			TITLE_MENU(Menu_Op_Text_3).runAction(action);
		}
	}

	// 글로벌
	public void _clickOptionLanguage() {
		// Cycles 1 to 2, 2 to 3, and anything else to 2; since the language button only exists
		// when language is not 1, taps here alternate between 2 and 3. It then refreshes the
		// language sprites, symbol and banner, saves the choice and plays the click sound.
		if (GameInfo.shared().g_System.language == 1) {
			GameInfo.shared().g_System.language = 2;
		}
		else if (GameInfo.shared().g_System.language == 2) {
			GameInfo.shared().g_System.language = 3;
		}
		else {
			GameInfo.shared().g_System.language = 2;
		}



		_optionLanguageAction(GameInfo.shared().g_System.language);

		_setTitleSymbol();
		_setTitleBanner();
		DataControl.shared().updateLanguageInfo(GameInfo.shared().g_System.language);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}
	/**
	 * Pauses the "EP0" track or resumes audio to match the new flag, updates the overlay, then
	 * saves it under config key 1; the effect and vibrator toggles use keys 0 and 2.
	 */
	private void _clickOptionBgm() {
		if (GameInfo.shared().g_System.isOnBgmSound) {
			GameInfo.shared().g_System.isOnBgmSound = false;
			AudioPlayer.sharedAudio().pause("EP0");
		}
		else {
			GameInfo.shared().g_System.isOnBgmSound = true;
			AudioPlayer.sharedAudio().resumeAudio();
		}

		_optionBgmAction(GameInfo.shared().g_System.isOnBgmSound);
		DataControl.shared().updateConfig(1, GameInfo.shared().g_System.isOnBgmSound);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}



	/**
	 * Flips only the stored flag and its overlay; no sound is stopped or started here, and the new
	 * value is saved under config key 0.
	 */
	private void _clickOptionEffect() {
		if (GameInfo.shared().g_System.isOnEffectSound) {
			GameInfo.shared().g_System.isOnEffectSound = false;
		}
		else {
			GameInfo.shared().g_System.isOnEffectSound = true;
		}

		_optionEffectAction(GameInfo.shared().g_System.isOnEffectSound);
		DataControl.shared().updateConfig(0, GameInfo.shared().g_System.isOnEffectSound);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}

	/**
	 * Flips the vibrator flag, shows it on the overlay, calls playVibrator once after the change,
	 * and saves the value under config key 2.
	 */
	private void _clickOptionVibrator() {
		if (GameInfo.shared().g_System.isOnVibrator) {
			GameInfo.shared().g_System.isOnVibrator = false;
		}
		else {
			GameInfo.shared().g_System.isOnVibrator = true;
		}

		_optionVibratorAction(GameInfo.shared().g_System.isOnVibrator);
		SoundPlayer.sharedSound().playVibrator();
		DataControl.shared().updateConfig(2, GameInfo.shared().g_System.isOnVibrator);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}

	private void _clickOptionTextSpeed() {
		// Steps 0, 1, 2 and wraps back to 0, e.g. 2 becomes 0, then updates the sprites and saves
		// the value.
		if (GameInfo.shared().g_System.textAniSpeed < 2) {
			GameInfo.shared().g_System.textAniSpeed++;
		}
		else {
			GameInfo.shared().g_System.textAniSpeed = 0;
		}

		_optionTextSpeedAction(GameInfo.shared().g_System.textAniSpeed);
		DataControl.shared().updateTextSpeed(GameInfo.shared().g_System.textAniSpeed);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}

	// 옵션 메뉴 닫기
	private void _closeOptionMenu() {
		// Reverses _openOptionMenu: the gear turns back to 0, the state sprites fade out, and the
		// bar slides back to x 85 while fading to 0. The flag is cleared first, so the option
		// buttons stop responding right away.
		_isOpenOption = false;
		_rotateOptionAndInfoGear(0);
		_hideOptionAction();

		CGPoint pos = DeviceCoordinate.shared().convertPosition(_titleBg, INIT_OPTION_BAR_POS(), _getMenu(Menu_Op_Bar), 0);

		CCEaseIn spawn1 = CCEaseIn.action_3(CCMoveTo.action(OPTION_MENU_OPEN_SPEED, pos), 0.25f);
		CCEaseIn spawn2 = CCEaseIn.action_3(CCFadeTo.action(OPTION_MENU_OPEN_SPEED, 0), 0.25f);
		CCSpawn action = CCSpawn.actions(spawn1, spawn2);
		_getMenu(Menu_Op_Bar).runAction(action);
	}

	private void _replaceStageSelectScene() {

		int i;
		// The shop labels are cleared before the scene is replaced through GameInfo.
		for (i = 0; i < _shopInfoList.size(); i++) {
			_shopInfoList.get(i)._Clear();
		}
		_cashDesLabel1._Clear();
		_cashDesLabel2._Clear();
		GameInfo.shared().replaceMainMenuScene();
		SoundPlayer.sharedSound().playSoundWithFile("snd_f27");
	}

	private void _replaceShopMode() {
		int i;

		// Entering the shop fades the panel in, rebuilds the price sprites so they follow the
		// current language, fades in prices, counts and description, and refreshes the counts. The
		// item highlights stay transparent until one is selected.
		_shopBg.runAction(CCFadeTo.action(0.3f, 255));
		for (i = 0; i < 7; i++)
		{
			// Assumes exactly the seven price sprites built earlier; the list is emptied right
			// after, so the rebuild loop starts from index 0.
			_shopBg.removeChild(_itemPriceList.get(i), true);
		}
		_itemPriceList.clear();

		String fileName;

		for (i = 0; i < 7; i++) {
			if (i == 0 || i == 2 || i == 3 || i == 4) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price1.png");
			}
			else if (i == 1) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price2.png");
			}
			else if (i == 5) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price3.png");
			}
			else if (i == 6) {
				fileName = SpriteManager.shared().addOnLanguageName("sys_shop_price4.png");
			}
			else {
				fileName = null;
			}
			CCSprite price = CCSprite.sprite(fileName);
			_shopBg.addChild(price);
			_itemPriceList.add(price);
			price.setPosition(DeviceCoordinate.shared().convertPosition(_shopBg, 
					CGPoint.ccp(10.25f + i * 25.1f, 50.5f), price, 0));
			price.setOpacity(0);
		}



		CCSprite price;

		for (i = 0; i < _itemPriceList.size(); i++) {
			price = _itemPriceList.get(i);
			price.runAction(CCFadeTo.action(0.3f, 255));
		}
		for (i = 0; i < _shopInfoList.size(); i++) {
			_shopInfoList.get(i).runAction(CCFadeTo.action(0.3f, 255));
		}
		_shopDescription.runAction(CCFadeTo.action(0.3f, 255));

		_updateAbilityPoint();

		_isShopMode = true;
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}

	/**
	 * cleanup stops any fade still running on a label before its text is replaced and a new fade
	 * starts. Label 0 shows eyes, 1 insight, 2 hands and 3 foots.
	 */
	private void _updateAbilityPoint() {
		_shopInfoList.get(0).cleanup();
		_shopInfoList.get(0).setString(GameInfo.shared().g_Ability.abilityEyes + "");
		_shopInfoList.get(0).runAction(CCFadeTo.action(0.3f, 255));

		_shopInfoList.get(1).cleanup();
		_shopInfoList.get(1).setString(GameInfo.shared().g_Ability.abilityInsight + "");
		_shopInfoList.get(1).runAction(CCFadeTo.action(0.3f, 255));

		_shopInfoList.get(2).cleanup();
		_shopInfoList.get(2).setString(GameInfo.shared().g_Ability.abilityHands + "");
		_shopInfoList.get(2).runAction(CCFadeTo.action(0.3f, 255));

		_shopInfoList.get(3).cleanup();
		_shopInfoList.get(3).setString(GameInfo.shared().g_Ability.abilityFoots + "");
		_shopInfoList.get(3).runAction(CCFadeTo.action(0.3f, 255));
	}

	/**
	 * Clears the selection and fades every shop part out: the panel over 0.5 s, the rest over 0.3
	 * s. Setting _isShopMode false hands touches back to the title menu.
	 */
	private void _exitShopMode() {
		int i;

		_buyItemType = -1;
		_shopBg.runAction(CCFadeTo.action(0.5f, 0));


		for (i = 0; i < _itemList.size(); i++) {
			CCSprite itemP = _itemList.get(i);
			itemP.runAction(CCFadeTo.action(0.3f, 0));
		}

		for (i = 0; i < _itemPriceList.size(); i++) {
			CCSprite price = _itemPriceList.get(i);
			price.runAction(CCFadeTo.action(0.3f, 0));
		}
		for (i = 0; i < _shopInfoList.size(); i++) {
			_shopInfoList.get(i).runAction(CCFadeTo.action(0.3f, 0));
		}
		_shopDescription.runAction(CCFadeTo.action(0.3f, 0));
		_cashDesLabel1.runAction(CCFadeTo.action(0.3f, 0));
		_cashDesLabel2.runAction(CCFadeTo.action(0.3f, 0));
		_isShopMode = false;
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}

	/**
	 * The first tap on an item selects it and shows its highlight and description. A second tap on
	 * the same item sets GameInfo.ItemId and shows a confirm box whose callback is
	 * "_buyCashItem1". The id chosen here is what NetWorking matches to pick the reward, so the
	 * two tables must change together.
	 */
	private void _buyCashItem(int type) {
		if (_buyItemType == type) {
			if (type == 0) {
				GameInfo.shared().ItemId = "20120525001";
				String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/BUYITEM1");
				MessageBox.shared().showMessageBox3(message, this, "_buyCashItem1");	
			}
			else if (type == 1) {
				GameInfo.shared().ItemId = "20120524002";
				String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/BUYITEM2");
				MessageBox.shared().showMessageBox3(message, this, "_buyCashItem1");	
			}
			else if (type == 2) {
				GameInfo.shared().ItemId = "20120524004";
				String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/BUYITEM4");
				MessageBox.shared().showMessageBox3(message, this, "_buyCashItem1");	
			}
			else if (type == 3) {
				GameInfo.shared().ItemId = "20120524003";
				String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/BUYITEM3");
				MessageBox.shared().showMessageBox3(message, this, "_buyCashItem1");	
			}
			else if (type == 4) {
				GameInfo.shared().ItemId = "20120524005";
				String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/BUYITEM5");
				MessageBox.shared().showMessageBox3(message, this, "_buyCashItem1");	
			}
			else if (type == 5) {
				GameInfo.shared().ItemId = "20120524006";
				String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/BUYITEM6");
				MessageBox.shared().showMessageBox3(message, this, "_buyCashItem1");	
			}
			else if (type == 6) {
				GameInfo.shared().ItemId = "20120524007";
				String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/BUYITEM7");
				MessageBox.shared().showMessageBox3(message, this, "_buyCashItem1");	
			}
		}
		else {
			_buyItemType = type;
			
			_activeShopItem(_buyItemType);
			_activeShopItemDescription(_buyItemType);
		}
	}
	/**
	 * Public because MessageBox calls it by name once the purchase is confirmed. netSuccess is
	 * reset to 0 so NetWorking waits for a fresh result.
	 */
	public void _buyCashItem1() {
		GameInfo.shared().netSuccess = 0;
		GameInfo.shared().CurrProtocol = 2004;
		_connectingView();
	}

	/**
	 * Every highlight gets a fade-out and the chosen one also gets a fade-in, so selecting a new
	 * item moves the highlight.
	 */
	private void _activeShopItem(int type) {

		for (int i = 0; i < _itemList.size(); i++) {
			CCSprite cashP = _itemList.get(i);
			cashP.runAction(CCFadeTo.action(0.3f, 0));
		}

		CCSprite cashP = _itemList.get(type);
		cashP.runAction(CCFadeTo.action(0.3f, 255));
	}

	/**
	 * Loads the text for the item type. The part before the first newline (via dataToString) goes
	 * into the name label; the rest after that newline is cut at the first blank line by
	 * cutString1 and goes into the description label.
	 */
	private void _activeShopItemDescription(int type) {
		String info = null;
		    switch (type) {
		        case 0:
				info = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/ABILITY_HANDS");
		            break;
		        case 1:
				info = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/ABILITY_HANDS1");
		            break;
		        case 2:
				info = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/ABILITY_EYES");
		            break;
		        case 3:
				info = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/ABILITY_INSIGHT");
		            break;
		        case 4:
				info = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/ABILITY_FOOTS");
		            break;
		        case 5:
				info = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/ABILITY_BLESSING");
		            break;
		        case 6:
				info = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/ABILITY_GIFT");
		            break;
			default:
			    break;
		    }

		String name = GameInfo.shared().dataToString(info, "\n");
		info = info.substring(info.indexOf("\n") + 1);
		info = GameInfo.shared().cutString1(info, "\n\n");
		String description = info;

		_cashDesLabel1.setString(name);
		_cashDesLabel2.setString(description);
		_cashDesLabel1.runAction(CCFadeTo.action(0.3f, 255));
		_cashDesLabel2.runAction(CCFadeTo.action(0.3f, 255));
	}
	/**
	 * Posts an empty message to Main's mHandler1 and then polls NetWorking every frame for the
	 * result it leaves in GameInfo.netSuccess.
	 */
	private void _connectingView() {
		Main.instance.mHandler1.sendMessage(Main.instance.mHandler1.obtainMessage());
		schedule("NetWorking");
	}
	/**
	 * Waits until netSuccess is 1 or -1; while it stays 0, the poll continues. On 1, the matching
	 * ItemId raises ability counts, records Price and Item_name, and saves each changed count with
	 * keys 0 eyes, 1 insight, 2 hands, 3 foots. For example, hands at 2 with the first item
	 * becomes 5, saved under key 2. On -1, polling stops without changes.
	 */
	public void NetWorking(float dt) {
		if (GameInfo.shared().netSuccess == 1) {
			if (GameInfo.shared().ItemId == "20120525001") {
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 1;
				GameInfo.shared().g_Ability.abilityHands += 3;
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
			}
			else if (GameInfo.shared().ItemId == "20120524002") {
				GameInfo.shared().Price = 3000;
				GameInfo.shared().Item_name = 2;
				GameInfo.shared().g_Ability.abilityHands += 5;
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
			}
			else if (GameInfo.shared().ItemId == "20120524003") {
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 3;
				GameInfo.shared().g_Ability.abilityInsight += 5;
				DataControl.shared().updateAbilityCount(1, GameInfo.shared().g_Ability.abilityInsight);
			}
			else if (GameInfo.shared().ItemId == "20120524004") {
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 4;
				GameInfo.shared().g_Ability.abilityEyes += 5;
				DataControl.shared().updateAbilityCount(0, GameInfo.shared().g_Ability.abilityEyes);
			}
			else if (GameInfo.shared().ItemId == "20120524005") {
				GameInfo.shared().Price = 2000;
				GameInfo.shared().Item_name = 5;
				GameInfo.shared().g_Ability.abilityFoots += 1;
				DataControl.shared().updateAbilityCount(3, GameInfo.shared().g_Ability.abilityFoots);
			}
			else if (GameInfo.shared().ItemId == "20120524006") {
				GameInfo.shared().Price = 4000;
				GameInfo.shared().Item_name = 6;
				GameInfo.shared().g_Ability.abilityHands += 4;
				GameInfo.shared().g_Ability.abilityInsight += 3;
				GameInfo.shared().g_Ability.abilityEyes += 3;
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
				DataControl.shared().updateAbilityCount(1, GameInfo.shared().g_Ability.abilityInsight);
				DataControl.shared().updateAbilityCount(0, GameInfo.shared().g_Ability.abilityEyes);
			}
			else if (GameInfo.shared().ItemId == "20120524007") {
				GameInfo.shared().Price = 9000;
				GameInfo.shared().Item_name = 7;
				GameInfo.shared().g_Ability.abilityHands += 8;
				GameInfo.shared().g_Ability.abilityInsight += 6;
				GameInfo.shared().g_Ability.abilityEyes += 6;
				GameInfo.shared().g_Ability.abilityFoots += 2;
				DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
				DataControl.shared().updateAbilityCount(1, GameInfo.shared().g_Ability.abilityInsight);
				DataControl.shared().updateAbilityCount(0, GameInfo.shared().g_Ability.abilityEyes);
				DataControl.shared().updateAbilityCount(3, GameInfo.shared().g_Ability.abilityFoots);
			}
			// netSuccess is reset before the labels refresh, and a second handler message goes out
			// through SendHandle with the same protocol number.
			GameInfo.shared().netSuccess = 0;
			_updateAbilityPoint();
			GameInfo.shared().CurrProtocol = 2004;
			Main.instance.SendHandle.sendMessage(Main.instance.SendHandle.obtainMessage());
			unschedule("NetWorking");
		}
		else if (GameInfo.shared().netSuccess == -1) {
			unschedule("NetWorking");
		}
	}
	/**
	 * Public, and replaces the whole scene, so nothing on this layer is cleared before the info
	 * scene takes over.
	 */
	public void _replaceInfomationMode() {
		CCScene scene = new InfoScene();
		CCDirector.sharedDirector().replaceScene(scene);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}
	private void _replaceTrophyMode() {
		CCScene scene = new TrophyScene();
		CCDirector.sharedDirector().replaceScene(scene);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}

	private void _linkPaidAppstore() {
	
	}
	/**
	 * Opens the page for Korean (language 1) or the global page for any other value, using
	 * ACTION_VIEW through the context from Main.getCon().
	 */
	public void facebook() {
		// 페이스북 페이지
		Uri uri = null;
		// 한국
		if (GameInfo.shared().g_System.language == 1) {
			 uri = Uri.parse("http://m.facebook.com/pages/ExampleStudioKR/100000000000000");
		}
		// 글로벌
		else {
			uri = Uri.parse("http://www.facebook.com/ExampleStudioGlobal");
		}

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);	// intent는 웹브러우저가 된다
			Main.getCon().startActivity(intent);
	}
	/**
	 * Same pattern as facebook(): language 1 opens the Korean site, any other value the global
	 * one.
	 */
	public void Gameday_Space() {
		Uri uri = null;
		// 한국
		if (GameInfo.shared().g_System.language == 1) {
			 uri = Uri.parse("http://m.studio.example");
		}
		// 글로벌
		else {
			 uri = Uri.parse("http://m.studio.example/en");	// 글로벌
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);	// intent는 웹브러우저가 된다
		Main.getCon().startActivity(intent);
	}
	@Override
	public void registerWithTouchDispatcher() {
		// Registers for the multi-touch ccTouches* callbacks at priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent touch)
	{
		// The press phase pairs with the release checks in ccTouchesEnded. In shop mode, only item
		// hits (which move the cursor) and the close button count. Otherwise the shop, info and
		// trophy icons are tested through their hidden pressed sprites, and only the first hit
		// among them counts. Option buttons count only while the bar is open, and the banner
		// button takes priority over the banner body.
		if(Loading == false)
			return true;
		if (_isShopMode) {
			int i;
			for (i = 0; i < _itemList.size(); i++) {
				CCSprite item = _itemList.get(i);
				if (item.isPressed1(touch)) {
					_shopCursor.setVisible(true);
					_shopCursor.setPosition(item.getPositionRef());
				}
			}
			_shopClose.isPressed1(touch);
			return true;
		}

		if (TITLE_MENU(Menu_Play).isPressed1(touch)) {
			TITLE_MENU(Menu_Play).runSpriteHandleActions(TITLE_MENU(Menu_Play_P));
		}
		if(TITLE_MENU(Menu_Icon_Shop_P).isPressed1(touch)) {
			Icon_Shop = true;
			TITLE_MENU(Menu_Icon_Shop).runSpriteHandleActions(TITLE_MENU(Menu_Icon_Shop_P));		
		}
		else if(TITLE_MENU(Menu_Icon_info_p).isPressed1(touch)) {
			Icon_Info = true;
			TITLE_MENU(Menu_Icon_info).runSpriteHandleActions(TITLE_MENU(Menu_Icon_info_p));		
		}
		else if(TITLE_MENU(Menu_Icon_Trophy_P).isPressed1(touch)) {
			Icon_Trophy = true;
			TITLE_MENU(Menu_Icon_Trophy).runSpriteHandleActions(TITLE_MENU(Menu_Icon_Trophy_P));		
		}
		TITLE_MENU(Menu_Op_Gear).isPressed1(touch);

		if (_isOpenOption) {
			if (GameInfo.shared().g_System.language != 1) {
				TITLE_MENU(Menu_Op_Lan_P).isPressed1(touch);
			}

			TITLE_MENU(Menu_Op_Bgm_P).isPressed1(touch);
			TITLE_MENU(Menu_Op_Eft_P).isPressed1(touch);
			TITLE_MENU(Menu_Op_Vib_P).isPressed1(touch);
			TITLE_MENU(Menu_Op_Text_P).isPressed1(touch);
		}

		TITLE_MENU(Menu_Company_Tap).isPressed1(touch);
		TITLE_MENU(Menu_Facebook).isPressed1(touch);

		if (_isShowBanner) {
			if (!_bannerOpenBtn.isPressed1(touch)) {
				_banner.isPressed1(touch);
			}
		}
		return true;
	}
	/**
	 * Moves are ignored.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}
	public boolean ccTouchesEnded(MotionEvent touch) {
		// The release phase mirrors ccTouchesBegan. Shop releases buy or close. Title releases
		// open the stage select, shop, info or trophy screens, toggle the option bar, run option
		// clicks, move the banner, or open the web links. Each release runs through its own if
		// chain, so one release can trigger more than one chain.
		if(Loading == false)
			return true;
		if (_isShopMode) {
			int i;
			for (i = 0; i < _itemList.size(); i++) {
				CCSprite item = _itemList.get(i);
				if (item.isReleased1(touch)) {
					_buyCashItem(i);
				}
			}
			if (_shopClose.isReleased1(touch)) {
				_exitShopMode();
			}
			_shopCursor.setVisible(false);
			return true;
		}

		if (TITLE_MENU(Menu_Play).isReleased1(touch)) {

			/* 컨텐츠 선택 화면으로 */
			_replaceStageSelectScene();
		}

		if(TITLE_MENU(Menu_Icon_Shop_P).isReleased1(touch)) {
			// The pressed shop icon is hidden and its flag cleared before the shop panel fades in,
			// so the icon does not stay lit behind the panel.
			TITLE_MENU(Menu_Icon_Shop_P).setVisible(false);
			Icon_Shop = false;
			_replaceShopMode();	
		}
		else if(TITLE_MENU(Menu_Icon_info_p).isReleased1(touch)) {
			Icon_Info = false;
			_replaceInfomationMode();	
		}
		else if(TITLE_MENU(Menu_Icon_Trophy_P).isReleased1(touch)) {
			Icon_Trophy = false;
			_replaceTrophyMode();
		}






		if (TITLE_MENU(Menu_Op_Gear).isReleased1(touch)) { // 옵션 기어를 눌렀을 경우 
			if (_isOpenOption) {
				_closeOptionMenu();
			}
			else {
				_openOptionMenu();
			}

			SoundPlayer.sharedSound().playSoundWithFile("snd_f21");
		}
		// Clears whichever pressed-icon flag is still set and hides its sprite, so a press that
		// ends off its icon still restores the normal look.
		if(Icon_Shop)
		{
			Icon_Shop = false;
			TITLE_MENU(Menu_Icon_Shop_P).setVisible(false);		
		}
		else if(Icon_Info)
		{
			Icon_Info = false;
			TITLE_MENU(Menu_Icon_info_p).setVisible(false);		
		}
		else if(Icon_Trophy)
		{
			Icon_Trophy = false;
			TITLE_MENU(Menu_Icon_Trophy_P).setVisible(false);	
		}

		if (_isOpenOption) {
			// The language button is tested outside the else-if chain below, so it is checked on
			// every release while the bar is open.
			if (GameInfo.shared().g_System.language != 1) { // 글로벌
				if (TITLE_MENU(Menu_Op_Lan_P).isReleased1(touch)) {
					_clickOptionLanguage();
				}
			}
			if (TITLE_MENU(Menu_Op_Bgm_P).isReleased1(touch)) {
				_clickOptionBgm();
			}
			else if (TITLE_MENU(Menu_Op_Eft_P).isReleased1(touch)) {
				_clickOptionEffect();
			}
			else if (TITLE_MENU(Menu_Op_Vib_P).isReleased1(touch)) {
				_clickOptionVibrator();
			}
			else if (TITLE_MENU(Menu_Op_Text_P).isReleased1(touch)) {
				_clickOptionTextSpeed();
			}
		}

		if (_isShowBanner) {
			// The open button toggles the banner and records the new state in GameInfo and
			// _isCloseBanner; a release on the banner body opens the store link instead.
			if (_bannerOpenBtn.isPressed5(touch)) {
				if (_isCloseBanner) {
					_openBanner();
					GameInfo.shared().g_System.isViewBanner = true;
					_isCloseBanner = false;
				}
				else {
					_closeBanner();
					GameInfo.shared().g_System.isViewBanner = false;
					_isCloseBanner = true;
				}
			}
			else if (_banner.isPressed(touch)) {
				_linkBanner();
			}
		}
		// Only one of the two web links can open per release.
		if (TITLE_MENU(Menu_Company_Tap).isReleased1(touch)) {
			Gameday_Space();
		}
		else if(TITLE_MENU(Menu_Facebook).isReleased1(touch)) {
			facebook();
		}
	
return true;
	}


	public void _Clear() {
	
		// Teardown: it unregisters touches, stops every schedule, removes children, then cleans up
		// each tracked sprite and drops the references. The null checks let it run even when
		// loading stopped before those sprites were created.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		unschedule("gameExit");
		removeAllChildren(true);
		unscheduleAllSelectors();
		if (_titleBg != null) {
			removeChild(_titleBg, true);
			_titleBg.removeAllChildren(true);
			_titleBg.cleanup();
			_titleBg = null;
		}
		if (_titleBg1 != null) {
			removeChild(_titleBg1, true);
			_titleBg1.removeAllChildren(true);
			_titleBg1.cleanup();
			_titleBg1 = null;
		}
		for (int i = 0; i < _menuListtag.size(); i++) {
			CCSprite cspr = (CCSprite) _menuListtag.get(i);
			cspr.removeAllChildren(true);
			cspr.cleanup();
		}
		_menuListtag.clear();
		_menuList.clear();
		
		for (int i = 0; i < _bgGearList.size(); i++) {
			_bgGearList.get(i).removeAllChildren(true);
			_bgGearList.get(i).cleanup();
		}
		_bgGearList.clear();
		if (_shopBg != null) {
		_shopBg.removeAllChildren(true);
		_shopBg.cleanup();
		_shopBg = null;
		}

		int i;
		for (i = 0; i < _itemList.size(); i++) {
			_itemList.get(i).removeAllChildren(true);
			_itemList.get(i).cleanup();
		}
		_itemList.clear();

		for (i = 0; i < _itemPriceList.size(); i++) {
			_itemPriceList.get(i).removeAllChildren(true);
			_itemPriceList.get(i).cleanup();
		}
		_itemPriceList.clear();

		if (_shopClose != null) {
		_shopClose.removeAllChildren(true);
		_shopClose.cleanup();
		_shopClose = null;
		}
		// Only the list is emptied here; the labels themselves were children of _shopBg.
		_shopInfoList.clear();

		if (_shopDescription != null) {
		_shopDescription.removeAllChildren(true);
		_shopDescription.cleanup();
		_shopDescription = null;
		}
		if (_shopCursor != null) {
		_shopCursor.removeAllChildren(true);
		_shopCursor.cleanup();
		_shopCursor = null;
		}
		if (_cashDesLabel1 != null)	 {
		_cashDesLabel1._Clear();
		_cashDesLabel1 = null;
		}
		if (_cashDesLabel2 != null) {
		_cashDesLabel2._Clear();
		_cashDesLabel2 = null;
		}

		if (_banner != null) {
		_banner.removeAllChildren(true);
		_banner.cleanup();
		_banner = null;
		}
		if (_bannerOpenBtn != null) {
		_bannerOpenBtn.removeAllChildren(true);
		_bannerOpenBtn.cleanup();
		_bannerOpenBtn = null;
		}
		if (_logoLayer != null) {
			_logoLayer._Clear();
			_logoLayer = null;
		}

		// Either overlay may still be referenced, depending on which one _startLoading created.
		if (_loadingLayer != null) {
			_loadingLayer._Clear();
			_loadingLayer = null;
		}
	}
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		// Cancelled touches are reported as not handled.
		return false;
	}
	/**
	 * Polled every 0.1 s once loading completes. The flag is cleared before the box opens, so one
	 * exit request shows one box, and confirming it calls GameOver.
	 */
	public void gameExit(float dt) {
		if (GameInfo.shared().bExitGame) {
			GameInfo.shared().bExitGame = false;

			String message = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),"/GAME_EXIT");
			MessageBox.shared().showMessageBox(message, this, "GameOver");
		}
	}

	/**
	 * Stops the exit poll, unloads all music and sound, empties the texture cache, and then ends
	 * the app's own process.
	 */
	public void GameOver() {

		unschedule("gameExit");
		AudioPlayer.sharedAudio().unLoadAll();
		SoundPlayer.sharedSound().unLoadAll();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
