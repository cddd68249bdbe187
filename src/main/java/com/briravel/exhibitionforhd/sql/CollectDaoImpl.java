/*
 * Maps DataInner objects to and from rows of a table whose name the caller passes; the collect and
 * download tables in DBHelper both have the bookid, name, url, cover and max columns used here.
 * Each method works on a database handle that the caller opens and closes, as DBgongju does.
 */
package com.briravel.exhibitionforhd.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briravel.exhibitionforhd.model.DataInner;

import java.util.ArrayList;
import java.util.List;

public class CollectDaoImpl {
	public CollectDaoImpl() {
		super();
	}

	/**
	 * getId goes to bookid and getPagenumb to max; the autoincrement id is left to SQLite, so
	 * inserting the same book twice yields two rows.
	 */
	public void insert(SQLiteDatabase db, DataInner free, String name) {
		ContentValues cvs = new ContentValues();
		cvs.put("name", free.getExpo_name());
		cvs.put("bookid", free.getId());
		cvs.put("max", free.getPagenumb());
		cvs.put("cover", free.getExpo_cover());
		cvs.put("url", free.getBig_img());
		db.insert(name, null, cvs);
		cvs.clear();
	}

	public List<DataInner> query(SQLiteDatabase db, String name) {
		// No selection or order is given, so every row comes back in the order SQLite returns
		// them.
		Cursor c_main = db.query(name, null, null, null, null, null, null);
		List<DataInner> list = new ArrayList<>();
		if (c_main.moveToFirst()) {
			for (int i = 0; i < c_main.getCount(); i++) {
				c_main.moveToPosition(i);
				DataInner free = new DataInner();
				free.setExpo_name(c_main.getString(c_main
						.getColumnIndex("name")));
				free.setBig_img(c_main.getString(c_main
						.getColumnIndex("url")));
				free.setExpo_cover(c_main.getString(c_main
						.getColumnIndex("cover")));
				free.setPagenumb(c_main.getInt(c_main
						.getColumnIndex("max")));
				System.out.println(c_main
						.getInt(c_main.getColumnIndex("bookid")));
				free.setId(c_main
						.getInt(c_main.getColumnIndex("bookid")));
				list.add(free);
			}
		}
		c_main.close();
		return list;
	}

	/**
	 * Replaces the whole table with the list: all rows are deleted first, then each entry is
	 * inserted in list order; an empty list leaves the table empty.
	 */
	public void delect(SQLiteDatabase db, List<DataInner> list, String name) {
		db.execSQL("delete from "+name);
		for (int i = 0; i < list.size(); i++) {
			ContentValues cvs = new ContentValues();
			cvs.put("name", list.get(i).getExpo_name());
			cvs.put("bookid", list.get(i).getId());
			cvs.put("max", list.get(i).getPagenumb());
			cvs.put("cover", list.get(i).getExpo_cover());
			cvs.put("url", list.get(i).getBig_img());
			db.insert(name, null, cvs);
			cvs.clear();
		}
	}

	/**
	 * Scans every row without stopping early; the result is true if any bookid equals id.
	 */
	public boolean Contains(SQLiteDatabase db, String name, int id) {
		Cursor c_main = db.query(name, null, null, null, null, null, null);
		boolean isContains = false;
		if (c_main.moveToFirst()) {
			for (int i = 0; i < c_main.getCount(); i++) {
				c_main.moveToPosition(i);
				if (c_main.getInt(c_main.getColumnIndex("bookid")) == id) {
					isContains = true;
				}
			}
		}
		c_main.close();
		return isContains;
	}

	/**
	 * Deletes all rows with that bookid; the Contains check only skips the delete when no such row
	 * exists.
	 */
	public void shanchu(SQLiteDatabase db, String name, int id) {
		if (Contains(db, name, id)) {
			db.execSQL("delete from " + name + " where bookid = " + id);
		}
	}

}
