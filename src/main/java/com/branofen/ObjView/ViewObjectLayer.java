/*
 * Shows a room object: it marks the object's ObjectData active, fades its sprite in and completes
 * the event after 0.3 seconds. When SpriteManager has no sprite for the image, the image is
 * decoded from the APK expansion zip held by GameInfo. Objects of type 2 set the Crystal flag,
 * which hides the sprite if the gold key for the current episode and stage is already held.
 * Objects that are already active or have disappeared, and tags with no ObjectData, only wait 0.3
 * seconds before completing.
 */
package com.branofen.ObjView;

import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class ViewObjectLayer extends EventControl {
	
	/**
	 * Set when an object of type 2 is shown; once set, it stays set for later events handled by
	 * this layer.
	 */
	boolean Crystal;

	@Override
	public void runEvent(Object sender, String funName, int eventID, String Obj)
	{
		super.runEvent(sender, funName, eventID, Obj);
		
		int objTag = Integer.parseInt(Obj);
	
		ObjectData objectData =  DataControl.shared().getObjectData(objTag);
		if (objectData != null)
		{
		
			StateInfo stateInfo = objectData.getStateInfo();
			
			// isActive is set before the fade starts, so a repeated show request during the
			// animation takes the delay-only branch.
			if (objectData.isActive == false && objectData.isDisappear() == false)
			{
				objectData.isActive = true;
				if (objectData.objectType == 2)
					Crystal = true;
				_playViewObjectAction(stateInfo.imageName);
			} else 
			{
				CCSequence sequence = CCSequence.actions(CCDelayTime.action_3(0.3f),
						CCCallFunc.action(this, "_completeViewObjectAction"));
				runAction(sequence);
				
			}
		}
		else if (objTag == 1330)
		{
			this._playViewObjectAction("");
		}
		else {
			CCSequence sequence = CCSequence.actions(CCDelayTime.action_3(0.3f),
					CCCallFunc.action(this, "_completeViewObjectAction"));
			runAction(sequence);
		}
	}
	
	private void _playViewObjectAction(String img) {
		if (img.length() == 0)
		{
			CCSequence sequence = CCSequence.actions(CCDelayTime.action_3(0.3f),
					CCCallFunc.action(this, "_completeViewObjectAction"));
			runAction(sequence);
		}
		else {
		CCSprite sprite = SpriteManager.shared().getRoomSprite(img);
		
		// not yet loaded: read the image from the expansion file
		if (sprite == null)
		{
			try{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			    // The zip entry is the image name under a fixed folder; BitmapFactory decodes the
			    // stream into a new sprite labelled with img.
			    InputStream inputStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + img);
			    sprite = CCSprite.sprite(BitmapFactory.decodeStream(inputStream), img);
			    inputStream.close();
			    
			   }catch(IOException e) {
			     e.printStackTrace();
			   }
		}
			// The fade-in carries no callback; completion comes from the separate 0.3 second delay
			// on this layer, which has the same length.
			CCFadeIn fadeIn = CCFadeIn.action_3(0.3f);
			CCSequence sequence = CCSequence.actions(fadeIn);
			sprite.runAction(sequence);
			
			if (DataControl.shared().isGetGoldKey1(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage) && Crystal)
			{
				// setVisible(false) keeps the sprite but stops drawing it, while the fade-in still
				// runs on it.
				sprite.setVisible(false);
			}
			else if (img.equals("e4_r4_obj83.png"))
				sprite.setOpacity(255);
			
			if (img.equals("e4_r4_obj83.png"))
				sprite.setOpacity(255);
		
		CCSequence sequence2 = CCSequence.actions(CCDelayTime.action_3(0.3f),
				CCCallFunc.action(this, "_completeViewObjectAction"));
		runAction(sequence2);
		}
	}
	
	public void _completeViewObjectAction() {
		super.completeEvent();
	}
	
	@Override
	public void _Clear()
	{
		
	}
	
}
