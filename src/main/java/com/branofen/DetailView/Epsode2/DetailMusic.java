/*
 * Builds a detail overlay from images in the expansion zip: a background, a strip of MAX_SCROLL
 * note sprites cut from one image, and a border drawn over them. The player drags the strip
 * sideways. loadDetailView creates and places the sprites, and runDetailView opens the layer and
 * schedules a per-frame check that hides notes crossing the background's edges. A touch that
 * begins on a note sets _isTouchNote, and each later move passes only the horizontal delta since
 * the previous event to _moveMusicNote, which clamps the strip between the edge margins. _Clear
 * stops the schedule, removes the touch delegate and drops the sprites.
 */
package com.branofen.DetailView.Epsode2;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailMusic extends DetailObjectLayer implements DetailView{
	
	/**
	 * Sets both the number of notes and the number of equal-width slices the note image is cut
	 * into.
	 */
	public static final int MAX_SCROLL = 10; 
	/**
	 * Edge margin in background coordinates: the first note's x must stay below it, and the last
	 * note's x must stay above the background width minus this minus 8.
	 */
	public static final int MOVE_OVER_LENGTH = 22; 
	
	CCSprite _musicBg;
	
	CCSprite _musicBorder;
	
	ArrayList<CCSprite> _noteScroll;
	
	CGPoint _touchPressedPoint;
	CGPoint _touchMovingPoint;
	
	/**
	 * Set only when a touch begins on a note and cleared when the touch ends; moves scroll the
	 * strip only while it is set.
	 */
	boolean _isTouchNote;
	
	public DetailMusic() {
		setIsTouchEnabled(true);
		_noteScroll = new ArrayList<CCSprite>(MAX_SCROLL);
	}
	
	public void loadDetailView(Object target, String selector, int objNum) {
		completeTarget = target;
		completeSelector = selector;
		
		try {
			InputStream is;
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			is = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s3_det1_1.png");
			_musicBg = CCSprite.sprite(BitmapFactory.decodeStream(is), "e2_s3_det1_1.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		addChild(_musicBg);
		super.addDetailObject(_musicBg);
		
		CCSpriteSheet note = null;
		
		try {
			InputStream is;
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			is = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s3_det1_3.png");
			CCSprite tempNote = CCSprite.sprite(BitmapFactory.decodeStream(is), "e2_s3_det1_3.png");
			note = CCSpriteSheet.spriteSheet(tempNote.getTexture());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each slice is the full image height and one tenth of its width, so a 400-wide image
		// gives 40-wide slices.
		CGSize nSize = CGSize.make(note.getTexture().getContentSize().width / MAX_SCROLL, note.getTexture().getContentSize().height);
		
		for (int i = 0; i < MAX_SCROLL; i++) {
			
			// Slice i is the texture rectangle starting at x = slice width * i.
			CCSprite item = CCSprite.sprite(note.getTexture(), CGRect.make(nSize.width * i, 0, nSize.width, nSize.height));
			_musicBg.addChild(item);
			_noteScroll.add(item);
			super.addDetailObject(item);
			
			// Each note is one column of the strip, spaced one slot width apart at a fixed y of 8
			// in the background's coordinates; so with a 40-wide slot note i sits at 20 + 40 * i.
			item.setPosition(DeviceCoordinate.shared().convertPosition(_musicBg, CGPoint.ccp(nSize.width / 2 + nSize.width * i, 8), item, 0));
			
		}
		
		try {
			InputStream is;
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			is = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e2_s3_det1_2.png");
			_musicBorder = CCSprite.sprite(BitmapFactory.decodeStream(is), "e2_s3_det1_2.png");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_musicBg.addChild(_musicBorder);
		super.addDetailObject(_musicBorder);
		_musicBorder.setPosition(DeviceCoordinate.shared().convertPosition(_musicBg, CGPoint.ccp(0, 0), _musicBorder, 0));
		
		// Runs after every part has been added as a detail object.
		super.setDetailObjectPosition(objNum);
		
		note.removeAllChildren(true);
		note.cleanup();
	}
	
	public void runDetailView() {
		super.openAction();
		
		// Runs each frame until _Clear unschedules it.
		schedule("_checkMusicViewPosition");
	}
	
	public void closeDetailView() {
		super.closeAction();
	}
	
	public void retryDetailView() { }
	
	public void completeDetailView() { }
	
	public void setDetailSprite(String key) { }
	
	public void _moveMusicNote(CGPoint pos) {
		// scrolls the notes, snapping back to the edge margins when the move would go past them
		
		float px = 0.0f;
		
		CCSprite _beginNote = _noteScroll.get(0);
		CCSprite _endNote = _noteScroll.get(_noteScroll.size() - 1);
		
		// If both ends would stay inside their limits, the strip moves by the raw delta: with a
		// 300-wide background the right limit is 270, so first note -85, last 280 and delta -5
		// give -90 and 275.
		if (_beginNote.getPositionRef().x + pos.x < MOVE_OVER_LENGTH && 
			_endNote.getPositionRef().x + pos.x > _musicBg.getContentSizeRef().width - MOVE_OVER_LENGTH - 8) {
			for (int i  = 0; i < _noteScroll.size(); i++) {
				CCSprite temp = _noteScroll.get(i);
				temp.setPosition(CGPoint.ccp(temp.getPositionRef().x + pos.x, temp.getPositionRef().y));
			}
			
			return;
		}
		
		// Dragging left too far: the last note snaps to the right limit and the delta is ignored,
		// so a last note at 275 gives px = 270 - 275 = -5.
		if (_beginNote.getPositionRef().x + pos.x < MOVE_OVER_LENGTH) {
			px = (_musicBg.getContentSizeRef().width - MOVE_OVER_LENGTH - 8) - _noteScroll.get(_noteScroll.size() - 1).getPositionRef().x;
		}
		else if (_endNote.getPositionRef().x + pos.x > _musicBg.getContentSizeRef().width - MOVE_OVER_LENGTH - 8) {
			// Dragging right too far: the first note snaps to 22, so a first note at 15 gives px =
			// 7.
			px = MOVE_OVER_LENGTH - _noteScroll.get(0).getPositionRef().x;
		}
		
		// px stays 0 when neither limit case matched, so the strip does not move.
		for (int i  = 0; i < _noteScroll.size(); i++) {
			CCSprite temp = _noteScroll.get(i);
			temp.setPosition(CGPoint.ccp(temp.getPositionRef().x + px, temp.getPositionRef().y));
		}
		
	}
	
	// hides notes that lie outside the background
	public void _checkMusicViewPosition(float dealtaTime) {
		for (int i = 0; i < _noteScroll.size(); i++) {
			CCSprite temp = _noteScroll.get(i);
			
			// A note is hidden once its left edge passes 0 or its right edge passes the background
			// width, so a 40-wide note hides when x < 20.
			if (temp.getPositionRef().x < temp.getContentSizeRef().width / 2)
				temp.setOpacity(0);
			else if (temp.getPositionRef().x > _musicBg.getContentSizeRef().width - temp.getContentSizeRef().width / 2)
				temp.setOpacity(0);
			else 
				temp.setOpacity(0XFF);
		}
	}
	
    public void registerWithTouchDispatcher()
    {
    	CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }
    
    public boolean ccTouchesBegan(MotionEvent event)
    {
    	// While the open or close animation plays, the touch is claimed but not tracked.
    	if (isActionPlay)
    		return true;
    	
        CGPoint _eventLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX() * 1, event.getY() * 1));
        _touchPressedPoint = _eventLocation;
        
        // Only a touch that starts on a note is claimed; otherwise false is returned and the drag
        // start point is still recorded.
        for (int i = 0; i < _noteScroll.size(); i++) {
        	CCSprite _temp = _noteScroll.get(i);
        	if (_temp.isPressed(event)) {
        		_isTouchNote = true;
        		return true;
        	}
        }
        
        return false;
    }
    
    public boolean ccTouchesEnded(MotionEvent event)
    {
    	_isTouchNote = false;
    	
    	return false;
    }
    
    public boolean ccTouchesCancelled(MotionEvent event)
    {
    	return true;
    }

    public boolean ccTouchesMoved(MotionEvent event)
    {
    	CGPoint _eventLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX() * 1, event.getY() * 1));
    	// If no start point was recorded, the first move uses its own location, so the delta is 0.
    	if (_touchPressedPoint == null)
    		_touchPressedPoint = _eventLocation;
    	
    	// The y delta is forced to 0 so the strip only moves horizontally.
    	_touchMovingPoint = CGPoint.ccp(_eventLocation.x - _touchPressedPoint.x, 0);
    	
    	if (_isTouchNote) {
    		_moveMusicNote(_touchMovingPoint);
    	}
    	
    	// Storing the current point makes each delta incremental rather than measured from where
    	// the touch began.
    	_touchPressedPoint = _eventLocation;
    	
        return true;
    }
    
	public void dealloc() {
		_Clear();
	}
	
	public void _Clear() {
		unschedule("_checkMusicViewPosition");
		// Removes the delegate added in registerWithTouchDispatcher.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		
		removeAllChildren(true);
		
		super._Clear();
		
		if (_musicBg != null) {
			removeChild(_musicBg, true);
			_musicBg.removeAllChildren(true);
			_musicBg = null;
		}
		
		if (_musicBorder != null) {
			_musicBorder.removeAllChildren(true);
			_musicBorder = null;
		}
		
		for (int i = 0; i < _noteScroll.size(); i++) {
			CCSprite temp = _noteScroll.get(i);
			temp.removeAllChildren(true);
		}
		_noteScroll.clear();
		
		// Cleared so the next drag starts its deltas from its own first point.
		_touchPressedPoint = null;
		_touchMovingPoint = null;
	}
}
