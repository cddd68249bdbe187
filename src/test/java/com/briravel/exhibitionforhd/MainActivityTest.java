/*
 * Drives MainActivity under Robolectric: tab switching by radio buttons, the search box, the
 * double-back exit and the relogin at start. Each test starts from Host.setUp. The relogin test
 * stores a saved user in the app's preferences before building the activity, so that the
 * activity's start sends that login to the stub server.
 */
package com.briravel.exhibitionforhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.briravel.exhibitionforhd.firstpage.FirstActivity;
import com.briravel.exhibitionforhd.library.LibraryActivity;
import com.briravel.exhibitionforhd.my.MyActivity;
import com.briravel.exhibitionforhd.setting.SettingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Job 2: the radio buttons switch the four tabs, IME search opens the search, back twice quits. */
	@Test
	public void tabsSearchAndBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		int[] buttons = { R.id.rb_fenlei, R.id.rb_xiazai, R.id.rb_shezhi, R.id.rb_shouye };
		Class<?>[] shown = { LibraryActivity.class, MyActivity.class, SettingActivity.class, FirstActivity.class };
		// Each button is checked in turn, and the tab's content intent must name the expected
		// activity class.
		for (int i = 0; i < 4; i++) {
			((RadioButton) main.findViewById(buttons[i])).setChecked(true);
			Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(shown[i].getName(), tab.getComponent().getClassName());
		}
		EditText box = main.findViewById(R.id.et_sousuo_main);
		box.setText("三国");
		// IME_ACTION_SEARCH must start SeekActivity with the typed text in the shuru extra.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent seek = Host.next(main);
		assertEquals(SeekActivity.class.getName(), seek.getComponent().getClassName());
		assertEquals("三国", seek.getStringExtra("shuru"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The main looper's clock moves two seconds between the first and second press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);// 2 s later: only the toast again
		// The third press comes right after the second, so the app calls System.exit and NoExit
		// throws.
		assertThrows(Host.ExitCalled.class, () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	/** Job 2: the saved login is sent again; the right password keeps it, code 4 logs out. */
	@Test
	public void reloginCode4LogsOut() throws Exception {
		relogin("123456");
		boolean[] done = { false };
		// SERIAL_EXECUTOR runs one task at a time in submission order. The extra idle below then
		// runs what that task posted back.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);// after the relogin's task
		Host.waitFor(() -> done[0]);
		shadowOf(Looper.getMainLooper()).idle();
		// 123456 is expected to be the stub server's right password: the user stays logged in and
		// no dialog appears.
		assertTrue(Constant.isRegister);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		relogin("wrong");
		// With the wrong password the dialog appears asynchronously, so the test waits for it.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(Constant.isRegister);
		assertEquals("修改了密码请重新登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static void relogin(String password) {
		// Seven space-separated values, of which the password is the sixth.
		RuntimeEnvironment.getApplication().getSharedPreferences("Exhibition", 0).edit()
				.putString("user", "101 test test@mail.example null 互联网用户 " + password + " 0").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
	}
}
