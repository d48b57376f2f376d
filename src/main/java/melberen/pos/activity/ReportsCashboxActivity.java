/*
 * Loads the first page of cash drawer records (up to 30) for the machine id saved in shared
 * preferences, turns them into Cashbox objects and shows them in a list. findViews measures the
 * five column header widths and hands them to the adapter so row cells can be sized to match the
 * headers. Every onResume shows the progress overlay and sends the request again. On a successful
 * reply the handler rebuilds the list and switches between the empty view and the list, while a
 * failed request only shows a toast.
 */
package melberen.pos.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.CashboxListGvAdapter;
import melberen.pos.model.Cashbox;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class ReportsCashboxActivity extends BaseMainActivity {
    private TextView tv_time, tv_orderno, tv_amount, tv_content, tv_empno;
    private RelativeLayout rl_back,empty,progress;
    private ListView stockio_gv;
    private CashboxListGvAdapter mAdapter;
    /**
     * Read once when the activity instance is constructed, so a later change to "mch_id" is not
     * seen by this instance.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private List<Cashbox> mDatas = new ArrayList<>();
    /**
     * Measured header widths in sortList order: time, order number, amount, content, employee
     * number.
     */
    private int[] widths = new int[5];
    private List<TextView> sortList = new ArrayList<>();
    @Override
    protected void findViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        empty=(RelativeLayout) findViewById(R.id.empty);
        stockio_gv = (ListView) findViewById(R.id.stockio_gv);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_orderno = (TextView) findViewById(R.id.tv_orderno);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_empno = (TextView)findViewById(R.id.tv_empno);
        progress=(RelativeLayout)findViewById(R.id.progress);
        // Clearing first matters because add(index, view) inserts rather than replaces; a second
        // call would grow the list to 10 and the loop below would then index past the five slots
        // of widths.
        sortList.clear();
        sortList.add(0, tv_time);
        sortList.add(1, tv_orderno);
        sortList.add(2, tv_amount);
        sortList.add(3, tv_content);
        sortList.add(4, tv_empno);
        // sortList always holds five views here, matching the length of widths.
        for (int i = 0; i < sortList.size(); i++) {
            widths[i] = ScreenUtils.measureWidth(sortList.get(i));
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // Shows the loading overlay before the reload; the success branch of the response handler
        // hides it again.
        if (progress!=null){
            progress.setVisibility(View.VISIBLE);
        }
        // Reloading on every resume means returning to this screen refreshes the records.
        GetCashboxRecord();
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
    protected void initData() {
    }

    //查询抽屉流水
    public void GetCashboxRecord() {
        // Request body asks only for page 1 with 30 rows, and no further pages are requested.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machid", machid);
            jsonObject.put("page", 1);
            jsonObject.put("count", 30);
            // The handler treats msg.what 100 as success, with the parsed JSONObject in msg.obj,
            // and 101 as a network failure.
            ToNetUtils.toPostJsonNet(ReportsCashboxActivity.this, jsonObject.toString(), "http://api.example/api.php/OrderCashBox/getList", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 100://网络请求成功
                            // Clearing before parsing makes a reload replace the previous rows
                            // instead of appending to them.
                            mDatas.clear();
                            try {
                                JSONObject object = (JSONObject) msg.obj;
                                // A missing or non-array res_data throws JSONException, which
                                // leaves mDatas empty and shows the empty view.
                                JSONArray res_data = object.getJSONArray("res_data");
                                // The opt* getters tolerate missing fields, so a missing string
                                // becomes "" and a missing amount becomes NaN.
                                for (int i = 0; i < res_data.length(); i++) {
                                    String branchid = res_data.getJSONObject(i).optString("branchid");
                                    String orderno = res_data.getJSONObject(i).optString("orderno");
                                    String empno = res_data.getJSONObject(i).optString("empno");
                                    double amount = res_data.getJSONObject(i).optDouble("amount");
                                    String content = res_data.getJSONObject(i).optString("content");
                                    String addtime = res_data.getJSONObject(i).optString("addtime");
                                    Cashbox cashbox = new Cashbox();
                                    cashbox.setBranchid(branchid);
                                    cashbox.setOrderno(orderno);
                                    cashbox.setEmpno(empno);
                                    cashbox.setAmount(amount);
                                    cashbox.setContent(content);
                                    cashbox.setTime(addtime);
                                    mDatas.add(cashbox);
                                }
                                // Whether the empty view or the list is shown depends only on how
                                // many rows parsed; the progress overlay is hidden either way.
                                if (mDatas.size()==0){
                                    progress.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                    stockio_gv.setVisibility(View.GONE);
                                }else {
                                    progress.setVisibility(View.GONE);
                                    empty.setVisibility(View.GONE);
                                    stockio_gv.setVisibility(View.VISIBLE);
                                    // A fresh adapter is created on each non-empty load, always
                                    // with the widths measured in findViews.
                                    mAdapter = new CashboxListGvAdapter(mContext, mDatas, widths);
                                    stockio_gv.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // mAdapter is still null if no earlier load produced rows.
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                progress.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                                stockio_gv.setVisibility(View.GONE);
                            }
                            break;
                        case 101://网络请求失败
                            // Only a toast is shown here; the list and the view visibility stay as
                            // they were.
                            Toast.makeText(getApplicationContext(), R.string.msg_error_net, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected int getContentViewId() {
        // The layout must contain every id looked up in findViews.
        return R.layout.activity_reportscashbox;
    }
}
