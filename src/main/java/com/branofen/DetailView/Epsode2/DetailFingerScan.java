/*
 * A ten-key fingerprint keypad puzzle whose keys the player toggles on and off, with a fixed
 * on/off pattern as the answer. loadDetailView builds the background, the ten key sprites (plain,
 * pressed and lit variants) and the scan effect sprites. Touch release on a key calls
 * _pressedFingerNumber, which flips that key's flag in _inputNumber and keeps _inputStep equal to
 * the count of lit keys. When four keys are lit, _checkPassword compares the flags to _password
 * and starts either the success chain (completeDetailView, _runFingerScanning, runSuccessActions)
 * or the failure chain (_failedAction, _completeFailedAction, retryDetailView). Throughout,
 * super.isActionPlay locks touch input while animations run.
 */
package com.branofen.DetailView.Epsode2;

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
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailFingerScan extends DetailObjectLayer implements DetailView
{
	/**
	 * Number of keys, which is also the number of equal-width columns cut from each key strip
	 * texture.
	 */
	static public final int MAX_NUM			= 10;
	/**
	 * Number of lit keys that triggers a password check; it matches the number of 1 entries in
	 * _password.
	 */
	static public final int MAX_INPUT_NUM	= 4;
	
	CCSprite	_fingerBg, _markFinger, _fingerCognition, _fingerScanning;	
	ArrayList<CCSprite> _fingerNumber, _fingerNumberP, _fingerNumberS;	
	/**
	 * Both lists hold one 0/1 flag per key and are indexed the same way as the sprite lists.
	 */
	ArrayList<Integer> _password, _inputNumber;	
	/**
	 * Count of 1 flags in _inputNumber, kept in step by _pressedFingerNumber.
	 */
	int 	 _inputStep;
	boolean	 _isCognition;
			
	public DetailFingerScan(boolean isCognition) 
	{												
		this.setIsTouchEnabled(true);
						
		// The answer is a per-key on/off flag: keys 0, 1, 6 and 7 must be lit and all others dark.
		this._password		= new ArrayList<Integer>(MAX_NUM);
		
		this._password.add(1);
		this._password.add(1);
		this._password.add(0);
		this._password.add(0);
		this._password.add(0);
		this._password.add(0);
		this._password.add(1);
		this._password.add(1);
		this._password.add(0);
		this._password.add(0);
						
		// Starts with every key dark; its length must equal _password's, or the comparison loops
		// would read past one list.
		this._inputNumber	= new ArrayList<Integer>(this._password.size());
						
		for(int i = 0; i < this._password.size(); i++)
			this._inputNumber.add(0);
						
		this._fingerNumber	= new ArrayList<CCSprite>(MAX_NUM);
		this._fingerNumberP	= new ArrayList<CCSprite>(MAX_NUM);
		this._fingerNumberS	= new ArrayList<CCSprite>(MAX_NUM);
						
		_isCognition		= isCognition;
	}
	
	@Override
	public void loadDetailView(Object target, String selector, int objNum)
	{		
		super.completeTarget				= target;
		super.completeSelector				= selector;
		
		try 
		{
			InputStream instr			= GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s1_det1_1.png");
			Bitmap bmp					= BitmapFactory.decodeStream(instr);
			_fingerBg					= CCSprite.sprite(bmp, "e2_s1_det1_1.png");

			instr.close();
		}
		catch (IOException e) { e.printStackTrace(); }
				
		this.addChild(_fingerBg);
		super.addDetailObject(_fingerBg);
		
		// Each sheet is only used as a source texture for the key sprites and is cleaned up at the
		// end of this method.
		CCSpriteSheet number = null, numberP = null, numberS = null;
		try 
		{
			InputStream instr			= GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s1_det1_2.png");
			Bitmap bmp					= BitmapFactory.decodeStream(instr);
			CCSprite sprite				= CCSprite.sprite(bmp, "e2_s1_det1_2.png");
			number						= CCSpriteSheet.spriteSheet(sprite.getTexture());

			instr.close();
		}
		catch (IOException e) { e.printStackTrace(); }
		
		try 
		{
			InputStream instr			= GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s1_det1_7.png");
			Bitmap bmp					= BitmapFactory.decodeStream(instr);
			CCSprite sprite				= CCSprite.sprite(bmp, "e2_s1_det1_7.png");
			numberP						= CCSpriteSheet.spriteSheet(sprite.getTexture());

			instr.close();
		}
		catch (IOException e) { e.printStackTrace(); }

		try 
		{
			InputStream instr			= GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s1_det1_3.png");
			Bitmap bmp					= BitmapFactory.decodeStream(instr);
			CCSprite sprite				= CCSprite.sprite(bmp, "e2_s1_det1_3.png");
			numberS						= CCSpriteSheet.spriteSheet(sprite.getTexture());

			instr.close();
		}
		catch (IOException e) { e.printStackTrace(); }		
		
		// Each key is one column of the strip. A strip 300 wide gives keys 30 wide, and key i is
		// cut from x = 30 * i.
		CGSize nSize = number.getTexture().getContentSize(), sSize = CGSize.make(nSize.width / (float)MAX_NUM, nSize.height);
		for(int i = 0; i < MAX_NUM; i++)
		{
			CCSprite num	= new CCSprite();
			num				= CCSprite.sprite(number.getTexture(), CGRect.make(sSize.width * i, 0.0f, sSize.width, sSize.height));			
			_fingerNumber.add(num);
			_fingerBg.addChild(num);
			super.addDetailObject(num);
			
			// Key 0 sits alone in row 3, column 1 (under the middle column). Keys 1 to 9 fill a
			// 3x3 grid: column (i - 1) % 3, row (i - 1) / 3. For example, key 5 lands in column 1,
			// row 1.
			if(i == 0)
				num.setPosition(DeviceCoordinate.shared().convertPosition(_fingerBg, CGPoint.ccp((17.5f + sSize.width) / 2.0f + 10.0f, (14.5f + sSize.height * 3.0f) / 2.0f + 5.0f), num, 0));
			else
				num.setPosition(DeviceCoordinate.shared().convertPosition(_fingerBg, CGPoint.ccp((17.5f + ((i - 1) % 3) * sSize.width) / 2.0f + 10.0f, (14.5f + ((i - 1) / 3) * sSize.height) / 2.0f + 5.0f), num, 0));
			
			// The pressed variant shares the key's position and stays hidden until
			// runSpriteHandleActions shows it during a touch.
			CCSprite numP	= new CCSprite();
			numP			= CCSprite.sprite(numberP.getTexture(), CGRect.make(sSize.width * i, 0.0f, sSize.width, sSize.height));			
			_fingerNumberP.add(numP);
			_fingerBg.addChild(numP);
			numP.setPosition(num.getPositionRef());
			numP.setVisible(false);			
			
			// The lit variant starts fully transparent; _pressedFingerNumber fades it to 255 or
			// back to 0 to show the key's flag.
			CCSprite numS	= new CCSprite();
			numS			= CCSprite.sprite(numberS.getTexture(), CGRect.make(sSize.width * i, 0.0f, sSize.width, sSize.height));			
			_fingerNumberS.add(numS);
			_fingerBg.addChild(numS);
			numS.setPosition(num.getPositionRef());
			numS.setOpacity(0);
		}	
				
		if(_isCognition)
		{
			try 
			{
				InputStream instr			= GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s1_det1_4.png");
				Bitmap bmp					= BitmapFactory.decodeStream(instr);
				_markFinger					= CCSprite.sprite(bmp, "e2_s1_det1_4.png");
				
				instr.close();
			}
			catch (IOException e) { e.printStackTrace(); }
			
			_fingerBg.addChild(_markFinger);
			_markFinger.setPosition(DeviceCoordinate.shared().convertPosition(_fingerBg, CGPoint.ccp(17.5f, 14.5f), _markFinger, 0));	
			
			super.addDetailObject(_markFinger);
		}
		
		try 
		{
			InputStream instr			= GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s1_det1_5.png");
			Bitmap bmp					= BitmapFactory.decodeStream(instr);
			_fingerCognition			= CCSprite.sprite(bmp, "e2_s1_det1_5.png");
			
			instr.close();
		}
		catch (IOException e) { e.printStackTrace(); }
		_fingerBg.addChild(_fingerCognition);
		_fingerCognition.setPosition(DeviceCoordinate.shared().convertPosition(_fingerBg, CGPoint.ccp(86.5f, 10.5f), _fingerCognition, 0));	
		_fingerCognition.setOpacity(0);
		
		
		try 
		{
			InputStream instr			= GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s1_det1_6.png");
			Bitmap bmp					= BitmapFactory.decodeStream(instr);
			_fingerScanning				= CCSprite.sprite(bmp, "e2_s1_det1_6.png");
			
			instr.close();
		}
		catch (IOException e) { e.printStackTrace(); }
		_fingerBg.addChild(_fingerScanning);
		_fingerScanning.setPosition(DeviceCoordinate.shared().convertPosition(_fingerBg, CGPoint.ccp(87.0f, 15.0f), _fingerScanning, 0));
		_fingerScanning.setOpacity(0);		
		
		
		// Called after every detail object is registered, so all of them are included in the
		// positioning for objNum.
		super.setDetailObjectPosition(objNum);	
		
		number.removeAllChildren(true);
		number.cleanup();
		numberP.removeAllChildren(true);
		numberP.cleanup();
		numberS.removeAllChildren(true);
		numberS.cleanup();
	}
	
	@Override
	public void runDetailView()
	{
		super.openAction();
	}
	
	@Override
	public void retryDetailView()
	{
		// Raising isActionPlay during the toggles stops _pressedFingerNumber from reaching a
		// password check. The previous value is then restored, so this reset does not change
		// whether touches are locked.
		boolean wasActionPlay = super.isActionPlay;
		super.isActionPlay = true;
		// Toggling each lit key turns it off, which leaves every flag at 0 and _inputStep at 0.
		for(int i = 0; i < this._password.size(); i++)
		{
			if(this._inputNumber.get(i) == 1)
				this._pressedFingerNumber(i);
		}
		super.isActionPlay = wasActionPlay;
	}
	
	@Override
	public void closeDetailView()
	{
		super.closeAction();
	}	
	
	@Override
	public void completeDetailView()
	{
		// Locks touches for good. Nothing shown here clears the flag again on the success path.
		super.isActionPlay = true;
		
		// Toggles only the keys whose flag differs from the answer, so the display ends up showing
		// the answer pattern. After a successful check, no key differs and nothing is toggled.
		for(int i = 0; i < this._password.size(); i++)
		{
			if(this._password.get(i) != this._inputNumber.get(i))
				this._pressedFingerNumber(i);
		}
		
		CCFadeIn fadeIn			= CCFadeIn.action_3(0.5f);
		CCDelayTime delay		= CCDelayTime.action_3(1.0f);
		// CCCallFunc finds the method by this name string, so _runFingerScanning must keep this
		// exact name and stay public.
		CCCallFunc callFunc		= CCCallFunc.action(this, "_runFingerScanning");
		CCSequence allActions	= CCSequence.actions(fadeIn, delay, callFunc);						
		_fingerCognition.runAction(allActions);
	}
	
	@Override
	public void setDetailSprite(String spriteName)
	{
		
	}
	
	public void _runFingerScanning()
	{
		CCFadeIn fadeIn			= CCFadeIn.action_3(0.5f);
		// The scan bar slides 129 units straight down from its current position over two seconds.
		CCMoveTo moveTo			= CCMoveTo.action(2.0f, CGPoint.ccp(_fingerScanning.getPositionRef().x, _fingerScanning.getPositionRef().y - 129.0f));
		CCFadeOut fadeOut		= CCFadeOut.action_3(0.3f);
		// Looked up by name on this layer once the scan bar has faded out.
		CCCallFunc callFunc		= CCCallFunc.action(this, "runSuccessActions");
		CCSequence allActions	= CCSequence.actions(fadeIn, moveTo, fadeOut, callFunc);						
		_fingerScanning.runAction(allActions);		
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p23");
	}
	
	/**
	 * Toggles one key: a dark key lights up and raises _inputStep, and a lit key goes dark and
	 * lowers it. Only the moment the count reaches exactly four triggers a check. Lighting a fifth
	 * key does not, but the player can turn keys off and on until the count returns to four.
	 */
	private void _pressedFingerNumber(int num)
	{
		if(this._inputNumber.get(num) == 0)
		{
			CCFadeTo fadeTo	= CCFadeTo.action(0.3f, 255);
			this._fingerNumberS.get(num).runAction(fadeTo);
			
			this._inputNumber.set(num, 1);
			this._inputStep++;
		}
		else
		{
			CCFadeTo fadeTo	= CCFadeTo.action(0.3f, 0);
			this._fingerNumberS.get(num).runAction(fadeTo);
			
			this._inputNumber.set(num, 0);
			this._inputStep--;
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p03");
		
		if(this._inputStep == MAX_INPUT_NUM)
		{
			this._checkPassword();
		}
	}
	
	/**
	 * Does nothing while an action is playing. For example, lighting 0, 1, 6 and 7 succeeds, while
	 * lighting 0, 1, 2 and 3 fails at index 2.
	 */
	private void _checkPassword()
	{
		if(!super.isActionPlay)
		{
			boolean success = true;
			for(int i = 0; i < this._password.size(); i++)
			{
				if(this._password.get(i) != this._inputNumber.get(i))
					success = false;
			}
			
			if(success)
				this.completeDetailView();
			else
			{
				this._failedAction();
			}
		}
	}
	
	private void _failedAction()
	{		
		// Keeps touches locked through the blink and until _completeFailedAction runs.
		super.isActionPlay = true;
		
		for(int i = 0; i < this._fingerNumberS.size(); i++)
		{
			if(this._inputNumber.get(i) == 1)
			{
				CCFadeOut fadeOut	= CCFadeOut.action_3(0.1f);
				CCFadeIn fadeIn		= CCFadeIn.action_3(0.1f);
				CCSequence sequence	= CCSequence.actions(fadeOut, fadeIn);
				// Each lit key blinks three times, each blink lasting 0.2 seconds, so the blinking
				// ends before the one-second delay below runs out.
				CCRepeat action		= CCRepeat.action(sequence, 3);
				this._fingerNumberS.get(i).runAction(action);
			}
		}
		
		CCDelayTime delay		= CCDelayTime.action_3(1.0f);
		CCCallFunc callFunc		= CCCallFunc.action(this, "_completeFailedAction");
		CCSequence allActions	= CCSequence.actions(delay, callFunc);						
		this.runAction(allActions);
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p30");
	}
	
	@Override
	public void _completeFailedAction()
	{
		// isActionPlay must be cleared before the retry, because retryDetailView restores the
		// value it finds. Clearing it here is what unlocks the keypad once every key has been
		// turned dark.
		super.isActionPlay = false;
		this.retryDetailView();
	}	
	
	@Override
	public void registerWithTouchDispatcher()
	{						
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);		
	}	
		
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{	
		// While an animation runs, every touch is claimed and ignored, so keys cannot change
		// mid-sequence.
		if(!super.isActionPlay)
		{
			for(int i = 0; i < _fingerNumber.size(); i++)
			{
				CCSprite sprite = _fingerNumber.get(i);
				if(sprite.isPressed1(event))
				{
					// Only gives pressed feedback. The flag changes when the touch is released in
					// ccTouchesEnded.
					sprite.runSpriteHandleActions(_fingerNumberP.get(i));
					return true;				
				}
			}
		}
		else		
			return true;	
	
		return false;		
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		// A key toggles only when the touch is released on it. With the lock raised, the touch is
		// claimed without effect.
		if(!super.isActionPlay)
		{
			for(int i = 0; i < _fingerNumber.size(); i++)
			{
				CCSprite sprite = _fingerNumber.get(i);
				if(sprite.isReleased1(event))
				{
					this._pressedFingerNumber(i);
					return true;
				}
			}
		}
		else
			return true;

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
		this._Clear();
	}	
	@Override
	public void _Clear()
	{
		// Removes the delegate first, so no touch can reach the sprites while they are being torn
		// down.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);					
		
		this.removeAllChildren(true);
		
		super._Clear();
		
		if(_fingerBg != null)
		{
			this.removeChild(_fingerBg, true);	
			_fingerBg.removeAllChildren(true);
			_fingerBg.cleanup();
			_fingerBg = null;
		}	
		
		// These sprites were already detached by the removeAllChildren call on _fingerBg above;
		// this loop only cleans them up and empties the lists.
		for(int i = 0; i < _fingerNumber.size(); i++)
		{
			this._fingerNumber.get(i).removeAllChildren(true);
			this._fingerNumber.get(i).cleanup();
		}
		this._fingerNumber.clear();
		
		for(int i = 0; i < _fingerNumberP.size(); i++)
		{
			this._fingerNumberP.get(i).removeAllChildren(true);
			this._fingerNumberP.get(i).cleanup();
		}
		this._fingerNumberP.clear();
		
		for(int i = 0; i < _fingerNumberS.size(); i++)
		{
			this._fingerNumberS.get(i).removeAllChildren(true);
			this._fingerNumberS.get(i).cleanup();
		}
		this._fingerNumberS.clear();
		
		if(_markFinger != null)
		{
			_markFinger.removeAllChildren(true);
			_markFinger.cleanup();
			_markFinger = null;
		}
		
		if(_fingerCognition != null)
		{
			_fingerCognition.removeAllChildren(true);
			_fingerCognition.cleanup();
			_fingerCognition = null;
		}
		
		if(_fingerScanning != null)
		{
			_fingerScanning.removeAllChildren(true);
			_fingerScanning.cleanup();
			_fingerScanning = null;
		}
		
		// Clearing both lists leaves the object unusable for another round unless it is rebuilt
		// through the constructor.
		this._password.clear();
		this._inputNumber.clear();
	}
}
