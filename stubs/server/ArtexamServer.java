/*
 * Stand-in for the app's backend (api/ApiUrls.java: https://api.service.example and the other hosts the app
 * names: static image host, web pages, Aliyun OSS bucket, WeChat unifiedorder). A small loopback server on the
 * JDK's com.sun.net.httpserver. Accounts, SMS codes, orders, favourites, comments, feedback and uploaded files
 * are kept in memory; content comes from stubs/server/data.json. It never marks an order paid by itself.
 *
 * Start: java -cp <classes>:<android-all.jar (org.json)> server.ArtexamServer [port] [data.json]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ArtexamServer implements HttpHandler {

    static final String OSS_BUCKET = "artexam";
    static final String OSS_KEY_ID = "artexam-local";
    static final String OSS_KEY_SECRET = "artexam-local-secret";
    /** Path prefixes of this server that are sent as absolute URLs (built from the request's Host). */
    static final String[] LOCAL_PREFIXES = {"/img/", "/sys/", "/audio/", "/articles/", "/pages/", "/oss/", "/common/", "/no_login", "/judges_login"};

    private static volatile ArtexamServer current;

    private final JSONObject data;
    private final Random random = new Random();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Integer>> teacherViews = new HashMap<>();
    private final Map<String, byte[]> ossObjects = new HashMap<>();
    private final Map<String, String> ossTypes = new HashMap<>();
    private final Map<String, byte[]> generated = new HashMap<>();
    private int orderSeq;

    ArtexamServer(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray seedUsers = data.optJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.length(); i++) {
            JSONObject u = new JSONObject(seedUsers.getJSONObject(i).toString());
            users.put(u.getString("user_id"), u);
        }
        JSONArray seedComments = data.optJSONArray("comments");
        for (int i = 0; seedComments != null && i < seedComments.length(); i++) {
            comments.add(completeComment(new JSONObject(seedComments.getJSONObject(i).toString())));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) {
            System.setProperty("artexam.server.data", args[1]);
        }
        HttpServer server = start(port);
        System.out.println("ArtexamServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a fresh server (new, empty state) on 127.0.0.1:port; port 0 picks a free port. */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ArtexamServer handler;
        try {
            handler = new ArtexamServer(new JSONObject(new String(loadData(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad data.json: " + e.getMessage(), e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "artexam-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        current = handler;
        return server;
    }

    /**
     * For a test's own use only: marks an order of the most recently started server as paid (status 2),
     * as WeChat's payment notice would. The server never does this by itself.
     */
    public static boolean markPaid(String orderId) {
        ArtexamServer s = current;
        if (s == null) {
            return false;
        }
        synchronized (s) {
            JSONObject order = s.orders.get(orderId);
            if (order == null || order.optInt("status") != 0) {
                return false;
            }
            put(order, "status", 2);
            put(order, "pay_time", System.currentTimeMillis());
            s.message(order.optString("student_id"), "订单", "支付成功", "订单" + orderId + "已支付。", orderId);
            return true;
        }
    }

    private static byte[] loadData() throws IOException {
        String prop = System.getProperty("artexam.server.data");
        if (prop != null && new File(prop).isFile()) {
            return Files.readAllBytes(new File(prop).toPath());
        }
        File local = new File("stubs/server/data.json");
        if (local.isFile()) {
            return Files.readAllBytes(local.toPath());
        }
        InputStream in = ArtexamServer.class.getResourceAsStream("data.json");
        if (in == null && ArtexamServer.class.getProtectionDomain().getCodeSource() != null) {
            // next to the compiled class or in the source folder beside it
            File dir = new File(ArtexamServer.class.getProtectionDomain().getCodeSource().getLocation().getPath());
            for (File f : new File[]{new File(dir, "server/data.json"), new File(dir, "../../stubs/server/data.json")}) {
                if (f.isFile()) {
                    return Files.readAllBytes(f.toPath());
                }
            }
        }
        if (in == null) {
            throw new IOException("data.json not found (set -Dartexam.server.data=path)");
        }
        return readAll(in);
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            byte[] body = readAll(ex.getRequestBody());

            if (path.startsWith("/oss/")) {
                oss(ex, method, path, body);
            } else if (path.startsWith("/img/") || path.startsWith("/sys/")) {
                send(ex, 200, path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg") ? "image/jpeg" : "image/png", image(path));
            } else if (path.startsWith("/audio/")) {
                send(ex, 200, "audio/wav", audio(path));
            } else if (path.equals("/pay/unifiedorder")) {
                // Answers FAIL whatever the request holds and never reads its body, whereas
                // WeChat's unified order API checks the signed order XML and, for a valid one,
                // answers SUCCESS with a prepay_id.
                send(ex, 200, "text/xml; charset=utf-8", ("<xml><return_code><![CDATA[FAIL]]></return_code>"
                        + "<return_msg><![CDATA[NOTPAY: 本地服务不受理微信支付]]></return_msg></xml>").getBytes(StandardCharsets.UTF_8));
            } else if (isPage(path)) {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery(), null);
                send(ex, 200, "text/html; charset=utf-8", page(path, p).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
                JSONObject resp;
                synchronized (this) {
                    resp = api(method, path, p, base);
                }
                if (resp == null) {
                    resp = new JSONObject().put("code", 404).put("msg", "接口不存在: " + method + " " + path);
                    send(ex, 404, "application/json; charset=utf-8", resp.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", absolute(resp, base).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Query string and form body (application/x-www-form-urlencoded) merged; the body wins. */
    static Map<String, String> params(String rawQuery, String body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String part : new String[]{rawQuery, body}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                p.put(k, v);
            }
        }
        return p;
    }

    // ------------------------------------------------------------------ API routing

    JSONObject api(String method, String path, Map<String, String> p, String base) throws Exception {
        if (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        switch (path) {
            case "/app/v2/users/login_by_password": return login(p);
            case "/app/v2/users/register": return register(p);
            case "/common/v2/sms/send_sm": return sendCode(p, false);
            case "/common/v2/sms/send_voice_code": return sendCode(p, true);
            case "/common/sms/check_sm": return checkCode(p);
            case "/common/v2/users/reset_password_by_phone": return resetPassword(p);
            case "/common/v2/users/search": return search(p);
            case "/common/v2/users/get_recommended": return recommended(p);
            case "/common/v2/masters": return ok(new JSONArray(sorted(list("masters"), "sn", false)));
            case "/common/v2/subjects": return ok(data.getJSONArray("subjects"));
            case "/common/v2/professors": return professors(p);
            case "/common/v2/comments": return "GET".equals(method) ? commentList(p) : commentCreate(p);
            case "/common/v2/expert_comments": return expertComments(p);
            case "/common/v2/messages": return messageList(p);
            case "/common/v2/feedbacks": return feedback(p);
            case "/common/v2/banners": return banners(p);
            case "/admin/v2/news": return ok(page(sorted(list("news"), "sn", false), p));
            case "/common/v2/articles": return articles(p);
            case "/common/v2/universities": return universities(p);
            case "/common/v2/universities/feature_tags": return ok(data.getJSONArray("feature_tags"));
            case "/common/v2/universities/feature_tags_and_prov":
                return ok(new JSONObject().put("feature_tags", data.getJSONArray("feature_tags")).put("prov", data.getJSONArray("provinces")));
            case "/common/v2/university_cities": return universityCities();
            case "/common/v2/cities/city_names": return ok(data.getJSONArray("cities"));
            case "/common/v2/cities/prov": return ok(data.getJSONArray("provinces"));
            case "/common/v2/exam_index_items/get_all": return ok(data.getJSONArray("exam_index"));
            case "/common/v2/exam_articles": return examArticles(p);
            case "/common/v2/oss/time": return ok(new JSONObject().put("time", System.currentTimeMillis() / 1000));
            case "/common/v2/oss/sign": return ossSign(p, base);
            case "/common/v2/oss/sign_only": return ok(new JSONObject().put("sign", ossAuthorization(p.get("content") == null ? "" : p.get("content"))));
            default: break;
        }
        String[] s = path.substring(1).split("/");
        // /common/v2/<a>/<b>/...
        if (s.length < 4 || !"common".equals(s[0]) || !"v2".equals(s[1])) {
            return null;
        }
        String kind = s[2];
        if ("users".equals(kind)) {
            if (s.length == 6 && "favors".equals(s[3])) {
                switch (s[5]) {
                    case "get_favorites": return favoriteList(s[4]);
                    case "add_favorite": return favoriteAdd(s[4], p);
                    case "del_favorites": return favoriteDelete(s[4], p);
                    default: return null;
                }
            }
            String id = s[3];
            if (s.length == 4) {
                return "GET".equals(method) ? userGet(id) : userUpdate(id, p);
            }
            if (s.length == 6 && "orders".equals(s[4])) {
                return orderGet(id, s[5]);
            }
            if (s.length != 5) {
                return null;
            }
            switch (s[4]) {
                case "average_comment": return averageComment(id);
                case "class_package": return classPackages(id, p);
                case "orders":
                    if ("GET".equals(method)) {
                        return orderList(id, p);
                    }
                    return "PUT".equals(method) ? orderStatus(id, p) : orderCreate(id, p);
                case "ordersClass": return orderClass(id, p);
                case "classRefund": return orderRefund(id, p);
                case "get_pay_params": return payParams(id, p);
                case "get_pay_info": return payInfo(id);
                case "audio_records": return audioRecords(id, p);
                default: return null;
            }
        }
        if (s.length == 4) {
            switch (kind) {
                case "teachers": return teacherDetail(s[3]);
                case "subjects": return subjectChildren(s[3]);
                case "comments": return commentGet(s[3]);
                case "universities": return universityDetail(s[3]);
                case "exam_articles": return examArticle(s[3], base);
                default: return null;
            }
        }
        if (s.length == 5 && "professors".equals(kind) && "teachers".equals(s[4])) {
            return professorTeachers(s[3], p);
        }
        if (s.length == 5 && "comments".equals(kind) && "append".equals(s[4])) {
            return commentAppend(s[3], p);
        }
        return null;
    }

    // ------------------------------------------------------------------ envelope and helpers

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", "");
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int num(String s, int def) {
        try {
            return empty(s) ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(String s, double def) {
        try {
            return empty(s) ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A copy of every record of a data list. */
    List<JSONObject> list(String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(new JSONObject(a.getJSONObject(i).toString()));
        }
        return l;
    }

    static JSONArray page(List<JSONObject> l, Map<String, String> p) {
        int from = Math.max(0, num(p.get("from"), 0));
        int size = num(p.get("size"), l.size());
        JSONArray a = new JSONArray();
        for (int i = from; i < l.size() && i < from + Math.max(0, size); i++) {
            a.put(l.get(i));
        }
        return a;
    }

    static List<JSONObject> sorted(List<JSONObject> l, final String key, final boolean desc) {
        Collections.sort(l, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(a.optDouble(key, 0), b.optDouble(key, 0));
                return desc ? -c : c;
            }
        });
        return l;
    }

    static boolean contains(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (v.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    static List<String> indexed(Map<String, String> p, String name) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().equals(name) || e.getKey().startsWith(name + "[")) {
                for (String v : e.getValue().split(",")) {
                    if (!empty(v)) {
                        l.add(v.trim());
                    }
                }
            }
        }
        return l;
    }

    /** Local paths in a response become absolute URLs on this server. */
    static Object absolute(Object v, String base) throws JSONException {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            JSONObject c = new JSONObject();
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                c.put(k, absolute(o.get(k), base));
            }
            return c;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            JSONArray c = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                c.put(absolute(a.get(i), base));
            }
            return c;
        }
        if (v instanceof String) {
            for (String prefix : LOCAL_PREFIXES) {
                if (((String) v).startsWith(prefix)) {
                    return base + v;
                }
            }
        }
        return v;
    }

    String newId() {
        return UUID.randomUUID().toString();
    }

    void message(String userId, String type, String title, String content, String orderId) {
        JSONObject m = new JSONObject();
        put(m, "_id", "m" + (messages.size() + 1) + "-" + Long.toHexString(System.nanoTime()));
        put(m, "user_id", userId);
        put(m, "type", type);
        put(m, "title", title);
        put(m, "content", content);
        put(m, "ctime", System.currentTimeMillis());
        put(m, "status", 0);
        put(m, "order_id", orderId);
        messages.add(m);
    }

    // ------------------------------------------------------------------ account

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.optString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JSONObject sendCode(Map<String, String> p, boolean voice) throws JSONException {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error(4030, "手机号格式不正确");
        }
        long now = System.currentTimeMillis();
        JSONObject c = codes.get(phone);
        if (voice && c != null && now - c.optLong("voice_time") < 60000) {
            return error(4036, "语音验证码请求过于频繁，请稍后再试");
        }
        if (c == null || c.optBoolean("used") || now - c.optLong("time") > 30 * 60000) {
            c = new JSONObject().put("code", String.format("%06d", random.nextInt(1000000))).put("time", now);
            codes.put(phone, c);
        }
        if (voice) {
            c.put("voice_time", now);
        }
        // The code is only printed to this process's standard output; no SMS or voice call is
        // placed.
        System.out.println((voice ? "[VOICE] " : "[SMS] ") + phone + " 验证码: " + c.getString("code"));
        return ok(new JSONObject().put("phone", phone));
    }

    /** True when the code matches the last one sent to the phone (or that phone was verified by check_sm). */
    boolean codeValid(String phone, String code, boolean verifiedCounts) {
        JSONObject c = phone == null ? null : codes.get(phone);
        if (c == null || c.optBoolean("used") || System.currentTimeMillis() - c.optLong("time") > 30 * 60000) {
            return false;
        }
        if (empty(code)) {
            return verifiedCounts && c.optBoolean("verified");
        }
        return c.optString("code").equals(code.trim());
    }

    JSONObject checkCode(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        if (!codeValid(phone, p.get("code"), false)) {
            return error(4031, "验证码错误或已过期");
        }
        codes.get(phone).put("verified", true);
        return ok(new JSONObject().put("phone", phone));
    }

    JSONObject register(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        String password = p.get("password");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error(4030, "手机号格式不正确");
        }
        if (password == null || !password.matches("[a-zA-Z0-9]{6,20}")) {
            return error(4032, "密码须为6-20位字母或数字");
        }
        if (userByPhone(phone) != null) {
            return error(4033, "该手机号已注册");
        }
        if (!codeValid(phone, p.get("code"), true)) {
            return error(4031, "验证码错误或已过期");
        }
        codes.get(phone).put("used", true);
        JSONObject u = new JSONObject();
        String id = newId();
        u.put("user_id", id).put("phone", phone).put("password", password);
        u.put("user_name", p.get("user_name") == null ? "" : p.get("user_name"));
        u.put("real_name", p.get("user_name") == null ? "" : p.get("user_name"));
        u.put("role", empty(p.get("role")) ? "student" : p.get("role"));
        u.put("head_img", "").put("gender", "").put("birthday", "").put("address", "");
        u.put("ctime", System.currentTimeMillis());
        users.put(id, u);
        message(id, "系统", "注册成功", "欢迎加入艺考助手！", "");
        return ok(new JSONObject().put("user_id", id));
    }

    JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = userByPhone(p.get("phone"));
        if (u == null) {
            return error(4034, "该手机号未注册");
        }
        if (!u.optString("password").equals(p.get("password"))) {
            return error(4035, "密码错误");
        }
        return ok(new JSONObject().put("user_id", u.getString("user_id")));
    }

    JSONObject resetPassword(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        JSONObject u = userByPhone(phone);
        if (u == null) {
            return error(4034, "该手机号未注册");
        }
        String password = p.get("password");
        if (password == null || !password.matches("[a-zA-Z0-9]{6,20}")) {
            return error(4032, "密码须为6-20位字母或数字");
        }
        if (!codeValid(phone, p.get("code"), false)) {
            return error(4031, "验证码错误或已过期");
        }
        codes.get(phone).put("used", true);
        u.put("password", password);
        return ok(new JSONObject().put("user_id", u.getString("user_id")));
    }

    static final String[] PROFILE_FIELDS = {"user_name", "phone", "real_name", "birthday", "gender", "address", "head_img"};

    JSONObject userGet(String id) throws JSONException {
        JSONObject u = users.get(id);
        if (u == null) {
            return error(4004, "用户不存在");
        }
        JSONObject r = new JSONObject().put("user_id", id).put("role", u.optString("role"));
        for (String f : PROFILE_FIELDS) {
            r.put(f, u.optString(f));
        }
        return ok(r);
    }

    JSONObject userUpdate(String id, Map<String, String> p) throws JSONException {
        JSONObject u = users.get(id);
        if (u == null) {
            return error(4004, "用户不存在");
        }
        if (p.containsKey("phone") && !empty(p.get("phone")) && !p.get("phone").equals(u.optString("phone"))) {
            JSONObject other = userByPhone(p.get("phone"));
            if (other != null) {
                return error(4033, "该手机号已被其他用户使用");
            }
        }
        for (String f : PROFILE_FIELDS) {
            if (p.containsKey(f) && !("phone".equals(f) && empty(p.get(f)))) {
                u.put(f, p.get(f));
            }
        }
        return userGet(id);
    }

    // ------------------------------------------------------------------ teachers

    JSONObject teacher(String id) throws JSONException {
        for (JSONObject t : list("teachers")) {
            if (t.optString("user_id").equals(id) || t.optString("_id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    static int startPrice(JSONObject t) {
        int min = 0;
        JSONArray classes = t.optJSONArray("classes");
        for (int i = 0; classes != null && i < classes.length(); i++) {
            JSONArray types = classes.optJSONObject(i).optJSONArray("type");
            for (int j = 0; types != null && j < types.length(); j++) {
                int price = types.optJSONObject(j).optInt("price");
                if (min == 0 || price < min) {
                    min = price;
                }
            }
        }
        return min;
    }

    static double distanceKm(JSONObject t, Map<String, String> p) {
        double lat = dbl(p.get("lat"), Double.NaN);
        double lon = dbl(p.get("lon"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0) || !t.has("lat")) {
            return 0;
        }
        double r1 = Math.toRadians(lat), r2 = Math.toRadians(t.optDouble("lat"));
        double dl = Math.toRadians(t.optDouble("lon") - lon);
        double d = Math.acos(Math.min(1, Math.sin(r1) * Math.sin(r2) + Math.cos(r1) * Math.cos(r2) * Math.cos(dl))) * 6371.0;
        return Math.round(d * 100) / 100.0;
    }

    /** The teacher list item (RecommendParse / TeacherListParse / TeacherParse). */
    JSONObject teacherItem(JSONObject t, Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject();
        for (String f : new String[]{"user_id", "head_img", "user_name", "real_name", "graduated", "is_listening", "profession", "summary", "teach_ages", "gender", "city"}) {
            r.put(f, t.opt(f));
        }
        r.put("start_price", startPrice(t));
        r.put("distance", distanceKm(t, p));
        JSONArray classes = new JSONArray();
        JSONArray src = t.optJSONArray("classes");
        for (int i = 0; src != null && i < src.length(); i++) {
            classes.put(new JSONObject().put("name", src.getJSONObject(i).optString("name")).put("subject_name", src.getJSONObject(i).optString("subject_name")));
        }
        r.put("classes", classes);
        return r;
    }

    boolean teachesSubject(JSONObject t, String subject) {
        JSONArray classes = t.optJSONArray("classes");
        for (int i = 0; classes != null && i < classes.length(); i++) {
            JSONObject c = classes.optJSONObject(i);
            if (contains(c.optJSONArray("subject"), subject) || subject.equals(c.optString("name"))) {
                return true;
            }
        }
        return false;
    }

    boolean hasTeachType(JSONObject t, String type) {
        JSONArray classes = t.optJSONArray("classes");
        for (int i = 0; classes != null && i < classes.length(); i++) {
            JSONArray types = classes.optJSONObject(i).optJSONArray("type");
            for (int j = 0; types != null && j < types.length(); j++) {
                if (type.equals(types.optJSONObject(j).optString("name"))) {
                    return true;
                }
            }
        }
        return false;
    }

    JSONObject search(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        String keyword = p.get("keyword");
        String city = p.get("city");
        String subject = p.get("subject");
        String graduated = p.get("graduated");
        String teachType = p.get("teach_type");
        String listening = p.get("is_listening");
        String gender = p.get("gender");
        int priceStart = num(p.get("price_start"), -1);
        int priceEnd = num(p.get("price_end"), -1);
        for (JSONObject t : list("teachers")) {
            JSONObject item = teacherItem(t, p);
            if (!empty(keyword)) {
                String text = t.optString("real_name") + t.optString("user_name") + t.optString("graduated") + t.optString("profession")
                        + t.optString("summary") + item.optJSONArray("classes").toString() + t.optString("city");
                if (!text.contains(keyword.trim())) {
                    continue;
                }
            }
            if (!empty(city) && !"全国".equals(city) && !city.equals(t.optString("city"))) {
                continue;
            }
            if (!empty(subject) && !teachesSubject(t, subject.trim())) {
                continue;
            }
            if (!empty(graduated) && !graduated.equals(t.optString("graduated"))) {
                continue;
            }
            if (!empty(teachType) && !hasTeachType(t, teachType)) {
                continue;
            }
            if (!empty(listening) && Boolean.parseBoolean(listening) != t.optBoolean("is_listening")) {
                continue;
            }
            if (!empty(gender) && !gender.equals(t.optString("gender"))) {
                continue;
            }
            int price = item.optInt("start_price");
            if ((priceStart >= 0 && price < priceStart) || (priceEnd >= 0 && price > priceEnd)) {
                continue;
            }
            found.add(item);
        }
        String sort = p.get("sort");
        if (!empty(sort)) {
            String key = "distance_min".equals(sort) ? "distance" : sort;
            // teach_ages without an order puts the longest teaching age first
            String order = empty(p.get("order")) && "teach_ages".equals(sort) ? "desc" : p.get("order");
            sorted(found, key, "desc".equalsIgnoreCase(order));
        }
        return ok(new JSONObject().put("total", found.size()).put("users", page(found, p)));
    }

    JSONObject recommended(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : list("teachers")) {
            if (t.optBoolean("recommended")) {
                found.add(teacherItem(t, p));
            }
        }
        return ok(new JSONArray(found));
    }

    JSONObject teacherDetail(String id) throws JSONException {
        JSONObject t = teacher(id);
        if (t == null) {
            return error(4004, "老师不存在");
        }
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Map<String, Integer> views = teacherViews.get(t.getString("user_id"));
        if (views == null) {
            views = new HashMap<>();
            teacherViews.put(t.getString("user_id"), views);
        }
        views.put("total", (views.containsKey("total") ? views.get("total") : 0) + 1);
        views.put(day, (views.containsKey(day) ? views.get(day) : 0) + 1);
        t.put("view_total", t.optInt("view_total") + views.get("total"));
        t.put("view_today", t.optInt("view_today") + views.get(day));
        int count = 0;
        for (JSONObject o : orders.values()) {
            if (o.optString("teacher_id").equals(t.getString("user_id")) && o.optInt("status") != -1) {
                count++;
            }
        }
        t.put("order_count", count);
        t.put("start_price", startPrice(t));
        return ok(t);
    }

    JSONObject subjectChildren(String id) throws JSONException {
        for (JSONObject c : list("subjects")) {
            if (c.optString("id").equals(id)) {
                return ok(c.optJSONArray("subjects"));
            }
        }
        return error(4004, "科目不存在");
    }

    JSONObject classPackages(String teacherId, Map<String, String> p) throws JSONException {
        String tid = empty(p.get("teach_id")) ? teacherId : p.get("teach_id");
        String classId = p.get("class_id");
        JSONArray r = new JSONArray();
        for (JSONObject k : list("class_packages")) {
            if (k.optString("user_id").equals(tid)
                    && (empty(classId) || empty(k.optString("class_id")) || classId.equals(k.optString("class_id")))) {
                r.put(k);
            }
        }
        return ok(r);
    }

    // ------------------------------------------------------------------ favourites

    JSONObject favoriteList(String userId) throws JSONException {
        JSONArray r = new JSONArray();
        Set<String> ids = favorites.get(userId);
        if (ids != null) {
            for (String id : ids) {
                JSONObject t = teacher(id);
                if (t != null) {
                    r.put(teacherItem(t, new HashMap<String, String>()).put("teacher_id", t.getString("user_id")));
                }
            }
        }
        return ok(r);
    }

    JSONObject favoriteAdd(String userId, Map<String, String> p) throws JSONException {
        if (!users.containsKey(userId)) {
            return error(4004, "请先登录");
        }
        JSONObject t = teacher(p.get("teacher_id") == null ? "" : p.get("teacher_id"));
        if (t == null) {
            return error(4004, "老师不存在");
        }
        Set<String> ids = favorites.get(userId);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            favorites.put(userId, ids);
        }
        ids.add(t.getString("user_id"));
        return ok(new JSONObject().put("teacher_id", t.getString("user_id")));
    }

    JSONObject favoriteDelete(String userId, Map<String, String> p) throws JSONException {
        List<String> ids = indexed(p, "teacher_ids");
        ids.addAll(indexed(p, "teacher_id"));
        if (ids.isEmpty()) {
            return error(4037, "缺少teacher_ids");
        }
        Set<String> mine = favorites.get(userId);
        int removed = 0;
        for (String id : ids) {
            if (mine != null && mine.remove(id)) {
                removed++;
            }
        }
        if (removed == 0) {
            return error(4004, "未收藏该老师");
        }
        return ok(new JSONObject().put("removed", removed));
    }

    // ------------------------------------------------------------------ professors

    JSONObject professors(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        String city = p.get("city");
        String university = p.get("university");
        String department = p.get("department");
        String profession = p.get("profession");
        for (JSONObject pr : list("professors")) {
            if (!empty(city) && !"全国".equals(city) && !city.equals(pr.optString("city"))) {
                continue;
            }
            if (!empty(university) && !university.equals(pr.optString("university")) && !university.equals(pr.optString("university_id"))) {
                continue;
            }
            if (!empty(department) && !department.equals(pr.optString("department"))) {
                continue;
            }
            if (!empty(profession) && !profession.equals(pr.optString("profession"))) {
                continue;
            }
            pr.remove("teacher_ids");
            found.add(pr);
        }
        return ok(page(found, p));
    }

    JSONObject professorTeachers(String id, Map<String, String> p) throws JSONException {
        JSONObject pr = null;
        for (JSONObject o : list("professors")) {
            if (o.optString("id").equals(id)) {
                pr = o;
            }
        }
        if (pr == null) {
            return error(4004, "评委不存在");
        }
        JSONArray real = new JSONArray();
        JSONArray ids = pr.optJSONArray("teacher_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = teacher(ids.getString(i));
            if (t != null) {
                real.put(teacherItem(t, p));
            }
        }
        JSONObject r = new JSONObject();
        if (real.length() > 0) {
            r.put("real_teachers", real);
        } else {
            JSONArray same = new JSONArray();
            for (JSONObject t : list("teachers")) {
                if (t.optString("profession").equals(pr.optString("profession"))) {
                    same.put(teacherItem(t, p));
                }
            }
            if (same.length() > 0) {
                r.put("same_profession_teachers", same);
            }
        }
        return ok(r);
    }

    // ------------------------------------------------------------------ comments

    /** Fills the names and pictures of a comment from its order's student and teacher. */
    JSONObject completeComment(JSONObject c) throws JSONException {
        JSONObject s = users.get(c.optString("student_id"));
        JSONObject t = teacher(c.optString("teacher_id"));
        if (s != null) {
            c.put("student_real_name", s.optString("real_name")).put("student_user_name", s.optString("user_name")).put("student_head_img", s.optString("head_img"));
        }
        if (t != null) {
            c.put("teacher_real_name", t.optString("real_name")).put("teacher_user_name", t.optString("user_name")).put("teacher_head_img", t.optString("head_img"));
        }
        if (!c.has("status")) {
            c.put("status", 1);
        }
        if (!c.has("is_closed")) {
            c.put("is_closed", false);
        }
        if (!c.has("max_count")) {
            c.put("max_count", 2);
        }
        return c;
    }

    static int score(String s) {
        return (int) Math.round(Math.max(0, Math.min(10, dbl(s, 0))));
    }

    static JSONObject reply(Map<String, String> p) throws JSONException {
        JSONArray photos = new JSONArray();
        for (String ph : indexed(p, "photos")) {
            if (!"empty".equals(ph)) {
                photos.put(ph);
            }
        }
        return new JSONObject().put("words", p.get("words") == null ? "" : p.get("words")).put("status", 1)
                .put("ctime", System.currentTimeMillis()).put("is_default", empty(p.get("words")) && photos.length() == 0).put("photos", photos);
    }

    JSONObject commentByOrder(String orderId) {
        for (JSONObject c : comments) {
            if (c.optString("order_id").equals(orderId)) {
                return c;
            }
        }
        return null;
    }

    JSONObject commentCreate(Map<String, String> p) throws JSONException {
        String orderId = p.get("order_id");
        JSONObject order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            return error(4004, "订单不存在");
        }
        if (order.optInt("status") == -1) {
            return error(4041, "订单已取消，不能评价");
        }
        boolean taught = false;
        JSONObject detail = order.getJSONObject("class_detail");
        for (int i = 0; detail.has("no_" + i); i++) {
            int st = detail.getJSONObject("no_" + i).optInt("status");
            taught |= st == 3 || st == 4;
        }
        if (!taught) {
            return error(4048, "上完课后才能评价");
        }
        if (order.optBoolean("is_comment") || commentByOrder(orderId) != null) {
            return error(4045, "该订单已评价");
        }
        JSONObject c = new JSONObject();
        c.put("order_id", orderId).put("student_id", order.optString("student_id")).put("teacher_id", order.optString("teacher_id"));
        c.put("subject_name", order.optString("subject_name")).put("class_name", order.optString("class_name"));
        c.put("demo_score", score(p.get("demo_score"))).put("method_score", score(p.get("method_score"))).put("attitude_score", score(p.get("attitude_score")));
        c.put("ctime", System.currentTimeMillis());
        c.put("comments", new JSONArray().put(reply(p)));
        comments.add(completeComment(c));
        order.put("is_comment", true);
        return ok(new JSONObject().put("order_id", orderId));
    }

    JSONObject commentAppend(String orderId, Map<String, String> p) throws JSONException {
        JSONObject c = commentByOrder(orderId);
        if (c == null) {
            return error(4004, "该订单还没有评价");
        }
        if (c.optBoolean("is_closed")) {
            return error(4046, "该订单评论已经关闭");
        }
        JSONArray replies = c.getJSONArray("comments");
        if (replies.length() >= c.optInt("max_count", 2)) {
            return error(4047, "已达到追加评论次数上限");
        }
        replies.put(reply(p));
        return ok(new JSONObject().put("order_id", orderId));
    }

    JSONObject commentList(Map<String, String> p) throws JSONException {
        String teacherId = p.get("teacher_id");
        String studentId = empty(p.get("student_id")) && empty(teacherId) ? p.get("user_id") : p.get("student_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : comments) {
            if (!empty(teacherId) && !teacherId.equals(c.optString("teacher_id"))) {
                continue;
            }
            if (!empty(studentId) && !studentId.equals(c.optString("student_id"))) {
                continue;
            }
            found.add(c);
        }
        return ok(page(sorted(found, "ctime", true), p));
    }

    JSONObject commentGet(String id) throws JSONException {
        JSONObject c = commentByOrder(id);
        if (c != null) {
            // no more appends once the limit is reached: the app reads is_closed before letting the user write
            c.put("is_closed", c.optBoolean("is_closed") || c.getJSONArray("comments").length() >= c.optInt("max_count", 2));
            return ok(c);
        }
        if (teacher(id) != null) {
            Map<String, String> p = new HashMap<>();
            p.put("teacher_id", id);
            return commentList(p);
        }
        return error(4004, "评论不存在");
    }

    JSONObject averageComment(String teacherId) throws JSONException {
        int n = 0;
        double demo = 0, method = 0, attitude = 0;
        for (JSONObject c : comments) {
            if (c.optString("teacher_id").equals(teacherId)) {
                n++;
                demo += c.optInt("demo_score");
                method += c.optInt("method_score");
                attitude += c.optInt("attitude_score");
            }
        }
        return ok(new JSONObject().put("teacher_id", teacherId).put("count", n)
                .put("demo_score", n == 0 ? 0 : Math.round(demo / n))
                .put("method_score", n == 0 ? 0 : Math.round(method / n))
                .put("attitude_score", n == 0 ? 0 : Math.round(attitude / n)));
    }

    JSONObject expertComments(Map<String, String> p) throws JSONException {
        String teacherId = p.get("teacher_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : list("expert_comments")) {
            if (empty(teacherId) || teacherId.equals(c.optString("teacher_id"))) {
                found.add(c);
            }
        }
        return ok(page(sorted(found, "ctime", true), p));
    }

    // ------------------------------------------------------------------ orders (amounts: the app sends fen, orders keep yuan)

    JSONObject orderCreate(String studentPath, Map<String, String> p) throws JSONException {
        String studentId = empty(p.get("student_id")) ? studentPath : p.get("student_id");
        if (!users.containsKey(studentId)) {
            return error(4040, "请先登录后再下单");
        }
        JSONObject t = teacher(p.get("teacher_id") == null ? "" : p.get("teacher_id"));
        if (t == null) {
            return error(4040, "该老师不存在");
        }
        String teachType = p.get("teach_type");
        if (empty(teachType) || !hasTeachType(t, teachType)) {
            return error(4040, "请选择上课方式");
        }
        int quantity = num(p.get("quantity"), 0);
        int classMin = num(p.get("class_min"), 45);
        int classPrice = num(p.get("class_price"), 0);
        int payAmount = num(p.get("pay_amount"), 0);
        if (quantity <= 0 || classPrice <= 0 || payAmount <= 0) {
            return error(4040, "订单信息不完整，请重新选择课程");
        }
        if (classMin != 45 && classMin != 60) {
            return error(4040, "课时长度只能是45或60分钟");
        }
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        JSONObject detail = new JSONObject();
        for (int i = 0; i < quantity; i++) {
            detail.put("no_" + i, new JSONObject().put("no", String.valueOf(i + 1)).put("status", 1).put("class_min", classMin)
                    .put("consumed_time", 0).put("completed_time", 0).put("settlement_time", 0).put("refunded_time", 0));
        }
        JSONObject o = new JSONObject();
        o.put("order_id", id).put("student_id", studentId).put("teacher_id", t.getString("user_id"));
        o.put("teacher_real_name", t.optString("real_name")).put("teacher_head_img", t.optString("head_img")).put("teacher_ext_no", t.optString("ext_no"));
        o.put("teach_address", p.get("teach_address") == null ? t.optString("teach_address") : p.get("teach_address"));
        o.put("teach_type", teachType).put("subject_name", p.get("subject_name") == null ? "" : p.get("subject_name"))
                .put("class_name", p.get("class_name") == null ? "" : p.get("class_name"));
        o.put("class_price", classPrice / 100.0).put("order_amount", Math.round(classPrice * (double) quantity / 100.0))
                .put("pay_amount", Math.round(payAmount / 100.0));
        o.put("status", 0).put("quantity", quantity).put("class_min", classMin).put("is_comment", false);
        o.put("ctime", System.currentTimeMillis()).put("refund_time", 0).put("refunding_time", 0);
        o.put("class_detail", detail);
        orders.put(id, o);
        message(studentId, "订单", "订单已创建", "您预约了" + t.optString("real_name") + "老师的" + o.optString("class_name") + "课程，请尽快支付。", id);
        return ok(new JSONObject().put("order_id", id));
    }

    JSONObject orderList(String studentId, Map<String, String> p) throws JSONException {
        String status = p.get("status");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.optString("student_id").equals(studentId) && (empty(status) || num(status, -99) == o.optInt("status"))) {
                found.add(o);
            }
        }
        return ok(page(sorted(found, "ctime", true), p));
    }

    JSONObject orderGet(String studentId, String orderId) throws JSONException {
        JSONObject o = orders.get(orderId);
        if (o == null || !o.optString("student_id").equals(studentId)) {
            return error(4004, "订单不存在");
        }
        return ok(o);
    }

    JSONObject orderStatus(String orderId, Map<String, String> p) throws JSONException {
        JSONObject o = orders.get(orderId);
        if (o == null) {
            return error(4004, "订单不存在");
        }
        if (num(p.get("status"), 0) != -1) {
            return error(4042, "不支持的订单状态");
        }
        if (o.optInt("status") != 0) {
            return error(4041, "只有待支付的订单可以取消");
        }
        o.put("status", -1);
        message(o.optString("student_id"), "订单", "订单已取消", "订单" + orderId + "已取消。", orderId);
        return ok(new JSONObject().put("order_id", orderId).put("status", -1));
    }

    void settle(JSONObject o) throws JSONException {
        JSONObject detail = o.getJSONObject("class_detail");
        boolean open = false;
        for (int i = 0; detail.has("no_" + i); i++) {
            int s = detail.getJSONObject("no_" + i).optInt("status");
            if (s == 1 || s == 2) {
                open = true;
            }
        }
        if (!open && o.optInt("status") == 2) {
            o.put("status", 9);
        }
    }

    JSONObject orderClass(String orderId, Map<String, String> p) throws JSONException {
        JSONObject o = orders.get(orderId);
        if (o == null) {
            return error(4004, "订单不存在");
        }
        if (o.optInt("status") != 2) {
            return error(4043, "订单未支付或已结束，不能确认课时");
        }
        if (num(p.get("status"), 0) != 3) {
            return error(4042, "不支持的课时状态");
        }
        JSONObject detail = o.getJSONObject("class_detail");
        String no = p.get("no");
        for (int i = 0; detail.has("no_" + i); i++) {
            JSONObject c = detail.getJSONObject("no_" + i);
            if (c.optString("no").equals(no)) {
                if (c.optInt("status") != 1 && c.optInt("status") != 2) {
                    return error(4044, "该课时不能确认");
                }
                long now = System.currentTimeMillis();
                c.put("status", 3).put("completed_time", now).put("settlement_time", now);
                if (c.optLong("consumed_time") == 0) {
                    c.put("consumed_time", now);
                }
                settle(o);
                return ok(new JSONObject().put("order_id", orderId).put("no", no).put("status", 3));
            }
        }
        return error(4004, "课时不存在");
    }

    /**
     * For a test's own use only: marks lesson no of a paid order as taught (status 2, the student is to
     * confirm the fee), as the teacher's side would. The server never does this by itself.
     */
    public static boolean markTaught(String orderId, String no) {
        ArtexamServer s = current;
        if (s == null) {
            return false;
        }
        synchronized (s) {
            JSONObject o = s.orders.get(orderId);
            JSONObject detail = o == null || o.optInt("status") != 2 ? null : o.optJSONObject("class_detail");
            for (int i = 0; detail != null && detail.has("no_" + i); i++) {
                JSONObject c = detail.optJSONObject("no_" + i);
                if (c.optString("no").equals(no) && c.optInt("status") == 1) {
                    put(c, "status", 2);
                    put(c, "consumed_time", System.currentTimeMillis());
                    return true;
                }
            }
            return false;
        }
    }

    JSONObject orderRefund(String orderId, Map<String, String> p) throws JSONException {
        JSONObject o = orders.get(orderId);
        if (o == null) {
            return error(4004, "订单不存在");
        }
        if (o.optInt("status") != 2) {
            return error(4043, "该订单当前不能退款");
        }
        boolean partial = Boolean.parseBoolean(p.get("partial"));
        long now = System.currentTimeMillis();
        JSONObject detail = o.getJSONObject("class_detail");
        for (int i = 0; detail.has("no_" + i); i++) {
            JSONObject c = detail.getJSONObject("no_" + i);
            int s = c.optInt("status");
            if (s == 1 || (s == 2 && !partial)) {
                c.put("status", 5);
            } else if (s == 2) {
                c.put("status", 3).put("completed_time", now).put("settlement_time", now);
            }
        }
        o.put("status", 5).put("refunding_time", now);
        message(o.optString("student_id"), "订单", "退款申请已提交", "订单" + orderId + "正在退款。", orderId);
        return ok(new JSONObject().put("order_id", orderId).put("status", 5));
    }

    JSONObject payParams(String orderId, Map<String, String> p) throws JSONException {
        JSONObject o = orders.get(empty(p.get("order_id")) ? orderId : p.get("order_id"));
        if (o == null) {
            return error(4004, "订单不存在");
        }
        if (o.optInt("status") != 0) {
            return error(4043, "该订单不是待支付状态");
        }
        // a prepay order for WeChat; payment itself is never completed here (get_pay_info answers NOTPAY)
        String nonce = Long.toHexString(random.nextLong());
        // The prepay id is built here from the order id and a random number, not issued by WeChat.
        // appid and mch_id are fixed strings. sign is the upper-case MD5 of the prepay id and
        // nonce joined, with no merchant key and none of the other fields, so it is not a
        // signature WeChat would accept.
        String prepay = "wx" + o.getString("order_id") + Integer.toHexString(random.nextInt());
        o.put("prepay_id", prepay);
        return ok(new JSONObject().put("appid", "YOUR_WECHAT_APP_ID").put("mch_id", "0000000000").put("nonce_str", nonce)
                .put("sign", md5(prepay + nonce).toUpperCase()).put("prepay_id", prepay).put("trade_type", "APP")
                .put("result_code", "SUCCESS").put("return_code", "SUCCESS").put("return_msg", "OK").put("trade_state", "NOTPAY"));
    }

    JSONObject payInfo(String orderId) throws JSONException {
        JSONObject o = orders.get(orderId);
        if (o == null) {
            return error(4004, "订单不存在");
        }
        String result;
        switch (o.optInt("status")) {
            case 0: result = "NOTPAY"; break;
            case -1: result = "CLOSED"; break;
            case 5: case 7: result = "REFUND"; break;
            default: result = "SUCCESS"; break;
        }
        return ok(new JSONObject().put("order_id", orderId).put("result", result));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ audio, messages, feedback

    JSONObject audioRecords(String userId, Map<String, String> p) throws JSONException {
        if (!users.containsKey(userId)) {
            return error(4004, "用户不存在");
        }
        String orderId = p.get("order_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : list("audio_records")) {
            if (empty(r.optString("user_id"))) {
                r.put("user_id", userId);
            }
            if (r.optString("user_id").equals(userId) && (empty(orderId) || orderId.equals(r.optString("order_id")))) {
                found.add(r);
            }
        }
        return ok(page(sorted(found, "ctime", true), p));
    }

    JSONObject messageList(Map<String, String> p) throws JSONException {
        String userId = p.get("user_id");
        List<JSONObject> found = list("messages");
        for (JSONObject m : messages) {
            if (m.optString("user_id").equals(userId)) {
                found.add(m);
            }
        }
        return ok(page(sorted(found, "ctime", true), p));
    }

    JSONObject feedback(Map<String, String> p) throws JSONException {
        JSONObject f = new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            f.put(e.getKey(), e.getValue());
        }
        if (f.length() == 0) {
            return error(4037, "反馈内容不能为空");
        }
        f.put("id", "f" + (feedbacks.size() + 1)).put("ctime", System.currentTimeMillis());
        feedbacks.add(f);
        System.out.println("[FEEDBACK] " + f);
        return ok(new JSONObject().put("id", f.getString("id")));
    }

    // ------------------------------------------------------------------ home content

    JSONObject banners(Map<String, String> p) throws JSONException {
        String type = p.get("type");
        JSONArray r = new JSONArray();
        for (JSONObject b : list("banners")) {
            if (empty(type) || type.equals(b.optString("type"))) {
                r.put(b);
            }
        }
        return ok(r);
    }

    JSONObject articles(Map<String, String> p) throws JSONException {
        String tag = p.get("tag");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : list("articles")) {
            if (!empty(tag) && !contains(a.optJSONArray("tags"), tag)) {
                continue;
            }
            a.put("link", "/articles/" + a.getString("id") + "_other.html");
            a.put("url", "/articles/" + a.getString("id") + "_other.html");
            a.remove("content");
            found.add(a);
        }
        return ok(page(sorted(found, "ctime", true), p));
    }

    // ------------------------------------------------------------------ universities and exam articles

    static JSONObject firstDetail(JSONObject u) {
        JSONArray d = u.optJSONArray("details");
        return d != null && d.length() > 0 ? d.optJSONObject(0) : new JSONObject();
    }

    JSONObject universities(Map<String, String> p) throws JSONException {
        List<String> ids = indexed(p, "ids");
        String keyword = p.get("keyword");
        String tag = p.get("feature_tag");
        String city = p.get("city");
        String stuSource = p.get("stu_source");
        String acceptSource = p.get("accept_source");
        String examAddress = p.get("exam_address");
        int scoreStart = num(p.get("score[start]"), -1);
        int scoreEnd = num(p.get("score[end]"), -1);
        boolean admissions = "true".equals(p.get("has_admissions_article"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : list("universities")) {
            JSONObject d = firstDetail(u);
            if (!ids.isEmpty() && !ids.contains(u.optString("id"))) {
                continue;
            }
            if (!empty(keyword) && !(u.optString("name") + u.optString("city") + u.optString("city2")).contains(keyword.trim())) {
                continue;
            }
            if (!empty(tag) && !contains(u.optJSONArray("feature_tags"), tag)) {
                continue;
            }
            if (!empty(city) && !"全部".equals(city) && !city.equals(u.optString("city")) && !city.equals(u.optString("city2"))) {
                continue;
            }
            if (!empty(stuSource) && !"全部".equals(stuSource) && !contains(d.optJSONArray("stu_source"), stuSource)) {
                continue;
            }
            if (!empty(acceptSource) && !"全部".equals(acceptSource) && !contains(d.optJSONArray("accept_source"), acceptSource)) {
                continue;
            }
            if (!empty(examAddress) && !"全部".equals(examAddress) && !contains(d.optJSONArray("exam_address"), examAddress)) {
                continue;
            }
            JSONObject score = d.optJSONObject("score");
            if (scoreStart >= 0 || scoreEnd >= 0) {
                int s = score == null ? -1 : score.optInt("start");
                if (s < 0 || (scoreStart >= 0 && s < scoreStart) || (scoreEnd >= 0 && s >= scoreEnd)) {
                    continue;
                }
            }
            if (admissions && !d.optBoolean("has_admissions_article")) {
                continue;
            }
            found.add(u);
        }
        if (!empty(p.get("sort"))) {
            sorted(found, p.get("sort"), !"asc".equalsIgnoreCase(p.get("order")));
        }
        JSONObject r = ok(page(found, p));
        r.put("total", found.size());
        return r;
    }

    JSONObject universityDetail(String id) throws JSONException {
        for (JSONObject u : list("universities")) {
            if (u.optString("id").equals(id)) {
                return ok(u);
            }
        }
        return error(4004, "院校不存在");
    }

    JSONObject universityCities() throws JSONException {
        Set<String> cities = new LinkedHashSet<>();
        for (JSONObject u : list("universities")) {
            if (!empty(u.optString("city"))) {
                cities.add(u.optString("city"));
            }
        }
        return ok(new JSONArray(cities));
    }

    JSONObject examArticles(Map<String, String> p) throws JSONException {
        String universityId = p.get("university_id");
        int year = num(p.get("year"), 0);
        String cate = p.get("cate_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : list("exam_articles")) {
            if (!empty(universityId) && !universityId.equals(a.optString("university_id"))) {
                continue;
            }
            if (year != 0 && a.optInt("year") != year) {
                continue;
            }
            if (!empty(cate) && !contains(a.optJSONArray("cate_tags"), cate.trim())) {
                continue;
            }
            a.put("url", "/articles/" + a.getString("id") + "_other.html");
            a.remove("content");
            found.add(a);
        }
        return ok(page(sorted(found, "show_time", true), p));
    }

    JSONObject examArticle(String id, String base) throws JSONException {
        for (JSONObject a : list("exam_articles")) {
            if (a.optString("id").equals(id)) {
                a.put("url", "/articles/" + id + "_other.html");
                String text = a.optString("content");
                a.put("share", new JSONObject().put("img_url", "/img/share_" + id + ".png").put("title", a.optString("title"))
                        .put("summary", text.length() > 40 ? text.substring(0, 40) : text).put("summary_tpl_id", "1"));
                a.remove("content");
                return ok(a);
            }
        }
        return error(4004, "文章不存在");
    }

    // ------------------------------------------------------------------ OSS

    JSONObject ossSign(Map<String, String> p, String base) throws JSONException {
        String type = empty(p.get("type")) ? "image" : p.get("type").replaceAll("[^a-zA-Z0-9_-]", "");
        String ext = empty(p.get("ext")) ? ".jpg" : p.get("ext").replaceAll("[^a-zA-Z0-9.]", "");
        if (!ext.startsWith(".")) {
            ext = "." + ext;
        }
        String resource = type + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + newId() + ext;
        String contentType = p.get("file_type") == null ? "" : p.get("file_type");
        // Date.toString() gives the JVM's default local text, not the GMT HTTP date OSS expects in
        // a request's Date header; the /oss store here checks neither the date nor the signature.
        String date = new Date().toString();
        String sign = ossAuthorization((empty(p.get("method")) ? "PUT" : p.get("method")) + "\n\n" + contentType + "\n" + date + "\n/" + OSS_BUCKET + "/" + resource);
        return ok(new JSONObject().put("resource", resource).put("bucket", OSS_BUCKET).put("sign", sign)
                .put("access_url", base + "/oss/" + OSS_BUCKET).put("date", date));
    }

    static String ossAuthorization(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(OSS_KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "OSS " + OSS_KEY_ID + ":" + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** PUT /oss/<bucket>/<key> stores the bytes, GET/HEAD serves them, DELETE removes them. */
    void oss(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        // Any bucket name is accepted and simply becomes the first part of the key, and the
        // Authorization header is never read, so unsigned or wrongly signed requests succeed. OSS
        // answers 403 for a signature that does not match and 404 NoSuchBucket for an unknown
        // bucket.
        String key = path.substring("/oss/".length());
        if (key.indexOf('/') <= 0 || key.endsWith("/")) {
            send(ex, 400, "text/plain; charset=utf-8", "bad object path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] stored;
        String type;
        synchronized (this) {
            // A POST stores its raw body as the object, whereas OSS's POST upload takes a
            // multipart form carrying the file and its policy fields.
            if ("PUT".equals(method) || "POST".equals(method)) {
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                ossObjects.put(key, body);
                ossTypes.put(key, ct == null ? "application/octet-stream" : ct);
                ex.getResponseHeaders().set("ETag", "\"" + md5Bytes(body).toUpperCase() + "\"");
                send(ex, 200, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            if ("DELETE".equals(method)) {
                ossObjects.remove(key);
                ossTypes.remove(key);
                send(ex, 204, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            stored = ossObjects.get(key);
            type = ossTypes.get(key);
        }
        if (stored == null) {
            // OSS answers a missing key with an XML error document whose code is NoSuchKey; this
            // sends the bare word as plain text.
            send(ex, 404, "text/plain; charset=utf-8", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
        } else if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, type, stored);
        }
    }

    static String md5Bytes(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ images, audio, pages

    /** A solid-colour picture for any /img or /sys path (colour from the name), made once and cached. */
    synchronized byte[] image(String path) throws IOException {
        byte[] cached = generated.get(path);
        if (cached != null) {
            return cached;
        }
        String lower = path.toLowerCase();
        boolean wide = lower.contains("banner") || lower.contains("video") || lower.contains("photo");
        int w = wide ? 640 : 200, h = wide ? 280 : 200;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png", out);
        generated.put(path, out.toByteArray());
        return out.toByteArray();
    }

    /** One second of a quiet 440 Hz tone, 8 kHz 8-bit mono WAV. */
    static byte[] audio(String path) {
        int rate = 8000, n = rate;
        byte[] b = new byte[44 + n];
        String head = "RIFF....WAVEfmt ";
        for (int i = 0; i < head.length(); i++) {
            b[i] = (byte) head.charAt(i);
        }
        le(b, 4, 36 + n);
        le(b, 16, 16);
        b[20] = 1;
        b[22] = 1;
        le(b, 24, rate);
        le(b, 28, rate);
        b[32] = 1;
        b[34] = 8;
        b[36] = 'd';
        b[37] = 'a';
        b[38] = 't';
        b[39] = 'a';
        le(b, 40, n);
        for (int i = 0; i < n; i++) {
            b[44 + i] = (byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        return b;
    }

    static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    static boolean isPage(String path) {
        return path.startsWith("/articles/") || path.startsWith("/pages/") || path.equals("/no_login") || path.equals("/judges_login")
                || path.equals("/common/v2/others/about_us");
    }

    String page(String path, Map<String, String> p) throws JSONException {
        String title;
        String body;
        if (path.startsWith("/articles/")) {
            String name = path.substring("/articles/".length());
            String id = name.contains("_") ? name.substring(0, name.indexOf('_')) : name;
            JSONObject a = null;
            for (String kind : new String[]{"articles", "exam_articles"}) {
                for (JSONObject o : list(kind)) {
                    if (o.optString("id").equals(id)) {
                        a = o;
                    }
                }
            }
            title = a == null ? "文章不存在" : a.optString("title");
            body = a == null ? "" : "<p>" + esc(a.optString("content")) + "</p>";
        } else {
            String name = path.equals("/common/v2/others/about_us") ? "about_us" : path.substring(path.lastIndexOf('/') + 1);
            JSONObject pg = data.optJSONObject("pages") == null ? null : data.optJSONObject("pages").optJSONObject(name);
            title = pg == null ? name : pg.optString("title");
            body = pg == null ? "" : pg.optString("body");
            for (String kind : new String[]{"news", "banners", "masters", "universities"}) {
                for (JSONObject o : pg == null ? list(kind) : new ArrayList<JSONObject>()) {
                    if (o.toString().contains("\"" + path.replace("/", "\\/") + "\"")) {
                        title = o.optString("title", o.optString("name"));
                        body = esc(o.optString("desc", o.optString("address")));
                    }
                }
            }
            if (!empty(p.get("user_id"))) {
                body += "<p>用户: " + esc(p.get("user_id")) + "</p>";
            }
            if (!empty(p.get("master_id"))) {
                body += "<p>评委: " + esc(p.get("master_id")) + "</p>";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><div>" + body
                + "</div><p><a href=\"/pages/htmlBackToApp\">返回</a></p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
