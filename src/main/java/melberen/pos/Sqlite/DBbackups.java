/*
 * Defines the schema of the SQLite file named by DB_NAME: menu items and classes, the shop, floors
 * and dining tables, order lines, members and their bills, staff, sales, shift totals, printers
 * and refresh times. The framework calls onCreate when the file is first opened and onUpgrade when
 * the stored version is lower than 17. Every table statement uses "if not exists", so onUpgrade
 * can finish by calling onCreate to add missing tables without touching existing ones. Before
 * that, onUpgrade uses hasColumn to detect an older changeShift table and rebuilds it with two
 * extra columns while keeping its rows.
 */
package melberen.pos.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBbackups extends SQLiteOpenHelper {
    /**
     * The only file name this helper opens; deleteDatabase removes the same file, and both
     * constructors pass it to the superclass whatever name argument they receive.
     */
    public static final String DB_NAME = "melberen_food_backup.db";

    /**
     * The name, factory and version arguments are ignored: the helper always uses DB_NAME, the
     * default cursor factory (null) and schema version 17, so raising the version means editing
     * the literal in both constructors.
     */
    public DBbackups(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, DB_NAME, null, 17);
    }

    public DBbackups(Context context, String name, int version) {
        super(context, DB_NAME, null, 17);
    }


    // 尝试删除数据库
    public boolean deleteDatabase(Context context) {
        // Returns true only if Context.deleteDatabase actually removed the file, and false
        // otherwise, for example when it does not exist.
        return context.deleteDatabase(DB_NAME);
    }

    /**
     * Builds every table and the one trigger; because each statement uses "if not exists", running
     * it on an existing file only adds missing tables and never changes the columns of tables
     * already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the local autoincrement key; food_id and the other varchar ids are not declared
        // unique, so duplicate food_id values are accepted.
        String food_sql = " create table if not exists  food ( "
                + " id Integer primary key autoincrement, "
                + " food_id varchar , "
                + " comm_id varchar , "
                + " food_name varchar , "
                + " foodclass_id varchar , "
                + " food_price double , "
                + " food_des varchar , "
                + " food_img varchar , "
                + " food_status Integer , "
                + " food_guige varchar , "
                + " foodother_id Integer , "
                + " food_code varchar , "
                + " port Integer , "
                + " ip varchar,"
                + " class_name varchar,"
                + " netSynType Integer, "
                + " identity_code varchar,"
                + " stock Integer, "
                + " isHaveStock Integer, "
                + " food_img_local varchar ,"
                + " print_adress varchar,"
                + " is_discount Integer, "
                + " is_label Integer,"
                + " is_kprint Integer ,"
                + " sort_id Integer ) ";

        String shop_sql = "create table if not exists  shop(id Integer primary key autoincrement," +
                "machid varchar not null," +
                "branchid varchar not null," +
                "branch Integer , " +
                "shoptelephone varchar ," +
                "area varchar ," +
                "shopaddress varchar ," +
                "status Integer," +
                "addtime varchar ," +
                "addtimeLong Long," +
                "shopname varchar  ," +
                "actiontype Integer," +
                "actiontime varchar," +
                "shopid Integer )";
        // Rows are keyed locally by id, and seaid and machid are stored alongside as plain values
        // with no constraints.
        String foodattr_sql = "create table if not exists  foodattrate(id Integer primary key autoincrement," +
                "seasoning varchar," +
                "sale Doulbe," +
                "status Integer," +
                "classname varchar," +
                "actiontype Integer," +
                "class_android varchar," +
                "addtime varchar," +
                "seaid Integer," +
                "machid varchar )";
        String calltable_sql = " create table if not exists  calltable ( "
                + " id Integer primary key autoincrement, "
                + " maxnum Integer , " + " tables varchar , " + " minnum Integer ) ";
        String cpprintertable_sql = " create table if not exists  cpprintertable ( "
                + " id Integer primary key autoincrement, "
                + " printernum Integer , " + " printername varchar , "
                + " ip varchar ," + " port Integer ," + " status Integer ) ";
        // Same column layout as cpprintertable; only the table name differs.
        String xpprintertable_sql = " create table if not exists  xpprintertable ( "
                + " id Integer primary key autoincrement, "
                + " printernum Integer , " + " printername varchar , "
                + " ip varchar ," + " port Integer ," + " status Integer ) ";

        String floor_table_sql = " create table if not exists  floor ( "
                + " id Integer primary key autoincrement, "
                + " floorid varchar ,"
                + " floorname varchar ,"
                + " netSynType Integer ,"
                + " sort_id Integer ) ";

        // Shares its first ten columns after id with the foodorder table below, then adds class,
        // attribute, stock and oldprice columns where foodorder has port, ip and identity_code
        // instead.
        String foodorder_table_sql = " create table if not exists  foodorder_table ("
                + "id Integer primary key autoincrement,"
                + "order_id varchar,"
                + "seat_id Integer,"
                + "food_id varchar,"
                + "food_num Integer,"
                + "food_name varchar,"
                + "food_price double,"
                + "food_other varchar,"
                + "food_commid varchar,"
                + "table_num varchar,"
                + "table_times varchar,"
                + "food_classid varchar,"
                + "food_attraid varchar,"
                + " class_name varchar,"
                + " identity_code varchar,"
                + "isHaveStock Integer,"
                + "stock Integer,"
                + "oldprice double )";
        // floorid and floorname are stored here as copies of values in floor, and no foreign key
        // ties them, so changing a floor row does not update these rows.
        String mytable_sql = " create table if not exists  mytable ( "
                + " id Integer primary key autoincrement, "
                + " tableno varchar , " + " money double , "
                + " addtime varchar ,"
                + " tablename varchar,"
                + " minnum Integer,"
                + " maxnum Integer,"
                + " status Integer,"
                + " type varchar,"
                + " floorid varchar,"
                + " floorname varchar,"
                + " person_num Integer,"
                + " netSynType Integer ,"
                + " isSelect Integer, "
                + " sort_id Integer ) ";

        // class_id is not declared unique, so duplicate class rows are accepted.
        String foodclass_islocalmath_sql = "CREATE TABLE if not exists foodclass (id Integer primary key autoincrement,"
                + "class_id varchar,class_name varchar,netSynType Integer ,machid varchar,addtime varchar, sort_id Integer )";

        String foofodorder_sql = "CREATE TABLE if not exists  foodorder (id Integer primary key autoincrement,"
                + "order_id varchar,seat_id Integer,food_id varchar,food_num Integer,food_name varchar,food_price double,food_other varchar,food_commid varchar,"
                + "table_num varchar,table_times varchar,port Integer,ip varchar, identity_code varchar)";
        // password is the only NOT NULL column, and points, balance, shoppingtimes, totalspending
        // and totalRecharge start at 0 when an insert omits them. birthday, lasttimes and
        // jonintime are declared long, which gives them SQLite's NUMERIC affinity, so integer
        // values are stored as integers.
        String members_sql = "CREATE TABLE if not exists  member (id Integer primary key autoincrement,"
                + "memberID varchar ,name varchar,sex integer,birthday long,phone varchar,branchid varchar,machid varchar,area varchar,address varchar,"
                + "shopname varchar,points double DEFAULT (0),lv varchar,cardnumber varchar,balance double DEFAULT (0),lasttimes long,shoppingtimes Integer DEFAULT (0),"
                + "totalspending double DEFAULT (0),jonintime long,status integer,totalRecharge double  DEFAULT (0),password varchar not null )";
        //对应台桌类型表
        String tagtable_sql = "CREATE TABLE if not exists  foodtabletype (id Integer primary key autoincrement,"
                + "minnum Integer,"
                + "maxnum Integer,"
                + "typename varchar)";
        // orderno, cardnumber, machid and empno are NOT NULL; omitted numeric fields default to 0,
        // except billtype, which defaults to 3. These rows relate to member only through
        // cardnumber, which the trigger below relies on.
        String order_list_sql = "create table if not exists bill_detail (id Integer primary key autoincrement," +
                "orderno varchar not null," +
                " cardnumber varchar not null," +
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
                "balance Double DEFAULT (0))";


        // Before any member row is deleted, removes every bill_detail row whose cardnumber equals
        // the deleted row's cardnumber; a member with a NULL cardnumber matches nothing, because
        // NULL = NULL is not true in SQL.
        String order_del_table = "create  trigger if not exists fk_delete before delete on member for each row begin delete from bill_detail where cardnumber = old.cardnumber;end;";
        // Inserts must supply machid, branchid, user, name, password, status, phone and role,
        // since those are NOT NULL; remark, addtime, addtimeLong, netSynType, actiontime and mid
        // may be left out.
        String staff_sql = "create table if not exists  staff (id integer primary key autoincrement," +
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
                "mid varchar)";
        // One row per transaction; foodSalses and attrateSalses carry the same transacTimeID
        // column, so their lines can be matched to a row here.
        String salse_sql = "CREATE TABLE if not exists  sales (id Integer primary key autoincrement," +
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
                "ratecharge double default(0),servicecharge double default(0)," +
                "round double default(0))";

        String foodSalse_sql = "CREATE TABLE if not exists  foodSalses (id Integer primary key autoincrement," +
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
                "ratecharge double default(0),servicecharge double default(0)," +
                "round double default(0))";
        // The current 26-column layout (id plus 25 data columns), which onUpgrade also builds; any
        // change here must be copied into the second changeShift statement in onUpgrade, whose
        // copy step fills the last two columns with 0.
        String changeShift_sql = "CREATE TABLE if not exists  changeShift (id Integer primary key autoincrement," +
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
                "otherNum double default(0))";

        String attrSaleSls_sql = "CREATE TABLE if not exists  attrateSalses (id Integer primary key autoincrement," +
                "transacTimeID long ," +
                "foodnum double default(0)," +
                "starffUser varchar," +
                "totalPrice double default(0)," +
                "unitPrice double default(0)," +
                "attra_name varchar," +
                "user varchar)";



        // Omitted values give trate, actiontype and status 1, and rote, saletrate, total, sale and
        // addsale 0; serverID has no default and stays NULL.
        String numbers_sql = " create table if not exists member_lv (id Integer primary key autoincrement,"
                + " machid varchar not null ,"
                + "lv varchar ,"
                + "rote double default 0,"
                + "saletrate double default 0,"
                + "trate double default 1,"
                + "total double default 0,"
                + "actiontype int default 1,"
                + "addtime varchar,"
                + "serverID int,"
                + "sale double default 0,"
                + "addsale double default 0 ,"
                + "status Integer default 1)";

        // Omitted values give is58mm 1, isFontBig 0, bottomLine 2 and lablewidth and lableheight
        // 40 and 30.
        String print_sql = "CREATE TABLE if not exists  print (id Integer primary key autoincrement,"
                + "name varchar,adress varchar,port varchar,  ticket_type Integer, status Integer,print_id varchar, print_type Integer, is58mm Integer default(1), "
                + "isFontBig Integer default(0), codeAddress varchar ,footer varchar ,header varchar ,bottomLine Integer default(2) , "
                + "lablewidth Double default(40),lableheight Double default(30),labletitle varchar)";

        String order_summary = "CREATE TABLE if not exists  order_summary (id Integer primary key autoincrement,"
                + "posmchid varchar,branchid varchar,name varchar,"
                + "  mode Integer, posid varchar, orderid varchar ,payno_list varchar ,price double ,paytime varchar,maindstrate double ,dstamount double ,maindstamount double )";

        // No column here or in order_summary has a default or NOT NULL constraint, so anything an
        // insert leaves out reads back as NULL.
        String order_detail = "CREATE TABLE if not exists  order_detail (id Integer primary key autoincrement,"
                + "orderno varchar,machid varchar,branchid varchar,  total double,  paytype Integer, empno varchar, commid varchar ,"
                + "commname varchar , qty double, cunit varchar ,ecrid varchar ,pasle double, amount double, sumpcost double, dstamout double, "
                + "dstrate varchar,paytime varchar, apportamount double, dstbalance double, partamount double ,maindstrate double ,dstamount double ,maindstamount double ,"
                + "ratecharge double ,servicecharge double,round double)";

        // Holds a refresh time both as text (res_time) and as a long (time) for a table_name and
        // machid; nothing makes that pair unique, so repeated inserts add rows.
        String refresh_time_sql = "create table if not exists  refresh_time (id integer primary key autoincrement,machid varchar,res_time varchar,time long,table_name varchar)";

        db.execSQL(food_sql);
        db.execSQL(shop_sql);
        db.execSQL(foodattr_sql);
        db.execSQL(calltable_sql);
        db.execSQL(cpprintertable_sql);
        db.execSQL(xpprintertable_sql);
        db.execSQL(floor_table_sql);
        db.execSQL(foodorder_table_sql);
        db.execSQL(mytable_sql);
        db.execSQL(foodclass_islocalmath_sql);
        db.execSQL(foofodorder_sql);
        db.execSQL(members_sql);
        db.execSQL(tagtable_sql);
        db.execSQL(order_list_sql);//记录单
        // Has to follow the creation of member, because SQLite rejects a trigger on a table that
        // does not exist yet; an SQL error in any statement throws out of onCreate and skips the
        // statements after it.
        db.execSQL(order_del_table);//记录单
        db.execSQL(staff_sql);
        db.execSQL(salse_sql);
        db.execSQL(foodSalse_sql);
        db.execSQL(changeShift_sql);
        db.execSQL(attrSaleSls_sql);
        db.execSQL(numbers_sql);
        db.execSQL(print_sql);
        db.execSQL(order_summary);
        db.execSQL(order_detail);
        db.execSQL(refresh_time_sql);
    }

    /**
     * oldVersion and newVersion are never read, so the same steps run whatever older version the
     * file has.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The changeShift rebuild runs only when changeShift lacks otherPrice. Every other upgrade
        // goes straight to onCreate.
        if(!hasColumn(db, "changeShift", "otherPrice")){
            try{
                // Creates changeShift in the old 24-column layout only if it is absent. This gives
                // the rename below a table to act on even when changeShift was missing, which
                // hasColumn also reports as lacking otherPrice.
                String changeShift_sql = "CREATE TABLE if not exists  changeShift (id Integer primary key autoincrement," +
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
                        "saleNum double default(0))";
                db.execSQL(changeShift_sql);
                // Renaming keeps the existing rows and frees the name changeShift for the new
                // layout.
                db.execSQL("alter table changeShift rename to changeShift__temp__Subscription");
                db.execSQL("drop table if exists changeShift");
                // Same layout as in onCreate: the old 24 columns with otherPrice and otherNum
                // appended.
                changeShift_sql = "CREATE TABLE if not exists  changeShift (id Integer primary key autoincrement," +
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
                        "otherNum double default(0))";
                db.execSQL(changeShift_sql);
                // SELECT *,0,0 appends two zero values to each old row and expects the temp table
                // to have exactly the 24 old columns in order: 24 + 2 = 26 matches the new table,
                // ids are kept, and otherPrice and otherNum become 0. With any other column count
                // the insert throws, and the catch leaves the rows in
                // changeShift__temp__Subscription next to an empty changeShift.
                db.execSQL("INSERT INTO "+"changeShift"+" SELECT *,0,0 FROM "+"changeShift__temp__Subscription");
                // Reached only after a successful copy; removing the temp table keeps a later
                // rename to the same name from colliding with a leftover table.
                db.execSQL("drop table if exists  changeShift__temp__Subscription");

            }catch (Exception e){
                // Any failure in the rebuild is logged and swallowed, so the upgrade itself does
                // not fail and onCreate below still runs.
                Log.d("zhu","--" + e.getMessage());
            }
        }
        // Runs on every upgrade, including after a failed rebuild, and creates every table the
        // older file does not have.
        onCreate(db);
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            // Runs on both the early true return and the false return, so the cursor is closed
            // either way.
            cursor.close();
        }
    }


}
