/*
 * Holds an event list that is gated by object-state conditions. setConditionObjectState appends an
 * object ID and a required state to two index-aligned lists, and isConditionSetisfaction checks
 * every pair against the current object data.
 */
package com.branofen.Database;

import com.branofen.SingletonClasses.GameInfo;

import java.util.ArrayList;

public class ConditionEventData {
	public boolean isContinue;
	public EventList eList;
	
	public boolean isRunEvent;
	
	public ArrayList<Integer> _conObjList;
	public ArrayList<Integer> _conStateList;

	public ConditionEventData() {
		_conObjList = new ArrayList<Integer>();
		_conStateList = new ArrayList<Integer>();
	}
	
	public void setConditionObjectState(int objectID, int stateID) {
		_conObjList.add(objectID);
		_conStateList.add(stateID);
	}
	
	/**
	 * Returns true only when every listed object is in its required state, and true when there are
	 * no conditions. All pairs are checked even after a mismatch.
	 */
	public boolean isConditionSetisfaction() {
		boolean res = true;
		
		for(int i = 0; i < _conObjList.size(); i++) {
			
			ObjectData objData = DataControl.shared().getObjectData(_conObjList.get(i));
			
			
			//	episode 0 일 때는 대체 상태 값으로 바꿔서 비교한다.
			if (GameInfo.shared().g_RoomInfo.episode == 0) {

				// In episode 0 this rewrites the object's stored state in place, so the
				// substitution persists after this check.
				if (objData.nowObjState == 2839) {
					objData.nowObjState = 2841;
				}
				else if (objData.nowObjState == 2840) {
					objData.nowObjState = 2842;
				}
		    }


			if(objData.nowObjState != _conStateList.get(i)) {
				res = false;
				
			}
		}
		
		return res;
	}
	
	public void _Clear() {
		if(eList != null) {
			eList._Clear();
		}
		_conObjList.clear();
		_conStateList.clear();
	}
}
