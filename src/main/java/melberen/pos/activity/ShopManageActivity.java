/*
 * Shows, adds, edits and deletes the shops belonging to the merchant id stored in shared
 * preferences. On every resume it asks the server for shop changes since the last stored refresh
 * time and merges the inserted and deleted rows into the local shop table through
 * mApplication.Dbshopadd. initMyData then rebuilds mData_shop from that table and binds it to the
 * list. The form is driven by the shared fields type and index: picking a row switches to
 * TYPE_UPDATE and fills the form, the add button switches to TYPE_ADD and clears it, and save
 * sends an add or an update request. Each request comes in two variants, chosen by
 * is_restaurant_login, and their callbacks end by hiding the progress view and usually reloading
 * from the local table.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.Shop;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.KeyBoardUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.MelbeRenDialog;

/***
 * 门店管理
 */
public class ShopManageActivity extends BaseMainActivity implements View.OnClickListener {

    /**
     * Values for type: they decide whether save builds a new Shop or edits mData_shop.get(index),
     * and whether setDefaultValue clears the form or fills it from a Shop.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_UPDATE = 2;
    private RelativeLayout progress;
    private LinearLayout main;
    private LinearLayout data_parent;
    /**
     * Backing list handed to mShopAdapter and read by the list listeners; it is cleared and
     * refilled in place so every holder sees the same instance.
     */
    private List<Shop> mData_shop = new ArrayList<>();
    private ListView lv_shop;
    private CommonAdapter<Shop> mShopAdapter;
    /**
     * Starts in add mode, and initMyData leaves it unchanged when the local table has no shops, so
     * an empty list opens on a blank form.
     */
    private int type = TYPE_ADD;

    private EditText edt_name;
    private EditText edt_addr_detail;
    private EditText edt_phone;
    private EditText area;
    private EditText tv_num;
    private LinearLayout ll_list;
    private MelbeRenDialog dlg;
    private String user_name;
    private TextView tv_curr_name;
    private TextView tv_role;
    /**
     * Set to edt_addr_detail when area gains focus; the layout listener scrolls only while it
     * equals that field, and it is not reset afterwards in this class.
     */
    private View scrolView;
    private Dialog dlg_add;
    /**
     * Read once when the instance is built; it is sent with every request and keys every local
     * table query and delete.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String mid = (String) SharedPreferencesUtil.getData("mid", "");
    private String num;
    /**
     * Position in mData_shop of the row shown in the form; save in update mode edits the Shop at
     * this position, so it must stay within the list bounds.
     */
    private int index=0;
    private String name;
    private String phone;
    /**
     * Compared with the shop_group preference in findViews; any value other than role_boss or
     * role_owner gets the staff label.
     */
    private int role_boss=0;
    private int role_staff=4;
    private int role_owner=3;
    private String detail_add;
    private TextView tv_phone;
    /**
     * Read when the instance is built; true sends list, add, update and delete through the
     * *_Retail methods, false through the plain ones.
     */
    private boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

    @Override
    protected void initData() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shop_information;
    }

    @Override
    protected void findViews() {
        // Defaults to 2 when the preference is missing, which matches neither role_boss (0) nor
        // role_owner (3), so the staff label is shown.
        int  role= (int) SharedPreferencesUtil.getData("shop_group",2);
        progress = (RelativeLayout) findViewById(R.id.progress);
        data_parent = (LinearLayout) findViewById(R.id.data_parent);
        user_name= (String) SharedPreferencesUtil.getData("mch_name","");
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
        lv_shop = (ListView) findViewById(R.id.lv_shop);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        tv_num= (EditText) findViewById(R.id.tv_num);
        edt_addr_detail = (EditText) findViewById(R.id.edt_addr_detail);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_curr_name = (TextView) findViewById(R.id.tv_curr_name);
        tv_role= (TextView) findViewById(R.id.tv_role);
        tv_curr_name.setOnClickListener(this);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        area = (EditText) findViewById(R.id.area);
        tv_curr_name.setText(user_name);
        if (role==role_boss){
            tv_role.setText(mContext.getString(R.string.shop_role_boss));
        }else if (role==role_owner){
            tv_role.setText(mContext.getString(R.string.shop_role_owner));
        }else{
            tv_role.setText(mContext.getString(R.string.shop_role_staff));
        }
        main = (LinearLayout) findViewById(R.id.LinearLayout1);
        // Focusing area, not the address field itself, marks edt_addr_detail as the view to keep
        // above the keyboard.
        area.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrolView = edt_addr_detail;
                }
            }
        });
        // Runs on every layout pass of the window and infers whether the soft keyboard is up by
        // comparing the layout bottom with the visible display frame.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 获取主界面显示大小，来进一步判断键盘是否已显示，主要是高度。
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 判断退出
                if (bottom != 0 && oldBottom != 0
                        && bottom - rect.bottom <= 0) {
                    main.scrollTo(0, 0);
                } else { // 显示键盘
                    if (scrolView == edt_addr_detail) {
                        int etBottom[] = new int[2];
                        scrolView.getLocationInWindow(etBottom);
                        // Window y of the field's lower edge. For example, a top of 900 and a
                        // height of 60 give 960; with the visible frame ending at 800, distance is
                        // 160 and main scrolls up by 160. A field already above the keyboard gives
                        // a negative distance.
                        int contentNow = etBottom[1] + scrolView.getHeight();
                        // 获得键盘顶部到滑动view的距离
                        int distance = contentNow - rect.bottom;
                        // 开始滑动
                        main.scrollTo(0, distance);
                    }
                }
            }
        });
    }

    /**
     * Reloads mData_shop from the local table for machid, selects and loads the first shop in
     * update mode, and makes data_parent visible. It builds a new adapter and sets the listeners
     * again on each call, so every sync or request path can call it to refresh the whole screen.
     */
    private void initMyData() {
        data_parent.setVisibility(View.VISIBLE);
        mData_shop.clear();
        // Clearing and refilling keeps the same list object that the adapter and the listeners
        // refer to.
        mData_shop.addAll(mApplication.Dbshopadd.ShopAddsquerySQL(machid));
        if (mData_shop.size() > 0) {
            // The click flag lives on the Shop objects and is what convert reads to highlight a
            // row.
            mData_shop.get(0).setClick(true);
            type = TYPE_UPDATE;
            index = 0;
            setDefaultValue(mData_shop.get(0), 0);
        }
        mShopAdapter = new CommonAdapter<Shop>(mContext, mData_shop, R.layout.list_shop_add) {
            @Override
            public void convert(ViewHolder helper, Shop item) {
                int position = helper.getPosition();
                helper.setText(R.id.tv_name, "" + item.getShopname());
                RelativeLayout rl_backgr = (RelativeLayout) helper.getView(R.id.rl_backgr);
                if (item.isClick()) {
                    rl_backgr.setBackgroundColor(getResources().getColor(R.color.list_sel));
                    // Drawable alpha runs from 0 to 255, so 50 leaves the highlight colour at
                    // about a fifth of full opacity.
                    rl_backgr.getBackground().setAlpha(50);
                } else {
                    rl_backgr.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        };
        lv_shop.setAdapter(mShopAdapter);
        // A tap selects the row, switches to update mode and fills the form; index is stored last
        // but before any save can read it.
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setClickStatus(position);
                type = TYPE_UPDATE;
                setDefaultValue(mData_shop.get(position), position);
                index=position;
            }
        });
        // A long press selects and loads the row like a tap, then asks for confirmation before
        // deleting it; returning false reports the press as not consumed.
        lv_shop.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                index=position;
                type = TYPE_UPDATE;
                setClickStatus(position);
                setDefaultValue(mData_shop.get(position), position);
                new AlertDialog.Builder(ShopManageActivity.this)
                        .setTitle(mContext.getString(R.string.dialog_hinttitle))
                        .setMessage(mContext.getString(R.string.shop_dialog_content1))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if(is_restaurant_login){
                                        try {
                                            // The retail variant receives the whole Shop to
                                            // serialize, while deleteShop receives only its branch
                                            // id.
                                            deleteShop_Retail(mData_shop.get(position),position);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        deleteShop(mData_shop.get(position).getBranchid(),position);

                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining re-applies the selection highlight of the pressed row.
                                setClickStatus(position);
                            }
                        }).create().show();
                return false;
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover a resume before findViews has bound these views.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (data_parent != null) {
            data_parent.setVisibility(View.GONE);
        }
        try {
            Log.d("huang", "is_restaurant_login==" + is_restaurant_login);
            if (is_restaurant_login) {
                getShopListByServeForRetail();
            } else {
                getShopListByServer();

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Custom delete confirmation for the shop at position. Its delete button closes the dialog and
     * calls the plain deleteShop whatever is_restaurant_login holds.
     */
    public void DialShopDel(int position) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dia_shop_del.xml文件中定义view内容
        window.setContentView(R.layout.dia_shop_del);
        window.findViewById(R.id.rl_del).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Shop shop = mData_shop.get(position);
                try {
                    dlg.cancel();
                    deleteShop(mData_shop.get(position).getBranchid(),position);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Shows the dia_shop_modify layout; both of its buttons just close the dialog and send
     * nothing.
     */
    public void DialShopSave() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_shop_modify);
        final Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // The keyboard is hidden before finish() so it does not stay open over the
                // previous screen.
                KeyBoardUtil.HideKeyboard(v);
                finish();
                break;
            case R.id.rl_save:
                // Add mode builds a new Shop from every field, including the branch number typed
                // into tv_num. Nothing is sent and the views stay as they are when resureValue
                // fails.
                if (type == TYPE_ADD) {
                    if (resureValue()) {
                        final Shop shop = new Shop();
                        // Progress replaces the data before the request; each callback path is
                        // responsible for showing data_parent again.
                        progress.setVisibility(View.VISIBLE);
                        data_parent.setVisibility(View.GONE);
                        shop.setMachid(machid);
                        // Both add and update send a status of 1.
                        shop.setStatus(1);
                        shop.setShopname(edt_name.getText().toString());
                        shop.setBranchid(tv_num.getText().toString());
                        shop.setShoptelephone(edt_phone.getText().toString());
                        shop.setArea(area.getText().toString());
                        shop.setShopaddress(edt_addr_detail.getText().toString());
                        try {
                            if(is_restaurant_login){
                                addInfo_Retail(shop);
                            }else{
                                addInfo(shop);
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    KeyBoardUtil.HideKeyboard(v);
                } else {
                    if (resureValue()) {
                        progress.setVisibility(View.VISIBLE);
                        data_parent.setVisibility(View.GONE);
                        // Update mode edits the selected Shop in place before the request, so
                        // mData_shop holds the new values even if the request fails, until
                        // initMyData reloads it. The branch id is not reassigned because tv_num is
                        // locked in update mode.
                        final Shop shop = mData_shop.get(index);
                        shop.setMachid(machid);
                        shop.setStatus(1);
                        shop.setShopname(edt_name.getText().toString());
                        shop.setShoptelephone(edt_phone.getText().toString());
                        shop.setArea(area.getText().toString());
                        shop.setShopaddress(edt_addr_detail.getText().toString());
                        try {
                            if(is_restaurant_login){
                                updateInfo_Retail(shop);
                            }else{
                                updateInfo(shop);

                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    KeyBoardUtil.HideKeyboard(v);
                }
                break;
            case R.id.rl_add:
                // type must be set to TYPE_ADD before setDefaultValue(null, 0), since that method
                // dereferences the Shop in update mode; -1 clears every row highlight.
                type = TYPE_ADD;
                setDefaultValue(null, 0);
                setClickStatus(-1);
                break;
        }
    }


    /**
     * Incremental sync: sends machid and the last refresh time stored for "shop", then passes the
     * returned changes, the old time and the new res_time to shopInsertData.
     */
    private void getShopListByServer() throws UnsupportedEncodingException, JSONException {
        List<Shop> list = new ArrayList<Shop>();
        String refreshTime = mApplication.dbRefreshtime.getRefreshTime(machid, "shop");
        Map<String,String> params=new HashMap<String, String>();
        params.put("machid",machid);
        params.put("actiontime",refreshTime);
        ToNetUtils.toGetNet(this, params,"http://pos-api.example/api.php/Shop/getList?", new ToNetUtils.DataBakeListener() {

            @Override
            public void success(JSONObject obj) {
                try {
                    // res_data holds shops to insert or update and res_temp holds the ids of
                    // deleted rows; optJSONArray yields null for a missing key, which is treated
                    // as no changes.
                    JSONArray jsonArray_insertORupdte = obj.optJSONArray("res_data");
                    JSONArray jo_delete = obj.optJSONArray("res_temp");
                    List<String> mDeleteList = new ArrayList<String>();
                    mDeleteList.clear();
                    if (jo_delete != null) {
                        for (int i = 0; i < jo_delete.length(); i++) {
                            JSONObject jo = jo_delete.getJSONObject(i);
                            String data_id = jo.optString("data_id");
                            mDeleteList.add(data_id);
                        }
                    }
                    List<Shop> mInsertList = new ArrayList<Shop>();
                    mInsertList.clear();
                    if (jsonArray_insertORupdte != null) {
                        for (int i = 0; i < jsonArray_insertORupdte.length(); i++) {
                            JSONObject jsonObject = jsonArray_insertORupdte.getJSONObject(i);
                            Shop shop = new Shop(jsonObject);
                            mInsertList.add(shop);
                        }
                    }
                    // Both outcomes hide progress; a failed local merge only adds a message on
                    // top.
                    boolean b = mApplication.Dbshopadd.shopInsertData(machid, refreshTime, obj.optString("res_time"), mInsertList, mDeleteList);
                    if (b) {
                        progress.setVisibility(View.GONE);
                    } else {
                        progress.setVisibility(View.GONE);
                        AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // The finally block reloads the list from the local table even when parsing
                    // throws, so stored data is shown after a bad response.
                    initMyData();
                }

            }

            @Override
            public void error(int errorCode) {
                // When the request fails, the screen is rebuilt from whatever the local table
                // already holds.
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.dialog_login_hint7));
                initMyData();
            }
        });
    }

    /**
     * 删除餐厅或者草铺
     * @param branchid
     * @param position
     * @throws UnsupportedEncodingException
     */
    private void deleteShop(final String branchid, final int position) throws UnsupportedEncodingException {
        // Posts machid and branchid. On success it removes the local row, drops the shop at
        // position from mData_shop and selects the first remaining shop, or switches to add mode
        // when none remain.
        progress.setVisibility(View.VISIBLE);
        data_parent.setVisibility(View.GONE);
        Map<String,String> params=new HashMap<String, String>();
        params.put("machid",machid);
        params.put("branchid",branchid);
        ToNetUtils.toPostNet(this, params,"http://pos-api.example/api.php/Shop/delShop?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject obj) {
                // The in-memory list changes only when the local delete reports success.
                boolean b = mApplication.Dbshopadd.shopDelete(machid, branchid);
                if (b) {
                    // position must still point to the shop that was deleted; initMyData at the
                    // end rebuilds the list from the table either way.
                    mData_shop.remove(position);
                    mShopAdapter.notifyDataSetChanged();
                    if (mData_shop.size() > 0) {
                        type = TYPE_UPDATE;
                        index = 0;
                        setDefaultValue(mData_shop.get(0), 0);
                        setClickStatus(0);
                    } else {
                        // type is set before setDefaultValue(null, 0) so the null Shop is never
                        // read.
                        type = TYPE_ADD;
                        setDefaultValue(null, 0);
                    }
                    // Progress is hidden only when this dialog is confirmed, although initMyData
                    // below shows data_parent straight away.
                    new AlertDialog.Builder(ShopManageActivity.this)
                            .setTitle(mContext.getString(R.string.dialog_hinttitle))
                            .setMessage(mContext.getString(R.string.shop_dialog_message4))
                            .setCancelable(false)
                            .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    progress.setVisibility(View.GONE);
                                    data_parent.setVisibility(View.VISIBLE);
                                }
                            }).create().show();
                } else {
                    AppTool.showDialogAdDisimis(ShopManageActivity.this, mContext.getString(R.string.shop_dialog_message3));
                }
                initMyData();
            }

            @Override
            public void error(int errorCode) {
                // Error code 100 chooses its own message, another code chooses a second message,
                // and the dialog_login_hint7 message is shown after either one.
                if (100 == errorCode) {
                    AppTool.showDialogAdDisimis(ShopManageActivity.this, mContext.getString(R.string.shop_dialog_message5));
                } else {
                    AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message6));
                }
                data_parent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(ShopManageActivity.this, mContext.getString(R.string.dialog_login_hint7));
                initMyData();
            }
        });

    }

    /**
     * 普通模式下添加门店
     * @param shop
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private void addInfo(final Shop shop) throws UnsupportedEncodingException, JSONException {
        // Plain-mode add: the single shop is wrapped in a list, serialized by Gson and posted
        // under the key "item". This method does not write to the local table.
        List<Shop> jsonList = new ArrayList<Shop>();
        jsonList.clear();
        jsonList.add(shop);
        Map<String,String> params=new HashMap<String, String>();
        params.put("item",new Gson().toJson(jsonList));
        ToNetUtils.toPostNet(this, params,"http://pos-api.example/api.php/Shop/mulitShopAdd?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject obj) {
                // Confirming re-syncs from the server, which ends in initMyData; cancelling
                // reloads only from the local table. Progress stays visible while the dialog is
                // open.
                new AlertDialog.Builder(ShopManageActivity.this)
                        .setTitle(mContext.getString(R.string.dialog_hinttitle))
                        .setMessage(mContext.getString(R.string.shop_dialog_message14))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    getShopListByServer();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progress.setVisibility(View.GONE);
                        data_parent.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        initMyData();
                    }
                }).create().show();
            }

            @Override
            public void error(int errorCode) {
                // Error code 100 and all other codes get different messages; both then show the
                // data again and reload from the local table.
                if (100 == errorCode) {
                    AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message7));
                } else {
                    AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message8));
                }
                data_parent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                initMyData();
            }
        });
    }


    /**
     * 普通模式下修改门店
     * @param shop
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private void updateInfo(final Shop shop) throws UnsupportedEncodingException, JSONException {
        // Uses the same endpoint as addInfo, but the single-shop list goes under the key "update".
        List<Shop> jsonList = new ArrayList<Shop>();
        jsonList.clear();
        jsonList.add(shop);
        Map<String,String> params=new HashMap<String, String>();
        params.put("update",new Gson().toJson(jsonList));
        ToNetUtils.toPostNet(this, params,"http://pos-api.example/api.php/Shop/mulitShopAdd?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject obj) {
                new AlertDialog.Builder(ShopManageActivity.this)
                        .setTitle(mContext.getString(R.string.dialog_hinttitle))
                        .setMessage(mContext.getString(R.string.shop_dialog_message9))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    getShopListByServer();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progress.setVisibility(View.GONE);
                        data_parent.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        initMyData();
                    }
                }).create().show();
            }

            @Override
            public void error(int errorCode) {
                // data_parent is not restored here; initMyData makes it visible.
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(ShopManageActivity.this, mContext.getString(R.string.shop_dialog_message15) + "");
                initMyData();
            }
        });
    }

    /**
     * 验证
     * @return
     */
    private boolean resureValue() {
        // Fields are checked in the order name, branch number, phone, area; the first empty one
        // shows its message and returns false, and the detailed address is optional.
        String phone = edt_phone.getText().toString().trim();
        // TextUtils.isEmpty checks only the length, so text made of spaces passes.
        if (TextUtils.isEmpty(edt_name.getText())) {
            AppTool.showDialogAdDisimis(this, mContext.getString(R.string.shop_dialog_message10));
        }else if (TextUtils.isEmpty(tv_num.getText())){
            AppTool.showDialogAdDisimis(this, mContext.getString(R.string.shop_dialog_message11));
        } else if (TextUtils.isEmpty(edt_phone.getText())) {
            AppTool.showDialogAdDisimis(this, mContext.getString(R.string.shop_dialog_message12));
        } else if (TextUtils.isEmpty(area.getText())) {
            AppTool.showDialogAdDisimis(this, mContext.getString(R.string.shop_dialog_message13));
        } else {
            return true;
        }
        return false;
    }

    /**
     * 设置列表中 点击的效果
     * @param position
     */
    private void setClickStatus(int position) {
        // For example, with four shops and position 2, rows 0, 1 and 3 are cleared and row 2 is
        // set; a negative position clears every row. A non-negative position must be smaller than
        // the list size.
        if (position >= 0) {
            for (int i = 0; i < mData_shop.size(); i++) {
                if (i != position) {
                    if (mData_shop.get(i).isClick()) {
                        mData_shop.get(i).setClick(false);
                    }
                }
            }
            mData_shop.get(position).setClick(true);
        } else {
            for (int i = 0; i < mData_shop.size(); i++) {
                mData_shop.get(i).setClick(false);
            }
        }
        // The null check covers calls made before initMyData has created the adapter.
        if (mShopAdapter != null) {
            mShopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description :设置默认值
     */
    private void setDefaultValue(Shop shop_item, int position) {
        // Add mode ignores shop_item, so it may be null, and unlocks the name and number fields.
        // Update mode needs a non-null shop_item.
        if (type == TYPE_ADD) {
            area.setText("");
            edt_addr_detail.setText("");
            edt_name.setText("");
            edt_phone.setText("");
            tv_num.setText("");
            tv_num.setEnabled(true);
            edt_name.setEnabled(true);

            edt_name.setTextColor(getResources().getColor(R.color.mainTheme));
            tv_num.setTextColor(getResources().getColor(R.color.mainTheme));
        } else {
            // The catch covers a missing area value; a null makes getArea().isEmpty() throw, and
            // area then keeps its previous text.
            try {
                if (shop_item.getArea().isEmpty()) {
                    area.setText("");
                } else {
                    area.setText(shop_item.getArea());
                }
            } catch (final Exception e) {
            }

            // The name field is locked for the shop at position 0 and editable for every other
            // row.
            if (position== 0) {
                edt_name.setEnabled(false);
                edt_name.setTextColor(getResources().getColor(R.color.text_gray));
            } else {
                edt_name.setEnabled(true);
                edt_name.setTextColor(getResources().getColor(R.color.mainTheme));
            }
            edt_addr_detail.setText(shop_item.getShopaddress());
            edt_name.setText(shop_item.getShopname());
            edt_phone.setText(shop_item.getShoptelephone());
            tv_num.setText(shop_item.getBranchid());

            // The branch number identifies the shop in delete and local table calls, so it can be
            // edited only in add mode.
            tv_num.setEnabled(false);
            tv_num.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    //==========is_restaurant_login=true==================================================================================================

    /**
     * 获取门店列表
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private void getShopListByServeForRetail() throws UnsupportedEncodingException, JSONException {
        // Sends the same request and merges the response the same way as getShopListByServer; only
        // the message on a failed request differs.
        List<Shop> list = new ArrayList<Shop>();
        String refreshTime = mApplication.dbRefreshtime.getRefreshTime(machid, "shop");
        Map<String,String> params=new HashMap<String, String>();
        params.put("machid",machid);
        params.put("actiontime",refreshTime);
        ToNetUtils.toGetNet(this, params,"http://pos-api.example/api.php/Shop/getList?", new ToNetUtils.DataBakeListener() {

            @Override
            public void success(JSONObject obj) {
                try {
                    JSONArray jsonArray_insertORupdte = obj.optJSONArray("res_data");
                    JSONArray jo_delete = obj.optJSONArray("res_temp");
                    List<String> mDeleteList = new ArrayList<String>();
                    mDeleteList.clear();
                    if (jo_delete != null) {
                        for (int i = 0; i < jo_delete.length(); i++) {
                            JSONObject jo = jo_delete.getJSONObject(i);
                            String data_id = jo.optString("data_id");
                            mDeleteList.add(data_id);
                        }
                    }
                    List<Shop> mInsertList = new ArrayList<Shop>();
                    mInsertList.clear();
                    if (jsonArray_insertORupdte != null) {
                        for (int i = 0; i < jsonArray_insertORupdte.length(); i++) {
                            JSONObject jsonObject = jsonArray_insertORupdte.getJSONObject(i);
                            Shop shop = new Shop(jsonObject);
                            mInsertList.add(shop);
                        }
                    }
                    boolean b = mApplication.Dbshopadd.shopInsertData(machid, refreshTime, obj.optString("res_time"), mInsertList, mDeleteList);
                    if (b) {
                        progress.setVisibility(View.GONE);
                    } else {
                        progress.setVisibility(View.GONE);
                        AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    initMyData();
                }

            }

            @Override
            public void error(int errorCode) {
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message2));
                initMyData();
            }
        });
    }

    /**
     * 进入Retail模式时添加门店
     * @param shop
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private void addInfo_Retail(final Shop shop) throws UnsupportedEncodingException, JSONException {
        // Retail add: the single-shop list is posted under the key "insert", and confirming the
        // success dialog re-syncs through the retail list method.
        List<Shop> jsonList = new ArrayList<Shop>();
        jsonList.clear();
        jsonList.add(shop);
        Map<String,String> params=new HashMap<String, String>();
        params.put("insert",new Gson().toJson(jsonList));
        ToNetUtils.toPostNet(this, params,"http://pos-api.example/api.php/Shop/postList?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject obj) {
                new AlertDialog.Builder(ShopManageActivity.this)
                        .setTitle(mContext.getString(R.string.dialog_hinttitle))
                        .setMessage(mContext.getString(R.string.shop_dialog_message14))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    getShopListByServeForRetail();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progress.setVisibility(View.GONE);
                        data_parent.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        initMyData();
                    }
                }).create().show();
            }

            @Override
            public void error(int errorCode) {
                // On code 100 the current list is kept without reloading; every other code also
                // reloads from the local table.
                if (100 == errorCode) {
                    Log.d("huang","code==="+errorCode);
                    progress.setVisibility(View.GONE);
                    data_parent.setVisibility(View.VISIBLE);
                    AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message7));
                } else {
                    progress.setVisibility(View.GONE);
                    data_parent.setVisibility(View.VISIBLE);
                    AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message8));
                    initMyData();
                }

            }
        });
    }


    /**
     * 进入Retail模式时修改门店
     * @param shop
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private void updateInfo_Retail(final Shop shop) throws UnsupportedEncodingException, JSONException {
        // Same endpoint as addInfo_Retail, but the shop list goes under the key "update".
        List<Shop> jsonList = new ArrayList<Shop>();
        jsonList.clear();
        jsonList.add(shop);
        Map<String,String> params=new HashMap<String, String>();
        params.put("update",new Gson().toJson(jsonList));
        ToNetUtils.toPostNet(this, params,"http://pos-api.example/api.php/Shop/postList?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject obj) {
                new AlertDialog.Builder(ShopManageActivity.this)
                        .setTitle(mContext.getString(R.string.dialog_hinttitle))
                        .setMessage(mContext.getString(R.string.shop_dialog_message9))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    getShopListByServeForRetail();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progress.setVisibility(View.GONE);
                        data_parent.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        initMyData();
                    }
                }).create().show();
            }

            @Override
            public void error(int errorCode) {
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(ShopManageActivity.this, mContext.getString(R.string.shop_dialog_message15) + "");
                initMyData();
            }
        });
    }


    /**
     * 进入Retail模式时删除门店
     * @param shop
     * @param position
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private void deleteShop_Retail(final Shop shop, final int position) throws UnsupportedEncodingException, JSONException {
        // Serializes the whole Shop under the key "delete". After a successful local delete, the
        // list is changed in place and not reloaded from the table, unlike deleteShop.
        progress.setVisibility(View.VISIBLE);
        data_parent.setVisibility(View.GONE);
        List<Shop> jsonList = new ArrayList<Shop>();
        jsonList.clear();
        jsonList.add(shop);
        Map<String,String> params=new HashMap<String, String>();
        params.put("delete",new Gson().toJson(jsonList));
        ToNetUtils.toPostNet(this, params,"http://pos-api.example/api.php/Shop/postList?", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject obj) {
                // The local row is found by the branch id of the captured Shop, not by the
                // position.
                boolean b = mApplication.Dbshopadd.shopDelete(machid, shop.getBranchid());
                if (b) {
                    mData_shop.remove(position);
                    mShopAdapter.notifyDataSetChanged();
                    if (mData_shop.size() > 0) {
                        type = TYPE_UPDATE;
                        index = 0;
                        setDefaultValue(mData_shop.get(0), 0);
                        setClickStatus(0);
                    } else {
                        type = TYPE_ADD;
                        setDefaultValue(null, 0);
                    }
                    new AlertDialog.Builder(ShopManageActivity.this)
                            .setTitle(mContext.getString(R.string.dialog_hinttitle))
                            .setMessage(mContext.getString(R.string.shop_dialog_message4))
                            .setCancelable(false)
                            .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    progress.setVisibility(View.GONE);
                                    data_parent.setVisibility(View.VISIBLE);
                                }
                            }).create().show();
                } else {
                    AppTool.showDialogAdDisimis(ShopManageActivity.this, mContext.getString(R.string.shop_dialog_message3));
                }
            }

            @Override
            public void error(int errorCode) {
                // Code 100 leaves the list as it is and shows the data again; other codes reload
                // from the local table, which shows the data too.
                if (100 == errorCode) {
                    AppTool.showDialogAdDisimis(ShopManageActivity.this, mContext.getString(R.string.shop_dialog_message5));
                    progress.setVisibility(View.GONE);
                    data_parent.setVisibility(View.VISIBLE);
                } else {
                    progress.setVisibility(View.GONE);
                    AppTool.showDialogAdDisimis(ShopManageActivity.this,mContext.getString(R.string.shop_dialog_message15)+ "");
                    initMyData();
                }
            }
        });

    }
}
