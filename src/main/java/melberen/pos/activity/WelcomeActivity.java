/*
 * Splash screen: when at least 10 MB of internal storage is free, it opens the login screen after
 * two seconds. Otherwise it shows a dialog that closes the app. It also sets is_restaurant_login
 * to true, the preference StockCheckActivity reads as its mode.
 */
package melberen.pos.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

import melberen.pos.R;
import melberen.pos.utils.SharedPreferencesUtil;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brings an existing task to the front, this instance closes at once,
        // so no second login screen is started.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);
        //检测内存
        if (readSystem()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //2秒后进入登录页
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    WelcomeActivity.this.finish();
                }
            }, 2000L);
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.dialog_hinttitle).setMessage(getString(R.string.no_space))
                    .setCancelable(false).setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create().show();
        }
        // Runs on both storage branches, but not when the activity returned early above.
        SharedPreferencesUtil.saveData("is_restaurant_login",true);
    }

    //读取是否有存储空间
    private boolean readSystem() {
        // Free bytes are available blocks times block size, converted to whole megabytes by
        // integer division. For example, 5000 blocks of 4096 bytes are 20,480,000 bytes, which
        // gives 19 MB and passes the 10 MB check.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availSize = availableBlocks * blockSize;
        // 存储卡空间检测
        long flag = availSize / 1024 / 1024;// M 剩余大小M
        Log.e("", "运存可用大小:" + flag + "MB");
        if (flag >= 10) {
            return true;
        }
        return false;
    }
}
