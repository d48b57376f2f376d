/*
 * Binds the goods of an order detail into a BaseQuickAdapter list, showing each good's name, its
 * count from getGoodsBean and a price scaled to that count.
 */
package melberen.pos.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportOrderDetail;
import melberen.pos.utils.MyUtil;

public class ReturnDetailGoodsAdapter extends BaseQuickAdapter<ReportOrderDetail.Goods, BaseViewHolder> {

    public ReturnDetailGoodsAdapter(int layoutResId, List<ReportOrderDetail.Goods> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportOrderDetail.Goods item) {
        helper.setText(R.id.name,item.getGood_name());
        // The paid price is scaled by getGoodsBean().getNum() over getFoodnum(): payPrice "30"
        // with foodnum 3 and a count of 1 gives 30 * 1 / 3 = 10.
        helper.setText(R.id.price, MyUtil.priceFormat(MyUtil.stringToDouble(item.getPayPrice())* item.getGoodsBean().getNum()/item.getFoodnum()));
        helper.setText(R.id.num,item.getGoodsBean().getNum()+"");
    }
}
