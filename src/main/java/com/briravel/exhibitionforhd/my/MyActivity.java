/*
 * Hosts the "my" screen. A radio group swaps CollectionFragment and DownFragmen in one container.
 * One button shows DownListActivity inside a centred popup through a LocalActivityManager, and the
 * other deletes whichever entries are marked in the list matching the checked radio button.
 * Deletion removes rows from the database and entries from the shared lists on MyApplication, then
 * notifies any registered listener so the visible list can refresh. The back key works with isExit
 * and a delayed handler message, so only a second press within two seconds ends the process.
 */
package com.briravel.exhibitionforhd.my;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.sql.CollectDaoImpl;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.AsyncDownLoader;

public class MyActivity extends FragmentActivity implements OnClickListener {

	private FragmentManager mFragmentManager;
	private FragmentTransaction mFT;
	/**
	 * Hosts the embedded DownListActivity whose decor view becomes the popup content;
	 * dispatchCreate in onCreate must run before downWindow calls startActivity on it.
	 */
	public LocalActivityManager manager;
	/**
	 * Set by the first back press and cleared by mHandler two seconds later; a back press while it
	 * is true exits the process.
	 */
	public boolean isExit = false;

	Button downList;
	RadioGroup rg;
	Button delet;

	/**
	 * Any message resets isExit; exit() is the only sender and posts it with a 2000 ms delay.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		mFragmentManager = getSupportFragmentManager();
		// Created before any click can reach downWindow, and given the saved state through
		// dispatchCreate so the embedded activity has a created parent manager.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// Shows CollectionFragment before the listeners are wired, so the first page does not
		// depend on a check-change event.
		getView(new CollectionFragment());
		findViewById();
	}

	/**
	 * Binds both buttons to this activity's onClick and maps each radio check to a newly built
	 * fragment; unknown ids leave the current page in place.
	 */
	private void findViewById() {
		rg = (RadioGroup) findViewById(R.id.rg_my);
		downList = (Button) findViewById(R.id.bt_my_xiazai);
		delet = (Button) findViewById(R.id.bt_my_shanchu);
		downList.setOnClickListener(this);
		delet.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_collection:
					getView(new CollectionFragment());
					break;
				case R.id.rb_down:
					getView(new DownFragmen());
					break;
				default:
					break;
				}

			}
		});

	}

	/**
	 * fragment填充页面
	 * 
	 * 
	 * @param f
	 */
	private void getView(Fragment f) {
		// A new transaction is needed on every call because a committed one cannot be reused;
		// replace drops whatever fragment fragment_layout held.
		mFT = mFragmentManager.beginTransaction();
		mFT.replace(R.id.fragment_layout, f);
		mFT.commit();
	}

	/**
	 * Starts the activity registered under id in the given manager and returns its window's decor
	 * view so it can be placed in another window.
	 */
	private View getView1(String id, Intent intent, LocalActivityManager manager) {
		return manager.startActivity(id, intent).getDecorView();
	}

	private void downWindow(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Intent intent = new Intent(this, DownListActivity.class);
		View view = getView1("down", intent, manager);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// The popup is two thirds of the display each way, with the division done first: a width
		// of 1280 gives 1280 / 3 = 426, then 426 * 2 = 852.
		PopupWindow popupWindow = new PopupWindow(view, windowManager
				.getDefaultDisplay().getWidth() / 3 * 2, windowManager
				.getDefaultDisplay().getHeight() / 3 * 2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable together with outside-touchable lets a touch outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * id chooses the list: 0 for collections, 1 for downloads; any other value only opens and
	 * closes the database. The work is posted to the UI thread.
	 */
	public void delete(final int id) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {// 删除选中的收藏或下载
				MyApplication myApplication = (MyApplication) getApplication();

				DBHelper helper = new DBHelper(getApplicationContext());
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				CollectDaoImpl dao = new CollectDaoImpl();

				switch (id) {
				case 0:
					// i is stepped back after each removal so the element shifted into slot i is
					// still tested; with marks on items 2 and 3, removing 2 moves 3 into slot 2
					// and i-- makes the next pass check it.
					for (int i = 0; i < myApplication.collection.size(); i++) {
						if (myApplication.collection.get(i).getChoice()) {
							// 删除
							dao.shanchu(db, "collect", myApplication.collection
									.get(i).getId());
							myApplication.collection.remove(i);
							i--;
						}
					}
					// The refresh listener is optional; when it is null no page is told about the
					// change.
					if (myApplication.updating.infpdCollection != null)
						myApplication.updating.infpdCollection.Callback(0);
					break;
				case 1:
					try {
						for (int i = 0; i < myApplication.alreadyDown.size(); i++) {
							if (myApplication.alreadyDown.get(i).getChoice()) {
								// 删除
								dao.shanchu(db, "download",
										myApplication.alreadyDown.get(i)
												.getId());
								// Row, file and list entry go together for each item; an exception
								// stops the loop with earlier deletions kept, later ones
								// untouched, and the listener call skipped.
								AsyncDownLoader.deletFile(myApplication.alreadyDown
										.get(i).getExpo_name());// 删除SD卡文件

								myApplication.alreadyDown.remove(i);
								i--;
							}
						}
						if (myApplication.msgService.onYiDownListener != null)
							myApplication.msgService.onYiDownListener.ondelet();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				// Reached after either case, so each delete call opens and releases its own
				// connection.
				db.close();
				helper.close();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_my_xiazai:
			downWindow(v);
			break;

		case R.id.bt_my_shanchu:

			// Delete acts on the list whose tab is checked; with no radio checked nothing is
			// deleted.
			switch (rg.getCheckedRadioButtonId()) {
			case R.id.rb_collection:// 收藏
				delete(0);
				break;

			case R.id.rb_down:
				delete(1);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed here so the default finish never runs; every other key goes to
		// the superclass.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			System.out.println("返回");
			exit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}

	/**
	 * The first call only arms isExit and shows a toast; a second call before mHandler resets the
	 * flag 2000 ms later ends the process with System.exit.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;

			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			System.out.println("退出了++++");
			System.exit(0);
		}
	}

}
