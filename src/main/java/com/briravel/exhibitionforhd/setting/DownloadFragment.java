/*
 * Clears local data on demand. Three check boxes pick the image cache, collections or downloads,
 * and the confirm button starts one background thread per checked box. Each thread deletes files
 * under the external storage root and table rows through a fresh DBHelper, and where relevant
 * clears the shared lists on MyApplication. Each then posts a message so the handler shows a toast
 * on the UI thread. The threads run independently, so checking several boxes gives one toast per
 * task, in whatever order they finish.
 */
package com.briravel.exhibitionforhd.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.MyUtils;

import java.io.File;

public class DownloadFragment extends Fragment {
	private View view;
	private CheckBox cb_huancun;
	private CheckBox cb_shoucang;
	private CheckBox cb_xiazai;
	private Button bt_ok;
	// 清理线程结束时本页可能已被替换，getActivity() 会是 null，所以先取应用的 Context
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_download, null);
		context = getActivity().getApplicationContext();
		cb_huancun = (CheckBox) view.findViewById(R.id.cb_huancun);
		cb_shoucang = (CheckBox) view.findViewById(R.id.cb_shoucang);
		cb_xiazai = (CheckBox) view.findViewById(R.id.cb_xiazai);
		bt_ok = (Button) view.findViewById(R.id.bt_download_ok);

		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_huancun.isChecked()) {
					System.out.println("清除缓存");
					WipeCache();
				}
				if (cb_shoucang.isChecked()) {
					System.out.println("清除收藏");
					RemoveCollect();

				}
				if (cb_xiazai.isChecked()) {
					System.out.println("清除下载");
					RemoveDown();
				}
			}
		});

		return view;
	}

	/**
	 * Returns the external storage root when it is mounted; otherwise it returns the relative path
	 * "sdcard", so the cache folder becomes "sdcard/Exhibition/cachImage".
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}

		if (sdDir != null) {
			return sdDir.toString();

		} else {
			return "sdcard";
		}
	}

	public void WipeCache() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println(getSDPath());
				// Only the direct children of cachImage are deleted; the folder itself stays.
				File file = new File(getSDPath() + "/Exhibition/cachImage");

				if (file.exists()) {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
					System.out.println("删除了cach" + file.exists());
				}

				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				// Cache rows are cleared even when the folder does not exist, so files and table
				// are emptied independently.
				db.execSQL("delete from cache");
				db.close();
				helper.close();
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}).start();

	}

	public void RemoveDown() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each entry under download is treated as a folder: its children are deleted first
				// because File.delete cannot remove a non-empty directory, then the folder itself.
				File file = new File(getSDPath() + "/Exhibition/download");

				if (file.exists()) {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						System.out.println(files[i]);
						File[] f1s = files[i].listFiles();
						for (int j = 0; j < f1s.length; j++) {
							f1s[j].delete();

						}
						files[i].delete();
					}
					System.out.println("删除了cach" + file.exists());
				}

				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				db.execSQL("delete from download");
				// Firmware rows are cleared together with download rows.
				db.execSQL("delete from firmware");
				db.close();
				helper.close();
				// context came from getApplicationContext, so it is the same application object
				// that MyActivity casts to MyApplication.
				MyApplication myApplication = (MyApplication) context;
				// Both shared lists are cleared on this worker thread, and infpdDown is told to
				// refresh only if it is registered.
				myApplication.freeList.clear();
				myApplication.alreadyDown.clear();
				if (myApplication.updating.infpdDown != null)
					myApplication.updating.infpdDown.Callback(0);
				Message message = handler.obtainMessage();
				handler.sendMessage(message);

			}
		}).start();

	}

	public void RemoveCollect() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				// Only the collect table is cleared; no files are deleted for collections here.
				db.execSQL("delete from collect");
				db.close();
				helper.close();
				MyApplication myApplication = (MyApplication) context;
				myApplication.collection.clear();

				System.out.println("!!!!!!!!!!!!!"
						+ myApplication.collection.size());

				if (myApplication.updating.infpdCollection != null)
					myApplication.updating.infpdCollection.Callback(0);
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * Bound to the looper of the thread that built the fragment. Whichever worker sends the empty
	 * message, the toast is shown there.
	 */
	Handler handler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			MyUtils.ToastWarn(context, "清理完毕", Toast.LENGTH_SHORT);
		};
	};

}
