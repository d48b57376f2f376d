/*
 * Runs the settings screen: a left list of seven sections, each backed by one fragment stacked in
 * a shared container and switched by hiding all and showing one. Access to most sections is gated
 * by authority codes read from the staff database in findViews, which also creates the fragments
 * that initData's click handler relies on. A user menu opens a store activity, a staff activity or
 * a password dialog; valid input there is posted by HttpModifyPassWord, which stores the new
 * password locally on success. Leaving by the back button or back key is refused while the about
 * fragment reports an update in progress.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.fragment.AboutFragment;
import melberen.pos.fragment.CommodityFragment;
import melberen.pos.fragment.InventorymanagementFragment;
import melberen.pos.fragment.MoreSettingFragment;
import melberen.pos.fragment.PrinterFragment;
import melberen.pos.fragment.SettingMemberFragment;
import melberen.pos.fragment.SettingReportsFragment;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.MelbeRenDialog;

public class SettingActivity extends BaseMainActivity implements View.OnClickListener{
    /**
     * Progress dialog shown while the password request is in flight; it is created anew for each
     * request and cancelled in both callbacks.
     */
    private MelbeRenDialog dlg;
    private ListView lv_settings; //系统设置列表
    InventorymanagementFragment iFragment;
    PrinterFragment printerFragment;
    CommodityFragment commodityFragment;
    AboutFragment aboutFragment;
    SettingMemberFragment settingMemberFragment;
    SettingReportsFragment settingReportsFragment;
    MoreSettingFragment moreSettingFragment;
    private List<String> mData_settings = new ArrayList<>();//系统设置
    private List<String> mData_user = new ArrayList<>();//用户菜单
    private ListView lv_user; //用户菜单列表
    private CommonAdapter<String> mSettingAdapter;
    private CommonAdapter<String> mUserAdapter;
    /**
     * Icon resources indexed by list position, so their order and count must match mData_settings
     * (seven entries each).
     */
    int[] mImg_Res;
    /**
     * Index of the currently selected settings row; it starts at 0 to match the inventory fragment
     * shown first in findViews.
     */
    private int pos = 0;
    /**
     * Read once when the activity object is constructed, not when the request is sent, so a
     * changed stored value is only seen by a new instance.
     */
    private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String new_pw;
    /**
     * Authority string for the logged-in staff member; row clicks test it with String.contains
     * against codes such as "44" or "51".
     */
    private String auth;
    boolean mode = (boolean)SharedPreferencesUtil.getData("is_restaurant_login",false);

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;        //设置主页资源文件
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViews() {
        // The staff id saved under "mid" selects whose authority string is loaded; the click
        // handler calls contains on the result.
        auth = mApplication.dBstaff.queryAuthority((String) SharedPreferencesUtil.getData("mid", ""));
        // Clears the list returned by the fragment manager, and only when it holds entries.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            getSupportFragmentManager().getFragments().clear();
        }
        if(mode) {
            mImg_Res = new int[]{R.drawable.icon_jinxiaocun,R.drawable.icon_report, R.drawable.icon_goods, R.drawable.icon_members, R.drawable.icon_print,
                    R.drawable.icon_general, R.drawable.icon_about_us};
        }else {
            mImg_Res = new int[]{R.drawable.icon_jinxiaocun,R.drawable.icon_report, R.drawable.icon_goods, R.drawable.icon_members, R.drawable.icon_print,
                    R.drawable.icon_general, R.drawable.icon_about_us};
        }
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_user).setOnClickListener(this);
        lv_settings = (ListView)findViewById(R.id.lv_settings);
        aboutFragment = new AboutFragment();
        iFragment = new InventorymanagementFragment();
        commodityFragment = new CommodityFragment();
        printerFragment = new PrinterFragment();
        settingMemberFragment = new SettingMemberFragment();
        settingReportsFragment = new SettingReportsFragment();
        moreSettingFragment = new MoreSettingFragment();

        // Each fragment is added in its own committed transaction to the same container, so all
        // seven stay attached and keep their state; switching sections only toggles visibility.
        addFragment(R.id.container, aboutFragment);
        addFragment(R.id.container, iFragment);
        addFragment(R.id.container, commodityFragment);
        addFragment(R.id.container, printerFragment);
        addFragment(R.id.container, settingMemberFragment);
        addFragment(R.id.container, settingReportsFragment);
        addFragment(R.id.container, moreSettingFragment);

        // Transactions commit in the order issued, so these show/hide calls apply after the adds
        // above, leaving only the inventory fragment visible to match pos = 0.
        showFragment(iFragment);
        hideFragment(commodityFragment);
        hideFragment(printerFragment);
        hideFragment(settingMemberFragment);
        hideFragment(settingReportsFragment);
        hideFragment(moreSettingFragment);
        hideFragment(aboutFragment);
    }

    @Override
    protected void initData() {
        mData_user.clear();
        // Positions here match the switch in DialogAlertUser: 0 opens store management, 1 the
        // password dialog, 2 staff management.
        mData_user.add(0, "门店添加");
        mData_user.add(1, "修改密码");
        mData_user.add(2, "员工管理");

        // Order matters: the click handler maps row 0 to inventory, 1 to reports, 2 to
        // commodities, 3 to members, 4 to printer, 5 to more settings and 6 to about.
        mData_settings.add(mContext.getString(R.string.setting_invoicing));
        mData_settings.add(mContext.getString(R.string.setting_repotr));
        mData_settings.add(mContext.getString(R.string.setting_commodity));
        mData_settings.add(mContext.getString(R.string.setting_member));
        mData_settings.add(mContext.getString(R.string.setting_printer));
        mData_settings.add(mContext.getString(R.string.setting_moresetting));
        mData_settings.add(mContext.getString(R.string.setting_about));

        mSettingAdapter = new CommonAdapter<String>(mContext, mData_settings, R.layout.list_setting) {
            @Override
            public void convert(ViewHolder holder, String data) {
                int position = holder.getPosition();
                LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_set);
                ImageView img = (ImageView) holder.getView(R.id.img_setting);
                // The holder's position picks the icon, so a position past the end of mImg_Res
                // would throw.
                img.setImageResource(mImg_Res[position]);
                holder.setText(R.id.tv_setting, "" + data);
                // The selected row gets the list_sel colour at alpha 50 out of 255, about 20
                // percent opacity; every other row is set transparent, since rows can be reused.
                if (pos == position) {
                    ll.setBackgroundColor(getResources().getColor(R.color.list_sel));
                    ll.getBackground().setAlpha(50);
                } else {
                    ll.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        };
        lv_settings.setAdapter(mSettingAdapter);

        //ListView项的点击事件
        lv_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Tapping the row already selected does nothing, so its fragment is not hidden and
                // re-shown.
                if (position == pos) {
                    return;
                }
                // pos is set and every fragment hidden before the authority check, so a denied row
                // leaves the container showing no fragment while pos points at that row; the early
                // return also skips notifyDataSetChanged, so the highlight stays on the earlier
                // row.
                pos = position;
                hideFragment(iFragment);
                hideFragment(commodityFragment);
                hideFragment(printerFragment);
                hideFragment(settingMemberFragment);
                hideFragment(settingReportsFragment);
                hideFragment(moreSettingFragment);
                hideFragment(aboutFragment);
                switch (position) {
                    case 0: {
                        // Example: with an authority string "44,45" rows 0 and 1 open, while row 2
                        // shows the no-authority toast because "46" is not found.
                        if(!auth.contains("44")){
                            Toast.makeText(mContext,getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showFragment(iFragment);
                        break;
                    }
                    case 1: {
                        if(!auth.contains("45")){
                            Toast.makeText(mContext,getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showFragment(settingReportsFragment);
                        break;
                    }
                    case 2: {
                        if(!auth.contains("46")){
                            Toast.makeText(mContext,getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showFragment(commodityFragment);
                        break;
                    }
                    case 3: {
                        // Members and about (row 6) have no authority check and always open.
                        showFragment(settingMemberFragment);
                        break;
                    }
                    case 4: {
                        if(!auth.contains("51")){
                            Toast.makeText(mContext,getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showFragment(printerFragment);
                        break;
                    }
                    case 5: {
                        if(!auth.contains("50")){
                            Toast.makeText(mContext,getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showFragment(moreSettingFragment);
                        break;
                    }
                    case 6:
                        showFragment(aboutFragment);
                        break;
                    default:
                        break;
                }
                // Redraws the list so convert moves the highlight to the new pos.
                mSettingAdapter.notifyDataSetChanged();
            }
        });
    }
    private void replaceFragment(Fragment fragment) {
        if (fragment == null)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * The transaction is begun before the null check, but it is only committed when a fragment is
     * given.
     */
    private void addFragment(int id, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null)
            transaction.add(id, fragment).commit();
    }

    /**
     * Each show or hide is its own transaction, so a section switch issues eight commits.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    private void hideFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }
    private String user_name;  //用户名字
    private String user_password;  //用户的密码
    /**
     * 修改密码
     */
    public void DiaModifyPassWord() {
        // Name and current password come from preferences; the typed old password is compared with
        // this stored value, and the server is not asked.
        user_name = (String) SharedPreferencesUtil.getData("mch_name", "");
        user_password = (String) SharedPreferencesUtil.getData("mch_pos_pw", "");
        // This local dlg shadows the MelbeRenDialog field; HttpModifyPassWord works with the
        // field, not this dialog.
        final Dialog dlg = new Dialog(this, R.style.CustomDialogStyle);
        dlg.show();
        Window window = dlg.getWindow();
        // Content is set after show(), once the dialog's window exists.
        window.setContentView(R.layout.dia_modify_password);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        final EditText edt_old_pw = (EditText) window.findViewById(R.id.edt_old_pw);    //原密码
        final EditText edt_new_pw = (EditText) window.findViewById(R.id.edt_new_pw);    //新密码
        final EditText edt_sure_pw = (EditText) window.findViewById(R.id.edt_sure_pw);    //确认密码
        final TextView tv_info = (TextView) window.findViewById(R.id.tv_info);
        final TextView tv_in = (TextView) window.findViewById(R.id.tv_in);
        //取消更改密码
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        //点击确定,修改当前密码
        btn_sure.setOnClickListener(new View.OnClickListener() {
            private String sure_pw;

            @Override
            public void onClick(View v) {
                String old_pw = edt_old_pw.getText().toString().trim();
                // Kept in a field because HttpModifyPassWord sends it and its success callback
                // saves it.
                new_pw = edt_new_pw.getText().toString().trim();
                sure_pw = edt_sure_pw.getText().toString().trim();
                Log.d("SettingActivity", user_name);
                // Checks run in order and only the first failure is shown; the length rule accepts
                // 6 to 8 characters, so "12345" fails while "1234567" passes.
                if (TextUtils.isEmpty(old_pw)) {
                    tv_info.setText("原密码不能为空！");
                    tv_in.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(edt_new_pw.getText())) {
                    tv_info.setText("新密码不能为空！");
                    tv_in.setVisibility(View.VISIBLE);
                } else if (new_pw.length()<6||new_pw.length()>8){
                    tv_info.setText("密码必须为6-8位纯数字！");
                    tv_in.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(sure_pw)) {
                    tv_info.setText("确认密码不能为空！");
                    tv_in.setVisibility(View.VISIBLE);
                } else if (sure_pw.length() < 6 || sure_pw.length() > 8) {
                    tv_info.setText("密码必须为6-8位纯数字！");
                    tv_in.setVisibility(View.VISIBLE);
                } else {
                    // Both checks below can fail at once; the wrong-old-password text then
                    // replaces the mismatch text because it is set second.
                    if (!new_pw.equals(sure_pw)) {
                        tv_info.setText("密码输入不一致！");
                        tv_in.setVisibility(View.VISIBLE);
                    }
                    if (!old_pw.equals(user_password)) {
                        tv_info.setText("原密码不正确！");
                        tv_in.setVisibility(View.VISIBLE);
                    }
                    // Example: stored "123456", old "123456", new and confirm "1234567" sends the
                    // request and closes this dialog straight away, before the server answers.
                    if (old_pw.equals(user_password) && new_pw.equals(sure_pw)) {
                        HttpModifyPassWord();
                        tv_info.setText("");
                        dlg.cancel();
                    }
                }
            }
        });
    }

    //修改密码的联网方法
    private void HttpModifyPassWord() {

        // Assigns the field dlg, so the callbacks below cancel this progress dialog.
        dlg = new MelbeRenDialog(mContext,getString(R.string.dia_title_warning),getString(R.string.change_pas));
        dlg.show();

        Map<String, String> map = new HashMap<String, String>();
        // Concatenating with "" turns a null value into the text "null" instead of failing.
        map.put("user", user_name + "");
        map.put("oldpwd", user_password + "");
        map.put("newpwd", new_pw + "");
        map.put("machid", mMachid + "");

        ToNetUtils.toPostNet(SettingActivity.this, map, "https://pos.example/api.php//QuickUser/updatePwd",new ToNetUtils.DataBakeListener(){
            @Override
            public void success(JSONObject jsonObject) {
                dlg.cancel();
                // Saving the new password lets the next change compare against it, since
                // DiaModifyPassWord reads "mch_pos_pw".
                SharedPreferencesUtil.saveData("mch_pos_pw", new_pw);
              Toast.makeText(getApplicationContext(), R.string.main_textview_modifypasswormessage9, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int errorCodee) {
                dlg.cancel();
                // An error code of -1 gets the dialog_login_hint7 message; any other code gets the
                // modify-password failure message.
                if(errorCodee!=-1) {
                    Toast.makeText(getApplicationContext(), R.string.main_textview_modifypasswormessage10, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(), R.string.dialog_login_hint7, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //门店管理,员工管理
    private AlertDialog dlg_user;
    public void DialogAlertUser() {
        // Rebuilt on every tap of rl_user, along with its adapter over mData_user.
        dlg_user = new AlertDialog.Builder(this).create();
        dlg_user.setCanceledOnTouchOutside(true);
        dlg_user.show();
        Window window = dlg_user.getWindow();
        window.setGravity(Gravity.TOP);
        // setGravity replaces the earlier value, so the window ends up with RIGHT gravity alone.
        window.setGravity(Gravity.RIGHT);
        // Called after show(), so this layout replaces the content AlertDialog installs when first
        // shown.
        window.setContentView(R.layout.dia_list_user);
        lv_user = (ListView) window.findViewById(R.id.lv_user);
        // Tapping the outer layout closes the menu, in addition to touches outside the window.
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_user.cancel();
            }
        });
        mUserAdapter = new CommonAdapter<String>(mContext, mData_user, R.layout.list_user) {
            @Override
            public void convert(ViewHolder holder, String data) {
                holder.setText(R.id.tv_setting, "" + data);
            }
        };
        lv_user.setAdapter(mUserAdapter);
        lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:  //门店管理,
                        // Only this branch closes the menu before leaving; the password dialog and
                        // staff management open with the menu still showing.
                        dlg_user.cancel();
                        Intent intent = new Intent(SettingActivity.this, ShopManageActivity.class);
                        startActivity(intent);
                        break;
                    case 1:  //修改密码
                        DiaModifyPassWord();
                        break;
                    case 2:  //员工管理
                        startActivity(new Intent(SettingActivity.this, StaffManageActivity.class));
                        break;
                }
            }
        });
    }

    public void DiaIsNetwork() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_is_network);
        Button btn_wifi = (Button) window.findViewById(R.id.btn_wifi);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // This action string is the one Settings.ACTION_WIFI_SETTINGS holds.
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(intent);   //直接进入手机中的wifi网络设置界面
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:{
                // While the about fragment reports an update, back only shows a toast and the
                // activity stays open.
                if(aboutFragment.isupdating) {
                    Toast.makeText(mContext,mContext.getString(R.string.about_update_finish), Toast.LENGTH_LONG).show();

                }else {
                    finish();
                }
            }break;
            case R.id.rl_user:
                DialogAlertUser();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // Same rule as the rl_back button, so hardware back and the on-screen back behave
            // alike.
            if(aboutFragment.isupdating) {
                Toast.makeText(mContext,mContext.getString(R.string.about_update_finish), Toast.LENGTH_LONG).show();

            }else {
                finish();
            }
        }
        // super.onKeyDown is never called, so the default back handling does not run here; back
        // either finishes or shows the toast, and false is returned for every key.
        return false;
    }
}
