/*
 * Shows one category's items in a gallery, with an expandable list of item names for all six
 * categories below it. Two chains fill lists slot by slot: shujuku reads cached JSON for slots 0
 * to 5 on background threads and posts each hit to handler, while getShuju fetches the same URLs
 * from the network and saves each reply back to the cache. Both paths parse into lists[slot], load
 * the gallery when the slot matches pitchId - 1 and rebuild the expandable list when slot 5
 * arrives. Picking a child in another group switches the gallery and fires the
 * MyApplication.updating callbacks so the tab screens follow.
 */
package com.briravel.exhibitionforhd.library;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.ParticularsActivity;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.adapter.ImageAdapter;
import com.briravel.exhibitionforhd.adapter.QQListAdapter;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.sql.CacheDaoImpl;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.MyManager;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.utils.UrlUtils;
import com.briravel.exhibitionforhd.view.GalleryView;
import com.briravel.exhibitionforhd.view.QQListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LibraryDetail extends Activity {
	GalleryView gv;
	TextView name;
	QQListView exList;
	/**
	 * After onCreate this is the 0-based group shown in the gallery. Before any click it equals
	 * pitchId - 1.
	 */
	int libId;
	/**
	 * 1-based category from the intent; the default 4 is overwritten in onCreate.
	 */
	public int pitchId = 4;
	/**
	 * Slot i holds the items of category i + 1. A slot can be an empty placeholder until its data
	 * arrives, and it can be filled twice, once from the cache and once from the network;
	 * whichever is handled last stays.
	 */
	List<List<DataInner>> lists = new ArrayList<List<DataInner>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_detail);

		Intent intent = getIntent();
		if (!intent.equals(null)) {
			libId = intent.getIntExtra("libId", 0);
		}
		// pitchId keeps the starting category. libId becomes its 0-based group position, the form
		// onChildClick compares and overwrites it with.
		pitchId = libId;
		libId = pitchId - 1;
		System.out.println("!!!!!" + libId);
		gv = (GalleryView) findViewById(R.id.gv_lib_detail);
		name = (TextView) findViewById(R.id.tv_lib_detail);
		exList = (QQListView) findViewById(R.id.edlv_detail);

		// Keeps the caption under the gallery in step with the selected item's exposition name.
		gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DataInner fi = (DataInner) parent.getAdapter().getItem(position);
				name.setText(fi.getExpo_name());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen for the clicked item, passing the DataInner itself under
				// "data".
				Intent intent = new Intent(view.getContext(),
						ParticularsActivity.class);
				DataInner fi = (DataInner) parent.getAdapter().getItem(position);
				intent.putExtra("data", fi);

				startActivity(intent);

				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}

		});

		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				System.out.println("第二级的：" + childPosition);

				// Clicking a child of the group already shown only moves the selection. Another
				// group notifies both callbacks with the 0-based group, swaps the gallery to that
				// group's slot and records it. For example, starting on libId 3 (group 2),
				// clicking child 4 of group 0 loads lists[0] and selects position 4. Returning
				// true marks the click as handled.
				if (libId != groupPosition) {
					MyApplication myApplication = (MyApplication) getApplication();
					myApplication.updating.infpdUi.Callback(groupPosition);
					myApplication.updating.infpd.Callback(groupPosition);
					List<DataInner> data = lists.get(groupPosition);
					ImageAdapter adapter = new ImageAdapter(
							getApplicationContext(), data);// 创建适配器

					gv.setAdapter(adapter);// 装载适配器
					libId = groupPosition;
				}
				gv.setSelection(childPosition);
				return true;
			}
		});
		// Starts the cache chain at slot 0 with category 1. Later slots use category index + 2, so
		// the chain covers slots 0 through 5.
		shujuku(2, null, 0, UrlUtils.LIBRARY(1, 1, 1000));

		// 从网络取得数据
		getShuju(0, UrlUtils.LIBRARY(1, 1, 1000));
	}

	// 从网络取得数据
	public void getShuju(final int index, final String url) {
		// Fetches one category. Only onQuanbu moves on to the next one, so index 2 requests
		// category 4 for slot 3, and the chain stops after index 5.
		MyManager manager = new MyManager();
		manager.getResult(url, new MyManager.ICallBack() {

			@Override
			public void onSuccess(String entity) {

				try {
					List<DataInner> data = GsonUtils.getFrees(entity);
					// Overwrites the slot when the cache pass filled it already. Otherwise it
					// appends after empty lists for slots not loaded yet, so it lands at index.
					while (lists.size() < index) {
						lists.add(new ArrayList<DataInner>());
					}
					if (lists.size() > index) {
						lists.set(index, data);
					} else {
						lists.add(data);
					}
					// Only the starting category feeds the gallery; with pitchId 4 that is slot 3.
					if (index + 1 == pitchId) {
						ImageAdapter adapter = new ImageAdapter(
								getApplicationContext(), data);// 创建适配器
						gv.setAdapter(adapter);// 装载适配器

					}
					// Slot 5 is the last in both chains, so the list is built from whatever slots
					// exist by then; slots still pending show no children until slot 5 is handled
					// again.
					if (index == 5) {
						setQQList();
					}
					// The cache row is keyed by the request URL under "name", which is what a
					// later shujuku read looks up. The index argument is unused for saves.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("name", url);
					hashMap.put("shuju", entity);
					shujuku(1, hashMap, 0, url);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				MyUtils.ToastWarn(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT);
			}

			@Override
			public void onQuanbu() {
				// Continues the chain from index 0 through 4, mapping index + 1 to category index
				// + 2.
				if (index < 5) {
					getShuju(index + 1, UrlUtils.LIBRARY(index + 2, 1, 1000));
				}
			}
		});

	}

	// 数据库操作
	public void shujuku(final int what, final HashMap<String, String> hashMap,
			final int index, final String url) {
		// Every call opens its own helper and database on a new thread. what 1 saves hashMap for
		// url. what 2 reads the row for url, posts a hit to handler with msg.what set to the slot,
		// then closes the database and starts the read for the next slot. Cache reads therefore
		// run one after another, not in parallel.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 建立数据库连接
				DBHelper helper = new DBHelper(getApplicationContext());
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				System.out.println("打开数据库11111111111");
				CacheDaoImpl dao = new CacheDaoImpl();
				switch (what) {
					case 1:
						System.out.println("保存数据库");
						dao.insert(db, hashMap,url);
						db.close();
						helper.close();
						break;
					case 2:
						System.out.println("取出数据");
						HashMap<String, String> list = dao.query(db,url);

						System.out.println("list:" + list.size());
						System.out.println("数据:++++++++++++++++++++:"
								+ list.get("shuju"));
						if (list.size() > 0) {
							// 把缓存的数据交给主线程处理
							Message message = handler.obtainMessage(index,
								list.get("shuju"));
							handler.sendMessage(message);
						}
						db.close();
						helper.close();
						// The chain goes on whether or not this slot had a cache entry; a miss
						// posts nothing and leaves the slot to the network.
						if (index < 5) {
							shujuku(2, null, index + 1, UrlUtils.LIBRARY(index
									+ 2, 1, 1000));
						}
						break;
				}
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it may touch views.
	 * msg.what is the slot index and msg.obj the cached JSON. It fills the slot the same way
	 * onSuccess does but writes nothing back to the cache.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// 解析缓存中取出的数据
				String entity = (String) msg.obj;
				List<DataInner> data = GsonUtils.getFrees(entity);
				while (lists.size() < msg.what) {
					lists.add(new ArrayList<DataInner>());
				}
				if (lists.size() > msg.what) {
					lists.set(msg.what, data);
				} else {
					lists.add(data);
				}
				if (msg.what + 1 == pitchId) {
					ImageAdapter adapter = new ImageAdapter(
							getApplicationContext(), data);// 创建适配器
					gv.setAdapter(adapter);// 装载适配器
				}
				if (msg.what == 5) {
					setQQList();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public void setQQList() {
		// Child rows are built per slot, one map per item with the exposition name under "c".
		// Group rows come from MyApplication.LibDetailGroup bound by "name", so group i's children
		// are taken from lists[i].
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < lists.size(); i++) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			List<DataInner> da = lists.get(i);
			for (int j = 0; j < da.size(); j++) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("c", da.get(j).getExpo_name());
				list.add(m);
			}
			childs.add(list);
		}
		View inflate = getLayoutInflater().inflate(R.layout.lib_detail_group,
				exList, false);// 插入第一个头
		exList.setHeaderView(inflate);// 插入第一个头

		MyApplication myApplication = (MyApplication) getApplication();
		QQListAdapter adapter = new QQListAdapter(this, exList,
				myApplication.LibDetailGroup, R.layout.lib_detail_group, new String[] { "name" },
				new int[] { R.id.tv_lib_detail_etv_group }, childs,
				R.layout.lib_detail_child, new String[] { "c" }, new int[] { R.id.tv_lib_detail_child });

		exList.setAdapter(adapter);
	}
}
