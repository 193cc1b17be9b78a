/*
 * DisplayImage checks MemoryCache first. On a miss it shows the placeholder and runs getBitmap on
 * one of five pool threads. getBitmap decodes the FileCache file, downloading it first when
 * absent. A decoded bitmap goes into memory and is posted to the main thread. imageViews holds the
 * latest URL asked for each view, so a late result for an older URL is dropped.
 */
package com.evbenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the UI thread, keeping what it fetched in memory and
 * on disk. While it loads, the view shows the given placeholder (none when null).
 */
public class ImageLoader {
	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	/**
	 * Weak keys let views that are no longer used drop out of the map.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView, Drawable placeholder) {
		// Recorded before the cache check, so even a cache hit stops an earlier pending load from
		// overwriting this view.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(placeholder);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				// A failed load leaves the placeholder and caches nothing, so the next
				// DisplayImage tries again.
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have been given another URL meanwhile.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		try {
			// Each URL is fetched once; later calls decode the file already on disk.
			if (!f.exists())
				ImageDownloader.save(url, f);
			InputStream in = new PatchInputStream2(new FileInputStream(f));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting the file keeps a partial or undecodable download from being read as cached
			// next time.
			f.delete();
			return null;
		}
	}

	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}
}
