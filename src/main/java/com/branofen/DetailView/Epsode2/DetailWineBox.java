/*
 * A wine-rack puzzle screen with fourteen bottle buttons and one reset button, built from images
 * read out of the expansion file in loadDetailView. Releasing a bottle cycles its colour off, red,
 * green, then off again. Releasing the reset button turns every bottle off. _convertWineBtn
 * cross-fades the coloured overlay sprites, stores the new state in _inputNumber and calls
 * _checkPassword. When _inputNumber equals _password, completeDetailView locks input and runs the
 * success actions.
 */
package com.branofen.DetailView.Epsode2;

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

import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class DetailWineBox extends DetailObjectLayer implements DetailView{
	/**
	 * Base (unlit) sprites. Only these are registered as detail objects and hit-tested. The R and
	 * G lists hold overlays at the same index and position, shown or hidden through opacity.
	 */
	ArrayList<CCSprite> _wineBtnList;		// 포도주 버튼 
	ArrayList<CCSprite> _wineBtnRList;		// 포도주 버튼 (/R)
	ArrayList<CCSprite> _wineBtnGList;		// 포도주 버튼 (/G)
	
	/**
	 * Must equal _password.size(), because button loops index _inputNumber and password loops
	 * index the sprite lists.
	 */
	public static final int MAX_WINE_BTN = 14;		// 포도주 버튼 개수
	/**
	 * State codes stored in _inputNumber. WINE_OFF has no overlay sprite, so _getWineBtnSprite
	 * yields null for it.
	 */
	public static final int WINE_OFF = 0;
	public static final int WINE_RED = 1;
	public static final int WINE_GREEN = 2;
	
	CCSprite _wineBg;
	
	CCSprite _wineMainBtn;					// 리셋 버튼
	CCSprite _wineMainBtnP;					// 리셋 버튼(Pressed)
	
	ArrayList<Integer> _password;			// 패스워드
	ArrayList<Integer> _inputNumber;		// 입력된 패스워드
	
	public DetailWineBox() {
		super();
		
		this.setIsTouchEnabled(true);
			
		//======================= 패스워드 =======================//
		_password = new ArrayList<Integer>();
		// Entry i is the target colour for button i, the button placed at btnPos[i]. The twelve
		// ring buttons alternate green and red, and both centre buttons are green.
		_password.add(WINE_GREEN);
		_password.add(WINE_RED);
		_password.add(WINE_GREEN);
		_password.add(WINE_RED);
		_password.add(WINE_GREEN);
		_password.add(WINE_RED);
		_password.add(WINE_GREEN);
		_password.add(WINE_RED);
		_password.add(WINE_GREEN);
		_password.add(WINE_RED);
		_password.add(WINE_GREEN);
		_password.add(WINE_RED);
		_password.add(WINE_GREEN);
		_password.add(WINE_GREEN);
		
		//===================== 패스워드 입력 =====================//
		_inputNumber = new ArrayList<Integer>(_password.size());
		for (int i = 0; i < _password.size(); i++) {
			_inputNumber.add(WINE_OFF);
		}
		
		//======================= 포도버튼 =======================//
		_wineBtnList = new ArrayList<CCSprite>(MAX_WINE_BTN);
		_wineBtnRList = new ArrayList<CCSprite>(MAX_WINE_BTN);
		_wineBtnGList = new ArrayList<CCSprite>(MAX_WINE_BTN);
	}

	@Override
	public void loadDetailView(Object delegate, String deleSel, int objNum) {
		// Kept for the base class, which reports success to this target and selector.
		completeTarget = delegate;
		completeSelector = deleSel;
		
		//======================= 배경 =======================//
		try {
			// Each image is read from the expansion zip under globalPath and decoded into a
			// sprite, and the stream is closed after decoding.
			InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().globalPath + "e2_s5_det2_1.png");
			_wineBg = CCSprite.sprite( BitmapFactory.decodeStream(is),"e2_s5_det2_1.png");
			is.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// All buttons are added as children of _wineBg, so their positions are relative to the
		// background.
		this.addChild(_wineBg);
		this.addDetailObject(_wineBg);
		
		// Index order fixes each button's meaning. The first twelve form a ring and the last two
		// sit left and right of centre, matching the order of _password.
		CGPoint[] btnPos = new CGPoint[]{
				CGPoint.ccp(50.5f,3f),													// 5시
				CGPoint.ccp(76f, 10f),													// 6시
				CGPoint.ccp(93f, 26.5f),												// 7시
				CGPoint.ccp(98.5f, 51f),												// 8시
				CGPoint.ccp(93f, 73.5f),												// 9시
				CGPoint.ccp(76f, 89f),													// 10시
				CGPoint.ccp(50.5f, 98f),												// 11시
				CGPoint.ccp(26f, 91f),													// 12시
				CGPoint.ccp(9.5f, 73.5f),												// 1시
				CGPoint.ccp(3f, 51f),													// 2시
				CGPoint.ccp(9.5f, 26.5f),												// 3시
				CGPoint.ccp(26f, 10f),													// 4시
				CGPoint.ccp(26f, 51f),													// Left
				CGPoint.ccp(76f, 51f)													// Right
		};
		
		//======================= 포도버튼 =======================//
		for (int i = 0; i < MAX_WINE_BTN; i++) {
			//---------------------- 기본 ----------------------//
			CCSprite sprite = null;
			try {
				InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().globalPath + "e2_s5_det2_4.png");
				sprite = CCSprite.sprite( BitmapFactory.decodeStream(is),"e2_s5_det2_4.png");
				is.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			_wineBg.addChild(sprite);
			_wineBtnList.add(sprite);
			this.addDetailObject(sprite);
			// convertPosition maps this point, given relative to _wineBg, into a position for the
			// sprite. The overlays below copy the result.
			sprite.setPosition(DeviceCoordinate.shared().convertPosition(_wineBg, btnPos[i], sprite, 0));
			
			//---------------------- 빨강 ----------------------//
			CCSprite sprite2 = null;
			try {
				InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().globalPath + "e2_s5_det2_6.png");
				sprite2 = CCSprite.sprite( BitmapFactory.decodeStream(is),"e2_s5_det2_6.png");
				is.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			_wineBg.addChild(sprite2);
			_wineBtnRList.add(sprite2);
			// Overlays start fully transparent on top of the base, so a fade to 255 makes the
			// bottle look lit.
			sprite2.setPosition(sprite.getPositionRef());
			sprite2.setOpacity(0);
			
			//---------------------- 초록 ----------------------//
			CCSprite sprite3 = null;
			try {
				InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().globalPath + "e2_s5_det2_5.png");
				sprite3 = CCSprite.sprite( BitmapFactory.decodeStream(is),"e2_s5_det2_5.png");
				is.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			_wineBg.addChild(sprite3);
			_wineBtnGList.add(sprite3);
			sprite3.setPosition(sprite.getPositionRef());
			sprite3.setOpacity(0);
		}
		
		//======================= 리셋버튼 =======================//
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().globalPath + "e2_s5_det2_2.png");
			_wineMainBtn = CCSprite.sprite( BitmapFactory.decodeStream(is),"e2_s5_det2_2.png");
			is.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		_wineBg.addChild(_wineMainBtn);
		this.addDetailObject(_wineMainBtn);
		_wineMainBtn.setPosition(DeviceCoordinate.shared().convertPosition(_wineBg, CGPoint.ccp(46.5f, 47), _wineMainBtn, 0));
		
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().globalPath + "e2_s5_det2_3.png");
			_wineMainBtnP = CCSprite.sprite( BitmapFactory.decodeStream(is),"e2_s5_det2_3.png");
			is.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		_wineBg.addChild(_wineMainBtnP);
		_wineMainBtnP.setPosition(_wineMainBtn.getPositionRef());
		// The pressed image stays hidden until runSpriteHandleActions shows it during a touch.
		_wineMainBtnP.setVisible(false);
		
		// Called last, once every detail object has been registered.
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
		// Retry turns every bottle off.
		_wineBtnClear();
	}

	@Override
	public void completeDetailView() {
		// Set before the conversions below. That way _checkPassword returns at once instead of
		// re-entering this method, and ccTouchesBegan ignores further touches.
		isActionPlay = true;
		super.runSuccessActions();
		
		// Forces any bottle that differs from the target to its password colour. When reached
		// through _checkPassword, no bottle differs.
		for (int i = 0; i < _password.size(); i++) {
			if (_password.get(i) != _inputNumber.get(i))
				_convertWineBtn(i, _password.get(i));
		}
	}

	@Override
	public void setDetailSprite(String preFile) { }
	
	// 버튼 회전 (안 켜진거 -> 빨강 -> 초록 -> 안 켜진거)
	private void _rotateWineBtn(int wineNum){
		// Example: a bottle at WINE_RED (1) moves to WINE_GREEN (2). Values outside the switch
		// leave wineBtn at WINE_OFF.
		int wineBtn = 0;
		
		switch (_inputNumber.get(wineNum)) {
		case WINE_OFF:
			wineBtn = WINE_RED;
			break;
		case WINE_RED:
			wineBtn = WINE_GREEN;
			break;
		case WINE_GREEN:
			wineBtn = WINE_OFF;
			break;
		}
		
		_convertWineBtn(wineNum, wineBtn);
		// Snd - wine_convert
		SoundPlayer.sharedSound().playSoundWithFile("snd_p13");
	}
	
	// 버튼 디자인 교체 
	private void _convertWineBtn(int wineNum, int btnType){
		// Fades the current overlay to 0 and the new one to 255 over 0.3 s. For example, red to
		// green fades the R sprite out while the G sprite fades in. For WINE_OFF only the base
		// shows.
		if (_inputNumber.get(wineNum) != WINE_OFF) {
			CCFadeTo fadeOut = CCFadeTo.action(0.3f, 0);
			_getWineBtnSprite(wineNum, _inputNumber.get(wineNum)).runAction(fadeOut);
		}
		
		if (btnType != WINE_OFF) {
			CCFadeTo fadeOut = CCFadeTo.action(0.3f, 255);
			_getWineBtnSprite(wineNum, btnType).runAction(fadeOut);
		}
		// Stored before the check so that _checkPassword sees the new value.
		_inputNumber.set(wineNum, btnType);
		_checkPassword();
	}
	
	// 패스워드 체크
	private void _checkPassword(){
		// Once success has started, no further check can trigger completion again.
		if (isActionPlay) return;
		
		boolean success = true;
		
		// Every position is compared with no early exit, and any mismatch fails. The != on boxed
		// Integers works because values 0 to 2 lie in the range autoboxing always caches.
		for (int i = 0; i < _password.size(); i++) {
			if (_password.get(i) != _inputNumber.get(i))
				success = false;
		}
		
		if (success) {
			completeDetailView();
		}
	}
	
	// 포도주 버튼
	private CCSprite _getWineBtnSprite(int wineNum, int btnType){
		CCSprite sprite = null;
		
		// Falls through to null for WINE_OFF. Callers only ask for non-off types.
		switch (btnType) {
			case WINE_RED:
				sprite = _wineBtnRList.get(wineNum);
				break;
			case WINE_GREEN:
				sprite = _wineBtnGList.get(wineNum);
				break;
		}
		
		return sprite;
	}
	
	// 포도주 버튼 초기화 
	private void _wineBtnClear(){
		// Each step also runs _checkPassword. An all-off row never matches this password, so a
		// reset cannot complete the puzzle.
		for (int i = 0; i < MAX_WINE_BTN; i++) {
			_convertWineBtn(i, WINE_OFF);
		}
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher dispatcher = CCTouchDispatcher.sharedDispatcher();
		// Registers this layer as a touch delegate with priority 0. _Clear removes it again.
		dispatcher.addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan (MotionEvent  touch)
	{
		boolean isFind = false;
		
		// Touches are refused while success actions play.
		if (isActionPlay) return false;
		// 포도 버튼 조사
		for (int i = 0; i < MAX_WINE_BTN; i++) {
			CCSprite sprite = _wineBtnList.get(i);
			// The loop does not stop at the first hit. Begin only reports a hit, and the colour
			// change happens on release.
			if( sprite.isPressed1(touch) ){
				isFind = true;
			}
		}
		
		// Main 버튼 조사 
		if (_wineMainBtn.isPressed1(touch)){
			// Shows the pressed image for the reset button.
			_wineMainBtn.runSpriteHandleActions(_wineMainBtnP);
			isFind = true;
		}

		return isFind;
	}

	@Override
	public boolean ccTouchesEnded (MotionEvent  touch)
	{
		// 포도 버튼 조사
		for (int i = 0; i < MAX_WINE_BTN; i++) {
			CCSprite sprite = _wineBtnList.get(i);
			if( sprite.isReleased1(touch) ){
				_rotateWineBtn(i);
			}
		}
		
		// Main 버튼 조사 
		if (_wineMainBtn.isReleased1(touch))
			_wineBtnClear();
		
		// Always returns false, whatever was released.
		return false;
	}

	@Override
	public boolean ccTouchesCancelled (MotionEvent event)
	{
		return false;
	}
	
	@Override
	public void dealloc() {
		_Clear();
	}
	
	@Override
	public void _Clear() {
		CCTouchDispatcher dispatcher = CCTouchDispatcher.sharedDispatcher();
		dispatcher.removeDelegate(this);
		// Detaches every child before the fields are nulled below.
		removeAllChildren(true);
		super._Clear();
		
		if (_wineBg != null) {
			this.removeChild(_wineBg, true);
			_wineBg.removeAllChildren(true);
			_wineBg.cleanup();
			_wineBg = null;
		}
		
		if(_wineMainBtn != null){
			_wineMainBtn.removeAllChildren(true);
			_wineMainBtn.cleanup();
			_wineMainBtn = null;
		}
		
		if(_wineMainBtnP != null){
			_wineMainBtnP.removeAllChildren(true);
			_wineMainBtnP.cleanup();
			_wineMainBtnP = null;
		}
		
		int i;
		// Overlays and base sprites are cleaned up, and the lists emptied, so the sprites are no
		// longer referenced from here.
		for (i = 0; i < _wineBtnList.size(); i++) {
			_wineBtnList.get(i).removeAllChildren(true);
			_wineBtnList.get(i).cleanup();
		}
		_wineBtnList.clear();
		
		for (i = 0; i < _wineBtnRList.size(); i++) {
			_wineBtnRList.get(i).removeAllChildren(true);
			_wineBtnRList.get(i).cleanup();
		}
		_wineBtnRList.clear();
		
		for (i = 0; i < _wineBtnGList.size(); i++) {
			_wineBtnGList.get(i).removeAllChildren(true);
			_wineBtnGList.get(i).cleanup();
		}
		_wineBtnGList.clear();
		
		// Both lists are emptied, so the password logic cannot run again without a new instance.
		_password.clear();
		_inputNumber.clear();
	}
}
