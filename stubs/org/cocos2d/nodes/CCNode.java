// Stand-in for the cocos2d-android engine class CCNode (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A node of the scene tree. Only nodes in the running scene (entered through CCDirector) tick:
 * their scheduled methods and actions advance on every frame the director runs. Schedules and
 * actions set up before a node enters are kept and start once it enters.
 */
public class CCNode {
	private CCNode parent;
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private int zOrder;
	private int tag;
	private final CGPoint position = CGPoint.zero();
	protected final CGSize contentSize = CGSize.zero();
	protected final CGPoint anchorPoint = CGPoint.zero();
	/** true: position is where the anchor point sits; false (layers, scenes): where the lower-left corner sits. */
	protected boolean relativeAnchorPoint = true;
	private float scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true;
	protected int opacity = 255;
	private boolean running, paused;
	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	private final LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();

	private static class Timer {
		final Method method;
		final float interval;
		float elapsed;

		Timer(Method method, float interval) {
			this.method = method;
			this.interval = interval;
		}
	}

	public CCNode() {
	}

	// Tree

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	public void addChild(CCNode child, int z) {
		if (child.parent != null)
			child.parent.removeChild(child, false);
		insert(child, z);
		child.parent = this;
		if (running)
			child.onEnter();
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.contains(child)) return;
		if (running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		children.remove(child);
		child.parent = null;
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<CCNode>(children))
			removeChild(c, cleanup);
	}

	public void reorderChild(CCNode child, int z) {
		if (!children.contains(child)) return;
		children.remove(child);
		insert(child, z);
	}

	/** Keeps children sorted by z; among equal z the later one comes last. */
	private void insert(CCNode child, int z) {
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
	}

	public CCNode getParent() {
		return parent;
	}

	public int getTag() {
		return tag;
	}

	/** Stops this node's and its children's actions and scheduled methods. */
	public void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
		for (CCNode c : new ArrayList<CCNode>(children))
			c.cleanup();
	}

	public void onEnter() {
		running = true;
		for (CCNode c : new ArrayList<CCNode>(children))
			if (c.parent == this && !c.running)
				c.onEnter();
	}

	public void onExit() {
		for (CCNode c : new ArrayList<CCNode>(children))
			if (c.running)
				c.onExit();
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	// Geometry and look

	/** Copies the point's coordinates; the node keeps its own point. */
	public void setPosition(CGPoint p) {
		position.x = p.x;
		position.y = p.y;
	}

	public void setPosition(float x, float y) {
		setPosition(CGPoint.ccp(x, y));
	}

	/** The node's own live point. */
	public CGPoint getPositionRef() {
		return position;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public CGSize getContentSizeRef() {
		return contentSize;
	}

	public void setAnchorPoint(CGPoint p) {
		anchorPoint.x = p.x;
		anchorPoint.y = p.y;
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	/** The x scale (the one setScale sets on both axes). */
	public float getScale() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float deg) {
		rotation = deg;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	public int getOpacity() {
		return opacity;
	}

	/** Drawing hook; the stand-in draws nothing. */
	public void draw(GL10 gl) {
	}

	/** Maps a point of this node's own space into scene space (rotation is ignored). */
	CGPoint toWorld(float x, float y) {
		for (CCNode n = this; n != null; n = n.parent) {
			float ax = n.anchorPoint.x * n.contentSize.width, ay = n.anchorPoint.y * n.contentSize.height;
			CGPoint p = n.getPositionRef();
			x = (x - ax) * n.scaleX + p.x + (n.relativeAnchorPoint ? 0 : ax);
			y = (y - ay) * n.scaleY + p.y + (n.relativeAnchorPoint ? 0 : ay);
		}
		return CGPoint.ccp(x, y);
	}

	// Actions

	public CCAction runAction(CCAction action) {
		action.startWithTarget(this);
		actions.add(action);
		return action;
	}

	public void stopAllActions() {
		ArrayList<CCAction> copy = new ArrayList<CCAction>(actions);
		actions.clear();
		for (CCAction a : copy)
			a.stop();
	}

	public void pauseSchedulerAndActions() {
		paused = true;
	}

	public void resumeSchedulerAndActions() {
		paused = false;
	}

	// Scheduler

	/** Calls this node's method(float dt) on every frame. */
	public void schedule(String selector) {
		schedule(selector, 0);
	}

	/** Calls this node's method(float dt) every intervalSec seconds. */
	public void schedule(String selector, float intervalSec) {
		Method m = CCCallFunc.findMethod(getClass(), selector, float.class);
		if (m == null) {
			Log.w("cocos2d", "schedule: no method " + selector + "(float) on " + getClass().getName());
			return;
		}
		timers.put(selector, new Timer(m, intervalSec));
	}

	public void unschedule(String selector) {
		timers.remove(selector);
	}

	public void unscheduleAllSelectors() {
		timers.clear();
	}

	// Frame (called by CCDirector)

	/** Runs one frame for the tree under root: first every scheduled method, then every action. */
	static void tick(CCNode root, float dt) {
		ArrayList<CCNode> nodes = new ArrayList<CCNode>();
		collect(root, nodes);
		for (CCNode n : nodes) {
			if (!n.running || n.paused) continue;
			for (java.util.Map.Entry<String, Timer> e : new ArrayList<java.util.Map.Entry<String, Timer>>(n.timers.entrySet())) {
				Timer t = e.getValue();
				if (n.timers.get(e.getKey()) != t || !n.running || n.paused) continue;
				t.elapsed += dt;
				if (t.elapsed < t.interval) continue;
				float passed = t.elapsed;
				t.elapsed = t.interval > 0 ? Math.min(t.elapsed - t.interval, t.interval) : 0;
				CCCallFunc.invoke(t.method, n, passed);
			}
		}
		for (CCNode n : nodes) {
			if (!n.running || n.paused) continue;
			for (CCAction a : new ArrayList<CCAction>(n.actions)) {
				if (!n.actions.contains(a) || !n.running || n.paused) continue;
				a.step(dt);
				if (a.isDone() && n.actions.remove(a))
					a.stop();
			}
		}
	}

	/** Calls draw on root and, below it, every node whose parents are all visible. */
	static void visit(CCNode root, GL10 gl) {
		if (!root.visible) return;
		root.draw(gl);
		for (CCNode c : new ArrayList<CCNode>(root.children))
			visit(c, gl);
	}

	private static void collect(CCNode n, ArrayList<CCNode> out) {
		out.add(n);
		for (CCNode c : n.children)
			collect(c, out);
	}
}
