/*
 * Wraps one MainEventLayer in a scene and passes its arguments through; the constants are the
 * sceneType values the layer compares against.
 */
package com.branofen.MainEvent;

import org.cocos2d.layers.CCScene;

public class MainEventScene extends CCScene {

	public static final int Main_Event_Intro = 0;
	public static final int Main_Event_Ending = 1;
	
	public MainEventScene(boolean isPlayGame, int sceneType, int episodeNumber, int stageNumber){
		MainEventLayer layer = new MainEventLayer(isPlayGame, sceneType, episodeNumber, stageNumber);
		addChild(layer);
	}
}
