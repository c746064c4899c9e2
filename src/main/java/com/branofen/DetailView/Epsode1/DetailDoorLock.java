/*
 * Shows a four-digit keypad lock. It has an 11-button pad (digits 0–9 plus a delete button), a row
 * of entered digits, and a light that fades in when the code is correct. loadDetailView builds
 * every sprite by cutting frames from sheet textures. Touch release feeds _inputNumber or
 * _delNumber, and the fourth digit triggers _checkPassword. The shared isActionPlay flag blocks
 * touches and further checks until the success or failure animation's callback runs. _inputStep,
 * _inputNumber and _inputNumList grow and shrink together, so their sizes stay equal.
 */
package com.branofen.DetailView.Epsode1;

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

import org.cocos2d.actions.base.CCAction;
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

public class DetailDoorLock extends DetailObjectLayer implements	DetailView {
	/**
	 * Number of frames in each keypad sheet: indices 0–9 are digits and index MAX_NUM (10) is the
	 * delete button.
	 */
	public final static int MAX_BTN = 11;
	public final static int MAX_NUM = 10;
	public final static int MAX_PASSWORD = 4;
	
	CCSprite _lockBg;
	/**
	 * Normal keypad sprites indexed by frame, so index i is digit i and index 10 is delete;
	 * _numListP holds the pressed-look copies at the same indices.
	 */
	ArrayList<CCSprite> _numList;
	ArrayList<CCSprite> _numListP;
	/**
	 * Sprites of the digits entered so far, in entry order, parallel to _inputNumber.
	 */
	ArrayList<CCSprite> _inputNumList;
	CCSprite _openlight;
	
	/**
	 * Expected code, compared position by position with _inputNumber in _checkPassword.
	 */
	ArrayList<Integer> _password;
	ArrayList<Integer> _inputNumber;
	/**
	 * Count of digits entered, kept equal to _inputNumber.size() and _inputNumList.size();
	 * reaching MAX_PASSWORD starts the check.
	 */
	int _inputStep;
	
	public DetailDoorLock()
	{
		this.setIsTouchEnabled(true);
		
		//잠금해제용 번호초기화
		_password = new ArrayList<Integer>();
		_password.add(7);
		_password.add(2);
		_password.add(3);
		_password.add(0);
		
		_inputNumber = new ArrayList<Integer>();
		
		_numList = new ArrayList<CCSprite>();
		_numListP = new ArrayList<CCSprite>();
		_inputNumList = new ArrayList<CCSprite>();
	}
	
	/**
	 * Loads the background, both keypad sheets and the open light, and then places the whole group
	 * with setDetailObjectPosition once all children are attached.
	 */
	@Override
	public void loadDetailView(Object target, String selector, int objNum) {
		completeTarget = target;
		completeSelector = selector;		
		
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s2_det2_1.png");
			_lockBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s2_det2_1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		addChild(_lockBg);
		super.addDetailObject(_lockBg);
		
		//숫자
		CCSpriteSheet numSheet = null;
		CCSpriteSheet numSheetP = null;
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s2_det2_2.png");
			CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s2_det2_2.png");
			numSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s2_det2_3.png");
			CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s2_det2_3.png");
			numSheetP = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each button is one equal-width slice of the sheet, so the texture width divided by 11
		// gives one frame; frame i starts at x = width * i.
		CGSize nSize = CGSize.make(numSheet.getTexture().getContentSize().width / (MAX_BTN), numSheet.getTexture().getContentSize().height);
		for( int i = 0 ; i < MAX_BTN ; i++ )
		{
			CCSprite num = CCSprite.sprite(numSheet.getTexture(), CGRect.make(nSize.width * i, 0, nSize.width, nSize.height));
			_lockBg.addChild(num);
			super.addDetailObject(num);
			_numList.add(num);
			
			//1~9 는 3x3 격자, 0 과 지우기 버튼은 넷째 줄
			if( i == 0 ){
				// Digit 0 sits on the fourth row (row index 3) in the middle column, under 8.
				num.setPosition( DeviceCoordinate.shared().convertPosition( _lockBg, CGPoint.ccp( 23.5f + DeviceCoordinate.MJIphoneSize(nSize).width, 26.0f + DeviceCoordinate.MJIphoneSize(nSize).height * 3.0f), num, 0) );
			}else if( i == MAX_NUM ) {
				// The delete button (i == 10) sits on the fourth row, in the right column next to
				// 0.
				num.setPosition( DeviceCoordinate.shared().convertPosition( _lockBg, CGPoint.ccp( 23.5f + DeviceCoordinate.MJIphoneSize(nSize).width * 2.0f, 26.0f + DeviceCoordinate.MJIphoneSize(nSize).height * 3.0f), num, 0) );
			}else{
				// Digits 1–9 fill a 3x3 grid: column is (i-1)%3 and row is (i-1)/3, so digit 5
				// gives column 1, row 1, at (23.5 + w, 26 + h).
				num.setPosition( DeviceCoordinate.shared().convertPosition( _lockBg, CGPoint.ccp( 23.5f + ((i - 1) % 3) * DeviceCoordinate.MJIphoneSize(nSize).width, 26.0f + ((i - 1) / 3) * DeviceCoordinate.MJIphoneSize(nSize).height), num, 0) );
			}
			
			// The pressed-look copy uses the same frame rectangle from the second sheet and sits
			// hidden on top of the normal button; ccTouchesBegan passes it to
			// runSpriteHandleActions.
			CCSprite numP = CCSprite.sprite(numSheetP.getTexture(), CGRect.make(nSize.width * i, 0, nSize.width, nSize.height));
			_lockBg.addChild(numP);
			_numListP.add(numP);
			numP.setPosition(num.getPositionRef());
			numP.setVisible(false);
		}
		
		//실행시
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s2_det2_5.png");
			_openlight = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s2_det2_5.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		_lockBg.addChild(_openlight);
		_openlight.setPosition(DeviceCoordinate.shared().convertPosition(_lockBg, CGPoint.ccp(43, 103f), _openlight, 0) );
		// The light starts fully transparent and only appears through the fade-in in
		// _successAction.
		_openlight.setOpacity(0);
		
		// The sheets served only as texture sources for the cropped sprites, so they are emptied
		// and cleaned up here.
		numSheet.removeAllChildren(true);
		numSheet.cleanup();
		numSheetP.removeAllChildren(true);
		numSheetP.cleanup();
		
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
		_clearNumber();
	}

	/**
	 * Runs the success actions, then replaces whatever was typed with the stored password digits,
	 * so the display ends up showing the correct code.
	 */
	@Override
	public void completeDetailView() {
		super.runSuccessActions();
		_clearNumber();
		
		// Each call runs the full entry path, with sound and layout; on the fourth digit
		// _checkPassword returns at once if isActionPlay is still set.
		for( int i = 0 ; i < _password.size() ; i++ )
		{
			_inputNumber(_password.get(i));
		}	
	}

	@Override
	public void setDetailSprite(String spriteName){
		
	}
	
	/**
	 * Appends digit num, which must be 0–9 because it selects a tenth-width frame of the
	 * entered-digit sheet, then re-lays out the row and checks the code once four digits are in.
	 */
	private void _inputNumber(int num){
		_inputNumber.add(num);
		
		CCSpriteSheet numSheet = null;
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s2_det2_4.png");
			CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s2_det2_4.png");
			numSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CGSize bSize = CGSize.make(numSheet.getTexture().getContentSize().width / MAX_NUM, numSheet.getTexture().getContentSize().height);
		
		CCSprite sprite = CCSprite.sprite(numSheet.getTexture(), CGRect.make(bSize.width * num, 0, bSize.width, bSize.height));
		_inputNumList.add(sprite);
		_lockBg.addChild(sprite);
		
		// The counter rises before _sortNumber, because that method lays out exactly _inputStep
		// sprites.
		_inputStep++;
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p02");
		_sortNumber();
		
		// Only an exact count of four triggers the check; touches are ignored from then until the
		// animation callback runs, so no fifth digit can be entered through the keypad.
		if( _inputStep == MAX_PASSWORD ){
			_checkPassword();
		}
		
		numSheet.removeAllChildren(true);
		numSheet.cleanup();
	}
	
	/**
	 * Right-aligns the entered digits: the newest sits at x = 67 and each older one is 8.5 further
	 * left, so with 3 digits they land at 50, 58.5 and 67.
	 */
	private void _sortNumber(){
		for( int i = 0 ; i < _inputStep ; i++ )
		{
			CCSprite sprite = _inputNumList.get(i);
			sprite.setPosition(DeviceCoordinate.shared().convertPosition(_lockBg, CGPoint.ccp(67f - 17 * 0.5f * ((_inputStep - 1) - i), 10.5f), sprite, 0));
		}
	}
	
	/**
	 * Removes the newest digit from the sprite row, the number list and the counter together; it
	 * does nothing when nothing is entered.
	 */
	public void _delNumber(){
		if( _inputStep > 0 )
		{
			CCSprite sprite = _inputNumList.get(_inputStep - 1);
			_lockBg.removeChild(sprite, true);
			_inputNumList.remove(sprite);
			
			_inputNumber.remove(_inputStep - 1);
			_inputStep--;
			
			_sortNumber();
		}
	}
	
	/**
	 * The count is copied first because each _delNumber call decrements _inputStep, which would
	 * otherwise cut the loop short.
	 */
	private void _clearNumber(){
		int _inputCount = _inputStep;
		for( int i = 0; i < _inputCount ; i++ )
		{
			_delNumber();
		}
	}
	
	/**
	 * The guard makes the check run at most once per animation; isActionPlay is cleared again only
	 * in _completeFailedAction.
	 */
	private void _checkPassword(){
		if (isActionPlay)
			return;
		isActionPlay = true;
		
		boolean success = true;
		// Compares all four positions without stopping early; any mismatch marks the attempt as
		// failed.
		for( int i = 0 ; i < _password.size() ; i++ )
		{
			if( !(_password.get(i) == _inputNumber.get(i)) )
			{
				success = false;
			}
		}
		
		if(success){
			_successAction();
		}else{
			_failedAction();
		}
	}
	
	/**
	 * Fades the light in over 1.5 s, then calls _completeSuccessAction by name through CCCallFunc.
	 */
	private void _successAction() {
		CCFadeIn action1 = CCFadeIn.action_3(1.5f);
		CCCallFunc action2 = CCCallFunc.action(this, "_completeSuccessAction");
		CCSequence allActions = CCSequence.actions(action1, action2);
		
		_openlight.runAction(allActions);
	}
	
	public void _completeSuccessAction(){
		completeDetailView();
	}	
	
	/**
	 * Blinks every entered digit three times, each blink being a 0.1 s fade out and a 0.1 s fade
	 * in (0.6 s total), building new actions for each sprite.
	 */
	private void _failedAction() {
		for( int i = 0 ; i < MAX_PASSWORD ; i++ )
		{
			CCAction allActions;
			// Only the last digit's sequence ends with the callback, so _completeFailedAction runs
			// once, after the blinking finishes.
			if( i == MAX_PASSWORD - 1 ){
				CCFadeOut alpha1 = CCFadeOut.action_3(0.1f);
				CCFadeIn alpha2 = CCFadeIn.action_3(0.1f);
				CCRepeat alpha3 = CCRepeat.action(CCSequence.actions(alpha1,alpha2), 3);
				CCCallFunc call = CCCallFunc.action(this, "_completeFailedAction");
				allActions = CCSequence.actions(alpha3, call);
			}else{
				CCFadeOut alpha1 = CCFadeOut.action_3(0.1f);
				CCFadeIn alpha2 = CCFadeIn.action_3(0.1f);
				allActions = CCRepeat.action(CCSequence.actions(alpha1,alpha2), 3);
			}
			CCSprite sprite = _inputNumList.get(i);
			sprite.runAction(allActions);
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p28");
	}

	/**
	 * Unlocks input and wipes the wrong entry so a new attempt can start.
	 */
	@Override
	public void _completeFailedAction() {
		isActionPlay = false;
		_clearNumber();
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	/**
	 * While an animation plays, the touch is reported as handled without touching any button;
	 * otherwise each button under the touch plays its press effect.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		if (isActionPlay)
			return true;
		
		boolean ret = false;
		for( int i = 0 ; i < MAX_NUM ; i++ )
		{
			CCSprite sprite = _numList.get(i);
			if(sprite.isPressed1(touch)){
				sprite.runSpriteHandleActions(_numListP.get(i));
				
				ret = true;
			}
		}

		CCSprite sprite = _numList.get(MAX_NUM);
		if(sprite.isPressed1(touch)){
			sprite.runSpriteHandleActions(_numListP.get(MAX_NUM));
			
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Digits and delete act on release rather than on press, and only if no animation is running.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		if (isActionPlay)
			return false;
		
		for( int i = 0 ; i < MAX_NUM ; i++ )
		{
			CCSprite sprite = _numList.get(i);
			if(sprite.isReleased1(touch)){
				_inputNumber(i);
			}
		}
		
		CCSprite sprite = _numList.get(MAX_NUM);
		if(sprite.isReleased1(touch)){
			_delNumber();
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
	
	/**
	 * Unregisters touches first so no touch callback reaches the sprites while they are removed
	 * and cleaned up, then empties every list and the password.
	 */
	@Override
	public void _Clear() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		
		super._Clear();
		
		if( _lockBg != null )
		{
			removeChild(_lockBg, true);
			_lockBg.removeAllChildren(true);
			_lockBg.cleanup();
			_lockBg = null;
		}
		
		for( int i = 0 ; i < _numList.size() ; i++ )
		{
			_numList.get(i).removeAllChildren(true);
			_numList.get(i).cleanup();
		}
		_numList.clear();
		
		for( int i = 0 ; i < _numListP.size() ; i++ )
		{
			_numListP.get(i).removeAllChildren(true);
			_numListP.get(i).cleanup();
		}
		_numListP.clear();
		
		for( int i = 0 ; i < _inputNumList.size() ; i++ )
		{
			_inputNumList.get(i).removeAllChildren(true);
			_inputNumList.get(i).cleanup();
		}
		_inputNumList.clear();
	
		if( _openlight != null )
		{
			_openlight.removeAllChildren(true);
			_openlight.cleanup();
			_openlight = null;
		}
		
		_password.clear();
		
		_inputNumber.clear();
	}
	

}
