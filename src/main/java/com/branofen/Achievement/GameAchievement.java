/*
 * Shows a banner that slides down to the top of the current scene for a new achievement or a
 * picked-up gold key, and records each through DataControl. Every instance not dropped up front
 * adds its identifier to the shared queue GameInfo.AchAction. Only the instance that finds the
 * queue at size one displays its banner, and the rest remove themselves. ViewEvent slides the
 * banner in and schedules HideEvent, which pops the head and then either shows the next entry on
 * the same layer through nextAction or ends with CloseEvent. Identifier 0 means the gold key.
 */
package com.branofen.Achievement;

import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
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
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class GameAchievement extends CCLayer {
	/**
	 * Ids stored through DataControl and used in the /ACH<id> text keys; 0 is the gold key, so
	 * these start at 1.
	 */
	public final static int ACHIEVE_EPISODE3 = 1;
	public final static int ACHIEVE_EPISODE1 = 2;
	public final static int ACHIEVE_EPISODE2 = 3;
	public final static int ACHIEVE_EPISODE4 = 4;
	public final static int ACHIEVE_EPISODE5 = 5;
	public final static int ACHIEVE_TUTORIAL = 6;
	public final static int ACHIEVE_STAGE_RANK_1 = 7;
	public final static int ACHIEVE_STAGE_RANK_5 = 8;
	public final static int ACHIEVE_STAGE_RANK_15 = 9;
	public final static int ACHIEVE_STAGE_RANK_20 = 10;
	public final static int ACHIEVE_STAGE_RANK_25 = 11;
	public final static int ACHIEVE_HERO_ABILITY = 12;
	public final static int ACHIEVE_GET_GOLDKEY_5 = 13;
	public final static int ACHIEVE_GET_GOLDKEY_15 = 14;
	public final static int ACHIEVE_GET_GOLDKEY_25 = 15;
	public final static int ACHIEVE_EVENT_E1S1 = 16;
	public final static int ACHIEVE_EVENT_E1S2 = 17;
	public final static int ACHIEVE_EVENT_E1S4 = 18;
	public final static int ACHIEVE_EVENT_E2S1 = 19;
	public final static int ACHIEVE_EVENT_E2S2 = 20;
	public final static int ACHIEVE_EVENT_E2S4 = 21;
	public final static int ACHIEVE_EVENT_E3S3 = 22;
	public final static int ACHIEVE_EVENT_E3S4 = 23;
	public final static int ACHIEVE_EVENT_E3S5 = 24;
	public final static int ACHIEVE_EVENT_E4S1 = 25;
	public final static int ACHIEVE_EVENT_E4S3 = 26;
	public final static int ACHIEVE_EVENT_E4S4 = 27;
	public final static int ACHIEVE_EVENT_E5S1 = 28;
	public final static int ACHIEVE_EVENT_E5S3 = 29;
	public final static int ACHIEVE_EVENT_E5S5 = 30;
	public final static int MAX_ACHIEVE = 31;
	CCSprite bg;
	int _identifier;
	/**
	 * Set once nextAction reuses this layer; from then on CloseEvent also empties the shared
	 * queue.
	 */
	boolean rePlay = false;
	CCLabel specialItem;
	CCLabel specialItem1;
	/**
	 * runAction adds the layer to GameInfo.nowScene at z-order 6 itself, so constructing it is
	 * enough.
	 */
	public GameAchievement(int identifier) {
		this._identifier = identifier;
		
		if(_identifier == 0){
			// The tapped key is hidden and recorded at once; a queued entry only shows its banner.
			ObjectData objData = DataControl.shared().getObjectData(GameInfo.shared().touchObjectKey);
			objData.setIsDisappear(true);
			StateInfo sInfo = objData.getStateInfo();
			CCSprite roomSprite = SpriteManager.shared().getRoomSprite(sInfo.imageName);
			roomSprite.runAction(CCFadeTo.action(0.3f, 0));
			// Recorded before any banner is built, so obtainTotalCountGoldKey in _checkAchievement
			// already counts this key.
			DataControl.shared().updateGetGoldKey(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage);
		}
		// An achievement already recorded is dropped without being queued; the gold key skips this
		// check.
		if(_identifier != 0 && DataControl.shared().isAchievement(_identifier)){
			CloseEvent();
		}else{
			GameInfo.shared().AchAction.add(_identifier);
			
			// A size above one means another instance is showing a banner and will reach this
			// entry through nextAction.
			if(rePlay ||  GameInfo.shared().AchAction.size() != 1){
				CloseEvent();
			}else{
				runAction();
			}			
		}
	}
	
	/**
	 * Checks and records the queue head rather than _identifier, so a duplicate id queued before
	 * the first was shown gets no second banner. nextAction must set _identifier from the head
	 * first, since _identifier picks the achievement or gold key path.
	 */
	private void runAction(){
		if(_identifier != 0){
			boolean flag = DataControl.shared().isAchievement(GameInfo.shared().AchAction.get(0).intValue());
			if(!flag){
				int firstIndex = 0;
				DataControl.shared().updateAchievement(GameInfo.shared().AchAction.get(0).intValue());
				if(getParent() == null)
					GameInfo.shared().nowScene.addChild(this, 6);
				CreateImageAch();
				
				String strText = LabelManager.shared().makeStringFromFile(GameInfo.shared().getAchTextFileName(), "/ACH"+GameInfo.shared().AchAction.get(firstIndex));
				// Only the first line is used; a newline at index 0 leaves the text unchanged.
				if(strText.indexOf("\n") > 0){
					strText = strText.substring(0, strText.indexOf("\n"));
				}
				// English text is split into a bracketed title line and a description line
				if(GameInfo.shared().g_System.language == 2){
					// The title runs up to and including the first ']'; x is 74 minus half the
					// length before the bracket, in integer division, so '[Hero' of length 5 gives
					// 72.
					specialItem1 = CCLabel.makeLabel(strText.substring(0, strText.indexOf("]")+1), "Font/DroidSans.ttf", 22.f);
					bg.addChild(specialItem1);
					specialItem1.setPosition(DeviceCoordinate.shared().convertPosition(bg, CGPoint.ccp(74 - ((strText.substring(0, 
							strText.indexOf("]")).length())/2), 6), specialItem1, 0));
					
					strText = strText.substring(strText.indexOf("]") + 2);
					
					specialItem = CCLabel.makeLabel(strText, "Font/DroidSans.ttf", 22.f);
					bg.addChild(specialItem);
					specialItem.setPosition(DeviceCoordinate.shared().convertPosition(bg, CGPoint.ccp(74 - ((strText).length()/2), 17), specialItem, 0));
				}else{		
					specialItem = CCLabel.makeLabel(strText, "Font/DroidSans.ttf", 22.f);
					bg.addChild(specialItem);
					specialItem.setPosition(DeviceCoordinate.shared().convertPosition(bg, CGPoint.ccp(74 - (strText.length()/2), 7), specialItem, 0));
				}
				ViewEvent();
			}else{
				CloseEvent();
			}
		}else if(_identifier == 0){
			if(getParent() == null)
				GameInfo.shared().nowScene.addChild(this, 6);
			CreateImageGold();
			String strText = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/GOLDKEY");
			if(strText.indexOf("\n") > 0){
				strText = strText.substring(0, strText.indexOf("\n"));
			}
			specialItem = CCLabel.makeLabel(strText, "Font/DroidSans.ttf", 22.f);
			bg.addChild(specialItem);
			specialItem.setPosition(DeviceCoordinate.shared().convertPosition(bg, CGPoint.ccp(74 - (strText.length()/2), 7), specialItem, 0));
			// Queues a newly reached gold key achievement behind the gold key entry, so HideEvent
			// finds the queue non-empty and shows it next.
			_checkAchievement();
			SoundPlayer.sharedSound().playSoundWithFile("snd_f16");
			ViewEvent();
		}
	}
	
	/**
	 * A new background is built for each banner, with English artwork for language 2, placed where
	 * ViewEvent's slide starts.
	 */
	private void CreateImageAch(){
		if(GameInfo.shared().g_System.language == 2){
			bg = CCSprite.sprite("AchievementBg_eng.png");
		}else{
			bg = CCSprite.sprite("AchievementBg.png");
		}
		addChild(bg);
		float height = bg.getContentSizeRef().height;
		float width =73;
		bg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(width, -height), bg, 0));		
	}
	
	private void CreateImageGold(){
		bg = CCSprite.sprite("goldkey.png");
		addChild(bg);
		float height = bg.getContentSizeRef().height;
		float width =90;
		bg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(width, -height), bg, 0));		
	}
	
	/**
	 * Moves bg over one second, eased in at rate 0.25, so its top edge meets the window top with
	 * the default center anchor. Meanwhile the layer waits 1.5 seconds and calls HideEvent by
	 * name, so the banner rests for about half a second.
	 */
	private void ViewEvent(){
		CCEaseIn Action = null;
		Action = CCEaseIn.action_3(CCMoveTo.action(1,
				CGPoint.ccp(bg.getPositionRef().x, GameInfo.shared().g_WinSize.height - bg.getContentSizeRef().height/2.0f)), 0.25f);
		bg.runAction(Action);
		runAction(
				CCSequence.actions(
					CCDelayTime.action_3(1.5f),
					CCCallFunc.action(this, "HideEvent")
				)
			);
	}	
	/**
	 * Pops the entry just shown and slides bg fully above the window, then shows the next entry or
	 * closes.
	 */
	public void HideEvent(){
		CCEaseIn Action = null;

		GameInfo.shared().AchAction.remove(0);
		if(GameInfo.shared().AchAction.size() > 0){
			Action = CCEaseIn.action_3(CCMoveTo.action(1,
					CGPoint.ccp(bg.getPositionRef().x, (GameInfo.shared().g_WinSize.height + bg.getContentSizeRef().height/2.0f))), 0.25f);
			
			CCSequence Action1 = CCSequence.actions(
					Action,
					CCCallFunc.action(this, "nextAction")
				);
			bg.runAction(Action1);
		}else{
			Action = CCEaseIn.action_3(CCMoveTo.action(1,
					CGPoint.ccp(bg.getPositionRef().x, (GameInfo.shared().g_WinSize.height + bg.getContentSizeRef().height/2.0f))), 0.25f);
			
			CCSequence Action1 = CCSequence.actions(
					Action,
					CCCallFunc.action(this, "CloseEvent")
				);
			bg.runAction(Action1);
		}		
	}
	
	/**
	 * Queues at most one gold key achievement and records none; runAction records it when shown.
	 * For example, 16 keys queues ACHIEVE_GET_GOLDKEY_15 unless already recorded, and 4 keys
	 * queues nothing.
	 */
	public void _checkAchievement(){
		int countGold = 0;
		countGold = DataControl.shared().obtainTotalCountGoldKey();
		// Only the highest band reached is checked.
		if(countGold >= 25){
			if(!DataControl.shared().isAchievement(ACHIEVE_GET_GOLDKEY_25)){
				GameInfo.shared().AchAction.add(ACHIEVE_GET_GOLDKEY_25);
			}
		}else if(countGold >= 15){
			if(!DataControl.shared().isAchievement(ACHIEVE_GET_GOLDKEY_15)){
				GameInfo.shared().AchAction.add(ACHIEVE_GET_GOLDKEY_15);
			}
		}else if(countGold >= 5){
			if(!DataControl.shared().isAchievement(ACHIEVE_GET_GOLDKEY_5)){
				GameInfo.shared().AchAction.add(ACHIEVE_GET_GOLDKEY_5);
			}
		}
	}
	
	/**
	 * Called once the previous banner has slid out: detaches its labels, marks the layer as
	 * replaying and sets _identifier from the new head so runAction takes the matching path.
	 */
	public void nextAction(){
		if(specialItem1 != null)
			specialItem1._Clear();
		specialItem._Clear();
		rePlay = true;
		
		int firstIndex = 0;
		_identifier = GameInfo.shared().AchAction.get(firstIndex).intValue();
		
		runAction();		
	}
	
	/**
	 * A replaying layer also empties the shared queue, so later instances find it empty and can
	 * show their own banners.
	 */
	public void CloseEvent(){
		_Clear();
		if(rePlay){
			GameInfo.shared().AchAction.clear();
			if(specialItem1 != null)
				specialItem1._Clear();
			if(specialItem != null)
				specialItem._Clear();
		}		
		GameInfo.shared().nowScene.removeChild(this, true);
	}	
	/**
	 * Stops schedules, removes children and releases bg and both labels, nulling each; null fields
	 * are skipped.
	 */
	public void _Clear(){
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if(bg != null){
			bg.removeAllChildren(true);
			bg.cleanup();
			bg = null;
		}	
		
		if(specialItem != null){
			specialItem._Clear();
			specialItem = null;
		}
		
		if(specialItem1 != null){
			specialItem1._Clear();
			specialItem1 = null;
		}		
	}
}
