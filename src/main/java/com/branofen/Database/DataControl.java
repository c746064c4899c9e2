/*
 * Keeps one SQLite database that holds both the fixed game content and the player's saved progress
 * and settings, and hands it out through a lazily created singleton. Queries reach the connection
 * through _getDb, so the database opens on demand and callers need no open step. The first open
 * builds the tables by running two asset scripts. loadRoomInfo empties and refills the per-stage
 * lists and maps in one pass, and the getters then return those same instances. Items, directions
 * and detail views are read on first request and cached until the next load. The progress methods
 * read or write single flags and counters with bound parameters.
 */
package com.branofen.Database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branofen.DetailView.DetailViewData;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.GameInfo;

/**
 * The game's database: the content of the loaded stage (cached until the next loadRoomInfo, because
 * callers change those objects in place) and the player's progress and settings.
 * The database is created from assets/schema.sql and assets/content.sql and opens on first use.
 */
public class DataControl {
	
	/**
	 * SQLiteOpenHelper compares DB_VERSION with the version stored in the file; onCreate runs only
	 * when the file does not yet exist.
	 */
	private static final String DB_NAME = "roombreak.db";
	private static final int DB_VERSION = 1;
	
	/**
	 * Created on the first shared() call; shared() is synchronized, so concurrent first calls
	 * still produce one instance.
	 */
	private static DataControl _dataControl = null;
	
	//	ステージの既定BGMファイル名 (PlayGameScene が設定する)
	public String defSound;
	
	/**
	 * The helper is built once and kept after _closeDatabase, so a later open reuses it.
	 */
	private SQLiteOpenHelper _helper;
	/**
	 * Null, or closed, whenever no connection is held.
	 */
	private SQLiteDatabase _db;
	
	/**
	 * Copied from the stage row by loadRoomInfo, which resets both to 0 first, so an unknown stage
	 * leaves them at 0.
	 */
	private int _startEventID;
	private int _defaultSoundID;
	
	/**
	 * Per-stage caches. The lists keep query order for iteration and the maps give lookup by key.
	 * Objects and scenes sit in both a list and a map that point to the same instances. The item,
	 * direction and detail maps fill lazily.
	 */
	private HashMap<Integer, RoomData> _roomMap = new HashMap<Integer, RoomData>();
	private ArrayList<ObjectData> _objectList = new ArrayList<ObjectData>();
	private HashMap<Integer, ObjectData> _objectMap = new HashMap<Integer, ObjectData>();
	private HashMap<Integer, ItemData> _itemMap = new HashMap<Integer, ItemData>();
	private ArrayList<SceneData> _sceneList = new ArrayList<SceneData>();
	private HashMap<Integer, SceneData> _sceneMap = new HashMap<Integer, SceneData>();
	private ArrayList<ConditionEventData> _conditionList = new ArrayList<ConditionEventData>();
	private HashMap<Integer, DirectionData> _directionMap = new HashMap<Integer, DirectionData>();
	private HashMap<Integer, DetailViewData> _detailMap = new HashMap<Integer, DetailViewData>();
	
	public static synchronized DataControl shared() {
		if(_dataControl == null) {
			_dataControl = new DataControl();
		}
		return _dataControl;
	}
	
	// **************************************************
	// database
	// **************************************************
	
	/**
	 * Opens the database if it is not open; on first creation it runs schema.sql then content.sql.
	 */
	public synchronized void OpenData() {
		// Returns at once while a connection is open, so the OpenData call that _getDb makes
		// before each query costs only this check.
		if(_db != null && _db.isOpen()) {
			return;
		}
		
		// The helper keeps this context for its lifetime. It prefers the application context and
		// falls back to Main.getCon() when that is null.
		final Context context = Main.getCon().getApplicationContext() != null ? Main.getCon().getApplicationContext() : Main.getCon();
		if(_helper == null) {
			_helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// schema.sql has to run before content.sql, because the content script fills
					// the tables the schema creates. The helper wraps onCreate in a transaction,
					// so an exception from either script undoes both.
					_runScript(context, db, "schema.sql");
					_runScript(context, db, "content.sql");
				}
				
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// This is where onCreate fires on first use, so the call can do disk work on the calling
		// thread.
		_db = _helper.getWritableDatabase();
	}
	
	public boolean getOpenDb() {
		// Reports the connection state without opening it, unlike _getDb.
		return _db != null && _db.isOpen();
	}
	
	public synchronized void _closeDatabase() {
		if(_helper != null) {
			// Closing the helper also closes the connection it handed out. Setting _db to null
			// makes the next query reopen through the same helper.
			_helper.close();
		}
		_db = null;
	}
	
	/**
	 * Statements end with ';' at line end; blank lines and lines starting with "--" are skipped.
	 */
	private static void _runScript(Context context, SQLiteDatabase db, String fileName) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			
			// Lines are gathered with their original text until a trimmed line ends in ';', so one
			// statement can span lines. For example, the lines 'CREATE TABLE t (' and 'a INT);'
			// run as a single execSQL. A trailing "--" comment after a statement on the same line
			// stays in the SQL text.
			while((line = reader.readLine()) != null) {
				String trim = line.trim();
				if(trim.length() == 0 || trim.startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if(trim.endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			// Wraps the IOException in an unchecked exception, because onCreate cannot declare
			// IOException; it surfaces from getWritableDatabase.
			throw new RuntimeException("cannot read asset " + fileName, e);
		}
	}
	
	private SQLiteDatabase _getDb() {
		OpenData();
		return _db;
	}
	
	private Cursor _query(String sql, Object... args) {
		// rawQuery binds only strings, so each argument is passed as its String.valueOf text. The
		// caller owns the returned cursor and must close it.
		String[] sArgs = new String[args.length];
		for(int i = 0; i < args.length; i++) {
			sArgs[i] = String.valueOf(args[i]);
		}
		return _getDb().rawQuery(sql, sArgs);
	}
	
	/**
	 * The first column of the first row as int; 0 when there is no row.
	 */
	private int _queryInt(String sql, Object... args) {
		Cursor c = _query(sql, args);
		// Callers treat the 0 fallback as false or none, so a missing row reads the same as a
		// stored 0.
		int res = 0;
		if(c.moveToFirst()) {
			res = c.getInt(0);
		}
		c.close();
		return res;
	}
	
	/**
	 * Sets one int column in every row that matches where. A where clause that matches no row
	 * changes nothing, and the method does not report it.
	 */
	private void _update(String table, String column, int value, String where, Object... args) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		
		String[] sArgs = new String[args.length];
		for(int i = 0; i < args.length; i++) {
			sArgs[i] = String.valueOf(args[i]);
		}
		_getDb().update(table, values, where, sArgs);
	}
	
	/**
	 * Column suffix of the text columns for g_System.language (1 Korean, 2 English, 3 Japanese).
	 */
	private String _lang() {
		switch(GameInfo.shared().g_System.language) {
			case 2:
				return "_eng";
			case 3:
				return "_jap";
			// Any other value, including 0 before a language is chosen, falls back to the Korean
			// columns.
			default:
				return "_kor";
		}
	}
	
	// **************************************************
	// game content
	// **************************************************
	
	/**
	 * Loads the rooms, objects, scenes and conditions of a stage and returns its starting room.
	 */
	public int loadRoomInfo(int episode, int stage) {
		// Empties every cache first, including the lazily filled ones, so the getters stop
		// returning data from the previously loaded stage.
		_roomMap.clear();
		_objectList.clear();
		_objectMap.clear();
		_itemMap.clear();
		_sceneList.clear();
		_sceneMap.clear();
		_conditionList.clear();
		_directionMap.clear();
		_detailMap.clear();
		
		int startRoom = 0;
		_startEventID = 0;
		_defaultSoundID = 0;
		
		// With no matching stage row, startRoom and both ids stay 0.
		Cursor c = _query("SELECT start_room, start_event, default_sound FROM stage WHERE episode = ? AND stage = ?", episode, stage);
		if(c.moveToFirst()) {
			startRoom = c.getInt(0);
			_startEventID = c.getInt(1);
			_defaultSoundID = c.getInt(2);
		}
		c.close();
		
		//	ルーム
		c = _query("SELECT room_key, max_layer, image_name FROM room WHERE episode = ? AND stage = ?", episode, stage);
		while(c.moveToNext()) {
			RoomData rData = new RoomData();
			rData.roomKey = c.getInt(0);
			rData.maxLayer = c.getInt(1);
			rData.imageName = c.getString(2);
			_roomMap.put(rData.roomKey, rData);
		}
		c.close();
		
		//	オブジェクト
		c = _query("SELECT object_key, name, room_key, layer, layer_key, type, active, disappear, shinee FROM obj WHERE episode = ? AND stage = ? ORDER BY object_key", episode, stage);
		while(c.moveToNext()) {
			ObjectData objData = new ObjectData();
			objData.objectKey = c.getInt(0);
			objData.objectName = c.getString(1);
			// Room and layer are narrowed to byte, so values outside -128..127 wrap; for example,
			// 200 becomes -56.
			objData.objRoomNumber = (byte)c.getInt(2);
			objData.objLayer = (byte)c.getInt(3);
			objData.objLayerKey = c.getInt(4);
			objData.objectType = c.getInt(5);
			objData.isActive = c.getInt(6) != 0;
			objData._isDisappear = c.getInt(7) != 0;
			objData._isShinee = c.getInt(8) != 0;
			
			_loadObjectDetail(objData);
			
			_objectList.add(objData);
			_objectMap.put(objData.objectKey, objData);
		}
		c.close();
		
		//	シーン
		c = _query("SELECT scene_key FROM scene WHERE episode = ? AND stage = ? ORDER BY scene_key", episode, stage);
		while(c.moveToNext()) {
			SceneData sData = _loadScene(c.getInt(0));
			_sceneList.add(sData);
			_sceneMap.put(sData.sceneKey, sData);
		}
		c.close();
		
		//	条件イベント
		c = _query("SELECT cond_id, is_continue, event_id FROM cond WHERE episode = ? AND stage = ? ORDER BY cond_id", episode, stage);
		while(c.moveToNext()) {
			ConditionEventData cData = new ConditionEventData();
			cData.isContinue = c.getInt(1) != 0;
			cData.eList = _loadEvent(c.getInt(2));
			
			Cursor s = _query("SELECT object_key, state_key FROM cond_state WHERE cond_id = ? ORDER BY rowid", c.getInt(0));
			while(s.moveToNext()) {
				cData.setConditionObjectState(s.getInt(0), s.getInt(1));
			}
			s.close();
			
			_conditionList.add(cData);
		}
		c.close();
		
		return startRoom;
	}
	
	private void _loadObjectDetail(ObjectData objData) {
		// objectKey must already be set, since both queries filter on it. Areas load before
		// states.
		Cursor c = _query("SELECT x, y, w, h FROM obj_area WHERE object_key = ? ORDER BY rowid", objData.objectKey);
		while(c.moveToNext()) {
			objData.addObjectArea(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
		}
		c.close();
		
		c = _query("SELECT state_key, name, is_basic, image_name, image_x, image_y, hands_event, search_event, foots_event FROM obj_state WHERE object_key = ? ORDER BY state_key", objData.objectKey);
		while(c.moveToNext()) {
			int stateKey = c.getInt(0);
			objData.addObjectState(stateKey, c.getString(1), c.getInt(2) != 0, c.getString(3), c.getInt(4), c.getInt(5));
			
			//	episode 0 ではキーが置き換わるので、追加した最後の状態を使う
			StateInfo sInfo = objData.stateList.get(objData.stateList.size() - 1);
			// isExistSpr records whether image_name is NULL, not what it contains. State event
			// slots are 0 for hands, 1 for search and 2 for foots, and each is null when its id is
			// 0.
			sInfo.isExistSpr = !c.isNull(3);
			sInfo.addStateEvent(0, _loadEvent(c.getInt(6)));
			sInfo.addStateEvent(1, _loadEvent(c.getInt(7)));
			sInfo.addStateEvent(2, _loadEvent(c.getInt(8)));
			
			// Item events are looked up by state key alone, so the rows are attached to any state
			// that has this key.
			Cursor i = _query("SELECT used_item, event_id FROM state_item_event WHERE state_key = ? ORDER BY rowid", stateKey);
			while(i.moveToNext()) {
				sInfo.addItemEvent(i.getInt(0), _loadEvent(i.getInt(1)));
			}
			i.close();
		}
		c.close();
	}
	
	/**
	 * A new EventList for every use, since _Clear empties it; null for event id 0.
	 */
	private EventList _loadEvent(int eventID) {
		if(eventID == 0) {
			return null;
		}
		
		EventList eList = new EventList();
		// Rows are read in seq order. isLink is overwritten by each row, so the last row's value
		// stands. An id with no rows yields an empty list, not null.
		Cursor c = _query("SELECT is_link, code FROM event WHERE event_id = ? ORDER BY seq", eventID);
		while(c.moveToNext()) {
			eList.isLink = c.getInt(0) != 0;
			eList.codeList.add(c.getString(1));
		}
		c.close();
		return eList;
	}
	
	private SceneData _loadScene(int sceneKey) {
		SceneData sData = null;
		
		Cursor c = _query("SELECT exist_charactor FROM scene WHERE scene_key = ?", sceneKey);
		// With no scene row the method returns null before it reads any dialog rows.
		if(c.moveToFirst()) {
			sData = new SceneData();
			sData.sceneKey = sceneKey;
			sData.existCharactor = c.getInt(0) != 0;
		}
		c.close();
		if(sData == null) {
			return null;
		}
		
		// The dialog column name is built from _lang(); for example, language 2 selects
		// dialog_eng.
		c = _query("SELECT sequence, dialog" + _lang() + ", bg_sound, effect_sound, view_char, shake, vibrator FROM scene_dialog WHERE scene_key = ? ORDER BY sequence", sceneKey);
		while(c.moveToNext()) {
			SceneDialogData dialog = new SceneDialogData();
			dialog.sequence = c.getInt(0);
			dialog.dialog = c.getString(1);
			// NULL sound columns are stored as empty strings, so these fields are never null.
			dialog.bgSound = c.isNull(2) ? "" : c.getString(2);
			dialog.effectSound = c.isNull(3) ? "" : c.getString(3);
			dialog.isViewCharactor = c.getInt(4) != 0;
			dialog.isShake = c.getInt(5) != 0;
			dialog.isVibrator = c.getInt(6) != 0;
			sData.addDialogScene(dialog);
		}
		c.close();
		return sData;
	}
	
	public RoomData getRoomData(int roomKey) {
		// Null for a room key that is not in the loaded stage.
		return _roomMap.get(roomKey);
	}
	
	public ArrayList<ObjectData> getObjectData() {
		// Returns the live list, not a copy, so changes made by callers persist until the next
		// loadRoomInfo.
		return _objectList;
	}
	
	/**
	 * null when the loaded stage has no object with this key.
	 */
	public ObjectData getObjectData(int objectKey) {
		return _objectMap.get(objectKey);
	}
	
	public ItemData getItemData(int itemNum) {
		// Items are cached per number until the next loadRoomInfo, and their text follows the
		// language at first read. A missing item returns null and is not cached, so it is queried
		// again on every call.
		ItemData item = _itemMap.get(itemNum);
		if(item != null) {
			return item;
		}
		
		String lang = _lang();
		Cursor c = _query("SELECT image_name, name" + lang + ", desc" + lang + ", is_use, is_combine, is_consume, is_separate, inner_inven FROM item WHERE item_num = ?", itemNum);
		if(c.moveToFirst()) {
			item = new ItemData();
			item.itemNum = itemNum;
			item.imgName = c.getString(0);
			item.name = c.getString(1);
			item.description = c.getString(2);
			item.isUse = c.getInt(3) != 0;
			item.isCombine = c.getInt(4) != 0;
			item.isConsume = c.getInt(5) != 0;
			item.isSeparate = c.getInt(6) != 0;
			item.isInnerInven = c.getInt(7) != 0;
		}
		c.close();
		if(item == null) {
			return null;
		}
		
		c = _query("SELECT object_key, state_key FROM item_use WHERE item_num = ? ORDER BY rowid", itemNum);
		while(c.moveToNext()) {
			item.setUseItem(c.getInt(0), c.getInt(1));
		}
		c.close();
		
		//	同じ相手アイテムの結果はひとつのリストにまとめる
		LinkedHashMap<Integer, ArrayList<Integer>> combine = new LinkedHashMap<Integer, ArrayList<Integer>>();
		// For example, rows (5,9), (7,8), (5,10) give 5 → [9,10] and then 7 → [8]. LinkedHashMap
		// keeps the partners in the order they were first seen.
		c = _query("SELECT other_item, result_item FROM item_combine WHERE item_num = ? ORDER BY rowid", itemNum);
		while(c.moveToNext()) {
			ArrayList<Integer> result = combine.get(c.getInt(0));
			if(result == null) {
				result = new ArrayList<Integer>();
				combine.put(c.getInt(0), result);
			}
			result.add(c.getInt(1));
		}
		c.close();
		for(Map.Entry<Integer, ArrayList<Integer>> entry : combine.entrySet()) {
			item.setCombineItem(entry.getKey(), entry.getValue());
		}
		
		c = _query("SELECT item1, item2 FROM item_separate WHERE item_num = ? ORDER BY rowid", itemNum);
		// Only the first separate row is used; any further rows are ignored.
		if(c.moveToFirst()) {
			item.setSeparateItem(c.getInt(0), c.getInt(1));
		}
		c.close();
		
		_itemMap.put(itemNum, item);
		return item;
	}
	
	public ArrayList<SceneData> getSceneData() {
		return _sceneList;
	}
	
	public SceneData getSceneData(int sceneKey) {
		// Scenes outside the loaded stage are loaded on request and cached in the map only, so
		// _sceneList keeps just the stage's own scenes.
		SceneData sData = _sceneMap.get(sceneKey);
		if(sData == null) {
			sData = _loadScene(sceneKey);
			if(sData != null) {
				_sceneMap.put(sceneKey, sData);
			}
		}
		return sData;
	}
	
	public ArrayList<ConditionEventData> getConditionData() {
		return _conditionList;
	}
	
	public DirectionData getDirectionData(int dirID) {
		DirectionData dData = _directionMap.get(dirID);
		// An unknown id returns null and is not cached, so it is queried again next time. A row
		// that is found stays cached until the next loadRoomInfo.
		if(dData == null) {
			Cursor c = _query("SELECT is_change_object, object_key, state_key FROM direction WHERE dir_id = ?", dirID);
			if(c.moveToFirst()) {
				dData = new DirectionData();
				dData.isChangeObject = c.getInt(0) != 0;
				dData.objectID = c.getInt(1);
				dData.stateID = c.getInt(2);
				_directionMap.put(dirID, dData);
			}
			c.close();
		}
		return dData;
	}
	
	public DetailViewData getDetailViewData(int detailID) {
		// Same caching as getDirectionData: found rows are cached, and unknown ids give null each
		// time.
		DetailViewData dData = _detailMap.get(detailID);
		if(dData == null) {
			Cursor c = _query("SELECT type, name, image_name, is_result FROM detail_view WHERE detail_id = ?", detailID);
			if(c.moveToFirst()) {
				dData = new DetailViewData();
				dData.detailType = c.getInt(0);
				dData.detailName = c.getString(1);
				dData.imageName = c.getString(2);
				dData.isResult = c.getInt(3) != 0;
				_detailMap.put(detailID, dData);
			}
			c.close();
		}
		return dData;
	}
	
	public EventList loadObjectEventData(int eventID) {
		// Unlike the cached getters, each call builds a fresh EventList.
		return _loadEvent(eventID);
	}
	
	public int getStartEventID() {
		return _startEventID;
	}
	
	public int getDefaultSoundID() {
		return _defaultSoundID;
	}
	
	/**
	 * null for an unknown id.
	 */
	public String soundIDToFileName(int soundID) {
		Cursor c = _query("SELECT file_name FROM sound WHERE sound_id = ?", soundID);
		String res = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return res;
	}
	
	public String particleIDToFileName(int particleID) {
		// Null for an unknown id, the same as soundIDToFileName.
		Cursor c = _query("SELECT file_name FROM particle WHERE particle_id = ?", particleID);
		String res = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return res;
	}
	
	/**
	 * Click-count limits in S, A, B, C order; empty when the stage is unknown.
	 */
	public ArrayList<Integer> getStageRankInfo(int episode, int stage) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		Cursor c = _query("SELECT rank_s, rank_a, rank_b, rank_c FROM stage WHERE episode = ? AND stage = ?", episode, stage);
		if(c.moveToFirst()) {
			// Columns 0..3 are rank_s through rank_c, so the list index matches the S, A, B, C
			// order.
			for(int i = 0; i < 4; i++) {
				res.add(c.getInt(i));
			}
		}
		c.close();
		return res;
	}
	
	// **************************************************
	// progress and settings
	// **************************************************
	
	//	0: eyes, 1: insight, 2: hands, 3: foots
	public void getAbilityCount() {
		// Copies the stored counts into GameInfo.g_Ability instead of returning them. Rows with
		// any other idx are skipped, and a missing row leaves its field unchanged.
		Cursor c = _query("SELECT idx, count FROM ability");
		while(c.moveToNext()) {
			switch(c.getInt(0)) {
				case 0:
					GameInfo.shared().g_Ability.abilityEyes = c.getInt(1);
					break;
				case 1:
					GameInfo.shared().g_Ability.abilityInsight = c.getInt(1);
					break;
				case 2:
					GameInfo.shared().g_Ability.abilityHands = c.getInt(1);
					break;
				case 3:
					GameInfo.shared().g_Ability.abilityFoots = c.getInt(1);
					break;
			}
		}
		c.close();
	}
	
	public void updateAbilityCount(int idx, int count) {
		_update("ability", "count", count, "idx = ?", idx);
	}
	
	//	0: effect sound, 1: bgm, 2: vibrator
	public boolean isOnConfig(int id) {
		// A missing config row reads as off.
		return _queryInt("SELECT is_on FROM config WHERE id = ?", id) != 0;
	}
	
	public void updateConfig(int id, boolean isOn) {
		_update("config", "is_on", isOn ? 1 : 0, "id = ?", id);
	}
	
	public int getTextSpeed() {
		// Text speed, language, review and first_game all live in the single settings row with id
		// 1.
		return _queryInt("SELECT text_speed FROM setting WHERE id = 1");
	}
	
	public void updateTextSpeed(int speed) {
		_update("setting", "text_speed", speed, "id = 1");
	}
	
	//	0: not chosen yet, 1: Korean, 2: English, 3: Japanese
	public int getLanguageInfo() {
		return _queryInt("SELECT language FROM setting WHERE id = 1");
	}
	
	public void updateLanguageInfo(int language) {
		_update("setting", "language", language, "id = 1");
	}
	
	public boolean isWriteReview() {
		return _queryInt("SELECT review FROM setting WHERE id = 1") != 0;
	}
	
	public void updateWriteReview() {
		_update("setting", "review", 1, "id = 1");
	}
	
	public void setFristGame() {
		// Writes 1. isFristGame reads the inverted meaning, so after this call it returns false.
		_update("setting", "first_game", 1, "id = 1");
	}
	
	/** True until setFristGame() has marked the first-run certification as passed. */
	public boolean isFristGame() {
		return _queryInt("SELECT first_game FROM setting WHERE id = 1") == 0;
	}
	
	public boolean isAchievement(int id) {
		return _queryInt("SELECT achieved FROM achievement WHERE id = ?", id) != 0;
	}
	
	public void updateAchievement(int id) {
		_update("achievement", "achieved", 1, "id = ?", id);
	}
	
	public int isAchievementCnt() {
		return _queryInt("SELECT COUNT(*) FROM achievement WHERE achieved = 1");
	}
	
	public int isAchievementPoint() {
		// IFNULL turns the NULL that SUM gives over no achieved rows into 0.
		return _queryInt("SELECT IFNULL(SUM(point), 0) FROM achievement WHERE achieved = 1");
	}
	
	public boolean isGetGoldKey1(int episode, int stage) {
		return _queryInt("SELECT gold_key FROM stage_progress WHERE episode = ? AND stage = ?", episode, stage) != 0;
	}
	
	public void updateGetGoldKey(int episode, int stage) {
		// Stage progress updates change only existing rows; a stage with no stage_progress row
		// stays unchanged and reads as 0.
		_update("stage_progress", "gold_key", 1, "episode = ? AND stage = ?", episode, stage);
	}
	
	public int obtainTotalCountGoldKey() {
		return _queryInt("SELECT COUNT(*) FROM stage_progress WHERE gold_key = 1");
	}
	
	//	ステージ選択のシンボルスロット (0..6)
	public boolean isOpenedEpisode(int slot) {
		// Takes a stage-select slot, not a data episode; GameInfo.changeEpisode and
		// reChangeEpisode convert between the two.
		return _queryInt("SELECT opened FROM episode_slot WHERE slot = ?", slot) != 0;
	}
	
	public void updateOpenEpisode(int slot) {
		_update("episode_slot", "opened", 1, "slot = ?", slot);
	}
	
	public boolean isOpenedStage(int episode, int stage) {
		// A stage with no progress row reads as closed.
		return _queryInt("SELECT opened FROM stage_progress WHERE episode = ? AND stage = ?", episode, stage) != 0;
	}
	
	public void updateOpenStage(int episode, int stage) {
		_update("stage_progress", "opened", 1, "episode = ? AND stage = ?", episode, stage);
	}
	
	public boolean isOpenedIntro(int episode) {
		return _queryInt("SELECT intro_opened FROM episode WHERE episode = ?", episode) != 0;
	}
	
	public void updateOpenIntro(int episode) {
		_update("episode", "intro_opened", 1, "episode = ?", episode);
	}
	
	public boolean isOpenedEnding(int episode) {
		return _queryInt("SELECT ending_opened FROM episode WHERE episode = ?", episode) != 0;
	}
	
	public void updateOpenEnding(int episode) {
		_update("episode", "ending_opened", 1, "episode = ?", episode);
	}
	
	/**
	 * Best rank "s", "a", "b", "c" or "d"; null when the stage was never cleared.
	 */
	public String getStageRank(int episode, int stage) {
		Cursor c = _query("SELECT best_rank FROM stage_progress WHERE episode = ? AND stage = ?", episode, stage);
		String res = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return res;
	}
	
	public void updateStageRankInfo(int episode, int stage, String rank) {
		ContentValues values = new ContentValues();
		values.put("best_rank", rank);
		// Overwrites the stored rank without any comparison; this method does not check whether
		// the new rank is better.
		_getDb().update("stage_progress", values, "episode = ? AND stage = ?", new String[] { String.valueOf(episode), String.valueOf(stage) });
	}
	
	public int searchForRank(String rank) {
		// Counts the stages whose best rank equals rank exactly; = uses SQLite's default
		// case-sensitive comparison, so "s" does not match "S".
		return _queryInt("SELECT COUNT(*) FROM stage_progress WHERE best_rank = ?", rank);
	}
}
