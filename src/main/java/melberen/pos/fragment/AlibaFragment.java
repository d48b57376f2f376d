/*
 * Takes Alipay payment on the settlement screen in two modes: a QR code the customer scans, or an
 * 18-character code scanned into a text field. Both go through getQRcodeUrl. Paymode 1 fetches the
 * QR content and draws it, also on the activity's presentation screen when one exists. Paymode 2
 * sends the scanned code and settles the order on success. The order id joins machid, branchid and
 * a millisecond tradeNo, which is renewed before each new charge. A Timer poller (timeMeter with
 * checkPayState2) settles the order when the server reports status "1", and onDestroy cancels it.
 */
package melberen.pos.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.model.StaffInfo;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.zing.APIcamActivity;
import melberen.pos.zing.APIqrcodeBitmap;

public class AlibaFragment extends BaseFragment
{
    private TextView mTvWechatMoney;
    private ImageView mImg_pay;
    private TextView mTvFinish;
    private SettlementActivity activity;
    private Bitmap bitmap;
    private APIqrcodeBitmap APIQRBMP;
    private String qrcodeurl;
    private String tradeNo;
    /**
     * Never assigned in this class, so it stays 0; the error callbacks' parameter of the same name
     * shadows it.
     */
    private int res_code;
    private MyApplication mApplication;
    private RelativeLayout mRlHaveAli;
    private RelativeLayout mRlNoAli;
    int decimalNum;
    /**
     * When both flags are false, the no-Alipay layout is shown and updateAliba does nothing.
     */
    private Boolean mIsHaveAliTocken;
    private Boolean mIsHaveBank;
    private String machid=(String) SharedPreferencesUtil.getData("mch_id","");
    private ArrayList<StaffInfo> mStaffInfoList=new ArrayList<>();
    private EditText mEdt_scan;
    private Button mBtnScan;
    private Button mBtnCode;
    private String branchid;
    /**
     * Created together in timeMeter and cleared together in stopTimeMeter.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Preference values are read when the object is built; initView reads app_auth_token again, so
     * initData sees the value current when the views were created.
     */
    public AlibaFragment(){
        mIsHaveAliTocken = (Boolean) SharedPreferencesUtil.getData("app_auth_token", false);
        mIsHaveBank= (Boolean) SharedPreferencesUtil.getData("open_id", false);
        branchid=(String) SharedPreferencesUtil.getData("mch_branchid","");
        decimalNum = (int)SharedPreferencesUtil.getData("decimalpoint_num",2);
    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.fragment_alibaba;
    }

    @Override
    protected void initView()
    {
        tradeNo= genNonceStrs();
        activity = (SettlementActivity) getActivity();
        mImg_pay = (ImageView)mRootView.findViewById(R.id.img_pay);
        mEdt_scan=(EditText) mRootView.findViewById(R.id.edt_scan);
        mTvFinish = (TextView)mRootView.findViewById(R.id.tv_finish) ;
        mTvWechatMoney = (TextView)mRootView.findViewById(R.id.tv_wechat_money);
        mBtnScan = (Button) mRootView.findViewById(R.id.btn_scan);
        mBtnCode = (Button) mRootView.findViewById(R.id.btn_code) ;
        // A tag of 1 marks the selected tab. Code mode starts selected, and onClick switches tabs
        // only when the tapped button's tag is 0.
        mBtnScan.setTag(0);
        mBtnCode.setTag(1);
        mRlHaveAli = (RelativeLayout) mRootView.findViewById(R.id.rl_have_ali) ;
        mRlNoAli = (RelativeLayout) mRootView.findViewById(R.id.rl_no_ali);
        // Only tv_no_finish gets its listener here; the other buttons are wired in setListener.
        mRootView.findViewById(R.id.tv_no_finish).setOnClickListener(this);
        mIsHaveAliTocken= (Boolean) SharedPreferencesUtil.getData("app_auth_token", false);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        mApplication = (MyApplication)getActivity().getApplication();
        if (!mIsHaveAliTocken&&!mIsHaveBank) {
            mRlHaveAli.setVisibility(View.INVISIBLE);
            mRlNoAli.setVisibility(View.VISIBLE);
        } else {
            mRlHaveAli.setVisibility(View.VISIBLE);
            mRlNoAli.setVisibility(View.INVISIBLE);
        }
        // The shown amount is the discounted price plus the charge rate, e.g. mDiscountPrice 100
        // and chargeRate 0.006 give 100 × 1.006 = 100.6, then formatted by priceFormat and
        // formatString.
        mTvWechatMoney.setText(activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice * (1.0 + activity.chargeRate))));

        getEqPayList();
    }

    private void getEqPayList() {
        String mch_id = (String) SharedPreferencesUtil.getData("mch_id", "");
        String mch_branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        HashMap<String, String> paramMap = new HashMap<>();
        Log.e("getEqPayList", mch_id+"==="+mch_branchid);
        paramMap.put("machid", mch_id);
        paramMap.put("branchid", mch_branchid);
        ToNetUtils.toGetNet(getContext(),paramMap,"http://pay-api.example/api.php/Ewalletlist/getList",new ToNetUtils.DataBakeListener(){

            @Override
            public void success(JSONObject jsonObject) {
            }

            @Override
            public void error(int  res_code) {

            }

        });
    }


    /**
     * Recomputes the shown amount and takes a new tradeNo, so the server receives a new order id.
     * It then requests a fresh QR, but only when a token or bank flag is set.
     */
    public void updateAliba() {
        if (mIsHaveAliTocken||mIsHaveBank){
            if (activity != null) {
                mTvWechatMoney.setText(activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice * (1.0 + activity.chargeRate))));
            }
            tradeNo= genNonceStrs();
            SetQRcodeUrl();
        }
    }

    public void SetQRcodeUrl()
    {
        //从服务器取APP到账链接
        qrcodeurl = getQRcodeUrl(1,null);
        // Because res_code is always 0 here, only the length of the returned string decides this
        // branch.
        if ((qrcodeurl.length() > 0)&&(res_code==0))    //返回的是图形二维码链接
        {
            //更新二维码
            APIQRBMP = new APIqrcodeBitmap();
            bitmap = APIQRBMP.GetQRcodeBitmap(qrcodeurl, 400);
            if (bitmap != null)
            {
                mImg_pay.setImageBitmap(bitmap);
            }
        }

    }


    @Override
    protected void setListener()
    {
        mRootView.findViewById(R.id.btn_scan).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_code).setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mEdt_scan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = s.toString();
                //验证所扫条码的长度
                if (string.length()==18)
                {
                    mApplication.PAY_PCODE=s.toString().trim();
                    tradeNo = genNonceStrs();
                    getQRcodeUrl(2,string);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private String genNonceStrs() {
        return System.currentTimeMillis() + "" ;
    }


    @Override
    public void onDestroy()
    {
        stopTimeMeter();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        int red= getResources().getColor(R.color.red);
        int white=getResources().getColor(R.color.White);
        // Tags are read before anything changes, so tapping the already selected button finds tag
        // 1 and does nothing.
        String btn_code = mBtnCode.getTag().toString();
        String btn_scan = mBtnScan.getTag().toString();
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_code:
                if (btn_code.equals("0")){
                    mBtnCode.setTag(1);
                    mBtnScan.setTag(0);
                    mImg_pay.setVisibility(View.VISIBLE);
                    mEdt_scan.setVisibility(View.INVISIBLE);
                    mBtnCode.setBackgroundResource(R.drawable.left_sold);
                    mBtnScan.setBackgroundResource(R.drawable.right_null);
                    mBtnCode.setTextColor(white);
                    mBtnScan.setTextColor(red);
                }
                break;
            case R.id.btn_scan:
                if (btn_scan.equals("0")){
                    mBtnCode.setTag(0);
                    mBtnScan.setTag(1);
                    mImg_pay.setVisibility(View.INVISIBLE);
                    mEdt_scan.setVisibility(View.VISIBLE);
                    mBtnCode.setBackgroundResource(R.drawable.left_null);
                    mBtnScan.setBackgroundResource(R.drawable.right_sold);
                    mBtnCode.setTextColor(red);
                    mBtnScan.setTextColor(white);
                    // Confirming opens the camera scanner with request code 209, whose result
                    // arrives in onActivityResult; cancelling leaves scan mode open for manual
                    // input.
                    AlertDialog dialog=new AlertDialog.Builder(activity)
                            .setTitle(R.string.dialog_hinttitle)
                            .setMessage(R.string.settlement_camera_scan).setCancelable(false)
                            .setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(activity,APIcamActivity.class);
                                    startActivityForResult(intent,209);
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // The dialog is not shown while the activity is finishing.
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }

                }
                break;
            case R.id.tv_finish:
            case R.id.tv_no_finish:
                // Both finish buttons hand settlement to the activity without checking payment
                // status first.
                activity.settleTheOrder();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whether or not data came back, the Alipay scan is flagged as the active scan instead of
        // the WeChat one. Setting the text fires the watcher, which charges only when the result
        // has 18 characters.
        if (requestCode == 209) {
            if (data != null){
                mEdt_scan.setText(data.getStringExtra("result"));
            }
            activity.isWechatScan=false;
            activity.isAlibaScan=true;
        }
    }

    private String getQRcodeUrl(int paymode,String auth_code)
    {
        // Cleared so that the returned value and the callback start from an empty link.
        qrcodeurl = "";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("machid", machid);
        paramMap.put("paymode", String.valueOf(paymode));
        paramMap.put("price",activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice*(1.0+activity.chargeRate))));
        // For example, machid "m1", branchid "b2" and tradeNo "1234" give the order id
        // "m1_b2_1234"; checkPayState2 builds the same id to query it.
        paramMap.put("orderid",machid+"_"+branchid+"_"+tradeNo);
        paramMap.put("paytype","2");
        // auth_code is only sent in paymode 2, which carries the scanned customer code.
        if (paymode == 2) {
            paramMap.put("auth_code", auth_code);
        }
        ToNetUtils.toPostNet(getContext(),paramMap, "http://pay-api.example/api.php/BankPay/pay", new ToNetUtils.DataBakeListener(){
            @Override
            public void success(JSONObject jsonObject) {
                if(paymode==1)
                {
                    //设置二维码地址
                    qrcodeurl = jsonObject.optString("res_data");
                    Log.e("getQRcodeUrl",qrcodeurl);
                    if (qrcodeurl.length() > 0)    //返回的是图形二维码链接
                    {
                        APIQRBMP = new APIqrcodeBitmap();
                        bitmap = APIQRBMP.GetQRcodeBitmap(qrcodeurl, 400);
                        if (bitmap != null)
                        {
                            mImg_pay.setImageBitmap(bitmap);
                            //推送二维码显示到副屏
                            if (activity.mPresentation != null)
                            {
                                activity.mPresentation.img_display.setImageBitmap(bitmap);
                                activity.mPresentation.img_display.setBackgroundResource(R.color.white);
                                activity.mPresentation.tv_pay.setText(getString(R.string.paymode_alipay)+"："+activity.mDiscountPrice);
                            }
                        }
                    }

                }else if(paymode==2)
                {
                    // In paymode 2, any success callback sets mode to 2 before settling; the
                    // response body is not examined.
                    activity.mode=2;
                    activity.settleTheOrder();
                }
            }
            @Override
            public void error(int res_code) {

            }
        });
        return qrcodeurl;
    }

    private void checkPayState2()
    {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("machid",machid);
        paramMap.put("orderid",machid+"_"+branchid+"_"+tradeNo);
        ToNetUtils.toPostNet(getContext(),paramMap, "http://pay-api.example/api.php/BankPay/getPayStatus", new ToNetUtils.DataBakeListener(){
            @Override
            public void success(JSONObject jsonObject) {
                //返回支付状态查询
                if(jsonObject.optString("res_data").equals("1"))
                {
                    //关闭定时器
                    stopTimeMeter();
                    activity.mode=2;
                    activity.settleTheOrder();
                }
            }
            @Override
            public void error(int res_code) {

            }
        });

    }

    private void timeMeter(){
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkPayState2();
            }
        };
        // The first run is immediate, then it repeats every 1000 ms on the Timer's own background
        // thread, so checkPayState2 runs off the main thread.
        timer.schedule(timerTask,0,1000);//每隔1s执行
    }

    private void stopTimeMeter(){
        // timerTask is only cleared when timer was non-null. A second call does nothing because
        // timer is already null.
        if(timer != null){
            timer.cancel();
            timer = null;
            if(timerTask != null){
                timerTask.cancel();
                timerTask = null;
            }
        }
    }
}
