/*
 * A tile puzzle of 18 blocks laid out in rows. Each touch on a block toggles it between raised and
 * pressed, with a short scale-and-fade animation. The board is solved when the toggled pattern
 * matches a fixed 0/1 sequence. _inputNumber is the shared state: touches, retry and completion
 * all change it through _pressedPyramidBlock, which then checks the whole board against _password.
 */
package com.branofen.DetailView.Epsode4;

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

import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailPyramidBlock extends DetailObjectLayer implements DetailView{
	/**
	 * Number of blocks and also the number of equal-width frames the block textures are cut into.
	 */
	public static final int MAX_BLOCK = 18;
	
	CCSprite _pyramidBg;
	
	/**
	 * The two lists share indexes with each other and with _password and _inputNumber, so entry i
	 * in each refers to the same block.
	 */
	ArrayList<CCSprite> _inBlockList;
	ArrayList<CCSprite> _outBlockList;
	
	ArrayList<Integer> _password;
	ArrayList<Integer> _inputNumber;
	
	public DetailPyramidBlock() {
		super();
		
		this.setIsTouchEnabled(true);
		
		// init game variable
		_password = new ArrayList<Integer>(MAX_BLOCK);
		// One entry per block in frame order: 1 means the block must end pressed and 0 means it
		// must stay raised.
		_password.add(1);
		_password.add(0);
		_password.add(0);
		_password.add(0);
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(0);
		_password.add(0);
		_password.add(0);
		_password.add(0);
		_password.add(0);
		_password.add(1);
		_password.add(0);
		_password.add(0);
		
		// Every block starts raised (0).
		_inputNumber = new ArrayList<Integer>(_password.size());
		for(int i = 0;i < _password.size();i++)
			_inputNumber.add(0);
		
		_inBlockList = new ArrayList<CCSprite>(MAX_BLOCK);
		_outBlockList = new ArrayList<CCSprite>(MAX_BLOCK);
	}

	@Override
	public void loadDetailView(Object target, String selector, int objNum) {
		completeTarget = target;
		completeSelector = selector;
		
		try {
			// The background must load first, because every block sprite is added as its child and
			// positioned relative to it.
			InputStream inStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s2_det1_1.png");
			_pyramidBg = CCSprite.sprite(BitmapFactory.decodeStream(inStream), "e4_s2_det1_1.png");
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.addChild(_pyramidBg);
		super.addDetailObject(_pyramidBg);

		CCSpriteSheet outBlockSheet = null;
		CCSpriteSheet inBlockSheet = null;
		
		try {
			InputStream inStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s2_det1_2.png");
			CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(inStream), "e4_s2_det1_2.png");
			outBlockSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());			
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			InputStream inStream = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_s2_det1_3.png");
			CCSprite batchNodeSprite = CCSprite.sprite(BitmapFactory.decodeStream(inStream), "e4_s2_det1_3.png");
			inBlockSheet = CCSpriteSheet.spriteSheet(batchNodeSprite.getTexture());			
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each texture is a horizontal strip of MAX_BLOCK frames, so frame i spans x from
		// bSize.width*i over one bSize.width. The out-block sheet is cut with the same size.
		CGSize bSize = CGSize.make(inBlockSheet.getTexture().getContentSize().width / MAX_BLOCK,inBlockSheet.getTexture().getContentSize().height);
		
		// blocks are stacked as a pyramid: each floor holds one more block than the one above
		int maxLayer = 0;
		// Trace: i=0..2 use row 0 with layerCount 0,1,2, then the row counter steps up. Rows end
		// up holding 3, 4, 5 and 6 blocks (3+4+5+6=18). Each next row is placed half a block
		// further left in x and one block height further along y.
		int nowLayer = 2;
		int layerCount = 0;
		for(int i = 0;i < MAX_BLOCK;i++)
		{
			CCSprite outBlock = CCSprite.sprite(outBlockSheet.getTexture(), CGRect.make(bSize.width * i, 0, bSize.width, bSize.height));
			_pyramidBg.addChild(outBlock);
			super.addDetailObject(outBlock);
			_outBlockList.add(outBlock);
			
			outBlock.setPosition(DeviceCoordinate.shared().convertPosition(_pyramidBg, 
					CGPoint.ccp(41.0f + (layerCount * DeviceCoordinate.MJIphoneSize(bSize).width - DeviceCoordinate.MJIphoneSize(bSize).width / 2.0f * maxLayer),
							26.5f + maxLayer * DeviceCoordinate.MJIphoneSize(bSize).height), outBlock, 0));
			
			// The pressed-face sprite sits on the same spot as its raised block. It starts fully
			// transparent and is not registered as a detail object.
			CCSprite inBlock = CCSprite.sprite(inBlockSheet.getTexture(), CGRect.make(bSize.width * i, 0, bSize.width, bSize.height));
			_pyramidBg.addChild(inBlock);
			_inBlockList.add(inBlock);
			inBlock.setPosition(outBlock.getPositionRef());
			
			inBlock.setOpacity(0);
			// nowLayer is the last layerCount index of the current row. Reaching it resets
			// layerCount to 0 and widens the next row by one.
			if(layerCount < nowLayer)
			{
				layerCount++;
			}
			else
			{
				layerCount = 0;
				nowLayer++;
				maxLayer++;
			}		
		}		
		
		super.setDetailObjectPosition(objNum);
		
		// The sheets only serve to supply textures for cutting the frames, and they are cleared
		// once every block sprite exists.
		outBlockSheet.removeAllChildren(true);
		outBlockSheet.cleanup();
		
		inBlockSheet.removeAllChildren(true);
		inBlockSheet.cleanup();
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
		// Forcing isActionPlay true keeps _checkPassword from firing completion while every
		// pressed block is toggled back to 0. The previous flag is then restored.
		boolean wasActionPlay = isActionPlay;
		isActionPlay = true;
		for(int i = 0;i < MAX_BLOCK;i++)
		{
			if(_inputNumber.get(i) == 1)
			{
				_pressedPyramidBlock(i);
			}
		}
		isActionPlay = wasActionPlay;
	}

	@Override
	public void completeDetailView() {
		this.runSuccessActions();
		
		// Toggles every block that differs from _password so the board shows the answer. When this
		// is reached through _checkPassword, every entry already matches and nothing toggles.
		for(int i = 0;i < _password.size();i++)
		{
			if(_password.get(i) != _inputNumber.get(i))
			{
				_pressedPyramidBlock(i);				
			}
		}
	}

	@Override
	public void setDetailSprite(String spriteName) {
		
	}
	
	/**
	 * Flips one block. Going 0→1 fades the pressed face in and shrinks the raised block to half
	 * size while fading it out over 0.3 s. Going 1→0 reverses both. It then plays a sound and
	 * re-checks the whole board.
	 */
	private void _pressedPyramidBlock(int num)
	{
		if(_inputNumber.get(num) == 0)
		{
			CCFadeTo change = CCFadeTo.action(0.3f, 255);
			_inBlockList.get(num).runAction(change);
			
			CCScaleTo a1 = CCScaleTo.action(0.3f, 0.5f);
			CCFadeTo a2 = CCFadeTo.action(0.3f, 0);
			CCSpawn a3 = CCSpawn.actions(a1, a2);
			
			_outBlockList.get(num).runAction(a3);
			_inputNumber.set(num, 1);
		}
		else
		{
			CCFadeTo change = CCFadeTo.action(0.3f, 0);
			_inBlockList.get(num).runAction(change);
			
			CCScaleTo a1 = CCScaleTo.action(0.3f, 1.0f);
			CCFadeTo a2 = CCFadeTo.action(0.3f, 255);
			CCSpawn a3 = CCSpawn.actions(a1, a2);
			
			_outBlockList.get(num).runAction(a3);
			_inputNumber.set(num, 0);
		}
		SoundPlayer.sharedSound().playSoundWithFile("snd_p40");
		_checkPassword();
	}
    
	private void _checkPassword()
	{
		// Only checks while no action is marked as playing, so scripted toggles in retryDetailView
		// do not count as a solve.
		if(!isActionPlay)
		{
			boolean comp = true;
			for(int i = 0;i < _password.size();i++)
			{
				if(_password.get(i) != _inputNumber.get(i))
				{
					comp = false;				
				}
			}
			
			if(comp)
			{
				this.completeDetailView();
			}
		}
	}
	
	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Returns true only when the touch lands on at least one block's pressed-face sprite. It
		// always returns false while an action plays.
		if(!isActionPlay)
		{
			boolean tCheck = false;
			for(int i = 0;i < MAX_BLOCK;i++)
			{
				CCSprite inPuzzle = _inBlockList.get(i);
				if(inPuzzle.isPressed1(event))
				{	
					tCheck = true;		
				}
			}		
			
			return tCheck;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Every block whose sprite reports a release from this event is toggled.
		for(int i = 0;i < MAX_BLOCK;i++)
		{
			CCSprite inPuzzle = _inBlockList.get(i);
			if(inPuzzle.isReleased1(event))
			{
				_pressedPyramidBlock(i);
			}
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	@Override
	public void dealloc() {
		_Clear();
	}	
	
	@Override
	public void _Clear() {
		// Touch delegation is removed first, so no event reaches sprites that are being torn down.
		// After this call the lists and both sequences are empty.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.removeAllChildren(true);
		super._Clear();
		
		if(_pyramidBg != null)
		{
			this.removeChild(_pyramidBg, true);
			_pyramidBg.removeAllChildren(true);
			_pyramidBg.cleanup();
			_pyramidBg = null;			
		}
		
		for(int i = 0;i < _inBlockList.size();i++)
		{
			_inBlockList.get(i).removeAllChildren(true);
			_inBlockList.get(i).cleanup();
		}
		_inBlockList.clear();
		
		for(int i = 0;i < _outBlockList.size();i++)
		{
			_outBlockList.get(i).removeAllChildren(true);
			_outBlockList.get(i).cleanup();
		}
		_outBlockList.clear();
		
		_password.clear();
		_inputNumber.clear();
	}
}
