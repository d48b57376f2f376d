/*
 * Collects shop and contact details in a form and posts them to the member info endpoint. The
 * views and both click handlers are wired in findViews, so initData and setListener have nothing
 * to do. Submit checks the five fields in turn and stops at the first empty one with a toast. It
 * sends only when the click-timing check allows it. On success it stores an "info" flag in
 * preferences and closes the screen, while on failure it shows a toast and stays open.
 */
package melberen.pos.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class InfoActivity extends BaseMainActivity {


    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dia_info;
    }

    @Override
    protected void findViews() {

        // The fields are local finals, because only the submit listener below reads them.
        final EditText et_email = (EditText) findViewById(R.id.email);
        final EditText et_name = (EditText) findViewById(R.id.name);
        final EditText et_address = (EditText) findViewById(R.id.address);
        final EditText et_phone = (EditText) findViewById(R.id.phone);
        final EditText et_shopname = (EditText) findViewById(R.id.shopname);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        RelativeLayout rlSubmit = (RelativeLayout)findViewById(R.id.rl_submit);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_email.getText().toString();
                String name = et_name.getText().toString();
                String address = et_address.getText().toString();
                String phone = et_phone.getText().toString();
                String shopName = et_shopname.getText().toString();
                // The checks run in the order name, email, address, phone, shop name, and each
                // empty field shows its own message. TextUtils.isEmpty does not trim, so a field
                // holding only spaces passes.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, R.string.p_enter_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(mContext, R.string.p_enter_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(mContext, R.string.p_enter_address, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, R.string.p_enter_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(shopName)) {
                    Toast.makeText(mContext, R.string.p_enter_shop_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // postInfo runs only when ClicUtils returns true for a 3000 ms window.
                if (ClicUtils.getDefaultClicUtils().isFastDoubleClick(3000)) {
                    postInfo(email, name, address, phone, shopName);
                }
            }
        });
    }

    /**
     * 提交信息
     * @param email
     * @param name
     * @param address
     * @param phone
     * @param shopName
     */
    private void postInfo(String email, String name, String address, String phone, String shopName) {
        HashMap<String, String> map = new HashMap<>();
        // The merchant id is read at submit time, not when the screen opens.
        map.put("machid", (String)SharedPreferencesUtil.getData("mch_id",""));
        map.put("email", email);
        map.put("name", name);
        map.put("address", address);
        map.put("phone", phone);
        map.put("shopname", shopName);
        ToNetUtils.toPostNet(this, map, "http://pos.example/api.php//Member/info", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                // The "info" flag is set only after the server reports success.
                SharedPreferencesUtil.saveData("info",true);
                Toast.makeText(mContext, R.string.sub_sus, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(int code) {
                // Any failure code gets the same toast, and the form stays open with its input, so
                // the user can submit again.
                Toast.makeText(mContext, R.string.sub_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
