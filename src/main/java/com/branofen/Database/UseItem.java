/*
 * Target and resulting state for using an item; _Clear does nothing.
 */
package com.branofen.Database;

public class UseItem {
	
	public int target;
	int state;
	
	public void _Clear() {
		
	}
}
