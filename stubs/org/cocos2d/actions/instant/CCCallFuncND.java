// Stand-in for the cocos2d-android engine class CCCallFuncND (no GL; see stubs/org/cocos2d).
package org.cocos2d.actions.instant;

import android.util.Log;

import java.lang.reflect.Method;

/** Calls target.method(Object sender, Object data) by name; sender is the node running the action. */
public class CCCallFuncND extends CCCallFunc {
	private final Object data;

	private CCCallFuncND(Object target, String selector, Object data) {
		super(target, selector);
		this.data = data;
	}

	public static CCCallFuncND action(Object target, String selector, Object data) {
		return new CCCallFuncND(target, selector, data);
	}

	@Override
	protected void execute() {
		Method m = callTarget == null ? null
				: findMethod(callTarget.getClass(), selector, Object.class, Object.class);
		if (m == null) {
			Log.w("cocos2d", "CCCallFuncND: no method " + selector + "(Object, Object) on " + callTarget);
			return;
		}
		invoke(m, callTarget, target, data);
	}

	@Override
	public CCCallFuncND copy() {
		return new CCCallFuncND(callTarget, selector, data);
	}
}
