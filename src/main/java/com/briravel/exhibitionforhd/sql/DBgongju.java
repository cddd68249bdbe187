/*
 * Runs each database operation on a new thread: every call builds its own DBHelper and writable
 * database, hands it to FirmwareDaoImpl or CollectDaoImpl, then closes both. Results come back
 * through the Inthuidiao and containsthuidiao callbacks or, for queryFirmware, by assignment to
 * myApplication.freeList, all on the worker thread. Nothing is ready when a method returns, and
 * separate calls are not ordered against each other.
 */
package com.briravel.exhibitionforhd.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;

import java.util.List;

public class DBgongju {
	
	
	
	public DBgongju() {
		super();
	}

	public static void insertFirmware(final Context context ,final DownloadInner down){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				FirmwareDaoImpl fdip = new FirmwareDaoImpl();
				fdip.insert(db, down, "firmware");
				db.close();
				helper.close();
			}
		}).start();
		
	}
	/**
	 * freeList is replaced with a new list only when the query ends; code reading it straight
	 * after this call may still see the old value.
	 */
	public static void queryFirmware(final Context context ,final MyApplication myApplication){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				FirmwareDaoImpl fdip = new FirmwareDaoImpl();
				myApplication.freeList = fdip.query(db, "firmware");
				db.close();
				helper.close();
			}
		}).start();
		
	}
	
	
	/**
	 * name is the target table; any table with the collect columns, such as collect or download in
	 * DBHelper, accepts the row CollectDaoImpl writes.
	 */
	public static void insertCollect(final Context context,final String name ,final DataInner free){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				CollectDaoImpl fdip = new CollectDaoImpl();
				System.out.println(free.getId());
				fdip.insert(db, free,name );
				db.close();
				helper.close();
			}
		}).start();
		
	}
	
	
	/**
	 * Unlike its neighbours this is an instance method; the callback gets the full table after the
	 * database is closed, still on the worker thread, so view changes there must be posted to the
	 * main thread.
	 */
	public void queryCollect(final Context context,final String name ,final  Inthuidiao inthuidiao){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				CollectDaoImpl fdip = new CollectDaoImpl();
				List<DataInner> frees = fdip.query(db, name);
				db.close();
				helper.close();
				inthuidiao.huidiao(frees);
			}
		}).start();
		
	}
	/**
	 * Rewrites the named table so that it holds exactly the entries of frees, using
	 * CollectDaoImpl.delect.
	 */
	public static void delectCollect(final Context context, final String name ,final List<DataInner> frees){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				CollectDaoImpl fdip = new CollectDaoImpl();
				fdip.delect(db, frees,name );
				db.close();
				helper.close();
			}
		}).start();
		
	}
	
	/**
	 * The callback runs on the worker thread before the database is closed.
	 */
	public void contains(final Context context,final String name ,final int id,final  containsthuidiao huidiao){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DBHelper helper = new DBHelper(context);
				System.out.println("打开数据库----------");
				SQLiteDatabase db = helper.getWritableDatabase();
				CollectDaoImpl fdip = new CollectDaoImpl();
				boolean isContains = fdip.Contains( db,  name,  id);
				huidiao.huidiao(isContains);
				db.close();
				helper.close();
			}
		}).start();
		
	}
 /**
  * Receives whether any row of the table had the given bookid.
  */
 public interface containsthuidiao{
	 void huidiao ( boolean contains);
 }
	
	/**
	 * Receives every row of the queried table as DataInner objects; the list is empty when the
	 * table is empty.
	 */
	public interface Inthuidiao{
		void huidiao( List<DataInner> frees);
	}
	}
