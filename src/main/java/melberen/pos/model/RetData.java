/*
 * Holds a parsed response code and payload. The constructor's flag picks the parser, and only
 * GETALLMEMBER fills the fields; any other flag leaves res_code 0 and res_data null.
 */
package melberen.pos.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RetData {
    public static final int GETALLMEMBER = 2;
    public int res_code;
    public Object res_data;

    public RetData() {
    }

    public RetData(String json, int flag) {
        switch (flag) {
            case GETALLMEMBER:
                try {
                    initAllMember(json);
                } catch (JSONException e) {
                    // Parse failures are printed and swallowed, leaving the defaults in place.
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initAllMember(String json) throws JSONException {
        JSONObject jObject = new JSONObject(json);
        // optInt yields 0 when the key is absent.
        this.res_code = jObject.optInt("res_code");
        // Null if the key is missing or not an array.
        res_data = jObject.optJSONArray("res_data");
    }

    public int getRes_code() {
        return res_code;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public Object getRes_data() {
        return res_data;
    }

    public void setRes_data(Object res_data) {
        this.res_data = res_data;
    }


}
