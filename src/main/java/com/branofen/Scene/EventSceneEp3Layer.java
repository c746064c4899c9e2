/*
 * Runs a dialog cutscene in which a scaled character portrait slides in from the left and a hero
 * talk box slides up from the bottom edge. Text goes into whichever box belongs to the current
 * speaker, one page at a time, and the remainder is kept in sceneDialog for the next call. Callers
 * must call setCharactorView before openEventScene, then playEventScene and repeated
 * nextDialogActions, then closeEventScene. Open and close end by invoking the caller's no-argument
 * method through reflection, and blink and lip animations run on scheduled timers while the
 * character speaks.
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
 * Text layout, label typing and the shared flags isCompleteDialog, isCharactorTalk,
 * isPlayLabelAction and dialogArray come from EventSceneControl; this class only chooses boxes,
 * margins, colours and timing.
 */
public class EventSceneEp3Layer extends EventSceneControl implements EventScene
{
	
	/* ==================================================
	 * ==== 캐릭터......
	 * ==================================================*/
	CCSprite _charactor;
	/**
	 * Plays once per blink on _charEyesSprite, which is a child of _charactor so it moves with it
	 * and stays hidden between blinks.
	 */
	CCAnimate _charEyesAni;
	CCSprite _charEyesSprite;
	CCAnimate _charMouthAni;
	CCSprite _charMouthSprite;
	
	/*===================================================
	 * ===== 텍스트 박스
	 * ================================================*/
	CCSprite _heroTalkBox;
	/**
	 * Child of _charactor, so it slides with the portrait; it starts at opacity 0 so it can be
	 * faded in rather than switched on.
	 */
	CCSprite _charTalkBox;
	CCAnimate _charTalkBoxAni;
	CCAnimate _heroNextAni;
	CCSprite _heroNext;
	CCAnimate _charNextAni;
	CCSprite _charNext;
	
	/* ==================================================
	 * ==== 내부 변수들.....
	 * ==================================================*/
	int _sceneSequence = 1;
	/**
	 * Holds the text not yet shown, and is cut after each page by the offset addTalkBox returns.
	 */
	String sceneDialog;
	
	/**
	 * Set when an open or close slide starts and cleared only in _completeOpenDialogAction.
	 */
	boolean _isPlayAction;
	/**
	 * Records which box received the last page so the next page clears labels from that same box.
	 */
	boolean _isWriteHeroTalkBox;
	boolean _isCharactorView;
	/**
	 * Guards against scheduling _mouthAction twice, and _isPlayEyesAction does the same for
	 * _eyesAction.
	 */
	boolean _isPlayMouthAction;
	boolean _isPlayEyesAction;
	
	/**
	 * Target and method name for the reflective callback; getMethod is called with no parameter
	 * types, so the method must be public and take no arguments.
	 */
	Object _cTarget;
	String _cSelector;
	/* **** 초기위치 **** */
	public CGPoint INIT_CHAR_POS()
	{
		// The x position is minus half the 1.6-scaled width, so the portrait starts fully off the
		// left edge. For a 100-pixel-wide image, x is -80.
		return CGPoint.ccp(
				-_charactor.getContentSizeRef().width * 1.6f / 2.0f, 
				_charactor.getContentSizeRef().height * 1.6f / 2.0f - 20.0f
				);
	}
	public CGPoint MOVE_CHAR_POS()
	{
		// Places the portrait's left edge MJConvertPoint(23) inside the screen, at the same height
		// as INIT_CHAR_POS.
		return CGPoint.ccp(
				DeviceCoordinate.MJConvertPoint(23.0f) + _charactor.getContentSizeRef().width * 1.6f / 2.0f, 
				_charactor.getContentSizeRef().height * 1.6f / 2.0f - 20.0f
				);
	}
	public CGPoint INIT_HERO_TALKBOX()
	{
		// Centres the box half its scaled height below zero, so its top edge sits on the bottom of
		// the screen and the box is hidden.
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.0f, 
				0.0f - _heroTalkBox.getContentSizeRef().height * 1.6f / 2.0f
				);
	}
	public CGPoint MOVE_HERO_TALKBOX()
	{
		// Lifts the box so its bottom edge rests MJConvertPoint(8) above the screen bottom.
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2.0f, 
				_heroTalkBox.getContentSizeRef().height * 1.6f / 2.0f + DeviceCoordinate.MJConvertPoint(8.0f)
				);
	}
	/* **** 대화창 글자색 **** */
	public ccColor3B CHAR_DEFAULT_COLOR()
	{
		return ccColor3B.ccc3(0, 0, 0);
	}
	public ccColor3B HERO_DEFAULT_COLOR()
	{
		return ccColor3B.ccc3(255, 255, 255);
	}
	/* ==================================================
	 * ==== 생성자
	 * ================================================*/
	public EventSceneEp3Layer()
	{
		super();
		//슬라이드 대화창 동작특성상 캐릭터를 먼저 생성해야 한다...
		this._createCharactorSprite();
		// _createSceneSprite attaches _charNext to _charTalkBox, which exists only after
		// _createCharactorSprite has run.
		this._createSceneSprite();
	}
	private void _createCharactorSprite()
	{
		_charactor = CCSprite.sprite("char_e3.png");
		this.addChild(_charactor);
		_charactor.setPosition(this.INIT_CHAR_POS());
		// The 1.6 scale must match the 1.6 factor used in INIT_CHAR_POS and MOVE_CHAR_POS.
		_charactor.setScale(1.6f);
		
		// 눈 에니메이션..............
		_charEyesAni = SpriteManager.shared().createAnimation("char_e3_eyes.png", 2, 1, 2, 0.1f, true);
		// 눈 스프라이트.............
		_charEyesSprite = SpriteManager.shared().createAnimationMainSprite("char_e3_eyes.png", 2, 1);
		_charactor.addChild(_charEyesSprite);
		_charEyesSprite.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(17.5f, 17), _charEyesSprite, 0));
		_charEyesSprite.setVisible(false);
		
		// 입 에니메이션...............
		_charMouthAni = SpriteManager.shared().createAnimation("char_e3_mouth.png", 3, 1, 3, 0.1f, true);
		// 입 스프라이트
		_charMouthSprite = SpriteManager.shared().createAnimationMainSprite("char_e3_mouth.png", 3, 1);
		_charactor.addChild(_charMouthSprite);
		_charMouthSprite.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(27, 29), _charMouthSprite, 0));
		_charMouthSprite.setVisible(false);
		
		//각 뷰에서 커지는 TalkBox 에니메이션 및 스프라이트
		_charTalkBoxAni = SpriteManager.shared().createAnimation("dia_e3_talkbox2.png", 3, 1, 3, 0.2f);
		_charTalkBox = SpriteManager.shared().createAnimationMainSprite("dia_e3_talkbox2.png", 3, 1);
		_charactor.addChild(_charTalkBox);
		_charTalkBox.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(55, 9), _charTalkBox, 0));
		// Opacity 0 instead of setVisible(false) lets _viewCharTalkBox fade it up with CCFadeTo.
		_charTalkBox.setOpacity(0);
	}
	private void _createSceneSprite()
	{
		
		// TalkBox......................
		_heroTalkBox = CCSprite.sprite("dia_e3_talkbox1.png");
		this.addChild(_heroTalkBox);
		_heroTalkBox.setPosition(this.INIT_HERO_TALKBOX());
		_heroTalkBox.setScale(1.6f);
		
		// 주인공 다음이미지.........
		_heroNextAni = SpriteManager.shared().createAnimation("dia_e3_next1.png" , 5,1,5 ,0.1f);
		_heroNext = SpriteManager.shared().createAnimationMainSprite("dia_e3_next1.png" , 5, 1);
		_heroTalkBox.addChild(_heroNext);
		_heroNext.setPosition(DeviceCoordinate.shared().convertPosition(_heroTalkBox, CGPoint.ccp(157.5f, 14), _heroNext, 0));
		_heroNext.setVisible(false);
		
		// 캐릭터 다음이미지.........
		_charNextAni = SpriteManager.shared().createAnimation("dia_e3_next2.png" , 4, 1, 4 ,0.1f);
		_charNext = SpriteManager.shared().createAnimationMainSprite("dia_e3_next2.png" , 5,1);
		_charTalkBox.addChild(_charNext);
		_charNext.setPosition(DeviceCoordinate.shared().convertPosition(_charTalkBox, CGPoint.ccp(207.5f, 32.5f), _charNext, 0));
		_charNext.setVisible(false);
	}
	
	/* ==================================================
	 * ==== EventScene 프로토콜 메소드 정의
	 * ================================================*/
	@Override
	public void openEventScene(Object _target, String _delegate)
	{
		//슬라이드 형태로 연출함....
		_cTarget = _target;
		_cSelector = _delegate;
		
		_isPlayAction = true;
		
		// With the character shown, the portrait slides first and _completeCharactorOpenAction
		// then slides the text box; otherwise only the text box moves.
		if(_isCharactorView == true)
		{
			this._runCharactorOpenAction();
		}
		else
		{
			this._runTextBoxOpenAction();
		}
	}

	@Override
	public void setCharactorView(boolean cView)
	{
		_isCharactorView = cView;
	}
	@Override
	public void playEventScene(String dText ,boolean cTalk)
	{
		// Starts a new dialog. It writes the first page immediately, then starts lip movement and
		// fades the character box in when the character speaks, or stops lip movement and fades it
		// out when the hero speaks.
		isCompleteDialog = false;
		isCharactorTalk = cTalk;
		_sceneSequence = 1;
		sceneDialog = dText;
		
		this._playEventScene();
		
		if(cTalk == true)
		{
			if(_isCharactorView == true)
			{
				this._startMouthAction();
				this._viewCharTalkBox();
			}
			this._stopHeroNextAction();
		}
		else
		{
			if(_isCharactorView == true)
			{
				this._stopMouthAction();
				this._stopCharNextAction();
				this._hideCharTalkBox();
			}
		}
	}
	@Override
	public boolean nextDialogActions()
	{
		// Handles three cases: while text is still typing, the typing is finished at once; after
		// the dialog is complete, it returns true; otherwise the next page of sceneDialog is
		// written. It returns true only in the completed case.
		if(isPlayLabelAction == true)
		{
			super.skipSceneDiaActions();
		}
		else if(isCompleteDialog == true)
		{
			return true;		//완료를 알린다...
		}
		else
		{
			this._playEventScene();
			
			if(isCharactorTalk == true && _isCharactorView == true)
			{
				this._startEyesAction();
				this._startMouthAction();
			}
		}
		return false;
	}
	
	@Override
	public boolean isPlayAction() 
	{
		return _isPlayAction;
	}
	@Override
	public void closeEventScene(Object _target, String _delegate)
	{
		//대화가 끝나엇을때 닫는다...
		_cTarget = _target;
		_cSelector = _delegate;
		
		_isPlayAction = true;

		// 재생이 끝났으므로.. 
		_charTalkBox.stopAllActions();
		this._stopEyesAction();
		this._stopMouthAction();
		this._closeTextBoxAction();
		
		if(_isCharactorView == true)
		{
			this._closeCharactorAction();
		}
		else
		{
			this._completeCloseDialogAction();
		}
	}
	
	private void _closeTextBoxAction()
	{
		//모든 텍스트 박스를 클리어 한다.
		_charTalkBox.setVisible(false);

		// The hero box eases back to its hidden position, and only after the move ends does
		// removeLabel clear its text.
		CCEaseIn ein = CCEaseIn.action_3(CCMoveTo.action(0.5f, this.INIT_HERO_TALKBOX()), 0.25f);

		_heroTalkBox.runAction(CCSequence.actions(ein, CCCallFunc.action(this, "removeLabel")));
	}


	@Override
	public void removeLabel()
	{
		super.removeLabel();
	}
	
	private void _closeCharactorAction()
	{
		// Slides the portrait back off the left edge, and the close callback fires only after the
		// slide ends.
		CCEaseIn einAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, this.INIT_CHAR_POS()), 0.25f);
		CCCallFunc callAction = CCCallFunc.action(this, "_completeCloseDialogAction");
		CCSequence allActions = CCSequence.actions(einAction, callAction);
		
		_charactor.runAction(allActions);
	}
	/**
	 * Public because CCCallFunc calls it by name. Any exception, such as a wrong method name or a
	 * null target, is swallowed, so nothing happens.
	 */
	public void _completeCloseDialogAction()
	{
		try
		{
			Class<?> cls = _cTarget.getClass();
			Method m = cls.getMethod(_cSelector);
			
			m.invoke(_cTarget);
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Clears the labels left by the previous page, then fills the speaker's box with as much of
	 * sceneDialog as fits. The usable width is the scaled box width minus a margin that depends on
	 * the language setting.
	 */
	private void _playEventScene()
	{
		//텍스트 박스에 메세지를 보여준다...
		if(_isWriteHeroTalkBox == true)
		{
			super.removeTalkBox(_heroTalkBox);
		}
		else
		{
			super.removeTalkBox(_charTalkBox);
		}
		dialogArray.clear();
		
		
		int Result = 0;
		if(isCharactorTalk == true)
		{
			if(GameInfo.shared().g_System.language == 2)
			{
				// For example, a box 300 units wide gives 300 × 1.6 − 200 = 280 for the text
				// width.
				Result = super.addTalkBox(sceneDialog, _charTalkBox, (int)(_charTalkBox.getContentSizeRef().width * 1.6f - 200.0f)
						, 2, CGPoint.ccp(19.0f, 9.5f), this.CHAR_DEFAULT_COLOR());
			}
			else
			{
				Result = super.addTalkBox(sceneDialog, _charTalkBox, (int)(_charTalkBox.getContentSizeRef().width * 1.6f - 180.0f)
						, 2, CGPoint.ccp(19.0f, 9.5f), this.CHAR_DEFAULT_COLOR());
			}
			_isWriteHeroTalkBox = false;
		}
		else
		{
			if(GameInfo.shared().g_System.language == 2)
			{
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int)(_heroTalkBox.getContentSizeRef().width * 1.6f - 220.0f)
						, 2, CGPoint.ccp(18.0f, 7.0f), this.HERO_DEFAULT_COLOR());
			}
			else
			{
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int)(_heroTalkBox.getContentSizeRef().width * 1.6f - 140.0f)
						, 2, CGPoint.ccp(18.0f, 7.0f), this.HERO_DEFAULT_COLOR());
			}
			_isWriteHeroTalkBox = true;
		}
		// Result is the index where the unshown text begins. With 50 characters and a Result of
		// 30, the last 20 remain for the next page; a Result of 0 leaves the text unchanged.
		if(Result != 0)
		{
			sceneDialog = sceneDialog.substring(Result);
		}
		_sceneSequence ++;
		
		// Starts the typing effect, and _completeLabelAction runs by name when it finishes.
		super.playDialogAction(this, "_completeLabelAction");

		if(isCharactorTalk == true)
		{
			this._stopCharNextAction();
		}
		else
		{
			this._stopHeroNextAction();
		}
	}
	/**
	 * Called once the page has finished typing. It stops the lips and starts the looping next
	 * indicator on the speaker's box.
	 */
	public void _completeLabelAction()
	{
		this._stopMouthAction();
		if(isCharactorTalk == true)
		{
			this._startCharNextAction();
		}
		else
		{
			this._startHeroNextAction();
		}
	}
	private void _startHeroNextAction()
	{
		_heroNext.setVisible(true);
		// Loops until _stopHeroNextAction, which the next _playEventScene call triggers.
		_heroNext.runAction(CCRepeatForever.action(_heroNextAni));
		
	}
	private void _stopHeroNextAction()
	{
		_heroNext.stopAllActions();
		_heroNext.setVisible(false);
	}
	private void _startCharNextAction()
	{
		_charNext.setVisible(true);
		_charNext.runAction(CCRepeatForever.action(_charNextAni));
	}
	private void _stopCharNextAction()
	{
		_charNext.stopAllActions();
		_charNext.setVisible(false);
	}
	
	private void _startMouthAction()
	{
		if(_isPlayMouthAction == false)
		{
			_isPlayMouthAction = true;
			
			// Every 0.5 seconds, _mouthAction plays the lip animation once and then hides the
			// sprite again.
			schedule("_mouthAction", 0.5f);
		}
	}
	/**
	 * Public so the scheduler can call it by name. Each tick shows the sprite, plays the animation
	 * once and hides the sprite in _completeMouthAction.
	 */
	public void _mouthAction(float dt)
	{
		_charMouthSprite.setVisible(true);
		_charMouthSprite.runAction(CCSequence.actions(_charMouthAni, CCCallFunc.action(this, "_completeMouthAction")));
	}
	public void _completeMouthAction()
	{
		_charMouthSprite.setVisible(false);
	}
	private void _stopMouthAction()
	{
		_isPlayMouthAction = false;
		
		unschedule("_mouthAction");
		
		_charMouthSprite.stopAllActions();
		_charMouthSprite.setVisible(false);
	}
	
	private void _startEyesAction()
	{
		if(_isPlayEyesAction == false)
		{
			_isPlayEyesAction = true;
			
			// The eyes blink once every 3.5 seconds until _stopEyesAction.
			schedule("_eyesAction", 3.5f);
		}
	}
	public void _eyesAction(float dt)
	{
		_charEyesSprite.setVisible(true);
		_charEyesSprite.runAction(CCSequence.actions(_charEyesAni, CCCallFunc.action(this, "_completeEyesAction")));
	}
	public void _completeEyesAction()
	{
		_charEyesSprite.setVisible(false);
	}
	private void _stopEyesAction()
	{
		_isPlayEyesAction = false;

		_charEyesSprite.stopAllActions();
		_charEyesSprite.setVisible(false);
		
		unschedule("_eyesAction");
	}
	private void _runCharactorOpenAction()
	{
		//슬라이드 액션으로 등장하게 된다...
		_charTalkBox.runAction(CCRepeatForever.action(_charTalkBoxAni));
		CCEaseIn einAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, this.MOVE_CHAR_POS()), 0.25f);
		CCCallFunc callAction = CCCallFunc.action(this, "_completeCharactorOpenAction");
		CCSequence allActions = CCSequence.actions(einAction, callAction);
		
		_charactor.runAction(allActions);
	}
	public void _completeCharactorOpenAction()
	{
		// Blinking starts only after the portrait has reached its place.
		this._startEyesAction();
		
		this._runTextBoxOpenAction();
	}
	private void _runTextBoxOpenAction()
	{
		if(_isCharactorView == false)
		{
			// Without a character there is no speaker box, so it stays hidden.
			_charTalkBox.setVisible(false);
		}
		
		CCEaseIn einAction = CCEaseIn.action_3(CCMoveTo.action(0.5f, this.MOVE_HERO_TALKBOX()), 0.25f);
		CCCallFunc callAction = CCCallFunc.action(this, "_completeOpenDialogAction");
		CCSequence allActions = CCSequence.actions(einAction, callAction);
		
		_heroTalkBox.runAction(allActions);
	}
	public void _completeOpenDialogAction()
	{
		// Cleared before the callback so the caller sees isPlayAction() as false when it is
		// notified.
		_isPlayAction = false;
		
		try
		{
			Class<?> cls = _cTarget.getClass();
			Method m = cls.getMethod(_cSelector);
			
			m.invoke(_cTarget);
		}
		catch(Exception e)
		{
			
		}
	}
	
	private void _hideCharTalkBox()
	{
		// Fading to 0 keeps the box visible but transparent, so _viewCharTalkBox can fade it back.
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 0));
	}
	private void _viewCharTalkBox()
	{
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 255));
	}
	
	@Override
	public void _Clear()
	{
		sceneDialog = null;
		
		// The portrait is removed from the layer first. Its children, which are the eyes, mouth
		// and character talk box, are then detached, and each field is nulled so repeated calls
		// skip the work.
		if(_charactor != null)
		{
			this.removeChild(_charactor, true);
			_charactor.removeAllChildren(true);
			_charactor.cleanup();
			_charactor = null;
		}
		if(_charEyesSprite != null)
		{
			_charEyesSprite.removeAllChildren(true);
			_charEyesSprite.cleanup();
			_charEyesSprite = null;
		}
		
		if(_charEyesAni != null)
		{
			// Empties the shared frame list so the animation no longer holds its frames.
			_charEyesAni.getAnimation().frames().clear();
			_charEyesAni = null;
		}
		
		if(_charMouthSprite != null)
		{
			_charMouthSprite.removeAllChildren(true);
			_charMouthSprite.cleanup();
			_charMouthSprite = null;
		}
		
		if(_charMouthAni != null)
		{
			_charMouthAni.getAnimation().frames().clear();
			_charMouthAni = null;
		}
		
		if(_heroTalkBox != null)
		{
			this.removeChild(_heroTalkBox, true);
			_heroTalkBox.removeAllChildren(true);
			_heroTalkBox.cleanup();
			_heroTalkBox = null;
		}
		
		// _charTalkBox was added to _charactor, not to this layer, so it is never removed from
		// this layer.
		if(_charTalkBox != null)
		{
			_charTalkBox.removeAllChildren(true);
			_charTalkBox.cleanup();
			_charTalkBox = null;
		}
		
		if(_charTalkBoxAni != null)
		{
			_charTalkBoxAni.getAnimation().frames().clear();
			_charTalkBoxAni = null;
		}
		
		if(_heroNextAni != null)
		{
			_heroNextAni.getAnimation().frames().clear();
			_heroNextAni = null;
		}
		
		if(_heroNext != null)
		{
			_heroNext.removeAllChildren(true);
			_heroNext.cleanup();
			_heroNext = null;
		}
		
		if(_charNextAni != null)
		{
			_charNextAni.getAnimation().frames().clear();
			_charNextAni = null;
		}
		
		if(_charNext != null)
		{
			_charNext.removeAllChildren(true);
			_charNext.cleanup();
			_charNext = null;
		}
	}
}
