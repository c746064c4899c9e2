/*
 * A detail-view layer in which the player wipes dust off a framed picture. loadDetailView loads a
 * background and six dust sprites from the expansion archive. A touch selects a dust sprite that
 * still has hit points, and ccTouchesMoved adds up drag distance until it passes DUSTING_RANGE,
 * which lowers that dust's hit points. Consumed dust fades and grows while isActionPlay blocks new
 * selections, then is hidden. Once every hit point is zero, completeDetailView runs the inherited
 * success actions. loadDetailView must run before touches or retryDetailView, since it fills
 * _dustList.
 */
package com.branofen.DetailView.Epsode3;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;

public class DetailDustingFrame extends DetailObjectLayer implements DetailView {
	/**
	 * Number of dust sprites; it sizes _dustList and _dustHitPoint and must match the six names
	 * listed in loadDetailView.
	 */
	public static final int MAX_DUST = 6;
	/**
	 * Cap on live particle effects in _dustActionList; _runDustAction does nothing once the list
	 * holds this many.
	 */
	public static final int MAX_ACTION = 5;
	/**
	 * Drag length, in GL points summed over one touch, that a wipe needs before it counts as a
	 * hit.
	 */
	public static final int DUSTING_RANGE = 80;
	/**
	 * Wipes needed per dust; with 1, a single wipe past DUSTING_RANGE consumes the dust.
	 */
	public static final int MAX_HIT_POINT = 1;
	
	CCSprite _frameBg;

	ArrayList<CCSprite> _dustList;
	/**
	 * Remaining hits for each dust, indexed like _dustList; 0 means cleaned, and such a dust can
	 * no longer be selected.
	 */
	ArrayList<Integer> _dustHitPoint;
	/**
	 * Index of the dust chosen at touch down; when sprites overlap, the last matching index wins.
	 */
	int _selectedDust;

	ArrayList<CCParticleSystem> _dustActionList;
	
	/**
	 * True while the current touch began on a live dust and has not yet scored, so one touch
	 * scores at most once.
	 */
	boolean _isTouchFrame;
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	float _totalMoveLength;
	
	public DetailDustingFrame(){
		this.setIsTouchEnabled(true);
		
		_dustList = new ArrayList<CCSprite>(MAX_DUST);
		
		_dustHitPoint = new ArrayList<Integer>(MAX_DUST);
		_dustActionList = new ArrayList<CCParticleSystem>(MAX_ACTION);
		
		// Hit points are filled before any sprite exists; they line up with _dustList by index
		// only after loadDetailView adds the six sprites.
		for(int i=0; i<MAX_DUST; i++){
			_dustHitPoint.add(MAX_HIT_POINT);
		}
	}
	
	@Override
	public void loadDetailView(Object target, String selector, int objNum) {
		this.completeTarget = target;
		this.completeSelector = selector;
		
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().fileHeaderStr+"e3_s1_det1_1.png");
			_frameBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e3_s1_det1_1.png");
			is.close();
        } catch (IOException e) {
                e.printStackTrace();
        } 
		
		this.addChild(_frameBg);
		
		super.addDetailObject(_frameBg);
		
		ArrayList<String> name = new ArrayList<String>(MAX_DUST);
		name.add("e3_s1_det1_6.png");
		name.add("e3_s1_det1_3.png");
		name.add("e3_s1_det1_5.png");
		name.add("e3_s1_det1_2.png");
		name.add("e3_s1_det1_4.png");
		name.add("e3_s1_det1_7.png");

		for(int i=0; i<MAX_DUST; i++){
			CCSprite dustSprite = null;
			try {
				InputStream is = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().fileHeaderStr+name.get(i));
				dustSprite = CCSprite.sprite(BitmapFactory.decodeStream(is), name.get(i));
				is.close();
            } catch (IOException e) {
                    e.printStackTrace();
            } 
			
			// Each dust is parented to the background, so it follows the background's position and
			// scale.
			_frameBg.addChild(dustSprite);
			_dustList.add(dustSprite);
			
			dustSprite.setPosition(DeviceCoordinate.shared().convertPosition(_frameBg, CGPoint.ccp(16, 16), dustSprite, 0));
		}
	
		super.setDetailObjectPosition(objNum);
	}

	@Override
	public void runDetailView() {
		super.openAction();
	}

	@Override
	public void retryDetailView() {
		// Restores every dust to visible, unscaled and full hit points; the fade to 255 undoes the
		// fade-out left by consumption or completion.
		for(int i=0; i<_dustList.size(); i++){
			CCSprite obj = _dustList.get(i);
			obj.setVisible(true);
			obj.setScale(1.0f);
			
			CCFadeTo action = CCFadeTo.action(0.5f, 255);
			obj.runAction(action);
			
			_dustHitPoint.set(i, MAX_HIT_POINT);
		}
	}
	
	@Override
	public void closeDetailView() {
		super.closeAction();
	}

	@Override
	public void completeDetailView() {
		super.runSuccessActions();
		
		// Fades each dust to fully transparent over 0.5 s, alongside the inherited success
		// actions.
		for(int i=0; i<_dustList.size(); i++){
			CCFadeTo fadeAction = CCFadeTo.action(0.5f, 0);
			_dustList.get(i).runAction(fadeAction);
		}
	}

	@Override
	public void setDetailSprite(String detailAtlasName) {
		
	}

	/**
	 * On reaching zero the count is not stored here; _consumeDust takes over and
	 * _completeConsumeDust later writes the 0. Example: with MAX_HIT_POINT 1, one wipe gives 0 and
	 * starts consumption.
	 */
	private void _lowerDustHitPoint(int tag){
		int lastHitPoint = _dustHitPoint.get(tag);
		lastHitPoint--;
		if(lastHitPoint == 0){
			_consumeDust(tag);
		}
		else{
			_dustHitPoint.set(tag, lastHitPoint);
		}
	}
	
	private void _consumeDust(int tag){
		// Blocks touch selection until the animation callback clears the flag.
		this.isActionPlay = true;
		
		CCSprite gatherObject = _dustList.get(tag);
		CCFadeOut fadeOutAction = CCFadeOut.action_3(1.0f);
		CCScaleTo scaleAction = CCScaleTo.action(1.0f, 2.0f);
		
		// The fade-out and the scale to 2x run together for 1 s, then the callback receives the
		// dust index as its data.
		CCSpawn action1 = CCSpawn.actions(fadeOutAction, scaleAction);
		CCCallFuncND action2 = CCCallFuncND.action(this, "_completeConsumeDust", _selectedDust);
		
		CCSequence action = CCSequence.actions(action1, action2);
		
		gatherObject.runAction(action);
		SoundPlayer.sharedSound().playSoundWithFile("snd_p42");
	}
	
	/**
	 * Invoked by name from the action sequence, so it must stay public with this signature.
	 */
	public void _completeConsumeDust(Object sender, Object data){
		this.isActionPlay = false;
		
		int tag = (Integer) data;
		
		_dustList.get(tag).setVisible(false);
		
		// Storing 0 marks the dust as cleaned, both for _checkAllClean and for touch selection.
		_dustHitPoint.set(tag, 0);
		
		_checkAllClean();
	}
	
	/**
	 * Completes the view only when every entry is zero; a single nonzero entry keeps it open.
	 */
	private void _checkAllClean(){
		boolean isAllClean = true;
		
		for(int i=0; i<_dustHitPoint.size(); i++){
			if(_dustHitPoint.get(i) != 0)
				isAllClean = false;
		}
		
		if(isAllClean == true)
			this.completeDetailView();
	}
	
	public void _runDustAction(CGPoint position){
		if(_dustActionList.size() == MAX_ACTION)
			return;
		
		// Each call adds a particle system and schedules a removal 3 s later; removal takes the
		// oldest entry first, which matches creation order because every delay is equal.
		CCParticleSystem dustAction = CCQuadParticleSystem.particleWithFile_2("par_det_dust.plist");
		this.addChild(dustAction);
		_dustActionList.add(dustAction);
		
		dustAction.setPosition(position);
		
		CCDelayTime delayAction = CCDelayTime.action_3(3.0f);
		CCCallFunc removeDustAction = CCCallFunc.action(this, "_removeDustAction");
		CCSequence action = CCSequence.actions(delayAction, removeDustAction);
		
		this.runAction(action);
	}
	
	public void _removeDustAction(){
		// Detaches the oldest system, stops its emission and frees it; an empty list is ignored.
		if(_dustActionList.size() > 0){
			this.removeChild(_dustActionList.get(0), true);
			
			_dustActionList.get(0).stopSystem();
			_dustActionList.get(0).cleanup();
			_dustActionList.remove(0);
		}
	}
	
	@Override
    public void registerWithTouchDispatcher() {
		// Registers this layer as a touch delegate with priority 0 so that the ccTouches callbacks
		// below are delivered.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint location = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(location);
		
		boolean isSelectDust = false;
		
		// While a consume animation plays, the touch is claimed by returning true, but no dust is
		// selected and the press point is left unchanged.
		if(this.isActionPlay == false){
			for(int i=0; i<_dustList.size(); i++){
				CCSprite dust = _dustList.get(i);
				if(dust.isPressed1(event) && _dustHitPoint.get(i) != 0){
					_selectedDust = i;
					isSelectDust = true;
					
					_isTouchFrame = true;
				}
					
			}
		} else
			return true;
		
		_touchPressedPoint = touchLocation;
		
		// Returning false when no live dust was hit lets the touch go unclaimed.
		return isSelectDust;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		for(int i=0; i<_dustList.size(); i++){
			CCSprite dust = _dustList.get(i);
			dust.isReleased(event);
		}
		
		// Ending a touch clears the drag total and disarms scoring for the next touch.
		_totalMoveLength = 0.0f;
		_isTouchFrame = false;
		
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(location);
		 
		// A move with no recorded press starts from the current point, so its first step is zero.
		if(_touchPressedPoint == null)
			_touchPressedPoint = touchLocation;
		
		// The delta is per step, because the press point is replaced by the current point at the
		// end of this method.
		_touchMovingPoint = CGPoint.ccp(touchLocation.x - _touchPressedPoint.x, touchLocation.y - _touchPressedPoint.y);

		// accumulate the dominant axis of each drag step; wiping far enough removes the dust
		if(_isTouchFrame){
			// Example: steps of (30,10), (40,-50) and (20,5) add 30+50+20 = 100, which is over 80
			// and scores a hit.
			if(Math.abs(_touchMovingPoint.x) > Math.abs(_touchMovingPoint.y))
				_totalMoveLength += Math.abs(_touchMovingPoint.x);
			else 
				_totalMoveLength += Math.abs(_touchMovingPoint.y);
			
			if(_totalMoveLength > DUSTING_RANGE){
				
				this._lowerDustHitPoint(_selectedDust);
				_isTouchFrame = false;
			}
		}
		
		_touchPressedPoint = touchLocation;
		
		return false;
	}
	
	@Override
	public void dealloc() {
		this._Clear();
	}
	
	@Override
	public void _Clear(){
		// The delegate is removed first so that no touch callback reaches the layer while its
		// lists are being cleared.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		
		super._Clear();
		
		if(_frameBg != null){
			this.removeChild(_frameBg, true);
			_frameBg.removeAllChildren(true);
			_frameBg.cleanup();
			_frameBg = null;
		}
		
		// The dust sprites' own children and actions are released, even though the sprites were
		// already detached with the background.
		for(int i=0; i<_dustList.size(); i++){
			_dustList.get(i).removeAllChildren(true);
			_dustList.get(i).cleanup();
		}
		
		_dustList.clear();
		
		_dustHitPoint.clear();
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
		
		// Any particle systems still waiting for their delayed removal are stopped and freed here
		// instead.
		for(int i=0; i<_dustActionList.size(); i++){
			this.removeChild(_dustActionList.get(i), true);
			_dustActionList.get(i).stopSystem();
			_dustActionList.get(i).cleanup();
		}
		
		_dustActionList.clear();
	}
}
