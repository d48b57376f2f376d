/*
 * Shows a member's bill records in a grid, with totals for consumption, recharge and refund
 * amounts. When built with a MemberInfo, initData loads that card's bills from the application's
 * bill store, and the type selector lets the user re-query by pay type. When built with a bill
 * list or with no argument, the selector is hidden and the rows come from the constructor or from
 * setDatas. One list, mBillDatas, feeds both the grid adapter and the totals, so each path refills
 * it in place and then notifies the adapter or recomputes the sums.
 */
package melberen.pos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.MemberDetailBillAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BillDetail;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.widget.CustSelectAlerDialog;

/**
 * 会员消费详细
 */
public class MemberBillDetailFragment extends BaseFragment {
    /**
     * Shared by the adapter and getAllBanlance; it is cleared and refilled rather than reassigned
     * because each adapter built here is handed this same list instance.
     */
    private List<BillDetail> mBillDatas = new ArrayList<>();
    private TextView memberdetail_recharge;
    private TextView memberdetail_consume;
    private GridView memberdetail_content;
    private List<TextView> titleList = new ArrayList<>();
    /**
     * Measured widths of the five header cells, in the order titleList is filled (time, balance
     * before, amount, balance after, points); every adapter created here receives this array.
     */
    private int[] titleWidths = new int[5];
    private RelativeLayout empty;
    private MemberInfo info;
    private TextView memberdetail_refund;
    private LinearLayout row_title;
    private MemberDetailBillAdapter mBillAdapter;
    private TextView title_time;
    private TextView title_bill_balance;
    private TextView title_bill_before_balance;
    private TextView title_bill_after_balance;
    private TextView title_point;
    private TextView memberdetail_type_tv;
    /**
     * Labels offered in the type dialog, filled only in member mode; index 0, the all-types label,
     * is the initial selection.
     */
    private List<String> mDatas=new ArrayList<>();
    private MyApplication mApplication;
    private CustSelectAlerDialog ad;
    /**
     * Label currently chosen in the type dialog; a new dialog is built with it so it opens on the
     * current choice, and it is matched by substring to pick the pay type.
     */
    private String selectString;
    private boolean isTypeVisible=true;

    public MemberBillDetailFragment() {
    }

    /**
     * Copies the given bills into this fragment's own list, so later clearing here does not empty
     * the caller's list; info stays null, so initData hides the type filter and shows these bills
     * as given.
     */
    public MemberBillDetailFragment(List<BillDetail> bills) {
        Log.d("zhu","msisze===="+mBillDatas.size());
        this.mBillDatas.clear();
        mBillDatas.addAll(bills);
    }

    /**
     * Member mode: bills are loaded by card number in initData, and the type filter stays visible.
     */
    public MemberBillDetailFragment(MemberInfo info) {
        this.info = info;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_memberbilldetail;
    }

    @Override
    protected void initView() {
        row_title = (LinearLayout) mRootView.findViewById(R.id.row_title);
        memberdetail_recharge = (TextView) mRootView.findViewById(R.id.memberdetail_recharge);
        memberdetail_consume = (TextView) mRootView.findViewById(R.id.memberdetail_consume);
        memberdetail_refund = (TextView) mRootView.findViewById(R.id.memberdetail_refund);
        memberdetail_type_tv =(TextView) mRootView.findViewById(R.id.memberdetail_type_tv);
        title_time = (TextView) mRootView.findViewById(R.id.title_time);
        title_bill_balance = (TextView) mRootView.findViewById(R.id.title_bill_balance);
        title_bill_before_balance = (TextView) mRootView.findViewById(R.id.title_bill_before_balance);
        title_bill_after_balance = (TextView) mRootView.findViewById(R.id.title_bill_after_balance);
        title_point = (TextView) mRootView.findViewById(R.id.title_point);
        empty = (RelativeLayout) mRootView.findViewById(R.id.empty);
        titleList.clear();
        titleList.add(0, title_time);
        titleList.add(1, title_bill_before_balance);
        titleList.add(2, title_bill_balance);
        titleList.add(3, title_bill_after_balance);
        titleList.add(4, title_point);
        // Reads each header's width once, right after the views are found, so the array is ready
        // before initData or setDatas builds an adapter.
        for (int i = 0; i < titleList.size(); i++) {
            titleWidths[i] = ScreenUtils.measureWidth(titleList.get(i));
        }
        memberdetail_content = (GridView) mRootView.findViewById(R.id.memberdetail_content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mApplication = (MyApplication) getActivity().getApplication();
        // Without a member there is nothing to re-query, so the type selector and its divider line
        // are hidden, which also means the dialog and its card-number queries are never reached.
        if (info == null) {
            isTypeVisible=false;
            memberdetail_type_tv.setVisibility(View.GONE);
            mRootView.findViewById(R.id.line).setVisibility(View.GONE);
        }

        if (info != null) {
            mDatas.clear();
            mDatas.add(getString(R.string.total_types));
            mDatas.add(getString(R.string.member_cost));
            mDatas.add(getString(R.string.membership_recharge));
            mDatas.add(getString(R.string.member_refund));
            selectString=mDatas.get(0);
            // With an empty card number no query runs, so the list built by the member constructor
            // stays empty and the totals below come out as zero.
            if (!TextUtils.isEmpty(info.getCardnumber())) {
                mBillDatas.clear();
                try {
                    mBillDatas.addAll(mApplication.dBbillDetail.queryAllByMember(info.getCardnumber()));
                    // An empty result shows the placeholder and hides both the header row and the
                    // grid; otherwise the adapter is built over mBillDatas and the widths measured
                    // in initView.
                    if(mBillDatas.size()==0) {
                        empty.setVisibility(View.VISIBLE);
                        row_title.setVisibility(View.GONE);
                        memberdetail_content.setVisibility(View.GONE);
                    }else {
                        empty.setVisibility(View.GONE);
                        row_title.setVisibility(View.VISIBLE);
                        memberdetail_content.setVisibility(View.VISIBLE);
                        mBillAdapter = new MemberDetailBillAdapter(mContext, mBillDatas, titleWidths);
                        memberdetail_content.setAdapter(mBillAdapter);
                    }

                } catch (Exception e) {
                }
            }
        } else {
            try {
                if(mBillDatas.size()==0) {
                    empty.setVisibility(View.VISIBLE);
                    row_title.setVisibility(View.GONE);
                    memberdetail_content.setVisibility(View.GONE);
                }else {
                    empty.setVisibility(View.GONE);
                    row_title.setVisibility(View.VISIBLE);
                    memberdetail_content.setVisibility(View.VISIBLE);
                    mBillAdapter = new MemberDetailBillAdapter(mContext, mBillDatas, titleWidths);
                    memberdetail_content.setAdapter(mBillAdapter);
                }

            } catch (Exception e) {
            }
        }
        // Totals are computed from whatever list is loaded at this point, after either branch has
        // run.
        memberdetail_recharge.setText(AppTool.NumberFormatChina(getAllBanlance(1)));//充值
        memberdetail_consume.setText(AppTool.NumberFormatChina(getAllBanlance(0)));//消费
        memberdetail_refund.setText(AppTool.NumberFormatChina(getAllBanlance(2)));//退款
    }

    @Override
    protected void setListener() {
        //设置点击事件
        memberdetail_type_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.memberdetail_type_tv :
                // The dialog is created lazily and dropped (ad=null) after each choice, so the
                // next tap builds one that opens on the updated selectString.
                if(ad == null){
                    ad = new CustSelectAlerDialog(mContext, selectString, mDatas);
                }
                ad.setWindowWidth(ScreenUtils.px2dip(getActivity(),700));
                ad.setDismissListenner(new CustSelectAlerDialog.DismissListenner() {
                    @Override
                    public void setDismissListenner(String result, int position) {
                        selectString = result;
                        memberdetail_type_tv.setText(selectString);
                        // Maps the chosen label by substring: consumption to pay type 0, recharge
                        // to 1, refund to 2, and anything else, such as the all-types label, to
                        // -1, which reloads every bill of the card.
                        if(selectString.contains(getString(R.string.consumption))){
                            showMemberBillDetailByType(0);
                        }else if(selectString.contains(getString(R.string.recharge))){
                            showMemberBillDetailByType(1);
                        }else if(selectString.contains(getString(R.string.changeshift_refund))){
                            showMemberBillDetailByType(2);
                        }else{
                            showMemberBillDetailByType(-1);
                        }
                        ad=null;
                    }
                });
                break;

            default :
                break;
        }
    }

    //按类型获取金额总计
    private double getAllBanlance(int type){
        // Adds getSale for bills of the given pay type; consumption (0) adds signed values, while
        // other types add absolute values. Example: recharge bills with sale -50 and 30 give 80,
        // while consumption bills of 20 and -5 give 15.
        double total = 0;
        for (int i = 0; i < mBillDatas.size(); i++) {
            if(type==mBillDatas.get(i).getPaytype()){
                total+=type==0?mBillDatas.get(i).getSale():Math.abs(mBillDatas.get(i).getSale());
               }
        }
        return total;
    }

    //根据充值或消费类型来刷选列表
    private void showMemberBillDetailByType(int type){
        Log.d("zhu","type="+type);
        this.mBillDatas.clear();
      // Reads info's card number, so this depends on member mode; it is only reached from the type
      // dialog, whose trigger is hidden when info is null. A negative type means no filter and
      // loads all of the card's bills.
      this.mBillDatas.addAll(type>=0?mApplication.dBbillDetail.queryAllByMemberByType(info.getCardnumber(),type):mApplication.dBbillDetail.queryAllByMember(info.getCardnumber()));
        if(mBillDatas.size()==0) {
            empty.setVisibility(View.VISIBLE);
            row_title.setVisibility(View.GONE);
            memberdetail_content.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.GONE);
            row_title.setVisibility(View.VISIBLE);
            memberdetail_content.setVisibility(View.VISIBLE);
            // The totals are recomputed together with the notify, once the list holds the newly
            // filtered rows.
            if (mBillAdapter != null) {
                mBillAdapter.notifyDataSetChanged();
                refreshSum();
            }
        }
    }

    /**
     * Replaces the shown bills from outside; it touches the views, so it must be called after
     * initView. Totals are refreshed first, then the adapter is notified, or created on the first
     * non-empty call.
     */
    public void setDatas(List<BillDetail> mBillDatas) {
            this.mBillDatas.clear();
            this.mBillDatas.addAll(mBillDatas);
        refreshSum();
        if(this.mBillDatas.size()==0) {
            empty.setVisibility(View.VISIBLE);
            row_title.setVisibility(View.GONE);
            memberdetail_content.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.GONE);
            row_title.setVisibility(View.VISIBLE);
            memberdetail_content.setVisibility(View.VISIBLE);
            if (mBillAdapter != null) {
                mBillAdapter.notifyDataSetChanged();
            }else{
                mBillAdapter = new MemberDetailBillAdapter(mContext, this.mBillDatas, titleWidths);
                memberdetail_content.setAdapter(mBillAdapter);
            }
        }

    }
    /**
     * Writes the three totals from the current list: pay type 1 into the recharge field, 0 into
     * the consumption field and 2 into the refund field.
     */
    private void refreshSum(){
        memberdetail_recharge.setText(AppTool.NumberFormatChina(getAllBanlance(1)));//充值
        memberdetail_consume.setText(AppTool.NumberFormatChina(getAllBanlance(0)));//消费
        memberdetail_refund.setText(AppTool.NumberFormatChina(getAllBanlance(2)));//退款
    }

}
