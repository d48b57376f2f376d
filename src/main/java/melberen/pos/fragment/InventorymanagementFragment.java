/*
 * Shows the inventory menu: suppliers, purchases, returns and stock check. Every entry requires
 * the staff authority string, looked up by the stored mid, to contain "44"; otherwise a tap shows
 * a no-authority toast. Purchases and returns open the same income-list activity and pass a type
 * extra to tell them apart.
 */
package melberen.pos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import melberen.pos.R;
import melberen.pos.activity.IncomeListActivity;
import melberen.pos.activity.StockCheckActivity;
import melberen.pos.activity.SupplierActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 *
 * 库存管理
 *
 * */
public class InventorymanagementFragment extends BaseFragment {
    /**
     * Package-private fields, filled in initView and given listeners in setListener.
     */
    RelativeLayout supplier_rl;
    RelativeLayout purchase_rl;
    RelativeLayout return_rl;
    RelativeLayout check_rl;

    String auth;
    private String mMid;

    public InventorymanagementFragment(){
        // Read at construction, so this instance keeps the mid stored at that time.
        mMid = (String) SharedPreferencesUtil.getData("mid","");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_inventorymanagement;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        MyApplication application = (MyApplication) getActivity().getApplication();
        // Looked up once per instance, because the cached root view makes initView run only once.
        auth = application.dBstaff.queryAuthority(mMid);
        supplier_rl = (RelativeLayout)mRootView.findViewById(R.id.supplier_rl);
        purchase_rl = (RelativeLayout)mRootView.findViewById(R.id.purchase_rl);
        return_rl = (RelativeLayout)mRootView.findViewById(R.id.return_rl);

        check_rl = (RelativeLayout)mRootView.findViewById(R.id.check_rl);
        // Drawable alpha runs from 0 to 255, so 50 makes each background about 20% opaque.
        supplier_rl.getBackground().setAlpha(50);
        purchase_rl.getBackground().setAlpha(50);
        return_rl.getBackground().setAlpha(50);
        check_rl.getBackground().setAlpha(50);
    }

    @Override
    protected void setListener() {
        supplier_rl.setOnClickListener(this);
        purchase_rl.setOnClickListener(this);
        return_rl.setOnClickListener(this);
        check_rl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One variable, reused by the two cases that need an extra.
        Intent intent;
        // A substring test: any occurrence of "44" in auth opens all four entries.
        if (auth.contains("44")){
            switch (v.getId()) {
                case R.id.supplier_rl:
                    // Started through mContext, which is the host activity, rather than through
                    // the fragment.
                    mContext.startActivity(new Intent(getActivity(), SupplierActivity.class));
                    break;
                case R.id.purchase_rl:
                    intent = new Intent(getActivity(), IncomeListActivity.class);
                    // Type 1 opens the list as purchases; the return entry passes 2 to the same
                    // activity.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.return_rl:
                    intent = new Intent(getActivity(), IncomeListActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case R.id.check_rl:
                    mContext.startActivity(new Intent(getActivity(), StockCheckActivity.class));
                    break;
            }
        }else{
            Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
        }

    }
}
