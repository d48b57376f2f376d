/*
 * Recharges a member's stored balance from the point-of-sale screen and uploads the resulting
 * bill. The fragment shows the member's phone, card number, balance and points. A custom keyboard
 * fills in either the recharge amount or a bonus, and the bonus defaults to the member level's
 * rate times the amount. Picking a non-cash payment button opens SettlementActivity. Its 203
 * result sets a success flag and clicks the keyboard's confirm button, which builds a BillDetail,
 * recomputes the member level and posts the bill to one of two server endpoints. initView must
 * bind the views before initData and setListener use them, and the payment flags, orderNo and
 * isReturn carry state between these steps.
 */
package melberen.pos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BillDetail;
import melberen.pos.model.MemberAdBillForServer;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.MemberLv;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.Logger;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustKeyboard;

/**
 * Holds the member being recharged, the bonus rate for that member's level, and four
 * payment-success flags that decide both whether confirming is allowed and which bill type is
 * sent.
 */
public class RechargeFragment extends BaseFragment {

    private RelativeLayout progress;
    private LinearLayout data_parent;
    private TextView phone, cardnum, balance, point;
    private RelativeLayout blance_rl;
    private EditText recharge_num_edit;
    private TextView recharge_num;
    private EditText recharge_num_add_edit;
    private TextView recharge_num_add;
    private RelativeLayout blance_add_rl;
    private RadioGroup recharge_pay_group;
    private RadioButton recharge_cash;
    private RadioButton recharge_wx;
    private RadioButton recharge_zfb;
    private RadioButton recharge_other;

    private CustKeyboard keyboard;
    /**
     * Bonus multiplier for the member's level, set in initData. It stays 0.0 when no level
     * matches, so the computed bonus is then 0.
     */
    private double saletrate = 0.0;
    /**
     * Set only by the one-argument constructor; initData fills the four labels only when it is
     * non-null.
     */
    private MemberInfo mInfo;

    /**
     * Latest raw string from the custom keyboard, mirrored into whichever amount field is
     * currently editable.
     */
    private String inputString;

    private MyApplication mApplication;
    private List<MemberLv> memberLvList = new ArrayList<>();

    private boolean wxIscess = false;               //微信是否支付成功
    private boolean zfbIscess = false;              //支付宝是否支付成功
    /**
     * Starts true so a plain cash recharge can be confirmed without any settlement screen.
     * Choosing a non-cash button sets it false until a settlement result arrives.
     */
    private boolean cashIscess = true;              //现金默认支付成功
    private boolean otherCashIscess = false;        //其他方式支付成功

    /**
     * These preference values are read once, when the fragment object is created, and are used for
     * the order number and the bill.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
    private String mid = (String) SharedPreferencesUtil.getData("mid", "");
    private boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
    /**
     * Generated on the first confirm and then kept, so a retry after a failed upload sends the
     * same order number.
     */
    private String orderNo = "";
    /**
     * Becomes true once a 203 settlement result arrives; recharge() then returns early, so
     * re-checking a radio button cannot open a second settlement screen.
     */
    private boolean isReturn = false;

    public RechargeFragment() {
    }

    public RechargeFragment(MemberInfo minfo) {
        this.mInfo = minfo;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_recharge;
    }

    /**
     * Binds every view from mRootView. Both amount edits have the system soft keyboard disabled,
     * so their input comes only from CustKeyboard.
     */
    @Override
    protected void initView() {

        Log.d("huang", "recharge===" + is_restaurant_login);
        //加载进度条
        progress = mRootView.findViewById(R.id.progress);
        data_parent = mRootView.findViewById(R.id.data_parent);

        //四项数据
        phone = mRootView.findViewById(R.id.phone);
        cardnum = mRootView.findViewById(R.id.cardnum);
        balance = mRootView.findViewById(R.id.balance);
        point = mRootView.findViewById(R.id.point);

        //充值金额区域
        blance_rl = mRootView.findViewById(R.id.blance_rl);
        recharge_num_edit = mRootView.findViewById(R.id.recharge_num_edit);
        recharge_num = mRootView.findViewById(R.id.recharge_num);

        //赠送金额区域
        recharge_num_add_edit = mRootView.findViewById(R.id.recharge_num_add_edit);
        recharge_num_add = mRootView.findViewById(R.id.recharge_num_add);
        blance_add_rl = mRootView.findViewById(R.id.blance_add_rl);

        //支付类型
        recharge_pay_group = mRootView.findViewById(R.id.recharge_pay_group);
        recharge_cash = mRootView.findViewById(R.id.recharge_cash);
        recharge_wx = mRootView.findViewById(R.id.recharge_wx);
        recharge_zfb = mRootView.findViewById(R.id.recharge_zfb);
        recharge_other = mRootView.findViewById(R.id.recharge_other);

        //虚拟键盘
        keyboard = mRootView.findViewById(R.id.keyboard);

        // 取消系统键盘
        AppTool.disableShowSoftInput(recharge_num_edit);
        AppTool.disableShowSoftInput(recharge_num_add_edit);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mApplication = (MyApplication) getActivity().getApplication();

        //数据库取出会员等级信息
        memberLvList.clear();
        // The list is cleared before refilling, so calling initData again does not duplicate the
        // levels.
        memberLvList.addAll(mApplication.dbMember.memberlvGetAll());

        if (mInfo != null) {
            phone.setText(mInfo.getPhone());
            cardnum.setText(mInfo.getCardnumber());
            balance.setText(MyUtil.priceFormat(mInfo.getBalance()));
            point.setText(mInfo.getPoints() + "");

            //显示赠送金额
            for (MemberLv lv : memberLvList) {
                // The loop does not break, so if several levels match the member's level, the rate
                // of the last match wins.
                if (lv.getLv().equals(mInfo.getLv())) {
                    saletrate = lv.getSaletrate();
                    Log.d("zhu", "saletrate=" + saletrate);
                }
            }

        }

        // Labels the keyboard's action button; that button's click listener, set in setListener,
        // performs the whole submit.
        keyboard.setKeyboardButtonText(mContext.getString(R.string.consummation));

    }

    @Override
    protected void setListener() {

        // Both row containers route clicks to onClick, which decides which edit field is visible
        // and therefore where keyboard input lands.
        blance_rl.setOnClickListener(this);
        blance_add_rl.setOnClickListener(this);

        /**键盘获取输入信息时显示在的充值金额*/
        keyboard.setOnKeyboardClickListenner(new CustKeyboard.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String numString, double totalmoney) {
                // Visibility picks the target field. The recharge edit is checked first, so when
                // both edits are visible the input goes to the recharge amount.
                inputString = numString;

                //显示在充值区域
                if (recharge_num_edit.getVisibility() == View.VISIBLE) {
                    recharge_num_edit.setText(inputString);
                    recharge_num.setText(inputString);
                    if (numString.length() > 0) {
                        recharge_num_edit.setSelection(numString.length());
                        // The bonus is the level rate times the typed amount, formatted. For
                        // example, a rate of 0.05 with "300" gives 15, shown in both bonus views.
                        // Clearing the input resets the bonus to "0".
                        recharge_num_add.setText(MyUtil.priceFormat(saletrate * MyUtil.stringToDouble(numString)));
                        recharge_num_add_edit.setText(MyUtil.priceFormat(saletrate * MyUtil.stringToDouble(numString)));
                    } else {
                        recharge_num_add.setText("0");
                        recharge_num_add_edit.setText("0");
                    }
                }
                //显示在赠送区域
                else if (recharge_num_add_edit.getVisibility() == View.VISIBLE) {
                    // Typing into the bonus field replaces the computed bonus with the manual
                    // value and does not touch the recharge amount.
                    recharge_num_add_edit.setText(inputString);
                    recharge_num_add.setText(inputString);
                    if (numString.length() > 0) {
                        recharge_num_add_edit.setSelection(numString.length());
                    }
                }
            }
        });

        // Keeps the payment buttons in step with the recharge amount: the non-cash buttons only
        // look selectable while the amount is non-zero.
        recharge_num_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                // The amount is read with stringToDouble, so "0" or "0.00" counts as zero here. In
                // that case cash is forced back on and the wx, zfb and other buttons get the
                // unchecked background.
                if (sequence.length() > 0 && 0.0 != MyUtil.stringToDouble(sequence.toString())) {
                    recharge_zfb.setBackgroundResource(R.drawable.seletor_addmember_cash_bg);
                    recharge_wx.setBackgroundResource(R.drawable.seletor_addmember_cash_bg);
                    recharge_other.setBackgroundResource(R.drawable.seletor_addmember_cash_bg);
                } else {
                    recharge_cash.setChecked(true);
                    recharge_wx.setChecked(false);
                    recharge_zfb.setChecked(false);
                    recharge_other.setChecked(false);

                    recharge_zfb.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                    recharge_wx.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                    recharge_other.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recharge_pay_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any payment choice ends editing: the edit is hidden and its text is copied into
                // the read-only recharge label, which the rest of the flow reads.
                recharge_num_edit.setVisibility(View.GONE);
                recharge_num.setVisibility(View.VISIBLE);
                recharge_num_add.setVisibility(View.VISIBLE);
                //充值金额区域
                recharge_num.setText(recharge_num_edit.getText());

                // An empty or zero amount falls back to cash and returns before the switch, so no
                // settlement screen is opened for nothing.
                if (TextUtils.isEmpty(recharge_num.getText()) ||
                        0.0 == MyUtil.stringToDouble(recharge_num.getText().toString())) {
                    recharge_cash.setChecked(true);
                    recharge_wx.setChecked(false);
                    recharge_zfb.setChecked(false);
                    recharge_other.setChecked(false);
                    recharge_zfb.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                    recharge_wx.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                    recharge_other.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                    return;
                }

                // Type codes passed to recharge() are 1 for wx, 2 for zfb and 4 for other. Cash
                // needs no external step and just marks itself successful.
                switch (checkedId) {
                    case R.id.recharge_cash:
                        cashIscess = true;
                        break;
                    case R.id.recharge_wx:
                        recharge_wx.setChecked(true);
                        // Clearing the cash flag blocks the confirm button until onActivityResult
                        // reports that the external payment succeeded.
                        cashIscess = false;
                        recharge(1, recharge_num.getText().toString());
                        break;
                    case R.id.recharge_zfb:
                        recharge_zfb.setChecked(true);
                        cashIscess = false;
                        recharge(2, recharge_num.getText().toString());
                        break;
                    case R.id.recharge_other:
                        recharge_other.setChecked(true);
                        cashIscess = false;
                        recharge(4, recharge_num.getText().toString());
                        break;
                }

            }
        });

        // Confirm handler, run either by the cashier or by performClick after a settlement result.
        // It proceeds only if at least one payment flag is true.
        keyboard.mKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //充值金额不能为空
                if (TextUtils.isEmpty(recharge_num.getText())) {
                    Toast.makeText(mContext, mContext.getString(R.string.enter_recharge_amount), Toast.LENGTH_SHORT).show();
                }
                //至少一种支付方式成功
                if (wxIscess || zfbIscess || cashIscess || otherCashIscess) {
                    //数据校验
                    if (recharge_num.getText().toString().trim().length() == 0) {
                        Toast.makeText(getActivity(), mContext.getString(R.string.enter_recharge_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //总金额
                    double totalprice = MyUtil.stringToDouble(recharge_num.getText().toString());
                    if (!TextUtils.isEmpty(recharge_num.getText())
                            && !TextUtils.isEmpty(recharge_num_add.getText().toString())) {
                        totalprice = totalprice + MyUtil.stringToDouble(recharge_num_add.getText().toString());
                    }
                    //记录订单号
                    if (TextUtils.isEmpty(orderNo)) {
                        // The order number has the form merchant id, underscore, mid, underscore,
                        // current milliseconds, so it is unique per device and moment.
                        orderNo = machid + "_" + mid + "_" + System.currentTimeMillis();
                    }
                    // Defaults to 0L when no shift time is stored. The boxed value is turned into
                    // a long via its string form.
                    Object work_time = SharedPreferencesUtil.getData("work_time", 0l);
                    String emploid = (String) SharedPreferencesUtil.getData("mch_name", "");
                    Log.d("zhu", "emploid==" + emploid);
                    BillDetail billDetail = new BillDetail();
                    billDetail.setMachid(machid);                                   //商户号
                    billDetail.setBranchid(branchid);                               //商户branchid
                    billDetail.setOrderno(orderNo);                                 //订单号
                    billDetail.setCardnumber(mInfo.getCardnumber());                //会员卡号
                    billDetail.setPaytime(System.currentTimeMillis());              //员工支付时间
                    // paytype is always 1 for recharges built here; the payment method goes in
                    // billtype instead.
                    billDetail.setPaytype(1);                                       //支付状态
                    billDetail.setSale(totalprice);                                 //消费后交易金额=原交易金额+赠送金额
                    billDetail.setAfterbalance(mInfo.getBalance() + totalprice);    //之后余额
                    billDetail.setBeforebalance(mInfo.getBalance());                //之前余额
                    billDetail.setEmpno(emploid);                                   //员工ID
                    billDetail.setWorkTime(Long.parseLong(work_time + ""));         //班次时间
                    billDetail.setBilltype(setBillType());                          //支付类型：微信0，支付宝1，现金3，其他5

                    // The member's cumulative recharge plus this total is used to look up a
                    // possibly higher level, which is stored into mInfo before upload so the
                    // payload carries the new level. mInfo's recharge field itself is not changed
                    // here.
                    double mrecharge = mInfo.getRecharge() + totalprice;
                    mInfo.setLv(mApplication.dbMember.getMemberLv(mInfo.getMachid(), mInfo.getBranchid(), mrecharge, mInfo.getLv()));
                    // The content is hidden behind the progress view until the server answers;
                    // both error paths restore it.
                    progress.setVisibility(View.VISIBLE);
                    data_parent.setVisibility(View.GONE);
                    try {
                        // When the stored is_restaurant_login flag is true, the JSON-body endpoint
                        // with Handler callbacks is used; otherwise the form-post endpoint is
                        // used.
                        if (is_restaurant_login) {
                            putMemberInfoToServer_Retail(mInfo, billDetail);
                        } else {
                            putMemberInfoToServer(mInfo, billDetail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.wechat_payerror), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 设置账单支付类型
     */
    private int setBillType() {
        // Priority is wx, then zfb, then other, then cash, giving codes 0, 1, 5 and 3. For
        // example, payState 0 from settlement sets both the cash and other flags, so the bill type
        // becomes 5.
        if (wxIscess) {
            return 0;
        } else if (zfbIscess) {
            return 1;
        } else if (otherCashIscess) {
            return 5;
        } else {
            return 3;                           //默认显示现金
        }
    }

    @Override
    public void onClick(View v) {
        // The recharge row makes its edit visible and hides the bonus edit; the bonus row does the
        // reverse. Both clear the keyboard buffer so new typing starts empty instead of appending
        // to the other field's digits.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.blance_rl:
                recharge_num_edit.setVisibility(View.VISIBLE);
                recharge_num.setVisibility(View.GONE);
                recharge_num_add_edit.setVisibility(View.GONE);
                recharge_num_add.setVisibility(View.VISIBLE);
                keyboard.setClearInput();
                break;
            case R.id.blance_add_rl:
                recharge_num_add_edit.setVisibility(View.VISIBLE);
                recharge_num_add.setVisibility(View.GONE);
                recharge_num_edit.setVisibility(View.GONE);
                recharge_num.setVisibility(View.VISIBLE);
                keyboard.setClearInput();
                break;
            default:
                recharge_num.setVisibility(View.VISIBLE);
                recharge_num_add.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once an external payment has succeeded, every button in the group is disabled, so the
        // method cannot change before the bill is uploaded.
        if (wxIscess || zfbIscess || otherCashIscess) {
            for (int i = 0; i < recharge_pay_group.getChildCount(); i++) {
                recharge_pay_group.getChildAt(i).setEnabled(false);
            }

            if (wxIscess) {
                recharge_wx.setChecked(true);
                recharge_zfb.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_cash.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_other.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            } else if (zfbIscess) {
                recharge_zfb.setChecked(true);
                recharge_wx.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_cash.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_other.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            } else if (cashIscess) {
                recharge_cash.setChecked(true);
                recharge_zfb.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_wx.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_other.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            } else {
                recharge_other.setChecked(true);
                recharge_zfb.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_cash.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                recharge_wx.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            }
        }

    }

    /**
     * 微信/支付宝/其他方式充值
     */
    public void recharge(int recharge_type, String recharge_price) {

        Log.d("zhu", "recharge()");
        // After a settlement result has been handled, this guard stops radio re-checks, such as
        // those in onResume, from launching settlement again.
        if (isReturn) {
            return;
        }
        if (!TextUtils.isEmpty(recharge_price)) {
            double nums = MyUtil.stringToDouble(recharge_price);
            // Only a positive amount opens SettlementActivity; the amount, type code and recharge
            // marker go as extras, with request code 3.
            if (nums > 0) {
                Intent intent = new Intent(mContext, SettlementActivity.class);
                intent.putExtra("is_recharge", true);
                intent.putExtra("recharge_type", recharge_type);
                intent.putExtra("total_price", nums);
                startActivityForResult(intent, 3);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.recharge_isnot_0), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.recharge_isnot_empty), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 接收充值支付返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only result code 203 with non-null data counts as a completed payment. The request
            // code is not checked.
            if (resultCode == 203) {
                // Set before the flags so that any later radio change cannot start a new
                // settlement.
                isReturn = true;
                Logger.d("MELBEREN", "recharge fg onresult=" + resultCode);
                if (resultCode == 203) {
                    // The type code echoed back by settlement decides which success flag is set;
                    // an unknown code sets no flag, and the confirm handler then falls back on the
                    // existing flags.
                    int payState = data.getIntExtra("recharge_type", 0);

                    switch (payState) {
                        case 0:
                            cashIscess = true;
                            otherCashIscess = true;
                            Toast.makeText(mContext, mContext.getString(R.string.cash_recharge_success), Toast.LENGTH_SHORT).show();
                            break;
                        case 1: //微信
                            Toast.makeText(mContext, mContext.getString(R.string.wechat_recharge_success), Toast.LENGTH_SHORT).show();
                            wxIscess = true;
                            break;
                        case 2: //支付宝
                            Toast.makeText(mContext, mContext.getString(R.string.alipay_recharge_success), Toast.LENGTH_SHORT).show();
                            zfbIscess = true;
                            break;
                        case 4:
                            Toast.makeText(mContext, mContext.getString(R.string.card_recharge_success), Toast.LENGTH_SHORT).show();
                            otherCashIscess = true;
                            break;
                    }

                }
                // Submits the bill right away by running the confirm handler, so the cashier does
                // not have to press it after paying.
                keyboard.mKeyboardButton.performClick();
            }
        }
    }

    /**
     * 向服务器传会员充值数据
     */
    private void putMemberInfoToServer(MemberInfo mInfo, BillDetail billDetail) throws Exception {
        // Copies the bill and member fields into the upload model, with times formatted as
        // yyyy-MM-dd HH:mm:ss strings.
        MemberAdBillForServer ob = new MemberAdBillForServer();
        ob.setMachid(mInfo.getMachid());
        ob.setBranchid(branchid);
        ob.setOrderno(billDetail.getOrderno());
        ob.setPaytype(billDetail.getPaytype());
        ob.setBilltype(billDetail.getBilltype());
        ob.setSale(billDetail.getSale());
        ob.setAddpoints(MyUtil.priceFormat(billDetail.getAddpoints()));
        ob.setWorktime(AppTool.longTime2String(billDetail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        ob.setPaytime(AppTool.longTime2String(billDetail.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
        ob.setBeforebalance(billDetail.getBeforebalance());
        ob.setAfterbalance(billDetail.getAfterbalance());
        ob.setSaletime(AppTool.longTime2String(mInfo.getSaletime(), "yyyy-MM-dd HH:mm:ss"));
        ob.setLv(mInfo.getLv());
        ob.setCardnumber(mInfo.getCardnumber());
        ob.setEmpno(billDetail.getEmpno());

        Gson gson = new Gson();
        List<MemberAdBillForServer> l = new ArrayList<>();
        l.clear();
        l.add(ob);

        Map<String, String> bean = new HashMap<>();
        // The single-element list is serialized by Gson and sent as the "item" form field.
        bean.put("item", gson.toJson(l));
        ToNetUtils.toPostNet(getContext(), bean, "http://api.pos.example/api.php/Customer/addOrder?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject result) {
                Toast.makeText(mContext, mContext.getString(R.string.memberrecharge_toast_message1), Toast.LENGTH_SHORT).show();
                // On success, result code 16 is returned to the hosting activity, which is then
                // closed. On error, the form is shown again with a failure dialog and orderNo is
                // kept for a retry.
                getActivity().setResult(16);
                getActivity().finish();
            }

            @Override
            public void error(int error) {
                progress.setVisibility(View.GONE);
                data_parent.setVisibility(View.VISIBLE);
                AppTool.showDialDisimis(getActivity(), mContext.getString(R.string.memberrecharge_toast_message2));
            }
        });

    }

    /**
     * 向零售服务器传会员充值数据
     */
    private void putMemberInfoToServer_Retail(MemberInfo mInfo, BillDetail billDetail) throws Exception {
        // Builds the same upload model as putMemberInfoToServer, but sends it as a JSON body under
        // the key "insert".
        MemberAdBillForServer ob = new MemberAdBillForServer();
        ob.setMachid(mInfo.getMachid());
        ob.setBranchid(branchid);
        ob.setOrderno(billDetail.getOrderno());
        ob.setPaytype(billDetail.getPaytype());
        ob.setBilltype(billDetail.getBilltype());
        ob.setSale(billDetail.getSale());
        ob.setAddpoints(MyUtil.priceFormat(billDetail.getAddpoints()));
        ob.setWorktime(AppTool.longTime2String(billDetail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        ob.setPaytime(AppTool.longTime2String(billDetail.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
        Log.d("huang", "会员充值==" + billDetail.getBeforebalance());
        ob.setBeforebalance(billDetail.getBeforebalance());
        ob.setAfterbalance(billDetail.getAfterbalance());
        ob.setSaletime(AppTool.longTime2String(mInfo.getSaletime(), "yyyy-MM-dd HH:mm:ss"));
        ob.setLv(mInfo.getLv());
        ob.setCardnumber(mInfo.getCardnumber());
        ob.setEmpno(billDetail.getEmpno());

        Gson gson = new Gson();
        List<MemberAdBillForServer> l = new ArrayList<>();
        l.clear();
        l.add(ob);

        Map map = new HashMap();
        map.put("insert", l);

        // The no-argument Handler uses the Looper of the calling thread, here the thread running
        // the confirm handler. Message 100 means success and closes the activity with result 16;
        // 101 means failure and shows the form again.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        Toast.makeText(mContext, mContext.getString(R.string.memberrecharge_toast_message1), Toast.LENGTH_SHORT).show();
                        getActivity().setResult(16);
                        getActivity().finish();

                        break;
                    case 101:
                        progress.setVisibility(View.GONE);
                        data_parent.setVisibility(View.VISIBLE);
                        AppTool.showDialDisimis(getActivity(), mContext.getString(R.string.memberrecharge_toast_message2));
                        break;
                }
            }
        };
        // The map is serialized to JSON and posted; the outcome comes back only through the
        // handler's what codes.
        ToNetUtils.toPostJsonNet(getContext(), gson.toJson(map), "http://api.pos.example/api.php/CustomerPay/postList", handler);
    }
}
