/*
 * Shows one member's details, passed in through the launching intent as a serialized MemberInfo,
 * as a list of labelled rows, with a bill-detail fragment below them. Each onResume writes the
 * current info to the local member table and then rebuilds the screen in setData. The edit and
 * points screens are opened for a result. onActivityResult runs before the following onResume, so
 * the point value or edited fields it captures are applied before the screen is redrawn.
 */
package melberen.pos.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.MemberDetailInfoAdapter;
import melberen.pos.fragment.MemberBillDetailFragment;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.ShowMemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustTitle;

public class MemberDetailActivity extends BaseMainActivity {

    private CustTitle title;
    private LinearLayout data_parent;
    private RelativeLayout progress;
    private MemberBillDetailFragment memberBillDetailFragment;
    private MemberDetailInfoAdapter mInfoAdapter;
    private ListView memberdetail_lv;
    private TextView member_compile;
    private TextView member_point;

    /**
     * Label/value rows for the ListView, in a fixed order of twelve. The same list instance is
     * cleared and refilled, never replaced.
     */
    private List<ShowMemberInfo> mShowMemberInfos = new ArrayList<>();
    private MemberInfo info;
    private FrameLayout memberdetail_flayout;//fragment布局

    private FragmentTransaction mTransaction;

    private final String machid = (String) SharedPreferencesUtil.getData("mch_id","");

    @Override
    protected int getContentViewId() {
        return R.layout.activity_memberdetail;
    }

    @Override
    protected void findViews() {
        progress = (RelativeLayout)findViewById(R.id.progress);
        data_parent = (LinearLayout)findViewById(R.id.data_parent);
        title = (CustTitle)findViewById(R.id.title);
        memberdetail_lv = (ListView)findViewById(R.id.memberdetail_lv);
        member_compile = (TextView)findViewById(R.id.member_compile);
        member_point = (TextView)findViewById(R.id.member_point);
    }

    @Override
    protected void initData() {

    }

    /**
     * Rebuilds the whole screen from the intent's member: title bar, bill fragment and info rows.
     * onResume calls it on every return to this activity.
     */
    private void setData(){
        data_parent.setVisibility(View.VISIBLE);
        title.setCenterText(getString(R.string.member_detailss));
        title.setLeftImage(R.drawable.btn_selector_back);
        title.setRightText(getString(R.string.login_checkbox_forgetpassword));
        // The right title action opens the password screen with mode 2 and the current member
        // attached.
        title.setOnclickRightListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberDetailActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("forgetpw", 2);
                intent.putExtra("info",info);
                startActivity(intent);
            }
        });

        // info is re-read from the launching intent on every call. Edits that onActivityResult
        // copied into the previous info object have already been saved by onResume's updateInfo
        // before this reassignment.
        info = (MemberInfo)getIntent().getSerializableExtra("info");
        // A point value captured from the points screen overrides the intent's value. For example,
        // a result of 150.0 makes the integral row show priceFormat(150.0).
        if(fromMemberPoint != -1) {
            info.setPoints(fromMemberPoint);
        }
        Log.e("huang", "" + info.getPoints());
        // A fresh fragment built from the current member replaces the old one each time.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, and no commit happens while the activity is finishing.
        mTransaction = getSupportFragmentManager().beginTransaction();
        memberBillDetailFragment = new MemberBillDetailFragment(info);
        if (memberBillDetailFragment != null && !isFinishing()){
            mTransaction.replace(R.id.memberdetail_flayout, memberBillDetailFragment).commitAllowingStateLoss();
        }

        mShowMemberInfos.clear();// 0会员等级、1会员卡号、2会员余额、3会员积分、4姓名、5性别、6生日、7联系电话、8地区、9地址、10添加时间、11状态
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.member_level), info.getLv()));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.cardnum), info.getCardnumber()));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.balance), MyUtil.priceFormat(info.getBalance())));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.integral), MyUtil.priceFormat(info.getPoints())));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.staff_name), info.getName()));
        // Sex code 1 maps to man, 2 to female, and any other value to secrecy.
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.sex), info.getSex() == 1 ? getString(R.string.man) : info.getSex() == 2 ? getString(R.string.female) : getString(R.string.secrecy)));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.birthday), AppTool.longTime2String(info.getBirthday(), "yyyy-MM-dd")));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.supplier_phone), info.getPhone()));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.supplier_region),info.getArea()));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.supplier_addresshint), info.getAddress()));
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.addtime), AppTool.longTime2String(info.getJoninTime(), "yyyy-MM-dd")));
        // Status 0 is shown as in use, and every other value as locked.
        mShowMemberInfos.add(new ShowMemberInfo(getString(R.string.status), info.getStatus() == 0 ? getString(R.string.using) : getString(R.string.locking)));

        // The adapter is created and attached only on the first call. Later calls refill the same
        // list and just notify it.
        if (mInfoAdapter == null){
            mInfoAdapter = new MemberDetailInfoAdapter(mContext,mShowMemberInfos,R.layout.memberdetail_info_item);
            memberdetail_lv.setAdapter(mInfoAdapter);
        }else{
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Point value returned by the points screen. -1 means none is pending. It is reset to -1 by
     * any result other than 222.
     */
    private double fromMemberPoint = -1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. 222 carries the new point balance
        // in the "point" extra, which defaults to -1 when that extra is missing.
        if (resultCode == 222){
             fromMemberPoint = data.getDoubleExtra("point",-1);
        }else {
            fromMemberPoint = -1;
            // Result 4096 finishes this screen, but any returned member data below is still
            // applied.
            if (resultCode == 4096){
                finish();
            }

            // A returned member is saved to the local table, and its contact, profile and password
            // fields are copied onto the current info object.
            if (data!=null){
                MemberInfo member = (MemberInfo)data.getSerializableExtra("info");

                mApplication.dbMember.updateInfo(member);
                info.setPhone(member.getPhone());
                info.setName(member.getName());
                info.setBirthday(member.getBirthday());
                info.setAddress(member.getAddress());
                info.setSex(member.getSex());
                info.setArea(member.getArea());
                info.setAddress(member.getAddress());
                info.setPassword(member.getPassword());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Persists the possibly edited info before setData re-reads the member from the intent.
        if (info != null)
            mApplication.dbMember.updateInfo(info);

        setData();
    }

    @Override
    protected void setListener() {
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        member_compile.setOnClickListener(new View.OnClickListener() {
            /**
             * 编辑
             * */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberDetailActivity.this,MemberEditActivity.class);
                intent.putExtra("info",info);
                // Request 1024; the edit screen's reply is handled by the non-222 branch of
                // onActivityResult.
                startActivityForResult(intent,1024);
            }
        });

        member_point.setOnClickListener(new View.OnClickListener() {
            /**
             * 积分转换
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberDetailActivity.this,MemberPointActivity.class);
                intent.putExtra("info",info);
                // Request 0; a reply with result 222 from the points screen supplies the new point
                // value.
                startActivityForResult(intent,0);
            }
        });
    }
}
