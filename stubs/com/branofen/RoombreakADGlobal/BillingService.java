// Stand-in for the store's in-app billing service: no store is here, so a purchase answers unpaid (cancelled).
package com.branofen.RoombreakADGlobal;

import android.content.Context;

public class BillingService {

	/** Test hook, set by tests only: true makes requestPurchase answer RESULT_OK. */
	public static boolean sTestPaid = false;

	/** A purchase request, as handed back to the observer. */
	public class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	/** A restore request (only a parameter type in Main; the stand-in makes none). */
	public class RestoreTransactions {
	}

	/** No store to bind to here. */
	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		// Answered at once, inside the call, where the real service answers later through the
		// store.
		ResponseHandler.responseCodeReceived(request, sTestPaid
				? Consts.ResponseCode.RESULT_OK : Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}
}
