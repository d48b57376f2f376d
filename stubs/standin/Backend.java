// Stand-in for the shop's backend (not part of the app): a loopback HTTP server used by the start runner and tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's calls at {@code http://127.0.0.1:PORT} (ToNetUtils sends there while the
 * system property {@code pos.server} is set). It routes on the path after {@code api.php/} or
 * {@code api/v1/} and answers {@code {"res_code":0,"res_data":…,"res_temp":[…],"res_time":…}}, or
 * {@code {"res_code":CODE}} on an error. Everything it answers comes from what was registered or
 * posted, kept per instance in tables of JSONObject rows:
 * <ul>
 * <li>account: merchant accounts (uid, user, password, machid, status, shop_group, agency_id, token…)</li>
 * <li>shop: shops/branches (shopid, machid, branchid, shopname, status, expire_time…)</li>
 * <li>staff: staff of a merchant (uid, empno, password = md5 of "Q"+password+"W", branchid, status…)</li>
 * <li>goodsclass, goods, supplier: what the app posts, returned by the getList routes</li>
 * <li>cost: the renewal price list; payment: the payment orders asked for (never paid)</li>
 * </ul>
 * Files put in {@link #files()} are served as they are at their path (e.g. an app version's download).
 * Deleted rows leave tombstones ({@link #deleted}) returned in res_temp. Licence: a shop's
 * expire_time is a date long past and nothing renews it, so every right login ends at the app's
 * "shop expired" dialog; payment and renewal routes answer unpaid or refuse.
 */
public final class Backend {
    public static final int WRONG_LOGIN = 95007;
    public static final int DISABLED = 96000;
    public static final int ALREADY_EXISTS = 95004;
    public static final int REFUSED = 403;
    public static final int NOT_FOUND = 404;
    public static final int LOGGED_IN_ELSEWHERE = 10086;
    /** An Alipay order not paid yet (AliFragment waits on it; 0 would mean paid). */
    public static final int WAIT_BUYER_PAY = 10000;
    /** The subscription expiry of every shop: the stand-in sells no subscription. */
    public static final String EXPIRED = "2020-01-01";

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, List<JSONObject>> tombstones = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> retired = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String url;
    private int seq = 1000;

    interface Route {
        Reply handle(Map<String, String> p, JSONObject body) throws JSONException;
    }

    static final class Reply {
        final int code;
        final Object data;
        final JSONArray temp;
        /** Further top-level fields of the answer, e.g. res_response. */
        final JSONObject top = new JSONObject();

        Reply(int code, Object data, JSONArray temp) {
            this.code = code;
            this.data = data;
            this.temp = temp;
        }
    }

    private Backend() {
        try {
            rows("cost").add(new JSONObject().put("months", "3").put("cost", "300.00"));
            rows("cost").add(new JSONObject().put("months", "6").put("cost", "560.00"));
            rows("cost").add(new JSONObject().put("months", "12").put("cost", "1000.00"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        routes.put("QuickUser/newLogin", this::register);
        routes.put("QuickUser/login", this::login);
        routes.put("heart", (p, b) -> ok(new JSONObject()));
        routes.put("Message/modifyPwd", this::modifyPwd);
        routes.put("Cost/getList", (p, b) -> ok(copy(rows("cost"))));
        routes.put("WxPay/getQrcodeAgency", this::wxQrcode);
        routes.put("WxPay/getOrder", this::wxOrder);
        routes.put("AliPay/qrPayAgency", this::aliQrcode);
        // AliPay/qrQueryAgency (out_trade_no): the stand-in takes no payment, so always waiting for the buyer
        routes.put("AliPay/qrQueryAgency", (p, b) -> fail(WAIT_BUYER_PAY));
        routes.put("BankPay/pay", this::bankPay);
        routes.put("BankPay/getPayStatus", this::bankPayStatus);
        routes.put("Agency/updateExpireTime", (p, b) -> fail(REFUSED));
        routes.put("CommodityClass/getList", (p, b) -> changes("goodsclass", p, false));
        // A class's classid is its android id, as the app gives a new class (GoodsComFragment); the
        // app deletes classes by name, so a class's tombstone data_id is its classname.
        routes.put("CommodityClass/postList", (p, b) -> post("goodsclass", withClassIds(b),
                Arrays.asList("machid", "android"), Arrays.asList("machid", "android"), "classname", "foodclass"));
        routes.put("Goods/getList", this::goodsList);
        routes.put("Goods/postList", (p, b) -> post("goods", b,
                Arrays.asList("machid", "branchid", "commodity_android"), Arrays.asList("machid", "commodity_android"),
                "commodity_android", "commodity"));
        routes.put("Shop/getList", (p, b) -> changes("shop", p, false));
        routes.put("Supplier/getList", (p, b) -> changes("supplier", p, true));
        // the endpoints of each part of the app
        Checkout.register(this);
        Members.register(this);
        Reports.register(this);
        Settings.register(this);
        Stock.register(this);
        Devices.register(this);
        Others.register(this);
    }

    /** Adds (or replaces) the handler of a route. */
    void route(String name, Route handler) {
        routes.put(name, handler);
    }

    /** Starts a stand-in on a free loopback port and points {@code pos.server} at it. */
    public static Backend start() {
        Backend backend = new Backend();
        try {
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        backend.url = "http://127.0.0.1:" + backend.server.getAddress().getPort();
        System.setProperty("pos.server", backend.url);
        return backend;
    }

    public void stop() {
        server.stop(0);
        if (url.equals(System.getProperty("pos.server"))) {
            System.clearProperty("pos.server");
        }
    }

    /** {@code http://127.0.0.1:PORT} */
    public String url() {
        return url;
    }

    /** The live rows of a table (account, shop, staff, goodsclass, goods, supplier, cost, payment). */
    public synchronized List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The tombstones of a table's deleted rows: {machid, branchid, data_id, android_table_name, remark, addtime}. */
    public synchronized List<JSONObject> deleted(String table) {
        return tombstones.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The files served at their path (e.g. "/apk/zunkepos.apk"), as they are. */
    public synchronized Map<String, byte[]> files() {
        return files;
    }

    /**
     * The requests seen on a route (e.g. "QuickUser/login"), oldest first: the query and form
     * params, and for a JSON post the body text under the key "body".
     */
    public synchronized List<Map<String, String>> requests(String route) {
        return new ArrayList<>(requests.getOrDefault(route, new ArrayList<>()));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        byte[] bytes = files().get(ex.getRequestURI().getPath());
        String type = "application/octet-stream";
        if (bytes == null) {
            String answer;
            try {
                answer = answer(ex);
            } catch (Exception e) {
                e.printStackTrace();
                answer = "{\"res_code\":500}";
            }
            bytes = answer.getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(HttpExchange ex) throws IOException, JSONException {
        URI uri = ex.getRequestURI();
        // A target starting with "//" parses as an authority: keep it as part of the path.
        String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                + uri.getRawPath();
        path = path.replaceAll("/+", "/");
        int at = path.indexOf("api.php/");
        int skip = 8;
        if (at < 0) {
            at = path.indexOf("api/v1/");
            skip = 7;
        }
        String route = (at < 0 ? path : path.substring(at + skip)).replaceAll("^/+|[/?]+$", "");

        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JSONObject body = null;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(text, ex.getRequestHeaders().getFirst("Content-Type"), params);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, params);
        } else if (text.trim().startsWith("{")) {
            text = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            body = new JSONObject(text);
        }
        Map<String, String> seen = new LinkedHashMap<>(params);
        if (body != null) {
            seen.put("body", text);
        }
        requests.computeIfAbsent(route, k -> new ArrayList<>()).add(seen);

        Route handler = routes.get(route);
        Reply reply;
        if (retired.contains(params.get("token")) && !route.equals("QuickUser/login")) {
            // a token replaced by a later login of the same account: logged in on another device
            reply = fail(LOGGED_IN_ELSEWHERE);
        } else if (handler != null) {
            reply = handler.handle(params, body == null ? new JSONObject() : body);
        } else if (route.startsWith("AliPay/") || route.startsWith("WxPay/")) {
            reply = fail(REFUSED);
        } else {
            reply = fail(NOT_FOUND);
        }
        JSONObject root = new JSONObject(reply.top.toString()).put("res_code", reply.code);
        if (reply.code == 0) {
            root.put("res_data", reply.data)
                    .put("res_temp", reply.temp == null ? new JSONArray() : reply.temp)
                    .put("res_time", now());
        }
        return root.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** key=value&… (a leading '?' of a key, as in "??token=", is dropped). */
    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").replaceAll("^\\?+", "");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static void parseMultipart(String s, String contentType, Map<String, String> into) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : s.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher m = PART_NAME.matcher(part.substring(0, head));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static Reply ok(Object data) {
        return new Reply(0, data, null);
    }

    static Reply ok(Object data, JSONArray temp) {
        return new Reply(0, data, temp);
    }

    static Reply fail(int code) {
        return new Reply(code, null, null);
    }

    // ---------------------------------------------------------------- rows

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    JSONObject find(String table, String... keyValues) {
        for (JSONObject row : rows(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= keyValues[i + 1] != null && keyValues[i + 1].equals(row.optString(keyValues[i], null));
            }
            if (match) {
                return row;
            }
        }
        return null;
    }

    static JSONArray copy(List<JSONObject> rows) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.put(new JSONObject(row.toString()));
        }
        return out;
    }

    static boolean same(JSONObject a, JSONObject b, List<String> keys) {
        for (String key : keys) {
            if (!a.optString(key).equals(b.optString(key))) {
                return false;
            }
        }
        return true;
    }

    /** The rows of p's machid (and branchid when sent) changed at or after p's actiontime. */
    List<JSONObject> since(List<JSONObject> rows, Map<String, String> p, String timeKey) {
        String machid = p.get("machid");
        String branchid = p.get("branchid");
        String time = p.get("actiontime") == null ? "" : p.get("actiontime");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString("machid").equals(machid)
                    && (branchid == null || branchid.isEmpty() || !row.has("branchid") || row.optString("branchid").equals(branchid))
                    && row.optString(timeKey).compareTo(time) >= 0) {
                out.add(row);
            }
        }
        return out;
    }

    /** Page {@code page} (from 1) of {@code count} rows, when the caller sent a count. */
    private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
        if (p.get("count") == null) {
            return rows;
        }
        int count = Integer.parseInt(p.get("count"));
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size()));
    }

    /** A getList: the changed rows in res_data, the tombstones since actiontime in res_temp. */
    Reply changes(String table, Map<String, String> p, boolean paged) throws JSONException {
        List<JSONObject> rows = since(rows(table), p, "actiontime");
        return ok(copy(paged ? page(rows, p) : rows), copy(since(deleted(table), p, "addtime")));
    }

    /**
     * A postList body {insert:[…], update:[…], delete:[…]}: inserts and updates are kept (a row with
     * the same keys is replaced), deletes remove the rows with the same delKeys and leave a
     * tombstone whose data_id is the row's idField.
     */
    Reply post(String table, JSONObject body, List<String> keys, List<String> delKeys,
                       String idField, String tableName) throws JSONException {
        String time = now();
        JSONArray written = new JSONArray();
        for (String op : new String[]{"insert", "update"}) {
            JSONArray items = body.optJSONArray(op);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject old = null;
                for (JSONObject row : rows(table)) {
                    if (same(row, item, keys)) {
                        old = row;
                    }
                }
                item.put("addtime", old == null ? time : old.optString("addtime"));
                item.put("actiontime", time);
                if (old != null) {
                    rows(table).set(rows(table).indexOf(old), item);
                } else {
                    rows(table).add(item);
                }
                written.put(item);
            }
        }
        JSONArray deletes = body.optJSONArray("delete");
        for (int i = 0; deletes != null && i < deletes.length(); i++) {
            JSONObject item = deletes.getJSONObject(i);
            for (JSONObject row : new ArrayList<>(rows(table))) {
                if (same(row, item, delKeys)) {
                    rows(table).remove(row);
                    JSONObject tomb = new JSONObject().put("machid", row.optString("machid"))
                            .put("data_id", row.optString(idField)).put("android_table_name", tableName)
                            .put("remark", "").put("addtime", time);
                    if (row.has("branchid")) {
                        tomb.put("branchid", row.getString("branchid"));
                    }
                    deleted(table).add(tomb);
                }
            }
        }
        return ok(written);
    }

    private static JSONObject withClassIds(JSONObject body) throws JSONException {
        for (String op : new String[]{"insert", "update"}) {
            JSONArray items = body.optJSONArray(op);
            for (int i = 0; items != null && i < items.length(); i++) {
                items.getJSONObject(i).put("classid", items.getJSONObject(i).optString("android"));
            }
        }
        return body;
    }

    // ---------------------------------------------------------------- account

    /** md5("Q" + password + "W") as hex, the form the app keeps staff passwords in. */
    static String encodePassword(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(("Q" + password + "W").getBytes())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** QuickUser/newLogin {user, mac, userpwd, serial_number}: a merchant account with one shop. */
    private Reply register(Map<String, String> p, JSONObject b) throws JSONException {
        String user = b.optString("user");
        if (find("account", "user", user) != null) {
            return fail(ALREADY_EXISTS);
        }
        String time = now();
        JSONObject account = new JSONObject().put("uid", nextId()).put("user", user)
                .put("password", b.optString("userpwd")).put("machid", nextId()).put("status", "1")
                .put("shop_group", "0").put("agency_id", "").put("mac", b.optString("mac"))
                .put("serial_number", b.optString("serial_number")).put("sub_mch_id", false)
                .put("app_auth_token", false).put("open_id", false).put("info", false)
                .put("token", UUID.randomUUID().toString().replace("-", "")).put("addtime", time);
        JSONObject shop = new JSONObject().put("shopid", nextId()).put("machid", account.getString("machid"))
                .put("branchid", nextId()).put("shopname", user).put("status", 1).put("actiontype", 0)
                .put("expire_time", EXPIRED).put("addtime", time).put("actiontime", time);
        rows("account").add(account);
        rows("shop").add(shop);
        return ok(new JSONObject().put("uid", account.get("uid")).put("machid", account.get("machid"))
                .put("user", user).put("branchid", shop.get("branchid")));
    }

    /**
     * QuickUser/login: a merchant (user longer than 6) by account name and password, or a staff
     * number (4-6 chars) of the shop machid/branchid; answers LoginRespVO with the staff changed
     * since actiontime, and the deleted staff in res_temp.
     */
    private Reply login(Map<String, String> p, JSONObject b) throws JSONException {
        String user = p.getOrDefault("user", "");
        String password = p.getOrDefault("userpwd", "");
        boolean staffLogin = user.length() >= 4 && user.length() <= 6;
        JSONObject who;
        JSONObject account;
        List<String> branchids = new ArrayList<>();
        if (staffLogin) {
            who = find("staff", "machid", p.get("machid"), "branchid", p.get("branchid"), "empno", user);
            if (who == null || !who.optString("password").equals(encodePassword(password))) {
                return fail(WRONG_LOGIN);
            }
            account = find("account", "machid", who.optString("machid"));
            branchids.add(who.optString("branchid"));
        } else {
            who = account = find("account", "user", user);
            if (account == null || !account.optString("password").equals(password)) {
                return fail(WRONG_LOGIN);
            }
            for (JSONObject shop : rows("shop")) {
                if (shop.optString("machid").equals(account.optString("machid"))) {
                    branchids.add(shop.optString("branchid"));
                }
            }
        }
        if (account == null) {
            return fail(WRONG_LOGIN);
        }
        if ("0".equals(who.optString("status")) || "0".equals(account.optString("status"))) {
            return fail(DISABLED);
        }
        String machid = account.optString("machid");
        JSONObject shop = branchids.isEmpty() ? new JSONObject()
                : find("shop", "machid", machid, "branchid", branchids.get(0));
        String token = UUID.randomUUID().toString().replace("-", "");
        if (who.has("token")) {
            retired.add(who.getString("token"));
        }
        who.put("token", token);

        Map<String, String> sinceParams = new HashMap<>();
        sinceParams.put("machid", machid);
        sinceParams.put("actiontime", p.get("actiontime"));
        JSONArray staffUsers = new JSONArray();
        for (JSONObject staff : since(rows("staff"), sinceParams, "actiontime")) {
            JSONObject s = new JSONObject(staff.toString());
            s.put("status", staff.optString("status", "1"));
            s.remove("token");
            staffUsers.put(s);
        }
        JSONObject vo = new JSONObject()
                .put("uid", who.optString("uid"))
                .put("machid", machid)
                .put("user", staffLogin ? who.optString("empno") : account.optString("user"))
                .put("shopname", shop == null ? "" : shop.optString("shopname"))
                .put("status", who.optString("status", "1"))
                .put("agency_id", account.optString("agency_id"))
                .put("shop_group", who.optString("shop_group"))
                .put("expire_time", EXPIRED)
                .put("token", token)
                .put("sub_mch_id", account.optBoolean("sub_mch_id"))
                .put("app_auth_token", account.optBoolean("app_auth_token"))
                .put("open_id", account.optBoolean("open_id"))
                .put("info", account.optBoolean("info"))
                .put("branchid", new JSONArray(branchids))
                .put("staff_users", staffUsers);
        return ok(vo, copy(since(deleted("staff"), sinceParams, "addtime")));
    }

    /** Message/modifyPwd (tel, password): sets the merchant's password. */
    private Reply modifyPwd(Map<String, String> p, JSONObject b) throws JSONException {
        JSONObject account = find("account", "user", p.get("tel"));
        if (account == null) {
            return fail(WRONG_LOGIN);
        }
        account.put("password", p.get("password"));
        return ok(account.optString("user"));
    }

    // ---------------------------------------------------------------- goods

    /**
     * Goods/getList (machid, branchid, page, count, [actiontime]): the goods rows as posted, with
     * the class's classid/classname and the suppliers of sup_list filled in.
     */
    private Reply goodsList(Map<String, String> p, JSONObject b) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : page(since(rows("goods"), p, "actiontime"), p)) {
            JSONObject goods = new JSONObject(row.toString());
            JSONObject goodsClass = find("goodsclass", "machid", row.optString("machid"),
                    "android", row.optString("class_android"));
            goods.put("classid", goodsClass == null ? row.optString("class_android") : goodsClass.optString("classid",
                    goodsClass.optString("android")));
            goods.put("classname", goodsClass == null ? "" : goodsClass.optString("classname"));
            for (String key : new String[]{"qgp", "seaid", "managemode"}) {
                goods.put(key, row.optString(key));
            }
            JSONArray sups = new JSONArray();
            JSONArray supIds = row.optJSONArray("sup_list");
            for (int i = 0; supIds != null && i < supIds.length(); i++) {
                String id = supIds.getJSONObject(i).optString("sup_id");
                JSONObject sup = find("supplier", "machid", row.optString("machid"), "android", id);
                sups.put(sup == null ? new JSONObject().put("android", id) : new JSONObject(sup.toString()));
            }
            goods.put("sup_list", sups);
            out.put(goods);
        }
        return ok(out, copy(since(deleted("goods"), p, "addtime")));
    }

    // ---------------------------------------------------------------- payments (never paid)

    /** WxPay/getQrcodeAgency (agency_id, total_amount, out_trade_no): an unpaid order and its code_url. */
    private Reply wxQrcode(Map<String, String> p, JSONObject b) throws JSONException {
        String orderNo = p.getOrDefault("out_trade_no", "");
        rows("payment").add(new JSONObject().put("out_trade_no", orderNo).put("agency_id", p.get("agency_id"))
                .put("total_amount", p.get("total_amount")).put("trade_state", "NOTPAY").put("addtime", now()));
        return ok(new JSONObject().put("code_url", "weixin://wxpay/bizpayurl?pr=" + orderNo));
    }

    /** WxPay/getOrder (out_trade_no): the stand-in takes no payment, so always NOTPAY. */
    private Reply wxOrder(Map<String, String> p, JSONObject b) throws JSONException {
        return ok(new JSONObject().put("out_trade_no", p.getOrDefault("out_trade_no", "")).put("trade_state", "NOTPAY"));
    }

    /** AliPay/qrPayAgency (agency_id, out_trade_no, total_amount): an unpaid order and its qr_code. */
    private Reply aliQrcode(Map<String, String> p, JSONObject b) throws JSONException {
        String orderNo = p.getOrDefault("out_trade_no", "");
        String link = "https://qr.alipay.com/" + orderNo;
        rows("payment").add(new JSONObject().put("out_trade_no", orderNo).put("agency_id", p.get("agency_id"))
                .put("total_amount", p.get("total_amount")).put("trade_status", "WAIT_BUYER_PAY")
                .put("qr_code", link).put("addtime", now()));
        return ok(new JSONObject().put("qr_code", link));
    }

    /** BankPay/pay: paymode 1 gives an unpaid order's QR URL; a scanned code (paymode 2) is refused. */
    private Reply bankPay(Map<String, String> p, JSONObject b) throws JSONException {
        if (!"1".equals(p.get("paymode"))) {
            return fail(REFUSED);
        }
        String orderId = p.getOrDefault("orderid", "");
        rows("payment").add(new JSONObject().put("orderid", orderId).put("machid", p.get("machid"))
                .put("price", p.get("price")).put("paytype", p.get("paytype")).put("status", "0")
                .put("addtime", now()));
        return ok("weixin://wxpay/bizpayurl?pr=" + orderId);
    }

    /** BankPay/getPayStatus (machid, orderid): "0", unpaid. */
    private Reply bankPayStatus(Map<String, String> p, JSONObject b) {
        return ok("0");
    }
}
