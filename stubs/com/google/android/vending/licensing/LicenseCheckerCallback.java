// Stand-in for the store's licence library: the answer of a licence check.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void dontAllow(int reason);
}
