/*
 * Plays one numbered effect as a step in the event chain. runEvent turns the id into an effect
 * through the factory. If the effect data asks for an object swap, it hides the object's current
 * state sprite, attaches the effect and starts it with _completeDirection as the callback. On
 * completion it shows the target state sprite, switches the object state and ends the event,
 * including for ids that build no effect.
 */
package com.branofen.Direction;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.DirectionData;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class DirectionLayer extends EventControl{
	Direction _direction;
	DirectionData _directionData;
	CCLabel test_directionLabel;
	int dirIDType;
	
	public DirectionLayer(){
		this.setIsTouchEnabled(true);
	}
	
	/**
	 *  runEvent 재정의 함수
	 */
	@Override
	public void runEvent(Object target, String selector, int eventID, String directionID) {
		super.runEvent(target, selector, eventID, directionID);
		
		// A non-numeric directionID throws NumberFormatException here, before anything is built.
		int dirID = Integer.parseInt(directionID);
		dirIDType = dirID;
			
		_direction = DirectionFactory.getDirectionClass(dirID);
		// An id without an effect completes on the next frame, through the same callback.
		if(_direction == null){
			runAction(CCCallFunc.action(this, "_completeDirection"));
			return;
		}
		
		
		// Direction data is looked up only when an effect exists; _completeDirection relies on
		// this by checking _direction first.
		_directionData = DataControl.shared().getDirectionData(dirID);
		
		if(_directionData.isChangeObject){
			ObjectData objData = DataControl.shared().getObjectData(_directionData.objectID);
			StateInfo nowState = objData.getStateInfo();
			
			//현재 상태의 가시성을 지운다.
			CCSprite nowSprite = SpriteManager.shared().getRoomSprite( nowState.imageName );
							
			if(nowSprite != null){
				nowSprite.setOpacity(0);
			}
		}
		// The cast requires every returned effect to also be a node.
		addChild((CCNode) _direction);
		_direction.runDirection(this, "_completeDirection");
	}
	
	@Override
	public boolean isPassNextEvent() {
		return true;
	}
	
	@Override
	public int getEventID() {
		return _eventID;
	}
	
	public void _completeDirection(){
		if(_direction != null){
			if(_directionData.isChangeObject){
				ObjectData objData = DataControl.shared().getObjectData(_directionData.objectID);
				// The target state comes from stateID, not the current state, so this sprite is
				// the one shown after the effect.
				StateInfo chState = objData.getStateInfo(_directionData.stateID);
						
				CCSprite chSprite = SpriteManager.shared().getRoomSprite( chState.imageName );
				
				if(chSprite != null){
					// The object's state changes only when the target state's sprite is found in
					// the room. Otherwise the current sprite stays hidden and the state is
					// unchanged.
					chSprite.setOpacity(255);
					objData.changeObjState(_directionData.stateID);
				}
			}	
		}
				
		this._exitLayer();
	}
	
	private void _exitLayerNoDirection(){
		super.completeEvent();
	}
			
	private void _exitLayer(){
		super.completeEvent();
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// Registered as a standard touch delegate at priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Every touch that begins is reported as handled while this layer is registered.
		return true;
	}
	
	@Override
	public void _Clear() {		
		// Detaches the effect node and unregisters touch; the effect object itself is released
		// later by DirectionFactory._Clear.
		this.removeChild((CCNode) _direction, true);
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			
		if(test_directionLabel != null){
			test_directionLabel._Clear();
		}
	}
}
