/*
 * Stores and reads rows of the cache table, each pairing a name with a shuju string, through a
 * database handle that the caller opens and closes.
 */
package com.briravel.exhibitionforhd.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class CacheDaoImpl {
	public CacheDaoImpl() {

	}

	/**
	 * First deletes rows whose name equals the name argument, then inserts one row from the map's
	 * name and shuju keys; if the map's name differs from the argument, older rows under the map's
	 * name stay.
	 */
	public void insert(SQLiteDatabase db, HashMap<String, String> list, String name) {
		db.execSQL("delete from cache where name=?", new Object[] { name });
		System.out.println("name"	+list.get("name"));
		ContentValues cvs = new ContentValues();
		cvs.put("name", list.get("name"));
		cvs.put("shuju", list.get("shuju"));
		db.insert("cache", null, cvs);
		cvs.clear();
	}

	/** 有缓存则返回要查询的数据 */
	public HashMap<String, String> query(SQLiteDatabase db,String sjName) {
		
		// Reads the whole table and compares names in Java; if several rows match sjName the last
		// one read wins, and with no match the returned map is empty.
		Cursor c_main = db.query("cache", null, null, null, null, null, null);  
		HashMap<String, String> list = new HashMap<>();
		if (c_main.moveToFirst()) {
			for (int i = 0; i < c_main.getCount(); i++) {
				c_main.moveToPosition(i);
				System.out.println("name----------------------:"	+c_main.getString(c_main
						.getColumnIndex("name")));
				if(c_main.getString(c_main
						.getColumnIndex("name"))!=null&&c_main.getString(c_main
						.getColumnIndex("name")).equals(sjName)){
					list.put("name",c_main.getString(c_main
							.getColumnIndex("name")));
					list.put("shuju",c_main.getString(c_main
							.getColumnIndex("shuju")));
				}
			}
		}
		c_main.close();
		return list;
	}
	//更新缓存
	public void update(SQLiteDatabase db,String hoardid){
		ContentValues cvs = new ContentValues();
		cvs.put("name","");
		// Overwrites the name of each row named hoardid, so query no longer finds that row under
		// that name.
		db.update("cache", cvs, "name=?", new String[] { String.valueOf(hoardid) });
	}
}
