/*
 * Collects a new member's details on a form where each field shows a read-only label until its row
 * is tapped, then an edit box fed by the on-screen custom keyboard. On every resume the membership
 * levels are fetched (from one of two endpoints, chosen by the stored is_restaurant_login flag),
 * merged into the local level cache, and the level list is rebuilt from that cache. If no levels
 * exist, the user is sent to the level settings screen. A positive opening balance paid by a
 * non-cash method opens SettlementActivity first, and its result records which payment succeeded.
 * The keyboard's confirm key validates the form, builds a MemberInfo and a BillDetail, passes them
 * as JSON through DES3.encrypt and posts them, finishing with result 16 on success.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BillDetail;
import melberen.pos.model.MemberAdBillForServer;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.MemberLv;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.DES3;
import melberen.pos.utils.Logger;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustKeyboard;
import melberen.pos.widget.CustSelectAlerDialog;
import melberen.pos.widget.CustTitle;

/**
 * Implements View.OnClickListener so that the level row, the seven field rows and the birthday
 * label all go through one onClick switch keyed on the view id.
 */
public class MemberAddActivity extends BaseMainActivity implements View.OnClickListener {
    private CustKeyboard mCustKeyboard;
    private RelativeLayout progress;
    private LinearLayout data_parent;
    private CustTitle title;
    private TextView addmember_lv, addmember_cardnum, addmember_phone,
            addmember_blance, addmember_blance_add, addmember_name,
            addmember_pwd, addmember_pwd2, addmember_birthday;
    private EditText addmember_cardedit, addmember_phone_edit, addmember_pwd_edit,
            addmember_pwd2_edit, addmember_blance_edit, addmember_blance_add_edit,
            addmember_name_edit, area;
    private RadioGroup addmember_pay_group, sex_group;
    private RelativeLayout addmember_lv_rl, card_rl, name_rl, phone_rl, pwd_rl, pwd2_rl,
            blance_rl, blance_add_rl;
    /**
     * Level names in the same order as memberLvList, so one index (index_lv) selects both the
     * label text and the MemberLv whose sale rate computes the gift amount.
     */
    private List<String> selectsLv = new ArrayList<String>();
    private String selectLvStr;
    private List<MemberLv> memberLvList = new ArrayList<MemberLv>();
    private RadioButton addmember_wx, addmember_zfb, addmember_cash, addmember_card;
    /**
     * Position of the chosen level in selectsLv and memberLvList. It starts at 0, so the first
     * cached level is the default until the level dialog confirms a different one.
     */
    private int index_lv = 0;
    private String inputString;
    private List<EditText> listEditTexts = new ArrayList<EditText>();
    private List<TextView> listTexts = new ArrayList<TextView>();
    /**
     * Positions of each field in listEditTexts and listTexts. findViews adds the views in exactly
     * this 0..6 order with add(index, view), which only works while the indexes stay contiguous
     * and are inserted in ascending order.
     */
    private int INDEX_CARDNUM = 0;
    private int INDEX_PHON = 1;
    private int INDEX_PWD = 2;
    private int INDEX_PWD2 = 3;
    private int INDEX_BLANCE = 4;
    private int INDEX_NAME = 5;
    private int INDEX_GIVE = 6;
    /**
     * Formatted birthday string. initMyData overwrites it with today's date unless the date picker
     * has already set it.
     */
    private String birthDayString = "1970-01-01";
    /**
     * Set once the user picks a date, so that initMyData, which runs again after every onResume
     * level fetch, does not replace the chosen birthday with today.
     */
    private boolean birthdayPicked = false;
    /**
     * Payment flags. Only onActivityResult sets wx, zfb, otherCash and card after a successful
     * settlement. cashIscess starts true so a member with no opening balance can be confirmed at
     * once, and a non-cash radio tap clears it until settlement returns. setBillType and onResume
     * read these flags.
     */
    private boolean wxIscess = false;
    private boolean zfbIscess = false;
    private boolean cashIscess = true;
    private boolean otherCashIscess = false;
    private boolean cardIscess = false;
    /**
     * Plain-text password and its confirmation, kept here because the labels only ever show
     * asterisks. Both the text watchers and setViewText write them.
     */
    private String password = "";
    private String resurePwd = "";
    /**
     * 0 for none, 1 for man, 2 for woman, set by sex_group and sent unchanged in the member
     * record.
     */
    private int sex = 0;
    /**
     * Read from SharedPreferences once, when the activity object is constructed. Later changes to
     * these preferences are not seen by this instance.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
    private String mid = (String) SharedPreferencesUtil.getData("mid", "");
    private boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

    @Override
    protected int getContentViewId() {
        return R.layout.activity_addmember;
    }

    @Override
    protected void findViews() {
        progress = (RelativeLayout) findViewById(R.id.progress);
        data_parent = (LinearLayout) findViewById(R.id.data_parent);
        title = (CustTitle) findViewById(R.id.title);
        mCustKeyboard = (CustKeyboard) findViewById(R.id.member_keyboard);
        addmember_lv = (TextView) findViewById(R.id.addmember_lv);// 等级
        addmember_lv_rl = (RelativeLayout) findViewById(R.id.addmember_lv_rl);
        card_rl = (RelativeLayout) findViewById(R.id.card_rl);
        phone_rl = (RelativeLayout) findViewById(R.id.phone_rl);
        name_rl = (RelativeLayout) findViewById(R.id.name_rl);
        blance_rl = (RelativeLayout) findViewById(R.id.blance_rl);
        blance_add_rl = (RelativeLayout) findViewById(R.id.blance_add_rl);

        addmember_cardedit = (EditText) findViewById(R.id.addmember_cardedit);// 卡号
        addmember_phone_edit = (EditText) findViewById(R.id.addmember_phone_edit);// 电话
        addmember_name_edit = (EditText) findViewById(R.id.addmember_name_edit);// 姓名
        addmember_blance_edit = (EditText) findViewById(R.id.addmember_blance_edit);// 充值金额
        pwd_rl = (RelativeLayout) findViewById(R.id.pwd_rl);
        addmember_pwd_edit = (EditText) findViewById(R.id.addmember_pwd_edit);
        addmember_pwd = (TextView) findViewById(R.id.addmember_pwd);
        pwd2_rl = (RelativeLayout) findViewById(R.id.pwd2_rl);
        addmember_pwd2_edit = (EditText) findViewById(R.id.addmember_pwd2_edit);// 确认密码
        addmember_pwd2 = (TextView) findViewById(R.id.addmember_pwd2);
        addmember_blance_add_edit = (EditText) findViewById(R.id.addmember_blance_add_edit);// 赠送金额

        // Cleared first because add(index, view) needs index <= size. Without clearing, a repeated
        // call would shift the earlier views and break the INDEX_ mapping.
        listEditTexts.clear();
        listEditTexts.add(INDEX_CARDNUM, addmember_cardedit);
        listEditTexts.add(INDEX_PHON, addmember_phone_edit);
        listEditTexts.add(INDEX_PWD, addmember_pwd_edit);
        listEditTexts.add(INDEX_PWD2, addmember_pwd2_edit);
        listEditTexts.add(INDEX_BLANCE, addmember_blance_edit);
        listEditTexts.add(INDEX_NAME, addmember_name_edit);
        listEditTexts.add(INDEX_GIVE, addmember_blance_add_edit);

        addmember_cardnum = (TextView) findViewById(R.id.addmember_cardnum);// 卡号
        addmember_phone = (TextView) findViewById(R.id.addmember_phone);// 电话
        addmember_name = (TextView) findViewById(R.id.addmember_name);// 姓名
        addmember_blance = (TextView) findViewById(R.id.addmember_blance);// 充值金额
        addmember_blance_add = (TextView) findViewById(R.id.addmember_blance_add);// 赠送金额

        listTexts.clear();
        listTexts.add(INDEX_CARDNUM, addmember_cardnum);
        listTexts.add(INDEX_PHON, addmember_phone);
        listTexts.add(INDEX_PWD, addmember_pwd);
        listTexts.add(INDEX_PWD2, addmember_pwd2);
        listTexts.add(INDEX_BLANCE, addmember_blance);
        listTexts.add(INDEX_NAME, addmember_name);
        listTexts.add(INDEX_GIVE, addmember_blance_add);

        addmember_birthday = (TextView) findViewById(R.id.addmember_birthday);
        addmember_pay_group = (RadioGroup) findViewById(R.id.addmember_pay_group);
        addmember_cash = (RadioButton) findViewById(R.id.addmember_cash);
        addmember_wx = (RadioButton) findViewById(R.id.addmember_wx);
        addmember_zfb = (RadioButton) findViewById(R.id.addmember_zfb);
        addmember_card = (RadioButton) findViewById(R.id.addmember_card);
        sex_group = (RadioGroup) findViewById(R.id.sex_group);
        area = (EditText) findViewById(R.id.area);

        // The system soft keyboard is suppressed for the fields typed on the custom keypad. Name
        // and area are left out, so they take the system keyboard.
        AppTool.disableShowSoftInput(addmember_cardedit);
        AppTool.disableShowSoftInput(addmember_phone_edit);
        AppTool.disableShowSoftInput(addmember_pwd_edit);
        AppTool.disableShowSoftInput(addmember_pwd2_edit);// 确认密码
        AppTool.disableShowSoftInput(addmember_blance_edit);// 充值金额
        AppTool.disableShowSoftInput(addmember_blance_add_edit);// 赠送金额
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        title.setOnclickLeftListenner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppTool.showDialog(MemberAddActivity.this);
            }
        });
        addmember_lv_rl.setOnClickListener(this);
        card_rl.setOnClickListener(this);
        phone_rl.setOnClickListener(this);
        name_rl.setOnClickListener(this);
        blance_rl.setOnClickListener(this);
        blance_add_rl.setOnClickListener(this);
        pwd_rl.setOnClickListener(this);
        pwd2_rl.setOnClickListener(this);
        mCustKeyboard
                .setOnKeyboardClickListenner(new CustKeyboard.OnKeyboardClickListenner() {

                    @Override
                    public void onKeyboardClick(String text, double value) {
                        inputString = text;

                        setViewText(text);
                    }

                });
        mCustKeyboard.mKeyboardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // cashIscess is normally true, so this fails only after a non-cash method was
                // tapped and settlement has not yet returned a success.
                if (wxIscess || zfbIscess || cashIscess || otherCashIscess || cardIscess) {
                    resureValue();
                } else {
                    Toast.makeText(mContext, getString(R.string.recharge_failed), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        addmember_birthday.setOnClickListener(this);

        addmember_pay_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // This checks the balance label, which setViewText keeps in step with the
                        // edit box. With no balance or a zero balance, only cash is allowed: cash
                        // is re-checked and the other buttons get the unchecked background.
                        if (TextUtils.isEmpty(addmember_blance.getText()) || 0 == MyUtil.stringToDouble(addmember_blance.getText().toString())) {
                            addmember_cash.setChecked(true);
                            addmember_wx.setChecked(false);
                            addmember_zfb.setChecked(false);
                            addmember_card.setChecked(false);
                            addmember_zfb.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                            addmember_wx.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                            addmember_card.setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                        } else {
                            switch (checkedId) {
                                case R.id.addmember_cash:
                                    cashIscess = true;
                                    break;

                                case R.id.addmember_wx:
                                    // With a positive balance, choosing this method clears
                                    // cashIscess and opens settlement with recharge type 1. Until
                                    // a success returns, the confirm key refuses to submit.
                                    addmember_wx.setChecked(true);
                                    cashIscess = false;
                                    if (!TextUtils.isEmpty(addmember_blance.getText()) && MyUtil.stringToDouble(addmember_blance.getText().toString()) != 0) {
                                        if (memberLvList.size() > 0) {
                                            if (MyUtil.stringToDouble(addmember_blance.getText().toString()) == 0) {
                                                addmember_cash.setChecked(true);
                                            } else {
                                                recharge(1);

                                            }
                                        } else {
                                            recharge(1);
                                            return;
                                        }
                                    }
                                    break;

                                case R.id.addmember_zfb:
                                    // Same flow as the previous case, but with recharge type 2,
                                    // which onActivityResult maps back to zfbIscess.
                                    addmember_zfb.setChecked(true);
                                    cashIscess = false;
                                    if (!TextUtils.isEmpty(addmember_blance.getText()) && MyUtil.stringToDouble(addmember_blance.getText().toString()) != 0) {
                                        if (memberLvList.size() > 0) {
                                            if (MyUtil.stringToDouble(addmember_blance.getText().toString()) == 0) {
                                                addmember_cash.setChecked(true);
                                            } else {
                                                recharge(2);
                                            }
                                        } else {
                                            recharge(2);
                                            return;
                                        }
                                    }
                                    break;

                                case R.id.addmember_card:
                                    // Same flow again, with recharge type 4, matched by the card
                                    // case in onActivityResult.
                                    addmember_card.setChecked(true);
                                    cashIscess = false;
                                    if (!TextUtils.isEmpty(addmember_blance.getText()) && MyUtil.stringToDouble(addmember_blance.getText().toString()) != 0) {
                                        if (memberLvList.size() > 0) {
                                            if (MyUtil.stringToDouble(addmember_blance.getText().toString()) == 0) {
                                                addmember_cash.setChecked(true);
                                            } else {
                                                // 请求结算页面，传递充值类型，传递参数：充值金额
                                                recharge(4);
                                            }
                                        } else {
                                            recharge(4);
                                            return;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                });
        addmember_blance_edit
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Fires on every edit of the balance box. An empty or zero amount forces
                        // cash back on and greys the other methods; any other amount restores
                        // their selector backgrounds so they look selectable.
                        if (TextUtils.isEmpty(s)
                                || 0 == MyUtil.stringToDouble(s.toString())) {
                            addmember_cash.setChecked(true);
                            addmember_wx.setChecked(false);
                            addmember_zfb.setChecked(false);
                            addmember_card.setChecked(false);
                            addmember_zfb
                                    .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                            addmember_wx
                                    .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                            addmember_card
                                    .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                        } else {
                            addmember_zfb
                                    .setBackgroundResource(R.drawable.seletor_addmember_cash_bg);
                            addmember_wx
                                    .setBackgroundResource(R.drawable.seletor_addmember_cash_bg);
                            addmember_card
                                    .setBackgroundResource(R.drawable.seletor_addmember_cash_bg);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        sex_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkId) {
                        // Reads the group's current checked id, not the callback argument, and
                        // maps the three buttons to the 0/1/2 codes stored in sex.
                        switch (group.getCheckedRadioButtonId()) {
                            case R.id.sex_man:
                                sex = 1;
                                break;
                            case R.id.sex_wman:
                                sex = 2;
                                break;
                            case R.id.sex_non:
                                sex = 0;
                                break;

                        }
                    }

                });
        addmember_name_edit
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // The name is typed with the system keyboard, so this watcher is what
                        // keeps the label, which resureValue validates and submits, in sync with
                        // the edit box.
                        addmember_name.setText(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        addmember_cardedit
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        addmember_cardnum.setText(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        addmember_phone_edit
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        addmember_phone.setText(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        addmember_pwd_edit
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Stores the trimmed text as the real password and masks the label. The
                        // keypad path in setViewText sets the same field without trimming.
                        password = s.toString().trim();
                        addmember_pwd.setText("******");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        addmember_pwd2_edit
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Same handling for the confirmation password, which resureValue compares
                        // against password.
                        resurePwd = s.toString().trim();
                        addmember_pwd2.setText("******");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
    }

    @Override
    public void onResume() {
        // Levels are refetched on every resume, including the return from SettlementActivity. The
        // fetch is asynchronous, and its callbacks end in initMyData, which rebuilds the level
        // list.
        super.onResume();
        try {
            if (is_restaurant_login) {
                getLeveListByServer_Retail();
            } else {
                getLeveListByServer();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a non-cash or cash-settled payment has succeeded, every child of the payment group
        // is disabled so the method cannot change once money is taken, and the paid method is
        // shown as checked.
        if (otherCashIscess || wxIscess || zfbIscess || cardIscess) {
            for (int i = 0; i < addmember_pay_group.getChildCount(); i++) {
                addmember_pay_group.getChildAt(i).setEnabled(false);
            }
            if (wxIscess) {
                addmember_wx.setChecked(true);
                addmember_zfb
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_cash
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_card
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            } else if (zfbIscess) {
                addmember_zfb.setChecked(true);
                addmember_wx
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_cash
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_card
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            } else if (otherCashIscess) {
                addmember_cash.setChecked(true);
                addmember_zfb
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_wx
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_card
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            }else if (cardIscess){
                addmember_card
                        .setChecked(true);
                addmember_zfb
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_wx
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
                addmember_cash
                        .setBackgroundResource(R.drawable.addmember_paytype_uncheck);
            }
        }
        Log.d("huang", "onResume()");
    }

    @Override
    public void onClick(View v) {

        // All fields fall back to their labels first. The switch then opens only the tapped row's
        // editor, so at most one edit box is visible at a time.
        setViewVisible(-1);

        switch (v.getId()) {

            case R.id.addmember_lv_rl:
                // The dialog opens on the currently selected level name. It is shown only when
                // cached levels exist; otherwise a message explains that no level information is
                // available.
                if (memberLvList.size()>0) {
                    CustSelectAlerDialog dialog = new CustSelectAlerDialog(this, selectsLv
                            .get(index_lv).toString(), selectsLv);
                    dialog.setWindowWidth(ScreenUtils.px2dip(this, 700));
                    dialog.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {

                        @Override
                        public void setOnItemClickDismissListenner(String text,
                                                                   int position, boolean iscomfirm) {

                            // A confirmed choice of a different level updates the label and
                            // index_lv, then re-checks cash. The pay group listener reacts to that
                            // check like any other cash selection.
                            if (index_lv != position) {
                                if (iscomfirm) {
                                    addmember_lv.setText(text);
                                    index_lv = position;
                                    addmember_cash.setChecked(true);
                                }
                            }
                        }
                    });
                } else {
                    AppTool.showDialogAdDisimis(this, getString(R.string.no_level_info));
                }
                break;

            case R.id.card_rl:

                setViewVisible(INDEX_CARDNUM);

                break;

            case R.id.phone_rl:

                setViewVisible(INDEX_PHON);

                break;
            case R.id.name_rl:

                setViewVisible(INDEX_NAME);

                break;
            case R.id.blance_rl:

                setViewVisible(INDEX_BLANCE);

                break;
            case R.id.blance_add_rl:
                setViewVisible(INDEX_GIVE);
                break;
            case R.id.pwd_rl:

                setViewVisible(INDEX_PWD);

                break;
            case R.id.pwd2_rl:

                setViewVisible(INDEX_PWD2);

                break;
            case R.id.addmember_birthday:
                showDatePickerDialog();
                break;
        }
    }

    // 显示日期控件对话框
    Calendar calendar = Calendar.getInstance();

    /**
     * Opens a date picker at the calendar's date, which initMyData resets to the current time. A
     * picked date is stored zero-padded: month index 2 and day 5 become "03" and "05", giving
     * year-03-05.
     */
    private void showDatePickerDialog() {

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added before padding to two digits.
                String month = ((monthOfYear + 1) + "").length() == 1 ? "0" + ((monthOfYear + 1) + "") : ((monthOfYear + 1) + "");
                String day = (dayOfMonth + "").length() == 1 ? "0" + dayOfMonth : dayOfMonth + "";

                birthDayString = year + "-" + month + "-" + day;
                addmember_birthday.setText(year + "-" + month + "-" + day);
                birthdayPicked = true;
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(mContext, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setCalendarViewShown(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Set once a settlement returns successfully. recharge then returns immediately, so a second
     * settlement cannot be started for the same member.
     */
    boolean isReutrn = false;

    /**
     * Reads the amount from the balance edit box, not the label. Only a parsed amount above 0
     * launches SettlementActivity; empty and zero amounts each get their own toast. Request code 3
     * is not checked on return: onActivityResult looks only at the result code.
     */
    public void recharge(int rechargeType) {
        if (isReutrn){
            return;
        }
        String string = addmember_blance_edit.getText().toString().trim();
        if (!TextUtils.isEmpty(string)) {

            double totalprice = MyUtil.stringToDouble(string);

            if (totalprice > 0) {
                Intent intent = new Intent(mContext, SettlementActivity.class);
                intent.putExtra("is_recharge", true);// 标识是否是充值
                intent.putExtra("recharge_type", rechargeType);// 充值类型：现金，微信，支付宝，银联卡
                intent.putExtra("total_price", totalprice);
                startActivityForResult(intent, 3);
            } else {
                Toast.makeText(mContext, getString(R.string.recharge_isnot_0), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(mContext, getString(R.string.recharge_isnot_empty),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or any code other than 203, leaves every flag unchanged, so the
        // user can pick a method again.
        if (data != null) {
            Logger.d("MELBEREN", "member recharge resultcode=" + resultCode);
            if (resultCode == 203) {
                isReutrn = true;
                int rechargeType = data.getIntExtra("recharge_type", 0);

                Log.d("huang", "recharge_type==" + rechargeType);

                switch (rechargeType) {
                    // A cash settlement sets both cash flags. otherCashIscess is what makes
                    // onResume lock the payment group for cash. Unknown types fall through to
                    // default and set nothing, although isReutrn is already true.
                    case 0:
                        cashIscess = true;
                        otherCashIscess = true;
                        Toast.makeText(mContext,getString(R.string.cash_recharge_success),Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,getString(R.string.wechat_recharge_success),Toast.LENGTH_SHORT).show();
                        wxIscess = true;
                        break;
                    case 2:
                        Toast.makeText(mContext,getString(R.string.alipay_recharge_success),Toast.LENGTH_SHORT).show();
                        zfbIscess = true;
                        break;
                    case 4:
                        Toast.makeText(mContext,getString(R.string.card_recharge_success),Toast.LENGTH_SHORT).show();
                        cardIscess = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Resets the custom keyboard's input first so typing in the newly opened field starts empty.
     * An index outside 0..size-1, such as the -1 passed by onClick, shows every label and hides
     * every editor. Both lists must stay the same size because they are walked with one index.
     */
    private void setViewVisible(int index) {
        mCustKeyboard.setClearInput();
        if (index >= listEditTexts.size() || index < 0) {
            for (int i = 0; i < listEditTexts.size(); i++) {
                listEditTexts.get(i).setVisibility(View.GONE);
                listTexts.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < listEditTexts.size(); i++) {

                if (i == index) {
                    listEditTexts.get(i).setVisibility(View.VISIBLE);
                    listTexts.get(i).setVisibility(View.GONE);
                } else {
                    listEditTexts.get(i).setVisibility(View.GONE);
                    listTexts.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes the keyboard text into whichever editor is visible. Because setViewVisible shows at
     * most one, at most one field changes per call.
     */
    private void setViewText(String text) {
        for (int i = 0; i < listEditTexts.size(); i++) {
            if (listEditTexts.get(i).getVisibility() == View.VISIBLE) {
                // The name field ignores the keypad text and only copies its own edit content into
                // the label.
                if (i == INDEX_NAME) {
                    listTexts.get(i).setText(listEditTexts.get(i).getText());
                } else {
                    // Password fields store the raw text in password or resurePwd, show asterisks
                    // in the label, and move the cursor to the end.
                    if (i == INDEX_PWD) {
                        listEditTexts.get(i).setText(text);
                        password = text;
                        listTexts.get(i).setText("******");
                        listEditTexts.get(i).setSelection(text.length());
                    } else if (i == INDEX_PWD2) {
                        listEditTexts.get(i).setText(text);
                        resurePwd = text;
                        listTexts.get(i).setText("******");
                        listEditTexts.get(i).setSelection(text.length());
                    } else if (i == INDEX_BLANCE) {
                        listEditTexts.get(i).setText(text);
                        listTexts.get(i).setText(text);
                        listEditTexts.get(i).setSelection(text.length());
                        // The gift amount is the selected level's sale rate times the amount. For
                        // example, a rate of 0.1 and an amount of 500 gives 50, formatted by
                        // priceFormat into both the gift label and the gift editor. With no text
                        // or no levels, the gift is "0".
                        if (text.length() > 0 && memberLvList.size() > 0) {
                            addmember_blance_add.setText(MyUtil.priceFormat(memberLvList.get(index_lv).getSaletrate()*MyUtil.stringToDouble(text)));
                            addmember_blance_add_edit.setText(MyUtil.priceFormat(memberLvList.get(index_lv).getSaletrate()*MyUtil.stringToDouble(text)));
                        }else{
                            addmember_blance_add.setText("0");
                            addmember_blance_add_edit.setText("0");
                        }
                    } else {
                        listEditTexts.get(i).setText(text);
                        listTexts.get(i).setText(text);
                        listEditTexts.get(i).setSelection(text.length());
                    }
                }
            }
        }
    }

    private void resureValue() {
        Log.d("huang", "resureValue" + AppTool.string2LongTime("MM-dd", addmember_birthday.getText().toString()) + "==" + addmember_birthday.getText().toString());
        // The checks run in order and only the first failure shows a toast. Nothing is submitted
        // until card number, phone, name, password, confirmation and area all pass.
        if (TextUtils.isEmpty(addmember_cardnum.getText())) {
            Toast.makeText(this, getString(R.string.enter_cardnum), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(addmember_phone.getText())) {
            Toast.makeText(this, getString(R.string.enter_phonenum), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(addmember_phone.getText())) {
            Toast.makeText(this, getString(R.string.enter_correct_phonenum), Toast.LENGTH_SHORT).show();
            addmember_phone_edit.setText("");
            addmember_phone.setText("");
        } else if (TextUtils.isEmpty(addmember_name.getText())) {
            Toast.makeText(this, getString(R.string.enter_menber_name), Toast.LENGTH_SHORT).show();
        } else if (!(password.length() >= 6 && password.length() <= 8)
                ||
                password.contains("*")) {
            Toast.makeText(this, getString(R.string.menber_pwd_6_8), Toast.LENGTH_SHORT)
                    .show();
        } else if (!(password.equals(resurePwd)) && password.length()>0) {
            Toast.makeText(this, getString(R.string.pwd_inconsistent),
                    Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(area.getText())){
            Toast.makeText(this, getString(R.string.supplier_content6),
                    Toast.LENGTH_SHORT).show();
        }else {
            // An empty merchant id stops the submission with a dialog, because the id goes into
            // the member record, the bill and the order number.
            if (machid.length()==0){
                AppTool.showDialogAdDisimis(this, getString(R.string.machid_empty));
                return;
            }
            MemberInfo info = new MemberInfo();
            info.setMachid(machid);
            info.setBranchid(branchid);
            Log.d("huang", MemberAddActivity.this.branchid+"");
            info.setLv(addmember_lv.getText().toString());
            info.setCardnumber(addmember_cardnum.getText().toString());
            info.setPhone(addmember_phone.getText().toString());
            info.setName(addmember_name.getText().toString());
            info.setPassword(AppTool.encodePassword(password));
            info.setSex(sex);
            info.setArea(area.getText().toString());
            // The birthday is parsed from the label with the yyyy-MM-dd pattern. This label holds
            // either the padded picker value or the unpadded default set by initMyData.
            info.setBirthday(AppTool.string2LongTime("yyyy-MM-dd", addmember_birthday.getText().toString()));
            Log.d("huang", "会员生日："+info.getBirthday());
            info.setJoninTime(System.currentTimeMillis());
            // The opening balance is the recharge plus the gift. For example, 500 plus 50 gives
            // 550, which is used as the balance, the recharge, the bill's sale and the
            // after-balance.
            double blance = (MyUtil.stringToDouble(addmember_blance.getText()
                    .toString()))
                    + (MyUtil.stringToDouble(addmember_blance_add
                    .getText().toString()));
            Log.d("huang", "blance="+blance);
            info.setBalance(blance);
            info.setSaletime(System.currentTimeMillis());
            info.setSalecount(1);
            info.setRecharge(blance);

            Object work_time = SharedPreferencesUtil.getData("work_time", (long) 0);

            String empNameString = (String) SharedPreferencesUtil.getData("mch_name", "");

            BillDetail detail = new BillDetail();
            detail.setMachid(machid);
            detail.setBranchid(branchid);
            // 生成规则：[machid+“_”+mid+“_”+ timestamp]
            detail.setOrderno(info.getMachid() + "_" + mid + "_" + System.currentTimeMillis());
            detail.setCardnumber(info.getCardnumber());
            detail.setPaytime(System.currentTimeMillis());
            // A new member starts from nothing, so the before-balance is 0 and no points are
            // added.
            detail.setPaytype(1);
            detail.setSale(blance);
            detail.setAfterbalance(blance);
            detail.setBeforebalance(0.0);
            detail.setAddpoints(0.0);
            detail.setEmpno(empNameString);
            // The stored work time comes back as an Object, with 0L as the default. It is turned
            // into a string and parsed back into a long.
            detail.setWorkTime(Long.parseLong((work_time + "")));
            detail.setBilltype(setBillType());
            // Any exception from building, serialising or encrypting the payload is only logged.
            // The progress view may then stay shown, because the upload helpers switch it on
            // before they can throw.
            try {
                if (is_restaurant_login) {
                    putMemberInfoToServer_Retail(info, detail);
                } else {
                    putMemberInfoToServer(info, detail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("MELBEREN", "member add resureValue exception=" + e.getMessage());
            }
        }
    }

    /**
     * Bill type codes, checked in priority order: wx gives 0, zfb gives 1, card gives 5, and
     * everything else, including cash and a zero balance, gives 3.
     */
    private int setBillType() {
        if (wxIscess) {
            return 0;
        } else if (zfbIscess) {
            return 1;
        } else if (cardIscess) {
            return 5;
        }
        return 3;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home show the AppTool dialog instead of closing the screen. Returning true
        // consumes the key so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            AppTool.showDialog(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Suppresses the system keyboard on every editor in listEditTexts except the name field.
     */
    private void setDisableShowSoftInput() {
        for (int i = 0; i < listEditTexts.size(); i++) {
            if (i != INDEX_NAME) {
                AppTool.disableShowSoftInput(listEditTexts.get(i));
            }
        }
    }

    private void putMemberInfoToServer(MemberInfo info, BillDetail detail) throws Exception {
        // The form is hidden behind the progress view until the request calls back. Both callbacks
        // restore or leave the screen.
        progress.setVisibility(View.VISIBLE);
        data_parent.setVisibility(View.GONE);
        // The member fields and the bill fields are flattened into one MemberAdBillForServer, with
        // every time value formatted as yyyy-MM-dd HH:mm:ss.
        MemberAdBillForServer server = new MemberAdBillForServer();
        server.setMachid(info.getMachid());
        server.setBranchid(info.getBranchid());
        server.setName(info.getName());
        server.setSex(info.getSex());
        server.setBirthday(AppTool.longTime2String(info.getBirthday(), "yyyy-MM-dd HH:mm:ss"));
        server.setPhone(info.getPhone());
        server.setArea(info.getArea());
        server.setAddress(info.getAddress());
        server.setCardnumber(info.getCardnumber());
        server.setLv(info.getLv());
        server.setPoints(MyUtil.priceFormat(info.getPoints()));
        server.setBalance(info.getBalance());
        server.setPassword(info.getPassword());
        server.setRecharge(info.getRecharge());
        server.setSalecount(info.getSalecount());
        server.setSaletime(AppTool.longTime2String(info.getSaletime(), "yyyy-MM-dd HH:mm:ss"));

        server.setOrderno(detail.getOrderno());
        server.setPaytype(detail.getPaytype());
        server.setSale(detail.getSale());
        server.setBeforebalance(detail.getBeforebalance());
        server.setAfterbalance(detail.getAfterbalance());
        server.setAddpoints(MyUtil.priceFormat(detail.getAddpoints()));
        server.setEmpno(detail.getEmpno());
        server.setWorktime(AppTool.longTime2String(detail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        server.setPaytime(AppTool.longTime2String(detail.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
        server.setBilltype(detail.getBilltype());
        Gson gson = new Gson();
        List<MemberAdBillForServer> list_forserver = new ArrayList<MemberAdBillForServer>();
        list_forserver.clear();
        list_forserver.add(server);
        // The single record goes into a list under "item". It is serialised by Gson, re-serialised
        // through JSONObject, and then passed to DES3.encrypt.
        Map<String, Object> insert_datas = new HashMap<String, Object>();
        insert_datas.put("item", list_forserver);
        JSONObject object = new JSONObject(gson.toJson(insert_datas).toString());
        String encrypt = DES3.encrypt(object.toString());
        Map<String, String> params_post = new HashMap<String, String>();
        // The encrypted string is passed through gson.toJson again, so it is sent as a quoted JSON
        // string. The retail variant sends the raw encrypted string under "insert".
        params_post.put("item", gson.toJson(encrypt));
        String url = "http://pos.example/api.php/Customer/customerdata?";
        ToNetUtils.toPostNet(MemberAddActivity.this, params_post, url, new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject datas) {
                // Result code 16 tells the calling screen that a member was created before this
                // activity finishes.
                setResult(16);
                progress.setVisibility(View.GONE);
                data_parent.setVisibility(View.VISIBLE);
                finish();
            }

            @Override
            public void error(int code) {
                // Error code 10086 gets the duplicate card number message; any other code gets the
                // generic creation-failure message. The form is then shown again so the user can
                // correct it and retry.
                if (10086 == code) {
                    AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.cardnum_repeated));
                } else {
                    AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.member_create_failed));
                }
                progress.setVisibility(View.GONE);
                data_parent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Incremental level sync. The last refresh time stored for member_lv is sent as actiontime.
     * Rows in res_data become MemberLv inserts, data_id values in res_temp become deletions, and
     * levelInsertData applies both with the new res_time.
     */
    private void getLeveListByServer() throws UnsupportedEncodingException, JSONException {
        final String time = mApplication.dbRefreshtime.getRefreshTime(machid, "member_lv");
        Log.d("huang","time=="+time);
        Map<String, String> params = new HashMap<String, String>();
        params.put("machid", machid);
        params.put("actiontime", time);
        String url = "http://pos.example/api.php/Customer/getLv";

        ToNetUtils.toGetNet(MemberAddActivity.this, params, url, new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject datas) {
                try {
                    JSONArray jsonArray = datas.optJSONArray("res_data");
                    JSONArray deletejsonArray = datas.optJSONArray("res_temp");
                    List<String> delete_datas = new ArrayList<String>();
                    delete_datas.clear();
                    if (deletejsonArray != null) {
                        for (int i = 0; i < deletejsonArray.length(); i++) {
                            JSONObject object = deletejsonArray.getJSONObject(i);
                            delete_datas.add(object.optString("data_id"));
                        }
                    }
                    List<MemberLv> list_insert = new ArrayList<MemberLv>();
                    list_insert.clear();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            list_insert.add(new MemberLv(object));
                        }
                    }
                    boolean iscache = mApplication.dbMemberlv.levelInsertData(machid, time,
                            datas.optString("res_time"), list_insert, delete_datas);
                    if (!iscache) {
                        progress.setVisibility(View.GONE);
                        AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.member_level_msg_failed));
                    } else {
                        progress.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // initMyData runs in finally, so the level list is rebuilt from the local
                    // cache even when parsing fails partway through.
                    initMyData();

                }
            }

            @Override
            public void error(int code) {
                // On a network error, the cached levels are still loaded before the failure dialog
                // is shown.
                initMyData();
                AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.member_lv_info_failed));
            }
        });
    }

    /**
     * Shows the form and sets the title and keyboard labels, then reloads levels from the local
     * cache into memberLvList and selectsLv. It runs after every level fetch, so it must not
     * discard user input other than the default birthday.
     */
    private void initMyData() {
        data_parent.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        calendar.setTimeInMillis(System.currentTimeMillis());
        title.setCenterText(getString(R.string.new_member));
        title.setLeftImage(R.drawable.btn_selector_back);
        mCustKeyboard.setKeyboardButtonText(getString(R.string.dialog_sure));
        if (!birthdayPicked) {
            // The default birthday is today's date without zero padding. The month is
            // Calendar.MONTH plus 1 because Calendar months start at 0.
            addmember_birthday.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
            birthDayString = addmember_birthday.getText().toString();
        }
        Log.d("huang", birthDayString + "memberLvList.size()=" + memberLvList.size());
        memberLvList.clear();
        // mApplication is fetched only when it is null. The cache is read only when mApplication
        // was already set, and memberLvList was cleared just before.
        if (mApplication == null) {
            mApplication = (MyApplication) this.getApplication();
        } else {
            memberLvList.addAll(mApplication.dbMemberlv.memberlvGetAll());
        }

        selectsLv.clear();
        for (MemberLv lvs : memberLvList) {
            selectsLv.add(lvs.getLv());
        }

        if (selectsLv.size() > 0) {
            addmember_lv.setText(selectsLv.get(index_lv));
        }
        // 没有等级信息时，引导用户先设置等级
        if (memberLvList.size()<=0){
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_hinttitle))
                    .setMessage(getString(R.string.create_lv_first))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MemberAddActivity.this,MemberSettingActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create();
            // The fetch callback can arrive after the activity has started finishing, so the
            // dialog is shown only while it is still active.
            if (!isFinishing()){
            dialog.show();
            }
        }
    }

    /**
     * Same incremental level sync as getLeveListByServer, against the endpoint used when
     * is_restaurant_login is set.
     */
    private void getLeveListByServer_Retail() throws UnsupportedEncodingException, JSONException {
        final String time = mApplication.dbRefreshtime.getRefreshTime(machid, "member_lv");
        Map<String, String> params = new HashMap<String, String>();
        params.put("machid", machid);
        params.put("actiontime", time);
        String url = "http://pos.example/api.php/CustomerLv/getList?";

        ToNetUtils.toGetNet(MemberAddActivity.this, params, url, new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject datas) {
                try {
                    JSONArray jsonArray = datas.optJSONArray("res_data");
                    JSONArray deletejsonArray = datas.optJSONArray("res_temp");
                    List<String> delete_datas = new ArrayList<String>();
                    delete_datas.clear();
                    if (deletejsonArray != null) {
                        for (int i = 0; i < deletejsonArray.length(); i++) {
                            JSONObject object = deletejsonArray.getJSONObject(i);
                            delete_datas.add(object.optString("data_id"));
                        }
                    }
                    List<MemberLv> list_insert = new ArrayList<MemberLv>();
                    list_insert.clear();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            list_insert.add(new MemberLv(object));
                        }
                    }
                    boolean iscache = mApplication.dbMemberlv.levelInsertData(machid, time,
                            datas.optString("res_time"), list_insert, delete_datas);
                    if (!iscache) {
                        progress.setVisibility(View.GONE);
                        AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.member_level_msg_failed));
                    } else {
                        progress.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    initMyData();

                }
            }

            @Override
            public void error(int code) {
                // Unlike the other variant, this hides the progress view before showing the
                // failure dialog, then rebuilds the list from the cache.
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.member_lv_info_failed));
                initMyData();
            }
        });
    }

    /**
     * Same payload as putMemberInfoToServer, but the list is keyed "insert" and the encrypted
     * string is posted as it is under "insert".
     */
    private void putMemberInfoToServer_Retail(MemberInfo info, BillDetail detail) throws Exception {
        progress.setVisibility(View.VISIBLE);
        data_parent.setVisibility(View.GONE);
        MemberAdBillForServer server = new MemberAdBillForServer();
        server.setMachid(info.getMachid());
        server.setBranchid(info.getBranchid());
        server.setName(info.getName());
        server.setSex(info.getSex());
        server.setBirthday(AppTool.longTime2String(info.getBirthday(), "yyyy-MM-dd HH:mm:ss"));
        server.setPhone(info.getPhone());
        server.setArea(info.getArea());
        server.setAddress(info.getAddress());
        server.setCardnumber(info.getCardnumber());
        server.setLv(info.getLv());
        server.setPoints(MyUtil.priceFormat(info.getPoints()));
        server.setBalance(info.getBalance());
        server.setPassword(info.getPassword());
        server.setRecharge(info.getRecharge());
        server.setSalecount(info.getSalecount());
        server.setSaletime(AppTool.longTime2String(info.getSaletime(), "yyyy-MM-dd HH:mm:ss"));

        server.setOrderno(detail.getOrderno());
        server.setPaytype(detail.getPaytype());
        server.setSale(detail.getSale());
        Log.d("huang","新建会员交易前金额=="+detail.getBeforebalance());
        server.setBeforebalance(detail.getBeforebalance());
        server.setAfterbalance(detail.getAfterbalance());
        server.setAddpoints(MyUtil.priceFormat(detail.getAddpoints()));
        server.setEmpno(detail.getEmpno());
        server.setWorktime(AppTool.longTime2String(detail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        server.setPaytime(AppTool.longTime2String(detail.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
        server.setBilltype(detail.getBilltype());
        Gson gson = new Gson();
        List<MemberAdBillForServer> list_forserver = new ArrayList<MemberAdBillForServer>();
        list_forserver.clear();
        list_forserver.add(server);
        Map<String, Object> insert_datas = new HashMap<String, Object>();
        insert_datas.put("insert", list_forserver);
        JSONObject object = new JSONObject(gson.toJson(insert_datas).toString());
        String encrypt = DES3.encrypt(object.toString());
        Log.d("huang", "encrypt=" + encrypt);
        Log.d("MELBEREN", "putMemberInfoToServer encrypt=" + encrypt);
        Map<String, String> params_post = new HashMap<String, String>();
        params_post.put("insert", encrypt);
        String url = "http://pos.example/api.php/Customer/postList?";
        ToNetUtils.toPostNet(MemberAddActivity.this, params_post, url, new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject datas) {
                // Sets result 16 and finishes at once. The view updates that follow only matter
                // while the activity is being torn down.
                setResult(16);
                finish();
                progress.setVisibility(View.GONE);
                data_parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(int code) {
                // Same error handling as the other upload path: 10086 means the card number
                // already exists, and every other code shows the generic failure. The form is
                // shown again either way.
                if (10086 == code) {
                    AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.cardnum_repeated));
                } else {
                    AppTool.showDialogAdDisimis(MemberAddActivity.this, getString(R.string.member_create_failed));
                }
                progress.setVisibility(View.GONE);
                data_parent.setVisibility(View.VISIBLE);
            }
        });
    }
}
