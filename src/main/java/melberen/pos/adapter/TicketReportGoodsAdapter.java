/*
 * Binds ReportsGoodsSales items to rows of a sales report. An item with an empty name is the
 * header row, and the others show quantity, unit price and total. The type given at construction
 * picks the header caption for the first column and whether the price column shows. The
 * "display_tax" preference decides the tax column on each bind.
 */
package melberen.pos.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportsGoodsSales;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 账单商品信息列表
 */

public class TicketReportGoodsAdapter extends BaseQuickAdapter<ReportsGoodsSales, BaseViewHolder> {

    /**
     * Report layout selector fixed at construction: 1 labels the first column with the item-name
     * caption, 2 uses the class caption and hides the price column, and any other value uses the
     * attribute caption.
     */
    int type;

    public TicketReportGoodsAdapter(int layoutResId, List<ReportsGoodsSales> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportsGoodsSales orderGoodsBean) {
        if ((boolean) SharedPreferencesUtil.getData("display_tax", false)) {
            helper.getView(R.id.tv_ticket_goods_tax).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_ticket_goods_tax).setVisibility(View.GONE);
        }

        if (type == 2) {
            helper.getView(R.id.tv_ticket_goods_price).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_ticket_goods_price).setVisibility(View.VISIBLE);
        }

        // Header row: only the first-column caption depends on type; the quantity, price, tax and
        // amount captions are the same in all three branches.
        if (TextUtils.isEmpty(orderGoodsBean.getName())) {
            helper.getView(R.id.tv_ticket_goods_name1).setVisibility(View.GONE);
            if (type == 1) {
                helper.setText(R.id.tv_ticket_goods_name, mContext.getString(R.string.print_name));
                helper.setText(R.id.tv_ticket_goods_number, mContext.getString(R.string.print_qty));
                helper.setText(R.id.tv_ticket_goods_price, mContext.getString(R.string.print_price));
                helper.setText(R.id.tv_ticket_goods_tax, mContext.getString(R.string.tax));
                helper.setText(R.id.tv_ticket_goods_total_price, mContext.getString(R.string.print_amount));
            } else if (type == 2) {
                helper.setText(R.id.tv_ticket_goods_name, mContext.getString(R.string.goodssales_class));
                helper.setText(R.id.tv_ticket_goods_number, mContext.getString(R.string.print_qty));
                helper.setText(R.id.tv_ticket_goods_price, mContext.getString(R.string.print_price));
                helper.setText(R.id.tv_ticket_goods_tax, mContext.getString(R.string.tax));
                helper.setText(R.id.tv_ticket_goods_total_price, mContext.getString(R.string.print_amount));
            } else {
                helper.setText(R.id.tv_ticket_goods_name, mContext.getString(R.string.goodssales_attribute));
                helper.setText(R.id.tv_ticket_goods_number, mContext.getString(R.string.print_qty));
                helper.setText(R.id.tv_ticket_goods_price, mContext.getString(R.string.print_price));
                helper.setText(R.id.tv_ticket_goods_tax, mContext.getString(R.string.tax));
                helper.setText(R.id.tv_ticket_goods_total_price, mContext.getString(R.string.print_amount));
            }
        } else {
            helper.getView(R.id.tv_ticket_goods_name1).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_ticket_goods_name1, orderGoodsBean.getName());
            // Cleared so that a row reused from a header row does not keep its caption in the
            // first column.
            helper.setText(R.id.tv_ticket_goods_name, "");
            helper.setText(R.id.tv_ticket_goods_number, MyUtil.doubleFormatTo3(orderGoodsBean.getNum()));
            // Unit price is derived rather than read: getPrice holds the line total, so a total of
            // 10 over a quantity of 4 gives 2.5 before priceFormat and laoFormat shape it.
            helper.setText(R.id.tv_ticket_goods_price, MyUtil.laoFormat(MyUtil.priceFormat(orderGoodsBean.getPrice() / orderGoodsBean.getNum())));
            // Data rows always show a tax of "0" in the tax column, whatever the preference
            // decides about that column's visibility.
            helper.setText(R.id.tv_ticket_goods_tax, "0");
            // The total is taken from getPrice directly, e.g. a total of 10 for 3 items shows 10.
            helper.setText(R.id.tv_ticket_goods_total_price, MyUtil.priceFormat(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(orderGoodsBean.getPrice())))));
        }
    }
}
