/*
 * Position and size of one touchable rectangle, set by ObjectData.addObjectArea already scaled by
 * 0.8.
 */
package com.branofen.Database;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class EventArea {
	CGPoint position;
	CGSize size;

	public void _Clear() {
		position = null;
		size = null;
	}
	
}
