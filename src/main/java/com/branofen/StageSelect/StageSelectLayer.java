/*
 * Runs the episode and stage selection screen as one cocos2d layer. The constructor only sets
 * fields and schedules a loader, which builds one group of sprites per tick behind a loading
 * layer. The loading layer's callback, _completeLoading, then turns on touch and starts the idle
 * chain, gear and arrow animations. In episode mode the player swipes a row of seven symbols, and
 * each drag distance is also fed to the chains and gears so they move along with it. Tapping the
 * centred symbol plays a door animation and switches to stage mode, which shows stage icons and
 * movie buttons; _isPlayActions blocks new touches while such animations run. Moving to a game, an
 * event scene or the title first calls _Clear, which removes the touch delegate, the schedules and
 * every sprite.
 */
package com.branofen.StageSelect;

import static com.branofen.SingletonClasses.DeviceCoordinate.MJConvertPoint;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.OtherAction.LoadingLayer;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Keeps every sprite in per-group lists so that _Clear can release them. Symbol, title and door
 * lists are indexed by on-screen slot 0..6. Most DataControl lookups and scene changes pass that
 * slot through GameInfo.changeEpisode first.
 */
public class StageSelectLayer extends CCLayer
{
	//#########################################################################
	//####################		Layer 관련정의 	###########################
	public static final int zOrder_StageSelect = 0;
	/**
	 * _startLoading adds the loading layer at this z order, so it draws above the sprites that
	 * later loader steps add at the default order.
	 */
	public static final int zOrder_Loading = 1;
	//#########################################################################
	
	
	//#########################################################################
	//####################		기본 UI 구성품	###########################
	public static final int CHAIN_LIST_1 = 0;
	public static final int CHAIN_LIST_2 = 1;
	public static final int CHAIN_LIST_3 = 2;
	public static final int MAX_CHAIN_LIST = 3;
	public static final int LOCK_MAIN = 0;
	public static final int LOCK_LEFT = 1;
	public static final int LOCK_RIGHT = 2;
	public static final int MAX_LOCK_TYPE = 3;
	/**
	 * Capacity of each arrow list. _createArrow builds exactly four arrows per side, one for each
	 * hard-coded position.
	 */
	public static final int MAX_INFO_ARROW = 4;
	public static final int MAIN_GEAR_1 = 0;
	public static final int MAIN_GEAR_2 = 1;
	public static final int MAIN_GEAR_3 = 2;
	public static final int MAX_MAIN_GEAR = 3;
	/**
	 * Number of stage icons that are always built and scanned by the touch handlers. Icons past
	 * the episode's _episodeMaxStage count stay at the screen centre with scale 0.
	 */
	public static final int MAX_STAGE = 5;
	public static final int MAX_SYMBOL_MOVE = 150;
	//#########################################################################
	
	
	//#########################################################################
	//####################		애니메이션 동작속도 / 길이를 정해준다. ###########
	public static final float GEAR_SPEED_1 = 1.0f;
	public static final float GEAR_SPEED_2 = -0.8f;
	public static final float GEAR_SPEED_3 = 1.2f;
	public static final float GEAR_SPEED_4 = -1.5f;
	/**
	 * Used in two places: as chain 1's speed factor in _moveChain, and as the sprite scale
	 * _createChains passes for all three chains. Changing it therefore also resizes every chain
	 * and its piece spacing.
	 */
	public static final int CHAIN_SPEED_1 = 1;
	public static final float CHAIN_SPEED_2 = -0.5f;
	public static final float CHAIN_SPEED_3 = -1.2f;
	public static final float CHAIN_SPEED_4 = -0.25f;
	/**
	 * Only an upper clamp in _moveChainList and _rotateGearList. Negative drag distances pass
	 * through unchanged, so a drag of -200 moves the chains by -200 times their speed.
	 */
	public static final int MAX_MOVE_LENGTH = 75;
	//#########################################################################	
	
	//#########################################################################
	//####################		Loading을 위한 구분자를 구분시켜준다.  ###########
	public static final int MENU_LOADING_BG = 0;
	public static final int MENU_LOADING_CHAIN = 1;
	public static final int MENU_LOADING_GEAR = 2;
	public static final int MENU_LOADING_STAGE = 3;
	public static final int MENU_LOADING_EPISODE = 4;
	public static final int MENU_LOADING_COMPLETE = 5;
	/**
	 * Current loader step, starting at MENU_LOADING_BG from the constructor.
	 */
	int _menuLoadingStep;
	/**
	 * Re-entry guard for the loader. It is set on entry and cleared at the end of every case, so a
	 * later tick can run the next step.
	 */
	boolean bIsLoding;
	/**
	 * First line of the select-episode text. _returnDefaultNotification and _hideStageSelectedMode
	 * restore the label text from it.
	 */
	String _defaultNotification;
	//#########################################################################
	
	LoadingLayer _loadingLayer;
	
	//#########################################################################
	//####################		UI를 구성할 CCSprite를 담을 ArrayList  ###########
	ArrayList<ArrayList<CCSprite>>	_chainList;
	ArrayList<ArrayList<CCSprite>>	_lockList;
	ArrayList<CCSprite> _gearList;
	ArrayList<CCSprite> _titleList;
	ArrayList<CCSprite> _symbolList;
	/**
	 * One [left, right] door pair per symbol that received doors. When UpDateEpisode is false,
	 * slot 6 gets no doors, so the list has six entries.
	 */
	ArrayList<ArrayList<CCSprite>> _doorList;
	ArrayList<CCSprite> _stageList;
	ArrayList<CCSprite> _stageLockList;
	/**
	 * Keyed by 1-based stage number, as _setStageRank is called with i+1. Holds the rank sprite
	 * currently attached to that stage's rank background.
	 */
	HashMap<Integer, CCSprite> _stageRankList;
	ArrayList<CCSprite> _stageRankBgList;
	ArrayList<CCSprite> _getGoldKeyBgList;
	ArrayList<CCSprite> _getGoldKeyList;
	ArrayList<CCSprite> _arrowLeft;
	ArrayList<CCSprite> _arrowRight;
	//#########################################################################
	
	CCSprite _stageP;
	/**
	 * _stageP and _stageR are overlays placed on a pressed stage icon: _stageP for an opened
	 * stage, _stageR for a locked one. ccTouchesEnded hides both again.
	 */
	CCSprite _stageR;
	/**
	 * Parent of the intro and ending buttons and their overlays. Scaling or hiding it affects all
	 * of them together.
	 */
	CCSprite _movieBg;
	CCSprite _introP;
	CCSprite _introN;
	CCSprite _endingP;
	CCSprite _endingN;
	CCSprite _movieR;
	CCSprite _backBtn;
	CCSprite _backBtnP;
	CCColorLayer _coverBg;
	/**
	 * _setMaxStage fills it with 1 for slot 0 and 5 for the rest. Callers index it sometimes by
	 * slot and sometimes by changeEpisode(slot).
	 */
	int[] _episodeMaxStage;
	CCLabel _notificationLabel;
	
	//#########################################################################
	//####################		선택 / 터치 상태 변수들. ######################
	/*	체인별 기울기 각도 */
	float angleList[] = {29, -20, -60};
	/**
	 * Slot (0..6) that is centred on screen. It starts at 0 unless the constructor receives an
	 * episode, and _moveEpisodeSymbol keeps it within 0..6.
	 */
	int _selectedSymbol;
	/**
	 * True while the stage icons of the selected episode are shown. The touch handlers branch on
	 * it.
	 */
	boolean _isStageSelectMode;
	/**
	 * Set while door or scene animations run. ccTouchesBegan rejects touches while it is true.
	 */
	boolean _isPlayActions;
	/**
	 * Guard so that _checkSymbolPosition is scheduled at most once.
	 */
	boolean _isCheckSymbol;
	/**
	 * Reference point for drags. It is set on touch down and moved forward each time
	 * ccTouchesMoved applies a movement.
	 */
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	/**
	 * Set only by ccTouchesBegan in episode mode. ccTouchesMoved acts only while it is true, and
	 * _moveEpisodeSymbol clears it after a slot change.
	 */
	boolean _isPressedEpisodeSymbol;
	/**
	 * Becomes true once a drag has moved the symbols. A release after a drag is then treated as a
	 * snap rather than a tap.
	 */
	boolean _isDragedEpisodeSymbol;
	/**
	 * Selected symbol's x position seen on the previous frame. _checkSymbolPosition turns the
	 * difference into chain and gear movement.
	 */
	CGPoint _symbolPosition;
	float _dragMoveLength;
	/**
	 * Index of the title currently shown. -1 means no title is shown yet, so
	 * _runEpisodeTitleAction skips the fade-out.
	 */
	int _nowTitleType;
	/**
	 * 1-based stage number picked in ccTouchesEnded, read by _selectStage and _checkIntro.
	 */
	int _selectedStage;
	/**
	 * When false, slot 6 uses another symbol and title image, gets no doors, and _selectEpisode
	 * refuses it.
	 */
	boolean UpDateEpisode = true;
	//#########################################################################
	
	//#########################################################################
	//####################		심볼 도어의 기본 위치 ######################
	CGPoint _symbolDoorPos[][];
	//#########################################################################
	
	//#########################################################################
	//####################		심볼 열림 애니메이션을 위한 값 ##################
	public static final float SYMBOL_OPEN_SCALE = 3.0f;
	/**
	 * Distance the doors slide outward while opening, and the offset they start from while
	 * closing.
	 */
	public static final float SYMBOL_MOVE_LENGTH = MJConvertPoint(280);
	//#########################################################################

	
	public static final int MAX_CHAIN = 75;
	
	
	public static final float FONT_SIZE = MJConvertPoint(10);
	/**
	 * Font file used for the notification label created in _createNotification.
	 */
	public static final String FONT_TYPE = "Font/DroidSans.ttf";
	
	//#########################################################################
	//################ 이벤트씬 인트로영상 버튼 위치를 결정해준다 . ###############
	public CGPoint MOVIE_INTRO_POS()
	{
		// Intro button position inside _movieBg, computed from offset (15, 0). It needs _movieBg
		// and _introP to exist.
		CGPoint _tempCGP = DeviceCoordinate.shared().convertPosition(_movieBg, CGPoint.ccp(15, 0), _introP, 0);
		return _tempCGP;
	}
	
	//#########################################################################
	//################ 이벤트씬 엔딩영상 버튼 위치를 결정해준다 . ###############
	public CGPoint MOVIE_ENDING_POS()
	{
		// Ending button position from offset (60, 0). Like the intro position, it passes _introP
		// as the sprite argument.
		CGPoint _tempCGP = DeviceCoordinate.shared().convertPosition(_movieBg, CGPoint.ccp(60, 0), _introP, 0);
		return _tempCGP;		
	}
	
	
	
	/**
	 * An episode of -1 starts in episode-swipe mode with slot 0 selected. Any other value is taken
	 * as the slot to open directly in stage mode.
	 */
	public StageSelectLayer(int episode , boolean isReview)
	{
		// Seven slots, each holding the left [0] and right [1] door offsets recorded by
		// _createEpisodeSymbol.
		_symbolDoorPos = new CGPoint[7][2];
		_episodeMaxStage = new int[7];
		// Stays -1 while loading. _completeLoading sets it to 0 once the screen is usable.
		GameInfo.shared().g_System._gamePlayStart = -1;
		_menuLoadingStep = 0;
		bIsLoding = false;
		
		// With an episode, the stage icons, movie panel and notification are built directly in
		// their stage-mode state.
		if(episode != -1)
		{
			_selectedSymbol = episode;
			_isStageSelectMode = true;
		}
    	
		UpDateEpisode = true;
		
		//#########################################################################
		//################ 아이콘들을 로딩할 Array를 초기화 해준다.. ###############
		_chainList = new ArrayList<ArrayList<CCSprite>>(100);
		_lockList = new ArrayList<ArrayList<CCSprite>>(7);
		_gearList = new ArrayList<CCSprite>(MAX_MAIN_GEAR);
		_titleList = new ArrayList<CCSprite>(7);
		_symbolList = new ArrayList<CCSprite>(7);
		_doorList = new ArrayList<ArrayList<CCSprite>>(7);
		_stageList = new ArrayList<CCSprite>(MAX_STAGE);
		_stageLockList = new ArrayList<CCSprite>(MAX_STAGE);
		_stageRankList = new HashMap<Integer, CCSprite>(MAX_STAGE);
		_stageRankBgList = new ArrayList<CCSprite>(MAX_STAGE);
		_getGoldKeyBgList = new ArrayList<CCSprite>(MAX_STAGE);
		_getGoldKeyList = new ArrayList<CCSprite>(MAX_STAGE);
		_arrowLeft = new ArrayList<CCSprite>(MAX_INFO_ARROW);
		_arrowRight = new ArrayList<CCSprite>(MAX_INFO_ARROW);		
		//#########################################################################
				
    	_setMaxStage();
    	
    	//#########################################################################
		//################ Loading을 호출해준다. #################################
    	schedule("_loadStageSelectResource");		
	}

	//#########################################################################
	//################ 스테이지셀렉트 화면의 로딩과정을 단계별로 묶어준다. ###############
	/*
	 	* 배경 / 체인 / 기어 / 스테이지 아이콘 / 에피소드 심볼, 타이틀, 화살표, 알림 순서로 생성한다.
	 	* 마지막 단계에서 로딩을 닫고 게임종료 체크를 시작한다.
	 */
	
	public void _loadStageSelectResource(float dt)
	{
		// The scheduler can call this again before a step ends. The guard turns such calls into
		// no-ops.
		if(bIsLoding) return;
		bIsLoding = true;
		// Each call runs one case, so the full build takes six scheduler ticks: background,
		// chains, gears, stage icons, symbols with titles and arrows, then completion.
		switch(_menuLoadingStep)
		{
			case MENU_LOADING_BG:
			GameInfo.shared().g_System._gamePlayStart = -1;
			// The loading layer is created first so that it covers the screen while the later
			// steps add sprites underneath.
			_startLoading();
			_createBgSprite();
			_menuLoadingStep = MENU_LOADING_CHAIN;
			bIsLoding = false;
			break;
			
			case MENU_LOADING_CHAIN:
			_createChains();
			_menuLoadingStep = MENU_LOADING_GEAR;
			bIsLoding = false;
			break;
			
			case MENU_LOADING_GEAR:
			_createGear();
			_menuLoadingStep = MENU_LOADING_STAGE;
			bIsLoding = false;
			break;
			
			case MENU_LOADING_STAGE:
			// Stage icons read _episodeMaxStage and _selectedSymbol, so _setMaxStage must already
			// have run in the constructor.
			_createStageIcon();
			_menuLoadingStep = MENU_LOADING_EPISODE;
			bIsLoding = false;
			break;
			
			case MENU_LOADING_EPISODE:
			// _createEpisodeSymbol ends with _sortEpisodeSymbol, which starts
			// _checkSymbolPosition. Because the chains and gears exist by now, symbol moves can
			// drive them from here on.
			_createEpisodeSymbol();
			_createEpisodeTitle();
			_createArrow();
			_createNotification();
			_menuLoadingStep = MENU_LOADING_COMPLETE;
			bIsLoding = false;
			break;
			
			case MENU_LOADING_COMPLETE:
			// _startLoading registered _completeLoading as this loading layer's callback.
			_loadingLayer.closeLoading();
			GameInfo.shared().g_System.MainGamePos = true;
			// Stops the loader, so the completion case runs only once.
			unschedule("_loadStageSelectResource");			
			GameInfo.shared().bExitGame = false;
			// The exit flag is cleared before polling starts, so a request raised while the screen
			// was still loading is dropped.
			schedule("gameExit");
			bIsLoding = false;
			break;
			
		}
	}
	
	
	//#########################################################################
	//################ 리뷰를 쓰지 않았고 스테이지 2에서 나왔을때에만 리뷰쓰기 창을 띄워준다. ###############
	private void _checkIsWriteReview() 
	{
		// Shows the rating prompt only when no review was recorded and the last room stage was 2.
		// _completeLoading calls this before it resets that stage to 0, and that order must be
		// kept.
		if(DataControl.shared().isWriteReview() == false)
		{
			if(GameInfo.shared().g_RoomInfo.stage == 2)
			{
				String title = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/DEMAND_RATING");
				// Names rating as the callback on this layer for the message box.
				MessageBox.shared().showMessageBox2(title, this, "rating");				
			}
		}
	}
	
	/**
	 * Opens the store page through a market: intent, records that the review was written, and
	 * grants one extra hands ability, which it persists.
	 */
	public void rating()
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ "com.branofen.RoombreakADGlobal"));
		// market:// URL 스키마는 마켓 앱이 처리해 준다.
		Main.getCon().startActivity(i);
		
		//  리뷰쓰기 완료를 데이터베이스에 걸어주기..
		DataControl.shared().updateWriteReview();
		
		//#########################################################################
		//################ 리뷰쓰기를 하면 핸드 능력치를 하나 지급합니다. ###############
		GameInfo.shared().g_Ability.abilityHands++;
		// Stores the hands count that was just incremented.
		DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
	}
	
	
	//#########################################################################
	//################ 로딩 레이어를 띄워준다. ###############
	private void _startLoading()
	{
		// The loading layer calls back _completeLoading by name, so that method stays public.
		_loadingLayer = new LoadingLayer(this, "_completeLoading");
		addChild(_loadingLayer, zOrder_Loading);
		_loadingLayer.startLoading();
	}

	//#########################################################################
	//################ 로딩이 끝나면 기본 애니메이션을 가동시켜준다. ###############
	/*
	 	* 터치를 켜고 체인 / 기어 애니메이션을 시작한다.
	  	* 에피소드 선택 모드일 때만 화살표를 보여준다.
	  	* 체인 위치 체크를 시작하고 로딩 레이어를 정리한다.
	 */
	public void _completeLoading()
	{
		// Touch is enabled only here, so no input arrives while sprites are still being built.
		setIsTouchEnabled(true);
		_startDefaultChainAnimation();
		_startDefaultGearAnimation();
		// In stage mode the arrows were created with opacity 0 and remain hidden.
		if(_isStageSelectMode == false)
		{
			_checkViewArrow();
		}
		
		// Runs every frame from now on, wrapping chain pieces that leave the screen so the chains
		// look endless.
		schedule("_checkChainPosition");
			
		GameInfo.shared().g_System._gamePlayStart = 0;
		// The loading layer is released here and never used again on this screen.
		_loadingLayer.cleanup();
		_loadingLayer = null;
		
		// Must run before the stage reset below, because it reads that stage value.
		_checkIsWriteReview();
		
		// 리뷰 요청 체크가 끝났으므로 스테이지 정보를 초기화시켜줍니다.
		GameInfo.shared().g_RoomInfo.stage = 0;		
	}
	
	//#########################################################################
	//################ 에피소드별 최대 스테이지 수를 설정해준다. (튜토리얼은 1개) ###############
	private void _setMaxStage()
	{
		// Slot 0 has a single stage. Every other slot has five, which matches MAX_STAGE icons.
		_episodeMaxStage[0] = 1;
		_episodeMaxStage[1] = 5;
		_episodeMaxStage[2] = 5;
		_episodeMaxStage[3] = 5;
		_episodeMaxStage[4] = 5;
		_episodeMaxStage[5] = 5;
		_episodeMaxStage[6] = 5;
	}
		
	//#########################################################################
	//################ 배경 기어와 뒤로가기 버튼을 만들어줍니다. ###############
	/*
	 	* 눌림 버튼 _backBtnP는 _backBtn과 같은 위치에 숨겨둔다.
	 	* 배경 기어의 배율은 1.6
	 */
	private void _createBgSprite()
	{
		// Background gear placed through DeviceCoordinate, then scaled to 1.6 like the other
		// decorations.
		CCSprite bgGear1 = CCSprite.sprite("main_gear_bg1.png");
		addChild(bgGear1);
		bgGear1.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(9, 86), bgGear1, 0));
		
		_backBtn = CCSprite.sprite("main_back.png");
		addChild(_backBtn);
		// Top-right corner inset: x = window width - half the button width - MJConvertPoint(10),
		// and y is computed the same way from the height.
		_backBtn.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width - _backBtn.getContentSizeRef().width/2 - MJConvertPoint(10),
				GameInfo.shared().g_WinSize.height - _backBtn.getContentSizeRef().height/2 - MJConvertPoint(10)));
		
		_backBtnP = CCSprite.sprite("main_back_p.png");
		addChild(_backBtnP);
		// The pressed image shares the button's position. runSpriteHandleActions in ccTouchesBegan
		// uses it for the press feedback.
		_backBtnP.setPosition(_backBtn.getPositionRef());
		_backBtnP.setVisible(false);
		
		bgGear1.setScale(1.6f);
	}
	
	//#########################################################################
	//################ 하단에 에피소드 선택 안내 문구를 뿌려줍니다. ###############
	/*
	 	* 스테이지 선택 모드에서는 문구를 숨긴다.
	 */
	private void _createNotification()
	{
		// The text comes from the other-text file under the SELECT_EPISODE key. Only its first
		// line is kept and shown.
		String text = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/SELECT_EPISODE");
		_setDefaultNotification(text);
		// Clears an earlier label if this method runs again, so two labels never stack.
		if(_notificationLabel != null)
		{
			_notificationLabel._Clear();
		}
		_notificationLabel = CCLabel.makeLabel(_defaultNotification, FONT_TYPE, MJConvertPoint(11));
		addChild(_notificationLabel);
		// Centred horizontally near the bottom edge.
		_notificationLabel.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, MJConvertPoint(11)));
		if(_isStageSelectMode == true)
		{
			_notificationLabel.setVisible(false);
		}		
	}
	
	//#########################################################################
	//################ 기본 알림 문구의 첫 줄만 저장해줍니다. ###############
	private void _setDefaultNotification(String text)
	{
		// The check is > 0, so a newline at index 0 keeps the whole text. For example, "Pick
		// one\nmore" becomes "Pick one", while "\nabc" stays as it is.
		if(text.indexOf("\n") > 0)
		{
			text = text.substring(0, text.indexOf("\n"));
		}
		
		// The old value is simply replaced by the new text.
		if(_defaultNotification != null)
		{
			_defaultNotification = null;
		}
		
		_defaultNotification = text;
	}
	
	//#########################################################################
	//################ 알림 문구의 첫 줄을 표시해줍니다. ###############
	private void _updateNotification(String notification)
	{
		// Same first-line trimming as _setDefaultNotification, then applied to the label.
		if(notification.indexOf("\n") > 0)
		{
			notification = notification.substring(0, notification.indexOf("\n"));
		}
		
		_notificationLabel.setString(notification);
	}
	
	//#########################################################################
	//################ 기본 알림 문구를 다시 넣어줍니다.###############
	public void _returnDefaultNotification()
	{
		// Restores the stored first line after a temporary message such as CLEAR_EPISODE.
		_notificationLabel.setString( _defaultNotification );
	}
	
	//#########################################################################
	//################ 첫 스테이지이고 인트로를 본 적이 없으면 인트로를, 아니면 게임을 시작 ###############
	private void _checkIntro()
	{
		// The intro runs only for slots other than 0, on stage 1, and only if DataControl has not
		// marked it opened. For example, slot 3 stage 1 with an unseen intro plays the intro
		// first; slot 0 always starts the game directly.
		if(_selectedSymbol != 0 && _selectedStage == 1 && DataControl.shared().isOpenedIntro(GameInfo.shared().changeEpisode(_selectedSymbol)) == false)
		{
			// isPlayGame true and type 0 ask for the intro followed by the selected stage. The
			// intro is then marked opened, so it plays once.
			_playEventScene(true, 0, GameInfo.shared().changeEpisode(_selectedSymbol), _selectedStage);			
			DataControl.shared().updateOpenIntro(GameInfo.shared().changeEpisode(_selectedSymbol));
		}
		else
		{
			_playGame();
		}		
	}
	
	//#########################################################################
	//################ 이벤트씬을 호출해준다. ###############
	/*
		* 게임이어서하기 / 이벤트씬타입(0 인트로, 1 엔딩) / 에피소드 / 스테이지
	*/
	
	private void _playEventScene(boolean isPlayGame, int eventSceneType, int episode, int stage)	
	{
		// _Clear runs before the scene change so this layer's schedules and touch delegate stop.
		// _isPlayActions is then set to block touch handling.
		_Clear();
		_isPlayActions = true;
		GameInfo.shared().replaceMainEventScene(isPlayGame, eventSceneType, episode, stage);
	}
	
	
	//#########################################################################
	//################ 선택한 스테이지로 게임을 시작합니다. ###############
	private void _playGame()
	{
		// Converts the slot to an episode number before handing it, with the 1-based stage, to the
		// game scene.
		_Clear();
		GameInfo.shared().replacePlayGameScene(GameInfo.shared().changeEpisode(_selectedSymbol), _selectedStage);
	}
	
	//#########################################################################
	//################ 게임타이틀로 나갈 함수	 ###############
	private void _replaceTitle()
	{
		// Clears this layer first, then replaces the running scene with a new GameTitleScene.
		_Clear();
		CCScene scene = new GameTitleScene();
		CCDirector.sharedDirector().replaceScene(scene);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
	}

	//#########################################################################
	//################ 좌우 화살표를 만들어줍니다. ###############
	/*
	 	* 왼쪽 화살표는 flipX로 뒤집는다.
	  	* 스테이지 선택 모드에서는 투명하게, 아니면 반투명하게 시작한다.
	 */
	
	private void _createArrow()
	{
		// The positions step outward from the centre on each side: left x goes 60, 48, 24, 12 and
		// right x goes 300 to 348. With _runArrowAction's 0.1 s stagger, the glow travels outward.
		CGPoint arrowLPos[] = {CGPoint.ccp(60, 112), CGPoint.ccp(48, 112), CGPoint.ccp(24, 112), CGPoint.ccp(12, 112)};
		CGPoint arrowRPos[] = {CGPoint.ccp(300, 112), CGPoint.ccp(312, 112), CGPoint.ccp(336, 112), CGPoint.ccp(348, 112)};
		for(int i = 0;i < 4; i++)
		{
			CCSprite arrowL = CCSprite.sprite("main_arrow.png");
			addChild(arrowL);
			_arrowLeft.add(arrowL);
			arrowL.setPosition(DeviceCoordinate.shared().convertPosition(null, arrowLPos[i], arrowL, 0));
			// Both sides use one image, and flipX mirrors the left set.
			arrowL.setFlipX(true);
			arrowL.setScale(1.6f);
			// Stage mode starts the arrows invisible. Otherwise they start at 50 of 255 opacity,
			// the resting level of the pulse.
			if(_isStageSelectMode)
			{
				arrowL.setOpacity(0);
			}
			else
			{
				arrowL.setOpacity(50);
			}
			
			
			CCSprite arrowR = CCSprite.sprite("main_arrow.png");
			addChild(arrowR);
			_arrowRight.add(arrowR);
			arrowR.setPosition(DeviceCoordinate.shared().convertPosition(null, arrowRPos[i], arrowR, 0));
			arrowR.setScale(1.6f);
			if(_isStageSelectMode)
			{
				arrowR.setOpacity(0);
			}
			else
			{
				arrowR.setOpacity(50);
			}
			
			
		}
		
		arrowLPos = null;
		arrowRPos = null;
	}
	
	//#########################################################################
	//################ 화살표를 숨겨줍니다. ###############
	/*
	  	* 화살표 액션을 모두 멈추고 알파값을 0으로 만든다.
	 */
	
	private void _hideArrowInfo()
	{
		// Stops both pulse schedules first, so no scheduled pulse brings the arrows back during
		// the 0.3 s fade to 0.
		_stopLeftArrowAction();
		_stopRightArrowAction();
		
		for(int i = 0;i < _arrowLeft.size();i++)
		{
			CCSprite arrow = _arrowLeft.get(i);
			CCFadeTo fade1 = CCFadeTo.action(0.3f, 0);
			arrow.runAction(fade1);
		}

		for(int i = 0; i < _arrowRight.size() ;i++)
		{
			CCSprite arrow = _arrowRight.get(i);
			CCFadeTo fade1 = CCFadeTo.action(0.3f, 0);
			arrow.runAction(fade1);
		}		
	}
	//#########################################################################
	//################ 선택된 에피소드에 따라 보여줄 화살표를 정해줍니다. ###############
	/*
	  	* 첫 에피소드에서는 왼쪽만, 마지막 에피소드에서는 오른쪽만,
	  	* 그 사이에서는 양쪽 화살표를 움직인다.
	 */
	
	private void _checkViewArrow()
	{
		// Both sides are stopped first, then restarted by slot. Slots 1-5 pulse both lists, slot 6
		// pulses only the right list, and slot 0 pulses only the left list.
		_stopLeftArrowAction();
		_stopRightArrowAction();
		
		if(_selectedSymbol != 0 && _selectedSymbol < 6)
		{
			_startLeftArrowAction();
			_startRightArrowAction();
		}
		else if(_selectedSymbol != 0)
		{
			_startRightArrowAction();
			_stopLeftArrowAction();
		}
		else if(_selectedSymbol < 6)
		{
			_startLeftArrowAction();
			_stopRightArrowAction();
		}
		else
		{
			_stopLeftArrowAction();
			_stopRightArrowAction();			
		}
	}
	
	//#########################################################################
	//################ 1.5초마다 왼쪽 화살표 액션을 실행합니다. ###############
	private void _startLeftArrowAction()
	{
		// Called by name at a 1.5 s interval. Each call restarts the whole staggered pulse of the
		// left list.
		schedule("_runLeftArrowAction", 1.5f);			
	}

	/**
	 * Invoked by name through schedule, so it keeps its public (float) signature.
	 */
	public void _runLeftArrowAction(float dt)
	{
		_runArrowAction(_arrowLeft);
	}
	
	//#########################################################################
	//################ 왼쪽 화살표 액션을 멈춥니다. ###############
	private void _stopLeftArrowAction()
	{
		// Unschedules first, so no new pulse starts after the fade to 0.
		unschedule("_runLeftArrowAction");
		_stopArrowAction(_arrowLeft);
	}
	
	//#########################################################################
	//################ 1.5초마다 오른쪽 화살표 액션을 실행합니다. ###############
	private void _startRightArrowAction()
	{
		schedule("_runRightArrowAction", 1.5f);
	}
	
	/**
	 * Invoked by name through schedule, like _runLeftArrowAction.
	 */
	public void _runRightArrowAction(float dt)
	{
		_runArrowAction(_arrowRight);
	}
	
	//#########################################################################
	//################ 오른쪽 화살표 액션을 멈춥니다. ###############
	private void _stopRightArrowAction()
	{
		unschedule("_runRightArrowAction");
		_stopArrowAction(_arrowRight);
	}
	
	//#########################################################################
	//################ 화살표를 0.1초 간격으로 차례로 밝혔다가 어둡게 합니다. ###############
	private void _runArrowAction(ArrayList<CCSprite> aList)
	{
	
		// The delay grows by 0.1 s per arrow, so arrows start at 0, 0.1, 0.2 and 0.3 s. Each fades
		// to 200 in 0.3 s and back to 50 in 0.3 s, so the last one ends at 0.9 s, within the 1.5 s
		// period.
		float delay = 0;
		float increase = 0.1f;
		
		if(aList != null)
		{
			// Clears the previous pulse's actions first, so sequences from consecutive calls do
			// not pile up on one arrow.
			_stopArrowAction(aList);
			for(int i = 0; i < aList.size();i++)
			{
				CCSprite arrow = aList.get(i);
				CCDelayTime delay2 = CCDelayTime.action_3(delay);
				CCFadeTo fade1 = CCFadeTo.action(0.3f, 200);
				CCFadeTo fade2 = CCFadeTo.action(0.3f, 50);
				CCSequence allActions = CCSequence.actions(delay2, fade1, fade2);
				arrow.runAction(allActions);
				delay += increase;
			}
		}		
	}
	
	//#########################################################################
	//################ 화살표 액션을 멈추고 투명하게 만듭니다. ###############
	private void _stopArrowAction(ArrayList<CCSprite> aList)
	{
		// Cancels every running action on each arrow, then fades it to 0 over 0.3 s. A null list
		// is ignored.
		if(aList != null)
		{
			for(int i = 0; i < aList.size();i++)
			{
				CCSprite arrow = aList.get(i);
				arrow.stopAllActions();
				CCFadeTo fade1 = CCFadeTo.action(0.3f, 0);
				arrow.runAction(fade1);
				
			}
		}		
	}
	
	//#########################################################################
	//################ 3개의 체인을 만들어냅니다. ###############
	private void _createChains()
	{
		// All three chains use CHAIN_SPEED_1 (1) as their scale. Chain 1 starts at the left edge
		// at y 160, and chains 2 and 3 start at the top of the window.
		_createChain(CHAIN_SPEED_1, angleList[CHAIN_LIST_1], CGPoint.ccp(0.0f, 160.0f));
		_createChain(CHAIN_SPEED_1, angleList[CHAIN_LIST_2], CGPoint.ccp(96.0f, GameInfo.shared().g_WinSize.
        height));
		_createChain(CHAIN_SPEED_1, angleList[CHAIN_LIST_3], CGPoint.ccp(8.0f, GameInfo.shared().g_WinSize.
        height));		
	}

	//#########################################################################
	//################ 체인 하나를 만들어 _chainList에 추가합니다. ###############
	/*
	 	* 한체인 당 75장의 이미지가 쓰이고, 각도에 맞춰 이어 붙인다.
	 */
	
	private void _createChain(float chScale, float angle, CGPoint pos)
	{
		// Piece i sits at pos + i*(w - under, height), where under = w - w*cos(a) and height =
		// w*sin(a). That makes the step w*cos(a) in x and w*sin(a) in y, using 3.14/180 for
		// degrees to radians. For example, w = 10 and a = 29 give steps of about 8.75 and 4.85.
		ArrayList<CCSprite> chList = new ArrayList<CCSprite>(MAX_CHAIN);
		for(int i = 0;i < MAX_CHAIN;i++)
		{
			CCSprite chain = CCSprite.sprite("main_chain.png");
			addChild(chain);
			chList.add(chain);
			// The width used for spacing is the content width times this scale.
			// _checkChainPosition uses the unscaled width, so the two agree while the scale is 1.
			chain.setScale(chScale);
			
			CGSize cSize = CGSize.make(chain.getContentSizeRef().width * chScale, 
    		chain.getContentSizeRef().height * chScale);
    		float under = (float) (cSize.width - cSize.width * Math.cos(angle * 3.14 / 180f));
    		float height = (float) (cSize.width * Math.sin(angle * 3.14 / 180f));
			
			chain.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(pos.x + i * cSize.width - i*under, 
			pos.y + i * height), chain, 0));
			chain.setRotation(angle);
		}
		
		// The list order follows the chains' creation order, so index i matches angleList[i] and
		// CHAIN_LIST_i.
		_chainList.add(chList);		
	}

	//#########################################################################
	//################  기본 체인 애니메이션을 켜줍니다. ###############
	private void _startDefaultChainAnimation()
	{
		_stopDefaultChainAnimation();
		// Unschedules first so that the selector is never registered twice.
		schedule("_runDefaultChainAnimation");		
	}

	//#########################################################################
	//################  기본 체인 애니메이션을 멈춥니다. ###############
	private void _stopDefaultChainAnimation()
	{
		unschedule("_runDefaultChainAnimation");
	}
	
	/**
	 * Moves each chain a fixed 0.1 units per call, scaled by its speed, without using dt.
	 */
	public void _runDefaultChainAnimation(float dt)
	{
		for(int i = 0; i < MAX_CHAIN_LIST;i++)
		{
			_moveChain(i, 0.1f);
		}
	}
	
	//#########################################################################
	//################ 체인별 속도를 곱해 체인을 기울기 방향으로 이동시킵니다. #################
	private void _moveChain(int chNum, float moveLength)
	{
		// Scales the move by the chain's speed, then shifts every piece by dx = move and dy =
		// -move*tan(angle). For chain 2, a base of 0.1 gives dx = -0.05 and tan(-20°) ≈ -0.364, so
		// y drops by about 0.018.
		ArrayList<CCSprite> cList = _chainList.get(chNum);
		switch(chNum)
		{
		case CHAIN_LIST_1:
			moveLength *= CHAIN_SPEED_1;
			break;
			
		case CHAIN_LIST_2:
			moveLength *= CHAIN_SPEED_2;
			break;
			
		case CHAIN_LIST_3:
			moveLength *= CHAIN_SPEED_3;
			break;
		}
		
		for(int i = 0; i < cList.size();i++)
		{
			CCSprite chain = cList.get(i);
			float chX = moveLength;
			float chY = (float) (moveLength * Math.tan(angleList[chNum] * 3.14 / 180.0f));
			CGPoint cgp = chain.getPositionRef(); 
			cgp.x = cgp.x + chX;
			cgp.y = cgp.y - chY;
			
			chain.setPosition(cgp);
		}		
	}

	//#########################################################################
	//################ 화면 밖으로 나간 체인 조각을 반대쪽 끝으로 옮겨줍니다. ###############
	/*
	 	* 체인 전체 길이(MAX_CHAIN 조각)만큼 되돌려 끊김 없이 이어지게 한다.
	 */
	
	public void _checkChainPosition(float dt)
	{
        // The jump sizes come from the first piece of each chain, using the same under and height
        // formulas as _createChain but with unscaled width.
        for(int i = 0; i < _chainList.size();i++)
        {
              ArrayList<CCSprite> cList = _chainList.get(i);
              CCSprite chainSprite = cList.get(0);
              CGSize cgs = chainSprite.getContentSizeRef();
              float under = (float) (cgs.width - cgs.width * Math.cos(angleList[i] * 3.14 / 180f));
              float height = (float) (cgs.width * Math.sin(angleList[i] * 3.14 / 180f));
             
              for(int j = 0; j < cList.size(); j++)
              {
                    CCSprite chain = cList.get(j);
                    cgs = chain.getContentSizeRef();
                    CGPoint cgp = chain.getPositionRef();
                   
                    // A piece counts as off screen only after it has passed one full width beyond
                    // an edge, so its wrap happens out of view.
                    if(cgp.x - cgs.width > GameInfo.shared().g_WinSize.width) 
                    {
                           // Jumps back by the chain's full length of 75 steps. With w = 10 and a
                           // = 29, x falls by 75*8.75 ≈ 656 and y rises by 75*4.85 ≈ 364.
                           cgp.x = cgp.x - MAX_CHAIN * cgs.width + MAX_CHAIN * under;
                           cgp.y = cgp.y + MAX_CHAIN * height;
                           chain.setPosition(cgp);
                    }
                    else if(cgp.x + cgs.width < 0) 
                    {
                           // Mirror case for pieces that leave the left edge: the same 75-step
                           // jump in the opposite direction.
                           cgp.x = cgp.x + MAX_CHAIN * cgs.width - MAX_CHAIN * under;
                           cgp.y = cgp.y - MAX_CHAIN * height;
                           chain.setPosition(cgp);
                    }
              }
        }		
	}

	//#########################################################################
	//################ 이동 거리를 MAX_MOVE_LENGTH 이하로 제한해 모든 체인을 움직입니다. ###############
	private void _moveChainList(float moveLength)
	{

		// Clamps only large positive values to 75, then moves every chain through _moveChain with
		// its own speed factor.
		if(moveLength > MAX_MOVE_LENGTH)
		{
			moveLength = MAX_MOVE_LENGTH;
		}
		
		for(int i = 0; i < _chainList.size();i++)
		{
			_moveChain(i, moveLength);
		}		
	}

	//#########################################################################
	//################ 3개의 기어 스프라이트를 만들고 위치를 잡아줍니다.  ###############
	private void _createGear()
	{
		// Three gears at fixed design positions, each converted through DeviceCoordinate and
		// scaled to 1.6.
		CGPoint pos[] = {CGPoint.ccp(32.8f, 140.0f), CGPoint.ccp(60.8f, 172.0f), CGPoint.ccp(27.2f, 179.2f)};		
		String name[] = {"main_gear_1.png", "main_gear_2.png", "main_gear_3.png"};

		for(int i = 0;i < MAX_MAIN_GEAR; i++)
		{
			CCSprite gear = CCSprite.sprite(name[i]);
			addChild(gear);
			_gearList.add(gear);
			
			gear.setPosition(DeviceCoordinate.shared().convertPosition(null, pos[i], gear, 0));
			
			gear.setScale(1.6f);
		}		
	}
	
	//#########################################################################
	//################ 기본 기어 애니메이션을 시작합니다. ###############
	private void _startDefaultGearAnimation()
	{
		// Unschedules first, as the chain animation does, to avoid a double registration.
		_stopDefaultGearAnimation();
		schedule("_runDefaultGearAnimation");		
	}

	//#########################################################################
	//################ 기본 기어 애니메이션을 멈춥니다. ###############
	private void _stopDefaultGearAnimation()
	{
		unschedule("_runDefaultGearAnimation");
	}

	public void _runDefaultGearAnimation(float dt)
	{
		// Turns each gear by 0.1 degrees per call times its speed, without using dt.
		for(int i = 0; i < MAX_MAIN_GEAR;i++)
		{
			_rotateGear(i, 0.1f);
		}
	}

	//#########################################################################
	//################ 기어별 속도를 곱해 기어를 회전시킵니다. ###############
	private void _rotateGear(int gearNum, float rotateAngle)
	{
		
		// For example, a drag of 30 turns gear 1 by 30, gear 2 by -24 and gear 3 by 36 degrees.
		switch(gearNum)
		{
		case MAIN_GEAR_1:
			rotateAngle *= GEAR_SPEED_1;
			break;
			
		case MAIN_GEAR_2:
			rotateAngle *= GEAR_SPEED_2;
			break;
			
		case MAIN_GEAR_3:
			rotateAngle *= GEAR_SPEED_3;
			break;
		}			
		// Adds to the current rotation, so the turn builds up over calls instead of being set
		// absolutely.
		CCSprite gear = _gearList.get(gearNum);
		gear.setRotation(gear.getRotation()+rotateAngle);
	}

	//#########################################################################
	//################ 회전량을 MAX_MOVE_LENGTH 이하로 제한해 모든 기어를 돌립니다. ###############
	private void _rotateGearList(float moveLength)
	{
		// Same upper clamp as _moveChainList, so the chains and gears stay in step during a drag.
		if(moveLength > MAX_MOVE_LENGTH)
		{
			moveLength = MAX_MOVE_LENGTH;
		}
		
		for(int i = 0; i < _gearList.size();i++)
		{
			_rotateGear(i, moveLength);
		}		
	}

	//#########################################################################
	//################ 에피소드 심볼과 좌우 도어를 만들어줍니다.  ###############
	/*
	 	* 도어는 심볼의 자식으로 붙이고, isOnRightDoor에 따라 좌우 도어의 ZOrder를 정한다.
	  	* 열리지 않은 에피소드는 어둡게 칠한다.
	  	* UpDateEpisode가 꺼져 있으면 마지막 에피소드에는 도어를 붙이지 않는다.
	 */
	
	private void _createEpisodeSymbol()
	{
		String[] symbolName;
		
		// The two name sets differ only in slot 6. Slot 2 uses the ep6 images in both sets.
		if(UpDateEpisode) 
		{
			String[] symbolName2 = {"main_ep0_1.png", "main_ep1_1.png", "main_ep6_1.png", 
				"main_ep2_1.png", "main_ep3_1.png", "main_ep4_1.png", "main_ep5_1.png"};
			symbolName = symbolName2;					
		}
		else
		{
			String[] symbolName2 = {"main_ep0_1.png", "main_ep1_1.png", "main_ep6_1.png", 
					"main_ep2_1.png", "main_ep3_1.png", "main_ep4_1.png", "main_ep6.png"};
				symbolName = symbolName2;			
		}


		// Left and right door image names for each slot, in the same slot order as the symbol
		// names.
		String[][] doorName = {{"main_ep0_2.png", "main_ep0_3.png"}, {"main_ep1_2.png", "main_ep1_3.png"}, {"main_ep6_2.png", "main_ep6_3.png"}, 
				{"main_ep2_2.png", "main_ep2_3.png"}, {"main_ep3_2.png", "main_ep3_3.png"},
				{"main_ep4_2.png", "main_ep4_3.png"}, {"main_ep5_2.png", "main_ep5_3.png"}};
		
		// Door offsets inside each symbol, converted through DeviceCoordinate and saved in
		// _symbolDoorPos for _closeEpisodeSymbol.
		CGPoint[][] pos = {{CGPoint.ccp(-3, 9.0f), CGPoint.ccp(45, 9)}, 
				{CGPoint.ccp(0, 8.5f), CGPoint.ccp(39.5f, 10.0f)},
				{CGPoint.ccp(0, 7.0f), CGPoint.ccp(59, 7)},
				{CGPoint.ccp(7, 13.0f), CGPoint.ccp(55.5f, 15)}, 
				{CGPoint.ccp(0, 0), CGPoint.ccp(46, 0)},
				{CGPoint.ccp(10.5f, 9.0f), CGPoint.ccp(47.0f, 9.0f)},
				{CGPoint.ccp(-5.0f, -11.5f), CGPoint.ccp(39.5f, -12.5f)}};
		
		// Only slot 4 is false, so there the left door draws above the right one.
		boolean[] isOnRightDoor = {true,true,true,true,false,true,true};
		
		for(int i = 0;i < 7;i++)
		{
			String fileName = symbolName[i];			
			CCSprite symbol = CCSprite.sprite(fileName);
			addChild(symbol);
			_symbolList.add(symbol);
			// Slots are one window width apart, and the selected slot is centred. For example,
			// with a 480-wide window and slot 2 selected, slot 0 sits at x = 240 - 2*480 = -720.
			symbol.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f +
					(i-_selectedSymbol)*GameInfo.shared().g_WinSize.width, 
					GameInfo.shared().g_WinSize.height/2f));	
			symbol.setScale(1.6f);
			
			if(UpDateEpisode)
			{
				int leftZOrder;
				int rightZOrder;
				// The higher z order draws on top, so the door listed as true here overlaps the
				// other one.
				if(isOnRightDoor[i])
				{
					leftZOrder = 1;
					rightZOrder = 2;
				}
				else
				{
					leftZOrder = 2;
					rightZOrder = 1;
				}
				
				CCSprite doorL = CCSprite.sprite(doorName[i][0]); 
				// The doors are children of the symbol, so they move, scale and fade along with
				// it.
				symbol.addChild(doorL, leftZOrder);
				doorL.setPosition(DeviceCoordinate.shared().convertPosition(symbol, pos[i][0], doorL, 0));
				CCSprite doorR = CCSprite.sprite(doorName[i][1]);	
				symbol.addChild(doorR, rightZOrder);
				doorR.setPosition(DeviceCoordinate.shared().convertPosition(symbol, pos[i][1], doorR, 0));
				
				ArrayList<CCSprite> arrayObject = new ArrayList<CCSprite>();
				arrayObject.add(doorL);
				arrayObject.add(doorR);
				// Appended in slot order. This matches _symbolList only while every earlier slot
				// also got doors.
				_doorList.add(arrayObject);
				
				// Starting in stage mode, the opened symbol and its doors are fully transparent,
				// as if the open animation had already run.
				if(_isStageSelectMode && _selectedSymbol == i)
				{
					symbol.setOpacity(0);
					doorL.setOpacity(0);
					doorR.setOpacity(0);
				}
				
				// Slot 0 is never greyed here. Slots 1-6 are greyed while DataControl reports them
				// not opened.
				if(i != 0 && DataControl.shared().isOpenedEpisode(i) == false)
				{
					// Locked slots are tinted grey at 120 on each channel, together with their
					// doors.
					symbol.setColor(ccColor3B.ccc3(120, 120, 120));
					doorL.setColor(ccColor3B.ccc3(120, 120, 120));
					doorR.setColor(ccColor3B.ccc3(120, 120, 120));
				}
				
				// update symbol position array
				_symbolDoorPos[i][0] = pos[i][0];
				_symbolDoorPos[i][1] = pos[i][1];			
			}
			else
			{
				// With UpDateEpisode false, slot 6 keeps only its symbol. It gets no doors, no
				// _doorList entry and no saved offsets.
				if(i != 6)
				{
					int leftZOrder;
					int rightZOrder;
					if(isOnRightDoor[i])
					{
						leftZOrder = 1;
						rightZOrder = 2;
					}
					else
					{
						leftZOrder = 2;
						rightZOrder = 1;
					}
					
					CCSprite doorL = CCSprite.sprite(doorName[i][0]); 
					symbol.addChild(doorL, leftZOrder);
					doorL.setPosition(DeviceCoordinate.shared().convertPosition(symbol, pos[i][0], doorL, 0));
					CCSprite doorR = CCSprite.sprite(doorName[i][1]);	
					symbol.addChild(doorR, rightZOrder);
					doorR.setPosition(DeviceCoordinate.shared().convertPosition(symbol, pos[i][1], doorR, 0));
					
					ArrayList<CCSprite> arrayObject = new ArrayList<CCSprite>();
					arrayObject.add(doorL);
					arrayObject.add(doorR);
					_doorList.add(arrayObject);
					
					if(_isStageSelectMode && _selectedSymbol == i)
					{
						symbol.setOpacity(0);
						doorL.setOpacity(0);
						doorR.setOpacity(0);
					}
					
					if(i != 0 && DataControl.shared().isOpenedEpisode(i) == false && i < 6)
					{
						symbol.setColor(ccColor3B.ccc3(120, 120, 120));
						doorL.setColor(ccColor3B.ccc3(120, 120, 120));
						doorR.setColor(ccColor3B.ccc3(120, 120, 120));
					}
					
					// update symbol position array
					_symbolDoorPos[i][0] = pos[i][0];
					_symbolDoorPos[i][1] = pos[i][1];					
				}
			}			
		}
		
		// Starts a 0.5 s ease of every symbol to its slot and starts chain tracking, even though
		// the symbols were just placed there.
		_sortEpisodeSymbol();
		symbolName = null;
		doorName = null;
		pos = null;
		isOnRightDoor = null;
	}
	
	/**
	 * Shakes the symbol 2 units left and back in 0.05 s moves, then repeats that three more times.
	 * Both targets are taken from the position at call time.
	 */
	private void _lockEpisodeAction(int episode)
	{
		CCSprite symbol = _symbolList.get(episode);
		CCMoveTo moveLeft = CCMoveTo.action(0.05f, CGPoint.ccp(symbol.getPosition().x - 2.0f, symbol.getPosition().y));
		CCMoveTo moveRight = CCMoveTo.action(0.05f, symbol.getPosition());
		CCRepeat repeat = CCRepeat.action(CCSequence.actions(moveLeft, moveRight), 3);	
		CCSequence allActions = CCSequence.actions(moveLeft, moveRight, repeat);
		symbol.runAction(allActions);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f20");		
	}

	/**
	 * Invoked by name. Re-enables touch and marks the selected slot opened through DataControl.
	 */
	public void _completeDistroyEpisodeLock()
	{
		_isPlayActions = false;
		DataControl.shared().updateOpenEpisode(_selectedSymbol);
	}
	
	/**
	 * Moves every symbol by the same horizontal distance, then tests only the selected one against
	 * a ±150 band around the centre.
	 */
	private void _moveEpisodeSymbol(float moveLength)
	{
		// move length
		for(int i = 0;i < _symbolList.size();i++)
		{
			CCSprite symbol = _symbolList.get(i);
			symbol.setPosition(CGPoint.ccp(symbol.getPositionRef().x + moveLength, symbol.getPositionRef().y));
		}
		
		// check symbol position
		CCSprite select = _symbolList.get(_selectedSymbol);
		// For example, in a 480-wide window the next slot is selected once the current one moves
		// left of x = 90. _selectedSymbol stops at 6, and the press is released so the rest of the
		// drag is ignored.
		if(select.getPositionRef().x < GameInfo.shared().g_WinSize.width/2f - 150.0f)
		{
			if(_selectedSymbol < 6)
			{
				_selectedSymbol++;
			}
			_isPressedEpisodeSymbol = false;
			_sortEpisodeSymbol();
			_runEpisodeTitleAction(_selectedSymbol);
			_checkViewArrow();
			SoundPlayer.sharedSound().playSoundWithFile("snd_f25");
		}
		else if(select.getPositionRef().x > GameInfo.shared().g_WinSize.width/2f + 150.0f)
		{
			// Mirror case: moving right past centre + 150 selects the previous slot, stopping at
			// 0.
			if(_selectedSymbol > 0)
			{
				_selectedSymbol--;
			}
			_isPressedEpisodeSymbol = false;
			_sortEpisodeSymbol();
			_runEpisodeTitleAction(_selectedSymbol);
			_checkViewArrow();
			SoundPlayer.sharedSound().playSoundWithFile("snd_f25");
		}		
	}
	
	/**
	 * Every symbol eases over 0.5 s to width/2 + width*(i - selected), keeping its y. Only the
	 * last one carries the completion callback, which works because all durations are equal.
	 */
	private void _sortEpisodeSymbol()
	{
		for(int i = 0;i < _symbolList.size();i++)
		{
			CCSprite symbol = _symbolList.get(i);
			CGPoint pos = CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f + GameInfo.shared().g_WinSize.width*(i-_selectedSymbol), symbol.getPositionRef().y);
			if(i == _symbolList.size()-1)
			{
				CCEaseIn easeMove = CCEaseIn.action_3(CCMoveTo.action(0.5f, pos), 0.5f);
				CCCallFunc selector = CCCallFunc.action(this, "_completeSortEpisodeSymbol");
				CCSequence seq = CCSequence.actions(easeMove, selector);
				symbol.runAction(seq);
			}
			else
			{
				CCEaseIn easeMove = CCEaseIn.action_3(CCMoveTo.action(0.5f, pos), 0.5f);
				symbol.runAction(easeMove);
			}
		}
		
		// Starts tracking the selected symbol, so the chains and gears follow the snap animation.
		_startCheckSymbolPosition();
	}
	
	/**
	 * Called on touch down. It freezes the symbols where they are and stops the idle chain and
	 * gear motion, so the drag alone drives them.
	 */
	private void _stopEpisodeSymbolAction()
	{
		for(int i = 0;i < _symbolList.size();i++)
		{
			CCSprite symbol = _symbolList.get(i);
			symbol.stopAllActions();
		}
		
		_stopDefaultChainAnimation();
		_stopDefaultGearAnimation();
		_stopCheckSymbolPosition();
	}
	
	/**
	 * Records the selected symbol's current position as the baseline before scheduling the
	 * per-frame check.
	 */
	private void _startCheckSymbolPosition()
	{
		if(!_isCheckSymbol)
		{
			_isCheckSymbol = true;	
			_symbolPosition = _symbolList.get(_selectedSymbol).getPositionRef();
			schedule("_checkSymbolPosition");
		}
	}
	
	private void _stopCheckSymbolPosition()
	{
		if(_isCheckSymbol)
		{
			_isCheckSymbol = false;
			unschedule("_checkSymbolPosition");
		}
	}
	
	/**
	 * Feeds the selected symbol's x change since the last frame into the chains and gears. For
	 * example, a 12-unit step moves chain 1 by 12 and turns gear 2 by -9.6 degrees.
	 */
	public void _checkSymbolPosition(float dt)
	{
		CCSprite symbol = _symbolList.get(_selectedSymbol);
		if(symbol.getPositionRef().x != _symbolPosition.x)
		{
			float movePosition = symbol.getPositionRef().x - _symbolPosition.x;			
			_moveChainList(movePosition);
			_rotateGearList(movePosition);
			_symbolPosition = symbol.getPositionRef();
		}
	}
	
	/**
	 * Runs when the snap animation finishes. It stops tracking and hands the chains and gears back
	 * to their idle animations.
	 */
	public void _completeSortEpisodeSymbol()
	{
		_stopCheckSymbolPosition();
		_startDefaultChainAnimation();
		_startDefaultGearAnimation();
	}
	
	/**
	 * Needs a _doorList entry at symbolType. The doors first ease 10 units outward in 0.5 s, then
	 * slide, fade and scale to 3 over another 0.5 s. Touch stays blocked until
	 * _completeOpenEpisode runs at about 1 s.
	 */
	private void _openEpisodeSymbol(int symbolType)
	{
		_isPlayActions = true;
		CCSprite doorL = _doorList.get(symbolType).get(0);
		CCSprite doorR = _doorList.get(symbolType).get(1);
		CCSprite symbol = _symbolList.get(symbolType);
		
		// symbol door L
		CCEaseIn easeMove = CCEaseIn.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(doorL.getPositionRef().x - MJConvertPoint(10), doorL.getPositionRef().y)), 0.25f);
		// The target is computed from the door's starting position, not from where the 10-unit
		// nudge leaves it, so the door ends SYMBOL_MOVE_LENGTH from where it started.
		CCMoveTo moveSpawn = CCMoveTo.action(0.5f, CGPoint.ccp(doorL.getPositionRef().x - SYMBOL_MOVE_LENGTH, doorL.getPositionRef().y));
		CCFadeOut fadeSpawn = CCFadeOut.action_3(0.5f);
		CCScaleTo scaleSpawn = CCScaleTo.action(0.5f, SYMBOL_OPEN_SCALE);
		CCEaseOut easeMove2 = CCEaseOut.action_3(CCSpawn.actions(moveSpawn, fadeSpawn, scaleSpawn), 0.25f);
		CCSequence seq = CCSequence.actions(easeMove, easeMove2);
		doorL.runAction(seq);
		
		// symbol door R
		easeMove = CCEaseIn.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(doorR.getPositionRef().x + MJConvertPoint(10), doorR.getPositionRef().y)), 0.25f);
		moveSpawn = CCMoveTo.action(0.5f, CGPoint.ccp(doorR.getPositionRef().x + SYMBOL_MOVE_LENGTH, doorR.getPositionRef().y));
		fadeSpawn = CCFadeOut.action_3(0.5f);
		scaleSpawn = CCScaleTo.action(0.5f, SYMBOL_OPEN_SCALE);
		easeMove2 = CCEaseOut.action_3(CCSpawn.actions(moveSpawn, fadeSpawn, scaleSpawn), 0.25f);
		seq = CCSequence.actions(easeMove, easeMove2);
		doorR.runAction(seq);
		
		// symbol 
		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		CCCallFunc selector = CCCallFunc.action(this, "_showStageSelectedMode");
		CCDelayTime delay2 = CCDelayTime.action_3(0.5f);
		fadeSpawn = CCFadeOut.action_3(0.5f);
		scaleSpawn = CCScaleTo.action(0.5f, SYMBOL_OPEN_SCALE);
		CCEaseOut easeMove3 = CCEaseOut.action_3(CCSpawn.actions(fadeSpawn, scaleSpawn), 0.25f);
		CCCallFunc selector2 = CCCallFunc.action(this, "_completeOpenEpisode");
		// After 0.5 s the stage icons are shown while the symbol itself fades and grows for 0.5 s,
		// and only then is touch re-enabled.
		seq = CCSequence.actions(delay2, selector, easeMove3, selector2);
		symbol.runAction(seq);
		
		// The arrows fade out because swiping is not available in stage mode.
		_hideArrowInfo();
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f22");		
	}
	
	/**
	 * Invoked by name at the end of the open sequence.
	 */
	public void _completeOpenEpisode()
	{
		_isPlayActions = false;
	}
	
	/**
	 * Reverses the opening. It hides the stages, puts the doors back in their open state, and
	 * animates doors and symbol back to rest. Touch stays blocked for about 1.2 s, until
	 * _completeCloseEpisode.
	 */
	private void _closeEpisodeSymbol(int symbolType)
	{
		_isPlayActions = true;
		_hideStageSelectedMode();
		
		CCSprite doorL = _doorList.get(symbolType).get(0);
		CCSprite doorR = _doorList.get(symbolType).get(1);
		CCSprite symbol = _symbolList.get(symbolType);
		
		// symbol door L
		CGPoint doorLPos = DeviceCoordinate.shared().convertPosition(symbol, CGPoint.ccp(_symbolDoorPos[symbolType][0].x, _symbolDoorPos[symbolType][0].y), doorL, 0);
		CGPoint doorRPos = DeviceCoordinate.shared().convertPosition(symbol, CGPoint.ccp(_symbolDoorPos[symbolType][1].x, _symbolDoorPos[symbolType][1].y), doorR, 0);
		
		doorL.setOpacity(0);
		doorL.setPosition(CGPoint.ccp(doorLPos.x - SYMBOL_MOVE_LENGTH, doorLPos.y));
		doorL.setScale(SYMBOL_OPEN_SCALE);
		doorR.setOpacity(0);
		doorR.setPosition(CGPoint.ccp(doorRPos.x + SYMBOL_MOVE_LENGTH, doorRPos.y));
		doorR.setScale(SYMBOL_OPEN_SCALE);
		symbol.setOpacity(0);
		symbol.setScale(SYMBOL_OPEN_SCALE);
		
		CCMoveTo moveSpawn = CCMoveTo.action(0.5f, CGPoint.ccp(doorLPos.x - MJConvertPoint(10), doorLPos.y));
		CCFadeIn fadeSpawn = CCFadeIn.action_3(0.5f);
		// The doors scale to 1 while the symbol goes back to 1.6. The doors are the symbol's
		// children and so inherit its scale.
		CCScaleTo scaleSpawn = CCScaleTo.action(0.5f, 1f);		
		CCEaseIn easeMove = CCEaseIn.action_3(CCSpawn.actions(moveSpawn, fadeSpawn, scaleSpawn), 0.25f);
		CCEaseOut easeMove2 = CCEaseOut.action_3(CCMoveTo.action(0.5f, doorLPos), 0.25f);
		moveSpawn = CCMoveTo.action(0.05f, CGPoint.ccp(doorLPos.x - 1.0f, doorLPos.y));
		CCMoveTo moveSpawn2 = CCMoveTo.action(0.05f, CGPoint.ccp(doorLPos.x, doorLPos.y));
		// Two shakes of 1 unit in 0.05 s moves, about 0.2 s, after the 0.5 s move in and the 0.5 s
		// settle.
		CCRepeat repeat = CCRepeat.action(CCSequence.actions(moveSpawn, moveSpawn2), 2);
		CCSequence seq = CCSequence.actions(easeMove, easeMove2, repeat);
		doorL.runAction(seq);
		
		// symbol door R
		moveSpawn = CCMoveTo.action(0.5f, CGPoint.ccp(doorRPos.x + MJConvertPoint(10), doorRPos.y));
		fadeSpawn = CCFadeIn.action_3(0.5f);
		scaleSpawn = CCScaleTo.action(0.5f, 1f);		
		easeMove = CCEaseIn.action_3(CCSpawn.actions(moveSpawn, fadeSpawn, scaleSpawn), 0.25f);
		easeMove2 = CCEaseOut.action_3(CCMoveTo.action(0.5f, doorRPos), 0.25f);
		moveSpawn = CCMoveTo.action(0.05f, CGPoint.ccp(doorRPos.x - 1.0f, doorRPos.y));
		moveSpawn2 = CCMoveTo.action(0.05f, CGPoint.ccp(doorRPos.x, doorRPos.y));
		repeat = CCRepeat.action(CCSequence.actions(moveSpawn, moveSpawn2), 2);
		seq = CCSequence.actions(easeMove, easeMove2, repeat);
		doorR.runAction(seq);
		
		// symbol 
		fadeSpawn = CCFadeIn.action_3(0.5f);
		scaleSpawn = CCScaleTo.action(0.5f, 1.6f);		
		easeMove = CCEaseIn.action_3(CCSpawn.actions(fadeSpawn, scaleSpawn), 0.25f);
		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		moveSpawn = CCMoveTo.action(0.05f, CGPoint.ccp(symbol.getPositionRef().x - 1.0f, symbol.getPositionRef().y));
		moveSpawn2 = CCMoveTo.action(0.05f, CGPoint.ccp(symbol.getPositionRef().x, symbol.getPositionRef().y));
		repeat = CCRepeat.action(CCSequence.actions(moveSpawn, moveSpawn2), 2);
		CCCallFunc selector = CCCallFunc.action(this, "_completeCloseEpisode");
		// The symbol fades in and scales for 0.5 s, waits 0.5 s, shakes for 0.2 s, and then
		// re-enables touch through the callback.
		seq = CCSequence.actions(easeMove, delay, repeat, selector);
		symbol.runAction(seq);
		
		// _hideStageSelectedMode has already cleared _isStageSelectMode, so the arrows restart for
		// the current slot.
		_checkViewArrow();
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f23");		
		
	}
	
	/**
	 * Invoked by name. Shows the episode notification again and re-enables touch.
	 */
	public void _completeCloseEpisode()
	{
		_notificationLabel.setVisible(true);
		_isPlayActions = false;
	}
	
	/**
	 * Builds all five icons, each with a lock overlay, a rank background and a gold-key marker,
	 * plus the shared press overlays and the movie panel.
	 */
	private void _createStageIcon()
	{
		String[] act = {"main_room1.png", "main_room2.png", "main_room3.png", "main_room4.png", "main_room5.png"};
		for(int i = 0;i < MAX_STAGE;i++)
		{
			CCSprite stage = CCSprite.sprite(act[i]);
			addChild(stage);
			_stageList.add(stage);
			stage.setScale(1.6f);
			if(_isStageSelectMode && i < _episodeMaxStage[_selectedSymbol])
			{
				// Places the icons in a centred row: x = width/2 - (iconWidth*1.6 +
				// MJConvertPoint(4)) * (max/2 - i), using integer max/2. With max 5, icon 2 is
				// centred and icons 0 and 4 sit two steps to either side; with max 1, icon 0 is
				// centred.
				stage.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f - (stage.getContentSizeRef().width * 1.6f + MJConvertPoint(4)) * ((_episodeMaxStage[GameInfo.shared().changeEpisode(_selectedSymbol)]/2)-i), 
						GameInfo.shared().g_WinSize.height/2f + 30.0f));
			} 
			else
			{
				// Icons that are not shown wait at the centre with scale 0, where
				// _showStageSelectedMode starts them from.
				stage.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f, GameInfo.shared().g_WinSize.height/2f));
				stage.setScale(0.0f);
			}
			
			CCSprite stageN = CCSprite.sprite("main_room_n.png");
			addChild(stageN);
			_stageLockList.add(stageN);
			// The lock overlay copies the icon's position and scale and stays hidden until
			// _updateStageLockInfo decides.
			stageN.setPosition(stage.getPositionRef());
			stageN.setScale(stage.getScale());
			stageN.setVisible(false);
			
			CCSprite rankBg = CCSprite.sprite("main_rank_bg.png");
			// The rank background and gold-key sprites are children of the icon, so they follow
			// its scale animations.
			stage.addChild(rankBg);
			_stageRankBgList.add(rankBg);
			rankBg.setPosition(DeviceCoordinate.shared().convertPosition(stage, CGPoint.ccp(6, 41), rankBg, 0));
			
			CCSprite goldBg = CCSprite.sprite("main_get_goldkey_bg.png");
			stage.addChild(goldBg);
			_getGoldKeyBgList.add(goldBg);
			goldBg.setPosition(DeviceCoordinate.shared().convertPosition(stage, CGPoint.ccp(10, -19.5f), goldBg, 0));
			
			CCSprite gold = CCSprite.sprite("main_get_goldkey.png");
			stage.addChild(gold);
			_getGoldKeyList.add(gold);
			gold.setPosition(goldBg.getPositionRef());
			// The gold key starts hidden and is shown per stage from DataControl.
			gold.setVisible(false);
		}
		
		_stageP = CCSprite.sprite("main_room_p.png");
		addChild(_stageP);
		_stageP.setVisible(false);
		_stageP.setScale(1.6f);
		
		_stageR = CCSprite.sprite("main_room_r.png");
		addChild(_stageR);
		_stageR.setVisible(false);
		_stageR.setScale(1.6f);
		
		_movieBg = CCSprite.sprite("main_movie_bg.png");
		addChild(_movieBg);
		_movieBg.setScale(1.6f);
		
		if(!_isStageSelectMode)
		{
			// In episode mode the movie panel waits at the centre at scale 0 until an episode
			// opens.
			_movieBg.setScale(0.0f);
			_movieBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f, GameInfo.shared().g_WinSize.height/2f));
		}
		else
		{
			_movieBg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(240, 191), _movieBg, 0));
		}

		_introP = CCSprite.sprite("main_movie_p.png");
		_movieBg.addChild(_introP);
		// Its position is computed only after the _introP field has been assigned, since
		// MOVIE_INTRO_POS reads it.
		_introP.setPosition(MOVIE_INTRO_POS());
		_introP.setVisible(false);
		
		_introN = CCSprite.sprite("main_movie_n.png");
		_movieBg.addChild(_introN);
		_introN.setPosition(_introP.getPositionRef());
		_introN.setVisible(false);
		
		_endingP = CCSprite.sprite("main_movie_p.png");
		_movieBg.addChild(_endingP);
		_endingP.setPosition(MOVIE_ENDING_POS());
		_endingP.setVisible(false);
		
		_endingN = CCSprite.sprite("main_movie_n.png");
		_movieBg.addChild(_endingN);
		_endingN.setPosition(_endingP.getPositionRef());
		_endingN.setVisible(false);
		
		_movieR = CCSprite.sprite("main_movie_r.png");
		_movieBg.addChild(_movieR);
		// A single locked-button overlay that ccTouchesBegan moves to whichever movie button was
		// pressed.
		_movieR.setVisible(false);
		
		// When starting directly in stage mode, the locks, movie buttons and gold keys are set
		// right away instead of in _showStageSelectedMode.
		if(_isStageSelectMode)
		{
			_updateStageLockInfo();
			_updateEventSceneLockInfo();
			
			// check gold key
			for(int i = 0;i < _episodeMaxStage[GameInfo.shared().changeEpisode(_selectedSymbol)];i++)
			{				
				if(DataControl.shared().isGetGoldKey1(GameInfo.shared().changeEpisode(_selectedSymbol), i+1) == false)
				{
					_getGoldKeyList.get(i).setVisible(false);
				}
				else
				{
					_getGoldKeyList.get(i).setVisible(true);
				}
			}			
		}		
	}
	
	/**
	 * For each shown stage, the lock overlay is visible when DataControl reports stage i+1 not
	 * opened, and the rank sprite is refreshed.
	 */
	private void _updateStageLockInfo()
	{
		// update stage lock/unlock info
		for(int i = 0;i < _episodeMaxStage[_selectedSymbol];i++)
		{
			if(DataControl.shared().isOpenedStage(GameInfo.shared().changeEpisode(_selectedSymbol), i+1) == false)
			{
				_stageLockList.get(i).setVisible(true);
			}
			else
			{
				_stageLockList.get(i).setVisible(false);
			}
			
			_setStageRank(_stageRankBgList.get(i), GameInfo.shared().changeEpisode(_selectedSymbol), i+1);
		}		
	}
	
	/**
	 * The intro and ending lock overlays appear only for slots other than 0 whose movie is not
	 * opened. Slot 0 hides the whole movie panel.
	 */
	private void _updateEventSceneLockInfo()
	{
		// update event scene lock/unlock info
		if(DataControl.shared().isOpenedIntro(GameInfo.shared().changeEpisode(_selectedSymbol)) == false && _selectedSymbol != 0)
		{
			_introN.setVisible(true);
		}
		else
		{
			_introN.setVisible(false);
		}
		
		if(DataControl.shared().isOpenedEnding(GameInfo.shared().changeEpisode(_selectedSymbol)) == false && _selectedSymbol != 0)
		{
			_endingN.setVisible(true);
		}
		else
		{
			_endingN.setVisible(false);
		}
		
		if(_selectedSymbol == 0)
		{
			_movieBg.setVisible(false);
		}
		else
		{
			_movieBg.setVisible(true);
		}	
	}
	
	/**
	 * Invoked by name halfway through the open sequence. It refreshes the lock state, then
	 * animates each icon to its row slot.
	 */
	public void _showStageSelectedMode()
	{
		_updateStageLockInfo();
		_updateEventSceneLockInfo();
		
		_notificationLabel.setVisible(false);
		
		for(int i = 0;i < _episodeMaxStage[GameInfo.shared().changeEpisode(_selectedSymbol)];i++)
		{
			CCSprite stage = _stageList.get(i);
			CCEaseOut moveScale = CCEaseOut.action_3(CCScaleTo.action(0.5f, 1.1f), 0.25f);
			// Grows toward 1.1 over 0.5 s while moving to the row position, then settles at 1.6
			// over 0.1 s. The row formula is the same as in _createStageIcon.
			CCEaseOut move = CCEaseOut.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f - (stage.getContentSizeRef().width * 1.6f + MJConvertPoint(4)) * ((_episodeMaxStage[GameInfo.shared().changeEpisode(_selectedSymbol)]/2)-i), GameInfo.shared().g_WinSize.height/2f + 30.0f)), 0.25f);
			CCSpawn spawn = CCSpawn.actions(moveScale, move);
			CCScaleTo scale = CCScaleTo.action(0.1f, 1.6f);		
			CCSequence seq = CCSequence.actions(spawn, scale);
			stage.runAction(seq);	
			
			CCSprite stageN = _stageLockList.get(i);
			// Each node runs its own copy, since one action object is run on a single node.
			stageN.runAction(seq.copy());
			
			_stageP.runAction(seq.copy());
			_stageR.runAction(seq.copy());
			
			// set gold key
			if(DataControl.shared().isGetGoldKey1(GameInfo.shared().changeEpisode(_selectedSymbol), i+1) == false)
			{
				_getGoldKeyList.get(i).setVisible(false);
			}
			else
			{
				_getGoldKeyList.get(i).setVisible(true);
			}		
		}
		
		CCEaseOut moveScale = CCEaseOut.action_3(CCScaleTo.action(0.5f, 1.1f), 0.5f);
		CCEaseOut move = CCEaseOut.action_3(CCMoveTo.action(0.5f, DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(240, 191), _movieBg, 0)), 0.25f);
		CCSpawn spawn = CCSpawn.actions(moveScale, move);
		CCScaleTo scale = CCScaleTo.action(0.1f, 1.6f);			
		CCSequence seq = CCSequence.actions(spawn, scale);
		_movieBg.runAction(seq);
		
		// Set while the animations are still running. _isPlayActions holds off touches until the
		// open sequence finishes.
		_isStageSelectMode = true;
		
	}
	
	/**
	 * Restores the default notification text, then shrinks every shown icon, the overlays and the
	 * movie panel back to the centre at scale 0 over 0.5 s.
	 */
	private void _hideStageSelectedMode()
	{
		_setDefaultNotification(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/SELECT_EPISODE"));
		
		for(int i = 0;i < _episodeMaxStage[GameInfo.shared().changeEpisode(_selectedSymbol)];i++)
		{
			CCSprite stage = _stageList.get(i);
			CCEaseIn moveScale = CCEaseIn.action_3(CCScaleTo.action(0.5f, 0.0f), 0.25f);
			CCEaseIn move = CCEaseIn.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f, GameInfo.shared().g_WinSize.height/2f)), 0.25f);
			CCSpawn seq = CCSpawn.actions(moveScale, move);	
			stage.runAction(seq);
			
			CCSprite stageN = _stageLockList.get(i);
			stageN.runAction(seq.copy());
			
			_stageP.runAction(seq.copy());
			_stageR.runAction(seq.copy());
		}
		
		CCEaseIn moveScale = CCEaseIn.action_3(CCScaleTo.action(0.5f, 0.0f), 0.25f);
		CCEaseIn move = CCEaseIn.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f, GameInfo.shared().g_WinSize.height/2f)), 0.25f);
		CCSpawn seq = CCSpawn.actions(moveScale, move);	
		_movieBg.runAction(seq);
		
		_isStageSelectMode = false;
		
	}
	
	/**
	 * Removes any rank sprite previously attached for this stage number, then adds one built from
	 * DataControl's rank string. A null rank leaves the background empty.
	 */
	private void _setStageRank(CCSprite bg, int episode, int stage)
	{
		if(_stageRankList.get(stage) != null)
		{
			bg.removeChild(_stageRankList.get(stage), true);
			_stageRankList.remove(stage);
		}
		
		String rank = DataControl.shared().getStageRank(episode, stage);	
		if(rank != null)
		{
			// The rank string returned by DataControl is inserted directly into the image file
			// name.
			String fileName = "main_rank_"+rank+".png";

			CCSprite sprite = CCSprite.sprite(fileName);
			bg.addChild(sprite);
			_stageRankList.put(stage,  sprite);
			sprite.setPosition(DeviceCoordinate.shared().convertPosition(bg, CGPoint.ccp(0, 0), sprite, 0));
		}
	}
	
	/**
	 * All seven titles share one spot and start fully transparent. The selected one is then
	 * brought in.
	 */
	private void _createEpisodeTitle()
	{
		String[] name;
		if(UpDateEpisode)
		{
			String[] name2 = {"main_tutorial.png", "main_ep1_title.png", "main_ep6_title.png", 
					"main_ep2_title.png", "main_ep3_title.png", "main_ep4_title.png", "main_ep5_title.png"};
			name = name2;		
		}
		else
		{
			String[] name2 = {"main_tutorial.png", "main_ep1_title.png", "main_ep6_title.png", 
					"main_ep2_title.png", "main_ep3_title.png", "main_ep4_title.png", "main_ep5_title-1.png"};
			name = name2;		
		}

		
		for(int i = 0; i < 7;i++)
		{			
			CCSprite title = CCSprite.sprite(name[i]);
			addChild(title);
			_titleList.add(title);
			
			title.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(20, 3.5f), title, 0));
			title.setOpacity(0);
			title.setScale(1.6f);
		}
		
		// Resetting to -1 makes the next call skip the fade-out and always show the requested
		// title.
		_nowTitleType = -1;
		_runEpisodeTitleAction(_selectedSymbol);
		name = null;	
	}
	
	/**
	 * Does nothing when the requested title is already shown. Otherwise the current title slides
	 * to (-35, 15) while fading out, and the new one starts at (75, 15) and eases to (45, 15)
	 * while fading in, both over 0.5 s.
	 */
	private void _runEpisodeTitleAction(int titleType)
	{
		if(titleType != _nowTitleType)
		{
			// processing -> hide now title
			if(_nowTitleType != -1)
			{
				CCSprite nowTitle = _titleList.get(_nowTitleType);
				CCEaseIn moveLeft = CCEaseIn.action_3(CCMoveTo.action(0.5f, DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(-35, 15), nowTitle, 0)), 0.25f);
				CCEaseIn fadeOut = CCEaseIn.action_3(CCFadeTo.action(0.5f, 0), 0.25f);
				CCSpawn action = CCSpawn.actions(moveLeft, fadeOut);
				nowTitle.runAction(action);
			}
			
			// processing -> show select title
			CCSprite selTitle = _titleList.get(titleType);
			selTitle.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(75, 15), selTitle, 0));
			selTitle.setOpacity(0);
			CCEaseIn moveLeft = CCEaseIn.action_3(CCMoveTo.action(0.5f, DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(45, 15), selTitle, 0)), 0.25f);
			CCEaseIn fadeOut = CCEaseIn.action_3(CCFadeTo.action(0.5f, 255), 0.25f);
			CCSpawn action = CCSpawn.actions(moveLeft, fadeOut);
			selTitle.runAction(action);
			
			_nowTitleType = titleType;
		}		
	}
	
	/**
	 * Checked in order: slot 6 with UpDateEpisode false is refused with the WILL_UPDATE text. A
	 * slot mapped to episode 0 opens slot 0's doors without a lock check. Other slots open if
	 * DataControl reports them opened, and otherwise shake and show CLEAR_EPISODE.
	 */
	private void _selectEpisode(int episode)
	{
		if(UpDateEpisode == false && episode == 6)
		{
			_lockEpisodeAction(episode);
			_updateNotification(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/WILL_UPDATE"));
			SoundPlayer.sharedSound().playSoundWithFile("snd_f20");
		}
		else if(GameInfo.shared().changeEpisode(episode) == 0)
		{
			_openEpisodeSymbol(0);
		}
		else if(DataControl.shared().isOpenedEpisode(episode))
		{		
			_openEpisodeSymbol(episode);
		}
		else
		{
			_lockEpisodeAction(episode);
			_updateNotification(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/CLEAR_EPISODE"));
		}
	}
	
	/**
	 * The argument is ignored. The check reads _selectedStage, so callers must set that field
	 * first, as ccTouchesEnded does.
	 */
	private void _selectStage(int stage)
	{
		if(DataControl.shared().isOpenedStage(GameInfo.shared().changeEpisode(_selectedSymbol), _selectedStage))
		{
			_checkIntro();
			SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
		}
		else
		{
			SoundPlayer.sharedSound().playSoundWithFile("snd_f20");
		}		
	}
		
	/**
	 * A symbol within ±MJConvertPoint(10) of the horizontal centre counts as centred. As a side
	 * effect it is snapped exactly to the window centre on both axes.
	 */
	private boolean _isSymbolCenterPosition(int symbolNumber)
	{
		CCSprite symbol = _symbolList.get(symbolNumber);
		if(symbol.getPositionRef().x >= GameInfo.shared().g_WinSize.width/2f - MJConvertPoint(10)
			&& symbol.getPositionRef().x <= GameInfo.shared().g_WinSize.width/2f + MJConvertPoint(10))
		{
			symbol.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f, GameInfo.shared().g_WinSize.height/2f));
			return true;
		}
		else
		{
			return false;
		}
		
	}
		
	public void registerWithTouchDispatcher() 
	{
		// Registers this layer with the shared dispatcher at priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	public boolean ccTouchesBegan(MotionEvent touch) 
	{
		// Returns false while an animation runs, so that touch is not handled by this layer.
		if(_isPlayActions)
		{
			return false;
		}
		
		CGPoint location = CGPoint.ccp(touch.getX(), touch.getY());
		// The raw view coordinates are converted to GL coordinates before they are stored.
		location = CCDirector.sharedDirector().convertToGL(location);
		_touchPressedPoint = location;		
		
		if(_isStageSelectMode)
		{
			for(int i = 0;i < MAX_STAGE;i++)
			{
				if(_stageList.size() < i)
				{
					break;
				}
				
				CCSprite stage = _stageList.get(i);
		    	// Only shows press feedback. The actual selection happens on release in
		    	// ccTouchesEnded.
		    	if(stage.isPressed( touch )==true)
				{
		    		if(DataControl.shared().isOpenedStage(GameInfo.shared().changeEpisode(_selectedSymbol), i+1))
		    		{
		    			_stageP.setVisible(true);
		    			_stageP.setPosition(stage.getPositionRef());
		    		}
		    		else
		    		{
		    			_stageR.setVisible(true);
		    			_stageR.setPosition(stage.getPositionRef());
		    		}
				}
			}
			
			// The hit test uses _introP even while it is hidden. Whether intro or ending gets the
			// pressed overlay or _movieR depends on DataControl's opened state.
			if(_introP.isPressed1( touch )==true && _selectedSymbol != 0)
			{
				if(DataControl.shared().isOpenedIntro(GameInfo.shared().changeEpisode(_selectedSymbol)))
				{
					_introP.setVisible(true);
				}
				else
				{
					_movieR.setVisible(true);
					_movieR.setPosition(MOVIE_INTRO_POS());
				}				
			}
			else if(_endingP.isPressed1( touch )==true && _selectedSymbol != 0)
			{
				if(DataControl.shared().isOpenedEnding(GameInfo.shared().changeEpisode(_selectedSymbol)))
				{
					_endingP.setVisible(true);
				}
				else
				{
					_movieR.setVisible(true);
					_movieR.setPosition(MOVIE_ENDING_POS());
				}				
			}
			
			if(_backBtn.isPressed(touch))
			{
				_backBtn.runSpriteHandleActions(_backBtnP);
			}
			
			return true;
		}
		else
		{
			if(_backBtn.isPressed(touch))
			{
				_backBtn.runSpriteHandleActions(_backBtnP);
			}
			else
			{
				// A touch anywhere except the back button stops the symbol slide and the idle
				// animations and arms dragging.
				_stopEpisodeSymbolAction();
				_isPressedEpisodeSymbol = true;
			}
			
			return true;
		}		
	}
	
	public boolean ccTouchesEnded(MotionEvent touch) 
	{
		if(_isStageSelectMode)
		{
			for(int i = 0;i < MAX_STAGE;i++)
			{
				CCSprite stage = _stageList.get(i);
				// Returns right after selecting, because _selectStage may already have called
				// _Clear and nulled the overlay fields used below.
				if(stage.isReleased(touch)==true)
				{
					_selectedStage = i+1;
					_selectStage(_selectedStage);
					return true;
				}
			}
			
			if(_introP.isReleased1( touch )==true && _selectedSymbol != 0)
			{
				if(DataControl.shared().isOpenedIntro(GameInfo.shared().changeEpisode(_selectedSymbol)))
				{
					// isPlayGame false with stage 0 plays the intro alone and does not continue
					// into a game.
					_playEventScene(false, 0, GameInfo.shared().changeEpisode(_selectedSymbol), 0);			
					SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
					return true;
				}
				else
				{
					SoundPlayer.sharedSound().playSoundWithFile("snd_f20");
				}
			}
			else if(_endingP.isReleased1( touch )==true && _selectedSymbol != 0)
			{
				if(DataControl.shared().isOpenedEnding(GameInfo.shared().changeEpisode(_selectedSymbol)))
				{
					// Type 1 plays the ending, again without starting a game.
					_playEventScene(false, 1, GameInfo.shared().changeEpisode(_selectedSymbol), 0);
					SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
					return true;
				}
				else
				{
					SoundPlayer.sharedSound().playSoundWithFile("snd_f20");
				}
			}
			
			// Back in stage mode closes the episode and returns to swiping, rather than leaving
			// the screen.
			if(_backBtn.isReleased(touch))
			{
				_closeEpisodeSymbol(_selectedSymbol);
			}
			
			// Every press overlay is hidden on release, whichever one was shown.
			_stageP.setVisible(false);
			_stageR.setVisible(false);
			_introP.setVisible(false);
			_endingP.setVisible(false);
			_movieR.setVisible(false);
			
			return true;
		}
		else
		{
			if(_backBtn.isReleased(touch))
			{
				// Back in episode mode leaves for the title screen.
				_replaceTitle();
			}			
			else
			{
				// A release counts as a tap only if the press armed dragging, no drag moved the
				// symbols, and the selected symbol sits within the centre band. Any other release
				// snaps the symbols back.
				if(_isPressedEpisodeSymbol && !_isDragedEpisodeSymbol && _isSymbolCenterPosition(_selectedSymbol))
				{
					_selectEpisode(_selectedSymbol);
				}
				else
				{
					_sortEpisodeSymbol();
				}					
				
				// Resets the drag state, so the next touch starts fresh.
				_isPressedEpisodeSymbol = false;
				_isDragedEpisodeSymbol = false;
				_dragMoveLength = 0;
			}
			
			return true;
		}		
	}
	
	public boolean ccTouchesCancelled(MotionEvent event) 
	{
		// No touch state is reset here, so the next ccTouchesBegan overwrites it.
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent touch) 
	{
		CGPoint location = CGPoint.ccp(touch.getX(), touch.getY());
		location = CCDirector.sharedDirector().convertToGL(location);
		
		// Covers a move that arrives without a recorded press by using the current point as the
		// reference.
		if(_touchPressedPoint == null)
		{
			_touchPressedPoint = location;
		}
		
		// Only horizontal movement counts, measured from the last move that counted rather than
		// the first touch.
		_touchMovingPoint = CGPoint.ccp(location.x - _touchPressedPoint.x, 0);
    	
		// Movements of 20 units or less are ignored, so a shaky tap stays a tap. The reference
		// point advances only once a movement counted.
		if((_touchMovingPoint.x > 20 || _touchMovingPoint.x < -20) && _isPressedEpisodeSymbol)
    	{
			// Replaces any temporary message, such as CLEAR_EPISODE, with the select-episode text
			// once a drag starts.
			_updateNotification(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/SELECT_EPISODE"));
			// While dragging, the symbols, chains and gears are driven directly, because
			// _checkSymbolPosition was stopped on touch down. For example, a 35-unit drag moves
			// the chains 35 times their speed, below the 75 clamp.
			_moveEpisodeSymbol(_touchMovingPoint.x);
			_moveChainList(_touchMovingPoint.x);
			_rotateGearList(_touchMovingPoint.x);
			_isDragedEpisodeSymbol = true;				
			_touchPressedPoint = location;
    	}
		
		return true;
	}

	/**
	 * Polled every frame after loading. The flag is cleared before the dialog opens, so one
	 * request shows one dialog.
	 */
	public void gameExit(float dt)
	{

		// 게임종료 버튼이 눌렸다면...
		if(GameInfo.shared().bExitGame == true)
		{
			GameInfo.shared().bExitGame = false;
			
			// The confirm callback is GameOver on this layer.
			MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), 
					"/GAME_EXIT"), this, "GameOver");				
		}
	}
	
	/**
	 * Stops the exit polling, unloads music, sounds and cached textures, then ends the process.
	 */
	public void GameOver()
	{
		unschedule("gameExit");
		// 스케줄을 끊어 주고... 사운드 해제.
		AudioPlayer.sharedAudio().unLoadAll();
		SoundPlayer.sharedSound().unLoadAll();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Removes the touch delegate first so no touch arrives during teardown. Afterwards the sprite
	 * fields are null and the lists are empty, so no other method of this layer should run.
	 */
	private void _Clear()
	{	
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		unschedule("_runDefaultChainAnimation");
		unschedule("_runDefaultGearAnimation");
		unschedule("_checkChainPosition");
		unschedule("gameExit");		
		// Detaches every child first, then cleans each tracked sprite and empties its list below.
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		// Each field is cleaned and nulled only if set, so a partly built screen can also be
		// cleared.
		if(_notificationLabel != null)
		{
			_notificationLabel._Clear();
			_notificationLabel = null;
		}
		
		if(_stageP != null)
		{
			_stageP.removeAllChildren(true);
			_stageP.cleanup();
			_stageP = null;
		}
		if(_stageR != null)
		{
			_stageR.removeAllChildren(true);
			_stageR.cleanup();
			_stageR = null;
		}
		if(_backBtn != null)
		{
			_backBtn.removeAllChildren(true);
			_backBtn.cleanup();
			_backBtn = null;
		}
		if(_backBtnP != null)
		{
			_backBtnP.removeAllChildren(true);
			_backBtnP.cleanup();
			_backBtnP = null;
		}
		if(_movieBg != null)
		{
			_movieBg.removeAllChildren(true);
			_movieBg.cleanup();
			_movieBg = null;
		}
		if(_introP != null)
		{
			_introP.removeAllChildren(true);
			_introP.cleanup();
			_introP = null;
		}
		if(_introN != null)
		{
			_introN.removeAllChildren(true);
			_introN.cleanup();
			_introN = null;
		}
		if(_endingP != null)
		{
			_endingP.removeAllChildren(true);
			_endingP.cleanup();
			_endingP = null;
		}
		if(_endingN != null)
		{
			_endingN.removeAllChildren(true);
			_endingN.cleanup();
			_endingN = null;
		}
		if(_movieR != null)
		{
			_movieR.removeAllChildren(true);
			_movieR.cleanup();
			_movieR = null;
		}
		
		// Chains, locks and doors are lists of lists, so both levels are emptied.
		for(int i = 0;i < _chainList.size();i++)
		{
			for(int j = 0; j < _chainList.get(i).size();j++)
			{
				_chainList.get(i).get(j).removeAllChildren(true);
				_chainList.get(i).get(j).cleanup();
			}
			
			_chainList.get(i).clear();
		}
		_chainList.clear();
		
		for(int i = 0;i < _lockList.size();i++)
		{
			for(int j = 0; j < _lockList.get(i).size();j++)
			{
				_lockList.get(i).get(j).removeAllChildren(true);
				_lockList.get(i).get(j).cleanup();
			}
			
			_lockList.get(i).clear();
		}
		_lockList.clear();
		
		for(int i = 0;i < _gearList.size();i++)
		{
			_gearList.get(i).removeAllChildren(true);
			_gearList.get(i).cleanup();
		}
		_gearList.clear();
		
		for(int i = 0;i < _titleList.size();i++)
		{
			_titleList.get(i).removeAllChildren(true);
			_titleList.get(i).cleanup();
		}
		_titleList.clear();
		
		for(int i = 0;i < _symbolList.size();i++)
		{
			_symbolList.get(i).removeAllChildren(true);
			_symbolList.get(i).cleanup();
		}
		_symbolList.clear();
		
		for(int i = 0;i < _doorList.size();i++)
		{
			for(int j = 0; j < _doorList.get(i).size();j++)
			{
				_doorList.get(i).get(j).removeAllChildren(true);
				_doorList.get(i).get(j).cleanup();
			}
			
			_doorList.get(i).clear();
		}
		_doorList.clear();
		
		for(int i = 0;i < _stageList.size();i++)
		{
			_stageList.get(i).removeAllChildren(true);
			_stageList.get(i).cleanup();
		}
		_stageList.clear();
		
		for(int i = 0;i < _stageLockList.size();i++)
		{
			_stageLockList.get(i).removeAllChildren(true);
			_stageLockList.get(i).cleanup();
		}
		_stageLockList.clear();

		// This map is keyed by stage number, and each rank sprite found is cleaned before the map
		// is cleared.
		for(int i = 0;i < _stageRankList.size();i++)
		{
			if(_stageRankList.get(i) != null)
			{
				_stageRankList.get(i).removeAllChildren(true);
				_stageRankList.get(i).cleanup();
			}
		}
		_stageRankList.clear();
		
		for(int i = 0;i < _stageRankBgList.size();i++)
		{
			_stageRankBgList.get(i).removeAllChildren(true);
			_stageRankBgList.get(i).cleanup();
		}
		_stageRankBgList.clear();
		
		
		for(int i = 0;i < _getGoldKeyBgList.size();i++)
		{
			_getGoldKeyBgList.get(i).removeAllChildren(true);
			_getGoldKeyBgList.get(i).cleanup();
		}
		_getGoldKeyBgList.clear();
		
		for(int i = 0;i < _getGoldKeyList.size();i++)
		{
			_getGoldKeyList.get(i).removeAllChildren(true);
			_getGoldKeyList.get(i).cleanup();
		}
		_getGoldKeyList.clear();
		
		for(int i = 0;i < _arrowLeft.size();i++)
		{
			_arrowLeft.get(i).removeAllChildren(true);
			_arrowLeft.get(i).cleanup();
		}
		_arrowLeft.clear();
		
		for(int i = 0;i < _arrowRight.size();i++)
		{
			_arrowRight.get(i).removeAllChildren(true);
			_arrowRight.get(i).cleanup();
		}
		_arrowRight.clear();
	}
}
