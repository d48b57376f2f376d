/*
 * Shows an Alipay QR code for a renewal payment, polls for its status and, once it is paid, asks
 * the server to extend the expiry. initView fixes the trade number and views. initData then
 * requests the QR link and starts the polling loop without waiting for the QR to appear. Each poll
 * runs on a new thread: it sleeps, sends a status query, maps the stored ret to a code and posts
 * it to nHandler. nHandler then starts the next poll or, on code 1002, calls httpRenewal. The loop
 * ends once onDestroy sets stopThread, because the runnable then posts nothing.
 */
package melberen.pos.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.RenewalActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.zing.APIqrcodeBitmap;

public class AliFragment extends BaseFragment{
    private TextView                mTvWechatMoney;
    private ImageView               mImg_pay;
    private TextView                mTvFinish;
    private RenewalActivity             activity;
    private Bitmap                  bitmap;
    private Bitmap                  logoBmp;
    private APIqrcodeBitmap         APIQRBMP;
    private String                  qrcodeurl;
    /**
     * A millisecond timestamp set once in initView and joined to machid as out_trade_no, so the QR
     * request and every status query name the same order, e.g. machid "m1" and tradeNo "1234" give
     * "m1_1234".
     */
    private String                  tradeNo;
    private int                     res_code;
    private MyApplication mApplication;
    private String                  three_month;
    private String                  six_month;
    private String                  one_year;
    private RelativeLayout          mRlHaveAli;
    private RelativeLayout          mRlNoAli;
    private Runnable             runi;
    /**
     * Set by onDestroy and checked by the poll runnable at the start of each cycle; once it is
     * true, no message is posted and the thread chain stops.
     */
    private boolean                 stopThread=false;
    /**
     * Delay in milliseconds before each status query, so each poll cycle waits at least this long.
     */
    private int                     sleeptime = 1000;
    /**
     * Holds the res_code from the last status query whose success callback has run. The start
     * value matches neither 10000 nor 0, so polls report 1000 until a query stores something else.
     */
    private int                     ret=40004;
    /**
     * Read from shared preferences when the fragment object is built, so values stored later are
     * not seen by this instance.
     */
    private String             agency_id = (String) SharedPreferencesUtil.getData("agency_id","");
    /**
     * Static, so it is read once when the class is first loaded and shared by every instance.
     */
    private static String APP_end_time_string = (String) SharedPreferencesUtil.getData("end_time_string", "");
    private long APP_end_time = (long) SharedPreferencesUtil.getData("end_time_long", 999999999999999L);
    private  String  machid=(String) SharedPreferencesUtil.getData("mch_id","");
    //运行到线程外更新显示
    Handler nHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Codes 1000 and 1001 both just run the same runnable again on a new thread; only
                // the log text differs.
                case 1000:
                {
                    Log.d("huang","支付宝的支付状态=1000===等待用户扫码！");
                    new Thread(runi).start();
                    break;
                }
                case 1001:
                {
                    Log.d("huang","支付宝的支付状态=1001===用户已经扫码,等待用户付款！");
                    new Thread(runi).start();
                    break;
                }
                case 1002:
                {
                    // Code 1002 ends the loop: no new thread is started and the renewal request is
                    // sent once.
                    Log.d("huang","支付宝的支付状态=1002===成功支付");
                    httpRenewal();
                    break;
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // A poll thread already past the stopThread check still sends its query and posts one more
        // message.
        stopThread=true;
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_ali;
    }


    @Override
    protected void initView() {
        Log.d("huang","支付宝agency_id==="+agency_id);
           tradeNo= genNonceStrs();
              activity =(RenewalActivity)getActivity();

        // This placeholder image is shown until a QR bitmap replaces it.
        logoBmp = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.icon_wrong);
        mImg_pay = (ImageView)mRootView.findViewById(R.id.img_pay);
        mTvFinish =(TextView) mRootView. findViewById(R.id.tv_finish) ;
        mRlHaveAli = (RelativeLayout) mRootView.findViewById(R.id.rl_have_ali) ;
        mRlNoAli = (RelativeLayout) mRootView. findViewById(R.id.rl_no_ali);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mApplication = (MyApplication)getActivity().getApplication();
        Log.d("huang","支付宝支付金额===="+activity.mTotalPrice);

        getEqPayList();
        SetQRcodeUrl();
        RunNewHttp();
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
            public void error(int code) {

            }

        });
    }

    @Override
    protected void setListener() {
    }


    private String genNonceStrs() {
        return System.currentTimeMillis() + "" ;
    }



    public void SetQRcodeUrl() {
        //删除上一次二维码
        mImg_pay.setImageBitmap(logoBmp);
        //从服务器取APP到账链接
        qrcodeurl = HttpGetQRcodeUrl();
        // HttpGetQRcodeUrl always returns an empty string, so this branch is not taken; the QR is
        // drawn from that request's success callback instead.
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


    private String HttpGetQRcodeUrl() {
        HashMap<String, String> paramMap2 = new HashMap<String, String>();

        Log.d("huang","支付宝agency_id==="+agency_id);
        Log.d("huang","out_trade_no=="+machid+"_"+ tradeNo);
        paramMap2.put("agency_id", agency_id);
        paramMap2.put("out_trade_no", machid+"_"+tradeNo);
        // The amount is the string form of the activity's mTotalPrice at the moment of the call.
        paramMap2.put("total_amount", ""+activity.mTotalPrice);

        //获取支付链接

        ToNetUtils.toPostNet(getContext(), paramMap2, "http://pay-api.example/api.php/AliPay/qrPayAgency", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                // The QR content comes from res_data.qr_code; it is rendered at size 400 and
                // replaces the placeholder only when a bitmap is produced.
                qrcodeurl = jsonObject.optJSONObject("res_data").optString("qr_code");
                APIQRBMP = new APIqrcodeBitmap();
                bitmap = APIQRBMP.GetQRcodeBitmap(qrcodeurl, 400);
                if (bitmap != null)
                {
                    mImg_pay.setImageBitmap(bitmap);
                }
            }


            @Override
            public void error(int code) {

                // The message is chosen from the res_code field, not from the code argument: 999
                // gives a short toast, 998 a dialog, and anything else a long toast.
                if(999 == res_code){
                    Toast.makeText(getActivity(),R.string.dai_li_shang, Toast.LENGTH_SHORT).show();
                }else if(998 == res_code) {
                    AppTool.showDialDisimis(getActivity(), getString(R.string.dailis_wechat));
                }else{
                    Toast.makeText(getActivity(), R.string.dialog_login_hint7, Toast.LENGTH_LONG).show();


                }

            }
        });


        return "";
    }

    private void RunNewHttp()
    {
        try {
            nHandler.removeCallbacks(runi);
        }catch (Exception e1)
        {
            Log.d("huang","e1==="+ e1.getMessage());
            e1.printStackTrace();
        }


        // One object serves every cycle: the handler starts the next cycle by running this same
        // runnable on a new thread.
        runi = new Runnable() {
            @Override
            public void run() {

                if (!stopThread)
                {
                    try {
                        Thread.sleep(sleeptime);
                    } catch (InterruptedException e2) {
                        Log.d("huang","e2==="+ e2.getMessage());
                        e2.printStackTrace();
                    }
                    //查询支付宝支付状态
                    checkPayState1();
                    Log.d("huang","支付宝的ret==="+ret);
                    //更新UI显示
                    int epaymode = 1000;
                    // For example, ret 10000 maps to 1001 and ret 0 maps to 1002; any other value,
                    // including the initial 40004, maps to 1000 and keeps the loop going.
                    if(10000 == ret)//等待到用户确认付款
                    {epaymode = 1001;}
                    else
                    if(ret== 0)//支付成功
                    {epaymode = 1002;}

                    Message message = new Message();
                    message.what = epaymode;
                    nHandler.sendMessage(message);
                    }
            }
        };

        new Thread(runi).start();
    }


    private void checkPayState1() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        Log.d("huang","out_trade_no==="+machid+"_"+ tradeNo);
      paramMap.put("out_trade_no", machid+"_"+tradeNo);
        paramMap.put("agency_id", agency_id);
        //获取支付状态
        ToNetUtils.toPostNet(getContext(), paramMap, "http://pay-api.example/api.php/AliPay/qrQueryAgency", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Only res_code is read. If it is missing, getInt throws, the trace is printed
                    // and ret keeps its old value, so the next poll repeats the previous state.
                    ret = jsonObject.getInt("res_code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(int code) {
                Toast.makeText(getActivity(), R.string.dialog_login_hint7, Toast.LENGTH_LONG).show();
            }
        });

    }
        /**
         * Sends machid, the activity's serial_number, agency_id, moth and the price. On success
         * the hosting activity is closed; on error only a toast is shown and the request is not
         * repeated.
         */
        private void httpRenewal() {
            HashMap<String, String> paramMap2 = new HashMap<String, String>();

                Log.d("huang","支付宝machid=="+machid);
            paramMap2.put("machid", machid);
                 Log.d("huang","支付宝serial_number=="+activity.serial_number);
            paramMap2.put("serial_number", activity.serial_number);
Log.d("huang","支付宝agency_id=="+agency_id);
            paramMap2.put("agency_id", agency_id);
            Log.d("huang","支付宝moth=="+activity.moth);
            paramMap2.put("moth", ""+activity.moth);
            Log.d("huang","支付宝price=="+activity.mTotalPrice);
            paramMap2.put("price", ""+ activity.mTotalPrice);
            ToNetUtils.toPostNet(getContext(), paramMap2, "http://pay-api.example/api.php/Agency/updateExpireTime", new ToNetUtils.DataBakeListener() {
                @Override
                public void success(JSONObject jsonObject) {
                    getActivity().finish();
                }

                @Override
                public void error(int code) {
                    Toast.makeText(getActivity(), R.string.dialog_login_hint7, Toast.LENGTH_LONG).show();

                }
            });

    }

}
