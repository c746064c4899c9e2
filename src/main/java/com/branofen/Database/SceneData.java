/*
 * Ordered dialog entries of one scene plus a character flag; addDialogScene appends, and _Clear
 * clears each entry before emptying the list.
 */
package com.branofen.Database;

import java.util.ArrayList;

public class SceneData {
	
	int sceneKey;
	
	public ArrayList<SceneDialogData> sDialogList;
	
	public boolean existCharactor;
	
	public SceneData() {
		sDialogList = new ArrayList<SceneDialogData>();
	}
	
	public void addDialogScene(SceneDialogData dialog) {
		sDialogList.add(dialog);
	}
	
	public void _Clear() {
		
		for(int i = 0; i < sDialogList.size(); i++) {
			sDialogList.get(i)._Clear();
		}
		sDialogList.clear();
	}

}
