/*
 * Stand-in for the app's web API and web server: the service behind
 * com.valtelin.jp.gum.network.ApiClient (the nine /system/api/sdk/ endpoints), the
 * pages that gum.common.auth.AppUrls names, the firmware image that FirmwareDownloadTask downloads
 * and the user icons that Glide loads. The real service is not contacted: this server runs
 * in-process on 127.0.0.1 and sets http.proxyHost/http.proxyPort, so the app's plain-http
 * requests to the host that AppUrls names arrive here as proxy requests and are routed by path
 * (shared/notes/DECISIONS.md 9). Its users, sessions, devices, news, toothbrush counts,
 * firmware and received brushing logs live in memory, seeded from stubs/server/seed.json,
 * and every answer is computed from that state. Test scope only.
 */
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInServer {

    /** A signed-in web session: the three values the web login stores as cookies. */
    public static final class Session {
        public final String parentId;
        public final String gpToken;
        public final String userAccessToken;

        Session(String parentId, String gpToken, String userAccessToken) {
            this.parentId = parentId;
            this.gpToken = gpToken;
            this.userAccessToken = userAccessToken;
        }
    }

    static final class User {
        int id;
        String login;
        String password;
        String name;
        String iconColor;
        String exchangeAt;
        int brushCount;
        final List<String> devices = new ArrayList<>();
        final List<Integer> family = new ArrayList<>();
    }

    static final class News {
        int id;
        int app;
        String title;
        String body;
        String postedAt;
        boolean important;
        final Set<Integer> readBy = new HashSet<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final List<News> news = new ArrayList<>();
    final List<Map<String, String>> deviceLogs = new ArrayList<>();
    final Map<String, String> latestApp = new HashMap<>();
    final Set<String> iconAuth = new HashSet<>();
    final Map<String, String> failIds = new HashMap<>();
    final Map<String, Integer> failStatus = new HashMap<>();
    final List<String> requests = new ArrayList<>();
    String apiAuth;
    String storeUrl;
    String loggingPercentage;
    String terms;
    String firmwareHardware;
    String firmwareVersion;
    byte[] firmwareImage;
    private int sessionSeq;

    private HttpServer http;
    private String oldProxyHost;
    private String oldProxyPort;

    private StandInServer() {
    }

    /** Starts the server seeded from stubs/server/seed.json and points the JVM's http proxy at it. */
    public static StandInServer start() {
        StandInServer server = new StandInServer();
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            server.load(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        server.oldProxyHost = System.getProperty("http.proxyHost");
        server.oldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    private int port() {
        return http.getAddress().getPort();
    }

    /**
     * Stops the server and gives the http proxy properties their former values. First the app takes the answers
     * still on their way: the UI thread runs until 200 ms pass with no new request and nothing due on it (a late
     * Volley delivery would land in the next test's start, before its Application exists).
     */
    public void stop() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        int seen = -1;
        while (System.currentTimeMillis() - quietSince < 200 && System.currentTimeMillis() < end) {
            int count = requests().size();
            if (count != seen || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = count;
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        http.stop(0);
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
    }

    // ---- hooks for tests and the start launcher ----

    /** What the web login page does: a new session for a parent's login and password, or null. */
    public synchronized Session signIn(String login, String password) {
        for (User u : users.values()) {
            if (u.login != null && u.login.equals(login) && u.password.equals(password)) {
                sessionSeq++;
                Session s = new Session(String.valueOf(u.id), "gp-" + u.id + "-" + sessionSeq, "uat-" + u.id + "-" + sessionSeq);
                sessions.put(s.gpToken, s);
                return s;
            }
        }
        return null;
    }

    /** The first live session of a user (the seeded one, or one made by signIn), or null. */
    public synchronized Session liveSession(int userId) {
        for (Session s : sessions.values()) {
            if (s.parentId.equals(String.valueOf(userId))) {
                return s;
            }
        }
        return null;
    }

    public synchronized boolean isTokenLive(String gpToken) {
        return sessions.containsKey(gpToken);
    }

    /** The devicelog/post forms received so far, each with its parameters in the order sent. */
    public synchronized List<Map<String, String>> deviceLogs() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> log : deviceLogs) {
            copy.add(new LinkedHashMap<>(log));
        }
        return copy;
    }

    /** The newest app version for every application id; an app below it gets is_newest 0. */
    public synchronized void setLatestAppVersion(String version) {
        for (String app : latestApp.keySet()) {
            latestApp.put(app, version);
        }
    }

    /** The newest firmware version; a device reporting less gets is_newest 0 and the image URL. */
    public synchronized void setFirmwareVersion(String version) {
        firmwareVersion = version;
        // the image carries its version in its first 8 bytes (ASCII, NUL-padded), which the attachment runs
        Arrays.fill(firmwareImage, 0, 8, (byte) 0);
        byte[] versionBytes = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(versionBytes, 0, firmwareImage, 0, versionBytes.length);
    }

    public synchronized byte[] firmwareImage() {
        return firmwareImage.clone();
    }

    /** Makes an endpoint (e.g. "/system/api/sdk/info/get") answer result_code 1 with this error_id. */
    public synchronized void failWith(String path, String errorId) {
        failIds.put(path, errorId);
    }

    /** Makes an endpoint answer this HTTP status with an empty body (the app sees a network error). */
    public synchronized void failWithStatus(String path, int status) {
        failStatus.put(path, status);
    }

    public synchronized void clearFailures() {
        failIds.clear();
        failStatus.clear();
    }

    public synchronized int unreadCount(int userId, int appId) {
        int count = 0;
        for (News n : news) {
            if (n.app == appId && !n.readBy.contains(userId)) {
                count++;
            }
        }
        return count;
    }

    /** Brushings of a user since the last toothbrush exchange (toothbrush/get "cnt"). */
    public synchronized int toothbrushCount(int userId) {
        return users.get(userId).brushCount;
    }

    /** "METHOD /path" of every request received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- state ----

    private void load(JSONObject seed) throws Exception {
        apiAuth = seed.getString("api_auth");
        JSONArray icon = seed.getJSONArray("icon_auth");
        for (int i = 0; i < icon.length(); i++) {
            iconAuth.add(icon.getString(i));
        }
        JSONObject apps = seed.getJSONObject("applications");
        for (java.util.Iterator<String> it = apps.keys(); it.hasNext(); ) {
            String app = it.next();
            latestApp.put(app, apps.getString(app));
        }
        storeUrl = seed.getString("store_url");
        loggingPercentage = seed.getString("logging_percentage");
        terms = seed.getString("terms");
        JSONObject fw = seed.getJSONObject("firmware");
        firmwareHardware = fw.getString("hardware");
        firmwareVersion = fw.getString("version");
        firmwareImage = HexFormat.of().parseHex(fw.getString("image_hex"));
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject o = us.getJSONObject(i);
            User u = new User();
            u.id = o.getInt("id");
            u.login = o.optString("login", null);
            u.password = o.optString("password", null);
            u.name = o.getString("name");
            u.iconColor = o.getString("icon_color");
            u.exchangeAt = o.getString("exchange_at");
            u.brushCount = o.getInt("brush_count");
            JSONArray devices = o.getJSONArray("devices");
            for (int j = 0; j < devices.length(); j++) {
                u.devices.add(devices.getString(j));
            }
            JSONArray family = o.getJSONArray("family");
            for (int j = 0; j < family.length(); j++) {
                u.family.add(family.getInt(j));
            }
            users.put(u.id, u);
        }
        JSONArray ss = seed.getJSONArray("sessions");
        for (int i = 0; i < ss.length(); i++) {
            JSONObject o = ss.getJSONObject(i);
            Session s = new Session(String.valueOf(o.getInt("user")), o.getString("gp_token"), o.getString("user_access_token"));
            sessions.put(s.gpToken, s);
        }
        JSONArray ns = seed.getJSONArray("news");
        for (int i = 0; i < ns.length(); i++) {
            JSONObject o = ns.getJSONObject(i);
            News n = new News();
            n.id = o.getInt("id");
            n.app = o.getInt("application");
            n.title = o.getString("title");
            n.body = o.getString("body");
            n.postedAt = o.getString("posted_at");
            n.important = o.getBoolean("important");
            JSONArray read = o.getJSONArray("read_by");
            for (int j = 0; j < read.length(); j++) {
                n.readBy.add(read.getInt(j));
            }
            news.add(n);
        }
    }

    /** The live session named by an id and a gp_token (parameters or cookies), or null. */
    Session session(String parentId, String gpToken) {
        Session s = gpToken == null ? null : sessions.get(gpToken);
        return s != null && s.parentId.equals(parentId) ? s : null;
    }

    /** The parent itself or one of its family, by id text; null when it is neither. */
    User familyMember(User parent, String id) {
        if (id == null || id.equals(String.valueOf(parent.id))) {
            return parent;
        }
        for (Integer member : parent.family) {
            if (String.valueOf(member).equals(id)) {
                return users.get(member);
            }
        }
        return null;
    }

    /** Numeric comparison of dotted versions ("1.10" > "1.9"); text that is not a number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- HTTP plumbing ----

    /** One request: method, path, query and form parameters, cookies, and the base URL the client used. */
    static final class Request {
        String method;
        String path;
        String base;
        Headers headers;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();

        String param(String name) {
            return params.get(name);
        }
    }

    /** One answer. */
    static final class Reply {
        int status;
        String type;
        byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String path) {
            return text(404, "Not Found: " + path);
        }

        Reply header(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = parse(ex);
            Reply reply;
            synchronized (this) {
                requests.add(r.method + " " + r.path);
                reply = route(r);
            }
            for (String[] h : reply.headers) {
                ex.getResponseHeaders().add(h[0], h[1]);
            }
            if (reply.type != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type);
            }
            boolean empty = reply.body.length == 0 || "HEAD".equals(r.method);
            ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Reply route(Request r) throws Exception {
        if (r.path.startsWith("/system/api/")) {
            return Api.answer(this, r);
        }
        if (r.path.startsWith("/system/webview/") || r.path.equals("/system/webview")) {
            return Pages.answer(this, r);
        }
        if (r.path.startsWith("/system/firmware/")) {
            return Pages.firmware(this, r);
        }
        if (r.path.startsWith("/system/icon/")) {
            return Pages.icon(this, r);
        }
        return Reply.notFound(r.path);
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        String host = r.headers.getFirst("Host");
        if (host == null) {
            host = ex.getRequestURI().getAuthority();
        }
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        addForm(r.params, ex.getRequestURI().getRawQuery());
        if ("POST".equals(r.method)) {
            addForm(r.params, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        String cookie = r.headers.getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) {
                    r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        return r;
    }

    private static void addForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
