/*
 * Keeps the last refresh time per machid and table_name, optionally also per branchid, in the
 * refresh_time table. Saves look up the row first, then insert or update it. The three-argument
 * get and save pick DB2 or DB by the is_restaurant_login preference. The branchid variants use
 * only db2, and deleteByTableName uses only foodDb, so each needs the constructor to have created
 * that helper.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 更新刷新时间
 */
public class DBRefreshTime {
	
	private DB foodDb;
	
	public DB2 db2;

	private Context context;
	
	private String TABLENAME = "refresh_time";

	public DBRefreshTime(Context context) {
		this.context = context;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db2 = new DB2(context, "melberen_commodity.db");
		}else{
			foodDb = new DB(context, "pos_food.db",
				null,17);
		}
	}

	public String getRefreshTime(String machid, String table_name) {
		try {
			SQLiteDatabase db = null;
			if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
				db = db2.getReadableDatabase();
			}else{
				db = foodDb.getReadableDatabase();
			}
			Cursor c = db.rawQuery("select res_time from refresh_time where machid = ? and table_name=?",new String[] { machid, table_name });
			String refreshTime = "";
			// When several rows match, the last one read wins; no match or any exception gives an
			// empty string.
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					refreshTime = c.getString(c.getColumnIndex("res_time"));
				}
			}
			db.close();
			c.close();
			return refreshTime;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public boolean saveRefreshTime(String machid, String table_name,
			String refreshTime) {
		SQLiteDatabase db = null;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getReadableDatabase();
		}else{
			db = foodDb.getReadableDatabase();
		}
		long value = 0;
		ContentValues values = new ContentValues();
		values.put("machid", machid);
		values.put("table_name", table_name);
		values.put("res_time", refreshTime);
		// time holds the refresh time parsed with the yyyy-MM-dd HH:mm:ss pattern, next to the raw
		// string.
		values.put("time", AppTool.string2LongTime(
				"yyyy-MM-dd HH:mm:ss", refreshTime));
		// This lookup runs outside the try, so an exception here propagates instead of returning
		// false.
		Cursor c = db.rawQuery(
				"select res_time from refresh_time where machid = ? and table_name=?",
				new String[] { machid, table_name });
		try {
			// update returns the matched-row count, so only an insert's -1 or a caught exception
			// yields false.
			if (c.getCount() == 0) {
				// 本地没有刷新时间，插入对应时间
				value = db.insert(TABLENAME, null, values);
			} else {
				// 本地有刷新时间，更新对应时间
				value = db.update(TABLENAME, values, " machid = ? and table_name=?",
						new String[] { machid, table_name });

			}
		} catch (Exception e) {
			e.printStackTrace();
			value = -1;
			Log.d("refreshlog", "==" + e.getMessage());
		}
		db.close();
		c.close();
		return value != -1 ? true : false;
	}

	public boolean saveRefreshTime(String machid, String branchid,
			String table_name, String refreshTime) {
		// Requires restaurant mode, the only mode in which the constructor creates db2.
		SQLiteDatabase db = db2.getReadableDatabase();
		long value = 0;
		ContentValues values = new ContentValues();
		values.put("machid", machid);
		values.put("branchid", branchid);
		values.put("table_name", table_name);
		values.put("res_time", refreshTime);
		values.put("time", AppTool.string2LongTime(
				"yyyy-MM-dd HH:mm:ss", refreshTime));
		
		Cursor c = db
				.rawQuery(
						"select res_time from refresh_time where machid = ? and branchid=? and table_name=? ",
						new String[] { machid, branchid, table_name });
		try {
			if (c.getCount() == 0) {
				// 本地没有刷新时间，插入对应时间
				value = db.insert(TABLENAME, null, values);
			} else {
				// 本地有刷新时间，更新对应时间
				value = db.update(TABLENAME, values,
						" machid = ? and branchid=? and table_name=?",
						new String[] { machid, branchid, table_name });

			}
		} catch (Exception e) {
			e.printStackTrace();
			value = -1;
			Log.d("refreshlog", "==" + e.getMessage());
		}
		db.close();
		c.close();
		return value != -1 ? true : false;
	}

	public String getRefreshTime(String machid, String branchid,
			String table_name) {
		// Also db2 only; unlike the three-argument version, exceptions here are not caught.
		SQLiteDatabase db = db2.getReadableDatabase();
		Cursor c = db
				.rawQuery(
						"select res_time from refresh_time where machid = ? and branchid=? and table_name=?",
						new String[] { machid, branchid, table_name });
		String refreshTime = "";
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				refreshTime = c.getString(c.getColumnIndex("res_time"));
			}
		}
		db.close();
		c.close();
		return refreshTime;
	}
	
	public int deleteByTableName(String table_name){
		int result=0;
		
		// Requires non-restaurant mode, the only one that creates foodDb. Returns the number of
		// rows removed for this table name across all machids, or 0 after an exception.
		SQLiteDatabase db = foodDb.getWritableDatabase();
		
		try {
			result = db.delete(TABLENAME, "table_name=?",
					new String[] { table_name });
		} catch (Exception e) {
			result = 0;
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return result;
	}
}
