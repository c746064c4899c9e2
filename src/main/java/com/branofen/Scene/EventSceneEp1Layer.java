/*
 * Runs an episode dialog overlay: a hero talk box slides up from below the screen and, optionally,
 * a character slides in from the left with its own animated talk box, eyes and mouth. Callers open
 * the scene with a target and a method name, feed text through playEventScene, step through pages
 * with nextDialogActions, then close it. Opening and closing end by calling the named method on
 * the target through reflection. The superclass breaks text into pages, and sceneDialog keeps only
 * the part not yet shown. Mouth, blink and next-mark animations start and stop as each page begins
 * and ends.
 */
package com.branofen.Scene;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Every sprite here is drawn at scale 1.6, so the position helpers multiply content sizes by 1.6
 * to get on-screen extents.
 */
public class EventSceneEp1Layer extends EventSceneControl implements EventScene {
	
	//========================================================================================
	//================= Character Init Position ==============================================
	//========================================================================================
	public CGPoint INIT_CHAR_POS(){
		// Places the character just off the left edge, assuming the default centre anchor. For
		// content 100x200 it gives (-80, 140): the scaled width of 160 puts the right edge at x 0,
		// and the bottom edge sits 20 below the screen.
		return CGPoint.ccp((-_charactor.getContentSizeRef().width*1.6f)/2f, 
				(_charactor.getContentSizeRef().height*1.6f)/2f-20f );
	}
	
	public CGPoint MOVE_CHAR_POS(){
		// Same height as INIT_CHAR_POS, but the centre is half a scaled width to the right, so the
		// left edge lands at the converted 17 points. For width 100 this is 80 plus that offset.
		return CGPoint.ccp((_charactor.getContentSizeRef().width*1.6f)/2f+DeviceCoordinate.MJConvertPoint(17f), 
				(_charactor.getContentSizeRef().height*1.6f)/2f-20f );
	}
	
	
	//========================================================================================
	//================= Talk Box Init Position ==============================================
	//========================================================================================
	public CGPoint INIT_HERO_TALKBOX(){
		// Centres the box horizontally with its top edge at y 0, so it starts fully below the
		// screen.
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f, 
				0f-(_heroTalkBox.getContentSizeRef().height*1.6f)/2f);
	}
	
	public CGPoint MOVE_HERO_TALKBOX(){
		// Lifts the box so its bottom edge sits at the converted 8 points. For height 50 the
		// centre y is 40 plus that offset.
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width/2f, 
				(_heroTalkBox.getContentSizeRef().height*1.6f)/2f+DeviceCoordinate.MJConvertPoint(8f));
	}
	
	public CGPoint HERO_NEXT_INIT_POS(){
		// The INIT and MOVE next-mark points differ only by 3 in y. The repeat in
		// _startHeroNextAction moves between them to make the mark bob.
		return DeviceCoordinate.shared().convertPosition(_heroTalkBox, CGPoint.ccp( 167f, 12.5f), _heroNext, 0);
	}
	public CGPoint HERO_NEXT_MOVE_POS(){
		return DeviceCoordinate.shared().convertPosition(_heroTalkBox, CGPoint.ccp( 167f, 9.5f), _heroNext, 0);
	}
	public CGPoint CHAR_NEXT_INIT_POS(){
		// The character box's next mark uses the same 3-unit bob, measured against _charTalkBox.
		return DeviceCoordinate.shared().convertPosition(_charTalkBox, CGPoint.ccp( 106f, 24.5f), _charNext, 0);
	}
	public CGPoint CHAR_NEXT_MOVE_POS(){
		return DeviceCoordinate.shared().convertPosition(_charTalkBox, CGPoint.ccp( 106f, 21.5f), _charNext, 0);
	}
	public ccColor3B HERO_DEFAULT_COLOR(){
		// Passed to addTalkBox for hero text: white on the hero box.
		return ccColor3B.ccc3(255, 255, 255);
	}
	public ccColor3B CHAR_DEFAULT_COLOR(){
		// Passed to addTalkBox for character text: black on the character box.
		return ccColor3B.ccc3(0, 0, 0);
	}
	
	
	
	
	/**
	 * Name of a public no-argument method on _cTarget. It is looked up by reflection and called
	 * when opening or closing finishes.
	 */
	String _cSelector;
	Object _cTarget;
	
	CCSprite	_charTalkBox;
	CCSprite	_heroTalkBox;
	
	CCSprite	_charNext;
	CCSprite	_heroNext;
	
	CCSprite	_charactor;
	CCSprite	_charEyesSprite;
	CCAnimate	_charEyesAni;
	CCSprite	_charMouthSprite;
	CCAnimate	_charMouthAni;	
	
	CCAnimate	_charTalkBoxAni;
		
	/**
	 * Guard flags so the mouth and eye timers are scheduled only once. Each stop method clears its
	 * flag.
	 */
	boolean _isPlayMouthAction;
	boolean _isPlayEyesAction;
	/**
	 * Set when opening or closing starts. Only _completeOpenDialogAction clears it.
	 */
	boolean _isPlayAction;
	/**
	 * Records which box holds the current page, so the next page removes text from that same box.
	 */
	boolean _isWriteHeroTalkBox;
	boolean _isCharactorView;
	
	int _sceneSequence;
	/**
	 * Text not yet shown. Each page drops the characters already placed.
	 */
	String sceneDialog;
	
	
	public EventSceneEp1Layer(){
		// Must run before _createSceneSprite, which attaches _charTalkBox to _charactor and sizes
		// positions from it.
		_createCharactorSprite();
		_createSceneSprite();
		_sceneSequence = 1;
	}
	
	private void _createSceneSprite(){
		_heroTalkBox = CCSprite.sprite("dia_talkbox.png");
		addChild(_heroTalkBox);
		_heroTalkBox.setPosition(INIT_HERO_TALKBOX());
		_heroTalkBox.setScale(1.6f);
		// The character box is animated. It starts at opacity 0 and later fades in and out through
		// _viewCharTalkBox and _hideCharTalkBox.
		_charTalkBoxAni = SpriteManager.shared().createAnimation("dia_charbox.png", 3, 1, 3, 0.2f);
		_charTalkBox = SpriteManager.shared().createAnimationMainSprite("dia_charbox.png", 3, 1);
		_charactor.addChild(_charTalkBox);
		_charTalkBox.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp( 75f, 0f), _charTalkBox, 0));
		_charTalkBox.setOpacity(0);
		
		_heroNext = CCSprite.sprite("dia_hero_next.png");
		_heroTalkBox.addChild(_heroNext);
		_heroNext.setPosition(HERO_NEXT_INIT_POS());
		_heroNext.setVisible(false);
		
		_charNext = CCSprite.sprite("dia_char_next.png");
		_charTalkBox.addChild(_charNext);
		_charNext.setPosition(CHAR_NEXT_INIT_POS());
		_charNext.setVisible(false);
		
	}
	private void _createCharactorSprite(){
	
		_charactor = CCSprite.sprite("char_e1.png");
		addChild(_charactor);
		_charactor.setPosition(INIT_CHAR_POS());
		_charactor.setScale(1.6f);
		// Eyes and mouth are hidden overlays on the character. They appear only while their
		// animation runs.
		_charEyesAni = SpriteManager.shared().createAnimation("char_e1_eyes.png", 2, 1, 2, 0.2f,true);
		_charEyesSprite = SpriteManager.shared().createAnimationMainSprite("char_e1_eyes.png", 2, 1);
		_charactor.addChild(_charEyesSprite);
		_charEyesSprite.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp( 31.5f,21.77f), _charEyesSprite, 0));
		_charEyesSprite.setVisible(false);
		_charMouthAni = SpriteManager.shared().createAnimation("char_e1_mouth.png", 4, 1, 4, 0.1f,true);		
		_charMouthSprite = SpriteManager.shared().createAnimationMainSprite("char_e1_mouth.png", 4, 1);
		_charactor.addChild(_charMouthSprite);
		_charMouthSprite.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp( 37.77f,31.77f), _charMouthSprite, 0));
		_charMouthSprite.setVisible(false);	
		
	}
	//=============================================================================
	//==================== Common ==========================================
	//=============================================================================
	@Override
	public void openEventScene(Object tar,String action){
		// Kept for _completeOpenDialogAction, which fires after the slide-in ends.
		_cTarget = tar;
		_cSelector = action;
		_isPlayAction = true;
		//캐릭터 sprite 애니메이션 하면서 박스 글씨가 보이는 액션필요.
		if(_isCharactorView){
			_runCharactorOpenAction();
		}else{
			_runTextBoxOpenAction();
		}
	}
	
	@Override
	public void setCharactorView(boolean isView){
		_isCharactorView = isView;
	}
	
	@Override
	public void playEventScene(String str,boolean isChView) {
		// Starts a new piece of text. The first page is built right away by _playEventScene, and
		// later pages come from nextDialogActions.
		isCompleteDialog = false;
		isCharactorTalk = isChView;
		_sceneSequence = 1;
		sceneDialog = str;
		
		_playEventScene();
		// When the character speaks, the hero's next mark is hidden. When the hero speaks, the
		// character's mouth, next mark and box are stopped or faded out, but only if the character
		// is shown.
		if(isChView){
			if(_isCharactorView){
				_startMouthAction();
				_viewCharTalkBox();
			}
			_stopHeroNextAction();
		}else{
			if(_isCharactorView){
				_stopMouthAction();
				_stopCharNextAction();
				_hideCharTalkBox();
			}
		}
	}
	
	@Override
	public boolean nextDialogActions() {
		// Returns true only when no label animation is running and isCompleteDialog is set. In
		// every other case it either skips the running text animation or shows the next page, and
		// returns false.
		if(isPlayLabelAction){
			//참조한 super class의 dialogoue를 다 출력.
			super.skipSceneDiaActions();
		}else{
			if(isCompleteDialog){
				// no next page: the dialog is finished
				return true;
			}else{
				_playEventScene();
				if(isCharactorTalk && _isCharactorView){
					_viewCharTalkBox();
					_startEyesAction();
					_startMouthAction();
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isPlayAction(){
		return _isPlayAction;
	}
	
	@Override
	public void closeEventScene(Object tar,String action) {
		_cTarget = tar;
		_cSelector = action;
		_isPlayAction = true;
		// Stops the looping box animation started in _runCharactorOpenAction before the slide-out.
		_charTalkBox.stopAllActions();
		_stopEyesAction();
		_stopMouthAction();
		_closeTextBoxAction();
		// With the character shown, the callback waits for the character to slide off. Without it,
		// the callback fires at once while the hero box is still sliding down.
		if(_isCharactorView){
			_closeCharactorAction();
		}
		else{
			_completeCloseDialogAction();
		}
	}
	//=============================================================================
	//==================== Label ==========================================
	//=============================================================================
	private void _closeTextBoxAction(){
		
		_charTalkBox.setVisible(false);
	    
		// Slides the hero box back below the screen over 0.5 s, then removes the label text
		// through removeLabel.
		CCEaseIn easein = CCEaseIn.action_3(CCMoveTo.action(0.5f, INIT_HERO_TALKBOX()), 0.25f);
		CCCallFunc call = CCCallFunc.action(this,"removeLabel");
		_heroTalkBox.runAction(CCSequence.actions(easein,call));
	}
	
	@Override
	public void removeLabel(){
		super.removeLabel();
	}
	
	private void _closeCharactorAction(){
		CCEaseIn easein = CCEaseIn.action_3(CCMoveTo.action(0.5f, INIT_CHAR_POS()), 0.25f);
		// Called by name through CCCallFunc, so the target method must keep its name and stay
		// public.
		CCCallFunc call = CCCallFunc.action(this,"_completeCloseDialogAction");
		CCSequence seq = CCSequence.actions(easein,call);
		_charactor.runAction(seq);
	}
	
	public void _completeCloseDialogAction(){
	
		// getMethod finds only public methods with no parameters. Any exception, including a null
		// target or a missing method, is caught and dropped, so nothing is called and nothing is
		// reported.
		try {
			Class<?> TS = _cTarget.getClass();
			Method methodProc = TS.getMethod(_cSelector, new Class[] {});
			methodProc.invoke(_cTarget);
		} catch (Exception e) {}
	
	}
	

	private void _playEventScene(){
		int Result=0;
		// Clears the previous page from whichever box last held text before the new text goes in.
		if(_isWriteHeroTalkBox){
			super.removeTalkBox(_heroTalkBox);
		}else{
			super.removeTalkBox(_charTalkBox);
		}
		
		dialogArray.clear();
		if(isCharactorTalk){
			// When the language code is 2, a wider margin is taken from the wrap width. For a box
			// 200 wide: 200 × 1.6 = 320, minus 230 gives 90 instead of 130 with the usual 190.
			if(GameInfo.shared().g_System.language == 2){
				Result = super.addTalkBox(sceneDialog,_charTalkBox,
						(int)((_charTalkBox.getContentSizeRef().width*1.6f)-230f),3, CGPoint.ccp(17, 8),CHAR_DEFAULT_COLOR() );
			}else{
				Result = super.addTalkBox(sceneDialog,_charTalkBox,
						(int)((_charTalkBox.getContentSizeRef().width*1.6f)-190f),3, CGPoint.ccp(17, 8),CHAR_DEFAULT_COLOR() );
			}
			
			_isWriteHeroTalkBox = false;
		}else{
			if(GameInfo.shared().g_System.language == 2){
				Result = super.addTalkBox(sceneDialog,_heroTalkBox,
						(int)((_heroTalkBox.getContentSizeRef().width*1.6f)-250f),2, CGPoint.ccp(16, 5),HERO_DEFAULT_COLOR() );
			}else{
				Result = super.addTalkBox(sceneDialog,_heroTalkBox,
						(int)((_heroTalkBox.getContentSizeRef().width*1.6f)-170f),2, CGPoint.ccp(16, 5),HERO_DEFAULT_COLOR() );
			}
			
			_isWriteHeroTalkBox = true;
		}
		
		// addTalkBox returns the index where unplaced text begins. For 120 characters and a result
		// of 50, sceneDialog becomes characters 50 to 119 for the next page. When it returns 0,
		// the text is kept unchanged.
		if(Result != 0){
			sceneDialog = sceneDialog.substring(Result);
		}
		_sceneSequence++;
		
		// _completeLabelAction runs when the superclass finishes animating this page. The
		// speaker's next mark is hidden until then.
		super.playDialogAction(this, "_completeLabelAction");
		
		if(isCharactorTalk){
			_stopCharNextAction();
		}else{
			_stopHeroNextAction();
		}
		
	}
	
	/**
	 * Public and named in a string callback. Stops the mouth and shows the bobbing next mark for
	 * whoever spoke.
	 */
	public void _completeLabelAction(){
		
		_stopMouthAction();
		
		if(isCharactorTalk){
			_startCharNextAction();
		}else{
			_startHeroNextAction();
			
		}
	}
	
	
	
	
	
	//=============================================================================
	//==================== Next Mark ==========================================
	//=============================================================================

	private void _startHeroNextAction(){
		_heroNext.setVisible(true);
		// Resets to the start point so a restarted bob does not begin mid-cycle. Each cycle is two
		// 0.3 s moves, 0.6 s in total.
		_heroNext.setPosition(HERO_NEXT_INIT_POS());
		CCMoveTo mMove = CCMoveTo.action(0.3f, HERO_NEXT_INIT_POS());
		CCMoveTo mMove2 = CCMoveTo.action(0.3f, HERO_NEXT_MOVE_POS());
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(mMove,mMove2));
		_heroNext.runAction(repeat);
	}
	
	private void _stopHeroNextAction(){
		_heroNext.stopAllActions();
		_heroNext.setVisible(false);
	}
	
	private void _startCharNextAction(){
		_charNext.setVisible(true);
		_charNext.setPosition(CHAR_NEXT_INIT_POS());
		CCMoveTo mMove = CCMoveTo.action(0.3f, CHAR_NEXT_INIT_POS());
		CCMoveTo mMove2 = CCMoveTo.action(0.3f, CHAR_NEXT_MOVE_POS());
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(mMove,mMove2));
		_charNext.runAction(repeat);
	}
	
	private void _stopCharNextAction(){
		_charNext.stopAllActions();
		_charNext.setVisible(false);
	}
	

	//=============================================================================
	//==================== Mouth Action ==========================================
	//=============================================================================
	private void _startMouthAction(){
		if(!_isPlayMouthAction){
			_isPlayMouthAction = true;
			// Fires _mouthAction every 0.5 s until _stopMouthAction unschedules it. The method is
			// found by name, so it must stay public with a float parameter.
			schedule("_mouthAction",0.5f);
		}
	}
	public void _mouthAction(float t){
		_charMouthSprite.setVisible(true);
		// Cuts off any run still in progress so overlapping ticks restart the mouth cleanly. The
		// sprite hides again when the animation ends.
		_charMouthSprite.stopAllActions();
		_charMouthSprite.runAction(CCSequence.actions(_charMouthAni, CCCallFunc.action(this,"_completeMouthAction")));
		
	}
	public void _completeMouthAction(){
		_charMouthSprite.setVisible(false);
	}
	
	private void _stopMouthAction(){
		_isPlayMouthAction = false;
		unschedule("_mouthAction");
		_charMouthSprite.stopAllActions();
		_charMouthSprite.setVisible(false);
	}
	//=============================================================================
	//==================== Eyes Action ==========================================
	//=============================================================================
	private void _startEyesAction(){
		if(!_isPlayEyesAction){
			_isPlayEyesAction = true;
			// Blinks every 3.5 s through the same restart-and-hide pattern as the mouth.
			schedule("_eyesAction",3.5f);
		}
	}
	public void _eyesAction(float t){
		_charEyesSprite.setVisible(true);
		_charEyesSprite.stopAllActions();
		_charEyesSprite.runAction(CCSequence.actions(_charEyesAni, CCCallFunc.action(this,"_completeEyesAction")));
		
	}
	public void _completeEyesAction(){
		_charEyesSprite.setVisible(false);
	}

	private void _stopEyesAction(){
		_isPlayEyesAction = false;
		unschedule("_eyesAction");
		_charEyesSprite.stopAllActions();
		_charEyesSprite.setVisible(false);
	}
	
	
	
	
	//=============================================================================
	//==================== Action ==========================================
	//=============================================================================
	private void _runCharactorOpenAction(){
		// The character box animation loops even while the box is at opacity 0. closeEventScene
		// stops it.
		_charTalkBox.runAction(CCRepeatForever.action(_charTalkBoxAni));
		CCEaseIn easein = CCEaseIn.action_3(CCMoveTo.action(0.5f, MOVE_CHAR_POS()), 0.25f);
		CCCallFunc call = CCCallFunc.action(this,"_completeCharactorOpenAction");
		CCSequence seq = CCSequence.actions(easein,call);
		_charactor.runAction(seq);
	}
	public void _completeCharactorOpenAction(){
		// Blinking and the hero box slide begin only after the character has finished sliding in.
		_startEyesAction();
		_runTextBoxOpenAction();
	}
	
	public void _runTextBoxOpenAction(){
		// Without the character, its talk box is hidden so it cannot appear during paging.
		if(!_isCharactorView){
			_charTalkBox.setVisible(false);
		}
		CCEaseIn easein = CCEaseIn.action_3(CCMoveTo.action(0.5f, MOVE_HERO_TALKBOX()), 0.25f);
		CCCallFunc call = CCCallFunc.action(this,"_completeOpenDialogAction");
		CCSequence seq = CCSequence.actions(easein,call);
		_heroTalkBox.runAction(seq);
	}
	
	public void _completeOpenDialogAction(){
		// Marks opening as done before calling the caller's method, so isPlayAction reads false
		// inside that callback.
		_isPlayAction = false;
		try {
			Class<?> TS = _cTarget.getClass();
			Method methodProc = TS.getMethod(_cSelector, new Class[] {});
			methodProc.invoke(_cTarget);
		} catch (Exception e) {}
		
	}
	
	
	private void _hideCharTalkBox(){
		// Fades over 0.3 s rather than hiding, so _viewCharTalkBox can bring the box back by
		// fading to 255.
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 0));
	}
	
	private void _viewCharTalkBox(){
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 255));
	}
	
	
	
	@Override
	public void _Clear() {
		// Drops every reference. Child sprites are removed with cleanup, so no method of this
		// layer that touches a sprite can run afterwards.
		_cTarget = null;
		_cSelector = null;
		sceneDialog = null;
		
		if(_charactor != null){
			// Removing the character's children also detaches the eyes, mouth and character box.
			// Their own blocks then clean them up in turn.
			_charactor.removeAllChildren(true);
			_charactor.cleanup();
			_charactor = null;
		}
		if(_charEyesSprite != null){
			_charEyesSprite.removeAllChildren(true);
			_charEyesSprite.cleanup();
			_charEyesSprite = null;
		}
		_charEyesAni = null;
		if(_charMouthSprite != null){
			_charMouthSprite.removeAllChildren(true);
			_charMouthSprite.cleanup();
			_charMouthSprite = null;
		}
		_charMouthAni = null;
		if(_heroTalkBox != null){
			_heroTalkBox.removeAllChildren(true);
			_heroTalkBox.cleanup();
			_heroTalkBox = null;
		}
		if(_charTalkBox != null){
			_charTalkBox.removeAllChildren(true);
			_charTalkBox.cleanup();
			_charTalkBox = null;
		}
		_charTalkBoxAni = null;
		if(_heroNext != null){
			_heroNext.removeAllChildren(true);
			_heroNext.cleanup();
			_heroNext = null;
		}
		if(_charNext != null){
			_charNext.removeAllChildren(true);
			_charNext.cleanup();
			_charNext = null;
		}
	}
}
