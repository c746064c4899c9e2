/*
 * Plays a short attention effect on a room object's current sprite and then completes the event: a
 * sideways shake, a rocking rotation or a pulse in scale. runEvent reads the object tag and the
 * effect number from Obj, keeps the ObjectData in _objectData and passes on the current image
 * name. ObjectData.isRunningAction acts as a lock shared by events on the same object. It is set
 * before an effect starts and cleared in _completeEffectObjectAction. A request that arrives while
 * the lock is set waits 0.3 seconds and completes without playing anything.
 */
package com.branofen.ObjEffect;

import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.Database.StateInfo;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class EffectObjectLayer extends EventControl {
	/**
	 * Kept in a field because the completion callback has to clear this object's isRunningAction
	 * flag.
	 */
	ObjectData _objectData;

	@Override
	public void runEvent(Object sender, String funName, int eventID, String Obj)
	{
		super.runEvent(sender, funName, eventID, Obj);
		int objTag = GameInfo.shared().dataToInt(Obj, "-");
		int effectTag = Integer.parseInt(GameInfo.shared().cutString(Obj,  "-"));
		
		ObjectData objectData =  DataControl.shared().getObjectData(objTag);
		_objectData = objectData;
		StateInfo stateInfo = _objectData.getStateInfo();
		this._playEffectObjectAction(stateInfo.imageName, effectTag);
	}
	
	private void _playEffectObjectAction(String img, int Effect) {
		if (img != null)
		{
			// This branch completes through _completeEffectObject rather than
			// _completeEffectObjectAction, so the flag held by the effect already running stays
			// set.
			if (_objectData.isRunningAction == true)
			{
			  runAction(CCSequence.actions(CCDelayTime.action_3(0.3f),
						CCCallFunc.action(this, "_completeEffectObject")));
			}
			else {
			  // The flag is set before the sprite lookup; when no sprite is found, the else branch
			  // still ends in _completeEffectObjectAction, which clears it.
			  _objectData.isRunningAction = true;
			  CCSprite sprite = SpriteManager.shared().getRoomSprite(img);
			  if (sprite != null)
			  {
				  CCSequence sequence = null;
				  CCRepeat repeat = null;
				  switch (Effect) {
					case 1:
							// Effect 1 moves the sprite 2 points right and back, 0.05 seconds each
							// way, repeated twice for 0.2 seconds. Both targets come from the
							// position at build time, so the sprite ends where it started.
							CCEaseInOut move1 = CCEaseInOut.action_3(CCMoveTo.action(0.05f, CGPoint.make(sprite.getPositionRef().x + 2.0f, sprite.getPositionRef().y)), 1.0f);
							CCEaseInOut move2 = CCEaseInOut.action_3(CCMoveTo.action(0.05f, CGPoint.make(sprite.getPositionRef().x, sprite.getPositionRef().y)), 1.0f);
							sequence = CCSequence.actions(move1, move2);
							repeat = CCRepeat.action(sequence, 2);
						  break;

					case 2:
						// Effect 2 rotates to 2 degrees and then to -2, 0.1 seconds each, twice
						// over. A final 0.1 second rotate to 0 levels the sprite, for 0.5 seconds
						// in total.
						CCEaseInOut rotate1 = CCEaseInOut.action_3(CCRotateTo.action(0.1f, 2.0f), 3.0f);
						CCEaseInOut rotate2 = CCEaseInOut.action_3(CCRotateTo.action(0.1f, -2.0f), 3.0f);
						CCRepeat repeat2 = CCRepeat.action(CCSequence.actions(rotate1, rotate2), 2);
						sequence = CCSequence.actions(repeat2, CCRotateTo.action(0.1f, 0.0f));
					  break;

					case 3:
							// Effect 3 scales to 1.05 and back to 1.0, 0.1 seconds each, twice
							// over, for 0.4 seconds in total.
							CCEaseIn scaleIn = CCEaseIn.action_3(CCScaleTo.action(0.1f, 1.05f), 3.0f);
							CCEaseOut scaleOut = CCEaseOut.action_3(CCScaleTo.action(0.1f, 1.0f), 3.0f);
							repeat = CCRepeat.action(CCSequence.actions(scaleIn, scaleOut), 2);
						  break;
						}
						CCCallFunc callback = CCCallFunc.action(this, "_completeEffectObjectAction");
						
						// Effect 2 stores its action in sequence while effects 1 and 3 use repeat,
						// so the callback is appended to whichever of the two was built.
						if (Effect == 2)
							sprite.runAction(CCSequence.actions(sequence, callback));
						else if (Effect == 1 || Effect == 3)
							sprite.runAction(CCSequence.actions(repeat, callback));
					  }
					  else 
							runAction(CCCallFunc.action(this, "_completeEffectObjectAction"));
				  }
				}
	}
	
	public void _completeEffectObjectAction() {
			_objectData.isRunningAction = false;
			this._completeEffectObject();
	}

	public void _completeEffectObject()
	{
		super.completeEvent();
	}
	
	@Override
	public void _Clear()
	{
		
	}
	
}
