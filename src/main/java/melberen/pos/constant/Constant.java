/*
 * Collects app-wide constants: purchase and return types, password-reset modes, ticket print
 * modes, backup database file names, label paper sizes, add, update and delete action types, and
 * message codes with bundle keys for device-connection messages. Apart from the mutable static
 * SHARE_BITMAP, every field is final.
 */
package melberen.pos.constant;

import android.graphics.Bitmap;

import java.text.DecimalFormat;

public class Constant {

    /**
     * 進貨
     */
    public static final int TYPE_PURCHASE = 1;
    /**
     * 退貨
     */
    public static final int TYPE_RETURN = 2;


    /**
     * 忘记密码
     * #用户码 1 会员密码 2
     */
    public static final int FORGETPW_MACHID = 1;
    public static final int FORGETPW_MEMBER = 2;

    /**
     * 打印模式
     * 打印文段 1  后厨  2 标签 3
     */
    public static final int TICKTYPE_FONT = 1;
    public static final int TICKTYPE_KITCHEN = 2;
    public static final int TICKTYPE_LABLE = 3;

    /**
     * 数据库备份
     */
    public static final String DBBACKUPNAME = "melberen_food_backup.db";
    /**
     * The food and commodity data are backed up under separate file names.
     */
    public static final String DBBACKUPNAME2 = "melberen_commodity_backup.db";

    public static final int DATABASE_VERSION = 17;

    /**
     * 标签纸尺寸
     */
    public static final int LABLE_40AD30_WIDE = 40;//宽度
    public static final int LABLE_40AD30_HEIGHT = 30;//长度
    public static final int LABLE_56AD40_WIDE = 56;//宽度
    public static final int LABLE_56AD40_HEIGHT = 40;//长度

    /**
     * Gives three fixed decimals with an optional integer digit, so 3.14159 becomes "3.142" and
     * 0.5 becomes ".500". DecimalFormat is not synchronized, so this shared instance should be
     * used from one thread at a time.
     */
    public static final DecimalFormat format = new DecimalFormat("#.000");
    public static final int ACTIONTYPE_ADD = 1;
    public static final int ACTIONTYPE_UPDATE = 2;
    public static final int ACTIONTYPE_DELETE = 3;
    /**
     * Static and non-final, so any writer replaces the one bitmap seen by every reader.
     */
    public static Bitmap SHARE_BITMAP;

    public static final String ACTION_DEVICE_PERMISSION = "com.android.example.USB_PERMISSION";

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_REMOVE_USB = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    public static final int MESSAGE_GET_PERMISSION = 3;
    public static final int MESSAGE_REFUSE_PERMISSION = 4;
    public static final int MESSAGE_NEW_USB=5;
    public static final String TOAST = "toast";
    public static final String DEVICE_NAME = "device_name";
}
