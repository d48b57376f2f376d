/*
 * Lists ShowMemberInfo title and value pairs through CommonAdapter, turning the value red for the
 * member level, balance and points rows.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ShowMemberInfo;

public class MemberInfoAdapter extends CommonAdapter<ShowMemberInfo> {

	public MemberInfoAdapter(Context context, List<ShowMemberInfo> mDatas,
			int itemLayoutID) {
		super(context, mDatas, itemLayoutID);
	}

	@Override
	public void convert(ViewHolder holder, ShowMemberInfo item) {
		String title = item.getTitle();
		// Titles are matched as exact strings, so the title must not be null and must equal one of
		// the three labels.
		if (title.equals("会员等级") || title.equals("余额") ||title.equals("积分")) {
			TextView value = (TextView) holder.getView(R.id.member_info_value);
			value.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		holder.setText(R.id.member_info_title, item.getTitle());
		holder.setText(R.id.member_info_value, item.getValue());
	}

}
