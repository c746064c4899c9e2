/*
 * Builds a safe-lock close-up whose columns of symbol frames are dragged up and down, wrap around
 * endlessly, fade outside a viewing window, snap to the nearest frame on release, and are compared
 * with the password after each snap. loadDetailView reads three images from the expansion file:
 * the safe body, a strip sheet sliced into _maxObject frames per column, and a front cover. It
 * also adds one invisible touch layer per password digit. Touch handlers pick a column through
 * those layers and move it, a per-frame scheduled callback fades and wraps the frames, and
 * _goSelectedRollingNumber animates a column so its chosen frame reaches STANDARD_POSITION.
 * _inputNumber holds each column's current frame index and is shared by snapping, reset and the
 * password check.
 */
package com.branofen.DetailView.Epsode1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * Detail view of a safe that is opened by turning rolling number dials.
 */
public class DetailSafeLayer extends DetailObjectLayer implements DetailView{
	public static final int SAFE_COVER_POS=0;
	public static final int SAFE_OBJECT_POS=1;
	/**
	 * VIEW_SPACE_MIN is used as the upper y limit and VIEW_SPACE_MAX as the lower y limit of the
	 * visible window, in both the fading and the wrap-around code.
	 */
	public static final int VIEW_SPACE_MIN=(int) DeviceCoordinate.MJConvertPoint(70);
	public static final int VIEW_SPACE_MAX=(int) DeviceCoordinate.MJConvertPoint(44);
	//File System, detailObject
	CCSprite _detailObjSprite=new CCSprite();
	
	/**
	 * Computed once, when the object is built, from the sprite created on the line above. Loading
	 * the real sprite later in loadDetailView does not change it. This is the y value that a
	 * selected frame is snapped to.
	 */
	public float STANDARD_POSITION=(_detailObjSprite.getContentSizeRef().height/2.0f)-DeviceCoordinate.MJConvertPoint(6)+142;
	
	public static final int HIDE_GAP=10;
	public static final int OBJECT_SPACE=25;
	
	//MJ_safeType
	int _safeType;
	
	//MJ_answer
	ArrayList _password;
	/**
	 * One entry per password digit, holding the frame index currently chosen in that column. Each
	 * entry starts at 0.
	 */
	ArrayList<Integer> _inputNumber;
	
	//MJ_touch_rolling_refs
	ArrayList<CCColorLayer> _touchSpace;
	/**
	 * _rollingSet.get(row).get(j) is frame j of column row, in sheet order.
	 */
	ArrayList<ArrayList<CCSprite>> _rollingSet;
	
	/**
	 * Static, so every instance shares it. It holds the drag distance accumulated toward the next
	 * click sound for each of four rows.
	 */
	static float[] _moveLength=new float[4];
	int _maxObject;
	boolean _isRollingTouch;
	int _selectedRow;
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	public ArrayList ROLLING_NUM(int num){
		return _rollingSet.get(num);
	}
	
	public DetailSafeLayer(ArrayList password, int safeType) {
		
		this.setIsTouchEnabled(true);
		_password=password;
		_inputNumber=new ArrayList<Integer>();
		_safeType=safeType;
		// _maxObject is the number of frames per column: 10 for type 24 and 26 for types 15 and
		// 43. Any other type leaves it at 0.
		switch (_safeType) {
		case 24:
			_maxObject=10;
			break;
		case 15:
		case 43:
			_maxObject=26;
			break;
		default:
			break;
		}
		_touchSpace=new ArrayList<CCColorLayer>();
		_rollingSet=new ArrayList<ArrayList<CCSprite>>();
		for(int i=0;i<_password.size();i++){
			_inputNumber.add(0);
		}
	}

	//initial Detail View load graphic assets (Have to set Detail sprite information)
	@Override
	public void loadDetailView(Object t, String sel, int objNum) {
		completeTarget=t;
		completeSelector=sel;
		CCSprite backCoverSprite=null;
		int midStep=0;
		ArrayList<String> name=_getSpriteFileName(_safeType);
		
		//MJ_deco_with_file_system
		try {			
			// Any IOException is only printed, so on failure _detailObjSprite stays the sprite
			// created at field initialisation.
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+name.get(0));
			Bitmap bi=BitmapFactory.decodeStream(is);					
			_detailObjSprite=CCSprite.sprite(bi, name.get(0));
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		addChild(_detailObjSprite);
		super.addDetailObject(_detailObjSprite);
		
		CCSpriteSheet spriteSheet = null;
		
		//MJ_deco_with_file_system
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+name.get(1));
			Bitmap bi=BitmapFactory.decodeStream(is);					
			CCSprite sp=CCSprite.sprite(bi, name.get(1));
			spriteSheet=CCSpriteSheet.spriteSheet(sp.getTexture());
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		CGSize shSize=spriteSheet.getTexture().getContentSize();
		CGPoint pos=_getSpritePosition(_safeType, SAFE_OBJECT_POS);
		for(int i=0;i<_password.size();i++){
			//MJ_safe
			ArrayList<CCSprite> rollingNum=new ArrayList<CCSprite>(_maxObject);
			// The sheet is cut into horizontal bands of equal height. For example, a sheet 260
			// high with 26 frames gives 10-high frames, and frame j starts at y = j*10.
			CGSize frameSize=CGSize.make(shSize.width, shSize.height/_maxObject);
			for(int j=0;j<_maxObject;j++){
				CCSprite _sprite=CCSprite.sprite(spriteSheet.getTexture(),CGRect.make(0,j*frameSize.height,frameSize.width,frameSize.height));
				rollingNum.add(_sprite);
				_detailObjSprite.addChild(rollingNum.get(j));	
				super.addDetailObject(rollingNum.get(j));
				// Before conversion, columns are 30 apart in x and frames are OBJECT_SPACE (25)
				// apart in y. For example, column 2, frame 3 sits at (pos.x+60, pos.y+75).
				rollingNum.get(j).setPosition(
						DeviceCoordinate.shared().convertPosition(
						_detailObjSprite, 
						CGPoint.ccp(pos.x+(i*30),pos.y+(j*OBJECT_SPACE)),
						rollingNum.get(j),
						midStep)
				);
			}
			_rollingSet.add(rollingNum);
		}
		
		//MJ_deco_with_file_system
		try {
			InputStream is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+name.get(2));
			Bitmap bi=BitmapFactory.decodeStream(is);	
			backCoverSprite=CCSprite.sprite(bi, name.get(2));
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	
		//MJ_deco_with_file_system
		_detailObjSprite.addChild(backCoverSprite);
		super.addDetailObject(backCoverSprite);
		// The cover is added after all the frames at the same z order, so it draws over them and
		// frames the visible window.
		backCoverSprite.setPosition(
				DeviceCoordinate.shared().convertPosition(
				_detailObjSprite, 
				_getSpritePosition(_safeType, SAFE_COVER_POS),
				backCoverSprite,
				midStep));
		
		//MJ_touch_creation
		for(int i=0;i<_password.size();i++){
			// Each touch area is fully transparent, sized 25 by 75 in converted units, and given z
			// 10 so it sits above the cover. Its x offset of 18+30i follows the 30-unit column
			// spacing.
			CCColorLayer blockTouch=CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0),
					DeviceCoordinate.MJConvertPoint(25), DeviceCoordinate.MJConvertPoint(75));			
			_detailObjSprite.addChild(blockTouch,10);
			_touchSpace.add(blockTouch);
			blockTouch.setPosition(CGPoint.ccp(
					DeviceCoordinate.MJConvertPoint(18+(i*30))+blockTouch.getContentSizeRef().width/2.0f,
					DeviceCoordinate.MJConvertPoint(25)+blockTouch.getContentSizeRef().height/2.0f
					));
		}
		// The sheet was needed only for its texture, so it is emptied and cleaned up once slicing
		// is done.
		spriteSheet.removeAllChildren(true);
		spriteSheet.cleanup();
		super.setDetailObjectPosition(objNum);
	}
		
	/**
	 * Returns the body, strip sheet and cover names, in that order. An unknown type returns an
	 * empty list.
	 */
	private ArrayList<String> _getSpriteFileName(int safeType){
		ArrayList<String> name=new ArrayList<String>();
		switch (safeType) {
		case 15:
			name.add("e2_s4_det4_1.png");	
			name.add("e2_s4_det4_2.png");	
			name.add("e2_s4_det4_3.png");	
			break;
		case 43:
			name.add("e5_s2_det5_1.png");	
			name.add("e5_s2_det5_2.png");	
			name.add("e5_s2_det5_3.png");	
			break;
		case 24:
			name.add("e1_s1_det2_1.png");	
			name.add("e1_s1_det2_2.png");	
			name.add("e1_s1_det2_3.png");	
			break;
		default:
			break;
		}
		return name;
	}
	
	/**
	 * The table values are halved before use. For example, type 43's object position (50,103)
	 * becomes (25,51.5). An unknown type or sprType yields (0,0).
	 */
	private CGPoint _getSpritePosition(int safeType, int sprType){
		CGPoint pos=CGPoint.zero();
		switch (safeType) {
		case 15:
			if(sprType==SAFE_COVER_POS){
				pos=CGPoint.ccp(37,39);
			}
			else if(sprType==SAFE_OBJECT_POS){
				pos=CGPoint.ccp(49,102);
			}
			break;
			
		case 43:
			if(sprType==SAFE_COVER_POS){
				pos=CGPoint.ccp(0,66);
			}
			else if(sprType==SAFE_OBJECT_POS){
				pos=CGPoint.ccp(50,103);
			}
			break;
			
		case 24:
			if(sprType==SAFE_COVER_POS){
				pos=CGPoint.ccp(37,39);
			}
			else if(sprType==SAFE_OBJECT_POS){
				pos=CGPoint.ccp(37,89);
			}
			break;
		default:
			break;
		}
		return CGPoint.ccp(pos.x*0.5f	
				,pos.y*0.5f);
	}

	//Detail View is running, open action
	@Override
	public void runDetailView(){
		super.openAction();
		// Runs every frame until closeDetailView or _Clear unschedules it.
		schedule("_runCheckingAllRollingNumberPosition");
	}

	//if Detail View's logic is wrong solution, some action will occur and setting of resetting	
	@Override
	public void retryDetailView(){
		// Sets each column back to index 0 and animates it there.
		for(int i=0;i<_password.size();i++){
			_inputNumber.set(i, 0);
			_goSelectedRollingNumber(i, 0);
		}
	}

	//if Detail View's logic is correct, create success action
	@Override
	public void completeDetailView(){
		// Animates every column onto its password frame before the base success actions run.
		for(int i=0;i<_password.size();i++){
			_goSelectedRollingNumber(i, (Integer) _password.get(i));
		}
		super.runSuccessActions();
	}

	//close Detail View
	@Override
	public void closeDetailView(){
		unschedule("_runCheckingAllRollingNumberPosition");
		super.closeAction();
	}
	
	//Detail View need to change sprite during running process
	@Override
	public void setDetailSprite(String spriteName) {
	}
	
	//MJ_safe
	public void _runCheckingAllRollingNumberPosition(float dt){
		// For every column, updates the fading first and then wraps any frames that have left the
		// window.
		for(int i=0;i<_password.size();i++){
			_checkViewPosition(i);
		}
	}
	
	private void _moveRollingNumber(int row, CGPoint moveVector){
		ArrayList<CCSprite> rolling=_rollingSet.get(row);
		
		for(int i=0;i<rolling.size();i++){
			CCSprite sprite=rolling.get(i);
			sprite.setPosition(CGPoint.ccp(
					sprite.getPositionRef().x,
					sprite.getPositionRef().y+moveVector.y
					));			
		}
		// One click plays per 20 converted units of drag in either direction. For example, with 20
		// units per click, moves of 8, 8 and 8 reach 24, so one sound plays and 4 carries over.
		_moveLength[row] += Math.abs(moveVector.y);
		if(_moveLength[row] >= DeviceCoordinate.MJConvertPoint(20)){
			_moveLength[row] -= DeviceCoordinate.MJConvertPoint(20);
			
			// Type 15 uses a different click sound from the other types.
			SoundPlayer.sharedSound().playSoundWithFile(_safeType == 15 
					? "snd_p18"
					: "snd_p08");
		}
	}
	
	private void _checkViewPosition(int row){
		ArrayList<CCSprite> rolling=_rollingSet.get(row);
		for(int i=0;i<rolling.size();i++){

			CCSprite sprite=rolling.get(i);
			int height=0;
			// Opacity falls linearly with distance past the window, either above VIEW_SPACE_MIN+12
			// or below VIEW_SPACE_MAX, scaled by MJIphonePoint(10) and clamped to 0–255. For
			// example, with a factor of 10, a frame 5 units past an edge gets height 50 and
			// opacity 205.
			if(sprite.getPositionRef().y>VIEW_SPACE_MIN+DeviceCoordinate.MJConvertPoint(12)){
				height=(int)((sprite.getPositionRef().y-(VIEW_SPACE_MIN+DeviceCoordinate.MJConvertPoint(12)))*DeviceCoordinate.MJIphonePoint(10));
			}else if(sprite.getPositionRef().y<VIEW_SPACE_MAX){
				height=(int)((VIEW_SPACE_MAX-sprite.getPositionRef().y)*DeviceCoordinate.MJIphonePoint(10));
			}
			if(height>255){
				height=255;
			}else if(height<0){
				height=0;
			}
			sprite.setOpacity(255-height);
		}
		// Wrapping happens after fading, on the same frame tick.
		_checkRollingNumberSequence(row);
	}
	
	/**
	 * Chooses the frame with the smallest distance to STANDARD_POSITION, and on a tie keeps the
	 * earlier frame. For example, offsets +30, +5 and -20 give index 1. The best distance is
	 * stored truncated to an int.
	 */
	private void _findInsideRangeNumberPosition(int row){
		ArrayList<CCSprite> rolling=_rollingSet.get(row);
		int length=0;
		for(int i=0;i<rolling.size();i++){
			CCSprite sprite=rolling.get(i);
			if(i==0){
				length=(int)(sprite.getPositionRef().y-STANDARD_POSITION);
				_inputNumber.set(row, i);
			}else if(Math.abs(sprite.getPositionRef().y-STANDARD_POSITION) < Math.abs(length)){
				length=(int)(sprite.getPositionRef().y-STANDARD_POSITION);
				_inputNumber.set(row, i);
			}
		}
		_goSelectedRollingNumber(row, _inputNumber.get(row));
	}
	
	/**
	 * Every frame in the column shifts by the same int-truncated offset, so the selected frame
	 * lands on STANDARD_POSITION. The move is a 0.3 s ease-in at rate 0.5. Only the last frame's
	 * sequence calls _checkPassword, so the check runs once per snap, after the move.
	 */
	private void _goSelectedRollingNumber(int row, int selectedNumber){
		ArrayList<CCSprite> rolling=_rollingSet.get(row);
		
		CCSprite selectedSprite=rolling.get(selectedNumber);
		
		float length=selectedSprite.getPositionRef().y-STANDARD_POSITION;
		for(int i=0;i<rolling.size();i++){
			CCSprite sprite=rolling.get(i);
			if(i==rolling.size()-1){
				CCEaseIn moveActions=CCEaseIn.action_3(CCMoveTo.action(0.3f,
						CGPoint.ccp(sprite.getPositionRef().x, sprite.getPositionRef().y-(int)length)),
						0.5f);
				CCCallFunc mysequ = CCCallFunc.action(this, "_checkPassword");
				CCSequence allActions = CCSequence.actions(moveActions,mysequ);				
				sprite.runAction(allActions);
			}else{
				CCEaseIn moveActions=CCEaseIn.action_3(CCMoveTo.action(0.3f,
						CGPoint.ccp(sprite.getPositionRef().x, sprite.getPositionRef().y-(int)length)),
						0.5f);
				sprite.runAction(moveActions);
			}
		}
	}
	
	//MJ_safe
 	public void _checkPassword(){
 		// Skipped while the base class flag isActionPlay is set. Success requires every column to
 		// match.
 		if(!isActionPlay){
	 		boolean success=true;
			for(int i=0;i<_password.size();i++){
				if(_password.get(i)!=_inputNumber.get(i)){
					success=false;
				}
			}
			if(success){
				completeDetailView();
			}
 		}
	}
	

	
	/**
	 * Stops actions only when the newly touched column is the one already selected, so a snap
	 * still running on it does not fight the new drag.
	 */
	private void _stopRollingNumberActions(int actionRow, int selectedRow){
		if(actionRow == selectedRow){
			ArrayList<CCSprite> rolling=_rollingSet.get(actionRow);
			for(int i=0;i<rolling.size();i++){
				CCSprite sprite=rolling.get(i);
				sprite.stopAllActions();
			}
		}
	}
	
	
	/**
	 * Makes the strip cyclic. A frame far above the window moves down by OBJECT_SPACE*_maxObject
	 * converted units, and one far below moves up by the same amount. For example, 10 frames at 25
	 * units means a jump of 250.
	 */
	private void _checkRollingNumberSequence(int row){
		ArrayList<CCSprite> rolling=_rollingSet.get(row);
		CCSprite first=rolling.get(0);
		CGSize numSize=first.getContentSizeRef();
		float checkTopPos=VIEW_SPACE_MIN+(numSize.height / 2.0f);
		float checkBottomPos=VIEW_SPACE_MAX-(numSize.height / 2.0f);
		for(int i=0;i<rolling.size();i++){
			CCSprite sprite=rolling.get(i);
			if(sprite.getPositionRef().y-sprite.getContentSizeRef().height>checkTopPos){
				sprite.setPosition(CGPoint.ccp(
						sprite.getPositionRef().x,
						sprite.getPositionRef().y-DeviceCoordinate.MJConvertPoint(OBJECT_SPACE)*_maxObject)
						);
			}
			if(sprite.getPositionRef().y+sprite.getContentSizeRef().height<checkBottomPos){
				sprite.setPosition(CGPoint.ccp(
						sprite.getPositionRef().x,
						sprite.getPositionRef().y+DeviceCoordinate.MJConvertPoint(OBJECT_SPACE)*_maxObject)
						);
			}
		}
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		// Registers this layer as a standard touch delegate at priority 0.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,0);
	}

	//MJ_safe
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {
		boolean ret=false;
		// Converts the screen point to GL coordinates, so y increases upward like sprite
		// positions.
		CGPoint location=CGPoint.ccp(touch.getX() * 1.0f,touch.getY() * 1.0f);
		location=CCDirector.sharedDirector().convertToGL(location);
		
		if(!isActionPlay){
			_touchPressedPoint=location;
			// If a touch falls inside several areas, the last one wins. While an action plays, the
			// touch is swallowed by returning true.
			for(int i=0;i<_password.size();i++){
				CCColorLayer touchLayer=_touchSpace.get(i);
				if (SpriteManager.shared().isTouchInside1(touchLayer,touch)){
					_isRollingTouch=true;
					_stopRollingNumberActions(_selectedRow,i);
					_selectedRow=i;
					ret=true;
				}
			}
			return ret;
		}		
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {
		boolean ret=false;
		if(_isRollingTouch){
			// On release, the dragged column snaps to its nearest frame, which also updates
			// _inputNumber.
			_findInsideRangeNumberPosition(_selectedRow);
			ret=true;
		}
		_isRollingTouch=false;
		return ret;

	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent touch) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {
		CGPoint location=CGPoint.ccp(touch.getX() * 1.0f,touch.getY() * 1.0f);
		location=CCDirector.sharedDirector().convertToGL(location);
		if(_touchPressedPoint==null){
			_touchPressedPoint=location;
		}
			
		// Only the vertical change since the previous event is used. _touchPressedPoint is then
		// updated so each move applies an incremental delta.
		_touchMovingPoint=CGPoint.ccp(0,location.y-_touchPressedPoint.y);
		if(_isRollingTouch){
			_moveRollingNumber(_selectedRow, _touchMovingPoint);
		}
		_touchPressedPoint=location;
		return true;
	}

	@Override
	public void dealloc() {
		_Clear();		
	}
	
	@Override
	public void _Clear() {
		// Unscheduling comes first so the per-frame check never runs on the lists emptied below.
		this.unschedule("_runCheckingAllRollingNumberPosition");
		this.removeAllChildren(true);
		super._Clear();
		
		//MJ_SCENE_RELEASE_CODE
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		//MJ_Sprite
		if(_detailObjSprite!=null){
			removeChild(_detailObjSprite,true);
			_detailObjSprite.removeAllChildren(true);
			_detailObjSprite.cleanup();
			_detailObjSprite=null;
		}
		
		//MJ_Sprite_SHEET
		for(int i=0;i<_rollingSet.size();i++){
			for(int j=0;j<_rollingSet.get(i).size();j++){
				_rollingSet.get(i).get(j).removeAllChildren(true);
				_rollingSet.get(i).get(j).cleanup();
			}
			_rollingSet.get(i).clear();
		}
		_rollingSet.clear();
		
		for(int i=0;i<_touchSpace.size();i++){
			_touchSpace.get(i).removeAllChildren(true);
			_touchSpace.get(i).unscheduleAllSelectors();
			_touchSpace.get(i).cleanup();
		}
		_touchSpace.clear();
		_touchPressedPoint=null;
		_touchMovingPoint=null;
		// _password is the list handed to the constructor, so clearing it empties the caller's
		// list as well.
		_password.clear();
		_inputNumber.clear();
	}
}
