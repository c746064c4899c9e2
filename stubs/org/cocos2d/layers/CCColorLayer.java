// Stand-in for the cocos2d-android engine class CCColorLayer (no GL; see stubs/org/cocos2d).
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

/** A plain coloured rectangle; its opacity starts at the colour's alpha. */
public class CCColorLayer extends CCLayer {
	private final ccColor4B color;

	private CCColorLayer(ccColor4B color) {
		this.color = color;
		opacity = color.a;
	}

	public static CCColorLayer node(ccColor4B color) {
		return new CCColorLayer(color);
	}

	public static CCColorLayer node(ccColor4B color, float w, float h) {
		CCColorLayer l = new CCColorLayer(color);
		l.contentSize.width = w;
		l.contentSize.height = h;
		return l;
	}
}
