package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

// Part of the backend stand-in (see Backend): the endpoints of checkout and order upload.
final class Checkout {

    private Checkout() {
    }

    static void register(Backend b) {
        // PosSaleList/postList {"insert":[OrderDetail…]}: keeps the sale rows in "sale", one per
        // order line (machid, orderno, commid); a line sent again replaces the one kept.
        b.route("PosSaleList/postList", (p, body) -> b.post("sale", body,
                Arrays.asList("machid", "orderno", "commid"), Arrays.asList("machid", "orderno"),
                "orderno", "order_detail"));
        // Ewalletlist/getList (machid, branchid): the shop's e-wallets kept in "ewallet"
        // ({machid, [branchid], name, image}); a row without branchid is for every branch.
        b.route("Ewalletlist/getList", (p, body) -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : b.rows("ewallet")) {
                if (row.optString("machid").equals(p.get("machid"))
                        && (!row.has("branchid") || row.optString("branchid").equals(p.get("branchid")))) {
                    out.put(new JSONObject().put("name", row.optString("name")).put("image", row.optString("image")));
                }
            }
            return Backend.ok(out);
        });
    }
}
