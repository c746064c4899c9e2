/*
 * Plays a short intro banner over the scene, then removes itself and hands control back. The
 * constructor builds a darkened background, two thin bars and the letters of "ROOM" plus the game
 * number, all hidden or off-screen, and calls _openAction. From there a timed chain runs by method
 * name: _runRoomTitleAction reveals one letter per 0.3-second tick, then _roomNumMoveAction shows
 * the number, and _completeRoomTitleAction runs _closeAction, which ends in _exitLayer. _exitLayer
 * shows the game UI and invokes the caller's selector on the target. The layer swallows every
 * touch while it is shown.
 */
package com.branofen.OtherAction;

import android.view.MotionEvent;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.SoundPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class StartActionLayer extends CCLayer 
{
	public static final String START_FONT_TYPE = "Font/DroidSans.ttf";
	/**
	 * Font and number sizes pass through DeviceCoordinate.MJConvertPoint, like every offset below,
	 * so the layout scales with it.
	 */
	public static final float START_FONT_SIZE = DeviceCoordinate.MJConvertPoint(15);
	public static final float START_NUM_SIZE = DeviceCoordinate.MJConvertPoint(23);
	/**
	 * Seconds the number stays fully shown before the closing animation starts.
	 */
	public static final float START_DELAY_TIME = 1.f;
	
	/**
	 * Throws an index error once _Clear has emptied _titleArray.
	 */
	public CCLabel START_LABEL(int i)
	{
		return _titleArray.get(i);
	}
	
	/**
	 * Bars are built as wide as the window, so an x of minus one width starts this bar a full
	 * width left of the origin; _closeAction reuses this point to slide it back.
	 */
	public CGPoint START_INIT_UNDERBAR1()
	{
		return CGPoint.ccp(-_startUnderBar1.getContentSizeRef().width,(GameInfo.shared().g_WinSize.height / 2.f) + DeviceCoordinate.MJConvertPoint(6.f));
	}
	
	/**
	 * Bar 2 starts half its width beyond the right edge of the window.
	 */
	public CGPoint START_INIT_UNDERBAR2()
	{
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width + (_startUnderBar2.getContentSizeRef().width / 2.f), (GameInfo.shared().g_WinSize.height / 2.f) + DeviceCoordinate.MJConvertPoint(22));
	}
	
	public CGPoint START_MOVE_UNDERBAR1()
	{
		return CGPoint.ccp(-(_startUnderBar1.getContentSizeRef().width / 2.f) + DeviceCoordinate.MJConvertPoint(50.f), (GameInfo.shared().g_WinSize.height / 2.f) + DeviceCoordinate.MJConvertPoint(6));
	}
	
	public CGPoint START_MOVE_UNDERBAR2()
	{
		return CGPoint.ccp((GameInfo.shared().g_WinSize.width / 2.f) - DeviceCoordinate.MJConvertPoint(50), (GameInfo.shared().g_WinSize.height / 2.f) + DeviceCoordinate.MJConvertPoint(22));
	}
	
	/**
	 * End point of the number, 20 converted units right of where the constructor places it, so it
	 * slides right while it fades in.
	 */
	public CGPoint START_NUM_POSITION()
	{
		return CGPoint.ccp((GameInfo.shared().g_WinSize.width / 2.f) + DeviceCoordinate.MJConvertPoint(30), (GameInfo.shared().g_WinSize.height / 2.f) + DeviceCoordinate.MJConvertPoint(16));
	}
	
	CCColorLayer _startBg;
	
	CCColorLayer _startUnderBar1;
	CCColorLayer _startUnderBar2;
	/**
	 * Index of the next letter to reveal: it starts at 0 and each timer tick adds one.
	 */
	int _startTitleStep;
	int _startNumStep;
	int _startTitleLength;
	ArrayList<CCLabel> _titleArray;
	CCLabel _titleNum;
	/**
	 * Target and selector are used only in _exitLayer, where getMethod finds only a public method
	 * with no parameters.
	 */
	Object _target;
	String _selector;
	
	

	public StartActionLayer(int gameNumber, Object target, String selector) 
	{
		// Enabling touch makes the layer register through registerWithTouchDispatcher below.
		setIsTouchEnabled(true);
		
		GameInfo.shared().g_System._gamePlayStart = -1;
		
		_target = target;
		_selector = selector;
		
		// The background starts fully transparent; _openAction fades it to alpha 150.
		_startBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0));
		addChild(_startBg);
		_startBg.setAnchorPoint(CGPoint.zero());
		
		_startUnderBar1 = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 150), GameInfo.shared().g_WinSize.width, DeviceCoordinate.MJConvertPoint(1));
		addChild(_startUnderBar1);
		_startUnderBar1.setPosition(START_INIT_UNDERBAR1());
		
		_startUnderBar2 = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 150), GameInfo.shared().g_WinSize.width, DeviceCoordinate.MJConvertPoint(1));
		addChild(_startUnderBar2);
		_startUnderBar2.setPosition(START_INIT_UNDERBAR2());
		
		
		String title = "ROOM";
		String diaStr;
		_startTitleLength = title.length();
		_titleArray = new ArrayList<CCLabel>(_startTitleLength);
		
		for(int i = 0; i < _startTitleLength; i++)
		{
			diaStr = title.substring(i, i+1);
			_titleArray.add(CCLabel.makeLabel(diaStr, CGSize.make( START_FONT_SIZE, START_FONT_SIZE ), CCLabel.TextAlignment.CENTER, START_FONT_TYPE, START_FONT_SIZE));
			
 			// Only the first letter is placed on the layer. Each later letter becomes a child of
 			// the one before it, anchored at zero, so the 15-unit slides add up; the fourth letter
 			// ends three slides further right than it would alone.
 			if(i == 0)
			{
				addChild(START_LABEL(i));
				START_LABEL(i).setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.f - DeviceCoordinate.MJConvertPoint(50.f), GameInfo.shared().g_WinSize.height / 2.f + DeviceCoordinate.MJConvertPoint(15)));
			}
			else
			{
				START_LABEL(i-1).addChild(START_LABEL(i));
				START_LABEL(i).setAnchorPoint(CGPoint.zero());
			}
 			
 			// Letters start invisible and appear only through the fade-in in _runRoomTitleAction.
 			START_LABEL(i).setOpacity(0);
		}
		
		String strNum = gameNumber + "";
		if(_titleNum != null)
		{
			_titleNum._Clear();
		}
		
		// The number's box is twice as wide as it is high.
		_titleNum = CCLabel.makeLabel(strNum, CGSize.make( START_NUM_SIZE * 2 , START_NUM_SIZE ), CCLabel.TextAlignment.CENTER, START_FONT_TYPE, START_NUM_SIZE);
		addChild(_titleNum);
		_titleNum.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.f + DeviceCoordinate.MJConvertPoint(10), GameInfo.shared().g_WinSize.height / 2.f + DeviceCoordinate.MJConvertPoint(16)));
		_titleNum.setOpacity(0);
		
		
		// The sound starts at the same moment as the opening animation.
		_openAction();
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f05");
	}
	
	private void _startRoomTitleAction()
	{
		// The timer names its method as a string, so _runRoomTitleAction must stay public and take
		// a float.
		schedule("_runRoomTitleAction", 0.3f);
	}
	
	private void _stopRoomTitleAction()
	{
		unschedule("_runRoomTitleAction");
	}
	
	// 모든 액션 시작 + 타이틀 시작
	private void _openAction()
	{
		CCAction actionUnder;
		CCAction actionBg;
		
		actionUnder = CCEaseIn.action_3(CCMoveTo.action(2.5f, START_MOVE_UNDERBAR1()), 0.25f);
		_startUnderBar1.runAction(actionUnder);
		
		actionUnder = CCEaseIn.action_3(CCMoveTo.action(2.5f, START_MOVE_UNDERBAR2()), 0.25f);
		_startUnderBar2.runAction(actionUnder);
		
		actionBg = CCFadeTo.action(1.f, 150);
		_startBg.runAction(actionBg);
		
		_startRoomTitleAction();
	}
	
	// 방이라는 제목 액션
	public void _runRoomTitleAction(float dt)
	{
		// Each letter slides 15 converted units right of its current spot while it fades in over
		// 0.5 seconds.
		CCEaseIn titleMoveA = CCEaseIn.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(START_LABEL(_startTitleStep).getPositionRef().x + DeviceCoordinate.MJConvertPoint(15.f), START_LABEL(_startTitleStep).getPositionRef().y )), 0.25f);
		CCFadeIn titleShowA = CCFadeIn.action_3(0.5f);
		CCSpawn actionsS = CCSpawn.actions(titleMoveA, titleShowA);
		
		// At the last index the timer is stopped before the action runs, so no further tick reads
		// past the list. For "ROOM", steps 0 to 2 only reveal a letter, and step 3 also chains the
		// number.
		if(_startTitleStep == _startTitleLength - 1)
		{
			_stopRoomTitleAction();
			START_LABEL(_startTitleStep).runAction(CCSequence.actions(actionsS, CCCallFunc.action(this, "_roomNumMoveAction")));
		}
		else
		{
			START_LABEL(_startTitleStep).runAction(actionsS);
		}
		
		// The step is increased after the label is used, so the check above compares the current
		// letter's index.
		_startTitleStep += 1;
	}
	
	// 방 넘버등장 액션
	public void _roomNumMoveAction()
	{
		CCEaseIn numEaseA = CCEaseIn.action_3(CCMoveTo.action(1.f, START_NUM_POSITION()), 0.25f);
		CCFadeIn numShowA = CCFadeIn.action_3(1.f); 
		
		CCSpawn actionsA = CCSpawn.actions(numEaseA, numShowA);
		CCDelayTime delayA = CCDelayTime.action_3(START_DELAY_TIME);
		CCCallFunc callD = CCCallFunc.action(this, "_completeRoomTitleAction");
		
		// The number moves and fades in over 1 second, holds for START_DELAY_TIME, then closing
		// starts.
		CCSequence sequenceA = CCSequence.actions(actionsA, delayA, callD);
		
		_titleNum.runAction(sequenceA);
	}
	
	// 액션 완료
	public void _completeRoomTitleAction()
	{
		_closeAction();
	}
	
	// 닫는 액션
	private void _closeAction()
	{
		CCAction actionUnder;
		CCAction actionBg;
		
		// Closing moves the bars back to their start points in 1.5 seconds, faster than the
		// 2.5-second opening.
		actionUnder = CCEaseIn.action_3(CCMoveTo.action(1.5f, START_INIT_UNDERBAR1()), 0.25f);
		_startUnderBar1.runAction(actionUnder);
		
		actionUnder = CCEaseIn.action_3(CCMoveTo.action(1.5f, START_INIT_UNDERBAR2()), 0.25f);
		_startUnderBar2.runAction(actionUnder);
		
		actionBg = CCFadeTo.action(1.f, 0);
		_startBg.runAction(actionBg);
		
		for(int i=0; i< _startTitleLength; i++)
		{
			actionBg = CCFadeOut.action_3(1.f);
			START_LABEL(i).runAction(actionBg);
		}
		
		CCFadeOut fadeNum = CCFadeOut.action_3(1.5f);
		CCCallFunc callExit = CCCallFunc.action(this, "_exitLayer");
		
		// Exit is tied to the number's 1.5-second fade, the same length as the bar moves, so
		// everything has finished when _exitLayer runs.
		CCSequence sequenceExit = CCSequence.actions(fadeNum, callExit);
		
		_titleNum.runAction(sequenceExit);
	}
	
	// 레이어 종료
	public void _exitLayer()
	{
		removeAllChildren(true);
		
		unscheduleAllSelectors();

		for(int i=0; i< _titleArray.size(); i++)
		{
			_titleArray.get(i)._Clear();
		}
		
		_titleNum._Clear();
		
		// The game UI is shown before the caller's callback runs.
		GameUIManager.shared().viewGameUI();
		
		// The callback is called by reflection; any exception is caught so the layer still removes
		// itself below.
		try{
			Class runClass = _target.getClass();
			Method runMD = runClass.getMethod(_selector);
			runMD.invoke(_target);
			} 
			catch (Exception e) {
			
			}
		
		// Detaching comes last and needs the layer to have a parent.
		getParent().removeChild(this, true);
		
		
	}
	

	/////////// 표시 중에는 터치를 모두 가로챔 ///////////
	@Override
	public void registerWithTouchDispatcher()
	{
		// Registered at priority 0, the layer receives touch events from the shared dispatcher.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Returning true marks each touch as handled.
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		return true;
	}
	
	
	
	
	/**
	 * Tears down without running the callback: it removes the touch delegate, cleans up each child
	 * node and drops references. After this call the animation chain must not run, because the
	 * label list is empty.
	 */
	public void _Clear()
	{
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		removeAllChildren(true);
		
		unscheduleAllSelectors();
		
		for(int i=0; i<_titleArray.size(); i++)
		{
			_titleArray.get(i).removeAllChildren(true);
			_titleArray.get(i).cleanup();
		}
		
		_titleArray.clear();
		
		if(_titleNum != null)
		{
			_titleNum._Clear();
			_titleNum = null;
		}
		
		if(_startBg != null)
		{
			_startBg.removeAllChildren(true);
			_startBg.unscheduleAllSelectors();
			_startBg.cleanup();
			_startBg = null;
		}
		
		if(_startUnderBar1 != null)
		{
			_startUnderBar1.removeAllChildren(true);
			_startUnderBar1.unscheduleAllSelectors();
			_startUnderBar1.cleanup();
			_startUnderBar1 = null;
		}
		
		if(_startUnderBar2 != null)
		{
			_startUnderBar2.removeAllChildren(true);
			_startUnderBar2.unscheduleAllSelectors();
			_startUnderBar2.cleanup();
			_startUnderBar2 = null;
		}
	}
}
