/*
 * Runs an inventory mode where held items can be split into two pieces: on activation every item
 * sprite animates into a grid five slots wide, and a touch-and-hold on a sprite starts a 0.1 s
 * timer that selects it after five ticks. While the item is selected, dragging stretches and fades
 * it. A short fast move cancels the selection, and a longer total drag either splits the item or,
 * if its data lists no positive entry in `separate`, snaps it back. Touch handlers, timer ticks
 * and action callbacks share the boolean flags and touch points below, and `_isSepAction` blocks
 * new touches until each return or add animation calls back.
 */
package com.branofen.Inventory;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.ItemData;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.SoundPlayer;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class InventorySeparateLayer extends CCLayer implements InventoryMode{
    
    /**
     * Largest distance a single move event may travel in either axis while an item is selected;
     * anything faster cancels the selection.
     */
    public static final float MAX_MOVE_POINT = DeviceCoordinate.MJConvertPoint(35);
    /**
     * Total drag distance from the touch-down point, in either axis, at which a separation is
     * attempted.
     */
    public static final float MAX_SEPARATE_POINT = DeviceCoordinate.MJConvertPoint(35);
    
    public static final float SELECT_ITEM_SIZE = 0.6f;
    public static final float SEPARATE_ITEMSIZE = 0.4f;
    
    public static final int SELECT_ALPHA = 150;
    /**
     * Number of grid columns; item index i lands in column i % 5 and row i / 5.
     */
    public static final int SEPARATE_ROW = 5;
    /**
     * Number of 0.1 s timer ticks an item must be held before it is selected, about half a second.
     */
    public static final int CHECK_TIME = 5;
    
    InventoryControlLayer _inventoryControlLayer;
    
    /**
     * Location of the previous touch event; it is updated after each move so `_touchMovingPoint`
     * is a per-event delta.
     */
    CGPoint _touchPressedPoint;
    CGPoint _touchMovingPoint;
    /**
     * Location at touch-down, kept for the whole gesture so `_touchScalePoint` measures the total
     * drag.
     */
    CGPoint _touchStartPoint;
    CGPoint _touchScalePoint;
    CGPoint _touchPoint;
    
    /**
     * Index of the sprite hit at touch-down, used by every later selection, stretch and return
     * step.
     */
    int _selectedItemCell;
    
    /**
     * True only after the select animation finishes; from then on, moves are routed to
     * `_runSeparateItem`.
     */
    boolean _isSelectItem;
    /**
     * True once a split has happened, so moves drag the new piece and release animates it into the
     * grid.
     */
    boolean _isSepItem;
    
    /**
     * Set when the select animation starts, so a release before or after it finishes still returns
     * the item to its slot.
     */
    boolean _isSelectAction;
    /**
     * While true, touch-began and touch-moved are ignored so an animation in flight is not
     * disturbed.
     */
    boolean _isSepAction;
    
    /**
     * Index of the newly created piece during a drag, or -1 when there is none.
     */
    int _separateItemCell;
    
    boolean _isStartCheckTime;
    int _sepItemTouchTime;
    
    public CGPoint SEPARATE_INIT(){
    	// Grid origin inside the inventory background: half its width minus 83.5 converted points,
    	// and its height minus 56 converted points.
    	return CGPoint.make(_inventoryControlLayer._invenBg.getContentSizeRef().width / 2 - DeviceCoordinate.MJConvertPoint(83.5f), _inventoryControlLayer._invenBg.getContentSizeRef().height - DeviceCoordinate.MJConvertPoint(56));
    }
    public CGSize SEPARATE_GAP(){
    	return DeviceCoordinate.MJConvertSize(32.5f, 27.5f);
    }
    
	public InventorySeparateLayer(InventoryControlLayer layer) {
		_inventoryControlLayer = layer;
	}

	@Override
	public void activeMode() {
		// With no items, nothing changes, including whether touches are enabled.
		if(_inventoryControlLayer.itemCount() > 0){
	        setIsTouchEnabled(true);
	        
	        _isSepAction = false;
	        
	        _inventoryControlLayer.stopItemAction();
	        _sortSeparateItems();
        }
	}

	@Override
	public void reActiveMode() {
		setIsTouchEnabled(false);
	}
	
	private void _sortSeparateItems(){
	    // Item i animates to grid slot i over 0.5 s, shrinking to 0.4 scale and becoming fully
	    // opaque together.
	    for(int i=0; i < _inventoryControlLayer.itemCount(); i++){
	        CCMoveTo moveAction = CCMoveTo.action(0.5f, _returnSeparateItemPosition(i));

	        CCScaleTo scaleAction = CCScaleTo.action(0.5f, SEPARATE_ITEMSIZE);
	        CCFadeTo fadeAction = CCFadeTo.action(0.5f, 255);

	        CCEaseOut allActions = CCEaseOut.action_3(CCSpawn.actions(moveAction, scaleAction, fadeAction), 2.5f);
	        
	        _inventoryControlLayer.getItemSprite(i).runAction(allActions);
	    }
	}
	
	/** Scheduled every 0.1s while an item is held; selects it after CHECK_TIME ticks */
	public void _checkItemTouchTime(float dt){
	    _sepItemTouchTime++;
	    
	    // Five ticks at 0.1 s means roughly 0.5 s of holding; stopping the timer first keeps this
	    // branch from running twice.
	    if(_sepItemTouchTime >= CHECK_TIME){
	        _stopCheckTouchTime();
	        _selectSeparateItemAction();
	        
	        // A green or red marker is placed over the held sprite, depending on whether its item
	        // can be split.
	        if(_checkItemSeparate(_selectedItemCell)){
	            _inventoryControlLayer.possible().setVisible(true);
	            _inventoryControlLayer.possible().setPosition(_inventoryControlLayer.getItemSprite(_selectedItemCell).getPositionRef());
	        }else{
	            _inventoryControlLayer.imPossible().setVisible(true);
	            _inventoryControlLayer.imPossible().setPosition(_inventoryControlLayer.getItemSprite(_selectedItemCell).getPositionRef());
	        }
	        
	        _inventoryControlLayer.createItemLabel(_selectedItemCell);
	    }
	}
	
	private boolean _checkItemSeparate(int cell){
	    int itemID = _inventoryControlLayer.getItemID(cell);
	    boolean isSep = false;
	    
	    // Returns true if any entry of the item's `separate` list is positive; an empty list gives
	    // false.
	    for(int i=0; i < DataControl.shared().getItemData(itemID).separate.size(); i++){
            int num = ((Integer) DataControl.shared().getItemData(itemID).separate.get(i)).intValue();
            if(num > 0){
                isSep = true;
            }
        }
	    return isSep;
	 }
	
	private void _selectSeparateItemAction(){
	    _isSelectAction = true;
	    CCSprite sprite = _inventoryControlLayer.getItemSprite(_selectedItemCell);
	    
	    // The held sprite lifts by 25 raw units left and up while growing to 0.6 scale and fading
	    // to alpha 150 over 0.3 s.
	    CCEaseIn moveAction = CCEaseIn.action_3(CCMoveTo.action(0.3f, CGPoint.ccp(sprite.getPositionRef().x - 25, sprite.getPositionRef().y + 25)), 0.25f);
	    
	    CCEaseIn scaleAction = CCEaseIn.action_3(CCScaleTo.action(0.3f, SELECT_ITEM_SIZE), 0.25f);
	    CCFadeTo fadeAction = CCFadeTo.action(0.3f, SELECT_ALPHA);
	    
	    CCSpawn action1 = CCSpawn.actions(moveAction, scaleAction, fadeAction);
	    
	    // Stretch handling must wait until this callback sets `_isSelectItem`, so moves during the
	    // lift animation do nothing to the sprite.
	    CCCallFunc action2 = CCCallFunc.action(this, "_selectSeparateItemCallBack");
	    
	    
	    CCSequence allActions = CCSequence.actions(action1, action2);
	    
	    sprite.runAction(allActions);
	}
	
	/** Action CallBack */
	public void _selectSeparateItemCallBack(){
	    _isSelectItem = true;
	}
	
	private void _runSeparateAction(int cell){
	    _isSepItem = true;
	    
	    ItemData itemData = DataControl.shared().getItemData(_inventoryControlLayer.getItemID(cell));
	    
	    // Entry 0 is the item the selected cell turns into and entry 1 is the new piece, so the
	    // list needs at least two entries whenever `_checkItemSeparate` passed.
	    int seq1 = ((Integer) itemData.separate.get(0)).intValue();
	    int seq2 = ((Integer) itemData.separate.get(1)).intValue();
	    
	    _initSepItemAction(seq1);
	    _createSeparateItem(seq2);
	}
	
	private void _runSeparateItem(){
	    // A jump of more than `MAX_MOVE_POINT` in one event cancels the selection and returns the
	    // item unchanged.
	    if(Math.abs(_touchMovingPoint.x) > MAX_MOVE_POINT || Math.abs(_touchMovingPoint.y) > MAX_MOVE_POINT){ 
	        _initSepItemAction(0);
	    }else if(Math.abs(_touchScalePoint.x) > MAX_SEPARATE_POINT || Math.abs(_touchScalePoint.y) > MAX_SEPARATE_POINT){
	        // Past the separation distance, the split succeeds or fails here, and each outcome
	        // plays its own sound.
	        if(_checkItemSeparate(_selectedItemCell)){
	            _runSeparateAction(_selectedItemCell);
	            SoundPlayer.sharedSound().playSoundWithFile("snd_f42");
	        }else{
	            _initSepItemAction(0);
	            SoundPlayer.sharedSound().playSoundWithFile("snd_f43");
	        }
	    }else{
	        float moveX = _touchScalePoint.x;
	        float moveY = _touchScalePoint.y;
	        
	        if(moveX < 0) moveX = -moveX;
	        if(moveY < 0) moveY = -moveY;
	        
	        // Scale grows with the absolute drag per axis; for example, a drag of 10 and 20 gives
	        // scaleX 0.7 and scaleY 0.8.
	        _inventoryControlLayer.getItemSprite(_selectedItemCell).setScaleX(SELECT_ITEM_SIZE + (moveX/100));
	        _inventoryControlLayer.getItemSprite(_selectedItemCell).setScaleY(SELECT_ITEM_SIZE + (moveY/100));
	        
	        float alpha;
	        if(moveX > moveY)   alpha = moveX;
	        else                alpha = moveY;
	        
	        // Opacity drops by three per unit of the larger axis; with the drag above, max(10, 20)
	        // = 20 gives 150 − 60 = 90.
	        _inventoryControlLayer.getItemSprite(_selectedItemCell).setOpacity((int)((SELECT_ALPHA - (alpha * 3))));
	    }
	}
	
	private void _createSeparateItem(int itemID){
	    // The new item is appended, so its cell is the last index.
	    _inventoryControlLayer.addInvenItem(itemID);
	    _separateItemCell = _inventoryControlLayer.itemCount()-1;
	    
	    CCSprite sprite = _inventoryControlLayer.getItemSprite(_separateItemCell);
	    
	    sprite.setScale(0);
	    sprite.setOpacity(SELECT_ALPHA);
	    
	    // The piece pops from scale 0 to 0.44 and settles at 0.4, starting at the touch point
	    // scaled by 0.7.
	    CCEaseIn action1 = CCEaseIn.action_3(CCScaleTo.action(0.3f, SEPARATE_ITEMSIZE+0.04f), 0.25f);
	    CCEaseIn action2 = CCEaseIn.action_3(CCScaleTo.action(0.3f, 0.4f), 0.25f);
	    CCSequence allActions = CCSequence.actions(action1, action2);
	    sprite.runAction(allActions);
	    
	    sprite.setPosition(CGPoint.ccp(_touchPoint.x * 0.7f, _touchPoint.y * 0.7f));

	    _inventoryControlLayer.resetItemLabel(_separateItemCell);
	}
	
	private CGPoint _returnSeparateItemPosition(int sequence){
	    // Example: sequence 7 gives column 2 and row 1, so x = origin.x + 29 + 2·gap.width and y =
	    // origin.y − 19 − 1·gap.height.
	    return CGPoint.make(SEPARATE_INIT().x + 29 + (sequence % SEPARATE_ROW) * SEPARATE_GAP().width, SEPARATE_INIT().y - 19 - (sequence / SEPARATE_ROW) * SEPARATE_GAP().height);
	}
	
	private void _addSepItemAction(){
	    _isSepAction = true;
	    
	    // The new piece is always the last item, so it moves to the last grid slot, then bounces
	    // from 0.44 to 0.4 scale.
	    CCEaseOut moveAction = CCEaseOut.action_3(CCMoveTo.action(0.3f, _returnSeparateItemPosition(_inventoryControlLayer.itemCount()-1)), 0.25f);
	    CCFadeTo fadeAction = CCFadeTo.action(0.3f, 255);
	    
	    CCSpawn action1 = CCSpawn.actions(moveAction, fadeAction);
	    
	    CCEaseOut action2 = CCEaseOut.action_3(CCScaleTo.action(0.15f, SEPARATE_ITEMSIZE+0.04f), 0.25f);
	    CCEaseOut action3 = CCEaseOut.action_3(CCScaleTo.action(0.15f, SEPARATE_ITEMSIZE), 0.25f);
	    
	    CCCallFunc action4 = CCCallFunc.action(this, "_completeAddSepItem");
	    
	    CCSequence allActions = CCSequence.actions(action1, action2, action3, action4);
	    
	    _inventoryControlLayer.getItemSprite(_inventoryControlLayer.itemCount()-1).runAction(allActions);
	}
	
	/** Action CallBack */
	public void _completeAddSepItem(){
	    // Clearing `_isSepAction` here re-enables touches only after the new piece has settled.
	    _isSepAction = false;
	    _isSepItem = false;
	    // The order is reset only after the add animation completes. The release has already set
	    // _separateItemCell to -1 by then; the new piece is the last item, as _addSepItemAction moved it.
	    _inventoryControlLayer.setItemOrder(_inventoryControlLayer.itemCount()-1, 0);
	}
	
	private void _initSepItemAction(int itemID){
	    _isSelectItem = false;
	    _isSepAction = true;
	    
	    // Any running select or stretch action is stopped so the return animation starts from the
	    // sprite's current state.
	    _inventoryControlLayer.getItemSprite(_selectedItemCell).stopAllActions();
	    
	    // A nonzero ID swaps the cell's item for that ID before returning it; 0 just returns the
	    // same item to its slot.
	    if(itemID != 0){
	    	_inventoryControlLayer.getItemSprite(_selectedItemCell).setVisible(false);
	    	_changeInvenItem(_selectedItemCell, itemID);
	    }
	    
	    _inventoryControlLayer.possible().setVisible(false);
	    _inventoryControlLayer.imPossible().setVisible(false);
	    
	    // The return animation is started through a fresh `getItemSprite` lookup made after any
	    // swap above.
	    CCEaseIn moveAction = CCEaseIn.action_3(CCMoveTo.action(0.15f, _returnSeparateItemPosition(_selectedItemCell)), 0.25f);
	    
	    CCFadeTo fadeAction = CCFadeTo.action(0.15f, 255);
	    CCEaseOut scaleAction = CCEaseOut.action_3(CCScaleTo.action(0.15f, 0.3f), 0.25f);
	    
	    CCSpawn action1 = CCSpawn.actions(moveAction, fadeAction, scaleAction);
	    
	    CCEaseIn action2 = CCEaseIn.action_3(CCScaleTo.action(0.15f, SEPARATE_ITEMSIZE), 0.25f);
	    
	    CCCallFunc action3 = CCCallFunc.action(this, "_completeInitSepItem");
	    
	    CCSequence allActions = CCSequence.actions(action1, action2, action3);
	    
	    _inventoryControlLayer.getItemSprite(_selectedItemCell).runAction(allActions);
	 }
	
	private void _changeInvenItem(int sItem, int chItemID){
        CCSprite select = _inventoryControlLayer.getItemSprite(sItem);
        // The old sprite's position, per-axis scale and opacity are captured first and copied onto
        // the replacement, so the swap happens without a visible jump.
        CGPoint changePoint = select.getPositionRef();
        
        float changeScaleX = select.getScaleX();
        float changeScaleY = select.getScaleY();
        int changeAlpha = select.getOpacity();
        
        _inventoryControlLayer.delInvenItemPocket(select);
        
        ItemData itemData = DataControl.shared().getItemData(chItemID);
        CCSprite itemSprite = CCSprite.sprite(itemData.imgName);
        
        _inventoryControlLayer.replaceItemSprite(sItem, itemSprite, itemData.itemNum);
        _inventoryControlLayer.addInvenItemPocket(itemSprite);
        
        select = itemSprite;
        
        select.setPosition(changePoint);
        select.setScaleX(changeScaleX);
        select.setScaleY(changeScaleY);
        select.setOpacity(changeAlpha);
    }
    
    /** Action CallBack */
    public void _completeInitSepItem(){
        // Resetting the tick count here as well as in `_stopCheckTouchTime` means the next hold
        // always starts counting from zero.
        _isSepAction = false;
        _isSelectAction = false;
        _sepItemTouchTime = 0;
    }
	
	private void _startCheckTouchTime(){
	    // The guard keeps a second touch-down from scheduling the tick selector twice.
	    if(!_isStartCheckTime){
	        _isStartCheckTime = true;
	        schedule("_checkItemTouchTime", 0.1f);
	    }
	}
	
	private void _stopCheckTouchTime(){
	    if(_isStartCheckTime){
	        _isStartCheckTime = false;
	        _sepItemTouchTime = 0;
	        unschedule("_checkItemTouchTime");
	    }
	}
	
	@Override
	public void delLabel() {}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		// During an animation the touch is still claimed but nothing is recorded, so no new hold
		// can start.
		if(!_isSepAction){
	        CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
	        location = CCDirector.sharedDirector().convertToGL(location);
	        
	        // Any timer left from an earlier touch is stopped before a new hit test.
	        _stopCheckTouchTime();
	        
	        _touchPressedPoint = location;
	        _touchStartPoint = _touchPressedPoint;
	        
	        for(int i=0; i<_inventoryControlLayer.itemCount(); i++){
	            // The first sprite in index order that accepts the touch becomes the selection; a
	            // touch on no sprite is not claimed.
	            if(_inventoryControlLayer.getItemSprite(i).isPressed1(touch)){
	                _startCheckTouchTime();
	                _selectedItemCell = i;
	                return true;
	            }
	        }
	        return false;
		}
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		if(_isSepAction) return true;
		else{
            CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
            location = CCDirector.sharedDirector().convertToGL(location);
            
            _touchPoint = location;
            
            // Per-event delta, measured from the previous event, used for the fast-move cancel.
            _touchMovingPoint = CGPoint.ccp(_touchPressedPoint.x - location.x, _touchPressedPoint.y - location.y);
            // Total displacement since touch-down, used for the stretch and the split threshold;
            // only its absolute value is used.
            _touchScalePoint = CGPoint.ccp(_touchStartPoint.x - location.x, _touchStartPoint.y - location.y);
            
            if(_isSelectItem){
                _runSeparateItem();
            }else if(_isSepItem){
                // After a split, the new piece follows the finger with the same 0.7 factor and a
                // 25-unit offset as the lift.
                if(_separateItemCell != -1){
                    _inventoryControlLayer.getItemSprite(_separateItemCell).setPosition(CGPoint.ccp(_touchPoint.x * 0.7f - 25, _touchPoint.y * 0.7f + 25));
                }
            }
            _touchPressedPoint = location;
        }
        return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Any selection, whether split or not, is returned to its grid slot on release.
		if(_isSelectAction){
	        _initSepItemAction(0);
	    }
	    // After a split, the new piece is animated into the last grid slot.
	    if(_isSepItem){
	        _addSepItemAction();
	    }
	    
	    _stopCheckTouchTime();
	    _inventoryControlLayer.releaseItemLabel();
	    
	    _isSelectItem = false;
	    
	    // The piece is no longer tracked once the finger is lifted; `_completeAddSepItem` finds it
	    // as the last item instead.
	    _separateItemCell = -1;
		return false;
	}

	@Override
	public void _updateInsightCount() {}

	@Override
	public void _Clear() {
		// Children, scheduled selectors and the touch delegate are all removed, so the layer
		// receives no further ticks or touches.
		removeAllChildren(true);
        
        unscheduleAllSelectors();
        
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        
        
        _touchPressedPoint = null;
        _touchMovingPoint = null;
        _touchStartPoint = null;
        _touchScalePoint = null;
        _touchPoint = null;
	}

}
