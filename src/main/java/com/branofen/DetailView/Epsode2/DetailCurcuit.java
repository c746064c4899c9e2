package com.branofen.DetailView.Epsode2;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 回路パズルの詳細ビュー
 */
public class DetailCurcuit extends DetailObjectLayer implements DetailView {
	
    
	/** 回路配列の列数　*/
	public static final int MAX_LINE = 15;
    
	/** 回路配列の行数　*/
	public static final int MAX_ROW = 7;
    
	/** 回路配列の要素数　*/
	public static final int MAX_CIRCUIT = (MAX_LINE * MAX_ROW);
    
	/** ポイントのZオーダー*/
	public static final int zOrder_Point = 1;
    
	/** 線のZオーダー*/
	public static final int zOrder_Line = 0;
    
    /** ポイント（画像4）*/
	public static final int Cir_PointB = 0;
    
	/** ポイント（画像7）*/
	public static final int Cir_PointS = 1;
    
	/** 横線*/
	public static final int Cir_LineW = 3;
    
	/** 縦線*/
	public static final int Cir_LineH = 4;
    
	/** 空白*/
	public static final int Cir_Empty = 6;
    
	public static final int CIR_BIG = 1;
    
	public static final int CIR_SMALL = 2;
    
	public static final int CIR_EMPTY = 0;
    
	public static final int NO_LINE = 0;
    
	/** 点灯状態*/
	public static final int Light_On = 1;
    
	/** 消灯状態*/
	public static final int Light_Off = 0;
    
	public static final int LINK_ON = 2;
    
	public static final int LINK_OFF = 1;
    
    /** 線なし　*/
	public static final int No_Line = 5;
    
	/** ポイントなし*/
	public static final int No_Point = 2;
    
    /** 線なしの要素の目印*/
	public static final String NO_LINE_CIRCUIT = "NoLine";
    
    /** ポイントなしの要素の目印*/
	public static final String NO_POINT_CIRCUIT = "NoPoint";
    
    /** 空白の要素の目印　*/
	public static final String EMPTY_CIRCUIT = "Empty";
    
    /** 背景*/
	CCSprite _curcuitBg;
    
	/** 点灯したポイント画像 */
	ArrayList<CCSprite> _curcuitListP;
    
	/** 配列の各要素の画像（画像が無い要素は目印の文字列） */
	ArrayList<Object> _curcuitList;
    
	/** 失敗時に点滅させるポイント画像 */
	ArrayList<CCSprite> _curcuitListW;
    
	/** 点灯した線画像 */
	ArrayList<CCSprite> _cirLineList;
	
	/** 現在のポイントから次に進めるポイントと線 */
	ArrayList<CircuitPosition> _goWayList;
	
	/** 回路の初期配置 */
	public byte _initCircuit[][] = new byte[][] {
		{ 2, 5, 0, 3, 1, 3, 0, 3, 1, 3, 0, 5, 2, 5, 0 },
        
		{ 5, 6, 4, 6, 4, 6, 4, 6, 4, 6, 4, 6, 5, 6, 4 },
        
		{ 0, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1 },
        
		{ 5, 6, 5, 6, 4, 6, 4, 6, 4, 6, 4, 6, 4, 6, 5 },
        
		{ 2, 5, 2, 5, 0, 3, 1, 3, 0, 3, 1, 3, 0, 5, 2 },
        
		{ 5, 6, 5, 6, 4, 6, 5, 6, 4, 6, 4, 6, 5, 6, 5 },
        
		{ 2, 5, 2, 5, 2, 5, 2, 3, 1, 3, 0, 5, 2, 5, 2 } };
    
	/** 各要素の点灯状態 */
	public byte _isOnCircuit[][] = new byte[MAX_ROW][MAX_LINE];
    
	/** 現在点灯しているポイント */
	int _nowPosition;

	/**
	 * Sets the lit state before any sprite exists, so _isOnCircuit is valid even before
	 * loadDetailView runs. Each sprite list is sized for the 105 cells, while _goWayList starts at
	 * ten although _checkCanGoWays adds at most four moves.
	 */
	public DetailCurcuit()
	{
		/** タッチを受け付ける */
		this.setIsTouchEnabled( true );
		_initCircuitState();
		
		int nCount = (MAX_LINE * MAX_ROW);
		_curcuitList = new ArrayList<Object>(nCount);
		_curcuitListP = new ArrayList<CCSprite>(nCount);
		_curcuitListW = new ArrayList<CCSprite>(nCount);
		_cirLineList = new ArrayList<CCSprite>(nCount);
		_goWayList = new ArrayList<CircuitPosition>(10);
	}
	
	/**
	 * 背景と回路の画像を読み込んで配置する
	 */
	@Override
	public void loadDetailView(Object target, String selector, int objNum){
		completeTarget = target;
		completeSelector = selector;

		try {
			InputStream inptBK= GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder+"e2_s2_det2_1.png");
			_curcuitBg = CCSprite.sprite((BitmapFactory.decodeStream(inptBK)),"e2_s2_det2_1.png");
			inptBK.close();
			} catch (IOException e) {
				e.printStackTrace();}
		
		// The background is attached before the cell loop because every cell sprite is added as
		// its child and positioned relative to it through convertPosition.
		this.addChild(_curcuitBg);
		super.addDetailObject(_curcuitBg);
		CCSprite _curcuit = null;
		for( int row=0 ; row < MAX_ROW ; row++){
			for( int line=0 ; line < MAX_LINE ; line++){
				_curcuit = null;
                
				/** 配列の値に応じて配置する */
				switch (_initCircuit[row][line]){
                    case Cir_PointB: // ポイント
                        try {
                            InputStream inptCu = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder + "e2_s2_det2_4.png");
                            _curcuit = CCSprite.sprite((BitmapFactory.decodeStream(inptCu)),"e2_s2_det2_4.png");
                            inptCu.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        _curcuitBg.addChild(_curcuit, zOrder_Point);
                        _curcuit.setPosition(DeviceCoordinate.shared().convertPosition(this._curcuitBg, CGPoint.ccp(3.5f+(line*20/2f),10.0f+(row * 20/2f)),_curcuit,0));
                        super.addDetailObject(_curcuit);
						_curcuitList.add(_curcuit);
						break;
                    case Cir_PointS: // ポイント
                        try {
                            InputStream inptCu = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder + "e2_s2_det2_7.png");
                            _curcuit = CCSprite.sprite((BitmapFactory.decodeStream(inptCu)),"e2_s2_det2_7.png");
                            inptCu.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
						_curcuitBg.addChild(_curcuit, zOrder_Point);
						_curcuit.setPosition(DeviceCoordinate.shared().convertPosition(this._curcuitBg, CGPoint.ccp(3.5f+(line*20/2f),10.0f+(row * 20/2f)),_curcuit,0));
                        super.addDetailObject(_curcuit);
						_curcuitList.add(_curcuit);
						break;
                    // Cells with no point or line still get a marker string so later indexes stay
                    // aligned; the touch handlers skip these markers by testing for String.
                    case No_Point: // ポイントなし
						_curcuitList.add(NO_POINT_CIRCUIT);
						break;
                    case Cir_LineW: // 横線
                        try {
                            InputStream inptCu = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder + "e2_s2_det2_2.png");
                            _curcuit = CCSprite.sprite((BitmapFactory.decodeStream(inptCu)),"e2_s2_det2_2.png");
                            inptCu.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
						this._curcuitBg.addChild(_curcuit, zOrder_Line);
                        _curcuitList.add(_curcuit);
						_curcuit.setPosition(DeviceCoordinate.shared().convertPosition(this._curcuitBg, CGPoint.ccp(3.5f+(line*20/2f),15.0f+(row * 20/2f)),_curcuit,0));
						_curcuit.setOpacity(0);
						break;
                    case Cir_LineH: // 縦線
                        try {
                            InputStream inptCu = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder + "e2_s2_det2_3.png");
                            _curcuit = CCSprite.sprite((BitmapFactory.decodeStream(inptCu)),"e2_s2_det2_3.png");
                            inptCu.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        _curcuitBg.addChild(_curcuit, zOrder_Line);
                        _curcuitList.add(_curcuit);
						_curcuit.setPosition(DeviceCoordinate.shared().convertPosition(this._curcuitBg, CGPoint.ccp(8.5f+(line*20/2f),10.0f+(row * 20/2f)),_curcuit,0));
						_curcuit.setOpacity(0);
						break;
                    case No_Line: // 線なし
						_curcuitList.add(NO_LINE_CIRCUIT);
						break;
                    case Cir_Empty: // 空白
						_curcuitList.add(EMPTY_CIRCUIT);
						break;
				}
			}
		}
		super.setDetailObjectPosition(objNum);
	}
	
	/**
	 * 開始
	 */
	@Override
	public void runDetailView(){
		// Opening always restarts from the initial state, so any earlier progress is discarded.
		super.openAction();
		_startDetailCircuit();
	}
	
	/**
	 * 閉じる
	 */
	@Override
	public void closeDetailView(){
		super.closeAction();
	}
	
	/**
	 * Retry
	 */
	@Override
	public void retryDetailView(){
		// Retry takes the same path as a failed run: the warning sprites are removed, then the
		// state and overlays are reset.
		_resetDetailCircuit();
	}
	
	/**
	 * Complete
	 */
	@Override
	public void completeDetailView(){
		/** 正解した時のアクション */
		super.runSuccessActions();
		// Each point still off is lit with its own fade, sound and delayed completion check.
		for( int row=0 ; row < MAX_ROW ; row++){
			for( int line=0 ; line < MAX_LINE ; line++){
				if((_initCircuit[row][line] == Cir_PointS || _initCircuit[row][line] == Cir_PointB) && _isOnCircuit[row][line] == Light_Off)
					// ポイント点灯
					_onCircuitPointLight(_getCircuitNumber(line, row));
				if((_initCircuit[row][line] == Cir_LineW || _initCircuit[row][line] == Cir_LineH) && _isOnCircuit[row][line] == Light_Off)
					// ライン点灯
					_onCircuitLineLight(_getCircuitNumber(line, row));				
			}
		}
	}

	@Override
	public void setDetailSprite(String spriteName) {
		
	}
	
	/**
	 * Initializing configuration table
	 */
	private void _initCircuitState(){
		// Only cells holding 0 or 1 start as Light_Off, so the completion scan in
		// _isCompleteCircuit effectively counts points alone. Lines are drawn, but their state
		// never blocks success.
		for( int row=0 ; row < MAX_ROW ; row++){
			for( int line=0 ; line < MAX_LINE ; line++){
				/* ポイント以外は点灯済みとして扱う */
				if(_initCircuit[row][line] == Cir_Empty || _initCircuit[row][line] == No_Point  || _initCircuit[row][line] == No_Line || _initCircuit[row][line] == Cir_LineW || _initCircuit[row][line] == Cir_LineH)
					_isOnCircuit[row][line] = Light_On;
				else
					// 点灯させる必要のあるポイント
					_isOnCircuit[row][line] = Light_Off;
			}
		}
	}
	
	/**
	 * Initial Configuration
	 */
	private void _startDetailCircuit(){
		// The state table is reset first, then the previous overlays fade out and the start point
		// is relit.
		_initCircuitState();
		_offCircuitLight();
	}

	/**
	 * 回路を初期化
	 * Initializing the circuit
	 */
	private void _offCircuitLight(){
		// This flag blocks touch handling in ccTouchesBegan and makes _isCompleteCircuit return
		// false until _completeOffCircuitLight clears it.
		isActionPlay = true;
		
		// _curcuitListP being non-empty is taken as the sign that overlays exist. When it is
		// empty, the reset finishes at once with no fade.
		if(_curcuitListP.size() > 0)
		{
			for(int nCnt = 0; nCnt < _cirLineList.size(); nCnt++)
			{
				CCSprite _sprite =  _cirLineList.get(nCnt);
				CCAction _action = (CCFadeOut.action_3 (0.3f));
				_sprite.runAction(_action);			    
			} 
			
			for(int nCnt = 0; nCnt < _curcuitListP.size(); nCnt++)
			{
				CCSprite _sprite =  _curcuitListP.get(nCnt);
				CCAction _action = null;
				
				// Only the last point's fade carries the callback. Every fade here lasts 0.3 s and
				// all start together, so the line overlays have faded by the time it fires.
				if(nCnt == _curcuitListP.size()-1)
					_action = CCSequence.actions(CCFadeOut.action_3 (0.3f),CCCallFunc.action(this, "_completeOffCircuitLight"));
				else
					_action = (CCFadeOut.action_3 (0.3f));
				
				_sprite.runAction(_action);
			}
			
		}else{
			_completeOffCircuitLight();
		}
	
	}

    /**
     * Complete Initializing circuit
     * 回路を初期化
     */
	public void _completeOffCircuitLight() {
		
		// Overlays are detached only now, after their fade has finished.
		for(int nCnt = 0; nCnt < _cirLineList.size(); nCnt++)
		{
			CCSprite _sprite =  _cirLineList.get(nCnt);
    		_curcuitBg.removeChild(_sprite, true);
			
		} 
		
		for(int nCnt = 0; nCnt < _curcuitListP.size(); nCnt++)
		{
			CCSprite _sprite =  _curcuitListP.get(nCnt);
			_curcuitBg.removeChild(_sprite, true);
			
		} 
		
    	_nowPosition = _getCircuitNumber(0, 2);
		_onCircuitPointLight(_nowPosition);
		_cirLineList.clear();
		_curcuitListP.clear();
		
		// タッチを許可
		isActionPlay = false;
	}
	 
	/**
	 * 指定したポイントが次に点灯できる候補かどうかチェックします
	 * @param num
	 * @return
	 */
	private boolean _checkIsOnCircuitLight(int num){
		// This is true exactly when num is one of the moves from the last _checkCanGoWays.
		return _getCircuitPosition(num) != null ? true : false;
	}
	
	/**
	 * 候補の中から指定したポイントの情報を返します
     * 無ければ：null
	 * @param num
	 * @return
	 */
	private CircuitPosition _getCircuitPosition(int num){
		CircuitPosition cPos = null;
		// A linear search over at most four moves, which returns the first match.
		for(int nCnt = 0; nCnt < _goWayList.size(); nCnt++)
		{
			cPos = _goWayList.get(nCnt);
			if (cPos.point == num)
				return cPos;
		}
		return null;
	}
	
	/**
	 * 指定番号の配列の行位置を返します
	 * @param num
	 * @return
	 */
	private int _getCircuitRow(int num){
		// Index 32 gives row 32 / 15 = 2.
		return (num / MAX_LINE);
	}
	
	/**
	 * 指定番号の配列の列位置を返します
	 * @param num
	 * @return
	 */
	private int _getCircuitLine(int num){
		return (num % MAX_LINE);
	}
	
	/**
	 *  ２次元配列の要素を割り出し
	 *
     *  Return an array number of dimensions
	 */
	private int _getCircuitNumber(int x,int y){
		
		// x is the column and y the row, the reverse of the array's [row][line] order; (0, 2)
		// gives 2*15+0 = 30.
		return y * MAX_LINE + x;
	}
	
	/**
	 * ランプ点灯
	 * Lamp lit
	 * @param num
	 */
	private void _onCircuitPointLight(int num){
		CCSprite _sprite = new CCSprite();
		
		// Value 0 (big point) picks image 5 and any other value picks image 8. Each caller passes
		// a point cell here: either a cell tested as 0 or 1, or index 30.
		if (_initCircuit[_getCircuitRow(num)][_getCircuitLine(num)] == 0)
            
		{
			try {
			InputStream inptBK= GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder+"e2_s2_det2_5.png");
			_sprite = CCSprite.sprite((BitmapFactory.decodeStream(inptBK)),"e2_s2_det2_5.png");
			inptBK.close();
			} catch (IOException e) {
				e.printStackTrace();}
			
		}
		else
		{
			try {
				InputStream inptBK= GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder+"e2_s2_det2_8.png");
				_sprite = CCSprite.sprite((BitmapFactory.decodeStream(inptBK)),"e2_s2_det2_8.png");
				inptBK.close();
				} catch (IOException e) {
					e.printStackTrace();}			
		}
		
		
		_curcuitBg.addChild(_sprite, zOrder_Point);
		_curcuitListP.add(_sprite);
		CCFadeTo _action  = CCFadeTo.action(0.3f, 255);
		// The overlay copies the position of the base sprite at the same index, so num must hold a
		// sprite, not a marker string, or the cast throws.
		_sprite.setPosition(((CCSprite)_curcuitList.get(num)).getPositionRef());
		
		_sprite.setOpacity(0);
		_sprite.runAction(_action );
		CCAction _delay = CCDelayTime.action_3(0.3f);
		
		// The delay runs on the layer rather than on the overlay and matches the 0.3 s fade before
		// the completion check runs.
		runAction(CCSequence.actions(_delay, CCCallFunc.action(this, "_completeOnCircuitLight")));
		
		// State and current position change at once, but _goWayList still holds the previous
		// point's moves until the delayed check replaces them.
		_isOnCircuit[_getCircuitRow(num)][_getCircuitLine(num)] = Light_On;
		_nowPosition = num;
		
    	//SE再生
		SoundPlayer.sharedSound().playSoundWithFile("snd_p01");
	
	}
	
	/**
	 * ライン点灯
	 * LINE lit
	 * @param num
	 */
	private void _onCircuitLineLight(int num){
		CCSprite _sprite = null;
		// Value 3 picks the horizontal image, and any other value is drawn as vertical.
		if (_initCircuit[_getCircuitRow(num)][_getCircuitLine(num)] == 3)
			// 横
		{
			try {
				InputStream inptBK= GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder+"e2_s2_det2_2.png");
				_sprite = CCSprite.sprite((BitmapFactory.decodeStream(inptBK)),"e2_s2_det2_2.png");
				inptBK.close();
				} catch (IOException e) {
					e.printStackTrace();}
			


		}
		else
			// 縦
		{
			try {
				InputStream inptBK= GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder+"e2_s2_det2_3.png");
				_sprite = CCSprite.sprite((BitmapFactory.decodeStream(inptBK)),"e2_s2_det2_3.png");
				inptBK.close();
				} catch (IOException e) {
					e.printStackTrace();}
			

		}
		_curcuitBg.addChild(_sprite, zOrder_Line);
		_cirLineList.add(_sprite);
		CCFadeTo _action  = CCFadeTo.action(0.3f, 255);
		// The overlay is placed over the invisible base line sprite. The line's state is not
		// touched because _initCircuitState already marks every line Light_On.
		_sprite.setPosition(((CCSprite)_curcuitList.get(num)).getPositionRef());
		
		_sprite.setOpacity(0);
		_sprite.runAction(_action);
	} 
	
	/**
	 * 回路が完了したかチェックし、
	 * 完了していなければ次に進めるポイントを調べます。
     * Check whether the circuit is complete
     * If it is not completed, look for the next points to advance to
	 */
	public void _completeOnCircuitLight(){
		// 最後まで達成したかチェック
		//  checked for completion
		if(!_isCompleteCircuit())
			_checkCanGoWays();
	
	}
	
	/**
	 * 現在のポイントから進めるポイントを調べます.
	 * どこにも進めなければ失敗
	 */
	private void _checkCanGoWays(){
		int row = 0,line =0;
		_goWayList.clear();
		row = _getCircuitRow(_nowPosition);
		line = _getCircuitLine(_nowPosition);
		
		// 左
		// left
		if(line - 2 >= 0 && ((_initCircuit[row][line - 2] == 0) || (_initCircuit[row][line - 2] == 1)) && (_isOnCircuit[row][line - 2] == Light_Off)){
			
			CircuitPosition cPos = new CircuitPosition(); 
			cPos.point = _getCircuitNumber(line - 2, row);
			cPos.line = _getCircuitNumber(line - 1, row);
			_goWayList.add(cPos);
		}
		
		// 右
		// right
		if(line + 2 < MAX_LINE && ((_initCircuit[row][line + 2] == 0) || (_initCircuit[row][line + 2] == 1)) && (_isOnCircuit[row][line + 2] == Light_Off)){
			CircuitPosition cPos = new CircuitPosition(); 
			cPos.point = _getCircuitNumber(line + 2,row);
			cPos.line = _getCircuitNumber(line + 1, row);
			_goWayList.add(cPos);
		}
		
		// 上
		// up
		if(row - 2 >= 0 && ((_initCircuit[row - 2][line] == 0) || (_initCircuit[row - 2][line] == 1)) && (_isOnCircuit[row - 2][line] == Light_Off)){
			CircuitPosition cPos = new CircuitPosition(); 
			cPos.point = _getCircuitNumber(line,row - 2);
			cPos.line = _getCircuitNumber(line, row - 1);
			_goWayList.add(cPos);
		}
		
		// 下
		//below 
		if(row + 2 < MAX_ROW && ((_initCircuit[row + 2][line] == 0) || (_initCircuit[row + 2][line] == 1)) && (_isOnCircuit[row + 2][line] == Light_Off)){
			CircuitPosition cPos = new CircuitPosition(); 
			cPos.point = _getCircuitNumber(line,row + 2);
			cPos.line = _getCircuitNumber(line,row + 1);
			_goWayList.add(cPos);
		}
		
		// どこにも進めなければ失敗
		//if there is nowhere to advance
		if(_goWayList.size() == 0)
			_failedAction();
	
	}
	
	/**
	 * 正解であるかの
	 * Is correct
	 * @return 
	 */
	private boolean _isCompleteCircuit(){		
		// While a reset fade or blink runs, the puzzle is not counted as complete and the caller
		// goes on to compute moves.
		if (isActionPlay == true) return false;
		
		int row =0, line =0;
		boolean _isComplete = true;
		
		for( row=0 ; row < MAX_ROW ; row++){
			for( line=0 ; line < MAX_LINE ; line++){
				// 電気が点いてないポイントが残っている。
				//unlit points remain.
				if(_isOnCircuit[row][line] == Light_Off)
					_isComplete = false;
			}
		}
		
		if(_isComplete){
			this.completeDetailView();
			return true;
		}
	
		return false;
	}
	
	/**
	 * 失敗時に未点灯のポイントを点滅させる
	 */
	private void _failedAction(){
		//スプライト作成
		//sprite created
		isActionPlay = true;
		// A hidden warning sprite is built over each unlit point, using image 6 for big points and
		// image 9 for small ones.
		for( int row=0 ; row < MAX_ROW ; row++){
			for( int line=0 ; line < MAX_LINE ; line++){
				if((_initCircuit[row][line] == Cir_PointB || _initCircuit[row][line] == Cir_PointS) && (_isOnCircuit[row][line] == Light_Off)){
					CCSprite cir = (CCSprite)_curcuitList.get(_getCircuitNumber(line, row));
					CCSprite cirW = null;
					
					if(_initCircuit[row][line] == Cir_PointB)
					{
						try {
							InputStream inptBK= GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder+"e2_s2_det2_6.png");
							cirW = CCSprite.sprite((BitmapFactory.decodeStream(inptBK)),"e2_s2_det2_6.png");
							inptBK.close();
							} catch (IOException e) {
								e.printStackTrace();}
					}
					else
					{
						try {
							InputStream inptBK= GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().ResFolder+"e2_s2_det2_9.png");
							cirW = CCSprite.sprite((BitmapFactory.decodeStream(inptBK)),"e2_s2_det2_9.png");
							inptBK.close();
							} catch (IOException e) {
								e.printStackTrace();}
					}

					_curcuitBg.addChild(cirW, zOrder_Point);
					cirW.setPosition(cir.getPositionRef());
					_curcuitListW.add(cirW);
					cirW.setOpacity(0);
				}
			}
		}
		
		// Each blink is 0.1 s in plus 0.1 s out, repeated three times for 0.6 s in all. Only the
		// last sprite's sequence calls _completeFailedAction, and all the blinks start together.
		for(int nCnt = 0; nCnt < _curcuitListW.size(); nCnt++)
		{
        
			CCAction _action = null;
			if(nCnt == _curcuitListW.size()-1)
				_action = CCSequence.actions(CCRepeat.action(CCSequence.actions(CCFadeIn.action_3 (0.1f),CCFadeOut.action_3 (0.1f)), 3),CCCallFunc.action(this, "_completeFailedAction"));
			else
				_action = CCRepeat.action(CCSequence.actions(CCFadeIn.action_3 (0.1f),CCFadeOut.action_3 (0.1f)), 3);
			
			CCSprite cir = _curcuitListW.get(nCnt);
			cir.runAction(_action);
		}

    	//SE
    	SoundPlayer.sharedSound().playSoundWithFile("snd_p27");
    }
	 
	
	/**
	 * 失敗表示の完了後に回路をリセット
	 */
	@Override
	public void _completeFailedAction(){
		// The flag is cleared here, but _resetDetailCircuit sets it again at once while the
		// overlays fade.
		isActionPlay = false;
		// reset circuit
		_resetDetailCircuit();
	}
	
	/**
	 * Set circuit again
	 */
	private void _resetDetailCircuit(){
		int i = 0;
        
        
        //失敗表示を消す
		for( i = 0; i < _curcuitListW.size(); i++ ){
			CCSprite sprite = _curcuitListW.get(i);
			_curcuitBg.removeChild(sprite, true);
		}
		_curcuitListW.clear();
		_startDetailCircuit();
	}
	
    /** タッチ登録 */
	@Override
	public void registerWithTouchDispatcher()
	{
		// The layer registers with priority 0 on the shared dispatcher, and _Clear removes the
		// delegate.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

    /** タッチされたとき */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		// While a reset fade or blink runs, the touch returns true at once without checking any
		// sprite.
		if(isActionPlay == true)
			return true;
		
		boolean touched = false;
		CCSprite pSprite;
        
		// Returns true if the touch lands on any point or line sprite, hidden line sprites
		// included; marker strings are skipped by their class. The move itself happens when the
		// touch ends.
		for( int i=0; i < MAX_CIRCUIT; i++){
			if(!_curcuitList.get(i).getClass().equals(String.class)){
				pSprite = (CCSprite)_curcuitList.get(i);
				
				if(pSprite.isPressed1(event))
                    touched = true;
			}
		}
		
		
		return touched;
	}
	
    /** タッチが終わった　*/
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCSprite pSprite;
		for( int i=0; i < MAX_CIRCUIT; i++){
			if(!_curcuitList.get(i).getClass().equals(String.class)){
				pSprite = (CCSprite)_curcuitList.get(i);
				// A released sprite whose index is a listed move lights that point and its joining
				// line. Line sprites and points not in _goWayList do nothing.
				if(pSprite.isReleased1(event)){
					// 電気がついているポイントからつなげられる場所かチェック
					//check whether the point can be linked from the lit point
					if(_checkIsOnCircuitLight(i) == true){
						CircuitPosition cPos = _getCircuitPosition(i);
						_onCircuitPointLight(cPos.point);
						_onCircuitLineLight(cPos.line);
					}
				}
			}
		}
		return false; 
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	/**
     * 破棄
     */
	@Override
	public void dealloc()
	{
    	this._Clear();
	}
    
	/**
	 * オブジェクトイメージの破棄
	 */
	@Override
	public void _Clear(){
		/** タッチ登録の解除 */
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		// Every child of this layer, the background included, is detached before the base class
		// cleanup.
		removeAllChildren(true);
        
        
        /** 親クラスで管理している */
		super._Clear();
		
		/** インスタンスの解除 */
		if(_curcuitBg != null)
        {
			// The background's own children, such as cell sprites, overlays and warning sprites,
			// are removed and the reference is nulled, so loadDetailView has to run again before
			// this view can be drawn.
			this.removeChild(_curcuitBg, true);
            _curcuitBg.removeAllChildren(true);
            _curcuitBg.cleanup();
            _curcuitBg = null;
        }
        
        _curcuitList.clear();
        
        // These lists only reference sprites detached above; each sprite is cleaned up and then
        // the list is emptied.
        for(int n=0; n<_curcuitListP.size(); n++) {
			_curcuitListP.get(n).removeAllChildren(true);
            _curcuitListP.get(n).cleanup();
		}
		_curcuitListP.clear();
        
		for(int n=0; n<_curcuitListW.size(); n++) {
			_curcuitListW.get(n).removeAllChildren(true);
            _curcuitListW.get(n).cleanup();
		}
		_curcuitListW.clear();
        
        for(int n=0; n<_cirLineList.size(); n++) {
			_cirLineList.get(n).removeAllChildren(true);
            _cirLineList.get(n).cleanup();
		}
        _cirLineList.clear();
        
        for(int n=0; n<_goWayList.size(); n++) {
			_goWayList.get(n)._Clear();
		}
		_goWayList.clear();
        
        
	}
}
