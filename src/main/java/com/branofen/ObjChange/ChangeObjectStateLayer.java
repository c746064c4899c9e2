/*
 * Moves a room object to a new state, cross-fades its sprite from the old state's image to the new
 * one, and then reports the event as done. runEvent reads the object tag and the target state tag
 * from Obj, using '-' as the separator. It updates ObjectData through changeObjState and passes
 * the old and new image names to _playChangeObjectAction. Every path schedules one call to
 * _completeChangeAction, either after a 0.3 second fade or after a 0.3 second delay, and that
 * method calls completeEvent on the base class.
 */
package com.branofen.ObjChange;

import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class ChangeObjectStateLayer extends EventControl {
	
	@Override
	public void runEvent(Object sender, String funName, int eventID, String Obj)
	{
		super.runEvent(sender, funName, eventID, Obj);
		int objTag = GameInfo.shared().dataToInt(Obj, "-");
		int stateTag = Integer.parseInt(GameInfo.shared().cutString(Obj,  "-"));
		
		ObjectData od = DataControl.shared().getObjectData(objTag);
		
		// Only an object that is active and has not disappeared is animated; otherwise no sprite
		// is touched and the event completes after a 0.3 second pause.
		if (od._isDisappear == false && od.isActive == true)
		{
			// The current state is captured before changeObjState, so its image name still names
			// the sprite that has to fade out.
			StateInfo nowStateInfo = od.getStateInfo();
			
			// 이 이미지에서는 2946 대신 2928 상태를 사용
			if (nowStateInfo.imageName.equals("e6_r4_obj12.png"))
				if (stateTag == 2946)
					stateTag = 2928;
			
			StateInfo changeStateInfo = od.getStateInfo(stateTag);
			od.changeObjState(stateTag);
			_playChangeObjectAction(nowStateInfo.imageName, changeStateInfo.imageName);
		}
		else 
		{
			// Only an inactive object has its state updated here; an active object that has
			// disappeared keeps its current state.
			if (od.isActive == false)
				od.changeObjState(stateTag);
			runAction(CCSequence.actions(CCDelayTime.action_3(0.3f),
					CCCallFunc.action(this, "_completeChangeAction")));
		}
		
		
	}
	
	private void _playChangeObjectAction(String nowState, String changeState) {
		
		// Identical image names mean nothing visible changes, so only the delay branch at the end
		// runs.
		if (nowState.equals(changeState) == false)
		{
			// An empty current image means nothing is on screen yet, so the new sprite only fades
			// in, and its fade triggers completion.
			if (nowState.length() == 0)
			{
				CCSprite Obj24 = SpriteManager.shared().getRoomSprite(changeState);
				// This one image is shifted half a point right and one point down before it fades
				// in.
				if (changeState.equals("e5_r6_obj24.png"))
				{
					Obj24.setPosition(Obj24.getPositionRef().x + 0.5f, Obj24.getPositionRef().y - 1.0f);
				}
				CCFadeIn fadeIn = CCFadeIn.action_3(0.3f);
				CCCallFunc callFunc = CCCallFunc.action(this, "_completeChangeAction");
				CCSequence sequence = CCSequence.actions(fadeIn, callFunc);
				Obj24.runAction(sequence);
			}
			else
			{
			
				// An empty target image means the object vanishes. The old sprite fades out with
				// no callback, so a separate 0.3 second delay on this layer triggers completion at
				// the same moment.
				if (changeState.length() == 0)
				{
					CCSprite sprite = SpriteManager.shared().getRoomSprite(nowState);
					CCFadeOut fadeOut = CCFadeOut.action_3(0.3f);
					sprite.runAction(fadeOut);
					
					CCSequence sequence = CCSequence.actions(CCDelayTime.action_3(0.3f),
							CCCallFunc.action(this, "_completeChangeAction"));
					runAction(sequence);
				}
				else 
				{
					// Both sprites animate at the same time for 0.3 seconds each, so they
					// cross-fade; completion is tied to the new sprite's fade-in.
					CCSprite changeSprite = SpriteManager.shared().getRoomSprite(changeState);
					CCSprite sprite = SpriteManager.shared().getRoomSprite(nowState);
					
					CCFadeOut fadeOut = CCFadeOut.action_3(0.3f);
					
					sprite.runAction(fadeOut);
					
					CCFadeIn fadeIn = CCFadeIn.action_3(0.3f);
					CCCallFunc callFunc = CCCallFunc.action(this, "_completeChangeAction");
					CCSequence sequence = CCSequence.actions(fadeIn, callFunc);
					changeSprite.runAction(sequence);
				}
			}
		}
		else 
		{
			CCSequence sequence = CCSequence.actions(CCDelayTime.action_3(0.3f),
					CCCallFunc.action(this, "_completeChangeAction"));
			runAction(sequence);
		}
	}
	
	/**
	 * Every CCCallFunc in this class looks up this method by its name string, so renaming it
	 * breaks those callbacks.
	 */
	public void _completeChangeAction()
	{
		super.completeEvent();
	}
	
	@Override
	public void _Clear()
	{
		
	}
}
