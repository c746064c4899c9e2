/*
 * Shows a television sprite tilted 20 degrees with an animated picture sprite on it, and replays
 * that animation every 2 seconds through a scheduled selector. The view takes no interaction:
 * retry, completion and setDetailSprite do nothing. closeDetailView stops the timer, and _Clear
 * releases the sprites and the animation's frame list.
 */
package com.branofen.DetailView.Epsode6;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class DetailTelevision extends DetailObjectLayer implements DetailView 
{
	CCSprite _televisionBg;
	
	CCSprite _imageSprite;
	CCAnimate _imageAnimate;
	
	/**
	 * Draw order passed to DeviceCoordinate when placing the picture sprite.
	 */
	private static final int E6S3_ORDER_LOW = 0;

	public void loadDetailView(Object target, String selector, int Num)
	{
		completeTarget = target;
		completeSelector = selector;
		
		// e6_s3_det1_1.png 배경화면 플레이팅
		InputStream isTV = null;
		
		try {
			isTV = GameInfo.shared().expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + 
					"e6_s3_det1_1.png");
			Bitmap bitmapNoise1 = BitmapFactory.decodeStream(isTV);
			
			_televisionBg = CCSprite.sprite(bitmapNoise1, "e6_s3_det1_1.png");
			isTV.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		addChild(_televisionBg);
		super.addDetailObject(_televisionBg);

		_televisionBg.setRotation(20);
		
		// The animation and its sprite are both built from the same language-specific image name,
		// so the animated frames match the sprite they run on.
		_imageAnimate = SpriteManager.shared().createAnimation(
				SpriteManager.shared().addOnLanguageName("e6_s3_det1_2.png"),
				2,
				2,
				4,
				0.2f,
				true);
		
		_imageSprite = SpriteManager.shared().createAnimationMainSprite(
				SpriteManager.shared().addOnLanguageName("e6_s3_det1_2.png"),
				2,
				2);
		_televisionBg.addChild(_imageSprite);
		super.addDetailObject(_imageSprite);
		
		// Placed at (11, 13.5) in background coordinates; as a child of the rotated background, it
		// turns with the television.
		CGPoint bgPos = DeviceCoordinate.shared().convertPosition(_televisionBg,
				CGPoint.ccp(11,13.5f),
				_imageSprite,
				E6S3_ORDER_LOW); 
		_imageSprite.setPosition(bgPos);
		
		// Fires every 2.0 seconds until closeDetailView unschedules it.
		schedule("_noiseTelevisionAnimation",2.0f);		
		super.setDetailObjectPosition(Num);
	}
	
	public void _noiseTelevisionAnimation(float ft)
	{
		// Reuses the single CCAnimate on each tick; ft is not used.
		_imageSprite.runAction(_imageAnimate);
	}	
	
	public void dealloc()
	{
	}
	
	public void retryDetailView()
	{
	}
	
	public void completeDetailView()
	{
	}
	
	public void runDetailView()
	{
		super.openAction();
	}
	
	public void closeDetailView()
	{
		// Stops the timer first so it no longer runs the animation once the view is closed.
		unschedule("_noiseTelevisionAnimation");
		super.closeAction();
	}

	public void setDetailSprite(String selector)
	{
	}
	
	public void registerWithTouchDispatcher() 
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		// No touch is handled here; all four touch callbacks return fixed values.
		return false;
	}

	
	public boolean ccTouchesEnded(MotionEvent event)
	{
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		return true;
	}

	public void _Clear()
	{
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		removeAllChildren(true);
		super._Clear();
		
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        removeAllChildren(true);
        super._Clear();
        
        if(_televisionBg != null)
        {
            removeChild(_televisionBg, true);
            _televisionBg.removeAllChildren(true);
            _televisionBg.cleanup();
            _televisionBg = null;
        }
  
        if(_imageSprite != null)
        {
            _imageSprite.removeAllChildren(true);
            _imageSprite.cleanup();
            _imageSprite = null;
        }
       
        if(_imageAnimate != null)
        {
            // Empties the frame list held by the animation before dropping the reference.
            _imageAnimate.getAnimation().frames().clear();
            _imageAnimate = null;
        }
	}

}
