/*
 * Writes AttraSales records as rows of the attrateSalses table and reads back every row that
 * shares one transacTimeID. Each method gets its own database handle from the helper built in the
 * constructor and closes it before returning. Every exception inside the try blocks is swallowed,
 * so callers get no signal that an insert or read failed.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import melberen.pos.model.AttraSales;

public class DbAttrSalse {

    private DB db;
    private Context context;

    public DbAttrSalse(Context context) {
        this.context = context;
        // Built with the file name melberen_food.db, no cursor factory and version 17, all fixed
        // here rather than taken from the caller.
        db = new DB(context, "melberen_food.db", null, 17);
    }

    //批量新增
    public void insertAttrSalseList(ArrayList<AttraSales> list){
        // Inserts one row per element in list order. The try wraps the whole loop, so the first
        // exception stops the remaining inserts while rows already written stay, and a null list
        // ends at the size check.
        SQLiteDatabase sql = db.getWritableDatabase();
        try {
            if (list.size() > 0)
                for (int i = 0; i < list.size(); i++) {
                    AttraSales attraSales = list.get(i);
                    ContentValues values = new ContentValues();
                    values.put("transacTimeID", attraSales.getTransacTimeID());
                    values.put("foodnum", attraSales.getFoodNum());
                    values.put("unitPrice", attraSales.getUnitPrice());
                    values.put("totalPrice", attraSales.getTotalPrice());
                    values.put("starffUser", attraSales.getStarffUser());
                    values.put("attra_name", attraSales.getAttrName());
                    values.put("user", attraSales.getUser());
                    long num = sql.insert("attrateSalses", null, values);
                    // insert returns the new row id, or -1 when the row could not be written, and
                    // that value is only logged.
                    Log.e("ad",String.valueOf(num));
                }
        } catch (Exception e) {
        }

        sql.close();
    }

    //单个新增
    public void inserAttraSalesOne(AttraSales attraSales){
        // A null argument inserts nothing; the column mapping is the same as in
        // insertAttrSalseList.
        SQLiteDatabase sql = db.getWritableDatabase();
        try{
            if(attraSales != null){
                ContentValues values = new ContentValues();
                values.put("transacTimeID", attraSales.getTransacTimeID());
                values.put("foodnum", attraSales.getFoodNum());
                values.put("unitPrice", attraSales.getUnitPrice());
                values.put("totalPrice", attraSales.getTotalPrice());
                values.put("starffUser", attraSales.getStarffUser());
                values.put("attra_name", attraSales.getAttrName());
                values.put("user", attraSales.getUser());
                sql.insert("attrateSalses", null, values);
            }
        }catch (Exception e){

        }

        sql.close();
    }

    /**
     * The id is concatenated into the query, so a null transacTimeID produces "= null", which
     * matches no row and returns an empty list. If a column is missing, getColumnIndex returns -1
     * and the read throws, so the rows collected up to that point are returned.
     */
    public ArrayList<AttraSales> quertByTransacTimeID(Long transacTimeID){
        SQLiteDatabase sql = db.getReadableDatabase();
        Cursor cursor = sql.rawQuery("select * from " + "attrateSalses where transacTimeID =" + transacTimeID, null);
        ArrayList<AttraSales> attraSalesList = new ArrayList<AttraSales>();
        try{
            while (cursor.moveToNext()){
                AttraSales attraSales = new AttraSales();
                attraSales.setTransacTimeID(cursor.getLong(cursor.getColumnIndex("transacTimeID")));
                attraSales.setFoodNum(cursor.getDouble(cursor.getColumnIndex("foodnum")));
                attraSales.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("unitPrice")));
                attraSales.setStarffUser(cursor.getString(cursor.getColumnIndex("starffUser")));
                attraSales.setTotalPrice(cursor.getDouble(cursor.getColumnIndex("totalPrice")));
                attraSales.setAttrName(cursor.getString(cursor.getColumnIndex("attra_name")));
                attraSales.setUser(cursor.getString(cursor.getColumnIndex("user")));
                attraSalesList.add(attraSales);
            }
        }catch (Exception e){

        }
        sql.close();
        cursor.close();
        return attraSalesList;
    }
}
