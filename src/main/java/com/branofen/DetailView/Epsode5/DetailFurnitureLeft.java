/*
 * Shows a close-up code lock made with cocos2d: a background with two button groups (two buttons,
 * then eight) and a row where entered digits appear. loadDetailView cuts each button's normal,
 * pressed and cover frames from images in the expansion file. Touch releases alternate between the
 * groups, and _activeFirstCodeBtn fades the covers so only one group is usable at a time. Each
 * release adds a digit through _inputFunitureCode, and the eighth digit calls _checkPassword,
 * which either runs the success path or blinks the digits and clears them. The inherited
 * isActionPlay flag blocks touches while that blink runs.
 */
package com.branofen.DetailView.Epsode5;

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

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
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

public class DetailFurnitureLeft extends DetailObjectLayer implements DetailView
{
	CCSprite _furBg;																	// 배경
	ArrayList<CCSprite> _firstCode;															// 1 ~ 2 
	/**
	 * Pressed frame for each first-group button, shown through runSpriteHandleActions while a
	 * touch is held.
	 */
	ArrayList<CCSprite> _firstCodeP;														
	/**
	 * Cover sprite for each first-group button; its opacity marks the group as unusable when it is
	 * 255.
	 */
	ArrayList<CCSprite> _firstCodeN;	
	ArrayList<CCSprite> _secondCode;
	ArrayList<CCSprite> _secondCodeP;
	ArrayList<CCSprite> _secondCodeN;
	
	/**
	 * Expected digit sequence in the 0..9 frame numbering used by _inputFunitureCode, where 0..1
	 * are first-group buttons and 2..9 are second-group buttons shifted by MAX_FIRST_CODE.
	 */
	ArrayList<Integer> _password;															// 비밀번호
	/**
	 * Number of digits entered so far; it is kept equal to the sizes of _inputNumber and
	 * _inputCodeList.
	 */
	int _inputStep;																			// 현재 코드 입력 단계
	ArrayList<Integer> _inputNumber;														// 입력한 코드
	ArrayList<CCSprite> _inputCodeList;														// 입력한 코드 스프라이트
	boolean _isActiveFirstCodeBtn;															// 첫번째 코드 버튼 활성화 or 두번째 코드 버튼 활성화
	
	static final public int MAX_FIRST_CODE = 2;												// 첫번째 버튼 개수
	static final public int MAX_SECOND_CODE = 8;											// 두번째 버튼 개수
	/**
	 * Number of frames in the entered-digit image: the two first-group values plus the eight
	 * second-group values.
	 */
	static final public int MAX_CODE = 10;													// 코드 개수
	
	public DetailFurnitureLeft() 
	{
		// Enabling touch makes the framework call registerWithTouchDispatcher.
		setIsTouchEnabled(true);		
		_firstCode = new ArrayList<CCSprite>(MAX_FIRST_CODE);
		_firstCodeP = new ArrayList<CCSprite>(MAX_FIRST_CODE);
		_firstCodeN = new ArrayList<CCSprite>(MAX_FIRST_CODE);
		_secondCode = new ArrayList<CCSprite>(MAX_SECOND_CODE);
		_secondCodeP = new ArrayList<CCSprite>(MAX_SECOND_CODE);
		_secondCodeN = new ArrayList<CCSprite>(MAX_SECOND_CODE);
				
		// Eight entries, so eight touches are needed, four in each group, because the groups
		// alternate.
		_password = new ArrayList<Integer>();
		_password.add(1);
		_password.add(8);
		_password.add(1);
		_password.add(4);
		
		_password.add(1);
		_password.add(8);
		_password.add(1);
		_password.add(4);
		
		_inputNumber = new ArrayList<Integer>(_password.size());
		_inputCodeList = new ArrayList<CCSprite>(_password.size());
		_isActiveFirstCodeBtn = true;
	}

	public void loadDetailView(Object target, String selector, int objNum)
	{
		// Stored for the base class, which uses them when the puzzle completes.
		super.completeTarget = target;
		super.completeSelector = selector;

		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s2_det4_1.png");
			CCSprite sBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e5_s2_det4_1.png");
			this._furBg = sBg;
			is.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		this.addChild(this._furBg);
		super.addDetailObject(this._furBg);
		
		// 첫번째 코드
		// (1 ~ 2)
		for(int i=0; i<MAX_FIRST_CODE; i++)
		{
			CCSpriteSheet codeSheet = null;
			// The two first-group buttons come from separate images, and each image holds its own
			// three frames.
			if(i == 0)
			{
				try
				{
					InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s2_det4_2.png");
					CCSprite sBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e5_s2_det4_2.png");
					codeSheet = CCSpriteSheet.spriteSheet(sBg.getTexture());
					is.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				try
				{
					InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s2_det4_3.png");
					CCSprite sBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e5_s2_det4_3.png");
					codeSheet = CCSpriteSheet.spriteSheet(sBg.getTexture());
					is.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			
			// Splits the image into three equal columns: the right one is the normal frame, the
			// middle one the pressed frame, and the left one the cover.
			CGSize cSize = CGSize.make(codeSheet.getTexture().getContentSize().width/3, codeSheet.getTexture().getContentSize().height);
			CCSprite code = CCSprite.sprite(codeSheet.getTexture(), CGRect.make(cSize.width*2, 0, cSize.width, cSize.height));
			this._furBg.addChild(code);
			_firstCode.add(code);
			super.addDetailObject(code);			
			
			// Buttons sit 75 units apart on one row, at x = 10 and x = 85.
			code.setPosition(DeviceCoordinate.shared().convertPosition(_furBg, CGPoint.ccp(10+i*75, 48.5f), code, 0));
			
			CCSprite codeP = CCSprite.sprite(codeSheet.getTexture(), CGRect.make(cSize.width, 0, cSize.width, cSize.height));
			this._furBg.addChild(codeP);
			_firstCodeP.add(codeP);
			codeP.setPosition(code.getPositionRef());
			codeP.setVisible(false);
			
			CCSprite codeN = CCSprite.sprite(codeSheet.getTexture(), CGRect.make(0, 0, cSize.width, cSize.height));
			this._furBg.addChild(codeN);
			_firstCodeN.add(codeN);
			codeN.setPosition(code.getPositionRef());
			// The first group starts uncovered, matching _isActiveFirstCodeBtn being true.
			codeN.setOpacity(0);
			
			// The sprites already hold the texture, so the temporary sheet is released.
			codeSheet.removeAllChildren(true);
			codeSheet.cleanup();
			
			codeSheet = null;
		}
		
		// 두번째 코드
		CCSpriteSheet codeSheet = null;
		CCSpriteSheet codeSheetP = null;
		CCSpriteSheet codeSheetN = null;
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s2_det4_6.png");
			CCSprite sBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e5_s2_det4_6.png");
			codeSheet = CCSpriteSheet.spriteSheet(sBg.getTexture());
			is.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s2_det4_5.png");
			CCSprite sBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e5_s2_det4_5.png");
			codeSheetP = CCSpriteSheet.spriteSheet(sBg.getTexture());
			is.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s2_det4_4.png");
			CCSprite sBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e5_s2_det4_4.png");
			codeSheetN = CCSpriteSheet.spriteSheet(sBg.getTexture());
			is.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		// The eight second-group buttons share one image split into eight columns; that width is
		// also used to slice the pressed and cover images.
		CGSize cSize = CGSize.make(codeSheet.getTexture().getContentSize().width/8, codeSheet.getTexture().getContentSize().height);
		for(int i=0; i<MAX_SECOND_CODE; i++)
		{		
			CCSprite code = CCSprite.sprite(codeSheet.getTexture(), CGRect.make(cSize.width*i, 0, cSize.width, cSize.height));
			this._furBg.addChild(code);
			_secondCode.add(code);
			super.addDetailObject(code);
			
			// Lays the buttons out in a 4-by-2 grid, with a 37.5 step across and an 18 step down;
			// for example, i = 5 gives column 1, row 1, at (47.5, 89).
			code.setPosition(DeviceCoordinate.shared().convertPosition(_furBg, CGPoint.ccp(10+(i%4)*75*0.5f, 71+(i/4)*36*0.5f), code, 0));
			
			
			CCSprite codeP = CCSprite.sprite(codeSheetP.getTexture(), CGRect.make(cSize.width*i, 0, cSize.width, cSize.height));
			this._furBg.addChild(codeP);
			_secondCodeP.add(codeP);
			codeP.setPosition(code.getPositionRef());
			codeP.setVisible(false);
			
			// Cover sprites are left fully opaque, so the second group starts locked.
			CCSprite codeN = CCSprite.sprite(codeSheetN.getTexture(), CGRect.make(cSize.width*i, 0, cSize.width, cSize.height));
			this._furBg.addChild(codeN);
			_secondCodeN.add(codeN);
			super.addDetailObject(codeN);
			codeN.setPosition(code.getPositionRef());
		}		
		
				
		// Called after every addDetailObject call, so that all the registered sprites are
		// positioned.
		super.setDetailObjectPosition(objNum);
		
		codeSheet.removeAllChildren(true);
		codeSheet.cleanup();
		codeSheet = null;
		
		codeSheetP.removeAllChildren(true);
		codeSheetP.cleanup();
		codeSheetP = null;
		
		codeSheetN.removeAllChildren(true);
		codeSheetN.cleanup();
		codeSheetN = null;
	}
	
	public void setDetailSprite(String spriteName){};
	
	public void runDetailView()
	{
		super.openAction();	
	}
	
	public void closeDetailView()
	{
		super.closeAction();
	}
	
	public void retryDetailView()
	{
		_clearFunitureCode();
	}
	
	
	/**
	 * Fills in the correct sequence for display; the flag is true for every call, so no offset is
	 * added and the stored values are drawn as they are.
	 */
	public void completeDetailView()
	{
		super.runSuccessActions();	
		
		// 자동으로 정답을 입력
		_clearFunitureCode();
		_isActiveFirstCodeBtn = true;
		// When reached from _checkPassword, isActionPlay is already true, so the _checkPassword
		// call made by the eighth digit returns without doing anything.
		for(int i=0; i<_password.size(); i++)
		{
			_inputFunitureCode(_password.get(i));
		}
	}
	
	// 비밀번호 버튼을 누르면 번호를 입력하는 기능 실행
	private void _inputFunitureCode(int num)
	{
		// Second-group indices 0..7 become values 2..9; for example, the second-group button i = 6
		// becomes value 8.
		if(_isActiveFirstCodeBtn)
		{}
		else	
			num = num+MAX_FIRST_CODE;
			
		_inputNumber.add(num);
		
		CCSpriteSheet inputNumSheet = null;
		try
		{
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s2_det4_7.png");
			CCSprite sBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e5_s2_det4_7.png");
			inputNumSheet = CCSpriteSheet.spriteSheet(sBg.getTexture());
			is.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		// Value num selects column num of the ten-column digit image.
		CGSize cSize = CGSize.make(inputNumSheet.getTexture().getContentSize().width/10, inputNumSheet.getTexture().getContentSize().height);
		CCSprite sprite = CCSprite.sprite(inputNumSheet.getTexture(), CGRect.make(num*cSize.width, 0, cSize.width, cSize.height));
		_inputCodeList.add(sprite);
		
		this._furBg.addChild(sprite);
		// Digits step 12.5 to the right, with an extra 12.5 gap after every pair; for example,
		// step 3 gives 14.5 + 37.5 + 12.5 = 64.5.
		sprite.setPosition(DeviceCoordinate.shared().convertPosition(_furBg, CGPoint.ccp(14.5f+_inputStep*25*0.5f + (_inputStep/2)*25*0.5f, 21), sprite, 0));
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p08");
		_inputStep++;
		// The check runs only when the eighth digit arrives; fewer digits never reach it.
		if(_inputStep == _password.size())
			_checkPassword();
		
		inputNumSheet.removeAllChildren(true);
		inputNumSheet.cleanup();
		inputNumSheet = null;
	}
	
	
	// 코드를 하나 지울 때마다 해당 엔트리 제거
	private void _delFunitureCode()
	{		
		// Does nothing when no digits have been entered.
		if(_inputStep > 0)
		{
			CCSprite code = _inputCodeList.get(_inputStep-1);
			this._furBg.removeChild(code, true);
			_inputCodeList.remove(code);
			// The int argument picks ArrayList.remove(int index), so this removes the last entry
			// and not an entry equal to that value.
			_inputNumber.remove(_inputStep-1);
			
			_inputStep--;
		}
	}
	
	// 모든 코드 지움
	private void _clearFunitureCode()
	{
		
		// The count is saved first, because each _delFunitureCode call lowers _inputStep.
		int inputCount = _inputStep; 
		// Clearing also returns input to the first group, since every sequence starts there.
		_activeFirstCodeBtn(true);
		
		for(int i=0; i<inputCount; i++)
		{
			_delFunitureCode();
		}
	}			
	
	// 패스워드 검사
	private void _checkPassword()
	{
		// Setting the flag here blocks touches until _completeFailedAction or the success path
		// runs, and it also stops a second check from running.
		if(!isActionPlay)
		{
			isActionPlay = true;
			// 입력한 갯수가 패스워드의 갯수와 다를 때
			boolean isSuccess = true;
			if(_inputNumber.size() != _password.size())
			{
				isSuccess = false;
			}
			
			// 입력한 값과 패스워드의 값이 서로 다를 때
			else
			{
				// Compares entry by entry; one mismatch anywhere makes the whole entry a failure.
				for(int i=0; i<_password.size(); i++)
					if(_password.get(i) != _inputNumber.get(i))
						isSuccess = false;	
			}
			
			if(isSuccess)
				completeDetailView();
			else
				_failedAction();
		}
	}
	
	// 비밀번호가 틀렸을 때 잠시 깜빡이고 번호 초기화
	private void _failedAction()
	{
		
		CCAction action;
		
		// Each digit fades out and in three times, 0.2 s per cycle, so 0.6 s in total.
		for(int i=0; i<_inputCodeList.size(); i++)
		{
			// Only the last digit's sequence ends in the callback, so the clear runs once after
			// all the digits have blinked together.
			if(i == _inputCodeList.size()-1)
			{
				CCFadeOut ccFadeout = CCFadeOut.action_3(0.1f);
				CCFadeIn ccFadein = CCFadeIn.action_3(0.1f);
				CCRepeat ccRepeat = CCRepeat.action(CCSequence.actions(ccFadeout, ccFadein), 3);
				CCCallFunc ccCall = CCCallFunc.action(this, "_completeFailedAction");
				action = CCSequence.actions(ccRepeat, ccCall);			
			}
			else
			{
				CCFadeOut ccFadeout = CCFadeOut.action_3(0.1f);
				CCFadeIn ccFadein = CCFadeIn.action_3(0.1f);
				action = CCRepeat.action(CCSequence.actions(ccFadeout, ccFadein), 3);
			}
						
			_inputCodeList.get(i).runAction(action);
		}
	}
	
	// 코드 틀렸을 때 모션 완료 후 처리. 코드 지움
	public void _completeFailedAction()
	{
		isActionPlay = false;
		_clearFunitureCode();
	}
	
	// 첫번째 버튼과 두번째 버튼을 교차해서 토글
	public void _activeFirstCodeBtn(boolean isActive)
	{
		
		// true uncovers the first group and covers the second; false does the opposite, each fade
		// taking 0.3 s.
		if(isActive)
		{
			for(int i=0; i<_firstCodeN.size(); i++)
			{
				CCFadeTo action = CCFadeTo.action(0.3f, 0);
				_firstCodeN.get(i).runAction(action);
				
			}
			
			for(int i=0; i<_secondCodeN.size(); i++)
			{
				CCFadeTo action = CCFadeTo.action(0.3f, 255);
				_secondCodeN.get(i).runAction(action);
			}
		}
		else
		{
			for(int i=0; i<_firstCodeN.size(); i++)
			{
				CCFadeTo action = CCFadeTo.action(0.3f, 255);
				_firstCodeN.get(i).runAction(action);
			}
			
			for(int i=0; i<_secondCodeN.size(); i++)
			{
				CCFadeTo action = CCFadeTo.action(0.3f, 0);
				_secondCodeN.get(i).runAction(action);
			}
		}
		
		// The flag changes at once, before the fades finish, so touches use the new group
		// immediately.
		_isActiveFirstCodeBtn = isActive;
	}		
	
	// setIsTouchEnabled() 해야 호출됨
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	public boolean ccTouchesBegan(MotionEvent event)
	{
		boolean isTouch = false;
		
		// Claims the touch without acting on it while the failure blink or the success actions
		// run.
		if(isActionPlay)
		{
			return true;
		}
				
		// Only the active group is hit-tested, so a covered button never shows its pressed frame.
		if(_isActiveFirstCodeBtn)
		{
			for(int i=0; i<_firstCode.size(); i++)
			{
				CCSprite code = _firstCode.get(i);
				
				if(code.isPressed1(event))
				{
					code.runSpriteHandleActions(_firstCodeP.get(i));
					
					isTouch = true;
				}
			}
		}
		else
		{
			for(int i=0; i<_secondCode.size(); i++)
			{
				CCSprite code = _secondCode.get(i);
				
				if(code.isPressed1(event))
				{
					code.runSpriteHandleActions(_secondCodeP.get(i));
					
					isTouch = true;
				}
			}
		}
		
		return isTouch;
	}
	
	public boolean ccTouchesEnded(MotionEvent event)
	{
		if(_isActiveFirstCodeBtn)
		{
			for(int i=0; i<_firstCode.size(); i++)
			{
				CCSprite code = _firstCode.get(i);
				
				if(code.isReleased1(event))
				{
					// The first-group index is entered as is, then input switches to the second
					// group.
					_inputFunitureCode(i);
					_activeFirstCodeBtn(false);
				}
			}
		}
		else
		{
			for(int i=0; i<_secondCode.size(); i++)
			{
				CCSprite code = _secondCode.get(i);
				
				if(code.isReleased1(event))
				{
					// The second-group index is offset inside _inputFunitureCode, then input
					// switches back to the first group.
					_inputFunitureCode(i);	
					_activeFirstCodeBtn(true);
				}
			}
		}
		// Returns false whether or not a button was released.
		return false;
	}
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		return false;
	}
	
	public void dealloc()
	{
		_Clear();
	}
	
	/**
	 * Removes the touch delegate first, so no touch reaches sprites that are being released.
	 */
	public void _Clear()
	{
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		
		super._Clear();
		if(_furBg != null)
		{
			this.removeChild(_furBg, true);
			_furBg.removeAllChildren(true);
			_furBg.cleanup();
			_furBg = null;
		}
				
		for(int i=0; i<_firstCode.size(); i++)
		{
			_firstCode.get(i).removeAllChildren(true);
			_firstCode.get(i).cleanup();
		}
		_firstCode.clear();
		
		for(int i=0; i<_firstCodeP.size(); i++)
		{
			_firstCodeP.get(i).removeAllChildren(true);
			_firstCodeP.get(i).cleanup();
		}
		_firstCodeP.clear();
		
		for(int i=0; i<_firstCodeN.size(); i++)
		{
			_firstCodeN.get(i).removeAllChildren(true);
			_firstCodeN.get(i).cleanup();
		}
		_firstCodeN.clear();
		
		for(int i=0; i<_secondCode.size(); i++)
		{
			_secondCode.get(i).removeAllChildren(true);
			_secondCode.get(i).cleanup();
		}
		_secondCode.clear();
		
		for(int i=0; i<_secondCodeP.size(); i++)
		{
			_secondCodeP.get(i).removeAllChildren(true);
			_secondCodeP.get(i).cleanup();
		}
		_secondCodeP.clear();
		
		for(int i=0; i<_secondCodeN.size(); i++)
		{
			_secondCodeN.get(i).removeAllChildren(true);
			_secondCodeN.get(i).cleanup();
		}
		_secondCodeN.clear();
		
		for(int i=0; i<_inputCodeList.size(); i++)
		{
			_inputCodeList.get(i).removeAllChildren(true);
			_inputCodeList.get(i).cleanup();
		}
		_inputCodeList.clear();
		// The sequence is emptied as well, so this instance cannot check codes again after
		// clearing.
		_password.clear();
		_inputNumber.clear();
		
	}


}
