package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

// Part of the backend stand-in (see Backend): the endpoints of goods back office: pictures, attributes, suppliers, purchase orders, stock counts.
// Tables: picture {machid, comname, path, image}, attribute (a seasoning per class), supplier,
// purchase and returnedpurchase (orders with their detail), stockcheck (counts; each also sets the
// goods row's qty, which Goods/getList answers).
final class Stock {
    static final int INVALID = 95001;
    static final int NAME_EXISTS = 95002;
    static final int CODE_EXISTS = 95003;
    static final int SUPPLIER_EXISTS = 95004;
    static final int NO_SUPPLIER = 95005;
    static final int SUPPLIER_IN_USE = 95009;

    private Stock() {
    }

    static void register(Backend b) {
        b.route("ImageUpload/postList", (p, body) -> picture(b, p));
        b.route("Seasoning/seasoningData", (p, body) -> {
            JSONArray kept = seasonings(b, p);
            return kept == null ? Backend.fail(INVALID) : Backend.ok(kept);
        });
        // The refresh carries the queue too: it is kept (res_response code 0 lets the app empty its
        // queue), then the changes since actiontime answered.
        b.route("Seasoning/getList", (p, body) -> {
            if (seasonings(b, p) == null) {
                return Backend.fail(INVALID);
            }
            Backend.Reply reply = b.changes("attribute", p, false);
            reply.top.put("res_response", new JSONObject().put("code", 0));
            return reply;
        });
        b.route("Supplier/postList", (p, body) -> suppliers(b, body));
        for (String order : new String[]{"Purchase", "ReturnedPurchase"}) {
            String table = order.toLowerCase();
            b.route(order + "/getList", (p, body) -> b.changes(table, p, true));
            b.route(order + "/postList", (p, body) -> orders(b, table, body));
        }
        b.route("StockAll/checkGoods", (p, body) -> stockCount(b, body));
    }

    /** machid, comname, image "data:image/EXT;base64,…": keeps the picture and answers its path. */
    private static Backend.Reply picture(Backend b, Map<String, String> p) throws JSONException {
        String image = p.getOrDefault("image", "");
        int comma = image.indexOf(";base64,");
        if (p.get("machid") == null || !image.startsWith("data:image/") || comma < 0 || comma + 8 == image.length()) {
            return Backend.fail(INVALID);
        }
        String path = "upload/" + p.get("machid") + "/" + b.nextId() + "." + image.substring(11, comma);
        b.rows("picture").add(new JSONObject().put("machid", p.get("machid")).put("comname", p.get("comname"))
                .put("path", path).put("image", image.substring(comma + 8)).put("addtime", Backend.now()));
        return Backend.ok(path);
    }

    /**
     * The form's item/update/delete (JSON arrays of seasonings): a seasoning is kept per
     * machid+seasoning+classname; a delete without classname takes the seasoning from every class.
     * A tombstone's data_id is the seasoning and its remark the class name. Null when malformed.
     */
    private static JSONArray seasonings(Backend b, Map<String, String> p) throws JSONException {
        String machid = p.get("machid");
        JSONArray kept = new JSONArray();
        String time = Backend.now();
        for (String op : new String[]{"item", "update"}) {
            JSONArray items = array(p.get(op));
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optString("seasoning").isEmpty()) {
                    return null;
                }
                JSONObject old = b.find("attribute", "machid", machid, "seasoning", item.optString("seasoning"),
                        "classname", item.optString("classname"));
                JSONObject row = old != null ? old : new JSONObject().put("machid", machid).put("addtime", time)
                        .put("seaid", Integer.parseInt(b.nextId()));
                if (old == null) {
                    b.rows("attribute").add(row);
                }
                row.put("seasoning", item.optString("seasoning")).put("classname", item.optString("classname"))
                        .put("class_android", item.optString("class_android")).put("sale", item.optString("sale", "0"))
                        .put("status", item.optInt("status", 1)).put("actiontime", time);
                kept.put(row);
            }
        }
        JSONArray deletes = array(p.get("delete"));
        for (int i = 0; deletes != null && i < deletes.length(); i++) {
            JSONObject item = deletes.getJSONObject(i);
            String classname = item.optString("classname");
            for (JSONObject row : new ArrayList<>(b.rows("attribute"))) {
                if (row.optString("machid").equals(machid) && row.optString("seasoning").equals(item.optString("seasoning"))
                        && (classname.isEmpty() || row.optString("classname").equals(classname))) {
                    b.rows("attribute").remove(row);
                    b.deleted("attribute").add(new JSONObject().put("machid", machid)
                            .put("data_id", row.optString("seasoning")).put("remark", row.optString("classname"))
                            .put("android_table_name", "foodattrate").put("addtime", time));
                }
            }
        }
        return kept;
    }

    private static JSONArray array(String json) throws JSONException {
        return json == null || json.trim().isEmpty() || "null".equals(json.trim()) ? null : new JSONArray(json);
    }

    /**
     * {insert (or item), update, delete}: a supplier's code (android) is its id (supid) and is
     * unique per shop, as is its name; a supplier that goods or orders name cannot be deleted.
     * The whole request is refused on the first fault.
     */
    private static Backend.Reply suppliers(Backend b, JSONObject body) throws JSONException {
        if (body.has("item") && !body.has("insert")) {
            body.put("insert", body.get("item"));
        }
        for (String op : new String[]{"insert", "update", "delete"}) {
            JSONArray items = body.optJSONArray(op);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String machid = item.optString("machid");
                String code = item.optString("android");
                if (machid.isEmpty() || code.isEmpty() || (!op.equals("delete") && item.optString("supername").isEmpty())) {
                    return Backend.fail(INVALID);
                }
                JSONObject old = b.find("supplier", "machid", machid, "android", code);
                if (op.equals("insert") && old != null) {
                    return Backend.fail(old.optString("supername").equals(item.optString("supername"))
                            ? SUPPLIER_EXISTS : CODE_EXISTS);
                }
                if (!op.equals("insert") && old == null) {
                    return Backend.fail(NO_SUPPLIER);
                }
                if (op.equals("delete")) {
                    if (inUse(b, machid, code)) {
                        return Backend.fail(SUPPLIER_IN_USE);
                    }
                    continue;
                }
                JSONObject named = b.find("supplier", "machid", machid, "supername", item.optString("supername"));
                if (named != null && !named.optString("android").equals(code)) {
                    return Backend.fail(NAME_EXISTS);
                }
                item.put("supid", code);
            }
        }
        return b.post("supplier", body, Arrays.asList("machid", "android"), Arrays.asList("machid", "android"),
                "supid", "supplier");
    }

    private static boolean inUse(Backend b, String machid, String code) {
        for (JSONObject goods : b.rows("goods")) {
            JSONArray sups = goods.optJSONArray("sup_list");
            for (int i = 0; machid.equals(goods.optString("machid")) && sups != null && i < sups.length(); i++) {
                if (code.equals(sups.optJSONObject(i).optString("sup_id"))) {
                    return true;
                }
            }
        }
        return b.find("purchase", "machid", machid, "sup_android", code) != null
                || b.find("returnedpurchase", "machid", machid, "sup_android", code) != null;
    }

    /**
     * {insert: [order {android, machid, branchid, order_no, sup_android, sup_name, total, detail…}],
     * delete: [{machid, billno}]}: an order needs its shop, supplier and detail rows, and waits
     * for its audit (status "2").
     */
    private static Backend.Reply orders(Backend b, String table, JSONObject body) throws JSONException {
        JSONArray inserts = body.optJSONArray("insert");
        for (int i = 0; inserts != null && i < inserts.length(); i++) {
            JSONObject order = inserts.getJSONObject(i);
            JSONArray detail = order.optJSONArray("detail");
            if (order.optString("android").isEmpty() || b.find("supplier", "machid", order.optString("machid"),
                    "android", order.optString("sup_android")) == null || detail == null || detail.length() == 0) {
                return Backend.fail(INVALID);
            }
            JSONObject old = b.find(table, "machid", order.optString("machid"), "android", order.optString("android"));
            order.put("id", old == null ? b.nextId() : old.optString("id")).put("status", "2").put("content", "");
        }
        JSONArray deletes = body.optJSONArray("delete");
        for (int i = 0; deletes != null && i < deletes.length(); i++) {
            deletes.getJSONObject(i).put("android", deletes.getJSONObject(i).optString("billno"));
        }
        return b.post(table, body, Arrays.asList("machid", "android"), Arrays.asList("machid", "android"),
                "android", table);
    }

    /** {insert (or item): [{machid, branchid, commid, sale, qty, qty_new, qty_change, addtime}]}. */
    private static Backend.Reply stockCount(Backend b, JSONObject body) throws JSONException {
        JSONArray counts = body.has("insert") ? body.optJSONArray("insert") : body.optJSONArray("item");
        JSONArray kept = new JSONArray();
        String time = Backend.now();
        for (int i = 0; counts != null && i < counts.length(); i++) {
            JSONObject count = counts.getJSONObject(i);
            if (count.optString("machid").isEmpty() || count.optString("commid").isEmpty() || !count.has("qty_new")) {
                return Backend.fail(INVALID);
            }
        }
        for (int i = 0; counts != null && i < counts.length(); i++) {
            JSONObject count = counts.getJSONObject(i);
            count.put("id", b.nextId()).put("actiontime", time);
            b.rows("stockcheck").add(count);
            kept.put(count);
            for (JSONObject goods : b.rows("goods")) {
                if (goods.optString("machid").equals(count.optString("machid"))
                        && goods.optString("branchid").equals(count.optString("branchid"))
                        && goods.optString("commid").equals(count.optString("commid"))) {
                    goods.put("qty", count.optString("qty_new")).put("actiontime", time);
                }
            }
        }
        return Backend.ok(kept);
    }
}
