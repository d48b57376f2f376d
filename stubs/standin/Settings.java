package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Part of the backend stand-in (see Backend): the endpoints of settings, shops and staff.
final class Settings {

    /** The code ShopManageActivity reads as "this store cannot be added / deleted". */
    static final int SHOP_REFUSED = 100;

    private static final List<String> SHOP_KEYS = Arrays.asList("machid", "branchid");
    private static final List<String> STAFF_KEYS = Arrays.asList("machid", "uid");

    private Settings() {
    }

    static void register(Backend b) {
        b.route("QuickUser/updatePwd", (p, body) -> updatePwd(b, p));
        // shops: a form post whose insert/update/delete (or item) are JSON lists of the app's Shop
        b.route("Shop/postList", (p, body) -> shops(b, form(p, "insert")));
        b.route("Shop/mulitShopAdd", (p, body) -> shops(b, form(p, "item")));
        b.route("Shop/delShop", (p, body) -> shops(b, new JSONObject().put("delete", new JSONArray()
                .put(new JSONObject().put("machid", p.get("machid")).put("branchid", p.get("branchid"))))));
        // staff: a JSON post (restaurant mode) or a form post (item/update), lists of StaffInfo
        b.route("QuickUser/getList", (p, body) -> b.changes("staff", p, false));
        b.route("QuickUser/multiDLStaff", (p, body) -> b.changes("staff", p, false));
        b.route("QuickUser/postList", (p, body) -> staff(b, body));
        b.route("QuickUser/multiUpStaff", (p, body) -> staff(b, form(p, "item")));
        b.route("QuickUser/delStaff", (p, body) -> {
            JSONObject row = b.find("staff", "uid", p.get("mid"));
            return row == null ? Backend.fail(Backend.NOT_FOUND) : staff(b, new JSONObject().put("delete",
                    new JSONArray().put(new JSONObject().put("machid", row.optString("machid")).put("uid", p.get("mid")))));
        });
    }

    /** QuickUser/updatePwd (user, oldpwd, newpwd, machid): the merchant's password, if oldpwd is it. */
    private static Backend.Reply updatePwd(Backend b, Map<String, String> p) throws JSONException {
        JSONObject account = b.find("account", "user", p.get("user"), "machid", p.get("machid"));
        if (account == null || !account.optString("password").equals(p.get("oldpwd"))) {
            return Backend.fail(Backend.WRONG_LOGIN);
        }
        account.put("password", p.get("newpwd"));
        return Backend.ok(account.optString("user"));
    }

    /** A form post's JSON-list params as a postList body; {@code insertKey} names the list of new rows. */
    private static JSONObject form(Map<String, String> p, String insertKey) throws JSONException {
        JSONObject body = new JSONObject();
        for (String[] op : new String[][]{{insertKey, "insert"}, {"update", "update"}, {"delete", "delete"}}) {
            if (p.get(op[0]) != null) {
                body.put(op[1], new JSONArray(p.get(op[0])));
            }
        }
        return body;
    }

    /** Keeps an updated row's fields that the post leaves out (a shop's expiry, a staff's password…). */
    private static void keepOld(JSONObject old, JSONObject item) throws JSONException {
        for (Iterator<String> keys = old.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!item.has(key) || item.isNull(key)) {
                item.put(key, old.get(key));
            }
        }
    }

    /**
     * Shops by machid and branchid: a new store's number must be free; the shop the account was
     * registered with (the first of its machid) cannot be deleted. Deletions leave tombstones with
     * the branchid, as Shop/getList's res_temp.
     */
    private static Backend.Reply shops(Backend b, JSONObject body) throws JSONException {
        JSONArray inserts = body.optJSONArray("insert");
        for (int i = 0; inserts != null && i < inserts.length(); i++) {
            JSONObject shop = inserts.getJSONObject(i);
            if (b.find("shop", "machid", shop.optString("machid"), "branchid", shop.optString("branchid")) != null) {
                return Backend.fail(SHOP_REFUSED);
            }
            shop.put("shopid", b.nextId());
        }
        JSONArray updates = body.optJSONArray("update");
        for (int i = 0; updates != null && i < updates.length(); i++) {
            JSONObject shop = updates.getJSONObject(i);
            JSONObject old = b.find("shop", "machid", shop.optString("machid"), "branchid", shop.optString("branchid"));
            if (old == null) {
                return Backend.fail(Backend.NOT_FOUND);
            }
            keepOld(old, shop);
        }
        JSONArray deletes = body.optJSONArray("delete");
        for (int i = 0; deletes != null && i < deletes.length(); i++) {
            String machid = deletes.getJSONObject(i).optString("machid");
            JSONObject old = b.find("shop", "machid", machid, "branchid", deletes.getJSONObject(i).optString("branchid"));
            if (old == null || old == b.find("shop", "machid", machid)) {
                return Backend.fail(SHOP_REFUSED);
            }
        }
        return b.post("shop", body, SHOP_KEYS, SHOP_KEYS, "branchid", "shop");
    }

    /**
     * Staff of a machid by uid (also given as mid): a new staff number must be free in the
     * merchant (95004), its password is kept as Backend.encodePassword("Q"+password+"W") as the staff login compares,
     * an update without password keeps the old one. Every row carries cash_rules ("0", none, until
     * authorities are given), which the staff list reads.
     */
    private static Backend.Reply staff(Backend b, JSONObject body) throws JSONException {
        for (String op : new String[]{"update", "delete"}) {
            JSONArray items = body.optJSONArray(op);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject staff = items.getJSONObject(i);
                staff.put("uid", staff.optString("uid", staff.optString("mid")));
            }
        }
        JSONArray inserts = body.optJSONArray("insert");
        for (int i = 0; inserts != null && i < inserts.length(); i++) {
            JSONObject staff = inserts.getJSONObject(i);
            if (b.find("staff", "machid", staff.optString("machid"), "empno", staff.optString("empno")) != null) {
                return Backend.fail(Backend.ALREADY_EXISTS);
            }
            String uid = b.nextId();
            staff.put("uid", uid).put("mid", uid).put("password", Backend.encodePassword(staff.optString("password")))
                    .put("status", staff.optInt("status", 1)).put("cash_rules", staff.optString("cash_rules", "0"));
        }
        JSONArray updates = body.optJSONArray("update");
        for (int i = 0; updates != null && i < updates.length(); i++) {
            JSONObject staff = updates.getJSONObject(i);
            JSONObject old = b.find("staff", "machid", staff.optString("machid"), "uid", staff.optString("uid"));
            if (old == null) {
                return Backend.fail(Backend.NOT_FOUND);
            }
            if (!staff.isNull("password") && !staff.optString("password").isEmpty()) {
                staff.put("password", Backend.encodePassword(staff.getString("password")));
            }
            keepOld(old, staff);
        }
        return b.post("staff", body, STAFF_KEYS, STAFF_KEYS, "uid", "staff");
    }
}
