/*
 * Lists commodities with their name, current stock and minimum quantity. The two numbers are
 * turned into text by concatenating them with an empty string.
 */
package melberen.pos.adapter;

import android.content.Context;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.BeaCommodity;

public class GoodNotEnoughAdapter extends CommonAdapter<BeaCommodity> {


    public GoodNotEnoughAdapter(Context context, List<BeaCommodity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, final BeaCommodity goods) {

        helper.setText(R.id.tvName,goods.getComname());
        helper.setText(R.id.tvGoodQty,""+goods.getStock());
        helper.setText(R.id.tvGoodQtyMin,""+goods.getQty_min());

    }
}
