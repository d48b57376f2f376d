/*
 * Lists the feedback texts saved for this machine. It extends Fragment directly, not BaseFragment,
 * so it inflates a new view on every onCreateView. A loading dialog is shown while the request
 * runs. On success each "text" field in res_data is added to the list and shown. On error the
 * dialog closes and a toast is shown.
 */
package melberen.pos.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.SettingActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.MelbeRenDialog;

/**
 * 查看反馈
 */
public class LookSuggestFragment extends Fragment {

    private ListView lv_look_sugg;
    /**
     * Kept across view re-creation and never cleared, so every request adds to what is already
     * there.
     */
    private List<String> mData_sugg = new ArrayList<>();
    private CommonAdapter<String> mSuggAdapter;
    private String mMachid;
    private SettingActivity activity;
    private MelbeRenDialog dlg;

    public LookSuggestFragment() {
        super();
        // The machine id is read at construction and sent with each request.
        mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_look_suggest, container, false);
        activity = (SettingActivity) getActivity();
        lv_look_sugg = (ListView) view.findViewById(R.id.lv_look_sugg);
        // Called before mSuggAdapter is assigned, so the success callback depends on the adapter
        // existing by the time the response arrives.
        HttpLookText();
        mSuggAdapter = new CommonAdapter<String>(getActivity(), mData_sugg, R.layout.list_size) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.tv_name, item + "");

            }
        };
        lv_look_sugg.setAdapter(mSuggAdapter);
        return view;
    }

    /**
     * 获取反馈信息
     */
    private void HttpLookText() {
        dlg = new MelbeRenDialog(getActivity(), getString(R.string.dia_title_warning), getString(R.string.warning_loading));
        dlg.show();
        HashMap<String, String> stringRequestMap = new HashMap<>();
        stringRequestMap.put("machid", mMachid + "");
        ToNetUtils.toPostNet(getContext(), stringRequestMap, "http://pos-api.example/api.php//AppReturn/getText", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject response) {
                // The dialog is closed before parsing, so it also closes when parsing fails.
                dlg.cancel();
                try {
                    JSONArray list_data = response.getJSONArray("res_data");
                    for (int i = 0; i < list_data.length(); i++) {
                        // A JSONException, for example when an entry has no "text", stops the
                        // loop; entries added before it stay in the list.
                        JSONObject opt = (JSONObject) list_data.opt(i);
                        String text = new String(opt.getString("text"));
                        mData_sugg.add(text);
                        // Refreshes the list after each added entry, not once at the end.
                        mSuggAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int code) {
                dlg.cancel();
                Toast.makeText(getActivity(), R.string.view_back_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
