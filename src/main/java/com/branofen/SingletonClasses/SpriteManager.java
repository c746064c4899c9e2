/*
 * Loads, places and frees the sprites of the current room in a cocos2d scene through one shared
 * instance, and adds helpers for shaking the background, touch hit tests, sprite-sheet animations
 * and language-suffixed file names. addRoomSprite reads the room and object data, builds the
 * scaled background and attaches the state images of visible objects as hidden children;
 * _setRoomSpriteState then shows only each active object's current state and restarts shine
 * effects. Object images are cached by file name in _roomSpriteList, with _roomTagList holding the
 * keys in order, and removeRoomSprite or _Clear empty both. The shake fields are shared between
 * shakeRoomBg and the callback that ends a shake.
 */
package com.branofen.SingletonClasses;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.Database.RoomData;
import com.branofen.Database.StateInfo;
import com.branofen.Scene.EventSceneEp1Layer;
import com.branofen.Scene.EventSceneEp2Layer;
import com.branofen.Scene.EventSceneEp3Layer;
import com.branofen.Scene.EventSceneEp4Layer;
import com.branofen.Scene.EventSceneEp5Layer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Extends CCNode, and the instance from shared() is the CCCallFunc target that ends a shake.
 */
public class SpriteManager  extends CCNode
{
	//Shake State
	public static final int SHAKE_LOW	= 0;
	/**
	 * shakeRoomBg(int) turns these levels into durations of 1, 2 and 3 seconds, and the
	 * four-argument version turns them into offsets of 5, 10 and 15 pixels; any other value gets 3
	 * seconds but an offset of 0.
	 */
	public static final int SHAKE_MIDDLE= 1;
	public static final int SHAKE_HIGH	= 2;
	
	/**
	 * Filled only by insertRoomSprite and emptied by removeRoomSprite and _Clear; a cached sprite
	 * is reused when a later room needs the same file.
	 */
	HashMap<String,CCSprite> _roomSpriteList  = new HashMap<String,CCSprite>(100);	// 룸그림들을 다 로딩 해 놓은다.
	/**
	 * The cleanup loops read each key from here and look it up in _roomSpriteList, so both
	 * collections must be changed together.
	 */
	ArrayList<String>		 _roomTagList	  = new ArrayList<String>(100);			// 룸에 있는 스프라이트 태그들을 가두고 있다 ( Key 배열 )
	
	/**
	 * Created on the first call to shared(), with no locking.
	 */
	private static SpriteManager	_spriteManager			= null;						// 싱글톤
	
	/**
	 * Labels registered through addLabel; RemoveAllLabel and _Clear call _Clear on each one and
	 * then empty the list.
	 */
	ArrayList<CCLabel>				_allLabelList			= new ArrayList<CCLabel>();
	
	/**
	 * Parent of every object sprite in the room; null before the first load and after
	 * removeRoomSprite or _Clear.
	 */
	CCSprite _roomBgSprite;																// 룸 배경 스프라이트
	/**
	 * Background position read at the start of each shake and put back when a new shake interrupts
	 * a running one.
	 */
	CGPoint _saveRoomPosition;
	/**
	 * Set when a shake starts and cleared by _completeShakeRoomBg.
	 */
	boolean _isShakeRunning;
	/**
	 * Object and no-argument method name called by reflection when a shake ends; both are null for
	 * shakes started through shakeRoomBg(int).
	 */
	Object _target; 
	String _selector;	
	
	//zOrder
	public static final int zOrder_Direction_Low = 1;									// 방향 표시
	public static final int zOrder_Direction_Middle = 2;
	public static final int zOrder_Direction_Top = 3;
	public static final int zOrder_Particle_Effect = 4;									// 파티클 효과
	
	// 싱글톤 클래스
	public static SpriteManager shared()
	{
		if(_spriteManager == null)
		{
			_spriteManager = new SpriteManager();
		}
		return _spriteManager;
	}	
	
	/**
	 * Adds the skin suffix, so "door" becomes "door-1.png".
	 */
	public String makeSkinFileName(String fileName)
	{
		return String.format(fileName+"-1.png");
	}	
	
	public void addLabel(CCLabel _thisLabel)
	{
		_allLabelList.add(_thisLabel);
	}
	public void RemoveAllLabel()
	{
		for(int i=0;i<_allLabelList.size();i++)
		{
			_allLabelList.get(i)._Clear();
		}
		// Passing the list to its own removeAll empties it.
		_allLabelList.removeAll(_allLabelList);
	}
	/**
	 * The constructed layer is not kept, so any effect comes from its constructor; episodes 0 and
	 * 5 both use the episode 5 layer, and other values construct nothing.
	 */
	public void LoadUseSprite()
	{

		switch(GameInfo.shared().g_RoomInfo.episode)
		{
		case 0:
			new EventSceneEp5Layer();
			break;
		case 1:
			new EventSceneEp1Layer();
			break;
		case 2:
			new EventSceneEp2Layer();
			break;
		case 3:
			new EventSceneEp3Layer();
			break;
		case 4:
			new EventSceneEp4Layer();
			break;
		case 5:
			new EventSceneEp5Layer();
			break;
		}

	}
	// 해당 Room ID에 대한 Sprite 를 설정한다.
	public void addRoomSprite(int roomID)
	{
		// Builds the whole room: background first, then object sprites, then their visibility,
		// which is why _setRoomSpriteState is called last.
		RoomData rData 				= DataControl.shared().getRoomData(roomID);	// 해당 룸 정보 획득
		
		shared()._setRoomBgSprite(rData.imageName);											// 전체 이미지 얻어온다.
		shared().getRoomBgSprite().setAnchorPoint(CGPoint.zero());	
		// With the anchor at the bottom left and a scale of 1.6, an 800x600 image gives a room of
		// 1280x960, which is stored in the two fields below.
		shared().getRoomBgSprite().setScale(1.6f);
		GameInfo.shared().g_RoomInfo.width  = (int)(shared().getRoomBgSprite().getContentSizeRef().width * 1.6f);			// 현재룸 Width 값 설정
		GameInfo.shared().g_RoomInfo.height = (int)(shared().getRoomBgSprite().getContentSizeRef().height * 1.6f);		// 현재룸 Height 값 설정
		
		//Set Room Pos	
		if(GameInfo.shared().g_RoomInfo.episode == 5 && GameInfo.shared().g_RoomInfo.stage == 5)
		{
			//new value for text center
			shared().getRoomBgSprite().setPosition( CGPoint.ccp( 0, -(GameInfo.shared().g_RoomInfo.height - GameInfo.shared().g_WinSize.height) / 2.0f -30.0f) );
		}
		else
		{
			// Centres the room vertically and moves it up 10 pixels; for a room height of 960 and
			// a window height of 480, y = -(480)/2 + 10 = -230. Episode 5, stage 5 uses -30
			// instead, to centre its text.
			shared().getRoomBgSprite().setPosition( CGPoint.ccp( 0, -(GameInfo.shared().g_RoomInfo.height - GameInfo.shared().g_WinSize.height) / 2.0f +10.0f ) );
		}
		
		// Objects of every room, filtered below by layer, room number and disappear state.
		ArrayList<ObjectData> objList = DataControl.shared().getObjectData();				// 전체 오브젝트 리스트
			
		// 룸에 있는 오브젝트를 구분해서 실제 스프라이트를 그려야 할게 있다면 그앤다.
		for (int i = rData.maxLayer; 0 < i; i--)
		{
			for (int j = 0; j < objList.size(); j++)
			{
				ObjectData objData  = objList.get(j);								// 오브젝트 데이타
				// 해당 Layer면서, 해당 화면이면서, dissapear 가 아닌 객체 == 화면에 보여야 하는 객체
				if (objData.objLayer.byteValue() == i && objData.objRoomNumber.byteValue() == GameInfo.shared().g_RoomInfo.number && objData.isDisappear() == false)
				{
					ArrayList<StateInfo> sList = objData.stateList;							// 해당 객체에 대한 상태를 나타내는 객체
					
					for (int k = 0; k < sList.size(); k++)
					{
						StateInfo sInfo  = sList.get(k);						// 상태 구조체
						String imgName = sInfo.imageName;
						
						// 이미지 이름이 없으면 그리지 않는다.
						if (imgName == null)
						{
							continue;
						}
						// 열쇠구멍에 대한 스프라이트인데, 열쇠를 획득을 했다면 안그린다.
						if( objData.objectType == 2 && 
								DataControl.shared().isGetGoldKey1(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage) == true)
						{
							continue;
						}
						// A null name and an empty name both draw nothing.
						if (imgName.length() > 0)
						{
							// 스프라이트 메니져에 이미지 정보가 들어있지 않은경우
							if (!shared().existSprite(imgName))
							{
								shared().insertRoomSprite(imgName);							// 룸 매니져에 이미지를 등록해준다.
								CCSprite sprite = shared().getRoomSprite(imgName);			// 스프라이트를 얻어온다.
								
								shared().getRoomBgSprite().addChild(sprite);				// 스프라이트를 룸에 집어넣어준다.
								// The state's stored image position is converted into coordinates
								// inside the background.
								sprite.setPosition(DeviceCoordinate.shared().convertPosition(shared().getRoomBgSprite(),sInfo.imagePosition,sprite, 0));	// 상태위치 등록 ( 오토 릴리스 )
								// e2_r6_obj1, e2_r6_obj2
								if (imgName.equals("e2_r6_obj1.png") || imgName.equals("e2_r6_obj2.png"))
								{
									sprite.setPosition(DeviceCoordinate.shared().convertPosition(shared().getRoomBgSprite(),CGPoint.ccp(111, 88),sprite, 0));
								}
								// Starts hidden; _setRoomSpriteState makes only the current
								// state's image opaque.
								sprite.setOpacity(0);
							}
							// 스프라이트 메니져에 이미지 정보가 들어있는 경우
							else
							{
								CCSprite sprite = shared().getRoomSprite(imgName);			// 스프라이트를 얻어온다.
								shared().getRoomBgSprite().addChild(sprite);						// 스프라이트를 룸에 집어넣어준다.
								sprite.setPosition(DeviceCoordinate.shared().convertPosition(shared().getRoomBgSprite(),sInfo.imagePosition,sprite,0));		// 상태위치 등록 ( 오토 릴리스 )
								// e2_r6_obj1, e2_r6_obj2
								if (imgName.equals("e2_r6_obj1.png") || imgName.equals("e2_r6_obj2.png"))
								{
									sprite.setPosition(DeviceCoordinate.shared().convertPosition(shared().getRoomBgSprite(),CGPoint.ccp(111, 88),sprite, 0));
								}
								// The cached sprite is hidden as well, so a previous room's
								// visibility does not carry over.
								sprite.setOpacity(0);
							}
						}
					}
				}
			}
		}
		_setRoomSpriteState();
	}
	
	// 상태에 따른 스프라이트별 Sprite 의 등장여부를 지정한다.
	private void _setRoomSpriteState()
	{
		// For each object in the room that has not disappeared and is active, shows the image of
		// the state whose key equals nowObjState. The name and keyhole checks match the ones in
		// addRoomSprite.
		ArrayList<?> objList = DataControl.shared().getObjectData();
		
		// 룸에 있는 오브젝트를 구분해서 실제 스프라이트를 그려야 할게 있다면 그앤다.
		for (int i = 0; i < objList.size(); i++)
		{
			ObjectData objData  = (ObjectData) objList.get(i);								// 오브젝트 데이타
			ArrayList<StateInfo> sList = objData.stateList;									// 해당 객체에 대한 상태를 나타내는 객체
					
			// 현재 홤에 있는 객체이면서 사라지지 않는객체
			if ( objData.objRoomNumber.byteValue() == GameInfo.shared().g_RoomInfo.number && objData.isDisappear() == false)
			{
				for (int j = 0; j < sList.size(); j++)
				{
					StateInfo sInfo  = sList.get(j);							// 상태 구조체
					int sKey = sInfo.stateKey;
					
					// 스프라이트가 등장해야하는 상태이면
					if (objData.isActive && sKey == objData.nowObjState)
					{
						String imgName = sInfo.imageName;
						// 이미지 이름이 없으면 그리지 않는다.
						if (imgName == null)
						{
							continue;
						}
						// 열쇠구멍에 대한 스프라이트인데, 열쇠를 획득을 했다면 안그린다.
						if( objData.objectType == 2 && 
								DataControl.shared().isGetGoldKey1(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage) == true)
						{
							continue;
						}
						if (imgName.length() > 0)
						{
							// The sprite is found by file name, so every state that shares a file
							// name also shares one sprite.
							shared().getRoomSprite(imgName).setOpacity(255);
						}
					}
				}
			}
		}
		// The shine flags of the room's type 1 and type 2 objects are cleared before runObjShinee
		// is called on the same objects.
		_initShineeObjectInfo();														// 방안에 있는 모든 반짝이 초기화
		_setRoomShineeObject();															// 방안에 있는 모든 반짝이를 그려준다.
	}
	// 방안에 있는 모든 반짝이를 초기화 해준다.
	private void _initShineeObjectInfo()
	{
		// Selects objects of type 1 or 2 in the current room; the object list is fetched again on
		// each pass.
		for (int i = 0; i < DataControl.shared().getObjectData().size(); i++)
		{
			ObjectData objData  = DataControl.shared().getObjectData().get(i);	// 오브젝트 데이타
			if ((objData.objectType == 1 || objData.objectType == 2) && 	// 반짝이 or 열쇠구멍이면서 
				objData.objRoomNumber.byteValue() == GameInfo.shared().g_RoomInfo.number)	//현재 방에 있는 것들에 대해서
			{
				objData.setIsRunningShinee(false);											// 반짝이 실행 상태 초기화
			}
		}
	}
	// 방안에 있는 모든 반짝이를 그려준다. ( 애니메이션 )
	private void _setRoomShineeObject()
	{
		for (int i = 0; i < DataControl.shared().getObjectData().size(); i++)
		{
			ObjectData objData  = DataControl.shared().getObjectData().get(i);	// 오브젝트 데이타
			if ((objData.objectType == 1 || objData.objectType == 2) && 	// 반짝이 or 열쇠구멍이면서 
				objData.objRoomNumber.byteValue() == GameInfo.shared().g_RoomInfo.number)	//현재 방에 있는 것들에 대해서
			{
				objData.runObjShinee();														// 반짝이 실행
			}
		}
	}
	/**
	 * Replaces the background in nowScene. The old sprite's children are removed with cleanup
	 * false, which leaves the cached object sprites' actions in place; the new image is decoded
	 * from the expansion archive and added at z 0.
	 */
	private void _setRoomBgSprite(String imgName)
	{
		if (_roomBgSprite != null)
		{
			GameInfo.shared().nowScene.removeChild(_roomBgSprite, true);
			_roomBgSprite.removeAllChildren(false);
		}

		try
		{
			// The entry path is the archive folder prefix followed by the image name.
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + imgName);
			_roomBgSprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream)	, imgName);
			fileStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		GameInfo.shared().nowScene.addChild(_roomBgSprite, 0);
	}
	// 메모리 해제
	public void removeRoomBgSprite()
	{
		if (_roomBgSprite != null)
		{
			GameInfo.shared().nowScene.removeChild(_roomBgSprite, true);
			_roomBgSprite.removeAllChildren(false);
		}
	}
	// 스프라이트를 넘겨줌
	public CCSprite getRoomBgSprite()
	{
		return _roomBgSprite;
	}
	
	//  방에 있는 다른 이미지에 대한 메모리 해제.
	public void removeRoomSprite()
	{
		if (_roomBgSprite != null)
		{
			_roomBgSprite.removeAllChildren(true);
			_roomBgSprite.unscheduleAllSelectors();	// 해당 노드에, 붙은 스케쥴러를 모두 날려버린다 ( CCNode* _roomBgSprite)
			_roomBgSprite = null;
		}
		
		// Must run before the clears below, because it reads the map through the tag list.
		for(int i = 0;i < _roomTagList.size(); i++)
		{
			String sTag = _roomTagList.get(i).toString();							// 태크를 얻어온다.
			_roomSpriteList.get(sTag).removeAllChildren(true);						// 해당 노드에 붙은 자식 노드를 모두 제거한다
		}
		_roomSpriteList.clear();
		_roomTagList.clear();
	}
	// Key 값에 대한 값이 있냐 확인.
	public boolean existSprite(String imgName)
	{
		// A key mapped to null counts as absent.
		return _roomSpriteList.get(imgName) == null ? false : true;
	}	
	// 스프라이트 정보를 Manager 에 넣어줌.
	public void insertRoomSprite(String imgName)
	{
		// Loads the image, stores it under its file name and records the key. Calling it twice for
		// one name adds the key to the tag list twice.
		CCSprite mjSprite = null;
		
		try
		{
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + imgName);
			mjSprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), imgName);
			fileStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		_roomSpriteList.put(imgName, mjSprite);
		_roomTagList.add(imgName);
		// Stops any actions and schedules on the new sprite before it is attached to the room.
		mjSprite.cleanup();
	}
	// VAlue 에 대한 값을 넘김
	public CCSprite getRoomSprite(String imgName)
	{
		return _roomSpriteList.get(imgName);
	}
	
	//Shake Option(0:low(X1.0f), 1:middle(X2.0f), 2:high(X3.0f))
	public void shakeRoomBg(int type)
	{
		// Duration in seconds, used by the overload below.
		float sTime;

		if (type == SHAKE_LOW)			sTime = 1.0f;
		else if (type == SHAKE_MIDDLE)	sTime = 2.0f;
		else 							sTime = 3.0f;
		
		shakeRoomBg(null, null, type, sTime);
	}	
	
	//BgSprite Shake Effect
	public void shakeRoomBg(Object target, String selector, int powerLevel, float shakeTime)
	{
		// If a shake is already running, the background is reset to the position read here before
		// the new actions are built.
		_saveRoomPosition = _roomBgSprite.getPositionRef();
		
		if (_isShakeRunning) 
			_roomBgSprite.setPosition(_saveRoomPosition);
		
		_isShakeRunning = true;
		
		_target = target;
		_selector = selector;		
		
		// Each repeat is two 0.05-second moves, so 0.1 seconds; a shakeTime of 2.0 gives 20
		// repeats.
		int count = (int) (shakeTime/ 0.1f);
		int power = 0;	
		
		//Power Level by Option
		switch(powerLevel)
		{
			case SHAKE_LOW:		power = 5; break;
			case SHAKE_MIDDLE:	power = 10; break;
			case SHAKE_HIGH:    power = 15; break;
		}
		
		// Moves left by the power offset and back to the position at the time the actions were
		// built; for example, with power 10 and x at 0, the moves go to -10 and then to 0.
		CCMoveTo action1 = CCMoveTo.action( 0.05f, CGPoint.ccp( _roomBgSprite.getPositionRef().x - power, _roomBgSprite.getPositionRef().y));		
		CCMoveTo action2 = CCMoveTo.action( 0.05f, CGPoint.ccp( _roomBgSprite.getPositionRef().x, _roomBgSprite.getPositionRef().y));		
		
		CCRepeat sequence1 = CCRepeat.action( CCSequence.actions(action1, action2), count);
		
		// CCCallFunc looks up _completeShakeRoomBg on this object by name, so that method must
		// stay public and keep its name.
		CCSequence allActions = CCSequence.actions(sequence1, CCCallFunc.action( this, "_completeShakeRoomBg" ));
		_roomBgSprite.runAction(allActions);
	}	
	//Complete Shake Effect
	public void _completeShakeRoomBg()
	{
		// Clears the flag, then calls the public no-argument method named by _selector on _target.
		// Any exception is swallowed, including the one raised when the target is null, so a shake
		// started with shakeRoomBg(int) only clears the flag.
		_isShakeRunning = false;		

		try
		{
			 Class<?> cls = _target.getClass();
			 Method invocation = cls.getMethod(_selector);
			 invocation.invoke(_target);
		}
		catch (Exception e){}
	}		
	
	//Touch Check CCSprite
	public boolean isTouchInside(CCSprite sprite, MotionEvent touched)
	{
		// The touch point is converted to GL coordinates (origin at the bottom left) and tested
		// against a box centred on the sprite position, with its half sizes multiplied by the
		// scale. A 100x40 sprite at scale 1 and position (200, 100) accepts x from 150 to 250 and
		// y from 80 to 120.
		CGPoint location = CGPoint.make(touched.getX(), touched.getY());
		
		CGPoint parentPos = CGPoint.zero();
		CGSize  parentSize = CGSize.zero();
		
		location = CCDirector.sharedDirector().convertToGL(location);
		
		double halfWidth = (sprite.getContentSizeRef().width / 2.0) * sprite.getScale();
		double halfHeight = (sprite.getContentSizeRef().height / 2.0) * sprite.getScale();
		
		CGPoint sprPos = sprite.getPositionRef();
		
		// Only a parent whose class is exactly CCSprite and whose tag is non-zero shifts the test,
		// by the parent's bottom-left corner worked out from its centre and size.
		if (sprite.getParent().getClass().equals(CCSprite.class) && sprite.getParent().getTag() != 0)
		{
			parentPos = sprite.getParent().getPositionRef();
			parentSize = sprite.getParent().getContentSizeRef();
			
			parentPos = CGPoint.ccp(parentPos.x - parentSize.width / 2, parentPos.y - parentSize.height / 2);
		}		
		
		location = CGPoint.ccp(location.x - parentPos.x, location.y - parentPos.y);
		
		if (location.x > sprPos.x + halfWidth) return false;
		if (location.x < sprPos.x - halfWidth) return false;
		if (location.y > sprPos.y + halfHeight) return false;
		if (location.y < sprPos.y - halfHeight) return false;
		return true;
	}
	//Touch Check CCColorLayer
	public boolean isTouchInside(CCColorLayer sprite, MotionEvent touched)
	{
		// The same test as the sprite version, but the parent shift applies only when the parent's
		// class is exactly CCColorLayer.
		CGPoint location = CGPoint.make(touched.getX(), touched.getY());
		
		CGPoint parentPos = CGPoint.zero();
		CGSize  parentSize = CGSize.zero();
		
		location = CCDirector.sharedDirector().convertToGL(location);
		
		double halfWidth = (sprite.getContentSizeRef().width / 2.0) * sprite.getScale();
		double halfHeight = (sprite.getContentSizeRef().height / 2.0) * sprite.getScale();
		
		CGPoint sprPos = sprite.getPositionRef();
		
		if (sprite.getParent().getClass().equals(CCColorLayer.class) && sprite.getParent().getTag() != 0)
		{
			parentPos = sprite.getParent().getPositionRef();
			parentSize = sprite.getParent().getContentSizeRef();
			
			parentPos = CGPoint.ccp(parentPos.x - parentSize.width / 2, parentPos.y - parentSize.height / 2);
		}		
		
		location = CGPoint.ccp(location.x - parentPos.x, location.y - parentPos.y);
		
		if (location.x > sprPos.x + halfWidth) return false;
		if (location.x < sprPos.x - halfWidth) return false;
		if (location.y > sprPos.y + halfHeight) return false;
		if (location.y < sprPos.y - halfHeight) return false;
		return true;
	}
	// Touch Check CCColorLayer (room scale 1.6 applied)
	public boolean isTouchInside1(CCColorLayer sprite, MotionEvent touched)
	{
		// A variant for layers inside the room scaled by 1.6: the half sizes, the position and the
		// parent corner are all multiplied by 1.6.
		CGPoint location = CGPoint.make(touched.getX(), touched.getY());

		CGPoint parentPos = CGPoint.zero();
		CGSize  parentSize = CGSize.zero();

		location = CCDirector.sharedDirector().convertToGL(location);

		double halfWidth = (sprite.getContentSizeRef().width / 2)* sprite.getScale()*1.6f;   
		double halfHeight = (sprite.getContentSizeRef().height / 2)* sprite.getScale()*1.6f; 

		CGPoint sprPos = sprite.getPositionRef();

		if (sprite.getParent().getClass().equals(CCColorLayer.class) && sprite.getParent().getTag() != 0)
		{
			parentPos = sprite.getParent().getPositionRef();
			parentSize = sprite.getParent().getContentSizeRef();

			parentPos = CGPoint.ccp(parentPos.x - parentSize.width*1.6f  / 2, parentPos.y - parentSize.height*1.6f  / 2);
		}		

		//터치 보정 
		location = CGPoint.ccp(location.x - parentPos.x  - sprite.getContentSizeRef().width *3.0f, location.y - parentPos.y - sprite.getContentSizeRef().height /2 );


		if (location.x > sprPos.x*1.6f  + halfWidth) return false;
		if (location.x < sprPos.x*1.6f  - halfWidth) return false;
		if (location.y > sprPos.y*1.6f  + halfHeight) return false;
		if (location.y < sprPos.y*1.6f  - halfHeight) return false;
		return true;
	}	
	//Create Animation without Restore Option
	public CCAnimate createAnimation(String fileName, int maxLine, int maxRow, int maxFrame, float delay)
	{
		return createAnimation(fileName, maxLine, maxRow, maxFrame, delay, false);
	}
	//Create Animation with Restore Option
	public CCAnimate createAnimation(String fileName, int maxLine, int maxRow, int maxFrame, float delay, boolean isRestore)
	{
		return createAnimation(fileName, maxLine, maxRow, maxFrame, delay, isRestore, CGSize.zero());
	}	
	//Create Animation with Custom FrameSize
	public CCAnimate createAnimation(String fileName, int maxLine, int maxRow, int maxFrame, float delay, boolean isRestore, CGSize fSize)
	{
		// Names starting with "e" are decoded from the expansion archive; any other name is loaded
		// with CCSpriteSheet.spriteSheet.
		ArrayList<CCSpriteFrame> aniFrames = new ArrayList<CCSpriteFrame>(maxFrame);
		CCSpriteSheet batchNode = null;

		if (fileName.subSequence(0, 1).equals("e"))
		{
			InputStream fileStream;
			
			try
			{
				fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + fileName);
				CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), fileName);
				batchNode = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
				fileStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			batchNode = CCSpriteSheet.spriteSheet(fileName);
		}
		
		// A zero width or height in fSize means the frame size comes from the grid: texture width
		// / maxLine by texture height / maxRow. For example, 512x256 with 4 and 2 gives 128x128.
		CGSize frameSize = (fSize.width == 0 || fSize.height == 0) ? CGSize.make(batchNode.getTexture().getContentSize().width / maxLine, 
																				 batchNode.getTexture().getContentSize().height / maxRow) 
		                                                          : fSize;
		
		for (int i = 0; i < maxFrame; i++)
		{
			// Frame i sits in column i % maxLine and row i / maxLine, so with maxLine 4, frame 5
			// is at (128, 128).
			CCSpriteFrame frame = CCSpriteFrame.frame(batchNode.getTexture(), 
					CGRect.make(frameSize.width * (i % maxLine), frameSize.height * (i / maxLine),
							frameSize.width, frameSize.height), batchNode.getPositionRef());
			
			aniFrames.add(frame);
		}
		
		CCAnimation animation = CCAnimation.animation(fileName, delay, aniFrames);
		// isRestore is passed to CCAnimate, which uses it to decide whether the original frame
		// comes back when the animation finishes.
		CCAnimate animate = CCAnimate.action(animation, isRestore);

		aniFrames.clear();
		batchNode.removeAllChildren(true);
		batchNode.cleanup();
		
		return animate;
	}	
	
	//Create CCSprite for Animation
	public CCSprite createAnimationMainSprite(String fileName, int maxLine, int maxRow)
	{		
		CCSpriteSheet batchNode = null;		
		
		if (fileName.subSequence(0, 1).equals("e"))
		{		
			InputStream fileStream;
			
			try
			{
				fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + fileName);
				CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), fileName);
				batchNode = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
				fileStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			batchNode = CCSpriteSheet.spriteSheet(fileName);
		}
		
		// Returns a sprite showing the first grid cell, at the origin of the texture, for the
		// animation to play on.
		CGSize frameSize = CGSize.make(batchNode.getTexture().getContentSize().width / maxLine, batchNode.getTexture().getContentSize().height / maxRow);
		CCSprite csp = CCSprite.sprite(batchNode.getTexture(), CGRect.make(0,0,frameSize.width,frameSize.height));
		
		batchNode.removeAllChildren(true);
		batchNode.cleanup();
		
		return csp;
	}	
	//Create CCSprite for Reverse Animation
	public CCSprite createAnimationReverseMainSprite(String fileName, int maxLine, int maxRow)
	{		
		CCSpriteSheet batchNode = null;

		if (fileName.subSequence(0, 1).equals("e"))
		{
			InputStream fileStream;
			
			try
			{
				fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + fileName);
				CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), fileName);
				batchNode = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());
				fileStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			batchNode = CCSpriteSheet.spriteSheet(fileName);
		}

		CGSize frameSize = CGSize.make(batchNode.getTexture().getContentSize().width / maxLine, batchNode.getTexture().getContentSize().height / maxRow);
		// Takes the cell in the far corner, worked out from the sheet node's content size instead
		// of the texture size, as the starting frame of a reversed animation.
		CCSprite csp = CCSprite.sprite(batchNode.getTexture(), CGRect.make(batchNode.getContentSizeRef().width - frameSize.width, batchNode.getContentSizeRef().height - frameSize.height,frameSize.width,frameSize.height));

		batchNode.removeAllChildren(true);
		batchNode.cleanup();

		return csp;
	}	
	
	//Add On Language Extension Name
	public String addOnLanguageName(String fileName)
	{
		String newFileName = null;
		
		// Languages 1, 2 and 3 add _kor, _eng and _jap, so "title.png" becomes "title_eng.png";
		// any other language returns null. replace changes every ".png" in the name.
		switch(GameInfo.shared().g_System.language)
		{
		case 1: newFileName = fileName.replace(".png", "_kor.png"); break;
		case 2: newFileName = fileName.replace(".png", "_eng.png"); break;
		case 3: newFileName = fileName.replace(".png", "_jap.png"); break;
		}
		
		return newFileName;
	}	
	
	//Clear Memory
	public void _Clear()
	{
		if (_roomBgSprite != null)
		{
			GameInfo.shared().nowScene.removeChild(_roomBgSprite, true);
			_roomBgSprite.removeAllChildren(false);
			_roomBgSprite.unscheduleAllSelectors();
			_roomBgSprite.cleanup();
			_roomBgSprite = null;
		}
		for(int i = 0;i < _roomTagList.size(); i++)
		{
			String stag = _roomTagList.get(i).toString();
			CCSprite csp = _roomSpriteList.get(stag);
			
			csp.removeAllChildren(true);
			csp.cleanup();
		}
		_roomTagList.clear();
		_roomSpriteList.clear();
		_saveRoomPosition = null;
		
		for(int i=0;i<_allLabelList.size();i++)
		{
			_allLabelList.get(i)._Clear();
		}
		_allLabelList.clear();
	}
}
