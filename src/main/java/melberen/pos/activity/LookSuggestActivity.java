/*
 * Downloads a list of text entries for the stored merchant id and shows them one per row. initData
 * first starts the request and then creates the adapter over mData_sugg. The success callback
 * appends to that same list and notifies the adapter, so it depends on the response arriving after
 * the adapter is assigned. A loading dialog covers the request and is cancelled on success or on
 * error, and an error also shows a toast.
 */
package melberen.pos.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.MelbeRenDialog;

public class LookSuggestActivity extends BaseMainActivity {
    private MelbeRenDialog dlg;
    private CommonAdapter<String> mSuggAdapter;
    private ListView lv_look_sugg;
    private List<String> mData_sugg = new ArrayList<>();
    /**
     * Read once when the activity object is created; it is an empty string if no merchant id was
     * stored.
     */
    private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");

    @Override
    protected int getContentViewId() {
        return R.layout.activity_look_suggest;
    }

    @Override
    protected void findViews() {
        lv_look_sugg = (ListView) findViewById(R.id.lv_look_sugg);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The callback uses mSuggAdapter, which is assigned just below, so this relies on the
        // response being delivered after initData returns.
        HttpLookText();
        this.mSuggAdapter = new CommonAdapter<String>(mContext, this.mData_sugg, R.layout.list_size) {
            @Override
            public void convert(ViewHolder holder, String item) {
                // Appending "" turns a null entry into the text "null" instead of failing.
                holder.setText(R.id.tv_name, item + "");
            }
        };
        lv_look_sugg.setAdapter(mSuggAdapter);
    }

    @Override
    protected void setListener() {

    }

    private void HttpLookText() {
        this.dlg = new MelbeRenDialog(mContext, getString(R.string.dia_title_warning), getString(R.string.warning_loading));
        this.dlg.show();
        Map<String, String> map = new HashMap<>();
        map.put("machid", mMachid + "");
        ToNetUtils.toPostNet(this, map, "http://pos.example/api.php/AppReturn/getList", new ToNetUtils.DataBakeListener() {
            public void success(JSONObject jsonObject) {
                dlg.cancel();
                try {
                    // A missing res_data, or an entry without "text", throws here and is only
                    // logged. Entries added before the failure stay in the list.
                    JSONArray jsonArray = jsonObject.getJSONArray("res_data");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject obj = (JSONObject) jsonArray.opt(i);
                        String text = new String(obj.getString("text"));
                        mData_sugg.add(text);
                        // Notifies after every entry, so rows appear one by one as they are added.
                        mSuggAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the list stays as it was, empty on first load.
            public void error(int i) {
                dlg.cancel();
                Toast.makeText(getApplicationContext(), R.string.dialog_login_hint7, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
