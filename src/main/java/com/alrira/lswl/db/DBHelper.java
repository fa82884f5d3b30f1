/*
 * SQLite helper for a database with two tables: download_table holds a name, url and status per
 * download, and video_time holds one time value per hashid. Time rows are read and upserted by
 * hashid, and download rows are checked, updated or deleted by name. onCreate keeps its database
 * reference so that close() can close it as well.
 */
package com.alrira.lswl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "m3u8Download.db";
	private static final int DB_VERSION = 1;

	private static final String DOWNLOAD_TABLE = "create table download_table(" 
			+ "_id integer primary key autoincrement," 
			+ "name text not null,"
			+ "url text not null,"
			+ "status text not null)";

	private static final String VIDEO_TIME_TABLE = "create table video_time("
			+ "hashid text primary key,"
			+ "time integer not null)";

	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Counts video_time rows for id; because hashid is the primary key the result is only 0 or 1,
	 * and count always yields one row, so moveToFirst succeeds.
	 */
	private int getNum(String id) {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = database.rawQuery("SELECT count(hashid) FROM video_time where hashid=?", new String[]{id});
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}
	
	/**
	 * Upserts: the first updateTime("a", 5) inserts a row because getNum returns 0, and a later
	 * updateTime("a", 9) overwrites the stored time with 9.
	 */
	public void updateTime(String id, long time) {
		SQLiteDatabase database = getWritableDatabase();
		int num = getNum(id);
		if (num < 1) {
			database.execSQL("insert into video_time (hashid,time) values (?,?)", new Object[]{ id, time });
		} else {
			database.execSQL("update video_time set time=? where hashid=?", new Object[]{ time, id });
		}
		database.close();
	}
	
	public long getTime(String id) {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = database.rawQuery("SELECT time FROM video_time where hashid=?", new String[]{id});
		// Stays 0 when no row exists for id, so an unknown hashid reads as time 0.
		long time = 0;
		if (cursor.moveToNext()) {
			time = cursor.getLong(cursor.getColumnIndex("time"));
		}
		cursor.close();
		database.close();
		return time;
	}


	/**
	 * Runs only when the database file is first created, which makes both tables; the stored db is
	 * what close() closes.
	 */
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(DOWNLOAD_TABLE);
		db.execSQL(VIDEO_TIME_TABLE);
	}

	public void close() {
		if (db != null)
			db.close();
		super.close();
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * table is placed directly into the statement, so it must be an existing table name such as
	 * download_table or video_time.
	 */
	public void deleteAllData(String table) {
		SQLiteDatabase database = getReadableDatabase();
		database.execSQL("DELETE FROM " + table);
	}
	
	public boolean isNameInDownloadList(String name) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM download_table WHERE name=?", new String[]{ name });
		// name is not unique, so any number of matching rows gives true.
		boolean result = cursor.getCount() != 0;
		cursor.close();
		return result;
	}
	
	public void updateDownload(String name, String status){
		// A name with no row is ignored; this method never inserts a row.
		if (isNameInDownloadList(name)) {
			SQLiteDatabase database = getReadableDatabase();
			// "" + status turns a null status into the text "null", so the not-null column is
			// always given a value.
			database.execSQL("UPDATE download_table SET status=? WHERE name=?", new String[]{"" + status, name});
			database.close();
			
		}
	}
	
	public void deleteDownload(String name) {
		SQLiteDatabase database = getReadableDatabase();
		database.execSQL("DELETE FROM download_table WHERE name=?", new String[] {name});
		database.close();
	}
}
