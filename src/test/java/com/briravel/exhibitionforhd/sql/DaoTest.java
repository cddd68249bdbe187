package com.briravel.exhibitionforhd.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tables' rules the jobs rest on: cache (3), collect (5, 9), firmware (10). */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	SQLiteDatabase db;

	@Before
	public void setUp() {
		db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	@Test
	public void cache() {
		CacheDaoImpl dao = new CacheDaoImpl();
		dao.insert(db, entry("week", "old"), "week");
		dao.insert(db, entry("week", "new"), "week");
		dao.insert(db, entry("free", "f"), "free");
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "cache", "name='week'"));
		assertEquals(entry("week", "new"), dao.query(db, "week"));
		assertTrue(dao.query(db, "seek").isEmpty());
		dao.update(db, "week");
		assertTrue(dao.query(db, "week").isEmpty());
		assertEquals("f", dao.query(db, "free").get("shuju"));
	}

	@Test
	public void collect() {
		CollectDaoImpl dao = new CollectDaoImpl();
		dao.insert(db, book(1), "collect");
		dao.insert(db, book(2), "collect");
		assertTrue(dao.Contains(db, "collect", 2));
		assertFalse(dao.Contains(db, "collect", 3));
		dao.shanchu(db, "collect", 1);
		assertEquals(Arrays.asList(2), ids(dao.query(db, "collect")));
		dao.delect(db, Arrays.asList(book(5), book(6)), "collect");
		assertEquals(Arrays.asList(5, 6), ids(dao.query(db, "collect")));
		dao.delect(db, Arrays.asList(), "collect");
		assertTrue(dao.query(db, "collect").isEmpty());
	}

	@Test
	public void firmware() {
		FirmwareDaoImpl dao = new FirmwareDaoImpl();
		for (int id = 1; id <= 2; id++) {
			DownloadInner d = new DownloadInner();
			d.setDataInner(book(id));
			d.setMAX_PROGRESS(4);
			d.setPause(id == 1 ? DownloadInner.START : DownloadInner.PAUSE);
			dao.insert(db, d, "firmware");
		}
		dao.update(db, "firmware", 2, 3);
		List<DownloadInner> rows = dao.query(db, "firmware");
		assertEquals(2, rows.size());
		for (DownloadInner d : rows) {
			assertEquals(DownloadInner.PAUSE, d.getPause());
			assertEquals(4, d.getMAX_PROGRESS());
			assertEquals(d.getDataInner().getId() == 2 ? 3 : 1, d.getProgress());
		}
		dao.delete(db, "firmware", 1);
		rows = dao.query(db, "firmware");
		assertEquals(1, rows.size());
		assertEquals(2, rows.get(0).getDataInner().getId());
	}

	static HashMap<String, String> entry(String name, String shuju) {
		HashMap<String, String> m = new HashMap<>();
		m.put("name", name);
		m.put("shuju", shuju);
		return m;
	}

	static DataInner book(int id) {
		DataInner b = new DataInner();
		b.setId(id);
		b.setExpo_name("book" + id);
		b.setPagenumb(4);
		return b;
	}

	static List<Integer> ids(List<DataInner> books) {
		return books.stream().map(DataInner::getId).toList();
	}
}
