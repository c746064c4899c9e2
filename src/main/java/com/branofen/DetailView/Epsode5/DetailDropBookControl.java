/*
 * Runs a combination puzzle in a detail view: five buttons sit on a background, each press is
 * counted per button, and after nine presses in total the per-button counts are compared with a
 * fixed pattern. loadDetailView builds the background, the five normal buttons, a hidden pressed
 * twin for each, and success and failure sprites that start fully transparent. It must run before
 * any touch or the other calls, which all use these sprites. Touch-begin finds the button and
 * shows its pressed look, and touch-end records the press. isActionPlay swallows input while a
 * result animation plays; a failed check resets the counts after its animation, and a match ends
 * in completeDetailView.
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
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailDropBookControl extends DetailObjectLayer implements DetailView {
	
	/**
	 * Sizes the two button lists and matches the five positions laid out in loadDetailView.
	 */
	public static final int MAX_BTN = 5;
	/**
	 * Total presses before a check. It equals the sum of the password counts (3+1+2+2+1 = 9), so a
	 * check is reached only with a full entry.
	 */
	public static final int MAX_COUNT = 9;

	CCSprite _dropBg;
	CCSprite _success;
	CCSprite _failed;
	ArrayList<CCSprite> _btnList;
	ArrayList<CCSprite> _btnListP;
	/**
	 * Required press count for each button, indexed by button.
	 */
	ArrayList<Integer> _password;
	/**
	 * Presses made on each button so far, indexed like _password and reset to zeros by
	 * _clearCount.
	 */
	ArrayList<Integer> _inputNumber;
	/**
	 * Total presses since the last reset, compared with MAX_COUNT.
	 */
	int _inputCount;
	
	public DetailDropBookControl(){
		setIsTouchEnabled(true);
		
		// The pattern is button 0 three times, button 1 once, buttons 2 and 3 twice each, and
		// button 4 once. Only the counts matter, not the order of presses.
		_password = new ArrayList<Integer>(5);
		_password.add(3);
		_password.add(1);
		_password.add(2);
		_password.add(2);
		_password.add(1);

		// Pre-filled with one zero per button so that _pressedBtn can update by index from the
		// first press.
		_inputNumber = new ArrayList<Integer>(_password.size());
		for (int i = 0; i < _password.size(); i++) {
			_inputNumber.add(0);
		}
		
		_btnList = new ArrayList<CCSprite>(MAX_BTN);
		_btnListP = new ArrayList<CCSprite>(MAX_BTN);
	}

	@Override
	public void loadDetailView(Object target, String selector,
			int objNum) {
		completeTarget = target;
		completeSelector = selector;
		
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s3_det1_1.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			_dropBg = CCSprite.sprite(image, "e5_s3_det1_1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		addChild(_dropBg);
		super.addDetailObject(_dropBg);
	
		// Both sheets serve only as a texture to cut frames from, and they are cleaned up at the
		// end of this method.
		CCSpriteSheet btnSheet = null;
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s3_det1_2.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			CCSprite temp = CCSprite.sprite(image, "e5_s3_det1_2.png");
			btnSheet = CCSpriteSheet.spriteSheet(temp.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CCSpriteSheet btnSheetP = null;
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s3_det1_3.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			CCSprite temp = CCSprite.sprite(image, "e5_s3_det1_3.png");
			btnSheetP = CCSpriteSheet.spriteSheet(temp.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each sheet holds four equal frames side by side for buttons 1 to 4, and button i uses
		// frame i-1. With a 200-wide texture, for example, each frame is 50 wide and button 3 is
		// cut from x = 100.
		CGSize bSize = CGSize.make(btnSheet.getTexture().getContentSize().width/4f, btnSheet.getTexture().getContentSize().height);
		
		// Design-space positions inside the background, indexed by button, which convertPosition
		// maps to the device.
		CGPoint bPosition[] = {CGPoint.ccp(61f,26f), CGPoint.ccp(2.5f,2.5f), CGPoint.ccp(82.5f,2.5f),CGPoint.ccp(2.5f,47.5f),CGPoint.ccp(82.5f,47.5f)};
		for (int i = 0; i < 5; i++) {
			CCSprite btn = null;
			// Button 0 loads its own images instead of taking a frame from the sheets.
			if(i==0){
				try {
					InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s3_det1_4.png");
					Bitmap image = BitmapFactory.decodeStream(is);
					btn = CCSprite.sprite(image, "e5_s3_det1_4.png");
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else{
				btn = CCSprite.sprite(btnSheet.getTexture(), CGRect.make(bSize.width * (i-1), 0, bSize.width, bSize.height));
			}
			_dropBg.addChild(btn);
			super.addDetailObject(btn);
			_btnList.add(btn);
			btn.setPosition(DeviceCoordinate.shared().convertPosition(_dropBg, bPosition[i], btn, 0));
			
			CCSprite btnP = null;
			if(i==0){
				try {
					InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s3_det1_5.png");
					Bitmap image = BitmapFactory.decodeStream(is);
					btnP = CCSprite.sprite(image, "e5_s3_det1_5.png");
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else{
				// Pressed frames are cut with bSize, which was measured on the normal sheet, so
				// both sheets are read with the same frame layout.
				btnP = CCSprite.sprite(btnSheetP.getTexture(), CGRect.make(bSize.width * (i-1), 0, bSize.width, bSize.height));
			}
			_dropBg.addChild(btnP);
			super.addDetailObject(btnP);
			_btnListP.add(btnP);
			// The pressed twin sits exactly on its button and stays hidden until
			// runSpriteHandleActions uses it.
			btnP.setPosition(btn.getPositionRef());
			btnP.setVisible(false);
		}
		
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s3_det1_7.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			_success = CCSprite.sprite(image, "e5_s3_det1_7.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_dropBg.addChild(_success);
		_success.setPosition(DeviceCoordinate.shared().convertPosition(_dropBg, CGPoint.ccp(47.5f, 12.5f), _success, 0));
		// The result sprites start transparent and are faded in by _successAction or
		// _failedAction.
		_success.setOpacity(0);
		
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e5_s3_det1_6.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			_failed = CCSprite.sprite(image, "e5_s3_det1_6.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_dropBg.addChild(_failed);
		// The failure message uses the same spot as the success message.
		_failed.setPosition(_success.getPositionRef());
		_failed.setOpacity(0);
		
		super.setDetailObjectPosition(objNum);
		
		btnSheet.removeAllChildren(true);
		btnSheet.cleanup();
		
		btnSheetP.removeAllChildren(true);
		btnSheetP.cleanup();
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
		// Discards any presses made so far.
		_clearCount();
	}

	
	@Override
	public void completeDetailView() {
		super.runSuccessActions();
	}

	@Override
	public void setDetailSprite(String spriteName) {}
	
	private void _clearCount(){
		for (int i = 0; i < _inputNumber.size(); i++) {
			_inputNumber.set(i, 0);
		}
		_inputCount = 0;
	}

	/**
	 * btn is the button index from ccTouchesEnded, 0 to 4, and it indexes _inputNumber directly.
	 */
	private void _pressedBtn(int btn){
		int num = _inputNumber.get(btn);
		_inputNumber.set(btn, ++num);
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p07");
		// The check runs on the ninth press; counts are never compared before that.
		if(++_inputCount == MAX_COUNT){
			_checkPassword();
		}
	}
	private void _checkPassword(){
		// Set before comparing so that touches are swallowed while the result animates. In this
		// class only _completeFailedAction clears it again.
		isActionPlay = true;
		boolean successFlag = true;
		// Every button is checked and any single mismatch fails the whole entry. For example,
		// counts 3,1,2,1,2 fail at buttons 3 and 4.
		for (int i = 0; i < _password.size(); i++) {
			if(_password.get(i) != _inputNumber.get(i)){
				successFlag = false;
			}
		}
		if(successFlag){
			_successAction();
		}
		else{
			_failedAction();
		}
	}
	
	private void _successAction(){
		CCFadeIn fi = CCFadeIn.action_3(0.5f);
		CCDelayTime dt = CCDelayTime.action_3(0.5f);
		// The callback is looked up by its method name, so that name must stay as written.
		CCCallFunc cfSprite = CCCallFunc.action(this, "completeDetailView");
		CCSequence seq = CCSequence.actions(fi,dt,cfSprite);
		_success.runAction(seq);
	}
	private void _failedAction(){
		CCFadeIn fi = CCFadeIn.action_3(0.5f);
		CCDelayTime dt = CCDelayTime.action_3(0.5f);
		CCFadeOut fo = CCFadeOut.action_3(0.5f);
		// _completeFailedAction runs after a 0.5 s fade-in, a 0.5 s hold and a 0.5 s fade-out, so
		// input unlocks about 1.5 s after the ninth press.
		CCCallFunc cfSprite = CCCallFunc.action(this, "_completeFailedAction");
		CCSequence seq = CCSequence.actions(fi,dt,fo,cfSprite);
		_failed.runAction(seq);
		SoundPlayer.sharedSound().playSoundWithFile("snd_p22");
	}
	
	@Override
	public void _completeFailedAction() {
		isActionPlay = false;
		_clearCount();
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		// Returning true claims the touch so that this layer also receives its end. During an
		// animation the touch is claimed but ignored.
		boolean result = false;
		
		if(!isActionPlay){
			for (int i = 0; i < _btnList.size(); i++) {
				CCSprite temp = _btnList.get(i);
				if(temp.isPressed1(touch)){
					temp.runSpriteHandleActions(_btnListP.get(i));
					result = true;
					// Only the first button hit reacts to a touch.
					break;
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
		// A release over a button counts as one press of that button, and at most one button is
		// counted per touch.
		for (int i = 0; i < _btnList.size(); i++) {
			CCSprite temp = _btnList.get(i);
			if(temp.isReleased1(touch)){
				_pressedBtn(i);
				break;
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
		// The touch delegate is removed first, so no touch reaches the layer while its sprites are
		// torn down.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		super._Clear();
		
		if(_dropBg != null){
			removeChild(_dropBg, true);
			_dropBg.removeAllChildren(true);
			_dropBg.cleanup();
			_dropBg = null;
		}
		for (int i = 0; i < _btnList.size(); i++) {
			_btnList.get(i).removeAllChildren(true);
			_btnList.get(i).cleanup();
		}
		_btnList.clear();
		
		for (int i = 0; i < _btnListP.size(); i++) {
			_btnListP.get(i).removeAllChildren(true);
			_btnListP.get(i).cleanup();
		}
		_btnListP.clear();
		
		// Only the constructor fills these lists, so the layer cannot take input again after this.
		_password.clear();
		_inputNumber.clear();
	}
}
