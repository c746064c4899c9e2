/*
 * Plain record of an object ID, a state ID and a change flag; _Clear does nothing.
 */
package com.branofen.Database;

public class DirectionData {
	public int objectID;
	public int stateID;
	
	public boolean isChangeObject;
	
	public void _Clear() {
		
	}
}
