/*
 * Shows a paged tutorial. One sprite is built per file name, and the pages sit side by side one
 * screen width apart. A row of dot sprites sits below them, with a marker on the dot of the
 * selected page. The pages fade in after a delay. A horizontal drag on a page slides every page
 * together and, past a threshold, switches the selected page and snaps all pages into place.
 * _isDisplayAction blocks touches during the opening fade and the closing fade. The closing fade
 * ends by calling the base class close action.
 */
package com.branofen.DetailView.Ep0;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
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

public class DetailTutorial extends DetailObjectLayer implements DetailView{

	
	//터치관련
	CGPoint _touchPressedPoint;	//터치 눌려졌을때의 좌표
	/**
	 * Holds the x offset of the last drag step, not an absolute point, and its y is always 0.
	 */
	CGPoint _touchMovingPoint;	//터치 누르고 움직이고 있을때의 좌표
	
	/**
	 * Set only when a touch begins on a page, and cleared once a page switch happens, so one press
	 * moves the pages by at most one page.
	 */
	boolean _isPressedPage;	//이미지 클릭여부
	boolean _isDisplayAction;	//디스플레이액션 중인지 여부
	
	/** 최대 페이지수 */
	int _maxPage = 0;
	
	/** 선택한 페이지 */
	int _selectedPage;
	
	/** 페이지이동 기준값 */
	public final static float MAX_PAGE_MOVE = DeviceCoordinate.MJConvertPoint(25.0f);
	
	/** 페이지 간격 */
	public final static float PAGE_INFO_SPACE = DeviceCoordinate.MJConvertPoint(10.0f);
	
	/** 배경 모니터 이미지 */
	CCSprite _monitorBg;
	
	/** 페이지 리스트 */
	ArrayList<CCSprite> _pageList;
	
	/** 페이지정보 */
	ArrayList<CCSprite> _pageInfoList;
	
	/** 현재 페이지 표시 */
	CCSprite _nowPage;
	
	/**
	 * 생성자
	 * @param pageFileNameList
	 */
	public DetailTutorial(ArrayList<String> pageFileNameList){
		this.setIsTouchEnabled(true);
		
		// The page count sizes both sprite lists and the dot row, and caps _selectedPage.
		_maxPage = pageFileNameList.size();
		
		_pageList = new ArrayList<CCSprite>();
		_pageInfoList = new ArrayList<CCSprite>();
		
		_createTutorialPage(pageFileNameList);
	}
	
	/**
	 * 페이지 생성
	 */
	private void _createTutorialPage(ArrayList<String> fileNameList){

		try{
			//배경
			InputStream is = null;
			is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e0_s1_det15_1.png");
			_monitorBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e0_s1_det15_1.png");
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		this.addChild(_monitorBg);
		super.addDetailObject(_monitorBg);
		
		InputStream is = null;
		for(int i = 0; i < _maxPage; i++){
			CCSprite p = null, pi = null;
			//설명 페이지
			try{
				is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + fileNameList.get(i));
				p = CCSprite.sprite(BitmapFactory.decodeStream(is), fileNameList.get(i));
				is.close();
			}catch(IOException e){
				e.printStackTrace();
			}
			this.addChild(p);
			p.setScale(1.6f);
			_pageList.add(p);
			p.setOpacity(0);
			// Page i is centred at half a screen width plus i screen widths; with an 800-wide
			// screen, page 0 sits at 400 and page 1 at 1200, so only the selected page is on
			// screen.
			p.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 + (float)i * GameInfo.shared().g_WinSize.width, 
					GameInfo.shared().g_WinSize.height / 2.0f) );
			
			//페이지 정보
			try{
				is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s4_det3_5.png");
				pi = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_s4_det3_5.png");
				is.close();
			}catch(IOException e){
				e.printStackTrace();
			}
			this.addChild(pi);
			pi.setScale(1.6f);
			super.addDetailObject(pi);
			_pageInfoList.add(pi);
			// Centres the dot row: the first dot starts at (width - spacing * (pages - 1)) / 2
			// plus half a dot width, and each next dot is one spacing further. With width 800,
			// spacing 10 and 3 pages, dot centres fall at 390, 400 and 410 plus half a dot width.
			// The row sits 50 converted units below the bottom edge of the page.
			pi.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width - PAGE_INFO_SPACE * (float)(_maxPage - 1)) / 2.0f + 
					(float)i * PAGE_INFO_SPACE + pi.getContentSizeRef().width / 2.0f, 
					GameInfo.shared().g_WinSize.height / 2.0f - p.getContentSizeRef().height / 2.0f - DeviceCoordinate.MJConvertPoint(50.0f)) );
		}
		// Blocks touches until the fade-in finishes.
		_isDisplayAction = true;
		
		try{
			is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s4_det3_6.png");
			_nowPage = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_s4_det3_6.png");
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		this.addChild(_nowPage);
		_nowPage.setScale(1.6f);
		super.addDetailObject(_nowPage);
		// _selectedPage starts at 0, so the marker starts on the first dot.
		_nowPage.setPosition(_pageInfoList.get(_selectedPage).getPositionRef());

		for(int i = 0; i < _pageList.size(); i++){
			CCSprite sp = _pageList.get(i);
			CCDelayTime d = CCDelayTime.action_3(1.0f);
			CCFadeIn fi = CCFadeIn.action_3(0.5f);
			CCSequence ac = CCSequence.actions(d, fi);
			sp.runAction(ac);
		}
		// 1.5 seconds is the 1.0-second delay plus the 0.5-second fade, so touches unlock once the
		// pages are fully shown. The callback is given by its name string, so the method must keep
		// that name and stay public.
		runAction(CCSequence.actions(CCDelayTime.action_3(1.5f), 
				CCCallFunc.action(this, "_completeDisplayOpenAction")));
		
	
	}
	
	public void _completeDisplayOpenAction(){
		_isDisplayAction = false;
	}
	
	@Override
	public void loadDetailView(Object target, String selector, int dontActionObjectNum) {
		// Stored in inherited fields for the base class to use when the view completes.
		completeTarget = target;
		completeSelector = selector;
		
		super.setDetailObjectPosition(dontActionObjectNum);
	}
	
	@Override
	public void runDetailView() {
		super.openAction();
	}
	
	@Override
	public void retryDetailView() {
	}
	
	@Override
	public void completeDetailView() {
	}

	@Override
	public void closeDetailView() {
		// Fades the pages out before the base close action runs.
		this._hideDisplayAction();
	}
	
	@Override
	public void setDetailSprite(String spriteName) {
	}
	
	private void _hideDisplayAction(){
		// Never reset after closing, so the view ignores touches from here on.
		_isDisplayAction = true;
		for(int i = 0; i < _pageList.size(); i++){
			CCSprite sp = _pageList.get(i);
			CCFadeOut fo = CCFadeOut.action_3(0.5f);
			sp.runAction(fo);
		}
		runAction(CCSequence.actions(CCDelayTime.action_3(0.5f), 
				CCCallFunc.action(this, "_completeHideDisplayAction")));
	}
	
	/**
	 * Named in the CCCallFunc in _hideDisplayAction, and runs once the 0.5-second fade-out has
	 * finished.
	 */
	public void _completeHideDisplayAction(){
		super.closeAction();
	}
	
	/**
	 * 페이지 이동
	 * @param movePoint	터치무브한 좌표
	 */
	public void _moveTutorialPage(CGPoint movePoint){
		// Every page moves by the same drag step, so the one-width gaps between pages stay the
		// same.
		for(int i = 0; i < _pageList.size(); i++){
			CCSprite p = _pageList.get(i);
			p.setPosition(CGPoint.ccp(p.getPositionRef().x + movePoint.x, 
					p.getPositionRef().y));
		}
		CCSprite p = _pageList.get(_selectedPage);
		
		// Moving the selected page left by more than MAX_PAGE_MOVE from the centre selects the
		// next page, and moving it right selects the previous one. At either end the index stays
		// put, but the pages still snap back. Ending _isPressedPage stops further moves until a
		// new press.
		if(p.getPositionRef().x < GameInfo.shared().g_WinSize.width / 2.0f - MAX_PAGE_MOVE){
			if(_selectedPage < _maxPage - 1){
				_selectedPage++;
			}
			this._sortTutorialPage();
			_isPressedPage = false;
		}else if(p.getPositionRef().x > GameInfo.shared().g_WinSize.width / 2.0f + MAX_PAGE_MOVE){
			if(_selectedPage > 0){
				_selectedPage--;
			}
			this._sortTutorialPage();
			_isPressedPage = false;
		}
	}
	
	/**
	 * 페이지 움직임정리
	 */
	private void _sortTutorialPage(){
		for(int i = 0; i < _maxPage; i++){
			CCSprite op = _pageList.get(i);
			// Target x is half a width plus width * (i - selected). With width 800 and page 1
			// selected, pages 0, 1 and 2 go to -400, 400 and 1200.
			CGPoint p = CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.0f + 
					GameInfo.shared().g_WinSize.width * -(_selectedPage - i), 
					op.getPositionRef().y);
			// Each page eases over 0.5 seconds with rate 0.25.
			CCEaseIn ei = CCEaseIn.action_3(CCMoveTo.action(0.5f, p), 0.25f);
			op.runAction(ei);
		}
		// The marker jumps at once to the new dot, without animating.
		_nowPage.setPosition(_pageInfoList.get(_selectedPage).getPositionRef());
	}
	
	/**
	 * 페이지이동 멈추기
	 * 클릭시 페이지가 움직이고있을수있기때문에 멈출경우
	 */
	public void _stopTutorialPage(){
		// Stopping any running snap lets a new drag start from where the page currently is.
		for(int i = 0; i < _pageList.size(); i++){
			CCSprite op = _pageList.get(i);
			op.stopAllActions();
		}
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Returning true while an action runs claims the touch but does nothing with it.
		if(isActionPlay || _isDisplayAction) return true;
		
		CGPoint touchPoint = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		// Starting point for the first drag step in ccTouchesMoved.
		_touchPressedPoint = touchPoint;
		for(int i = 0; i < _pageList.size(); i++){
			CCSprite p = _pageList.get(i);
			if(p.isPressed(event)){
				_stopTutorialPage();
				_isPressedPage = true;
				return true;
			}
		}
		
		// Returning false means a touch outside every page is not claimed.
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(isActionPlay || _isDisplayAction) return true;
		
		// Every release snaps the pages to the selected index, even when no page was dragged.
		_sortTutorialPage();
		_isPressedPage = false;
		
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(isActionPlay || _isDisplayAction) return true;
		
		CGPoint touchPoint = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		
		// Falls back to the current point when no press was recorded, for example after _Clear, so
		// the first step is 0.
		if(_touchPressedPoint == null) _touchPressedPoint = touchPoint;
		_touchMovingPoint = CGPoint.ccp(touchPoint.x - _touchPressedPoint.x, 0); 
		
		if(_isPressedPage){			
			this._moveTutorialPage(_touchMovingPoint);
		}
		
		// Storing the latest point makes each step incremental rather than measured from the first
		// press.
		_touchPressedPoint = touchPoint;
		
		return true;
	}
	
	@Override
	public void dealloc() {
		this._Clear();
	}
	
	@Override
	public void _Clear() {
		// The delegate is removed before the sprites are freed.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		if(_monitorBg != null){
			this.removeChild(_monitorBg, true);
			_monitorBg.removeAllChildren(true);
			_monitorBg.cleanup();
			_monitorBg = null;
		}
		for(int i = 0; i < _pageList.size(); i++){
			this.removeChild(_pageList.get(i), true);
			_pageList.get(i).removeAllChildren(true);
			_pageList.get(i).cleanup();
		}
		_pageList.clear();
		for(int i = 0; i < _pageInfoList.size(); i++){
			this.removeChild(_pageInfoList.get(i), true);
			_pageInfoList.get(i).removeAllChildren(true);
			_pageInfoList.get(i).cleanup();
		}
		_pageInfoList.clear();
		if(_nowPage != null){
			this.removeChild(_nowPage, true);
			_nowPage.removeAllChildren(true);
			_nowPage.cleanup();
			_nowPage = null;
		}
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
	}
}
