/*
 * Loads images by URL with a file cache on external storage. loadBitmap tries the cached file
 * first. On a miss, a worker thread fetches the stream through HttpUtil, decodes it, writes it
 * back as JPEG and posts the result to the main thread through the caller's ImageCallBack. The
 * cache file name comes from the whole URL, so each distinct URL has its own file.
 */
package com.briravel.exhibitionforhd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsyncBitmapLoader {
	/**
	 * The cache folder, relative to the storage root from AsyncDownLoader.getSDPath. Being public
	 * and static, a change affects every loader.
	 */
	public static String CACHDIR = "Exhibition/cachImage";
	public final String WHOLESALE_CONV = ".c";

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
	 * loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the bitmap from the cache folder at once when it is there. Otherwise returns null
	 * and loads it on its own thread: the bitmap is stored in the cache as JPEG at quality, and
	 * callback.imageLoad runs on the main thread. A failed load calls nothing and throws nothing.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final int quality,
			final String imageURL, final ImageCallBack callback) {
		try {
			final File cacheFile = new File(getDirectory() + "/"
					+ convertUrlToFileName(imageURL));

			// 先读缓存
			if (cacheFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.toString());
				// A file that exists but does not decode falls through to a fresh download, which
				// overwrites it.
				if (bitmap != null) {
					return bitmap;
				}
			}

			// 缓存中没有，开线程从网络加载
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						final Bitmap bitmap = loadFromUrl(imageURL);
						if (bitmap == null) {
							return;
						}
						// Saving happens even when callback is null, so a call with no callback
						// just fills the cache.
						saveToCache(bitmap, quality, cacheFile);
						if (callback == null) {
							return;
						}
						handler.post(new Runnable() {

							@Override
							public void run() {
								callback.imageLoad(imageView, bitmap);
							}
						});
					} catch (Exception e) {
						System.out.println("图片加载失败：" + imageURL);
					}
				}
			}).start();
		} catch (Exception e) {
		}
		return null;
	}

	// 从网络获取图片，取不到或无法解码时返回null
	private Bitmap loadFromUrl(String imageURL) {
		InputStream is = HttpUtil.getStreamFromUrl(imageURL);
		if (is == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	// 以quality存为JPEG，失败时只是不缓存
	private void saveToCache(Bitmap bitmap, int quality, File cacheFile) {
		try {
			// 创建文件夹
			cacheFile.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(cacheFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.close();
		} catch (Exception e) {
		}
	}

	// 获取图片缓存目录
	private String getDirectory() {
		return AsyncDownLoader.getSDPath() + "/" + CACHDIR;
	}

	/**
	 * 由整个url得到缓存文件名，不同的url对应不同的文件，
	 * e.g. "http://host/a/001.jpg" gives "http___host_a_001.jpg.c". Every character other than a
	 * letter, digit or dot becomes '_', so the name holds no separator.
	 */
	private String convertUrlToFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9.]", "_") + WHOLESALE_CONV;
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
