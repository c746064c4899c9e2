/*
 * Shows one line of dialogue as a white label with a black shadow near the bottom of the current
 * scene. The labels rise while fading in, hold, then rise further while fading out.
 * playBasicDialogAction builds both labels through _makeDialogLabel, which replaces any earlier
 * label layer and strips '#' markers, then runs matching sequences on them. The shadow's sequence
 * ends by calling _completeDialogLabelAction. One shared instance keeps the layer and labels
 * between calls until _Clear releases them. _getGenerallyDialog separately reads a text asset and
 * narrows it to a section chosen by the room's current state.
 */
package com.branofen.Dialog;

import android.content.res.AssetManager;

import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * 일반 대사 처리 레이어
 */
public class BasicDialogActionLayer extends CCLayer
{
	public static final float DIA_FONT_SIZE = 20.f;
	
	public static final String DIA_FONT_TYPE = "Font/DroidSans.ttf";
	
	/**
	 * Z-orders inside the label layer: the dialog at 1 draws above the shadow at 0.
	 */
	public static final int DiaGeneral_Dialog		= 1;//일반적인 대사 처리
    public static final int DiaGeneral_DialogShadow = 0;//일반적인 대사의 그림자
    
    public static final ccColor3B DEFAULT_COLOR		= ccColor3B.ccc3(255, 255, 255);//기본 살라 칼라.
    
	/**
	 * Created lazily by shared() and reused afterwards; _Clear releases the labels and layer but
	 * keeps this instance.
	 */
	private static BasicDialogActionLayer _basicDialogActionLayer = null;
	
	CCLabel _diaLabel;
	CCLabel _diaLabelShadow;
	
	/**
	 * Added to the current scene for each line; a new line detaches the previous one before adding
	 * its own.
	 */
	CCLayer _labelLayer;//라벨 표시
	
	//그냥 얻어옴
	public static BasicDialogActionLayer shared()
	{
		if (_basicDialogActionLayer == null)
		{
			_basicDialogActionLayer = new BasicDialogActionLayer();
		}
		return _basicDialogActionLayer;
	}
	
	//대사 관련 액션
	public void playBasicDialogAction(String in_gString) 
	{
		// Null or empty input returns before any layer or label is touched, so a line already
		// playing continues.
		if (in_gString == null)return;
		if (in_gString.equals(""))return;
		
		_makeDialogLabel(in_gString);
		
		// Both move targets are taken from the start position before any action runs. From y = 16
		// converted units the label eases up 10 over 1 s while fading in, waits 1.5 s, then eases
		// to start+20 while fading out, for 3.5 s in all.
		CCEaseIn 			moveAction1		= CCEaseIn.action_3(CCMoveTo.action(1.0f, CGPoint.ccp(_diaLabel.getPositionRef().x, _diaLabel.getPositionRef().y + DeviceCoordinate.MJConvertPoint(10.0f))),3.0f);
		CCFadeIn 			alphaAction1	= CCFadeIn.action_3(1.0f);
		CCSpawn				action1			= CCSpawn.actions(moveAction1, alphaAction1);
		
		CCDelayTime 		delayAction		= CCDelayTime.action_3(1.5f);//딩레이
		
		CCEaseOut 			moveAction2		= CCEaseOut.action_3(CCMoveTo.action(1.0f, CGPoint.ccp(_diaLabel.getPositionRef().x, _diaLabel.getPositionRef().y + DeviceCoordinate.MJConvertPoint(20.0f))),3.0f);
		CCFadeOut 			alphaAction2	= CCFadeOut.action_3(1.0f);
		CCSpawn				action2			= CCSpawn.actions(moveAction2, alphaAction2);
		
		CCAction			allActions		= CCSequence.actions(action1, delayAction, action2);
		
		_diaLabel.runAction(allActions);
		
		
		// The shadow gets identical timing and offsets, so it stays 1 unit right of and 1 unit
		// below the label throughout.
		moveAction1		= CCEaseIn.action_3(CCMoveTo.action(1.0f, CGPoint.ccp(_diaLabelShadow.getPositionRef().x, _diaLabelShadow.getPositionRef().y + DeviceCoordinate.MJConvertPoint(10.0f))),3.0f);
		alphaAction1	= CCFadeIn.action_3(1.0f);
		action1			= CCSpawn.actions(moveAction1, alphaAction1);
		
		delayAction		= CCDelayTime.action_3(1.5f);//딩레이
		
		moveAction2		= CCEaseOut.action_3(CCMoveTo.action(1.0f, CGPoint.ccp(_diaLabelShadow.getPositionRef().x, _diaLabelShadow.getPositionRef().y + DeviceCoordinate.MJConvertPoint(20.0f))),3.0f);
		alphaAction2	= CCFadeOut.action_3(1.0f);
		action2			= CCSpawn.actions(moveAction2, alphaAction2);
		
		// Only the shadow sequence calls back, so _completeDialogLabelAction runs once after both
		// labels have finished.
		allActions		= CCSequence.actions(action1, delayAction, action2,CCCallFunc.action(this,"_completeDialogLabelAction"));
		
		_diaLabelShadow.runAction(allActions);
	}
	
	/**
	 * Reached by name through CCCallFunc, so it must stay public, take no arguments and keep this
	 * name.
	 */
	public void _completeDialogLabelAction()
	{
		_diaLabel._Clear();
		_diaLabelShadow._Clear();
	}
	
	//대사 부분...(처리..)
	private void _initDialogLabel()
	{
		// Detaches the previous layer from the scene with cleanup before the field is reused.
		GameInfo.shared().nowScene.removeChild(_labelLayer,true);	
		_labelLayer = null;
	}
	
	private void _makeDialogLabel(String in_gString)
	{
		if(_labelLayer != null)
		{
			_initDialogLabel();
		}
		
		_labelLayer = CCLayer.node_2();
		
		int 	i = 0;
		String 	diaStr;
		
		GameInfo.shared().nowScene.addChild(_labelLayer, 4);//대사는 보여야 하지...안 그래여...
		
		// '#' 문자는 다음 한 글자와 함께 건너뜀
		StringBuffer _mString	= new StringBuffer(100);		
		for (i = 0; i < in_gString.length(); i += 1) 
		{
			diaStr = in_gString.substring(i, i + 1);
			if (diaStr.equals("#")) 
			{
				// Skips the character after '#' too; for example "a#bc" becomes "ac", and a
				// trailing '#' just ends the loop.
				i += 1;
				continue;
			}
			_mString.append(diaStr);
		}
		diaStr = _mString.toString();
		
		if (diaStr != null)
		{
			// The previous labels belonged to the layer just removed; they are cleared before new
			// ones replace them.
			if (_diaLabel != null) 
			{
				_diaLabel._Clear();
			}
			
			_diaLabel = CCLabel.makeLabel(diaStr,
										  DIA_FONT_TYPE,
										  DIA_FONT_SIZE);
			
			_labelLayer.addChild(_diaLabel, DiaGeneral_Dialog);
			// Centered horizontally, 16 converted units above the bottom; the shadow sits at x+1
			// and y 15, offset right and down.
			_diaLabel.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, 
										      DeviceCoordinate.MJConvertPoint(16.0f)));
			_diaLabel.setColor(DEFAULT_COLOR);
			
			if (_diaLabelShadow != null) 
			{
				_diaLabelShadow._Clear();
			}
			
			_diaLabelShadow = CCLabel.makeLabel(diaStr,
												DIA_FONT_TYPE,
												DIA_FONT_SIZE);
			
			_labelLayer.addChild(_diaLabelShadow, DiaGeneral_DialogShadow);
			_diaLabelShadow.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2 + DeviceCoordinate.MJConvertPoint(1.0f),
											        DeviceCoordinate.MJConvertPoint(15.0f)));
			_diaLabelShadow.setColor(ccColor3B.ccc3(0, 0, 0));
		}
		
		_mString.setLength(0);
	}
	
	/**
	 * Reads the whole asset, then uses cutString to narrow it to one section picked by curState: 0
	 * HANDS, 1 SEARCH, 2 FOOTS, 3 ITEM. Any other state leaves the text unnarrowed. Finally it
	 * skips as many lines as that section's counter before passing the result through
	 * dataToString.
	 */
	public  String _getGenerallyDialog()
	{
		/*
		 * 대화 형식.
		 * /SEARCH       - 수색용 카운트 
		 * /HANDS        - 붙잡았을때의 횟수
		 * /ITEM         - 아이템을 붙잡았을 때의 횟수
		 * /FOOTS        - 발걸음 소리를 들었을때의 횟수
		 */
		String 			originalData		= null;//오리지널 스트링
		AssetManager 	assets				= Main.getRes().getAssets();
		
		byte 			curHands			= 0; /* 손 붙잡았을때의 카운트 */
		byte 			curSearch			= 0; /* 수색용 카운트 */
		byte 			curItem				= 0; /* 아이템을 붙잡았을 때의 카운트 */
		byte 			curFoots			= 0; /* 발걸음 소리를 들었을때의 카운트 */
		byte 			maxData				= 3;
		
		int 			i					= 0;
		
		try 
		{
			InputStream	dialog_gener = assets.open("dialog_generally.txt"); 
			// The buffer is sized by available() and filled with a single read. The bytes are then
			// decoded with the platform default charset.
			int 		size = dialog_gener.available();
			byte[] 		buffer = new byte[size];
			
			dialog_gener.read(buffer);
			dialog_gener.close();
			originalData = new String(buffer);
			
		} 
		catch (IOException e) 
		{
			 // On a read failure the null still flows into the cutString and dataToString calls
			 // below.
			 originalData = null;
		}
		
		if (GameInfo.shared().g_RoomInfo.curState == 0)
		{
			originalData = GameInfo.shared().cutString(originalData, "/HANDS\n");
			// Each cutString on "\n" moves one more line into the section, so the counter picks
			// which line is returned.
			for (i = 0; i < curHands; i++)
			{
				originalData = GameInfo.shared().cutString(originalData, "\n");
			}
			
			// Counters stop at maxData, so no more than three lines are stepped past.
			if (curHands < maxData)
			{
				curHands += 1;
			}
		}
		else if (GameInfo.shared().g_RoomInfo.curState == 1)
		{
			originalData = GameInfo.shared().cutString(originalData, "/SEARCH\n");
			for (i = 0; i < curSearch; i++)
			{
				originalData = GameInfo.shared().cutString(originalData, "\n");
			}
			
			if (curSearch < maxData)
			{
				curSearch += 1;
			}
		}
		else if (GameInfo.shared().g_RoomInfo.curState == 3)
		{
			originalData = GameInfo.shared().cutString(originalData, "/ITEM\n");
			for (i = 0; i < curItem; i++)
			{
				originalData = GameInfo.shared().cutString(originalData, "\n");
			}
			
			if (curItem < maxData)
			{
				curItem += 1;
			}
		}
		else if (GameInfo.shared().g_RoomInfo.curState == 2) 
		{
			originalData = GameInfo.shared().cutString(originalData, "FOOTS\n");
			for (i = 0; i < curFoots; i++)
			{
				originalData = GameInfo.shared().cutString(originalData, "\n");
			}
			
			if (curFoots < maxData)
			{
				curFoots += 1;
			}
		}
		
		originalData = GameInfo.shared().dataToString(originalData, "\n");
		return originalData;	
	}
	
	//해제
	public void _Clear()
	{
		if (_labelLayer != null)
		{
			GameInfo.shared().nowScene.removeChild(_labelLayer,true);
			_labelLayer.removeAllChildren(true);
			_labelLayer.unscheduleAllSelectors();
			_labelLayer.cleanup();
			_labelLayer = null;
		}
		
		if (_diaLabel != null) 
		{	
			_diaLabel._Clear();
			_diaLabel = null;
		}
		
		if (_diaLabelShadow != null)
		{
			_diaLabelShadow._Clear();
			_diaLabelShadow = null;
		}
	}
}
