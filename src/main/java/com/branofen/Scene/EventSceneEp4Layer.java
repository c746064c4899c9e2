/*
 * Drives a dialog overlay: a hero talk box that slides up from below the screen and, optionally, a
 * character portrait with its own talk box, an animated mouth and a second copy of the portrait
 * shown while it appears and leaves. A caller sets the character view flag, calls openEventScene,
 * then playEventScene for each dialog and nextDialogActions to advance until it returns true, then
 * closeEventScene. Open and close report back by calling a named no-argument method on the given
 * target through reflection. Text layout and typing go through the parent's addTalkBox and
 * playDialogAction, and text that does not fit is kept in sceneDialog for the next call.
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
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class EventSceneEp4Layer extends EventSceneControl implements EventScene
{
	/**
	 * Parks the box just off the bottom of the screen: the centre sits half the scaled height
	 * below zero, so the top edge is at zero. For a content height of 100, y = -(100*1.6)/2 = -80.
	 * The 1.6 matches the setScale used on the box, and the size is read from the sprite, so it
	 * must exist before this is called.
	 */
	public CGPoint INIT_HERO_TALKBOX()
	{
		return CGPoint.ccp(
				 GameInfo.shared().g_WinSize.width / 2,
				 0 - ( this._heroTalkBox.getContentSizeRef().height * 1.6f ) / 2 );
	}
	/**
	 * On-screen resting spot: the bottom edge of the scaled box sits the device-converted 8 points
	 * above the screen bottom. For a content height of 100, y = 80 plus that margin.
	 */
	public CGPoint MOVE_HERO_TALKBOX()
	{
		return CGPoint.ccp( 
			GameInfo.shared().g_WinSize.width / 2,
			( this._heroTalkBox.getContentSizeRef().height * 1.6f ) / 2 + DeviceCoordinate.MJConvertPoint( 8.0f) );		
	}
	
	/**
	 * Callback target and the name of a public no-argument method on it, called when an open or
	 * close finishes; closeEventScene overwrites what openEventScene stored.
	 */
	String		_cSelector;
	Object		_cTarget;
	
	CCSprite 	_charactor;
	CCSprite 	_heroTalkBox;
	CCSprite 	_charTalkBox; 
	CCSprite	_cloneCharactor;
	CCSprite	_charEyesSprite;
	CCAnimate	_charEyesAni;	
	CCSprite	_charMouthSprite;
	CCAnimate	_charMouthAni;	
	CCSprite	_heroNext;
	CCAnimate	_heroNextAni;
	boolean		_isPlayBasicAction;
	boolean		_isPlayEyesAction;
	/**
	 * Whether the portrait and character talk box take part; read when opening, playing and
	 * closing, so it must be set before openEventScene.
	 */
	boolean		_isCharactorView;
	int			_sceneSequence = 1; 
	/**
	 * True from the start of an open or close; only the end of the open slide sets it back to
	 * false.
	 */
	boolean		_isPlayAction;
	/**
	 * Text still to be shown; each write drops the part the parent reports as placed.
	 */
	String	    sceneDialog;
	/**
	 * Records which box received the last text so the next write clears that one, even when the
	 * speaker changes.
	 */
	boolean		_isWriteHeroTalkBox;
	
	/**
	 * White text colour; a new instance is built on each call.
	 */
	public ccColor3B	DEFAULT_COLOR()
	{
		return ccColor3B.ccc3( 255, 255, 255 );
	}	
	
	/**
	 * Character sprites are added before the talk boxes, so at equal z-order the boxes draw over
	 * the portrait.
	 */
	public EventSceneEp4Layer()
	{
		this._createCharactorSprite();
		this._createSceneSprite();
	}
	public void openEventScene( Object target, String selector )
	{
		this._cTarget 		= target;
		this._cSelector 	= selector;		
		// With character view, the clone shows first and the slide starts after a one-second
		// delay; otherwise the hero box slides up at once.
		this._isPlayAction  = true;
		
		if( this._isCharactorView  )
			this._runCharactorOpenAction();
		else
			this._runTextBoxOpenAction();		
	}
	public void setCharactorView( boolean isView )
	{
		this._isCharactorView = isView;
	}
	public void playEventScene( String dialog, boolean isChView ) 
	{
		// Resets the completion flag before the first write so nextDialogActions does not end the
		// dialog early.
		this.isCompleteDialog 	= false;
		this.isCharactorTalk 	= isChView;
		this._sceneSequence 	= 1;
		this.sceneDialog 		= dialog;
		
		this._playEventScene();
		
		if( isChView )
		{
			if( this._isCharactorView )
			{
				this._startMouthAction();
				this._viewCharTalkBox();
			}	
			// The hero arrow is hidden whenever the character speaks, even if it was still showing
			// from the hero's previous line.
			this._stopHeroNextAction();
		}
		else
		{
			if( this._isCharactorView )
			{
				this._stopMouthAction();	
				// This must run before the fade-out, because it calls stopAllActions on the box
				// and would otherwise cancel the fade to zero.
				this._stopCharNextAction();
				this._hideCharTalkBox();
			}
		}		
	}
	private void _startEyesAction()
	{
		if( !this._isPlayEyesAction )
		{
			this._isPlayEyesAction = true;
			this.schedule( "_eyesAction", 2.0f );
		}
	}
	public void _eyesAction( float dt )
	{
		this._charEyesSprite.setVisible( true );
		this._charEyesSprite.runAction( CCSequence.actions( 
				this._charEyesAni, CCCallFunc.action( this, "_completeEyesAction" ) ) );
	}
	public void _completeEyesAction()
	{
		this._charEyesSprite.setVisible( false );
	}
	private void _stopEyesAction()
	{
		this._isPlayEyesAction = false;
		this._charEyesSprite.setVisible( false );
		this._charEyesSprite.stopAllActions();
		this.unschedule( "_eyesAction" );
	}
	private void _startMouthAction()
	{
		this._charMouthSprite.setVisible( true );
		this._charMouthSprite.runAction( CCRepeatForever.action( this._charMouthAni ) ); 
	}
	private void _stopMouthAction()
	{
		this._charMouthSprite.setVisible( false );
		this._charMouthSprite.stopAllActions();  
	}
	private void _startHeroNextAction()
	{
		this._heroNext.setVisible( true );
		this._heroNext.runAction( CCRepeatForever.action( this._heroNextAni ) );
	}
	private void _stopHeroNextAction()
	{
		this._heroNext.setVisible( false );
		this._heroNext.stopAllActions();
	}
	/**
	 * Pulses the character box between opacity 100 and 200, 0.3 s each way, as the cue that more
	 * text is waiting; the first fade starts from whatever opacity the box has.
	 */
	private void _startCharNextAction()
	{
		CCFadeTo action1 = CCFadeTo.action( 0.3f, 100 );
		CCFadeTo action2 = CCFadeTo.action( 0.3f, 200 );
		CCRepeatForever action3 = CCRepeatForever.action( CCSequence.actions( action1, action2 ) );
		this._charTalkBox.runAction( action3 );
	}
	/**
	 * Stops the pulse and any pending fade, then returns the box to full opacity over 0.3 s.
	 */
	private void _stopCharNextAction()
	{
		this._charTalkBox.stopAllActions();
		
		CCFadeTo action1 = CCFadeTo.action( 0.3f, 255 );
		this._charTalkBox.runAction( action1 );
	}
	/**
	 * Returns true only when the dialog is already complete, telling the caller to close. While
	 * text is still typing, the tap only skips to the full text. Otherwise it writes the next
	 * chunk and restarts the mouth if the character speaks.
	 */
	public boolean nextDialogActions() 
	{
		if( this.isPlayLabelAction )
		{			
			super.skipSceneDiaActions();			
		}
		else
		{
			if( this.isCompleteDialog )
				return true;
			
			this._playEventScene();
			
			if( this.isCharactorTalk && this._isCharactorView )
				this._startMouthAction();				
		}
		return false;
	}
	public boolean isPlayAction()
	{
		return this._isPlayAction;
	}
	public void closeEventScene( Object target, String selector )
	{
		this._cTarget 		= target;
		this._cSelector 	= selector;
		this._isPlayAction  = true;
		
		// The character box is hidden at once. The hero box then eases down to its off-screen spot
		// over 0.5 s with rate 0.25, and the label is removed at the end of that slide.
		this._stopMouthAction();
		this._closeTextBoxAction();
		
		if( this._isCharactorView )
			this._closeCharactorAction();
		else
			this._completeCloseDialogAction();
	}
	private void _closeTextBoxAction()
	{
		this._charTalkBox.setVisible( false );
		
		CCEaseIn action1 = CCEaseIn.action_3( CCMoveTo.action( 0.5f, INIT_HERO_TALKBOX() ), 0.25f );		
		CCAction action2 = CCSequence.actions( action1, CCCallFunc.action( this, "removeLabel" ) );
		this._heroTalkBox.runAction( action2 );
	}
	/**
	 * Called by name from the CCCallFunc that ends the slide-out; it forwards to the parent's
	 * label removal.
	 */
	public void removeLabel()
	{
		super.removeLabel();		
	}
	/**
	 * The clone, which carries no eye or mouth child, stands in for the portrait for one second
	 * before the callback runs.
	 */
	private void _closeCharactorAction()
	{	
		this._charactor.setVisible( false );
		this._cloneCharactor.setVisible( true );
		this.runAction( CCSequence.actions( CCDelayTime.action_3( 1.0f), 
				CCCallFunc.action( this, "_completeCloseCharactor" ) ) );
	}
	public void _completeCloseCharactor()
	{
		this._cloneCharactor.setVisible( false );
		
		this._completeCloseDialogAction();
	}
	/**
	 * Looks up a public no-argument method named _cSelector on the target and invokes it. Any
	 * lookup or invocation exception, including a null target, is caught and discarded, so a wrong
	 * name produces no callback and no error.
	 */
	public void _completeCloseDialogAction()
	{
		try
		{
			Class<?> params[] = new Class[ 0 ];
			Class<?> cls = this._cTarget.getClass();
			Method invocation = cls.getMethod( this._cSelector, params );
			invocation.invoke( this._cTarget );
		}
		catch ( Exception e ) 
		{

		}
	}
	private void _playEventScene()
	{
		// Clears the text of whichever box was written last, because this call may switch
		// speakers.
		if( this._isWriteHeroTalkBox )				
			super.removeTalkBox( this._heroTalkBox );
		else
			super.removeTalkBox( this._charTalkBox );
		
		this.dialogArray.clear();
		
		int Result;
		if( this.isCharactorTalk )
		{
			// For language value 2 the wrap width is 60 narrower than otherwise, in both boxes.
			// For a box 300 wide, the character box wraps at 300*1.6-200 = 280 instead of 340.
			if( GameInfo.shared().g_System.language == 2 )
			{
				Result = super.addTalkBox( 
					this.sceneDialog,
					this._charTalkBox,
					// 글자 넘어가는 위치 
					(int) ( this._charTalkBox.getContentSizeRef().width * 1.6f - 200.0f ), 2, 
					CGPoint.ccp( 12.0f , 5.0f ), this.DEFAULT_COLOR() );
			}
			else
			{			
				Result = super.addTalkBox( 
					this.sceneDialog,
					this._charTalkBox,
					// 글자 넘어가는 위치 
					(int) ( this._charTalkBox.getContentSizeRef().width * 1.6f - 140.0f ), 2, 
					CGPoint.ccp( 12.0f , 5.0f ), this.DEFAULT_COLOR() );
			}
			this._isWriteHeroTalkBox = false;	
		}
		else
		{
			if( GameInfo.shared().g_System.language == 2 )
			{
				Result = super.addTalkBox( 
					this.sceneDialog,
					this._heroTalkBox,
					(int) ( this._heroTalkBox.getContentSizeRef().width * 1.6f - 240 ), 2, 
					CGPoint.ccp( 12.0f , 5.0f ), this.DEFAULT_COLOR() );
			}
			else
			{			
				Result = super.addTalkBox( 
					this.sceneDialog,
					this._heroTalkBox,
					(int) ( this._heroTalkBox.getContentSizeRef().width * 1.6f - 180 ), 2, 
					CGPoint.ccp( 12.0f , 5.0f ), this.DEFAULT_COLOR() );	
			}
			this._isWriteHeroTalkBox = true;
		}			

		// A nonzero result is used as an offset, and the remaining text from it is kept. A zero
		// result leaves sceneDialog unchanged.
		if( Result != 0 )
			this.sceneDialog = this.sceneDialog.substring( Result );		

		this._sceneSequence++;
		
		// _completeLabelAction runs when typing ends; the speaker's next cue is stopped here so it
		// stays hidden while text types.
		super.playDialogAction( this, "_completeLabelAction" );
		
		if( this.isCharactorTalk )
			this._stopCharNextAction();
		else
			this._stopHeroNextAction();
	}
	/**
	 * Typing has finished: the mouth stops, and the next cue for the current speaker starts.
	 */
	public void _completeLabelAction()
	{
		this._stopMouthAction();
		
		if( this.isCharactorTalk )
			this._startCharNextAction();
		else
			this._startHeroNextAction();
	}
	private void _createSceneSprite()
	{
		/////////////////////////// TalkBox ///////////////////////////
		this._heroTalkBox = CCSprite.sprite( "dia_e4_talkbox1.png" );
		this.addChild( this._heroTalkBox );
		// The hero box starts off-screen and is shown only by the open slide.
		this._heroTalkBox.setPosition( INIT_HERO_TALKBOX() );
		this._heroTalkBox.setScale( 1.6f );
				
		this._charTalkBox = CCSprite.sprite( "dia_e4_talkbox2.png" );
		this.addChild( this._charTalkBox );
		this._charTalkBox.setPosition( 
				DeviceCoordinate.shared().convertPosition( null, CGPoint.ccp( 59, 47 ), this._charTalkBox, 0) );
		this._charTalkBox.setVisible( false );
		this._charTalkBox.setScale( 1.6f );		
		
		/////////////////////////// Next Point ///////////////////////////
		this._heroNextAni = SpriteManager.shared().createAnimation( 
				"dia_e4_next.png", 10, 1, 10, 0.1f );
		this._heroNext = SpriteManager.shared().createAnimationMainSprite( 
				"dia_e4_next.png", 10, 1 );
		// As a child of the hero box, the arrow moves with its slide and inherits its 1.6 scale.
		this._heroTalkBox.addChild( this._heroNext );
		this._heroNext.setPosition( DeviceCoordinate.shared().convertPosition( 
				this._heroTalkBox, CGPoint.ccp( 158, 11.5f ), this._heroNext, 0) );
		this._heroNext.setVisible( false );	
	}
	private void _createCharactorSprite()
	{
		this._charactor = CCSprite.sprite( "char_e4.png" );
		this.addChild( this._charactor );
		this._charactor.setPosition(
				DeviceCoordinate.shared().convertPosition(
					null, CGPoint.ccp( 256, 28.5f ), this._charactor, 0) );
		this._charactor.setVisible( false );
		this._charactor.setScale( 1.6f );
		
		// Placed at the same spot as the portrait so that swapping visibility between the two does
		// not move the image.
		this._cloneCharactor = CCSprite.sprite( "char_e4.png" );
		this.addChild( this._cloneCharactor );
		this._cloneCharactor.setPosition(
				DeviceCoordinate.shared().convertPosition(
					null, CGPoint.ccp( 256, 28.5f ), this._cloneCharactor, 0) );
		this._cloneCharactor.setVisible( false );
		this._cloneCharactor.setScale( 1.6f );
		
		this._charEyesAni = SpriteManager.shared().createAnimation( 
				"char_e4_eyes.png", 4, 1, 4, 0.1f, false ); 
		this._charEyesSprite = SpriteManager.shared().createAnimationMainSprite( 
				"char_e4_eyes.png", 4, 1 );
		// The eye and mouth sprites are children of the portrait, so they hide with it and never
		// appear on the clone.
		this._charactor.addChild( this._charEyesSprite );
		this._charEyesSprite.setPosition(
				DeviceCoordinate.shared().convertPosition( 
						this._charactor, CGPoint.ccp( 28, 42 ), 
						this._charEyesSprite, 0 ) );
		this._charEyesSprite.setVisible( false );

		this._charMouthAni = SpriteManager.shared().createAnimation( 
				"char_e4_mouth.png", 7, 1, 7, 0.1f, false ); 
		this._charMouthSprite = SpriteManager.shared().createAnimationMainSprite( 
				"char_e4_mouth.png", 7, 1 );
		this._charactor.addChild( this._charMouthSprite );
		this._charMouthSprite.setPosition(
				DeviceCoordinate.shared().convertPosition( 
						this._charactor, CGPoint.ccp( 37, 57.5f ), 
						this._charMouthSprite, 0 ) );
		this._charMouthSprite.setVisible( false );
	}
	private void _runCharactorOpenAction()
	{
		// The clone appears after 0.05 s. The text box step is timed separately by an action on
		// the clone, one second after this call.
		this.runAction( CCSequence.actions( 
				CCDelayTime.action_3( 0.05f ), CCCallFunc.action( this, "_charactorViewAction" ) ) );
		
		CCSequence action1 = CCSequence.actions( 
				CCDelayTime.action_3( 1.0f ), 
				CCCallFunc.action( this, "_runTextBoxOpenAction" ) );
		this._cloneCharactor.runAction( action1 );		
	}
	public void _charactorViewAction()
	{
		this._cloneCharactor.setVisible( true );
	}
	public void _runTextBoxOpenAction()
	{
		// The clone is swapped for the real portrait. The character box becomes visible at opacity
		// 0, so it stays unseen until playEventScene fades it in.
		if( this._isCharactorView )
		{
			this._cloneCharactor.setVisible( false );			
			this._charactor.setVisible( true );
			this._charTalkBox.setVisible( true );
			this._charTalkBox.setOpacity( 0 );
		}		

		CCEaseIn action1 = CCEaseIn.action_3( 
				CCMoveTo.action( 0.5f, MOVE_HERO_TALKBOX() ), 0.25f );		
		CCCallFunc action2 = CCCallFunc.action( this, "_completeOpenDialogAction" );
		CCAction action3 = CCSequence.actions( action1, action2 );
		this._heroTalkBox.runAction( action3 );
	}
	/**
	 * Clears the busy flag before the callback, so a callback that checks isPlayAction sees the
	 * open as finished. Lookup or invocation failures are discarded as in the close path.
	 */
	public void _completeOpenDialogAction()
	{
		this._isPlayAction = false;
		
		try
		{
			Class<?> params[] = new Class[ 0 ];
			Class<?> cls = this._cTarget.getClass();
			Method invocation = cls.getMethod( this._cSelector, params );
			invocation.invoke( this._cTarget );
		}
		catch ( Exception e ) 
		{

		}
	}
	private void _hideCharTalkBox()
	{
		this._charTalkBox.runAction( CCFadeTo.action( 0.3f, 0 ) );
	}
	private void _viewCharTalkBox()
	{
		this._charTalkBox.runAction( CCFadeTo.action( 0.3f, 255 ) );
	}	
	/**
	 * Each block checks for null and sets its field to null afterwards, so a second call skips
	 * every block. The eye and mouth sprites are not removed from the portrait here, only cleaned
	 * up, while their animations' frame lists are emptied.
	 */
	public void _Clear() 
	{
		this.sceneDialog = null;
		
		if( this._charactor != null )
		{
			this.removeChild( this._charactor, true );
			this._charactor.removeAllChildren( true );	
			this._charactor.cleanup();
			this._charactor = null;
		}
		if( this._heroTalkBox != null )
		{
			this.removeChild( this._heroTalkBox, true );
			this._heroTalkBox.removeAllChildren( true );	
			this._heroTalkBox.cleanup();
			this._heroTalkBox = null;
		}
		if( this._charTalkBox != null )
		{
			this.removeChild( this._charTalkBox, true );
			this._charTalkBox.removeAllChildren( true );	
			this._charTalkBox.cleanup();
			this._charTalkBox = null;
		}
		if( this._cloneCharactor != null )
		{
			this.removeChild( this._cloneCharactor, true );
			this._cloneCharactor.removeAllChildren( true );	
			this._cloneCharactor.cleanup();
			this._cloneCharactor = null;
		}		
		if( this._charEyesSprite != null )
		{
			this._charEyesSprite.removeAllChildren( true );	
			this._charEyesSprite.cleanup();
			this._charEyesSprite = null;
		}		
		if( this._charEyesAni != null )
		{
			this._charEyesAni.getAnimation().frames().clear();
			this._charEyesAni = null;
		}			
		if( this._charMouthSprite != null )
		{
			this._charMouthSprite.removeAllChildren( true );	
			this._charMouthSprite.cleanup();
			this._charMouthSprite = null;
		}		
		if( this._charMouthAni != null )
		{
			this._charMouthAni.getAnimation().frames().clear();
			this._charMouthAni = null;
		}	
		if( this._heroNext != null )
		{
			this._heroNext.removeAllChildren( true );	
			this._heroNext.cleanup();
			this._heroNext = null;
		}	
		if( this._heroNextAni != null )
		{
			this._heroNextAni.getAnimation().frames().clear();
			this._heroNextAni = null;
		}
	}
}
