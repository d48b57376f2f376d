/*
 * Binds each IncomeOrderBean to one stockiolist_item row, filling order number, supplier, branch,
 * formatted total, time and creator, then shows an audit label chosen by the status string.
 * BaseQuickAdapter calls convert once per bound row and supplies mContext. A tap anywhere on the
 * row's root layout is passed with its bean to the OnItemClickListener set through
 * setOnItemClickListener. A tap on a failed-audit label is registered as a child click of the base
 * adapter.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.stock.IncomeOrderBean;
import melberen.pos.utils.MyUtil;

/**
 * 进货流水adapter
 */
public class IncomeOrderAdapter extends BaseQuickAdapter<IncomeOrderBean, BaseViewHolder> {
    /**
     * Receiver for whole-row taps; it is called without a null check, so it must be set before any
     * row is tapped.
     */
    OnItemClickListener mListener;

    public IncomeOrderAdapter(List<IncomeOrderBean> data, Context context) {
        super(R.layout.stockiolist_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final IncomeOrderBean item) {
        holder.setText(R.id.item_billno, item.getOrder_no());
        holder.setText(R.id.item_supplier, item.getSup_name());
        holder.setText(R.id.item_store, item.getBranchid());
        // The total arrives as a string, is parsed to a double and then formatted as a price
        // before display.
        holder.setText(R.id.item_total, MyUtil.priceFormat(MyUtil.stringToDouble(item.getTotal())));
        holder.setText(R.id.item_time, item.getAddtime());
        holder.setText(R.id.item_mc, item.getCreate_man());
        holder.setTextColor(R.id.item_billno, mContext.getResources().getColor(R.color.list_color));
        holder.setTextColor(R.id.item_supplier, mContext.getResources().getColor(R.color.list_color));
        holder.setTextColor(R.id.item_store, mContext.getResources().getColor(R.color.list_color));
        holder.setTextColor(R.id.item_total, mContext.getResources().getColor(R.color.list_color));
        holder.setTextColor(R.id.item_time, mContext.getResources().getColor(R.color.list_color));
        holder.setTextColor(R.id.item_mc, mContext.getResources().getColor(R.color.list_color));

        ((TextView) holder.getView(R.id.tv_audit)).getPaint().setUnderlineText(false);
        // Status codes: 1 shows the audited label in green, 2 the under-review label, 3 the failed
        // label in red and underlined.
        if("1".equals(item.getStatus())){
            holder.setText(R.id.tv_audit,R.string.str_audited);
            holder.setTextColor(R.id.tv_audit, mContext.getResources().getColor(R.color.green));
        }
        if("3".equals(item.getStatus())){
            holder.setText(R.id.tv_audit,R.string.str_audit_failure);
            // 下划线
            TextView audit= ((TextView) holder.getView(R.id.tv_audit));
            // setFlags replaces every paint flag, which clears anti-aliasing as well, so it is
            // switched back on just after.
            audit.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
            // 抗锯齿
            audit.getPaint().setAntiAlias(true);

            holder.setTextColor(R.id.tv_audit, mContext.getResources().getColor(R.color.red));
            // The bean's content is kept as the view's tag so a child-click handler can read it
            // from the clicked view.
            holder.getView(R.id.tv_audit).setTag(item.getContent());
            holder.addOnClickListener(R.id.tv_audit);
        }
        if("2".equals(item.getStatus())){
            holder.setText(R.id.tv_audit,R.string.str_under_review);
            holder.setTextColor(R.id.tv_audit, mContext.getResources().getColor(R.color.list_color));
        }

        holder.getView(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(item);
            }
        });
    }
    public interface OnItemClickListener {
        void onItemClick(IncomeOrderBean item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

}
