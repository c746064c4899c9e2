/*
 * Plays the insight ability. It tours each object the item given through setRelationData can be
 * used on, scrolling the room background or changing rooms to bring the object into view, and
 * marks it with a particle burst for 1.5 s. Then it fades in a card with the item image and yes/no
 * marks for use, combine and separate. _objList is the shared work queue: each callback consumes
 * or re-checks its head and re-enters _moveObjPosition until the queue is empty. A tap on the
 * finished card fades it out, returns to the starting room if needed, clears every node and exits
 * through the superclass.
 */
package com.branofen.AbilityAction;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.ItemData;
import com.branofen.Database.ObjectData;
import com.branofen.Database.UseItem;
import com.branofen.EventHandle.EventFactory;
import com.branofen.EventHandle.RoomEvent;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

public class AbilityInsightLayer extends AbilityControlLayer implements HeroAbility
{
	/**
	 * Queue of objects still to be shown; the head is the one being revealed, and
	 * _completeViewObjPosition removes it.
	 */
	ArrayList<ObjectData>		_objList;
	
	int 		_originalRoomNumber;	// 능력 사용 전 상태값.
	
	/**
	 * Item whose use targets are toured; read when the tour begins and again when the card is
	 * built.
	 */
	int			_itemID;
	RoomEvent	_roomEvent;
	
	String		_selector;
	Object		_target;
	
	/**
	 * Becomes true only after the card's fade-in finishes, so a tap during the fade-in does not
	 * close it; cleared by the closing tap.
	 */
	boolean		_isShowInfo;
	/**
	 * Set once the item-297 jump to room 66 has been made, so the jump is not repeated and later
	 * objects are scrolled to in place.
	 */
	boolean		Move297;
	
	CCParticleSystem _markObject;
	CCSprite	_infoBg;
	CCSprite	_item;
	CCSprite	_isUse;
	CCSprite	_isCombine;
	CCSprite	_isSeparate;
	
	
	/**
	 * Positions measured from screen centre: show is the centre and hide is 80 points to its
	 * right, copied into the superclass's showPosition and hidePosition by the constructor.
	 */
	public CGPoint INSIGHT_INIT_POS()	{	return CGPoint.ccp(GameInfo.shared().g_WinSize.width/2 - 20, GameInfo.shared().g_WinSize.height/2); }
	public CGPoint INSIGHT_SHOW_POS()	{	return CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height/2); }
	public CGPoint INSIGHT_HIDE_POS()	{	return CGPoint.ccp(GameInfo.shared().g_WinSize.width/2 + 80, GameInfo.shared().g_WinSize.height/2); }
	
	
	public AbilityInsightLayer()
	{
		setIsTouchEnabled(true);
		// MoveRoomInsight is shared game state; clearing it here makes scrolls use the single
		// eased move until a room change in this tour sets it.
		GameInfo.shared().MoveRoomInsight = false;

		_objList = new ArrayList<ObjectData>();
		
		showPosition = INSIGHT_SHOW_POS();
		hidePosition = INSIGHT_HIDE_POS();
		
		particle = CCQuadParticleSystem.particleWithFile_2("par_ability_insight.plist");
		addChild(particle);
		particle.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height/2));
		particle.setVisible(false);
		
		// 아이템 정보 카드 배경.
		_infoBg = CCSprite.sprite(SpriteManager.shared().addOnLanguageName("think_bg.png"));
		addChild(_infoBg);
		_infoBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height/2));
		// Card background starts fully transparent and is faded in by _showObjectInfo.
		_infoBg.setOpacity(0);
		
		_markObject = CCQuadParticleSystem.particleWithFile_2("par_ability_itempos.plist");
		addChild(_markObject);
		// Marker particle stays hidden until _completeMoveRoomBg places it over an object.
		_markObject.setVisible(false);
		
	}
	
	
	public void runAbilityAction(Object target, String selector)
	{
		cTarget = target;
		cSelector = selector;
		GameInfo.shared().g_System._gamePlayStart = 1;
		// Remembered so _completeAbilityAction can return here if the tour moves to another room.
		_originalRoomNumber = GameInfo.shared().g_RoomInfo.number;
		SoundPlayer.sharedSound().playSoundWithFile("snd_f46");
		// Passes _showUseItemPosition by name as the selector for the superclass to call, which
		// starts the tour.
		super.runSuperAbilityAction(this, "_showUseItemPosition");
	}	
	
	
	public void _showUseItemPosition()
	{
		_setUseData();
		_moveObjPosition();
	}
	
	
	/**
	 * Fills _objList with the objects listed as the item's use targets, in their stored order.
	 */
	private void _setUseData()
	{
		ItemData item = DataControl.shared().getItemData(_itemID);
		for (int i=0; i<item.use.size(); i++)
		{
			UseItem use = item.use.get(i);
			int targetID = use.target;
			ObjectData obj = DataControl.shared().getObjectData(targetID);
			_objList.add(obj);
		}
		
		
		// Items 300 and 297 also tour object 1424, appended after their listed targets.
		if ((_itemID == 300) || (_itemID == 297))
		{
			ObjectData obj = DataControl.shared().getObjectData(1424);
			_objList.add(obj);
		}
		
		
		// Item 291 drops its second target, so its data must list at least two, or remove throws
		// IndexOutOfBoundsException.
		if (_itemID == 291)
			_objList.remove(1);
	}
	
	
	/**
	 * Handles only the head of the queue per call; the room-change and scroll paths each end in a
	 * callback that comes back here, and an empty queue moves on to the card.
	 */
	private void _moveObjPosition()
	{
		if (_objList.size() > 0)
		{
			ObjectData object = _objList.get(0);
			
			// Head object lies in another room: change rooms unless the item is 297 or the player
			// is in room 66, in which case the view is scrolled within the current room instead.
			if ((object.objRoomNumber.byteValue() != GameInfo.shared().g_RoomInfo.number) && (!Move297))
			{
				if ((_itemID != 297) && (GameInfo.shared().g_RoomInfo.number != 66))
				{
					GameInfo.shared().MoveRoomInsight = true;
					_roomEvent = EventFactory.getEventClass(RoomEvent.event_MoveRoom); // moveRoomEvent
					addChild((CCNode) _roomEvent);
					// The room number is passed as a string; _completeMoveRoom re-runs this
					// method, and the head object is then in the current room.
					_roomEvent.runEvent(this, "_completeMoveRoom", 0, "" + object.objRoomNumber);
					return;
				}
			}
			else if ((_itemID == 297) && (!Move297) && (GameInfo.shared().g_RoomInfo.number != 66))
			{
				Move297 = true;
				
				GameInfo.shared().MoveRoomInsight = true;
				_roomEvent = EventFactory.getEventClass(RoomEvent.event_MoveRoom); // moveRoomEvent
				addChild((CCNode) _roomEvent);
				_roomEvent.runEvent(this, "_completeMoveRoom", 0, "" + 66+"-"+4);
				return;
			}
			
			
			float x = 0;
			
			CGPoint pos = object.position();
			CCSprite roomBg = SpriteManager.shared().getRoomBgSprite();
			
			float delay = 0.5f;
			float posY = roomBg.getPosition().y;

			
			// Background is drawn at 1.6 scale. Example: screen width 800, bg width 1000 gives a
			// scrolled width of 1600; x stays 0 for pos.x <= 250, clamps to -800 for pos.x >=
			// 750, and for pos.x 600 gives -(960-400) = -560.
			if ((pos.x * 1.6f) <= GameInfo.shared().g_WinSize.width/2)
			{
				x = 0;
			}
			else if ((pos.x * 1.6f) >= ((roomBg.getContentSizeRef().width * 1.6f) - GameInfo.shared().g_WinSize.width/2))
			{
				x = -((roomBg.getContentSizeRef().width * 1.6f) - GameInfo.shared().g_WinSize.width);
			}
			else
			{
				x = -((pos.x * 1.6f) - GameInfo.shared().g_WinSize.width/2);
			}
			
			
			// Background already at the target offset: skip the animation and mark the object
			// straight away.
			if (x == roomBg.getPositionRef().x)
			{
				_completeMoveRoomBg();
				return;
			}
			
			
			// After a room change, the plain move and an eased move run together on the
			// background, and a separate delay on this layer fires the callback after the same 0.5
			// s.
			if (GameInfo.shared().MoveRoomInsight)
			{
				roomBg.runAction(CCMoveTo.action(delay, CGPoint.ccp(x, posY)));
				
				CCEaseIn ease11 = CCEaseIn.action_3(CCMoveTo.action(delay, CGPoint.ccp(x, posY)), 0.25f);
				roomBg.runAction(ease11);
				
				runAction(CCSequence.actions(CCDelayTime.action_3(delay), CCCallFunc.action(this, "_completeMoveRoomBg")));
			}
			else
			{
				// With no room change, the eased move itself is sequenced with the callback.
				CCEaseIn ease4 = CCEaseIn.action_3(CCMoveTo.action(delay, CGPoint.ccp(x, posY)), 0.25f);
				CCCallFunc call = CCCallFunc.action(this, "_completeMoveRoomBg");
				CCSequence seq1 = CCSequence.actions(ease4, call);
				
				roomBg.runAction(seq1);
			}
		}
		else	// 사용할 위치를 모두 보여 준 후 넘어감.
		{
			_showObjectInfo();
		}
	}
	
	
	public void _completeMoveRoom()
	{
		if (_roomEvent != null)
		{
			removeChild((CCNode) _roomEvent, true);
			_roomEvent = null;
		}
		
		_moveObjPosition();
	}
	
	
	/**
	 * Places the marker at the object's position scaled by 1.6 plus the background offset; an
	 * object at (100, 50) with the background at (-200, 0) gives (-40, 80). Two object images and
	 * items 300, 297 and 318 get extra fixed offsets.
	 */
	public void _completeMoveRoomBg()
	{
		ObjectData object = _objList.get(0);
		CGPoint pos = object.position();
		
		
		if (object.stateList.get(0).imageName.equals("e6_r2_obj2.png"))
			_markObject.setPosition(CGPoint.ccp((pos.x * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().x, (pos.y * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().y - 70));
		else if (object.stateList.get(0).imageName.equals("e6_r3_obj25.png"))
			_markObject.setPosition(CGPoint.ccp((pos.x * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().x - 100, (pos.y * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().y + 200));
		else if (_itemID == 300)
			_markObject.setPosition(CGPoint.ccp((pos.x * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().x - 135, (pos.y * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().y - 110));
		else if (_itemID == 297)
			_markObject.setPosition(CGPoint.ccp((pos.x * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().x - 500, (pos.y * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().y - 400));
		else if (_itemID == 318)
			_markObject.setPosition(CGPoint.ccp((pos.x * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().x - 20, (pos.y * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().y + 100));	
		else
			_markObject.setPosition(CGPoint.ccp((pos.x * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().x, (pos.y * 1.6f) + SpriteManager.shared().getRoomBgSprite().getPositionRef().y));
		
		
		_markObject.setVisible(true);
		_markObject.resetSystem();
		
		// Marker stays for 1.5 s before the queue advances.
		runAction(CCSequence.actions(CCDelayTime.action_3(1.5f), CCCallFunc.action(this, "_completeViewObjPosition")));
	}
	
	
	public void _completeViewObjPosition()
	{
		_markObject.setVisible(false);
		// Consuming the head is what lets the tour reach the next object and finally end.
		_objList.remove(0);
		
		_moveObjPosition();
	}
	
	
	/**
	 * Builds the card contents as children of _infoBg, each starting transparent, then fades all
	 * five in over 0.5 s; only the background's fade is followed by _completeShowObjectInfo.
	 */
	private void _showObjectInfo()
	{
		CCSprite roomBg = SpriteManager.shared().getRoomBgSprite();
		roomBg.removeChild(_markObject, true);
		
		
		ItemData item = DataControl.shared().getItemData(_itemID);
		_item = CCSprite.sprite(item.imgName);
		_infoBg.addChild(_item);
		_item.setScale(1.0f);
		_item.setPosition(DeviceCoordinate.shared().convertPosition(_infoBg, CGPoint.ccp(12, 24), _item, 0));
		_item.setOpacity(0);
		
		
		String useName;
		// Items 300 and 297 show the use mark as yes even when isUse is false.
		if (item.isUse)					useName = "think_yes.png";
		else if (_itemID == 300)		useName = "think_yes.png";
		else if (_itemID == 297)		useName = "think_yes.png";	
		else							useName = "think_no.png";
		
		_isUse = CCSprite.sprite(useName);
		_infoBg.addChild(_isUse);
		_isUse.setPosition(DeviceCoordinate.shared().convertPosition(_infoBg, CGPoint.ccp(109, 47), _isUse, 0));
		_isUse.setOpacity(0);
		
		
		String combineName;
		if (item.isCombine)				combineName = "think_yes.png";
		else							combineName = "think_no.png";

		_isCombine = CCSprite.sprite(combineName);
		_infoBg.addChild(_isCombine);
		_isCombine.setPosition(DeviceCoordinate.shared().convertPosition(_infoBg, CGPoint.ccp(162, 47), _isCombine, 0));
		_isCombine.setOpacity(0);
		
		
		String separateName;
		if (item.isSeparate)			separateName = "think_yes.png";
		else							separateName = "think_no.png";

		_isSeparate = CCSprite.sprite(separateName);
		_infoBg.addChild(_isSeparate);
		_isSeparate.setPosition(DeviceCoordinate.shared().convertPosition(_infoBg, CGPoint.ccp(220, 47), _isSeparate, 0));
		_isSeparate.setOpacity(0);
		
		
		CCAction action;
		
		action = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f);
		_item.runAction(action);
		
		action = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f);
		_isUse.runAction(action);
		
		action = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f);
		_isCombine.runAction(action);
		
		action = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f);
		_isSeparate.runAction(action);
		
		
		CCEaseOut ease = CCEaseOut.action_3(CCFadeIn.action_3(0.5f), 0.25f);
		CCCallFunc call = CCCallFunc.action(this, "_completeShowObjectInfo");
		
		CCSequence seq = CCSequence.actions(ease, call);
		_infoBg.runAction(seq);
	}
	
	
	public void _completeShowObjectInfo()
	{
		_isShowInfo = true;
	}
	
	
	/**
	 * Reverse of the fade-in; the background's fade-out leads to _completeAbilityAction.
	 */
	public void _closeObjectInfo()
	{
		CCAction action;
		
		action = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		_item.runAction(action);
		
		action = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		_isUse.runAction(action);
		
		action = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		_isCombine.runAction(action);
		
		action = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		_isSeparate.runAction(action);
		
		
		CCEaseOut ease = CCEaseOut.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		CCCallFunc call = CCCallFunc.action(this, "_completeAbilityAction");
		
		CCSequence seq = CCSequence.actions(ease, call);
		_infoBg.runAction(seq);
	}
	
	
	/**
	 * Must be called before runAbilityAction, because _setUseData reads _itemID at the start of
	 * the tour.
	 */
	public void setRelationData(int data)	{	_itemID = data;		}
	
	
	public void _completeAbilityAction()
	{
		// If the tour left the starting room, move back first and exit when that event completes;
		// otherwise exit now.
		if (_originalRoomNumber != GameInfo.shared().g_RoomInfo.number)
		{
			_roomEvent = EventFactory.getEventClass(RoomEvent.event_MoveRoom); // moveRoomEvent
			addChild((CCNode) _roomEvent);
			_roomEvent.runEvent(this, "_exitLayer", 0, "" + _originalRoomNumber);
		}
		else
		{
			_exitLayer();
		}
	}	
	
	
	public void _exitLayer()
	{
		// _Clear runs before the superclass exit so the nodes, touch delegate and object data are
		// released first.
		_Clear();
		super.exitLayer();
	}
	
	
	@Override
	public void registerWithTouchDispatcher()
	{
		// Registers for standard touches with priority 0; _Clear removes this delegate.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch)
	{
		// Returns true so touches are treated as handled while the layer is up.
		return true;
	}
	
	
	@Override
	public boolean ccTouchesEnded(MotionEvent touch)
	{
		boolean result = false;
		
		// The flag is cleared before the fade-out so further taps during it do nothing.
		if (_isShowInfo)
		{
			_isShowInfo = false;
			_closeObjectInfo();
			result = true;
		}
		
		return result;
	}
	
	
	@Override
	public boolean ccTouchesMoved(MotionEvent touch)
	{
		return true;
	}
	
	
	/**
	 * Tears down everything the layer built: all children, schedules, the touch delegate, both
	 * particle systems, the card sprites and any queued ObjectData. Fields are set to null, so the
	 * null checks skip them on a repeat call.
	 */
	public void _Clear()
	{
		removeAllChildren(true);
		unscheduleAllSelectors();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		if (_infoBg != null)
		{
			removeChild(_infoBg, true);
			_infoBg.removeAllChildren(true);
			_infoBg.cleanup();
			_infoBg = null;
		}
		
		if (particle != null)
		{
			removeChild(particle, true);
			particle.stopSystem();
			particle.cleanup();
			particle = null;
		}
		
		if (_markObject != null)
		{
			removeChild(_markObject, true);
			_markObject.stopSystem();
			_markObject.cleanup();
			_markObject = null;
		}
		
		if (_item != null)
		{
			_item.removeAllChildren(true);
			_item.cleanup();
			_item = null;
		}
		
		if (_isUse != null)
		{
			_isUse.removeAllChildren(true);
			_isUse.cleanup();
			_isUse = null;
		}
		
		if (_isCombine != null)
		{
			_isCombine.removeAllChildren(true);
			_isCombine.cleanup();
			_isCombine = null;
		}
		
		if (_isSeparate != null)
		{
			_isSeparate.removeAllChildren(true);
			_isSeparate.cleanup();
			_isSeparate = null;
		}
		
		// Each queued object gets its own _Clear; on a normal exit the queue is already empty.
		for (int i=0; i<_objList.size(); i++)
			_objList.get(i)._Clear();
		_objList.clear();
	}
}
