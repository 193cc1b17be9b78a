package com.evbenia.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves an image as /sdcard/NAME.png, where the map pins and the member card are read from. Call
 * it off the UI thread; a URL that cannot be fetched leaves nothing behind and throws nothing.
 */
public class ImageDownloader {

	public void downloadImage(String url, String name) {
		File file = new File("/sdcard/" + name + ".png");
		try {
			file.getParentFile().mkdirs();
			// URL does not encode spaces itself, so a URL ending "a b.png" is fetched as
			// "a%20b.png".
			save(url.replace(" ", "%20"), file);
		} catch (Exception e) {
			Log.w("ImageDownloader", "not saved: " + url + " " + e);
			// Removes a partly written file, so a later read never finds a broken image under this
			// name.
			file.delete();
		}
	}

	/**
	 * Copies what the URL serves into the file.
	 */
	static void save(String url, File file) throws IOException {
		InputStream is = new URL(url).openStream();
		OutputStream os = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		for (int n; (n = is.read(buffer)) != -1;)
			os.write(buffer, 0, n);
		os.close();
		is.close();
	}
}
