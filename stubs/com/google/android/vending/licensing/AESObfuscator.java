// Stand-in for the store's licence library: the obfuscator of the cached licence answer (no answer is cached here).
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
