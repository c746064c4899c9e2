/*
 * Shows the stage-clear screen after a room is finished: it saves progress and the rank earned,
 * then plays a chain of animations (dimmed backdrop, clear panel, rank badge, two buttons).
 * runEvent is the entry point: it unlocks the next stage or episode, stores the rank only when it
 * beats the saved one, grants achievements and starts the animation. Releasing the retry or OK
 * button fades the screen to black. The completion callback then restarts the room, plays the
 * ending event on a first stage-5 clear, or returns to the menu. The _isRetryRoom flag, set on
 * touch end, carries the player's choice into that callback.
 */
package com.branofen.StageClear;

import android.content.Intent;
import android.view.MotionEvent;

import com.branofen.Achievement.GameAchievement;
import com.branofen.Database.DataControl;
import com.branofen.EventControl.EventControl;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class ClearActionLayer extends EventControl {
	/**
	 * Rank codes serve both as the values saved per stage and as the suffix of the badge image
	 * name built in _getRankSprite.
	 */
	public static final String RANK_A = "a";
	public static final String RANK_B = "b";
	public static final String RANK_C = "c";
	public static final String RANK_D = "d";
	public static final String RANK_S = "s";
	
	CCColorLayer _bg;
	CCColorLayer _fadeOut;
	CCSprite _clearBg;
	CCSprite _rank;
	CCSprite _clearRetry, _clearRetryP;
	CCSprite _clearOk, _clearOkP;
	/**
	 * Set only when the retry button is released, and read later in _completeCloseAction to pick
	 * the retry path.
	 */
	boolean _isRetryRoom;

	public ClearActionLayer(){
		this.setIsTouchEnabled(true);
		// The backdrop starts fully transparent; _openAction later fades it to alpha 150 to dim
		// the game underneath.
		_bg =CCColorLayer.node(ccColor4B.ccc4(0,0,0,0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		this.addChild(_bg);
		_loadClearSprite();
		// 게임에서사용하던사운드를 클리어사운드재생을위해초기화해줌
		AudioPlayer.sharedAudio().stopAudio();
		SoundPlayer.sharedSound().playSoundWithFile("snd_f6");
	}
	
	/**
	 * Each threshold is checked on its own, so every achievement at or below the count is
	 * constructed. For example, 15 A ranks creates achievements 7, 8 and 9 on every clear, and any
	 * clear in episode 0 also creates 6.
	 */
	private void _checkAchievement(){
		int aCount = DataControl.shared().searchForRank(RANK_A);
		DataControl.shared().searchForRank(RANK_S);

		
    	if(aCount >= 1) {
    		new GameAchievement(7);
    	}
    	if(aCount >= 5) {
    		new GameAchievement(8);
    	}
    	if(aCount >= 15){
    		new GameAchievement(9);
    	}
    	if(aCount >= 20){
    		new GameAchievement(10);
    	}
    	if(aCount >= 25){
    		new GameAchievement(11);
    	}
    	if(GameInfo.shared().g_RoomInfo.episode==0){
    		new GameAchievement(6);
    	}
	}
	
	@Override
	public void runEvent(Object target, String selector, int eventID, String data) {
		GameUIManager.shared().hideGameUI();

		super.runEvent(target, selector, eventID, data);
		// For stages below 5 outside episode 0, the following stage is opened; episode 2 stage 3
		// opens stage 4.
		if(GameInfo.shared().g_RoomInfo.episode != 0 && GameInfo.shared().g_RoomInfo.stage != 5)
			DataControl.shared().updateOpenStage(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage+1);
		// A stage-5 clear opens another episode: episode 6 opens 1, episode 2 opens 4, episode 3
		// opens none, episode 5 is skipped, and any other opens the next one (episode 1 opens 2).
		// Each number is passed through reChangeEpisode first.
		if(GameInfo.shared().g_RoomInfo.episode != 5 && GameInfo.shared().g_RoomInfo.stage == 5){
				if(GameInfo.shared().g_RoomInfo.episode==6)
					DataControl.shared().updateOpenEpisode(GameInfo.shared().reChangeEpisode(1));
				else if(GameInfo.shared().g_RoomInfo.episode == 2)
					DataControl.shared().updateOpenEpisode(GameInfo.shared().reChangeEpisode(4));
				else if(GameInfo.shared().g_RoomInfo.episode==3){}
				else
					DataControl.shared().updateOpenEpisode(GameInfo.shared().reChangeEpisode(GameInfo.shared().g_RoomInfo.episode+1));
		}
		// The rank is computed here from the current click count; _getRankSprite computes it again
		// from the same data, so the badge matches what is saved.
		_updateStageRank(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage, _getRank());
		_checkAchievement();
		_openAction();		
	}

	public void LiteChangetrue(){
		Intent i = null;
		Main.getCon().startActivity(i);
		_checkAchievement();
		_openAction();	
	}
	
	public void LiteChangefalse(){
		GameInfo.shared().replaceMainMenuScene(GameInfo.shared().reChangeEpisode(GameInfo.shared().g_RoomInfo.episode));
		if(_cTarget == null)
			this.getParent().removeChild(this, true);
		else
			super.completeEvent();
	}
	private void _loadClearSprite(){
		// The panel is also the parent of both buttons, the pressed images and the rank badge.
		_clearBg = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("clear_bg"));
		this.addChild(_clearBg);
		// The panel is centred on screen and raised by 35 converted units; it starts invisible
		// until _clearShowAction fades it in.
		_clearBg.setPosition(
				CGPoint.ccp((GameInfo.shared().g_WinSize.width/2), (GameInfo.shared().g_WinSize.height/2)+DeviceCoordinate.MJConvertPoint(35))
		);
		_clearBg.setOpacity(0);
		
		//재시작버튼은 왼쪾, 스테이지 선택은 오른쪽...
		_clearRetry = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry"));
		_clearBg.addChild(_clearRetry);
		// x starts at the panel centre minus half the button width, then shifts left by another
		// half width plus 30. With a 300-wide panel and an 80-wide button this gives 150-40-70=40;
		// the OK button adds the same shift, giving 180. Sizes are in iPhone units, which
		// convertPosition maps to the device.
		_clearRetry.setPosition(
				DeviceCoordinate.shared().convertPosition(
						_clearBg, 
						CGPoint.ccp(_clearBg.iphoneSize().width/2-_clearRetry.iphoneSize().width/2-(_clearRetry.iphoneSize().width/2+30),  115), 
						_clearRetry, 
						0
				)
		);
		_clearRetry.setOpacity(0);
		// Buttons and their pressed images share the same 1.6 scale so that swapping between them
		// does not change their size.
		_clearRetry.setScale(1.6f);
		
		_clearRetryP = CCSprite.sprite(SpriteManager.shared().makeSkinFileName("det_retry_p"));
		_clearBg.addChild(_clearRetryP);
		// The pressed image sits at the button's position and stays hidden until
		// runSpriteHandleActions shows it during a touch.
		_clearRetryP.setPosition(_clearRetry.getPositionRef());
		_clearRetryP.setVisible(false);
		_clearRetryP.setScale(1.6f);
		
		//앞서 재시작(위치는 왼쪽)...
		//이번에는 스테이지 클리어 후 스테이지 선택(위치는 오른쪽)...
		_clearOk = CCSprite.sprite("gameover_ok.png");
		_clearBg.addChild(_clearOk);
		_clearOk.setPosition(
				DeviceCoordinate.shared().convertPosition(
						_clearBg, 
						CGPoint.ccp(_clearBg.iphoneSize().width/2-_clearOk.iphoneSize().width/2+(_clearOk.iphoneSize().width/2+30),  115), 
						_clearOk, 
						0
				)
		);
		_clearOk.setOpacity(0);
		_clearOk.setScale(1.6f);
		
		_clearOkP = CCSprite.sprite("gameover_ok_p.png");
		_clearBg.addChild(_clearOkP);
		_clearOkP.setPosition(_clearOk.getPositionRef());
		_clearOkP.setVisible(false);
		_clearOkP.setScale(1.6f);
		
	}
	
	/**
	 * Animation chain: the backdrop dims for 1 s, then _clearShowAction, then
	 * _clearRankShowAction, then _clearMenuShowAction. Each step is invoked by method name through
	 * CCCallFunc, so renaming these public methods silently breaks the chain.
	 */
	private void _openAction(){
		CCFadeTo fadeTo = CCFadeTo.action(1.0f, 150);
		CCCallFunc show = CCCallFunc.action(this, "_clearShowAction");
		CCSequence seq = CCSequence.actions(fadeTo, show);
		_bg.runAction(seq);
	}
	
	public void _clearShowAction(){
		CCEaseIn easeIn = 
			CCEaseIn.action_3(
					CCFadeIn.action_3(0.5f), 
					0.25f
			);
		
		CCCallFunc show = CCCallFunc.action(this, "_clearRankShowAction");
		CCSequence seq = CCSequence.actions(easeIn, show);
		_clearBg.runAction(seq);
	}
	
	/**
	 * The badge is created only at this point, so _rank stays null until the animation reaches
	 * this step.
	 */
	public void _clearRankShowAction(){
		_rank = _getRankSprite();
		_clearBg.addChild(_rank);
		_rank.setPosition(
				DeviceCoordinate.shared().convertPosition(
					_clearBg, 
					CGPoint.ccp(170, 20), 
					_rank, 
					0
				)
		);
		_rank.setOpacity(0);
		// The badge starts at three times its size and shrinks to 0.9 while fading in over 0.2 s,
		// then settles to 1 in 0.1 s, giving a stamp-like overshoot.
		_rank.setScale(3);
		CCFadeIn fadeIn = 
			CCFadeIn.action_3(0.2f);
		CCScaleTo scaleTo =
			CCScaleTo.action(0.2f, 0.9f);
		CCSpawn spawn = CCSpawn.actions(fadeIn, scaleTo);
		
		
		CCScaleTo scaleTo2 =
			CCScaleTo.action(0.1f, 1);
			
		CCCallFunc show = CCCallFunc.action(this, "_clearMenuShowAction");
		CCSequence seq = CCSequence.actions(spawn, scaleTo2, show);
		_rank.runAction(seq);
	}
	public void _clearMenuShowAction(){
		
		CCEaseIn easeIn = 
			CCEaseIn.action_3(
					CCFadeIn.action_3(0.5f), 
					0.25f
			);
		_clearRetry.runAction(easeIn);
		
		// A fresh action is built for the second button because one action instance cannot drive
		// two nodes at once.
		easeIn = 
			CCEaseIn.action_3(
					CCFadeIn.action_3(0.5f), 
					0.25f
			);
		_clearOk.runAction(easeIn);
	}
	
	private CCSprite _getRankSprite(){
		String rank = _getRank();
		return CCSprite.sprite(SpriteManager.shared().makeSkinFileName(String.format("clear_"+rank)));
	}
	
	
	/**
	 * The list holds the maximum click counts for S, A, B and C, in that order, and must have at
	 * least four entries. With limits 10, 15, 20 and 30, 12 clicks gives A, and 31 gives D.
	 */
	private String _getRank(){
		ArrayList<Integer> rankList = DataControl.shared().getStageRankInfo(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage);
	    
		int rankS = rankList.get(0);
		int rankA = rankList.get(1);
		int rankB = rankList.get(2);
		int rankC = rankList.get(3);

		return GameInfo.shared().g_RoomInfo.clickCount <= rankS? RANK_S :
					GameInfo.shared().g_RoomInfo.clickCount <= rankA? RANK_A :
					GameInfo.shared().g_RoomInfo.clickCount <= rankB? RANK_B :
					GameInfo.shared().g_RoomInfo.clickCount <= rankC? RANK_C : RANK_D; 
	}
	
	/**
	 * The order is S > A > B > C > D. A rank is written when none is saved yet or when the new one
	 * is strictly better. Old B with new A is written; old B with new C keeps B; an equal rank is
	 * not rewritten.
	 */
	private void _updateStageRank(int episode, int stage, String rank){
		String oldRank = DataControl.shared().getStageRank(episode, stage);	
		if(oldRank == null){					
			DataControl.shared().updateStageRankInfo(episode, stage, rank);
		}else if(!(
				oldRank.equals(RANK_S) ||
				(oldRank.equals(RANK_A) && !(rank.equals(RANK_S)) ) ||
				(oldRank.equals(RANK_B) && (rank.equals(RANK_C) ||  rank.equals(RANK_D)) ) ||
				(oldRank.equals(RANK_C) && (rank.equals(RANK_D)) ) ||
				oldRank.equals(rank)
				)){	
							
			DataControl.shared().updateStageRankInfo(episode, stage, rank);
		}		
	}
	
	/**
	 * Removes the sending node from this layer.
	 */
	public void _completeGetApPoint(Object sender){
		removeChild((CCNode)sender, true);
	}
	
	private void _closeAction(){
		// A second transparent layer is added above everything, so the fade to black covers the
		// panel and the buttons.
		_fadeOut = CCColorLayer.node(ccColor4B.ccc4(0,0,0,0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_fadeOut);
		CCFadeIn fadeIn = CCFadeIn.action_3(0.5f);
		CCCallFunc completeFun = CCCallFunc.action(this, "_completeCloseAction");
		CCSequence seq = CCSequence.actions(fadeIn, completeFun);
		_fadeOut.runAction(seq);
	}

	
	
	public void _completeCloseAction(){
		// The retry path still marks the ending as opened on stage 5, but without playing the
		// ending event.
		if(_isRetryRoom){
			GameInfo.shared().retryNowRoom();
			if(GameInfo.shared().g_RoomInfo.stage ==5 && DataControl.shared().isOpenedEnding(GameInfo.shared().g_RoomInfo.episode)==false){
				DataControl.shared().updateOpenEnding(GameInfo.shared().g_RoomInfo.episode);
			}
		}
		// 마지막 스테이지를 처음 클리어했을 때만 엔딩 이벤트로 이동
		else if(GameInfo.shared().g_RoomInfo.stage ==5 && DataControl.shared().isOpenedEnding(GameInfo.shared().g_RoomInfo.episode)==false){
			GameInfo.shared().replaceMainEventScene(false,1,
			GameInfo.shared().g_RoomInfo.episode,
			GameInfo.shared().g_RoomInfo.stage);
			DataControl.shared().updateOpenEnding(GameInfo.shared().g_RoomInfo.episode);
		}
		else
			GameInfo.shared().replaceMainMenuScene(GameInfo.shared().reChangeEpisode(GameInfo.shared().g_RoomInfo.episode));	
		
		// The layer removes itself from its parent when _cTarget is null; otherwise it hands
		// control back through completeEvent.
		if(_cTarget == null)
			this.getParent().removeChild(this, true);
		else
			super.completeEvent();
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// The layer registers as a standard (multi-touch) delegate with priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean handled = false;
		if(_clearRetry.isPressed(event)){
			_clearRetry.runSpriteHandleActions(_clearRetryP);
			handled = true;
		}else if(_clearOk.isPressed(event)){
			_clearOk.runSpriteHandleActions(_clearOkP);
			handled = true;
		}
		return handled;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(_clearRetry.isReleased(event)){	
			_isRetryRoom = true;
			_closeAction();
			SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
		}else if(_clearOk.isReleased(event)){	
			_closeAction();
			SoundPlayer.sharedSound().playSoundWithFile("snd_f19");
		}
		return true;
	}
	 
	@Override
	public void _Clear() {
		// The touch delegate is removed first so that no touch callback can reach the sprite
		// fields after they are set to null below.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		this.unscheduleAllSelectors();
		if(_bg !=null){
			this.removeChild(_bg, true);
			_bg.removeAllChildren(true);
			_bg.unscheduleAllSelectors();
			_bg.cleanup();
			_bg = null;
		}
		if(_fadeOut !=null){
			this.removeChild(_fadeOut, true);
			_fadeOut.removeAllChildren(true);
			_fadeOut.unscheduleAllSelectors();
			_fadeOut.cleanup();
			_fadeOut = null;
		}

		if(_clearBg !=null){
			this.removeChild(_clearBg, true);
			_clearBg.removeAllChildren(true);
			_clearBg = null;
		}
		if(_rank !=null){
			_rank.removeAllChildren(true);
			_rank.cleanup();
			_rank = null;
		}if(_clearRetry !=null){
			_clearRetry.removeAllChildren(true);
			_clearRetry.cleanup();
			_clearRetry = null;
		}
		if(_clearRetryP !=null){
			_clearRetryP.removeAllChildren(true);
			_clearRetryP.cleanup();
			_clearRetryP = null;
		}
		if(_clearOk !=null){
			_clearOk.removeAllChildren(true);
			_clearOk.cleanup();
			_clearOk = null;
		}
		if(_clearOkP!=null){
			_clearOkP.removeAllChildren(true);
			_clearOkP.cleanup();
			_clearOkP = null;
		}
	}

}
