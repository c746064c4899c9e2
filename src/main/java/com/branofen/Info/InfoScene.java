/*
 * Builds the info screen scene, records itself as GameInfo's current scene, and adds the
 * InfoLayer.
 */
package com.branofen.Info;

import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.layers.CCScene;

public class InfoScene extends CCScene {
	public InfoScene(){
		
		// nowScene 넣기
		GameInfo.shared().nowScene = this;
		
		
		InfoLayer infoLayer = new InfoLayer();
		addChild(infoLayer);
	}
}
