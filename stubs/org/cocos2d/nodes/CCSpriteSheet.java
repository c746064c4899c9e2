// Stand-in for the cocos2d-android engine class CCSpriteSheet (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

/** A node holding one texture that frames are cut from. */
public class CCSpriteSheet extends CCNode {
	private final CCTexture2D texture;

	private CCSpriteSheet(CCTexture2D texture) {
		this.texture = texture;
		CGSize s = texture.getContentSize();
		contentSize.width = s.width;
		contentSize.height = s.height;
	}

	public static CCSpriteSheet spriteSheet(String assetFile) {
		return new CCSpriteSheet(CCTextureCache.sharedTextureCache().addImage(assetFile));
	}

	public static CCSpriteSheet spriteSheet(CCTexture2D texture) {
		return new CCSpriteSheet(texture);
	}

	public CCTexture2D getTexture() {
		return texture;
	}
}
