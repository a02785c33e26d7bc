package yfserver;

/*
 * Stand-in for the app's backend, which can't be had. A small HTTP server (the JDK's HttpServer and
 * fastjson) that answers every YFApi endpoint under /api/ with {"code","msg","data"} ("2000" =
 * success), computed from its state; serves the web pages that ApiConfig names under /h5/,
 * the Weex pages (JSON bundles) under /weex/ and files under /media/ (stored uploads, otherwise generated
 * placeholders; Range supported). The state is seeded from seed.json and saved to a JSON file after
 * every change. SMS codes are printed, not sent. While the system property yfserver.fail holds a
 * pattern, the API paths that it matches (e.g. "user/login.*") answer the error code 5000.
 *
 * java yfserver.YFServer [port (8090, or env YF_PORT)] [stateFile (stubs/server/target/state.json)]
 *   [seedFile (stubs/server/seed.json)]; the defaults are relative to the repository root.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class YFServer {
    static final int PAGE_SIZE = 10;
    static final long CODE_TTL = 10 * 60 * 1000L;

    /** An answer other than success. */
    static class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Req r) throws Fail;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path);
            this.handler = handler;
        }
    }

    /** One request: path groups, query and form parameters, the caller's uid (null if none). */
    static class Req {
        String method, host, uid, sid, version;
        Matcher m;
        Map<String, String> p = new HashMap<>();

        String g(int i) {
            return m.group(i);
        }

        String p(String k) {
            return p.get(k);
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (RuntimeException e) {
                return 1;
            }
        }

        String login() throws Fail {
            if (uid == null) throw new Fail("4001", "not logged in");
            return uid;
        }
    }

    private final HttpServer http;
    private final File stateFile;
    private final File mediaDir;
    private final JSONObject db;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] a) throws IOException {
        int port = Integer.parseInt(a.length > 0 ? a[0] : System.getenv().getOrDefault("YF_PORT", "8090"));
        File state = new File(a.length > 1 ? a[1] : "stubs/server/target/state.json");
        File seed = new File(a.length > 2 ? a[2] : "stubs/server/seed.json");
        start(port, seed, state);
        System.out.println("server on http://127.0.0.1:" + port + "/ state " + state.getAbsolutePath());
    }

    /** Starts a server on 127.0.0.1:port with the state in stateFile (seeded from seedFile when missing). */
    public static YFServer start(int port, File seedFile, File stateFile) throws IOException {
        return new YFServer(port, seedFile, stateFile);
    }

    public void stop() {
        http.stop(0);
    }

    private YFServer(int port, File seedFile, File stateFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.stateFile = stateFile;
        this.mediaDir = new File(stateFile.getAbsoluteFile().getParentFile(), "media");
        if (stateFile.exists()) {
            db = read(stateFile);
        } else {
            db = read(seedFile);
            long now = System.currentTimeMillis();
            for (Object o : t("users").values()) {
                JSONObject u = (JSONObject) o;
                setPassword(u, (String) u.remove("pwd"));
            }
            for (String table : new String[]{"posts", "postComments", "videoComments"}) {
                for (Object o : t(table).values()) {
                    JSONObject e = (JSONObject) o;
                    e.put("createdAt", now - e.getLongValue("ago") * 60000L);
                    e.remove("ago");
                }
            }
            save();
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "yfserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    private static JSONObject read(File f) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    private void save() {
        try {
            File dir = stateFile.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            File tmp = new File(dir, stateFile.getName() + ".tmp");
            Files.write(tmp.toPath(), JSON.toJSONString(db, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), stateFile.getAbsoluteFile().toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- state helpers ----

    JSONObject t(String table) {
        JSONObject o = db.getJSONObject(table);
        if (o == null) {
            o = new JSONObject(true);
            db.put(table, o);
        }
        return o;
    }

    private JSONObject get(String table, String id) throws Fail {
        JSONObject o = id == null ? null : t(table).getJSONObject(id);
        if (o == null) throw new Fail("4004", "not found");
        return o;
    }

    private String newId() {
        long id = db.getLongValue("nextId");
        db.put("nextId", id + 1);
        return String.valueOf(id);
    }

    /** Flips the pair (a, b) in a set; returns whether it is now in. */
    private boolean toggle(String set, String a, String b) {
        String key = a + "|" + b;
        if (t(set).remove(key) != null) return false;
        t(set).put(key, true);
        return true;
    }

    private boolean has(String set, String a, String b) {
        return a != null && t(set).containsKey(a + "|" + b);
    }

    private int count(String set, String b) {
        int n = 0;
        for (String k : t(set).keySet()) if (k.endsWith("|" + b)) n++;
        return n;
    }

    /** The rows of a table matching key=value (all if key is null), newest first. */
    List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : t(table).values()) {
            JSONObject e = (JSONObject) o;
            if (key == null || value.equals(e.getString(key))) list.add(e);
        }
        list.sort((x, y) -> Long.compare(y.getLongValue("createdAt"), x.getLongValue("createdAt")));
        return list;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private String hash(String salt, String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void setPassword(JSONObject user, String pwd) {
        if (pwd == null) return;
        String salt = Long.toHexString(random.nextLong());
        user.put("salt", salt);
        user.put("pwdHash", hash(salt, pwd));
    }

    private JSONObject userByPhone(String phone) {
        for (Object o : t("users").values()) {
            JSONObject u = (JSONObject) o;
            if (phone != null && phone.equals(u.getString("phone"))) return u;
        }
        return null;
    }

    private JSONObject newUser(String name) {
        JSONObject u = new JSONObject(true);
        String uid = newId();
        u.put("uid", uid);
        u.put("userName", name + uid);
        u.put("avatar", "/media/avatar" + uid + ".png");
        u.put("createdAt", System.currentTimeMillis());
        t("users").put(uid, u);
        return u;
    }

    private JSONObject session(JSONObject user, String xgToken) {
        if (xgToken != null) user.put("xgToken", xgToken);
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject s = new JSONObject(true);
        s.put("uid", user.getString("uid"));
        s.put("createdAt", System.currentTimeMillis());
        t("sessions").put(token, s);
        JSONObject o = new JSONObject(true);
        o.put("token", token);
        o.put("uid", user.getString("uid"));
        return o;
    }

    private void sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject c = new JSONObject(true);
        c.put("code", code);
        c.put("expiresAt", System.currentTimeMillis() + CODE_TTL);
        t("codes").put(phone + "|" + purpose, c);
        System.out.println("SMS (not sent) to " + phone + " for " + purpose + ": " + code);
    }

    private void useCode(String phone, String purpose, String code) throws Fail {
        JSONObject c = t("codes").getJSONObject(phone + "|" + purpose);
        if (c == null || code == null || !code.equals(c.getString("code"))
                || c.getLongValue("expiresAt") < System.currentTimeMillis()) {
            throw new Fail("4010", "bad code");
        }
        t("codes").remove(phone + "|" + purpose);
    }

    private static String need(String v) throws Fail {
        if (v == null || v.trim().isEmpty()) throw new Fail("4000", "missing parameter");
        return v;
    }

    // ---- answers ----

    /** A seeded "/media/.." path as a URL on the host the client used. */
    static String url(Req r, String s) {
        return s != null && s.startsWith("/") ? "http://" + r.host + s : s;
    }

    private static String fmt(long t) {
        long d = (System.currentTimeMillis() - t) / 1000;
        if (d < 60) return "刚刚";
        if (d < 3600) return d / 60 + "分钟前";
        if (d < 86400) return d / 3600 + "小时前";
        return new SimpleDateFormat("MM-dd").format(new Date(t));
    }

    JSONObject user(String uid) {
        JSONObject u = uid == null ? null : t("users").getJSONObject(uid);
        return u != null ? u : new JSONObject();
    }

    private JSONObject postJson(Req r, JSONObject p, boolean detail) {
        String id = p.getString("postId");
        String uid = p.getString("uid");
        JSONObject o = new JSONObject(true);
        o.put("postId", id);
        o.put("uid", uid);
        o.put("userName", user(uid).getString("userName"));
        o.put("avatar", url(r, user(uid).getString("avatar")));
        o.put("postType", p.getString("postType"));
        o.put("title", p.getString("title"));
        o.put("content", p.getString("content").replace("[img]/", "[img]http://" + r.host + "/"));
        o.put("forumTime", fmt(p.getLongValue("createdAt")));
        o.put("supportNums", String.valueOf(count("postLikes", id)));
        o.put("viewNums", String.valueOf(p.getIntValue("views")));
        o.put("collectionNum", String.valueOf(count("postCollects", id)));
        o.put("shareNum", String.valueOf(p.getIntValue("shares")));
        o.put("hasAttention", has("follows", r.uid, uid));
        o.put("hasSupport", has("postLikes", r.uid, id));
        o.put("hasCollection", has("postCollects", r.uid, id));
        JSONArray images = new JSONArray();
        for (Object i : p.getJSONArray("imageList")) {
            JSONObject image = (JSONObject) ((JSONObject) i).clone();
            image.put("url", url(r, image.getString("url")));
            images.add(image);
        }
        o.put("imageList", images);
        o.put("remark", images.toJSONString());
        JSONObject video = p.getJSONObject("video");
        if (video != null) {
            video = (JSONObject) video.clone();
            video.put("aliVideoUrl", url(r, video.getString("aliVideoUrl")));
            video.put("coverImg", url(r, video.getString("coverImg")));
            o.put("video", video);
        }
        String gameId = p.getString("gameId");
        if (gameId != null) {
            JSONObject game = t("games").getJSONObject(gameId);
            o.put("gameId", gameId);
            o.put("gameName", game == null ? null : game.getString("gameName"));
            o.put("gameIcon", game == null ? null : url(r, game.getString("gameIcon")));
        }
        if (detail) {
            // Text runs become type 1; each [img] marker takes the next image (never more than there are).
            JSONArray contentList = new JSONArray();
            Matcher m = Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(p.getString("content"));
            int last = 0, imageCount = 0;
            while (true) {
                boolean found = m.find();
                String text = p.getString("content").substring(last, found ? m.start() : p.getString("content").length()).trim();
                if (!text.isEmpty()) contentList.add(JSON.parseObject("{\"type\":1}").fluentPut("content", text));
                if (!found) break;
                if (imageCount++ < images.size()) {
                    contentList.add(JSON.parseObject("{\"type\":2}").fluentPut("content", url(r, m.group(1))));
                }
                last = m.end();
            }
            o.put("contentList", contentList);
        }
        return o;
    }

    private JSONObject commentJson(Req r, String table, String likes, JSONObject c) {
        String id = c.getString("commentId");
        JSONObject o = new JSONObject(true);
        o.put("commentId", id);
        o.put("uid", c.getString("uid"));
        o.put("userName", user(c.getString("uid")).getString("userName"));
        o.put("userAvatar", url(r, user(c.getString("uid")).getString("avatar")));
        o.put("commentContent", c.getString("content"));
        o.put("commentTime", fmt(c.getLongValue("createdAt")));
        o.put("supportNum", String.valueOf(count(likes, id)));
        o.put("support", has(likes, r.uid, id));
        JSONObject refer = c.getString("referCommentId") == null ? null : t(table).getJSONObject(c.getString("referCommentId"));
        if (refer != null) {
            o.put("referContent", refer.getString("content"));
            o.put("referUserName", user(refer.getString("uid")).getString("userName"));
        }
        return o;
    }

    private JSONObject comments(Req r, String table, String likes, String parentKey, String parentId) {
        List<JSONObject> all = rows(table, parentKey, parentId);
        JSONArray list = new JSONArray();
        for (JSONObject c : page(all, r.page())) list.add(commentJson(r, table, likes, c));
        return new JSONObject(true).fluentPut("total", all.size()).fluentPut("list", list);
    }

    private String addComment(Req r, String table, String parentKey, String parentId) throws Fail {
        JSONObject c = new JSONObject(true);
        String id = newId();
        c.put("commentId", id);
        c.put(parentKey, parentId);
        c.put("uid", r.login());
        c.put("content", need(r.p("content")));
        JSONObject refer = t(table).getJSONObject(r.p("referCommentId"));
        if (refer != null && parentId.equals(refer.getString(parentKey))) c.put("referCommentId", refer.getString("commentId"));
        c.put("createdAt", System.currentTimeMillis());
        t(table).put(id, c);
        return id;
    }

    JSONObject videoJson(Req r, JSONObject v) {
        String id = v.getString("videoId");
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"videoId", "videoName", "videoIntro", "width", "height", "gameId", "action"}) {
            o.put(k, v.get(k));
        }
        o.put("aliVideoUrl", url(r, v.getString("aliVideoUrl")));
        o.put("coverImg", url(r, v.getString("coverImg")));
        o.put("collectNum", String.valueOf(count("videoCollects", id)));
        o.put("collect", has("videoCollects", r.uid, id));
        o.put("commentNum", String.valueOf(rows("videoComments", "videoId", id).size()));
        o.put("shareNum", String.valueOf(v.getIntValue("shares")));
        return o;
    }

    private String newPost(Req r, String imageList, JSONObject video) throws Fail {
        JSONObject p = new JSONObject(true);
        String id = newId();
        p.put("postId", id);
        p.put("uid", r.login());
        p.put("postType", "1");
        p.put("title", need(r.p("title")));
        p.put("content", r.p("content") == null ? "" : r.p("content"));
        p.put("topicId", r.p("topicId"));
        try {
            p.put("imageList", imageList == null || imageList.isEmpty() ? new JSONArray() : JSON.parseArray(imageList));
        } catch (RuntimeException e) {
            throw new Fail("4000", "bad imageList");
        }
        p.put("video", video);
        p.put("createdAt", System.currentTimeMillis());
        t("posts").put(id, p);
        return id;
    }

    boolean couponUsable(JSONObject c, String uid, String gameId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return uid.equals(c.getString("uid")) && !c.getBooleanValue("used")
                && (c.getString("gameId") == null || c.getString("gameId").equals(gameId))
                && today.compareTo(c.getString("expireTime")) <= 0;
    }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the 35 endpoints ----

    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    private void routes() {
        JSONObject config = t("config");
        on("POST", "app/init", r -> {
            String sid = r.sid != null && t("devices").containsKey(r.sid) ? r.sid : UUID.randomUUID().toString();
            t("devices").put(sid, System.currentTimeMillis());
            return new JSONObject(true).fluentPut("sid", sid).fluentPut("switchSensitive", config.getIntValue("switchSensitive"));
        });
        on("GET", "app/ad", r -> {
            JSONObject ad = config.getJSONObject("ad");
            return ad == null ? null : new JSONObject(true).fluentPut("imgUrl", url(r, ad.getString("imgUrl")))
                    .fluentPut("h5Url", url(r, ad.getString("h5Url")));
        });
        on("GET", "app/update", r -> {
            JSONObject u = config.getJSONObject("update");
            return u == null ? null : new JSONObject(true)
                    .fluentPut("needUpdate", compareVersions(r.version, u.getString("versionName")) < 0)
                    .fluentPut("versionName", u.getString("versionName")).fluentPut("downloadUrl", url(r, u.getString("downloadUrl")))
                    .fluentPut("content", u.getString("content"));
        });
        on("GET", "banners", r -> {
            JSONArray list = new JSONArray();
            for (Object o : config.getJSONArray("banners")) {
                JSONObject b = (JSONObject) o;
                list.add(new JSONObject(true).fluentPut("imgUrl", url(r, b.getString("imgUrl"))).fluentPut("h5Url", url(r, b.getString("h5Url"))));
            }
            return list;
        });

        on("POST", "auth/login", r -> {
            JSONObject u = userByPhone(r.p("phone"));
            if (u == null || u.getString("pwdHash") == null || r.p("pwd") == null
                    || !u.getString("pwdHash").equals(hash(u.getString("salt"), r.p("pwd")))) {
                throw new Fail("4011", "bad phone or password");
            }
            return session(u, r.p("xgToken"));
        });
        on("POST", "auth/social-login", r -> {
            String key = need(r.p("type")) + ":" + need(r.p("openid"));
            JSONObject u = null;
            for (Object o : t("users").values()) if (key.equals(((JSONObject) o).getString("social"))) u = (JSONObject) o;
            if (u == null) {
                u = newUser("玩家");
                u.put("social", key);
            }
            return session(u, r.p("xgToken"));
        });
        on("POST", "auth/register", r -> {
            String phone = need(r.p("phone"));
            if (userByPhone(phone) != null) throw new Fail("4009", "phone already registered");
            String pwd = need(r.p("pwd"));
            useCode(phone, "register", r.p("code"));
            JSONObject u = newUser("玩家");
            u.put("phone", phone);
            setPassword(u, pwd);
            return session(u, r.p("xgToken"));
        });
        on("GET", "auth/phone-registered", r -> userByPhone(need(r.p("phone"))) != null);
        on("POST", "auth/register-code", r -> {
            String phone = need(r.p("phone"));
            need(r.p("sessionId"));
            if (userByPhone(phone) != null) throw new Fail("4009", "phone already registered");
            sendCode(phone, "register");
            return null;
        });
        on("POST", "auth/reset-code", r -> {
            String phone = need(r.p("phone"));
            if (userByPhone(phone) == null) throw new Fail("4009", "phone not registered");
            sendCode(phone, "reset");
            return null;
        });
        on("POST", "auth/reset-password", r -> {
            JSONObject u = userByPhone(need(r.p("phone")));
            if (u == null) throw new Fail("4009", "phone not registered");
            String pwd = need(r.p("pwd"));
            useCode(r.p("phone"), "reset", r.p("code"));
            setPassword(u, pwd);
            return null;
        });

        on("GET", "user", r -> {
            JSONObject u = get("users", r.p("uid"));
            return new JSONObject(true).fluentPut("uid", u.getString("uid")).fluentPut("userName", u.getString("userName"))
                    .fluentPut("avatar", url(r, u.getString("avatar")));
        });
        on("POST", "users/([^/]+)/follow", r -> {
            String me = r.login();
            String target = get("users", r.g(1)).getString("uid");
            if (target.equals(me)) throw new Fail("4030", "cannot follow yourself");
            return toggle("follows", me, target);
        });

        on("GET", "posts", r -> {
            String q = r.p("search") == null ? "" : r.p("search").toLowerCase();
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject p : rows("posts", null, null)) {
                if ((p.getString("title") + "\n" + p.getString("content")).toLowerCase().contains(q)) all.add(p);
            }
            JSONArray list = new JSONArray();
            for (JSONObject p : page(all, r.page())) list.add(postJson(r, p, false));
            return new JSONObject().fluentPut("list", list);
        });
        on("GET", "following/posts", r -> {
            String me = r.login();
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject p : rows("posts", null, null)) if (has("follows", me, p.getString("uid"))) all.add(p);
            JSONArray list = new JSONArray();
            for (JSONObject p : page(all, r.page())) list.add(postJson(r, p, false));
            return new JSONObject().fluentPut("list", list);
        });
        on("GET", "posts/([^/]+)", r -> postJson(r, get("posts", r.g(1)), true));
        on("POST", "posts/([^/]+)/view", r -> {
            JSONObject p = get("posts", r.g(1));
            p.put("views", p.getIntValue("views") + 1);
            return null;
        });
        on("POST", "posts/([^/]+)/like", r -> toggle("postLikes", r.login(), get("posts", r.g(1)).getString("postId")));
        on("POST", "posts/([^/]+)/collect", r -> toggle("postCollects", r.login(), get("posts", r.g(1)).getString("postId")));
        on("POST", "posts/([^/]+)/share", r -> {
            JSONObject p = get("posts", r.g(1));
            p.put("shares", p.getIntValue("shares") + 1);
            return null;
        });
        on("POST", "posts", r -> newPost(r, r.p("imageList"), null));
        on("POST", "posts/video", r -> {
            JSONObject v;
            try {
                v = JSON.parseObject(need(r.p("video")));
            } catch (RuntimeException e) {
                throw new Fail("4000", "bad video");
            }
            JSONObject video = new JSONObject(true);
            video.put("aliVideoUrl", need(v.getString("aliVideoUrl")));
            video.put("coverImg", v.getString("coverImg"));
            for (String k : new String[]{"duration", "width", "height"}) video.put(k, num(String.valueOf(v.get(k))));
            video.put("size", v.getLongValue("size"));
            return newPost(r, r.p("remark"), video);
        });
        on("GET", "posts/([^/]+)/comments", r -> comments(r, "postComments", "postCommentLikes", "postId", get("posts", r.g(1)).getString("postId")));
        on("POST", "posts/([^/]+)/comments", r -> addComment(r, "postComments", "postId", get("posts", r.g(1)).getString("postId")));
        on("GET", "topics", r -> config.getJSONArray("topics"));
        on("POST", "post-comments/([^/]+)/like", r -> toggle("postCommentLikes", r.login(), get("postComments", r.g(1)).getString("commentId")));

        on("GET", "videos", r -> {
            List<JSONObject> all = new ArrayList<>();
            for (Object o : t("videos").values()) all.add((JSONObject) o);
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getString("videoId").equals(r.p("videoId"))) {
                    List<JSONObject> rotated = new ArrayList<>(all.subList(i, all.size()));
                    rotated.addAll(all.subList(0, i));
                    all = rotated;
                    break;
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject v : page(all, r.page())) list.add(videoJson(r, v));
            return new JSONObject().fluentPut("list", list);
        });
        on("POST", "videos/([^/]+)/collect", r -> {
            String id = get("videos", r.g(1)).getString("videoId");
            boolean collect = toggle("videoCollects", r.login(), id);
            return new JSONObject(true).fluentPut("collectNum", count("videoCollects", id)).fluentPut("isCollect", collect);
        });
        on("GET", "videos/([^/]+)/share", r -> {
            JSONObject v = get("videos", r.g(1));
            v.put("shares", v.getIntValue("shares") + 1);
            JSONObject game = v.getString("gameId") == null ? null : t("games").getJSONObject(v.getString("gameId"));
            return new JSONObject(true).fluentPut("videoName", v.getString("videoName")).fluentPut("remark", v.getString("videoIntro"))
                    .fluentPut("gameIcon", game == null ? "" : url(r, game.getString("gameIcon")))
                    .fluentPut("shareLink", "http://" + r.host + "/h5/share/video/" + v.getString("videoId"));
        });
        on("GET", "videos/([^/]+)/comments", r -> comments(r, "videoComments", "videoCommentLikes", "videoId", get("videos", r.g(1)).getString("videoId")));
        on("POST", "videos/([^/]+)/comments", r -> addComment(r, "videoComments", "videoId", get("videos", r.g(1)).getString("videoId")));
        on("POST", "video-comments/([^/]+)/like", r -> toggle("videoCommentLikes", r.login(), get("videoComments", r.g(1)).getString("commentId")));

        on("GET", "pay/ways", r -> config.getJSONArray("payWays"));
        on("POST", "pay/orders", r -> {
            String me = r.login();
            JSONObject game = get("games", r.p("gameId"));
            String gameId = r.p("gameId");
            String cdk = r.p("cdkId");
            JSONObject coupon = null;
            if (cdk == null) {
                for (Object o : t("coupons").values()) {
                    JSONObject c = (JSONObject) o;
                    if (couponUsable(c, me, gameId) && (coupon == null || c.getBigDecimal("value").compareTo(coupon.getBigDecimal("value")) > 0)) coupon = c;
                }
            } else if (!"0".equals(cdk)) {
                coupon = t("coupons").getJSONObject(cdk);
                if (coupon == null || !couponUsable(coupon, me, gameId)) throw new Fail("4000", "coupon not usable");
            }
            BigDecimal price = game.getBigDecimal("price");
            BigDecimal pay = coupon == null ? price : price.subtract(coupon.getBigDecimal("value")).max(BigDecimal.ZERO);
            JSONObject o = new JSONObject(true);
            o.put("orderPrice", price.toPlainString());
            o.put("orderTitle", game.getString("gameName"));
            o.put("payApiId", r.p("payApiId"));
            o.put("payPrice", pay);
            if (coupon != null) {
                o.put("useCdkCouponId", coupon.getString("couponId"));
                o.put("useCdkCouponValue", coupon.getBigDecimal("value").toPlainString());
            }
            if (!"true".equals(r.p("preview"))) {
                String orderId = newId();
                boolean paid = pay.signum() == 0;
                JSONObject order = new JSONObject(true).fluentPut("orderId", orderId).fluentPut("uid", me).fluentPut("gameId", gameId)
                        .fluentPut("payApiId", r.p("payApiId")).fluentPut("couponId", coupon == null ? null : coupon.getString("couponId"))
                        .fluentPut("orderPrice", price).fluentPut("payPrice", pay).fluentPut("status", paid ? "paid" : "created")
                        .fluentPut("createdAt", System.currentTimeMillis());
                t("orders").put(orderId, order);
                if (paid && coupon != null) coupon.put("used", true);
                o.put("orderId", orderId);
                if (!paid) o.put("payMetaData", new JSONObject(true).fluentPut("body", "orderId=" + orderId + "&amount=" + pay.toPlainString()));
            }
            return o;
        });
        on("GET", "coupons", r -> {
            JSONArray list = new JSONArray();
            if (r.uid == null) return list;
            for (Object o : t("coupons").values()) {
                JSONObject c = (JSONObject) o;
                if (!couponUsable(c, r.uid, r.p("gameId"))) continue;
                JSONObject game = c.getString("gameId") == null ? null : t("games").getJSONObject(c.getString("gameId"));
                list.add(new JSONObject(true).fluentPut("couponValue", c.getBigDecimal("value").toPlainString())
                        .fluentPut("couponType", c.getIntValue("type")).fluentPut("gameName", game == null ? "" : game.getString("gameName"))
                        .fluentPut("expireTime", c.getString("expireTime")));
            }
            return list;
        });
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = request(ex);
            if (path.startsWith("/api/")) {
                api(ex, r, path.substring(5));
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring(7));
            } else if (path.startsWith("/weex/")) {
                String bundle;
                synchronized (this) {
                    bundle = weex(r, path.substring(6));
                }
                send(ex, bundle == null ? 404 : 200, "application/json; charset=utf-8", (bundle == null ? "not found" : bundle).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/h5/")) {
                String html;
                synchronized (this) {
                    html = H5.page(this, r, path.substring(4));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The Weex page /weex/{name} for the caller of r, in the bundle format of the app's Weex stand-in; null if none. */
    private String weex(Req r, String name) {
        JSONArray links = new JSONArray();
        links.add(r.uid == null ? link("登录", "app", "login") : link(user(r.uid).getString("userName"), "web", "/h5/user/" + r.uid));
        if ("mine.js".equals(name)) {
            links.add(link("消息中心", "web", "/h5/messages").fluentPut("badge", true));
            links.add(link("下载中心", "app", "downLoad"));
            links.add(link("设置", "web", "mySetting"));
        } else if ("find.js".equals(name)) {
            links.add(link(user("1").getString("userName"), "web", "/h5/user/1"));
        } else {
            return null;
        }
        return new JSONObject(true).fluentPut("title", "mine.js".equals(name) ? "我的" : "发现").fluentPut("links", links).toJSONString();
    }

    private static JSONObject link(String text, String type, String url) {
        return new JSONObject(true).fluentPut("text", text).fluentPut("type", type).fluentPut("url", url);
    }

    private Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.host = ex.getRequestHeaders().getFirst("Host");
        parse(r.p, ex.getRequestURI().getRawQuery(), "&");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("form-urlencoded")) {
            parse(r.p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&");
        }
        Map<String, String> cookies = new HashMap<>();
        parse(cookies, ex.getRequestHeaders().getFirst("Cookie"), ";");
        String token = first(ex.getRequestHeaders().getFirst("token"), cookies.get("token"));
        r.sid = first(ex.getRequestHeaders().getFirst("sid"), cookies.get("sid"));
        r.version = ex.getRequestHeaders().getFirst("version");
        synchronized (this) {
            JSONObject s = token == null ? null : t("sessions").getJSONObject(token);
            r.uid = s == null ? null : s.getString("uid");
        }
        return r;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b != null && !b.isEmpty() ? b : null;
    }

    private static void parse(Map<String, String> into, String s, String sep) {
        if (s == null) return;
        for (String pair : s.split(sep)) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i).trim(), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1).trim(), StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, Req r, String path) throws IOException {
        JSONObject out = new JSONObject(true);
        synchronized (this) {
            try {
                Route route = null;
                for (Route candidate : routes) {
                    Matcher m = candidate.pattern.matcher(path);
                    if (candidate.method.equals(r.method) && m.matches()) {
                        route = candidate;
                        r.m = m;
                        break;
                    }
                }
                if (route == null) throw new Fail("4004", "no such endpoint");
                String failing = System.getProperty("yfserver.fail");
                if (failing != null && path.matches(failing)) throw new Fail("5000", "server busy");
                Object data = route.handler.handle(r);
                out.put("code", "2000");
                out.put("msg", "ok");
                out.put("data", data);
                if (!"GET".equals(r.method) || path.endsWith("/share")) save();
            } catch (Fail f) {
                out.put("code", f.code);
                out.put("msg", f.getMessage());
                out.put("data", null);
            }
        }
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange ex, String name) throws IOException {
        File f = new File(mediaDir, new File(name).getName());
        if ("PUT".equals(ex.getRequestMethod())) {
            // Uploads: stored, answered with their public URL.
            mediaDir.mkdirs();
            Files.write(f.toPath(), ex.getRequestBody().readAllBytes());
            send(ex, 200, "text/plain", ("http://" + ex.getRequestHeaders().getFirst("Host") + "/media/" + f.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        boolean image = lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        byte[] body;
        if (f.isFile()) {
            body = Files.readAllBytes(f.toPath());
        } else if (image) {
            // A solid placeholder whose colour follows the name, so different pictures look different;
            // each channel 0x40-0x7F: apart from the dark pages (#1A1A1A) and dark enough for the white
            // text that the app puts over covers, banners and post images.
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x404040 | (name.hashCode() & 0x3F3F3F)));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            body = out.toByteArray();
        } else {
            body = ("placeholder file " + name + "\n").repeat(256).getBytes(StandardCharsets.UTF_8);
        }
        String type = image ? "image/png" : lower.endsWith(".mp4") ? "video/mp4"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && body.length > 0) {
            String[] se = range.substring(6).split("-", 2);
            int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
            int end = se.length < 2 || se[1].trim().isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(se[1].trim()));
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            send(ex, 206, type, Arrays.copyOfRange(body, start, end + 1));
            return;
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
