/*
 * Checks the start screen's two paths. With no saved "user" preference it shows a four-page guide
 * whose last image starts MainActivity. With a saved one it parses the stored line into
 * Constant.userXinxi, sets Constant.isRegister and starts MainActivity directly.
 */
package com.briravel.exhibitionforhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Job 1: no saved login, four guide pages; the last page's image opens MainActivity. */
	@Test
	public void guidePagesOpenMain() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = welcome.findViewById(R.id.viewPager_id);
		assertEquals(4, pager.getAdapter().getCount());
		// The image to tap is on the fourth page (index 3), so the pager is moved there before the
		// tap.
		pager.setCurrentItem(3);
		Host.tap(welcome.findViewById(R.id.im_image4_tiyan));
		assertEquals(MainActivity.class.getName(), Host.next(welcome).getComponent().getClassName());
	}

	/** Job 1: a saved login (as LoginFragment writes it) fills the user and goes straight on. */
	@Test
	public void savedLoginSkipsGuide() {
		Application app = RuntimeEnvironment.getApplication();
		// The stored value is one space-separated line. Its first field, 101, and second field,
		// test, are what the id and username checks read back.
		app.getSharedPreferences("Exhibition", 0).edit()
				.putString("user", "101 test test@mail.example null 互联网用户 123456 0").commit();
		try {
			// Host.ExitCalled is caught because the saved-login path can raise it during setup.
			// The checks below only need the state left behind.
			Robolectric.buildActivity(WelcomeActivity.class).setup();
		} catch (Host.ExitCalled e) {
		}
		assertTrue(Constant.isRegister);
		assertEquals(101, Constant.userXinxi.getId());
		assertEquals("test", Constant.userXinxi.getUsername());
		// The started activity is read from the application's shadow, because setup may throw
		// before it returns the activity.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
