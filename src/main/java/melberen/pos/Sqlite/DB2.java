/*
 * Defines and migrates the local SQLite schema of the point-of-sale app. Opened at schema version
 * 17, this helper creates the commodity, shop, member, staff, sales, shift, printer, order,
 * purchase, stock, supplier and cash-box tables on first use. A brand-new database gets its base
 * tables in onCreate and is then walked through every migration step up to 17, so fresh installs
 * and upgraded ones end with the same columns. Existing databases reach 17 through onUpgrade,
 * which runs each step between the stored and target versions in ascending order. That order
 * matters because most later steps alter tb_invoice, which only step 7 creates.
 */
package melberen.pos.Sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each instance wraps one database file named by the caller. SQLiteOpenHelper decides on the first
 * getWritableDatabase or getReadableDatabase call whether onCreate or onUpgrade runs, based on the
 * version stored in that file.
 */
public class DB2 extends SQLiteOpenHelper {
    private final int DATABASE_START_VERSION = 1;

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     */

    public DB2(Context context, String name) {
        // 17 is the schema version written into the file. Raising it makes SQLiteOpenHelper call
        // onUpgrade with the stored and new numbers, so a new upgradeToVersionN method, its switch
        // case and the upper bound passed to onUpgrade from onCreate have to change together.
        super(context, name, null, 17);
    }

    /**
     * Deletes the named file through the given Context rather than through this helper, and
     * returns true only when a file was removed. The name is taken from the argument, not from the
     * one this helper was built with.
     */
    public boolean deleteDatabase(Context context, String dbName) {
        return context.deleteDatabase(dbName);
    }

    /**
     * 初始化表结构
     * <p>
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // commodity商品
        db.execSQL(" create table if not exists  commodity (  id Integer primary key autoincrement,  comid varchar ,  classid varchar ,  machid varchar ,  comname varchar ,  commid varchar ,  price double ,  img varchar ,  status Integer ,  seaid Integer ,  guige varchar ,  port Integer ,  ip varchar, class_name varchar, branchid varchar,  old_price double,  barcode varchar,  managemode Integer,  scale varchar,  netSynType Integer,  identity_code varchar, stock Integer,  isHaveStock Integer,  img_local varchar, is_discount Integer, qgp Integer,  cust_price double,  qty_min double,  qty_max double,  cft Integer,  days Integer,  productiondate varchar, supinfo varchar, sort_id Integer) ");
        // shop店铺
        db.execSQL("create table if not exists shop(id Integer primary key autoincrement," +
                                                        "machid varchar not null," +
                                                        "branchid varchar not null," +
                                                        "branch Integer , " + //公司编号
                                                        "shoptelephone varchar ," +
                                                        "area varchar ," +
                                                        "shopaddress varchar ," +
                                                        "status Integer," + //0离线1在线
                                                        "addtime varchar ," +   //最后更新时间
                                                        "addtimeLong Long," +
                                                        "shopname varchar," +//店铺名称
                                                        "actiontype Integer," +//0新增1修改2删除
                                                        "actiontime varchar,"+
                                                        "shopid Integer"+")");
        // foodclass食物大类
        db.execSQL("CREATE TABLE if not exists foodclass (id Integer primary key autoincrement," +
                                                                 "class_id varchar," +
                                                                 "class_name varchar," +
                                                                 "netSynType Integer ," +
                                                                 "machid varchar," +
                                                                 "addtime varchar, " +
                                                                 "sort_id Integer )");
        // foodorder食物订单
        db.execSQL("CREATE TABLE if not exists  foodorder (id Integer primary key autoincrement," +
                                                                  "order_id varchar," +
                                                                  "seat_id Integer," +
                                                                  "food_id varchar," +
                                                                  "food_num Integer," +
                                                                  "food_name varchar," +
                                                                  "food_price double," +
                                                                  "food_other varchar," +
                                                                  "food_commid varchar," +
                                                                  "port Integer," + //打印机端口
                                                                  "ip varchar, " + //打印机IP
                                                                  "identity_code varchar)");
        // member会员表
        db.execSQL("CREATE TABLE if not exists  member (id Integer primary key autoincrement," +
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
                                                                "lv varchar," + //会员等级
                                                                "cardnumber varchar," +
                                                                "balance double DEFAULT (0)," +
                                                                "lasttimes long," + //上次消费时间
                                                                "shoppingtimes Integer DEFAULT (0)," +//消费次数
                                                                "totalspending double DEFAULT (0)," +
                                                                "jonintime long," + //加入时间
                                                                "status integer," +
                                                                "totalRecharge double  DEFAULT (0)," +
                                                                "password varchar not null )");
        // 会员交易记录bill_detail
        db.execSQL("create table if not exists bill_detail(" +
                           "id Integer primary key autoincrement," +
                           "orderno varchar not null," +
                           " cardnumber varchar not null," +
                           "machid varchar not null," +
                           "branchid varchar," +
                           "addtime varchar," +
                           "addtimelong Long," +
                           "paytime long," +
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
                           "balance Double DEFAULT (0))");
        // Keeps member and bill_detail in step by card number: before a member row is deleted,
        // every bill_detail row with the same cardnumber is deleted too. For example, removing the
        // member holding card 1001 also removes all of card 1001's transaction records. Because
        // the match is by value, this happens even if another member row shares that card number.
        db.execSQL("create  trigger if not exists fk_delete before delete on member for each row begin delete from bill_detail where cardnumber = old.cardnumber;end;");
        // staff员工表
        db.execSQL("create table if not exists  staff (id integer primary key autoincrement," +
                           "machid varchar not null," + //机器编号
                           "branchid varchar not null," + //公司编号
                           "user varchar not null," + //用户名
                           "name varchar not null," + //员工名字
                           "password varchar not null," + //密码
                           "status Integer not null," + //状态
                           "phone varchar not null," + //电话
                           "addtime varchar," +
                           "addtimeLong Long," +
                           "role Integer not null," + //员工职位0代表员工，1站长，2店长，3管理员
                           "remark varchar," + //备注
                           "netSynType Integer," + //0新增1修改2删除
                           "actiontime varchar,"+
                           "mid varchar"+")");
        // sales流水表：
        db.execSQL("CREATE TABLE if not exists  sales (id Integer primary key autoincrement," +
                           "transacTimeID long," + //交易时间
                           "workTime long," + //交班时间
                           "payMode Integer default(0)," + //支付方式0现金1微信2支付宝3银联4转账5会员
                           "totalNum double default(0)," + //订单商品个数
                           "transacType Integer default(0)," + //交易类型0结算1退货2调整3提现4入账
                           "starffUser varchar," + //员工
                           "branchid varchar," + //公司编号
                           "cardnumber varchar," + //卡号
                           "orderPrice double default(0)," + //订单总金额
                           "machid varchar,"+//机器ID
                           "ratecharge double default(0)," + //调整
                           "servicecharge double default(0)," + //调整
                            "round double default(0)" + //调整
                            ")");

        // salesDetail流水明细表：
        db.execSQL("CREATE TABLE if not exists  foodSalses (id Integer primary key autoincrement," +
                           "transacTimeID long," +
                           "foodnum double default(0)," +
                           "starffUser varchar," +
                           "unitPrice double default(0)," +
                           "foodID varchar," +
                           "class_id varchar," +
                           "class_name varchar," +
                           "food_name varchar," +
                           "orderPrice double default(0)," +
                           "user varchar," + //员工
                            "ratecharge double default(0)," +
                            "servicecharge double default(0)," +
                            "round double default(0)" +
                           ")");

        // 交班表：
        db.execSQL("CREATE TABLE if not exists  changeShift (id Integer primary key autoincrement," +
                           "workTime long," + //交班时间
                           "workOutTime long," + //退班时间
                           "mid varchar," + //员工
                           "branchid varchar," + //公司编号
                           "reserveGolding double default(0)," + //交班备用金
                           "reserveGoldout double default(0)," + //退班备用金
                           "receivableGold double default(0)," + //应收总金额
                           "totalNum double default(0)," + //总金数量
                           "totalPrice double default(0)," + //总金额
                           "machid varchar,"+ //机器ID
                           "user varchar," + //员工
                           "cashPrice double default(0)," + //现金总金额
                           "cashNum double default(0)," + //现金次数
                           "wechatPrice double default(0)," + //微信总金额
                           "wechatNum double default(0)," + //微信次数
                           "aliPrice double default(0)," + //支付宝总金额
                           "aliNum double default(0)," + //支付宝次数
                           "memberPrice double default(0)," + //会员卡总金额
                           "memberNum double default(0)," + //会员卡次数
                           "returnPrice double default(0)," + //退货总金额
                           "returnNum double default(0)," + //退货次数
                           "salePrice double default(0)," + //调账总金额
                           "saleNum double default(0)," + //调账次数
                           "otherPrice double default(0)," + //其它支付方式总金额
                           "otherNum double default(0)" + //其它支付方式次数
                           ")");

        // member_lv会员等级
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
                           "serverID int,"+
                           "sale double default 0," +
                           "addsale double default 0 ,"+
                           "status Integer default 1"+
                           ")");

        // print打印机端口号
        db.execSQL("CREATE TABLE if not exists  print (id Integer primary key autoincrement," +
                           "name varchar," +
                           "adress varchar," + //IP名
                           "port varchar, "+
                           " ticket_type Integer, status Integer,"+
                           "print_id varchar, "+//打印编号
                           "print_type Integer, "+//打印类型 0小票打印机 1 wincor打印机 2 票纸打印机
                           "is58mm Integer default(1), "+//小票打印机类型 0 80mm 1 57mm
                           "isFontBig Integer default(0), "+//小票打印机字符大小  0 标准 1  大
                           "codeAddress varchar ,"+// 小票二维码落款地址
                           "footer varchar ,"+
                           "header varchar ,"+
                           "bottomLine Integer default(2) , "+
                           "lablewidth Double default(40),"+
                           "lableheight Double default(30),"+
                           "labletitle varchar"+")");

        // order_summary订单汇总
        db.execSQL("CREATE TABLE if not exists  order_summary (id Integer primary key autoincrement," +
                           "posmchid varchar," + //pos号
                           "branchid varchar,"+//分店号
                           "name varchar," + //员工名
                           "  mode Integer, "+//模式，无模式，内用，外带
                           "posid varchar, "+//订单来源
                           "orderid varchar ,"+//订单号
                           "payno_list varchar ,"+
                           "price double ," + //订单金额
                           "paytime varchar,"+//交易时间
                           "maindstrate double ," + //订单折扣
                           "dstamount double ," + //订单折扣金额
                           "maindstamount double " + // 订单实收金额
                           ")"
        );
        // order_detail订单明细
        db.execSQL("CREATE TABLE if not exists  order_detail (id Integer primary key autoincrement," +
                "orderno varchar,"+//订单号
                "machid varchar," + //pos号
                "branchid varchar,"+//分店号
                "  total double, " + //明细总金额
                " paytype Integer, "+//支付方式
                "empno varchar, " + //员工
                "commid varchar ,"+//商品编号
                "commname varchar , "+// 商品名称
                "qty double, "+ //商品数量
                "cunit varchar ,"+ //商品单位
                "ecrid varchar ,"+ //商品条码
                "pasle double, " + //进货价格
                "amount double, "+ //商品总金额
                "sumpcost double, " + // 商品金额
                "dstamout double, " + //折扣金额
                "dstrate varchar," + //折扣率
                "paytime varchar, " +//交易时间
                "apportamount double, " + //当前订单金额整单分摊金额
                "dstbalance double, "+ //当前订单优惠汇总金额
                "partamount double ,"+//当前分摊金额
                "maindstrate double ," + //当前条目折扣
                "dstamount double ," + //当前条目折扣金额
                "maindstamount double ," + // 当前条目实收金额
                "ratecharge double ," + // 费率
                "servicecharge double," +
                "round  double" +
                ")"
        );

        //开单查询轮询
        db.execSQL("CREATE TABLE if not exists  poll_code (id Integer primary key autoincrement," +
                "poll_code_id varchar,"+//开单编号
                "poll_code varchar " +//开单二维码
                ")");
        // refresh_time刷新时间
        db.execSQL("create table if not exists  refresh_time (id integer primary key autoincrement," +
                "machid varchar," +//机器ID
                "branchid varchar," +//公司编号
                "res_time varchar," +//读取时间
                "time long," + //同步时间
                "table_name varchar" + //表名
                ")");

        // paymode_other其它支付方式
        db.execSQL("CREATE TABLE if not exists  paymode_other (id Integer primary key autoincrement," +
                "payno varchar,"+//支付方式编号
                "name varchar," + //支付方式名称
                "is_check Integer " + //是否显示
                ")");

        // other_sales其它sales流水表：
        db.execSQL("CREATE TABLE if not exists  other_sales (id Integer primary key autoincrement," +
                "transacTimeID long," + //交易时间
                "workTime long," + //交班时间
                "starffUser varchar," + //员工
                "branchid varchar," + //公司编号
                "otherPrice double default(0)," + //其它支付方式总金额
                "otherName varchar," + // 其它支付方式名称
                "cardtype varchar," + // 其它支付方式卡类型
                "cardnum varchar," + // 其它支付方式卡号
                "username varchar," + // 其它支付方式备注
                "machid varchar"+//机器ID
                ")");


        // purchase_or_return进货/退货单：
        db.execSQL("CREATE TABLE if not exists purchase_or_return (id Integer primary key autoincrement," +
                "billno varchar,"+//草稿单/订货单/进货单/应付单
                "dbill varchar," + //单据日期
                "commid varchar," + //商品编码
                "foodname varchar," + // 商品名称mname
                "cunit varchar," + // 规格prcode
                "price double default(0)," + // 进货单价mprice
                "qty double default(0)," + // 数量mcount
                "amount double default(0)," + // 金额mtotal
                "total double default(0)," + // 折扣金额discount
                "amount_pay double default(0)," + // 实付金额mpaidcost
                "status Integer," + // 单据状态status
                "mcreate varchar," + // 操作员号mid
                "dcreate varchar," + // 操作时间sytemtime
                "dpay varchar," + // 开单时间mtime
                "machid varchar,"+//机器ID
                "branchid varchar,"+//公司编号
                "supid varchar,"+//供应商编号
                "supername varchar,"+//供货商名称
                "content varchar,"+//单据说明
                "barcode varchar,"+//条码
                "productdate varchar,"+//生产批号
                "actiontype Integer,"+//更新状态 0新建，1 修改，2删除
                "type Integer"+//订单类型 1 订货单，2 进货单，3 应付款
                ")");

        // stock_check库存检查
        db.execSQL("CREATE TABLE if not exists stock_check (id Integer primary key autoincrement," +
                "machid varchar," +//机器ID
                "branchid varchar," +//公司编号
                "commid varchar," +//商品编码
                "barcode varchar," +//商品条码
                "productdate varchar," +//生产批号
                "qty double default(0)," +//系统库存qty_sys
                "qty_new double default(0)," +//实际库存qty_new
                "qty_change double default(0)," +//盘盈、盘亏 qty_change
                "price double," +//进货单价
                "addtime varchar" +//最后更新时间
                ")");

        // supplier供应商
        db.execSQL(" create table if not exists  supplier (" +
                "  id Integer primary key autoincrement, " +
                " machid varchar," +//机器ID
                " supid varchar," +//供应商编号
                " android varchar," +//产品UID
                " supername varchar," +//供应商名称
                " mcreate varchar," +//操作人员
                " linkman varchar," +//联系人
                " tel varchar," +//电话
                " area varchar," +//地区
                " address varchar," +//街道
                " email varchar," +//email
                " actiontype Integer," +//更新状态 0新建，1 修改，2删除
                " status Integer ) "); //0离线1在线

        // authority权限
        db.execSQL(" create table if not exists authority (" +
                "  id Integer primary key autoincrement, " +
                " auth_id varchar," +
                " staff_id varchar" +
                ") ");

        // cashbox钱箱
        db.execSQL(" create table if not exists cashbox (" +
                "  id Integer primary key autoincrement, " +
                " machid varchar," +//机器ID
                " time varchar," +//时间
                " orderno varchar," +//订单号
                " amount double," +//金额
                " content varchar," +//内容
                " branchid varchar," +//branchid
                " empno varchar," +//empno
                " state varchar" +//状态
                ") ");

        // A fresh database is treated as version 1 here, so every step from 7 to 17 runs right
        // after the base tables exist. That creates tb_invoice and adds all later columns. Without
        // this call a new install would lack tb_invoice and those columns. The create statements
        // above use if not exists but the ALTER steps do not, so a column added by a step must not
        // also be declared in the create statements, or the ALTER fails as a duplicate column.
        onUpgrade(db, 1, 17);

    }

    /**
     * Applies migrations one version at a time. For a stored version of 8 and a target of 17, the
     * loop reaches targets 9 through 17 and runs upgradeToVersion9, 10, 12, 13, 14, 15, 16 and 17.
     * Targets without a case, namely 2 to 6 and 11, change nothing, and a call whose oldVersion is
     * not below newVersion does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch is on version + 1, so each pass names the version being reached; with
        // oldVersion 16 only case 17 runs. SQLiteOpenHelper runs this callback inside a
        // transaction, so an exception from any statement rolls the whole upgrade back and leaves
        // the stored version unchanged.
        for (int version = oldVersion; version < newVersion; ++version) {
            // create new tables and columns
            switch (version + 1) {
                // Step 7 has to come before steps 8, 12, 14, 16 and 17, which all alter the
                // tb_invoice table it creates.
                case 7:
                    upgradeToVersion7(db);
                    break;
                case 8:
                    upgradeToVersion8(db);
                    break;
                case 9:
                    upgradeToVersion9(db);
                    break;
                case 10:
                    upgradeToVersion10(db);
                    break;
                // A database passing through version 11 gets no change at that step, since there
                // is no case for it.
                case 12:
                    upgradeToVersion12(db);
                    break;
                case 13:
                    upgradeToVersion13(db);
                    break;
                case 14:
                    upgradeToVersion14(db);
                    break;
                case 15:
                    upgradeToVersion15(db);
                    break;
                case 16:
                    upgradeToVersion16(db);
                    break;
                case 17:
                    upgradeToVersion17(db);
                    break;
            }
        }
    }

    /**
     * Adds remark, payPrice and goodsBeanString to foodSalses, remark and buyerDetail to
     * order_detail, originalOrder to sales and tb_invoice, and buyerDetail and returnReason to
     * tb_invoice. No default is given, so rows written before the upgrade read null in every new
     * column.
     */
    private void upgradeToVersion17(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE foodSalses ADD remark varchar");
        db.execSQL("ALTER TABLE order_detail ADD remark varchar");
        db.execSQL("ALTER TABLE sales ADD originalOrder long");
        // sales.originalOrder is declared long, giving it integer affinity, while this one is
        // varchar with text affinity. The same order number is therefore held as a number in one
        // table and as text in the other.
        db.execSQL("ALTER TABLE tb_invoice ADD originalOrder varchar");
        db.execSQL("ALTER TABLE foodSalses ADD payPrice varchar");
        db.execSQL("ALTER TABLE foodSalses ADD goodsBeanString varchar");
        db.execSQL("ALTER TABLE order_detail ADD buyerDetail varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD buyerDetail varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD returnReason varchar");
    }

    /**
     * Adds the same two text columns, shippingInformation and memberDetail, to both order_detail
     * and tb_invoice. Rows from before the upgrade hold null in them.
     */
    private void upgradeToVersion16(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE order_detail ADD shippingInformation varchar");
        db.execSQL("ALTER TABLE order_detail ADD memberDetail varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD shippingInformation varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD memberDetail varchar");

    }

    /**
     * Adds android_id to foodclass and class_android to commodity. Neither is filled here, so
     * existing rows start with null.
     */
    private void upgradeToVersion15(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE foodclass ADD android_id varchar");
        db.execSQL("ALTER TABLE commodity ADD class_android varchar");
    }

    /**
     * Adds eleven tb_invoice columns and five foodSalses columns. All but useEsd are varchar, so
     * amounts such as totalAmount, taxPrice and discountPrice have text affinity and compare as
     * strings in SQL unless cast. useEsd is declared boolean, which SQLite gives numeric affinity.
     */
    private void upgradeToVersion14(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE tb_invoice ADD tpin varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD esdTime varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD terminalId varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD invoiceCode varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD invoiceNumber varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD fiscalCode varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD totalAmount varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD verificationUrl varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD taxCatagory58Str varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD taxCatagory80Str varchar");
        db.execSQL("ALTER TABLE tb_invoice ADD useEsd boolean");
        db.execSQL("ALTER TABLE foodSalses ADD taxLabel varchar");
        db.execSQL("ALTER TABLE foodSalses ADD taxLabelValue varchar");
        db.execSQL("ALTER TABLE foodSalses ADD taxPrice varchar");
        db.execSQL("ALTER TABLE foodSalses ADD discountRate varchar");
        db.execSQL("ALTER TABLE foodSalses ADD discountPrice varchar");
    }

    /**
     * Adds tax_type as text and total_tax, amount_after_tax and total_discount as double to
     * order_detail. Order lines written before the upgrade hold null in all four.
     */
    private void upgradeToVersion13(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE order_detail ADD tax_type varchar");
        db.execSQL("ALTER TABLE order_detail ADD total_tax double");
        db.execSQL("ALTER TABLE order_detail ADD amount_after_tax double");
        db.execSQL("ALTER TABLE order_detail ADD total_discount double");
    }

    /**
     * The backticks only quote the identifiers, so these add ordinary totalDiscount and totalTax
     * double columns to tb_invoice, which must already exist from step 7.
     */
    private void upgradeToVersion12(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `tb_invoice` ADD `totalDiscount` double");
        db.execSQL("ALTER TABLE `tb_invoice` ADD `totalTax` double");
    }

    /**
     * Adds three commodity columns and then fills them for every row already present:
     * tax_label_value becomes the text '0.16', is_tax_inclusive becomes 1 and discount_rate
     * becomes 0.0. The updates have no where clause, so they cover all existing rows. Rows
     * inserted afterwards get null unless the inserting code sets these columns.
     */
    private void upgradeToVersion10(SQLiteDatabase db){
        db.execSQL("ALTER TABLE commodity ADD tax_label_value varchar");
        db.execSQL("ALTER TABLE commodity ADD is_tax_inclusive int");
        db.execSQL("ALTER TABLE commodity ADD discount_rate double");
        // tax_label_value is varchar, so the rate is stored as the string 0.16, not as a number.
        db.execSQL("update commodity set tax_label_value='0.16'");
        db.execSQL("update commodity set is_tax_inclusive=1");
        db.execSQL("update commodity set discount_rate=0.0");
    }


    /**
     * Adds tax_label and marks each existing commodity with 'A'. On a fresh database, onCreate
     * reaches this step while commodity is still empty, so this update and the ones in step 10
     * touch no rows there.
     */
    private void upgradeToVersion9(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE commodity ADD tax_label varchar");
        db.execSQL("update commodity set tax_label='A'");
    }

    /**
     * Adds returnFlag, invoiceText, invoiceBelowText and payMode to tb_invoice. Invoices stored
     * before the upgrade keep null in all four.
     */
    private void upgradeToVersion8(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `tb_invoice` ADD `returnFlag` BOOLEAN");
        db.execSQL("ALTER TABLE `tb_invoice` ADD `invoiceText` TEXT");
        db.execSQL("ALTER TABLE `tb_invoice` ADD `invoiceBelowText` TEXT");
        db.execSQL("ALTER TABLE `tb_invoice` ADD `payMode` INTEGER");
    }

    private void upgradeToVersion7(SQLiteDatabase db) {
        // Creates tb_invoice with orderID as primary key, so a second invoice with the same
        // orderID is rejected by the constraint. Unlike the onCreate tables it lacks if not
        // exists, so it has to run only once per database; the version check in onUpgrade ensures
        // that. Money values such as subTotal, netTotal and pay are TEXT columns.
        db.execSQL("CREATE TABLE `tb_invoice`(" +
                "`orderID` TEXT, " +
                "`marks` TEXT, " +
                "`date` DATETIME, " +
                "`cashier` TEXT, " +
                "`subTotal` TEXT, " +
                "`srvRate` TEXT, " +
                "`srvPrice` TEXT, " +
                "`stdRate` TEXT, " +
                "`stdPrice` TEXT, " +
                "`roundPrice` TEXT, " +
                "`netTotal` TEXT, " +
                "`pay` TEXT, " +
                "`payment` TEXT, " +
                "`change` TEXT, " +
                "`discountRate` TEXT, PRIMARY KEY(`orderID`));");
    }

}
