/*
 * Plays a white flash that spreads from a thin band. The constructor adds a transparent white
 * color layer to the room background. The layer is as wide as the room, 5 converted units tall,
 * and sits at height 124. runDirection fades it in over 1 s. A per-frame schedule then stretches
 * its Y scale in growing steps until the scale reaches 200. The layer then fades out over 1 s, and
 * _completeDirection removes it and closes.
 */
package com.branofen.DirectionEp4;

import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E4S5OneLight extends DirectionControl implements Direction {

	CCColorLayer _whiteBg;
	/**
	 * Growth step, starting at 0 and raised by 1.5 on each tick, so the scale increments
	 * accelerate.
	 */
	float _scaleUp;
	
	public E4S5OneLight()
	{
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), 
				GameInfo.shared().g_RoomInfo.width, 
				DeviceCoordinate.MJConvertPoint((float)5.0));
		SpriteManager.shared().getRoomBgSprite().addChild(_whiteBg, 2);
		_whiteBg.setPosition(CGPoint.ccp(0, DeviceCoordinate.MJConvertPoint((float)124.0)));
	}
	
	@Override
	public void runDirection(Object tar, String sel) {
		cTarget		= tar;
		cSelector	= sel;
		
		CCFadeIn fIn = CCFadeIn.action_3(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_startGrowUpWhiteBgScale");
		CCSequence seq = CCSequence.actions(fIn, callFunc);
		_whiteBg.runAction(seq);
	}
	
	//////////////////////////////
	////		Schedule		////
	//////////////////////////////
	public void _startGrowUpWhiteBgScale() {
		// Scheduling by name calls _growUpWhiteBgScale once per frame until it is unscheduled.
		schedule("_growUpWhiteBgScale");
	}
	
	private void _stopGrowUpWhiteBgScale() {
		unschedule("_growUpWhiteBgScale");
	}
	
	public void _growUpWhiteBgScale(float dt) {
		// dt is ignored, so growth is per frame. From scale 1 the steps are 1.5, 3.0, 4.5 and so
		// on, giving 1 + 0.75·n·(n+1) after n ticks: tick 15 gives 181, tick 16 gives 205, and
		// tick 17 stops.
		if (_whiteBg.getScaleY() < 200.0f) {
			_scaleUp += 1.5f;
			_whiteBg.setScaleY(_whiteBg.getScaleY() + _scaleUp);
		} else {
			// Unscheduling first stops later ticks from starting the fade-out again.
			_stopGrowUpWhiteBgScale();
			_whiteBgFadeOutAction();
		}
	}
	
	public void _whiteBgFadeOutAction() {
		CCFadeOut fOut = CCFadeOut.action_3(1.0f);
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeDirection");
		CCSequence seq = CCSequence.actions(fOut, callFunc);
		_whiteBg.runAction(seq);
	}
	
	//////////////////////////////
	////		Complete		////
	//////////////////////////////
	public void _completeDirection() {
		// _Clear runs before closeDirection, so the layer is gone from the room background before
		// the direction closes.
		_Clear();
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		if (_whiteBg != null) {
			// Detaches the layer from the room background it was added to in the constructor.
			SpriteManager.shared().getRoomBgSprite().removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();
			_whiteBg = null;
		}
	}

}
