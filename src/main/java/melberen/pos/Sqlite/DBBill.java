/*
 * Reads and writes the bill table of whichever local database the is_restaurant_login preference
 * selects. True opens melberen_commodity.db through DB2; false opens melberen_food.db through DB
 * at version 17. The constructor creates only the helper for the current value, and every method
 * reads the preference again to pick a helper. The preference must therefore keep one value for
 * the life of an instance, or a method will reach for the helper that was never created. Most
 * methods open the database, run one query or write, and close it before returning.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import melberen.pos.model.BeaBill;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 账单表操作
 */
public class DBBill {

    /**
     * Exactly one of foodDb and db2 is set by the constructor; the other stays null.
     */
    private DB foodDb;
    public DB2 db2;
    private Context context;

    public DBBill(Context context) {
        super();
        this.context = context;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db2 = new DB2(this.context, "melberen_commodity.db");
        } else {
            foodDb = new DB(this.context, "melberen_food.db", null, 17);
        }
    }

    // 清空bill
    public void billclear() {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getWritableDatabase();
        } else {
            dbd = foodDb.getWritableDatabase();
        }
        // A null where clause makes delete remove every row of bill.
        dbd.delete("bill", null, null);
        dbd.close();
    }

    // 插入bill
    public void billinsert(ArrayList<BeaBill> data) {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getWritableDatabase();
        } else {
            dbd = foodDb.getWritableDatabase();
        }
        // Replaces rather than appends: bill is emptied first, so passing an empty list leaves the
        // table empty.
        dbd.delete("bill", null, null);
        try {
            // An exception from a getter or put ends the loop and is discarded, keeping the rows
            // already inserted. insert itself reports a failed row by returning -1 rather than
            // throwing.
            for (BeaBill model : data) {
                ContentValues cv = new ContentValues();
                cv.put("posid", model.getposid());
                cv.put("payno", model.getpayno());
                cv.put("transaction_id", model.gettransaction_id());
                cv.put("paytime", model.getpaytime());
                cv.put("paymoney", model.getpaymoney());
                cv.put("paymode", model.getpaymode());
                cv.put("remark", model.getremark());
                dbd.insert("bill", null, cv);
            }
        } catch (Exception e) {
        }
        dbd.close();
    }

    // 查询支付明细0
    public boolean billquerySQLGetCount(String ZPayCode) {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getWritableDatabase();
        } else {
            dbd = foodDb.getWritableDatabase();
        }
        Cursor cursor = dbd.rawQuery("select * from bill where payno = ?", new String[]{String.valueOf(ZPayCode)});
        // True as soon as any bill row has this payno; the row contents are not read.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    // 编辑支付明细0
    public void billeditOneNum(int num, String ZPayCode) {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getWritableDatabase();
        } else {
            dbd = foodDb.getWritableDatabase();
        }

        // A count of zero or less removes the rows for that payno instead of storing it. With num
        // 3, each matching row's transaction_id becomes 3.
        if (num <= 0) {
            String sql = "DELETE FROM bill where payno = ?";
            dbd.execSQL(sql, new Object[]{ZPayCode});
        } else {
            String sql = "update bill set transaction_id = " + num + " where payno = ?";
            dbd.execSQL(sql, new Object[]{ZPayCode});
        }

        dbd.close();
    }

    // 编辑支付明细0
    public void billeditOneEdit(double paymoney, int transaction_id, String paymode, String payno) {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getWritableDatabase();
        } else {
            dbd = foodDb.getWritableDatabase();
        }
        // paymoney and transaction_id are numbers joined into the SQL text; for example, 12.5 and
        // 2 give paymoney = 12.5,transaction_id = 2. paymode and payno are bound as arguments.
        String sql = "update bill set paymoney = " + paymoney + ",transaction_id = " + transaction_id + ",paymode=?  where payno = ?";
        dbd.execSQL(sql, new Object[]{paymode, payno});
        dbd.close();
    }

    public int billqueryNUM(String order_id, int ZPayCode) {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getWritableDatabase();
        } else {
            dbd = foodDb.getWritableDatabase();
        }
        // payno is an int joined into the text, and order_id is bound.
        Cursor dbr = dbd.rawQuery("select * from bill where order_id = ? and payno = " + ZPayCode,
                new String[]{String.valueOf(order_id)});
        int num = 0;
        // Returns the int at column index 4 of the first row matching both values, or 0 when none
        // match; further matches are ignored.
        if (dbr.getCount() > 0) {
            dbr.moveToFirst();
            num = dbr.getInt(4);
        }
        dbr.close();
        dbd.close();
        return num;
    }

    public String billqueryALLSTR(String order_id) {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getWritableDatabase();
        } else {
            dbd = foodDb.getWritableDatabase();
        }
        Cursor dbr = dbd.rawQuery("select * from bill where order_id = ?", new String[]{String.valueOf(order_id)});
        String str = "合计:";
        int num = 0;
        double count = 0;
        try {
            while (dbr.moveToNext()) {
                num = (dbr.getInt(4) + num);
                // Each row adds its index-4 count to num and count times its index-6 price to the
                // total. For rows (2, 3.5) and (1, 10.0) this gives num 3 and count 17.0, so str
                // becomes 合计:17.0元/3份.
                count = (count + dbr.getDouble(6) * dbr.getInt(4));
            }
            // Only reached when the loop finishes; if reading a row throws, str stays 合计: with no
            // totals.
            str = "合计:" + count + "元/" + num + "份";
        } catch (Exception e) {
        }
        dbr.close();
        dbd.close();
        return str;
    }

    public int billqueryALLNUM(String order_id) {
        int num = 0;
        // A null, empty or all-blank order_id returns 0 without opening the database.
        if (order_id != null && order_id.trim().length() > 0) {
            SQLiteDatabase dbd;
            if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
                dbd = db2.getWritableDatabase();
            } else {
                dbd = foodDb.getWritableDatabase();
            }
            Cursor dbr = dbd.rawQuery("select * from bill where order_id = ?", new String[]{order_id});

            try {
                while (dbr.moveToNext()) {
                    num = (dbr.getInt(4) + num);
                }
            } catch (Exception e) {
            }
            dbr.close();
            dbd.close();
        }
        return num;
    }

    // 查询bill
    public ArrayList<BeaBill> billquerySQL(String where,
                                           String[] whereArgs, String ord) {
        SQLiteDatabase dbd;

        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getReadableDatabase();
        } else {
            dbd = foodDb.getReadableDatabase();
        }
        // The where argument is bound as the order_id value.
        Cursor dbr = dbd.rawQuery("select * from bill where order_id = ?", new String[]{String.valueOf(where)});
        ArrayList<BeaBill> data = new ArrayList<BeaBill>();
        try {
            while (dbr.moveToNext()) {
                // Each BeaBill takes columns 1 to 7 in order, skipping column 0. A read error
                // stops the loop and returns the rows gathered so far.
                data.add(new BeaBill(dbr.getString(1), dbr.getString(2),
                        dbr.getString(3), dbr.getString(4), dbr.getDouble(5),
                        dbr.getString(6), dbr.getString(7)));
            }
        } catch (Exception e) {
        }
        dbr.close();
        dbd.close();
        return data;
    }

    // 按给定SQL查询单条bill
    public BeaBill billquerySQLone(String where,
                                   String[] whereArgs) {
        SQLiteDatabase dbd;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            dbd = db2.getReadableDatabase();
        } else {
            dbd = foodDb.getReadableDatabase();
        }
        // Runs the caller's full SQL with its arguments. With no rows, the getString call after
        // moveToFirst throws, the exception is discarded, and the method returns null.
        Cursor dbr = dbd.rawQuery(where, whereArgs);
        BeaBill data = null;
        try {
            dbr.moveToFirst();
            data = new BeaBill(dbr.getString(1), dbr.getString(2),
                    dbr.getString(3), dbr.getString(4), dbr.getDouble(5),
                    dbr.getString(6), dbr.getString(7));
        } catch (Exception e) {
        }
        dbr.close();
        dbd.close();
        return data;
    }

}
