/*
 * Downloads an exhibition's pages one at a time and saves each page as a JPEG under
 * Exhibition/download/<expo name>/<last URL segment>.c. downloadImage builds the page URL from the
 * DownloadInner's current progress and writes the image. It then reports onSuccess, raises
 * progress by one, and calls itself again until MAX_PROGRESS is reached, at which point it calls
 * onComplete. Two flags can stop the chain: the DownloadInner's pause state, and a per-page Pause
 * flag that the application's Updating callback clears when it reports this exhibition's id. Any
 * fetch, decode or write failure sets PAUSE and calls onFailed.
 */
package com.briravel.exhibitionforhd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadComicStrip {

	public final String WHOLESALE_CONV = ".c";
	public static String DOWNLOAD_COMICSTRIP = "Exhibition/download";

	/**
	 * Returns 1 at once. The page fetch and every DownloadCallBack call happen on the new thread,
	 * not the caller's thread, and each later page starts one more thread from inside run.
	 */
	public int downloadImage(final MyApplication myApplication,
			final DownloadInner down, final DownloadCallBack downloadCallBack) {
		final String url = MyUtils.getUrl(down.getDataInner().getBig_img(),
				down.getProgress());
		Thread th = new Thread() {
			@Override
			public void run() {
				// 写一个标志
				final Pause p = new Pause();

				myApplication.updating.setInfpdDownZT(new Updating.InfUpdating() {

					@Override
					public void Callback(int id) {
						if (down.getDataInner().getId() == id) {
							p.running = false;

						}
					}
				});
				InputStream bitmapIs = HttpUtil.getStreamFromUrl(url);
				if (bitmapIs == null) {
					down.setPause(DownloadInner.PAUSE);
					downloadCallBack.onFailed();
				} else {
					Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs);
					try {
						bitmapIs.close();
					} catch (IOException e) {
					}

					File dir = new File(getDirectory(down.getDataInner()));
					// Rejects expo names that resolve outside the download root, for example
					// through ".." segments. The failure is treated like a failed fetch.
					if (!isInDownloadDir(dir)) {
						down.setPause(DownloadInner.PAUSE);
						downloadCallBack.onFailed();
						return;
					}
					// 创建文件夹
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File bitmapFile = new File(dir + "/"
							+ convertUrlToFileName(url));
					if (!bitmapFile.exists()) {
						try {
							// A failure here is ignored because FileOutputStream creates the file
							// anyway, and an error from FileOutputStream is caught below.
							bitmapFile.createNewFile();
						} catch (Exception e) {
						}
					}
					// Try-with-resources closes the stream on every path. A null bitmap from
					// failed decoding throws inside this try, so it reaches the same catch.
					try (FileOutputStream fos = new FileOutputStream(bitmapFile)) {
						if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
							throw new IOException("未保存 " + bitmapFile);
						}
					} catch (Exception e) {
						// 数据无法解码或写入失败：与取不到数据一样暂停并报告失败
						down.setPause(DownloadInner.PAUSE);
						downloadCallBack.onFailed();
						return;
					}
					// The flags are checked only after the page is written. A pause therefore
					// leaves the current page on disk without calling onSuccess, and the progress
					// value is not advanced.
					if (down.getPause() == DownloadInner.START && p.running) {
						// 执行正常的下载程序
						System.out.println("下载"+down.getProgress());
						downloadCallBack.onSuccess(down);
						// Example: with progress 3 and a MAX_PROGRESS of 10, page 3 is saved,
						// onSuccess runs, progress becomes 4 and the next page starts. When
						// progress equals the maximum, onComplete follows that page, so pages from
						// the starting progress through the maximum are fetched.
						if (down.getProgress() < down.getMAX_PROGRESS()) {
							down.setProgress(down.getProgress() + 1);
							downloadImage(myApplication, down, downloadCallBack);
						} else {

							downloadCallBack.onComplete(down);
						}
					} else {

						// 暂停状态
						System.out.println("暂停"+down.getPause()+p.running);
					}

				}
			}
		};
		th.start();

		return 1;
	}

	// 取url最后一段并加上.c后缀作为文件名
	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1] + WHOLESALE_CONV;
	}

	// 获取展览对应的下载目录
	private String getDirectory(DataInner free) {
		String dir = getSDPath() + "/" + DOWNLOAD_COMICSTRIP + "/"
				+ free.getExpo_name();
		return dir;
	}

	// 判断目录是否位于下载目录之内
	private boolean isInDownloadDir(File dir) {
		try {
			String base = new File(getSDPath() + "/" + DOWNLOAD_COMICSTRIP)
					.getCanonicalPath();
			String path = dir.getCanonicalPath();
			// Unlike the check in AsyncDownLoader, the root folder itself is accepted here.
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 获取SD卡的根目录
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir != null ? sdDir.toString() : "sdcard";
	}

	/**
	 * Re-encodes the image at JPEG quality 100 and reads only the bounds. It then picks an integer
	 * sample size from whichever side is longer, measured against 480 wide or 800 high, and
	 * decodes in RGB_565. Example: 1920x1080 gives 1920/480 = 4, so the result is 480x270. A
	 * square image matches neither branch and keeps a sample size of 1.
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;//这里设置高度为800f
		float ww = 480f;//这里设置宽度为480f
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;//be=1表示不缩放
		if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;//设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
		//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return bitmap;
	}

	public interface DownloadCallBack {

		void onSuccess(DownloadInner downloadInner);

		void onFailed();

		void onComplete(DownloadInner downloadInner);
	}

	/**
	 * Starts true. The Updating callback writes it and the page thread reads it before continuing.
	 */
	class Pause {
		boolean running = true;
	}
}
