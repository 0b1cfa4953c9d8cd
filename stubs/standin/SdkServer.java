// Stand-in for the SDK's servers, run on 127.0.0.1 by the start command and the tests: the SDK API
// server (sdkapi.php: the request is the params field, a JSON object XOR'd and Base64'd by
// Md5Utils.encodeXor; the reply is encoded the same way, code 1 for success, per "ac"), the
// statistics endpoint (api/report_v2.php: plain JSON, "code":"200") and the tracking collector
// (POST /tracking/async, answers {"code":0}). It keeps in memory what it is told: the codes it
// "sent" by SMS, accounts by phone, sessions and orders, and answers from that. The billing side
// answers unpaid: only a test's own markPaid call makes an order paid. No persistence, no admin.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.dataeye.tracking.sdk.persist.Uploader;
import com.pelmero.device.Constants;
import com.pelmero.util.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

    /** Decoded API requests, in the order they arrived. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /** Raw query strings of the statistics requests. */
    public final List<String> statsQueries = new CopyOnWriteArrayList<>();
    /** Bodies posted to the tracking collector. */
    public final List<byte[]> trackingBodies = new CopyOnWriteArrayList<>();
    /** The settings htg_getloginkey answers with (ResultInit keys); a test may change them. */
    public final Map<String, String> initValues = new ConcurrentHashMap<>();
    /** isCloak of the statistics reply (2 = cloak). */
    public volatile int isCloak = 1;
    /** The ac values answered with an empty body, as a server that fails midway does. */
    public final Set<String> emptyReplies = ConcurrentHashMap.newKeySet();
    /** Minutes a minor may play before htg_onlinetime answers offline. */
    public volatile int minorMinutes = 90;

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> carrierTokens = new HashMap<>();
    private final Set<String> usedWxCodes = new HashSet<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private int nextUid = 10001;

    private static class Account {
        String uid, username, password, phone, openid, unionid, realname, idcard;
        int onlinetime;
    }

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdkapi.php", this::api);
        server.createContext("/api/report_v2.php", this::statistics);
        server.createContext("/tracking/async", this::tracking);
        String[] on = {"htsmrz", "htloginswitch"};
        String[] off = {"closereg", "closelogin", "closepay", "gonggaostatus", "htfcm", "paylog",
                "iscommission", "isshare", "moreapp", "phoneregister", "voiceCheck", "autoCheck",
                "isbandingphone", "iscaptcha", "shimingrenzheng", "oneregister", "manage"};
        for (String key : on) initValues.put(key, "1");
        for (String key : off) initValues.put(key, "0");
    }

    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void pointAppAtMe() {
        String host = "127.0.0.1:" + port();
        Constants.apiUrl = "http://" + host + "/sdkapi.php";
        Constants.statsUrl = "http://" + host + "/api/report_v2.php";
        Constants.trackingHost = host;
        Uploader.uploadUrlTemplate = "http://%1$s/tracking/async";
    }

    /** The last code "sent" by SMS or voice to this phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The carrier's answer for a one-key login token: the phone number it stands for. */
    public synchronized void carrierToken(String token, String phone) {
        carrierTokens.put(token, phone);
    }

    /** The payment side's confirmation of an order: htg_chkorder then answers paid. */
    public synchronized void markPaid(String cporderid) {
        orders.put(cporderid, true);
    }

    /** The last API request with this ac, or null. */
    public JSONObject lastRequest(String ac) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (ac.equals(requests.get(i).getString("ac"))) return requests.get(i);
        }
        return null;
    }

    private void api(HttpExchange ex) throws IOException {
        String form = "POST".equals(ex.getRequestMethod())
                ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)
                : ex.getRequestURI().getRawQuery();
        String params = queryValue(form, "params");
        if (params == null) {
            send(ex, 400, "text/plain", "no params");
            return;
        }
        JSONObject req;
        try {
            req = JSONObject.parseObject(Md5Utils.decodeXor(params));
        } catch (RuntimeException | IOException e) {
            send(ex, 400, "text/plain", "bad params");
            return;
        }
        requests.add(req);
        if (emptyReplies.contains(req.getString("ac"))) {
            send(ex, 200, "text/plain", "");
            return;
        }
        if ("htg_pay".equals(req.getString("ac"))) {
            synchronized (this) {
                orders.putIfAbsent(req.getString("cporderid"), false);
            }
            // No payment is taken in this stub: the order is only recorded as unpaid, and the
            // reply is an HTML page rather than an XOR-encoded JSON reply. Only markPaid turns the
            // order to paid.
            send(ex, 200, "text/html; charset=utf-8", "<html><body>订单 " + req.getString("cporderid") + " 待支付</body></html>");
            return;
        }
        JSONObject reply;
        synchronized (this) {
            reply = answer(req);
        }
        send(ex, 200, "text/plain", Md5Utils.encodeXor(reply.toJSONString()));
    }

    private JSONObject answer(JSONObject req) {
        String ac = String.valueOf(req.getString("ac"));
        JSONObject user = req.getJSONObject("userInfo");
        if (user == null) user = new JSONObject();
        Account session = sessions.get(req.getString("sessionid"));
        // htg_idcard names the account by its username; the real-name page sends no session.
        if (session == null && "htg_idcard".equals(ac)) session = byUsername(req.getString("username"));
        switch (ac) {
            case "htg_getloginkey": {
                JSONObject r = ok("");
                r.putAll(initValues);
                return r;
            }
            case "htg_checkcode_sy":
            case "htg_checkcode_voice": {
                String phone = req.getString("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok("验证码已发送");
            }
            case "htg_phonelogin_code_v2": {
                String phone = user.getString("phone");
                if (!takeCode(phone, user.getString("code"))) return fail("验证码错误");
                return loginByPhone(phone);
            }
            case "htg_phonelogin_nocode_v2": {
                String phone = carrierTokens.remove(String.valueOf(user.getString("code")));
                if (phone == null) return fail("一键登录失败，请使用其他方式登录");
                return loginByPhone(phone);
            }
            case "htg_quicklogin": {
                Account a = byUsername(user.getString("username"));
                if (a == null || !a.password.equals(user.getString("password"))) return fail("账号或密码错误");
                return login(a, false);
            }
            case "htg_wxoauthlogin": {
                String code = user.getString("code");
                if (code == null || code.isEmpty() || !usedWxCodes.add(code)) return fail("微信授权已失效，请重新授权");
                // Each fresh authorization code creates a new account, with openid and unionid
                // derived from the code, so the same person authorizing twice gets two accounts
                // here. On WeChat, by contrast, one user keeps the same openid for an app across
                // authorizations.
                String id = Md5Utils.md5Hex(code).substring(0, 16).toLowerCase();
                Account a = new Account();
                a.openid = "o" + id;
                a.unionid = "u" + id;
                return login(create(a, "wx"), true);
            }
            case "htg_wxlogin": {
                Account a = byOpenid(user.getString("openid"));
                if (a == null || !a.unionid.equals(user.getString("unionid"))) return fail("微信登录已过期，请重新授权");
                return login(a, false);
            }
            case "htg_roleinfo":
            case "htg_getcommissioninfo":
            case "htg_getshareinfo":
            case "htg_getuserinfo":
            case "htg_idcard":
            case "htg_changepassword":
            case "htg_logout":
            case "htg_bindaccount":
                if (session == null) return fail("登录已失效，请重新登录");
                return sessionCall(ac, req, session);
            case "htg_reset": {
                Account a = byPhone.get(req.getString("phone"));
                if (a == null) return fail("该手机号未注册");
                if (!takeCode(a.phone, req.getString("checkcode"))) return fail("验证码错误");
                String pwd = req.getString("password");
                if (pwd == null || pwd.isEmpty() || !pwd.equals(req.getString("password2"))) return fail("两次密码不一致");
                a.password = pwd;
                JSONObject r = ok("密码已重置");
                r.put("username", a.username);
                return r;
            }
            case "htg_chkorder": {
                Boolean paid = orders.get(req.getString("cporderid"));
                return Boolean.TRUE.equals(paid) ? ok("支付成功") : fail(paid == null ? "订单不存在" : "订单未支付");
            }
            case "htg_onlinetime": {
                Account a = byUid(req.getString("uid"));
                if (a == null) return fail("用户不存在");
                a.onlinetime += parseInt(req.getString("time"));
                int age = age(a.idcard);
                JSONObject r = ok("");
                r.put("onlinetime", a.onlinetime);
                r.put("age", age);
                r.put("offline", age > 0 && age < 18 && a.onlinetime >= minorMinutes);
                return r;
            }
            default:
                return fail("未知接口: " + ac);
        }
    }

    private JSONObject sessionCall(String ac, JSONObject req, Account a) {
        switch (ac) {
            case "htg_getcommissioninfo": {
                JSONObject r = ok("");
                // The amount is a fixed "0.00" for every account in this stub, whatever the
                // account has done.
                r.put("amount", "0.00");
                return r;
            }
            case "htg_getshareinfo": {
                JSONObject r = ok("");
                r.put("intro", "邀请好友一起玩，下载地址：");
                r.put("url", "http://127.0.0.1:" + port() + "/share?uid=" + a.uid);
                return r;
            }
            case "htg_getuserinfo": {
                JSONObject r = ok("");
                r.put("realname", a.realname);
                r.put("idcard", a.idcard);
                return r;
            }
            case "htg_idcard": {
                String name = req.getString("realname");
                String id = req.getString("idcard");
                // Only the shape of the number is checked. The last character of an 18-digit
                // resident ID is a check digit computed from the first 17, and this stub does not
                // verify it or the birth date inside the number.
                if (name == null || name.isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]|\\d{15}")) {
                    return fail("身份信息有误");
                }
                a.realname = name;
                a.idcard = id;
                return ok("实名认证成功");
            }
            case "htg_changepassword": {
                String pwd = req.getString("password");
                if (!a.password.equals(req.getString("oldpassword"))) return fail("旧密码错误");
                if (pwd == null || pwd.isEmpty() || !pwd.equals(req.getString("password2"))) return fail("两次密码不一致");
                a.password = pwd;
                return ok("密码修改成功");
            }
            case "htg_logout":
                sessions.values().removeIf(s -> s == a);
                return ok("注销成功");
            case "htg_bindaccount": {
                String phone = req.getString("phone");
                if (req.getIntValue("bindtype") == 2) {
                    if (a.phone == null || !takeCode(a.phone, req.getString("code"))) return fail("验证码错误");
                    byPhone.remove(a.phone);
                    a.phone = null;
                    return ok("解绑成功");
                }
                if (byPhone.containsKey(phone)) return fail("该手机号已绑定其他账号");
                if (!takeCode(phone, req.getString("code"))) return fail("验证码错误");
                a.phone = phone;
                byPhone.put(phone, a);
                return ok("绑定成功");
            }
            default:
                // htg_roleinfo ends here: its fields are ignored and nothing is stored, so every
                // call answers success.
                return ok("");
        }
    }

    private boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private JSONObject loginByPhone(String phone) {
        Account a = byPhone.get(phone);
        boolean isNew = a == null;
        if (isNew) {
            a = new Account();
            a.phone = phone;
            create(a, "ht");
            byPhone.put(phone, a);
        }
        return login(a, isNew);
    }

    private Account create(Account a, String prefix) {
        a.uid = String.valueOf(nextUid++);
        a.username = prefix + a.uid;
        a.password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        accounts.add(a);
        return a;
    }

    private JSONObject login(Account a, boolean isNew) {
        String sessionid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionid, a);
        JSONObject r = ok("登录成功");
        r.put("uid", a.uid);
        r.put("username", a.username);
        r.put("password", a.password);
        r.put("sessionid", sessionid);
        r.put("isnew", isNew ? "1" : "0");
        r.put("userphone", a.phone);
        r.put("openid", a.openid);
        r.put("unionid", a.unionid);
        if (a.openid != null) r.put("wxnickname", "微信用户" + a.uid);
        boolean named = a.idcard != null;
        r.put("isSrn", "0");
        r.put("isshiming", named ? "1" : "0");
        r.put("isidcard", named ? "1" : "0");
        r.put("ischeck", "0");
        return r;
    }

    private Account byUsername(String username) {
        for (Account a : accounts) if (a.username.equals(username)) return a;
        return null;
    }

    private Account byOpenid(String openid) {
        for (Account a : accounts) if (openid != null && openid.equals(a.openid)) return a;
        return null;
    }

    private Account byUid(String uid) {
        for (Account a : accounts) if (a.uid.equals(uid)) return a;
        return null;
    }

    /** Age in years from the birth date in an 18-digit ID number; 0 when unknown. */
    private static int age(String idcard) {
        // A 15-digit number passes htg_idcard but gives age 0 here, so htg_onlinetime never sends
        // such an account offline, however long it plays.
        if (idcard == null || idcard.length() != 18) return 0;
        Calendar now = Calendar.getInstance();
        int born = Integer.parseInt(idcard.substring(6, 14));
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return (today - born) / 10000;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok(String msg) {
        JSONObject r = new JSONObject();
        r.put("code", 1);
        r.put("msg", msg);
        return r;
    }

    private static JSONObject fail(String msg) {
        JSONObject r = new JSONObject();
        r.put("code", 0);
        r.put("msg", msg);
        return r;
    }

    private void statistics(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        statsQueries.add(query);
        JSONObject r = new JSONObject();
        r.put("code", "200");
        r.put("msg", "ok");
        r.put("isCloak", isCloak);
        r.put("eventType", parseInt(queryValue(query, "eventType")));
        send(ex, 200, "application/json", r.toJSONString());
    }

    private void tracking(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only");
            return;
        }
        trackingBodies.add(readAll(ex.getRequestBody()));
        send(ex, 200, "application/json", "{\"code\":0}");
    }

    /** The URL-decoded value of key in a form or query string, or null. */
    public static String queryValue(String query, String key) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
