/*
 * Runs a letter-combination pad: a strip of 26 letter sprites slides as the user drags, then snaps
 * so the letter nearest the pad's centre is selected, and a tap on the select box with no slide
 * adds that letter to the entry. Lower-case password strings become 0-based letter indices in the
 * constructor, and loadDetailView builds the background, the strip, one empty cell per password
 * letter and two eye sprites. Each entered letter fades its cell out and joins a row; once the
 * count equals the password length the entry is compared. A success or failure eye animation then
 * leads to completeDetailView or to a reset through retryDetailView, while a scheduled tick wraps
 * and fades the strip at its edges.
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
import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailAlienPadDisplay extends DetailObjectLayer implements DetailView {

	
	/**
	 * Strip sprites in letter order, so an index is also a letter index; _alphaCellList holds one
	 * placeholder per password letter, and _inputAlphaList holds the entered letter sprites in
	 * input order, parallel to _inputNumber.
	 */
	ArrayList<CCSprite> _alphabetList;
	ArrayList<CCSprite> _alphaCellList;
	ArrayList<CCSprite> _inputAlphaList;
	
	/**
	 * Compared with the character 'I' to pick the asset set and sounds; any other value gets the
	 * default set.
	 */
	int _padType;
	CCSprite _padBg;
	
	CCSprite _alphaSelect;
	
	CCSprite _successEyes;
	CCSprite _failedEyes;
	
	/**
	 * Index of the strip letter that the last snap centred; _inputStep counts entered letters and
	 * is also the index of the next cell to fade.
	 */
	int _selectedAlphabet;
	int _inputStep;
	ArrayList<Integer> _password;	
	ArrayList<Integer> _inputNumber;
	
	/**
	 * Set only when a touch begins on the select box; the sliding flag is set once a drag has
	 * moved the strip, and it blocks input on release.
	 */
	boolean _isPressAlphabet;
	boolean _isSlindingAlphabet;
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	/**
	 * Horizontal drag distance gathered since the last tick sound.
	 */
	float _moveLength;
	
	
	/**
	 * Gap between neighbouring letters before device conversion, and the drag distance per tick
	 * sound.
	 */
	public static final float ALPHABET_SPACE = 45.5f;
	/**
	 * Letter count of the strip and column count of both letter sheets.
	 */
	public static final int MAX_ALPHABET = 26;
	//constructor
	public DetailAlienPadDisplay(ArrayList password, int type){
		
		setIsTouchEnabled(true);			
		_padType = type;
		// Each element must be a String whose first character is a lower-case letter; the lists
		// below are only given capacities here and are filled in loadDetailView and on input.
		_password = new ArrayList<Integer>(_convertAsciiCodeArray(password)); 
		_inputNumber = new ArrayList<Integer>(_password.size());
		
		_alphabetList = new ArrayList<CCSprite>(_password.size());
		_alphaCellList = new ArrayList<CCSprite>(_password.size());
		_inputAlphaList = new ArrayList<CCSprite>(_password.size());
	}
	
	private ArrayList<Integer> _convertAsciiCodeArray(ArrayList password){
		
		ArrayList<Integer> nList = new ArrayList<Integer>(password.size());
		
		for(int i = 0; i < password.size(); i++){
			// Subtracting 97, the code of 'a', maps 'a'..'z' to 0..25; "c" gives 99 - 97 = 2; a
			// non-String element throws ClassCastException and an empty string throws an index
			// exception.
			int alphabetNumber = ((String) password.get(i)).toCharArray()[0] - 97;
			nList.add(alphabetNumber); 
		}
		
		ArrayList<Integer> resPas =  new ArrayList<Integer>(nList) ;
		return resPas;	
	}
	@Override
	public void loadDetailView(Object target, String selector, int objNum) {
		
		// Kept for the base class so it can report completion to the caller.
		completeTarget = target;
		completeSelector = selector;
		
		// Slots by index: 0 background, 1 empty cell, 2 entered-letter sheet, 3 select box, 4
		// strip sheet, 5 failed eyes, 6 success eyes.
		ArrayList<String> name = _getSpriteFileName(_padType);
		
		//background
		try {
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + name.get(0));
			_padBg = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), name.get(0));
			fileStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// _padBg is added first because every later sprite is a child of it; an IOException above
		// is only printed, so a missing file leaves the field null here.
		addChild(_padBg);
		super.addDetailObject(_padBg);
		
		
		//alpha select
		try {
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + name.get(3));
			_alphaSelect = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), name.get(3));
			fileStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		_padBg.addChild(_alphaSelect);
		_alphaSelect.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
				           CGPoint.ccp(5.5f, 69.0f), _alphaSelect, 0));
		// The select box stays invisible until a touch grabs it.
		_alphaSelect.setOpacity(0);
		
		
		//alphabet
		CCSpriteSheet alphaSheet = null;
		try{
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + name.get(4));
			CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), name.get(4));
			// The sheet is used only to hold the texture; each letter is cut from it by rectangle
			// below.
			alphaSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			fileStream.close();
		} catch (IOException e){
			e.printStackTrace();
		}
		
		// Letter i is the i-th column of the strip image, 17.5 units wide after conversion and as
		// tall as the texture.
		CGSize b_size = CGSize.make(	DeviceCoordinate.MJConvertPoint(17.5f),
				                     alphaSheet.getTexture().getContentSize().height);
		
		for(int i = 0; i < MAX_ALPHABET; i++){
			CCSprite sprite = CCSprite.sprite(alphaSheet.getTexture(), CGRect.make(i * b_size.width, 0.0f, b_size.width, b_size.height));
			_padBg.addChild(sprite);
			super.addDetailObject(sprite);
			
			_alphabetList.add(sprite);			
			// Letter 0 starts at the pad's centre and each following letter sits 45.5 further
			// right; the scheduled tick wraps letters that fall outside the loop.
			sprite.setPosition(  DeviceCoordinate.shared().convertPosition(_padBg, 
					                                       CGPoint.ccp(	(_padBg.iphoneSize().width - sprite.iphoneSize().width) / 2.0f + (i * ALPHABET_SPACE),
							                                                79.0f),
							                    sprite, 0));			
		}
		
		// Centres the row of cells for up to seven letters; with 4 letters startX is (7 - 4) * 18
		// + 11 = 65, giving cell x values 32.5, 55, 77.5 and 100, and _sortPadNumber uses the same
		// formula so entered letters line up above their cells.
		int startX = ((7 - _password.size()) * 18) + 11;
		
		
		for(int i = 0; i < _password.size(); i++){
			CCSprite sprite = null;
			
			try {
				InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + name.get(1));
				sprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), name.get(1));
				fileStream.close();
			} catch(IOException e){
				e.printStackTrace();
			}
			_padBg.addChild(sprite);
			super.addDetailObject(sprite);
			
			_alphaCellList.add(sprite);
			
			sprite.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
					    CGPoint.ccp( startX * 0.5f + 22.5f * i, 5.5f),
					    sprite, 0));
			
		}

		
		//eyes
		try {
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + name.get(6));
			_successEyes = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), name.get(6));
			fileStream.close();
		} catch(IOException e){
			e.printStackTrace();
		}
		
		_padBg.addChild(_successEyes);
		_successEyes.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
				  CGPoint.ccp(60.0f, 57.5f),
				  _successEyes, 0));
		_successEyes.setOpacity(0);
		
		try {
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + name.get(5));
			_failedEyes = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), name.get(5));
			fileStream.close();
		} catch(IOException e){
			e.printStackTrace();
		}
		
		_padBg.addChild(_failedEyes);
		// Both eyes share one spot, and only one is faded in at a time.
		_failedEyes.setPosition(_successEyes.getPositionRef());
		_failedEyes.setOpacity(0);
		
		
		// Called after all children exist so the base class positions the finished view by objNum.
		super.setDetailObjectPosition(objNum);
		
		// The temporary sheet is released; the letter sprites refer to its texture, not to the
		// sheet.
		alphaSheet.removeAllChildren(true);
		alphaSheet.cleanup();
	}
	
	
	/**
	 * Both branches fill the same seven slots in the same order, so callers can index the list
	 * without knowing the type.
	 */
	private ArrayList<String> _getSpriteFileName(int type){
		
		ArrayList<String> name;
		switch(type){
		case 'I':	
			name = new ArrayList<String>(7);
			//background
			name.add("e5_s5_det2_1.png");
			
			//input alphabet source cell
			name.add("e5_s5_det2_2.png");
			
			//input alphabet
			name.add("e5_s5_det2_3.png");
			
			//selectbox
			name.add("e5_s5_det2_4.png");
			
			//alphabet
			name.add("e5_s5_det2_5.png");
			
			//failedeye
			name.add("e5_s5_det2_6.png");
			
			//successeye
			name.add("e5_s5_det2_7.png");
			
			break;
		default:
			name = new ArrayList<String>(7);
			//background
			name.add("e4_s5_det2_1.png");
			
			//input alphabet source cell
			name.add("e4_s5_det2_2.png");
			
			//input alphabet
			name.add("e4_s5_det2_3.png");
			
			//selectbox
			name.add("e4_s5_det2_4.png");
			
			//alphabet
			name.add("e4_s5_det2_5.png");
			
			//failedeye
			name.add("e4_s5_det2_6.png");
			
			//successeye
			name.add("e4_s5_det2_7.png");
			
			break;
		}
		
		return name;
	}
	@Override
	public void runDetailView() {
		super.openAction();
		
		// Runs the wrap and fade tick every frame until _Clear unschedules it.
		schedule("_checkAlphabetOpacityAndPosition");
	}

	@Override
	public void closeDetailView() {
		super.closeAction();
	}

	@Override
	public void retryDetailView() {
		// Fades every cell back in, then removes the entered letters and resets the count so a new
		// attempt starts empty.
		_createAlphabetCell();
		_clearAlphabet();
		
	}

	@Override
	public void completeDetailView() {
		super.runSuccessActions();
		
		// Clears the entry and re-enters each password letter to show the answer; the last call
		// reaches _checkPassword, which returns at once because isActionPlay is still set after a
		// success.
		_clearAlphabet();
		for(int i = 0; i < _password.size(); i++){
			_inputAlphabet(_password.get(i));
		}
	}

	@Override
	public void setDetailSprite(String spriteName) {
		
	}

	/**
	 * Loads the entered-letter sheet on each call and cuts the column for seq, the sheet width
	 * divided by 26 being one letter.
	 */
	private void _inputAlphabet(int seq){
		_inputNumber.add(seq);
		
		CCSpriteSheet alphaSheet = null;
		try{
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + _getSpriteFileName(_padType).get(2));
			CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), _getSpriteFileName(_padType).get(2));
			alphaSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			fileStream.close();
		} catch (IOException e){
			e.printStackTrace();
		}
		
		CGSize b_size = CGSize.make(alphaSheet.getTexture().getContentSize().width / MAX_ALPHABET,
                alphaSheet.getTexture().getContentSize().height);

        CCSprite sprite = CCSprite.sprite(alphaSheet.getTexture(), CGRect.make(seq * b_size.width, 0.0f, b_size.width, b_size.height));
        _inputAlphaList.add(sprite);
        _padBg.addChild(sprite);
		

        
		// Input from touch needs _isPressAlphabet, which ccTouchesBegan never sets while
		// isActionPlay is true, so _inputStep stays below the cell count here.
		CCSprite cell = _alphaCellList.get(_inputStep);
		cell.runAction(CCFadeTo.action(0.3f, 0));
		
		if(_padType == 'I')
			SoundPlayer.sharedSound().playSoundWithFile("snd_p11");
		else
			SoundPlayer.sharedSound().playSoundWithFile("snd_p13");
		
		// Incremented before sorting so the new sprite is included in the layout loop.
		_inputStep++;
		_sortPadNumber();
		
        // The check runs only when the entry reaches the password length.
        if(_inputStep == _password.size())
        {
        	_checkPassword();
        }
		
		
		// The temporary sheet is released after the new sprite has taken its texture.
		alphaSheet.removeAllChildren(true);
		alphaSheet.cleanup();
	}
	
	private void _checkPassword(){
		// Guards against a second check while an eye animation is running; the flag also makes
		// touches be swallowed.
		if(isActionPlay == true)
			return;
		isActionPlay = true;
		
		boolean success = true;
		// Every position is compared, and one mismatch is enough to fail.
		for(int i = 0; i < _password.size(); i++){
			if(_password.get(i) != _inputNumber.get(i)){
				success = false;
			}
		} 
		
		if(success == true)
			_successAction();
		else
			_failedAction();
	}
	
	private void _failedAction(){
		// Fade in 0.5 s, hold 0.5 s, fade out 0.5 s, then the callback, about 1.5 s in total.
		CCFadeIn action1 =  CCFadeIn.action_3(0.5f);
		CCDelayTime action2 =  CCDelayTime.action_3(0.5f);
		CCFadeOut action3 =  CCFadeOut.action_3(0.5f);
		CCCallFunc action4 =  CCCallFunc.action(this, "_completeFailedAction");
		CCSequence allActions = CCSequence.actions(action1, action2, action3, action4);
		
		_failedEyes.runAction(allActions);
		if(_padType == 'I')
			SoundPlayer.sharedSound().playSoundWithFile("snd_p22");
		else
			SoundPlayer.sharedSound().playSoundWithFile("snd_p41");
	}
	@Override
	public void _completeFailedAction(){
		// The flag is cleared before the reset so touches work again once the cells reappear.
		isActionPlay = false;
		retryDetailView();
	}
	
	private void _successAction(){
		CCFadeIn action1 =  CCFadeIn.action_3(0.5f);
		CCDelayTime action2 =  CCDelayTime.action_3(0.5f);
		CCFadeOut action3 =  CCFadeOut.action_3(0.5f);
		// Calls back after the same 1.5 s sequence; isActionPlay stays set, so input stays blocked
		// after a success.
		CCCallFunc action4 =  CCCallFunc.action(this, "_completeSuccessAction");
		CCSequence allActions = CCSequence.actions(action1, action2, action3, action4);
		
		_successEyes.runAction(allActions);
		}
	public void _completeSuccessAction(){
	
		completeDetailView();
	}
	
	private void _sortPadNumber(){
		int startX = ((7 - _password.size()) * 18) + 11;
		CCSprite sprite;
		
		// Uses the cell x formula with y 17.5, so letter i sits just above cell i.
		for(int i = 0; i < _inputStep; i++){
			sprite = _inputAlphaList.get(i);
			
			sprite.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
					CGPoint.ccp( startX * 0.5f + 22.5f * i, 17.5f),
							     sprite, 0));
		}
	}
	
	private void _clearAlphabet(){
		// _inputStep equals the list size here, so every entered sprite is detached from the pad
		// before the lists are emptied.
		for(int i = 0; i < _inputStep; i++){
			CCSprite sprite = _inputAlphaList.get(i);
			_padBg.removeChild(sprite, true);
		}
		_inputAlphaList.clear();
		_inputNumber.clear();
		_inputStep = 0;
	}
	private void _createAlphabetCell(){
		for(int i = 0; i < _password.size(); i++){
			CCFadeTo action = CCFadeTo.action(0.3f, 255);
			CCSprite sprite = _alphaCellList.get(i);
			sprite.runAction(action);
		}
	}
	

	private void _moveAlphabet(CGPoint pos){
		for(int i = 0; i < _alphabetList.size(); i++){
			CCSprite sprite = _alphabetList.get(i);
			// The strip moves twice the finger's horizontal step: a 12-unit drag shifts every
			// letter by 24.
			sprite.setPosition(CGPoint.ccp(sprite.getPositionRef().x + pos.x * 2, sprite.getPositionRef().y));
		}
		
		// Counts the raw drag, not the doubled shift; one tick sound plays per 45.5 gathered, and
		// the remainder carries over to the next call.
		_moveLength += Math.abs(pos.x);
		if(_moveLength >= ALPHABET_SPACE){
			if(_padType == 'I'){
				SoundPlayer.sharedSound().playSoundWithFile("snd_p13");
			}
			else{
				SoundPlayer.sharedSound().playSoundWithFile("snd_p15");
			}
				
			
			_moveLength -= ALPHABET_SPACE;
		}
	}
	public void _checkAlphabetOpacityAndPosition(float dt){
			// Each frame refreshes every letter's fade and wraps any letter that left the loop; dt
			// is not used.
			for(int i = 0; i < MAX_ALPHABET; i++){
				_setAlphabetOpacity(i);
				_setAlphabetPosition(i);
			}
	}
	private void _setAlphabetOpacity(int num){
		CCSprite sprite = _alphabetList.get(num);
		
		// Half the pad width is the distance at which a letter becomes fully transparent.
		float len = _padBg.getContentSizeRef().width / 2.0f;
		
		float pos = sprite.getPositionRef().x - len;
		if(pos < 0){
			pos = -pos;
		}
		
		// Distance from centre as a fraction of that half-width; with half-width 160 and a letter
		// 80 away, per is 0.5, opacity 127, and the sprite gets 128; at the centre it gets 255.
		float per = pos / len ;
		
		int opacity = (int)(255.0f * per);
		
		if(opacity > 255){
			opacity = 255;
		}
		
		sprite.setOpacity(255 - opacity);
	}
	private void _setAlphabetPosition(int num){
		CCSprite sprite = _alphabetList.get(num);
		
		// The loop is 26 converted spacings long; a letter past its right end moves one full loop
		// left, and one left of the pad width minus the loop moves one loop right, so the strip
		// repeats without gaps.
		if(sprite.getPositionRef().x > (DeviceCoordinate.MJConvertPoint(ALPHABET_SPACE) * MAX_ALPHABET)){
			sprite.setPosition(CGPoint.ccp(sprite.getPositionRef().x - DeviceCoordinate.MJConvertPoint(ALPHABET_SPACE) * MAX_ALPHABET, sprite.getPositionRef().y));
		}
		else if(sprite.getPositionRef().x < _padBg.getContentSizeRef().width - DeviceCoordinate.MJConvertPoint(ALPHABET_SPACE) * MAX_ALPHABET){
            sprite.setPosition(CGPoint.ccp(sprite.getPositionRef().x + DeviceCoordinate.MJConvertPoint(ALPHABET_SPACE) * MAX_ALPHABET, sprite.getPositionRef().y));
		}
	}
	private void _goAlphabetSelectedPosition(){
		int need = 0;
		
		int center = (int)(_padBg.getContentSizeRef().width / 2.0f);
		
		// Finds the letter closest to the pad's centre; need is its signed offset, and because the
		// test is strict a tie keeps the lower index.
		for(int i = 0; i < MAX_ALPHABET; i++){
			CCSprite sprite = _alphabetList.get(i);
			if(i == 0){
				need = (int)(center - sprite.getPositionRef().x);
				_selectedAlphabet = i;
			}			
			else if(Math.abs(center - sprite.getPositionRef().x) < Math.abs(need)){
				need = (int)(center - sprite.getPositionRef().x);
				_selectedAlphabet = i;
			}		
		}
		
		for(int i = 0; i < _alphabetList.size(); i++){
			CCSprite sprite = _alphabetList.get(i);
			
			// Every letter moves by the same offset over 0.5 s with easing, so the chosen letter
			// ends at the centre and spacing is kept.
			CCEaseIn action = CCEaseIn.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(sprite.getPositionRef().x + need, sprite.getPositionRef().y)), 0.25f);
			sprite.runAction(action);
		}

	}
	
	private void _stopAlphabetAction(){
		for(int i = 0; i < _alphabetList.size(); i++){
			CCSprite sprite = _alphabetList.get(i);
			// Stops a running snap so the strip follows the finger at once when it is grabbed
			// again.
			sprite.stopAllActions();
		}
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		
		boolean ret = false;
		
		// while an action is playing the touch is swallowed
		if(isActionPlay == true){
			// Returning true claims the touch so nothing else reacts during the eye animation.
			return true;
		}
		
		CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		
		_touchPressedPoint = convertedLocation;
		
		// Only a touch that starts on the select box arms sliding and input; other touches return
		// false.
		if(_alphaSelect.isPressed1(touch)){
			_isPressAlphabet = true;
			_stopAlphabetAction();
			_alphaSelect.runAction(CCFadeTo.action(0.3f, 255));
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		 
		//== 선택된 알파벳을 보여준다.==
		if(_alphaSelect.isReleased1(touch) == true && _isPressAlphabet == true && _isSlindingAlphabet == false)
		{
			// Input happens only on a tap: pressed on the box, released on it, and no slide in
			// between.
			_inputAlphabet(_selectedAlphabet);
		}
		// Runs on every release so the strip always settles with a letter centred, whether or not
		// a letter was entered.
		_goAlphabetSelectedPosition();
		
		_alphaSelect.runAction(CCFadeTo.action(0.3f, 0));
		
		_isPressAlphabet = false;
		_isSlindingAlphabet = false;
		
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		
		CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		
		// Null before any touch has begun or after _Clear.
		if(_touchPressedPoint == null){
			_touchPressedPoint = convertedLocation;
		}
		_touchMovingPoint = CGPoint.ccp(convertedLocation.x - _touchPressedPoint.x, 0.0f);
		
		// Movement of 10 or less on both axes is ignored until it adds up past 10; after each
		// accepted step the reference point resets, so each step is measured from the last one.
		if( 	(convertedLocation.x - _touchPressedPoint.x > 10) ||
				(convertedLocation.x - _touchPressedPoint.x < -10) ||
			    (convertedLocation.y - _touchPressedPoint.y > 10) ||
			    (convertedLocation.y - _touchPressedPoint.y < -10) ) 	{
			if(_isPressAlphabet == true){
				// Only the x part of the step moves the strip, and only while the select box was
				// pressed.
				_moveAlphabet(_touchMovingPoint);
				_isSlindingAlphabet = true;
			}
			
			_touchPressedPoint = convertedLocation;
		}
		
		return false;
	}
	@Override
	public void dealloc() {
		
		_Clear();
	}
	@Override
	public void _Clear() {
		
		// Stops the tick and touch handling first so no callback reaches sprites that are being
		// released.
		unschedule("_checkAlphabetOpacityAndPosition");
		
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		// Detaches this layer's children before the base class and the sprite fields are released
		// one by one.
		this.removeAllChildren(true);
	
        super._Clear();
		/* View Release. */
		if(_padBg != null)
		{
			this.removeChild(_padBg, true);
			_padBg.removeAllChildren(true);
			_padBg.cleanup();
			_padBg = null;
		}
		
		for(int i = 0; i < _alphabetList.size(); i++){
			_alphabetList.get(i).removeAllChildren(true);
			_alphabetList.get(i).cleanup();
		}
		_alphabetList.clear();
		
		for(int i = 0; i < _alphaCellList.size(); i++){
			_alphaCellList.get(i).removeAllChildren(true);
			_alphaCellList.get(i).cleanup();
		}
		_alphaCellList.clear();
		
		for(int i = 0; i < _inputAlphaList.size(); i++){
			_inputAlphaList.get(i).removeAllChildren(true);
			_inputAlphaList.get(i).cleanup();
		}
		_inputAlphaList.clear();
		
		if(_alphaSelect != null){
			_alphaSelect.removeAllChildren(true);
			_alphaSelect.cleanup();
			_alphaSelect = null;
		}
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
		
		if(_successEyes != null){
			_successEyes.removeAllChildren(true);
			_successEyes.cleanup();
			_successEyes = null;
		}
		if(_failedEyes != null){
			_failedEyes.removeAllChildren(true);
			_failedEyes.cleanup();
			_failedEyes = null;
		}
		
		// Leaves the password and entry empty, so the object needs a new construction and
		// loadDetailView before reuse.
		_password.clear();
		_inputNumber.clear();
		
	}
}
