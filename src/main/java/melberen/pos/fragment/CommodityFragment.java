/*
 * Shows a goods-management screen with two entries, a commodity list and attributes, plus the
 * number of commodities for the current branch. Access to both entries depends on the authority
 * string that dBstaff returns for the stored mid. A restaurant login hides the attribute section
 * and gives the commodity row a fixed height. Taps reach the inherited onClick, which opens the
 * matching activity or shows a no-authority toast.
 */
package melberen.pos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import melberen.pos.R;
import melberen.pos.activity.AttrActivity;
import melberen.pos.activity.CommodityActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 *
 * 商品
 *
 * */
public class CommodityFragment extends BaseFragment {
    String auth;
    private RelativeLayout attrate_rl;
    private String mMid;

    public CommodityFragment(){
        // Read when the fragment is constructed, so a later change to the stored mid is not seen
        // by this instance.
        mMid = (String) SharedPreferencesUtil.getData("mid","");
    }
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_commodity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        MyApplication application = (MyApplication) getActivity().getApplication();
        // Queried once, because the cached root view makes initView run once per fragment
        // instance.
        auth = application.dBstaff.queryAuthority(mMid);
        LinearLayout rl_commodity = (LinearLayout) mRootView.findViewById(R.id.rl_commodity);
        // This row gets its listener here, while attrate_rl gets it in setListener; both end in
        // onClick.
        rl_commodity.setOnClickListener(this);
        attrate_rl = (RelativeLayout) mRootView.findViewById(R.id.attrate_rl);
        RelativeLayout rl_com = (RelativeLayout)mRootView.findViewById(R.id.rl_com);
        LinearLayout attrate_ll = (LinearLayout) mRootView.findViewById(R.id.attrate_ll);
        TextView tv_goods_number = (TextView) mRootView.findViewById(R.id.tv_goods_number);

        // Defaults to false when no login type is stored.
        Boolean restaurantYn = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login",false);
        if(restaurantYn){
            attrate_ll.setVisibility(View.GONE);
            // Full width and a height taken from the dimension resource, with zero margins.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.dimen_46_dip)
            );

            param.setMargins(0, 0, 0, 0);
            rl_commodity.setLayoutParams(param);
        }

        // Drawable alpha runs from 0 to 255, so 50 gives about 20% opacity.
        rl_com.getBackground().setAlpha(50);
        attrate_rl.getBackground().setAlpha(50);
        String branchid = (String) SharedPreferencesUtil.getData("mch_branchid","");
        // The count is the size of the list returned for the stored branch id.
        int count = application.Dbfood.queryAllCom(branchid, application.Dbfood.db2).size();

        // Concatenating with "" passes a String; setText(int) would treat the number as a resource
        // id.
        tv_goods_number.setText("" + count);

    }

    @Override
    protected void setListener() {
        attrate_rl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A substring test, so any occurrence of "46" in auth opens both entries; otherwise every
        // tap only shows the toast.
        if (auth.contains("46")){
            switch (v.getId()) {
                case R.id.attrate_rl:
                    startActivity(new Intent(getActivity(), AttrActivity.class));
                    break;
                case R.id.rl_commodity:
                    startActivity(new Intent(getActivity(), CommodityActivity.class));
                    break;
            }
        }else{
            Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
        }

    }
}
