// Stand-in for the cocos2d-android engine class CCGLSurfaceView (no GL; see stubs/org/cocos2d).
package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.cocos2d.events.CCTouchDispatcher;

/**
 * The game's view: a GLSurfaceView given no renderer (nothing is drawn), so the surface callbacks
 * that would reach the missing GL thread do nothing. Touches go to CCTouchDispatcher at once, on
 * the main thread.
 */
public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().dispatch(event);
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {
	}

	/**
	 * Called at once; GLSurfaceView calls it after a frame is drawn.
	 */
	@Override
	public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
		finishDrawing.run();
	}
}
