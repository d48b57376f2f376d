/*
 * Shows one stock order passed in by the list screen: header fields in text views and its goods
 * lines in a list. initData reads the "type" and "extra_bean" extras, relabels the titles for type
 * 2 and fills every view from the bean. The back button only closes the screen.
 */
package melberen.pos.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.IncomeGoodsAdapter;
import melberen.pos.model.stock.IncomeOrderBean;
import melberen.pos.model.stock.StockGoodsBean;
import melberen.pos.utils.SharedPreferencesUtil;

public class IncomeOrderInfoActivity extends BaseMainActivity {

    private TextView tv_bill;
    private TextView tv_stockio;
    private RelativeLayout rl_back;
    private RelativeLayout rl_del;

    private IncomeOrderBean incomeOrderBean;

    /**
     * Both ids are read from preferences when the activity instance is built.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");

    private String auth;
    private String loginStaffId = (String) SharedPreferencesUtil.getData("mid", "");

    /**
     * Copied from the intent in initData; 2 switches the title and bill-number labels to the
     * return wording.
     */
    private int type = 0;

    private RecyclerView recyclerView;
    private IncomeGoodsAdapter mAdapter;

    private TextView tvStore;
    private TextView tvSupplier;
    private TextView tvOrderNo;
    private TextView tvCreateTime;
    private TextView tvCreateMan;
    private TextView tvRemark;

    @Override
    protected void findViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_del = (RelativeLayout) findViewById(R.id.rl_del);
        tvStore = (TextView) findViewById(R.id.tv_store);
        tvSupplier = (TextView) findViewById(R.id.tv_supplier);
        tvOrderNo = (TextView) findViewById(R.id.tv_billno);
        tvCreateTime = (TextView) findViewById(R.id.tv_time);
        tvCreateMan = (TextView) findViewById(R.id.tv_mcreate);
        tvRemark = (TextView) findViewById(R.id.tv_content);
        tv_stockio = (TextView) findViewById(R.id.tv_stockio);
        tv_bill = (TextView) findViewById(R.id.tv_bill);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type",0);

        if(type == 2){
            tv_stockio.setText(mContext.getString(R.string.stockiolook_retunrntitle));
            tv_bill.setText(mContext.getString(R.string.stockiolook_retunrnno));
        }
        // The caller must put an IncomeOrderBean under "extra_bean", because the next lines read
        // it without a null check.
        incomeOrderBean = (IncomeOrderBean) getIntent().getSerializableExtra("extra_bean");

        tvOrderNo.setText(incomeOrderBean.getOrder_no());
        // The store field shows the bean's branch id as it is, not a looked-up name.
        tvStore.setText(incomeOrderBean.getBranchid());
        tvCreateMan.setText(incomeOrderBean.getCreate_man());
        tvCreateTime.setText(incomeOrderBean.getAddtime());
        tvSupplier.setText(incomeOrderBean.getSup_name());
        tvRemark.setText(incomeOrderBean.getRemark());


        // Looks up the authority of the logged-in staff member in the app's local staff table,
        // using the "mid" preference.
        auth = mApplication.dBstaff.queryAuthority(loginStaffId);

        // The order's detail list feeds the goods adapter directly, so each line comes from the
        // bean passed in.
        List<StockGoodsBean> list = incomeOrderBean.getDetail();
        mAdapter = new IncomeGoodsAdapter(list,mContext);
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_stockiolook;
    }
}
