/*
 * A safe-dial puzzle view. A strip of ten digit sprites, cut from one image sheet, is dragged
 * sideways inside a transparent band. Each digit fades and shrinks with its distance from the
 * centre, the strip wraps around, and on release it snaps the nearest digit to the centre. Tapping
 * a digit without sliding adds it to the entered code, which is drawn with sprites from a second
 * sheet. After four entries the code is compared with the stored password: a match runs the
 * success actions and shows the full code, a miss blinks and clears the entries. loadDetailView
 * must run before runDetailView, and _Clear stops the update and touch handling and releases every
 * sprite.
 */
package com.branofen.DetailView.Epsode4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class DetailHistoricSafe extends DetailObjectLayer implements DetailView{
	
	CCSprite _safeBg;
	
	
	
	/**
	 * Number of digit sprites on the dial. The digit sheets are sliced into the same count of
	 * frames, but through a literal 10.
	 */
	public static final int MAX_NUM = 10;
	/**
	 * Gap between neighbouring digits in iPhone-layout units. It is also the drag distance per
	 * click sound, and it is device-converted for the wrap calculations.
	 */
	public static final float NUMBER_SPACE = 35.0f;
	/**
	 * Entry count at which the code is checked.
	 */
	public static final int MAX_PASSWORD = 4;	
	
	/**
	 * Dial digits, where the list index equals the digit value that ccTouchesEnded passes to
	 * _inputSafeNumber.
	 */
	ArrayList<CCSprite> _numList;
	/**
	 * Pressed-style copies placed at each digit's starting position and kept hidden; dragging does
	 * not move them.
	 */
	ArrayList<CCSprite> _numListP;
	/**
	 * Sprites of the entered digits in entry order, parallel to _inputNumber.
	 */
	ArrayList<CCSprite> _numInputList;
	
	
	ArrayList<Integer> _password;
	ArrayList<Integer> _inputNumber;
	/**
	 * Entries since the last clear, kept equal to the sizes of _numInputList and _inputNumber.
	 */
	int _inputStep;
	
	/**
	 * Invisible band in which a touch may start a drag.
	 */
	CCColorLayer _touchSpace;	
	
	/**
	 * Set when the touch began over any dial digit. Which digit is not recorded.
	 */
	boolean _isPressedNumber;
	/**
	 * Set when the touch began inside the band; only then does ccTouchesMoved slide the dial.
	 */
	boolean _isPressedNumberSpace;
	/**
	 * Set once a drag passed the threshold, so the release does not enter a digit.
	 */
	boolean _isSlidingNumber;

	/**
	 * GL-space reference point, moved to the finger each time it crosses the 10-point threshold,
	 * so each slide step is incremental.
	 */
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	
	/**
	 * Accumulated absolute horizontal drag; each full NUMBER_SPACE plays one click and is
	 * subtracted.
	 */
	float _moveLength;
	
	public DetailHistoricSafe()
	{
		super();
		
		setIsTouchEnabled(true);
		
		// Expected code, compared position by position in _checkPassword. Its length must equal
		// MAX_PASSWORD, since the check fires at that step.
		_password = new ArrayList<Integer>(MAX_PASSWORD);
		_password.add(1);
		_password.add(1);
		_password.add(0);
		_password.add(0);
		_inputNumber = new ArrayList<Integer>(_password.size());
		
		_numList = new ArrayList<CCSprite>(MAX_NUM);
		_numListP = new ArrayList<CCSprite>(MAX_NUM);
		_numInputList = new ArrayList<CCSprite>(MAX_PASSWORD);
	}
	
	//load
	@Override
	public void loadDetailView(Object object, String selector, int obidx) {
		this.completeTarget = object;
		this.completeSelector = selector;
		
		try {
			// The background is decoded from the expansion archive, and the stream is closed once
			// the sprite holds the bitmap.
			InputStream tmpIs = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e4_s3_det2_1.png");
			Bitmap tmpBitmap = BitmapFactory.decodeStream(tmpIs);
			_safeBg = CCSprite.sprite(tmpBitmap,"e4_s3_det2_1.png");
			tmpIs.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		addChild(_safeBg);
		super.addDetailObject(_safeBg);

		// Fully transparent layer as wide as the background and 75 device-converted units tall.
		_touchSpace = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0),_safeBg.getContentSizeRef().width, DeviceCoordinate.MJConvertPoint(75.0f));
		_safeBg.addChild(_touchSpace);
		_touchSpace.setPosition(DeviceCoordinate.shared().convertPosition1(_safeBg, CGPoint.ccp(60+(_touchSpace.getContentSizeRef().width/4), 40.5f-_touchSpace.getContentSizeRef().height/4), _touchSpace, 0));
				
		CCSpriteSheet newSpriteSheet = null;
		CCSpriteSheet newSpriteSheet2 = null;
		
		try {
			InputStream tmpIs = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e4_s3_det2_2.png");
			Bitmap tmpBitmap = BitmapFactory.decodeStream(tmpIs);
			CCSprite sprite_ = CCSprite.sprite(tmpBitmap,"e4_s3_det2_2.png");
			newSpriteSheet = CCSpriteSheet.spriteSheet(sprite_.getTexture());
			tmpIs.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		try {
			InputStream tmpIs = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e4_s3_det2_3.png");
			Bitmap tmpBitmap = BitmapFactory.decodeStream(tmpIs);
			CCSprite sprite_ = CCSprite.sprite(tmpBitmap,"e4_s3_det2_3.png");
			newSpriteSheet2 = CCSpriteSheet.spriteSheet(sprite_.getTexture());
			tmpIs.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Each frame is a tenth of the sheet width, and digit n starts at n times that width. For
		// example, a 400-wide sheet gives 40-wide frames, with digit 3 at x=120. The second sheet
		// is sliced with this size too, so both sheets need the same layout.
		CGSize  sheetDisplaySize_ = CGSize.make(newSpriteSheet.getTexture().getContentSize().width/10, newSpriteSheet.getTexture().getContentSize().height);	
	
		for (int idx_=0; idx_<MAX_NUM; idx_++)
		{
			CCSprite num = CCSprite.sprite(newSpriteSheet.getTexture(), CGRect.make(sheetDisplaySize_.width*idx_,  0, sheetDisplaySize_.width, sheetDisplaySize_.height));
			_safeBg.addChild(num);
			super.addDetailObject(num);
			_numList.add(num);
			// Digit idx sits at the horizontal centre plus idx*NUMBER_SPACE, so digit 0 starts
			// centred and digit 2 starts 70 units to its right.
			num.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp((_safeBg.iphoneSize().width-num.iphoneSize().width)/2+(idx_*(NUMBER_SPACE)), 45.5f), num, 0));

			CCSprite numP = CCSprite.sprite(newSpriteSheet2.getTexture(), CGRect.make(sheetDisplaySize_.width*idx_, 0, sheetDisplaySize_.width, sheetDisplaySize_.height));
			_safeBg.addChild(numP);
			_numListP.add(numP);
			numP.setPosition(num.getPositionRef());
			numP.setVisible(false);			
		}	
		
		// Only the sheet textures are needed by the sprites, so the sheet nodes are emptied and
		// cleaned up afterwards.
		super.setDetailObjectPosition(obidx);
		newSpriteSheet.removeAllChildren(true);
		newSpriteSheet.cleanup();
		newSpriteSheet2.removeAllChildren(true);
		newSpriteSheet2.cleanup();
	}	

	//action
	@Override
	public void runDetailView() {
		super.openAction();
		// Per-frame opacity, scale and wrap update for the dial, unscheduled in _Clear.
		schedule("_checkNumberOpacityAndScale");	
	}
	
	@Override
	public void closeDetailView() {
		super.closeAction();	
	}
	
	//result
	@Override
	public void retryDetailView() {
		_clearSafeNumber();
	}
	
	/**
	 * After the success actions, the entry row is rebuilt from the password so the full code stays
	 * shown. On the _checkPassword path isActionPlay is already true, so the fourth re-entry's
	 * check returns at once.
	 */
	@Override
	public void completeDetailView() {
		super.runSuccessActions();	
		
		_clearSafeNumber();
		for (int idx_=0; idx_<_password.size(); idx_++)
		{
			_inputSafeNumber(_password.get(idx_));
		}
	}	
	
	@Override
	public void setDetailSprite(String newSpriteName) {
		
	}
	
	
	
	/**
	 * Records the digit, reloads the entry sheet on every call to cut the frame at value_, lays
	 * out the row and checks the code at exactly the fourth entry.
	 */
	private void _inputSafeNumber(int value_)
	{
		_inputNumber.add(value_);

		CCSpriteSheet newSpriteSheet2;
		try {
				InputStream tmpIs = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e4_s3_det2_3.png");
				Bitmap tmpBitmap = BitmapFactory.decodeStream(tmpIs);
				CCSprite sprite_ = CCSprite.sprite(tmpBitmap,"e4_s3_det2_3.png");
				newSpriteSheet2 = CCSpriteSheet.spriteSheet(sprite_.getTexture());
				tmpIs.close();
		} 	 catch (IOException e)
		{
			e.printStackTrace();
			newSpriteSheet2 = null;
		}
	
		CGSize  sheetDisplaySize_ = CGSize.make(newSpriteSheet2.getTexture().getContentSize().width/10, newSpriteSheet2.getTexture().getContentSize().height);
	
		CCSprite inputNum = CCSprite.sprite(newSpriteSheet2.getTexture(), CGRect.make(sheetDisplaySize_.width*value_,  0, sheetDisplaySize_.width, sheetDisplaySize_.height));	
		_numInputList.add(inputNum);
		_safeBg.addChild(inputNum);
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p13");
		
		_inputStep++;
		_sortSafeNumber();
		
		if (_inputStep == MAX_PASSWORD) _checkPassword();
		
		newSpriteSheet2.removeAllChildren(true);
		newSpriteSheet2.cleanup();
	}
	
	/**
	 * Entry idx is placed at x = 33 + idx * sprite width, y = 9, in layout units. With 20-wide
	 * sprites that gives 33, 53, 73 and 93.
	 */
	private void _sortSafeNumber()
	{
		// 가로 재배열
		for (int idx_=0; idx_<_inputStep; idx_++)
		{
			CCSprite sprite_ = _numInputList.get(idx_);
			sprite_.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp((33.0f+sprite_.iphoneSize().width*idx_), 9.0f), sprite_, 0));
		}
	}
	
	private void _checkPassword()
	{
		// 4자리 숫자가 들어갔을 때 실제 비밀번호 일치 여부를 판단한다.
		if (isActionPlay) return;

		// The lock blocks re-entry and swallows touches until the blink ends or success runs.
		isActionPlay = true;
		// Every position must match; a single difference fails the whole code.
		boolean result_ = true;
		
		for (int idx_=0; idx_<_password.size(); idx_++)
		{
			//  입력된 숫자와 비밀번호의 각 숫자가 다를 때 실패로 간주. 
			if (_password.get(idx_) != _inputNumber.get(idx_))
			{
				result_ = false;
			}
		}

		if(result_)
		{
			//  성공 액션
			completeDetailView();
		}
		else
		{
			// 실패 액션
			_failedAction();
		}
		
	}
	
	/**
	 * Each entry sprite blinks three 0.1 s fade-out/fade-in pairs, 0.6 s in all. All start
	 * together, and only the last calls _completeFailedAction, so the reset runs once, after every
	 * blink.
	 */
	private void _failedAction()	
	{		
		for (int idx_=0; idx_<MAX_PASSWORD; idx_++)
		{
			CCSprite sprite_ = _numInputList.get(idx_);

			if (idx_ == MAX_PASSWORD-1)
			{		
					CCFadeOut actionEffect = CCFadeOut.action_3(0.1f);
					CCFadeIn actionEffect2 = CCFadeIn.action_3(0.1f);
					CCRepeat action1 = CCRepeat.action(CCSequence.actions(actionEffect, actionEffect2), 3);
					
					CCCallFunc action2 = CCCallFunc.action(this, "_completeFailedAction");
					CCAction repeat = CCSequence.actions(action1, action2);
					sprite_.runAction(repeat);
			}
			else
			{
					CCFadeOut actionEffect = CCFadeOut.action_3(0.1f);
					CCFadeIn actionEffect2 = CCFadeIn.action_3(0.1f);
					CCAction repeat = CCRepeat.action(CCSequence.actions(actionEffect, actionEffect2), 3);
					sprite_.runAction(repeat);
			}
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p41");
	}
	
	/**
	 * Releases the lock, then removes the entries so input can start again.
	 */
	@Override
	public void _completeFailedAction()
	{	
		isActionPlay = false;
		_clearSafeNumber();
	}
	
	/**
	 * Detaches entry sprites from the background before emptying the lists. With no entries the
	 * loop does nothing.
	 */
	private void _clearSafeNumber()
	{
		for (int idx_=0; idx_<_inputStep; idx_++)
		{
			CCSprite sprite_ = _numInputList.get(idx_);
			_safeBg.removeChild(sprite_, true);
		}
		_numInputList.clear();
		_inputNumber.clear();
		_inputStep = 0;
	}
	


	/**
	 * Shifts every dial digit by the horizontal delta; y is left unchanged.
	 */
	private void _moveSafeNumber(CGPoint moving_)
	{
		// 좌우 이동
		for (int idx_=0; idx_<_numList.size(); idx_++)
		{
			CCSprite sprite_ = _numList.get(idx_);
			sprite_.setPosition(CGPoint.ccp(sprite_.getPositionRef().x+moving_.x, sprite_.getPositionRef().y));
		}
		
		// Example: two moves of 20 give 40, which is at least 35, so one click plays and 5 carries
		// over.
		_moveLength+=Math.abs(moving_.x);
		if(_moveLength>=NUMBER_SPACE)
		{
			_moveLength -= NUMBER_SPACE;
			SoundPlayer.sharedSound().playSoundWithFile("snd_p15");
		}
	}
	
	public void _checkNumberOpacityAndScale(float dt)
	{
		for (int idx_=0; idx_<MAX_NUM; idx_++)
		{
			_setNumberOpacity(idx_);
			_setNumberScale(idx_);
			_setNumberPosition(idx_);
		}
	}
	
	/**
	 * Opacity falls with the distance from the centre relative to half the width. With a half
	 * width of 200, a digit 100 away gets 127 subtracted, giving 128. At or beyond the edge it is
	 * 0.
	 */
	private void _setNumberOpacity(int numIdx_)
	{
		CCSprite sprite_ = _numList.get(numIdx_);

		float staticPointX_ = _safeBg.getContentSizeRef().width/2;
		float moving_ = sprite_.getPositionRef().x-staticPointX_;

		if (moving_<0) { moving_ = -moving_; }
		
		float percentOfDistance_ = (moving_/staticPointX_); // 움직인 비율
		int opacity = (int) (255*percentOfDistance_);
		if(opacity>255){opacity = 255;}

		sprite_.setOpacity(255-opacity);
	}
	
	/**
	 * Same distance ratio, clamped to 1. A digit 100 away out of 200 is drawn at half scale, and
	 * one at the edge at scale 0.
	 */
	private void _setNumberScale(int numIdx_)
	{
		CCSprite sprite_ = _numList.get(numIdx_);
		
		float staticPointX_ = _safeBg.getContentSizeRef().width/2;
		float moving_ = sprite_.getPositionRef().x-staticPointX_;

		if (moving_<0) { moving_ = -moving_; }
		
		float percentOfDistance_ = 1*(moving_/staticPointX_); // 움직인 비율
		if(percentOfDistance_>1) percentOfDistance_ = 1;
	
		sprite_.setScale(1-percentOfDistance_);	
	}
	
	/**
	 * The strip spans MAX_NUM converted spacings. A digit past that span jumps left by one span,
	 * and one left of (width minus span) jumps right by one span, so the ten digits loop
	 * endlessly.
	 */
	private void _setNumberPosition(int numIdx_)
	{
		CCSprite sprite_ = _numList.get(numIdx_);

		//순환을 위한 재배치
		if ((sprite_.getPositionRef().x)>(DeviceCoordinate.MJConvertPoint(NUMBER_SPACE)*MAX_NUM))
		{
			sprite_.setPosition(CGPoint.ccp(sprite_.getPositionRef().x-DeviceCoordinate.MJConvertPoint(NUMBER_SPACE)*MAX_NUM, sprite_.getPositionRef().y));
		}
		else if ((sprite_.getPositionRef().x)<_safeBg.getContentSizeRef().width-DeviceCoordinate.MJConvertPoint(NUMBER_SPACE)*MAX_NUM)
		{
			sprite_.setPosition(CGPoint.ccp(sprite_.getPositionRef().x+DeviceCoordinate.MJConvertPoint(NUMBER_SPACE)*MAX_NUM, sprite_.getPositionRef().y));	
		}
	}
	
	/**
	 * Finds the signed offset from the centre to the closest digit, truncated to an int, and eases
	 * every digit by it over 0.5 s. For example, with the closest digit at x=190 and the centre at
	 * 200, all digits move 10 to the right.
	 */
	private void _goNumberSelectedPosition()
	{
		int disantace = 0;
		int centerPosition = (int) (_safeBg.getContentSizeRef().width/2);
		
		for (int idx_=0; idx_<MAX_NUM; idx_++)
		{
			CCSprite sprite_ = _numList.get(idx_);
			if(idx_ == 0){ disantace = (int) (centerPosition-sprite_.getPositionRef().x); }
			else
			{
				float dist = Math.abs(centerPosition-sprite_.getPositionRef().x);
				if(dist < Math.abs(disantace))
				{
					disantace = (int) (centerPosition-sprite_.getPositionRef().x);
				}
			}
		}
		
		for (int idx_=0; idx_<_numList.size(); idx_++)
		{
			CCSprite sprite_ = _numList.get(idx_);
			CCEaseIn actionEffect = CCEaseIn.action_3(CCMoveTo.action(0.5f, CGPoint.ccp(sprite_.getPositionRef().x+disantace, sprite_.getPositionRef().y)), 0.25f);
			sprite_.runAction(actionEffect);
		}
	}
	
	/**
	 * Cancels pending snap moves so a new drag starts from the current positions.
	 */
	private void _stopNumberAction()
	{
		for (int idx_=0; idx_<_numList.size(); idx_++)
		{
			CCSprite sprite_ = _numList.get(idx_);
			sprite_.stopAllActions();
		}
	}
	

	@Override
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	/**
	 * Outside the band the touch is not claimed. Inside, the snap is stopped and the flags are set
	 * for the move and end handlers.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// while an action is playing the touch is swallowed
		boolean touchResult = true;		
		if (!isActionPlay)
		{
			touchResult = false;
			CGPoint convertedPoint = CGPoint.ccp(event.getX()*1.0f, event.getY()*1.0f);
			convertedPoint = CCDirector.sharedDirector().convertToGL(convertedPoint);
			
			_touchPressedPoint = convertedPoint;
			
			if(SpriteManager.shared().isTouchInside(_touchSpace, event))
			{
					_stopNumberAction();				
					for (int idx_=0; idx_<MAX_NUM; idx_++)
					{
						CCSprite sprite_ = _numList.get(idx_);
						// Any digit under the finger sets the flag. On release, whichever digit
						// reports a release is the one entered.
						if (sprite_.isPressed1(event)){ _isPressedNumber = true;}
					}
					touchResult = true;
					_isPressedNumberSpace = true;
			}
		}
		return touchResult;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		CGPoint convertedPoint = CGPoint.ccp(event.getX()*1.0f, event.getY()*1.0f);
		convertedPoint = CCDirector.sharedDirector().convertToGL(convertedPoint);
		// Falls back to the current point when no press point was recorded.
		if (_touchPressedPoint == null) _touchPressedPoint = convertedPoint;
		
		_touchMovingPoint = CGPoint.ccp(convertedPoint.x-_touchPressedPoint.x, 0.0f);
		
		// A step counts only after the finger moves more than 10 points on either axis. Vertical
		// moves also reset the reference, but only x drives the dial.
		if ((convertedPoint.x-_touchPressedPoint.x>10.0f)||(convertedPoint.x-_touchPressedPoint.x<-10.0f)||(convertedPoint.y-_touchPressedPoint.y>10.0f)||(convertedPoint.y-_touchPressedPoint.y<-10.0f))
		{
			if (_isPressedNumberSpace)
			{	
				_moveSafeNumber(_touchMovingPoint);
				_isSlidingNumber = true;
			}
			
			_touchPressedPoint = convertedPoint;
		}
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		for (int idx_=0; idx_<MAX_NUM; idx_++)
		{
			CCSprite sprite_ = _numList.get(idx_);
			
			// A digit is entered only if the touch began over a digit, did not slide, and ended
			// over this digit.
			if(sprite_.isReleased1(event) && _isPressedNumber && !_isSlidingNumber)
			{
				_inputSafeNumber(idx_);
			}	
		}
		
		_isSlidingNumber = false;
		_isPressedNumber = false;
		_isPressedNumberSpace = false;
		// The dial snaps after every touch end, including touches outside the band.
		_goNumberSelectedPosition();
		
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {

		// Flags set in ccTouchesBegan remain until the next ccTouchesEnded.
		return false;
	}
	
	@Override
	public void dealloc() {
		_Clear();
	}
			
	@Override
	public void _Clear(){
		
	    // The update and touch delegate are stopped first so neither fires while sprites are being
	    // released.
	    unschedule("_checkNumberOpacityAndScale");		
	    CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

	    removeAllChildren(true);
	    
	    super._Clear();

		if(_safeBg!=null)
        {
             removeChild(_safeBg, true);

             _safeBg.removeAllChildren(true);
             _safeBg.cleanup();
             
             _safeBg = null;
        }
		
		if(_touchSpace!=null)
        {
			_touchSpace.removeAllChildren(true);
			_touchSpace.unscheduleAllSelectors();
            _touchSpace.cleanup();
            
			_touchSpace = null;
        }
		
		// The dial, pressed and entry sprites are each cleaned up before their lists are emptied.
		for (int idx_=0; idx_<_numList.size(); idx_++)
		{
			_numList.get(idx_).removeAllChildren(true);
			_numList.get(idx_).cleanup();
		}
		_numList.clear();
		
		for (int idx_=0; idx_<_numListP.size(); idx_++)
		{
			_numListP.get(idx_).removeAllChildren(true);
			_numListP.get(idx_).cleanup();
		}
		_numListP.clear();
		
		for (int idx_=0; idx_<_numInputList.size(); idx_++)
		{
			_numInputList.get(idx_).removeAllChildren(true);
			_numInputList.get(idx_).cleanup();
		}
		_numInputList.clear();
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
	    
		_password.clear();
		_inputNumber.clear();
	}
	
}
