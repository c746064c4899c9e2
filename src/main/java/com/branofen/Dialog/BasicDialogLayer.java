/*
 * Event handler that starts the shared dialogue animation with the event's string. It reports
 * completion through completeEvent after 0.3 s, without waiting for the 3.5 s animation to finish.
 */
package com.branofen.Dialog;

import com.branofen.EventControl.EventControl;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

public class BasicDialogLayer extends EventControl
{
	@Override
	public void runEvent(Object in_target,String in_selector, int location,String string) 
	{	
		super.runEvent(in_target, in_selector, location, string);
		
		BasicDialogActionLayer.shared().playBasicDialogAction(string);
		
		runAction(CCSequence.actions(CCDelayTime.action_3(0.3f),
									 CCCallFunc.action(this,"_completeBasicDialog")));
	}
	
	public void _completeBasicDialog() 
	{
		super.completeEvent();//상속관계에 있을떄만 저렇게 사용..^^
	}
}
