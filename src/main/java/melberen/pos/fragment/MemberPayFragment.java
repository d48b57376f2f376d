/*
 * Runs the member-card payment step of settlement: it works out the amount due, checks it against
 * the selected member's balance and prefills the amount field. When the keypad's confirm key is
 * pressed it builds a bill and asks for the card password. After a correct password it uploads
 * every locally backed-up member bill plus the new one. On success it clears the backup store and
 * saves the server's bill rows and the updated member; on network failure it saves the bill
 * locally instead. total, memberInfo and billBackupData are shared between these steps, and many
 * fields of the host SettlementActivity are read and written directly.
 */
package melberen.pos.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.Sqlite.DBbillDetail;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BillDetail;
import melberen.pos.model.BillDetail_Retail;
import melberen.pos.model.MemberAdBillForServer;
import melberen.pos.model.MemberInfo;
import melberen.pos.tools.Display2ndTools;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustKeyboard;

/**
 * Must be hosted by a SettlementActivity, because several methods cast getActivity() to it and use
 * its public fields.
 */
public class MemberPayFragment extends BaseFragment2 {
    public CustKeyboard mCustKeyboard;
    int decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
    private EditText mInputEditext;
    /**
     * 会员卡支付界面传过来的总金额
     */
    private double total;
    private MyApplication mApplication;
    private String orderID = "";

    /**
     * Percentages, not fractions, read from preferences on each resume; initMyData multiplies them
     * by 0.01.
     */
    int serCharge;
    int stdCharge;

    private SettlementActivity mSettlementActivity;
    private MemberInfo memberInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_member_pay;
    }


    @Override
    public void onResume() {
        // initMyData runs before super.onResume on every resume, so views, listeners, orderID and
        // total are rebuilt each time the fragment comes back.
        initMyData();
        super.onResume();
    }

    private void initMyData() {
        serCharge = (int) SharedPreferencesUtil.getData("ser_charge", 0);
        stdCharge = (int) SharedPreferencesUtil.getData("std_charge", 0);

        mCustKeyboard = (CustKeyboard) mRootView.findViewById(R.id.member_keyboard);
        mInputEditext = (EditText) mRootView.findViewById(R.id.member_input);
        // The order id must be a numeric string, because it is later parsed with Long.parseLong as
        // a time in milliseconds; when no extra is given the current time is used, which meets
        // that rule.
        if (null != getActivity().getIntent()) {
            if (null != getActivity().getIntent().getStringExtra("order_id")) {
                orderID = getActivity().getIntent().getStringExtra("order_id");
            } else {
                orderID = System.currentTimeMillis() + "";
            }
        }
        mApplication = (MyApplication) getActivity().getApplication();

        /*服务费率、行政费率*/
        mSettlementActivity = (SettlementActivity) getActivity();
        // Amount due is the discounted price plus both charges taken on the undiscounted amount.
        // Example: mDiscountPrice 90, mAmountPrice 100, serCharge 10, stdCharge 5 gives 90 + 10 +
        // 5 = 105.
        total = mSettlementActivity.mDiscountPrice + (mSettlementActivity.mAmountPrice * serCharge * 0.01)
                + (mSettlementActivity.mAmountPrice * stdCharge * 0.01);
        memberInfo = mSettlementActivity.mSelectMemberInfo;
        if (null != memberInfo) {
            // Once a member is chosen, the discount control of the activity stops taking clicks.
            mSettlementActivity.mll_after_money.setClickable(false);//折扣
            //判断是否合并全单支付
            if (total > memberInfo.getBalance()) {
                if (mSettlementActivity.cheng && memberInfo.getBalance() > 0) {
                    mInputEditext.setText(MyUtil.priceFormat(memberInfo.getBalance()));
                    Toast.makeText(getActivity(), R.string.cash_not_mall, Toast.LENGTH_LONG).show();
                } else {
                    mInputEditext.setText("0");
                    toast(R.string.menberpay_no_enough);
                }
            } else {
                mInputEditext.setText(mSettlementActivity.formatString(MyUtil.priceFormat(total)));
            }
        }
        // The keypad sends whole amounts only; no decimal point key.
        mCustKeyboard.setPointEnable(false);
        mCustKeyboard.setOnKeyboardClickListenner(new CustKeyboard.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String input, double money) {
                // Each key press is forwarded to whichever activity input is currently visible,
                // not only to this fragment's field.
                setViewText(input);
            }
        });
        mCustKeyboard.mKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero discounted price stops the payment before any state of the activity is
                // touched.
                if (mSettlementActivity.mDiscountPrice == 0) {
                    mInputEditext.setText("0");
                    toast(R.string.money_toast_message);

                    return;
                }
                mSettlementActivity.setViewVisible(-1);
                String inputMoney = mInputEditext.getText().toString().trim();
                if (!TextUtils.isEmpty(inputMoney)) {
                    double mPayAmount;
                    // The entered text is parsed, rounded by priceFormat and parsed back, so the
                    // stored amount carries the display precision.
                    mPayAmount = inputMoney.length() == 0 ? 0d : MyUtil.stringToDouble(MyUtil.priceFormat(MyUtil.stringToDouble(inputMoney)));
                    // member_pay and mode are set before the balance checks below, so they hold
                    // the entered amount even when a check stops the payment.
                    mSettlementActivity.member_pay = mPayAmount;
                    mSettlementActivity.mode = 3;
                    // First branch only toasts: the balance is too small and partial payment is
                    // off. Second branch catches an empty or negative balance. The third goes on
                    // to build the bill.
                    if ((total > memberInfo.getBalance() && !mSettlementActivity.cheng)) {
                        toast(R.string.menberpay_no_enough);
                    } else if (memberInfo.getBalance() <= 0) {
                        toast(R.string.menberpay_no_enough);
                        return;
                    } else {
                        // In combined payment the whole balance is spent and total is cut to it,
                        // so points and pay type below use the capped value. Example: balance 60,
                        // total 105 gives mPayAmount 60 and total 60.
                        if (mSettlementActivity.cheng && total > memberInfo.getBalance()) {
                            mPayAmount = memberInfo.getBalance();
                            total = mPayAmount;
                        }
                        Object workTime = SharedPreferencesUtil.getData("work_time", 0L);
                        String myName = (String) SharedPreferencesUtil.getData("mch_name", "");

                        BillDetail billDetail = new BillDetail();
                        billDetail.setMachid(memberInfo.getMachid());
                        billDetail.setBranchid(memberInfo.getBranchid());
                        billDetail.setOrderno(orderID);
                        // A negative total marks the bill with pay type 2; zero or more gives 0.
                        if (total < 0) {
                            billDetail.setPaytype(2);
                        } else {
                            billDetail.setPaytype(0);
                        }

                        billDetail.setCardnumber(memberInfo.getCardnumber());
                        billDetail.setSale(mPayAmount);
                        // The balance after payment is rounded half-up to two places through
                        // BigDecimal. Example: 100 - 33.333 = 66.667 becomes 66.67.
                        double mAfterBalance = memberInfo.getBalance() - mPayAmount;
                        BigDecimal mB = new BigDecimal(mAfterBalance);
                        mAfterBalance = mB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        billDetail.setAfterbalance(mAfterBalance);
                        billDetail.setBeforebalance(memberInfo.getBalance());
                        billDetail.setEmpno(myName);
                        // The work time is stored as an Object, defaulting to a Long 0, and is
                        // turned back into a long through its string form.
                        billDetail.setWorkTime(Long.parseLong(workTime + ""));
                        billDetail.setBilltype(4);
                        double mPoint = 0.0d;
                        // Points are total divided by the rate for the member's level, then cut to
                        // three decimals; a zero rate yields 0 points. Example: total 105, rate 10
                        // gives 10.5 points.
                        double mMemberRote = mApplication.dbMember.getMemberRote(memberInfo.getMachid(), memberInfo.getLv());
                        if (mMemberRote != 0) {
                            mPoint = total / mMemberRote;
                        }
                        mPoint = MyUtil.stringToDouble(MyUtil.doubleFormatTo3(mPoint));
                        mSettlementActivity.addPoints = mPoint;
                        billDetail.setAddpoints(mPoint);
                        // balance mirrors afterbalance; the success and offline paths copy it into
                        // the member record.
                        billDetail.setBalance(billDetail.getAfterbalance());
                        billDetail.setLv(memberInfo.getLv());
                        billDetail.setRecharge(memberInfo.getRecharge());
                        // Throws NumberFormatException if orderID is not numeric.
                        billDetail.setAddtimeLong(Long.parseLong(orderID));
                        billDetail.setAddtime(AppTool.longTime2String(billDetail.getAddtimeLong(), "yyyy-MM-dd HH:mm:ss"));
                        billDetail.setPaytime(System.currentTimeMillis());

                        // Nothing is saved or sent yet; the bill only moves on after the password
                        // check in the dialog.
                        showPWDialog(billDetail);
                    }


                } else {
                    toast(R.string.menberpay_amount_no_empty);
                }
            }
        });
    }


    /**
     * Upload batch: rebuilt from the backup database by getBillBackup, then the current bill is
     * appended as the last entry. The success handlers depend on that last position.
     */
    private List<MemberAdBillForServer> billBackupData = new ArrayList<>();

    /**
     * Form-post upload: the batch is sent as a JSON string under "item", with merchant, branch and
     * last refresh time. The callbacks then run either the success path or the offline fallback.
     */
    private void putMemberInfoToServer(final BillDetail billDetail) throws Exception {
        //获取当前备份的数据
        getBillBackup();
        String mBranchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        //加入当前的会员信息
        MemberAdBillForServer memberAdBillForServer1 = new MemberAdBillForServer();
        memberAdBillForServer1.setMachid(billDetail.getMachid());
        memberAdBillForServer1.setBranchid(mBranchid);
        memberAdBillForServer1.setOrderno(billDetail.getOrderno());
        memberAdBillForServer1.setPaytype(billDetail.getPaytype());
        memberAdBillForServer1.setBilltype(billDetail.getBilltype());
        memberAdBillForServer1.setSale(billDetail.getSale());
        memberAdBillForServer1.setAddpoints(MyUtil.priceFormat(billDetail.getAddpoints()));
        memberAdBillForServer1.setWorktime(AppTool.longTime2String(billDetail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        memberAdBillForServer1.setPaytime(AppTool.longTime2String(Long.parseLong(billDetail.getOrderno()), "yyyy-MM-dd HH:mm:ss"));
        memberAdBillForServer1.setBeforebalance(billDetail.getBeforebalance());
        memberAdBillForServer1.setAfterbalance(billDetail.getAfterbalance());
        memberAdBillForServer1.setSaletime(AppTool.longTime2String(billDetail.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
        memberAdBillForServer1.setRecharge(billDetail.getRecharge());

        memberAdBillForServer1.setLv(billDetail.getLv());
        memberAdBillForServer1.setCardnumber(billDetail.getCardnumber());
        memberAdBillForServer1.setEmpno(billDetail.getEmpno());
        memberAdBillForServer1.setBalance(billDetail.getAfterbalance());
        // Adding at index size() places the current bill last, after all backed-up bills.
        billBackupData.add(billBackupData.size(), memberAdBillForServer1);

        String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
        // The last refresh time for bill_detail is sent as addtime and later passed to the insert,
        // along with the server's res_time.
        String uptime = mApplication.dbRefreshtime.getRefreshTime(mMachid, "bill_detail");

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("item", gson.toJson(billBackupData));
        map.put("machid", mMachid);
        map.put("branchid", mBranchid);
        map.put("addtime", uptime);


        ToNetUtils.toPostNet(getContext(), map, "https://pay.example/api.php/Customer/getOrder?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject res) {
                //提交成功了修改是否提交服务器
                mSettlementActivity.setMemberPayFinishBool(true);
                mSettlementActivity.setPayFinishBool(true);

                mSettlementActivity.payFinish();
                boolean is_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
                // The backup database is wiped because every row it held was part of the batch
                // just posted.
                DBbillDetail dbBillDetail = new DBbillDetail(getActivity(), is_login ? "melberen_commodity_backup.db" : "melberen_food_backup.db");
                dbBillDetail.deleteAll();
                try {
                    JSONArray mRes_data = res.optJSONArray("res_data");
                    List<BillDetail> mList = new ArrayList<BillDetail>();
                    mList.clear();
                    if (mRes_data != null) {
                        JSONObject mJSONObject = null;
                        // This local billDetail shadows the method parameter inside the try block.
                        // From here on in the block, billDetail means the last row parsed from
                        // res_data.
                        BillDetail billDetail = null;
                        for (int i = 0; i < mRes_data.length(); i++) {
                            mJSONObject = mRes_data.getJSONObject(i);
                            billDetail = new BillDetail(mJSONObject);
                            mList.add(billDetail);
                        }
                    }
                    //根据接口返回的数据保存会员消费账单
                    int ii = mList.size();
                    // Server rows whose order number matches a backed-up bill are dropped; i and
                    // ii are decremented after each removal so the next row is not skipped.
                    // Example: server rows A, B, C and batch [A, current] leave B, C.
                    for (int j = 0; j < billBackupData.size() - 1; j++) {//长度要减1，缺少的list长度比billbackupdata的长度小1
                        for (int i = 0; i < ii; i++) {
                            if (mList.get(i).getOrderno().equals(billBackupData.get(j).getOrderno())) {
                                mList.remove(i);
                                ii--;
                                i--;
                            }
                        }
                    }
                    //当前的需要处理的会员
                    MemberInfo memberInfo = MemberPayFragment.this.memberInfo;
                    Log.d("huang", "会员卡总额===" + memberInfo.getBalance() + "会员卡余额=====" + billDetail.getBalance());
                    // The member's points, sale count, balance, total spending and last sale time
                    // are taken from billDetail, which here is the last parsed server row, not the
                    // bill built on confirm.
                    memberInfo.setPoints(billDetail.getAddpoints() + memberInfo.getPoints());
                    memberInfo.setSalecount(memberInfo.getSalecount() + 1);
                    memberInfo.setBalance(billDetail.getBalance());
                    memberInfo.setTotalSpending(memberInfo.getTotalSpending() + billDetail.getSale());
                    memberInfo.setSaletime(Long.parseLong(billDetail.getOrderno()));

                    // The filtered rows and the updated member are stored together, with the old
                    // refresh time and the server's res_time.
                    mApplication.dBbillDetail.billmemberInsertAll2(uptime, mList, mMachid, res.optString("res_time"), memberInfo);//取出当前更新的时间
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int errstatus) {
                // On failure the pay-finished flags are still set. A refund (negative total) only
                // gets a toast. A payment is saved offline through memberCardShop, and a second
                // failure dialog appears only if that save fails and the activity is still open.
                AppTool.showDialogAdDisimis(getActivity(), getString(R.string.menberpay_pay_failed));
                //会员卡支付网络失败,修改是否提交的标志
                mSettlementActivity.setMemberPayFinishBool(true);
                mSettlementActivity.setPayFinishBool(true);
                if (total < 0) {
                    toast(R.string.menberpay_net_refund_fail);
                } else {
                    if (!memberCardShop(billDetail)) {
                        if (!getActivity().isFinishing()) {
                            AppTool.showDialogAdDisimis(getActivity(), getString(R.string.menberpay_pay_failed));
                        }
                    } else {
                        mSettlementActivity.payFinish();
                    }
                }
            }
        });
    }


    /**
     * 获取当前备份会员的数据
     */
    private void getBillBackup() {
        // Clearing first means each call rebuilds the batch from the database; without it, bills
        // from an earlier upload would be sent twice.
        billBackupData.clear();
        // The backup file is picked by the is_restaurant_login flag, the same choice made in
        // memberCardShop and the success handlers, so all of them read and write one store.
        boolean is_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        DBbillDetail dBbillDetail;
        if (is_login) {
            dBbillDetail = new DBbillDetail(getActivity(), "melberen_commodity_backup.db");
        } else {
            dBbillDetail = new DBbillDetail(getActivity(), "melberen_food_backup.db");
        }
        List<BillDetail> mList2 = new ArrayList<BillDetail>();
        mList2.clear();
        mList2.addAll(dBbillDetail.queryAll());
        MemberAdBillForServer memberAdBillForServer;
        // Backed-up rows get no sale time or balance, unlike the current bill's entry; paytime is
        // parsed from the order number, which must be numeric.
        for (BillDetail billDetail : mList2) {
            memberAdBillForServer = new MemberAdBillForServer();
            memberAdBillForServer.setMachid(billDetail.getMachid());
            memberAdBillForServer.setBranchid(billDetail.getBranchid());
            memberAdBillForServer.setOrderno(billDetail.getOrderno());
            memberAdBillForServer.setPaytype(billDetail.getPaytype());
            memberAdBillForServer.setBilltype(billDetail.getBilltype());
            memberAdBillForServer.setSale(billDetail.getSale());
            memberAdBillForServer.setAddpoints(MyUtil.priceFormat(billDetail.getAddpoints()));
            memberAdBillForServer.setWorktime(AppTool.longTime2String(billDetail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
            memberAdBillForServer.setPaytime(AppTool.longTime2String(Long.parseLong(billDetail.getOrderno()), "yyyy-MM-dd HH:mm:ss"));
            memberAdBillForServer.setBeforebalance(billDetail.getBeforebalance());
            memberAdBillForServer.setAfterbalance(billDetail.getAfterbalance());
            memberAdBillForServer.setRecharge(billDetail.getRecharge());
            memberAdBillForServer.setLv(billDetail.getLv());
            memberAdBillForServer.setCardnumber(billDetail.getCardnumber());
            memberAdBillForServer.setEmpno(billDetail.getEmpno());
            billBackupData.add(memberAdBillForServer);
        }
    }


    /**
     * mEdtList and mTvList are parallel lists: the visible input gets the text with the caret at
     * its end, and its paired label mirrors it. Every hidden input is set to GONE and its label
     * copies its text.
     */
    private void setViewText(String input) {
        for (int i = 0; i < mSettlementActivity.mEdtList.size(); i++) {
            if (mSettlementActivity.mEdtList.get(i).getVisibility() == View.VISIBLE) {
                mSettlementActivity.mEdtList.get(i).setText(input);
                mSettlementActivity.mEdtList.get(i).setSelection(input.length());
                mSettlementActivity.mTvList.get(i).setText(input);
            } else {
                mSettlementActivity.mEdtList.get(i).setVisibility(View.GONE);

                mSettlementActivity.mTvList.get(i).setText(mSettlementActivity.mEdtList.get(i).getText());
            }
        }
    }

    /**
     * Held so the OK and cancel handlers can dismiss it; reset to null after dismissal.
     */
    private AlertDialog pwDialog = null;

    public double getTotal() {
        return total;
    }

    /**
     * Overrides the amount due without touching the input field or the activity's prices.
     */
    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Sets the amount due from text, where an empty string counts as 0. If the member or activity
     * reference is missing it is looked up first. Unlike initMyData, an amount above the balance
     * always shows 0, with no partial prefill. Example: "120" with balance 100 shows 0.
     */
    public void setMemberInputText2(String total) {
        if (total.length() == 0) {
            total = "0";
        }
        this.total = MyUtil.stringToDouble(total);
        Log.d("zhu", "tatal=" + this.total);
        if (null == memberInfo && null == mSettlementActivity) {
            mSettlementActivity = (SettlementActivity) getActivity();
            memberInfo = mSettlementActivity.mSelectMemberInfo;
        } else if (null == memberInfo) {
            memberInfo = mSettlementActivity.mSelectMemberInfo;
        }
        if (this.total > memberInfo.getBalance()) {
            mInputEditext.setText("0");
        } else {
            mInputEditext.setText(mSettlementActivity.formatString(MyUtil.priceFormat(this.total)));
        }
    }

    /**
     * show() is called before the window is fetched and given the custom layout, so the password
     * view replaces the default dialog content.
     */
    private void showPWDialog(final BillDetail billDetail) {
        pwDialog = null;
        pwDialog = new AlertDialog.Builder(getActivity()).create();
        pwDialog.show();
        Window window = pwDialog.getWindow();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_password, null);
        window.setContentView(contentView);
        Button okBtn = (Button) contentView.findViewById(R.id.ok);
        Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
        final EditText pwEdit = (EditText) contentView.findViewById(R.id.pw_edit);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the password field in an AlertDialog bring up the
        // soft keyboard; the soft-input mode keeps it hidden until the field is tapped.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler body runs only when isFastDoubleClick(2500) returns true; otherwise
                // the tap is ignored.
                if (ClicUtils.getDefaultClicUtils().isFastDoubleClick(2500)) {
                    String pw = pwEdit.getText().toString().trim();
                    // The trimmed password must be 6 to 8 characters long inclusive; it is encoded
                    // and compared with the stored card password.
                    if (pw.length() >= 6 && pw.length() <= 8) {
                        if (AppTool.encodePassword(pw).equals(memberInfo.getPassword())) {
                            pwDialog.dismiss();
                            pwDialog = null;
                            try {
                                // createDialog is shown before the upload starts.
                                mSettlementActivity.createDialog();
                                //会员支付的终极处理
                                if (mSettlementActivity.cheng) {
                                    // In combined payment, when the charged price exceeds the
                                    // balance, the original discounted price is kept in
                                    // mRealDisPrice and the remainder left to pay becomes
                                    // mDiscountPrice. Example: 100 with chargeRate 0.05 is 105 >
                                    // 60, so mRealDisPrice is 100 and mDiscountPrice is 100 - 60 =
                                    // 40.
                                    if (mSettlementActivity.mDiscountPrice * (mSettlementActivity.chargeRate + 1) > memberInfo.getBalance()) {
                                        mSettlementActivity.memberPayAll = true;
                                        mSettlementActivity.mRealDisPrice = mSettlementActivity.mDiscountPrice;
                                        mSettlementActivity.mDiscountPrice = mSettlementActivity.mDiscountPrice - total;
                                    }
                                }

                                // Upload goes through the JSON variant; afterwards the second
                                // display shows the entered amount.
                                putMemberInfoToServer_Retail(billDetail);
                                Display2ndTools.getInstance().displayChange(mInputEditext.getText().toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            toast(R.string.menberpay_pwd_fail);
                            pwEdit.setText("");
                        }
                    } else {
                        toast(R.string.menberpay_pwd_format_fail);
                    }
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops the bill built on confirm; nothing has been saved or sent.
                pwDialog.dismiss();
                pwDialog = null;
            }
        });

        pwDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden for both the activity window and the password field, so
                // it does not stay up after the dialog closes.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                imm.hideSoftInputFromWindow(pwEdit.getWindowToken(), 0);

            }
        });
    }

    /**
     * Offline save of a member payment. It updates the cached member in place, writes the bill to
     * the backup store and then to the main store. The result is true only if both inserts
     * succeed. On failure the main store's row for this order is deleted and updateMember is given
     * the member field, the same object changed above.
     */
    private boolean memberCardShop(BillDetail billDetail) {
        boolean isSuccess;
        DBbillDetail dBbillDetail;
        boolean is_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        //commodity
        if (is_login) {
            dBbillDetail = new DBbillDetail(getActivity(), "melberen_commodity_backup.db");
        } else {
            dBbillDetail = new DBbillDetail(getActivity(), "melberen_food_backup.db");
        }
        MemberInfo memberInfo = this.memberInfo;
        memberInfo.setPoints(billDetail.getAddpoints() + memberInfo.getPoints());
        memberInfo.setSalecount(memberInfo.getSalecount() + 1);
        memberInfo.setBalance(billDetail.getBalance());
        memberInfo.setTotalSpending(memberInfo.getTotalSpending() + billDetail.getSale());
        memberInfo.setSaletime(Long.parseLong(billDetail.getOrderno()));
        //添加一条会员的扣款账单
        isSuccess = dBbillDetail.insertBillAdInfo(billDetail, memberInfo);
        //扣款账单添加成功，添加成功，
        if (isSuccess) {
            // The main store is written only after the backup insert succeeded.
            isSuccess = mApplication.dBbillDetail.insertBillAdInfo(billDetail, memberInfo);
        }
        if (!isSuccess) {
            //扣款失败,还原当前的会员信息，删除本次扣款
            mApplication.dBbillDetail.deleteByOrderno(billDetail);
            mApplication.dbMember.updateMember(this.memberInfo);//还原当前的会员信息
        }
        return isSuccess;
    }

    /**
     * JSON upload: the batch is posted as {"insert": [...]} and the reply arrives on a Handler,
     * where what 100 is success with the response JSONObject in obj and what 101 is failure. The
     * Handler uses the looper of the calling thread, here the UI thread of the confirm click.
     */
    private void putMemberInfoToServer_Retail(final BillDetail billDetail) throws Exception {
        //获取当前备份的数据
        getBillBackup();
        String mBranchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        //加入当前的会员信息
        MemberAdBillForServer memberAdBillForServer1 = new MemberAdBillForServer();
        memberAdBillForServer1.setMachid(billDetail.getMachid());
        memberAdBillForServer1.setBranchid(mBranchid);
        memberAdBillForServer1.setOrderno(billDetail.getOrderno());
        memberAdBillForServer1.setPaytype(billDetail.getPaytype());
        memberAdBillForServer1.setBilltype(billDetail.getBilltype());
        memberAdBillForServer1.setSale(billDetail.getSale());
        memberAdBillForServer1.setAddpoints(MyUtil.priceFormat(billDetail.getAddpoints()));
        memberAdBillForServer1.setWorktime(AppTool.longTime2String(billDetail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        memberAdBillForServer1.setPaytime(AppTool.longTime2String(Long.parseLong(billDetail.getOrderno()), "yyyy-MM-dd HH:mm:ss"));
        memberAdBillForServer1.setBeforebalance(billDetail.getBeforebalance());
        memberAdBillForServer1.setAfterbalance(billDetail.getAfterbalance());
        memberAdBillForServer1.setSaletime(AppTool.longTime2String(billDetail.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
        memberAdBillForServer1.setRecharge(billDetail.getRecharge());

        memberAdBillForServer1.setLv(billDetail.getLv());
        memberAdBillForServer1.setCardnumber(billDetail.getCardnumber());
        memberAdBillForServer1.setEmpno(billDetail.getEmpno());
        memberAdBillForServer1.setBalance(billDetail.getAfterbalance());
        billBackupData.add(billBackupData.size(), memberAdBillForServer1);

        String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
        String uptime = mApplication.dbRefreshtime.getRefreshTime(mMachid, "bill_detail");

        Gson gson = new Gson();
        // Here Gson serialises the list itself inside the map, while the form-post variant sends
        // it as an already-encoded string.
        Map<String, Object> map = new HashMap<>();
        map.put("insert", billBackupData);
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        //提交成功了修改是否提交服务器
                        mSettlementActivity.setMemberPayFinishBool(true);
                        mSettlementActivity.setPayFinishBool(true);
                        mSettlementActivity.payFinish();
                        try {
                            JSONObject res = (JSONObject) msg.obj;
                            boolean is_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
                            DBbillDetail dbBillDetail = new DBbillDetail(getActivity(), is_login ? "melberen_commodity_backup.db" : "melberen_food_backup.db");
                            dbBillDetail.deleteAll();
                            JSONArray mRes_data = res.optJSONArray("res_data");
                            List<BillDetail_Retail> mList = new ArrayList<BillDetail_Retail>();
                            mList.clear();
                            if (mRes_data != null) {
                                JSONObject mJSONObject = null;
                                // Shadows the parameter inside this try block, so the member
                                // update below uses the last parsed server row.
                                BillDetail_Retail billDetail = null;
                                for (int i = 0; i < mRes_data.length(); i++) {
                                    mJSONObject = mRes_data.getJSONObject(i);
                                    billDetail = new BillDetail_Retail(mJSONObject);
                                    mList.add(billDetail);
                                }
                            }
                            //根据接口返回的数据保存会员消费账单
                            int ii = mList.size();
                            // Same filtering as the form-post variant: the last batch entry, the
                            // current bill, is skipped and matching server rows are removed.
                            for (int j = 0; j < billBackupData.size() - 1; j++) {//长度要减1，缺少的list长度比billbackupdata的长度小1
                                for (int i = 0; i < ii; i++) {
                                    if (mList.get(i).getOrderno().
                                            equals(billBackupData.get(j).getOrderno())) {
                                        mList.remove(i);
                                        ii--;
                                        i--;
                                    }
                                }
                            }
                            Log.d("zhu", "list size===" + mList.size());
                            //当前的需要处理的会员
                            MemberInfo memberInfo = MemberPayFragment.this.memberInfo;
                            Log.d("huang", "===" + memberInfo.getPoints());
                            Log.d("huang", "memberCardShop=" + memberInfo.getPoints() + "==" + billDetail.getAddpoints()
                                    + "==" + (memberInfo.getPoints() + billDetail.getAddpoints()));
                            Log.d("huang", "会员卡总额===" + memberInfo.getBalance() + "会员卡余额=====" + billDetail.getBalance());
                            memberInfo.setPoints(billDetail.getAddpoints() + memberInfo.getPoints());
                            memberInfo.setSalecount(memberInfo.getSalecount() + 1);
                            memberInfo.setBalance(billDetail.getBalance());
                            memberInfo.setTotalSpending(memberInfo.getTotalSpending() + billDetail.getSale());
                            memberInfo.setSaletime(Long.parseLong(billDetail.getOrderno()));
                            // Stored with the retail insert, using the old refresh time and the
                            // server's res_time.
                            mApplication.dBbillDetail.billmemberInsertAll2_Retail(uptime, mList, mMachid, res.optString("res_time"), memberInfo);//取出当前更新的时间
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 101:

                        //会员卡支付网络失败,修改是否提交的标志
                        mSettlementActivity.setMemberPayFinishBool(true);
                        mSettlementActivity.setPayFinishBool(true);
                        // Failure handling matches the form-post variant, except that the failure
                        // dialog is shown only for refunds or when the offline save fails.
                        if (total < 0) {
                            AppTool.showDialogAdDisimis(getActivity(), getString(R.string.menberpay_pay_failed));
                            toast(R.string.menberpay_net_refund_fail);
                        } else {
                            if (!memberCardShop(billDetail)) {
                                if (!getActivity().isFinishing()) {
                                    AppTool.showDialogAdDisimis(getActivity(), getString(R.string.menberpay_pay_failed));
                                }
                            } else {
                                mSettlementActivity.payFinish();
                            }
                        }

                        break;
                }
            }
        };
        ToNetUtils.toPostJsonNet(getContext(), gson.toJson(map), "https://pay.example/api.php/CustomerPay/postList", mHandler);
    }

    /**
     * Sets the activity's discounted price and recomputes total as that price times (chargeRate +
     * 1). Unlike initMyData, one rate is applied to the discounted price. Example: 100 with
     * chargeRate 0.1 gives total 110 and the field shows 110.00.
     */
    public void updateAmounts(double amounts) {
        mSettlementActivity.mDiscountPrice = amounts;
        total = mSettlementActivity.mDiscountPrice * (mSettlementActivity.chargeRate + 1);
        mInputEditext.setText(mSettlementActivity.formatString(MyUtil.priceFormat(mSettlementActivity.mDiscountPrice * (mSettlementActivity.chargeRate + 1))));
        Log.d("huang", "---===" + total);

    }


}
