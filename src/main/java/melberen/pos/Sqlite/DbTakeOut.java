/*
 * Serves take-out order screens from local SQLite. The status lookups return one int per merchant
 * and branch, and the sales queries turn rows of elm_sales or meituan_sales into ElmSales objects.
 * Each method opens its own database handle, runs one statement and closes the handle before
 * returning, so callers have no open or close step. InsertElm and the two status methods re-read
 * is_restaurant_login on every call to choose db2 or db, while every sales query goes straight to
 * db. Errors inside a reading loop are swallowed, and the method returns whatever it had gathered.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import melberen.pos.model.ElmSales;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * Reads and writes the take-out tables elm_status, elm_sales, meituan_status and meituan_sales.
 * The is_restaurant_login preference fixes the database at construction. When it is true, db2
 * opens melberen_commodity.db. When it is false, db opens melberen_food.db at version 17 and mDBbackups
 * opens a backup file. The other helper fields stay null.
 */
public class DbTakeOut {
	/**
	 * Read once when the object is built, with an empty string as the default when mch_id is not
	 * stored.
	 */
	private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
	private Context context;
	
	public DB2 db2;
	public DB db;

	public DbTakeOut(Context  c){
		this.context =  c;
		// The methods re-read this flag on every call instead of checking which field is set, so
		// it must keep the value it had here for them to find a built helper.
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db2 = new DB2(c, "melberen_commodity.db");
		} else {
			db = new DB(c, "melberen_food.db", null, 17);
			mDBbackups = new DB(c, "melberen_food_backup.db");
		}
	}

	/*
	 * 饿了么店铺状态
	 */
	public void InsertElm(String remindid, String branchid) {
		SQLiteDatabase db;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db = this.db2.getWritableDatabase();
		} else {
			db = this.db.getWritableDatabase();
		}
		// The remindid argument is stored in the machid column, and status is always written as 1.
		// A repeated call adds another row for the same pair, and a failed insert is dropped
		// silently.
		try{
			ContentValues values = new ContentValues();
			values.put("machid", remindid);
			values.put("branchid", branchid);
			values.put("status", 1);
			db.insert("elm_status", null, values);
		}catch(Exception e){}
		finally{
			if (db != null) {
				db.close();
			}
		}
		
	}
	
	public int QueryElmStatus(String user,String token){
		SQLiteDatabase db;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db = this.db2.getWritableDatabase();
		} else {
			db = this.db.getWritableDatabase();
		}

		String sql = "select * from elm_status where machid=? and branchid=?";
		// Stays 0 when no row matches, so callers cannot tell a missing record from a stored
		// status of 0.
		int s =0;
		Cursor cursor = db.rawQuery(sql, new String[]{user,token});
		try{
			// Each matching row overwrites s, so if the pair has several rows, the last one the
			// cursor returns decides the result.
			while(cursor.moveToNext()){
				s = cursor.getInt(cursor.getColumnIndex("status"));
			}
		}catch(Exception e){}
		db.close();
		cursor.close();
		return s;
	}
	
	/**
	 * 获取ElmSales列表
	 */
	public ArrayList<ElmSales> getElmSalesByLimit(String start,String end,int status,String mencode, String branch){
		// Always opens through db, so this needs the constructor to have taken the
		// is_restaurant_login false branch.
		SQLiteDatabase db = this.db.getWritableDatabase();
		ArrayList<ElmSales> list = new ArrayList<ElmSales>();
		String sql = "select * from elm_sales where machid=? and branchid=?";
		// A status of 0 or below adds no status filter. A status of 30 widens to the range 30 to
		// 33, and any other positive value must match exactly, so 31 adds status=31.
		if(status>0){
			if(status==30){
				sql = sql + " and status between 30 and 33";
			}else{
				sql = sql + " and status="+status;
			}
		}
		// Start and end are bound as the third and fourth arguments, and both bounds are
		// inclusive. Grouping by orderno collapses an order's item rows into one result, and the
		// newest paytime comes first.
		sql = sql + " and paytime between ? and ? group by orderno order by paytime desc";
		// String.valueOf turns a null argument into the text "null", so a null merchant or branch
		// matches only rows holding that text instead of throwing.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mencode), String.valueOf(branch),
				String.valueOf(start), String.valueOf(end)});
		try{
			while (cursor.moveToNext()) {
				ElmSales elmsales = new ElmSales();
				// Only order-level columns are copied here. The item columns (unitnum, unitprice,
				// food_name) are filled by getElmSalesList.
				elmsales.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				elmsales.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				elmsales.setPaytime(cursor.getString(cursor.getColumnIndex("paytime")));
				elmsales.setOrderprice(cursor.getDouble(cursor.getColumnIndex("orderprice")));
				elmsales.setRemindid(cursor.getString(cursor.getColumnIndex("remindid")));
				elmsales.setConsignee(cursor.getString(cursor.getColumnIndex("consignee")));
				elmsales.setDeliveryPoiAddress(cursor.getString(cursor.getColumnIndex("deliveryPoiAddress")));
				elmsales.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				elmsales.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				list.add(elmsales);
			}
		}catch(Exception e){}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 获取ElmSales列表
	 */
	public ArrayList<ElmSales> getElmSalesList(String orderno,String user,String token){
		SQLiteDatabase db = this.db.getWritableDatabase();
		ArrayList<ElmSales> list = new ArrayList<ElmSales>();
		// No grouping here: each row becomes its own ElmSales, so one order yields one entry per
		// item line.
		String sql = "select * from elm_sales where orderno=? and machid=? and branchid=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderno), String.valueOf(user),
				String.valueOf(token)});
		try{
			while (cursor.moveToNext()) {
				ElmSales elmsales = new ElmSales();
				elmsales.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				elmsales.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				elmsales.setPaytime(cursor.getString(cursor.getColumnIndex("paytime")));
				elmsales.setOrderprice(cursor.getDouble(cursor.getColumnIndex("orderprice")));
				elmsales.setUnitnum(cursor.getDouble(cursor.getColumnIndex("unitnum")));
				elmsales.setUnitprice(cursor.getDouble(cursor.getColumnIndex("unitprice")));
				elmsales.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
				list.add(elmsales);
			}
		}catch(Exception e){}
		cursor.close();
		db.close();
		return list;
}

	public  DB mDBbackups  ;
	
	
	
	/*
	 * 美团店铺状态
	 */
	public int QueryMTStatus(String user, String token) {
		SQLiteDatabase db;
		boolean isNewVersion = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isNewVersion) {
			db = this.db2.getWritableDatabase();
		} else {
			db = this.db.getWritableDatabase();
		}
		// Same flow as QueryElmStatus, but it reads poiStatus from meituan_status. It returns 0
		// when nothing matches, and the last matching row wins.
		String sql = "select * from meituan_status where machid=? and branchid=?";
		int s = 0;
		Cursor cursor = db.rawQuery(sql, new String[] { user, token });
		try {
			while (cursor.moveToNext()) {
				s = cursor.getInt(cursor.getColumnIndex("poiStatus"));
			}
		} catch (Exception e) {
		}
		db.close();
		cursor.close();
		return s;
	}

	
	/**
	 * 获取ElmSales列表
	 */
	public ArrayList<ElmSales> getMTSalesByLimit(String start,String end,int status,String mencode, String branch){
		// Like getElmSalesByLimit, this opens only through db.
		SQLiteDatabase db = this.db.getWritableDatabase();
		ArrayList<ElmSales> list = new ArrayList<ElmSales>();
		String sql = "select * from meituan_sales where machid=? and branchid=?";
		// The values 30, 40, 50 and 60 each widen to that value through value plus 3, so 50
		// becomes 50 to 53. Other positive values match exactly, and 0 or below adds no filter.
		if(status>0){
			if(status==40){
				sql = sql + " and status between 40 and 43";
			}else if(status==50){
				sql = sql + " and status between 50 and 53";
			}else if(status==60){
				sql = sql + " and status between 60 and 63";
			}else if(status==30){
				sql = sql + " and status between 30 and 33";
			}else{
				sql = sql + " and status="+status;
			}
		}
		sql = sql + " and paytime between ? and ? group by orderno order by paytime desc";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mencode), String.valueOf(branch),
				String.valueOf(start), String.valueOf(end)});
		try{
			while (cursor.moveToNext()) {
				ElmSales elmsales = new ElmSales();
				elmsales.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				// Besides the fields read in getElmSalesByLimit, this also copies orderIdView and
				// payType.
				elmsales.setOrderIdView(cursor.getString(cursor.getColumnIndex("orderIdView")));
				elmsales.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				elmsales.setPayType(cursor.getInt(cursor.getColumnIndex("payType")));
				elmsales.setPaytime(cursor.getString(cursor.getColumnIndex("paytime")));
				elmsales.setOrderprice(cursor.getDouble(cursor.getColumnIndex("orderprice")));
				elmsales.setRemindid(cursor.getString(cursor.getColumnIndex("remindid")));
				elmsales.setConsignee(cursor.getString(cursor.getColumnIndex("consignee")));
				elmsales.setDeliveryPoiAddress(cursor.getString(cursor.getColumnIndex("deliveryPoiAddress")));
				elmsales.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				elmsales.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				list.add(elmsales);
			}
		}catch(Exception e){}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Returns the item lines of one order from meituan_sales. Only orderprice, unitnum, unitprice
	 * and food_name are set, so orderno, status and paytime are not filled on the returned
	 * objects.
	 */
	public ArrayList<ElmSales> getMTSalesList(String orderno,String user,String token) {
		SQLiteDatabase db = this.db.getWritableDatabase();
		ArrayList<ElmSales> list = new ArrayList<ElmSales>();
		String sql = "select * from meituan_sales where orderno=? and machid=? and branchid=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(orderno), String.valueOf(user),
				String.valueOf(token) });
		try {
			while (cursor.moveToNext()) {
				ElmSales elmsales = new ElmSales();
				elmsales.setOrderprice(cursor.getDouble(cursor.getColumnIndex("orderprice")));
				elmsales.setUnitnum(cursor.getDouble(cursor.getColumnIndex("unitnum")));
				elmsales.setUnitprice(cursor.getDouble(cursor.getColumnIndex("unitprice")));
				elmsales.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
				list.add(elmsales);
			}
		} catch (Exception e) {}
		cursor.close();
		db.close();
		return list;
	}


}
