/*
 * Runs read-only report queries for a point-of-sale app and turns the rows into report models,
 * lists or maps of totals. Every query method reads the is_restaurant_login preference and uses
 * the db2 helper when it is true, or foodDb when it is false. The constructor creates only the
 * helper that matches the preference at construction time, so the preference must not change while
 * an instance is in use. Each method opens a readable database, runs one SQL statement (or one per
 * row for member rates), closes the cursor and the database, and returns plain values. Staff,
 * machine and level strings are spliced into SQL through quote, and numeric bounds are
 * concatenated directly.
 */
package melberen.pos.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melberen.pos.model.BeaCommodity;
import melberen.pos.model.ReportBillItem;
import melberen.pos.model.ReportCSData;
import melberen.pos.model.ReportChangeShift;
import melberen.pos.model.ReportFood;
import melberen.pos.model.ReportFoodClass;
import melberen.pos.model.ReportOrder;
import melberen.pos.model.ReportOrderDetail;
import melberen.pos.model.ReportStaff;
import melberen.pos.model.ReportsGoodsSales;
import melberen.pos.model.Salesdetail;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

public class DBReports {
    /**
     * Backup helper for the restaurant mode, set only when the constructor sees the preference as
     * true; the report queries below never read it.
     */
    public DB2 mDBbackups2;
    /**
     * Backup helper for the non-restaurant mode, set only when the preference is false at
     * construction.
     */
    public DB mDBbackups;
    /**
     * Main helper used by every query when the preference is true; it stays null otherwise.
     */
    public DB2 db2;
    private Context context;
    /**
     * Main helper used by every query when the preference is false; it stays null when the
     * preference is true.
     */
    private DB foodDb;


    /**
     * Picks the database pair once from the preference, so a later change to the preference leaves
     * the other pair's fields null.
     */
    public DBReports(Context context) {
        this.context = context;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            // Restaurant mode opens the commodity database files through DB2.
            db2 = new DB2(context, "melberen_commodity.db");
            mDBbackups2 = new DB2(context, "melberen_commodity_backup.db");
        } else {
            // Other mode opens the food database files through DB; the main helper is given
            // version 17, and the backup helper uses the two-argument constructor.
            foodDb = new DB(context, "melberen_food.db", null, 17);
            mDBbackups = new DB(context, "melberen_food_backup.db");
        }
    }

    // Quotes a value as an SQL string literal, doubling embedded quotes
    private static String quote(String value) {
        // Example: O'Brien becomes 'O''Brien'. A null argument goes through String.valueOf and
        // becomes the literal 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Lists every row of the foodclass table as id and name pairs, with no filter or ordering.
     */
    public List<ReportFoodClass> getAllFoodsClass() {
        List<ReportFoodClass> sList = new ArrayList<>();
        sList.clear();

        String sql = "select * from foodclass";
        Log.d("zhu", "getAllFoodsClass sql==" + sql);
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            // Both modes read a table named foodclass, so its schema has to be the same in both
            // databases.
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        ReportFoodClass classes;
        while (cursor.moveToNext()) {
            classes = new ReportFoodClass();
            classes.setClass_id(cursor.getString(cursor.getColumnIndex("class_id")));
            classes.setClass_name(cursor.getString(cursor.getColumnIndex("class_name")));
            sList.add(classes);
        }
        cursor.close();
        db.close();

        return sList;
    }

    /**
     * Lists products for one class id, or for every class when the id is "-1", and maps the two
     * table layouts onto the same ReportFood fields.
     */
    public List<ReportFood> getAllFoodsByClassId(String classId) {
        List<ReportFood> result = new ArrayList<>();
        result.clear();
        ReportFood food = new ReportFood();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
            // The "-1" value is the all-classes marker; any other value is bound as a parameter
            // and compared to the class column.
            if (classId.equals("-1")) {
                // Restaurant mode reads the commodity table, whose columns (comid, comname, price
                // and so on) differ from the food table's. It has no description or foodother
                // column, so those fields stay at their defaults.
                cursor = db.rawQuery("select * from commodity", null);
            } else {
                cursor = db.rawQuery("select * from commodity where classid = ?", new String[]{classId + ""});
            }
            while (cursor.moveToNext()) {
                food = new ReportFood();
                food.setFood_id(cursor.getInt(cursor.getColumnIndex("comid")));
                food.setComm_id(cursor.getString(cursor.getColumnIndex("commid")));
                food.setFood_name(cursor.getString(cursor.getColumnIndex("comname")));
                food.setFoodclass_id(cursor.getInt(cursor.getColumnIndex("classid")));
                food.setFood_price(cursor.getDouble(cursor.getColumnIndex("price")));
                food.setFood_img(cursor.getString(cursor.getColumnIndex("img")));
                food.setFood_status(cursor.getInt(cursor.getColumnIndex("status")));
                food.setFood_guige(cursor.getString(cursor.getColumnIndex("guige")));
                food.setPort(cursor.getInt(cursor.getColumnIndex("port")));
                food.setIp(cursor.getString(cursor.getColumnIndex("ip")));

                result.add(food);
            }
            cursor.close();
        } else {
            db = foodDb.getReadableDatabase();
            if (classId.equals("-1")) {
                // Non-restaurant mode reads the food table with its food_ prefixed column names.
                cursor = db.rawQuery("select * from food", null);
            } else {
                cursor = db.rawQuery("select * from food where foodclass_id = ?", new String[]{classId + ""});
            }
            while (cursor.moveToNext()) {
                food = new ReportFood();
                food.setFood_id(cursor.getInt(cursor.getColumnIndex("food_id")));
                food.setComm_id(cursor.getString(cursor.getColumnIndex("comm_id")));
                food.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                food.setFoodclass_id(cursor.getInt(cursor.getColumnIndex("foodclass_id")));
                food.setFood_price(cursor.getDouble(cursor.getColumnIndex("food_price")));
                food.setFood_des(cursor.getString(cursor.getColumnIndex("food_des")));
                food.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
                food.setFood_status(cursor.getInt(cursor.getColumnIndex("food_status")));
                food.setFood_guige(cursor.getString(cursor.getColumnIndex("food_guige")));
                food.setFoodother_id(cursor.getInt(cursor.getColumnIndex("foodother_id")));
                food.setPort(cursor.getInt(cursor.getColumnIndex("port")));
                food.setIp(cursor.getString(cursor.getColumnIndex("ip")));

                result.add(food);
            }
            cursor.close();
        }

        // One close covers both branches, because db is assigned in either one.
        db.close();

        return result;
    }

    /**
     * Returns every staff row with all mapped columns, password included, in table order.
     */
    public List<ReportStaff> getAllUser() {
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from staff", null);
        ReportStaff staff;
        List<ReportStaff> sList = new ArrayList<>();
        sList.clear();
        while (cursor.moveToNext()) {
            staff = new ReportStaff();
            staff.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
            staff.setUser(cursor.getString(cursor.getColumnIndex("user")));
            staff.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            staff.setRole(cursor.getInt(cursor.getColumnIndex("role")));
            staff.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            staff.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
            staff.setNetSynType(cursor.getInt(cursor.getColumnIndex("netSynType")));
            staff.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            staff.setMid(cursor.getString(cursor.getColumnIndex("mid")));
            staff.setName(cursor.getString(cursor.getColumnIndex("name")));
            sList.add(staff);
        }
        cursor.close();
        db.close();
        return sList;
    }

    /**
     * Lists only shifts where both workTime and workOutTime are above zero, so shifts that were
     * never clocked in and out are left out. The newest start time comes first.
     */
    public List<ReportChangeShift> getAllChangeShift() {
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        String sql = "select * from changeShift where workTime > 0 and workOutTime > 0 order by workTime desc";
        Cursor cursor = db.rawQuery(sql, null);
        ReportChangeShift changeShift;
        List<ReportChangeShift> sList = new ArrayList<>();
        sList.clear();
        Log.d("zhu", "getAllChangeShift sql=" + sql);
        while (cursor.moveToNext()) {
            changeShift = new ReportChangeShift();
            changeShift.setWorkIngTime(cursor.getLong(cursor.getColumnIndex("workTime")));
            changeShift.setWorkOutTime(cursor.getLong(cursor.getColumnIndex("workOutTime")));
            changeShift.setMid(cursor.getString(cursor.getColumnIndex("mid")));
            changeShift.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
            changeShift.setReserveGolding(cursor.getDouble(cursor.getColumnIndex("reserveGolding")));
            changeShift.setReserveGoldout(cursor.getDouble(cursor.getColumnIndex("reserveGoldout")));
            changeShift.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
            sList.add(changeShift);
        }

        cursor.close();
        db.close();
        return sList;
    }


    /**
     * Groups foodSalses rows in the time window by food_name and returns the quantity and revenue
     * of each item, plus the grand totals copied onto every row.
     */
    public List<ReportsGoodsSales> getGoodSalesInfo2(long startTime, long endTime, String starffUser) {
        // ifnull turns a missing price or quantity into 0, so such a line adds 0 revenue instead
        // of making the group sum NULL. The staff filter is left out when the value is 全部 or
        // empty.
        String sql = "select food_name,sum(foodnum) as salesNum,unitPrice,sum((ifnull(unitPrice,0))*ifnull(foodnum,0)) as salesPrice from foodSalses where foodSalses.transacTimeID between " + startTime + " and " + endTime + (starffUser.equals("全部") || TextUtils.isEmpty(starffUser) ? "" : " and starffUser = " + quote(starffUser)) + " group by food_name";
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }

        Cursor cursor = db.rawQuery(sql, null);
        ReportsGoodsSales sales2;
        List<ReportsGoodsSales> sList = new ArrayList<>();
        sList.clear();
        while (cursor.moveToNext()) {
            sales2 = new ReportsGoodsSales();
            sales2.setName(cursor.getString(cursor.getColumnIndex("food_name")));
            // The unitPrice column is selected but never read, because only the summed figures are
            // mapped.
            sales2.setNum(cursor.getDouble(cursor.getColumnIndex("salesNum")));
            sales2.setPrice(cursor.getDouble(cursor.getColumnIndex("salesPrice")));
            sList.add(sales2);
        }
        // Grand totals are added up in Java over the grouped rows. Example: rows (num 3, price 6)
        // and (num 1, price 5) give allNum 4 and allPrice 11 on both rows. An empty result leaves
        // the list empty.
        double allPrice = 0;
        double allNum = 0;
        for (int i = 0; i < sList.size(); i++) {
            allPrice = allPrice + sList.get(i).getPrice();
            allNum = allNum + sList.get(i).getNum();
        }
        for (int i = 0; i < sList.size(); i++) {
            sList.get(i).setAllNum(allNum);
            sList.get(i).setAllPrice(allPrice);
        }
        cursor.close();
        db.close();
        Log.d("zhu", "size==" + sList.size());
        return sList;
    }

    /**
     * Same aggregation as getGoodSalesInfo2, but grouped by class_name, so each row is a product
     * class.
     */
    public List<ReportsGoodsSales> getGoodSalesInfoByClassId2(long startTime, long endTime, String starffUser) {
        // Here the sum uses unitPrice*foodnum without ifnull, so a line with a NULL price or
        // quantity gives NULL and SQLite's sum skips it. class_id is selected but never mapped.
        String sql = "select class_name,class_id,sum(foodnum) as salesNum,sum(foodSalses.unitPrice*foodSalses.foodnum) as salesPrice from foodSalses where foodSalses.transacTimeID between " + startTime + " and " + endTime + (TextUtils.isEmpty(starffUser) || starffUser.equals("全部") ? "" : " and starffUser = " + quote(starffUser)) + " group by class_name";
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        ReportsGoodsSales sales2;
        List<ReportsGoodsSales> sList = new ArrayList<>();
        sList.clear();
        while (cursor.moveToNext()) {
            sales2 = new ReportsGoodsSales();
            sales2.setName(cursor.getString(cursor.getColumnIndex("class_name")));
            sales2.setNum(cursor.getDouble(cursor.getColumnIndex("salesNum")));
            sales2.setPrice(cursor.getDouble(cursor.getColumnIndex("salesPrice")));
            sList.add(sales2);
        }
        // Grand totals across the class rows are summed in Java and written onto every row, as in
        // the item report.
        double allPrice = 0;
        double allNum = 0;
        for (int i = 0; i < sList.size(); i++) {
            allPrice = allPrice + sList.get(i).getPrice();
            allNum = allNum + sList.get(i).getNum();
        }
        for (int i = 0; i < sList.size(); i++) {
            sList.get(i).setAllNum(allNum);
            sList.get(i).setAllPrice(allPrice);
        }
        cursor.close();
        db.close();
        return sList;
    }

    /**
     * Reports attribute sales per attra_name from attrateSalses, and lets SQL compute the grand
     * totals instead of Java.
     */
    public List<ReportsGoodsSales> getGoodSalesInfoByAttribute2(long startTime, long endTime, String starffUser) {
        // The grouped subquery is cross-joined with a one-row totals subquery that uses the same
        // time and staff filters, so every attribute row carries allNum and allSales. When no
        // attribute rows match, the join is empty and so is the list.
        String sql = "select * from (" + "select attra_name,sum(totalPrice) as salesPrice,sum(foodnum) as salesNum from attrateSalses where transacTimeID between " + startTime + " and " + endTime + (starffUser.equals("全部") || TextUtils.isEmpty(starffUser) ? "" : " and starffUser = " + quote(starffUser)) + " group by attra_name)," + "(select sum(foodnum) as allNum,sum(totalPrice) as allSales from attrateSalses where transacTimeID between " + startTime + " and " + endTime + (starffUser.equals("全部") || TextUtils.isEmpty(starffUser) ? "" : " and starffUser = " + quote(starffUser)) + ")";
        Log.d("zhu", "sql=" + sql);
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        ReportsGoodsSales sales2;
        List<ReportsGoodsSales> sList = new ArrayList<>();
        sList.clear();
        while (cursor.moveToNext()) {
            sales2 = new ReportsGoodsSales();
            sales2.setName(cursor.getString(cursor.getColumnIndex("attra_name")));
            sales2.setNum(cursor.getDouble(cursor.getColumnIndex("salesNum")));
            sales2.setPrice(cursor.getDouble(cursor.getColumnIndex("salesPrice")));

            // These totals come straight from the joined columns, unlike the item and class
            // reports, which add them up after the loop.
            sales2.setAllNum(cursor.getDouble(cursor.getColumnIndex("allNum")));
            sales2.setAllPrice(cursor.getDouble(cursor.getColumnIndex("allSales")));
            sList.add(sales2);
        }
        cursor.close();
        db.close();
        return sList;
    }

    /**
     * Lists each sale in the window, newest first, with its summed line quantity and its stored
     * orderPrice.
     */
    public List<ReportOrder> getReportOrderByCondition2(long startTime, long endTime, String starffUser) {

        // The inner join with foodSalses drops any sale that has no line rows. Only 全部 turns off
        // the staff filter here, so an empty string filters for starffUser = ''.
        String sql = "select  sales.transacTimeID ,sum(foodSalses.foodnum) as salesNum,sales.orderPrice as salesPrice from sales,foodSalses where foodSalses.transacTimeID = sales.transacTimeID and sales.transacTimeID between  " + startTime + " and " + endTime + (starffUser.equals("全部") ? "" : " and sales.starffUser = " + quote(starffUser)) + " group by sales.transacTimeID order by  sales.transacTimeID desc";

        List<ReportOrder> orders = new ArrayList<>();
        orders.clear();
        Log.d("zhu", "sql=" + sql);
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        ReportOrder order;
        while (cursor.moveToNext()) {
            order = new ReportOrder();
            order.setTransacTimeID(cursor.getLong(cursor.getColumnIndex("transacTimeID")));
            order.setSalesNum(cursor.getDouble(cursor.getColumnIndex("salesNum")));
            // salesPrice is the order's own orderPrice, taken from the single sales row of the
            // group, not a sum of the lines.
            order.setSalesPrice(cursor.getDouble(cursor.getColumnIndex("salesPrice")));
            orders.add(order);
        }
        cursor.close();
        db.close();
        return orders;
    }

    /**
     * Builds one order detail from the join of its sales row with all of its foodSalses rows. When
     * nothing matches, the detail keeps its default values and an empty goods list.
     */
    public ReportOrderDetail getReportOrderDetail(long transacTimeID) {

        String sql = "select * from sales,foodSalses  where foodSalses.transacTimeID = sales.transacTimeID and  sales.transacTimeID = " + transacTimeID;
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);

        ReportOrderDetail orderDetail = new ReportOrderDetail();

        // Each joined row repeats the same sales columns, so the header setters keep writing the
        // same values while one Goods entry is appended per line row.
        while (cursor.moveToNext()) {
            orderDetail.setTransacTimeID(cursor.getLong(cursor.getColumnIndex("transacTimeID")));
            orderDetail.setWorkTime(cursor.getLong(cursor.getColumnIndex("workTime")));
            orderDetail.setPayMode(cursor.getInt(cursor.getColumnIndex("payMode")));
            orderDetail.setTotalNum(cursor.getInt(cursor.getColumnIndex("totalNum")));
            orderDetail.setTransacType(cursor.getInt(cursor.getColumnIndex("transacType")));
            orderDetail.setStarffUser(cursor.getString(cursor.getColumnIndex("starffUser")));
            orderDetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
            orderDetail.setCardnumber(cursor.getString(cursor.getColumnIndex("cardnumber")));
            orderDetail.setOrderPrice(cursor.getDouble(cursor.getColumnIndex("orderPrice")));
            orderDetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
            orderDetail.setUser(cursor.getString(cursor.getColumnIndex("user")));
            orderDetail.setRateCharge(cursor.getDouble(cursor.getColumnIndex("ratecharge")));
            orderDetail.setServiceCharge(cursor.getDouble(cursor.getColumnIndex("servicecharge")));
            orderDetail.setRound(cursor.getDouble(cursor.getColumnIndex("round")));

            ReportOrderDetail.Goods goods = new ReportOrderDetail.Goods();
            goods.setFoodnum(cursor.getDouble(cursor.getColumnIndex("foodnum")));
            goods.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("unitPrice")));
            goods.setFoodID(cursor.getString(cursor.getColumnIndex("foodID")));
            goods.setClass_id(cursor.getString(cursor.getColumnIndex("class_id")));
            goods.setClass_name(cursor.getString(cursor.getColumnIndex("class_name")));
            goods.setGood_name(cursor.getString(cursor.getColumnIndex("food_name")));

            goods.setTaxLabel(cursor.getString(cursor.getColumnIndex("taxLabel")));
            goods.setTaxLabelValue(cursor.getString(cursor.getColumnIndex("taxLabelValue")));
            goods.setTaxPrice(cursor.getString(cursor.getColumnIndex("taxPrice")));
            goods.setDiscountRate(cursor.getString(cursor.getColumnIndex("discountRate")));
            goods.setDiscountPrice(cursor.getString(cursor.getColumnIndex("discountPrice")));
            goods.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            goods.setPayPrice(cursor.getString(cursor.getColumnIndex("payPrice")));


            // Each line stores its goods bean as JSON in goodsBeanString, which Gson turns back
            // into a BeaCommodity.
            BeaCommodity beaCommodity = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("goodsBeanString")), BeaCommodity.class);
            goods.setGoodsBean(beaCommodity);
            orderDetail.getGoods().add(goods);
        }

        cursor.close();
        db.close();
        return orderDetail;
    }


    /**
     * Sums orderPrice for one machine and pay mode three times: all transactions, transacType 1
     * and transacType 0. The results go in the map as sales, refun and total_pos.
     */
    public Map<String, Object> getNumberforAll(String mach_id, long transactBegin,
                                               long transactEnd, String empUser, boolean isNetSyn, int payMode) {
        String transactTime = "";
        // isNetSyn selects which column the window applies to: transacTimeID when true, workTime
        // when false.
        if (isNetSyn) {
            transactTime = " and transacTimeID between " + transactBegin + " and " + transactEnd;
        } else {
            transactTime = " and workTime between " + transactBegin + " and " + transactEnd;
        }
        String where1 = "";
        if (!empUser.equals("全部")) {
            where1 = " and starffUser=" + quote(empUser);
        }

        // Three aggregate subqueries cross-joined, each returning exactly one row, so the result
        // is always a single row. A subquery with no matching rows gives NULL, which getDouble
        // reads as 0.
        String sql = "select * from " +
                "(select sum(orderPrice) as sales from sales where machid=" + quote(mach_id) + " and payMode = " + payMode + transactTime + where1 + ")," +
                "(select sum(orderPrice) as refun from sales where machid=" + quote(mach_id) + " and payMode = " + payMode + transactTime + where1 + " and transacType = 1),(select sum(orderPrice) as total_pos from sales where machid=" + quote(mach_id) + " and payMode = " + payMode + transactTime + where1 + " and transacType = 0)";

        Log.d("zhu", "sql=" + sql);
        double total_money = 0;//总金额
        double total_pos = 0;//总pos
        double refun = 0;//退款总额
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        // The count check is a guard only, because the aggregate join always yields one row.
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            total_money = cursor.getDouble(cursor.getColumnIndex("sales"));
            refun = cursor.getDouble(cursor.getColumnIndex("refun"));
            total_pos = cursor.getDouble(cursor.getColumnIndex("total_pos"));

        }
        cursor.close();
        db.close();
        Map<String, Object> map = new HashMap<>();
        map.put("sales", total_money);
        map.put("refun", refun);
        map.put("total_pos", total_pos);
        return map;
    }

    /**
     * Sums bill_detail.sale per billtype for one machine and paytype, then places the groups into
     * fixed keys.
     */
    public Map<String, Object> getNumberForMmeber(String machid, long begin, long end, String user, boolean syn, int payMode) {
        double wx = 0;//微信总额
        double cash = 0;//现金总额
        double zfb = 0;//支付宝总额
        double card = 0;//会员总额
        // The paytime window applies when syn is true and the worktime window when it is false.
        // The staff filter compares empno and is skipped for 全部.
        String transactTime = " and paytime between " + begin + " and " + end;
        String sql = " select sum(sale) as sales,billtype from bill_detail where machid="
                + quote(machid) + " and paytype = " + payMode
                + (syn ? transactTime
                : " and worktime between " + begin
                + " and " + end)
                + (user.equals("全部") ? "" : " and empno= " + quote(user))
                + " group by billtype ";
        Log.d("zhu", "sql=" + sql);
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("billtype"));
                Log.d("zhu", "billtype=" + type);
                // Only billtypes 0, 1, 3 and 4 are kept, under wx, zfb, cash and member. Any other
                // billtype group is read but dropped.
                switch (type) {
                    case 0:
                        wx = cursor.getDouble(cursor.getColumnIndex("sales"));
                        Log.d("zhu", "PAYTYPE_WX=" + wx);
                        break;
                    case 1:
                        zfb = cursor.getDouble(cursor.getColumnIndex("sales"));
                        Log.d("zhu", "PAYTYPE_ZFB=" + zfb);
                        break;
                    case 3:
                        cash = cursor.getDouble(cursor.getColumnIndex("sales"));
                        Log.d("zhu", "PAYTYPE_CASH=" + cash);
                        break;
                    case 4:
                        card = cursor.getDouble(cursor.getColumnIndex("sales"));
                        break;
                }
            }
        }
        cursor.close();
        db.close();
        Map<String, Object> map = new HashMap<>();
        map.put("wx", wx);
        map.put("zfb", zfb);
        map.put("cash", cash);
        map.put("member", card);
        // sales is the sum of the four kept groups, not of every billtype returned. Example: wx
        // 10, zfb 5, cash 20, member 0 gives sales 35.
        map.put("sales", wx + zfb + cash + card);
        return map;
    }

    /**
     * Totals recharge amounts scaled by each card's level rate, split into wx_rc, zfb_rc and
     * cash_rc by billtype. Every value is 0 unless payMode is 1.
     */
    public Map<String, Object> getNumberForMmeber2(String machid, long begin, long end, String user, boolean isNet, int payMode) {
        double wx_rc = 0;//微信总额
        double cash_rc = 0;//现金总额
        double zfb_rc = 0;//支付宝总额
        String transactTime = " and paytime between " + begin + " and " + end;
        // Without network sync the window applies to worktime instead of paytime.
        if (!isNet) {
            transactTime = " and worktime between " + begin
                    + " and " + end;
        }
        String empno = "";
        if (!user.equals("全部")) {
            empno = " and empno= " + quote(user);
        }
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        // Only payMode 1 runs the query. Any other value skips it and returns a map of zeros.
        if (payMode == 1) {
            String sql = "Select * from bill_detail where machid=" + quote(machid) + " and paytype = " + payMode + transactTime + empno;
            Cursor cursor = db.rawQuery(sql, null);
            int count = cursor.getCount();
            if (count > 0) {

                // Each bill row costs two extra lookups, getLv and then getRate, and both open and
                // close the database while this cursor is still being read.
                while (cursor.moveToNext()) {
                    String cardnumber = cursor.getString(cursor.getColumnIndex("cardnumber"));
                    String lv = getLv(cardnumber);
                    double rate = getRate(lv);
                    double money = cursor.getDouble(cursor.getColumnIndex("sale"));
                    // The scaled amount is passed through MyUtil.priceFormat and parsed back with
                    // MyUtil.stringToDouble before it is added. Example: rate 0.9 on a sale of 100
                    // gives 90.
                    money = MyUtil.stringToDouble(MyUtil.priceFormat((rate * money)));
                    int type = cursor.getInt(cursor.getColumnIndex("billtype"));
                    // billtype 4 and other values have no case here, so their amounts are not
                    // added to any total.
                    switch (type) {
                        case 0:
                            wx_rc = wx_rc + money;
                            break;
                        case 1:
                            zfb_rc = zfb_rc + money;
                            break;
                        case 3:
                            cash_rc = cash_rc + money;
                            break;
                    }
                }
            }

            cursor.close();
        }
        db.close();
        Map<String, Object> map = new HashMap<>();
        map.put("wx_rc", wx_rc);
        map.put("zfb_rc", zfb_rc);
        map.put("cash_rc", cash_rc);
        map.put("total_rc", wx_rc + zfb_rc + cash_rc);
        return map;
    }

    /**
     * Looks up the member level for a card number and returns "" when no member row matches. With
     * several matching rows, the last one read wins.
     */
    private String getLv(String cardNumber) {
        String lv = "";
        SQLiteDatabase db;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery("select lv from member where cardnumber=" + quote(cardNumber), null);
        while (cursor.moveToNext()) {
            lv = cursor.getString(cursor.getColumnIndex("lv"));

        }
        cursor.close();
        db.close();
        return lv;
    }

    /**
     * Turns a level into the ratio sale / (addsale + sale) from member_lv, and defaults to 1.0
     * when the level is empty or no row matches.
     */
    private double getRate(String lv) {
        double rate = 1.0;
        if (!lv.isEmpty()) {
            SQLiteDatabase db;
            boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
            if (isfood) {
                db = db2.getReadableDatabase();
            } else {
                db = foodDb.getReadableDatabase();
            }
            Cursor cursor = db.rawQuery("select * from member_lv where lv=" + quote(lv), null);
            while (cursor.moveToNext()) {
                double sale = cursor.getDouble(cursor.getColumnIndex("sale"));
                double addsale = cursor.getDouble(cursor.getColumnIndex("addsale"));
                // Example: sale 90 and addsale 10 give 90 / 100 = 0.9. When both are 0 the
                // division is 0/0 and the rate is NaN. With several rows, the last one read wins.
                rate = sale / (addsale + sale);
            }
            cursor.close();
            db.close();
        }
        return rate;
    }

    /**
     * Returns the closed shifts of one machine whose start time falls in the window, each with the
     * full changeShift columns and the shared match count.
     */
    public List<ReportCSData> getCSData(String machid, long begin, long end, String user) {
        SQLiteDatabase db;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        String where1 = "";
        if (!user.equals("全部")) {
            // In changeShift the staff filter compares the user column, not starffUser as in the
            // sales queries.
            where1 = " and user=" + quote(user) + " ";

        }
        // The shift rows are cross-joined with a one-row count subquery that uses the same
        // filters, so each ReportCSData gets num equal to the total number of matching shifts.
        // Example: three matching shifts give three rows, each with num 3.
        String sql = "select * from " +
                "(select * from changeShift where machid=" + quote(machid) + " and workTime >0 and workOutTime > 0 and workTime between " + begin + " and " + end + where1 + " ),"
               +"(select count(id) as num from changeShift where machid="+ quote(machid) + " and workTime >0 and workOutTime > 0 and workTime between " + begin + " and " + end + where1 + " )";
        Log.d("zhu", "getCSData sql=" + sql);
        Cursor cursor = db.rawQuery(sql, null);
        List<ReportCSData> csList = new ArrayList<>();
        csList.clear();
        while (cursor.moveToNext()) {
            ReportCSData data = new ReportCSData();
            data.setWorkTime(cursor.getLong(cursor.getColumnIndex("workTime")));
            data.setWorkOutTime(cursor.getLong(cursor.getColumnIndex("workOutTime")));
            data.setMid(cursor.getString(cursor.getColumnIndex("mid")));
            data.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
            data.setReserveGolding(cursor.getDouble(cursor.getColumnIndex("reserveGolding")));
            data.setReserveGoldout(cursor.getDouble(cursor.getColumnIndex("reserveGoldout")));
            data.setReceivableGold(cursor.getDouble(cursor.getColumnIndex("receivableGold")));
            data.setTotalNum(cursor.getInt(cursor.getColumnIndex("totalNum")));
            data.setTotalPrice(cursor.getDouble(cursor.getColumnIndex("totalPrice")));
            data.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
            data.setUser(cursor.getString(cursor.getColumnIndex("user")));
            data.setCashPrice(cursor.getDouble(cursor.getColumnIndex("cashPrice")));
            data.setCashNum(cursor.getInt(cursor.getColumnIndex("cashNum")));
            data.setWechatPrice(cursor.getDouble(cursor.getColumnIndex("wechatPrice")));
            data.setWechatNum(cursor.getInt(cursor.getColumnIndex("wechatNum")));
            data.setAliPrice(cursor.getDouble(cursor.getColumnIndex("aliPrice")));
            data.setAliNum(cursor.getInt(cursor.getColumnIndex("aliNum")));
            data.setMemberPrice(cursor.getDouble(cursor.getColumnIndex("memberPrice")));
            data.setMemberNum(cursor.getInt(cursor.getColumnIndex("memberNum")));
            data.setNum(cursor.getInt(cursor.getColumnIndex("num")));
            data.setOtherNum(cursor.getInt(cursor.getColumnIndex("otherNum")));
            data.setOtherPrice(cursor.getDouble(cursor.getColumnIndex("otherPrice")));

            csList.add(data);
        }

        cursor.close();
        db.close();
        return csList;
    }

    /**
     * Builds the summary map for one machine and window: total sales and item count, sales per
     * payMode 0, 1, 2 and 4, member-card spending, and member recharge.
     */
    public Map<String, Object> getReportSalesByCondition(String machid, long begin, long end,
                                                         String staffNo, String kind, boolean isNetSyn) {
        String transactTime = "";
        // Sales rows are filtered by transacTimeID under network sync and by workTime otherwise.
        // Further down, bill_detail follows the same switch with paytime and worktime.
        if (isNetSyn) {
            transactTime = "transacTimeID between " + begin + " and " + end;
        } else {
            transactTime = "workTime between " + begin + " and " + end;
        }
        String user = "";
        // Both filters apply only when staffNo is not 全部. The sales subqueries compare starffUser
        // with kind, and the bill_detail subqueries compare empno with staffNo.
        if (!staffNo.equals("全部")) {
            user = " and starffUser=" + quote(kind);
        }
        String where = "";
        if (!staffNo.equals("全部")) {
            where = " and empno=" + quote(staffNo);
        }
        String bill_detailTt = "";
        if (!isNetSyn) {
            bill_detailTt = " worktime between " + begin + " and " + end;
        } else {
            bill_detailTt = " paytime between " + begin + " and " + end;
        }
        // Seven aggregate subqueries cross-joined into one row. The first one has no payMode
        // filter, so sales includes modes such as 3 that have no column of their own. memberSales
        // is bill_detail with paytype 0 and billtype 4. memberRecharge is paytype 1 with any
        // billtype.
        String sql = "select * from (select sum(orderPrice) as sales,sum(totalNum)  as salesNum from sales where machid=" + quote(machid) + " and " + transactTime + user + " ),"
                + "(select sum(orderPrice) as cash from sales where machid=" + quote(machid) + " and payMode =  0 and " + transactTime + user + " ),"
                + "(select sum(orderPrice) as wx from sales where machid=" + quote(machid) + " and payMode = 1 and " + transactTime + user + " ),"
                + "(select sum(orderPrice) as zfb from sales where machid=" + quote(machid) + " and payMode = 2 and " + transactTime + user + " ),"
                + "(select sum(orderPrice) as other from sales where machid=" + quote(machid) + " and payMode = 4 and " + transactTime + user + " ),"
                + "(select sum(sale) as memberSales  from bill_detail where  machid=" + quote(machid) + " and paytype = 0   and billtype = 4  and " + bill_detailTt + where + " ),"
                + "(select sum(sale) as memberRecharge  from bill_detail where  machid=" + quote(machid) + " and paytype = 1  and " + bill_detailTt + where + " )";
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        double sales = 0;
        double cash = 0;
        double wx = 0;
        double zfb = 0;
        double other = 0;
        double memberSales = 0;
        double memberRecharge = 0;
        double salesNum = 0;
        // moveToFirst succeeds because the aggregate join always returns one row, and empty sums
        // read as 0.
        if (cursor.moveToFirst()) {
            sales = cursor.getDouble(cursor.getColumnIndex("sales"));
            salesNum = cursor.getDouble(cursor.getColumnIndex("salesNum"));
            cash = cursor.getDouble(cursor.getColumnIndex("cash"));
            wx = cursor.getDouble(cursor.getColumnIndex("wx"));
            zfb = cursor.getDouble(cursor.getColumnIndex("zfb"));
            other = cursor.getDouble(cursor.getColumnIndex("other"));
            memberSales = cursor.getDouble(cursor.getColumnIndex("memberSales"));
            memberRecharge = cursor.getDouble(cursor.getColumnIndex("memberRecharge"));
        }

        cursor.close();
        db.close();
        Map<String, Object> map = new HashMap<>();
        map.put("sales", sales);
        map.put("memberRecharge", memberRecharge);
        map.put("memberSales", memberSales);
        map.put("wx", wx);
        map.put("zfb", zfb);
        map.put("cash", cash);
        map.put("other", other);
        map.put("salesNum", salesNum);
        return map;
    }

    /**
     * Lists sales newest first with their line item names joined by group_concat, optionally
     * filtered by payMode, transacType and staff. It can also return a single page of rows.
     */
    public List<ReportBillItem> getReportBillDetailByLimit(long begin, long end,
                                                               String user, int payMode,
                                                               int transactType, int offset, int length) {
        String mode = "";
        // Only payMode values 0 to 4 add a filter; any other value, such as -1, includes every
        // mode. In the same way, only transactType 0 or 1 filters by type.
        if (payMode == 0 || payMode == 3 || payMode == 1 || payMode == 2 || payMode == 4) {
            mode = " and sales.payMode = " + payMode;
        }
        String type = "";
        if (transactType == 1 || transactType == 0) {
            type = " and sales.transacType= " + transactType;
        }
        String where = "";
        if (!user.equals("全部")) {
            where = " and sales.starffUser = " + quote(user);
        }
        String sql;
        // offset and length both equal to -1 means no paging. Otherwise LIMIT length OFFSET offset
        // is added. Example: length 20 and offset 40 return the 41st to 60th newest sales.
        if (offset == -1 && length == -1) {
            // Grouping by transacTimeID merges each sale's foodSalses rows into one item, and
            // group_concat joins their food_name values with its default comma separator.
            sql = "select  foodSalses.transacTimeID ,group_concat(food_name) as allName,sales.orderPrice ,sales.payMode ,sales.ratecharge , sales.servicecharge , sales.round from foodSalses,sales where foodSalses.transacTimeID = sales.transacTimeID and sales.transacTimeID between " + begin + " and " + end + "  " + mode + type + where + " group by foodSalses.transacTimeID order by sales.transacTimeID  desc";
        } else {
            sql = "select  foodSalses.transacTimeID ,group_concat(food_name) as allName,sales.orderPrice ,sales.payMode ,sales.ratecharge , sales.servicecharge , sales.round from foodSalses,sales where foodSalses.transacTimeID = sales.transacTimeID and sales.transacTimeID between " + begin + " and " + end + "  " + mode + type + where + " group by foodSalses.transacTimeID order by sales.transacTimeID  desc limit " + length + "  offset " + offset;
        }
        List<ReportBillItem> billItems = new ArrayList<>();
        billItems.clear();
        Log.d("zhu", "sql=" + sql);
        SQLiteDatabase db = null;
        boolean isfood = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isfood) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        ReportBillItem billItem;
        String time = "";
        while (cursor.moveToNext()) {
            billItem = new ReportBillItem();
            billItem.setTransacTimeID(cursor.getLong(cursor.getColumnIndex("transacTimeID")));
            billItem.setAllName(cursor.getString(cursor.getColumnIndex("allName")));
            billItem.setOrderPrice(cursor.getDouble(cursor.getColumnIndex("orderPrice")));
            // The display date comes from passing transacTimeID to AppTool.longTime2String with
            // the pattern yyyy-MM-dd.
            time = AppTool.longTime2String(billItem.getTransacTimeID(), "yyyy-MM-dd");
            billItem.setTime(time);
            billItem.setPayMode(cursor.getInt(cursor.getColumnIndex("payMode")));
            billItem.setRateCharge(cursor.getDouble(cursor.getColumnIndex("ratecharge")));
            billItem.setServiceCharge(cursor.getDouble(cursor.getColumnIndex("servicecharge")));
            billItem.setRound(cursor.getDouble(cursor.getColumnIndex("round")));
            billItems.add(billItem);
        }

        cursor.close();
        db.close();
        return billItems;
    }

    /**
     * Counts matching sales rows with the same payMode, type and staff rules as
     * getReportBillDetailByLimit. It returns a row count, not a number of pages, so callers must
     * divide by their page size.
     */
    public int getTotalPage(long begin, long end,
                            String staffUser, int payMode,
                            int sortType) {
        String mode = "";
        if (payMode == 0 || payMode == 3 || payMode == 1 || payMode == 2 || payMode == 4) {
            mode = " and sales.payMode = " + payMode;
        }
        String type = "";
        if (sortType == 1 || sortType == 0) {
            type = " and sales.transacType= " + sortType;
        }
        String where = "";
        if (!staffUser.equals("全部")) {
            where = " and sales.starffUser = " + quote(staffUser);
        }
        // This count reads the sales table alone, without the foodSalses join that the listing
        // query uses.
        String sql = "select  count(id) as total  from sales where transacTimeID between " + begin + " and " + end + "  " + mode + type + where;
        Log.d("zhu", "sql=" + sql);
        int total = 0;
        SQLiteDatabase db = null;
        boolean is_f = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_f) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        // count() always yields one row, so the guard only protects the read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getInt(cursor.getColumnIndex("total"));
        }

        cursor.close();
        db.close();
        return total;
    }



    /**
     * Sums otherPrice per otherName across the whole other_sales table, with no time, machine or
     * staff filter.
     */
    public List<Salesdetail> getNumberForOther() {
        List<Salesdetail> list = new ArrayList<>();
        SQLiteDatabase db = null;
        boolean is_other = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_other) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery("select distinct sum(otherPrice) as total, otherName from other_sales group by otherName", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Salesdetail salesdetail = new Salesdetail();
                salesdetail.setOtherPrice(cursor.getDouble(cursor.getColumnIndex("total")));
                salesdetail.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                list.add(salesdetail);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the other_sales rows for one transaction, matched exactly on transacTimeID, as name
     * and price pairs. An empty list means none were found.
     */
    public List<Salesdetail> getDataByOtherPay(long time) {
        List<Salesdetail> list = new ArrayList<>();
        String sql = "select * from other_sales where transacTimeID = " + time;
        SQLiteDatabase db = null;
        boolean is_other = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (is_other) {
            db = db2.getReadableDatabase();
        } else {
            db = foodDb.getReadableDatabase();
        }
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Salesdetail salesdetail = new Salesdetail();
                salesdetail.setOtherPrice(cursor.getDouble(cursor.getColumnIndex("otherPrice")));
                salesdetail.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
                list.add(salesdetail);
            }
        }
        cursor.close();
        db.close();
        return list;
    }
}
