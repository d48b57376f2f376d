/*
 * Builds and uploads one purchase bill or one purchase-return bill for the current merchant and
 * branch. initData reads the bill kind from the launching intent, shows the matching shop name and
 * loads suppliers from the local database. The user must pick a supplier before goods can be
 * searched. Picked goods collect in mStockIOList, which the RecyclerView adapter shows and edits.
 * On save, every line is stamped with the same bill header and the bill total, a blocking tip
 * dialog opens, and postData sends the bill as JSON. The network reply closes that dialog and, on
 * success, records the server time and finishes with result code 11.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.StockIOAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.dialog.GoodsSelectDialog;
import melberen.pos.dialog.GoodsTypeSelectDialog;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.Shop;
import melberen.pos.model.StockIO;
import melberen.pos.model.Supplier;
import melberen.pos.tools.StringTools;
import melberen.pos.tools.TimeUtils;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.JsonUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

//添加入库单和进货退货单
public class IncomeAddActivity extends BaseMainActivity implements View.OnClickListener {
    private RelativeLayout rl_back, rl_save;
    private TextView tv_store, tv_supplier, tv_goods_type, //商品分类
            tv_stockio, //入库单
            tv_add;//晚点提交
    private EditText et_goods_name,//商品名称
            et_mcreate,//入库人
            et_content;//入库说明
    private RecyclerView rvAddGoods;//已选择的商品集合

    /**
     * Adapter shares the mStockIOList instance, so every add, remove or clear on the list must be
     * followed by notifyDataSetChanged to keep the rows in step.
     */
    private StockIOAdapter stockIOAdapter;
    /**
     * Tip dialog opened by DialogAlertTIP2 during a save; the upload handler and onDestroy dismiss
     * it through this field.
     */
    AlertDialog dlg;
    private List<Shop> mShopList = new ArrayList<Shop>();
    private List<Supplier> mSupplierList = new ArrayList<Supplier>();
    /**
     * Merchant id read once when the activity is built; it keys every local database query, the
     * upload and the refresh-time records.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
    private List<StockIO> mStockIOList = new ArrayList<StockIO>();
    /**
     * Category id taken from the goods-type picker and passed to GoodsSelectDialog; null until a
     * category is chosen.
     */
    private String foodClassID;
    /**
     * The android id of the chosen supplier; the empty string means none is chosen, and both goods
     * search and save refuse to run in that state.
     */
    private String supplier = "";
    /**
     * Bill kind: 1 selects the purchase endpoint and refresh key, and any other value selects the
     * return ones; initData replaces this with the intent extra, which defaults to 0.
     */
    private int type = 1;//进货单
    /**
     * Sum of line amounts, written by saveStockOrder just before postData reads it as the bill
     * total.
     */
    private double incomeTotal;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_stockioadd;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_supplier = (TextView) findViewById(R.id.tv_supplier);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_stockio = (TextView) findViewById(R.id.tv_stockio);
        et_mcreate = (EditText) findViewById(R.id.et_mcreate);
        et_content = (EditText) findViewById(R.id.et_content);

        rl_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        tv_supplier.setOnClickListener(this);

        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        findViewById(R.id.tv_goods_type).setOnClickListener(this);
        findViewById(R.id.tv_goods_search).setOnClickListener(this);
        rvAddGoods = (RecyclerView) findViewById(R.id.lv_stockio);
        rvAddGoods.setLayoutManager(new LinearLayoutManager(this));
        stockIOAdapter = new StockIOAdapter(R.layout.stockio_item, mStockIOList);
        rvAddGoods.setAdapter(stockIOAdapter);
        stockIOAdapter.setOnItemChildClickListener(onItemChildClickListener);
    }

    @Override
    protected void initData() {
        // The extra decides the bill kind; only 2 changes the title, while postData treats every
        // value except 1 as a return.
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (type == 2) {
            tv_stockio.setText(mContext.getString(R.string.stockioadd_return));
        }
        // Shows the name of the first shop whose branchid equals the stored branch; if none
        // matches, the store label keeps its layout text.
        mShopList = mApplication.Dbshopadd.ShopAddsquerySQL(machid);

        for (int i = 0; i < mShopList.size(); i++) {
            if (branchid.equals(mShopList.get(i).getBranchid())) {
                tv_store.setText(mShopList.get(i).getShopname());
                break;
            }
        }
        //获取供货商列表
        mSupplierList = mApplication.Dbshopadd.SupplierquerySQL2(machid, mApplication.Dbshopadd.db2);
    }

    //供货商
    public void DialogSupplier() {
        // This local dialog shadows the dlg field, so onDestroy and the upload handler never touch
        // the supplier picker.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_edit_foodclass);
        ListView mListView = (ListView) window.findViewById(R.id.mListView);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });
        mListView.setAdapter(new CommonAdapter<Supplier>(mContext,
                mSupplierList, R.layout.list_edit_class) {
            @Override
            public void convert(ViewHolder holder, Supplier supplier) {
                holder.setText(R.id.class_name, supplier.getSupername());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Picking a supplier whose id differs from the current one empties the chosen
                // goods, because goods are searched per supplier; picking the same supplier again
                // keeps them.
                dlg.cancel();
                String supername = mSupplierList.get(arg2).getSupername();
                tv_supplier.setText(supername);
                String s = mSupplierList.get(arg2).getAndroid();
                if (!TextUtils.equals(s, supplier)) {
                    mStockIOList.clear();
                    stockIOAdapter.notifyDataSetChanged();
                }
                supplier = s;
            }
        });
    }

    /**
     * The bill header is read from the first line only, which works because saveStockOrder stamped
     * the same bill number, date, branch, supplier, remark and creator on every line.
     */
    private void postData() {
        List<StockIO> mUploadData = new ArrayList<>(); // 需要上传的新增数据
        List<StockIO> deleteData = new ArrayList<>(); //需要上传的删除的数据
        if (mStockIOList.size() > 0) {
            for (StockIO wt : mStockIOList) {
                mUploadData.add(wt);
            }
        }
        // Keys present only when there is data: "insert" holds a one-element list with the whole
        // bill and its "detail" lines, and "delete" holds bill numbers.
        Map<String, Object> map = new HashMap<>();
        if (mUploadData.size() > 0) {
            StockIO bean = mUploadData.get(0);
            Map<String, Object> insert = new HashMap<>();
            insert.put("android", bean.getBillno());
            insert.put("machid", machid);
            insert.put("branchid", bean.getBranchid());
            insert.put("order_no", bean.getBillno());
            insert.put("addtime", bean.getDbill());
            insert.put("sup_android", bean.getSupid());
            insert.put("sup_name", bean.getSupername());
            insert.put("remark", bean.getContent());
            // Bill total comes from the field filled in saveStockOrder, not from the lines
            // themselves.
            insert.put("total", incomeTotal);
            insert.put("create_man", bean.getMcreate());
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = 0; i < mUploadData.size(); i++) {
                StockIO wt = mUploadData.get(i);
                Map<String, Object> item = new HashMap<>();
                item.put("commid", wt.getCommid());
                item.put("comname", wt.getFoodname());
                item.put("barcode", wt.getBarcode());
                item.put("cunit", wt.getCunit());
                item.put("price", wt.getPrice());
                item.put("qty", wt.getQty());
                item.put("amount", wt.getAmount());
                item.put("amount_pay", wt.getAmount_pay());
                item.put("date", wt.getProductdate());
                items.add(item);
            }
            insert.put("detail", items);
            List<Map<String, Object>> insertList = new ArrayList<>();
            insertList.add(insert);
            map.put("insert", insertList);
        }

        if (deleteData.size() > 0) {
            JSONArray deleteArray = new JSONArray();
            for (int i = 0; i < deleteData.size(); i++) {
                StockIO bean = deleteData.get(i);
                JSONObject item = new JSONObject();
                try {
                    item.put("machid", bean.getMachid());
                    item.put("billno", bean.getBillno());
                    deleteArray.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            map.put("delete", deleteArray);
        }

        String url;
        // The bill kind picks both the endpoint here and the refresh-time key in the reply
        // handler.
        if (1 == type) {//进货单
            url = "http://api.example/api.php/Purchase/postList";
        } else {//退货单
            url = "http://api.example/api.php/ReturnedPurchase/postList";
        }
        // Sends the map as JSON through fastjson; the reply arrives on the Handler as message code
        // 100 for success with a JSONObject body, or 101 for a network failure.
        ToNetUtils.toPostJsonNet(this, JSON.toJSONString(map), url,
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The tip dialog closes for any reply code, so the screen is never left
                        // blocked after the request returns.
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        switch (msg.what) {
                            case 100:
                                JSONObject object = (JSONObject) msg.obj;
                                toast(R.string.str_submit_success);
                                String res_time = object.optString("res_time");
                                // Saves the server's res_time under "purchase" or "return" so
                                // later syncs of that bill kind start from this point.
                                if (1 == type) {
                                    mApplication.dbRefreshtime.saveRefreshTime(machid, "purchase", res_time);
                                } else {
                                    mApplication.dbRefreshtime.saveRefreshTime(machid, "return", res_time);
                                }

                                // Result code 11 tells the calling screen a bill was stored; the
                                // activity closes only on success, so a failed upload keeps the
                                // lines for another try.
                                setResult(11);
                                finish();
                                break;
                            case 101:
                                toast(R.string.msg_upload_fail_net);
                                break;
                        }
                    }
                });
    }


    //获取供应商列表
    private void getSupplierListByServer() {
        // Asks for the first page of up to 1000 suppliers in one call.
        Map<String, String> map = new HashMap<String, String>();
        map.put("machid", machid);
        map.put("page", "1");
        map.put("count", "1000");
        Log.e("chensj", "get‘map = " + map.toString());
        ToNetUtils.toPostNet(IncomeAddActivity.this, map,
                "http://api.example/api.php/Supplier/getList", new ToNetUtils.DataBakeListener() {

                    @Override
                    public void success(JSONObject obj) {
                        JSONArray jres_data = null;
                        JSONArray jres_temp = null;
                        try {
                            String res_time = obj.optString("res_time");
                            jres_data = obj.optJSONArray("res_data");
                            jres_temp = obj.optJSONArray("res_temp");
                            // The data_id values of res_temp are passed to InsertSupplierData
                            // together with the supplier rows.
                            List<String> res_temp = new ArrayList<String>();
                            res_temp.clear();
                            if (jres_temp != null) {
                                for (int i = 0; i < jres_temp.length(); i++) {
                                    res_temp.add(jres_temp.getJSONObject(i).optString("data_id"));
                                }
                            }
                            List<Supplier> res_data = new ArrayList<Supplier>();
                            if (jres_data != null) {
                                for (int i = 0; i < jres_data.length(); i++) {
                                    JSONObject object = (JSONObject) jres_data.opt(i);
                                    Supplier Supplier = new Supplier();
                                    Supplier.setMachid(machid);
                                    // The server's android id is used as both supid and android,
                                    // so the id later kept in supplier is also what gets sent as
                                    // sup_android.
                                    Supplier.setSupid(object.optString("android"));
                                    Supplier.setAndroid(object.optString("android"));
                                    Supplier.setSupername(object.optString("supername"));
                                    Supplier.setMcreate(JsonUtil.checkJOtoStr(object, "mcreate"));
                                    Supplier.setLinkman(object.optString("linkman"));
                                    Supplier.setTel(object.optString("tel"));
                                    Supplier.setArea(JsonUtil.checkJOtoStr(object, "area"));
                                    Supplier.setAddr(JsonUtil.checkJOtoStr(object, "address"));
                                    Supplier.setEmail(JsonUtil.checkJOtoStr(object, "email"));
                                    Supplier.setStatus(object.optInt("status"));
                                    // A null or missing actiontype becomes 0.
                                    Supplier.setActiontype(object.isNull("actiontype") ? 0 : object.optInt("actiontype"));
                                    res_data.add(Supplier);
                                }
                            }
                            // Only a successful insert records the refresh time and reloads the
                            // list; afterwards the picker opens if any supplier exists, and
                            // otherwise a message explains that there are none.
                            boolean issuccess = mApplication.Dbshopadd.InsertSupplierData(machid, res_data, res_temp);
                            if (issuccess) {
                                mApplication.dbRefreshtime.saveRefreshTime(machid, "supplier", res_time);
                                mSupplierList = mApplication.Dbshopadd.SupplierquerySQL(machid, mApplication.Dbshopadd.db2);
                                if (mSupplierList.size() > 0) {
                                    DialogSupplier();
                                } else {
                                    AppTool.showDialogAdDisimis(IncomeAddActivity.this, mContext.getString(R.string.stockioadd_content2));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(int errorCode) {
                        // Any error code shows the same message, and the supplier list stays
                        // empty, so the next tap tries the server again.
                        AppTool.showDialogAdDisimis(IncomeAddActivity.this, mContext.getString(R.string.stockioadd_content1));
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.rl_save://保存
                // saveStockOrder runs only when isFastDoubleClick(2500) returns true.
                if (ClicUtils.getDefaultClicUtils().isFastDoubleClick(2500)) {//防止快速重复点击保存
                    saveStockOrder();
                }
                break;
            case R.id.tv_add://以后提交
                tv_add.setVisibility(View.GONE);
                break;

            case R.id.tv_goods_type://选择商品类别
                final GoodsTypeSelectDialog goodsTypeSelectDialog = new GoodsTypeSelectDialog(this);
                goodsTypeSelectDialog.setDataBackListener(new GoodsTypeSelectDialog.SelectDataBackListener() {
                    @Override
                    public void bacKData(String s) {
                        // The callback string must have the form name=id, since split[1] needs at
                        // least one '='; for example "Drinks=12" shows "Drinks" and stores "12".
                        String[] split = s.split("=");
                        tv_goods_type.setText(split[0]);
                        foodClassID = split[1];
                    }
                });
                goodsTypeSelectDialog.show();
                break;
            case R.id.tv_supplier://选择供应商
                // Suppliers are fetched from the server only when the local list is empty; once
                // loaded, later taps reuse the cached list.
                if (mSupplierList.size() > 0) {
                    DialogSupplier();
                } else {
                    getSupplierListByServer();
                }
                break;
            case R.id.tv_goods_search://查询商品
                if (TextUtils.isEmpty(supplier)) {//供应商不能为空
                    AppTool.showDialogAdDisimis(IncomeAddActivity.this, mContext.getString(R.string.stockioadd_content4));
                    return;
                }
                // The current list and supplier are handed to the dialog together with the
                // category and the typed name filter.
                final GoodsSelectDialog goodsSelectDialog = new GoodsSelectDialog(this, foodClassID,
                        et_goods_name.getText().toString(), mStockIOList, supplier);
                goodsSelectDialog.setDataBackListener(new GoodsSelectDialog.SelectDataBackListener() {
                    @Override
                    public void bacKData(List<BeaCommodity> select) {
                        // oldSize is recorded but not read.
                        int oldSize = mStockIOList.size();
                        // Goods are matched by commid, so picking a commodity already on the bill
                        // adds nothing and keeps the existing line's quantity, price and date.
                        for (BeaCommodity newComm : select) {
                            boolean isContains = false;
                            for (StockIO oldComm : mStockIOList) {
                                if (TextUtils.equals(oldComm.getCommid(), newComm.getCommid())) {
                                    isContains = true;
                                    break;
                                }
                            }
                            if (!isContains) {
                                StockIO mStockIO = new StockIO();
                                mStockIO.setCommid(newComm.getCommid());
                                mStockIO.setBarcode(newComm.getBarcode());
                                mStockIO.setFoodname(newComm.getComname());
                                // New lines start with unit "kg" and quantity 1.0, with price and
                                // amount both equal to old_price; for example old_price 4.5 gives
                                // amount 4.5.
                                mStockIO.setCunit("kg");
                                mStockIO.setPrice(newComm.getOld_price());
                                mStockIO.setQty(1.0);
                                mStockIO.setAmount(newComm.getOld_price());
                                mStockIOList.add(mStockIO);
                            }
                        }
                        stockIOAdapter.notifyDataSetChanged();
                        // Scrolls to the last row so the newly added goods are visible.
                        rvAddGoods.scrollToPosition(stockIOAdapter.getItemCount() - 1);//滚动到底部
                    }
                });
                goodsSelectDialog.show();
                break;
        }
    }

    private void saveStockOrder() {
        // Checks run in order: supplier first, then at least one line; each failure shows its own
        // message and sends nothing.
        if (TextUtils.isEmpty(supplier)) {
            AppTool.showDialogAdDisimis(IncomeAddActivity.this, mContext.getString(R.string.stockioadd_content4));
            return;
        }
        if (mStockIOList.size() == 0) {
            AppTool.showDialogAdDisimis(IncomeAddActivity.this, mContext.getString(R.string.stockioadd_content7));
            return;
        }
        // One bill number and one timestamp are made per save, and every line shares them.
        String billno = StringTools.genOrderNoStr(machid);
        String redBegin = TimeUtils.getCurDateCommStr();
        // The total is reset before summing so that a second save attempt does not add to the
        // previous sum; for example line amounts 3.0 and 4.5 give 7.5.
        incomeTotal = 0.0;
        for (StockIO stockIO : mStockIOList) {
            incomeTotal += stockIO.getAmount();
        }
        // Every line carries the same header fields; the trimmed creator and remark text are read
        // again for each line but hold the same value each time.
        for (StockIO stockIO : mStockIOList) {
            stockIO.setType(type);
            stockIO.setMachid(machid);
            stockIO.setBillno(billno);
            stockIO.setDbill(redBegin);
            String mcreate = et_mcreate.getText().toString().trim();
            stockIO.setMcreate(mcreate);
            stockIO.setBranchid(branchid);
            stockIO.setSupid(supplier);
            stockIO.setSupername(tv_supplier.getText().toString());
            String content = et_content.getText().toString().trim();
            stockIO.setContent(content);
            // amount_pay on each line is set to the whole bill total, not to that line's amount;
            // with the example above, both lines get 7.5.
            stockIO.setAmount_pay(incomeTotal);
        }

        // The tip dialog must open before postData so that dlg is set when the reply handler
        // dismisses it.
        DialogAlertTIP2(mContext.getString(R.string.dialog_hinttitle), mContext.getString(R.string.stockioadd_content6));
        postData();
    }


    //提示
    public void DialogAlertTIP2(String theme, String content) {
        // The previous dialog reference is replaced without being dismissed, so only the newest
        // tip dialog can be closed later.
        dlg = null;
        dlg = new AlertDialog.Builder(this).create();
        // Touches outside do not close this dialog, so it stays up until the upload reply arrives
        // or the activity is destroyed.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_tip);
        TextView text_theme = (TextView) window.findViewById(R.id.text_theme);
        text_theme.setText(theme);
        TextView text_name = (TextView) window.findViewById(R.id.text_name);
        text_name.setText(content);
    }

    /**
     * Handles taps inside rows: the remove button deletes the line at that position, and the date
     * field opens a picker for that line; the list is refreshed after either.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.item_reduce://删除
                    mStockIOList.remove(position);
                    break;
                case R.id.item_productDate://生产日期
                    StockIO stockIO = mStockIOList.get(position);
                    selectProductTime(stockIO);
                    break;
            }
            stockIOAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The picker starts at today and writes the chosen day back into the given StockIO as
     * year-MM-dd.
     */
    private void selectProductTime(final StockIO stockIO) {
        Calendar ca = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so 1 is added before padding; monthOfYear 0
                // and dayOfMonth 7 give "01" and "07".
                String month = String.format("%02d", monthOfYear + 1);
                String day = String.format("%02d", dayOfMonth);
                String dateStr = year + "-" + month + "-" + day;
                stockIO.setProductdate(dateStr);
                stockIOAdapter.notifyDataSetChanged();
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE));
        dialog.show();
    }


    /**
     * Removes duplicate commids by putting the items into a TreeSet ordered by commid in reverse;
     * the first item with each id is kept and the result is sorted by descending id, so ids "b",
     * "a", "b" give "b", "a".
     */
    private static ArrayList<BeaCommodity> removeDuplicateId(List<BeaCommodity> list) {
        Set<BeaCommodity> set = new TreeSet<>(new Comparator<BeaCommodity>() {
            @Override
            public int compare(BeaCommodity o1, BeaCommodity o2) {
                return o2.getCommid().compareTo(o1.getCommid());
            }
        });
        set.addAll(list);
        return new ArrayList<BeaCommodity>(set);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the tip dialog if it is still showing when the activity goes away, so the window
        // is not left attached to a dead activity.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
            dlg = null;
        }
    }
}
