/*
 * Runs a nine-button pattern lock. It builds a 3×3 grid of buttons on a background sprite, and
 * each button has two overlays: a glow that fades in when the button is lit and a pressed-state
 * sprite. Touch release toggles a button's lit state in _inputNumber. Every toggle plays a sound
 * and compares the whole state with _password, and a full match calls completeDetailView, which
 * fires the success actions. isActionPlay both blocks new presses and stops the match check while
 * the code itself is toggling buttons.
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

public class DetailSecretPattern extends DetailObjectLayer implements
		DetailView {

	CCSprite _patternBg;

	/**
	 * Three lists kept in step by button index: the tappable base sprite, the pressed-state
	 * sprite, and the glow overlay whose opacity shows whether the button is lit.
	 */
	ArrayList<CCSprite> _patternBtn;
	ArrayList<CCSprite> _patternBtnP;
	ArrayList<CCSprite> _patternBtnS;

	/**
	 * Target pattern, one 0/1 flag per slot. It has ten entries while only MAX_NUM buttons exist,
	 * so slot 9 can never be toggled by touch. That slot stays 0 and already equals its target.
	 */
	ArrayList<Integer> _password;
	/**
	 * Lit state per slot, sized to _password and all 0 at start. It is read and written only
	 * through _pressedPatternNumber.
	 */
	ArrayList<Integer> _inputNumber;

	// 버튼 개수
	public static final int MAX_NUM = 9;

	public DetailSecretPattern() {
		this.setIsTouchEnabled(true);
		_password = new ArrayList<Integer>(10);

		_password.add(1);
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(0);
		_password.add(0);
		_password.add(1);
		_password.add(0);

		_inputNumber = new ArrayList<Integer>(_password.size());
		for (int i = 0; i < _password.size(); i++) {
			_inputNumber.add(0);
		}

		_patternBtn = new ArrayList<CCSprite>(MAX_NUM);
		_patternBtnP = new ArrayList<CCSprite>(MAX_NUM);
		_patternBtnS = new ArrayList<CCSprite>(MAX_NUM);
	}

	@Override
	public void loadDetailView(Object _target, String _selector, int _vNum) {
		completeTarget = _target;
		completeSelector = _selector;
		InputStream is;
		try {
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			is = expansionFile
					.getInputStream(GameInfo.shared().EXPANSION_NAME_3
							+ "e2_s4_det3_1.png");
			_patternBg = CCSprite.sprite(BitmapFactory.decodeStream(is),
					"e2_s4_det3_1.png");
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		this.addChild(_patternBg);
		super.addDetailObject(_patternBg);

		// 버튼 설정
		for (int i = 0; i < MAX_NUM; i++) {

			CCSprite btn = null;
			try {
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				is = expansionFile
						.getInputStream(GameInfo.shared().EXPANSION_NAME_3
								+ "e2_s4_det3_2.png");
				btn = CCSprite.sprite(BitmapFactory.decodeStream(is),
						"e2_s4_det3_2.png");
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			_patternBg.addChild(btn);
			_patternBtn.add(btn);
			super.addDetailObject(btn);

			// The index lays out a 3×3 grid: column i % 3 steps 35 units and row i / 3 steps 35.5
			// units. For example, i = 4 gives column 1, row 1, so the point is (42, 43) before
			// DeviceCoordinate converts it to the background's space.
			btn.setPosition(DeviceCoordinate
					.shared()
					.convertPosition(
							_patternBg,
							CGPoint.ccp(
									7.0f + i % 3 * 70 * 0.5f,
									7.5f + i / 3 * 71 * 0.5f),
									btn, 0));

			CCSprite btnS = null;
			try {
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				is = expansionFile
						.getInputStream(GameInfo.shared().EXPANSION_NAME_3
								+ "e2_s4_det3_3.png");
				btnS = CCSprite.sprite(BitmapFactory.decodeStream(is),
						"e2_s4_det3_3.png");
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			_patternBg.addChild(btnS);
			_patternBtnS.add(btnS);
			// The glow overlay shares the button's position and starts fully transparent, which
			// means "not lit". _pressedPatternNumber fades it between 0 and 255.
			btnS.setPosition(btn.getPositionRef());
			btnS.setOpacity(0);

			CCSprite btnP = null;
			try {
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				is = expansionFile
						.getInputStream(GameInfo.shared().EXPANSION_NAME_3
								+ "e2_s4_det3_4.png");
				btnP = CCSprite.sprite(BitmapFactory.decodeStream(is),
						"e2_s4_det3_4.png");
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			_patternBg.addChild(btnP);
			_patternBtnP.add(btnP);
			// The pressed sprite sits on the button and stays hidden. It is handed to
			// runSpriteHandleActions when a touch lands on the button.
			btnP.setPosition(btn.getPositionRef());
			btnP.setVisible(false);
		}

		// Runs only after every sprite has been registered through addDetailObject, so the parent
		// can position all of them.
		super.setDetailObjectPosition(_vNum);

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
		// Clears every lit button by toggling it again. isActionPlay is forced on for the loop so
		// each toggle's _checkPassword cannot report success partway through, then the earlier
		// value is restored.
		boolean wasActionPlay = isActionPlay;
		isActionPlay = true;
		for (int i = 0; i < _password.size(); i++) {
			if (_inputNumber.get(i) == 1) {
				_pressedPatternNumber(i);
			}
		}
		isActionPlay = wasActionPlay;
	}

	@Override
	public void completeDetailView() {
		// Setting isActionPlay blocks further presses and stops the loop's toggles from calling
		// back into this method. The loop then lights or clears each mismatched slot so the screen
		// shows the solved pattern.
		isActionPlay = true;
		super.runSuccessActions();

		for (int i = 0; i < _password.size(); i++) {
			if (_password.get(i) != _inputNumber.get(i)) {
				_pressedPatternNumber(i);
			}
		}
	}

	@Override
	public void setDetailSprite(String _string) {

	}

	private void _pressedPatternNumber(int _num) {

		// Each call flips the slot: an unlit slot fades its glow to 255 and becomes 1, and a lit
		// slot fades to 0 and becomes 0.
		if (_inputNumber.get(_num) == 0) {
			CCFadeTo action = CCFadeTo.action(0.3f, 255);
			_patternBtnS.get(_num).runAction(action);
			_inputNumber.set(_num, 1);
		} else {
			CCFadeTo action = CCFadeTo.action(0.3f, 0);
			_patternBtnS.get(_num).runAction(action);
			_inputNumber.set(_num, 0);
		}
		SoundPlayer.sharedSound().playSoundWithFile("snd_p39");
		_checkPassword();
	}

	private void _checkPassword() {

		// Skipped while isActionPlay is set, so scripted toggles from retry or complete cannot
		// trigger completion.
		if (!isActionPlay) {
			boolean _success = true;
			for (int i = 0; i < _password.size(); i++) {
				if (_password.get(i) != _inputNumber.get(i)) {
					_success = false;
				}
			}

			// Success needs every slot to match. One differing slot, such as button 0 left unlit,
			// keeps _success false.
			if (_success) {
				completeDetailView();
			}
		}
	}

	// --------------------------------------------------------------------------------
	// CCTouchDelegateProtocol
	// --------------------------------------------------------------------------------

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent _event) {
		// Returns true only when some button was hit, which claims the touch. During an action it
		// ignores the touch.
		if (!isActionPlay) {
			boolean _success = false;
			for (int i = 0; i < MAX_NUM; i++) {
				CCSprite btn = _patternBtn.get(i);

				if (btn.isPressed1(_event)) {

					CCSprite btnP = _patternBtnP.get(i);
					btn.runSpriteHandleActions(btnP);
					_success = true;
				}
			}

			return _success;

		} else {
			return false;
		}
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent _event) {
		for (int i = 0; i < MAX_NUM; i++) {
			CCSprite btn = _patternBtn.get(i);

			// Release toggles the button without checking isActionPlay. The method always returns
			// false.
			if (btn.isReleased1(_event)) {

				_pressedPatternNumber(i);
			}
		}

		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent _event) {
		return false;
	}

	// --------------------------------------------------------------------------------
	// Clear
	// --------------------------------------------------------------------------------

	@Override
	public void dealloc() {
		this._Clear();
	}

	@Override
	public void _Clear() {
		// Detaches from touch dispatch first, then removes children before the base class clears.
		// After this the lists are emptied, so the retry and complete loops have nothing left to
		// iterate.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);

		super._Clear();

		if (_patternBg != null) {
			this.removeChild(_patternBg, true);
			_patternBg.removeAllChildren(true);
			_patternBg.cleanup();
			_patternBg = null;
		}

		{
			for (int i = 0; i < _patternBtn.size(); i++) {
				_patternBtn.get(i).removeAllChildren(true);
				_patternBtn.get(i).cleanup();
			}
			_patternBtn.clear();

			for (int i = 0; i < _patternBtnP.size(); i++) {
				_patternBtnP.get(i).removeAllChildren(true);
				_patternBtnP.get(i).cleanup();
			}
			_patternBtnP.clear();

			for (int i = 0; i < _patternBtnS.size(); i++) {
				_patternBtnS.get(i).removeAllChildren(true);
				_patternBtnS.get(i).cleanup();
			}
			_patternBtnS.clear();
		}

		_password.clear();
		_inputNumber.clear();
	}

}
