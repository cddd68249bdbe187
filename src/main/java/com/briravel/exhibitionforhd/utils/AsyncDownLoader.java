/*
 * Reads exhibition page images that were saved earlier under external storage at
 * Exhibition/download/<expo name>/<last URL segment>.c and wraps them as Drawables. loadBitmap
 * maps a URL and an exhibition to that path, rejects any path whose canonical form falls outside
 * the cache root, and returns null when the file is missing or a step throws. deletFile removes
 * one exhibition's folder on a background thread. getSDPath falls back to the relative path
 * "sdcard" when external storage is not mounted.
 */
package com.briravel.exhibitionforhd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.briravel.exhibitionforhd.model.DataInner;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

public class AsyncDownLoader {
	public static String CACHDIR = "Exhibition/download/";
	public final String WHOLESALE_CONV = ".c";

	/**
	 * Returns null in three cases: the file is absent, the file lies outside the cache root, or an
	 * exception is swallowed by the empty catch. Example: URL ".../img/p3.jpg" with expo name "A"
	 * reads <root>/Exhibition/download/A/p3.jpg.c.
	 */
	public Drawable loadBitmap(String imageURL, DataInner free) {
		BitmapDrawable bitmapDrawable = null;
		try {
			String bitmapName = convertUrlToFileName(imageURL);

			File cacheDir = new File(getDirectory(free.getExpo_name()) + "/"
					+ bitmapName);

			// The canonical-path check stops expo names or URL segments containing ".." from
			// reaching files outside the cache root.
			if (!isInCacheDir(cacheDir) || !cacheDir.exists()) {
				return null;
			}

			Bitmap bitmap = BitmapFactory.decodeFile(cacheDir.toString());

			bitmapDrawable = new BitmapDrawable(bitmap);
		} catch (Exception e) {
		}

		return bitmapDrawable;
	}

	// 获取展览对应的缓存目录
	private String getDirectory(String expoName) {
		String dir = getSDPath() + "/" + CACHDIR + expoName;
		return dir;
	}

	// 判断文件是否位于缓存目录之内
	private boolean isInCacheDir(File file) throws IOException {
		String base = new File(getSDPath() + "/" + CACHDIR).getCanonicalPath();
		String path = file.getCanonicalPath();
		// Appending the separator means a sibling such as "download2" does not match as a prefix.
		// The root folder itself also fails this check.
		return path.startsWith(base + File.separator);
	}

	// 获取SD卡的根目录
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir != null ? sdDir.toString() : "sdcard";
	}

	// 取url最后一段并加上.c后缀作为文件名
	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1] + WHOLESALE_CONV;
	}

	// 更新文件的修改时间为当前时间
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/**
	 * 删除缓存目录下指定名称的文件夹及其中的文件
	 * 
	 * @param folderName
	 */
	public static void deletFile(final String folderName) throws Exception {
		// Deletion runs on its own thread, so the method returns before any file is removed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				File f = new File(getSDPath() + "/" + CACHDIR);
				File[] flist = f.listFiles();
				if (flist == null) {
					return;
				}
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory() == true) {
						if (flist[i].getName().equals(folderName)) {
							// Files directly inside the folder are deleted first because
							// File.delete removes a directory only when it is empty.
							File[] f1s = flist[i].listFiles();
							for (int j = 0; j < f1s.length; j++) {
								f1s[j].delete();
							}
							flist[i].delete();
						}
						System.out.println(flist[i].getName());
					}
				}
			}
		}).start();
	}


	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Drawable bitmap);
	}

	private class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File arg0, File arg1) {
			// Compares by last-modified time, which orders files oldest first.
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
