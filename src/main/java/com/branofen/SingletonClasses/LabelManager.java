/*
 * Holds the keys for looking up text in asset text files, fixed font colours, and helpers that
 * build cocos2d labels, estimate how wide a string renders at a font size, and pull one entry out
 * of a text file. Keys mostly take the form "/NAME". makeStringFromFile finds a key, skips one
 * separator character and takes text up to the next '/'. So the slash that opens the next key also
 * ends the previous entry.
 */
package com.branofen.SingletonClasses;

import android.content.res.AssetManager;

import com.branofen.RoombreakADGlobal.Main;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LabelManager{

	// 다언어 처리를 위한 파일
	public static final String OTHER_TEXT_FILENAME = "other_texts";
	/**
	 * Base names with no extension; makeStringFromFile appends ".txt" before opening the asset.
	 */
	public static final String OTHER_TEXT_JAP_FILENAME = "other_texts_jap";
	public static final String OTHER_TEXT_ENG_FILENAME = "other_texts_eng";
	
	public static final String TEXT_DEMAND_RATING = "/DEMAND_RATING"; 	// 앱 평가
	public static final String TEXT_LOCK_EPISODE = "/LOCK_EPISODE"; 	// 에피소드 잠김
	public static final String TEXT_SELECT_EPISODE = "/SELECT_EPISODE"; 	// 에피소드 선택
	public static final String TEXT_SELECT_STAGE = "/SELECT_STAGE"; 	// 스테이지 선택
	public static final String TEXT_FACEBOOK = "/FACEBOOK"; 	// 페이스북
	public static final String TEXT_FAILED_PURCHASE = "/FAILED_PURCHASE"; 	// 유료 충전 실패
	public static final String TEXT_CONVERT_PAID = "/CONVERT_PAID"; 	// 무료 유료 전환
	public static final String TEXT_THANK_YOU = "/THANK_YOU"; 	// 무료 유료 전환 후 감사 인사
	public static final String TEXT_CLEAR_EPISODE = "/CLEAR_EPISODE"; 	// 에피소드 클리어

	public static final String TEXT_WILL_UPDATE = "/WILL_UPDATE"; 	//업데이트 예정
	public static final String TEXT_GET_Achievement = "/ACH"; 	// 업적
	public static final String TEXT_NO_HAVE = "/NO_HAVE"; 	// 에피소드 선택 보유
	public static final String TEXT_UNLOCK_EPISODE = "UNLOCK_EPISODE"; 	// 에피소드 잠김 해제
	public static final String TEXT_NO_TUTO = "/NO_TUTO"; 	// 에피소드 튜토 없음
	public static final String TEXT_LITE_VER = "/LITE_VER"; 	// 에피소드 라이트 버전
	public static final String TEXT_NO_USE = "/NO_USE"; 	// 에피소드 선택 미사용
	public static final String TEXT_IS_USE = "/IS_USE"; 	// 에피소드 선택 사용중
	public static final String TEXT_LOCK_INTRO = "/LOCK_INTRO";
	public static final String TEXT_NO_PROGRESS = "/NO_PROGRESS";	
	public static final String TEXT_LITE_ENDING = "/LITE_ENDING";
	
	public static final String TEXT_LOCK_STAGE = "/LOCK_STAGE";
	public static final String TEXT_LOCK_ENDING = "/LOCK_ENDING";
	
	public static final String TEXT_EXIT = "/EXIT";
	public static final String TEXT_RETRY = "/RETRY";
	
	public static final String TEXT_CASH_WARNING = "/CASHWARNING";
	public static final String TEXT_NET_WARNING = "/NET_WARNING";
	
	//인벤토리 관련
	public static final String TEXT_GET_AP_POINT = "/APPOINT";
	public static final String TEXT_NO_APPOINT = "NO_APPOINT";
	
	//골드키 관련
	public static final String TEXT_NO_GOLDKEY = "/NO_GOLDKEY";//골드키 없을때    
	public static final String TEXT_GET_GOLD_KEY = "/GOLDKEY";
	
	public static final String TEXT_MOVE_PAID = "/MOVE_PAID";
	
	//게임 아이템 구매
	public static final String TEXT_GAME_BUYITEM1 = "/BUYITEM1";	
	public static final String TEXT_GAME_BUYITEM2 = "/BUYITEM2";
	public static final String TEXT_GAME_BUYITEM3 = "/BUYITEM3";
	public static final String TEXT_GAME_BUYITEM4 = "/BUYITEM4";
	public static final String TEXT_GAME_BUYITEM5 = "/BUYITEM5";
	public static final String TEXT_GAME_BUYITEM6 = "/BUYITEM6";
	public static final String TEXT_GAME_BUYITEM7 = "/BUYITEM7";
	
	public static final String TEXT_GAME_EXIT = "/GAME_EXIT";
	
	// 게임 내 팁 텍스트 키
	public static String TEXT_TIP(int number)
	{
		// For example, TEXT_TIP(3) yields "/TIP_3", a key in the same form as the constants.
		String bufString = "/TIP_" + number;
		
		return bufString;
	}
	
	// 캐릭터 능력 정보
	public static final String TEXT_ABILITY_GIFT = "/ABILITY_GIFT";
	public static final String TEXT_ABILITY_EYES = "/ABILITY_EYES";
	public static final String TEXT_ABILITY_HANDS = "/ABILITY_HANDS";
	public static final String TEXT_ABILITY_FOOTS = "/ABILITY_FOOTS";
	public static final String TEXT_ABILITY_BLESSING = "/ABILITY_BLESSING";
	public static final String TEXT_ABILITY_HANDS1 = "/ABILITY_HANDS1";
	public static final String TEXT_ABILITY_INSIGHT = "/ABILITY_INSIGHT";

	// 폰트 색상
	public static final ccColor3B COLOR_WHITE = ccColor3B.ccc3(255, 255, 255);	
	public static final ccColor3B COLOR_BLACK = ccColor3B.ccc3(0, 0, 0);	
	public static final ccColor3B COLOR_RED = ccColor3B.ccc3(255, 0, 0);
	public static final ccColor3B COLOR_YELLOW = ccColor3B.ccc3(252, 242, 74);
	public static final ccColor3B COLOR_GRAY = ccColor3B.ccc3(180, 180, 180);
	public static final ccColor3B COLOR_SKYBLUE = ccColor3B.ccc3(151, 239, 250);

	private static LabelManager _labelManager = null;
	
	public static LabelManager shared(){
		if(_labelManager == null)
			_labelManager = new LabelManager();
		
		return _labelManager;
	}
	
	/**
	 * The label is sized to its content; only the colour is set beyond what makeLabel takes.
	 */
	public CCLabel createLabel(String content, String fontName, float fontSize, ccColor3B color){
		
		CCLabel label = CCLabel.makeLabel(content, fontName, fontSize);
		label.setColor(color);
		
		return label;
	}
	
	public CCLabel createCenterLabel(String content, String fontName, float fontSize, ccColor3B color){
		
		// Text is centred inside a fixed 600 by 25 box, whatever the content length.
		CCLabel label = CCLabel.makeLabel(content, CGSize.make(600, 25), CCLabel.TextAlignment.CENTER, fontName, fontSize);
		label.setColor(color);
		
		return label;
	}

	/**
	 * Estimates the width of one character. A single space counts as half the font size; any other
	 * string counts as 0.8 of it. Both are truncated to int, so at size 20 a space gives 10 and
	 * any other character gives 16.
	 */
	public int wordLength(String str, float fontSize){
		
		
		int temp = 0;
		if(str.equals(" ")){
			temp = (int) (fontSize/2);
		}else{
			temp = str.lastIndexOf(str);
			temp = (int) (fontSize * 0.8);
		}
		return temp;
	}
	
	/**
	 * Sums per-character estimates. Characters with a code below 1000 count half of wordLength,
	 * truncated by integer division, and all others count in full. A '#' and the character after
	 * it add nothing. At size 20, "A#R가" gives 16/2 = 8 for A, nothing for "#R" and 16 for 가, a
	 * total of 24.
	 */
	public int stringLength(String temp, float fontSize) {
		int fLength = 0;
		for(int i=0;i < temp.length(); i++){
			String str = temp.substring(i, i+1);
			int len = 0;
			
			// '#' 다음 글자는 길이 계산에서 제외
			if(str.equals("#")){
				// Together with the loop's own increment, this skips the character that follows
				// '#'.
				i++;
			}
			else if(str.toCharArray()[0]<1000){
				len = wordLength(str, fontSize);
				fLength += len / 2;
			}else{
				len = wordLength(str, fontSize);
				fLength += len;
			}
		}
		return fLength;
	}
	
	/**
	 * An empty src makes substring throw StringIndexOutOfBoundsException.
	 */
	public String firstString(String src){
		return src.substring(0 , 1);
	}
	
	/**
	 * Matching is case-sensitive and takes exactly one code from R, G, B, Y or W. Anything else,
	 * including "r", falls through to black.
	 */
	public ccColor3B getFontColor(String color){
		return color.equals("R")?ccColor3B.ccc3(0xff, 0x00, 0x00):
			color.equals("G")?ccColor3B.ccc3(0x00, 0xff, 0x00):
				color.equals("B")?ccColor3B.ccc3(0x00, 0xff, 0xff):
					color.equals("Y")?ccColor3B.ccc3(0xff, 0xff, 0x00):
						color.equals("W")?ccColor3B.ccc3(0xff, 0xff, 0xff):
							ccColor3B.ccc3(0x00, 0x00, 0x00);
	}
	
	/**
	 * Reads the whole asset into memory, sizing the buffer from available(), and decodes the bytes
	 * with the platform default charset. The entry must be followed by a '/' somewhere later in
	 * the file; otherwise the final substring gets -1 and throws.
	 */
	public String makeStringFromFile(String fileName, String target){
		AssetManager am = Main.getRes().getAssets();
		InputStream is = null;
		byte[] buffer = null;
		String str=null;
		int size=0;
		
		try {
			is = am.open(fileName + ".txt");
			size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			is.close();
			str = new String(buffer);
			
		} catch (IOException e) {
		}
		
		// 키 뒤의 구분자 다음부터 다음 '/' 전까지가 해당 텍스트
		int ran = str.indexOf(target) + target.length() + 1;
		// With file text "/EXIT:Quit/RETRY:Again/" and target "/EXIT", ran = 0 + 5 + 1 = 6, so the
		// text becomes "Quit/RETRY:Again/". The next '/' sits at 4, which leaves "Quit".
		str = str.substring(ran);
		ran = str.indexOf("/");
		str = str.substring(0, ran);
		
		return str;
	}
}
