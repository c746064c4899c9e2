/*
 * Holds an episode and stage number and, when _retryRoom is called, replaces the running scene
 * with a new play scene for that pair; the constructor adds no children.
 */
package com.branofen.MainMenu;

import com.branofen.PlayGame.PlayGameScene;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class RetryScene extends CCScene
{
	int _episodeNumber;
	int _stageNumber;

	public RetryScene(int episodeNumber, int stageNumber)
	{
		_episodeNumber = episodeNumber;
		_stageNumber = stageNumber;
	}

	public void _retryRoom()
	{
		PlayGameScene scene = new PlayGameScene(_episodeNumber, _stageNumber);
		CCDirector.sharedDirector().replaceScene(scene);
	}
}
