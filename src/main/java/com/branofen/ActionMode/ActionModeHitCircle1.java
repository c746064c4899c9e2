/*
 * Shows a yellow ring that starts at three times the round size and shrinks with time, and judges
 * a press against it. The clock starts on the first draw, then a scheduled per-frame check shrinks
 * the ring, reports failure on timeout or a matching press outside the hit window, reports success
 * inside it, and removes the ring. The layer, position, number and sizes are static and shared by
 * all instances.
 */
package com.branofen.ActionMode;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

public class ActionModeHitCircle1 extends CCNode{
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


	public ActionModeHitCircle1(ActionModeHitLayer acHitLayer, int objectNumber , CGPoint position, int roundSize ){
		_actionModeHitLayer    = acHitLayer;
		_circlePosition = position;
		_objectNumber   = objectNumber;
		_firstStart  = true;
		_roundSize = roundSize;
		_thisLayerStart = true;

	    // For roundSize 20: start size 60, target 18, and a valid hit between sizes 8 and 28.
	    _maxCircleSize =  roundSize*3;

	    _circleSize = _maxCircleSize;
	    _validSize = roundSize -2;

		// One life unit is 10 ms, so playActionSpeed 2 yields 200 units, two seconds.
		MAX_LIFE_TIME = _actionModeHitLayer.playActionSpeed * 100.0f ;
		_maxLife = MAX_LIFE_TIME;	

		if(_actionModeHitLayer.isFailed){
			_thisLayerStart = false;
		}else{
			_thisLayerStart = true;
		}
		runCheckLifeTime();
	}

	public static ActionModeHitCircle1 node_2(){
		// Reads the static values left by the most recent constructor.
		return new ActionModeHitCircle1(_actionModeHitLayer, _objectNumber, _circlePosition, _roundSize);
	}

	public void runCheckLifeTime(){
		schedule("checkLifeTime");			
	}

	public void checkLifeTime(float dt){

		if(!_firstStart){

			// Elapsed milliseconds are divided as a long before becoming a float, so life advances
			// in whole units; life 100 of 200 halves the size to 30.
			float life = (System.currentTimeMillis() - _startTime)/10;

			_circleSize = _maxCircleSize - (_maxCircleSize * (life/_maxLife));

			// The timeout triggers 10 units before full life, at 190 of 200.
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
			// Resetting the press stops it being judged again.
			_actionModeHitLayer.objPressNumber = 0;
		}
	}

	@Override
	public void draw(GL10 gl) {

		if(!_actionModeHitLayer.isFailed && _thisLayerStart){
			gl.glLineWidth(5.0f);
			gl.glColor4f(1.0f, 1.0f, 0.0f, 0.0f);

			CCDrawingPrimitives.ccDrawCircle(gl, _circlePosition, _circleSize, 0, 100, false);

			// checkLifeTime stays idle until this first visible draw records the start time.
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
