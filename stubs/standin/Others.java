package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

// Part of the backend stand-in (see Backend): the endpoints of feedback, push messages and the remaining screens.
// Tables: "feedback" (machid, branchid, empno, text, addtime), "push_cid" (machid, branchid, cid: the
// devices that push messages go to), "pos" (machid, posid: the POS machines bound to a merchant);
// Member/info writes the merchant's details onto its account row; PosSaleList/detail reads the order
// lines kept in "sale" (PosSaleList/postList); "apk" (url, addtime, desc: the app versions offered, the
// newest first; a version's url names a file the stand-in serves, see Backend.files()).
final class Others {

    private Others() {
    }

    static void register(Backend b) {
        b.route("AppReturn/postList", (p, body) -> {
            b.rows("feedback").add(new JSONObject().put("machid", p.get("machid")).put("branchid", p.get("branchid"))
                    .put("empno", p.get("empno")).put("text", p.get("text")).put("addtime", Backend.now()));
            return Backend.ok(new JSONObject());
        });
        b.route("AppReturn/getList", (p, body) -> feedback(b, p));
        b.route("AppReturn/getText", (p, body) -> feedback(b, p));
        b.route("Member/info", (p, body) -> memberInfo(b, p));
        b.route("User/login", (p, body) -> userLogin(b, p));
        b.route("User/addpos", (p, body) -> addPos(b, p));
        b.route("PushMessage/setCID", (p, body) -> {
            b.rows("push_cid").removeIf(row -> row.optString("cid").equals(p.get("cid")));
            b.rows("push_cid").add(new JSONObject().put("machid", p.get("machid"))
                    .put("branchid", p.get("branchid")).put("cid", p.get("cid")));
            return Backend.ok(new JSONObject());
        });
        b.route("PosSaleList/detail", (p, body) -> saleDetail(b, p));
        b.route("Apk/getList", (p, body) -> Backend.ok(Backend.copy(b.rows("apk"))));
        b.route("AppReturn/getApk", (p, body) -> Backend.ok(Backend.copy(b.rows("apk"))));
    }

    /** AppReturn/getList, AppReturn/getText (machid): the shop's feedback, oldest first. */
    private static Backend.Reply feedback(Backend b, Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : b.rows("feedback")) {
            if (row.optString("machid").equals(p.get("machid"))) {
                out.put(new JSONObject(row.toString()));
            }
        }
        return Backend.ok(out);
    }

    /** Member/info (machid, email, name, address, phone, shopname): the merchant's details; info becomes true. */
    private static Backend.Reply memberInfo(Backend b, Map<String, String> p) throws JSONException {
        JSONObject account = b.find("account", "machid", p.get("machid"));
        if (account == null) {
            return Backend.fail(Backend.NOT_FOUND);
        }
        for (String key : new String[]{"email", "name", "address", "phone", "shopname"}) {
            account.put("info_" + key, p.getOrDefault(key, ""));
        }
        account.put("info", true);
        return Backend.ok(new JSONObject());
    }

    private static JSONObject account(Backend b, Map<String, String> p) {
        JSONObject account = b.find("account", "user", p.get("user"));
        return account != null && account.optString("password").equals(p.get("password")) ? account : null;
    }

    /**
     * User/login (user, password), the older POS-binding login: machid, user, shopname, shopphone,
     * address and branchid (the first shop) at the top level of the answer; none of them for a
     * wrong account or password.
     */
    private static Backend.Reply userLogin(Backend b, Map<String, String> p) throws JSONException {
        JSONObject account = account(b, p);
        Backend.Reply reply = Backend.ok(new JSONObject());
        if (account == null) {
            return reply;
        }
        String machid = account.optString("machid");
        JSONObject shop = b.find("shop", "machid", machid);
        reply.top.put("machid", machid).put("user", account.optString("user"))
                .put("shopname", shop == null ? account.optString("info_shopname") : shop.optString("shopname"))
                .put("shopphone", account.optString("info_phone")).put("address", account.optString("info_address"))
                .put("branchid", shop == null ? "" : shop.optString("branchid"));
        return reply;
    }

    /** User/addpos (user, password, posid): binds the POS number to the merchant. */
    private static Backend.Reply addPos(Backend b, Map<String, String> p) throws JSONException {
        JSONObject account = account(b, p);
        if (account == null) {
            return Backend.fail(Backend.WRONG_LOGIN);
        }
        JSONObject pos = b.find("pos", "posid", p.get("posid"));
        if (pos != null && !pos.optString("machid").equals(account.optString("machid"))) {
            return Backend.fail(Backend.ALREADY_EXISTS);
        }
        if (pos == null) {
            b.rows("pos").add(new JSONObject().put("machid", account.optString("machid")).put("posid", p.get("posid"))
                    .put("addtime", Backend.now()));
        }
        return Backend.ok(new JSONObject());
    }

    /**
     * PosSaleList/detail (machid, branchid, orderno): the order's lines, each with tableno, num,
     * ordertype, seasoning (a list), print_address and foodid, empty where the line has none.
     */
    private static Backend.Reply saleDetail(Backend b, Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : b.rows("sale")) {
            if (row.optString("machid").equals(p.get("machid")) && row.optString("branchid").equals(p.get("branchid"))
                    && row.optString("orderno").equals(p.get("orderno"))) {
                JSONObject line = new JSONObject(row.toString());
                for (String key : new String[]{"tableno", "num", "foodid"}) {
                    line.put(key, row.optString(key));
                }
                line.put("ordertype", row.optInt("ordertype"));
                line.put("seasoning", row.optJSONArray("seasoning") == null ? new JSONArray() : row.getJSONArray("seasoning"));
                line.put("print_address", row.has("print_address") ? row.get("print_address") : JSONObject.NULL);
                out.put(line);
            }
        }
        return Backend.ok(out);
    }
}
