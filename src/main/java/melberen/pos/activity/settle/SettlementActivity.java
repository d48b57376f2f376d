/*
 * Runs the checkout screen: it takes a cart, total and optional member from the launching intent,
 * lets the cashier adjust discount, received amount, grade note and payment type, then records,
 * fiscalises and prints the sale. The payable amount lives in shared fields (mAmountPrice, trate,
 * mDisCountInter, mDiscountPrice) that initData, the text watchers, onResume and onActivityResult
 * keep recomputing. Picking a payment position swaps pay fragments and sets mode. settleTheOrder
 * calls sendTaxToEsd, which either runs commentPay directly or first waits for the tax device's
 * reply. commentPay saves the sale, returns result 201 and calls traversalPrint to store the
 * invoice and start printing.
 */
package melberen.pos.activity.settle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.lpoint.tcpsocketlib.TcpClient;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.Sqlite.DBbillDetail;
import melberen.pos.activity.BaseMainActivity;
import melberen.pos.activity.MemberActivity;
import melberen.pos.activity.PrinterSettingsActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.TicketGoodsAdapter;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrintPicture;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.database.InvoiceDO;
import melberen.pos.database.InvoiceDOHelp;
import melberen.pos.dialog.ConfirmBuyerWindow;
import melberen.pos.fragment.EWalletFragment;
import melberen.pos.fragment.MemberPayFragment;
import melberen.pos.fragment.MoneyPayFragment;
import melberen.pos.fragment.OtherFragment2;
import melberen.pos.fragment.WeChatFragment;
import melberen.pos.model.AttraSales;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.BillDetail;
import melberen.pos.model.DoOrderUserBean;
import melberen.pos.model.FoodSales;
import melberen.pos.model.MemberAdBillForServer;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.MemberLv;
import melberen.pos.model.OrderDetail;
import melberen.pos.model.PaymentMethodInfo;
import melberen.pos.model.Print;
import melberen.pos.model.Salesdetail;
import melberen.pos.model.SettleInfo;
import melberen.pos.model.Shop;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.sdk.esd.EsdHelp;
import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.sdk.esd.vo.EsdStatusBean;
import melberen.pos.sdk.esd.vo.ReqStatusVO;
import melberen.pos.sdk.esd.vo.ReqTaxItemVO;
import melberen.pos.sdk.esd.vo.ReqTaxVO;
import melberen.pos.sdk.esd.vo.RespEsdInvoiceVO;
import melberen.pos.sdk.esd.vo.RespTaxItem;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.Display2ndTools;
import melberen.pos.tools.DisplayUtil;
import melberen.pos.tools.PrintHelp;
import melberen.pos.tools.TimeUtils;
import melberen.pos.tools.WeakHandler;
import melberen.pos.tools.ZxingUtils;
import melberen.pos.tscprint.TSCPrinterUtils;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.BitmapUtil;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.PhoneUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustTitle;

/**
 * 结账界面
 */
public class SettlementActivity extends BaseMainActivity implements View.OnClickListener {
    // 0:现金 1:微信 2:支付宝 3:余额 4: 其它
    ArrayList<PaymentMethodInfo> paymentMethodInfoList = new ArrayList<PaymentMethodInfo>();
    /**
     * Number of entries initPaymentMethodData builds for the payment grid; each entry's index
     * doubles as its mode code (0 cash, 1 and 2 wallets, 3 member balance, 4 other), so the grid
     * position, mode and getPayModeName all share one numbering.
     */
    int PaymentMethodNum = 5;
    /**
     * Currently selected payment position. exchangeSelctPayType and exchangeSelctPayType2 set it
     * from the grid, commentPay forces it to 4 when memberPayAll is set, and memberPay,
     * getPayType, traversalPrint and the ticket builders all branch on it.
     */
    public int mode = 0;
    /**
     * Read once when the activity is constructed and read again in initData; it is the key for the
     * staff authority lookup, the cashier field of the tax request and the staff user stored on
     * each sales row.
     */
    private String mMid = (String) SharedPreferencesUtil.getData("mid", "");
    /**
     * Taken from the "mch_name" preference and written as the employee number on member bills and
     * on every order detail row.
     */
    private String emploid = (String) SharedPreferencesUtil.getData("mch_name", "");
    /**
     * Filled by getOrderID from the table order lookups; starts empty so a screen without tables
     * keeps an empty string.
     */
    private String order_id = "";
    /**
     * Parsed reply of the tax device. The socket listener sets it; a non-null value with no error
     * code is what lets commentPay run, and traversalPrint, printInvoiceUS and printInvoiceLao
     * copy its fiscal fields and verification QR onto the invoice only while it is non-null.
     */
    private RespEsdInvoiceVO respEsdInvoiceVO;

    private CustTitle title;
    private TextView tv_std, tv_total;
    /**
     * Member rows; findViews, onResume and onActivityResult show them only after a member is
     * attached and hide the plain-discount underlines in their place.
     */
    private LinearLayout ll_paymember, ll_cardnumber, ll_member, ll_member_trate, mLlGrade;
    private TextView member_cardnumber, member_balance, member_trate;
    // 结算折扣
    private TextView mTvDiscount;
    // 结算总价
    public TextView mTvAmount;
    // 实收
    private TextView mTvReceivable;
    private TextView mTvGrade;
    private TextView mTvRecharge;
    // 结算折扣 编辑框
    private EditText mEtDiscount;
    // 实收
    public EditText mEtAfterDiscount;
    // 备注
    private EditText mEtMarks;
    /**
     * Original invoice code and number editors, used only for returns whose tax switch is on;
     * sendTaxToEsd copies their text into invoiceCodeStr and invoiceNumberStr before building the
     * device request.
     */
    private EditText et_invoice_code;
    private EditText et_invoice_number;

    private LinearLayout ll_order_no;
    private LinearLayout ll_invoice_number;
    private TextView tv_invoice_code;
    private TextView tv_invoice_number;
    private RelativeLayout Rl_back;
    private View zkyh_undine;
    private View under_line;
    /**
     * Grid of payment methods; its adapter reads paymentMethodInfoList, which stays empty until
     * initPaymentMethodData fills it.
     */
    private GridView payTypeGridView;
    private CommonAdapter<PaymentMethodInfo> payTypeAdapter;

    private View ll_shipping_information;

    public LinearLayout mll_after_money;
    // 根据index来控制edittext的显示和隐藏
    public List<EditText> mEdtList = new ArrayList<EditText>();
    // 根据index来控制textview的显示和隐藏
    public List<TextView> mTvList = new ArrayList<TextView>();
    // 结算折扣
    private int INDEX_DISCOUNT = 0;
    // 备注
    private int INDEX_GRAD = 1;
    // 实收
    private int INDEX_AFTER_MONEY = 2;
    /**
     * Position of the invoice code editor and label in mEdtList and mTvList; setViewListDefault
     * adds views in index order 0 to 4, so these constants must match that insertion order.
     */
    public int INDEX_INVOICE_CODE = 3;

    /**
     * Position of the invoice number editor and label in the same two lists; setViewVisible checks
     * this index together with INDEX_INVOICE_CODE to decide which keypad to show.
     */
    public int INDEX_INVOICE_NUMBER = 4;

    /**
     * Counts non-label printers visited by traversalPrint; it grows across calls and is not reset
     * in this class.
     */
    private int printfontnum;
    /**
     * Overwritten with the copy index each time traversalPrint starts a receipt or kitchen
     * printing thread, so it only holds the last index started.
     */
    private int printingnumber;
    // 现金付款
    public int INDEX_PRICE = 5;
    // 计算的百分比
    private double trate = 1;
    /**
     * Character size byte from the "print_size" preference; printInvoiceUS writes it into the size
     * command for goods lines whose accumulated text contains no "[".
     */
    private int printerSize = (int) SharedPreferencesUtil.getData("print_size", 0);
    final String branchid = (String) SharedPreferencesUtil
            .getData("mch_branchid", "");
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    /**
     * Cart lines from the "shop_order" extra; calTotalPrice, commentPay, handleSendData and both
     * ticket builders iterate it, and printInvoiceLao inserts a blank heading entry at index 0 of
     * this same list.
     */
    private ArrayList<BeaCommodity> mShopBeaComList;
    private ArrayList<String> mTableList;
    /**
     * mTable and mOrderID come from the "table" and "order_id" extras; mOrderID is used as the
     * bill order number, the sales transaction id when it has at most 13 characters, and the
     * printed order id for returns.
     */
    private String mTable, mOrderID;
    /**
     * Discount price computed by the discount watcher from the typed rate; commentPay subtracts
     * the current mDiscountPrice from it and spreads any positive remainder over the order lines
     * as partamount.
     */
    public double mNunRoundDiscountPrice;
    // 账户
    private String mUser;
    // 应收金额
    public double mAmountPrice;
    // 优惠后的价格
    public double mDiscountPrice;
    // 实收金额
    public double mRealDisPrice;
    /**
     * Same object as getIntent(); it is reused as the result intent, so the extras added in
     * settleTheOrder and orderDetailSave are returned alongside the launch extras.
     */
    public Intent mIntent;
    /**
     * Member card number; commentPay stores it on the sales record only while mIsMember is true,
     * and onActivityResult replaces it with the picked member's card.
     */
    private String mMemberNumber;
    // 商品件数
    private double mGoodNumber;
    /**
     * Member attached to the sale, from the "info" extra or the member picker result. Its presence
     * switches the discount formulas to the member tier rate, makes memberPay run after settling,
     * and fills the member block on printed tickets; onDestroy clears it.
     */
    public MemberInfo mSelectMemberInfo;
    /**
     * Percentage of the amount the customer pays. The discount watcher sets it to 100 minus the
     * typed discount, so typing 10 gives 90 and an amount of 200.00 becomes 180.00; the member
     * paths instead set it from the tier rate.
     */
    public double mDisCountInter;
    // 小数点位置
    int decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
    /**
     * Public label for the other-payment kind; this class only initialises it.
     */
    public String payKind = "代金券";
    /**
     * Which sale-flow fragment is currently shown. exchangeSelctPayType swaps fragments only when
     * the target's flag is false and then sets exactly one flag, so they must stay one-hot;
     * initFragment starts them with cash on.
     */
    private boolean mMoneyPay, mWeChat, mAliba, mMember, mOther;
    /**
     * Set from the "is_recharge" extra. When true the screen shows the recharge panel, uses the
     * suffix-1 fragments, refuses member balance payment, blocks the back key, and settleTheOrder
     * returns result 203 instead of charging.
     */
    public boolean mIsVipMemberTurn;
    /**
     * From the "is_member" extra; makes initPaymentMethodData preselect position 3 and lets
     * commentPay store the member card number. onActivityResult sets it after a member is picked.
     */
    private boolean mIsMember;
    /**
     * Row holding the return-tax switch; initData shows it only for return orders.
     */
    private RelativeLayout rl_sw_return_tax;
    private Switch sw_return_tax;
    private int mRechargeType; // 会员续费支付方式
    private MemberPayFragment mMemberFragment;
    private WeChatFragment mWeChatFragment, mWeChatFragment1;
    private EWalletFragment eWalletFragment, eWalletFragment1;
    private OtherFragment2 mOthersFragment, mOtherFragment1;
    private MoneyPayFragment mMoneyPayFragment, mMoneyPayFragment1;
    private LinearLayout mLayoutPay, mLayoutRecharge;
    private List<Shop> mData_shop = new ArrayList<Shop>(); // 门店信息
    private ArrayList<Print> mPrintList;
    public static String speakText;
    private boolean isPaying = false;
    /**
     * Public flags set from outside this class. memberPayAll makes commentPay switch to mode 4
     * with mRealDisPrice, cheng makes findViews set decimalNum to 1, and the two scan flags make
     * onResume reselect the matching wallet position.
     */
    public boolean memberPayAll, openM, cheng, isWechatScan, isAlibaScan;
    private Boolean have_grade; // 是否需要计算等级

    private int gradeDefault = 1;  // 默认等级

    /**
     * Static, so every instance shares it; initData sets it from "is_return", and it decides
     * whether wallet and other payments are refused, whether the tax request is a return, and
     * which heading a receipt prints.
     */
    public static boolean mIsReturn; // 是否是退货订单
    /**
     * Service charge as a fraction: findViews multiplies the integer "std_charge" preference by
     * 0.01, so a setting of 10 becomes 0.10 and totals are mDiscountPrice × 1.10.
     */
    public double chargeRate = 0;

    /**
     * Receipt heading from the "invoice_text" preference, falling back to a string resource, with
     * a newline appended so the printer advances after it.
     */
    private String invoiceText = (String) SharedPreferencesUtil.getData("invoice_text",
            MyApplication.getApplication().getString(R.string.print_text_invoice)) + "\n";
    private String invoiceBelowText = (String) SharedPreferencesUtil.getData("invoice_below_text", "");
    /**
     * Invoice record built up across the sale: calTotalPrice writes total discount and tax,
     * onResume adds the member discount, traversalPrint fills the rest and saves it with
     * insertOrReplace, and both ticket builders read their totals from it.
     */
    private InvoiceDO invoiceDO = new InvoiceDO();
    /**
     * Set true in findViews and false in onDestroy; dialogMsgOk's posted runnable checks it so a
     * late device error does not build a dialog for a destroyed screen.
     */
    private boolean needShow = true;
    /**
     * True once the tax device socket has connected; sendTaxToEsd sends only when this is true and
     * connection info exists, otherwise it reconnects and reports failure.
     */
    private boolean connectESD = false;

    /**
     * Service charge percent as an integer from "std_charge"; used for the printed charge line,
     * invoice std rate and the rate charge stored on sales rows.
     */
    int stdRate;
    /**
     * stdPrice is the receivable times stdRate percent, and stdPriceStr its formatted form;
     * initData and the discount watcher refresh them and traversalPrint stores the string on the
     * invoice.
     */
    private double stdPrice;
    private String stdPriceStr;
    /**
     * Receivable plus service charge, recomputed by calTotalPrice; formatADJ subtracts its
     * argument from this value, so the rounding adjustment depends on the last calTotalPrice run.
     */
    public double totalPrice;
    public String totalPriceStr;
    /**
     * Grade line for printInvoiceUS, built as the grade label plus invoiceDO's marks and the date;
     * printed only when have_grade is true.
     */
    private String mStrGrade;
    /**
     * Original invoice code and number captured by sendTaxToEsd for a taxed return; handleSendData
     * copies them into the device request.
     */
    private String invoiceCodeStr;
    private String invoiceNumberStr;
    OutputStream mOutputStreamPrint;
    private MaterialDialog msgDialog;

    /**
     * Listener registered on the tax device connection in initESD; it tracks connection state and
     * turns the first reply after each send into either commentPay or an error dialog.
     */
    private SocketActionAdapter socketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            LogUtils.i("ESD打印==========ESD设备连接成功===>");
            // Marks the device reachable so sendTaxToEsd sends the request instead of
            // reconnecting.
            connectESD = true;
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // Only the first reply after sendEsdMsg is handled; sendEsdMsg clears
            // havingSocketResp, and setting it here makes any further reply for this screen be
            // ignored.
            if (!havingSocketResp) {
                havingSocketResp = true;
                // 去掉末尾两个字节
                byte[] resData = data.getBodyBytes();
                // Keeps the body minus its last two bytes; a 10-byte body yields 8 bytes of JSON.
                // The body must hold at least those two trailing bytes.
                byte[] realData = new byte[resData.length - 2];
                System.arraycopy(resData, 0, realData, 0, resData.length - 2);
                String str = new String(realData);
                LogUtils.i("计税成功===>" + str);
                // fastjson maps the JSON text onto RespEsdInvoiceVO; the result is kept in the
                // field so the print and invoice code can read the fiscal data later.
                respEsdInvoiceVO = JSON.parseObject(str, RespEsdInvoiceVO.class);
                // A parsed reply with no error code means the device accepted the invoice, so the
                // sale is saved and printed through commentPay.
                if (respEsdInvoiceVO != null && respEsdInvoiceVO.getErrorCode() == null) {
                    commentPay();
                } else {
                    LogUtils.wtf("计税失败===>" + str);
                    // Error text is "[ErrorCode:<code>]<description>" when the reply parsed, or
                    // the raw reply text when parsing gave null; dialogMsgOk shows it and its OK
                    // button closes the screen.
                    String errorStr = respEsdInvoiceVO == null ? str
                            : "[ErrorCode:" + respEsdInvoiceVO.getErrorCode() + "]" + respEsdInvoiceVO.getDescription();
                    dialogMsgOk(errorStr);
                }
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            super.onSocketConnectionFailed(info, action, e);
            LogUtils.i("ESD打印=====ESD设备连接失败===>");
            connectESD = false;
            dialogMsgOk(getString(R.string.esd_connect_false));
        }
    };

    @Override
    protected void findViews() {
        // Reset so dialogMsgOk may show dialogs for this screen again.
        needShow = true;
        tv_std = (TextView) findViewById(R.id.tv_std);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ll_paymember = (LinearLayout) findViewById(R.id.ll_paymember);
        ll_cardnumber = (LinearLayout) findViewById(R.id.ll_cardnumber);
        member_cardnumber = (TextView) findViewById(R.id.member_cardnumber);
        ll_member = (LinearLayout) findViewById(R.id.ll_member);
        member_balance = (TextView) findViewById(R.id.member_balance);
        ll_member_trate = (LinearLayout) findViewById(R.id.ll_member_trate);
        member_trate = (TextView) findViewById(R.id.member_trate);
        mll_after_money = (LinearLayout) findViewById(R.id.ll_after_money);
        mLlGrade = (LinearLayout) (findViewById(R.id.ll_grade));
        zkyh_undine = findViewById(R.id.zkyh_undine);
        under_line = findViewById(R.id.under_line);
        mLlGrade.setOnClickListener(this);
        mll_after_money.setOnClickListener(this);
        mTvDiscount = (TextView) findViewById(R.id.tv_discount);
        mTvGrade = (TextView) findViewById(R.id.tv_grade);
        mEtDiscount = (EditText) findViewById(R.id.et_discount);
        mEtMarks = (EditText) findViewById(R.id.et_marks);
        mEtAfterDiscount = (EditText) findViewById(R.id.et_after_discount);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvReceivable = (TextView) findViewById(R.id.tv_receivable);
        payTypeGridView = (GridView) findViewById(R.id.gv_payment_method);
        title = (CustTitle) findViewById(R.id.title);
        Rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        mLayoutPay = (LinearLayout) findViewById(R.id.layout_pay);
        mLayoutRecharge = (LinearLayout) findViewById(R.id.layout_recharge);
        mTvRecharge = (TextView) findViewById(R.id.tv_recharge);
        rl_sw_return_tax = (RelativeLayout) findViewById(R.id.rl_sw_return_tax);
        ll_order_no = (LinearLayout) findViewById(R.id.ll_invoice_code);
        // 原始发票代码
        et_invoice_code = (EditText) findViewById(R.id.et_invoice_code);
        tv_invoice_code = (TextView) findViewById(R.id.tv_invoice_code);
        ll_invoice_number = (LinearLayout) findViewById(R.id.ll_invoice_number);
        // 原始发票号码
        et_invoice_number = (EditText) findViewById(R.id.et_invoice_number);
        tv_invoice_number = (TextView) findViewById(R.id.tv_invoice_number);


        sw_return_tax = (Switch) findViewById(R.id.sw_return_tax);
        ll_order_no.setOnClickListener(this);
        ll_invoice_number.setOnClickListener(this);

        // Must run after the editors and labels above are bound, because it adds those views to
        // the index lists and hides every editor.
        setViewListDefault();

        int std_charge = (int) SharedPreferencesUtil.getData("std_charge", 0);
        stdRate = std_charge;
        // Example: a "std_charge" of 10 gives stdRate 10 and chargeRate 0.10.
        chargeRate = stdRate * 0.01;
        if (cheng)
            decimalNum = 1;
        // 流水单号(UNIX时间戳)
        currentTime = System.currentTimeMillis();
        // Resolves the shop name from stored shops of this merchant: the first shop whose branch
        // id equals the configured branch wins, and the default name stays when none matches.
        mData_shop.clear();
        mData_shop.addAll(mApplication.Dbshopadd.ShopAddsquerySQL(machid));
        for (int i = 0; i < mData_shop.size(); i++) {
            if (mData_shop.get(i).getBranchid().equals(branchid)) {
                shopname = mData_shop.get(i).getShopname();
                break;
            }
        }
        // The grade number appears both in the remark editor and its label; traversalPrint later
        // copies the remark text into invoiceDO marks, which the tickets print as the grade.
        String s = getGrade() + "";
        mEtMarks.setText(s);
        mTvGrade.setText(s);
        initPayTypeGv();
        // A member passed at launch applies the tier rate from the member table, stored as a
        // percent and divided by 100. A tier value of 20 gives trate 0.20, a receivable of (1 −
        // 0.20) × mAmountPrice and a label of "80%".
        if (getIntent() != null) {
            mSelectMemberInfo = (MemberInfo) getIntent().getSerializableExtra("info");
            if (mSelectMemberInfo != null) {
                trate = mApplication.dbMember.getMemberTrate(mSelectMemberInfo.getMachid(), mSelectMemberInfo.getLv());
                trate = trate / 100;
                mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat((1 - trate) * mAmountPrice));
                // (int)(100 − 0.20 × 100) truncates to 80, so the label reads "80%".
                member_trate.setText(String.format("%s", ((int) (100 - trate * 100))) + "%");
                mTvReceivable.setText(MyUtil.priceFormat(mDiscountPrice));
                ll_paymember.setVisibility(View.VISIBLE);
                zkyh_undine.setVisibility(View.GONE);
                under_line.setVisibility(View.GONE);
                member_balance.setText(mSelectMemberInfo.getBalance() + "");
                member_cardnumber.setText(mSelectMemberInfo.getCardnumber());
                // For a member, mDisCountInter holds the tier percent itself (20 in the example)
                // and the discount label shows 100 minus it.
                mDisCountInter = trate * 100;
                mTvDiscount.setText(((int) (100 - mDisCountInter)) + "");
                Log.d("settlement", "卡号=" + mSelectMemberInfo.getCardnumber() + "=余额=" + mSelectMemberInfo.getBalance()
                        + "=卡号=" + mSelectMemberInfo.getCardnumber() + "=trate=" + trate);
            } else {
                // Without a member the member rows stay hidden and the plain-discount underlines
                // show.
                ll_paymember.setVisibility(View.GONE);
                zkyh_undine.setVisibility(View.VISIBLE);
                under_line.setVisibility(View.VISIBLE);
            }
        }
        // For returns, turning the switch on reveals the original invoice code and number rows and
        // opens the code editor at once; turning it off only hides the rows, leaving any typed
        // text for sendTaxToEsd.
        sw_return_tax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_order_no.setVisibility(View.VISIBLE);
                    ll_invoice_number.setVisibility(View.VISIBLE);
                    setViewVisible(INDEX_INVOICE_CODE);
                } else {
                    ll_order_no.setVisibility(View.GONE);
                    ll_invoice_number.setVisibility(View.GONE);
                }
            }
        });

        // Connects to the tax device only when it is enabled; sendTaxToEsd checks the same setting
        // before sending.
        if (VatAgent.getEsdIsOpen()) {
            initESD();
        }

        ll_shipping_information = findViewById(R.id.ll_shipping_information);
        findViewById(R.id.bt_enter_user_information).setOnClickListener(this);
    }

    private IConnectionManager manager;
    private ConnectionInfo esdConnectionInfo;

    /**
     * Opens a socket manager for the configured device address, applies the helper's options and
     * registers the listener. connect is asynchronous and its result arrives through
     * socketActionAdapter; if the manager is already connected the flag is set directly.
     */
    private void initESD() {
        esdConnectionInfo = new ConnectionInfo(VatAgent.getEsdIp(), VatAgent.getEsdPort());
        manager = OkSocket.open(esdConnectionInfo);
        manager.option(EsdHelp.defaultOption());
        manager.registerReceiver(socketActionAdapter);
        if (!manager.isConnect()) {
            manager.connect();
        } else {
            connectESD = true;
        }
    }


    /**
     * Binds the payment grid to paymentMethodInfoList; clicks pass the grid position, which equals
     * the mode code, to clickPayType.
     */
    private void initPayTypeGv() {
        payTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPayType(position);
            }
        });
        payTypeAdapter = new CommonAdapter<PaymentMethodInfo>(mContext, paymentMethodInfoList,
                R.layout.list_settlement_pay) {
            @Override
            public void convert(ViewHolder holder, PaymentMethodInfo paymentMethodInfo) {
                SettlementHelp.convertPayTypeItemView(mContext, holder, paymentMethodInfo);
            }
        };
        payTypeGridView.setAdapter(payTypeAdapter);
    }

    // 点击切换支付方式
    private void clickPayType(int position) {
        // 4: 其它
        if (position == 4) {
            if (mIsReturn) {
                Toast.makeText(mContext,
                        getString(R.string.settlement_toast_message), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (mIsVipMemberTurn) {
                exchangeSelctPayType2(position);
                getSupportFragmentManager().executePendingTransactions();
                mOtherFragment1.updateAmount(mDiscountPrice);
                mRechargeType = position;
            } else {
                // In the sale flow mOthersFragment already exists from initFragment, so its amount
                // is updated before the switch.
                mOthersFragment.updateAmount(mDiscountPrice);
                exchangeSelctPayType(position);
            }
        }

        // 0:现金 1:微信 2:支付宝 3:余额
        if (position <= 3) {
            // Closes any open inline editor before the payment panel changes.
            setViewVisible(-1);
            // Wallet payments are refused for returns; the toast is shown and nothing else
            // changes.
            if (position == 1 || position == 2) {

                if (mIsReturn) {
                    toast(R.string.settlement_toast_message);
                    return;
                }
            }
            // Member balance cannot pay for a recharge; any other position here is remembered as
            // the recharge payment type so it goes back in the 203 result.
            if (position == 3) {
                if (mIsVipMemberTurn) {
                    toast(R.string.settlement_toast_message3);
                    return;
                }
            } else {
                if (mIsVipMemberTurn) {
                    mRechargeType = position;
                }
            }
            if (position == 3) {
                // Balance payment needs a non-zero amount; otherwise it opens the member picker
                // with request code 4, and the picked member comes back through onActivityResult
                // with result 204.
                if (mDiscountPrice == 0) {
                    toast(R.string.settlement_toast_message4);
                    return;
                }
                Intent intent = new Intent(mContext, MemberActivity.class);
                intent.putExtra("pay_add_member", true);
                startActivityForResult(intent, 4);
                // 标记支付方式不是支付宝和微信支付方式
                isWechatScan = false;
                isAlibaScan = false;
            }
            // The recharge flow has its own tagged fragments, so it switches through
            // exchangeSelctPayType2; the sale flow uses exchangeSelctPayType.
            if (mIsVipMemberTurn) {
                exchangeSelctPayType2(position);
            } else {
                exchangeSelctPayType(position);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isRecharge = getIntent().getBooleanExtra("is_recharge", false);
        if (!isRecharge) {

            if (mSelectMemberInfo == null) {
                exchangeSelctPayType(0);
            } else {
                exchangeSelctPayType(3);
                mApplication.dbMember.updateInfo(mSelectMemberInfo);
                ll_member.setVisibility(View.VISIBLE);
                ll_paymember.setVisibility(View.VISIBLE);
                ll_cardnumber.setVisibility(View.VISIBLE);
                ll_member_trate.setVisibility(View.VISIBLE);
                zkyh_undine.setVisibility(View.GONE);
                under_line.setVisibility(View.GONE);


                member_balance.setText(mSelectMemberInfo.getBalance() + "");
                member_cardnumber.setText(mSelectMemberInfo.getCardnumber());
                // 获取折扣
                trate = mApplication.dbMember.getMemberTrate(mSelectMemberInfo.getMachid(), mSelectMemberInfo.getLv());
                trate = trate / 100;
                // A tier rate of 0 leaves the full amount. Otherwise, with trate 0.10 and an
                // amount of 50.00, the receivable becomes 45.00.
                if (trate == 0) {
                    mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mAmountPrice));
                } else {
                    mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat((1 - trate) * mAmountPrice));
                }
                calTotalPrice();
                // calTotalPrice has just rewritten the total discount from the cart lines, so the
                // member discount is added on top: line discounts of 2.00 plus 50.00 × 0.10 gives
                // 7.00.
                invoiceDO.setTotalDiscount(MyUtil.priceFormat(MyUtil.stringToDouble(invoiceDO.getTotalDiscount())
                        + mAmountPrice * trate));

                member_trate.setText(trate * 100 + "%");
                mTvReceivable.setText(MyUtil.priceFormat(mDiscountPrice));

                mDisCountInter = trate * 100;
                mTvDiscount.setText(MyUtil.priceFormat(100 - mDisCountInter));
                mEtDiscount.setText(MyUtil.priceFormat(100 - mDisCountInter));
            }
            // After returning from a wallet scan the matching wallet position is selected again,
            // overriding the default chosen above.
            if (isWechatScan)
                exchangeSelctPayType(1);
            if (isAlibaScan)
                exchangeSelctPayType(2);
        }
        // Refreshes the cash panel's entry and label with the total including service charge from
        // the latest calTotalPrice.
        if (mMoneyPayFragment != null) {
            mMoneyPayFragment.mEtResult.setText(totalPriceStr);
            mMoneyPayFragment.mTvResult.setText(totalPriceStr);
        }
    }

    @Override
    protected void initData() {
        // Authority string for the logged-in staff id; onClick checks it before opening the
        // received-amount editor.
        auth = mApplication.dBstaff.queryAuthority(mMid);
        title.setLeftText(getString(R.string.main_textview_member));

        title.setLeftImage(R.drawable.back_default);
        mIntent = getIntent();
        mShopBeaComList = (ArrayList<BeaCommodity>) mIntent.getSerializableExtra(
                "shop_order");
        mIsMember = mIntent.getBooleanExtra("is_member", false);
        mIsReturn = mIntent.getBooleanExtra("is_return", false);
        mRechargeType = mIntent.getIntExtra("recharge_type", 0);
        mIsVipMemberTurn = mIntent.getBooleanExtra("is_recharge", false);
        mOrderID = mIntent.getStringExtra("order_id");
        mMemberNumber = mIntent.getStringExtra("memberNumber");
        mGoodNumber = mIntent.getDoubleExtra("goodNumber", 0.0);
        mTable = mIntent.getStringExtra("table");
        mTableList = mIntent.getStringArrayListExtra("list_table");
        mPattern = mIntent.getIntExtra("pattern", 0);
        mAmountPrice = mIntent.getDoubleExtra("total_price", 0.0);
        // Rounds the incoming total through the price formatter, so later arithmetic starts from
        // the displayed value.
        mAmountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mAmountPrice));
        // Event code 103 is posted at start; the codes 104 to 106 used elsewhere carry the
        // customer display updates and the cancel notice.
        EventBus.getDefault().post(new EventMsgBean(103));

        String amountStr = MyUtil.priceFormat(mAmountPrice);
        // Tells the customer display the opening amounts; both totals start equal because no
        // discount is applied yet.
        postSecondDisplayInfo(new SettleInfo(amountStr, amountStr, "0.00", "0.00"));

        mTvAmount.setText(MyUtil.priceFormat(mAmountPrice));

        if (mSelectMemberInfo != null) {
            if (trate == 0) {
                mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mAmountPrice));
            } else {
                mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat((1 - trate) * mAmountPrice));
            }
        } else {
            // Without a member trate keeps its initial 1, so the receivable starts at the full
            // amount.
            mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(trate * mAmountPrice));
        }
        member_trate.setText(((trate * 100 + "%")));
        mTvReceivable.setText(MyUtil.priceFormat(mDiscountPrice));


        if (mSelectMemberInfo != null) {
            if (trate == 0) {
                mDisCountInter = 0;
            } else {
                mDisCountInter = (1 - trate) * 100;
            }
        } else {
            // Without a member this gives 100, so the discount fields show 100 − 100 = "0.00".
            mDisCountInter = trate * 100;
        }
        mTvDiscount.setText(MyUtil.priceFormat(100 - mDisCountInter));
        mEtDiscount.setText(MyUtil.priceFormat(100 - mDisCountInter));
        // Service charge line: with receivable 120.00 and stdRate 10 the label reads "10%
        // 12.00".
        stdPrice = mDiscountPrice * (stdRate * 0.01);
        stdPriceStr = MyUtil.priceFormat(stdPrice);
        tv_std.setText(stdRate + "%   " + stdPriceStr);
        // Sets totalPrice to receivable × (1 + chargeRate), 120.00 × 1.10 = 132.00 in the example.
        calTotalPrice();
        tv_total.setText(totalPriceStr);
        // Reads the discount back from its label; for a non-member with discount "0.00" this gives
        // 100, so the receivable below stays the full amount.
        double disAfter = 100 - MyUtil.stringToDouble(mTvDiscount.getText().toString().trim());
        mDisCountInter = disAfter;
        if (mSelectMemberInfo != null) {
            if (trate == 0) {
                mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mAmountPrice));
            } else {
                mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(trate * disAfter));
            }
        } else {
            mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat((mAmountPrice * disAfter) * 0.01));
        }


        // The watchers are attached after the initial texts are set, so the setText calls above do
        // not trigger them.
        mTvReceivable.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only while the received-amount editor is open, so programmatic changes to
                // the label at other times are ignored.
                if (mEdtList.get(INDEX_AFTER_MONEY).getVisibility() == View.VISIBLE) {
                    String text = mTvReceivable.getText().toString().trim();
                    if (text.length() != 0) {
                        mDiscountPrice = MyUtil.stringToDouble(mTvReceivable.getText().toString().trim());
                        mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mDiscountPrice));
                        // Back-computes the discount from the typed amount: amount 200.00 with
                        // 150.00 typed gives dis 75, so the discount fields and member label show
                        // 25.
                        double dis = (mDiscountPrice / mAmountPrice) * 100;
                        mDisCountInter = dis;
                        // Only one editor is open at a time, so these label changes do not start
                        // the discount watcher.
                        mTvDiscount.setText(((int) (100 - dis)) + "");
                        mEtDiscount.setText(((int) (100 - dis)) + "");
                        member_trate.setText((((int) (100 - dis))) + "%");
                        mOthersFragment.updateAmount(mDiscountPrice);
                        mMemberFragment.updateAmounts(mDiscountPrice);
                        mMoneyPayFragment.updateAmount(mDiscountPrice);
                        String totalPriceStr = mDiscountPrice + "";
                        SettleInfo settleInfo = new SettleInfo(null, totalPriceStr, totalPriceStr, "0.00");
                        postSecondDisplayInfo(settleInfo);
                        Display2ndTools.getInstance().displayTotalPrice(mTvReceivable.getText().toString());
                    } else {
                        // Clearing the field leaves a receivable of 0 and shows the full discount,
                        // which later blocks cash, wallet and other payment.
                        mTvDiscount.setText("100");
                        mDiscountPrice = 0;
                        member_trate.setText("100%");
                        mDiscountPrice = 0;
                        mMemberFragment.updateAmounts(mDiscountPrice);
                        mOthersFragment.updateAmount(mDiscountPrice);
                        String totalPriceStr = mDiscountPrice + "";
                        SettleInfo settleInfo = new SettleInfo(null, totalPriceStr, totalPriceStr, "0.00");
                        postSecondDisplayInfo(settleInfo);
                    }

                    // Refreshes totalPrice and the charge and total labels; the total line is
                    // rounded to the nearest 0.05 by formatString.
                    calTotalPrice();
                    tv_std.setText(stdRate + "%   " + MyUtil.priceFormat(mDiscountPrice * stdRate * 0.01));
                    tv_total.setText(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate))));
                }
            }
        });

        mTvDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only while the discount editor is open; the label text is the discount
                // percent.
                if (mEdtList.get(INDEX_DISCOUNT).getVisibility() == View.VISIBLE) {
                    String discount = mTvDiscount.getText().toString().trim();
                    // An empty discount clears both amount fields and sets a receivable of 0.
                    if (discount.length() == 0) {
                        mTvReceivable.setText("");
                        mEtAfterDiscount.setText("");
                        mDiscountPrice = 0;
                        String totalPriceStr = mDiscountPrice + "";
                        SettleInfo settleInfo = new SettleInfo(null, totalPriceStr, totalPriceStr, "0.00");
                        postSecondDisplayInfo(settleInfo);
                    } else {
                        mDisCountInter = 100 - MyUtil.stringToDouble(discount.length() == 0 ? "0" : discount);
                        // A discount of 100 or more leaves nothing to pay, so the field is reset
                        // to 0, the receivable goes back to the full amount and a toast is shown.
                        if (mDisCountInter <= 0) {
                            mTvReceivable.setText(mTvAmount.getText().toString());
                            mEtAfterDiscount.setText(mTvAmount.getText().toString());
                            mDiscountPrice = mAmountPrice;
                            mTvDiscount.setText(String.valueOf(0));
                            mEtDiscount.setText(String.valueOf(0));
                            // The field now holds the single character "0", so position 1 puts the
                            // cursor after it.
                            mEtDiscount.setSelection(1);
                            Toast.makeText(mContext, getString(R.string.settlement_toast_message5), Toast.LENGTH_SHORT).show();
                            String totalPriceStr = mDiscountPrice + "";
                            SettleInfo settleInfo = new SettleInfo(null, totalPriceStr, totalPriceStr, "0.00");
                            postSecondDisplayInfo(settleInfo);
                            return;
                        }
                        // Example: discount 15 on 80.00 gives mDisCountInter 85 and a receivable
                        // of 68.00; with stdRate 10 the charge is 6.80 and the total 74.80.
                        mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mAmountPrice * mDisCountInter * 0.01));
                        stdPrice = mDiscountPrice * stdRate * 0.01;
                        stdPriceStr = MyUtil.priceFormat(stdPrice);
                        calTotalPrice();
                        mTvReceivable.setText(MyUtil.priceFormat(mDiscountPrice));
                        mEtAfterDiscount.setText(mTvReceivable.getText().toString());
                        // Recomputed from the same expression as the receivable here; commentPay
                        // compares it with the receivable at settlement time.
                        mNunRoundDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mAmountPrice * mDisCountInter * 0.01));
                        mMoneyPayFragment.updateAmount(mDiscountPrice);
                        mOthersFragment.updateAmount(mDiscountPrice);
                        String totalPriceStr = mDiscountPrice + "";
                        SettleInfo settleInfo = new SettleInfo(null, totalPriceStr, totalPriceStr, "0.00");
                        postSecondDisplayInfo(settleInfo);
                        Display2ndTools.getInstance().displayTotalPrice(mTvReceivable.getText().toString());
                        tv_std.setText(stdRate + "%   " + MyUtil.priceFormat(mDiscountPrice * stdRate * 0.01));
                        tv_total.setText(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate))));

                    }

                }
            }
        });

        // A recharge shows only the recharge panel and its amount and switches to the requested
        // recharge type; the sale fragments are not created, so moneyPanel falls back to
        // mMoneyPayFragment1.
        if (mIsVipMemberTurn) {
            PaymentMethodNum = 5;
            mLayoutPay.setVisibility(View.GONE);
            mLayoutRecharge.setVisibility(View.VISIBLE);
            mTvRecharge.setText(mAmountPrice + "");
            exchangeSelctPayType2(mRechargeType);
        } else {
            mLayoutRecharge.setVisibility(View.GONE);
            mLayoutPay.setVisibility(View.VISIBLE);
            initFragment();
        }
        // Appends the grid entries once; it runs after the layout choice because the preselected
        // entry depends on mIsMember and mIsVipMemberTurn.
        initPaymentMethodData();
        mMid = (String) SharedPreferencesUtil.getData("mid", "");
        // The receipt cashier is the "cashier" preference when set, else the merchant name.
        String casher = (String) SharedPreferencesUtil.getData("cashier", "");
        if (TextUtils.isEmpty(casher)) {
            mUser = (String) SharedPreferencesUtil.getData("mch_name", "");
        } else {
            mUser = casher;
        }
        getOrderID();
        if (mMemberFragment != null && mMemberFragment.isVisible()) {
            mMemberFragment.setMemberInputText2(mDiscountPrice + "");
        }
        if (mSelectMemberInfo != null) {
            // Final member receivable is trate × 10 × the value computed above.
            mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(trate * 10 * mDiscountPrice));
            mTvReceivable.setText(MyUtil.priceFormat(mDiscountPrice));
        } else {
            // Final non-member receivable: amount × mDisCountInter percent, e.g. 120.00 × 100 ×
            // 0.01 = 120.00.
            mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat(mAmountPrice * mDisCountInter * 0.01));
            mTvReceivable.setText(MyUtil.priceFormat(mDiscountPrice));
        }

        // The grade row and its printing follow the "have_grade" preference, default true.
        have_grade = (Boolean) SharedPreferencesUtil.getData("have_grade", true);
        if (!have_grade) {
            mLlGrade.setVisibility(View.GONE);
            under_line.setVisibility(View.GONE);
        } else {
            mLlGrade.setVisibility(View.VISIBLE);
            under_line.setVisibility(View.VISIBLE);
        }

        // Only return orders offer the return-tax switch.
        if (mIsReturn) {
            rl_sw_return_tax.setVisibility(View.VISIBLE);
        } else {
            rl_sw_return_tax.setVisibility(View.GONE);
        }

        mPrintList = mApplication.dbPrint.queryPrintAll();
        boolean isPrintTicket = (boolean) SharedPreferencesUtil.getData("print_ticket", true);
        // With ticket printing on but no printer stored, the cashier is asked whether to add one.
        if (mPrintList.size() == 0 && isPrintTicket) {
            isAddPrint();
        }
    }

    /**
     * Sums line discounts and line taxes into the invoice record and sets totalPrice. It returns
     * with totalPrice at 0 when the cart or invoice record is missing.
     */
    private void calTotalPrice() {
        totalPrice = 0;
        if (mShopBeaComList == null || invoiceDO == null) {
            return;
        }

        double totalDiscount = 0;
        double totalTax = 0;

        for (int j = 0; j < mShopBeaComList.size(); j++) {
            BeaCommodity beaCommodity = mShopBeaComList.get(j);
            totalDiscount += beaCommodity.getDiscountTotal();
            totalTax += beaCommodity.getTaxPrice();
            totalPrice += beaCommodity.getSubtotalAndTax();
        }
        invoiceDO.setTotalDiscount(MyUtil.priceFormat(totalDiscount));
        invoiceDO.setTotalTax(MyUtil.priceFormat(totalTax));
        // The total used everywhere comes from the receivable plus service charge, replacing the
        // line sum built in the loop: 68.00 × 1.10 = 74.80.
        totalPrice = mDiscountPrice * (1 + chargeRate);
        totalPriceStr = MyUtil.priceFormat(totalPrice);
    }

    /**
     * Wraps the amounts in event 104 for the customer display subscriber on the event bus.
     */
    private void postSecondDisplayInfo(SettleInfo settleInfo) {
        EventMsgBean eventMsgBean = new EventMsgBean(104);
        eventMsgBean.setObjData(settleInfo);
        EventBus.getDefault().post(eventMsgBean);
    }

    @Override
    protected void setListener() {
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventBus.getDefault().post(new EventMsgBean(106));
                finish();
            }
        });

    }

    // 获得订单的ID
    public void getOrderID() {
        if (mTable != null) {
            order_id = mApplication.Dbfoodorder_table.FoodOrderqueryOrderid(mTable);
        }

        if (mTableList != null && mTableList.size() > 0) {
            for (int i = 0; i < mTableList.size(); i++) {
                String table = mTableList.get(i);
                order_id = mApplication.Dbfoodorder_table.FoodOrderqueryOrderid(table) + ","
                        + order_id;
            }
            order_id = order_id.substring(0, order_id.length() - 1);
        }
    }

    // 初始化支付的数据
    public void initPaymentMethodData() {
        for (int i = 0; i < PaymentMethodNum; i++) {
            PaymentMethodInfo paymentMethodInfo = new PaymentMethodInfo();
            paymentMethodInfo.setMode(i);
            if (mIsMember) {
                if (i == 3) {
                    paymentMethodInfo.setSelected(true);
                } else {
                    paymentMethodInfo.setSelected(false);
                }
            } else if (mIsVipMemberTurn) {
                if (i == mRechargeType) {
                    paymentMethodInfo.setSelected(true);
                } else {
                    paymentMethodInfo.setSelected(false);
                }
            } else {
                if (i == 0) {
                    paymentMethodInfo.setSelected(true);
                } else {
                    paymentMethodInfo.setSelected(false);
                }
            }
            paymentMethodInfoList.add(paymentMethodInfo);
        }
        payTypeAdapter.notifyDataSetChanged();
    }

    // 连接Fragment
    private void initFragment() {
        mMoneyPayFragment = new MoneyPayFragment();
        mMemberFragment = new MemberPayFragment();

        addFragment(R.id.fl_pay_detail, mMoneyPayFragment);
        addFragment(R.id.fl_pay_detail, mMemberFragment);

        showFragment(mMoneyPayFragment);
        hideFragment(mMemberFragment);
        mOthersFragment = new OtherFragment2();
        addFragment(R.id.fl_pay_detail, mOthersFragment);
        hideFragment(mOthersFragment);

        mMoneyPay = true;
        mWeChat = false;
        mAliba = false;
        mMember = false;
        mOther = false;
    }

    /**
     * add Fragment
     */
    private void addFragment(int rid, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment != null && !fragment.isAdded()) {
            fragmentTransaction.add(rid, fragment).commit();
        }
    }

    /**
     * show Fragment
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment).commit();
    }

    /**
     * hide Fragment
     */
    private void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsVipMemberTurn) {
                Toast.makeText(mContext, getString(R.string.settlement_toast_message6),
                        Toast.LENGTH_LONG).show();
                return true;
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Posts event 105, then runs only when the click helper's 2.5 s check passes. A recharge
     * returns result 203 with the chosen type. A sale sets isPaying so a second press only toasts,
     * shows the loading dialog, starts the tax step and, for a member, posts the member bill.
     */
    public void settleTheOrder() {
        EventBus.getDefault().post(new EventMsgBean(105));
        if (ClicUtils.getDefaultClicUtils().isFastDoubleClick(2500)) {

            if (mIsVipMemberTurn) {
                mIntent.putExtra("recharge_type", mRechargeType);
                setResult(203, mIntent);
                finish();
            } else {
                if (!isPaying) {
                    isPaying = true;
                } else {
                    longToast(R.string.settlement_toast_message7);
                    return;
                }
                createDialog();

                // When the tax device is off or the return skips tax, this runs commentPay before
                // memberPay below; with the device on, commentPay waits for the device reply.
                sendTaxToEsd();

                if (mSelectMemberInfo != null) {
                    memberPayFinishBool = false;
                    memberPay();
                } else {
                    // Without a member there is no server bill to wait for, so the member step
                    // counts as finished.
                    memberPayFinishBool = true;
                }

            }
        }
    }

    /**
     * Lets a member payment panel finish the sale: when nothing is in progress it marks the member
     * step done and either only announces a full member-funded payment or starts the tax step
     * itself. While a payment is running it toasts instead.
     */
    public void payFinish() {
        if (mSelectMemberInfo != null) {
            if (!isPaying) {
                memberPayFinishBool = true;
                if (memberPayAll) {
                    Toast.makeText(mContext, R.string.huiy_cash_success, Toast.LENGTH_LONG).show();
                } else {
                    isPaying = true;
                    sendTaxToEsd();

                }
            } else {
                Toast.makeText(mContext, getString(R.string.settlement_toast_message11), Toast.LENGTH_LONG).show();
            }
        }
    }


    // 储存订单明细
    public void orderDetailSave(ArrayList<OrderDetail> list) {

        mApplication.dbOrderDetail.insertDataList(list);

        mIntent.putExtra("give_change", mMoneyPayFragment.mTvGiveChange.getText().toString());
        mIntent.putExtra("total_price", mDiscountPrice);
        mIntent.putExtra("result", mode);
        mIntent.putExtra("return_suecess", mIsReturn);
        setResult(201, mIntent);
        finish();
    }

    /**
     * Counts messages handled by orderDetailHandler.
     */
    int finishNum;

    /**
     * Inserts an order line list delivered with what = 0 and counts every message; it is a
     * WeakHandler, so it holds this activity weakly.
     */
    private WeakHandler orderDetailHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            ArrayList list = (ArrayList) message.obj;
            finishNum++;
            if (message.what == 0) {
                mApplication.dbOrderDetail.insertDataList(list);
            }
            return false;
        }
    });

    // 流水单号(UNIX时间戳)
    private long currentTime;

    public String shopname = "总店";
    /**
     * Staff authority string loaded in initData.
     */
    String auth = "";

    // 保存小票数据并遍历打印机打印
    public void traversalPrint(String shopName, final String orderid,
                               final String date, double foodNumber, double total,
                               double payment, double change, final int mode,
                               double discount) {
        invoiceDO.setOrderID(orderid);
        // Marks come from the remark editor, which holds the grade number, so tickets print it as
        // the grade.
        String marks = mEtMarks.getText().toString().trim();
        invoiceDO.setMarks(marks + "");
        invoiceDO.setDate(TimeUtils.parseDateTime(TimeUtils.mDateFormat_yMd_Hms, date));
        invoiceDO.setCashier(mUser);
        invoiceDO.setSubTotal(MyUtil.priceFormat(mAmountPrice));
        invoiceDO.setStdRate("" + stdRate);
        invoiceDO.setStdPrice(stdPriceStr);
        // Rounding field is totalPrice minus the amount: 74.80 − 80.00 gives "-5.20".
        invoiceDO.setRoundPrice(formatADJ("" + mAmountPrice));
        invoiceDO.setNetTotal(totalPriceStr);
        invoiceDO.setPayMode(mode);
        invoiceDO.setPay(getPayModeName(mode));
        String payStr;
        // Cash records what was handed over; other methods record the rounded receivable plus
        // charge on the full amount, e.g. 68.00 + 80.00 × 0.10 = 76.00.
        if (mode == 0) {
            payStr = MyUtil.priceFormat(payment);
        } else {
            payStr = formatString(MyUtil.priceFormat(mDiscountPrice + mAmountPrice * chargeRate));
        }
        invoiceDO.setPayment(payStr);
        invoiceDO.setChange(getChangeStr(change));
        invoiceDO.setDiscountRate(mEtDiscount.getText().toString());
        invoiceDO.setReturnFlag(mIsReturn);
        invoiceDO.setInvoiceText(invoiceText);
        invoiceDO.setInvoiceBelowText(invoiceBelowText);

        // Fiscal fields are copied only when the device is enabled and replied. Tax lines are
        // built twice because PrintHelp lays them out for the narrow (0) and wide (1) paper
        // widths.
        if (VatAgent.getEsdIsOpen() && respEsdInvoiceVO != null) {
            invoiceDO.setUseEsd(true);
            invoiceDO.setTpin(respEsdInvoiceVO.getTPIN());
            invoiceDO.setInvoiceCode(respEsdInvoiceVO.getInvoiceCode());
            invoiceDO.setInvoiceNumber(respEsdInvoiceVO.getInvoiceNumber());
            invoiceDO.setTerminalId(respEsdInvoiceVO.getTerminalID());
            invoiceDO.setFiscalCode(respEsdInvoiceVO.getFiscalCode());
            invoiceDO.setTotalAmount(respEsdInvoiceVO.getTotalAmount());
            invoiceDO.setEsdTime(respEsdInvoiceVO.getESDTime());
            invoiceDO.setVerificationUrl(respEsdInvoiceVO.getVerificationUrl());
            String taxItems58Str = "";
            String taxItems80Str = "";
            for (RespTaxItem item : respEsdInvoiceVO.getTaxItems()) {
                String singleText = item.getCategoryName() + "[" + item.getTaxLabel() + "-" + item.getRate() + "]";
                String tItem58Txt = PrintHelp.printInOneLine(singleText, item.getTaxAmount() + "", 0);
                String tItem80Txt = PrintHelp.printInOneLine(singleText, item.getTaxAmount() + "", 1);

                taxItems58Str += tItem58Txt;
                taxItems80Str += tItem80Txt;
            }
            invoiceDO.setTaxCatagory58Str(taxItems58Str);
            invoiceDO.setTaxCatagory80Str(taxItems80Str);
        }
        // The invoice is saved before any printing starts, so it is kept even if a printer fails.
        InvoiceDOHelp.getInstance().insertOrReplace(invoiceDO);

        // Reuses mPrintList and refills it from the database, so printers added during this screen
        // are included.
        ArrayList<Print> list = this.mPrintList;
        list.clear();
        list.addAll(mApplication.dbPrint.queryPrintAll());
        // Copies per printer from "print_num", default 1.
        int printNums = (int) SharedPreferencesUtil.getData("print_num", 1);
        if (list.size() > 0) {
            if (mode == 0) {
                MyPrintHelper.init().traversalOpenBox();
            }

            boolean printTicket = (boolean) SharedPreferencesUtil.getData("print_ticket", true);
            if (!printTicket) {
                return;
            }
            // the cart lines for the labels, taken before printInvoiceLao's threads add its blank heading line
            final ArrayList<BeaCommodity> lines = new ArrayList<>(mShopBeaComList);
            for (int j = 0; j < list.size(); j++) {
                final Print print = list.get(j);
                // Ticket type 3 are label printers; they are skipped when the screen was opened
                // with request code 5.
                if (print.getTicket_type() == 3) {
                    if (getIntent().getIntExtra("requestcode", 0) != 5) {
                        for (int i = 0; i < printNums; i++) {
                            final int copy = i;
                            // One thread per copy; with 2 copies and 3 cart lines, 2 threads each
                            // send 3 labels.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    NetPrinter netPrinter = new NetPrinter();
                                    // Only network printers (type 1) open a connection, to the
                                    // printer's address on port 9100; Bluetooth (2) and USB (3) go
                                    // through MyPrintHelper.
                                    if (print.getPrint_type() == 1) {
                                        netPrinter.Open(print.getAdress(), 9100);
                                    }
                                    for (BeaCommodity line : lines) {
                                        // The copy index and copy count go into each label's data.
                                        byte[] label = TSCPrinterUtils.trcPrintData(line, copy, printNums, print);
                                        switch (print.getPrint_type()) {
                                            case 1:
                                                netPrinter.printByte(label);
                                                break;
                                            case 2:
                                                MyPrintHelper.init().bluePrintByte(label);
                                                break;
                                            case 3:
                                                MyPrintHelper.init().usbPrintByte(label);
                                                break;
                                        }
                                    }
                                    netPrinter.Close();
                                }
                            }).start();
                        }
                    }
                } else {
                    // Receipt and kitchen printers; with 3 copies a kitchen printer starts 3
                    // threads and a receipt printer 1.
                    printfontnum++;
                    // a receipt printer (ticket type 1) gets its copies from printView
                    for (int i = 0; i < (print.getTicket_type() == 1 ? Math.min(printNums, 1) : printNums); i++) {
                        // Shared field overwritten by each loop pass.
                        printingnumber = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each thread builds and prints one ticket view for this printer
                                // with its own header and footer.
                                printInvoiceLao(print, print.getTicket_type(), print.getHeader(), orderid, date, mode, print.getFooter());
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Writes one complete ticket to a network printer on port 9100 from blocks built by
     * printInvoiceUS. Receipts (type 1) get logo, order prefix, payment block, tax QR and footer;
     * other types print only the kitchen heading, grade, items and blank lines.
     */
    class SmallTicketPrint implements Runnable {
        private byte[] mPicByte;
        private String mShopname;
        private String mStrGrade2;
        private String mAdress;
        private int mTicketType;
        private String mSeparator;
        private String mTicketPrefix;
        private String mOrderHeader;
        private String mFooddatas;
        private String mPayDetail;
        private String mStrFooter;
        private StringBuffer mSbBlank;

        public SmallTicketPrint(byte[] mPicByte, String mShopname, String mStrGrade2, String mAdress, int ticketType, String mSeparator, String mTicketPrefix, String mOrderHeader, String mFooddatas, String mPayDetail, String mStrFooter, StringBuffer mSbBlank) {
            this.mPicByte = mPicByte;
            this.mShopname = mShopname;
            this.mStrGrade2 = mStrGrade2;
            this.mAdress = mAdress;
            this.mTicketType = ticketType;
            this.mSeparator = mSeparator;
            this.mTicketPrefix = mTicketPrefix;
            this.mOrderHeader = mOrderHeader;
            this.mFooddatas = mFooddatas;
            this.mPayDetail = mPayDetail;
            this.mStrFooter = mStrFooter;
            this.mSbBlank = mSbBlank;
        }

        private String mRetInvoiceBelowText;

        /**
         * Adds the below-heading text and the tax QR raster bytes to the plain constructor's
         * fields.
         */
        public SmallTicketPrint(byte[] mPicByte, String mShopname, String mStrGrade2, String mAdress,
                                int ticketType, String mSeparator, String mTicketPrefix, String mOrderHeader,
                                String mFooddatas, String mPayDetail, String mStrFooter, StringBuffer mSbBlank, String mRetInvoiceBelowText, byte[] mTaxByte) {
            this.mPicByte = mPicByte;
            this.mShopname = mShopname;
            this.mStrGrade2 = mStrGrade2;
            this.mAdress = mAdress;
            this.mTicketType = ticketType;
            this.mSeparator = mSeparator;
            this.mTicketPrefix = mTicketPrefix;
            this.mOrderHeader = mOrderHeader;
            this.mFooddatas = mFooddatas;
            this.mPayDetail = mPayDetail;
            this.mStrFooter = mStrFooter;
            this.mSbBlank = mSbBlank;
            this.mRetInvoiceBelowText = mRetInvoiceBelowText;
            this.mTaxByte = mTaxByte;
        }


        private byte[] mTaxByte;

        @Override
        public void run() {
            NetPrinter netPrinter0 = new NetPrinter();
            if (netPrinter0.Open(mAdress, 9100)) {
                // 初始化打印机
                netPrinter0.printByte(Command.ESC_Init);
                netPrinter0.printByte(Command.ESC_G);
                // 设置码页
                netPrinter0.printByte(Command.FS_and);
                // 居中
                Command.ESC_Align[2] = 1;
                netPrinter0.printByte(Command.ESC_Align);
                // 打印logo
                if (mTicketType == 1 && mPicByte != null && mPicByte.length > 0) {
                    netPrinter0.printByte(mPicByte);
                }
                Command.GS_ExclamationMark[2] = 1;
                netPrinter0.printByte(Command.GS_ExclamationMark);
                netPrinter0.printByte(Command.ESC_G);
                // Double-height title: receipts show the shop name, then the return heading or the
                // invoice heading; other types show the kitchen heading.
                if (mTicketType == 1) {
                    netPrinter0.PrintText(mShopname + "\n" + " " + "\n", 1, 1, 0);
                    if (mIsReturn) {
                        netPrinter0.PrintText(getString(R.string
                                .print_Returnbill) + "\n", 1, 1, 0);
                    } else {
                        netPrinter0.PrintText(invoiceText, 1, 1, 0);
                    }
                } else {
                    netPrinter0.PrintText(getString(R.string.print_Kitchenbill) + "\n", 1, 1, 0);
                }
                Command.GS_ExclamationMark[2] = 0;
                netPrinter0.printByte(Command.GS_ExclamationMark);
                netPrinter0.printByte(Command.ESC_E);
                // 发票底部文本
                if (!TextUtils.isEmpty(mRetInvoiceBelowText) && mTicketType == 1) {
                    netPrinter0.PrintText(mRetInvoiceBelowText, 1, 0, 0);
                }
                // 取消居中
                Command.ESC_Align[2] = 0;
                netPrinter0.printByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0;
                netPrinter0.printByte(Command.GS_ExclamationMark);
                netPrinter0.printByte(Command.ESC_G);
                // 打印等级
                netPrinter0.PrintText(mStrGrade2 + "\n", 0, 0, 0);
                netPrinter0.PrintText(mSeparator, 0, 0, 0);
                // 打印订单信息
                if (mTicketType == 1) {
                    netPrinter0.PrintText(mTicketPrefix, 0, 0, 0);
                    netPrinter0.PrintText(mSeparator, 0, 0, 0);
                }

                netPrinter0.PrintText(mOrderHeader, 0, 0, 0);
                netPrinter0.printByte(Command.getGbk(mSeparator));
                // Kitchen items use line spacing 5 and a larger PrintText setting than receipt
                // items.
                if (mTicketType == 1) {
                    netPrinter0.PrintText(mFooddatas, 0, 0, 0);
                } else {
                    netPrinter0.printByte(PrinterCommand.POS_Set_LineSpace(5));
                    netPrinter0.PrintText(mFooddatas, 0, 2, 0);
                }
                netPrinter0.PrintText(mSeparator, 0, 0, 0);
                if (mTicketType == 1) {
                    // 打印支付信息
                    netPrinter0.PrintText(mPayDetail, 0, 0, 0);
                    netPrinter0.PrintText(mSeparator, 0, 0, 0);
                }
                // The verification QR prints centred on receipts when present.
                if (mTicketType == 1 && mTaxByte != null && mTaxByte.length > 0) {
                    Command.ESC_Align[2] = 1;
                    netPrinter0.printByte(Command.ESC_Align);
                    netPrinter0.printByte(mTaxByte);
                }

                Command.ESC_Align[2] = 1;
                netPrinter0.printByte(Command.ESC_Align);
                // 打印注脚
                if (mTicketType == 1) {
                    netPrinter0.printByte(Command.getGbk("\n" + mStrFooter + mSbBlank.toString()));
                } else {
                    netPrinter0.printByte(Command.getGbk("\n" + mSbBlank.toString()));
                }
                netPrinter0.printByte(PrinterCommand.POS_Set_Cut(10));
            }
        }
    }

    // paperType 1 为58mm，其它为80mm；printTo 1:网络 2:蓝牙 3:USB
    public void printInvoiceUS(String address, int paperType, int printTo, int ticketType, String shopname,
                               String orderid, String date, int mode, String footer) {
        if (ticketType == 2 && mPattern == 1)
            return;


        if (mShopBeaComList == null) {
            Toast.makeText(SettlementActivity.this, "mShopBeaComList is null", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Number of blank lines fed before the cut; it is parsed later, and a non-numeric
            // value throws into the outer catch.
            String frontBlank = (String) SharedPreferencesUtil.getData("front_blank", "4");
            boolean printLogo = (boolean) SharedPreferencesUtil.getData("print_logo", false);
            String picPath;
            if (printLogo) {
                picPath = (String) SharedPreferencesUtil.getData("picture_path", "");
            } else {
                picPath = "";
            }

            int sepaInt;
            int itemLenInt;
            boolean is58;
            int pattern;
            // Column widths: 58 mm pads quantity and discount to 6 characters and price, tax and
            // subtotal to 8; 80 mm uses 9 and 11. The pattern value picks the divider and line
            // layout in PrintHelp.
            if (paperType == 1) {
                sepaInt = 6;
                itemLenInt = 8;
                is58 = true;
                pattern = 0;
            } else {
                sepaInt = 9;
                itemLenInt = 11;
                is58 = false;
                pattern = 1;
            }

            StringBuilder sb_cut = new StringBuilder();
            StringBuilder sb_goods = new StringBuilder();
            if (mShopBeaComList == null) {
                return;
            }

            boolean isDisplayTax = (boolean) SharedPreferencesUtil.getData("display_tax", false);
            for (int i = 0; i < mShopBeaComList.size(); i++) {
                BeaCommodity commodity = mShopBeaComList.get(i);
                String name = commodity.getComname();
                // Each name is marked tax-inclusive or tax-exclusive from the item flag.
                if (1 == commodity.getIs_tax_inclusive()) { // 1:含税
                    name += "(Incl.)";
                } else {
                    name += "(Excl.)";
                }
                String number = MyUtil.doubleFormatTo3(commodity.getNum());
                String price = MyUtil.priceFormat(commodity.getPrice());
                // Rate 0.1 prints as "10.0%".
                String perStr = (commodity.getDiscount_rate() * 100) + "%";
                String discount = MyUtil.priceFormat(commodity.getDiscountTotal());
                String tax = MyUtil.priceFormat(commodity.getTaxPrice()) + "(" + commodity.getTax_label() + ")";
                String subtotal = MyUtil.priceFormat(commodity.getSubtotal());

                // 左侧补空格对齐，最多补18个
                int numberPad = 0;
                // Left-pads with spaces up to the column width, at most 18 spaces: "2.000" becomes
                // " 2.000" with width 6.
                while (numberPad < 18) {
                    if (number.length() < sepaInt) {
                        number = " " + number;
                        numberPad++;
                    } else
                        break;
                }

                int discountPad = 0;
                while (discountPad < 18) {
                    if (discount.length() < sepaInt) {
                        discount = " " + discount;
                        discountPad++;
                    } else
                        break;
                }
                StringBuffer sbBuffer = new StringBuffer();
                sbBuffer.append("[DISCOUNT:");
                sbBuffer.append(perStr);
                sbBuffer.append(discount);
                sbBuffer.append("]");


                int taxPad = 0;
                while (taxPad < 18) {
                    if (tax.length() < itemLenInt) {
                        tax = " " + tax;
                        taxPad++;
                    } else
                        break;
                }

                // Extra indent of 3 or 5 spaces moves the quantity column under its heading.
                if (is58) {
                    number = PrintHelp.genSpaceStr(3) + number;
                } else {
                    number = PrintHelp.genSpaceStr(5) + number;
                }

                int pricePad = 0;
                while (pricePad < 18) {
                    if (price.length() < itemLenInt) {
                        price = " " + price;
                        pricePad++;
                    } else
                        break;
                }

                int subtotalPad = 0;
                while (subtotalPad < 18) {
                    if (subtotal.length() < itemLenInt) {
                        subtotal = " " + subtotal;
                        subtotalPad++;
                    } else
                        break;
                }

                sb_cut.append(name + "\n");

                // sb_cut holds only the current name: one containing "[" prints at normal size,
                // otherwise at the "print_size" setting.
                if (sb_cut.indexOf("[") != -1) {
                    Command.GS_ExclamationMark[2] = 0;
                } else {
                    Command.GS_ExclamationMark[2] = new Byte(printerSize + "");
                }
                // Each item is a size command, a name line, then quantity and price (and tax when
                // shown) on the next line, followed by a discount and subtotal line.
                if (isDisplayTax)
                    sb_goods.append(new String(Command.GS_ExclamationMark) + sb_cut.toString() + number + price + tax + "\n");
                else
                    sb_goods.append(new String(Command.GS_ExclamationMark) + sb_cut.toString() + number + price + "\n");

                sb_goods.append(PrintHelp.printInOneLine(sbBuffer.toString(), subtotal, pattern));

                // Cleared so the next item starts with only its own name.
                sb_cut.delete(0, sb_cut.length());

            }

            // A cart with no printable lines ends here without printing.
            if (sb_goods.toString().trim().isEmpty())
                return;

            // Relies on traversalPrint having stored the marks in invoiceDO first.
            mStrGrade = getString(R.string.print_tag_number) + invoiceDO.getMarks() + "\n" + getString(R.string.print_tag_date) + date;
            String mTicketPrefix = getString(R.string.print_tag_orderid) + orderid + "\n" + getString(R.string.print_tag_date) + date + "\n" + getString(R.string.print_tag_cashier) + mUser + "\n";
            String separator = PrintHelp.getDivider(pattern);

            // Heading spacing is tuned per paper width and per whether the tax column is shown.
            String UsTicketTitle;
            if (isDisplayTax) {
                if (is58)
                    UsTicketTitle = String.format("%s  %s   %s   %s   %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.tax), getString(R.string.main_textview_prices));
                else
                    UsTicketTitle = String.format("%s      %s      %s       %s       %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.tax), getString(R.string.main_textview_prices));
            } else {
                if (is58)
                    UsTicketTitle = String.format("%s  %s   %s        %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.main_textview_prices));
                else
                    UsTicketTitle = String.format("%s      %s      %s                %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.main_textview_prices));
            }


            String change = PrintHelp.printInOneLine(getString(R.string.change_money), invoiceDO.getChange(), pattern);
            String amount = PrintHelp.printInOneLine(getString(R.string.print_net_total), totalPriceStr, pattern);
            String discountValue = PrintHelp.printInOneLine(getString(R.string.total_discount), invoiceDO.getTotalDiscount(), pattern);
            // Uses the rate of tax code "A": 0.16 prints as "@16.00%".
            String taxLabel = "@" + MyUtil.priceFormat(VatAgent.getTaxItemByCode("A").getTaxRate() * 100) + "%";
            String taxValue = PrintHelp.printInOneLine(getString(R.string.total_tax) + taxLabel, invoiceDO.getTotalTax(), pattern);
            String methodTorage = PrintHelp.printInOneLine(getString(R.string.print_tag_pay), invoiceDO.getPay(), pattern);
            String paymentTorage = PrintHelp.printInOneLine(getString(R.string.print_tag_payment), invoiceDO.getPayment(), pattern);
            String showMsg;

            // Change is listed only for cash; discount and tax totals only when "display_tax" is
            // on.
            if (isDisplayTax) {
                if (mode == 0) {
                    showMsg = amount + discountValue + taxValue + separator + methodTorage + paymentTorage + change;
                } else {
                    showMsg = amount + discountValue + taxValue + separator + methodTorage + paymentTorage;
                }
            } else if (mode == 0) {
                showMsg = amount + methodTorage + paymentTorage + change;
            } else {
                showMsg = amount + methodTorage + paymentTorage;
            }

            // Member block for balance payments: points 100 plus 5 earned prints 105, and the
            // balance printed is the stored balance minus member_pay.
            if (invoiceDO.getPayMode() == 3) {
                String nameTorage = PrintHelp.printInOneLine(getString(R.string.member_name), mSelectMemberInfo.getName(), pattern);
                String cardNumberTorage = PrintHelp.printInOneLine(getString(R.string.member_cardnumber), mSelectMemberInfo.getCardnumber(), pattern);
                String orinPointTorage = PrintHelp.printInOneLine(getString(R.string.original_points), MyUtil.priceFormat(mSelectMemberInfo.getPoints()) + " POINTS", pattern);
                String orderAddPointTorage = PrintHelp.printInOneLine(getString(R.string.points_for_this_order), MyUtil.priceFormat(addPoints) + " POINTS", pattern);
                double pointsValue = mSelectMemberInfo.getPoints() + addPoints;
                String retPointTorage = PrintHelp.printInOneLine(getString(R.string.latest_points), MyUtil.priceFormat(pointsValue) + " POINTS", pattern);
                double balanceValue = mSelectMemberInfo.getBalance() - member_pay;
                String memberMsg = nameTorage + cardNumberTorage + orinPointTorage + orderAddPointTorage + retPointTorage
                        + PrintHelp.printInOneLine(getString(R.string.fund_balance), MyUtil.priceFormat(balanceValue), pattern);
                showMsg = showMsg + separator + memberMsg;
            }

            // ESD 校验二维码
            byte[] qrByte = null;
            // Fiscal block and QR are added only when the device is enabled and replied; the QR
            // bitmap is sized by px2dip of 400.
            if (VatAgent.getEsdIsOpen() && respEsdInvoiceVO != null) {
                String tPinTorage = PrintHelp.printInOneLine(getString(R.string.tpin), respEsdInvoiceVO.getTPIN(), pattern);
                tPinTorage += PrintHelp.printInOneLine(getString(R.string.invoice_code), respEsdInvoiceVO.getInvoiceCode(), pattern);
                tPinTorage += PrintHelp.printInOneLine(getString(R.string.invoice_num), respEsdInvoiceVO.getInvoiceNumber(), pattern);
                tPinTorage += PrintHelp.printInOneLine(getString(R.string.terminal_id), respEsdInvoiceVO.getTerminalID(), pattern);
                tPinTorage += PrintHelp.printInOneLine(getString(R.string.fiscal_code), respEsdInvoiceVO.getFiscalCode(), pattern);
                tPinTorage += PrintHelp.printInOneLine(getString(R.string.total_amount), respEsdInvoiceVO.getTotalAmount() + "", pattern);

                tPinTorage += separator;
                for (RespTaxItem tItem : respEsdInvoiceVO.getTaxItems()) {
                    String singleText = tItem.getCategoryName() + "[" + tItem.getTaxLabel() + "-" + tItem.getRate() + "]";
                    tPinTorage += PrintHelp.printInOneLine(singleText, tItem.getTaxAmount() + "", pattern);
                }
                showMsg = showMsg + separator + tPinTorage;

                int qrrCodeSize = (int) DisplayUtil.px2dip(mContext, 400);
                Bitmap qrrCodeBitmap = ZxingUtils.createQRImage(respEsdInvoiceVO.getVerificationUrl(), qrrCodeSize, qrrCodeSize);
                if (qrrCodeBitmap != null) {
                    qrByte = PrintPicture.POS_PrintBMP(qrrCodeBitmap, qrrCodeSize, 0);
                }
            }

            // Logo target width is 192 dots for 58 mm and 288 for 80 mm.
            int size = is58 ? 192 : 288;
            Bitmap bmp = null;
            if (!TextUtils.isEmpty(picPath)) {
                bmp = BitmapUtil.getSmallBitmap(picPath, size, size);
            }
            byte[] picByte = null;
            if (bmp != null) {
                picByte = PrintPicture.POS_PrintBMP(bmp, size, 0);
            }

            String footString = PrintHelp.getPrintStrBuild(invoiceBelowText, pattern);

            // A "front_blank" of "4" adds four newlines before the cut.
            int index = Integer.parseInt(frontBlank);
            StringBuffer sb_buf = new StringBuffer();
            for (int u = 0; u < index; u++) {
                sb_buf.append("\n");
            }

            switch (printTo) {
                case 1: // 打印到网络
                    // The network job runs on its own thread, then the calling thread sleeps 200
                    // ms before returning.
                    if (!TextUtils.isEmpty(address)) {
                        String Headets = have_grade ? mStrGrade : "";
                        SmallTicketPrint smallTicketPrint = new SmallTicketPrint(picByte, shopname, Headets, address, ticketType, separator, mTicketPrefix, UsTicketTitle, sb_goods.toString(), showMsg, footer, sb_buf, footString, qrByte);
                        new Thread(smallTicketPrint).start();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3: // USB打印机
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                    Command.ESC_Align[2] = 1;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    MyPrintHelper.init().usbPrintByte(Command.FS_and);

                    // On USB the logo prints for every ticket type when present.
                    if (picByte != null && picByte.length > 0) {
                        MyPrintHelper.init().usbPrintByte(picByte);
                    }
                    Command.GS_ExclamationMark[2] = 0x01;

                    MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                    MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                    if (ticketType == 1) {
                        MyPrintHelper.init().usbPrintString(shopname + "\n\n");
                        if (mIsReturn) {
                            MyPrintHelper.init().usbPrintString(getString(R.string.print_Returnbill) + "\n");
                        } else {
                            MyPrintHelper.init().usbPrintString(invoiceText);
                        }
                    } else {
                        MyPrintHelper.init().usbPrintString(getString(R.string.print_Kitchenbill) + "\n");
                    }
                    Command.GS_ExclamationMark[2] = 0x00;

                    MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                    MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                    if (!TextUtils.isEmpty(footString) && ticketType == 1)
                        MyPrintHelper.init().usbPrintString(footString);
                    Command.ESC_Align[2] = 0;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    // The grade line prints only when have_grade is on; otherwise an empty string
                    // is sent.
                    if (have_grade) {
                        MyPrintHelper.init().usbPrintString(mStrGrade + "\n");
                    } else {
                        MyPrintHelper.init().usbPrintString("");
                    }
                    MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                    MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                    MyPrintHelper.init().usbPrintString(separator);
                    if (ticketType == 1) {
                        MyPrintHelper.init().usbPrintString(mTicketPrefix);
                        MyPrintHelper.init().usbPrintString(separator);
                    }
                    MyPrintHelper.init().usbPrintString(UsTicketTitle);
                    MyPrintHelper.init().usbPrintString(separator);
                    MyPrintHelper.init().usbPrintString(sb_goods.toString());
                    MyPrintHelper.init().usbPrintByte(Command.ESC_E);
                    MyPrintHelper.init().usbPrintString(separator);
                    if (ticketType == 1) {
                        MyPrintHelper.init().usbPrintString(showMsg);
                        MyPrintHelper.init().usbPrintString(separator);
                    }
                    // On USB the QR prints for any ticket type when present.
                    if (qrByte != null && qrByte.length > 0) {
                        Command.ESC_Align[2] = 1;
                        MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                        MyPrintHelper.init().usbPrintByte(qrByte);
                    }
                    Command.ESC_Align[2] = 1;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    if (ticketType == 1) {
                        MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + footer + sb_buf.toString()));
                    } else {
                        MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + sb_buf.toString()));
                    }
                    MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
                    break;
                case 2: // 蓝牙打印机
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                    Command.ESC_Align[2] = 1;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    MyPrintHelper.init().bluePrintByte(Command.FS_and);
                    // On Bluetooth the logo and QR print only on receipts, and the kitchen heading
                    // only for type 2.
                    if (ticketType == 1 && picByte != null && picByte.length > 0) {
                        MyPrintHelper.init().bluePrintByte(picByte);
                    }
                    Command.GS_ExclamationMark[2] = 0x01;

                    MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                    MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                    if (ticketType == 1) {
                        MyPrintHelper.init().bluePrintString(shopname + "\n");
                        if (mIsReturn) {
                            MyPrintHelper.init().bluePrintString(getString(R.string.print_Returnbill) + "\n");
                        } else {
                            MyPrintHelper.init().bluePrintString(invoiceText);
                        }
                    } else if (ticketType == 2)
                        MyPrintHelper.init().bluePrintString(getString(R.string.print_Kitchenbill) + "\n");
                    Command.GS_ExclamationMark[2] = 0x00;

                    MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                    MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                    if (!TextUtils.isEmpty(footString) && ticketType == 1)
                        MyPrintHelper.init().bluePrintString(footString);
                    Command.ESC_Align[2] = 0;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    if (have_grade) {
                        // The grade line is prefixed with the current size command bytes as text.
                        MyPrintHelper.init().bluePrintString(new String(Command.GS_ExclamationMark) + mStrGrade + "\n");
                    } else {
                        MyPrintHelper.init().bluePrintString(new String(Command.GS_ExclamationMark) + "\n");
                    }
                    MyPrintHelper.init().bluePrintString(separator);
                    if (ticketType == 1) {
                        MyPrintHelper.init().bluePrintString(mTicketPrefix);
                        MyPrintHelper.init().bluePrintString(separator);
                    }
                    MyPrintHelper.init().bluePrintString(UsTicketTitle);
                    MyPrintHelper.init().bluePrintString(separator);
                    MyPrintHelper.init().bluePrintString(sb_goods.toString());
                    MyPrintHelper.init().bluePrintString(separator);
                    if (ticketType == 1) {
                        MyPrintHelper.init().bluePrintString(showMsg);
                        MyPrintHelper.init().bluePrintString(separator);
                    }
                    if (ticketType == 1 && qrByte != null && qrByte.length > 0) {
                        Command.ESC_Align[2] = 1;
                        MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                        MyPrintHelper.init().bluePrintByte(qrByte);
                    }
                    Command.ESC_Align[2] = 1;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    if (ticketType == 1) {
                        MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + footer + sb_buf.toString()));
                    } else {
                        MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + sb_buf.toString()));
                    }
                    MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_Cut(10));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one ticket as an Android view: logo, heading, grade, order block, goods list,
     * payment rows, member, fiscal and shipping rows, and footer, then hands it to printView for
     * this printer. traversalPrint calls it on worker threads once per copy.
     */
    public void printInvoiceLao(Print print, int ticketType, String header, String orderid, String date, int mode, String footer) {
        if (ticketType == 2 && mPattern == 1)
            return;

        if (mShopBeaComList == null) {
            Toast.makeText(SettlementActivity.this, "mShopBeaComList is null", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            List<BeaCommodity> beaCommodityList = new ArrayList<>();
            View contentView = getLayoutInflater().inflate(R.layout.ticket_order_pay_detail, null);

            ImageView mivLogo = (ImageView) contentView.findViewById(R.id.iv_logo);
            String picPath = (String) SharedPreferencesUtil.getData("picture_path", "");
            boolean isPrintLogo = (boolean) SharedPreferencesUtil.getData("print_logo", false);
            if (!TextUtils.isEmpty(picPath) && isPrintLogo) {
                Bitmap bitmap = BitmapUtil.getSmallBitmap(picPath, 400, 400);
                if (bitmap != null) {
                    mivLogo.setVisibility(View.VISIBLE);
                    mivLogo.setImageBitmap(bitmap);
                }
            }

            // Local heading that shadows the field, with its own default; the below text is
            // appended on a new line.
            String invoiceText = (String) SharedPreferencesUtil.getData("invoice_text", getString(R.string.print_Checkbill));
            String invoiceBelowText = (String) SharedPreferencesUtil.getData("invoice_below_text", "");

            if (!TextUtils.isEmpty(invoiceBelowText)) {
                invoiceText += "\n" + invoiceBelowText;
            }
            TextView mtvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            mtvTitle.setText(String.format("%s\n%s", header, invoiceText));

            TextView mtvGrade = (TextView) contentView.findViewById(R.id.tv_order_number);
            mtvGrade.setText(String.format("%s", getString(R.string.print_tag_number) + invoiceDO.getMarks()));

            TextView mtvDetail = (TextView) contentView.findViewById(R.id.tv_order_detail);
            mtvDetail.setText(String.format("%s%s\n%s%s\n%s%s", getString(R.string.print_tag_orderid), orderid, getString(R.string.print_tag_date), date, getString(R.string.print_tag_cashier), mUser));

            RecyclerView mrvGoods = (RecyclerView) contentView.findViewById(R.id.rv_ticket_goods);
            mrvGoods.setLayoutManager(new LinearLayoutManager(SettlementActivity.this));
            // Inserts a blank entry at index 0 of the shared cart list as the goods heading row.
            // The check skips insertion once the first entry is already nameless, so later copies
            // and printers do not stack headings.
            if (!TextUtils.isEmpty(mShopBeaComList.get(0).getComname())) {
                mShopBeaComList.add(0, new BeaCommodity());
            }
            TicketGoodsAdapter goodsAdapter = new TicketGoodsAdapter(R.layout.tiket_goods_item, mShopBeaComList);
            mrvGoods.setAdapter(goodsAdapter);

            List<TicketPayDetail> detailList = new ArrayList<>();
            // First row is the net total from the invoice subtotal.
            detailList.add(new TicketPayDetail(getString(R.string.print_net_total), MyUtil.laoFormat(invoiceDO.getSubTotal())));
            // Tax code "A" rate 0.16 becomes 16 and the label "@16%".
            int taxRate = (int) (VatAgent.getTaxItemByCode("A").getTaxRate() * 100);
            String taxLabel = "" + taxRate;
            String discountValue = "@" + taxLabel + "%";
            boolean isDisplayTax = (boolean) SharedPreferencesUtil.getData("display_tax", false);
            if (isDisplayTax) {
                detailList.add(new TicketPayDetail(getString(R.string.total_discount), invoiceDO.getTotalDiscount()));
                detailList.add(new TicketPayDetail(getString(R.string.total_tax) + discountValue, invoiceDO.getTotalTax()));
            }
            // The discount row is always shown, in addition to the one added when taxes are
            // displayed.
            detailList.add(new TicketPayDetail(getString(R.string.settlement_discount), invoiceDO.getTotalDiscount()));
            detailList.add(new TicketPayDetail(getString(R.string.print_tag_pay), invoiceDO.getPay()));
            detailList.add(new TicketPayDetail(getString(R.string.print_tag_payment), invoiceDO.getPayment()));

            // Change is shown only for cash; empty rows act as spacers.
            if (mode == 0)
                detailList.add(new TicketPayDetail(getString(R.string.change_money), invoiceDO.getChange()));
            detailList.add(new TicketPayDetail("", ""));

            // Member rows for balance payments use the same points and balance arithmetic as
            // printInvoiceUS.
            if (invoiceDO.getPayMode() == 3) {
                double pointsValue = mSelectMemberInfo.getPoints() + addPoints;
                double balanceValue = mSelectMemberInfo.getBalance() - member_pay;
                detailList.add(new TicketPayDetail(getString(R.string.member_name), mSelectMemberInfo.getName()));
                detailList.add(new TicketPayDetail(getString(R.string.member_cardnumber), mSelectMemberInfo.getCardnumber()));
                detailList.add(new TicketPayDetail(getString(R.string.original_points), MyUtil.priceFormat(mSelectMemberInfo.getPoints())));
                detailList.add(new TicketPayDetail(getString(R.string.points_for_this_order), MyUtil.priceFormat(addPoints)));
                detailList.add(new TicketPayDetail(getString(R.string.latest_points), MyUtil.priceFormat(pointsValue)));
                detailList.add(new TicketPayDetail(getString(R.string.fund_balance), MyUtil.priceFormat(balanceValue)));
                detailList.add(new TicketPayDetail("", ""));

            }

            ImageView mEsdCode = (ImageView) contentView.findViewById(R.id.iv_esd);

            // Fiscal rows and QR are shown only when the device is enabled and replied; otherwise
            // the QR view is hidden.
            if (VatAgent.getEsdIsOpen() && respEsdInvoiceVO != null) {
                detailList.add(new TicketPayDetail(getString(R.string.tpin), respEsdInvoiceVO.getTPIN()));
                detailList.add(new TicketPayDetail(getString(R.string.invoice_code), respEsdInvoiceVO.getInvoiceCode()));
                detailList.add(new TicketPayDetail(getString(R.string.invoice_num), respEsdInvoiceVO.getInvoiceNumber()));
                detailList.add(new TicketPayDetail(getString(R.string.terminal_id), respEsdInvoiceVO.getTerminalID()));
                detailList.add(new TicketPayDetail(getString(R.string.fiscal_code), respEsdInvoiceVO.getFiscalCode()));
                detailList.add(new TicketPayDetail(getString(R.string.total_amount), respEsdInvoiceVO.getTotalAmount() + ""));
                detailList.add(new TicketPayDetail("", ""));

                for (RespTaxItem tItem : respEsdInvoiceVO.getTaxItems()) {
                    String singleText = tItem.getCategoryName() + "[" + tItem.getTaxLabel() + "-" + tItem.getRate() + "]";
                    detailList.add(new TicketPayDetail(singleText, tItem.getTaxAmount() + ""));
                }
                detailList.add(new TicketPayDetail("", ""));

                int qrrCodeSize = (int) DisplayUtil.px2dip(mContext, 400);
                Bitmap qrrCodeBitmap = ZxingUtils.createQRImage(respEsdInvoiceVO.getVerificationUrl(), qrrCodeSize, qrrCodeSize);
                mEsdCode.setVisibility(View.VISIBLE);
                mEsdCode.setImageBitmap(qrrCodeBitmap);
            } else {
                mEsdCode.setVisibility(View.GONE);
            }

            // Shipping rows appear only when buyer details were entered.
            if (doOrderUserBean != null) {
                detailList.add(new TicketPayDetail("", ""));
                detailList.add(new TicketPayDetail(getString(R.string.shipping_information), ""));
                detailList.add(new TicketPayDetail(getString(R.string.username), doOrderUserBean.getBuyerName()));
                detailList.add(new TicketPayDetail(getString(R.string.userphone), doOrderUserBean.getBuyerPhone()));
                detailList.add(new TicketPayDetail(getString(R.string.sendtime), doOrderUserBean.getShippingTime()));
                detailList.add(new TicketPayDetail(getString(R.string.useraddress), doOrderUserBean.getShippingAddress()));
                detailList.add(new TicketPayDetail("", ""));
            }

            RecyclerView mrvPayDetail = (RecyclerView) contentView.findViewById(R.id.rv_ticket_pay_detail);
            mrvPayDetail.setLayoutManager(new LinearLayoutManager(SettlementActivity.this));
            TicketPayDetailAdapter payDetailAdapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, detailList);
            mrvPayDetail.setAdapter(payDetailAdapter);

            TextView mtvFooter = (TextView) contentView.findViewById(R.id.tv_member_footer);
            mtvFooter.setText(footer);

            MyPrintHelper.init().printView(contentView, print);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 找零
    private String getChangeStr(double change) {
        return MyUtil.zanFormat(change);
    }

    // 支付类型
    private String getPayModeName(int mode) {

        String str = null;
        switch (mode) {
            case 0:
                str = getString(R.string.pay_cash);
                break;
            case 1:
                str = getString(R.string.pay_wechat);
                break;
            case 2:
                str = getString(R.string.pay_ali);
                break;
            case 3:
                str = getString(R.string.pay_vip);
                break;
            case 4:
                str = getString(R.string.pay_other);
                break;
        }
        return str;
    }

    /**
     * Looks up padding for a value of a given length: number.length() picks the row, bool and
     * printSize pick the column. Length 3 with bool true and printSize 1 gives 9; lengths over 15
     * return the space passed in unchanged.
     */
    public int space(int printSize, boolean bool, String number, int space) {
        switch (number.length()) {
            case 0:
                if (bool) {
                    if (printSize == 1) space = 12;
                    else space = 20;
                } else {
                    if (printSize == 1) space = 20;
                    else space = 15;
                }
                break;
            case 1:
                if (bool) {
                    if (printSize == 1) space = 11;
                    else space = 19;
                } else {
                    if (printSize == 1) space = 19;
                    else space = 14;
                }
                break;
            case 2:
                if (bool) {
                    if (printSize == 1) space = 10;
                    else space = 18;
                } else {
                    if (printSize == 1) space = 18;
                    else space = 13;
                }
                break;
            case 3:
                if (bool) {
                    if (printSize == 1) space = 9;
                    else space = 17;
                } else {
                    if (printSize == 1) space = 17;
                    else space = 12;
                }
                break;
            case 4:
                if (bool) {
                    if (printSize == 1) space = 8;
                    else space = 16;
                } else {
                    if (printSize == 1) space = 16;
                    else space = 11;
                }
                break;
            case 5:
                if (bool) {
                    if (printSize == 1) space = 7;
                    else space = 15;
                } else {
                    if (printSize == 1) space = 15;
                    else space = 10;
                }
                break;
            case 6:
                if (bool) {
                    if (printSize == 1) space = 6;
                    else space = 14;
                } else {
                    if (printSize == 1) space = 14;
                    else space = 9;
                }
                break;
            case 7:
                if (bool) {
                    if (printSize == 1) space = 5;
                    else space = 13;
                } else {
                    if (printSize == 1) space = 13;
                    else space = 8;
                }
                break;
            case 8:
                if (bool) {
                    if (printSize == 1) space = 4;
                    else space = 12;
                } else {
                    if (printSize == 1) space = 12;
                    else space = 7;
                }
                break;
            case 9:
                if (bool) {
                    if (printSize == 1) space = 3;
                    else space = 11;
                } else {
                    if (printSize == 1) space = 11;
                    else space = 6;
                }
                break;
            case 10:
            case 11:
                if (bool) {
                    if (printSize == 1) space = 5;
                    else space = 9;
                } else {
                    if (printSize == 1) space = 9;
                    else space = 7;
                }
                break;
            case 12:
                if (bool) {
                    if (printSize == 1) space = 5;
                    else space = 8;
                } else {
                    if (printSize == 1) space = 8;
                    else space = 7;
                }
                break;
            case 13:
                if (bool) {
                    if (printSize == 1) space = 5;
                    else space = 7;
                } else {
                    if (printSize == 1) space = 7;
                    else space = 2;
                }
                break;
            case 14:
            case 15:
                if (bool) {
                    if (printSize == 1) space = 5;
                    else space = 6;
                } else {
                    if (printSize == 1) space = 6;
                    else space = 7;
                }
                break;
            default:
                break;
        }

        return space;
    }

    // 是否添加打印机的AlertDialog
    public void isAddPrint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.print_hint2));
        builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(mContext, PrinterSettingsActivity.class);
                intent.putExtra("temporary", true);
                startActivityForResult(intent, 20);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == 204) {

            mSelectMemberInfo = (MemberInfo) data.getSerializableExtra("info");
            mIsMember = true;
            mMemberNumber = mSelectMemberInfo.getCardnumber();
            ll_member.setVisibility(View.VISIBLE);
            ll_paymember.setVisibility(View.VISIBLE);
            ll_cardnumber.setVisibility(View.VISIBLE);
            ll_member_trate.setVisibility(View.VISIBLE);
            zkyh_undine.setVisibility(View.GONE);
            under_line.setVisibility(View.GONE);

            member_balance.setText(mSelectMemberInfo.getBalance() + "");
            member_cardnumber.setText(mSelectMemberInfo.getCardnumber());
            // 获取折扣
            trate = mApplication.dbMember.getMemberTrate(mSelectMemberInfo.getMachid(), mSelectMemberInfo.getLv());
            trate = trate / 100;
            mDiscountPrice = MyUtil.stringToDouble(MyUtil.priceFormat((1 - trate) * mAmountPrice));
            calTotalPrice();
            mMoneyPayFragment.updateAmount(mDiscountPrice);
            member_trate.setText(trate * 100 + "%");
            mTvReceivable.setText(MyUtil.priceFormat(mDiscountPrice));

            mDisCountInter = trate * 100;
            mTvDiscount.setText(MyUtil.priceFormat(100 - mDisCountInter));
            mEtDiscount.setText(MyUtil.priceFormat(100 - mDisCountInter));

            // Total here is the receivable plus charge on the full amount: 170.00 + 200.00 × 0.10
            // = 190.00.
            tv_total.setText(formatString(MyUtil.priceFormat(mDiscountPrice + mAmountPrice * chargeRate)));
            String totalPriceStr = mDiscountPrice + "";
            SettleInfo settleInfo = new SettleInfo(null, totalPriceStr, totalPriceStr, "0.00");
            postSecondDisplayInfo(settleInfo);
        }
    }

    /**
     * Change amount passed to traversalPrint and read by formatADJChange.
     */
    public double change = 0;
    /**
     * Subtracted from the member balance on printed tickets.
     */
    public double member_pay = 0;
    /**
     * Points earned by this sale, set in memberPay and printed on member tickets.
     */
    public double addPoints = 0;

    /**
     * Builds the member bill for this sale and posts it. The mode maps to the bill type (cash 3,
     * wallets 0 and 1, balance 4; other keeps 3), a negative amount is recorded as pay type 2, and
     * sale count and total spending are updated in memory.
     */
    private void memberPay() {
        int paytype = 3;
        switch (mode) {
            case 0:
                paytype = 3;
                break;
            case 1:
                paytype = 0;
                break;
            case 2:
                paytype = 1;
                break;
            case 3:
                paytype = 4;
                break;
            default:
                break;
        }

        Object worktimeObj = SharedPreferencesUtil.getData("work_time", 0L);

        vipOrderDetail = new BillDetail();
        vipOrderDetail.setMachid(mSelectMemberInfo.getMachid());
        vipOrderDetail.setBranchid(mSelectMemberInfo.getBranchid());
        vipOrderDetail.setOrderno(mOrderID);
        // 卡号
        vipOrderDetail.setCardnumber(mSelectMemberInfo.getCardnumber());
        // 基本消费
        vipOrderDetail.setSale(MyUtil.stringToDouble(mTvReceivable.getText().toString().trim()));
        // 消费后的余额
        vipOrderDetail.setAfterbalance(mSelectMemberInfo.getBalance() - 0);
        // 消费前的余额
        vipOrderDetail.setBeforebalance(mSelectMemberInfo.getBalance());
        // 员工号
        vipOrderDetail.setEmpno(emploid);
        // 上班时间
        vipOrderDetail.setWorkTime(Long.parseLong(worktimeObj + ""));
        // A negative amount records the bill with pay type 2, otherwise 0.
        if (mAmountPrice < 0) {
            vipOrderDetail.setPaytype(2);
        } else {
            vipOrderDetail.setPaytype(0);
        }

        // 消费类型
        vipOrderDetail.setBilltype(paytype);
        // 消费时间
        vipOrderDetail.setPaytime(currentTime);
        // 购买后,会员信息更新
        mSelectMemberInfo.setBalance(mSelectMemberInfo.getBalance());
        mSelectMemberInfo.setSalecount(mSelectMemberInfo.getSalecount() + 1);
        mSelectMemberInfo.setTotalSpending(mSelectMemberInfo.getTotalSpending() + mAmountPrice);
        mSelectMemberInfo.setRecharge(mSelectMemberInfo.getRecharge());
        // 购买后增加的积分计算
        double memberRote = mApplication.dbMember.getMemberRote(mSelectMemberInfo.getMachid(), mSelectMemberInfo.getLv());
        // Points are amount divided by the tier's rate: 250.00 / 10 = 25.00; a rate of 0 gives 0.
        addPoints = MyUtil.stringToDouble(MyUtil.priceFormat(memberRote != 0 ? mAmountPrice / memberRote : 0));
        vipOrderDetail.setAddpoints(addPoints);
        // 到服务器更新
        try {
            // Any exception from building or posting the bill is caught and logged, so the sale
            // flow is not interrupted.
            putMemberInfoToServer(vipOrderDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createDialog() {
        showLoadingDialog(this);
    }

    private BillDetail vipOrderDetail;
    private List<MemberAdBillForServer> billBackupData = new ArrayList<>();

    /**
     * 向服务器提交会员购买信息
     */
    private void putMemberInfoToServer(BillDetail vipOrderDetail) throws Exception {
        getBillBackup(); // 取出本地备份的会员消费记录
        String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        MemberAdBillForServer bill = new MemberAdBillForServer();
        bill.setMachid(vipOrderDetail.getMachid());
        bill.setBranchid(branchid);
        bill.setOrderno(vipOrderDetail.getOrderno());
        // 消费方式
        bill.setPaytype(vipOrderDetail.getPaytype());
        // 消费类型
        bill.setBilltype(vipOrderDetail.getBilltype());
        // 消费金额
        bill.setSale(vipOrderDetail.getSale());
        // 积分
        bill.setAddpoints(MyUtil.priceFormat(vipOrderDetail.getAddpoints()));
        // 上班时间
        bill.setWorktime(AppTool.longTime2String(vipOrderDetail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        // 消费时间
        bill.setPaytime(AppTool.longTime2String(Long.parseLong(vipOrderDetail.getOrderno()), "yyyy-MM-dd HH:mm:ss"));
        // 原来余额
        bill.setBeforebalance(vipOrderDetail.getBeforebalance());
        // 最新余额
        bill.setAfterbalance(vipOrderDetail.getAfterbalance());
        // 充值
        bill.setRecharge(vipOrderDetail.getRecharge());
        // 等级
        bill.setLv(vipOrderDetail.getLv());
        // 卡号
        bill.setCardnumber(vipOrderDetail.getCardnumber());
        // 员工号
        bill.setEmpno(vipOrderDetail.getEmpno());

        // billBackupData is a field, so each call appends the backups and the new bill to what
        // earlier calls left in it.
        billBackupData.add(billBackupData.size(), bill);

        final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        final String times = mApplication.dbRefreshtime.getRefreshTime(machid, "bill_detail");
        Gson gson2 = new Gson();
        Map<String, List<MemberAdBillForServer>> mapBill = new HashMap<>();
        mapBill.put("insert", billBackupData);
        // Created without a looper argument, so it binds to the calling thread's looper and must
        // be created on a looper thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Success: stores returned member levels with the refresh times, passing ids
                    // listed in res_temp as failed entries; either result marks the member step
                    // finished.
                    case 100: {
                        memberPayFinishBool = true;
                        try {
                            JSONObject json = (JSONObject) msg.obj;

                            JSONArray jsonArray = json.optJSONArray("res_data");
                            JSONArray jsonArray2 = json.optJSONArray("res_temp");
                            List<String> errorlist = new ArrayList<String>();
                            errorlist.clear();
                            if (jsonArray2 != null) {
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject json2 = jsonArray2.getJSONObject(i);
                                    String data_id = json2.optString("data_id");
                                    errorlist.add(data_id);
                                }
                            }
                            List<MemberLv> memberlvlist = new ArrayList<MemberLv>();
                            memberlvlist.clear();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json2 = jsonArray.getJSONObject(i);
                                    memberlvlist.add(new MemberLv(json2));
                                }
                            }
                            mApplication.dbMemberlv.levelInsertData(machid, times, json.optString("res_time"),
                                    memberlvlist, errorlist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 101: {
                        memberPayFinishBool = true;
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        String url2 = "http://server.example/api.php/CustomerPay/postList"; // 会员服务地址
        // Posts the JSON through ToNetUtils; results arrive on the handler as 100 or 101.
        ToNetUtils.toPostJsonNet(this, gson2.toJson(mapBill), url2, handler);
    }

    // 切换支付方式（包含会员）
    // 0:现金 1:微信 2:支付宝 3:余额 4:其它
    private void exchangeSelctPayType(int position) {

        // 切换支付方式Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (position == 0) {
            if (mDiscountPrice == 0) {
                Toast.makeText(this, getString(R.string.settlement_toast_message10), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!mMoneyPay) {
                mMoneyPay = true;
                mWeChat = false;
                mAliba = false;
                mMember = false;
                mOther = false;

                mMoneyPayFragment.updateAmount(mDiscountPrice);
                if (mWeChatFragment != null) {
                    hideFragment(mWeChatFragment);
                }
                if (eWalletFragment != null) {
                    hideFragment(eWalletFragment);
                }
                if (mOthersFragment != null) {
                    hideFragment(mOthersFragment);
                }
                hideFragment(mMemberFragment);
                showFragment(mMoneyPayFragment);
            }
        } else if (position == 1) {
            if (mDiscountPrice == 0) {
                Toast.makeText(this, getString(R.string.settlement_toast_message10), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!mWeChat) {
                mMoneyPay = false;
                mWeChat = true;
                mAliba = false;
                mMember = false;
                mOther = false;
                // Wallet fragments are created on first use; later selections call updateWechat or
                // updateAliba before showing the existing fragment.
                if (mWeChatFragment == null) {
                    mWeChatFragment = new WeChatFragment();
                    addFragment(R.id.fl_pay_detail, mWeChatFragment);
                    hideFragment(mMoneyPayFragment);
                    showFragment(mWeChatFragment);
                    if (eWalletFragment != null) {
                        hideFragment(eWalletFragment);
                    }
                    if (mOthersFragment != null) {
                        hideFragment(mOthersFragment);
                    }
                    hideFragment(mMemberFragment);
                } else {
                    mWeChatFragment.updateWechat();
                    hideFragment(mMoneyPayFragment);
                    showFragment(mWeChatFragment);
                    if (eWalletFragment != null) {
                        hideFragment(eWalletFragment);
                    }
                    if (mOthersFragment != null) {
                        hideFragment(mOthersFragment);
                    }
                    hideFragment(mMemberFragment);
                }
            }
        } else if (position == 2) {
            if (mDiscountPrice == 0) {
                Toast.makeText(this, getString(R.string.settlement_toast_message10), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!mAliba) {
                mMoneyPay = false;
                mWeChat = false;
                mAliba = true;
                mMember = false;
                mOther = false;

                if (eWalletFragment == null) {
                    eWalletFragment = new EWalletFragment();
                    addFragment(R.id.fl_pay_detail, eWalletFragment);
                    hideFragment(mMoneyPayFragment);
                    if (mWeChatFragment != null) {
                        hideFragment(mWeChatFragment);
                    }
                    if (mOthersFragment != null) {
                        hideFragment(mOthersFragment);
                    }
                    showFragment(eWalletFragment);
                    hideFragment(mMemberFragment);
                } else {
                    eWalletFragment.updateAliba();
                    hideFragment(mMoneyPayFragment);
                    if (mWeChatFragment != null) {
                        hideFragment(mWeChatFragment);
                    }
                    if (mOthersFragment != null) {
                        hideFragment(mOthersFragment);
                    }
                    showFragment(eWalletFragment);
                    hideFragment(mMemberFragment);
                }
            }
        } else if (position == 3) {
            // Balance has no zero-amount check here; clickPayType checks it before opening the
            // member picker.
            if (!mMember) {
                mMoneyPay = false;
                mWeChat = false;
                mAliba = false;
                mOther = false;
                mMember = true;
                hideFragment(mMoneyPayFragment);
                if (mWeChatFragment != null) {
                    hideFragment(mWeChatFragment);
                }
                if (eWalletFragment != null) {
                    hideFragment(eWalletFragment);
                }
                if (mOthersFragment != null) {
                    hideFragment(mOthersFragment);
                }
                showFragment(mMemberFragment);
            }
        } else if (position == 4) {

            if (mDiscountPrice == 0) {
                Toast.makeText(this, getString(R.string.settlement_toast_message10), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!mOther) {
                mMoneyPay = false;
                mWeChat = false;
                mAliba = false;
                mMember = false;
                mOther = true;
                hideFragment(mMoneyPayFragment);
                if (mWeChatFragment != null) {
                    hideFragment(mWeChatFragment);
                }
                if (eWalletFragment != null) {
                    hideFragment(eWalletFragment);
                }
                if (mMemberFragment != null) {
                    hideFragment(mMemberFragment);
                }
                showFragment(mOthersFragment);
            }

        }

        // Marks the chosen grid entry and records mode; the transaction begun above is committed
        // with state loss allowed.
        for (int i = 0; i < paymentMethodInfoList.size(); i++) {
            PaymentMethodInfo methodInfo = paymentMethodInfoList.get(i);
            if (i == position) {
                mode = position;
                methodInfo.setSelected(true);
            } else {
                methodInfo.setSelected(false);
            }
        }
        payTypeAdapter.notifyDataSetChanged();
        MoneyPayFragment dd = (MoneyPayFragment) fm.findFragmentByTag("mMoneyPayFragment");
        fragmentTransaction.commitAllowingStateLoss();

    }


    /**
     * memberPayFinishBool marks the member bill step done: set by the server handler, payFinish
     * and settleTheOrder when there is no member.
     */
    public boolean memberPayFinishBool = false;
    public boolean payFinishBool = false;


    public void setMemberPayFinishBool(boolean memberPayFinishBool) {
        this.memberPayFinishBool = memberPayFinishBool;
    }

    public void setPayFinishBool(boolean bool) {
        this.payFinishBool = bool;
    }

    /**
     * Buyer and shipping details from ConfirmBuyerWindow; when set they go into order detail rows,
     * the invoice record and the rendered ticket.
     */
    private DoOrderUserBean doOrderUserBean;

    /**
     * 读取本地备份的会员消费记录，加入待上传列表
     */
    private void getBillBackup() {
        // 判断哪个数据库
        DBbillDetail billMobile;
        boolean isRestaurantLogin = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isRestaurantLogin) {
            billMobile = new DBbillDetail(this, "melberen_commodity_backup.db");
        } else {
            billMobile = new DBbillDetail(this, "melberen_food_backup.db");
        }
        List<BillDetail> queryAll = new ArrayList<>();
        queryAll.clear();
        queryAll.addAll(billMobile.queryAll());

        for (BillDetail bill : queryAll) {
            MemberAdBillForServer bill2 = new MemberAdBillForServer();
            bill2.setMachid(bill.getMachid());
            bill2.setBranchid(bill.getBranchid());
            bill2.setOrderno(bill.getOrderno());
            // 消费方式
            bill2.setPaytype(bill.getPaytype());
            // 消费类型
            bill2.setBilltype(bill.getBilltype());
            // 消费金额
            bill2.setSale(bill.getSale());
            // 积分
            bill2.setAddpoints(MyUtil.priceFormat(bill.getAddpoints()));
            // 上班时间
            bill2.setWorktime(AppTool.longTime2String(bill.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
            // 消费时间
            bill2.setPaytime(AppTool.longTime2String(Long.parseLong(bill.getOrderno()), "yyyy-MM-dd HH:mm:ss"));
            // 原来余额
            bill2.setBeforebalance(bill.getBeforebalance());
            // 最新余额
            bill2.setAfterbalance(bill.getAfterbalance());
            // 充值
            bill2.setRecharge(bill.getRecharge());
            // 等级
            bill2.setLv(bill.getLv());
            // 卡号
            bill2.setCardnumber(bill.getCardnumber());
            // 员工号
            bill2.setEmpno(bill.getEmpno());

            billBackupData.add(bill2);
        }
    }

    /**
     * Decides how a sale reaches commentPay. Returns without the tax switch skip the device; taxed
     * returns need both original invoice fields or the payment is released with a toast. With the
     * device disabled the sale is saved at once; otherwise the request is sent and a six-second
     * timeout is armed.
     */
    private void sendTaxToEsd() {
        needSend = true;

        if (mIsReturn) {
            if (!sw_return_tax.isChecked()) {
                commentPay();
                return;
            } else {
                invoiceCodeStr = et_invoice_code.getText().toString();
                invoiceNumberStr = et_invoice_number.getText().toString();
                if (TextUtils.isEmpty(invoiceCodeStr)) {
                    toast("Please input origin invoice code.");
                    isPaying = false;
                    disLoading();
                    return;
                }

                if (TextUtils.isEmpty(invoiceNumberStr)) {
                    toast("Please input origin invoice number.");
                    isPaying = false;
                    disLoading();
                    return;
                }
            }
        }

        if (!VatAgent.getEsdIsOpen()) {
            commentPay();
            return;
        }

        // ESD 超时提示
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPaying = false;
                dialogMsgOk(getString(R.string.esd_connect_false));
            }
        }, 6000);

        // Sends only on a live connection; otherwise it starts reconnecting and reports failure at
        // once, and that dialog closes the screen.
        if (connectESD && esdConnectionInfo != null) {
            sendEsdMsg();
        } else {
            manager.connect();
            dialogMsgOk(getString(R.string.esd_connect_false));
        }
    }

    /**
     * Hex-encoded device status request with fixed identity fields, message type 1.
     */
    public String handleSendStatusData() {
        ReqStatusVO reqStatusVO = new ReqStatusVO();
        reqStatusVO.setPosSerialNumber("12345678");
        reqStatusVO.setPosVendor("Inspur");
        reqStatusVO.setPosModel("1.0");
        reqStatusVO.setPosSoftVersion("IS-100");

        return EsdHelp.contentToHexStr(JSON.toJSONString(reqStatusVO), 1);
    }

    /**
     * Clears havingSocketResp so the next device reply is handled, then sends the tax request;
     * parse builds the bytes when the socket library serialises the message.
     */
    public void sendEsdMsg() {
        LogUtils.i("ESD打印==========ESD设备连接成功===>sendEsdMsg==========");
        havingSocketResp = false;
        OkSocket.open(esdConnectionInfo)
                .send(new ISendable() {
                    @Override
                    public byte[] parse() {
                        return EsdHelp.hexStringToByteArray(handleSendData());
                    }
                });
    }

    /**
     * Builds the tax request: device identity from the stored status, issue time, sale or return
     * type (1 with the original invoice code and number), cashier id and one item per cart line,
     * JSON-encoded and hex-encoded as message type 2.
     */
    public String handleSendData() {
        EsdStatusBean esdStatusInfo = VatAgent.getEsdStatusInfo();

        ReqTaxVO reqStatusVO = new ReqTaxVO();
        reqStatusVO.setPosSerialNumber(esdStatusInfo.getSerialNumber());
        reqStatusVO.setPosVendor("Inspur");
        reqStatusVO.setPosModel(esdStatusInfo.getModel());
        reqStatusVO.setPosSoftVersion(esdStatusInfo.getSoftwareVersion());
        reqStatusVO.setIssueTime(TimeUtils.getCurDateStr(TimeUtils.mDateFormat_yyyyMMddHHmmss));
        if (mIsReturn) {
            reqStatusVO.setTransactionType(1);
            reqStatusVO.setOriginalInvoiceCode(invoiceCodeStr);
            reqStatusVO.setOriginalInvoiceNumber(invoiceNumberStr);
            reqStatusVO.setMemo("Returned purchase");
        } else {
            reqStatusVO.setTransactionType(0);
        }
        reqStatusVO.setPaymentMode(0);
        reqStatusVO.setSaleType(0);
        reqStatusVO.setCashier(mMid);

        List<ReqTaxItemVO> taxItems = new ArrayList<>();
        for (int index = 0; index < mShopBeaComList.size(); index++) {
            BeaCommodity beaCommodity = mShopBeaComList.get(index);
            ReqTaxItemVO taxItem = new ReqTaxItemVO();
            // Item ids are 1-based in cart order.
            taxItem.setItemId(index + 1);
            taxItem.setDescription(beaCommodity.getComname());
            taxItem.setBarCode(beaCommodity.getBarcode());
            taxItem.setIsTaxInclusive(false);
            taxItem.setQuantity(beaCommodity.getNum());

            // Unit price net of the line's discount rate: 10.00 with rate 0.2 gives 8.00.
            taxItem.setUnitPrice(beaCommodity.getPrice() * (1 - beaCommodity.getDiscount_rate()));

            List<String> taxLabesList = new ArrayList<>();
            // Lines without a tax label are sent as label "A".
            String taxLabel = TextUtils.isEmpty(beaCommodity.getTax_label()) ? "A" : beaCommodity.getTax_label();
            taxLabesList.add(taxLabel);
            taxItem.setTaxLabels(taxLabesList);
            // Inclusive flag is false only for is_tax_inclusive 0.
            if (beaCommodity.getIs_tax_inclusive() == 0) {
                taxItem.setIsTaxInclusive(false);
            } else {
                taxItem.setIsTaxInclusive(true);
            }
            taxItem.setTotalAmount(beaCommodity.getSubtotal());

            // Label "B" items also carry RRP equal to the net unit price.
            if ("B".equals(taxLabel)) {
                taxItem.setRRP(taxItem.getUnitPrice());
            }

            taxItems.add(taxItem);
        }
        reqStatusVO.setItems(taxItems);

        return EsdHelp.contentToHexStr(JSON.toJSONString(reqStatusVO), 2);
    }

    /**
     * Last dialog built by dialogMsgOk; while it is showing, further calls return without another
     * dialog.
     */
    private AlertDialog dialog;
    // true until this screen sends its invoice request: the device's replies reach every checkout screen opened
    private boolean havingSocketResp = true;
    /**
     * Closed in onStop when set; not created in this class.
     */
    private TcpClient tcpClient = null;

    private boolean needSend = true;

    /**
     * The showing-dialog check runs on the calling thread; the rest runs on the UI thread,
     * releases isPaying and shows a warning whose OK button closes the screen.
     */
    private void dialogMsgOk(final String errorStr) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPaying = false;
                if (!needShow) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(SettlementActivity.this);
                builder.setTitle(mContext.getString(R.string.dia_title_warning))
                        .setMessage(errorStr)
                        .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                dialog = builder.create();
                dialog.show();
            }
        });
    }


    /**
     * Records the finished sale: a food sales row and an order detail row per cart line, one sales
     * summary (plus an "other" record for mode 4), then orderDetailSave, invoice details and
     * traversalPrint. memberPayAll switches the sale to mode 4 at mRealDisPrice first.
     */
    private void commentPay() {

        if (memberPayAll) {
            mode = 4;
            mDiscountPrice = mRealDisPrice;
        }

        String date2 = TimeUtils.getCurDateCommStr();
        ArrayList<FoodSales> foodSalesList = new ArrayList<FoodSales>();
        ArrayList<AttraSales> attrSalesList = new ArrayList<AttraSales>();

        ArrayList<OrderDetail> list = new ArrayList<OrderDetail>();

        for (int i = 0; i < mShopBeaComList.size(); i++) { // 保存订单详情数据
            BeaCommodity beaCommodity = mShopBeaComList.get(i);
            FoodSales foodsales = new FoodSales();
            foodsales.setBeaCom(beaCommodity);
            if (mOrderID != null) {
                foodsales.setTransacTimeID(Long.parseLong(mOrderID));
            }

            // 商品类别
            foodsales.setClass_name(beaCommodity.getClass_name());
            // 商品数量
            foodsales.setFoodNum(beaCommodity.getNum());
            // 账户
            foodsales.setUser(mUser);
            // 单价
            foodsales.setUnitPrice(beaCommodity.getPrice());
            // 实付金额
            foodsales.setPayPrice(MyUtil.priceFormat(beaCommodity.getSubtotal()));

            // 订单金额
            double allPrice = 0;
            // Each line stores the order total: the receivable, or the full amount when the
            // receivable is 0.
            if (mDiscountPrice != 0) {
                allPrice = mDiscountPrice;
            } else {
                allPrice = mAmountPrice;
            }
            foodsales.setOrderPrice(allPrice);

            foodsales.setRateCharge(MyUtil.stringToDouble(MyUtil.priceFormat(mDiscountPrice * stdRate * 0.01)));
            foodsales.setRound(MyUtil.stringToDouble(formatADJ(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate))))));

            // Stock is updated only for items that track stock.
            if (beaCommodity.getIsHaveStock() == 1) {
                mApplication.Dbfood.updateComStock(beaCommodity);
            }

            // 服务员账户
            if (!TextUtils.isEmpty(mMid)) {
                foodsales.setStarffUser(mMid);
            }
            // 备注
            foodsales.setRemark(TextUtils.isEmpty(beaCommodity.getRemark()) ? "" : beaCommodity.getRemark());
            foodSalesList.add(foodsales);
            OrderDetail orderDetail = new OrderDetail();
            // 备注
            orderDetail.setRemark(TextUtils.isEmpty(beaCommodity.getRemark()) ? "" : beaCommodity.getRemark());
            // 订单号
            orderDetail.setOrderno(mOrderID);
            // 后台商户
            orderDetail.setMachid(machid);
            // 门店
            orderDetail.setBranchid(branchid);
            // 交易金额
            orderDetail.setTotal(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(mDiscountPrice))));
            // 支付类型
            orderDetail.setPaytype(getPayType());
            // 整单折扣率
            double mainDiscountRate = MyUtil.stringToDouble(MyUtil.priceFormat(mDiscountPrice / mAmountPrice));
            orderDetail.setEmpno(emploid);
            // 终端设备ID
            orderDetail.setEcrid(PhoneUtils.getDeviceid(mContext));
            // 商品ID
            orderDetail.setCommid(beaCommodity.getCommid());
            // 商品名字
            orderDetail.setCommname(beaCommodity.getComname());
            // 商品数量
            orderDetail.setQty(beaCommodity.getNum());
            // 商品规格
            orderDetail.setCunit(beaCommodity.getGuige());
            // 商品单价
            orderDetail.setPsale(MyUtil.stringToDouble(MyUtil.priceFormat(beaCommodity.getPrice())));
            // 商品总金额(商品单价*商品数量)
            orderDetail.setAmount(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(beaCommodity.getPrice() * beaCommodity.getNum()))));
            orderDetail.setPaytime(date2);
            // 商品折扣率
            orderDetail.setDstrate(String.valueOf(beaCommodity.getDiscount_rate()));
            // 商品减免金额
            orderDetail.setDstamount(beaCommodity.getDiscountTotal());
            // 商品折扣后金额
            orderDetail.setDstbalance(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(beaCommodity.getPrice() * beaCommodity.getNum() * mainDiscountRate))));
            orderDetail.setRate_charge(MyUtil.stringToDouble(MyUtil.priceFormat(mDiscountPrice * stdRate * 0.01)));
            orderDetail.setRounding(MyUtil.stringToDouble(formatADJ(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate))))));
            orderDetail.setTax_type(beaCommodity.getTax_label());
            orderDetail.setTotal_tax(beaCommodity.getTaxPrice());

            orderDetail.setAmount_after_tax(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(beaCommodity.getSubtotalAndTax()))));
            orderDetail.setTotal_discount(MyUtil.stringToDouble(invoiceDO.getTotalDiscount()));

            // 按商品金额占比分摊整单优惠
            double proportionCal = beaCommodity.getPrice() * beaCommodity.getNum() / mAmountPrice;
            double apportamount = mNunRoundDiscountPrice - mDiscountPrice;
            orderDetail.setApportamount(MyUtil.stringToDouble(MyUtil.priceFormat((mAmountPrice - mDiscountPrice) * proportionCal)));
            // Only a positive difference between the typed-rate price and the final receivable is
            // spread; otherwise partamount is 0.
            if (apportamount > 0) {
                orderDetail.setPartamount(MyUtil.stringToDouble(MyUtil.priceFormat(apportamount * proportionCal)));
            } else {
                orderDetail.setPartamount(0);
            }
            orderDetail.setMaindstrate(mainDiscountRate);
            orderDetail.setMaindstamount(mAmountPrice - mDiscountPrice);
            double costPrice = beaCommodity.getOld_price() * beaCommodity.getNum();
            orderDetail.setSumpcost(MyUtil.stringToDouble(MyUtil.priceFormat(costPrice)));
            if (doOrderUserBean != null) {
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("buyerName", doOrderUserBean.getBuyerName());
                userInfo.put("buyerPhone", doOrderUserBean.getBuyerPhone());
                userInfo.put("shippingAddress", doOrderUserBean.getShippingAddress());
                userInfo.put("shippingTime", doOrderUserBean.getShippingTime());

                orderDetail.setShippingInformation(new Gson().toJson(userInfo));
            }
            // Member details are written as JSON only for balance payments with a member.
            if (mode == 3 && mSelectMemberInfo != null) {
                Map<String, String> userInfo = new HashMap<>();
                double pointsValue = mSelectMemberInfo.getPoints() + addPoints;
                double balanceValue = mSelectMemberInfo.getBalance();
                userInfo.put("memberName", mSelectMemberInfo.getName());
                userInfo.put("cardNumber", mSelectMemberInfo.getCardnumber());
                userInfo.put("originalPoints", MyUtil.priceFormat(mSelectMemberInfo.getPoints()));
                userInfo.put("orderPoints", MyUtil.priceFormat(addPoints));
                userInfo.put("latestPoints", MyUtil.priceFormat(pointsValue));
                userInfo.put("fundBalance", MyUtil.priceFormat(balanceValue));

                orderDetail.setMemberDetail(new Gson().toJson(userInfo));
            }

            list.add(orderDetail);
        }
        if (foodSalesList.size() > 0) {
            mApplication.dbFoodSales.insertFoodSalesList(foodSalesList);
        }
        if (attrSalesList.size() > 0) {
            mApplication.dbAttrSalse.insertAttrSalseList(attrSalesList);
        }
        // 保存整体
        Salesdetail msalesdetail = new Salesdetail();

        // Summary price is charge plus receivable plus rounding adjustment: with 68.00 and stdRate
        // 10 that is 6.80 + 68.00 + 0.00 when totalPrice already equals the rounded 74.80.
        double commodityPrice = 0;
        if (mDiscountPrice != 0) {
            commodityPrice = stdRate * mDiscountPrice * 0.01 + mDiscountPrice + MyUtil.stringToDouble(formatADJ(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate)))));
        } else {
            commodityPrice = mAmountPrice + stdRate * mDiscountPrice * 0.01 + MyUtil.stringToDouble(formatADJ(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate)))));
        }
        msalesdetail.setOrderPrice(commodityPrice);
        msalesdetail.setBranchid(branchid);
        msalesdetail.setMachid(machid);
        // 支付类型
        msalesdetail.setPayMode(mode);
        // 流水单号(UNIX时间戳)
        if (mOrderID != null) {
            // Order ids longer than 13 characters are replaced by the screen's timestamp; shorter
            // ones are parsed as the id.
            if (mOrderID.length() > 13) {
                msalesdetail.setTransacTimeID(currentTime);
            } else {
                msalesdetail.setTransacTimeID(Long.parseLong(mOrderID));
            }
        }
        // 会员编号
        if (mIsMember) {
            msalesdetail.setMemberCardNumber(mMemberNumber);
        }
        if (mShopBeaComList.size() > 0) {
            msalesdetail.setMComList(mShopBeaComList);
        }
        // Positive amounts are recorded as transaction type 0; zero or negative as 1.
        if (mAmountPrice > 0) {
            msalesdetail.setTransacType(0);
        } else {
            msalesdetail.setTransacType(1);
        }

        // 此次交易商品件数
        msalesdetail.setTotalNum(mGoodNumber);
        // 上班时间
        msalesdetail.setWorkTime((Long) SharedPreferencesUtil.getData("work_time", (long) 0));
        // 服务员账户
        if (!TextUtils.isEmpty(mMid)) {
            msalesdetail.setStarffUser(mMid);
        }
        msalesdetail.setRateCharge(MyUtil.stringToDouble(MyUtil.priceFormat(mDiscountPrice * stdRate * 0.01)));
        msalesdetail.setRound(MyUtil.stringToDouble(formatADJ(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate))))));
        mApplication.dbSaless.inserSalesdetailOne(msalesdetail);
        // Other payments add a second record with the card holder, card type and number typed in
        // the other-payment panel.
        if (mode == 4) {
            msalesdetail.setOtherName("Bank Card Pay");
            double othercommodityPrice = stdRate * mDiscountPrice * 0.01 + mDiscountPrice + MyUtil.stringToDouble(formatADJ(formatString(MyUtil.priceFormat(mDiscountPrice * (1 + chargeRate)))));
            msalesdetail.setOtherPrice(othercommodityPrice);

            msalesdetail.setUsername(mOthersFragment.et_username.getText().toString());
            msalesdetail.setCardtype(mOthersFragment.et_cardtype.getText().toString());
            msalesdetail.setCardnum(mOthersFragment.et_cardnum.getText().toString());
            mApplication.dbSaless.inserOtherSalesdetailOne(msalesdetail);
        }
        // 订单明细保存
        orderDetailSave(list);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        double payment;
        // Cash records the amount handed over from the cash panel; other methods record 0.
        if (mode == 0) { // 现金支付
            payment = mMoneyPayFragment.getPaidAmount();
        } else {
            payment = 0;
        }

        invoiceDO.setOrderID(mOrderID);
        if (doOrderUserBean != null) {
            Map<String, String> userInfo = new HashMap<>();
            userInfo.put("buyerName", doOrderUserBean.getBuyerName());
            userInfo.put("buyerPhone", doOrderUserBean.getBuyerPhone());
            userInfo.put("shippingAddress", doOrderUserBean.getShippingAddress());
            userInfo.put("shippingTime", doOrderUserBean.getShippingTime());

            invoiceDO.setShippingInformation(new Gson().toJson(userInfo));
        }
        if (mode == 3 && mSelectMemberInfo != null) {
            Map<String, String> userInfo = new HashMap<>();
            double pointsValue = mSelectMemberInfo.getPoints() + addPoints;
            double balanceValue = mSelectMemberInfo.getBalance();
            userInfo.put("memberName", mSelectMemberInfo.getName());
            userInfo.put("cardNumber", mSelectMemberInfo.getCardnumber());
            userInfo.put("originalPoints", MyUtil.priceFormat(mSelectMemberInfo.getPoints()));
            userInfo.put("orderPoints", MyUtil.priceFormat(addPoints));
            userInfo.put("latestPoints", MyUtil.priceFormat(pointsValue));
            userInfo.put("fundBalance", MyUtil.priceFormat(balanceValue));

            invoiceDO.setMemberDetail(new Gson().toJson(userInfo));
        }
        // Sales print with the timestamp in place of order ids over 13 characters; returns always
        // print mOrderID.
        if (!mIsReturn) {
            String t1 = mOrderID.length() > 13 ? currentTime + "" : mOrderID;
            String t2 = simpleDateFormat.format(new Date());
            traversalPrint("示例商店", t1, t2
                    , mGoodNumber
                    , mDiscountPrice > 0 ? mDiscountPrice : mAmountPrice
                    , payment
                    , change
                    , mode
                    , mDisCountInter
            );
        } else {
            String t1 = mOrderID;
            String t2 = simpleDateFormat.format(new Date());
            traversalPrint("示例商店", t1, t2
                    , mGoodNumber
                    , mDiscountPrice > 0 ? mDiscountPrice : mAmountPrice
                    , payment
                    , change
                    , mode
                    , mDisCountInter
            );
        }

    }

    /**
     * From the "pattern" extra; value 1 suppresses kitchen tickets in both ticket builders.
     */
    private int mPattern;

    // 上传的支付类型
    private int getPayType() {
        int paymentMode = 0;
        switch (mode) {
            case 0:
                paymentMode = 3;
                break;
            case 1:
                paymentMode = 0;
                break;
            case 2:
                paymentMode = 1;
                break;
            case 3:
                paymentMode = 4;
                break;
            case 4:
                paymentMode = 5;
                break;
            default:
                break;
        }
        return paymentMode;
    }

    // 初始化集合
    private void setViewListDefault() {
        mEdtList.clear();
        mEdtList.add(INDEX_DISCOUNT, mEtDiscount);
        mEdtList.add(INDEX_GRAD, mEtMarks);
        mEdtList.add(INDEX_AFTER_MONEY, mEtAfterDiscount);

        mEdtList.add(INDEX_INVOICE_CODE, et_invoice_code);
        mEdtList.add(INDEX_INVOICE_NUMBER, et_invoice_number);

        mTvList.clear();
        mTvList.add(INDEX_DISCOUNT, mTvDiscount);
        mTvList.add(INDEX_GRAD, mTvGrade);
        mTvList.add(INDEX_AFTER_MONEY, mTvReceivable);

        mTvList.add(INDEX_INVOICE_CODE, tv_invoice_code);
        mTvList.add(INDEX_INVOICE_NUMBER, tv_invoice_number);

        if (mMoneyPayFragment != null && mMoneyPayFragment.isVisible()) {
            mEdtList.add(INDEX_PRICE, mMoneyPayFragment.mEtResult);
            mTvList.add(INDEX_PRICE, mMoneyPayFragment.mTvResult);
        }
        if (mMoneyPayFragment1 != null && mMoneyPayFragment1.isVisible()) {
            mEdtList.add(INDEX_PRICE, mMoneyPayFragment1.mEtResult);
            mTvList.add(INDEX_PRICE, mMoneyPayFragment1.mTvResult);
        }

        for (int i = 0; i < mEdtList.size(); i++) {
            AppTool.disableShowSoftInput(mEdtList.get(i));
            mEdtList.get(i).setVisibility(View.GONE);
            mTvList.get(i).setVisibility(View.VISIBLE);
        }

    }

    // 显示指定位置的编辑框，index < 0 时全部隐藏
    public void setViewVisible(int index) {
        setViewListDefault();
        if (index < 0) {
            for (int i = 0; i < mEdtList.size(); i++) {
                mEdtList.get(i).setVisibility(View.GONE);
                mTvList.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < mEdtList.size(); i++) {
                if (i == index) {
                    mEdtList.get(i).setVisibility(View.VISIBLE);
                    mTvList.get(i).setVisibility(View.GONE);
                } else {
                    mEdtList.get(i).setVisibility(View.GONE);
                    mTvList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }

        boolean isShowC = mEdtList.get(INDEX_INVOICE_CODE).getVisibility() == View.VISIBLE
                || mEdtList.get(INDEX_INVOICE_NUMBER).getVisibility() == View.VISIBLE;
        if (isShowC) {
            moneyPanel().custKeyBoard.setVisibility(View.VISIBLE);
            moneyPanel().custKeyBoard.setClearInput();
            moneyPanel().custCalculationBoard.setVisibility(View.GONE);
        } else {
            moneyPanel().custKeyBoard.setVisibility(View.GONE);
            moneyPanel().custCalculationBoard.setVisibility(View.VISIBLE);
        }
    }

    // the cash panel in use: the sale's, or the top-up's
    private MoneyPayFragment moneyPanel() {
        return mMoneyPayFragment != null ? mMoneyPayFragment : mMoneyPayFragment1;
    }

    @Override
    public void onClick(View v) {
        moneyPanel().key = true;
        setViewVisible(-1);

        switch (v.getId()) {
            case R.id.ll_invoice_code:
                setViewVisible(INDEX_INVOICE_CODE);
                break;
            case R.id.ll_invoice_number:
                setViewVisible(INDEX_INVOICE_NUMBER);
                break;
            case R.id.ll_grade: // 等级备注
                // Opening the grade editor also refreshes the received-amount editor, clears the
                // cash calculator and hands the member panel's keyboard the current grade text.
                mEtAfterDiscount.setText(MyUtil.priceFormat(mDiscountPrice));
                setViewVisible(INDEX_GRAD);

                if (mMoneyPayFragment != null && mMoneyPayFragment.isVisible()) {
                    mMoneyPayFragment.custCalculationBoard.clearAll();
                }

                if (mMemberFragment != null && mMemberFragment.isVisible()) {
                    mMemberFragment.mCustKeyboard.setmStringValue(mEdtList.get(INDEX_GRAD).getText().toString());
                }
                break;
            case R.id.ll_after_money: // 实收
                // The received-amount editor opens only when the authority string contains the
                // code checked here.
                if (auth.contains("47")) {
                    mEtAfterDiscount.setText(MyUtil.priceFormat(mDiscountPrice));
                    setViewVisible(INDEX_AFTER_MONEY);

                    if (mMoneyPayFragment != null && mMoneyPayFragment.isVisible()) {
                        mMoneyPayFragment.custCalculationBoard.clearAll();
                    }

                    if (mMemberFragment != null && mMemberFragment.isVisible()) {
                        mMemberFragment.mCustKeyboard.setmStringValue(mEdtList.get(INDEX_AFTER_MONEY).getText().toString());
                    }
                }
                break;
            case R.id.bt_enter_user_information:
                // Opens the buyer window with any details entered before; its callback stores the
                // result and shows or hides the shipping summary.
                ConfirmBuyerWindow buyerWindow = new ConfirmBuyerWindow(SettlementActivity.this, doOrderUserBean);
                buyerWindow.setDataBackListener(new ConfirmBuyerWindow.SelectDataBackListener() {
                    @Override
                    public void bacKData(DoOrderUserBean doOrderUserBean) {
                        SettlementActivity.this.doOrderUserBean = doOrderUserBean;
                        if (SettlementActivity.this.doOrderUserBean != null) {
                            ll_shipping_information.setVisibility(View.VISIBLE);
                            TextView et_user_name = (TextView) findViewById(R.id.et_user_name);
                            TextView et_user_phone = (TextView) findViewById(R.id.et_user_phone);
                            TextView tv_send_time = (TextView) findViewById(R.id.tv_send_time);
                            TextView et_user_address = (TextView) findViewById(R.id.et_user_address);

                            et_user_name.setText(doOrderUserBean.getBuyerName());
                            et_user_phone.setText(doOrderUserBean.getBuyerPhone());
                            et_user_address.setText(doOrderUserBean.getShippingAddress());
                            tv_send_time.setText(doOrderUserBean.getShippingTime());
                        } else {
                            ll_shipping_information.setVisibility(View.GONE);
                        }
                    }
                });

                buyerWindow.showAtLocation(findViewById(R.id.ll_pay_all), Gravity.TOP, 100, 100);


                break;
            default:
                break;
        }

    }

    // 当天的取餐等级号，跨天重置
    public int getGrade() {
        SharedPreferences sp2 = getSharedPreferences("grade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp2.edit();
        long zero = sp2.getLong("zero", 0);
        long finish = sp2.getLong("finish", 0);
        int gradeNum = sp2.getInt("grade_num", 0);

        if (zero == 0 && finish == 0) {
            gradeNum = gradeDefault;
            editor.putLong("zero", TimeUtils.getCurZeroTime());
            editor.putLong("finish", TimeUtils.getCurFinishTime());
            editor.putInt("grade_num", gradeDefault);
            editor.commit();
        } else {
            // 判断当前系统时间是否在指定时间的范围内
            long currentTimeSystem = System.currentTimeMillis();
            if (currentTimeSystem >= zero && currentTimeSystem <= finish) {
                gradeNum = gradeNum + 1;

                editor.putInt("grade_num", gradeNum);
                editor.commit();
            } else {
                gradeNum = gradeDefault;
                editor.putLong("zero", TimeUtils.getCurZeroTime());
                editor.putLong("finish", TimeUtils.getCurFinishTime());
                editor.putInt("grade_num", gradeDefault);
                editor.commit();
            }
        }
        return gradeNum;
    }

    /**
     * 切换充值类型
     * @param position
     */
    private void exchangeSelctPayType2(int position) {

        // 切换支付方式Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (position == 0) {
            if (mMoneyPayFragment1 == null) {
                if (mWeChatFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mWeChatFragment1"));
                }

                if (eWalletFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mAlibaFragment1"));
                }
                if (mOtherFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mOtherFragment1"));
                }
                mMoneyPayFragment1 = new MoneyPayFragment();
                fragmentTransaction.add(R.id.fl_pay_detail, mMoneyPayFragment1, "mMoneyPayFragment1");
            } else {
                if (fm.findFragmentByTag("mMoneyPayFragment1") == null) {
                    fragmentTransaction.replace(R.id.fl_pay_detail, mMoneyPayFragment1, "mMoneyPayFragment1");
                } else {
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        fragmentTransaction.hide(fm.getFragments().get(i));
                    }
                    fragmentTransaction.show(fm.findFragmentByTag("mMoneyPayFragment1"));
                }
            }
        } else if (position == 1) {

            if (mWeChatFragment1 == null) {
                if (mMoneyPayFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mMoneyPayFragment1"));
                }
                if (eWalletFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mAlibaFragment1"));
                }
                if (mOtherFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mOtherFragment1"));
                }
                mWeChatFragment1 = new WeChatFragment();
                fragmentTransaction.add(R.id.fl_pay_detail, mWeChatFragment1, "mWeChatFragment1");
            } else {
                if (fm.findFragmentByTag("mWeChatFragment1") == null) {
                    fragmentTransaction.replace(R.id.fl_pay_detail, mWeChatFragment1, "mWeChatFragment1");
                } else {
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        fragmentTransaction.hide(fm.getFragments().get(i));
                    }
                    fragmentTransaction.show(fm.findFragmentByTag("mWeChatFragment1"));
                }
            }
        } else if (position == 2) {

            if (eWalletFragment1 == null) {
                if (mMoneyPayFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mMoneyPayFragment1"));
                }
                if (mWeChatFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mWeChatFragment1"));
                }
                if (mOtherFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mOtherFragment1"));
                }
                eWalletFragment1 = new EWalletFragment();
                fragmentTransaction.add(R.id.fl_pay_detail, eWalletFragment1, "mAlibaFragment1");
            } else {
                if (fm.findFragmentByTag("mAlibaFragment1") == null) {
                    fragmentTransaction.replace(R.id.fl_pay_detail, eWalletFragment1, "mAlibaFragment1");
                } else {
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        fragmentTransaction.hide(fm.getFragments().get(i));
                    }
                    fragmentTransaction.show(fm.findFragmentByTag("mAlibaFragment1"));
                }
            }
        } else if (position == 4) {
            if (mOtherFragment1 == null) {
                if (mMoneyPayFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mMoneyPayFragment1"));
                }
                if (mWeChatFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mWeChatFragment1"));
                }
                if (eWalletFragment1 != null) {
                    fragmentTransaction.hide(fm.findFragmentByTag("mAlibaFragment1"));
                }
                mOtherFragment1 = new OtherFragment2();
                fragmentTransaction.add(R.id.fl_pay_detail, mOtherFragment1, "mOtherFragment1");
            } else {
                if (fm.findFragmentByTag("mOtherFragment1") == null) {
                    fragmentTransaction.replace(R.id.fl_pay_detail, mOtherFragment1, "mOtherFragment1");
                } else {
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        fragmentTransaction.hide(fm.getFragments().get(i));
                    }
                    fragmentTransaction.show(fm.findFragmentByTag("mOtherFragment1"));
                }
            }
        }

        for (int i = 0; i < paymentMethodInfoList.size(); i++) {
            PaymentMethodInfo methodInfo = paymentMethodInfoList.get(i);
            if (i == position) {
                mode = position;
                methodInfo.setSelected(true);
            } else {
                methodInfo.setSelected(false);
            }
        }
        // Grid selection and mode are updated before the single transaction is committed with
        // state loss allowed.
        payTypeAdapter.notifyDataSetChanged();
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 末位按 0/5/10 取整
    public String formatString(String str) {
        int temp = 0;
        str = str.replace(",", "");
        if (str.length() - str.indexOf(".") - 1 == 2) {
            temp = Integer.parseInt(str.substring(str.length() - 1));
            if (temp <= 2) {
                temp = 0;
            } else if (temp >= 3 && temp <= 7) {
                temp = 5;
            } else if (temp >= 8) {
                temp = 10;
            }
            if (temp == 10) {
                // BigDecimal adds the tenth so the carry is exact; the result keeps one decimal
                // place.
                BigDecimal truncated = new BigDecimal(str.substring(0, str.length() - 1));
                BigDecimal tenth = new BigDecimal("0.1");
                BigDecimal roundedUp = truncated.add(tenth);
                str = roundedUp.toString();
            } else {
                str = str.substring(0, str.length() - 1) + temp;
            }
        }
        return str;
    }

    /**
     * Rounding adjustment: totalPrice minus the given value, e.g. 74.83 − 74.85 gives "-0.02".
     */
    private String formatADJ(String str) {
        double a = 0;
        double b = 0;
        String result;

        a = totalPrice;
        b = MyUtil.stringToDouble(str);

        result = MyUtil.priceFormat(a - b);
        return result;
    }

    /**
     * Difference between the change amount and its zanFormat form, formatted as a price.
     */
    private String formatADJChange() {
        double a = 0;
        double b = 0;
        String result;
        a = change; // 找零
        b = MyUtil.stringToDouble(MyUtil.zanFormat(a));
        result = MyUtil.priceFormat(a - b);
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (tcpClient != null) {
            tcpClient.closeTcpSocket();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectMemberInfo = null;
        needShow = false;
        disLoading();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_settlement;
    }

}
