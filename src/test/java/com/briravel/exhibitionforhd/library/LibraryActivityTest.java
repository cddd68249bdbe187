/*
 * Checks the library tab's login gate and its category buttons. Before login the tip shows and the
 * button layout is hidden; after Constant.isRegister is set, a pause and resume swaps them. Each
 * of the six buttons then starts LibraryYangshi with a libId equal to its position plus one.
 */
package com.briravel.exhibitionforhd.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.Host;
import com.briravel.exhibitionforhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the library tab, its tip and its six category buttons. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

	@Test
	public void tipThenCategoryButtons() throws Exception {
		Host.setUp();
		ActivityController<LibraryActivity> c = Robolectric.buildActivity(LibraryActivity.class).setup();
		LibraryActivity lib = c.get();
		assertEquals(View.VISIBLE, lib.findViewById(R.id.tv_library_tishi).getVisibility());
		assertEquals(View.GONE, lib.findViewById(R.id.ly_library).getVisibility());

		Constant.isRegister = true;// logged in while the tab was in the background
		// The pause and resume cycle is what makes the activity pick up the changed flag before
		// the checks.
		c.pause().resume();
		assertEquals(View.GONE, lib.findViewById(R.id.tv_library_tishi).getVisibility());
		assertEquals(View.VISIBLE, lib.findViewById(R.id.ly_library).getVisibility());
		int[] buttons = { R.id.iv_lib_shehui, R.id.iv_lib_lishi, R.id.iv_lib_yishu, R.id.iv_lib_jianzhu,
				R.id.iv_lib_ziran, R.id.iv_lib_junshi };
		for (int i = 0; i < buttons.length; i++) {
			View button = lib.findViewById(buttons[i]);
			// isShown also fails if a parent is hidden, so it confirms the whole layout is
			// visible, not just the button.
			assertTrue(button.isShown());
			Host.tap(button);
			Intent next = Host.next(lib);
			assertEquals(LibraryYangshi.class.getName(), next.getComponent().getClassName());
			// The buttons are listed in category order, so the first sends libId 1 and the sixth
			// sends 6. The default 0 would show an absent extra.
			assertEquals(i + 1, next.getIntExtra("libId", 0));
		}
	}
}
