/*
 * Builds a monitor detail view whose three screens can be paged through with left and right arrow
 * buttons. loadDetailView reads every image from the expansion file and attaches all sprites
 * except the background to the background sprite, so their positions are relative to it. Touch
 * handling moves the shared index _selectedView, and _selectedMonitorView fades the matching
 * screen and page marker in and the others out. _Clear detaches the touch delegate and releases
 * every sprite. It is safe to call again because it checks for null and empties the lists.
 */
package com.branofen.DetailView.Epsode1;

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

import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DetailMonitorControl extends DetailObjectLayer implements DetailView
{
	
	public DetailMonitorControl()
	{
		this.setIsTouchEnabled(true);
		_viewList = new ArrayList<CCSprite>();
		_pageList = new ArrayList<CCSprite>();
		_pageListS = new ArrayList<CCSprite>();
	}	
	
	
	/**
	 * One full-screen view per page, all stacked at the same point. The view at index
	 * _selectedView is the only one left opaque.
	 */
	ArrayList<CCSprite> _viewList;
	/**
	 * Plain page-marker slices. _pageListS holds the highlighted slices laid over them, and the
	 * index in both lists is the page number.
	 */
	ArrayList<CCSprite> _pageList;
	ArrayList<CCSprite> _pageListS;
	
	CCSprite _monitorBg;
	
	/**
	 * Arrow buttons. _leftP and _rightP are their pressed images, which start hidden at the same
	 * position.
	 */
	CCSprite _left;
	CCSprite _leftP;	
	CCSprite _right;
	CCSprite _rightP;
	
	/**
	 * Starts at 0 by Java default, which matches the index-0 sprites made opaque in
	 * loadDetailView. It stays within 0..MAX_PAGE-1.
	 */
	int _selectedView;
	
	public static final int MAX_PAGE = 3;
	
	
	
	@Override
	public void loadDetailView(Object target, String selector, int i)
	{
		// Kept in fields for the base layer, which uses them as the completion callback.
		completeTarget = target;
		completeSelector = selector;
		
		{
			// all sprites are read from the APK expansion file
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det4_1.png");
				_monitorBg = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s4_det4_1.png");
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Only the background joins this layer directly, and every other sprite is attached to
			// it.
			addChild(_monitorBg);
			super.addDetailObject(_monitorBg);
			
			
			CCSpriteSheet batchNodeA = null;
			CCSpriteSheet batchNodeAS = null;
			
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det4_5.png");
				CCSprite pS = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s4_det4_5.png");
				batchNodeA = CCSpriteSheet.spriteSheet(pS.getTexture());
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det4_6.png");
				CCSprite p = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s4_det4_6.png");
				batchNodeAS = CCSpriteSheet.spriteSheet(p.getTexture());
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
				
			// Each page marker is one equal-width column of the strip image. A 90-pixel-wide
			// texture, for example, gives 30-pixel slices at x 0, 30 and 60.
			CGSize pSize = CGSize.make(batchNodeA.getTexture().getContentSize().width/MAX_PAGE, batchNodeA.getTexture().getContentSize().height);
			
			for (int count = 0; count < MAX_PAGE; count++)
			{
				CCSprite p = CCSprite.sprite(batchNodeA.getTexture(), CGRect.make(pSize.width*count, 0, pSize.width, pSize.height));
				_monitorBg.addChild(p);
				_pageList.add(p);
				super.addDetailObject(p);
				
				// Markers sit side by side, one slice width apart, starting at x 67.5 in
				// background coordinates.
				p.setPosition(
						DeviceCoordinate.shared().convertPosition(_monitorBg, 
						CGPoint.ccp(67.5f+pSize.width*count, 83.5f),	
						p, 
						0));
				
				CCSprite pS = CCSprite.sprite(batchNodeAS.getTexture(), CGRect.make(pSize.width*count, 0, pSize.width, pSize.height));
				_monitorBg.addChild(pS);
				super.addDetailObject(pS);
				_pageListS.add(pS);
				
				// The highlighted slice is laid directly over the plain one. Only page 0 starts
				// visible, to match _selectedView.
				pS.setPosition(p.getPositionRef());
				pS.setOpacity(0);
				
				if (count == 0)
					pS.setOpacity(255);
			}

			
			// The three screen images, in page order. The list index becomes the _viewList index.
			ArrayList<String> _file = new ArrayList<String>(3);
			_file.add("e1_s4_det4_2.png");
			_file.add("e1_s4_det4_3.png");
			_file.add("e1_s4_det4_4.png");
			for (int count=0; count < 3; count++)
			{				
				CCSprite p = null;
				try
				{
					ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
					InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + _file.get(count));
					p = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), _file.get(count));
					fileStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				
				_monitorBg.addChild(p);
				super.addDetailObject(p);
				_viewList.add(p);
				// Every screen gets the same position so that the screens overlap and opacity
				// alone decides which one shows.
				p.setPosition(
						DeviceCoordinate.shared().convertPosition(_monitorBg, 
								CGPoint.ccp(18.0f+25.5f, 40.0f-26.5f), p, 0));
					
				p.setOpacity(0);
				
				if (count == 0)
					p.setOpacity(255);
			}
			
			
			
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det4_9.png");
				_left = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s4_det4_9.png");
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			_monitorBg.addChild(_left);
			super.addDetailObject(_left);
			_left.setPosition(
					DeviceCoordinate.shared().convertPosition(_monitorBg, 
					CGPoint.ccp(17, 39.5f),	
					_left, 
					0));
			
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det4_10.png");
				_leftP = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s4_det4_10.png");
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// The pressed image is not registered with addDetailObject. It stays hidden until the
			// button handling swaps it in.
			_monitorBg.addChild(_leftP);
			_leftP.setPosition(
					_left.getPositionRef());		
			_leftP.setVisible(false);
			
			
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det4_7.png");
				_right = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s4_det4_7.png");
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			_monitorBg.addChild(_right);
			super.addDetailObject(_right);
			_right.setPosition(
					DeviceCoordinate.shared().convertPosition(_monitorBg, 
					CGPoint.ccp(104.5f+13.5f, 39.5f),	
					_right, 
					0));
					
			try
			{
				ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
				InputStream fileStream = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e1_s4_det4_8.png");
				_rightP = CCSprite.sprite(BitmapFactory.decodeStream(fileStream), "e1_s4_det4_8.png");
				fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			_monitorBg.addChild(_rightP);
			_rightP.setPosition(
					_right.getPositionRef());		
			_rightP.setVisible(false);
			
			
						
			// The sprite sheets serve only as texture sources and are never added to the scene, so
			// they are emptied and cleaned once the slices exist.
			batchNodeA.removeAllChildren(true);
			batchNodeA.cleanup();
			
			batchNodeAS.removeAllChildren(true);
			batchNodeAS.cleanup();
			
			_file.clear();
		}
		
		// Runs after every addDetailObject call, so the position index i applies to the whole
		// registered set.
		super.setDetailObjectPosition(i);
	}
	
	@Override
	public void runDetailView()
	{		
		super.openAction();
	}
	
	@Override
	public void closeDetailView()
	{		
		super.closeAction();
	}
	
	@Override
	public void retryDetailView()
	{		
		
	}
	
	@Override
	public void completeDetailView()
	{		
		
	}
	
	@Override
	public void setDetailSprite(String name)
	{		
		
	}

	
	
	
	/**
	 * Starts a 0.3-second fade to 0 on every screen and highlight, then schedules a second
	 * 0.3-second fade to 255 on the chosen index. The setVisible calls make sure a hidden sprite
	 * can still be seen fading. index must lie in 0..MAX_PAGE-1, otherwise get throws.
	 */
	private void _selectedMonitorView(int index)
	{
		for (int count = 0; count < MAX_PAGE; count++)
		{
			int opacity = 0;
			
			_viewList.get(count).setVisible(true);
			_pageListS.get(count).setVisible(true);
			
			CCFadeTo fadeTo = CCFadeTo.action(0.3f, opacity);
			_viewList.get(count).runAction(fadeTo);
			fadeTo = CCFadeTo.action(0.3f, opacity);
			_pageListS.get(count).runAction(fadeTo);
		}
		
		CCFadeTo fadeTo = CCFadeTo.action(0.3f, 255);
		_viewList.get(index).runAction(fadeTo);
		fadeTo = CCFadeTo.action(0.3f, 255);
		_pageListS.get(index).runAction(fadeTo);
	}
	
	
	
	@Override
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate( this, 0 );
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		boolean bool = false;
		
		// While the base layer's open or close animation plays, the touch is claimed but ignored.
		if (isActionPlay)
			return bool = true;
		
		// Only one button reacts to a touch, and the left button is checked first.
		if (_left.isPressed1(event))
		{
			bool = true;
			_left.runSpriteHandleActions(_leftP);
		}
		else if (_right.isPressed1(event))
		{
			bool = true;
			_right.runSpriteHandleActions(_rightP);
		}
		
		return bool;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		// Paging wraps in both directions. From 0, left gives MAX_PAGE-1 = 2, and from 2, right
		// gives 0.
		if (_left.isReleased1(event))
		{
			if (_selectedView > 0)
				--_selectedView;
			else
				_selectedView = MAX_PAGE-1;
			
			_selectedMonitorView(_selectedView);
		}
		else if (_right.isReleased1(event))
		{
			if (_selectedView < MAX_PAGE-1)
				++_selectedView;
			else
				_selectedView = 0;
			
			_selectedMonitorView(_selectedView);
		}
		
		// Always returns false, even after a page change.
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		return false;
	}
	
	@Override
	public void dealloc()
	{
		_Clear();
	}
		
	@Override
	public void _Clear()
	{
		// The delegate is removed first so that no touch reaches sprites that are being torn down.
		CCTouchDispatcher.sharedDispatcher().removeDelegate( this );
		
		removeAllChildren(true);
		
		super._Clear();
		
		// The null checks and the cleared lists let a second call pass through without touching
		// released sprites.
		if (_monitorBg != null)
		{
			removeChild(_monitorBg, true);
			_monitorBg.removeAllChildren(true);
			_monitorBg.cleanup();
			_monitorBg = null;
		}
		
		for (int i = 0; i < _viewList.size(); ++i)
		{
			_viewList.get(i).removeAllChildren(true);
			_viewList.get(i).cleanup();
		}
		_viewList.clear();		
		
		for (int i = 0; i < _pageList.size(); ++i)
		{
			_pageList.get(i).removeAllChildren(true);
			_pageList.get(i).cleanup();
		}
		_pageList.clear();
		
		for (int i = 0; i < _pageListS.size(); ++i)
		{
			_pageListS.get(i).removeAllChildren(true);
			_pageListS.get(i).cleanup();
		}
		_pageListS.clear();
		
		if (_left != null)
		{
			_left.removeAllChildren(true);
			_left.cleanup();
			_left = null;
		}
		
		if (_leftP != null)
		{
			_leftP.removeAllChildren(true);
			_leftP.cleanup();
			_leftP = null;
		}
		
		if (_right != null)
		{
			_right.removeAllChildren(true);
			_right.cleanup();
			_right = null;
		}		
		
		if (_rightP != null)
		{
			_rightP.removeAllChildren(true);
			_rightP.cleanup();
			_rightP = null;
		}
	}
}
