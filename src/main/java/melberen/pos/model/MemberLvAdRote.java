/*
 * Turns a JSON array of level objects into a list of MemberLv, one entry per element, filled
 * through setters rather than through MemberLv's JSON constructor. A failure partway is logged and
 * swallowed, so the list keeps the levels parsed before the failing element and the constructor
 * returns normally.
 */
package melberen.pos.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

public class MemberLvAdRote {
    private List<MemberLv> list;

    public MemberLvAdRote(JSONArray json) throws JSONException {
        list = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);

                MemberLv memberLv = new MemberLv();
                // Unlike MemberLv's JSON constructor, a missing machid becomes an empty string
                // here, with no fallback to stored preferences.
                memberLv.setMachid(jsonObject.optString("machid"));
                memberLv.setLv(jsonObject.optString("lv"));
                memberLv.setStatus(jsonObject.optInt("status"));
                memberLv.setAddsale(MyUtil.stringToDouble(jsonObject.optString("addsale").length() == 0 ? "0" : jsonObject.optString("addsale")));
                memberLv.setSale(MyUtil.stringToDouble(jsonObject.optString("sale").length() == 0 ? "0" : jsonObject.optString("sale")));
                memberLv.setRote(MyUtil.stringToDouble(jsonObject.optString("rote", "0").length() == 0 ? "0" : jsonObject.optString("rote", "0")));
                memberLv.setSaletrate(MyUtil.stringToDouble(jsonObject.optString("saletrate", "0").length() == 0 ? "0" : jsonObject.optString("saletrate", "0")));
                memberLv.setTrate(MyUtil.stringToDouble(jsonObject.optString("trate", "0").length() == 0 ? "0" : jsonObject.optString("trate", "0")));
                memberLv.setTotal(MyUtil.stringToDouble(jsonObject.optString("total", "0").length() == 0 ? "0" : jsonObject.optString("total", "0")));
                memberLv.setActiontype(jsonObject.optInt("actiontype"));
                // A missing or null addtime is filled with the current time formatted as
                // yyyy-MM-dd HH:mm:ss.
                memberLv.setAddtime(jsonObject.optString("addtime", AppTool.longTime2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
                // Only serverID is set from "id"; the local id stays 0.
                memberLv.setServerID(jsonObject.optInt("id"));

                list.add(memberLv);
            }
        } catch (Exception e) {
            Log.d("zhu", "MemberLvAdRote json to modele=" + e.getMessage());
        }


    }

    public List<MemberLv> getList() {
        return list;
    }

    public void setList(List<MemberLv> list) {
        this.list = list;
    }

    /**
     * Starts with an empty list, so getList returns null only after setList is given null.
     */
    public MemberLvAdRote() {
        list = new ArrayList<>();
    }
}
