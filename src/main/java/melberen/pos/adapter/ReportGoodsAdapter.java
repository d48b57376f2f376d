/*
 * Feeds a list with one row per ReportFood, showing a checkable name and a price prefixed by the
 * coin string. getView inflates report_goods_item only when no recycled view is passed in, and
 * keeps the row's children in a ViewHolder stored as the view's tag. Tapping a name flips that
 * item's check flag in the list, mirrors the flag on the button, then calls the listener set
 * through setListenner.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportFood;

public class ReportGoodsAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor swaps this list for the caller's, so check flips made here change the
	 * caller's own ReportFood objects.
	 */
	private List<ReportFood> listFoods = new ArrayList<>();
	private List<Integer> foodIdList = new ArrayList<>();
	private OnItemRadioButtonClickListenner listenner;
	
	public ReportGoodsAdapter(Context context, List<ReportFood> listFoods) {
		this.listFoods.clear();
		this.listFoods = listFoods;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return listFoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listFoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
ReportFood reportGoods = listFoods.get(position);
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.report_goods_item, null);
			holder = new ViewHolder();
			holder.name = (RadioButton) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.rl_goods_list = (RelativeLayout) convertView.findViewById(R.id.rl_goods_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Odd positions (1, 3, 5, ...) get list_color text for the name and price.
		if (position % 2 != 0) {
			holder.name.setTextColor(context.getResources().getColor(R.color.list_color));
			holder.price.setTextColor(context.getResources().getColor(R.color.list_color));
			
		}
		// The button is set from the model on every bind, because a recycled row can still show
		// the check of the item it held before.
		holder.name.setChecked(reportGoods.isCheck());
		holder.price.setText(context.getString(R.string.coin)+reportGoods.getFood_price());
		holder.name.setText(reportGoods.getFood_name());
		holder.name.setOnClickListener(new View.OnClickListener() {

			 @Override 
	          public void onClick(View v) { 	                 
	      		// The model flag is toggled instead of reading the button, since a click on an
	      		// already checked RadioButton leaves it checked; toggling the model lets a second
	      		// tap uncheck the row.
	      		listFoods.get(position).setCheck(!listFoods.get(position).isCheck());
	        	((RadioButton)v).setChecked(listFoods.get(position).isCheck());
	        	
	            if(listenner!=null){
	            	listenner.onItemRadioButtonClick(v, position);
	            }
	         } 
		});
		return convertView;
	}
	
	public OnItemRadioButtonClickListenner getListenner() {
		return listenner;
	}


	public void setListenner(OnItemRadioButtonClickListenner listenner) {
		this.listenner = listenner;
	}


	/**
	 * Called after the tapped row's check flag has already been flipped, with the clicked view and
	 * its position.
	 */
	public interface OnItemRadioButtonClickListenner{
		void onItemRadioButtonClick(View v,int position);
	}


	class ViewHolder {
		RadioButton  name;
		TextView price;
		RelativeLayout rl_goods_list;

	}

}
