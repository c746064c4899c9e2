/*
 * Shows or hides one of six gateway symbol overlays. Turning one on reads the type's PNG from the
 * expansion zip held by GameInfo and decodes it into a sprite placed at (156.5, 62.0). The sprite
 * starts at opacity 0 and pulses forever between 200 and 150. It is registered under the type's
 * tag, and the direction closes after 2 seconds. Turning it off fades the sprite registered under
 * the same tag to 0 over 1 second, then _completeOffDirection unregisters it and closes. Both
 * lookups switch on the _gatewayType field, so one instance serves one type.
 */
package com.branofen.DirectionEp4;

import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.Direction.Direction;
import com.branofen.Direction.DirectionControl;
import com.branofen.Direction.DirectionManager;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class E4S5GatewayCircle extends DirectionControl implements Direction {

	/**
	 * Six type constants, 0–5, each paired with its own image file and tag below.
	 */
	public static final int GATEWAY_PANDANT = 0;
	public static final int GATEWAY_EARTH = 1;
	public static final int GATEWAY_ALIEN = 2;
	public static final int GATEWAY_CRYSTAL = 3;
	public static final int GATEWAY_ALPHABET = 4;
	public static final int GATEWAY_SNAKE_HEAD = 5;
	
	int _gatewayType;
	boolean _isOnGateway;
	
	CCSprite _gateSprite;
	
	public E4S5GatewayCircle(int gatewayType, boolean isOn)
	{
		_gatewayType = gatewayType;
		_isOnGateway = isOn;
	}
	
	/**
	 * Returns null for a type outside 0–5.
	 */
	private String _getGatewayFileName(int gatewayType)
	{
		
		String filename = null;
		
		switch (_gatewayType) {
			case GATEWAY_PANDANT:
			{
				filename = "e4_r6_obj12.png";
			}
			break;
			
			case GATEWAY_EARTH:
			{
				filename = "e4_r6_obj13.png";
			}
			break;
			
			case GATEWAY_ALIEN:
			{
				filename = "e4_r6_obj14.png";
			}
			break;
			
			case GATEWAY_CRYSTAL:
			{
				filename = "e4_r6_obj15.png";
			}
			break;
			
			case GATEWAY_ALPHABET:
			{
				filename = "e4_r6_obj16.png";
			}
			break;
			
			case GATEWAY_SNAKE_HEAD:
			{
				filename = "e4_r6_obj17.png";
			}
			break;
		}
		
		return filename;
	}
	
	/**
	 * Returns the per-type tag that both the on and off paths use; null for a type outside 0–5.
	 */
	private String _getGatewaySpriteTag(int gatewayType)
	{
		String spriteTag = null;
		
		switch (_gatewayType) {
			case GATEWAY_PANDANT:
			{
				spriteTag = "__DIR_EP4_GATE_PANDANT__";
			}
			break;
			
			case GATEWAY_EARTH:
			{
				spriteTag = "__DIR_EP4_GATE_EARTH__";
			}
			break;
			
			case GATEWAY_ALIEN:
			{
				spriteTag = "__DIR_EP4_GATE_ALIEN__";
			}
			break;
			
			case GATEWAY_CRYSTAL:
			{
				spriteTag = "__DIR_EP4_GATE_CRYSTAL__";
			}
			break;
			
			case GATEWAY_ALPHABET:
			{
				spriteTag = "__DIR_EP4_GATE_ALPHABET__";
			}
			break;
			
			case GATEWAY_SNAKE_HEAD:
			{
				spriteTag = "__DIR_EP4_GATE_SNAKE_HEAD__";
			}
			break;
		}
		
		return spriteTag;
	}

	@Override
	public void runDirection(Object tar, String sel) {
		cTarget		= tar;
		cSelector	= sel;
		
		if (_isOnGateway) {
			String filename = null;
			filename = _getGatewayFileName(_gatewayType);
			
			InputStream st = null;
			try {
				ZipResourceFile _expansion = GameInfo.shared().expansionFile;
				// The zip entry name is the fixed folder prefix joined to the file name chosen for
				// this type.
				st = _expansion.getInputStream("main.3.com.gameday.RoombreakADGlobal/" + filename);
				_gateSprite = CCSprite.sprite(BitmapFactory.decodeStream(st), filename);
				// The stream is closed only after the bitmap has been decoded into the sprite.
				st.close();
				st = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			_gateSprite.setPosition(DeviceCoordinate.shared().convertPosition(SpriteManager.shared().getRoomBgSprite(),
												CGPoint.ccp(156.5f, 62.0f),
												_gateSprite,
												0));
			// Starting at 0 makes the first fade rise from invisible to 200; after that the loop
			// swings 200 to 150 and back, each leg taking 0.5 s.
			_gateSprite.setOpacity(0);
			CCFadeTo fadeIn = CCFadeTo.action(0.5f, 200);
			CCFadeTo fadeOut = CCFadeTo.action(0.5f, 150);
			CCSequence sequence = CCSequence.actions(fadeIn, fadeOut);
			CCRepeatForever repeat = CCRepeatForever.action(sequence);
			DirectionManager.shared().addDirectionAtRoom(_getGatewaySpriteTag(_gatewayType), _gateSprite, repeat, 1);
			
			// The pulse cycle is 0.5 + 0.5 = 1.0 s, so the 2.0 s delay lets two full cycles play
			// before closing; the sprite stays registered afterward.
			runAction(CCSequence.actions(CCDelayTime.action_3(2.0f),
										CCCallFunc.action(this, "_completeDirection")));
		} else {
			// Finds the sprite an earlier on run registered under this type's tag.
			_gateSprite = DirectionManager.shared().getDirectionSprite(_getGatewaySpriteTag(_gatewayType));
			CCFadeTo fadeOut = CCFadeTo.action(1.0f, 0);
			CCCallFunc callFunc = CCCallFunc.action(this, "_completeOffDirection");
			CCSequence seq = CCSequence.actions(fadeOut, callFunc);
			_gateSprite.runAction(seq);
		}
	}
	
	//////////////////////////////
	////		Complete		////
	//////////////////////////////
	public void _completeDirection() {
		super.closeDirection();
	}
	
	public void _completeOffDirection() {
		// Unregisters by tag and removes children, then drops the reference so a later _Clear does
		// nothing.
		if (_gateSprite != null) {
			DirectionManager.shared().delDirectionAtRoom(_getGatewaySpriteTag(_gatewayType));
			_gateSprite.removeAllChildren(true);
			_gateSprite = null;
		}
		
		super.closeDirection();
	}
	
	@Override
	public void _Clear() {
		// existDirection guards the delete, so it is skipped when the tag is no longer registered.
		if(_gateSprite != null) {
			if (DirectionManager.shared().existDirection(_getGatewaySpriteTag(_gatewayType)))
				DirectionManager.shared().delDirectionAtRoom(_getGatewaySpriteTag(_gatewayType));
			_gateSprite.removeAllChildren(true);
			_gateSprite.cleanup();
			_gateSprite = null;
		}
	}

}
