/*
 * Runs an inventory mode in which the player long-presses an item, drags it onto another item and,
 * if the two match, replaces both with the items they combine into. A press on an item starts a
 * timer that fires every 0.05 s. After five ticks the item is lifted. Dragging then moves it and
 * marks the hovered item as possible or impossible. On release the merge animation runs, or the
 * item snaps back to its slot. While any of these animations plays, _isCombineAction makes the
 * touch handlers ignore input, and callbacks named by string clear it again. Item sprites, labels
 * and the indicator sprites all belong to the owning InventoryControlLayer.
 */
package com.branofen.Inventory;

import android.view.MotionEvent;

import com.branofen.Database.CombineItem;
import com.branofen.Database.DataControl;
import com.branofen.Database.ItemData;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.SoundPlayer;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class InventoryCombineLayer extends CCLayer implements InventoryMode{
	/**
	 * Number of items per grid row; positions use it as the divisor for column (mod) and row
	 * (div).
	 */
	public static final int COMBINE_ROW = 5;
	public static final float COMBINE_ITEMSIZE = 0.40f;
	/**
	 * Scale and opacity (out of 255) given to a lifted item, and to the target item during a
	 * merge.
	 */
	public static final float SELECT_ITEM_SIZE =  0.72f;
	public static final int SELECT_ITEM_ALPHA =  85;
	
	/**
	 * True while a snap-back, merge or pop-in animation runs; every touch handler skips its work
	 * while it is set.
	 */
	boolean _isCombineAction;
	/**
	 * Set once the press timer reaches five ticks; only then does dragging move the sprite.
	 */
	boolean _isCombineItemSelected;
	/**
	 * Guards the scheduler so the press timer is never scheduled twice.
	 */
	boolean _isStartCheckTime;
	/**
	 * True after a touch began on an item; ccTouchesMoved tracks movement only while it is set.
	 */
	boolean _isCombineSelect = false;
	boolean _isRightCombine;
	
	int _pressedTimer;
	/**
	 * Both are indices into the control layer's item list, and are valid only until items are
	 * deleted or added.
	 */
	int _selectedItemCell;
	int _targetedItemCell;
	
	/**
	 * Last touch point in GL coordinates, replaced on each move so that drags use per-event
	 * deltas.
	 */
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	InventoryControlLayer _inventoryControlLayer;
	
	public InventoryCombineLayer(InventoryControlLayer layer){
		_inventoryControlLayer = layer;
	}
	
	/**
	 * Top-left anchor of the grid, measured from the inventory background: half its width minus
	 * 83.5 converted units, and its height minus 56 converted units.
	 */
	public CGPoint COMBINE_INIT(){
		return CGPoint.make( _inventoryControlLayer._invenBg.getContentSizeRef().width / 2 -DeviceCoordinate.MJConvertPoint(83.5f),
				_inventoryControlLayer._invenBg.getContentSizeRef().height -DeviceCoordinate.MJConvertPoint(56) );
	}
	
	public CGSize COMBINE_GAP(){
		return DeviceCoordinate.MJConvertSize(32.5f, 27.5f);
	}
	
	/**
	 * Does nothing on an empty inventory; otherwise stops running item actions and animates every
	 * item into its grid slot.
	 */
	public void activeMode(){
		if(_inventoryControlLayer.itemCount() > 0){
			setIsTouchEnabled(true);
			_inventoryControlLayer.stopItemAction();
			_sortCombineItems();
		}
	}
	
	public void reActiveMode(){
		setIsTouchEnabled(false);
	}
	
	public void delLabel(){
	}
	
	public void _updateInsightCount(){
	}
	
	/**
	 * True when the target item's combine list has an entry whose target equals the selected
	 * item's itemNum; an empty list gives false.
	 */
	private boolean _checkItemCombine(int target){
		boolean isCombine = false;
		ItemData itemData = DataControl.shared().getItemData(_inventoryControlLayer.getItemID(target));
		
		int itemID = _inventoryControlLayer.getItemID(_selectedItemCell);
		
		for(int i=0; i<itemData.combine.size(); i++){	
			CombineItem item = itemData.combine.get(i);
			if(item.target == DataControl.shared().getItemData(itemID).itemNum)
				isCombine = true;
		}
		return isCombine;
	}
	
	/**
	 * Example: sequence 7 with five per row is column 2, row 1, so x = init.x + 29 + 2*gap.width
	 * and y = init.y - 19 - gap.height; rows run downward.
	 */
	private CGPoint _returnCombineItemPosition(int sequence){
		return CGPoint.make( COMBINE_INIT().x + 29.0f + sequence%COMBINE_ROW*COMBINE_GAP().width,
				COMBINE_INIT().y - 19.0f - sequence/COMBINE_ROW*COMBINE_GAP().height);
	}
	
	// Called repeatedly while an item is held; after enough ticks the item is picked up for combining
	public void _touchCombineItemTime(float dt){
		// At 0.05 s per tick, five ticks make a hold of about 0.25 s.
		_pressedTimer++;
		if(_pressedTimer>=5){
			_isCombineItemSelected = true;
			// Raises the held sprite above the selected-item layer so it draws over the others
			// while dragged.
			_inventoryControlLayer.setItemOrder( _selectedItemCell, InventoryControlLayer.zOrder_SelectedItem + 1);
			_selectedCombineItemActions();
			// Stopping the timer here makes the pickup happen once and resets the tick count.
			_stopCheckTouchTime();
			_inventoryControlLayer.createItemLabel(_selectedItemCell);
		}
	}
	
	/**
	 * Scans items in order, and the first item other than the held one that is under the touch
	 * becomes the target. If none is hit, both indicators end hidden and _isRightCombine is false,
	 * while _targetedItemCell keeps its old value.
	 */
	private void _checkCombineItemPosition( MotionEvent touch){
		for(int i=0; i< _inventoryControlLayer.itemCount(); i++){
			CCSprite sprite = _inventoryControlLayer.getItemSprite(i);
			if(i != _selectedItemCell && sprite.isPressed1(touch)){
				if(_checkItemCombine(i)){
					_inventoryControlLayer.imPossible().setVisible(false);
					_inventoryControlLayer.possible().setVisible(true);
					_inventoryControlLayer.possible().setPosition(CGPoint.ccp(sprite.getPositionRef().x,sprite.getPositionRef().y));
					_isRightCombine = true;
				}else{
					_inventoryControlLayer.possible().setVisible(false);
					_inventoryControlLayer.imPossible().setVisible(true);
					_inventoryControlLayer.imPossible().setPosition(CGPoint.ccp(sprite.getPositionRef().x,sprite.getPositionRef().y));
					_isRightCombine = false;
				}
				
				_targetedItemCell = i;
				break;
			}
			else{
				_inventoryControlLayer.possible().setVisible(false);
				_inventoryControlLayer.imPossible().setVisible(false);
				_isRightCombine = false;
			}
		}
	}
	
	/**
	 * The held item slides onto the target in 0.3 s, then shrinks to zero over 1 s. Meanwhile the
	 * target grows to 0.72 scale and fades to 85, then also shrinks. Both spin in 120-degree steps
	 * until completeRunCombineActions stops them.
	 */
	private void _runCombineActions(int item, int target){
		_isCombineAction = true;
		
		CCSprite tarItem = _inventoryControlLayer.getItemSprite(target);
		CCSprite selItem = _inventoryControlLayer.getItemSprite(item);
		
		CCEaseIn moveEase = CCEaseIn.action_3( CCMoveTo.action(0.3f, tarItem.getPositionRef() ), 0.25f);
		CCEaseOut scaleOutEase = CCEaseOut.action_3( CCScaleTo.action(1.0f, 0.0f), 0.25f);
		
		CCRotateTo rotate1 = CCRotateTo.action( 0.1f, 120.0f);
		CCRotateTo rotate2 = CCRotateTo.action( 0.1f, 240.0f);
		CCRotateTo rotate3 = CCRotateTo.action( 0.1f, 360.0f);
		CCSequence rotateSeq = CCSequence.actions(rotate1, rotate2, rotate3);
		
		CCSequence allActions = CCSequence.actions( moveEase, scaleOutEase);
		selItem.runAction(allActions);
		selItem.runAction(CCRepeatForever.action(rotateSeq));
		
		CCEaseIn scaleEase = CCEaseIn.action_3( CCScaleTo.action(0.3f, SELECT_ITEM_SIZE), 0.25f);
		CCFadeTo fadeAction = CCFadeTo.action(0.3f, SELECT_ITEM_ALPHA);
		
		CCSpawn scaleFadeSpawn = CCSpawn.actions(scaleEase, fadeAction);
		// A new action is built because the previous one already belongs to the held sprite's
		// sequence.
		scaleOutEase = CCEaseOut.action_3( CCScaleTo.action(1.0f, 0.0f), 0.25f);
		
		rotate1 = CCRotateTo.action( 0.15f, 240.0f);
		rotate2 = CCRotateTo.action( 0.15f, 120.0f);
		rotate3 = CCRotateTo.action( 0.15f, 0.0f);
		rotateSeq = CCSequence.actions(rotate1, rotate2, rotate3);
		
		// Called by method name, so that method must stay public under this exact name.
		CCCallFunc completeCall = CCCallFunc.action(this, "completeRunCombineActions");
		allActions = CCSequence.actions( scaleFadeSpawn, scaleOutEase, completeCall);
		
		tarItem.runAction(allActions);
		tarItem.runAction(CCRepeatForever.action(rotateSeq));
	}
	
	public void completeRunCombineActions(){
		// Ends the forever rotations, which would otherwise keep running.
		_inventoryControlLayer.getItemSprite(_selectedItemCell).stopAllActions();
		_inventoryControlLayer.getItemSprite(_targetedItemCell).stopAllActions();
		
		// Both item records are read before any deletion, because deleting shifts the cell
		// indices.
		ItemData sData = DataControl.shared().getItemData(_inventoryControlLayer.getItemID(_selectedItemCell));
		ItemData tData = DataControl.shared().getItemData(_inventoryControlLayer.getItemID(_targetedItemCell));
		
		// Asks the target's record for the IDs produced by combining with the held item; each one
		// is added below.
		ArrayList<Integer> getItem = tData.combineItem(sData.itemNum);
		
		_inventoryControlLayer.delInvenItem(sData.itemNum);
		_inventoryControlLayer.delInvenItem(tData.itemNum);
		
		// Each new item is appended, so it takes the next grid slot.
		for(int i=0; i<getItem.size(); i++)
			_addCombineItemActions(getItem.get(i));
				
		_sortCombineItems1();
	}
	
	/**
	 * Unlike _sortCombineItems, it leaves scale alone so that the pop-in scaling of new items is
	 * not overridden.
	 */
	private void _sortCombineItems1(){
		for(int i=0; i<_inventoryControlLayer.itemCount(); i++){
			CCMoveTo moveAction = CCMoveTo.action(0.5f, _returnCombineItemPosition(i) );
			CCFadeTo fadeAction = CCFadeTo.action(0.5f, 255 );
			CCEaseOut easeAction = CCEaseOut.action_3( CCSpawn.actions(moveAction, fadeAction), 2.5f);
			_inventoryControlLayer.getItemSprite(i).runAction(easeAction);
		}
	}
	
	/**
	 * The new item is the last index; it starts at scale 0 in its slot, swells to 0.44 over 0.8 s,
	 * then settles to 0.40 over 0.3 s.
	 */
	private void _addCombineItemActions(int itemID){
		_inventoryControlLayer.addInvenItem(itemID);
		
		CCSprite sprite = _inventoryControlLayer.getItemSprite(_inventoryControlLayer.itemCount()-1);
		sprite.setScale(0.0f);
		sprite.setPosition(_returnCombineItemPosition(_inventoryControlLayer.itemCount()-1));
		
		CCEaseOut scaleOutEase = CCEaseOut.action_3( CCScaleTo.action(0.8f, COMBINE_ITEMSIZE+0.04f ), 0.25f);
		CCEaseIn scaleInEase = CCEaseIn.action_3( CCScaleTo.action(0.3f, COMBINE_ITEMSIZE ), 0.25f);
		
		CCSequence allActions = CCSequence.actions( scaleOutEase, scaleInEase );
		sprite.runAction(allActions);
		
		// The 1.1 s delay matches the 0.8 + 0.3 s pop-in before touches are re-enabled; one such
		// delay runs per added item.
		runAction( CCSequence.actions( CCDelayTime.action_3(1.1f), CCCallFunc.action(this, "_completeAddCombineItemActions")));
	}
	
	public void _completeAddCombineItemActions(){
		_isCombineAction = false;
	}
	
	/**
	 * Used when entering the mode; sets scale as well as position and full opacity.
	 */
	private void _sortCombineItems(){
		for(int i=0; i<_inventoryControlLayer.itemCount(); i++){
			CCMoveTo moveAction = CCMoveTo.action(0.5f, _returnCombineItemPosition(i) );
			CCScaleTo scaleAction = CCScaleTo.action(0.5f, COMBINE_ITEMSIZE );
			CCFadeTo fadeAction = CCFadeTo.action(0.5f, 255 );
			CCEaseOut allActions = CCEaseOut.action_3( CCSpawn.actions(moveAction, scaleAction, fadeAction), 2.5f);
			_inventoryControlLayer.getItemSprite(i).runAction(allActions);
		}
	}
	
	/**
	 * Returns a released, unmatched item to its own slot at grid scale and full opacity.
	 */
	private void _initCombineItemActions(){
		_isCombineAction = true;
		
		CCEaseIn moveAction = CCEaseIn.action_3( CCMoveTo.action(0.3f, _returnCombineItemPosition( _selectedItemCell )), 0.25f);
		CCEaseIn scaleAction = CCEaseIn.action_3( CCScaleTo.action(0.3f, COMBINE_ITEMSIZE), 0.25f);
		CCEaseIn fadeAction = CCEaseIn.action_3( CCFadeTo.action(0.3f, 255), 0.25f);
		
		CCSpawn spawnAction = CCSpawn.actions(moveAction, scaleAction, fadeAction);
		
		CCCallFunc callAction = CCCallFunc.action(this, "_completeInitCombineItemActions");
		CCSequence allActions = CCSequence.actions( spawnAction, callAction);
		_inventoryControlLayer.getItemSprite(_selectedItemCell).runAction(allActions);
	}
	
	public void _completeInitCombineItemActions(){
		_isCombineAction = false;
		// Drops the sprite back to z-order 0 after it was raised while held.
		_inventoryControlLayer.setItemOrder( _selectedItemCell, 0);
	}
	
	/**
	 * A quick pop: in 0.15 s it scales to 0.792 (1.1 × 0.72) and shifts 25 up-left, then settles
	 * to 0.72 at alpha 85.
	 */
	private void _selectedCombineItemActions(){
		CCSprite sprite = _inventoryControlLayer.getItemSprite(_selectedItemCell);
		CCEaseIn scaleEase = CCEaseIn.action_3( CCScaleTo.action(0.15f, 0.792f), 0.25f);
		CCEaseIn moveEase = CCEaseIn.action_3( CCMoveTo.action(0.15f, CGPoint.ccp(sprite.getPositionRef().x - 25.0f,
					sprite.getPositionRef().y + 25.0f) ), 0.25f);
		
		CCSpawn spawnIn = CCSpawn.actions(scaleEase, moveEase);
		
		CCEaseOut scaleOutEase = CCEaseOut.action_3( CCScaleTo.action(0.15f, SELECT_ITEM_SIZE), 0.25f);
		CCEaseOut fadeOutEase = CCEaseOut.action_3( CCFadeTo.action(0.15f, SELECT_ITEM_ALPHA), 0.25f);
		CCSpawn spawnOut = CCSpawn.actions(scaleOutEase, fadeOutEase);
		
		CCSequence allActions = CCSequence.actions(spawnIn, spawnOut);
		sprite.runAction(allActions);
	}
	
	private void _startCheckTouchTime(){
		if(!_isStartCheckTime){
			_isStartCheckTime = true;
			schedule("_touchCombineItemTime", 0.05f);
		}
	}
	
	private void _stopCheckTouchTime(){
		if(_isStartCheckTime){
			_isStartCheckTime = false;
			_pressedTimer = 0;
			unschedule("_touchCombineItemTime");
		}
	}
	
	@Override
	public void registerWithTouchDispatcher()
	{
		// Registers as a standard touch delegate at priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch){
    	// Returning true claims the touch. During an animation the touch is claimed but ignored.
    	// The loop does not break, so the last matching item in the list wins.
    	boolean ret = false;
    	
    	if(!_isCombineAction){
	    	CGPoint location = CGPoint.ccp (touch.getX() *1.0f, touch.getY() *1.0f);
			// convertToGL flips the view's y axis so the point matches node coordinates.
			CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
			_touchPressedPoint = convertedLocation;
			
			for(int i=0; i<_inventoryControlLayer.itemCount(); i++){
				if(_inventoryControlLayer.getItemSprite(i).isPressed1(touch)){
					_selectedItemCell = i;
					_startCheckTouchTime();
					_isCombineSelect = true;
					ret = true;
				}
			}
    	}
    	else
    		ret = true;
				
		return ret;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent touch){
		if(!_isCombineAction){
			CGPoint location = CGPoint.ccp (touch.getX() *1.0f, touch.getY() *1.0f);
			CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
			
			if(_isCombineSelect){
				// Delta from the current to the previous point; subtracting it moves the sprite
				// with the finger.
				_touchMovingPoint = CGPoint.ccp( _touchPressedPoint.x-convertedLocation.x, _touchPressedPoint.y-convertedLocation.y);
				
				CCSprite sprite = _inventoryControlLayer.getItemSprite(_selectedItemCell);
				
				if(_isCombineItemSelected){
					// The sprite follows at 0.7 of the finger's movement.
					sprite.setPosition(CGPoint.ccp(sprite.getPositionRef().x-_touchMovingPoint.x*0.7f, sprite.getPositionRef().y-_touchMovingPoint.y*0.7f));
					_checkCombineItemPosition(touch);
				}
				
				_touchPressedPoint = convertedLocation;
			}
		}
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent touch){
		// A lifted item either merges with a matching target or snaps back, each with its own
		// sound.
		if(!_isCombineAction){
			if(_isCombineItemSelected){
				_isCombineSelect = false;
				if(_isRightCombine){
					_runCombineActions(_selectedItemCell, _targetedItemCell);
					SoundPlayer.sharedSound().playSoundWithFile("snd_f41");
				}
				else{
					_initCombineItemActions();
					SoundPlayer.sharedSound().playSoundWithFile("snd_f43");
				}
			}
			
			// Runs on every release, so a tap shorter than the hold time cancels the pending timer
			// and never lifts an item.
			_stopCheckTouchTime();
			_isCombineItemSelected = false;
			_inventoryControlLayer.possible().setVisible(false );
			_inventoryControlLayer.imPossible().setVisible(false );
			_isRightCombine = false;
			_inventoryControlLayer.releaseItemLabel();
		}
		return false;
	}
	
	/**
	 * Unregisters from touch dispatch and stops all schedules, including the press timer.
	 */
	public void _Clear(){
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
	}
}
