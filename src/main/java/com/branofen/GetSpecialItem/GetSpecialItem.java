/*
 * Slides a gold-key banner with one line of text up into view, holds it, and slides it out the
 * top, then completes the event. The constructor's type picks the text: the crystal type uses the
 * GOLDKEY text and the supernatural type puts _pointInfo before the APPOINT text. For the crystal
 * type, runEvent also marks the touched room object as disappeared, fades its sprite, and records
 * a gold key for the current episode and stage. Achievements are checked after the banner starts
 * to move.
 */
package com.branofen.GetSpecialItem;

import com.branofen.Achievement.GameAchievement;
import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class GetSpecialItem extends EventControl{
	
	CCSprite _bg;
	CCLabel _specialLabel;
	int _specialType;
	
	public static final int SPECIAL_CRYSTAL=0;
	public static final int SPECIAL_SUPERNATURAL=1;
	
	public static final int GoldKey=0;
	public static final int ApPoint=1;
	
	int _pointInfo;
	
	String dialogString=null;
	int _itemInfo;
	public GetSpecialItem(int type){
		_specialType=type;
	}
	
	public void _checkAchievement(){
		// Only the highest tier reached is created: 25 or more gives 15, 15 to 24 gives 14, and 5
		// to 14 gives 13; for example, a count of 16 creates GameAchievement(14). Below 5, nothing
		// is created.
		int obtainGoldkey = DataControl.shared().obtainTotalCountGoldKey();
		
		if(obtainGoldkey >= 25){
			new GameAchievement(15);
		}else if(obtainGoldkey >= 15){
			new GameAchievement(14);
		}else if(obtainGoldkey >= 5){
			new GameAchievement(13);
		}
	}
	public void runEvent(Object sender, String selector,int _eventID, String eData){
		super.runEvent(sender, selector, _eventID, eData);
		
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f10");
		// The background must exist before the label, which is added as its child.
		CreateImage();
		
		_specialLabel = _makeSpecialItemLabel();
		_bg.addChild(_specialLabel);
		// dialogString is set by _makeSpecialItemLabel. The x offset uses integer division, so a
		// 21-character string gives 128 - 10 = 118.
		_specialLabel.setPosition(DeviceCoordinate.shared().convertPosition(_bg, CGPoint.ccp(128-dialogString.length()/2, 7) ,_specialLabel, 0));
		if(_specialType==SPECIAL_CRYSTAL){
			
			int objKey=GameInfo.shared().touchObjectKey;
			ObjectData objData=DataControl.shared().getObjectData(objKey);
			
			objData._isDisappear=true;
			
			StateInfo sInfo=objData.getStateInfo();
			CCSprite spr=SpriteManager.shared().getRoomSprite(sInfo.imageName);
			// Fades the object's room sprite to opacity 0 over 0.3s.
			spr.runAction(CCFadeTo.action(.3f, 0));
		}
		
		_showSpecialItem();
		// Runs after updateGetGoldKey in _showSpecialItem, so the count checked includes this key.
		_checkAchievement();
		
	}
	
	
	private void CreateImage(){
		
			_bg=CCSprite.sprite( "goldkey.png");
		
			addChild(_bg);
			// The y value is minus the sprite's height before conversion, placing the banner below
			// its final spot so it can slide up.
			_bg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(30, -_bg.getContentSizeRef().height) ,_bg, 0));
	}
	
	public int getEventID(){
		return _eventID;
	}
	
	public boolean isPassNextEvent(){
		return true;
	}
	
	/**
	 * Computed once, when the class loads.
	 */
	public static final int FONT_SIZE = (int) DeviceCoordinate.MJConvertPoint(10);
	
	public static final String FONT_TYPE="Font/DroidSans.ttf";
	

	
	private void _showSpecialItem(){
		// Over 1s, keeps x and moves the center to window height minus half the sprite height, so
		// the top edge meets the window top.
		CCEaseIn moveIn = CCEaseIn.action(CCMoveTo.action(1,CGPoint.ccp(_bg.getPositionRef().x, GameInfo.shared().g_WinSize.height-_bg.getContentSizeRef().height/2)),0.25f);
		_bg.runAction(moveIn);
		
		if(_specialType==SPECIAL_CRYSTAL){
			DataControl.shared().updateGetGoldKey(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage);
		}
		
		// HideEvent is called by name 1.5s after the slide starts, which leaves 0.5s at rest.
		runAction(CCSequence.actions(CCDelayTime.action(1.5f),
			     CCCallFunc.action( this , "HideEvent" ) ));
	}

	
	public void HideEvent(){
		// Moves the center to window height plus half the sprite height, so the bottom edge
		// reaches the window top. A further 1s wait follows, so completion comes about 3.5s after
		// runEvent.
		CCEaseIn moveOut = CCEaseIn.action(CCMoveTo.action(1,CGPoint.ccp(_bg.getPositionRef().x, GameInfo.shared().g_WinSize.height+_bg.getContentSizeRef().height/2)),0.25f);
		CCSequence hideSequence= CCSequence.actions(moveOut,CCDelayTime.action(1),
				  										CCCallFunc.action(this, "_completeGetSpecialAction"));
		_bg.runAction(hideSequence);
		
	}
	
	private CCLabel _makeSpecialItemLabel(){
		CCLabel specialItem=null;
		
		if(_specialType==SPECIAL_CRYSTAL){
			
				dialogString =LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/"+"GOLDKEY");
			
		}
		else if(_specialType==SPECIAL_SUPERNATURAL){
			dialogString =LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/"+"APPOINT");
			
			dialogString=_pointInfo+dialogString;
		}
		
		// keep only the first line of the text
		int stPosition=dialogString.indexOf("\n");
		
		// A newline at index 0 leaves the string unchanged, and no newline (-1) keeps it whole.
		if(stPosition>0)
			dialogString=dialogString.substring(0, stPosition);
		
		if(specialItem!=null)
			specialItem._Clear();
		
		return CCLabel.makeLabel(dialogString,FONT_TYPE, FONT_SIZE);
	}
	
	public void _completeGetSpecialAction(){
		super.completeEvent();
	}
	
	/**
	 * Nulls _bg, _specialLabel and dialogString after clearing them, so a second call skips the
	 * cleared parts.
	 */
	public void _Clear(){
		
		if(_bg != null){
			_bg.removeAllChildren(true);
			_bg.cleanup();
			_bg = null;
		}
		if(_specialLabel != null){
			_specialLabel._Clear();
			_specialLabel = null;
		}
		
		
		dialogString = null;	
	}
}
