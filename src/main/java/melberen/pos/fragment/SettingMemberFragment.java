/*
 * Member section menu: three tiles open the member list, member bill detail and member settings
 * screens. initView binds the tiles and dims their backgrounds, setListener routes their clicks to
 * this fragment, and onClick chooses the activity by view ID.
 */
package melberen.pos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import melberen.pos.R;
import melberen.pos.activity.MemberBillDetailActivity;
import melberen.pos.activity.MemberListActivity;
import melberen.pos.activity.MemberSettingActivity;

/**
 * Description: 会员界面
 */
public class SettingMemberFragment extends BaseFragment {
    private RelativeLayout fragment_setting_member_list;
    private RelativeLayout fragment_setting_member_detail;
    private LinearLayout fragment_setting_member_setting;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_setting_member;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        fragment_setting_member_list = (RelativeLayout) mRootView.findViewById(R.id.fragment_setting_member_list);
        fragment_setting_member_detail = (RelativeLayout) mRootView.findViewById(R.id.fragment_setting_member_detail);
        // rl_setting is only dimmed here and gets no listener; clicks for settings come from
        // fragment_setting_member_setting.
        RelativeLayout rl_setting = (RelativeLayout) mRootView.findViewById(R.id.rl_setting);
        fragment_setting_member_setting = (LinearLayout) mRootView.findViewById(R.id.fragment_setting_member_setting);

        //设置按钮背景透明度
        fragment_setting_member_list.getBackground().setAlpha(50);
        // Alpha runs 0 to 255, so 50 leaves these backgrounds at roughly a fifth opacity; each
        // view needs a background in the layout or getBackground returns null.
        fragment_setting_member_detail.getBackground().setAlpha(50);
        rl_setting.getBackground().setAlpha(50);
    }

    @Override
    protected void setListener() {
        // The fragment itself is the listener, so every click arrives in onClick below.
        fragment_setting_member_list.setOnClickListener(this);
        fragment_setting_member_detail.setOnClickListener(this);
        fragment_setting_member_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_setting_member_list:
                mContext.startActivity(new Intent(getActivity(), MemberListActivity.class));
                break;
            case R.id.fragment_setting_member_detail:
                mContext.startActivity(new Intent(getActivity(), MemberBillDetailActivity.class));
                break;
            case R.id.fragment_setting_member_setting:
                mContext.startActivity(new Intent(getActivity(), MemberSettingActivity.class));
                break;
            default:
                break;
        }
    }
}
