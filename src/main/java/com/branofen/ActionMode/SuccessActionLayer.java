/*
 * Plays a timed success banner: a translucent bar and a success image fade in at the screen
 * centre, a strip of fifteen shine pieces flashes left to right, then everything fades out and a
 * method chosen by the caller is invoked. The constructor builds every node at opacity 0.
 * runSuccessAction starts a chain in which each stage schedules the next through CCCallFunc by
 * method name, ending in _completeSuccessActions, which tears the layer down with _Clear before
 * notifying the caller. After a run, the bar and image fields are null, so another
 * runSuccessAction needs a new layer.
 */
package com.branofen.ActionMode;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class SuccessActionLayer extends CCLayer {
	
	/**
	 * Number of equal-width frames the shine texture is cut into, and so the number of pieces in
	 * the strip.
	 */
	public final static int MAX_PIECE = 15;
	
	CCColorLayer _successBar;
	
	CCSprite _successSprite;
	CCSprite _shineeSprite;

	/**
	 * _completeTarget and _completeAction name the object and the public no-argument method called
	 * by reflection when the sequence ends.
	 */
	Object _completeTarget;
	String _completeAction;

	/**
	 * Shine pieces in left-to-right order; _runSuccessShineeAction staggers their timing by this
	 * index.
	 */
	ArrayList _shineeList;
	
	public CGPoint INIT_SUCCESS_POS() {
		return CGPoint.ccp((GameInfo.shared().g_WinSize.width / 2) - DeviceCoordinate.MJConvertPoint(30), GameInfo.shared().g_WinSize.height / 2);
	}
	
	/**
	 * Centre of the success image and shine strip: 15 right of and 4 below the screen centre, on
	 * the same line as the bar set up in _loadSuccessSprite.
	 */
	public CGPoint VIEW_SUCCESS_POS() {
		return CGPoint.ccp((GameInfo.shared().g_WinSize.width / 2) + 15, (GameInfo.shared().g_WinSize.height / 2) - 4);
	}
	
	public CGPoint HIDE_SUCCESS_POS() {
		return CGPoint.ccp((GameInfo.shared().g_WinSize.width / 2) + DeviceCoordinate.MJConvertPoint(80), GameInfo.shared().g_WinSize.height / 2);
	}
	
	
	public static SuccessActionLayer makeSuccessAction(Object completeTarget, String completeAction) {
		return new SuccessActionLayer(completeTarget, completeAction);
	}
	
	
	public SuccessActionLayer(Object completeTarget, String completeAction) {
		
		_completeTarget = completeTarget;
		_completeAction = completeAction;

		_shineeList = new ArrayList();
		
		
		_loadSuccessSprite();
		
	}
	
	public void _loadSuccessSprite() {
		// The bar spans the full width and is MJConvertPoint(30) tall; both its colour alpha and
		// its opacity start at 0, so it is invisible until faded.
		_successBar = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0), GameInfo.shared().g_WinSize.width, DeviceCoordinate.MJConvertPoint(30));
		addChild( _successBar );
		// Bottom edge at height/2 - barHeight/2 - 4, so the bar is centred 4 below the middle,
		// level with the image.
		_successBar.setPosition(CGPoint.ccp(0, (GameInfo.shared().g_WinSize.height / 2) - (_successBar.getContentSizeRef().height / 2) - 4));
		_successBar.setOpacity(0);
		
		
		_successSprite = CCSprite.sprite("res_success.png");
		addChild( _successSprite );
		_successSprite.setPosition(VIEW_SUCCESS_POS());
		_successSprite.setOpacity(0);
		
		
		CCSpriteSheet sheet = CCSpriteSheet.spriteSheet("res_success_shinee.png");
		// Each frame is texture width / MAX_PIECE wide; a 300-wide texture gives 20-wide pieces,
		// with piece i cut from x = 20 * i.
		CGSize sSize = CGSize.make(sheet.getTexture().getContentSize().width / MAX_PIECE, sheet.getTexture().getContentSize().height);
		for(int i = 0; i < MAX_PIECE; i++) {
			CCSprite piece = CCSprite.sprite(sheet.getTexture(), CGRect.make(i * sSize.width, 0, sSize.width, sSize.height));
			addChild(piece);
			_shineeList.add(piece);
			
			// Lays the pieces side by side so the strip is centred at width/2 + 15: with width 480
			// and 20-wide pieces, piece 0 sits at x 115 and piece 14 at x 395, with centres 20
			// apart.
			piece.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width / 2) - ((piece.getContentSizeRef().width * MAX_PIECE) / 2) + (i * piece.getContentSizeRef().width) + piece.getContentSizeRef().width / 2 + 15, (GameInfo.shared().g_WinSize.height / 2) - 4));
			piece.setOpacity(0);
		}
		
		// The sheet only lends its texture to the pieces and is never added to this layer, so it
		// is cleaned up once cutting is done.
		sheet.removeAllChildren(true);
		sheet.cleanup();		
		
	}
	
	public void runSuccessAction(CGPoint monsterPos) {
		//	성공텍스트 연출
		CCAction action;
		
		// The bar fades to opacity 150 out of 255, which leaves it semi-transparent behind the
		// image.
		action = CCFadeTo.action(0.5f, 150); 
		_successBar.runAction(action); 

		
		CCFadeIn fade = CCFadeIn.action_3(0.5f); 
		// CCCallFunc refers to the method by this name string, so renaming _runSuccessShineeAction
		// means changing the string too; the shine starts only after the image is fully visible.
		CCCallFunc call = CCCallFunc.action(this, "_runSuccessShineeAction");
		action = CCSequence.actions(fade, call);
		_successSprite.runAction(action); 
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_f28");
	}

	public void _runSuccessShineeAction() {
		
		float time = 0.f;
		float ptime = 0.1f;
		
		// Piece i waits i * 0.1 s, then fades in and out over 1 s in total; with 15 pieces the
		// last one starts at 1.4 s and ends at 2.4 s, which gives a left-to-right sweep.
		for(int i = 0; i < _shineeList.size(); i++) {
			CCSprite piece = (CCSprite)_shineeList.get(i);
			
	        CCDelayTime _delay = CCDelayTime.action_3(time);			
			CCFadeIn fade = CCFadeIn.action_3(0.5f);
			CCFadeOut rfade = CCFadeOut.action_3(0.5f);
			
			CCSequence seq = CCSequence.actions(_delay, fade, rfade);
			piece.runAction(seq);
			
			time += ptime;
		}
		
		
		// Hiding begins 3 s after the sweep starts, once the last piece has finished at 2.4 s.
		CCDelayTime _delay = CCDelayTime.action_3(3.0f);
		CCCallFunc call = CCCallFunc.action(this, "_runHideSuccessAction");
		CCSequence seq = CCSequence.actions(_delay, call);			
		runAction(seq);
		
	}
	
	public void _runHideSuccessAction() {	
		CCAction action;
		
		action = CCFadeTo.action(0.5f, 0); 
		_successBar.runAction(action); 
		
		// Completion is chained to the image's fade, so the bar's parallel 0.5 s fade has also
		// ended when _completeSuccessActions runs.
		CCFadeOut fade = CCFadeOut.action_3(0.5f); 
		CCCallFunc call = CCCallFunc.action(this, "_completeSuccessActions");
		action = CCSequence.actions(fade, call);
		_successSprite.runAction(action); 
		
		
		
	}

	public void _completeSuccessActions() {
		//	클리어
		
		_Clear();
		
		//	이때 완료를 알려줌.
		try {
			// Looks up a public no-argument method named _completeAction on the target's class.
			// Any failure, including a missing method or an exception thrown inside it, is ignored
			// without notice.
			Class<?> _target = _completeTarget.getClass();
			Method action = _target.getMethod(_completeAction);
			action.invoke(_completeTarget);
		} catch (Exception e) { }				
	}
	
	
	public void _Clear() {
		// Removing all children first detaches the bar, the image and the pieces; the steps below
		// then clean up each node and drop the references.
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		if(_successBar != null) {
			_successBar.removeAllChildren(true);
			_successBar.cleanup();
			_successBar = null;			
		}
		if(_successSprite != null) {
			_successSprite.removeAllChildren(true);
			_successSprite.cleanup();
			_successSprite = null;			
		}
		if(_shineeSprite != null) {
			_shineeSprite.removeAllChildren(true);
			_shineeSprite.cleanup();
			_shineeSprite = null;
		}
		
		for(int i = 0; i < _shineeList.size(); i++) {
			CCSprite csp = (CCSprite)_shineeList.get(i);
			removeChild(csp, true);
			csp.removeAllChildren(true);
			csp.cleanup();
		}
		// An empty list makes a repeated _Clear skip the piece loop.
		_shineeList.clear();
		
		
	}
}
