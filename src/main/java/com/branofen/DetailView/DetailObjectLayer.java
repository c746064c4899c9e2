/*
 * Base layer for a close-up view: a full-window colour layer dims the scene while the first
 * registered sprite flies from its object's room position to the window centre, then later flies
 * back and shrinks away. Callers register sprites with addDetailObject and call
 * setDetailObjectPosition before openAction so the return point is known. They end with
 * runSuccessActions or closeAction, and the close animation finishes by calling, through
 * reflection, the method named in completeSelector on completeTarget with 1 or 0.
 */
package com.branofen.DetailView;

import com.branofen.ActionMode.FailedActionLayer;
import com.branofen.ActionMode.SuccessActionLayer;
import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class DetailObjectLayer extends CCLayer 
{
	/**
	 * Black layer created fully transparent; openAction fades it to 150 and closeAction fades it
	 * back to 0.
	 */
	CCColorLayer	_detailBg;
	/**
	 * Point the first sprite starts from and returns to; it is null until setDetailObjectPosition
	 * runs and again after _Clear.
	 */
	CGPoint 		_objectMovePosition;
	
	SuccessActionLayer	successAction;
	FailedActionLayer	failedAction;
	
	/**
	 * Index 0 is the sprite that moves and scales; every entry fades out in closeAction.
	 */
	ArrayList<CCSprite>	_detailArray = new ArrayList<CCSprite>(20);
	
	boolean				_isCreateHands;
	protected boolean	isActionPlay;
	/**
	 * Must name a public method taking one int on completeTarget, because _exitLayer finds it with
	 * getMethod.
	 */
	protected String	completeSelector;
	protected Object	completeTarget;
	boolean				isSuccess;
	
	public DetailObjectLayer()
	{
		super();
		
		_detailBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0),GameInfo.shared().g_WinSize.width,GameInfo.shared().g_WinSize.height);
		this.addChild(_detailBg);
	}
	
	public void runSuccessActions()
	{
		isActionPlay = true;
		// Recorded when the success starts, so _exitLayer reports 1 to the completion callback
		// even when the view is closed during the success banner.
		isSuccess = true;
		
		// When the banner finishes, the layer calls _completeDetailSuccessAction by name, which
		// then starts closeAction.
		successAction = SuccessActionLayer.makeSuccessAction(this, "_completeDetailSuccessAction");
		this.addChild(successAction);
		successAction.runSuccessAction(CGPoint.ccp(0,0));
	}
	
	public void _completeDetailSuccessAction()
	{
		this.removeChild(successAction, true);
		successAction._Clear();
		
		closeAction();
	}

	public void runFailedActions()
	{
		isActionPlay = true;

		// Unlike the success path, finishing the failure animation does not close the view; it
		// only clears isActionPlay.
		failedAction = FailedActionLayer.makeFailedAction(this, "_completeFailedAction");
		this.addChild(failedAction);
		failedAction.runFailedAction(CGPoint.ccp(0,0));
	}

	public void _completeFailedAction()
	{
		isActionPlay = false;
		
		this.removeChild(failedAction, true);
		failedAction._Clear();
	}
	
	public void createHandsSprite()
	{
		_isCreateHands = true;
	}
	
	public void addDetailObject(CCSprite sprite)
	{
		_detailArray.add(sprite);
	}
	
	public void addDetailObject(CCLabel sprite)
	{
		_detailArray.add(sprite);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when no sprite was added, so the open, close and
	 * positioning methods need at least one.
	 */
	public CCSprite detailSprite(int index)
	{
		return _detailArray.get(index);
	}
	
	public void setDetailObjectPosition(int objNum)
	{
		CCSprite roomBg = SpriteManager.shared().getRoomBgSprite(); 
		ObjectData objData = DataControl.shared().getObjectData(objNum);
		
		// position1 is relative to the room background, so the background's position is added; for
		// example, (100, 40) with the background at (-200, 0) gives (-100, 40).
		_objectMovePosition = CGPoint.ccp(objData.position1().x + roomBg.getPositionRef().x,
										  objData.position1().y + roomBg.getPositionRef().y);
		
		detailSprite(0).setPosition(_objectMovePosition);
		detailSprite(0).setScale(0.0f);
	}
	
	public void openAction()
	{
		CCAction 		sAction;
		CCSpawn 		spawn1;
		CCCallFunc		call;
		CCEaseIn		easein1; 
		CCEaseIn  		easein2;
		
		isActionPlay = true;
		
		GameUIManager.shared().hideGameUI();
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f15");
		
			
		// bg action
		sAction = CCFadeTo.action(1, 150);
		_detailBg.runAction(sAction);
		
		// sprite action
		for(int i = 0; i < _detailArray.size(); i++)
		{
			CCSprite sprite = _detailArray.get(i);
			
			// Sprites already at opacity 0 stay hidden; visible ones are reset to 0 and faded up
			// to 255.
			if(sprite.getOpacity() != 0)
			{
				sprite.setOpacity(0);
				sAction = CCFadeTo.action(1, 255);
				sprite.runAction(sAction);
			}
		}
		
		// Moves to the window centre and scales to 1.6 together over 1.1 seconds; the callback
		// runs only after both finish.
		easein1 = CCEaseIn.action_3(CCMoveTo.action(1.1f, CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.0f,GameInfo.shared().g_WinSize.height / 2.0f)), 0.25f);
		easein2 = CCEaseIn.action_3(CCScaleTo.action(1.1f, 1.6f), 0.25f);
		spawn1 = CCSpawn.actions(easein1,easein2);
		call = CCCallFunc.action(this,"_completeOpenAction");

		sAction = CCSequence.actions(spawn1, call);
		
		detailSprite(0).runAction(sAction);
	}

	public void _completeOpenAction()
	{
		isActionPlay = false;
	}
	
	public void closeAction()
	{
		CCAction 		sAction;
		CCSpawn 		spawn1;
		CCCallFunc		call;
		CCEaseOut		easeout1;
		CCEaseOut		easeout2;
		
		isActionPlay = true;
		
		// bg action
		sAction = CCFadeTo.action(1, 0);
		_detailBg.runAction(sAction);

		// Stops any unfinished open animation so it does not compete with the return move.
		detailSprite(0).stopAllActions();
		// sprite action
		for(int i = 0; i < _detailArray.size(); i++)
		{
			CCSprite sprite = _detailArray.get(i);
			
			sAction = CCFadeTo.action(1, 0);
			sprite.runAction(sAction);
		}
		
		easeout1 = CCEaseOut.action_3(CCMoveTo.action(1, _objectMovePosition), 0.25f);
		easeout2 = CCEaseOut.action_3(CCScaleTo.action(1, 0.0f), 0.25f);
		spawn1 = CCSpawn.actions(easeout1,easeout2);
		call = CCCallFunc.action(this,"_completeCloseAction");
		
		sAction = CCSequence.actions(spawn1, call);		
		detailSprite(0).runAction(sAction);
	}
	
	public void _exitLayer()
	{
		GameUIManager.shared().viewGameUI();
		
		// Runs once; any failure, such as a null completeTarget, a missing method or an exception
		// thrown by the callback, is caught and the layer exits with no callback.
		do {
			try {
				Class<?> classOfObject = completeTarget.getClass();
				// Only a parameter of primitive int type matches; a method taking Integer would
				// not be found.
				Class<?>[] cParam = new Class<?>[] { int.class };
				Object[] oParam = new Object[] { isSuccess ? 1 : 0 };
				
				Method invocation = classOfObject.getMethod(completeSelector, cParam);
				invocation.invoke(completeTarget,oParam);
			} catch (Exception e) {
				break;
			}
		} while (false);
	}
	
	public void _completeCloseAction()
	{
		_exitLayer();
	}
	
	public void _Clear()
	{
		this.removeAllChildren(true);
		this.unscheduleAllSelectors();
		
		if(_detailBg != null)
		{
			this.removeChild(_detailBg, true);
			_detailBg.removeAllChildren(true);
			_detailBg.cleanup();
			_detailBg = null;			
		}

		if(successAction != null)
		{
			successAction._Clear();
			successAction = null;		
		}
		
		if(failedAction != null)
		{
			failedAction._Clear();
			failedAction = null;		
		}
		
		for(int i = 0; i < _detailArray.size(); i++)
		{
			_detailArray.get(i).removeAllChildren(true);
			_detailArray.get(i).cleanup();
		}
		
		_detailArray.clear();
		_objectMovePosition = null;	
	}
}
