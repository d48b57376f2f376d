/*
 * Binds goods classes into BaseQuickAdapter rows of a caller-chosen layout, writing only each
 * class name into the class_name text view.
 */
package melberen.pos.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.GoodsClass;

public class DialogGoodsTypeAdapter extends BaseQuickAdapter<GoodsClass, BaseViewHolder> {

    public DialogGoodsTypeAdapter(int layoutResId, List<GoodsClass> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsClass item) {
        helper.setText(R.id.class_name, item.getClassname());
    }
}
