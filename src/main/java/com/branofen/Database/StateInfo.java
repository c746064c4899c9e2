/*
 * One state of a scene object: its key, image and position, three event lists chosen by index, and
 * event lists triggered by items. ObjectData finds the current StateInfo by key and asks it for
 * the event list that matches an index or an item.
 */
package com.branofen.Database;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;

public class StateInfo {
	
	String stateName;
	public String imageName;
	public CGPoint imagePosition;
	public int stateKey;
	
	EventList hands;
	EventList search;
	EventList foots;
	
	@SuppressWarnings("unchecked")
	ArrayList item;
	
	boolean isExistSpr;
	
	@SuppressWarnings("unchecked")
	public StateInfo() {
		item = new ArrayList();
	}
	
	//	0: hands, 1: search, 2: foots
	public void addStateEvent(int curState, EventList eList) {
		switch(curState) {
			case 0:
				hands = eList;
				break;
			case 1:
				search = eList;
				break;
			case 2:
				foots = eList;
				break;
		}
		
	}
	
	/**
	 * Returns null for an index that was never set or is outside 0 to 2.
	 */
	public EventList getStateEvent(int curState) {
		EventList val = null;
		
		switch(curState) {
		case 0:
			val = hands;
			break;
		case 1:
			val = search;
			break;
		case 2:
			val = foots;
			break;
		}
		
		
		return val;
	}
		
	/**
	 * Returns the live list, so changes made by the caller alter this state's item events.
	 */
	public ArrayList<ItemEventList> getItemStateEvent() {
		
		return item;
	}
	
	/**
	 * Appends without checking for an existing entry for usedItem, so duplicates are kept in
	 * insertion order.
	 */
	@SuppressWarnings("unchecked")
	public void addItemEvent(int usedItem, EventList eList) {
		ItemEventList iList = new ItemEventList();
		iList.usedItem = usedItem;
		iList.eList = eList;
		
		item.add(iList);
	}

	
	public void _Clear() {
		
		stateName = null;
		imageName = null;
		imagePosition = null;
		
		if(hands != null) {
			hands._Clear();
		}
		
		if(search != null) {
			search._Clear();
		}
		
		if(foots != null) {
			foots._Clear();
		}
		
		for(int i = 0; i < item.size(); i++) {
			
			ItemEventList eList = (ItemEventList)item.get(i);
			eList._Clear();
		}
		item.clear();
	}
}
