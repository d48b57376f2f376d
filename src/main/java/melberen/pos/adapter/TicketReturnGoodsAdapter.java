/*
 * Binds the goods of a returned order (ReportOrderDetail.Goods) to ticket rows, using the same
 * header-row convention as the other ticket adapters: an empty good_name marks the header.
 * Quantity and price come from the nested goods bean, while the row total is prorated from the
 * order's pay price. Tax column visibility follows the "display_tax" preference on each bind.
 */
package melberen.pos.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportOrderDetail;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 退货账单商品adapter
 */

public class TicketReturnGoodsAdapter extends BaseQuickAdapter<ReportOrderDetail.Goods, BaseViewHolder> {
    public TicketReturnGoodsAdapter(int layoutResId, List<ReportOrderDetail.Goods> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportOrderDetail.Goods beaCommodity) {
        if ((boolean) SharedPreferencesUtil.getData("display_tax", false)) {
            helper.getView(R.id.tv_ticket_goods_tax).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_ticket_goods_tax).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(beaCommodity.getRemark())) {
            helper.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_remark).setVisibility(View.GONE);
        }
        // The remark text is set on every row; whether it is seen depends only on the visibility
        // chosen just above.
        helper.setText(R.id.tv_remark, "[" +
                mContext.getString(R.string.stockioadd_remarks) + beaCommodity.getRemark() + "]");

        // Header rows show the separator line and localized column captions in place of values.
        if (TextUtils.isEmpty(beaCommodity.getGood_name())) {
            helper.getView(R.id.tv_ticket_goods_name1).setVisibility(View.GONE);
            helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_ticket_goods_name, mContext.getString(R.string.print_name));
            helper.setText(R.id.tv_ticket_goods_number, mContext.getString(R.string.print_qty));
            helper.setText(R.id.tv_ticket_goods_price, mContext.getString(R.string.print_price));
            helper.setText(R.id.tv_ticket_goods_tax, mContext.getString(R.string.tax));
            helper.setText(R.id.tv_ticket_goods_total_price, mContext.getString(R.string.main_textview_prices));

        } else {
            helper.getView(R.id.v_line).setVisibility(View.GONE);
            helper.getView(R.id.tv_ticket_goods_name1).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_ticket_goods_name1, beaCommodity.getGood_name());
            // Cleared so that a row reused from the header keeps no caption in the first column.
            helper.setText(R.id.tv_ticket_goods_name, "");
            helper.setText(R.id.tv_ticket_goods_number,
                    MyUtil.doubleFormatTo3(beaCommodity.getGoodsBean().getNum()));
            helper.setText(R.id.tv_ticket_goods_price,
                    MyUtil.priceFormat(beaCommodity.getGoodsBean().getPrice()));
            // The row total spreads the pay price over foodnum in proportion to this row's
            // quantity: quantity 2, pay price "30" and foodnum 3 give 2 × 30 / 3 = 20, which
            // priceFormat and laoFormat then format.
            helper.setText(R.id.tv_ticket_goods_total_price,
                    MyUtil.laoFormat(MyUtil.priceFormat(
                            beaCommodity.getGoodsBean().getNum() * MyUtil.stringToDouble(beaCommodity.getPayPrice()) / beaCommodity.getFoodnum())));
        }
    }
}
