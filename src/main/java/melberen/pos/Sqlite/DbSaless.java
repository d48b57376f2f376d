/*
 * Records sales transactions and other sales, and reads them back by staff member and work time or
 * by original order. The constructor picks the DB2 or DB helper from the "is_restaurant_login"
 * preference, but only inserSalesdetailOne checks that flag again. Every other method opens db2
 * directly, so those methods need the flag to have been true when the object was built.
 * deleteMachInfo empties the sales, member, staff, goods, order, purchase and authority tables in
 * one pass. Each method closes the database it opened before returning.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.app.MyApplication;
import melberen.pos.model.Salesdetail;
import melberen.pos.utils.SharedPreferencesUtil;

public class DbSaless {
    private DB db;
    private Context context;
    public DB2 db2;
    private MyApplication mApplication;

    public DbSaless(Context context, MyApplication mApplication) {
        this.context = context;
        this.mApplication = mApplication;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db2 = new DB2(context, "melberen_commodity.db");
        } else {
            db = new DB(context, "melberen_food.db", null, 17);
        }
    }

    /**********************************************************************************************
     **
     **                          销售
     **
     **********************************************************************************************/

    public void inserSalesdetailOne(Salesdetail salesdetail) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            // A null salesdetail writes nothing, though the database is still opened and closed.
            if (salesdetail != null) {
                ContentValues values = new ContentValues();
                values.put("transacTimeID", salesdetail.getTransacTimeID());
                values.put("workTime", salesdetail.getWorkTime());
                values.put("payMode", salesdetail.getPayMode());
                values.put("transacType", salesdetail.getTransacType());
                values.put("starffUser", salesdetail.getStarffUser());
                values.put("branchid", salesdetail.getBranchid());
                values.put("machid", salesdetail.getMachid());
                values.put("orderPrice", salesdetail.getOrderPrice());
                values.put("ratecharge", salesdetail.getRateCharge());
                values.put("servicecharge", salesdetail.getServiceCharge());
                values.put("originalOrder", salesdetail.getOriginalOrder());
                values.put("round", salesdetail.getRound());
                // cardnumber is set only when a member card number exists, so non-member sales
                // leave that column at its default.
                if (salesdetail.getMemberCardNumber() != null) {
                    values.put("cardnumber", salesdetail.getMemberCardNumber());
                }
                values.put("totalNum", salesdetail.getTotalNum());
                long rowId = sqLiteDatabase.insert("sales", null, values);
                // Logs the new row id, or -1 when insert fails.
                Log.e("insert", String.valueOf(rowId));
            }
        } catch (Exception ignored) {

        }
        // This runs after the catch, so the database is closed whether or not the insert threw.
        sqLiteDatabase.close();
    }

    public List<Salesdetail> quertbyStaffWorkTime(String staff, Long workTime) {
        SQLiteDatabase sqLiteDatabase = db2.getReadableDatabase();
        // staff is bound as a parameter, while workTime is joined into the SQL text. For 42 the
        // clause reads workTime = 42; a null workTime gives workTime = null, which matches no row.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from sales where starffUser = ? and workTime = " + workTime, new String[]{String.valueOf(staff)});
        List<Salesdetail> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Only the listed columns are copied; rate charge, service charge, round and original
            // order are not read back.
            Salesdetail salesdetail = new Salesdetail();
            salesdetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
            salesdetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
            salesdetail.setPayMode(cursor.getInt(cursor.getColumnIndex("payMode")));
            salesdetail.setStarffUser(cursor.getString(cursor.getColumnIndex("starffUser")));
            salesdetail.setTransacTimeID(cursor.getLong(cursor.getColumnIndex("transacTimeID")));
            salesdetail.setWorkTime(cursor.getLong(cursor.getColumnIndex("workTime")));
            salesdetail.setTransacType(cursor.getInt(cursor.getColumnIndex("transacType")));
            salesdetail.setOrderPrice(cursor.getDouble(cursor.getColumnIndex("orderPrice")));
            salesdetail.setMemberCardNumber(cursor.getString(cursor.getColumnIndex("cardnumber")));
            salesdetail.setTotalNum(cursor.getDouble(cursor.getColumnIndex("totalNum")));
            list.add(salesdetail);
        }
        sqLiteDatabase.close();
        cursor.close();
        return list;
    }

    public void inserOtherSalesdetailOne(Salesdetail salesdetail) {
        SQLiteDatabase sqLiteDatabase = db2.getWritableDatabase();
        if (salesdetail != null) {
            ContentValues values = new ContentValues();
            values.put("transacTimeID", salesdetail.getTransacTimeID());
            values.put("workTime", salesdetail.getWorkTime());
            values.put("starffUser", salesdetail.getStarffUser());
            values.put("branchid", salesdetail.getBranchid());
            values.put("machid", salesdetail.getMachid());
            values.put("otherName", salesdetail.getOtherName());
            values.put("otherPrice", salesdetail.getOtherPrice());
            values.put("cardtype", salesdetail.getCardtype());
            values.put("cardnum", salesdetail.getCardnum());
            values.put("username", salesdetail.getUsername());
            // Goes to other_sales, which holds a named extra item with its price, card type, card
            // number and user name instead of the payment fields of sales.
            sqLiteDatabase.insert("other_sales", null, values);
        }
        sqLiteDatabase.close();
    }

    public void deleteMachInfo() {
        // The deletes run one after another with no transaction or catch. An exception therefore
        // stops midway and leaves the earlier tables already emptied.
        SQLiteDatabase sqLiteDatabase = db2.getWritableDatabase();
        //销售
        sqLiteDatabase.delete("sales", null, null);
        sqLiteDatabase.delete("foodSalses", null, null);
        sqLiteDatabase.delete("foodorder", null, null);
        sqLiteDatabase.delete("bill_detail", null, null);
        //会员
        sqLiteDatabase.delete("member", null, null);
        sqLiteDatabase.delete("member_lv", null, null);
        sqLiteDatabase.delete("refresh_time", null, null);
        //员工
        sqLiteDatabase.delete("shop", null, null);
        sqLiteDatabase.delete("staff", null, null);
        sqLiteDatabase.delete("changeShift", null, null);
        //商品资料
        sqLiteDatabase.delete("commodity", null, null);
        sqLiteDatabase.delete("foodclass", null, null);
        //订单
        sqLiteDatabase.delete("order_detail", null, null);
        sqLiteDatabase.delete("order_summary", null, null);
        //进货退货
        sqLiteDatabase.delete("purchase_or_return", null, null);
        //权限
        sqLiteDatabase.delete("authority", null, null);
        sqLiteDatabase.close();
    }

    public int quertByOriginalOrder(Long orderid) {
        SQLiteDatabase sqLiteDatabase = db2.getReadableDatabase();

        // Only the number of sales rows for this original order is returned; 0 means none. A null
        // orderid gives originalOrder = null, which matches no row.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from sales where originalOrder = " + orderid, null);
        int count = cursor.getCount();
        sqLiteDatabase.close();
        cursor.close();
        return count;
    }
}
