/*
 * Record of one tagged room effect, kept so it can be re-attached with its sprite, action and
 * z-order when its room is shown again.
 */
package com.branofen.Direction;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCSprite;

public class DirectionInfo {
	int dirRoomNumber;
	CCSprite dirSprite;
	CCAction dirAction;
	int zOrder;
	
	public void _Clear(){
		if(dirSprite != null){
			dirSprite.removeAllChildren(true);
		}
		
		if(dirAction != null){
			dirAction = null;
		}
	}
}
