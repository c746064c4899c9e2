/*
 * Draws a yellow ring that shrinks from three times the round size and judges a press against it.
 * Timing starts at the first draw, then a per-frame check shrinks the ring, fails it on timeout or
 * a mistimed matching press, succeeds inside the hit window, and removes it. Layer, position,
 * number and sizes are static, so all instances share the latest constructor's values.
 */
package com.branofen.ActionMode;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

public class ActionModeHitCircle extends CCNode{
	static ActionModeHitLayer _actionModeHitLayer = new ActionModeHitLayer();

	long _startTime;
	float _validSize;

	public static CGPoint _circlePosition;
	public static int _objectNumber;	

	public static float _maxLife;	
	public boolean _firstStart;
	
	public static float _circleSize;
	public static float _maxCircleSize;	

	public static int  _roundSize;

	public static CCNode node(){
		return node_2();
	}

	public boolean _thisLayerStart;

	//Constant value
	public static final int HIT_ERROR_RANGE = 10;
	public float MAX_LIFE_TIME;


	public ActionModeHitCircle(ActionModeHitLayer acHitLayer, int objectNumber , CGPoint position, int roundSize ){
		_actionModeHitLayer    = acHitLayer;
		_circlePosition = position;
		_objectNumber   = objectNumber;
		_firstStart  = true;
		_roundSize = roundSize;
		_thisLayerStart = true;

	    // With roundSize 20 the ring starts at 60 and the target is 18, so a hit counts between
	    // sizes 8 and 28.
	    _maxCircleSize =  roundSize*3;

	    _circleSize = _maxCircleSize;
	    _validSize = roundSize -2;

		// Life is counted in 10 ms units; playActionSpeed 2 gives 200 units, two seconds.
		MAX_LIFE_TIME = _actionModeHitLayer.playActionSpeed * 100.0f ;
		_maxLife = MAX_LIFE_TIME;	

		if(_actionModeHitLayer.isFailed){
			_thisLayerStart = false;
		}else{
			_thisLayerStart = true;
		}
		runCheckLifeTime();
	}

	public static ActionModeHitCircle node_2(){
		// Uses the static values the latest constructor stored.
		return new ActionModeHitCircle(_actionModeHitLayer, _objectNumber, _circlePosition, _roundSize);
	}

	public void runCheckLifeTime(){
		schedule("checkLifeTime");			
	}

	public void checkLifeTime(float dt){

		if(!_firstStart){

			// The long division by 10 happens before the float conversion, so life moves in whole
			// steps; at life 100 of 200 the size drops from 60 to 30.
			float life = (System.currentTimeMillis() - _startTime)/10;

			_circleSize = _maxCircleSize - (_maxCircleSize * (life/_maxLife));

			// Fails 10 units early, at 190 of 200.
			if(life >= MAX_LIFE_TIME -10){
				_actionModeHitLayer.actionFailed(_objectNumber);
				_actionModeHitLayer.isFailed = true;
			}
			
			if(_actionModeHitLayer.isFailed){
				exitCircle();
			}
			
			if(_actionModeHitLayer.objPressNumber > 0){
				checkSuccess();
			}
			
		}
	}

	private void checkSuccess(){

		int pressNumber = _actionModeHitLayer.objPressNumber;

		if(_objectNumber == pressNumber){
			if(_circleSize <=_validSize+ HIT_ERROR_RANGE && _circleSize >=_validSize- HIT_ERROR_RANGE){
				_actionModeHitLayer.actionSuccess();
				exitCircle();
			}else{
				_actionModeHitLayer.actionFailed(_objectNumber);
				_actionModeHitLayer.isFailed = true;
			}
			// Clearing the press makes it judged only once.
			_actionModeHitLayer.objPressNumber = 0;
		}
	}

	@Override
	public void draw(GL10 gl) {

		if(!_actionModeHitLayer.isFailed && _thisLayerStart){
			gl.glLineWidth(5.0f);
			gl.glColor4f(1.0f, 1.0f, 0.0f, 0.0f);

			CCDrawingPrimitives.ccDrawCircle(gl, _circlePosition, _circleSize, 0, 100, false);

			// Until this first visible draw sets the start time, checkLifeTime does nothing.
			if (_firstStart) {
				_startTime = System.currentTimeMillis();
				_firstStart = false;
			}
		}
	}	

	public void exitCircle(){
		_actionModeHitLayer.circleCount -= 1;

		unschedule("checkLifeTime");
		_actionModeHitLayer.removeChild(this, true);

	}

	public void _Clear()
	{

	}
}
