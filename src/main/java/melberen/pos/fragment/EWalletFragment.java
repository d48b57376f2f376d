/*
 * Builds the e-wallet pane of the settlement screen and requires a SettlementActivity host. It
 * shows the amount due with the charge rate applied and loads the e-wallet options from the server
 * into a three-column grid. Tapping an option makes it the only selected one and posts an
 * EventMsgBean with code 104 whose SettleInfo carries that option's image as payUrl. The finish
 * button settles the order through the activity and then posts the same event code with payUrl
 * "finish". initView must run before initData, because initData reads the activity and the amount
 * view set there.
 */
package melberen.pos.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.adapter.EWalletPayListAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.model.EWalletPayList;
import melberen.pos.model.SettleInfo;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class EWalletFragment extends BaseFragment {
    private SettlementActivity activity;
    /**
     * Read at construction and read again in initView; updateAliba checks the latest value.
     */
    private Boolean mIsHaveAliTocken = (Boolean) SharedPreferencesUtil.getData("app_auth_token",false);
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid","");
    private MyApplication mApplication;
    private TextView mTvFinish;
    private TextView mTvWechatMoney;
    private String tradeNo;
    private RecyclerView rvEwalist;
    private List<EWalletPayList> walletPayLists;
    private EWalletPayListAdapter eWalletPayListAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_e_wallet;
    }

    @Override
    protected void initView() {
        // Set to the current time in milliseconds, as text.
        tradeNo = genNonceStrs();
        // The cast fails if the host is not a SettlementActivity.
        activity = (SettlementActivity) getActivity();
        mTvFinish = (TextView) mRootView.findViewById(R.id.tv_finish);
        mTvWechatMoney = (TextView) mRootView.findViewById(R.id.tv_wechat_money);
        rvEwalist = (RecyclerView) mRootView.findViewById(R.id.rv_e_wallet_list);
        // Three options per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        rvEwalist.setLayoutManager(layoutManager);
        walletPayLists = new ArrayList<>();
        eWalletPayListAdapter = new EWalletPayListAdapter(walletPayLists);
        rvEwalist.setAdapter(eWalletPayListAdapter);
        mIsHaveAliTocken = (Boolean) SharedPreferencesUtil.getData("app_auth_token",false);
        eWalletPayListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag first keeps exactly one option selected.
                EWalletPayList selectPay = walletPayLists.get(position);
                for (EWalletPayList payList : walletPayLists) {
                    payList.setSelect(false);
                }
                selectPay.setSelect(true);
                eWalletPayListAdapter.notifyDataSetChanged();
                SettleInfo settleInfo = new SettleInfo();
                settleInfo.setPayUrl(selectPay.getImage());
                // The finish button posts the same code, so receivers tell the two apart by
                // payUrl.
                EventMsgBean event = new EventMsgBean(104);
                event.setObjData(settleInfo);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mApplication = (MyApplication) getActivity().getApplication();
        // Amount is mDiscountPrice times (chargeRate + 1); for example 100 with a rate of 0.03
        // gives 103 before priceFormat and formatString.
        mTvWechatMoney.setText(activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice
                * (activity.chargeRate + 1.0))));
        getEqPayList();
    }

    private void getEqPayList() {
        String mchId = (String) SharedPreferencesUtil.getData("mch_id", "");
        String mch_branchId = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        HashMap<String,String> stringRequestMap = new HashMap<>();
        Log.e("getEqPayList",mchId + "===" + mch_branchId);
        stringRequestMap.put("machid", mchId);
        stringRequestMap.put("branchid", mch_branchId);
        ToNetUtils.toGetNet(getContext(), stringRequestMap, "http://pos-api.example/api.php/Ewalletlist/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject response) {
                try {
                    String resData = response.getString("res_data");
                    Gson gson = new Gson();
                    List<EWalletPayList> works = gson.fromJson(resData, new TypeToken<List<EWalletPayList>>() {
                    }.getType());
                    // Refilled in place, so the adapter keeps the same list object it was given in
                    // initView.
                    walletPayLists.clear();
                    walletPayLists.addAll(works);
                    eWalletPayListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void error(int code) {}
        });
    }


    public void updateAliba(){
        // Only acts when the stored token flag was true when last read; it then refreshes the
        // amount and the trade number.
        if (mIsHaveAliTocken){
            if (activity != null) {
                mTvWechatMoney.setText(activity.formatString(MyUtil.priceFormat(activity.mDiscountPrice
                        * (activity.chargeRate + 1.0))));
            }
            tradeNo = genNonceStrs();
        }
    }

    @Override
    protected void setListener() {
        mTvFinish.setOnClickListener(this);
    }

    /**
     * 生成交易号
     */
    private String genNonceStrs() {
        // Two calls within the same millisecond return the same value.
        long time = System.currentTimeMillis();
        return "" + time;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                // The order is settled before the finish event is posted.
                activity.settleTheOrder();
                SettleInfo settleInfo = new SettleInfo();
                settleInfo.setPayUrl("finish");
                EventMsgBean event = new EventMsgBean(104);
                event.setObjData(settleInfo);
                EventBus.getDefault().post(event);
                break;
        }
    }

}
