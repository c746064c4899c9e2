/*
 * Runs a two-digit keypad puzzle in a detail view: ten digit buttons in two rows of five, where
 * each press adds a digit sprite to a display row on the background. Once as many digits as the
 * password holds have been entered, they are compared in order. A match runs the success actions
 * and redraws the password on the display, and a mismatch blinks the digits out and then clears
 * them. loadDetailView must run first to build the background, the digit buttons and their hidden
 * pressed twins. The inherited isActionPlay flag makes touch-begin swallow touches during an
 * animation and stops a second check from starting.
 */
package com.branofen.DetailView.Epsode5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailElevator extends DetailObjectLayer implements DetailView {
	
	/**
	 * Number of digit buttons; button i enters digit i.
	 */
	public static final int MAX_NUM = 10;
	
	CCSprite _elevatorBg;
	ArrayList<CCSprite> _numList;
	ArrayList<CCSprite> _numListP;
	
	/**
	 * The correct entry in order is 2 then 8.
	 */
	ArrayList<Integer> _password;
	/**
	 * Digits entered so far, in order. It grows alongside _inputNumberList, and the two are
	 * emptied together.
	 */
	ArrayList<Integer> _inputNumber;
	/**
	 * Display sprites for the entered digits, one for each entry in _inputNumber.
	 */
	ArrayList<CCSprite> _inputNumberList;
	int _inputCount;
	
	public DetailElevator(){
		setIsTouchEnabled(true);
		
		_password = new ArrayList<Integer>(2);
		_password.add(2);
		_password.add(8);

		_inputNumber = new ArrayList<Integer>(_password.size());
		
		_numList = new ArrayList<CCSprite>(MAX_NUM);
		_numListP = new ArrayList<CCSprite>(MAX_NUM);
		_inputNumberList = new ArrayList<CCSprite>(_password.size());
	}

	@Override
	public void loadDetailView(Object target, String selector,
			int objNum) {
		completeTarget = target;
		completeSelector = selector;
		
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s5_det1_1.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			_elevatorBg = CCSprite.sprite(image, "e5_s5_det1_1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		addChild(_elevatorBg);
		super.addDetailObject(_elevatorBg);
	
		CCSpriteSheet numSheet = null;
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s5_det1_2.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			CCSprite temp = CCSprite.sprite(image, "e5_s5_det1_2.png");
			numSheet = CCSpriteSheet.spriteSheet(temp.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CCSpriteSheet numSheetP = null;
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s5_det1_3.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			CCSprite temp = CCSprite.sprite(image, "e5_s5_det1_3.png");
			numSheetP = CCSpriteSheet.spriteSheet(temp.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each sheet holds ten equal frames, digits 0 to 9 from left to right, so frame i starts
		// at i tenths of the width.
		CGSize eSize = CGSize.make(numSheet.getTexture().getContentSize().width/10f, numSheet.getTexture().getContentSize().height);
		for (int i = 0; i < MAX_NUM; i++) {
			CCSprite num = CCSprite.sprite(numSheet.getTexture(), CGRect.make(eSize.width * i, 0, eSize.width, eSize.height));
			_elevatorBg.addChild(num);
			super.addDetailObject(num);
			_numList.add(num);
			// Buttons form two rows of five, 22.5 apart. For example, i = 7 falls in column 2 of
			// row 1, which gives the design point (93, 29.5).
			num.setPosition(DeviceCoordinate.shared().convertPosition(_elevatorBg, CGPoint.ccp(48f+(i%5)*45*0.5f,7f+(i/5)*45*0.5f), num, 0));
			
			// Pressed frames are cut with the size measured on the normal sheet.
			CCSprite numP = CCSprite.sprite(numSheetP.getTexture(), CGRect.make(eSize.width * i, 0, eSize.width, eSize.height));
			_elevatorBg.addChild(numP);
			_numListP.add(numP);
			numP.setPosition(num.getPositionRef());
			numP.setVisible(false);
		}
		
		super.setDetailObjectPosition(objNum);
		
		numSheet.removeAllChildren(true);
		numSheet.cleanup();
		
		numSheetP.removeAllChildren(true);
		numSheetP.cleanup();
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
		// Removes the displayed digits and forgets the entry.
		_clearElevatorNumber();
	}

	
	@Override
	public void completeDetailView() {
		// After the success actions, the display is wiped and redrawn with the password digits.
		// When this is reached from _checkPassword, isActionPlay is already true, so the check
		// triggered once the redraw reaches two digits returns at once.
		super.runSuccessActions();
		
		_clearElevatorNumber();
		for (int i = 0; i < _password.size(); i++) {
			_inputElevatorNumber(_password.get(i));
		}
	}

	@Override
	public void setDetailSprite(String spriteName) {}
	
	private void _clearElevatorNumber(){
		// The loop counts by _inputNumber but indexes _inputNumberList. Both are added to together
		// in _inputElevatorNumber and cleared together, so their sizes match.
		for (int i = 0; i < _inputNumber.size(); i++) {
			CCSprite temp = _inputNumberList.get(i);
			_elevatorBg.removeChild(temp, true);
		}
		_inputNumberList.clear();
		_inputNumber.clear();
		_inputCount = 0;
	}

	/**
	 * num is a digit from 0 to 9 and picks the display frame. The display sheet is loaded again on
	 * every call and cleaned up at the end.
	 */
	private void _inputElevatorNumber(int num){
		_inputNumber.add(num);
		CCSpriteSheet numSheet = null;
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s5_det1_4.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			CCSprite temp = CCSprite.sprite(image, "e5_s5_det1_4.png");
			numSheet = CCSpriteSheet.spriteSheet(temp.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		CGSize eSize = CGSize.make(numSheet.getTexture().getContentSize().width/10f, numSheet.getTexture().getContentSize().height);
		CCSprite input = CCSprite.sprite(numSheet.getTexture(), CGRect.make(eSize.width * num, 0, eSize.width, eSize.height));
		_elevatorBg.addChild(input);
		_inputNumberList.add(input);
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p06");
		_inputCount++;
		// The layout is redone after each entry so that digit k sits at x = 12.5 + 15.5k, for
		// example 12.5 and 28 for two digits.
		_sortElevatorNumber();
		// With a two-digit password, the check runs on the second press.
		if(_inputCount == _password.size()){
			_checkPassword();
		}
		
		numSheet.removeAllChildren(true);
		numSheet.cleanup();
	}
	private void _sortElevatorNumber(){
		for (int i = 0; i < _inputCount; i++) {
			CCSprite temp = _inputNumberList.get(i);
			temp.setPosition(DeviceCoordinate.shared().convertPosition(_elevatorBg, CGPoint.ccp(12.5f+15.5f*i, 22.5f), temp, 0));
		}
	}
	private void _checkPassword(){
		// A check that arrives while one is already running is ignored. This is what stops
		// completeDetailView's redraw from completing again.
		if(!isActionPlay){
			isActionPlay = true;
		}
		else{
			return;
		}

		boolean successFlag = true;
		for (int i = 0; i < _password.size(); i++) {
			// Digits are compared in order, so entering 8 then 2 fails.
			if(_password.get(i) != _inputNumber.get(i)){
				successFlag = false;
			}
		}
		if(successFlag){
			completeDetailView();
		}
		else{
			_failedAction();
		}
	}
	
	private void _completeSuccessAction(){
		completeDetailView();
	}
	
	private void _failedAction(){
		// Each digit blinks three times (0.1 s out, then 0.1 s in) and then fades out over 0.3 s,
		// about 0.9 s in total.
		for (int i = 0; i < _inputNumberList.size(); i++) {
			CCSequence seq = null;
			
			// Only the last digit's sequence calls back, so the reset runs once, after every digit
			// has faded.
			if(i == _inputNumberList.size()-1){
				CCFadeOut fo = CCFadeOut.action_3(0.1f);
				CCFadeIn fi = CCFadeIn.action_3(0.1f);
				CCRepeat rp = CCRepeat.action(CCSequence.actions(fo,fi), 3);
				CCFadeOut fo2 = CCFadeOut.action_3(0.3f);
				// The callback is looked up by its method name, so that name must match.
				CCCallFunc cf = CCCallFunc.action(this, "_completeFailedAction");
				seq = CCSequence.actions(rp,fo2,cf);
			}
			else{
				CCFadeOut fo = CCFadeOut.action_3(0.1f);
				CCFadeIn fi = CCFadeIn.action_3(0.1f);
				CCRepeat rp = CCRepeat.action(CCSequence.actions(fo,fi), 3);
				CCFadeOut fo2 = CCFadeOut.action_3(0.3f);
				seq = CCSequence.actions(rp,fo2);
			}
			_inputNumberList.get(i).runAction(seq);
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p29");
	}
	
	@Override
	public void _completeFailedAction() {
		isActionPlay = false;
		_clearElevatorNumber();
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		// The touch is claimed when any button is hit, and every touch is claimed during an
		// animation.
		boolean result = false;
		
		if(!isActionPlay){
			for (int i = 0; i < _numList.size(); i++) {
				CCSprite temp = _numList.get(i);
				if(temp.isPressed1(touch)){
					temp.runSpriteHandleActions(_numListP.get(i));
					result = true;
				}
			}
		}
		else{
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		// Every button that reports a release enters its own index as a digit.
		for (int i = 0; i < _numList.size(); i++) {
			CCSprite temp = _numList.get(i);
			if(temp.isReleased1(touch)){
				_inputElevatorNumber(i);
			}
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
		// The delegate is removed before teardown, so touches cannot reach sprites that are being
		// released.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		super._Clear();
		
		if(_elevatorBg != null){
			removeChild(_elevatorBg, true);
			_elevatorBg.removeAllChildren(true);
			_elevatorBg.cleanup();
			_elevatorBg = null;
		}

		for (int i = 0; i < _numList.size(); i++) {
			_numList.get(i).removeAllChildren(true);
			_numList.get(i).cleanup();
		}
		_numList.clear();
		
		for (int i = 0; i < _numListP.size(); i++) {
			_numListP.get(i).removeAllChildren(true);
			_numListP.get(i).cleanup();
		}
		_numListP.clear();
		
		// The display digits are also children of the background, and they are cleaned up here
		// through the list.
		for (int i = 0; i < _inputNumberList.size(); i++) {
			_inputNumberList.get(i).removeAllChildren(true);
			_inputNumberList.get(i).cleanup();
		}
		_inputNumberList.clear();
		
		// Only the constructor fills _password, so the layer cannot check entries after this.
		_password.clear();
		_inputNumber.clear();
	}
}
