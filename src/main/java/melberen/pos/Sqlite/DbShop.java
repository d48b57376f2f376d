/*
 * Local SQLite storage for shop (branch) and supplier records, with each method opening its own
 * SQLiteDatabase and closing it before returning. The stored "is_restaurant_login" preference
 * picks both which files the constructors open (db2/mDBbackups2 or db/mDBbackups) and which of db2
 * or db each shop method and InsertSupplierData reads at call time. The batch sync methods,
 * shopInsertData and InsertSupplierData, run the deletes listed by id and then per-row upserts in
 * one transaction, which commits only if no step reported failure. The single-supplier and query
 * methods take their SQLiteOpenHelper as an argument instead of using the fields.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melberen.pos.model.Shop;
import melberen.pos.model.Supplier;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;

public class DbShop {

	private Context context;

	/**
	 * Set only when the restaurant flag is false at construction; otherwise both stay null.
	 */
	public DB db;
	public DB mDBbackups;

	/**
	 * Set only when the restaurant flag is true at construction, so exactly one of the db/db2
	 * pairs is non-null after the first constructor.
	 */
	public DB2 db2;
	public DB2 mDBbackups2;

	/**
	 * Opens the main and backup files for whichever mode the stored flag selects.
	 */
	public DbShop(Context context) {
		this.context = context;
		if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
			db2 = new DB2(context, "melberen_commodity.db");
			mDBbackups2 = new DB2(context, "melberen_commodity_backup.db");
		} else {
			db = new DB(context, "melberen_food.db", null, 17);
			mDBbackups = new DB(context, "melberen_food_backup.db");
		}
	}

	/**
	 * Opens only the named file into db2 or db; the backup fields stay null with this constructor.
	 */
	public DbShop(Context context, String dbName) {
		this.context = context;
		if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
			db2 = new DB2(context, dbName);
		} else {
			db = new DB(context, dbName);
		}
	}

	/************
	 * 查询门店数据库
	 */

	public ArrayList<Shop> ShopAddsquerySQL(String machid) {
		SQLiteDatabase dba;
		// The flag is read again here, so it must still have the value it had at construction, or
		// the chosen field is the one left null.
		if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
			dba = db2.getReadableDatabase();
		} else {
			dba = db.getReadableDatabase();
		}
		// Matches on machid alone, so every branch row stored for that machine is returned.
		Cursor cursor = dba.rawQuery("select * from shop where machid=?", new String[] { String.valueOf(machid) });
		ArrayList<Shop> shops = new ArrayList<Shop>();
		// Each row is mapped by column name; an exception while reading ends the loop and the rows
		// mapped so far are still returned.
		try {
			while (cursor.moveToNext()) {
				Shop shop = new Shop();
				shop.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				shop.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				shop.setBranch(cursor.getInt(cursor.getColumnIndex("branch")));
				shop.setShoptelephone(cursor.getString(cursor.getColumnIndex("shoptelephone")));
				shop.setArea(cursor.getString(cursor.getColumnIndex("area")));
				shop.setShopaddress(cursor.getString(cursor.getColumnIndex("shopaddress")));
				shop.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				shop.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
				shop.setAddtimeLong(cursor.getLong(cursor.getColumnIndex("addtimeLong")));
				shop.setShopname(cursor.getString(cursor.getColumnIndex("shopname")));
				shop.setActiontype(cursor.getInt(cursor.getColumnIndex("actiontype")));
				shop.setActiontime(cursor.getString(cursor.getColumnIndex("actiontime")));
				shop.setShopid(cursor.getInt(cursor.getColumnIndex("shopid")));
				shops.add(shop);
			}
		} catch (Exception e) {

		}
		// The cursor is closed before the database it was read from.
		cursor.close();
		dba.close();
		return shops;

	}

	/************
	 * 删除门店数据
	 */

	public boolean shopDelete(String machid, String branchid) {
		SQLiteDatabase dba;
		if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
			dba = db2.getWritableDatabase();
		} else {
			dba = db.getWritableDatabase();
		}
		boolean flag = false;
		// Removes only the row whose machid and branchid both match; the flag is true whenever
		// delete returns anything but -1, including 0 rows removed.
		long delete = dba.delete("shop", "machid=? and branchid=?", new String[] { machid, branchid });
		if (delete != -1) {
			flag = true;
		}
		dba.close();
		return flag;
	}

	/************
	 * 门店数据添加数据库
	 */

	public boolean shopInsertData(String machid, String lastTime, String resTime, List<Shop> list,
			List<String> delids) {

		SQLiteDatabase dba;
		if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
			dba = db2.getWritableDatabase();
		} else {
			dba = db.getWritableDatabase();
		}
		boolean result = true;
		// Deletes, upserts and the refresh_time write below form one unit: the finally block
		// commits only if result is still true, otherwise endTransaction rolls all of them back.
		dba.beginTransaction();
		try {
			// Deletes run before the upserts, so an id that is both in delids and in list ends up
			// present with the new values; empty strings are skipped.
			for (String str : delids) {
				if (str.length() > 0) {
					dba.delete("shop", "machid=? and branchid=?", new String[] { machid, str });
					Log.d("dev", "str=" + str);
				}
			}
			for (Shop shop : list) {
				ContentValues values = new ContentValues();
				values.put("machid", shop.getMachid());
				values.put("branchid", shop.getBranchid());
				values.put("branch", shop.getBranch());
				values.put("shoptelephone", shop.getShoptelephone());
				values.put("area", shop.getArea());
				values.put("shopaddress", shop.getShopaddress());
				values.put("status", shop.getStatus());
				values.put("addtime", shop.getAddtime());
				values.put("addtimeLong", shop.getAddtimeLong());
				values.put("shopname", shop.getShopname());
				values.put("actiontype", shop.getActiontype());
				values.put("actiontime", shop.getActiontime());
				values.put("shopid", shop.getShopid());
				// An empty lastTime means no earlier sync, so each row is inserted directly;
				// otherwise addtime decides between update and insert.
				long o2 = 0;
				if (lastTime.length() == 0) {
					o2 = dba.insert("shop", null, values);
				} else {
					// 添加时间不晚于上次同步时间的记录更新，否则插入
					if (AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", shop.getAddtime()) <= AppTool
							.string2LongTime("yyyy-MM-dd HH:mm:ss", lastTime)) {
						// For rows added no later than lastTime, for example addtime equal to
						// lastTime, the existing row keyed by the machid argument and the shop's
						// branchid is overwritten.
						o2 = dba.update("shop", values, "machid=? and branchid=?",
								new String[] { machid, shop.getBranchid() });
						// Zero rows updated means the row is not stored yet, so it falls back to
						// an insert.
						if (o2 == 0) {
							o2 = dba.insert("shop", null, values);
						}
					} else {
						o2 = dba.insert("shop", null, values);
					}
				}
				// Only insert reports failure as -1; any one failed row makes result false, and
				// the whole batch is then rolled back.
				if (o2 == -1) {
					result = false;
				}
			}
			// The sync time is recorded only if every row succeeded, keeping refresh_time from
			// advancing past data that was not saved.
			if (result) {
				ContentValues values = new ContentValues();
				values.clear();
				values.put("machid", machid);
				values.put("table_name", "shop");
				values.put("res_time", resTime);
				// time stores resTime parsed with the same pattern used for the addtime
				// comparison, next to its text form in res_time.
				values.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", resTime));
				long l;
				// On a first sync the refresh_time row for this machine and table is created;
				// later syncs update that same row by machid and table_name.
				if (lastTime.length() == 0) {
					l = dba.insert("refresh_time", null, values);
				} else {
					l = dba.update("refresh_time", values,
							" machid = ? and table_name=?", new String[]{machid, "shop"});
				}
				if (l == -1) {
					result = false;
				}
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();

		} finally {
			// setTransactionSuccessful is skipped on any failure, so endTransaction discards every
			// change made since beginTransaction.
			if (result) {
				dba.setTransactionSuccessful();
			}
			dba.endTransaction();
			dba.close();
		}
		return result;

	}

	// **********************************供应商信息表

	/************
	 * 添加供应商数据
	 */

	public boolean InsertSupplierData(String MachID, List<Supplier> list, List<String> delids) {

		SQLiteDatabase dba;
		// Same mode choice as the shop methods; the db2 or db field used must be the one the
		// constructor filled.
		if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
			dba = db2.getWritableDatabase();
		} else {
			dba = db.getWritableDatabase();
		}
		boolean result = true;
		dba.beginTransaction();
		try {
			// Deletes match on supid, while the upsert below matches on android, so the two steps
			// key a supplier by different columns.
			for (String str : delids) {
				if (str.length() > 0) {
					dba.delete("supplier", "machid=? and supid=?", new String[] { MachID, str });
				}
			}
			Iterator<Supplier> it = list.iterator();
			ContentValues values;
			Cursor mcursor1;
			while (it.hasNext()) {
				Supplier supplier = it.next();
				values = new ContentValues();
				values.put("machid", supplier.getMachid());
				values.put("supid", supplier.getSupid());
				values.put("android", supplier.getAndroid());
				values.put("supername", supplier.getSupername());
				values.put("mcreate", supplier.getMcreate());
				values.put("linkman", supplier.getLinkman());
				values.put("tel", supplier.getTel());
				values.put("area", supplier.getArea());
				values.put("address", supplier.getAddr());
				values.put("email", supplier.getEmail());
				values.put("actiontype", supplier.getActiontype());
				values.put("status", supplier.getStatus());
				// Looks up an existing row by machid and android to decide between insert and
				// update for this supplier.
				mcursor1 = dba.rawQuery("select supid from supplier where machid = ? and android=?",
						new String[] { MachID, supplier.getAndroid() });
				// No match inserts a new row; a match updates every row with that machid and
				// android, so a duplicate pair gets the same values.
				if (mcursor1.getCount() == 0) {
					if (dba.insert("supplier", null, values) == -1) {
						result = false;
					}
				} else {
					if (dba.update("supplier", values, "machid=? and android=?",
							new String[] { MachID, supplier.getAndroid() }) == -1) {
						result = false;
					}
				}
				// The lookup cursor is closed on each pass, because a new one is opened for every
				// supplier.
				if (mcursor1 != null) {
					mcursor1.close();
				}
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();

		} finally {
			if (result) {
				dba.setTransactionSuccessful();
			}
			dba.endTransaction();
			dba.close();
		}
		return result;

	}

	/************
	 * 添加供应商数据库
	 */

	public int SupplierInsertOne(Supplier supplier, SQLiteOpenHelper db) {

		// Uses the helper passed in, not the db or db2 fields, so the caller chooses which file is
		// written.
		SQLiteDatabase dba = db.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();
			values.put("machid", supplier.getMachid());
			values.put("supid", supplier.getSupid());
			values.put("android", supplier.getAndroid());
			values.put("supername", supplier.getSupername());
			values.put("mcreate", supplier.getMcreate());
			values.put("linkman", supplier.getLinkman());
			values.put("tel", supplier.getTel());
			values.put("area", supplier.getArea());
			values.put("address", supplier.getAddr());
			values.put("email", supplier.getEmail());
			values.put("actiontype", supplier.getActiontype());
			values.put("status", supplier.getStatus());
			long insert = dba.insert("supplier", null, values);
			// Returns the new row id cast to int, -1 if the insert failed, and 0 if an exception
			// was thrown.
			return (int) insert;
		} catch (Exception e) {
			return 0;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

	}

	/************
	 * 修改供应商数据库
	 */

	public int SupplierUpdateOne(Supplier supplier, SQLiteOpenHelper db) {

		SQLiteDatabase dba = db.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// machid and android are left out of the values because they are the keys in the where
			// clause, so an update never changes them.
			values.put("supid", supplier.getSupid());
			values.put("supername", supplier.getSupername());
			values.put("mcreate", supplier.getMcreate());
			values.put("linkman", supplier.getLinkman());
			values.put("tel", supplier.getTel());
			values.put("area", supplier.getArea());
			values.put("address", supplier.getAddr());
			values.put("email", supplier.getEmail());
			values.put("actiontype", supplier.getActiontype());
			values.put("status", supplier.getStatus());
			long update = dba.update("supplier", values, "machid=? and android=?",
					new String[] { supplier.getMachid(), supplier.getAndroid() });
			// Returns the number of rows changed; 0 means either no match or an exception.
			return (int) update;
		} catch (Exception e) {
			return 0;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

	}

	/************
	 * 删除供应商数据库
	 */

	public int SupplierDelete(Supplier supplier, SQLiteOpenHelper db) {

		SQLiteDatabase dba = db.getWritableDatabase();
		try {
			// Removes every row with that machid and android pair; the count is returned, or 0 on
			// an exception.
			int delete = dba.delete("supplier", "machid=? and android=?",
					new String[] { supplier.getMachid(), supplier.getAndroid() });
			return delete;
		} catch (Exception e) {
			return 0;
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

	}

	/************
	 * 查询供应商数据库 (状态为1)
	 */

	public ArrayList<Supplier> SupplierquerySQL2(String machid, SQLiteOpenHelper db) {

		SQLiteDatabase dba = db.getReadableDatabase();
		// Same mapping as SupplierquerySQL, limited to rows whose status is 1.
		Cursor cursor = dba.rawQuery("select * from supplier where machid=? and status = 1",
				new String[] { String.valueOf(machid) });
		ArrayList<Supplier> suppliers = new ArrayList<Supplier>();
		try {
			while (cursor.moveToNext()) {
				Supplier supplier = new Supplier();
				supplier.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				supplier.setSupid(cursor.getString(cursor.getColumnIndex("supid")));
				supplier.setAndroid(cursor.getString(cursor.getColumnIndex("android")));
				supplier.setSupername(cursor.getString(cursor.getColumnIndex("supername")));
				supplier.setMcreate(cursor.getString(cursor.getColumnIndex("mcreate")));
				supplier.setLinkman(cursor.getString(cursor.getColumnIndex("linkman")));
				supplier.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				supplier.setArea(cursor.getString(cursor.getColumnIndex("area")));
				supplier.setAddr(cursor.getString(cursor.getColumnIndex("address")));
				supplier.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				supplier.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				supplier.setActiontype(cursor.getInt(cursor.getColumnIndex("actiontype")));
				suppliers.add(supplier);
			}
		} catch (Exception e) {
		}
		cursor.close();
		dba.close();
		return suppliers;

	}

	/************
	 * 查询供应商数据库
	 */

	public ArrayList<Supplier> SupplierquerySQL(String machid, SQLiteOpenHelper db) {

		SQLiteDatabase dba = db.getReadableDatabase();
		// Returns all suppliers for the machine whatever their status.
		Cursor cursor = dba.rawQuery("select * from supplier where machid=?", new String[] { String.valueOf(machid) });
		ArrayList<Supplier> suppliers = new ArrayList<Supplier>();
		try {
			while (cursor.moveToNext()) {
				Supplier supplier = new Supplier();
				supplier.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				supplier.setSupid(cursor.getString(cursor.getColumnIndex("supid")));
				supplier.setAndroid(cursor.getString(cursor.getColumnIndex("android")));
				supplier.setSupername(cursor.getString(cursor.getColumnIndex("supername")));
				supplier.setMcreate(cursor.getString(cursor.getColumnIndex("mcreate")));
				supplier.setLinkman(cursor.getString(cursor.getColumnIndex("linkman")));
				supplier.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				supplier.setArea(cursor.getString(cursor.getColumnIndex("area")));
				supplier.setAddr(cursor.getString(cursor.getColumnIndex("address")));
				supplier.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				supplier.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				supplier.setActiontype(cursor.getInt(cursor.getColumnIndex("actiontype")));
				suppliers.add(supplier);
			}
		} catch (Exception e) {

		}
		cursor.close();
		dba.close();
		return suppliers;

	}

	/**
	 * Clears the supplier table of the given helper for every machid, outside any transaction; an
	 * exception is ignored and the database is still closed.
	 */
	public void SupplierDeleteAll(SQLiteOpenHelper db) {

		SQLiteDatabase dba = db.getWritableDatabase();
		try {
			dba.delete("supplier", null, null);
		} catch (Exception e) {
		} finally {
			if (dba != null) {
				dba.close();
			}
		}

	}

}
