/*
 * Models a scene object: its touchable rectangles, its states together with the current one, and
 * an optional particle shine on the room background. Loaders fill the lists with addObjectArea and
 * addObjectState. Touch handling calls isTouchObject, and event handling reads the current
 * StateInfo through getObjectEvent and getObjectItemEvent. position derives a centre from the
 * rectangles, and runObjShinee uses it to place the particle, which setIsDisappear and _Clear
 * later remove.
 */
package com.branofen.Database;

import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ObjectData extends CCSprite {
	
	public static final int OBJ_TYPE_OBJECT = 0;
	public static final int OBJ_TYPE_ITEM = 1;
	public static final int OBJ_TYPE_CRYSTAL = 2;
	
	public String objectName;
	public int objectKey;
	
	public ArrayList<EventArea> areaList;
	public ArrayList<StateInfo> stateList;
	
	/**
	 * Key of the current state; a basic state in addObjectState or a call to changeObjState sets
	 * it, and getStateInfo() uses it to pick the active StateInfo.
	 */
	public int nowObjState;

	public boolean _isget;
	public boolean _isDisappear;
	
	public boolean _isShinee;
	/**
	 * _isRuningShinee stops runObjShinee from creating a second particle while one exists.
	 */
	public boolean _isRuningShinee;
	
	/**
	 * The particle is a child of the room background sprite, not of this object, so removal goes
	 * through SpriteManager.
	 */
	CCParticleSystem	_shinee;

	public Byte objLayer;
	public Byte objRoomNumber;
	public int objLayerKey;
	public int objectType;
	
	public boolean isActive;
	public boolean isRunningAction;
	
	public ObjectData() {
		areaList = new ArrayList<EventArea>();
		stateList = new ArrayList<StateInfo>();
		
	}

	public StateInfo OBJECT_INFO(int a) {
		return stateList.get(a);
	}
	public EventArea EVENT_INFO(int a) {
		return areaList.get(a);
	}
	
	/**
	 * Hit test against each area, skipped when the object is inactive or has disappeared. Each
	 * area's y is flipped against bgSize and both axes are shifted by bgPoint, and edges are
	 * exclusive. With an area at (100,50) of size (40,30), bgPoint (0,0) and a background height
	 * of 320, the top-left is (100,270), so a hit needs 100<x<140 and 240<y<270.
	 */
	public boolean isTouchObject(CGPoint bgPoint, CGSize bgSize, CGPoint point) {
		boolean res = false;
		
		
		if(isActive && !_isDisappear) {
			int areaCount = areaList.size();
			
			for(int i = 0; i < areaCount; i++) {
				
				int aWidth = (int) EVENT_INFO(i).size.width;
				int aHeight = (int) EVENT_INFO(i).size.height;
				
				CGPoint ePosition = CGPoint.ccp(EVENT_INFO(i).position.x-bgPoint.x, (bgSize.height-EVENT_INFO(i).position.y)+bgPoint.y);
				if(	point.x < (ePosition.x + aWidth)	&&
					point.x > (ePosition.x)				&&
					point.y < (ePosition.y)				&&
					point.y > (ePosition.y - aHeight)) {
					res = true;
					// Returns on the first hit, and later areas are not checked.
					return res;
				}
			}
		}
		
		
		return res;
	}

	public boolean isDisappear() {
		return _isDisappear;
	}
	/**
	 * Hiding also removes the particle, but only while _isShinee is set.
	 */
	public void setIsDisappear(boolean isOn) {
		_isDisappear = isOn;
		
		if(_isShinee && _shinee != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_shinee, true);
			_shinee.stopAllActions();
			_shinee.cleanup();
			_shinee = null;
		}
	}
	public boolean isShinee() {
		return _isShinee;
	}
	public void setIsShinee(boolean isOn) {
		_isShinee = isOn;
	}
	public void setIsRunningShinee(boolean isOn) {
		_isRuningShinee = isOn;
	}
	
	/**
	 * Runs only for a shining, visible object that has no particle yet, and adds the particle to
	 * the room background at position().
	 */
	public void runObjShinee() {
		if(_isShinee && !_isDisappear && !_isRuningShinee) {
			
			_isRuningShinee = true;

			
			_shinee = CCQuadParticleSystem.particleWithFile_2("par_itemshinee.plist");
			SpriteManager.shared().getRoomBgSprite().addChild(_shinee);

			_shinee.setPosition(position());
			
			if(stateList.get(0).imageName.equals("e6_r6_obj9.png")) {
				_shinee.setPosition(_shinee.getPositionRef().x-170, _shinee.getPositionRef().y+85);
			}
		}
	}
	
	/**
	 * Centre of the bounding box of all areas. Area y is flipped against 1.6 times the background
	 * height; minPosY keeps the highest top and maxPosY the lowest bottom. The result is
	 * multiplied by 0.625, the inverse of 1.6. One area at (100,50) of size (40,30) with a
	 * background height of 200 gives a top of 270, a bottom of 240 and a centre of (120,255),
	 * returned as (75,159.375). With no areas the result is (0,0).
	 */
	public CGPoint position() {
		
		
		int minPosX = 0;
		int maxPosX = 0;
		int minPosY = 0;
		int maxPosY = 0;
		
		CCSprite bg = SpriteManager.shared().getRoomBgSprite();
		
		for (int i = 0; i < areaList.size(); i++) {
			
			int posX = (int)EVENT_INFO(i).position.x;
			int posY = (int)((bg.getContentSizeRef().height*1.6f) - EVENT_INFO(i).position.y);
			int aWidth = (int)EVENT_INFO(i).size.width;
			int aHeight = (int)EVENT_INFO(i).size.height;

			
			// A zero here counts as unset, so the next area's x replaces it instead of being
			// compared; maxPosY follows the same rule.
			if( minPosX == 0 ) minPosX = posX;
			else minPosX = Math.min(minPosX, posX);
			minPosY = Math.max(minPosY, posY);
			
			maxPosX = Math.max(maxPosX, posX + aWidth);
			if( maxPosY == 0 ) maxPosY = posY - aHeight;
			else maxPosY = Math.min(maxPosY, posY - aHeight);
			
		}
		
		CGPoint minPos = CGPoint.ccp(minPosX, minPosY);
		CGPoint maxPos = CGPoint.ccp(maxPosX, maxPosY);
		CGPoint retPos = CGPoint.ccp(minPos.x + (maxPos.x-minPos.x)/2.f, minPos.y + (maxPos.y-minPos.y)/2.f);
		return CGPoint.ccp((retPos.x * 0.625f), (retPos.y * 0.625f));
	}
	/**
	 * Same box centre as position(), but without the 0.625 scale, so the result stays in the
	 * flipped, 1.6-scaled coordinates.
	 */
	public CGPoint position1() {
		
		
		int minPosX = 0;
		int maxPosX = 0;
		int minPosY = 0;
		int maxPosY = 0;
		
		CCSprite bg = SpriteManager.shared().getRoomBgSprite();
		
		for (int i = 0; i < areaList.size(); i++) {
			
			int posX = (int)EVENT_INFO(i).position.x;
			int posY = (int)((bg.getContentSizeRef().height*1.6f) - EVENT_INFO(i).position.y);
			int aWidth = (int)EVENT_INFO(i).size.width;
			int aHeight = (int)EVENT_INFO(i).size.height;

			
			if( minPosX == 0 ) minPosX = posX;
			else minPosX = Math.min(minPosX, posX);
			minPosY = Math.max(minPosY, posY);
			
			maxPosX = Math.max(maxPosX, posX + aWidth);
			if( maxPosY == 0 ) maxPosY = posY - aHeight;
			else maxPosY = Math.min(maxPosY, posY - aHeight);
			
		}
		
		CGPoint minPos = CGPoint.ccp(minPosX, minPosY);
		CGPoint maxPos = CGPoint.ccp(maxPosX, maxPosY);
		CGPoint retPos = CGPoint.ccp(minPos.x + (maxPos.x-minPos.x)/2.f, minPos.y + (maxPos.y-minPos.y)/2.f);
		return CGPoint.ccp(retPos.x, retPos.y);
	}
	
	/**
	 * Appends a state; a basic state also becomes the current one, so when several are basic the
	 * last one added wins. Image offsets use integer division by 4, so 410 gives 102.
	 */
	public void addObjectState(int stateKey, String stateName, boolean isBasic, String imageName, int imageX, int imageY) {
		
		StateInfo sInfo = new StateInfo();
		
		
		//	episode 0 일 때 일부 상태 키를 대체 키로 바꾼다.
		if (GameInfo.shared().g_RoomInfo.episode == 0) {
			if (stateKey == 2594) {
				stateKey = 2601;
			}
			else if (stateKey == 2606) {
				stateKey = 2667;
			}
			else if (stateKey == 2607) {
				stateKey = 2677;
			}
		}
		
		
		// Adding state 2988 clears the running-shinee flag, which lets runObjShinee start again.
		if(stateKey == 2988 && _isRuningShinee) {
			_isRuningShinee = false;
		}
		
		sInfo.stateKey = stateKey;
		sInfo.stateName = stateName;
		
		if (isBasic) {
			
			nowObjState = stateKey;

		}
		
		if(imageName != null) {
			sInfo.imageName = imageName;
			sInfo.imagePosition = CGPoint.ccp((imageX)/4, (imageY)/4);
		}
		
		stateList.add(sInfo);
	}
	
	
	/**
	 * Returns the first state with the given key, or null.
	 */
	public StateInfo getStateInfo(int key) {
		for(int i = 0; i < stateList.size(); i++) {
			
			StateInfo sInfo = stateList.get(i);
			
			if(sInfo.stateKey == key) {
				return sInfo;
			}
			
		}
		return null;
	}
	
	/**
	 * Returns the active state, or null when nowObjState matches no stored key; getObjectEvent and
	 * getObjectItemEvent rely on a match here.
	 */
	public StateInfo getStateInfo() {
		
		for(int i = 0; i < stateList.size(); i++) {
			
			StateInfo sInfo = stateList.get(i);
			
			if(sInfo.stateKey == nowObjState ) {
				return sInfo;
			}
			
		}
		return null;
	}
	
	
	/**
	 * Stores the rectangle scaled by 0.8, so a 100x50 area at (200,300) becomes 80x40 at
	 * (160,240).
	 */
	public void addObjectArea(int areaX, int areaY, int areaWidth, int areaHeight) {
		
		EventArea eArea = new EventArea();
		eArea.position = CGPoint.ccp(areaX * .8f, areaY * .8f);
		eArea.size = CGSize.make(areaWidth * .8f, areaHeight * .8f);
		areaList.add(eArea);
	}
	
	/**
	 * curState is passed to StateInfo.getStateEvent, where only 0, 1 and 2 return a list.
	 */
	public EventList getObjectEvent(int curState) {
		

		StateInfo sInfo = this.getStateInfo();
		
		return sInfo.getStateEvent(curState);
	}
	
	public ArrayList<ItemEventList> getObjectItemEvent() {
		
		StateInfo sInfo = this.getStateInfo();
		
		
		return sInfo.getItemStateEvent();
	}

	public void changeObjState(int state) {
		nowObjState = state;
	}
	
	
	/**
	 * Clears the nested areas and states before emptying the lists, and removes the particle from
	 * the room background whether or not _isShinee is set.
	 */
	public void _Clear() {
		
		objectName = null;
		
		for(int i = 0; i < areaList.size(); i++) {
			EventArea area = areaList.get(i);
			area._Clear();
		}
		areaList.clear();
		
		for(int i = 0; i < stateList.size(); i++) {
			StateInfo sInfo = stateList.get(i);
			sInfo._Clear();
		}
		stateList.clear();
		
		if(_shinee != null) {
			SpriteManager.shared().getRoomBgSprite().removeChild(_shinee, true);
			_shinee.stopAllActions();
			_shinee.cleanup();
			_shinee = null;
		}
	}

}
