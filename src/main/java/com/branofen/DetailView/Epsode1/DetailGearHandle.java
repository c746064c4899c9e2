/*
 * Builds and runs a gear-combination puzzle panel for gear type 61 or 75. It loads a background,
 * one gear per password entry, and for each gear a handle with a pressed overlay and a row of four
 * small dial sprites, all read from the expansion archive. Each gear starts turned to its password
 * angle. Dragging a pressed handle sideways slides its dials, and every 10 points of drag turns
 * that gear by 10 degrees. When a turn lands, the puzzle succeeds if every gear sits at exactly 0
 * degrees. Two scheduled callbacks fade and wrap the dials while the view runs, and _Clear tears
 * down schedules, the touch delegate and all sprite lists.
 */
package com.branofen.DetailView.Epsode1;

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
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class DetailGearHandle extends DetailObjectLayer implements DetailView {
	
	/**
	 * Sprite kinds passed to _getSpriteFileName and _getSpritePosition; only GEAR_HANDLE and
	 * GEAR_HANDLE_D have positions there, so the other kinds get a zero point.
	 */
	public static final int GEAR_BG = 0;
	public static final int GEAR_HANDLE = 1;
	public static final int GEAR_HANDLE_P = 2;
	public static final int GEAR_HANDLE_D = 3;
	public static final int GEAR_SUCCESS = 4;
	/**
	 * Dials per handle row; with HANDLE_GEAR_SPACE 9.5 a row spans 38 units, which is the distance
	 * _checkRollingNumberSequence shifts a dial when it wraps it.
	 */
	public static final int MAX_HANDLE_GEAR = 4;
	public static final float HANDLE_GEAR_SPACE = 9.5f;
	
	CCSprite _gearBg;
	CCSprite _gearSuccess;
	CGPoint	_touchPressedPoint;
	CGPoint _touchMovingPoint;
	int _gearType;
	/**
	 * Index of the handle pressed in ccTouchesBegan; the same index selects the gear, the overlay
	 * and the dial row.
	 */
	int _selectedGearType;
	/**
	 * Horizontal drag summed since the last gear step; it is reset to 0 once it passes 10 in
	 * either direction.
	 */
	float _moveLength; 
	boolean _isPressedGear;
	boolean _isMovingGear;
	/**
	 * Set once the puzzle is solved; ccTouchesMoved then stops turning gears.
	 */
	boolean _SuccesTouch;
	ArrayList<CCSprite> _gearList;		// gear 배열
	ArrayList<CCSprite> _handleList;	// gear handle 배열
	ArrayList<CCSprite> _handleListP;	// gear handle 배열
	/**
	 * One list of four dial sprites per handle, in the same order as _gearList and _handleList.
	 */
	ArrayList<ArrayList<CCSprite>> _handleGearList;
	/**
	 * Starting angle in degrees of each gear; its size sets how many gears, handles and dial rows
	 * loadDetailView builds.
	 */
	ArrayList<Integer> _password;
	
	public DetailGearHandle (int gearType) {
		setIsTouchEnabled(true);
		_SuccesTouch = false;
		_gearType = gearType;
		
		switch (_gearType) {
			case 61:
				_password = new ArrayList<Integer> ();
				// Every angle is a multiple of 10, so each gear can reach 0 in 10-degree steps;
				// for example, 60 needs six right steps: 60, 50, 40, 30, 20, 10, 0.
				_password.add(60);
				_password.add(250);
				_password.add(80);
				break;
				
			case 75:
				_password = new ArrayList<Integer> ();
				_password.add(80);
				_password.add(160);
				_password.add(290);
				_password.add(120);
				break;
				
			default:
				break;
		}
		
		_gearList = new ArrayList<CCSprite> ();
		_handleList = new ArrayList<CCSprite> ();
		_handleListP = new ArrayList<CCSprite> ();
		_handleGearList = new ArrayList<ArrayList<CCSprite>>();
	}
	
	@Override
	public void loadDetailView(Object target, String selector, int value) {
		completeTarget = target;
		completeSelector = selector;
		
		// gear bg
		try {
            // Each image is read by file name from the archive under a fixed folder prefix,
            // decoded to a Bitmap and wrapped in a sprite keyed by that name.
            InputStream   is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + _getSpriteFileName(GEAR_BG));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            _gearBg = CCSprite.sprite(bitmap, _getSpriteFileName(GEAR_BG));
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
		addChild(_gearBg);
		super.addDetailObject(_gearBg);
			
		// add gear
		ArrayList<String> fileName = new ArrayList<String>();
		float y = 0.f;
		// One slot per password entry, so the file names and positions below must supply exactly
		// that many entries for the gear type.
		CGPoint[] position = new CGPoint[_password.size()];
			
		switch (_gearType) {
			case 61:
				fileName.add("e1_s5_det1_4.png");
				fileName.add("e1_s5_det1_3.png");
				fileName.add("e1_s5_det1_2.png");
				
				// Gear centres are in background-local units; convertPosition maps them onto the
				// device for the child sprite.
				position[0] = CGPoint.ccp(8.5f, 5.5f);
				position[1] = CGPoint.ccp(28.f, 25.f);
				position[2] = CGPoint.ccp(39.5f, 36.5f);
				
				// Vertical distance between handle rows: row i sits i*y above row 0; for example,
				// row 2 of type 61 has handle y = 18.5 + 60 = 78.5.
				y = 30.f;
				break;
				
			case 75: 
				fileName.add("e3_s4_det1_5.png");
				fileName.add("e3_s4_det1_4.png");
				fileName.add("e3_s4_det1_3.png");
				fileName.add("e3_s4_det1_2.png");
				
				position[0] = CGPoint.ccp(10.25f, 9.f);
				position[1] = CGPoint.ccp(17.75f, 16.5f);
				position[2] = CGPoint.ccp(28.25f, 27.f);
				position[3] = CGPoint.ccp(38.f, 36.75f);
				
				y = 22.5f;
				break;
				
			default:
				break;
		}			
			
			
		for (int i = 0; i < _password.size(); i++) {
			// gear
			CCSprite gear = null;
			try {
	            InputStream   is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + fileName.get(i));
	            Bitmap bitmap = BitmapFactory.decodeStream(is);
	            gear = CCSprite.sprite(bitmap, fileName.get(i));
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
			// Gears, handles and dials are children of _gearBg, so they move with the background.
			_gearBg.addChild(gear);
			_gearList.add(gear);
			super.addDetailObject(gear);
				
			gear.setPosition(DeviceCoordinate.shared().convertPosition(_gearBg, position[i], gear, 0));
					
			// handle
			CCSprite handle = null;
			try {
	            InputStream   is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + _getSpriteFileName(GEAR_HANDLE));
	            Bitmap bitmap = BitmapFactory.decodeStream(is);
	            handle = CCSprite.sprite(bitmap, _getSpriteFileName(GEAR_HANDLE));
	            is.close();
	        }
	        catch (IOException e) {
	            e.printStackTrace();
	        }
			_gearBg.addChild(handle);
			_handleList.add(handle);
			super.addDetailObject(handle);
			CGPoint p = _getSpritePosition(GEAR_HANDLE);
			handle.setPosition(DeviceCoordinate.shared().convertPosition(_gearBg, CGPoint.ccp(p.x, p.y + y * i), handle, 0));
			
			// handle P	
			CCSprite handleP = null;
			try {
	            InputStream   is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + _getSpriteFileName(GEAR_HANDLE_P));
	            Bitmap bitmap = BitmapFactory.decodeStream(is);
	            handleP = CCSprite.sprite(bitmap, _getSpriteFileName(GEAR_HANDLE_P));
	            is.close();
	        }
	        catch (IOException e) {
	            e.printStackTrace();
	        }
			_gearBg.addChild(handleP);
			_handleListP.add(handleP);
			// The pressed overlay shares the handle's position and starts hidden; ccTouchesBegan
			// passes it to the handle's runSpriteHandleActions.
			handleP.setPosition(handle.getPositionRef());
			handleP.setVisible(false);
			
			// handle gear
			ArrayList<CCSprite> handleGear = new ArrayList<CCSprite> ();
			for (int j = 0; j < MAX_HANDLE_GEAR; j++) {
				CCSprite handleD = null;
				try {
		            InputStream   is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + _getSpriteFileName(GEAR_HANDLE_D));
		            Bitmap bitmap = BitmapFactory.decodeStream(is);
		            handleD = CCSprite.sprite(bitmap, _getSpriteFileName(GEAR_HANDLE_D));
		            is.close();
		        }
		        catch (IOException e) {
		            e.printStackTrace();
		        }
				_gearBg.addChild(handleD);
				handleGear.add(handleD);
				super.addDetailObject(handleD);
				
				CGPoint pp = _getSpritePosition(GEAR_HANDLE_D);
				// Dial j is offset by 9.5*j; for type 61 the four x values are 122, 131.5, 141 and
				// 150.5, all on the handle's row height.
				handleD.setPosition(DeviceCoordinate.shared().convertPosition(_gearBg, CGPoint.ccp(pp.x + (HANDLE_GEAR_SPACE * j), pp.y + y * i), handleD, 0));
			}
			_handleGearList.add(handleGear);
		}
		
		// Success gear
		try {
            InputStream   is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + _getSpriteFileName(GEAR_SUCCESS));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            _gearSuccess = CCSprite.sprite(bitmap, _getSpriteFileName(GEAR_SUCCESS));
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
		_gearBg.addChild(_gearSuccess);
		_gearSuccess.setPosition(DeviceCoordinate.shared().convertPosition(_gearBg, CGPoint.ccp(16.5f, 14.f), _gearSuccess, 0));
		// The success sprite starts fully transparent.
		_gearSuccess.setOpacity(0);
		
		
		for (int i = 0; i < _gearList.size(); i++) {
			CCSprite gear = _gearList.get(i);
			// Turning the gears to the password angles scrambles them; the player must bring each
			// one back to 0.
			gear.setRotation(_password.get(i).floatValue());
		}
		super.setDetailObjectPosition(value);
	}
	
	/**
	 * Returns null for an unknown kind or gear type.
	 */
	private String _getSpriteFileName(int knd) {	
		String fileName = null;
		switch (_gearType) {
			case 61:
				if(knd == GEAR_BG) 				fileName = "e1_s5_det1_1.png";
				else if(knd == GEAR_HANDLE) 	fileName = "e1_s5_det1_6.png";
				else if(knd == GEAR_HANDLE_P) 	fileName = "e1_s5_det1_7.png";
				else if(knd == GEAR_HANDLE_D) 	fileName = "e1_s5_det1_8.png";
				else if(knd == GEAR_SUCCESS) 	fileName = "e1_s5_det1_5.png";
				else							fileName = null;
				
				break;
				
			case 75:
				if(knd == GEAR_BG) 				fileName = "e3_s4_det1_1.png";
				else if(knd == GEAR_HANDLE) 	fileName = "e3_s4_det1_7.png";
				else if(knd == GEAR_HANDLE_P) 	fileName = "e3_s4_det1_8.png";
				else if(knd == GEAR_HANDLE_D) 	fileName = "e3_s4_det1_9.png";
				else if(knd == GEAR_SUCCESS) 	fileName = "e3_s4_det1_6.png";
				else							fileName = null;
				break;
				
			default:
				break;
		}
		
		return fileName;
	}
	
	private CGPoint _getSpritePosition(int knd) {	
		CGPoint point = CGPoint.zero();
		
		switch (_gearType) {
		case 61:
			if(knd == GEAR_HANDLE) 			point = CGPoint.ccp(123.f, 18.5f);
			else if(knd == GEAR_HANDLE_D) 	point = CGPoint.ccp(122.f, 21.f);
			break;
			
		case 75:
			if(knd == GEAR_HANDLE) 			point = CGPoint.ccp(124.5f, 16.25f);
			else if(knd == GEAR_HANDLE_D) 	point = CGPoint.ccp(123.5f, 18.75f);
			break;
		default:
			break;
		}
		
		return point;
	}
	
	@Override
	public void setDetailSprite(String fileName) {
	}
	
	@Override
	public void runDetailView() {
		super.openAction();
		// cocos2d looks these up by name as public methods taking a float, so renaming them breaks
		// scheduling. Both run on every frame tick.
		schedule("_checkRollingNumberSequence");
		schedule("_checkHandleGearOpacityAndPosition");
	}
	
	@Override
	public void closeDetailView() {
		super.closeAction();
	}
	
	@Override
	public void retryDetailView() {
		// A retry animates every gear back to its password angle.
		_initRotateGear();
	}
	
	@Override
	public void completeDetailView() {
		super.runSuccessActions();
		
		for (int i = 0; i < _gearList.size(); i++) {
			CCSprite gear = _gearList.get(i);
			
			// Each gear eases to 0 degrees over 0.5 s as part of the success display.
			CCEaseIn r1 = CCEaseIn.action_3(CCRotateTo.action(0.5f, 0.f), 0.25f);
			gear.runAction(r1);
		}
	}
	
	private void _initRotateGear() {
		// isActionPlay makes ccTouchesBegan ignore handles until the rotation finishes.
		isActionPlay = true;
		for (int i = 0; i < _gearList.size(); i++) {
			CCSprite gear = _gearList.get(i);
			
			CCEaseIn r1 = CCEaseIn.action_3(CCRotateTo.action(0.5f, _password.get(i).floatValue()), 0.25f);
			// Each gear's sequence calls back; all last 0.5 s, so they end together and clear the
			// flag.
			CCCallFunc r3 = CCCallFunc.action(this, "_completeInitRotateGear");
			CCSequence seq = CCSequence.actions(r1, r3);
			gear.runAction(seq);
		}
	}
	
	public void _completeInitRotateGear() {
		isActionPlay = false;
	}
	
	private void _moveGearHandle(int gearNumber, boolean isLeft) {
		// Only one gear step runs at a time; a step requested mid-animation is dropped, while
		// _rotationHandleGear still resets its drag sum.
		if (!_isMovingGear) {
			_isMovingGear = true;
			
			CCSprite gear = _gearList.get(gearNumber);
			
			float moveAngle = 10.f;
			
			CCEaseOut r1 = null;
			CCRotateTo r2 = null;
			
			
			if (isLeft) {
				// A left step adds 10 degrees, and a gear at exactly 360 is reset to 0 first. A
				// right step mirrors this: from 0 the gear is set to 360, eases to 349, then
				// settles at 350.
				if (gear.getRotation() == 360.f){
					gear.setRotation(0.f);
				}
				
				// The gear overshoots by 1 degree over 0.1 s, then settles back to the exact
				// 10-degree target, so rotations stay multiples of 10.
				r1 = CCEaseOut.action_3(CCRotateTo.action(0.1f, gear.getRotation() + moveAngle + 1.f), 0.25f);
				r2 = CCRotateTo.action(0.1f, gear.getRotation() + moveAngle);
			} else {
				if (gear.getRotation() == 0) {
					gear.setRotation(360.f);
				}
				
				r1 = CCEaseOut.action_3(CCRotateTo.action(0.1f, gear.getRotation() - moveAngle - 1.f), 0.25f);
				r2 = CCRotateTo.action(0.1f, gear.getRotation() - moveAngle);
			}	
			
			CCCallFunc r3 = CCCallFunc.action(this, "_completeMoveGearHandle");
			CCSequence seq = CCSequence.actions(r1, r2, r3);
			gear.runAction(seq);
			
			if(_gearType == 75){
				SoundPlayer.sharedSound().playSoundWithFile("snd_p17");
			}else{
				SoundPlayer.sharedSound().playSoundWithFile("snd_p18");
			}
			
		}
	}
	
	public void _completeMoveGearHandle() {
		_isMovingGear = false;
		// The check runs after the step lands, so every rotation read is final.
		_checkPassword();
	}
	
	private void _checkPassword() {
		boolean success = true;
		
		for (int i = 0; i < _gearList.size(); i++) {
			CCSprite gear = _gearList.get(i);
			
			// Only an exact 0 counts; for example, gears at 0, 0 and 10 fail.
			if (gear.getRotation() != 0) {
				success = false;
			}
		}
		
		if (success) {
			_SuccesTouch = true;
			completeDetailView();
		}
	}
	
	private void _rotationHandleGear(int number, CGPoint pt) {
		ArrayList<CCSprite> gearList = _handleGearList.get(number);
		
		for(int i=0; i<gearList.size(); i++){
			CCSprite hGear = gearList.get(i);
			// Dials slide by the raw drag delta on every move, whether or not a gear step fires.
			hGear.setPosition(CGPoint.ccp(hGear.getPositionRef().x + pt.x, hGear.getPositionRef().y));
		}
		
		// For example, drags of 4, 4 and 4 sum to 12, which is over 10, so one left step (+10
		// degrees) runs and the reset drops the extra 2.
		_moveLength += pt.x;
		if(Math.abs(_moveLength) > 10.f){
			if(_moveLength > 0.f){
				_moveGearHandle(number, true);
			}else{
				_moveGearHandle(number, false);
			}
			_moveLength = 0.f;
		}	
	}
	
	public void _checkHandleGearOpacityAndPosition(float dt) {
		for (int i=0; i<_handleGearList.size(); i++) {
			_checkViewPosition(i);
		}
	}
	
	public void _checkRollingNumberSequence(float dt){
		for (int i=0; i<_handleGearList.size(); i++){
			_checkRollingNumberSequence(i);
		}
	}
	
	private void _checkViewPosition(int number){
		ArrayList<CCSprite>	hGearList = _handleGearList.get(number);
		// Handle 0's width stands for every row; all handles load the same image file.
		CCSprite	handle = _handleList.get(0);
		CGPoint		hanPos = _getSpritePosition(GEAR_HANDLE);
		
		for(int j=0; j<hGearList.size(); j++){
			CCSprite hGear = hGearList.get(j);
			int opacity = 0;
			// Outside the span from handle x+5 to the handle's right edge, a dial loses 35 opacity
			// per unit. For example, 3 units out gives 105, so it shows at 150; past about 7.3
			// units it is invisible.
			float minPosition = DeviceCoordinate.MJConvertPoint(hanPos.x) + DeviceCoordinate.MJConvertPoint(5.f);
			float maxPosition = DeviceCoordinate.MJConvertPoint(hanPos.x) + handle.getContentSizeRef().width;
			
			if(hGear.getPositionRef().x < minPosition) {
				opacity = (int) ((minPosition - hGear.getPositionRef().x) * 35); 
			}	else	if (hGear.getPositionRef().x > maxPosition) {
				opacity = (int) ((hGear.getPositionRef().x - maxPosition) * 35);
			}
			
			if(opacity > 255) opacity = 255;
			else	if(opacity < 0) opacity = 0;
				
			hGear.setOpacity(255 - opacity);
		}
	}
	
	// wrap handle gears that leave the handle area around to the other side
	private void _checkRollingNumberSequence(int number) {
		ArrayList<CCSprite>	hGearList = _handleGearList.get(number);
		CCSprite sprite = hGearList.get(0);
	  CGSize	contentSize = sprite.getContentSizeRef();
		CCSprite	handle = _handleList.get(0);
		CGPoint		hanPos = _getSpritePosition(GEAR_HANDLE);
		float minPosition = DeviceCoordinate.MJConvertPoint(hanPos.x) +  DeviceCoordinate.MJConvertPoint(5.f);
		float maxPosition = DeviceCoordinate.MJConvertPoint(hanPos.x) + handle.getContentSizeRef().width;
		// The bounds are widened by half a dial width on the left and one and a half on the right
		// before the wrap test.
		minPosition -= (contentSize.width / 2.f);
		maxPosition += (contentSize.width + (contentSize.width / 2.f));
		
		for(int j=0; j<hGearList.size(); j++){
			CCSprite	hGear = hGearList.get(j);
			if (hGear.getPositionRef().x - hGear.getContentSizeRef().width < minPosition){
				// Shifting by four spacings moves a dial to the far end of its row, so the four
				// dials cycle as an endless strip.
				hGear.setPosition(CGPoint.ccp(hGear.getPositionRef().x + (DeviceCoordinate.MJConvertPoint(HANDLE_GEAR_SPACE) * 4), hGear.getPositionRef().y));
			}
			
			if (hGear.getPositionRef().x + hGear.getContentSizeRef().width > maxPosition) {
				hGear.setPosition(CGPoint.ccp(hGear.getPositionRef().x - (DeviceCoordinate.MJConvertPoint(HANDLE_GEAR_SPACE) * 4), hGear.getPositionRef().y));
			}
		}
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean			result = false;
		// convertToGL flips Android's top-left touch origin into cocos2d's bottom-left GL
		// coordinates.
		CGPoint         tp = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// Stored even when no handle is hit, so the deltas in ccTouchesMoved start from this
		// touch.
		_touchPressedPoint = tp;
		
		if(!isActionPlay){
			CCSprite        ob;
			for(int ii = 0; ii < _handleList.size(); ii++)
			{
				ob = _handleList.get(ii);
				if(ob.isPressed1(event)){					
					ob.runSpriteHandleActions(_handleListP.get(ii));
					_isPressedGear = true;
					_selectedGearType = ii;
					result = true;
					break;
				}
			}
		}else{
			// While gears animate, the touch is claimed without selecting a handle.
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCSprite        ob;
		for(int ii = 0; ii < _handleList.size(); ii++)
		{
			ob = _handleList.get(ii);
			if(ob.isReleased1(event))
			{
				
				break;
			}
		}
		
		// Lifting the touch anywhere ends the drag.
		_isPressedGear = false;
		
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint         tp = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Only the horizontal part is kept, and it is measured from the previous event because
		// _touchPressedPoint is updated below.
		_touchMovingPoint = CGPoint.ccp(tp.x - _touchPressedPoint.x, 0.0f);
	
		
		if (_isPressedGear && !_SuccesTouch) {
			_rotationHandleGear(_selectedGearType, _touchMovingPoint);
		}
		
		_touchPressedPoint = tp;
		
		return false;
	}
	
	@Override
	public void dealloc() {
		_Clear();
	}

	@Override
	public void _Clear() {
		// Schedules are removed first so the per-frame callbacks stop before the lists they read
		// are cleared.
		unschedule("_checkHandleGearOpacityAndPosition");
		unschedule("_checkRollingNumberSequence");
		removeAllChildren(true);
		super._Clear();
		// The layer is removed as a touch delegate so no further touch events reach it.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		if(_gearBg != null)
		{
			removeChild(_gearBg, true);
			_gearBg.removeAllChildren(true);
			_gearBg.cleanup();
			_gearBg = null;
		}
		
		for(int i=0; i<_gearList.size(); i++)
		{
			_gearList.get(i).removeAllChildren(true);
			_gearList.get(i).cleanup();
		}
		_gearList.clear();
		
		for(int i=0; i<_handleList.size(); i++)
		{
			_handleList.get(i).removeAllChildren(true);
			_handleList.get(i).cleanup();
		}
		_handleList.clear();
		
		for(int i=0; i<_handleListP.size(); i++)
		{
			_handleListP.get(i).removeAllChildren(true);
			_handleListP.get(i).cleanup();
		}
		_handleListP.clear();
		
		for (int i = 0; i < _handleGearList.size(); i++) {
			for (int j = 0; j < _handleGearList.get(i).size(); j++) {
				_handleGearList.get(i).get(j).removeAllChildren(true);
				_handleGearList.get(i).get(j).cleanup();
			}
			_handleGearList.get(i).clear();
		}
		_handleGearList.clear();
		
		if(_gearSuccess != null)
		{
			_gearSuccess.removeAllChildren(true);
			_gearSuccess.cleanup();
			_gearSuccess = null;
		}
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
		
		_password.clear();
	}
}
