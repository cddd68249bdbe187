/*
 * Supplies what the tests need from the platform around the app. setUp must run first in each
 * test. It installs NoExit, prepares storage and the database, resets Constant and waits for the
 * stub server on local port 80. The other helpers run the main looper until a condition holds,
 * click through System.exit, read the next started intent and build a tab's activity.
 */
package com.briravel.exhibitionforhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.UserInner;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.DownloadService;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.HttpUtil;
import com.briravel.exhibitionforhd.utils.UrlUtils;

import java.net.Socket;
import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, which Android does and Robolectric does not: it hands bindService the real
 * DownloadService's binder, keeps System.exit from ending the JVM, and starts a TabHost's tab.
 */
public final class Host {

	/** Thrown where the app calls System.exit. */
	public static class ExitCalled extends SecurityException {
	}

	/**
	 * Every permission is allowed. Only exit is checked, and it is let through only when
	 * surefire's own classes are on the call stack.
	 */
	static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			for (StackTraceElement e : new Throwable().getStackTrace()) {
				if (e.getClassName().startsWith("org.apache.maven.surefire")) {
					return;// the test JVM's own end
				}
			}
			// ExitCalled is unchecked, so it unwinds through the app's code to the caller, where
			// tap or assertThrows catches it.
			throw new ExitCalled();
		}
	}

	/**
	 * MyApplication as Android starts it (robolectric.properties names it): its bindService gets the
	 * real DownloadService's binder, which Robolectric would not give.
	 */
	public static class App extends MyApplication {
		@Override
		public void onCreate() {
			// Registered before super.onCreate, so that a bindService made there already finds the
			// service.
			shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownloadService.class),
					Robolectric.setupService(DownloadService.class).onBind(null));
			super.onCreate();
		}
	}

	/**
	 * Keeps System.exit from ending the JVM, mounts external storage, creates the tables, clears the
	 * app's static state and waits for the stub server.
	 */
	public static void setUp() throws Exception {
		// Installed once per JVM; later tests find it already in place.
		if (!(System.getSecurityManager() instanceof NoExit)) {
			System.setSecurityManager(new NoExit());
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// a temp folder
		// The tables as an earlier start left them: at the very first start the app's threads race
		// to create them, and the loser's thread dies.
		new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().close();
		Constant.isRegister = false;
		Constant.userXinxi = new UserInner();
		// 200 tries 100 ms apart, about 20 s in all. If the port never opens, the method still
		// returns.
		for (int i = 0; i < 200; i++) {// the stub server, started with the tests
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	/** The stub server's free-reading feed, as the app parses it. */
	public static List<DataInner> freeFeed() throws Exception {
		return GsonUtils.getFrees(new String(HttpUtil.getStreamFromUrl(UrlUtils.FREE).readAllBytes(), "UTF-8"));
	}

	/** Runs the main looper until the condition holds, as the app's threads and tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds with 20 ms sleeps, so roughly 20 s before the final assert fails.
		for (int i = 0; i < 1000; i++) {
			// Runs the main looper's pending work, such as posted callbacks, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Taps a view whose handler may call System.exit. */
	public static void tap(View v) {
		try {
			v.performClick();
		} catch (ExitCalled e) {
		}
	}

	/** The intent an activity started last, as Android would run it next. */
	public static Intent next(Activity from) {
		// Null when no activity was started, which notFreeNeedsLogin relies on.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the tab activity a TabHost shows, as its LocalActivityManager would. */
	public static <T extends Activity> T currentTab(TabHost tabHost, Class<T> type) {
		// The result is a new activity, not the instance hosted inside the TabHost.
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
