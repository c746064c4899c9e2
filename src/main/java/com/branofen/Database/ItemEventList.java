/*
 * Links an item number to the event list run when that item is used; _Clear empties the events if
 * any are set.
 */
package com.branofen.Database;

public class ItemEventList {
	public int usedItem;
	public EventList eList;
	
	public void _Clear() {
		if(eList != null) {
			eList._Clear();
		}
	}
}
