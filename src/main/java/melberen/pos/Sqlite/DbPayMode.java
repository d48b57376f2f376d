/*
 * Keeps the paymode_other table of extra payment methods, where each row holds a payno key, a name
 * and an is_check flag. Each method first rereads the "is_restaurant_login" preference to pick the
 * helper built in the constructor. It then opens a database from that helper, runs one query,
 * insert, update or delete, and closes the database before returning. Update and delete match rows
 * by payno. Exceptions are caught, so callers get a partial or empty list, a 0 result or no change
 * instead of an exception.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import melberen.pos.model.PayMode;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 支付方式
 */
public class DbPayMode {

    /**
     * Helper for melberen_food.db; it is set only when the flag was false at construction and is
     * null otherwise.
     */
    private DB db;
    private Context context;
    public DBbackups mDBbackups;

    /**
     * Helper for melberen_commodity.db; it is set only when the flag was true at construction.
     */
    public DB2 db2;
    public DB2 mDBbackups2;//备份数据库操作

    /**
     * The "is_restaurant_login" flag picks the store: DB2 over melberen_commodity.db when true, DB
     * over melberen_food.db at version 17 otherwise. Only that helper is built, and every method
     * reads the flag again, so the flag must not change while this object is in use.
     */
    public DbPayMode(Context context) {
        this.context = context;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db2 = new DB2(context, "melberen_commodity.db");
        } else {
            db = new DB(context, "melberen_food.db", null, 17);
        }
    }

    public ArrayList<PayMode> queryPayMode() {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        // No order clause is given, so the list follows SQLite's row order. An exception inside
        // the loop ends it, and the rows built so far are returned.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from paymode_other", null);
        ArrayList<PayMode> arrayList = new ArrayList<PayMode>();
        try {
            while (cursor.moveToNext()) {
                PayMode payMode = new PayMode();
                payMode.setPayno(cursor.getString(cursor.getColumnIndex("payno")));
                payMode.setName(cursor.getString(cursor.getColumnIndex("name")));
                payMode.setCheck(cursor.getInt(cursor.getColumnIndex("is_check")));
                arrayList.add(payMode);
            }
        } catch (Exception e) {

        }

        sqLiteDatabase.close();
        cursor.close();
        return arrayList;
    }

    public int insertPayMode(PayMode payMode) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        int i = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("payno", payMode.getPayno());
            values.put("name", payMode.getName());
            // is_check is always stored as 1 whatever the passed object holds, so a newly added
            // mode starts checked.
            values.put("is_check", 1);
            // insert returns the new row id, or -1 on failure, and that value is cast to int; i
            // stays 0 if an exception is thrown.
            i =(int) sqLiteDatabase.insert("paymode_other", null, values);
        } catch (Exception e) {
        } finally {
            sqLiteDatabase.close();
        }
        return i;

    }

    public void updatePayMode(ArrayList<PayMode> datas) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < datas.size(); i++) {
                // One ContentValues is reused for all rows, so it is cleared each time to hold
                // only that row's name and is_check.
                values.clear();
                PayMode payMode = datas.get(i);
                values.put("name", payMode.getName());
                values.put("is_check", payMode.getCheck());
                // payno is only the match key and is never changed. A payno missing from the table
                // updates nothing. There is no transaction, so an exception stops the loop and
                // earlier rows stay updated.
                sqLiteDatabase.update("paymode_other", values, "payno=?", new String[]{payMode.getPayno()});
            }
        } catch (Exception e) {
        } finally {
            sqLiteDatabase.close();
        }
    }

    public void updateOne(PayMode payMode) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("name", payMode.getName());
            values.put("is_check", payMode.getCheck());
            sqLiteDatabase.update("paymode_other", values, "payno=?", new String[]{payMode.getPayno()});
        } catch (Exception e) {
        } finally {
            sqLiteDatabase.close();
        }
    }

    public void deleteOne(PayMode payMode) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            // Removes every row with this payno, or none if nothing matches.
            sqLiteDatabase.delete("paymode_other", "payno=?", new String[]{payMode.getPayno()});
        } catch (Exception e) {
        } finally {
            sqLiteDatabase.close();
        }

    }
}
