/*
 * Plays game sound effects and device vibration through one shared instance reached with
 * sharedSound. A caller passes a sound name such as "snd_e05.wav". playSoundWithFile strips the
 * ".wav" extension and picks a sound family from the letter e, f or p. It parses the number after
 * that letter and maps it to a raw resource id with getSoundE, getSoundF or getSoundP, then hands
 * the id to the cocos2d SoundEngine. Playback and vibration each check a switch in GameInfo's
 * system settings first. createAudioWithFileName preloads a resource id and unLoadAll releases
 * every loaded sound.
 */
package com.branofen.SingletonClasses;

import com.branofen.RoombreakADGlobal.Main;
import com.branofen.RoombreakADGlobal.R;

import org.cocos2d.sound.SoundEngine;

public class SoundPlayer {
	String playFile;
	public boolean _fristPlaySnd = false;
	/**
	 * The single shared instance. It stays null until the first call to sharedSound, which creates
	 * it.
	 */
	private static SoundPlayer _soundPlayer = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one player.
	 */
	public static SoundPlayer sharedSound(){
		if(_soundPlayer == null){
			_soundPlayer = new SoundPlayer();
		}
		return _soundPlayer;
	}
	
	/**
	 * Despite the name, it takes a raw resource id, not a file name, and preloads that effect into
	 * the engine using the context from Main.getCon().
	 */
	public void createAudioWithFileName(int fileInt){
		SoundEngine.sharedEngine().preloadEffect(Main.getCon(), fileInt);
	}
	
	/**
	 * Returns false without playing when effect sounds are switched off, or when "snd_e61" is
	 * asked for while the room state is 3. Otherwise it calls playEffect and returns true.
	 */
	public boolean playSoundWithFile(String fileName){
		boolean res = false;
		
		int SoundInt=0;
		int SoundRes=0;
		String ext=".wav";
		
		
		if (GameInfo.shared().g_System.isOnEffectSound) {
		
			// Cuts the name at ".wav" and drops the extension and anything after it. For
			// "snd_e05.wav", sel is 7 and the name becomes "snd_e05". Because the test is sel>0, a
			// name that starts with ".wav" is left unchanged.
			int sel=fileName.indexOf(ext);
			if (sel>0) {
				String sel_str;
				sel_str = fileName.substring(0,sel);
				fileName=sel_str;
			}
			
			// This check runs before the volume is touched, so a suppressed "snd_e61" leaves the
			// engine state as it was.
			if (fileName.equals("snd_e61")&&GameInfo.shared().g_RoomInfo.curState==3) {
				return false;
			}else{
				// The effect volume is reset to full before every playback, so any lower volume
				// set elsewhere does not carry over.
				SoundEngine.sharedEngine().setSoundVolume(1.0f);

				// The family letters are tried in the order e, f, then p, and each must sit after
				// index 0. The "snd_" prefix contains none of these letters, so the first match is
				// the letter that follows it.
				if(fileName.indexOf("e")>0) {
					
					// The suffix "38_1" would make Integer.parseInt throw a NumberFormatException.
					// This name is therefore played directly by its resource id and returns before
					// any parsing.
					if (fileName.equals("snd_e38_1")) {
						SoundEngine.sharedEngine().playEffect(Main.getCon(), R.raw.snd_e38_1);
						
						return true;
					}
					
					// skip a leading zero in the sound number
					String tmpstr=fileName.substring(fileName.indexOf("e")+1);
					// For "snd_e05", tmpstr is "05" and starts with '0', so valStr becomes "5" and
					// SoundInt is 5. For "snd_e12", tmpstr is "12" and the whole "12" is parsed. A
					// suffix that is not a number makes parseInt throw, and nothing here catches
					// it.
					if (tmpstr.indexOf("0")==0) {
						String valStr=fileName.substring(fileName.indexOf("e")+2);
						SoundInt=Integer.parseInt(valStr);
					}else {
						
						String valStr=fileName.substring(fileName.indexOf("e")+1);
						SoundInt=Integer.parseInt(valStr);
						
					}
					// Numbers with no case in getSoundE come back as -1, and that value goes on to
					// playEffect unchanged.
					SoundRes=getSoundE(SoundInt);
				}
				else if(fileName.indexOf("f")>0) {
					String tmpstr=fileName.substring(fileName.indexOf("f")+1);
					if (tmpstr.indexOf("0")==0) {
						String valStr=fileName.substring(fileName.indexOf("f")+2);
						SoundInt=Integer.parseInt(valStr);
					}else {
						
						String valStr=fileName.substring(fileName.indexOf("f")+1);
						SoundInt=Integer.parseInt(valStr);
					}
					SoundRes=getSoundF(SoundInt);

				}
				
				else if(fileName.indexOf("p")>0) {
					String tmpstr=fileName.substring(fileName.indexOf("p")+1);
					if (tmpstr.indexOf("0")==0) {
						String valStr=fileName.substring(fileName.indexOf("p")+2);
						SoundInt=Integer.parseInt(valStr);
					}else {
						
						String valStr=fileName.substring(fileName.indexOf("p")+1);
						SoundInt=Integer.parseInt(valStr);
					}
					SoundRes=getSoundP(SoundInt);
				}

				// If no family letter was found after index 0, SoundRes is still 0 when it reaches
				// this call.
				SoundEngine.sharedEngine().playEffect(Main.getCon(), SoundRes);
				res = true;
			}
		}
			// Is false only when effects are off, because every other path has either returned
			// early or set res to true.
			return res;
	}
			
	/**
	 * Maps an e-family sound number to its raw resource id, or returns -1 for a number with no
	 * case. The unmapped numbers are 0, 91, 111, 116, 120, 121, 135 to 139, 147 to 149 and
	 * anything above 150 or below 1. Case 38 gives snd_e38, which is separate from the snd_e38_1
	 * resource handled in playSoundWithFile.
	 */
	public int getSoundE(int SoundInt){
		

		int SoundRes=-1;
		switch (SoundInt) {
		case 1:
			SoundRes=R.raw.snd_e01;
			break;
		case 2:
			SoundRes=R.raw.snd_e02;
			break;
		case 3:
			SoundRes=R.raw.snd_e03;
			break;
		case 4:
			SoundRes=R.raw.snd_e04;
			break;
		case 5:
			SoundRes=R.raw.snd_e05;
			break;
		case 6:
			SoundRes=R.raw.snd_e06;
			break;
		case 7:
			SoundRes=R.raw.snd_e07;
			break;
		case 8:
			SoundRes=R.raw.snd_e08;
			break;
		case 9:
			SoundRes=R.raw.snd_e09;
			break;
		case 10:
			SoundRes=R.raw.snd_e10;
			break;
		case 11:
			SoundRes=R.raw.snd_e11;
			break;
		case 12:
			SoundRes=R.raw.snd_e12;
			break;
		case 13:
			SoundRes=R.raw.snd_e13;
			break;
		case 14:
			SoundRes=R.raw.snd_e14;
			break;
		case 15:
			SoundRes=R.raw.snd_e15;
			break;
		case 16:
			SoundRes=R.raw.snd_e16;
			break;
		case 17:
			SoundRes=R.raw.snd_e17;
			break;
		case 18:
			SoundRes=R.raw.snd_e18;
			break;
		case 19:
			SoundRes=R.raw.snd_e19;
			break;
		case 20:
			SoundRes=R.raw.snd_e20;
			break;
		case 21:
			SoundRes=R.raw.snd_e21;
			break;
		case 22:
			SoundRes=R.raw.snd_e22;
			break;
		case 23:
			SoundRes=R.raw.snd_e23;
			break;
		case 24:
			SoundRes=R.raw.snd_e24;
			break;
		case 25:
			SoundRes=R.raw.snd_e25;
			break;
		case 26:
			SoundRes=R.raw.snd_e26;
			break;
		case 27:
			SoundRes=R.raw.snd_e27;
			break;
		case 28:
			SoundRes=R.raw.snd_e28;
			break;
		case 29:
			SoundRes=R.raw.snd_e29;
			break;
		case 30:
			SoundRes=R.raw.snd_e30;
			break;
		case 31:
			SoundRes=R.raw.snd_e31;
			break;
		case 32:
			SoundRes=R.raw.snd_e32;
			break;
		case 33:
			SoundRes=R.raw.snd_e33;
			break;
		case 34:
			SoundRes=R.raw.snd_e34;
			break;
		case 35:
			SoundRes=R.raw.snd_e35;
			break;
		case 36:
			SoundRes=R.raw.snd_e36;
			break;
		case 37:
			SoundRes=R.raw.snd_e37;
			break;
		case 38:
			SoundRes=R.raw.snd_e38;
			break;
		case 39:
			SoundRes=R.raw.snd_e39;
			break;
		case 40:
			SoundRes=R.raw.snd_e40;
			break;
		case 41:
			SoundRes=R.raw.snd_e41;
			break;
		case 42:
			SoundRes=R.raw.snd_e42;
			break;
		case 43:
			SoundRes=R.raw.snd_e43;
			break;
		case 44:
			SoundRes=R.raw.snd_e44;
			break;
		case 45:
			SoundRes=R.raw.snd_e45;
			break;
		case 46:
			SoundRes=R.raw.snd_e46;
			break;
		case 47:
			SoundRes=R.raw.snd_e47;
			break;
		case 48:
			SoundRes=R.raw.snd_e48;
			break;
		case 49:
			SoundRes=R.raw.snd_e49;
			break;
		case 50:
			SoundRes=R.raw.snd_e50;
			break;
		case 51:
			SoundRes=R.raw.snd_e51;
			break;
		case 52:
			SoundRes=R.raw.snd_e52;
			break;
		case 53:
			SoundRes=R.raw.snd_e53;
			break;
		case 54:
			SoundRes=R.raw.snd_e54;
			break;
		case 55:
			SoundRes=R.raw.snd_e55;
			break;
		case 56:
			SoundRes=R.raw.snd_e56;
			break;
		case 57:
			SoundRes=R.raw.snd_e57;
			break;
		case 58:
			SoundRes=R.raw.snd_e58;
			break;
		case 59:
			SoundRes=R.raw.snd_e59;
			break;
		case 60:
			SoundRes=R.raw.snd_e60;
			break;
		case 61:
			SoundRes=R.raw.snd_e61;
			break;
		case 62:
			SoundRes=R.raw.snd_e62;
			break;
		case 63:
			SoundRes=R.raw.snd_e63;
			break;
		case 64:
			SoundRes=R.raw.snd_e64;
			break;
		case 65:
			SoundRes=R.raw.snd_e65;
			break;
		case 66:
			SoundRes=R.raw.snd_e66;
			break;
		case 67:
			SoundRes=R.raw.snd_e67;
			break;
		case 68:
			SoundRes=R.raw.snd_e68;
			break;
		case 69:
			SoundRes=R.raw.snd_e69;
			break;
		case 70:
			SoundRes=R.raw.snd_e70;
			break;
		case 71:
			SoundRes=R.raw.snd_e71;
			break;
		case 72:
			SoundRes=R.raw.snd_e72;
			break;
		case 73:
			SoundRes=R.raw.snd_e73;
			break;
		case 74:
			SoundRes=R.raw.snd_e74;
			break;
		case 75:
			SoundRes=R.raw.snd_e75;
			break;
		case 76:
			SoundRes=R.raw.snd_e76;
			break;
		case 77:
			SoundRes=R.raw.snd_e77;
			break;
		case 78:
			SoundRes=R.raw.snd_e78;
			break;
		case 79:
			SoundRes=R.raw.snd_e79;
			break;
		case 80:
			SoundRes=R.raw.snd_e80;
			break;
		case 81:
			SoundRes=R.raw.snd_e81;
			break;
		case 82:
			SoundRes=R.raw.snd_e82;
			break;
		case 83:
			SoundRes=R.raw.snd_e83;
			break;
		case 84:
			SoundRes=R.raw.snd_e84;
			break;
		case 85:
			SoundRes=R.raw.snd_e85;
			break;
		case 86:
			SoundRes=R.raw.snd_e86;
			break;
		case 87:
			SoundRes=R.raw.snd_e87;
			break;
		case 88:
			SoundRes=R.raw.snd_e88;
			break;
		case 89:
			SoundRes=R.raw.snd_e89;
			break;
		case 90:
			SoundRes=R.raw.snd_e90;
			break;
		case 92:
			SoundRes=R.raw.snd_e92;
			break;
		case 93:
			SoundRes=R.raw.snd_e93;
			break;
		case 94:
			SoundRes=R.raw.snd_e94;
			break;
		case 95:
			SoundRes=R.raw.snd_e95;
			break;
		case 96:
			SoundRes=R.raw.snd_e96;
			break;
		case 97:
			SoundRes=R.raw.snd_e97;
			break;
		case 98:
			SoundRes=R.raw.snd_e98;
			break;
		case 99:
			SoundRes=R.raw.snd_e99;
			break;
		case 100:
			SoundRes=R.raw.snd_e100;
			break;
		case 101:
			SoundRes=R.raw.snd_e101;
			break;
		case 102:
			SoundRes=R.raw.snd_e102;
			break;
		case 103:
			SoundRes=R.raw.snd_e103;
			break;
		case 104:
			SoundRes=R.raw.snd_e104;
			break;
		case 105:
			SoundRes=R.raw.snd_e105;
			break;
		case 106:
			SoundRes=R.raw.snd_e106;
			break;
		case 107:
			SoundRes=R.raw.snd_e107;
			break;
		case 108:
			SoundRes=R.raw.snd_e108;
			break;
		case 109:
			SoundRes=R.raw.snd_e109;
			break;
		case 110:
			SoundRes=R.raw.snd_e110;
			break;
		case 112:
			SoundRes=R.raw.snd_e112;
			break;
		case 113:
			SoundRes=R.raw.snd_e113;
			break;
		case 114:
			SoundRes=R.raw.snd_e114;
			break;
		case 115:
			SoundRes=R.raw.snd_e115;
			break;
		case 117:
			SoundRes=R.raw.snd_e117;
			break;
		case 118:
			SoundRes=R.raw.snd_e118;
			break;
		case 119:
			SoundRes=R.raw.snd_e119;
			break;
		case 122:
			SoundRes=R.raw.snd_e122;
			break;
		case 123:
			SoundRes=R.raw.snd_e123;
			break;
		case 124:
			SoundRes=R.raw.snd_e124;
			break;
		case 125:
			SoundRes=R.raw.snd_e125;
			break;
		case 126:
			SoundRes=R.raw.snd_e126;
			break;
		case 127:
			SoundRes=R.raw.snd_e127;
			break;
		case 128:
			SoundRes=R.raw.snd_e128;
			break;
		case 129:
			SoundRes=R.raw.snd_e129;
			break;
		case 130:
			SoundRes=R.raw.snd_e130;
			break;
		case 131:
			SoundRes=R.raw.snd_e131;
			break;
		case 132:
			SoundRes=R.raw.snd_e132;
			break;
		case 133:
			SoundRes=R.raw.snd_e133;
			break;
		case 134:
			SoundRes=R.raw.snd_e134;
			break;
		case 140:
			SoundRes=R.raw.snd_e140;
			break;	
		case 141:
			SoundRes=R.raw.snd_e141;
			break;	
		case 142:
			SoundRes=R.raw.snd_e142;
			break;
		case 143:
			SoundRes=R.raw.snd_e143;
			break;	
		case 144:
			SoundRes=R.raw.snd_e144;
			break;	
		case 145:
			SoundRes=R.raw.snd_e145;
			break;	
		case 146:
			SoundRes=R.raw.snd_e146;
			break;
		case 150:
			SoundRes=R.raw.snd_e150;
			break;
		}
		return SoundRes;
	}
	
	
	/**
	 * Maps an f-family sound number to its raw resource id, or returns -1 for a number with no
	 * case. The unmapped numbers are 4, 14, 30, 34, 38, 44 and anything outside 1 to 48.
	 */
	public int getSoundF(int SoundInt){
		

		int SoundRes=-1;
		switch (SoundInt) {
		case 1:
			SoundRes=R.raw.snd_f01;
			break;
		case 2:
			SoundRes=R.raw.snd_f02;
			break;
		case 3:
			SoundRes=R.raw.snd_f03;
			break;
		case 5:
			SoundRes=R.raw.snd_f05;
			break;
		case 6:
			SoundRes=R.raw.snd_f06;
			break;
		case 7:
			SoundRes=R.raw.snd_f07;
			break;
		case 8:
			SoundRes=R.raw.snd_f08;
			break;
		case 9:
			SoundRes=R.raw.snd_f09;
			break;
		case 10:
			SoundRes=R.raw.snd_f10;
			break;
		case 11:
			SoundRes=R.raw.snd_f11;
			break;
		case 12:
			SoundRes=R.raw.snd_f12;
			break;
		case 13:
			SoundRes=R.raw.snd_f13;
			break;
		case 15:
			SoundRes=R.raw.snd_f15;
			break;
		case 16:
			SoundRes=R.raw.snd_f16;
			break;
		case 17:
			SoundRes=R.raw.snd_f17;
			break;
		case 18:
			SoundRes=R.raw.snd_f18;
			break;
		case 19:
			SoundRes=R.raw.snd_f19;
			break;
		case 20:
			SoundRes=R.raw.snd_f20;
			break;
		case 21:
			SoundRes=R.raw.snd_f21;
			break;
		case 22:
			SoundRes=R.raw.snd_f22;
			break;
		case 23:
			SoundRes=R.raw.snd_f23;
			break;
		case 24:
			SoundRes=R.raw.snd_f24;
			break;
		case 25:
			SoundRes=R.raw.snd_f25;
			break;
		case 26:
			SoundRes=R.raw.snd_f26;
			break;
		case 27:
			SoundRes=R.raw.snd_f27;
			break;
		case 28:
			SoundRes=R.raw.snd_f28;
			break;
		case 29:
			SoundRes=R.raw.snd_f29;
			break;
		case 31:
			SoundRes=R.raw.snd_f31;
			break;
		case 32:
			SoundRes=R.raw.snd_f32;
			break;
		case 33:
			SoundRes=R.raw.snd_f33;
			break;
		case 35:
			SoundRes=R.raw.snd_f35;
			break;
		case 36:
			SoundRes=R.raw.snd_f36;
			break;
		case 37:
			SoundRes=R.raw.snd_f37;
			break;
		case 39:
			SoundRes=R.raw.snd_f39;
			break;
		case 40:
			SoundRes=R.raw.snd_f40;
			break;
		case 41:
			SoundRes=R.raw.snd_f41;
			break;
		case 42:
			SoundRes=R.raw.snd_f42;
			break;
		case 43:
			SoundRes=R.raw.snd_f43;
			break;
		case 45:
			SoundRes=R.raw.snd_f45;
			break;
		case 46:
			SoundRes=R.raw.snd_f46;
			break;
		case 47:
			SoundRes=R.raw.snd_f47;
			break;
		case 48:
			SoundRes=R.raw.snd_f48;
			break;
		}
		return SoundRes;
	}
	
	
	/**
	 * Maps a p-family sound number to its raw resource id. Every number from 1 to 42 has a case,
	 * and any other value returns -1.
	 */
	public int getSoundP(int SoundInt){
		

		int SoundRes=-1;
		switch (SoundInt) {
		case 1:
			SoundRes=R.raw.snd_p01;
			break;
		case 2:
			SoundRes=R.raw.snd_p02;
			break;
		case 3:
			SoundRes=R.raw.snd_p03;
			break;
		case 4:
			SoundRes=R.raw.snd_p04;
			break;
		case 5:
			SoundRes=R.raw.snd_p05;
			break;
		case 6:
			SoundRes=R.raw.snd_p06;
			break;
		case 7:
			SoundRes=R.raw.snd_p07;
			break;
		case 8:
			SoundRes=R.raw.snd_p08;
			break;
		case 9:
			SoundRes=R.raw.snd_p09;
			break;
		case 10:
			SoundRes=R.raw.snd_p10;
			break;
		case 11:
			SoundRes=R.raw.snd_p11;
			break;
		case 12:
			SoundRes=R.raw.snd_p12;
			break;
		case 13:
			SoundRes=R.raw.snd_p13;
			break;
		case 14:
			SoundRes=R.raw.snd_p14;
			break;
		case 15:
			SoundRes=R.raw.snd_p15;
			break;
		case 16:
			SoundRes=R.raw.snd_p16;
			break;
		case 17:
			SoundRes=R.raw.snd_p17;
			break;
		case 18:
			SoundRes=R.raw.snd_p18;
			break;
		case 19:
			SoundRes=R.raw.snd_p19;
			break;
		case 20:
			SoundRes=R.raw.snd_p20;
			break;
		case 21:
			SoundRes=R.raw.snd_p21;
			break;
		case 22:
			SoundRes=R.raw.snd_p22;
			break;
		case 23:
			SoundRes=R.raw.snd_p23;
			break;
		case 24:
			SoundRes=R.raw.snd_p24;
			break;
		case 25:
			SoundRes=R.raw.snd_p25;
			break;
		case 26:
			SoundRes=R.raw.snd_p26;
			break;
		case 27:
			SoundRes=R.raw.snd_p27;
			break;
		case 28:
			SoundRes=R.raw.snd_p28;
			break;
		case 29:
			SoundRes=R.raw.snd_p29;
			break;
		case 30:
			SoundRes=R.raw.snd_p30;
			break;
		case 31:
			SoundRes=R.raw.snd_p31;
			break;
		case 32:
			SoundRes=R.raw.snd_p32;
			break;
		case 33:
			SoundRes=R.raw.snd_p33;
			break;
		case 34:
			SoundRes=R.raw.snd_p34;
			break;
		case 35:
			SoundRes=R.raw.snd_p35;
			break;
		case 36:
			SoundRes=R.raw.snd_p36;
			break;
		case 37:
			SoundRes=R.raw.snd_p37;
			break;
		case 38:
			SoundRes=R.raw.snd_p38;
			break;
		case 39:
			SoundRes=R.raw.snd_p39;
			break;
		case 40:
			SoundRes=R.raw.snd_p40;
			break;
		case 41:
			SoundRes=R.raw.snd_p41;
			break;
		case 42:
			SoundRes=R.raw.snd_p42;
			break;
		}
		return SoundRes;
	}
			
	
	
	
	/**
	 * Releases every sound held by the shared SoundEngine in one call, not only the ones preloaded
	 * through this class.
	 */
	public void unLoadAll(){
		SoundEngine.sharedEngine().realesAllSounds();
	}

	
	/**
	 * Does nothing when the vibrator setting in GameInfo is off. Otherwise it passes a fixed
	 * duration of 100 to the vibrator object obtained from Main.getVibe().
	 */
	public void playVibrator(){
		if(GameInfo.shared().g_System.isOnVibrator)
		Main.getVibe().vibrate(100);
	}
	
	
}
