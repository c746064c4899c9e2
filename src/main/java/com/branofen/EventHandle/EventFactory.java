/*
 * Creates room event layers from a type number and keeps each one in a shared static list, so that
 * _Clear can later release them all together. EventHandle passes in the type it decoded from an
 * event code, then adds the returned layer to the current scene.
 */
package com.branofen.EventHandle;

import com.branofen.ActionMode.ActionModeLayer;
import com.branofen.DetailView.DetailViewLayer;
import com.branofen.Dialog.BasicDialogLayer;
import com.branofen.Direction.DirectionLayer;
import com.branofen.GetItemLayer.GetItemLayer;
import com.branofen.GetSpecialItem.GetSpecialItem;
import com.branofen.MovePositionLayer.MovePositionLayer;
import com.branofen.MoveRoom.MoveRoomLayer;
import com.branofen.ObjChange.ChangeObjectStateLayer;
import com.branofen.ObjEffect.EffectObjectLayer;
import com.branofen.ObjHide.HideObjectLayer;
import com.branofen.ObjView.ViewObjectLayer;
import com.branofen.Particle.ParticleEffectLayer;
import com.branofen.PlaySound.PlaySoundLayer;
import com.branofen.Scene.EventSceneLayer;
import com.branofen.ShakeRoom.ShakeRoomLayer;
import com.branofen.StageClear.ClearActionLayer;
import com.branofen.Vibrator.VibratorLayer;

import java.util.ArrayList;

public class EventFactory {
	
	/**
	 * Grows by one on each matched getEventClass call and is emptied only by _Clear.
	 */
	public static ArrayList<RoomEvent> roomEvent = new ArrayList<RoomEvent>();
	/*	イベントクラスを取得
	 *	生成したインスタンスはリストに保持し、最後に追加したものを返す
	 */
	public static RoomEvent getEventClass(int eventType){

		// Each case maps one RoomEvent type constant to a new layer. A type with no case, such as
		// event_Null or the -1 that EventHandle gives for an unknown code, adds nothing.
		switch(eventType){
			case RoomEvent.event_GetItem:
				roomEvent.add(new GetItemLayer());
				break;
			case RoomEvent.event_Detail:
				roomEvent.add(new DetailViewLayer());
				break;
			case RoomEvent.event_ActionMode:
				roomEvent.add(new ActionModeLayer());
				break;
			case RoomEvent.event_Clear:
				roomEvent.add(new ClearActionLayer());
				break;
			case RoomEvent.event_MoveRoom:
				roomEvent.add(new MoveRoomLayer());
				break;
			case RoomEvent.event_Scene:
				roomEvent.add(new EventSceneLayer());
				break;
			case RoomEvent.event_Crystal:
				// Crystal and AddAp share GetSpecialItem and are told apart by the constructor
				// argument, 0 or 1.
				roomEvent.add(new GetSpecialItem(0));
				break;
			case RoomEvent.event_MovePosition:
				roomEvent.add(new MovePositionLayer());
				break;
			case RoomEvent.event_AddAp:
				roomEvent.add(new GetSpecialItem(1));
				break;
			case RoomEvent.event_Effect:
				roomEvent.add(new EffectObjectLayer());
				break;
			case RoomEvent.event_Sound:
				roomEvent.add(new PlaySoundLayer());
				break;
			case RoomEvent.event_ObjChange:
				roomEvent.add(new ChangeObjectStateLayer());
				break;
			case RoomEvent.event_ObjView:
				roomEvent.add(new ViewObjectLayer());
				break;
			case RoomEvent.event_ObjHide:
				roomEvent.add(new HideObjectLayer());
				break;
			case RoomEvent.event_Direction:
				roomEvent.add(new DirectionLayer());
				break;
			case RoomEvent.event_BasicDlg:
				roomEvent.add(new BasicDialogLayer());
				break;
			case RoomEvent.event_shakeRoom:
				roomEvent.add(new ShakeRoomLayer());
				break;
			case RoomEvent.event_vibrator:
				roomEvent.add(new VibratorLayer());
				break;
			case RoomEvent.event_particle:
				roomEvent.add(new ParticleEffectLayer());
				break;
		}
		// Returns the layer just added. When nothing was added, it returns whichever event was
		// added before, and on an empty list get(-1) throws IndexOutOfBoundsException.
		return roomEvent.get(roomEvent.size()-1);
	}
	
	public static void _Clear(){
		// Lets each event release its own children and schedules before the list drops its
		// references.
		for(int i=0;i<roomEvent.size();i++){
			roomEvent.get(i)._Clear();
		}
		roomEvent.clear();
	}
	
}
