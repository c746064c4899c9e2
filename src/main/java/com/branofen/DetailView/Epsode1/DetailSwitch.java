/*
 * Runs a ten-switch puzzle panel. Each switch is an off sprite with an on sprite stacked on top of
 * it. Touching a switch fades the pair to swap which one shows, and flips that switch's 0/1 entry
 * in _inputNumber. After every flip the entries are compared with the fixed _password pattern, and
 * a full match calls completeDetailView. loadDetailView must run before touches or retry, because
 * it fills the sprite lists that _pressButton indexes by switch number. isActionPlay, shared with
 * the base layer, blocks touches and stops the match check.
 */
package com.branofen.DetailView.Epsode1;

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

import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class DetailSwitch extends DetailObjectLayer implements DetailView 
{
	/**
	 * Switch count; the grid puts five switches per row, so a count of 10 gives two rows.
	 */
	public static final int MAX_BTN = 10;
	
	CCSprite		_switchBg;
	CCSprite	_completeLight;
	
	/**
	 * The two sprite lists run in parallel: entry i of each list is the on sprite and the off
	 * sprite of the same switch.
	 */
	ArrayList<CCSprite>	_btnOnList;
	ArrayList<CCSprite>	_btnOffList;
	
	/**
	 * Target pattern and current state, with one 0 or 1 per switch; _inputNumber tracks which
	 * sprite of each pair is visible.
	 */
	ArrayList<Integer>	_password;
	ArrayList<Integer>	_inputNumber;
	
	public DetailSwitch()
	{
		this.setIsTouchEnabled(true);
		
		_btnOnList = new ArrayList<CCSprite>(MAX_BTN);
		_btnOffList = new ArrayList<CCSprite>(MAX_BTN);
		_password = new ArrayList<Integer>(MAX_BTN);
		//_password 셋팅
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(1);
		_password.add(1);
		
		// Every switch starts at 0, which matches the off sprites being opaque and the on sprites
		// transparent after loading.
		_inputNumber = new ArrayList<Integer>(_password.size());
		for(int i=0;i<_password.size();i++)
			_inputNumber.add(0);
	}
	
	public void loadDetailView(Object target, String selector, int objNum)
	{
		completeTarget = target;
		completeSelector = selector;
		
		InputStream is;
        
		try 
		{
			is = GameInfo.shared().expansionFile.getInputStream( GameInfo.shared().EXPANSION_FILE_PATH+"e1_s5_det2_1.png");        
			_switchBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s5_det2_1.png");
			is.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// The background is both a child of this layer and the parent of every switch sprite, so
		// the switches move with it.
		this.addChild( _switchBg );
		
		super.addDetailObject(_switchBg);
		
		for(int i=0;i<MAX_BTN;i++)
		{
			CCSprite btn = null;
			
			try 
			{
				is = GameInfo.shared().expansionFile.getInputStream( GameInfo.shared().EXPANSION_FILE_PATH+"e1_s5_det2_3.png");        
				btn = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s5_det2_3.png");
				is.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			_switchBg.addChild(btn);
			
			super.addDetailObject(btn);
			
			_btnOffList.add(btn);
			
			// two rows of five buttons
			btn.setPosition(DeviceCoordinate.shared().convertPosition(_switchBg, CGPoint.ccp(24.f + (i%5)*btn.iphoneSize().width, 30.f + (i/5)*btn.iphoneSize().height), btn, 0));
			
			btn = null;
			try 
			{
				is = GameInfo.shared().expansionFile.getInputStream( GameInfo.shared().EXPANSION_FILE_PATH+"e1_s5_det2_2.png");        
				btn = CCSprite.sprite(BitmapFactory.decodeStream(is), "e1_s5_det2_2.png");
				is.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			_switchBg.addChild(btn);
			
			super.addDetailObject(btn);
			
			_btnOnList.add(btn);
			
			// The on sprite takes the off sprite's position. For example, switch 7 sits at column
			// 7%5=2 and row 7/5=1, so x is 24 plus two widths and y is 30 plus one height. It
			// starts at opacity 0, so the switch reads as off.
			btn.setPosition(_btnOffList.get(i).getPositionRef());
			btn.setOpacity(0);
			
			btn = null;
		}
		
		super.setDetailObjectPosition(objNum);
	}
	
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
		// Flips every on switch back to off with isActionPlay forced true, so _checkPassword
		// returns early during the reset, then restores the caller's flag.
		boolean wasActionPlay = isActionPlay;
		isActionPlay = true;
		for(int iBtn = 0; iBtn < _inputNumber.size(); iBtn++)
		{
			if( _inputNumber.get(iBtn) == 1 )
				_pressButton(iBtn);
		}
		isActionPlay = wasActionPlay;
	}
	public void setDetailSprite(String string)
	{
		
	}
	public void completeDetailView()
	{
		// The success starts first, so the flips below don't start a second one; they flip only
		// the switches that differ from _password, so the panel shows the solution.
		super.runSuccessActions();
		
		for(int i =0; i < _password.size(); i++)
		{
			if( _password.get(i) != _inputNumber.get(i) )
				_pressButton(i);
		}
	}
	@Override
	public void registerWithTouchDispatcher() {
		
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,0);
	}
	
	private void _pressButton(int num)
	{
		CCFadeTo action = null;
		// A value of 1 fades the on sprite out and the off sprite in over 0.3 seconds; a value of
		// 0 does the reverse, and the stored value flips to match.
		if(_inputNumber.get(num) == 1)
		{
			action = CCFadeTo.action(0.3f, 0);
			_btnOnList.get(num).runAction(action);
			action = CCFadeTo.action(0.3f, 255);
			_btnOffList.get(num).runAction(action);
			_inputNumber.set(num,0);
		}
		else
		{
			action = CCFadeTo.action(0.3f, 255);
			_btnOnList.get(num).runAction(action);
			action = CCFadeTo.action(0.3f, 0);
			_btnOffList.get(num).runAction(action);
			_inputNumber.set(num,1);
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p19");
		
		// Checked after every flip, so the flip that completes the pattern is the one that
		// triggers completion.
		_checkPassword();
	}
	
	private void _checkPassword()
	{
		// Skipped during retry and during any action the base layer marks as playing.
		if( isActionPlay )
			return;
		
		boolean _correct = true;
		// Every entry must match. For example, input 0100101010 differs from the target only at
		// index 9 and does not complete.
		for(int i =0; i < _password.size(); i++)
		{
			if( _password.get(i) != _inputNumber.get(i) )
			{
				_correct = false;
			}
		}
		
		if(_correct)
			completeDetailView();
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		// While an action plays, the touch is reported as handled without testing any switch.
		if( isActionPlay ) return true;
		
		boolean pressed = false;
		
		// Hit tests use the on sprites, which sit exactly over the off sprites.
		for(int i=0; i<_btnOnList.size(); i++)
		{
			CCSprite btn = _btnOnList.get(i);
			if( btn.isPressed1(event) == true)
			{
				pressed = true;
			}
		}
		
		return pressed;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		for (int i=0; i < _btnOnList.size(); i++) 
		{
			CCSprite btn = _btnOnList.get(i);
			// Every switch the release lands on is flipped.
			if( btn.isReleased1(event) == true)
			{
				_pressButton(i);
			}
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	public void dealloc() 
	{
		_Clear();
	}
	/**
	 * Removes the touch delegate and children before releasing the sprites, then empties all four
	 * lists, including the password and the input state.
	 */
	public void _Clear()
	{
		unschedule("_runCheckingAllRollingNumberPosition");
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		
		super._Clear();
		
		if(_switchBg != null)
		{
			this.removeChild(_switchBg, true);
			_switchBg.removeAllChildren(true);
			_switchBg.cleanup();
			_switchBg = null;
		}
		
		for(int i = 0;i < _btnOnList.size(); i++)
		{
			_btnOnList.get(i).removeAllChildren(true);
			_btnOnList.get(i).cleanup();
		}
		_btnOnList.clear();
		
		for(int i = 0;i < _btnOffList.size(); i++)
		{
			_btnOffList.get(i).removeAllChildren(true);
			_btnOffList.get(i).cleanup();
		}
		_btnOffList.clear();
		
		if(_completeLight != null)
		{
			_completeLight.removeAllChildren(true);
			_completeLight.cleanup();
			_completeLight = null;
		}
		
		_password.clear();
		_inputNumber.clear();
	}
	
}
