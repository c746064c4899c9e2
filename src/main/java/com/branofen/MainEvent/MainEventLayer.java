/*
 * Plays an episode's intro or ending as a horizontal strip of scaled images scrolling right to
 * left, then moves on to gameplay or the main menu. The constructor builds the strip, the buttons
 * and an opaque black overlay. The overlay fades out, and a callback then starts a 0.05 s movement
 * tick and the background track. When the last image's center passes mid-window, the overlay fades
 * back in and the audio stops. After the fade, achievements are granted and the scene is replaced.
 * Holding the fast button speeds the scroll, and releasing on the skip button ends it early.
 */
package com.branofen.MainEvent;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.Achievement.GameAchievement;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class MainEventLayer extends CCLayer {

	/**
	 * Distance moved per tick rather than per second: at one tick per 0.05 s, the default gives 2
	 * × 20 = 40 converted points a second and the fast speed 200.
	 */
	public static final float DEFAULT_SPEED = DeviceCoordinate.MJConvertPoint(2);
	public static final float FAST_SPEED = DeviceCoordinate.MJConvertPoint(10);
	float _moveSpeed;
	
	CCColorLayer _eventSceneBg;
	ArrayList<CCSprite> _eventSceneList;
	
	CCSprite _fastBtn;
	CCSprite _fastBtnP;
	
	CCSprite _skipBtn;
	CCSprite _skipBtnP;
	
	CCColorLayer _fadeOutLayer;
	/**
	 * Set once the closing fade starts; from then on touches are refused and skip is ignored, so
	 * the fade and scene change run only once.
	 */
	boolean _isPlayAction;
	
	/**
	 * Chooses where _completeWatchEventScene goes: gameplay for the given stage when true,
	 * otherwise the main menu.
	 */
	boolean _isPlayGame;
	int _sceneType;
	int _episodeNumber;
	int _stageNumber;
	
	Object _target;
	String _selector;
	
	public MainEventLayer(boolean isPlayGame, int sceneType, int episodeNumber, int stageNumber){
		// Held at -1 while the event plays; _completeWatchEventScene sets it back to 0.
		GameInfo.shared().g_System._gamePlayStart = -1;
		
		_isPlayGame = isPlayGame;
		_sceneType = sceneType;
		_episodeNumber = episodeNumber;
		_stageNumber = stageNumber;
		
		_eventSceneList = new ArrayList<CCSprite>(10);
		
		setIsTouchEnabled(true);
		
		_runEventScene(episodeNumber, sceneType);
	}
	
	/**
	 * 이벤트 씬이 동작하도록 구현해준다.
	 * @param episodeNumber
	 * 에피소드 번호
	 * @param eventType
	 * 0 : Intro
	 * 1 : Ending
	 */
	private void _runEventScene(int episodeNumber, int eventType){
		// Must run first, because it creates _fadeOutLayer, which the fade below acts on.
		_createEventSceneList(episodeNumber, eventType);
		
		_moveSpeed = DEFAULT_SPEED;
		
		// The overlay starts opaque; scrolling starts only after this 1 s fade has fully revealed
		// the strip.
		CCFadeOut p1 = CCFadeOut.action_3(1.0f);
		CCCallFunc p2 = CCCallFunc.action(this, "_startEventScene");
		
		CCSequence s = CCSequence.actions(p1, p2);
		_fadeOutLayer.runAction(s);
	}
	
	public void _startEventScene(){
		// Each tick moves by _moveSpeed regardless of dt, so the speed depends on how often ticks
		// arrive.
		schedule("_moveEventScene", 0.05f);
		
		_playEventSceneBgSound(_episodeNumber, _sceneType);
	}
	
	public void _moveEventScene(float dt){
		// Every sprite shifts by the same amount, so the strip keeps its edge-to-edge layout.
		for(int i = 0; i < _eventSceneList.size(); i++){
			CCSprite temp = _eventSceneList.get(i);
			temp.setPosition(CGPoint.ccp(temp.getPositionRef().x-_moveSpeed, temp.getPositionRef().y));
		}
		// The list must be non-empty here. With a centered anchor, scrolling stops when the last
		// image's center is left of mid-window, e.g. x below 400 on an 800-wide window.
		CCSprite lastImg = _eventSceneList.get(_eventSceneList.size()-1);
		if(lastImg.getPositionRef().x < GameInfo.shared().g_WinSize.width/2){
			_stopEventScene();
		}
	}
	
	private void _stopEventScene(){
		// Set before the fade so touches during it cannot trigger a second stop.
		_isPlayAction = true;
		
		unschedule("_moveEventScene");
		
		// Reverse of the opening fade; the callback fires only once the screen is fully black
		// again.
		CCFadeIn p1 = CCFadeIn.action_3(1.0f);
		CCCallFunc p2 = CCCallFunc.action(this, "_completeWatchEventScene");
		
		CCSequence s = CCSequence.actions(p1, p2);
		_fadeOutLayer.runAction(s);
		
		AudioPlayer.sharedAudio().stopAudio();
	}
	/**
	 * 이벤트 씬을 생성하고 리스트에 순서대로 동일하게 붙여준다.
	 * @param episodeNumber
	 * @param eventType
	 * 0 : Intro
	 * 1 : Ending
	 */
	private void _createEventSceneList(int episodeNumber, int eventType){
		_eventSceneBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), 
				GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_eventSceneBg);
		
		ArrayList<String> sceneNameList = _getEventSceneSpriteFileName(episodeNumber, eventType);
		
		// posX advances half a scaled width before placing each image and half after, so images
		// sit edge to edge from x = 0. Two 400-wide images scaled to 600 get centers 300 and 900,
		// and the strip ends at 1200.
		float posX = 0;
		CCSprite spr = null;
		for(int i = 0; i < sceneNameList.size(); i++){
			String name = sceneNameList.get(i);
			try {
				// Each image is decoded from the expansion file under this path prefix, and the
				// name is passed along with the bitmap.
				InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+name);
				spr = CCSprite.sprite(BitmapFactory.decodeStream(is), name);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			addChild(spr);
			_eventSceneList.add(spr);
			
			// Content size is unscaled, and the scale is only set after positioning, so the 1.5
			// factor is applied by hand here.
			posX += (spr.getContentSizeRef().width*1.5f)/2;
			spr.setPosition(CGPoint.ccp(posX, GameInfo.shared().g_WinSize.height/2));
			posX += (spr.getContentSizeRef().width*1.5f)/2;
			spr.setScale(1.5f);
			spr = null;
		}
		
		// Fast sits bottom-right and skip bottom-left, each 10 converted points from the edges;
		// the pressed variants share their positions and start hidden.
		_fastBtn = CCSprite.sprite("event_fast.png");
		addChild(_fastBtn);
		_fastBtn.setPosition(CGPoint.ccp(
				GameInfo.shared().g_WinSize.width-_fastBtn.getContentSizeRef().width/2-DeviceCoordinate.MJConvertPoint(10), 
				_fastBtn.getContentSizeRef().height/2+DeviceCoordinate.MJConvertPoint(10)));
		_fastBtnP = CCSprite.sprite("event_fast_p.png");
		addChild(_fastBtnP);
		_fastBtnP.setPosition(_fastBtn.getPositionRef());
		_fastBtnP.setVisible(false);
		
		_skipBtn = CCSprite.sprite("event_skip.png");
		addChild(_skipBtn);
		_skipBtn.setPosition(CGPoint.ccp(_skipBtn.getContentSizeRef().width/2+DeviceCoordinate.MJConvertPoint(10),
				_skipBtn.getContentSizeRef().height/2+DeviceCoordinate.MJConvertPoint(10)));
		_skipBtnP = CCSprite.sprite("event_skip_p.png");
		addChild(_skipBtnP);
		_skipBtnP.setPosition(_skipBtn.getPositionRef());
		_skipBtnP.setVisible(false);
		
		// Added last so it draws above the strip and the buttons, hiding everything until the
		// opening fade.
		_fadeOutLayer = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), 
				GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_fadeOutLayer);
	}
	
	/**
	 * Returns names in display order for episodes 1 to 6, with some passed through
	 * addOnLanguageName. Any other episode yields an empty list, and any eventType other than
	 * intro is treated as an ending.
	 */
	private ArrayList<String> _getEventSceneSpriteFileName(int episodeNumber, int eventType){
		ArrayList<String> arr = new ArrayList<String>();
		
		// Intro 이벤트 씬 이미지 파일명 저장
		if(eventType == MainEventScene.Main_Event_Intro){
			switch(episodeNumber){
			case 1:
				arr.add("e1_intro1.png");
				arr.add(SpriteManager.shared().addOnLanguageName("e1_intro2.png"));
				arr.add(SpriteManager.shared().addOnLanguageName("e1_intro3.png"));
				arr.add("e1_intro4.png");
				arr.add("e1_intro5.png");
				break;
			case 2:
				arr.add("e2_intro1.png");
				arr.add(SpriteManager.shared().addOnLanguageName("e2_intro2.png"));
				arr.add(SpriteManager.shared().addOnLanguageName("e2_intro3.png"));
				arr.add("e2_intro4.png");
				arr.add("e2_intro5.png");
				arr.add("e2_intro6.png");
				break;
			case 3:
				arr.add("e3_intro1.png");
				arr.add("e3_intro2.png");
				arr.add("e3_intro3.png");
				break;
			case 4:
				arr.add("e4_intro1.png");
				arr.add("e4_intro2.png");
				arr.add("e4_intro3.png");
				arr.add(SpriteManager.shared().addOnLanguageName("e4_intro4.png"));
				break;
			case 5:
				arr.add(SpriteManager.shared().addOnLanguageName("e5_intro1.png"));
				arr.add("e5_intro2.png");
				arr.add(SpriteManager.shared().addOnLanguageName("e5_intro3.png"));
				break;
			case 6:
				arr.add("e6_intro1.png");
				arr.add("e6_intro2.png");
				arr.add("e6_intro3.png");
				arr.add("e6_intro4.png");
				arr.add("e6_intro5.png");
				arr.add("e6_intro6.png");
				arr.add("e6_intro7.png");
				arr.add("e6_intro8.png");
				arr.add("e6_intro9.png");
				arr.add("e6_intro10.png");
				arr.add("e6_intro11.png");
				arr.add("e6_intro12.png");
				arr.add("e6_intro13.png");
				arr.add("e6_intro14.png");
				break;
			}
		}
		// Ending 이벤트 씬 이미지 파일명 저장
		else{
			switch(episodeNumber){
			case 1:
				arr.add("e1_ending1.png");
				arr.add("e1_ending2.png");
				arr.add("e1_ending3.png");
				arr.add("e1_ending4.png");
				break;
			case 2:
				arr.add(SpriteManager.shared().addOnLanguageName("e2_ending1.png"));
				arr.add(SpriteManager.shared().addOnLanguageName("e2_ending2.png"));
				arr.add(SpriteManager.shared().addOnLanguageName("e2_ending3.png"));
				arr.add("e2_ending4.png");
				arr.add(SpriteManager.shared().addOnLanguageName("e2_ending5.png"));
				arr.add("e2_ending6.png");
				break;
			case 3:
				arr.add("e3_ending1.png");
				arr.add("e3_ending2.png");
				arr.add("e3_ending3.png");
				arr.add("e3_ending4.png");
				break;
			case 4:
				arr.add("e4_ending1.png");
				arr.add("e4_ending2.png");
				arr.add("e4_ending3.png");
				break;
			case 5:
				arr.add("e5_ending1.png");
				arr.add("e5_ending2.png");
				arr.add("e5_ending3.png");
				arr.add("e5_ending4.png");
				arr.add("e5_ending5.png");
				arr.add("e5_ending6.png");
				break;
			case 6:
				arr.add("e6_ending1.png");
				arr.add("e6_ending2.png");
				arr.add("e6_ending3.png");
				arr.add("e6_ending4.png");
				arr.add("e6_ending5.png");
				arr.add("e6_ending6.png");
				arr.add("e6_ending7.png");
				arr.add("e6_ending8.png");
				break;
			}
		}
		
		return arr;
	}
	
	/**
	 * 이벤트 타입 및 에피소드 번호에 맞게 이벤트 씬의 배경음을 틀어준다.
	 * @param episodeNumber
	 * @param type
	 * 0 : Intro
	 * 1 : Ending
	 */
	public void _playEventSceneBgSound(int episodeNumber, int type){
		String fileName;
		// Every intro uses the same track; endings map by episode, and episode 6 or any other
		// falls to the default.
		if(type == MainEventScene.Main_Event_Intro){
			fileName = "snd_b1";
		}
		else{
			switch(episodeNumber){
			case 1:
				fileName = "EP3_3";
				break;
			case 2:
				fileName = "EP2_3";
				break;
			case 3:
				fileName = "EP1_1";
				break;
			case 4:
				fileName = "EP4_2";
				break;
			case 5:
				fileName = "EP5_3";
				break;
			default:
				fileName = "snd_b1";
				break;
			}
		}
		// The track is created before it is played.
		AudioPlayer.sharedAudio().createAudioWithFileName(fileName);
		AudioPlayer.sharedAudio().playAudioWithFileName(fileName);
	}
	
	public void _fastScroll(){
		_moveSpeed = FAST_SPEED;
	}
	
	public void _defaultScroll(){
		_moveSpeed = DEFAULT_SPEED;
	}
	
	/**
	 * Runs from the closing fade's callback after the screen is black; the layer removes itself
	 * after requesting the new scene.
	 */
	public void _completeWatchEventScene(){
		_checkAchievement();
		GameInfo.shared().g_System._gamePlayStart = 0;
		
		if(_isPlayGame){
			GameInfo.shared().replacePlayGameScene(_episodeNumber, _stageNumber);
		}
		else{
			GameInfo.shared().replaceMainMenuScene(GameInfo.shared().reChangeEpisode(_episodeNumber));
		}
		
		getParent().removeChild(this, true);
	}
	
	private void _checkAchievement(){
		// Only endings of episodes 1 to 5 grant achievements, and the mapping is not in order:
		// episode 3 gives 1, episode 1 gives 2, episode 2 gives 3.
		if(_episodeNumber == 1 && _sceneType == 1){
			new GameAchievement(2);
		}
		if(_episodeNumber == 2 && _sceneType == 1){
			new GameAchievement(3);
		}
		if(_episodeNumber == 3 && _sceneType == 1){
			new GameAchievement(1);
		}
		if(_episodeNumber == 4 && _sceneType == 1){
			new GameAchievement(4);
		}
		if(_episodeNumber == 5 && _sceneType == 1){
			new GameAchievement(5);
		}
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// Registers this layer for the multi-touch ccTouches callbacks with priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	@Override
	public boolean	ccTouchesBegan(MotionEvent event){
		boolean ret = true;
		
		// Once the closing fade has started, the touch is refused and neither button reacts.
		if(_isPlayAction){
			ret = false;
		}
		else if(_fastBtn.isPressed(event)){
			_fastBtnP.setVisible(true);
			_fastScroll();
		}
		else if(_skipBtn.isPressed(event)){
			_skipBtn.runSpriteHandleActions(_skipBtnP);
		}
		
		return ret;
	}
	@Override
	public boolean	ccTouchesEnded(MotionEvent event){
		// Skip fires only on release over the skip button. Any release hides the fast indicator
		// and restores the default speed, so fast scrolling lasts only while the finger is held.
		if(!_isPlayAction && _skipBtn.isPressed(event)){
			_stopEventScene();
		}
		
		_fastBtnP.setVisible(false);
		_defaultScroll();
		return true;
	}
	
	public void _Clear(){
		// The touch delegate is removed first so no touch reaches the buttons after they are
		// nulled below.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		if(_eventSceneBg != null){
			removeChild(_eventSceneBg, true);
			_eventSceneBg.removeAllChildren(true);
			_eventSceneBg.unscheduleAllSelectors();
			_eventSceneBg.cleanup();
			_eventSceneBg = null;
		}
		
		if(_fadeOutLayer != null){
			removeChild(_fadeOutLayer, true);
			_fadeOutLayer.removeAllChildren(true);
			_fadeOutLayer.unscheduleAllSelectors();
			_fadeOutLayer.cleanup();
			_fadeOutLayer = null;
		}
		
		// The strip sprites are cleaned up but stay as children of this layer; only the list is
		// emptied.
		for(int i = 0; i < _eventSceneList.size(); i++){
			_eventSceneList.get(i).removeAllChildren(true);
			_eventSceneList.get(i).cleanup();
		}
		_eventSceneList.clear();
		
		if(_fastBtn != null){
			_fastBtn.removeAllChildren(true);
			_fastBtn.cleanup();
			_fastBtn = null;
		}
		
		if(_fastBtnP != null){
			_fastBtnP.removeAllChildren(true);
			_fastBtnP.cleanup();
			_fastBtnP = null;
		}
		
		if(_skipBtn != null){
			_skipBtn.removeAllChildren(true);
			_skipBtn.cleanup();
			_skipBtn = null;
		}
		
		if(_skipBtnP != null){
			_skipBtnP.removeAllChildren(true);
			_skipBtnP.cleanup();
			_skipBtnP = null;
		}
	}
}
