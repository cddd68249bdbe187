package com.briravel.exhibitionforhd.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.Host;
import com.briravel.exhibitionforhd.MainActivity;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.WelcomeActivity;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.model.UserInner;
import com.briravel.exhibitionforhd.my.MyActivity;
import com.briravel.exhibitionforhd.sql.DBHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11–15: the settings tab (login, logout, clear data, about, quit). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	MyApplication app;
	SharedPreferences sp;
	SettingActivity a;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		sp = app.getSharedPreferences("Exhibition", Context.MODE_PRIVATE);
	}

	/** The tab 设置 as MainActivity's TabHost starts it. */
	void start() throws Exception {
		a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
		Host.waitFor(() -> ((ViewGroup) v(R.id.fragment_setting)).getChildCount() > 0);
	}

	<T extends View> T v(int id) {
		return a.findViewById(id);
	}

	AlertDialog dialog(String message) throws Exception {
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void login(String user, String pwd, String message) throws Exception {
		ShadowAlertDialog.reset();
		((TextView) v(R.id.interner_username)).setText(user);
		((TextView) v(R.id.interner_password)).setText(pwd);
		Host.tap(v(R.id.bt_denglu_ok));
		dialog(message);
	}

	/** Opens the library list that the library portal fills and picks entry i. */
	PopupWindow pick(int i) throws Exception {
		Host.tap(v(R.id.interner_libname));
		Host.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_tushuguan)).performItemClick(null, i, i);
		return popup;
	}

	/** An internet user's login, after a library was picked and dropped again. */
	@Test
	public void login() throws Exception {
		start();
		Host.tap(v(R.id.library_user));
		pick(1);
		Host.tap(v(R.id.internet_user));
		Host.tap(v(R.id.library_user));
		login("reader", "654321", "请选择图书馆");
		Host.tap(v(R.id.internet_user));
		login("test", "000000", "账号密码错误");
		assertFalse(Constant.isRegister);
		login("test", "123456", "登陆成功");
		assertEquals("101 test test@mail.example null 互联网用户 123456 0", sp.getString("user", null));
		assertEquals("test", sp.getString("userName", null));
		assertTrue(Constant.isRegister);
		Host.waitFor(() -> v(R.id.bt_zhuxiao_ok) != null);// the logout page
	}

	/** Spaces in the name and password: sent whole, saved, and restored at the next start. */
	@Test
	public void loginWithSpacesIsRestored() throws Exception {
		start();
		login("li ming", "open sesame", "登陆成功");
		Constant.userXinxi = new UserInner();
		try {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
		} catch (Host.ExitCalled e) {
		}
		assertEquals("li ming", Constant.userXinxi.getUsername());
		Robolectric.buildActivity(MainActivity.class).setup();// logs in again with the saved login
		assertEquals("open sesame", Constant.userXinxi.getMima());
		boolean[] done = { false };
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);// after the relogin's task
		Host.waitFor(() -> done[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Constant.isRegister);
	}

	@Test
	public void loginChecks() throws Exception {
		start();
		Host.tap(v(R.id.library_user));
		assertEquals(View.VISIBLE, v(R.id.interner_libname).getVisibility());
		login("test", "123456", "请选择图书馆");
		Host.tap(v(R.id.internet_user));
		login("", "123456", "账号密码不能为空");
		login("test", "", "账号密码不能为空");
		assertFalse(Constant.isRegister);
		assertNull(sp.getString("user", null));
	}

	@Test
	public void libraryUser() throws Exception {
		start();
		Host.tap(v(R.id.library_user));
		TextView lib = v(R.id.interner_libname);
		PopupWindow popup = pick(1);
		ListView list = popup.getContentView().findViewById(R.id.lv_tushuguan);
		String names = "";
		for (int i = 0; i < list.getCount(); i++) {
			names += ((TextView) list.getAdapter().getView(i, null, list)).getText() + ",";
		}
		assertEquals("市立图书馆,大学图书馆,少年儿童图书馆,", names);
		assertEquals("大学图书馆", lib.getText().toString());
		assertFalse(popup.isShowing());
		login("reader", "654321", "登陆成功");
		assertEquals("102 reader reader@library.example 大学图书馆 图书馆读者 654321 2", sp.getString("user", null));
	}

	@Test
	public void logout() throws Exception {
		Constant.isRegister = true;
		sp.edit().putString("user", "101 test test@mail.example null 互联网用户 123456 0").commit();
		start();
		Host.tap(v(R.id.bt_zhuxiao_ok));
		dialog("确定要注销?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> v(R.id.bt_denglu_ok) != null);// the login page
		assertNull(v(R.id.bt_zhuxiao_ok));
		assertFalse(Constant.isRegister);
		assertFalse(sp.contains("user"));
	}

	static int cells(Activity my, int grid) {
		ViewGroup g = my.findViewById(grid);
		return g == null ? -1 : g.getChildCount();
	}

	@Test
	public void clearData() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File image = new File(sd, "Exhibition/cachImage/1.png");
		File page = new File(sd, "Exhibition/download/书/001.jpg");
		for (File f : new File[] { image, page }) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		String[] tables = { "cache", "collect", "download", "firmware" };
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		for (String t : tables) {
			db.execSQL("insert into " + t + "(name) values('书')");
		}
		DataInner book = new DataInner();
		book.setExpo_name("书");
		app.collection.add(book);
		app.freeList.add(new DownloadInner());
		MyActivity downs = Robolectric.buildActivity(MyActivity.class).setup().get();
		Host.tap(downs.findViewById(R.id.rb_down));
		MyActivity collects = Robolectric.buildActivity(MyActivity.class).setup().get();
		Host.waitFor(() -> cells(downs, R.id.mygv_down) == 1 && cells(collects, R.id.mygv_shoucang) == 1);
		start();
		Host.tap(v(R.id.rb_setting_download));
		Host.waitFor(() -> v(R.id.bt_download_ok) != null);
		for (int id : new int[] { R.id.cb_huancun, R.id.cb_shoucang, R.id.cb_xiazai }) {
			((CheckBox) v(id)).setChecked(true);
		}
		ShadowToast.reset();
		Host.tap(v(R.id.bt_download_ok));
		Host.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(image.exists());
		assertFalse(page.getParentFile().exists());
		for (String t : tables) {
			assertEquals(t, 0, DatabaseUtils.queryNumEntries(db, t));
		}
		db.close();
		assertTrue(app.collection.isEmpty() && app.freeList.isEmpty() && app.alreadyDown.isEmpty());
		Host.waitFor(() -> cells(downs, R.id.mygv_down) == 0 && cells(collects, R.id.mygv_shoucang) == 0);
	}

	@Test
	public void about() throws Exception {
		start();
		Host.tap(v(R.id.rb_setting_aboutme));
		Host.waitFor(() -> v(R.id.textView_abort1) != null);
		int[] ids = { R.id.textView_abort1, R.id.textView_abort2, R.id.textView_abort3 };
		int[] texts = { R.string.abort1, R.string.abort2, R.string.abort3 };
		for (int i = 0; i < 3; i++) {
			assertEquals(a.getString(texts[i]), ((TextView) v(ids[i])).getText().toString());
		}
	}

	@Test
	public void quit() throws Exception {
		start();
		RadioButton login = v(R.id.rb_setting_denglu);
		Host.tap(v(R.id.rb_setting_aboutme));
		Host.tap(v(R.id.rb_setting_logout));
		dialog("退出?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> v(R.id.bt_denglu_ok) != null);// the login page again
		assertTrue(login.isChecked());
		ShadowAlertDialog.reset();
		Host.tap(v(R.id.rb_setting_logout));
		boolean exited = false;
		try {
			dialog("退出?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Host.ExitCalled e) {
			exited = true;
		}
		assertTrue(exited);
		assertTrue(login.isChecked());
	}
}
