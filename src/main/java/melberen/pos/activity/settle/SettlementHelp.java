/*
 * Fills one payment-method row through the shared ViewHolder. The row background follows the
 * item's selected flag, and the mode number picks the label string and icon drawable. Modes 0 to 4
 * are handled; any other mode value sets neither label nor icon, so the row keeps whatever it
 * already showed.
 */
package melberen.pos.activity.settle;

import android.content.Context;
import android.widget.LinearLayout;

import melberen.pos.R;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.PaymentMethodInfo;

public class SettlementHelp {
    /**
     * The Context is used only to resolve the label strings. The ViewHolder's layout must contain
     * layout_pay, tv_pay and image_pay.
     */
    public static void convertPayTypeItemView(Context context, ViewHolder viewHolder, PaymentMethodInfo paymentMethodInfo) {
        LinearLayout layoutPay = viewHolder.getView(R.id.layout_pay);
        boolean selected = paymentMethodInfo.isSelected();
        // The selected flag is read once and reused both for the background here and for the icon
        // chosen in each case below.
        if (selected) {
            layoutPay.setBackgroundResource(R.color.pay_mode_selcolor);
        } else {
            layoutPay.setBackgroundResource(R.color.transparent);
        }
        // For example, mode 2 sets the alipay label and the settlement_icon_zhifubao image. The
        // switch has no default branch.
        switch (paymentMethodInfo.getMode()) {
            case 0://现金支付
                viewHolder.setText(R.id.tv_pay,
                        context.getString(R.string.cash));
                if (selected)
                    viewHolder.setImageResource(R.id.image_pay,
                            R.drawable.settlement_icon_cash);
                else
                    viewHolder.setImageResource(R.id.image_pay,
                            R.drawable.settlement_icon_cash);
                break;
            case 1://微信支付
                viewHolder.setText(R.id.tv_pay, context.getString(R.string.wechat));
                if (selected)
                    viewHolder.setImageResource(R.id.image_pay,
                            R.drawable.settlement_icon_weixin);
                else
                    viewHolder.setImageResource(R.id.image_pay,
                            R.drawable.settlement_icon_weixin);
                break;
            case 2://支付宝支付
                viewHolder.setText(R.id.tv_pay, context.getString(R.string.alipay));
                if (selected)
                    viewHolder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_zhifubao);
                else
                    viewHolder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_zhifubao);
                break;
            case 3://会员支付
                viewHolder.setText(R.id.tv_pay, context.getString(R.string.main_textview_member));
                if (selected) {
                    viewHolder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_vip);
                } else {
                    viewHolder.setImageResource(R.id.image_pay, R.drawable.settlement_icon_vip);
                }
                break;

            case 4://其他支付
                viewHolder.setText(R.id.tv_pay, context.getString(R.string.billdetail_other));
                if (selected) {
                    viewHolder.setImageResource(R.id.image_pay, R.drawable.other);
                } else {
                    viewHolder.setImageResource(R.id.image_pay, R.drawable.other);
                }
                break;
        }
    }

}
