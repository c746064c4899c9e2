/*
 * Runs a dialog cut-scene layer with three moving parts: a character sprite that slides in from
 * the left with blinking eyes and a talking mouth, a speech box attached to the character, and a
 * hero speech box that rises from the bottom. openEventScene animates these in and then calls a
 * named method on the caller. playEventScene and nextDialogActions page the dialog through the
 * inherited talk-box helpers, one chunk per call. closeEventScene slides everything out and calls
 * back the same way. Call setCharactorView before opening, because opening, playing and closing
 * all branch on it.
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

public class EventSceneEp6Layer extends EventSceneControl implements EventScene
{

	CCSprite _charactor;
	/**
	 * When false, the character never moves on screen, its speech box is hidden, and the eye and
	 * mouth loops are not started.
	 */
	boolean _isCharactorView;
	
	CCAnimate _charEyesAni;
	CCSprite _charEyesSprite;
	boolean _isPlayEyesAction;
	
	CCAnimate _charMouthAni;
	CCSprite _charMouthSprite;
	boolean _isPlayMouthAction;
	
	CCSprite _heroTalkBox;
	CCSprite _charTalkBox;
	CCAnimate _charTalkBoxAni;
	CCAnimate _heroNextAni;
	CCSprite _heroNext;
	CCAnimate _charNextAni;
	CCSprite _charNext;
	
	/**
	 * Set to true by an open or close call and cleared just before the open callback runs;
	 * isPlayAction exposes it.
	 */
	boolean _isPlayAction;
	
	/**
	 * Target object and method name called by reflection when the open or close animation ends;
	 * each open or close call overwrites both.
	 */
	Object _cTarget;
	String _cSelector;
	
	/**
	 * Dialog text not yet shown; each page trims the shown part from the front.
	 */
	String sceneDialog;
	/**
	 * Records which box holds the current page so the next page clears that box. It starts false,
	 * so the first page clears the character box.
	 */
	boolean _isWriteHeroTalkBox;
	int _sceneSequence = 1;

	/**
	 * The centre x is minus 0.8 of the sprite width, so at scale 1.6 the right edge sits at x 0.
	 * For example, a sprite 100 wide centres at -80 and spans -160 to 0, just off the left edge.
	 * The y value puts the scaled bottom edge 20 below the origin.
	 */
	public CGPoint INIT_CHAR_POS()
	{
		return CGPoint.ccp(-_charactor.getContentSizeRef().width * 1.6f / 2, _charactor.getContentSizeRef().height * 1.6f / 2 - 20.0f);
	}
	
	/**
	 * Keeps the same y and places the scaled left edge at the converted 23-point inset; a sprite
	 * 100 wide gets a centre of that inset plus 80.
	 */
	public CGPoint MOVE_CHAR_POS()
	{
		return CGPoint.ccp(DeviceCoordinate.MJConvertPoint(23.0f) + _charactor.getContentSizeRef().width * 1.6f / 2, _charactor.getContentSizeRef().height * 1.6f / 2 - 20.0f);
	}
	
	/**
	 * Centres the box horizontally with its scaled top edge at y 0, so it starts hidden below the
	 * window.
	 */
	public CGPoint INIT_HERO_TALKBOX()
	{
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, 0 - _heroTalkBox.getContentSizeRef().height * 1.6f / 2);
	}
	
	/**
	 * Raises the box so its scaled bottom edge sits at the converted 8-point margin.
	 */
	public CGPoint MOVE_HERO_TALKBOX()
	{
		return CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, _heroTalkBox.getContentSizeRef().height * 1.6f / 2 + DeviceCoordinate.MJConvertPoint(8.0f));
	}
	
	public ccColor3B CHAR_DEFAULT_COLOR()
	{
		return ccColor3B.ccc3(0, 0, 0);
	}
	
	public ccColor3B HERO_DEFAULT_COLOR()
	{
		return ccColor3B.ccc3(255, 255, 255);
	}
	
	/**
	 * The character sprites must be built first, because _createSceneSprite attaches the
	 * character's next arrow to _charTalkBox.
	 */
	public EventSceneEp6Layer()
	{
		_createCharactorSprite();
		_createSceneSprite();
	}

	private void _createCharactorSprite()
	{
		_charactor = CCSprite.sprite("char_e6.png");
		this.addChild(_charactor);
		_charactor.setPosition(this.INIT_CHAR_POS());
		_charactor.setScale(1.6f);
		
		// Each animation is paired with a main sprite cut from the same sheet and grid; the sprite
		// stays hidden until its animation runs.
		_charEyesAni = SpriteManager.shared().createAnimation("char_e6_eyes.png", 4, 1, 4, 0.1f);
		_charEyesSprite = SpriteManager.shared().createAnimationMainSprite("char_e6_eyes.png", 4, 1);
		_charactor.addChild(_charEyesSprite);
		_charEyesSprite.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(32.5f, 22.5f), _charEyesSprite, 0));
		_charEyesSprite.setVisible(false);
		
		_charMouthAni = SpriteManager.shared().createAnimation("char_e6_mouth.png", 6, 1, 6, 0.1f);
		_charMouthSprite = SpriteManager.shared().createAnimationMainSprite("char_e6_mouth.png", 6, 1);
		_charactor.addChild(_charMouthSprite);
		_charMouthSprite.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(35.5f, 35.5f), _charMouthSprite, 0));
		_charMouthSprite.setVisible(false);
		
		_charTalkBoxAni = SpriteManager.shared().createAnimation("dia_e6_talkbox2.png", 2, 2, 4, 0.2f);
		_charTalkBox = SpriteManager.shared().createAnimationMainSprite("dia_e6_talkbox2.png", 2, 2);
		_charactor.addChild(_charTalkBox);
		_charTalkBox.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(60.0f, 0.0f), _charTalkBox, 0));
		// Uses opacity 0 instead of hiding the box, so _viewCharTalkBox and _hideCharTalkBox can
		// fade it in and out.
		_charTalkBox.setOpacity(0);
	}
	
	private void _createSceneSprite()
	{
		_heroTalkBox = CCSprite.sprite("dia_e6_talkbox1.png");
		this.addChild(_heroTalkBox);
		_heroTalkBox.setPosition(this.INIT_HERO_TALKBOX());
		_heroTalkBox.setScale(1.6f);
		
		_heroNextAni = SpriteManager.shared().createAnimation("dia_e6_next2.png", 3, 2, 6, 0.1f);
		_heroNext = SpriteManager.shared().createAnimationMainSprite("dia_e6_next2.png", 3, 2);
		_heroTalkBox.addChild(_heroNext);
		_heroNext.setPosition(DeviceCoordinate.shared().convertPosition(_heroTalkBox, CGPoint.ccp(162.0f, 14.0f), _heroNext, 0));
		_heroNext.setVisible(false);
		
		_charNextAni = SpriteManager.shared().createAnimation("dia_e6_next1.png", 4, 1, 4, 0.1f);
		_charNext = SpriteManager.shared().createAnimationMainSprite("dia_e6_next1.png", 4, 1);
		_charTalkBox.addChild(_charNext);
		_charNext.setPosition(DeviceCoordinate.shared().convertPosition(_charTalkBox, CGPoint.ccp(102.0f, 28.0f), _charNext, 0));
		_charNext.setVisible(false);		
	}
	
	/**
	 * With the character shown, the hero box moves only after the character finishes its slide;
	 * otherwise it moves at once.
	 */
	public void openEventScene(Object target, String selector)
	{
		_cTarget = target;
		_cSelector = selector;
		
		_isPlayAction = true;
		
		if(_isCharactorView)
		{
			this._runCharactorOpenAction();
		} 
		else
		{
			this._runTextBoxOpenAction();
		}
	}
	
	private void _runCharactorOpenAction()
	{
		// The speech box animation loops until closeEventScene stops all actions on the box.
		_charTalkBox.runAction(CCRepeatForever.action(_charTalkBoxAni));
		
		CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, MOVE_CHAR_POS()), 0.25f);
		// CCCallFunc resolves the method by its name string, so renaming
		// _completeCharactorOpenAction breaks this chain.
		CCCallFunc action2 = CCCallFunc.action(this, "_completeCharactorOpenAction");
		CCSequence allActions = CCSequence.actions(action1, action2);
		_charactor.runAction(allActions);
	}
	
	public void _completeCharactorOpenAction()
	{
		this._startEyesAction();
		this._runTextBoxOpenAction();
	}
	
	public void _runTextBoxOpenAction()
	{
		// Without the character view, the character's speech box is hidden for the whole scene.
		if(!_isCharactorView) _charTalkBox.setVisible(false);
		
		CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, MOVE_HERO_TALKBOX()), 0.25f);
		CCCallFunc action2 = CCCallFunc.action(this, "_completeOpenDialogAction");
	    CCSequence allActions = CCSequence.actions(action1, action2);
		_heroTalkBox.runAction(allActions);
	}
	
	public void _completeOpenDialogAction()
	{
		// Cleared before the callback, so the caller already sees the scene as idle inside it.
		_isPlayAction = false;

		// Invoke the caller's callback by method name
		try 
		{
			// getMethod finds only public methods with no parameters. Exceptions from the lookup
			// or the call are caught and dropped, so a bad selector just skips the callback.
			Class c = _cTarget.getClass();
			Method method = c.getMethod(_cSelector);
			method.invoke(_cTarget);
		} 
		catch (Exception e) 
		{

		}
	}
	
	public void setCharactorView(boolean isView)
	{
		_isCharactorView = isView;
	}
	
	/**
	 * isCharactorTalk must be set before _playEventScene, which uses it to pick the box. The
	 * mouth, box fade and arrows are then set for the speaker; for example, a hero line stops the
	 * mouth and fades the character box out.
	 */
	public void playEventScene(String dialog, boolean isChView)
	{		
		isCompleteDialog = false;
		isCharactorTalk = isChView;
		
		_sceneSequence = 1;
		sceneDialog = dialog;
		
		this._playEventScene();
		if(isChView)
		{			
			if(_isCharactorView)
			{
				this._startMouthAction();
				this._viewCharTalkBox();
			}
			
			this._stopHeroNextAction();
		} else
		{
			if(_isCharactorView)
			{
				this._stopMouthAction();
				this._stopCharNextAction();
				this._hideCharTalkBox();
			}
		}
	}
	
	private void _playEventScene()
	{
		// Clears the previous page from the box that was last written, which is not necessarily
		// the new speaker's box.
		if(_isWriteHeroTalkBox)
		{
			super.removeTalkBox(_heroTalkBox);
		} else
		{
			super.removeTalkBox(_charTalkBox);
		}
		
		dialogArray.clear();
		int Result;
		if(isCharactorTalk) 
		{				
			// When the language setting equals 2, the wrap width shrinks by 200 instead of 150
			// here, and by 220 instead of 160 for the hero box.
			if(GameInfo.shared().g_System.language == 2)
			{
				Result = super.addTalkBox(sceneDialog, _charTalkBox, (int)(_charTalkBox.getContentSizeRef().width * 1.6f - 200.0f), 3, CGPoint.ccp(17.0f, 8.0f), ccColor3B.ccc3(0, 0, 0));
			} else
			{
				Result = super.addTalkBox(sceneDialog, _charTalkBox, (int)(_charTalkBox.getContentSizeRef().width * 1.6f - 150.0f), 3, CGPoint.ccp(17.0f, 8.0f), ccColor3B.ccc3(0, 0, 0));
			}
			
			_isWriteHeroTalkBox = false;
		} else 
		{
			if(GameInfo.shared().g_System.language == 2)
			{
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int)(_heroTalkBox.getContentSizeRef().width * 1.6f - 220.0f), 2, CGPoint.ccp(9.0f, 5.0f), HERO_DEFAULT_COLOR());	
			} else
			{
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int)(_heroTalkBox.getContentSizeRef().width * 1.6f - 160.0f), 2, CGPoint.ccp(9.0f, 5.0f), HERO_DEFAULT_COLOR());
			}

			
			_isWriteHeroTalkBox = true;
		}
		
		// A nonzero Result cuts the string at that index and keeps the tail for the next page: a
		// 100-character dialog with Result 40 leaves 60 characters. A Result of zero leaves
		// sceneDialog unchanged.
		if(Result != 0) sceneDialog = sceneDialog.substring(Result);
		_sceneSequence += 1;
		// _completeLabelAction runs when the inherited dialog animation ends; the next arrow stays
		// hidden until then.
		super.playDialogAction(this, "_completeLabelAction");
	
		if(isCharactorTalk) 
		{
			this._stopCharNextAction();
		} else 
		{
			this._stopHeroNextAction();
		}
	}
	
	/**
	 * Runs when the text finishes: it stops the mouth and loops the speaker's arrow to prompt the
	 * next tap.
	 */
	public void _completeLabelAction()
	{
		this._stopMouthAction();
		if(isCharactorTalk)
		{
			this._startCharNextAction();
		} else 
		{
			this._startHeroNextAction();
		}
		
		
	}
	
	private void _startCharNextAction()
	{
		_charNext.setVisible(true);
		_charNext.runAction(CCRepeatForever.action(_charNextAni));
	}
	
	private void _startHeroNextAction()
	{
		_heroNext.setVisible(true);
		_heroNext.runAction(CCRepeatForever.action(_heroNextAni));
	}
	
	private void _stopCharNextAction()
	{
		_charNext.stopAllActions();
		_charNext.setVisible(false);
	}
	
	private void _stopHeroNextAction()
	{
		_heroNext.stopAllActions();
		_heroNext.setVisible(false);
	}
	
	/**
	 * The flag stops the same selector from being scheduled twice; _stopMouthAction clears it.
	 */
	private void _startMouthAction()
	{
		if(!_isPlayMouthAction)
		{
			_isPlayMouthAction = true;
			// Every half second, the mouth sheet plays once and then hides again.
			this.schedule("_mouthAction", 0.5f);
		}
	}
	
	public void _mouthAction(float dt)
	{
		_charMouthSprite.setVisible(true);
		_charMouthSprite.runAction(CCSequence.actions(_charMouthAni, CCCallFunc.action(this, "_completeMouthAction")));
	}
	
	public void _completeMouthAction()
	{
		_charMouthSprite.setVisible(false);
	}
	
	private void _viewCharTalkBox()
	{
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 255));
	}
	
	private void _stopMouthAction()
	{
		_isPlayMouthAction = false;
		
		this.unschedule("_mouthAction");
		_charMouthSprite.stopAllActions();
		_charMouthSprite.setVisible(false);
	}
	
	private void _hideCharTalkBox()
	{
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 0));
	}
	
	/**
	 * Called on each tap. It skips a running text animation, or else shows the next page. It
	 * returns true only when no text is animating and the base class marks the dialog complete,
	 * which tells the caller to close.
	 */
	public boolean nextDialogActions()
	{				
		if(this.isPlayLabelAction)
		{
			super.skipSceneDiaActions();
		} else 
		{
			if(this.isCompleteDialog) return true;

			this._playEventScene();
			
			// Restarts the loops, because _completeLabelAction stopped the mouth at the end of the
			// previous page.
			if(isCharactorTalk && _isCharactorView) 
			{
				this._startEyesAction();
				this._startMouthAction();
			}
		}
		return false;
	}
	
	private void _startEyesAction()
	{
		if(!_isPlayEyesAction)
		{
			_isPlayEyesAction = true;
			// Blinks once every 3.5 seconds until _stopEyesAction unschedules it.
			this.schedule("_eyesAction", 3.5f);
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
	
	public boolean isPlayAction()
	{
		return _isPlayAction;
	}
	
	/**
	 * Slides the hero box down and, with the character view, slides the character left. The
	 * callback fires after the character leaves; without the character view it fires at once,
	 * while the hero box is still moving.
	 */
	public void closeEventScene(Object target, String selector)
	{
		_cTarget = target;
		_cSelector = selector;
		
		_isPlayAction = true;

		_charTalkBox.stopAllActions();
		this._stopEyesAction();
		this._stopMouthAction();
		this._closeTextBoxAction();
		
		if(this._isCharactorView)
		{
			this._closeCharactorAction();
		} else
		{
			this._completeCloseDialogAction();
		}
	}
	
	private void _closeTextBoxAction()
	{
		_charTalkBox.setVisible(false);
		CCEaseIn action = CCEaseIn.action_3(CCMoveTo.action(0.5f, this.INIT_HERO_TALKBOX()), 0.25f);
		// The label is removed only after the hero box has slid off screen.
		_heroTalkBox.runAction(CCSequence.actions(action, CCCallFunc.action(this, "removeLabel")));
	}
	
	@Override
	public void removeLabel()
	{
		super.removeLabel();
	}
	
	private void _closeCharactorAction()
	{		
		CCEaseIn action1 = CCEaseIn.action_3(CCMoveTo.action(0.5f, this.INIT_CHAR_POS()), 0.25f);
		CCCallFunc action2 = CCCallFunc.action(this, "_completeCloseDialogAction");
		CCSequence allActions = CCSequence.actions(action1, action2);
		_charactor.runAction(allActions);
	}
	
	public void _completeCloseDialogAction()
	{		
		try 
		{
			Class c = _cTarget.getClass();
			Method method = c.getMethod(_cSelector);
			method.invoke(_cTarget);	
		} 
		catch (Exception e) 
		{

		}
	}
	
	private void _stopEyesAction()
	{
		_isPlayEyesAction = false;
		
		this.unschedule("_eyesAction");
		_charEyesSprite.stopAllActions();
		_charEyesSprite.setVisible(false);
	}
	
	/**
	 * Releases the dialog text, every sprite and every animation, clearing each animation's frame
	 * list before dropping it. Every sprite field is null afterwards, so no other method of this
	 * layer may be called after it.
	 */
	public void _Clear()
	{
		sceneDialog = null;
		
		if(_charactor != null) 
		{
			this.removeChild(_charactor, true);
			// The eye, mouth and character-box sprites are children of _charactor, so this already
			// detaches them; their own blocks below still run cleanup and null the fields.
			_charactor.removeAllChildren(true);
			_charactor.cleanup();
			_charactor = null;
		}
		
		if(_charEyesAni != null) 
		{
			_charEyesAni.getAnimation().frames().clear();
			_charEyesAni = null;
		}
		
		if(_charEyesSprite != null) 
		{
			_charEyesSprite.removeAllChildren(true);
			_charEyesSprite.cleanup();
			_charEyesSprite = null;
		}
		
		if(_charMouthAni != null) 
		{
			_charMouthAni.getAnimation().frames().clear();
			_charMouthAni = null;
		}
		
		if(_charMouthSprite != null) 
		{
			_charMouthSprite.removeAllChildren(true);
			_charMouthSprite.cleanup();
			_charMouthSprite = null;
		}
		
		if(_heroTalkBox != null)
		{
			this.removeChild(_heroTalkBox, true);
			_heroTalkBox.removeAllChildren(true);
			_heroTalkBox.cleanup();
			_heroTalkBox = null;
		}
		
		if(_charTalkBox != null)
		{
			this.removeChild(_charTalkBox, true);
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
