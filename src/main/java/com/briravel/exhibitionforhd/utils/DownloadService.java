/*
 * A bound service that starts exhibition downloads from a pool of five threads and reports through
 * two listener fields. addList records a DownloadInner in the application's freeList, signals
 * onRefresh, stores the item through DBgongju.insertFirmware, and starts it. Each download hands
 * off to DownloadComicStrip. Every saved page writes its progress to the FIRMWARE table. On
 * completion the exhibition moves to alreadyDown, is stored under "download", loses its FIRMWARE
 * row and leaves freeList. All listener calls come from download threads.
 */
package com.briravel.exhibitionforhd.utils;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.sql.DBgongju;
import com.briravel.exhibitionforhd.sql.FirmwareDaoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

	/**
	 * A pool task only calls downloadImage, which starts its own thread and returns. Pool threads
	 * are therefore freed almost at once, and the limit of five does not cap the number of page
	 * threads running at the same time.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	public OnProgressListener onProgressListener;

	public OnYiDownListener onYiDownListener;

	// 创建service调用的方法***************************************************
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("service 进来了");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("service退出了+++++++");
		// shutdown stops new submissions. Page threads started by DownloadComicStrip are not pool
		// threads, so they keep running.
		executorService.shutdown();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind gets a new MsgBinder, but every getService call returns this same service
		// instance.
		return new MsgBinder();
	}

	// 自己的方法*******************************************************
	public class MsgBinder extends Binder {

		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	public void startDownLoad(final DownloadInner free) {

		System.out.println("");
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				DownloadComicStrip dcs = new DownloadComicStrip();
				final MyApplication myApplication = (MyApplication) getApplication();
				dcs.downloadImage(myApplication, free,
						new DownloadComicStrip.DownloadCallBack() {

							@Override
							public void onSuccess(DownloadInner down) {
								// The listener hears about the page before its progress is
								// written, and each page opens and closes its own database helper.
								if (onProgressListener != null) {
									onProgressListener.onProgress(
											down.getProgress(),
											down.getDataInner().getPagenumb(),
											down.getDataInner().getId());
								}
								DBHelper dbHelper = new DBHelper(
										DownloadService.this);
								System.out.println("打开数据库----------");
								SQLiteDatabase db = dbHelper
										.getWritableDatabase();
								FirmwareDaoImpl fdip = new FirmwareDaoImpl();
								fdip.update(db,
										"FIRMWARE",
										down.getDataInner().getId(),
										down.getProgress());
								db.close();
								dbHelper.close();
							}

							@Override
							public void onFailed() {
								if (onProgressListener != null) {
									onProgressListener.onFailed();
								}
							}

							@Override
							public void onComplete(DownloadInner down) {
								MyApplication myApplication = (MyApplication) getApplication();
								// alreadyDown is updated before OnYiDownListener runs, so that
								// listener already sees the finished exhibition in the list.
								myApplication.alreadyDown.add(down
										.getDataInner());
								if (onYiDownListener != null) {
									onYiDownListener.onProgress(down
											.getDataInner().getId(), down);
								}
								DBgongju.insertCollect(DownloadService.this,
										"download", down
												.getDataInner());
								DBHelper dbHelper = new DBHelper(
										DownloadService.this);
								System.out.println("打开数据库----------");
								SQLiteDatabase db = dbHelper
										.getWritableDatabase();
								FirmwareDaoImpl fdip = new FirmwareDaoImpl();
								fdip.delete(db,
										"FIRMWARE",
										down.getDataInner().getId());
								db.close();
								dbHelper.close();
								// The item is removed from freeList before onComplete, so the
								// progress listener sees the list without it. Removal matches by
								// equals against the DownloadInner that was passed to addList.
								myApplication.freeList.remove(down);
								if (onProgressListener != null) {
									onProgressListener.onComplete(down
											.getDataInner().getId(), down);
								}

							}

						});
			}
		});

	}

	public interface OnProgressListener {

		void onComplete(int id, DownloadInner downloadInner);

		void onFailed();

		void onProgress(int progress, int pagenumb, int comicStripId);

		void onRefresh();
	}

	/**
	 * 下载完成后的回调
	 */
	public interface OnYiDownListener {

		void onProgress(int id, DownloadInner down);

		void ondelet();

	}

	// 给接口注册监听器
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	// 给接口注册监听器
	public void setOnYiDownListener(OnYiDownListener onYiDownListener) {
		this.onYiDownListener = onYiDownListener;
	}

	public List<DownloadInner> downs = new ArrayList<DownloadInner>();

	/**
	 * The order is: add to the list, refresh the listener, persist to the database, then start the
	 * download. The listener can therefore show the entry before any page arrives.
	 */
	public void addList(DownloadInner free) {
		MyApplication myApplication = (MyApplication) DownloadService.this
				.getApplication();
		myApplication.freeList.add(free);
		if (onProgressListener != null) {
			onProgressListener.onRefresh();
		}
		DBgongju.insertFirmware(DownloadService.this, free);
		startDownLoad(free);
	}

}
