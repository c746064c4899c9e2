/*
 * Runs a two-step consent dialog: first a certification step with one OK button, then an SMS
 * opt-in step with yes and no buttons. Touch handlers drive the flow. A request sets
 * GameInfo.CurrProtocol and posts a message to Main.instance.SendHandle. NetEnd then polls every
 * half second, animating a connecting label until GameInfo.NetEnd turns true. The field GameSms
 * selects which buttons and which result handler are live, while CerSucces and SmsSucces record
 * that a step's reply has arrived. The SMS step ends on the title scene after a second no release,
 * or after OK once the reply is not 0.
 */
package com.branofen.Gamecer;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class GamecerLayer extends CCLayer{
	CCSprite							 _infoBgSprite;
	
	//예 버튼 이미지
	CCSprite							 _yesBut;
	CCSprite							 _yesButP;
	//아니오 버튼 이미지
	CCSprite							 _noBut;
	CCSprite							 _noButP;
	//확인 버튼 이미지
	CCSprite							 _okBut;
	CCSprite							 _okButP;
	
	CCLabel GamecerTxt1;
	CCLabel GamecerTxt2;
	CCLabel GamecerTxt3;
	CCLabel GamecerTxt4;
	CCLabel GamecerTxt5;
	CCLabel NetResult;

	/**
	 * These are set in ccTouchesBegan when a touch lands on a button and cleared at the end of
	 * every ccTouchesEnded, so a release only acts on the button pressed in the same touch.
	 */
	boolean yesPress;
	boolean noPress;
	boolean okPress;
	boolean CerSucces = false;
	boolean SmsSucces = false;

	/**
	 * count1 and count2 track releases of yes and no, and each start method resets the other
	 * counter, so a choice only takes effect on the second release of the same button in a row.
	 */
	int count1 = 0;
	int count2 = 0;
	// 0이면 게임인증 1이면 게임sms 확인용
	boolean GameSms = false;


	public static final String DIA_FONT_TYPE = "Font/DroidSans.ttf";
	public static final int DIA_FONT_SIZE = 20;

	/**
	 * Frame index of the connecting animation; it cycles 0, 1, 2.
	 */
	int count3;
	public GamecerLayer() {
		GameInfo.shared().g_System._gamePlayStart = -1;
		setIsTouchEnabled( true );
		_createInfoSprite();
		_createLabel();
	}
	
	private void _createInfoSprite(){
		_infoBgSprite = CCSprite.sprite("title_info_bg.png");
		addChild(_infoBgSprite);
		_infoBgSprite.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, GameInfo.shared().g_WinSize.height/2));
		_infoBgSprite.setScale(1.6f);

		_yesBut = CCSprite.sprite("mes_yes.png");
		addChild(_yesBut);
		_yesBut.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2-80, 70));
		// Yes and no stay hidden until _updateLabel opens the SMS step, so only OK is shown at
		// first.
		_yesBut.setVisible(false);

		_yesButP = CCSprite.sprite("mes_yes_p.png");
		addChild(_yesButP);
		// Each pressed-state sprite takes its button's position so it lines up with it.
		_yesButP.setPosition(_yesBut.getPositionRef());
		_yesButP.setVisible(false);

		_noBut = CCSprite.sprite("mes_no.png");
		addChild(_noBut);
		_noBut.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2+80, 70));
		_noBut.setVisible(false);

		_noButP = CCSprite.sprite("mes_no_p.png");
		addChild(_noButP);
		_noButP.setPosition(_noBut.getPositionRef());
		_noButP.setVisible(false);

		_okBut = CCSprite.sprite("mes_ok.png");
		addChild(_okBut);
		_okBut.setPosition(CGPoint.ccp(GameInfo.shared().g_WinSize.width/2, 70));

		_okButP = CCSprite.sprite("mes_ok_p.png");
		addChild(_okButP);
		_okButP.setPosition(_okBut.getPositionRef());
		

	}
	private void _createLabel(){
		if(GamecerTxt1 != null)
			GamecerTxt1._Clear();
		GamecerTxt1 = CCLabel.makeLabel("[인증 및 개인정보 수집 동의]", DIA_FONT_TYPE, DIA_FONT_SIZE);
		addChild(GamecerTxt1);
		// Every body line uses this same x, computed from the heading's width, so all the lines
		// start from one column whatever their own length.
		GamecerTxt1.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-GamecerTxt1.getTexture().getWidth()/2+120, 400));
		GamecerTxt1.setColor(ccColor3B.ccc3(255, 255, 255));

		if(GamecerTxt2 != null)
			GamecerTxt2._Clear();
		GamecerTxt2 = CCLabel.makeLabel("정식 사용자 인증을 위해 최초 1회만 서버로 부터 인증서를 받아옵니다.", DIA_FONT_TYPE, DIA_FONT_SIZE);
		addChild(GamecerTxt2);
		GamecerTxt2.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-GamecerTxt1.getTexture().getWidth()/2+120, 320));
		GamecerTxt2.setColor(ccColor3B.ccc3(255, 255, 255));

		if(GamecerTxt3 != null)
			GamecerTxt3._Clear();
		GamecerTxt3 = CCLabel.makeLabel("게임 인증을 진행하시면 개인정보 (전화번호, 핸드폰 고유 모델 정보)가 저장 됩니다.", DIA_FONT_TYPE, 20);
		addChild(GamecerTxt3);
		GamecerTxt3.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-GamecerTxt1.getTexture().getWidth()/2+120, 280));
		GamecerTxt3.setColor(ccColor3B.ccc3(255, 255, 255));

		if(GamecerTxt4 != null)
			GamecerTxt4._Clear();
		GamecerTxt4 = CCLabel.makeLabel("개인정보는 SMS발송에 이용될 예정이며 3년이 지나면 자동 파기 됩니다.", DIA_FONT_TYPE, 20);
		addChild(GamecerTxt4);
		GamecerTxt4.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-GamecerTxt1.getTexture().getWidth()/2+120, 240));
		GamecerTxt4.setColor(ccColor3B.ccc3(255, 255, 255));

		if(GamecerTxt5 != null)
			GamecerTxt5._Clear();
		GamecerTxt5 = CCLabel.makeLabel("개인정보 수집에 동의 하시겠습니까?", DIA_FONT_TYPE, DIA_FONT_SIZE);
		addChild(GamecerTxt5);
		GamecerTxt5.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-GamecerTxt1.getTexture().getWidth()/2+120, 200));
		GamecerTxt5.setColor(ccColor3B.ccc3(255, 255, 255));
		
		if(NetResult != null)
			NetResult._Clear();
		// The label starts hidden with a single space; NetEnd and the result handlers fill it in
		// later.
		NetResult = CCLabel.makeLabel(" ", DIA_FONT_TYPE, DIA_FONT_SIZE);
		addChild(NetResult);
		NetResult.setVisible(false);
		NetResult.setColor(ccColor3B.ccc3(255, 255, 255));
	}
	private void _updateLabel(){
		// This records the first-game flag through DataControl, and it runs again each time the
		// SMS prompt is reshown after a failed reply.
		DataControl.shared().setFristGame();
		NetResult.setVisible(false);
		GamecerTxt1.setString("[SMS 수신 동의]");
		GamecerTxt2.setString("예시소프트 소식을 문자메시지로 받아보시겠습니까?");
		GamecerTxt3.setString("고객님의 전화번호는 SMS 전송 이외의 다른 목적으로 쓰이지 않으며");
		GamecerTxt4.setString("임의로 타사에 제공되지 않습니다");
		GamecerTxt5.setString("신의 손 1개 지급");
		_okBut.setVisible(false);
		_okButP.setVisible(false);
		_yesBut.setVisible(true);
		_noBut.setVisible(true);
	}
	
	private void GamecerStart(){
		count3 = 0;
		GameInfo.shared().CurrProtocol = 2001;
		// The message carries no arguments, so the request kind travels only through CurrProtocol,
		// which is set just above.
		Main.instance.SendHandle.sendMessage(Main.instance.SendHandle.obtainMessage());
		// NetEnd repeats every 0.5 s until it sees the reply flag.
		schedule("NetEnd", 0.5f);
		//메세지 보내거나 서버와 통신하는곳
	}
	
	private void GamecerNetSucces(){
		// This is set on any reply, failure included, so the next OK release moves on to the SMS
		// step instead of retrying.
		CerSucces = true;
		if(GameInfo.shared().GameCer ==1){
			NetResult.setString("인증 완료 되었습니다.");
		}
		else if(GameInfo.shared().GameCer == 0 ){
			NetResult.setString("인증에 실패 하였습니다.");
		}
		else if(GameInfo.shared().GameCer == 2 ){
			NetResult.setString("이미 인증 되었습니다.");
		}
		// The position is recomputed after setString because the texture width changes with the
		// text.
		NetResult.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-NetResult.getTexture().getWidth()/2+100, 130));
		
	}
	private void GamesmsNetSucces(){
		SmsSucces = true;
		_yesBut.setVisible(false);
		_noBut.setVisible(false);
		_okBut.setVisible(true);
		// Only an agreeing reply (1) grants one extra hand and saves the new count through
		// DataControl under index 2.
		if(GameInfo.shared().GameSms == 1){
			NetResult.setString("SMS 수신 동의 되었습니다.");
			GameInfo.shared().g_Ability.abilityHands++;
			DataControl.shared().updateAbilityCount(2,GameInfo.shared().g_Ability.abilityHands);
		}
		else if(GameInfo.shared().GameSms == 0 ){
			NetResult.setString("SMS 수신 동의가 실패 되었습니다.");
		}
		else if(GameInfo.shared().GameSms == 2 ){
			NetResult.setString("이미 인증 되었습니다.");
		}
		NetResult.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-NetResult.getTexture().getWidth()/2+100, 130));
		
	}
	
	/**
	 * The first release only arms count1; the second sends request 2002 and starts polling, with
	 * GameSms already true so the reply goes to GamesmsNetSucces.
	 */
	private void GamesmsYesStart(){
		count2 = 0;
		if(count1 ==0){
			count1 = 1 ;
			_noButP.setVisible(false);
		}
		else if(count1 ==1){  
			count3 = 0;
			_yesButP.setVisible(false);
			GameInfo.shared().CurrProtocol = 2002;
			Main.instance.SendHandle.sendMessage(Main.instance.SendHandle.obtainMessage());
			schedule("NetEnd", 0.5f);
		}
	}
	
	/**
	 * The first release only arms count2; the second leaves for the title scene without sending
	 * anything.
	 */
	private void GamecerNoStart(){
		count1 = 0;
		if(count2 ==0){
			count2 = 1;
			_yesButP.setVisible(false);
		}
		else if(count2 ==1){
			_noButP.setVisible(false);
			exitLayer();
		}
	}

	/**
	 * This is called by the scheduler; it redraws the dots each tick and hands off to the result
	 * handler for the current step once the shared reply flag is set.
	 */
	public void NetEnd(float dt){
		if(count3 == 0){
			NetResult.setString("접속 중 .");
		}
		else if(count3 == 1){
			NetResult.setString("접속 중 . .");
		}
		else if(count3 == 2){
			NetResult.setString("접속 중 . . .");
		}
		// The x position shifts 15 px per frame, so at count3 = 2 the label sits 30 px further
		// right than at count3 = 0.
		NetResult.setPosition(CGPoint.ccp((GameInfo.shared().g_WinSize.width/2)-NetResult.getTexture().getContentSize().width+80+count3*15, 130));
		if(!NetResult.getVisible())
			NetResult.setVisible(true);
		// Setting -1 before the increment wraps the sequence 0, 1, 2 back to 0.
		if(count3 == 2)
			count3 = -1;
		++count3;
		if(GameInfo.shared().NetEnd)
		{
			if(!GameSms){
				// The shared flag is cleared first so that a later request waits for a fresh
				// reply.
				GameInfo.shared().NetEnd = false;
				GamecerNetSucces();
				unschedule("NetEnd");
			}
			else if(GameSms){
				GameInfo.shared().NetEnd = false;
				GamesmsNetSucces();
				unschedule("NetEnd");
			}
		}
	}
	
	/**
	 * Tears down children, timers and labels, then swaps in a new GameTitleScene.
	 */
	private void exitLayer(){
		removeAllChildren(true);
		unscheduleAllSelectors();
		GamecerTxt1._Clear();
		GamecerTxt2._Clear();
		GamecerTxt3._Clear();
		GamecerTxt4._Clear();
		GamecerTxt5._Clear();
		NetResult._Clear();
		CCScene scene = new GameTitleScene();
		CCDirector.sharedDirector().replaceScene( scene );
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// In the certification step only OK responds; in the SMS step yes and no respond.
		if(!GameSms){
			if(_okBut.isPressed(event)){
				okPress = true;
				_okBut.runSpriteHandleActions(_okButP);
			}
		}
		else if(GameSms){
			if(_yesBut.isPressed(event)){
				yesPress = true;
				_yesBut.runSpriteHandleActions(_yesButP);
			}
			else if(_noBut.isPressed(event)){
				noPress = true;
				_noBut.runSpriteHandleActions(_noButP);
			}
			// OK is checked only after the SMS reply, because until then it is hidden.
			if(SmsSucces){
				if(_okBut.isPressed(event)){
					okPress = true;
					_okBut.runSpriteHandleActions(_okButP);
				}
			}
		}

		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(!GameSms){
			if(okPress){
				_okButP.setVisible(false);
				if(_okBut.isReleased(event)){
					// The first release sends the certification request; once a reply has arrived,
					// the next release switches to the SMS prompt.
					if(!CerSucces)
						GamecerStart();
					else{
						_updateLabel();
						GameSms = true;
					}
				}
			}
		}
		else if(GameSms){
			if(yesPress){
				GamesmsYesStart();
			}
			else if(noPress){
				GamecerNoStart();
			}
			if(SmsSucces){
				if(okPress){
					// A reply of 0 reshows the SMS prompt with yes and no; any other value leaves
					// for the title scene.
					if(GameInfo.shared().GameSms != 0 )
						exitLayer();
					else if(GameInfo.shared().GameSms == 0 )
						 _updateLabel();
				}
			}
		}
		
		okPress = false;
		noPress = false;
		yesPress = false;
		return true;
	}

	/**
	 * This is the same teardown as exitLayer but without changing scenes, and it checks every
	 * field for null first.
	 */
	public void _Clear(){
		removeAllChildren(true);
		unscheduleAllSelectors();

		if(_infoBgSprite != null)
			_infoBgSprite.removeAllChildren(true);
		if (_yesBut != null) 
			_yesBut.removeAllChildren(true);
		if (_yesButP != null) 
			_yesButP.removeAllChildren(true);
		if (_noBut != null) 
			_noBut.removeAllChildren(true);
		if (_noButP != null) 
			_noButP.removeAllChildren(true);
		if (_okBut != null) 
			_okBut.removeAllChildren(true);
		if (_okButP != null) 
			_okButP.removeAllChildren(true);
		if(GamecerTxt1 != null)
			GamecerTxt1._Clear();
		if(GamecerTxt2 != null)
			GamecerTxt2._Clear();
		if(GamecerTxt3 != null)
			GamecerTxt3._Clear();
		if(GamecerTxt4 != null)
			GamecerTxt4._Clear();
		if(GamecerTxt5 != null)
			GamecerTxt5._Clear();
		if(NetResult != null)
			NetResult._Clear();
	}
}
