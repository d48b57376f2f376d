/*
 * Stores a point-of-sale app's order lines in an SQLite table named foodorder, with inserts, edits
 * of quantity, note and price, deletions, and totals of portions and money. Lines are found either
 * by order_id or by table_num, and most operations come in one variant for each key. Every method
 * reads the "is_restaurant_login" preference to pick one of two database helpers, opens a writable
 * database, runs one statement or query, and closes it, so no connection is kept between calls.
 * The constructor creates only the helper that matches the flag at that moment, so the flag must
 * keep that value for as long as the object is used. Totals are summed in Java by walking a
 * "select *" cursor by column position, not by SQL aggregates.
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
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * @Description: 订单菜单数据库
 */
public class DBFoodOrder {
    /**
     * Helper used when the restaurant-login flag is false; it is created only in that case and
     * stays null otherwise.
     */
    private DB foodDbHelper;
    /**
     * Helper for the commodity database, created only when the flag is true; after construction
     * exactly one of the two helpers is non-null.
     */
    private DB2 commodityDbHelper;
    private Context mContext;

    public DBFoodOrder(Context mContext) {
        this.mContext = mContext;
        // The preference defaults to false, so a missing flag selects the food database; the cast
        // needs the stored value to be a Boolean.
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            commodityDbHelper = new DB2(mContext, "melberen_commodity.db");
        } else {
            foodDbHelper = new DB(mContext, "melberen_food.db", null, 17);
        }
    }

    /**
     * 清空数据
     */
    public void FoodOrderclear() {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // The null where-clause removes every row in foodorder, across all orders and all tables.
        db.delete("foodorder", null, null);
        db.close();
    }

    /**
     * 修改一条数据
     */
    public void FoodOrdereditOneEdt(int num, String foodotner, String table, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Rows are matched by table number and food id, so every row of that food at that table
        // gets the same quantity and note; food_price is left as it was.
        db.execSQL("update foodorder set food_num = ?,food_other = ?  where table_num = ? and food_id = ?",
                new Object[]{num, foodotner, table, foodid});
        db.close();
    }

    /**
     * 查询数据
     */
    public String FoodOrderqueryALLSTRS(String table) {
        // This starting text is also what the method returns if reading the cursor throws, because
        // the empty catch leaves it unchanged.
        String strall = "合计:";
        int foodall = 0;
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from foodorder where table_num = ?", new String[]{table});
        double foodmoney = 0;
        try {
            while (cursor.moveToNext()) {
                // Position 4 is summed as the portion count and position 6 is multiplied by it as
                // the unit price, so the table's column order must keep those two fields at these
                // positions.
                foodall += cursor.getInt(4);
                foodmoney += cursor.getDouble(6) * cursor.getInt(4);
            }
            // Example: rows with quantity 2 at 12.5 and quantity 1 at 8.0 give foodmoney 33.0 and
            // foodall 3, producing "合计:33.0元/3份"; the double is concatenated as it is, with no
            // rounding or fixed decimals.
            strall = "合计:" + foodmoney + "元/" + foodall + "份";
        } catch (Exception e) {

        }

        cursor.close();
        db.close();
        return strall;
    }

    /**
     * 删除一条数据
     */
    public void FoodOrderdel(String foodid) {
        SQLiteDatabase db;
        // String.valueOf on a String returns the same text, or "null" for a null reference, which
        // then matches no food_id.
        String fdod = String.valueOf(foodid);
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // The only filter is food_id, so that food is removed from every order and every table at
        // once.
        db.delete("foodorder", "food_id=?", new String[]{fdod});
        db.close();
    }

    /**
     * 添加数据
     *
     * @param list
     */
    public void FoodOrderinsert(ArrayList<BeaFoodOrder> list) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // The table is emptied before inserting, so the list replaces all stored lines rather than
        // adding to one order.
        db.delete("foodorder", null, null);
        try {
            for (BeaFoodOrder r : list) {
                ContentValues values = new ContentValues();
                values.put("order_id", r.getOrder_id());
                values.put("seat_id", r.getSeat_id());
                values.put("food_id", r.getFood_id());
                values.put("food_num", r.getFood_num());
                values.put("food_name", r.getFood_name());
                values.put("food_price", r.getFood_price());
                values.put("food_other", r.getFood_other());
                values.put("table_num", r.getTable());
                // Each row gets order, seat, food, quantity, name, price, note and table;
                // food_commid, ip and port are not set by this path. SQLiteDatabase.insert reports
                // a failed row by returning -1 rather than throwing, so the loop goes on to the
                // next item.
                db.insert("foodorder", null, values);
            }
        } catch (Exception e) {

        }
        db.close();
    }

    /**
     * 根据单号查询菜
     */
    public boolean FoodOrderquerySQLGetCount(String order, int id) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Checks only whether the line exists: any row count above zero gives true.
        Cursor cursor = db.rawQuery("select * from foodorder where order_id = ? and food_id = ?",
                new String[]{order, String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 根据桌号查询菜
     */
    public boolean FoodOrderquerySQLGetCounts(String table, int id) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Same existence check keyed by table number instead of order id.
        Cursor cursor = db.rawQuery("select * from foodorder where table_num = ? and food_id = ?",
                new String[]{table, String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 添加一条数据
     */
    public void FoodOrderinsertOne(BeaFood r, String order, int seat_id, int food_num) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("order_id", order);
            values.put("seat_id", seat_id);
            values.put("food_id", r.getFood_id());
            values.put("food_num", food_num);
            values.put("food_name", r.getFood_name());
            values.put("food_price", r.getFood_price());
            values.put("food_commid", r.getComm_id());
            values.put("ip", r.getIp());
            values.put("port", r.getPort());
            // This row gets order_id, food_commid, ip and port but no table_num or food_other; the
            // returned row id, or -1 on failure, is only written to the log.
            long foodid = db.insert("foodorder", null, values);
            Log.e("foodorderID", String.valueOf(foodid));
        } catch (Exception e) {
            Log.e("xxxxxxxxx", "" + e.toString());
        }

        db.close();
    }

    /**
     * 餐台 添加一条数据
     */
    public void FoodOrderinsertOneTable(BeaFood r, int seat_id, int food_num, String table_num) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("seat_id", seat_id);
            values.put("food_id", r.getFood_id());
            values.put("food_num", food_num);
            values.put("food_name", r.getFood_name());
            values.put("food_price", r.getFood_price());
            values.put("food_commid", r.getComm_id());
            // The table variant stores table_num and leaves order_id, ip and port unset, so these
            // rows are found only by the table-keyed methods.
            values.put("table_num", table_num);
            db.insert("foodorder", null, values);
        } catch (Exception e) {
            Log.e("xxxxxxxxx", "" + e.toString());
        }

        db.close();
    }

    /**
     * 修改菜量
     */
    public void FoodOrdereditOneNum(int num, String order, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        String sql;
        Object[] args;
        // A count of zero or below deletes the line instead of storing it; for example, lowering a
        // quantity of 1 by one passes 0 and removes the food from the order.
        if (num <= 0) {
            sql = "DELETE FROM foodorder where order_id = ? and food_id = ?";
            args = new Object[]{order, foodid};
        } else {
            sql = "update foodorder set food_num = ? where order_id = ? and food_id = ?";
            args = new Object[]{num, order, foodid};
        }
        db.execSQL(sql, args);
        db.close();
    }

    /**
     * 修改桌位菜量
     */
    public void FoodOrdereditOneNums(int num, String order, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        String sql;
        Object[] args;
        if (num <= 0) {
            // The parameter named order is matched against table_num here, so callers pass a table
            // number.
            sql = "DELETE FROM foodorder where table_num = ? and food_id = ?";
            args = new Object[]{order, foodid};
        } else {
            sql = "update foodorder set food_num = ? where table_num = ? and food_id = ?";
            args = new Object[]{num, order, foodid};
        }
        db.execSQL(sql, args);
        db.close();
    }

    /**
     * 修改一条数据
     */
    public void FoodOrdereditOneEdit(double price, int num, String foodotner, String order, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Price, quantity and note are written together to the line that matches both the order id
        // and the food id.
        db.execSQL("update foodorder set food_price = ?,food_num = ?,food_other = ?  where order_id = ? and food_id = ?",
                new Object[]{price, num, foodotner, order, foodid});
        db.close();
    }

    /**
     * 修改一条数据(暂无更改价格)
     */
    public void FoodOrdereditOneEd(int num, String foodotner, String order, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Same update as FoodOrdereditOneEdit, but food_price keeps its stored value.
        db.execSQL("update foodorder set food_num = ?,food_other = ?  where order_id = ? and food_id = ?",
                new Object[]{num, foodotner, order, foodid});
        db.close();
    }

    /**
     * 订单查询某菜量
     */
    public int FoodOrderqueryNUM(String order, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from foodorder where order_id = ? and food_id = ?",
                new String[]{order, String.valueOf(foodid)});
        int num = 0;
        // If several rows match, only the first row's quantity at position 4 is returned; with no
        // match the result stays 0.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            num = cursor.getInt(4);
        }
        cursor.close();
        db.close();
        return num;
    }

    /**
     * 餐台查询某菜量
     */
    public int FoodOrderqueryNUMS(String order, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Table-keyed version: the order parameter is compared with table_num, and the same
        // first-row and zero rules apply.
        Cursor cursor = db.rawQuery("select * from foodorder where table_num = ? and food_id = ?",
                new String[]{order, String.valueOf(foodid)});
        int num = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            num = cursor.getInt(4);
        }
        cursor.close();
        db.close();
        return num;
    }

    /**
     * 餐台查询总份数和总金额
     */
    public String FoodOrderqueryMoney(String order) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from foodorder where table_num = ?", new String[]{order});
        double foodmoney = 0;
        int foodnum = 0;
        String str = "";
        try {
            while (cursor.moveToNext()) {
                foodnum += cursor.getInt(4);
                foodmoney += cursor.getDouble(6) * cursor.getInt(4);
            }
            // Example: quantities 2 and 1 at prices 12.5 and 8.0 give "共3份, 33.0"; if reading
            // throws, the empty string is returned instead.
            str = "共" + foodnum + "份, " + foodmoney;
        } catch (Exception e) {

        }
        cursor.close();
        db.close();
        return str;
    }

    /**
     * 查询数据
     */
    public String FoodOrderqueryALLSTR(String order) {
        String strall = "合计:";
        int foodall = 0;
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Same sum and text as FoodOrderqueryALLSTRS, but the lines are chosen by order id instead
        // of table number.
        Cursor cursor = db.rawQuery("select * from foodorder where order_id = ?", new String[]{order});
        double foodmoney = 0;
        try {
            while (cursor.moveToNext()) {
                foodall += cursor.getInt(4);
                foodmoney += cursor.getDouble(6) * cursor.getInt(4);
            }
            strall = "合计:" + foodmoney + "元/" + foodall + "份";
        } catch (Exception e) {

        }
        cursor.close();
        db.close();
        return strall;
    }

    /**
     * 订单查询总金额
     */
    public double FoodOrderqueryALLSTRMoney(String order) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from foodorder where order_id = ?", new String[]{order});
        double foodmoney = 0;
        try {
            while (cursor.moveToNext()) {
                // Returns 0 when nothing matches; if reading fails partway, the sum gathered so
                // far is returned.
                foodmoney += cursor.getDouble(6) * cursor.getInt(4);
            }
        } catch (Exception e) {

        }

        cursor.close();
        db.close();
        return foodmoney;
    }

    /**
     * 桌位查询总金额
     */
    public double FoodOrderqueryALLSTRMoneys(String order) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from foodorder where table_num = ?", new String[]{order});
        double foodmoney = 0;
        try {
            while (cursor.moveToNext()) {
                // Table-keyed version of the money total, with the same positional columns and the
                // same partial-sum behaviour on failure.
                foodmoney += cursor.getDouble(6) * cursor.getInt(4);
            }
        } catch (Exception e) {

        }

        cursor.close();
        db.close();
        return foodmoney;
    }


    /**
     * 订单查询总菜量
     */
    public int FoodOrderqueryALLNUM(String order) {
        int foodnum = 0;
        // A null or blank order returns 0 without opening either database, unlike the other
        // queries here.
        if (order != null && order.trim().length() > 0) {
            SQLiteDatabase db;
            if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
                db = commodityDbHelper.getWritableDatabase();
            } else {
                db = foodDbHelper.getWritableDatabase();
            }
            Cursor cursor = db.rawQuery("select * from foodorder where order_id = ?", new String[]{order});
            try {
                while (cursor.moveToNext()) {
                    foodnum += cursor.getInt(4);
                }
            } catch (Exception e) {

            }

            cursor.close();
            db.close();
        }
        return foodnum;
    }

    /**
     * 桌位查询总菜量
     */
    public int FoodOrderqueryALLNUMS(String order) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from foodorder where table_num = ?", new String[]{order});
        int foodnum = 0;
        try {
            while (cursor.moveToNext()) {
                // Adds up only the quantity column per table, ignoring price; an unknown table
                // gives 0.
                foodnum += cursor.getInt(4);
            }
        } catch (Exception e) {

        }
        cursor.close();
        db.close();
        return foodnum;
    }

    /**
     * 修改菜的 数量
     */
    public void FoodOrdereditOneNumber(int num, String order, int foodid) {
        SQLiteDatabase db;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = commodityDbHelper.getWritableDatabase();
        } else {
            db = foodDbHelper.getWritableDatabase();
        }
        // Unlike FoodOrdereditOneNum, a zero or negative count is written as it is and the line is
        // kept.
        db.execSQL("update foodorder set food_num = ? where order_id = ? and food_id = ?",
                new Object[]{num, order, foodid});
        db.close();
    }
}
