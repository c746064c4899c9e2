// Stand-in for the cocos2d-android engine class CCDirector (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Runs the scene. From runWithScene until end(), a frame is posted on the main looper every
 * FRAME_MS; each frame runs the running scene's scheduled methods and actions with dt taken from
 * SystemClock.uptimeMillis, then calls draw on its visible nodes. Nothing is drawn.
 */
public class CCDirector {
	private static final long FRAME_MS = 16;
	/** The GL the frames draw with: nothing is drawn, so every call does nothing. */
	private static final GL10 NO_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					return null;
				}
			});
	private static CCDirector shared;

	private View view;
	private Context context;
	private final CGSize screenSize = CGSize.zero();
	private CCScene runningScene;
	private boolean sendCleanupToScene;
	private Handler handler;
	private boolean animating;
	private long lastFrame;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!animating) return;
			handler.postDelayed(this, FRAME_MS);
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			if (runningScene != null)
				CCNode.tick(runningScene, dt);
			if (runningScene != null)
				CCNode.visit(runningScene, NO_GL);
		}
	};

	public static CCDirector sharedDirector() {
		if (shared == null)
			shared = new CCDirector();
		return shared;
	}

	public void attachInView(View v) {
		view = v;
		context = v.getContext();
	}

	/** The attached view's context, where assets are read from. */
	public Context getContext() {
		if (context == null)
			throw new IllegalStateException("cocos2d: CCDirector.attachInView has not been called");
		return context;
	}

	public void setScreenSize(float w, float h) {
		screenSize.width = w;
		screenSize.height = h;
	}

	public CGSize winSize() {
		return CGSize.make(screenSize.width, screenSize.height);
	}

	/**
	 * Empty here; the engine's director applies the orientation.
	 */
	public void setDeviceOrientation(int orientation) {
	}

	/**
	 * Empty here; the engine's director switches to landscape.
	 */
	public void setLandscape(boolean landscape) {
	}

	/**
	 * View pixels (origin top-left, y down) to scene coordinates (origin bottom-left, y up). A view
	 * not laid out yet is taken to be as large as the screen size.
	 */
	public CGPoint convertToGL(CGPoint p) {
		float vw = view == null ? 0 : view.getWidth();
		float vh = view == null ? 0 : view.getHeight();
		if (vw <= 0 || vh <= 0) {
			vw = screenSize.width;
			vh = screenSize.height;
		}
		return CGPoint.ccp(p.x * screenSize.width / vw, screenSize.height - p.y * screenSize.height / vh);
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
		scene.onEnter();
		startAnimation();
	}

	/** The old scene leaves (onExit, then cleanup) and the new one enters, at once. */
	public void replaceScene(CCScene scene) {
		CCScene old = runningScene;
		sendCleanupToScene = true;
		runningScene = scene;
		if (old != null && old != scene) {
			old.onExit();
			old.cleanup();
		}
		if (!scene.isRunning())
			scene.onEnter();
		startAnimation();
	}

	public boolean getSendCleanupToScene() {
		return sendCleanupToScene;
	}

	/** Stops the frames and takes the running scene down. */
	public void end() {
		animating = false;
		if (handler != null)
			handler.removeCallbacks(frame);
		CCScene old = runningScene;
		runningScene = null;
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
	}

	/** Resumes frames if they stopped; the next frame's dt starts from now. */
	public void onResume() {
		lastFrame = SystemClock.uptimeMillis();
		if (runningScene != null)
			startAnimation();
	}

	public void purgeCachedData() {
		CCTextureCache.sharedTextureCache().removeAllTextures();
	}

	/** (Re)starts the frame chain; a chain already pending is replaced, never doubled. */
	private void startAnimation() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper())
			handler = new Handler(Looper.getMainLooper());
		handler.removeCallbacks(frame);
		animating = true;
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, FRAME_MS);
	}
}
