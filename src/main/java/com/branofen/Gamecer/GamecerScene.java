/*
 * Scene that hosts the consent dialog layer as its only child.
 */
package com.branofen.Gamecer;

import org.cocos2d.layers.CCScene;

// ** Gamecer Scene
public class GamecerScene extends CCScene{
	public GamecerScene(){
		GamecerLayer layer = new GamecerLayer();
		addChild(layer);
	}
}
