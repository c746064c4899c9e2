/*
 * Contract each room event layer implements, plus the type numbers EventFactory switches on and
 * the code prefixes EventHandle matches.
 */
package com.branofen.EventHandle;

public interface RoomEvent {

	//イベントタイプ
	int	event_Null 			=0;
	/**
	 * These numbers must stay in step with EventFactory's switch and EventHandle._eventCodeToType;
	 * event_Max is one past the highest.
	 */
	int event_GetItem		=1;
	int	event_Detail		=2;
	int event_ActionMode	=3;
	int event_Clear			=4;
	int event_MoveRoom		= 5;
	int event_Scene 		= 6;
	int event_Crystal =7;
	int event_MovePosition = 8;
	int event_AddAp = 9;
	int event_Effect = 10;
	int event_Sound = 11;
	int event_ObjChange = 12;
	int event_ObjView = 13;
	int event_ObjHide = 14;
	int event_Direction = 15;
	int event_BasicDlg = 16;
	int event_shakeRoom = 17;
	int event_vibrator = 18;
	int event_particle = 19;

	
	int	event_Max = 20;
	
	//イベントコード　・EventHandleのコード変換参照
	String	EVENT_GETITEM	= "&get_";		//アイテムを取得するイベント
	String	EVENT_DETAIL	= "&det_";		//詳細を表示するイベント
	String	EVENT_ACTIONMODE= "&act_";		//アクションモード
	String	EVENT_CLEAR		= "&clear";		//クリアアクションモード
	String	EVENT_MOVE		= "&mov_";		//移動
	String	EVENT_SCENE 	= "&eve_";		//イベントシーン
	String	EVENT_ANIMATION = "&ani_";
	String	EVENT_CRYSTAL	= "&cry_";		//結晶 (ポイントなどのアイテムシステム)
	String	EVENT_POSITION	= "&pos_";		//キャラクターポジション
	String	EVENT_ADDAP		= "&app_";
	String	EVENT_EFFECT	= "&eff_";
	String	EVENT_SOUND		= "&snd_";
	String	EVENT_OBJCHANGE	= "&och_";
	String	EVENT_DIALOG	= "&dia_";
	String	EVENT_VIEW		= "&vie_";
	String	EVENT_HIDE		= "&hid_";
	String	EVENT_DIRECT	= "&dir_";
	String	EVENT_SHAKE		= "&sha_";
	String	EVENT_VIBRATOR	= "&vibrator";
	String	EVENT_PARTICLE	= "&par_";
	String	EVENT_ACH		= "&ach_";

	//イベントシーン再生、イベントの再生
	public abstract void runEvent(Object target, String action, int eventID, String eData);
	
	//イベントID取得
	public abstract int getEventID();
	
	//イベントが終了した瞬間に次を実行するか
	boolean isPassNextEvent();
	
	//class固有の解放処理
	void _Clear();
}
