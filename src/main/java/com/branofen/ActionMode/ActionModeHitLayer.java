/*
 * Runs a timed tapping mini-game on a cocos2d layer, with eight ring targets and one center
 * target, each with a background sprite. loadActionMode builds the sprites, stacks them all at one
 * start point and reads the level's speed and target sequence from an asset text file.
 * runActionMode moves the ring out to its positions. When the opening ends, a callback enables
 * touches and schedules _playHitActionMode, which spawns one circle object per nonzero list entry.
 * The circles report back through actionSuccess and actionFailed, and the mode ends through the
 * parent layer's success or failure result actions.
 */
package com.branofen.ActionMode;

import android.content.res.AssetManager;
import android.view.MotionEvent;

import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class ActionModeHitLayer extends ActionModeControlLayer implements ActionMode {

	// hit Control Position
	public static final int HIT_CONTROL_X = -36;
	public static final int HIT_CONTROL_Y = -35;

	// hit Sprite Tag
	public static final int kTag_HitObj_Bg1=0;
	public static final int kTag_HitObj_Action=1;
	public static final int kTag_HitObj_Bg2=2;
	public static final int kTag_HitObj_Center=3;

	// hit sprite
	ArrayList hitArray;
	ArrayList hitBgArray;
	CCSprite _hitObjSuccess;
	CCSprite _hitObjFailed;
	CCSprite _hitCenterSuccess;
	CCSprite _hitCenterFailed;
	CCSprite _hitItemBase;
	CCSprite _hitItemAction;

	// hit - action
	public static final float HIT_DELAY = (float) 0.75; // hit obj - delay
	/**
	 * Counts the center too, so loops over the ring alone use MAX_HIT_OBJ-1.
	 */
	public static final int MAX_HIT_OBJ = 9;
	public float playActionSpeed;
	/**
	 * Target numbers for the level, 1-based (1..9), with 0 meaning a step that spawns nothing;
	 * room for 20 entries.
	 */
	int[] playList = new int[20];
	int _playActionLevel;
	int _maxPlaylist; 
	int _playActionStep;
	boolean _isPlayHitMode;
	int circleCount;
	boolean isFailed = false;


	// hit - postion
	int[][] hitPos =
	{ 
			{216,61},
			{269,83},
			{291,136},
			{269,189},
			{216,211},
			{163,189},
			{141,136},
			{163,83},
			{203,122}
	};

	// PUBLIC FUNCTION - Init position
	public CCSprite HIT_OBJSPR( int obj_num){
		return (CCSprite) hitArray.get(obj_num);
	}

	public CCSprite HIT_BGSPR( int obj_num){
		return (CCSprite) hitBgArray.get(obj_num);	
	}

	/**
	 * Shared start point where every target and background waits before opening and returns to on
	 * closing: window center plus the control offsets, shifted by (-159,-80).
	 */
	public CGPoint HIT_INIT_POS() {
		return (CGPoint.ccp(GameInfo.shared().g_WinSize.width/2 + HIT_CONTROL_X - 159, (GameInfo.shared().g_WinSize.height/2 + HIT_CONTROL_Y - 80)));
	}

	/**
	 * Ring targets (0..7) share one success effect sprite; index 8 uses the center one. HIT_FAILED
	 * splits the same way.
	 */
	public CCSprite HIT_SUCCESS(int objNum) {
		return objNum < 8 ? _hitObjSuccess:_hitCenterSuccess;
	}

	public CCSprite HIT_FAILED(int objNum) {
		return objNum < 8 ? _hitObjFailed:_hitCenterFailed;
	}

	public CGPoint HIT_POS(int objNum) {
		return CGPoint.ccp( hitPos[objNum][0] + HIT_CONTROL_X, hitPos[objNum][1] + HIT_CONTROL_Y);
	}

	/**
	 * Backgrounds sit a little off their target: (+4,+4) on the ring, (+7,+8) for the center, e.g.
	 * index 8 gives (203+7-36, 122+8-35) = (174, 95).
	 */
	public CGPoint HITBG_POS(int objNum) {
		if(objNum < 8)
			return CGPoint.ccp( hitPos[objNum][0] + 4 + HIT_CONTROL_X, hitPos[objNum][1] + 4 + HIT_CONTROL_Y);
		else
			return CGPoint.ccp( hitPos[objNum][0] + 7 + HIT_CONTROL_X, hitPos[objNum][1] + 8 + HIT_CONTROL_Y);

	}

	int objPressNumber;
	boolean[] isPlayingAction = new boolean[MAX_HIT_OBJ]; 

	/**
	 * Enables touches so registerWithTouchDispatcher adds this layer as a delegate.
	 */
	public ActionModeHitLayer(){
		setIsTouchEnabled(true);

	}

	@Override
	public void loadActionMode(int actionLevel) {
		// Stored first because _loadHitActionLevel looks up this level in the asset file.
		_playActionLevel = actionLevel;

		// EFFECT-Image sprite add & allocate
		_hitObjSuccess = CCSprite.sprite("act_hit_obj4.png");
		this.addChild(_hitObjSuccess, 1);
		_hitObjSuccess.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(0,0), _hitObjSuccess,0));
		_hitObjSuccess.setVisible(false);

		_hitCenterSuccess = CCSprite.sprite("act_hit_cen4.png");
		this.addChild(_hitCenterSuccess, 1);
		_hitCenterSuccess.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(203,122), _hitCenterSuccess,0));
		_hitCenterSuccess.setVisible(false);

		_hitObjFailed = CCSprite.sprite("act_hit_obj3.png");
		this.addChild(_hitObjFailed, 1);
		_hitObjFailed.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(0,0), _hitObjFailed,0));
		_hitObjFailed.setVisible(false);

		_hitCenterFailed = CCSprite.sprite("act_hit_cen3.png");
		this.addChild(_hitCenterFailed, 1);
		_hitCenterFailed.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(203,122), _hitCenterFailed,0));
		_hitCenterFailed.setVisible(false);

		_hitItemBase = CCSprite.sprite("act_hit_item1_1.png");
		this.addChild(_hitItemBase, 1);
		_hitItemBase.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(187,103), _hitItemBase,0));

		_hitItemAction = CCSprite.sprite("act_hit_item1_2.png");
		this.addChild(_hitItemAction, 1);
		_hitItemAction.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(187,103), _hitItemAction,0));
		_hitItemAction.setVisible(false);

		hitArray = new ArrayList();
		hitBgArray = new ArrayList();

		// Builds each target and its background in matching order, so index i in both lists refers
		// to the same target.
		for(int i=0; i<9; i++){

			String fileName="";
			if(i==8) {fileName = "act_hit_cen1.png";}
			else {fileName = "act_hit_obj1.png";}

			hitArray.add(CCSprite.sprite(fileName));
			this.addChild(HIT_OBJSPR(i), kTag_HitObj_Bg1);
			HIT_OBJSPR(i).setPosition(DeviceCoordinate.shared().convertPosition(null, HIT_INIT_POS(), HIT_OBJSPR(i), 1));

			if(i==8) {fileName = "act_hit_cen2.png";}
			else {fileName = "act_hit_obj2.png";}

			hitBgArray.add(CCSprite.sprite(fileName));
			this.addChild(HIT_BGSPR(i), kTag_HitObj_Bg2);
			HIT_BGSPR(i).setPosition(DeviceCoordinate.shared().convertPosition(null, HIT_INIT_POS(), HIT_BGSPR(i), 1));

		}

		// Must run before _startHitMode, which schedules the step timer from playActionSpeed.
		_loadHitActionLevel();

		// True blocks touches until _openHitCallBack clears it after the opening animation.
		isActionPlay = true;

	}

	@Override
	public void runActionMode(Object aTarget, String aSelector) {
		cTarget = aTarget;
		cSelector = aSelector;
		// Touches stay blocked after this method returns, because isActionPlay is still true until
		// the opening finishes.
		_openAction();
		_isPlayHitMode = true;
	}

	@Override
	public void closeActionMode() {

		// Blocks touches again and stops the step timer so no new circles spawn during the closing
		// move.
		isActionPlay = true;
		_stopHitMode();

		for(int i=0; i<9 ; i++){

			CCAction HitAction;
			// Ring targets move back and rotate to 0, undoing the 180-degree turn from the
			// opening; for index 8 only the background is moved.
			if(i < 8){
				HitAction = CCSpawn.actions(
						CCEaseIn.action_3( CCMoveTo.action(1.0f,DeviceCoordinate.shared().convertPosition(null, HIT_INIT_POS(), HIT_OBJSPR(i), 1)), 0.25f),
						CCRotateTo.action(1.0f,0));
				HIT_OBJSPR(i).runAction(HitAction);
			}


			if(i == 8){
				HitAction = CCSequence.actions(
						CCEaseIn.action_3( CCMoveTo.action(1.0f,DeviceCoordinate.shared().convertPosition(null, HIT_INIT_POS(), HIT_BGSPR(i), 1)), 0.25f));
			}
			else{
				HitAction = CCEaseIn.action_3( CCMoveTo.action(1.0f,DeviceCoordinate.shared().convertPosition(null, HIT_INIT_POS(), HIT_BGSPR(i), 1)), 0.25f);
			}



			HIT_BGSPR(i).runAction(HitAction);

		}
		super.closeAction();

	}

	@Override
	public void retryActionMode() {

		// Clears the failure flag and rewinds the list so the level replays from its first entry.
		isFailed = false;
		_playActionStep = 0;
		_startHitMode();
		super.retryAction();
		_isPlayHitMode = true;
	}

	@Override
	public void setShowMenuSelector(Object target, String selector) {
	    showMenuTarget = target;
	    showMenuSelector = selector;
	}

	@Override
	public void setHideMenuSelector(Object target, String selector) {
	    hideMenuTarget = target;
	    hideMenuSelector =  selector;
	}


	// Action private method
	private void _openAction(){
		// Covers ring indexes 0..7 only, moving each target and its background to its place over
		// 1.0s.
		for(int i=0; i<MAX_HIT_OBJ-1; i++){

			CCAction aImg =	CCSpawn.actions(
					CCEaseIn.action_3( CCMoveTo.action(1.0f,DeviceCoordinate.shared().convertPosition(null, HIT_POS(i), HIT_OBJSPR(i), 0)), 0.25f),
					CCRotateTo.action(1.0f, 180));
			HIT_OBJSPR(i).runAction(aImg);

			CCAction aBg;
			// All moves take the same 1.0s, so the callback on index 7's background fires when the
			// whole opening is done.
			if(i == 7)
				aBg = CCSequence.actions(CCEaseIn.action_3( CCMoveTo.action(1.0f,DeviceCoordinate.shared().convertPosition(null, HITBG_POS(i), HIT_BGSPR(i), 0)), 0.25f),
						CCCallFunc.action(this, "_openHitCallBack"));
			else
				aBg = CCEaseIn.action_3( CCMoveTo.action(1.0f,DeviceCoordinate.shared().convertPosition(null, HITBG_POS(i), HIT_BGSPR(i), 0)), 0.25f);

			HIT_BGSPR(i).runAction(aBg);

		}
	}

	public void _openHitCallBack(){
		isActionPlay = false;
		_startHitMode();
	}


	/**
	 * One list step is played every playActionSpeed/2 seconds; e.g. a speed of 1.5 gives a step
	 * every 0.75s.
	 */
	private void _startHitMode(){
		circleCount = 0;
		schedule("_playHitActionMode", playActionSpeed/2); 
	}

	private void _stopHitMode(){
		unschedule("_playHitActionMode");
	}

	private void _loadHitActionLevel(){

		String read="";
		int ran;
		String data="";
		int i=0;

		AssetManager assetManager = Main.getRes().getAssets();
		InputStream is = null;
		String dataList = null;
		try {
			is = assetManager.open("act_hit_levlist.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			dataList = new String(buffer);
		} catch (IOException e) {
		}


		// The level line is expected to hold "LV<level>", two separator characters, the speed, "
		// /", then comma-terminated single-digit entries ending at a line break.
		_maxPlaylist = 0;
		ran = dataList.indexOf("LV"+_playActionLevel);
		// Skips the label and the two characters after it, so the remaining text starts at the
		// speed.
		dataList = dataList.substring(ran+("LV"+_playActionLevel).length()+2);

		ran =  dataList.indexOf(" /");
		data = dataList.substring(0, ran);
		playActionSpeed=Float.parseFloat(data);
		// Since data.length() equals ran, this cuts at 2*ran-1; e.g. for "1.5 / 1,2,0," ran is 3,
		// the cut is at 5 and " 1,2,0," remains.
		dataList = dataList.substring(data.length()+ran-1);
		read = "";

		// Each pass reads the single character just before the next comma, so " 1,2,0,\r" yields
		// 1, 2, 0 and stops once a carriage return or newline follows a comma.
		while(read.equals("\n") == false && read.equals("\r") == false){
			ran = dataList.indexOf(",");
			data = dataList.substring(ran-1,ran);
			playList[i]=Integer.parseInt(data);
			dataList = dataList.substring(ran+1);
			read = dataList.substring(0,1);
			i++;
		}
		_maxPlaylist = i;

	}

	/**
	 * Each tick consumes one entry. Even steps spawn ActionModeHitCircle and odd steps
	 * ActionModeHitCircle1, each given this layer, the 1-based number, the target's position and
	 * half the background width. For example, the list 1,0,9 spawns a circle on target 0, then
	 * nothing, then one on the center.
	 */
	public void _playHitActionMode( float dt )
	{


		if ( _playActionStep < _maxPlaylist ) 
		{
			if(playList[_playActionStep]!=0){

				circleCount++;

				if (_playActionStep % 2 == 0){

					ActionModeHitCircle tCircle = new ActionModeHitCircle(this, playList[_playActionStep],
							HIT_OBJSPR(playList[_playActionStep]-1).getPositionRef(),
							(int)HIT_BGSPR(playList[_playActionStep]-1).getContentSizeRef().width/2);
					this.addChild(tCircle);
				}
				else{
					ActionModeHitCircle1 tCircle = new ActionModeHitCircle1(this, playList[_playActionStep],
							HIT_OBJSPR(playList[_playActionStep]-1).getPositionRef(),
							(int)HIT_BGSPR(playList[_playActionStep]-1).getContentSizeRef().width/2);
					this.addChild(tCircle);

				}
			}

			_playActionStep++;

		} else {

			// After the list runs out, the timer keeps ticking; success fires only once
			// circleCount is zero and no failure was reported.
			if(circleCount ==0 && isFailed ==false)
				completeActionMode();

		}
	}

	/**
	 * objNum is 1-based. Setting isFailed keeps completion from firing and clearing _isPlayHitMode
	 * rejects touches; the effect fades and grows for 0.5s, then _failedCallBack runs.
	 */
	public void actionFailed(int objNum ){

		isFailed = true;

		HIT_FAILED(objNum-1).setPosition(HIT_OBJSPR(objNum-1).getPositionRef());
		HIT_FAILED(objNum-1).setVisible(true);
		HIT_FAILED(objNum-1).setScale(1);
		_isPlayHitMode = false; 

		CCFiniteTimeAction aEffect = CCFadeOut.action_3(0.5f);
		CCFiniteTimeAction bEffect = CCEaseIn.action_3(CCScaleTo.action(0.5f,1.5f),0.25f);
		aEffect = CCSpawn.actions(aEffect, bEffect);
		aEffect = CCSequence.actions(
				aEffect, CCCallFuncND.action(this, "_failedCallBack", objNum));
		HIT_FAILED(objNum-1).runAction(aEffect);

		SoundPlayer.sharedSound().playSoundWithFile("snd_f33");

	}

	/**
	 * CCCallFuncND passes objNum as a boxed Integer; the timer is stopped before the failure
	 * result actions run.
	 */
	public void _failedCallBack(Object sender, Object objNum){
		// 2) reset after effect sprite property 
		HIT_FAILED((Integer )objNum-1).setScale(1);

		// 3) reset used value, etc 
		_stopHitMode();

		// 4) exit this scene
		runFaildActions(ActionModeControlLayer.RESULT_TOPLEFT());

	}

	@Override
	public void completeActionMode() {

		// 3) reset used value, etc 
		_stopHitMode();

		// 4) exit this scene
		runSuccessActions(ActionModeControlLayer.RESULT_TOPLEFT());
	}

	/**
	 * Uses objPressNumber from the last ccTouchesBegan, so it assumes a touch has already chosen
	 * the target. The center target (9) gets its own sound.
	 */
	public void actionSuccess(){

		HIT_SUCCESS(objPressNumber-1).setPosition(HIT_OBJSPR(objPressNumber-1).getPositionRef());
		HIT_SUCCESS(objPressNumber-1).setVisible(true);
		HIT_SUCCESS(objPressNumber-1).setScale(1);

		CCFiniteTimeAction aEffect = CCFadeOut.action_3(0.5f);
		CCFiniteTimeAction bEffect = CCEaseIn.action_3(CCScaleTo.action(0.5f,1.5f),0.25f);
		aEffect = CCSpawn.actions(aEffect, bEffect);
		aEffect = CCSequence.actions(
				aEffect);
		HIT_SUCCESS(objPressNumber-1).runAction(aEffect);
		SpriteManager.shared().shakeRoomBg(null, null, 0, 0.2f);


		// For item image
		_hitItemAction.setVisible(true);

		aEffect = CCFadeOut.action_3(0.5f);
		bEffect = CCEaseIn.action_3(CCScaleTo.action(0.5f,1.5f),0.25f);
		aEffect = CCSpawn.actions(aEffect, bEffect);
		aEffect = CCSequence.actions(aEffect,
				CCCallFunc.action(this, "_successCallBack"));
		_hitItemAction.runAction(aEffect);

		if(objPressNumber==9)
			SoundPlayer.sharedSound().playSoundWithFile("snd_f32");
		else
			SoundPlayer.sharedSound().playSoundWithFile("snd_f31");

	}


	/**
	 * Restores the scale changed by the effect and hides the item flash once its fade ends.
	 */
	public void _successCallBack(){

		HIT_SUCCESS(objPressNumber-1).setScale(1);
		_hitItemAction.setVisible(false);

	}  

	/**
	 * Pulses to 1.2 times size and back over 0.3s. With no effect image the target pulses;
	 * otherwise the effect image pulses, and the target is hidden the first time the effect is
	 * shown.
	 */
	private void _runSpriteHandleActions(CCSprite target, float size, CCSprite effectImg) {

		CCEaseIn act1 = CCEaseIn.action_3(CCScaleTo.action(0.15f, 1.2f * size),3.0f);
		CCEaseIn act2 = CCEaseIn.action_3(CCScaleTo.action(0.15f, size),3.0f);

		CCAction scaleAction = CCSequence.actions(act1, act2);
		if (effectImg == null) {
			target.stopAllActions();
			target.setScale(size);
			target.runAction(scaleAction);
		} else {
			effectImg.stopAllActions();
			if (!effectImg.getVisible()) {
				effectImg.setVisible(true);
				target.setVisible(false);
			}
			effectImg.setScale(size);
			effectImg.runAction(scaleAction);
		}
	}

	@Override
	public void registerWithTouchDispatcher() {
		// Registers this layer with the touch dispatcher at priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// Rejects touches during the opening and closing animations, and after a failure.
		if ( (isActionPlay == true || _isPlayHitMode == false))
			return false;

		boolean bRet = false;

		// The first target under the touch wins; its 1-based number is stored for actionSuccess,
		// and true claims the touch.
		for (int i=0; i< MAX_HIT_OBJ; i++) 
		{

			if ( SpriteManager.shared().isTouchInside(HIT_OBJSPR(i), event) ) 
			{
				_runSpriteHandleActions(HIT_OBJSPR(i), 1.0f, null);

				objPressNumber = i+1;
				bRet = true;
				return bRet;
			}

		}

		return bRet;

	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		if ( (isActionPlay == true ) || _isPlayHitMode == false)
			return false;

		return false;

	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		return true;
	}


    /**
     * Removes every child and timer and detaches from touches, then cleans up the listed sprites
     * and clears the lists. The effect and item sprites are cleaned up and set to null.
     */
    @Override
    public void _Clear() {

    	removeAllChildren(true);

    	unscheduleAllSelectors();

    	CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

    	CCSprite csp;
  		for(int i=0;i<hitArray.size();++i){
  			csp = (CCSprite)hitArray.get(i);
  			removeChild(csp,true);
  			csp.removeAllChildren(true);
  			csp.cleanup();
  		}
  		hitArray.clear();
  		
    	for(int i=0;i<hitBgArray.size();++i){
  			csp = (CCSprite)hitBgArray.get(i);
  			removeChild(csp,true);
  			csp.removeAllChildren(true);
  			csp.cleanup();
  		}
		hitBgArray.clear();
		
    	if(_hitCenterSuccess != null){
			_hitCenterSuccess.removeAllChildren(true);
			_hitCenterSuccess.cleanup();
			_hitCenterSuccess = null;
		}

    	if(_hitCenterFailed != null){
			_hitCenterFailed.removeAllChildren(true);
			_hitCenterFailed.cleanup();
			_hitCenterFailed = null;
		}

    	if(_hitObjSuccess != null){
			_hitObjSuccess.removeAllChildren(true);
			_hitObjSuccess.cleanup();
			_hitObjSuccess = null;
		}

		if(_hitObjSuccess != null){
			_hitObjSuccess.removeAllChildren(true);
			_hitObjSuccess.cleanup();
			_hitObjSuccess = null;
		}

		if(_hitObjFailed != null){
			_hitObjFailed.removeAllChildren(true);
			_hitObjFailed.cleanup();
			_hitObjFailed = null;
		}
		if(_hitItemBase != null){
			_hitItemBase.removeAllChildren(true);
			_hitItemBase.cleanup();
			_hitItemBase = null;
		}
		if(_hitItemAction != null){
			_hitItemAction.removeAllChildren(true);
			_hitItemAction.cleanup();
			_hitItemAction = null;
		}    	

    }

}
