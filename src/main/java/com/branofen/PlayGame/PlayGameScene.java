/*
 * Builds the play scene for an episode and stage through a timed loading chain. The constructor
 * sets shared game state, including _gamePlayStart = -1, which keeps PlayGameLayer from handling
 * touches. It then schedules _loadData, which does one step per tick: show the loading layer, load
 * room info, register background audio, add the room sprite, then finish. Finishing adds the touch
 * layer, the game UI and the touch protector, stops the chain and plays the stage start layer,
 * whose callback starts the default audio and the optional start event.
 */
package com.branofen.PlayGame;

import com.branofen.Database.DataControl;
import com.branofen.Database.EventList;
import com.branofen.Database.SceneData;
import com.branofen.Database.SceneDialogData;
import com.branofen.EventHandle.EventHandle;
import com.branofen.OtherAction.LoadingLayer;
import com.branofen.OtherAction.StartActionLayer;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.ProtectTouchEvent;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.layers.CCScene;

public class PlayGameScene extends CCScene {

	/** エフェクトサウンドのバッファ */
	public static final int MaxEffectSound = 150;
	public static final int MaxFxSound = 48;

	/** Loading処理 */
	public static final int LOADING_START           = 0;
	public static final int LOADING_GAME_DATA       = 1;
	public static final int LOADING_SOUND           = 2;
	public static final int LOADING_OBJECT          = 3;
	public static final int LOADING_COMPLETE        = 4;
	
	/**
	 * Starts at LOADING_START (0) by Java's default field value.
	 */
	int _loadingStep;
	int _basicRoomID;
	/**
	 * Re-entry guard; each case clears it so the next tick can advance.
	 */
	boolean bIsLoding;
	
	public PlayGameScene(int episodeNumber,int stageNumber) {
		//ゲームプレイフラグ　-1に設定
		GameInfo.shared().g_System._gamePlayStart = -1;
		//ステージ情報を設定
		GameInfo.shared().g_RoomInfo.episode = episodeNumber;
		GameInfo.shared().g_RoomInfo.stage   = stageNumber;
		GameInfo.shared().TutoTouch = false;		
		
		GameInfo.shared().nowScene = this;
		GameInfo.shared().g_System.textAniSpeed = 1;
		
		bIsLoding = false;
		
		_startLoading();
	}

	/**
	 * Loadingポテンシャルメソッド
	 * @param dt タイマタイム
	 */
	public void _loadData(float dt){
		// A tick that finds bIsLoding set does nothing.
		if(!bIsLoding){
			
			bIsLoding = true;
			
			switch(_loadingStep){
	
			/** ロードスタート */
			case LOADING_START:
				GameInfo.shared().g_System.MainGamePos = false;
				//Loading画面移動
				_playLoadingAction();
		
				_loadingStep = LOADING_GAME_DATA;
		
				bIsLoding = false;
				break;
		
			/** ゲームデータをロードする */
			case LOADING_GAME_DATA:
				_loadGameData(GameInfo.shared().g_RoomInfo.episode, GameInfo.shared().g_RoomInfo.stage);
					
				//次はBGMをロードする
				_loadingStep = LOADING_SOUND;
		
				bIsLoding = false;
				break;
			/** BGMをロードする */
			case LOADING_SOUND:
				_loadBgmSound();
			
				_loadingStep = LOADING_OBJECT;
		
				bIsLoding = false;
				break;

			/** オブジェクトロード */
			case LOADING_OBJECT:
				//部屋画像のロードとオフセット値合わせ
				SpriteManager.shared().addRoomSprite(GameInfo.shared().g_RoomInfo.number);
		
				_loadingStep = LOADING_COMPLETE;
	
				bIsLoding = false;
				break;
	
			/** データのロード完了 */
			case LOADING_COMPLETE:
				//ロード画面終了
				_stopLoadingAction();
			
				//後始末
				_completeLoading();
		
				//Loadingフラグを下ろす
				bIsLoding = false;
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Loading処理チェインスタート
	 */
	private void _startLoading(){
		// At a 0.5 s interval the five steps take at least about 2.5 s.
		this.schedule("_loadData",0.5f);
	}
	
	/**
	 * Loading処理スレッド停止
	 */
	private void _stopLoading(){
		this.unschedule("_loadData");
		// Resetting the step lets a later _startLoading begin from the start.
		_loadingStep = LOADING_START;
	}
	
	/**
	 * すべてのデータをロードし終えた時に起動
	 * スレッドおよびローディングの終了処理その他初期設定
	 */
	private void _completeLoading(){
		PlayGameLayer playGameLayer = new PlayGameLayer();
		this.addChild(playGameLayer);
		
		// Game UI is added with z-order 7, above the play layer.
		GameUIManager.shared().addGameUI(this, 7);
		
		this.addChild(ProtectTouchEvent.shared());
		
		// Stops the chain from running LOADING_COMPLETE again on the next tick.
		_stopLoading();
	
		_playStartAction();
	
		//プレイバックにする
		GameInfo.shared().bPlayGame = true;
	}
	
	/**
	 * 初期サウンドセット
	 */
	private void _playDefaultSound(){
		AudioPlayer.sharedAudio().playAudio();
	}
	/**
	 * ゲーム開始イベントがあれば動かす
	 */
	private void _playStartEvent(){
		//ゲーム開始イベントの設定があれば実行
		int eventID = DataControl.shared().getStartEventID();
		// An ID of 0 means the stage has no start event.
		if(eventID != 0){
			EventList eList = DataControl.shared().loadObjectEventData(eventID);
			EventHandle.shared().runEventLoop(eList.isLink, eList.codeList);
		}
	}
	
	/**
	 * 該当エピソード・ステージ番号のゲームデータをロードする
	 * @param episodeNumber エピソード番号
	 * @param stageNumber ステージ番号
	 */
	private void _loadGameData(int episodeNumber, int stageNumber) {
		//ルームデータロード
		GameInfo.shared().g_RoomInfo.number = DataControl.shared().loadRoomInfo(episodeNumber, stageNumber);
	}

	/**
	 * ステージを開始した時の演出レイヤーを起動します。
	 */
	private void _playStartAction(){
		StartActionLayer startActionLayer = new StartActionLayer(GameInfo.shared().g_RoomInfo.stage, this, "_completeStartAction");
		this.addChild(startActionLayer);
		
	}
	
	public void _completeStartAction(){
		_playDefaultSound();
		_playStartEvent();
	}
	
	LoadingLayer _loadingLayer;
	/**
	 * ローディング画面を表示する
	 */
	private void _playLoadingAction(){
		// The loading layer gets this scene and "_stopLoadingAction" as its callback;
		// LOADING_COMPLETE also calls that method directly.
		_loadingLayer = new LoadingLayer(this, "_stopLoadingAction");
		// z-order 8 keeps the loading screen above the UI at 7.
		this.addChild(_loadingLayer, 8);
		_loadingLayer.startLoading();		
	}
	
	public void _stopLoadingAction(){
		
		_loadingLayer.closeLoading();
	}
	
	/**
	 * 一回のみ流すBGMの処理
	 */
	private void _loadBgmSound(){
		SceneData sData;
		SceneDialogData sDialog;
		ArrayList<SceneData> sList = DataControl.shared().getSceneData();
		
		//一度サウンドバッファを空にする
		AudioPlayer.sharedAudio().unLoadAll();
		
		//背景サウンドの取り込み
		for(int i=0; i<sList.size(); i++){
			sData = sList.get(i);
			for(int j=0; j<sData.sDialogList.size(); j++){
				sDialog = sData.sDialogList.get(j);
				// Null or empty names are skipped; repeated names are registered again with no
				// check.
				if(sDialog.bgSound != null && !sDialog.bgSound.equals("")){
					//サウンドファイルセット
					AudioPlayer.sharedAudio().createAudioWithFileName(sDialog.bgSound);
				}
			}
		}
		//デフォルトサウンドの登録
		DataControl.shared().defSound = null;
		// defSound was reset to null just above, so a stage whose default ID is 0 leaves it null.
		int defSound = DataControl.shared().getDefaultSoundID();
		if(defSound != 0){
			DataControl.shared().defSound = DataControl.shared().soundIDToFileName(defSound);
			AudioPlayer.sharedAudio().createAudioWithFileName(DataControl.shared().defSound);
		}
	}

}
