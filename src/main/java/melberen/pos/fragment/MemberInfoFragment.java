/*
 * Searches members by the entered text and shows either one member's details or a list of matches,
 * then hands the chosen member back to the calling activity. setInput stores the text and runs
 * ShowMemberInfo, which queries the application's member store with the shop id read from shared
 * preferences. One match fills a six-row label/value list and wires the select button; several
 * matches show a list of members whose rows can be tapped; no match shows a notice. A selection
 * finishes the activity with result code 204 when the launching intent set pay_add_member, and
 * 65536 otherwise.
 */
package melberen.pos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.activity.MemberActivity;
import melberen.pos.activity.MemberRechargeActivity;
import melberen.pos.adapter.MemberInfoItem1Adapter;
import melberen.pos.adapter.MemberInfoItem2Adapter;
import melberen.pos.app.MyApplication;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.ShowMemberInfo;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 会员详情
 */
public class MemberInfoFragment extends BaseFragment {
    private TextView member_info_recharge;
    private TextView member_info_refresh;
    private ListView member_info_lv;
    /**
     * Member that the recharge button passes on; it is set by a single match or a tapped row, and
     * cleared when a search finds nothing.
     */
    private MemberInfo selectMemberInfo;
    private List<MemberInfo> mDatas=new ArrayList<>();
    /**
     * Results of the latest query; the row-tap listener also reads it, which is why the
     * single-match case empties it.
     */
    private List<MemberInfo> queryList = new ArrayList<>();
    private MyApplication mApplication;
    /**
     * Read once when the fragment object is created, so a shop id saved later is not seen by this
     * instance.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String input;
    private MemberInfo memberInfo ;
    private List<ShowMemberInfo> showList;
    private MemberInfoItem1Adapter mAdapter1;
    private MemberInfoItem2Adapter mAdapter2;
    private TextView notice;
    private ImageView img_notice;
    private RelativeLayout empty;
    private View view;
    private boolean mPay_add_member=false;//true=点单页面添加会员，false='查询'页面添加会员、

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_member_info;
    }

    @Override
    protected void initView() {
        member_info_recharge =(TextView) mRootView.findViewById(R.id.member_info_recharge);
        member_info_refresh =(TextView) mRootView.findViewById(R.id.member_info_refresh);
        member_info_lv =(ListView) mRootView.findViewById(R.id.member_info_lv);
        notice=(TextView) mRootView.findViewById(R.id.notice);
        img_notice = (ImageView) mRootView.findViewById(R.id.img_notice);
        empty = (RelativeLayout) mRootView.findViewById(R.id.empty);
        view=mRootView.findViewById(R.id.view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Picks the illustration by locale country: CN and TW have their own images, and every
        // other country gets the third one.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            img_notice.setImageResource(R.drawable.vip_illustrations);
        }else if(getResources().getConfiguration().locale.getCountry().equals("TW")){
            img_notice.setImageResource(R.drawable.vip_illustrations_tw);
        }else {
            img_notice.setImageResource(R.drawable.vip_illustrations_us);
        }
    }

    @Override
    protected void setListener() {
        member_info_recharge.setOnClickListener(this);
        member_info_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.member_info_recharge:
                //充值
                Intent intent = new Intent(getActivity(), MemberRechargeActivity.class);
                // Passes selectMemberInfo as it stands, which is null until a member has been
                // shown or chosen.
                intent.putExtra("info", selectMemberInfo);
                startActivity(intent);
                break;

            case R.id.member_info_refresh:
                //刷新
                if(getActivity()!=null)
                    ((MemberActivity)getActivity()).refreshData(input);
                break;

            default :
                break;
        }
    }

    //显示会员信息
    private void ShowMemberInfo(){
        // getActivity() is dereferenced here, so setInput should only be called while the fragment
        // is attached.
        mApplication = (MyApplication) getActivity().getApplication();

        if(mApplication == null){
            empty.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.content).setVisibility(View.GONE);
            notice.setVisibility(View.VISIBLE);
            img_notice.setVisibility(View.GONE);
            notice.setText(mContext.getString(R.string.member_none));
            return;
        }

        queryList.clear();
        queryList.addAll(mApplication.dbMember.queryAllMember(machid,input));
        Log.d("zhu","size="+queryList.size());
        if(queryList.size()>0){
            empty.setVisibility(View.GONE);
            // Single match: a fixed six-row detail list (level, phone, card number, name, balance,
            // points) with no dividers.
            if(queryList.size()==1){
                view.setVisibility(View.VISIBLE);
                mAdapter2=null;
                memberInfo = queryList.get(0);
                // Emptying queryList makes a row-tap listener left over from an earlier
                // multi-match search ignore taps on these detail rows, since it acts only while
                // more than one result is held.
                queryList.clear();
                member_info_lv.setDividerHeight(0);
                showList = new ArrayList<>();
                showList.clear();
                showList.add(new ShowMemberInfo(mContext.getString(R.string.member_level),memberInfo.getLv()));
                showList.add(new ShowMemberInfo(mContext.getString(R.string.supplier_phone),memberInfo.getPhone()));
                showList.add(new ShowMemberInfo(mContext.getString(R.string.member_cardno),memberInfo.getCardnumber()));
                showList.add(new ShowMemberInfo(mContext.getString(R.string.staff_name),memberInfo.getName()));
                showList.add(new ShowMemberInfo(mContext.getString(R.string.member_money), MyUtil.priceFormat(memberInfo.getBalance())));
                showList.add(new ShowMemberInfo(mContext.getString(R.string.member_score),""+memberInfo.getPoints()));
                mAdapter1 = new MemberInfoItem1Adapter(mContext,showList,R.layout.member_info_item1);
                member_info_lv.setAdapter(mAdapter1);
                selectMemberInfo=memberInfo;
                mRootView.findViewById(R.id.content).setVisibility(View.VISIBLE);
                // The select button returns this member to the caller; the pay_add_member flag is
                // re-read from the launching intent at tap time to choose between result codes 204
                // and 65536.
                mRootView.findViewById(R.id.member_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMemberInfo = memberInfo;
                       if(selectMemberInfo != null){
                           if(getActivity().getIntent()!=null){
                               mPay_add_member= getActivity().getIntent().getBooleanExtra("pay_add_member",false);
                           }
                        Intent intent = new Intent();
                        intent.putExtra("info",selectMemberInfo);
                           if (mPay_add_member) {
                               getActivity().setResult(204, intent);//设置返回数据
                           } else {
                               getActivity().setResult(65536, intent);//设置返回数据
                           }
                        getActivity().finish();
                       }
                    }
                });
            }else if (queryList.size()>1){
                // Several matches: the detail pane is hidden, the single-match rows are dropped,
                // and each member becomes a row separated by a 17-pixel divider.
                view.setVisibility(View.GONE);
                mRootView.findViewById(R.id.content).setVisibility(View.GONE);
                if(showList != null){
                    showList.clear();
                    showList=null;
                }
                mAdapter1=null;
                member_info_lv.setDividerHeight(17);
                mAdapter2 = new MemberInfoItem2Adapter(mContext,queryList,R.layout.member_info_item2);
                member_info_lv.setAdapter(mAdapter2);
                member_info_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // This guard keeps a tap from indexing into queryList after a single-match
                        // search has emptied it.
                        if (queryList.size() > 1) {
                            selectMemberInfo = queryList.get(position);
                           if(selectMemberInfo != null){
                               if(getActivity().getIntent()!=null){
                                   mPay_add_member= getActivity().getIntent().getBooleanExtra("pay_add_member",false);
                               }
                            Intent intent = new Intent();
                            intent.putExtra("info",selectMemberInfo);
                               if (mPay_add_member) {
                                   getActivity().setResult(204, intent);//设置返回数据
                               } else {
                                   getActivity().setResult(65536, intent);//设置返回数据
                               }
                            getActivity().finish();
                           }
                        }
                    }
                });
            }
        }else {
            // No match: the adapters, list and selection are cleared, so the recharge button no
            // longer carries a member from an earlier result.
            mAdapter1=null;
            mAdapter2=null;
            member_info_lv.setAdapter(null);
            selectMemberInfo=null;
            mRootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.content).setVisibility(View.GONE);
            notice.setVisibility(View.VISIBLE);
            img_notice.setVisibility(View.GONE);
            notice.setText(mContext.getString(R.string.member_none));
        }
    }

    /**
     * @param input 输入框输入内容
     */
    public void setInput(String input){
        // Entry point for each search; the result view is rebuilt on every call from a fresh
        // query.
        this.input=input;
        ShowMemberInfo();
    }

}
