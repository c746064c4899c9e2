/*
 * Turns dialog text into one cocos2d label per character, lays the labels into a talk box with
 * word wrapping and a line limit, and reveals them one at a time on a timer. addTalkBox fills
 * dialogArray and returns where unplaced text begins; playDialogAction then schedules
 * _runSceneDiaActions until the last label, when _stopDialogAction calls the target's named
 * method. dialogPiece splits the same text into pages by measured width.
 */
package com.branofen.Scene;

import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class EventSceneControl extends CCLayer {

	public static final String DIA_FONT_TYPE				= "Font/DroidSans.ttf";
	public static final int DIA_FONT_SIZE					= (int) DeviceCoordinate.MJConvertPoint(10);
	/**
	 * Both speeds read textAniSpeed once at class initialization; with textAniSpeed 1 each label
	 * fades in over 0.30 s and a new one starts every 0.05 s.
	 */
	public static final float DIA_FONTACTION_SPEED			= (float) (0.20 +(0.10*GameInfo.shared().g_System.textAniSpeed));
	public static final float DIA_FONTANIMATION_SPEED		= (float) (0.08 -(0.03*GameInfo.shared().g_System.textAniSpeed));
	
	/**
	 * Labels in reveal order; addTalkBox empties and refills it, createSceneDiaLabel only appends,
	 * and _sceneDiaStep indexes it.
	 */
	ArrayList<CCLabel> dialogArray	= new ArrayList<CCLabel>(100);
	Object _target;
	String _selector;
	
	int _sceneDiaStep;
	/**
	 * Only ever set to true, by addTalkBox and _dialogSequence when the text runs out.
	 */
	boolean isCompleteDialog;
	boolean isPlayLabelAction;
	boolean isCharactorTalk;
	
	/**
	 * Appends one label per character in dColor; a '#' and the character after it are skipped, so
	 * "a#Rb" yields labels a and b.
	 */
	public void createSceneDiaLabel(String dialog, ccColor3B dColor) {
		int diaStep				= 0;
		
		
		while(dialog.length() > diaStep) {
			
			String diaStr		= dialog.substring(diaStep, diaStep+1);
			ccColor3B fColor	= dColor;
			
			if (diaStr.equals("#")){
				diaStep			+= 2;
				// If the string ends within two characters of a "#", no label is left to make.
				if (diaStep >= dialog.length()) {
					break;
				}
				diaStr			= dialog.substring(diaStep, diaStep+1);
			}

			
			CCLabel label		= CCLabel.makeLabel(diaStr, DIA_FONT_TYPE, DIA_FONT_SIZE);
			label.setColor(fColor);	
			
			dialogArray.add(label);
			
			diaStep++;
		
		}
		
	}
	
	/**
	 * Calls _Clear on each label and empties the list, without detaching them from a parent as
	 * removeTalkBox does.
	 */
	public void removeLabel()
	{
		for(int i = 0 ; i<dialogArray.size() ; i++)
		{
			if(dialogArray.get(i) != null)
			{
				dialogArray.get(i)._Clear();
			}
		}
	    dialogArray.clear();
	}
	
	public void removeTalkBox(CCSprite talkBox){
		
		for(int i = 0 ; i<dialogArray.size() ; i++)
		{
			if(dialogArray.get(i) != null)
			{
				talkBox.removeChild(dialogArray.get(i), true);
				dialogArray.get(i)._Clear();
			}
		}
	    dialogArray.clear();
	}
	
	public void removeTalkBox(CCColorLayer talkBox){
		
		for(int i = 0 ; i<dialogArray.size() ; i++)
		{
			if(dialogArray.get(i) != null)
			{
				talkBox.removeChild(dialogArray.get(i), true);
				dialogArray.get(i)._Clear();
			}
		}
	    dialogArray.clear();
	}
	
	/**
	 * Places dialog in talkBox from pos and returns the index where text that did not fit begins,
	 * or 0 when all of it fit. Characters gather into a pending word, ended by a space or, in
	 * language 3, by every character, and are placed only when the word ends, so a word that
	 * overflows diaMaxWidth moves whole to the next line.
	 */
	public int addTalkBox(String dialog, CCSprite talkBox, int diaMaxWidth, int maxLine, CGPoint pos, ccColor3B defaultColor) {
		int addIndex					= 0;
		int addIndexResult				= 0;
		int Result						= 0;
		
		float spaceX					= 0f;
		int spaceY						= 0;
		int addPosX						= 0;
		int totalPosX					= 0;
		int lineSeq						= 0;
		
		boolean isAddWords				= false;
		boolean isLoop					= true;
		
		ArrayList<CCLabel> labelQueue	= new ArrayList<CCLabel>(10);
		StringBuffer wordQueue			= new StringBuffer();		
		
		// Emptied without detaching the old labels; removeTalkBox does that.
		dialogArray.clear();

		while (isLoop) {

			if (dialog.length() > 0) {

				String diaStr = dialog.substring(0, 1);

				if(GameInfo.shared().g_System.language == 3) {

					// Skipped zero-width spaces still count in addIndexResult so the returned
					// index matches the original string.
					while (diaStr.equals("\u200B") && dialog.length() > 1) {

						dialog = dialog.substring(1);
						diaStr = dialog.substring(0, 1);
						addIndexResult++;
					}
				}
				// '#' and the next character get no label: this line drops the '#', the substring
				// at the loop's end drops the next, and both count in addIndexResult.
				if (diaStr.equals("#")) {
					dialog = dialog.substring(1);
					addIndexResult += 2;
				} else {
					wordQueue.append(diaStr);

					CCLabel label = CCLabel.makeLabel(diaStr, DIA_FONT_TYPE,
							DIA_FONT_SIZE);
					labelQueue.add(label);
					addIndex++;
					addIndexResult++;
					addPosX += DeviceCoordinate.MJIphonePoint(label.getContentSizeRef().width);
					totalPosX += DeviceCoordinate
							.MJIphonePoint(label.getContentSizeRef().width);

					// On overflow the pending word opens the new line, so the line width restarts
					// at that word's width and the x offset at zero.
					if (totalPosX > DeviceCoordinate.MJIphonePoint(diaMaxWidth)) {
						totalPosX = addPosX;
						spaceX = 0;
						lineSeq++;
						spaceY -= DeviceCoordinate.MJIphonePoint(DIA_FONT_SIZE);
					}

					if (GameInfo.shared().g_System.language == 3) {
						isAddWords = true;
					}
				}

				if (GameInfo.shared().g_System.language != 3
						&& diaStr.equals(" ")) {
					isAddWords = true;
				}

				// Example: maxLine 1, dialog "ab cd", overflow on d gives addIndexResult 5 and
				// addIndex 2, so Result is 3, where "cd" starts; that pending word is never
				// placed.
				if (lineSeq == maxLine) {
					isLoop = false;
					isAddWords = false;
					Result = addIndexResult - addIndex;
				}

			} else {
				isCompleteDialog = true;
				isLoop = false;
				isAddWords = true;
			}

			// Each queued label is added at opacity 0, to be faded in by the reveal, and appended
			// to dialogArray.
			if (isAddWords) {
				int seq = 0;
				ccColor3B fColor = defaultColor;

				for (int j = addIndex; j > 0; j--) {

					CCLabel label	= labelQueue.get(seq);
					wordQueue.substring(seq, seq+1);
					talkBox.addChild(label);
					label.setOpacity(0);
					label.setScale(1f);
					label.setColor(fColor);

					// Punctuation gets 2 extra points before it; in language 2 a space gets 1 more
					// and an m 1 less.
					if(label.getString().equalsIgnoreCase("(")){
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase(")")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase(".")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase("!")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase("?")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase("~")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase(" ")) {
						//한글 코드에서만 적용
						if(GameInfo.shared().g_System.language == 2) {
							spaceX += 1.0;
						}
					} else if(label.getString().equalsIgnoreCase("m")) {
						//한글 코드에서만 적용
						if(GameInfo.shared().g_System.language == 2) {
							spaceX -= 1.0;
						}
					}
					
					label.setPosition(DeviceCoordinate.shared().convertPosition(talkBox,
							CGPoint.ccp(pos.x + spaceX, pos.y - spaceY),
							label, 0));
					dialogArray.add(label);
					
					// The advance is 70% of the width capped at 19, so a label 24 wide advances by
					// MJIphonePoint(13.3).
					float contextSize = label.getContentSizeRef().width;
					
					if(contextSize > 19) {
						contextSize = 19;
					}
					
					if(GameInfo.shared().g_System.language == 2)
					{
						spaceX += DeviceCoordinate.MJIphonePoint(0.7f*contextSize);
					}
					else
					{
						spaceX += DeviceCoordinate.MJIphonePoint(0.7f*contextSize);
					}
					fColor = defaultColor;
					seq++;
				}

				labelQueue.clear();
				wordQueue.replace(0, 10, " ");

				addIndex = 0;
				addPosX = 0;

				isAddWords = false;
			}

			// Skipped once the loop ends, which also avoids substring(1) on an empty string.
			if(isLoop)
			{
				dialog = dialog.substring(1);
			}
		}
		return Result;	
	}
	
	
	/**
	 * Same layout as the CCSprite overload, positioned through convertPosition2.
	 */
	public int addTalkBox(String dialog, CCColorLayer talkBox, int diaMaxWidth, int maxLine, CGPoint pos, ccColor3B defaultColor) {
		int addIndex					= 0;
		int addIndexResult				= 0;
		int Result						= 0;
		
		float spaceX					= 0f;
		int spaceY						= 0;
		int addPosX						= 0;
		int totalPosX					= 0;
		int lineSeq						= 0;
		
		boolean isAddWords				= false;
		boolean isLoop					= true;
		
		ArrayList<CCLabel> labelQueue	= new ArrayList<CCLabel>(10);
		StringBuffer wordQueue			= new StringBuffer();		
		
		dialogArray.clear();

		while (isLoop) {

			if (dialog.length() > 0) {

				String diaStr = dialog.substring(0, 1);

				if(GameInfo.shared().g_System.language == 3) {

					while (diaStr.equals("\u200B") && dialog.length() > 1) {

						dialog = dialog.substring(1);
						diaStr = dialog.substring(0, 1);
						addIndexResult++;
					}
				}
				if (diaStr.equals("#")) {
					dialog = dialog.substring(1);
					addIndexResult += 2;
				} else {
					wordQueue.append(diaStr);

					CCLabel label = CCLabel.makeLabel(diaStr, DIA_FONT_TYPE,
							DIA_FONT_SIZE);
					labelQueue.add(label);
					addIndex++;
					addIndexResult++;
					addPosX += DeviceCoordinate.MJIphonePoint(label.getContentSizeRef().width);
					totalPosX += DeviceCoordinate
							.MJIphonePoint(label.getContentSizeRef().width);

					if (totalPosX > DeviceCoordinate.MJIphonePoint(diaMaxWidth)) {
						totalPosX = addPosX;
						spaceX = 0;
						lineSeq++;
						spaceY -= DeviceCoordinate.MJIphonePoint(DIA_FONT_SIZE);
					}

					if (GameInfo.shared().g_System.language == 3) {
						isAddWords = true;
					}
				}

				if (GameInfo.shared().g_System.language != 3
						&& diaStr.equals(" ")) {
					isAddWords = true;
				}

				if (lineSeq == maxLine) {
					isLoop = false;
					isAddWords = false;
					Result = addIndexResult - addIndex;
				}

			} else {
				isCompleteDialog = true;
				isLoop = false;
				isAddWords = true;
			}

			if (isAddWords) {
				int seq = 0;
				ccColor3B fColor = defaultColor;

				for (int j = addIndex; j > 0; j--) {

					CCLabel label	= labelQueue.get(seq);
					wordQueue.substring(seq, seq+1);
					talkBox.addChild(label);
					label.setOpacity(0);
					label.setScale(1f);
					label.setColor(fColor);

					if(label.getString().equalsIgnoreCase("(")){
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase(")")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase(".")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase("!")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase("?")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase("~")) {
						spaceX += 2.0;
					} else if(label.getString().equalsIgnoreCase(" ")) {
						//한글 코드에서만 적용
						if(GameInfo.shared().g_System.language == 2) {
							spaceX += 1.0;
						}
					} else if(label.getString().equalsIgnoreCase("m")) {
						//한글 코드에서만 적용
						if(GameInfo.shared().g_System.language == 2) {
							spaceX -= 1.0;
						}
					}
					
					label.setPosition(DeviceCoordinate.shared().convertPosition2(talkBox,
							CGPoint.ccp(pos.x + spaceX, pos.y - spaceY),
							label, 0));
					dialogArray.add(label);
					
					float contextSize = label.getContentSizeRef().width;
					
					if(contextSize > 19) {
						contextSize = 19;
					}
					
					if(GameInfo.shared().g_System.language == 2)
					{
						spaceX += DeviceCoordinate.MJIphonePoint(0.7f*contextSize);
					}
					else
					{
						spaceX += DeviceCoordinate.MJIphonePoint(0.7f*contextSize);
					}
					fColor = defaultColor;
					seq++;
				}

				labelQueue.clear();
				wordQueue.replace(0, 10, " ");

				addIndex = 0;
				addPosX = 0;

				isAddWords = false;
			}

			if(isLoop)
			{
				dialog = dialog.substring(1);
			}
		}
		return Result;
	}
	
	/**
	 * Returns page seq, counted from 1, as the text between the ends of pages seq-1 and seq, or
	 * null when they coincide because no text is left.
	 */
	public String dialogPiece(String dialog, int seq, int diaMaxWidth, int diaMaxLine) {
		
		int startLocation		= _dialogSequence(dialog, seq-1, diaMaxWidth, diaMaxLine);
		int stopLocation		= _dialogSequence(dialog, seq, diaMaxWidth, diaMaxLine);
		
		return startLocation == stopLocation ? null : dialog.substring(startLocation, stopLocation);
	}
	
	
	/**
	 * Returns the index just past page seq, or the text length if it runs out first; seq 0 gives
	 * 0. Wrapping is per character using LabelManager.wordLength. Example: width 20, one line per
	 * page, each character 10 wide: a and b fit, c overflows, so page 1 ends at 3.
	 */
	private int	_dialogSequence(String dialog, int seq, int diaMaxWidth, int diaMaxLine) {
		
		int nowSeq			=0;
		int diaStep			=0;
		int spaceX			=0;
		int spaceY			=0;
		int maxLine			=0;
		int fontSize		=0;
		String diaStr;
		
		while (seq > nowSeq) {

			diaStr			= dialog.substring(diaStep, diaStep+1);
			
			if (diaStr.equals("#")){
				diaStep		+= 2;
				if (diaStep >= dialog.length()) {
					diaStep				= dialog.length();
					isCompleteDialog	= true;
					break;
				}
				diaStr		= dialog.substring(diaStep, diaStep+1);
			}
			
			fontSize		= LabelManager.shared().wordLength(diaStr, DIA_FONT_SIZE);
			spaceX			+= fontSize;
			
			if (spaceX>diaMaxWidth) {
				spaceX		= 0;
				maxLine++;
				spaceY		= spaceY-DIA_FONT_SIZE-8;
			}
			
			
			// The overflowing character closes the page, as diaStep moves past it before the loop
			// rechecks nowSeq.
			if(maxLine==diaMaxLine) {
				maxLine		= 0;
				nowSeq ++;
			}
			
			diaStep ++;
			
			
			if(dialog.length()==diaStep) {
				isCompleteDialog	= true;
				break;
			}
		}
		
		return diaStep;
	}
	
	/**
	 * Expects dialogArray to hold the labels already, e.g. from addTalkBox; each tick reveals one.
	 */
	public void playDialogAction(Object target, String selector) {
		
		_target		= target;
		_selector	= selector;
		
		isPlayLabelAction	= true;
		_sceneDiaStep		= 0;
		
		schedule("_runSceneDiaActions", DIA_FONTANIMATION_SPEED);
		
	}

	/**
	 * With an empty dialogArray the first tick stops at once, since size()-1 is -1.
	 */
	public void _runSceneDiaActions(float dt) {
		
		if(_sceneDiaStep	< dialogArray.size()) {
			_runLabelAction(dialogArray.get(_sceneDiaStep));
		}
		
		if (_sceneDiaStep < dialogArray.size()-1) {
			
			_sceneDiaStep	+= 1;			
			
		}
		else
		{
			_stopDialogAction();
			
		}
		
	}
	
	/**
	 * Reveals every remaining label at once, then ends the reveal and fires the callback as the
	 * timer would.
	 */
	public void skipSceneDiaActions() {
		
		for (int i = _sceneDiaStep; i < dialogArray.size(); i++) {
			
			_runLabelAction(dialogArray.get(i));
			
		}
		
		_stopDialogAction();
		
	}
	
	/**
	 * Fades in from the opacity 0 set by addTalkBox while shrinking from scale 1 to 0.6.
	 */
	private void _runLabelAction(CCLabel label) {
		
		CCFadeIn spawn1 = CCFadeIn.action_3(DIA_FONTACTION_SPEED);
		CCScaleTo spawn2 = CCScaleTo.action(DIA_FONTACTION_SPEED, 0.6f);
		CCSpawn allActions = CCSpawn.actions(spawn1, spawn2);
		
		label.runAction(allActions);
		
	}	
	
	/**
	 * Resetting and unscheduling before the callback lets a callback that calls playDialogAction
	 * again start cleanly from step 0.
	 */
	public void _stopDialogAction() {
		
		isPlayLabelAction	= false;
		_sceneDiaStep		= 0;
		unschedule("_runSceneDiaActions");
		
		// Calls the public no-argument method named _selector; a missing method, a null target or
		// an exception inside the callback is caught and ignored.
		try {
			Class<?> cls		= _target.getClass();
			Method invocation	= cls.getMethod(_selector);
			invocation.invoke(_target);
		} catch (Exception e) {}
		
	}	
	
	
	/**
	 * Also cancels a reveal in progress, since every schedule on this layer is stopped.
	 */
	public void _Clear() {
		
		removeAllChildren(true);
		unscheduleAllSelectors();
		
		for (int i = 0; i < dialogArray.size(); i++) {
			
			dialogArray.get(i)._Clear();
			
		}
		
		dialogArray.clear();
		
	}
}
