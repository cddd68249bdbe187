/*
 * Maps DownloadInner objects, each wrapping a DataInner, to and from rows of a table with the
 * firmware layout whose name the caller passes. Rows are keyed by bookid: update rewrites progress
 * and delete removes the rows for one book. The caller supplies and closes the database handle.
 */
package com.briravel.exhibitionforhd.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;

import java.util.ArrayList;
import java.util.List;

public class FirmwareDaoImpl {
	public FirmwareDaoImpl() {
		super();
	}

	/**
	 * max stores getMAX_PROGRESS, and the inner object's pagenumb is not written; query later
	 * fills pagenumb from max.
	 */
	public void insert(SQLiteDatabase db, DownloadInner down, String name) {
		ContentValues cvs = new ContentValues();
		cvs.put("name", down.getDataInner().getExpo_name());
		cvs.put("bookid", down.getDataInner().getId());
		cvs.put("progress", down.getProgress());
		cvs.put("max", down.getMAX_PROGRESS());
		cvs.put("cover", down.getDataInner().getExpo_cover());
		cvs.put("url", down.getDataInner().getBig_img());
		cvs.put("pause", down.getPause());
		db.insert(name, null, cvs);
		cvs.clear();
	}

	/** 没有下载时返回一个空的list */
	public List<DownloadInner> query(SQLiteDatabase db, String name) {
		// Each restored entry is set to DownloadInner.PAUSE whatever the pause column holds, and
		// max fills both MAX_PROGRESS and pagenumb; a row with progress 30 and max 120 gives
		// progress 30 of 120, paused, pagenumb 120.
		Cursor c_main = db.query(name, null, null, null, null, null, null);
		List<DownloadInner> list = new ArrayList<>();
		System.out.println("已下载个数：" + c_main.getCount());
		if (c_main.moveToFirst()) {
			for (int i = 0; i < c_main.getCount(); i++) {
				c_main.moveToPosition(i);
				DownloadInner zxpDetail = new DownloadInner();
				DataInner free = new DataInner();
				free.setExpo_name(c_main.getString(c_main
						.getColumnIndex("name")));
				free.setBig_img(c_main.getString(c_main
						.getColumnIndex("url")));
				free.setExpo_cover(c_main.getString(c_main
						.getColumnIndex("cover")));
				free.setPagenumb(c_main.getInt(c_main
						.getColumnIndex("max")));
				free.setId(c_main
						.getInt(c_main.getColumnIndex("bookid")));
				zxpDetail.setPause(DownloadInner.PAUSE);
				zxpDetail
						.setProgress(c_main.getInt(c_main
								.getColumnIndex("progress")));
				zxpDetail.setMAX_PROGRESS(c_main.getInt(c_main
						.getColumnIndex("max")));

				zxpDetail.setDataInner(free);
				list.add(zxpDetail);
			}
		}
		c_main.close();
		return list;
	}

	/**
	 * Sets progress on every row with that bookid; if none matches, nothing changes.
	 */
	public void update(SQLiteDatabase db, String name, int id, int progress) {

		db.execSQL("update " + name + " set progress = " + progress
				+ " where bookid = " + id);

	}

	/**
	 * Removes every row with that bookid; with no match the statement changes nothing.
	 */
	public void delete(SQLiteDatabase db, String name, int id) {

		db.execSQL("delete from " + name + " where bookid = " + id);

	}
}
