/*
 * Reads and writes bill rows in the bill_detail table of a local SQLite database, plus the
 * matching refresh_time sync mark and member totals. All methods except the two _Retail ones read
 * the is_restaurant_login preference at call time to choose db2 or foodDbHelper. Each method then
 * opens a SQLiteDatabase from that helper and closes it at the end of the call. The bulk insert
 * methods write a list of bills inside one transaction and then record the sync time in
 * refresh_time; they commit only when every step reports success, and the "2" variants also update
 * the member row in that transaction. Queries map each cursor row onto a BillDetail.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.BillDetail;
import melberen.pos.model.BillDetail_Retail;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.Logger;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 
 * @description bill_detail表CURD
 * @ClassName DBbillDetail
 */
public class DBbillDetail {

	/**
	 * Only read in queryAllByCondition, where it resolves the localized "all" label that means no
	 * cashier filter.
	 */
	private Context context;
	/**
	 * The one-argument constructor sets this only when the flag is false and leaves it null
	 * otherwise, so the flag must not change between construction and a call that picks this
	 * helper.
	 */
	private DB foodDbHelper;
	/**
	 * Set only when the flag is true at construction, and used without a flag check by both
	 * _Retail methods, so those need an instance built while the flag was true.
	 */
	public DB2 db2;

	/**
	 * Opens melberen_commodity.db when is_restaurant_login is true, and melberen_food.db otherwise.
	 */
	public DBbillDetail(Context context) {
		this.context = context;

		// The preference is fetched with false as its default and cast to Boolean, so a stored
		// value of another type throws ClassCastException here.
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db2 = new DB2(context, "melberen_commodity.db");
		}else{
			foodDbHelper = new DB(context, "melberen_food.db", null, 17);
		}
	
	}

	/**
	 * Builds foodDbHelper from dbName before checking the flag, so it is non-null after this
	 * constructor; when the flag is true db2 is also opened on the same file name, and when false
	 * foodDbHelper is replaced by a second helper on that name.
	 */
	public DBbillDetail(Context context, String dbName) {
		this.context = context;
		foodDbHelper = new DB(context, dbName);

		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db2 = new DB2(context, dbName);
		}else{
			foodDbHelper = new DB(context, dbName);
		}
	}

	/**
	 * 根据会员号查询账单
	 */
	public List<BillDetail> queryAllByMember(String cardNumber) {
		List<BillDetail> list = new ArrayList<BillDetail>();

		SQLiteDatabase db = null;
		// The flag is read again on every call rather than taken from the constructor, and the
		// helper matching its current value is used.
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getReadableDatabase();
		}else{
			db = foodDbHelper.getReadableDatabase();
		}


		// The card number is bound as a parameter and matched as a literal string; with no ORDER
		// BY, rows come back in whatever order SQLite returns them.
		Cursor cursor = db.rawQuery("select * from bill_detail where cardnumber= ?", new String[] { cardNumber });
		// An exception thrown while reading a row ends the loop, rows mapped before it stay in the
		// list, and the caller only sees a shorter list.
		try {
			while (cursor.moveToNext()) {
				BillDetail billDetail = new BillDetail();
				billDetail.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				billDetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				billDetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				billDetail.setPaytime(cursor.getLong(cursor.getColumnIndex("paytime")));
				billDetail.setCardnumber(cursor.getString(cursor.getColumnIndex("cardnumber")));
				billDetail.setPaytype(cursor.getInt(cursor.getColumnIndex("paytype")));
				billDetail.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				billDetail.setBeforebalance(cursor.getDouble(cursor.getColumnIndex("beforebalance")));
				billDetail.setAfterbalance(cursor.getDouble(cursor.getColumnIndex("afterbalance")));
				billDetail.setAddpoints(cursor.getDouble(cursor.getColumnIndex("addpoints")));
				billDetail.setEmpno(cursor.getString(cursor.getColumnIndex("empno")));
				billDetail.setWorkTime(cursor.getLong(cursor.getColumnIndex("worktime")));
				billDetail.setBilltype(cursor.getInt(cursor.getColumnIndex("billtype")));
				billDetail.setMemberID(cursor.getString(cursor.getColumnIndex("memberID")));
				billDetail.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
				billDetail.setAddtimeLong(cursor.getLong(cursor.getColumnIndex("addtimelong")));
				billDetail.setLv(cursor.getString(cursor.getColumnIndex("lv")));
				billDetail.setRecharge(cursor.getDouble(cursor.getColumnIndex("recharge")));
				billDetail.setBalance(cursor.getDouble(cursor.getColumnIndex("balance")));
				list.add(billDetail);
			}

		} catch (Exception e) {
			Log.d("zhu", "queryAllByMember=" + e.getMessage());
		}
		// Closing sits after the catch, so it runs whether or not mapping failed.
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 根据会员号和支付类型查询账单
	 */
	public List<BillDetail> queryAllByMemberByType(String cardNumber, int type) {
		List<BillDetail> list = new ArrayList<BillDetail>();
		SQLiteDatabase db = null ;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getReadableDatabase();
		}else{
			db = foodDbHelper.getReadableDatabase();
		}

		// paytype is an int concatenated into the SQL text while the card number is bound; for
		// type 2 and card "C1" the statement is "select * from bill_detail where paytype = 2 and
		// cardnumber = ?" with "C1" bound.
		Cursor cursor = db.rawQuery(
				"select * from bill_detail where paytype = " + type + " " + "and " + "cardnumber = ?",
				new String[] { String.valueOf(cardNumber) });
		try {
			while (cursor.moveToNext()) {
				BillDetail billDetail = new BillDetail();
				billDetail.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				billDetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				billDetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				billDetail.setPaytime(cursor.getLong(cursor.getColumnIndex("paytime")));
				billDetail.setCardnumber(cursor.getString(cursor.getColumnIndex("cardnumber")));
				billDetail.setPaytype(cursor.getInt(cursor.getColumnIndex("paytype")));
				billDetail.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				billDetail.setBeforebalance(cursor.getDouble(cursor.getColumnIndex("beforebalance")));
				billDetail.setAfterbalance(cursor.getDouble(cursor.getColumnIndex("afterbalance")));
				billDetail.setAddpoints(cursor.getDouble(cursor.getColumnIndex("addpoints")));
				billDetail.setEmpno(cursor.getString(cursor.getColumnIndex("empno")));
				billDetail.setWorkTime(cursor.getLong(cursor.getColumnIndex("worktime")));
				billDetail.setBilltype(cursor.getInt(cursor.getColumnIndex("billtype")));
				billDetail.setMemberID(cursor.getString(cursor.getColumnIndex("memberID")));
				// This query maps only the first fourteen columns, so addtime, addtimelong, lv,
				// recharge and balance stay unset on the returned objects, unlike the other
				// queries.
				list.add(billDetail);
			}

		} catch (Exception e) {
			Log.d("zhu", "queryAllByMember=" + e.getMessage());
		}
		Log.d("zhu", "s=" + list.size());
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 查询账单
	 * 
	 * @param machid
	 */
	public List<BillDetail> queryAll(String machid) {
		List<BillDetail> list = new ArrayList<BillDetail>();
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getReadableDatabase();
		}else{
			db = foodDbHelper.getReadableDatabase();
		}
		// Rows come back newest first by addtimelong; String.valueOf turns a null machid into the
		// text "null", which is then bound and matched literally.
		Cursor cursor = db.rawQuery(
				"select * from bill_detail where machid=? order by addtimelong desc",
				new String[] { String.valueOf(machid) });
		try {
			while (cursor.moveToNext()) {
				BillDetail billDetail = new BillDetail();
				billDetail.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				billDetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				billDetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				billDetail.setPaytime(cursor.getLong(cursor.getColumnIndex("paytime")));
				billDetail.setCardnumber(cursor.getString(cursor.getColumnIndex("cardnumber")));
				billDetail.setPaytype(cursor.getInt(cursor.getColumnIndex("paytype")));
				billDetail.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				billDetail.setBeforebalance(cursor.getDouble(cursor.getColumnIndex("beforebalance")));
				billDetail.setAfterbalance(cursor.getDouble(cursor.getColumnIndex("afterbalance")));
				billDetail.setAddpoints(cursor.getDouble(cursor.getColumnIndex("addpoints")));
				billDetail.setEmpno(cursor.getString(cursor.getColumnIndex("empno")));
				billDetail.setWorkTime(cursor.getLong(cursor.getColumnIndex("worktime")));
				billDetail.setBilltype(cursor.getInt(cursor.getColumnIndex("billtype")));
				billDetail.setMemberID(cursor.getString(cursor.getColumnIndex("memberID")));
				billDetail.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
				billDetail.setAddtimeLong(cursor.getLong(cursor.getColumnIndex("addtimelong")));
				billDetail.setLv(cursor.getString(cursor.getColumnIndex("lv")));
				billDetail.setRecharge(cursor.getDouble(cursor.getColumnIndex("recharge")));
				billDetail.setBalance(cursor.getDouble(cursor.getColumnIndex("balance")));
				list.add(billDetail);
			}

		} catch (Exception e) {
			Log.d("zhu", "queryAll=" + e.getMessage());
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 查询帐单
	 */
	public List<BillDetail> queryAll() {
		List<BillDetail> list = new ArrayList<BillDetail>();

		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getReadableDatabase();
		}else{
			db = foodDbHelper.getReadableDatabase();
		}

		// No filter and no ORDER BY: every bill row for every machid is loaded into the list at
		// once, in SQLite's own order.
		Cursor cursor = db.rawQuery("select * from bill_detail  ", null);
		try {
			while (cursor.moveToNext()) {
				BillDetail billDetail = new BillDetail();
				billDetail.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				billDetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				billDetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				billDetail.setPaytime(cursor.getLong(cursor.getColumnIndex("paytime")));
				billDetail.setCardnumber(cursor.getString(cursor.getColumnIndex("cardnumber")));
				billDetail.setPaytype(cursor.getInt(cursor.getColumnIndex("paytype")));
				billDetail.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				billDetail.setBeforebalance(cursor.getDouble(cursor.getColumnIndex("beforebalance")));
				billDetail.setAfterbalance(cursor.getDouble(cursor.getColumnIndex("afterbalance")));
				billDetail.setAddpoints(cursor.getDouble(cursor.getColumnIndex("addpoints")));
				billDetail.setEmpno(cursor.getString(cursor.getColumnIndex("empno")));
				billDetail.setWorkTime(cursor.getLong(cursor.getColumnIndex("worktime")));
				billDetail.setBilltype(cursor.getInt(cursor.getColumnIndex("billtype")));
				billDetail.setMemberID(cursor.getString(cursor.getColumnIndex("memberID")));
				billDetail.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
				billDetail.setAddtimeLong(cursor.getLong(cursor.getColumnIndex("addtimelong")));
				billDetail.setLv(cursor.getString(cursor.getColumnIndex("lv")));
				billDetail.setRecharge(cursor.getDouble(cursor.getColumnIndex("recharge")));
				billDetail.setBalance(cursor.getDouble(cursor.getColumnIndex("balance")));
				list.add(billDetail);
			}

		} catch (Exception e) {
			Log.d("zhu", "queryAll=" + e.getMessage());
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 插入交易记录
	 */
	public boolean billmemberInsertAll(String table_beforetime, List<BillDetail> billDetailList, String machid,
			String table_resttime) {
		Log.d("zhu", "billmemberInsertAll beforeTime=" + table_beforetime + "==" + table_resttime);
		// isSuccess starts true and is only ever cleared; once false, later rows are still written
		// inside the transaction, but the finally block skips setTransactionSuccessful so
		// endTransaction rolls all of them back.
		boolean isSuccess = true;
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getWritableDatabase();
		}else{
			db = foodDbHelper.getWritableDatabase();
		}		
		// Bill rows and the refresh_time row share this one transaction, so the sync mark and the
		// data are committed together or not at all.
		db.beginTransaction();
		try {
			ContentValues values; // 初始化ContentValues对象
			for (BillDetail y : billDetailList) {
				// A fresh ContentValues per row keeps one bill's columns out of the next; recharge
				// and balance are not copied, so inserted rows get the column default or NULL
				// there and updated rows keep their stored values.
				values = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values.put("cardnumber", y.getCardnumber());
				values.put("machid", y.getMachid());
				values.put("branchid", y.getBranchid());
				values.put("paytime", y.getPaytime());
				values.put("addtime", y.getAddtime());
				values.put("addtimelong", y.getAddtimeLong());
				values.put("paytype", y.getPaytype());
				values.put("sale", y.getSale());
				values.put("beforebalance", y.getBeforebalance());
				values.put("afterbalance", y.getAfterbalance());
				values.put("addpoints", y.getAddpoints());
				values.put("empno", y.getEmpno());
				// The key is spelled "workTime" while the queries read "worktime"; SQLite column
				// names are case-insensitive, so both refer to the same column.
				values.put("workTime", y.getWorkTime());
				values.put("billtype", y.getBilltype());
				values.put("memberID", y.getMemberID());
				values.put("orderno", y.getOrderno());
				values.put("lv", y.getLv());
				// An empty table_beforetime means a first sync: every row is inserted with no
				// orderno check, so repeating the call stores duplicates unless a table constraint
				// rejects them, in which case insert returns -1 and the batch fails. A null
				// table_beforetime throws here and the catch returns false.
				if (table_beforetime.length() == 0) {
					long id = db.insert("bill_detail", null, values);
					if (id == -1) {
						isSuccess = false;
						Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
					}
					Log.d("zhu", "insert id==" + id);
				} else {
					// Both times are parsed with the same pattern, so rows compare at one-second
					// resolution. A row whose addtime equals table_beforetime, or is earlier, is
					// updated by orderno, or inserted when no stored row has that orderno. A row
					// added one second later is inserted as new.
					if (AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_beforetime) >= AppTool
							.string2LongTime("yyyy-MM-dd HH:mm:ss", y.getAddtime())) {
						// update returns the count of matched rows, so 0 means no stored bill has
						// this orderno and the row falls through to insert; when several stored
						// rows share the orderno, every one of them is overwritten with these
						// values.
						long id_1 = db.update("bill_detail", values, "orderno = ?", new String[] { y.getOrderno() });
						if (id_1 == 0) {
							id_1 = db.insert("bill_detail", null, values);
						}
						// After an update that matched rows, id_1 holds a positive row count, so
						// only a failed fallback insert can clear isSuccess on this path.
						if (id_1 == -1) {
							isSuccess = false;
						}
						Log.d("zhu", "update id==" + id_1);
					} else {
						// Rows newer than table_beforetime are inserted without an orderno lookup,
						// so a newer row whose orderno is already stored is added as a second row
						// unless a constraint rejects it.
						long id_2 = db.insert("bill_detail", null, values);
						if (id_2 == -1) {
							isSuccess = false;
							Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
						}
						Log.d("zhu", "insert id==" + id_2);
					}
				}
			}
			Log.d("zhu", "uuuu" + isSuccess);
			// refresh_time is written only when every bill row succeeded, so a failed batch leaves
			// the previous sync time in place for the next attempt.
			if (isSuccess) {
				Log.d("zhu", "uuuu");
				ContentValues values_time = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values_time.clear();
				values_time.put("machid", machid);
				values_time.put("table_name", "bill_detail");
				values_time.put("res_time", table_resttime);
				// Both the raw table_resttime string and its parsed long are stored, parsed with
				// the same pattern as the addtime comparison above.
				values_time.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_resttime));
				// The same empty-string test chooses insert versus update: a first sync creates
				// the refresh_time row, and later syncs rewrite the row keyed by machid and
				// table_name. An update that matches no row returns 0, which is not treated as a
				// failure.
				if (table_beforetime.length() == 0) {
					long id_3 = db.insert("refresh_time", null, values_time);
					if (-1 == id_3) {
						isSuccess = false;
					}
				} else {
					long id_4 = db.update("refresh_time", values_time,
							"machid = ? and table_name=?", new String[] { machid, "bill_detail" });
					Log.d("zhu", "refrsh_time id=" + id_4 + "==" + table_resttime);
					if (-1 == id_4) {
						isSuccess = false;
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the loop or the sync-mark write, such as a NullPointerException
			// from a null list, clears isSuccess so the finally block rolls back.
			Log.d("zhu", "-==" + e.getMessage());
			isSuccess = false;
		} finally {
			// setTransactionSuccessful has to come before endTransaction; without it,
			// endTransaction discards every write made since beginTransaction.
			if (isSuccess) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			// db is closed on every path, so the next call reopens it through the helper.
			db.close();
		}
		return isSuccess;
	}

	/**
	 * 插入交易记录
	 * 
	 * @param table_beforetime
	 * @param billDetailList
	 * @param machid
	 * @param table_resttime
	 */
	public boolean billmemberInsertAll_Retail(String table_beforetime, List<BillDetail_Retail> billDetailList,
			String machid, String table_resttime) {
		Log.d("zhu", "billmemberInsertAll beforeTime=" + table_beforetime + "==" + table_resttime);
		boolean isSuccess = true;
		// db2 is used without reading the flag, so on an instance whose db2 was never built this
		// throws NullPointerException before the try and before any transaction starts.
		SQLiteDatabase db = db2.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values; // 初始化ContentValues对象
			// Same insert-or-update rules as billmemberInsertAll, applied to BillDetail_Retail
			// rows; the refresh_time row also uses table_name "bill_detail", so both variants
			// share one sync mark per machid.
			for (BillDetail_Retail y : billDetailList) {
				values = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values.put("cardnumber", y.getCardnumber());
				values.put("machid", y.getMachid());
				values.put("branchid", y.getBranchid());
				values.put("paytime", y.getPaytime());
				values.put("addtime", y.getAddtime());
				values.put("addtimelong", y.getAddtimeLong());
				values.put("paytype", y.getPaytype());
				values.put("sale", y.getSale());
				values.put("beforebalance", y.getBeforebalance());
				values.put("afterbalance", y.getAfterbalance());
				values.put("addpoints", y.getAddpoints());
				values.put("empno", y.getEmpno());
				values.put("workTime", y.getWorkTime());
				values.put("billtype", y.getBilltype());
				values.put("memberID", y.getMemberID());
				values.put("orderno", y.getOrderno());
				values.put("lv", y.getLv());
				if (table_beforetime.length() == 0) {
					long id = db.insert("bill_detail", null, values);
					if (id == -1) {
						isSuccess = false;
						Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
					}
					Log.d("zhu", "insert id==" + id);
				} else {
					if (AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_beforetime) >= AppTool
							.string2LongTime("yyyy-MM-dd HH:mm:ss", y.getAddtime())) {
						long id_1 = db.update("bill_detail", values, "orderno = ?", new String[] { y.getOrderno() });
						if (id_1 == 0) {
							id_1 = db.insert("bill_detail", null, values);
						}
						if (id_1 == -1) {
							isSuccess = false;
						}
						Log.d("zhu", "update id==" + id_1);
					} else {
						long id_2 = db.insert("bill_detail", null, values);
						if (id_2 == -1) {
							isSuccess = false;
							Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
						}
						Log.d("zhu", "insert id==" + id_2);
					}
				}
			}
			Log.d("zhu", "uuuu" + isSuccess);
			if (isSuccess) {
				Log.d("zhu", "uuuu");
				ContentValues values_time = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values_time.clear();
				values_time.put("machid", machid);
				values_time.put("table_name", "bill_detail");
				values_time.put("res_time", table_resttime);
				values_time.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_resttime));
				if (table_beforetime.length() == 0) {
					long id_3 = db.insert("refresh_time", null, values_time);
					if (-1 == id_3) {
						isSuccess = false;
					}
				} else {
					long id_4 = db.update("refresh_time", values_time,
							"machid = ? and table_name=?", new String[] { machid, "bill_detail" });
					Log.d("zhu", "refrsh_time id=" + id_4 + "==" + table_resttime);
					if (-1 == id_4) {
						isSuccess = false;
					}
				}
			}
		} catch (Exception e) {
			Log.d("zhu", "-==" + e.getMessage());
			isSuccess = false;
		} finally {
			if (isSuccess) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			db.close();
		}
		return isSuccess;
	}
	/**
	 * 插入交易记录2
	 */
	public boolean billmemberInsertAll2(String table_beforetime, List<BillDetail> billDetailList, String machid,
			String table_resttime,MemberInfo memberInfo) {
		Log.d("zhu", "billmemberInsertAll beforeTime=" + table_beforetime + "==" + table_resttime);
		boolean isSuccess = true;
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getWritableDatabase();
		}else{
			db = foodDbHelper.getWritableDatabase();
		}	
		db.beginTransaction();
		try {
			// Left null until the loop runs; with an empty list it is still null at the clear call
			// below, which throws, and the catch returns false with nothing committed.
			ContentValues values=null; // 初始化ContentValues对象
		

			for (BillDetail y : billDetailList) {
				values = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values.put("cardnumber", y.getCardnumber());
				values.put("machid", y.getMachid());
				values.put("branchid", y.getBranchid());
				values.put("paytime", y.getPaytime());
				values.put("addtime", y.getAddtime());
				values.put("addtimelong", y.getAddtimeLong());
				values.put("paytype", y.getPaytype());
				values.put("sale", y.getSale());
				values.put("beforebalance", y.getBeforebalance());
				values.put("afterbalance", y.getAfterbalance());
				values.put("addpoints", y.getAddpoints());
				values.put("empno", y.getEmpno());
				values.put("workTime", y.getWorkTime());
				values.put("billtype", y.getBilltype());
				values.put("memberID", y.getMemberID());
				values.put("orderno", y.getOrderno());
				values.put("lv", y.getLv());
				if (table_beforetime.length() == 0) {
					long id = db.insert("bill_detail", null, values);
					if (id == -1) {
						isSuccess = false;
						Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
					}
					Log.d("zhu", "insert id==" + id);
				} else {
					if (AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_beforetime) >= AppTool
							.string2LongTime("yyyy-MM-dd HH:mm:ss", y.getAddtime())) {
						long id_1 = db.update("bill_detail", values, "orderno = ?", new String[] { y.getOrderno() });
						if (id_1 == 0) {
							id_1 = db.insert("bill_detail", null, values);
						}
						if (id_1 == -1) {
							isSuccess = false;
						}
						Log.d("zhu", "update id==" + id_1);
					} else {
						long id_2 = db.insert("bill_detail", null, values);
						if (id_2 == -1) {
							isSuccess = false;
							Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
						}
						Log.d("zhu", "insert id==" + id_2);
					}
				}
			}
			
			// The same ContentValues is reused for the member update, and clear keeps the bill
			// columns out of the member table.
			values.clear();
			//更新会员表
			values.put("points",memberInfo.getPoints());
			values.put("shoppingtimes",memberInfo.getSalecount());
			values.put("balance", memberInfo.getBalance());
			values.put("totalspending",memberInfo.getTotalSpending());
			values.put("lasttimes",memberInfo.getSaletime());
			// The member row is matched on the machid and cardnumber from memberInfo, not on the
			// machid argument. The update runs even after a bill row failed, but the rollback then
			// undoes it too. An update matching no member returns 0 and still counts as success.
			long id=db.update("member", values, "machid = ? and cardnumber=?",new String[] { memberInfo.getMachid(), memberInfo.getCardnumber() });
			if(id==-1){
				isSuccess=false;
			}
			Log.d("zhu", "uuuu" + isSuccess);
			// refresh_time is written only when the bill rows and the member update all succeeded.
			if (isSuccess) {
				Log.d("zhu", "uuuu");
				ContentValues values_time = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values_time.clear();
				values_time.put("machid", machid);
				values_time.put("table_name", "bill_detail");
				values_time.put("res_time", table_resttime);
				values_time.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_resttime));
				if (table_beforetime.length() == 0) {
					long id_3 = db.insert("refresh_time", null, values_time);
					if (-1 == id_3) {
						isSuccess = false;
					}
				} else {
					long id_4 = db.update("refresh_time", values_time,
							"machid = ? and table_name=?", new String[] { machid, "bill_detail" });
					Log.d("zhu", "refrsh_time id=" + id_4 + "==" + table_resttime);
					if (-1 == id_4) {
						isSuccess = false;
					}
				}
			}
		} catch (Exception e) {
			Log.d("zhu", "-==" + e.getMessage());
			isSuccess = false;
		} finally {
			if (isSuccess) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			db.close();
		}
		return isSuccess;
	}
	
	/**
	 * 
	 * 插入交易记录2
	 * @param table_beforetime
	 * @param billDetailList
	 * @param machid
	 * @param table_resttime
	 * @param memberInfo
	 */
	public boolean billmemberInsertAll2_Retail(String table_beforetime, List<BillDetail_Retail> billDetailList,
			String machid, String table_resttime, MemberInfo memberInfo) {
		Log.d("zhu", "billmemberInsertAll beforeTime=" + table_beforetime + "==" + table_resttime);
		boolean isSuccess = true;
		// Same requirement as billmemberInsertAll_Retail: db2 must have been built, or this throws
		// before the transaction begins.
		SQLiteDatabase db = db2.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = null; // 初始化ContentValues对象

			// Bill rows follow the same timestamp rules as the other bulk methods, and the member
			// update and sync mark then follow inside the same transaction.
			for (BillDetail_Retail y : billDetailList) {
				values = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values.put("cardnumber", y.getCardnumber());
				values.put("machid", y.getMachid());
				values.put("branchid", y.getBranchid());
				values.put("paytime", y.getPaytime());
				values.put("addtime", y.getAddtime());
				values.put("addtimelong", y.getAddtimeLong());
				values.put("paytype", y.getPaytype());
				values.put("sale", y.getSale());
				values.put("beforebalance", y.getBeforebalance());
				values.put("afterbalance", y.getAfterbalance());
				values.put("addpoints", y.getAddpoints());
				values.put("empno", y.getEmpno());
				values.put("workTime", y.getWorkTime());
				values.put("billtype", y.getBilltype());
				values.put("memberID", y.getMemberID());
				values.put("orderno", y.getOrderno());
				values.put("lv", y.getLv());
				if (table_beforetime.length() == 0) {
					long id = db.insert("bill_detail", null, values);
					if (id == -1) {
						isSuccess = false;
						Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
					}
					Log.d("zhu", "insert id==" + id);
				} else {
					if (AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_beforetime) >= AppTool
							.string2LongTime("yyyy-MM-dd HH:mm:ss", y.getAddtime())) {
						long id_1 = db.update("bill_detail", values, "orderno = ?", new String[] { y.getOrderno() });
						if (id_1 == 0) {
							id_1 = db.insert("bill_detail", null, values);
						}
						if (id_1 == -1) {
							isSuccess = false;
						}
						Log.d("zhu", "update id==" + id_1);
					} else {
						long id_2 = db.insert("bill_detail", null, values);
						if (id_2 == -1) {
							isSuccess = false;
							Log.d("zhu", "=====" + y.getCardnumber() + "==" + y.getSale());
						}
						Log.d("zhu", "insert id==" + id_2);
					}
				}
			}

			// As in billmemberInsertAll2, an empty list leaves values null here, so the call
			// throws and the catch returns false.
			values.clear();
			// 更新会员表
			values.put("points", memberInfo.getPoints());
			values.put("shoppingtimes", memberInfo.getSalecount());
			values.put("balance", memberInfo.getBalance());
			values.put("totalspending", memberInfo.getTotalSpending());
			values.put("lasttimes", memberInfo.getSaletime());
			// Keyed on machid and cardnumber from memberInfo; zero matched rows is not reported as
			// a failure.
			long id = db.update("member", values, "machid = ? and cardnumber=?",
					new String[] { memberInfo.getMachid(), memberInfo.getCardnumber() });
			if (id == -1) {
				isSuccess = false;
			}
			Log.d("zhu", "uuuu" + isSuccess);
			if (isSuccess) {
				Log.d("zhu", "uuuu");
				ContentValues values_time = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
				values_time.clear();
				values_time.put("machid", machid);
				values_time.put("table_name", "bill_detail");
				values_time.put("res_time", table_resttime);
				values_time.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", table_resttime));
				if (table_beforetime.length() == 0) {
					long id_3 = db.insert("refresh_time", null, values_time);
					if (-1 == id_3) {
						isSuccess = false;
					}
				} else {
					long id_4 = db.update("refresh_time", values_time, "machid = ? and table_name=?",
							new String[] { machid, "bill_detail" });
					Log.d("zhu", "refrsh_time id=" + id_4 + "==" + table_resttime);
					if (-1 == id_4) {
						isSuccess = false;
					}
				}
			}
		} catch (Exception e) {
			Log.d("zhu", "-==" + e.getMessage());
			isSuccess = false;
		} finally {
			if (isSuccess) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			db.close();
		}
		return isSuccess;
	}
	
	
	/**
	 * 根据条件查找账单
	 */
	public List<BillDetail> queryAllByCondition(String machid, long startTime, long endTime, int condition_rate,
			String condition_cashier, int condition_PAY_TYPE) {
		List<BillDetail> list = new ArrayList<BillDetail>();
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getReadableDatabase();
		}else{
			db = foodDbHelper.getReadableDatabase();
		}
		// 查询参数: machid, 以及选定的收银员
		List<String> args = new ArrayList<String>();
		// The args list must follow the order of the ? placeholders in the final SQL: machid
		// first, then the cashier when one is chosen.
		args.add(String.valueOf(machid));
		// condition_cashier is compared to the localized "all" label and then reused to hold the
		// SQL suffix; a null cashier throws NullPointerException here.
		if (condition_cashier.equals(context.getString(R.string.main_textview_all))) {
			condition_cashier = "";
		} else {
			args.add(condition_cashier);
			condition_cashier = " and empno=?";
		}
		// A negative pay type means no paytype filter; zero and above are appended as a literal
		// number.
		if (condition_PAY_TYPE < 0) {
			condition_cashier += "";
		} else {
			condition_cashier += " and paytype=" + condition_PAY_TYPE;
		}

		String sql = "";
		// condition_rate 0 filters on paytime and any other value filters on worktime, but both
		// forms sort by paytime.
		if (condition_rate == 0) {
			// BETWEEN includes both ends. Example: machid "M1", cashier "E7", pay type 2 and rate
			// 0 give "... where machid=? and paytime between S and E and empno=? and paytype=2
			// order by paytime desc", bound with ["M1", "E7"].
			sql = "select * from bill_detail where machid=? and paytime between " + startTime + " and "
					+ endTime + condition_cashier + "  order by paytime desc";
		} else {
			sql = "select * from bill_detail where machid=? and worktime between " + startTime + " and "
					+ endTime + condition_cashier + "  order by paytime desc";
		}
		Log.d("zhu", "sql=" + sql);

		// toArray(new String[0]) yields one entry per placeholder, so rawQuery binds exactly one
		// or two values.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
		try {
			while (cursor.moveToNext()) {
				BillDetail billDetail = new BillDetail();
				billDetail.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				billDetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				billDetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				billDetail.setPaytime(cursor.getLong(cursor.getColumnIndex("paytime")));
				billDetail.setCardnumber(cursor.getString(cursor.getColumnIndex("cardnumber")));
				billDetail.setPaytype(cursor.getInt(cursor.getColumnIndex("paytype")));
				billDetail.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				billDetail.setBeforebalance(cursor.getDouble(cursor.getColumnIndex("beforebalance")));
				billDetail.setAfterbalance(cursor.getDouble(cursor.getColumnIndex("afterbalance")));
				billDetail.setAddpoints(cursor.getDouble(cursor.getColumnIndex("addpoints")));
				billDetail.setEmpno(cursor.getString(cursor.getColumnIndex("empno")));
				billDetail.setWorkTime(cursor.getLong(cursor.getColumnIndex("worktime")));
				billDetail.setBilltype(cursor.getInt(cursor.getColumnIndex("billtype")));
				billDetail.setMemberID(cursor.getString(cursor.getColumnIndex("memberID")));
				billDetail.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
				billDetail.setAddtimeLong(cursor.getLong(cursor.getColumnIndex("addtimelong")));
				billDetail.setLv(cursor.getString(cursor.getColumnIndex("lv")));
				billDetail.setRecharge(cursor.getDouble(cursor.getColumnIndex("recharge")));
				billDetail.setBalance(cursor.getDouble(cursor.getColumnIndex("balance")));
				list.add(billDetail);
			}

		} catch (Exception e) {
			Log.d("zhu", "queryAllByMember=" + e.getMessage());
		}
		Log.d("zhu", "s=" + list.size());
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 插入单笔交易
	 */
	public void insertSingleInfo(BillDetail billDetail) {
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getWritableDatabase();
		}else{
			db = foodDbHelper.getWritableDatabase();
		}
		ContentValues values = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
		values.put("cardnumber", billDetail.getCardnumber());
		values.put("machid", billDetail.getMachid());
		values.put("branchid", billDetail.getBranchid());
		values.put("paytime", billDetail.getPaytime());
		values.put("addtime", billDetail.getAddtime());
		values.put("addtimelong", billDetail.getAddtimeLong());
		values.put("paytype", billDetail.getPaytype());
		values.put("sale", billDetail.getSale());
		values.put("beforebalance", billDetail.getBeforebalance());
		values.put("afterbalance", billDetail.getAfterbalance());
		values.put("addpoints", billDetail.getAddpoints());
		values.put("empno", billDetail.getEmpno());
		values.put("workTime", billDetail.getWorkTime());
		values.put("billtype", billDetail.getBilltype());
		values.put("memberID", billDetail.getMemberID());
		values.put("orderno", billDetail.getOrderno());
		values.put("lv", billDetail.getLv());
		// Unlike the bulk methods, this insert also writes recharge and balance.
		values.put("recharge", billDetail.getRecharge());
		values.put("balance", billDetail.getBalance());
		// There is no transaction and no return value: a failed insert gives id -1, which is only
		// logged, so the caller cannot tell whether the bill was stored.
		long id = db.insert("bill_detail", null, values);
		Log.d("zhu", "insertSingleInfo id=" + id);
		db.close();
	}

	/**
	 * 删除表中所有信息
	 */
	public void deleteAll() {
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getWritableDatabase();
		}else{
			db = foodDbHelper.getWritableDatabase();
		}
		// With a null where clause every row is deleted, for all machids, not just the current
		// one.
		db.delete("bill_detail", null, null);
		db.close();
	}

	/**
	 * 插入账单记录并更新会员信息
	 * 
	 * @param billDetail
	 * @param memberInfo
	 */
	public boolean insertBillAdInfo(BillDetail billDetail, MemberInfo memberInfo) {
		boolean flag = true;
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getWritableDatabase();
		}else{
			db = foodDbHelper.getWritableDatabase();
		}
		// The bill insert and the member update share one transaction, so the member totals change
		// only if the bill is stored too.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues(); // 初始化ContentValues对象
			values.put("cardnumber", billDetail.getCardnumber());
			values.put("machid", billDetail.getMachid());
			values.put("branchid", billDetail.getBranchid());
			values.put("paytime", billDetail.getPaytime());
			values.put("addtime", billDetail.getAddtime());
			values.put("addtimelong", billDetail.getAddtimeLong());
			values.put("paytype", billDetail.getPaytype());
			values.put("sale", billDetail.getSale());
			values.put("beforebalance", billDetail.getBeforebalance());
			values.put("afterbalance", billDetail.getAfterbalance());
			values.put("addpoints", billDetail.getAddpoints());
			values.put("empno", billDetail.getEmpno());
			values.put("workTime", billDetail.getWorkTime());
			values.put("billtype", billDetail.getBilltype());
			values.put("memberID", billDetail.getMemberID());
			values.put("orderno", billDetail.getOrderno());
			values.put("lv", billDetail.getLv());
			values.put("recharge", billDetail.getRecharge());
			values.put("balance", billDetail.getBalance());
			long id = db.insert("bill_detail", null, values);
			if (id == -1) {
				flag = false;
			}

			// clear removes the bill columns before the member update reuses the same object.
			values.clear();
			values.put("totalspending", memberInfo.getTotalSpending());
			values.put("balance", memberInfo.getBalance());
			values.put("points", memberInfo.getPoints());
			values.put("lasttimes", memberInfo.getSaletime());
			values.put("shoppingtimes", memberInfo.getSalecount());
			// Matched on cardnumber alone, so every member row with this card number, across all
			// machids, receives these totals; a card with no member row returns 0 and leaves flag
			// true.
			long id1 = db.update("member", values, "cardnumber = ?", new String[] { memberInfo.getCardnumber() });
			if (id1 == -1) {
				flag = false;
			}
		} catch (Exception e) {
			// This method logs through Logger with its own tag, unlike the Log.d calls elsewhere
			// in the class.
			Logger.d("MELBEREN", "insertBillAdInfo Exception=" + e.getMessage());
			flag = false;
		} finally {
			// When flag is false, endTransaction rolls back the bill insert along with the member
			// update.
			if (flag) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			db.close();
		}
		return flag;
	}

	/**
	 * 根據orderno删除订单
	 */

	public void deleteByOrderno(BillDetail billDetail) {
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getWritableDatabase();
		}else{
			db = foodDbHelper.getWritableDatabase();
		}
		// Both orderno and machid must match, so a bill with the same orderno from another machid
		// is kept.
		db.delete("bill_detail", "orderno = ? and machid = ?",
				new String[] { billDetail.getOrderno(), billDetail.getMachid() });
		db.close();
	}

	/**
	 * 查询本地帐单是否存在
	 * 
	 * @param machid
	 */
	public boolean haveData(String machid) {
		SQLiteDatabase db = null;
		Boolean isNavigationRestaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(isNavigationRestaurant){
			db = db2.getReadableDatabase();
		}else{
			db = foodDbHelper.getReadableDatabase();
		}
		// An aggregate count always yields one row; count(id) skips rows whose id is NULL.
		Cursor cursor = db.rawQuery("select count(id) from bill_detail where machid=?",
				new String[] { String.valueOf(machid) });
		// moveToFirst succeeds on that single row, so the result depends only on whether the count
		// is above zero; both branches close the cursor and db before returning.
		if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
			cursor.close();
			db.close();
			return true;
		} else {
			cursor.close();
			db.close();
			return false;
		}
	}
}
