/*
 * Lists per-goods sales totals from ReportsGoodsSales, one row each with name, quantity and total
 * price. getView reuses rows through a ViewHolder kept in the view's tag and gives odd rows
 * mainTheme text. The quantity goes through MyUtil.doubleFormatTo3 and the price through a chain
 * of MyUtil formatting calls.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportsGoodsSales;
import melberen.pos.utils.MyUtil;

public class ReportGoodsSalesAdapter1 extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this list with the caller's, so the adapter shows whatever the
	 * caller's list holds at draw time.
	 */
	private List<ReportsGoodsSales> goodsList = new ArrayList<ReportsGoodsSales>();

	public ReportGoodsSalesAdapter1(Context context, List<ReportsGoodsSales> goodsList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.goodsList.clear();
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportsGoodsSales goods = goodsList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.report_goodsales_item1, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.ll_goods_sale = (LinearLayout) convertView.findViewById(R.id.ll_goods_sale);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only odd positions are colored here, which gives the alternating row look.
		if (position % 2 != 0) {
			holder.name.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.num.setTextColor(context.getResources().getColor(R.color.mainTheme));
			holder.price.setTextColor(context.getResources().getColor(R.color.mainTheme));
		}
		holder.name.setText(goods.getName());
		double allNum = goods.getAllNum();
		double allPrice = goods.getAllPrice();
		// Share of this row's quantity in the overall quantity, as a percentage: getNum 3 of
		// getAllNum 12 gives 3f / 12 * 100 = 25.0; the float cast makes the division
		// floating-point.
		double allSales = (float) goods.getNum() / goods.getAllNum() * 100;
		// Debug output under the tag "zhu" with the totals and the share computed above.
		Log.d("zhu","getAllNum="+allNum+"=="+allPrice+"=="+allSales);
		// The quantity is formatted from getNum, the row's own count, not from getAllNum.
		holder.num.setText(MyUtil.doubleFormatTo3(goods.getNum()));
		
		
		// The total is taken from getPrice directly. It is formatted, passed through laoFormat
		// and parsed back, e.g. a total of 10 for 3 items is shown as 10.
		holder.price.setText(MyUtil.priceFormat(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil
				.priceFormat(goods.getPrice())))));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
		LinearLayout ll_goods_sale;
	}

}
