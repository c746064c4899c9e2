/*
 * Title scene that registers itself as GameInfo's current scene and adds the title layer.
 */
package com.branofen.GameTitle;

import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;

public class GameTitleScene extends CCScene {
	
	public GameTitleScene(){
		
		GameInfo.shared().nowScene = this;

		CCLayer gLayer = new GameTitleLayer();
		this.addChild(gLayer);
		
	}
}
