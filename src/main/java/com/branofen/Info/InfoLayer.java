/*
 * Shows the info screen: a background, one or two info images that scroll upward by themselves, a
 * back button and a version label. Two per-frame schedules work together. _moveInfo raises the
 * images 0.25 points each frame, and _checkInfoPosition puts them back at their stored start
 * points once the last image has passed the top of the window. A touch outside the back button
 * pauses the auto-scroll and lets a drag move the images, and lifting the finger restarts it.
 * Releasing on the back button stops scrolling and replaces the scene with the title; _Clear tears
 * everything down and stops the audio.
 */
package com.branofen.Info;

import android.view.MotionEvent;

import com.branofen.GameTitle.GameTitleScene;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class InfoLayer extends CCLayer {
	
	/**
	 * Parallel lists: entry i of _infoInitPosList is the start point of sprite i, used to rewind
	 * the scroll.
	 */
	ArrayList<CCSprite> _infoSpriteList;
	ArrayList<CGPoint> _infoInitPosList;
	
	CCSprite _infoBgSprite;
	
	CCSprite _backBtn;
	CCSprite _backBtnP;
	
	/**
	 * Last touch point in GL coordinates, reset on every move, so each drag event applies only the
	 * distance since the previous event.
	 */
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	boolean _isPressedBackBtn;
	
	CCLabel _versionLabel;
	
	public InfoLayer(){
		
		setIsTouchEnabled(true);
		
		_infoSpriteList = new ArrayList<CCSprite>(2);
		_infoInitPosList = new ArrayList<CGPoint>(2);
		
		_createInfoSprite();
		
		// Runs every frame. The method is found by its name, so it must stay public and take a
		// float.
		schedule("_checkInfoPosition");
		
		_startMoveInfo();
		
		// The background audio starts 0.3 s after construction.
		runAction(
				CCSequence.actions(
						CCDelayTime.action_3(0.3f),
						CCCallFunc.action(this, "_playBgSound")
						)
				);
		
	}
	
	public void _playBgSound(){
		AudioPlayer.sharedAudio().playAudioWithFileName("EP1_1");
	}
	
	/* 정보창 */
	public void _createInfoSprite(){
		
		_infoBgSprite = CCSprite.sprite("title_info_bg.png");
		addChild(_infoBgSprite);
		
		_infoBgSprite.setPosition(
				CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2,
						GameInfo.shared().g_WinSize.height / 2
						)
				);
		
		_infoBgSprite.setScale(1.6f);
		
		
		// Image
		
		
		if(GameInfo.shared().g_System.language == 1){
			
			// Info Image
			CCSprite infoImage1 =
				CCSprite.sprite( "title_info_kor_1.png");
			
			addChild(infoImage1);
			
			_infoSpriteList.add(infoImage1);
			
			// A center of minus half the height puts the image's top edge at y = 0, just below the
			// screen.
			infoImage1.setPosition(
					CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2,
								-(infoImage1.getContentSizeRef().height / 2)
							)
				);
			
			infoImage1.setScale(1.6f);
			
			_infoInitPosList.add(infoImage1.getPosition());
			
			// Info Image
			
			
			CCSprite infoImage2 =
				CCSprite.sprite( "title_info_kor_2.png");
			
			addChild(infoImage2);
			
			_infoSpriteList.add(infoImage2);
			
			// Placed under the first image: the first image's center, minus its full height, minus
			// half of this image's height, plus 8 converted points of overlap. x is offset by 8
			// points.
			infoImage2.setPosition(
				CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 + DeviceCoordinate.MJConvertPoint(8),
							infoImage1.getPositionRef().y
												- infoImage1.getContentSizeRef().height
												- infoImage2.getContentSizeRef().height / 2
												+ DeviceCoordinate.MJConvertPoint(8.0f)
							)
						);
			
			infoImage2.setScale(1.6f);
			
			_infoInitPosList.add(infoImage2.getPosition());
			
			
			
			
			
		} else {
			
			CCSprite infoImage =
				CCSprite.sprite(
							SpriteManager.shared().addOnLanguageName("title_info.png")
						);
			
			addChild(infoImage);
			
			_infoSpriteList.add(infoImage);
			
			infoImage.setPosition(
					CGPoint.ccp(	GameInfo.shared().g_WinSize.width / 2,
								-(infoImage.getContentSizeRef().height / 2)
							)
				);
			
			_infoInitPosList.add(infoImage.getPosition());
		}
		
		
		// Lifts every image by 50 converted points, so the top of the text starts on screen
		// instead of just below it.
		for(int i = 0 ; i < _infoSpriteList.size() ; i++){
			
			CCSprite infoImage = _infoSpriteList.get(i);
			
			infoImage.setPosition(
					CGPoint.ccp(infoImage.getPositionRef().x,
							infoImage.getPositionRef().y + DeviceCoordinate.MJConvertPoint(50.0f)
						)
				);
			
		}
		
		
		
		// Back Button
		_backBtn = CCSprite.sprite("main_back.png");
		
		addChild(_backBtn);
		
		// Top-right corner, inset 10 converted points from both edges.
		_backBtn.setPosition(CGPoint.ccp(
				GameInfo.shared().g_WinSize.width
					- (_backBtn.getContentSizeRef().width / 2)
					- DeviceCoordinate.MJConvertPoint(10.0f),
				GameInfo.shared().g_WinSize.height
					- (_backBtn.getContentSizeRef().height / 2)
					- DeviceCoordinate.MJConvertPoint(10.0f)
				));
		
		
		// Pressed-state art, hidden at the same spot as the back button.
		_backBtnP = CCSprite.sprite("main_back_p.png");
		addChild(_backBtnP);
		_backBtnP.setPosition(_backBtn.getPositionRef());
		_backBtnP.setVisible(false);
		
		// True only if _createInfoSprite runs again on this layer, since the field starts null.
		if(_versionLabel != null)
			_versionLabel._Clear();
		
		// version
		_versionLabel = CCLabel.makeLabel("ver 1.0.3", "Font/DroidSans.ttf", 18.0f);
		
		addChild(_versionLabel);
		// The left edge sits 10 raw units from the left; unlike the other offsets, this one is not
		// passed through MJConvertPoint.
		_versionLabel.setPosition(CGPoint.ccp(
				_versionLabel.getContentSizeRef().width / 2 + 10,
				GameInfo.shared().g_WinSize.height 
					- (_versionLabel.getContentSizeRef().height / 2)
					- DeviceCoordinate.MJConvertPoint(25.0f)
				));
		
	}
	
	/* Schedule 돌면서 이미지 위치 체크 */
	public void _checkInfoPosition(float dt){
		
		CCSprite infoImage = null;
		
		// The last image is the lowest. Once its center is half its height above the window top,
		// its bottom edge has left the screen, so every image is gone and all are rewound.
		infoImage = _infoSpriteList.get(_infoSpriteList.size() - 1);
		
		if(infoImage.getPositionRef().y >= (GameInfo.shared().g_WinSize.height +
									(infoImage.getContentSizeRef().height / 2))){
			
			
			for(int i = 0 ; i < _infoSpriteList.size() ; i++){
				
				infoImage = _infoSpriteList.get(i);
				
				infoImage.setPosition(_infoInitPosList.get(i));
	
			}
			
			
			return;
		}
		
	}
	
	private void _startMoveInfo(){
		schedule("_moveInfo");
	}
	
	/* 권리 정보 이동 */
	public void _moveInfo(float dt){
		for(int i = 0 ; i < _infoSpriteList.size() ; i++){
			
			CCSprite infoImage = _infoSpriteList.get(i);
			
			infoImage.setPosition(
					CGPoint.ccp(infoImage.getPositionRef().x,
							infoImage.getPositionRef().y + 0.25f
						)
				);
		}	
	}
	
	private void _stopMoveInfo(){
		unschedule("_moveInfo");
	}
	
	/**
	 * Adds the drag's y distance to every image. If the first, topmost image is then dragged down
	 * until its top edge reaches the bottom of the window, all images jump back to their start
	 * points.
	 */
	private void _moveInfoPosition(CGPoint touchMovingPoint){
		
		
		for(int i = 0 ; i < _infoSpriteList.size() ; i++){
			
			CCSprite infoImage = _infoSpriteList.get(i);
			
			infoImage.setPosition(
					CGPoint.ccp(infoImage.getPositionRef().x,
							infoImage.getPositionRef().y + touchMovingPoint.y
						)
				);
		}	
		
		CCSprite infoImage = _infoSpriteList.get(0);
		
		if(infoImage.getPositionRef().y <= -(infoImage.getContentSizeRef().height / 2)){
						
			
			for(int i = 0 ; i < _infoSpriteList.size() ; i++){
			
				infoImage = _infoSpriteList.get(i);
				
				infoImage.setPosition(_infoInitPosList.get(i));
	
			}
		
	
			return;
		}
		
	}
	
	private void _replaceTitleMenu(){
		
		// Moving끄기
		_stopMoveInfo();
		
		_versionLabel._Clear();
		
		// Title로
		CCScene titleScene = new GameTitleScene();
		// Scrolling is stopped before the switch so _moveInfo does not keep running on this layer.
		CCDirector.sharedDirector().replaceScene(titleScene);
		
	}
	
	@Override
	public void registerWithTouchDispatcher(){
		
		// Priority 0 on the shared dispatcher; _Clear removes this delegate again.
		CCTouchDispatcher.sharedDispatcher().addDelegate( this, 0 );
	}
	
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint touchPoint = CGPoint.ccp(event.getX(), event.getY());

		// Converts from view coordinates (y down) to GL coordinates (y up), so a positive y
		// difference means the finger moved up, the same way the text scrolls.
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		
		_touchPressedPoint = touchPoint;
		
		// A press on the back button leaves the auto-scroll running; only presses elsewhere pause
		// it.
		if(_backBtn.isPressed(event)){
			_backBtn.runSpriteHandleActions(_backBtnP);
			
			_isPressedBackBtn = true;
			
		} else {
			// Moving Stop
			_stopMoveInfo();
		}
		
		
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		// Any release not counted as a back-button release restarts scrolling.
		if(_backBtn.isReleased(event)){
			// Title로
			_replaceTitleMenu();
		} else {
			// Move 켜기
			_startMoveInfo();
		}
		
		
		_isPressedBackBtn = false;
		
		
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		CGPoint touchPoint = CGPoint.ccp(event.getX(), event.getY());
		
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		
		// 이동 값 계산
		_touchMovingPoint = CGPoint.ccp(0.0f, touchPoint.y - _touchPressedPoint.y);
		
		// Back 눌렸는지 검사
		if(!_isPressedBackBtn)
			// 이미지 이동
			_moveInfoPosition(_touchMovingPoint);
		
		// 계산 값 저장
		_touchPressedPoint = touchPoint;
		
		return false;
	}
	
	private void dealloc(){
		_Clear();
	}
	
	public void _Clear(){
		
		// Unscheduled before the lists are cleared, so a later tick never indexes an empty
		// _infoSpriteList.
		unschedule("_checkInfoPosition");
		
		// Removed before anything is freed, so touch handlers cannot reach the nulled fields.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if(_infoBgSprite != null){
			_infoBgSprite.removeAllChildren(true);
			_infoBgSprite.cleanup();
			_infoBgSprite = null;
		}
		
		
		for(int i = 0 ; i < _infoSpriteList.size() ; i++){
			
			_infoSpriteList.get(i).removeAllChildren(true);
			_infoSpriteList.get(i).cleanup();	
		
	}
		_infoSpriteList.clear();
		_infoInitPosList.clear();
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
		
		// backBtn 지워주기
		if(_backBtn != null){
			_backBtn.removeAllChildren(true);
			_backBtn.cleanup();
			_backBtn = null;
			
		}
		
		if(_backBtnP != null){
			_backBtnP.removeAllChildren(true);
			_backBtnP.cleanup();
			_backBtnP = null;
			
		}
		
		
		if(_versionLabel != null){
			_versionLabel._Clear();
			_versionLabel = null;
		}
		
		// Stops the audio started by _playBgSound.
		AudioPlayer.sharedAudio().stopAudio();
	}
}
