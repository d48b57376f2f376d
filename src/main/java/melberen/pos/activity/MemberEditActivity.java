/*
 * An Android screen for editing one member record received as a serializable "info" extra, or
 * deleting it. Tapping a row swaps its label for an editor, and the label shows the shown value
 * when the field is not being edited. The custom keypad feeds the phone and password editors,
 * while name and address mirror their editors as the user types. Saving checks the labels and
 * password fields, copies them into the shared MemberInfo, sends it to the server and, on success,
 * writes it to the local member table. The screen closes with result 2048 plus the record, or 4096
 * after a delete.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.model.MemberAdBillForServer;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.DES3;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustKeyboard;
import melberen.pos.widget.CustTitle;

public class MemberEditActivity extends BaseMainActivity implements View.OnClickListener {

	private TextView phone, lv, cardnum, name, birthday, blance, addr;
	private EditText phone_edit, name_edit, addr_edit, old_pwd_edit, pwd_edit, pwd2_edit;
	private CustTitle title;
	/**
	 * The record being edited, shared by every handler. The sex radio group writes into it at
	 * once, while the other fields are copied in only by savaData.
	 */
	private MemberInfo mInfo;
	
	private RelativeLayout phone_rl, name_rl, birthday_rl, addr_rl, old_pwd_rl, pwd_rl, pwd2_rl, progress;
	private CustKeyboard mCustKeyboard;
	/**
	 * Positions in listEditTexts and listTexts. findViews adds the views in index order 0 to 5, so
	 * each index picks the editor and label of the same field.
	 */
	private int index_phone = 0;
	private int index_name = 1;
	private int index_addr = 2;
	private int index_pwd = 3;
	private int index_pwd2 = 4;
	private int index_old_pwd = 5;
	/**
	 * Lies past the end of both six-item lists, so setViewVisible takes its "no field in edit"
	 * branch and shows every label.
	 */
	private int index_default = 1024;

	private RadioGroup sex_group;
	private EditText area;
	private LinearLayout data_parent;
	/**
	 * Read once when the activity object is built. When true, saving and deleting use the _Retail
	 * methods and the postList endpoint.
	 */
	private boolean is_restaurant_login = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

	@Override
	protected int getContentViewId() {
		return R.layout.activity_memberedit;
	}

	@Override
	protected void findViews() {
		progress = (RelativeLayout) findViewById(R.id.progress);
		data_parent = (LinearLayout) findViewById(R.id.data_parent);
		title = (CustTitle) findViewById(R.id.title);
		mCustKeyboard = (CustKeyboard) findViewById(R.id.keyboard);
		
		lv = (TextView) findViewById(R.id.lv);
		cardnum = (TextView) findViewById(R.id.cardnum);
		phone = (TextView) findViewById(R.id.phone);
		name = (TextView) findViewById(R.id.name);
		birthday = (TextView) findViewById(R.id.birthday);
		blance = (TextView) findViewById(R.id.blance);
				
		phone_edit =  (EditText)findViewById(R.id.phone_edit);
		name_edit =  (EditText)findViewById(R.id.name_edit);
		phone_rl =  (RelativeLayout)findViewById(R.id.phone_rl);
		name_rl =  (RelativeLayout)findViewById(R.id.name_rl);
		birthday_rl =  (RelativeLayout)findViewById(R.id.birthday_rl);
		
		addr_edit =  (EditText)findViewById(R.id.addr_edit);
		addr_rl =  (RelativeLayout)findViewById(R.id.addr_rl);
		addr =  (TextView)findViewById(R.id.addr);
		
		sex_group =  (RadioGroup)findViewById(R.id.sex_group);
		
		area =  (EditText)findViewById(R.id.area);
		
		
		old_pwd_edit =  (EditText)findViewById(R.id.old_pwd_edit);
		old_pwd_rl =  (RelativeLayout)findViewById(R.id.old_pwd_rl);
		old_pwd =  (TextView)findViewById(R.id.old_pwd);
		
		
		pwd =  (TextView)findViewById(R.id.pwd);
		pwd_edit =  (EditText)findViewById(R.id.pwd_edit);
		pwd_rl =  (RelativeLayout)findViewById(R.id.pwd_rl);
		
		pwd2_edit =  (EditText)findViewById(R.id.pwd2_edit);
		pwd2_rl =  (RelativeLayout)findViewById(R.id.pwd2_rl);
		pwd2 =  (TextView)findViewById(R.id.pwd2);
		
		
		
		// Clearing first keeps positional add() from shifting entries if the views are found
		// again. Each add at index i lands at the end, so an editor and its label share the same
		// position.
		listEditTexts.clear();
		listEditTexts.add(index_phone, phone_edit);
		listEditTexts.add(index_name, name_edit);
		listEditTexts.add(index_addr, addr_edit);
		listEditTexts.add(index_pwd, pwd_edit);
		listEditTexts.add(index_pwd2, pwd2_edit);
		listEditTexts.add(index_old_pwd, old_pwd_edit);

		listTexts.clear();
		listTexts.add(index_phone, phone);
		listTexts.add(index_name, name);
		listTexts.add(index_addr, addr);
		listTexts.add(index_pwd, pwd);
		listTexts.add(index_pwd2, pwd2);
		listTexts.add(index_old_pwd, old_pwd);
		
		// The system keyboard is turned off only for the phone and password editors, so the
		// CustKeyboard supplies their input; name and address keep the system keyboard.
		AppTool.disableShowSoftInput(phone_edit);
		AppTool.disableShowSoftInput(pwd_edit);
		AppTool.disableShowSoftInput(old_pwd_edit);
		AppTool.disableShowSoftInput(pwd2_edit);
	}

	private List<EditText> listEditTexts = new ArrayList<EditText>();
	private List<TextView> listTexts = new ArrayList<TextView>();

	private TextView old_pwd,pwd,pwd2;
	@Override
	protected void initData() {
		title.setCenterText(getString(R.string.edit_member));
		title.setLeftImage(R.drawable.btn_selector_back);
		title.setRightText(getString(R.string.main_textview_delete));
		title.mRightTextView.setTextColor(getResources().getColor(R.color.mainTheme));
		mCustKeyboard.setKeyboardButtonText(getString(R.string.dialog_sure));
		// A null extra would make setDefaultValue throw on its first mInfo call, so callers must
		// pass the record under "info".
		mInfo = (MemberInfo) getIntent().getSerializableExtra("info");
		setDefaultValue();
		// An empty or null area is shown as an empty field, and savaData will not save until one
		// is entered.
		if (TextUtils.isEmpty(mInfo.getArea())) {
			area.setText("");
		} else {
			area.setText(mInfo.getArea());
		}
		
	}
	/**
	 * Birth date parts used to seed the date picker; birthMonth is 1-based, from 1 to 12.
	 */
	private int birthYear, birthMonth, birthDayOfM;
	Calendar calendar = Calendar.getInstance();
	/**
	 * Fills the labels and radio buttons from mInfo and seeds the picker date. It runs before
	 * setListener, so setting the checked radio button here does not reach the sex listener.
	 */
	private void setDefaultValue() {
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		try {
			birthYear = Integer.parseInt(AppTool.longTime2String(mInfo.getBirthday(), "yyyy"));
			birthMonth = Integer.parseInt(AppTool.longTime2String(mInfo.getBirthday(), "MM"));
			birthDayOfM = Integer.parseInt(AppTool.longTime2String(mInfo.getBirthday(), "dd"));
			Log.d("MemberEdit", birthYear+"--"+birthMonth+"--"+birthDayOfM);
		} catch (Exception e) {
			birthYear = calendar.get(Calendar.YEAR);
			birthMonth = calendar.get(Calendar.MONTH) + 1;
			birthDayOfM = calendar.get(Calendar.DAY_OF_MONTH);
			Log.d("MemberEdit", birthYear+"--"+birthMonth+"--"+birthDayOfM+"=="+e.getMessage());
		}
		// Starts with every field in display mode and none in edit.
		setViewVisible(index_default);
		lv.setText(mInfo.getLv());
		cardnum.setText(mInfo.getCardnumber());
		phone.setText(mInfo.getPhone());
		name.setText(mInfo.getName());
		Log.d("MemberEdit", "mInfo.getBirthday()=="+mInfo.getBirthday()+"=="+AppTool.longTime2String( mInfo.getBirthday(),"yyyy-MM-dd"));
		birthday.setText(AppTool.longTime2String( mInfo.getBirthday(),"yyyy-MM-dd"));
		blance.setText(MyUtil.priceFormat(mInfo.getBalance()));
		addr.setText(mInfo.getAddress());
		// Sex codes: 0 selects sex_non, 1 sex_man, 2 sex_wman. Any other value leaves no button
		// checked.
		switch (mInfo.getSex()) {
		case 0:
			((RadioButton)findViewById(R.id.sex_non)).setChecked(true);
			break;
		case 1:
			((RadioButton)findViewById(R.id.sex_man)).setChecked(true);
			break;
		case 2:
			((RadioButton)findViewById(R.id.sex_wman)).setChecked(true);
			break;

		default:
			break;
		}
	}

	 private void showDatePickerDialog() {
	        // The picker takes a 0-based month, so birthMonth - 1 is passed, and onDateSet adds 1
	        // back. For example, month index 2 is stored as 3 and shown as "03". A one-digit part
	        // gets a leading zero, so the label matches the "yyyy-MM-dd" pattern that savaData
	        // parses.
	        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

	            @Override
	            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	            	birthYear = year;
	            	birthMonth = monthOfYear+1;
	            	birthDayOfM = dayOfMonth;
	                birthday.setText((("" + birthYear).length() == 1 ? "0" + birthYear : "" + birthYear) + "-"
	                				 + (("" + birthMonth).length() == 1 ? "0" + birthMonth : "" + birthMonth) + "-"
	                				 + (("" + birthDayOfM).length() == 1 ? "0" + birthDayOfM : "" + birthDayOfM));
	            }
	        }, birthYear,birthMonth-1, birthDayOfM);//年，月，日
	        dialog.getDatePicker().setCalendarViewShown(true);//设置是否显示日历

	        // Touching outside does not close the dialog, so the date changes only through the
	        // picker buttons.
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
	    }
	
	@Override
	protected void setListener() {
		// Both the title back button and the hardware Back or Home key lead to a
		// confirm-then-close dialog.
		title.setOnclickLeftListenner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();		
			}
		});
		
		phone_rl.setOnClickListener(this);
		name_rl.setOnClickListener(this);
		birthday.setOnClickListener(this);
		addr_rl.setOnClickListener(this);
		
		// Each keypad press passes the whole current input string, which setViewText applies to
		// whichever editor is visible.
		mCustKeyboard.setOnKeyboardClickListenner(new CustKeyboard.OnKeyboardClickListenner() {
			
			@Override
			public void onKeyboardClick(String code, double count) {
				setViewText(code);
			}
		});
		
		// The keypad's confirm button is the only place savaData is called.
		mCustKeyboard.mKeyboardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savaData();
				
			}
		});
		title.setOnclickLeftListenner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppTool.showDialog(MemberEditActivity.this);
			}
		});
		
		title.setOnclickRightListenner(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.dialog_hinttitle))
				.setMessage(getString(R.string.delete_member_or_not))			
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete path depends on the login flag: retail sends the whole
						// record, while the other path sends only the card number.
						if (is_restaurant_login) {
							try {
								DeleteMemberInfoToService_Retail(mInfo);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {							
							DeleteMemberInfoToService(mInfo.getCardnumber());
						}
						
					}
				})
				.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
		});
		
		// Typing in the name or address editor copies each change into its label at once, because
		// savaData reads the labels, not the editors.
		name_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				name.setText(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		addr_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				addr.setText(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// Writes the sex code straight into mInfo, so the change is kept even if the user leaves
		// without saving: showDialog returns mInfo as it is.
		sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.sex_man:
					mInfo.setSex(1);
					break;
				case R.id.sex_non:
					mInfo.setSex(0);
					break;
				case R.id.sex_wman:
					mInfo.setSex(2);
					break;
				default:
					break;
				}
			}
		});  
		
		
		
		old_pwd_rl.setOnClickListener(this);
		pwd_rl.setOnClickListener(this);
		pwd2_rl.setOnClickListener(this);
	}
	/**
	 * The raw password entries from the last save attempt; only the encoded new password is ever
	 * stored in mInfo.
	 */
	private String password = "";
	private String resurePwd = "";
	private String old_password = "";

	private void savaData() {
		// Checks run in order and stop at the first failure with a toast. The encoded old-password
		// entry must always match the stored password, so every save, even one without a password
		// change, needs the old password. A new or confirm password may be empty or 6 to 8
		// characters: length 0 passes, 5 or 9 fails. Two empty new passwords pass the equality
		// check and leave the password as it was.
		old_password = old_pwd_edit.getText().toString();
		password = pwd_edit.getText().toString();
		resurePwd = pwd2_edit.getText().toString();
		Log.d("MemberEdit", "old_password length="+old_password.length()+"=="+"password length="+password.length()+"=resurePwd length="+resurePwd.length());
		if (TextUtils.isEmpty(phone.getText())) {

			Toast.makeText(mContext, getString(R.string.enter_correct_phonenum), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name.getText())) {

			Toast.makeText(mContext, getString(R.string.enter_menber_name), Toast.LENGTH_SHORT).show();
		} else if (!AppTool.encodePassword(old_password).equals(mInfo.getPassword())) {
			
			Toast.makeText(mContext, getString(R.string.old_pwd_error), Toast.LENGTH_SHORT).show();
		} else if ((password.length() > 8) || (password.length() < 6&& password.length() > 0)) {

			Toast.makeText(mContext, getString(R.string.new_pwd_is_6_8), Toast.LENGTH_SHORT).show();
		} else if ((resurePwd.length() > 8) || (resurePwd.length() < 6&& resurePwd.length() > 0)) {

			Toast.makeText(mContext, getString(R.string.confirm_pwd_is_6_8), Toast.LENGTH_SHORT).show();
		} else if (!password.equals(resurePwd)) {

			Toast.makeText(mContext, getString(R.string.new_pwd_inconsistent), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(area.getText().toString())) {
			
			Toast.makeText(mContext, getString(R.string.shop_dialog_message13), Toast.LENGTH_SHORT).show();
		} else {
			// Values come from the labels, which setViewText and the text watchers keep in step
			// with the editors.
			mInfo.setPhone(phone.getText().toString());
			mInfo.setName(name.getText().toString());
			mInfo.setAddress(addr.getText().toString());
			mInfo.setArea(area.getText().toString());
			// The password is replaced only when a new one was typed, and it is stored already
			// encoded.
			if (password.length()>0) {				
				mInfo.setPassword(AppTool.encodePassword(password));
				Log.d("MemberEdit", "password changed");
			}
			
			// The label holds "yyyy-MM-dd", from either setDefaultValue or the picker, and is
			// turned back into a long time.
			if (!TextUtils.isEmpty(birthday.getText())) {				
				mInfo.setBirthday(AppTool.string2LongTime("yyyy-MM-dd", birthday.getText().toString()));
			}
			// Network set-up errors, such as encryption or JSON failures, are only printed; no
			// toast is shown and the screen stays open.
			try {
				if (is_restaurant_login) {					
					UpadataMemberInfoToService_Retail(mInfo);
				} else {					
					UpadataMemberInfoToService(mInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap first closes any open editor and clears the keypad input, then opens the
		// tapped field below.
		setViewVisible(index_default);
		// An empty phone label triggers a warning and clears both phone views, whatever row was
		// tapped.
		if (TextUtils.isEmpty(phone.getText())) {
			Toast.makeText(this, getString(R.string.enter_correct_phonenum), Toast.LENGTH_SHORT).show();
			phone_edit.setText("");
			phone.setText("");
		} 
		switch (v.getId()) {
		case R.id.birthday:
			showDatePickerDialog();
			break;
		case R.id.phone_rl:
			setViewVisible(index_phone);
			break;
		case R.id.name_rl:
			setViewVisible(index_name);
			break;
		case R.id.addr_rl:
			setViewVisible(index_addr);
			break;
		case R.id.pwd_rl:
			setViewVisible(index_pwd);
			break;
		case R.id.old_pwd_rl:
			setViewVisible(index_old_pwd);
			break;
		case R.id.pwd2_rl:
			setViewVisible(index_pwd2);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the editor for one field and labels for the rest. Any index from 0 to 5 opens that
	 * field. An index of 6 passes the size check but matches no position, so it behaves like
	 * index_default.
	 */
	private void setViewVisible(int index) {
		mCustKeyboard.setClearInput();
		if (index <= listEditTexts.size()) {
			for (int i = 0; i < listEditTexts.size(); i++) {			
				if ( i == index) {
					listEditTexts.get(i).setVisibility(View.VISIBLE);
					listTexts.get(i).setVisibility(View.GONE);
					// Loads the label text into the editor unless the label is empty or holds "*".
					// This keeps the "******" password mask from being copied in as a password.
					if (listTexts.get(i).getText().length()>0&&!listTexts.get(i).getText().toString().contains("*")) {
						listEditTexts.get(i).setText(listTexts.get(i).getText());
					}
				} else {
					listEditTexts.get(i).setVisibility(View.GONE);
					listTexts.get(i).setVisibility(View.VISIBLE);
				}
				
			}
		} else {
			for (int i = 0; i < listEditTexts.size(); i++) {			
					listEditTexts.get(i).setVisibility(View.GONE);
					listTexts.get(i).setVisibility(View.VISIBLE);
				
			}
		}
		
	}

	/**
	 * Applies keypad input to the one visible editor. With all editors hidden, as after
	 * index_default, the input is ignored.
	 */
	private void setViewText(String code) {
		for (int i = 0; i < listEditTexts.size(); i++) {
			if (listEditTexts.get(i).getVisibility() == View.VISIBLE) {
				// Name and address are typed on the system keyboard, so the keypad code is ignored
				// here and the label just takes the editor's current text.
				if (i == index_name || i == index_addr) {
					listTexts.get(i).setText(listEditTexts.get(i).getText());
				} else  {
					// Password editors take the code, but their labels show a fixed "******"
					// whatever the length. The final branch, the phone field, shows the code in
					// both the editor and the label.
					if (index_pwd == i) {
						listEditTexts.get(i).setText(code);
						listEditTexts.get(i).setSelection(code.length());
						listTexts.get(i).setText("******");
					} else if (index_pwd2 == i) {
						listEditTexts.get(i).setText(code);
						listEditTexts.get(i).setSelection(code.length());
						listTexts.get(i).setText("******");
					} else if (i == index_old_pwd) {
						listEditTexts.get(i).setText(code);
						listEditTexts.get(i).setSelection(code.length());
						listTexts.get(i).setText("******");
					} else {
						listEditTexts.get(i).setText(code);
						listTexts.get(i).setText(code);
						listEditTexts.get(i).setSelection(code.length());
					}
				}
			}
		}
	}
	
	/**
	 * Home and Back are consumed by returning true, so the exit confirmation always appears
	 * instead of the default action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:	

			showDialog();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}	

	/**
	 * On confirm, hands mInfo back with result 2048 and finishes. That object holds sex changes,
	 * and any fields applied by a save attempt that passed checks but failed on the network.
	 */
	private void showDialog() {
		new AlertDialog.Builder(mContext)
		.setTitle(getString(R.string.dialog_hinttitle))
		.setMessage(getString(R.string.exit_or_not))			
		.setCancelable(false)
		.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MemberEditActivity.this, MemberDetailActivity.class);
				intent.putExtra("info", mInfo);
				setResult(2048, intent );
				finish();
			}
		})
		.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Deletes by card number with a GET carrying the machine and branch ids saved in
	 * SharedPreferences. An empty string is sent if they are missing.
	 */
	private void DeleteMemberInfoToService(final String cardnumber) {
		String macid = (String) SharedPreferencesUtil.getData("mch_id", "");
		String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("machid", macid);
		map.put("branchid", branchid);
		map.put("cardnumber", cardnumber);
		ToNetUtils.toGetNet(this, map, "http://pos-api.example/api.php/Customer/customerDel?", new ToNetUtils.DataBakeListener() {
			
			@Override
			public void success(JSONObject customerlist) {
		
					// The server delete has already succeeded here. The local delete result only
					// chooses which message to show, and the screen closes with 4096 either way.
					if (mApplication.dbMember.memberDelteByCardNumber(cardnumber)) {
					
						AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.supplier_content15));
					} else {
						AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.delete_but_data_error));
					}
					// Result 4096 marks a delete, so the caller can tell it apart from the 2048
					// edit result.
					progress.setVisibility(View.GONE);
					setResult(4096);
					finish();
				
			}
			
			@Override
			public void error(int errorcode) {
				progress.setVisibility(View.GONE);
				data_parent.setVisibility(View.VISIBLE);
				AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.delete_failed_net_error));
			}
		});
	}
	/**
	 * Builds a server copy of the record, wraps it as {"update":[record]}, encrypts it with DES3
	 * and POSTs it under "item". The local table is updated only after the server succeeds. On
	 * error the screen stays open and mInfo keeps the edited values.
	 */
	private void UpadataMemberInfoToService(final MemberInfo info) throws Exception {

		// This local name hides the activity's mInfo, so the callback below must use
		// MemberEditActivity.this.mInfo to return the edited record.
		MemberAdBillForServer mInfo = new MemberAdBillForServer();

		mInfo.setMachid(info.getMachid());
		mInfo.setBranchid(info.getBranchid());
		mInfo.setName(info.getName());
		mInfo.setSex(info.getSex());
		// Dates go to the server as "yyyy-MM-dd HH:mm:ss" text, and points as text formatted by
		// MyUtil.priceFormat.
		mInfo.setBirthday(AppTool.longTime2String(info.getBirthday(), "yyyy-MM-dd HH:mm:ss"));
		mInfo.setPhone(info.getPhone());
		mInfo.setArea(info.getArea());
		mInfo.setAddress(info.getAddress());
		mInfo.setCardnumber(info.getCardnumber());
		mInfo.setLv(info.getLv());
		mInfo.setPoints(MyUtil.priceFormat(info.getPoints()));
		mInfo.setBalance(info.getBalance());
		mInfo.setPassword(info.getPassword());
		mInfo.setRecharge(info.getRecharge());
		mInfo.setSalecount(info.getSalecount());
		mInfo.setSaletime(AppTool.longTime2String(info.getSaletime(), "yyyy-MM-dd HH:mm:ss"));
		Gson gson = new Gson();
		List<MemberAdBillForServer> list = new ArrayList<MemberAdBillForServer>();
		list.clear();
		list.add(mInfo);
		Map<String, List<MemberAdBillForServer>> map = new HashMap<String, List<MemberAdBillForServer>>();
		map.put("update", list);
		// Gson output is parsed into a JSONObject and printed again before encryption, so the
		// encrypted text is JSONObject's form of the map.
		JSONObject jsob = new JSONObject(gson.toJson(map));
		String itemString = DES3.encrypt(jsob.toString());

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("item", itemString);
		
		ToNetUtils.toPostNet(this, map2, "http://pos-api.example/api.php/Customer/customerdata?", new ToNetUtils.DataBakeListener() {
			
			@Override
			public void success(JSONObject customerlist) {
				// The argument passed in is the same activity mInfo object, so the table row and
				// the returned extra hold the same data.
				mApplication.dbMember.updateMember(info);
				AppTool.showDialogAdDisimis(MemberEditActivity.this,getString( R.string.member_updated));
				Intent intent = new Intent(MemberEditActivity.this, MemberDetailActivity.class);
				intent.putExtra("info", MemberEditActivity.this.mInfo);
				setResult(2048, intent );
				finish();
			}
			
			@Override
			public void error(int errorcode) {
				AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.update_failed_net_error));
			}
		});
	}
	//零售删除
		private void DeleteMemberInfoToService_Retail(final MemberInfo memberInfo) throws UnsupportedEncodingException, JSONException {
			// Retail delete posts the full record as a JSON array under "delete", with no
			// encryption, in contrast to the card-number GET used by the other path.
			List<MemberInfo> list = new ArrayList<MemberInfo>();
			list.clear();
			list.add(memberInfo);
			Gson gson = new Gson();
			Map<String, String> map = new HashMap<String, String>();
			// Gson gives a JSON string such as [{...}], and that string is sent as the form value.
			map.put("delete", gson.toJson(list));
			ToNetUtils.toPostNet(this, map, "http://pos-api.example/api.php/Customer/postList?", new ToNetUtils.DataBakeListener() {
				
				@Override
				public void success(JSONObject customerlist) {
					// As in the other delete path, the local delete result only chooses the
					// message, and the screen closes with 4096 either way.
					if (mApplication.dbMember.memberDelteByCardNumber(memberInfo.getCardnumber())) {
						
						AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.supplier_content15));
					} else {
						AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.delete_but_data_error));
					}
					progress.setVisibility(View.GONE);
					setResult(4096);
					finish();
				}
				
				@Override
				public void error(int errorcode) {
					progress.setVisibility(View.GONE);
					data_parent.setVisibility(View.VISIBLE);
					AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.supplier_content9));
				}
			});
		}
	
	//零售
		private void UpadataMemberInfoToService_Retail(final MemberInfo info) throws Exception {

			// Builds the same encrypted {"update":[record]} payload as UpadataMemberInfoToService,
			// with the same field formatting.
			MemberAdBillForServer mInfo = new MemberAdBillForServer();

			mInfo.setMachid(info.getMachid());
			mInfo.setBranchid(info.getBranchid());
			mInfo.setName(info.getName());
			mInfo.setSex(info.getSex());
			mInfo.setBirthday(AppTool.longTime2String(info.getBirthday(), "yyyy-MM-dd HH:mm:ss"));
			mInfo.setPhone(info.getPhone());
			mInfo.setArea(info.getArea());
			mInfo.setAddress(info.getAddress());
			mInfo.setCardnumber(info.getCardnumber());
			mInfo.setLv(info.getLv());
			mInfo.setPoints(MyUtil.priceFormat(info.getPoints()));
			mInfo.setBalance(info.getBalance());
			mInfo.setPassword(info.getPassword());
			mInfo.setRecharge(info.getRecharge());
			mInfo.setSalecount(info.getSalecount());
			mInfo.setSaletime(AppTool.longTime2String(info.getSaletime(), "yyyy-MM-dd HH:mm:ss"));
			Gson gson = new Gson();
			List<MemberAdBillForServer> list = new ArrayList<MemberAdBillForServer>();
			list.clear();
			list.add(mInfo);
			Map<String, List<MemberAdBillForServer>> map = new HashMap<String, List<MemberAdBillForServer>>();
			map.put("update", list);
			JSONObject jsob = new JSONObject(gson.toJson(map));
			String itemString = DES3.encrypt(jsob.toString());

			Map<String, String> map2 = new HashMap<String, String>();
			// The retail endpoint gets the encrypted payload under the form key "insert", not
			// "item", even though the JSON inside is keyed "update".
			map2.put("insert", itemString);
			
			ToNetUtils.toPostNet(this, map2, "http://pos-api.example/api.php/Customer/postList?", new ToNetUtils.DataBakeListener() {
				
				@Override
				public void success(JSONObject customerlist) {
					// On success, the local table is updated and the edited activity mInfo is
					// returned with result 2048, the same as the non-retail path.
					mApplication.dbMember.updateMember(info);
					AppTool.showDialogAdDisimis(MemberEditActivity.this,getString(R.string.member_updated));
					Intent intent = new Intent(MemberEditActivity.this, MemberDetailActivity.class);
					intent.putExtra("info", MemberEditActivity.this.mInfo);
					setResult(2048, intent );
					finish();
					
				}
				
				@Override
				public void error(int errorcode) {
					AppTool.showDialogAdDisimis(MemberEditActivity.this, getString(R.string.update_failed_net_error));
				}
			});
		}
}
