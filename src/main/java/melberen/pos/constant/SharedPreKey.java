/*
 * Lists the string keys under which the client saves and reads login, merchant, printer and
 * feature settings. Keeping them here means every reader and writer uses the same spelling. Many
 * names end in _STRING, _INT, _BOOLEAN or _LONG to record the kind of value stored under the key.
 * Changing a key's text orphans any value already saved under the old text.
 */
package melberen.pos.constant;

public interface SharedPreKey {
    String LOGIN_STAFF_ID_STRING = "mid";//员工id-int

    String SHOP_GROUP_INT = "shop_group";//门店分组id-int
    String HAVE_GRADE_BOOLEAN = "have_grade";//是否有会员等级

    String CHOICE_INT = "choice";
    String MCH_ID_STRING = "mch_id";//商家id-string
    String MCH_POSID_STRING = "mch_posid";//设备id-string
    String MCH_NAME_STRING = "mch_name";//公司名称-string
    String MCH_SNAME_STRING = "mch_sname";//店铺名称-string

    /**
     * Merchant, POS and branch identifiers are stored as strings, so numeric comparisons need an
     * explicit parse.
     */
    String MCH_BRANCHID_STRING = "mch_branchid";//店铺id-string
    String MCH_END_TIME_STRING = "end_time_string";//商家付款过期时间-string
    String SUB_MCH_ID_STRING = "sub_mch_id";//子商家id-string

    String APP_AUTH_TOKEN_STRING = "app_auth_token";
    String WEIGHT_TYPE = "weight_type";
    String APP_BANK_STRING = "open_id";
    String MCH_POS_PW_STRING = "mch_pos_pw";

    /**
     * COOKIE_STRING's text is "Cookie", the same as the HTTP header name.
     */
    String COOKIE_STRING = "Cookie";
    String BANNER_URL = "banner_url";//广告图地址
    String BANNER_TIME = "banner_time";//广告图时间

    String ELM_AUTO_RECEIVE = "elm_auto_receive";//饿单自动接受订单
    String MT_AUTO_RECEIVE = "mt_auto_receive";//美团自动确认订单
    String STD_CHARGE = "std_charge";//标准费
    String SER_CHARGE = "ser_charge";//服务费

    /**
     * MCH_END_TIME_LONG and MCH_END_TIME_STRING are different keys, so an expiry saved in one form
     * cannot be read through the other.
     */
    String MCH_END_TIME_LONG = "end_time_long";//商家结束时间-long
    String MCH_WORKTIME_LONG = "work_time";

    String DOWNLOAD_APP_TIME = "app_update_time";//App下载结束时间代码
    String FILE_PATH_PICTURE = "picture_path";//图片文件路径
    String SHOW_IMAGE_BOOLEAN = "show_image";

    String INFO = "info";
    String HAVE_CHANGESHIFT_BOOLEAN = "have_changeshift";//是否有交接班布尔类型
    String CHSHIER = "cashier";//收银员
    String BLUETOOTH_ADDR = "bluetooth_addr";
    /**
     * Holds the number of decimal places used when amounts are shown.
     */
    String DECIMALPOINT_NUM_INI = "decimalpoint_num";//小数点位数

    String IS_FIRST_LOGIN = "is_first_login";//是否第一次安装并登录
    String SERIAL_NUMBER = "serial_number";//打码模式

    /**
     * The keys from here to FRONT_QRCODE hold printer layout settings: paper and label size, print
     * counts, header, footer, blank lines, font sizes and QR code. Kitchen and front tickets each
     * have their own set.
     */
    String PRINT_SIZE = "print_size";//打印纸尺寸
    String INVOICE_TEXT = "invoice_text";//小项列
    String INVOICE_BELOW_TEXT = "invoice_below_text";//下小项列
    String PRINT_LOGO = "print_logo";//logo打印设置
    String HAVE_TABLE_NUM = "have_table_num";
    String LABEL_SIZE = "label_size";
    String PRINT_NUM_INT = "print_num";
    String PRINT_TICKET = "print_ticket";//打印小票设置
    String IS_REMEMBER_PASSWORD = "is_remember_password";
    String AGENCY_ID = "agency_id";
    String IS_RESTAURANT_LOGIN = "is_restaurant_login";
    /**
     * The staff login token is saved under the plain key "token".
     */
    String LOGIN_STAFF_TOKEN = "token";

    String KITCHEN_SIZE = "kitchen_size";
    String KITCHEN_BLANK = "kitchen_blank";
    String LABEL_FOOTER = "label_footer";
    String FRONT_SIZE = "front_size";
    String FRONT_BLANK = "front_blank";
    String FRONT_FOOTER = "front_footer";
    String FRONT_HEADER = "front_header";
    String KITCHEN_FONT_SIZE = "kitchen_font_size";
    String FRONT_FONT_SIZE = "front_font_size";
    String FRONT_QRCODE = "front_qrcode";
    /**
     * These three switches are independent keys, so stock limiting can be on while stock tips are
     * off.
     */
    String IS_COMMDITIESTIPS = "is_commditiestips";//是否开启商品提示
    String IS_STOCKTIPS = "is_stocktips";//是否开启库存提示
    String IS_STOCKLIMIT = "is_stocklimit";//是否开启库存限制

    String IS_SHOW_MAIN_PAGE_BTN = "is_show_main_page_btn";
    String DISPLAY_TAX = "display_tax"; //是否显示增值税

    String CASH_DECLARATION_CONFIG = "cash_declaration_conf";//现金申报配置


    /**
     * The existing comment says that turning accumulation on disables member points and member
     * pricing for retail.
     */
    String IS_ACCUMULATE = "is_accumulate";//零售积分累计,会员价格均无效
    String IS_PRINTER_ATTRATE = "is_printer_attrate"; //是否打印配方标签

}
