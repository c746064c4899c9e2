// Stand-in for the store's in-app billing: receives the billing service's answers on the observer's Handler.
package com.branofen.RoombreakADGlobal;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {

	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mActivity.isFinishing()) {
					onRequestPurchaseResponse(request, responseCode);
				}
			}
		});
	}
}
