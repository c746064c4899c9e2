/*
 * Base layer for direction effects. closeDirection clears children and schedules, then
 * reflectively calls the public no-argument method named cSelector on cTarget, ignoring any
 * failure.
 */
package com.branofen.Direction;

import java.lang.reflect.Method;

import org.cocos2d.layers.CCLayer;

public class DirectionControl extends CCLayer 
{
	protected Object 			cTarget;		//현재 타겟
	protected String 			cSelector;		//액션
	public 	 Method 			invocation;		//메소드 Caller
	
	//콜펑션에서 최종적으로 호출..
	public void closeDirection()
	{
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		try
		{
			@SuppressWarnings("rawtypes")
			Class curClass												= cTarget.getClass();
			invocation													= curClass.getMethod(cSelector);
			invocation													.invoke(cTarget);
		} 
		catch (Exception e) {	}
	}
}
