/*
 * Shows the amount due for a non-member settlement, tracks the amount the cashier enters, and
 * shows the change or the amount still owed. The due amount is the host SettlementActivity's
 * mDiscountPrice times (chargeRate + 1), so the fragment only works inside that activity. Views
 * are bound and listeners wired in initMyData from onActivityCreated, so setTotal and the dialog
 * must not be called before that. Keyboard presses are forwarded to the activity's visible edit
 * fields. The confirm key opens the cash drawer and asks the activity to settle the order. The
 * picked pay method is kept in the public payMode field.
 */
package melberen.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.Sqlite.DbPayMode;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.PayMode;
import melberen.pos.utils.MoneyBoxUtil;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustCalculationBoard;

public class OthersFragment extends BaseFragment2 {

    SettlementActivity callBackValue;
    /**
     * Number of decimal places read from preferences, default 2; it picks the zero-change text
     * "0.0", "0.00" or "0".
     */
    private int decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
    public EditText etResult;
    /**
     * Static, so the last entered amount outlives this instance and is shared by every
     * OthersFragment.
     */
    public static double mDouResult;
    private RelativeLayout mRlReceipts;
    private TextView mTvGiveChange;//找零
    private SettlementActivity mSettlementActivity;
    public TextView mTvPayKind, mTvResult;//支付类型、实收input输入框
    public CustCalculationBoard mCustKeyboard;//键盘
    private TextView mTvKind;
    private List<String> mEditOptions = new ArrayList<>();
    /**
     * Amount due; set in initMyData and replaced by setTotal, and used as the base for the change
     * display.
     */
    private Double total;
    private double mDiscount;
    private double money = 0;
    /**
     * Defaults to the literal cash label until the user picks another entry in the pay-method
     * dialog.
     */
    public String payMode = "现金";
    DbPayMode paymode;
    List<PayMode> paylist = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_others;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMyData();
    }

    /**
     * Loads the stored pay modes first, so DialogAlertEditClass can list them later without
     * another query.
     */
    private void initMyData() {
        paymode = new DbPayMode(getActivity());
        paylist.clear();
        paylist.addAll(paymode.queryPayMode());
        etResult = (EditText) mRootView.findViewById(R.id.result);
        mTvResult = (TextView) mRootView.findViewById(R.id.tv_result);
        mTvPayKind = (TextView) mRootView.findViewById(R.id.tv_pay_kind);
        mRlReceipts = (RelativeLayout) mRootView.findViewById(R.id.rl_receipts);
        mTvGiveChange = (TextView) mRootView.findViewById(R.id.tv_give_change);
        mTvKind = (TextView) mRootView.findViewById(R.id.tv_kind);
        mTvKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogAlertEditClass();
            }
        });
        mCustKeyboard = (CustCalculationBoard) mRootView.findViewById(R.id.member_keyboard);
        mSettlementActivity = ((SettlementActivity) getActivity());
        // Example: mDiscountPrice 50 and chargeRate 0.1 give total 55.
        total = mSettlementActivity.mDiscountPrice * (mSettlementActivity.chargeRate + 1);
        mTvResult.setText(MyUtil.priceFormat(total));
        etResult.setText(MyUtil.priceFormat(total));
        mSettlementActivity.setViewVisible(mSettlementActivity.INDEX_PRICE);
        //TODO 收款设置
        mRlReceipts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the activity's price field to the recomputed due amount, clears the
                // keyboard and shows the price bar again.
                mSettlementActivity.mEtAfterDiscount.setText(mSettlementActivity.formatString(MyUtil.priceFormat(mSettlementActivity.mDiscountPrice * (mSettlementActivity.chargeRate + 1))));
                mCustKeyboard.clearAll();//清空金额
                mSettlementActivity.setViewVisible(mSettlementActivity.INDEX_PRICE);//显示价格栏
            }
        });
        //TODO 设置支付
        etResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the change on each edit; e.g. due 100 and entered 80 show 20.00,
                // while entered 120 shows a zero with decimalNum places.
                String str = etResult.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    mDouResult = MyUtil.stringToDouble(str);
                    // Compares against the due amount recomputed from the activity, not the cached
                    // total, so a later setTotal does not move this threshold.
                    if (mDouResult >= mSettlementActivity.mDiscountPrice * (mSettlementActivity.chargeRate + 1)) {
                        if (decimalNum == 1) {
                            mTvGiveChange.setText("0.0");
                        } else if (decimalNum == 2) {
                            mTvGiveChange.setText("0.00");
                        } else {
                            mTvGiveChange.setText("0");
                        }
                        // Returning early keeps a negative difference from ever being shown when
                        // the cashier pays too much.
                        return;
                    }
                    // A positive mDiscount replaces total as the base for the amount still owed.
                    if (mDiscount > 0) {
                        mTvGiveChange.setText(MyUtil.priceFormat(mDiscount - mDouResult));
                    } else {
                        money = total - mDouResult;
                        mTvGiveChange.setText(MyUtil.priceFormat(money));
                    }
                } else {
                    // An empty field counts as zero paid, so the full due amount is shown as still
                    // owed.
                    mDouResult = 0;
                    if (mDiscount > 0) {
                        mTvGiveChange.setText(MyUtil.priceFormat(mDiscount - mDouResult));
                    } else {
                        mTvGiveChange.setText(MyUtil.priceFormat(total - mDouResult));
                    }
                }
            }
        });
        mCustKeyboard.setOnKeyboardClickListenner(new CustCalculationBoard.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String value, int from, double index) {
                setViewText(value);
            }
        });
        mCustKeyboard.mKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is opened before the order is settled, on every press of the confirm
                // key.
                MoneyBoxUtil.openMoneyBox(getContext());
                mSettlementActivity.settleTheOrder();
            }
        });
    }

    /**
     * Each visible edit field gets the value with the cursor at its end, and its paired TextView
     * mirrors it. Hidden fields are set to GONE and their TextView copies their current text.
     * mEdtList and mTvList must line up by index.
     */
    private void setViewText(String value) {
        for (int i = 0; i < mSettlementActivity.mEdtList.size(); i++) {
            if (mSettlementActivity.mEdtList.get(i).getVisibility() == View.VISIBLE) {
                mSettlementActivity.mEdtList.get(i).setText(value);
                mSettlementActivity.mEdtList.get(i).setSelection(value.length());
                mSettlementActivity.mTvList.get(i).setText(value);
            } else {
                mSettlementActivity.mEdtList.get(i).setVisibility(View.GONE);
                mSettlementActivity.mTvList.get(i).setText(mSettlementActivity.mEdtList.get(i).getText());
            }
        }
    }


    /**
     * Builds the option list again on each opening: cash, WeChat and Alipay first, then each
     * stored pay mode whose name differs from the activity's payKind. Picking an entry updates the
     * label and payMode and closes the dialog.
     */
    public void DialogAlertEditClass() {//支付方式选择
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCanceledOnTouchOutside(false);
        // The dialog is shown before its content view is set; the window's views are looked up
        // only after that.
        dlg.show();
        Window window = dlg.getWindow();

        window.setContentView(R.layout.dia_edit);
        final ListView listView = (ListView) window.findViewById(R.id.mListView);
        Button button = (Button) window.findViewById(R.id.btn_cancel);
        TextView tv_title = (TextView) window.findViewById(R.id.textView1);
        tv_title.setText(mContext.getString(R.string.billdetail_paystyle));
        mEditOptions.clear();
        mEditOptions.add(mContext.getString(R.string.cash));
        mEditOptions.add(mContext.getString(R.string.wechat));  //微信
        mEditOptions.add(mContext.getString(R.string.alipay));  //支付宝
        for (int i = 0; i < paylist.size(); i++) {
            if (!paylist.get(i).getName().equals(mSettlementActivity.payKind)) {
                mEditOptions.add(paylist.get(i).getName());
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();

            }
        });
        CommonAdapter<String> mAdapter = new CommonAdapter<String>(mContext, mEditOptions, R.layout.list_classes) {//列表适配器
            @Override
            public void convert(ViewHolder holder, final String s) {
                holder.setText(R.id.class_name, s);

            }
        };
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                mTvKind.setText(mEditOptions.get(position));
                payMode = mEditOptions.get(position);
                dlg.cancel();
            }
        });
    }

    /**
     * An empty string is read as "0". Setting etResult fires the text watcher, so the change
     * display is refreshed too. Views must already be bound by initMyData.
     */
    public void setTotal(String total1) {
        total = MyUtil.stringToDouble(total1.length() == 0 ? "0" : total1);
        mTvResult.setText(MyUtil.priceFormat(total));
        etResult.setText(MyUtil.priceFormat(total));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails if the host activity is not a SettlementActivity.
        callBackValue = (SettlementActivity) getActivity();
    }

}
