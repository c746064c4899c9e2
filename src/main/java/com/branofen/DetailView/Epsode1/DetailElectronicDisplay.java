/*
 * Shows six full-screen pages side by side that the player drags horizontally to page through. On
 * open the pages fade in, and then the view closes by fading them out before the base close action
 * runs. Touch begin stops any slide animation and records the start point. Each move event shifts
 * every page by the horizontal distance since the previous event, and a drag of more than 25 px
 * from centre switches the selected page. _sortDisplayPage then animates every page to its slot
 * relative to _selectedPage, and this also runs on every touch release. _isDisplayAction blocks
 * touches while the open or close fades run.
 */
package com.branofen.DetailView.Epsode1;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.GameInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class DetailElectronicDisplay extends DetailObjectLayer implements DetailView {
	/**
	 * Page count; pages are indexed 0–5, and _selectedPage stays within that range.
	 */
	public final static int MAX_DISPLAY = 6;
	/**
	 * Distance in points that the selected page must move from the screen centre before the drag
	 * switches pages.
	 */
	public final static int MAX_PAGE_MOVE = 25;
	
	CCSprite _displayBg;
	ArrayList<CCSprite> _displayList;
	
	/**
	 * Index of the page centred on screen, starting at 0.
	 */
	int _selectedPage;
	
	//동작관련
	boolean _isPressedDisplay;
	/**
	 * True while the open or hide fades run; ccTouchesBegan ignores presses during that time.
	 */
	boolean _isDisplayAction;
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	public DetailElectronicDisplay() {
		this.setIsTouchEnabled(true);
		
		_displayList = new ArrayList<CCSprite>();
	}
	
	/**
	 * Lays page i at x = W/2 + i*W, so page 0 is centred and the others wait off-screen to the
	 * right, then fades all of them in after a 1 s delay.
	 */
	@Override
	public void loadDetailView(Object target, String selector, int objNum) {
		completeTarget = target;
		completeSelector = selector;

		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det1_1.png");
			_displayBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s4_det1_1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		addChild(_displayBg);
		super.addDetailObject(_displayBg);
		
		ArrayList<String> name = new ArrayList<String>(6);
		name.add("e1_s4_det1_2.png");
		name.add("e1_s4_det1_3.png");
		name.add("e1_s4_det1_4.png");
		name.add("e1_s4_det1_5.png");
		name.add("e1_s4_det1_6.png");
		name.add("e1_s4_det1_7.png");

		// A failed load leaves sprite null, and it is reset after each page so a failure can't
		// silently reuse the previous page's sprite.
		CCSprite sprite = null;
		
		//시작은 1page가  가운데로 온다
		for( int i = 0 ; i < MAX_DISPLAY ; i++ )
		{
			try {
				InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + name.get(i));
				sprite = CCSprite.sprite(BitmapFactory.decodeStream(is), name.get(i));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			addChild(sprite);
			_displayList.add(sprite);
			sprite.setOpacity(0);
			sprite.setPosition( CGPoint.ccp( GameInfo.shared().g_WinSize.width / 2 + i * GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height / 2 ) );
			
			sprite = null;
		}

		super.setDetailObjectPosition(objNum);
		
		//오픈시 동작
		_isDisplayAction = true;
		// The fade ends at 1.0 + 0.5 = 1.5 s, which matches the delay before
		// _completeDisplayOpenAction re-enables touches.
		for( int i = 0 ; i < _displayList.size() ; i++ ){
			CCSprite s = _displayList.get(i);
			CCDelayTime delay1 = CCDelayTime.action_3(1.0f);
			CCFadeIn pace0 = CCFadeIn.action_3(0.5f);

			CCSequence allActions = CCSequence.actions(delay1, pace0);
			s.runAction(allActions);
		}
		
		runAction(CCSequence.actions(CCDelayTime.action_3(1.5f), CCCallFunc.action(this, "_completeDisplayOpenAction")));
	}
	
	/**
	 * Callback fired by name from the open sequence; it lets touches through again.
	 */
	public void _completeDisplayOpenAction(){
		_isDisplayAction = false;
	}
	
	/**
	 * Touches are blocked and the pages fade out over 0.5 s; the base close action runs only after
	 * that same 0.5 s delay.
	 */
	public void _hideDisplayAction(){
		_isDisplayAction = true;
		
		for( int i = 0 ; i < _displayList.size() ; i++ ){
			CCSprite s = _displayList.get(i);
			CCFadeOut pace0 = CCFadeOut.action_3(0.5f);

			s.runAction(pace0);
		}
		
		runAction(CCSequence.actions(CCDelayTime.action_3(0.5f), CCCallFunc.action(this, "_completeHideDisplayAction")));
	}
	
	public void _completeHideDisplayAction(){
		super.closeAction();
	}
	
	@Override
	public void runDetailView() {
		super.openAction();
	}

	@Override
	public void closeDetailView() {
		this._hideDisplayAction();
	}
	
	@Override
	public void retryDetailView() {
	}

	@Override
	public void completeDetailView() {
	}

	@Override
	public void setDetailSprite(String spriteName) {
		
	}
	

	//왼쪽으로 끌면 다음 페이지로, 오른쪽으로 끌면 이전 페이지로
	private void _moveHistoricBook(CGPoint pos){
		// All pages move by the same x offset, so their spacing of one screen width is kept during
		// the drag.
		for( int i = 0 ; i < _displayList.size() ; i++ ){
			CCSprite sprite = _displayList.get(i);
			sprite.setPosition(CGPoint.ccp(sprite.getPositionRef().x + pos.x, sprite.getPositionRef().y));
		}
		
		//25픽셀 이상 이동한 것은 다음/이전 페이지로
		CCSprite select = _displayList.get(_selectedPage);
		
		// Once the selected page is more than 25 px left of centre it advances (unless already on
		// page 5), snaps into place and ends the drag; _isPressedDisplay false stops later move
		// events until a new press.
		if( select.getPositionRef().x < GameInfo.shared().g_WinSize.width / 2 - MAX_PAGE_MOVE ){
			if( _selectedPage < MAX_DISPLAY - 1 ) 
				_nextDisplayPage();
			_sortDisplayPage();
			_isPressedDisplay = false;
		}else if( select.getPositionRef().x > GameInfo.shared().g_WinSize.width / 2 + MAX_PAGE_MOVE ){
			if( _selectedPage > 0 )
				_prevDisplayPage();
			_sortDisplayPage();
			_isPressedDisplay = false;
		}
	}
	
	private void _nextDisplayPage(){
		_selectedPage++;
	}
	
	private void _prevDisplayPage(){
		_selectedPage--;
	}
	
	/**
	 * Target x for page i is W/2 - (_selectedPage - i) * W; with W = 480 and page 2 selected, page
	 * 0 goes to -720, page 2 to 240 and page 3 to 720. Each page eases there over 0.5 s.
	 */
	private void _sortDisplayPage(){
		for( int i = 0 ; i < MAX_DISPLAY ; i++ )
		{
			CCSprite sprite = _displayList.get(i);
			CGPoint pos = CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 + ( -( _selectedPage - i) * GameInfo.shared().g_WinSize.width),sprite.getPositionRef().y);
			CCEaseIn bookAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, pos), 0.25f);
			sprite.runAction(bookAction);
		}
	}
	
	
	/**
	 * Stops any running snap animation so a new drag starts from the pages' current positions.
	 */
	private void _stopHistoricBookAction(){
		for( int i = 0 ; i < _displayList.size() ; i++ ){
			CCSprite book = _displayList.get(i);
			book.stopAllActions();			
		}
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);	
	}
	
	/**
	 * Ignores presses during the open or close animations; a press on any page stops the sliding
	 * and arms dragging.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		if (isActionPlay || _isDisplayAction )
			return true;
		
		boolean ret = false;
		
		CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		// The press point is stored in GL coordinates because ccTouchesMoved measures each step
		// against it.
		_touchPressedPoint = convertedLocation;
		
		for( int i = 0 ; i < _displayList.size() ; i++ )
		{
			CCSprite sprite = _displayList.get(i);
			if(sprite.isPressed(touch))
			{
				_stopHistoricBookAction();
				_isPressedDisplay = true;
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Any release snaps the pages back to their slots for the current selection, even if the drag
	 * never crossed the 25 px threshold.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		_sortDisplayPage();
		_isPressedDisplay = false;
		
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	/**
	 * Turns finger motion into incremental horizontal steps; vertical motion is discarded.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		
		if( _touchPressedPoint == null )
			_touchPressedPoint = convertedLocation;
		
		// Delta is measured from the previous event, not from the original press, so moving from x
		// 300 to 290 gives a step of -10.
		_touchMovingPoint = CGPoint.ccp(convertedLocation.x - _touchPressedPoint.x, 0);
		
		if( _isPressedDisplay )
			_moveHistoricBook(_touchMovingPoint);
		
		// Updating the reference point after each step keeps later deltas incremental; a null
		// start point falls back to the current point, giving a first step of 0.
		_touchPressedPoint = convertedLocation;
		return true;
	}
	
	@Override
	public void dealloc() {
		_Clear();
	}
	
	/**
	 * Removes the touch delegate and all children, frees the background and page sprites, and
	 * drops the stored touch points.
	 */
	@Override
	public void _Clear() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		
		super._Clear();
		
		if( _displayBg != null )
		{
			removeChild(_displayBg, true);
			_displayBg.removeAllChildren(true);
			_displayBg.cleanup();
			_displayBg = null;
		}
		
		for( int i = 0 ; i < _displayList.size() ; i++ )
		{
			_displayList.get(i).removeAllChildren(true);
			_displayList.get(i).cleanup();
		}
		_displayList.clear();
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
	}
	
}
