// Stand-in for the store's licence library: the policy that keeps the licence server's answers (no server is here).
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
