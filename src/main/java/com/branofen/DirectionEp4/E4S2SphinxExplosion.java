/*
 * Plays a white-screen step that reveals an explosion image over the room. The constructor does
 * all the setup. It adds the image to the room background at a fixed point, fully transparent, and
 * adds a window-sized white layer with alpha 0 to this node. runDirection goes straight to the
 * fade-out step, which shows the explosion at full opacity and fades the white layer over one
 * second. _completeDirection then detaches both nodes and closes the direction.
 */
package com.branofen.DirectionEp4;

import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class E4S2SphinxExplosion extends DirectionControl implements Direction 
{
	CCSprite _sphinxExplosion;
	CCColorLayer _whiteBg;
	public E4S2SphinxExplosion() 
	{
		// The room background must already exist at construction time, because the explosion image
		// is attached to it here.
		CCSprite roomBgSprite = SpriteManager.shared().getRoomBgSprite();
		try
		{
			InputStream is;
			ZipResourceFile expansionFile = GameInfo.shared().expansionFile;
			is = expansionFile.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + "e4_r2_obj35.png");
			
			_sphinxExplosion = CCSprite.sprite(BitmapFactory.decodeStream(is), "e4_r2_obj35.png");			
			is.close();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// The image is attached to the room background, not to this node, so _Clear removes it
		// from there.
		roomBgSprite.addChild(_sphinxExplosion);
		CGPoint whitePos = DeviceCoordinate.shared().convertPosition(roomBgSprite, CGPoint.ccp(116.0f, 90.0f), _sphinxExplosion, 0);
		_sphinxExplosion.setPosition(whitePos);
		_sphinxExplosion.setOpacity(0);
		
		// The colour is white (255, 255, 255) with alpha 0 and it covers g_WinSize; it is a child
		// of this node.
		_whiteBg = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
		addChild(_whiteBg);
		
	}

	@Override
	public void runDirection(Object target, String selector) 
	{
		cTarget = target;
		cSelector = selector;
		_whiteBgFadeOutAction();
	}

	/**
	 * Fades the white layer in over one second, then chains into _whiteBgFadeOutAction.
	 */
	public void _whiteBgFadeInAction()
	{
		CCFadeIn fadeAction = CCFadeIn.action_3(1.0f);
		CCCallFunc endAction = CCCallFunc.action(this, "_whiteBgFadeOutAction");
		CCSequence sequence = CCSequence.actions(fadeAction, endAction);
		_whiteBg.runAction(sequence);
	}
	public void _whiteBgFadeOutAction()
	{
		// The explosion is switched on instantly rather than faded in.
		_sphinxExplosion.setOpacity(255);
		CCFadeOut fadeAction = CCFadeOut.action_3(1.0f);
		CCCallFunc endAction = CCCallFunc.action(this, "_completeDirection");
		CCSequence sequence = CCSequence.actions(fadeAction, endAction);
		_whiteBg.runAction(sequence);
	}	
	public void _completeDirection()
	{
		// Both nodes are detached before closeDirection, so the explosion image does not stay on
		// the room background.
		_Clear();
		super.closeDirection();
	}
	@Override
	public void _Clear() 
	{
		if (_whiteBg != null)
		{
			// The layer is detached from this node before cleanup. Nulling the field makes a
			// second _Clear call do nothing.
			removeChild(_whiteBg, true);
			_whiteBg.removeAllChildren(true);
			_whiteBg.unscheduleAllSelectors();
			_whiteBg.cleanup();				
			_whiteBg = null;
		}
		if (_sphinxExplosion != null)
		{
			// Removed from the room background, where the constructor attached it.
			SpriteManager.shared().getRoomBgSprite().removeChild(_sphinxExplosion, true);
			_sphinxExplosion.removeAllChildren(true);
			_sphinxExplosion.cleanup();				
			_sphinxExplosion = null;

		}
		
	}
	

}
