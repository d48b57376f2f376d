/*
 * Receives push-service callbacks and turns each pass-through payload into app state. Goods-list
 * pushes start GoodsDataIntentService, and ranking and dashboard pushes are re-posted on EventBus
 * as EventMsgBean types 101 and 107. Order pushes fill the public static fields and
 * shopBeaFoodList, then post the Integer 4 on EventBus. Array-shaped pushes carry only an order
 * number, so getTableForService fetches the order lines and fills the same statics in its network
 * callback. Every order push overwrites this shared static state, and listeners of event 4 read it
 * from here.
 */
package melberen.pos.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaFood;
import melberen.pos.model.GoodsAttrate;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.module.goods.GoodsDataHelp;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class DemoIntentService extends GTIntentService {

    /**
     * Rebuilt for each order. It is cleared before a typed order push is parsed and again when an
     * order-detail response arrives, then read by listeners after event 4.
     */
    public static ArrayList<BeaFood> shopBeaFoodList = new ArrayList<>();//用来存放 点的 菜的集合
    /**
     * Set from the array push's orderno, from orderId in a typed push, and from each detail row,
     * so after a detail response it holds the last row's orderno.
     */
    public static String order = "";
    public static String orderIdView;
    //美团 推送区 start
    public static int elmType = 0;//饿了么  意外退单有这个类型
    public static int mtType = 0;//美团推单
    public static int poiStatus;//门店上下线状态值
    /**
     * Assigned only when mt_type is 30; for any other type it keeps the value from an earlier
     * push.
     */
    public static String notifyType;//传 null为正常接单
    //美团 推送区 end
    //外卖订单信息
    public static int ordertype = 0;
    public static boolean isBack = false;//是否为 退单
    public static String paytime = "";
    public static int paytype = 0;
    public static String tableno;
    public static String num;
    /**
     * Sum of line quantities. It is reset to 0 on each typed order push and on each detail
     * response.
     */
    public static double goodNum = 0;//菜品数量
    public static double total = 0;
    public static int mtPayType = 0;//美团参数 payType = 0 没有 已支付，非0 已支付

    public static String consignee;//顾客姓名
    public static String deliveryPoiAddress;//地址
    public static String phone;

    public static String description;//备注
    /**
     * Sum of box_price × box_num over the pushed lines. It is reset only on typed order pushes,
     * not in the detail callback.
     */
    public static double box_price = 0;//打包费
    /**
     * Set to 1 for array pushes and to 3 for typed pushes whose mt_type is not 0.
     */
    public static int pushMode; // 1 目前的开发模式 2 外卖启航模式  3 外卖未启航 直接用外卖

    public static String elm_shopStatus;//饿了么切换门店


    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {//获取android的cid
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + cid);
        // Sends the new client id to the server together with the stored merchant and branch ids.
        postCid(cid);
        //取到CID之后传给服务器
    }

    private void postCid(String cid) {

        Map<String, String> map = new HashMap<>();
        // Ids that were never stored are sent as empty strings. A failed post is ignored by the
        // empty error callback.
        map.put("machid", (String) SharedPreferencesUtil.getData("mch_id", ""));
        map.put("branchid", (String) SharedPreferencesUtil.getData("mch_branchid", ""));
        map.put("cid", cid);
        ToNetUtils.toPostNet(MyApplication.getApplication(), map, "https://pos.example/api.php/PushMessage/setCID", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject data) {
                Log.e("GTIntentService", "onReceiveClientId -> " + "发送成功");

            }

            @Override
            public void error(int e) {

            }
        });

    }

    /**
     * 在此方法可以收到通知或透传消息
     *
     * @param context
     * @param msg
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (null == payload) {
            return;
        }
        // Cleared before parsing, so readers never see the type of an earlier push when this one
        // is not an order or fails to parse.
        elmType = 0;
        mtType = 0;
        // Decoded with the platform default charset.
        String data = new String(payload);
        Log.e("zhu", "onReceiveMessageData -> " + "data = " + data);
        // Type 5 refreshes goods, 3 updates the sales ranking (event 101) and 4 updates the
        // dashboard views (event 107). Any other type is handled as an order push.
        // An order pushed as an array has no type to read (fastjson refuses an array as an object),
        // so it goes to the order branch, which tells an array by the same test.
        PushMsgBean pushMsgBean = data.substring(0, 2).contains("[") ? new PushMsgBean() : JSON.parseObject(data, PushMsgBean.class);
        if (pushMsgBean.getType() == 5) {
            //商品列表更新
            // 不等于加载中使用IntentService执行
            if (!GoodsDataHelp.isLoadingGoods) {
                // extra_type 1 marks the run as push-triggered, which makes the service post event
                // 108 with the number of changed items when it finishes. The isLoadingGoods check
                // above skips starting it while a page chain is already running.
                Intent oIntent = new Intent(this, GoodsDataIntentService.class);
                oIntent.putExtra("extra_type", 1);
                this.startService(oIntent);
            }
        } else if (pushMsgBean.getType() == 3) {
            //商品销售排行榜首页 更新
            EventMsgBean eventMsgBean = new EventMsgBean();
            eventMsgBean.setType(101);
            eventMsgBean.setJsonData(pushMsgBean.getData());
            EventBus.getDefault().post(eventMsgBean);
        } else if (pushMsgBean.getType() == 4) {
            // 一级 餐饮首页雷达图 小时折线图 餐饮点餐收银中我的订单页面 更新
            EventMsgBean eventMsgBean = new EventMsgBean();
            eventMsgBean.setType(107);
            eventMsgBean.setJsonData(pushMsgBean.getData());
            EventBus.getDefault().post(eventMsgBean);
        } else {

            //订单信息
            try {
                // Looks at the first two characters so that one leading character before the
                // bracket, for example " [", still counts as an array.
                if (data.substring(0, 2).contains("[")) {//推单是数组
                    pushMode = 1;
                    JSONArray jsonArray = new JSONArray(data);
                    order = jsonArray.optJSONObject(0).optString("orderno");
                    String machid = jsonArray.optJSONObject(0).optString("machid");
                    String branchid = jsonArray.optJSONObject(0).optString("branchid");
                    // Only orders for the stored merchant and branch ids are fetched. Pushes for
                    // other branches are dropped without clearing any state.
                    if (machid.equals(SharedPreferencesUtil.getData("mch_id", "")) && branchid.equals(SharedPreferencesUtil.getData("mch_branchid", ""))) {
                        getTableForService(order);//只有一个订单号
                    }
                    // Returns without posting event 4; the detail callback posts it once the lines
                    // have arrived.
                    return;
                }

                // Runs before mt_type is checked, so even a push that returns at the next check
                // leaves the list and totals empty.
                shopBeaFoodList.clear();
                goodNum = 0;
                box_price = 0;

                JSONObject jsonObject = new JSONObject(data);
                mtType = jsonObject.optInt("mt_type");//类型 0 外卖推送启航  10新订单推送 30 predictOrder 预下单推送 31 predictOrder 订单简单状态推送 91门店营业状态更新 98订单配送完成 99订单配送异常
                // optInt gives 0 when mt_type is absent, so a push without it also ends here and
                // posts nothing.
                if (mtType == 0) {
                    return;
                }
                pushMode = 3;
                // Type 91 only updates poiStatus. Types 1000 and 1001 leave order unchanged. Every
                // other type takes orderId, and a missing orderId becomes "0" through optLong's
                // default.
                if (mtType == 91) {
                    poiStatus = jsonObject.optInt("poiStatus");//1上线 2下线
                } else if (mtType == 1000 || mtType == 1001) {//饿了么
                } else {
                    order = jsonObject.optLong("orderId") + "";
                    if (mtType == 30) {
                        notifyType = jsonObject.optString("notifyType");//pleaseConfirm 商家接单 confirm 商家接单 cancel 用户取消
                    }
                }

                // Only type 10 fills the order details and lines. The other types still reach
                // event 4 with an empty list and the detail fields left from earlier pushes.
                if (mtType == 10) {
                    isBack = false;
                    mtPayType = jsonObject.optInt("payType");//0 非货到付款  1 和 2的时候是货到付款
                    orderIdView = jsonObject.optString("orderIdView");
                    // ctime is in seconds, and appending "000" turns it into milliseconds; for
                    // example 1234 becomes 1234000.
                    paytime = AppTool.longTime2String(Long.parseLong(jsonObject.optInt("ctime") + "000"), "yyyy-MM-dd HH:mm:ss");
                    total = jsonObject.optDouble("total");

                    consignee = jsonObject.optString("recipientName");

                    deliveryPoiAddress = jsonObject.optString("recipientAddress");

                    phone = jsonObject.optString("recipientPhone");
                    description = jsonObject.optString("caution");
                    // The lines are cut out of the raw text because detail holds an escaped JSON
                    // string. For detail":"[...]","dinnersNumber, i1 + 9 lands on '[' and i2 - 3
                    // stops right after ']'. This needs detail to come directly before
                    // dinnersNumber.
                    int i1 = data.indexOf("detail");
                    int i2 = data.indexOf("dinnersNumber");
                    String substring = data.substring(i1 + 9, i2 - 3);
                    // Turns the escaped quotes back into plain quotes so the cut-out text parses
                    // as a JSON array.
                    String new_substring = substring.replace("\\\"", "\"");
                    JSONArray jsonArray1 = new JSONArray(new_substring);
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        BeaFood beaFood = new BeaFood();
                        JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                        // Packing cost is price times count; for example 1.5 × 2 adds 3.0.
                        box_price += jsonObject1.optDouble("box_price") * (double) jsonObject1.optInt("box_num");
                        goodNum += MyUtil.stringToDouble(jsonObject1.optInt("quantity") + "");

                        // Price is rounded through priceFormat and parsed back. The subtotal is
                        // that price times the quantity; for example 12.5 × 2 = 25.0.
                        beaFood.setFood_price(MyUtil.stringToDouble(MyUtil.priceFormat(jsonObject1.optDouble("price"))));
                        beaFood.setNum(MyUtil.stringToDouble(jsonObject1.optInt("quantity") + ""));
                        beaFood.setFood_name(jsonObject1.optString("food_name"));
                        beaFood.setSubtotal(MyUtil.stringToDouble(MyUtil.priceFormat(beaFood.getFood_price() * beaFood.getNum())));
                        shopBeaFoodList.add(beaFood);
                    }
                }

                // Posted for every typed order branch that reaches here, including types 91, 1000
                // and 1001. Subscribers to Integer events read the statics above.
                EventBus.getDefault().post(4);


            } catch (JSONException e) {
                // A parse failure posts nothing and leaves whatever statics were already written.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * Posts the order number with the stored branch ids and turns each returned row into one
     * BeaFood. Header fields such as paytime, total and tableno are overwritten row by row, so the
     * last row's values remain.
     */
    public void getTableForService(String sn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("machid", (String) SharedPreferencesUtil.getData("mch_id", ""));
        map.put("branchid", (String) SharedPreferencesUtil.getData("mch_branchid", ""));
        map.put("orderno", sn);
        ToNetUtils.toPostNet(MyApplication.getApplication(), map, "https://pos.example/api.php//PosSaleList/detail", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject data) {
                try {
                    // Cleared only when the response arrives, so until then the list still holds
                    // the previous order. box_price is not reset here.
                    shopBeaFoodList.clear();
                    goodNum = 0;
                    JSONArray jsonArray = data.getJSONArray("res_data");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        BeaFood beaFood = new BeaFood();
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        paytime = jsonObject2.optString("paytime");
                        paytype = jsonObject2.optInt("paytype");
                        tableno = jsonObject2.optString("tableno");
                        num = jsonObject2.optString("num");
                        goodNum += MyUtil.stringToDouble(jsonObject2.optInt("qty") + "");
                        total = jsonObject2.optDouble("total");
                        ordertype = jsonObject2.optInt("ordertype");
                        // A negative total marks the order as a return; for example -30 sets
                        // isBack to true.
                        if (total < 0) {
                            isBack = true;
                        } else {
                            isBack = false;
                        }

                        ArrayList<GoodsAttrate> goodsAttrateList = new ArrayList<>();

                        // Holds the total sale amount of the seasonings, which is taken off the
                        // line's psale below.
                        double a = 0;
                        JSONArray seasoningList = jsonObject2.optJSONArray("seasoning");
                        if (seasoningList.length() > 0) {
                            for (int y = 0; y < seasoningList.length(); y++) {
                                JSONObject jsonObject3 = seasoningList.getJSONObject(y);
                                GoodsAttrate attate = new GoodsAttrate();
                                attate.setSeasoning(jsonObject3.optString("seasoning"));
                                attate.setSeaid(jsonObject3.optInt("seaid"));
                                a += jsonObject3.optDouble("sale");
                                attate.setSale(jsonObject3.optDouble("sale"));
                                goodsAttrateList.add(attate);
                            }

                            beaFood.setGoodsAttrateList(goodsAttrateList);
                        }

                        // Unit price is psale minus the seasonings' total. For example, psale 20
                        // with seasonings 2 and 1 gives 17, and with qty 2 a subtotal of 34.
                        beaFood.setFood_price(MyUtil.stringToDouble(MyUtil.priceFormat(MyUtil.stringToDouble(jsonObject2.optString("psale")) - a)));
                        beaFood.setNum(MyUtil.stringToDouble(jsonObject2.optInt("qty") + ""));
                        beaFood.setFood_name(jsonObject2.optString("commname"));
                        // getString throws when print_address is absent, which ends the whole list
                        // in the catch below. A JSON null comes back as the text "null" and leaves
                        // the print address unset.
                        if (!jsonObject2.getString("print_address").equals("null"))
                            beaFood.setPrint_adress(jsonObject2.getString("print_address"));
                        beaFood.setSubtotal(MyUtil.stringToDouble(MyUtil.priceFormat(beaFood.getFood_price() * beaFood.getNum())));
                        beaFood.setFood_code(jsonObject2.optString("commid"));
                        beaFood.setFood_id(jsonObject2.optString("foodid"));
                        order = jsonObject2.getString("orderno");
                        shopBeaFoodList.add(beaFood);
                    }

                    // Posted only after every row has parsed. A network error or a JSONException
                    // posts nothing.
                    EventBus.getDefault().post(4);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void error(int e) {

            }
        });


    }


}
