/*
 * Renders the member list as a nine-column table, one MemberInfo per row with name, card number,
 * phone, birthday, last sale time, sale count, total spending, balance and points. getView
 * inflates memberlist_item only for a new view, sizes each column from the widths array and
 * records each text view's original colours in the ViewHolder, then fills the texts from the
 * member at that position. Odd positions are painted list_color and even positions get their
 * recorded colours back, giving alternating row colours even when ListView recycles a row of the
 * other parity.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

public class MemberListGvAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Scratch list that orders a freshly inflated row's text views by column index, so widths and
	 * default colours are handled in one loop.
	 */
	private List<TextView> list = new ArrayList<TextView>();
	List<MemberInfo> datas = new ArrayList<MemberInfo>();
	/**
	 * Replaced by the constructor's array; it must have at least nine entries, one width in pixels
	 * per column in the order of list.
	 */
	private int[] widths = new int[9];
	private int w, w1, w2, w3, w4, w5, w6, w7, w8, w9;

	public MemberListGvAdapter(Context context, List<MemberInfo> truessss,
			int[] width) {
		super();
		mContext = context;
		this.datas = truessss;
		this.mInflater = LayoutInflater.from(mContext);
		widths = width;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup p) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.memberlist_item, null);
			holder = new ViewHolder();
			holder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
			holder.memberlist_item_name = (TextView) convertView
					.findViewById(R.id.memberlist_item_name);
			holder.memberlist_item_cardnum = (TextView) convertView
					.findViewById(R.id.memberlist_item_cardnum);
			holder.memberlist_item_phone = (TextView) convertView
					.findViewById(R.id.memberlist_item_phone);
			holder.memberlist_item_birthday = (TextView) convertView
					.findViewById(R.id.memberlist_item_birthday);
			holder.memberlist_item_lasttime = (TextView) convertView
					.findViewById(R.id.memberlist_item_lasttime);
			holder.memberlist_item_times = (TextView) convertView
					.findViewById(R.id.memberlist_item_times);
			holder.memberlist_item_total = (TextView) convertView
					.findViewById(R.id.memberlist_item_total);
			holder.memberlist_item_balance = (TextView) convertView
					.findViewById(R.id.memberlist_item_balance);
			holder.memberlist_item_point = (TextView) convertView
					.findViewById(R.id.memberlist_item_point);

			// Cleared first because the same list object is reused for every inflation; without it
			// the indexes would point at an older row's views.
			list.clear();
			list.add(0, holder.memberlist_item_name);
			list.add(1, holder.memberlist_item_cardnum);
			list.add(2, holder.memberlist_item_phone);
			list.add(3, holder.memberlist_item_birthday);
			list.add(4, holder.memberlist_item_lasttime);
			list.add(5, holder.memberlist_item_times);
			list.add(6, holder.memberlist_item_total);
			list.add(7, holder.memberlist_item_balance);
			list.add(8, holder.memberlist_item_point);
			for (int i = 0; i < list.size(); i++) {
				setItemWidth(widths[i], list.get(i));
				// Colours are captured right after inflation, before any alternate colour is set,
				// so they hold the layout's own text colours.
				holder.defaultColors[i] = list.get(i).getTextColors();
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo truess = datas.get(position);
		holder.memberlist_item_name.setText(truess.getName());
		holder.memberlist_item_balance.setText(MyUtil.priceFormat(truess
				.getBalance()));
		// Birthday shows as month and day only, while the last sale time below includes a
		// two-digit year.
		holder.memberlist_item_birthday.setText(AppTool.longTime2String(
				truess.getBirthday(), "MM-dd"));
		holder.memberlist_item_cardnum.setText(truess.getCardnumber());
		holder.memberlist_item_lasttime.setText(AppTool.longTime2String(
				truess.getSaletime(), "yy-MM-dd"));
		holder.memberlist_item_phone.setText(truess.getPhone());
		holder.memberlist_item_point.setText(MyUtil
				.priceFormat(truess.getPoints()) + "");
		// The sale count is turned into text by concatenation; passing the int alone to setText
		// would be taken as a resource id.
		holder.memberlist_item_times.setText(truess.getSalecount() + "");
		holder.memberlist_item_total.setText(MyUtil.priceFormat(truess
				.getTotalSpending()) + "");

		// Position 3 gets list_color on all nine columns and position 4 gets its saved defaults;
		// every column is set in both branches so no colour survives from the row this view showed
		// before.
		if (position % 2 != 0) {
			holder.memberlist_item_name.setTextColor(mContext.getResources()
					.getColor(R.color.list_color));
			holder.memberlist_item_cardnum.setTextColor(mContext.getResources()
					.getColor(R.color.list_color));
			holder.memberlist_item_phone.setTextColor(mContext.getResources()
					.getColor(R.color.list_color));
			holder.memberlist_item_birthday.setTextColor(mContext
					.getResources().getColor(R.color.list_color));
			holder.memberlist_item_lasttime.setTextColor(mContext
					.getResources().getColor(R.color.list_color));
			holder.memberlist_item_times.setTextColor(mContext.getResources()
					.getColor(R.color.list_color));
			holder.memberlist_item_total.setTextColor(mContext.getResources()
					.getColor(R.color.list_color));
			holder.memberlist_item_balance.setTextColor(mContext.getResources()
					.getColor(R.color.list_color));
			holder.memberlist_item_point.setTextColor(mContext.getResources()
					.getColor(R.color.list_color));
		} else {
			holder.memberlist_item_name.setTextColor(holder.defaultColors[0]);
			holder.memberlist_item_cardnum.setTextColor(holder.defaultColors[1]);
			holder.memberlist_item_phone.setTextColor(holder.defaultColors[2]);
			holder.memberlist_item_birthday.setTextColor(holder.defaultColors[3]);
			holder.memberlist_item_lasttime.setTextColor(holder.defaultColors[4]);
			holder.memberlist_item_times.setTextColor(holder.defaultColors[5]);
			holder.memberlist_item_total.setTextColor(holder.defaultColors[6]);
			holder.memberlist_item_balance.setTextColor(holder.defaultColors[7]);
			holder.memberlist_item_point.setTextColor(holder.defaultColors[8]);
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout ly;
		TextView memberlist_item_name, memberlist_item_cardnum,
				memberlist_item_phone,
				memberlist_item_birthday, memberlist_item_lasttime,
				memberlist_item_times, memberlist_item_total,
				memberlist_item_balance, memberlist_item_point;
		/**
		 * One ColorStateList per column, indexed like list, kept per row view so each recycled
		 * view restores its own original colours.
		 */
		ColorStateList[] defaultColors = new ColorStateList[9];
	}

	/**
	 * Changes just the width of the existing layout params; the height and other settings from the
	 * layout file stay as they are.
	 */
	private void setItemWidth(int w, View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = w;
		view.setLayoutParams(layoutParams);
	}

}
