/*
 * Optionally shows a red line on the room background and closes the direction after two seconds in
 * both cases. The constructor flag picks the branch. When it is true, runDirection loads the line
 * image from the expansion file and attaches it at a converted position; when it is false, only
 * the wait runs. _completeDirection does not call _Clear, so a shown line stays on the background
 * after the direction closes, until _Clear detaches it.
 */
package com.branofen.DirectionEp4;

import android.graphics.BitmapFactory;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S1RedLine extends DirectionControl implements Direction
{
	CCSprite _redLineSprite;
	/**
	 * Set once in the constructor; decides whether runDirection draws the line.
	 */
	boolean _isOnRedLine;
	
	public E4S1RedLine(boolean isOn) {
		_isOnRedLine = isOn;
	}
	
	@Override
	public void runDirection(Object target, String selector) 
	{
		cTarget = target;
		cSelector = selector;
		
		if (_isOnRedLine) {
			try {
				InputStream open = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r1_dir5.png");
				_redLineSprite = CCSprite.sprite(BitmapFactory.decodeStream(open), "e4_r1_dir5.png");
				open.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
			bgSprite.addChild(_redLineSprite);
			_redLineSprite.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(162, 40), _redLineSprite, 0));
			
			// Holds for two seconds on this node, then calls the callback named by the string.
			CCDelayTime delayTime = CCDelayTime.action_3(2);
			CCCallFunc callFuncComplete = CCCallFunc.action(this, "_completeDirection");
			CCAction seqAction = CCSequence.actions(delayTime, callFuncComplete);
			runAction(seqAction);
		}
		else {
			// Uses the same two-second timing as the shown case, so the direction lasts as long
			// whichever way the flag is set.
			CCDelayTime delayTime = CCDelayTime.action_3(2);
			CCCallFunc callFuncComplete = CCCallFunc.action(this, "_completeDirection");
			CCAction seqAction = CCSequence.actions(delayTime, callFuncComplete);
			runAction(seqAction);
		}
	}

	public void _runFloorAnimate() {
	}
	
	public void _completeDirection() {
		super.closeDirection();
	}

	@Override
	public void _Clear() {

		// The field stays null when the flag was false, so _Clear does nothing in that case.
		if (_redLineSprite != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_redLineSprite, true);
			
			_redLineSprite.removeAllChildren(true);
			_redLineSprite.cleanup();
			_redLineSprite = null;
		}
	}	
}
