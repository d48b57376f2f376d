/*
 * Binds commodities into BaseQuickAdapter rows of the given layout, showing the commodity name and
 * a check box that reflects the item's isSelsect flag.
 */
package melberen.pos.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.BeaCommodity;

public class DialogGoodsListAdapter extends BaseQuickAdapter<BeaCommodity, BaseViewHolder> {

    public DialogGoodsListAdapter(int layoutResId, List<BeaCommodity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeaCommodity item) {
        helper.setText(R.id.tv_good_name, item.getComname());
        CheckBox cb = helper.getView(R.id.checkbox);
        // The check box is set from the model on every bind, so its ticked state follows the data.
        cb.setChecked(item.isSelsect());
    }
}
