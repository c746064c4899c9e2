/*
 * A node that draws one thick line segment between two points each frame, cycling its red level.
 * It removes itself from its parent shortly after it is first drawn. The life check is scheduled
 * at construction but only counts from the first draw call.
 */
package com.branofen.ActionMode;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

public class DrawLine extends CCNode 
{
	static CGPoint _startPoint;
	static CGPoint _lastPoint;	
	long _startTime;
	float _nowTime;
	boolean _isCheckingLife;
	public static final float MAX_LIFE_TIME = 1.0f; 
	
	public static CCNode node() 
	{
		return node_2();
	}

	public DrawLine(CGPoint startPos, CGPoint lastPos)
	{
		_startPoint = startPos;
		_lastPoint = lastPos;
		
		_startCheckLife();
	}
	
	public static DrawLine node_2() 
	{
		return new DrawLine(_startPoint, _lastPoint);
	}
	
	public float _color = 0f;
	public int _colorCnt = 0;
	
	@Override
	public void draw(GL10 gl) 
    {
		gl.glLineWidth(12f);
		_colorCnt+=20;
		if(_colorCnt >= 12*20)
		{
			_colorCnt = 0;
		}
		
		// glColor4x takes 16.16 fixed point, so green 65536 is 1.0. Red steps through
		// _colorCnt/256, from 20/256 up to 220/256 and then 0, a cycle of 12 frames. Alpha is 0.
		gl.glColor4x(_colorCnt*256, 256 * 256, 0, 0);
		CCDrawingPrimitives.ccDrawLine(gl, _startPoint, _lastPoint);
		
		if( !Startschedule )
		{
			_startTime = System.currentTimeMillis();
			 Startschedule = true;
		}
    }	
	
	private void _startCheckLife()
	{
		_isCheckingLife = true;
		schedule("_checkLifeTime");
	}
	public boolean Startschedule = false;
	
	public void _checkLifeTime(float dt)
	{
		if( Startschedule )
		{
			// Elapsed milliseconds are divided by 100 in integer math, so the line is removed once
			// 100 ms have passed since the first draw (100/100 = 1 reaches MAX_LIFE_TIME).
			_nowTime = (System.currentTimeMillis() - _startTime)/100;
			
			if(_nowTime >= MAX_LIFE_TIME)
			{
				_removeLine();
				_stopCheckLife();
			}
		}
	}
	
	private void _stopCheckLife()
	{
		unschedule("_checkLifeTime");
		_isCheckingLife = false;
	}
	
	private void _removeLine()
	{
		getParent().removeChild(this, true);
	}
}
