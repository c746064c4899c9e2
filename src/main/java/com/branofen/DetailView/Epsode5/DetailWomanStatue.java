/*
 * Implements a four-wheel combination lock drawn as horizontal strips of digit sprites over a
 * background image. loadDetailView builds one strip of ten digits and one rotate button per
 * password position. Touching a button selects its strip, dragging scrolls the strip sideways, and
 * releasing snaps the nearest digit into its window with a short animation. That animation ends by
 * calling _checkPassword, which starts the success path once every strip matches. A scheduled
 * per-frame callback, started by runDetailView, fades digits outside each window and wraps digits
 * that scroll too far, so each strip behaves like a loop.
 */
package com.branofen.DetailView.Epsode5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.android.vending.expansion.zipfile.ZipResourceFile;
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
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

@SuppressWarnings("rawtypes")
public class DetailWomanStatue extends DetailObjectLayer implements DetailView {
	public static final int MAX_NUM = 10;
	/**
	 * Left edge of a strip's digit window: 14.5 plus 40 units per strip before device conversion,
	 * which matches the 40-unit column spacing used when the sprites are placed. For strip 2 that
	 * is 14.5 + 80 = 94.5.
	 */
	public float MIN_POSITION(int line) {return (DeviceCoordinate.MJConvertPoint(14.5f + 80 * line * 0.5f));}
	
	CCSprite _womanBg;
	ArrayList _numList;
	ArrayList _rotateList;

	/**
	 * Target digit for each strip, compared index by index with _inputNumber.
	 */
	ArrayList _password;
	/**
	 * Digit currently snapped into each strip's window. It starts at 0 for every strip because
	 * each strip is laid out with digit 0 in its window.
	 */
	ArrayList _inputNumber;
	
	/**
	 * Last touch point in GL coordinates. It is replaced on every move, so each move event yields
	 * only the increment since the previous one.
	 */
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	boolean _isPressedRotateBtn;
	int _selectedRow;
	float _movePoint;
	/**
	 * Horizontal distance dragged since the last tick sound. It is shared by all strips and
	 * carried over between drags.
	 */
	float _moveLength;
	
	public DetailWomanStatue() {
		super();
		
		setIsTouchEnabled(true);
		
		_password = new ArrayList(4);
		_password.add(2);
		_password.add(6);
		_password.add(1);
		_password.add(3);
		
		// Sized from the password so that both lists stay index-aligned by strip.
		_inputNumber = new ArrayList(_password.size());
		
		for ( int i = 0; i < _password.size(); i++ ) {
			_inputNumber.add(0);
		}
		
		_numList = new ArrayList(_password.size());
		_rotateList = new ArrayList(_password.size());
	}
	
	@Override
	public void loadDetailView(Object target, String selector, int objNum) {
		completeTarget = target;
		completeSelector = selector;
		
		CCSpriteSheet sheet;
		
		try {
			InputStream is = (GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().packageName + "e5_s4_det4_1.png"));
			Bitmap bitMap = BitmapFactory.decodeStream(is);
			_womanBg = CCSprite.sprite(bitMap, "e5_s4_det4_1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		addChild(_womanBg);
		super.addDetailObject(_womanBg);	
		
		try {
			InputStream is = (GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().packageName + "e5_s4_det4_2.png"));
			Bitmap bitMap = BitmapFactory.decodeStream(is);
			CCSprite tempSprite = CCSprite.sprite(bitMap, "e5_s4_det4_2.png");
			// The second image serves only as a texture: the sprite sheet wraps it so each digit
			// can be cut out as a sub-rectangle. The sheet is cleaned up at the end of loading,
			// while the digit sprites keep the texture.
			sheet = CCSpriteSheet.spriteSheet(tempSprite.getTexture());
			is.close();
		} catch (IOException e) {
			sheet = null;
			e.printStackTrace();
		}
		
		// The image holds the ten digits side by side, so one digit cell is a tenth of its width.
		CGSize nSize = CGSize.make(sheet.getTexture().getContentSize().width/10, sheet.getTexture().getContentSize().height);
		for ( int i = 0; i < _password.size(); i++ ) {
			ArrayList nList = new ArrayList(MAX_NUM);
			
			for ( int j = 0; j < MAX_NUM; j++ ) {
				CCSprite temp = CCSprite.sprite(sheet.getTexture(), CGRect.make(nSize.width*j, 0, nSize.width, nSize.height));
				_womanBg.addChild(temp);
				
				nList.add(temp);
				super.addDetailObject(temp);
				
				// Digit j of strip i sits at 14.5 + j cell widths + 40*i, so digit 0 of each strip
				// starts in that strip's window and the other digits extend to the right.
				temp.setPosition(DeviceCoordinate.shared().convertPosition(_womanBg, CGPoint.ccp(14.5f + DeviceCoordinate.MJIphoneSize(nSize).width*j + 40*i, 20), temp, 0));
			}
			
			_numList.add(nList);
			
			CCSprite temp;
				
			try {
				InputStream is2 = (GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().packageName + "e5_s4_det4_4.png"));
				Bitmap bitMap2 = BitmapFactory.decodeStream(is2);
				temp = CCSprite.sprite(bitMap2, "e5_s4_det4_4.png");
				is2.close();
			} catch (IOException e) {
				temp = null;
				e.printStackTrace();
			}
			
			_womanBg.addChild(temp);
			_rotateList.add(temp);
						
			super.addDetailObject(temp);
			
			// Rotate button for strip i, at the same 40-unit spacing. Its index in _rotateList is
			// the strip number that the touch handlers use.
			temp.setPosition(DeviceCoordinate.shared().convertPosition(_womanBg, CGPoint.ccp(7 + 40*i, 43.5f), temp, 0));
		}
		
		super.setDetailObjectPosition(objNum);
		
		sheet.removeAllChildren(true);
		sheet.cleanup();
	}

	@Override
	public void runDetailView() {
		super.openAction();
		
		// Starts the per-frame fade and wrap pass, which _Clear stops.
		schedule("_checkNumberOpacityAndPosition");
	}

	@Override
	public void closeDetailView() {
		super.closeAction();
	}
	
	@Override
	public void retryDetailView() {
		// Sets each strip back to 0 and animates it there. Each animation still ends in
		// _checkPassword.
		for ( int i = 0; i < _password.size(); i++ ) {
			_inputNumber.set(i, 0);
			_goSelectedRollingNumber(i, 0);
		}
	}
	
	@Override
	public void completeDetailView() { //Success action
		super.runSuccessActions();
		
		// Rolls any strip not already showing its password digit onto that digit, so the lock
		// displays the solution while the success actions run.
		for ( int i = 0; i < _password.size(); i++ ) {
			if (_password.get(i) != _inputNumber.get(i)) {
				_goSelectedRollingNumber(i, (Integer)_password.get(i));
			}
		}
	}
	
	@Override
	public void setDetailSprite(String spriteName) {}
	
	/**
	 * Runs on each scheduled frame and fades, then wraps, every strip.
	 */
	public void _checkNumberOpacityAndPosition(float dt) {
		for ( int i = 0; i < _numList.size(); i++ ) {
			_checkViewPosition(i);
		}
	}
	
	private void _moveNumber(int line, CGPoint position) {
		ArrayList nList = (ArrayList)_numList.get(line);
		
		for ( int i = 0; i < nList.size(); i++ ) {
			CCSprite temp = (CCSprite)nList.get(i);
			
			temp.setPosition(CGPoint.ccp(temp.getPositionRef().x + position.x, temp.getPositionRef().y));
		}
		
		CCSprite tempSprite = (CCSprite)nList.get(0);
		
		float mLength = tempSprite.getContentSizeRef().width;
		
		// Plays one tick per digit width travelled. With a width of 20, moves of 12 and 12 reach
		// 24, play one tick and leave 4 toward the next.
		_moveLength += Math.abs(position.x);
		if ( _moveLength >= mLength ) {
			_moveLength -= mLength;
			
			SoundPlayer.sharedSound().playSoundWithFile("snd_p15");
		}
	}
	
	private void _checkViewPosition(int line) {
		ArrayList nList = (ArrayList)_numList.get(line);
		
		for ( int i = 0; i < nList.size(); i++ ) {
			CCSprite tempSprite = (CCSprite)nList.get(i);
			
			int op = 0;
			
			// The fade window is the digit window narrowed by 3 units on each side.
			float nGap = DeviceCoordinate.MJConvertPoint(3);
			float minPosition = MIN_POSITION(line) + nGap;
			float maxPosition = minPosition + tempSprite.getContentSizeRef().width - nGap*2;
			
			if ( tempSprite.getPositionRef().x < minPosition ) {
				// Opacity loss grows with how far the sprite's x lies outside the window, scaled
				// by the converted 17.5 factor and clamped to 0..255 below. A digit far enough out
				// becomes fully transparent, while digits inside stay opaque.
				op = (int)((minPosition - tempSprite.getPositionRef().x) * DeviceCoordinate.MJIphonePoint(17.5f));
			} else if ( tempSprite.getPositionRef().x > maxPosition ) {
				op = (int)((tempSprite.getPositionRef().x - maxPosition) * DeviceCoordinate.MJIphonePoint(17.5f));
			}
			
			if (op > 255 ) {
				op = 255;
			} else if (op < 0) {
				op = 0;
			}
			
			tempSprite.setOpacity(255 - op);
		}
		
		_checkRollingNumberSequence(line);
	}
	
	private void _findInsideRangeNumberPosition(int line) {
		ArrayList nList =(ArrayList)_numList.get(line);
		
		int minPosition = 0;
		
		for ( int i = 0; i < nList.size(); i++ ) {
			CCSprite tempSprite = (CCSprite)nList.get(i);
			
			// Center x the snapped digit should have: the window's left edge plus half a digit
			// width.
			float stdPos = MIN_POSITION(line) + tempSprite.getContentSizeRef().width/2;
			
			// The first digit seeds the best distance, and later digits replace it only when
			// strictly closer, so on a tie the lower digit wins. Stored distances are truncated to
			// int.
			if ( i == 0 ) {
				minPosition = (int)(tempSprite.getPositionRef().x - stdPos);
				
				_inputNumber.set(line, i);
			} else {
				if (Math.abs(tempSprite.getPositionRef().x - stdPos) < Math.abs(minPosition)) {
					minPosition = (int)(tempSprite.getPositionRef().x - stdPos);
					
					_inputNumber.set(line, i);
				}
			}
		}
		
		// Animates the chosen digit to the center. The last sprite's action then checks the
		// password.
		_goSelectedRollingNumber(line, (Integer)_inputNumber.get(line));
	}
	
	/**
	 * Same alignment as _goSelectedRollingNumber, but the sprites jump at once and _checkPassword
	 * is queued on the layer itself instead of after a move.
	 */
	private void _goSelectedRollingNumber1(int line, int selectedNumber) {
		ArrayList nList = (ArrayList)_numList.get(line);
		CCSprite tempSprite = (CCSprite)nList.get(selectedNumber);
		float stdPos = MIN_POSITION(line) + tempSprite.getContentSizeRef().width/2;
		
		int moveLength = (int)(tempSprite.getPositionRef().x - stdPos);
		
		for ( int i = 0; i < nList.size(); i++ ) {
			CCSprite tempSprite2 = (CCSprite)nList.get(i);
			
			if ( i == nList.size() -1 ) {
				tempSprite2.setPosition(CGPoint.ccp(tempSprite2.getPositionRef().x - moveLength, tempSprite2.getPositionRef().y));
				
				runAction(CCCallFunc.action(this, "_checkPassword"));
			} else {
				tempSprite2.setPosition(CGPoint.ccp(tempSprite2.getPositionRef().x - moveLength, tempSprite2.getPositionRef().y));
			}
		}
	}

	private void _goSelectedRollingNumber(int line, int selectedNumber) {
		ArrayList nList = (ArrayList)_numList.get(line);
		CCSprite tempSprite = (CCSprite)nList.get(selectedNumber);
		float stdPos = MIN_POSITION(line) + tempSprite.getContentSizeRef().width/2;

		// Offset of the selected digit from the center, truncated to whole units. Every digit in
		// the strip moves back by it, so the spacing is kept: a digit at 103.7 with center 94.5
		// gives 9 and ends at 94.7.
		int moveLength = (int)(tempSprite.getPositionRef().x - stdPos);

		for ( int i = 0; i < nList.size(); i++ ) {
			CCSprite tempSprite2 = (CCSprite)nList.get(i);

			// Only the last sprite's move is followed by _checkPassword, so the check runs once
			// per snap and only after the strip has finished moving.
			if ( i == nList.size() -1 ) {

				CCEaseIn easeOut = CCEaseIn.action_3(CCMoveTo.action(0.3f, CGPoint.ccp(tempSprite2.getPositionRef().x - moveLength, 
						tempSprite2.getPositionRef().y)), 0.5f);
				CCCallFunc action = CCCallFunc.action(this, "_checkPassword");
				CCSequence allAction = CCSequence.actions(easeOut, action);
				tempSprite2.runAction(allAction);
			} else {
				CCEaseIn easeOut = CCEaseIn.action_3(CCMoveTo.action(0.3f, CGPoint.ccp(tempSprite2.getPositionRef().x - moveLength, tempSprite2.getPositionRef().y)), 0.5f);
				tempSprite2.runAction(easeOut);
			}
		}
	}	
	
	private void _checkRollingNumberSequence(int line) {
		ArrayList nList = (ArrayList)_numList.get(line);
		CGSize originalSize = ((CCSprite)nList.get(0)).getContentSizeRef();
		
		// The outer bounds run from half a digit left of the window to two and a half digits right
		// of it. Sprites past them move by ten widths, the full strip length, which keeps the
		// digit order circular. With width 20 and left edge 94.5, outMin is 84.5 and outMax is
		// 144.5, so a digit at x 100 has 80 < 84.5 and jumps to 300.
		float minPosition = MIN_POSITION(line);
		float maxPosition = minPosition + originalSize.width;
		float outMinPosition = minPosition - originalSize.width/2;
		float outMaxPosition = maxPosition + originalSize.width + originalSize.width/2;
		
		// Wrap digits that scrolled out of range to the other end of the strip
		for ( int i = 0; i < nList.size(); i++ ) {
			CCSprite temp = (CCSprite)nList.get(i);
			
			if ( temp.getPositionRef().x - temp.getContentSizeRef().width < outMinPosition ) {
				temp.setPosition(CGPoint.ccp(temp.getPositionRef().x + temp.getContentSizeRef().width * 10, temp.getPositionRef().y));
			}
			
			if ( (temp.getPositionRef().x + temp.getContentSizeRef().width) > outMaxPosition ) {
				temp.setPosition(CGPoint.ccp(temp.getPositionRef().x - temp.getContentSizeRef().width * 10, temp.getPositionRef().y));
			}
		}
	}
	
	/**
	 * Cancels a running snap animation, including its pending _checkPassword call, so a new drag
	 * starts from the sprites' current positions.
	 */
	private void stopRollingNumber(int row) {
		ArrayList nList = (ArrayList)_numList.get(row);
		
		for ( int i = 0; i < nList.size(); i++ ) {
			CCSprite temp = (CCSprite)nList.get(i);
			
			temp.stopAllActions();
		}
	}
	
	public void _checkPassword() {
		// Nothing is checked while the inherited isActionPlay flag is set.
		if ( isActionPlay != true ) {
			boolean result = true;
			
			for ( int i = 0; i < _password.size(); i++ ) {
				if ( _password.get(i) != _inputNumber.get(i) ) {
					result = false;
				}
			}
			
			if ( result == true ) {
				completeDetailView();
			}
		} else {
			return ;
		}
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		boolean ret = false;

		CGPoint location = CGPoint.ccp(touch.getX() * 1.0f, touch.getY() * 1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		
		// Recorded even when no button is hit, so the first move delta is measured from the press.
		_touchPressedPoint = convertedLocation;
		
		if ( isActionPlay != true ) {
			for ( int i = 0; i < _rotateList.size(); i++ ) {
				CCSprite temp = (CCSprite)_rotateList.get(i);
				
				// If more than one button reports the touch, the last one in the list becomes the
				// selected strip.
				if ( temp.isPressed1(touch) ) {
					_isPressedRotateBtn = true;
					_selectedRow = i;
					
					stopRollingNumber(i);
					
					ret = true;
				}
			}
		} else {
			// While an action plays, the touch is claimed but no strip is selected.
			return true;
		}
		return ret;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) { return false;}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		CGPoint location = CGPoint.ccp(touch.getX()*1.0f, touch.getY()*1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		
		// Covers moves without a recorded press, such as after _Clear reset the point. The first
		// such move then has zero delta.
		if (_touchPressedPoint == null) {
			_touchPressedPoint = convertedLocation;
		}
		
		// Only horizontal movement drives the strips; y is dropped.
		_touchMovingPoint = CGPoint.ccp(convertedLocation.x - _touchPressedPoint.x, 0);
		
		if ( _isPressedRotateBtn == true ) {
			_moveNumber(_selectedRow, _touchMovingPoint);
		}
		
		_touchPressedPoint = convertedLocation;

		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		// Release snaps the dragged strip, and clearing the flag stops later moves from scrolling
		// it.
		if ( _isPressedRotateBtn == true ) {
			_findInsideRangeNumberPosition(_selectedRow);	
		}
		
		_isPressedRotateBtn = false;
		
		return false;
	}

	@Override
	public void dealloc() {
		_Clear();
	}
	
	@Override
	public void _Clear() {
		// Stops the frame callback and touch delivery first, so neither runs on the sprites
		// released below.
		unschedule("_checkNumberOpacityAndPosition");
		
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		removeAllChildren(true);

		super._Clear();

		if ( _womanBg != null ) {
			this.removeChild(_womanBg, true);
			_womanBg.removeAllChildren(true);
			_womanBg.cleanup();
			_womanBg = null;
		}
		
		for ( int i = 0; i < _numList.size(); i++ ) {
			for ( int j = 0; j < ((ArrayList)_numList.get(i)).size(); j++ ) {
				((CCSprite)((ArrayList)_numList.get(i)).get(j)).removeAllChildren(true);
				((CCSprite)(((ArrayList)_numList.get(i)).get(j))).cleanup();
			}
			
			((ArrayList)_numList.get(i)).clear();
		}
		
		_numList.clear();
		
		for ( int i = 0; i < _rotateList.size(); i++ ) {
			((CCSprite)_rotateList.get(i)).removeAllChildren(true);
			((CCSprite)_rotateList.get(i)).cleanup();
		}
		
		_rotateList.clear();
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
		
		// After these lists are emptied, every loop over the password iterates zero times.
		_password.clear();
		_inputNumber.clear();
	}
}
