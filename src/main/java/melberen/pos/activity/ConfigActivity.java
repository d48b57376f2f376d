/*
 * Registers this device as a POS terminal for a store account in two server calls. key_config
 * checks that store id, password and POS id are all filled in, then HttpMchLogin logs in and keeps
 * the store details from the reply in fields. HttpPosConfig then sends the same credentials
 * together with the POS id. Only after the user confirms the dialog shown on success are the
 * details saved to SharedPreferences and sent back to the caller.
 */
package melberen.pos.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.DialogUtil;

public class ConfigActivity extends BaseMainActivity {

    private EditText mchid, mchpw, posid;
    /**
     * Text from the form and store details from the login reply; HttpPosConfig and its confirm
     * callback read these later, so they are kept as fields rather than locals.
     */
    private String mMachid, posStr, mchidStr, mpwStr, mUser, mShopname, mShopphone, mAddress, mBranchid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_config;
    }


    @Override
    protected void findViews() {
        mchid = getView(R.id.mchid);
        mchpw = getView(R.id.mchpw);
        posid = getView(R.id.posid);
        initBar();
    }

    /**
     * The back arrow and the whole back area share one listener, so either of them closes the
     * screen.
     */
    private void initBar() {
        ImageView back = (ImageView) findViewById(R.id.title_imag_back);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        LinearLayout back_layout = (LinearLayout) findViewById(R.id.layout_back);
        back_layout.setOnClickListener(listener);
        back.setOnClickListener(listener);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("POS机配置");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Takes a View so it can be bound as a click handler; each of the three inputs must be
     * non-blank after trimming.
     */
    public void key_config(View view) {
        if (mchid.getText().toString().trim().length() > 0 && mchpw.getText().toString().trim().length() > 0
                && posid.getText().toString().trim().length() > 0) {
            HttpMchLogin();
        } else {
            Toast.makeText(getApplicationContext(), R.string.storeid_or_posid_not_empty, Toast.LENGTH_SHORT).show();
        }
    }

    private void HttpMchLogin() {
        mchidStr = mchid.getText().toString().trim();
        mpwStr = mchpw.getText().toString().trim();
        posStr = posid.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("user", mchidStr);
        map.put("password", mpwStr);
        ToNetUtils.toPostNet(this, map, "http://pos-api.example/api.php//User/login", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // getString throws JSONException when a key is missing, so a reply without
                    // these fields ends up in the catch and shows the wrong id or password
                    // message.
                    mMachid = jsonObject.getString("machid");
                    mUser = jsonObject.getString("user");
                    mShopname = jsonObject.getString("shopname");
                    mShopphone = jsonObject.getString("shopphone");
                    mAddress = jsonObject.getString("address");
                    mBranchid = jsonObject.getString("branchid");
                    // Registering the POS is only attempted when the login returned a non-empty
                    // machid.
                    if (!mMachid.equals("")) {
                        HttpPosConfig();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.shopid_or_pas_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int codeError) {
                Toast.makeText(getApplicationContext(), R.string.net_have_proplem, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void HttpPosConfig() {
        Map<String, String> map = new HashMap<>();
        map.put("user", mchidStr);
        map.put("password", mpwStr);
        map.put("posid", posStr);
        ToNetUtils.toPostNet(this, map, "http://pos-api.example/api.php//User/addpos", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                DialogUtil mUtil = DialogUtil.getDialogUtil();
                // On success nothing is stored yet; the details are saved only when the user
                // presses OK in the confirm dialog.
                mUtil.setListerner(new DialogUtil.DialogOkClickListener() {
                    @Override
                    public void clickOkEvent() {
                        // These keys are the ones other screens read, such as mch_id and
                        // mch_branchid in CommodityActivity.
                        SharedPreferencesUtil.saveData("mch_branchid", mBranchid);
                        SharedPreferencesUtil.saveData("mch_id", mMachid);
                        SharedPreferencesUtil.saveData("mch_name", mUser);
                        SharedPreferencesUtil.saveData("mch_posid", posStr);
                        SharedPreferencesUtil.saveData("mch_pos_pw", mpwStr);
                        SharedPreferencesUtil.saveData("mch_sname", mShopname);
                        Toast.makeText(getApplicationContext(), R.string.pos_re_success, Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("machid", mMachid);
                        data.putExtra("pos_pw", mpwStr);
                        // The caller receives result code 200 together with the machid and pos_pw
                        // extras, and the screen then closes.
                        setResult(200, data);
                        finish();
                    }
                });
                mUtil.showDialogDouble(mContext, getString(R.string.dia_title_warning), getString(R.string.is_re_pos));
            }

            @Override
            public void error(int codeError) {
                Toast.makeText(getApplicationContext(), R.string.net_have_proplem, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
