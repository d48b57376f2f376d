/*
 * Keeps a local record of cash box entries keyed by orderno. Entries are inserted with whatever
 * state the caller supplies, updateChangeShifts rewrites them with state 1, and quertByState lists
 * the rows still at state 0. Every method re-reads is_restaurant_login to choose db2 or db and
 * opens and closes its own handle, so the flag must match what the constructor saw. Exceptions
 * inside each method are swallowed.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import melberen.pos.app.MyApplication;
import melberen.pos.model.Cashbox;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * Stores cash box entries in the cashbox table. It uses melberen_commodity.db through db2 when
 * is_restaurant_login is true, and melberen_food.db through db otherwise. The other helper stays
 * null.
 */
public class Dbcashbox {
	private DB db;
	public DB2 db2;
	private Context context;
	private MyApplication mApplication;

	public Dbcashbox(Context c, MyApplication myapplication) {
		this.context = c;
		this.mApplication = myapplication;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db2 = new DB2(c, "melberen_commodity.db");
		} else {
			db = new DB(c, "melberen_food.db", null, 17);
		}
	}

	/**
	 * Opens a caller-named file through the two-argument helper constructors and leaves
	 * mApplication unset.
	 */
	public Dbcashbox(Context c, String name) {
		this.context = c;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db2 = new DB2(c, name);
		} else {
			db = new DB(c, name);
		}
	}

	public void inserChangeShiftsOne(Cashbox cashbox) {
		SQLiteDatabase db;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db = Dbcashbox.this.db2.getWritableDatabase();
		} else {
			db = Dbcashbox.this.db.getWritableDatabase();
		}
		try {
			// A null cashbox inserts nothing and raises no error.
			if (cashbox != null) {
				ContentValues cashboxvalues = new ContentValues();
				cashboxvalues.put("branchid", cashbox.getBranchid());
				cashboxvalues.put("machid", cashbox.getMachid());
				cashboxvalues.put("time", cashbox.getTime());
				cashboxvalues.put("orderno", cashbox.getOrderno());
				cashboxvalues.put("amount", cashbox.getAmount());
				cashboxvalues.put("content", cashbox.getContent());
				cashboxvalues.put("empno", cashbox.getEmpno());
				cashboxvalues.put("state", cashbox.getState());
				long id = db.insert("cashbox", null, cashboxvalues);
				// The value logged is the new row id, or -1 when SQLiteDatabase.insert fails. It
				// is logged at error level in both cases.
				Log.e("insert", String.valueOf(id));
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public boolean updateChangeShifts(Cashbox cashbox) {
		SQLiteDatabase db;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db = Dbcashbox.this.db2.getWritableDatabase();
		} else {
			db = Dbcashbox.this.db.getWritableDatabase();
		}
		try {
			if (cashbox != null) {
				ContentValues values = new ContentValues();
				values.put("branchid", cashbox.getBranchid());
				values.put("machid", cashbox.getMachid());
				values.put("time", cashbox.getTime());
				values.put("orderno", cashbox.getOrderno());
				values.put("amount", cashbox.getAmount());
				values.put("content", cashbox.getContent());
				values.put("empno", cashbox.getEmpno());
				// State is forced to "1" whatever cashbox.getState() holds, which removes the row
				// from the state = 0 results of quertByState.
				values.put("state", "1");
				// Every row sharing this orderno is rewritten with the same values.
				long id = db.update("cashbox", values, "orderno=?", new String[] { String.valueOf(cashbox.getOrderno()) });
				if (id == -1) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// Also returns true when cashbox is null or no row matches orderno. It returns false only
		// from the -1 check or an exception.
		return true;
	}
	
	public ArrayList<Cashbox> quertByState() {
		SQLiteDatabase db;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db = db2.getReadableDatabase();
		} else {
			db = this.db.getReadableDatabase();
		}

		ArrayList<Cashbox> list = new ArrayList<Cashbox>();
		list.clear();
		// Picks only entries whose state is still 0, which means rows inserted with state 0 and
		// not yet passed through updateChangeShifts.
		Cursor cursor = db.rawQuery("select * from cashbox where state = 0", null);
		try {
			while (cursor.moveToNext()) {
				Cashbox cashbox = new Cashbox();
				cashbox.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				cashbox.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				cashbox.setTime(cursor.getString(cursor.getColumnIndex("time")));
				cashbox.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
				cashbox.setContent(cursor.getString(cursor.getColumnIndex("content")));
				cashbox.setEmpno(cursor.getString(cursor.getColumnIndex("empno")));
				cashbox.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				cashbox.setState(cursor.getString(cursor.getColumnIndex("state")));
				list.add(cashbox);
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
