/*
 * Slides an inventory panel in from the left edge and keeps the player's item sprites with their
 * item IDs in two parallel lists. Three helper mode layers handle use, combine and separate; each
 * receives this layer when it is built. A drag on the open handle in ccTouchesMoved calls
 * _openInventory, and a leftward drag on the close handle calls closeInventoryActions. While the
 * panel is open, releasing a mode button switches mode through _selectedInventoryState, which
 * deactivates the old mode before activating the new one. Closing writes any chosen item ID into
 * the shared room info, and _Clear tears the whole tree down.
 */
package com.branofen.Inventory;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.ItemData;
import com.branofen.Direction.DirectionManager;
import com.branofen.EventHandle.EventHandle;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class InventoryControlLayer extends CCLayer implements InventoryControl{
	//CCSprite
	public CCSprite _invenBg;
	/**
	 * Grid overlay, kept fully transparent except while the combine or separate mode fades it in.
	 */
	CCSprite _invenCell;
	CCSprite _invenSelected;
	CCSprite _invenDescription;
	
	/**
	 * The open handle and its pressed, close and pressed-close variants sit at one position;
	 * visibility swaps between them.
	 */
	CCSprite _invenOpen;
	CCSprite _invenOpenP;
	CCSprite _invenClose;
	CCSprite _invenCloseP;
	
	/**
	 * Transparent color layer placed at the open handle's position, a little wider than the close
	 * sprite.
	 */
	CCColorLayer _invenCloselayer;
	
	/**
	 * Each mode button comes as a plain sprite plus an "S" sprite that is shown only while that
	 * mode is active.
	 */
	CCSprite _invenUse;
	CCSprite _invenUseS;
	CCSprite _invenCom;
	CCSprite _invenComS;
	CCSprite _invenSep;
	CCSprite _invenSepS;
	
	CCSprite _possible;
	CCSprite _imPossible;
	
	//CCLayer
	CCLayer _itemPocket;
	
	//Item Label
	CCLabel _itemName;
	CCLabel _itemDescription;
	
	//InvenItem Sprite
	ArrayList<Integer> _invenItemIDList;
	/**
	 * Parallel to _invenItemIDList: index i in both lists describes the same item, so every add,
	 * remove or replace must change both.
	 */
	ArrayList<CCSprite> _invenItemList;

	
	//InvenMode
	InventoryMode _inventoryUseLayer;
	InventoryMode _inventoryCombineLayer;
	InventoryMode _inventorySeparateLayer;
	/**
	 * One of the INVEN_STATE_* values; INVEN_STATE_NULL means no mode is active and the next
	 * switch always runs.
	 */
	int _inventoryState;
	
	//bool
	boolean _isOpenInventory;
	boolean _isClosePressed;
	boolean _isOpenPressed;
	
	/**
	 * Re-entry guards: set when a slide starts and cleared by the CCCallFunc at its end.
	 */
	boolean _isPlayViewAction;
	boolean _isPlayHideAction;
	
	//ItemInfo
	int _selectedItem;
	
	//CGPoint
	CGPoint _touchPressedPoint;
	/**
	 * All three points are in GL coordinates; _touchMovingPoint is the offset of the drag point
	 * from the press point.
	 */
	CGPoint _touchDragedPoint;
	CGPoint _touchMovingPoint;
	
	/**
	 * Z orders for the children of _invenBg and the item pocket.
	 */
	public static final int zOrder_Ui = 0;
	public static final int zOrder_ItemIndexBg = 1;				
	public static final int zOrder_ItemIndexSelected = 2;		
	public static final int zOrder_Item = 3;			
	public static final int zOrder_SelectedItem = 4;			
											
	public static final int INVEN_STATE_NULL = 0;
	public static final int INVEN_STATE_USEITEM = 1;
	public static final int INVEN_STATE_SEPARATS = 2;
	public static final int INVEN_STATE_COMBINE = 3;
	
	/**
	 * Z values that setItemOrder passes to the pocket, raising a selected item above the others.
	 */
	public static final int Item_Order_Standard = 0;
	public static final int Item_Order_Selected = 1;
	
	/**
	 * The shown code uses this only as the lists' initial capacity; addInvenItem does not check
	 * it.
	 */
	public static final int ITEM_CELL_MAX = 10;
	/**
	 * Item ID 0 stands for "nothing chosen" in _selectedItem.
	 */
	public static final int NO_ITEM = 0;
	
	public static final String INVEN_FONT_TYPE = "Font/DroidSans.ttf";
	/**
	 * Font size of 10 run through the device point conversion.
	 */
	public float		INVEN_FONT_SIZE()		{return DeviceCoordinate.MJConvertPoint(10);}
	
	/**
	 * Touch is enabled and the sprites are built before the mode layers, then the panel starts at
	 * the hidden position.
	 */
	public InventoryControlLayer()
	{
		setIsTouchEnabled(true);
		_loadInventorySprite();
		_loadInventoryMode();
		_invenItemList = new ArrayList<CCSprite>(ITEM_CELL_MAX);
		_invenItemIDList = new ArrayList<Integer>(ITEM_CELL_MAX);
		
		_invenBg.setPosition(INVEN_HIDE_POS());
	}
	public static final int HANDLE_LENGTH = 80;
	/**
	 * Resting position with only the handle showing: half the panel width plus a converted 54
	 * points off the left edge. For a 300-wide background, x is -150 minus the converted 54.
	 */
	public CGPoint INVEN_INIT_POS()			{return CGPoint.ccp(-_invenBg.getContentSizeRef().width/2-DeviceCoordinate.MJConvertPoint(54.0f),_invenBg.getContentSizeRef().height/2+GameInfo.shared().g_DeviceGap.height+79);}
	/**
	 * Same height as INVEN_INIT_POS but pushed further left by the converted HANDLE_LENGTH, which
	 * hides more of the panel.
	 */
	public CGPoint INVEN_HIDE_POS()			{return CGPoint.ccp(-_invenBg.getContentSizeRef().width/2-DeviceCoordinate.MJConvertPoint(HANDLE_LENGTH),_invenBg.getContentSizeRef().height/2+GameInfo.shared().g_DeviceGap.height+79);}

	
	/**
	 * Fully open position: the panel's left side sits 110 points inside its own width from the
	 * origin.
	 */
	public CGPoint INVEN_VIEW_POS()			{return CGPoint.ccp(_invenBg.getContentSizeRef().width-110,_invenBg.getContentSizeRef().height/2+GameInfo.shared().g_DeviceGap.height+79);}
	public CGPoint INVEN_ITEM_VIEW_POS()	{return CGPoint.ccp(_invenBg.getPositionRef().x+_invenBg.getContentSizeRef().width,_invenBg.getPositionRef().y+_invenBg.getContentSizeRef().height/2);}
	public CGPoint INVEN_ITEM_HIDE_POS()	{return CGPoint.ccp(_invenBg.getPositionRef().x-_invenBg.getContentSizeRef().width,_invenBg.getPositionRef().y+_invenBg.getContentSizeRef().height/2);}
	public CGPoint INVEN_ITEM_INITPOS()		{return CGPoint.ccp(_invenBg.getContentSizeRef().width/2,_invenBg.getContentSizeRef().height/2);}
	
	/**
	 * Ignored while a view slide is running; the flag is cleared by _completeViewInventory once
	 * the ease-in move ends.
	 */
	public void viewInventory()
	{
		if(_isPlayViewAction == false){
			_isPlayViewAction = true;
			CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f,INVEN_INIT_POS()),0.25f);
			CCCallFunc action2 = CCCallFunc.action(this,"_completeViewInventory");
			CCSequence allActions = CCSequence.actions(action1,action2);
			_invenBg.runAction(allActions);
		}
	}
	
	/**
	 * Called by name through CCCallFunc, so it must stay public and keep this exact name.
	 */
	public void _completeViewInventory(){
		_isPlayViewAction = false;
	}
	
	
	/**
	 * Guarded like viewInventory; the sequence ends in _completeHideInventory, which re-opens the
	 * guard.
	 */
	public void hideInventory()
	{
		if(_isPlayHideAction == false){
			_isPlayHideAction = true;
			CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f,INVEN_HIDE_POS()),0.25f);
			_invenBg.runAction(action1);
			 action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f,INVEN_HIDE_POS()),0.25f);
			CCCallFunc action2 = CCCallFunc.action(this,"_completeHideInventory");
			CCSequence allActions = CCSequence.actions(action1,action2);
			_invenBg.runAction(allActions);
		}
	}
	
	/**
	 * Passes straight through to the use-mode layer.
	 */
	public void delLabel(){
		this._inventoryUseLayer.delLabel();
	}
	
	/**
	 * Sets the hide guard without starting a slide; only _completeHideInventory clears it again.
	 */
	public void hideInventory1()
	{
		if(_isPlayHideAction == false){
			_isPlayHideAction = true;
		}
	}
	/**
	 * CCCallFunc target for hideInventory; renaming it would break the callback.
	 */
	public void _completeHideInventory(){
		_isPlayHideAction = false;
	}
	/**
	 * Makes a fresh sprite from the item's texture, puts it in the pocket and appends sprite and
	 * ID at the same index.
	 */
	public void addInvenItem(int addItem)
	{
		ItemData itemData = DataControl.shared().getItemData(addItem);
		CCSprite inven_Image = CCSprite.sprite(itemData.getItemSprite().getTexture());
		_invenItemList.add(inven_Image);
		addInvenItemPocket(inven_Image);
		_invenItemIDList.add(addItem);
	}
	public void addInvenItemPocket(CCSprite inven_item)
	{
		_itemPocket.addChild(inven_item,zOrder_Ui);
	}
	/**
	 * Finds the first slot holding this ID. Integer.valueOf makes the second remove match by value
	 * rather than by index, so it drops that same first occurrence. If the ID appears twice, only
	 * one copy goes; an absent ID changes nothing.
	 */
	public void delInvenItem(int delItem)
	{
		int invItemID = _invenItemIDList.indexOf(delItem);
		if(invItemID != -1){
			delInvenItemPocket(_invenItemList.get(invItemID));
			_invenItemList.remove(invItemID);
			_invenItemIDList.remove(Integer.valueOf(delItem));
		}
	}
	/**
	 * Asks the use-mode layer to refresh its count.
	 */
	public void updateInsight(){
		_inventoryUseLayer._updateInsightCount();
	}
	
	public void delInvenItemPocket(CCSprite inven_item)
	{
		_itemPocket.removeChild(inven_item, true);
	}
	
	/**
	 * Stops running actions on every item sprite; positions stay where they are.
	 */
	public void stopItemAction()
	{
		for(int i  =0; i < _invenItemList.size(); i++)
		{
			_invenItemList.get(i).stopAllActions();
		}
	}
	
	public CCSprite invenBg()
	{
		return _invenBg;
	}
	
	public CCSprite invenSelected()
	{
		return _invenSelected;
	}
	public CCSprite possible()
	{
		return _possible;
	}
	
	public CCSprite imPossible()
	{
		return _imPossible;
	}
	
	public int itemCount()
	{
		return _invenItemList.size();
	}
	
	/**
	 * The argument is a list index, not an item ID.
	 */
	public CCSprite getItemSprite(int itemID)
	{
		return _invenItemList.get(itemID);
	}
	
	/**
	 * Only the two lists change at this index. Adding the new sprite to the pocket or removing the
	 * old one is left to the caller.
	 */
	public void replaceItemSprite(int replaceItem, CCSprite Item, int ID)
	{
		_invenItemList.set(replaceItem, Item);
		_invenItemIDList.set(replaceItem, ID);
	}
	
	/**
	 * Maps a slot index to the item ID stored there.
	 */
	public int getItemID(int ItemIndex)
	{
		return _invenItemIDList.get(ItemIndex);
	}
	
	
	/**
	 * Changes the sprite's z order within the pocket; meant for the Item_Order_* values.
	 */
	public void setItemOrder(int ItemIndex, int selectedState)
	{
		_itemPocket.reorderChild(_invenItemList.get(ItemIndex),selectedState);
		
	}
	/**
	 * Stored until closeInventoryActions, which turns a non-zero ID into the active cursor item.
	 */
	public void setSelectedItemID(int selectedItemID)
	{
		_selectedItem = selectedItemID;
	}
	
	/**
	 * _selectedItem is reset first, so closing without a choice leaves the cursor alone. The other
	 * HUD parts are hidden, every item sprite is re-centred, and use mode is entered. _exitLayer
	 * left the state at NULL, so that switch always runs.
	 */
	private void _openInventory()
	{
		_selectedItem = NO_ITEM;
		_isOpenInventory = true;
		DirectionManager.shared().stopAnimate();
		_invenOpen.setVisible(false);
		_invenOpenP.setVisible(false);
		_invenClose.setVisible(true);
		
		GameUIManager.shared().curControl().hideCursorPocket();
		
		GameUIManager.shared().pauseControl().hideGamePause();
		GameUIManager.shared().healthControl().hideHeroHealth();
		GameUIManager.shared().abilityInfoControl().hideAbilityInfo();
		
		_initItemSprite();
		_resetInventoryState(INVEN_STATE_USEITEM);
		CCEaseOut action1 = CCEaseOut.action_3(CCMoveTo.action(0.5f,INVEN_VIEW_POS()),5.0f);
		_invenBg.runAction(action1);
		SoundPlayer.sharedSound().playSoundWithFile("snd_f09");
		
	}
	
	/**
	 * Puts every item sprite at the centre of the panel.
	 */
	private void _initItemSprite()	
	{
		for(int i = 0; i<_invenItemList.size();i++)
		{
			_invenItemList.get(i).setPosition(INVEN_ITEM_INITPOS());
		}
	}
	
	/**
	 * Slides back to the resting handle position; used when a drag ends without opening.
	 */
	private void _initInventoryPosition(){
		CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f,INVEN_INIT_POS()),0.25f);
		_invenBg.runAction(action1);
	}

	/**
	 * Slides back to the fully open position; used when a close drag ends short of the threshold.
	 */
	private void _openInventoryPosition(){
		CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f,INVEN_VIEW_POS()),0.25f);
		_invenBg.runAction(action1);
	}
	
	/**
	 * Every control is a child of _invenBg, so it moves with the panel, and the final 1.5 scale
	 * applies to all of them.
	 */
	private void _loadInventorySprite()
	{
		_invenBg = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("inv_bg.png"));
		addChild(_invenBg);
		
		_invenCell = CCSprite.sprite("inv_cell.png");
		_invenBg.addChild(_invenCell,zOrder_Ui);
		// The cell, the open handle, the selection marker and the mode buttons are placed with
		// DeviceCoordinate from fixed design coordinates; the variant sprites copy those
		// positions.
		_invenCell.setPosition(DeviceCoordinate.shared().convertPosition(_invenBg,CGPoint.ccp(15,47.5f),_invenCell, zOrder_Ui));
		_invenCell.setOpacity(0);
		
		
		_invenOpen = CCSprite.sprite("inv_open.png");
		_invenBg.addChild(_invenOpen,zOrder_Ui);
		_invenOpen.setPosition(DeviceCoordinate.shared().convertPosition(_invenBg,CGPoint.ccp(209.5f,24),_invenOpen, zOrder_Ui));
		_invenOpen.setScale(0.6f);

		
		_invenOpenP = CCSprite.sprite("inv_open_p.png");
		_invenBg.addChild(_invenOpenP,zOrder_Ui);
		_invenOpenP.setPosition(_invenOpen.getPositionRef());
		_invenOpenP.setVisible(false);
		_invenOpenP.setScale(0.6f);
		
		_invenClose = CCSprite.sprite("inv_close.png");
		_invenBg.addChild(_invenClose,zOrder_Ui);
		_invenClose.setPosition(_invenOpen.getPositionRef());
		_invenClose.setVisible(false);
		_invenClose.setScale(0.6f);
		// Alpha 0 makes this layer invisible. It is sized from the close sprite's content size
		// plus a converted 10 points.
		_invenCloselayer = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0), _invenClose.getContentSizeRef().width+DeviceCoordinate.MJConvertPoint(10), _invenClose.getContentSizeRef().height);
		_invenBg.addChild(_invenCloselayer,zOrder_Ui);
		_invenCloselayer.setPosition(_invenOpen.getPositionRef());
		
		_invenCloseP = CCSprite.sprite("inv_close_p.png");
		_invenBg.addChild(_invenCloseP,zOrder_Ui);
		_invenCloseP.setPosition(_invenClose.getPositionRef());
		_invenCloseP.setVisible(false);
		_invenCloseP.setScale(0.6f);
		
		_invenSelected = CCSprite.sprite("inv_selected.png");
		_invenBg.addChild(_invenSelected, zOrder_Ui);
		_invenSelected.setPosition(DeviceCoordinate.shared().convertPosition(_invenBg,CGPoint.ccp(0,57),_invenSelected,zOrder_Ui));
		_invenSelected.setOpacity(0);
		
		_invenUse = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("inv_use_p.png"));
		_invenBg.addChild(_invenUse, zOrder_Ui);
		_invenUse.setPosition(DeviceCoordinate.shared().convertPosition(_invenBg,CGPoint.ccp(19.5f,5),_invenUse, zOrder_Ui));
		_invenUse.setSpriteType(1);
		
		_invenUseS = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("inv_use_s.png"));
		_invenBg.addChild(_invenUseS, zOrder_Ui);
		_invenUseS.setPosition(_invenUse.getPositionRef());
		_invenUseS.setVisible(false);
		
		_invenCom = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("inv_mix_p.png"));
		_invenBg.addChild(_invenCom, zOrder_Ui);
		_invenCom.setPosition(DeviceCoordinate.shared().convertPosition(_invenBg,CGPoint.ccp(57,5),_invenCom, zOrder_Ui));
		_invenCom.setSpriteType(1);
		
		_invenComS = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("inv_mix_s.png"));
		_invenBg.addChild(_invenComS, zOrder_Ui);
		_invenComS.setPosition(_invenCom.getPositionRef());
		_invenComS.setVisible(false);	
		
		_invenSep = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("inv_dev_p.png"));
		_invenBg.addChild(_invenSep, zOrder_Ui);
		_invenSep.setPosition(DeviceCoordinate.shared().convertPosition(_invenBg,CGPoint.ccp(94.5f,5),_invenSep, zOrder_Ui));
		_invenSep.setSpriteType(1);
		
		_invenSepS = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("inv_dev_s.png"));
		_invenBg.addChild(_invenSepS, zOrder_Ui);
		_invenSepS.setPosition(_invenSep.getPositionRef());
		_invenSepS.setVisible(false);
		
		_possible = CCSprite.sprite("inv_possi.png");
		_invenBg.addChild(_possible, zOrder_Ui);
		_possible.setVisible(false);
		
		_imPossible = CCSprite.sprite("inv_impos.png");
		_invenBg.addChild(_imPossible, zOrder_Ui);
		_imPossible.setVisible(false);
		
		// Item sprites go into this separate layer so their z order can be changed without
		// touching the panel controls.
		_itemPocket = CCLayer.node_2();
		_invenBg.addChild(_itemPocket);
		_invenBg.setScale(1.5f);
		
		
		
	}
	
	/**
	 * Each mode layer is handed this object through the InventoryControl interface and added as a
	 * child node.
	 */
	private void _loadInventoryMode()
	{
		_inventoryUseLayer = new InventoryUseLayer(this);
		addChild((CCNode) _inventoryUseLayer);
		
		_inventoryCombineLayer = new InventoryCombineLayer(this);
		addChild((CCNode) _inventoryCombineLayer);
		
		_inventorySeparateLayer = new InventorySeparateLayer(this);
		addChild((CCNode) _inventorySeparateLayer);
		
	}
	
	/**
	 * Restores animation and HUD, slides to the handle position and, if an item was chosen, makes
	 * it both the selected and the action item before changing the cursor. _initInventory then
	 * resets the open flags, and _exitLayer clears labels and puts the state back to NULL.
	 */
	public void closeInventoryActions()
	{
		DirectionManager.shared().rePlayAnimate();
		CCEaseOut action1 = CCEaseOut.action_3(CCMoveTo.action(0.5f,INVEN_INIT_POS()),5.0f);
		_invenBg.runAction(action1);
		
		
		GameUIManager.shared().curControl().viewCursorPocket();
		
		GameUIManager.shared().pauseControl().viewGamePause();
		GameUIManager.shared().healthControl().viewHeroHealth();
		GameUIManager.shared().abilityInfoControl().viewAbilityInfo();
		
		if(_selectedItem != NO_ITEM)
		{
			GameInfo.shared().g_RoomInfo.selectItemType = _selectedItem;
			GameInfo.shared().g_RoomInfo.actionItemType = _selectedItem;
			GameUIManager.shared().curControl().changeCursor(3);
		}
		_initInventory();
		_exitLayer();
		SoundPlayer.sharedSound().playSoundWithFile("snd_f01");
		
	}
	
	/**
	 * Returns the handle to its "open" look and hides the grid immediately, cancelling any fade
	 * still running.
	 */
	private void _initInventory()
	{
		_isOpenInventory = false;
		_invenCell.stopAllActions();
		_invenCell.setOpacity(0);
		
		_invenOpen.setVisible(true);
		_invenClose.setVisible(false);
		_isClosePressed = false;
	}
	
	//ItemMode Use, Separate, Combine
	public void createItemLabel(int selectID)
	{
		int ItemID = getItemID(selectID);
		ItemData itemData = DataControl.shared().getItemData(ItemID);
		_itemName = LabelManager.shared().createCenterLabel(itemData.name, INVEN_FONT_TYPE, INVEN_FONT_SIZE(),LabelManager.COLOR_SKYBLUE);
		_invenBg.addChild(_itemName);
		LabelManager.shared().stringLength(itemData.name, INVEN_FONT_SIZE());
		_itemName.setPosition(CGPoint.ccp(220,DeviceCoordinate.MJConvertPoint(31.5f)));
		_itemName.setScale(0.6f);
		
		_itemDescription = LabelManager.shared().createCenterLabel(itemData.description, INVEN_FONT_TYPE, INVEN_FONT_SIZE(),LabelManager.COLOR_WHITE);
		_invenBg.addChild(_itemDescription);
		LabelManager.shared().stringLength(itemData.description, INVEN_FONT_SIZE());
		_itemDescription.setPosition(CGPoint.ccp(220,DeviceCoordinate.MJConvertPoint(17.5f)));
		_itemDescription.setScale(0.6f);
		
	}
	/**
	 * Removes the previous labels first, so switching selection never leaves stale labels on the
	 * panel.
	 */
	public void resetItemLabel(int selectID)
	{
		releaseItemLabel();
		createItemLabel(selectID);
	}
	
	/**
	 * The null checks guard only the _Clear calls; the fields keep their references afterwards.
	 */
	public void releaseItemLabel()
	{
		_invenBg.removeChild(_itemName, true);
		if (_itemName != null){
			_itemName._Clear();
		}
		_invenBg.removeChild(_itemDescription, true);
		if (_itemDescription != null){
			_itemDescription._Clear();
		}
	}
	/**
	 * Mode buttons and _openInventory enter mode changes through this wrapper.
	 */
	private void _resetInventoryState(int inventoryState)
	{
		_selectedInventoryState(inventoryState);
	}
	
	private void _selectedInventoryState(int inventoryState)
	{
	
		//CONDITION ACTION RUNNING
		if(_inventoryState != inventoryState)
		{
			//RESET_INVENTORY APPEARENCE
			_invenUseS.setVisible(false);
			_invenComS.setVisible(false);
			_invenSepS.setVisible(false);
			// Switching between combine and separate leaves the grid visible. Both branches skip
			// the fade-out when moving to the other grid mode, and the fade-in below is skipped
			// for the same reason.
			switch (_inventoryState) {
			case INVEN_STATE_USEITEM:
				_inventoryUseLayer.reActiveMode();
				_invenSelected.stopAllActions();
				break;
			case INVEN_STATE_COMBINE:
				_inventoryCombineLayer.reActiveMode();
				if(inventoryState != INVEN_STATE_SEPARATS)
				{
					_invenCell.stopAllActions();
					_invenCell.runAction(CCFadeTo.action(0.5f,0));
				}
				break;
			case INVEN_STATE_SEPARATS:
				_inventorySeparateLayer.reActiveMode();
				if(inventoryState != INVEN_STATE_COMBINE)
				{
					_invenCell.stopAllActions();
					_invenCell.runAction(CCFadeTo.action(0.5f,0));
				}
				break;
			default:
				break;
			}
			
			// Labels belong to the old selection, so they go before the new mode starts.
			releaseItemLabel();
			
			switch (inventoryState) {
			case INVEN_STATE_USEITEM:
				_inventoryUseLayer.activeMode();
				_invenUseS.setVisible(true);
				break;
			case INVEN_STATE_COMBINE:
				_inventoryCombineLayer.activeMode();
				// _inventoryState still holds the previous mode here. For example, going from use
				// to combine fades the grid in over one second, while going from separate to
				// combine does not.
				if(_inventoryState != INVEN_STATE_SEPARATS)
				{
					_invenCell.runAction(CCFadeTo.action(1.0f,255));
				}
				_invenComS.setVisible(true);
				break;
			case INVEN_STATE_SEPARATS:
				_inventorySeparateLayer.activeMode();
				if(_inventoryState != INVEN_STATE_COMBINE)
				{
					_invenCell.runAction(CCFadeTo.action(1.0f,255));
				}
				_invenSepS.setVisible(true);
				break;
			default:
				break;
			}
			// The new state is recorded only after both switches have read the old one.
			_inventoryState = inventoryState;
		}
	}
	/**
	 * Deactivates all three modes whatever the current state is.
	 */
	private void _reActiveAllMode()
	{
		_inventoryUseLayer.reActiveMode();
		_inventoryCombineLayer.reActiveMode();
		_inventorySeparateLayer.reActiveMode();
	}
	
	/**
	 * Leaves the state at NULL so the next _selectedInventoryState call always activates a mode.
	 */
	private void _exitLayer()
	{
		releaseItemLabel();
		_reActiveAllMode();
		_inventoryState = INVEN_STATE_NULL;
	}

	
	@Override
	public void registerWithTouchDispatcher() {
				
		// Registers as a standard touch delegate with priority 0, which routes the ccTouches*
		// callbacks here.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,0);
		
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch)
	{
		// While a game event runs, every touch is claimed and ignored.
		if(EventHandle.shared().isRunEvent() == true){
			return true;
		}else{
			boolean touchResult = false;
			CGPoint location = CGPoint.ccp(touch.getX() * 1,touch.getY() * 1);
		    // convertToGL flips the view's y axis into the engine's coordinate space, which the
		    // drag checks below compare against.
		    location = CCDirector.sharedDirector().convertToGL(location);
		    _touchPressedPoint = location;
		    // When open, the layer claims every touch. Mode buttons only play a sound here; the
		    // mode switch waits for release in ccTouchesEnded.
		    if(_isOpenInventory)
			{
				if(_invenClose.isPressed3(touch)){
					_CloseTouch = true;
					_isClosePressed = true;
					_invenCloseP.setVisible(true);
				}
				//INVEN_MODE
				if(_invenUse.isPressed1(touch)){
					SoundPlayer.sharedSound().playSoundWithFile("snd_f39");
				}else if(_invenCom.isPressed1(touch)){
					SoundPlayer.sharedSound().playSoundWithFile("snd_f39");
				}else if(_invenSep.isPressed1(touch)){
					SoundPlayer.sharedSound().playSoundWithFile("snd_f39");
				}
						
				touchResult = true;
			}else{
				// When closed, only a press on the open handle is claimed and starts a possible
				// open drag.
				if(_invenOpen.isPressed2(touch)){
					_invenOpenP.setVisible(true);
					_isOpenPressed = true;
					touchResult = true;
				}
			}
		    return touchResult;
		}
	}
	/**
	 * Set when the close handle is pressed at touch-down, so move and end events keep being
	 * claimed; cleared on touch end.
	 */
	boolean _CloseTouch = false;
	@Override
	public boolean ccTouchesMoved(MotionEvent touch)
	{
		if(EventHandle.shared().isRunEvent() == true){
			return true;
		}else{
			boolean touchResult = false;
			// The touch stays claimed while open, during a close press, or during an open-handle
			// press.
			if(_isOpenInventory || _CloseTouch)
			{
				touchResult = true;
			}else if(_isOpenPressed){
				touchResult = true;
			}
			
			CGPoint location = CGPoint.ccp(touch.getX() * 1,touch.getY() * 1);
		    location = CCDirector.sharedDirector().convertToGL(location);
		    _touchDragedPoint = location;
		  
		    // A move with no recorded press is treated as starting here, and the event flag is
		    // cleared.
		    if(_touchPressedPoint == null){
		    	_touchPressedPoint = _touchDragedPoint;
		    	EventHandle.shared()._isRunEvent = false;
		    }
			// Only treat the touch as a drag once it moved more than 10 points on either axis
			if(_touchDragedPoint.x-_touchPressedPoint.x > 10 || _touchDragedPoint.x-_touchPressedPoint.x < -10 || 
					_touchDragedPoint.y-_touchPressedPoint.y > 10 || _touchDragedPoint.y-_touchPressedPoint.y < -10)
			{
				// The offset is measured from the press point, not the last move, so each move
				// event shifts the panel by the whole displacement since touch-down.
				_touchMovingPoint = CGPoint.ccp(_touchDragedPoint.x-_touchPressedPoint.x,_touchDragedPoint.y-_touchPressedPoint.y);
				if(_isOpenPressed && !_isOpenInventory){
					touchResult = true;
					_invenBg.setPosition(CGPoint.ccp(_invenBg.getPositionRef().x+_touchMovingPoint.x,_invenBg.getPositionRef().y));
					// Opens once x passes -width/2 + HANDLE_LENGTH. For a 300-wide background,
					// that means x > -70.
					if(_invenBg.getPositionRef().x > -_invenBg.getContentSizeRef().width/2+HANDLE_LENGTH){
						_openInventory();
					}
				}else if(_isClosePressed && _isOpenInventory){
					touchResult = true;
					// Only leftward offsets move the panel while closing; dragging right leaves it
					// in place.
					if(_touchMovingPoint.x < 0){
						_invenBg.setPosition(CGPoint.ccp(_invenBg.getPositionRef().x+_touchMovingPoint.x,_invenBg.getPositionRef().y));
					}
					// Closes once x drops below width/2 - HANDLE_LENGTH. For a 300-wide
					// background, that means x < 70.
					if(_invenBg.getPositionRef().x < _invenBg.getContentSizeRef().width/2-HANDLE_LENGTH){
						closeInventoryActions();
					}
				}
			}
			
			return touchResult;
		}
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent touch)
	{
		if(EventHandle.shared().isRunEvent() == true){
			return true;
		}else{
			boolean touchResult = false;
			// A mode is chosen only when a button is released after being pressed.
			if(_isOpenInventory)
			{
				//INVEN MODE
				if(_invenUse.isReleased1(touch)){
					_resetInventoryState(INVEN_STATE_USEITEM);
				}else if(_invenCom.isReleased1(touch)){
					_resetInventoryState(INVEN_STATE_COMBINE);
				}else if(_invenSep.isReleased1(touch)){
					_resetInventoryState(INVEN_STATE_SEPARATS);
				}
				// A close drag that never crossed the threshold slides the panel back to fully
				// open.
				if(_isClosePressed == true){
					_openInventoryPosition();
				}
				touchResult = true;
			}else{
				// While the closed panel is idle and _gamePlayStart is 0, a touch end snaps it
				// back to the handle position.
				if(GameInfo.shared().g_System._gamePlayStart == 0){
					_initInventoryPosition();
				}
			}
			if(_CloseTouch){
				touchResult =  true;
			}

			// Press flags and pressed-look sprites are reset on every release, whichever branch
			// ran.
			_invenOpenP.setVisible(false);
			_invenCloseP.setVisible(false);
			_isOpenPressed = false;
			_isClosePressed = false;
			_CloseTouch = false;
			return touchResult;
		}
	}
	

	/**
	 * Children are removed and the touch delegate unregistered first, so no callbacks arrive
	 * during teardown. Then each mode layer, item sprite, label and control is cleaned up, and its
	 * field is set to null.
	 */
	public void _Clear()
	{
		removeAllChildren(true);
		unscheduleAllSelectors();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		if(_inventoryUseLayer != null)
		{
			_inventoryUseLayer._Clear();
			_inventoryUseLayer = null;
		}
		
		if(_inventoryCombineLayer != null)
		{
			_inventoryCombineLayer._Clear();
			_inventoryCombineLayer = null;
		}
		
		if(_inventorySeparateLayer != null)
		{
			_inventorySeparateLayer._Clear();
			_inventorySeparateLayer = null;
		}
		

		
		
		
		// Each item sprite is cleaned before both lists are emptied, and the lists are emptied
		// together to stay parallel.
		for(int i = 0;i < _invenItemList.size();i++)
		{
			_invenItemList.get(i).removeAllChildren(true);
			_invenItemList.get(i).cleanup();
		}
		_invenItemList.clear();
		_invenItemIDList.clear();
		
		_touchPressedPoint = null;
		_touchDragedPoint = null; 
		_touchMovingPoint = null;
		
		
		if(_itemName != null)
		{
			_itemName._Clear();
			_itemName = null;
		}
		
		if(_itemDescription != null)
		{
			_itemDescription._Clear();
			_itemDescription = null;
		}
		
		if(_itemPocket != null)
		{
			_itemPocket.removeAllChildren(true);
			_itemPocket.unscheduleAllSelectors();
			_itemPocket.cleanup();
			_itemPocket = null;
		}
		if(_invenBg != null)
		{
			_invenBg.removeAllChildren(true);
			_invenBg.cleanup();
			_invenBg = null;
		}
		
		if(_invenSelected != null)
		{
			_invenSelected.removeAllChildren(true);
			_invenSelected.cleanup();
			_invenSelected = null;
		}
		
		if(_invenCloselayer != null)
		{
			_invenCloselayer.removeAllChildren(true);
			_invenCloselayer.unscheduleAllSelectors();
			_invenCloselayer.cleanup();
			_invenCloselayer = null;
		}
		
		if(_invenCell != null)
		{
			_invenCell.removeAllChildren(true);
			_invenCell.cleanup();
			_invenCell= null;
		}
		
		if(_invenOpen != null)
		{
			_invenOpen.removeAllChildren(true);
			_invenOpen.cleanup();
			_invenOpen = null;
		}
		
		if(_invenOpenP != null)
		{
			_invenOpenP.removeAllChildren(true);
			_invenOpenP.cleanup();
			_invenOpenP = null;
		}
		
		if(_invenClose != null)
		{
			_invenClose.removeAllChildren(true);
			_invenClose.cleanup();
			_invenClose= null;
		}
		
		if(_invenCloseP != null)
		{
			_invenCloseP.removeAllChildren(true);
			_invenCloseP.cleanup();
			_invenCloseP = null;
		}
		
		if(_invenDescription != null)
		{
			_invenDescription.removeAllChildren(true);
			_invenDescription.cleanup();
			_invenDescription= null;
		}
		
		if(_invenUseS != null)
		{
			_invenUseS.removeAllChildren(true);
			_invenUseS.cleanup();
			_invenUseS = null;
		}
		
		if(_invenUse != null)
		{
			_invenUse.removeAllChildren(true);
			_invenUse.cleanup();
			_invenUse= null;
		}
		
		if(_invenSepS != null)
		{
			_invenSepS.removeAllChildren(true);
			_invenSepS.cleanup();
			_invenSepS = null;
		}
		
		if(_invenSep != null)
		{
			_invenSep.removeAllChildren(true);
			_invenSep.cleanup();
			_invenSep = null;
		}
		
		
		if(_invenComS != null)
		{
			_invenComS.removeAllChildren(true);
			_invenComS.cleanup();
			_invenComS= null;
		}
		
		if(_invenCom != null)
		{
			_invenCom.removeAllChildren(true);
			_invenCom.cleanup();
			_invenCom = null;
		}
		
		if(_possible != null)
		{
			_possible.removeAllChildren(true);
			_possible.cleanup();
			_possible= null;
		}
		
		if(_imPossible != null)
		{
			_imPossible.removeAllChildren(true);
			_imPossible.cleanup();
			_imPossible = null;
		}
		
		
	}
	
	
}
