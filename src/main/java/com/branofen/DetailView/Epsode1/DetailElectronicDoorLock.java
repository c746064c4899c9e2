/*
 * Runs a door-lock keypad puzzle. It loads a background and two six-cell button sheets from the
 * expansion file and cuts them into normal and pressed button sprites. Each button release adds
 * that digit, shows its digit sprite in a row, and after four digits compares them with the stored
 * code. A match runs the success actions after 0.5 s and shows the correct code, while a mismatch
 * blinks, fades and then clears the digits. The isActionPlay flag blocks presses and new checks
 * while an outcome plays, and loadDetailView must run before any touch because it fills _lockBg
 * and the button lists.
 */
package com.branofen.DetailView.Epsode1;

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

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailElectronicDoorLock extends DetailObjectLayer implements DetailView
{
	/**
	 * Six buttons, and a button's index is the digit it enters, so digits run 0 to 5.
	 */
	public final static int MAX_BTN = 6;
	/**
	 * Number of digits entered before a check, matching the four entries of _password.
	 */
	public final static int MAX_PASSWORD = 4;
	
	/**
	 * _password is the expected code; _inputNumber holds the entered digits in entry order.
	 */
	ArrayList<Integer> _password, _inputNumber;
	/**
	 * _btnList holds the normal buttons and _btnListP the pressed image at the same index;
	 * _inputList holds the shown digit sprites, parallel to _inputNumber.
	 */
	ArrayList<CCSprite> _btnList, _btnListP, _inputList;
	
	/**
	 * Count of digits entered so far; it matches the size of _inputList and bounds the loops in
	 * _clearNumber and _sortNumber.
	 */
	int _inputStep;
	CCSprite _lockBg;
	
	public DetailElectronicDoorLock()
	{
		setIsTouchEnabled(true);
		
		_password = new ArrayList<Integer>();
		_password.add(3);
		_password.add(5);
		_password.add(2);
		_password.add(0);
		
		_inputNumber = new ArrayList<Integer>();
		_btnList = new ArrayList<CCSprite>();
		_btnListP = new ArrayList<CCSprite>();
		_inputList = new ArrayList<CCSprite>();
	}

	@Override
	public void loadDetailView(Object target, String function, int viewIdx)
	{
		completeTarget = target;
		completeSelector = function;
		
		CCSprite batchNodeSprite;
		CCSpriteSheet btnSheet = null;
		CCSpriteSheet btnSheetP = null;

		//loading _lockBg
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det2_1.png");
			Bitmap detailBitmap = BitmapFactory.decodeStream(is);
			_lockBg = CCSprite.sprite(detailBitmap, "e1_s4_det2_1.png");
			is.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		addChild(_lockBg);
		super.addDetailObject(_lockBg);
		
		//loading btnSheet
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det2_2.png");
			Bitmap detailBitmap = BitmapFactory.decodeStream(is);
			batchNodeSprite = CCSprite.sprite(detailBitmap, "e1_s4_det2_2.png");
			btnSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			is.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		//loading btnSheetP
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det2_3.png");
			Bitmap detailBitmap = BitmapFactory.decodeStream(is);
			batchNodeSprite = CCSprite.sprite(detailBitmap, "e1_s4_det2_3.png");
			btnSheetP = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			is.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		// The sheet is split into six equal columns, one per button, so a 600-pixel-wide sheet
		// gives 100-pixel cells and button i is cut from x = 100*i.
		CGSize bSize = CGSize.make(btnSheet.getTexture().getContentSize().width/6, btnSheet.getTexture().getContentSize().height);
		for(int i=0; i<MAX_BTN; i++)
		{
			CCSprite spr = CCSprite.sprite(btnSheet.getTexture(),
					CGRect.make(bSize.width*i, 0, bSize.width, bSize.height));
			_lockBg.addChild(spr);
			super.addDetailObject(spr);
			_btnList.add(spr);
			// Buttons form a grid of three columns and two rows, with i%3 as the column and i/3 as
			// the row; for example, i=4 lands at column 1, row 1, one cell right of 13 and one
			// cell above 59.
			spr.setPosition(DeviceCoordinate.shared().convertPosition(_lockBg,
					CGPoint.ccp(13+(i%3)*DeviceCoordinate.MJIphoneSize(bSize).width,
					59+(i/3*DeviceCoordinate.MJIphoneSize(bSize).height)), spr, 0));
			// The pressed image uses the same cell of the pressed sheet and the same position,
			// stays hidden, and is handed to runSpriteHandleActions when its button is touched.
			CCSprite pSpr = CCSprite.sprite(btnSheetP.getTexture(),
					CGRect.make(bSize.width*i, 0, bSize.width, bSize.height));
			_lockBg.addChild(pSpr);
			_btnListP.add(pSpr);
			pSpr.setPosition(spr.getPositionRef());
			pSpr.setVisible(false);
		}
		
		// The sheets only supplied textures for sprites made directly from them, so the sheets are
		// emptied and cleaned up here.
		btnSheet.removeAllChildren(true);
		btnSheet.cleanup();
		btnSheetP.removeAllChildren(true);
		btnSheetP.cleanup();
		
		
		super.setDetailObjectPosition(viewIdx);
	}

	@Override
	public void runDetailView()
	{
		super.openAction();
	}

	@Override
	public void closeDetailView()
	{
		super.closeAction();
	}

	@Override
	public void retryDetailView()
	{
		_clearNumber();
	}

	@Override
	public void completeDetailView()
	{
		// Clears the entry and feeds each code digit through _inputNumber so the correct code is
		// displayed; when reached from _successAction, isActionPlay is still set, so the check
		// triggered by the fourth digit returns at once.
		super.runSuccessActions();
		_clearNumber();
		for(int i=0; i<_password.size(); i++)
			_inputNumber(_password.get(i));
	}

	@Override
	public void setDetailSprite(String spriteFile)
	{}
	
	private void _inputNumber(int number)
	{
		// number picks the column of the digit sheet, so it must be 0 to 5; the sheet is reloaded
		// from the expansion file on every call.
		_inputNumber.add(number);
		
		CCSprite spr;
		CCSpriteSheet numSheet = null;
		
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det2_4.png");
			Bitmap detailBitmap = BitmapFactory.decodeStream(is);
			CCSprite batchNodeSprite = CCSprite.sprite(detailBitmap, "e1_s4_det2_4.png");
			numSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
			is.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		// The digit sheet is also cut into six cells, so digit n is taken from x = n times the
		// cell width.
		CGSize bSize = CGSize.make(numSheet.getTexture().getContentSize().width/6, numSheet.getTexture().getContentSize().height);
		spr = CCSprite.sprite(numSheet.getTexture(),
				CGRect.make(bSize.width*number, 0, bSize.width, bSize.height));
		_inputList.add(spr);
		_lockBg.addChild(spr);
		// The digit starts invisible and fades up to full opacity over 0.3 s.
		spr.setOpacity(0);
		spr.runAction(CCFadeTo.action(.3f, 255));
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p08");
		
		_inputStep++;
		// The step is counted before the layout pass so that the new digit is included and placed.
		_sortNumber();
		
		if(_inputStep==MAX_PASSWORD)	
			_checkPassword();
		
		numSheet.removeAllChildren(true);
		numSheet.cleanup();
	}
	
	private void _clearNumber()
	{
		// Removes only the first _inputStep sprites, which are all the digit sprites because the
		// two counts stay equal.
		for(int i=0; i<_inputStep; i++)
		{
			CCSprite spr = _inputList.get(i);
			_lockBg.removeChild(spr, true);
		}
		_inputList.clear();
		_inputNumber.clear();
		_inputStep = 0;
	}
	
	public void _checkPassword()
	{
		// While an outcome is pending the check does nothing; in this class only
		// _completeFailedAction clears the flag.
		if(isActionPlay)	return;
		isActionPlay = true;
		
		boolean pwValidation = true;
		// All four positions are compared, and any mismatch fails the whole code.
		for(int i=0; i<_password.size(); i++)
			if(_password.get(i)!=_inputNumber.get(i))
				pwValidation = false;
		
		// Waits half a second and then calls the outcome method by name through CCCallFunc, so
		// _successAction and _failedAction must keep these public names.
		if(pwValidation)
			runAction(CCSequence.actions(CCDelayTime.action_3(.5f), 
					CCCallFunc.action(this, "_successAction")));
		else
			runAction(CCSequence.actions(CCDelayTime.action_3(.5f),
					CCCallFunc.action(this, "_failedAction")));
	}
	
	private void _sortNumber()
	{
		for(int i=0; i<_inputStep; i++)
		{
			CCSprite spr = _inputList.get(i);
			// Digits sit 17.5 units apart on one line; for example, the third digit (i=2) is
			// placed at x = 50, y = 26.5.
			spr.setPosition(DeviceCoordinate.shared().convertPosition(_lockBg, CGPoint.ccp(15+17.5f*i, 26.5f), spr, 0));
		}
	}
	
	public void _failedAction()
	{
		CCAction actions = null;
		
		for(int i=0; i<MAX_PASSWORD; i++)
		{
			// Each digit blinks three times, 0.2 s per blink, then fades out over 0.5 s; only the
			// last digit's sequence calls _completeFailedAction, so the reset runs once, about 1.1
			// s after it starts.
			if(i==MAX_PASSWORD-1)
				actions = CCSequence.actions(
						CCRepeat.action(
								CCSequence.actions(
										CCFadeOut.action_3(.1f),
										CCFadeIn.action_3(.1f)), 3),
						CCFadeOut.action_3(.5f),
						CCCallFunc.action(this, "_completeFailedAction"));
			else
				actions = CCSequence.actions(
						CCRepeat.action(
								CCSequence.actions(
										CCFadeOut.action_3(.1f),
										CCFadeIn.action_3(.1f)), 3),
						CCFadeOut.action_3(.5f));
				
			_inputList.get(i).runAction(actions);
		}
		SoundPlayer.sharedSound().playSoundWithFile("snd_p24");
	}
	
	@Override
	public void _completeFailedAction()
	{
		// Unlocks input and removes the faded digit sprites so that a new attempt starts empty.
		isActionPlay = false;
		_clearNumber();
	}
	
	public void _successAction()
	{
		completeDetailView();
	}
	
	@Override
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		boolean isProcessed = false;
		// While an outcome plays, the touch is claimed but no button reacts.
		if(isActionPlay)	return true;

		for(int i=0; i<MAX_BTN; i++)
		{
			CCSprite btn = _btnList.get(i);
			if(btn.isPressed1(event))
			{
				btn.runSpriteHandleActions(_btnListP.get(i));

				isProcessed = true;
			}
		}
		return isProcessed;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		for(int i=0; i<MAX_BTN; i++)
		{
			CCSprite btn = _btnList.get(i);
			if(btn.isReleased1(event))
			{
				// The released button's index becomes the entered digit.
				_inputNumber(i);
			}
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		return false;
	}
	
	@Override
	public void dealloc()
	{
		_Clear();
	}
	
	@Override
	public void _Clear()
	{
		// The delegate is removed first so that no touch reaches sprites being released.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		
		super._Clear();
		
		// The null check covers a background that failed to load and a second call after _lockBg
		// was cleared.
		if(_lockBg!=null)
		{
			removeChild(_lockBg, true);
			_lockBg.removeAllChildren(true);
			_lockBg.cleanup();
			_lockBg = null;
		}
		
		for(int i=0; i<_btnList.size(); i++)
		{
			_btnList.get(i).removeAllChildren(true);
			_btnList.get(i).cleanup();
		}
		_btnList.clear();
		
		for(int i=0; i<_btnListP.size(); i++)
		{
			_btnListP.get(i).removeAllChildren(true);
			_btnListP.get(i).cleanup();
		}
		_btnListP.clear();
		
		for(int i=0; i<_inputList.size(); i++)
		{
			_inputList.get(i).removeAllChildren(true);
			_inputList.get(i).cleanup();
		}
		_inputList.clear();
		
		_password.clear();
		_inputNumber.clear();
	}
}
