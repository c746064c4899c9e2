// Stand-in for the store's expansion downloader library: starts the app's download service and connects the client to it.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.android.vending.expansion.zipfile.APKExpansionSupport;

public class DownloaderClientMarshaller {

	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	/**
	 * Answers NO_DOWNLOAD_REQUIRED when a main expansion file of this package is in place;
	 * otherwise starts serviceClass, which must be declared in the manifest.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		ComponentName service = new ComponentName(context, serviceClass);
		context.getPackageManager().getServiceInfo(service, 0);

		String suffix = "." + context.getPackageName() + ".obb";
		String[] names = APKExpansionSupport.getExpansionFolder(context).list();
		if (names != null) {
			for (String name : names) {
				// Any main file here counts, whatever its version or size, unlike the library,
				// which checks the files its download database recorded.
				if (name.startsWith("main.") && name.endsWith(suffix)) {
					return NO_DOWNLOAD_REQUIRED;
				}
			}
		}
		Intent intent = new Intent().setComponent(service);
		intent.putExtra("pendingIntent", notificationClient);
		context.startService(intent);
		return DOWNLOAD_REQUIRED;
	}

	/** The client's end: connect binds serviceClass and hands its messenger to the client. */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()));
			private boolean mBound;
			private final ServiceConnection mConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					client.onServiceConnected(new Messenger(service));
				}

				public void onServiceDisconnected(ComponentName name) {
				}
			};

			public Messenger getMessenger() {
				return mMessenger;
			}

			public void connect(Context c) {
				mBound = c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
			}

			public void disconnect(Context c) {
				if (mBound) {
					c.unbindService(mConnection);
					mBound = false;
				}
			}
		};
	}
}
