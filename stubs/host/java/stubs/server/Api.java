/*
 * Stand-in for the JSON API under /system/api/sdk/ that com.valtelin.jp.gum.network.ApiClient
 * calls (shared/notes/core.md 7.A). Each answer is computed from StandInServer's state. Answers are
 * UTF-8 JSON written as PHP's json_encode writes them (slashes escaped), so that the literal
 * "endpoint":"\/system\/api\/sdk\/..." text that AccountManager looks for is present.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;

import stubs.server.StandInServer.News;
import stubs.server.StandInServer.Reply;
import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Session;
import stubs.server.StandInServer.User;

final class Api {

    static final String SDK = "/system/api/sdk/";
    static final List<String> GET = Arrays.asList(SDK + "application/ver/get", SDK + "signin/token/get",
            SDK + "user/more/get", SDK + "info/get", SDK + "info/get/unread", SDK + "toothbrush/get", SDK + "firmware/get");
    static final List<String> POST = Arrays.asList(SDK + "signout", SDK + "devicelog/post");

    /** error_id of an API answer whose id__user/gp_token is not a live session. */
    private static final String ERROR_SESSION = "Your session has ended. Please sign in again.";
    /** error_id of an API answer with a missing or unknown parameter. */
    private static final String ERROR_PARAMETER = "The request is not valid.";

    private Api() {
    }

    static Reply answer(StandInServer s, Request r) throws Exception {
        String path = r.path;
        if (!GET.contains(path) && !POST.contains(path)) {
            return Reply.notFound(path);
        }
        String auth = "Basic " + Base64.getEncoder().encodeToString(s.apiAuth.getBytes(StandardCharsets.UTF_8));
        if (!auth.equals(r.headers.getFirst("Authorization"))) {
            return Reply.text(401, "Unauthorized").header("WWW-Authenticate", "Basic realm=\"api\"");
        }
        if (!r.method.equals(POST.contains(path) ? "POST" : "GET")) {
            return Reply.text(405, "Method Not Allowed");
        }
        Integer status = s.failStatus.get(path);
        if (status != null) {
            return new Reply(status, null, new byte[0]);
        }
        JSONObject o = new JSONObject();
        o.put("result_code", 0);
        o.put("endpoint", path);
        String error = s.failIds.get(path);
        if (error == null) {
            error = compute(s, r, path.substring(SDK.length()), o);
        }
        if (error != null) {
            // compute() fails before it puts anything, so o holds only result_code and endpoint
            o.put("result_code", 1);
        }
        o.put("error_id", error == null ? "" : error);
        // org.json already writes "/" as "\/" (json_encode style)
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Fills the answer of one endpoint into o; returns an error_id, or null when it succeeded. */
    private static String compute(StandInServer s, Request r, String endpoint, JSONObject o) throws Exception {
        if (endpoint.equals("application/ver/get")) {
            String latest = s.latestApp.get(r.param("id__application"));
            if (latest == null || r.param("ver") == null || !"android".equals(r.param("os"))) {
                return ERROR_PARAMETER;
            }
            boolean newest = StandInServer.compareVersions(r.param("ver"), latest) >= 0;
            o.put("is_newest", newest ? 1 : 0);
            o.put("url", newest ? "" : s.storeUrl);
            return null;
        }
        if (endpoint.equals("firmware/get")) {
            // the device's firmware version is compared with the newest image
            String version = r.param("ver_firm");
            if (version == null || r.param("ver_hard") == null) {
                return ERROR_PARAMETER;
            }
            o.put("is_newest", StandInServer.compareVersions(version, s.firmwareVersion) >= 0 ? 1 : 0);
            o.put("url", r.base + "/system/firmware/" + s.firmwareVersion + ".bin");
            return null;
        }
        Session session = s.session(r.param("id__user"), r.param("gp_token"));
        if (session == null) {
            return ERROR_SESSION;
        }
        User parent = s.users.get(Integer.parseInt(session.parentId));
        User member = s.familyMember(parent, r.param("id__userFamily"));
        String app = r.param("id__application");
        if (member == null || (app != null && !s.latestApp.containsKey(app))) {
            return ERROR_PARAMETER;
        }
        switch (endpoint) {
            case "signin/token/get":
                o.put("user_access_token", session.userAccessToken);
                return null;
            case "user/more/get": {
                JSONObject results = new JSONObject();
                results.put("ver_firm", s.firmwareVersion);
                results.put("ver_hard", s.firmwareHardware);
                results.put("loggging_percentage", s.loggingPercentage);
                News important = null;
                for (News n : s.news) {
                    if (n.important && !n.readBy.contains(parent.id)) {
                        important = n;
                    }
                }
                results.put("infoImportant_url", important == null ? "" : Pages.newsUrl(r, important));
                results.put("users", user(s, r, parent));
                o.put("results", results);
                return null;
            }
            case "info/get":
            case "info/get/unread": {
                if (app == null) {
                    return ERROR_PARAMETER;
                }
                if (endpoint.equals("info/get/unread")) {
                    o.put("cnt", String.valueOf(s.unreadCount(parent.id, Integer.parseInt(app))));
                    return null;
                }
                News latest = null;
                for (News n : s.news) {
                    if (String.valueOf(n.app).equals(app)) {
                        latest = n;
                    }
                }
                o.put("url", latest == null ? "" : Pages.newsUrl(r, latest));
                return null;
            }
            case "toothbrush/get":
                o.put("cnt", member.brushCount);
                o.put("url", r.base + Pages.EXCHANGE);
                return null;
            case "signout":
                s.sessions.remove(session.gpToken);
                return null;
            default: // devicelog/post
                if (app == null || r.param("start_at") == null || r.param("end_at") == null
                        || r.param("brushing_value_total") == null) {
                    return ERROR_PARAMETER;
                }
                s.deviceLogs.add(new LinkedHashMap<>(r.params));
                member.brushCount++;
                return null;
        }
    }

    /** A user as user/more/get lists it: with devices, and for a parent with its family. */
    static JSONObject user(StandInServer s, Request r, User u) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id__user", u.id);
        o.put("name", u.name);
        o.put("icon", u.iconColor.isEmpty() ? "" : r.base + "/system/icon/" + u.id + ".png");
        o.put("exchange_at", u.exchangeAt);
        JSONArray devices = new JSONArray();
        for (String d : u.devices) {
            devices.put(new JSONObject().put("bluetoothId", d));
        }
        o.put("devices", devices);
        JSONArray families = new JSONArray();
        for (Integer id : u.family) {
            families.put(user(s, r, s.users.get(id)));
        }
        o.put("families", families);
        return o;
    }
}
