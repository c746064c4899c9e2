/*
 * Hides a room object: it marks the object's ObjectData inactive, fades its sprite out over 0.3
 * seconds and then completes the event. An object that is already inactive or has disappeared gets
 * only a 0.3 second delay before completion, so the caller still hears back after a similar pause.
 */
package com.branofen.ObjHide;

import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class HideObjectLayer extends EventControl {
	
	@Override
	public void runEvent(Object sender, String funName, int eventID, String Obj)
	{
		super.runEvent(sender, funName, eventID, Obj);
		// Obj holds only the object tag as a decimal string; Integer.parseInt throws
		// NumberFormatException for anything else.
		int objTag = Integer.parseInt(Obj);
		
		//////////////////// tuto
		if (GameInfo.shared().g_RoomInfo.episode == 0 && objTag == 1221)
		  objTag = 1214;
		////////////////////
		
		ObjectData objectData =  DataControl.shared().getObjectData(objTag);
		
		if (objectData != null)
		{
		
			StateInfo stateInfo = objectData.getStateInfo();
			
			if (objectData.isActive == true && objectData._isDisappear == false)
			{
				// isActive is cleared before the fade starts, so a repeated hide request during
				// the fade takes the delay-only branch.
				objectData.isActive = false;
				_playViewObjectAction(stateInfo.imageName);
			} else 
			{
				CCSequence sequence = CCSequence.actions(CCDelayTime.action_3(0.3f),
						CCCallFunc.action(this, "_completeHideObjectAction"));
				runAction(sequence);
				
			}
		}
	}
	
	private void _playViewObjectAction(String img) {
		// An object with no image has nothing to fade, so completion follows the usual 0.3 second
		// delay.
		if (img.length() == 0)
		{
			CCSequence sequence = CCSequence.actions(CCDelayTime.action_3(0.3f),
					CCCallFunc.action(this, "_completeHideObjectAction"));
			runAction(sequence);
		}
		else {
			
		if (img.equals("tuto1_obj16.png") || img.equals("tuto1_obj17.png"))
			GameInfo.shared().TutoTouch = false;
		
		
		CCSprite sprite = SpriteManager.shared().getRoomSprite(img);
		CCFadeOut fadeOut = CCFadeOut.action_3(0.3f);
		CCCallFunc function = CCCallFunc.action(this, "_completeHideObjectAction");
		CCSequence sequence = CCSequence.actions(fadeOut, function);
		// Without a sprite, the callback runs on this layer at once, which skips the fade but
		// still completes the event.
		if (sprite != null)
			sprite.runAction(sequence);
		else 
			runAction(function);
		}
	}
	
	public void _completeHideObjectAction() {
		super.completeEvent();
	}
	
	@Override
	public void _Clear()
	{
		
	}
}
