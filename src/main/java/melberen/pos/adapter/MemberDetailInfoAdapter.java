/*
 * Fills each row of the given layout with a ShowMemberInfo title and value, relying on the generic
 * CommonAdapter to inflate and hold the views.
 */
package melberen.pos.adapter;

import android.content.Context;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ShowMemberInfo;

public class MemberDetailInfoAdapter extends CommonAdapter<ShowMemberInfo> {

	public MemberDetailInfoAdapter(Context context,
			List<ShowMemberInfo> mDatas, int itemLayoutID) {
		super(context, mDatas, itemLayoutID);
	}

	@Override
	public void convert(ViewHolder holder, ShowMemberInfo item) {
		holder.setText(R.id.memberdetail_info_item_title, item.getTitle());
		holder.setText(R.id.memberdetail_info_item_value, item.getValue());
	}

}
