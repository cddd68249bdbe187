/*
 * Runs the home screen: a pager of weekly exhibitions whose layout style is picked by a radio
 * group, and a grid of free items. For each feed URL it starts a cache read on a worker thread and
 * a network request. Both deliver JSON to handler, which parses it, sets the adapters and drops a
 * cached copy once the network copy has arrived. Each network reply is also written to the cache.
 * The back key needs two presses within two seconds to quit the process.
 */
package com.briravel.exhibitionforhd.firstpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.ParticularsActivity;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.adapter.FreeAdapter;
import com.briravel.exhibitionforhd.adapter.ShouyePageAdapter;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.sql.CacheDaoImpl;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.MyManager;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.utils.UrlUtils;
import com.briravel.exhibitionforhd.view.IndicationDotList;
import com.briravel.exhibitionforhd.view.MyGridView;
import com.briravel.exhibitionforhd.view.ScrollViewExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class FirstActivity extends Activity {

	IndicationDotList indication;
	TextView name;
	ScrollViewExtend sve_first;
	RadioGroup yangshi;
	MyGridView gv_free;
	ViewPager viewPager;
	/**
	 * Feed URLs; a feed's index here is the what code of its handler messages and its index into
	 * fresh.
	 */
	List<String> urls = new ArrayList<>();
	/**
	 * Weekly items the pager shows; the radio group and the page listener index into it, so it
	 * must match the adapter set on viewPager.
	 */
	List<DataInner> list = new ArrayList<>();
	/** fresh[i] is set once feed i's network reply has arrived; a cached copy is then dropped. */
	boolean[] fresh = new boolean[2];
	/**
	 * msg.what is the feed's index in urls (0 for weekly, 1 for free), msg.arg1 is 1 for a cached
	 * copy, and msg.obj is its JSON text. A cached copy arriving after the network reply is dropped.
	 */
	Handler handler = new Handler() {
		// The handler is made when the activity is constructed, on the main thread, so
		// handleMessage runs there and may touch views even when the cache thread posts to it.
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			String entity = (String) msg.obj;
			// A network reply sets the flag, so a cached copy that comes later stops here and
			// never replaces newer data.
			if (msg.arg1 == 0) {
				fresh[msg.what] = true;
			} else if (fresh[msg.what]) {
				return;
			}
			switch (msg.what) {
			case 0:
				// 解析并显示数据
				try {
					// list is replaced together with the adapter, so the style radio buttons and
					// the page listener work on the data shown.
					List<DataInner> data = GsonUtils.getWeeks(entity);
					System.out.println(msg.what + "   " + data.size());
					ShouyePageAdapter shouyeAdapter = new ShouyePageAdapter(FirstActivity.this, data, sve_first);
					// An empty result keeps whatever adapter and list were set before.
					if (data.size() > 0) {
						list = data;
						viewPager.setAdapter(shouyeAdapter);
						indication.setCount(list.size());
						name.setText(list.get(viewPager.getCurrentItem()).getExpo_name());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				List<DataInner> freeData = new ArrayList<>();
				try {
					freeData = GsonUtils.getFrees(entity);
					// Unlike the weekly pager, the free grid takes the parsed list even when it is
					// empty; a parse failure leaves the previous adapter.
					FreeAdapter adapter = new FreeAdapter(getApplicationContext(), freeData);
					gv_free.setAdapter(adapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		urls.add(UrlUtils.WEEK);
		urls.add(UrlUtils.FREE);

		// init runs before any request starts, so the views handler uses are set by the time a
		// result is posted.
		init();

		for (int i = 0; i < urls.size(); i++) {
			// The cache read runs on its own thread, so it may finish before or after the network
			// result; the handler drops it after.
			shujuku(2, null, urls.get(i), i);

			// Feed i's network request; its reply is stored in the cache and posted with what set
			// to i.
			getShuju(urls.get(i), i);
		}
	}

	public void init() {
		sve_first = (ScrollViewExtend) findViewById(R.id.sve_first);
		viewPager = (ViewPager) findViewById(R.id.vp_meizhouzhanlan);
		indication = (IndicationDotList) findViewById(R.id.index_indication);
		yangshi = (RadioGroup) findViewById(R.id.rg_yangshi);
		gv_free = (MyGridView) findViewById(R.id.gv_tiyan);
		gv_free.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(view.getContext(), ParticularsActivity.class);
				DataInner fi = (DataInner) parent.getAdapter().getItem(position);
				intent.putExtra("data", fi);
				startActivity(intent);
				// Plays the slide animations as the detail screen opens.
				overridePendingTransition(R.anim.left_in,R.anim.left_out);

			}
		});
		name = (TextView) findViewById(R.id.tv_meizhouyizhanname);
		// Each style choice builds a new adapter over the current list with that style, swaps it
		// into the pager and resets the dots to the first page; with an empty list the pager is
		// left as it was.
		yangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_jianjie:
					ShouyePageAdapter shouyeAdapter = new ShouyePageAdapter(FirstActivity.this, list, sve_first);
					shouyeAdapter.setYangshi(0);
					if (list.size() > 0) {
						viewPager.setAdapter(shouyeAdapter);
						indication.setCount(list.size());
						indication.setIndex(0);
					}
					break;
				case R.id.rb_cezhanren:
					ShouyePageAdapter shouyeAdapter1 = new ShouyePageAdapter(FirstActivity.this, list, sve_first);
					shouyeAdapter1.setYangshi(1);
					if (list.size() > 0) {
						viewPager.setAdapter(shouyeAdapter1);
						indication.setCount(list.size());
						indication.setIndex(0);
					}
					break;
				case R.id.rb_qianyan:
					ShouyePageAdapter shouyeAdapter2 = new ShouyePageAdapter(FirstActivity.this, list, sve_first);
					shouyeAdapter2.setYangshi(2);
					if (list.size() > 0) {
						viewPager.setAdapter(shouyeAdapter2);
						indication.setCount(list.size());
						indication.setIndex(0);
					}
					break;
				default:
					break;
				}
				if (list.size() > 0) {
					name.setText(list.get(viewPager.getCurrentItem()).getExpo_name());
				}
			}

		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position indexes list, so list must hold the items the current adapter shows.
				indication.setIndex(position);
				name.setText(list.get(position).getExpo_name());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	// 联网获取数据
	public void getShuju(String url, final int weizhi) {
		// Each call uses a new MyManager.
		new MyManager().getResult(url, new MyManager.ICallBack() {
			@Override
			public void onSuccess(String entity) {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("name", urls.get(weizhi));
				hashMap.put("shuju", entity);

				// The whole reply is cached under its URL; the last argument is not read when
				// storing.
				shujuku(1, hashMap, urls.get(weizhi), 0);
				// obtainMessage(what, obj) leaves arg1 at 0, which marks this message as the
				// network copy.
				Message message = handler.obtainMessage(weizhi, entity);
				handler.sendMessage(message);
			}

			@Override
			public void onQuanbu() {

			}

			@Override
			public void onFailed(String error) {
				// A failed request only shows a warning; any cached copy already shown stays.
				MyUtils.ToastWarn(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
			}
		});
	}

	/*******************************************************
	 * 
	 * 存取数据
	 *
	 *******************************************************/
	public void shujuku(final int what, final HashMap<String, String> hashMap, final String url, final int weizhi) {
		// what picks the job: 1 stores hashMap under url, 2 reads url's entry and posts it. Either
		// way the database work stays off the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each job opens and closes its own helper and database.
				DBHelper helper = new DBHelper(getApplicationContext());
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				System.out.println("打开数据库11111111111");
				CacheDaoImpl dao = new CacheDaoImpl();
				switch (what) {
				case 1:
					System.out.println("保存数据库");
					dao.insert(db, hashMap, url);
					break;
				case 2:
					System.out.println("取出数据");
					HashMap<String, String> list = dao.query(db, url);
					System.out.println("list:" + list.size());
					// An empty map means nothing is cached for url, so no message is sent.
					if (list.size() > 0) {
						// arg1 = 1 marks the cached copy; the JSON sits under the key "shuju", the
						// same key getShuju stores it under.
						Message message = handler.obtainMessage(weizhi, 1, 0, list.get("shuju"));
						handler.sendMessage(message);
					}
					break;
				}
				db.close();
				helper.close();
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and returns true, so the superclass does not process it; other keys
		// go to the superclass.
		boolean isShow = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			System.out.println("返回");
			exit();
			isShow = true;
		} else {
			isShow = super.onKeyDown(keyCode, event);
		}
		return isShow;
	}

	/**
	 * true during the two seconds after the first back press.
	 */
	public boolean isExit = false;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Fires 2000 ms after the first press and clears the flag, so a later back press
			// starts over.
			isExit = false;
		};
	};

	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			System.out.println("退出了++++");
			// A second press inside the window ends the whole process.
			System.exit(0);
		}
	}

}
