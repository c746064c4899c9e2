/*
 * Draws a slide-in cursor pocket in the top-right corner. It is a box sprite holding hands,
 * search, foots and item cells: tapping the box opens it, tapping a cell picks a cursor mode and
 * closes it. The chosen mode is saved in GameInfo's room info as curState, and selectItemType
 * chooses which item image stands for the item mode. runCursorAction then plays a particle burst
 * or an item animation at a touch point. Those particles and the item image are attached to the
 * current scene rather than to this layer. _Clear tears down every sprite, particle system and the
 * touch delegate.
 */
package com.branofen.Cursor;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.ItemData;
import com.branofen.EventHandle.EventHandle;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

/**
 * _curBg parents every cell and indicator sprite, so moving it slides the whole pocket. The _sel*
 * indicators share one spot, and only the one for the current mode is faded in.
 */
public class CursorPocketLayer extends CCLayer implements CursorPocketControl {
	CCSprite _curBg;
	/**
	 * Pressed-state overlay for the box, hidden until runSpriteHandleActions shows it on a press.
	 */
	CCSprite _curBgP;
	
	CCSprite _curUnderBar;
	CCSprite _curHands;
	CCSprite _curSearch;
	CCSprite _curFoots;
	CCSprite _curItemCell;
	/**
	 * Icon for the selected item, rebuilt on each open; null while no item icon has been built or
	 * after consumeItem.
	 */
	CCSprite _curItem;
	
	CCSprite _selectedCursor;
	CCSprite _selHands;
	CCSprite _selSearch;
	CCSprite _selFoots;
	/**
	 * Item-mode indicator, created only by changeCursor(3), so every use checks for null first.
	 */
	CCSprite _selItem;
	
	/**
	 * Set when a press begins on the box so ccTouchesMoved claims the drag; cleared at the end of
	 * every touch.
	 */
	boolean _CurTouch = false;
	/**
	 * True between _openCursor and closeCursor; decides whether a tap picks a cell or opens the
	 * pocket.
	 */
	boolean _isOpenCursor;
	
	/**
	 * Set while a slide of that kind runs, so a repeated call does not restart it; the CCCallFunc
	 * callbacks clear them.
	 */
	boolean _isPlayViewAction;
	boolean _isPlayHideAction;
	
	/**
	 * Box centre with its right edge 5 converted points inside the screen edge and its top 50
	 * below the top; with an 800-wide screen and a 100-wide box, x = 800 - 50 - 5 converted
	 * points.
	 */
	public CGPoint VIEW_CUR_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width - (_curBg.getContentSizeRef().width/2) - DeviceCoordinate.MJConvertPoint(5),
						   GameInfo.shared().g_WinSize.height - (_curBg.getContentSizeRef().height/2) - DeviceCoordinate.MJConvertPoint(50));
	}
	/**
	 * Same height as the shown position, but the centre sits half a box width past the right edge,
	 * so the box lies just off-screen (800 + 50 = 850 in the example above).
	 */
	public CGPoint HIDE_CUR_POS() {
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width + (_curBg.getContentSizeRef().width/2),
						   GameInfo.shared().g_WinSize.height - (_curBg.getContentSizeRef().height/2) - DeviceCoordinate.MJConvertPoint(50));
	}
	/**
	 * Upward offset of 20 converted points; open and close animate each cell between this offset
	 * and its resting spot.
	 */
	public CGPoint CUR_MOVE_LENGTH()
	{ return CGPoint.ccp(0, DeviceCoordinate.MJConvertPoint(20)); }
	//selected
	public CGPoint INIT_SELECTED_POS() {
		// Child positions are relative to the box's bottom-left corner, so this centres an
		// indicator in a hands-sized area at that corner; it needs _curHands to exist already.
		return CGPoint.ccp(_curHands.getContentSizeRef().width/2, _curHands.getContentSizeRef().height/2);
	}
	//underBar
	public CGPoint INIT_UNDERBAR_POS() {
		float x = _curUnderBar.getContentSizeRef().width/2;
		// Half the bar's height below zero puts the bar's top edge on the box's bottom edge, so it
		// hangs just under the box.
		float y = -(_curUnderBar.getContentSizeRef().height/2);
		return CGPoint.ccp(x, y);
	}
	//hands
	public CGPoint INIT_HANDS_POS() {
		float x = _curHands.getContentSizeRef().width/2;
		// Simplifies to box height minus half the cell height: the cell's top edge touches the box
		// top. With a box 200 high and a cell 30 high, y = 15 + 170 = 185.
		float y = (_curHands.getContentSizeRef().height/2) + (_curBg.getContentSizeRef().height - _curHands.getContentSizeRef().height);
		// Lowers the cell so its top is 31 converted points below the box top (185 - 31 = 154 in
		// the example); the cells below step down by 35 points each.
		y -= DeviceCoordinate.MJConvertPoint(31);
		return CGPoint.ccp(x, y);
	}
	//search
	public CGPoint INIT_SEARCH_POS() {
		float x = _curSearch.getContentSizeRef().width/2;
		float y = (_curSearch.getContentSizeRef().height/2) + (_curBg.getContentSizeRef().height - _curSearch.getContentSizeRef().height);
		// Second row: 66 = 31 + 35 below the box top.
		y -= DeviceCoordinate.MJConvertPoint(66);
		return CGPoint.ccp(x, y);
	}
	//foots
	public CGPoint INIT_FOOTS_POS() {
		float x = _curFoots.getContentSizeRef().width/2;
		float y = (_curFoots.getContentSizeRef().height/2) + (_curBg.getContentSizeRef().height - _curFoots.getContentSizeRef().height);
		// Third row: 101 converted points below the box top.
		y -= DeviceCoordinate.MJConvertPoint(101);
		return CGPoint.ccp(x, y);
	}
	//item
	public CGPoint INIT_ITEM_POS() {
		float x = _curItemCell.getContentSizeRef().width/2;
		float y = (_curItemCell.getContentSizeRef().height/2) + (_curBg.getContentSizeRef().height - _curItemCell.getContentSizeRef().height);
		// Fourth row: 136 converted points below the box top.
		y -= DeviceCoordinate.MJConvertPoint(136);
		return CGPoint.ccp(x, y);
	}

	/**
	 * The box must be built before changeCursor(0), which touches the _sel* sprites.
	 * _createCursorAnimation adds particles to GameInfo.nowScene, so a scene must be set before
	 * construction. The pocket starts off-screen at HIDE_CUR_POS.
	 */
	public CursorPocketLayer() {
		setIsTouchEnabled(true);
		//create
		_createCursorBox();
		//create Animation
		_createCursorAnimation();
		changeCursor(0);
	}
	
	@Override
	public void viewCursorPocket() {
		if(!_isPlayViewAction) {
			_isPlayViewAction = true;
			// Slides the box over 0.5 s with ease-in rate 0.25; the callback then clears the guard
			// flag.
			CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_CUR_POS()), 0.25f);
			// CCCallFunc calls the target method by this string name, so the method must stay
			// public under exactly this name.
			CCCallFunc action2 = CCCallFunc.action(this, "_completeViewCursorPocket");
			CCSequence allActions = CCSequence.actions(action1, action2);
			_curBg.runAction(allActions);
		}
	}
	public void _completeViewCursorPocket() {
		_isPlayViewAction = false;
	}
	@Override
	public void hideCursorPocket() {
		if(!_isPlayHideAction) {
			_isPlayHideAction = true;
			// Same slide as viewCursorPocket, but toward the off-screen position.
			CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_CUR_POS()), 0.25f);
			CCCallFunc action2 = CCCallFunc.action(this, "_completeHideCursorPocket");
			CCSequence allActions = CCSequence.actions(action1, action2);
			_curBg.runAction(allActions);
		}
	}
	public void _completeHideCursorPocket() {
		_isPlayHideAction = false;
	}
	
	@Override
	public void consumeItem() {
		// Both item icons go, selectItemType returns to 0 and the mode falls back to hands, so
		// item mode does not stay selected with no item.
		_curBg.removeChild(_selItem, true);
		_selItem = null;
		_curBg.removeChild(_curItem, true);
		_curItem = null;
		
		GameInfo.shared().g_RoomInfo.selectItemType = 0;
		changeCursor(0);
	}
	
	@Override
	public boolean isOpenCursorPocket() {
		return _isOpenCursor;
	}
	
	@Override
	public void changeCursor(int curType) {
		// save cursor state
		GameInfo.shared().g_RoomInfo.curState = curType;
		//hide cursor
		_selSearch.stopAllActions();
		_selFoots.stopAllActions();
		_selHands.setOpacity(0);
		_selSearch.setOpacity(0);
		_selFoots.setOpacity(0);
		if(_selItem != null) {
			_selItem.stopAllActions();
			_selItem.setOpacity(0);
		}
		switch (curType) {
		case 0: // hands
		{
			_selHands.runAction(CCFadeTo.action(0.3f, 255));
		}
		break;
		case 1: // search
		{
			_selSearch.runAction(CCFadeTo.action(0.3f, 255));
			break;
		}
		case 2: // foots
		{
			_selFoots.runAction(CCFadeTo.action(0.3f, 255));
			break;
		}
		case 3: // item
		{
			if(_selItem != null) {
				_curBg.removeChild(_selItem, true);
				_selItem = null;
			}
			// Rebuilt on every call so a changed selectItemType shows. It is repositioned below
			// because _makeItemCursor places sprites at the item cell.
			_selItem = _makeItemCursor(GameInfo.shared().g_RoomInfo.selectItemType);
			_curBg.addChild(_selItem);
			_selItem.setPosition(INIT_SELECTED_POS());
			_selItem.runAction(CCFadeTo.action(0.3f, 255));
		}
		break;
		default:
			break;
		}
	}
	@Override
	public void runCursorAction(CGPoint touchPoint, int curState)
	{
		// Kept for the item animations and the _completeItemDefaultAction callback, which run
		// after this call returns.
		_touchPoint = touchPoint;
		// While search mode is saved, every request is forced to the search burst; e.g. curState 1
		// with a requested state of 4 still plays search.
		_runCursorAction(touchPoint, GameInfo.shared().g_RoomInfo.curState == 1? 1 : curState);
	}
	
	private void _createCursorBox()
	{
		// create cursor background
		_curBg = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_box"));
		this.addChild(_curBg);
		_curBg.setPosition(HIDE_CUR_POS());
		//pressed
		_curBgP = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_box_p"));
		_curBg.addChild(_curBgP);
		// A zero anchor aligns the overlay's bottom-left with the box's bottom-left so it covers
		// the box exactly.
		_curBgP.setAnchorPoint(CGPoint.zero());
		_curBgP.setVisible(false);
		//under bar
		_curUnderBar = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_underbar"));
		_curBg.addChild(_curUnderBar);
		_curUnderBar.setPosition(INIT_UNDERBAR_POS());
		_curUnderBar.setOpacity(0);
		//hands
		_curHands = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_hands_p"));
		_curBg.addChild(_curHands);
		_curHands.setPosition(INIT_HANDS_POS());
		_curHands.setSpriteType(1);
		//search
		_curSearch = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_search_p"));
		_curBg.addChild(_curSearch);
		_curSearch.setPosition(INIT_SEARCH_POS());
		_curSearch.setSpriteType(1);
		//foots
		_curFoots = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_foots_p"));
		_curBg.addChild(_curFoots);
		_curFoots.setPosition(INIT_FOOTS_POS());
		_curFoots.setSpriteType(1);
		//item
		_curItemCell = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_item_p"));
		_curBg.addChild(_curItemCell);
		_curItemCell.setPosition(INIT_ITEM_POS());
		_curItemCell.setSpriteType(1);
		//selected
		_selHands = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_hands_s"));
		_curBg.addChild(_selHands);
		_selHands.setPosition(INIT_SELECTED_POS());
		_selHands.setOpacity(0);
		
		_selSearch = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_search_s"));
		_curBg.addChild(_selSearch);
		_selSearch.setPosition(INIT_SELECTED_POS());
		_selSearch.setOpacity(0);
		
		_selFoots = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("cur_foots_s"));
		_curBg.addChild(_selFoots);
		_selFoots.setPosition(INIT_SELECTED_POS());
		_selFoots.setOpacity(0);
	}
	
	private void _openCursor()
	{
		_isOpenCursor = true;
		//underbar
		_curUnderBar.setPosition(CGPoint.ccpAdd(INIT_UNDERBAR_POS(), CUR_MOVE_LENGTH()));
		CCEaseIn action1 = CCEaseIn.action_3( CCMoveTo.action(0.3f, INIT_UNDERBAR_POS()), 0.25f);
		CCFadeIn action2 = CCFadeIn.action_3(0.3f);
		CCAction allActions = CCSpawn.actions(action1, action2);
		_curUnderBar.runAction(allActions);
		//hands
		_curHands.setPosition(CGPoint.ccpAdd(INIT_HANDS_POS(), CUR_MOVE_LENGTH()));
		CCMoveTo action11 = CCMoveTo.action(0.3f, INIT_HANDS_POS());
		action2 = CCFadeIn.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curHands.runAction(allActions);
		//search
		_curSearch.setPosition(CGPoint.ccpAdd(INIT_SEARCH_POS(), CUR_MOVE_LENGTH()));
		action11 = CCMoveTo.action(0.3f, INIT_SEARCH_POS());
		action2 = CCFadeIn.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curSearch.runAction(allActions);
		//foots
		_curFoots.setPosition(CGPoint.ccpAdd(INIT_FOOTS_POS(), CUR_MOVE_LENGTH()));
		action11 = CCMoveTo.action(0.3f, INIT_FOOTS_POS());
		action2 = CCFadeIn.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curFoots.runAction(allActions);
		//item
		_curItemCell.setPosition(CGPoint.ccpAdd(INIT_ITEM_POS(), CUR_MOVE_LENGTH()));
		action11 = CCMoveTo.action(0.3f, INIT_ITEM_POS());
		action2 = CCFadeIn.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curItemCell.runAction(allActions);
		// selected item icon
		if(GameInfo.shared().g_RoomInfo.selectItemType != 0) {
			if(_curItem != null) {
				_curBg.removeChild(_curItem, true);
				_curItem = null;
			}
			_curItem = _makeItemCursor(GameInfo.shared().g_RoomInfo.selectItemType);
			_curBg.addChild(_curItem);
			_curItem.setPosition(CGPoint.ccpAdd(INIT_ITEM_POS(), CUR_MOVE_LENGTH()));
			action11 = CCMoveTo.action(0.3f, INIT_ITEM_POS());
			action2 = CCFadeIn.action_3(0.3f);
			allActions = CCSpawn.actions(action11, action2);
			_curItem.runAction(allActions);
		}
	}
	private CCSprite _makeItemCursor(int itemID)
	{
		ItemData itemData = DataControl.shared().getItemData(itemID);
		CCSprite sprite = CCSprite.sprite(itemData.imgName);
		sprite.setPosition(INIT_ITEM_POS());
		sprite.setScale(0.4f);
		return sprite;
	}
	
	@Override
	public void closeCursor()
	{
		_isOpenCursor = false;
		//underbar
		CCEaseIn action1 = CCEaseIn.action_3( CCMoveTo.action(0.3f, CGPoint.ccpAdd(INIT_UNDERBAR_POS(), CUR_MOVE_LENGTH())), 0.25f);
		CCFadeOut action2 = CCFadeOut.action_3(0.3f);
		CCAction allActions = CCSpawn.actions(action1, action2);
		_curUnderBar.runAction(allActions);
		//hands
		CCMoveTo action11 = CCMoveTo.action(0.3f, CGPoint.ccpAdd(INIT_HANDS_POS(), CUR_MOVE_LENGTH()));
		action2 = CCFadeOut.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curHands.runAction(allActions);
		//search
		action11 = CCMoveTo.action(0.3f, CGPoint.ccpAdd(INIT_SEARCH_POS(), CUR_MOVE_LENGTH()));
		action2 = CCFadeOut.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curSearch.runAction(allActions);
		//foots
		action11 = CCMoveTo.action(0.3f, CGPoint.ccpAdd(INIT_FOOTS_POS(), CUR_MOVE_LENGTH()));
		action2 = CCFadeOut.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curFoots.runAction(allActions);
		//item
		action11 = CCMoveTo.action(0.3f, CGPoint.ccpAdd(INIT_ITEM_POS(), CUR_MOVE_LENGTH()));
		action2 = CCFadeOut.action_3(0.3f);
		allActions = CCSpawn.actions(action11, action2);
		_curItemCell.runAction(allActions);
		if(_curItem != null)
		{
			action11 = CCMoveTo.action(0.3f, CGPoint.ccpAdd(INIT_ITEM_POS(), CUR_MOVE_LENGTH()));
			action2 = CCFadeOut.action_3(0.3f);
			allActions = CCSpawn.actions(action11, action2);
			_curItem.runAction(allActions);
		}
	}
	
	//Default Cursor Particle
	CCParticleSystem _parCurHandsDef;
	CCParticleSystem _parCurHands;
	CCParticleSystem _parCurSearchDef;
	CCParticleSystem _parCurFootsDef;
	CCParticleSystem _parCurFoots;
	CCParticleSystem _parCurItemDef;
	CCParticleSystem _parUseItemEffect;
	
	/**
	 * Last point passed to runCursorAction.
	 */
	CGPoint _touchPoint;
	
	private void _createCursorAnimation()
	{
		// Each system is loaded from its plist and kept hidden until a cursor action shows and
		// restarts it.
		_parCurHandsDef = CCQuadParticleSystem.particleWithFile_2("par_cur_hands_def.plist");
		GameInfo.shared().nowScene.addChild(_parCurHandsDef, 5);
		_parCurHandsDef.setVisible(false);
		
		_parCurHands = CCQuadParticleSystem.particleWithFile_2("par_cur_hands.plist");
		GameInfo.shared().nowScene.addChild(_parCurHands, 5);
		_parCurHands.setVisible(false);
		
		_parCurSearchDef = CCQuadParticleSystem.particleWithFile_2("par_cur_search_def.plist");
		GameInfo.shared().nowScene.addChild(_parCurSearchDef, 5);
		_parCurSearchDef.setVisible(false);
		
		_parCurFootsDef = CCQuadParticleSystem.particleWithFile_2("par_cur_foots_def.plist");
		GameInfo.shared().nowScene.addChild(_parCurFootsDef, 5);
		_parCurFootsDef.setVisible(false);
		
		_parCurFoots = CCQuadParticleSystem.particleWithFile_2("par_cur_foots.plist");
		GameInfo.shared().nowScene.addChild(_parCurFoots, 5);
		_parCurFoots.setVisible(false);
		
		_parCurItemDef = CCQuadParticleSystem.particleWithFile_2("par_cur_item_def.plist");
		GameInfo.shared().nowScene.addChild(_parCurItemDef, 5);
		_parCurItemDef.setVisible(false);
		
		_parUseItemEffect = CCQuadParticleSystem.particleWithFile_2("par_useitem.plist");
		GameInfo.shared().nowScene.addChild(_parUseItemEffect, 5);
		_parUseItemEffect.setVisible(false);
	}
	
	private void _runCursorAction(CGPoint touchPoint, int curState)
	{
		switch (curState) {
		case 0: // hands
		{
			_parCurHands.setVisible(true);
			_parCurHands.resetSystem();
			_parCurHands.setPosition(touchPoint);
		}
			break;
		case 1: // search
		{
			_parCurSearchDef.setVisible(true);
			_parCurSearchDef.resetSystem();
			_parCurSearchDef.setPosition(touchPoint);
		}
			break;
		case 2: // foots
		{
			_parCurFoots.setVisible(true);
			_parCurFoots.resetSystem();
			_parCurFoots.setPosition(touchPoint);
		}
			break;
		case 3: // item
		{
			// _runItemUseAction reads actionItemType before the copy below, so it animates the
			// item stored by the previous item action. If actionItemType is still 0, nothing is
			// shown.
			_runItemUseAction();
			GameInfo.shared().g_RoomInfo.actionItemType = GameInfo.shared().g_RoomInfo.selectItemType;
		}
			break;
		default:
			_runDefaultAction(touchPoint);
			break;
		}
	}
	
	private void _runDefaultAction(CGPoint touchPoint) {
		// The branch comes from the saved curState, not the passed state. Search has no case here
		// because runCursorAction already forces search whenever it is saved.
		switch (GameInfo.shared().g_RoomInfo.curState) {
		case 0: // hands
		{
			_parCurHandsDef.setVisible(true);
			_parCurHandsDef.resetSystem();
			_parCurHandsDef.setPosition(touchPoint);
		}
			break;
		case 2: // foots
		{
			_parCurFootsDef.setVisible(true);
			_parCurFootsDef.resetSystem();
			_parCurFootsDef.setPosition(touchPoint);
		}
			break;
		case 3: // item
		{
			// The item image animation runs first; the particle burst then plays at the same
			// point.
			_runItemDefaultAction();
			_parCurItemDef.setVisible(true);
			_parCurItemDef.resetSystem();
			_parCurItemDef.setPosition(touchPoint);
			GameInfo.shared().g_RoomInfo.actionItemType = GameInfo.shared().g_RoomInfo.selectItemType;
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The item type the current _itemCursorAction was built for; compared on each call to decide
	 * whether to rebuild.
	 */
	int _saveItemCursorInfo;
	/**
	 * Item image living in the current scene and reused across item actions; created on first use.
	 */
	CCSprite _itemCursorAction;
	
	/**
	 * Runs by name from the use-animation sequence once the scale phases finish. It plays the
	 * use-effect particles at _touchPoint together with a sound.
	 */
	public void _completeItemDefaultAction() {
		_parUseItemEffect.setVisible(true);
		_parUseItemEffect.resetSystem();
		_parUseItemEffect.setPosition(_touchPoint);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f18");
	}
	
	private void _makeDefaultItemCursor()
	{
		// Built lazily on first use. Later calls rebuild it only when actionItemType differs from
		// the type last saved.
		if(_itemCursorAction == null) {
			_itemCursorAction = _makeItemCursor(GameInfo.shared().g_RoomInfo.actionItemType);
			GameInfo.shared().nowScene.addChild(_itemCursorAction, 5);
		}
		else if(GameInfo.shared().g_RoomInfo.actionItemType != _saveItemCursorInfo) {
			if(_itemCursorAction != null) {
				GameInfo.shared().nowScene.removeChild(_itemCursorAction, true);
				_itemCursorAction = null;
			}
			_itemCursorAction = _makeItemCursor(GameInfo.shared().g_RoomInfo.actionItemType);
			GameInfo.shared().nowScene.addChild(_itemCursorAction, 5);
			_saveItemCursorInfo = GameInfo.shared().g_RoomInfo.actionItemType;
		}
	}
	
	private void _runItemUseAction()
	{
		// Nothing happens while actionItemType is 0. Otherwise the image starts at 20% scale and
		// opacity 50.
		if(GameInfo.shared().g_RoomInfo.actionItemType != 0) {
			_makeDefaultItemCursor();
			_itemCursorAction.setOpacity(50);
			_itemCursorAction.setScale(0.2f);
			_itemCursorAction.setPosition(_touchPoint);
			
			// It grows to 35% and opacity 200 in 0.2 s, then settles at 30% and 150 in 0.1 s.
			CCEaseOut action1 = CCEaseOut.action_3(CCScaleTo.action(0.2f, 0.35f), 0.25f);
			CCEaseOut action2  = CCEaseOut.action_3(CCFadeTo.action(0.2f, 200), 0.25f);
			CCSpawn action = CCSpawn.actions(action1, action2);
			
			action1 = CCEaseOut.action_3(CCScaleTo.action(0.1f, 0.3f), 0.25f);
			action2 = CCEaseOut.action_3(CCFadeTo.action(0.1f, 150), 0.25f);
			CCSpawn action3 = CCSpawn.actions(action1, action2);
			
			CCCallFunc action4 = CCCallFunc.action(this, "_completeItemDefaultAction");
			CCEaseOut action5 = CCEaseOut.action_3(CCFadeTo.action(0.3f, 0), 0.25f);
			
			// The effect callback fires 0.3 s in, and then the image fades to 0 over 0.3 s, for
			// 0.6 s in all.
			CCSequence allActions = CCSequence.actions(action, action3, action4, action5);
			_itemCursorAction.runAction(allActions);
		}
	}
	
	public void _runItemDefaultAction() {
		// Checks selectItemType, but the image is built from actionItemType. It starts at 20%
		// scale and opacity 180, then grows to 30% while fading out over 0.5 s.
		if(GameInfo.shared().g_RoomInfo.selectItemType != 0) {
			_makeDefaultItemCursor();
			_itemCursorAction.setOpacity(180);
			_itemCursorAction.setScale(0.2f);
			_itemCursorAction.setPosition(_touchPoint);
			
			CCEaseIn action1 = CCEaseIn.action_3(CCScaleTo.action(0.5f, 0.3f), 0.25f);
			CCEaseIn action2  = CCEaseIn.action_3(CCFadeTo.action(0.5f, 0), 0.25f);
			CCSpawn allActions = CCSpawn.actions(action1, action2);
			_itemCursorAction.runAction(allActions);
			
			SoundPlayer.sharedSound().playSoundWithFile("snd_f13");
		}
	}
	
	//Touch Part
	
	@Override
	public void registerWithTouchDispatcher()
	{
		// Registers with the standard touch dispatcher at priority 0 so this layer receives
		// whole-event callbacks.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent touch)
	{
		// While an event runs, the touch is claimed and nothing else happens.
		if(EventHandle.shared().isRunEvent()) return true;
		
		boolean ret = false;
		// When the pocket is open, a press only shows the box overlay and the method returns
		// false. When it is closed, a press on the box is claimed.
		if(_isOpenCursor)
		{
			if(_curHands.isPressed(touch) || _curSearch.isPressed(touch) || _curFoots.isPressed(touch)
			|| _curItemCell.isPressed(touch) || _curBg.isPressed(touch))
			{
				if(_curBg.isPressed(touch))
				{
					_curBg.runSpriteHandleActions(_curBgP);
					_CurTouch = true;
				}
			}
		}
		else
		{
			// check Touch
			if(_curBg.isPressed(touch))
			{
				_curBg.runSpriteHandleActions(_curBgP);
				_CurTouch = true;
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		if(EventHandle.shared().isRunEvent()) return true;
		boolean ret = false;
		// Moves are claimed only during a press that began on the box.
		if(_CurTouch) ret = true;
		return ret;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		if(EventHandle.shared().isRunEvent()) return true;
		boolean ret = false;
		if(_isOpenCursor)
		{
			// Releasing a cell sets the mode before closing. The checks run in this order, so a
			// release on a cell takes priority over the box around it.
			if(_curHands.isReleased(touch))
			{
				ret = true;
				changeCursor(0);
				closeCursor();
			}
			else if(_curSearch.isReleased(touch))
			{
				ret = true;
				changeCursor(1);
				closeCursor();
			}
			else if(_curFoots.isReleased(touch))
			{
				ret = true;
				changeCursor(2);
				closeCursor();
			}
			else if(_curItemCell.isReleased(touch))
			{
				ret = true;
				// The item cell switches mode only when an item is selected; either way the pocket
				// closes.
				if(GameInfo.shared().g_RoomInfo.selectItemType != 0)
					changeCursor(3);
				closeCursor();
			}
			else if(_curBg.isReleased(touch))
			{
				ret = true;
				closeCursor();
			}
		}
		else
		{
			// check Touch
			if(_curBg.isReleased(touch))
			{
				_openCursor();
				ret = true;
			}
		}
		// Cleared on every end, whatever branch ran, so the next drag is not claimed by mistake.
		_CurTouch = false;
		return ret;
	}
	
	@Override
	public void _Clear() {
		// Detaching the children first takes the box off this layer. Removing the touch delegate
		// stops callbacks from reaching the fields nulled below.
		removeAllChildren(true);
		unscheduleAllSelectors();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		if(_curBg != null)
		{
			_curBg.removeAllChildren(true);
			_curBg.cleanup();
			_curBg = null;
		}
		if(_curBgP != null)
		{
			_curBgP.removeAllChildren(true);
			_curBgP.cleanup();
			_curBgP = null;
		}
		if(_curUnderBar != null)
		{
			_curUnderBar.removeAllChildren(true);
			_curUnderBar.cleanup();
			_curUnderBar = null;
		}
		if(_curHands != null)
		{
			_curHands.removeAllChildren(true);
			_curHands.cleanup();
			_curHands = null;
		}
		if(_curSearch != null)
		{
			_curSearch.removeAllChildren(true);
			_curSearch.cleanup();
			_curSearch = null;
		}
		if(_curFoots != null)
		{
			_curFoots.removeAllChildren(true);
			_curFoots.cleanup();
			_curFoots = null;
		}
		if(_curItemCell != null)
		{
			_curItemCell.removeAllChildren(true);
			_curItemCell.cleanup();
			_curItemCell = null;
		}
		if(_selHands != null)
		{
			_selHands.removeAllChildren(true);
			_selHands.cleanup();
			_selHands = null;
		}
		if(_selSearch != null)
		{
			_selSearch.removeAllChildren(true);
			_selSearch.cleanup();
			_selSearch = null;
		}
		if(_selFoots != null)
		{
			_selFoots.removeAllChildren(true);
			_selFoots.cleanup();
			_selFoots = null;
		}
		
		if(_parCurHandsDef != null)
		{
			// Particles are children of the scene, not of this layer, so they must be removed from
			// the scene explicitly.
			GameInfo.shared().nowScene.removeChild(_parCurHandsDef, true);
			_parCurHandsDef.stopSystem();
			_parCurHandsDef.cleanup();
			_parCurHandsDef = null;
		}
		if(_parCurHands != null)
		{
			GameInfo.shared().nowScene.removeChild(_parCurHands, true);
			_parCurHands.stopSystem();
			_parCurHands.cleanup();
			_parCurHands = null;
		}
		
		if(_parCurSearchDef != null)
		{
			GameInfo.shared().nowScene.removeChild(_parCurSearchDef, true);
			_parCurSearchDef.stopSystem();
			_parCurSearchDef.cleanup();
			_parCurSearchDef = null;
		}
		if(_parCurFootsDef != null)
		{
			GameInfo.shared().nowScene.removeChild(_parCurFootsDef, true);
			_parCurFootsDef.stopSystem();
			_parCurFootsDef.cleanup();
			_parCurFootsDef = null;
		}
		if(_parCurFoots != null)
		{
			GameInfo.shared().nowScene.removeChild(_parCurFoots, true);
			_parCurFoots.stopSystem();
			_parCurFoots.cleanup();
			_parCurFoots = null;
		}
		if(_parCurItemDef != null)
		{
			GameInfo.shared().nowScene.removeChild(_parCurItemDef, true);
			_parCurItemDef.stopSystem();
			_parCurItemDef.cleanup();
			_parCurItemDef = null;
		}
		if(_parUseItemEffect != null)
		{
			GameInfo.shared().nowScene.removeChild(_parUseItemEffect, true);
			_parUseItemEffect.stopSystem();
			_parUseItemEffect.cleanup();
			_parUseItemEffect = null;
		}
		
		if(_selItem != null) {
			_selItem.stopAllActions();
			_selItem.removeAllChildren(true);
			_selItem.cleanup();
			_selItem = null;
		}
	}
}
