/*
 * Builds a scrollable list of thirty achievement rows, plus a header with the count and points, a
 * scroll indicator and a back button. Each row shows a name, a description, a third text column
 * and either a trophy or a placeholder icon. Building is spread over scheduled frames by
 * _loadStageTrophyResource, and touch is enabled only when loading completes. Dragging moves every
 * row through _moveInfoPosition, which lays rows out relative to the last one (index 29). On
 * release, _moveRoomSliding carries the motion on while slowing it, then hands off to
 * _moveRoomInitPosition, which eases the rows back inside the allowed range. The back button tears
 * everything down with _Clear and switches to the title scene.
 */
package com.branofen.Trophy;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.OtherAction.LoadingLayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TrophyLayer extends CCLayer
{
	
	//배경 이미지들
	public static final int TrophyLayer 					= 1;
	/**
	 * Z-orders for addChild: rows (1) draw under the top bar (2), which draws under the
	 * background, indicator and count label (3), with the back button (4) on top.
	 */
	public static final int TrophyBarLayer 					= 2;
	public static final int TrophyBgLayer					= 3;
	public static final int BackButton						= 4;
	
	public static final int zOrder_Loading 					= 5;


	/**
	 * _menuLoadingStep starts at 0 (MENU_LOADING_BG) and is advanced by the loader; TrophyCnt
	 * holds the achievement count read when the header is built.
	 */
	int _menuLoadingStep, TrophyCnt;
	public static final int MENU_LOADING_BG 				= 0;
	public static final int MENU_LOADING_CHAIN 				= 1;
	public static final int MENU_LOADING_GEAR 				= 2;
	public static final int MENU_LOADING_STAGE 				= 3;
	public static final int MENU_LOADING_EPISODE 			= 4;
	public static final int MENU_LOADING_COMPLETE 			= 5;

	
	//화면 슬라이딩
	private static final float SLIDING_SPEED 				= 0.01f;
	private static final float SLOWDOWN_VALUE 				= 1.2f;
	private static final float SLIDING_MIN_LENGTH 			= 0.1f;
	private static final float ROOM_OVER_SLIDING 			= 100f;
	
	private static final int SLIDING_TOUCH_DELAY 			= 8;

	/**
	 * Lowest resting y for the last row; _moveInfoPosition allows dragging a further 100 below it
	 * before clamping.
	 */
	private static final float MoveMax						= -3190;

	/**
	 * Live drags move rows by 80% of the finger delta, while the unscaled delta is kept for the
	 * fling.
	 */
	private static final float ROOM_MOVE_LENGTH				= 0.8f;
	public static final int MAX_MOVE_LENGTH 				= 7;
	public static final int HIDE_GAP						= 10;
	
	/**
	 * _isCheckDelayTime marks that _dragTime is already scheduled for this gesture, so
	 * ccTouchesMoved schedules it only once.
	 */
	boolean _isCheckDelayTime, _isPressedBackBtn, _isTouchDraged;

	/**
	 * _touchPressedPoint is the previous touch point of the gesture and is moved forward on each
	 * drag event, so deltas are per event; it is null between gestures.
	 */
	CGPoint _touchPressedPoint, _touchDragedPoint, _touchSlidingRevPoint = null;
	CGPoint _touchMovingPoint;
	/**
	 * _dragPointLength is the last per-event finger delta, which _moveRoomSliding decays as the
	 * fling speed and _dragTime zeroes after a pause.
	 */
	CGPoint _dragPointLength;
	int _dragIntervalTime;
	
	CCSprite _backBtn, _backBtnP, _trophyBar;
	CCLabel trophyLabel;
	
	int infoCnt = 0;
	float angleList[] = {29,-20,-60};
	/**
	 * Index 0 is the indicator's starting y; index 1 anchors its clamp range, from 37 (207-170) to
	 * 328 (207+121).
	 */
	float trophyBgPoint[] = {60,207};
	
	ArrayList<CCLabel> _allLabelList;
	/**
	 * Row backgrounds in creation order; index 29 is the last row, whose position drives the
	 * layout of all the others.
	 */
	ArrayList<CCSprite> _TrophyList;

	LoadingLayer _loadingLayer;

	public TrophyLayer()
	{
		_allLabelList = new ArrayList<CCLabel>();						// 트로피 라벨정보를 저장 해놓는 변수
		_TrophyList = new ArrayList<CCSprite>(30);						// 트로피 배경을 저장 해놓는 변수

		// With no interval this runs every frame until the loader unschedules itself, so sprite
		// and label creation happens over successive frames.
		schedule("_loadStageTrophyResource");
	}

	/**
	 * One step per call: BG builds the back button and jumps straight to STAGE. STAGE builds the
	 * header, the indicator and all rows, and COMPLETE enables touch and stops the schedule, so
	 * loading takes three calls. CHAIN and GEAR only pass through toward STAGE.
	 */
	public void _loadStageTrophyResource(float dt)
	{
		switch (_menuLoadingStep)
		{
		case MENU_LOADING_BG:
			_createBgSprite();											// 백버튼
			_menuLoadingStep = MENU_LOADING_STAGE;
			break;

		case MENU_LOADING_CHAIN:
			_menuLoadingStep = MENU_LOADING_GEAR;
			break;

		case MENU_LOADING_GEAR:
			_menuLoadingStep = MENU_LOADING_STAGE;
			break;

		case MENU_LOADING_STAGE:
			_createBgTrophy();											// 전체 트로피 배경을 만든다
			_createTrophy();											// 설정된 트로피를 만들어 준다 (라벨표시 등부터)
			_menuLoadingStep = MENU_LOADING_COMPLETE;
			break;

		case MENU_LOADING_COMPLETE:
			_completeLoading();
			unschedule("_loadStageTrophyResource");
			break;

		default:
			break;
		}
	}

	public void _completeLoading()
	{
		// Enabling touch only once the rows exist keeps the handlers' _TrophyList.get(29) in
		// range.
		setIsTouchEnabled(true);
		_loadingLayer = null;
	}
	
	private void _createBgSprite()
	{
		_backBtn = CCSprite.sprite("main_back.png");
		addChild(_backBtn, BackButton);
		// Right edge sits a converted 2 units in from the window edge; the button is raised a
		// converted 7 units above where its top edge would meet the window top.
		_backBtn.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width - _backBtn.getContentSizeRef().width / 2 - DeviceCoordinate.MJConvertPoint(2), GameInfo.shared().g_WinSize.height - _backBtn.getContentSizeRef().height / 2 + DeviceCoordinate.MJConvertPoint(7)));

		_backBtnP = CCSprite.sprite("main_back_p.png");
		addChild(_backBtnP, BackButton);
		// The pressed image shares the button's position and stays hidden; it is handed to
		// runSpriteHandleActions when the button is pressed.
		_backBtnP.setPosition(_backBtn.getPositionRef());
		_backBtnP.setVisible(false);
	}
	
	private void _createBgTrophy()
	{
		CCSprite trophybg = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("trophy_0.png"));
		addChild(trophybg, TrophyBgLayer);
		trophybg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(0,0), trophybg, 0));
		
		CCSprite trophyBar = CCSprite.sprite("trophy_bar.png");
		addChild(trophyBar, TrophyBarLayer);
		// Top bar is centred horizontally, with its top edge on the window top.
		trophyBar.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height - trophyBar.getContentSizeRef().height / 2));
		
		_trophyBar = CCSprite.sprite("trophy_2.png");
		addChild(_trophyBar, TrophyBgLayer);
		// Scroll indicator starts at y 60 (trophyBgPoint[0]); later code changes only its y.
		_trophyBar.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().g_WinSize.width/2 - _trophyBar.getContentSizeRef().width, trophyBgPoint[0]), _trophyBar, 0));
		
		TrophyCnt = DataControl.shared().isAchievementCnt();
		int TrophyPoint = DataControl.shared().isAchievementPoint();
		
		// Rebuilding the header frees any earlier label first.
		if (trophyLabel != null)
			trophyLabel._Clear();
		
		// Language code 1 gives the Korean header text, 3 the Japanese and 2 the English, with the
		// count and points joined in.
		if(GameInfo.shared().g_System.language == 1)
			trophyLabel = CCLabel.makeLabel(TrophyCnt+"개의 목표 달성(총 30개)"+"("+TrophyPoint+"점)","Font/DroidSans.ttf",24.0f);
		
		else if(GameInfo.shared().g_System.language == 3)
			trophyLabel = CCLabel.makeLabel(TrophyCnt+" 件の目標達成(全 30件)"+"("+TrophyPoint+"点)","Font/DroidSans.ttf",24.0f);

		else if(GameInfo.shared().g_System.language == 2)
			trophyLabel = CCLabel.makeLabel(TrophyCnt+" goals (total 30)"+"("+TrophyPoint+"points)","Font/DroidSans.ttf",24.0f);

		trophyLabel.setColor(ccColor3B.ccc3(255, 255, 0));
		addChild(trophyLabel, TrophyBgLayer);
		trophyLabel.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().g_WinSize.width/4 - trophyLabel.getContentSizeRef().width/4 - 4, 38), trophyLabel, 0));

		CCSprite trophbg1 = CCSprite.sprite("trophy_3.png");
		// Both decorative sprites are children of the label so they move with it: one at -22, one
		// at half the label width plus 4.
		trophyLabel.addChild(trophbg1, TrophyBgLayer);
		trophbg1.setPosition(DeviceCoordinate.shared().convertPosition(trophyLabel, CGPoint.ccp(-22, 0), trophbg1, 0));
		
		CCSprite trophbg2 = CCSprite.sprite("trophy_4.png");
		trophyLabel.addChild(trophbg2, TrophyBgLayer);
		trophbg2.setPosition(DeviceCoordinate.shared().convertPosition(trophyLabel, CGPoint.ccp(trophyLabel.getContentSizeRef().width/2 + 4, 0), trophbg2, 0));
	}
	
	private void _createTrophy()
	{
		String trophytxt1 = null;
		// Builds exactly 30 rows, matching the fixed index 29 used elsewhere. Row n (1-based)
		// reads key ACHn from the language's trophy file and first sits at y 60n-2, e.g. row 1 at
		// 58, until the first move lays the rows out again.
		for(int cnt = 0; cnt < 30; cnt++)
		{
			int trophttxtcnt = 0; 
			boolean trophyloop = true;
			
			CCSprite trophybg = CCSprite.sprite("trophy_1.png");
			addChild(trophybg, TrophyLayer);
			_TrophyList.add(trophybg);
			trophybg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(21, (cnt*60+58)), trophybg, 0));
			
			switch(GameInfo.shared().g_System.language)
			{
			case 1:
				trophytxt1 = LabelManager.shared().makeStringFromFile("trophy_kor","ACH"+((cnt+1)));
				break;
			case 2:
				trophytxt1 = LabelManager.shared().makeStringFromFile("trophy_eng","ACH"+((cnt+1)));
				break;
			case 3:
				trophytxt1 = LabelManager.shared().makeStringFromFile("trophy_jap","ACH"+((cnt+1)));
				break;
			}
			
			// Entry text is read as name&description%third\n: the name comes before '&', the
			// description between '&' and '%', and the third column between '%' and the first
			// newline. An entry lacking any of these marks makes substring throw.
			String trophytxt2 = trophytxt1.substring(0, trophytxt1.indexOf("&"));	//업적 이름을 따옴
			String trophytxt3 = trophytxt1.substring(trophytxt1.indexOf("&")+1, trophytxt1.indexOf("%"));
			trophytxt1 = trophytxt1.substring(trophytxt1.indexOf("%")+1, trophytxt1.indexOf("\n"));
			
			// Each '^' in the name starts a new line. One yellow label is made per segment,
			// stacked for now 15 units apart from y 15, and trophttxtcnt ends as the number of
			// breaks.
			while(trophyloop)
			{
				if(trophytxt2.indexOf("^") > 0)
				{
					CCLabel _trophylabel1 = CCLabel.makeLabel(trophytxt2.substring(0, trophytxt2.indexOf("^")),"Font/DroidSans.ttf",20.0f);
					trophybg.addChild(_trophylabel1);
					_trophylabel1.setColor(ccColor3B.ccc3(255, 255, 0));
					_trophylabel1.setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, (trophttxtcnt*15)+15), _trophylabel1, 0));
					_allLabelList.add(_trophylabel1);
					
					trophytxt2 = trophytxt2.substring(trophytxt2.indexOf("^")+1);
					trophttxtcnt++;
				}
				
				else
				{
					CCLabel _trophylabel1 = CCLabel.makeLabel(trophytxt2,"Font/DroidSans.ttf",20.0f);
					trophybg.addChild(_trophylabel1);
					_trophylabel1.setColor(ccColor3B.ccc3(255, 255, 0));
					_trophylabel1.setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, (trophttxtcnt*15)+15), _trophylabel1, 0));
					_allLabelList.add(_trophylabel1);
					trophyloop = false;
				}
			}
			
			// The last labels in the list belong to this row, so they are re-centred: one line
			// goes at y 23, two at 16 and 31, three at 8, 23 and 38, with earlier lines at lower
			// y. With three or more breaks the temporary positions stay.
			switch(trophttxtcnt)
			{
			case 0:
				_allLabelList.get(_allLabelList.size()-1).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, 23), _allLabelList.get(_allLabelList.size()-1), 0)); 
				break;
			case 1:
				_allLabelList.get(_allLabelList.size()-1).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, 31), _allLabelList.get(_allLabelList.size()-1), 0)); 
				_allLabelList.get(_allLabelList.size()-2).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, 16), _allLabelList.get(_allLabelList.size()-2), 0)); 
				break;
			case 2:
				_allLabelList.get(_allLabelList.size()-1).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, 38), _allLabelList.get(_allLabelList.size()-1), 0)); 
				_allLabelList.get(_allLabelList.size()-2).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, 23), _allLabelList.get(_allLabelList.size()-2), 0)); 
				_allLabelList.get(_allLabelList.size()-3).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(45, 8), _allLabelList.get(_allLabelList.size()-3), 0)); 
				break;
			}
			
			// Counters are reset so the description is split the same way at x 150 from y 9,
			// without the yellow colour.
			trophyloop = true;
			trophttxtcnt = 0;
			
			while(trophyloop)
			{
				if(trophytxt3.indexOf("^") > 0)
				{
					CCLabel _trophylabel1 = CCLabel.makeLabel(trophytxt3.substring(0, trophytxt3.indexOf("^")),"Font/DroidSans.ttf",20.0f);
					trophybg.addChild(_trophylabel1);
					_trophylabel1.setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, (trophttxtcnt*15)+9), _trophylabel1, 0));
					_allLabelList.add(_trophylabel1);
					
					trophytxt3 = trophytxt3.substring(trophytxt3.indexOf("^")+1);
					trophttxtcnt++;
				}
				
				else
				{
					CCLabel _trophylabel1 = CCLabel.makeLabel(trophytxt3,"Font/DroidSans.ttf",20.0f);
					trophybg.addChild(_trophylabel1);
					_trophylabel1.setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, (trophttxtcnt*15)+9), _trophylabel1, 0));
					_allLabelList.add(_trophylabel1);
					trophyloop = false;
				}
			}
			
			// Same centring for the description: one line at 23, two at 17 and 30, three at 10, 23
			// and 36.
			switch(trophttxtcnt)
			{
			case 0:
				_allLabelList.get(_allLabelList.size()-1).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, 23), _allLabelList.get(_allLabelList.size()-1), 0)); 
				break;
			case 1:
				_allLabelList.get(_allLabelList.size()-1).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, 30), _allLabelList.get(_allLabelList.size()-1), 0)); 
				_allLabelList.get(_allLabelList.size()-2).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, 17), _allLabelList.get(_allLabelList.size()-2), 0)); 
				break;
			case 2:
				_allLabelList.get(_allLabelList.size()-1).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, 36), _allLabelList.get(_allLabelList.size()-1), 0)); 
				_allLabelList.get(_allLabelList.size()-2).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, 23), _allLabelList.get(_allLabelList.size()-2), 0)); 
				_allLabelList.get(_allLabelList.size()-3).setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(142, 10), _allLabelList.get(_allLabelList.size()-3), 0)); 
				break;
			}
	        
	        // Third column is a single label, not split on '^', at x 310.
	        CCLabel _trophylabel2 = CCLabel.makeLabel(trophytxt1,"Font/DroidSans.ttf",20.0f);
        	trophybg.addChild(_trophylabel2);
	        _trophylabel2.setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(310, 23), _trophylabel2, 0)); 
	        _allLabelList.add(_trophylabel2);
	        
			//업적 달성 여부에 따라 트로피 이미지 변경
			if(DataControl.shared().isAchievement(cnt+1))
			{
				// An achieved row shows its own image trophyN.png (N is the row number); other
				// rows show the shared trophy_5.png placeholder at the same spot.
				CCSprite _trophy = CCSprite.sprite("trophy"+(cnt+1)+".png");
				trophybg.addChild(_trophy);
				_trophy.setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(5, 12), _trophy, 0));
			}
				
			else
			{
				CCSprite _trophyNo = CCSprite.sprite("trophy_5.png");
				trophybg.addChild(_trophyNo);
				_trophyNo.setPosition(DeviceCoordinate.shared().convertPosition(trophybg, CGPoint.ccp(5, 12), _trophyNo, 0));
			}
		}
	}

	private void _replaceTitleMenu()
	{		
		// Clearing first releases all children, schedules and lists before the title scene
		// replaces this one.
		_dealloc();
		CCScene scene = new GameTitleScene();
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	/**
	 * Shifts every row by pos.y and returns false when the result lies past either resting limit.
	 * The last row's y is clamped to [MoveMax-100, height/2+100]. Example: last row at -3000 with
	 * pos.y -250 gives -3250, which is above the -3290 floor but below MoveMax, so the rows move
	 * but false is returned. Only on true does the indicator move, by -pos.y/11 clamped to
	 * 37..328; e.g. pos.y 22 lowers it by 2.
	 */
	private boolean _moveInfoPosition(CGPoint pos)
	{
		CCSprite lastInfo = _TrophyList.get(29);
		boolean result = true;
		
		CGPoint mPoint = lastInfo.getPositionRef();		//현재 리스트 마지막 방의 위치 반환
		mPoint =  CGPoint.ccp(mPoint.x,mPoint.y+pos.y);
		int cnt = 0;
		
		//방이동시 최대치로 이동한부분
		if( mPoint.y > lastInfo.getContentSizeRef().height/2 + ROOM_OVER_SLIDING )
			mPoint = CGPoint.ccp(mPoint.x,lastInfo.getContentSizeRef().height/2 + ROOM_OVER_SLIDING );
		
		if( mPoint.y < MoveMax -100)
			mPoint = CGPoint.ccp(mPoint.x,MoveMax -100);
		
		if(mPoint.y > lastInfo.getContentSizeRef().height/2)
			result = false;
		
		if(mPoint.y < MoveMax)
			result = false;
		
		// Walks from the last row back, so index 29 takes mPoint and index 0 ends 3480 (29*120)
		// above it.
		for(int i=_TrophyList.size();i>0;i--)
		{
			CCSprite info = _TrophyList.get(i-1);
			info.setPosition(CGPoint.ccp(mPoint.x,mPoint.y+(cnt*120)) );
			cnt++;
		}
		
		if(result){
			float barPoint = _trophyBar.getPositionRef().y - pos.y/11;
		
			if( barPoint < trophyBgPoint[1] -170)
				barPoint = trophyBgPoint[1] -170;
			
			else if(barPoint > trophyBgPoint[1] + 121)
				barPoint = trophyBgPoint[1] + 121;
			
			_trophyBar.setPosition(CGPoint.ccp(_trophyBar.getPositionRef().x, barPoint));
		}
		return result;
	}

	/**
	 * Eases an overshoot back on each tick. Above height/2 the last row's y is divided by 1.2 (120
	 * becomes 100) and set to height/2 if it falls to 0.1 or less. Below MoveMax the overshoot is
	 * divided instead (-3310 becomes -3290) and snaps to MoveMax within 0.1. The indicator is
	 * pinned at the matching end, and the schedule stops once the last row rests between MoveMax
	 * and height/2.
	 */
	public void _moveRoomInitPosition(float dt)
	{
		int cnt = 0;
		CCSprite bg = _TrophyList.get(29);
		
		CGPoint mPoint = bg.getPositionRef();
	
		if(mPoint.y > bg.getContentSizeRef().height/2)
		{
			mPoint.y /= SLOWDOWN_VALUE;
			
			if(mPoint.y <= SLIDING_MIN_LENGTH) 
				mPoint.y = bg.getContentSizeRef().height/2;
			
			_trophyBar.setPosition(CGPoint.ccp(_trophyBar.getPositionRef().x, trophyBgPoint[1] -170));
		}
		
		if(mPoint.y < MoveMax)
		{
			mPoint.y =  (mPoint.y -MoveMax);
			mPoint.y /= SLOWDOWN_VALUE;
			mPoint.y +=  MoveMax;
			if(mPoint.y >= MoveMax-SLIDING_MIN_LENGTH) 
				mPoint.y = MoveMax;
			
			_trophyBar.setPosition(CGPoint.ccp(_trophyBar.getPositionRef().x, trophyBgPoint[1] + 121));
		}
	
		for(int i=_TrophyList.size();i>0;i--)
		{
			CCSprite info = _TrophyList.get(i-1);
			info.setPosition(CGPoint.ccp(mPoint.x,mPoint.y+(cnt*120)) );
			cnt++;
		}
		
		if(bg.getPositionRef().y <= bg.getContentSizeRef().height/2 
						&& bg.getPositionRef().y >= MoveMax)
			unschedule("_moveRoomInitPosition");
	}

	/**
	 * Counts ticks while the finger holds still; after 8 still ticks the drag length is
	 * reset.
	 */
	public void _dragTime(float dt)
	{
		_dragIntervalTime++;
		
		// ccTouchesMoved leaves both fields on the same point after each event, so ticks between
		// events count toward the reset, which happens after 8 ticks of the 0.01 s schedule.
		if(_touchPressedPoint .x != _touchDragedPoint.x || _touchPressedPoint .y != _touchDragedPoint.y)
		{
			_dragIntervalTime = 0;
		}
		else
		{
			if(_dragIntervalTime >= SLIDING_TOUCH_DELAY)
			{
				_dragPointLength .x= 0;
				_dragPointLength .y= 0;
				_dragIntervalTime = 0;
			}
		}
	}

	/**
	 * Fling step: the speed is divided by 1.2 on each tick (10 becomes about 8.33, then 6.94) and
	 * applied. When it is within ±0.1, or the move hit a limit, the fling ends and
	 * _moveRoomInitPosition takes over to ease the rows back.
	 */
	public void _moveRoomSliding(float dt)
	{
		_dragPointLength.y /= SLOWDOWN_VALUE;			//포인터 길이 감소(감속)  
		
		boolean isMoveMap = _moveInfoPosition(_dragPointLength);
		
		if((_dragPointLength.y <= SLIDING_MIN_LENGTH && _dragPointLength.y >= -SLIDING_MIN_LENGTH) || !isMoveMap)
		{
			_dragPointLength.y = 0;
			unschedule("_moveRoomSliding");
			schedule("_moveRoomInitPosition",SLIDING_SPEED);
		}
	}

    @Override
    public boolean ccTouchesBegan(MotionEvent touch)
    {
    	
    	CGPoint location = CGPoint.ccp(touch.getX()*1.0f, touch.getY()*1.0f);
    	// Converted to GL space so it matches the points ccTouchesMoved produces.
    	CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
    	
    	_touchPressedPoint = convertedLocation;
    	_dragIntervalTime = 0;
    	
    	//트로피 배경 정지
    	for(int i=0; i < _TrophyList.size(); i++)
    	{
    		CCSprite info = _TrophyList.get(i);
    		info.stopAllActions();
    	}
		
    	// A running fling or ease-back is stopped, so the new touch continues from the current
    	// positions.
    	unschedule("_moveRoomSliding");
    	unschedule("_moveRoomInitPosition");
    	
    	// Marking the button as pressed makes ccTouchesMoved skip scrolling for the rest of this
    	// touch.
    	if(_backBtn.isPressed(touch))
    	{
    		_backBtn.runSpriteHandleActions(_backBtnP);
        	_isPressedBackBtn = true;
    	}
    	return true;
    }
     
     
    @Override
    public boolean ccTouchesEnded(MotionEvent touch)
    {

    	// On release, the back button leads to the title scene only if the same touch also pressed
    	// it. After a drag, a fling starts when the drag timer is mid-count, or when the last row
    	// is above height/4 or below MoveMax, so an overshoot is eased back even with no speed.
    	CCSprite lastInfo = _TrophyList.get(29);
    	
    	if(_backBtn.isReleased(touch) && _isPressedBackBtn)
  		{
  			_replaceTitleMenu();
  		}
        else if(_isTouchDraged)
        {
    		unschedule("_dragTime");

			if(_dragIntervalTime != 0
					|| lastInfo.getPositionRef().y > lastInfo.getContentSizeRef().height/4
					|| lastInfo.getPositionRef().y < MoveMax)
			{
				schedule("_moveRoomSliding",SLIDING_SPEED);
			}
        }
    	
    	// Resets per-gesture state; with _touchPressedPoint null, ccTouchesMoved seeds it from its
    	// first event.
    	_isPressedBackBtn = false;
    	_isCheckDelayTime = false;
    	_touchPressedPoint = null;
    	_isTouchDraged = false;
    	return true;
    }
    
    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
    	// Returns false without resetting any gesture fields.
    	return false;
    }
    
    @Override
    public boolean ccTouchesMoved(MotionEvent touch)
    {
    	CGPoint location = CGPoint.ccp(touch.getX()*1.0f, touch.getY()*1.0f);
    	CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
    	
    	_touchDragedPoint = convertedLocation;
    	
  		// Covers a move that arrives with no pressed point, such as after an end has cleared it.
  		if(_touchPressedPoint == null)
  			_touchPressedPoint = _touchDragedPoint;

  		if(!_isPressedBackBtn)
  		{
  	  		_isTouchDraged = true;
  	  		// Delta since the previous event, not since the press, because the pressed point is
  	  		// moved forward below.
  	  		_touchMovingPoint = CGPoint.ccp(_touchDragedPoint.x-_touchPressedPoint.x, _touchDragedPoint.y-_touchPressedPoint.y);

  	  		_moveInfoPosition(CGPoint.make(_touchMovingPoint.x*ROOM_MOVE_LENGTH,_touchMovingPoint.y*ROOM_MOVE_LENGTH));
  	  		
  			if(!_isCheckDelayTime)
  			{
  				schedule("_dragTime",SLIDING_SPEED);
  				_isCheckDelayTime = true;
  			}
  			// The unscaled delta becomes the fling speed; _dragTime zeroes it if the finger then
  			// holds still.
  			_dragPointLength = _touchMovingPoint;
  			_touchPressedPoint = _touchDragedPoint;
  		}
    	return true;
    }
	
	private void _dealloc() 
	{
		 _Clear();
	}
	
	/**
	 * Removes every child and schedule, then frees the header label, the row labels and the
	 * children of the rows, buttons and indicator, and drops their references. It leaves
	 * _TrophyList empty, and _replaceTitleMenu switches scene right after calling it.
	 */
	public void _Clear()
	{
		removeAllChildren(true);
		unscheduleAllSelectors();

		if (trophyLabel != null)
		{
			trophyLabel._Clear();
			trophyLabel = null;
		}
		
		for(int i =0; i < _allLabelList.size(); i++)
			_allLabelList.get(i)._Clear();
 		
		_allLabelList.clear();

		for(int i=0; i < _TrophyList.size(); i++)
  		{
  			CCSprite info = _TrophyList.get(i);
  			info.removeAllChildren(true);
  		}
		
		_TrophyList.clear();
 		
		if (_backBtn != null)
		{
			_backBtn.removeAllChildren(true);
			_backBtn = null;
		}

		if (_backBtnP != null)
		{
			_backBtnP.removeAllChildren(true);
			_backBtnP = null;
		}
 		
		if (_trophyBar != null)
		{
			_trophyBar.removeAllChildren(true);
			_trophyBar = null;
		}
	}
}
