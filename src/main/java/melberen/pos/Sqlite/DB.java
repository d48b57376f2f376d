/*
 * Defines the app's local SQLite schema and brings older database files up to schema version 17.
 * SQLiteOpenHelper calls onCreate for a new file. It calls onUpgrade for a file with a lower
 * stored version. onCreate builds every table (menu, dining tables, orders, members, staff, sales
 * statistics, printers, stock, supplier, and the elm and meituan tables) plus one delete trigger
 * on member. onUpgrade rebuilds changeShift only when coming from version 1, then calls onCreate
 * again so any table the old file lacks gets created. That second call is harmless only because
 * every statement uses "if not exists".
 */
package melberen.pos.Sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import melberen.pos.utils.Logger;

/**
 * Keeps no state of its own. SQLiteOpenHelper opens the file lazily on the first
 * getWritableDatabase or getReadableDatabase call, then runs onCreate or onUpgrade inside a
 * transaction before handing the database out.
 */
public class DB extends SQLiteOpenHelper {
    /**
     * Ignores name, factory and version: opens melberen_food.db at schema version 17 with no cursor
     * factory.
     */
    public DB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "melberen_food.db", null, 17);
    }

    /**
     * Unlike the other constructor, the given name is used as the file name. Two helpers with
     * different names therefore keep separate files with the same schema and version 17. A null
     * name gives an in-memory database, as SQLiteOpenHelper defines it.
     */
    public DB(Context context, String name) {
        super(context, name, null, 17);
    }

    /**
     * Removes the file melberen_food.db, even when this helper was built with another name through
     * the second constructor. Returns the result of Context.deleteDatabase, which is true only
     * when the file was deleted.
     */
    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase("melberen_food.db");
    }

    /**
     * Runs once when the file is new, and again at the end of onUpgrade. Because each statement is
     * "if not exists", the second run only adds tables and the trigger that are absent; it never
     * alters an existing table. Statement order matters only for the trigger, which needs member
     * to exist first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The declared types map to SQLite affinities. varchar contains CHAR and gets TEXT,
        // Integer and int get INTEGER, and double gets REAL. Names such as long or Long match no
        // pattern and get NUMERIC. Values are stored by affinity, not checked, so a text price
        // like "12.5" is kept as the real 12.5.
        db.execSQL(" create table if not exists  food (  id Integer primary key autoincrement," +
                "  food_id varchar ," +
                "  comm_id varchar ," +
                "  food_name varchar ," +
                "  foodclass_id varchar ," +
                "  food_price double ," +
                "  food_des varchar ," +
                "  food_img varchar ," +
                "  food_status Integer ," +
                "  food_guige varchar ," +
                "  foodother_id Integer ," +
                "  food_code varchar ," +
                "  port Integer ," +
                "  ip varchar, class_name varchar, " +
                "netSynType Integer, " +
                " identity_code varchar, " +
                "stock Integer, " +
                " isHaveStock Integer, " +
                " food_img_local varchar , " +
                "print_adress varchar, " +
                "is_discount Integer, " +
                " is_label Integer, " +
                "is_kprint Integer, " +
                " sort_id Integer " +
                ") ");
        // Only machid and branchid are not null, so an insert lacking either fails with a
        // constraint error. addtimeLong is declared Long, which gives NUMERIC affinity rather than
        // INTEGER.
        db.execSQL("create table if not exists shop(id Integer primary key autoincrement,"
                + "machid varchar not null,"//商户
                + "branchid varchar not null,"//店铺id
                + "branch Integer , "//是否是品牌
                + "shoptelephone varchar ,"//店铺电话
                + "area varchar ,"//区域
                + "shopaddress varchar ,"//店铺地址
                + "status Integer,"//状态
                + "addtime varchar ,"//添加时间
                + "addtimeLong Long,"//添加时间
                + "shopname varchar  ,"//店铺名称
                + "actiontype Integer,"//状态类型
                + "actiontime varchar,"//修改时间
                + "shopid Integer"
                + ")");
        // sale's declared type matches none of SQLite's affinity patterns, so it gets NUMERIC
        // affinity. Inserting the text "3.50" stores the real 3.5, and "10" stores the integer 10.
        db.execSQL("create table if not exists foodattrate(id Integer primary key autoincrement,"
                + "seasoning varchar,"//名称
                + "sale Doulbe,"
                + "status Integer,"//状态
                + "classname varchar,"
                + "actiontype Integer,"
                + "class_android varchar,"
                + "addtime varchar,"
                + "seaid Integer,"
                + "machid varchar "
                + ")");
        // minnum and maxnum bound a range per row; no check keeps minnum at or below maxnum.
        db.execSQL(" create table if not exists calltable (  id Integer primary key autoincrement," +
                "  maxnum Integer ," +
                "  tables varchar ," +
                "  minnum Integer " +
                ") ");
        // Same column layout as xpprintertable, so the same column names read rows from either
        // table.
        db.execSQL(" create table if not exists cpprintertable (  id Integer primary key autoincrement," +
                "  printernum Integer ," +
                "  printername varchar ," +
                "  ip varchar , port Integer , status Integer  " +
                ") ");
        // Declares port Integer here, while the print table further down stores its port as
        // varchar text.
        db.execSQL(" create table if not exists xpprintertable (  id Integer primary key autoincrement," +
                "  printernum Integer ," +
                "  printername varchar ," +
                "  ip varchar , port Integer , status Integer  " +
                ") ");
        // floor rows are not linked by any foreign key. mytable keeps its own floorid and
        // floorname copies, so changing a floor here leaves those copies as they were.
        db.execSQL(" create table if not exists  floor (  id Integer primary key autoincrement," +
                "  floorid varchar , " +
                "floorname varchar ," +
                " netSynType Integer," +
                " sort_id Integer) ");
        // Holds food_price and oldprice side by side per line. food_id is text with no constraint
        // tying it to the food table, so lines survive deletion of the food row.
        db.execSQL(" create table if not exists foodorder_table (id Integer primary key autoincrement," +
                "order_id varchar,seat_id Integer,food_id varchar," +
                "food_num Integer,food_name varchar,food_price double," +
                "food_other varchar,food_commid varchar,table_num varchar,table_times varchar," +
                "food_classid varchar,food_attraid varchar, class_name varchar, identity_code varchar," +
                "isHaveStock Integer,stock Integer,oldprice double" +
                ")");
        // money is REAL, and person_num, isSelect and sort_id are INTEGER. type and floorid are
        // plain text with no link to foodtabletype or floor.
        db.execSQL(" create table if not exists mytable (  id Integer primary key autoincrement," +
                "  tableno varchar ," +
                "  money double ," +
                "  addtime varchar , tablename varchar, minnum Integer, maxnum Integer, status Integer, type varchar, floorid varchar, floorname varchar, person_num Integer" +
                ", netSynType Integer , isSelect Integer , sort_id Integer " +
                ") ");

        // class_id is free text. food.foodclass_id and food.class_name hold copies of it rather
        // than references, so renaming a class here does not update food rows.
        db.execSQL("CREATE TABLE if not exists foodclass (id Integer primary key autoincrement," +
                "class_id varchar," +
                "class_name varchar," +
                "netSynType Integer ," +
                "machid varchar," +
                "addtime varchar," +
                "sort_id Integer" +
                ")");
        // Unlike foodorder_table, carries port and ip per line and lacks the class, attribute,
        // stock and oldprice columns.
        db.execSQL("CREATE TABLE if not exists  foodorder (" +
                "id Integer primary key autoincrement," +
                "order_id varchar," +
                "seat_id Integer,food_id varchar," +
                "food_num Integer,food_name varchar," +
                "food_price double," +
                "food_other varchar," +
                "food_commid varchar," +
                "table_num varchar," +
                "table_times varchar," +
                "port Integer," +
                "ip varchar, identity_code varchar)");
        // password is not null with no default, so every insert must supply it. points, balance,
        // shoppingtimes, totalspending and totalRecharge start at 0 when omitted. birthday,
        // lasttimes and jonintime are declared long and get NUMERIC affinity.
        db.execSQL("CREATE TABLE if not exists  member (" +
                "id Integer primary key autoincrement," +
                "memberID varchar ," +
                "name varchar," +
                "sex integer," +
                "birthday long," +
                "phone varchar," +
                "branchid varchar," +
                "machid varchar," +
                "area varchar," +
                "address varchar," +
                "shopname varchar," +
                "points double DEFAULT (0)," +
                "lv varchar," +
                "cardnumber varchar," +
                "balance double DEFAULT (0)," +
                "lasttimes long," +
                "shoppingtimes Integer DEFAULT (0)," +
                "totalspending double DEFAULT (0)," +
                "jonintime long," +
                "status integer," +
                "totalRecharge double  DEFAULT (0)," +
                "password varchar not null" +
                ")");
        // Only minnum, maxnum and typename; no uniqueness on typename, so duplicate type names can
        // coexist.
        db.execSQL("CREATE TABLE if not exists  foodtabletype (" +
                "id Integer primary key autoincrement," +
                "minnum Integer," +
                "maxnum Integer," +
                "typename varchar" +
                ")");

        // Inserts must give orderno, cardnumber, machid and empno, or the not null constraint
        // rejects the row. Omitted values default to paytype 0, billtype 3 and 0 for every money
        // column.
        db.execSQL("create table if not exists bill_detail (id Integer primary key autoincrement," +
                "orderno varchar not null, " +
                "cardnumber varchar not null," +
                "machid varchar not null," +
                "branchid varchar , " +
                "addtime varchar," +
                "addtimelong Long ," +
                "paytime long, " +
                "paytype Integer default 0," +
                "sale Double default 0," +
                "beforebalance Double default 0," +
                "afterbalance Double default 0," +
                "addpoints Double default 0," +
                "empno varchar not null," +
                "worktime Long default 0," +
                "billtype int default 3," +
                "memberID varchar ," +
                "lv varchar," +
                "recharge Double DEFAULT (0)," +
                "balance Double DEFAULT (0)" +
                ")");
        // Before each member row is deleted, removes the bill_detail rows whose cardnumber equals
        // that member's card. If the member's cardnumber is NULL, "= old.cardnumber" matches
        // nothing and no bill rows go. This must follow both table creations in this method.
        db.execSQL("create  trigger if not exists fk_delete before delete on member for each row begin delete from bill_detail where cardnumber = old.cardnumber;end;");

        // Eight columns are not null (machid, branchid, user, name, password, status, phone,
        // role), so a staff insert missing any of them fails.
        db.execSQL("create table if not exists  staff (" +
                "id integer primary key autoincrement," +
                "machid varchar not null," +
                "branchid varchar not null," +
                "user varchar not null," +
                "name varchar not null," +
                "password varchar not null," +
                "status Integer not null," +
                "phone varchar not null," +
                "addtime varchar," +
                "addtimeLong Long," +
                "role Integer not null," +
                "remark varchar," +
                "netSynType Integer," +
                "actiontime varchar," +
                "mid varchar" +
                ")"); //员工

        // transacTimeID and workTime are declared long, which gives NUMERIC affinity. All amount
        // columns default to 0, so sums over omitted values add 0 rather than skipping NULL.
        db.execSQL("CREATE TABLE if not exists  sales (" +
                "id Integer primary key autoincrement," +
                "transacTimeID long," +
                "workTime long," +
                "payMode Integer default(0)," +
                "totalNum double default(0)," +
                "transacType Integer default(0)," +
                "starffUser varchar," +
                "branchid varchar," +
                "cardnumber varchar," +
                "orderPrice double default(0)," +
                "machid varchar," +
                "ratecharge double default(0)," +
                "servicecharge double default(0)," +
                "round double default(0)" +
                ")"); //交易统计

        // Same default-zero rule as sales for foodnum, prices and charges. class_name and
        // food_name are stored copies, not joined from foodclass or food.
        db.execSQL("CREATE TABLE if not exists  foodSalses (" +
                "id Integer primary key autoincrement," +
                "transacTimeID long," +
                "foodnum double default(0)," +
                "starffUser varchar," +
                "unitPrice double default(0)," +
                "foodID varchar," +
                "class_id varchar," +
                "class_name varchar," +
                "food_name varchar," +
                "orderPrice double default(0)," +
                "user varchar," +
                "ratecharge double default(0)," +
                "servicecharge double default(0)," +
                "round double default(0)" +
                ")"); //商品统计

        // This is the 26-column layout that onUpgrade case 2 also builds. A fresh file gets
        // changeShift from here and a version-1 file gets it from the upgrade, so the two
        // definitions must stay identical.
        db.execSQL("CREATE TABLE if not exists  changeShift (" +
                "id Integer primary key autoincrement," +
                "workTime long," +
                "workOutTime long," +
                "mid varchar," +
                "branchid varchar," +
                "reserveGolding double default(0)," +
                "reserveGoldout double default(0)," +
                "receivableGold double default(0)," +
                "totalNum double default(0)," +
                "totalPrice double default(0)," +
                "machid varchar," +
                "user varchar," +
                "cashPrice double default(0)," +
                "cashNum double default(0)," +
                "wechatPrice double default(0)," +
                "wechatNum double default(0)," +
                "aliPrice double default(0)," +
                "aliNum double default(0)," +
                "memberPrice double default(0)," +
                "memberNum double default(0)," +
                "returnPrice double default(0)," +
                "returnNum double default(0)," +
                "salePrice double default(0)," +
                "saleNum double default(0)," +
                "otherPrice double default(0)," +
                "otherNum double default(0)" +
                ")"); //交接班统计

        // totalPrice is kept next to unitPrice and foodnum rather than computed from them, so the
        // three can disagree if a writer does not keep them consistent.
        db.execSQL("CREATE TABLE if not exists  attrateSalses (" +
                "id Integer primary key autoincrement," +
                "transacTimeID long ," +
                "foodnum double default(0)," +
                "starffUser varchar," +
                "totalPrice double default(0)," +
                "unitPrice double default(0)," +
                "attra_name varchar," +
                "user varchar" +
                ")"); //口味统计

        // Defaults are trate 1, actiontype 1 and status 1, with 0 for rote, saletrate, total, sale
        // and addsale. machid is the only not null column.
        db.execSQL(" create table if not exists member_lv (" +
                "id Integer primary key autoincrement, " +
                "machid varchar not null ," +
                "lv varchar ," +
                "rote double default 0," +
                "saletrate double default 0," +
                "trate double default 1," +
                "total double default 0," +
                "actiontype int default 1," +
                "addtime varchar," +
                "serverID int," +
                "sale double default 0," +
                "addsale double default 0 ," +
                "status Integer default 1" +
                ")");
        //店铺打印机设置
        db.execSQL("CREATE TABLE if not exists  print (" +
                "id Integer primary key autoincrement," +
                "name varchar," +
                "adress varchar," +
                "port varchar,  " +
                "ticket_type Integer, " +
                "status Integer," +
                "print_id varchar, " +
                "print_type Integer, " +
                "is58mm Integer default(1), " +
                "isFontBig Integer default(0), " +
                "codeAddress varchar ," +
                "footer varchar ," +
                "header varchar ," +
                "bottomLine Integer default(2) ," +
                "lablewidth Double default(40)," +
                "lableheight Double default(30)," +
                "labletitle varchar" +
                ")");

        // No column has a default, so amounts left out of an insert read back as NULL, not 0, and
        // SUM skips them.
        db.execSQL("CREATE TABLE if not exists  order_summary (" +
                "id Integer primary key autoincrement," +
                "posmchid varchar," +
                "branchid varchar," +
                "name varchar,  " +
                "mode Integer, " +
                "posid varchar, " +
                "orderid varchar ," +
                "payno_list varchar ," +
                "price double ," +
                "paytime varchar," +
                "maindstrate double ," +
                "dstamount double ," +
                "maindstamount double " +
                ")");


        // As in order_summary, no defaults apply. dstamout and dstamount are separate columns, so
        // a value written to one is not seen through the other.
        db.execSQL("CREATE TABLE if not exists  order_detail (" +
                "id Integer primary key autoincrement," +
                "orderno varchar," +
                "machid varchar," +
                "branchid varchar," +
                "  total double,  " +
                "paytype Integer, " +
                "empno varchar, " +
                "commid varchar ," +
                "commname varchar , " +
                "qty double, " +
                "cunit varchar ," +
                "ecrid varchar ," +
                "pasle double, " +
                "amount double, " +
                "sumpcost double, " +
                "dstamout double, " +
                "dstrate varchar," +
                "paytime varchar, " +
                "apportamount double, " +
                "dstbalance double, " +
                "partamount double ," +
                "maindstrate double ," +
                "dstamount double ," +
                "maindstamount double ," +
                "ratecharge double ," +
                "servicecharge double," +
                "round double" +
                ")");

        // Two text columns with no uniqueness, so the same poll_code_id may appear in several
        // rows.
        db.execSQL("CREATE TABLE if not exists  poll_code (" +
                "id Integer primary key autoincrement," +
                "poll_code_id varchar," +
                "poll_code varchar " +
                ")");

        // res_time holds text while time is declared long with NUMERIC affinity. One row per
        // machid and table_name is not enforced.
        db.execSQL("create table if not exists  refresh_time (id integer primary key autoincrement," +
                "machid varchar," +
                "res_time varchar," +
                "time long," +
                "table_name varchar" +
                ")"); //刷新资源

        //自定义支付
        db.execSQL("CREATE TABLE if not exists  paymode_other (" +
                "id Integer primary key autoincrement," +
                "payno varchar," +
                "name varchar," +
                "is_check Integer " +

                ")");

        // otherPrice defaults to 0, and the card and user fields are free text with no link to
        // member.
        db.execSQL("CREATE TABLE if not exists  other_sales (" +
                "id Integer primary key autoincrement," +
                "transacTimeID long," +
                "workTime long," +
                "starffUser varchar," +
                "branchid varchar," +
                "otherPrice double default(0)," +
                "otherName varchar," +
                "cardtype varchar," +
                "cardnum varchar," +
                "username varchar," +
                "machid varchar" +
                ")");

        //进货门店流水
        db.execSQL("CREATE TABLE if not exists purchase_or_return (" +
                "id Integer primary key autoincrement," +
                "billno varchar," +
                "dbill varchar," +
                "commid varchar," +
                "foodname varchar," +
                "cunit varchar," +
                "price double default(0)," +
                "qty double default(0)," +
                "amount double default(0)," +
                "total double default(0)," +
                "amount_pay double default(0)," +
                "status Integer," +
                "mcreate varchar," +
                "dcreate varchar," +
                "dpay varchar," +
                "machid varchar," +
                "branchid varchar," +
                "supid varchar," +
                "supername varchar," +
                "content varchar," +
                "actiontype Integer," +
                "type Integer" +
                ")");

        //盘盈或盘亏
        db.execSQL("CREATE TABLE if not exists stock_check (" +
                "id Integer primary key autoincrement," +
                "machid varchar," +
                "branchid varchar," +
                "commid varchar," +
                "productdate varchar," +
                "qty double default(0)," +
                "qty_new double default(0)," +
                "qty_change double default(0)," +
                "price double," +
                "addtime varchar" +
                ")");

        // Shares food_id with food but keeps its own stocks and old_price, separate from
        // food.stock. branchid lets rows for several branches coexist.
        db.execSQL(" create table if not exists  stocks (  id Integer primary key autoincrement," +
                "  food_id varchar, code varchar, " +
                "old_price double, " +
                "stocks Integer, " +
                "branchid varchar " +
                ") ");

        // supid is text with no uniqueness constraint, so a re-sync that inserts instead of
        // updating can duplicate suppliers.
        db.execSQL(" create table if not exists  supplier (  " +
                "id Integer primary key autoincrement," +
                "  machid varchar, supid varchar, android varchar, supername varchar, " +
                "mcreate varchar, " +
                "linkman varchar ," +
                " tel varchar, " +
                "area varchar, " +
                "address varchar, " +
                "email varchar, " +
                "actiontype Integer, " +
                "status Integer " +
                ") ");

        // Only machid, branchid and an integer status; nothing limits it to one row per branch.
        db.execSQL(" create table if not exists  elm_status (  " +
                "id Integer primary key autoincrement," +
                "  machid varchar, branchid varchar, status Integer) ");//ELM店铺状态

        //饿了么各种状态的订单流水
        db.execSQL("CREATE TABLE if not exists elm_sales (" +
                "id Integer primary key autoincrement," +
                "orderno varchar," +
                "status Integer," +
                "unitnum double default(0)," +
                "unitprice double default(0)," +
                "amount double default(0)," +
                "totalnum double default(0)," +
                "orderprice double default(0)," +
                "food_name varchar," +
                "food_code varchar," +
                "paytime varchar," +
                "remindid varchar," +
                "deliveryPoiAddress varchar," +
                "consignee varchar," +
                "phone varchar," +
                "description varchar," +
                "branchid varchar," +
                "machid varchar" +
                ")");

        // Maps elm_classid to the local class_id and class_name as text copies. netSynType is
        // stored per row next to the ids.
        db.execSQL(" create table if not exists elm_class (  " +
                "id Integer primary key autoincrement," +
                "  elm_classid varchar, " +
                "class_id varchar, " +
                "class_name varchar, " +
                "netSynType Integer, " +
                "machid varchar, " +
                "branchid varchar) ");//饿了么分类

        // Pairs elm_foodid with the local food_id and keeps its own sale and qty, independent of
        // the food and stocks tables.
        db.execSQL(" create table if not exists elm_food (  " +
                "id Integer primary key autoincrement," +
                "  elm_foodid varchar, " +
                "class_id varchar, " +
                "food_id varchar, " +
                "food_name varchar, " +
                "sale double, " +
                "qty Integer, " +
                "netSynType Integer, " +
                "machid varchar, " +
                "branchid varchar) ");//饿了么菜品

        // Keeps poiStatus and status as two separate integer columns per machid and branchid.
        db.execSQL(" create table if not exists  meituan_status (  " +
                "id Integer primary key autoincrement," +
                "  machid varchar, " +
                "branchid varchar, " +
                "poiStatus Integer, " +
                "status Integer) ");//meituan店铺状态

        // Keeps both class_name and old_name so the previous name stays available next to the
        // current one.
        db.execSQL(" create table if not exists meituan_class (  " +
                "id Integer primary key autoincrement," +
                "  class_id varchar, " +
                "class_name varchar, " +
                "old_name varchar, " +
                "netSynType Integer, " +
                "machid varchar, " +
                "branchid varchar) ");//meituan分类

        // Keyed by eDishCode text with stock and isHaveStock stored here, separate from the local
        // food table.
        db.execSQL(" create table if not exists meituan_food (  " +
                "id Integer primary key autoincrement," +
                "  eDishCode varchar, " +
                "dishName varchar, " +
                "categoryName varchar, " +
                "price double, " +
                "stock Integer, " +
                "isHaveStock Integer, " +
                "netSynType Integer, " +
                "machid varchar, " +
                "branchid varchar) ");//meituan菜品

        //meituan各种状态的订单流水
        db.execSQL("CREATE TABLE if not exists meituan_sales (" +
                "id Integer primary key autoincrement," +
                "orderno varchar," +
                "orderIdView varchar," +
                "status Integer," +
                "payType Integer," +
                "unitnum double default(0)," +
                "unitprice double default(0)," +
                "amount double default(0)," +
                "totalnum double default(0)," +
                "orderprice double default(0)," +
                "boxprice double default(0)," +
                "food_name varchar," +
                "food_code varchar," +
                "paytime varchar," +
                "remindid varchar," +
                "deliveryPoiAddress varchar," +
                "consignee varchar," +
                "phone varchar," +
                "description varchar," +
                "branchid varchar," +
                "machid varchar" +
                ")");

        //餐品规格
        db.execSQL(" create table if not exists spec (  " +
                "id Integer primary key autoincrement," +
                "  specid varchar, " +
                "food_id varchar, " +
                "name varchar, " +
                "price double, " +
                "sel Integer, " +
                "opt Integer) ");

        // Each row pairs one auth_id with one staff_id; duplicates are not prevented.
        db.execSQL(" create table if not exists authority (  " +
                "id Integer primary key autoincrement," +
                "  auth_id varchar, " +
                "staff_id varchar) ");

        //餐品套餐
        db.execSQL(" create table if not exists meal (  " +
                "id Integer primary key autoincrement," +
                "  food_id varchar, " +
                "detail_id varchar) ");

        //收银机
        db.execSQL(" create table if not exists cashbox (  " +
                "id Integer primary key autoincrement," +
                "  machid varchar, " +
                "time varchar, " +
                "orderno varchar, " +
                "amount double, " +
                "content varchar, " +
                "branchid varchar, " +
                "empno varchar, " +
                "state varchar) ");

    }


    /**
     * Called by SQLiteOpenHelper when the file's stored version is below 17, inside the same
     * transaction that then records version 17. A file with a higher version goes to onDowngrade,
     * whose default implementation throws, so it never reaches here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is always 17 for this helper, so the log shows the target version, not the
        // file's old one.
        Log.e("PosDb", "当前版本号为===" + newVersion);
        // The step is chosen by the version right after oldVersion, so case 2 runs only when
        // upgrading from version 1.
        switch (oldVersion + 1) {
            // From version 1 this rebuilds changeShift. From versions 2 to 16 no case matches, and
            // only the onCreate call below runs.
            case 2:
                // Rebuild changeShift with the otherPrice/otherNum columns, keeping existing rows
                try {
                    // A version-1 file normally has changeShift already, so this is a no-op. If
                    // the table is missing, it creates the 24-column layout so the rename below
                    // has a table to act on, and the copy then moves zero rows.
                    db.execSQL("CREATE TABLE if not exists  changeShift (" +
                            "id Integer primary key autoincrement," +
                            "workTime long," +
                            "workOutTime long," +
                            "mid varchar," +
                            "branchid varchar," +
                            "reserveGolding double default(0)," +
                            "reserveGoldout double default(0)," +
                            "receivableGold double default(0)," +
                            "totalNum double default(0)," +
                            "totalPrice double default(0)," +
                            "machid varchar," +
                            "user varchar," +
                            "cashPrice double default(0)," +
                            "cashNum double default(0)," +
                            "wechatPrice double default(0)," +
                            "wechatNum double default(0)," +
                            "aliPrice double default(0)," +
                            "aliNum double default(0)," +
                            "memberPrice double default(0)," +
                            "memberNum double default(0)," +
                            "returnPrice double default(0)," +
                            "returnNum double default(0)," +
                            "salePrice double default(0)," +
                            "saleNum double default(0)" +
                            ")"); //交接班统计

                    // Renaming keeps every existing row under the temporary name while the new
                    // layout takes the original name.
                    String temp_sql = "alter table changeShift rename to changeShift__temp__Subscription";
                    db.execSQL(temp_sql);
                    // After the rename no table is called changeShift, so this drop normally does
                    // nothing. It makes sure the create below starts from no table of that name.
                    db.execSQL("drop table if exists changeShift");

                    // Same as the old layout plus otherPrice and otherNum at the end. The copy
                    // below depends on the new columns coming last.
                    String sql_create = "CREATE TABLE if not exists  changeShift (" +
                            "id Integer primary key autoincrement," +
                            "workTime long," +
                            "workOutTime long," +
                            "mid varchar," +
                            "branchid varchar," +
                            "reserveGolding double default(0)," +
                            "reserveGoldout double default(0)," +
                            "receivableGold double default(0)," +
                            "totalNum double default(0)," +
                            "totalPrice double default(0)," +
                            "machid varchar," +
                            "user varchar," +
                            "cashPrice double default(0)," +
                            "cashNum double default(0)," +
                            "wechatPrice double default(0)," +
                            "wechatNum double default(0)," +
                            "aliPrice double default(0)," +
                            "aliNum double default(0)," +
                            "memberPrice double default(0)," +
                            "memberNum double default(0)," +
                            "returnPrice double default(0)," +
                            "returnNum double default(0)," +
                            "salePrice double default(0)," +
                            "saleNum double default(0)," +
                            "otherPrice double default(0)," +
                            "otherNum double default(0)" +
                            ")"; //交接班统计
                    // Because the old table was renamed away, "if not exists" does not skip this
                    // create.
                    db.execSQL(sql_create);

                    // SELECT * yields the old table's 24 columns in order, and the two literals
                    // fill otherPrice and otherNum. An old row (id 5, … saleNum 3) becomes (id 5,
                    // … saleNum 3, 0, 0), keeping its id. If the old table had a different column
                    // count, SQLite rejects the insert and the catch below runs.
                    String sql_insert = "INSERT INTO changeShift SELECT *,0,0 FROM changeShift__temp__Subscription";
                    db.execSQL(sql_insert);

                    // Dropped only after the copy succeeds, since any earlier exception skips
                    // straight to the catch.
                    String sql_drop = "drop table if exists  changeShift__temp__Subscription";
                    db.execSQL(sql_drop);
                } catch (Exception e) {
                    // Appending "" turns a null exception message into the text "null" before it
                    // is passed on.
                    Logger.d("POS", e.getMessage() + "");
                    // Failures here are only logged. The transaction still commits, and the
                    // onCreate call below recreates changeShift if the failure left it missing.
                    Log.d("PosDb", "onUpgrade version 2 Exception=" + e.getMessage());
                }
                // Ends the only case, so control always reaches the onCreate call below whatever
                // the old version.
                break;
        }

        // Creates every table and the trigger the old file lacks, using the current definitions.
        // Tables that already exist keep their existing columns, since "if not exists" skips them.
        onCreate(db);
    }
}
