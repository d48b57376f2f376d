/*
 * Shows one MemberInfo per row with phone, name, card number, points and balance, each prefixed
 * with its label string, and wires two buttons that open member screens. The recharge button
 * starts MemberRechargeActivity and the detail button starts MemberDetailActivity, each carrying
 * the row's member under the extra key info.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import melberen.pos.R;
import melberen.pos.activity.MemberDetailActivity;
import melberen.pos.activity.MemberRechargeActivity;
import melberen.pos.model.MemberInfo;

public class MemberInfoItem2Adapter extends CommonAdapter<MemberInfo>
{
	public MemberInfoItem2Adapter(Context context, List<MemberInfo> mDatas,
			int itemLayoutID)
	{
		super(context, mDatas, itemLayoutID);
	}
	
    @Override
    public void convert(ViewHolder holder, final MemberInfo item)
    {
    	 holder.setText(R.id.member_info_item2_phone, item.getPhone());
    	 holder.setText(R.id.member_info_item2_name, mContext.getString(R.string.member_username)+item.getName());
    	 holder.setText(R.id.member_info_item2_cardnum, mContext.getString(R.string.member_cardnumber)+item.getCardnumber());
    	 holder.setText(R.id.member_info_item2_point, mContext.getString(R.string.main_textview_score)+item.getPoints());
    	 holder.setText(R.id.member_info_item2_money, mContext.getString(R.string.main_textview_money)+item.getBalance());
    	 // The listener is replaced on every bind, so a recycled row always opens the member it
    	 // currently shows; putExtra accepting the member means MemberInfo is Serializable or
    	 // Parcelable.
    	 holder.getView(R.id.member_info_item2_recharge).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MemberRechargeActivity.class);
				intent.putExtra("info", item);
				mContext.startActivity(intent);
			}
		});
    	 holder.getView(R.id.member_info_item2_detail).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(mContext,MemberDetailActivity.class);
					 intent.putExtra("info", item);
					 mContext.startActivity(intent);
				}
			});
    }
}
