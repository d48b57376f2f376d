/*
 * Stores and reads stock-check records and purchase/return bill lines in local SQLite databases
 * through Android's SQLiteOpenHelper. The constructor reads the "is_restaurant_login" preference
 * once to open either the commodity database pair or the food database pair, each as a main and a
 * backup helper. Most methods read that preference again to pick the helper and to decide whether
 * a barcode column is written or read. Stock-check rows go to the backup database or a
 * caller-supplied helper, and bill lines go to the main database or a caller-supplied helper. Each
 * method opens a database and closes it before returning, so no connection outlives a call.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melberen.pos.model.StockCheck;
import melberen.pos.model.StockIO;
import melberen.pos.utils.SharedPreferencesUtil;

public class DbStockCheck {

    /**
     * Main and backup helpers for the non-restaurant mode; the constructor sets them only when the
     * preference is false.
     */
    public DB db;
    public DB mDBbackups;

    /**
     * Main and backup helpers for the restaurant mode; the constructor sets them only when the
     * preference is true, so the other pair stays null.
     */
    public DB2 db2;
    public DB2 mDBbackups2;

    private Context context;

    public DbStockCheck(Context context) {
        this.context = context;
        // The preference is read once here; later methods read it again and use the helper pair
        // that matches its current value.
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db2 = new DB2(context,"melberen_commodity.db");
            mDBbackups2 = new DB2(context,"melberen_commodity_backup.db");
        }else {
            // The main food database is built with the four-argument constructor and an explicit
            // version, the backup with the two-argument one.
            db = new DB(context,"melberen_food.db",null,17);
            mDBbackups = new DB(context,"melberen_food_backup.db");
        }
    }

    /**
     * Writes one stock_check row through the caller's helper. The barcode column is added only in
     * restaurant mode. Any exception is caught and ignored, so the caller gets no sign of a failed
     * insert. The database is closed in the finally block even then.
     */
    public void insertOne(StockCheck stockCheck , SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("machid", stockCheck.getMachid());
            cv.put("branchid", stockCheck.getBranchid());
            cv.put("commid", stockCheck.getCommid());
            cv.put("qty", stockCheck.getQty());
            cv.put("qty_new", stockCheck.getQty_new());
            cv.put("qty_change", stockCheck.getQty_change());
            cv.put("price", stockCheck.getPrice());
            cv.put("addtime", stockCheck.getAddtime());
            if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
                cv.put("barcode", stockCheck.getBarcode());
            }

            db.insert("stock_check", null, cv);
        }catch (Exception e){

        }finally {
            db.close();
        }
    }

    /**
     * Reads every stock_check row from the backup database of the current mode. An empty table
     * gives an empty list. If a read throws partway through, the rows built so far are still
     * returned.
     */
    public ArrayList<StockCheck> queryAll() {
        SQLiteDatabase db;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = mDBbackups2.getReadableDatabase();
        }else {
            db = mDBbackups.getReadableDatabase();
        }
        Cursor c = db.rawQuery("select * from stock_check", null);

        ArrayList<StockCheck> stockChecks = new ArrayList<>();

        try {
            while (c.moveToNext()) {
                StockCheck s = new StockCheck();
                s.setMachid(c.getString(c.getColumnIndex("machid")));
                s.setBranchid(c.getString(c.getColumnIndex("branchid")));
                s.setCommid(c.getString(c.getColumnIndex("commid")));
                s.setPrice(c.getDouble(c.getColumnIndex("price")));
                s.setQty(c.getDouble(c.getColumnIndex("qty")));
                s.setQty_new(c.getDouble(c.getColumnIndex("qty_new")));
                s.setQty_change(c.getDouble(c.getColumnIndex("qty_change")));
                s.setAddtime(c.getString(c.getColumnIndex("addtime")));
                // The barcode is read only in restaurant mode, matching insertOne, which writes
                // that column only in that mode.
                if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
                    s.setBarcode(c.getString(c.getColumnIndex("barcode")));
                }

                stockChecks.add(s);
            }
        } catch (Exception e) {

        }
        db.close();
        c.close();
        return stockChecks;
    }

    /**
     * Clears stock_check in the backup database. A null where clause deletes every row, and delete
     * returns how many rows went. The result is 0 if the table was empty or the call threw.
     */
    public int deleteAll() {
        SQLiteDatabase db;
        int count = 0;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = mDBbackups2.getWritableDatabase();
        }else {
            db = mDBbackups.getWritableDatabase();
        }
        try {
            count =  db.delete("stock_check", null, null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Removes from the main database the rows of one bill whose type is 1. Returns the number of
     * rows deleted, or 0 on error.
     */
    public int deletePurchase(String billno) {
        SQLiteDatabase db;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getWritableDatabase();
        }else {
            db = this.db.getWritableDatabase();
        }
        int count = 0;
        try {
            String sql = "billno=? and type = 1";
            count =  db.delete("purchase_or_return",sql, new String[]{billno});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    //采购调用此接口
    public boolean InsertPurchaseData(String machid, List<StockIO> stockIOs, List<String> deleBillnos){
        // Replaces purchase bills in the main database inside one transaction. It first deletes
        // the rows for machid and each bill number in deleBillnos, then inserts every StockIO. An
        // exception, or an insert that returns -1, sets result to false. The transaction is then
        // never marked successful, and endTransaction undoes the deletes and the inserts together.
        // Example: with deleBillnos ["A",""] and three items, only bill A is deleted. If the
        // second insert fails, bill A and none of the three new rows remain changed.
        SQLiteDatabase db;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getWritableDatabase();
        }else {
            db = this.db.getWritableDatabase();
        }
        db.beginTransaction();  //手动设置开始事务

        boolean result = true;

        try{
            for (String billno : deleBillnos){
                // Blank entries are skipped, so an empty string never deletes rows whose billno is
                // empty.
                if (billno.length() > 0){
                    String sql = "machid=? and billno=?";
                    db.delete("purchase_or_return",sql, new String[]{machid,billno});
                }
            }

            for (StockIO k: stockIOs){
                ContentValues cv = new ContentValues();
                cv.put("billno", k.getBillno());
                cv.put("dbill", k.getDbill());
                cv.put("total", k.getTotal());
                // Status is copied from each item here, while StockIOInsert always writes 1.
                cv.put("status",k.getStatus());
                cv.put("mcreate", k.getMcreate());
                cv.put("machid", k.getMachid());
                cv.put("branchid", k.getBranchid());
                cv.put("supid", k.getSupid());
                cv.put("supername", k.getSupername());
                cv.put("commid", k.getCommid());
                cv.put("foodname", k.getFoodname());
                cv.put("cunit", k.getCunit());
                cv.put("qty", k.getQty());
                cv.put("price", k.getPrice());
                cv.put("amount", k.getAmount());
                cv.put("type", k.getType());
                cv.put("productdate",k.getProductdate());
                if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
                    cv.put("barcode", k.getBarcode());
                }
                long insert = db.insert("purchase_or_return", null, cv);
                if (insert == -1){
                    result = false;
                }
            }
        }catch (Exception e){
            result = false;
            e.printStackTrace();
        }finally {
            if (result) {
                db.setTransactionSuccessful();//设置事务标志为成功，当结束事务时就会提交事务
            }
            db.endTransaction();    //结束事务
            db.close();
        }

        return result;
    }

    /**
     * Returns every bill line for one machid and type, read through the caller's helper. The type
     * is passed as a string because rawQuery takes only string arguments. Exceptions stop the loop
     * and return the rows read so far.
     */
    public ArrayList<StockIO> StockIOquerySQL(int type , String machid , SQLiteOpenHelper helper){
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from purchase_or_return where machid=? and type=?", new String[]{machid,type+""});
        ArrayList<StockIO> io = new ArrayList<StockIO>();
        try {
            while (c.moveToNext()) {
                StockIO s = new StockIO();
                s.setBillno(c.getString(c.getColumnIndex("billno")));
                s.setDbill(c.getString(c.getColumnIndex("dbill")));
                s.setCommid(c.getString(c.getColumnIndex("commid")));
                s.setFoodname(c.getString(c.getColumnIndex("foodname")));
                s.setCunit(c.getString(c.getColumnIndex("cunit")));
                s.setPrice(c.getDouble(c.getColumnIndex("price")));
                s.setQty(c.getDouble(c.getColumnIndex("qty")));
                s.setAmount(c.getDouble(c.getColumnIndex("amount")));
                s.setTotal(c.getDouble(c.getColumnIndex("total")));
                s.setAmount_pay(c.getDouble(c.getColumnIndex("amount_pay")));
                s.setStatus(c.getInt(c.getColumnIndex("status")));
                s.setMcreate(c.getString(c.getColumnIndex("mcreate")));
                s.setMachid(c.getString(c.getColumnIndex("machid")));
                s.setBranchid(c.getString(c.getColumnIndex("branchid")));
                s.setSupid(c.getString(c.getColumnIndex("supid")));
                s.setSupername(c.getString(c.getColumnIndex("supername")));
                s.setContent(c.getString(c.getColumnIndex("content")));
                s.setActiontype(c.getInt(c.getColumnIndex("actiontype")));
                // Of the three StockIO queries, only this one copies productdate.
                s.setProductdate(c.getString(c.getColumnIndex("productdate")));
                // The type comes from the argument instead of the cursor; every matched row has
                // that type anyway.
                s.setType(type);
                if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
                    s.setBarcode(c.getString(c.getColumnIndex("barcode")));
                }
                io.add(s);
            }
        } catch (Exception e) {
        }

        c.close();
        db.close();
        return io;
    }

    /**
     * Uses the same column mapping as StockIOquerySQL, narrowed by billno to the lines of one
     * bill.
     */
    public ArrayList<StockIO> StockIOqueryByBillno(int type , String machid ,String billno ,  SQLiteOpenHelper helper){
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from purchase_or_return where billno=? and machid=? and type=?", new String[]{billno,machid,type+""});
        ArrayList<StockIO> io = new ArrayList<StockIO>();
        try {
            while (c.moveToNext()) {
                StockIO s = new StockIO();
                s.setBillno(c.getString(c.getColumnIndex("billno")));
                s.setDbill(c.getString(c.getColumnIndex("dbill")));
                s.setCommid(c.getString(c.getColumnIndex("commid")));
                s.setFoodname(c.getString(c.getColumnIndex("foodname")));
                s.setCunit(c.getString(c.getColumnIndex("cunit")));
                s.setPrice(c.getDouble(c.getColumnIndex("price")));
                s.setQty(c.getDouble(c.getColumnIndex("qty")));
                s.setAmount(c.getDouble(c.getColumnIndex("amount")));
                s.setTotal(c.getDouble(c.getColumnIndex("total")));
                s.setAmount_pay(c.getDouble(c.getColumnIndex("amount_pay")));
                s.setStatus(c.getInt(c.getColumnIndex("status")));
                s.setMcreate(c.getString(c.getColumnIndex("mcreate")));
                s.setMachid(c.getString(c.getColumnIndex("machid")));
                s.setBranchid(c.getString(c.getColumnIndex("branchid")));
                s.setSupid(c.getString(c.getColumnIndex("supid")));
                s.setSupername(c.getString(c.getColumnIndex("supername")));
                s.setContent(c.getString(c.getColumnIndex("content")));
                s.setActiontype(c.getInt(c.getColumnIndex("actiontype")));
                s.setType(type);
                if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
                    s.setBarcode(c.getString(c.getColumnIndex("barcode")));
                }
                io.add(s);
            }
        } catch (Exception e) {

        }
        c.close();
        db.close();
        return io;
    }

    public boolean StockIOInsert(List<StockIO> stockIOs , SQLiteOpenHelper helper) {
        // The value is discarded. An empty list still makes get(0) throw here, before any database
        // is opened.
        stockIOs.get(0).getType();

        SQLiteDatabase db = helper.getWritableDatabase();
        // The transaction makes the batch all-or-nothing. One failed row leaves the transaction
        // unmarked, and endTransaction rolls back every row of the call.
        db.beginTransaction();  //手动设置开始事务

        boolean result = true;
        try {
            Iterator<StockIO> iterator = stockIOs.iterator();
            while (iterator.hasNext()){
                StockIO k = iterator.next();
                ContentValues cv = new ContentValues();
                cv.put("billno", k.getBillno());
                cv.put("dbill", k.getDbill());
                cv.put("total", k.getTotal());
                // Status is fixed at 1 for every inserted line, whatever the item holds.
                cv.put("status", 1);
                cv.put("mcreate", k.getMcreate());
                cv.put("machid", k.getMachid());
                cv.put("branchid", k.getBranchid());
                cv.put("supid", k.getSupid());
                cv.put("supername", k.getSupername());
                cv.put("commid", k.getCommid());
                cv.put("foodname", k.getFoodname());
                cv.put("cunit", k.getCunit());
                cv.put("qty", k.getQty());
                cv.put("price", k.getPrice());
                cv.put("amount", k.getAmount());
                cv.put("content", k.getContent());
                cv.put("actiontype",k.getActiontype());
                cv.put("type", k.getType());
                cv.put("productdate",k.getProductdate());
                if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
                    cv.put("barcode", k.getBarcode());
                }
                // SQLiteDatabase.insert returns -1 when the row could not be written. This is
                // recorded instead of thrown, so the loop continues, but the transaction is still
                // rolled back.
                long insert = db.insert("purchase_or_return", null, cv);
                if (insert == -1 ){
                    result = false;
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }finally {
            if (result) {
                db.setTransactionSuccessful();//设置事务标志为成功，当结束事务时就会提交事务
            }
            db.endTransaction();    //结束事务
            db.close();
        }
        return result;
    }

    /**
     * Deletes every bill line of the given type, for all machids, through the caller's helper.
     * Errors are ignored.
     */
    public void StockIODeleteAll(int type ,  SQLiteOpenHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            String sql = "type=?";
            db.delete("purchase_or_return",sql, new String[]{type+""});
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes a whole bill, using the billno, machid and type of the first list item only. An
     * empty list makes get(0) throw inside the try, and the result stays false.
     */
    public boolean StockIODeleteByNo(ArrayList<StockIO> stockIOs , SQLiteOpenHelper helper) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String sql = "billno=? and machid=? and type=?";
            long delete = db.delete("purchase_or_return",sql, new String[]{stockIOs.get(0).getBillno(),stockIOs.get(0).getMachid(),stockIOs.get(0).getType()+""});
            // delete returns a row count, never -1. So result is true whenever the call completes,
            // including when no row matched.
            if (delete != -1){
                result = true;
            }
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }



    /**
     * Lists one row per bill for a machid and type, sorted by the stored dbill value in descending
     * order. With group by and no aggregates, SQLite takes the other columns from one row of each
     * bill's group. So per-line fields such as commid or qty describe only that row, not the whole
     * bill.
     */
    public ArrayList<StockIO> PurchaseOrReturnquerySQL(int type , String machid , SQLiteOpenHelper helper){
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from purchase_or_return where machid=? and type=? group by billno order by dbill desc", new String[]{machid,type+""});
        ArrayList<StockIO> io = new ArrayList<StockIO>();
        try {
            while (c.moveToNext()) {
                StockIO s = new StockIO();
                s.setBillno(c.getString(c.getColumnIndex("billno")));
                s.setDbill(c.getString(c.getColumnIndex("dbill")));
                s.setCommid(c.getString(c.getColumnIndex("commid")));
                s.setFoodname(c.getString(c.getColumnIndex("foodname")));
                s.setCunit(c.getString(c.getColumnIndex("cunit")));
                s.setPrice(c.getDouble(c.getColumnIndex("price")));
                s.setQty(c.getDouble(c.getColumnIndex("qty")));
                s.setAmount(c.getDouble(c.getColumnIndex("amount")));
                s.setTotal(c.getDouble(c.getColumnIndex("total")));
                s.setAmount_pay(c.getDouble(c.getColumnIndex("amount_pay")));
                s.setStatus(c.getInt(c.getColumnIndex("status")));
                s.setMcreate(c.getString(c.getColumnIndex("mcreate")));
                s.setMachid(c.getString(c.getColumnIndex("machid")));
                s.setBranchid(c.getString(c.getColumnIndex("branchid")));
                s.setSupid(c.getString(c.getColumnIndex("supid")));
                s.setSupername(c.getString(c.getColumnIndex("supername")));
                s.setContent(c.getString(c.getColumnIndex("content")));
                s.setActiontype(c.getInt(c.getColumnIndex("actiontype")));
                // Type is set from the argument, as in the other StockIO queries.
                s.setType(type);
                if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
                    s.setBarcode(c.getString(c.getColumnIndex("barcode")));
                }
                io.add(s);
            }
        } catch (Exception e) {

        }
        c.close();
        db.close();
        return io;
    }


    /**
     *      * 根据条码, 返回商品实时库存
     *      *
     *      * @param barcode 条码
     *      * @return 库存
     *     
     */
    public int queryStock(String barcode) {
        // Restaurant mode looks up the commodity table by the saved mch_branchid preference and
        // the barcode. Otherwise the food table is looked up by identity_code. With no match the
        // result stays 0. With several matches, the loop keeps the stock of the last row returned.
        SQLiteDatabase db;
        Cursor c = null;
        int stock = 0;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getReadableDatabase();
            c = db.rawQuery("select * from commodity where branchid=? and barcode=?", new String[]{(String) SharedPreferencesUtil.getData("mch_branchid", ""), barcode});
        }else {
            db = this.db.getReadableDatabase();
            c = db.rawQuery("select * from food where identity_code=?", new String[]{barcode});
        }

        try {

            while (c.moveToNext()) {

                // Stock is read as an int, so any fractional part stored in the column is lost.
                stock = c.getInt(c.getColumnIndex("stock"));

            }

        } catch (Exception e) {



        } finally {

            // Both the database and the cursor are closed in finally, so they are released on the
            // error path as well.
            if (db != null) {

                db.close();

            }

            if (c != null) {

                c.close();

            }

        }

        return stock;

    }
}
