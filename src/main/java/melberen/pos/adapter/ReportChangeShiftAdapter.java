/*
 * Shows shift-change records. Each row gives the start and end times, formatted "yyyy-MM-dd
 * HH:mm:ss" from getWorkTime and getWorkOutTime, and the total price with the coin prefix. Text
 * colours alternate by row parity. The caller's list is kept by reference, so a refresh reflects
 * changes made to it.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportCSData;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

/**
 * 交班报表
 *
 */

public class ReportChangeShiftAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ReportCSData> list = new ArrayList<ReportCSData>();

    public ReportChangeShiftAdapter(Context context, List<ReportCSData> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The clear runs on the adapter's own empty list before the caller's list replaces it.
        this.list.clear();
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ReportCSData item = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.report_changesf_item, null);
            holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
            holder.end_time = (TextView) convertView
                    .findViewById(R.id.end_time);
            holder.sale = (TextView) convertView.findViewById(R.id.sale);
            // TextView1 is only recoloured in this adapter. Its text comes from the layout.
            holder.TextView1 = (TextView) convertView.findViewById(R.id.TextView1);
            holder.rl_jiao = (RelativeLayout) convertView.findViewById(R.id.rl_jiao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions such as 0 and 2 use white, and odd positions such as 1 use mainTheme.
        // Both branches set all four views, so recycled rows never keep the wrong colour.
        if (position % 2 == 0) {
            holder.start_time.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.end_time.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.sale.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.TextView1.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.start_time.setTextColor(mContext.getResources().getColor(R.color.mainTheme));
            holder.end_time.setTextColor(mContext.getResources().getColor(R.color.mainTheme));
            holder.sale.setTextColor(mContext.getResources().getColor(R.color.mainTheme));
            holder.TextView1.setTextColor(mContext.getResources().getColor(R.color.mainTheme));
        }

        holder.start_time.setText(AppTool.longTime2String(item.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.end_time.setText(AppTool.longTime2String(item.getWorkOutTime(), "yyyy-MM-dd HH:mm:ss"));
        // priceFormat produces the number text, and the coin string is prepended when it is
        // displayed.
        String price = MyUtil.priceFormat(item.getTotalPrice());
        holder.sale.setText(mContext.getString(R.string.coin) + price);

        return convertView;
    }

    class ViewHolder {
        TextView start_time;
        TextView end_time;
        TextView sale;
        TextView TextView1;
        RelativeLayout rl_jiao;
    }
}
