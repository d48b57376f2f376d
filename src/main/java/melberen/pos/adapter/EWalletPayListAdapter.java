/*
 * Shows e-wallet payment options in ll_ewalist_pay rows, each with a name, a remotely loaded
 * image, and a red or empty background that marks the selected option.
 */
package melberen.pos.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.EWalletPayList;

public class EWalletPayListAdapter extends BaseQuickAdapter<EWalletPayList, BaseViewHolder> {

    public EWalletPayListAdapter(List<EWalletPayList> list) {
        super(R.layout.ll_ewalist_pay, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, EWalletPayList item) {
        helper.setText(R.id.tv_pay_name, item.getName());
        ImageView iv = helper.getView(R.id.iv_pay_image);
        // The image address is a fixed base address with the item's image value appended.
        // ImageLoader's singleton must be initialised before this call.
        ImageLoader.getInstance().displayImage("http://images.example/" + item.getImage(), iv);
        View view = helper.getView(R.id.ll_ew_pay);
        if (item.isSelect()) {
            view.setBackgroundResource(R.drawable.l_red);
        } else {
            view.setBackgroundResource(R.drawable.l_empty);
        }
    }
}
