/*
 * Exercises the first tab inside MainActivity. start builds MainActivity, takes FirstActivity from
 * its tab host, and waits until both the weekly name and the free grid have content. The tests
 * then reach into the activity's fields (handler, viewPager, indication, gv_free, name) to post
 * messages, move pages and read views. The cache test instead seeds the cache table with an
 * altered weekly feed before creating the activity, and records every name shown, to see the
 * cached copy come before the fresh one.
 */
package com.briravel.exhibitionforhd.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briravel.exhibitionforhd.Host;
import com.briravel.exhibitionforhd.MainActivity;
import com.briravel.exhibitionforhd.ParticularsActivity;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.UrlUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
	/**
	 * Set either by start or by the cache test; text and the checks read views through it.
	 */
	FirstActivity first;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		first = Host.currentTab(main.getTabHost(), FirstActivity.class);
		// Waiting on both conditions ensures the weekly content and the free content have each
		// been shown.
		Host.waitFor(() -> first.name.length() > 0 && first.gv_free.getChildCount() > 0);
	}

	private String text(int id) {
		return ((TextView) first.findViewById(id)).getText().toString();
	}

	/** Job 3: the weekly pager with its dots and name (kept on an empty copy), paging, the free grid, a grid item opens the details. */
	@Test
	public void weeklyPagerAndFreeGrid() throws Exception {
		start();
		first.handler.obtainMessage(0, "{\"code\":0,\"data\":[]}").sendToTarget();// a later copy, empty
		// Once no what-0 message is queued, the empty reply has been handled. The checks below
		// then see that it changed nothing: same name, six dots.
		Host.waitFor(() -> !first.handler.hasMessages(0));
		assertEquals("老街坊的日子", text(R.id.tv_meizhouyizhanname));
		// Six dots, one per weekly page.
		assertEquals(6, first.indication.getChildCount());
		first.viewPager.setCurrentItem(1);
		assertEquals("梅兰芳的舞台", text(R.id.tv_meizhouyizhanname));
		ImageView dot = (ImageView) first.indication.getChildAt(1);
		// The dot for the current page, index 1, is drawn from full_dot.
		assertEquals(R.drawable.full_dot, shadowOf(dot.getDrawable()).getCreatedFromResId());
		// Jumping 5, 3, 1, 3 without smooth scrolling must leave only the current page and its
		// neighbours attached.
		for (int p : new int[] { 5, 3, 1, 3 }) {
			first.viewPager.setCurrentItem(p, false);
		}
		assertEquals(3, first.viewPager.getChildCount());// pages 2 to 4 only
		assertEquals(6, first.gv_free.getCount());
		// Position 1 of the free grid is expected to be 岳飞传.
		first.gv_free.performItemClick(first.gv_free.getChildAt(1), 1, 1);
		Intent details = Host.next(first);
		assertEquals(ParticularsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("岳飞传", ((DataInner) details.getSerializableExtra("data")).getExpo_name());
	}

	/** Job 3: the curator and preface styles; a curator text "null" shows empty; a style change shows page 1's name. */
	@Test
	public void styles() throws Exception {
		start();
		((RadioButton) first.findViewById(R.id.rb_cezhanren)).setChecked(true);
		// Switching to the curator style inflates new views, so the test waits until the name view
		// exists.
		Host.waitFor(() -> first.findViewById(R.id.tv_cezhanren_name) != null);
		assertEquals("策展人：王秀兰", text(R.id.tv_cezhanren_name));
		first.viewPager.setCurrentItem(2);// 黄河之水
		// The test waits until four pages are attached, so the loop can read a curator text from
		// each one.
		Host.waitFor(() -> first.viewPager.getChildCount() > 3);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			View page = first.viewPager.getChildAt(i);
			texts.add(((TextView) page.findViewById(R.id.tv_cezhanren_ziliao)).getText().toString());
		}
		// The list itself is the failure message, so a failed check prints all four texts.
		assertTrue(texts.toString(), texts.contains(""));
		((RadioButton) first.findViewById(R.id.rb_qianyan)).setChecked(true);
		Host.waitFor(() -> first.findViewById(R.id.tv_qianyan) != null);
		assertEquals(0, first.viewPager.getCurrentItem());// back to the first page, and its name
		assertEquals("老街坊的日子", text(R.id.tv_meizhouyizhanname));
		assertTrue(text(R.id.tv_qianyan).startsWith("一条胡同，几户人家"));
	}

	/** Job 3: a feed is shown from table cache first and then kept there in one row per feed URL. */
	@Test
	public void cacheShownFirstOneRowPerFeed() throws Exception {
		// The live weekly feed is fetched so that the cached row differs from it only in its first
		// name, which makes the two copies tell apart.
		String week = new String(new URL(UrlUtils.WEEK).openStream().readAllBytes(), "UTF-8");
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("name", UrlUtils.WEEK);
		row.put("shuju", week.replace("老街坊的日子", "旧的一期"));
		db.insert("cache", null, row);
		first = Robolectric.buildActivity(FirstActivity.class).create().get();// nothing delivered yet
		List<String> names = new ArrayList<>();
		// The watcher records every name set. Both the cached value and the fresh one are caught,
		// even if the second quickly replaces the first.
		first.name.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				names.add(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// Polls up to 500 times at 10 ms (about five seconds) for the first what-0 message to be
		// queued.
		for (int i = 0; i < 500 && !first.handler.hasMessages(0); i++) {
			Thread.sleep(10);// the cached feed, read before any reply is saved
		}
		// The selection arguments are the weekly URL and a LIKE pattern that only the fresh feed
		// matches.
		String[] fresh = { UrlUtils.WEEK, "%老街坊的日子%" };
		Host.waitFor(() -> names.contains("旧的一期") && names.contains("老街坊的日子")
				&& DatabaseUtils.queryNumEntries(db, "cache", "name=? and shuju like ?", fresh) > 0
				&& DatabaseUtils.queryNumEntries(db, "cache", "name=?", new String[] { UrlUtils.FREE }) > 0);
		// Two rows in all, one for WEEK and one for FREE, so saving a feed again replaces its row
		// instead of adding one.
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "cache"));
	}
}
