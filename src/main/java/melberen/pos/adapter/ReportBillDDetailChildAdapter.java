/*
 * Lists ReportBillItem rows, each showing a formatted time, the order number and a
 * currency-prefixed price. In the constructor, setNewTime turns each item's TransacTimeID into a
 * "yyyy-MM-dd HH:mm:ss" string and stores it through setTimeMm. This changes the caller's item
 * objects, so getView only has to read the stored text.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportBillItem;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

public class ReportBillDDetailChildAdapter extends BaseAdapter {
	private List<ReportBillItem> orderList;
    private LayoutInflater mInflater;
    private DecimalFormat dFormat = new DecimalFormat("0.00");
    private Context context;
	public ReportBillDDetailChildAdapter(Context context,
			List<ReportBillItem> orderList) {
		this.orderList = orderList;
		this.context=context;
		// setNewTime must run after orderList is assigned, since it iterates that list. A null
		// list would throw here.
		setNewTime();
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ReportBillItem billItem = orderList.get(position);
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.reports_billdetail_item2, null);
			holder = new ViewHolder();
			holder.item2_time = (TextView) convertView
                    .findViewById(R.id.item2_time);
                        holder.item2_detail = (TextView) convertView
                    .findViewById(R.id.item2_detail);
                        holder.item2_total = (TextView) convertView
                    .findViewById(R.id.item2_total);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.item2_time.setText(billItem.getTimeMm());
        // The order number shown is the same TransacTimeID value that setNewTime formatted as the
        // time.
        holder.item2_detail.setText(context.getString(R.string.billdetail_listviewcount3)+billItem.getTransacTimeID());
		// The price is formatted by MyUtil.priceFormat and prefixed with the coin string.
		holder.item2_total.setText(context.getString(R.string.coin)+ MyUtil.priceFormat(billItem.getOrderPrice()));
		
		return convertView;
	}

    class ViewHolder {
        TextView item2_detail;
        TextView item2_time;
        TextView item2_total;
    }


    /**
     * The time conversion is done once per item here instead of on every bind. Building a new
     * adapter over the same items reruns it.
     */
    private void setNewTime(){
		for (int i = 0; i < orderList.size(); i++) {
			orderList.get(i).setTimeMm(AppTool.longTime2String(orderList.get(i).getTransacTimeID(), "yyyy-MM-dd HH:mm:ss"));
		}
	}
}
