/*
 * Runs a combination-safe close-up: a keypad of ten digit keys plus a delete key, a row of entered
 * digits, and a handle the player drags to try the code. loadDetailView must run first; it builds
 * the background, both keypad sprite sets and the handle from expansion-file images chosen by
 * _safeType. Touch began and ended route key presses into _inputSafeNumber and _delSafeNumber,
 * which keep _inputNumber, _inputNumberList and _inputStep in step. Dragging the handle rotates it
 * until it passes -30 degrees, which triggers _checkPassword. The inherited isActionPlay flag
 * locks touches while a result animation runs, and the failure path releases it in
 * _completeFailedAction.
 */
package com.branofen.DetailView.Epsode2;

import android.graphics.BitmapFactory;
import android.util.Log;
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
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

//-----------------------------------------------------------------------

public class DetailScreenSafe extends DetailObjectLayer implements DetailView  {
	/**
	 * Digit frames 0 to 9: number sheets (image indices 2 and 5) are cut into this many
	 * equal-width slices, and a digit's slice starts at its value times the slice width.
	 */
	public static final int MAX_NUM = 10;
	/**
	 * Keypad sheets hold the ten digits plus the delete key, which sits at index MAX_BTN-1 (10) in
	 * _btnList and _btnListP.
	 */
	public static final int MAX_BTN = 11;
	
	int	_safeType;			// 금고의 형태를 받는다.
	
	/**
	 * Holds Integer elements; completeDetailView casts each one, and _checkPassword compares them
	 * in order against _inputNumber.
	 */
	ArrayList	_password;			// int	: 금고 비밀번호를 저장한다.
	ArrayList<Integer> _inputNumber;		// int	: 입력된 숫자를 받는다.
	
	ArrayList<CCSprite>	_btnList;			// 금고 버튼들(ccsprite)
	ArrayList<CCSprite>	_btnListP;		// 금고 버튼들(눌렸을때)
	ArrayList<CCSprite>	_inputNumberList;	// 입력된 버튼 표시
	
	ArrayList<CCSprite>	_failedNumber;	// 실패했을 때 애니메이션을 도는 번호들	
	
	boolean _isPressedHandle;			// 금고 핸들을 잡고 있는 상황
	/**
	 * Set true once a password check resolves and reset to false at each touch-down; while true,
	 * _initHandlePosition does nothing.
	 */
	boolean _isRunResultAction;			// 핸들의 이동 애니메이션을 멈추게 하기 위해 쓰인다.
	/**
	 * Set only on a correct password; once true, ccTouchesMoved stops rotating the handle, and
	 * nothing in this class clears it.
	 */
	boolean _SuccesTouch;				// 터치 성공
	
	CCSprite _safeBg;					// 금고(배경)
	CCSprite _safeHandle;				// 금고 핸들
	
	/**
	 * Updated on every move, so each drag step is measured from the previous move point, not from
	 * where the touch began.
	 */
	CGPoint _touchPressedPoint;			// 이전 눌려있는 점의 좌표
	CGPoint _touchMovingPoint;			// 이전 점과 현재 점 사이의 y 이동량
	
	/**
	 * Kept equal to the sizes of _inputNumber and _inputNumberList; _delSafeNumber uses it to find
	 * the last entry, and _inputSafeNumber stops at the password length.
	 */
	int	_inputStep;					// 현재 입력된 숫자의 개수를 받는다. 
	
	
	//*************************************************
	//
	//	Init
	//
	//*************************************************
	
	public DetailScreenSafe(ArrayList password, int safeType)
	{
		//toggle touch for button
		this.setIsTouchEnabled(true);
		
		_SuccesTouch = false;
		
		// Copies the caller's list, so the clear in _Clear empties only this copy.
		_password = new ArrayList(password);
		// Capacities here are only hints; every list starts empty and is filled by loadDetailView
		// or by input.
		_inputNumber = new ArrayList(_password.size());
		
		_safeType = safeType;
		
		_btnList = new ArrayList(MAX_BTN);
		_btnListP = new ArrayList(MAX_BTN);
		_inputNumberList = new ArrayList(_password.size());
		_failedNumber = new ArrayList(_password.size());			
	}
	
	
	
	//********************************************
	//
	//	Override method (DetailView)
	//
	//********************************************
	
	@Override
	public void loadDetailView(Object target, String selector, int objNum){
		
		
	  CCSpriteSheet sheet = null; 
	  
		// Kept in inherited fields for DetailObjectLayer; nothing in this class reads them.
		completeTarget = target;
		completeSelector = selector;
		
		// init backgroundSprite
		// 1st file.
		ArrayList<String> nameList = _getSafeSpriteName(_safeType);
		
		InputStream resourceLocation;
		try {
			// Each image is read from the expansion file, decoded to a bitmap and wrapped in a
			// sprite named after the file, and then the stream is closed.
			resourceLocation = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+nameList.get(0));
			_safeBg = CCSprite.sprite(BitmapFactory.decodeStream(resourceLocation), nameList.get(0));	
		    resourceLocation.close();		    
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		this.addChild(_safeBg);
		super.addDetailObject(_safeBg);
		
		// init touch btn
		
		// 4th file.
		try {
			resourceLocation = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+nameList.get(3));
			CCSprite tempSprite = CCSprite.sprite(BitmapFactory.decodeStream(resourceLocation), nameList.get(3));	
			sheet = CCSpriteSheet.spriteSheet(tempSprite.getTexture() );
		    resourceLocation.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CCSpriteSheet sheet2 = null;
		
		// 5th file
		try {
			resourceLocation = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+nameList.get(4));
			CCSprite tempSprite2 = CCSprite.sprite(BitmapFactory.decodeStream(resourceLocation), nameList.get(4));
			sheet2 = CCSpriteSheet.spriteSheet( tempSprite2.getTexture());
			resourceLocation.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each key frame is one eleventh of the sheet's width and its full height; frame i starts
		// at x = i*width, so the sheet must hold keys in index order with delete last.
		CGSize btnSize = CGSize.make(sheet.getTexture().getContentSize().width/MAX_BTN, sheet.getTexture().getContentSize().height);
		
		for(int i=0; i<MAX_BTN; i++)
		{	
			CCSprite temp = CCSprite.sprite(sheet.getTexture(), CGRect.make(btnSize.width*(i), 0, btnSize.width, btnSize.height));
			_btnList.add(temp);
			_safeBg.addChild(temp);
			super.addDetailObject(temp);
			
			// 0번 버튼과 지우기 버튼은 따로 배치하고, 나머지 숫자는 3열 격자로 배치한다.
			if(i==0)
			{
				// Coordinates are in the background's layout space handed to
				// DeviceCoordinate.convertPosition; 92.5 and 18.5 are the base offsets shared by
				// every key.
				temp.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp(btnSize.width/2+92.5f, btnSize.height*3/2+18.5f), temp,0));
			}
			else if(i==MAX_BTN-1)
			{
				temp.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp(btnSize.width+92.5f, btnSize.height*3/2+18.5f), temp,0));
			}
			else
			{
				// Keys 1-9 fill three columns at half-frame spacing: i = 5 gives (i-1)%3 = 1 and
				// (i-1)/3 = 1, so x = 92.5 + w/2 and y = 18.5 + h/2.
				temp.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp(92.5f+((i-1)%3)*(btnSize.width/2), 18.5f+((i-1)/3) * (btnSize.height/2)), temp,0));
			}
			
			// The pressed twin is cut from the same slice of the pressed sheet, starts hidden and
			// shares its key's position, and it is handed to runSpriteHandleActions when that key
			// is touched.
			CCSprite tempP = CCSprite.sprite(sheet2.getTexture(), CGRect.make(btnSize.width*(i), 0, btnSize.width, btnSize.height));
			_btnListP.add(tempP);
			_safeBg.addChild(tempP);
			tempP.setVisible(false);
			tempP.setPosition(temp.getPositionRef());
		}
		
		// init handle Sprite
		// 2nd file.
		try {
			resourceLocation = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+nameList.get(1));
			_safeHandle = CCSprite.sprite(BitmapFactory.decodeStream(resourceLocation), nameList.get(1));			
			resourceLocation.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		_safeBg.addChild(_safeHandle);
		super.addDetailObject(_safeHandle);
		
		CGPoint realPT = CGPoint.ccp(0.85f,0.5f);
		// Anchor 0.85, 0.5 puts the pivot 85% across the handle at mid-height, so every rotation
		// swings it around that point.
		_safeHandle.setAnchorPoint(CGPoint.ccp(realPT.x, realPT.y));
		_safeHandle.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp(_safeHandle.iphoneSize().width*realPT.x/2, 42.5f-_safeHandle.iphoneSize().height*realPT.y/2), _safeHandle,0));
		
		super.setDetailObjectPosition(objNum);		
		
		// release alloc
		sheet.removeAllChildren(true);
		// The sheets served only to get textures; the sprites made from those textures stay in
		// use.
		sheet.cleanup();		
		sheet2.removeAllChildren(true);
		sheet2.cleanup();		
	}
	
	// 원하는 스프라이트 시트 뽑는 함수
	// 빼낸 결과 0 : 금고 배경, 1 : 금고 핸들, 2: 금고 번호(큰거), 3 : 작은 금고 번호들이랑 같이 있는 버튼 전체, 4 : 입력하면 버튼 다른색으로 표시, 5 : 번호 정답틀렸을때 빨간색 + 금고 번호
	
	
	private ArrayList<String> _getSafeSpriteName(int safeType)
	{
		ArrayList<String> resultArr = null;
		
		// Each case maps a safe type to six image names in the fixed index order listed above; any
		// other type leaves resultArr null.
		switch (safeType) {
			case 65:
				resultArr = new ArrayList<String>(6);
				resultArr.add("e3_s3_det1_1.png");
				resultArr.add("e3_s3_det1_2.png");
				resultArr.add("e3_s3_det1_3.png");
				resultArr.add("e3_s3_det1_4.png");
				resultArr.add("e3_s3_det1_5.png");
				resultArr.add("e3_s3_det1_6.png");
				break;
			
			case 93:
				resultArr = new ArrayList<String>(6);
				resultArr.add("e0_s1_det2_1.png");
				resultArr.add("e0_s1_det2_2.png");
				resultArr.add("e0_s1_det2_3.png");
				resultArr.add("e0_s1_det2_4.png");
				resultArr.add("e0_s1_det2_5.png");
				resultArr.add("e0_s1_det2_6.png");
				break;
				
			case 95:
				resultArr = new ArrayList<String>(6);
				resultArr.add("e6_s1_det1_1.png");
				resultArr.add("e6_s1_det1_2.png");
				resultArr.add("e6_s1_det1_3.png");
				resultArr.add("e6_s1_det1_4.png");
				resultArr.add("e6_s1_det1_5.png");
				resultArr.add("e6_s1_det1_6.png");
				break;
			
			case 4:
				resultArr = new ArrayList<String>(6);
				resultArr.add("e2_s2_det1_1.png");
				resultArr.add("e2_s2_det1_2.png");
				resultArr.add("e2_s2_det1_3.png");
				resultArr.add("e2_s2_det1_4.png");
				resultArr.add("e2_s2_det1_5.png");
				resultArr.add("e2_s2_det1_6.png");
				break;
			case 40:
				resultArr = new ArrayList<String>(6);
				resultArr.add("e5_s1_det7_1.png");
				resultArr.add("e5_s1_det7_2.png");
				resultArr.add("e5_s1_det7_3.png");
				resultArr.add("e5_s1_det7_4.png");
				resultArr.add("e5_s1_det7_5.png");
				resultArr.add("e5_s1_det7_6.png");
				break;
		}
		
		return resultArr;
	}
	
	
	@Override
	public void runDetailView()
	{
		super.openAction();
	}
	
	// 내부에서 지움. 따로 지울 거 있으면 적어주세요
	@Override
	public void closeDetailView()
	{
		Log.i("tag", "DeatilScreenSafe end");
		super.closeAction();		
	}
	
	@Override
	public void retryDetailView()
	{	
		// Retrying only erases the entered digits; the handle angle and the locks are left as they
		// are.
		_clearSafeNumber();
	}
	
	// 열 조건이 성립되었을 때 ( 완전히 열어줌 )
	@Override
	public void completeDetailView()
	{	
		// Fills the display with the correct code: the clear resets _inputStep first, so the
		// per-digit cap in _inputSafeNumber lets every password digit through, each one also
		// playing the key click.
		super.runSuccessActions();

		_clearSafeNumber();
		for(int i=0; i<_password.size(); i++)
		{
			_inputSafeNumber((Integer)_password.get(i));
		}
		
		// 핸들 돌아가는 애니메이션 넣어주자
		CCRotateTo rotate1 = CCRotateTo.action(0.2f,-95.0f);
		CCRotateTo rotate2 = CCRotateTo.action(0.1f,-90.0f);
		CCSequence seq = CCSequence.actions(rotate1, rotate2);
		_safeHandle.runAction(seq);	
	}
	
	@Override
	public void setDetailSprite(String name){}
	
	//************************************************
	//
	//	Inner method
	//
	//************************************************
	
	private void _inputSafeNumber(int num)
	{
		// Caps entries at the password length; extra key presses are dropped without a sound.
		if(_inputStep == _password.size())
			return;
		
		// 눌린 버튼 순서대로 들어가는 곳이라고 생각하자.
		_inputNumber.add(num);
			
		CCSprite tempSprite = null;
		
		
		
		//number sprite 표시 들어가는 곳
		
		CCSpriteSheet sheet = null;
		
		InputStream resourceLocation;
		try {
			// The number sheet (index 2) is reloaded from the expansion file on every key press.
			resourceLocation = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+_getSafeSpriteName(_safeType).get(2));
			CCSprite tempSprite2 = CCSprite.sprite(BitmapFactory.decodeStream(resourceLocation), _getSafeSpriteName(_safeType).get(2));	
			sheet = CCSpriteSheet.spriteSheet(tempSprite2.getTexture() );
		    resourceLocation.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		CGSize btnSize = CGSize.make(sheet.getTexture().getContentSize().width/MAX_NUM, sheet.getTexture().getContentSize().height);
		// Selects digit num's frame: with a 200-wide sheet each frame is 20 wide, so digit 3 is
		// cut from x = 60.
		tempSprite = CCSprite.sprite(sheet.getTexture(), CGRect.make(btnSize.width*num, 0, btnSize.width, btnSize.height));
		
		_inputNumberList.add(tempSprite);
			
		_safeBg.addChild(tempSprite);
		_inputStep++;
		
		_sortInputNumber(_inputNumberList);
		
		
		// 번호판 누르는 클릭음에 대해서
		
		int safeType = _safeType;
		
		// The click sound depends on the safe type; any type not listed falls through to snd_p06.
		if(safeType == 65 || safeType == 68 || safeType == 76 || safeType == 77)
		{
			SoundPlayer.sharedSound().playSoundWithFile("snd_p08");
		}
		else if(safeType == 40)
		{
			SoundPlayer.sharedSound().playSoundWithFile("snd_p05");
		}
		else
		{
			SoundPlayer.sharedSound().playSoundWithFile("snd_p06");
		}
		
		// release alloc		
		sheet.removeAllChildren(true);
		sheet.cleanup();		
	}
	
	private void _sortInputNumber(ArrayList<CCSprite> nodeList)
	{
		for(int i=0; i<nodeList.size(); i++)
		{
			CCSprite temp = nodeList.get(i);
			// Right-aligns the row: the newest sprite sits at x = 57.5 and each older one 10 units
			// further left, so three digits land at 37.5, 47.5 and 57.5.
			temp.setPosition(DeviceCoordinate.shared().convertPosition(_safeBg, CGPoint.ccp(57.5f-(nodeList.size()-1-i)*10, 18.5f), temp,0));
		}
	}
	
	private void _delSafeNumber()
	{
		if(_inputStep <= 0)
			return;
		
		// Removes the most recent digit while keeping the sprite list, the number list and
		// _inputStep aligned; it returns early when nothing is entered.
		CCSprite temp = _inputNumberList.get(_inputStep-1);
		_safeBg.removeChild(temp, true);
		_inputNumberList.remove(temp);
		_inputNumber.remove(_inputStep-1);
		_inputStep--;
		
		_sortInputNumber(_inputNumberList);
	}
	
	private void _clearSafeNumber()
	{
		// The count is read once because _delSafeNumber decrements _inputStep on each pass.
		int count = _inputStep;
		for(int i=0; i<count; i++)
		{
			_delSafeNumber();
		}
	}
	
	private void  _rotateSafeHandle(CGPoint pos)
	{
		//cocos2d 시계방향으로 돌리면 - 이다.
		if(_safeHandle.getRotation() + pos.y > 0)
		{}
		else if(_safeHandle.getRotation() + pos.y >= -30)
		{
			_safeHandle.setRotation(_safeHandle.getRotation()+pos.y);
		}
		else
		{
			_safeHandle.setRotation(-30);
			_checkPassword();
		}
	}
	
	private void _checkPassword()
	{		
		// 본 로직에 진입되었으므로 연타 들어올 때를 위해서 lock을 걸어주자
		if(isActionPlay)
			return;
		
		// Clearing _isPressedHandle keeps ccTouchesEnded from snapping the handle to 0, which
		// leaves the return to the failure wobble or the success turn.
		isActionPlay = true;
		_isPressedHandle = false;
		
		// 모든 입력이 완벽하다면, check패스워드 변호
		boolean checkPW = true;
		
		// 비밀번호 개수가 안맞을 때는 가차없이 틀렸다고 보자
		if(_inputNumber.size() != _password.size())
			checkPW = false;
		else {
			// Compares entries position by position, so the same digits in another order fail.
			for(int i=0; i<_password.size(); i++)
			{
				if(_password.get(i) != _inputNumber.get(i))
					checkPW = false;
			}
		}
		
		if(checkPW)
		{
			_SuccesTouch = true;
			_successAction();
		}
		else
		{
			_failedAction();
		}
	}
	
	private void _failedAction()
	{	
		// Runs before _isRunResultAction is set, so the handle, now at -30, still gets its wobble
		// back to 0.
		_initHandlePosition();
		
		_isRunResultAction = true;
		
		CCSpriteSheet sheet = null;
	
	
		InputStream resourceLocation;
		try {
			// Index 5 is the failure-colored number sheet, sliced the same way as index 2.
			resourceLocation = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+_getSafeSpriteName(_safeType).get(5));
			CCSprite tempSprite2 = CCSprite.sprite(BitmapFactory.decodeStream(resourceLocation), _getSafeSpriteName(_safeType).get(5));	
			sheet = CCSpriteSheet.spriteSheet(tempSprite2.getTexture() );
		    resourceLocation.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		// failNumber 생성
		// 유저가 입력한 개수만큼 실패 번호 스프라이트를 생성
		CGSize btnSize = CGSize.make(sheet.getTexture().getContentSize().width/MAX_NUM, sheet.getTexture().getContentSize().height);
		
		// [_failedNumber 완전 세팅]
		for(int i=0; i<_inputNumber.size(); i++)
		{			
			CCSprite tempSprite = CCSprite.sprite(sheet.getTexture(), CGRect.make(_inputNumber.get(i)*btnSize.width, 0, btnSize.width, btnSize.height));
			_safeBg.addChild(tempSprite);
			_failedNumber.add(tempSprite);
		}	
		
		// The failed digits copy the entered digits' frames and positions, and then the entered
		// ones are cleared, so the failure copies appear in their place.
		_sortInputNumber(_failedNumber);
		_clearSafeNumber();
			
		// [액션 세팅] - 완전히 다 지워지고 나서, 원상 복귀를 지시하면 된다.
		// 동작 시 lock은 이미 존재하므로, set을 해줄 필요는 없다.		
		if(_failedNumber.size() == 0)
		{
			// With no digits to blink, a 0.3 s delay alone leads to _completeFailedAction, so
			// isActionPlay is still released.
			runAction(CCSequence.actions(CCDelayTime.action_3(0.3f),CCCallFunc.action(this, "_completeFailedAction")));
		}
		else
		{
			// array의 맨 마지막차례에서만 _completeFailedAction함수 호출
			for(int i=0; i<_failedNumber.size(); i++)
			{			
				CCAction runAction;
				// Every sprite blinks three times (0.1 s out, 0.1 s in) and then fades for 0.3 s,
				// 0.9 s in all; all of them finish together, and only the last carries the
				// callback so that it runs once.
				if( i == _failedNumber.size()-1 )
				{
					// action
					CCFadeOut faOut1 = CCFadeOut.action_3(0.1f);
					CCFadeIn faIn1 = CCFadeIn.action_3(0.1f);	
					CCSequence faAct1 = CCSequence.actions(faOut1, faIn1);
					CCRepeat repAct1 = CCRepeat.action(faAct1, 3);
					CCFadeOut faOut2 = CCFadeOut.action_3(0.3f);
					CCCallFunc actFunc = CCCallFunc.action(this, "_completeFailedAction");
					runAction = CCSequence.actions(repAct1, faOut2, actFunc);
				}
				else
				{
					CCFadeOut faOut1 = CCFadeOut.action_3(0.1f);
					CCFadeIn faIn1 = CCFadeIn.action_3(0.1f);	
					CCSequence faAct1 = CCSequence.actions(faOut1, faIn1);
					CCRepeat repAct1 = CCRepeat.action(faAct1, 3);
					CCFadeOut faOut2 = CCFadeOut.action_3(0.3f);
					runAction = CCSequence.actions(repAct1, faOut2);
				}
				
				
				_failedNumber.get(i).runAction(runAction);
			}
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p21");
		
		
		//release alloc
		sheet.removeAllChildren(true);
		sheet.cleanup();		
	}
	
	// 핸들을 놓고 있을 때, 살짝 흔들며 원위치로 돌린다.
	public void _initHandlePosition()
	{
		// Skips when a result has already taken the handle or when the handle is already at rest.
		if(_isRunResultAction || _safeHandle.getRotation() == 0)
			return;
		
		// Overshoots to +5 degrees and then returns to 0 over 0.2 s in total.
		CCRotateTo rotate1 = CCRotateTo.action(0.1f,5.0f);
		CCRotateTo rotate2 = CCRotateTo.action(0.1f,0.0f);
		CCSequence seq = CCSequence.actions(rotate1, rotate2);
		_safeHandle.runAction(seq);		
	}
	
	/**
	 * Ends the failure sequence by removing the failure digits and releasing the isActionPlay lock
	 * taken in _checkPassword; CCCallFunc calls it by name, so it must stay public and keep this
	 * name.
	 */
	@Override
	public void _completeFailedAction()
	{
		// 실패액션 이후의 작동 전부 - lock && _failedNumber 관리
		
		for (int i = 0; i<_failedNumber.size(); i++)
		{
			CCSprite temp = _failedNumber.get(i);
			_safeBg.removeChild(temp, true);
		}
		
		_failedNumber.clear();
		
		isActionPlay = false;
	}
	
	private void _successAction()
	{		
		// Marks the result so _initHandlePosition leaves the handle alone during the opening turn.
		_isRunResultAction = true;
		
		// 핸들 돌아가는 애니메이션 넣어주자
		CCRotateTo rotate1 = CCRotateTo.action(0.2f,-95.0f);
		CCRotateTo rotate2 = CCRotateTo.action(0.1f,-90.0f);
		CCDelayTime delay = CCDelayTime.action_3(0.5f);
		// completeDetailView is looked up by name, so renaming it breaks the chain; it runs 0.8 s
		// after the turn starts (0.2 + 0.1 + 0.5).
		CCCallFunc callFunc = CCCallFunc.action(this, "completeDetailView");
		CCSequence seq = CCSequence.actions(rotate1, rotate2,delay,callFunc);
		_safeHandle.runAction(seq);
		
		int safeType = _safeType;
		
		if(safeType == 65 || safeType == 68 || safeType == 76 || safeType == 77)
		{
			SoundPlayer.sharedSound().playSoundWithFile("snd_p21");	
		}
		else
		{
			SoundPlayer.sharedSound().playSoundWithFile("snd_p20");	
		}
		
	}
	
	
	//********************************************
	//
	//	Override method(MotionDelegate)
	//
	//********************************************
	
	
	@Override
	public void registerWithTouchDispatcher()
	{
		// Registers as a standard delegate at priority 0, which routes the ccTouches callbacks
		// below to this layer.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
    
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint touchLocation = CGPoint.ccp(event.getX()*1.0f, event.getY()*1.0f);	
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		
		// Recorded before the lock test, so a drag that starts during an animation still measures
		// from this point.
		_touchPressedPoint = touchLocation;
				
		boolean touchResult = false;
		
		// 액션이 수행중일 때는 그냥 touch되었다고 생각한다.
		if(isActionPlay)
			return true;
		
		// A fresh touch lets _initHandlePosition act again.
		_isRunResultAction = false;
		
		// 찾아보자
		for(int i=0; i<MAX_NUM; i++)
		{
			// Keys 0-9 only show their pressed twin on touch-down; the digit itself is entered on
			// release in ccTouchesEnded.
			CCSprite temp1 = _btnList.get(i);
		
			if(temp1.isPressed1(event))
			{		
				temp1.runSpriteHandleActions(_btnListP.get(i));
				
				touchResult = true;
			}
		}
		
		CCSprite temp2 = _btnList.get(MAX_BTN-1);
		if(temp2.isPressed1(event))
		{
			temp2.runSpriteHandleActions(_btnListP.get(MAX_BTN-1));
			
			touchResult = true;
		}
		else if(_safeHandle.isPressed1(event))
		{
			_isPressedHandle = true;
			touchResult = true;
		}
		
		
		//return YES를 해야 CCTouchMove, CCTouchCancel함수가 작동가능하다.		
		return touchResult;
	}   

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		boolean touchResult = false;
				
		// 숫자를 찾아보자
		for(int i=0; i<MAX_NUM; i++)
		{
			if(_btnList.get(i).isReleased1(event))
			{	
				// Digit key i enters the digit i, because keys were cut from the sheet in digit
				// order.
				_inputSafeNumber(i);
				touchResult = true;
			}
		}
		
		CCSprite temp2 = _btnList.get(MAX_BTN-1);
		if(temp2.isReleased1(event))
		{
			_delSafeNumber();
			touchResult = true;
		}
		
		// 핸들 처리를 해보자
		if(_isPressedHandle)
			_safeHandle.setRotation(0);
		
		_isPressedHandle = false;
		
		return touchResult;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		CGPoint touchLocation = CGPoint.ccp(event.getX()*1.0f, event.getY()*1.0f);	
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		// Only vertical movement counts: x is zeroed, and the delta is measured from the previous
		// touch point.
		_touchMovingPoint = CGPoint.ccp(0,touchLocation.y - _touchPressedPoint.y);
		
		// 핸들을 잡고 있고, 아직 성공하지 않은 상태라면
		if(_isPressedHandle && !_SuccesTouch)
			_rotateSafeHandle(_touchMovingPoint);
		
		_touchPressedPoint = touchLocation;
		
		return false;
	}	
	
	@Override
	public void dealloc()
	{
		// Teardown is shared with _Clear.
		_Clear();
	}

	@Override
	public void _Clear(){
		// Unregisters from touches first, so no callback reaches a half-cleared layer.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		
		super._Clear();
		if( _safeBg != null )
		{
			removeChild(_safeBg, true);
			_safeBg.removeAllChildren(true);
			_safeBg.cleanup();
			_safeBg = null;
		}
		for (int i = 0; i<_btnList.size(); i++)
		{
			_btnList.get(i).removeAllChildren(true);
			_btnList.get(i).cleanup();
		}
		_btnList.clear();
		for (int i = 0; i<_btnListP.size(); i++)
		{
			_btnListP.get(i).removeAllChildren(true);
			_btnListP.get(i).cleanup();
		}
		_btnListP.clear();
		for (int i = 0; i<_inputNumberList.size(); i++)
		{
			_inputNumberList.get(i).removeAllChildren(true);
		}
		_inputNumberList.clear();
		for (int i = 0; i<_failedNumber.size(); i++)
		{
			_failedNumber.get(i).removeAllChildren(true);
			_failedNumber.get(i).cleanup();
		}
		_failedNumber.clear();
		
		if ( _safeHandle != null )
		{
			_safeHandle.removeAllChildren(true);
			_safeHandle.cleanup();
			_safeHandle = null;
		}

		// Empties this instance's copies, not the list passed to the constructor.
		_password.clear();
		_inputNumber.clear();
	}
}
