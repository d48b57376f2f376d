/*
 * Builds an operations-report table from ReportDateOrder day summaries: per day the date, sales
 * total, order count and three ratios. getView recycles rows through a ViewHolder in the view's
 * tag and colors odd rows with mainTheme. The order count is the size of getOrderList2, and the
 * ratios divide the total price and goods count by that size or by getTotalGoodsNum.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportDateOrder;
import melberen.pos.utils.MyUtil;

public class ReportOpAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * After construction this points at the caller's list; the adapter never copies it.
	 */
	private List<ReportDateOrder> pList = new ArrayList<ReportDateOrder>();
	
	public ReportOpAdapter(Context context, List<ReportDateOrder> pList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.pList.clear();
		this.pList = pList;
	}	
	
	@Override
	public int getCount() {
		return pList.size();
	}

	@Override
	public Object getItem(int position) {
		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportDateOrder dayOrder = pList.get(position);
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.report_op_item, null);
			holder = new ViewHolder();
			
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.sales = (TextView) convertView.findViewById(R.id.sales);
			holder.orderNum = (TextView) convertView.findViewById(R.id.orderNum);
			holder.sales_ordernum = (TextView) convertView.findViewById(R.id.sales_ordernum);
			holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
			holder.goodsnum_ordernum = (TextView) convertView.findViewById(R.id.goodsnum_ordernum);
			holder.sales_goodsnum = (TextView) convertView.findViewById(R.id.sales_goodsnum);
			holder.ll_analysis = (LinearLayout) convertView.findViewById(R.id.ll_analysis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Odd positions get mainTheme text on all seven text columns.
		if (position % 2 != 0) {
			holder.date.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.sales.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.orderNum.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.sales_ordernum.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.goods_num.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.goodsnum_ordernum.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.sales_goodsnum.setTextColor(context.getResources().getColor(R.color.mainTheme));
		}
		holder.date.setText(dayOrder.getDate());
		// The sales column shows the coin string followed by the formatted total price.
		holder.sales.setText(context.getString(R.string.coin)+MyUtil.priceFormat(dayOrder.getTotalPrice()));
		// The int is turned into a String with + "", since TextView.setText(int) would read a bare
		// int as a string resource id.
		holder.orderNum.setText((dayOrder.getOrderList2().size()+""));
		
		// Average sale per order, guarded so a day with no orders shows 0 instead of dividing by
		// zero: total 150 over 3 orders gives priceFormat(50.0).
		if(dayOrder.getOrderList2().size()>0){
		holder.sales_ordernum.setText(MyUtil.priceFormat(dayOrder.getTotalPrice()/dayOrder.getOrderList2().size())+"");
		}else{
			holder.sales_ordernum.setText(0+"");
		}
		
		holder.goods_num.setText(MyUtil.doubleFormatTo3(dayOrder.getTotalGoodsNum()));
		// Goods per order: 9 goods over 3 orders gives 3.0 before priceFormat; the float cast
		// makes the division floating-point.
		holder.goodsnum_ordernum.setText(MyUtil.priceFormat((float)dayOrder.getTotalGoodsNum()/dayOrder.getOrderList2().size()));
		
		// Average price per goods unit, or 0 when no goods were counted: a total of 150 for 10
		// goods gives priceFormat(15.0).
		holder.sales_goodsnum.setText(dayOrder.getTotalGoodsNum()!=0 ? MyUtil.priceFormat(dayOrder.getTotalPrice()/dayOrder.getTotalGoodsNum()) : 0+"");
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView sales;
		TextView orderNum;
		TextView sales_ordernum;
		TextView goods_num;
		TextView goodsnum_ordernum;
		TextView sales_goodsnum;
		LinearLayout ll_analysis;

	}
}
