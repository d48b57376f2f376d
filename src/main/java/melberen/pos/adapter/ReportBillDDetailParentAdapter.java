/*
 * Groups bills by date. Each row shows the date, a weekday label and a nested ListView driven by a
 * new ReportBillDDetailChildAdapter over that date's items. The first row also shows the overall
 * bill count and total, read from ReportsBillDetailActivity's static size and price fields, so
 * those must be set before the list is drawn. Tapping a bill in a nested list starts
 * ReportGoodsDetailActivity and passes that bill's TransacTimeID as the "orderId" extra.
 */
package melberen.pos.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.activity.ReportGoodsDetailActivity;
import melberen.pos.activity.ReportsBillDetailActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.model.ReportDateOrder;
import melberen.pos.utils.MyUtil;

public class ReportBillDDetailParentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    List<ReportDateOrder> dateOrderList=new ArrayList<ReportDateOrder>();
    ReportBillDDetailChildAdapter adapter ;
    MyApplication application;

    private Context context;
    public ReportBillDDetailParentAdapter(Context context, List<ReportDateOrder> dateOrderList) {
        this.context = context;
        // The clear acts on the adapter's own fresh list before the caller's list replaces it, so
        // the caller's data is not cleared.
        this.dateOrderList.clear();
        this.dateOrderList = dateOrderList;
        this.mInflater = LayoutInflater.from(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        application=(MyApplication)((Activity)context).getApplication();
    }

    public int getCount() {

        return dateOrderList.size();
    }

    public Object getItem(int position) {
        return dateOrderList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReportDateOrder parentListView = dateOrderList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.reports_billdetail_item, null);
            holder = new ViewHolder();
            holder.item1_time = (TextView) convertView.findViewById(R.id.item1_time);
            holder.item1_count = (TextView) convertView.findViewById(R.id.item1_count);
            holder.item1_total = (TextView) convertView.findViewById(R.id.item1_total);
            holder.item1_listview = (ListView) convertView.findViewById(R.id.item1_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only position 0 carries the totals. For example, size 5 gives the week, the count1
        // string, "5" and the count2 string. Other rows blank the total text, because a recycled
        // first-row view would otherwise keep it.
        if(position==0){
            holder.item1_count.setText(parentListView.getWeek()+context.getString(R.string.billdetail_listviewcount1)+ReportsBillDetailActivity.size+context.getString(R.string.billdetail_listviewcount2));
            holder.item1_total.setText(context.getString(R.string.coin)+ MyUtil.priceFormat(ReportsBillDetailActivity.price));
        }else {
            holder.item1_count.setText(parentListView.getWeek());
            holder.item1_total.setText("");
        }
        holder.item1_time.setText(parentListView.getDate());

        // A child adapter is built on every bind, which reformats that date's item times each time
        // the row is shown.
        adapter = new ReportBillDDetailChildAdapter(context,parentListView.getItemList());

        holder.item1_listview.setAdapter(adapter);
        // The listener is replaced on every bind. position1 is the index inside the nested list,
        // and parentListView is the date group captured in this bind.
        holder.item1_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                Intent intent = new Intent(context, ReportGoodsDetailActivity.class);
                intent.putExtra("orderId", parentListView.getItemList().get(position1).getTransacTimeID());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView item1_time;
        TextView item1_count;
        TextView item1_total;
        ListView item1_listview;
    }

}
