// Stand-in for the store's APK-expansion zip library: reads entries of the expansion files with java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	/** Opened files, in the order added: a later file hides the same entry of an earlier one. */
	private final ArrayList<ZipFile> mFiles = new ArrayList<ZipFile>();

	void addPatchFile(File file) throws IOException {
		mFiles.add(new ZipFile(file));
	}

	boolean isEmpty() {
		return mFiles.isEmpty();
	}

	/**
	 * Returns the stream of the entry at path. An absent entry throws FileNotFoundException,
	 * which the callers' catch (IOException) takes (a null stream would fail at their close()).
	 */
	public InputStream getInputStream(String path) throws IOException {
		for (int i = mFiles.size() - 1; i >= 0; i--) {
			ZipFile file = mFiles.get(i);
			ZipEntry entry = file.getEntry(path);
			if (entry != null) {
				return file.getInputStream(entry);
			}
		}
		// The library's getInputStream returns null for an absent entry instead of throwing.
		throw new FileNotFoundException(path);
	}
}
