/*
 * Covers the screen with a black loading view that shows two spinning sprites and, outside the
 * main game, a tip text. It then calls its owner back by method name once loading is reported
 * finished and a minimum time has passed. The caller constructs it with a target and a method
 * name, calls startLoading to start the spin and two per-frame checks, and calls closeLoading when
 * its resources are ready. _checkCompleteLoading waits for both flags, then _exitLayer tears the
 * view down, invokes the callback by reflection and removes the layer from its parent.
 * _tipSequence is static, so the tip choice advances across instances.
 */
package com.branofen.OtherAction;

import android.view.MotionEvent;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class LoadingLayer extends CCLayer{
	/**
	 * _selector names a public no-argument method on _target, invoked by reflection in _exitLayer;
	 * any failure there is swallowed.
	 */
	Object			_target;
	String			_selector;
	long _startTime;
	
	/**
	 * Both flags must be true before _checkCompleteLoading exits: _checkLoadingTime sets the time
	 * flag and closeLoading sets the resource flag.
	 */
	boolean _isCompletedLoadingTime, _isCompletedLoadingResurce;
	/**
	 * In seconds.
	 */
	public static final float MIN_LOADING_TIME = 2.0f;//ローディング画面最低出現時間
	public static final float FONT_SIZE = DeviceCoordinate.MJConvertPoint(8);
	public static final int MAX_TIP = 10;
	/**
	 * Static, so it is shared by all instances and advanced once per construction.
	 */
	static int	_tipSequence = 1;
    CCColorLayer _loadingBg;
	CCSprite		_loadingTextBox, _loadingProc1, _loadingProc2, _loadingFont;
	float _rotateGear;
	CCLabel	_tipLabel1, _tipLabel2;
	
	public LoadingLayer(Object target, String selector) {
		setIsTouchEnabled(true);

    	//保存しているサウンドのポインターを開放
    	GameInfo.shared().g_RoomInfo._nowAudioPlayer = null;	
		_target = 	target;
		_selector = selector;
		_loadResource();
	}
	
	/**
	 * Must be called after construction, because the constructor only builds sprites; both checks
	 * then run every frame.
	 */
	public void startLoading() {
		_openAction();
		schedule("_checkCompleteLoading");
		schedule("_checkLoadingTime");
	}
	
	private void _loadResource() {

		//TIP決定
		if(_tipSequence < MAX_TIP)
		{
			_tipSequence++;
			if(_tipSequence == 7) {
				_tipSequence = 8;
			}
		}
		else
			_tipSequence = 1;
			
		
		
		// Caches are purged and tip labels built only when MainGamePos is false.
		if(!GameInfo.shared().g_System.MainGamePos) {
			//テクスチャを削除
			InitTexture();
		}
		
		_createLoadingSprite();
		if(!GameInfo.shared().g_System.MainGamePos) {
			_createLoadingTextBox();
		}
		// Baseline for _checkLoadingTime, taken after sprite creation.
		_startTime = System.currentTimeMillis();
		
	    
	}
	private	void InitTexture(){
		//キャッシュを削除
		CCDirector.sharedDirector().purgeCachedData();
		CCDirector.sharedDirector().getSendCleanupToScene();
	}
	
	public void _checkLoadingTime(float dt) {
		// Integer division truncates elapsed time to whole seconds, and the test is strictly
		// greater than 2.0. So 2999 ms gives 2 and fails, while 3000 ms gives 3 and sets the flag:
		// the real minimum is 3 s.
		if((System.currentTimeMillis() - _startTime)/1000 > MIN_LOADING_TIME) {
			_isCompletedLoadingTime = true;
		}
	}
	
	public void _openAction() {
		
		// Each sprite loops through three 0.5 s rotations, one 1.5 s cycle per repeat; the second
		// sprite steps through the angles in the opposite order.
		CCRotateTo action1 = CCRotateTo.action(0.5f, 240);
		CCRotateTo action2 = CCRotateTo.action(0.5f, 120);
		CCRotateTo action3 = CCRotateTo.action(0.5f, 0);
		CCSequence seqAction = CCSequence.actions(action1, action2, action3);
		CCRepeatForever allActions = CCRepeatForever.action(seqAction);
		_loadingProc1.runAction(allActions);
		
		action1 = CCRotateTo.action(0.5f, 120);
		action2 = CCRotateTo.action(0.5f, 240);
		action3 = CCRotateTo.action(0.5f, 360);
		seqAction = CCSequence.actions(action1, action2, action3);
		allActions = CCRepeatForever.action(seqAction);
		_loadingProc2.runAction(allActions);
	}
	
	private void _createLoadingSprite() {
		// An opaque black full-window layer anchored at the origin hides the scene behind the
		// loading view.
		_loadingBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), GameInfo.shared().g_WinSize.width,GameInfo.shared().g_WinSize.height);

		addChild(_loadingBg);
		_loadingBg.setAnchorPoint(CGPoint.zero());
		if(!GameInfo.shared().g_System.MainGamePos) {
			_loadingTextBox = CCSprite.sprite("loading_1.png");
			addChild(_loadingTextBox);
			_loadingTextBox.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width /2,GameInfo.shared().g_WinSize.height /2 - 14));
			_loadingTextBox.setScale(1.6f);
		}

		_loadingProc1 = CCSprite.sprite("loading_2.png");
		addChild(_loadingProc1);
		// Positions are in DeviceCoordinate's reference space with no parent. The second sprite is
		// offset by half a unit so that the two overlap.
		_loadingProc1.setPosition(DeviceCoordinate.shared().convertPosition(null, 
				CGPoint.ccp(335,176),
						_loadingProc1, 0));

		_loadingProc2 = CCSprite.sprite("loading_3.png");
		addChild(_loadingProc2);
		_loadingProc2.setPosition(DeviceCoordinate.shared().convertPosition(null, 
				CGPoint.ccp(335.5f,176),
						_loadingProc2, 0));
		
		_loadingFont = CCSprite.sprite("loading_4.png");
		addChild(_loadingFont);
		_loadingFont.setPosition(DeviceCoordinate.shared().convertPosition(null, 
				CGPoint.ccp(275,207),
						_loadingFont, 0));
		
		CGSize.make(10, 10);
		
		

	}
	
    //テキストボックスを表示
    private void _createLoadingTextBox() {
    	String tipData, hold;
    	
    	// Tips 8 and 10 use one label at y 84; all others use two labels at y 76 and 92. The
    	// second label reads its text from hold after cutString.
    	if(_tipSequence == 8 || _tipSequence == 10) {
    		hold = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),LabelManager.TEXT_TIP(_tipSequence));
    		tipData = GameInfo.shared().dataToString(hold, "\n");
    		hold = GameInfo.shared().cutString(hold, "\n");
    		// The old label is cleared before it is replaced, in case the text box is built again.
    		if(_tipLabel1 != null) {
    			_tipLabel1._Clear();
    		}
        	_tipLabel1 = CCLabel.makeLabel(tipData, "Font/DroidSans.ttf", FONT_SIZE);
        	addChild(_tipLabel1);
    		_tipLabel1.setPosition(DeviceCoordinate.shared().convertPosition(null, 
    				CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width / 4f + 79,84 - 0.5f),
    						_tipLabel1, 2));
    	}
    	else {
    	
	    	
	    	hold = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(),LabelManager.TEXT_TIP(_tipSequence));
	   
	    	tipData = GameInfo.shared().dataToString(hold, "\n");
	    	hold = GameInfo.shared().cutString(hold, "\n");
	    	if(_tipLabel1 != null) {
	    		_tipLabel1._Clear();
	    	}
	    	_tipLabel1 = CCLabel.makeLabel(tipData, "Font/DroidSans.ttf", FONT_SIZE);
	    	addChild(_tipLabel1);
			_tipLabel1.setPosition(DeviceCoordinate.shared().convertPosition(null, 
					CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width / 4f + 79,76 - 0.5f),
							_tipLabel1, 2));
			
			
			//2行め
			tipData = GameInfo.shared().dataToString(hold, "\n");
			if(_tipLabel2 != null) {
				_tipLabel2._Clear();
			}
			_tipLabel2 = CCLabel.makeLabel(tipData, "Font/DroidSans.ttf", FONT_SIZE);
			addChild(_tipLabel2);
			_tipLabel2.setPosition(DeviceCoordinate.shared().convertPosition(null, 
					CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width / 4f + 79,92 - 0.5f),
							_tipLabel2, 2));
    	}

        

	}

    
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		
		// Returns true on every touch without acting on it.
		return true;
	}

	/**
	 * Only marks the resources as ready; the layer still waits for the minimum time.
	 */
	public void closeLoading() {
		_isCompletedLoadingResurce = true;
	}

	public void _exitLayer() {
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if(_loadingBg != null) {
			_loadingBg.removeAllChildren(true);
		}
		if(_loadingTextBox != null) {
			_loadingTextBox.removeAllChildren(true);
		}
		if(_loadingProc1 != null) {
			_loadingProc1.stopAllActions();
			_loadingProc1.removeAllChildren(true);
		}
		if(_loadingProc2 != null) {
			_loadingProc2.stopAllActions();
			_loadingProc2.removeAllChildren(true);
		}
		if(_loadingFont != null) {
			_loadingFont.removeAllChildren(true);
		}
		
		// Mirrors _createLoadingTextBox: the labels exist only when MainGamePos is false, and
		// _tipLabel2 only for tips other than 8 and 10. So MainGamePos must not change while
		// loading.
		if(!GameInfo.shared().g_System.MainGamePos) {
			_tipLabel1._Clear();
			if(_tipSequence == 8 || _tipSequence == 10) {
			}else {
				_tipLabel2._Clear();
			}
		}


		// 呼び出し元へ通知（メソッド呼び出し）
		try {
			// The method is looked up by name with no parameters; an exception from lookup or
			// invocation is caught and ignored.
			Class<?> cls = _target.getClass();
			Method invocation = cls.getMethod(_selector);
			invocation.invoke(_target);
		} catch (Exception e) {
		}
		// The layer removes itself from its parent only after the callback, so it must still have
		// a parent here.
		getParent().removeChild(this, true);

	}
	
	public void _checkCompleteLoading(float dt) {
		// The labels are removed and both checks unscheduled before _exitLayer, so the exit and
		// the callback happen once.
		if(_isCompletedLoadingTime && _isCompletedLoadingResurce) {
			
			removeChild(_tipLabel1, true);
			removeChild(_tipLabel2, true);
			unschedule("_checkCompleteLoading");
			unschedule("_checkLoadingTime");
			_exitLayer();
		}
	}

	/**
	 * Unregisters the touch delegate, then clears the labels and sprites, nulling each field that
	 * has been released.
	 */
	public void _Clear() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if(_tipLabel1 != null) {
			_tipLabel1._Clear();
			_tipLabel1 = null;
		}
		if(_tipLabel2 != null) {
			_tipLabel2._Clear();
			_tipLabel2 = null;
		}
		if(_loadingBg != null) {
			_loadingBg.removeAllChildren(true);
			_loadingBg.unscheduleAllSelectors();
			_loadingBg.cleanup(); 
			_loadingBg = null;
		}
		if(_loadingTextBox != null) {
			_loadingTextBox.removeAllChildren(true);
			_loadingTextBox.cleanup();
			_loadingTextBox =null;
		}
		if(_loadingProc1 != null) {
			_loadingProc1.removeAllChildren(true);
			_loadingProc1.cleanup();
			_loadingProc1 = null;
		}
		if(_loadingProc2 != null) {
			_loadingProc2.removeAllChildren(true);
			_loadingProc2.cleanup();
			_loadingProc2 = null;
		}
		if(_loadingFont != null) {
			_loadingFont.removeAllChildren(true);
			_loadingFont.cleanup();
		}
	}	
}
