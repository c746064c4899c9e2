// Stand-in for the store's in-app billing sample: its purchase history (the stand-in records no purchase).
package com.branofen.RoombreakADGlobal;

import android.content.Context;

public class PurchaseDatabase {
	public PurchaseDatabase(Context context) {
	}
}
