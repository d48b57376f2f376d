/*
 * Binds each BeaCommodity of a ticket to one list row through BaseQuickAdapter. An item with an
 * empty comname acts as the column header row, and any other item fills the name, discount,
 * quantity, price, tax and subtotal columns. The tax column's visibility is read from the
 * "display_tax" preference on every bind, so a change to that setting shows on rows bound after
 * it.
 */
package melberen.pos.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.BeaCommodity;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 菜品列表适配器
 */

public class TicketGoodsAdapter extends BaseQuickAdapter<BeaCommodity, BaseViewHolder> {
    public TicketGoodsAdapter(int layoutResId, List<BeaCommodity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeaCommodity beaCommodity) {
        // Visibility is set in both branches because rows are recycled; a row left GONE by one
        // item would otherwise stay hidden for the next item bound to it.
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
        helper.setText(R.id.tv_remark, "[" +
                mContext.getString(R.string.stockioadd_remarks) + beaCommodity.getRemark() + "]");

        // An empty comname marks the header row: the second name line is hidden, the separator
        // v_line is shown, and the columns get localized captions instead of values.
        if (TextUtils.isEmpty(beaCommodity.getComname())) {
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
            helper.setText(R.id.tv_ticket_goods_name1, beaCommodity.getComname());
            // The name column holds the discount as a percentage and is blank for a rate of 0. The
            // unformatted product is concatenated, so a rate of 0.5 prints as "50.0%".
            helper.setText(R.id.tv_ticket_goods_name, beaCommodity.getDiscount_rate() == 0 ? "" : beaCommodity.getDiscount_rate() * 100 + "%");
            helper.setText(R.id.tv_ticket_goods_number, MyUtil.doubleFormatTo3(beaCommodity.getNum()));
            helper.setText(R.id.tv_ticket_goods_price, MyUtil.priceFormat(beaCommodity.getPrice()));
            helper.setText(R.id.tv_ticket_goods_tax, MyUtil.priceFormat(beaCommodity.getTaxPrice()) + "(" + beaCommodity.getTax_label() + ")");
            helper.setText(R.id.tv_ticket_goods_total_price, MyUtil.priceFormat(beaCommodity.getSubtotal()));
        }
    }
}
