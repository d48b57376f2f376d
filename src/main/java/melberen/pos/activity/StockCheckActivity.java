/*
 * Lets staff count the stock of one product at a time and report the result. Product classes fill
 * the left list, and the products queried for the chosen class fill the right one. Picking a
 * product loads its stock and price into the form and records its commid, barcode and row in
 * fields that the save path reads later. Saving builds a count record and sends it in one JSON
 * body together with the records already in the local count store. On either reply the new stock
 * is written locally; a success clears that store and a failure adds the new record to it.
 */
package melberen.pos.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.Sqlite.DbStockCheck;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.BeaFood;
import melberen.pos.model.GoodsClass;
import melberen.pos.model.Shop;
import melberen.pos.model.StockCheck;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class StockCheckActivity extends BaseMainActivity {

    /**
     * Read once from preferences when the activity is created. They label the screen, select the
     * shop name and product queries, and go into every count record.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private final String user_name = (String) SharedPreferencesUtil.getData("mch_name", "");
    private final String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");

    private TextView tv_store, mTvcurrname, tv_role;
    private ListView lv_foodclass;
    private ListView lv_foods;
    private TextView et_price;
    private TextView et_stock;
    private EditText et_stock_new;
    private RelativeLayout rl_back;
    private RelativeLayout rl_save;
    private LinearLayout ll_stock;

    /**
     * shop_group values that findViews compares to choose the role label. Any other value,
     * including the default 2, shows the staff label.
     */
    private int role_boss = 0;
    private int role_staff = 4;
    private int role_owner = 3;
    private ArrayList<Shop> mShopList = new ArrayList<>();

    private DbStockCheck dbStockCheck;
    private ArrayList<GoodsClass> beafoodclasses;
    private ArrayList<BeaFood> mData_food = new ArrayList<BeaFood>();
    private ArrayList<BeaCommodity> mBea_food = new ArrayList<>();
    /**
     * commid, barcode and pos describe the product shown in the form. The list click handlers keep
     * them in step, and the save path reads them.
     */
    private String commid;
    private double qty_change;
    private CommonAdapter<BeaFood> mFoodAdapter;
    private CommonAdapter<BeaCommodity> mBeaFoodAdapter;
    private CommonAdapter<GoodsClass> mDetailAdapter;
    /**
     * Indexes of the highlighted product row and class row. Both start at 0 to match the first
     * class and first product that initData loads.
     */
    private int pos = 0;
    private int classpos = 0;
    /**
     * When true, each count record carries the row's barcode and is posted under "insert";
     * otherwise under "item" without a barcode.
     */
    private boolean mode = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);//是否营业模式，否则零售
    private String barcode;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_stockcheck;
    }

    @Override
    protected void findViews() {
        int shop_group = (int) SharedPreferencesUtil.getData("shop_group", 2);
        tv_store = (TextView) findViewById(R.id.tv_store);
        mTvcurrname = (TextView) findViewById(R.id.tv_curr_name);
        tv_role = (TextView) findViewById(R.id.tv_role);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        ll_stock = (LinearLayout) findViewById(R.id.ll_stock);
        lv_foodclass = (ListView) findViewById(R.id.lv_class);
        lv_foods = (ListView) findViewById(R.id.lv_foods);
        et_price = (TextView) findViewById(R.id.et_price);
        et_stock = (TextView) findViewById(R.id.et_stock);
        et_stock_new = (EditText) findViewById(R.id.et_stock_new);
        mTvcurrname.setText(user_name + "");

        if (shop_group == role_boss) {
            tv_role.setText(mContext.getString(R.string.shop_role_boss));
        } else if (shop_group == role_owner) {
            tv_role.setText(mContext.getString(R.string.shop_role_owner));
        } else {
            tv_role.setText(mContext.getString(R.string.staff_staff));
        }
    }


    @Override
    protected void initData() {
        //初始化理货数据库
        dbStockCheck = new DbStockCheck(mContext);
        //获取当前店铺名
        mShopList = mApplication.Dbshopadd.ShopAddsquerySQL(machid);
        // Shows the name of the first shop whose branch id equals this device's. If none matches,
        // tv_store keeps its layout text.
        for (int i = 0; i < mShopList.size(); i++) {
            if (branchid.equals(mShopList.get(i).getBranchid())) {
                tv_store.setText(mShopList.get(i).getShopname());
                break;
            }
        }
        beafoodclasses = mApplication.Dbfoodclass.queryGoodsClassList(null, null, StockCheckActivity.this);

        // The row at classpos gets the selection color at alpha 50 of 255 and all other rows are
        // transparent. A click therefore only has to change classpos and call notifyDataSetChanged
        // to move the highlight.
        mDetailAdapter = new CommonAdapter<GoodsClass>(mContext, beafoodclasses, R.layout.list_commodity) {
            @Override
            public void convert(ViewHolder holder, GoodsClass entity) {
                RelativeLayout rl_bg = holder.getView(R.id.rl_bg);//设置背景颜色
                holder.setText(R.id.tv_name, entity.getClassname());
                if (classpos == holder.getPosition()) {
                    rl_bg.setBackgroundColor(getResources().getColor(R.color.list_sel));
                    rl_bg.getBackground().setAlpha(50);
                } else {
                    rl_bg.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        };
        lv_foodclass.setAdapter(mDetailAdapter);

        //默认加载第一选中的菜品
        String android_cuda = beafoodclasses.get(0).getAndroid();
        // Opening on the first class requires a non-empty class list. The first product returned
        // for that class fills the form, and pos keeps its initial 0; with no products the form is
        // hidden, which also blocks saving.
        mData_food.clear();
        mBea_food.clear();
        mBea_food.addAll(mApplication.Dbfood.queryAllComByHasStock(branchid, android_cuda));
        if (mBea_food.size() > 0) {
            ll_stock.setVisibility(View.VISIBLE);
            commid = mBea_food.get(0).getCommid();
            et_stock.setText(mBea_food.get(0).getStock() + "");
            et_price.setText(mBea_food.get(0).getOld_price() + "");
            barcode = mBea_food.get(0).getBarcode();
        } else {
            ll_stock.setVisibility(View.INVISIBLE);
        }

        mBeaFoodAdapter = new CommonAdapter<BeaCommodity>(mContext, mBea_food, R.layout.list_item_stockcheck) {
            @Override
            public void convert(ViewHolder holder, BeaCommodity entity) {
                boolean eq = false;
                int i = holder.getPosition();
                // Scans the whole list for another row with the same commid and, if one exists,
                // appends the spec. For example, two rows with commid A each show as name(spec),
                // so they can be told apart. This costs a full pass for every row drawn.
                for (int j = 0; j < mBea_food.size(); j++) {
                    if (i != j) {
                        if (mBea_food.get(i).getCommid().equals(mBea_food.get(j).getCommid())) {
                            eq = true;
                        }
                    }
                }
                if (eq) {
                    holder.setText(R.id.tv_name, entity.getComname() + "(" + entity.getGuige() + ")");
                } else {
                    holder.setText(R.id.tv_name, entity.getComname());
                }

                RelativeLayout rl_backgr = holder.getView(R.id.rl_backgr);//设置背景颜色
                // Same highlight rule as the class list, keyed on pos.
                if (pos == holder.getPosition()) {
                    rl_backgr.setBackgroundColor(getResources().getColor(R.color.list_sel));
                    rl_backgr.getBackground().setAlpha(50);
                } else {
                    rl_backgr.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        };

        lv_foods.setAdapter(mBeaFoodAdapter);
    }

    @Override
    protected void setListener() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving needs a selected product (form visible), a price and a counted quantity.
                // A missing field only produces a toast.
                if (ll_stock.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(et_price.getText().toString().trim())) {
                        Toast.makeText(mContext, mContext.getString(R.string.stockcheck_toast_message1), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(et_stock_new.getText().toString().trim())) {
                        Toast.makeText(mContext, mContext.getString(R.string.stockcheck_toast_message2), Toast.LENGTH_SHORT).show();
                    } else {
                        double qty_new = MyUtil.stringToDouble(et_stock_new.getText().toString().trim());//盘点后库存
                        double stock = MyUtil.stringToDouble(et_stock.getText().toString().trim());//原库存
                        // Counted minus recorded stock. For example, recorded 10 and counted 7
                        // gives -3, and counted 12 gives 2.
                        qty_change = qty_new - stock;
                        final StockCheck sc = new StockCheck();
                        sc.setMachid(machid);
                        sc.setBranchid(branchid);
                        sc.setCommid(commid);
                        sc.setPrice(MyUtil.stringToDouble(et_price.getText().toString().trim()));
                        sc.setQty(stock);
                        sc.setQty_new(qty_new);
                        sc.setQty_change(qty_change);
                        sc.setAddtime(AppTool.longTime2String(System.currentTimeMillis(), ""));
                        // The barcode is attached only in mode, matching the barcode key that save
                        // adds to the JSON only in mode.
                        if (mode)
                            sc.setBarcode(barcode);
                        save(sc);
                    }
                }
            }
        });

        lv_foodclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching class reloads the products for that class and resets the form to its
                // first product. pos is reset only when the class has products; otherwise the form
                // is hidden.
                classpos = position;
                mDetailAdapter.notifyDataSetChanged();
                String android_cuda = beafoodclasses.get(position).getAndroid();
                mBea_food.clear();
                mBea_food.addAll(mApplication.Dbfood.queryAllComByHasStock(branchid, android_cuda));
                if (mBea_food.size() > 0) {
                    ll_stock.setVisibility(View.VISIBLE);
                    commid = mBea_food.get(0).getCommid();
                    et_stock.setText(mBea_food.get(0).getStock() + "");
                    et_price.setText(mBea_food.get(0).getOld_price() + "");
                    barcode = mBea_food.get(0).getBarcode();
                    pos = 0;
                } else
                    ll_stock.setVisibility(View.INVISIBLE);
                mBeaFoodAdapter.notifyDataSetChanged();
            }
        });

        lv_foods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                // The new-count field is cleared so that input typed for the previous product does
                // not carry over to this one.
                et_price.setText("");
                et_stock_new.setText("");
                // Both branches load the same fields, but only mode refreshes barcode. That is
                // also the only case in which the barcode goes into a record.
                if (mode) {
                    mBeaFoodAdapter.notifyDataSetChanged();
                    commid = mBea_food.get(position).getCommid();
                    et_stock.setText(mBea_food.get(position).getStock() + "");
                    et_price.setText(mBea_food.get(position).getOld_price() + "");
                    barcode = mBea_food.get(position).getBarcode();
                } else {
                    mBeaFoodAdapter.notifyDataSetChanged();
                    commid = mBea_food.get(position).getCommid();
                    et_stock.setText(mBea_food.get(position).getStock() + "");
                    et_price.setText(mBea_food.get(position).getOld_price() + "");
                }
            }
        });

    }

    /**
     * Sends all pending records in one request: the stored records from dbStockCheck first, then
     * sc. Each becomes an object with machid, branchid, commid, sale (the price), qty, qty_new,
     * qty_change and addtime, plus barcode in mode. A record that fails to serialize is left out
     * of the array. mode is read when sending, so stored records follow the current mode.
     */
    private void save(final StockCheck sc) {
        new ArrayList<>();
        ArrayList<StockCheck> dbLists = dbStockCheck.queryAll();
        ArrayList<StockCheck> lists = new ArrayList<>();
        if (dbLists.size() > 0)
            lists.addAll(dbLists);
        if (sc != null)
            lists.add(sc);

        JSONObject jsobItem = new JSONObject();
        // When there are no records, the body sent is an empty JSON object.
        if (lists.size() > 0) {
            //将数据构造成JSON
            JSONArray array = new JSONArray();
            for (int i = 0; i < lists.size(); i++) {
                final StockCheck sc2 = lists.get(i);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("machid", sc2.getMachid());
                    obj.put("branchid", sc2.getBranchid());
                    obj.put("commid", sc2.getCommid());
                    obj.put("sale", sc2.getPrice());
                    obj.put("qty", sc2.getQty());
                    obj.put("qty_new", sc2.getQty_new());
                    obj.put("qty_change", sc2.getQty_change());
                    obj.put("addtime", sc2.getAddtime());
                    if (mode)
                        obj.put("barcode", sc2.getBarcode());
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The array goes under insert in mode and under item otherwise.
                if (mode)
                    jsobItem.put("insert", array);
                else
                    jsobItem.put("item", array);
                Log.e("stockcheck", "jsobItem = " + jsobItem.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Both 100 and 101 apply the count locally: they update the form, the product table, the
        // list row at pos, and post an EventMsgBean(2). The screen therefore shows the new stock
        // whatever the reply. The two codes differ only in the local count store: 100 clears it,
        // because its records were part of this request, and 101 adds the new record to it.
        ToNetUtils.toPostJsonNet(StockCheckActivity.this, jsobItem.toString(), "http://shop-api.example/api.php/StockAll/checkGoods", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100://成功
                        Toast.makeText(mContext, mContext.getString(R.string.stockcheck_toast_message4), Toast.LENGTH_SHORT).show();
                        et_stock_new.setText("");
                        // The (int) cast truncates the counted quantity, so 7.9 shows, and is kept
                        // in the list row, as 7.
                        et_stock.setText((int) sc.getQty_new() + "");
                        mApplication.Dbfood.updateComStockByCode(sc);
                        mBea_food.get(pos).setStock((int) sc.getQty_new());
                        mBeaFoodAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new EventMsgBean(2));
                        dbStockCheck.deleteAll();
                        break;
                    case 101://失败，存入本地备份
                        et_stock_new.setText("");
                        et_stock.setText((int) sc.getQty_new() + "");
                        mApplication.Dbfood.updateComStockByCode(sc);
                        mBea_food.get(pos).setStock((int) sc.getQty_new());
                        mBeaFoodAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new EventMsgBean(2));
                        // Only the new record is added here. Records already stored stay, because
                        // the store is cleared only on 100.
                        dbStockCheck.insertOne(sc, dbStockCheck.mDBbackups2);
                        break;
                    default:
                        break;
                }
            }
        });

    }
}
