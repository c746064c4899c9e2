/*
 * Plays room event scripts. Each script string holds one or more '&'-prefixed codes, which are
 * split, converted to a type and data, and started as EventFactory layers that report back to this
 * shared instance. The instance keeps a queue of linked scripts and a count of events not yet
 * finished. When that count returns to zero, the next script runs and conditional events are
 * checked.
 */
package com.branofen.EventHandle;

import com.branofen.Database.ConditionEventData;
import com.branofen.Database.DataControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.ProtectTouchEvent;

import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;

public class EventHandle {

	//EventHandleインスタンス生成
	private static EventHandle _eventHandle = null;
	public static EventHandle shared() {
		if(_eventHandle==null) {_eventHandle = new EventHandle();}
		return _eventHandle;
	}
	
	// イベント再生
	public boolean _isRunEvent;
	public boolean _isRunEventSingle;
	boolean _isStopEvent;
	
	//リンクイベントの配置箇所
	ArrayList _linkedEvent = new ArrayList(10);

	//再生中のイベント数
	int _eventIDStep;

	boolean _isLinkedEvent;

	/**
	 * イベントの再生とチェック
	 * @param isLink
	 * @param eList
	 */
	//イベント再生、値を挿入しループ開始
	public void runEventLoop(boolean isLink, ArrayList eList){

		_isLinkedEvent = isLink;
		_eventIDStep = 0;
	
		// Non-linked mode plays only the first script in eList; the rest are ignored.
		if(!_isLinkedEvent){
			_isRunEvent = false;		//リンクではなくループ再生すればフラグは立てない
			_isRunEventSingle =true;
			_playEventManager((String)eList.get(0));
		}else{
			// Linked mode queues every script and blocks touch input, then starts the first
			// script; each later script waits until the previous one finishes.
			_insertEventQueue(eList);
			_isRunEvent = true;
			ProtectTouchEvent.shared().on();
			_runLinkedEvents();
		}
	}

	//イベントの再生フラグをゲット
	public boolean isRunEvent(){
		return _isRunEvent;
	}
	
	/**
	 * イベントコードを変換
	 * @param eCode
	 * @return
	 */
	//イベントコードをイベントタイプに変換
	private int _eventCodeToType(String eCode){
		
		// The code is cut after its first underscore, so "&get_key01" becomes "&get_" and maps to
		// 1. Codes with no underscore, such as "&clear", are compared whole, and an unmatched code
		// gives -1.
		int location = eCode.indexOf("_");
		if(location > 0){
			eCode = eCode.substring(0,location+1);
		}
		
		return
			eCode.equals(RoomEvent.EVENT_GETITEM	)? 1:		//イベントコードと1:1を確認
			eCode.equals(RoomEvent.EVENT_DETAIL	)? 2:
			eCode.equals(RoomEvent.EVENT_ACTIONMODE)? 3:
			eCode.equals(RoomEvent.EVENT_CLEAR	)? 4:
			eCode.equals(RoomEvent.EVENT_MOVE		)? 5:
			eCode.equals(RoomEvent.EVENT_SCENE	)? 6:
			eCode.equals(RoomEvent.EVENT_CRYSTAL	)? 7:
			eCode.equals(RoomEvent.EVENT_EFFECT	)? 10:
			eCode.equals(RoomEvent.EVENT_SOUND	)? 11:
			eCode.equals(RoomEvent.EVENT_OBJCHANGE)? 12:
			eCode.equals(RoomEvent.EVENT_DIALOG	)? 16:
			eCode.equals(RoomEvent.EVENT_VIEW		)? 13:
			eCode.equals(RoomEvent.EVENT_HIDE		)? 14:
			eCode.equals(RoomEvent.EVENT_DIRECT	)? 15:
			eCode.equals(RoomEvent.EVENT_POSITION	)? 8:
			eCode.equals(RoomEvent.EVENT_SHAKE	)? 17:
			eCode.equals(RoomEvent.EVENT_VIBRATOR	)? 18:
			eCode.equals(RoomEvent.EVENT_PARTICLE	)? 19:
			
			-1;
	}
	
	//イベントコードをイベント内容に変換
	public String _eventCodeToMovement(String eCode){
		
		//先頭がアンダーバーの場合のみnullを返す
		int location = eCode.indexOf("_");
		// With no underscore, location is -1 and the whole code is returned, e.g. "&clear". For
		// "&get_key01" the result is "key01".
		if(location!=0){
			return eCode.substring( location+1 );
		}else{
			return null;
		}
		
	}

	/**
	 * イベントリストにイベントを挿入
	 * @param eList
	 */
	//イベントリストにイベントを挿入
	private void _insertEventQueue(ArrayList eList){
		
		for(int i=0; i< eList.size(); i++){
			
			String eData = (String)eList.get(i);
			_linkedEvent.add(eData);
		}
	}

	/**
	 * リンクイベントタイプ(クリアや移動に使う)
	 */
	private void _runLinkedEvents(){

		//停止処理
		if(_isStopEvent){
			// A stop requested by an event discards every remaining queued script.
			_linkedEvent.clear();
		}

		//残りのリストが無い場合は停止、処理が残っているなら開始
		if(_linkedEvent.size() == 0){
			_stopLinkedEvent();
			ProtectTouchEvent.shared().off();
		}else{
			_playEventManager((String)_linkedEvent.get(0));
			_linkedEvent.remove(0);		//	先頭の削除	
		}
	}

	//リンクイベントの停止
	private void _stopLinkedEvent(){
		//変数の初期化
		_eventIDStep = 0;
		_isStopEvent = false;
		_isRunEvent = false;
		GameInfo.shared().g_System._gamePlayStart = 0;
	}

	/**
	 * コントローラー
	 * @param eCodes
	 */
	//複合イベント
	private void _playEventManager(String eCodes){

		boolean isLoop = true;
		String eCode;

		while(isLoop){

			// The search skips the leading '&', so location+1 is that '&''s index in eCodes:
			// "&get_a&snd_b" splits into "&get_a", then "&snd_b".
			String str = eCodes.substring(1,eCodes.length());
			int location = str.indexOf("&");
			if(location > 0){		//リストに&が複数ある場合
				eCode = eCodes.substring(0,location+1);	//イベントの先頭に移動
				eCodes = eCodes.substring(location+1);
			}else{
				eCode = eCodes;
				isLoop = false;		//あとは再生して終了
			}

			//イベント設定、再生開始・イベントを再生
			_playEvent(eCode);
		}
	}

	//毎フレーム呼び出されるのではなく、イベントのセット
	private void _playEvent(String eCode){
		
		int type = _eventCodeToType(eCode);
		GameInfo.shared().g_RoomInfo.excuteEvent = type;

		String movement = _eventCodeToMovement(eCode);

		RoomEvent rEvent = EventFactory.getEventClass(type);
		GameInfo.shared().nowScene.addChild((CCNode)rEvent,6);
		rEvent.runEvent(this, "_completeEvent",_eventIDStep,movement);
		// Counts events started but not yet completed; the example above reaches 2 before either
		// one finishes.
		_eventIDStep++;
	}

	/**
	 * 終了処理
	 * @param sender
	 */
	public void _completeEvent(Object sender){

		
		if(_isRunEventSingle){
			_isRunEventSingle = false;
		}
		
		//開いているイベントの数で分岐させる
		if(!((RoomEvent)sender).isPassNextEvent()){
			_isStopEvent = true;		//次のイベントに行かない
		}else{
			_eventIDStep--;
		}
		if(_isStopEvent){
			_eventIDStep =0;
		}
		
		// リンクイベントが終わったかチェック
		if(_eventIDStep == 0){
			_runLinkedEvents(); 
			//条件を満たしたイベントを再生
			_checkConditionEvent();
		}
		
		GameInfo.shared().nowScene.removeChild((CCNode)sender,true);
	}

	
	/**
	 * 条件とイベントのチェック・イベントの実行
	 */
	 // 条件とイベントのチェック
	private void _checkConditionEvent(){
		//配列のあるクラスからゲットする
		ArrayList<ConditionEventData> conList = DataControl.shared().getConditionData();

		for(int i=0; i< conList.size(); i++){
			
			ConditionEventData cData = conList.get(i);
			
			//条件が一致しているか
			if(cData.isConditionSetisfaction()){
	
				//リピートの処理
				if(!cData.isContinue && cData.isRunEvent){
					continue;
				}
				//イベント発射
				//リンクイベントの設定
				if(_isLinkedEvent){
					_insertEventQueue(cData.eList.codeList);
				}else{
					runEventLoop(cData.eList.isLink, cData.eList.codeList);
				}
				cData.isRunEvent = true;
			}
		}
	}
	
	/**
	 * 強制終了とクリア
	 */
	public void _Clear(){

		_linkedEvent.clear();
		_eventIDStep = 0;
	}

}
