/*
 * Runs a password-reset screen in one of two modes, chosen by the "forgetpw" intent extra. In the
 * default mode the user taps tv_code, which makes a four-digit code on the device and sends it to
 * the address in edt_phone by email. The user then types the code back to unlock the reset fields
 * and submits, which posts tel and password to the modifyPwd endpoint and stores the new password
 * in shared preferences. In mode 2 a MemberInfo extra prefills the address and skips the code
 * step. Submitting then posts machid, tel, card and password to custPwd and updates the local
 * member record. The phone and code fields carry state from the tv_code tap to the btn_sure check,
 * and CountTimer locks tv_code for the countdown after each send.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.NetWorkUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

/**
 * description：忘记密码或者修改密码
 */
public class ForgetPasswordActivity extends BaseMainActivity implements View.OnClickListener {

    private EditText edt_phone;
    public String phString;
    private TextView tv_code;
    private EditText edt_code;
    private String code; // 用于保存验证码
    private EditText edt_reset;
    private EditText edt_reset_sure;
    private LinearLayout ll_code;
    private LinearLayout ll_reset;
    /**
     * Address the code was sent to, captured at send time. btn_sure compares it with the current
     * field text, so a code only unlocks the reset for the address it was sent to.
     */
    private String phone;
    /**
     * Built once in initData and started on every successful send. Its callbacks lock and then
     * unlock tv_code.
     */
    private CountTimer countTimer;


    /**
     * 1 when the extra is absent, and 2 for the member reset. Every check here tests only for 2,
     * so any other value takes the verification path.
     */
    private int forgetpw_num;
    boolean isStop = false;
    private String member_phone;
    private String member_machid;
    private String member_cardnumber;
    /**
     * Set only in mode 2, and only when the "info" extra is present.
     */
    private MemberInfo info;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.edt_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_reset = (EditText) findViewById(R.id.edt_reset);
        edt_reset_sure = (EditText) findViewById(R.id.edt_reset_sure);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);

        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        ll_reset = (LinearLayout) findViewById(R.id.ll_reset);
        ll_code.setOnClickListener(this);
        ll_reset.setOnClickListener(this);

        edt_phone.requestFocus();
        forgetpw_num = getIntent().getIntExtra("forgetpw", 1); // 收银员登录之前----
        Log.d("dev", "忘记密码的对象：" + forgetpw_num);
        // In mode 2 with a MemberInfo supplied, the address is prefilled and the code layout
        // hidden, so the user lands straight on the reset fields. Without info the screen stays on
        // the code step.
        if (forgetpw_num == 2) {
            info = (MemberInfo) getIntent().getSerializableExtra("info");
            if (info != null) {
                member_phone = info.getPhone();
                member_cardnumber = info.getCardnumber();
                member_machid = info.getMachid();

                edt_phone.setText(member_phone);
                ll_code.setVisibility(View.GONE);
                ll_reset.setVisibility(View.VISIBLE);

                Log.d("dev", member_phone + "======" + info.getPhone());
                Log.d("dev", member_cardnumber + "======" + info.getCardnumber());
                Log.d("dev", member_machid + "======" + info.getMachid());

            }
        }

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        // Sixty seconds in one-second ticks. The label counts down whole seconds until onFinish
        // restores it.
        countTimer = new CountTimer(60000L, 1000L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // In mode 2, leaving asks for confirmation first. In the default mode back closes
                // at once.
                if (forgetpw_num == 2) {
                    showDial();
                } else {
                    finish();
                }
                break;
            case R.id.tv_code:
                if (TextUtils.isEmpty(edt_phone.getText())) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.register_message1));
                    return;
                }
                if (TextUtils.isEmpty(edt_phone.getText())) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.register_message1));
                    return;
                }

                // 保存当前输入的地址并发送验证码
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    phone = edt_phone.getText().toString();
                    code = getRandom(); // 随机4位数字作为验证码
                    AppTool.sendEmail(mContext, "Verification code of Forget password",
                            edt_phone.getText().toString().trim(), code);
                    // Starting the timer makes onTick mark tv_code unclickable, which blocks
                    // repeated sends until onFinish.
                    countTimer.start();
                } else {
                    AppTool.showDialogAdDisimis(ForgetPasswordActivity.this, getString(R.string.msg_error_net));
                    return;
                }
                break;
            case R.id.btn_sure:
                if (TextUtils.isEmpty(edt_phone.getText())) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.register_message1));
                    return;
                } else if (TextUtils.isEmpty(edt_code.getText())) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.register_message2)); // 您还未输入您的验证码
                    return;
                }

                // phone stays null until a code has been sent. The comparison uses the untrimmed
                // field text, so editing the address after requesting a code forces a new request.
                if (phone == null || !phone.equals(edt_phone.getText().toString())) {
                    AppTool.showDialogAdDisimis(this, "E-mail and verification code do not match");
                    return;
                }

                // code cannot be null here, because the phone check above passed only after a
                // send.
                if (!(code.equals(edt_code.getText().toString()))) {
                    AppTool.showDialogAdDisimis(this, "Please enter correct verify code");
                    return;
                } else {
                    // 改变布局，而且跟改完成按钮的点击事件
                    ll_code.setVisibility(View.GONE);
                    ll_reset.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), mContext.getString(R.string.forget_password_message4), Toast.LENGTH_SHORT).show(); //请重新设置您的密码
                }

                break;
            case R.id.btn_submit: // 提交修改
                String pwReset = edt_reset.getText().toString().trim();
                String pwResetAgain = edt_reset_sure.getText().toString().trim();

                if (TextUtils.isEmpty(edt_reset.getText())) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.forget_password_message)); // 请输入6-8位数字或字母
                    return;
                } else if (pwReset.length() < 6 || pwReset.length() > 8) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.forget_password_message1)); // 请输入6-8位数字或字母
                    return;
                } else if (TextUtils.isEmpty(edt_reset_sure.getText())) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.forget_password_message2)); // 请输入6-8位密码
                    return;
                } else if (pwResetAgain.length() < 6 || pwResetAgain.length() > 8) {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.forget_password_message1)); // 请输入6-8位数字或字母
                    return;
                }

                // Both fields are trimmed before comparing, so trailing spaces do not cause a
                // mismatch.
                if (!(edt_reset.getText().toString().trim().equals(edt_reset_sure.getText().toString().trim()))) { // 判断密码是否一致
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.forget_password_message3)); // 两次输入的密码不一致
                    return;
                } else {

                    // 开始判断是从哪个布局中访问的
                    if (forgetpw_num == 2) { // 是从修改收银员密码而来
                        Log.d("dev", "" + info.getPhone());
                        Log.d("dev", "" + info.getCardnumber());
                        httpResetPasswordForMember();
                    } else {
                        httpResetPassword();
                    }
                }

            default:
                break;
        }
    }

    /**
     * 4位不重复的随机数字
     * @return
     */
    private String getRandom() {
        // LinkedHashSet ignores repeated draws and keeps insertion order, so the loop runs until
        // four distinct digits exist. For example, draws 3, 7, 3, 0, 9 yield "3709".
        SecureRandom random = new SecureRandom();
        HashSet<Integer> set = new LinkedHashSet<Integer>();
        while (set.size() < 4) {
            set.add(random.nextInt(10));
        }
        // Digits are appended in draw order. Building a String keeps a leading zero, such as
        // "0815".
        StringBuffer sb = new StringBuffer();
        for (int i : set) {
            sb.append(i + "");
        }
        return sb.toString();
    }

    /**
     * 忘记密码
     */
    private void httpResetPassword() {
        // 修改密码的进度对话框
        new ProgressDialog(ForgetPasswordActivity.this);
        // Shown before the request and cancelled in both the success and error callbacks.
        final ProgressDialog dlg = ProgressDialog.show(ForgetPasswordActivity.this, mContext.getString(R.string.dialog_hinttitle),
                mContext.getString(R.string.forget_password_message5));
        dlg.show();

        HashMap<String, String> map = new HashMap<String, String>();
        Log.d("dev", "" + edt_phone.getText().toString().trim());

        // The server receives the trimmed address as "tel" and the plain confirmed password.
        map.put("tel", edt_phone.getText().toString().trim());
        map.put("password", edt_reset_sure.getText().toString().trim());

        ToNetUtils.DataBakeListener dataBakeListener = new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jo_root) {
                dlg.cancel();
                //成功的修改系统之中的密码
                SharedPreferencesUtil.saveData("mch_pos_pw", edt_reset_sure.getText().toString().trim());
                Toast.makeText(getApplicationContext(), mContext.getString(R.string.forget_password_message6), Toast.LENGTH_SHORT).show(); //密码修改成功
                // Closes the screen only on success. The error path below leaves it open so the
                // user can retry.
                finish();
            }

            @Override
            public void error(int error_type) {
                dlg.cancel();
                // The failure message is the same whatever error_type is.
                Toast.makeText(getApplicationContext(), mContext.getString(R.string.forget_password_message12), Toast.LENGTH_SHORT).show(); //密码修改失败
            }
        };

        ToNetUtils.toPostNet(this, map, "https://pos.example/api.php/Message/modifyPwd", dataBakeListener);
    }

    /**
     * 收银员密码重设
     */
    private void httpResetPasswordForMember() {
        // 修改密码的进度对话框
        new ProgressDialog(ForgetPasswordActivity.this);
        // Same progress handling as the general reset: cancelled in both callbacks.
        final ProgressDialog dlg = ProgressDialog.show(ForgetPasswordActivity.this, mContext.getString(R.string.dialog_hinttitle),
                mContext.getString(R.string.forget_password_message5));
        dlg.show();

        //修改收银员密码
        ToNetUtils.DataBakeListener dataBakeListenerForCust = new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jo_root) {
                dlg.cancel();

                // 更新界面，而且更新数据库
                mApplication.dbMember.updateMemberPW(member_cardnumber, AppTool.encodePassword(edt_reset_sure.getText().toString().trim()));

                Toast.makeText(getApplicationContext(),  mContext.getString(R.string.forget_password_message10), Toast.LENGTH_SHORT).show(); //密码修改成功
                finish();
            }

            @Override
            public void error(int error_type) {
                // On failure the screen stays open with the reset fields still filled, so
                // submitting again resends the same values.
                dlg.cancel();
                Toast.makeText(getApplicationContext(),  mContext.getString(R.string.forget_password_message12), Toast.LENGTH_SHORT).show(); //密码修改失败
            }
        };
        HashMap<String, String> mapForCust = new HashMap<String, String>();
        Log.d("dev", member_phone);
        Log.d("dev", member_machid);
        Log.d("dev", member_cardnumber);

        // machid and card come from the MemberInfo read in findViews. tel is taken from the field,
        // which the user may have edited after it was prefilled.
        mapForCust.put("machid", member_machid);
        mapForCust.put("tel", edt_phone.getText().toString().trim());
        mapForCust.put("card", member_cardnumber);
        mapForCust.put("password", edt_reset_sure.getText().toString().trim());

        ToNetUtils.toPostNet(this, mapForCust, "https://pos.example/api.php/Message/custPwd", dataBakeListenerForCust);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For HOME or BACK in mode 2, returning true consumes the key and leaves closing to the
        // dialog. In other modes finish is called and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            if (forgetpw_num == 2) {
                showDial();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /***
     * 确认是否放弃修改密码的对话框
     * */
    private void showDial() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_hinttitle)); //提示
        builder.setMessage(mContext.getString(R.string.forget_password_message13)); //您还未完成更改密码，是否继续？
        // Not cancelable, so only the two buttons can close the dialog, and the user must choose
        // explicitly.
        builder.setCancelable(false);
        // Confirming discards the unfinished reset by closing the activity.
        builder.setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() { //确定
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Cancelling only closes the dialog and keeps the user on the reset screen.
        builder.setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() { //取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 验证码倒计时
     */
    public class CountTimer extends CountDownTimer {
        /**
         * Inner, non-static class, so its callbacks can reach tv_code and mContext of the running
         * activity.
         */
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds. For example, 42500 ms remaining shows "42"
            // followed by the register_second text.
            tv_code.setText((millisUntilFinished / 1000) + mContext.getString(R.string.register_second));
            tv_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables tv_code, allowing a new code to be
            // requested.
            tv_code.setText(mContext.getString(R.string.forget_password_getcode));
            tv_code.setClickable(true);

        }
    }

}
