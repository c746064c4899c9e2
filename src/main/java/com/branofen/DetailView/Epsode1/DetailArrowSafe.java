/*
 * Runs a safe puzzle. Four arrow buttons are cut from one sprite sheet, and each has a hidden
 * pressed-state twin cut from a second sheet at the same index. Each arrow released appends its
 * index to the input. On the sixth input the sequence is compared with a fixed six-step password.
 * A match blinks the success sprite and fades in a light, then the base success actions run. A
 * mismatch blinks the failed sprite, plays a sound and clears the input. isActionPlay stops new
 * presses while a result plays.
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

public class DetailArrowSafe extends DetailObjectLayer implements DetailView{

	/**
	 * MAX_ARROW is both the number of frames in each sheet and the number of buttons. The
	 * direction constants equal the index that arrow i passes to _inputArrow.
	 */
	public final static int MAX_ARROW = 4;
	public final static int MAX_INPUT_ARROW = 6;
	public final static int ARROW_UP = 0;
	public final static int ARROW_DOWN = 1;
	public final static int ARROW_LEFT = 2;
	public final static int ARROW_RIGHT = 3;
	
	/**
	 * Given the constants, the sequence set in the constructor reads up, down, left, right, up,
	 * right.
	 */
	ArrayList<Integer> _password;
	
	/** 금고 배경과 입력가능한 화살표 */
	CCSprite _safeBg;
	ArrayList<CCSprite> _arrowList;
	
	/** 결과 표시 이미지와 눌린 상태의 화살표 */
	CCSprite _openLight, _success, _failed;
	/**
	 * Index i here is the pressed twin of index i in _arrowList.
	 */
	ArrayList<CCSprite> _arrowListP;
	
	/**
	 * Kept equal to the size of _inputNumber, and reset with it in _clearArrow.
	 */
	int _inputStep;
	ArrayList<Integer> _inputNumber;
	
	public DetailArrowSafe(){
		this.setIsTouchEnabled(true);
		_password = new ArrayList<Integer>();
		_password.add(0);_password.add(1);_password.add(2);_password.add(3);
		_password.add(0);_password.add(3);
		
		_inputNumber = new ArrayList<Integer>();
		
		_arrowList = new ArrayList<CCSprite>();
		_arrowListP = new ArrayList<CCSprite>();
	}
	
	@Override
	public void loadDetailView(Object target, String selector, int dontActionObjectNum) {
		completeTarget = target;
		completeSelector = selector;
		
		try{
			InputStream is = null;
			is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det3_1.png");
			_safeBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s3_det3_1.png");
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		this.addChild(_safeBg);
		super.addDetailObject(_safeBg);
		
		CCSpriteSheet arrowSheet = null;
		try{
			InputStream input = null;
			input = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det3_2.png");
			CCSprite sp = CCSprite.sprite(BitmapFactory.decodeStream(input), "e1_s3_det3_2.png");
			arrowSheet = CCSpriteSheet.spriteSheet(sp.getTexture());
			input.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		CCSpriteSheet arrowSheetP = null;
		try{
			InputStream input = null;
			input = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det3_3.png");
			CCSprite sp = CCSprite.sprite(BitmapFactory.decodeStream(input), "e1_s3_det3_3.png");
			arrowSheetP = CCSpriteSheet.spriteSheet(sp.getTexture());
			input.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		// Each frame is a quarter of the sheet width, and frame i starts at x = i * frame width. A
		// 200-wide sheet gives 50-wide frames at 0, 50, 100 and 150.
		CGSize aSize = CGSize.make(arrowSheet.getTexture().getContentSize().width / MAX_ARROW, 
				arrowSheet.getTexture().getContentSize().height);
		
		// Arrow centres in the background's layout units, turned into node positions by
		// DeviceCoordinate.convertPosition.
		CGPoint cp[] = new CGPoint[MAX_ARROW];
		cp[0] = CGPoint.ccp(41.5f, 31.0f);
		cp[1] = CGPoint.ccp(41.5f, 66.0f);
		cp[2] = CGPoint.ccp(24f, 48.5f);
		cp[3] = CGPoint.ccp(59f, 48.5f);
		
		for(int i = 0; i < MAX_ARROW; i++){
			CCSprite arrow = CCSprite.sprite(arrowSheet.getTexture(), 
					CGRect.make(aSize.width * i, 0, aSize.width, aSize.height));
			_safeBg.addChild(arrow);
			// Only the normal arrows are registered as detail objects. The pressed twins are not.
			super.addDetailObject(arrow);
			_arrowList.add(arrow);
			arrow.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, cp[i], arrow, 0));
			
			CCSprite arrowP = CCSprite.sprite(arrowSheetP.getTexture(), 
					CGRect.make(aSize.width * i, 0, aSize.width, aSize.height));
			_safeBg.addChild(arrowP);
			_arrowListP.add(arrowP);
			// The twin sits exactly on its arrow and stays hidden until runSpriteHandleActions
			// uses it.
			arrowP.setPosition(arrow.getPositionRef());
			arrowP.setVisible(false);
		}
		
		try{
			InputStream is = null;
			is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det3_4.png");
			_success = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s3_det3_4.png");
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		_safeBg.addChild(_success);
		_success.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp(24f, 10.5f), _success, 0));
		// Starts transparent, so it shows only during the success blink.
		_success.setOpacity(0);

		try{
			InputStream is = null;
			is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det3_5.png");
			_failed = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s3_det3_5.png");
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		_safeBg.addChild(_failed);
		_failed.setPosition(_success.getPositionRef());
		_failed.setOpacity(0);
		
		try{
			InputStream is = null;
			is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det3_6.png");
			_openLight = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s3_det3_6.png");
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		_safeBg.addChild(_openLight);
		_openLight.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp(41f, 102.5f), _openLight, 0));
		_openLight.setOpacity(0);
		
		// The sheets served only as texture sources. The arrow sprites already hold their
		// textures, so the sheets can be cleaned up here.
		arrowSheet.removeAllChildren(true);
		arrowSheet.cleanup();
		arrowSheetP.removeAllChildren(true);
		arrowSheetP.cleanup();
		
		super.setDetailObjectPosition(dontActionObjectNum);
	}

	@Override
	public void setDetailSprite(String spriteName) {
		
	}

	@Override
	public void runDetailView() {
		super.openAction();		
	}

	@Override
	public void retryDetailView() {
		// A retry discards any partial input.
		this._clearArrow();
	}

	@Override
	public void completeDetailView() {
		super.runSuccessActions();
	}


	@Override
	public void closeDetailView() {
		super.closeAction();
	}
	
	private void _inputArrow(int number){
		_inputNumber.add(number);
		SoundPlayer.sharedSound().playSoundWithFile("snd_p01");
		// The sixth input starts the check, which also sets isActionPlay.
		_inputStep++;
		if(_inputStep == MAX_INPUT_ARROW) _checkPassword();
	}
	
	/**
	 * 암호체크
	 */
	private void _checkPassword(){
		boolean pass = true;
		// Set before the result plays. Only the failure path resets it, so after success no arrow
		// can be pressed.
		isActionPlay = true;
		// All six positions are compared, and any one mismatch fails the whole code.
		for(int i = 0; i < _password.size(); i++){
			if(_password.get(i) != _inputNumber.get(i)) pass = false;
		}
		
		if(pass) _successAction();
		else{
			_failedAction();
		}
	}
	
	private void _successAction(){
		CCFadeIn fi = CCFadeIn.action_3(0.1f);
		CCFadeOut fo = CCFadeOut.action_3(0.1f);
		// Three 0.1-second in/out blinks take 0.6 seconds, then a 0.3-second fade-in leaves the
		// success sprite visible at 0.9 seconds. The light's 1.0-second fade runs in parallel, so
		// the success sprite is already shown when the light's callback fires.
		CCRepeat rp = CCRepeat.action(CCSequence.actions(fi, fo), 3);
		CCFadeIn fi2 = CCFadeIn.action_3(0.3f);
		CCAction ac = CCSequence.actions(rp, fi2);
		_success.runAction(ac);
		
		ac = CCSequence.actions(CCFadeIn.action_3(1.0f), 
				CCCallFunc.action(this, "_completeSuccessAction"));
		_openLight.runAction(ac);
	}
	
	public void _completeSuccessAction(){
		this.completeDetailView();
	}
	
	private void _failedAction(){
		CCFadeIn fi = CCFadeIn.action_3(0.1f);
		CCFadeOut fo = CCFadeOut.action_3(0.1f);
		// The failed sprite blinks for 0.6 seconds and ends transparent, then the callback runs.
		CCRepeat rp = CCRepeat.action(CCSequence.actions(fi, fo), 3);
		CCAction ac = CCSequence.actions(rp, 
				CCCallFunc.action(this, "_completeFailedAction"));
		_failed.runAction(ac);
		SoundPlayer.sharedSound().playSoundWithFile("snd_p28");
		
	}
	
	@Override
	public void _completeFailedAction(){
		// Re-enables presses and clears the input for a fresh six-step attempt.
		isActionPlay = false;
		this._clearArrow();
	}
	
	private void _clearArrow(){
		_inputNumber.clear();
		_inputStep = 0;
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(isActionPlay) return true;
		boolean ret = false;
		for(int i = 0; i < MAX_ARROW; i++){
			CCSprite arrow = _arrowList.get(i);
			// ret becomes true only when an arrow is hit, so touches elsewhere are not claimed.
			if(arrow.isPressed1(event)){
				arrow.runSpriteHandleActions(_arrowListP.get(i));
				ret = true;
			}
		}
		
		return ret;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		for(int i = 0; i < MAX_ARROW; i++){
			CCSprite arrow = _arrowList.get(i);
			// The arrow's index becomes the entered value, so the list order sets what each button
			// means.
			if(arrow.isReleased1(event))this._inputArrow(i);
		}
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public void dealloc() {
		this._Clear();
	}
	
	@Override
	public void _Clear() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		// All direct children are detached first, and each sprite is then cleaned up one by one.
		this.removeAllChildren(true);
		
		super._Clear();
		
		if(_safeBg != null){
			this.removeChild(_safeBg, true);
			_safeBg.removeAllChildren(true);
			_safeBg.cleanup(); _safeBg = null;
		}
		
		for(int i = 0 ; i < _arrowList.size(); i++){
			_arrowList.get(i).removeAllChildren(true);
			_arrowList.get(i).cleanup();
		}
		_arrowList.clear();
		for(int i = 0 ; i < _arrowListP.size(); i++){
			_arrowListP.get(i).removeAllChildren(true);
			_arrowListP.get(i).cleanup();
		}
		_arrowListP.clear();
		
		if(_success != null){
			_success.removeAllChildren(true);
			_success.cleanup(); _success = null;
		}
		if(_failed != null){
			_failed.removeAllChildren(true);
			_failed.cleanup(); _failed = null;
		}
		if(_openLight != null){
			_openLight.removeAllChildren(true);
			_openLight.cleanup(); _openLight = null;
		}
		
		// Both lists are emptied along with the sprites.
		_password.clear();
		_inputNumber.clear();
	}
}
