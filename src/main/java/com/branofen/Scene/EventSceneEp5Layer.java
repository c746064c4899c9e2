/*
 * A cocos2d layer that runs a dialogue cutscene. A character sprite slides down from above the
 * screen and a hero talk box slides up from below. Dialogue text is shown one page at a time in
 * either the character box or the hero box, and two child sprites of the character pulse while it
 * talks. When the open or close animation ends, the layer calls a named no-argument method on a
 * receiver by reflection. Expected order: setCharactorView, openEventScene, playEventScene,
 * nextDialogActions until it returns true, then closeEventScene.
 */
package com.branofen.Scene;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class EventSceneEp5Layer extends EventSceneControl implements EventScene 
{
	int				_sceneSequence 		= 1;
	boolean			_isCharactorView;
	boolean			_isPlayAction;
	boolean			_isWriteHeroTalkBox;
	CCSprite 		_charactor;
	CCSprite 		_speaker1;
	CCSprite 		_speaker2;
	CCSprite		_charTalkBox;
	CCSprite 		_heroTalkBox;
	CCSprite 		_heroNext, _charNext;
	CCAnimate		_charTalkBoxAni;
	CCAnimate 		_heroNextAni;
	CCAnimate 		_charNextAni;
	/**
	 * Receiver and method name called when the open or close animation ends. Each openEventScene
	 * or closeEventScene call overwrites them, so only the latest callback fires.
	 */
	Object			_cTarget;
	String			_cSelector;
	String	sceneDialog;
	
	/**
	 * 1.6 matches the setScale used on the sprites, so half the scaled height puts the sprite
	 * fully off-screen. For a content height of 100, y is the window height plus 80.
	 */
	public CGPoint INIT_CHAR_POS()		{	return CGPoint.ccp(495.0f+_charactor.getContentSizeRef().width*1.6f/2.0f, GameInfo.shared().g_WinSize.height+_charactor.getContentSizeRef().height*1.6f/2.0f);	}
	/**
	 * Same x as the start position. With a height of 100, y is the window height minus 80 minus 7,
	 * so the sprite's top edge sits 7 units below the screen top.
	 */
	public CGPoint MOVE_CHAR_POS()		{	return CGPoint.ccp(495.0f+_charactor.getContentSizeRef().width*1.6f/2.0f, GameInfo.shared().g_WinSize.height-_charactor.getContentSizeRef().height*1.6f/2.0f-7.0f);	}
	/**
	 * Horizontally centred, with y set so the whole scaled box is below the bottom edge.
	 */
	public CGPoint INIT_HERO_TALKBOX()	{	return CGPoint.ccp(GameInfo.shared().g_WinSize.width/2.0f, 0-_heroTalkBox.getContentSizeRef().height*1.6f/2.0f);	}
	/**
	 * Resting spot: the box's bottom edge sits MJConvertPoint(8) above the screen bottom.
	 */
	public CGPoint MOVE_HERO_TALKBOX()	{	return CGPoint.ccp(GameInfo.shared().g_WinSize.width/2.0f, _heroTalkBox.getContentSizeRef().height*1.6f/2.0f+DeviceCoordinate.MJConvertPoint(8));	}
	
	/**
	 * Text colour for the character box; the hero box uses white.
	 */
	public ccColor3B CHAR_DEFAULT_COLOR()	{	return ccColor3B.ccc3(0, 0, 0);			}
	public ccColor3B HERO_DEFAULT_COLOR()	{	return ccColor3B.ccc3(255, 255, 255);	}

	
	/**
	 * _createSceneSprite attaches _charNext to _charTalkBox, which only exists after
	 * _createCharactorSprite runs, so these two calls cannot swap order.
	 */
	public EventSceneEp5Layer() 
	{
		_createCharactorSprite();
		_createSceneSprite();
	}

	@Override
	public void openEventScene(Object receiver, String action) 
	{
		_cTarget 	= receiver;
		_cSelector 	= action;
		// Stays true until _completeOpenDialogAction clears it; closeEventScene sets it again.
		_isPlayAction = true;
		
		// With the character shown, the character slides in first and its callback chains into the
		// text box animation; otherwise only the box moves.
		if(_isCharactorView)
			_runCharactorOpenAction();
		else
			_runTextBoxOpenAction();
	}

	@Override
	public void setCharactorView(boolean view) 
	{
		_isCharactorView = view;		
	}
	
	/**
	 * Resets the dialogue state and shows the first page. charTalk picks which box gets the text.
	 */
	@Override
	public void playEventScene(String scene, boolean charTalk) 
	{
		isCompleteDialog = false;
		isCharactorTalk = charTalk;
		_sceneSequence = 1;
		sceneDialog = scene;
		// _playEventScene reads isCharactorTalk and sceneDialog, so both must be set before this
		// call.
		_playEventScene();

		if(charTalk)
		{
			if(_isCharactorView)
			{
				_startMouthAction();
				_viewCharTalkBox();
			}
			// The hero's next arrow is hidden because the character box now holds the text.
			_stopHeroNextAction();
		}
		else
		{
			if(_isCharactorView)
			{
				_stopMouthAction();
				_stopCharNextAction();
				_hideCharTalkBox();
			}
		}
	}

	/**
	 * The first call while text is still animating skips it to the full page. The next call shows
	 * the following page. Returns true only once the dialogue is complete and no text animation
	 * runs.
	 */
	@Override
	public boolean nextDialogActions() 
	{
		if(isPlayLabelAction)
			super.skipSceneDiaActions();
		else
		{
			if(isCompleteDialog)
				return true;
			else
			{
				_playEventScene();
				if(isCharactorTalk && _isCharactorView)
					_startMouthAction();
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
	public void closeEventScene(Object receiver, String action) 
	{
		_cTarget 	= receiver;
		_cSelector 	= action;		
		_isPlayAction = true;
	
		// In character view the talk box slides off while the character slides up, and the
		// callback fires when the character finishes. Otherwise the callback fires at once, while
		// the box is still moving.
		_stopMouthAction();
		_closeTextBoxAction();
		if(_isCharactorView)
			_closeCharactorAction();
		else
			_completeCloseDialogAction();
	}
	
	/**
	 * The character box vanishes at once. The hero box slides back below the screen, and then its
	 * label is removed by name.
	 */
	private void _closeTextBoxAction()
	{
		_charTalkBox.setVisible(false);
		CCEaseIn 	popin 			= CCEaseIn.action_3(CCMoveTo.action(0.5f, INIT_HERO_TALKBOX()), 0.25f);
		_heroTalkBox.runAction(CCSequence.actions(popin, CCCallFunc.action(this, "removeLabel")));
	}
	
	/**
	 * Public, because CCCallFunc looks the method up on this object by its name.
	 */
	@Override
	public void removeLabel()
	{
		super.removeLabel();
	}
	
	private void _closeCharactorAction()
	{
		CCEaseIn 	popin 			= CCEaseIn.action_3(CCMoveTo.action(0.5f, INIT_CHAR_POS()), 0.25f);
		CCCallFunc callback 		= CCCallFunc.action(this, "_completeCloseDialogAction");
		CCSequence acts 			= CCSequence.actions(popin, callback);
		
		_charactor.runAction(acts);
	}	
	
	/**
	 * Public so CCCallFunc can reach it by name. Any exception is swallowed, such as a null
	 * receiver or a receiver without a public no-argument method of that name, and then nothing is
	 * notified.
	 */
	public void _completeCloseDialogAction()
	{
		try
		{
			Class<?> cls 		= _cTarget.getClass();
			Method invocation 	= cls.getMethod(_cSelector);  
			invocation.invoke(_cTarget);
		}
		catch(Exception nsme)
		{
		}
	}
	
	/**
	 * Lays out one page of sceneDialog. First it removes the previous text from whichever box last
	 * held it, as tracked by _isWriteHeroTalkBox.
	 */
	private void _playEventScene()
	{
		int Result;
		
		if(_isWriteHeroTalkBox)
			super.removeTalkBox(_heroTalkBox);
		else
			super.removeTalkBox(_charTalkBox);
		
		dialogArray.clear();
		if(isCharactorTalk)
		{
			// Wrap width is the scaled box width minus a margin, and language 2 gets a wider
			// margin. For a content width of 200, that is 320-230=90, or 320-190=130 in other
			// languages.
			if(GameInfo.shared().g_System.language == 2)
				Result = super.addTalkBox(sceneDialog, _charTalkBox, (int)(_charTalkBox.getContentSizeRef().width*1.6f-230), 2, CGPoint.ccp(21, 11), CHAR_DEFAULT_COLOR());
			else
				Result = super.addTalkBox(sceneDialog, _charTalkBox, (int)(_charTalkBox.getContentSizeRef().width*1.6f-190), 2, CGPoint.ccp(18, 11), CHAR_DEFAULT_COLOR());
				
			_isWriteHeroTalkBox = false;			
		}
		else
		{
			if(GameInfo.shared().g_System.language == 2)
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int)(_heroTalkBox.getContentSizeRef().width*1.6f-230), 2, CGPoint.ccp(10, 5), HERO_DEFAULT_COLOR());
			else			
				Result = super.addTalkBox(sceneDialog, _heroTalkBox, (int)(_heroTalkBox.getContentSizeRef().width*1.6f-150), 2, CGPoint.ccp(10, 5), HERO_DEFAULT_COLOR());
				
			_isWriteHeroTalkBox = true;
		}
		
		// A nonzero Result is the index where the page stopped. For 40 characters with 25 fitting,
		// Result is 25 and sceneDialog keeps the last 15 for the next call.
		if(Result != 0)
			sceneDialog = sceneDialog.substring(Result);
		
		_sceneSequence++;
		// When the text animation ends, playDialogAction calls _completeLabelAction by name.
		super.playDialogAction(this, "_completeLabelAction");
		// The active box's next arrow stays hidden until its text has finished.
		if(isCharactorTalk)
			_stopCharNextAction();
		else
			_stopHeroNextAction();
	}

	/**
	 * Once a page has fully appeared, the mouth stops and the active box's next arrow starts
	 * blinking.
	 */
	public void _completeLabelAction()
	{
		_stopMouthAction();
		if(isCharactorTalk)
			_startCharNextAction();
		else
			_startHeroNextAction();
		
	}
	
	private void _startHeroNextAction()
	{
		_heroNext.setVisible(true);
		// Each start wraps the shared CCAnimate in a new repeater. The matching stop method uses
		// stopAllActions to end it.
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
	
	/**
	 * speaker1 pulses to 1.2 and then 1.4, with 0.1s per step, so a cycle lasts 0.4s. speaker2
	 * pulses to 1.1 and then 1.2 at 0.15s per step, so a cycle lasts 0.6s and the two drift out of
	 * step.
	 */
	private void _startMouthAction()
	{
		CCEaseOut 		scale 	= CCEaseOut.action_3(CCScaleTo.action(0.1f, 1.2f), 0.25f);
		CCEaseOut 		scale2 	= CCEaseOut.action_3(CCScaleTo.action(0.1f, 1.0f), 0.25f);
		CCSequence		sque	= CCSequence.actions(scale, scale2);
		scale   				= CCEaseOut.action_3(CCScaleTo.action(0.1f, 1.4f), 0.25f);
		scale2    				= CCEaseOut.action_3(CCScaleTo.action(0.1f, 1.0f), 0.25f);
		CCSequence		sque2	= CCSequence.actions(scale, scale2);
		CCRepeatForever actions	= CCRepeatForever.action(CCSequence.actions(sque, sque2));
		_speaker1.runAction(actions);

		scale   				= CCEaseOut.action_3(CCScaleTo.action(0.15f, 1.1f), 0.25f);
		scale2					= CCEaseOut.action_3(CCScaleTo.action(0.15f, 1.0f), 0.25f);
		sque					= CCSequence.actions(scale, scale2);
		scale  					= CCEaseOut.action_3(CCScaleTo.action(0.15f, 1.2f), 0.25f);
		scale2    				= CCEaseOut.action_3(CCScaleTo.action(0.15f, 1.0f), 0.25f);
		sque2					= CCSequence.actions(scale, scale2);
		actions					= CCRepeatForever.action(CCSequence.actions(sque, sque2));
		_speaker2.runAction(actions);
	}
	
	private void _stopMouthAction()
	{
		_speaker1.stopAllActions();
		_speaker2.stopAllActions();
		// After the pulses stop, the speakers ease back to scale 1.0 over 0.3s instead of freezing
		// mid-pulse.
		CCEaseIn 	basic 		= CCEaseIn.action_3(CCScaleTo.action(0.3f, 1.0f), 0.25f);
		_speaker1.runAction(basic);
		basic 					= CCEaseIn.action_3(CCScaleTo.action(0.3f, 1.0f), 0.25f);
		_speaker2.runAction(basic);
	}	
	
	/**
	 * Frees every sprite and animation and nulls the fields. After this, any other method of the
	 * layer would dereference null. Speakers and next arrows are children of other sprites, so
	 * they are only cleaned up and not removed from this layer.
	 */
	@Override
	public void _Clear() 
	{
		sceneDialog = null;
		if(_charactor != null)
		{
			removeChild(_charactor, true);
			_charactor.removeAllChildren(true);
			_charactor.cleanup();
			_charactor		= null;
		}
		if(_speaker1 != null)
		{
			_speaker1.removeAllChildren(true);
			_speaker1.cleanup();
			_speaker1		= null;
		}
		if(_speaker2 != null)
		{
			_speaker2.removeAllChildren(true);
			_speaker2.cleanup();
			_speaker2		= null;
		}
		if(_heroTalkBox != null)
		{
			removeChild(_heroTalkBox, true);
			_heroTalkBox.removeAllChildren(true);
			_heroTalkBox.cleanup();
			_heroTalkBox	= null;
		}
		if(_charTalkBox != null)
		{
			removeChild(_charTalkBox, true);
			_charTalkBox.removeAllChildren(true);
			_charTalkBox.cleanup();
			_charTalkBox	= null;
		}
		if(_charTalkBoxAni != null)
		{
			// Clearing the frame list empties the animation shared by the repeating actions built
			// from it.
			_charTalkBoxAni.getAnimation().frames().clear();
			_charTalkBoxAni	= null;
		}
		if(_heroNextAni != null)
		{
			_heroNextAni.getAnimation().frames().clear();
			_heroNextAni	= null;
		}
		if(_heroNext != null)
		{
			_heroNext.removeAllChildren(true);
			_heroNext.cleanup();
			_heroNext		= null;
		}
		if(_charNextAni != null)
		{
			_charNextAni.getAnimation().frames().clear();
			_charNextAni	= null;
		}
		if(_charNext != null)
		{
			_charNext.removeAllChildren(true);
			_charNext.cleanup();
			_charNext		= null;
		}
	}

	private void _createCharactorSprite()
	{
	 	// Starts above the screen at 1.6 scale. convertPosition places the speakers relative to
	 	// it, so they travel with it.
	 	_charactor 			= CCSprite.sprite("char_e5.png");
		addChild(_charactor);
		_charactor.setPosition(INIT_CHAR_POS());
		_charactor.setScale(1.6f);
		
		//개구리	팀장의 소리 개구리		
		String   	spriteFile 		= "char_e5_obj1.png";
		_speaker1 					= CCSprite.sprite(spriteFile);
		_charactor.addChild(_speaker1);
		_speaker1.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(3.5f, 11.5f), _speaker1, 0));

		//메뚜기 			분양팀 소리 메뚜기
		spriteFile 					= "char_e5_obj2.png";
		_speaker2 					= CCSprite.sprite(spriteFile);
		_charactor.addChild(_speaker2);
		_speaker2.setPosition(DeviceCoordinate.shared().convertPosition(_charactor, CGPoint.ccp(10.5f, 17.0f), _speaker2, 0));

		
		//캐릭터 토크 박스 초기화
		spriteFile 					= "dia_e5_talkbox2.png"; 
		// The box plays its frame animation from the moment the layer opens; this sets up those
		// frames.
		_charTalkBoxAni 			= SpriteManager.shared().createAnimation(spriteFile, 3, 1, 3, 0.2f);
		_charTalkBox 				= SpriteManager.shared().createAnimationMainSprite(spriteFile, 3, 1);
		addChild(_charTalkBox);
		_charTalkBox.setPosition(DeviceCoordinate.shared().convertPosition(null, CGPoint.ccp(70.0f, 20.0f), _charTalkBox, 0));		
		_charTalkBox.setScale(1.6f);
		// Transparent until _viewCharTalkBox fades it in when the character speaks.
		_charTalkBox.setOpacity(0);
	}
	
	private void _createSceneSprite()
	{
		String   	spriteFile 		= "dia_e5_talkbox.png";		
		// Starts below the screen; _runTextBoxOpenAction slides it up.
		_heroTalkBox 				= CCSprite.sprite(spriteFile);
		addChild(_heroTalkBox);
		_heroTalkBox.setPosition(INIT_HERO_TALKBOX());
		_heroTalkBox.setScale(1.6f);
		
		spriteFile 					= "dia_e5_next1.png";
		_heroNextAni 				= SpriteManager.shared().createAnimation(spriteFile, 4, 1, 4, 0.1f);
		_heroNext 					= SpriteManager.shared().createAnimationMainSprite(spriteFile, 4, 1);
		// Each next arrow is a child of its own box, so it moves and hides with that box.
		_heroTalkBox.addChild(_heroNext);
		_heroNext.setPosition(DeviceCoordinate.shared().convertPosition(_heroTalkBox, CGPoint.ccp(155.0f, 13.0f), _heroNext, 0));		
		_heroNext.setVisible(false);

		spriteFile 					= "dia_e5_next2.png";
		_charNextAni 				= SpriteManager.shared().createAnimation(spriteFile, 3, 1, 3, 0.1f);
		_charNext 					= SpriteManager.shared().createAnimationMainSprite(spriteFile, 3, 1);
		_charTalkBox.addChild(_charNext);
		_charNext.setPosition(DeviceCoordinate.shared().convertPosition(_charTalkBox, CGPoint.ccp(81.0f, 30.0f), _charNext, 0));		
		_charNext.setVisible(false);
	}	

	private void _runCharactorOpenAction()
	{
		// The box animation loops even while its opacity is still 0.
		_charTalkBox.runAction(CCRepeatForever.action(_charTalkBoxAni));		
		CCEaseIn 	popup 			= CCEaseIn.action_3(CCMoveTo.action(0.5f, MOVE_CHAR_POS()), 0.25f);
		CCCallFunc callback 		= CCCallFunc.action(this, "_runTextBoxOpenAction");
		CCSequence acts 			= CCSequence.actions(popup, callback);		
		_charactor.runAction(acts);		
	}
	
	/**
	 * Public because CCCallFunc reaches it by name. Without a character view the character box is
	 * never used, so it is hidden.
	 */
	public void _runTextBoxOpenAction()
	{
		if(!_isCharactorView)
			_charTalkBox.setVisible(false);
		
		CCEaseIn 	popin 			= CCEaseIn.action_3(CCMoveTo.action(0.5f, MOVE_HERO_TALKBOX()), 0.25f);
		CCCallFunc callback 		= CCCallFunc.action(this, "_completeOpenDialogAction");
		CCSequence acts 			= CCSequence.actions(popin, callback);
		_heroTalkBox.runAction(acts);
	}
	
	public void _completeOpenDialogAction()
	{
		// Cleared before the callback, so the receiver already sees isPlayAction() as false.
		_isPlayAction = false;
		try
		{
			Class<?> cls 		= _cTarget.getClass();
			Method invocation 	= cls.getMethod(_cSelector);  
			invocation.invoke(_cTarget);
		}
		catch(Exception nsme)
		{			
		}	
	}
	
	private void _hideCharTalkBox()
	{
		// A 0.3s fade to transparent, used when the hero takes over the text.
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 0));
	}
	
	private void _viewCharTalkBox()
	{
		_charTalkBox.runAction(CCFadeTo.action(0.3f, 255));		
	}	
}
