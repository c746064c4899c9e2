/*
 * Runs a drag-and-drop puzzle in which nine block sprites, children of a background sprite, must
 * each be dropped near their own target spot. On touch-down, the block under the finger is picked
 * and raised. Each move shifts it by 0.7 of the finger delta. On release, the block either
 * animates into its target and is flagged fitted, or animates back to its start and has its flag
 * cleared. When every flag in _blockFittedIntoList is 1, the success actions run. _actionList
 * queues the indices of blocks whose move animation is running, and each finish callback pops the
 * head. loadDetailView must run before touches, retry or completion, since they all index
 * _blockList.
 */
package com.branofen.DetailView.Epsode6;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class DetailFittedPieces extends DetailObjectLayer implements DetailView 
{
	CCSprite _blockBg;
	ArrayList <CCSprite> _blockList;
	/**
	 * One entry per block: 1 once it was dropped within tolerance of its target, 0 otherwise. The
	 * puzzle is solved only when no 0 remains.
	 */
	ArrayList <Integer> _blockFittedIntoList;
	
	CGPoint _touchPressedPoint;
	/**
	 * Last finger delta in GL coordinates, recomputed on every move event.
	 */
	CGPoint _touchMovingPoint;
	
	boolean _isPressedBlock;
	int _selectedBlockNum;
	/**
	 * FIFO of block indices whose move animation is running. Each completion callback reorders the
	 * head entry and removes it, so it relies on animations finishing in the order they were
	 * started.
	 */
	ArrayList <Integer> _actionList;
	
	/**
	 * Start positions of the nine blocks, indexed by block number, given in background coordinates
	 * before DeviceCoordinate converts them.
	 */
	private static final float _blockInitPos[][] =
		{{98.5f, 77f}, {99.5f, 4.5f}, {125f, 34.5f}, {139f, 5f}, {126.5f, 79.5f},
		{112f, 49.5f}, {139.5f, 33.5f}, {98f, 21.5f}, {100f, 92f}};
	
	/**
	 * Target positions with the same indexing as _blockInitPos; a block counts as fitted only near
	 * its own entry.
	 */
	private static final float _blockFittedPos[][] =
		{{16.5f, 22.5f}, {29.5f, 35.5f}, {54.5f, 23f},
		 {16.5f, 47.5f}, {29f, 60f}, {17f, 73f},
		 {66.5f, 23f}, {66.5f, 48f}, {66.5f, 73f}};
	
	private static final int E6S2_ORDER_LOW = 0;
	private static final int E6S2_ORDER_TOP = 1;

	
	private static final int MAX_E6S2_BLOCK = 9;
	/**
	 * Drop tolerance per axis in converted coordinates: with a target at (100, 50), a block
	 * released at (108, 45) fits, while one at (111, 50) does not.
	 */
	private static final int BLOCK_POS_MISTAKE = 10;
	
	public DetailFittedPieces()
	{
		setIsTouchEnabled(true);
		_blockList = new ArrayList <CCSprite> (MAX_E6S2_BLOCK); 
		_blockFittedIntoList = new ArrayList <Integer> (MAX_E6S2_BLOCK); 
		// Pre-filled with nine zeros because retry and touch handling use set(i, ...), which needs
		// the slots to already exist.
		for(int i=0;i<MAX_E6S2_BLOCK;i++)
			_blockFittedIntoList.add(0); // 처음에는 맞춰진 블록이 없음

		_actionList = new ArrayList <Integer> ();
	}

	public void loadDetailView(Object target, String selector, int Num)
	{
		completeTarget = target;
		completeSelector = selector;
		
		// e6_s2_det1_1.png 배경화면 플레이팅
		InputStream is = null;
		
		try {
			is = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" +
					"e6_s2_det1_1.png");
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			
			_blockBg = CCSprite.sprite(bitmap, "e6_s2_det1_1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		addChild(_blockBg);
		super.addDetailObject(_blockBg);
		
		for(int i=0; i<MAX_E6S2_BLOCK; i++)
		{
			// e6_s2_det1_2.png ~ e6_s2_det1_10.png 배경화면 플레이팅
			InputStream isBlocks = null;
			
			CCSprite tmp = null;
			try {
				isBlocks = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" +
						"e6_s2_det1_" + (i+2) + ".png");
				Bitmap bitmapBlocks = BitmapFactory.decodeStream(isBlocks);
				tmp = CCSprite.sprite(bitmapBlocks, "e6_s2_det1_" + (i+2) + ".png");
				isBlocks.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			_blockBg.addChild(tmp);
			
			_blockList.add(tmp);
			super.addDetailObject(tmp);
			
			CGPoint bgPos = DeviceCoordinate.shared().convertPosition(_blockBg,
					CGPoint.ccp(_blockInitPos[i][0],_blockInitPos[i][1]),
					tmp,
					E6S2_ORDER_LOW);
			tmp.setPosition(bgPos);
		}
		
		super.setDetailObjectPosition(Num);
	}
	
	public void dealloc()
	{
	}
	
	public void retryDetailView()
	{
		// Sends every block back to its start and clears its flag; each call also queues its index
		// in _actionList.
		for(int i=0;i<MAX_E6S2_BLOCK;i++)
		{
			_initBlockPosition(i);
			_blockFittedIntoList.set(i, 0);
		}
	}
	
	public void completeDetailView()
	{
		// Success actions start first, then all nine blocks animate to their targets, including
		// ones that are already fitted.
		super.runSuccessActions();
		
		// 성공했을떄 블럭들이 맞아들어가는 모션
		for(int i=0;i<MAX_E6S2_BLOCK;i++)
			_fittedBlockPosition(i);
	}
	
	public void runDetailView()
	{
		super.openAction();
	}
	
	public void closeDetailView()
	{
		super.closeAction();
	}

	/**
	 * Ignores the selector and tears the view down through _Clear.
	 */
	public void setDetailSprite(String selector)
	{
		_Clear();
	}
	
	public void _initBlockPosition(int Num) 
	{
		CCSprite tmp = _blockList.get(Num);
		
		// Queued before the animation starts so that the matching _completeInitBlockPosition finds
		// this index at the head.
		_actionList.add(Num);

		CGPoint bgPos = DeviceCoordinate.shared().convertPosition(_blockBg,
				CGPoint.ccp(_blockInitPos[Num][0],_blockInitPos[Num][1]),
				tmp,
				E6S2_ORDER_LOW); 
		
		// A half-second eased move back to the start, after which the callback drops the block to
		// the low draw order it was lifted from while dragging.
		CCEaseIn firstAct = CCEaseIn.action_3(CCMoveTo.action(0.5f, bgPos), 0.25f);
		CCCallFunc secondAct = CCCallFunc.action(this, "_completeInitBlockPosition");
		CCSequence allActions = CCSequence.actions(firstAct, secondAct);
		tmp.runAction(allActions);
	}
	
	public void _completeInitBlockPosition()
	{
		if(_actionList.size() > 0) 
		{
			_blockBg.reorderChild(_blockList.get(_actionList.get(0)), E6S2_ORDER_LOW);
			_actionList.remove(0);
		}		
	}
	
	public void _fittedBlockPosition(int Num)
	{
		CCSprite tmp = _blockList.get(Num);
		
		_actionList.add(Num);

		CGPoint bgPos = DeviceCoordinate.shared().convertPosition(_blockBg,
				CGPoint.ccp(_blockFittedPos[Num][0],_blockFittedPos[Num][1]),
				tmp,
				E6S2_ORDER_LOW);
		
		CCEaseIn firstAct = CCEaseIn.action_3(CCMoveTo.action(0.5f, bgPos), 0.25f);
		CCCallFunc secondAct = CCCallFunc.action(this, "_completeFittedBlockPosition");
		CCSequence allActions = CCSequence.actions(firstAct, secondAct);
		tmp.runAction(allActions);
	}
	
	public void _completeFittedBlockPosition()
	{
		if(_actionList.size() > 0) 
		{
			_blockBg.reorderChild(_blockList.get(_actionList.get(0)), E6S2_ORDER_LOW);
			_actionList.remove(0);
		}		
	}
	
	public void registerWithTouchDispatcher() 
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		boolean isIn = false;
		CGPoint location = CGPoint.ccp(event.getX()*1.0f,event.getY()*1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		
		_touchPressedPoint = convertedLocation;
		
		// While isActionPlay is set, no block can be selected, but the touch is still claimed.
		if(!isActionPlay)
		{
			// Every block under the touch is selected in turn, so when blocks overlap the highest
			// index wins.
			for(int i=0; i < _blockList.size() ; i++)
			{
				CCSprite tmp = _blockList.get(i);
				if(tmp.isPressed1(event)) 
				{
					_selectedBlock(i);
					isIn =true;
				}
			}
		}
		else
			isIn = true;
		
		return isIn;
	}
	
	public void _selectedBlock(int Num)
	{
		CCSprite selected = _blockList.get(Num);
		
		_selectedBlockNum = Num;
		_isPressedBlock = true;
		_blockBg.reorderChild(selected, E6S2_ORDER_TOP);
	}
	
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		// Ignored when no block was pressed, so _selectedBlockNum from the previous drag is not
		// checked and animated again.
		if(!_isPressedBlock)
			return false;
		CCSprite tmp = _blockList.get(_selectedBlockNum);
		
		// The target is converted the same way as at load time, so the comparison below uses the
		// block's own parent coordinates.
		CGPoint bgPos = DeviceCoordinate.shared().convertPosition(_blockBg,
				CGPoint.ccp(_blockFittedPos[_selectedBlockNum][0],_blockFittedPos[_selectedBlockNum][1]),
				tmp,
				E6S2_ORDER_LOW);
		
		// 알맞는 포지션에 있엇을떄, 마지막 확인하는 루틴 추가
		if((tmp.getPositionRef().x >= bgPos.x - BLOCK_POS_MISTAKE && 
			tmp.getPositionRef().x <= bgPos.x + BLOCK_POS_MISTAKE) &&
			(tmp.getPositionRef().y >= bgPos.y - BLOCK_POS_MISTAKE && 
			tmp.getPositionRef().y <= bgPos.y + BLOCK_POS_MISTAKE))
		{
			// The block is marked fitted before the check, so the last correct drop completes the
			// puzzle.
			_fittedBlockPosition(_selectedBlockNum);
			_blockFittedIntoList.set(_selectedBlockNum, 1);
			_checkPassword();
		}
		else
		{
			// A miss also clears a flag set by an earlier correct drop, since a fitted block can
			// be picked up again.
			_initBlockPosition(_selectedBlockNum);
			_blockFittedIntoList.set(_selectedBlockNum, 0);
		}

		_isPressedBlock = false;
		return false;
	}
	
	public void _checkPassword()
	{
		// Any remaining 0 keeps isComplete false; only when all nine are 1 does completeDetailView
		// run.
		boolean isComplete = true;
		// 블록들이 전부 배치 되었는지 확인
		for(int i=0; i < _blockFittedIntoList.size(); i++)
			if(_blockFittedIntoList.get(i) == 0)
				isComplete = false;
			
		if(isComplete)
			completeDetailView();
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		CGPoint location = CGPoint.ccp(event.getX()*1.0f,event.getY()*1.0f);
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		
		// Covers a move that arrives after _Clear reset the point, giving a zero delta instead of
		// a null access.
		if(_touchPressedPoint == null) _touchPressedPoint = convertedLocation;
		_touchMovingPoint = CGPoint.ccp(convertedLocation.x - _touchPressedPoint.x,convertedLocation.y - _touchPressedPoint.y);

		if(_isPressedBlock)
			_moveBlock(_selectedBlockNum,_touchMovingPoint);

		// Saved each time so the next delta is measured from this event, not from the touch-down.
		_touchPressedPoint = convertedLocation;
		
		return true;
	}

	public void _moveBlock(int Num, CGPoint pos)
	{
		// Applies 70% of the finger delta: a 20-pixel drag to the right moves the block 14 pixels.
		CCSprite selected = _blockList.get(Num);
		
		// 블록의 이동속도를 줄여 천천히 이동
		selected.setPosition(CGPoint.ccp(selected.getPositionRef().x + (pos.x * 0.7f),selected.getPositionRef().y + (pos.y * 0.7f)));
	}
	
	public void _Clear()
	{
		// Unregisters touches before removing nodes, then empties every list and resets both touch
		// points.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		super._Clear();
		
		if(_blockBg != null)
		{
			removeChild(_blockBg, true);
			_blockBg.removeAllChildren(true);
			_blockBg.cleanup();
			_blockBg = null;
		}
		
		for(int i=0;i<_blockList.size();i++)
		{
			_blockList.get(i).removeAllChildren(true);
			_blockList.get(i).cleanup();
		}

		_blockList.clear();
		_touchPressedPoint = null;
		_touchMovingPoint = null;

		_blockFittedIntoList.clear();
		_actionList.clear();
	}
}
