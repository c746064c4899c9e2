/*
 * Builds numbered cutscene effects ("directions") for the layer that plays them. A numeric id
 * picks a subclass or a generic animation, particle or removal effect with fixed arguments, and
 * the new object is appended to a shared static list. The caller gets that object back, or null
 * when the id adds nothing, and plays it. Every object stays in the list until _Clear tears them
 * all down, so the list grows by one per successful call across scenes.
 */
package com.branofen.Direction;

import android.util.Log;

import com.branofen.DirectionEp1.E1S1BlindDirection;
import com.branofen.DirectionEp1.E1S2BlindDirection;
import com.branofen.DirectionEp1.E1S3BlindLeft;
import com.branofen.DirectionEp1.E1S3BlindRight;
import com.branofen.DirectionEp1.E1S4BlindDirection;
import com.branofen.DirectionEp2.E2S2Beam;
import com.branofen.DirectionEp2.E2S3DynamiteExplosion;
import com.branofen.DirectionEp3.E3S2FanOn;
import com.branofen.DirectionEp4.E4S1BlueCircle;
import com.branofen.DirectionEp4.E4S1CircleLight;
import com.branofen.DirectionEp4.E4S1PendantOn;
import com.branofen.DirectionEp4.E4S1RedLine;
import com.branofen.DirectionEp4.E4S2CircleLight;
import com.branofen.DirectionEp4.E4S2EyesLight;
import com.branofen.DirectionEp4.E4S2EyesLightOff;
import com.branofen.DirectionEp4.E4S2Hologram;
import com.branofen.DirectionEp4.E4S2LeftEyesLight;
import com.branofen.DirectionEp4.E4S2SphinxExplosion;
import com.branofen.DirectionEp4.E4S3CircleLight;
import com.branofen.DirectionEp4.E4S3MovePlanet;
import com.branofen.DirectionEp4.E4S4GearOn;
import com.branofen.DirectionEp4.E4S4OpenDoor;
import com.branofen.DirectionEp4.E4S5GatePower;
import com.branofen.DirectionEp4.E4S5GatewayCircle;
import com.branofen.DirectionEp4.E4S5OneLight;
import com.branofen.DirectionEp4.E4S5OpenDoor;
import com.branofen.DirectionEp4.E4S5TorchLight;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;

public class DirectionFactory {
	/**
	 * Shared by every caller. Entries are kept only so _Clear can release them; nothing here looks
	 * an entry up again.
	 */
	static public ArrayList<Direction> direction = new ArrayList<Direction>();
	
	/**
	 * Each call appends one new Direction and returns it. Ids 11 and 12, gaps such as 58, and ids
	 * outside 1 to 80 add nothing and return null.
	 */
	public static Direction getDirectionClass(int dirType){
		// Size before the switch, compared at the end to tell whether a case appended an effect.
		int count = direction.size();
		switch ( dirType ) {
		case 1:
			// Ids 1 and 2 build the same class and differ only in the boolean passed in.
			direction.add(new E2S2Beam(true));
			break;
		
		case 2:
			direction.add(new E2S2Beam(false));
			break;
			
		case 3:
			// Ids 3 and 4 use the same sheet and frame arguments and differ only in y (20 against
			// 21) and the seventh argument.
			direction.add(new PlayAnimation("e2_r2_dir1.png", 2, 1, 2, 0.1f, CGPoint.ccp(199.5f, 20), false, 1, null, false));
			break;
			
		case 4:
			direction.add(new PlayAnimation("e2_r2_dir1.png", 2, 1, 2, 0.1f, CGPoint.ccp(199.5f, 21), true, 1, null, false));
			break;
			
		case 5:
			direction.add(new E2S3DynamiteExplosion());
			break;
			
		case 6:
			// The hologram receives the id that asked for it, 6 here and 23 below, so the class
			// can tell the two uses apart.
			direction.add(new E4S2Hologram(6));
			break;
			
		case 7:
			direction.add(new E4S2SphinxExplosion());
			break;
			
		case 8:
			direction.add(new E4S2CircleLight());
			break;
			
		case 9:
			direction.add(new E4S3MovePlanet());
			break;

		case 10:
			direction.add(new E4S3CircleLight());
			break;

		case 11:
			// Only a log line; with nothing appended the method returns null and the caller
			// completes at once.
			Log.i("이미지 없음", "id : 11");
			break;

		case 12:
			Log.i("이미지 없음", "id : 12");
			break;

			
		case 13:
			direction.add(new E1S1BlindDirection());
			break;
			
		case 14:
			direction.add(new E1S2BlindDirection());
			break;
			
		case 15:
			direction.add(new E4S1BlueCircle());
			break;
			
		case 16:
			direction.add(new E4S1RedLine(true));
			break;

		case 17:
			direction.add(new E4S1RedLine(false));
			break;

			
		case 18:
			// x is 0 and y is the background's current y, so the room slides only horizontally, to
			// x = 0.
			direction.add(new MoveRoomDirection(CGPoint.ccp(0, SpriteManager.shared().getRoomBgSprite().getPositionRef().y)));

			break;
			
		case 19:
			direction.add(new E4S1CircleLight());

				
			break;
			
		case 20:
			direction.add(new E4S4GearOn());
			break;
			
		case 21:
			direction.add(new E4S4OpenDoor());
			break;
			
		case 22:
			// Worked example: a window 480 wide and a room 960 wide give x = -480, which lines the
			// room's right edge up with the window's right edge. A room 400 high and a window 320
			// high give y = -(400-320)/2 = -40, which centres the room vertically.
			float x = GameInfo.shared().g_WinSize.width - GameInfo.shared().g_RoomInfo.width;
			float y = -(GameInfo.shared().g_RoomInfo.height - GameInfo.shared().g_WinSize.height)/2;
			
			direction.add(new MoveRoomDirection(CGPoint.ccp(x,y)));
			break;
			
		case 23:
			direction.add(new E4S2Hologram(23));
			break;

		case 24:
			direction.add(new E4S2EyesLight());
			break;

			
		case 25:
			direction.add(new E4S2EyesLightOff());
			break;
			
		case 26:
			direction.add(new E4S2LeftEyesLight());
			break;
			
		case 27:
			direction.add(new E4S5TorchLight(true));
			break;
			

		case 28:
			// Registers under the tag "__DIR_EP4_GATE_ON__"; id 29 removes by that same string, so
			// the two must match exactly.
			direction.add(new PlayParticle("case14.plist", CGPoint.ccp(190, 97.5f), 1, "__DIR_EP4_GATE_ON__", true));
			break;
		
		case 29:
			direction.add(new RemoveDirection("__DIR_EP4_GATE_ON__", true));
			break;
			
		case 30:
			// Ids 30 to 41 come in pairs: the index is (id-30)/2, and the even id passes true
			// while the odd id passes false. For example, 36 gives index 3 with true and 37 gives
			// index 3 with false.
			direction.add(new E4S5GatewayCircle(0, true));
			break;
			
			
		case 31:
				direction.add(new E4S5GatewayCircle(0, false));
				break;

			
		case 32:
			direction.add(new E4S5GatewayCircle(1, true));
			break;

			
		case 33:
			direction.add(new E4S5GatewayCircle(1, false));
			break;

			
		case 34:
			direction.add(new E4S5GatewayCircle(2, true));
			break;

			
		case 35:
			direction.add(new E4S5GatewayCircle(2, false));
			break;

			
		case 36:
			direction.add(new E4S5GatewayCircle(3, true));
			break;

			
		case 37:
			direction.add(new E4S5GatewayCircle(3, false));
			break;
			
			
		case 38:
			direction.add(new E4S5GatewayCircle(4, true));
			break;

			
		case 39:
			direction.add(new E4S5GatewayCircle(4, false));
			break;
			
			
		case 40:
			direction.add(new E4S5GatewayCircle(5, true));
			break;

			
		case 41:
			direction.add(new E4S5GatewayCircle(5, false));
			break;
			
		case 42:
			// Ids 42 to 47 pass id-42 as the index, so 45 gives 3.
			direction.add(new E4S5GatePower(0));
			break;
			
		case 43:
			direction.add(new E4S5GatePower(1));
			break;
			
		case 44:
			direction.add(new E4S5GatePower(2));
			break;
			
		case 45:
			direction.add(new E4S5GatePower(3));
			break;
		case 46:
			direction.add(new E4S5GatePower(4));
			break;
		case 47:
			direction.add(new E4S5GatePower(5));
			break;
			
		case 48:
			direction.add(new E4S5OneLight());
			break;
		
		case 49:
			direction.add(new PlayAnimation("e5_r2_dir1.png", 3, 1, 3, 0.2f, CGPoint.ccp(173.5f, 129.5f), false, 1, null, false));
			break;
			
		case 50:
			direction.add(new E1S3BlindRight());
			break;
			
		case 51:
			direction.add(new E1S3BlindLeft());
			break;
			
		case 52:
			direction.add(new E1S4BlindDirection());
			break;
			
		case 53:
			// Id 53 builds the same effect as id 20.
			direction.add(new E4S4GearOn());
			break;
			
		case 54:
			direction.add(new E4S5OpenDoor());
			break;
			
		case 55:
		// Ids 55, 60 and 64 start the same animation under "__DIR_EP3_TV__", and ids 56, 61, 66
		// and 69 remove that tag.
		case 60:
		case 64:
			direction.add(new PlayAnimation("e3_r1_dir1.png", 3, 1, 3, 0.1f, CGPoint.ccp(184f, 92.75f), false, 1, "__DIR_EP3_TV__", true));
			break;

		case 56:
		case 61:
		case 66:
			direction.add(new RemoveDirection("__DIR_EP3_TV__", false));
			break;

		case 57:
		case 62:
			// Ids 57 and 62 build the same fan effect.
			direction.add(new E3S2FanOn());
			break;
		
		case 59:
			// Ids 59 and 63 are identical. Ids 67 and 70 use another sheet at the same position
			// and the same rain tag.
			direction.add(new PlayAnimation("e3_r2_dir2.png", 5, 1, 5, 0.1f, CGPoint.ccp(20.25f, 26f), false, 1, "__DIR_EP3_RAIN__", true));
			break;
		case 63:
			direction.add(new PlayAnimation("e3_r2_dir2.png", 5, 1, 5, 0.1f, CGPoint.ccp(20.25f, 26f), false, 1, "__DIR_EP3_RAIN__", true));
			break;

		case 65:
			direction.add(new PlayAnimation("e3_r3_dir4.png", 6, 1, 6, 0.2f, CGPoint.ccp(256.5f, 127.75f), false, 1, "__DIR_EP3_MUSIC_BOX__", true));
			break;
		
			
		case 67:
		case 70:
			direction.add(new PlayAnimation("e3_r4_dir2.png", 5, 1, 5, 0.1f, CGPoint.ccp(20.25f, 26f), false, 1, "__DIR_EP3_RAIN__", true));
			break;

			
		case 68:
			// Uses its own sheet but the TV tag, so removal ids 56, 61, 66 and 69 also end this
			// animation.
			direction.add(new PlayAnimation("e3_r4_dir1.png", 3, 1, 3, 0.1f, CGPoint.ccp(184f, 92.75f), false, 1, "__DIR_EP3_TV__", true));
			break;

		case 69:
			direction.add(new RemoveDirection("__DIR_EP3_TV__", false));
			break;
			
			
		case 71:
			direction.add(new E4S1PendantOn());
			break;
			
		case 72:
			direction.add(new RemoveDirection("__DIR_EP4_PENDANT__", false));
			break;
			
		case 73:
			direction.add(new PlayAnimation("e4_r2_dir7.png", 2, 1, 2, 0.1f, CGPoint.ccp(345f, 29.5f), false, 1, null, false));
			break;
			
		case 74:
			direction.add(new PlayAnimation("e1_r3_dir4.png", 7, 1, 7, 0.1f, CGPoint.ccp(135.5f, 76f), false, 1, "__DIR_EP3_WATER__", true));
			break;
		
		case 75:
			direction.add(new PlayAnimation("e1_r3_dir3.png", 10, 1, 10, 0.1f, CGPoint.ccp(197f, 99.5f), false, 1, "__DIR_EP1_FIRE__", true));
			break;
						
		case 76:
			direction.add(new RemoveDirection("__DIR_EP1_FIRE__", false));
			break;
			
		case 77:
			direction.add(new PlayParticle("case11.plist", CGPoint.ccp(30,50), 1, "__DIR_EP3_SHINEE__", true));
			break;
			
		case 78:
			direction.add(new RemoveDirection("__DIR_EP3_SHINEE__", true));
			break;
			
		case 79:
			direction.add(new PlayAnimation("e4_r1_dir7.png", 2, 1, 2, 0.1f, CGPoint.ccp(450.5f, 34f), false, 1, null, false));
			break;
			
		case 80:
			direction.add(new PlayAnimation("e4_r3_dir1.png", 2, 1, 2, 0.1f, CGPoint.ccp(41.5f, 44f), false, 1, null, false));
			break;
		}
		
		
		// A size check rather than a flag, so log-only ids and unmatched ids share the null path.
		// When something was added, it is the last element.
		return direction.size() > count ? direction.get(direction.size()-1) : null;
	}
	
	/**
	 * Each effect's own _Clear runs before the list is emptied, so afterwards no entry is left to
	 * release.
	 */
	public static void _Clear(){
		for(int i=0; i<direction.size(); i++){
			direction.get(i)._Clear();
		}
		
		direction.clear();
	}
}
