// Stand-in for the cocos2d-android engine class CGSize (no GL; see stubs/org/cocos2d).
package org.cocos2d.types;

public class CGSize {
	public float width;
	public float height;

	private CGSize(float w, float h) {
		width = w;
		height = h;
	}

	public static CGSize make(float w, float h) {
		return new CGSize(w, h);
	}

	public static CGSize zero() {
		return new CGSize(0, 0);
	}
}
