/*
 * Groups shared client constants into nested interfaces, so callers write qualified names such as
 * MelberenConstant.PayMode.PAYMODE_CASH. The groups cover a second base URL, build flavour names,
 * push and event message codes, payment and transaction codes, status strings, storage keys for a
 * tax device, time spans, page sizes and a layout ratio. Every field is implicitly public static
 * final.
 */
package melberen.pos.constant;

public interface MelberenConstant {

    interface BaseUrl {
        String HOST_RETAIL = "http://api.example/";
        /**
         * BASE_API_RETAIL builds the same prefix as CS_URL in InterFaceUrl, but it is defined
         * separately, so a host change has to be made in both places.
         */
        String BASE_API_RETAIL = HOST_RETAIL + "api.php/";
    }

    interface Flavor {
        String Melberen = "Melberen";
        String Tontso = "Tontso";
        String James = "James";
        String POStech = "POStech";
        String Zambia = "Zambia"; //赞比亚
        String Jass = "Jass";
        String Gpslao = "Gpslao"; //老挝
        String Internal = "Internal"; //内部
    }

    interface Push {
        int GOODSDATAHASUPDATE = 5;

       // 预定单类型,3消息提醒,4入驻审核成功,拒绝消息推送(消息接收）
        int FarmersOrder = 3;
        int IncomeAuditSuccess = 4;
    }

    interface EventType {
       // 入驻审核中您收到的消息
        int farmersMarketOrderInfo = 101;
        /**
         * The EventType codes run from 101 to 110, so they stay apart from the Push codes 3 to 5.
         */
        int netStatusChangeMsg = 102;
        int secondDisplaySettleStart = 103;// 开启副屏
        int secondDisplaySettleUpdate = 104;//更新 副屏 界面
        int secondDisplaySettleHandleFinish = 105;//支付完成
        int secondDisplaySettleStop = 106;//{弹出} 结束 副屏
        int incomeAuditMsg = 107;//下单时候审核未通过 拒绝消息推送消息
        int goodsDataUpdated = 108;//商品数据有更新--在页面加载的时候检测是否有更新
        int eWalletSelect = 109;//电子钱包选
        int change_weight = 110;//称重秤
    }

    interface TransactionType {
        int TRANSACTYPE_SALES = 0;
        int TRANSACTYPE_REFUND = 1;//退款
    }

    interface AuditSatus {
        /**
         * These status codes are Strings, so compare them with equals rather than ==.
         */
        String success = "1"; //入住审核成功
        String auditing = "2"; //入住审核中
        String fail = "3"; //入住审核失败
    }

    interface PayMode {
        int PAYMODE_CASH = 0;
        int PAYMODE_WX = 1;
        int PAYMODE_ZFB = 2;
        int PAYMODE_MEMBER = 3;
        int PAYMODE_OTHER = 4;
    }

    interface ExtraKey {
        String EXTRA_BEAN = "extra_bean";
        String EXTRA_TYPE = "extra_type";
    }

    interface Resp {
        int SUCCESS = 0;
    }

    interface Config {
        /**
         * day1 is 60*60*24*1000 = 86,400,000 ms and day7 is 604,800,000 ms. The L suffix makes the
         * final multiplication run in long.
         */
        long day1 = 60 * 60 * 24 * 1000L;
        long day7 = 60 * 60 * 24 * 1000L * 7;
        /**
         * Main-screen goods load 15 per page, while a data request fetches up to 500 at a time.
         */
        int mainGoodsPageSize = 15;
        int reqGoodsPageSize = 500;
    }

    interface Vat {
        /**
         * spfName names the store, and each spkey_ value is a key inside that store for one
         * tax-device setting.
         */
        String spfName = "vat_agent";

        String spkey_ip = "vat_agent_esd_ip"; //设备ip
        String spkey_port = "vat_agent_esd_port"; //设备端口号
        String spkey_isopen = "vat_agent_esd_is_open"; //是否启用
        String spkey_taxinfo = "vat_agent_esd_taxinfo"; //税务信息
        String spkey_status_info = "vat_agent_esd_status_info"; //状态信息
    }


    interface UiRate {
        /**
         * 商品宽高比例
         */
        double rateGoods = 1.588;
    }
}
