/*
 * Creates the main menu scene, registers it as GameInfo's current scene and adds the menu layer.
 */
package com.branofen.MainMenu;

import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.layers.CCScene;

public class MainMenuScene extends CCScene
{
	public MainMenuScene()
	{
		GameInfo.shared().nowScene = this;

		MainMenuLayer mainMenuLayer = new MainMenuLayer();
		this.addChild(mainMenuLayer);
	}
}
