/*
 * Runs one detail-view event as a game event. It looks up the view's data by the numeric event
 * name and gets the view from DetailFactory, then adds and starts it. It also slides in a side
 * menu with hands, retry and close buttons. Touch releases on those buttons call into the current
 * DetailView. The view reports back through _completeDetailView, which records whether the next
 * event may run and slides the menu out. When that slide finishes, the layer removes the view, may
 * open the shop, and calls completeEvent. _isResult decides whether the hands and retry buttons
 * move and respond, or stay inactive and are dimmed.
 */
package com.branofen.DetailView;

import android.view.MotionEvent;

import com.branofen.AbilityAction.AbilityFactory;
import com.branofen.AbilityAction.HeroAbility;
import com.branofen.Database.DataControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SpriteManager;
import com.branofen.System.SystemMenuLayer;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

//=======================================  Detail View Layer ==============================================================================

public class DetailViewLayer extends EventControl {

	public static final String FONT_TYPE =  "Font/DroidSans.ttf";
	/**
	 * Converted per device, so the counter label keeps its relative size across screens.
	 */
	public final static float FONT_SIZE = DeviceCoordinate.MJConvertPoint(10f);
	
	/**
	 * Passed to DetailFactory for every view whose detail type is 0; other views are looked up by
	 * their own ID.
	 */
	public static final int STANDARD_OBJECT = 0;
	public static final int RESULT_OBJECT = 1;
		
	/**
	 * The start positions place each button off the right edge. For example, with a standard width
	 * of 480 and a sprite 40 wide, x = 480 + 64 - 15 = 529. The buttons sit in rows at y 88, 132
	 * and 176. These methods read the sprites, so they are valid only after
	 * _createDetailMenuSprite.
	 */
	public CGPoint HANDS_INIT_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width + _handsSprite.getContentSizeRef().width * 1.6f - 15f, 88f),_handsSprite,0);
	}
	
	public CGPoint RETRY_INIT_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width + _retrySprite.getContentSizeRef().width * 1.6f - 15f, 132f),_retrySprite,0);
	}
	
	public CGPoint CLOSE_INIT_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width + _closeSprite.getContentSizeRef().width * 1.6f - 15f, 176f),_closeSprite,0);
	}
	
	/**
	 * The move positions place each button inside the right edge. With the same numbers, x = 480 -
	 * (64 + 35) = 381, so a button slides 148 units left.
	 */
	public CGPoint HANDS_MOVE_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width - (_handsSprite.getContentSizeRef().width * 1.6f + 35f), 88f),_handsSprite,0);
	}
	
	public CGPoint RETRY_MOVE_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width - (_retrySprite.getContentSizeRef().width * 1.6f + 35f), 132),_retrySprite,0);
	}
	
	public CGPoint CLOSE_MOVE_POS()
	{
		return DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width - (_closeSprite.getContentSizeRef().width * 1.6f + 35f), 176f),_closeSprite,0);
	}
	
	/**
	 * The current view, assigned in runEvent and set to null in _Clear.
	 */
	DetailView _detailView;
	CCSprite _handsSprite;
	/**
	 * Each sprite ending in P is the pressed-state twin of its button. It is hidden and placed at
	 * the same position, and it is moved along with the button.
	 */
	CCSprite _handsSpriteP;
	CCLabel _handsLabel;
	CCSprite _retrySprite;
	CCSprite _retrySpriteP;
	CCSprite _closeSprite;
	CCSprite _closeSpriteP;
	
	/**
	 * Set by _completeDetailView and read by isPassNextEvent.
	 */
	boolean _isPassNextEvent;
	/**
	 * While true, ccTouchesBegan shows no press feedback.
	 */
	boolean _isPlayAction;
	boolean _isResult;
	/**
	 * Reset on each runEvent so the close button closes the view only once per event.
	 */
	boolean _isCloseAction;
	/**
	 * Set when the shop warning is accepted; _exitLayer checks it to open the shop after this
	 * layer finishes.
	 */
	boolean _isShowSystemShop;
	
	public DetailViewLayer()
	{
		setIsTouchEnabled(true);
	}
	
	/**
	 * eventName must be a decimal integer detail-view ID, or parseInt throws. The order of steps
	 * matters: animation stops, the view is added and loaded before it runs, and the menu is built
	 * before its slide-in starts.
	 */
	public void runEvent(Object completeTarget,String completeSelector, int eventID, String eventName )
	{
		super.runEvent( completeTarget, completeSelector, eventID, eventName );
		_isCloseAction=false;
		
		int detailType=-999;
		int objKey;
		
		int detailViewID=Integer.parseInt(eventName);
		
		DetailViewData detailViewData=DataControl.shared().getDetailViewData(detailViewID);
		detailType=detailViewData.detailType;
		_isResult=detailViewData.isResult;
		
		// Passed to the view as objNum, which places the detail object.
		objKey=GameInfo.shared().touchObjectKey;
		
		// Standard detail views are built from their image name
		if(detailType==0)
		{
			_detailView=DetailFactory.getDetailViewClass(STANDARD_OBJECT);
			_detailView.setDetailSprite(detailViewData.imageName);
		}
		else
			_detailView=DetailFactory.getDetailViewClass(detailViewID);
		
		DirectionManager.shared().stopAnimate();
		
		// The cast assumes every DetailView implementation is a CCNode.
		addChild((CCNode)_detailView);
		
		_detailView.loadDetailView(this, "_completeDetailView", objKey);
		_detailView.runDetailView();
		
		_createDetailMenuSprite();
		
		// In a non-result view the hands and retry buttons are set to no action and stay
		// off-screen; _completeMenuOpenAction dims them.
		if(!_isResult)
		{
			_handsSprite.setNoAction(true);
			_retrySprite.setNoAction(true);
		}
		
		_runMenuOpenAction();
	}
	
	
	public boolean isPassNextEvent()
	{
		return _isPassNextEvent;
	}
	
	public int getEventID()
	{
		return _eventID;
	}
	
    /**
     * Builds the three menu buttons off-screen at 1.6 scale. Each pressed twin is copied to its
     * button's position after that button has been placed.
     */
    private void _createDetailMenuSprite() {
        _handsSprite = CCSprite.sprite("ability_short_hands.png");
        addChild(_handsSprite);
        _handsSprite.setPosition(HANDS_INIT_POS());

        _handsSprite.setScale(1.6f);
        _handsSpriteP = CCSprite.sprite("ability_short_hands_p.png");
        addChild(_handsSpriteP);
        _handsSpriteP.setPosition(_handsSprite.getPositionRef());
        _handsSpriteP.setVisible(false);

        _handsSpriteP.setScale(1.6f);

        // Add Number Counter
        if (_handsLabel != null) {
            _handsLabel._Clear();
        }

        _handsLabel = CCLabel.makeLabel("0", FONT_TYPE, FONT_SIZE);
        _handsSprite.addChild(_handsLabel);
        // The position is in the hands sprite's space: half its scaled width minus 9.5 across, and
        // 14.5 up. The label is then shown at half scale.
        CGPoint resultPoint = DeviceCoordinate.shared().convertPosition(_handsSprite,
                CGPoint.ccp(
                        ((_handsSprite.iphoneSize().width * 1.6f) / 2f) - 9.5f,
                        14.5f),
                _handsLabel, 0);
        _handsLabel.setPosition(resultPoint);
        _handsLabel.setScale(0.5f);

        // Update Hands Count
        this._updateHandsCount();

        _retrySprite = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry"));
        addChild(_retrySprite);
        _retrySprite.setPosition(RETRY_INIT_POS());
        _retrySprite.setScale(1.6f);
        _retrySpriteP = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry_p"));
        addChild(_retrySpriteP);
        _retrySpriteP.setPosition(_retrySprite.getPositionRef());
        _retrySpriteP.setVisible(false);
        _retrySpriteP.setScale(1.6f);
        _closeSprite = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_close"));
        addChild(_closeSprite);
        _closeSprite.setPosition(CLOSE_INIT_POS());
        _closeSprite.setScale(1.6f);
        _closeSpriteP = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_close_p"));
        addChild(_closeSpriteP);
        _closeSpriteP.setPosition(_closeSprite.getPositionRef());
        _closeSpriteP.setVisible(false);
        _closeSpriteP.setScale(1.6f);
    }

    /**
     * Redraws the counter from GameInfo's abilityHands. It needs _handsLabel to exist already.
     */
    public void _updateHandsCount() {
        _handsLabel.cleanup();
        _handsLabel.setString("" + GameInfo.shared().g_Ability.abilityHands);
    }

    /**
     * Only result views slide the hands and retry buttons in. The close button always slides in,
     * and the sequence on its pressed twin calls _completeMenuOpenAction after the 0.5 s move.
     */
    private void _runMenuOpenAction() {
        if (_isResult) {
            _handsSprite.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, HANDS_MOVE_POS()), 0.25f));
            _handsSpriteP.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, HANDS_MOVE_POS()), 0.25f));
            _retrySprite.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, RETRY_MOVE_POS()), 0.25f));
            _retrySpriteP.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, RETRY_MOVE_POS()), 0.25f));
        }
        _closeSprite.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, CLOSE_MOVE_POS()), 0.25f));
        _closeSpriteP.runAction(CCSequence.actions(
                CCEaseIn.action_3(CCMoveTo.action(0.50f, CLOSE_MOVE_POS()), 0.25f),
                CCCallFunc.action(this, "_completeMenuOpenAction")));
    }

    /**
     * Fades the inactive buttons of a non-result view to opacity 100 of 255.
     */
    public void _completeMenuOpenAction() {
        if (!_isResult) {
            _handsSprite.runAction(CCFadeTo.action(0.5f, 100));
            _retrySprite.runAction(CCFadeTo.action(0.5f, 100));
        }
    }

    /**
     * Only the value 1 lets the next event run; any other value blocks it.
     */
    public void _completeDetailView(int isSuccess) {
        if (isSuccess == 1) {
            this._isPassNextEvent = true;
        } else {
            this._isPassNextEvent = false;
        }

        _runMenuCloseAction();
    }

    /**
     * Mirrors the open slide. The close twin's sequence calls _completeMenuCloseAction, so the
     * layer exits only after the buttons are off-screen.
     */
    private void _runMenuCloseAction() {
        if (_isResult) {
            _handsSprite.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, HANDS_INIT_POS()), 0.25f));
            _handsSpriteP.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, HANDS_INIT_POS()), 0.25f));
            _retrySprite.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, RETRY_INIT_POS()), 0.25f));
            _retrySpriteP.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, RETRY_INIT_POS()), 0.25f));
        }
        _closeSprite.runAction(CCEaseIn.action_3(CCMoveTo.action(0.50f, CLOSE_INIT_POS()), 0.25f));
        _closeSpriteP.runAction(CCSequence.actions(
                CCEaseIn.action_3(CCMoveTo.action(0.50f, CLOSE_INIT_POS()), 0.25f),
                CCCallFunc.action(this, "_completeMenuCloseAction")));
    }

    /**
     * Episode 0 only shows a notice. Any other episode with at least one use asks for
     * confirmation, which calls useSuperHands. With no uses left, it shows a warning whose
     * callback closes the view and queues the shop.
     */
    private void _useSuperHands() {
        if (GameInfo.shared().g_RoomInfo.episode == 0) {
            MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/NO_TUTO"));
        } else if (GameInfo.shared().g_Ability.abilityHands > 0) {
            MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/IS_USE"), this, "useSuperHands");
        } else {
            MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/CASHWARNING"), this, "_closeDetailViewAndShowShopMenu");
        }
    }

    public void useSuperHands() {
        // Ability 2 is the same ID that _completeSuperHands saves the new count under.
        HeroAbility heroAbility = AbilityFactory.getAbilityClass(2);
        this.addChild((CCNode) heroAbility);
        heroAbility.runAbilityAction(this, "_completeSuperHands");
    }

    /**
     * The count is lowered and saved only after the ability animation ends, then the view is told
     * to complete.
     */
    public void _completeSuperHands() {
        GameInfo.shared().g_Ability.abilityHands -= 1;
        DataControl.shared().updateAbilityCount(2, GameInfo.shared().g_Ability.abilityHands);
        _detailView.completeDetailView();
    }

    public void _showSystemShopMenu() {
        SystemMenuLayer systemMenuLayer = new SystemMenuLayer();
        // Added to the scene rather than to this layer, because this layer ends its event right
        // after opening the shop.
        GameInfo.shared().nowScene.addChild(systemMenuLayer, 8);
        systemMenuLayer.openSystemMenu(SystemMenuLayer.SYSTEM_SHOP);
    }

    public void _closeDetailViewAndShowShopMenu() {
        _detailView.closeDetailView();
        _isShowSystemShop = true;
    }

    public void _completeMenuCloseAction() {
        _exitLayer();
    }

    /**
     * Opens the queued shop, drops the counter, resumes the scene animation, removes the view, and
     * then ends the event.
     */
    private void _exitLayer() {
        if (_isShowSystemShop) {
            _showSystemShopMenu();
        }

        _handsLabel._Clear();

        DirectionManager.shared().rePlayAnimate();
        this.removeChild((CCNode) _detailView, true);
        super.completeEvent();
    }
	
	public void registerWithTouchDispatcher ()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	/**
	 * Press feedback only; the actions run on release in ccTouchesEnded. Returns true in every
	 * case.
	 */
	public boolean ccTouchesBegan(MotionEvent event)
	{
        if (!_isPlayAction) {
            if (_handsSprite.isPressed(event)) {
                _handsSprite.runSpriteHandleActions(_handsSpriteP);
            } else if (_retrySprite.isPressed(event)) {
                _retrySprite.runSpriteHandleActions(_retrySpriteP);
            } else if (_closeSprite.isPressed(event)) {
                _closeSprite.runSpriteHandleActions(_closeSpriteP);
            }
        }
        return true;
    }
	
	public boolean ccTouchesMoved(MotionEvent event)
	{	
		return true;
	}
	
	/**
	 * Buttons are tested in order hands, retry, close, so only the first match acts. The hands and
	 * retry actions may repeat, but close is guarded by _isCloseAction.
	 */
	public boolean ccTouchesEnded(MotionEvent event)
	{ 
        if (_handsSprite.isReleased(event)) {
            _useSuperHands();
        } else if (_retrySprite.isReleased(event)) {
            _detailView.retryDetailView();
        } else if (_closeSprite.isReleased(event)) {
            if (!_isCloseAction) {
                _detailView.closeDetailView();
                _isCloseAction = true;
            }
        }
        return true;
    }

	
	/**
	 * Unregisters from touches, clears the view, then removes the children of each sprite, cleans
	 * it up and sets it to null. The null checks let this run even if runEvent never built the
	 * menu.
	 */
	public void _Clear() 
	{
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

        if (_detailView != null) {
            _detailView._Clear();
            _detailView = null;
        }
        if (_handsSprite != null) {
            _handsSprite.removeAllChildren(true);
            _handsSprite.cleanup();
            _handsSprite = null;
        }

        if (_handsSpriteP != null) {
            _handsSpriteP.removeAllChildren(true);
            _handsSpriteP.cleanup();
            _handsSpriteP = null;
        }

        if (_retrySprite != null) {
            _retrySprite.removeAllChildren(true);
            _retrySprite.cleanup();
            _retrySprite = null;
        }

        if (_retrySpriteP != null) {
            _retrySpriteP.removeAllChildren(true);
            _retrySpriteP.cleanup();
            _retrySpriteP = null;
        }

        if (_closeSprite != null) {
            _closeSprite.removeAllChildren(true);
            _closeSprite.cleanup();
            _closeSprite = null;
        }

        if (_closeSpriteP != null) {
            _closeSpriteP.removeAllChildren(true);
            _closeSpriteP.cleanup();
            _closeSpriteP = null;
        }

        if (_handsLabel != null) {
            _handsLabel._Clear();
            _handsLabel = null;
        }
    }
}
