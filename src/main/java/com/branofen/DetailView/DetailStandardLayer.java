/*
 * Shows one static image as a detail view and hands the open and close animation to
 * DetailObjectLayer. The image name is set through the constructor or setDetailSprite.
 * loadDetailView later reads that image from the expansion file, scales it, adds it as a child and
 * positions it by object number. runDetailView marks the view as successful and opens it. Touch
 * handlers react to nothing, and _Clear unregisters the layer from the touch dispatcher.
 */
package com.branofen.DetailView;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;

public class DetailStandardLayer extends DetailObjectLayer implements DetailView {

	/**
	 * Read by loadDetailView, which may overwrite it with a language-specific name. Set to null by
	 * _Clear.
	 */
	String _spriteName;
	CCSprite detailObjSprite;
	
	public DetailStandardLayer(String spriteName) 
	{
		setIsTouchEnabled(true);
		// A null name leaves the field unset, so loadDetailView adds no sprite.
		if(spriteName!=null)
			setDetailSprite(spriteName);
	}
	
	public void setDetailSprite(String spriteName)
	{
		this._spriteName=spriteName;
	}
	
	public void loadDetailView(Object completeTarget,String completeSelector, int objNum)
	{
		this.completeTarget=completeTarget;
		this.completeSelector=completeSelector;
		
		if(_spriteName!=null)
		{
			try 
			{
				// Only this one image name goes through SpriteManager.addOnLanguageName. The
				// result is stored back in the field, so a second load reuses the rewritten name.
				if(_spriteName.equals("e0_s1_det14_1.png"))
					_spriteName=SpriteManager.shared().addOnLanguageName(_spriteName);
				
				InputStream ims = null;
				ims =  GameInfo.shared().expansionFile.getInputStream(String.valueOf("main.3.com.gameday.RoombreakADGlobal/")+_spriteName);
				// The image name also serves as the sprite's key.
				detailObjSprite = CCSprite.sprite(BitmapFactory.decodeStream(ims), _spriteName);
			    ims.close();
			} 
			catch (IOException e) 
			{
			 e.printStackTrace();
			}
			// Uses the same 1.6 scale that DetailViewLayer applies to its menu buttons.
			detailObjSprite.setScale(1.6f);
			this.addChild(detailObjSprite);
			this.addDetailObject(detailObjSprite);
			setDetailObjectPosition(objNum);
		}
	}

	public void runDetailView() 
	{
		// A plain image has nothing to solve, so the view is marked successful before it opens.
		isSuccess=true;
		super.openAction();
	}

	
	public void retryDetailView() 
	{
	}

	
	public void completeDetailView() 
	{
	}
	
	public void closeDetailView()
	{
		super.closeAction();
	}
	
	public void registerWithTouchDispatcher ()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	public boolean ccTouchesBegan(MotionEvent event)
	{
		return false;
	}
	
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		return false;
	}
	
	public boolean ccTouchesMoved(MotionEvent event)
	{
		return false;
	}
	
	public boolean ccTouchesEnded(MotionEvent event)
	{
		return false;
	}
	
	public void dealloc()
	{
		_Clear();
	}

	public void _Clear() 
	{
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		_spriteName=null;
		
		if(detailObjSprite!=null)
			detailObjSprite.removeAllChildren(true);
	}
}
