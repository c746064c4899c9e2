// The game's own expansion download service, on the downloader stand-in's base (Main names it to the downloader).
package com.branofen.RoombreakADGlobal;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Adds nothing; all behaviour comes from DownloaderService.
 */
public class SampleDownloaderService extends DownloaderService {
}
