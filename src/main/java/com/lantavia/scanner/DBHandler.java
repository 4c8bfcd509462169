package com.lantavia.scanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The upload queue: packages and files the cloud asked for (snd), kept in a small SQLite database
 * until UploadTask has sent them.
 */
class DBHandler extends SQLiteOpenHelper {
	private static final String TABLE = "upload";
	private static DBHandler instance = null;

	private DBHandler(Context context) {
		super(context, "scan_upload.db", null, 1);
	}

	static synchronized void create(Context context) {
		if (instance == null)
			instance = new DBHandler(context.getApplicationContext());
	}

	static synchronized DBHandler getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (pkgname TEXT PRIMARY KEY, isfile INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Queues a package name (isFile 0) or a path (isFile 1); one that is queued already stays once.
	 */
	synchronized void addPackage(String name, int isFile) {
		ContentValues values = new ContentValues();
		values.put("pkgname", name);
		values.put("isfile", isFile);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	synchronized ArrayList<UploadData> getAllPackages() {
		ArrayList<UploadData> packages = new ArrayList<UploadData>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "pkgname", "isfile" }, null, null, null, null, null);
		try {
			while (cursor.moveToNext())
				packages.add(new UploadData(cursor.getString(0), cursor.getInt(1)));
		} finally {
			cursor.close();
		}
		return packages;
	}

	synchronized void deletePackage(String name) {
		getWritableDatabase().delete(TABLE, "pkgname = ?", new String[] { name });
	}

	synchronized void deletePackages() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	synchronized long countPackages() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}
}
