/*
 * Lists food categories by name. Categories whose isClick flag is set are highlighted with a
 * translucent list_sel background. Selection state lives in the ReportFoodClass items themselves,
 * so the caller changes the flags and refreshes the list to move the highlight.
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
import melberen.pos.model.ReportFoodClass;

/**
 * 类别
 *
 */

public class ReportClassIdAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<ReportFoodClass> classDatas = new ArrayList<ReportFoodClass>();

    public ReportClassIdAdapter(Context context, List<ReportFoodClass> classDatas) {
        this.classDatas.clear();
        // Only the adapter's own empty list is cleared; the caller's list is then shared by
        // reference.
        this.classDatas = classDatas;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return classDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return classDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ReportFoodClass data = classDatas.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.report_classid_item,
                    null);
            holder = new ViewHolder();
            holder.item_id = (TextView) convertView
                    .findViewById(R.id.item_id);
            holder.ll_classid = (RelativeLayout) convertView.findViewById(R.id.ll_classid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // setBackgroundColor installs a colour drawable, and setAlpha(50) out of 255 leaves it at
        // roughly 20 percent opacity.
        if (data.isClick()) {
            holder.ll_classid.setBackgroundColor(context.getResources().getColor(R.color.list_sel));
            holder.ll_classid.getBackground().setAlpha(50);
        } else {
            // The non-selected branch resets to transparent, so a recycled highlighted row does
            // not stay highlighted.
            holder.ll_classid.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        holder.item_id.setText(data.getClass_name());

        return convertView;

    }

    class ViewHolder {
        TextView item_id;
        RelativeLayout ll_classid;
    }
}
