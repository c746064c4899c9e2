// Stand-in for the cocos2d-android engine class CCCallFunc (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.instant;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Calls target.method() by name when reached. The method may be declared by the target's class or
 * any superclass, private ones included. A missing method is logged and skipped; an exception the
 * method throws reaches the caller.
 */
public class CCCallFunc extends CCFiniteTimeAction {
	protected final Object callTarget;
	protected final String selector;
	private boolean called;

	protected CCCallFunc(Object target, String selector) {
		super(0);
		callTarget = target;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		called = false;
	}

	@Override
	public void update(float t) {
		if (called) return;
		called = true;
		execute();
	}

	protected void execute() {
		Method m = callTarget == null ? null : findMethod(callTarget.getClass(), selector);
		if (m == null) {
			Log.w("cocos2d", "CCCallFunc: no method " + selector + "() on " + callTarget);
			return;
		}
		invoke(m, callTarget);
	}

	@Override
	public CCCallFunc copy() {
		return new CCCallFunc(callTarget, selector);
	}

	/** name(types) declared on cls or a superclass, made accessible; null if there is none. */
	public static Method findMethod(Class<?> cls, String name, Class<?>... types) {
		for (Class<?> c = cls; c != null && name != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** Calls m; what the method throws is rethrown unwrapped (checked ones as a RuntimeException). */
	public static void invoke(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
