// Stand-in for the store's in-app billing: its constants.
package com.branofen.RoombreakADGlobal;

public class Consts {

	/** Answer of the billing service to a request. */
	public enum ResponseCode {
		/**
		 * Only two codes here; the billing sample also has error codes.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED
	}

	/** State of a purchase (only a parameter type in Main; the stand-in reports none). */
	public enum PurchaseState {
	}
}
