/*
 * Shows today's real-time orders in a grid and refreshes them once a minute until the screen is
 * destroyed. initData starts a Timer whose task first posts message 1 to dataHandler, which shows
 * the progress view and empties mDatas, and then calls getOrderInfoByService. That method posts
 * the branch and date filters and folds the flat reply rows into one RealtimeOrder per order
 * number, each holding its item rows. The result is appended to mDatas, sorted newest first and
 * pushed to the shared adapter. onDestroy cancels the timer so no refresh starts after the screen
 * closes.
 */
package melberen.pos.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.RealtimeorderAdapter;
import melberen.pos.model.RealtimeOrder;
import melberen.pos.model.Realtimeorderitem;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustTitle;

/**
 * 实时订单列表，每分钟刷新
 */
public class RealtimeorderActivity extends BaseMainActivity implements View.OnClickListener {
    private CustTitle title;

    private GridView gridview_parent;
    private RealtimeorderAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter; each refresh clears it and refills it, so
     * the adapter always shows the latest fetch only.
     */
    private ArrayList<RealtimeOrder> mDatas = new ArrayList<>();
    private TextView no_data;

    /**
     * Holds today's date with a trailing space, rebuilt on every fetch so a screen left open past
     * midnight asks for the new day.
     */
    private String time;
    private RelativeLayout progress;
    /**
     * Optional category filter from the launching intent; when absent the request carries no
     * foodclassid key and covers every class.
     */
    private String foodclassid;

    @Override
    protected void findViews() {
        title = (CustTitle) findViewById(R.id.title);
        gridview_parent = (GridView)findViewById(R.id.gridview_parent);
        progress = (RelativeLayout)findViewById(R.id.progress);
        no_data = (TextView) findViewById(R.id.no_data);

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        foodclassid = getIntent().getStringExtra("foodclassid");
        Log.e("foodclassid","" + foodclassid);
        // The first run fires at once, so the initial load comes from the timer and not from a
        // separate call.
        timeMeter();

        mAdapter = new RealtimeorderAdapter(mContext,mDatas);
        gridview_parent.setAdapter(mAdapter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_realtimeorder;
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置标题
        title.setCenterText(mContext.getString(R.string.realtime_title));

        //设置后退按钮
        title.setLeftImage(R.drawable.btn_selector_back);
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so the periodic task stops posting messages and issuing requests once
        // the screen is gone.
        stopTimeMeter();
    }

    /**
     * Fetches today's orders and rebuilds mDatas; it relies on the handler message posted just
     * before it to have cleared the old rows and shown the progress view.
     */
    private void getOrderInfoByService(){
        Map<String, String> map = new HashMap<>();
        String mac = (String) SharedPreferencesUtil.getData("mch_id","");
        String restaurantId = (String) SharedPreferencesUtil.getData("mch_branchid","");
        //获取当天日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        // The pattern ends in a space, so appending 00:00:00 below yields a full timestamp at
        // midnight of the current day.
        time = sdf.format(System.currentTimeMillis());
        map.put("machid", mac);
        map.put("branchid", restaurantId);
        map.put("start_time",time + "00:00:00");
        if (foodclassid != null){
            map.put("foodclassid", foodclassid);
        }
        // Asks only for the first page of at most 100 rows; rows beyond that are not fetched on
        // this refresh.
        map.put("page", "1");
        map.put("count", "100");
        Log.e("chensj" ,"getmap = " + map.toString());
        ToNetUtils.toPostNet(this, map, "http://api.pos.example/api.php/InstantOrder/getInstantOrder", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject result) {
                try {
                    ArrayList<Realtimeorderitem> list_item = new ArrayList<>();
                    //取出订单主表信息
                    ArrayList<RealtimeOrder> list_order_10086 = new ArrayList<>();
                    //订单号
                    String order_no = "";
                    // Each array element is one item row carrying its order's header fields, and
                    // rows of the same order are expected to be adjacent.
                    JSONArray res_data_array = result.optJSONArray("res_data");
                    //如果返回数据有值，就取出来放到List集合中
                    RealtimeOrder list_order = null;
                    // A missing or empty res_data shows the empty-state text and leaves mDatas as
                    // the handler left it.
                    if (res_data_array != null && res_data_array.length() > 0) {
                        no_data.setVisibility(View.GONE);
                        for (int i = 0; i < res_data_array.length(); i++) {
                            Realtimeorderitem item = new Realtimeorderitem();
                            JSONObject res_data = res_data_array.getJSONObject(i);
                            // order_no is empty only before the first row, so this branch opens
                            // the first order; the two branches below either extend it or close it
                            // and open the next.
                            if (order_no.isEmpty()){
                                list_order = new RealtimeOrder();
                                //主订单号
                                order_no = res_data.optString("orderno");
                                //取出一一放到每个订单bean里
                                list_order.setOrderno(res_data.optString("orderno"));
                                list_order.setPaytime(res_data.optString("addtime"));
                                list_order.setAction_type(res_data.optInt("action_type"));
                                list_order.setOrder_type(res_data.optInt("order_type"));
                                list_order.setSort(res_data.optString("sort"));
                                list_order.setTable_name(res_data.optString("table_name"));

                                //然后再取订单明细
                                item.setCommname(res_data.optString("commname"));
                                item.setQty(res_data.optString("qty"));
                                item.setSeasoning(res_data.optString("seasoning"));
                                list_item.add(item);


                                // No later row will trigger the close in the else branch, so the
                                // last row must attach the item list and add its order here.
                                if (i == res_data_array.length()-1){
                                    list_order.setItem1List(list_item);
                                    list_order.setTotalGoodsNum(list_item.size());
                                    list_order_10086.add(list_order);
                                }


                            }else if (order_no.equals(res_data.optString("orderno"))){
                                //然后再取订单明细
                                item.setCommname(res_data.optString("commname"));
                                item.setQty(res_data.optString("qty"));
                                item.setSeasoning(res_data.optString("seasoning"));
                                list_item.add(item);

                                if (i == res_data_array.length()-1){
                                    list_order.setItem1List(list_item);
                                    list_order.setTotalGoodsNum(list_item.size());
                                    list_order_10086.add(list_order);
                                }

                            }else{
                                // A new order number closes the open order by attaching its items
                                // and count, then starts a fresh item list and order for this row.
                                list_order.setItem1List(list_item);
                                list_order.setTotalGoodsNum(list_item.size());
                                list_order_10086.add(list_order);

                                list_item = new ArrayList<>();
                                list_order = new RealtimeOrder();
                                //主订单号
                                order_no = res_data.optString("orderno");
                                //取出一一放到每个订单bean里

                                list_order.setOrderno(res_data.optString("orderno"));
                                list_order.setPaytime(res_data.optString("addtime"));
                                list_order.setAction_type(res_data.optInt("action_type"));
                                list_order.setOrder_type(res_data.optInt("order_type"));
                                list_order.setSort(res_data.optString("sort"));
                                list_order.setTable_name(res_data.optString("table_name"));

                                //然后再取订单明细
                                item.setCommname(res_data.optString("commname"));
                                item.setQty(res_data.optString("qty"));
                                item.setSeasoning(res_data.optString("seasoning"));
                                list_item.add(item);

                                if (i == res_data_array.length()-1){
                                    list_order.setItem1List(list_item);
                                    list_order.setTotalGoodsNum(list_item.size());
                                    list_order_10086.add(list_order);
                                }
                            }
                        }
                        // Appends rather than replaces; replacement happens because the handler
                        // cleared mDatas at the start of this refresh.
                        mDatas.addAll(list_order_10086);
                        //按时间降序排序
                        Collections.sort(mDatas, new Comparator<RealtimeOrder>() {
                            @Override
                            public int compare(RealtimeOrder lhs, RealtimeOrder rhs) {
                                // Arguments are swapped (rhs before lhs) so later pay times sort
                                // first; both values are parsed with the yyyy-MM-dd HH:mm:ss
                                // pattern.
                                return stringToDate(rhs.getPaytime()).compareTo(stringToDate(lhs.getPaytime()));
                            }
                        });
                        //刷新列表
                        mAdapter.notifyDataSetChanged();
                    } else {//数据为空，显示无数据提示框
                        no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppTool.showDialDisimis(RealtimeorderActivity.this,mContext.getString(R.string.supplier_content9));
                }finally{
                    // Runs after both the normal path and the JSON error path, so the progress
                    // view is always hidden once a reply arrives.
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int statusCode) {

                // A failed request hides the progress view and shows a dialog; mDatas stays empty,
                // since the handler already cleared it.
                progress.setVisibility(View.GONE);
                AppTool.showDialDisimis(RealtimeorderActivity.this,mContext.getString(R.string.network_error_data_not_syn));
            }
        });
    }
//定时刷新时显示加载进度
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 marks the start of a refresh: the spinner shows and the grid is
                    // emptied before the new fetch fills it.
                    progress.setVisibility(View.VISIBLE);
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private Timer timer;
    private TimerTask timerTask;

    private void timeMeter() {
        // A fresh Timer and task are made on each call; stopTimeMeter is the only place they are
        // cancelled.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                dataHandler.sendMessage(msg);
                // The message is only queued to the handler, so the clear runs on the handler's
                // thread while this request is already under way.
                getOrderInfoByService();
            }
        };
        //立即执行,每隔60秒执行一次run方法
        timer.schedule(timerTask, 0, 60000L);
    }

    /**
     * 关闭计时器
     */
    private void stopTimeMeter() {
        if (timer != null) {
            // Cancelling the Timer drops any scheduled runs; the fields are nulled so a repeated
            // call does nothing.
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    public static Date stringToDate(String dateString) {
        ParsePosition position = new ParsePosition(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The ParsePosition form of parse returns null instead of throwing when the text does not
        // match the pattern.
        Date dateValue = dateFormat.parse(dateString, position);
        return dateValue;
    }
}
