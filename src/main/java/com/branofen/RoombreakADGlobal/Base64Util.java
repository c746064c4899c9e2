/*
 * Wraps SEED_KISA_H encryption and decryption, building a new cipher object from the key on every
 * call and signalling failure through the return value instead of exceptions.
 */
package com.branofen.RoombreakADGlobal;

public class Base64Util {

	

	public String base64Encoding(String str){
		String after = "";
		byte[] first ;

		try {
			first = str.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return after;
	}

	public String base64decoding( String str ){
		String after = "";
		try {
			byte[] first = str.getBytes();
			after  = new String( first );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return after;
	}

	
	
	
	/* 암호화 */
	public byte[] encrypt(byte[] b_plain, byte[] pdwRoundKey)
	{
		byte[] b_result = null;
		SEED_KISA_H seedAlg = null;
		
		// encrypt takes only a 16-byte key and returns null for any other length or any exception.
		if(pdwRoundKey.length != 16) return null;
		
		try {
			seedAlg = new SEED_KISA_H(pdwRoundKey);
			b_result = seedAlg.encrypt(b_plain);
			
		} catch (Exception e) {
			b_result = null;
		}
		 
		return b_result;
		
	}
	/* 복호화 */
	public String decrypt(String str_enc,String pdwRoundKey)
	{
		String str_result = "";
		SEED_KISA_H seedAlg = null;
		String strTemp = "";
		
		// decrypt instead needs a 24-character key, returning "" for a wrong length but null when
		// decryption throws.
		if(pdwRoundKey.length() != 24) return "";
		
		try {
			seedAlg = new SEED_KISA_H(pdwRoundKey.getBytes());
			strTemp = new String(seedAlg.decrypt(str_enc.getBytes()));
		
			// Copies characters up to the first NUL and drops CR and LF, so "ab", CR, LF, "cd",
			// NUL, "xx" yields "abcd".
			for (int i = 0; i < strTemp.length(); i++) 
			{			
					if(strTemp.charAt(i) == '\0') break;
					if(strTemp.charAt(i) != '\n'&& strTemp.charAt(i) != '\r')//개행 문자는 제외
					str_result += strTemp.charAt(i);
			}
		} catch (Exception e) {
			str_result = null;
		}
	
		return str_result;
	}	
	
}
