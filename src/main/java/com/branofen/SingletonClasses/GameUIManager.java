/*
 * Keeps one shared set of five in-game UI layers (inventory, cursor pocket, hero health, pause,
 * ability info) and forwards show, hide, update and clear calls to each. addGameUI must run before
 * any other method, because it creates the layers that every other method dereferences. Calling it
 * again replaces the references with fresh layers attached to the given node. Each layer is held
 * through its control interface and cast to CCNode when attached, so every implementation must
 * also be a CCNode.
 */
package com.branofen.SingletonClasses;

import com.branofen.AbilityInfo.AbilityInfoControl;
import com.branofen.AbilityInfo.AbilityInfoLayer;
import com.branofen.Cursor.CursorPocketControl;
import com.branofen.Cursor.CursorPocketLayer;
import com.branofen.Health.HeroHealthControl;
import com.branofen.Health.HeroHealthLayer;
import com.branofen.Inventory.InventoryControl;
import com.branofen.Inventory.InventoryControlLayer;
import com.branofen.Pause.GamePauseControl;
import com.branofen.Pause.GamePauseLayer;

import org.cocos2d.nodes.CCNode;

public class GameUIManager {

	private static GameUIManager _gameUIManager = null;
	
	/**
	 * These five stay null until addGameUI runs.
	 */
	InventoryControl _invenControl;
	CursorPocketControl _curControl;
	HeroHealthControl _healthControl;
	GamePauseControl _pauseControl;
	AbilityInfoControl _abilityInfoControl;
	
	boolean _isCreateGameUI;
	
	private int gamePlayCnt = 0;
	
	/**
	 * Lazily creates the single instance on first call, with no synchronization.
	 */
	public static GameUIManager shared(){
		if( _gameUIManager == null )
			_gameUIManager = new GameUIManager();
			
		return _gameUIManager;
	}
	
	/**
	 * All five layers get the same z order, so the order in which they are added decides which of
	 * them draws on top.
	 */
	public void addGameUI(CCNode node, int zOrder){
		int z = zOrder;
		
		_invenControl = new InventoryControlLayer();
		node.addChild((CCNode) _invenControl, z);

		_curControl = new CursorPocketLayer();
		node.addChild((CCNode) _curControl, z);
		
		_healthControl = new HeroHealthLayer();
		node.addChild((CCNode) _healthControl, z);
		
		_pauseControl = new GamePauseLayer();
		node.addChild((CCNode) _pauseControl, z);
		
		_abilityInfoControl = new AbilityInfoLayer();
		node.addChild((CCNode) _abilityInfoControl, z);		
	}
	
	public void viewGameUI(){
		_invenControl.viewInventory();
		_curControl.viewCursorPocket();
		_pauseControl.viewGamePause();
		_healthControl.viewHeroHealth();
		_abilityInfoControl.viewAbilityInfo();
	}
	
	/**
	 * The counter only advances while MainGamePos is false, and labels are deleted on every second
	 * such call: the first call makes it 1 and does nothing, the second makes it 2 and deletes.
	 * The count lives in the singleton, so it carries over between calls for the whole process.
	 */
	public void LabelAllDelete(){
		if(!GameInfo.shared().g_System.MainGamePos){
			gamePlayCnt++;
			if(gamePlayCnt % 2 == 0){
				_abilityInfoControl.ccLabelDelete();
				_invenControl.delLabel();
			}
		}
	}
	
	public void AbilityInfoUpdate(){
		_abilityInfoControl.updateAbilityInfo();
		_invenControl.updateInsight();
	}
	
	public void hideGameUI(){
		_invenControl.hideInventory();
		_curControl.hideCursorPocket();
		_pauseControl.hideGamePause();
		_healthControl.hideHeroHealth();
		_abilityInfoControl.hideAbilityInfo();
	}
	
	public InventoryControl invenControl(){
		return _invenControl;
	}
	
	public CursorPocketControl curControl(){
		return _curControl;
	}
	
	public GamePauseControl pauseControl(){
		return _pauseControl;
	}
	
	public HeroHealthControl healthControl(){
		return _healthControl;
	}
	
	public AbilityInfoControl abilityInfoControl(){
		return _abilityInfoControl;
	}
	
	public void _Clear(){
		_invenControl._Clear();
		_curControl._Clear();
		_healthControl._Clear();
		_pauseControl._Clear();
		_abilityInfoControl._Clear();
	}
}
