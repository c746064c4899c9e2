/*
 * A timing puzzle: the player holds a finger button and releases it, and the held time in whole
 * seconds must fall inside the current seconds range. A label shows that range. Success runs the
 * success actions. On failure a warning sprite blinks, and when it finishes the puzzle advances to
 * the next range. _nowAchivement selects the row of _password, and isActionPlay blocks new presses
 * while the failure animation runs.
 */
package com.branofen.DetailView.Epsode4;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class DetailTimeControl extends DetailObjectLayer implements DetailView {
	public static final int MAX_PATTERN = 10;
	/**
	 * Label font size after device coordinate conversion.
	 */
	public static final float FONT_SIZE = DeviceCoordinate.MJConvertPoint(10.0f);
	
    CCSprite _timeBg;
    CCSprite _pressFinger;
    CCSprite _pressFingerP;
    CCSprite _timeFailed;
    CCLabel _timeInfoLabel;
    CCLabel _resInfoLabel;
    
    /**
     * Rows of {lowest, highest} accepted seconds, both inclusive, indexed by _nowAchivement.
     */
    public int[][] _password = {
    		                   {11,14} , // 1
    		                   {8,11} , // 2
    		                   {15,18} , // 3
    		                   {12,15} , // 4
    		                   {7,10} , // 5
    		                   {4,5} , // 6
    		                   {16,19} , // 7
    		                   {6,8} , // 8
    		                   {17,20} , // 9
    		                   {5,7}   // 10
    						  };
    
    /**
     * Wall-clock milliseconds at press time, set in ccTouchesBegan.
     */
    long _startTime;
    /**
     * Starts at 0 as an int field, so the first range shown is row 0.
     */
    int _nowAchivement;
    boolean _isPressedFinger;
    
	public DetailTimeControl() {
		super();
		
		this.setIsTouchEnabled(true);
	}
	
	@Override
	public void loadDetailView(Object target, String selector, int objNum) {
		completeTarget = target;
		completeSelector = selector;
		
		try {
			InputStream inStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s4_det1_1.png");
			_timeBg = CCSprite.sprite(BitmapFactory.decodeStream(inStream), "e4_s4_det1_1.png");
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.addChild(_timeBg);
		super.addDetailObject(_timeBg);
		
		try {
			InputStream inStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s4_det1_2.png");
			_pressFinger = CCSprite.sprite(BitmapFactory.decodeStream(inStream), "e4_s4_det1_2.png");
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_timeBg.addChild(_pressFinger);
		super.addDetailObject(_pressFinger);
		
		// _pressFinger is the touch target, and _pressFingerP is its pressed look placed on the
		// same spot and hidden until pressed.
		_pressFinger.setPosition(DeviceCoordinate.shared().convertPosition(_timeBg, CGPoint.ccp(110f, 14f), _pressFinger, 0));
		
		try {
			InputStream inStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s4_det1_3.png");
			_pressFingerP = CCSprite.sprite(BitmapFactory.decodeStream(inStream), "e4_s4_det1_3.png");
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_timeBg.addChild(_pressFingerP);
		_pressFingerP.setPosition(_pressFinger.getPositionRef());
		_pressFingerP.setVisible(false);
		
		try {
			InputStream inStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s4_det1_4.png");
			_timeFailed = CCSprite.sprite(BitmapFactory.decodeStream(inStream), "e4_s4_det1_4.png");
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_timeBg.addChild(_timeFailed);
		_timeFailed.setPosition(DeviceCoordinate.shared().convertPosition(_timeBg, CGPoint.ccp(102f, 92f), _timeFailed, 0));
		// The failure sprite stays invisible until _runFailedAction fades it in and out.
		_timeFailed.setOpacity(0);
		
		if(_timeInfoLabel != null)
			_timeInfoLabel._Clear();
		
		// Built from the current row, for example row 0 reads "11 sec --- 14 sec".
		_timeInfoLabel = CCLabel.makeLabel(String.valueOf(_password[_nowAchivement][0]) + " sec --- " + _password[_nowAchivement][1] + " sec", 
				                            "Font/DroidSnas.ttf",FONT_SIZE);
		_timeBg.addChild(_timeInfoLabel);
		super.addDetailObject(_timeInfoLabel);
		
		_timeInfoLabel.setPosition(DeviceCoordinate.shared().convertPosition(_timeBg, CGPoint.ccp(17.5f, 96f), _timeInfoLabel, 0));
		
		super.setDetailObjectPosition(objNum);
	}

	@Override
	public void runDetailView() {
		super.openAction();
	}

	@Override
	public void closeDetailView() {
		super.closeAction();
	}

	@Override
	public void retryDetailView() {
		// Retrying moves on to the next range rather than repeating the current one.
		_makeAchivement();
	}

	@Override
	public void completeDetailView() {
		super.runSuccessActions();
	}

	@Override
	public void setDetailSprite(String spriteName) {
		
	}
	
	/**
	 * Replaces the range label and advances the row. At index MAX_PATTERN-1 (9) it wraps to 0, so
	 * the ten rows cycle.
	 */
	private void _makeAchivement()
	{
		if(_timeInfoLabel != null)
		{
			_timeBg.removeChild(_timeInfoLabel, true);
			_timeInfoLabel = null;
		}
		
		if(_nowAchivement < MAX_PATTERN - 1)
			_nowAchivement++;
		else
			_nowAchivement = 0;
		
		if(_timeInfoLabel != null)
			_timeInfoLabel._Clear();
		
		_timeInfoLabel = CCLabel.makeLabel(String.valueOf(_password[_nowAchivement][0]) + " sec --- " + _password[_nowAchivement][1] + " sec", 
                			"Font/DroidSnas.ttf", FONT_SIZE);
		
		_timeBg.addChild(_timeInfoLabel);
		_timeInfoLabel.setPosition(DeviceCoordinate.shared().convertPosition(_timeBg, CGPoint.ccp(17.5f, 96.5f), _timeInfoLabel, 0));
	}
    
	public void _checkPassword()
	{
		// Integer division truncates toward zero, so holding 14.99 s gives 14 and 15.0 s gives 15.
		// With row 0 {11,14}, 14 succeeds and 15 fails.
		long pressTime = (System.currentTimeMillis() - _startTime) / 1000;
		
		_showPressedTime(pressTime);
		
		if(pressTime >= _password[_nowAchivement][0] && pressTime <= _password[_nowAchivement][1])
		{
			this.completeDetailView();
		} 
		else
		{
			this._runFailedAction();
		}
	}
	
	/**
	 * Replaces any previous result label with one showing the measured whole seconds, for example
	 * "12 sec".
	 */
	private void _showPressedTime(long time)
	{
		if(_resInfoLabel != null)
		{
			_timeBg.removeChild(_resInfoLabel, true);
			_resInfoLabel = null;
		}
		
		if(_resInfoLabel != null)
			_resInfoLabel._Clear();
		
		_resInfoLabel = CCLabel.makeLabel(String.valueOf(time) + " sec", 
							"Font/DroidSnas.ttf",FONT_SIZE);
		_timeBg.addChild(_resInfoLabel);
		
		_resInfoLabel.setPosition(DeviceCoordinate.shared().convertPosition(_timeBg, CGPoint.ccp(117.5f, 96.5f), _resInfoLabel, 0));
	}
    
	private void _runFailedAction()
	{
		// Set before the animation so ccTouchesBegan swallows touches until _completeFailedAction
		// clears it.
		isActionPlay = true;
		
		CCFadeOut a1 = CCFadeOut.action_3(0.1f);
		CCFadeIn a2 = CCFadeIn.action_3(0.1f);
		CCSequence a3 = CCSequence.actions(a1, a2);
		
		// Five blinks of 0.1 s out and 0.1 s in take 1.0 s. The final 0.3 s fade follows, so the
		// callback runs about 1.3 s after failure.
		CCRepeat a4 = CCRepeat.action(a3, 5);
		
		CCFadeOut a5 = CCFadeOut.action_3(0.3f);
		// The callback is resolved by its name string, so renaming _completeFailedAction breaks
		// this link.
		CCCallFunc a6 = CCCallFunc.action(this, "_completeFailedAction");
		
		CCSequence a7 = CCSequence.actions(a4, a5, a6);
		_timeFailed.runAction(a7);
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p28");
	}
	
	@Override
	public void _completeFailedAction()
	{
		isActionPlay = false;
		// _resInfoLabel exists here because _checkPassword always builds it before a failure can
		// start.
		_resInfoLabel.runAction(CCFadeTo.action(0.5f, 0));
		_makeAchivement();
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Returning true during the failure animation claims the touch without starting a timer.
		if(isActionPlay)
		{
			return true;
		}
				
		if(_pressFinger.isPressed1(event))
		{
			// Shows the pressed look and starts the timer.
			_pressFinger.runSpriteHandleActions(_pressFingerP);
			_startTime = System.currentTimeMillis();
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Timing is evaluated only when the release is reported on the finger sprite.
		if(_pressFinger.isReleased1(event))
		{
			_checkPassword();
		}				
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	@Override
	public void dealloc() {
		_Clear();
	}
	
	@Override
	public void _Clear() {
		// Touch delegation goes first so no press or release reaches sprites being released.
		// Labels are cleared through their own _Clear.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		super._Clear();
		
		if(_timeBg != null)
		{
			_timeBg.removeAllChildren(true);
			_timeBg.cleanup();
			_timeBg = null;
		}
		if(_pressFinger != null)
		{
			_pressFinger.removeAllChildren(true);
			_pressFinger.cleanup();
			_pressFinger = null;
		}
		if(_pressFingerP != null)
		{
			_pressFingerP.removeAllChildren(true);
			_pressFingerP.cleanup();
			_pressFingerP = null;
		}
		if(_timeFailed != null)
		{
			_timeFailed.removeAllChildren(true);
			_timeFailed.cleanup();
			_timeFailed = null;
		}
		if(_timeInfoLabel != null)
		{
			_timeInfoLabel._Clear();
			_timeInfoLabel = null;
		}
		if(_resInfoLabel != null)
		{
			_resInfoLabel._Clear();
			_resInfoLabel = null;
		}
	}
}
