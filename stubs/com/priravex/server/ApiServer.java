/*
 * Stand-in for the app's server (not to be had): a small HTTP server on the loopback address that
 * speaks the protocol of /service/do and /service/doFile as the app's api classes use it, keeps its
 * data in memory, stores uploaded files in a temporary folder and serves them at /files/<name>.
 */
package com.priravex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
    private static final String FILES_URL = "http://api.example/files/";
    private static final int OK = 100, UNKNOWN = 101, TOKEN_FAIL = 103, NO_DATA = 105, NO_SERVICE = 500;
    private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");

    private final String version, url;
    private final int versionCode;
    private final Map<String, String> userKeys = new HashMap<String, String>(); // source|idStr -> uuid
    private final Map<String, Map<String, Object>> users = new HashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> topics = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> fights = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private long lastTime;
    private File dir;
    private HttpServer server;

    /** A failed request: its answer code and message. */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The newest release, as the update service reports it. */
    public ApiServer(String version, int versionCode, String url) {
        this.version = version;
        this.versionCode = versionCode;
        this.url = url;
    }

    /** Binds the loopback address at port and starts serving. */
    public ApiServer start(int port) {
        try {
            dir = Files.createTempDirectory("apiserver").toFile();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this);
            server.start();
            return this;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start on port " + port, e);
        }
    }

    /** Stops serving and removes the stored files. */
    public void stop() {
        if (server != null) server.stop(0);
        File[] stored = dir == null ? null : dir.listFiles();
        if (stored != null) for (File f : stored) f.delete();
        if (dir != null) dir.delete();
    }

    public static void main(String[] args) {
        new ApiServer(args.length > 0 ? args[0] : "1.0", args.length > 1 ? Integer.parseInt(args[1]) : 1,
                args.length > 2 ? args[2] : "http://api.example/files/vs.apk").start(80);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                File f = new File(dir, path.substring(7));
                if (path.indexOf('/', 7) >= 0 || path.contains("..") || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            int code = OK;
            String message = "ok";
            Object body = null;
            try {
                if (!path.equals("/service/do") && !path.equals("/service/doFile")) throw new Fail(NO_SERVICE, "no such path");
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String data = q.containsKey("data") ? q.get("data") : "null", service = q.get("service");
                if (!md5(data + q.get("time") + service).equals(q.get("token"))) throw new Fail(TOKEN_FAIL, "token fail");
                JSONObject req = JSON.parseObject(data);
                JSONObject b = req == null ? null : req.getJSONObject("body");
                body = serve(service, b == null ? new JSONObject() : b, in, ex.getRequestHeaders().getFirst("Content-Type"));
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage();
            } catch (Exception e) {
                code = UNKNOWN;
                message = String.valueOf(e);
            }
            answer.put("code", code);
            answer.put("message", message);
            answer.put("body", body);
            send(ex, 200, "application/json;charset=UTF-8",
                    JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private Object serve(String service, JSONObject b, byte[] in, String contentType) throws Exception {
        long date = b.getLongValue("date");
        int limit = b.getIntValue("limit") > 0 ? b.getIntValue("limit") : Integer.MAX_VALUE;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(), out = new ArrayList<Map<String, Object>>();
        if ("register".equals(service)) {
            if (isEmpty(b.getString("idStr"))) throw new Fail(UNKNOWN, "idStr is required");
            String key = b.getString("source") + "|" + b.getString("idStr"), uuid = userKeys.get(key);
            if (uuid == null) userKeys.put(key, uuid = UUID.randomUUID().toString());
            users.put(uuid, new HashMap<String, Object>(b));
            return map("userUUID", uuid);
        } else if ("publish".equals(service)) {
            return fight(publish(b, in, contentType));
        } else if ("new".equals(service) || "hot".equals(service)) {
            boolean hot = "hot".equals(service);
            for (Map<String, Object> t : topics.values()) if (!hot || ((List) t.get("fights")).size() > 1) rows.add(t);
            for (Map<String, Object> t : page(rows, hot ? "updateAt" : "createAt", date, limit)) out.add(topic(t));
        } else if ("topicDetail".equals(service)) {
            return topic(topicOf(b));
        } else if ("queryComment".equals(service)) {
            Object topicUUID = topicOf(b).get("topicUUID");
            for (Map<String, Object> c : comments) if (topicUUID.equals(c.get("topicUUID"))) rows.add(c);
            for (Map<String, Object> c : page(rows, "createAt", date, limit)) out.add(comment(c));
        } else if ("comment".equals(service)) {
            Map<String, Object> t = topicOf(b);
            if (!users.containsKey(b.getString("fromUUID"))) throw new Fail(UNKNOWN, "unknown user");
            Map<String, Object> c = map("uuid", UUID.randomUUID().toString(), "topicUUID", t.get("topicUUID"),
                    "fromUUID", b.getString("fromUUID"), "toUUID", isEmpty(b.getString("toUUID")) ? null : b.getString("toUUID"),
                    "content", b.getString("content"), "createAt", now());
            comments.add(c);
            t.put("commentCount", (Long) t.get("commentCount") + 1);
            return comment(c);
        } else if ("praiseNum".equals(service)) {
            Map<String, Object> f = fights.get(b.getString("fightUUID"));
            if (f == null) throw new Fail(NO_DATA, "no such fight");
            f.put("praiseNum", (Integer) f.get("praiseNum") + 1);
            return map("praiseNum", f.get("praiseNum"));
        } else if ("mineFight".equals(service)) {
            for (Map<String, Object> f : fights.values()) if (f.get("userUUID").equals(b.getString("userUUID"))) rows.add(f);
            for (Map<String, Object> f : page(rows, "createAt", date, limit)) out.add(fight(f));
        } else if ("update".equals(service)) {
            return map("version", version, "versionCode", versionCode, "url", url);
        } else {
            throw new Fail(NO_SERVICE, "no such service: " + service);
        }
        if (out.isEmpty()) throw new Fail(NO_DATA, "no data");
        return out;
    }

    /** Stores the uploaded files and adds a fight to the given topic, or to a new one. */
    private Map<String, Object> publish(JSONObject b, byte[] in, String contentType) throws Exception {
        String userUUID = b.getString("userUUID"), topicUUID = b.getString("topicUUID");
        if (!users.containsKey(userUUID)) throw new Fail(UNKNOWN, "unknown user");
        Map<String, Object> topic = isEmpty(topicUUID) ? null : topicOf(b);
        Map<String, String> files = saveParts(in, contentType);
        String image = files.get("image"), video = files.get("video");
        if (image == null && video == null) throw new Fail(UNKNOWN, "no image or video");
        int width = 0, height = 0;
        try {
            BufferedImage img = image == null ? null : ImageIO.read(new File(dir, image));
            if (img != null) {
                width = img.getWidth();
                height = img.getHeight();
            }
        } catch (Throwable e) {
            // unreadable image: sizes stay 0
        }
        long time = now();
        if (topic == null) {
            topic = map("topicUUID", UUID.randomUUID().toString(), "fights", new ArrayList<Map<String, Object>>(),
                    "commentCount", 0L, "createAt", time);
            topics.put((String) topic.get("topicUUID"), topic);
        }
        String imageUrl = image == null ? null : FILES_URL + image;
        Map<String, Object> f = map("uuid", UUID.randomUUID().toString(), "userUUID", userUUID,
                "topicUUID", topic.get("topicUUID"), "desc", b.getString("desc"), "type", video != null ? "video" : "image",
                "createAt", time, "praiseNum", 0, "imageWidth", width, "imageHeight", height,
                "imageSourceUrl", imageUrl, "imageNormalUrl", imageUrl, "imageHDUrl", imageUrl, "thumb320Url", imageUrl,
                "thumb160Url", imageUrl, "videoUrl", video == null ? null : FILES_URL + video);
        fights.put((String) f.get("uuid"), f);
        ((List<Map<String, Object>>) topic.get("fights")).add(f);
        topic.put("updateAt", time);
        return f;
    }

    /** Saves the file parts of a multipart body; part name -> stored file name. */
    private Map<String, String> saveParts(byte[] in, String contentType) throws IOException {
        Map<String, String> saved = new HashMap<String, String>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return saved;
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(LATIN1), data = new byte[in.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(in, 0, data, 2, in.length);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= data.length && data[pos + delim.length] != '-') {
            int start = pos + delim.length + 2, headEnd = indexOf(data, "\r\n\r\n".getBytes(LATIN1), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(data, start, headEnd - start, UTF8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})?\"").matcher(head);
            if (name.find() && file.find()) {
                String n = name.group(1), ext = file.group(1) != null ? file.group(1) : "image".equals(n) ? ".jpg" : ".mp4";
                String stored = UUID.randomUUID().toString() + ext.toLowerCase();
                Files.write(new File(dir, stored).toPath(), Arrays.copyOfRange(data, headEnd + 4, next));
                saved.put(n, stored);
            }
            pos = next;
        }
        return saved;
    }

    private Map<String, Object> topicOf(JSONObject b) throws Fail {
        Map<String, Object> t = topics.get(b.getString("topicUUID"));
        if (t == null) throw new Fail(NO_DATA, "no such topic");
        return t;
    }

    private Map<String, Object> topic(Map<String, Object> t) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : (List<Map<String, Object>>) t.get("fights")) list.add(fight(f));
        return map("topicUUID", t.get("topicUUID"), "fights", list, "commentCount", t.get("commentCount"),
                "createAt", t.get("createAt"), "updateAt", t.get("updateAt"));
    }

    private Map<String, Object> fight(Map<String, Object> f) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(f);
        Map<String, Object> user = users.get(f.get("userUUID"));
        out.put("userName", nameOf(user));
        out.put("userAvatar", user == null ? null : user.get("avatar"));
        return out;
    }

    private Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(c), from = users.get(c.get("fromUUID"));
        out.put("fromName", nameOf(from));
        out.put("fromAvatar", from == null ? null : from.get("avatar"));
        out.put("toName", nameOf(users.get(c.get("toUUID"))));
        return out;
    }

    private static Object nameOf(Map<String, Object> user) {
        if (user == null) return null;
        return isEmpty((String) user.get("showName")) ? user.get("name") : user.get("showName");
    }

    /** Rows by key, newest first, key < date when date > 0, at most limit. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, final String key, long date, int limit) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare((Long) b.get(key), (Long) a.get(key));
            }
        });
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (out.size() < limit && (date <= 0 || (Long) row.get(key) < date)) out.add(row);
        }
        return out;
    }

    /** The current time, strictly later than any earlier answer. */
    private long now() {
        return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
