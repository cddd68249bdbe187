/*
 * Tests the book details page under Robolectric against the stub server. It opens the page the way
 * the home page does, then checks the text, the cover, the tab switch, collecting, downloading and
 * online reading. Repeat clicks are covered, and so are pages opened again after the database has
 * been written. Database state is read with DBHelper and the page's private flags by reflection,
 * because the page sets them from its own thread.
 */
package com.briravel.exhibitionforhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briravel.exhibitionforhd.firstpage.FirstActivity;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.sql.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParticularsActivityTest {
	/**
	 * The running application, whose collection, freeList, msgService and updating fields the
	 * tests read and change.
	 */
	MyApplication app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Job 5: a free book from the home grid. */
	@Test
	public void details() throws Exception {
		int[] calls = { 0 };
		// Counts calls to the collection listener, which a successful collect must invoke once.
		app.updating.setCollection(m -> calls[0]++);
		ParticularsActivity p = open(false);
		View cover = p.findViewById(R.id.iv_particulars), preface = p.findViewById(R.id.sv_particulars);
		assertEquals("老街坊的日子", ((TextView) p.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((TextView) p.findViewById(R.id.tv_particulars_qianyan)).getText().toString().startsWith("一条胡同"));
		// The cover is a background that is set once its image loads.
		Host.waitFor(() -> cover.getBackground() != null);
		RadioGroup rg = p.findViewById(R.id.rg_particulars);
		rg.check(R.id.rb_particulars_qianyan);
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals(View.VISIBLE, preface.getVisibility());
		rg.check(R.id.rb_particulars_jianjie);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertEquals(View.GONE, preface.getVisibility());

		p.findViewById(R.id.cb_soucang_particulars).performClick();
		assertEquals("收藏成功！", dialog());
		// The first free book has id 1, which rows() also counts by.
		assertEquals(1, app.collection.get(0).getId());
		assertEquals(1, calls[0]);
		p.findViewById(R.id.cb_soucang_particulars).performClick();// the same page again
		assertEquals("已收藏！", dialog());
		// The second click must not add a row: the table holds one row for book 1.
		Host.waitFor(() -> rows("collect") == 1);
		assertEquals(1, app.collection.size());
		ParticularsActivity again = Robolectric.buildActivity(ParticularsActivity.class, p.getIntent()).setup().get();
		// A fresh page reads the database on its own thread and must find the book already
		// collected.
		Host.waitFor(() -> flag(again, "isContains"));
		again.findViewById(R.id.cb_soucang_particulars).performClick();
		assertEquals("已收藏！", dialog());

		DownloadInner queued = new DownloadInner();// a book in the queue, not yet in table download
		queued.setDataInner((DataInner) p.getIntent().getSerializableExtra("data"));
		app.freeList.add(queued);
		ParticularsActivity waiting = Robolectric.buildActivity(ParticularsActivity.class, p.getIntent()).setup().get();
		// isDownload is expected to be true from freeList alone.
		Host.waitFor(() -> flag(waiting, "isDownload"));
		// Cleared so that the real download below starts from an empty queue.
		app.freeList.clear();

		p.findViewById(R.id.cb_down_particulars).performClick();
		assertEquals(1, app.freeList.get(0).getDataInner().getId());
		p.findViewById(R.id.cb_down_particulars).performClick();// the same page again
		assertEquals("已下载！", dialog());
		// The repeat click must not queue the book a second time.
		assertEquals(1, app.freeList.size());
		// The service finishes the download: one row in download, none in firmware, and the queue
		// empty.
		Host.waitFor(() -> rows("download") == 1 && rows("firmware") == 0 && app.freeList.isEmpty());
		ParticularsActivity third = Robolectric.buildActivity(ParticularsActivity.class, p.getIntent()).setup().get();
		Host.waitFor(() -> flag(third, "isDownload"));
		third.findViewById(R.id.cb_down_particulars).performClick();
		assertEquals("已下载！", dialog());

		p.findViewById(R.id.cb_onlinelook_particulars).performClick();
		Intent read = Host.next(p);
		assertEquals(YuelanLianhuanhua.class.getName(), read.getComponent().getClassName());
		assertEquals(1, ((DataInner) read.getSerializableExtra("yuelan")).getId());
		// locality false marks online reading. The default of true makes a missing extra fail the
		// test.
		assertFalse(read.getBooleanExtra("locality", true));
		p.findViewById(R.id.im_back).performClick();
		assertTrue(p.isFinishing());
	}

	/** Job 5's gate: a book that is not free needs a login. */
	@Test
	public void notFreeNeedsLogin() throws Exception {
		ParticularsActivity p = open(true);
		p.findViewById(R.id.cb_onlinelook_particulars).performClick();
		assertEquals("请登录后在观看此书", ShadowToast.getTextOfLatestToast());
		// Without a login no activity is started, so next returns null.
		assertNull(Host.next(p));
		// Marking the user as logged in lets the same click start the reader.
		Constant.isRegister = true;
		p.findViewById(R.id.cb_onlinelook_particulars).performClick();
		assertEquals(YuelanLianhuanhua.class.getName(), Host.next(p).getComponent().getClassName());
	}

	/** The page starts before the download service is connected, as after a restore. */
	@Test
	public void downloadBeforeServiceConnected() throws Exception {
		DataInner book = Host.freeFeed().get(2);// a book no other test downloads
		ActivityController<ParticularsActivity> c = Robolectric.buildActivity(ParticularsActivity.class,
				new Intent(app, ParticularsActivity.class).putExtra("data", book)).create();
		// After create() only, the bind to the download service has not completed yet.
		assertNull(app.msgService);
		// Idling the main looper completes the bind before the page is started and clicked.
		Host.waitFor(() -> app.msgService != null);
		ParticularsActivity p = c.start().resume().visible().get();
		p.findViewById(R.id.cb_down_particulars).performClick();
		assertEquals(book.getId(), app.freeList.get(0).getDataInner().getId());
		Host.waitFor(() -> app.freeList.isEmpty());
	}

	/** The details of the first free book, or of the second weekly one (not free), as the home page opens them. */
	private static ParticularsActivity open(boolean week) throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		ViewGroup pager = first.findViewById(R.id.vp_meizhouzhanlan);
		GridView grid = first.findViewById(R.id.gv_tiyan);
		Host.waitFor(() -> pager.getChildCount() > 1 && grid.getChildCount() > 0);
		if (week) {
			pager.getChildAt(1).performClick();
		} else {
			// Calls performItemClick with position 0 and id 0, as a tap on the first cell would.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
		}
		return Robolectric.buildActivity(ParticularsActivity.class, Host.next(first)).setup().get();
	}

	private static String dialog() {
		// The message of the most recent dialog, whichever test step opened it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private long rows(String table) {
		try (SQLiteDatabase db = new DBHelper(app).getReadableDatabase()) {
			// Counts the rows of book 1 only; try-with-resources closes the database.
			return DatabaseUtils.queryNumEntries(db, table, "bookid=1");
		}
	}

	/** The flag the page's database check sets from its own thread (nothing shows it). */
	private static boolean flag(ParticularsActivity p, String name) {
		try {
			// A renamed field turns into an AssertionError, which fails the test.
			java.lang.reflect.Field f = ParticularsActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getBoolean(p);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
