/*
 * Runs the inventory's "use item" mode: it lays item sprites out in a horizontal row around one
 * selected cell, shows a row of dot counters and pulsing side arrows, and turns horizontal drags
 * into one-cell selection steps and a tap into using the selected item. activeMode and
 * reActiveMode switch the mode on and off by fading these sprites and toggling touch. The touch
 * callbacks share _selectedItemCell, _isSlidingSpacePressed, _isItemDragging and _itemMovingPoint,
 * and funnel every layout change through _sortUseItem. An insight button spends one ability charge
 * on the selected item or leads to a message or the shop. _Clear tears everything down, after
 * which no other method may be called.
 */
package com.branofen.Inventory;

import android.view.MotionEvent;

import com.branofen.AbilityAction.AbilityFactory;
import com.branofen.AbilityAction.HeroAbility;
import com.branofen.Database.DataControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;
import com.branofen.System.SystemMenuLayer;

import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class InventoryUseLayer extends CCLayer implements InventoryMode {
	public static final String FONT_TYPE = "Font/DroidSans.ttf";	
	public static final float FONT_SIZE = DeviceCoordinate.MJConvertPoint(10);
	public static final float ITEM_MAIN_SCALE = 1.0f;
	/**
	 * Converted with the point helper and cast to int when used as the opacity of the two
	 * neighbours of the selected item.
	 */
	public static final float ITEM_SUB_OPACITY = DeviceCoordinate.MJConvertPoint(120);
	public static final float ITEM_SUB_SCALE = 0.5f;
	public static final float ITEM_SLIDING_SPEED = 0.35f;
	public static final float ARROW_ACTION_SPEED = 0.3f;
	public static final float ITEM_POSITION_SPACE = DeviceCoordinate.MJConvertPoint(50.0f);
	public static final int MAX_ARROW_OPACITY = 200;
	public static final int MIN_ARROW_OPACITY = 100;
	/**
	 * Divides ARROW_ACTION_SPEED into the per-arrow start stagger: 0.3 / 3 = 0.1 s between arrows.
	 */
	public static final int MAX_ARROW_ACTIONS = 3;
	/**
	 * Largest accumulated horizontal drag that still moves items freely; past it the drag snaps to
	 * the next or previous cell.
	 */
	public static final float MAX_MOVE_ITEM = DeviceCoordinate.MJConvertPoint(25.0f); 
	InventoryControlLayer _inventoryControlLayer;
	/**
	 * True only while the mode is active with at least one item; it gates both the insight touch
	 * and the insight fade-out.
	 */
	boolean _isItemExist;
	CCSprite _insight;
	CCSprite _insightP;
	
	CCLabel _insightLabel;
		
	/* 아이템 슬라이드 터치를 받는 투명 레이어 */
	CCColorLayer _slidingSpace = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0), DeviceCoordinate.MJConvertPoint(300.0f), DeviceCoordinate.MJConvertPoint(140.0f));
	
	boolean _isSlidingSpacePressed;
	boolean _isRunLeftArrowAction;
	boolean _isRunRightArrowAction;
	/**
	 * Blocks _sortUseItem from starting a second layout while one is running; cleared by
	 * _completeSortUseItem or by a new touch.
	 */
	boolean _isSortItemAction;
	ArrayList<CCSprite> _itemIndexBg;
	ArrayList<CCSprite> _itemIndex;
	
	ArrayList<CCSprite> _leftArrow;
	ArrayList<CCSprite> _rightArrow;
	
	CCSprite _selectedItem;
	
	/* 선택된 아이템 */ 
	int _selectedItemCell;
	boolean _isItemDragging;
	
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	/**
	 * Sum of horizontal drag deltas since the last snap; a positive sum means the finger moved
	 * left.
	 */
	float _itemMovingPoint;

	/**
	 * Centre of the inventory background, where the selected item is placed; the other items are
	 * spaced from it.
	 */
	public CGPoint ITEM_INIT_POSITION () {
		return CGPoint.ccp(_inventoryControlLayer._invenBg.getContentSizeRef().width / 2,
				_inventoryControlLayer._invenBg.getContentSizeRef().height / 2);
	}

	
	/**
	 * Dot x is 70.5 + 7.5 * itemCell in background units, so cell 0 is at 70.5 and cell 3 at 93.0,
	 * all at y 39. It passes _selectedItem into the conversion, so that sprite must exist before
	 * this is called.
	 */
	public CGPoint ITEM_INDEX_POSITION(int itemCell) {
		return (DeviceCoordinate.shared().convertPosition(_inventoryControlLayer._invenBg, CGPoint.ccp(70.5f + (15.0f * itemCell) / 2, 39.0f), _selectedItem, 0));
	}

	//------------ Function ---------------------------------------------------------------------------------------------------------------
	
	public InventoryUseLayer(InventoryControlLayer controlLayer) {
		// _slidingSpace comes from a field initializer, so it already exists here. The control
		// layer must be stored before the _create methods run, because they all attach sprites to
		// its background. Item-index sprites are created after the insight sprite because
		// ITEM_INDEX_POSITION needs _selectedItem.
		this.addChild(_slidingSpace);		
		_slidingSpace.setPosition(DeviceCoordinate.shared().convertPosition1(null, CGPoint.ccp(0, 78), _slidingSpace, 0));
		
		_inventoryControlLayer = controlLayer;
		_createInsightSprite();
		_createItemIndexSprite();
		_createArrowSprite();
	}
	
	
	/**
	 * With items present, it enables touch, shows the insight button and selects the last item. It
	 * resets _isSortItemAction so the 0.5 s layout cannot be skipped. With no items, touch stays
	 * off and only the counters and arrows fade in, with the marker at whatever cell was last
	 * selected.
	 */
	public void activeMode() {
		if (_inventoryControlLayer.itemCount() > 0) {
			this.setIsTouchEnabled(true);
			_isItemExist = true;
			_insight.runAction(CCFadeTo.action(0.3f, 255));
			_insightLabel.runAction(CCFadeTo.action(0.3f, 255));
			
			_selectedItemCell = _inventoryControlLayer.itemCount() - 1;
			_isSortItemAction = false;
			_inventoryControlLayer.stopItemAction();
			_sortUseItem(_selectedItemCell, 0.5f);
			_inventoryControlLayer.resetItemLabel(_selectedItemCell);
		}
		
		_activeItemIndexInfo();
		_activeArrow();
	}		
	
	/* ------------------------------------------------------------------------- */
	/* Reactive InventoryUseLayer															 */	
	/* InventoryUseLayer 기능 해제														 */
	/* ------------------------------------------------------------------------- */	
	public void reActiveMode() {
		// Turning touch off first stops drags from relaying the items while everything fades out.
		this.setIsTouchEnabled(false);
		if (_isItemExist) {
			_insight.runAction(CCFadeTo.action(0.3f, 0));
			_insightLabel.runAction(CCFadeTo.action(0.3f, 0));
		}
		
		_reActiveItemIndexInfo();
		_reActiveArrow();
		_isItemExist = false;
	}
	
	
	/* ------------------------------------------------------------------------- */
	/* Create Insight																				 */
	/* 인사이트 버튼과 카운트 레이블을 만든다.													 */
	/* 레이어가 활성화 됐을때만 보이도록 투명한 상태로 시작한다.							 */
	/* ------------------------------------------------------------------------- */	
	private void _createInsightSprite() {
		// The pressed-state sprite shares the button position and stays hidden; the button swaps
		// to it on touch. Both start transparent and only appear through activeMode.
		_insight = CCSprite.sprite("ability_short_insight.png");
		_inventoryControlLayer._invenBg.addChild(_insight, 0);
		_insight.setPosition(DeviceCoordinate.shared().convertPosition(_inventoryControlLayer._invenBg, CGPoint.ccp(137.5f, 12.5f), _insight, 0));
		_insight.setOpacity(0);			
		
		_insightP = CCSprite.sprite("ability_short_insight_p.png");
		_inventoryControlLayer._invenBg.addChild(_insightP, 0);		
		_insightP.setPosition(_insight.getPositionRef());
		_insightP.setVisible(false);		
		
		if (_insightLabel != null)
			_insightLabel._Clear();
		_insightLabel = CCLabel.makeLabel("0", FONT_TYPE, FONT_SIZE);		
		_insight.addChild(_insightLabel);
		// The label is a child of the button, so it fades with the button's own actions only
		// because activeMode and reActiveMode fade the two together.
		_insightLabel.setPosition(DeviceCoordinate.shared().convertPosition(_insight, CGPoint.ccp((_insight.iphoneSize().width * 1.6f) / 2 - 10, 14.0f), _insightLabel, 0));
		_insightLabel.setOpacity(0);
		_insightLabel.setScale (0.5f);
		// Registered with SpriteManager and released again through delLabel or _Clear.
		SpriteManager.shared().addLabel(_insightLabel);		
		
		_updateInsightCount(); // 강제로 한번 카운트 실행		
	}
	
	
	/**
	 * Shows the current insight charge count from GameInfo; called again after a charge is spent.
	 */
	@Override
	public void _updateInsightCount() {
		_insightLabel.setString("" + GameInfo.shared().g_Ability.abilityInsight);
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _createArrowSprite																					 */
	/* 왼쪽 오른쪽 화살표를 생성한다.																	 */	
	/* ---------------------------------------------------------------------------------- */	
	private void _createArrowSprite() {
		// Builds three arrows per side; index 0 uses the "_3" image. Left positions go from x 29.5
		// out to 9.5 and right positions from 181.5 out to 193, so the staggered pulse runs from
		// the inner arrow to the outer one.
		_leftArrow = new ArrayList<CCSprite>(3);
		_rightArrow = new ArrayList<CCSprite>(3);
		
		String[] name = {"inv_arrow_3.png", "inv_arrow_2.png", "inv_arrow_1.png"};
		CGPoint[] leftPos = new CGPoint[3];
		CGPoint[] rightPos = new CGPoint[3];
		
		leftPos[0] = CGPoint.ccp(29.5f, 73.5f);
		leftPos[1] = CGPoint.ccp(22.0f, 73.5f);
		leftPos[2] = CGPoint.ccp(9.5f, 73.5f);
		rightPos[0] = CGPoint.ccp(181.5f, 73.5f);
		rightPos[1] = CGPoint.ccp(185.5f, 73.5f);
		rightPos[2] = CGPoint.ccp(193.0f, 73.5f);		
		
		for (int i = 0; i < 3; i++) {
			// 왼쪽 화살표
			CCSprite left_arrow = CCSprite.sprite(name[i]);
			_inventoryControlLayer._invenBg.addChild(left_arrow);
			_leftArrow.add(left_arrow);		
			left_arrow.setPosition(DeviceCoordinate.shared().convertPosition(_inventoryControlLayer._invenBg, leftPos[i], left_arrow, 0));

			left_arrow.setOpacity(0);
						
			// 오른쪽 화살표
			CCSprite right_arrow = CCSprite.sprite(name[i]);
			_inventoryControlLayer._invenBg.addChild(right_arrow);
			_rightArrow.add(right_arrow);
			right_arrow.setPosition(DeviceCoordinate.shared().convertPosition(_inventoryControlLayer._invenBg, rightPos[i], right_arrow, 0));
			// Right arrows reuse the left images mirrored horizontally.
			right_arrow.setFlipX(true);
			right_arrow.setOpacity(0);
		}
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _activeArrow																						 */
	/* 화살표를 최소 투명도까지 Fade 시킨 뒤 동작할 화살표를 체크한다.							 */
	/* ---------------------------------------------------------------------------------- */		
	private void _activeArrow() {
		// Brings all six arrows to the resting opacity of 100, then lets _checkArrowAction decide
		// which side pulses.
		CCFadeTo action;
		
		for (int i = 0; i < 3; i++) {
			_leftArrow.get(i).stopAllActions();
			action = CCFadeTo.action(0.3f, MIN_ARROW_OPACITY);
			_leftArrow.get(i).runAction(action);
			
			_rightArrow.get(i).stopAllActions();
			action = CCFadeTo.action(0.3f, MIN_ARROW_OPACITY);
			_rightArrow.get(i).runAction(action);			
		}
		
		_checkArrowAction();
	}

	
	/* ------------------------------------------------------------------- */
	/* 화살표 비활성화																							*/
	/* ------------------------------------------------------------------- */	
	private void _reActiveArrow() {
		// The stop calls must come first: they start their own fade back to 100. The
		// stopAllActions and fade to 0 below then override that fade, and the arrows end hidden.
		_stopLeftArrowAction();
		_stopRightArrowAction();
				
		for (int i = 0; i < 3; i++) {
			_leftArrow.get(i).stopAllActions();
			CCFadeTo action = CCFadeTo.action(0.3f, 0);
			_leftArrow.get(i).runAction(action);
			
			_rightArrow.get(i).stopAllActions();
			action = CCFadeTo.action(0.3f, 0);
			_rightArrow.get(i).runAction(action);
		}
	}
	
	
	/* ------------------------------------------------------------------- */
	/* 화살표 왼쪽 동작 시작 																							*/
	/* ------------------------------------------------------------------- */	
	private void _startLeftArrowAction() {
		// Flag-guarded so repeated checks do not restart the pulse. It runs one pulse at once,
		// then repeats it every 1.5 s.
		if (_isRunLeftArrowAction == false) {
			_isRunLeftArrowAction = true;
			_leftArrowAction(0);
			this.schedule("_leftArrowAction", 1.5f);
		}
	}
	
	
	/**
	 * Public and taking a float because it is scheduled by name. Arrow i waits i * 0.1 s, then
	 * rises to 200 and falls to 100 over 0.3 s each, so the last arrow finishes after 0.8 s,
	 * before the next 1.5 s tick.
	 */
	public void _leftArrowAction(float dt) {
		for (int i = 0; i < _leftArrow.size(); i++) {
			
			_leftArrow.get(i).stopAllActions();
			float actionTime = ARROW_ACTION_SPEED / MAX_ARROW_ACTIONS;
			
			/* 액션이 하나하나 진행된다. */
			CCDelayTime delay_action = CCDelayTime.action_3(i * actionTime);
		
			CCFadeTo fade_to_action_max = CCFadeTo.action(ARROW_ACTION_SPEED, MAX_ARROW_OPACITY);
			CCFadeTo fade_to_action_min = CCFadeTo.action(ARROW_ACTION_SPEED, MIN_ARROW_OPACITY);
			CCSequence sequence_action = CCSequence.actions(delay_action, fade_to_action_max, fade_to_action_min);
			
			_leftArrow.get(i).runAction(sequence_action);
		}
	}
	
	
	/**
	 * Only acts while the pulse is running. It cancels the schedule and returns the arrows to 100.
	 */
	private void _stopLeftArrowAction() {
		if (_isRunLeftArrowAction) {
			_isRunLeftArrowAction = false;
			this.unschedule("_leftArrowAction");
			for (int i = 0; i < _leftArrow.size(); i++) {
				_leftArrow.get(i).stopAllActions();			
				_leftArrow.get(i).runAction(CCFadeTo.action(0.3f, MIN_ARROW_OPACITY));
			}
		}
	}
	
	
	/* ------------------------------------------------------------------- */
	/* 화살표 오른쪽 동작 시작 																						*/
	/* ------------------------------------------------------------------- */	
	private void _startRightArrowAction() {
		// Same scheme as the left side, with its own flag and schedule.
		if (_isRunRightArrowAction == false) {
			_isRunRightArrowAction = true;			
			_rightArrowAction(0);
			this.schedule("_rightArrowAction", 1.5f);
		}
	}
	
	
	/**
	 * Mirrors _leftArrowAction on the right arrows: same delays, opacities and timing.
	 */
	public void _rightArrowAction(float dt) {
		for (int i = 0; i < _rightArrow.size(); i++) {
			
			_rightArrow.get(i).stopAllActions();
			float actionTime = ARROW_ACTION_SPEED / MAX_ARROW_ACTIONS;
			
			CCDelayTime delay_action = CCDelayTime.action_3(i * actionTime);
			
			CCFadeTo fade_to_action_max = CCFadeTo.action(ARROW_ACTION_SPEED, MAX_ARROW_OPACITY);
			CCFadeTo fade_to_action_min = CCFadeTo.action(ARROW_ACTION_SPEED, MIN_ARROW_OPACITY);
			CCSequence sequence_action = CCSequence.actions(delay_action, fade_to_action_max, fade_to_action_min);
			
			_rightArrow.get(i).runAction(sequence_action);
		}
	}
	
	
	/**
	 * Only acts while the right pulse is running.
	 */
	private void _stopRightArrowAction() {
		if (_isRunRightArrowAction) {
			_isRunRightArrowAction = false;
			this.unschedule("_rightArrowAction");
			for (int i = 0; i < _rightArrow.size(); i++) {
				_rightArrow.get(i).stopAllActions();			
				_rightArrow.get(i).runAction(CCFadeTo.action(0.3f, MIN_ARROW_OPACITY));
			}
		}		
	}
	
	
	/* ------------------------------------------------------------------- */
	/* 화살표가 동작하는 라인을 체크한다.																		*/
	/* 첫번째 아이템 일때는 오른쪽 화살표는 동작하지 않는다.									*/
	/* 마지막 아이템 일때는 왼쪽 화살표는 동작하지 않는다.										*/
	/* ------------------------------------------------------------------- */	
	private void _checkArrowAction() {
		// itemCount here is the last valid index. With 4 items it is 3: cell 1 or 2 pulses both
		// sides, cell 3 pulses only the right, and cell 0 only the left. With one item, or none,
		// both sides stay stopped.
		_stopLeftArrowAction();
		_stopRightArrowAction();		
		
		int itemCount = _inventoryControlLayer.itemCount() - 1;
		
		if (itemCount > 0) {		// 2개부터
			if (_selectedItemCell > 0 && _selectedItemCell < itemCount) {		// 중간에 일때
				_startLeftArrowAction();
				_startRightArrowAction();
			} else if (_selectedItemCell > 0) { 		// 마지막에 있을때
				_startRightArrowAction();
				_stopLeftArrowAction();
			} else if (_selectedItemCell < itemCount) { 		// 앞에 있을때
				_startLeftArrowAction();
				_stopRightArrowAction();
			}
		}		
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _createItemIndexSprite																				 */
	/* 아이템을 지긋시 스크롤 해줄 선택 카운터를 만든다.												 */	
	/* ---------------------------------------------------------------------------------- */
	private void _createItemIndexSprite() {
		// Ten background dots and ten filled dots are created up front; the moving marker is drawn
		// at z 2, above the dots at z 1.
		_itemIndexBg = new ArrayList<CCSprite>(10);
		_itemIndex = new ArrayList<CCSprite>(10);
		
		_selectedItem = CCSprite.sprite("inv_item_index3.png");
		_inventoryControlLayer._invenBg.addChild(_selectedItem, 2); 
		_selectedItem.setPosition(ITEM_INDEX_POSITION(0));
		_selectedItem.setOpacity(0);
		
		for (int i = 0; i < 10; i++) {
			// 배경
			CCSprite index_bg = CCSprite.sprite("inv_item_index1.png");
			_inventoryControlLayer._invenBg.addChild(index_bg, 1);
			_itemIndexBg.add(index_bg);		
			index_bg.setPosition(ITEM_INDEX_POSITION(i));
			index_bg.setOpacity(0);
			
			CCSprite index = CCSprite.sprite("inv_item_index2.png");
			_inventoryControlLayer._invenBg.addChild(index, 1);
			_itemIndex.add(index);
			index.setPosition(index_bg.getPositionRef());
			index.setOpacity(0);
		}		
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _activeItemIndexInfo																					 */
	/* 카운터를 화면에 보이게한다.																			 */	
	/* ---------------------------------------------------------------------------------- */
	private void _activeItemIndexInfo() {
		// 뒤에 백그라운드 카운터
		for (int i = 0; i < _itemIndexBg.size(); i++) {			
			// All ten background dots are shown regardless of the item count.
			_itemIndexBg.get(i).runAction(CCFadeTo.action(0.3f, 255));			
		}
		
		// 도트 카운터
		for (int i = 0; i < _inventoryControlLayer.itemCount(); i++) {
			// Only the first itemCount filled dots are shown, so the item count must not exceed
			// the ten dots created.
			_itemIndex.get(i).runAction(CCFadeTo.action(0.3f, 255));
		}
		
		// 선택된 아이템 카운터
		_selectedItem.runAction(CCFadeTo.action(0.3f, 255));		
		// The marker jumps directly to the selected cell rather than sliding there.
		_selectedItem.setPosition(ITEM_INDEX_POSITION(_selectedItemCell));
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _selectedItemIndexInfo																					 */
	/* 카운터를 선택된 위치로 이동한다.																	 */
	/* ---------------------------------------------------------------------------------- */	
	private void _selectedItemIndexInfo(int selectedItemCell) {
		// Stopping first makes a fast second step retarget the marker from where it is now.
		_selectedItem.stopAllActions();
		/* 액션이 하나하나 조금씩 이동한 후 멈춘다. */
		CCEaseIn moveAction = CCEaseIn.action_3(CCMoveTo.action(ITEM_SLIDING_SPEED, ITEM_INDEX_POSITION(selectedItemCell)), 0.25f);
		_selectedItem.runAction(moveAction);
	}	
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _reActiveItemIndexInfo																				 */
	/* 카운터를 화면에 사라지게 한다.																		 */	
	/* ---------------------------------------------------------------------------------- */	
	private void _reActiveItemIndexInfo() {
		// Hides all dots and the marker, including any dots that were never shown.
		for (int i = 0; i < _itemIndexBg.size(); i++) {
			_itemIndexBg.get(i).runAction(CCFadeTo.action(0.3f, 0));
		}
		for (int i = 0; i < _itemIndex.size(); i++) {
			_itemIndex.get(i).runAction(CCFadeTo.action(0.3f, 0));
		}
		_selectedItem.runAction(CCFadeTo.action(0.3f, 0));
	}		
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _sortUseItem																							 */
	/* 아이템을 전체 정렬하고 선택된 아이템을 중심으로 펼쳐준다.												 */
	/* ---------------------------------------------------------------------------------- */
	private void _sortUseItem(int selectedItem, float ITEM_SLIDING_SPEED) {
		// The parameter shadows the class constant, so callers pick the duration (0.5 s after
		// touches, 0.35 s after a drag step). Item i goes to the centre plus (i - selected) *
		// ITEM_POSITION_SPACE. With 5 items and selected 2, the offsets are -2, -1, 0, +1, +2
		// spaces.
		if (_isSortItemAction == false) {
			_isSortItemAction = true;
			for (int i = 0; i < _inventoryControlLayer.itemCount(); i++) {
				CCSprite item = _inventoryControlLayer.getItemSprite(i);
				CGPoint itemPos = CGPoint.ccp(ITEM_INIT_POSITION().x + ((i - selectedItem) * ITEM_POSITION_SPACE), ITEM_INIT_POSITION().y);
				float itemScale;
				
				// The selected item gets full scale and z order 4, so it draws over the half-size
				// items at 3.
				if (i == selectedItem) {
					itemScale = ITEM_MAIN_SCALE;
					_inventoryControlLayer.setItemOrder(i, 4);
				} else {
					itemScale = ITEM_SUB_SCALE;
					_inventoryControlLayer.setItemOrder(i, 3);
				}
				
				float itemOpacity;
				// Only the selected item and its two neighbours stay visible; items further away
				// fade to 0.
				if (i == selectedItem)
					itemOpacity = 255;
				else if (i == selectedItem -1 || i == selectedItem + 1)
					itemOpacity = ITEM_SUB_OPACITY;
				else
					itemOpacity = 0;
				
				/* 액션이 하나하나 조금씩 이동한 후 멈춘다. */
				CCEaseIn spawn1 = CCEaseIn.action_3(CCMoveTo.action(ITEM_SLIDING_SPEED, itemPos), 0.25f);
				CCEaseIn spawn2 = CCEaseIn.action_3(CCScaleTo.action(ITEM_SLIDING_SPEED, itemScale), 0.25f);
				CCEaseIn spawn3 = CCEaseIn.action_3(CCFadeTo.action(ITEM_SLIDING_SPEED, (int)itemOpacity), 0.25f);
				
				CCSpawn action = CCSpawn.actions(spawn1, spawn2, spawn3);
				item.runAction(action);
			}
			
			// Clears the guard once the longest item action has had time to finish.
			runAction(CCSequence.actions(CCDelayTime.action_3(ITEM_SLIDING_SPEED), CCCallFunc.action(this, "_completeSortUseItem")));		
		}
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _completeSortUseItem																					 */
	/* 아이템 위치 정렬 액션 후 호출되는 함수																 */
	/* ---------------------------------------------------------------------------------- */
	public void _completeSortUseItem() {
		_isSortItemAction = false;
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _movingInvenItem																						 */
	/* 아이템을 이동해 준다.																					 */
	/* ---------------------------------------------------------------------------------- */
	private void _movingInvenItem(CGPoint location) {
		/* X값을 움직여 주는 구간 */
		_itemMovingPoint += location.x;
		// While the accumulated drag is within the limit, items follow the finger. Subtracting the
		// delta (pressed minus current) moves them toward the finger, the selected item by the
		// full amount and the others by a fifth. For example, a 22-unit step left moves the
		// selected item 22 and the others 4.4.
		if (Math.abs(_itemMovingPoint) <= MAX_MOVE_ITEM) {
			
			for (int i = 0; i < _inventoryControlLayer.itemCount(); i++) {
				CCSprite item = _inventoryControlLayer.getItemSprite(i);
				
				float moveLength;
				if (i == _selectedItemCell)
					moveLength = location.x * 1.0f;
				else
					moveLength = location.x * 0.2f;
					
				item.setPosition(CGPoint.ccp(item.getPositionRef().x - moveLength, item.getPositionRef().y));
			}
		} else {
			// Past the limit, a negative sum (finger moved right) selects the previous cell and a
			// positive sum the next one.
			if (_itemMovingPoint < 0)
				_selectedItemCell--;
			else
				_selectedItemCell++;

			// Labels, arrows and marker are only refreshed when the new cell is in range.
			// Otherwise the cell is clamped back to the first or last item and the row just
			// springs back.
			if (_selectedItemCell >= 0 && _selectedItemCell <= _inventoryControlLayer.itemCount() - 1) {
				_inventoryControlLayer.resetItemLabel(_selectedItemCell); // 레이블 갱신
				_checkArrowAction();			// 화살표 동작 체크
				_selectedItemIndexInfo(_selectedItemCell); 			// 선택된 아이템의 카운터 칸으로 이동함.
			} else {
				if (_selectedItemCell < 0)
					_selectedItemCell = 0;
				else
					_selectedItemCell = _inventoryControlLayer.itemCount() - 1;
			}
			
			// Relays out the whole row, which also removes the partial drag offsets added above.
			_sortUseItem(_selectedItemCell, ITEM_SLIDING_SPEED);		// 위치 초기화
			
			_itemMovingPoint = 0;
			// Clearing the press flag ends item movement for the rest of this drag, so one drag
			// steps at most one cell.
			_isSlidingSpacePressed = false;
			
			// The step sound plays even when the cell was clamped at either end.
			SoundPlayer.sharedSound().playSoundWithFile("snd_f40"); // 재생
		}
	}
		
	/* ---------------------------------------------------------------------------------- */
	/* _useSuperInsight																						 */
	/* 인사이트 사용. 																						 */
	/* ---------------------------------------------------------------------------------- */	
	private void _useSuperInsight() {
		// Episode 0 only shows a notice. With charges left, a confirm box calls back
		// useSuperInsight; with none, a warning box calls back _showSystemShopMenu.
		if (GameInfo.shared().g_RoomInfo.episode == 0) {
			MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/NO_TUTO"));			
		} else if (GameInfo.shared().g_Ability.abilityInsight > 0) {
			MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/IS_USE"), this, "useSuperInsight");
		} else {
			MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/CASHWARNING"), this, "_showSystemShopMenu");
		}
	}
	
	
	/**
	 * The charge is taken from memory before the ability plays; it is saved only in
	 * _completeSuperInsight.
	 */
	public void useSuperInsight() {
		GameInfo.shared().g_Ability.abilityInsight--;
		
		_inventoryControlLayer.closeInventoryActions();
		_inventoryControlLayer.closeInventoryActions();
		HeroAbility heroInsight = AbilityFactory.getAbilityClass(1);
		// The ability object must also be a CCNode, since it is added to this layer to run its
		// animation.
		addChild((CCNode) heroInsight);
		// Targets the item in the currently selected cell.
		heroInsight.setRelationData(_inventoryControlLayer.getItemID(_selectedItemCell));
		heroInsight.runAbilityAction(this, "_completeSuperInsight");
	}	
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _completeSuperInsight																				 */
	/* 사용이 끝난뒤 카운터 처리 등...																		 */
	/* ---------------------------------------------------------------------------------- */
	public void _completeSuperInsight () {
		// Refreshes the label, then stores the new count under ability 1, the same id used to
		// create the ability.
		_updateInsightCount();
		DataControl.shared().updateAbilityCount(1, GameInfo.shared().g_Ability.abilityInsight);
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* 샵메뉴를 띄운다.																						 */	
	/* ---------------------------------------------------------------------------------- */
	public void _showSystemShopMenu() {
		// Closes the inventory before opening the shop at z 8 on the current scene.
		_inventoryControlLayer.closeInventoryActions();
		SystemMenuLayer systemMenuLayer = new SystemMenuLayer();		
		GameInfo.shared().nowScene.addChild(systemMenuLayer, 8);		
		systemMenuLayer.openSystemMenu(SystemMenuLayer.SYSTEM_SHOP);
	}
	
	
	/* ---------------------------------------------------------------------------------- */
	/* _setSelectedItemID																					 */
	/* 선택된 칸의 아이템 ID를 선택된 아이템으로 지정한다.												 */
	/* ---------------------------------------------------------------------------------- */	
	private void _setSelectedItemID(int item_cell) {
		// Translates the cell index into the item id that the control layer tracks as its
		// selection.
		int itemID = _inventoryControlLayer.getItemID(item_cell);
		_inventoryControlLayer.setSelectedItemID(itemID);
	}	
	
	
	@Override
	public void delLabel() {
		_insightLabel._Clear();
	}
	
	
	//------------ Callback ---------------------------------------------------------------------------------------------------------------	
	public void registerWithTouchDispatcher() {
		// Adds the layer as a standard touch delegate at priority 0; cocos2d calls this when touch
		// is enabled.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	
    //Touch 입력을 받음
	public boolean ccTouchesBegan(android.view.MotionEvent touch) { 
		// Converts to GL coordinates so the point matches sprite positions.
		CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
		location = CCDirector.sharedDirector().convertToGL(location);
		_touchPressedPoint = location;
		
		// A new touch clears the sort guard, so the layout on release can restart even if an
		// earlier one is still animating.
		_isSortItemAction = false;
		
		// The insight button takes precedence over the sliding area and is only live while items
		// exist.
		if (_isItemExist && _insight.isPressed1(touch)) {
			_insight.runSpriteHandleActions(_insightP);
			return true;
		} else if (SpriteManager.shared().isTouchInside(_slidingSpace, touch)) { 
			// Pressing the sliding area freezes the items' running actions and fades in the
			// selection highlight until release.
			_isSlidingSpacePressed = true;
			_inventoryControlLayer.stopItemAction();
			_inventoryControlLayer.invenSelected().stopAllActions();
			_inventoryControlLayer.invenSelected().runAction(CCFadeTo.action(0.3f, 255));	
			return true;
		}
		
		return false; 
	}
	
	
	//Touch 이동을 받음	
	public boolean ccTouchesMoved(android.view.MotionEvent touch) {
		CGPoint location = CGPoint.ccp(touch.getX() *1.0f, touch.getY() * 1.0f);
		location = CCDirector.sharedDirector().convertToGL(location);
		
		// Covers a move that arrives without a recorded press.
		if (_touchPressedPoint == null)
			_touchPressedPoint = location;
		
		// A 20-unit dead zone on either axis. The reference point moves to the current point after
		// each step, so _movingInvenItem receives incremental deltas.
		if ((location.x - _touchPressedPoint.x > 20) || (location.x - _touchPressedPoint.x < -20) || 
				(location.y - _touchPressedPoint.y > 20) || (location.y - _touchPressedPoint.y < -20)) {
			_touchMovingPoint = CGPoint.ccp(_touchPressedPoint.x - location.x, _touchPressedPoint.y - location.y);
			if (_isSlidingSpacePressed) {
				_movingInvenItem(_touchMovingPoint);	
				// Set even after a snap has cleared the press flag, so releasing after any drag
				// step is never treated as a tap.
				_isItemDragging = true;	// 드래그 중이다.
			}
			_touchPressedPoint = location;
		}
		
		return false; 
	}
	

	/* ---------------------------------------------------------------------------------- */
	/* ccTouchesEnded																						 */
	/* 손이 떼질때....																							 */
	/* ---------------------------------------------------------------------------------- */	
	public boolean ccTouchesEnded(android.view.MotionEvent touch) {
		// A release on the insight button asks to use insight. A press on the sliding area without
		// any drag step uses the selected item and closes the inventory.
		boolean isMain = false;
		if (_isItemExist && _insight.isReleased1(touch)) {
			_useSuperInsight();
			isMain = true;
		} else if (_isSlidingSpacePressed && !_isItemDragging) {	// 드래그 중이 아닐때
			// 선택된 아이템을 사용한다.
			_setSelectedItemID(_selectedItemCell);
			_inventoryControlLayer.closeInventoryActions();
			isMain = true;
		}

		// These steps run on every release: they hide the highlight, snap the row back to the
		// selected cell and reset the drag state for the next touch.
		_inventoryControlLayer.invenSelected().runAction(CCFadeTo.action(0.3f, 0));
		_sortUseItem(_selectedItemCell, 0.5f);		// 위치 초기화..
		_isItemDragging = false;
		_isSlidingSpacePressed = false;
		_itemMovingPoint = 0;
		
		return isMain;
	}
	
	
	/**
	 * Sprites on the control layer's background are not children of this layer, so besides
	 * clearing its own children, schedules and touch delegate, it cleans each of them up here.
	 * After this, lists are empty and most fields are null.
	 */
	public void _Clear() {
		removeAllChildren(true);
		unscheduleAllSelectors();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

		_touchPressedPoint = null;
		_touchMovingPoint = null;

		if (_insight != null) {
			_insight.removeAllChildren(true);
			_insight.cleanup();
			_insight = null;
		}
		
		if (_insightP != null) {
			_insightP.removeAllChildren(true);
			_insightP.cleanup();
			_insightP = null;
		}		
		
		if (_insightLabel != null) {
			_insightLabel._Clear();
			_insightLabel = null;
		}
		
		if (_slidingSpace != null) {
			_slidingSpace.removeAllChildren(true);
			_slidingSpace.unscheduleAllSelectors();
			_slidingSpace.cleanup();
			_slidingSpace = null;
		}
		
		for (int i = 0; i < _itemIndexBg.size(); i++) {
			_itemIndexBg.get(i).removeAllChildren(true);
			_itemIndexBg.get(i).cleanup();
		}
		_itemIndexBg.clear();
		
		for (int i = 0; i < _itemIndex.size(); i++) {
			_itemIndex.get(i).removeAllChildren(true);
			_itemIndex.get(i).cleanup();
		}
		_itemIndex.clear();		
		
		if (_selectedItem != null) {
			_selectedItem.removeAllChildren(true);
			_selectedItem.cleanup();
			_selectedItem = null;
		}

		for (int i = 0; i < _leftArrow.size(); i++) {
			_leftArrow.get(i).removeAllChildren(true);
			_leftArrow.get(i).cleanup();
		}
		_leftArrow.clear();
		
		for (int i = 0; i < _rightArrow.size(); i++) {
			_rightArrow.get(i).removeAllChildren(true);
			_rightArrow.get(i).cleanup();
		}
		_rightArrow.clear();		
	}	
}
