/*
 * Shows one category's items as pages of nine in a ViewPager, with a progress bar and a "page /
 * total" counter. The category comes first from the intent's libId and later from the updating
 * callback, which passes a 0-based group. Each load starts a cache read and a network fetch for
 * the current url; both post {url, json} to handler, which drops replies for an older url,
 * rebuilds the pages, resets the indicators and saves the JSON to the cache. onDestroy removes the
 * callback if it is still the registered one.
 */
package com.briravel.exhibitionforhd.library;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.adapter.ThumbnailAdapter;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.sql.CacheDaoImpl;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.MyManager;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.utils.Updating;
import com.briravel.exhibitionforhd.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class LibraryThumbnail extends Activity {
	ViewPager gy;
	ProgressBar pb;
	TextView yeshu;
	int libId;
	/**
	 * Pages of up to nine items. This is null until the first reply is handled, and onPageSelected
	 * reads it.
	 */
	List<List<DataInner>> list;
	String url;
	/**
	 * Kept so onDestroy can tell whether updating still holds this screen's callback.
	 */
	Updating.InfUpdating gengxin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.lib_thumbnail);
		
		 Intent intent = getIntent();
		 if (!intent.equals(null)) {
		 libId = intent.getIntExtra("libId", 0);
		 }
		 System.out.println(libId);
		
		 gy = (ViewPager) findViewById(R.id.gy_lib_thumbnail);
		 pb = (ProgressBar) findViewById(R.id.pb_lib_thumbnail);
		 yeshu = (TextView) findViewById(R.id.tv_thumbnail_yeshu);
		 pb.setProgress(0);
		 gy.setOnPageChangeListener(new MyOnPageChangeListener());
		
		 MyApplication myApplication = (MyApplication) getApplication();
		 myApplication.updating.setCallback(gengxin = new Updating.InfUpdating() {
		
		 @Override
		 public void Callback(int id) {
		 System.out.println(id);
		 // url names the category shown. Each request and database thread keeps the url it started
		 // with, and the handler drops what comes for another one.
		 url = UrlUtils.LIBRARY(id+1, 1, 1000);
		 shujuku(2, null);
		 // 从网络取得数据
		 getShuju();
		
		 }
		});
		 // The intent's libId is already 1-based, so unlike the callback it is used without adding
		 // one.
		 url = UrlUtils.LIBRARY(libId, 1, 1000);
		 shujuku(2, null);
		 // 从网络取得数据
		 getShuju();
	}

	// 监听滑动
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Uses integer steps of max / (pages - 1). With max 100 and 5 pages each page moves
			// 25, so page index 2 shows 50. With 4 pages the step is 33, and the last page shows
			// 99.
			pb.setProgress(pb.getMax() / (list.size() - 1) * position);
			yeshu.setText((position + 1) + " / " + list.size());
		}
	}
	public void getShuju() {
		// Copied before the request so the reply stays tagged with the category it was asked for,
		// even if url changes meanwhile.
		final String url = this.url;
		MyManager manager = new MyManager();
		manager.getResult(url, new MyManager.ICallBack() {

			@Override
			public void onSuccess(String entity) {
				// what is 0 here, and the handler does not read it. obj pairs the url with its reply.
				Message message = handler.obtainMessage(0, new String[] { url, entity });
				handler.sendMessage(message);
			}

			@Override
			public void onFailed(String error) {
				MyUtils.ToastWarn(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT);
			}

			@Override
			public void onQuanbu() {
			}
		});
	}
	// 数据库操作
	public void shujuku(final int what, final HashMap<String, String> hashMap) {
		final String url = this.url;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 建立数据库连接
				DBHelper helper = new DBHelper(getApplicationContext());
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				System.out.println("打开数据库11111111111");
				CacheDaoImpl dao = new CacheDaoImpl();
				// what 1 saves hashMap for url; what 2 reads the row for url and posts a hit to
				// handler. A miss posts nothing and leaves the load to the network.
				switch (what) {
				case 1:
					System.out.println("保存数据库");
					dao.insert(db, hashMap,url);
					break;
				case 2:
					System.out.println("取出数据");
					HashMap<String, String> list = dao.query(db,url);
					
					System.out.println("list:" + list.size());
					System.out.println("数据:++++++++++++++++++++:"
							+ list.get("shuju"));
					if (list.size() > 0) {
						// 把缓存的数据交给主线程处理
						Message message = handler.obtainMessage(0, new String[] { url, list.get("shuju") });
						handler.sendMessage(message);
					}
					break;
				}
				// Closing happens after the switch, so both the save and the read release the
				// database.
				db.close();
				helper.close();
			}
		}).start();
	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// 解析取得的数据
				String[] reply = (String[]) msg.obj;
				if (!reply[0].equals(url)) {
					return;
				}
				String entity = reply[1];
				List<DataInner> data = GsonUtils.getFrees(entity);
				// Pages are rebuilt first because the counter and adapter below read list. For
				// example, 20 items give the counter "1 / 3".
				setList(data);
				// 必须是主线程即UI线程更新UI
				pb.setProgress(0);
				yeshu.setText("1 / " + list.size());
				ThumbnailAdapter adapter = new ThumbnailAdapter(getApplicationContext(), list);// 创建适配器
				gy.setAdapter(adapter);// 装载适配器
				// The JSON is saved under the url even when it came from the cache itself, so a
				// cache hit rewrites its own row.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("name", url);
				hashMap.put("shuju", entity);
				shujuku(1,hashMap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 九个为一组
	 * 
	 * @param data
	 */
	public void setList(List<DataInner> data) {
		List<List<DataInner>> list = new ArrayList<List<DataInner>>();
		// Page count is rounded up. For 20 items, 20 / 9 is 2 and the remainder 2 adds one more
		// page, giving 9, 9 and 2 items. An empty list gives no pages.
		int len = data.size() / 9;
		if( data.size() % 9 > 0){
			len++;
		}
		for (int i = 0; i < len; i++) {
			List<DataInner> l = new ArrayList<DataInner>();
			for (int j = i * 9; j < i * 9 + 9 && j < data.size(); j++) {
				l.add(data.get(j));
			}
			list.add(l);
		}
		this.list = list;
	}

	public void setYidong(View v, int index, int contet, int width, int height) {
		int center = (width - height) / contet;
		center *= index;
		center += height;

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(80, AbsListView.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
	}

	@Override
	protected void onDestroy() {
		MyApplication myApplication = (MyApplication) getApplication();
		// Releases the callback unless a newer screen has set its own.
		if (myApplication.updating.infpd == gengxin) {
			myApplication.updating.setCallback(null);
		}
		super.onDestroy();
	}
}
