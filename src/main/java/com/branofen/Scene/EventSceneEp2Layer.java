/*
 * A cocos2d layer that plays a dialogue cutscene. A talk box slides up from below the screen,
 * after a character portrait fades in if the portrait is enabled. Text pages are written either
 * into the hero talk box or into a transparent overlay on the portrait. Callers call
 * openEventScene, then playEventScene once with the whole dialog, then nextDialogActions on each
 * tap until it returns true, then closeEventScene. The end of the open and of the close is
 * reported by reflectively calling a public no-argument method, named by the caller, on a target.
 * Shared flags track running animation, which box holds the current page, and whether the blink
 * and mouth loops are scheduled.
 */
package com.branofen.Scene;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class EventSceneEp2Layer extends EventSceneControl implements EventScene{
	/**
	 * Subtracted from the scaled box width, together with a per-language margin, to get the wrap
	 * width passed to addTalkBox.
	 */
	public static final int				DIA_TEXTBOX_SIDE_SPACE = 100;
	/**
	 * Seconds between blinks once _startEyesAction has scheduled _charactorEyesAction.
	 */
	public static final float				DIA_CHAR_EYES_DELAY = 2;
	
	/**
	 * Fully transparent color layer matching the portrait's size, scale and place; the character's
	 * lines are written into it instead of the hero box.
	 */
	CCColorLayer					_charTextBg;
	CCSprite						_heroNext, _charactorBg, _charEyes;
	CCSprite						_charEyes_1, _charMouth;
	CCSprite						_nextDirection1, _nextDirection2;
	
	CCSprite						_heroTalkBox;
	CCAnimate						_eyesAni, _mouthAni;
	
	/**
	 * Target and method name given to openEventScene or closeEventScene; getMethod is called with
	 * the name alone, so the method must be public with no parameters.
	 */
	Object							_cTarget;
	String							_cSelector;
	String 							sceneDialog;
	
	/**
	 * Reset to 1 by playEventScene and incremented once per page written.
	 */
	int								_sceneSequence;
	
	/**
	 * Set when open or close starts; only _completeOpenDialogAction clears it. isPlayAction
	 * returns it.
	 */
	boolean							_isPlayAction;
	/**
	 * Records which box received the last page, so the next _playEventScene clears the right one.
	 */
	boolean							_isWriteHeroTalkBox;
	boolean							_isCharactorView;
	/**
	 * Guards against scheduling the blink loop twice; _stopEyesAction clears it.
	 */
	boolean							_isPlayEyesAction;
	boolean							_isPlayMouthAction;
	/**
	 * Set when closing with the portrait, so _startMouthAction no longer restarts the mouth.
	 */
	boolean							_isCharCloseAction;
	
	boolean 						_isInCharactorAction, _isOutCharactorAction;
	
	/**
	 * The box is scaled by 1.6, so half its scaled height below zero places it just under the
	 * bottom edge; content height 100 gives y = -80.
	 */
	public CGPoint INIT_HERO_TALKBOX(){
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, 0-_heroTalkBox.getContentSizeRef().height*1.6f/2);
	}
	
	/**
	 * Mirror of the start point: center at +80 for height 100, plus 8 converted units, so the box
	 * rests just above the bottom edge.
	 */
	public CGPoint MOVE_HERO_TALKBOX(){
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, _heroTalkBox.getContentSizeRef().height*1.6f/2+DeviceCoordinate.MJConvertPoint(8));
	}
	
	/**
	 * This point and MOVE_HERO_NEXT are 2 units apart vertically; the next-arrow bounces between
	 * them.
	 */
	public CGPoint INIT_HERO_NEXT(){
		return DeviceCoordinate.shared().convertPosition(_heroTalkBox, CGPoint.ccp(152, 12.5f), _heroNext, 0);
	}
	
	public CGPoint MOVE_HERO_NEXT(){
		return DeviceCoordinate.shared().convertPosition(_heroTalkBox, CGPoint.ccp(152, 10.5f), _heroNext, 0);

	}
	
	public ccColor3B DEFAULT_COLOR(){
		return ccColor3B.ccc3(255, 255, 255);
	}
	
	/**
	 * _createCharactorSprite attaches eyes, mouth and the text overlay to _charactorBg, so
	 * _createSceneSprite must run first.
	 */
	public EventSceneEp2Layer()
	{
		_createSceneSprite();
		_createCharactorSprite();
		_sceneSequence = 1;
	}
	
	private void _createSceneSprite()
	{
		_charactorBg = CCSprite.sprite("char_e2_bg.png");
		this.addChild(_charactorBg);
		_charactorBg.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(GameInfo.shared().STANDARD_SIZE().width/2-40, 30), _charactorBg, 2));
		// Invisible until _runCharactorOpenAction fades it in.
		_charactorBg.setOpacity(0);
		_charactorBg.setScale(1.6f);
		
		_nextDirection1 = CCSprite.sprite("char_e2_next_1.png");
		_charactorBg.addChild(_nextDirection1);
		
		_nextDirection1.setPosition(DeviceCoordinate.shared().convertPosition(_charactorBg, CGPoint.ccp(147.5f, 94), _nextDirection1, 0));
		_nextDirection1.setOpacity(0);
		
		_nextDirection2 = CCSprite.sprite("char_e2_next_2.png");
		_charactorBg.addChild(_nextDirection2);
		
		_nextDirection2.setPosition(DeviceCoordinate.shared().convertPosition(_charactorBg, CGPoint.ccp(144.5f, 90.5f), _nextDirection2, 0));
		_nextDirection2.setOpacity(0);
		
		
		_heroTalkBox 	= CCSprite.sprite("dia_e2_talkbox.png");
		this.addChild(_heroTalkBox);
		
		_heroTalkBox.setPosition(INIT_HERO_TALKBOX());
		_heroTalkBox.setOpacity(150);
		_heroTalkBox.setScale(1.6f);
		
		_heroNext		= CCSprite.sprite("dia_e2_next.png");
		_heroTalkBox.addChild(_heroNext);
		
		_heroNext.setPosition(INIT_HERO_NEXT());
		_heroNext.setOpacity(150);
		_heroNext.setVisible(false);
	}
	
	private void _createCharactorSprite()
	{
		_eyesAni			= SpriteManager.shared().createAnimation("char_e2_eyes.png", 2, 1, 2, 0.2f, false);
		_charEyes			= SpriteManager.shared().createAnimationMainSprite("char_e2_eyes.png", 2, 1);
		_charactorBg.addChild(_charEyes);
		
		_charEyes.setPosition(DeviceCoordinate.shared().convertPosition(_charactorBg, CGPoint.ccp(77.77f, 49.5f), _charEyes, 0));
		_charEyes.setVisible(false);
		
		
		_mouthAni			= SpriteManager.shared().createAnimation("char_e2_mouth.png", 3, 1, 3, 0.1f, true);
		_charMouth			= SpriteManager.shared().createAnimationMainSprite("char_e2_mouth.png", 3, 1);
		_charactorBg.addChild(_charMouth);
		
		_charMouth.setPosition(DeviceCoordinate.shared().convertPosition(_charactorBg, CGPoint.ccp(89, 64.5f), _charMouth, 0));
		_charMouth.setVisible(false);
		
		// Alpha 0 keeps the layer invisible. Its position is the portrait's center minus half its
		// unscaled content size, lining it up with the portrait's lower-left area.
		_charTextBg	= CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0), _charactorBg.getContentSizeRef().width, _charactorBg.getContentSizeRef().height);
		this.addChild(_charTextBg);
		
		_charTextBg.setScale(1.6f);
		_charTextBg.setPosition(CGPoint.ccp(_charactorBg.getPositionRef().x-_charactorBg.getContentSizeRef().width/2, _charactorBg.getPositionRef().y-_charactorBg.getContentSizeRef().height/2));
	}
	
	// Interface Layer
	@Override
	public void setCharactorView(boolean isView)
	{
		_isCharactorView = isView;
	}
	
	@Override
	public void openEventScene(Object target, String selector)
	{
		_cTarget = target;
		_cSelector = selector;
		_isPlayAction = true;
		
		// With the portrait, the talk box slides only after the portrait fade ends; without it,
		// the box slides at once.
		if(_isCharactorView){
			_runCharactorOpenAction();
		}
		else{
			_runTextBoxOpenAction();
		}
	}
	
	private void _runCharactorOpenAction()
	{
		CCAction	allActions;
		CCFadeIn		fadeInAction;
		CCEaseIn	easeInAction;
		CCCallFunc	endFunction;
		
		fadeInAction = CCFadeIn.action_3(0.5f);
		allActions	= CCEaseIn.action_3(fadeInAction, 0.5f);
		
		_charactorBg.runAction(allActions);
		
		// A second identical fade carries the callback, so the talk box starts moving once the
		// 0.5-second fade ends.
		fadeInAction = CCFadeIn.action_3(0.5f);
		easeInAction = CCEaseIn.action_3(fadeInAction, 0.5f);
		endFunction = CCCallFunc.action(this, "_completeCharactorOpenAction");
		allActions = CCSequence.actions(easeInAction, endFunction);
		_charactorBg.runAction(allActions);
	}
	
	public void _completeCharactorOpenAction()
	{
		_runTextBoxOpenAction();
	}
	
	private void _runTextBoxOpenAction()
	{
		// The rotating arrows are raised from opacity 0 only when the portrait is used; otherwise
		// they stay invisible.
		if(_isCharactorView){
			_nextDirection1.setOpacity(100);
			_nextDirection2.setOpacity(100);
		}
		
		CCEaseIn	easeInAction;
		CCMoveTo	moveAction;
		CCCallFunc	endFunction;
		CCSequence	allActions;
		
		moveAction	= CCMoveTo.action(0.5f, MOVE_HERO_TALKBOX());
		easeInAction = CCEaseIn.action_3(moveAction, 0.25f);
		endFunction = CCCallFunc.action(this, "_completeOpenDialogAction");
		allActions	= CCSequence.actions(easeInAction, endFunction);
		
		_heroTalkBox.runAction(allActions);
		
	}
	
	public void _completeOpenDialogAction()
	{
		// Cleared before notifying, so the callee already sees the layer idle. Exceptions from the
		// reflective call, such as a missing method, are caught and ignored.
		_isPlayAction = false;
		
		try{
			Class<?> aClass = _cTarget.getClass();
			Method method = aClass.getMethod(_cSelector);
			method.invoke(_cTarget);
		}
		catch(Exception e){}
	}
	
	@Override
	public void playEventScene(String dialog, boolean isChView)
	{
		// Resets the paging state for a new dialog; the first page is written immediately below.
		isCompleteDialog	= false;
		isCharactorTalk		= isChView;
		_sceneSequence		= 1;
		sceneDialog			= dialog;
		
		_playEventScene();
		
		// Character lines start the mouth and blink loops only if the portrait is shown, and
		// always hide the hero arrow. Hero lines stop every character animation.
		if(isChView){
			if(_isCharactorView){
				_startMouthAction();
				_startEyesAction();
			}
			_stopHeroNextAction();
		}
		else{
			if(_isCharactorView){
				_stopCharMouthAction();
				_stopCharNextAction();
				_stopEyesAction();
			}
		}
	}
	
	@Override
	public boolean nextDialogActions()
	{
		// A tap during the text reveal only skips to the full page. True is returned only after
		// the dialog is complete; otherwise the next page is written and false is returned.
		if(isPlayLabelAction){
			super.skipSceneDiaActions();
		}
		else{
			if(isCompleteDialog){
				return true;
			}
			else{
				// Event Scene Playing
				_playEventScene();
				
				if(isCharactorTalk && _isCharactorView){
					_startEyesAction();
					_startMouthAction();
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean isPlayAction()
	{
		return _isPlayAction;
	}
	
	/**
	 * Clears the previous box and writes as much of sceneDialog as fits into the target box.
	 * addTalkBox's result is used as the index of the first unwritten character, so a
	 * 120-character dialog whose first page takes 80 keeps the last 40 for the next call.
	 */
	private void _playEventScene()
	{
		int Result = 0;
		
		if(_isWriteHeroTalkBox){
			super.removeTalkBox(_heroTalkBox);
		}
		else{
			super.removeTalkBox(_charTextBg);
		}
		this.dialogArray.clear();
		if(isCharactorTalk)
		{
			// Language 2 gets a narrower wrap width. For an overlay 300 wide, the width is
			// 480-100-150 = 230, against 480-100-90 = 290 for other languages.
			if(GameInfo.shared().g_System.language == 2){
				Result = super.addTalkBox(sceneDialog, _charTextBg, (int) (_charTextBg.getContentSizeRef().width*1.6f-DIA_TEXTBOX_SIDE_SPACE-150), 2, CGPoint.ccp(16, 10), DEFAULT_COLOR());
			}else{
				Result = super.addTalkBox(sceneDialog, _charTextBg, (int) (_charTextBg.getContentSizeRef().width*1.6f-DIA_TEXTBOX_SIDE_SPACE-90), 2, CGPoint.ccp(16, 10), DEFAULT_COLOR());
			}
			_isWriteHeroTalkBox = false;
		}
		else
		{
			if(GameInfo.shared().g_System.language == 2){
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int) (_heroTalkBox.getContentSizeRef().width*1.6f-DIA_TEXTBOX_SIDE_SPACE-130), 2, CGPoint.ccp(13, 3), DEFAULT_COLOR());
			}else{
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int) (_heroTalkBox.getContentSizeRef().width*1.6f-DIA_TEXTBOX_SIDE_SPACE-50), 2, CGPoint.ccp(13, 3), DEFAULT_COLOR());
			}
			_isWriteHeroTalkBox = true;
		}
		
		if(Result != 0){
			sceneDialog = sceneDialog.substring(Result);
		}
		_sceneSequence++;
		
		// When the reveal finishes, _completeLabelAction replaces the mouth animation with the
		// next-arrow.
		super.playDialogAction(this, "_completeLabelAction");
		
		// The next-arrow stays stopped while text is revealing.
		if(isCharactorTalk)
			_stopCharNextAction();
		else
			_stopHeroNextAction();
		
	}
	
	
	public void _completeLabelAction()
	{
		_stopCharMouthAction();
		
		if(isCharactorTalk)
		{
			_startCharNextAction();
		}
		else
		{
			_startHeroNextAction();
		}
	}
	
	
	private void _startHeroNextAction()
	{
		_heroNext.setVisible(true);

		CCMoveTo	nextAction;
		
		// Moves 0.3 seconds each way between the two points, looping until _stopHeroNextAction.
		nextAction = CCMoveTo.action(0.3f, INIT_HERO_NEXT());
		
		CCMoveTo	nextAction_02;
		nextAction_02 = CCMoveTo.action(0.3f, MOVE_HERO_NEXT());
		
		//-- All Move
		CCRepeatForever allActions = CCRepeatForever.action(CCSequence.actions(nextAction, nextAction_02));
		
		_heroNext.runAction(allActions);
	}
	
	private void _stopHeroNextAction()
	{
		_heroNext.stopAllActions();
		_heroNext.setVisible(false);
		// Resetting the position makes each restart begin from the same spot.
		_heroNext.setPosition(INIT_HERO_NEXT());
	}
	
	
	private void _startCharNextAction()
	{
		// Arrow one steps to 240, 120, then 0 degrees; arrow two steps to 120, 240, then 360. Each
		// step takes 0.5 seconds, so one cycle lasts 1.5 seconds.
		int degreeAngle = 120;
		
		CCRotateTo nextAction1;
		CCRotateTo nextAction2;
		CCRotateTo nextAction3;
		CCRepeatForever nextAction;
		
		nextAction1 = CCRotateTo.action(0.5f, degreeAngle*2);
		nextAction2 = CCRotateTo.action(0.5f, degreeAngle);
		nextAction3 = CCRotateTo.action(0.5f, 0);

		nextAction = CCRepeatForever.action(CCSequence.actions(nextAction1, nextAction2, nextAction3));

		_nextDirection1.runAction(nextAction);

		nextAction1 = CCRotateTo.action(0.5f, degreeAngle);
		nextAction2 = CCRotateTo.action(0.5f, degreeAngle*2);
		nextAction3 = CCRotateTo.action(0.5f, degreeAngle*3);
		
		nextAction = CCRepeatForever.action(CCSequence.actions(nextAction1, nextAction2, nextAction3));
		
		_nextDirection2.runAction(nextAction);
		
	}
	
	/**
	 * Stops the rotation loops.
	 */
	private void _stopCharNextAction()
	{
		_nextDirection1.stopAllActions();
		_nextDirection2.stopAllActions();
	}
	
	
	private void _startEyesAction()
	{
		if(_isPlayEyesAction == true){
			return;
		}
		
		_isPlayEyesAction	= true;
		
		// Each tick plays one blink; the eye sprite is visible only while a blink runs.
		schedule("_charactorEyesAction", DIA_CHAR_EYES_DELAY);
	}
	
	public void _charactorEyesAction(float dt)
	{
		_charEyes.setVisible(true);
		// Stops any blink still running, so the shared _eyesAni is not run twice at once.
		_charEyes.stopAllActions();
		_charEyes.runAction(CCSequence.actions(_eyesAni, CCCallFunc.action(this, "_completeEyesAction")));
	}
	
	public void _completeEyesAction()
	{
		_charEyes.setVisible(false);
	}
	
	private void _stopEyesAction()
	{
		_isPlayEyesAction = false;
		_charEyes.setVisible(false);
		_charEyes.stopAllActions();
		unschedule("_charactorEyesAction");
	}
	
	private void _startMouthAction()
	{
		if(_isPlayMouthAction == true){
			return;
		}
		else if(_isCharCloseAction){
			return;
		}
		
		_isPlayMouthAction	= true;
		
		// Restarts the mouth animation every half second; _completeMouthAction hides it when each
		// run ends, until _stopCharMouthAction unschedules the loop.
		schedule("_charactorMouthAction", 0.5f);
	}
	
	public void _charactorMouthAction(float dt)
	{
		_charMouth.setVisible(true);
		_charMouth.stopAllActions();
		_charMouth.runAction(CCSequence.actions(_mouthAni, CCCallFunc.action(this, "_completeMouthAction")));
	}
	
	public void _completeMouthAction()
	{
		_charMouth.setVisible(false);
	}
	
	private void _stopCharMouthAction()
	{
		_isPlayMouthAction	= false;
		unschedule("_charactorMouthAction");
		_charMouth.setVisible(false);
		_charMouth.stopAllActions();
	}
	

	@Override
	public void closeEventScene(Object target, String selector)
	{
		_cTarget = target;
		_cSelector = selector;
		_isPlayAction = true;
		// Hides the text overlay and slides the talk box back below the screen.
		_charTextBg.setVisible(false);
		_closeDialogAction();
		_nextDirection1.setVisible(false);
		_nextDirection2.setVisible(false);
		_closeDialogAction();
		
		// With the portrait, the selector fires after the portrait fade. Without it, the selector
		// fires at once, while the talk box is still sliding.
		if(_isCharactorView){
			_isCharCloseAction	= true;
			_closeCharactorBgAction();
			_stopEyesAction();
			_stopCharMouthAction();
		}
		else{
			_completeCloseDialogAction();
		}
	}
	
	
	
	private void _closeDialogAction()
	{
		CCEaseIn	easeInAction;
		CCMoveTo	moveAction;
		CCCallFunc	removeLabelFunc;
		CCSequence	allActions;
		
		moveAction	= CCMoveTo.action(0.5f, INIT_HERO_TALKBOX());
		easeInAction = CCEaseIn.action_3(moveAction, 0.25f);
		// removeLabel runs only after the box is back below the screen, so the text leaves with
		// the box.
		removeLabelFunc = CCCallFunc.action(this, "removeLabel");
		allActions	= CCSequence.actions(easeInAction, removeLabelFunc);
		
		_heroTalkBox.runAction(allActions);
	}
	
	@Override
	public void removeLabel()
	{
		super.removeLabel();
	}
	
	private void _closeCharactorBgAction()
	{
		CCEaseIn	easeInAction;
		CCCallFunc	endFunction;
		CCSequence	allActions;
		
		// Fades the portrait, eyes and mouth together; a second fade on the portrait carries the
		// completion callback.
		_charactorBg.runAction(CCEaseIn.action_3(CCFadeOut.action_3(0.5f), 0.25f));
		_charEyes.runAction(CCEaseIn.action_3(CCFadeOut.action_3(0.5f), 0.25f));
		_charMouth.runAction(CCEaseIn.action_3(CCFadeOut.action_3(0.5f), 0.25f));
		
		easeInAction	= CCEaseIn.action_3(CCFadeOut.action_3(0.5f), 0.25f);
		endFunction		= CCCallFunc.action(this, "_completeCloseCharactorBg");
		allActions		= CCSequence.actions(easeInAction, endFunction);
		
		_charactorBg.runAction(allActions);
	}
	
	public void _completeCloseCharactorBg()
	{
		_completeCloseDialogAction();
	}
	
	/**
	 * Same reflective call as the open path, with exceptions ignored; _isPlayAction is left set
	 * here.
	 */
	private void _completeCloseDialogAction()
	{
		try{
			Class<?> aClass = _cTarget.getClass();
			Method method = aClass.getMethod(_cSelector);
			method.invoke(_cTarget);
		}
		catch(Exception e){}
	}
	
	
	@Override
	public void _Clear()
	{
		// Releases every sprite and animation and nulls each field, so the layer cannot be played
		// again afterwards. Each block checks for null first, so a second call changes nothing.
		sceneDialog = null;
		
		if(_charEyes_1 != null){
			_charEyes_1.removeAllChildren(true);
			_charEyes_1.cleanup();
			_charEyes_1 = null;
		}
		
		if(_charactorBg != null){
			// Sprites attached directly to this layer are removed from it; child sprites are
			// cleaned up where they are.
			this.removeChild(_charactorBg, true);
			_charactorBg.removeAllChildren(true);
			_charactorBg.cleanup();
			_charactorBg = null;
		}
		
		if(_nextDirection1 != null){
			_nextDirection1.removeAllChildren(true);
			_nextDirection1.cleanup();
			_nextDirection1 = null;
		}
		
		if(_nextDirection2 != null){
			_nextDirection2.removeAllChildren(true);
			_nextDirection2.cleanup();
			_nextDirection2 = null;
		}
		
		if(_heroTalkBox != null){
			this.removeChild(_heroTalkBox, true);
			_heroTalkBox.removeAllChildren(true);
			_heroTalkBox = null;
		}
		
		if(_heroNext != null){
			_heroNext.removeAllChildren(true);
			_heroNext.cleanup();
			_heroNext = null;
		}
		
		if(_charEyes != null){
			_charEyes.removeAllChildren(true);
			_charEyes.cleanup();
			_charEyes = null;
		}
		
		if(_charMouth != null){
			_charMouth.removeAllChildren(true);
			_charMouth.cleanup();
			_charMouth = null;
		}
		
		if(_eyesAni != null){
			// Empties the frame lists of both animations before dropping them.
			_eyesAni.getAnimation().frames().clear();
			_eyesAni = null;
		}
		
		if(_mouthAni != null){
			_mouthAni.getAnimation().frames().clear();
			_mouthAni = null;
		}
		
		if(_charTextBg != null){
			this.removeChild(_charTextBg, true);
			_charTextBg.removeAllChildren(true);
			_charTextBg.unscheduleAllSelectors();
			_charTextBg.cleanup();
			_charTextBg = null;
		}
	}
}
