/*
 * Settings page for the printer, receipt printing, the weight type and an ESD settings entry.
 * Every click first checks the current staff member's authority string, which is looked up by the
 * stored "mid" in initView. The receipt switch is only saved in onPause. The weight type is saved
 * as soon as it is picked and is posted on EventBus with type 110 and the chosen index. The ESD
 * entry opens a login dialog, and the ESD settings activity starts only after the remote login
 * succeeds.
 */
package melberen.pos.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.PrinterSettingsActivity;
import melberen.pos.activity.esd.EsdSettingActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class PrinterFragment extends BaseFragment {

    private ImageView print_ticket_setting;
    private boolean printTicket;
    private TextView tv_w_type;
    /**
     * Display names for the weight types; a list index is what gets stored under "weight_type".
     */
    private List<String> mWeightType;
    private String[] wType = {"JI JING", "DING JIAN"};
    private final int login_error = 100;
    private final int login_success = 101;
    /**
     * Shared field so the handler and the login callback can close the login dialog that is open.
     */
    private Dialog dlg;
    private MyApplication mApplication;
    private String mMid, auth;
    private LinearLayout llEsd;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_printer;
    }

    @Override
    protected void initView() {
        // An empty mid is used when none is stored, and the authority lookup is then made with it.
        mMid = (String) SharedPreferencesUtil.getData("mid", "");
        mApplication = (MyApplication) getActivity().getApplication();
        auth = mApplication.dBstaff.queryAuthority(mMid);
        print_ticket_setting = (ImageView) mRootView.findViewById(R.id.print_ticket_setting);
        tv_w_type = (TextView) mRootView.findViewById(R.id.tv_w_type);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        mWeightType = new ArrayList<>();
        mWeightType.add("JI JING");
        mWeightType.add("DING JIAN");
        printTicket = (boolean) SharedPreferencesUtil.getData("print_ticket", true);
        // Stored list position, default 0; it must stay 0 or 1 to index mWeightType.
        int anInt1 = (int) SharedPreferencesUtil.getData("weight_type", 0);
        switchImageSrc(print_ticket_setting, printTicket);
        tv_w_type.setText(mWeightType.get(anInt1));
    }

    @Override
    protected void setListener() {
        mRootView.findViewById(R.id.ll_printer).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_print_ticket).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_weight).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_esd).setOnClickListener(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A login_success message opens the ESD settings and closes the login dialog; any
            // other message does nothing.
            if (msg.what == login_success) {
                Intent intent = new Intent(getActivity(), EsdSettingActivity.class);
                startActivity(intent);
                dlg.dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Without "51" in the authority string every option on this page is blocked, before the
        // base class sees the click.
        if (!auth.contains("51")) {
            Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_esd:
                diaShowLogin();
                break;
            case R.id.ll_printer:
                startActivity(new Intent(getActivity(), PrinterSettingsActivity.class));
                break;
            case R.id.rl_print_ticket:
                //是否打印小票
                printTicket = !printTicket;
                switchImageSrc(print_ticket_setting, printTicket);
                break;
            case R.id.ll_weight:
                diaWeightType();
                break;
        }
    }

    // 代理登录
    public void diaShowLogin() {
        // Kept in the field, not a local, so the login success path can dismiss it.
        dlg = new Dialog(getContext(), R.style.CustomDialogStyle);
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();

        window.setContentView(R.layout.dia_agency_login);
        final EditText edit_user = (EditText) window.findViewById(R.id.edit_user);
        final EditText edit_pw = (EditText) window.findViewById(R.id.edit_pw);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin(edit_user.getText().toString(), edit_pw.getText().toString());
            }
        });
        dlg.show();
    }

    private void toLogin(String user, String pw) {
        // Both fields must be filled in; otherwise the same hint as a failed login is shown and no
        // request is sent.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pw)) {
            toast(getString(R.string.dialog_login_hint13));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", user);
        params.put("password", pw);
        String url = "https://pos.example/api.php/QuickUser/Agencylogin";
        // On success the ESD settings activity opens and the dialog closes; on any error code only
        // the hint toast is shown and the dialog stays open.
        ToNetUtils.toGetNet(getContext(), params, url, new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject object) {
                Intent intent = new Intent(getActivity(), EsdSettingActivity.class);
                startActivity(intent);
                dlg.dismiss();
            }

            @Override
            public void error(int errorCode) {
                toast(getString(R.string.dialog_login_hint13));
            }
        });
    }

    private void switchImageSrc(ImageView iamgeView, boolean on) {
        if (on) {
            iamgeView.setImageResource(R.drawable.switch_yes);
        } else {
            iamgeView.setImageResource(R.drawable.switch_guan);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here persists a toggle even if the user leaves without another action, but only
        // once the fragment pauses.
        SharedPreferencesUtil.saveData("print_ticket", printTicket);

    }

    public void diaWeightType() {
        // This local dialog shadows the dlg field, so closing it does not touch the login dialog.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        // Touching outside, the confirm button or the outer layout all close the dialog without
        // changing the weight type.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_size);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.moresetting_number_title));
        final ListView listView = (ListView) window.findViewById(R.id.lv_payment_detail);
        Button button = (Button) window.findViewById(R.id.btn_sure);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();

            }
        });
        RelativeLayout mRlLay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        mRlLay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        CommonAdapter<String> mAdapter = new CommonAdapter<String>(mContext, mWeightType, R.layout.list_size) {//列表适配器
            @Override
            public void convert(ViewHolder holder, final String s) {
                holder.setText(R.id.tv_name, s + "");

            }
        };
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is saved before the event is posted, so a listener that reads
                // "weight_type" sees the new value.
                SharedPreferencesUtil.saveData("weight_type", position);
                tv_w_type.setText(mWeightType.get(position));
                dlg.cancel();
                EventMsgBean event = new EventMsgBean();
                event.setType(110);
                event.setValueInt(position);
                EventBus.getDefault().post(event);
            }
        });

    }
}
