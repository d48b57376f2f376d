/*
 * Stores and reads point-of-sale sales rows in SQLite: food sale lines in foodSalses, plus
 * delivery-order lines in elm_sales and meituan_sales. The constructor builds one database helper,
 * picked by the restaurant-login preference. Every method except insertFoodSalesList reads that
 * preference again to choose between db2 and db. Each method opens a handle, runs one statement or
 * query, swallows any exception and closes the handle before returning. updateELMSalesReturn calls
 * queryELMSales first and then writes reversed amounts back to the same order.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import melberen.pos.app.MyApplication;
import melberen.pos.model.ElmSales;
import melberen.pos.model.FoodSales;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 数据库操作工具类（食品）
 **/
public class DbFoodSales {
    /**
     * Built only when the restaurant-login flag was false at construction; otherwise it stays
     * null.
     */
    private DB db;
    /**
     * Built only when the restaurant-login flag was true at construction; insertFoodSalesList
     * writes through it whatever the flag says.
     */
    public DB2 db2;
    public DBbackups mDBbackups;
    public DB2 mDBbackups2;
    private Context context;
    private MyApplication mApplication;

    public DbFoodSales(Context context, MyApplication mApp) {
        this.context = context;
        mApplication = mApp;
        // The flag read here decides once which helper exists, and the other field stays null.
        // Later methods read the flag again, so their choice matches the constructor only while
        // the preference is unchanged.
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            db2 = new DB2(context, "melberen_commodity.db");
        } else {
            db = new DB(context, "melberen_food.db", null, 17);
        }

    }

    /**
     * 添加数据 sql list
     */
    public void insertFoodSalesList(ArrayList<FoodSales> foodSalesList) {
        // The writable handle comes from db2 even when the list is empty, and it is closed in the
        // finally block either way.
        SQLiteDatabase sqLiteDatabase = db2.getWritableDatabase();

        try {
            // All rows go in one transaction. If any getter or insert throws, the exception is
            // swallowed, setTransactionSuccessful is skipped and endTransaction rolls back the
            // whole batch.
            if (foodSalesList.size() > 0) {
                sqLiteDatabase.beginTransaction();
                FoodSales localFoodSales;
                // The for header runs the insert as its update step, so each pass first assigns
                // localFoodSales in the body and then inserts it; the 21 arguments follow the
                // column list in order. servicecharge is always an empty string. food_name gets
                // "(Incl.)" when is_tax_inclusive is 1 and "(Excl.)" otherwise, e.g. "Tea(Incl.)".
                // A discount rate of 0.25 is stored as "25.0%". goodsBeanString holds the Gson
                // JSON of getBeaCom().
                for (Iterator<FoodSales> it = foodSalesList.iterator(); it.hasNext(); sqLiteDatabase.execSQL("insert into foodSalses (transacTimeID,foodID,foodnum,unitPrice,starffUser,class_id,class_name,food_name,user,orderPrice,ratecharge,servicecharge,round,taxLabel,taxLabelValue,taxPrice,discountRate,discountPrice,remark,payPrice,goodsBeanString) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{localFoodSales.getTransacTimeID() + "",
                        localFoodSales.getBeaCom().getComid(),
                        localFoodSales.getFoodNum() + "",
                        localFoodSales.getUnitPrice() + "",
                        localFoodSales.getStarffUser(), localFoodSales.getBeaCom().getClassid(),
                        localFoodSales.getClass_name(),
                        (localFoodSales.getBeaCom().getIs_tax_inclusive() == 1) ? (localFoodSales.getBeaCom().getComname() + "(Incl.)") : localFoodSales.getBeaCom().getComname() + "(Excl.)",
                        localFoodSales.getUser(), localFoodSales.getOrderPrice() + "",

                        localFoodSales.getRateCharge() + "",
                        "",
                        localFoodSales.getRound() + "",
                        localFoodSales.getBeaCom().getTax_label() + "",
                        localFoodSales.getBeaCom().getTax_label_value() + "",
                        localFoodSales.getBeaCom().getTaxPrice() + "",
                        (localFoodSales.getBeaCom().getDiscount_rate() * 100.0) + "%",
                        localFoodSales.getBeaCom().getDiscountTotal() + "",
                        localFoodSales.getRemark() + "",
                        localFoodSales.getPayPrice(),
                        new Gson().toJson(localFoodSales.getBeaCom())
                })) {
                    localFoodSales = it.next();
                }

                // Reached only when every row in the list inserted without an exception.
                sqLiteDatabase.setTransactionSuccessful();

            }

        } catch (Exception localException) {
        } finally {
            // 列表为空时没有开启事务
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.endTransaction();
            }
            sqLiteDatabase.close();

        }
    }

    /**
     * 删除数据 transacTimeID
     */
    public void deleteFoodSalesByTransacTimeID(FoodSales foodSales) {
        SQLiteDatabase sqLiteDatabase;
        // The handle follows the flag as it is now, not as it was when the constructor ran.
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            sqLiteDatabase = db2.getWritableDatabase();

        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {

            // A null argument deletes nothing. Otherwise every row carrying that transacTimeID is
            // removed, and any failure is swallowed silently.
            if (foodSales != null) {
                sqLiteDatabase.delete("foodSalses", "transacTimeID=?", new String[]{String.valueOf(foodSales.getTransacTimeID())});
            }


        } catch (Exception localException) {

        }
        sqLiteDatabase.close();

    }

    /**
     * 通过 transacTimeID 查询数据
     */
    public ArrayList<FoodSales> quertByTransacTimeID(Long transacTimeID) {
        SQLiteDatabase sqLiteDatabase;
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            sqLiteDatabase = db2.getReadableDatabase();

        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        // The id is joined into the SQL text. A null Long becomes "= null", which matches no row.
        String sql = "select * from foodSalses where transacTimeID =" + transacTimeID;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        ArrayList<FoodSales> foodSaleses = new ArrayList<>();

        try {

            // Only the columns copied below are restored; foodID, class_id, remark, payPrice and
            // goodsBeanString keep their FoodSales defaults. If a read throws, the rows gathered
            // so far are returned.
            while (cursor.moveToNext()) {
                FoodSales foodSales = new FoodSales();

                foodSales.setTransacTimeID(cursor.getLong(cursor.getColumnIndex("transacTimeID")));
                foodSales.setFoodNum(cursor.getDouble(cursor.getColumnIndex("foodnum")));
                foodSales.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("unitPrice")));
                foodSales.setStarffUser(cursor.getString(cursor.getColumnIndex("starffUser")));
                foodSales.setClass_name(cursor.getString(cursor.getColumnIndex("class_name")));
                foodSales.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                foodSales.setUser(cursor.getString(cursor.getColumnIndex("user")));
                foodSales.setOrderPrice(cursor.getDouble(cursor.getColumnIndex("orderPrice")));
                foodSales.setTaxLabel(cursor.getString(cursor.getColumnIndex("taxLabel")));
                foodSales.setTaxLabelValue(cursor.getString(cursor.getColumnIndex("taxLabelValue")));
                foodSales.setTaxPrice(cursor.getString(cursor.getColumnIndex("taxPrice")));
                foodSales.setDiscountRate(cursor.getString(cursor.getColumnIndex("discountRate")));
                foodSales.setDiscountPrice(cursor.getString(cursor.getColumnIndex("discountPrice")));
                foodSaleses.add(foodSales);


            }
        } catch (Exception e) {
        }
        sqLiteDatabase.close();
        cursor.close();

        return foodSaleses;
    }

    /**
     * 订单状态
     */
    public void updateELMSales(String orderno, int status) {
        SQLiteDatabase sqLiteDatabase;
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            sqLiteDatabase = db2.getWritableDatabase();

        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            // Only the status column changes. The caller gets no feedback if no row matched or the
            // update failed.
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            String[] org = new String[1];
            org[0] = orderno;

            // Every elm_sales row of the order gets the same status in one statement.
            sqLiteDatabase.update("elm_sales", cv, "orderno=?", org);

        } catch (Exception e) {
        }
        sqLiteDatabase.close();
    }

    /**
     * 饿了么
     */
    public ArrayList<ElmSales> queryELMSales(String orderno) {
        SQLiteDatabase sqLiteDatabase;
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            sqLiteDatabase = db2.getReadableDatabase();

        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        // The order number is bound as an argument rather than joined into the SQL.
        String sql = "select * from elm_sales where orderno=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{orderno});
        ArrayList<ElmSales> elmSalesList = new ArrayList<>();

        try {

            while (cursor.moveToNext()) {
                ElmSales elmSales = new ElmSales();

                elmSales.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                elmSales.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
                elmSales.setFood_code(cursor.getString(cursor.getColumnIndex("food_code")));
                elmSales.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                elmSales.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
                // orderno comes from the parameter, and the status column is not read into the
                // objects.
                elmSales.setOrderno(orderno);
                elmSales.setOrderprice(cursor.getDouble(cursor.getColumnIndex("orderprice")));
                elmSales.setPaytime(cursor.getString(cursor.getColumnIndex("paytime")));
                elmSales.setTotalnum(cursor.getDouble(cursor.getColumnIndex("totalnum")));
                elmSales.setUnitnum(cursor.getDouble(cursor.getColumnIndex("unitnum")));
                elmSales.setUnitprice(cursor.getDouble(cursor.getColumnIndex("unitprice")));
                elmSales.setConsignee(cursor.getString(cursor.getColumnIndex("consignee")));
                elmSales.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                elmSales.setDeliveryPoiAddress(cursor.getString(cursor.getColumnIndex("deliveryPoiAddress")));
                elmSales.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                elmSalesList.add(elmSales);
            }

        } catch (Exception e) {
        }

        sqLiteDatabase.close();
        cursor.close();
        return elmSalesList;
    }

    /**
     * 饿了么
     */
    public boolean updateELMSalesReturn(String orderno, int status, String payTime) {
        SQLiteDatabase sqLiteDatabase;
        // The rows are read through queryELMSales, which opens and closes its own handle, before
        // the writable handle below is opened.
        ArrayList<ElmSales> elmSalesList = queryELMSales(orderno);
        boolean result = false;
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            sqLiteDatabase = db2.getWritableDatabase();

        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            // Work is done only when the order has rows and the first row's status is not 33.
            // result turns true at that point, even if single updates match nothing.
            if (elmSalesList.size() > 0 && elmSalesList.get(0).getStatus() != 33) {
                for (ElmSales elmSales : elmSalesList) {
                    ContentValues cv = new ContentValues();
                    cv.put("status", status);
                    // Amounts are negated only for rows with a positive orderprice. Example:
                    // orderprice 12.5, amount 12.5 and totalnum 2 become -12.5, -12.5 and -2. A
                    // row whose orderprice is already -12.5 keeps its values and only receives the
                    // new status and paytime.
                    if (elmSales.getOrderprice() > 0) {
                        cv.put("unitnum", -elmSales.getUnitnum());
                        cv.put("totalnum", -elmSales.getTotalnum());
                        cv.put("amount", -elmSales.getAmount());
                        cv.put("orderprice", -elmSales.getOrderprice());
                    }
                    cv.put("paytime", payTime);

                    // Rows are matched by order number and food name. Rows sharing a name within
                    // one order all receive the values computed from the row now being processed.
                    sqLiteDatabase.update("elm_sales", cv, "orderno=? and food_name=?", new String[]{orderno, elmSales.getFood_name()});
                }
                // Set after the loop, so an exception thrown partway leaves result false even
                // though earlier rows were already updated.
                result = true;
            }

        } catch (Exception e) {
        }

        sqLiteDatabase.close();
        return result;
    }

    /**
     * 美团
     */
    public ArrayList<ElmSales> queryMTSales(String orderno) {
        SQLiteDatabase sqLiteDatabase;
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            sqLiteDatabase = db2.getReadableDatabase();

        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        // Same mapping as queryELMSales but over meituan_sales. It also restores status, payType,
        // orderIdView and boxprice, and the results still use the ElmSales type.
        String sql = "select * from meituan_sales where orderno=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{orderno});
        ArrayList<ElmSales> elmSalesList = new ArrayList<>();

        try {

            while (cursor.moveToNext()) {
                ElmSales elmSales = new ElmSales();

                elmSales.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                elmSales.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
                elmSales.setFood_code(cursor.getString(cursor.getColumnIndex("food_code")));
                elmSales.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                elmSales.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
                elmSales.setOrderno(orderno);
                // Unlike the elm_sales query, status is read here, so callers can inspect it.
                elmSales.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                elmSales.setPayType(cursor.getInt(cursor.getColumnIndex("payType")));
                elmSales.setOrderIdView(cursor.getString(cursor.getColumnIndex("orderIdView")));
                elmSales.setOrderprice(cursor.getDouble(cursor.getColumnIndex("orderprice")));
                elmSales.setBoxprice(cursor.getDouble(cursor.getColumnIndex("boxprice")));
                elmSales.setPaytime(cursor.getString(cursor.getColumnIndex("paytime")));
                elmSales.setTotalnum(cursor.getDouble(cursor.getColumnIndex("totalnum")));
                elmSales.setUnitnum(cursor.getDouble(cursor.getColumnIndex("unitnum")));
                elmSales.setUnitprice(cursor.getDouble(cursor.getColumnIndex("unitprice")));
                elmSales.setConsignee(cursor.getString(cursor.getColumnIndex("consignee")));
                elmSales.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                elmSales.setDeliveryPoiAddress(cursor.getString(cursor.getColumnIndex("deliveryPoiAddress")));
                elmSales.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                elmSalesList.add(elmSales);
            }

        } catch (Exception e) {
        }

        sqLiteDatabase.close();
        cursor.close();
        return elmSalesList;
    }

    /**
     * 订单状态
     */
    public void updateMTSales(String orderno, int status) {
        SQLiteDatabase sqLiteDatabase;
        boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_restaurant_login) {
            sqLiteDatabase = db2.getWritableDatabase();

        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            String[] org = new String[1];
            org[0] = orderno;

            // Mirrors updateELMSales for meituan_sales: one status written to every row of the
            // order, with failures swallowed.
            sqLiteDatabase.update("meituan_sales", cv, "orderno=?", org);

        } catch (Exception e) {
        }
        sqLiteDatabase.close();
    }

}
