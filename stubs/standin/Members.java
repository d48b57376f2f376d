package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import melberen.pos.utils.DES3;

// Part of the backend stand-in (see Backend): the endpoints of members, levels and member bills.
//
// Tables: "member" (a card of a shop: machid, cardnumber, name, phone, ..., balance, points,
// recharge, total = spending, salecount, saletime, password = md5 of "Q"+password+"W"),
// "member_lv" (machid, id, lv, rote, saletrate, trate, sale, addsale, total) and "member_bill"
// (one row per orderno: paytype 0 consume / 1 recharge / 2 refund, billtype 6 = points redeemed,
// sale, addpoints, before/afterbalance, addtime). A bill is applied to its member's balance,
// points and spending once, when it is first kept; only a recharge or a bill paid from the card's
// balance (billtype 4) changes the balance.
final class Members {
    /** A card number already taken in the shop. */
    static final int CARD_TAKEN = Backend.ALREADY_EXISTS;
    /** CustomerLv/postList: an update of a level that does not exist (the app says "update failed"). */
    static final int LEVEL_UPDATE_FAILED = 110;

    private static final List<String> PROFILE = Arrays.asList("name", "sex", "birthday", "phone", "area",
            "address", "password");

    private Members() {
    }

    static void register(Backend b) {
        // deleted members go in res_response too, where the member screens read them
        b.route("Customer/getList", (p, body) -> {
            Backend.Reply reply = b.changes("member", p, true);
            reply.top.put("res_response", reply.temp);
            return reply;
        });
        // retail: insert=DES3({"insert"|"update":[…]}), delete=[MemberInfo…] (plain)
        b.route("Customer/postList", (p, body) -> {
            if (p.get("delete") != null) {
                JSONArray cards = new JSONArray(p.get("delete"));
                for (int i = 0; i < cards.length(); i++) {
                    delete(b, cards.getJSONObject(i).optString("machid"), cards.getJSONObject(i).optString("cardnumber"));
                }
                return Backend.ok(new JSONArray());
            }
            return save(b, decrypt(p.get("insert")));
        });
        // food: item=DES3({"item":[…]}) as a JSON string to add, item=DES3({"update":[…]}) to update
        b.route("Customer/customerdata", (p, body) -> save(b, decrypt(p.get("item"))));
        b.route("Customer/customerDel", (p, body) -> delete(b, p.get("machid"), p.get("cardnumber"))
                ? Backend.ok(new JSONArray()) : Backend.fail(Backend.NOT_FOUND));
        b.route("Customer/getLv", (p, body) -> b.changes("member_lv", p, false));
        b.route("CustomerLv/getList", (p, body) -> b.changes("member_lv", p, false));
        b.route("CustomerLv/postList", (p, body) -> levels(b, body));
        // the queued (offline) bills come along with a bill sync, then the bills since addtime
        b.route("CustomerPay/getList", (p, body) -> {
            bills(b, p.get("insert") == null ? new JSONArray() : new JSONArray(p.get("insert")));
            return Backend.ok(billsSince(b, p));
        });
        b.route("Customer/getOrder", (p, body) -> {
            bills(b, p.get("item") == null ? new JSONArray() : new JSONArray(p.get("item")));
            JSONArray out = billsSince(b, p);
            for (int i = 0; i < out.length(); i++) {
                out.getJSONObject(i).put("balance", out.getJSONObject(i).optString("beforebalance"));
            }
            return Backend.ok(out);
        });
        b.route("CustomerPay/postList", (p, body) -> {
            JSONArray items = body.optJSONArray("insert") != null ? body.optJSONArray("insert") : body.optJSONArray("item");
            return bills(b, items == null ? new JSONArray() : items);
        });
        b.route("Customer/addOrder", (p, body) -> bills(b, new JSONArray(p.getOrDefault("item", "[]"))));
        // a member's new password (machid, tel, card, password)
        b.route("Message/custPwd", (p, body) -> {
            JSONObject member = b.find("member", "machid", p.get("machid"), "cardnumber", p.get("card"));
            if (member == null) {
                return Backend.fail(Backend.NOT_FOUND);
            }
            member.put("password", Backend.encodePassword(p.get("password"))).put("actiontime", Backend.now());
            return Backend.ok(member.optString("cardnumber"));
        });
    }

    /** The JSON inside a DES3 payload; the food add sends it as a JSON string (quoted). */
    private static JSONObject decrypt(String payload) throws JSONException {
        String text = payload == null ? "" : payload.trim();
        if (text.startsWith("\"")) {
            text = (String) new JSONTokener(text).nextValue();
        }
        try {
            return new JSONObject(DES3.decrypt(text));
        } catch (Exception e) {
            throw new JSONException("not a DES3 payload: " + e);
        }
    }

    /**
     * {"insert"|"item":[…]} adds members (a taken card number is refused) with their opening
     * balance as a recharge bill; {"update":[…]} changes the profile of existing cards.
     */
    private static Backend.Reply save(Backend b, JSONObject data) throws JSONException {
        JSONArray adds = data.optJSONArray("insert") != null ? data.optJSONArray("insert") : data.optJSONArray("item");
        JSONArray updates = data.optJSONArray("update");
        String time = Backend.now();
        for (int i = 0; adds != null && i < adds.length(); i++) {
            JSONObject m = adds.getJSONObject(i);
            if (b.find("member", "machid", m.optString("machid"), "cardnumber", m.optString("cardnumber")) != null) {
                return Backend.fail(CARD_TAKEN);
            }
        }
        for (int i = 0; updates != null && i < updates.length(); i++) {
            JSONObject m = updates.getJSONObject(i);
            if (b.find("member", "machid", m.optString("machid"), "cardnumber", m.optString("cardnumber")) == null) {
                return Backend.fail(Backend.NOT_FOUND);
            }
        }
        JSONArray written = new JSONArray();
        for (int i = 0; adds != null && i < adds.length(); i++) {
            JSONObject m = adds.getJSONObject(i);
            JSONObject shop = b.find("shop", "machid", m.optString("machid"), "branchid", m.optString("branchid"));
            JSONObject member = new JSONObject();
            for (String key : new String[]{"machid", "branchid", "cardnumber", "name", "sex", "birthday", "phone",
                    "area", "address", "lv", "password", "saletime"}) {
                member.put(key, m.optString(key));
            }
            member.put("shopname", shop == null ? "" : shop.optString("shopname"))
                    .put("points", "0").put("balance", "0").put("recharge", "0").put("total", "0")
                    .put("salecount", 0).put("status", 0).put("addtime", time).put("actiontime", time);
            b.rows("member").add(member);
            if (m.optDouble("sale", 0) > 0) {
                JSONObject bill = new JSONObject(m.toString()).put("paytype", 1);
                for (String key : PROFILE) {
                    bill.remove(key);
                }
                bills(b, new JSONArray().put(bill));
            }
            written.put(member);
        }
        for (int i = 0; updates != null && i < updates.length(); i++) {
            JSONObject m = updates.getJSONObject(i);
            JSONObject member = b.find("member", "machid", m.optString("machid"), "cardnumber", m.optString("cardnumber"));
            for (String key : PROFILE) {
                if (m.has(key)) {
                    member.put(key, m.get(key));
                }
            }
            member.put("actiontime", time);
            written.put(member);
        }
        return Backend.ok(written);
    }

    /** Removes a card and leaves its tombstone (data_id = the card number). */
    private static boolean delete(Backend b, String machid, String cardnumber) throws JSONException {
        JSONObject member = b.find("member", "machid", machid, "cardnumber", cardnumber);
        if (member == null) {
            return false;
        }
        b.rows("member").remove(member);
        b.deleted("member").add(new JSONObject().put("machid", machid).put("branchid", member.optString("branchid"))
                .put("data_id", cardnumber).put("android_table_name", "member").put("remark", "")
                .put("addtime", Backend.now()));
        return true;
    }

    /** Levels by machid and id (a new level gets its id here); deleted by name, tombstone data_id = lv. */
    private static Backend.Reply levels(Backend b, JSONObject body) throws JSONException {
        JSONArray inserts = body.optJSONArray("insert");
        for (int i = 0; inserts != null && i < inserts.length(); i++) {
            String id = b.nextId();
            inserts.getJSONObject(i).put("id", id).put("serverID", id);
        }
        JSONArray updates = body.optJSONArray("update");
        for (int i = 0; updates != null && i < updates.length(); i++) {
            JSONObject level = updates.getJSONObject(i);
            if (b.find("member_lv", "machid", level.optString("machid"), "id", level.optString("id")) == null) {
                return Backend.fail(LEVEL_UPDATE_FAILED);
            }
        }
        return b.post("member_lv", body, Arrays.asList("machid", "id"), Arrays.asList("machid", "lv"), "lv", "member_lv");
    }

    /**
     * Keeps the bills not seen before (by machid and orderno) and applies each to its member:
     * points += addpoints; a recharge (paytype 1) adds sale to the balance and to the recharged
     * total and takes the bill's level; a payment or refund adds sale to the spending, and takes it
     * off the balance only when paid from the card (billtype 4; 0 WeChat, 1 Alipay, 3 cash).
     * Refused as a whole when a bill would leave a member with negative points.
     */
    private static Backend.Reply bills(Backend b, JSONArray items) throws JSONException {
        List<JSONObject> fresh = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject bill = items.getJSONObject(i);
            if (b.find("member_bill", "machid", bill.optString("machid"), "orderno", bill.optString("orderno")) == null) {
                fresh.add(bill);
            }
        }
        for (JSONObject bill : fresh) {
            JSONObject member = b.find("member", "machid", bill.optString("machid"), "cardnumber", bill.optString("cardnumber"));
            if (member != null && member.optDouble("points", 0) + bill.optDouble("addpoints", 0) < -0.0001) {
                return Backend.fail(Backend.REFUSED);
            }
        }
        String time = Backend.now();
        JSONArray written = new JSONArray();
        for (JSONObject bill : fresh) {
            bill.put("addtime", time);
            b.rows("member_bill").add(bill);
            written.put(new JSONObject(bill.toString()));
            JSONObject member = b.find("member", "machid", bill.optString("machid"), "cardnumber", bill.optString("cardnumber"));
            if (member == null) {
                continue;
            }
            double sale = bill.optDouble("sale", 0);
            member.put("points", money(member.optDouble("points", 0) + bill.optDouble("addpoints", 0)));
            if (bill.optInt("paytype") == 1) {
                member.put("balance", money(member.optDouble("balance", 0) + sale));
                member.put("recharge", money(member.optDouble("recharge", 0) + sale));
                if (!bill.optString("lv").isEmpty()) {
                    member.put("lv", bill.optString("lv"));
                }
            } else if (bill.optInt("billtype") != 6) {
                if (bill.optInt("billtype") == 4) {
                    member.put("balance", money(member.optDouble("balance", 0) - sale));
                }
                member.put("total", money(member.optDouble("total", 0) + sale));
                member.put("salecount", member.optInt("salecount") + 1);
                member.put("saletime", bill.optString("paytime"));
            }
            member.put("actiontime", time);
        }
        return Backend.ok(written);
    }

    /** The bills of p's machid (and branchid when sent) kept at or after p's addtime, page by page. */
    private static JSONArray billsSince(Backend b, Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        String time = p.get("addtime") == null ? "" : p.get("addtime");
        for (JSONObject bill : b.rows("member_bill")) {
            if (bill.optString("machid").equals(p.get("machid")) && bill.optString("addtime").compareTo(time) >= 0
                    && (p.get("branchid") == null || p.get("branchid").isEmpty()
                    || bill.optString("branchid").equals(p.get("branchid")))) {
                rows.add(bill);
            }
        }
        if (p.get("count") != null) {
            int count = Integer.parseInt(p.get("count"));
            int from = Math.min((Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count, rows.size());
            rows = rows.subList(from, Math.min(from + count, rows.size()));
        }
        return Backend.copy(rows);
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
