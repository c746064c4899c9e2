package com.branofen.SingletonClasses;

import com.branofen.RoombreakADGlobal.Main;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Converts design (iPhone 480x320, top-left origin, y down) positions and lengths to the device
 * screen (800x480, bottom-left origin). Sprites are drawn at SCALE, and the scaled design screen is
 * centred on the device screen.
 */
public class DeviceCoordinate
{
	// 디자인 → 기기 배율
	private static final float SCALE = 1.6f;
	
	private static DeviceCoordinate _deviceCoordinate = null;		// 싱글톤
	
	public static DeviceCoordinate shared()
	{
		if(_deviceCoordinate == null)
		{
			_deviceCoordinate = new DeviceCoordinate();
		}
		return _deviceCoordinate;
	}
	
	// 디자인 길이 → 기기 길이
	public static float MJConvertPoint(float point)
	{
		// 480 x 320 design points become 768 x 512 device points.
		return point * SCALE;
	}
	
	// 기기 길이 → 디자인 길이
	public static float MJIphonePoint(float point)
	{
		return point / SCALE;
	}
	
	public static CGSize MJIphoneSize(CGSize size)
	{
		return CGSize.make(MJIphonePoint(size.width), MJIphonePoint(size.height));
	}
	
	public static CGSize MJConvertSize(float width, float height)
	{
		return CGSize.make(MJConvertPoint(width), MJConvertPoint(height));
	}
	
	public static String DIR_EP4_GEAR_ON(int i)
	{
		return "__DIR_EP4_GEAR_ON_" + i + "__";
	}
	
	/**
	 * Position for child from a design point: relative to parent in its unscaled local units, or
	 * to the design screen when parent is null. type 0: point is the child's top-left corner;
	 * 1: its centre; 2: its top edge, centred horizontally. Returns the child's centre.
	 */
	public CGPoint convertPosition(CCSprite parent, CGPoint point, CCNode child, int type)
	{
		CGSize size = child.getContentSizeRef();
		
		// 화면 기준일 때 스프라이트는 1.6배로 그려지므로 그림 크기가 곧 디자인 크기이다.
		// 글자는 기기 크기로 만들어진다.
		if(parent == null && (!(child instanceof CCSprite) || child instanceof CCLabel))
		{
			size = MJIphoneSize(size);
		}
		return _convertPosition(parent, point, size, type);
	}
	
	// 컬러 레이어는 투명한 터치 영역으로만 쓰이고, SpriteManager.isTouchInside가 그 위치를 중심으로 읽는다.
	// 크기는 기기 단위이다.
	public CGPoint convertPosition1(CCSprite parent, CGPoint point, CCColorLayer child, int type)
	{
		CGSize size = child.getContentSizeRef();
		
		if(parent == null)
		{
			size = MJIphoneSize(size);
		}
		return _convertPosition(parent, point, size, type);
	}
	
	// 부모가 컬러 레이어(대화 상자)인 경우
	public CGPoint convertPosition2(CCColorLayer parent, CGPoint point, CCSprite child, int type)
	{
		return _convertPosition(parent, point, child.getContentSizeRef(), type);
	}
	
	private CGPoint _convertPosition(CCNode parent, CGPoint point, CGSize size, int type)
	{
		float x = point.x;
		float y = point.y;
		
		// 위에서 아래로 잰 중심 좌표
		switch(type)
		{
		// For type 1 the point is already the centre.
		case 1:
			break;
		case 2:
			y += size.height / 2;
			break;
		default:
			x += size.width / 2;
			y += size.height / 2;
			break;
		}
		
		if(parent != null)
		{
			// Inside a parent, y is flipped against the parent's height and left unscaled, because
			// the child uses the parent's local units.
			return CGPoint.ccp(x, parent.getContentSizeRef().height - y);
		}
		
		CGSize standard = GameInfo.shared().STANDARD_SIZE();
		// Assuming an 800 x 480 screen, design (0,0) maps to x 400 + 1.6·(−240) = 16 and y 240 −
		// 1.6·(−160) = 496.
		return CGPoint.ccp(Main.SUPPOSED_WIN_WIDTH / 2 + MJConvertPoint(x - standard.width / 2),
				Main.SUPPOSED_WIN_HEIGHT / 2 - MJConvertPoint(y - standard.height / 2));
	}
}
