package com.branofen.SingletonClasses;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.Database.DataControl;
import com.branofen.Direction.DirectionFactory;
import com.branofen.Direction.DirectionManager;
import com.branofen.EventHandle.EventFactory;
import com.branofen.EventHandle.EventHandle;
import com.branofen.MainEvent.MainEventScene;
import com.branofen.MainMenu.RetryScene;
import com.branofen.PlayGame.PlayGameScene;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.RoombreakADGlobal.XMLInfo;
import com.branofen.StageSelect.StageSelectScene;

import java.io.File;
import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Global game state: settings, the current room, ability counts, and the scene changes.
 */
public class GameInfo
{
	// 전역 설정 및 상태
	public static class SystemInfo
	{
		public int _gamePlayStart;		// -1 입력 막힘, 0 대기, 1 능력 사용중
		public boolean MainGamePos;
		public boolean isOnBgmSound;
		public boolean isOnEffectSound;
		public boolean isOnVibrator;
		public boolean isViewBanner;
		public int language;			// 1 한국어, 2 영어, 3 일본어
		public int textAniSpeed;
	}
	
	// 현재 플레이 정보
	public static class RoomInfo
	{
		public int episode;				// 데이터 에피소드 번호
		public int stage;
		public int number;				// 현재 룸 번호
		public int width;
		public int height;
		public int curState;
		public int selectItemType;
		public int actionItemType;
		public Byte cursorAction = (byte)0;
		public int clickCount;
		public int heroHealth;
		public int maxHealth;
		public int excuteEvent;
		public String _nowAudioPlayer;
	}
	
	// 능력 개수
	public static class AbilityInfo
	{
		public int abilityEyes;
		public int abilityInsight;
		public int abilityHands;
		public int abilityFoots;
	}
	
	private static GameInfo _gameInfo = null;						// 싱글톤
	
	// 스테이지 선택 심볼 순서 → 데이터 에피소드
	private static final int[] SLOT_EPISODE = {0, 1, 6, 2, 3, 4, 5};
	
	public SystemInfo g_System = new SystemInfo();
	public RoomInfo g_RoomInfo = new RoomInfo();
	public AbilityInfo g_Ability = new AbilityInfo();
	
	public CGSize g_WinSize = CGSize.make(Main.SUPPOSED_WIN_WIDTH, Main.SUPPOSED_WIN_HEIGHT);
	public CGSize g_DeviceGap;
	public ZipResourceFile expansionFile;
	public CCScene nowScene;
	public CCSprite[] event;
	public ArrayList<Integer> AchAction = new ArrayList<Integer>();	// 업적 알림 대기열
	public int touchObjectKey;
	public CGPoint touchPoint = CGPoint.zero();
	public boolean bExitGame;
	public boolean TutoTouch;
	public boolean MoveRoomInsight;
	public boolean Armtest;
	public boolean bPlayGame;
	public boolean isGamePause;
	public boolean isInSystemMenu;
	
	// 네트워크, 결제
	public int isAirPlane;
	public boolean is3GConn;
	public boolean isWifiConn;
	public boolean NetEnd;
	public int CurrProtocol;
	public int GameCer;
	public int GameSms;
	public String ItemId;
	public int Price;
	public int Item_name;
	public int netSuccess;
	public byte[] encryptKey = {0x77, 0x1C, 0x36, 0x2B, 0x1d, 0x61, 0x02, 0x56, 0x04, 0x7F, 0x6E, 0x3e, 0x28, 0x6e, 0x10, 0x64};
	
	// 확장 파일 안의 그림 폴더
	public String EXPANSION_FILE_PATH = "main.3.com.gameday.RoombreakADGlobal/";
	public String EXPANSION_NAME_3 = EXPANSION_FILE_PATH;
	public String ResFolder = EXPANSION_FILE_PATH;
	public String globalPath = EXPANSION_FILE_PATH;
	public String packageName = EXPANSION_FILE_PATH;
	public String kFilesPath = EXPANSION_FILE_PATH;
	public String fileHeaderStr = EXPANSION_FILE_PATH;
	
	// 배너 XML
	public int kVersion = 0;
	public int kBannercnt = 1;
	public int kGamenum = 0;
	public int kBannerName = 1;
	public int kImageUrl = 2;
	public int kTargetUrl = 3;
	public int Old = 0;
	public int New = 1;
	public XMLInfo OldInfo = new XMLInfo();
	public XMLInfo NewInfo = new XMLInfo();
	public String XmlName = "/banner.xml";
	public String XmlDownloadUrl = "http://localhost/banner" + XmlName;
	public String imgSize = "";
	public int equalNum;
	public int BanncerCount;
	public String BannerName;
	public String mDownloadURL;
	public String mTargetUrl;
	public String fileName;
	public File file;
	
	// 싱글톤 클래스
	public static GameInfo shared()
	{
		// Created on first call and kept for the whole process.
		if(_gameInfo == null)
		{
			_gameInfo = new GameInfo();
		}
		return _gameInfo;
	}
	
	// 아이폰 기준 화면 크기
	public CGSize STANDARD_SIZE()
	{
		// A new size on every call, so callers may modify the result.
		return CGSize.make(480, 320);
	}
	
	public void setTouchPoint(CGPoint point)
	{
		// Copies into the existing point so every holder of touchPoint sees the change. The
		// argument is not kept.
		touchPoint.x = point.x;
		touchPoint.y = point.y;
	}
	
	//#########################################################################
	// 텍스트 처리
	
	// delim 앞의 문자열 (한 줄), delim 이 없으면 전체
	public String dataToString(String s, String delim)
	{
		// Only the first delim counts. "12\r\n34" with "\n" gives "12", with the carriage return
		// removed so CRLF text reads the same.
		int location = s.indexOf(delim);
		if(location >= 0)
		{
			s = s.substring(0, location);
		}
		return s.replace("\r", "");
	}
	
	public int dataToInt(String s, String delim)
	{
		// Throws NumberFormatException when the text before delim is not an integer.
		return Integer.parseInt(dataToString(s, delim).trim());
	}
	
	// delim 뒤의 문자열, delim 이 없으면 ""
	public String cutString(String s, String delim)
	{
		int location = s.indexOf(delim);
		if(location < 0)
		{
			return "";
		}
		// "a=b=c" with "=" gives "b=c".
		return s.substring(location + delim.length());
	}
	
	// delim 앞의 문자열, delim 이 없으면 전체
	public String cutString1(String s, String delim)
	{
		int location = s.indexOf(delim);
		if(location < 0)
		{
			return s;
		}
		return s.substring(0, location);
	}
	
	public String getOtherTextFileName()
	{
		switch(g_System.language)
		{
		case 2: return LabelManager.OTHER_TEXT_ENG_FILENAME;
		case 3: return LabelManager.OTHER_TEXT_JAP_FILENAME;
		default: return LabelManager.OTHER_TEXT_FILENAME;
		}
	}
	
	// 업적 문구(/ACHn)도 other_texts 파일에 있다.
	public String getAchTextFileName()
	{
		return getOtherTextFileName();
	}
	
	//#########################################################################
	// 에피소드 번호 변환
	
	// 스테이지 선택 심볼 슬롯 → 데이터 에피소드
	public int changeEpisode(int slot)
	{
		// A slot outside 0..6 throws ArrayIndexOutOfBoundsException.
		return SLOT_EPISODE[slot];
	}
	
	// 데이터 에피소드 → 스테이지 선택 심볼 슬롯
	public int reChangeEpisode(int episode)
	{
		for(int slot = 0; slot < SLOT_EPISODE.length; slot++)
		{
			if(SLOT_EPISODE[slot] == episode)
			{
				return slot;
			}
		}
		// An unknown episode maps to slot 0, the same slot as episode 0.
		return 0;
	}
	
	//#########################################################################
	// 씬 전환
	
	// 에피소드 선택 화면
	public void replaceMainMenuScene()
	{
		_endPlaySession();
		CCDirector.sharedDirector().replaceScene(new StageSelectScene(-1, false));
	}
	
	// 해당 슬롯의 스테이지 선택 화면
	public void replaceMainMenuScene(int slot)
	{
		_endPlaySession();
		CCDirector.sharedDirector().replaceScene(new StageSelectScene(slot, false));
	}
	
	public void replacePlayGameScene(int episode, int stage)
	{
		_endPlaySession();
		// The count starts at zero for the new play, since the stage rank limits are click counts.
		g_RoomInfo.clickCount = 0;
		CCDirector.sharedDirector().replaceScene(new PlayGameScene(episode, stage));
	}
	
	// 인트로(0) / 엔딩(1) 이벤트 씬
	public void replaceMainEventScene(boolean isPlayGame, int type, int episode, int stage)
	{
		_endPlaySession();
		MainEventScene scene = new MainEventScene(isPlayGame, type, episode, stage);
		// nowScene records this scene so the next _endPlaySession can check its type.
		nowScene = scene;
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	// 현재 에피소드, 스테이지를 다시 시작
	public void retryNowRoom()
	{
		_endPlaySession();
		g_RoomInfo.clickCount = 0;
		RetryScene scene = new RetryScene(g_RoomInfo.episode, g_RoomInfo.stage);
		scene._retryRoom();
	}
	
	/**
	 * Saves the achievements still queued, whose banners stop with the scene, and empties the
	 * queue; then ends the play session when the current scene is a PlayGameScene. Must run
	 * before the next scene is built, because SpriteManager and CursorPocketLayer remove their
	 * nodes from nowScene. Room-background users are cleared before SpriteManager drops the
	 * background.
	 */
	private void _endPlaySession()
	{
		// Id 0 is skipped. The queue is saved and emptied even when no stage is being played.
		for(int id : AchAction)
		{
			if(id != 0)
			{
				DataControl.shared().updateAchievement(id);
			}
		}
		AchAction.clear();
		if(!(nowScene instanceof PlayGameScene))
		{
			return;
		}
		EventFactory._Clear();
		DirectionFactory._Clear();
		DirectionManager.shared()._Clear();
		EventHandle.shared()._Clear();
		// _Clear empties the event queue but leaves the running flag and the touch shield on.
		EventHandle.shared()._isRunEvent = false;
		ProtectTouchEvent.shared().off();
		GameUIManager.shared()._Clear();
		SpriteManager.shared()._Clear();
	}
}
