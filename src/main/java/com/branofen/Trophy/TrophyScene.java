/*
 * Registers itself as GameInfo's current scene, then adds one TrophyLayer as its only child.
 */
package com.branofen.Trophy;

import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.layers.CCScene;

public class TrophyScene extends CCScene {
	public TrophyScene() {
		GameInfo.shared().nowScene = this;
		TrophyLayer _trophyLayer = new TrophyLayer();
		addChild(_trophyLayer);
	}
}
