/*
 * Plays the sound file mapped from the event's numeric ID unless its type starts with "b", then
 * completes the event 0.3 seconds later whether or not anything played.
 */
package com.branofen.PlaySound;

import com.branofen.Database.DataControl;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

public class PlaySoundLayer extends EventControl{

	@Override
	public void runEvent(Object sender, String eventName,int start, String dataString)
	{
		super.runEvent(sender, eventName, start, dataString);
		
		// dataString must be a decimal integer; anything else throws NumberFormatException before
		// any sound plays.
		int sndID = Integer.parseInt(dataString);
		String fileName = DataControl.shared().soundIDToFileName(sndID);
		String sCode = "snd_";
		String type = GameInfo.shared().cutString(fileName, sCode);
		
		// An empty type makes substring throw here.
		if (type.substring(0, 1).equals("b") == false)				
			SoundPlayer.sharedSound().playSoundWithFile(fileName);
		
		// CCCallFunc finds "_completePlaySound" by name, so renaming that method breaks
		// completion.
		runAction(CCSequence.actions(CCDelayTime.action(0.3f), CCCallFunc.action(this,"_completePlaySound")));		
	}

	public void _completePlaySound()
	{
        super.completeEvent();
	}
	
	
	@Override
	public void _Clear()
	{
		
	}
	
}
