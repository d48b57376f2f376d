/*
 * Registers a user account in two steps: request a code for an entered phone, then submit phone,
 * code and password. Tapping tv_code makes a four-digit code with distinct digits, sends it with
 * AppTool.sendEmail, stores it in verifyCodeMap under the trimmed phone and starts a 60-second
 * CountTimer that blocks new requests. The confirm button checks the phone, looks up that stored
 * code, compares it with the typed code, validates the password and then posts user, mac, password
 * and serial_number as JSON. mac and serial_number come from the launching intent and are sent
 * unchanged.
 */
package melberen.pos.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import melberen.pos.R;
import melberen.pos.tools.StringTools;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.NetWorkUtil;
import melberen.pos.utils.ToNetUtils;

public class RegisterActivity extends BaseMainActivity implements View.OnClickListener {

	private EditText edt_phone;
	private EditText edt_code;
	private EditText edt_pwd;
	private TextView tv_code;
	private TextView tv_sellerlogin;
	/**
	 * Created in initData with 60000 ms total and 1000 ms ticks, i.e. a one-minute cooldown
	 * updated every second.
	 */
	private CountTimer countTimer;

	private String mac = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_register;
	}

	private String serial_number = "";
	@Override
	protected void findViews() {
		edt_code = (EditText) findViewById(R.id.edt_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);

		tv_sellerlogin = (TextView)findViewById(R.id.tv_sellerlogin);
		tv_sellerlogin.setText(mContext.getString(R.string.register_title));
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);

		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.rl_back).setOnClickListener(this);

		edt_phone.requestFocus();
		Intent intent = getIntent();
		mac = intent.getStringExtra("mac");
		serial_number = intent.getStringExtra("serial_number");
		edt_phone.setText(intent.getStringExtra("user"));
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		// Must exist before tv_code is tapped, since the code request calls countTimer.start().
		countTimer = new CountTimer(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			case R.id.rl_back:
				finish();
				break;

			case R.id.tv_code:

				// The request continues only when isFastDoubleClick(2500) returns true; otherwise
				// the tap is ignored.
				if (!ClicUtils.getDefaultClicUtils().isFastDoubleClick(2500)){
					return;
				}

				if(TextUtils.isEmpty(edt_phone.getText())){
					AppTool.showDialogAdDisimis(this,mContext.getString(R.string.register_message1));
				}else{
					if (NetWorkUtil.isNetworkAvailable(mContext)){
						code = getRandom();
						String phone = edt_phone.getText().toString().trim();
						AppTool.sendEmail(mContext, "Verification code of Register", phone, code);
						countTimer.start();
						// Keyed by the trimmed phone; asking again for the same phone overwrites
						// the earlier code, so only the newest one is accepted.
						verifyCodeMap.put(phone, code);
					}else{
						AppTool.showDialogAdDisimis(this,getString(R.string.msg_error_net));
					}
				}
				break;

			case R.id.btn_sure:
				String phone = edt_phone.getText().toString();
				if(TextUtils.isEmpty(phone)){
					AppTool.showDialogAdDisimis(this,mContext.getString(R.string.register_message1));
					return;
				}

				// The code is looked up by the phone text as it is now, so a phone number changed
				// after requesting finds no code and shows register_message11.
				String v_code = verifyCodeMap.get(phone);
				if (TextUtils.isEmpty(v_code)){
					AppTool.showDialogAdDisimis(this,mContext.getString(R.string.register_message11));
					return;
				}
				String input_code = edt_code.getText().toString();
				if(TextUtils.isEmpty(input_code)){
					AppTool.showDialogAdDisimis(this,mContext.getString(R.string.register_message2));
					return;
				}
				// Exact string comparison of the stored and typed codes; a code is never removed
				// from the map after use.
				if (!v_code.equals(input_code)){
					AppTool.showDialogAdDisimis(this,"Please enter correct verify code");
					return;
				}


				if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
					// 校验密码
					AppTool.showDialDisimis(this,mContext.getString(R.string.msg_pwd_not_blank));
					return;
				}
				// Blank and malformed passwords get separate messages; the format rule itself is
				// defined in StringTools.checkPwd.
				if (!StringTools.checkPwd(edt_pwd.getText().toString())) {
					// 校验密码
					AppTool.showDialDisimis(this,mContext.getString(R.string.msg_pwd_check));
					return;
				}

				httpRegister(phone,edt_pwd.getText().toString());

				break;

			default:
				break;
		}
	}


	private String code;
	/**
	 * Lives only as long as this activity, so codes are lost when the screen is closed.
	 */
	private Map<String, String> verifyCodeMap = new HashMap<>();

	/**
	 * Builds a four-digit code with no repeated digit: the LinkedHashSet drops repeats and keeps
	 * draw order. Example: draws 3, 7, 3, 0, 9 give the set 3, 7, 0, 9 and the code "3709"; a
	 * leading 0 is possible.
	 */
	private String getRandom(){
		//随机生成数字，并添加到set集合中
		SecureRandom rd = new SecureRandom();
		Set<Integer> set = new LinkedHashSet<Integer>();
		while (true) {
			//把数字添加到集合中
			set.add(rd.nextInt(10));
			//判断长度
			if(set.size()==4){
				break;//结束循环
			}
		}

		//遍历集合，并将内容追加到StringBuffer中
		StringBuffer sb = new StringBuffer();
		for (Integer integer : set) {
			sb.append(""+integer);
		}

		String s = sb.toString();
		return s;
	}

	/**
	 * Inner class so its callbacks can update tv_code directly.
	 */
	public class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			// Shows the whole seconds left and keeps the button unclickable during the cooldown;
			// 59500 ms shows as 59.
			tv_code.setText((l/1000) + mContext.getString(R.string.register_second));
			tv_code.setClickable(false);
		}

		@Override
		public void onFinish() {
			// Restores the request label and makes the button clickable again after the minute.
			tv_code.setText(mContext.getString(R.string.forget_password_getcode));
			tv_code.setClickable(true);
		}
	}



	private void httpRegister(String phone,String pwd) {

		Map<String, String> map = new HashMap<>();
		map.put("user", phone);
		map.put("mac", mac);
		map.put("userpwd", pwd);
		map.put("serial_number", serial_number);




		// The map is serialized with fastjson and sent as a JSON body; the handler below receives
		// the outcome as message codes.
		ToNetUtils.toPostJsonNet(this, JSON.toJSONString(map), "http://api.pos.example/api.php/QuickUser/newLogin", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 100 shows the success toast and closes the screen; 101 shows the failure toast
				// and keeps the form; other codes are ignored.
				switch (msg.what) {
					case 100://注册成功
						toast(R.string.register_message8);
						finish();
						break;
					case 101 ://注册失败
						toast(R.string.register_message9);
						break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the key to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
