// Stand-in for the store's expansion downloader library: base of the app's download service (the store's download is not here).
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderService extends Service {

	/** Takes the client's updates; there is nothing to download, so it reports nothing. */
	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()));

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stops without downloading, unlike the library's service.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
