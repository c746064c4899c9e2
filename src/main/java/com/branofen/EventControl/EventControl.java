/*
 * Layer that records a caller, a callback name and an event id in runEvent, then calls that
 * callback on the caller in completeEvent. It reports through isPassNextEvent that the next event
 * may follow.
 */
package com.branofen.EventControl;

import com.branofen.AbilityAction.AbilityInsightLayer;
import com.branofen.EventHandle.EventHandle;
import com.branofen.EventHandle.RoomEvent;

import org.cocos2d.layers.CCLayer;

public class EventControl extends CCLayer implements RoomEvent {

	@Override
	public void runEvent(Object target, String action, int eventID, String eData) {
		_cTarget = target;
		_cSelector = action;
		_eventID = eventID;
		
		if (_cTarget!=null) {
			// The class must match exactly, so a subclass of AbilityInsightLayer falls to the else
			// branch, and a target of any other type makes the cast throw ClassCastException.
			if(_cTarget.getClass().equals(AbilityInsightLayer.class)){
				laAil = (AbilityInsightLayer)_cTarget;
			}else{
				laEh = (EventHandle)_cTarget;
			}
		}
	}

	@Override
	public int getEventID() {
		return _eventID;
	}

	//呼び出しオブジェクトとメソッドの登録
	protected Object _cTarget;
	String _cSelector;
	protected int _eventID;
	AbilityInsightLayer laAil;
	EventHandle laEh;
	
	/**
	 * 基本設定は呼び出し元へ戻させる
	 */
	@Override
	public boolean isPassNextEvent() {
		return true;
	}

	public void completeEvent() {
		
		if(_cTarget != null){
			// Only these three names trigger a call; any other name does nothing.
			if(_cSelector.equals("_completeMoveRoom")){
				laAil._completeMoveRoom();
			}else if(_cSelector.equals("_exitLayer")){
				laAil._exitLayer();
			}else if(_cSelector.equals("_completeEvent")){
				laEh._completeEvent(this);
			}
		}
	}

	
	/**
	 * クラス固有の解放処理
	 */
	public void _Clear() {
		this.removeAllChildren(true);
		unscheduleAllSelectors();
	}
	
}
