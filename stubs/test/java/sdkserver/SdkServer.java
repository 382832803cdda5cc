// Stand-in for the SDK's servers (a game's server with sign-in), for the tests and the start command.
// One HTTP server on 127.0.0.1:80 answers every host the code names (the JVM maps them to 127.0.0.1 with
// -Djdk.net.hosts.file=stubs/hosts) and routes by the Host header:
//   sdk-api.test.example, sdk-api.prod.example  naf publisher API (form POST p, ts; naf key rule)
//   files.prod.example                          naf downtime file /sdk/notice.json (plain JSON)
//   pay.test.example, pay.prod.example          naf H5 pay page (?ct=wap&p=..&ts=..)
//   api.sdk-host.example, log.sdk-host.example  channel API and log host (query ct, ac, p, ts; channel key rule), see ChannelApi
//   any host: /img/NAME_WxH_RRGGBB.png (a small solid PNG), /page/NAME (a small HTML page), /files/NAME.apk (charge plugin)
// Accounts, codes, sessions, orders and reports are kept in memory; answers are computed from the request and the
// configuration below. Orders are never paid.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {

    public static final String API = "http://api.sdk-host.example";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---------------- configuration (plain defaults; set by tests and the start command) ----------------
    /** Secret of the sign fields (channel login sign, naf new_sign, order_sign). */
    public String signKey = "stand-in-sign-key";
    // naf: downtime file, init
    public boolean noticeFile = true;                      // false: notice.json answers 404
    public String downtimeStart = "2000-01-01 00:00:00";   // a window that has passed
    public String downtimeEnd = "2000-01-01 02:00:00";
    public String downtimeContent = "服务器停机维护中, 请稍后再试";
    public String nafInitError = null;                     // non-null: naf ct=init answers code 1 with this msg
    public String nafNoticeTitle = null, nafNoticeContent = null; // init_notice (both set: the notice is sent)
    public boolean nafBan = false;
    public int nafDebug = 0;
    // channel: init
    public String initError = null;                        // non-null: channel init answers code 1 with this message
    public Notice initNotice = null;                       // null: "init_notice":""
    public Notice loginNotice = null;                      // null: "login_notice":""
    public List<Menu> menu = new ArrayList<Menu>(Arrays.asList(
            new Menu("1", "热点", "3498db", ""), new Menu("2", "账号", "27ae60", ""),
            new Menu("3", "攻略", "8e44ad", ""), new Menu("4", "礼包", "e67e22", ""),
            new Menu("5", "官网", "16a085", page("site"))));
    public String adImage = img("ad", 240, 80, "c0392b"), adUrl = page("ad"); // adImage null: no menu_ad_cfg
    public int phoneLoginCfg = 1, regAutoPasswdCfg = 0, regUiCfg = 0;
    public String logError = null;                         // non-null: the log host records, then answers code 1 with this msg
    public String xieyiUrl = page("agreement"), helpUrl = "800012345_请联系客服QQ: 800012345",
            forgetUrl = page("forget"), wxAppName = "星辰游戏", wxCode = "xcgame";
    // channel: pay_cfg (charge plugin)
    public boolean payCfg = true;                          // false: no pay_cfg key
    public boolean chargeUpdate = false;                   // pay_mod.state
    public int chargeVersion = 2;
    public String chargeVersionName = "1.1", chargeUpdateContent = "修复已知问题", chargeFileName = "welrivel_charge.apk";
    public String chargePrompt = "充值遇到问题请联系客服";
    public int useSft = 0;
    public JSONArray chargeChannels = arr(obj("id", "1", "name", "支付宝"), obj("id", "2", "name", "微信"));
    /** Bytes served as /files/welrivel_charge.apk; null: the first of chargeApkPaths that exists. */
    public byte[] chargeApk = null;
    public List<String> chargeApkPaths = Arrays.asList("target/assets/welrivel_charge_v1.0.apk",
            "src/main/assets/welrivel_charge_v1.0.apk");
    // channel: user answers
    public int loginRealNameCfg = 0;                       // 0 none, 1 forced, 2 optional (0 for verified accounts)
    public int chargeLimitViewCfg = 1;
    public String gmUrl = page("gm");
    public int chargeRealNameCfg = 0, chargeLimitMode = 0; // user/charge_check
    public int codeTimeout = 300;                          // seconds a code from send_code stays valid
    public boolean autoRegisterPhone = true;               // phone login with an unknown phone creates the account
    // channel: lists
    public List<String> chargeLimits = new ArrayList<String>(Arrays.asList("100", "200", "500", "1000", "-1")); // null: code 1
    public JSONArray zones = arr(obj("province", "北京", "city", arr("北京")),
            obj("province", "广东", "city", arr("广州", "深圳", "珠海")), obj("province", "浙江", "city", arr("杭州", "宁波")),
            obj("province", "香港"));
    public JSONArray occupations = arr("学生", "上班族", "自由职业", "其他");
    public int pageSize = 5;
    /** Hot list (Hotspot keys: title, date, cover, url, sub_hotspots), paged by pageSize. */
    public JSONArray tweets = new JSONArray();
    /** Guides (GongLue keys: title, read_num, datetime, url) of types 1, 2, 3 at index 0, 1, 2. */
    public JSONArray[] guides = {new JSONArray(), new JSONArray(), new JSONArray()};
    /** Gifts (keys id, name, intro, residual, start_time, get_end, price, get_desc, status, url). */
    public JSONArray sdkGifts = new JSONArray(), otherGifts = new JSONArray();

    // ---------------- state ----------------
    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>()); // by name
    public final Map<String, Code> codes = Collections.synchronizedMap(new HashMap<String, Code>()); // last code by phone or email
    public final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>()); // channel logins by old_id
    public final Map<String, String> nafUsers = Collections.synchronizedMap(new LinkedHashMap<String, String>()); // channel:uid -> naf user_id
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>()); // every enveloped request
    public final List<Req> roles = Collections.synchronizedList(new ArrayList<Req>());    // naf ct=role (ac add/login/level)
    public final List<Req> logs = Collections.synchronizedList(new ArrayList<Req>());     // log host requests
    public final List<String> mails = Collections.synchronizedList(new ArrayList<String>()); // "to: text" of mails sent

    private static SdkServer running;
    final Random random = new Random();
    int nextUserId = 10001, nextNafId = 800001, nextOrder = 1;
    private final ChannelApi channel = new ChannelApi(this);

    /** The running server of this JVM; the first call starts it on 127.0.0.1:80. */
    public static synchronized SdkServer start() throws Exception {
        if (running == null) {
            SdkServer s = new SdkServer();
            s.defaultContent();
            // Listens where the JVM's hosts file puts the code's hosts (127.0.0.1 in stubs/hosts).
            String address = java.net.InetAddress.getByName("api.sdk-host.example").getHostAddress();
            final HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            http.createContext("/", s);
            http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "sdk-server"); t.setDaemon(true); return t; }));
            Thread t = new Thread(http::start); // the dispatcher inherits daemon, so the server never keeps the JVM alive
            t.setDaemon(true);
            t.start();
            t.join();
            running = s;
        }
        return running;
    }

    /** Runs the server alone (java -Djdk.net.hosts.file=stubs/hosts sdkserver.SdkServer) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SDK server stand-in on port 80");
        Thread.currentThread().join();
    }

    /** The last code sent to this phone or email, or null. */
    public String codeFor(String phoneOrEmail) {
        Code c = codes.get(phoneOrEmail);
        return c == null ? null : c.code;
    }

    public Account account(String name) {
        return accounts.get(name);
    }

    /** Creates an account as registering would (for tests and the start command). */
    public synchronized Account addAccount(String name, String password) {
        Account a = new Account(nextUserId++, name, password);
        accounts.put(name, a);
        return a;
    }

    synchronized Account accountById(int id) {
        for (Account a : accounts.values()) if (a.id == id) return a;
        return null;
    }

    synchronized Account accountByPhone(String phone) {
        for (Account a : accounts.values()) if (!phone.isEmpty() && phone.equals(a.phone)) return a;
        return null;
    }

    public static String img(String name, int w, int h, String rgb) {
        return API + "/img/" + name + "_" + w + "x" + h + "_" + rgb + ".png";
    }

    public static String page(String name) {
        return API + "/page/" + name;
    }

    private void defaultContent() {
        String[] hot = {"新版本今日上线", "周末双倍经验活动", "新服开启预告", "跨服战报名开始", "充值返利活动", "攻城战规则调整", "客服时间调整"};
        for (int i = 0; i < hot.length; i++) {
            tweets.put(obj("title", hot[i], "date", "2024-05-" + (10 + i), "cover", img("cover" + i, 320, 160, "2980b9"),
                    "url", page("hot" + i), "sub_hotspots", i % 2 == 1 ? null : arr(obj("title", hot[i] + " 详情",
                            "date", "2024-05-" + (10 + i), "cover", img("sub" + i, 64, 64, "16a085"), "url", page("hotsub" + i)))));
        }
        String[] types = {"精华", "新手", "进阶"};
        for (int t = 0; t < 3; t++) {
            for (int i = 1; i <= 7; i++) {
                guides[t].put(obj("title", types[t] + "攻略 " + i, "read_num", String.valueOf(100 * i + t),
                        "datetime", "2024-04-" + (10 + i), "url", page("guide" + (t + 1) + "_" + i)));
            }
        }
        sdkGifts.put(gift("101", "新手礼包", "金币x1000, 体力x50", 100, 1, ""))
                .put(gift("102", "周末礼包", "钻石x100", 0, 1, ""))
                .put(gift("103", "首充礼包", "需首充后领取", 50, 0, ""));
        otherGifts.put(gift("201", "社区礼包", "在官方社区领取", 10, 1, page("community")));
    }

    private static JSONObject gift(String id, String name, String intro, int residual, int status, String url) {
        return obj("id", id, "name", name, "intro", intro, "residual", residual, "start_time", "2024-05-01",
                "get_end", "2030-12-31", "price", "30", "get_desc", "进入游戏后在设置-兑换码中输入", "status", status, "url", url);
    }

    // ---------------- HTTP ----------------
    @Override
    public void handle(HttpExchange x) {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = x.getRequestURI().getRawPath();
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                send(x, 200, "image/png", png(path));
            } else if (path.startsWith("/page/")) {
                send(x, 200, "text/html; charset=utf-8", html(path.substring(6), "<p>" + path.substring(6) + "</p>"));
            } else if (path.startsWith("/files/")) {
                byte[] apk = chargeApk();
                send(x, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk == null ? new byte[0] : apk);
            } else if (host.equals("files.prod.example") && path.equals("/sdk/notice.json")) {
                String json = obj("start_time", downtimeStart, "end_time", downtimeEnd, "content", downtimeContent).toString();
                send(x, noticeFile ? 200 : 404, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (host.startsWith("sdk-api.")) {
                naf(x, host, q);
            } else if (host.startsWith("pay.")) {
                send(x, 200, "text/html; charset=utf-8", payPage(host, q));
            } else if (host.equals("api.sdk-host.example") || host.equals("log.sdk-host.example")) {
                channel.handle(x, host, q);
            } else {
                send(x, 404, "text/plain", ("no such host " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            x.close();
        }
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        }
    }

    static void sendJson(HttpExchange x, JSONObject o) throws Exception {
        send(x, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a raw query or form body; values are URL-decoded only when they hold a %-escape (raw Base64 keeps its '+'). */
    static Map<String, String> params(String raw) throws Exception {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            String v = kv.substring(i + 1);
            m.put(kv.substring(0, i), v.contains("%") ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return m;
    }

    static String body(HttpExchange x) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try (InputStream in = x.getRequestBody()) {
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------- crypto ----------------
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Chars at 0, step, 2*step, ... of s, up to n of them. */
    private static String pick(String s, int step, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length() && sb.length() < n; i += step) sb.append(s.charAt(i));
        return sb.toString();
    }

    /** naf API key: m = md5(ts), 16 chars of m+m at 0, 3, 6, ... */
    public static String nafKey(String ts) {
        String m = md5(ts);
        return pick(m + m, 3, 16);
    }

    /** channel key: the chars at even indexes of md5(ts)+md5(ts) (32 chars). */
    public static String channelKey(String ts) {
        String m = md5(ts);
        return pick(m + m, 2, 32);
    }

    /** H5 pay URL key: m = md5(ts), 16 chars of m x 8 at 0, 7, 14, ... */
    public static String h5Key(String ts) {
        String m = md5(ts);
        return pick(m + m + m + m + m + m + m + m, 7, 16);
    }

    public static String encrypt(String plain, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws on a bad cipher text or key. */
    public static String decrypt(String cipher, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(cipher)), StandardCharsets.UTF_8);
    }

    /** The envelope of a good answer: d encrypted with the key of a fresh ts. */
    static JSONObject ok(Object data, String ts, String key) {
        return obj("code", 0, "msg", "", "data", obj("d", encrypt(data.toString(), key), "ts", ts));
    }

    static JSONObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** A JSON object of key, value, key, value, ...; null values are left out. */
    public static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONArray arr(Object... values) {
        JSONArray a = new JSONArray();
        for (Object v : values) a.put(v);
        return a;
    }

    static long now() {
        return Instant.now().getEpochSecond(); // the wall clock (Robolectric's System.currentTimeMillis is a fake clock)
    }

    synchronized Req record(String host, String ct, String ac, JSONObject p) {
        Req r = new Req(host, ct, ac, p);
        requests.add(r);
        return r;
    }

    // ---------------- naf publisher API ----------------
    private void naf(HttpExchange x, String host, Map<String, String> q) throws Exception {
        Map<String, String> f = params(body(x));
        String p = f.containsKey("p") ? f.get("p") : q.get("p");
        String ts = f.containsKey("ts") ? f.get("ts") : q.get("ts");
        JSONObject in;
        try {
            in = new JSONObject(decrypt(p, nafKey(ts)));
        } catch (Exception e) {
            sendJson(x, fail(400, "参数解密失败"));
            return;
        }
        Req r = record(host, q.get("ct"), q.get("ac"), in);
        try {
            String ts2 = md5(System.nanoTime() + ":" + random.nextLong());
            sendJson(x, ok(nafAnswer(r), ts2, nafKey(ts2)));
        } catch (Fail e) {
            sendJson(x, fail(e.code, e.getMessage()));
        }
    }

    private synchronized JSONObject nafAnswer(Req r) throws Exception {
        String api = r.ct + "/" + r.ac;
        if (api.equals("init/null")) {
            if (nafInitError != null) throw new Fail(1, nafInitError);
            boolean notice = nafNoticeTitle != null && nafNoticeContent != null;
            return obj("init_notice", notice ? obj("title", nafNoticeTitle, "content", nafNoticeContent) : null,
                    "isBan", nafBan, "is_debug", nafDebug);
        } else if (api.equals("user/login")) {
            JSONObject d = new JSONObject(r.p.optString("data", "{}"));
            String uid = d.optString("uid"), time = d.optString("time"), sign = d.optString("sign");
            Session s = sessions.get(uid);
            if (s == null || !s.timestamp.equals(time) || !sign.equals(md5(uid + time + signKey)) || !sign.equals(s.sign)) {
                throw new Fail(1001, "登录验证失败");
            }
            String key = d.optString("channel") + ":" + uid;
            String userId = nafUsers.get(key);
            String type = "login";
            if (userId == null) {
                userId = String.valueOf(nextNafId++);
                nafUsers.put(key, userId);
                type = "registerAndLogin";
            }
            String t = String.valueOf(now());
            return obj("user_id", userId, "new_sign", md5(userId + t + signKey), "timestamp", t, "guid", md5(key),
                    "cp_ext", "", "ext", obj("type", type));
        } else if (api.equals("pay/make_order")) {
            String userId = r.get("user_id");
            if (userId == null || !nafUsers.containsValue(userId)) throw new Fail(1002, "用户未登录");
            double amount;
            try {
                amount = Double.parseDouble(r.get("amount"));
            } catch (Exception e) {
                amount = 0;
            }
            if (amount <= 0) throw new Fail(1003, "金额错误");
            if (r.get("role_id") == null || r.get("role_id").isEmpty()) throw new Fail(1004, "缺少角色信息");
            Order ord = new Order(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++), r);
            orders.put(ord.orderId, ord);
            return obj("order_id", ord.orderId, "order_sign", md5(ord.orderId + r.get("amount") + signKey), "chapy", true);
        } else if (api.equals("order/check_h5")) {
            Order ord = orders.get(String.valueOf(r.get("order_id")));
            if (ord == null) throw new Fail(1005, "订单不存在");
            ord.queries++;
            ord.cpOrderId = r.get("cp_order_id");
            return obj("order_id", ord.orderId, "stauts", ord.paid, "status", ord.paid);
        } else if (r.ct != null && r.ct.equals("role") && Arrays.asList("add", "login", "level").contains(r.ac)) {
            if (r.get("role_id") == null || r.get("role_id").isEmpty()) throw new Fail(1004, "缺少角色信息");
            roles.add(r);
            return obj();
        } else if (api.equals("monitor/error")) {
            return obj();
        }
        throw new Fail(404, "未知接口 " + api);
    }

    /** The H5 pay page: decrypts p with the H5 key rule; its button tells the app's "webView" object. */
    private byte[] payPage(String host, Map<String, String> q) {
        JSONObject in;
        try {
            in = new JSONObject(decrypt(q.get("p"), h5Key(q.get("ts"))));
        } catch (Exception e) {
            return html("支付", "<p>参数错误</p>");
        }
        record(host, q.get("ct"), null, in);
        Order ord = orders.get(in.optString("callback_info"));
        if (ord == null) return html("支付", "<p>订单不存在</p>");
        ord.pageOpened = true;
        return html("支付", "<p>订单: " + ord.orderId + "</p><p>角色: " + in.optString("user_name") + "</p><p>金额: "
                + in.optString("fee") + " 元</p><button onclick=\"webView.anLog('pay " + ord.orderId
                + "');webView.payClick();webView.PayConfirm()\">确认支付</button>");
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static final Pattern IMG = Pattern.compile(".*_(\\d{1,4})x(\\d{1,4})_([0-9a-fA-F]{6})\\.png");

    /** A solid PNG; size and colour come from the name (NAME_WxH_RRGGBB.png), else 64x64 grey. */
    static byte[] png(String path) throws Exception {
        Matcher m = IMG.matcher(path);
        int w = 64, h = 64, rgb = 0x888888;
        if (m.matches()) {
            w = Math.max(1, Integer.parseInt(m.group(1)));
            h = Math.max(1, Integer.parseInt(m.group(2)));
            rgb = Integer.parseInt(m.group(3), 16);
        }
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int i = 0; i < w; i++) im.setRGB(i, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private byte[] chargeApk() throws Exception {
        if (chargeApk != null) return chargeApk;
        for (String p : chargeApkPaths) if (new File(p).isFile()) return Files.readAllBytes(new File(p).toPath());
        return null;
    }

    // ---------------- model ----------------
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An enveloped request: host, ct, ac and the decrypted parameters. */
    public static class Req {
        public final String host, ct, ac;
        public final JSONObject p;
        public final long time = now();

        Req(String host, String ct, String ac, JSONObject p) {
            this.host = host;
            this.ct = ct;
            this.ac = ac;
            this.p = p;
        }

        /** A parameter as a string, or null. */
        public String get(String key) {
            return p.isNull(key) ? null : String.valueOf(p.opt(key));
        }

        @Override
        public String toString() {
            return host + " ct=" + ct + " ac=" + ac + " " + p;
        }
    }

    public static class Account {
        public final int id;
        public String name, password, phone = "", email = "", realName = "", idNumber = "";
        public String sex = "", birthday = "", occupation = "", province = "", city = "";
        public int chargeLimit = 0;
        public final List<String[]> devices = new ArrayList<String[]>(); // {name, time}
        public final Map<String, String> giftCodes = new HashMap<String, String>(); // gift id -> code

        Account(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }

        public boolean isRealName() {
            return !idNumber.isEmpty();
        }

        /** Age from the id number's birth date, or 0. */
        public int age() {
            LocalDate b = birth(idNumber);
            return b == null ? 0 : Period.between(b, LocalDate.now()).getYears();
        }

        /** The birth date in an 18-character id number, or null if there is no valid past date. */
        static LocalDate birth(String idNumber) {
            try {
                LocalDate b = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                return b.isAfter(LocalDate.now()) ? null : b;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return "Account " + id + " " + name + " phone=" + phone + " email=" + email + " realName=" + realName;
        }
    }

    public static class Code {
        public final String target, code, sign, timeout;
        public final int pos;
        public boolean used;

        Code(String target, String code, String sign, String timeout, int pos) {
            this.target = target;
            this.code = code;
            this.sign = sign;
            this.timeout = timeout;
            this.pos = pos;
        }
    }

    /** A channel login: the sign and timestamp given to the client, which the naf verification checks. */
    public static class Session {
        public final int userId;
        public final String timestamp, sign;

        Session(int userId, String timestamp, String sign) {
            this.userId = userId;
            this.timestamp = timestamp;
            this.sign = sign;
        }
    }

    public static class Order {
        public final String orderId;
        public final Req request; // user_id, server_id, server_name, role_id, role_name, role_level, amount, notify_url, callback_info, ext
        public String cpOrderId;
        public boolean pageOpened, paid; // paid stays false: the stand-in takes no money
        public int queries;

        Order(String orderId, Req request) {
            this.orderId = orderId;
            this.request = request;
        }
    }

    /** An init or login notice (login notices use id, title and content). */
    public static class Notice {
        public String id = "1", title, content, image = "", imageLand = "", url = "", urlType = "0";

        public Notice(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /** A float menu item; id 1 hot, 2 account, 3 guides, 4 gifts, others open url. */
    public static class Menu {
        public String id, name, icon, icon2, url;
        public int view = 1;

        public Menu(String id, String name, String rgb, String url) {
            this.id = id;
            this.name = name;
            this.icon = img("menu" + id, 64, 64, rgb);
            this.icon2 = img("menu" + id + "_on", 64, 64, "34495e");
            this.url = url;
        }
    }
}
