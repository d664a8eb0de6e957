/*
 * Stand-in for the web pages the app's WebViews load (the AppUrls pages, the news and
 * toothbrush-exchange pages whose URLs the API hands out), the firmware image that FirmwareDownloadTask
 * downloads and the user icons that Glide loads with a basic-auth header. Minimal HTML computed
 * from StandInServer's state; the pages talk to the app through gumplay:/// links
 * (shared/notes/screens1.md 7). The signed-in family is found by the parent_id/parent_gpToken cookies.
 */
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.StandInServer.News;
import stubs.server.StandInServer.Reply;
import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Session;
import stubs.server.StandInServer.User;

final class Pages {

    static final String TOP = "/system/webview/";
    static final String ACCOUNT = "/system/webview/menu/account/";
    static final String EDIT_MAIL = "/system/webview/menu/account/editMail_registration_mail.php";
    static final String LOG = "/system/webview/menu/account/log/";
    static final String INFO = "/system/webview/menu/account/info/";
    static final String TERMS = "/system/webview/menu/account/terms/";
    static final String NEWS = "/system/webview/info/detail.php";
    static final String EXCHANGE = "/system/webview/appPopup/toothbrush_exchange.php";

    private Pages() {
    }

    static String newsUrl(Request r, News n) {
        return r.base + NEWS + "?id=" + n.id;
    }

    static Reply answer(StandInServer s, Request r) {
        String path = r.path.replaceFirst("index\\.(php|html)$", "");
        path = path.endsWith("/") || path.endsWith(".php") ? path : path + "/";
        Session session = s.session(r.cookies.get("parent_id"), r.cookies.get("parent_gpToken"));
        User parent = session == null ? null : s.users.get(Integer.parseInt(session.parentId));
        if (path.equals(TOP)) {
            return login(s, r);
        }
        if (path.equals(TERMS)) {
            return page("Terms of use", "<p>" + esc(s.terms) + "</p>");
        }
        if (path.equals(NEWS)) {
            return newsDetail(s, r, parent);
        }
        if (!path.equals(ACCOUNT) && !path.equals(EDIT_MAIL) && !path.equals(LOG) && !path.equals(INFO)
                && !path.equals(EXCHANGE)) {
            return notFoundPage("<p>" + esc(r.path) + "</p>");
        }
        if (parent == null) {
            return page("Please sign in", "<p><a href=\"" + TOP + "\">Sign in</a></p>");
        }
        switch (path) {
            case ACCOUNT: {
                StringBuilder b = new StringBuilder("<p>" + esc(parent.name) + "<br>" + esc(parent.login) + "</p><ul>");
                for (Integer id : parent.family) {
                    b.append("<li>").append(esc(s.users.get(id).name)).append("</li>");
                }
                b.append("</ul><p><img id=\"icon\" width=\"100\" height=\"100\" src=\"\"> ")
                        .append("<a href=\"gumplay:///icon/select?callback=App.onIcon\">Change icon</a></p>")
                        .append("<p><a href=\"").append(EDIT_MAIL).append("\">Change mail address</a></p>")
                        .append("<script>App.onIcon=function(r){if(r.result.image){document.getElementById('icon').src=r.result.image;}};</script>");
                return page("Account", b.toString());
            }
            case EDIT_MAIL:
                if ("POST".equals(r.method) && r.param("mail") != null && r.param("mail").contains("@")) {
                    parent.login = r.param("mail");
                    return page("Mail address", "<p>Saved: " + esc(parent.login) + "</p><p><a href=\"gumplay:///close\">Close</a></p>");
                }
                return page("Mail address", "<form method=\"post\" action=\"" + EDIT_MAIL + "\"><input name=\"mail\" type=\"email\" value=\""
                        + esc(parent.login) + "\"><button type=\"submit\">Save</button></form>");
            case LOG:
                return log(s, parent);
            case INFO: {
                String app = r.param("id__application") != null ? r.param("id__application") : "3";
                StringBuilder b = new StringBuilder("<ul>");
                for (int i = s.news.size() - 1; i >= 0; i--) {
                    News n = s.news.get(i);
                    if (String.valueOf(n.app).equals(app)) {
                        b.append("<li>").append(n.readBy.contains(parent.id) ? "" : "<b>NEW</b> ").append(esc(n.postedAt))
                                .append(" <a href=\"").append(NEWS).append("?id=").append(n.id).append("\">")
                                .append(esc(n.title)).append("</a></li>");
                        n.readBy.add(parent.id);
                    }
                }
                return page("News", b.append("</ul>").toString());
            }
            default: { // EXCHANGE
                User member = s.familyMember(parent, r.param("id"));
                if (member == null) {
                    return page("Toothbrush", "<p>Unknown user.</p>");
                }
                if ("POST".equals(r.method) && "1".equals(r.param("exchange"))) {
                    member.brushCount = 0;
                    member.exchangeAt = java.time.LocalDate.now().toString();
                }
                return page("Toothbrush", "<p>" + esc(member.name) + ": brushed " + member.brushCount + " times since "
                        + (member.exchangeAt.isEmpty() ? "the start" : esc(member.exchangeAt)) + ".</p>"
                        + (member.brushCount >= 30 ? "<p>Time to change the toothbrush.</p>" : "")
                        + "<form method=\"post\" action=\"" + EXCHANGE + "?id=" + member.id + "\">"
                        + "<input type=\"hidden\" name=\"exchange\" value=\"1\"><button type=\"submit\">I changed it</button></form>"
                        + "<p><a href=\"gumplay:///close\">Close</a></p>");
            }
        }
    }

    /** START_URL: a login form; a right login sets the three cookies and opens gumplay:///close. */
    private static Reply login(StandInServer s, Request r) {
        String error = "";
        if ("POST".equals(r.method)) {
            Session session = s.signIn(r.param("login"), r.param("password"));
            if (session != null) {
                String[][] cookies = {{"parent_id", session.parentId}, {"parent_gpToken", session.gpToken},
                        {"parent_userAccessToken", session.userAccessToken}};
                StringBuilder js = new StringBuilder("<script>");
                for (String[] c : cookies) {
                    js.append("document.cookie='").append(c[0]).append('=').append(c[1]).append("; path=/';");
                }
                js.append("location.href='gumplay:///close';</script><p><a href=\"gumplay:///close\">Continue</a></p>");
                Reply reply = page("Signed in", js.toString());
                for (String[] c : cookies) {
                    reply.header("Set-Cookie", c[0] + "=" + c[1] + "; Path=/");
                }
                return reply;
            }
            error = "<p>The mail address or the password is wrong.</p>";
        }
        return page("Sign in", error + "<form method=\"post\" action=\"" + TOP + "\">"
                + "<input name=\"login\" type=\"email\" placeholder=\"Mail address\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Sign in</button></form>");
    }

    /** MOUTH_LOG_URL: the brushing logs received for the family, newest first. */
    private static Reply log(StandInServer s, User parent) {
        StringBuilder b = new StringBuilder("<div id=\"graph\"><table><tr><th>Name</th><th>Start</th><th>Score</th></tr>");
        for (int i = s.deviceLogs.size() - 1; i >= 0; i--) {
            Map<String, String> log = s.deviceLogs.get(i);
            if (String.valueOf(parent.id).equals(log.get("id__user"))) {
                User member = s.familyMember(parent, log.get("id__userFamily"));
                b.append("<tr><td>").append(esc(member == null ? "?" : member.name)).append("</td><td>")
                        .append(esc(log.get("start_at"))).append("</td><td>").append(esc(log.get("brushing_value_total")))
                        .append("</td></tr>");
            }
        }
        b.append("</table><p><a href=\"gumplay:///detail/show\">Details</a></p></div>")
                .append("<script>var MouthLog={backToGraphView:function(){document.getElementById('graph').style.display='block';}};</script>");
        return page("Brushing log", b.toString());
    }

    private static Reply newsDetail(StandInServer s, Request r, User reader) {
        for (News n : s.news) {
            if (String.valueOf(n.id).equals(r.param("id"))) {
                if (reader != null) {
                    n.readBy.add(reader.id);
                }
                return page(n.title, "<p>" + esc(n.postedAt) + "</p><p>" + esc(n.body) + "</p>");
            }
        }
        return notFoundPage("<p>No such news.</p>");
    }

    /** The firmware image named by firmware/get's url: /system/firmware/<version>.bin. */
    static Reply firmware(StandInServer s, Request r) {
        if (!r.path.equals("/system/firmware/" + s.firmwareVersion + ".bin")) {
            return Reply.notFound(r.path);
        }
        return new Reply(200, "application/octet-stream", s.firmwareImage);
    }

    /** A user's icon, /system/icon/<id>.png, a square in the user's colour; needs basic auth. */
    static Reply icon(StandInServer s, Request r) throws Exception {
        String auth = r.headers.getFirst("Authorization");
        String credentials = "";
        if (auth != null && auth.regionMatches(true, 0, "basic ", 0, 6)) {
            try {
                credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                credentials = "";
            }
        }
        if (!s.iconAuth.contains(credentials)) {
            return Reply.text(401, "Unauthorized").header("WWW-Authenticate", "Basic realm=\"icon\"");
        }
        User u = null;
        for (User candidate : s.users.values()) {
            if (r.path.equals("/system/icon/" + candidate.id + ".png") && !candidate.iconColor.isEmpty()) {
                u = candidate;
            }
        }
        if (u == null) {
            return Reply.notFound(r.path);
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(u.iconColor).getRGB();
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title>"
                + "<script>var App={handleBackKey:function(){if(history.length>1){history.back();}"
                + "else{location.href='gumplay:///close';}}};</script></head><body><h1>" + esc(title) + "</h1>"
                + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFoundPage(String body) {
        Reply reply = page("Not found", body);
        reply.status = 404;
        return reply;
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
