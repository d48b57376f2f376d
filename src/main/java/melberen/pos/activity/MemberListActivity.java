/*
 * Lists the merchant's members from a local member table, which it first syncs from a remote
 * service on every resume and on manual refresh. The download sends the last stored refresh time,
 * hands the parsed members, the response's time stamp and a list of data ids to
 * dbMember.memberInsertListInfo, and then redraws from the local table in setData. The redraw
 * replaces the list fragment and totals the members' balances. Typing in the search box filters
 * the same shared list through a local query and pushes it into the fragment, so the fragment must
 * have been created by setData before a search runs.
 */
package melberen.pos.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.fragment.MemberListFragment;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.MemberLv;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.ClearEditText;
import melberen.pos.widget.CustTitle;

public class MemberListActivity extends BaseMainActivity implements View.OnClickListener {

    private CustTitle title;
    private LinearLayout data_parent;
    private RelativeLayout progress;
    private MemberListFragment mFragment;
    private ImageView memberlist_add;
    private TextView memberlist_all;
    private ClearEditText memberlis_edit;
    private ImageView memberlist_search;
    private LinearLayout memberlist_rl1, memberlist_rl2;
    private TextView member_cancel;
    private ImageView memberlist_refresh;

    private MyApplication mApplication;
    private double totalBalance = 0;
    private FragmentTransaction mTransaction;
    /**
     * Shared between the fragment, the search watcher and setData. It is always cleared and
     * refilled in place.
     */
    private List<MemberInfo> mDatas = new ArrayList<>();
    /**
     * Both values are read from preferences once, when the activity instance is created, and are
     * not re-read on resume.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private boolean is_restaurant_login = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

    @Override
    protected int getContentViewId() {
        return R.layout.activity_memberlist;
    }

    @Override
    protected void findViews() {
        progress = (RelativeLayout) findViewById(R.id.progress);
        data_parent = (LinearLayout) findViewById(R.id.data_parent);
        title = (CustTitle) findViewById(R.id.title);
        memberlist_add = (ImageView) findViewById(R.id.memberlist_add);
        memberlist_all = (TextView) findViewById(R.id.memberlist_all);
        memberlis_edit = (ClearEditText) findViewById(R.id.memberlis_edit);
        memberlist_search = (ImageView) findViewById(R.id.memberlist_search);
        memberlist_rl1 = (LinearLayout) findViewById(R.id.memberlist_rl1);
        memberlist_rl2 = (LinearLayout) findViewById(R.id.memberlist_rl2);
        member_cancel = (TextView) findViewById(R.id.member_cancel);
        memberlist_refresh = (ImageView) findViewById(R.id.memberlist_refresh);
    }

    @Override
    protected void initData() {

    }

    /**
     * Reloads every stored member into the shared list, installs a new fragment under the tag
     * "MemberListFragment", and shows the member count and balance total. Both network callbacks
     * call it once the sync has finished.
     */
    private void setData() {
        data_parent.setVisibility(View.VISIBLE);
        title.setCenterText(getString(R.string.member_list));
        title.setLeftImage(R.drawable.btn_selector_back);

        mDatas.clear();
        mDatas.addAll(mApplication.dbMember.queryAll());

        mFragment = new MemberListFragment(mDatas);
        mTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null && !isFinishing()) {
            mTransaction.replace(R.id.memberlist_fg, mFragment, "MemberListFragment").commitAllowingStateLoss();
        }

        // The total is recomputed from zero on each call. For example, balances 10, 20.5 and 0
        // give a count of 3 and a total of priceFormat(30.5). Any member whose balance read throws
        // is skipped.
        totalBalance = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            try {
                totalBalance += mDatas.get(i).getBalance();
            } catch (Exception e) {

            }
        }

        memberlist_all.setText(getString(R.string.total) + mDatas.size() + getString(R.string.member_and_balance) + MyUtil.priceFormat(totalBalance));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The progress view is shown and the data hidden until the sync callback calls setData.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (data_parent != null) {
            data_parent.setVisibility(View.GONE);
        }

        // mApplication has to be assigned here, before either fetch method or the search watcher
        // uses dbMember.
        mApplication = (MyApplication) getApplication();
        Log.d("huang", "is_restaurant_login==" + is_restaurant_login);
        if(is_restaurant_login){
            getMemberInfoByService_Retail();
        }else{
            getMemberInfoByService();
        }
    }

    @Override
    protected void setListener() {
        title.setLeftImage(R.drawable.icon_back);
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        memberlist_add.setOnClickListener(this);
        memberlis_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text runs a filtered query for this merchant. Clearing the text
                // restores the full list.
                if (s.length() > 0) {
                    memberlis_edit.setClearIconVisible(true);
                    mDatas.clear();
                    mDatas.addAll(mApplication.dbMember.queryAllMember(machid, s.toString()));
                } else {
                    mDatas.clear();
                    mDatas.addAll(mApplication.dbMember.queryAll());
                }
                // mFragment is only created by setData, so this depends on a sync callback having
                // rendered the list at least once.
                mFragment.setListDatas(mDatas);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        memberlist_search.setOnClickListener(this);
        member_cancel.setOnClickListener(this);
        memberlist_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No result handler exists for request 16; coming back triggers onResume, which syncs
            // and redraws the list.
            case R.id.memberlist_add:
                Intent intent = new Intent(MemberListActivity.this, MemberAddActivity.class);
                startActivityForResult(intent, 16);
                break;

            // Search and cancel only swap between the two header rows, so the normal header and
            // the search box are never both visible.
            case R.id.memberlist_search:
                memberlist_rl1.setVisibility(View.GONE);
                memberlist_rl2.setVisibility(View.VISIBLE);
                break;

            case R.id.member_cancel:
                memberlist_rl1.setVisibility(View.VISIBLE);
                memberlist_rl2.setVisibility(View.GONE);
                break;

            // Refresh repeats the same sync path that onResume uses, with the same branch on
            // is_restaurant_login.
            case R.id.memberlist_refresh:
                progress.setVisibility(View.VISIBLE);
                data_parent.setVisibility(View.GONE);
                if(is_restaurant_login){
                    getMemberInfoByService_Retail();
                }else{
                    getMemberInfoByService();
                }
                break;
        }
    }

    /**
     * Incremental sync of members from the service. Without a merchant id it shows a dialog and
     * returns, and makes no request.
     */
    private void getMemberInfoByService() {
        String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        if (machid.length() == 0) {
            AppTool.showDialogAdDisimis(this, getString(R.string.machid_empty));
            return;
        }

        // The stored refresh time for this merchant's member data is sent as actiontime, so the
        // service can limit its reply to changes made since then.
        String time = mApplication.dbRefreshtime.getRefreshTime(machid, "member");
        String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");


        Log.d("huang","time=="+time);
        Map<String, String> map = new HashMap<>();
        map.put("machid", machid);
        map.put("actiontime", time);
        // A single page of at most 1000 members is requested.
        map.put("page", "" + 1);
        map.put("count","" + 1000);

        ToNetUtils.toGetNet(this, map, "http://members.example/api.php/Customer/getList?", new ToNetUtils.DataBakeListener() {

            @Override
            public void success(JSONObject json) {
                try {
//有用数据
                    List<MemberInfo> mListInfos = new ArrayList<MemberInfo>();
                    JSONArray mJSONArray = json.optJSONArray("res_data");
                    JSONArray mIdsArray = json.optJSONArray("res_response");
                    List<String> data_ids = new ArrayList<>();
                    data_ids.clear();
                    // The data_id strings from res_response are collected and passed on with the
                    // members. A missing array leaves the list empty.
                    if (mIdsArray != null) {
                        for (int i = 0; i < mIdsArray.length(); i++) {
                            JSONObject object = mIdsArray.getJSONObject(i);
                            data_ids.add(object.optString("data_id"));
                        }
                    }

                    // Each res_data object is parsed into a MemberInfo. A missing array gives an
                    // empty list, which is still passed to the insert.
                    if (mJSONArray != null) {
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            JSONObject mJSONObject = mJSONArray.getJSONObject(i);

                            MemberInfo listInfos = new MemberInfo(mJSONObject);
                            mListInfos.add(listInfos);
                        }
                    }

                    // The insert receives the previous refresh time, the parsed members, the
                    // merchant id, the response's res_time and the ids. When it reports failure, a
                    // dialog is shown, and the finally block below still redraws from the local
                    // table.
                    if (!mApplication.dbMember.memberInsertListInfo(time, mListInfos, machid, json.optString("res_time"), data_ids)) {
                        AppTool.showDialogAdDisimis(MemberListActivity.this, getString(R.string.member_list_msg_failed));
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    progress.setVisibility(View.GONE);
                    setData();
                }
            }

            @Override
            public void error(int code) {
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(MemberListActivity.this, getString(R.string.member_toast_message3));

                if (mApplication.dbMember.memberHaveData(machid)) {
                    setData();
                }
            }
        });
    }
    /**
     * Builds the same request to the same endpoint and handles the reply the same way as
     * getMemberInfoByService. onResume and refresh choose it when is_restaurant_login is true.
     */
    private void getMemberInfoByService_Retail() {
        String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        if (machid.length() == 0) {
            AppTool.showDialogAdDisimis(this, getString(R.string.machid_empty));
            return;
        }

        String time = mApplication.dbRefreshtime.getRefreshTime(machid, "member");
        String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");


        Log.d("huang","time=="+time);
        Map<String, String> map = new HashMap<>();
        map.put("machid", machid);
        map.put("actiontime", time);
        map.put("page", "" + 1);
        map.put("count","" + 1000);

        ToNetUtils.toGetNet(this, map, "http://members.example/api.php/Customer/getList?", new ToNetUtils.DataBakeListener() {

            @Override
            public void success(JSONObject json) {
                try {
//有用数据
                    List<MemberInfo> mListInfos = new ArrayList<MemberInfo>();
                    JSONArray mJSONArray = json.optJSONArray("res_data");
                    JSONArray mIdsArray = json.optJSONArray("res_response");
                    List<String> data_ids = new ArrayList<>();
                    data_ids.clear();
                    if (mIdsArray != null) {
                        for (int i = 0; i < mIdsArray.length(); i++) {
                            JSONObject object = mIdsArray.getJSONObject(i);
                            data_ids.add(object.optString("data_id"));
                        }
                    }

                    if (mJSONArray != null) {
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            JSONObject mJSONObject = mJSONArray.getJSONObject(i);

                            MemberInfo listInfos = new MemberInfo(mJSONObject);
                            mListInfos.add(listInfos);
                        }
                    }

                    // As in the other fetch method, a failed insert shows a dialog and returns,
                    // and the finally block still hides the progress view and redraws.
                    if (!mApplication.dbMember.memberInsertListInfo(time, mListInfos, machid, json.optString("res_time"), data_ids)) {
                        AppTool.showDialogAdDisimis(MemberListActivity.this, getString(R.string.member_list_msg_failed));
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    progress.setVisibility(View.GONE);
                    setData();
                }
            }

            @Override
            public void error(int code) {
                progress.setVisibility(View.GONE);
                AppTool.showDialogAdDisimis(MemberListActivity.this, getString(R.string.member_toast_message3));

                // The list is redrawn only when stored members exist; otherwise the data area
                // stays hidden after the error dialog.
                if (mApplication.dbMember.memberHaveData(machid)) {
                    setData();
                }
            }
        });
    }


    private List<MemberLv> memberLvList = new ArrayList<>();


}
