/*
 * Runs a safe puzzle of seven columns with three stacked blocks each. The player drags blocks up
 * or down, and each column's count of raised blocks must match a fixed seven-number code.
 * ccTouchesBegan picks a block, ccTouchesMoved passes vertical deltas to _moveBlock, and
 * ccTouchesEnded springs an unfinished drag back. A finished drag updates _inputNumber and
 * animates through _moveBlockAction, whose callback checks the code; a match locks touch and runs
 * the success sequence. isActionPlay is shared by these animations and rejects new touches while
 * set.
 */
package com.branofen.DetailView.Epsode5;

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

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

//Episode5 - 센터(Stage3)
public class DetailCenterSafe extends DetailObjectLayer implements DetailView {
	
	/**
	 * Blocks per column; since only row count or count-1 can move, a column's count stays between
	 * 0 and this value.
	 */
	public static final int MAX_BLOCK_ROW = 3;
	public static final int MAX_BLOCK_LINE = 7;
	
	CCSprite _centerBg;
	/**
	 * Target raised-block count for each column, indexed like the outer list of _blockList.
	 */
	ArrayList<Integer> _password;
	/**
	 * Current raised-block count per column; in a column the raised blocks are rows 0 to count-1.
	 */
	ArrayList<Integer> _inputNumber;
	/**
	 * Indexed [line][row]: line is the column along x, row the height within it. _blockListP holds
	 * a hidden overlay sprite at the same index.
	 */
	ArrayList<ArrayList<CCSprite>> _blockList;
	ArrayList<ArrayList<CCSprite>> _blockListP;
	
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	/**
	 * Net offset the selected block has been dragged from its rest position; undone by
	 * _initMoveBlock if the drag does not snap.
	 */
	float _movePoint;
	/**
	 * Accumulated drag that decides when the block snaps a full step.
	 */
	float _checkMoveLength;
	boolean _gameSucces;
	
	/**
	 * True while a drag is live; cleared on snap so later moves are ignored and release does not
	 * spring the block back.
	 */
	boolean _isPressedBlock;
	int _selectedLine;
	int _selectedRow;
	
	public DetailCenterSafe(){
		
		super(); 
		
		setIsTouchEnabled(true);
		_gameSucces = false;
		
		_password = new ArrayList<Integer>(MAX_BLOCK_LINE);
		_password.add(1);
		_password.add(2);
		_password.add(2);
		_password.add(3);
		_password.add(2);
		_password.add(1);
		_password.add(2);
		
		// Every column starts with no raised blocks, matching the initial layout.
		_inputNumber = new ArrayList<Integer>(MAX_BLOCK_LINE);
		for(int i=0;i<MAX_BLOCK_LINE;i++)
			_inputNumber.add(0);
		
		_blockList = new ArrayList<ArrayList<CCSprite>>(MAX_BLOCK_LINE);
		_blockListP = new ArrayList<ArrayList<CCSprite>>(MAX_BLOCK_LINE);
		
	}
	
	@Override	
	public void loadDetailView(Object target, String selector, int objNum) {
		
		completeTarget = target;
		completeSelector = selector;
		
		try {
			// On a read failure the sprite stays null.
			InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s3_det3_1"+".png");
			_centerBg = CCSprite.sprite(BitmapFactory.decodeStream(fileStream),"e5_s3_det3_1"+".png");
			fileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		addChild(_centerBg);
		super.addDetailObject(_centerBg);
		
		for(int i=0;i<MAX_BLOCK_LINE;i++){
			ArrayList<CCSprite> bList = new ArrayList<CCSprite>(MAX_BLOCK_ROW);
			ArrayList<CCSprite> bListP = new ArrayList<CCSprite>(MAX_BLOCK_ROW);
			
			for(int j=0;j<MAX_BLOCK_ROW;j++){
				CCSprite block = null;
				
				try {	
					InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s3_det3_2"+".png");
					block = CCSprite.sprite(BitmapFactory.decodeStream(fileStream),"e5_s3_det3_2"+".png");
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				_centerBg.addChild(block);
				bList.add(block);
				super.addDetailObject(block);
				// Column i sits i block-widths right, row j one block-height above row j-1, with
				// the grid lifted by 5 plus one height; i=2, j=1 gives (5+2w, 5+2h) before
				// convertPosition maps it to the device.
				block.setPosition(DeviceCoordinate.shared().convertPosition(_centerBg, CGPoint.ccp(5+(block.iphoneSize().width*i), 5+block.iphoneSize().height+(block.iphoneSize().height*j)), block, 0));
				
				CCSprite blockP = null;
				
				try {	
					InputStream fileStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/"+"e5_s3_det3_3"+".png");
					blockP = CCSprite.sprite(BitmapFactory.decodeStream(fileStream),"e5_s3_det3_3"+".png");
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				_centerBg.addChild(blockP);
				bListP.add(blockP);
				// The overlay shares the block's position and is hidden until touch handling uses
				// it.
				blockP.setPosition(block.getPositionRef());
				blockP.setVisible(false);
				
			}
			
			_blockList.add(bList);
			_blockListP.add(bListP);
			
		}
		
		// Runs after every block is registered as a detail object.
		super.setDetailObjectPosition(objNum);
		
	}

	@Override
	public void runDetailView() {
		super.openAction();
	}

	@Override
	public void closeDetailView() {
		super.closeAction();
	}

	@Override
	public void retryDetailView() {
		_initBlock();
	}

	@Override
	public void completeDetailView() {
		super.runSuccessActions();
		// Waits 0.3 s after the success actions, then moves blocks to the code's layout.
		runAction(CCSequence.actions(CCDelayTime.action_3(0.3f), CCCallFunc.action(this, "_runSuccessBlock")));
	}

	@Override
	public void setDetailSprite(String spriteName) {
		
	}
	
	private void _initBlock(){

		// Block (0,0) supplies the step height; every block uses the same image.
		CCSprite sprite = _blockList.get(0).get(0);
		
		for(int i=0;i<MAX_BLOCK_LINE;i++){
			int num = _inputNumber.get(i);
			
			// Lowers the num raised blocks, rows 0 to num-1, by one block height each.
			for(int j=0;j<num;j++)
				_moveBlockAction(i, j, -sprite.getContentSizeRef().height);
			
			_inputNumber.set(i, 0);
		}
		
	}
	
	public void _runSuccessBlock(){
		CCSprite sprite = _blockList.get(0).get(0);
		
		for(int i=0;i<MAX_BLOCK_LINE;i++){
			// Password 3 and count 1 give num 2, raising rows 1 and 2; password 1 and count 3 give
			// num -2, lowering rows 2 and 1.
			int num = _password.get(i) - _inputNumber.get(i);
			float moveLength = sprite.getContentSizeRef().height;
			
			if(num<0)
				moveLength = -moveLength;
			
			// Blocks are taken from the column's current count: the lowest unraised ones go up,
			// the top raised ones come down.
			for(int j=0;j<Math.abs(num);j++)
				_moveBlockAction(i, num<0 ? _inputNumber.get(i)-1-j : _inputNumber.get(i)+j, moveLength);
		
		}
	}
	
	private void _moveBlock(int line,int row, CGPoint pt){

		CCSprite sprite = _blockList.get(line).get(row);
		CCSprite spriteP = _blockListP.get(line).get(row);
		int num = _inputNumber.get(line).intValue();
		
		// Only the lowest unraised block (row == count) may move, and only up; only the top raised
		// block (row == count-1) may move, and only down.
		if( (num==row || num-1==row) && ( ( !(num==row && pt.y<0) && !(num-1==row && pt.y>0) ))){
			_checkMoveLength += pt.y;
			
			// Below half a block height the block follows the finger; beyond it the move commits.
			if( Math.abs(_checkMoveLength+pt.y)<(sprite.getContentSizeRef().height/2) ){				
				sprite.setPosition(CGPoint.ccp(sprite.getPositionRef().x, sprite.getPositionRef().y + pt.y));
				spriteP.setPosition(sprite.getPositionRef());
				_movePoint += pt.y;
				
			}else{
				_isPressedBlock = false;
				// Animates only the remaining distance: with height 40 and 15 already dragged, the
				// block moves 25 more.
				float moveLength = sprite.getContentSizeRef().height - Math.abs(_movePoint);				
				if(_checkMoveLength<0){
					moveLength = -moveLength;
					num--;
				}else{
					num++;
				}
				
				// Count is updated before the animation, so the password check in the callback
				// sees it.
				_inputNumber.set(line, num);				
				
				_moveBlockAction(line, row, moveLength);
				_checkMoveLength = 0;
			}
		}
		
	}
	
	private void _moveBlockAction(int line,int row,float moveLength){
		
		CCSprite sprite = _blockList.get(line).get(row);
		CCSprite spriteP = _blockListP.get(line).get(row);
		
		// Set before the move so ccTouchesBegan rejects touches until _completeMoveBlock clears
		// it.
		isActionPlay = true;
		
		// Relative to the block's current position, so a partly dragged block finishes exactly one
		// step away.
		CCEaseIn action = CCEaseIn.action_3(CCMoveTo.action(0.3f, CGPoint.ccp(sprite.getPositionRef().x, sprite.getPositionRef().y + moveLength)),0.25f);
		
		CCCallFunc callFunc = CCCallFunc.action(this, "_completeMoveBlock");
		CCSequence action2 = CCSequence.actions(action,callFunc);
		
		sprite.runAction(action2);
		// Each sprite needs its own copy of the move, because a running action belongs to one
		// node. Only the first ends in the callback, so _completeMoveBlock runs once for each move.
		spriteP.runAction(action.copy());
		
		SoundPlayer.sharedSound().playSoundWithFile("snd_p08");
		
	}
	
	public void _completeMoveBlock(){
		
		isActionPlay = false;
		_checkPassword();
		
	}
	
	private void _initMoveBlock(int line,int row){
		
		// A zero offset means the block never left its rest position.
		if(_movePoint!=0){
			
			isActionPlay = true;
			
			CCSprite sprite = _blockList.get(line).get(row);
			CCSprite spriteP = _blockListP.get(line).get(row);
			
			CCMoveTo action = CCMoveTo.action(0.3f, CGPoint.ccp(sprite.getPositionRef().x, sprite.getPositionRef().y - _movePoint));
			
			CCCallFunc callFunc = CCCallFunc.action(this, "_completeInitMoveBlock");
			CCSequence action2 = CCSequence.actions(action,callFunc);
			
			sprite.runAction(action2);
			spriteP.runAction(action2.copy());
			
		}
		
	}
	
	public void _completeInitMoveBlock(){
		
		isActionPlay = false;
		
	}
	
	
	private void _checkPassword(){		
		
		// Skipped while a move is still animating; the next completion callback checks again.
		if(isActionPlay)
			return;
		
		boolean success = true;
		
		for(int i=0;i<_password.size();i++){
			if(_password.get(i) != _inputNumber.get(i))
				success = false;
		}
		
		if(success){
			// Setting this makes ccTouchesBegan reject all further touches.
			_gameSucces = true;
			completeDetailView();
		}
		
	}
	
	//-------------------------touch--------------------------------//

	@Override
	public void registerWithTouchDispatcher(){
		
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,0);
		
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent touch){
		
		// No new drag may start while blocks animate or after the puzzle is solved.
		if(isActionPlay||_gameSucces)
			return false;
		
		boolean success = false;
		CGPoint location = CGPoint.ccp(touch.getX()*1.0f,touch.getY()*1.0f);
		// Converted to GL coordinates so y grows upward, matching block positions.
		location = CCDirector.sharedDirector().convertToGL(location);
		_touchPressedPoint = location;

		for(int i=0;i<_blockList.size();i++){
			
			ArrayList<CCSprite> bList = _blockList.get(i);
			
			for(int j=0;j<bList.size();j++){
				CCSprite sprite = bList.get(j);
				
				if(sprite.isPressed1(touch)){
					sprite.runSpriteHandleActions(_blockListP.get(i).get(j));
					_selectedLine = i;
					_selectedRow = j;
					_isPressedBlock = true;
					success = true;
					break;
				}
			}			
		}
		
		// Returns true only when a block was hit.
		return success;
		
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent touch){
		
		for(int i=0;i<_blockList.size();i++){
			
			ArrayList<CCSprite> bList = _blockList.get(i);
			
			for(int j=0;j<bList.size();j++){
				CCSprite sprite = bList.get(j);
				if(sprite.isReleased1(touch))
					break;
			}
			
		}
		
		// Still pressed means the drag never reached the snap threshold.
		if(_isPressedBlock)
			_initMoveBlock(_selectedLine,_selectedRow);
		
		// The drag accumulators are cleared on every release, so each new drag starts from zero.
		_movePoint = 0;
		_checkMoveLength = 0;
		
		_selectedLine = 0;
		_selectedRow = 0;
		
		_isPressedBlock = false;
		
		return false;
		
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event){
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent touch){
		
		CGPoint location = CGPoint.ccp(touch.getX()*1.0f,touch.getY()*1.0f);
		location = CCDirector.sharedDirector().convertToGL(location);
		
		// Falls back to the current point so the first delta is zero.
		if(_touchPressedPoint==null)
			_touchPressedPoint = location;
		
		// Only the vertical change since the previous move event counts; x is dropped.
		_touchMovingPoint = CGPoint.ccp(0, location.y - _touchPressedPoint.y);
		
		if(_isPressedBlock)
			_moveBlock(_selectedLine,_selectedRow,_touchMovingPoint);
		
		// Stored so the next event yields an incremental delta, not a total.
		_touchPressedPoint = location;
		
		return false;
		
	}
	
	@Override
	public void dealloc(){
		_Clear();
		
	}
	
	@Override
	public void _Clear(){
		
		// Touch delegate is removed first so no event reaches the lists being cleared.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this); 
		this.removeAllChildren(true);
		super._Clear();
		
		if(_centerBg!=null){
			this.removeChild(_centerBg, true);
			_centerBg.removeAllChildren(true);
			_centerBg.cleanup();
			_centerBg = null;
		}
		
		for(int i=0;i<_blockList.size();i++){
			for(int j=0;j<_blockList.get(i).size();j++){
				_blockList.get(i).get(j).removeAllChildren(true);
				_blockList.get(i).get(j).cleanup();
			}
			
			_blockList.get(i).clear();
		}
		_blockList.clear();
		
		for(int i=0;i<_blockListP.size();i++){
			for(int j=0;j<_blockListP.get(i).size();j++){
				_blockListP.get(i).get(j).removeAllChildren(true);
				_blockListP.get(i).get(j).cleanup();
			}
			
			_blockListP.get(i).clear();
		}
		_blockListP.clear();
		
		_touchPressedPoint = null;
		_touchMovingPoint = null;
		
		_password.clear();
		_inputNumber.clear();
		
	}
	
}
