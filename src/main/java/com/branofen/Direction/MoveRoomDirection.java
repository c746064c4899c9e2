/*
 * Slides the room background to a fixed point, then reports completion. The target and selector
 * are kept in fields inherited from DirectionControl, and a callback action at the end of the move
 * sequence calls closeDirection.
 */
package com.branofen.Direction;

import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class MoveRoomDirection extends DirectionControl implements Direction{
		
	CGPoint _movePos;
	
	public MoveRoomDirection(CGPoint movePos){
		_movePos = movePos;
	}
		
	@Override
	public void runDirection(Object target, String selector) {
		cTarget = target;
		cSelector = selector;
		// The move takes 0.5 s, eased in with rate 0.25.
		CCEaseIn action1 = CCEaseIn.action_3( CCMoveTo.action(0.5f, _movePos), 0.25f );
		CCCallFunc action2 = CCCallFunc.action(this, "_completeDirection");
		// The callback runs only after the move finishes, because both are in one sequence on the
		// background.
		CCSequence allActions = CCSequence.actions( action1, action2);	
		SpriteManager.shared().getRoomBgSprite().runAction( allActions );
	}
	
	
	public void _completeDirection(){
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		// Only drops the target point; the move running on the background is left as is.
		_movePos = null;
	}
}
