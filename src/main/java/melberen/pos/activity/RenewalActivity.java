/*
 * Runs the renewal screen, which extends the stored expiry in one of two ways. Entering a code and
 * pressing confirm decrypts it, reads a duration and a start date from fixed character positions,
 * rejects codes already recorded in the local pollcode table, then saves the new expiry to
 * SharedPreferences and closes. Meanwhile findViews requests a price list; once it arrives,
 * initMyData shows the 3-month price and lets the radio group switch between 3, 6 and 12 months.
 * The payment grid swaps a WeCFragment or AliFragment for the chosen duration into fl_pay_detail,
 * and the fields tag and ttag carry the last method and duration between these callbacks.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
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
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.fragment.AliFragment;
import melberen.pos.fragment.WeCFragment;
import melberen.pos.model.PaymentMethodInfo;
import melberen.pos.model.Pollcode;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.DES3;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustTitle;

/**
 * 续费
 */

public class RenewalActivity extends BaseMainActivity {
    private CustTitle title;
    private EditText edt_regist_num;
    private RadioGroup month_group;
    /**
     * Read from the launching Intent in findViews; it is null when the extra is absent.
     */
    public String mac;
    public String serial_number;
    private TextView tv_serial_num;
    /**
     * One cached instance per duration, created lazily by exchangeSelctPayType; each is registered
     * under its own tag string ("mWeChat3", "mWeChat6", "mWeChat12"). The unsuffixed instance
     * belongs to the one-argument exchangeSelctPayType.
     */
    private WeCFragment mWeChatFragment, mWeChatFragment12, mWeChatFragment3, mWeChatFragment6;
    /**
     * Same caching scheme as the WeCFragment fields, registered under "mAliba3", "mAliba6" and
     * "mAliba12"; the unsuffixed one pairs with the one-argument overload.
     */
    private AliFragment mAliFragment, mAliFragment12, mAliFragment3, mAliFragment6;
    private TextView tv_money;
    CommonAdapter<PaymentMethodInfo> PaymentMethodAdapter;
    ArrayList<PaymentMethodInfo> paymentMethodInfoList = new ArrayList<>();
    /**
     * Number of grid entries built by initPaymentMethodData. Modes 1..2 are added, so the cash (0)
     * and member (3) cases in the adapter never get an item.
     */
    int PaymentMethodNum = 2;//付款方式：现金0，微信1，支付宝2
    public int mode = 0;
    /**
     * Starts at 0.01 and is only replaced once the price list loads; it is public, so other
     * classes can read the current amount.
     */
    public double mTotalPrice = 0.01;//金额
    /**
     * Kept in step with ttag by the radio listener: 3, 6 or 12.
     */
    public int moth = 3;//续费月数
    private int sex = 0;
    /**
     * Read from SharedPreferences while the instance is being constructed, so it shows the expiry
     * as it was when the activity object was created, not any value written later.
     */
    private String end_time = (String) SharedPreferencesUtil.getData("end_time_string", "");
    private String serial_num = (String) SharedPreferencesUtil.getData("serial_number", "");
    public String expire_time;
    private List<Pollcode> pollcodesList = new ArrayList<>();
    /**
     * -1 until a payment method is chosen, then 0 or 1 as set by exchangeSelctPayType. The radio
     * listener uses it to re-show the matching fragment when the duration changes; while it is -1,
     * changing the duration only updates the price.
     */
    private int tag = -1;//用于标注当前支付方式，微信还是支付宝
    /**
     * Filled by httpGetCost in response order; index 0, 1 and 2 are read as the 3-, 6- and
     * 12-month prices.
     */
    List<String> costList = new ArrayList<>();
    /**
     * Static, so the initializer runs once when the class loads; initExpireTime re-reads it before
     * use.
     */
    private static String APP_end_time_string = (String) SharedPreferencesUtil.getData("end_time_string", "");
    private String three_month;
    private String six_month;
    private String one_year;
    /**
     * Duration handed to exchangeSelctPayType when a grid item is tapped; updated by the radio
     * listener.
     */
    private int ttag = 3;//默认3个月

    @Override
    protected int getContentViewId() {
        return R.layout.activity_renewal;
    }

    @Override
    protected void findViews() {

        // The serial number from the Intent takes precedence over the serial_num read from
        // preferences; the view keeps its layout text when the extra is missing.
        mac = getIntent().getStringExtra("mac");
        serial_number = getIntent().getStringExtra("serial_number");
        Log.d("renewal", "mac000====" + mac);
        moth = 3;
        title = (CustTitle) findViewById(R.id.title);
        TextView tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_serial_num = (TextView) findViewById(R.id.serial_num);
        edt_regist_num = (EditText) findViewById(R.id.edt_regist_num);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_money = (TextView) findViewById(R.id.tv_money);

        month_group = (RadioGroup) findViewById(R.id.sex_group);
        GridView gv_payment_method = (GridView) findViewById(R.id.gv_payment_method);

        title.setCenterText(getString(R.string.renewal));
        title.setLeftImage(R.drawable.btn_selector_back);
        tv_end_time.setText(end_time);
        if (serial_number != null) {
            tv_serial_num.setText(serial_number);
        }

        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks for confirmation instead of closing right away.
                showDial();
            }
        });

        //获取网络费用列表
        httpGetCost();

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message text for the duplicate-code dialog.
                String tt = "";
                // A blank or whitespace-only entry stops here with a toast and never reaches
                // decryption.
                if (edt_regist_num.getText().toString().trim().length() == 0) {
                    Toast.makeText(RenewalActivity.this, getString(R.string.code_is_empty), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = new Date();
                        try {
                            // Everything from decryption to the database insert sits inside the
                            // outer catch, so any exception (a failed decrypt, or a plaintext
                            // shorter than 28 characters making substring throw) ends in the
                            // "enter correct code" toast instead of a crash.
                            String decrypt = DES3.decrypt(edt_regist_num.getText().toString().trim());
                            // Fixed layout of the decrypted text: characters 18–19 give the
                            // duration code, 20–23 the year, 24–25 the month and 26–27 the day. A
                            // duration code of "06" with date parts "YYYY", "MM" and "DD" becomes
                            // "YYYY-MM-DD" for the parser below.
                            String num = decrypt.substring(18, 20);
                            String yearn = decrypt.substring(20, 24);
                            String monthn = decrypt.substring(24, 26);
                            String dayn = decrypt.substring(26, 28);
                            Log.d("renewal", "续费几个月==num====" + num);
                            Log.d("renewal", "year==" + yearn + "=month==" + monthn + "==day==" + dayn);
                            String s = yearn + "-" + monthn + "-" + dayn;
                            // The start date comes from inside the code itself, not from the
                            // stored expiry or the current date. A parse failure is caught just
                            // below and ends silently, with no toast.
                            Date date = simpleDateFormat.parse(s);
                            // The three offsets 93, 186 and 366 are passed to AppTool.addDate; all
                            // three candidate expiries are computed, and only the one matching the
                            // duration code is used.
                            java.sql.Date date_three_month = AppTool.addDate(date, 93);
                            java.sql.Date date_six_month = AppTool.addDate(date, 186);
                            java.sql.Date date_one_year = AppTool.addDate(date, 366);
                            String three_month = simpleDateFormat.format(date_three_month);
                            String six_month = simpleDateFormat.format(date_six_month);
                            String one_year = simpleDateFormat.format(date_one_year);
                            Log.d("renewal", "无网3个月到=" + three_month);
                            Log.d("renewal", "无网6个月到=" + six_month);
                            Log.d("renewal", "无网一年到=" + one_year);
                            // This local shadows the payment-method field of the same name; here
                            // it only marks whether the decrypted code was seen before.
                            int tag = 1;//1表示可在数据库添加此条充值码，2表示已存在数据库重复充值
                            pollcodesList.clear();
                            // Reloaded from the database on every press, so codes redeemed
                            // earlier, including in previous sessions, are matched.
                            pollcodesList.addAll(mApplication.dbPollcode.pollcodeGetAll());//获取充值码数据库中的已充值过的数据
                            for (int i = 0; i < pollcodesList.size(); i++) {
                                // The comparison uses the decrypted plaintext, the same value that
                                // is stored on success. Two inputs that decrypt to the same text
                                // therefore count as one code.
                                if (pollcodesList.get(i).getPoll_code().equals(decrypt)) {
                                    tag = 2;
                                    Log.d("renewal", "tag==" + tag);
                                    break;
                                }
                            }
                            if (tag == 2) {
                                tt = getString(R.string.code_is_expired);
                                AppTool.showDialogAdDisimis(RenewalActivity.this, tt);
                            } else {
                                // Only "03", "06" and "12" act. Any other duration code passes the
                                // duplicate check but falls through with no message and no record
                                // stored.
                                if ("03".equals(num)) {//3个月
                                    // getTime saves the date and calls finish before the insert on
                                    // the next line. finish does not stop this handler, so the
                                    // record is still written.
                                    getTime(three_month);
                                    mApplication.dbPollcode.insertPollcode(genNonceStrs(), decrypt);//充值成功，向数据库表中添加此条充值成功的记录
                                } else if ("06".equals(num)) {//6个月
                                    expire_time = six_month;
                                    getTime(six_month);
                                    mApplication.dbPollcode.insertPollcode(genNonceStrs(), decrypt);//充值成功，向数据库表中添加此条充值成功的记录
                                } else if ("12".equals(num)) {//12个月
                                    expire_time = one_year;
                                    getTime(one_year);
                                    mApplication.dbPollcode.insertPollcode(genNonceStrs(), decrypt);//充值成功，向数据库表中添加此条充值成功的记录
                                }

                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RenewalActivity.this, getString(R.string.enter_correct_code), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // The adapter draws each PaymentMethodInfo. The selected flag only changes the background
        // colour; both branches of every case set the same icon.
        gv_payment_method.setAdapter(PaymentMethodAdapter = new CommonAdapter<PaymentMethodInfo>(mContext, paymentMethodInfoList, R.layout.list_settlement_pay) {
            @Override
            public void convert(ViewHolder holder, PaymentMethodInfo item) {
                LinearLayout layoutPay = (LinearLayout) holder.getView(R.id.layout_pay);
                TextView tvPay = (TextView) holder.getView(R.id.tv_pay);
                boolean isSelcet = item.isSelected();
                if (isSelcet) {
                    layoutPay.setBackgroundResource(R.color.pay_mode_selcolor);
                } else {
                    layoutPay.setBackgroundResource(R.color.transparent);
                }
                int payMode = item.getMode();
                switch (payMode) {
                    case 0:
                        holder.setText(R.id.tv_pay, getString(R.string.cash));
                        if (isSelcet) {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_cash);
                        } else {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_cash);
                        }
                        break;

                    case 1:
                        holder.setText(R.id.tv_pay, getString(R.string.wechat));
                        if (isSelcet) {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_weixin);
                        } else {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_weixin);
                        }
                        break;

                    case 2:
                        holder.setText(R.id.tv_pay, getString(R.string.alipay));
                        if (isSelcet) {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_zhifubao);
                        } else {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_zhifubao);
                        }
                        break;

                    case 3:
                        holder.setText(R.id.tv_pay, getString(R.string.setting_member));
                        if (isSelcet) {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_vip);
                        } else {
                            holder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_vip);
                        }
                        break;

                }
            }
        });
        gv_payment_method.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used as the paymode directly. Since initPaymentMethodData
                // adds modes 1 and 2 at positions 0 and 1, position 0 opens the WeCFragment case
                // and position 1 the AliFragment case, shown for the current ttag.
                exchangeSelctPayType(position, ttag);
            }
        });
        // Runs after the adapter is assigned, because it calls notifyDataSetChanged on
        // PaymentMethodAdapter.
        initPaymentMethodData();
    }

    /**
     * Appends one item per mode from 1 to PaymentMethodNum. Calling it again would append
     * duplicates, since the list is never cleared.
     */
    public void initPaymentMethodData() {

        for (int i = 1; i <= PaymentMethodNum; i++) {
            PaymentMethodInfo item = new PaymentMethodInfo();
            item.setMode(i);
            paymentMethodInfoList.add(item);
        }
        PaymentMethodAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {

    }

    private void init() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Shows the payment fragment for a method (paymode 0 = WeCFragment, 1 = AliFragment) and a
     * duration tag12 of 3, 6 or 12. The fragment is created on first use. If a cached instance has
     * a tag the FragmentManager can find, every managed fragment is hidden and that one is shown.
     * If the tag cannot be found, the instance is put back with replace. Finally the grid
     * selection is synced and everything is committed in one transaction. A tag12 outside 3/6/12
     * changes no fragment but still updates the selection.
     */
    private void exchangeSelctPayType(int paymode, int tag12) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tr = fragmentManager.beginTransaction();
        switch (paymode) {
            case 0:     //切换微信
                // Recorded so the radio listener in initMyData can re-show this method when the
                // duration changes.
                tag = 0;
                if (tag12 == 3) {
                    if (mWeChatFragment3 != null) {
                        if (fragmentManager.findFragmentByTag("mWeChat3") == null) {
                            tr.replace(R.id.fl_pay_detail, mWeChatFragment3, "mWeChat3");
                        } else {//显示
                            List<Fragment> fragments = fragmentManager.getFragments();
                            for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                                tr.hide(fragments.get(i));
                            }
                            tr.show(fragmentManager.findFragmentByTag("mWeChat3"));
                        }
                    } else {
                        //这里不应该出现既没有add又没有hide的情况
                        if (mAliFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba3"));
                        } else if (mAliFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba6"));
                        } else if (mAliFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba12"));
                        } else if (mWeChatFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat6"));
                        } else if (mWeChatFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat12"));
                        }
                        mWeChatFragment3 = new WeCFragment();
                        tr.add(R.id.fl_pay_detail, mWeChatFragment3, "mWeChat3");
                    }
                } else if (tag12 == 6) {
                    if (mWeChatFragment6 != null) {
                        if (fragmentManager.findFragmentByTag("mWeChat6") == null) {
                            tr.replace(R.id.fl_pay_detail, mWeChatFragment6, "mWeChat6");
                        } else {
                            List<Fragment> fragments = fragmentManager.getFragments();
                            for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                                tr.hide(fragments.get(i));
                            }
                            tr.show(fragmentManager.findFragmentByTag("mWeChat6"));
                        }
                    } else {
                        if (mAliFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba3"));
                        } else if (mAliFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba6"));
                        } else if (mAliFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba12"));
                        } else if (mWeChatFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat3"));
                        } else if (mWeChatFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat12"));
                        }
                        mWeChatFragment6 = new WeCFragment();
                        tr.add(R.id.fl_pay_detail, mWeChatFragment6, "mWeChat6");
                    }
                } else if (tag12 == 12) {
                    if (mWeChatFragment12 != null) {
                        if (fragmentManager.findFragmentByTag("mWeChat12") == null) {
                            tr.replace(R.id.fl_pay_detail, mWeChatFragment12, "mWeChat12");
                        } else {
                            List<Fragment> fragments = fragmentManager.getFragments();
                            for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                                tr.hide(fragments.get(i));
                            }
                            tr.show(fragmentManager.findFragmentByTag("mWeChat12"));
                        }
                    } else {
                        if (mAliFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba3"));
                        } else if (mAliFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba6"));
                        } else if (mAliFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba12"));
                        } else if (mWeChatFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat6"));
                        } else if (mWeChatFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat3"));
                        }
                        mWeChatFragment12 = new WeCFragment();
                        tr.add(R.id.fl_pay_detail, mWeChatFragment12, "mWeChat12");
                    }
                }
                break;
            case 1://切换支付宝
                tag = 1;
                if (tag12 == 3) {
                    if (mAliFragment3 != null) {
                        if (fragmentManager.findFragmentByTag("mAliba3") == null) {
                            tr.replace(R.id.fl_pay_detail, mAliFragment3, "mAliba3");
                        } else {
                            List<Fragment> fragments = fragmentManager.getFragments();
                            for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                                tr.hide(fragments.get(i));
                            }
                            tr.show(fragmentManager.findFragmentByTag("mAliba3"));
                        }
                    } else {
                        if (mAliFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba12"));
                        } else if (mAliFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba6"));
                        } else if (mWeChatFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat3"));
                        } else if (mWeChatFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat6"));
                        } else if (mWeChatFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat12"));
                        }
                        mAliFragment3 = new AliFragment();
                        tr.add(R.id.fl_pay_detail, mAliFragment3, "mAliba3");
                    }
                } else if (tag12 == 6) {
                    if (mAliFragment6 != null) {
                        if (fragmentManager.findFragmentByTag("mAliba6") == null) {
                            tr.replace(R.id.fl_pay_detail, mAliFragment6, "mAliba6");
                        } else {
                            List<Fragment> fragments = fragmentManager.getFragments();
                            for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                                tr.hide(fragments.get(i));
                            }
                            tr.show(fragmentManager.findFragmentByTag("mAliba6"));
                        }
                    } else {
                        if (mAliFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba12"));
                        } else if (mAliFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba3"));
                        } else if (mWeChatFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat3"));
                        } else if (mWeChatFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat6"));
                        } else if (mWeChatFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat12"));
                        }
                        mAliFragment6 = new AliFragment();
                        tr.add(R.id.fl_pay_detail, mAliFragment6, "mAliba6");
                    }
                } else if (tag12 == 12) {
                    if (mAliFragment12 != null) {
                        if (fragmentManager.findFragmentByTag("mAliba12") == null) {
                            tr.replace(R.id.fl_pay_detail, mAliFragment12, "mAliba12");
                        } else {
                            List<Fragment> fragments = fragmentManager.getFragments();
                            for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                                tr.hide(fragments.get(i));
                            }
                            tr.show(fragmentManager.findFragmentByTag("mAliba12"));
                        }
                    } else {
                        if (mAliFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba3"));
                        } else if (mAliFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mAliba6"));
                        } else if (mWeChatFragment3 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat3"));
                        } else if (mWeChatFragment6 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat6"));
                        } else if (mWeChatFragment12 != null) {
                            tr.hide(fragmentManager.findFragmentByTag("mWeChat12"));
                        }
                        mAliFragment12 = new AliFragment();
                        tr.add(R.id.fl_pay_detail, mAliFragment12, "mAliba12");
                    }
                }
                break;
        }
        // Selection is matched by list position, so paymode 0 marks the first grid item. That is
        // the same position the click listener passes in.
        for (int i = 0; i < paymentMethodInfoList.size(); i++) {
            PaymentMethodInfo payModeItem = paymentMethodInfoList.get(i);
            if (i == paymode) {
                payModeItem.setSelected(true);
            } else {
                payModeItem.setSelected(false);
            }
        }
        PaymentMethodAdapter.notifyDataSetChanged();
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, where plain commit would throw.
        tr.commitAllowingStateLoss();
    }

    /**
     * Confirmation dialog that cannot be dismissed by tapping outside it. Positive closes the
     * activity; negative only closes the dialog.
     */
    private void showDial() {
        new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.dialog_hinttitle))
                .setMessage(getString(R.string.forget_password_message13))
                .setCancelable(false)

                .setPositiveButton(getString(R.string.dialog_sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                RenewalActivity.this.finish();
                            }
                        })
                .setNegativeButton(getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME and BACK both open the confirmation dialog; the event is then still passed to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                showDial();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts an empty parameter map to the cost endpoint. On success each element of "res_data"
     * contributes its "cost" string, defaulting to "" when missing, and initMyData then wires the
     * price UI. A null array or any error leaves costList empty, and mTotalPrice keeps 0.01.
     */
    private void httpGetCost() {
        Map<String, String> values = new HashMap<String, String>();
        String url = "http://pos-service.example/api.php/Cost/getList";
        ToNetUtils.toPostNet(this, values, url, new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject data) {
                try {
                    JSONArray result = data.optJSONArray("res_data");
                    if (result != null) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject dataObject = result.getJSONObject(i);
                            // Appends rather than replaces, so a second response would push the
                            // first response's entries to the front.
                            costList.add(dataObject.optString("cost"));
                        }
                        initMyData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int type) {
            }
        });
    }

    /**
     * Stores the expiry in two forms: as a long parsed with pattern "yyyy-MM-dd" under
     * end_time_long, and as the raw string under end_time_string. It then shows the success toast
     * and closes the screen.
     */
    private void getTime(String expire_time) {
        Log.d("renewal", "续费时间至==" + expire_time);
        SharedPreferencesUtil.saveData("end_time_long", AppTool.string2LongTime("yyyy-MM-dd", expire_time));
        SharedPreferencesUtil.saveData("end_time_string", expire_time);
        Toast.makeText(this, getString(R.string.renewal_success), Toast.LENGTH_LONG).show();
        RenewalActivity.this.finish();
    }

    /**
     * Does nothing when the price list is empty, so the radio group gets no listener and tv_money
     * keeps its layout text. Otherwise it shows the first price as the 3-month default and
     * registers the listener.
     */
    private void initMyData() {
        if (costList.size() > 0) {
            tv_money.setText(costList.get(0));
            mTotalPrice = MyUtil.stringToDouble(costList.get(0));
            Log.d("renewal", "mAmountPrice==" + mTotalPrice);
            month_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each case expects costList to have enough entries: 12 months reads index 2,
                    // 6 months index 1. With only one price loaded, picking 6 or 12 months would
                    // read past the end.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.month_12:
                            mTotalPrice = MyUtil.stringToDouble(costList.get(2));
                            moth = 12;
                            Log.d("renewal", "mAmountPrice==" + mTotalPrice);
                            tv_money.setText(costList.get(2));
                            ttag = 12;
                            // Re-shows the payment fragment for the new duration only if a method
                            // was already chosen (tag 0 or 1).
                            if (tag == 0) {
                                exchangeSelctPayType(0, 12);
                            } else if (tag == 1) {
                                exchangeSelctPayType(1, 12);
                            }
                            break;
                        case R.id.month_3:
                            mTotalPrice = MyUtil.stringToDouble(costList.get(0));
                            Log.d("renewal", "mAmountPrice==" + mTotalPrice);
                            moth = 3;
                            tv_money.setText(costList.get(0));
                            ttag = 3;
                            if (tag == 0) {
                                exchangeSelctPayType(0, 3);
                            } else if (tag == 1) {
                                exchangeSelctPayType(1, 3);
                            }
                            break;
                        case R.id.month_6:
                            mTotalPrice = MyUtil.stringToDouble(costList.get(1));
                            moth = 6;
                            Log.d("renewal", "mAmountPrice==" + mTotalPrice);
                            tv_money.setText(costList.get(1));
                            ttag = 6;
                            if (tag == 0) {
                                exchangeSelctPayType(0, 6);
                            } else if (tag == 1) {
                                exchangeSelctPayType(1, 6);
                            }
                            break;
                    }
                }
            });

        }

    }

    /**
     * Recomputes the three candidate expiries from the stored end date, offset by 93, 186 and 366
     * through AppTool.addDate, and makes the 3-month one the default expire_time.
     */
    private void initExpireTime() {
        APP_end_time_string = (String) SharedPreferencesUtil.getData("end_time_string", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Date date1 = new Date();
        try {
            // If the stored string is empty or not in "yyyy-MM-dd" form, the parse fails and date
            // keeps its value of the current time, so the offsets are counted from now.
            date = sdf.parse(APP_end_time_string);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        try {
            java.sql.Date date_three_month = AppTool.addDate(date, 93);
            java.sql.Date date_six_month = AppTool.addDate(date, 186);
            java.sql.Date date_one_year = AppTool.addDate(date, 366);

            three_month = sdf.format(date_three_month);
            six_month = sdf.format(date_six_month);
            one_year = sdf.format(date_one_year);
            Log.d("renewal", "three_month=" + three_month);
            Log.d("renewal", "six_month=" + six_month);
            Log.d("renewal", "one_year=" + one_year);
        } catch (ParseException e) {
            Log.d("renewal", e.getMessage());
            e.printStackTrace();
        }
        Log.d("renewal", "APP_end_time_string==" + APP_end_time_string);
        expire_time = three_month;
        Log.d("renewal", "有网时默认充值时间为三个月之后expire_time===" + expire_time);
    }

    /**
     * Returns the current time in milliseconds as text, used as the record id when a code is
     * stored. Two calls within the same millisecond return the same string.
     */
    private String genNonceStrs() {
        long temp = System.currentTimeMillis();
        return temp + "";
    }

    /**
     * Single-fragment form of the switch, with one cached WeCFragment ("mWeChat") and one
     * AliFragment ("mAliba") and no duration. It neither records the method in tag nor changes any
     * item's selected flag; it only refreshes the grid and commits.
     */
    private void exchangeSelctPayType(int paymode) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tr = fragmentManager.beginTransaction();
        switch (paymode) {
            case 0:     //切换微信
                if (mWeChatFragment != null) {
                    if (fragmentManager.findFragmentByTag("mWeChat") == null) {
                        tr.replace(R.id.fl_pay_detail, mWeChatFragment, "mWeChat");
                    } else {//显示
                        List<Fragment> fragments = fragmentManager.getFragments();
                        for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                            tr.hide(fragments.get(i));
                        }
                        tr.show(fragmentManager.findFragmentByTag("mWeChat"));
                    }
                } else {
                    //这里不应该出现既没有add又没有hide的情况
                    if (mAliFragment != null) {
                        tr.hide(fragmentManager.findFragmentByTag("mAliba"));
                    }
                    mWeChatFragment = new WeCFragment();
                    tr.add(R.id.fl_pay_detail, mWeChatFragment, "mWeChat");
                }
                break;
            case 1://切换支付宝
                if (mAliFragment != null) {
                    if (fragmentManager.findFragmentByTag("mAliba") == null) {
                        tr.replace(R.id.fl_pay_detail, mAliFragment, "mAliba");
                    } else {
                        List<Fragment> fragments = fragmentManager.getFragments();
                        for (int i = 0; i < fragments.size(); i++) {//先隐藏所有fragment
                            tr.hide(fragments.get(i));
                        }

                        tr.show(fragmentManager.findFragmentByTag("mAliba"));
                    }
                } else {
                    if (mWeChatFragment != null) {
                        tr.hide(fragmentManager.findFragmentByTag("mWeChat"));
                    }
                    mAliFragment = new AliFragment();
                    tr.add(R.id.fl_pay_detail, mAliFragment, "mAliba");
                }
                break;
        }
        PaymentMethodAdapter.notifyDataSetChanged();
        tr.commitAllowingStateLoss();
    }
}
