/*
 * Plays a fail banner: an image split into 15 strips that rise and fade in one after another,
 * hold, then rise further while fading out. Afterward the layer clears itself and calls a
 * no-argument method on the given target by name. The pieces are built in the constructor and
 * runFailedAction starts the show. A 2-second delay chains it to _hideFailedAction, which chains
 * to _completeFailedActions the same way.
 */
package com.branofen.ActionMode;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class FailedActionLayer extends CCLayer
{
	ArrayList _failedList;
	public static final int MAX_PIECE = 15;
	public static final float PIECE_MOVE_LENGTH = DeviceCoordinate.MJConvertPoint(30);
	
	Object _completeTarget;
	String _completeAction;
	
	public static FailedActionLayer makeFailedAction(Object completeTarget, String completeAction)
	{
		return new FailedActionLayer(completeTarget, completeAction);
	}
	
	public FailedActionLayer(Object completeTarget, String completeAction)
	{
		_completeTarget = completeTarget;
		_completeAction = completeAction;
		_failedList = new ArrayList();
		_loadFailedSprite();
	}
	
	private void _loadFailedSprite()
	{
		CCSpriteSheet failedSheet = CCSpriteSheet.spriteSheet("res_failed.png");
		// The texture is cut into MAX_PIECE strips of equal width and full height; e.g. a 300-wide
		// image gives 20-wide strips, taken left to right at x = i*20.
		CGSize fSize = CGSize.make(failedSheet.getTexture().getContentSize().width / MAX_PIECE, failedSheet.getTexture().getContentSize().height);
		for(int i=0; i<MAX_PIECE; i++)
		{
			CCSprite piece = CCSprite.sprite(failedSheet.getTexture(), CGRect.make(i*fSize.width, 0, fSize.width, fSize.height));
			addChild(piece);
			_failedList.add(piece);
			// Strips are laid side by side, centred on the window with a 15-unit shift right. They
			// start PIECE_MOVE_LENGTH+4 below the centre line and fully transparent, so the rise
			// in runFailedAction ends 4 units below centre.
			piece.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2 - (piece.getContentSizeRef().width*MAX_PIECE)/2 + i*piece.getContentSizeRef().width+15, 
					GameInfo.shared().g_WinSize.height/2 - PIECE_MOVE_LENGTH-4));
			piece.setOpacity(0);
		}
		// The sheet node is never added to the scene; only its texture is taken by the pieces
		// before the sheet is cleaned up.
		failedSheet.removeAllChildren(true);
		failedSheet.cleanup();
	}
	
	public void runFailedAction(CGPoint pos)
	{
		// Each piece starts 0.1 s after the one before. Piece 14 starts at 1.4 s and ends at 1.9
		// s, just before the hide fires at 2 s.
		float delay = 0;
		float increase = 0.1f;
		
		for(int i=0; i<_failedList.size(); i++)
		{
			CCSprite piece = (CCSprite)_failedList.get(i);
			CCDelayTime act1 = CCDelayTime.action(delay);
			CCEaseIn act2 = CCEaseIn.action(CCMoveTo.action(0.5f, CGPoint.ccp(piece.getPositionRef().x, piece.getPositionRef().y + PIECE_MOVE_LENGTH)), 0.25f);
			CCFadeIn act3 = CCFadeIn.action(0.5f);
			CCSpawn act4 = CCSpawn.actions(act2, act3);
			CCSequence allActions = CCSequence.actions(act1, act4);
			piece.runAction(allActions);
			
			delay += increase;
		}
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f29");
		
		runAction(CCSequence.actions(CCDelayTime.action(2), CCCallFunc.action(this, "_hideFailedAction")));
	}
	
	public void _hideFailedAction()
	{
		float delay = 0;
		float increase = 0.1f;
		
		for(int i=0; i<_failedList.size(); i++)
		{
			CCSprite piece = (CCSprite)_failedList.get(i);
			CCDelayTime act1 = CCDelayTime.action(delay);
			// The target is read from the current position, which the rise has already raised, so
			// the pieces go up another PIECE_MOVE_LENGTH as they fade.
			CCEaseOut act2 = CCEaseOut.action(CCMoveTo.action(0.5f, CGPoint.ccp(piece.getPositionRef().x, piece.getPositionRef().y + PIECE_MOVE_LENGTH)), 0.25f);
			CCFadeOut act3 = CCFadeOut.action(0.5f);
			CCSpawn act4 = CCSpawn.actions(act2, act3);
			CCSequence allActions = CCSequence.actions(act1, act4);
			piece.runAction(allActions);
			
			delay += increase;
		}
		
		runAction(CCSequence.actions(CCDelayTime.action(2), CCCallFunc.action(this, "_completeFailedActions")));
	}
	
	public void _completeFailedActions()
	{
		// Clearing runs before the callback, so the pieces are already gone when the target is
		// called.
		_Clear();
		try
		{
			// getMethod finds only a public no-argument method by that exact name. Any lookup or
			// invocation failure is caught and ignored, so the callback is simply skipped.
			Class<?> cls = _completeTarget.getClass();
			Method invocation = cls.getMethod(_completeAction);
			invocation.invoke(_completeTarget);
		}
		catch(Exception e)
		{
		}
	}
	
	public void _Clear()
	{
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		for(int i=0; i<_failedList.size(); i++)
		{
			CCSprite csp = (CCSprite)_failedList.get(i);
			removeChild(csp, true);
			csp.removeAllChildren(true);
			csp.cleanup();
		}
		_failedList.clear();
	}
}
