/*
 * Pairs a target item number with the item numbers that combining with it yields; _Clear empties
 * that list.
 */
package com.branofen.Database;

import java.util.ArrayList;

public class CombineItem {
ArrayList<Integer> result = new ArrayList<Integer>();
public int target;

	
	public void _Clear() {
		result.clear();
		
		
	}

	
}
