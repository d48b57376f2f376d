/*
 * Card-style alternate payment panel for the settlement screen. It shows the amount due with the
 * charge rate applied, and settles the order once card type, card number and user name are all
 * filled in. The inflated layout is kept across view recreation, and initView runs only on the
 * first inflate.
 */
package melberen.pos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.utils.MyUtil;

/**
 * Other2支付
 */
public class OtherFragment2 extends Fragment {

    protected Context context;
    protected View layout;
    private SettlementActivity mSettlementActivity;
    private TextView tv_amount;//需要支付的总金额
    public EditText et_cardtype;//卡类型
    public EditText et_cardnum;//卡的数字
    public EditText et_username;//用户名字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The layout is inflated once and reused. On later calls it is first detached from its old
        // parent, since a View can have only one parent.
        if (layout == null) {
            if (getContentViewId() != 0) {
                layout = inflater.inflate(getContentViewId(), null);
                initView();
            }
        } else {
            ViewGroup viewGroup = (ViewGroup) layout.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(layout);
            }
        }
        return layout;
    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_amount = (TextView) layout.findViewById(R.id.tv_amount);
        mSettlementActivity = (SettlementActivity) getActivity();
        et_cardtype = (EditText) layout.findViewById(R.id.et_cardtype);
        et_cardnum = (EditText) layout.findViewById(R.id.et_cardnum);
        et_username = (EditText) layout.findViewById(R.id.et_username);
        layout.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first empty one is reported. Settling
                // happens only when all three are filled.
                if (TextUtils.isEmpty(et_cardtype.getText())) {
                    Toast.makeText(context,"Enter card type plz",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_cardnum.getText())) {
                    Toast.makeText(context,"Enter card number plz",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_username.getText())) {
                    Toast.makeText(context,"Enter user name plz",Toast.LENGTH_SHORT).show();
                } else {
                    //结算
                    mSettlementActivity.settleTheOrder();
                }
            }
        });
    }

    /**
     * 获取布局文件
     *
     * @return
     */
    private int getContentViewId() {
        return R.layout.fragment_other2;
    }

    public void updateAmount(double amount) {
        // Applies the charge rate, for example 100 at 0.03 gives 103, then formats the result
        // through priceFormat and the activity's formatString. initView must have run first so
        // that tv_amount and the activity are set.
        amount = amount * (1 + mSettlementActivity.chargeRate);
        tv_amount.setText(mSettlementActivity.formatString(MyUtil.priceFormat(amount)));
    }


}
