// Stand-in for the cocos2d-android engine class CCAnimation (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import java.util.ArrayList;

/** Frames shown delay seconds apart. Keeps its own copy of the list it is given. */
public class CCAnimation {
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames;

	private CCAnimation(float delay, ArrayList<CCSpriteFrame> frames) {
		this.delay = delay;
		this.frames = new ArrayList<CCSpriteFrame>(frames);
	}

	/**
	 * Drops name, which the engine's CCAnimation keeps.
	 */
	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(delay, frames);
	}

	/** The live list. */
	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}

	public float getDelay() {
		return delay;
	}
}
