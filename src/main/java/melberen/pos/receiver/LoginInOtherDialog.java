/*
 * Shows a fixed-width modal dialog whose single button restarts the app in a logged-out state.
 * onCreate sets up the window and wires the button. A click runs restartApp and then dismisses:
 * the saved token is blanked, the serial port is closed, a database copy is attempted, and the
 * launch activity is started in a fresh task.
 */
package melberen.pos.receiver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;

public class LoginInOtherDialog extends Dialog implements View.OnClickListener {

    private final Context context;

    public LoginInOtherDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With no window there is nothing to lay out or size, so the dialog stays empty.
        if(window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_in_other);

        // 宽度固定为500
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The width is in pixels, so the share of the screen it covers depends on screen density.
        wl.width = 500;
        getWindow().setAttributes(wl);
        setCanceledOnTouchOutside(false);

        initView();

    }

    private void initView() {
        findViewById(R.id.tv_login_again).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        restartApp();
        dismiss();
    }

    private void restartApp() {
        //清除token缓存，需要重新登录
        SharedPreferencesUtil.saveData("token", "");
        MyApplication.getApplication().closeSerialPort();
        // A failed copy is only printed, and the restart still goes ahead.
        try {
            AppTool.copyDatabase(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent mStartActivity = getContext().getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());

        // CLEAR_TASK with NEW_TASK drops every activity of the existing task, so the user cannot
        // navigate back into screens from the old session.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
    }
}
