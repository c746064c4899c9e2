// Stand-in for the store's APK-expansion zip library: finds the expansion files the store delivers.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

	/** The folder the store delivers the expansion files of this package into. */
	public static File getExpansionFolder(Context ctx) {
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + ctx.getPackageName());
	}

	/**
	 * Opens main.<mainVersion>.<package>.obb and, when patchVersion is not 0,
	 * patch.<patchVersion>.<package>.obb; entries of the patch hide those of the main file.
	 * Returns null when neither file is there.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		// Unlike the library, this stub does not check that external storage is mounted.
		File dir = getExpansionFolder(ctx);
		String pkg = ctx.getPackageName();
		ZipResourceFile zip = new ZipResourceFile();
		File main = new File(dir, "main." + mainVersion + "." + pkg + ".obb");
		if (main.isFile()) {
			zip.addPatchFile(main);
		}
		if (patchVersion != 0) {
			File patch = new File(dir, "patch." + patchVersion + "." + pkg + ".obb");
			if (patch.isFile()) {
				zip.addPatchFile(patch);
			}
		}
		return zip.isEmpty() ? null : zip;
	}
}
