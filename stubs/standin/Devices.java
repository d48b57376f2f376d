package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// Part of the backend stand-in (see Backend): the endpoints of printers and the fiscal device.
// Tables: agency (dealer accounts {username, password, agency_id, name}, put there by whoever runs
// the stand-in), tax (a shop's VAT categories {id, machid, category_id, tax_name, tax_label, tax_rate,
// effective_date, expired_date}, as the app last posted them).
final class Devices {
    static final int INVALID = 95001;

    private Devices() {
    }

    static void register(Backend b) {
        // the dealer's sign-in in front of the ESD settings: answers the dealer, nothing more
        b.route("QuickUser/Agencylogin", (p, body) -> {
            JSONObject agency = b.find("agency", "username", p.get("username"));
            if (agency == null || !agency.optString("password").equals(p.get("password"))) {
                return Backend.fail(Backend.WRONG_LOGIN);
            }
            return Backend.ok(new JSONObject().put("agency_id", agency.optString("agency_id"))
                    .put("username", agency.optString("username")).put("name", agency.optString("name")));
        });
        b.route("tax-post", (p, body) -> taxPost(b, body));
        b.route("tax-list", (p, body) -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : b.rows("tax")) {
                if (row.optString("machid").equals(p.get("machid"))) {
                    out.put(new JSONObject(row.toString()));
                }
            }
            return Backend.ok(out);
        });
    }

    /** {machid, tax_list: "[{category_id, tax_name, tax_label, tax_rate, effective_date, expired_date}]"}: replaces the shop's list. */
    private static Backend.Reply taxPost(Backend b, JSONObject body) throws JSONException {
        String machid = body.optString("machid");
        JSONArray list;
        try {
            list = new JSONArray(body.optString("tax_list"));
        } catch (JSONException e) {
            return Backend.fail(INVALID);
        }
        if (machid.isEmpty()) {
            return Backend.fail(INVALID);
        }
        for (JSONObject row : new ArrayList<>(b.rows("tax"))) {
            if (row.optString("machid").equals(machid)) {
                b.rows("tax").remove(row);
            }
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject row = new JSONObject().put("id", b.nextId()).put("machid", machid);
            for (String key : new String[]{"category_id", "tax_name", "tax_label", "tax_rate", "effective_date", "expired_date"}) {
                row.put(key, item.optString(key));
            }
            b.rows("tax").add(row);
            kept.put(row);
        }
        return Backend.ok(kept);
    }
}
