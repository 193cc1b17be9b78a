package com.evbenia.utils;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images on disk, one file per URL, in the app's cache folder.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// The file is named by the URL's hash code, so the same URL always maps to the same file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles gives null when the folder is missing or cannot be read.
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
