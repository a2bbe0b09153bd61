// Stand-in for the game platform's sign-in and billing server (the host that mch_url names):
// an in-process HTTP server on 127.0.0.1:18088 that keeps users, tokens, email codes, orders,
// gifts and reports in memory, checks each request's sign and answers the SDK from that state.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.PaykeyUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class PlatformServer implements HttpHandler {
    public static final int PORT = 18088;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final String RELOGIN = "登錄已失效，請重新登錄";
    private static final List<String> NEED_USER = Arrays.asList("user/logout", "user/bind_email",
            "user/unbind_email", "game/role", "gift/get", "gift/my_box", "pay/paypal_order",
            "pay/paypal_verify", "pay/google_order", "pay/google_verify");
    // front pages sign md5(these values in this order + key), as their URL builders do
    private static final Map<String, String[]> FRONT = new HashMap<String, String[]>();

    static {
        String[] cut = {"client", "user_id", "time"};
        String[] cgt = {"client", "user_id", "game_id", "time"};
        FRONT.put("front/service", cut);
        FRONT.put("front/real_name", cut);
        FRONT.put("front/consume", cgt);
        FRONT.put("front/strategy", cgt);
        FRONT.put("front/wowan", new String[]{"game_id", "user_id", "client", "muid", "time"});
    }

    private static PlatformServer instance;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private int nextId;
    private int nextOrder;

    public String publicSwitch;
    public String paySwitch;
    public String csEmail;
    public String gameName;
    public String notice;
    public String maintenance; // null while the server is fine
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> tokens = new HashMap<String, String>();
    public final Map<String, Code> codes = new HashMap<String, Code>();
    public final Map<String, String[]> twitterTokens = new HashMap<String, String[]>();
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    public final List<Gift> gifts = new ArrayList<Gift>();
    public final Map<String, List<Map<String, String>>> boxes = new HashMap<String, List<Map<String, String>>>();
    public final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> walls = new ArrayList<Map<String, String>>();

    public static class User {
        public String id, account, password, nickname, email = "", balance = "0.00", fbId, twId, device;
        public boolean visitor;
    }

    public static class Code {
        public String code;
        public long time;
    }

    public static class Order {
        public String no, userId, productId, price, extend;
        public boolean google, paid, delivered;
    }

    public static class Gift {
        public String gameId, id, name, describe, digest;
        public int count, got;
        public long start = System.currentTimeMillis() / 1000 - 86400, end = start + 31 * 86400;

        public Gift(String gameId, String id, String name, String describe, String digest, int count) {
            this.gameId = gameId;
            this.id = id;
            this.name = name;
            this.describe = describe;
            this.digest = digest;
            this.count = count;
        }
    }

    public static synchronized PlatformServer start() {
        if (instance == null) {
            final PlatformServer s = new PlatformServer();
            try {
                s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.http.createContext("/", s);
                // started from a daemon thread, so its dispatcher thread never holds the JVM open
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        s.http.start();
                    }
                });
                t.setDaemon(true);
                t.start();
                t.join();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            instance = s;
        }
        return instance;
    }

    private PlatformServer() {
        reset();
    }

    /** Lets another stand-in (the Twitter OAuth endpoints) serve paths on this server. */
    public void handle(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public synchronized void reset() {
        publicSwitch = "11111111001";
        paySwitch = "011";
        csEmail = "support@weldatra.test";
        gameName = "測試遊戲";
        notice = "歡迎來到測試遊戲！新版本已上線。";
        maintenance = null;
        nextId = 100001;
        for (Map<?, ?> m : Arrays.asList(users, tokens, codes, twitterTokens, orders, boxes)) {
            m.clear();
        }
        roles.clear();
        walls.clear();
        gifts.clear();
        gifts.add(new Gift("32", "1", "新手禮包", "金幣x1000，體力x50", "新手專屬禮包", 100));
        gifts.add(new Gift("32", "2", "每日禮包", "鑽石x20", "每天登錄可領", 50));
        gifts.add(new Gift("32", "3", "限量禮包", "稀有坐騎x1", "限量發放", 1));
    }

    public synchronized void setPublicSwitch(String s) {
        publicSwitch = s;
    }

    public synchronized void setMaintenance(String message) {
        maintenance = message;
    }

    public synchronized void setPaySwitch(String s) {
        paySwitch = s;
    }

    public synchronized String lastCode(String email) {
        Code c = codes.get(email);
        return c == null ? null : c.code;
    }

    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    public synchronized void registerTwitterToken(String token, String secret, String userId, String name) {
        twitterTokens.put(token, new String[]{secret, userId, name});
    }

    public synchronized User user(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User addUser(String account, String password) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.account = account;
        u.nickname = account;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            Map<String, String> body = parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            Object out;
            synchronized (this) {
                out = signed(path, q) ? answer(path, q, body) : reply("-2", "sign error", null);
            }
            if (out == null) {
                send(ex, 404, "text/plain", "not found");
            } else if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", (String) out);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    public static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** Decodes "k=v&..." keeping the order. */
    public static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                String[] p = kv.split("=", 2);
                m.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        return m;
    }

    private static String md5(String s) {
        return PaykeyUtil.stringToMD5(s + MCHConstant.getInstance().getMCHKEY());
    }

    private boolean signed(String path, Map<String, String> q) {
        if (path.equals("front/reg_protocol") || path.equals("pay/paypal_page")) {
            return true;
        }
        StringBuilder plain = new StringBuilder();
        String[] front = FRONT.get(path);
        if (front != null) {
            for (String k : front) {
                plain.append(q.get(k));
            }
        } else {
            Map<String, String> sorted = new TreeMap<String, String>();
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (e.getKey().equals("sign")) {
                    break; // what follows the sign (the third-party nickname) is not signed
                }
                sorted.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(plain.toString()).equals(q.get("sign"));
    }

    private static String s(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(String status, String msg, Object datas) {
        return map("status", status, "msg", msg, "datas", datas);
    }

    private static Map<String, Object> ok(Object datas) {
        return reply("0", "success", datas);
    }

    // the message also goes in datas: the gift claim shows datas on failure
    private static Map<String, Object> err(String msg) {
        return reply("1", msg, msg);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private User auth(Map<String, String> q) {
        String t = tokens.get(s(q, "user_id"));
        return t != null && t.equals(q.get("login_token")) ? users.get(q.get("user_id")) : null;
    }

    private Map<String, Object> session(User u, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.id, token);
        return ok(map("user_id", u.id, "account", u.account, "sys_id", u.account, "login_token", token,
                "is_new", isNew ? "1" : "0", "sub_user_id", "", "sub_login_token", ""));
    }

    private boolean codeOk(String email, String code) {
        Code c = codes.get(email);
        if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.time > 10 * 60 * 1000) {
            return false;
        }
        codes.remove(email);
        return true;
    }

    private User find(String field, String value) {
        for (User u : users.values()) {
            String v = field.equals("email") ? u.email : field.equals("fb") ? u.fbId : u.twId;
            if (!value.isEmpty() && value.equals(v)) {
                return u;
            }
        }
        return null;
    }

    private Object answer(String path, Map<String, String> q, Map<String, String> b) {
        User u = auth(q);
        if (u == null && (NEED_USER.contains(path) || path.equals("user/info") && !"1".equals(q.get("type")))) {
            return err(RELOGIN);
        }
        switch (path) {
            case "switch/public":
                return ok(publicSwitch);
            case "switch/pay":
                return ok(paySwitch);
            case "switch/status":
                return maintenance == null ? reply("0", "", "") : reply("1", maintenance, "");
            case "user/visitor_login":
                for (User v : users.values()) {
                    if (v.visitor && v.device.equals(s(q, "deviceid"))) {
                        return session(v, false);
                    }
                }
                User v = addUser("", ""); // the SDK keeps "" as a visitor's password
                v.account = v.nickname = "yk" + v.id;
                v.visitor = true;
                v.device = s(q, "deviceid");
                return session(v, true);
            case "user/login":
                User l = user(s(q, "account"));
                if (l == null) {
                    return err("帳號不存在");
                }
                return l.password.isEmpty() || !l.password.equals(q.get("password")) ? err("密碼錯誤") : session(l, false);
            case "user/register":
                return register(q);
            case "user/email_register":
                if (user(s(q, "account")) != null) {
                    return err("帳號已存在");
                }
                if (!codeOk(s(q, "account"), s(q, "code"))) {
                    return err("驗證碼錯誤");
                }
                User e = addUser(q.get("account"), s(q, "password"));
                e.email = e.account;
                return ok(map("account", e.account, "user_id", e.id));
            case "user/send_code":
                String email = s(q, "phone");
                if (!email.contains("@")) {
                    return err("郵箱格式錯誤");
                }
                Code c = new Code();
                c.code = String.format("%06d", random.nextInt(1000000));
                c.time = System.currentTimeMillis();
                codes.put(email, c);
                System.out.println("[mail to " + email + "] 您的驗證碼是 " + c.code);
                return reply("0", "驗證碼已發送", "");
            case "user/forget_password":
                User f = find("email", s(q, "phone"));
                if (f == null) {
                    return err("該郵箱未綁定帳號");
                }
                if (!codeOk(f.email, s(q, "vcode"))) {
                    return err("驗證碼錯誤");
                }
                f.password = s(q, "new_password");
                return reply("0", "密碼修改成功", "");
            case "user/info":
                User i = "1".equals(q.get("type")) ? user(s(q, "account")) : u;
                if (i == null) {
                    return err("帳號不存在");
                }
                return ok(map("account", i.account, "nickname", i.nickname, "balance", i.balance, "email", i.email,
                        "game_name", gameName, "fanli", "0", "cs_email", csEmail));
            case "user/logout":
                tokens.remove(u.id);
                return ok("");
            case "user/facebook_login":
                return thirdParty("fb", s(q, "userToken").isEmpty() ? "" : s(q, "userID"), s(q, "nickname"));
            case "user/twitter_login":
                // only an access token that the OAuth stand-in issued, with its secret
                String[] t = twitterTokens.get(s(q, "authToken"));
                if (t == null || !t[0].equals(q.get("authTokenSecret"))) {
                    return thirdParty("tw", "", "");
                }
                return thirdParty("tw", t[1], s(q, "nickname").isEmpty() ? t[2] : q.get("nickname"));
            case "user/bind_email":
                if (find("email", s(q, "account")) != null) {
                    return err("該郵箱已被綁定");
                }
                if (!codeOk(s(q, "account"), s(q, "code"))) {
                    return err("驗證碼錯誤");
                }
                u.email = q.get("account");
                return reply("0", "綁定成功", "");
            case "user/unbind_email":
                if (u.email.isEmpty() || !u.email.equals(q.get("email"))) {
                    return err("郵箱不正確");
                }
                if (!codeOk(u.email, s(q, "code"))) {
                    return err("驗證碼錯誤");
                }
                u.email = "";
                return reply("0", "解綁成功", "");
            case "game/notice":
                return page("公告", "<p>" + notice + "</p><p>客服郵箱：" + csEmail + "</p>");
            case "game/role":
                Map<String, String> role = new LinkedHashMap<String, String>(b);
                role.put("user_id", u.id);
                role.put("game_id", s(q, "game_id"));
                roles.add(role);
                return ok("");
            case "game/integral_wall":
                walls.add(q);
                return ok("");
            case "gift/list":
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Gift g : gifts) {
                    if (g.gameId.equals(q.get("game_id"))) {
                        list.add(map("id", g.id, "giftbag_name", g.name, "desribe", g.describe, "digest", g.digest,
                                "count", "" + g.count, "get_num", "" + g.got, "novice", u == null ? "" : boxCode(u, g.id),
                                "start_time", "" + g.start, "end_time", "" + g.end));
                    }
                }
                return ok(map("nums", "" + list.size(), "data", list));
            case "gift/get":
                return claim(u, s(q, "gift_id"));
            case "gift/my_box":
                List<Map<String, String>> box = boxes.get(u.id);
                return ok(map("list", box == null ? new ArrayList<Object>() : box));
            case "pay/paypal_order":
            case "pay/google_order":
                return order(u, b, path.equals("pay/google_order"));
            case "pay/paypal_verify":
                Order p = orders.get(s(q, "out_trade_no"));
                if (p == null || p.google || !p.userId.equals(u.id)) {
                    return err("訂單不存在");
                }
                return p.paid ? reply("0", "支付成功", "") : err("訂單未支付");
            case "pay/google_verify":
                return googleVerify(u, b);
            case "pay/paypal_page":
                Order o = orders.get(s(q, "out_trade_no"));
                return page("PayPal", o == null ? "<p>訂單不存在</p>" : "<p>訂單號：" + o.no + "</p><p>金額：" + o.price
                        + "</p><p>狀態：" + (o.paid ? "已支付" : "未支付") + "</p>");
            case "front/service":
                return page("客服中心", "<p>客服郵箱：" + csEmail + "</p>");
            case "front/consume":
                StringBuilder rows = new StringBuilder();
                for (Order r : orders.values()) {
                    if (r.paid && r.userId.equals(q.get("user_id"))) {
                        rows.append("<li>").append(r.no).append(" ").append(r.price).append("</li>");
                    }
                }
                return page("消費記錄", rows.length() == 0 ? "<p>暫無消費記錄</p>" : "<ul>" + rows + "</ul>");
            case "front/strategy":
                return page("遊戲攻略", "<p>" + gameName + "</p>");
            case "front/real_name":
                return page("實名認證", "<p>用戶 " + q.get("user_id") + "</p>");
            case "front/wowan":
                return page("積分牆", "<p>設備 " + q.get("muid") + "</p>");
            case "front/reg_protocol":
                return page("用戶註冊協議", "<p>註冊即表示您同意遵守本平台的服務條款，妥善保管帳號與密碼，"
                        + "不得將帳號轉讓他人。本平台依法保護您的個人資料。</p>");
            default:
                return null;
        }
    }

    private Object register(Map<String, String> q) {
        String account = s(q, "account");
        if (user(account) != null) {
            return err("帳號已存在");
        }
        // sysid naming a visitor: that visitor is upgraded; otherwise a plain register
        User u = user(s(q, "sysid"));
        if (u == null || !u.visitor) {
            u = addUser(account, s(q, "password"));
        } else {
            if (!u.password.equals(s(q, "syspwd"))) {
                return err("遊客密碼錯誤");
            }
            u.account = u.nickname = account;
            u.password = s(q, "password");
            u.visitor = false;
        }
        return reply("0", "註冊成功", map("account", u.account, "user_id", u.id));
    }

    // id: the third-party user id, "" when the token was not accepted
    private Object thirdParty(String kind, String id, String nickname) {
        if (id.isEmpty()) {
            return reply("401", "授權已失效，請重新登錄", "");
        }
        User u = find(kind, id);
        if (u == null) {
            u = addUser(kind + "_" + id, "");
            u.nickname = nickname.isEmpty() ? u.account : nickname;
            if (kind.equals("fb")) {
                u.fbId = id;
            } else {
                u.twId = id;
            }
            return session(u, true);
        }
        return session(u, false);
    }

    private String boxCode(User u, String giftId) {
        List<Map<String, String>> box = boxes.get(u.id);
        if (box != null) {
            for (Map<String, String> m : box) {
                if (m.get("gift_id").equals(giftId)) {
                    return m.get("novice");
                }
            }
        }
        return "";
    }

    private Object claim(User u, String giftId) {
        for (Gift g : gifts) {
            if (g.id.equals(giftId)) {
                if (!boxCode(u, giftId).isEmpty()) {
                    return err("您已領取過該禮包");
                }
                if (g.got >= g.count) {
                    return err("禮包已領完");
                }
                g.got++;
                String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
                if (!boxes.containsKey(u.id)) {
                    boxes.put(u.id, new ArrayList<Map<String, String>>());
                }
                Map<String, String> m = new LinkedHashMap<String, String>();
                m.put("gift_id", giftId);
                m.put("giftbag_name", g.name);
                m.put("novice", code);
                boxes.get(u.id).add(m);
                return ok(code);
            }
        }
        return err("禮包不存在");
    }

    private Object order(User u, Map<String, String> b, boolean google) {
        String product = google ? b.get("productId") : "";
        if (!md5(b.get("extend") + product + b.get("ex_no") + b.get("price")).equals(b.get("md5_post"))) {
            return err("md5_post error");
        }
        Order o = new Order();
        o.no = (google ? "GP" : "PP") + System.currentTimeMillis() + (nextOrder++);
        o.userId = u.id;
        o.google = google;
        o.productId = product;
        o.price = b.get("price");
        o.extend = b.get("extend");
        orders.put(o.no, o);
        return ok(google ? map("pay_order_number", o.no)
                : map("pay_order_number", o.no, "pay_url", BASE + "pay/paypal_page?out_trade_no=" + o.no));
    }

    private Object googleVerify(User u, Map<String, String> b) {
        if (!md5(b.get("developerPayload") + b.get("orderId") + b.get("packageName") + b.get("productId")
                + b.get("purchaseToken")).equals(b.get("md5_post"))) {
            return err("md5_post error");
        }
        Order o = orders.get(s(b, "developerPayload"));
        if (o == null || !o.google || !o.productId.equals(b.get("productId")) || !o.userId.equals(u.id)) {
            return err("訂單不存在");
        }
        if (o.delivered) {
            return err("訂單已發貨");
        }
        o.paid = o.delivered = true;
        return reply("0", "發貨成功", "");
    }
}
