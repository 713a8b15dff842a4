// Stand-in replacement for the app's API server (api.php), used by the start script and the tests;
// not part of the app. It answers every API the app calls from in-memory data loaded from one seed file.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final int PAGE_SIZE = 10;
    static final Set<String> LOGIN = new HashSet<>(Arrays.asList(
            "member/updatemobile", "member/info", "member/log/money", "member/log/jifen", "member/paypasswd",
            "member/addr", "member/collect", "member/invite", "member/msg", "member/hongbao",
            "order/items", "order/detail", "order/cancel", "order/cuidan", "order/confrim", "order/complaint",
            "order/comment", "payment/money", "payment/order", "payment/paymoney", "mall/exchange", "mall/log"));
    static final String[] SHOP_ROW = {"shop_id", "title", "logo", "info", "phone", "min_amount", "pei_amount", "orders",
            "lat", "lng", "score", "online_pay", "first_amount", "youhui_title", "yy_stime", "yy_ltime",
            "comments", "score_fuwu", "score_kouwei", "praise_num"};
    static final String[] TIMES = {"pay_time", "receive_time", "pks_time", "pwc_time", "wc_time", "pcancel_time"};

    /** A failed call: the error code and message sent back to the client. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, JsonObject> dishes = new HashMap<>();
    /** The last SMS code sent to each mobile: what the phone receives, for the tests to read. */
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> tokens = new HashMap<>();
    /** The data of the last call to each API, for the tests to read. */
    public final Map<String, JsonObject> lastData = Collections.synchronizedMap(new HashMap<>());
    private int nextId = 10000;
    private String clientIp = "";

    private ApiServer(int port) throws IOException {
        load(System.getProperty("waimai.seed", "stubs/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server with fresh state from the seed; port 0 picks any free port. */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("API server could not start: " + e, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    // ---- seed ----

    private void load(String file) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), UTF_8)).getAsJsonObject();
        ago(seed, now());
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            db.put(e.getKey(), rows);
        }
        for (JsonObject shop : table("shops")) {
            for (String k : new String[]{"comments", "score_fuwu", "score_kouwei", "praise_num"}) shop.addProperty(k, 0);
            if (!shop.has("cate_list")) shop.add("cate_list", new JsonArray());
            for (JsonElement cate : shop.getAsJsonArray("cate_list")) {
                for (JsonElement p : cate.getAsJsonObject().getAsJsonArray("products")) {
                    dishes.put(s(p.getAsJsonObject(), "product_id"), p.getAsJsonObject());
                }
            }
        }
        for (JsonObject c : table("comments")) rate(find("shops", "shop_id", s(c, "shop_id"), "商家不存在"), c);
        for (JsonObject o : table("orders")) seedOrder(o);
    }

    /** Turns every "x_ago": seconds into "x": Unix seconds as a string, counted back from now. */
    private static void ago(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) ago(x, now);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> x : new ArrayList<>(o.entrySet())) {
                if (x.getKey().endsWith("_ago")) {
                    o.remove(x.getKey());
                    o.addProperty(x.getKey().substring(0, x.getKey().length() - 4), String.valueOf(now - x.getValue().getAsLong()));
                } else {
                    ago(x.getValue(), now);
                }
            }
        }
    }

    /** Fills an order from its compact seed form: items [[product_id, number]], logs [[type, seconds ago]]. */
    private void seedOrder(JsonObject o) {
        JsonObject shop = find("shops", "shop_id", s(o, "shop_id"), "商家不存在");
        JsonArray products = new JsonArray();
        BigDecimal amount = new BigDecimal(s(shop, "pei_amount"));
        for (JsonElement item : o.getAsJsonArray("items")) {
            JsonObject dish = dishes.get(item.getAsJsonArray().get(0).getAsString());
            int number = item.getAsJsonArray().get(1).getAsInt();
            BigDecimal price = dish.get("price").getAsBigDecimal();
            amount = amount.add(price.add(dish.get("package_price").getAsBigDecimal()).multiply(BigDecimal.valueOf(number)));
            JsonObject p = new JsonObject();
            p.addProperty("product_name", s(dish, "title"));
            p.addProperty("product_number", String.valueOf(number));
            p.addProperty("product_price", money(price));
            products.add(p);
        }
        o.remove("items");
        o.add("products", products);
        o.addProperty("amount", money(amount));
        o.addProperty("jifen", String.valueOf(amount.intValue()));
        if (!o.has("hongbao")) o.addProperty("hongbao", "0.00");
        if (!o.has("pay_code")) o.addProperty("pay_code", "");
        if (!o.has("pei_type")) o.addProperty("pei_type", "0");
        if (!o.has("staff")) o.add("staff", new JsonArray());
        for (JsonObject a : rows("addrs", "uid", s(o, "uid"))) {
            if (n(a, "is_default") == 1) for (String k : new String[]{"contact", "mobile", "addr"}) o.addProperty(k, s(a, k));
        }
        for (String k : TIMES) o.addProperty(k, "0");
        JsonArray logs = o.getAsJsonArray("logs");
        o.add("logs", new JsonArray());
        long now = now();
        for (JsonElement l : logs) {
            addLog(o, l.getAsJsonArray().get(0).getAsString(), String.valueOf(now - l.getAsJsonArray().get(1).getAsLong()));
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            String data = form.get("data");
            JsonObject d = data == null || data.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(data).getAsJsonObject();
            synchronized (this) {
                clientIp = ex.getRemoteAddress().getAddress().getHostAddress();
                lastData.put(form.getOrDefault("API", ""), d);
                reply = reply("0", "success", call(form.getOrDefault("API", ""), form.get("TOKEN"), d));
            }
        } catch (Fail f) {
            reply = reply(f.code, f.getMessage(), new JsonObject());
        } catch (Exception e) {
            reply = reply("500", "服务器错误：" + e, new JsonObject());
        }
        byte[] body = reply.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (ex.getRequestHeaders().getFirst("Cookie") == null) {
            ex.getResponseHeaders().add("Set-Cookie", "KT-SESSION=" + hex(16) + "; path=/");
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return form;
    }

    private static JsonObject reply(String error, String message, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }

    // ---- APIs ----

    private JsonObject call(String api, String token, JsonObject d) {
        JsonObject u = LOGIN.contains(api) ? me(token) : null;
        JsonObject r = new JsonObject();
        switch (api) {
            case "magic/sendsms": {
                String mobile = s(d, "mobile");
                if (!mobile.matches("\\d{11}")) throw new Fail("201", "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                r.addProperty("code", code);
                return r;
            }
            case "member/login": return login(d);
            case "member/updatemobile": {
                String mobile = s(d, "new_mobile");
                useCode(mobile, s(d, "sms_code"));
                JsonObject other = first("users", "mobile", mobile);
                if (other != null && other != u) throw new Fail("201", "该手机号已被使用");
                u.addProperty("mobile", mobile);
                r.addProperty("mobile", mobile);
                return r;
            }
            case "member/info":
                copy(r, u, "uid", "nickname", "mobile", "face", "money", "jifen", "wx_openid");
                counts(r, u);
                r.addProperty("order_comment_count", String.valueOf(toEvaluate(u).size()));
                return r;
            case "member/log/money":
                r.addProperty("money", s(u, "money"));
                r.add("items", page(newest(rows("money_logs", "uid", s(u, "uid"))), d, "log_id", "intro", "money", "dateline"));
                return r;
            case "member/log/jifen":
                r.addProperty("jifen", s(u, "jifen"));
                r.add("items", page(newest(rows("jifen_logs", "uid", s(u, "uid"))), d, "log_id", "intro", "jifen", "dateline"));
                return r;
            case "member/paypasswd":
                if (s(d, "passwd").isEmpty()) throw new Fail("201", "密码不能为空");
                u.addProperty("passwd", s(d, "passwd"));
                return r;
            case "member/addr":
                r.add("items", list(rows("addrs", "uid", s(u, "uid")), "addr_id", "contact", "mobile", "addr", "house", "is_default"));
                return r;
            case "member/collect": {
                List<JsonObject> shops = new ArrayList<>();
                for (JsonObject c : rows("collects", "uid", s(u, "uid"))) shops.add(find("shops", "shop_id", s(c, "shop_id"), "商家不存在"));
                r.add("items", page(shops, d, SHOP_ROW));
                return r;
            }
            case "member/invite":
                r.addProperty("invite_count", u.has("invite_count") ? s(u, "invite_count") : "0");
                r.addProperty("invite_money", u.has("invite_money") ? s(u, "invite_money") : "0.00");
                r.addProperty("share_title", "邀请好友一起点外卖，双方各得红包");
                r.addProperty("share_url", url() + "invite?uid=" + s(u, "uid"));
                return r;
            case "member/msg": {
                List<JsonObject> msgs = newest(rows("messages", "uid", s(u, "uid")));
                r.add("items", page(msgs, d, "message_id", "title", "content", "dateline", "is_read"));
                int from = (pageNo(d) - 1) * PAGE_SIZE;
                for (int i = from; i < Math.min(from + PAGE_SIZE, msgs.size()); i++) msgs.get(i).addProperty("is_read", 1);
                return r;
            }
            case "member/hongbao":
                r.add("items", list(rows("hongbao", "uid", s(u, "uid")), "hongbao_id", "title", "amount", "min_amount", "ltime", "used_time"));
                return r;
            case "shop/items":
                r.add("items", page(table("shops"), d, SHOP_ROW));
                return r;
            case "shop/product":
                r.add("cate_list", find("shops", "shop_id", s(d, "shop_id"), "商家不存在").get("cate_list"));
                return r;
            case "shop/comment": {
                find("shops", "shop_id", s(d, "shop_id"), "商家不存在");
                List<JsonObject> list = newest(rows("comments", "shop_id", s(d, "shop_id")));
                r.add("items", page(list, d, "comment_id", "mobile", "content", "score_fuwu", "score_kouwei", "dateline", "reply", "reply_time", "photos"));
                return r;
            }
            case "order/items": return orderItems(u, d);
            case "order/detail":
                r.add("order", detail(order(u, d)));
                return r;
            case "order/cancel": return cancel(u, order(u, d));
            case "order/cuidan": {
                JsonObject o = order(u, d);
                int status = n(o, "order_status");
                if (status < 0 || status > 3 || (n(o, "pay_status") != 1 && n(o, "online_pay") != 0)) {
                    throw new Fail("301", status < 0 || status > 3 ? "订单当前不能催单" : "订单未支付，不能催单");
                }
                o.addProperty("cuidan_count", n(o, "cuidan_count") + 1);
                addLog(o, "4", String.valueOf(now()));
                return r;
            }
            case "order/confrim": {
                JsonObject o = order(u, d);
                int status = n(o, "order_status");
                if (status != 3) throw new Fail("301", "订单当前不能确认送达");
                o.addProperty("order_status", 8);
                addLog(o, "5", String.valueOf(now()));
                return r;
            }
            case "order/complaint": {
                if (s(d, "title").trim().isEmpty()) throw new Fail("201", "请选择投诉原因");
                if (s(d, "content").trim().isEmpty()) throw new Fail("201", "请填写投诉内容");
                JsonObject o = order(u, d);
                JsonObject c = row("complaints", "complaint_id");
                copy(c, o, "order_id", "uid", "shop_id");
                copy(c, d, "title", "content");
                c.addProperty("dateline", String.valueOf(now()));
                r.addProperty("complaint_id", s(c, "complaint_id"));
                return r;
            }
            case "order/comment": return comment(u, order(u, d), d);
            case "payment/money": {
                BigDecimal amount = amount(s(d, "amount"));
                if (amount.signum() <= 0) throw new Fail("201", "充值金额不正确");
                return trade(amount, s(d, "code"), "余额充值");
            }
            case "payment/order": {
                JsonObject o = order(u, d);
                if (n(o, "order_status") != 0 || n(o, "pay_status") != 0) throw new Fail("301", "订单已支付或已取消");
                return trade(new BigDecimal(s(o, "amount")), s(d, "code"), "订单支付" + s(o, "order_id"));
            }
            case "payment/paymoney": return payMoney(u, d);
            case "mall/cate":
                r.add("items", list(table("mall_cates"), "cate_id", "title"));
                return r;
            case "mall/product": {
                String cate = s(d, "cate_id");
                List<JsonObject> list = cate.isEmpty() || cate.equals("0") ? table("mall_products") : rows("mall_products", "cate_id", cate);
                r.add("items", page(list, d, "product_id", "cate_id", "title", "photo", "jifen", "sku", "info"));
                return r;
            }
            case "mall/exchange": {
                JsonObject p = find("mall_products", "product_id", s(d, "product_id"), "商品不存在");
                int cost = n(p, "jifen");
                if (n(u, "jifen") < cost) throw new Fail("301", "积分不足");
                points(u, -cost, "兑换" + s(p, "title"));
                JsonObject log = row("mall_logs", "log_id");
                log.addProperty("uid", s(u, "uid"));
                log.addProperty("product_id", n(p, "product_id"));
                log.addProperty("product_name", s(p, "title"));
                log.addProperty("product_jifen", s(p, "jifen"));
                log.addProperty("product_number", "1");
                log.addProperty("dateline", String.valueOf(now()));
                r.addProperty("jifen", s(u, "jifen"));
                return r;
            }
            case "mall/log":
                r.add("items", page(newest(rows("mall_logs", "uid", s(u, "uid"))), d,
                        "log_id", "product_id", "product_name", "product_jifen", "product_number", "dateline"));
                return r;
            default:
                throw new Fail("404", "接口不存在");
        }
    }

    private JsonObject me(String token) {
        String uid = token == null ? null : tokens.get(token);
        if (uid == null) throw new Fail("101", "请先登录");
        return find("users", "uid", uid, "用户不存在");
    }

    private void useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Fail("201", "验证码错误");
        smsCodes.remove(mobile);
    }

    private JsonObject login(JsonObject d) {
        String mobile = s(d, "mobile");
        useCode(mobile, s(d, "sms_code"));
        JsonObject u = first("users", "mobile", mobile);
        if (u == null) {
            u = row("users", "uid");
            u.addProperty("mobile", mobile);
            u.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
            u.addProperty("face", "");
            u.addProperty("money", "0.00");
            u.addProperty("jifen", "0");
            u.addProperty("passwd", "");
            u.addProperty("wx_openid", "");
        }
        u.addProperty("lastlogin", String.valueOf(now()));
        u.addProperty("loginip", clientIp);
        String token = hex(16);
        tokens.put(token, s(u, "uid"));
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        copy(r, u, "uid", "nickname", "mobile", "face", "money", "jifen");
        counts(r, u);
        copy(r, u, "lastlogin", "loginip");
        return r;
    }

    private void counts(JsonObject r, JsonObject u) {
        int hongbao = 0, unread = 0;
        for (JsonObject h : rows("hongbao", "uid", s(u, "uid"))) if (s(h, "used_time").equals("0")) hongbao++;
        for (JsonObject m : rows("messages", "uid", s(u, "uid"))) if (n(m, "is_read") == 0) unread++;
        r.addProperty("hongbao_count", String.valueOf(hongbao));
        r.addProperty("msg_new_count", String.valueOf(unread));
    }

    private List<JsonObject> toEvaluate(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows("orders", "uid", s(u, "uid"))) {
            if (n(o, "order_status") == 8 && n(o, "comment_status") == 0) list.add(o);
        }
        return list;
    }

    // ---- orders ----

    private JsonObject order(JsonObject u, JsonObject d) {
        JsonObject o = first("orders", "order_id", s(d, d.has("order_id") ? "order_id" : "trade_no"));
        if (o == null || !s(o, "uid").equals(s(u, "uid"))) throw new Fail("404", "订单不存在");
        return o;
    }

    private JsonObject orderItems(JsonObject u, JsonObject d) {
        String type = s(d, "type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : newest(rows("orders", "uid", s(u, "uid")))) {
            int status = n(o, "order_status");
            boolean keep = type.equals("2") ? status == 8 && n(o, "comment_status") == 0
                    : type.equals("1") ? status == 8 || status == -1 : status >= 0 && status <= 4;
            if (keep) list.add(o);
        }
        JsonArray items = new JsonArray();
        for (JsonObject o : page(list, d)) {
            JsonObject row = pick(o, "order_id", "order_status", "pay_status", "comment_status", "online_pay", "dateline", "jifen");
            row.addProperty("amount", new BigDecimal(s(o, "amount")));
            int number = 0;
            for (JsonElement p : o.getAsJsonArray("products")) number += n(p.getAsJsonObject(), "product_number");
            row.addProperty("product_number", String.valueOf(number));
            JsonArray shop = new JsonArray();
            shop.add(pick(shopOf(o), "shop_id", "title", "logo"));
            row.add("shop", shop);
            items.add(row);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    private JsonObject detail(JsonObject o) {
        JsonObject r = pick(o, "order_id", "order_status", "pay_status", "online_pay", "dateline", "pay_time", "receive_time",
                "pks_time", "pwc_time", "wc_time", "pcancel_time", "amount", "hongbao", "contact", "mobile", "addr", "pay_code",
                "pei_type", "jifen", "staff", "products", "logs");
        r.addProperty("order_status_tips", tips(o));
        r.add("shop", pick(shopOf(o), "shop_id", "title", "logo", "phone", "info", "yy_stime", "yy_ltime", "lat", "lng",
                "comments", "score_fuwu", "score_kouwei", "praise_num"));
        return r;
    }

    private static String tips(JsonObject o) {
        switch (n(o, "order_status")) {
            case -1: return "订单已取消";
            case 0: return n(o, "pay_status") == 0 && n(o, "online_pay") == 1 ? "订单待支付" : "等待商家接单";
            case 1: return "商家已接单";
            case 2: return "商家正在备货";
            case 3: return "订单配送中";
            case 4: return "订单已送达";
            case 8: return "订单已完成";
            default: return "";
        }
    }

    private JsonObject shopOf(JsonObject o) {
        return find("shops", "shop_id", s(o, "shop_id"), "商家不存在");
    }

    /** Adds a log of the given type to the order and stamps the order time that type stands for. */
    private void addLog(JsonObject o, String type, String time) {
        JsonObject staff = o.getAsJsonArray("staff").size() > 0 ? o.getAsJsonArray("staff").get(0).getAsJsonObject() : null;
        String text, from, mobile = s(o, "mobile");
        switch (type) {
            case "0": text = "订单已提交"; from = "member"; break;
            case "1": text = "订单已支付"; from = "member"; o.addProperty("pay_time", time); break;
            case "2": text = "商家已接单"; from = "shop"; mobile = s(shopOf(o), "phone"); o.addProperty("receive_time", time); break;
            case "3": text = "骑手正在配送"; from = "staff"; o.addProperty("pks_time", time); break;
            case "4": text = "用户催单"; from = "member"; o.addProperty("cuidan_time", time); break;
            case "5":
                text = "订单已送达"; from = "staff";
                o.addProperty("pwc_time", time);
                o.addProperty("wc_time", time);
                break;
            case "-1": text = "订单已取消"; from = "member"; o.addProperty("pcancel_time", time); break;
            default: throw new IllegalArgumentException("log type " + type);
        }
        if (from.equals("staff") && staff != null) mobile = s(staff, "mobile");
        JsonArray logs = o.getAsJsonArray("logs");
        JsonObject log = new JsonObject();
        log.addProperty("log_id", String.valueOf(++nextId));
        log.addProperty("log", text);
        log.addProperty("type", type);
        log.addProperty("dateline", time);
        log.addProperty("mobile", mobile);
        log.addProperty("from", from);
        logs.add(log);
    }

    private JsonObject cancel(JsonObject u, JsonObject o) {
        if (n(o, "order_status") != 0) throw new Fail("301", "商家已接单，不能退单");
        o.addProperty("order_status", -1);
        addLog(o, "-1", String.valueOf(now()));
        if (n(o, "pay_status") == 1) balance(u, new BigDecimal(s(o, "amount")), "订单取消退款" + s(o, "order_id"));
        return new JsonObject();
    }

    private JsonObject comment(JsonObject u, JsonObject o, JsonObject d) {
        if (n(o, "order_status") != 8 || n(o, "comment_status") != 0) throw new Fail("301", "该订单不能评价");
        int fuwu = score(s(d, "score_fuwu")), kouwei = score(s(d, "score_kouwei"));
        JsonObject c = row("comments", "comment_id");
        c.addProperty("shop_id", n(o, "shop_id"));
        c.addProperty("order_id", s(o, "order_id"));
        c.addProperty("mobile", s(u, "mobile"));
        c.addProperty("content", s(d, "content"));
        c.addProperty("score_fuwu", fuwu);
        c.addProperty("score_kouwei", kouwei);
        c.addProperty("dateline", String.valueOf(now()));
        c.addProperty("reply", "");
        c.addProperty("reply_time", "0");
        rate(shopOf(o), c);
        o.addProperty("comment_status", 1);
        int jifen = n(o, "jifen");
        points(u, jifen, "评价订单" + s(o, "order_id"));
        JsonObject r = new JsonObject();
        r.addProperty("jifen", String.valueOf(jifen));
        return r;
    }

    private static int score(String v) {
        try {
            double x = Double.parseDouble(v);
            if (x >= 1 && x <= 5) return (int) Math.round(x);
        } catch (NumberFormatException ignored) {
            // falls through to the error below
        }
        throw new Fail("201", "评分须在1到5之间");
    }

    /** Counts an evaluation into its shop: number of comments, score sums, and praise (both scores 4 or more). */
    private static void rate(JsonObject shop, JsonObject c) {
        int fuwu = n(c, "score_fuwu"), kouwei = n(c, "score_kouwei");
        shop.addProperty("comments", n(shop, "comments") + 1);
        shop.addProperty("score_fuwu", n(shop, "score_fuwu") + fuwu);
        shop.addProperty("score_kouwei", n(shop, "score_kouwei") + kouwei);
        shop.addProperty("praise_num", n(shop, "praise_num") + (fuwu >= 4 && kouwei >= 4 ? 1 : 0));
    }

    // ---- money and points ----

    private JsonObject trade(BigDecimal amount, String code, String subject) {
        if (!code.equals("alipay") && !code.equals("wxpay")) throw new Fail("201", "请选择支付方式");
        String tradeNo = now() + String.format("%04d", ++nextId % 10000);
        Map<String, String> f = new TreeMap<>();
        f.put("trade_no", tradeNo);
        if (code.equals("alipay")) {
            f.put("out_trade_no", tradeNo);
            f.put("partner", "2088000000000000");
            f.put("seller_id", "pay@waimai.example");
            f.put("subject", subject);
            f.put("body", subject);
            f.put("total_fee", money(amount));
            f.put("notify_url", url() + "notify/alipay");
            f.put("service", "mobile.securitypay.pay");
            f.put("payment_type", "1");
            f.put("_input_charset", "utf-8");
            f.put("sign_type", "RSA");
        } else {
            f.put("appid", "wx0000000000000000");
            f.put("partnerid", "1900000000");
            f.put("prepayid", "wx" + tradeNo);
            f.put("noncestr", hex(16));
            f.put("timestamp", String.valueOf(now()));
            f.put("wxpackage", "Sign=WXPay");
        }
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) joined.append(joined.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) r.addProperty(e.getKey(), e.getValue());
        // The sign is a plain SHA-256 hex digest of the fields sorted by key and joined as
        // key=value pairs with &, using no key. Alipay works differently: its RSA sign_type stands
        // for an RSA signature made with the merchant's private key.
        r.addProperty("sign", sha256(joined.toString()));
        return r;
    }

    private JsonObject payMoney(JsonObject u, JsonObject d) {
        JsonObject o = order(u, d);
        if (n(o, "order_status") != 0 || n(o, "pay_status") != 0) throw new Fail("301", "订单已支付或已取消");
        if (s(u, "passwd").isEmpty()) throw new Fail("301", "请先设置支付密码");
        if (!s(u, "passwd").equals(s(d, "passwd"))) throw new Fail("201", "支付密码错误");
        BigDecimal amount = new BigDecimal(s(o, "amount"));
        if (new BigDecimal(s(u, "money")).compareTo(amount) < 0) throw new Fail("301", "余额不足");
        balance(u, amount.negate(), "订单支付" + s(o, "order_id"));
        o.addProperty("pay_status", 1);
        o.addProperty("pay_code", "余额支付");
        addLog(o, "1", String.valueOf(now()));
        JsonObject r = new JsonObject();
        r.addProperty("money", s(u, "money"));
        return r;
    }

    private void balance(JsonObject u, BigDecimal change, String intro) {
        u.addProperty("money", money(new BigDecimal(s(u, "money")).add(change)));
        JsonObject log = row("money_logs", "log_id");
        log.addProperty("uid", s(u, "uid"));
        log.addProperty("intro", intro);
        log.addProperty("money", (change.signum() < 0 ? "" : "+") + money(change));
        log.addProperty("dateline", String.valueOf(now()));
    }

    private void points(JsonObject u, int change, String intro) {
        u.addProperty("jifen", String.valueOf(n(u, "jifen") + change));
        JsonObject log = row("jifen_logs", "log_id");
        log.addProperty("uid", s(u, "uid"));
        log.addProperty("intro", intro);
        log.addProperty("jifen", (change < 0 ? "" : "+") + change);
        log.addProperty("dateline", String.valueOf(now()));
    }

    private static BigDecimal amount(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("201", "金额不正确");
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- tables and rows ----

    private List<JsonObject> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : table(table)) if (s(o, key).equals(value)) list.add(o);
        return list;
    }

    private JsonObject first(String table, String key, String value) {
        List<JsonObject> list = rows(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject find(String table, String key, String value, String missing) {
        JsonObject o = first(table, key, value);
        if (o == null) throw new Fail("404", missing);
        return o;
    }

    /** Appends a new row to a table with a fresh id under the given key. */
    private JsonObject row(String table, String idKey) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, ++nextId);
        table(table).add(o);
        return o;
    }

    /** A copy of the list, newest dateline first; among equal times the later added comes first. */
    private static List<JsonObject> newest(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        copy.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, "dateline"))).reversed());
        return copy;
    }

    private static int pageNo(JsonObject d) {
        String p = s(d, "page");
        return p.isEmpty() ? 1 : Math.max(1, (int) Double.parseDouble(p));
    }

    private static List<JsonObject> page(List<JsonObject> list, JsonObject d) {
        int from = (pageNo(d) - 1) * PAGE_SIZE;
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    private static JsonArray page(List<JsonObject> list, JsonObject d, String... keys) {
        return list(page(list, d), keys);
    }

    private static JsonArray list(List<JsonObject> list, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(pick(o, keys));
        return a;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        return copy(new JsonObject(), o, keys);
    }

    private static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
        return to;
    }

    /** A value as text: "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int n(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : new JsonPrimitive(v).getAsBigDecimal().intValue();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
