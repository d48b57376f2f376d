/*
 * Binds each TicketPayDetail to a name/value row of a bill's payment breakdown; an item with an
 * empty name is drawn as a separator line instead of a row.
 */
package melberen.pos.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.TicketPayDetail;

/**
 * 账单明细adapter
 */

public class TicketPayDetailAdapter extends BaseQuickAdapter<TicketPayDetail, BaseViewHolder> {

    public TicketPayDetailAdapter(int layoutResId, List<TicketPayDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketPayDetail ticketPayDetail) {
        // Both views are toggled on each bind because recycled rows keep the visibility of the
        // item they showed before.
        if (TextUtils.isEmpty(ticketPayDetail.getName())) {
            helper.getView(R.id.ll_pay_detail).setVisibility(View.GONE);
            helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_pay_detail).setVisibility(View.VISIBLE);
            helper.getView(R.id.v_line).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_pay_name, ticketPayDetail.getName());
        helper.setText(R.id.tv_pay_value, ticketPayDetail.getValue());
    }
}
