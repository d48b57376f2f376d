/*
 * Renders real-time orders as rows showing pay time, order number, total quantity, a type label,
 * and either a table name or a sort number. Each row also holds a nested ListView of the order's
 * line items. The label, its colour and the table/sort line are chosen from order_type,
 * action_type and whether the first item's quantity contains a minus sign. Every bind builds a
 * fresh CommonAdapter over the order's item list. That adapter's binder splits a trailing
 * parenthesised attribute off each goods name and shows it together with the seasoning.
 */
package melberen.pos.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.RealtimeOrder;
import melberen.pos.model.Realtimeorderitem;

public class RealtimeorderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    List<RealtimeOrder> realtimeOrders=new ArrayList<RealtimeOrder>();
    CommonAdapter<Realtimeorderitem>  adapter  ;
    MyApplication application;

    private Context context;
    public RealtimeorderAdapter(Context context, List<RealtimeOrder> realtimeOrders) {
        this.context = context;
        this.realtimeOrders.clear();
        this.realtimeOrders = realtimeOrders;
        this.mInflater = LayoutInflater.from(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        application=(MyApplication)((Activity)context).getApplication();
    }

    public int getCount() {

        return realtimeOrders.size();
    }

    public Object getItem(int position) {
        return realtimeOrders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RealtimeOrder realtimeOrder = realtimeOrders.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.realtimeorder_item, null);
            holder = new ViewHolder();
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holder.item_detail = (TextView) convertView.findViewById(R.id.item_detail);
            holder.item_lv = (ListView) convertView.findViewById(R.id.item_lv);
            holder.item_number = (TextView) convertView.findViewById(R.id.item_number);
            holder.item_modify = (TextView) convertView.findViewById(R.id.item_modify);
            holder.item_tablename=(TextView) convertView.findViewById(R.id.item_tablename);
            holder.item_sort=(TextView) convertView.findViewById(R.id.item_sort);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label colour is reset to black on every bind, because a recycled row may still carry
        // green or red from an earlier order.
        holder.item_modify.setTextColor(context.getResources().getColor(R.color.text_black));
        if(realtimeOrder.getAction_type()==2){
            holder.item_modify.setText(context.getString(R.string.realtime_modify));
        }

        // The first item is read unguarded, so every order needs at least one item or this throws
        // IndexOutOfBoundsException.
        if(realtimeOrder.getItem1List().get(0).getQty().indexOf("-") != -1){
            holder.item_modify.setText(context.getString(R.string.realtime_return));
        }
        // For order_type 1, the sort number replaces the table name. A first-item quantity such as
        // "-2" makes the row a return shown in green; otherwise the realtime_kuaixiao label is
        // used.
        if(realtimeOrder.getOrder_type()==1){
            if(realtimeOrder.getItem1List().get(0).getQty().indexOf("-") != -1){
                holder.item_modify.setText(context.getString(R.string.realtime_return));
                holder.item_modify.setTextColor(Color.GREEN);
            }else{
                holder.item_modify.setText(context.getString(R.string.realtime_kuaixiao));
            }
            holder.item_tablename.setVisibility(View.GONE);
            holder.item_sort.setVisibility(View.VISIBLE);
            holder.item_sort.setText(context.getString(R.string.realtime_sort) + realtimeOrder.getSort());

        }else{
            // For any other order_type, the table name is shown. action_type 2 is labelled as a
            // modification in red_sure, and everything else gets the realtime_canzhuo label.
            if(realtimeOrder.getAction_type()==2){
                holder.item_modify.setText(context.getString(R.string.realtime_modify));
                holder.item_modify.setTextColor(context.getResources().getColor(R.color.red_sure));
            }else{
                holder.item_modify.setText(context.getString(R.string.realtime_canzhuo));
            }

            holder.item_tablename.setVisibility(View.VISIBLE);
            holder.item_sort.setVisibility(View.GONE);
            holder.item_tablename.setText(context.getString(R.string.realtime_tablename) + realtimeOrder.getTable_name());

        }
        // Concatenating with an empty string turns the pay time into text whatever its type.
        holder.item_time.setText(""+realtimeOrder.getPaytime());
        holder.item_detail.setText(context.getString(R.string.billdetail_listviewcount3)+realtimeOrder.getOrderno());
        holder.item_number.setText(context.getString(R.string.realtime_totalqty)+realtimeOrder.getTotalGoodsNum());
        // A new item adapter is created on every bind. The field only ever holds the adapter of
        // the most recently bound row.
        adapter = new CommonAdapter<Realtimeorderitem>(context,realtimeOrder.getItem1List(),R.layout.realtimeorder_item3) {
            @Override
            public void convert(melberen.pos.adapter.ViewHolder holder, Realtimeorderitem realtimeorderitem) {
                // The quantity is shown with an "X" prefix, for example "X2".
                holder.setText(R.id.item3_foodnumber,"X"+realtimeorderitem.getQty());
                // The attribute view is made visible first, because a recycled item view may have
                // been hidden by the last branch below.
                holder.setVisibility(R.id.item3_attr,true);

                String commname = realtimeorderitem.getCommname();
                String seasoning = realtimeorderitem.getSeasoning();
                // The name is split only when its last "(" comes before its last ")". For example,
                // "Tea(Large)" gives name "Tea" and attribute "(Large)", shown as "(Large) " plus
                // the seasoning. For "A)b(", the last "(" is at 3 and the last ")" is at 1, so no
                // split happens.
                if(commname.contains("(") && commname.contains(")")
                    && commname.lastIndexOf("(")<commname.lastIndexOf(")")){
                    String name = commname.substring(0, commname.lastIndexOf("("));
                    String attr =commname.substring(commname.lastIndexOf("("),commname.length() );
                    holder.setText(R.id.item3_foodname,name);
                    holder.setText(R.id.item3_attr, attr +" "+seasoning);
                }else if(!TextUtils.isEmpty(seasoning)){
                    holder.setText(R.id.item3_foodname,commname);
                    holder.setText(R.id.item3_attr,seasoning);
                }else{
                    holder.setText(R.id.item3_foodname,commname);
                    holder.setVisibility(R.id.item3_attr,false);
                }
            }
        };
        holder.item_lv.setAdapter(adapter);
        return convertView;
    }

    class ViewHolder {
        TextView item_time;
        TextView item_detail;
        ListView item_lv;
        TextView item_number;
        TextView item_modify;
        TextView item_tablename;
        TextView item_sort;
    }

}
