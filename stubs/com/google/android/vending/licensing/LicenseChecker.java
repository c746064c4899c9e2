// Stand-in for the store's licence library: the licence server is not here, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

	/** Reason given to dontAllow: no licence server answered. */
	public static final int NO_LICENSE_SERVER = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** Answers dontAllow on the main looper, as a server answer would arrive. */
	public void checkAccess(final LicenseCheckerCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				callback.dontAllow(NO_LICENSE_SERVER);
			}
		});
	}
}
