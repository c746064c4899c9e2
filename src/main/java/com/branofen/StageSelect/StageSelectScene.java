/*
 * Makes this the current scene in the shared game info and fills it with a StageSelectLayer for
 * the given episode.
 */
package com.branofen.StageSelect;

import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.layers.CCScene;

public class StageSelectScene extends CCScene
{
	public StageSelectScene(int episode, boolean isReview) 
	{
		GameInfo.shared().nowScene = this;

		StageSelectLayer stageLayer = new StageSelectLayer(episode, isReview);
		addChild(stageLayer);
	}
}
