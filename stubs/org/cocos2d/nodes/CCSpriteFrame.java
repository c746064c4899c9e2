// Stand-in for the cocos2d-android engine class CCSpriteFrame (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/** A rect of a texture, shown by a sprite as its image. */
public class CCSpriteFrame {
	final CCTexture2D texture;
	final CGRect rect;

	CCSpriteFrame(CCTexture2D texture, CGRect rect) {
		this.texture = texture;
		this.rect = rect;
	}

	/**
	 * Ignores offset, unlike the engine.
	 */
	public static CCSpriteFrame frame(CCTexture2D texture, CGRect rect, CGPoint offset) {
		return new CCSpriteFrame(texture, rect);
	}
}
