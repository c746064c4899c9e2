// Stand-in for the cocos2d-android engine class CCSprite (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** A node showing a rect of a texture; its content size is the rect's size. Anchored at its centre. */
public class CCSprite extends CCNode {
	/** How long runSpriteHandleActions shows the pressed sprite. */
	private static final float HANDLE_SHOW_SEC = 0.15f;

	private CCTexture2D texture;
	private CGRect rect;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);
	private boolean flipX;
	private int spriteType;
	private boolean noAction;

	public CCSprite() {
		setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
	}

	CCSprite(CCTexture2D texture, CGRect rect) {
		this();
		setDisplayFrame(new CCSpriteFrame(texture, rect));
	}

	private static CGRect whole(CCTexture2D t) {
		CGSize s = t.getContentSize();
		return CGRect.make(0, 0, s.width, s.height);
	}

	public static CCSprite sprite(String assetFile) {
		CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(assetFile);
		return new CCSprite(t, whole(t));
	}

	public static CCSprite sprite(Bitmap bmp, String key) {
		CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(bmp, key);
		return new CCSprite(t, whole(t));
	}

	public static CCSprite sprite(CCTexture2D t) {
		return new CCSprite(t, whole(t));
	}

	public static CCSprite sprite(CCTexture2D t, CGRect r) {
		return new CCSprite(t, r);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	/** Shows the frame's texture rect; the content size becomes the rect's size. */
	public void setDisplayFrame(CCSpriteFrame frame) {
		texture = frame.texture;
		rect = frame.rect;
		contentSize.width = rect.size.width;
		contentSize.height = rect.size.height;
	}

	/** The frame shown now (null for a sprite without a texture). */
	public CCSpriteFrame displayedFrame() {
		return texture == null ? null : new CCSpriteFrame(texture, rect);
	}

	/**
	 * Stored only; the engine's sprite tints its texture with it.
	 */
	public void setColor(ccColor3B c) {
		color = c;
	}

	/**
	 * Stored only; the engine's sprite mirrors its image.
	 */
	public void setFlipX(boolean f) {
		flipX = f;
	}

	// The game's own additions

	/** Size in design units: the content size (callers scale it by 1.6 themselves). */
	public CGSize iphoneSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public void setSpriteType(int type) {
		spriteType = type;
	}

	/** true makes the sprite inert: no hit and no pressed-state swap. */
	public void setNoAction(boolean b) {
		noAction = b;
	}

	/**
	 * Whether the touch, converted to scene space, falls inside this sprite's box on screen
	 * (position, anchor and the scale of it and its parents; edges included). Visibility and
	 * opacity do not matter: hidden "pressed" sprites and transparent ones still hit.
	 */
	public boolean isPressed(MotionEvent touch) {
		if (noAction) return false;
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(), touch.getY()));
		CGPoint a = toWorld(0, 0);
		CGPoint b = toWorld(contentSize.width, contentSize.height);
		return p.x >= Math.min(a.x, b.x) && p.x <= Math.max(a.x, b.x)
				&& p.y >= Math.min(a.y, b.y) && p.y <= Math.max(a.y, b.y);
	}

	public boolean isPressed1(MotionEvent touch) {
		return isPressed(touch);
	}

	public boolean isPressed2(MotionEvent touch) {
		return isPressed(touch);
	}

	public boolean isPressed3(MotionEvent touch) {
		return isPressed(touch);
	}

	public boolean isPressed4(MotionEvent touch) {
		return isPressed(touch);
	}

	public boolean isPressed5(MotionEvent touch) {
		return isPressed(touch);
	}

	public boolean isReleased(MotionEvent touch) {
		return isPressed(touch);
	}

	public boolean isReleased1(MotionEvent touch) {
		return isPressed(touch);
	}

	public boolean isReleased2(MotionEvent touch) {
		return isPressed(touch);
	}

	/** Shows the (normally hidden) pressed sprite briefly, then hides it again. */
	public void runSpriteHandleActions(CCSprite pressed) {
		if (noAction || pressed == null) return;
		pressed.setVisible(true);
		pressed.runAction(CCSequence.actions(CCDelayTime.action(HANDLE_SHOW_SEC),
				CCCallFuncND.action(this, "ccSpriteHandleRestore", pressed)));
	}

	private void ccSpriteHandleRestore(Object sender, Object pressed) {
		((CCSprite) pressed).setVisible(false);
	}
}
