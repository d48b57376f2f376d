/*
 * Shows a category list beside a goods grid, and sends tapped goods to the host activity's cart.
 * Staff whose authority string holds the needed codes can also add, edit and delete categories and
 * goods. Goods and categories are read from local databases held by the application object and
 * refreshed from the server. The grid always ends with an "add_food" placeholder that works as the
 * "+" tile. Edits are posted to the server together with any rows pending in the backup pool;
 * category replies go through orderHandler, which may then post a new goods item, and failures
 * leave rows marked 1, 2 or 3 (insert, update, delete) for a later post.
 */
package melberen.pos.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.RetailActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.GoodsClass;
import melberen.pos.model.Supplier;
import melberen.pos.model.commodity.CommodityBean;
import melberen.pos.model.commodity.ResTempBean;
import melberen.pos.model.commodity.SkuListBean;
import melberen.pos.model.commodity.SupListBean;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.pulltorefresh.PullToRefreshLayout;
import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.sdk.esd.vo.TaxCategoryBean;
import melberen.pos.tools.StringTools;
import melberen.pos.tools.WeakHandler;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.ImageUtils;
import melberen.pos.utils.JsonUtil;
import melberen.pos.utils.KeyBoardUtil;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.NumberUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.SelectPicPopupWindow;

/**
 * Shared state drives most methods: mGoodsList (static, with the placeholder last),
 * mGoodsClassList (entry 0 is "all"), the current class ids and the positions of the last click
 * (lvClickPos, lvLongPos, gvFoodPos). The add and edit popups are built once and reused, and
 * resetPopDialog clears them between uses.
 */
public class GoodsComFragment extends BaseFragment {
    /**
     * Static, so every instance shares it. A short tap on a real goods tile sets it to true and a
     * long press sets it back to false.
     */
    public static boolean isSinleAddFood;
    /**
     * Decides whether saveGoods inserts a new item or edits the one at gvFoodPos. The "+" tile
     * sets it to true and setDataToGoodsDialog sets it to false.
     */
    public boolean isAddFood;
    private SelectPicPopupWindow mSelectClassPopupWindow;
    private SelectPicPopupWindow mSelectFoodPopupWindow;
    private String mMid;
    private String auth;
    private MyApplication mApplication;
    private RetailActivity mRetailActivity;
    /**
     * Read once from preferences when the fragment is built; refreshFoodData reads it again.
     */
    private int decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
    /**
     * The branch id, role and merchant id are read from preferences only when the fragment is
     * built, so later preference changes are not seen by this instance. Delete actions compare
     * branchid and role against fixed values.
     */
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
    private int role = (int) SharedPreferencesUtil.getData("shop_group", 2);
    private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private TextView mTvClass;
    private TextView mTvSupplier;
    private TextView mTvStock;
    /**
     * Entry 0 is treated as "all" throughout: its long press is ignored, dialogSelectClass leaves
     * it out, and clicking it sets both current ids to "0".
     */
    private ArrayList<GoodsClass> mGoodsClassList;
    private CommonAdapter<BeaCommodity> mGoodsAdapter;
    /**
     * The server-side class id and the locally generated "android" id of the selected class. Goods
     * queries and new goods use them, and many flows overwrite them: class clicks, class selection
     * in the popup, editing, and refreshes after a save.
     */
    private String curGoodsClassId;
    private String curGoodsClassAndroidId;
    private ListView mLvClass;
    /**
     * The suppliers ticked for the goods being added or edited. saveGoods requires at least one
     * and stores them as JSON in supinfo.
     */
    private List<Supplier> mSuppliersChooseList = new ArrayList<>();
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * The page of the grid's local paging, 15 rows per page. loadFirstPage resets it to 1 and
     * onLoadMore moves it forward.
     */
    int pageNo = 1;
    /**
     * Tells the shared class popup's confirm button whether to create a new class (true) or rename
     * the class at lvLongPos (false).
     */
    private boolean isAddFoodclass;
    private EditText edtClassName;
    private EditText edtGoodsName;
    private RadioButton radio_sea1;
    private RadioButton radio_sea2;
    private EditText edtSellPrice;
    private EditText edtQgp;
    private EditText edt_cust_price;
    private EditText edt_qty_min;
    private EditText edt_specifications;
    private EditText edtStock;
    private EditText edt_barcode;
    private EditText mEdtCode;
    private EditText edt_Reminderdays;
    private EditText edt_discount_rate;//下卖时折扣率
    private CommonAdapter<GoodsClass> mFoodClassAdapter;
    private ImageView mClassImageAdd;
    private int lvClickPos;//0表示点击的是全部，其他表示点击的真实goodsclass集合中的position
    /**
     * The purchase price text kept between opening and saving the goods popup. Adding sets it to
     * "0" and editing copies old_price into it; saveGoods stores it as old_price.
     */
    private String purchaseprice;
    /**
     * The coefficient of the first SKU, kept as text while editing. A new item uses "1" when it is
     * empty.
     */
    private String cftStr;
    private ArrayList<Supplier> mSupplierList = new ArrayList<>();
    /**
     * 0 when radio_sea1 is checked, 1 otherwise; the default is 1. It is saved to the goods item's
     * seaid.
     */
    private int sea = 1;
    /**
     * Not set by any control in the popup. It is 2 after a reset and is copied from the item being
     * edited.
     */
    private int managemode = 2;
    private GridView mGdFood;
    private TextView food_title;
    private TextView foodclass_title;
    /**
     * The grid position of the last long-pressed goods item. The edit and delete paths read
     * mGoodsList at this position.
     */
    private int gvFoodPos;
    /**
     * The category-list position of the last long-pressed class. The edit, rename and delete paths
     * use it.
     */
    private int lvLongPos;
    private Supplier supplier;
    private View classFootView;
    private int isTaxInclusive = 1;//0为不含税，1为含税
    private TextView tvTaxLabel;
    private RadioButton radioTaxInclusiveNo, radioTaxInclusiveYes;
    /**
     * 下拉从服务器刷新商品列表，上拉从本地加载下一页
     */
    private PullToRefreshLayout.OnRefreshListener onRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // refreshFinish is called at once, before the network reply comes back. The grid
            // changes later, when requestGoodsList's success path writes to the database and
            // reloads page 1.
            requestGoodsList();
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The next page comes from the local database for the current class, not from the
            // server. Example: pageNo 1 becomes 2 and asks for rows 16 to 30.
            pageNo++;
            ArrayList<BeaCommodity> beaCommodities = mApplication.Dbfood.selectGoodsList(curGoodsClassAndroidId, pageNo, 15);
            if (beaCommodities != null && beaCommodities.size() > 0) {
                // The last element is always the "+" placeholder. It is removed so the new rows
                // are appended after real items, and addFoodData then puts it back at the end.
                mGoodsList.remove(mGoodsList.size() - 1);
                mGoodsList.addAll(beaCommodities);
                addFoodData();
                mGoodsAdapter.notifyDataSetChanged();
                pullToRefreshLayout.loadmoreFinish(0);
            } else {
                // When the page is empty, the counter is stepped back so the next pull asks for
                // the same page again.
                pageNo--;
                pullToRefreshLayout.loadmoreFinish(2);
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_good;
    }

    @Override
    protected void initView() {
        // The cast assumes the fragment is hosted by RetailActivity. Tap handling later reads its
        // cart list and isReturn flag.
        mRetailActivity = (RetailActivity) getActivity();


        mLvClass = (ListView) mRootView.findViewById(R.id.lv_class);
        mGdFood = (GridView) mRootView.findViewById(R.id.gd_food);
        mTvStock = (TextView) mRootView.findViewById(R.id.tv_stock);
        // The footer makes the list one row longer than mGoodsClassList, so that row's position
        // equals the class count. The item listeners therefore check position < size before
        // indexing.
        classFootView = getActivity().getLayoutInflater().inflate(R.layout.goods_list_foot, null);
        //classFootView  在ListView底部 显示 添加按钮
        mClassImageAdd = (ImageView) classFootView.findViewById(R.id.image_add);
        mLvClass.addFooterView(classFootView);
        pullToRefreshLayout = (PullToRefreshLayout) mRootView.findViewById(R.id.refresh_view);
        // Both popups are built here once, because the listeners and flows set up later write
        // straight into their views.
        initClassPopWindow();
        initFoodPopWindow();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Registration is paired with unregister in onDestroy. The event goes to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        mMid = (String) SharedPreferencesUtil.getData("mid", "");
        mApplication = (MyApplication) getActivity().getApplication();
        // The authority string from the staff table for the current mid. The checks below test it
        // with contains() for "54" (class actions) and "46" (goods actions).
        auth = mApplication.dBstaff.queryAuthority(mMid);
        pageNo = 1;

        // Loads page 1 of goods for class "0", the "all" entry. The placeholder is appended before
        // the adapter exists, which is why addFoodData checks the adapter for null.
        mGoodsList = mApplication.Dbfood.selectGoodsList("0", pageNo, 15);
        addFoodData();
        mGoodsClassList = mApplication.Dbfoodclass.queryGoodsClassList(null, null, getActivity());
        if (mGoodsClassList.size() > 0) {
            mGoodsClassList.get(0).setDisplay(true); //第一个设置选中
        }
        // The current class ids are only set when more than the "all" entry exists. With no real
        // classes they stay null, and the "+" tile then refuses to open the add popup.
        if (mGoodsClassList.size() > 1) {
            curGoodsClassId = mGoodsClassList.get(0).getClassid();
            curGoodsClassAndroidId = mGoodsClassList.get(0).getAndroid();
        }
        // The selected class gets a background tinted with the return or normal colour at alpha 50
        // of 255. Other rows are cleared to transparent.
        mFoodClassAdapter = new CommonAdapter<GoodsClass>(mContext, mGoodsClassList, R.layout.list_class) {
            @Override
            public void convert(ViewHolder helper, GoodsClass item) {
                helper.setText(R.id.class_name, item.getClassname(), getResources().getColor(R.color.text_black));
                int bg = 0;
                if (item.isReturn()) {
                    bg = getResources().getColor(R.color.main_return);
                } else {
                    bg = getResources().getColor(R.color.list_color);
                }
                //是否选中
                if (item.isDisplay()) {
                    helper.getView(R.id.class_name).setBackgroundColor(bg);
                    helper.getView(R.id.class_name).getBackground().setAlpha(50);
                } else {
                    helper.getView(R.id.class_name).setBackgroundColor(0);
                }
            }

        };
        mGoodsAdapter = new CommonAdapter<BeaCommodity>(mContext, mGoodsList, R.layout.grid_fruit) {
            @Override
            public void convert(ViewHolder helper, BeaCommodity item) {
                // The preference is read for every row, so switching image mode takes effect on
                // the next redraw without rebuilding the adapter.
                boolean isShowImage = (boolean) SharedPreferencesUtil.getData("show_image", false);
                int position = helper.getPosition();
                ImageView imageView = (ImageView) helper.getView(R.id.img_fruit);
                TextView textView = (TextView) helper.getView(R.id.tv_show_name);
                if (isShowImage) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    // Image source, in order: a server path from getImg, then a local file decoded
                    // to at most 300x300, then the default drawable. A local path whose file no
                    // longer exists leaves whatever image the recycled view already held.
                    if (!TextUtils.isEmpty(item.getImg())) {
                        helper.setImageByUrl(R.id.img_fruit, "http://shop.example/" + item.getImg());
                    } else {
                        if (!TextUtils.isEmpty(item.getImgLocal())) {
                            File file = new File(item.getImgLocal());
                            if (file.exists()) {
                                Bitmap bmp = ImageUtils.getDefaultImageUtils().getBitmapFromFile(item.getImgLocal(), 300, 300);
                                // The tag is set to the local path and compared just before
                                // binding, so the bitmap is only set on the view for which it was
                                // decoded.
                                imageView.setTag(item.getImgLocal());
                                if (bmp != null) {
                                    if (imageView.getTag() != null && imageView.getTag().equals(item.getImgLocal())) {
                                        helper.setImageBitmap(R.id.img_fruit, bmp);
                                    }
                                }
                            }
                        } else {
                            helper.setImageResource(R.id.img_fruit, R.drawable.shangmai);
                        }
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    String showname = item.getComname();
                    // In text mode only the first four characters of the name fit the tile. For
                    // example, "Orange juice" is shown as "Oran".
                    if (showname.length() > 4) {
                        showname = showname.substring(0, 4);
                    }
                    textView.setText(showname);
                }
                helper.setText(R.id.tv_price, MyUtil.priceFormat(item.getPrice()));
                helper.setText(R.id.tv_kind, item.getComname());
                // The placeholder is recognised by its name "add_food". It shows the add layout
                // and hides the normal goods layout.
                if ("add_food".equals(item.getComname())) {
                    helper.setVisibility(R.id.rl_add, true);
                    helper.setVisibility(R.id.rl_good, false);
                } else {
                    helper.setVisibility(R.id.rl_add, false);
                    helper.setVisibility(R.id.rl_good, true);
                }
                if (item.isDisplayStock()) {
                    helper.setVisibility(R.id.tv_stock, true);
                    helper.setText(R.id.tv_stock, "0");
                } else {

                    helper.setVisibility(R.id.tv_stock, false);
                }
                if (item.isReturn()) {
                    ((TextView) helper.getView(R.id.tv_plus)).setTextColor(getResources().getColor(R.color.main_return));
                } else {
                    ((TextView) helper.getView(R.id.tv_plus)).setTextColor(getResources().getColor(R.color.mainTheme));
                }
            }

        };
        mGdFood.setAdapter(mGoodsAdapter);
        // Universal Image Loader's listener, with pauseOnScroll false and pauseOnFling true: image
        // loading pauses only while the grid is flung.
        mGdFood.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mLvClass.setAdapter(mFoodClassAdapter);

        pullToRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Loads suppliers from the local table and fetches them from the server when the table is
        // empty.
        initMyData();
    }


    public void onEventMainThread(EventMsgBean eventMsgBean) {
        // Type 108 selects the "all" class again, which also starts a server refresh through
        // clickGoodsClass.
        if (eventMsgBean.getType() == 108) {

            clickGoodsClass(0);
        }

    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // Clears the grid and refills it with page 1 of the current class from the local database.
        // The placeholder is re-added last.
        pageNo = 1;
        ArrayList<BeaCommodity> beaCommodities = mApplication.Dbfood.selectGoodsList(curGoodsClassAndroidId, pageNo, 15);
        mGoodsList.clear();
        mGoodsList.addAll(beaCommodities);
        addFoodData();

        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * 从服务器拿到商品列表，然后更新到本地
     */
    private void requestGoodsList() {
        // Always asks for page 1 with 15 rows. When the branch already has local goods, the stored
        // refresh time under key "commodity3" is sent as actiontime, so the server can answer with
        // changes only.
        HashMap<String, String> params = new HashMap<>();
        params.put("machid", mApplication.POS_MCHID + "");
        params.put("branchid", mApplication.POS_BRANCHID);
        params.put("page", "1");
        params.put("count", "15");
        if (mApplication.Dbfood.isHaveData(mApplication.POS_BRANCHID)) {
            String actiontime = mApplication.dbRefreshtime.getRefreshTime(mApplication.POS_MCHID, mApplication.POS_BRANCHID, "commodity3");
            if (!TextUtils.isEmpty(actiontime)) {
                params.put("actiontime", actiontime);
            }
        }

        // The listener runs when the request completes. error() does nothing, so a failed refresh
        // leaves the grid as it was.
        ToNetUtils.toGetNet(getContext(), params, "http://shop.example/api.php/Goods/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject json) {
                try {
                    String res = json.getString("res_data");
                    String res_temp = json.getString("res_temp");
                    Gson gson = new Gson();
                    // res_data holds goods to upsert and res_temp holds deletion records.
                    // Deletions are applied before the upsert.
                    List<CommodityBean> resListData = gson.fromJson(res, new TypeToken<List<CommodityBean>>() {
                    }.getType());
                    List<ResTempBean> resTemp = gson.fromJson(res_temp, new TypeToken<List<ResTempBean>>() {
                    }.getType());
                    if (resTemp != null && resTemp.size() > 0) {
                        //处理删除的
                        handleCommodityDel(resTemp);
                    }
                    // Writes the parsed goods to the local table and reloads page 1. It runs even
                    // when res_data is empty, so a refresh always redraws the grid.
                    retailCommodityParse(resListData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int code) {
            }
        });
    }

    /**
     * 更新到本地
     *
     * @param resListData 网络请求到的数据
     */
    private void retailCommodityParse(List<CommodityBean> resListData) {
        // Maps each server record into a local goods row and fills blanks with defaults: status,
        // qgp, days and discount become "0", seaid becomes 1, managemode becomes 2, the tax label
        // becomes "A", and is_tax_inclusive becomes 1.
        List<BeaCommodity> beaFoods = new ArrayList<>();
        for (CommodityBean commodityBean : resListData) {
            // Only status 0 and 1 are kept. A blank status counts as 0, and a record with status
            // "2" is skipped entirely.
            String status = TextUtils.isEmpty(commodityBean.getStatus()) ? "0" : commodityBean.getStatus();
            int type = Integer.parseInt(status);
            if (type != 0 && type != 1) {
                continue;
            }
            // The "sale" value fills both the price and, further down, scale. The "cost" value
            // fills both old_price and cust_price.
            BeaCommodity beaFood = new BeaCommodity(commodityBean.getCommodity_android(), commodityBean.getClassid(),
                    mApplication.POS_MCHID, commodityBean.getComname(),
                    commodityBean.getCommid(), MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getSale()) ? "0" : commodityBean.getSale()),
                    commodityBean.getImage(), type, 1, "件", 0, "",
                    commodityBean.getClassname(), commodityBean.getClass_android());
            // Suppliers are stored as a JSON string, and "[]" when the server sent none, so
            // supinfo is never null for synced rows.
            if (commodityBean.getSup_list() != null) {
                beaFood.setSupinfo(JSON.toJSONString(commodityBean.getSup_list()));
            } else {
                beaFood.setSupinfo("[]");
            }
            // Synced goods are always marked as tracking stock. Their quantity comes from qty,
            // with a blank read as 0.
            beaFood.setIsHaveStock(1);
            beaFood.setStock(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getQty()) ? "0" : commodityBean.getQty()));
            String seaid = commodityBean.getSeaid().trim();
            if (TextUtils.isEmpty(seaid)) {//如果获取到空值，固定为1
                seaid = "1";
            }
            beaFood.setSeaid(Integer.valueOf(seaid));
            beaFood.setOld_price(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getCost()) ? "0" : commodityBean.getCost()));
            String managemode = commodityBean.getManagemode().trim();
            if (TextUtils.isEmpty(managemode)) {//如果获取到空值，固定为2
                managemode = "2";
            }
            beaFood.setManagemode(Integer.valueOf(managemode));
            beaFood.setScale(TextUtils.isEmpty(commodityBean.getSale()) ? "0" : commodityBean.getSale());
            beaFood.setBranchid(mApplication.POS_BRANCHID);
            // Blank-checked twice: once before trim and once after, so a value made only of spaces
            // also becomes "0".
            String is_discount = TextUtils.isEmpty(commodityBean.getIs_discount()) ? "0" : commodityBean.getIs_discount().trim();
            is_discount = TextUtils.isEmpty(is_discount) ? "0" : is_discount;
            beaFood.setIs_discount(Integer.valueOf(is_discount));
            String qgp = commodityBean.getQgp().trim();
            if (TextUtils.isEmpty(qgp)) {
                qgp = "0";
            }
            beaFood.setQgp(Integer.valueOf(qgp));
            beaFood.setCust_price(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getCost()) ? "0" : commodityBean.getCost()));
            beaFood.setQty_min(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getQty_min()) ? "0" : commodityBean.getQty_min()));
            String barcode = "";
            String guige = "";
            int cft = 1;
            // Only the first SKU is read. Its coefficient, barcode and unit fill cft, barcode and
            // guige. Without SKUs these stay 1, "" and "".
            List<SkuListBean> sku_list = commodityBean.getSku_list();
            if (sku_list != null && sku_list.size() > 0) {
                SkuListBean skuListBean = sku_list.get(0);
                cft = Integer.valueOf(skuListBean.getCoefficient());
                barcode = skuListBean.getBarcode();
                guige = skuListBean.getCunit();
            }
            beaFood.setBarcode(barcode);
            beaFood.setCft(cft);
            beaFood.setGuige(guige);
            beaFood.setDays(Integer.valueOf(TextUtils.isEmpty(commodityBean.getDays()) ? "0" : commodityBean.getDays()));
            beaFood.setTax_label(TextUtils.isEmpty(commodityBean.getTax_label()) ? "A" : commodityBean.getTax_label());
            beaFood.setTax_label_value(commodityBean.getTax_label_value());
            beaFood.setIs_tax_inclusive(Integer.valueOf(TextUtils.isEmpty(commodityBean.getIs_tax_inclusive()) ? "1" : commodityBean.getIs_tax_inclusive()));
            beaFood.setDiscount_rate(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getDiscount_rate()) ? "0.0" : commodityBean.getDiscount_rate()));
            beaFoods.add(beaFood);
        }
        if (beaFoods.size() > 0) {
            // insertGoodsList is only called when at least one record passed the status filter.
            mApplication.Dbfood.insertGoodsList(beaFoods);
        }
        loadFirstPage();
    }

    /**
     * Turns each deletion record into an id and removes those ids from both the main table (db2)
     * and the backup pool (mDBbackups2). When a record has a remark, the id used is that remark
     * followed by a comma in place of data_id.
     */
    private void handleCommodityDel(List<ResTempBean> resTemp) {
        if (resTemp != null && resTemp.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (ResTempBean temp : resTemp) {

                String dataId = temp.getData_id();
                if (!TextUtils.isEmpty(temp.getRemark())) {
                    dataId = temp.getRemark() + ",";
                }
                ids.add(dataId);
            }
            if (ids.size() > 0) {
                mApplication.Dbfood.deleteListFood(ids, mApplication.Dbfood.db2);
                mApplication.Dbfood.deleteListFood(ids, mApplication.Dbfood.mDBbackups2);
            }
        }
    }

    /**
     * Reloads every goods item of the branch into the grid and selects the first class. The
     * placeholder is not appended here; orderHandler calls addFoodData right after.
     */
    public void refreshFoodData() {

        decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
        mGoodsList.clear();
        ArrayList<BeaCommodity> foodList = mApplication.Dbfood.ComquerySQLid("0", branchid);
        mGoodsList.addAll(foodList);

        for (int i = 0; i < mGoodsClassList.size(); i++) {
            GoodsClass goodsClass = mGoodsClassList.get(i);

            if (i == 0) {
                goodsClass.setDisplay(true);
            } else {
                goodsClass.setDisplay(false);
            }
        }
        mGoodsAdapter.notifyDataSetChanged();
        mFoodClassAdapter.notifyDataSetChanged();
    }

    /**
     * Called after a class is saved. It makes the saved class current, re-reads the class list and
     * selects the matching entry, updating lvClickPos to its index. Then it loads that class's
     * goods by class id and appends the placeholder. Adapters are not notified here; orderHandler
     * does that after it returns.
     */
    public void refreshClassData(GoodsClass goodsClass) {

        curGoodsClassId = goodsClass.getClassid();
        curGoodsClassAndroidId = goodsClass.getAndroid();
        mTvClass.setText(goodsClass.getClassname());
        ArrayList<GoodsClass> goodsClassList = mApplication.Dbfoodclass.queryGoodsClassList(null, null, getActivity());
        // The in-memory list is replaced only when the query returns rows, so an empty result
        // keeps the previous classes on screen.
        if (goodsClassList != null && goodsClassList.size() > 0) {
            mGoodsClassList.clear();
            mGoodsClassList.addAll(goodsClassList);
        }
        for (int i = 0; i < mGoodsClassList.size(); i++) {
            GoodsClass goodsClass_a = mGoodsClassList.get(i);
            if (goodsClass_a.getClassid().equals(goodsClass.getClassid())) {
                lvClickPos = i;
                goodsClass_a.setDisplay(true);
            } else {
                goodsClass_a.setDisplay(false);
            }
        }

        List<BeaCommodity> comDataByClassIDList = mApplication.Dbfood.getComDataByClassID(curGoodsClassId, branchid);
        mGoodsList.clear();
        mGoodsList.addAll(comDataByClassIDList);

        addFoodData();
    }


    @Override
    protected void setListener() {
        // The footer's add image goes through this fragment's onClick, which opens the class popup
        // in add mode.
        mClassImageAdd.setOnClickListener(this);
        mLvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has position == size, so this check excludes it.
                if (position < mGoodsClassList.size()) {
                    clickGoodsClass(position);
                }
            }
        });
        mLvClass.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (the "all" entry) and the footer are ignored. The rest need "54" in
                // the authority string. The event is consumed with true in every case, so no
                // normal click follows the long press.
                if (position != 0 && position < mGoodsClassList.size()) {//全部不处理
                    if (!auth.contains("54")) {
                        Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    lvLongPos = position;
                    GoodsClass goodsClass = mGoodsClassList.get(position);
                    curGoodsClassId = goodsClass.getClassid();
                    curGoodsClassAndroidId = goodsClass.getAndroid();
                    DialogAlertEditClass(true);
                }
                return true;
            }
        });
        mGdFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Event 106 is posted on every grid tap, the "+" tile included, before anything
                // else happens.
                EventBus.getDefault().post(new EventMsgBean(106));
                BeaCommodity goods = mGoodsList.get(position);
                double num = 0;
                // stocknum is the item's stock minus the quantity of the same comid already in the
                // cart. Example: stock 5 with 3 in the cart gives 2, so the item can still be
                // added.
                if (mRetailActivity.mShopCarGoodsList.size() > 0) {
                    for (int i = 0; i < mRetailActivity.mShopCarGoodsList.size(); i++) {
                        BeaCommodity goods2 = mRetailActivity.mShopCarGoodsList.get(i);
                        if (goods2.getComid() != null) {
                            if (goods2.getComid().equals(goods.getComid())) {
                                num = goods2.num;
                                stocknum = goods.getStock() - num;
                                break;
                            }
                            stocknum = goods.getStock();
                        }
                    }
                } else {
                    stocknum = goods.getStock();
                }
                // Every position except the last is a real goods item; the last is the "+"
                // placeholder.
                if (position < mGoodsList.size() - 1) {//赋值给isSinleAddFood为true ，表示是快速点击菜单，只能点击一次，不能进入长按事件
                    isSinleAddFood = true;
                    // When the is_stocklimit preference is false, items are added with no stock
                    // check. When it is true, an item that tracks stock (isHaveStock 1) needs
                    // stocknum above zero. Items with isHaveStock 0 are always added. Any other
                    // value shows the out-of-stock message.
                    if (!(boolean) SharedPreferencesUtil.getData("is_stocklimit", true)) {
                        mRetailActivity.goodsClickBeaFood(goods);
                    } else {
                        if (goods.getIsHaveStock() == 1 && stocknum > 0) {
                            stocknum = goods.getStock() - num;
                            mRetailActivity.goodsClickBeaFood(goods);
                        } else if (goods.getIsHaveStock() != 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.main_toast_message8), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            mRetailActivity.goodsClickBeaFood(goods);
                        }
                    }
                } else {//点击的是“+”号，添加商品
                    // The add popup only opens when at least one real class exists beside "all".
                    if (mGoodsClassList.size() > 1) {//为1的话说明没有数据，第一条数据的classid是默认的
                        // The popup is reset before the authority check, so a refused attempt
                        // still clears any half-filled form.
                        resetPopDialog();
                        if (!auth.contains("46")) {
                            Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        purchaseprice = "0";
                        mSuppliersChooseList.clear();
                        // Stock can be typed only when adding. The edit flow and resetPopDialog
                        // disable it again.
                        edtStock.setEnabled(true);
                        radio_sea1.setClickable(true);
                        radio_sea2.setClickable(true);
                        isAddFood = true;
                        mSelectFoodPopupWindow.showAtLocation(mRootView.findViewById(R.id.gd_food),
                                Gravity.TOP, 0, 0);
                        KeyBoardUtil.getInstance(mRetailActivity).show();
                        food_title.setText(mContext.getString(R.string.main_addfoodtitle));
                        // The class comes from the placeholder, which was created with the class
                        // ids current at that time. A null class id shows the "all" label, and
                        // saveGoods rejects that label until a real class is picked.
                        curGoodsClassId = goods.getClassid();
                        curGoodsClassAndroidId = goods.getClass_android();
                        if (curGoodsClassId == null) {
                            mTvClass.setText(mContext.getString(R.string.main_addfoodclassall));
                        } else {
                            GoodsClass goodsClass;
                            if (goods != null) {
                                for (int i = 0; i < mGoodsClassList.size(); i++) {
                                    goodsClass = mGoodsClassList.get(i);
                                    if (TextUtils.equals(goodsClass.getClassid(), curGoodsClassId)) {
                                        mTvClass.setText(goodsClass.getClassname());
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.main_goodsfragment_toast_message1), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
        mGdFood.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the placeholder does nothing. A long press on a real item
                // remembers its position and opens the edit/delete dialog.
                if (position < mGoodsList.size() - 1) {//不为“+” 号则弹出编辑、删除选项
                    gvFoodPos = position;
                    DialogAlertEditClass(false);
                    isSinleAddFood = false;//非可以快速点击


                }
                return true;
            }
        });
    }

    /**
     * Marks the clicked class as displayed and sets the current ids ("0" for the "all" entry). It
     * then asks the server for updates; the grid is reloaded for the new class only when that
     * reply arrives.
     */
    private void clickGoodsClass(int position) {
        lvClickPos = position;
        for (int i = 0; i < mGoodsClassList.size(); i++) {
            GoodsClass foodclass_b = mGoodsClassList.get(i);
            if (i == position) {
                foodclass_b.setDisplay(true);
            } else {
                foodclass_b.setDisplay(false);
            }
            mFoodClassAdapter.notifyDataSetChanged();
        }
        if (position == 0) {
            curGoodsClassId = "0";
            curGoodsClassAndroidId = "0";
        } else {
            curGoodsClassId = mGoodsClassList.get(position).getClassid();
            curGoodsClassAndroidId = mGoodsClassList.get(position).getAndroid();
        }

        requestGoodsList();

        // Until the reply arrives, only the current last element, the placeholder, is coloured for
        // return mode.
        if (mRetailActivity.isReturn) {
            mGoodsList.get(mGoodsList.size() - 1).setReturn(true);
        } else {
            mGoodsList.get(mGoodsList.size() - 1).setReturn(false);
        }
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Public and static, so other code reads the same list. It is replaced only in initData; every
     * other method clears and refills it in place so the adapter keeps the same reference.
     */
    public static ArrayList<BeaCommodity> mGoodsList;
    /**
     * The stock left for the tapped item after subtracting the cart quantity. The grid click
     * listener sets and reads it.
     */
    double stocknum;

    /**
     * 在商品列表末尾添加“+”号占位项
     */
    public void addFoodData() {
        // The placeholder has comid "-1", name "add_food" and price 0, plus the current class ids.
        // The grid adapter and the click listeners recognise it by name and by being last. Every
        // reload must end with a call here, or the "+" tile disappears and the last real item is
        // treated as "+".
        BeaCommodity goods = new BeaCommodity("-1", curGoodsClassId, null, "add_food", null,
                0.0, "", -1, -1, null, -1, null, null,curGoodsClassAndroidId);
        mGoodsList.add(goods);
        if (mGoodsAdapter != null) {
            mGoodsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化类别的弹出框
     */
    private void initClassPopWindow() {
        // Builds the shared add/rename class popup. isAddFoodclass, set by whichever flow opens
        // it, chooses the mode.
        View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.popup_add_foodclass2, null, false);
        Button btn_sure = (Button) popupWindow_view.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
        foodclass_title = (TextView) popupWindow_view.findViewById(R.id.foodclass_title);
        edtClassName = (EditText) popupWindow_view.findViewById(R.id.edt_class_name);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority string is checked again on confirm, as well as before the popup
                // opens.
                if (!auth.contains("54")) {
                    Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                    return;
                }
                String className = edtClassName.getText().toString();
                if (TextUtils.isEmpty(className)) {
                    Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message2), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Duplicate names are compared exactly, case included, against every class,
                    // "all" among them. Renaming a class to its own current name is refused too.
                    for (int i = 0; i < mGoodsClassList.size(); i++) {
                        GoodsClass goodsClass = mGoodsClassList.get(i);
                        if (goodsClass.getClassname().equals(className)) {
                            Toast.makeText(mContext, mContext.getString(R.string.main_goodsfragment_toast_message3), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                if (isAddFoodclass) {
                    // The generated id is used as both classid and android id, so the new class
                    // can be found by either until the server replies.
                    String randomToClassId = randomToClassId();
                    GoodsClass foodclass = new GoodsClass(randomToClassId, className);
                    foodclass.setAndroid(randomToClassId);
                    // All classes are deselected here; refreshClassData later selects the new one
                    // after orderHandler stores it.
                    for (int i = 0; i < mGoodsClassList.size(); i++) {
                        GoodsClass goodsClass = mGoodsClassList.get(i);
                        goodsClass.setDisplay(false);
                    }

                    // 保存类别
                    doPostGoodsClassList(foodclass, POST_ADD, null);
                    KeyBoardUtil.TimerHideKeyboard(getView());
                } else {
                    if (TextUtils.isEmpty(edtClassName.getText().toString().trim())) {
                        Toast.makeText(mContext, mContext.getString(R.string.main_goodsfragment_toast_message2), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The name is changed on the in-memory class before posting. The list
                        // shows the new name whether or not the server accepts it.
                        GoodsClass foodClass = mGoodsClassList.get(lvLongPos);
                        String classId = foodClass.getClassid();
                        foodClass.setClassname(className);

                        doPostGoodsClassList(foodClass, POST_EDIT, null);
                        // Goods of the renamed class take its isDisplayStock flag, and the stock
                        // header is shown when that flag is set.
                        for (int i = 0; i < mGoodsList.size(); i++) {
                            BeaCommodity beaFood = mGoodsList.get(i);
                            if (TextUtils.equals(beaFood.getClassid(), classId)) {
                              if(foodClass.isDisplayStock){
                                  mTvStock.setVisibility(View.VISIBLE);
                              }
                                beaFood.setDisplayStock(foodClass.isDisplayStock);
                            }
                        }
                    }
                }
                if (null != mFoodClassAdapter) {
                    mFoodClassAdapter.notifyDataSetChanged();
                }
                if (mSelectClassPopupWindow.isShowing()) {
                    mSelectClassPopupWindow.dismiss();
                    KeyBoardUtil.TimerHideKeyboard(getView());
                }
                // The name field is cleared even when the popup was not showing, so the next open
                // starts blank.
                edtClassName.setText("");
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectClassPopupWindow.isShowing()) {
                    mSelectClassPopupWindow.dismiss();
                }
                KeyBoardUtil.TimerHideKeyboard(getView());
                edtClassName.setText("");
            }
        });
        mSelectClassPopupWindow = new SelectPicPopupWindow(getActivity(), popupWindow_view);
    }

    /**
     * 初始化商品的弹出框
     */
    private void initFoodPopWindow() {
        // Builds the shared add/edit goods popup once. The radio groups and the pickers store
        // their choices in fields that saveGoods reads.
        View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.popup_add_beacom_us, null, false);
        food_title = (TextView) popupWindow_view.findViewById(R.id.title);
        Button btn_cancel = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) popupWindow_view.findViewById(R.id.btn_save);
        edt_specifications = (EditText) popupWindow_view.findViewById(R.id.edt_specifications);
        edtGoodsName = (EditText) popupWindow_view.findViewById(R.id.edt_food_name);
        edtSellPrice = (EditText) popupWindow_view.findViewById(R.id.edt_price);
        mTvClass = (TextView) popupWindow_view.findViewById(R.id.tv_class);
        mTvSupplier = (TextView) popupWindow_view.findViewById(R.id.tv_good_supplier);
        edt_barcode = (EditText) popupWindow_view.findViewById(R.id.edt_barcode);
        mEdtCode = (EditText) popupWindow_view.findViewById(R.id.edt_code);
        edtQgp = (EditText) popupWindow_view.findViewById(R.id.edt_qgp);
        edt_cust_price = (EditText) popupWindow_view.findViewById(R.id.edt_cust_price);
        edt_qty_min = (EditText) popupWindow_view.findViewById(R.id.edt_qty_min);
        edt_Reminderdays = (EditText) popupWindow_view.findViewById(R.id.edt_Reminderdays);
        LinearLayout llSea = (LinearLayout) popupWindow_view.findViewById(R.id.ll_sea);
        llSea.setVisibility(View.VISIBLE);
        RadioGroup radioGroup = (RadioGroup) popupWindow_view.findViewById(R.id.rg_sea);
        radio_sea1 = (RadioButton) popupWindow_view.findViewById(R.id.radio_sea1);
        radio_sea2 = (RadioButton) popupWindow_view.findViewById(R.id.radio_sea2);
        RadioGroup rgTaxInclusive = (RadioGroup) popupWindow_view.findViewById(R.id.rgTaxInclusive);
        radioTaxInclusiveYes = (RadioButton) popupWindow_view.findViewById(R.id.radioTaxInclusiveYes);
        radioTaxInclusiveNo = (RadioButton) popupWindow_view.findViewById(R.id.radioTaxInclusiveNo);
        LinearLayout llTaxLabel = (LinearLayout) popupWindow_view.findViewById(R.id.ll_tax_label);
        tvTaxLabel = (TextView) popupWindow_view.findViewById(R.id.tv_tax_label);
        tvTaxLabel.setTag(null);
        edt_discount_rate = (EditText) popupWindow_view.findViewById(R.id.edt_discount_rate);
        // radio_sea1 means sea 0 and any other choice means 1, matching the default of 1 set by
        // resetPopDialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.radio_sea1) {
                    sea = 0;
                } else {
                    sea = 1;
                }
            }
        });
        // Checked "yes" gives isTaxInclusive 1, otherwise 0. This value is sent to the server as
        // is_tax_inclusive.
        rgTaxInclusive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rgTaxInclusive.getCheckedRadioButtonId() == R.id.radioTaxInclusiveYes) {
                    isTaxInclusive = 1;
                } else {
                    isTaxInclusive = 0;
                }
            }
        });

        edtStock = (EditText) popupWindow_view.findViewById(R.id.edt_stock);
        // Stock starts disabled. Only the "+" add flow enables it, so existing items cannot have
        // their stock changed here.
        edtStock.setEnabled(false);

        mTvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogSelectClass();
            }
        });
        tvTaxLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialogSelectTaxLabel();
            }
        });
        mTvSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSelectSupplier();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goods needs "46" in the authority string. The "+" tile checks the same
                // code before the popup opens.
                if (!auth.contains("46")) {
                    Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                    return;
                }
                saveGoods();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectFoodPopupWindow.isShowing()) {
                    mSelectFoodPopupWindow.dismiss();
                    KeyBoardUtil.TimerHideKeyboard(getView());
                }


                resetPopDialog();
            }
        });
        mSelectFoodPopupWindow = new SelectPicPopupWindow(getActivity(), popupWindow_view);
    }

    /**
     * 重置Popupwindiw
     */
    public void resetPopDialog() {
        // Returns every field in the goods popup to its add-mode defaults: sea 1 with radio_sea2
        // checked, managemode 2, stock "0" and disabled, and tax-inclusive "yes". It also clears
        // the supplier-independent text fields.
        sea = 1;
        managemode = 2;
        purchaseprice = "";
        cftStr = "";
        radio_sea1.setChecked(false);
        radio_sea2.setChecked(true);
        edtGoodsName.setText("");
        edt_barcode.setText("");
        edtSellPrice.setText("");
        mEdtCode.setText("");
        mEdtCode.setEnabled(true);
        edt_barcode.setEnabled(true);
        edt_specifications.setText("");
        edtQgp.setText("");
        edt_cust_price.setText("");
        edt_qty_min.setText("");
        edt_Reminderdays.setText("");
        edtStock.setText("0");
        edtStock.setEnabled(false);
        mEdtCode.setEnabled(true);
        edt_barcode.setEnabled(true);
        tvTaxLabel.setText("");
        // The tax label text is blanked but curTaxLabel and curTaxLabelValue get defaults ("A" and
        // "0.16"). An item saved without opening the tax picker therefore stores these values.
        curTaxLabel = "A";
        curTaxLabelValue = "0.16";
        radioTaxInclusiveYes.setChecked(true);
        radioTaxInclusiveNo.setChecked(false);
        isTaxInclusive = 1;
        edt_discount_rate.setText("0.0");
    }

    /**
     * 临时存储下税标
     */
    private String curTaxLabel;
    /**
     * 临时存储下税标值
     */
    private String curTaxLabelValue;

    /**
     * 保存商品列表
     */
    public void saveGoods() {
        // Validates the form in a fixed order and shows the first failing message. Then it either
        // builds a new item (isAddFood) or overwrites the item at gvFoodPos, posts it, and closes
        // and resets the popup. Every validation exit returns with the popup still open and its
        // input kept.
        String _CommodityName = edtGoodsName.getText().toString();
        String purchase = edtSellPrice.getText().toString().trim();
        String cost = this.purchaseprice;
        String code = mEdtCode.getText().toString().trim();
        String stock = edtStock.getText().toString().trim();
        String class_name = mTvClass.getText().toString().trim();
        String barcode = edt_barcode.getText().toString().trim();
        String guige = edt_specifications.getText().toString().trim();
        String qgp = edtQgp.getText().toString().trim();
        String cust_price = edt_cust_price.getText().toString().trim();
        String qty_min = edt_qty_min.getText().toString().trim();
        String cft = this.cftStr;
        String reminderdays = edt_Reminderdays.getText().toString().trim();
        String discount_rate = edt_discount_rate.getText().toString().trim();
        // A class label still equal to the "all" text means no real class was picked. The same
        // message is used when no real classes exist and the name is blank.
        if (class_name.equals(mContext.getString(R.string.main_addfoodclassall))) {
            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message4), Toast.LENGTH_SHORT).show();
            return;
        } else if (mGoodsClassList.size() == 1 && TextUtils.isEmpty(_CommodityName)) {
            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message4), Toast.LENGTH_SHORT).show();
            return;
        }
        if (getResources().getConfiguration().locale.getCountry().equals("CN") && getResources().getConfiguration().locale.getCountry().equals("TW")) {
            if (TextUtils.isEmpty(_CommodityName) || _CommodityName.length() > 15) {
                Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message5), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (TextUtils.isEmpty(_CommodityName) || _CommodityName.length() > 35) {
            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message20), Toast.LENGTH_SHORT).show();
            return;
        }
        // The price must be present and above 0. When it has a decimal point, at most two digits
        // may follow it.
        if (TextUtils.isEmpty(purchase)) {
            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message9), Toast.LENGTH_SHORT).show();
            return;
        } else if (MyUtil.stringToDouble(purchase) <= 0) {
            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message10), Toast.LENGTH_SHORT).show();
            return;
        } else if (purchase.contains(".")) {
            // Digits after the point = length - 1 - index of ".". For "12.345": 6 - 1 - 2 = 3,
            // which is above 2 and is rejected; "12.34" gives 2 and passes.
            int decimals = (purchase.length() - 1 - purchase.indexOf("."));
            if (decimals > 2) {
                Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message8), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(guige)) {
            Toast.makeText(getActivity(), mContext.getString(R.string.goodscomfragment_toast_message1), Toast.LENGTH_SHORT).show();
            return;
        }
        // The item code is required and may be at most 8 characters; "123456789" is rejected.
        if (TextUtils.isEmpty(code) || code.length() > 8) {
            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message11), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(barcode)) {
            Toast.makeText(getActivity(), mContext.getString(R.string.goodscomfragment_toast_message2), Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one supplier must be ticked in DialogSelectSupplier.
        if (mSuppliersChooseList.size() == 0) {
            Toast.makeText(getActivity(), R.string.please_select_one_supplier, Toast.LENGTH_SHORT).show();
            return;
        }

        // Duplicate checks run against every goods item of the branch, not only the current class.
        // They run only when adding: a new name, code or barcode equal to an existing one is
        // refused, and editing skips all three checks.
        ArrayList<BeaCommodity> foodList = mApplication.Dbfood.ComquerySQLid("0", branchid);
        for (int k = 0; k < foodList.size(); k++) {
            BeaCommodity food_a = foodList.get(k);
            if (!isAddFood && gvFoodPos == k) {//编辑商品则不需要检验
            } else {
                if (isAddFood) {
                    if (food_a.getComname() != null) {
                        if (food_a.getComname().equals(_CommodityName)) {//判断商品名是否已经存在
                            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message12), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (food_a.getCommid() != null) {
                        if (food_a.getCommid().equals(code)) {
                            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message13), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (food_a.getBarcode() != null) {
                        if (food_a.getBarcode().equals(barcode)) {
                            Toast.makeText(getActivity(), mContext.getString(R.string.goodscomfragment_toast_message6), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        }

        int _stock;
        // Stock that is not a non-negative number per StringTools is read as 0. For example, "-3"
        // and "abc" both become 0.
        if (StringTools.isNonnegative(stock)) {
            _stock = Integer.parseInt(stock);
        } else {
            _stock = 0;
        }
        // An empty stock field is only refused when the field is enabled, which means in add mode.
        if (edtStock.isEnabled() && TextUtils.isEmpty(stock)) {
            Toast.makeText(getActivity(), mContext.getString(R.string.main_goodsfragment_toast_message14), Toast.LENGTH_SHORT).show();
            return;
        }
        // Optional numeric fields default to "0", and the discount to "0.0", before parsing.
        if (TextUtils.isEmpty(qgp)) {
            qgp = "0";
        }
        if (TextUtils.isEmpty(cust_price)) {
            cust_price = "0";
        }
        if (TextUtils.isEmpty(qty_min)) {
            qty_min = "0";
        }
        if (TextUtils.isEmpty(reminderdays)) {
            reminderdays = "0";
        }
        if (TextUtils.isEmpty(discount_rate)) {
            discount_rate = "0.0";
        }
        // Any discount rate of 1 or more, and any exception while reading it, ends in the same
        // message. Example: "0.15" passes and "1" is refused.
        try {
            if(MyUtil.stringToDouble(discount_rate)>=1){
                throw new RuntimeException();
            }
        }catch (Exception o){
            toast(R.string.main_goodsfragment_toast_message21);
            return;
        }

        if (isAddFood) {
            // A new item must start with stock above zero; a blank or invalid stock has already
            // become 0 and is refused here.
            if(_stock==0){
                Toast.makeText(getActivity(), "库存不能为零", Toast.LENGTH_SHORT).show();
                return;
            }
            // One generated id fills both comid and commid. commid is then replaced by the typed
            // code, which validation has already made non-empty.
            String randomToClassId = randomToClassId();
            BeaCommodity beaCommodity = new BeaCommodity(randomToClassId, curGoodsClassId, mMachid, _CommodityName,
                    randomToClassId, MyUtil.stringToDouble(purchase), null, 1, 1, guige, 0,
                    null, "", curGoodsClassAndroidId);

            beaCommodity.setOld_price(MyUtil.stringToDouble(cost));//进货价
            beaCommodity.setBranchid(branchid);
            beaCommodity.setBarcode(barcode);
            beaCommodity.setManagemode(managemode);
            beaCommodity.setGuige(guige);
            beaCommodity.setQgp(Integer.parseInt(qgp));
            beaCommodity.setCust_price(MyUtil.stringToDouble(cust_price));
            beaCommodity.setQty_min(MyUtil.stringToDouble(qty_min));
            beaCommodity.setCft(Integer.parseInt(TextUtils.isEmpty(cft) ? "1" : cft));
            beaCommodity.setDays(Integer.parseInt(reminderdays));
            beaCommodity.setSupinfo(JSON.toJSONString(mSuppliersChooseList));
            beaCommodity.setSeaid(sea);
            beaCommodity.setManagemode(managemode);
            beaCommodity.setClass_name(class_name);
            beaCommodity.setTax_label(curTaxLabel);
            beaCommodity.setTax_label_value(curTaxLabelValue);
            beaCommodity.setIs_tax_inclusive(isTaxInclusive);
            beaCommodity.setDiscount_rate(MyUtil.stringToDouble(discount_rate));

            // An item tracks stock (isHaveStock 1) whenever the stock text is non-empty. An empty
            // field leaves isHaveStock 0.
            if (!TextUtils.isEmpty(stock)) {
                beaCommodity.setIsHaveStock(1);
                beaCommodity.setStock(_stock);
            } else {
                beaCommodity.setIsHaveStock(0);

            }
            if (!TextUtils.isEmpty(code)) {
                beaCommodity.setCommid(code);
            }

            // When the selected class is still pending on the server (netSynType not 0), the class
            // pool is posted first with synType 0. orderHandler then posts this item, so the class
            // reaches the server before its goods.
            if (mGoodsClassList.get(lvClickPos).getNetSynType() != 0) {
                doPostGoodsClassList(null, 0, beaCommodity);
            } else {
                doPostGoodsList(beaCommodity, POST_ADD);
            }
            KeyBoardUtil.TimerHideKeyboard(getView());
        } else {
            // Edits change the object already in mGoodsList in place, so the grid shows the new
            // values before the server replies.
            BeaCommodity beaFood = mGoodsList.get(gvFoodPos);
            beaFood.setMachid(mMachid);
            beaFood.setBranchid(branchid);
            beaFood.setSeaid(sea);
            beaFood.setManagemode(managemode);
            beaFood.setBarcode(barcode);
            beaFood.setGuige(guige);
            beaFood.setComname(_CommodityName);
            beaFood.setPrice(MyUtil.stringToDouble(purchase));
            beaFood.setOld_price(MyUtil.stringToDouble(cost));
            beaFood.setClass_name(class_name);
            beaFood.setClassid(curGoodsClassId);
            beaFood.setClass_android(curGoodsClassAndroidId);
            beaFood.setQgp(Integer.parseInt(qgp));
            beaFood.setCust_price(MyUtil.stringToDouble(cust_price));
            beaFood.setQty_min(MyUtil.stringToDouble(qty_min));
            beaFood.setCft(Integer.parseInt(cft));
            beaFood.setDays(Integer.parseInt(reminderdays));
            beaFood.setSupinfo(JSON.toJSONString(mSuppliersChooseList));
            beaFood.setTax_label(curTaxLabel);
            beaFood.setTax_label_value(curTaxLabelValue);
            beaFood.setIs_tax_inclusive(isTaxInclusive);
            beaFood.setDiscount_rate(MyUtil.stringToDouble(discount_rate));
            if (!TextUtils.isEmpty(stock)) {
                beaFood.setIsHaveStock(1);
                beaFood.setStock(_stock);
            } else {
                beaFood.setIsHaveStock(0);
            }
            if (!TextUtils.isEmpty(code)) {
                beaFood.setCommid(code);
            }
            doPostGoodsList(beaFood, POST_EDIT);
        }
        // Reached after both branches have started their asynchronous post. The popup closes and
        // resets at once, without waiting for the result.
        if (mSelectFoodPopupWindow.isShowing()) {
            mSelectFoodPopupWindow.dismiss();
            KeyBoardUtil.TimerHideKeyboard(getView());
        }
        resetPopDialog();
    }

    /**
     * 长按点击事件
     *
     * @param is_class true表示长按类别栏位，false表示长按菜品栏位
     */
    public void DialogAlertEditClass(final boolean is_class) {
        // The same two-entry menu (edit, delete) is shown for classes and for goods. is_class
        // decides whether a tap goes to editGoodClass or dialogGoods; the row position is passed
        // through as 0 for edit and 1 for delete.
        AlertDialog dlg = new AlertDialog.Builder(mRetailActivity).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_edit_foodclass);
        ListView listView = (ListView) window.findViewById(R.id.mListView);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        final List<String> stringList = new ArrayList<>();
        stringList.clear();
        if (is_class) {
            stringList.add(mContext.getString(R.string.main_textview_edite));
            stringList.add(mContext.getString(R.string.main_textview_delete));
        } else {
            stringList.add(mContext.getString(R.string.main_textview_edite));
            stringList.add(mContext.getString(R.string.main_textview_delete));
        }

        CommonAdapter mTableAdapter = new CommonAdapter<String>(mContext, stringList, R.layout.list_edit_class) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.class_name, item);
            }
        };
        listView.setAdapter(mTableAdapter);
        mTableAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (is_class) {
                    editGoodClass(position);
                } else {
                    dialogGoods(position);
                }
                dlg.cancel();
            }
        });
    }

    /**
     * 长按goodclass栏的事件处理
     *
     * @param position 0编辑，1删除
     */
    public void editGoodClass(int position) {
        // Edit opens the class popup in rename mode, filled with the class at lvLongPos. Delete is
        // allowed only when the class has no goods in this branch and branchid is "001" with role
        // 0. Deletion then still needs confirmation in isDeleteClass.
        List<BeaCommodity> foodList;
        switch (position) {
            case 0://编辑
                foodclass_title.setText(mContext.getString(R.string.main_editfoodclass));
                GoodsClass goodsClass = mGoodsClassList.get(lvLongPos);
                if (goodsClass != null) {
                    edtClassName.setText(goodsClass.getClassname());
                    edtClassName.setSelection(goodsClass.getClassname().length());
                }
                isAddFoodclass = false;
                mSelectClassPopupWindow.showAtLocation(mRootView.findViewById(R.id.lv_class),
                        Gravity.TOP, 0, 0);
                KeyBoardUtil.getInstance(mRetailActivity).show();
                break;
            case 1://删除
                goodsClass = mGoodsClassList.get(lvLongPos);
                // The goods are looked up by the class's android id, not its classid.
                foodList = mApplication.Dbfood.getComDataByClassID(goodsClass.getAndroid(), branchid);
                if (foodList.size() == 0) {
                    if (branchid.equals("001") && role == 0) {
                        isDeleteClass(goodsClass);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.main_goodsfragment_toast_message16), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.main_goodsfragment_toast_message17), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 长按GridView的事件处理
     *
     * @param position 0编辑，1删除
     */
    public void dialogGoods(int position) {
        // Edit fills and opens the goods popup. Delete needs "46" in the authority string, a real
        // item rather than the placeholder, and branchid "001" with role 0 before the confirmation
        // dialog appears.
        switch (position) {
            case 0://编辑
                setDataToGoodsDialog();
                break;
            case 1://删除
                if (!auth.contains("46")) {
                    Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (gvFoodPos != mGoodsList.size() - 1) {
                    if (branchid.equals("001") && role == 0) {
                        isDeleteFood(mGoodsList.get(gvFoodPos));
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.main_goodsfragment_toast_message16), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Fills the goods popup from the item at gvFoodPos and switches it to edit mode. The form is
     * reset first so no value from an earlier add remains. The code, stock and sea fields are
     * locked, and the barcode is locked too when the price is non-zero.
     */
    public void setDataToGoodsDialog() {
        resetPopDialog();
        mEdtCode.setEnabled(false);
        food_title.setText(mContext.getString(R.string.main_textview_foodedit));
        isAddFood = false;
        BeaCommodity beaCommodity = mGoodsList.get(gvFoodPos);
        // supinfo holds the chosen suppliers as JSON. They are parsed into a new list, which
        // replaces mSuppliersChooseList for this edit.
        if (beaCommodity.getSupinfo() != null) {
            mSuppliersChooseList = new Gson().fromJson(beaCommodity.getSupinfo(), new TypeToken<ArrayList<Supplier>>() {
            }.getType());//获取到已选择的供应商
        } else {
            mSuppliersChooseList.clear();
        }
        if (beaCommodity.getPrice() != 0) {
            edt_barcode.setEnabled(false);
        }
        sea = beaCommodity.getSeaid();
        managemode = beaCommodity.getManagemode();
        radio_sea1.setClickable(false);
        radio_sea2.setClickable(false);
        if (sea == 1) {
            radio_sea1.setChecked(false);
            radio_sea2.setChecked(true);
        } else {
            radio_sea1.setChecked(true);
            radio_sea2.setChecked(false);
        }
        edtGoodsName.setText(beaCommodity.getComname());
        edtGoodsName.setSelection(beaCommodity.getComname().length());
        edt_barcode.setText(beaCommodity.getBarcode());
        // The price and customer price are shown with 2 decimals, stock and minimum quantity with
        // 3. The purchase price is kept in a field, not shown.
        edtSellPrice.setText(NumberUtil.roundFormat(beaCommodity.getPrice(), 2));
        purchaseprice = String.valueOf(beaCommodity.getOld_price());///进货价
        edt_specifications.setText(beaCommodity.getGuige());
        mEdtCode.setText(beaCommodity.getCommid() + "");
        edtStock.setText(NumberUtil.roundFormat(beaCommodity.getStock(), 3));
        edtQgp.setText(String.valueOf(beaCommodity.getQgp()));
        edt_cust_price.setText(NumberUtil.roundFormat(beaCommodity.getCust_price(), 2));
        edt_qty_min.setText(NumberUtil.roundFormat(beaCommodity.getQty_min(), 3));
        cftStr = String.valueOf(beaCommodity.getCft());
        edt_Reminderdays.setText(String.valueOf(beaCommodity.getDays()));
        curGoodsClassId = beaCommodity.getClassid();
        curGoodsClassAndroidId = beaCommodity.getClass_android();
        //tax
        TaxCategoryBean taxItemByCode = VatAgent.getTaxItemByCode(beaCommodity.getTax_label());
        tvTaxLabel.setText(taxItemByCode.getTaxLabel() + "-" + taxItemByCode.getTaxRate());
        curTaxLabel = taxItemByCode.getTaxLabel();
        curTaxLabelValue = taxItemByCode.getTaxRate() + "";
        isTaxInclusive = beaCommodity.getIs_tax_inclusive();
        if(isTaxInclusive==0){
            radioTaxInclusiveNo.setChecked(true);
            radioTaxInclusiveYes.setChecked(false);
        }else{
            radioTaxInclusiveYes.setChecked(true);
            radioTaxInclusiveNo.setChecked(false);
        }
        edtStock.setEnabled(false);
        edt_discount_rate.setText(NumberUtil.roundFormat(beaCommodity.getDiscount_rate(), 2));
        GoodsClass goodsClass;
        // The class label is found by either id, so a class that only has its local android id
        // still matches.
        for (int i = 0; i < mGoodsClassList.size(); i++) {
            goodsClass = mGoodsClassList.get(i);
            if (TextUtils.equals(goodsClass.getClassid(), curGoodsClassId) || TextUtils.equals(
                    goodsClass.getAndroid(), curGoodsClassAndroidId
            )) {
                mTvClass.setText(goodsClass.getClassname());

            }
        }
        mSelectFoodPopupWindow.showAtLocation(mRootView.findViewById(R.id.gd_food),
                Gravity.TOP, 0, 0);

    }

    /**
     * 选择类别
     */
    public void dialogSelectClass() {
        // Lets the user pick the class for the goods item being edited. Picking one changes the
        // current class ids, which saveGoods then assigns to the item.
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_edit_foodclass);
        ListView listView = (ListView) window.findViewById(R.id.mListView);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // Entry 0, the static "all" class, is left out, so the dialog's position maps directly to
        // this filtered list.
        final List<GoodsClass> classSelectFilter = new ArrayList<>();
        for (int i = 0; i < mGoodsClassList.size(); i++) {
            if (i != 0) {//将静态类别“全部”过滤掉
                classSelectFilter.add(mGoodsClassList.get(i));
            }
        }
        CommonAdapter mClassAdapter = new CommonAdapter<GoodsClass>(mContext, classSelectFilter, R.layout.list_class) {
            @Override
            public void convert(ViewHolder helper, GoodsClass item) {
                helper.setText(R.id.class_name, item.getClassname());
                helper.getView(R.id.class_name).setBackgroundColor(getResources().getColor(R.color.addfood_listview_item_color));
            }
        };
        listView.setAdapter(mClassAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsClass goodsClass = classSelectFilter.get(position);
                if (goodsClass != null) {
                    mTvClass.setText(goodsClass.getClassname());
                    curGoodsClassId = goodsClass.getClassid();
                    curGoodsClassAndroidId = goodsClass.getAndroid();
                }
                dlg.cancel();
            }
        });
    }
    //Tax label select
    public void dialogSelectTaxLabel() {
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_edit_foodclass);
        ListView listView = (ListView) window.findViewById(R.id.mListView);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // The choices come from VatAgent's standard rates. Picking one stores its label and rate
        // as text for saveGoods.
        final List<TaxCategoryBean> beanList = VatAgent.getStandardRate();
        CommonAdapter mClassAdapter = new CommonAdapter<TaxCategoryBean>(mContext, beanList, R.layout.list_class) {
            @Override
            public void convert(ViewHolder helper, TaxCategoryBean item) {
                helper.setText(R.id.class_name, item.getTaxLabel()+"-"+item.getTaxRate());
                helper.getView(R.id.class_name).setBackgroundColor(getResources().getColor(R.color.addfood_listview_item_color));
            }
        };
        listView.setAdapter(mClassAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaxCategoryBean bean = beanList.get(position);
                if (bean != null) {
                    tvTaxLabel.setText(bean.getTaxLabel() + "-" + bean.getTaxRate());
                    curTaxLabel = bean.getTaxLabel();
                    curTaxLabelValue = bean.getTaxRate()+"";
                }
                dlg.cancel();
            }
        });
    }
    /**
     * 选择供应商
     */
    public void DialogSelectSupplier() {
        // Lists all suppliers of the merchant with a check box and two price fields per row. Ticks
        // and typed prices update mSuppliersChooseList directly, so no separate save step exists.
        // The cancel button is relabelled "Confirm" and only updates the supplier label before
        // closing.
        View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dia_edit_foodsupplier, null);
        final Dialog dlg = new Dialog(mRetailActivity);
        dlg.setTitle(R.string.main_editfoodclasstitle);
        dlg.setContentView(dialog_view);
        dlg.setCanceledOnTouchOutside(true);

        Window window = dlg.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is two thirds of the screen, divided first in integers. For example, 1000 px
        // gives 1000 / 3 = 333, times 2 = 666 px.
        params.width = getResources().getDisplayMetrics().widthPixels / 3 * 2;
        window.setAttributes(params);
        dlg.show();
        ListView listView = (ListView) window.findViewById(R.id.mListView);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setText("Confirm");
        View mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.list_supplier_header, null);
        listView.addHeaderView(mHeader);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSuppliersChooseList.size() > 0) {
                    mTvSupplier.setText("Show Choosed");
                } else {
                    mTvSupplier.setText("Choose");
                }

                dlg.cancel();
            }
        });
        // The supplier list is re-read from the local table each time the dialog opens.
        mSupplierList.clear();
        mSupplierList.addAll(mApplication.Dbshopadd.SupplierquerySQL(
                mMachid, mApplication.Dbshopadd.db2));

        CommonAdapter mSupplierAdapter = new CommonAdapter<Supplier>(mContext, mSupplierList,
                R.layout.list_supplier) {
            @Override
            public void convert(ViewHolder helper, Supplier item) {

                helper.setText(R.id.class_name, item.getSupername(), getResources().getColor(R.color.text_black1));
                helper.getView(R.id.Layout_button).setBackgroundResource(R.color.addfood_listview_item_color);
                helper.getView(R.id.class_name).setBackgroundResource(R.color.addfood_listview_item_color);
                final EditText etGoodPrice = (EditText) helper.getView(R.id.etGoodPrice);
                final EditText etGoodDeliveryPrice = (EditText) helper.getView(R.id.etGoodDeliveryPrice);
                final CheckBox cb_supplier = (CheckBox) helper.getView(R.id.cb_supplier);//选择框

                // A row is ticked when indexOf finds it in the chosen list. Its price and delivery
                // price are then copied from the chosen entry, so typed values survive reopening
                // the dialog. Unchosen rows show "0" in both fields.
                if (mSuppliersChooseList.size() > 0 && mSuppliersChooseList.indexOf(item) >= 0) {
                    Supplier supplier = mSuppliersChooseList.get(mSuppliersChooseList.indexOf(item));

                    if (supplier != null) {
                        cb_supplier.setChecked(true);
                        item.setPrice(mSuppliersChooseList.get(mSuppliersChooseList.indexOf(item)).getPrice());
                        item.setMovePrice(mSuppliersChooseList.get(mSuppliersChooseList.indexOf(item)).getMovePrice());
                        if (supplier.getPrice() > 0) {
                            helper.setText(R.id.etGoodPrice, supplier.getPrice() + "");
                        }
                        if (supplier.getMovePrice() > 0) {
                            helper.setText(R.id.etGoodDeliveryPrice, supplier.getMovePrice() + "");
                        }
                    } else {
                        cb_supplier.setChecked(false);
                    }
                } else {
                    cb_supplier.setChecked(false);
                    helper.setText(R.id.etGoodPrice, "0");
                    helper.setText(R.id.etGoodDeliveryPrice, "0");
                }
                // Each field and the check box are tagged with the row position. The listeners act
                // only when the tag matches the holder's current position, which guards against
                // recycled views updating the wrong row.
                etGoodPrice.setTag(helper.getPosition());
                etGoodDeliveryPrice.setTag(helper.getPosition());
                // On focus, the field `supplier` is pointed at the chosen entry for this row.
                // Later text changes are then written to that entry as well as to the row's item.
                etGoodPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        int pos = (int) v.getTag();
                        if (pos == helper.getPosition()) {
                            if (hasFocus) {
                                if (mSuppliersChooseList.size() > 0 && mSuppliersChooseList.indexOf(item) >= 0) {
                                    supplier = mSuppliersChooseList.get(mSuppliersChooseList.indexOf(item));
                                }
                            }
                        }
                    }
                });
                etGoodDeliveryPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        int pos = (int) v.getTag();
                        if (pos == helper.getPosition()) {
                            if (hasFocus) {
                                if (mSuppliersChooseList.size() > 0 && mSuppliersChooseList.indexOf(item) >= 0) {
                                    supplier = mSuppliersChooseList.get(mSuppliersChooseList.indexOf(item));
                                }
                            }
                        }
                    }
                });

                etGoodPrice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Empty text is ignored, so clearing a field keeps the last price instead
                        // of setting 0.
                        int pos = (int) etGoodPrice.getTag();
                        if (!TextUtils.isEmpty(etGoodPrice.getText().toString())
                                && pos == helper.getPosition()) {
                            if (supplier != null) {
                                supplier.setPrice(MyUtil.stringToDouble(etGoodPrice.getText().toString()));
                            }
                            item.setPrice(MyUtil.stringToDouble(etGoodPrice.getText().toString()));
                        }
                    }
                });
                etGoodDeliveryPrice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        int pos = (int) etGoodDeliveryPrice.getTag();
                        if (!TextUtils.isEmpty(etGoodDeliveryPrice.getText().toString())
                                && pos == helper.getPosition()) {
                            if (supplier != null) {
                                supplier.setMovePrice(MyUtil.stringToDouble(etGoodDeliveryPrice.getText().toString()));
                            }
                            item.setMovePrice(MyUtil.stringToDouble(etGoodDeliveryPrice.getText().toString()));
                        }
                    }
                });


                // Ticking adds this row's supplier to the chosen list and unticking removes it.
                // The list is what saveGoods serialises into supinfo.
                cb_supplier.setTag(helper.getPosition());
                cb_supplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.cb_supplier) {
                            int pos = (int) cb_supplier.getTag();
                            if (pos == helper.getPosition()) {
                                boolean isChecked = ((CheckBox) v).isChecked();
                                if (isChecked) {
                                    mSuppliersChooseList.add(item);
                                } else {
                                    mSuppliersChooseList.remove(item);
                                }
                            }
                        }
                    }
                });

            }
        };
        listView.setAdapter(mSupplierAdapter);
    }

    /**
     * Fills the supplier list from the local table and fetches from the server only when nothing
     * is stored yet.
     */
    private void initMyData() {
        mSupplierList.clear();
        mSupplierList.addAll(mApplication.Dbshopadd.SupplierquerySQL(
                mMachid, mApplication.Dbshopadd.db2));
        if (mSupplierList.size() == 0) {
            getSupplierListByServer();
        }
    }

    private void getSupplierListByServer() {
        // Uses the stored refresh time under key "supplier" as actiontime and asks for up to 1000
        // suppliers on one page.
        String actiontime = mApplication.dbRefreshtime.getRefreshTime(mMachid, "supplier");
        Map<String, String> params;
        params = new HashMap<>();
        params.put("machid", mMachid);
        params.put("actiontime", actiontime);
        params.put("page", "1");
        params.put("count", "1000");
        ToNetUtils.toPostNet(getContext(), params, "http://shop.example/api.php/Supplier/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject json) {
                try {
                    String restime = json.optString("res_time");
                    JSONArray array = json.optJSONArray("res_data");
                    JSONArray resTemp = json.optJSONArray("res_temp");
                    // res_temp lists data_id values, which are passed to InsertSupplierData as
                    // editIds along with the parsed suppliers.
                    List<String> editIds = new ArrayList<String>();
                    editIds.clear();
                    if (resTemp != null) {
                        for (int i = 0; i < resTemp.length(); i++) {
                            JSONObject json2 = resTemp.getJSONObject(i);
                            editIds.add(json2.optString("data_id"));
                        }
                    }
                    ArrayList<Supplier> supplierList_temp = new ArrayList<Supplier>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json2 = (JSONObject) array.opt(i);
                            Supplier supplier = new Supplier();
                            supplier.setMachid(mMachid);
                            // The server's android value fills both supid and android.
                            supplier.setSupid(json2.optString("android"));
                            supplier.setAndroid(json2.optString("android"));
                            supplier.setSupername(json2.optString("supername"));
                            supplier.setMcreate(JsonUtil.checkJOtoStr(json2, "mcreate"));
                            supplier.setLinkman(json2.optString("linkman"));
                            supplier.setTel(json2.optString("tel"));
                            supplier.setArea(JsonUtil.checkJOtoStr(json2, "area"));
                            supplier.setAddr(JsonUtil.checkJOtoStr(json2, "address"));
                            supplier.setEmail(JsonUtil.checkJOtoStr(json2, "email"));
                            supplier.setStatus(json2.optInt("status"));
                            supplier.setActiontype(json2.isNull("actiontype") ? 0 : json2.optInt("actiontype"));
                            supplierList_temp.add(supplier);
                        }
                    }
                    boolean insertSupplierData = mApplication.Dbshopadd.InsertSupplierData(
                            mMachid, supplierList_temp, editIds);
                    // The new res_time is saved only when the insert succeeds, so a failed write
                    // is fetched again next time from the old refresh time.
                    if (insertSupplierData) {
                        //更新时间
                        mApplication.dbRefreshtime.saveRefreshTime(mMachid, "supplier", restime);
                    } else {
                        AppTool.showDialDisimis(getActivity(), mContext.getString(R.string.supplier_content8));
                    }
                    // The in-memory list is reloaded from the table in both cases, so the list
                    // always matches what was stored.
                    mSupplierList.clear();
                    mSupplierList.addAll(mApplication.Dbshopadd.SupplierquerySQL(
                            mMachid, mApplication.Dbshopadd.db2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int errorCode) {
                // Error code -1 shows one message and every other code shows another.
                if (errorCode != -1) {
                    AppTool.showDialDisimis(getActivity(), mContext.getString(R.string.supplier_content9));
                } else {
                    AppTool.showDialDisimis(getActivity(), mContext.getString(R.string.dialog_login_hint7));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The footer add image opens the class popup in add mode, if it is not already showing. It
        // needs "54" in the authority string.
        if (id == R.id.image_add) {
            if (!auth.contains("54")) {
                Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!mSelectClassPopupWindow.isShowing()) {
                foodclass_title.setText(mContext.getString(R.string.main_addfoodclasstitle));
                edtClassName.setText("");
                isAddFoodclass = true;
                mSelectClassPopupWindow.showAtLocation(mRootView.findViewById(R.id.lv_class),
                        Gravity.TOP, 0, 0);
                KeyBoardUtil.getInstance(getActivity()).show();
            }
        }
    }


    /**
     * 生成类别id，格式：machid-mid-时间戳
     *
     * @return
     */
    public String randomToClassId() {
        // Builds ids as merchant id, mid and the current time in milliseconds joined by "-". For
        // example, merchant "M1" and mid "7" give "M1-7-" followed by the milliseconds. Both new
        // classes and new goods use it.
        long currentTimeMillis = System.currentTimeMillis();
        return mMachid + "-" + mMid + "-" + currentTimeMillis;
    }

    /**
     * Operation codes passed as synType to both post methods and as arg1 to orderHandler.
     */
    private static final int POST_ADD = 1;
    private static final int POST_EDIT = 2;
    private static final int POST_DEL = 3;
    /**
     * Receives the results of doPostGoodsClassList. what 0 means the server accepted a class
     * operation, 1 means the request failed, and 2 means a new goods item should now be posted.
     * Each path writes the local tables, refreshes the lists and notifies both adapters.
     */
    WeakHandler orderHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BeaCommodity beaFood = null;
            GoodsClass foodClass = null;
            int netSynType = 0;
            int type = msg.arg1;
            // Picks the payload type from what and arg1. A failed request made for a goods item
            // carries no arg1, which stays 0, so type 0 marks that obj as a BeaCommodity rather
            // than a class.
            if (msg.what == 2) {
                beaFood = (BeaCommodity) msg.obj;
                netSynType = 0;
            } else {
                if (msg.what == 0) {
                    foodClass = (GoodsClass) msg.obj;
                    netSynType = foodClass.getNetSynType();
                } else {
                    if (type == 0) {//添加了新的类别后，跟着写入新的菜品
                        beaFood = (BeaCommodity) msg.obj;
                        netSynType = 0;
                    } else {
                        foodClass = (GoodsClass) msg.obj;
                        netSynType = foodClass.getNetSynType();
                    }

                }
            }
            switch (msg.what) {
                // Success: the class is stored with netSynType 0 in the main table, and the lists
                // are refreshed only when the database call reports a changed row.
                case 0://表示操作类别 状态值改变为正常
                    switch (type) {
                        case POST_ADD://添加类别
                            foodClass.setNetSynType(0);
                            if (mApplication.Dbfoodclass.FoodClassinsertOne(foodClass, mApplication.Dbfoodclass.db2) > 0) {
                                refreshClassData(foodClass);
                            }
                            break;
                        case POST_EDIT://编辑类别
                            foodClass.setNetSynType(0);
                            if (mApplication.Dbfoodclass.FoodClassUpdateOne(foodClass, mApplication.Dbfoodclass.db2) > 0) {
                                refreshClassData(foodClass);
                            }
                            break;
                        case POST_DEL://删除类别
                            // After a delete, the class is dropped from memory and the grid is
                            // reloaded with all goods. The placeholder is added back as long as
                            // any class remains.
                            if (mApplication.Dbfoodclass.deleteClassByClassID(foodClass.getAndroid(), mApplication.Dbfoodclass.db2) > 0) {
                                mGoodsClassList.remove(foodClass);
                                if (mGoodsClassList.size() > 0) {
                                    refreshFoodData();
                                    addFoodData();
                                }
                            }
                            break;
                    }
                    break;
                // Failure: the change is applied locally anyway and recorded in the backup pool. A
                // new class is written to both tables as pending insert (1). For an edit of a
                // synced class (previous state 0), a pending-update row (2) is inserted into the
                // pool. A class that was already pending has its pool row updated and keeps state
                // 1.
                case 1://网络访问失败，写入本地并记录到未备份池
                    if (foodClass != null) {
                        switch (type) {
                            case POST_ADD://添加类别
                                foodClass.setNetSynType(1);
                                if (mApplication.Dbfoodclass.FoodClassinsertOne(foodClass, mApplication.Dbfoodclass.db2) > 0) {
                                    mApplication.Dbfoodclass.FoodClassinsertOne(foodClass, mApplication.Dbfoodclass.mDBbackups2);
                                    refreshClassData(foodClass);
                                }
                                break;
                            case POST_EDIT://编辑类别
                                if (mApplication.Dbfoodclass.FoodClassUpdateOne(foodClass, mApplication.Dbfoodclass.db2) > 0) {
                                    refreshClassData(foodClass);
                                    if (netSynType == 0) {
                                        foodClass.setNetSynType(2);
                                        mApplication.Dbfoodclass.FoodClassinsertOne(foodClass, mApplication.Dbfoodclass.mDBbackups2);
                                    } else {
                                        foodClass.setNetSynType(1);
                                        mApplication.Dbfoodclass.FoodClassUpdateOne(foodClass, mApplication.Dbfoodclass.mDBbackups2);
                                    }
                                }
                                break;
                            case POST_DEL://删除类别
                                if (mApplication.Dbfoodclass.deleteClassByClassID(foodClass.getAndroid(), mApplication.Dbfoodclass.db2) > 0) {
                                    mGoodsClassList.remove(foodClass);
                                    if (mGoodsClassList.size() > 0) {
                                        mGoodsClassList.get(0).setDisplay(true);
                                    }
                                    // Deleting a synced class adds a pending-delete row (3) to the
                                    // pool. A class that was only pending is simply removed from
                                    // the pool, since the server never had it.
                                    if (netSynType == 0) {
                                        foodClass.setNetSynType(3);
                                        mApplication.Dbfoodclass.FoodClassinsertOne(foodClass, mApplication.Dbfoodclass.mDBbackups2);
                                    } else {
                                        mApplication.Dbfoodclass.deleteClassByClassID(foodClass.getAndroid(), mApplication.Dbfoodclass.mDBbackups2);
                                    }
                                    if (mGoodsClassList.size() > 0) {
                                        refreshFoodData();
                                        addFoodData();
                                        for (int i = 0; i < mGoodsClassList.size(); i++) {
                                            GoodsClass goodsClass = mGoodsClassList.get(i);
                                            if (i == 0) {
                                                goodsClass.setDisplay(true);
                                            } else {
                                                goodsClass.setDisplay(false);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    } else {
                        // A failed class post made for a new goods item still goes on to post the
                        // item. doPostGoodsList's own error path then stores it locally.
                        doPostGoodsList(beaFood, POST_ADD);
                    }
                    break;
                case 2://类别处理后，继续提交新增的商品
                    if (beaFood != null) {
                        doPostGoodsList(beaFood, POST_ADD);
                    }
                    break;
            }
            if (mFoodClassAdapter != null)
                mFoodClassAdapter.notifyDataSetChanged();
            if (mGoodsAdapter != null) {
                mGoodsAdapter.notifyDataSetChanged();
            }

            return false;
        }
    });

    /**
     * Posts one goods operation together with every goods row pending in the backup pool, grouped
     * as insert, update and delete. The result is handled through handleServerSuccess or
     * handleServerError, and only for the given item; pool rows are not changed here.
     */
    public void doPostGoodsList(final BeaCommodity beaFood, final int synType) {
        // The pool is read before the request is built, so rows left from earlier failures are
        // sent again with this one.
        List<BeaCommodity> allBeaFood = mApplication.Dbfood.queryAllCom(branchid, mApplication.Dbfood.mDBbackups2);
        List<BeaCommodity> insertGoodsList = new ArrayList<>();
        List<BeaCommodity> updateGoodsList = new ArrayList<>();
        List<BeaCommodity> delGoodsList = new ArrayList<>();
        if (beaFood != null) {
            //先按操作类型放入当前商品
            switch (synType) {
                case POST_ADD:
                    insertGoodsList.add(beaFood);
                    break;
                case POST_EDIT:
                    updateGoodsList.add(beaFood);
                    break;
                case POST_DEL:
                    delGoodsList.add(beaFood);
                    break;
            }
        }
        if (allBeaFood.size() > 0) {

            for (int i = 0; i < allBeaFood.size(); i++) {
                BeaCommodity commodity = allBeaFood.get(i);
                int netSynType = commodity.getNetSynType();

                //未备份池里的商品按网络状态一并提交
                switch (netSynType) {
                    case 1://网络错误状态
                        // When a new item is already pending as an insert with the same comid, the
                        // method returns without sending anything.
                        if (synType == POST_ADD && commodity.getComid().equals(beaFood.getComid())) {
                            return;
                        }
                        insertGoodsList.add(commodity);
                        break;
                    case 2://修改状态
                        updateGoodsList.add(commodity);
                        break;
                    case 3://删除状态
                        delGoodsList.add(commodity);
                        break;
                }
            }
        }
        // Only non-empty groups are added, so the JSON body may hold any mix of "insert", "update"
        // and "delete".
        Map<String, Object> jobject = new HashMap<String, Object>();
        if (insertGoodsList.size() > 0) {
            jobject.put("insert", getPostGoodsList(insertGoodsList));
        }
        if (updateGoodsList.size() > 0) {
            jobject.put("update", getPostGoodsList(updateGoodsList));
        }
        if (delGoodsList.size() > 0) {
            jobject.put("delete", getDelGoodsList(delGoodsList));
        }
        String body = JSON.toJSONString(jobject);
        LogUtils.i("jsonbody===> " + body);
        ToNetUtils.toPostJsonNet(getContext(), body, "http://shop.example/api.php/Goods/postList", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 100 takes the success path and 101 the error path. Both then notify
                    // the adapters, even when beaFood is null.
                    case 100:

                        if (beaFood != null) {
                            handleServerSuccess(synType, beaFood);

                        }
                        break;
                    case 101:
                        if (beaFood != null) {
                            handleServerError(synType, beaFood, beaFood.getNetSynType());

                        }
                        break;
                }
                if (mGoodsAdapter != null)
                    mGoodsAdapter.notifyDataSetChanged();
                if (mFoodClassAdapter != null)
                    mFoodClassAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A delete entry carries only the identifiers: merchant, local comid as commodity_android,
     * commid and barcode.
     */
    private List<Map<String, Object>> getDelGoodsList(List<BeaCommodity> delGoodsList) {
        List<Map<String, Object>> cofeList = new ArrayList<>();
        for (int i = 0; i < delGoodsList.size(); i++) {
            Map<String, Object> json = new HashMap<>();
            BeaCommodity commodity = delGoodsList.get(i);
            json.put("machid", mMachid);
            json.put("commodity_android", commodity.getComid());
            json.put("commid", commodity.getCommid());
            json.put("barcode", commodity.getBarcode());
            cofeList.add(json);
        }
        return cofeList;
    }

    /**
     * Converts goods rows into the server's record shape. Used for both insert and update entries.
     */
    private List<Map<String, Object>> getPostGoodsList(List<BeaCommodity> insertGoodsList) {
        List<Map<String, Object>> cofeList = new ArrayList<>();
        for (int i = 0; i < insertGoodsList.size(); i++) {
            Map<String, Object> json = new HashMap<>();
            BeaCommodity commodity = insertGoodsList.get(i);

            json.put("machid", mMachid);
            json.put("branchid", branchid);
            json.put("commodity_android", commodity.getComid());
            json.put("class_android", commodity.getClass_android());
            json.put("comname", commodity.getComname());
            json.put("commid", commodity.getCommid());
            json.put("image", "");
            json.put("status", "0");

            json.put("qgp", commodity.getQgp());
            json.put("days", commodity.getDays());
            json.put("sort_id", "");

            json.put("managemode", commodity.getManagemode());
            // scale is sent only for managemode 0 and is empty otherwise.
            if (commodity.getManagemode() == 0) {
                json.put("scale", commodity.getScale());
            } else {
                json.put("scale", "");
            }
            json.put("seaid", commodity.getSeaid());
            json.put("sale_tax", "");
            // cost is filled from cust_price and sale from price; old_price is not sent.
            json.put("cost", commodity.getCust_price());
            json.put("sale", commodity.getPrice());
            json.put("qty_min", commodity.getQty_min());

            // Only each supplier's android id is sent, taken from the stored supinfo JSON.
            List<SupListBean> supListBeanList = JSON.parseArray(commodity.getSupinfo(), SupListBean.class);
            List<Map<String, String>> sup_list = new ArrayList<>();
            if (supListBeanList != null && supListBeanList.size() != 0) {
                for (SupListBean supListBean : supListBeanList) {
                    Map<String, String> map = new HashMap<>();
                    map.put("sup_id", supListBean.getAndroid());
                    sup_list.add(map);
                }
            }
            json.put("sup_list", sup_list);
            json.put("tax_label",commodity.getTax_label());
            json.put("tax_label_value",commodity.getTax_label_value());
            json.put("is_tax_inclusive",commodity.getIs_tax_inclusive());
            json.put("discount_rate",commodity.getDiscount_rate());
            // Stock above 0 is sent as qty; zero or less is sent as -1.
            if (commodity.getStock() > 0) {
                json.put("qty", commodity.getStock());
            } else {
                json.put("qty", -1);
            }
            // Each item is sent with exactly one SKU built from its barcode, unit (guige) and
            // coefficient (cft), with an empty sku code.
            SkuListBean skuListBean = new SkuListBean();
            skuListBean.setSku("");
            skuListBean.setBarcode(commodity.getBarcode());
            skuListBean.setCunit(commodity.getGuige());
            skuListBean.setCoefficient(commodity.getCft()+"");
            List<SkuListBean> skuListBeen = new ArrayList<>();
            skuListBeen.add(skuListBean);
            json.put("sku_list", skuListBeen);
            cofeList.add(json);
        }
        return cofeList;
    }

    /**
     * 处理服务器端返回错误
     *
     * @param labType   代表操作的代码
     * @param beaFood   操作的商品
     * @param netSynType 操作前的网络状态值
     */
    public void handleServerError(int labType, BeaCommodity beaFood, int netSynType) {
        // Keeps the change locally when the server post fails and records it in the backup pool
        // for a later post. A failed add is stored in both tables as pending insert (1). A failed
        // edit updates the main table as state 2. A failed delete removes the row locally.
        switch (labType) {
            case POST_ADD:
                beaFood.setNetSynType(1);
                if (mApplication.Dbfood.BeaCominsertOne(beaFood, mApplication.Dbfood.db2) > 0) {
                    refreshFoodAndClass(beaFood);
                    mApplication.Dbfood.BeaCominsertOne(beaFood, mApplication.Dbfood.mDBbackups2);
                }
                break;
            case POST_EDIT:
                beaFood.setNetSynType(2);
                if (mApplication.Dbfood.updateCom(beaFood, mApplication.Dbfood.db2) > 0) {
                    refreshFoodAndClass(beaFood);
                    // An item that was synced (0) gets a new pool row with state 2. An item
                    // already in the pool has its pool row updated and set to state 1, so it is
                    // sent again as an insert.
                    if (netSynType == 0) {
                        //从0状态修改成二状态，就给未备份池里插入一条新数据。
                        beaFood.setNetSynType(2);
                        mApplication.Dbfood.BeaCominsertOne(beaFood, mApplication.Dbfood.mDBbackups2);
                    } else {
                        //否则修改未备份池里已存在的数据
                        beaFood.setNetSynType(1);
                        mApplication.Dbfood.updateCom(beaFood, mApplication.Dbfood.mDBbackups2);
                    }
                }
                break;

            case POST_DEL:
                if (mApplication.Dbfood.deleteFoodByComID(beaFood.getComid(), mApplication.Dbfood.db2) > 0) {
                    mGoodsList.remove(beaFood);
                    //还要再添加一份 到网络备份池里面
                    if (netSynType == 0) {//本地正常状态则添加一条删除态备份库
                        beaFood.setNetSynType(3);
                        mApplication.Dbfood.BeaCominsertOne(beaFood, mApplication.Dbfood.mDBbackups2);
                    } else {
                        mApplication.Dbfood.deleteFoodByComID(beaFood.getComid(), mApplication.Dbfood.mDBbackups2);
                    }

                }
                break;
        }
    }

    /**
     * 处理服务器端返回成功
     *
     * @param labType 代表操作的代码
     * @param beaFood 操作的商品
     */
    public void handleServerSuccess(int labType, BeaCommodity beaFood) {
        // FoodUpdateNet runs first. The supplier choice is cleared and the label reset, so the
        // next add starts with no suppliers ticked.
        mApplication.Dbfood.FoodUpdateNet();
        mSuppliersChooseList.clear();
        mTvSupplier.setText("choose");
        switch (labType) {
            case POST_ADD:
                beaFood.setNetSynType(0);
                // A confirmed add is inserted into the main table with state 0. A confirmed edit
                // updates the row there. A confirmed delete removes it from the table and the
                // grid.
                if (mApplication.Dbfood.BeaCominsertOne(beaFood, mApplication.Dbfood.db2) > 0) {
                    refreshFoodAndClass(beaFood);
                }
                break;
            case POST_EDIT:
                beaFood.setNetSynType(0);
                if (mApplication.Dbfood.updateCom(beaFood, mApplication.Dbfood.db2) > 0) {
                    refreshFoodAndClass(beaFood);
                }
                break;

            case POST_DEL:
                if (mApplication.Dbfood.deleteFoodByComID(beaFood.getComid(), mApplication.Dbfood.db2) > 0) {
                    mGoodsList.remove(beaFood);
                }
                break;
        }

    }

    private void refreshFoodAndClass(BeaCommodity beaCommodity) {

        // Moves the view to the saved item's class: it selects the class whose classid matches and
        // reloads its goods. When no class matches, pos stays 0 and the "all" entry is used.
        curGoodsClassId = beaCommodity.getClassid();
        curGoodsClassAndroidId = beaCommodity.getClass_android();
        GoodsClass goodsClass;
        int pos = 0;
        for (int i = 0; i < mGoodsClassList.size(); i++) {
            goodsClass = mGoodsClassList.get(i);
            if (goodsClass.getClassid().equals(beaCommodity.getClassid())) {
                pos = i;
                goodsClass.setDisplay(true);
            } else {
                goodsClass.setDisplay(false);
            }
        }
        goodsClass = mGoodsClassList.get(pos);
        String classid = goodsClass.getClassid();
        String android = goodsClass.getAndroid();


        List<BeaCommodity> comDataByClassIDList;
        // For the "all" entry, goods are loaded with ComquerySQLid using that entry's android id.
        // The current ids are then taken from entry 0.
        if (pos == 0) {
            comDataByClassIDList = mApplication.Dbfood.ComquerySQLid(android, branchid);
            if (mGoodsClassList.size() > 1) {
                curGoodsClassId = mGoodsClassList.get(0).getClassid();
                curGoodsClassAndroidId = mGoodsClassList.get(0).getAndroid();
            }
        } else {
            comDataByClassIDList = mApplication.Dbfood.getComDataByClassID(android, branchid);
        }
        // Both branches end with the placeholder, so the grid keeps its "+" tile even when the
        // class has no goods.
        if (comDataByClassIDList.size() > 0) {
            mGoodsList.clear();
            mGoodsList.addAll(comDataByClassIDList);
            addFoodData();
        } else {
            mGoodsList.clear();
            addFoodData();
        }

    }

    /**
     * 把类别连同未备份池里的类别提交到服务器，再根据结果处理本地数据
     *
     * @param goodsClass  操作的类别，为null时表示只提交新增的商品
     * @param synType     操作类型
     * @param beaFood_add 需要跟着提交的新增商品
     */
    public void doPostGoodsClassList(final GoodsClass goodsClass, final int synType,
                                     final BeaCommodity beaFood_add) {
        // Posts one class operation together with every class pending in the backup pool. On
        // success it clears the whole pool; in both outcomes it hands the result to orderHandler.
        // When goodsClass is null and synType is 0, no class is added from the call itself: only
        // pool rows are sent, and beaFood_add is posted after.
        List<GoodsClass> allGoodsClass = new ArrayList<>();
        allGoodsClass = mApplication.Dbfoodclass.queryAll(mApplication.Dbfoodclass.mDBbackups2);
        List<GoodsClass> insertGoodsClassList = new ArrayList<>();
        List<GoodsClass> updateGoodsClassList = new ArrayList<>();
        List<GoodsClass> delGoodsClassList = new ArrayList<>();
        //先按操作类型放入当前类别
        switch (synType) {
            case POST_ADD:
                insertGoodsClassList.add(goodsClass);
                break;
            case POST_EDIT:
                updateGoodsClassList.add(goodsClass);
                break;
            case POST_DEL:
                delGoodsClassList.add(goodsClass);
                break;
        }
        if (allGoodsClass.size() > 0) {
            for (int i = 0; i < allGoodsClass.size(); i++) {
                GoodsClass goodsClass_a = allGoodsClass.get(i);
                int netSynType = goodsClass_a.getNetSynType();

                switch (netSynType) {
                    case 1://网络错误
                        // A pending insert (1) is always sent when the call is only carrying a
                        // goods item.
                        if (goodsClass == null && beaFood_add != null) {
                            insertGoodsClassList.add(goodsClass_a);
                        } else {
                            // When adding a class already pending as an insert with the same
                            // classid, the method returns without posting.
                            if (synType == POST_ADD && goodsClass_a.getClassid().equals(goodsClass.getClassid())) {
                                return;
                            }
                            insertGoodsClassList.add(goodsClass_a);
                        }
                        break;
                    case 2://修改状态
                        updateGoodsClassList.add(goodsClass_a);
                        break;
                    case 3://删除状态
                        delGoodsClassList.add(goodsClass_a);
                        break;
                }
            }
        }

        GoodsClass itemData = null;
        JSONObject jobject = new JSONObject();
        // Every entry has the same fields: merchant, name, android id, and "0" for both pid and o.
        if (insertGoodsClassList.size() > 0) {
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < insertGoodsClassList.size(); i++) {
                JSONObject json = new JSONObject();
                itemData = insertGoodsClassList.get(i);
                try {
                    json.put("machid", mMachid);
                    json.put("classname", itemData.getClassname());
                    json.put("android", itemData.getAndroid());
                    json.put("pid", "0");
                    json.put("o", "0");
                    jsonArr.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jobject.put("insert", jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (updateGoodsClassList.size() > 0) {
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < updateGoodsClassList.size(); i++) {
                JSONObject json = new JSONObject();
                itemData = updateGoodsClassList.get(i);
                try {
                    json.put("machid", mMachid);
                    json.put("classname", itemData.getClassname());
                    json.put("android", itemData.getAndroid());
                    json.put("pid", "0");
                    json.put("o", "0");
                    jsonArr.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jobject.put("update", jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (delGoodsClassList.size() > 0) {
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < delGoodsClassList.size(); i++) {
                JSONObject json = new JSONObject();
                itemData = delGoodsClassList.get(i);
                try {
                    json.put("machid", mMachid);
                    json.put("classname", itemData.getClassname());
                    json.put("android", itemData.getAndroid());
                    json.put("pid", "0");
                    json.put("o", "0");
                    jsonArr.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jobject.put("delete", jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String body = jobject.toString();
        ToNetUtils.toPostJsonNet(getContext(), body, "http://shop.example/api.php/CommodityClass/postList", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message message;
                switch (msg.what) {
                    case 100:
                        // On success the whole class pool is cleared, since every pending row was
                        // included in this request.
                        mApplication.Dbfoodclass.cleanAllData(mApplication.Dbfoodclass.mDBbackups2);
                        message = Message.obtain();
                        if (goodsClass != null) {
                            message.what = 0;
                            message.arg1 = synType;
                            message.obj = goodsClass;
                        } else {
                            message.what = 2;
                            message.obj = beaFood_add;
                        }
                        orderHandler.sendMessage(message);

                        break;
                    case 101:
                        // On failure, msg.obj holds an int. -1 sends a failure message (what 1).
                        // Any other value passes a carried goods item on to be posted (what 2) and
                        // drops a class operation without a message.
                        int labType = (int) msg.obj;
                        message = Message.obtain();
                        switch (labType) {
                            case -1://网络状态改变为失败状态值
                                if (goodsClass != null) {
                                    message.what = 1;
                                    message.arg1 = synType;
                                    message.obj = goodsClass;
                                } else {
                                    message.what = 1;
                                    message.obj = beaFood_add;
                                }
                                break;
                            default:
                                if (goodsClass == null) {
                                    message.what = 2;
                                    message.obj = beaFood_add;
                                } else {
                                    message = null;
                                }

                                break;
                        }
                        if (message != null) {
                            orderHandler.sendMessage(message);
                        }
                        break;
                }
                if (mGoodsAdapter != null)
                    mGoodsAdapter.notifyDataSetChanged();
                if (mFoodClassAdapter != null)
                    mFoodClassAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 删除类别
     *
     * @param goodsClass 要删除的类别
     */
    public void isDeleteClass(final GoodsClass goodsClass) {
        // Asks for confirmation, then posts the deletion. The class is removed locally only once
        // orderHandler handles the reply.
        AlertDialog.Builder deleteClassBuilder = new AlertDialog.Builder(getActivity());
        deleteClassBuilder.setTitle(mContext
                .getString(R.string.main_goodsfragment_toast_message19));
        deleteClassBuilder.setPositiveButton(mContext.getString(R.string.dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doPostGoodsClassList(goodsClass, POST_DEL, null);
                        dialog.cancel();
                    }
                });
        deleteClassBuilder.setNegativeButton(mContext.getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        deleteClassBuilder.create().show();
    }

    /**
     * 删除菜品
     *
     * @param beaFood2
     */
    public void isDeleteFood(final BeaCommodity beaFood2) {
        // Asks for confirmation, then posts the deletion through doPostGoodsList. The item leaves
        // the grid in the success or error handler.
        AlertDialog.Builder deleteFoodBuilder = new AlertDialog.Builder(getActivity());
        deleteFoodBuilder
                .setTitle(mContext.getString(R.string.goodsfragment_dialog_content2));
        deleteFoodBuilder.setPositiveButton(mContext.getString(R.string.dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doPostGoodsList(beaFood2, POST_DEL);
                        dialog.cancel();
                    }
                });
        deleteFoodBuilder.setNegativeButton(mContext.getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        deleteFoodBuilder.create().show();
    }

    /****************************
     * 把所有的类别，商品设置成退货状态
     **************************/
    public void setIsReturn(boolean is_return) {
        // Sets the return flag on every class and every goods item in memory, placeholder
        // included. The adapters then colour their rows with the return or normal colour, and the
        // footer add button changes colour to match.
        for (int i = 0; i < mGoodsClassList.size(); i++) {
            GoodsClass goodsClass = mGoodsClassList.get(i);
            goodsClass.setReturn(is_return);
        }
        for (int i = 0; i < mGoodsList.size(); i++) {
            BeaCommodity beaFood = mGoodsList.get(i);
            beaFood.setReturn(is_return);
        }
        mFoodClassAdapter.notifyDataSetChanged();
        mGoodsAdapter.notifyDataSetChanged();
        if (is_return) {
            mClassImageAdd.setBackgroundColor(getResources().getColor(R.color.main_return));
        } else {
            mClassImageAdd.setBackgroundColor(getResources().getColor(R.color.mainTheme));
        }
    }

    /**
     * Rebuilds the view from the database: all goods of the branch with the placeholder last, then
     * all classes with the first selected. The current ids are set only when a real class exists.
     */
    public void initFoodClassData() {
        mGoodsList.clear();

        ArrayList<BeaCommodity> foodList = mApplication.Dbfood.ComquerySQLid("0", branchid);
        mGoodsList.addAll(foodList);
        addFoodData();

        mGoodsClassList.clear();
        mGoodsClassList.addAll(mApplication.Dbfoodclass.queryGoodsClassList(null, null, getActivity()));
        if (mGoodsClassList.size() > 0) {
            mGoodsClassList.get(0).setDisplay(true); //第一个设置选中
        }
        if (mGoodsClassList.size() > 1) {
            curGoodsClassId = mGoodsClassList.get(0).getClassid();
            curGoodsClassAndroidId = mGoodsClassList.get(0).getAndroid();
        }
        mFoodClassAdapter.notifyDataSetChanged();
        mGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register in initData, so this fragment no longer gets EventMsgBean events
        // once destroyed.
        EventBus.getDefault().unregister(this);
    }
}
