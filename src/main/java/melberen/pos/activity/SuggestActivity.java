/*
 * Collects a free-text suggestion and posts it as a form with the merchant id, branch and user
 * name. The submit click checks for a network and for non-empty text before calling
 * HttpSubmitText. That method shows a progress dialog, which both reply callbacks cancel. Success
 * closes the screen; an error keeps it open, with the text still in place, for another try.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.KeyBoardUtil;
import melberen.pos.utils.NetWorkUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class SuggestActivity extends BaseMainActivity implements View.OnClickListener {
    /**
     * Read from preferences once, when the activity is created, and sent with every submission.
     */
    final String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
    final String user_name = (String) SharedPreferencesUtil.getData("mch_name", "");
    private EditText edt_content;
    private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");

    @Override
    protected int getContentViewId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void findViews() {
        edt_content = (EditText) findViewById(R.id.edt_content);
        findViewById(R.id.rl_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_submit)).setOnClickListener(this);
        Log.d("suggest", branchid + "");
        Log.d("suggest", user_name + "");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Builds the form fields and posts them. dlg is cancelled in both callbacks, because nothing
     * else dismisses the modal dialog.
     */
    private void HttpSubmitText() {
        new ProgressDialog(this);
        // ProgressDialog.show already displays the dialog; the reply cancels it.
        final ProgressDialog dlg = ProgressDialog.show(this, mContext.getString(R.string.dialog_hinttitle), mContext.getString(R.string.suggest_content));
        dlg.show();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("machid", mMachid);//店号
        hashMap.put("branchid", branchid);//机号
        hashMap.put("empno", user_name);
        // The text is sent as typed, surrounding whitespace included. onClick has already rejected
        // empty text.
        hashMap.put("text", edt_content.getText().toString());
        ToNetUtils.toPostNet(this, hashMap, "http://shop-api.example/api.php/AppReturn/postList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject json) {
                dlg.cancel();
                Toast.makeText(getApplicationContext(), mContext.getString(R.string.suggest_toast_message1), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void error(int statusCode) {
                dlg.cancel();
                Toast.makeText(getApplicationContext(), mContext.getString(R.string.suggest_toast_message2), Toast.LENGTH_LONG).show();
            }
        });
    }

    //没网络时提示网络设置dialog
    public void DiaIsNetwork() {
        // Uses a custom layout. setContentView is called after show because AlertDialog builds its
        // own content when first shown, which would replace a layout set earlier. The buttons are
        // found on the window only after that.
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
                Intent intent = new Intent(
                        Settings.ACTION_WIFI_SETTINGS);
                // 开启wifi设置
                startActivity(intent);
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
        switch (v.getId()) {
            case R.id.rl_back:
                KeyBoardUtil.HideKeyboard(v);
                finish();
                break;
            case R.id.tv_submit:
                // Without a network only a hint dialog appears. With a network, empty text gets a
                // hint and any other text is submitted.
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    if (TextUtils.isEmpty(edt_content.getText())) {
                        AppTool.showDialDisimis(this, mContext.getString(R.string.suggest_toast_message3));
                    } else {
                        HttpSubmitText();
                    }
                } else
                    AppTool.showDialDisimis(this, mContext.getString(R.string.dialog_login_hint7));
                break;
        }
        // Runs after every click, so the keyboard is hidden whichever view was tapped.
        KeyBoardUtil.HideKeyboard(v);
    }
}
