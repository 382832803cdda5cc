/*
 * Stores accounts used on this device in one SQLite table keyed by user name, behind a
 * process-wide singleton. update writes a row stamped with the current time and getAllSessions
 * reads the rows back newest first. Both methods are synchronized on the one instance, so a read
 * and a write never overlap within this process.
 */
package cn.welrivel.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welrivel.sdk.entry.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的账号, 每个用户名一行, 按最近更新排序
 */
public class UserDataBase extends SQLiteOpenHelper {

	private static final String DB_NAME = "welrivel_user.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "session";

	private static UserDataBase instance;

	private UserDataBase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized UserDataBase getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton never holds an activity.
			instance = new UserDataBase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (user_name TEXT PRIMARY KEY, password TEXT,"
				+ " mobile TEXT, update_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, which loses every saved account.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * 所有保存的会话, 最近的在前; 没有时返回空数组
	 */
	public synchronized Session[] getAllSessions() {
		List<Session> list = new ArrayList<Session>();
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "user_name", "password", "mobile" }, null, null, null, null,
				"update_time DESC, rowid DESC");
		try {
			while (cursor.moveToNext()) {
				Session session = new Session();
				session.userName = cursor.getString(0);
				session.password = cursor.getString(1);
				session.mobile = cursor.getString(2);
				list.add(session);
			}
		} finally {
			cursor.close();
		}
		return list.toArray(new Session[list.size()]);
	}

	/**
	 * 按用户名插入或更新, 并把它排到最前
	 */
	public synchronized void update(Session session) {
		// user_name is the primary key, so a session without one is ignored instead of being
		// written.
		if (session == null || session.userName == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("user_name", session.userName);
		values.put("password", session.password);
		values.put("mobile", session.mobile);
		values.put("update_time", System.currentTimeMillis());
		// On a name conflict, REPLACE deletes the old row and inserts the new values whole. A null
		// password or mobile therefore overwrites the stored one; the two are not merged.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
