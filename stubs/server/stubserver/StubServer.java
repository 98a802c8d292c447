/*
 * Stand-in for the photo service's API (hosts i.instagram.com, www.instagram.com) and for the ads-config server
 * (ads-config.example), which cannot be reached here: a small local HTTP server that holds its own data
 * (stubs/server/data.json) and answers each request the app makes by looking that data up. The app reaches it
 * through the "arise.server" setting (network/ServerSetting), which turns https://HOST/path into
 * <server>/HOST/path. Media files it names are plain placeholders it makes itself.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Routes each request by path in handle: /media/ paths get generated placeholder files, the ads
 * path looks up the posted App_Name under "ads", and other www paths outside /web/ get a fixed
 * sign-in page. Any other path needs a known account pk in the ds_user_id cookie (else 403) and
 * goes to api, which matches its regexes and builds the reply from the accounts map filled once
 * from the data file in the constructor. The reply's URLs are built from the request's Host
 * header. Post and IGTV lists are paged by page, whose cursor is the last item's pk_userpk; a
 * cursor not in that form gives 400, and other JSON or runtime errors give 500 with the error
 * text.
 */
public class StubServer {
    public static final String DATA_FILE = "stubs/server/data.json";
    private static final String API = "/i.instagram.com/api/v1/";

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> accounts = new HashMap<>();

    public StubServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            accounts.put(list.getJSONObject(i).getString("pk"), list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value of the app's "arise.server" setting that points it here. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, DATA_FILE);
        System.out.println("Stand-in server at " + stub.base() + " (set -Darise.server=" + stub.base() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
            } else if (path.equals("/ads-config.example/Ads/getAds.php")) {
                JSONObject ads = data.getJSONObject("ads").optJSONObject(String.valueOf(form.get("App_Name")));
                send(ex, 200, new JSONObject().put("data", ads == null ? new JSONArray() : new JSONArray().put(ads)));
            } else if (path.startsWith("/www.instagram.com/") && !path.startsWith("/www.instagram.com/web/")) {
                sendBytes(ex, 200, "text/html", "<html><body>Sign in</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                // Only the ds_user_id cookie decides who is signed in, and any account pk from the
                // data file is accepted with no session cookie or token checked, unlike the real
                // service, which needs a valid session to answer these calls.
                JSONObject viewer = accounts.get(cookie(ex, "ds_user_id"));
                if (viewer == null) {
                    send(ex, 403, new JSONObject().put("status", "failed").put("message", "login_required"));
                } else {
                    api(ex, path, query, form, viewer);
                }
            }
        } catch (NumberFormatException e) {
            sendBytes(ex, 400, "application/json", "{\"status\":\"failed\",\"message\":\"Invalid max_id\"}".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            sendBytes(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> query, Map<String, String> form,
                     JSONObject viewer) throws IOException, JSONException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        Matcher m;
        if ((m = match(API + "users/([^/]+)/info/?", path)) != null) {
            JSONObject a = account(ex, m.group(1));
            if (a == null) return;
            send(ex, 200, ok().put("user", new JSONObject().put("pk", a.getString("pk"))
                    .put("username", a.getString("username")).put("full_name", a.getString("full_name"))
                    .put("profile_pic_url", picture(base, a)).put("following_count", a.getJSONArray("follows").length())
                    .put("follower_count", followers(a.getString("pk"))).put("media_count", a.getJSONArray("posts").length())));
        } else if (match(API + "feed/reels_tray/?", path) != null) {
            JSONArray tray = new JSONArray();
            JSONArray follows = viewer.getJSONArray("follows");
            for (int i = 0; i < follows.length(); i++) {
                JSONObject a = accounts.get(follows.getString(i));
                JSONArray stories = a == null ? new JSONArray() : a.getJSONArray("stories");
                long latest = 0;
                for (int j = 0; j < stories.length(); j++) {
                    latest = Math.max(latest, takenAt(stories.getJSONObject(j)));
                }
                if (latest > 0) {
                    tray.put(new JSONObject().put("latest_reel_media", latest).put("user", user(base, a)));
                }
            }
            send(ex, 200, ok().put("tray", tray));
        } else if (match("/www.instagram.com/web/search/topsearch/?", path) != null) {
            String q = String.valueOf(query.get("query")).toLowerCase();
            JSONArray users = new JSONArray();
            for (JSONObject a : accounts.values()) {
                if (a.getString("username").toLowerCase().contains(q) || a.getString("full_name").toLowerCase().contains(q)) {
                    users.put(new JSONObject().put("user", user(base, a).put("is_verified", false)));
                }
            }
            send(ex, 200, ok().put("users", users));
        } else if ((m = match(API + "highlights/([^/]+)/highlights_tray/?", path)) != null) {
            JSONObject a = account(ex, m.group(1));
            if (a == null) return;
            JSONArray tray = new JSONArray();
            JSONArray highlights = a.getJSONArray("highlights");
            for (int i = 0; i < highlights.length(); i++) {
                JSONObject h = highlights.getJSONObject(i);
                JSONObject cover = h.getJSONArray("items").getJSONObject(0);
                tray.put(new JSONObject().put("id", h.getString("id")).put("title", h.getString("title"))
                        .put("ranked_position", i + 1).put("media_count", h.getJSONArray("items").length())
                        .put("cover_media", new JSONObject().put("media_id", mediaId(cover, a))
                                .put("cropped_image_version", new JSONObject().put("url", base + "/media/" + cover.getString("pk") + "_thumb.jpg")))
                        .put("user", new JSONObject().put("pk", a.getString("pk"))));
            }
            send(ex, 200, ok().put("tray", tray));
        } else if ((m = match(API + "feed/user/([^/]+)/reel_media/?", path)) != null) {
            JSONObject a = account(ex, m.group(1));
            if (a == null) return;
            send(ex, 200, ok().put("items", items(base, a, a.getJSONArray("stories"), 0, Integer.MAX_VALUE)));
        } else if ((m = match(API + "feed/user/([^/]+)/?", path)) != null) {
            JSONObject a = account(ex, m.group(1));
            if (a == null) return;
            send(ex, 200, page(base, a, a.getJSONArray("posts"), query.get("max_id"), data.getInt("page_size"), "next_max_id"));
        } else if (match(API + "igtv/channel/?", path) != null) {
            JSONObject a = account(ex, String.valueOf(form.get("id")).replaceFirst("^user_", ""));
            if (a == null) return;
            send(ex, 200, page(base, a, a.getJSONArray("igtv"), form.get("max_id"), data.getInt("igtv_page_size"), "max_id"));
        } else if (match(API + "feed/reels_media/?", path) != null) {
            String signed = String.valueOf(form.get("signed_body"));
            JSONArray ids = new JSONObject(signed.substring(signed.indexOf('.') + 1)).getJSONArray("user_ids");
            JSONObject reels = new JSONObject();
            for (int i = 0; i < ids.length(); i++) {
                for (JSONObject a : accounts.values()) {
                    JSONArray highlights = a.getJSONArray("highlights");
                    for (int j = 0; j < highlights.length(); j++) {
                        JSONObject h = highlights.getJSONObject(j);
                        if (h.getString("id").equals(ids.getString(i))) {
                            reels.put(h.getString("id"), new JSONObject().put("items",
                                    items(base, a, h.getJSONArray("items"), 0, Integer.MAX_VALUE)));
                        }
                    }
                }
            }
            send(ex, 200, ok().put("reels", reels));
        } else {
            send(ex, 404, new JSONObject().put("status", "failed").put("message", "Page not found"));
        }
    }

    /**
     * One page of a list. The cursor is the service's media id (pk_userpk) of the last item of the page before;
     * a cursor that names no item of the list starts from its first item, one that can't be read is refused.
     */
    private JSONObject page(String base, JSONObject a, JSONArray list, String cursor, int size, String cursorKey)
            throws JSONException {
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            if (!cursor.matches("\\d+_\\d+")) throw new NumberFormatException(cursor);
            for (int i = 0; i < list.length(); i++) {
                if (mediaId(list.getJSONObject(i), a).equals(cursor)) from = i + 1;
            }
        }
        int to = Math.min(list.length(), from + size);
        JSONObject page = ok().put("items", items(base, a, list, from, to)).put("more_available", to < list.length());
        if (to < list.length()) {
            page.put(cursorKey, mediaId(list.getJSONObject(to - 1), a));
        }
        return page;
    }

    private JSONArray items(String base, JSONObject a, JSONArray list, int from, int to) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(to, list.length()); i++) {
            JSONObject media = list.getJSONObject(i);
            String pk = media.getString("pk");
            JSONObject item = new JSONObject().put("taken_at", takenAt(media)).put("pk", pk).put("id", mediaId(media, a))
                    .put("media_type", media.getInt("type"))
                    .put("image_versions2", new JSONObject().put("candidates", new JSONArray()
                            .put(new JSONObject().put("url", base + "/media/" + pk + ".jpg"))
                            .put(new JSONObject().put("url", base + "/media/" + pk + "_thumb.jpg"))))
                    .put("user", new JSONObject().put("pk", a.getString("pk")).put("username", a.getString("username"))
                            .put("full_name", a.getString("full_name")));
            if (media.getInt("type") == 2) {
                item.put("video_versions", new JSONArray().put(new JSONObject().put("url", base + "/media/" + pk + ".mp4")));
            }
            items.put(item);
        }
        return items;
    }

    private JSONObject account(HttpExchange ex, String pk) throws IOException, JSONException {
        JSONObject a = accounts.get(pk);
        if (a == null) {
            send(ex, 404, new JSONObject().put("status", "failed").put("message", "User not found"));
        }
        return a;
    }

    private int followers(String pk) throws JSONException {
        int n = 0;
        for (JSONObject a : accounts.values()) {
            JSONArray follows = a.getJSONArray("follows");
            for (int i = 0; i < follows.length(); i++) {
                if (follows.getString(i).equals(pk)) n++;
            }
        }
        return n;
    }

    private static JSONObject user(String base, JSONObject a) throws JSONException {
        return new JSONObject().put("pk", a.getString("pk")).put("username", a.getString("username"))
                .put("full_name", a.getString("full_name")).put("profile_pic_url", picture(base, a));
    }

    private static String picture(String base, JSONObject a) throws JSONException {
        return base + "/media/profile_" + a.getString("pk") + ".jpg";
    }

    private static String mediaId(JSONObject media, JSONObject a) throws JSONException {
        return media.getString("pk") + "_" + a.getString("pk");
    }

    private static long takenAt(JSONObject media) throws JSONException {
        // taken_at is worked out again on every call as now minus hours_ago, so one item reports a
        // later time on each request; a real post keeps one fixed time. For example, hours_ago 2
        // gives the current epoch seconds minus 7200.
        return System.currentTimeMillis() / 1000L - media.getLong("hours_ago") * 3600L;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** Placeholder media: a solid-colour PNG for pictures, a bare MP4 header for videos. */
    private static void media(HttpExchange ex, String name) throws IOException {
        if (name.endsWith(".mp4")) {
            byte[] ftyp = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
            sendBytes(ex, 200, "video/mp4", ftyp);
        } else {
            sendBytes(ex, 200, "image/png", png(16, 16, Math.abs(name.hashCode()) & 0xffffff));
        }
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[raw.size() + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        sendBytes(ex, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
