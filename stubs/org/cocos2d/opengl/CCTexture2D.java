// Stand-in for the cocos2d-android engine class CCTexture2D (no GL; see stubs/org/cocos2d).
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

/** An image's size in pixels; the stand-in uploads nothing to GL and keeps no pixels. */
public class CCTexture2D {
	private final String key;
	private final float width, height;

	public CCTexture2D(String key, float width, float height) {
		this.key = key;
		this.width = width;
		this.height = height;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}

	public float getWidth() {
		return width;
	}

	/** The image's file name (or the label's), as the texture cache keyed it. */
	@Override
	public String toString() {
		return key;
	}
}
