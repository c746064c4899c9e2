/*
 * Shows a four-page book as a sideways strip of page sprites, each one screen width apart, with a
 * centred row of page dots and a marker over the current dot. loadDetailView loads every sprite
 * from the expansion file and lays them out. The touch handlers then drag the strip horizontally.
 * When the selected page's centre passes a threshold, _selectedPage changes and every page
 * animates into a layout centred on it. _selectedPage ties together dragging, snapping and the
 * marker position.
 */
package com.branofen.DetailView.Epsode4;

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
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class DetailHistoricBook extends DetailObjectLayer implements DetailView
{
	// 책장 넘기는 임계 값
	public static final int MAX_PAGE_MOVE = 50;
	/**
	 * Horizontal distance between neighbouring page dots, converted to device units.
	 */
	public static final float PAGE_INFO_SPACE = DeviceCoordinate.MJConvertPoint(20.0f);

	// 최대 책장 수
	public static final int MAX_PAGE = 4;

	// 책장 객체들
	ArrayList<CCSprite> _pageList;

	ArrayList<CCSprite> _pageInfoList;
	/**
	 * Marker that sits on the dot of _selectedPage; _sortHistoricBookPage moves it whenever the
	 * pages are re-laid out.
	 */
	CCSprite _nowPage;

	// 책을 선택했는지 아닌지
	boolean _isPressedBook;

	// 터치된 포인트
	CGPoint _touchPressedPoint;
	/**
	 * Horizontal distance moved since the previous move event; its y is always 0, so pages never
	 * move vertically.
	 */
	CGPoint _touchMovingPoint;

	// 현재 선택된 페이지
	int _selectedPage;

	public DetailHistoricBook()
	{
		super();

		// Lets this layer receive the ccTouches callbacks below.
		this.setIsTouchEnabled(true);

		_pageList = new ArrayList<CCSprite>(MAX_PAGE);
		_pageInfoList = new ArrayList<CCSprite>(MAX_PAGE);
	}

	@Override
	/**
	 * 상세정보 생성
	 * @param target 콜백 받을 대상
	 * @param selector 콜백 함수
	 * @param objNum 상세 오브젝트 위치 번호
	 */
	public void loadDetailView(Object target, String selector, int objNum)
	{
		completeTarget = target;
		completeSelector = selector;

		// 책 이미지 이름을 순서대로 넣어준다.
		ArrayList<String> imageList = new ArrayList<String>(MAX_PAGE);
		imageList.add("e4_s4_det3_1.png");
		imageList.add("e4_s4_det3_2.png");
		imageList.add("e4_s4_det3_3.png");
		imageList.add("e4_s4_det3_4.png");

		int i = 0;
		while (i < MAX_PAGE)
		{
			CCSprite sprite = null;
			try
			{
				InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"
						+ imageList.get(i));
				sprite = CCSprite.sprite(BitmapFactory.decodeStream(is), imageList.get(i));
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			addChild(sprite);
			_pageList.add(sprite);
			super.addDetailObject(sprite);

			// Page i sits i screen widths right of centre, e.g. with width 800, page 0 is at x=400
			// and page 2 is at x=2000.
			sprite.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.0f + i
					* GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height / 2.0f));

			// 책장 넘버도 만들자
			CCSprite infoPage = null;
			try
			{
				InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"
						+ "e4_s4_det3_5.png");
				infoPage = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_s4_det3_5.png");
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			addChild(infoPage);
			super.addDetailObject(infoPage);
			// The dot placed next is centred as a group at the bottom edge of the page, e.g. width
			// 800 and space 20 give a start of (800-60)/2=370, so the dots are at 370+i*20 plus
			// half a dot width.
			_pageInfoList.add(infoPage);

			// PAGE_INFO_SPACE 간격으로 가운데 정렬로 위치시킨다.
			infoPage.setPosition(CGPoint.ccp(((GameInfo.shared().g_WinSize.width - PAGE_INFO_SPACE * (MAX_PAGE - 1)) / 2)
					+ i * PAGE_INFO_SPACE + infoPage.getContentSizeRef().width / 2,
					GameInfo.shared().g_WinSize.height / 2.0f - sprite.getContentSizeRef().height / 2));
			i++;
		}

		// 현재 페이지 표시를 그린다.
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"
					+ "e4_s4_det3_6.png");
			_nowPage = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_s4_det3_6.png");
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		addChild(_nowPage);
		super.addDetailObject(_nowPage);
		// _selectedPage is 0 on a fresh object, so the marker starts on the first dot.
		_nowPage.setPosition(_pageInfoList.get(_selectedPage).getPositionRef());

		// The superclass places the whole view according to objNum.
		super.setDetailObjectPosition(objNum);
	}

	@Override
	/**
	 *  이미 DetailView는 생성이 되어 있다. 그 이후에 실행하는 함수이다.
	 */
	public void runDetailView()
	{
		// 기본 실행
		super.openAction();
	}

	@Override
	/**
	 * DetailView를 닫는다.
	 */
	public void closeDetailView()
	{
		super.closeAction();
	}

	@Override
	/**
	 * 재시도 처리. 이 상세정보에서는 하는 일이 없다.
	 */
	public void retryDetailView()
	{
	}

	@Override
	/**
	 * 성공 이후 작업. 이 상세정보에서는 하는 일이 없다.
	 */
	public void completeDetailView()
	{
	}

	@Override
	/**
	 * DetailView의 속성을 지정한다.
	 */
	public void setDetailSprite(String spriteName)
	{
	}

	/**
	 * 책장을 움직이는 함수
	 * 
	 * @param movePoint
	 *            책장 이동할 포인트
	 */
	private void _moveHistoricBook(CGPoint movePoint)
	{
		for (int idx = 0; idx < _pageList.size(); idx++)
		{
			CCSprite sprite = _pageList.get(idx);
			sprite.setPosition(CGPoint.ccp(sprite.getPositionRef().x + movePoint.x, sprite.getPositionRef().y));
		}

		// 현재 책이 특정 구역을 벗어났으면 다시 돌린다.
		CCSprite selectedPage = _pageList.get(_selectedPage);
		// The page turns once the selected page's centre is more than MAX_PAGE_MOVE from the
		// screen centre, e.g. with width 800, below 350 turns forward and above 450 turns back. At
		// the first or last page the index stays the same, but the strip still snaps back.
		// Clearing _isPressedBook stops dragging for the rest of this gesture.
		if (selectedPage.getPositionRef().x < GameInfo.shared().g_WinSize.width / 2.0f - MAX_PAGE_MOVE)
		{
			// 다음 페이지로 넘긴다.
			if (_selectedPage < MAX_PAGE - 1)
				_nextHistoricBookPage();
			_sortHistoricBookPage();
			_isPressedBook = false;
		} else if (selectedPage.getPositionRef().x > GameInfo.shared().g_WinSize.width / 2.0f + MAX_PAGE_MOVE)
		{
			// 이전 페이지로 넘긴다.
			if (_selectedPage > 0)
				_prevHistoricBookPage();
			_sortHistoricBookPage();
			_isPressedBook = false;
		}
	}

	/**
	 * 다음 책으로 넘어간다
	 */
	private void _nextHistoricBookPage()
	{
		++_selectedPage;
	}

	/**
	 * 이전 책으로 넘어간다.
	 */
	private void _prevHistoricBookPage()
	{
		--_selectedPage;
	}

	/**
	 * 히스토릭의 책을 다시 정렬 시켜준다.
	 */
	private void _sortHistoricBookPage()
	{
		for (int idx = 0; idx < MAX_PAGE; ++idx)
		{
			CCSprite sprite = _pageList.get(idx);
			// Target x is centre + width*(idx - selected), e.g. with selected 1 and width 800 the
			// pages go to -400, 400, 1200 and 2000, eased over 0.5 s.
			CGPoint pos = CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.0f + GameInfo.shared().g_WinSize.width
					* -(_selectedPage - idx), sprite.getPositionRef().y);
			CCEaseIn moveAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, pos), 0.25f);
			sprite.runAction(moveAction);
		}

		// 현재 번호를 마찬가지 변경해주자
		_nowPage.setPosition(_pageInfoList.get(_selectedPage).getPositionRef());
	}

	/**
	 * 액션을 중지시킨다.
	 */
	private void _stopHistoricBookAction()
	{
		// Stops any running snap animation so it does not fight the new drag.
		for (int idx = 0; idx < _pageList.size(); idx++)
		{
			CCSprite sprite = _pageList.get(idx);
			sprite.stopAllActions();
		}

	}

	@Override
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// 해당 객체를 선택했는지 판별한다.
		boolean isSelect = false;
		// While the superclass open or close action plays, the touch is claimed but no drag
		// starts.
		if (isActionPlay != true)
		{
			CGPoint convertUIToGLPoint = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
			CGPoint touchPosition = CCDirector.sharedDirector().convertToGL(convertUIToGLPoint);
			_touchPressedPoint = touchPosition;

			// 현재 어떤 책을 건드렸는지 보자.
			for (int idx = 0; idx < _pageList.size(); idx++)
			{
				CCSprite touchedPage = _pageList.get(idx);
				// Only the first pressed page found starts a drag.
				if (touchedPage.isPressed(event))
				{
					// 책이 눌려졌으면 다 멈추고 시작한다.
					_stopHistoricBookAction();
					_isPressedBook = true;

					// 처음 찾은 책에서 멈춘다.
					isSelect = true;
					break;
				}
			}
		} else
		{
			isSelect = true;
		}
		return isSelect;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		// Every release re-snaps the pages to _selectedPage, even when no page was pressed.
		_sortHistoricBookPage();
		_isPressedBook = false;
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CGPoint convertUIToGLPoint = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
		CGPoint touchPosition = CCDirector.sharedDirector().convertToGL(convertUIToGLPoint);

		// 처음 움직일 때 초기화한다.
		if (_touchPressedPoint == null)
			_touchPressedPoint = touchPosition;
		// 움직임이 가로만 되도록 하자
		_touchMovingPoint = CGPoint.ccp((touchPosition.x - _touchPressedPoint.x), 0.0f);

		if (_isPressedBook)
		{
			_moveHistoricBook(_touchMovingPoint);
		}
		// Storing the latest point makes each delta incremental, e.g. points 300, 310, 325 give
		// +10 and then +15.
		_touchPressedPoint = touchPosition;
		return false;
	}

	@Override
	public void dealloc()
	{
		this._Clear();
	}

	@Override
	public void _Clear()
	{
		// The delegate is removed first so no touch reaches the sprites while they are being torn
		// down.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

		removeAllChildren(true);
		super._Clear();

		int i;
		for (i = 0; i < _pageList.size(); i++)
		{
			_pageList.get(i).removeAllChildren(true);
			_pageList.get(i).cleanup();
		}
		_pageList.clear();
		for (i = 0; i < _pageInfoList.size(); i++)
		{
			_pageInfoList.get(i).removeAllChildren(true);
			_pageInfoList.get(i).cleanup();
		}
		_pageInfoList.clear();
		_touchPressedPoint = null;
		_touchMovingPoint = null;

		// _nowPage is checked before use because _Clear may run more than once and sets it to
		// null.
		if (_nowPage != null)
		{
			_nowPage.removeAllChildren(true);
			_nowPage.cleanup();
			_nowPage = null;
		}
	}
}
