/*
 * A handle node that does not move itself: each new distinct position adds a DrawLine from the
 * last kept point to that position, leaving a trail of short-lived segments. setStartPosition must
 * be called before the first setPosition.
 */
package com.branofen.ActionMode;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class KnifeHandle extends CCNode
{
	CGPoint _keepPosition;
	
	public void setStartPosition(CGPoint startPos)
	{
		_keepPosition = startPos;
	}
	
	@Override
	public void setPosition(CGPoint newPosition)
	{
		if(_keepPosition.x != newPosition.x || _keepPosition.y != newPosition.y)
		{
			DrawLine drawLine = new DrawLine(_keepPosition, newPosition);
			addChild(drawLine);
			
			_keepPosition = newPosition;
		}
	}
	
	public CGPoint position()
	{
		return _keepPosition;
	}
}
