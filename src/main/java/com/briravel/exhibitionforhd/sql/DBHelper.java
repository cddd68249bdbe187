/*
 * Opens the ComicStrip.db SQLite file at version 1 and creates the firmware, collect, download and
 * cache tables that the DAO classes read and write. SQLiteOpenHelper runs onCreate only when the
 * database is first created, and onUpgrade does nothing, so a changed schema string reaches only
 * new databases.
 */
package com.briravel.exhibitionforhd.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "ComicStrip.db";
	public static final String DOWNLOAD = "create table download(id INTEGER primary key autoincrement,bookid INTEGER,name VARCHAR,url VARCHAR,cover VARCHAR,max INTEGER)";
	/**
	 * Same columns as download and collect plus progress and pause; FirmwareDaoImpl reads and
	 * writes this table's layout.
	 */
	public static final String FIRMWARE = "create table firmware(id INTEGER primary key autoincrement,bookid INTEGER,name VARCHAR,progress INTEGER,max INTEGER,url VARCHAR,cover VARCHAR,pause INTEGER)";
	public static final String COLLECT = "create table collect(id INTEGER primary key autoincrement,bookid INTEGER,name VARCHAR,url VARCHAR,cover VARCHAR,max INTEGER)";
	public static final String CACHE = "create table cache(id INTEGER primary key autoincrement,name VARCHAR,shuju VARCHAR)";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		System.out.println("==========================");
	}

	public DBHelper(Context context) {
		this(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FIRMWARE);
		db.execSQL(COLLECT);
		db.execSQL(DOWNLOAD);
		db.execSQL(CACHE);
		System.out.println("--------------");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Drops the named table if present; onCreate does not run again while the database exists at
	 * version 1, so the table is not recreated.
	 */
	public void deleteDB(SQLiteDatabase db, String name) {
		db.execSQL("drop table if exists " + name);
	}
}
