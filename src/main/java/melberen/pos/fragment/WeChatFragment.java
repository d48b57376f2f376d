/*
 * Runs the WeChat payment step of the settlement screen: it shows a QR code the customer scans
 * (paymode 1) or accepts an 18-character code from the customer (paymode 2), then polls for
 * payment. initData decides from stored flags whether payment is possible. If so, it requests a QR
 * code and starts a one-second Timer that calls checkPayState2. A confirmed payment, a successful
 * paymode 2 request or a tap on a finish text all end in SettlementActivity.settleTheOrder. The
 * shared tradeNo field forms the order id that every request and poll sends, so replacing it moves
 * all later polls to the new order.
 */
package melberen.pos.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.zing.APIcamActivity;
import melberen.pos.zing.APIqrcodeBitmap;

/**
 * Needs to be hosted by a SettlementActivity, because initView casts getActivity() and the payment
 * amount is read from that activity's mDiscountPrice and chargeRate.
 */
public class WeChatFragment extends BaseFragment {
    private EditText mEdt_scan;
    private TextView mTvFinish;
    private TextView mTvWechatMoney;
    private Button mBtnScan, mBtnCode;
    /*订单查询返回的交易状态*/
    private String strTradeState;
    /*二维码图片*/
    private ImageView mImg_pay;
    /*第三方返回的二维码url*/
    private String qrcodeurl = "";
    /**
     * Timestamp part of the order id machid_branchid_tradeNo; it is replaced whenever a new
     * payment request is made.
     */
    private String tradeNo;
    private Bitmap bitmap;
    private Bitmap logoBmp;
    private Runnable runi;
    private boolean stopThread = false;
    private int res_code;
    private RelativeLayout rlHaveWechat, rlNoWchat;
    private int sleeptime = 1000;
    private APIqrcodeBitmap APIQRBMP;
    private Timer timer;//定时器
    private TimerTask timerTask; //定时任务


    private SettlementActivity activity;

    /**
     * These preferences are read once when the fragment object is created, so later changes to
     * them are not seen by this instance.
     */
    private Boolean mIsWeChatMachID = (Boolean) SharedPreferencesUtil.getData("sub_mch_id", false);
    private Boolean mIsHaveBank = (Boolean) SharedPreferencesUtil.getData("open_id", false);
    /**
     * machid and branchid prefix every order id, and machid is sent as its own field in every
     * request.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
    private MyApplication mApplication;
    int decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_wechat;
    }

    @Override
    protected void initView() {
        // Gives the first order id a fresh timestamp before any request is built.
        tradeNo = genNonceStrs();
        activity = (SettlementActivity) getActivity();
        logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wrong);
        mImg_pay = mRootView.findViewById(R.id.img_pay);
        mEdt_scan = mRootView.findViewById(R.id.edt_scan);
        mTvFinish = mRootView.findViewById(R.id.tv_finish);
        mTvWechatMoney = mRootView.findViewById(R.id.tv_wechat_money);
        mBtnScan = mRootView.findViewById(R.id.btn_scan);
        mBtnCode = mRootView.findViewById(R.id.btn_code);
        // The tags mark the selected mode: tag 1 is the active button, so QR-code mode starts
        // selected and onClick only switches when the tapped button still has tag 0.
        mBtnScan.setTag(0);
        mBtnCode.setTag(1);
        rlHaveWechat = mRootView.findViewById(R.id.rl_have_wechat);
        rlNoWchat = mRootView.findViewById(R.id.rl_no_wwchat);
        TextView tvFinish = mRootView.findViewById(R.id.tv_no_finish);
        tvFinish.setOnClickListener(this);
        // Reads sub_mch_id again at view setup, so this value overrides the one read by the field
        // initializer.
        mIsWeChatMachID = (Boolean) SharedPreferencesUtil.getData("sub_mch_id", false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
       mApplication = (MyApplication) getActivity().getApplication();
        // Payment is offered only when either the sub_mch_id or the open_id flag is true;
        // otherwise the "no WeChat" layout is shown and no request or polling is started.
        if (!mIsWeChatMachID && !mIsHaveBank) {
            rlHaveWechat.setVisibility(View.INVISIBLE);
            rlNoWchat.setVisibility(View.VISIBLE);
        } else {
            rlHaveWechat.setVisibility(View.VISIBLE);
            rlNoWchat.setVisibility(View.INVISIBLE);
            SetQRcodeUrl();
            // Polling starts as soon as the QR code is requested, so a customer who scans the code
            // is detected without a further tap.
            timeMeter();//一入界面就查询订单状态
        }
        // The displayed amount adds the charge rate to the discounted price; for example, 100 with
        // chargeRate 0.006 gives 100.6 before formatting.
        mTvWechatMoney.setText(activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice * (1 + activity.chargeRate))));
    }

    /**
     * Called when the amount may have changed. It makes a new order id and requests a new QR code.
     * The running timer is not restarted, but it polls the new id because checkPayState2 reads
     * tradeNo on each run.
     */
    public void updateWechat() {
        if (!mIsWeChatMachID && !mIsHaveBank) {

        } else {
            if (activity != null) mTvWechatMoney.setText(activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice * (1 + activity.chargeRate))));
            tradeNo = genNonceStrs();
            SetQRcodeUrl();
        }
    }

    @Override
    protected void setListener() {
        mBtnScan.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mEdt_scan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                String sequenceStr = sequence.toString();
                // A customer code is taken only when the field holds exactly 18 characters. A
                // shorter input waits for more characters, and a longer input never triggers a
                // request.
                if (sequenceStr.length() == 18) {
                    // The trimmed code is kept in the application object, while the untrimmed text
                    // is what gets sent as auth_code.
                    mApplication.PAY_PCODE = sequence.toString().trim();//扫码成功，保存code
                    // Each submitted code gets its own order id, so a rescanned code is not sent
                    // under the id of an earlier attempt.
                    tradeNo = genNonceStrs();
                    getQRcodeUrl(2,sequenceStr);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Requests the paymode 1 QR code and draws it as a 400-pixel bitmap if a URL is already
     * present on return. The request's success callback draws the same code as well, so the image
     * is set on whichever path has the URL.
     */
    public void SetQRcodeUrl() {
        qrcodeurl = getQRcodeUrl(1,null);
        if (qrcodeurl.length() > 0 && res_code == 0) {
            APIQRBMP=new APIqrcodeBitmap();
            bitmap = APIQRBMP.GetQRcodeBitmap(qrcodeurl,400);
            if (bitmap != null) mImg_pay.setImageBitmap(bitmap);
        }
    }


    /**
     * The current time in milliseconds becomes the order-id suffix; two calls within the same
     * millisecond give the same value.
     */
    private String genNonceStrs() {
        return String.valueOf(System.currentTimeMillis());
    }


    private void RunNewHttp() {
        try {
            nHandler.removeCallbacks(runi);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        runi = new Runnable() {
            public void run() {
                int tmp_code = 1100;
                if (!stopThread) {
                    try {
                        Thread.sleep(sleeptime); //休眠多少毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (strTradeState.equals("NOTPAY")) //正在支付
                        tmp_code = 1101;
                    else if (strTradeState.equals("SUCCESS")) { //支付完成
                        tmp_code = 1102;
                    }
                    Message msg = new Message();
                    msg.what = tmp_code;
                    nHandler.sendMessage(msg);
                }
            }
        };
        new Thread(runi).start();
    }

    Handler nHandler = new Handler() {
        public void handleMessage(Message msg) {
            int msg_key = msg.what;
            if (msg_key == 2003) {
                if (mApplication.PAY_PMODE == 0) {

                } else {

                }
            } else if (msg_key == 2001) {
                if (mApplication.PAY_PMODE == 0) {

                } else {

                }

            } else {
                switch (msg_key) {
                    case 1100: //进行重复查询
                        new Thread(runi).start();
                        break;
                    case 1101: //正在支付
                        new Thread(runi).start();
                        break;
                    case 1102: //支付完成
                        Log.e("111", "111");
                        activity.mode = 1;
                        activity.settleTheOrder();
                        break;
                }
            }
        }
    };

    public void checkPayState() {
        try {
            Map<String, String> map = new HashMap<>();
            // This query builds its order number from machid and tradeNo without branchid, unlike
            // the ids sent to the BankPay endpoints.
            map.put("out_trade_no", machid + "_" + tradeNo);
            map.put("machid", machid);
            ToNetUtils.toPostNet(getContext(),map, "https://pay.example/api.php/WxPay/getOrder", new ToNetUtils.DataBakeListener() {
                @Override
                public void success(JSONObject jsonObject) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("res_data");
                    // Stores the reported trade state, such as NOTPAY or SUCCESS, in strTradeState
                    // for later checks.
                    strTradeState = jsonObject1.optString("trade_state");
                }

                @Override
                public void error(int nCode) {

                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the timer here ends the one-second status polling once the fragment is gone.
        stopThread = true;
        stopTimeMeter();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Colours and tags are read before super.onClick, so the switch below tests the selection
        // state as it was at the moment of the tap.
        int tagcolor = getResources().getColor(R.color.red);
        int whitecolor = getResources().getColor(R.color.White);
        String codeTag = mBtnCode.getTag().toString();
        String scanTag = mBtnScan.getTag().toString();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_code:
                // Switching to QR mode swaps the tags, shows the QR image, hides the input field
                // and swaps the button backgrounds and text colours.
                if (codeTag.equals("0")) {
                    mBtnCode.setTag(1);
                    mBtnScan.setTag(0);
                    mImg_pay.setVisibility(View.VISIBLE);
                    mEdt_scan.setVisibility(View.INVISIBLE);
                    mBtnCode.setBackgroundResource(R.drawable.left_sold);
                    mBtnScan.setBackgroundResource(R.drawable.right_null);
                    mBtnCode.setTextColor(whitecolor);
                    mBtnScan.setTextColor(tagcolor);
                }
                break;
            case R.id.btn_scan:
                // Switching to scan mode shows the input field and asks whether to open the camera
                // scanner. The dialog cannot be cancelled by tapping outside it, so only its two
                // buttons close it.
                if (scanTag.equals("0")) {
                    mBtnCode.setTag(0);
                    mBtnScan.setTag(1);
                    mImg_pay.setVisibility(View.INVISIBLE);
                    mEdt_scan.setVisibility(View.VISIBLE);
                    mBtnCode.setBackgroundResource(R.drawable.left_null);
                    mBtnScan.setBackgroundResource(R.drawable.right_sold);
                    mBtnCode.setTextColor(tagcolor);
                    mBtnScan.setTextColor(whitecolor);
                    Dialog builder = new AlertDialog.Builder(activity)
                            .setTitle(R.string.dialog_hinttitle)
                            .setMessage(R.string.settlement_camera_scan)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent1 = new Intent(activity, APIcamActivity.class);
                                    // Request code 208 is what onActivityResult matches to read
                                    // the scanned code.
                                    startActivityForResult(intent1, 208);
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // The dialog is shown only while the activity is not finishing.
                    if(!activity.isFinishing())builder.show();
                }
                break;
            case R.id.tv_no_finish:
            // Both finish texts stop the polling and settle the order directly, without setting
            // activity.mode to 1 as the paid paths do.
            case R.id.tv_finish:
                stopTimeMeter();
                activity.settleTheOrder();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan result is written into the input field, which fires the text watcher, so an
        // 18-character result is submitted as a paymode 2 payment with no further tap.
        if (requestCode == 208) {
            if (data != null)
                mEdt_scan.setText(data.getStringExtra("result"));
            // The activity is told the scan came from the WeChat page and not the Alipay one.
            activity.isWechatScan = true;
            activity.isAlibaScan = false;
        }

    }

    //请求服务器获取二维码url，paymode==1主扫，paymode==2被扫刷卡模式
    private String getQRcodeUrl(final  int paymode,String auth_code)
    {
        // Clears qrcodeurl and sends the pay request, then returns whatever qrcodeurl holds when
        // toPostNet returns. For paymode 2 the customer's code is added as auth_code. Errors
        // reported through the callback are ignored.
        qrcodeurl ="";
        Map<String, String> map = new HashMap<>();
        map.put("machid", machid);
        map.put("paymode", paymode+"");//1微信主扫  2微信刷卡
        map.put("price", activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice * (1 + activity.chargeRate))));//扣款金额
        // The order id combines merchant, branch and timestamp, for example
        // machid_branchid_1700000000000.
        map.put("orderid", machid + "_"+  branchid + "_" + tradeNo);
        map.put("paytype", "1");
        if(paymode==2) {
            map.put("auth_code", auth_code);
        }
        ToNetUtils.toPostNet(getContext(),map, "https://pay.example/api.php/BankPay/pay", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                // In paymode 1 the res_data string is the QR content. It is drawn on this fragment
                // and, when a customer display is attached, on that display too, together with the
                // amount.
                if(paymode==1){
                    qrcodeurl = jsonObject.optString("res_data");
                    Log.e("getQRcodeUrl",qrcodeurl);
                    if (qrcodeurl.length() > 0) {
                        APIQRBMP=new APIqrcodeBitmap();
                        bitmap = APIQRBMP.GetQRcodeBitmap(qrcodeurl,400);
                        if (bitmap != null){
                            mImg_pay.setImageBitmap(bitmap);
                            if (activity.mPresentation!=null){
                                activity.mPresentation.img_display.setImageBitmap(bitmap);
                                activity.mPresentation.img_display.setBackgroundResource(R.color.white);
                                activity.mPresentation.tv_pay.setText(getString(R.string.paymode_wechat)+"："+activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice * (1 + activity.chargeRate))));
                            }
                        }

                    }

                }else if (paymode==2){
                    // In paymode 2 any success callback counts as paid. The timer is stopped first
                    // so polling cannot settle the same order a second time.
                    stopTimeMeter();
                    activity.mode = 1;
                    activity.settleTheOrder();
                }
            }

            @Override
            public void error(int nCode) {
            }

        });
        return qrcodeurl;
    }

    // 通过商户订单号，主动去请求查看订单状态
    private void checkPayState2() {
        // Asks the payment service whether the current order id has been paid; this runs on the
        // Timer thread once a second.
        Map<String, String> map = new HashMap<>();
        map.put("machid", machid);
        map.put("orderid", machid + "_"+  branchid + "_" + tradeNo);
        ToNetUtils.toPostNet(getContext(),map, "https://pay.example/api.php/BankPay/getPayStatus", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                String state = jsonObject.optString("res_data");
                // Only a res_data of exactly "1" means paid. Any other value, or an error
                // callback, leaves the timer running so the next tick asks again.
                if (state.equals("1")) {
                    stopTimeMeter();
                    activity.mode = 1;
                    activity.settleTheOrder();
                }
            }

            @Override
            public void error(int nCode) {
            }
        });
    }

    private void timeMeter() {
        // Each call creates a new Timer, and stopTimeMeter cancels only the one most recently
        // stored.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkPayState2();
            }
        };
        // The first check runs immediately and then every 1000 ms until the timer is cancelled.
        timer.schedule(timerTask, 0, 1000);//实例化定时任务，延时0ms，每1000ms执行一次
    }

    // 取消定时器
    private void stopTimeMeter() {
        // The timer and task are set to null after cancelling, so a second call does nothing and
        // timeMeter can later start a new pair.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask!=null){
                timerTask.cancel();
                timerTask = null;
            }
        }
    }
}
