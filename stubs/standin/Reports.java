package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// Part of the backend stand-in (see Backend): the endpoints of reports, shift handovers and refunds.
// Tables: "handover" (the shifts the app posts), "cashbox" (cash-drawer records: machid, branchid,
// orderno, empno, amount, content, addtime), "instant_order" (order lines: machid, branchid,
// orderno, foodclassid, commname, qty, seasoning, addtime, …) and the shop rows' "refund_passwd"
// (nothing in the app sets it: it is shop data kept on the server).
final class Reports {

    static final int REFUND_PASSWORD_NOT_SET = 105;
    static final int REFUND_PASSWORD_WRONG = 106;

    private Reports() {
    }

    static void register(Backend b) {
        b.route("Order/refund", (p, body) -> refund(b, p));
        // A shift is known by its machid, staff and start.
        b.route("Handover/postList", (p, body) -> b.post("handover", body,
                Arrays.asList("machid", "mid", "workIngTime"), Arrays.asList("machid", "mid", "workIngTime"),
                "workIngTime", "changeShift"));
        b.route("OrderCashBox/getList", (p, body) -> cashbox(b, body));
        b.route("InstantOrder/getInstantOrder", (p, body) -> instantOrders(b, p));
    }

    /** Order/refund (machid, refund_passwd): the shop's refund password, 105 when none is set, 106 when wrong. */
    private static Backend.Reply refund(Backend b, Map<String, String> p) {
        String password = null;
        for (JSONObject shop : b.rows("shop")) {
            if (shop.optString("machid").equals(p.get("machid")) && !shop.optString("refund_passwd").isEmpty()) {
                password = shop.optString("refund_passwd");
            }
        }
        if (password == null) {
            return Backend.fail(REFUND_PASSWORD_NOT_SET);
        }
        if (!password.equals(p.get("refund_passwd"))) {
            return Backend.fail(REFUND_PASSWORD_WRONG);
        }
        return Backend.ok(new JSONObject());
    }

    /** OrderCashBox/getList {machid, page, count}: the shop's cash-drawer records, newest first. */
    private static Backend.Reply cashbox(Backend b, JSONObject body) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : b.rows("cashbox")) {
            if (row.optString("machid").equals(body.optString("machid"))) {
                rows.add(row);
            }
        }
        rows.sort((x, y) -> y.optString("addtime").compareTo(x.optString("addtime")));
        return Backend.ok(page(rows, body.optInt("page", 1), body.optInt("count", rows.size())));
    }

    /**
     * InstantOrder/getInstantOrder (machid, branchid, start_time, [foodclassid "3,7"], page, count):
     * the order lines since start_time, the lines of one order together.
     */
    private static Backend.Reply instantOrders(Backend b, Map<String, String> p) throws JSONException {
        List<String> classes = p.get("foodclassid") == null ? null : Arrays.asList(p.get("foodclassid").split(","));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : b.rows("instant_order")) {
            if (row.optString("machid").equals(p.get("machid")) && row.optString("branchid").equals(p.get("branchid"))
                    && row.optString("addtime").compareTo(p.getOrDefault("start_time", "")) >= 0
                    && (classes == null || classes.contains(row.optString("foodclassid")))) {
                rows.add(row);
            }
        }
        rows.sort((x, y) -> x.optString("orderno").compareTo(y.optString("orderno")));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        return Backend.ok(page(rows, page, p.get("count") == null ? rows.size() : Integer.parseInt(p.get("count"))));
    }

    private static JSONArray page(List<JSONObject> rows, int page, int count) throws JSONException {
        int from = Math.min((page - 1) * count, rows.size());
        return Backend.copy(rows.subList(from, Math.min(from + count, rows.size())));
    }
}
