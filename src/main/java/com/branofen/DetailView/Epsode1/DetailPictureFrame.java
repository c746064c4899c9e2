/*
 * Shows a picture frame whose eyes keep looking through a fixed series of directions, which acts
 * as a hint sequence. loadDetailView cuts one strip image into five eye sprites and stacks them
 * transparent over the frame. After the view opens, _runEyesAnimationLoop reads _password at
 * _readStep and fades in the sprite for that direction. When the fade-out ends,
 * _completeEyesAnimationLoop either moves to the next step or plays the closed-eyes sprite, which
 * calls back into _runEyesAnimationLoop, so the chain repeats for as long as the actions run.
 * Touches are registered but never claimed.
 */
package com.branofen.DetailView.Epsode1;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailPictureFrame extends DetailObjectLayer implements DetailView
{
	
	public DetailPictureFrame()
	{
		// The direction sequence has six entries: up, down, left, right, up, right.
		_password[0] = EYES_WAY_UP;
		_password[1] = EYES_WAY_DOWN;
		_password[2] = EYES_WAY_LEFT;
		_password[3] = EYES_WAY_RIGHT;
		_password[4] = EYES_WAY_UP;
		_password[5] = EYES_WAY_RIGHT;
		
		this.setIsTouchEnabled(true);
		_eyesWayList = new ArrayList<CCSprite>();
	}
	
	
	
	/**
	 * The strip has five frames: four directions plus closed eyes. MAX_RESULT_WAY is the length of
	 * _password.
	 */
	public static final int MAX_EYES_WAY = 5;
	public static final int MAX_RESULT_WAY = 6;
	
	/**
	 * These values serve both as codes in _password and as indexes into _eyesWayList, because
	 * slice n of the strip is added at list index n.
	 */
	public static final int EYES_WAY_UP = 0;
	public static final int	EYES_WAY_DOWN = 1;
	public static final int	EYES_WAY_LEFT = 2;
	public static final int	EYES_WAY_RIGHT = 3;
	public static final int	EYES_WAY_CLOSE = 4;
	
	CCSprite _frameBg;
	
	ArrayList<CCSprite> _eyesWayList;
		
	/**
	 * The current position in _password, kept in 0..MAX_RESULT_WAY-1.
	 */
	int _readStep;
	
	public int[] _password = new int[MAX_RESULT_WAY];
	
	

	@Override
	public void loadDetailView(Object target, String selector, int i)
	{
		completeTarget = target;
		completeSelector = selector;
		
		{
			// all sprites are read from the APK expansion file
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det1_1.png");
				_frameBg = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s3_det1_1.png");
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			addChild(_frameBg);
			super.addDetailObject(_frameBg);
			
			
			CCSpriteSheet batchNode = null;
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s3_det1_2.png");
				CCSprite p = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s3_det1_2.png");
				batchNode = CCSpriteSheet.spriteSheet(p.getTexture());
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// The strip is cut into five equal columns. A 250-pixel-wide texture, for example,
			// gives 50-pixel slices at x 0, 50, 100, 150 and 200.
			CGSize pSize = CGSize.make(batchNode.getTexture().getContentSize().width / MAX_EYES_WAY,batchNode.getTexture().getContentSize().height);
			
			for (int count = 0; count < MAX_EYES_WAY; count++)
			{
				CCSprite p = CCSprite.sprite(batchNode.getTexture(), CGRect.make(pSize.width * count, 0, pSize.width, pSize.height));
				_frameBg.addChild(p);
				_eyesWayList.add(p);
			
				// All eye frames share one position and start fully transparent, so only the frame
				// being faded in shows.
				p.setPosition(
						DeviceCoordinate.shared().convertPosition(_frameBg, 
						CGPoint.ccp(27.5f-1f, 57.5f-1.5f),
						p, 
						0));
				
				p.setOpacity(0);
			}
	
			batchNode.removeAllChildren(true);
			batchNode.cleanup();
		}
		
		
		super.setDetailObjectPosition(i);
	}
	
	@Override
	public void runDetailView()
	{		
		super.openAction();
		
		// Waits one second after the open action before the first eye movement.
		runAction(CCSequence.actions(
				CCDelayTime.action_3(1.0f),
				CCCallFunc.action(this , "_runEyesAnimationLoop" )));
	}
	
	@Override
	public void closeDetailView()
	{		
		// Hides the eye frames before the close action starts.
		for (int i = 0; i < _eyesWayList.size(); ++i)
			_eyesWayList.get(i).setVisible(false);
		
		super.closeAction();
	}
	
	@Override
	public void retryDetailView()
	{		
		
	}
	
	@Override
	public void completeDetailView()
	{		
		
	}
	
	@Override
	public void setDetailSprite(String name)
	{		
		
	}
	
	
	
	/**
	 * Invoked by name through CCCallFunc, so it must stay public under this exact name. A code
	 * with no case here, such as EYES_WAY_CLOSE, starts no action and so ends the chain.
	 */
	public void _runEyesAnimationLoop()
	{		
		switch (_password[_readStep])
		{
			case	EYES_WAY_UP:		_eyesUpAction();						break;
			case	EYES_WAY_DOWN:		_eyesDownAction();						break;
			case	EYES_WAY_LEFT:		_eyesLeftAction();						break;
			case	EYES_WAY_RIGHT:		_eyesRightAction();						break;
		}
	}
	
	private void _eyesUpAction()
	{
		CCSprite p = _eyesWayList.get(EYES_WAY_UP);
		p.runAction(_createEyesAction());
	}
	
	private void _eyesDownAction()
	{
		CCSprite p = _eyesWayList.get(EYES_WAY_DOWN);
		p.runAction(_createEyesAction());
	}
	
	private void _eyesLeftAction()
	{
		CCSprite p = _eyesWayList.get(EYES_WAY_LEFT);
		p.runAction(_createEyesAction());
	}
	
	private void _eyesRightAction()
	{
		CCSprite p = _eyesWayList.get(EYES_WAY_RIGHT);
		p.runAction(_createEyesAction());
	}
	
	/**
	 * Shows closed eyes, then calls _runEyesAnimationLoop to begin the sequence again from the
	 * reset step.
	 */
	private void _eyesCloseAction()
	{
		CCSprite p = _eyesWayList.get(EYES_WAY_CLOSE);
		
		CCEaseOut actionEF = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f);
		CCDelayTime delayTime = CCDelayTime.action_3(1.0f);
		CCEaseOut actionEF1 = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		CCCallFunc action = CCCallFunc.action(this , "_runEyesAnimationLoop");
		
		CCSequence allActions = CCSequence.actions(actionEF,delayTime,actionEF1,action);
		p.runAction(allActions);
	}
	
	/**
	 * Each step lasts about 2 seconds: a 0.5-second eased fade-in, a 1-second hold and a
	 * 0.5-second fade-out. It then calls _completeEyesAnimationLoop.
	 */
	private CCSequence _createEyesAction()
	{
		CCEaseOut actionEF = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f);
		CCDelayTime delayTime = CCDelayTime.action_3(1.0f);
		CCEaseOut actionEF1 = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		CCCallFunc action = CCCallFunc.action(this , "_completeEyesAnimationLoop");
		
		return	CCSequence.actions(actionEF,delayTime,actionEF1,action);
	}
	
	/**
	 * Also invoked by name through CCCallFunc. Steps 0 to 4 advance, and step 5 leads to the
	 * closed-eyes frame, so one full cycle takes about 14 seconds.
	 */
	public void _completeEyesAnimationLoop()
	{
		if (_readStep < MAX_RESULT_WAY-1)
		{
			++_readStep;
			_runEyesAnimationLoop();
		}
		else
		{
			_eyesCloseAction();
			// The reset happens right after the close sequence starts, and that sequence's
			// callback fires 2 seconds later, so it reads step 0.
			_readStep = 0;
		}
	}
	
	

	
	@Override
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate( this, 0 );
	}
	
	/**
	 * Always returns false, so touches are never claimed by this view.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		boolean bool = false;
		
		return bool;
	}
	
	@Override
	public void dealloc()
	{
		_Clear();
	}
		
	@Override
	public void _Clear()
	{
		// Removes the touch delegate first, then frees the sprites. The null check and the cleared
		// list make repeated calls harmless.
		CCTouchDispatcher.sharedDispatcher().removeDelegate( this );
		
		removeAllChildren(true);
		
		super._Clear();
		
		if (_frameBg != null)
		{
			removeChild(_frameBg, true);
			_frameBg.removeAllChildren(true);
			_frameBg.cleanup();
			_frameBg = null;
		}
		
		for (int i = 0; i < _eyesWayList.size(); ++i)
		{
			_eyesWayList.get(i).removeAllChildren(true);
			_eyesWayList.get(i).cleanup();
		}
		_eyesWayList.clear();
	}
}
