/*
 * Lays out the goods table of a customer ticket from ReportOrderDetail.Goods. An item with an
 * empty name is drawn as the column header with localized labels, and every other item shows its
 * name, quantity, unit price and line total. The tax column is shown or hidden by the display_tax
 * preference, and the remark line appears only when the item has a remark.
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

public class TicketCustGoodsAdapter extends BaseQuickAdapter<ReportOrderDetail.Goods, BaseViewHolder> {

    public TicketCustGoodsAdapter(int layoutResId, List<ReportOrderDetail.Goods> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportOrderDetail.Goods item) {

        // The preference is read on every bind with a default of false, so the tax column stays
        // hidden until display_tax is set to true.
        if ((Boolean) SharedPreferencesUtil.getData("display_tax",false)){
            helper.getView(R.id.tv_ticket_goods_tax).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.tv_ticket_goods_tax).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getRemark())){
            helper.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.tv_remark).setVisibility(View.GONE);
        }
        // The remark text is set even when the line is hidden; visibility alone decides whether it
        // shows.
        helper.setText(R.id.tv_remark,"["+mContext.getString(R.string.stockioadd_remarks)+item.getRemark()+"]");
        // an item without a name is the header row
        if (TextUtils.isEmpty(item.getGood_name())) {
            // The header row hides the separate name view and puts the "name" label in the main
            // name column.
            helper.getView(R.id.tv_ticket_goods_name1).setVisibility(View.GONE);
            helper.setText(R.id.tv_ticket_goods_name, mContext.getString(R.string.print_name));
            helper.setText(R.id.tv_ticket_goods_number, mContext.getString(R.string.print_qty));
            helper.setText(R.id.tv_ticket_goods_price, mContext.getString(R.string.print_price));
            helper.setText(R.id.tv_ticket_goods_tax, mContext.getString(R.string.tax));
            helper.setText(R.id.tv_ticket_goods_total_price, mContext.getString(R.string.main_textview_prices));
        } else {
            helper.getView(R.id.tv_ticket_goods_name1).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_ticket_goods_name1, item.getGood_name());
            // Each branch sets every text field, because a recycled view may still hold the other
            // branch's text.
            helper.setText(R.id.tv_ticket_goods_name,"");
            helper.setText(R.id.tv_ticket_goods_number, MyUtil.doubleFormatTo3(item.getFoodnum()));
            helper.setText(R.id.tv_ticket_goods_price, MyUtil.priceFormat(item.getUnitPrice()));
            // The line total is unit price × foodnum, e.g. 2.5 × 3 gives priceFormat(7.5), which
            // laoFormat then reformats for display; goods rows leave the tax cell blank.
            String amount = MyUtil.priceFormat(item.getUnitPrice() * item.getFoodnum() );
            helper.setText(R.id.tv_ticket_goods_tax, "");
            helper.setText(R.id.tv_ticket_goods_total_price, MyUtil.laoFormat(amount));
        }
    }
}
