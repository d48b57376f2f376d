/*
 * Shows stock goods in stockiolook_item rows with code, name, unit, price, quantity and a line
 * total of price times quantity. Missing or empty text fields become empty strings. A missing
 * price or quantity becomes the string 0d before MyUtil.stringToDouble converts it.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.stock.StockGoodsBean;
import melberen.pos.utils.MyUtil;

public class IncomeGoodsAdapter extends BaseQuickAdapter<StockGoodsBean, BaseViewHolder> {

    public IncomeGoodsAdapter(List<StockGoodsBean> beans, Context context) {
        super(R.layout.stockiolook_item, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockGoodsBean item) {
        String commid = TextUtils.isEmpty(item.getCommid()) ? "" : item.getCommid();
        String name = TextUtils.isEmpty(item.getComname()) ? "" : item.getComname();
        String unit = TextUtils.isEmpty(item.getCunit()) ? "" : item.getCunit();
        String pa = TextUtils.isEmpty(item.getPrice()) ? "0d" : item.getPrice();
        String qt = TextUtils.isEmpty(item.getQty()) ? "0d" : item.getQty();
        double p = MyUtil.stringToDouble(pa);
        double q = MyUtil.stringToDouble(qt);
        String price = MyUtil.priceFormat(p);
        String qty = MyUtil.priceFormat(q);
        // The total is multiplied from the unformatted doubles, so price 2.5 and quantity 4 give
        // 10.0 before formatting. Quantity is formatted with the same priceFormat used for money.
        String total = MyUtil.priceFormat(q * p);

        helper.setText(R.id.item_code, commid);
        helper.setText(R.id.item_foodname, name);
        helper.setText(R.id.item_guide, unit);
        helper.setText(R.id.item_total, total);
        helper.setText(R.id.item_price, price);
        helper.setText(R.id.item_qty, qty);
    }
}
