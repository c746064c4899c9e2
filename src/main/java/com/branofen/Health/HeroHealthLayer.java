/*
 * Draws five health bars cut from one sprite sheet and shades them to match the hero health held
 * in GameInfo's shared room info. The constructor loads the bars at their hidden positions left of
 * the layer origin, sets health to 100 of 100 and shades them. viewHeroHealth and hideHeroHealth
 * slide the bars in or out over 0.5 s, and a flag ignores repeat calls until a delayed callback
 * clears it. useHeroHealth lowers health by one and reshades the bars, or adds a game-over layer
 * once health is already zero. _Clear releases the bars.
 */
package com.branofen.Health;

import com.branofen.OtherAction.GameOverLayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;

import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class HeroHealthLayer extends CCLayer implements HeroHealthControl {
	
	/**
	 * Sized by MAX_HEALTH_BAR() during field setup, before the constructor body runs; bars are
	 * added in load order, and index 0 is placed highest.
	 */
	ArrayList _healthBarList = new ArrayList(MAX_HEALTH_BAR());
	
	CGSize _barSize;
	
	boolean _isPlayViewAction;
	boolean _isPlayHideAction;
	
	public int MAX_HEALTH_BAR(){ /* Max 개수 */
		return 5;
	}
	
	/**
	 * x of minus half the width puts the whole bar left of x = 0. Each higher index drops y by one
	 * bar height below the 40-point offset, so the bars stack downward. Reads _barSize, so it must
	 * not run before a bar has been loaded.
	 */
	public CGPoint HIDE_HEALTH_POS(int index){
		return CGPoint.ccp(  -(_barSize.width / 2), 
				(_barSize.height / 2) + DeviceCoordinate.MJConvertPoint(40) - (_barSize.height * index)
				);
	}
	
	/**
	 * Same y as HIDE_HEALTH_POS, but x is shifted so the bar's left edge sits 1 converted point
	 * right of x = 0.
	 */
	public CGPoint VIEW_HEALTH_POS(int index){
		return CGPoint.ccp(  (_barSize.width / 2) + DeviceCoordinate.MJConvertPoint(1), 
				(_barSize.height / 2) + DeviceCoordinate.MJConvertPoint(40) - (_barSize.height * index)
				);
	}
	
	/**
	 * Bars start at their hidden positions, drawn full once health is set to 100.
	 */
	public HeroHealthLayer(){
		
		_loadHealthSprite();
		
		// maxHealth has to be set before _updateHeroHealth, which divides by it.
		GameInfo.shared().g_RoomInfo.maxHealth = 100;
		GameInfo.shared().g_RoomInfo.heroHealth = 100;
		_updateHeroHealth();
		
	}
	
	public void fillWithHealth(){
		// 최대 체력 채워주기
		GameInfo.shared().g_RoomInfo.heroHealth = GameInfo.shared().g_RoomInfo.maxHealth;
		
		// Health now equals max, so every bar should be fully opaque; fading them all to 255 gives
		// that result, animated over 0.5 s.
		_runFillWithHealthAction();
	}
	
	private void _runFillWithHealthAction(){
		for(int i = 0 ; i < _healthBarList.size() ; i++){

			((CCSprite)_healthBarList.get(i)).runAction(CCFadeTo.action(0.5f, 255));
		}
	}
	
	public void viewHeroHealth(){
		// A second call while the slide is still running returns here, so overlapping move actions
		// are never queued.
		if(!_isPlayViewAction){
			_isPlayViewAction = true;
		}
		else
			return;		
		

		for(int i = 0 ; i < _healthBarList.size() ; i++){

			CCEaseIn EaseIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, VIEW_HEALTH_POS(i)), 0.25f);
			
			((CCSprite)_healthBarList.get(i)).runAction(EaseIn);
		}
		
		// The 0.5 s delay matches the move duration, so the flag clears as the slide ends. The
		// callback is found by its method name, so renaming _completeViewHeroHealth breaks it.
		runAction(
				CCSequence.actions(
						CCDelayTime.action_3(0.5f),
						CCCallFunc.action(this, "_completeViewHeroHealth")
						)
				);
	}
	
	public void _completeViewHeroHealth(){
		_isPlayViewAction = false;
	}
	
	public void hideHeroHealth(){
		
		// Same guard as viewHeroHealth, using its own flag, so a hide can start while a view is
		// still running.
		if(!_isPlayHideAction){
			_isPlayHideAction = true;
		}
		else
			return;
		
		for(int i = 0 ; i < _healthBarList.size() ; i++){
			
			CCEaseIn EaseIn = CCEaseIn.action_3(CCMoveTo.action(0.5f, HIDE_HEALTH_POS(i)), 0.25f);
			
			((CCSprite)_healthBarList.get(i)).runAction(EaseIn);
		}
		
		runAction(
				CCSequence.actions(
						CCDelayTime.action_3(0.5f),
						CCCallFunc.action(this, "_completeHideHeroHealth")
						)
				);
		
	}
	
	public void _completeHideHeroHealth(){
		_isPlayHideAction = false;
	}

	public void useHeroHealth(){
		// No health is spent while excuteEvent is 3 or during episode 0.
		if(GameInfo.shared().g_RoomInfo.excuteEvent == 3) // Cloak 중
			return;
		if(GameInfo.shared().g_RoomInfo.episode == 0) // Tuto
			return;
		
		// At 1 the call drops health to 0 and only reshades. The next call finds 0 and adds
		// GameOverLayer at z 8 to the current scene.
		if(GameInfo.shared().g_RoomInfo.heroHealth > 0){
			GameInfo.shared().g_RoomInfo.heroHealth--;
			_updateHeroHealth();
		} else {
			// GameOver!!
			GameOverLayer gameOverLayer = new GameOverLayer();
			GameInfo.shared().nowScene.addChild(gameOverLayer, 8);
		}
		
	}
	
	private void _updateHeroHealth(){
		
		// Each bar covers 1/5 of the health ratio. Example with health 50 of 100: healthPer is 0.5
		// and perOfHealthBar is 0.2. For i=1, (0.4-0.5)/0.2 = -0.5 gives 255. For i=2, 0.1/0.2 =
		// 0.5 gives 127. For i=3, 1.5 gives 0.
		float healthPer = (float)GameInfo.shared().g_RoomInfo.heroHealth / (float)GameInfo.shared().g_RoomInfo.maxHealth;
		
		// After _Clear the list is empty, so this is infinite, but the loop below then runs zero
		// times.
		float perOfHealthBar = 1.0f / _healthBarList.size();
		
		float opaPer;
		int opacity;
		
		for(int i = 0 ; i < _healthBarList.size() ; i++){
			
			// 1. HP 체력이 0
			// 2. HP 체력 / perOfHealthBar (1개분의 체력)
			// 3. 계산해서 HP가 0 일때 0 개 Bar
			// 4. 1번째는 1개 해당, 5번째는 5개 해당
			
			opaPer = ((i + 1) * perOfHealthBar) - healthPer;
			opaPer = opaPer / perOfHealthBar;
			
			if(opaPer <= 0.0f){
				opacity = 0xff;
			} else if(opaPer >= 1.0f){
				opacity = 0x00;
			} else {
				opacity = (int)(0xff - (0xff * opaPer));
			}
			
			((CCSprite)_healthBarList.get(MAX_HEALTH_BAR() - (i+1))).setOpacity(opacity);
		}
	}
	
	private void _loadHealthSprite(){
		
		CCSpriteSheet allHealthBarSheet = 
			CCSpriteSheet.spriteSheet("health_bar.png");
		
		// Load Sprite
		CGSize HealthBarSize = 
			CGSize.make(  allHealthBarSheet.getTexture().getContentSize().width, 
						allHealthBarSheet.getTexture().getContentSize().height
							/ MAX_HEALTH_BAR()
						);
		
		for(int i= 0 ; i < MAX_HEALTH_BAR() ; i++){
			
			CCSprite healthBar = 
				CCSprite.sprite( allHealthBarSheet.getTexture(), 
								CGRect.make(0,  HealthBarSize.height * i,
											HealthBarSize.width, HealthBarSize.height) // image 위치
							);
			
			addChild(healthBar);
			
			_healthBarList.add(healthBar);
			
			// Every strip is the same size, so overwriting this on each pass is harmless. It must
			// be set before HIDE_HEALTH_POS is called on the next line.
			_barSize = healthBar.getContentSizeRef();
			
			healthBar.setPosition(HIDE_HEALTH_POS(i));
		}
		
		// Cleanup
		allHealthBarSheet.removeAllChildren(true);
		allHealthBarSheet.cleanup();
	}
	
	public void _Clear(){
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		for(int i = 0 ; i < _healthBarList.size() ; i++){
			
			((CCSprite)_healthBarList.get(i)).removeAllChildren(true);
			((CCSprite)_healthBarList.get(i)).cleanup();
			
		}
		_healthBarList.clear();
		
		_barSize = null;
	}
}
