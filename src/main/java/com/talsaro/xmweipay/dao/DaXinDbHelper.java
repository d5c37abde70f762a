/*
 * Stores local settings per login number in the single SQLite table DaXinUser: gesture password,
 * gesture error count and a show-line flag. getInstance hands out one process-wide helper built on
 * the application context. Every public data method is synchronized, opens the writable database,
 * runs one statement, and closes cursor and database in finally. On an exception it prints the
 * error and returns a default instead of throwing. Reads take the row with the smallest _id for a
 * login number, while updates change every row with that number, so rows inserted twice for one
 * user read as the first one.
 */
package com.talsaro.xmweipay.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * APP系统本地数据库助手
 * 
 * 
 */
public class DaXinDbHelper extends SQLiteOpenHelper {
	/***数据库表名**/
	private final String tableName = "DaXinUser";
	/***登录号*/
	private final String loginNoColumn = "loginNo";
	/***手势密码*/
	private final String gesturePasswordColumn = "gesturePassword";
	/***手势密码错误次数*/
	private final String gestureErrorTimesColumn = "gestureErrorTimes";
	private final String isShowLineColumn = "isShowLine";
	/***数据库名称**/
	private static final String dbName = "DaXin.db";
	/***版本名称**/
	private static final int dbVersion = 1;
	/**
	 * Created lazily by getInstance and reused afterwards.
	 */
	private static DaXinDbHelper instance;

	/**
	 * 构造器
	 * 
	 */
	public DaXinDbHelper(Context context) {
		// dbVersion stays 1, so SQLiteOpenHelper calls onCreate for a new database and onUpgrade
		// only after the version is raised.
		super(context, dbName, null, dbVersion);
	}

	public static DaXinDbHelper getInstance(Context mContext) {
		if (instance == null) {
			// The application context keeps the long-lived helper from holding on to an Activity.
			instance = new DaXinDbHelper(mContext.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 创建表
	 * 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * 数据库升级
	 * 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only creates the table if it is missing; an existing table keeps its old
		// columns and rows.
		createTable(db);
	}

	/**
	 * 创建表
	 * 
	 */
	private void createTable(SQLiteDatabase db) {
		// The table name is written literally here and must match tableName, which every other
		// query uses.
		db.execSQL("create table if not exists DaXinUser (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ loginNoColumn
				+ " TEXT,"
				+ gesturePasswordColumn
				+ " TEXT,"
				+isShowLineColumn
				+ " INT,"
				+ gestureErrorTimesColumn
				+ " INT);");
	}

	/**
	 * 添加用户
	 * 
	 */
	public synchronized void saveUser(UserInfo userInfo) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(loginNoColumn, userInfo.getLoginNo());
			values.put(gesturePasswordColumn, userInfo.getGesturePassword());
			values.put(gestureErrorTimesColumn,
					userInfo.getGestureErrorTimes());
			values.put(isShowLineColumn,
					userInfo.getIsShowLine());
			// Always adds a new row without checking whether the login number already exists; an
			// SQL error inside insert yields -1 instead of reaching the catch.
			db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Every method closes the database when it finishes, and the next call opens it
				// again through getWritableDatabase. The methods are synchronized, so a close on one
				// thread (the splash's worker) never cuts off a call on another (the main thread).
				db.close();
			}
		}
	}

	/**
	 * 获取用户
	 * 
	 */
	public synchronized UserInfo getUser(String loginNo) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			db = getWritableDatabase();
			// The subquery picks the oldest row for the login number: with rows _id 3 and 7 for
			// the same number, row 3 is read.
			cursor = db.rawQuery("select * from " + tableName
					+ " where _id in(select min(_id) from " + tableName
					+ " where " + loginNoColumn + " = ?)",
					new String[] { loginNo });
			UserInfo userInfo;
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				userInfo = new UserInfo();
				// The login number comes from the argument, not from the cursor.
				userInfo.setLoginNo(loginNo);
				userInfo.setGesturePassword(cursor.getString(cursor
						.getColumnIndex(gesturePasswordColumn)));
				userInfo.setGestureErrorTimes(cursor.getInt(cursor
						.getColumnIndex(gestureErrorTimesColumn)));
				userInfo.setIsShowLine(cursor.getInt(cursor
						.getColumnIndex(isShowLineColumn)));
			} else {
				// Null both when no row matches and, through the catch, when the query fails.
				userInfo = null;
			}
			return userInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 根据登录号获取手势密码
	 * 
	 */
	public synchronized String getGesturePassword(String loginNo) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Stays empty when no row matches or the query fails; WeiBaseAvtivity treats empty as no
		// password.
		String gesturePassword = "";
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("select " + gesturePasswordColumn + " from "
					+ tableName + " where _id in(select min(_id) from "
					+ tableName + " where " + loginNoColumn + " = ?)",
					new String[] { loginNo });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				gesturePassword = cursor.getString(cursor
						.getColumnIndex(gesturePasswordColumn));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return gesturePassword;
	}

	/**
	 * 根据登录号获取手势密码错误次数
	 * 
	 */
	public synchronized int getGestureErrorTimes(String loginNo) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Zero when no row matches or the query fails, not the default 5 that a new UserInfo
		// carries.
		int gestureErrorTimes = 0;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("select " + gestureErrorTimesColumn
					+ " from " + tableName + " where _id in(select min(_id) from "
					+ tableName + " where " + loginNoColumn + " = ?)",
					new String[] { loginNo });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				gestureErrorTimes = cursor.getInt(cursor
						.getColumnIndex(gestureErrorTimesColumn));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return gestureErrorTimes;
	}

	/**
	 * 根据登录号获取是否显示线
	 * 
	 */
	public synchronized int getIsShowLine(String loginNo) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Zero when no row matches or the query fails, while a new UserInfo defaults to 1.
		int showLine = 0;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("select " + isShowLineColumn
					+ " from " + tableName + " where _id in(select min(_id) from "
					+ tableName + " where " + loginNoColumn + " = ?)",
					new String[] { loginNo });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				showLine = cursor.getInt(cursor
						.getColumnIndex(isShowLineColumn));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return showLine;
	}
	/**
	 * 更新手势密码
	 * 
	 */
	public synchronized void updateGesturePassword(String loginNo, String gesturePassword) {
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put(gesturePasswordColumn, gesturePassword);
			db = getWritableDatabase();
			// Changes every row with this login number; with no matching row nothing is written
			// and no row is added.
			db.update(tableName, values, loginNoColumn + "=?",
					new String[] { loginNo });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新手势密码错误次数
	 * 
	 */
	public synchronized void updateGestureErrorTimes(String loginNo, int gestureErrorTimes) {
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put(gestureErrorTimesColumn, gestureErrorTimes);
			db = getWritableDatabase();
			db.update(tableName, values, loginNoColumn + "=?",
					new String[] { loginNo });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获取所有登录过的APP登陆号
	 * 
	 */
	public synchronized String[] getAllLoginNos() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		String[] loginNos = null;
		try {
			db = getWritableDatabase();
			// Reads every row, so a login number saved twice appears twice, in whatever order
			// SQLite returns.
			cursor = db.rawQuery("select * from "+tableName, null);
			int count = cursor.getCount();
			if(count >0){
				loginNos = new String[count];
				cursor.moveToFirst();
				for(int i=0;i<loginNos.length;i++){
					loginNos[i] = cursor.getString(cursor.getColumnIndex(loginNoColumn));
					cursor.moveToNext();
				}
			}else{
				// An empty table yields null, not an empty array, so callers must check for null.
				loginNos = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return loginNos;
	}

}
