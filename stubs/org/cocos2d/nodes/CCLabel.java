// Stand-in for the cocos2d-android engine class CCLabel (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import android.util.Log;

import java.io.IOException;
import java.util.HashSet;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A text sprite. Nothing is rendered: its size is estimated from the text, 0.6 x font size per
 * character of the longest line by 1.2 x font size per line, or is the given dimensions.
 */
public class CCLabel extends CCSprite {
	public enum TextAlignment { LEFT, CENTER }

	private static final HashSet<String> checkedFonts = new HashSet<String>();

	private String text;
	private final float fontSize;
	private final CGSize dimensions;

	private CCLabel(String text, CGSize dimensions, String fontAsset, float fontSize) {
		this.fontSize = fontSize;
		this.dimensions = dimensions;
		checkFont(fontAsset);
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontAsset, float size) {
		return new CCLabel(text, null, fontAsset, size);
	}

	/**
	 * Alignment is ignored here; the engine's label places its text by it.
	 */
	public static CCLabel makeLabel(String text, CGSize dims, TextAlignment alignment, String fontAsset, float size) {
		return new CCLabel(text, CGSize.make(dims.width, dims.height), fontAsset, size);
	}

	/** A font missing from the assets is only logged (the label needs no glyphs here). */
	private static void checkFont(String fontAsset) {
		if (!checkedFonts.add(fontAsset)) return;
		try {
			CCDirector.sharedDirector().getContext().getAssets().open(fontAsset).close();
		} catch (IOException e) {
			Log.w("cocos2d", "CCLabel: missing font asset " + fontAsset);
		}
	}

	public String getString() {
		return text;
	}

	public void setString(String s) {
		text = s == null ? "" : s;
		float w, h;
		if (dimensions != null) {
			w = dimensions.width;
			h = dimensions.height;
		} else {
			String[] lines = text.split("\n", -1);
			int longest = 0;
			for (String l : lines)
				longest = Math.max(longest, l.length());
			w = 0.6f * fontSize * longest;
			h = 1.2f * fontSize * lines.length;
		}
		setDisplayFrame(new CCSpriteFrame(new CCTexture2D("label", w, h), CGRect.make(0, 0, w, h)));
	}

	/** Releases the label: it leaves its parent, and its actions, children and text are dropped. */
	public void _Clear() {
		if (getParent() != null)
			getParent().removeChild(this, true);
		removeAllChildren(true);
		cleanup();
		text = "";
	}
}
