/*
 * Tests the category screen LibraryYangshi and its two tabs, LibraryThumbnail and LibraryDetail.
 * The open helper sets Constant.isRegister, taps a library button and builds LibraryYangshi from
 * the intent that tap started. feed, store and cached read feeds and the cache table; the table is
 * accessed through CacheDaoImpl and keyed by feed URL. Several tests replace the AsyncTask
 * executor to hold, reorder or drop network work, so the cached copy can be seen alone or a stale
 * reply can arrive last. GROUPS and BOOKS give each category's name and books in feed order.
 */
package com.briravel.exhibitionforhd.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.Host;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.sql.CacheDaoImpl;
import com.briravel.exhibitionforhd.sql.DBHelper;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.HttpUtil;
import com.briravel.exhibitionforhd.utils.UrlUtils;
import com.briravel.exhibitionforhd.view.QQListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 8: a category's title, its thumbnail tab (pages of nine) and its detail tab. */
@RunWith(RobolectricTestRunner.class)
public class LibraryYangshiTest {
	/**
	 * Category names in libId order, so libId 1 is at index 0.
	 */
	static final String[] GROUPS = { "社会•生活", "历史•人物", "艺术•鉴赏", "建筑•名胜", "自然•地理", "军事•科学" };
	/**
	 * Book names per category, at the same index as GROUPS; each category here has two books.
	 */
	static final List<List<String>> BOOKS = Arrays.asList(Arrays.asList("老街坊的日子", "小镇集市"),
			Arrays.asList("岳飞传", "三国演义"), Arrays.asList("梅兰芳的舞台", "敦煌壁画故事"),
			Arrays.asList("长城万里", "西湖十景"), Arrays.asList("黄河之水", "鸟儿的家"), Arrays.asList("两弹一星", "小兵张嘎"));

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void categoryTabs() throws Exception {
		LibraryYangshi y = open(R.id.iv_lib_jianzhu);// libId 4
		assertEquals("建筑•名胜", ((TextView) y.findViewById(R.id.tv_name)).getText().toString());
		TabHost tabs = y.getTabHost();
		for (int i = 0; i < 2; i++) {// thumbnail, detail
			// Each tab's spec is found by its tag from LibTextviewArray. Its content intent must
			// start the class at the same index of LibTabClassArray and carry the same libId.
			Intent tab = shadowOf(shadowOf(tabs).getSpecByTag(Constant.ConValue.LibTextviewArray[i])).getContentAsIntent();
			assertEquals(Constant.ConValue.LibTabClassArray[i].getName(), tab.getComponent().getClassName());
			assertEquals(4, tab.getIntExtra("libId", 0));
		}
		LibraryThumbnail thumb = Host.currentTab(tabs, LibraryThumbnail.class);
		Host.waitFor(() -> cached(UrlUtils.LIBRARY(4, 1, 1000)) != null);// shown, then stored
		// Two books fit on a single page of nine, so the label reads 1 / 1.
		assertEquals("1 / 1", ((TextView) thumb.findViewById(R.id.tv_thumbnail_yeshu)).getText().toString());
		assertEquals(BOOKS.get(3), pages(thumb));

		Host.tap(y.findViewById(R.id.rb_detail));
		LibraryDetail d = Host.currentTab(tabs, LibraryDetail.class);
		QQListView ex = d.findViewById(R.id.edlv_detail);
		TextView name = d.findViewById(R.id.tv_lib_detail);
		// The list adapter and the title are set separately, so the test waits for both.
		Host.waitFor(() -> ex.getExpandableListAdapter() != null && name.length() > 0);
		assertEquals(BOOKS.get(3), names(d.gv.getAdapter()));
		assertEquals("长城万里", name.getText().toString());
		ExpandableListAdapter groups = ex.getExpandableListAdapter();
		assertEquals(6, groups.getGroupCount());
		for (int g = 0; g < 6; g++) {
			// Groups and children are maps: "name" holds a group's title and "c" a child's book
			// name.
			assertEquals(GROUPS[g], ((Map<?, ?>) groups.getGroup(g)).get("name"));
			List<Object> children = new ArrayList<>();
			for (int c = 0; c < groups.getChildrenCount(g); c++) {
				children.add(((Map<?, ?>) groups.getChild(g, c)).get("c"));
			}
			assertEquals(BOOKS.get(g), children);
			// Every group is expanded so the flat list has enough rows to scroll and pin a header.
			ex.expandGroup(g);
		}
		ex.setSelectedGroup(2);
		// mHeaderView is private in QQListView, so reflection is used to read the pinned header's
		// text.
		Field header = QQListView.class.getDeclaredField("mHeaderView");
		header.setAccessible(true);
		// Once the list has scrolled past its first row, the header should show the name of the
		// selected group, index 2.
		Host.waitFor(() -> ex.getFirstVisiblePosition() > 0);
		assertEquals(GROUPS[2], ((TextView) header.get(ex)).getText().toString());

		// a book of 自然•地理 (group 4) in the list switches the gallery, the title and the thumbnails
		ex.performItemClick(null, ex.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 1)), 0);
		// Clicking child 1 of group 4 must move the title to that book and reload the thumbnails
		// with category 5's books.
		Host.waitFor(() -> "鸟儿的家".equals(name.getText().toString()) && pages(thumb).equals(BOOKS.get(4)));
		assertEquals(BOOKS.get(4), names(d.gv.getAdapter()));
		assertEquals("自然•地理", ((TextView) y.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void thumbnailsFromCacheThenNetwork() throws Exception {
		// Category 3, page 1, size 1000 is the cache key. The seeded row under it has empty data.
		String url = UrlUtils.LIBRARY(3, 1, 1000);
		HashMap<String, String> row = new HashMap<>();
		row.put("name", url);
		row.put("shuju", "{\"code\":0,\"data\":[]}");
		try (SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
			new CacheDaoImpl().insert(db, row, url);
		}
		List<Runnable> network = new ArrayList<>();
		// The AsyncTask work is collected in network instead of running, so only the cached copy
		// can reach the view at first.
		ShadowPausedAsyncTask.overrideExecutor(network::add);// held until the cache is shown
		LibraryYangshi y = open(R.id.iv_lib_yishu);
		LibraryThumbnail thumb = Host.currentTab(y.getTabHost(), LibraryThumbnail.class);
		TextView label = thumb.findViewById(R.id.tv_thumbnail_yeshu);
		Host.waitFor(() -> label.length() > 0);
		// Zero books make zero pages, so the label reads 1 / 0.
		assertEquals("1 / 0", label.getText().toString());
		// Running the held tasks lets the network reply replace the cached copy, both in the view
		// and in the table.
		network.forEach(Runnable::run);
		Host.waitFor(() -> "1 / 1".equals(label.getText().toString()) && cached(url).contains("梅兰芳的舞台"));
		assertEquals(BOOKS.get(2), pages(thumb));
		Host.waitFor(() -> !thumb.gy.isLayoutRequested());// its covers load while storage is mounted
	}

	@Test
	public void pagesOfNine() throws Exception {
		// Built without an activity, because only setList's paging is tested.
		LibraryThumbnail thumb = new LibraryThumbnail();
		int[] counts = { 0, 9, 10, 20 };
		// Expected page sizes per count. 0 gives no pages and 9 gives one page; 10 gives 9 and 1,
		// and 20 gives 9, 9 and 2.
		String[] sizes = { "", "9", "9 1", "9 9 2" };
		for (int i = 0; i < counts.length; i++) {
			thumb.setList(Collections.nCopies(counts[i], new DataInner()));
			assertEquals(sizes[i], thumb.list.stream().map(p -> "" + p.size()).collect(Collectors.joining(" ")));
		}
	}

	/** 24 books with cached covers on a short screen: no crash, and paging leaves no page behind. */
	@Test
	@Config(qualifiers = "land")
	public void thumbnailPagesOfNine() throws Exception {
		String all = feed(UrlUtils.SEEK(""));// the 12 books
		// The text between the first '[' and the last ']' is the body of the books array.
		// Repeating it with a comma between gives 24 books in valid JSON.
		String books = all.substring(all.indexOf('[') + 1, all.lastIndexOf(']'));
		// Stored under category 3's key, which is what the yishu button opens.
		store(UrlUtils.LIBRARY(3, 1, 1000), all.replace(books, books + "," + books));
		AsyncBitmapLoader covers = new AsyncBitmapLoader();
		for (DataInner b : GsonUtils.getFrees(all)) {
			// Polls loadBitmap for each cover until it returns a bitmap, so every cover is at hand
			// before the gallery lays out.
			Host.waitFor(() -> covers.loadBitmap(null, 100, b.getExpo_cover(), null) != null);
		}
		ShadowPausedAsyncTask.overrideExecutor(r -> {
		});// the cached copy only
		LibraryThumbnail thumb = Host.currentTab(open(R.id.iv_lib_yishu).getTabHost(), LibraryThumbnail.class);
		TextView label = thumb.findViewById(R.id.tv_thumbnail_yeshu);
		// 24 books in pages of nine make pages of 9, 9 and 6, hence 1 / 3.
		Host.waitFor(() -> "1 / 3".equals(label.getText().toString()));
		thumb.gy.setCurrentItem(2, false);
		thumb.gy.setCurrentItem(0, false);
		Host.waitFor(() -> !thumb.gy.isLayoutRequested());
		// From page 0 the gallery should keep only page 0 and its neighbour, so two children
		// remain after jumping back from page 2.
		assertEquals(2, thumb.gy.getChildCount());
	}

	/** The reply for a category left behind, arriving last, is neither shown nor stored. */
	@Test
	public void thumbnailsOfTheChosenCategory() throws Exception {
		List<Runnable> network = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(network::add);
		LibraryThumbnail thumb = Host.currentTab(open(R.id.iv_lib_jianzhu).getTabHost(), LibraryThumbnail.class);
		((MyApplication) thumb.getApplication()).updating.infpd.Callback(4);// 自然•地理 picked in the detail tab
		// The first queued task asks for category 4 and the second for category 5. Reversing the
		// order makes the reply for the chosen category 5 run first, so the left-behind reply for
		// category 4 arrives last.
		Collections.reverse(network);
		network.forEach(Runnable::run);
		String url = UrlUtils.LIBRARY(5, 1, 1000);
		Host.waitFor(() -> cached(url) != null);
		assertEquals(BOOKS.get(4), pages(thumb));
		// The stored row for category 5 holds its own books and none of category 4's.
		assertTrue(cached(url).contains("黄河之水") && !cached(url).contains("长城万里"));
		Host.waitFor(() -> !thumb.gy.isLayoutRequested());// its covers load while storage is mounted
	}

	/** With only categories 4 and 6 cached and no reply yet, each shows in its own group. */
	@Test
	public void detailGroupsFromCache() throws Exception {
		// Only categories 4 and 6 get cached rows. The other groups stay empty because no network
		// task runs.
		for (int cid : new int[] { 4, 6 }) {
			store(UrlUtils.LIBRARY(cid, 1, 1000), feed(UrlUtils.LIBRARY(cid, 1, 1000)));
		}
		ShadowPausedAsyncTask.overrideExecutor(r -> {
		});
		LibraryYangshi y = open(R.id.iv_lib_jianzhu);
		Host.tap(y.findViewById(R.id.rb_detail));
		QQListView ex = Host.currentTab(y.getTabHost(), LibraryDetail.class).findViewById(R.id.edlv_detail);
		Host.waitFor(() -> ex.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = ex.getExpandableListAdapter();
		assertEquals(6, groups.getGroupCount());
		assertEquals(0, groups.getChildrenCount(0));
		// Group 0 has no children since category 1 was not cached, while group 5 holds category
		// 6's first book.
		assertEquals(BOOKS.get(5).get(0), ((Map<?, ?>) groups.getChild(5, 0)).get("c"));
	}

	/**
	 * Reads a whole feed as UTF-8 text through HttpUtil.
	 */
	private static String feed(String url) throws Exception {
		return new String(HttpUtil.getStreamFromUrl(url).readAllBytes(), "UTF-8");
	}

	/**
	 * Writes one cache row keyed by the URL through CacheDaoImpl.
	 */
	private static void store(String url, String json) {
		HashMap<String, String> row = new HashMap<>();
		row.put("name", url);
		row.put("shuju", json);
		try (SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
			new CacheDaoImpl().insert(db, row, url);
		}
	}

	/** LibraryYangshi as a category button of the library tab opens it. */
	private static LibraryYangshi open(int button) {
		// The library tab shows its buttons only when logged in, so the flag is set before the tab
		// is built.
		Constant.isRegister = true;
		LibraryActivity lib = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		Host.tap(lib.findViewById(button));
		return Robolectric.buildActivity(LibraryYangshi.class, Host.next(lib)).setup().get();
	}

	/**
	 * Returns the stored feed for a URL. The tests treat a non-null result as the sign that a
	 * reply was saved.
	 */
	private static String cached(String url) {
		try (SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()) {
			return new CacheDaoImpl().query(db, url).get("shuju");
		}
	}

	private static List<String> pages(LibraryThumbnail thumb) {
		List<String> books = new ArrayList<>();
		// A null list, before any feed is set, counts as no books.
		for (List<DataInner> page : thumb.list == null ? new ArrayList<List<DataInner>>() : thumb.list) {
			page.forEach(b -> books.add(b.getExpo_name()));
		}
		return books;
	}

	/**
	 * Collects the expo names from the detail gallery's adapter, in adapter order.
	 */
	private static List<String> names(Adapter adapter) {
		List<String> books = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			books.add(((DataInner) adapter.getItem(i)).getExpo_name());
		}
		return books;
	}
}
