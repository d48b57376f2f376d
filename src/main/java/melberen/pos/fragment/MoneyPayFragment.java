/*
 * Cash payment panel of the settlement screen. It reads the amount due from SettlementActivity,
 * takes the received amount from two on-screen keyboards, computes change and mirrors the amounts
 * on a second display. Keyboard presses write into whichever payment field of the activity is
 * visible. A watcher on the received field recomputes change into the activity's shared change
 * value and posts it as an event. The OK key of either keyboard checks the received amount against
 * the amount due, then opens the cash drawer and settles the order. initMyData runs from
 * onActivityCreated, after the view exists, and updateAmount can set a rounded target that takes
 * the place of the total.
 */
package melberen.pos.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.model.SettleInfo;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.tools.Display2ndTools;
import melberen.pos.utils.MoneyBoxUtil;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.NumberUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustCalculationBoard;
import melberen.pos.widget.CustKeyboard;

/**
 * 现金支付方式
 */
public class MoneyPayFragment extends BaseFragment2 {

    /**
     * 结算界面Activity对象
     */
    private SettlementActivity mSettlementActivity;
    //金额
    private Double total;
    //小数点的位数
    int decimalNum = (Integer) SharedPreferencesUtil.getData("decimalpoint_num", 2);
    public EditText mEtResult;
    public TextView mTvResult;
    private RelativeLayout mRlReceipts;
    /**
     * Rounded amount to collect, set by updateAmount. While it is zero or below, change is
     * computed against the plain total instead.
     */
    private double mDiscount;//抹零
    /**
     * Becomes true on the first calculator key press; after that the result TextView stays hidden
     * and the EditText is shown.
     */
    public boolean key = false;
    public TextView mTvGiveChange;
    public CustCalculationBoard custCalculationBoard;
    public CustKeyboard custKeyBoard;
    /**
     * True until the first text change on mTvResult, so that first change shows the total on the
     * second display instead of the received amount.
     */
    public boolean undoAfterTurnIn = true;
    private double mDouResult;/**输入实收金额*/

    @Override
    protected int getContentViewId() {
        return R.layout.money_pay_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMyData();
    }

    /**
     * 数据初始化
     */
    private void initMyData() {
        undoAfterTurnIn = true;
        mEtResult = (EditText) mRootView.findViewById(R.id.result);
        mTvResult = (TextView) mRootView.findViewById(R.id.tv_result);
        mRlReceipts = (RelativeLayout) mRootView.findViewById(R.id.rl_receipts);
        mTvGiveChange = (TextView) mRootView.findViewById(R.id.tv_give_change);
        custCalculationBoard = (CustCalculationBoard) mRootView.findViewById(R.id.member_keyboard);
        custKeyBoard = (CustKeyboard) mRootView.findViewById(R.id.cust_keyboard);
        mSettlementActivity = (SettlementActivity) getActivity();
        // Member turns use the member discount price rounded to two places; other turns parse the
        // activity's total price text.
        if (mSettlementActivity.mIsVipMemberTurn) {
            total = MyUtil.stringToDouble(NumberUtil.roundCustomFormat(mSettlementActivity.mDiscountPrice, 2));//会员打折
        } else {
            total = MyUtil.stringToDouble(mSettlementActivity.totalPriceStr);
        }
        //监听实收金额的变化
        mTvResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = mTvResult.getText().toString();
                // On empty text, or on the first change after init, the second display shows the
                // total due. Later changes show the received text.
                if (TextUtils.isEmpty(str) || undoAfterTurnIn) {
                    undoAfterTurnIn = false;
                    Display2ndTools.getInstance().displayTotalPrice(total + "");
                } else {
                    Display2ndTools.getInstance().displayRecive(str);
                }
            }
        });


        /**
         * 实收金额区域，点击切改变当前的导航类型的背包样式
         */
        mRlReceipts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the received area clears the calculator and switches the activity to its
                // price view.
                custCalculationBoard.clearAll();
                mSettlementActivity.setViewVisible(mSettlementActivity.INDEX_PRICE);
            }
        });

        /**
         * 实收金额，输入框的变化
         */
        mEtResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = mEtResult.getText().toString().trim();
                // Empty input is ignored, which leaves the last change value in place.
                if (!TextUtils.isEmpty(money)) {
                    // Keeps the cursor at the end after each edit.
                    mEtResult.setSelection(money.length());
                    mDouResult = MyUtil.stringToDouble(money);
                    if (mDiscount > 0) {
                        // The target is formatted by priceFormat and then snapped to a step of
                        // 0.05 by formatString, for example 18.34 becomes 18.35. Change is then
                        // the received amount minus that figure.
                        mDiscount = MyUtil.stringToDouble(formatString(MyUtil.priceFormat(mDiscount)));
                        mSettlementActivity.change = mDouResult - mDiscount;
                        //结算应该 变化的金额
                        mTvGiveChange.setText(MyUtil.zanFormat(mSettlementActivity.change));
                    } else {// 无零头一直不抹零
                        // Without a rounding target, change is the received amount minus total,
                        // for example 20 received on 18.34 gives 1.66. A negative result means too
                        // little was paid.
                        mSettlementActivity.change = mDouResult - total;
                        mTvGiveChange.setText(MyUtil.zanFormat(mSettlementActivity.change));
                    }
                    SettleInfo mInfo = new SettleInfo();
                    mInfo.setReceive(money);
                    mInfo.setChange(MyUtil.zanFormat(mSettlementActivity.change));
                    // Event code 104 carries the received text and the formatted change to
                    // EventBus subscribers.
                    EventMsgBean event = new EventMsgBean(104);
                    event.setObjData(mInfo);
                    EventBus.getDefault().post(event);
                }
            }
        });


        /**算式键盘，处理点击事件*/
        custCalculationBoard.setOnKeyboardClickListenner(new CustCalculationBoard.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String Value, int decimalPoint, double mResult) {
                // Only the first calculator press swaps the views and selects the price view;
                // after that key stays true.
                if (!key) {
                    mTvResult.setVisibility(View.GONE);
                    mEtResult.setVisibility(View.VISIBLE);
                    mSettlementActivity.setViewVisible(mSettlementActivity.INDEX_PRICE);
                }
                key = true;
                setViewText(Value);
            }
        });

        /**普通键盘，处理点击事件*/
        custKeyBoard.setOnKeyboardClickListenner(new CustKeyboard.OnKeyboardClickListenner() {

            @Override
            public void onKeyboardClick(String Value, double price) {
                setViewText(Value);
            }
        });


        // 点击键盘上的OK键，处理结算处理
        custKeyBoard.mKeyboardButton.setOnClickListener(keyBoardOkListener);
        // Both keyboards share one OK handler.
        custCalculationBoard.mKeyboardButton.setOnClickListener(keyBoardOkListener);

    }


    /**
     * 键盘OK键，监听处理事件
     */
    View.OnClickListener keyBoardOkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A zero member discount price stops settling with a toast, before any other check
            // runs.
            if (mSettlementActivity.mDiscountPrice == 0) {//当 抹零且处理后的应该收去的金额为0时，则直接  提示 确认找零， 按OK键提示提示错误
                Toast.makeText(getActivity(),
                        mContext.getString(R.string.money_toast_message), Toast.LENGTH_SHORT).show();
                return;
            }
            // change is the activity's value from the received-field watcher, passed through
            // priceFormat and parsed back.
            double change = MyUtil.stringToDouble(MyUtil.priceFormat(mSettlementActivity.change));
            //直接负数了
            if (change < 0&&!SettlementActivity.mIsReturn) {
                Toast.makeText(getActivity(),
                        mContext.getString(R.string.money_toast_message3), Toast.LENGTH_SHORT).show();
                return;
            }
            // The cash drawer opens only when the order is settled below.
            String result = mEtResult.getText().toString().trim();
            if (!TextUtils.isEmpty(result)) {
                double receiver = MyUtil.stringToDouble(result);//输入的金额
                /**
                 * 如果当前是退货状态， 则可直接退货，不管金额
                 */
                if(SettlementActivity.mIsReturn){
                    MoneyBoxUtil.openMoneyBox(getContext()); // 打开钱箱
                    //结算
                    mSettlementActivity.settleTheOrder();
                    return;
                }
                // A received amount of zero is refused.
                if(receiver==0){//判断输入的金额为0 不可以结算，进行提示
                    Toast.makeText(getActivity(),
                            mContext.getString(R.string.money_toast_message2), Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断输入的金额 大于 如果当前是无零头的情况 则跟总帐比，若有零头的话 则跟带零头的总帐比
                double payPrice = NumberUtil.roundFormatDouble(mDiscount > 0 ? mDiscount : (mDiscount == 0 && mSettlementActivity.mIsVipMemberTurn) ?
                        mSettlementActivity.mDiscountPrice : mSettlementActivity.totalPrice, decimalNum);
                // A positive rounding amount is the target; otherwise the member discount price
                // when it is a member turn, else totalPrice. All are rounded to decimalNum
                // places.
                if(receiver>=payPrice){
                    // openM is set only on this path, not in return mode.
                    MoneyBoxUtil.openMoneyBox(getContext()); // 打开钱箱
                    mSettlementActivity.openM = true;
                    //结算
                    mSettlementActivity.settleTheOrder();
                }else{//提示输入的金额错误
                    Toast.makeText(getActivity(),
                            mContext.getString(R.string.money_toast_message3), Toast.LENGTH_SHORT).show();
                }
            } else {//请输入收帐的金额
                Toast.makeText(getActivity(),
                        mContext.getString(R.string.money_toast_message2), Toast.LENGTH_SHORT).show();
            }

            // This second-display update runs after settling and also after the
            // insufficient-amount or empty-input toasts, but not after the early returns above. It
            // shows the received text when change is zero, otherwise the change text.
            if (change == 0) {// 显示第二屏 应该，实收 ,找零
                Display2ndTools.getInstance().displayRecive(mEtResult.getText().toString());
            } else {
                Display2ndTools.getInstance().displayChange(mTvGiveChange.getText().toString());
            }

        }

    };

    /**
     * 统一处理 实收金额
     * @param Value
     */
    private void setViewText(String Value) {
        // Writes the key value into each visible EditText in the activity's list and into the
        // TextView at the same index in mTvList, so the two lists must stay parallel.
        for (int i = 0; i < mSettlementActivity.mEdtList.size(); i++) {
            EditText mEdt = mSettlementActivity.mEdtList.get(i);
            if (mEdt.getVisibility() == View.VISIBLE) {
                mEdt.setText(Value);
                mEdt.setSelection(Value.length());
                mSettlementActivity.mTvList.get(i).setText(Value);
            }
        }

    }


    /**
     * 抹零 处理
     * @param value
     * @return
     */
    private String formatString(String value) {
        // Counts the digits after the point. When that count is two, the last digit is snapped to
        // 0 or 5, or carried up.
        int lenght = value.length() - value.indexOf(".") - 1; // 计算小数点后几位

        if (lenght == 2) {
            String last = value.substring(value.length() - 1); // 取最后一位精度数值
            int xs = Integer.parseInt(last);
            int dd;
            // A last digit of 0 to 2 becomes 0, 3 to 7 becomes 5, and 8 or 9 rounds up. For
            // example, 12.31 gives 12.30, 12.34 gives 12.35, and 12.38 gives 12.3 plus 0.1, which
            // is 12.4.
            if (xs <= 2) {
                dd = 0;
            } else if (xs >= 3 && xs <= 7) {
                dd = 5;
            } else {// >=8
                dd = 10;
            }
            if (dd == 10) {
                // BigDecimal adds 0.1 exactly, so 12.98 gives 13.0 without binary rounding error.
                value = new BigDecimal(value.substring(0,
                        value.length() - 1)).add(
                        new BigDecimal("0.1")).toString();
            } else {
                value = value.substring(0, value.length() - 1) + dd;
            }
        }
        return value;
    }


    public void updateAmount(double amount) {
        // Applies the activity's charge rate, for example 10 at a rate of 0.05 gives 10.5. This
        // target then drives both the change and payPrice.
        mDiscount = amount * (1 + mSettlementActivity.chargeRate);
    }

    /**
     * 获取  输入的收金额
     * @return
     */
    public double getPaidAmount() {
        // Empty text yields 0.
        String result = mEtResult.getText().toString().trim();
        if (!TextUtils.isEmpty(result)) {
            double receiver = MyUtil.stringToDouble(result);//输入的金额
            return  receiver;
        }
        return 0;
    }
}
