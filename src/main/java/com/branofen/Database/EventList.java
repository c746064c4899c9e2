/*
 * Ordered list of event code strings plus a link flag; _Clear empties the codes but leaves the
 * flag as it is.
 */
package com.branofen.Database;

import java.util.ArrayList;

public class EventList {
	public ArrayList<String> codeList;

	public boolean isLink;
	
	public EventList() {
		codeList = new ArrayList<String>();
	}
	
	public void _Clear() {
		codeList.clear();		
	}

}
