/*
 * Redeems part of a member's points: the member shown comes from the "info" extra, and the number
 * of points is typed on a custom keyboard. After the entry is checked, the screen posts a single
 * JSON record to the server. On success it sends the remaining points back to the caller with
 * result code 222. The screen fields and mInfo are filled in findViews and initData before the
 * listeners use them.
 */
package melberen.pos.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustKeyboard;

/**
 * 会员积分抵超现金
 */
public class MemberPointActivity extends BaseMainActivity {
    RelativeLayout rl_back, progress;
    /**
     * Read once when the activity is built; it decides whether the record array is sent under
     * "insert" or "item".
     */
    private boolean mode = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
    private TextView phone, cardnum, balance, point;
    private EditText point_edit;
    private MemberInfo mInfo;
    /**
     * Read once when the activity is built; the order number is made as machid_mid_millis from
     * this field and mid.
     */
    private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private Intent mIntent;
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
    private String mid = (String) SharedPreferencesUtil.getData("mid", "");
    private CustKeyboard keyboard;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_point;
    }

    @Override
    protected void findViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        progress = (RelativeLayout) findViewById(R.id.progress);
        point_edit = (EditText) findViewById(R.id.point_edit);
        cardnum = (TextView) findViewById(R.id.cardnum);
        phone = (TextView) findViewById(R.id.phone);
        balance = (TextView) findViewById(R.id.balance);
        point = (TextView) findViewById(R.id.point);
        keyboard = (CustKeyboard) findViewById(R.id.keyboard);
        // point_edit gets its text only from the keyboard listener set in setListener.
        AppTool.disableShowSoftInput(point_edit);
    }

    @Override
    protected void initData() {
        mIntent = getIntent();
        // The caller must put a MemberInfo under "info", or the next line fails on null.
        mInfo = (MemberInfo) mIntent.getSerializableExtra("info");
        phone.setText(mInfo.getPhone());
        cardnum.setText(mInfo.getCardnumber());
        balance.setText(MyUtil.priceFormat(mInfo.getBalance()));
        point.setText(mInfo.getPoints() + "");
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keyboard.setOnKeyboardClickListenner(new CustKeyboard.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String string, double result) {
                // The keyboard's current string replaces the field, and the cursor is put after
                // its last character.
                if (point_edit.getVisibility() == View.VISIBLE) {
                    point_edit.setText(string);
                    if (string.length() > 0)
                        point_edit.setSelection(string.length());
                }
            }
        });
        // Checks the entry in order: empty text, then a value of zero or less, then more than the
        // member has. For example, with 50 points, 80 is refused and 30 is sent.
        keyboard.mKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(point_edit.getText().toString())) {
                    AppTool.showDialogAdDisimis(MemberPointActivity.this, getString(R.string.enter_points));
                } else {
                    /*如果填入的积分大于可用积分  提示 最大*/
                    double points = MyUtil.stringToDouble(point_edit.getText().toString());
                    if (points > 0) {
                        if (mInfo.getPoints() < points) {
                            AppTool.showDialogAdDisimis(MemberPointActivity.this, getString(R.string.no_enough_re_enter));
                        } else {
                            // The progress overlay stays shown until the server reply handler
                            // hides it.
                            progress.setVisibility(View.VISIBLE);
                            pushToServer();
                        }
                    } else {
                        AppTool.showDialogAdDisimis(MemberPointActivity.this, getString(R.string.points_no_0));
                    }
                }
            }
        });
    }

    private void pushToServer() {
        // The points left after redeeming, e.g. 50 - 30 = 20. They are sent as "points" and given
        // back to the caller as the "point" extra.
        final double points = (mInfo.getPoints() - MyUtil.stringToDouble(point_edit.getText().toString()));
        JSONObject o = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        // The work start time is stored as a long (default 0L) and turned back into a long below
        // through its string form.
        Object object = SharedPreferencesUtil.getData("work_time", 0L);
        String mstore = (String) SharedPreferencesUtil.getData("mch_name", "");
        // One millisecond timestamp serves as the order number suffix, the pay time and the sale
        // time.
        long orderno = System.currentTimeMillis();
        String saletime = AppTool.longTime2String(orderno, "yyyy-MM-dd HH:mm:ss");
        try {
            json.put("machid", machid);
            json.put("branchid", branchid);
            json.put("cardnumber", mInfo.getCardnumber());
            json.put("orderno", machid + "_" + mid + "_" + orderno);
            json.put("paytype", 0);
            json.put("billtype", 6);
            json.put("sale", "0");
            // The raw entry with a minus sign prefixed, e.g. "30" becomes "-30".
            json.put("addpoints", "-" + point_edit.getText().toString());
            json.put("empno", mstore);
            json.put("worktime", AppTool.longTime2String(Long.parseLong("" + object), "yyyy-MM-dd HH:mm:ss"));
            json.put("paytime", AppTool.longTime2String(orderno, "yyyy-MM-dd HH:mm:ss"));
            // Balance before and after are the same, since only points are spent.
            json.put("balance", mInfo.getBalance());
            json.put("afterbalance", mInfo.getBalance());
            json.put("total", mInfo.getTotalSpending());
            json.put("saletime", saletime);
            json.put("lv", mInfo.getLv());
            json.put("points", points);
            jsonArray.put(json);
            if (mode) {
                o.put("insert", jsonArray);
            } else {
                o.put("item", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToNetUtils.toPostJsonNet(MemberPointActivity.this, o.toString(), "https://pos.example/api.php/CustomerPay/postList", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The overlay is hidden for any reply code, including codes with no case below.
                progress.setVisibility(View.GONE);
                switch (msg.what) {
                    case 100:
                        Toast.makeText(mContext, getString(R.string.redeeme_success), Toast.LENGTH_SHORT).show();
                        // Reuses the incoming intent, so "info" is still in it next to "point".
                        mIntent.putExtra("point", points);
                        setResult(222, mIntent);
                        MemberPointActivity.this.finish();
                        break;
                    // On a failed reply the activity stays open, so the user can confirm again.
                    case 101:
                        AppTool.showDialogAdDisimis(MemberPointActivity.this, getString(R.string.network_error_redeeme_failed));
                        break;
                }
            }
        });
    }

}
