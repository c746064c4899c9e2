// Stand-in for the cocos2d-android engine class CCDrawingPrimitives (no GL; see stubs/org/cocos2d).
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

/** The stand-in draws nothing. */
public class CCDrawingPrimitives {
	public static void ccDrawCircle(GL10 gl, CGPoint center, float radius, float angle, int segments, boolean drawLineToCenter) {
	}

	public static void ccDrawLine(GL10 gl, CGPoint from, CGPoint to) {
	}
}
