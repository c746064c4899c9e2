/*
 * Shows a pop-up message box as one shared layer over the current scene, with either a single Ok
 * button or a Yes/No pair, and calls a named method back when Yes is chosen. A public show method
 * records the mode and the callback. One of the _createMessageBox builders then makes a background
 * sprite with text labels and buttons as its children, and _showMessageBox adds the layer to the
 * scene and scales the background in. While an opening or closing animation runs, touches are
 * ignored. A release on a button starts the closing animation, whose end calls _closeMessageBox to
 * tear everything down with _Clear and then, for Yes only, invoke the selector on the target.
 */
package com.branofen.SingletonClasses;

import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Extends CCLayer so it can take touches and be added to the scene as one unit. _mesBg is the only
 * direct child the builders add, and everything else hangs off it, so scaling _mesBg animates the
 * whole box.
 */
public class MessageBox  extends CCLayer  {
	// ____________________________________________________________________________________________________________________
	private static final int FONT_SIZE 			= 20;
    /**
     * Font asset path passed to every label made here.
     */
    private static final String FONT_TYPE 		= "Font/DroidSans.ttf";
    
    /**
     * Created on the first call to shared() and never replaced, so every caller drives the same
     * layer and its fields.
     */
    private static MessageBox _messageBox 		= null;
     
    /**
     * Background plus normal and pressed pairs for No, Ok and Yes. Each P sprite sits on its
     * button's spot, starts hidden and is handed to runSpriteHandleActions on touch.
     * _createMessageBox2 and _createMessageBox3 do not create _mesOk or _mesOkP.
     */
    CCSprite _mesBg, _mesOk, _mesOkP, _mesNo, _mesNoP, _mesYes, _mesYesP;
    
    /**
     * Object and method name invoked by reflection in _closeMessageBox when Yes closes the box.
     * _selector1 is stored only by the four-argument overload.
     */
    Object _target;
    String _selector, _selector1;
    /**
     * _isSelected picks Yes/No mode over Ok mode. _isPlayAction blocks input during animations.
     * _isPressedYesBtn carries the choice from the touch handler to _closeMessageBox. _Lite_End is
     * set true only by the four-argument overload.
     */
    boolean _isSelected, _isPlayAction, _isPressedYesBtn, _Lite_End;
    
    /**
     * Every label added to _mesBg is collected here so _Clear can release it.
     */
    ArrayList<CCLabel> labelArray = new ArrayList<CCLabel>();	
	// ____________________________________________________________________________________________________________________	
    public static MessageBox shared() {
    	
		// The first call constructs the layer; later calls return it with whatever state the last
		// box left.
		if (_messageBox == null) {
			_messageBox = new MessageBox();
		}
		return _messageBox;
	}
    // ____________________________________________________________________________________________________________________
    public void showMessageBox(String message) {
    	// Ok-only mode. The builder reads _isSelected to hide Yes and No, so the flag must be set
    	// before building.
    	_isSelected = false; 
    	_Lite_End = false;
    	_createMessageBox(message);
    	_showMessageBox();
    }
    /**
     * Same Ok-only flow, but _createMessageBox4 splits the text by message length instead of by a
     * carriage return.
     */
    public void showMessageBox4(String message) {
    	_isSelected = false; 
    	_Lite_End = false;
    	_createMessageBox4(message);
    	_showMessageBox();
    }
    
	// ____________________________________________________________________________________________________________________
    public void showMessageBox(String message, Object target, String selector) {
    	// Yes/No mode; the builder hides Ok because of this flag.
    	_isSelected 	= true;
    	_Lite_End = false;
    	_target 		= target;
    	// _gamePlayStart is set to -1 while the box is up and reset to 0 in _closeMessageBox,
    	// whichever button closes it.
    	_selector 		= selector; GameInfo.shared().g_System._gamePlayStart = -1;
    	_createMessageBox(message);
    	_showMessageBox();
    }
    /**
     * Yes/No box whose text is laid out by _createMessageBox5, with as many lines as the message
     * holds. _closeMessageBox invokes only _selector.
     */
    public void showMessageBox(String message, Object target, String selector , String selector1 ) {
    	_isSelected 	= true;
    	_Lite_End = true;
    	_target 		= target;
    	_selector 		= selector; 
		_selector1 		= selector1;
    	GameInfo.shared().g_System._gamePlayStart = -1;
    	_createMessageBox5(message);
    	_showMessageBox();
    }



    /**
     * Yes/No box with a fixed four- or five-line layout. _createMessageBox2 builds no Ok button,
     * which fits the _isSelected = true set here.
     */
    public void showMessageBox2(String message, Object target, String selector) {
    	_isSelected 	= true;  
    	_Lite_End = false;
    	_target 		= target;
    	_selector 		= selector; GameInfo.shared().g_System._gamePlayStart = -1;
    	_createMessageBox2(message);
    	_showMessageBox();
    }
    /**
     * Yes/No box laid out by _createMessageBox3, which adds a price label chosen from GameInfo's
     * ItemId and language.
     */
    public void showMessageBox3(String message, Object target, String selector) {
    	_isSelected 	= true;  
    	_Lite_End = false;
    	_target 		= target;
    	_selector 		= selector; GameInfo.shared().g_System._gamePlayStart = -1;
    	_createMessageBox3(message);
    	_showMessageBox();
    }
    // ____________________________________________________________________________________________________________________
    private void _showMessageBox() {
    	// Enabling touch lets the layer receive events through registerWithTouchDispatcher. _Clear
    	// removes the delegate, so each show must enable it again.
    	this.setIsTouchEnabled(true);
    	
    	SoundPlayer.sharedSound().playSoundWithFile("snd_f12");	// 메시지 박스 효과음
    	
    	// Added at z-order 8 on the current scene. The background is still at scale 0 here, so
    	// nothing shows until the action starts growing it.
    	GameInfo.shared().nowScene.addChild(this, 8);
    	
    	_showMessageBoxAction();
    }
    // ____________________________________________________________________________________________________________________
	private void _createMessageBox(String message) {
		// Builds the one- or two-line box for Ok or Yes/No mode. Each label is made at font size
		// 20 and scaled 0.5 inside _mesBg, which ends at scale 2.0, so text renders at 0.5 × 2.0 =
		// 1.0. Positions are offsets given to DeviceCoordinate.convertPosition against _mesBg.
		CCLabel label ;
		
		_mesBg = CCSprite.sprite("mes_bg.png");
		this.addChild(_mesBg);
		_mesBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		// Starts collapsed; _showMessageBoxAction grows it, and the buttons and labels added below
		// are hidden along with it until then.
		_mesBg.setScale(0f);
				
		// Two lines are used only when a carriage return appears after the first character.
		// indexOf gives 0 or -1 otherwise, and both fail the > 0 test.
		if(message.indexOf("\r") > 0)
		{
			label = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 7 ), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			
			// cutString is applied between labels so the second label is built from what remains
			// of the message.
			message = GameInfo.shared().cutString(message, "\n");
			
			CCLabel label2 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label2);
			label2.setColor(ccColor3B.ccc3(0, 0, 0));
			label2.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 14 ), label2, 0));
			label2.setScale(0.5f);
			labelArray.add(label2);
		}
		else 
		{
			// The single-line case takes the text up to the first blank line. The message must
			// contain "\n\n", since indexOf would give -1 and substring would throw
			// StringIndexOutOfBoundsException.
			label = CCLabel.makeLabel(message.substring(0, message.indexOf("\n\n") ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 10), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
		}
		
	
		// Yes at x 82.5 and No at 112.5, with Ok between them at 96.5, all on row y 36.5, so both
		// modes share one background.
		_mesNo = CCSprite.sprite("mes_no.png");
		_mesBg.addChild(_mesNo);
		_mesNo.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(112.5f, 36.5f), _mesNo, 0));
	
		_mesNoP = CCSprite.sprite("mes_no_p.png");
		_mesBg.addChild(_mesNoP);
		// The pressed image takes the normal button's position and stays hidden until the touch
		// handler passes it to runSpriteHandleActions.
		_mesNoP.setPosition(_mesNo.getPositionRef());
		_mesNoP.setVisible(false);
		
		_mesYes = CCSprite.sprite("mes_yes.png");
		_mesBg.addChild(_mesYes);
		_mesYes.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(82.5f, 36.5f), _mesYes, 0));
	
		_mesYesP = CCSprite.sprite("mes_yes_p.png");
		_mesBg.addChild(_mesYesP);
		_mesYesP.setPosition(_mesYes.getPositionRef());
		_mesYesP.setVisible(false);
		
		_mesOk = CCSprite.sprite("mes_ok.png");
		_mesBg.addChild(_mesOk);
		_mesOk.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(96.5f, 36.5f), _mesOk, 0));
	
		_mesOkP = CCSprite.sprite("mes_ok_p.png");
		_mesBg.addChild(_mesOkP);
		_mesOkP.setPosition(_mesOk.getPositionRef());
		_mesOkP.setVisible(false);
		
		// Only the current mode's buttons stay visible. The touch handlers test the same flag, so
		// hidden buttons are never hit-tested.
		if(_isSelected)  	_mesOk.setVisible(false);
		else			{	_mesYes.setVisible(false); _mesNo.setVisible(false); }
	}

	private void _createMessageBox2(String message) {
		CCLabel label ;
			
		_mesBg = CCSprite.sprite("mes_bg.png");
		this.addChild(_mesBg);
		_mesBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		_mesBg.setScale(0f);
				
		if(GameInfo.shared().g_System.language == 3)
		{
			label = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 3 ), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			
			// Each cutString call moves past one line before the next label is built.
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label2 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label2);
			label2.setColor(ccColor3B.ccc3(0, 0, 0));
			label2.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 10 ), label2, 0));
			label2.setScale(0.5f);
			labelArray.add(label2);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label3 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label3);
			label3.setColor(ccColor3B.ccc3(0, 0, 0));
			label3.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 17 ), label3, 0));
			label3.setScale(0.5f);
			labelArray.add(label3);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label4 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label4);
			label4.setColor(ccColor3B.ccc3(0, 0, 0));
			label4.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 24 ), label4, 0));
			label4.setScale(0.5f);
			labelArray.add(label4);
		}
		else
		{
			label = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 2), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label2 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label2);
			label2.setColor(ccColor3B.ccc3(0, 0, 0));
			label2.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 8 ), label2, 0));
			label2.setScale(0.5f);
			labelArray.add(label2);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label3 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label3);
			label3.setColor(ccColor3B.ccc3(0, 0, 0));
			label3.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 14 ), label3, 0));
			label3.setScale(0.5f);
			labelArray.add(label3);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label4 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label4);
			label4.setColor(ccColor3B.ccc3(0, 0, 0));
			label4.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 20 ), label4, 0));
			label4.setScale(0.5f);
			labelArray.add(label4);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label5 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(600, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label5);
			label5.setColor(ccColor3B.ccc3(0, 0, 0));
			label5.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-50, 26), label5, 0));
			label5.setScale(0.5f);
			labelArray.add(label5);			
		}
		

		// Buttons here sit one unit left of the other layouts, at 81.5 and 111.5.
		_mesNo = CCSprite.sprite("mes_no.png");
		_mesBg.addChild(_mesNo);
		_mesNo.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(111.5f, 36.5f), _mesNo, 0));
	
		_mesNoP = CCSprite.sprite("mes_no_p.png");
		_mesBg.addChild(_mesNoP);
		_mesNoP.setPosition(_mesNo.getPositionRef());
		_mesNoP.setVisible(false);
		
		_mesYes = CCSprite.sprite("mes_yes.png");
		_mesBg.addChild(_mesYes);
		_mesYes.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(81.5f, 36.5f), _mesYes, 0));
	
		_mesYesP = CCSprite.sprite("mes_yes_p.png");
		_mesBg.addChild(_mesYesP);
		_mesYesP.setPosition(_mesYes.getPositionRef());
		_mesYesP.setVisible(false);
		

	}

	/**
	 * Yes/No layout that adds a price. All text, the price included, is added only when the
	 * message holds a carriage return after its first character; otherwise the box carries just
	 * the background and the two buttons.
	 */
	private void _createMessageBox3(String message) {
		CCLabel label ;
		
		_mesBg = CCSprite.sprite("mes_bg.png");
		this.addChild(_mesBg);
		_mesBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		_mesBg.setScale(0f);
		// Stays null until an ItemId branch below matches.
		String ItemPrice = null;
		
		if(message.indexOf("\r") > 0)
		{
			label = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 7), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label2 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label2);
			label2.setColor(ccColor3B.ccc3(0, 0, 0));
			label2.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 14), label2, 0));
			label2.setScale(0.5f);
			labelArray.add(label2);

			message = GameInfo.shared().cutString(message, "\n");
			label = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			
			// The third line is drawn red for language code 1 and black for any other code.
			if(GameInfo.shared().g_System.language == 1)
				label.setColor(ccColor3B.ccc3(255, 0, 0));
			else
				label.setColor(ccColor3B.ccc3(0, 0, 0));

			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 21 ), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			
			
			// Price text is picked first by ItemId, then by language code: 2 gives the $ string, 1
			// the 원 string, and any other code the ¥ string. For example, the sixth id with
			// language 2 yields 3.99$.
			if(GameInfo.shared().ItemId == "20120525001")
			{
				if(GameInfo.shared().g_System.language == 2)				ItemPrice = "1.99$";
				else if(GameInfo.shared().g_System.language == 1)			ItemPrice = "2000원";
				else														ItemPrice = "¥170";
			}
			else if(GameInfo.shared().ItemId == "20120524002")
			{
				if(GameInfo.shared().g_System.language == 2)				ItemPrice = "2.99$";
				else if(GameInfo.shared().g_System.language == 1)			ItemPrice = "3000원";
				else														ItemPrice = "¥250";
			}
			else if(GameInfo.shared().ItemId == "20120524003")
			{
				if(GameInfo.shared().g_System.language == 2)				ItemPrice = "1.99$";
				else if(GameInfo.shared().g_System.language == 1)			ItemPrice = "2000원";
				else														ItemPrice = "¥170";
			}
			else if(GameInfo.shared().ItemId == "20120524004")
			{
				if(GameInfo.shared().g_System.language == 2)				ItemPrice = "1.99$";
				else if(GameInfo.shared().g_System.language == 1)			ItemPrice = "2000원";
				else														ItemPrice = "¥170";
			}
			else if(GameInfo.shared().ItemId == "20120524005")
			{
				if(GameInfo.shared().g_System.language == 2)				ItemPrice = "1.99$";
				else if(GameInfo.shared().g_System.language == 1)			ItemPrice = "2000원";
				else														ItemPrice = "¥170";
			}
			else if(GameInfo.shared().ItemId == "20120524006")
			{
				if(GameInfo.shared().g_System.language == 2)				ItemPrice = "3.99$";
				else if(GameInfo.shared().g_System.language == 1)			ItemPrice = "4000원";
				else														ItemPrice = "¥350";
			}
			else if(GameInfo.shared().ItemId == "20120524007")
			{
				if(GameInfo.shared().g_System.language == 2)				ItemPrice = "8.99$";
				else if(GameInfo.shared().g_System.language == 1)			ItemPrice = "9000원";
				else														ItemPrice = "¥800";
			}	
			
			// Made without a dimension box, unlike the text lines. It is drawn red on the second
			// line's row (y 14), at x 39 for language 1 and at x 29 otherwise.
			CCLabel label4 = CCLabel.makeLabel(ItemPrice, FONT_TYPE, 20);
			_mesBg.addChild(label4);
			label4.setColor(ccColor3B.ccc3(255, 0, 0));
			if(GameInfo.shared().g_System.language == 1)
			{
				label4.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(39, 14 ), label4, 0));
			}
			else
			{
				label4.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(29f, 14 ), label4, 0));
			}
			label4.setScale(0.5f);
			labelArray.add(label4);
			
			// Language code 1 adds one more fixed red label to the right of the price, at x 65.5.
			if(GameInfo.shared().g_System.language == 1)
			{
				CCLabel label5 = CCLabel.makeLabel("결제", FONT_TYPE, 20);
				_mesBg.addChild(label5);
				label5.setColor(ccColor3B.ccc3(255, 0, 0));
				label5.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(65.5f, 14 ), label5, 0));
				label5.setScale(0.5f);
				labelArray.add(label5);	
			}
			
		} 

		_mesNo = CCSprite.sprite("mes_no.png");
		_mesBg.addChild(_mesNo);
		_mesNo.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(111.5f, 36.5f), _mesNo, 0));
	
		_mesNoP = CCSprite.sprite("mes_no_p.png");
		_mesBg.addChild(_mesNoP);
		_mesNoP.setPosition(_mesNo.getPositionRef());
		_mesNoP.setVisible(false);
		
		_mesYes = CCSprite.sprite("mes_yes.png");
		_mesBg.addChild(_mesYes);
		_mesYes.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(81.5f, 36.5f), _mesYes, 0));
	
		_mesYesP = CCSprite.sprite("mes_yes_p.png");
		_mesBg.addChild(_mesYesP);
		_mesYesP.setPosition(_mesYes.getPositionRef());
		_mesYesP.setVisible(false);
		

	}
	
	/**
	 * Two-line layout chosen by message length rather than by a carriage return. Messages under 35
	 * characters put the second line at y 16 in a 24-high box. Longer ones put it at y 10 in a
	 * 52-high box, leaving room for the rest to wrap. For example, a 20-character message takes
	 * the first branch and a 35-character one the second.
	 */
	private void _createMessageBox4(String message) {
		CCLabel label ;
		
		_mesBg = CCSprite.sprite("mes_bg.png");
		this.addChild(_mesBg);
		_mesBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		_mesBg.setScale(0f);
				
		if(message.length() < 35   )
		{ 
			label = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 7), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label2 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label2);
			label2.setColor(ccColor3B.ccc3(0, 0, 0));
			label2.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 16), label2, 0));
			label2.setScale(0.5f);
			labelArray.add(label2);
		}
		else
		{
			label = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 6), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			
			message = GameInfo.shared().cutString(message, "\n");
			CCLabel label2 = CCLabel.makeLabel(GameInfo.shared().dataToString(message,"\n" ), 
					CGSize.make(400, 52), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label2);
			label2.setColor(ccColor3B.ccc3(0, 0, 0));
			label2.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-15, 10 ), label2, 0));
			label2.setScale(0.5f);			
			labelArray.add(label2);
		}
	
		_mesNo = CCSprite.sprite("mes_no.png");
		_mesBg.addChild(_mesNo);
		_mesNo.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(112.5f, 36.5f), _mesNo, 0));
	
		_mesNoP = CCSprite.sprite("mes_no_p.png");
		_mesBg.addChild(_mesNoP);
		_mesNoP.setPosition(_mesNo.getPositionRef());
		_mesNoP.setVisible(false);
		
		_mesYes = CCSprite.sprite("mes_yes.png");
		_mesBg.addChild(_mesYes);
		_mesYes.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(82.5f, 36.5f), _mesYes, 0));
	
		_mesYesP = CCSprite.sprite("mes_yes_p.png");
		_mesBg.addChild(_mesYesP);
		_mesYesP.setPosition(_mesYes.getPositionRef());
		_mesYesP.setVisible(false);
		
		_mesOk = CCSprite.sprite("mes_ok.png");
		_mesBg.addChild(_mesOk);
		_mesOk.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(96.5f, 36.5f), _mesOk, 0));
	
		_mesOkP = CCSprite.sprite("mes_ok_p.png");
		_mesBg.addChild(_mesOkP);
		_mesOkP.setPosition(_mesOk.getPositionRef());
		_mesOkP.setVisible(false);
		
		// As in _createMessageBox, the caller's _isSelected decides which buttons remain visible.
		if(_isSelected)  	_mesOk.setVisible(false);
		else			{	_mesYes.setVisible(false); _mesNo.setVisible(false); }
	}
	
	/**
	 * Builds one 800-wide label per line at x -70, so the line count follows the message.
	 * labelLine steps by 6, so a three-line message places labels at y 2, 8 and 14.
	 */
	private void _createMessageBox5(String message) {
		int labelLine = 0;

		
		_mesBg = CCSprite.sprite("mes_bg.png");
		this.addChild(_mesBg);
		_mesBg.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width / 2, GameInfo.shared().g_WinSize.height / 2));
		_mesBg.setScale(0f);
		
     boolean Messageloop = true;
		
		// Runs at least once, so even an empty message yields one label. The loop ends only when
		// cutString leaves at most one character, so it depends on cutString shortening the text
		// on each pass.
		while(Messageloop)
		{
			String inputstring = GameInfo.shared().dataToString(message,"\n" );
			CCLabel	label = CCLabel.makeLabel(inputstring, 
					CGSize.make(800, 24), CCLabel.TextAlignment.LEFT, FONT_TYPE, 20);
			_mesBg.addChild(label);
			label.setColor(ccColor3B.ccc3(0, 0, 0));
			label.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(-70, labelLine +2 ), label, 0));
			label.setScale(0.5f);
			labelArray.add(label);
			message = GameInfo.shared().cutString(message, "\n");
			labelLine += 6;
			// A single leftover character, such as a trailing newline, does not start another
			// label.
			if(message.length() <= 1)
			{
				Messageloop = false;
			}
		}

	
		_mesNo = CCSprite.sprite("mes_no.png");
		_mesBg.addChild(_mesNo);
		_mesNo.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(112.5f, 36.5f), _mesNo, 0));
	
		_mesNoP = CCSprite.sprite("mes_no_p.png");
		_mesBg.addChild(_mesNoP);
		_mesNoP.setPosition(_mesNo.getPositionRef());
		_mesNoP.setVisible(false);
		
		_mesYes = CCSprite.sprite("mes_yes.png");
		_mesBg.addChild(_mesYes);
		_mesYes.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(82.5f, 36.5f), _mesYes, 0));
	
		_mesYesP = CCSprite.sprite("mes_yes_p.png");
		_mesBg.addChild(_mesYesP);
		_mesYesP.setPosition(_mesYes.getPositionRef());
		_mesYesP.setVisible(false);
		
		_mesOk = CCSprite.sprite("mes_ok.png");
		_mesBg.addChild(_mesOk);
		_mesOk.setPosition(DeviceCoordinate.shared().convertPosition(_mesBg, CGPoint.ccp(96.5f, 36.5f), _mesOk, 0));
	
		_mesOkP = CCSprite.sprite("mes_ok_p.png");
		_mesBg.addChild(_mesOkP);
		_mesOkP.setPosition(_mesOk.getPositionRef());
		_mesOkP.setVisible(false);
		
		if(_isSelected)  	_mesOk.setVisible(false);
		else			{	_mesYes.setVisible(false); _mesNo.setVisible(false); }
	}
	
	// ____________________________________________________________________________________________________________________
	private void _showMessageBoxAction() {
		// Sets _isPlayAction so both touch handlers ignore input until _completeShowMessageBox
		// runs. The background eases from 0 to 2.1 over 0.3 s, then settles to 2.0 over 0.1 s,
		// giving a small overshoot. The callback fires after 0.4 s in all.
		_isPlayAction = true;
		
		// EaseOut - 부드럽게 끝냄 
		CCEaseOut 	action1 = CCEaseOut.action_3(CCScaleTo.action(0.3f, 2.1f), 0.25f);
		CCScaleTo 	action2 	= CCScaleTo.action(0.1f, 2.0f);
		// CCCallFunc finds the method by this name string, so _completeShowMessageBox must stay
		// public and keep this exact name.
		CCCallFunc 	action3	= CCCallFunc.action(this, "_completeShowMessageBox");
		CCAction 	actions 	= CCSequence.actions(action1, action2, action3);
		_mesBg.runAction(actions);
	}
	
	/**
	 * End of the opening animation; from here on, touches on the buttons are handled.
	 */
	public void _completeShowMessageBox() {
		_isPlayAction = false;
	}
	
	/**
	 * Reverse of the opening: 2.0 to 2.1 in 0.1 s, then eased down to 0 in 0.3 s, then
	 * _closeMessageBox. Setting _isPlayAction first stops a second release from starting another
	 * close while this runs.
	 */
	private void _hideMessageBoxAction() {
		_isPlayAction = true;
		
		// EaseOut - 부드럽게 끝냄 
		CCScaleTo 	action1 	= CCScaleTo.action(0.1f, 2.1f);
		CCEaseOut 	action2 = CCEaseOut.action_3(CCScaleTo.action(0.3f, 0f), 0.25f);
		// Looked up by name like the opening callback, so renaming _closeMessageBox would stop the
		// close from finishing.
		CCCallFunc 	action3	= CCCallFunc.action(this, "_closeMessageBox");
		CCAction 	actions 	= CCSequence.actions(action1, action2, action3);
		_mesBg.runAction(actions);		
	}
	
	/**
	 * Runs once the closing animation ends. _Clear comes before the callback so that a callback
	 * opening another box on the shared instance builds onto a cleared layer, instead of having
	 * its new children removed afterwards.
	 */
	public void _closeMessageBox() 
	{
		// Resets the flag the Yes/No show methods set to -1. Ok-only boxes reset it too, though
		// they never changed it.
		GameInfo.shared().g_System._gamePlayStart = 0;
    	// 자원 반환
    	_Clear();
    	
    	// 셀렉터 콜백 호출
    	if (_isPressedYesBtn) 
    	{
    		// getMethod with only a name finds a public method with no parameters, so _selector
    		// must name such a method on _target's class. No and Ok never reach this call.
    		try 
    		{
    			Class<?> cls 	= _target.getClass();
    			Method invocation = cls.getMethod(_selector);
				invocation.invoke(_target);
    		} 
    		catch (Exception e)
    		{
    		}
    	}
	}
	
	// ____________________________________________________________________________________________________________________
    @Override
    public void registerWithTouchDispatcher() {
		// Registers as a standard multi-touch delegate at priority 0, which is how the ccTouches
		// handlers below receive events once touch is enabled.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }

	/**
	 * Touch-down only shows the pressed look; the choice is made in ccTouchesEnded. Yes is tested
	 * before No, so at most one button reacts per event. Returning true reports the event as
	 * handled even when no button is hit.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (_isPlayAction == false) {
			if (_isSelected) {
				if (_mesYes.isPressed4(event)) {
					_mesYes.runSpriteHandleActions(_mesYesP);
				} else if (_mesNo.isPressed4(event)) {
					_mesNo.runSpriteHandleActions(_mesNoP);
				}				
			} else {
				if (_mesOk.isPressed4(event)) {
					_mesOk.runSpriteHandleActions(_mesOkP);
				}				
			}
		}    	
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		return true;
	}
	
	/**
	 * A release over a visible button records whether it was Yes and starts the closing animation.
	 * _isPressedYesBtn must be set before _hideMessageBoxAction, because _closeMessageBox reads it
	 * after the animation.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (_isPlayAction == false) {
			if (_isSelected) {
				if (_mesYes.isReleased2(event)) {
					_isPressedYesBtn 	= true;
					_hideMessageBoxAction();
				} else if (_mesNo.isReleased2(event)) {
					_isPressedYesBtn 	= false;
					_hideMessageBoxAction();
				}				
			} else {
				if (_mesOk.isReleased2(event)) {
					_isPressedYesBtn 	= false;
					_hideMessageBoxAction();
				}				
			}
		}  
		return true;
	}

	// ____________________________________________________________________________________________________________________
    // release all used resources
	public void _Clear() {
		// Tears the box down so the shared instance can be shown again. Detaching from the scene
		// and removing the touch delegate stop further input. The sprite fields are nulled and
		// labelArray emptied so the next builder starts from nothing.
		GameInfo.shared().nowScene.removeChild(this, true);
		this.removeAllChildren(true);
        this.unscheduleAllSelectors();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        
    	if (_mesBg != null) 	{
            this.removeChild(_mesBg, true);
    		_mesBg.removeAllChildren(true);
            _mesBg.cleanup();
    		_mesBg = null;
    	}    	
    	if (_mesOk != null) 	{
    		_mesOk.removeAllChildren(true);
            _mesOk.cleanup();
    		_mesOk = null;
    	}    	
    	if (_mesOkP != null) 	{
    		_mesOkP.removeAllChildren(true);
            _mesOkP.cleanup();
    		_mesOkP = null;
    	}    	
    	if (_mesYes != null) 	{
    		_mesYes.removeAllChildren(true);
            _mesYes.cleanup();
    		_mesYes = null;
    	}    	
    	if (_mesYesP != null) 	{
    		_mesYesP.removeAllChildren(true);
            _mesYesP.cleanup();
    		_mesYesP = null;
    	}    	
    	if (_mesNo != null) 	{
    		_mesNo.removeAllChildren(true);
            _mesNo.cleanup();
    		_mesNo = null;
    	}    	
    	if (_mesNoP != null) 	{
    		_mesNoP.removeAllChildren(true);
            _mesNoP.cleanup();
    		_mesNoP = null;
    	}
		// Each collected label gets its own _Clear before the list is emptied. Without clearing
		// the list, labels from earlier boxes would pile up across shows of the single instance.
		for(int i = 0 ; i < labelArray.size() ; i++)
		{
			labelArray.get(i)._Clear();
		}
		
		labelArray.clear();
	}
    // ____________________________________________________________________________________________________________________
}
