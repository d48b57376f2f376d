/*
 * Shows each TaxCategoryBean as a row of the fixed vatlist_item layout, with its tax name, label
 * and rate as text.
 */
package melberen.pos.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.stock.IncomeOrderBean;
import melberen.pos.sdk.esd.vo.TaxCategoryBean;

/**
 * VAT Item Adapter
 */

public class VatItemAdapter extends BaseQuickAdapter<TaxCategoryBean, BaseViewHolder> {
    /**
     * The layout is fixed to vatlist_item, so only the list is taken from the caller.
     */
    public VatItemAdapter(List<TaxCategoryBean> taxCategoryBeans, Context context) {
        super(R.layout.vatlist_item, taxCategoryBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TaxCategoryBean item) {
        helper.setText(R.id.item_taxname, item.getTaxName());
        helper.setText(R.id.item_taxlabel, item.getTaxLabel());
        // Concatenating with "" converts the rate to its string form for setText.
        helper.setText(R.id.item_taxrate, item.getTaxRate() + "");
    }

    OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(IncomeOrderBean position);
    }
}
