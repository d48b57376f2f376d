/*
 * Syncs locally backed-up bills with the server, then builds the member search screen and pulls
 * changed member records into the local database. On each onResume the saved backup bills are
 * uploaded; the success callback empties the backup database, stores the server's bill list and
 * calls initMyData, and the error callback calls initMyData directly. initMyData wires the
 * keyboard, the input field and the title buttons, attaches MemberInfoFragment on the first pass,
 * and calls getMemberInfoByService_Retail. refreshData repeats the member fetch with a new search
 * string and reuses the fragment already attached. billBackupData is shared between the upload and
 * its callback.
 */
package melberen.pos.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.Sqlite.DBbillDetail;
import melberen.pos.fragment.MemberInfoFragment;
import melberen.pos.model.BillDetail;
import melberen.pos.model.BillDetail_Retail;
import melberen.pos.model.MemberAdBillForServer;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.ClearEditText;
import melberen.pos.widget.CustKeyboard;
import melberen.pos.widget.CustTitle;

public class MemberActivity extends BaseMainActivity {

    private CustTitle title;
    private CustKeyboard mCustKeyboard;
    private ClearEditText mInputEditext;
    private String inputStr;
    private FragmentTransaction mTransaction;
    private MemberInfoFragment mInfoFragment;
    /**
     * Set to true by refreshData. Once true, initMyData keeps the existing fragment instead of
     * creating and attaching a new one.
     */
    boolean isRefresh = false;
    private RelativeLayout progress;
    private LinearLayout data_parent;
    /**
     * Rebuilt by getBillBackup on every upload. The upload's success callback reads it again to
     * drop server bills whose order numbers are already in this batch.
     */
    private List<MemberAdBillForServer> billBackupData = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member;
    }

    @Override
    protected void findViews() {
        title = (CustTitle) findViewById(R.id.title);
        mCustKeyboard = (CustKeyboard) findViewById(R.id.member_keyboard);
        mInputEditext = (ClearEditText) findViewById(R.id.member_input);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard input is cleared first, so each resume starts with an empty search. The
        // screen itself is set up only after the upload request answers.
        mCustKeyboard.setClearInput();
        AppTool.getLeveListByServer_Retail(mApplication);
        try {
            putMemberInfoToServer_Retail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs from the upload callbacks, so it can run again on every resume. Each call shows
     * the spinner, hides the data area, clears the input and registers fresh listeners in place of
     * the earlier ones.
     */
    private void initMyData() {
        progress = (RelativeLayout) findViewById(R.id.progress);
        data_parent = (LinearLayout) findViewById(R.id.data_parent);
        progress.setVisibility(View.VISIBLE);
        data_parent.setVisibility(View.GONE);
        title.setCenterText(mContext.getString(R.string.main_textview_member));
        title.setRightImage(R.drawable.add_selector);
        title.setLeftImage(R.drawable.btn_selector_back);
        inputStr = "";
        mInputEditext.setText("");
        mInputEditext.setSelection(0);
        mCustKeyboard.mKeyboardButton.setText(mContext.getString(R.string.member_select));
        mInputEditext.setClearListenner(new ClearEditText.onEditClearListenner() {
            @Override
            public void editIsClear(boolean isShow) {
                // The keyboard's own buffer is cleared only when the flag is true, which keeps it
                // in step with the field.
                if (isShow) {
                    mCustKeyboard.setClearInput();
                }
            }
        });
        mCustKeyboard.setOnKeyboardClickListenner(new CustKeyboard.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String result, double num) {
                // The keyboard passes its whole accumulated string, not one key. The field is
                // replaced with that string and the cursor is moved to its end.
                inputStr = result;
                mInputEditext.setText(inputStr);
                mInputEditext.setSelection(inputStr.length());
            }
        });

        mCustKeyboard.mKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so spaces alone count as empty and show a toast. Non-empty
                // text goes to the fragment only if one exists, and is also written back to the
                // keyboard's mStringValue.
                inputStr = mInputEditext.getText().toString().trim();
                if (inputStr.length() > 0) {
                    mInputEditext.setClearIconVisible(true);
                    if (mInfoFragment != null) {
                        mInfoFragment.setInput(inputStr);
                        mCustKeyboard.mStringValue = inputStr;
                    }
                } else {
                    mInputEditext.setClearIconVisible(false);
                    Toast.makeText(MemberActivity.this, mContext.getString(R.string.member_toast_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnclickRightListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberActivity.this, MemberAddActivity.class);
                startActivity(intent);
            }
        });

        // A network callback can reach this point after the activity state is saved.
        // commitAllowingStateLoss does not throw in that case, where commit would.
        if (!isRefresh) {
            mTransaction = getSupportFragmentManager().beginTransaction();
            mInfoFragment = new MemberInfoFragment();

            if (mInfoFragment != null && !isFinishing()) {
                mTransaction.replace(R.id.member_flyout, mInfoFragment).commitAllowingStateLoss();
            }
        }
        getMemberInfoByService_Retail();
    }

    /**
     * progress, data_parent and mInfoFragment are assigned in initMyData, so this method must only
     * be called after initMyData has run. The fetch starts before the input and spinner are
     * updated, so these lines run before its response can arrive.
     */
    public void refreshData(String inputStr) {
        isRefresh = true;
        getMemberInfoByService_Retail();
        this.inputStr = inputStr;
        mInfoFragment.setInput(inputStr);
        mCustKeyboard.mStringValue = this.inputStr;
        progress.setVisibility(View.VISIBLE);
        data_parent.setVisibility(View.GONE);
    }

    /**
     * Reads every row of the backup database and maps it to the upload model. When the
     * is_restaurant_login flag is true the commodity backup file is used; otherwise the food
     * backup file is used.
     */
    private void getBillBackup() {
        billBackupData.clear();
        boolean isRetail = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        DBbillDetail dBbillDetail;
        if (isRetail) {
            dBbillDetail = new DBbillDetail(this, "melberen_commodity_backup.db");
        } else {
            dBbillDetail = new DBbillDetail(this, "melberen_food_backup.db");
        }
        List<BillDetail> bills = new ArrayList<>();
        bills.clear();
        bills.addAll(dBbillDetail.queryAll());
        for (BillDetail detail : bills) {
            MemberAdBillForServer bill = new MemberAdBillForServer();

            bill.setMachid(detail.getMachid());
            bill.setBranchid(detail.getBranchid());
            bill.setOrderno(detail.getOrderno());
            bill.setPaytype(detail.getPaytype());
            bill.setBilltype(detail.getBilltype());
            bill.setSale(detail.getSale());
            // Points go through MyUtil.priceFormat, while sale and the balances are copied
            // unchanged.
            bill.setAddpoints(MyUtil.priceFormat(detail.getAddpoints()));
            bill.setWorktime(AppTool.longTime2String(detail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
            // The pay time comes from the order number parsed as a long, and the sale time comes
            // from getPaytime. A non-numeric order number makes Long.parseLong throw
            // NumberFormatException, which ends the whole upload.
            bill.setPaytime(AppTool.longTime2String(Long.parseLong(detail.getOrderno()), "yyyy-MM-dd HH:mm:ss"));
            bill.setBeforebalance(detail.getBeforebalance());
            bill.setAfterbalance(detail.getAfterbalance());
            bill.setSaletime(AppTool.longTime2String(detail.getPaytime(), "yyyy-MM-dd HH:mm:ss"));
            bill.setRecharge(detail.getRecharge());
            bill.setLv(detail.getLv());
            bill.setCardnumber(detail.getCardnumber());
            bill.setEmpno(detail.getEmpno());
            billBackupData.add(bill);
        }
    }

    /**
     * Posts the backup bills as JSON under "insert". The last bill_detail refresh time for this
     * machine is sent as addtime and is also reused when the response is stored.
     */
    private void putMemberInfoToServer_Retail() throws Exception {
        getBillBackup();
        final boolean backupIsRetail = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        final String times = mApplication.dbRefreshtime.getRefreshTime(machid, "bill_detail");
        String branch_id = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("insert", gson.toJson(billBackupData));
        map.put("machid", machid);
        map.put("addtime", times);
        ToNetUtils.toPostNet(this, map, "https://pos.example/api.php/CustomerPay/getList?", new ToNetUtils.DataBakeListener() {
            public void success(JSONObject jsonObject) {
                try {
                    // The backup file is chosen from the flag read when the request was built, so
                    // it matches the file getBillBackup read. Its rows are deleted before the
                    // response is parsed.
                    DBbillDetail dBbillDetail = new DBbillDetail(MemberActivity.this, backupIsRetail ? "melberen_commodity_backup.db" : "melberen_food_backup.db");
                    dBbillDetail.deleteAll();

                    JSONArray jsonArray = jsonObject.optJSONArray("res_data");
                    List<BillDetail_Retail> billDetailList = new ArrayList<>();
                    billDetailList.clear();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            BillDetail_Retail billDetail = new BillDetail_Retail(jsonObject1);
                            billDetailList.add(billDetail);
                        }
                    }
                    // Skip server bills whose order number matches one of the uploaded backup bills
                    int size = billDetailList.size();
                    // When a match is removed, size and j are both decremented, so the element
                    // that shifts into slot j is checked next. Example: server [A,B,C] with backup
                    // B: at j=1 B is removed, giving [A,C] and size 2; j goes back to 0 and then
                    // advances to 1, which checks C.
                    for (int i = 0; i < billBackupData.size(); i++) {
                        for (int j = 0; j < size; j++) {
                            if (billDetailList.get(j).getOrderno().equals(billBackupData.get(i).getOrderno())) {
                                billDetailList.remove(j);
                                size--;
                                j--;
                            }
                        }
                    }
                    // The filtered list is stored with the old refresh time and the server's
                    // res_time. initMyData runs only if parsing succeeds; a JSONException skips it
                    // and leaves the screen unbuilt.
                    mApplication.dBbillDetail.billmemberInsertAll_Retail(times, billDetailList, machid, jsonObject.optString("res_time"));
                    initMyData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void error(int i) {
                initMyData();
            }
        });
    }

    /**
     * Requests page 1, up to 1000 members, changed since the stored member refresh time for this
     * machine.
     */
    private void getMemberInfoByService_Retail() {
        final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        final String times = mApplication.dbRefreshtime.getRefreshTime(machid, "member");
        String branch_id = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        Map<String, String> map = new HashMap<>();
        map.put("machid", machid);
        map.put("actiontime", times);
        map.put("page", "1");
        map.put("count", "1000");
        ToNetUtils.toPostNet(this, map, "http://pos.example/api.php/Customer/getList?", new ToNetUtils.DataBakeListener() {
            public void success(JSONObject jsonObject) {
                // The data area is shown as soon as a response arrives. The spinner is hidden only
                // after the database insert, so a JSONException leaves the spinner visible.
                data_parent.setVisibility(View.VISIBLE);
                try {
                    List<MemberInfo> memberList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("res_data");
                    JSONArray jsonArray1 = jsonObject.optJSONArray("res_response");
                    List<String> stringList = new ArrayList<>();
                    stringList.clear();
                    // The data_id values from res_response are collected and passed to
                    // memberInsertListInfo together with the parsed members.
                    if (jsonArray1 != null) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            String temp = jsonObject1.optString("data_id");
                            stringList.add(temp);
                        }
                    }
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            MemberInfo m = new MemberInfo(j);
                            memberList.add(m);
                        }
                    }
                    // A false result means the local store failed, and a dismissable dialog is
                    // shown.
                    boolean res = mApplication.dbMember.memberInsertListInfo(times, memberList, machid, jsonObject.optString("res_time"), stringList);
                    if (!res) {
                        AppTool.showDialogAdDisimis(MemberActivity.this, mContext.getString(R.string.member_toast_message2));
                    }
                    progress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public void error(int i) {
                progress.setVisibility(View.GONE);
                data_parent.setVisibility(View.VISIBLE);
                // On a failed request the spinner is hidden and the data area shown. The toast
                // appears only when AppTool.isTopActivy reports this activity as the one in front.
                if (AppTool.isTopActivy(MemberActivity.this.toString(), MemberActivity.this)) {
                    toast(R.string.member_toast_message3);
                }
            }
        });
    }
}
