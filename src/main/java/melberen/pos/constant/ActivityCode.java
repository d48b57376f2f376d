/*
 * Holds integer request and result codes that screens use to tell apart which request a returning
 * result answers; the values are plain constants with no shared state. Most request codes are
 * small numbers, while result codes sit in the 200s.
 */
package melberen.pos.constant;

public interface ActivityCode {

    /**
     * Member codes here are powers of two: 1024, 2048, 4096, 8192 and 16384, continuing through 1
     * << 15 and 1 << 16 below.
     */
    int MEMBERDETAIL_TO_MEMBEREDIT_REQUEST = 1024;// 跳转result
    int RESULT_CONFIG_ACTIVITY = 200;// 返回结果码
    int LOGIN_RENEWAL = 222;// 更新数据结果
    int RESULT_SETTLEMENT_MAIN = 201;// 返回结果码
    int REQUSET_MAIN_SETTLEMENT = 1;// 返回结果码
    int REQUSET_MAIN_ATTR = 2;// 返回结果码
    int REQUSET_MAIN_SETTLEMENT_TABLE = 5;// 返回结果码
    int REQUSET_BLUETOOTH_DEVICE = 6;// 搜索蓝牙设备
    int REQUEST_BLUETOOTH_ENABLE_BT = 7;// 打开蓝牙
    int REQUSET_ADDMEMBER_SETTLE = 3;
    int RESULT_SETTLE_ADDMEMBER = 203;
    int REQUSET_SETTLE_MEMBER = 4;
    int RESULT_MEMBER_SETTLE = 204;
    int REQUEST_PRINTSETING_WIFI_ADD = 8;//连接网络打印機
    int REQUEST_PRINTSETING_WIFI_UPDATE = 9;//连接网络打印機
    int REQUEST_PRINTSETING_BOOLETH_ADD = 10;//连接蓝牙打印機
    int REQUEST_PRINTSETING_BOOLETH_UPDATE = 11;//连接蓝牙打印機
    int REQUEST_PRINTSETING_USB_ADD = 12;//连接USB打印机
    int REQUEST_PRINTSETING_USB_UPDATE = 13;//连接USB打印机
    int REQUEST_PRINTSETING_SERIAL_ADD = 14;//连接串口打印机
    int REQUEST_PRINTSETING_SERIAL_UPDATE = 15;//连接串口打印机
    int REQUEST_PRINTER_SETTING = 20;//打印机设置
    int MEMBER_ADD_QUEST = 16;
    int MEMBER_ADD_SUCESS = 16;
    int MEMBEREDIT_DELETE_SUCESS = 4096;
    int MEMBEREDIT_TO_MEMBERDETAIL_RESULT = 2048;//添加会员
    int REPORTBILLDETAIL_TO_REPORTSELECTGOODS_QUEST = 8192;//报表选择商品
    int REPORTSELECTGOODS_TO_REPORTBILLDETAIL_RESULT = 16384;//报表选择商品
    //会员界面请求码
    int GET_MEMBERINFO_QUEUEST = 1 << 15;//获取会员信息二维码
    int RESULT_MEMBERINFO = 1 << 16;
    int REQUEST_DISPLAY_PERM = 0;//应用显示到副屏
    int RESULT_Wechat_SCAN = 208;//微信扫一扫
    int RESULT_Aliba_SCAN = 209;//支付宝扫一扫
}
