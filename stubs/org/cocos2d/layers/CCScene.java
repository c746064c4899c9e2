// Stand-in for the cocos2d-android engine class CCScene (no GL; see stubs/org/cocos2d).
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/** The root of a screen's node tree; CCDirector runs one at a time. */
public class CCScene extends CCNode {
	public CCScene() {
		relativeAnchorPoint = false;
		setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		CGSize win = CCDirector.sharedDirector().winSize();
		contentSize.width = win.width;
		contentSize.height = win.height;
	}
}
