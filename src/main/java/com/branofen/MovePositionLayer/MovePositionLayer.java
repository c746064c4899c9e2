/*
 * Handles an event that slides the room background sideways to one of five preset offsets, then
 * reports completion to EventControl after a fixed one-second delay. The data string gives the
 * position, and optionally a move duration after a "-".
 */
package com.branofen.MovePositionLayer;

import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class MovePositionLayer extends EventControl
{
	public static final int POS_LEFT = 0;
	public static final int POS_LEFT_CENTER = 1;
	public static final int POS_CENTER = 2;
	public static final int POS_RIGHT_CENTER = 3;
	public static final int POS_RIGHT = 4;

	/**
	 * Negative x offset of the room background; 0 shows the room's left edge.
	 */
	float _movePosition;

	@Override
	public void _Clear()
	{

	}

	@Override
	public void runEvent(Object target, String selectorName, int eventNumber, String data)
	{
		super.runEvent(target, selectorName, eventNumber, data);

		float moveSpeed = 1.0f;
		int position;

		CCColorLayer actionLayer = CCColorLayer.node(
				ccColor4B.ccc4(0, 0, 0, 0), 10.0f, 10.0f);

		// Without a "-", data holds only the position and the duration stays 1 second; with one,
		// GameInfo.dataToInt and cutString split out the position and the duration.
		if(data.indexOf("-") == -1)
		{
			position = Integer.parseInt(data);
		}
		else
		{
			position = GameInfo.shared().dataToInt(data, "-");
			moveSpeed = Float.parseFloat(GameInfo.shared().cutString(data, "-"));
		}

		// The scroll range is room width minus window width: with a 960-wide room and a 480
		// window, POS_CENTER gives -240. A position that matches no case keeps the previous
		// offset.
		float maxMovePosition = GameInfo.shared().g_RoomInfo.width - GameInfo.shared().g_WinSize.width;

		switch(position)
		{
			case POS_LEFT:
				_movePosition = 0;
				break;

			case POS_LEFT_CENTER:
				_movePosition = -maxMovePosition * 0.25f;
				break;

			case POS_CENTER:
				_movePosition = -maxMovePosition * 0.5f;
				break;

			case POS_RIGHT_CENTER:
				_movePosition = -maxMovePosition * 0.75f;
				break;

			case POS_RIGHT:
				_movePosition = -maxMovePosition;
				break;
			default: break;
		}

		CCSprite roomBg = SpriteManager.shared().getRoomBgSprite();

		CCEaseIn easeAction = CCEaseIn.action_3(CCMoveTo.action(moveSpeed,
				CGPoint.ccp(_movePosition, roomBg.getPositionRef().y)), 0.5f);

		actionLayer.runAction(easeAction);

		roomBg.runAction(easeAction);

		// Completion is timed at 1 second whatever moveSpeed is, not at the end of the move.
		CCSequence seq = CCSequence.actions(CCDelayTime.action_3(1.0f),
				CCCallFunc.action(this, "_completeMovePosition"));

		this.runAction(seq);
	}

	public void _completeMovePosition()
	{
		super.completeEvent();
	}
}
