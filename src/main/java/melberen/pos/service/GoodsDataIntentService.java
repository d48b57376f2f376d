/*
 * Downloads the goods catalogue page by page on an IntentService worker and writes it into the
 * local databases held by MyApplication. onHandleIntent resets paging and calls requestGoodsList,
 * whose callback applies deletions, turns the page into BeaCommodity rows and, once they are
 * stored, requests the next page. An empty page ends the chain and saves the server time as the
 * refresh time, which is then sent on later runs for incremental fetches. The static
 * GoodsDataHelp.isLoadingGoods flag is shared with the push receiver and is checked before a new
 * run starts.
 */
package melberen.pos.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.commodity.CommodityBean;
import melberen.pos.model.commodity.ResTempBean;
import melberen.pos.model.commodity.SkuListBean;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.module.goods.GoodsDataHelp;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

/**
 * 创建异步服务
 */
public class GoodsDataIntentService extends IntentService {

    /**
     * 推送通知更新数据
     */
    private static final int pushToUpdate = 1;

    /**
     * 额外参数类型，
     */
    private int extraType = 0;

    /**
     * 更新的数量
     */
    private int operationCount = 0;

    /**
     * These fields are set once when the service object is created, not for each intent, so ids
     * stored later are read only by a new instance.
     */
    private MyApplication mApplication = MyApplication.getApplication();

    /**
     * 商品列表当前页码
     */
    private int goodsPage = 1;

    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");


    public GoodsDataIntentService() {
        super("GoodsDataIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // 重置额外参数类型
        extraType = 0;
        // extraType is reset for each intent, so only intents that carry extra_type 1 lead to the
        // event 108 broadcast.
        if (intent.hasExtra("extra_type")) {
            extraType = intent.getIntExtra("extra_type", 0);
        }
        // An intent that arrives while a chain is running is dropped, not queued.
        if (GoodsDataHelp.isLoadingGoods) return;
        // Each run starts from page 1 and counts changed items from zero.
        goodsPage = 1;
        operationCount = 0;
        requestGoodsList();
    }

    /**
     * 请求商品列表
     */
    private void requestGoodsList() {
        // The flag stays true for the whole page chain. It is cleared only on a network error, on
        // a failure while handling a page, or when an empty page ends the loop.
        GoodsDataHelp.isLoadingGoods = true;

        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("machid", machid);
        mHashMap.put("branchid", branchid);
        mHashMap.put("page", "" + goodsPage);
        mHashMap.put("count", "500");
        // actiontime is sent only when the branch already has local goods and a saved refresh
        // time. On an empty database the full catalogue is requested.
        if (mApplication.Dbfood.isHaveData(branchid)) {
            // 刷新时间
            String refreshTime = mApplication.dbRefreshtime.getRefreshTime(machid, branchid, "commodity3");
            if (!TextUtils.isEmpty(refreshTime))
                mHashMap.put("actiontime", refreshTime);
        }

        ToNetUtils.toGetNet(mApplication, mHashMap, "https://pos.example/api.php/Goods/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject data) {
                try {
                    // getString throws when any of the three keys is missing. The catch below then
                    // clears the flag and stops the chain.
                    String resData = data.getString("res_data");
                    String resTemp = data.getString("res_temp");
                    String resTime = data.getString("res_time");

                    //GSON
                    Gson gson = new Gson();
                    List<CommodityBean> commodityList = gson.fromJson(resData,
                            new TypeToken<List<CommodityBean>>() {
                            }.getType());

                    List<ResTempBean> resTempBeanList = gson.fromJson(resTemp,
                            new TypeToken<List<ResTempBean>>() {
                            }.getType());

                    // Deletions are applied before the page's goods are stored.
                    if (resTempBeanList != null && resTempBeanList.size() > 0) {
                        handleCommodityDel(resTempBeanList);
                    }
                    // Continues the chain: this call either stores the page and requests the next
                    // one, or ends the sync.
                    retailCommodityParse(commodityList, resTime);
                } catch (Exception e) {
                    GoodsDataHelp.isLoadingGoods = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int e) {
                GoodsDataHelp.isLoadingGoods = false;
            }
        });
    }

    /**
     * 解析商品列表，保存后请求下一页
     */
    private void retailCommodityParse(List<CommodityBean> commodityLists, String resTime) {
        // Ends the sync. For example, pages of 500, 500 and 120 followed by an empty page post a
        // count of 1120.
        if (commodityLists == null || commodityLists.size() == 0) {
            GoodsDataHelp.isLoadingGoods = false;
            // 保存更新时间
            mApplication.dbRefreshtime.saveRefreshTime(machid, branchid, "commodity3", resTime);


            if (extraType == pushToUpdate) {
                //推送通知更新,需要广播
                EventMsgBean eventMsgBean = new EventMsgBean();
                eventMsgBean.setType(108);
                eventMsgBean.setValueInt(operationCount);
                EventBus.getDefault().post(eventMsgBean);
            }
            return;
        }
        // Counts every item on the page, including those skipped below because of their status.
        operationCount += commodityLists.size();
        GoodsDataHelp.isLoadingGoods = true;
        LogUtils.wtf("goodsPage ==> " + goodsPage);
        BeaCommodity food;
        List<BeaCommodity> foodlist = new ArrayList<>();
        for (CommodityBean commodityBean : commodityLists) {
            String status = commodityBean.getStatus();
            // Only status "0" or "1" is stored; items with any other status are skipped.
            if (status.equals("0") || status.equals("1")) {
                food = new BeaCommodity(commodityBean.getCommodity_android(),
                        commodityBean.getClassid(),
                        machid,
                        commodityBean.getComname(),
                        commodityBean.getCommid(),
                        MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getSale()) ? "0" : commodityBean.getSale()),
                        commodityBean.getImage(),
                        Integer.valueOf(status),
                        1,
                        "件",
                        0,
                        "",
                        commodityBean.getClassname(),
                        commodityBean.getClass_android());
                // The supplier list is stored as fastjson text, and a missing list is stored as
                // "[]".
                if (commodityBean.getSup_list() != null)
                    food.setSupinfo(JSON.toJSONString(commodityBean.getSup_list()));
                else food.setSupinfo("[]");
                food.setIsHaveStock(1);
                food.setStock(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getQty()) ? "0" : commodityBean.getQty()));
                // Empty fields fall back to seaid 1, managemode 2, is_discount 0, tax label "A"
                // and tax-inclusive 1. Non-numeric text makes Integer.valueOf throw, which the
                // success catch turns into a stopped sync with the flag cleared.
                food.setSeaid(Integer.valueOf(TextUtils.isEmpty(commodityBean.getSeaid()) ? "1" : commodityBean.getSeaid()));
                food.setOld_price(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getCost()) ? "0" : commodityBean.getCost())); //进货均价
                food.setManagemode(Integer.valueOf(TextUtils.isEmpty(commodityBean.getManagemode()) ? "2" : commodityBean.getManagemode())); //商品管理模式五级中0 非标准  1 标准 2管销售
                food.setScale(TextUtils.isEmpty(commodityBean.getSale()) ? "0" : commodityBean.getSale());
                food.setBranchid(branchid);
                food.setIs_discount(Integer.valueOf(TextUtils.isEmpty(commodityBean.getIs_discount()) ? "0" : commodityBean.getIs_discount()));
                // Trimmed first, so a blank qgp is stored as 0.
                String trim = commodityBean.getQgp().trim();
                if (TextUtils.isEmpty(trim)) trim = "0";
                food.setQgp(Integer.valueOf(trim)); //区域管控
                food.setCust_price(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getCost()) ? "0" : commodityBean.getCost()));
                food.setQty_min(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getQty_min()) ? "0" : commodityBean.getQty_min())); //最小库存
                food.setQty_max(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getQty_max()) ? "0" : commodityBean.getQty_max())); //最大库存

                // With no SKU, barcode and unit stay "" and cft stays 1. A SKU with an empty
                // coefficient gives cft 0 instead.
                String barcode = "", guige = ""; //规格
                int cft = 1; //乘法系数
                List<SkuListBean> sku_list = commodityBean.getSku_list();
                // 只取第一个规格
                if (sku_list != null && sku_list.size() > 0)
                    for (SkuListBean skuBean : sku_list) {
                        cft = Integer.valueOf(TextUtils.isEmpty(skuBean.getCoefficient()) ? "0" : skuBean.getCoefficient()); //乘法系数
                        barcode = skuBean.getBarcode(); //条码
                        guige = skuBean.getCunit(); //规格
                        break;
                    }
                food.setBarcode(barcode);
                food.setCft(cft);
                food.setGuige(guige);
                food.setDays(Integer.valueOf(TextUtils.isEmpty(commodityBean.getDays()) ? "0" : commodityBean.getDays()));
                food.setTax_label(TextUtils.isEmpty(commodityBean.getTax_label()) ? "A" : commodityBean.getTax_label());
                food.setTax_label_value(commodityBean.getTax_label_value());
                food.setIs_tax_inclusive(Integer.valueOf(TextUtils.isEmpty(commodityBean.getIs_tax_inclusive()) ? "1" : commodityBean.getIs_tax_inclusive()));
                food.setDiscount_rate(MyUtil.stringToDouble(TextUtils.isEmpty(commodityBean.getDiscount_rate()) ? "0.0" : commodityBean.getDiscount_rate()));
                foodlist.add(food);
            }
        }

        // A page that is not stored ends the sync without saving the refresh time, so the next
        // sync fetches it again.
        if (foodlist.size() > 0 && !mApplication.Dbfood.insertGoodsList(foodlist)) {
            GoodsDataHelp.isLoadingGoods = false;
            return;
        }
        // The next page is requested even when every item on this one was skipped, because only an
        // empty page ends the loop.
        goodsPage++;
        requestGoodsList();
    }


    /**
     * 处理已删除的商品
     */
    private void handleCommodityDel(List<ResTempBean> resTempBeanList) {
        // 商品删除id集合
        if (resTempBeanList != null && resTempBeanList.size() > 0) {
            List<String> resList = new ArrayList<>();
            String dataId;
            for (ResTempBean resTempBean : resTempBeanList) {
                dataId = resTempBean.getData_id();
                if (!TextUtils.isEmpty(resTempBean.getRemark())) {
                    dataId = resTempBean.getRemark() + ",";
                }
                resList.add(dataId);
            }
            if (resList.size() > 0) {
                mApplication.Dbfood.deleteListFood(resList, mApplication.Dbfood.db2);
                mApplication.Dbfood.deleteListFood(resList, mApplication.Dbfood.mDBbackups2);
            }
        }
    }
}
