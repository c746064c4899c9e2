/*
 * Plays a white screen flash followed by a door-opening frame animation, then clears both and
 * closes the direction. The constructor builds a window-sized white color layer with alpha 0 as a
 * child of this node. It also builds the door animation and its sprite from one sheet and attaches
 * that sprite to the room background. runDirection fades the layer in and out, a callback then
 * starts the door animation, and the animation's end calls _completeDirection, which runs _Clear
 * before the inherited closeDirection.
 */
package com.branofen.DirectionEp4;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E4S2CircleLight extends DirectionControl implements Direction
{
	CCColorLayer _whiteBg;
	CCAnimate _doorAnimate;
	CCSprite _doorSprite;
	
	public E4S2CircleLight()
	{
		// Alpha 0 keeps the layer fully transparent until the fade raises it; its size follows the
		// stored window size.
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), 
				GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_whiteBg);
		
		_doorAnimate = SpriteManager.shared().createAnimation("e4_r2_dir7.png",9, 1, 9, 0.1F);
		_doorSprite = SpriteManager.shared().createAnimationMainSprite("e4_r2_dir7.png", 9, 1);
		
		CCSprite bgSprite = SpriteManager.shared().getRoomBgSprite();
		bgSprite.addChild(_doorSprite);	
		_doorSprite.setPosition(DeviceCoordinate.shared().convertPosition(bgSprite, CGPoint.ccp(345, 29.5f), _doorSprite, 0));
	}
	
	@Override
	public void runDirection(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		
		CCFadeIn fadeIn = CCFadeIn.action_3(1);
		CCFadeOut fadeOut = CCFadeOut.action_3(1);
		
		CCCallFunc callFunc = CCCallFunc.action(this, "_runOpenDoor");
	
		// One second up to full white and one second back, so the door starts opening two seconds
		// after runDirection.
		CCAction seqAction = CCSequence.actions(fadeIn, fadeOut, callFunc);
		_whiteBg.runAction(seqAction);	
	}
	
	public void _runOpenDoor()
	{		
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");		
		// The completion callback sits after the animate in the same sequence, so it fires only
		// after the last frame has played.
		CCAction openSeqAction = CCSequence.actions(_doorAnimate, callFunc);
		_doorSprite.runAction(openSeqAction);
	}

	public void _completeDirection()
	{
		_Clear();
		super.closeDirection();
	}
	
	@Override
	public void _Clear() 
	{
		if (_whiteBg != null) {		
			removeChild(_whiteBg, true);
			
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
		
		if (_doorAnimate != null) {
			// On the normal path _Clear is reached from that completion callback, so the frame
			// list is emptied only after the animation has finished.
			_doorAnimate.getAnimation().frames().clear();
			_doorAnimate = null;
		}
		
		if (_doorSprite != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_doorSprite, true);
			
			_doorSprite.removeAllChildren(true);
			_doorSprite.cleanup();
			_doorSprite = null;
		}
	}
}
