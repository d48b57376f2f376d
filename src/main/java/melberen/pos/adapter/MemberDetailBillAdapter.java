/*
 * Shows a member's bill history in a ListView, one BillDetail per row with time, balance before,
 * amount, balance after and points. getView inflates memberdetail_bill_item only when no recycled
 * view is given, keeps its text views in a ViewHolder tag, then fills them from the item at that
 * position. Column widths come from the widths array and are applied by index through tViews, and
 * the amount is coloured by its sign.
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
import melberen.pos.model.BillDetail;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

public class MemberDetailBillAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BillDetail> mDatas;
	/**
	 * Column widths in pixels by index: 0 time, 1 balance before, 2 amount, 3 balance after, 4
	 * points; at least five entries are needed.
	 */
	private int [] widths;
	/**
	 * Text views of the most recently inflated row, in width order; it is refilled only when a new
	 * row view is inflated.
	 */
	private List<TextView> tViews = new ArrayList<TextView>();
	
    public MemberDetailBillAdapter(Context context,
			List<BillDetail> mDatas, int [] widths) {
		super();
		this.mDatas = mDatas;
		this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
		this.widths = widths;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BillDetail info=mDatas.get(position);
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.memberdetail_bill_item, null);
			holder = new ViewHolder();
			holder.ly = (LinearLayout)convertView.findViewById(R.id.ly);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.bill_balance=(TextView)convertView.findViewById(R.id.bill_balance);
			holder.bill_before_balance=(TextView)convertView.findViewById(R.id.bill_before_balance);
			holder.bill_after_balance=(TextView)convertView.findViewById(R.id.bill_after_balance);
			holder.point=(TextView)convertView.findViewById(R.id.point);
			convertView.setTag(holder);
			
			tViews.clear();
			tViews.add(0, holder.time);
			tViews.add(1, holder.bill_before_balance);
			tViews.add(2, holder.bill_balance);
			tViews.add(3, holder.bill_after_balance);
			tViews.add(4,holder.point);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(AppTool.longTime2String(info.getPaytime(), "MM-dd HH:mm"));
		// The amount is shown without its sign, so its direction is carried only by the colour set
		// below.
		holder.bill_balance.setText(Math.abs(info.getSale())+"");
		holder.bill_after_balance.setText(info.getAfterbalance()+"");
		holder.bill_before_balance.setText(info.getBeforebalance()+"");
		holder.point.setText(MyUtil.priceFormat(info.getAddpoints())+"");

	    for (int i = 0; i < tViews.size(); i++) {
	    	 setItemWidth(widths[i], tViews.get(i));
		}
	    
	    // A sale of 12.5 makes the amount mainTheme coloured, while 0 or -12.5 make it row_green;
	    // both branches set a colour so a recycled view never keeps an old one.
	    if (info.getSale()>0) {
	    	 holder.bill_balance.setTextColor(mContext.getResources().getColor(R.color.mainTheme));
		}else {
			holder.bill_balance.setTextColor(mContext.getResources().getColor(R.color.row_green));
		}
	    
	    if (position%2!=0) {
			
			
		}else {
			
			
		} 
		return convertView;
	}
	/**
	 * Overwrites only the width of the view's existing layout params, which the view must already
	 * have from its parent layout.
	 */
	private void setItemWidth(int w,View view){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = w ;
		view.setLayoutParams(layoutParams);
	}
	class ViewHolder{
		LinearLayout ly;
		TextView time,bill_balance,bill_before_balance,bill_after_balance,point;
	}
	
}
