/*
 * Runs a WeChat payment screen for renewing an account, then renews the account once the payment
 * succeeds. On startup it builds an order number, asks the server for a payment code URL and draws
 * it as a QR image. It also starts a polling chain: a worker thread waits, queries the order
 * state, and the result goes back through nHandler. nHandler either starts another poll or, once
 * the order is paid, calls the renewal request. The order number, the stop flag and the host
 * RenewalActivity are shared across these steps, so initView must run before initData.
 */
package melberen.pos.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.RenewalActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.zing.APIqrcodeBitmap;

public class WeCFragment extends BaseFragment {
    private Bitmap logoBmp;
    private TextView mTvWechatMoney;
    private TextView mTvFinish;
    private EditText mEdt_scan;
    private ImageView mImg_pay;
    private String qrcodeurl = "";
    private int res_code;
    private Bitmap bitmap;
    private APIqrcodeBitmap APIQRBMP;
    /**
     * Checked only at the start of each poll run. Setting it stops the chain before the next
     * sleep; a request already sent still completes.
     */
    private boolean stopThread = false;
    private Runnable runi;
    /**
     * Delay in milliseconds before each status query, so one query is sent about every second plus
     * network time.
     */
    private int sleeptime = 1000;
    private MyApplication mApplication;
    private String tradeNo;//订单号纯数字
    private RenewalActivity activity;
    private Boolean mIsWeChatMachID;
    private RelativeLayout rlHaveWechat, rlNoWchat;
    /**
     * Static, so it is read once when the class loads. Fragments created later do not see a
     * changed stored value, unlike the instance fields below, which are read on every
     * construction.
     */
    private static String APP_end_time_string = (String) SharedPreferencesUtil.getData("end_time_string", "");
    private String agency_id = (String) SharedPreferencesUtil.getData("agency_id", "");
    private long APP_end_time = (long) SharedPreferencesUtil.getData("end_time_long", 999999999999999L);
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private boolean is_restaurant_login = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the fragment and handleMessage runs there. The codes come from checkPayState.
     */
    Handler nHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Any trade state other than NOTPAY or SUCCESS still keeps polling.
                case 1100:
                    //继续循环
                    new Thread(runi).start();
                    break;
                case 1101:

                    new Thread(runi).start();
                    break;
                // Paid: mode is set on the activity before the renewal request reads its fields.
                // No new poll thread is started here, so the chain ends.
                case 1102:
                    activity.mode = 1;
                    httpRenewal();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Ends the polling chain; without this, threads would keep querying after the view is
        // gone.
        stopThread = true;
        super.onDestroy();
    }

    @Override
    protected void initView() {
        Log.d("huang", "微信agency_id===" + agency_id);
        // Current time in milliseconds as digits, for example "1234567890123". Two orders made in
        // the same millisecond would get the same number.
        tradeNo = genNonceStrs();
        Log.d("huang", "续费的微信订单号===" + tradeNo);
        // Stored here because later requests read mTotalPrice, serial_number and moth from the
        // activity; initData depends on this having run.
        activity = (RenewalActivity) getActivity();
        logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wrong);
        mImg_pay = mRootView.findViewById(R.id.img_pay);
        mEdt_scan = mRootView.findViewById(R.id.edt_scan);
        mTvFinish = mRootView.findViewById(R.id.tv_finish);
        rlHaveWechat = mRootView.findViewById(R.id.rl_have_wechat);
        rlNoWchat = mRootView.findViewById(R.id.rl_no_wwchat);
        mIsWeChatMachID = (Boolean) SharedPreferencesUtil.getData("sub_mch_id", false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mApplication = (MyApplication) getActivity().getApplication();
        // Shows the QR code before polling starts. Both steps use the same tradeNo, so the polled
        // order is the one that was displayed.
        SetQRcodeUrl();
        RunNewHttp();
        Log.d("huang", "微信支付金额====" + activity.mTotalPrice);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_we_c;
    }

    private String genNonceStrs() {
        return System.currentTimeMillis() + "";
    }

    //生成二维码图片
    public void SetQRcodeUrl() {
        // The placeholder stays visible until a code URL arrives. The real image is set by the
        // request's success callback, and the method itself returns "".
        mImg_pay.setImageBitmap(logoBmp);
        qrcodeurl = HttpGetQRcodeUrl();
        //如果二维码连接地址不为0
        if (qrcodeurl.length() > 0 && res_code == 0) {
            APIQRBMP = new APIqrcodeBitmap();
            bitmap = APIQRBMP.GetQRcodeBitmap(qrcodeurl, 400);
            if (bitmap != null)
                mImg_pay.setImageBitmap(bitmap);
        }
    }

    private String HttpGetQRcodeUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        Log.d("huang", "微信agency_id===" + agency_id);
        Log.d("huang", "out_trade_no===" + machid + "_" + tradeNo);
        params.put("agency_id", agency_id);
        params.put("total_amount", "" + activity.mTotalPrice);

        // Joins the merchant id and the order number, for example "M1" and "1234567890123" give
        // "M1_1234567890123". checkPayState must build the same string to find this order.
        params.put("out_trade_no", machid + "_" + tradeNo);

        ToNetUtils.toPostNet(getContext(), params, "http://api.pos.example/api.php/WxPay/getQrcodeAgency", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject resObj) {
                JSONObject resData = resObj.optJSONObject("res_data");
                // Replaces the empty string that SetQRcodeUrl stored, once the server answers.
                qrcodeurl = resData.optString("code_url");

                //如果二维码连接地址不为0
                if (qrcodeurl.length() > 0 && res_code == 0) {
                    APIQRBMP = new APIqrcodeBitmap();
                    bitmap = APIQRBMP.GetQRcodeBitmap(qrcodeurl, 400);
                    if (bitmap != null)
                        mImg_pay.setImageBitmap(bitmap);
                }
            }

            @Override
            public void error(int res_code) {
                if (999 == WeCFragment.this.res_code) {
                    Toast.makeText(WeCFragment.this.getActivity(), R.string.dai_li_shang, Toast.LENGTH_SHORT).show();
                } else if (998 == WeCFragment.this.res_code) {
                    AppTool.showDialDisimis(WeCFragment.this.getActivity(), getString(R.string.dailis_wechat));
                } else {
                    Toast.makeText(WeCFragment.this.getActivity(), R.string.jie_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return "";
    }

    private void RunNewHttp() {
        try {

            // runi is null on the first call, so the try guards the removal.
            nHandler.removeCallbacks(runi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runi = new Runnable() {
            @Override
            public void run() {
                // An empty branch means the run simply returns and no further poll is scheduled.
                if (stopThread) {//如果为true则不执行
                } else {
                    try {
                        Thread.sleep(sleeptime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Does not loop itself. The next run is started by nHandler only after this
                    // query's result arrives.
                    checkPayState();
                }
            }
        };
        // The first run starts off the calling thread, so the sleep does not block it.
        new Thread(runi).start();
    }

    public String checkPayState() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Must match the out_trade_no sent when the QR code was requested.
        params.put("out_trade_no", machid + "_" + tradeNo);//续费二维码
        params.put("agency_id", agency_id);
        ToNetUtils.toPostNet(getContext(), params, "http://api.pos.example/api.php/WxPay/getOrder", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject resObj) {
                JSONObject resData = resObj.optJSONObject("res_data");

                // A missing res_data sends no message, so polling stops. The error path below also
                // sends none.
                if (resData != null) {
                    String ret = resData.optString("trade_state");
                    Log.d("huang", "微信的ret===" + ret);
                    // Default 1100 covers every state not named below; 1101 is NOTPAY and 1102 is
                    // SUCCESS.
                    int state = 1100;
                    if (ret.equals("NOTPAY")) {
                        state = 1101;
                    } else if (ret.equals("SUCCESS")) {
                        state = 1102;
                    }
                    Message message = new Message();
                    message.what = state;
                    nHandler.sendMessage(message);
                }

            }

            @Override
            public void error(int res_code) {
                if (999 == WeCFragment.this.res_code) {
                    Toast.makeText(WeCFragment.this.getActivity(), R.string.dai_li_shang, Toast.LENGTH_SHORT).show();
                } else if (998 == WeCFragment.this.res_code) {
                    AppTool.showDialDisimis(WeCFragment.this.getActivity(), getString(R.string.dailis_wechat));
                } else {
                    Toast.makeText(WeCFragment.this.getActivity(), R.string.jie_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return "";
    }

    //账号续费
    private void httpRenewal() {
        HashMap<String, String> params = new HashMap<String, String>();
        Log.d("huang", "微信machid==" + machid);
        Log.d("huang", "微信serial_number==" + activity.serial_number);
        Log.d("huang", "微信agency_id==" + agency_id);
        Log.d("huang", "微信moth==" + activity.moth);
        Log.d("huang", "微信price==" + activity.mTotalPrice);
        // Sent once, after a SUCCESS trade state, with the month count and price taken from the
        // host activity.
        params.put("machid", machid);
        params.put("serial_number", activity.serial_number);
        params.put("agency_id", agency_id);
        params.put("moth", "" + activity.moth);
        params.put("price", "" + activity.mTotalPrice);


        ToNetUtils.toPostNet(getContext(), params, "http://api.pos.example/api.php/Agency/updateExpireTime", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject resObj) {
                // Closing the host activity after a successful renewal also removes this fragment,
                // which triggers onDestroy and sets the stop flag.
                WeCFragment.this.getActivity().finish();

            }

            @Override
            public void error(int res_code) {
                if (999 == WeCFragment.this.res_code) {
                    Toast.makeText(WeCFragment.this.getActivity(), R.string.dai_li_shang, Toast.LENGTH_SHORT).show();
                } else if (998 == WeCFragment.this.res_code) {
                    AppTool.showDialDisimis(WeCFragment.this.getActivity(), getString(R.string.dailis_wechat));
                } else {
                    Toast.makeText(WeCFragment.this.getActivity(), R.string.dialog_login_hint7, Toast.LENGTH_LONG).show();

                }
            }
        });


    }
}
