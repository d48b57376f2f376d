/*
 * Keeps a per-table list of ordered dishes in the foodorder_table SQLite table. FoodOrderinserts
 * writes one row per dish, tagged with table number, table times and order id. The edit, move and
 * delete methods change those rows by order, table, food id or identity code. The query methods
 * read rows back by table number, row id or order id and map each cursor row onto a BeaFoodOrder.
 * Each method opens its own connection, closes it before a normal return, and swallows most SQLite
 * and cursor errors, so callers get empty or partial results instead of exceptions.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import melberen.pos.model.BeaFood;
import melberen.pos.model.BeaFoodOrder;
import melberen.pos.model.GoodsAttrate;

/**
 * 点餐临时表数据库操作
 * 
 */
public class DBFoodOrder_table {
	private Context context;
	private DB db;

	/**
	 * Each instance builds its own helper on "melberen_food.db" at schema version 17. Every method
	 * opens and closes its own connection, so no returned object keeps the database open.
	 */
	public DBFoodOrder_table(Context context) {
		super();
		this.context = context;
		db = new DB(context, "melberen_food.db", null, 17);
	}

	/**
	 * With num zero or below the matching row is deleted; otherwise its food_num is set to num.
	 * The id string is bound to the order_id placeholder and the int order_id is concatenated as
	 * the food_id value, so a row matches only when order_id equals id and food_id equals that
	 * number.
	 */
	public void FoodOrdereditOneNum(int num, String id, int order_id) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		if (num <= 0) {
			sqdb.execSQL("DELETE FROM foodorder_table where order_id = ? and food_id = " + order_id,
					new Object[] { String.valueOf(id) });
		} else {
			sqdb.execSQL("update foodorder_table set food_num = " + num
					+ " where order_id = ? and food_id = " + order_id,
					new Object[] { String.valueOf(id) });
		}
		sqdb.close();
	}

	/**
	 * Overwrites price, quantity and the food_other text of rows matched the same way as
	 * FoodOrdereditOneNum: order_id is bound to id and food_id is compared with the order_id
	 * number. String.valueOf turns a null other into the text "null".
	 */
	public void FoodOrdereditOneEdit(double price, int num, String other, String id,
			int order_id) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		sqdb.execSQL("update foodorder_table set food_price = " + price
				+ ",food_num = " + num + ",food_other=?"
				+ "  where order_id = ? and food_id = "
				+ order_id, new Object[] { String.valueOf(other), String.valueOf(id) });
		sqdb.close();
	}

	/**
	 * Inserts one row per BeaFood for the given table and order. Only the first dish decides
	 * food_other: if its description is exactly "已付款", every inserted row carries that text;
	 * otherwise every row gets an empty string. An empty list makes get(0) throw before the try
	 * block, so nothing is written.
	 */
	public void FoodOrderinserts(ArrayList<BeaFood> foodlist_data, String table_num,
			String table_times, String order_id) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String food_des = null;
		if (foodlist_data.get(0).getFood_des() != null) {
			if (foodlist_data.get(0).getFood_des().equals("已付款")) {
				food_des = foodlist_data.get(0).getFood_des();
			}
		}
		try {
			for (BeaFood beaFood : foodlist_data) {
				ContentValues values = new ContentValues();
				if (food_des != null) {
					values.put("food_other", food_des);
				} else {
					values.put("food_other", "");
				}
				values.put("order_id", order_id);
				values.put("identity_code", beaFood.getFood_code());
				values.put("food_id", beaFood.getFood_id());
				values.put("food_num", beaFood.getNum());
				values.put("food_name", beaFood.getFood_name());
				values.put("food_price", beaFood.getFood_price());
				values.put("food_classid", beaFood.getFoodclass_id());
				values.put("class_name", beaFood.getClass_name());
				values.put("isHaveStock", beaFood.getIsHaveStock());
				values.put("stock", beaFood.getStock());
				values.put("oldprice", beaFood.getOld_price());

				// 口味
				ArrayList<GoodsAttrate> goodsAttrateList = beaFood
						.getGoodsAttrateList();
				// Seasonings are joined with "-", e.g. a list of A then B gives "A-B". With a null
				// or empty list the food_attraid key is left out, so this insert sets no value for
				// that column.
				if (goodsAttrateList != null) {
					if (goodsAttrateList.size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < goodsAttrateList.size(); i++) {
							GoodsAttrate goodsAttrate = goodsAttrateList.get(i);
							if (i == 0) {
								sb.append(goodsAttrate.getSeasoning());
							} else {
								sb.append("-" + goodsAttrate.getSeasoning());
							}
						}
						if (sb.length() > 0) {
							values.put("food_attraid", sb.toString());
						}
					}
				}
				values.put("table_num", table_num);
				values.put("table_times", table_times);
				// insert returns the new row id, or -1 on failure, and that value is only logged.
				// An exception inside the loop ends it; rows already inserted stay, since no
				// transaction wraps the loop.
				long dgfg = sqdb.insert("foodorder_table", null, values);
				Log.e("foodorder_table",dgfg+"");
			}
		} catch (Exception e) {
		}
		sqdb.close();
	}

	/**
	 * Removes every row whose table_num matches, whatever order id or dish it belongs to.
	 */
	public void FoodOrderdel_table(String table_num) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		sqdb.delete("foodorder_table", "table_num=?",
				new String[] { table_num });
		sqdb.close();
	}

	/**
	 * Looks a row up by its id column. The object is created before the first read, so when no row
	 * matches, the failed getString is caught and an empty BeaFoodOrder is returned, not null.
	 * Attribute, class id, stock and old price columns are not copied here.
	 */
	public BeaFoodOrder FoodOrderqueryGetone(int _id) {
		BeaFoodOrder beaFoodOrder = null;
		SQLiteDatabase sqdb = db.getReadableDatabase();
		Cursor cursor = sqdb.query("foodorder_table", null, "id=?", new String[] { _id + "" }, null,
				null, null, null);
		try {
			cursor.moveToFirst();
			beaFoodOrder = new BeaFoodOrder();
			beaFoodOrder.setOrder_id(cursor.getString(cursor
					.getColumnIndex("order_id")));
			beaFoodOrder.setSeat_id(cursor.getInt(cursor
					.getColumnIndex("seat_id")));
			beaFoodOrder.setFood_id(cursor.getString(cursor
					.getColumnIndex("food_id")));
			beaFoodOrder.setFood_num(cursor.getInt(cursor
					.getColumnIndex("food_num")));
			beaFoodOrder.setFood_name(cursor.getString(cursor
					.getColumnIndex("food_name")));
			beaFoodOrder.setFood_price(cursor.getDouble(cursor
					.getColumnIndex("food_price")));
			beaFoodOrder.setFood_other(cursor.getString(cursor
					.getColumnIndex("food_other")));
			beaFoodOrder.setFood_commid(cursor.getString(cursor
					.getColumnIndex("food_commid")));
			beaFoodOrder.setTable_num(cursor.getString(cursor
					.getColumnIndex("table_num")));
			beaFoodOrder.setTable_times(cursor.getString(cursor
					.getColumnIndex("table_times")));
			beaFoodOrder.setClassName(cursor.getString(cursor
					.getColumnIndex("class_name")));
			beaFoodOrder.setIdentity_code(cursor.getString(cursor
					.getColumnIndex("identity_code")));
		} catch (Exception e) {
		}
		cursor.close();
		sqdb.close();
		return beaFoodOrder;
	}

	/**
	 * Returns column 1 of the first row for the table. The column is picked by position rather
	 * than name, so the result depends on the column order of foodorder_table. With no row, the
	 * caught exception leaves the empty string.
	 */
	public String FoodOrderqueryOrderid(String tableNum) {
		String id = "";
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String query = "select * from foodorder_table where table_num = ?";
		Cursor cursor = sqdb.rawQuery(query, new String[] { String.valueOf(tableNum) });
		try {
			cursor.moveToFirst();
			id = cursor.getString(1);
		} catch (Exception e) {
		}
		cursor.close();
		sqdb.close();
		return id;
	}

	/**
	 * True when at least one row carries the order id; a query error also gives false.
	 */
	public Boolean FoodOrderTablequeryOrderid(String order_id) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String query = "select * from foodorder_table where order_id = ?";
		Cursor cursor = null;
		Boolean issuccess;
		try {
			cursor = sqdb.rawQuery(query, new String[] { String.valueOf(order_id) });
			 issuccess = cursor.moveToFirst();
			 
		} catch (Exception e) {
			issuccess = false;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(sqdb!=null){
				sqdb.close();
			}
		}
		return issuccess;
	}

	/**
	 * Moves every row from table to new_table. If new_table already has rows, both sets share that
	 * number afterwards and later table-based queries return them together.
	 */
	public void Order_tableupdate(String table, String new_table) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String query = "update foodorder_table set table_num = ? where table_num= ?";
		sqdb.execSQL(query, new Object[] { String.valueOf(new_table), String.valueOf(table) });
		sqdb.close();
	}

	/**
	 * Does the same move as Order_tableupdate, with the old table number taken from
	 * beaFoodOrder.getTable().
	 */
	public void Order_tableupdateone(BeaFoodOrder beaFoodOrder,
			String new_table) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String query = "update foodorder_table set table_num = ? where table_num= ?";
		sqdb.execSQL(query, new Object[] { String.valueOf(new_table),
				String.valueOf(beaFoodOrder.getTable()) });
		sqdb.close();
	}

	/**
	 * Assigns one order id to every row of the table, overwriting whatever order_id each row had.
	 */
	public void Order_tableupdates(String order_id, String table) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String query = "update foodorder_table set order_id = ? where table_num= ?";
		sqdb.execSQL(query, new Object[] { String.valueOf(order_id), String.valueOf(table) });
		sqdb.close();
	}
	/**
	 * Sets the stock column on every row with this food id. The cursor is only positioned, never
	 * read. The update runs even when no row matches, and then it changes nothing.
	 */
	public void Order_tableupdateStock(String foodid,int stock){
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String query = "select * from foodorder_table where food_id = ?";
		Cursor cursor = sqdb.rawQuery(query, new String[] { String.valueOf(foodid) });
		try {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("stock",stock);
			sqdb.update("foodorder_table", values, "food_id=?", new String[] { foodid });
		} catch (Exception e) {
		}
		cursor.close();
		sqdb.close();
	}

	/**
	 * Deletes the rows of one table that carry the identity code and returns how many were
	 * removed; 0 means no match. The local db shadows the field of the same name.
	 */
	public int Foodreturn(String table, String foodcode) {
		SQLiteDatabase db = this.db.getWritableDatabase();
		int rowAffecteds = db.delete("foodorder_table",
				"table_num =? and identity_code =?", new String[] { table,
						foodcode });
		db.close();
		return rowAffecteds;
	}

	/**
	 * Walks all rows of the table but rebuilds beaFoodOrder on each step, so it returns the last
	 * row read, e.g. three rows give the third. No rows give null. Unlike QueryPayed, it does not
	 * copy stock, stock flag or old price.
	 */
	public BeaFoodOrder OrderquerySQLalone(String tableNum) {
		BeaFoodOrder beaFoodOrder = null;
		SQLiteDatabase sqdb = db.getReadableDatabase();
		String query = "select * from foodorder_table where table_num = ?";
		Cursor cursor = sqdb.rawQuery(query, new String[] { String.valueOf(tableNum) });
		try {
			while (cursor.moveToNext() != false) {
				beaFoodOrder = new BeaFoodOrder();
				beaFoodOrder.setOrder_id(cursor.getString(cursor
						.getColumnIndex("order_id")));
				beaFoodOrder.setSeat_id(cursor.getInt(cursor
						.getColumnIndex("seat_id")));
				beaFoodOrder.setFood_id(cursor.getString(cursor
						.getColumnIndex("food_id")));
				beaFoodOrder.setFood_num(cursor.getInt(cursor
						.getColumnIndex("food_num")));
				beaFoodOrder.setFood_name(cursor.getString(cursor
						.getColumnIndex("food_name")));
				beaFoodOrder.setFood_price(cursor.getDouble(cursor
						.getColumnIndex("food_price")));
				beaFoodOrder.setFood_other(cursor.getString(cursor
						.getColumnIndex("food_other")));
				beaFoodOrder.setFood_commid(cursor.getString(cursor
						.getColumnIndex("food_commid")));
				beaFoodOrder.setTable_num(cursor.getString(cursor
						.getColumnIndex("table_num")));
				beaFoodOrder.setTable_times(cursor.getString(cursor
						.getColumnIndex("table_times")));
				beaFoodOrder.setAttrid(cursor.getString(cursor
						.getColumnIndex("food_attraid")));
				beaFoodOrder.setFood_classid(cursor.getString(cursor
						.getColumnIndex("food_classid")));
				beaFoodOrder.setClassName(cursor.getString(cursor
						.getColumnIndex("class_name")));
				beaFoodOrder.setIdentity_code(cursor.getString(cursor
						.getColumnIndex("identity_code")));
			}
		} catch (Exception e) {

		}
		cursor.close();
		sqdb.close();
		return beaFoodOrder;
	}

	/** 已付款 */
	public ArrayList<BeaFoodOrder> QueryPayed(String tableNum, String order_id) {
		// With a null order_id every row of the table is returned. Otherwise rows must also have
		// food_other equal to that argument, which matches rows FoodOrderinserts tagged with "已付款"
		// when that text is passed as order_id. An error inside the loop returns the rows mapped
		// so far.
		SQLiteDatabase sqdb = db.getReadableDatabase();
		String query = null;
		Cursor cursor = null;
		if (order_id == null) {
			query = "select * from foodorder_table where table_num =?";
			cursor = sqdb.rawQuery(query, new String[] { tableNum });
		} else {
			query = "select * from foodorder_table where table_num =? and food_other=?";
			cursor = sqdb.rawQuery(query, new String[] { tableNum, order_id });
		}
		ArrayList<BeaFoodOrder> beaFoodOrders = new ArrayList<BeaFoodOrder>();
		try {
			while (cursor.moveToNext() != false) {
				BeaFoodOrder beaFoodOrder = new BeaFoodOrder();
				beaFoodOrder.setOrder_id(cursor.getString(cursor
						.getColumnIndex("order_id")));
				beaFoodOrder.setSeat_id(cursor.getInt(cursor
						.getColumnIndex("seat_id")));
				beaFoodOrder.setFood_id(cursor.getString(cursor
						.getColumnIndex("food_id")));
				beaFoodOrder.setFood_num(cursor.getInt(cursor
						.getColumnIndex("food_num")));
				beaFoodOrder.setFood_name(cursor.getString(cursor
						.getColumnIndex("food_name")));
				beaFoodOrder.setFood_price(cursor.getDouble(cursor
						.getColumnIndex("food_price")));
				beaFoodOrder.setFood_other(cursor.getString(cursor
						.getColumnIndex("food_other")));
				beaFoodOrder.setFood_commid(cursor.getString(cursor
						.getColumnIndex("food_commid")));
				beaFoodOrder.setTable_num(cursor.getString(cursor
						.getColumnIndex("table_num")));
				beaFoodOrder.setTable_times(cursor.getString(cursor
						.getColumnIndex("table_times")));
				beaFoodOrder.setAttrid(cursor.getString(cursor
						.getColumnIndex("food_attraid")));
				beaFoodOrder.setFood_classid(cursor.getString(cursor
						.getColumnIndex("food_classid")));
				beaFoodOrder.setClassName(cursor.getString(cursor
						.getColumnIndex("class_name")));
				beaFoodOrder.setIdentity_code(cursor.getString(cursor
						.getColumnIndex("identity_code")));
				beaFoodOrder.setIsHaveStock(cursor.getInt(cursor
						.getColumnIndex("isHaveStock")));
				beaFoodOrder.setStock(cursor.getInt(cursor
						.getColumnIndex("stock")));
				beaFoodOrder.setOldprice(cursor.getDouble(cursor
						.getColumnIndex("oldprice")));
				beaFoodOrders.add(beaFoodOrder);
			}
		} catch (Exception e) {
		}
		cursor.close();
		sqdb.close();
		return beaFoodOrders;
	}

	/**
	 * Returns every row of the table with the same full column mapping as QueryPayed, without the
	 * food_other filter. seat_id and food_commid are read even though FoodOrderinserts never sets
	 * them.
	 */
	public ArrayList<BeaFoodOrder> FoodOrderqueryAllSQL(String table_num) {
		SQLiteDatabase sqdb = db.getReadableDatabase();
		String query = "select * from foodorder_table where table_num = ?";
		Cursor cursor = sqdb.rawQuery(query, new String[] { String.valueOf(table_num) });
		ArrayList<BeaFoodOrder> beaFoodOrders = new ArrayList<BeaFoodOrder>();
		try {
			while (cursor.moveToNext() != false) {
				BeaFoodOrder beaFoodOrder = new BeaFoodOrder();
				beaFoodOrder.setOrder_id(cursor.getString(cursor
						.getColumnIndex("order_id")));
				beaFoodOrder.setSeat_id(cursor.getInt(cursor
						.getColumnIndex("seat_id")));
				beaFoodOrder.setFood_id(cursor.getString(cursor
						.getColumnIndex("food_id")));
				beaFoodOrder.setFood_num(cursor.getInt(cursor
						.getColumnIndex("food_num")));
				beaFoodOrder.setFood_name(cursor.getString(cursor
						.getColumnIndex("food_name")));
				beaFoodOrder.setFood_price(cursor.getDouble(cursor
						.getColumnIndex("food_price")));
				beaFoodOrder.setFood_other(cursor.getString(cursor
						.getColumnIndex("food_other")));
				beaFoodOrder.setFood_commid(cursor.getString(cursor
						.getColumnIndex("food_commid")));
				beaFoodOrder.setTable_num(cursor.getString(cursor
						.getColumnIndex("table_num")));
				beaFoodOrder.setTable_times(cursor.getString(cursor
						.getColumnIndex("table_times")));
				beaFoodOrder.setAttrid(cursor.getString(cursor
						.getColumnIndex("food_attraid")));
				beaFoodOrder.setFood_classid(cursor.getString(cursor
						.getColumnIndex("food_classid")));
				beaFoodOrder.setClassName(cursor.getString(cursor
						.getColumnIndex("class_name")));
				beaFoodOrder.setIdentity_code(cursor.getString(cursor
						.getColumnIndex("identity_code")));
				beaFoodOrder.setIsHaveStock(cursor.getInt(cursor
						.getColumnIndex("isHaveStock")));
				beaFoodOrder.setStock(cursor.getInt(cursor
						.getColumnIndex("stock")));
				beaFoodOrder.setOldprice(cursor.getDouble(cursor
						.getColumnIndex("oldprice")));
				beaFoodOrders.add(beaFoodOrder);
			}
		} catch (Exception e) {
		}
		cursor.close();
		sqdb.close();
		return beaFoodOrders;
	}
}
