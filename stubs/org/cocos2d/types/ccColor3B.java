// Stand-in for the cocos2d-android engine class ccColor3B (no GL; see stubs/org/cocos2d).
package org.cocos2d.types;

public class ccColor3B {
	public final int r, g, b;

	private ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public static ccColor3B ccc3(int r, int g, int b) {
		return new ccColor3B(r, g, b);
	}
}
