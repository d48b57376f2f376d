/*
 * Lists purchase-in or purchase-return orders in a paged, pull-to-refresh list, where the intent's
 * "type" extra picks the endpoint and the title. reqIncomeList sends the current pageNo, and its
 * callbacks either replace the list (page 1) or append to it (later pages) through
 * handleStockDatas. Pull-down resets pageNo to 1, while pull-up raises it before the request and
 * lowers it again on error. Tapping a row opens the order detail, and the add button opens the add
 * screen. Results coming back from either screen can trigger a reload from page 1.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.IncomeOrderAdapter;
import melberen.pos.model.stock.IncomeOrderBean;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.refresh.CustomerLinearDividerItemDecoration;
import melberen.pos.widget.refresh.HeaderOrFooter;

public class IncomeListActivity extends BaseMainActivity implements IncomeOrderAdapter.OnItemClickListener{
    private RelativeLayout rl_back;
    private RelativeLayout rl_add;

    private TextView tv_title;

    /**
     * Read from preferences once, when the activity instance is built, so a branch saved later is
     * not seen until the screen is opened again.
     */
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid","");
    private RecyclerView mRecyclerView;
    private IncomeOrderAdapter mAdapter;
    private List<IncomeOrderBean> mDataList = new ArrayList<>();
    private CustomerLinearDividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager mLayoutManager;
    private PullRefreshLayout mRefreshLayout;

    /**
     * Merchant id is sent with every request; when it is empty, reqIncomeList shows a dialog and
     * sends nothing.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id","");

    /**
     * 1-based page that the next request asks for; the refresh, load-more and error paths all read
     * or change it, so it always tells which indicator to stop.
     */
    private int pageNo = 1;
    /**
     * 1 selects the purchase list endpoint; any other value, including the default 0, selects the
     * returned-purchase endpoint, and 2 also changes the title.
     */
    private int type;

    @Override
    protected void findViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        tv_title = (TextView) findViewById(R.id.tv_sellerlogin);
        initRecyclerView();
    }
    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-up loading, together with auto-loading near the end, drives onLoading, which
        // fetches the next page.
        mRefreshLayout.setLoadMoreEnable(true);
        mRefreshLayout.setHeaderView(new HeaderOrFooter(mContext));
        mRefreshLayout.setFooterView(new HeaderOrFooter(mContext));
        mRefreshLayout.setAutoLoadingEnable(true);

        dividerItemDecoration = new CustomerLinearDividerItemDecoration(mContext, 0.6f);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new IncomeOrderAdapter(mDataList, mContext);
        mAdapter.setOnItemClickListener(this);//单个条目点击事件(item范围)

        mRecyclerView.setAdapter(mAdapter);

        // Inflated against the list's parent without attaching it, so the adapter alone decides
        // when this "no data" view shows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        LinearLayout emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.VISIBLE);
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_text);
        emptyTextView.setText(getString(R.string.msg_empty_nodata));
        mAdapter.setEmptyView(view);

    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type",0);
        // Only type 2 relabels the title; other types keep the layout's default text.
        if(type == 2){
            tv_title.setText(mContext.getString(R.string.stockio_return));
        }
        reqIncomeList();
    }


    @Override
    protected void setListener() {

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only the audit child view reacts, and its tag carries the failure text shown in
                // the dialog.
                if(view.getId() == R.id.tv_audit){
                    String msg =  (String) view.getTag();

                    new AlertDialog.Builder(mContext).setTitle("Fail Reason").setMessage(msg + "").setCancelable(true).setPositiveButton(R.string.dialog_sure, (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    }).create().show();
                     }
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current type is forwarded, so the add screen works on the same kind of
                // order; returning result 11 to request 0 reloads the list.
                Intent intent = new Intent(mContext,IncomeAddActivity.class);
                intent.putExtra("type",type);
                startActivityForResult(intent,0);
            }
        });

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                super.onRefresh();
                // A pull-down always restarts from the first page, and handleStockDatas then
                // replaces the data instead of appending to it.
                pageNo = 1;
                reqIncomeList();
            }

            @Override
            public void onLoading() {
                super.onLoading();
                // The page is raised before the request; if the request fails, error() lowers it
                // again, so a failed load of page 3 leaves pageNo at 2 and the next pull retries
                // page 3.
                pageNo = pageNo + 1;
                reqIncomeList();
            }
        });
    }

    private void reqIncomeList() {
        if (machid.length() == 0) {
            AppTool.showDialogAdDisimis(this, mContext.getString(R.string.stockio_content1));
            return;
        }
        Map<String, String> map = new HashMap<>();

        map.put("machid", machid);
        map.put("branchid",branchid);
        // Both the page and dpage pairs carry the same values, asking for 20 rows of the current
        // page.
        map.put("page", pageNo + "");
        map.put("dpage", pageNo + "");
        map.put("count", "20");
        map.put("dcount", "20");
        // The endpoint is chosen per call from type, so the same paging code serves both purchase
        // and return lists.
        ToNetUtils.toGetNet(this, map, type == 1 ? "http://pos.example/api.php/Purchase/getList" : "http://pos.example/api.php/ReturnedPurchase/getList",new ToNetUtils.DataBakeListener() {

            @Override
            public void success(JSONObject jsonObject) {
                    handleStockDatas(jsonObject);
            }

            @Override
            public void error(int code) {
                // -1: network error
                if (code == -1)
                    toast(R.string.msg_error_net);
                // pageNo tells which indicator to stop; on a later page it also undoes the
                // increment made in onLoading.
                if (pageNo == 1) {
                    mRefreshLayout.refreshComplete();
                } else {
                    mRefreshLayout.loadMoreComplete();
                    pageNo = pageNo - 1;
                }
            }
        });

    }


    private void handleStockDatas(JSONObject jsonObject) {
        // The "res_data" field is read as a JSON array string; if it is missing, optString gives
        // an empty string, Gson yields null, and the code takes the empty branch.
        String msg = jsonObject.optString("res_data");
        Gson gson = new Gson();

        List<IncomeOrderBean> stockIOList = gson.fromJson(msg, new TypeToken<List<IncomeOrderBean>>() {
        }.getType());

        // A non-empty result replaces the list on page 1 and is appended on later pages, so rows
        // from earlier pages stay in place.
        if (stockIOList != null && stockIOList.size() > 0) {
            if(pageNo == 1){
                mAdapter.setNewData(stockIOList);
            }else{
                mAdapter.addData(stockIOList);
            }
        }else
        {
            if(pageNo == 1)
            {
            // An empty first page clears the list, so the empty view set in initRecyclerView
            // shows.
            mAdapter.setNewData(null);
            } else{
                // no more nodata
                toast(R.string.msg_nomore_data);
            }
        }
        // Whatever the data, the indicator that started this request is stopped.
        if (pageNo == 1)
        {
            mRefreshLayout.refreshComplete();
        }
        else
        {
            mRefreshLayout.loadMoreComplete();
        }
    }


    @Override
    public void onItemClick(IncomeOrderBean bean) {
        Intent intent = new Intent(mContext,IncomeOrderInfoActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("extra_bean",bean);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen reports a new entry with result 11; the list restarts at page 1 so the
        // new order appears.
        if(requestCode == 0 && resultCode == 11){
            pageNo = 1;
            reqIncomeList();
        }

        if(requestCode == 1 && resultCode == 33){
            // Re-reads type and the title, then requests again from the first page.
            pageNo = 1;
            initData();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_stockiolist;
    }
}
