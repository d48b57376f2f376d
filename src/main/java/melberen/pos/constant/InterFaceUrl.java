/*
 * Holds the server addresses the POS client calls, as String constants, plus one boolean build
 * switch. Most entries are built by appending a path to CS_URL, which is CS_IP plus the script
 * prefix, so a host change made in CS_IP reaches them all. The full literals at the top and the
 * versioned tax and heartbeat addresses do not follow CS_IP and need editing on their own.
 * Interface fields are implicitly public static final, and these are compile-time constants, so
 * javac copies their values into calling classes and callers must be recompiled after an edit.
 */
package melberen.pos.constant;

public interface InterFaceUrl {

    /**
     * These first nine addresses are complete literals, not built from CS_IP, so they keep the old
     * host if only CS_IP is changed.
     */
    String OP_PUT_LEVEL = "http://api.example/api.php/Customer/multidata";//修改会员等级
    String OP_PUT_STAFF = "http://api.example/api.php/QuickUser/multiUpStaff"; //新增员工传入多个参数的接口
    String OP_GET_STAFF = "http://api.example/api.php/QuickUser/multiDLStaff";//获取员工列表
    String FOOD_CLASS_MULTI2 = "http://api.example/api.php/CommodityClass/postList";//新的增加，修改菜品分类
    String GETSALELIST = "http://api.example/api.php/InstantOrder/getInstantOrder";//员工交接班获取报表数据
    String OP_POST_CHANGESHIFT = "http://api.example/api.php/Handover/multiHandover";//员工交接班提交报表数据
    String GET_BANNER = "http://api.example/api.php/Banner/getList";//获取广告图
    String GET_PAYSTATUS = "http://api.example/api.php/BankPay/getPayStatus";//获取支付状态
    String CUSTOMER_PAY = "http://api.example/api.php/CustomerPay/postList";//会员新增与修改
    /**
     * FRUIT is a compile-time false, so any branch that tests it is fixed when the app is built
     * and cannot be switched at run time.
     */
    boolean FRUIT = false;//水果商超开关

    /**
     * CS_IP ends with a slash, and CS_URL adds the script path with its own trailing slash, so
     * each suffix below is appended as is: for example "Handover/postList" becomes CS_IP +
     * "api.php/Handover/postList".
     */
    String CS_IP = "http://api.example/";

    String CS_URL = CS_IP + "api.php/";
    /**
     * The constants ending in "2" sit beside older names for the same operation. Several resolve
     * to exactly the same text as their partner, so editing one leaves the other at the old path.
     */
    String OP_POST_CHANGESHIFT2 = CS_URL + "Handover/postList";//新添加的接口提交换班信息
    String SUBMIT_SUGGEST = CS_URL + "/AppReturn/addText";//用户意见提交
    String SUBMIT_SUGGEST2 = CS_URL + "AppReturn/postList";//用户意见提交
    /**
     * The trailing "?" is part of the constant, so anything concatenated onto OP_ATTRATE lands in
     * the query string rather than the path.
     */
    String OP_ATTRATE = CS_URL + "Seasoning/seasoningData?";//配料设置
    String SUPPLIER_POST = CS_URL + "Supplier/postList";//新增供货商
    String GET_PURCHASE_LIST = CS_URL + "Purchase/getList";//获取进货
    String GET_COST_RETAIL = CS_URL + "Cost/getList";//获取支出
    String GET_RESET_PASSWORD = CS_URL + "Message/modifyPwd";//重置密码
    String MODIFY_PASS_WORD = CS_URL + "/QuickUser/updatePwd";//修改密码
    String MODIFY_PASS_WORD2 = CS_URL + "QuickUser/updatePwd";//修改密码

    String GET_RESET_PASSWORD_FOR_MEMBER2 = CS_URL + "Message/custPwd";//零售用户重置密码
    String LOOK_SUGGEST = CS_URL + "/AppReturn/getText";//查看意见
    String LOOK_SUGGEST2 = CS_URL + "AppReturn/getList";//查看意见

    String GET_SMS2 = CS_URL + "Message/sendMessage";//获取验证码
    String GET_CODE2 = CS_URL + "Message/checkVerify";//判断验证码是否正确

    String GET_SMS_FOR_MEMBER2 = CS_URL + "Message/custMessage";//零售用户获取验证码
    String GET_CODE_FOR_MEMBER2 = CS_URL + "Message/custVerify";//零售用户判断验证码是否准确

    String GET_SMS_REGISTER2 = CS_URL + "Message/sendLoginMessage";//获取注册验证码
    String REGISTER2 = CS_URL + "QuickUser/newLogin";//注册使用的接口

    String MEMBER_POINT = CS_URL + "Customer/addOrder";//会员积分
    String MEMBER_LIST2 = CS_URL + "Customer/getList";///获取会员积分列表
    String INFO = CS_URL + "/Member/info";//会员信息

    /**
     * GET_SMS, GET_CODE and the two member variants below match GET_SMS2, GET_CODE2 and their
     * member variants character for character. They are separate constants, though, so each must
     * be kept in step by hand.
     */
    String GET_SMS = CS_URL + "Message/sendMessage";//获取验证码
    String GET_CODE = CS_URL + "Message/checkVerify";//判断验证码是否正确

    String GET_SMS_FOR_MEMBER = CS_URL + "Message/custMessage";//零售用户获取验证码
    String GET_CODE_FOR_MEMBER = CS_URL + "Message/custVerify";//零售用户判断验证码是否准确

    String USER_LOGIN = CS_URL + "/User/login";//账号登录

    /**
     * The retail and normal QR-pay and query entries in this group build the same strings. The
     * split exists in the names only, and a caller's choice between them changes nothing on the
     * wire.
     */
    String ALIBABA_PAY_MACHID_RETAIL = CS_URL + "AliPay/qrPay";//支付宝支付二维码支付(零售)
    String ALIBABA_PAY_CHECK_RES_RETAIL = CS_URL + "AliPay/qrQuery";  //支付宝查询(零售)

    String ALIBABA_PAY_MACHID = CS_URL + "AliPay/qrPay";//支付宝支付二维码支付(正常)
    String ALIBABA_PAY_CHECK_RES = CS_URL + "AliPay/qrQuery";  //支付宝查询(正常)

    String wXPAY_QRCODE_RETAIL = CS_URL + "WxPay/getQrcode";//微信扫码(零售)
    String WXPAY_QRCODE = CS_URL + "/WxPay/getQrcode";//微信扫码(正常)

    String WXPAY_ORDER_QERY_RETAIL = CS_URL + "WxPay/getOrder";//微信查询（零售）
    String GET_QRCODE = CS_URL + "BankPay/pay";//获取支付二维码
    String EWALLETLIST_GETLIST = CS_URL + "Ewalletlist/getList";//获取电子钱包列表

    /**
     * QUICKUSER_LOGIN2 and QUICKUSER_LOGIN3 are two different server methods, so the normal and
     * retail QR logins reach different handlers.
     */
    String QUICKUSER_LOGIN2 = CS_URL + "QuickUser/login";//正常二维码登录使用的接口
    String POST_REFUND_PWD_CHECK = CS_URL + "Order/refund";//零售使用的接口
    String QUICKUSER_LOGIN3 = CS_URL + "QuickUser/Agencylogin";//零售二维码登录使用的接口
    String POS_LOGIN = CS_URL + "/User/addpos";//零售使用的接口
    String WXPAY_MICRO_PAY = CS_URL + "/WxPay/microPay";//微信刷卡支付(正常)
    String ALIBABA_PAY_LOAD = CS_URL + "AliPay/barPay";//支付宝刷卡支付(正常)
    /**
     * These four Agency-suffixed entries form the renewal flow: a QR code is requested, its
     * payment status is queried, and Agency/updateExpireTime records the new expiry.
     */
    String WXPAY_QRCODE_RENEWAL = CS_URL + "WxPay/getQrcodeAgency";//代理商续费微信二维码(零售)
    String ALI_PAY_CHECK_RETAIL = CS_URL + "AliPay/qrQueryAgency";//代理商续费支付宝查询(零售)
    String ALIBABA_PAY_RENEWAL_RETAIL = CS_URL + "AliPay/qrPayAgency";//代理商续费支付宝支付二维码支付二(零售)
    String ALI_PAY_RENEWAL_RETAIL = CS_URL + "Agency/updateExpireTime";//代理商续费更新到期时间(零售)
    String WXPAY_MICRO_PAY2 = CS_URL + "/WxPay/microPay";//微信刷卡支付(零售)
    String ALIBABA_PAY_LOAD2 = CS_URL + "AliPay/barPay";//支付宝刷卡支付(零售)

    String SUPPLIER_POST2 = CS_URL + "Supplier/postList";//新增供货商
    String PURCHASE_POST = CS_URL + "Purchase/postList";//新增进货记录
    String RETURN_PURCHASE_POST = CS_URL + "ReturnedPurchase/postList";//新的添加退货信息
    String NEW_SHOP_QUERY2 = CS_URL + "Shop/getList";//修改(零售)
    String SUPPLIER_GET2 = CS_URL + "Supplier/getList";//修改


    String NEW_AMOUNT_RECORD = CS_URL + "OrderCashBox/add";//新的录入金额记录
    String GET_AMOUNT_RECORD = CS_URL + "OrderCashBox/getList";//查询金额记录
    String GET_COMMODITY_NEW = CS_URL + "Goods/getList";//修改商品接口
    String ORDER_SAVE2 = CS_URL + "PosSaleList/postList";//新添加的接口保存订单
    /**
     * GET_LOAD_VAT and POST_TAX_CATEGORY use the versioned "api/v1" path under the host, not
     * CS_URL, so they skip the "api.php/" prefix.
     */
    String GET_LOAD_VAT = "http://api.example/api/v1/tax-list";//加载增值税信息

    String GET_COMMODITY_CLASS = CS_URL + "CommodityClass/getList";//获取商品分类
    String POST_TAX_CATEGORY = "http://api.example/api/v1/tax-post"; //提交税类
    String RETURN_GETCOMM = CS_URL + "ReturnedPurchase/getList";//获取退货商品
    String STOCK_CHECK2 = CS_URL + "StockAll/checkGoods";//添加库存盘查接口
    String POST_GOODS_LIST = CS_URL + "Goods/postList";//添加商品
    String IMAGEUPLOAD2 = CS_URL + "ImageUpload/postList";//上传图片
    String POST_CID = CS_URL + "PushMessage/setCID";//上传推送CID

    String PUSH_LIST = CS_URL + "/PosSaleList/detail";//获取订单列表
    /**
     * The MeiTuanShop and MeiTuanOrder entries each map one store or order action to its own
     * server method. Store binding and opening go through the shop controller, and confirm,
     * cancel, refund and delivery steps go through the order controller.
     */
    String MEITUAN_GETURL = CS_URL + "MeiTuanShop/shopMap";//绑定美团门店
    String MEITUAN_UNBINDURL = CS_URL + "MeiTuanShop/unbindShopMap";//解绑美团门店
    String MEITUAN_OPENSHOP = CS_URL + "MeiTuanShop/poiOpen";//开启门店营业
    String MEITUAN_CLOSESHOP = CS_URL + "MeiTuanShop/poiClose";//关闭门店营业
    String MEITUAN_RECEIVEORDER = CS_URL + "MeiTuanOrder/orderConfirm";//接受并确认订单
    String MEITUAN_CANCELORDER = CS_URL + "MeiTuanOrder/orderCancel";//取消订单
    String MEITUAN_DISAGGRECANCEL = CS_URL + "MeiTuanOrder/orderRejectRefund";//不同意退单
    String MEITUAN_AGGRECANCEL = CS_URL + "MeiTuanOrder/orderAgreeRefund";//同意退单
    String MEITUAN_MACHID_DELVING = CS_URL + "MeiTuanOrder/orderDelivering"; //商家自配送
    String MEITUAN_MACHID_DELVED = CS_URL + "MeiTuanOrder/orderDelivered"; //商家自配送送达
    String MEITUAN_MT_DELVING = CS_URL + "MeiTuanOrder/orderDispatchShip"; //美团配送
    String MEITUAN_MT_DELVCALCEL = CS_URL + "MeiTuanOrder/orderCancelDispatch"; //取消美团配送

    /**
     * Ele/getUrl goes to a different controller from the EleDeal actions that follow it, so
     * binding a store and handling its orders are two separate server paths.
     */
    String ELM_GETURL = CS_URL + "Ele/getUrl"; //绑定饿单门店
    String ELM_UPDATESHOP = CS_URL + "EleDeal/updateShop"; //更新饿单门店状态
    String ELM_RECEIVEORDER = CS_URL + "EleDeal/confirmOrderLite"; //确认饿单订单
    String ELM_AGGRECANCEL = CS_URL + "EleDeal/agreeRefundLite"; //接受饿单退单
    String ELM_DISAGGRECANCEL = CS_URL + "EleDeal/disagreeRefund"; //不接受饿单退单
    String ELM_REPLYREM = CS_URL + "EleDeal/replyReminder"; //回复饿单催单
    String ELM_CANCELORDER = CS_URL + "EleDeal/cancelOrderLite"; //饿单取消订单
    String ELM_ARRIVE = CS_URL + "EleDeal/receivedOrderLite"; //饿单已送达


    /**
     * Most entries in this block end with "?", so any parameters appended by concatenation go
     * straight into the query string.
     */
    String OP_APP_UPDATE = CS_URL + "AppReturn/getApk?";//版本更新
    String OP_ADD_MEMBER = CS_URL + "Customer/customerdata?";//新增会员
    String OP_DELETE_MEMBER = CS_URL + "Customer/customerDel?";//删除会员
    String OP_ADD_LEVEL = CS_URL + "Customer/addLv";//新增会员等级
    String OP_DELETE_LEVEL = CS_URL + "Customer/delLv";//删除会员等级
    String OP_GET_LEVEL = CS_URL + "Customer/getLv";//获取会员等级
    String OP_GET_ATTRATE = CS_URL + "Seasoning/getList?";//获取配料列表
    String OP_ADD_STAFF = CS_URL + "QuickUser/addStaff";//新增员工
    String OP_DELETE_STAFF = CS_URL + "QuickUser/delStaff";//删除员工
    String OP_ADD_SHOP = CS_URL + "Shop/addShop?";//新增店铺
    String OP_PUT_SHOP = CS_URL + "Shop/mulitShopAdd?";//批量新增店铺
    String OP_DELETE_SHOP = CS_URL + "Shop/delShop?";//删除店铺
    String OP_GET_BILLDETAIL = CS_URL + "Customer/getOrder?";//获取订单记录
    String OP_GET_SHOP = CS_URL + "Shop/getList?";//获取店铺列表
    /**
     * OP_GET_SHOP and OP_GET_SHOP_RETAIL build identical strings, as do OP_UPDATE_RECHARGE and
     * MEMBER_POINT.
     */
    String OP_GET_ALLMEMBER_RETAIL = CS_URL + "Customer/getList?";//获取所有会员信息
    String OP_GET_BILLDETAIL_RETAIL = CS_URL + "CustomerPay/getList?";//获取订单详情
    String OP_PUT_MEMBER_RETAIL = CS_URL + "Customer/postList?";//详细说明-Customer
    String OP_PUT_SHOP_RETAIL = CS_URL + "Shop/postList?";
    String OP_APP_UPDATE_RETAIL = CS_URL + "Apk/getList?";//版本升级
    String OP_UPDATE_RECHARGE = CS_URL + "Customer/addOrder?";//充值
    String OP_GET_SHOP_RETAIL = CS_URL + "Shop/getList?";//获取店铺数据列表
    String OP_PUT_STAFF_RETAIL = CS_URL + "QuickUser/postList?";//新增员工
    String OP_GET_STAFF_RETAIL = CS_URL + "QuickUser/getList?";//获取员工
    String OP_GET_LEVEL_RETAIL = CS_URL + "CustomerLv/getList?";//获取会员等级
    String OP_PUT_LEVEL_RETAIL = CS_URL + "CustomerLv/postList?";//新增修改会员等级

    /**
     * The heartbeat address is a full literal on the versioned path, so it is independent of both
     * CS_IP and CS_URL.
     */
    String OP_TOKEN_CHECK = "http://api.example/api/v1/heart";
}
