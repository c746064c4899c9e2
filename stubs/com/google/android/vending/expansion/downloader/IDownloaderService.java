// Stand-in for the store's expansion downloader library: the download service as the client sees it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	/** Tells the service where to send its reports. */
	void onClientUpdated(Messenger clientMessenger);
}
