/*
 * Tests the download flow through MyApplication's DownloadService: queuing a book, pausing and
 * resuming it, reading and deleting the finished copy, and unfinished entries in the firmware
 * table returning paused. setUp waits for app.msgService and opens a writable database used by the
 * firmware and downloads helpers. The first test wraps the service's progress listener in a proxy
 * that blocks after the first onProgress, so the pause lands while page 1 is the latest progress.
 * busy scans all threads for DownloadComicStrip to tell when page work has stopped.
 */
package com.briravel.exhibitionforhd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.briravel.exhibitionforhd.Host;
import com.briravel.exhibitionforhd.MainActivity;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.YuelanLianhuanhua;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.sql.CollectDaoImpl;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.sql.FirmwareDaoImpl;
import com.briravel.exhibitionforhd.utils.DownloadService;
import com.briravel.exhibitionforhd.utils.DownloadService.OnProgressListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the download queue, pause/resume, the finished books and the unfinished ones at the next start. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * The application, cast so the tests can reach its download service and its lists.
	 */
	MyApplication app;
	SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// Every test uses msgService, so setUp waits until it is set.
		Host.waitFor(() -> app.msgService != null);
		db = new DBHelper(app).getWritableDatabase();
	}

	@Test
	public void downloadPauseResumeReadDelete() throws Exception {
		DataInner book = Host.freeFeed().get(0);
		ListView lv = Robolectric.buildActivity(DownListActivity.class, new Intent(app, DownListActivity.class)).setup().get().findViewById(R.id.lv_down);
		DownloadService s = app.msgService;
		// page1 opens once the first progress report has passed through. go keeps the download
		// thread blocked until the test has tapped pause.
		CountDownLatch page1 = new CountDownLatch(1), go = new CountDownLatch(1);
		OnProgressListener real = s.onProgressListener;// holds the download at page 1 until paused
		s.onProgressListener = (OnProgressListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OnProgressListener.class }, (p, m, a) -> {
					// The real listener runs first, so the row's progress bar is updated before
					// the thread blocks.
					Object r = m.invoke(real, a);
					if (m.getName().equals("onProgress")) {
						page1.countDown();
						go.await();
					}
					return r;
				});
		s.addList(down(book, 1));
		Host.waitFor(() -> lv.getChildCount() == 1 && page1.getCount() == 0);
		View row = lv.getChildAt(0);
		ProgressBar pb = row.findViewById(R.id.pb_xiazai);
		// The bar's maximum is the book's page count, and its progress is 1 after the first page.
		assertEquals(book.getPagenumb(), pb.getMax());
		assertEquals(1, pb.getProgress());
		Host.tap(row.findViewById(R.id.bt_zanting));
		// After the pause tap, the button is drawn from kaishi.
		assertEquals(R.drawable.kaishi, shadowOf(row.findViewById(R.id.bt_zanting).getBackground()).getCreatedFromResId());
		go.countDown();
		File dir = new File(Environment.getExternalStorageDirectory(), "Exhibition/download/" + book.getExpo_name());
		// Once released, the page already under way, 002, is still saved. Then the thread stops
		// and one unfinished entry is written to firmware with progress 1.
		Host.waitFor(() -> new File(dir, "002.png.c").exists() && !busy() && firmware().size() == 1);
		assertFalse(new File(dir, "003.png.c").exists());
		assertEquals(1, firmware().get(0).getProgress());

		Host.tap(row.findViewById(R.id.bt_zanting));// resume
		// Resuming runs to the end: the row leaves the list and one row appears in the download
		// table.
		Host.waitFor(() -> lv.getChildCount() == 0 && downloads() == 1 && !busy());
		assertTrue(firmware().isEmpty());
		assertEquals(book.getId(), app.alreadyDown.get(0).getId());
		// One file per page, named with three digits and .png.c; a book of 4 pages ends with
		// 004.png.c.
		assertEquals(book.getPagenumb(), dir.list().length);
		assertTrue(new File(dir, String.format("%03d.png.c", book.getPagenumb())).exists());

		MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
		Host.tap(my.findViewById(R.id.rb_down));
		Host.waitFor(() -> my.findViewById(R.id.mygv_down) != null && ((GridView) my.findViewById(R.id.mygv_down)).getChildCount() == 1);
		GridView gv = my.findViewById(R.id.mygv_down);
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		Intent read = Host.next(my);
		assertEquals(YuelanLianhuanhua.class.getName(), read.getComponent().getClassName());
		assertEquals(book.getId(), ((DataInner) read.getSerializableExtra("yuelan")).getId());
		// Opened from the downloads tab, the reader gets locality set to true.
		assertTrue(read.getBooleanExtra("locality", false));
		// The long press turns on marking, so the next click marks the item for the delete button
		// instead of opening it.
		gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(0), 0, 0);
		Host.waitFor(() -> gv.getChildAt(0).findViewById(R.id.im_biaoji).getVisibility() == View.VISIBLE);
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		Host.tap(my.findViewById(R.id.bt_my_shanchu));
		// Deleting removes the grid item, the book's folder and its download row.
		Host.waitFor(() -> gv.getChildCount() == 0 && !dir.exists() && downloads() == 0);
	}

	@Test
	public void unfinishedComeBackPausedAndDelete() throws Exception {
		DataInner book = Host.freeFeed().get(1);
		// An unfinished entry with progress 2 is in the firmware table before MainActivity starts.
		new FirmwareDaoImpl().insert(db, down(book, 2), "firmware");
		Robolectric.buildActivity(MainActivity.class).setup();
		// Starting MainActivity puts the entry back into freeList as PAUSE rather than running it.
		Host.waitFor(() -> app.freeList.size() == 1);
		assertEquals(DownloadInner.PAUSE, app.freeList.get(0).getPause());
		ListView lv = Robolectric.buildActivity(DownListActivity.class, new Intent(app, DownListActivity.class)).setup().get().findViewById(R.id.lv_down);
		Host.waitFor(() -> lv.getChildCount() == 1);
		View row = lv.getChildAt(0);
		assertEquals(R.drawable.kaishi, shadowOf(row.findViewById(R.id.bt_zanting).getBackground()).getCreatedFromResId());
		assertEquals(2, ((ProgressBar) row.findViewById(R.id.pb_xiazai)).getProgress());
		// The row's delete icon removes the row and its firmware entry.
		Host.tap(row.findViewById(R.id.im_shanchu_down));
		Host.waitFor(() -> lv.getChildCount() == 0);
		assertTrue(firmware().isEmpty());
	}

	/** A page that cannot be saved pauses the download there instead of going on. */
	@Test
	public void unsavedPagePauses() throws Exception {
		DataInner book = Host.freeFeed().get(3);
		File dir = new File(Environment.getExternalStorageDirectory(), "Exhibition/download/" + book.getExpo_name());
		new File(dir, "002.png.c").mkdirs();// the page's file name is taken by a folder
		app.msgService.addList(down(book, 1));
		// Saving page 2 fails, so the entry pauses at progress 2. Page 1 stays on disk and nothing
		// reaches the download table.
		Host.waitFor(() -> app.freeList.get(0).getPause() == DownloadInner.PAUSE && !busy());
		assertTrue(new File(dir, "001.png.c").isFile());
		assertEquals(2, app.freeList.get(0).getProgress());
		assertEquals(0, downloads());
		assertFalse(new File(dir, "003.png.c").exists());
	}

	/** The downloads tab while its list is still read: a book finishes, then the collection tab again. */
	@Test
	public void downTabBeforeItsList() throws Exception {
		DataInner book = Host.freeFeed().get(0);
		MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
		db.beginTransaction();// the tab's query waits for it
		Host.tap(my.findViewById(R.id.rb_down));
		// Idling the main looper runs the tab switch while the tab's query is still blocked.
		shadowOf(Looper.getMainLooper()).idle();
		DownFragmen f = (DownFragmen) my.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		// A finished book is reported through onYiDownListener before the fragment has its list.
		app.msgService.onYiDownListener.onProgress(book.getId(), down(book, book.getPagenumb()));// as the service
		shadowOf(Looper.getMainLooper()).idle();
		Host.tap(my.findViewById(R.id.rb_collection));
		shadowOf(Looper.getMainLooper()).idle();
		// Ending the transaction lets the query finish. The fragment must then still set adapter1,
		// although its tab has already been left.
		db.endTransaction();
		Host.waitFor(() -> f.adapter1 != null);
	}

	/**
	 * A queue entry for the book with the given progress, and its page count as the maximum.
	 */
	static DownloadInner down(DataInner book, int progress) {
		DownloadInner d = new DownloadInner();
		d.setMAX_PROGRESS(book.getPagenumb());
		d.setProgress(progress);
		d.setDataInner(book);
		return d;
	}

	/**
	 * Unfinished downloads, as stored in the firmware table.
	 */
	java.util.List<DownloadInner> firmware() {
		return new FirmwareDaoImpl().query(db, "firmware");
	}

	/**
	 * The number of finished downloads in the download table.
	 */
	int downloads() {
		return new CollectDaoImpl().query(db, "download").size();
	}

	/** Whether a page download's thread still runs. */
	static boolean busy() {
		// Matches any live thread whose printed stack contains DownloadComicStrip; the text of the
		// whole stack is searched, so a match in any frame counts.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("DownloadComicStrip"));
	}
}
