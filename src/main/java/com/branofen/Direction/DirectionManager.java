/*
 * Keeps two registries on the room background: sprite effects as DirectionInfo records, and
 * particle systems. Each registry pairs a map keyed by tag with a tag list that gives iteration
 * order. Sprite effects remember the room they were added in, so addAllDirectionAtRoom can
 * re-attach only the current room's effects after the background is rebuilt. The del methods
 * detach with cleanup and drop the tag. removeDirectionManager empties only the sprite registry,
 * and _Clear empties both.
 */
package com.branofen.Direction;

import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;

/**
 * Singleton that owns tagged sprite effects and particles added to the room background. Re-adding
 * a sprite effect tag replaces the earlier effect registered under that tag.
 */
public class DirectionManager {
	private static DirectionManager _directionManager = null;
	
	/**
	 * The map and the list hold the same tags; the list drives the loops and the map holds the
	 * data.
	 */
	HashMap _directionDic = new HashMap();
	ArrayList _tagList = new ArrayList();
	
	HashMap _particleDic = new HashMap();
	ArrayList _parTagList = new ArrayList();
	
	
	public static DirectionManager shared(){
		if(_directionManager == null){
			_directionManager = new DirectionManager();
		}
		
		return _directionManager;
	}
	
	public void addDirectionAtRoom(String tag, CCSprite screen, CCAction action, int zOrder ){
		// Deleting first keeps each tag at most once in _tagList and detaches the old sprite.
		delDirectionAtRoom(tag);
		DirectionInfo dirInfo = new DirectionInfo();
		// The room number at add time decides where addAllDirectionAtRoom shows this sprite again.
		dirInfo.dirRoomNumber = GameInfo.shared().g_RoomInfo.number;
		dirInfo.zOrder = zOrder;
		dirInfo.dirSprite = screen;
		dirInfo.dirAction = action;
		_directionDic.put(tag, dirInfo);
		_tagList.add(tag);
		
		SpriteManager.shared().getRoomBgSprite().addChild( screen, zOrder );
		if(action != null){
   		 	screen.runAction(action);
		}
	}
	
	
	public void addParticleAtRoom(String tag, CCParticleSystem screen, int zOrder){
		_particleDic.put(tag, screen);
		_parTagList.add(tag);
		
		SpriteManager.shared().getRoomBgSprite().addChild(screen, zOrder);
	}
	
	public void delParticleAtRoom(String tag){
		// The cast requires registered particle systems to be CCQuadParticleSystem, or a
		// ClassCastException is thrown.
		CCQuadParticleSystem screen = (CCQuadParticleSystem) _particleDic.get(tag);
		
		if(screen != null){
			// Detaches with cleanup and stops emission, ending the effect for good.
			SpriteManager.shared().getRoomBgSprite().removeChild(screen, true);
			screen.stopSystem();
			screen.cleanup();
			
			_particleDic.remove(tag);
			_parTagList.remove(tag);
		}
	}
	
	public void removeParticleAtRoom(String tag){
		CCQuadParticleSystem screen = (CCQuadParticleSystem) _particleDic.get(tag);
		
		if(screen != null){
			// Unlike delParticleAtRoom, this detaches without cleanup and does not stop the
			// system.
			SpriteManager.shared().getRoomBgSprite().removeChild(screen, false);
			
			_particleDic.remove(tag);
			_parTagList.remove(tag);
		}
	}
	
	public boolean existParticle(String tag){
		boolean isReturn = false;
		Object screen = _particleDic.get(tag);
		
		if(screen != null){
			isReturn = true;
		}
		
		return isReturn;
	}
	
	public void delDirectionAtRoom(String tag){
		DirectionInfo dInfo = (DirectionInfo) _directionDic.get(tag);
		if(dInfo != null){
			CCSprite screen = dInfo.dirSprite;
			
			// Actions are stopped only when one was stored with the effect.
			if(dInfo.dirAction != null){
				screen.stopAllActions();
			}
			
			SpriteManager.shared().getRoomBgSprite().removeChild(screen, true);
			
			dInfo._Clear();
			_directionDic.remove(tag);
			_tagList.remove(tag);
		}
	}
	
	public void stopAnimate(){
		// Pauses every registered sprite, whatever room it belongs to; rePlayAnimate resumes the
		// same set.
		for(int i =0; i<_tagList.size(); i++){
			DirectionInfo dInfo = (DirectionInfo) _directionDic.get(_tagList.get(i));
			dInfo.dirSprite.pauseSchedulerAndActions();
		}
	}
	
	public void rePlayAnimate(){
		for(int i =0; i<_tagList.size(); i++){
			DirectionInfo dInfo = (DirectionInfo) _directionDic.get(_tagList.get(i));
			dInfo.dirSprite.resumeSchedulerAndActions();
		}
	}
	
	public void addAllDirectionAtRoom(){
		for(int i=0; i<_tagList.size(); i++){
			DirectionInfo dInfo = (DirectionInfo) _directionDic.get(_tagList.get(i));
			int roomID = dInfo.dirRoomNumber;
			int zOrder = dInfo.zOrder;
			CCSprite screen = dInfo.dirSprite;
			CCAction action = dInfo.dirAction;
			
			// Effects from other rooms stay registered but are not attached.
			if(roomID == GameInfo.shared().g_RoomInfo.number ){
				SpriteManager.shared().getRoomBgSprite().addChild( screen, zOrder );
				if(action != null){
	    		 	screen.runAction(action);
				}
			}
		}
	}
	
	public CCSprite getDirectionSprite(String tag){
		CCSprite screen = null;
		DirectionInfo dInfo = (DirectionInfo)_directionDic.get(tag);
		// An unregistered tag throws NullPointerException here, so call existDirection first.
		screen = dInfo.dirSprite;
		
		return screen;
		 
	}
	
	public boolean existDirection(String tag){
		boolean isReturn = false;
		
		DirectionInfo dInfo = (DirectionInfo) _directionDic.get(tag);
		if(dInfo != null){
			isReturn = true;
		}
		
		return isReturn;
	}
	
	public void removeDirectionManager(){
		DirectionInfo dInfo;
		CCSprite sprite;
		String tag;
		
		for(int i =0; i<_tagList.size(); i++){
			tag = _tagList.get(i).toString();
			dInfo = (DirectionInfo) _directionDic.get(tag);
			
			if(dInfo != null){
				if( dInfo.dirAction != null ){
					sprite = dInfo.dirSprite;
					sprite.stopAllActions();					
				}
				
				// Detaches with cleanup. The particle registry is not touched; _Clear handles that
				// separately.
				SpriteManager.shared().getRoomBgSprite().removeChild(dInfo.dirSprite, true);
				
				dInfo._Clear();
			}
		}
		
		_directionDic.clear();
		_tagList.clear();
	}
	
	public void _Clear(){
		removeDirectionManager();
		
		String tag = "";
		
		// Walks the tag list so each registered particle system is detached, stopped and cleaned
		// up before both containers are emptied.
		for(int j =0; j<_parTagList.size(); j++){
			tag = _parTagList.get(j).toString();
			CCQuadParticleSystem screen = (CCQuadParticleSystem) _particleDic.get(tag);
			
			if(screen != null){
				SpriteManager.shared().getRoomBgSprite().removeChild(screen, true);
				screen.stopSystem();
				screen.cleanup();
			}
		}
		
		_particleDic.clear();
		_parTagList.clear();
	}
}
