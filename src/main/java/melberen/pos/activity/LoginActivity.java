/*
 * Drives sign-in for the POS. findViews derives a device id from the hardware serial and pre-fills
 * the last shop account; on a device with no saved shop id it instead creates the SQLite helpers
 * on mApplication and checks for an app update. The login button checks the account length and
 * calls loginNew. A server success goes through handleResp, which stores the shop data in
 * SharedPreferences and branches on the expiry date, while a failure falls back to
 * handleErrorResp, which checks the credentials against locally saved values. An online login then
 * runs doMoreRequest, whose three sync requests share the InterfaceRequestTime counter so that
 * mHandler opens RetailActivity only after each callback has brought it back to zero. The update
 * path downloads an APK in FileTask, shows progress in a notification and installs only a package
 * whose name and signatures match the running app.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.constant.ActivityCode;
import melberen.pos.Sqlite.DBFood;
import melberen.pos.Sqlite.DBFoodClass;
import melberen.pos.Sqlite.DBFoodOrder;
import melberen.pos.Sqlite.DBMemberLv;
import melberen.pos.Sqlite.DBPoll_code;
import melberen.pos.Sqlite.DBRefreshTime;
import melberen.pos.Sqlite.DBReports;
import melberen.pos.Sqlite.DBbillDetail;
import melberen.pos.Sqlite.DbFoodSales;
import melberen.pos.Sqlite.DbMember;
import melberen.pos.Sqlite.DbOrderDetail;
import melberen.pos.Sqlite.DbPrint;
import melberen.pos.Sqlite.DbSaless;
import melberen.pos.Sqlite.DbShop;
import melberen.pos.Sqlite.DbStaff;
import melberen.pos.Sqlite.DbStockCheck;
import melberen.pos.model.Authority;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.ChangeShifts;
import melberen.pos.model.GoodsClass;
import melberen.pos.model.RespTempVO;
import melberen.pos.model.Shop;
import melberen.pos.model.StaffInfo;
import melberen.pos.model.commodity.CommodityBean;
import melberen.pos.model.commodity.ResTempBean;
import melberen.pos.model.commodity.SkuListBean;
import melberen.pos.model.login.LoginRespVO;
import melberen.pos.model.login.StaffUsersBean;
import melberen.pos.service.DemoIntentService;
import melberen.pos.service.DemoPushService;
import melberen.pos.tools.LogHelp;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.DES3;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.PermHelp;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.ClearEditText;

/**
 * 登录界面功能
 *
 */
public class LoginActivity extends BaseMainActivity {
    private ClearEditText mEditAccount;
    private ClearEditText mEditPwd;
    private Button mBtnLogin;
    private String mAccountStr;
    private String mPasswordStr;
    private String mUser = "";
    private String mMachid;
    private String mBranchid;
    /**
     * Read once when the activity is constructed, so it keeps the shop id saved before this login;
     * exchangeMach compares the server's id against it even after handleResp has saved a new
     * mch_id.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private ChangeShifts mChangeShifts;
    /**
     * Pending-request counter for the three sync calls started by doMoreRequest; jumpMasterPage()
     * navigates only when it is back at 0.
     */
    public int InterfaceRequestTime = 0;
    /**
     * Moment the login succeeded, copied into the ChangeShifts handed to RetailActivity as the
     * shift start.
     */
    private long workTime;
    /**
     * The large default keeps the offline expiry checks on the not-expired branch when no expiry
     * has been saved yet; the click handler reloads it before each attempt.
     */
    private long APP_end_time_long = (Long) SharedPreferencesUtil.getData("end_time_long", 999999999999999L); // 门店开通日期
    /**
     * Start of today in milliseconds, set on each login click from a yyyy-MM-dd string, so expiry
     * comparisons work at whole-day granularity.
     */
    private long currentTime; //现在的日期时间
    /**
     * Derived by getMacStr from the serial; sent as the mac parameter and passed on to
     * RegisterActivity and RenewalActivity.
     */
    private String mMac;
    private CheckBox cb_show_password;
    private CheckBox cb_remember_pwd;
    private String serial_number = "";
    /**
     * True when no mch_id was saved at startup; forwarded to RetailActivity as the isfirstlogin
     * extra.
     */
    private boolean isfirstlogin;
    private LinearLayout ll_tips;

    private final int login_error = 100;
    private final int login_success = 101;
    private String textContent = "谢谢";

    /**
     * Staff refresh time read in loginNew; handleLoginResp passes this field, not its resTime
     * parameter, as the earlier time to staffInsertData.
     */
    private String time;
    String refreshTime = null;
    /**
     * Shared with FileTask, which re-posts the same notification object under NOTIFY_APP as
     * progress arrives.
     */
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * res_time of the version query; FileTask saves it as app_update_time when a download starts.
     */
    private String appRefreshTime = "";
    /**
     * addtime of the newest version entry, compared with app_update_time to decide whether an
     * already downloaded APK can be reused.
     */
    private String appAddtime = "";
    AlertDialog dlg; // 用于展示在网络请求时的等待界面
    AlertDialog appDialog; //用于展示App升级失败时,点击升级展示界面
    private TextView tvRegister;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        // The assignment inside the call stores the serial before getMacStr runs, and getMacStr
        // saves it to preferences, so a random fallback serial stays the same across launches.
        mMac = getMacStr(serial_number = getSerialNum());
        findViewById(R.id.tv_forget_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("forgetpw", 1);
                startActivity(intent);
            }
        });
        mEditAccount = (ClearEditText) findViewById(R.id.editid);
        mEditPwd = (ClearEditText) findViewById(R.id.editpw);
        mEditPwd.setTypeface(Typeface.DEFAULT);
        mBtnLogin = (Button) getView(R.id.btn_login);
        tvRegister = (TextView) getView(R.id.tv_register);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the device identifiers and whatever account is currently typed to
                // RegisterActivity.
                startActivity(new Intent(mContext, RegisterActivity.class).putExtra("mac", mMac)
                        .putExtra("serial_number", serial_number).putExtra("user", mEditAccount.getText().toString()));
            }
        });
        cb_show_password = (CheckBox) findViewById(R.id.cb_show_password);
        cb_remember_pwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
        ll_tips = (LinearLayout) findViewById(R.id.Tips);

        // A saved mch_id marks a device that has logged in before: the account is pre-filled and
        // focus moves to the password. Otherwise the tips panel shows and the database helpers are
        // created below.
        mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
        mApplication.POS_BRANCHID = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        mApplication.POS_MCHID = mMachid;
        if (!TextUtils.isEmpty(mMachid)) {
            mUser = (String) SharedPreferencesUtil.getData("mch_name", "");
            mEditAccount.setText(mUser);
            mEditPwd.requestFocus();
            mEditPwd.setCursorVisible(true);
            ll_tips.setVisibility(View.GONE);
            isfirstlogin = false;
        } else {
            ll_tips.setVisibility(View.VISIBLE);
            mEditAccount.setText("");
            isfirstlogin = true;
            // Setting the restaurant flag on first login chooses the update URL in getVersionInfo
            // and skips the food refresh-time reset in the login click handler.
            SharedPreferencesUtil.saveData("is_restaurant_login", true);
            // The helpers are assigned here on first login; loginNew, the sync requests and
            // offline login read them back from mApplication.
            mApplication.Dbfood = new DBFood(this);
            mApplication.Dbfoodclass = new DBFoodClass(this);
            mApplication.Dbfoodorder = new DBFoodOrder(this);
            mApplication.dbMember = new DbMember(getApplication());
            mApplication.dBbillDetail = new DBbillDetail(getApplication());
            mApplication.dBstaff = new DbStaff(this);
            mApplication.dbSaless = new DbSaless(this, mApplication);
            mApplication.dbFoodSales = new DbFoodSales(this, mApplication);
            mApplication.Dbshopadd = new DbShop(this);
            mApplication.DbReports = new DBReports(getApplication());
            mApplication.dbPrint = new DbPrint(this);
            mApplication.dbRefreshtime = new DBRefreshTime(this);
            mApplication.dbOrderDetail = new DbOrderDetail(this);
            mApplication.dbMemberlv = new DBMemberLv(this);
            mApplication.dbPollcode = new DBPoll_code(this);
            mApplication.dbStockCheck = new DbStockCheck(this);
            // Update-check failures such as a JSON or package lookup error are printed and do not
            // stop the login screen.
            try {
                getVersionInfo();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取序列号,并转换成MAC
     *
     * @param serial
     * @return
     */
    private String getMacStr(String serial) {
        // Characters 0 to 11 are used. The serial is saved only after this substring succeeds, so
        // any stored serial has at least 12 characters.
        String serial2 = serial.substring(0, 12);
        SharedPreferencesUtil.saveData("serial_number", serial);
        String mac = "";
        try {
            // On an encryption exception the stack trace is printed and an empty mac is returned.
            mac = DES3.encrypt(serial2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取序列号
     *
     * @return
     */
    private String getSerialNum() {
        String serial = "";
        try {
            // Build.SERIAL is read inside a try so that a failure leaves the empty default.
            serial = Build.SERIAL;
        } catch (Exception e) {

        }
        // A serial shorter than 12 characters falls back to the previously saved one, and then to
        // a new 20-character random string, so getMacStr has 12 characters to take.
        if (serial == "" || serial.length() < 12) {
            serial = (String) SharedPreferencesUtil.getData("serial_number", "");
            if (serial == "") {
                serial = getRandomString(20);
            }
        }
        return serial;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The password is restored only when the remember flag is set; loginNew saves the flag,
        // and its success callback stores or clears mch_pos_pw.
        String mch_pos_pw = (String) SharedPreferencesUtil.getData("mch_pos_pw", "");
        Boolean is_remember_password = (Boolean) SharedPreferencesUtil.getData("is_remember_password", false);
        if (is_remember_password) {
            cb_remember_pwd.setChecked(is_remember_password);
            if (!TextUtils.isEmpty(mch_pos_pw)) {
                mEditPwd.setText(mch_pos_pw);
            }
        }

        // File logging is set up only after PermHelp.checkPerm passes; without the permission
        // onResume returns early.
        if (!PermHelp.checkPerm(this)) {
            return;
        }

        //初始化日志数据
        LogHelp.initLog2File(mContext);
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloaded on every click because handleResp may have saved a new expiry during an
                // earlier attempt.
                APP_end_time_long = (Long) SharedPreferencesUtil.getData("end_time_long", 999999999999999L);
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date = sDateFormat.format(new Date()); // 当前时间
                // Formatting today as yyyy-MM-dd and parsing it back gives the start of today,
                // matching how expire_time is parsed in handleResp.
                currentTime = AppTool.string2LongTime("yyyy-MM-dd", date);
                mAccountStr = mEditAccount.getText().toString().trim();
                mPasswordStr = mEditPwd.getText().toString().trim();
                // The food refresh time is cleared only when the restaurant flag is false and the
                // typed account differs from the last saved user, so the next sync fetches the
                // full list.
                if (!(Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {     //如果是商超登录的。清空前次常用商品的刷新时间
                    if (!mUser.equals(mAccountStr)) {  //有新的用户登录.清空前次常用商品的刷新时间

                        mApplication.dbRefreshtime.deleteByTableName("food");
                    }
                }
                // Everything below runs only when ClicUtils.isFastDoubleClick(2500) returns true.
                if (ClicUtils.getDefaultClicUtils().isFastDoubleClick(2500)) {
                    if (!TextUtils.isEmpty(mAccountStr) && !TextUtils.isEmpty(mPasswordStr)) {
                        // Accounts longer than 6 characters log in directly without a saved shop.
                        // Accounts of 4 to 6 characters need both a saved user and a saved mch_id.
                        // Anything shorter gets hint2, so a 5-character account on a device
                        // without mch_id shows hint1 instead.
                        if (mAccountStr.length() > 6) {  //新手机登录,手机号登录.
                            // Shows the wait dialog before the request; the error, expiry and
                            // offline paths later dismiss it through dlg.
                            DialogAlertTIP2(mContext.getString(R.string.dialog_hinttitle),
                                    mContext.getString(R.string.dialog_login_content));
                            loginNew(mAccountStr, mPasswordStr);
                        } else if (mUser == null) {
                            Toast.makeText(LoginActivity.this, mContext.getString(R.string.dialog_hinttitle),
                                    Toast.LENGTH_SHORT).show();
                        } else if (mUser.length() == 0 || machid.length() == 0) {
                            Toast.makeText(LoginActivity.this, mContext.getString(R.string.dialog_login_hint1),
                                    Toast.LENGTH_SHORT).show();
                        } else if (mAccountStr.length() >= 4 && mAccountStr.length() <= 6) {
                            DialogAlertTIP2(mContext.getString(R.string.dialog_hinttitle),
                                    mContext.getString(R.string.dialog_login_content));
                            loginNew(mAccountStr, mPasswordStr);
                        } else {
                            Toast.makeText(LoginActivity.this, mContext.getString(R.string.dialog_login_hint2),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, mContext.getString(R.string.dialog_login_hint3),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        cb_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // After switching the transformation method, both states move the cursor to the
                // end of the text.
                if (b) {
                    mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEditPwd.setSelection(mEditPwd.getText().length());
                } else {
                    mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEditPwd.setSelection(mEditPwd.getText().length());
                }
            }
        });
    }

    /**
     * 后台-门店列表刷新接口
     */
    private void HttpNewShopQuery() {
        // The last saved shop refresh time is sent as actiontime and also passed to shopInsertData
        // alongside the new res_time.
        final String time = mApplication.dbRefreshtime.getRefreshTime(mApplication.POS_MCHID, "shop");
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("machid", mApplication.POS_MCHID);
        mParams.put("actiontime", time);
        ToNetUtils.toGetNet(this, mParams, "http://api.example/api.php/Shop/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObj) {
                try {
                    JSONArray array = jsonObj.getJSONArray("res_data");
                    // res_temp is optional; when it is absent the delete list stays empty.
                    JSONArray res_temp1 = jsonObj.optJSONArray("res_temp");
                    List<String> deleteList1 = new ArrayList<String>();
                    deleteList1.clear();
                    if (res_temp1 != null) { // 获取已经删除的门店
                        for (int i = 0; i < res_temp1.length(); i++) {
                            JSONObject object1 = res_temp1.getJSONObject(i);
                            String data_id1 = object1.optString("data_id");
                            deleteList1.add(data_id1);
                        }
                    }
                    ArrayList<Shop> beanList = new ArrayList<Shop>();
                    beanList.clear();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            beanList.add(new Shop(json));
                        }
                    }
                    // Passes the earlier and new refresh times, the received shops and the deleted
                    // ids to shopInsertData in one call.
                    mApplication.Dbshopadd.shopInsertData(mApplication.POS_MCHID, time, jsonObj.optString("res_time"), beanList, deleteList1);// 将跟新的值进行保存
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    InterfaceRequestTime--;
                    jumpMasterPage();
                }
            }

            @Override
            public void error(int code) {
                // Code -1 falls back to offline login through handleErrorResp. Other codes dismiss
                // the wait dialog and show a toast, with 95007 getting its own message.
                if (code != -1) {
                    dlg.dismiss();
                    if (95007 == code) {
                        toast(R.string.dialog_login_hint12);
                    } else {
                        toast(getString(R.string.dialog_login_hint13));
                    }
                } else {
                    handleErrorResp(mAccountStr, mPasswordStr);
                }
            }
        });
    }

    /**
     * Replaces any wait dialog still showing with a new one built from the dia_tip layout. The
     * dialog ignores outside touches, and dlg is the reference later paths dismiss.
     */
    public void DialogAlertTIP2(String textname, String content) {
        if (dlg != null) {
            dlg.dismiss();
        }
        dlg = null;
        dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        // The custom layout is installed on the dialog window after show(), and then the title and
        // message are written into its views.
        window.setContentView(R.layout.dia_tip);
        TextView text_name = (TextView) window.findViewById(R.id.text_theme);
        text_name.setText(textname);
        TextView text_contant = (TextView) window.findViewById(R.id.text_name);
        text_contant.setText(content);
    }

    /**
     * 登录
     *
     * @param zuser 用户名
     * @param zpwd  密码
     */
    public void loginNew(String zuser, final String zpwd) {
        // The remember choice is saved before the request, while the password itself is stored or
        // cleared only in the success callback.
        final Boolean is_remember_password = cb_remember_pwd.isChecked();
        SharedPreferencesUtil.saveData("is_remember_password", is_remember_password);
        // Reads the staff refresh time into the field time, which handleLoginResp later passes to
        // staffInsertData.
        time = mApplication.dbRefreshtime.getRefreshTime(mMachid, "staff");
        final Map<String, String> params = new HashMap<String, String>();
        // The parameters come from the fields mAccountStr and mPasswordStr set by the click
        // handler, not from zuser and zpwd. machid is put before the re-read below, so it carries
        // mMachid as it is at this point.
        params.put("user", mAccountStr);
        params.put("userpwd", mPasswordStr);
        params.put("machid", mMachid);
        params.put("mac", mMac);
        params.put("serial_number", serial_number);
        params.put("actiontime", time);
        // Short staff accounts (4 to 6 characters) must belong to a saved shop: mch_id and
        // mch_branchid are reloaded, and an empty mch_id stops the login with hint1 before any
        // request. Long accounts send no branchid.
        if (zuser.length() >= 4 && zuser.length() <= 6) {
            mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
            mBranchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
            if (TextUtils.isEmpty(mMachid)) {
                Toast.makeText(mContext, mContext.getString(R.string.dialog_login_hint1), Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("branchid", mBranchid);
        }
        ToNetUtils.toGetNet(this, params, "http://api.example/api.php/QuickUser/login", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObj) {
                try {
                    if (is_remember_password) {
                        SharedPreferencesUtil.saveData("mch_pos_pw", zpwd);
                    } else {
                        SharedPreferencesUtil.saveData("mch_pos_pw", "");
                    }
                    String resData = jsonObj.getString("res_data");
                    String resTemp = jsonObj.getString("res_temp");
                    String resTime = jsonObj.getString("res_time");
                    Gson gson = new Gson();
                    LoginRespVO loginRespVO = gson.fromJson(resData, LoginRespVO.class);
                    List<RespTempVO> respTempVO = null;
                    // A res_temp string of 5 characters or fewer, such as [] (2 characters), is
                    // treated as no deletions and leaves respTempVO null.
                    if (resTemp.length() > 5) {
                        respTempVO = gson.fromJson(resTemp, new TypeToken<List<RespTempVO>>() {
                        }.getType());
                    }
                    handleResp(loginRespVO, respTempVO, resTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int code) {
                // Codes 95007 and 96000 only show a toast; every other code tries offline login
                // with the typed credentials.
                dlg.dismiss();
                if (95007 == code) {
                    toast(R.string.dialog_login_hint12);
                } else if (96000 == code) {
                    toast(R.string.has_been_disabled);
                } else {
                    handleErrorResp(mAccountStr, mPasswordStr);
                }
            }
        });
    }

    /**
     * 处理服务端返回的数据
     *
     * @param loginRespVO
     * @param resp_temp
     * @param resTime
     */
    private void handleResp(LoginRespVO loginRespVO, List<RespTempVO> resp_temp, String resTime) {
        // Records the login time first so that it reaches ChangeShifts through handleLoginResp.
        workTime = System.currentTimeMillis();
        List<String> deleteListstaff = new ArrayList<String>();
        deleteListstaff.clear();
        // The data_id values in res_temp are staff records deleted on the server; they are handed
        // to staffInsertData for removal.
        if (resp_temp != null) { // 获取已经删除的员工
            for (int i = 0; i < resp_temp.size(); i++) {
                deleteListstaff.add(resp_temp.get(i).getData_id());
            }
        }

        // Only the first branch id in the list is used; a null or empty one is kept as an empty
        // string.
        mBranchid = loginRespVO.getBranchid().get(0);
        if (TextUtils.isEmpty(mBranchid)) {
            mBranchid = "";
        }
        mMachid = loginRespVO.getMachid();
        mUser = loginRespVO.getUser();
        mApplication.POS_MCHID = mMachid;
        mApplication.POS_BRANCHID = mBranchid;
        // exchangeMach runs before mch_id is overwritten below. It compares against the field
        // machid read at construction, so a shop id different from that one clears the dbSaless
        // data.
        exchangeMach(mMachid);
        String expire_time = loginRespVO.getExpire_time();
        // expire_time is parsed with the same yyyy-MM-dd pattern as currentTime, so both values
        // are day starts.
        long startTime = AppTool.string2LongTime("yyyy-MM-dd", expire_time);
        SharedPreferencesUtil.saveData("end_time_long", startTime);
        SharedPreferencesUtil.saveData("end_time_string", expire_time);
        SharedPreferencesUtil.saveData("mch_branchid", TextUtils.isEmpty(mBranchid) ? "" : mBranchid);
        SharedPreferencesUtil.saveData("mch_id", TextUtils.isEmpty(mMachid) ? "" : mMachid);
        SharedPreferencesUtil.saveData("mch_name", mUser);
        SharedPreferencesUtil.saveData("sub_mch_id", loginRespVO.isSub_mch_id());
        SharedPreferencesUtil.saveData("app_auth_token", loginRespVO.isApp_auth_token());
        SharedPreferencesUtil.saveData("open_id", loginRespVO.isOpen_id());
        SharedPreferencesUtil.saveData("info", loginRespVO.isInfo());
        SharedPreferencesUtil.saveData("mid", loginRespVO.getUid());
        String token = loginRespVO.getToken();
        if (!TextUtils.isEmpty(token)) {
            SharedPreferencesUtil.saveData("token", token);
        }

        // An empty shop_group is stored as 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        String shop_group = TextUtils.isEmpty(loginRespVO.getShop_group()) ? "0" : loginRespVO.getShop_group();
        int Shop_group = Integer.valueOf(shop_group);
        SharedPreferencesUtil.saveData("agency_id", loginRespVO.getAgency_id());
        SharedPreferencesUtil.saveData("shop_group", Shop_group);
        // A shop is expired when its expiry day is today or earlier. It is within 7 days when the
        // gap is at most 7 * 86400 * 1000 = 604,800,000 ms. An expiry 3 days ahead gives
        // 259,200,000 and shows the warning first; 8 days ahead gives 691,200,000 and logs in
        // directly.
        if (startTime <= currentTime) { // 门店已过期
            diaExpiredToFee();
        } else if ((startTime - currentTime) <= 7 * 86400 * 1000) {
            // 门店7天内过期
            under7Days(resTime, loginRespVO, deleteListstaff);
        } else { //正常登录
            onlineLogin(resTime, loginRespVO, deleteListstaff);
        }
    }


    /**
     * 门店已过期,提醒续费
     */
    private void diaExpiredToFee() {
        // Shows a non-cancelable notice for an expired shop. Confirming dismisses the wait dialog
        // and opens RenewalActivity with the device identifiers under request code LOGIN_RENEWAL,
        // so login does not continue from here.
        Dialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle(mContext.getString(R.string.dialog_hinttitle))
                .setMessage(mContext.getString(R.string.dialog_login_hint8))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dlg.dismiss();
                        startActivityForResult(new Intent(mContext, RenewalActivity.class).putExtra("mac", mMac)
                                .putExtra("serial_number", serial_number), ActivityCode.LOGIN_RENEWAL);
                    }
                }).create();
        // Skips showing the dialog when the activity is already finishing, since the dialog needs
        // a live window.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 门店7天内过期,提醒后继续登录
     *
     * @param res_time
     * @param loginRespVO
     * @param deleteListstaff
     */
    private void under7Days(final String res_time, final LoginRespVO loginRespVO, final List<String> deleteListstaff) {
        // Login continues only after the warning is confirmed: the button callback stores the
        // staff data and starts the three sync requests.
        Dialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle(mContext.getString(R.string.dialog_hinttitle))
                .setMessage(mContext.getString(R.string.dialog_login_hint23))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dlg.dismiss();
                        handleLoginResp(res_time, loginRespVO, deleteListstaff);
                        doMoreRequest();
                    }
                }).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 表示门店没有过期,直接进入登录
     *
     * @param time
     * @param loginRespVO
     * @param deleteListstaff
     */
    private void onlineLogin(String time, LoginRespVO loginRespVO, List<String> deleteListstaff) {
        // Staff data and mChangeShifts are prepared before doMoreRequest because mHandler reads
        // mChangeShifts when the last sync finishes.
        handleLoginResp(time, loginRespVO, deleteListstaff);
        mApplication.POS_BRANCHID = mBranchid;//为了方便用到保存在全局属性中
        mApplication.POS_MCHID = mMachid;
        doMoreRequest();
    }

    /**
     * 处理登录成功后,服务端返回的数据
     *
     * @param resTime
     * @param loginRespVO
     * @param deleteListstaff
     */
    private void handleLoginResp(String resTime, LoginRespVO loginRespVO, List<String> deleteListstaff) {
        // A null staff list still leads to staffInsertData with an empty list, so deletions and
        // the new refresh time are still passed on.
        List<StaffUsersBean> staff_users = loginRespVO.getStaff_users();
        List<StaffInfo> staffInfos = new ArrayList<>();
        staffInfos.clear();
        if (staff_users != null) {
            handleStaffUser(staff_users, staffInfos);
        }
        // time here is the field set in loginNew, the earlier staff refresh time; resTime is the
        // server's new one.
        mApplication.dBstaff.staffInsertData(mMachid, time, resTime, staffInfos, deleteListstaff);
        // mChangeShifts is the shift record that mHandler attaches to the RetailActivity intent.
        mChangeShifts = new ChangeShifts();
        mChangeShifts.setBranchid(mBranchid);
        mChangeShifts.setMachid(mMachid);
        mChangeShifts.setUser(mUser);
        mChangeShifts.setWorkIngTime(workTime);
        SharedPreferencesUtil.saveData("mid", loginRespVO.getUid());
        mChangeShifts.setMid(loginRespVO.getUid());
    }


    /**
     * Issues the three sync requests in order, raising the counter after each call. Every callback
     * decrements it once and calls jumpMasterPage(), which navigates only when the count is 0.
     */
    private void doMoreRequest() {
        /**
         * 同步当前门店商品,门店员工授权信息 //InterfaceRequestTime作用是确定三个线程全部结束后,在跳转页面
         */
        requestClassList();  //刷新商品分类
        InterfaceRequestTime++;
        requestGoodsList(); //刷新商品
        InterfaceRequestTime++;
        HttpNewShopQuery();
        InterfaceRequestTime++;
    }

    /**
     * 处理员工授权内容
     *
     * @param staff_users
     * @param staffInfos
     */
    private void handleStaffUser(List<StaffUsersBean> staff_users, List<StaffInfo> staffInfos) {
        // Builds one StaffInfo and one Authority for each server staff entry. All authorities are
        // saved in a single AuthorityInOrUp call after the loop, while the StaffInfo list is
        // filled for the caller to store.
        ArrayList<Authority> pAuthorites = new ArrayList<>();  //管理员权限
        for (int i = 0; i < staff_users.size(); i++) {
            StaffInfo beanadd = new StaffInfo();
            StaffUsersBean staffUsersBean = staff_users.get(i);
            String branchid = staffUsersBean.getBranchid();
            String empno = staffUsersBean.getEmpno();
            beanadd.setBranchid(branchid);
            beanadd.setEmpno(empno);
            beanadd.setMachid(mMachid);
            beanadd.setAddtime(staffUsersBean.getAddtime());
            beanadd.setActiontime(staffUsersBean.getActiontime());
            // Empty actiontype and shop_group values become 0. status has no default, so
            // Integer.valueOf needs a numeric status.
            beanadd.setActiontype(Integer.valueOf(TextUtils.isEmpty(staffUsersBean.getActiontype()) ? "0" : staffUsersBean.getActiontype()));
            beanadd.setStatus(Integer.valueOf(staffUsersBean.getStatus()));
            String ShopGroup = TextUtils.isEmpty(staffUsersBean.getShop_group()) ? "0" : staffUsersBean.getShop_group();
            beanadd.setShop_group(Integer.valueOf(ShopGroup));
            String mid = staffUsersBean.getUid();
            beanadd.setMid(mid);
            String staff_name_remark = TextUtils.isEmpty(staffUsersBean.getRemark()) ? "" : staffUsersBean.getRemark();
            beanadd.setRemark(staff_name_remark);
            String staff_phone = TextUtils.isEmpty(staffUsersBean.getPhone()) ? "" : staffUsersBean.getPhone();
            beanadd.setPhone(staff_phone);
            String staffpwd = TextUtils.isEmpty(staffUsersBean.getPassword()) ? empno : staffUsersBean.getPassword();
            beanadd.setPassword(staffpwd); //设置店员密码（如果密码为空，以工号的值为准）
            // A name is set only when empno is non-empty, and an empty name then falls back to
            // empno, so an entry with empno 12 and no name is stored with name 12.
            if (!TextUtils.isEmpty(empno)) {
                if (TextUtils.isEmpty(staffUsersBean.getName())) {
                    beanadd.setName(empno);
                } else {
                    String staffName = TextUtils.isEmpty(staffUsersBean.getName()) ? empno : staffUsersBean.getName();
                    beanadd.setName(staffName);
                }
            }
            staffInfos.add(beanadd);
            // cash_rules holds the staff member's permission id, which is recorded against the
            // staff uid in the Authority.
            String auth_id = staffUsersBean.getCash_rules();  //获取员工权限
            Authority authority = new Authority();
            authority.setAuth_id(auth_id);
            authority.setStaff_id(mid);
            pAuthorites.add(authority);
        }
        mApplication.dBstaff.AuthorityInOrUp(pAuthorites); //保存员工权限授权
    }

    /**
     * 处理本地登录时候
     *
     * @param zuser
     * @param zpwd
     */
    private void handleErrorResp(final String zuser, final String zpwd) { //离线登录,进入收银页面
        // Offline path. Long accounts are the shop owner and must match the saved mch_name and
        // mch_pos_pw. mch_pos_pw is cleared on a login without remember password, so a non-empty
        // typed password then never matches.
        String mch_name = (String) SharedPreferencesUtil.getData("mch_name", "");
        String mch_pos_pw = (String) SharedPreferencesUtil.getData("mch_pos_pw", "");
        if (zuser.length() > 6) {
            //离线的门店店长登录
            if (TextUtils.equals(mch_pos_pw, zpwd) && zuser.equals(mch_name)) {
                // Expiry uses end_time_long from the last online login with the same day-start
                // rule as handleResp. The expired branch returns before the final dismiss because
                // diaToRenew's button dismisses the wait dialog.
                if (APP_end_time_long <= currentTime) { // 门店已过期
                    diaToRenew();
                    return;
                } else if ((APP_end_time_long - currentTime) <= 7 * 86400 * 1000) {
                    // 门店7天内过期
                    diaOfflienMin7Day();
                } else { //正常登录
                    offlineToLogin();
                }
            } else {
                if (mch_name == null) {

                    Toast.makeText(LoginActivity.this, mContext.getString(R.string.dialog_login_hint9), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, mContext.getString(R.string.dialog_login_hint10), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Short accounts skip the owner check and, after the same expiry checks, are verified
            // against the local staff table in appNoExprie.
            if (APP_end_time_long <= currentTime) { // 已过期
                diaToRenew();
                return;
            } else if ((APP_end_time_long - currentTime) <= 7 * 86400 * 1000) {
                Dialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle(mContext.getString(R.string.dialog_hinttitle))
                        .setMessage(mContext.getString(R.string.dialog_login_hint23))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dlg.dismiss();
                                appNoExprie(zuser, zpwd, R.string.dialog_login_hint11);
                            }
                        }).create();
                if (!isFinishing()) {
                    dialog.show();
                }
            } else { //正常登录
                appNoExprie(zuser, zpwd, R.string.dialog_login_hint11);
            }
        }
        // Dismisses the wait dialog on every path that does not return early, including those
        // whose confirmation dialogs also dismiss it later.
        dlg.dismiss();
    }

    /**
     * 零售门店店员离线登录的条件
     *
     * @param zuser
     * @param zpwd
     * @param string
     */
    private void appNoExprie(String zuser, String zpwd, int string) {
        // 其他员工
        boolean is2 = mApplication.dBstaff.isStaff(zuser, AppTool.encodePassword(zpwd));
        // The typed password goes through AppTool.encodePassword before isStaff checks it against
        // the stored staff record. A match enters the main screen; otherwise the given string
        // resource is shown as a toast.
        if (is2) {
            staffGoToMain(zuser);
        } else {
            toast(string);
        }
    }

    /**
     * 店员进入主页的方法
     *
     * @param zuser
     */
    private void staffGoToMain(String zuser) {
        // Saves the staff account as mch_name, so the next launch pre-fills this account and
        // offline owner checks compare against it.
        SharedPreferencesUtil.saveData("mch_name", zuser);
        StaffInfo StaffInfo = mApplication.dBstaff.staffQueryByUser(zuser);
        // The branch, shop group and mid come from the local staff row; with no row, the current
        // mBranchid and the saved mid are used.
        if (StaffInfo != null) {
            mBranchid = StaffInfo.getBranchid();
            SharedPreferencesUtil.saveData("mch_branchid", mBranchid);
            mApplication.POS_BRANCHID = mBranchid;
            SharedPreferencesUtil.saveData("shop_group", StaffInfo.getShop_group());
            SharedPreferencesUtil.saveData("mid", StaffInfo.getMid());

        }
        workTime = System.currentTimeMillis();
        ChangeShifts changeShifts = new ChangeShifts();
        changeShifts.setWorkIngTime(workTime);
        changeShifts.setBranchid(mBranchid);
        // The shift user is the trimmed text in the account field.
        changeShifts.setUser(mEditAccount.getText().toString().trim());
        changeShifts.setMachid(mMachid);
        String mid = (String) SharedPreferencesUtil.getData("mid", "");
        changeShifts.setMid(mid);
        jumpMasterPage(changeShifts);
    }

    /**
     * 本地登录时,店长成功登录过了,他的门店在7天内过期
     */
    private void diaOfflienMin7Day() {
        // Offline form of the 7-day warning; confirming continues with offlineToLogin.
        Dialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle(mContext.getString(R.string.dialog_hinttitle))
                .setMessage(mContext.getString(R.string.dialog_login_hint23))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dlg.dismiss();
                        offlineToLogin();
                    }
                }).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 店长,没过期登录
     */
    private void offlineToLogin() {
        // Builds the shift record from the current mBranchid, mMachid and the saved mid, then
        // navigates directly without any sync requests.
        workTime = System.currentTimeMillis();
        ChangeShifts changeShifts = new ChangeShifts();
        changeShifts.setWorkIngTime(workTime);
        changeShifts.setBranchid(mBranchid);
        changeShifts.setMachid(mMachid);
        String mid = (String) SharedPreferencesUtil.getData("mid", "");
        changeShifts.setMid(mid);
        jumpMasterPage(changeShifts);
    }

    /**
     * 显示门店过期了
     */
    private void diaToRenew() {
        // Offline counterpart of diaExpiredToFee, with the same message and RenewalActivity
        // request.
        Dialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle(mContext.getString(R.string.dialog_hinttitle))
                .setMessage(mContext.getString(R.string.dialog_login_hint8))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dlg.dismiss();
                        startActivityForResult(new Intent(mContext, RenewalActivity.class).putExtra("mac", mMac)
                                .putExtra("serial_number", serial_number), ActivityCode.LOGIN_RENEWAL);
                    }
                }).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 获取版本信息
     */
    private void getVersionInfo() throws UnsupportedEncodingException, PackageManager.NameNotFoundException, JSONException {
        // A null version map from AppTool stops the check before any request is made.
        Map<String, String> data = AppTool.getAppVersionInfo();
        if (data == null) {
            return;
        }
        // The map is converted to a JSONObject only for the debug log; the request itself sends an
        // empty parameter map.
        org.json.JSONObject dataObject = new org.json.JSONObject(new Gson().toJson(data).toString());
        Log.d("zhu", "dataObject=" + dataObject);
        boolean RestaurantLogin = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        String url = "";
        // The restaurant flag, set true on first login in findViews, chooses which endpoint
        // supplies the version list.
        if (RestaurantLogin) {
            url = "http://api.example/api.php/Apk/getList?";
        } else {
            url = "http://api.example/api.php/AppReturn/getApk?";
        }
        ToNetUtils.toPostNet(this, new HashMap<String, String>(), url, new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObj) {
                try {
                    // Only the first res_data entry is offered; an empty or missing array shows
                    // nothing.
                    appRefreshTime = jsonObj.optString("res_time");
                    JSONArray jsonArray = jsonObj.optJSONArray("res_data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject json = jsonArray.getJSONObject(0);
                        final String url = json.optString("url");  //下载更新地址
                        appAddtime = json.optString("addtime");
                        String desc = json.optString("desc"); //更新的内容
                        // Both ASCII and full-width semicolons become a semicolon plus a line
                        // break, and a period is appended, so a;b is shown as a;\nb.
                        desc = desc.replace(";", ";\n");
                        desc = desc.replace("；", ";\n");
                        desc = desc + ".";
                        // The same AlertDialog is reused across calls. Its title, message and
                        // buttons are reset each time, and it is shown only if it is not already
                        // showing.
                        if (appDialog == null) {
                            appDialog = new AlertDialog.Builder(LoginActivity.this).create();
                        }
                        appDialog.setTitle(mContext.getString(R.string.dialog_login_hint17));
                        appDialog.setMessage(desc);
                        appDialog.setButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String appTime = (String) SharedPreferencesUtil.getData("app_update_time", "");
                                long apptime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", appTime);
                                long appaddtime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", appAddtime);
                                // app_update_time is saved when a download starts, so a value
                                // later than this version's addtime means its APK was already
                                // fetched. That file is installed if it exists and passes
                                // hasSameSignature; otherwise it is downloaded again.
                                if (apptime > appaddtime) { //离线包逻辑
                                    String path = Environment.getExternalStorageDirectory() + "/melberen.pos";
                                    path = path + "/zunkepos.apk";
                                    File file = new File(path);
                                    if (file.exists() && hasSameSignature(file)) {
                                        Intent intent;
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                        mContext.startActivity(intent);
                                    } else {
                                        try {
                                            updateApp(url);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    try {
                                        updateApp(url);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });

                        appDialog.setButton2(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        if (!appDialog.isShowing()) {
                            appDialog.show();
                        }
                    }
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
     * 更新App
     *
     * @param url
     */
    private void updateApp(String url) {
        Log.d("zhu", "url====" + url);
        // Posts a notification with the progress layout under NOTIFY_APP before starting FileTask,
        // which keeps updating the same notification object.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.activity_update_notification);//注意，不是“setContentView”
        notification.tickerText = mContext.getString(R.string.dialog_login_hint18);
        notificationManager.notify(NOTIFY_APP, notification); //进入下载
        new FileTask().execute(url);
    }

    /**
     * 下载新版本安装包,并在完成后打开安装界面
     */
    class FileTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; any MalformedURLException or IOException is turned into the
            // hint20 failure string.
            try {
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                int contentLen = conn.getContentLength();
                // app_update_time is written before the download, using the res_time of the
                // version query, so the offline-package check in getVersionInfo later treats this
                // download as newer than the version's addtime.
                String apkVersion = appRefreshTime;
                SharedPreferencesUtil.saveData("app_update_time", apkVersion);
                String path = Environment.getExternalStorageDirectory() + "/melberen.pos";
                String fullName = path + "/zunkepos.apk";
                // AppTool gets the melberen.pos names, while FileOutputStream gets the full path
                // under external storage. Any old APK is deleted first so that a fresh file is
                // written.
                if (!AppTool.isFileExist("melberen.pos")) {
                    AppTool.createDir("melberen.pos");
                }

                if (AppTool.isFileExist("melberen.pos/zunkepos.apk")) {
                    AppTool.deleteFile("melberen.pos/zunkepos.apk");
                }
                FileOutputStream fops = new FileOutputStream(fullName);
                InputStream instr = conn.getInputStream();
                // Copies 1024-byte chunks until read returns -1.
                byte[] buf = new byte[1024];
                int len = 0;
                int intCount = 0;
                long numWritten = 0;
                while (true) {
                    len = instr.read(buf);
                    if (-1 == len) {
                        break;
                    }
                    fops.write(buf, 0, len);
                    numWritten += len;

                    // A chunk publishes when numWritten has reached tmp * intCount, and each
                    // publish raises the threshold by tmp. For a 13,000,000-byte file, tmp is
                    // 1,000,000 and updates go out at thresholds 0 through 13,000,000, fourteen in
                    // all. With contentLen below 13, tmp is 0 and every chunk publishes.
                    // numWritten is a long, so numWritten * 100 does not overflow.
                    int tmp = contentLen / 13;
                    if (numWritten >= (tmp * intCount)) {

                        publishProgress((int) ((numWritten * 100) / contentLen));
                        intCount++;
                    }
                }
                // The outcome is returned as a localized string; onPostExecute compares it with
                // the same hint19 string to decide whether to install.
                return mContext.getString(R.string.dialog_login_hint19);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return mContext.getString(R.string.dialog_login_hint20);
            } catch (IOException e) {
                e.printStackTrace();
                return mContext.getString(R.string.dialog_login_hint20);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread and re-posts under the same notification id, so the percent
            // text and progress bar update in place.
            notification.contentView.setTextViewText(R.id.notificationPercent, mContext.getString(R.string.dialog_login_hint21) + values[0] + "%");
            notification.contentView.setProgressBar(R.id.notificationProgress, 100, values[0], false);
            notificationManager.notify(NOTIFY_APP, notification);
        }

        @Override
        protected void onPostExecute(String result) {
            if (mContext.getString(R.string.dialog_login_hint19).equals(result)) {
                String path = Environment.getExternalStorageDirectory() + "/melberen.pos";
                path = path + "/zunkepos.apk";
                File file = new File(path);
                installApl(file);
            }
            super.onPostExecute(result);
        }

        private void installApl(File file) {
            // A package that fails hasSameSignature is deleted and reported with the failure
            // message instead of being offered for install.
            if (!hasSameSignature(file)) {
                AppTool.deleteFile(file.getAbsolutePath());
                toast(R.string.dialog_login_hint20);
                return;
            }
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    /**
     * 切换其他门店，将数据清了，是为了保证不存在商品信息，相同的问题
     *
     * @param zMachid
     */
    private void exchangeMach(String zMachid) {
        // Only a null mUser skips the check. The comparison is against the machid field captured
        // at construction, so logging into a different shop clears the dbSaless shop data.
        if (mUser != null) {
            String tmp = machid;
            if (!zMachid.equals(tmp)) {
                mApplication.dbSaless.deleteMachInfo();
            }
        }
    }

    public void jumpMasterPage(ChangeShifts changeShifts) {
        // Sets up the push SDK with its service classes, then opens RetailActivity and finishes
        // this activity so back does not return to the login screen.
        PushManager.getInstance().initialize(this.mContext, DemoPushService.class);    //个推-initialize
        PushManager.getInstance().registerPushIntentService(this.mContext, DemoIntentService.class);    //个推-registerPushIntentService

        Intent i = new Intent(this, RetailActivity.class);
        if (changeShifts != null) {
            i.putExtra("change_shift", changeShifts);
        }
        i.putExtra("isfirstlogin", isfirstlogin);
        startActivity(i);
        finish();
    }

    public void jumpMasterPage() {
        // Only the callback that brings the counter to 0 posts message 0; earlier callbacks return
        // without navigating.
        if (InterfaceRequestTime == 0) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Handles message 0 from jumpMasterPage() with the same push setup and navigation as
     * jumpMasterPage(ChangeShifts), using the mChangeShifts built in handleLoginResp.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                PushManager.getInstance().initialize(LoginActivity.this.mContext, DemoPushService.class);    //个推-initialize
                PushManager.getInstance().registerPushIntentService(LoginActivity.this.mContext, DemoIntentService.class);    //个推-registerPushIntentService
                Intent i = new Intent(LoginActivity.this, RetailActivity.class);
                if (mChangeShifts != null) {
                    i.putExtra("change_shift", mChangeShifts);
                }
                i.putExtra("isfirstlogin", isfirstlogin);
                startActivity(i);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Notification id shared by updateApp and the progress updates in FileTask.
     */
    private final int NOTIFY_APP = 100;

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     *
     * @param file 安装包
     * @return
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the archive's package name and signatures without installing it. Missing
            // archive info, missing signatures or a different package name fail at once.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            // Arrays.equals needs the same signatures in the same order, and an empty array for
            // the installed app fails.
            return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 生成随机串
     *
     * @param length 随机码的长度
     * @return
     */
    private static String getRandomString(int length) {
        // Each character is drawn uniformly from 36 lowercase letters and digits; getSerialNum
        // asks for 20, giving 36^20 possible strings.
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(str.length());
            sb.append(str.charAt(index));
        }
        return sb.toString();
    }

    /**
     * 同步商品分类
     */
    private void requestClassList() {
        HashMap<String, String> mParams = new HashMap<>();
        // actiontime is sent only when the local category table has rows and a refresh time
        // exists, so an empty table gets the full list.
        if (mApplication.Dbfoodclass.isHaveData()) {
            String time = mApplication.dbRefreshtime.getRefreshTime(mMachid, "foodclass");
            if (!TextUtils.isEmpty(time)) {
                mParams.put("actiontime", time);
            }
        }
        // Concatenating with an empty string sends a null mMachid as the text null.
        mParams.put("machid", mMachid + "");
        ToNetUtils.toGetNet(LoginActivity.this, mParams, "http://api.example/api.php/CommodityClass/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObj) {
                parseGoodsClass(jsonObj);
                // Success and error both decrement the counter and call jumpMasterPage(), so this
                // request always releases its share of the count.
                InterfaceRequestTime--;
                jumpMasterPage();
            }

            @Override
            public void error(int code) {
                InterfaceRequestTime--;
                jumpMasterPage();
            }
        });
    }

    private void parseGoodsClass(JSONObject jsonObj) {
        try {
            // getString throws when a key is missing, which skips the whole update, including the
            // refresh time.
            String res_data = jsonObj.getString("res_data");
            String res_temp = jsonObj.getString("res_temp");
            String res_time = jsonObj.getString("res_time");

            Gson gson = new Gson();
            List<GoodsClass> goodsClassList = gson.fromJson(res_data, new TypeToken<List<GoodsClass>>() {
            }.getType());
            List<RespTempVO> respTempVOList = gson.fromJson(res_temp, new TypeToken<List<RespTempVO>>() {
            }.getType());
            ArrayList<String> deleteList = new ArrayList<>();
            if (respTempVOList != null && respTempVOList.size() > 0) {
                for (int i = 0; i < respTempVOList.size(); i++) {
                    deleteList.add(respTempVOList.get(i).getData_id());
                }
            }
            // Deletions run before inserts, and res_time is then saved as the foodclass refresh
            // time.
            if (deleteList.size() > 0) {
                mApplication.Dbfoodclass.deleteList(deleteList);
            }

            if (goodsClassList.size() > 0) {
                mApplication.Dbfoodclass.insertGoodsClassList(goodsClassList);
            }
            // Saved under POS_MCHID while the request read the time under mMachid; handleResp sets
            // both to the same value before the sync starts.
            mApplication.dbRefreshtime.saveRefreshTime(mApplication.POS_MCHID, "foodclass", res_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步商品
     */
    private void requestGoodsList() {

        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("machid", mApplication.POS_MCHID + "");
        mParams.put("branchid", mApplication.POS_BRANCHID);
        // Only page 1 with count 15 is requested. actiontime is added only when local goods exist
        // for this branch and a commodity3 refresh time is stored.
        mParams.put("page", "1");
        mParams.put("count", "15");
        if (mApplication.Dbfood.isHaveData(mApplication.POS_BRANCHID)) {
            String time = mApplication.dbRefreshtime.getRefreshTime(mApplication.POS_MCHID, mApplication.POS_BRANCHID, "commodity3");
            if (!TextUtils.isEmpty(time)) {
                mParams.put("actiontime", time);
            }
        }
        ToNetUtils.toGetNet(LoginActivity.this, mParams, "http://api.example/api.php/Goods/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObj) {
                try {
                    String resData = jsonObj.getString("res_data");
                    String res_temp = jsonObj.getString("res_temp");
                    Gson gson = new Gson();
                    List<CommodityBean> commodityBeanList = gson.fromJson(resData, new TypeToken<List<CommodityBean>>() {
                    }.getType());
                    List<ResTempBean> tempList = gson.fromJson(res_temp, new TypeToken<List<ResTempBean>>() {
                    }.getType());

                    // On success the counter is decremented inside retailCommodityParse, after
                    // deletions and inserts.
                    if (tempList != null && tempList.size() > 0) { //删除商品
                        handleCommodityDel(tempList);
                    }
                    retailCommodityParse(commodityBeanList);         //解析收银商品并缓存本地
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int code) {
                InterfaceRequestTime--;
                jumpMasterPage();
            }
        });
    }

    /**
     * 解析收银商品,并保存在数据库
     */
    private void retailCommodityParse(List<CommodityBean> commodityBeanList) {
        List<BeaCommodity> Higoodlist = new ArrayList<>();
        for (CommodityBean bean : commodityBeanList) {
            // An empty status counts as 0, and only status 0 and 1 entries are stored, so a bean
            // with status 2 is dropped.
            int status = Integer.parseInt(TextUtils.isEmpty(bean.getStatus()) ? "0" : bean.getStatus());
            if (status == 0 || status == 1) {  //商品的是否显示,0/3下架,2删除,1上架,4预警
                BeaCommodity beanadd = new BeaCommodity(bean.getCommodity_android(), //_id
                        bean.getClassid(), //类id
                        mApplication.POS_MCHID,  //商家id
                        bean.getComname(),  //商品名
                        bean.getCommid(),  //商品编号
                        MyUtil.stringToDouble(TextUtils.isEmpty(bean.getSale()) ? "0" : bean.getSale()),//售价
                        bean.getImage(),  //商品图片
                        status, //上架状态
                        1, // 是否能开发票.9表示:可以开发票,0表示:不可以开发票
                        "件",// 商品单位
                        0, //此表里面没有相关的内容,随意赋值
                        "", //商品图片，imagepath目前没有用
                        bean.getClassname(), //商品类别名称
                        bean.getClass_android() //商品类_id
                );

                //处理供应商(暂时设置号)
                if (bean.getSup_list() != null) {
                    // The supplier list is stored as a fastjson string, with [] when it is absent.
                    String supLists = JSON.toJSONString(bean.getSup_list());
                    beanadd.setSupinfo(supLists);
                } else {
                    beanadd.setSupinfo("[]");
                }

                beanadd.setIsHaveStock(1);
                String stock = TextUtils.isEmpty(bean.getQty()) ? "0" : bean.getQty();
                beanadd.setStock(MyUtil.stringToDouble(stock));//库存
                // After trimming, an empty seaid defaults to 1 and an empty managemode to 2.
                String seaid = bean.getSeaid().trim();
                if (TextUtils.isEmpty(seaid)) {
                    seaid = "1";
                }
                beanadd.setSeaid(Integer.valueOf(seaid));
                // Both old_price and cust_price are filled from cost, and scale keeps the raw sale
                // string.
                beanadd.setOld_price(MyUtil.stringToDouble(TextUtils.isEmpty(bean.getCost()) ? "0" : bean.getCost()));//成本价
                String managemode = bean.getManagemode().trim();
                if (TextUtils.isEmpty(managemode)) {
                    managemode = "2";
                }
                beanadd.setManagemode(Integer.valueOf(managemode));  //默认时件
                beanadd.setScale(TextUtils.isEmpty(bean.getSale()) ? "0" : bean.getSale());  //售价2
                beanadd.setBranchid(mApplication.POS_BRANCHID);

                // is_discount is trimmed and defaults to 0, and qgp gets the same treatment.
                String is_discount = TextUtils.isEmpty(bean.getIs_discount()) ? "0" : bean.getIs_discount().trim();
                if (TextUtils.isEmpty(is_discount)) {
                    is_discount = "0";
                }
                beanadd.setIs_discount(Integer.valueOf(is_discount));
                String qgp = bean.getQgp().trim();
                if (TextUtils.isEmpty(qgp)) {
                    qgp = "0";
                }
                beanadd.setQgp(Integer.valueOf(qgp));  //会员折扣系数
                beanadd.setCust_price(MyUtil.stringToDouble(TextUtils.isEmpty(bean.getCost()) ? "0" : bean.getCost())); // 会员价
                beanadd.setQty_min(MyUtil.stringToDouble(TextUtils.isEmpty(bean.getQty_min()) ? "0" : bean.getQty_min()));// 最小库存
                beanadd.setQty_max(MyUtil.stringToDouble(TextUtils.isEmpty(bean.getQty_max()) ? "0" : bean.getQty_max()));//最大库存
                String Cunit = "";
                String barcode = "";
                int coefficient = 1;
                List<SkuListBean> skuListBeanList = bean.getSku_list();
                // Only the first SKU supplies coefficient, barcode and unit; with no SKUs they are
                // 1, empty and empty.
                if (skuListBeanList != null && skuListBeanList.size() > 0) {
                    coefficient = Integer.valueOf(skuListBeanList.get(0).getCoefficient());
                    barcode = skuListBeanList.get(0).getBarcode();
                    Cunit = skuListBeanList.get(0).getCunit();
                }
                beanadd.setBarcode(barcode);
                beanadd.setCft(coefficient);
                beanadd.setGuige(Cunit); //属性和规格
                beanadd.setDays(Integer.valueOf(TextUtils.isEmpty(bean.getDays()) ? "0" : bean.getDays()));
                // An empty tax_label defaults to A, an empty is_tax_inclusive to 1, an empty
                // discount_rate to 0.0 and empty days to 0.
                beanadd.setTax_label(TextUtils.isEmpty(bean.getTax_label()) ? "A" : bean.getTax_label());
                beanadd.setTax_label_value(bean.getTax_label_value());
                beanadd.setIs_tax_inclusive(Integer.valueOf(TextUtils.isEmpty(bean.getIs_tax_inclusive()) ? "1" : bean.getIs_tax_inclusive()));
                beanadd.setDiscount_rate(MyUtil.stringToDouble(TextUtils.isEmpty(bean.getDiscount_rate()) ? "0.0" : bean.getDiscount_rate()));
                Higoodlist.add(beanadd);
            }
        }
        // Nothing is inserted for an empty list, but the counter is still decremented so
        // navigation can go ahead.
        if (Higoodlist.size() > 0) {
            mApplication.Dbfood.insertGoodsList(Higoodlist);

        }
        InterfaceRequestTime--;
        jumpMasterPage();

    }


    /**
     * 处理收银商品删除
     *
     * @param tempList
     */
    private void handleCommodityDel(List<ResTempBean> tempList) {
        // Each entry deletes by data_id, or by remark plus a comma when remark is set, so remark
        // 42 gives 42,. The same ids are removed from both db2 and mDBbackups2.
        if (tempList != null && tempList.size() > 0) {
            List<String> deleteList = new ArrayList<>();
            for (ResTempBean bean : tempList) {
                String data_id = bean.getData_id();
                if (!TextUtils.isEmpty(bean.getRemark())) {
                    data_id = bean.getRemark() + ",";
                }
                deleteList.add(data_id);
            }
            if (deleteList.size() > 0) {
                mApplication.Dbfood.deleteListFood(deleteList, mApplication.Dbfood.db2);
                mApplication.Dbfood.deleteListFood(deleteList, mApplication.Dbfood.mDBbackups2);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing wait dialog so that it is not left attached to the destroyed
        // activity.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

}
