/*
 * Shows an "item obtained" popup. runEvent adds the item to the inventory, builds a background, a
 * light, the item sprite and a name label at zero opacity, fades them in, and can fade out the
 * room object that was touched. When the item fade ends, _completeOpenActions flashes the light
 * and enables closing. A later touch end runs _closeActions, whose fade ends in
 * completeCloseActions; that restores the game UI and completes the event. _isPlayCloseAction is
 * true while opening or closing, and while it is true, touches do not close the popup.
 */
package com.branofen.GetItemLayer;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.ItemData;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GetItemLayer extends EventControl{
	
	public static final int DIA_FONT_SIZE=20;
	public static final String DIA_FONT_TYPE="Font/DroidSans.ttf";
	public static final int DIA_FONT_SIZE_ENG=16;
	
	CCSprite getItemBg;
	CCSprite getLight;
	CCSprite itemSprite;
	CCLabel stringArray;
	boolean _isPlayCloseAction;
	
	public GetItemLayer(){
		this.setIsTouchEnabled(true);
	}
	
	/**
	 * eData holds two values separated by "-": dataToInt reads the item ID, and cutString yields
	 * the consume flag, where 1 means consume. A flag that is not an integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void runEvent(Object sender, String selector,int sel, String eData){
		super.runEvent(sender, selector, sel, eData);
		
		// Set before anything animates, so a touch during the opening fade cannot start the close.
		_isPlayCloseAction=true;
		int itemID;
		boolean isConsume;
		
		isConsume=false;
		// A cursorAction of 3 is kept; any other value is reset to 0.
		if(GameInfo.shared().g_RoomInfo.cursorAction!=3)
			GameInfo.shared().g_RoomInfo.cursorAction=(byte)0;
		itemID=GameInfo.shared().dataToInt(eData, "-");
		if(Integer.parseInt(GameInfo.shared().cutString(eData, "-"))==1)
			isConsume=true;
		
 		// Must run before _playGetItemWindowAction, which runs actions on the sprites and label
 		// this call creates.
 		_loadGetItemData(itemID);
		_playGetItemWindowAction();
		
		int objKey=GameInfo.shared().touchObjectKey;
		ObjectData objData=DataControl.shared().getObjectData(objKey);
		
		if(isConsume){
			objData.setIsDisappear(true);
			StateInfo sInfo=objData.getStateInfo();
			CCSprite spr=SpriteManager.shared().getRoomSprite(sInfo.imageName);
			// If no room sprite is found, the fade is skipped, but the object stays marked as
			// disappeared.
			if(spr!=null){
			spr.runAction(CCFadeOut.action(.3f));
			}
		}
		
	}
	
	private void _playGetItemWindowAction(){
		GameUIManager.shared().hideGameUI();
					
		// The open sound starts 0.3s after the fades begin; CCCallFunc finds _playGetItemOpenSound
		// by name, so the method must stay public and keep its name.
		runAction(CCSequence.actions(CCDelayTime.action(.3f),CCCallFunc.action(this,"_playGetItemOpenSound")));
					
		CCAction allActions;
		CCEaseOut easeOut;
		CCFadeIn fadeIn;
		
		//Label
		fadeIn=CCFadeIn.action(.5f);
		easeOut=CCEaseOut.action(fadeIn, 0.25f);
		stringArray.runAction(easeOut);
		
		// bg Sprite
		fadeIn=CCFadeIn.action(.5f);
		easeOut=CCEaseOut.action(fadeIn, 0.25f);
		getItemBg.runAction(easeOut);
		
		// item Sprite	
		CCEaseOut action1=CCEaseOut.action(CCFadeIn.action(0.5f), 0.25f);
		// All three fades last 0.5s, so the callback fires as the whole popup becomes fully
		// visible.
		CCCallFunc action2 = CCCallFunc.action(this, "_completeOpenActions");
		allActions=CCSequence.actions(action1,action2);
		itemSprite.runAction(allActions);
	}
	
	/**
	 * Clearing the flag here lets the next touch end close the popup; the light then flashes in
	 * and out over 0.6s.
	 */
	public void _completeOpenActions(){
		// light Sprite	
		
		
		this._isPlayCloseAction=false;
			CCFadeIn fadeIn = CCFadeIn.action(.3f);
			CCFadeOut fadeOut=CCFadeOut.action(.3f);
			CCSequence allActions = CCSequence.actions( fadeIn , fadeOut);
			getLight.runAction(allActions);
		
	}
	
	public void _playGetItemOpenSound(){
		SoundPlayer.sharedSound().playSoundWithFile("snd_f16");
	}
	
	private void _loadGetItemData(int itemID){
		
		// 아이템을 추가한다...
		_insertItemAtInven(itemID);
		ItemData item = DataControl.shared().getItemData(itemID);
		getItemBg = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("get_bg"));
		addChild(getItemBg);
		// Positions are layout coordinates converted by DeviceCoordinate; the item and label are
		// converted relative to getItemBg, their parent.
		getItemBg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(79, 60) ,getItemBg, 0));
		getItemBg.setOpacity(0);
		
		getLight = CCSprite.sprite("get_light.png");
		addChild(getLight);
		getLight.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(78, 60) ,getLight, 0));
		getLight.setOpacity(0);

		itemSprite = CCSprite.sprite(item.imgName);
		getItemBg.addChild(itemSprite);
		itemSprite.setScale(0.88f);
		itemSprite.setPosition(DeviceCoordinate.shared().convertPosition(getItemBg, CGPoint.ccp(3, 29) ,itemSprite,0));
		itemSprite.setOpacity(0);

		String str;
		str= item.name;
		// Centered in a 400x25 box and tinted yellow.
		stringArray =CCLabel.makeLabel(str,CGSize.make(400, 25),CCLabel.TextAlignment.CENTER,  DIA_FONT_TYPE, DIA_FONT_SIZE);
		stringArray.setColor(ccColor3B.ccc3(255,255,0));
		stringArray.setPosition(DeviceCoordinate.shared().convertPosition(getItemBg,CGPoint.ccp(68, 65),stringArray,0));
		stringArray.setOpacity(0);
		getItemBg.addChild(stringArray);
	}
	
	private void _insertItemAtInven(int itemID){
		GameUIManager.shared().invenControl().addInvenItem(itemID);
	}
	
	/**
	 * Mirrors the opening fades; completeCloseActions is found by name after the item sprite's
	 * 0.5s fade.
	 */
	private void _closeActions(){
		_isPlayCloseAction=true;
		CCAction allActions;
		CCEaseOut easeOut;
		CCFadeOut fadeOut;
								
		fadeOut=CCFadeOut.action(.5f);
		easeOut=CCEaseOut.action(fadeOut, 0.25f);
		stringArray.runAction(easeOut);
										
		fadeOut=CCFadeOut.action(.5f);
		easeOut=CCEaseOut.action(fadeOut, 0.25f);
		getItemBg.runAction(easeOut);
										
		easeOut=CCEaseOut.action(CCFadeOut.action(0.5f), 0.25f);
		CCCallFunc action2 = CCCallFunc.action(this, "completeCloseActions");
		allActions=CCSequence.actions(easeOut,action2);
		itemSprite.runAction(allActions);	
	}
	
	private void _exitLayer(){
		stringArray._Clear();	
		GameUIManager.shared().viewGameUI();
		
		// Completing the event comes last, after the UI is shown again.
		super.completeEvent();
	}
	
	
	public void completeCloseActions(){
		_exitLayer();
	}
	
	/**
	 * Registers at priority 0 so the popup receives the whole touch sequence.
	 */
	public void registerWithTouchDispatcher(){
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	/**
	 * Returning true on begin and move claims the touch sequence so ccTouchesEnded is delivered.
	 */
	public boolean ccTouchesBegan(MotionEvent event){
		return true;
	}
	
	public boolean ccTouchesEnded(MotionEvent event){
		// While a fade is running, the touch is ignored and false is returned.
		if(_isPlayCloseAction) return false;
		
        _closeActions();
		return true;
	}
	
	public boolean ccTouchesMoved(MotionEvent event){
		return true;
	}
	
	/**
	 * Removes the touch delegate first, so no touch reaches the layer while its sprites are being
	 * cleared and nulled.
	 */
	public void _Clear(){
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

		if(itemSprite != null){
			itemSprite.removeAllChildren(true);
			itemSprite.cleanup();
			itemSprite = null;			
		}
		if(getItemBg != null){
			getItemBg.removeAllChildren(true);
			getItemBg.cleanup();
			getItemBg = null;			
		}
		if(getLight != null){
			getLight.removeAllChildren(true);
			getLight.cleanup();
			getLight = null;			
		}
		stringArray._Clear();
	}
	
}
