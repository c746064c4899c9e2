/*
 * Handles touch input on the room play screen. A tap spends hero health, finds the object under
 * the finger and starts that object's event, or the event of the item held on the cursor. A drag
 * scrolls the room background sprite sideways. The touch handlers share the press, drag and slide
 * fields: releasing a drag schedules _moveRoomSliding, which slows the slide and then hands off to
 * _moveRoomInitPosition to ease the room back inside the screen. All touch work is skipped while
 * an event runs or while _gamePlayStart is -1, and a scheduled gameExit poll shows the exit dialog
 * whose callback ends the process.
 */
package com.branofen.PlayGame;

import android.view.MotionEvent;

import com.branofen.Achievement.GameAchievement;
import com.branofen.Database.DataControl;
import com.branofen.Database.EventList;
import com.branofen.Database.ItemData;
import com.branofen.Database.ItemEventList;
import com.branofen.Database.ObjectData;
import com.branofen.Database.RoomData;
import com.branofen.EventHandle.EventHandle;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class PlayGameLayer extends CCLayer{

	/**
	 * 部屋スクロール用の定数
	 */
	private static final float SLIDING_SPEED = 0.01f;
	/**
	 * A slide whose speed is at or below this in either direction is stopped by _moveRoomSliding.
	 */
	private static final float SLIDING_MIN_LENGTH = 0.1f;
	/**
	 * Divisor applied on each scheduled tick, so slide speed and overshoot shrink geometrically,
	 * e.g. 12 becomes 10, then 8.33.
	 */
	private static final float SLOWDOWN_VALUE = 1.2f;
	/**
	 * Number of _dragTime ticks with unchanged x before the slide speed is cleared, so a
	 * held-still finger releases without sliding.
	 */
	private static final int SLIDING_TOUCH_DELAY = 8;
	/**
	 * How far past either room edge a drag may pull the background before it is clamped.
	 */
	private static final float ROOM_OVER_SLIDING = 100.0f;
	/**
	 * Scales finger travel to room travel, so a 50-unit drag moves the room 40 units.
	 */
	private static final float ROOM_MOVE_LENGTH = 0.8f;
	
	public static final String FONT_TYPE = "Font/DroidSans.ttf";
	public static final float FONT_SIZE = DeviceCoordinate.MJConvertPoint(13.0f); 
	
	/**
	 * タッチ移動用
	 */
	CGPoint _touchDragedPoint;
	CGPoint _touchMovingPoint;
	CGPoint _touchPressedPoint;
	CGPoint _touchSlidingRevPoint = null;
	/**
	 * Counts _dragTime ticks and is reset whenever x changes. At release, a non-zero value makes
	 * _moveRoomSliding actually move the room.
	 */
	int		_dragIntervalTime;
	boolean	_isCheckDelayTime;
	boolean _isTouchDraged;
	boolean _isTouchInven;
	CGPoint _dragPointLength;
	boolean _isInvenPressed;
	
	public PlayGameLayer() {
		//タッチ可能
		setIsTouchEnabled(true);
		GameInfo.shared().bExitGame = false;
		this.schedule("gameExit");
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// タッチディスパッチャを登録
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	/**
	 * Records the press point in GL coordinates and stops the room's actions and both scheduled
	 * motions, so the finger takes over the room at once. It returns true even when it ignores the
	 * touch.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		//イベント中か判断
		boolean isEvent = EventHandle.shared().isRunEvent();
		if(!isEvent){
			if(GameInfo.shared().g_System._gamePlayStart != -1){
				// Android reports y downward; convertToGL flips it to cocos2d's bottom-left
				// origin.
				CGPoint pos = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
				pos = CCDirector.sharedDirector().convertToGL(pos);
			
				_touchPressedPoint = pos;
				
				_dragIntervalTime = 0;
				
				/** 画面を押したときの処理 */
				SpriteManager.shared().getRoomBgSprite().stopAllActions();
				//タッチ復元インベント無効
				this.unschedule("_moveRoomSliding");
				this.unschedule("_moveRoomInitPosition");
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		//イベント中か判断
		boolean isEvent = EventHandle.shared().isRunEvent();
		if(!isEvent){
			
			if(GameInfo.shared().g_System._gamePlayStart != -1){
				
				/** 画面を移動したときの処理 */
				CGPoint pos = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
				pos = CCDirector.sharedDirector().convertToGL(pos);
				
				_touchDragedPoint = pos;
				
				// When ccTouchesBegan did not record a press, the first move becomes the anchor,
				// and the event flag is cleared.
				if(_touchPressedPoint == null){
					_touchPressedPoint = _touchDragedPoint;
					EventHandle.shared()._isRunEvent = false;
				}
				//タッチした座標と移動先座標が２０以上はなれていたらタッチ移動している判断
				if(_touchDragedPoint.x - _touchPressedPoint.x > 20.0f ||
					_touchDragedPoint.x - _touchPressedPoint.x < -20.0f ||
					_touchDragedPoint.y - _touchPressedPoint.y > 20.0f ||
					_touchDragedPoint.y - _touchPressedPoint.y < -20.0f){
					// An offset of more than 20 on either axis from the anchor marks a drag; e.g.
					// press at x=100 and move to x=125.
					_isTouchDraged = true;

					//部屋を動かす
					if(!GameInfo.shared().TutoTouch){
						
						//座標計算
						_touchMovingPoint = CGPoint.ccp(_touchDragedPoint.x -  _touchPressedPoint.x, _touchDragedPoint.y -  _touchPressedPoint.y);
						// Only the x part takes effect, since _moveRoomAngle ignores mLength.y.
						_moveRoomAngle(CGPoint.make(_touchMovingPoint.x * ROOM_MOVE_LENGTH, _touchMovingPoint.y * ROOM_MOVE_LENGTH));
	
						/** スプライトが逆になるときオーバーする用 */
						CGPoint roomPos = SpriteManager.shared().getRoomBgSprite().getPositionRef();
						if(roomPos.x > 0.0f ||
						roomPos.x < GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width ||
						roomPos.y > 0.0f ||
						roomPos.y < GameInfo.shared().g_WinSize.height - GameInfo.shared().g_RoomInfo.height) {
							// Kept whenever the background sits past any screen edge after this
							// step.
							_touchSlidingRevPoint = roomPos;
						}
	
						//ドラッグの時間を図るイベント
						if(!_isCheckDelayTime){
							// _dragTime runs every 0.01 s from the first drag step until release;
							// the flag prevents a second schedule within one gesture.
							this.schedule("_dragTime", SLIDING_SPEED);
							_isCheckDelayTime = true;
						}
						
						//タッチ移動距離を設定
						_dragPointLength = _touchMovingPoint;
						
						// Re-anchoring makes each step relative, so _dragPointLength holds the
						// last step's delta, which becomes the starting slide speed.
						_touchPressedPoint = _touchDragedPoint;
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		//イベント中か判断
		boolean isEvent = EventHandle.shared().isRunEvent();

		if(!isEvent){
			if(GameInfo.shared().g_System._gamePlayStart != -1){
				
				CGPoint pos = CGPoint.ccp(event.getX() * 1.0f, event.getY() * 1.0f);
				pos = CCDirector.sharedDirector().convertToGL(pos);

				GameInfo.shared().setTouchPoint(pos);
				// Default cursor action before dispatch. _runSelectedItemEvent may change it to 3
				// or 5, and _playCursorAction plays whatever value is left.
				GameInfo.shared().g_RoomInfo.cursorAction = (byte) 4;
	
				if(!_isTouchDraged){      //タッチ移動無しの時の処理、オブジェクト選択やメニュー動作
					
					//体力を減らす
					_useHeroHealth();
					// Health is read after _useHeroHealth has spent it, so a tap that drops it to
					// 0 triggers nothing.
					if(GameInfo.shared().g_RoomInfo.heroHealth > 0 && !EventHandle.shared()._isRunEvent){
						//オブジェクトイベント起動
						_runObjectEvent(pos);
								
						// Eases back a room left past an edge by an earlier drag.
						this.schedule("_moveRoomInitPosition", SLIDING_SPEED);
						if(_touchPressedPoint != null){
							//カーソルアクションを再生
							_playCursorAction();
						}
						//クリック回数をカウント
						GameInfo.shared().g_RoomInfo.clickCount++;
					}
				}else{     //スクロール動作、マップ移動
					this.unschedule("_dragTime");
					// On drag release, stop timing and start inertial sliding from the last step
					// delta.
					this.schedule("_moveRoomSliding", SLIDING_SPEED);
				}
				
				/** カーソルキーをオープンしていたらクローズする */
				if(GameUIManager.shared().curControl().isOpenCursorPocket()){
					GameUIManager.shared().curControl().closeCursor();
				}
				
				// Clears per-gesture state so the next touch starts fresh.
				_touchPressedPoint = null;
				_isTouchDraged = false;
				_isTouchInven = false;
				_isCheckDelayTime = false;
				_isInvenPressed = false;
			}

		}
		return true;
	}
	
	//主人公の体力を使う
	private void _useHeroHealth(){
		GameUIManager.shared().healthControl().useHeroHealth();
	}
	
	//タッチ移動動作
	private boolean _moveRoomAngle(CGPoint mLength){
		
		boolean isMoveMap = true; //MAP移動停止フラグ
	
		/**  初期座標 */
		CGPoint mPoint = SpriteManager.shared().getRoomBgSprite().getPositionRef();
		
		/**  移動先座標 */
	    mPoint = CGPoint.ccp(mPoint.x + mLength.x, mPoint.y);
	
		/** 移動先がはみ出し幅を越えないようにしてる */
		if(mPoint.x > ROOM_OVER_SLIDING){
			mPoint = CGPoint.ccp(ROOM_OVER_SLIDING, mPoint.y);
		}
		if(mPoint.x < GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width - ROOM_OVER_SLIDING){
			mPoint = CGPoint.ccp(GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width - ROOM_OVER_SLIDING, mPoint.y);
		}
	
		/** 移動先が画面の範囲外なら移動停止とする */
		if(mPoint.x > 0.0f){
			isMoveMap = false;
		}
		if(mPoint.x < GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width){
			isMoveMap = false;
		}
	
		/** マップ移動 */	
		SpriteManager.shared().getRoomBgSprite().setPosition(mPoint);
		
		return isMoveMap;
	}
	/** 画面を動かしてない時 */
	public void _moveRoomInitPosition(float dt){
		CCSprite roomBg = SpriteManager.shared().getRoomBgSprite();
		float slowValue = SLOWDOWN_VALUE;
	
		/** マップ画像が画面のxより大きくなっていたらもとの画面に戻す */
		if(roomBg.getPositionRef().x > 0.0f){
			roomBg.setPosition(CGPoint.ccp(roomBg.getPositionRef().x / slowValue, roomBg.getPositionRef().y));
				
			if(roomBg.getPositionRef().x <= 0.1f){
				roomBg.setPosition(CGPoint.ccp(0.0f, roomBg.getPositionRef().y));
			}
		}
		if(roomBg.getPositionRef().x < GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width){
			roomBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width + ((roomBg.getPositionRef().x - (GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width)) / slowValue), roomBg.getPositionRef().y));
				
			if(roomBg.getPositionRef().x >= GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width - 0.1f){
				roomBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width, roomBg.getPositionRef().y));
			}
		}
		if(roomBg.getPositionRef().x <= 0.0f && roomBg.getPositionRef().x >= GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width) {
			this.unschedule("_moveRoomInitPosition");
		}
	}
	
	/**
	 * ドラッグの停止を測るモジュール
	 * @param dt
	 */
	public void _dragTime(float dt){
	
		_dragIntervalTime++;
		
		// Compares x only; a drag that moves only vertically counts as stopped.
		if(_touchPressedPoint.x != _touchDragedPoint.x){
			
			_dragIntervalTime = 0;
		
		}else{
		
			if(_dragIntervalTime >= SLIDING_TOUCH_DELAY){
			
				_dragPointLength.x = 0.0f;//スライディング無し
				_dragIntervalTime = 0;
			
			}
		}
	}
	
	/**
	 * 動かしての手を離した時の動作
	 * @param dt
	 */
	public void _moveRoomSliding(float dt){
		boolean isMoveMap = true; //MAP移動停止フラグ
		
		_dragPointLength.x /= SLOWDOWN_VALUE;
		
		if(_dragIntervalTime != 0){
			isMoveMap = _moveRoomAngle(_dragPointLength);
		}else {
			
			/**  初期座標 */
			CGPoint mPoint = SpriteManager.shared().getRoomBgSprite().getPositionRef();
			
			/**  移動先座標 */
		    mPoint = CGPoint.ccp(mPoint.x + _dragPointLength.x, mPoint.y);
			
			/** 移動先が画面の範囲外なら移動停止とする */
			if(mPoint.x > 0.0f){
				isMoveMap = false;
			}
			if(mPoint.x < GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width){
				isMoveMap = false;
			}
		}
		
		/** マップ移動が停止且つ速度が０だったらイベント削除 */
		if((_dragPointLength.x <= SLIDING_MIN_LENGTH && _dragPointLength.x >= -SLIDING_MIN_LENGTH) || !isMoveMap){
			_dragPointLength.x = 0.0f;//スライディング無し
			this.unschedule("_moveRoomSliding");
			this.schedule("_moveRoomInitPosition", SLIDING_SPEED);
		}
	}
	
	/**
	 * オブジェクトイベント動作
	 * @param touchArea タッチポイント
	 */
	private void _runObjectEvent(CGPoint touchArea){
		ObjectData objData = null;
	
		CGPoint roomMovePoint = SpriteManager.shared().getRoomBgSprite().getPositionRef();
		// Maps the touch into room coordinates by subtracting twice the background's x offset.
		CGPoint roomPoint = CGPoint.ccp(touchArea.x - (roomMovePoint.x * 2), touchArea.y);

		objData = _returnTouchObject(roomPoint);
		
		// State 6 is reset to 0 before the object's events are looked up.
		if(GameInfo.shared().g_RoomInfo.curState == 6){
			GameInfo.shared().g_RoomInfo.curState = 0;
		}
		//Objectあり
		if(objData != null){
			//ルーム内チェック
			if(objData.objRoomNumber == GameInfo.shared().g_RoomInfo.number){
				// Nothing runs while a single event is in progress.
				if(!EventHandle.shared()._isRunEventSingle){
					int  objKey = objData.objectKey;
					GameInfo.shared().touchObjectKey = objKey;//選択オブジェクト格納
					//カーソルアイテム選択中か調べる
					if(GameInfo.shared().g_RoomInfo.curState == 3){
						//イベント処理
						ArrayList<ItemEventList> iList = objData.getObjectItemEvent();
						_runSelectedItemEvent(iList, GameInfo.shared().g_RoomInfo.selectItemType);
					}else{                  //アイテムを選択していない場合
											//イベント処理
						EventList eList = objData.getObjectEvent(GameInfo.shared().g_RoomInfo.curState);
						if(eList != null){
							/** cry_1　あたりの処理 */
							if(eList.codeList.get(0).equals("&cry_1")){
								// An event list whose first code is "&cry_1" is not run. It
								// creates GameAchievement(0) unless the object is of type 2 and
								// gold key 1 for this episode and stage is already held.
								if(objData.objectType != 2 || !DataControl.shared().isGetGoldKey1(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage)){
									new GameAchievement(0);
								}
							}else{
								EventHandle.shared().runEventLoop(eList.isLink, eList.codeList);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * カーソルに選ばれたアイテムのイベントを起動
	 * @param iList アイテムイベントリスト
	 * @param itemID 選ばれたアイテムNO
	 */
	private void _runSelectedItemEvent(ArrayList iList, int itemID){
		//アイテムリストを左に該当するデータを探す
		for(int i = 0; i < iList.size(); i++){
			// The first entry whose usedItem matches wins. A consumable item is removed from the
			// inventory, any other item just resets the cursor, and then the entry's event chain
			// runs.
			ItemEventList itemList = (ItemEventList)iList.get(i);
			//アイテムがリストと一致したか調べる
			if(itemList.usedItem == itemID){
				//使って消えるやつか？
				ItemData itemData = DataControl.shared().getItemData(itemID);
				if(itemData.isConsume){
					//消す
					GameUIManager.shared().invenControl().delInvenItem(GameInfo.shared().g_RoomInfo.selectItemType);
					GameUIManager.shared().curControl().consumeItem();				
				}else{
					//ただ選択を一応解除する
					GameUIManager.shared().curControl().changeCursor(0);
				}
				GameInfo.shared().g_RoomInfo.cursorAction = (byte) 3;
				EventHandle.shared().runEventLoop(itemList.eList.isLink, itemList.eList.codeList);
				break;
			}
		}
		//もし何のイベントも起動しなかったら
		//カーソルアクションを投げるするに設定
		if(GameInfo.shared().g_RoomInfo.cursorAction.byteValue() != 3 && GameInfo.shared().g_RoomInfo.cursorAction.byteValue() != 6){
			// No entry matched, so the 4 set at touch end becomes 5; 3 and 6 are kept.
			GameInfo.shared().g_RoomInfo.cursorAction = (byte) 5;
		}
	}
	
	/**
	 * タッチポイントのオブジェクトクラスを返す
	 * @param touchArea タッチポイント
	 * @return オブジェクトクラス
	 */
	private ObjectData _returnTouchObject(CGPoint touchArea){
		// Keys of the room objects hit by the touch, up to 100.
		int objectNum[] = new int[100]; //タッチポイントのオブジェクトNOを格納する配列
		int objectCount = 0; //上記配列のカウンタ
		ObjectData objData = null;
		CCSprite roomBg = SpriteManager.shared().getRoomBgSprite();
		
		//オブジェクトのチェック処理
		int count = DataControl.shared().getObjectData().size();
		for(int i=0; i<count; i++){
			objData = DataControl.shared().getObjectData().get(i);
			// Hit test against the background position and 1.6 times its content size.
			if(objData.isTouchObject(roomBg.getPositionRef(), 
									 CGSize.make(roomBg.getContentSizeRef().width * 1.6f, roomBg.getContentSizeRef().height * 1.6f), 
									 touchArea)){
				if(objData.objRoomNumber == GameInfo.shared().g_RoomInfo.number){
					objectNum[objectCount] = objData.objectKey;
					objectCount++;
				}
			}
		}	
		//重なっている場合
		if(objectCount >= 2){
			int j;
			//レイヤーの最大値を取る
			RoomData rData = DataControl.shared().getRoomData(GameInfo.shared().g_RoomInfo.number);
			// Layers are scanned from 1 upward, so the smallest layer number among visible, active
			// hits is returned.
			for(int i=1; i <= rData.maxLayer; i++){
				for(j=0; j<objectCount; j++){
					objData = DataControl.shared().getObjectData(objectNum[j]);
					int layer = objData.objLayer.byteValue();
					if(layer == i && !objData.isDisappear() && objData.isActive){
						return objData;  //レイヤーが高いObjectNumを返す
					}						
				}
			}
		}else if(objectCount == 1){ //一つしかない場合
			objData = DataControl.shared().getObjectData(objectNum[0]);
			// A lone hit that has disappeared or is inactive yields null.
			if(!objData.isDisappear() && objData.isActive){
				return objData;
			}
		}		
		
		return null;
	}
	
	/**
	 * カーソルアクション再生
	 */
	public void _playCursorAction(){
		// Called only when the press point is non-null; the animation plays at the press point,
		// not the release point.
		GameUIManager.shared().curControl().runCursorAction(_touchPressedPoint, GameInfo.shared().g_RoomInfo.cursorAction.byteValue());
	}
	
	/**
	 * Polled every frame from the constructor on. The flag is cleared before the dialog is shown
	 * so the dialog appears once, and "GameOver" is named as the dialog's callback.
	 */
	public void gameExit(float dt){
		if(GameInfo.shared().bExitGame){
			GameInfo.shared().bExitGame = false;
			MessageBox.shared().showMessageBox(LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/GAME_EXIT"),this,"GameOver");
		}
	}
	
	/**
	 * Stops polling and frees audio, sounds and textures before killing the process; nothing after
	 * killProcess runs.
	 */
	public void GameOver(){
		this.unschedule("gameExit");
				
		//すべてのオーディオをUnLoadする
		AudioPlayer.sharedAudio().unLoadAll();
		//すべてのサウンドをUnLoadする
		SoundPlayer.sharedSound().unLoadAll();
		//テクスチャーを破棄する
		CCTextureCache.sharedTextureCache().removeAllTextures();

		//アプリを強制終了する
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Detaches from the touch dispatcher, stops the exit poll and drops the point fields.
	 */
	public void _Clear(){
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.unschedule("gameExit");
		_touchPressedPoint = null;
		_touchDragedPoint = null;
		_touchMovingPoint = null;
		_dragPointLength = null;
		_touchSlidingRevPoint = null;
	}
}
