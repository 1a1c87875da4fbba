/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers every MyUrls path (and util/upload) with the envelope BaseResult/MyCallback read. Data lives in
 * memory, seeded from stubs/server/seed.json; stubs/server/routes.txt maps each path to one generic action.
 * Start it with FolkServer.start(port) (0 = a free port) and point the app at the URL it returns with the
 * system property folk.server; smsCode(phone) and records(collection) let tests see what it holds.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.MatVector;
import org.bytedeco.opencv.opencv_core.Rect;
import org.bytedeco.opencv.opencv_core.RectVector;
import org.bytedeco.opencv.opencv_core.Size;
import org.bytedeco.opencv.opencv_face.LBPHFaceRecognizer;
import org.bytedeco.opencv.opencv_objdetect.CascadeClassifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static org.bytedeco.opencv.global.opencv_imgcodecs.IMREAD_GRAYSCALE;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imdecode;
import static org.bytedeco.opencv.global.opencv_imgproc.GaussianBlur;
import static org.bytedeco.opencv.global.opencv_imgproc.equalizeHist;
import static org.bytedeco.opencv.global.opencv_imgproc.resize;

public final class FolkServer {

    private static final Gson GSON = new Gson();
    private static final Set<String> PAGING = new HashSet<>(Arrays.asList(
            "sessionId", "offset", "pageNo", "pageNumber", "pageSize", "size", "ts", "filter"));
    private static final int PAGE = 10;

    private static HttpServer http;
    private static String base;
    private static final Map<String, List<JsonObject>> db = new HashMap<>();
    private static final Map<String, List<String[]>> routes = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();     // phone -> last SMS code
    private static final Map<String, Long> sessions = new HashMap<>();    // sessionId -> user id
    private static final Map<String, byte[]> files = new HashMap<>();     // path -> uploaded bytes
    private static long nextId;
    private static CascadeClassifier cascade;
    private static Set<String> raw = new HashSet<>();                   // the answering route's raw= time fields

    private FolkServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port), fresh from the seed; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        db.clear(); routes.clear(); codes.clear(); sessions.clear(); files.clear();
        nextId = 1000;
        JsonObject seed = JsonParser.parseString(read("seed.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement o : e.getValue().getAsJsonArray()) list.add(o.getAsJsonObject());
            db.put(e.getKey(), list);
        }
        for (String line : read("routes.txt").split("\n")) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length < 2 || cols[0].startsWith("#")) continue;
            if (!routes.containsKey(cols[0])) routes.put(cols[0], new ArrayList<String[]>());
            routes.get(cols[0]).add(cols);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", FolkServer::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The last SMS code sent to this phone by getCode/getPswCode, or null. */
    public static synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** A copy of what a collection holds now (e.g. "user", "moment"), for tests to check. */
    public static synchronized List<JsonObject> records(String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(collection)) out.add(o.deepCopy());
        return out;
    }

    private static String read(String name) throws IOException {
        File f = new File("stubs/server/" + name);
        if (f.exists()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        InputStream in = FolkServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException("缺少 " + name);
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] out;
        String type = "application/json;charset=utf-8";
        synchronized (FolkServer.class) {
            if ("GET".equals(ex.getRequestMethod()) && files.containsKey(path)) {
                out = files.get(path);
                type = "application/octet-stream";
            } else {
                JsonObject answer;
                try {
                    JsonObject p = params(ex);
                    answer = fit(path, answer(path, p), p);
                } catch (RuntimeException e) {
                    answer = result(500, "服务器错误: " + e);
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- request parsing: JSON body, form fields, multipart parts, query ----

    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        form(p, ex.getRequestURI().getRawQuery());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("multipart/")) {
            multipart(p, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (ct.contains("x-www-form-urlencoded")) {
            form(p, text);
        } else if (text.startsWith("{")) {
            merge(p, text);
        }
        return p;
    }

    private static void form(JsonObject p, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                    URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void merge(JsonObject p, String json) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
    }

    /** Text parts become fields (a JSON object part is merged); file parts are kept, their names listed under "files". */
    private static void multipart(JsonObject p, byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray stored = new JsonArray();
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = between(head, "name=\"");
            String fileName = between(head, "filename=\"");
            if (fileName != null) {
                String key = "files/" + (++nextId) + "/" + fileName.replaceAll("[^\\w.-]", "_");
                files.put(key, data);
                stored.add(base + key);
            } else if (name != null) {
                String value = new String(data, StandardCharsets.UTF_8);
                if (value.trim().startsWith("{")) merge(p, value);
                else p.addProperty(name, value);
            }
            at = next;
        }
        if (stored.size() > 0) p.add("files", stored);
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    // ---- the actions ----

    /** route line: name action collection path [options], see routes.txt */
    private static JsonObject answer(String name, JsonObject p) {
        String[] r = null;
        for (String[] line : routes.containsKey(name) ? routes.get(name) : new ArrayList<String[]>()) {
            if (r == null && when(line, p)) r = line;
        }
        if (r == null) return result(404, "未知接口: " + name);
        String action = r[1];
        String c = r.length > 2 ? r[2] : "-";
        String path = r.length > 3 ? r[3] : "-";
        String[] key = key(r, p);
        String id = str(p.get(key[0]));
        boolean mine = Arrays.asList(r).contains("mine");
        JsonObject user = null;
        if (!str(p.get("sessionId")).isEmpty() && !action.matches("register|getCode|getPswCode|login|quickLogin|logout|pswAccept")) {
            Long uid = sessions.get(str(p.get("sessionId")));
            if (uid == null) return result(1000, "登录已失效，请重新登录");
            user = byField(coll("user"), "id", String.valueOf(uid));
        }
        if (user == null && action.matches("me|chain|befriend|contacts|passNewAccept")) return result(1000, "登录已失效，请重新登录");
        JsonObject res = result(1, "操作成功");
        switch (action) {
            case "ok":
                return res;
            case "one": {
                List<JsonObject> l = coll(c);
                if (l.isEmpty()) return result(0, "暂无数据");
                return put(res, path, hasAny(open(resident(count(l.get(0).deepCopy(), r, null), r, user), r, user), r, user), null);
            }
            case "list": {
                List<JsonObject> l = filter(all(c), siblings(p, r, c), r, user);
                for (String f : opt(r, "only", "").split(",")) { // only=<has field>: the records whose flag is 1
                    List<JsonObject> kept = new ArrayList<>();
                    for (JsonObject o : l) if ((f.isEmpty() || num(has(clean(o), r, user).get(f), 0) == 1) && under(o, r, c, p)) kept.add(o);
                    l = kept;
                }
                int total = l.size();
                int[] page = paging(p);
                int from = Math.min(page[0], total), to = Math.min(from + page[1], total);
                JsonArray arr = new JsonArray();
                JsonObject frame = frame(r);
                for (JsonObject o : l.subList(from, to)) arr.add(wrap(members(has(count(with(clean(o), r, frame), r, null), r, user), r), r));
                own(frame, r, c, user);
                pinned(frame, l, r);
                path(frame, r, c, p);
                if (Arrays.asList(r).contains("weeks")) return put(res, path, weeks(arr), frame);
                for (String kv : opt(r, "tally", "").split(",")) { // tally=<holder field>:<record field>=<value>
                    if (!kv.contains(":") && !kv.isEmpty()) frame.addProperty(kv, total); // tally=<holder field>: all that match
                    if (!kv.contains(":")) continue;
                    String[] w = kv.substring(kv.indexOf(':') + 1).split("=", -1);
                    JsonObject q = p.deepCopy();
                    q.addProperty(w[0], w[1]);
                    String field = kv.substring(0, kv.indexOf(':'));
                    into(frame, field).addProperty(field.replaceFirst(".*\\.", ""), filter(coll(c), q, r, user).size());
                }
                for (String kv : opt(r, "sum", "").split(",")) {
                    if (!kv.contains(":")) continue;
                    long sum = 0;
                    for (JsonObject o : l) sum += num(o.get(kv.substring(0, kv.indexOf(':'))), 0);
                    frame.addProperty(kv.substring(kv.indexOf(':') + 1), sum);
                }
                hasAny(frame, r, user);
                frame.addProperty("offset", to < total ? to : 0);
                frame.addProperty("total", total);
                frame.addProperty("totalPage", (total + page[1] - 1) / Math.max(1, page[1]));
                return put(res, path, arr, frame);
            }
            case "find": {
                JsonObject o = byField(all(c), key[1], id);
                if (o == null && id.isEmpty() && mine) o = filter(all(c), p, r, user).stream().findFirst().orElse(null);
                if (o == null) return result(0, "记录不存在");
                JsonObject holder = frame(r);
                for (String kv : opt(r, "up", "").split(",")) { // up=<field>:<holder field>: the record's field beside it
                    if (kv.contains(":") && o.has(kv.substring(0, kv.indexOf(':')))) holder.add(kv.substring(kv.indexOf(':') + 1), o.get(kv.substring(0, kv.indexOf(':'))));
                }
                return put(res, path, beside(answers(members(has(count(with(clean(o), r, holder), r, holder), r, user), r), r, user), holder), holder);
            }
            case "count":
                return put(res, path, new JsonPrimitive(filter(coll(c), p, r, user).size()), frame(r));
            case "delete": {
                if (p.has(key[0]) && p.get(key[0]).isJsonArray()) { // a list of ids: each named record goes
                    int n = 0;
                    for (JsonElement e : p.getAsJsonArray(key[0])) {
                        JsonObject o = byField(mine ? filter(coll(c), p, r, user) : coll(c), key[1], str(e));
                        if (o != null && coll(c).remove(o)) n++;
                    }
                    return put(res, path, affected(n), null);
                }
                if (Arrays.asList(r).contains("all")) { // every record the filters match goes
                    List<JsonObject> gone = filter(coll(c), p, r, user);
                    coll(c).removeAll(gone);
                    return put(res, path, affected(gone.size()), null);
                }
                JsonObject o = byField(mine ? filter(coll(c), p, r, user) : coll(c), key[1], id);
                if (o == null) o = mark(c, id, user);
                if (o == null && id.isEmpty() && mine) o = filter(coll(c), p, r, user).stream().findFirst().orElse(null);
                if (o != null) coll(c).remove(o);
                if (o != null) then(o, r, user); // log= on delete: the record made from the one deleted
                return put(res, path, affected(o == null ? 0 : 1), null);
            }
            case "save": {
                if (mine && user != null) { // mine: only the session user's own record changes (a friend's remark)
                    JsonObject own = byField(filter(coll(c), new JsonObject(), r, user), key[1], id);
                    if (own == null) return result(0, "记录不存在");
                    for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                        if (!"sessionId".equals(e.getKey()) && !key[0].equals(e.getKey())) own.add(e.getKey(), e.getValue());
                    }
                    return put(res, path, affected(1), null);
                }
                JsonObject o = then(from(set(save(c, as(p, r), user, key), r), r, id), r, user);
                JsonObject d = affected(1);
                d.add("id", o.get("id"));
                d.add(c + "Id", o.get("id"));
                for (String f : opt(r, "reply", "").split(",")) if (o.has(f)) d.add(f, o.get(f)); // reply=: fields of the record too
                return put(res, path, "data".equals(path) ? d : clean(o), frame(r));
            }
            case "befriend": { // answers a friend request; accepted (status 1), each is put in the other's friends
                JsonObject o = byField(coll(c), key[1], id);
                if (o == null) return result(0, "记录不存在");
                o.add("status", p.get("status"));
                if (num(p.get("status"), 0) == 1) {
                    JsonObject from = byField(coll("user"), "id", str(o.get("postUserId")));
                    coll("friend").add(0, friend(from, user));
                    coll("friend").add(0, friend(user, from));
                }
                return put(res, path, affected(1), null);
            }
            case "contacts": { // the user's synced phone book: list flag 1 adds a number, 0 drops it; answers every
                // number kept, with the app user it belongs to (ss 1; fs 1 when already a friend)
                String owner = str(user.get("id"));
                if (p.has("list") && p.get("list").isJsonArray()) {
                    for (JsonElement e : p.getAsJsonArray("list")) {
                        String phone = str(e.getAsJsonObject().get("phone"));
                        coll(c).removeIf(o -> owner.equals(str(o.get("userId"))) && phone.equals(str(o.get("ac"))));
                        if (num(e.getAsJsonObject().get("flag"), 0) == 1) {
                            JsonObject o = new JsonObject();
                            o.add("userId", user.get("id"));
                            o.addProperty("ac", phone);
                            coll(c).add(o);
                        }
                    }
                }
                JsonArray arr = new JsonArray();
                for (JsonObject o : coll(c)) {
                    if (!owner.equals(str(o.get("userId")))) continue;
                    JsonObject d = new JsonObject();
                    d.add("ac", o.get("ac"));
                    JsonObject u = byField(coll("user"), "account", str(o.get("ac")));
                    d.addProperty("ss", u == null ? 0 : 1);
                    if (u != null) {
                        d.add("id", u.get("id"));
                        d.add("dc", u.get("name"));
                        d.add("name", u.get("name"));
                        d.add("ic", u.get("icon"));
                        boolean friend = false;
                        for (JsonObject f : coll("friend")) {
                            friend |= owner.equals(str(f.get("userId"))) && str(u.get("id")).equals(str(f.get("id")));
                        }
                        d.addProperty("fs", friend ? 1 : 0);
                    }
                    arr.add(d);
                }
                JsonObject frame = frame(r);
                return put(res, path, arr, frame);
            }
            case "person": { // a user as one user sees another: friend 1 and the remark when they are friends
                JsonObject o = byField(coll(c), key[1], id);
                if (o == null) return result(0, "记录不存在");
                JsonObject u = count(clean(o), r, null);
                for (JsonObject f : coll("friend")) {
                    if (user != null && id.equals(str(f.get("id"))) && str(user.get("id")).equals(str(f.get("userId")))) {
                        u.addProperty("friend", 1);
                        u.add("friendRemark", f.get("friendRemark"));
                    }
                }
                return put(res, path, u, frame(r));
            }
            case "me": {
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    String k = e.getKey();
                    for (String kv : opt(r, "as", "").split(",")) if (kv.startsWith(k + ":")) k = kv.substring(k.length() + 1);
                    if (!PAGING.contains(k) && !"id".equals(k)) user.add(k, e.getValue());
                }
                for (String kv : opt(r, "set", "").split(",")) {
                    if (!kv.contains(":")) continue;
                    String v = kv.substring(kv.indexOf(':') + 1);
                    user.add(kv.substring(0, kv.indexOf(':')), v.startsWith("@") ? user.get(v.substring(1)) : new JsonPrimitive(v));
                }
                for (String f : opt(r, "flip", "").split(",")) {
                    if (!f.isEmpty()) user.addProperty(f, isEmpty(user.get(f)) ? 1 : 0);
                }
                JsonObject u = hasAny(clean(user), r, user);
                u.addProperty("affected", 1);
                return put(res, path, u, frame(r));
            }
            case "toggle": {
                JsonObject mark = mark(c, id, user);
                boolean on = p.has("value") ? num(p.get("value"), 1) != 0 : mark == null; // value: the state asked for
                if (mark == null && !on) return put(res, path, affected(0), null); // an unmark of nothing marked
                if (mark != null && !on) coll(c).remove(mark);
                else if (mark == null) {
                    from(set(save(c, p, user, key), r), r, id);
                }
                JsonObject d = affected(1);
                d.addProperty("status", on ? 1 : 0);
                int n = 0;
                for (JsonObject o : coll(c)) if (id.equals(str(o.get("targetId")))) n++;
                d.addProperty("num", n);
                return put(res, path, d, null);
            }
            case "chain": {
                List<JsonObject> up = new ArrayList<>();
                for (JsonObject o = byField(coll(c), "id", str(user.get(opt(r, "of", "regionId")))); o != null && up.size() < 10;
                     o = byField(coll(c), "id", str(o.get("parentId")))) up.add(0, clean(o));
                JsonArray arr = new JsonArray();
                for (JsonObject o : up) arr.add(o);
                JsonObject frame = frame(r);
                frame.add("address", user.get(opt(r, "of", "regionId").replace("RegionId", "Address").replace("regionId", "address")));
                return put(res, path, arr, frame);
            }
            case "faces":
                return put(res, path, faces(p), null);
            case "upload":
                JsonObject names = new JsonObject();
                names.add("fileNames", p.has("files") ? p.get("files") : new JsonArray());
                return put(res, path, names, null);
            case "sign": { // signStart: today's sign-in (once a day, earning the config's signBonus), and the draw as it stands
                if (user == null) return result(1000, "登录已失效，请重新登录");
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JsonObject conf = frame(r);
                if (filter(coll(c), p, r, user).stream().noneMatch(o -> today.equals(str(o.get("day"))))) {
                    save(c, new JsonObject(), user, key).addProperty("day", today);
                    JsonObject bonus = save("point", new JsonObject(), user, key);
                    bonus.add("bonusChange", conf.get("signBonus"));
                    bonus.addProperty("ruleDesc", "每日签到");
                }
                JsonObject d = new JsonObject();
                d.addProperty("signupStatus", 1);
                d.add("luckyDraw", luckyDraw(user, conf));
                JsonArray latest = new JsonArray();
                for (JsonObject o : coll("luck_draw")) {
                    if (latest.size() < 10 && num(o.get("status"), 0) == 1 && num(o.get("price"), 0) > 0) latest.add(clean(o));
                }
                d.add("latestRecords", latest);
                return put(res, path, d, null);
            }
            case "signed": { // signMonth: the days of the param's month ("yyyy-MM-01") the session user signed in, "1,3,15"
                String month = str(p.get("month")).replaceFirst("^(\\d{4}-\\d{2}).*", "$1-");
                List<String> days = new ArrayList<>();
                for (JsonObject o : filter(coll(c), p, r, user)) {
                    if (str(o.get("day")).startsWith(month)) days.add(0, String.valueOf(Integer.parseInt(str(o.get("day")).substring(8))));
                }
                return put(res, path, new JsonPrimitive(String.join(",", days)), null);
            }
            case "draw": { // luckDrawNotify: the draw the record id names is made, its cost paid from the user's points
                if (user == null) return result(1000, "登录已失效，请重新登录");
                JsonObject conf = frame(r);
                JsonObject made = byField(filter(coll(c), new JsonObject(), r, user), key[1], id);
                if (made == null || num(made.get("status"), 0) != 0) return result(0, "抽奖记录不存在");
                if (luckyDraw(user, conf).get("bonusAvailable").getAsInt() < num(conf.get("bonusCost"), 0)) return result(0, "积分不足");
                made.addProperty("status", 1);
                JsonObject cost = save("point", new JsonObject(), user, key);
                cost.addProperty("bonusChange", -num(conf.get("bonusCost"), 0));
                cost.addProperty("ruleDesc", "幸运抽奖");
                JsonObject d = new JsonObject();
                d.add("luckyDraw", luckyDraw(user, conf));
                return put(res, path, d, null);
            }
            default:
                return auth(action, p, user);
        }
    }

    /** faceDetect: the frontal faces that OpenCV's Haar cascade finds in the uploaded pictures, each as its face_rectangle;
     *  OpenCV's LBPH recognizer, trained on the faces in the residents' uploaded avatars, names the closest of them as
     *  its person when near enough (LBPH distance under MATCH_DISTANCE). */
    private static JsonObject faces(JsonObject p) {
        List<JsonObject> residents = new ArrayList<>();
        MatVector known = new MatVector();
        for (JsonObject u : coll("user")) {
            Mat avatar = gray(str(u.get("icon")));
            RectVector found = new RectVector();
            if (avatar != null) cascade().detectMultiScale(avatar, found);
            if (found.size() == 0) continue;
            known.push_back(face(avatar, found.get(0)));
            residents.add(u);
        }
        LBPHFaceRecognizer lbph = LBPHFaceRecognizer.create(2, 8, 8, 8, Double.MAX_VALUE);
        int[] labels = new int[residents.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = i;
        if (labels.length > 0) lbph.train(known, new Mat(new IntPointer(labels)));
        JsonArray faces = new JsonArray();
        for (JsonElement url : p.has("files") ? p.getAsJsonArray("files") : new JsonArray()) {
            Mat gray = gray(str(url));
            if (gray == null) continue;
            RectVector found = new RectVector();
            cascade().detectMultiScale(gray, found);
            for (long i = 0; i < found.size(); i++) {
                Rect f = found.get(i);
                JsonObject rect = new JsonObject();
                rect.addProperty("left", f.x());
                rect.addProperty("top", f.y());
                rect.addProperty("width", f.width());
                rect.addProperty("height", f.height());
                JsonObject face = new JsonObject();
                face.add("face_rectangle", rect);
                int[] label = {-1};
                double[] distance = {MATCH_DISTANCE};
                if (labels.length > 0) lbph.predict(face(gray, f), label, distance);
                if (label[0] >= 0 && distance[0] < MATCH_DISTANCE) face.add("person", person(residents.get(label[0]), distance[0]));
                faces.add(face);
            }
        }
        JsonObject o = new JsonObject();
        o.add("faces", faces);
        return o;
    }

    /** The LBPH distance (0 for the same picture) under which a face is taken for a resident's. Set on drawn frontal faces
     *  (cut as in face(), LBPH radius 2): against avatars of 200 x 260 to 300 x 375, the same face at 0.7 to 3.2 times its
     *  size, anywhere in photos of 200 to 900 px on greys 50 to 180, lay 2 to 21 from its avatar; two differently drawn
     *  faces 34 to 57. (On the whole frame, unsoftened, radius 1, the same face lay 4 to 108 and the others from 15.) */
    private static final double MATCH_DISTANCE = 27;

    /** The picture uploaded here under that URL, in grey; null when none is or it is no picture. */
    private static Mat gray(String url) {
        byte[] data = url.startsWith(base) ? files.get(url.substring(base.length())) : null;
        Mat gray = data == null ? null : imdecode(new Mat(data), IMREAD_GRAYSCALE);
        return gray == null || gray.empty() ? null : gray;
    }

    /** A face as LBPH compares it: cut out a tenth inside the cascade's frame (whose margin of background differs with the
     *  face's size), 100 x 100, softened (edges resampled differently at each size), its contrast evened. */
    private static Mat face(Mat gray, Rect f) {
        Mat face = new Mat();
        resize(new Mat(gray, new Rect(f.x() + f.width() / 10, f.y() + f.height() / 10, f.width() - f.width() / 10 * 2,
                f.height() - f.height() / 10 * 2)), face, new Size(100, 100));
        GaussianBlur(face, face, new Size(3, 3), 0);
        equalizeHist(face, face);
        return face;
    }

    /** A face result's person: the resident's name, the match rate, gender, registered address (their region) and icon. */
    private static JsonObject person(JsonObject u, double distance) {
        JsonObject region = byField(coll("region"), "id", str(u.get("regionId")));
        JsonObject person = new JsonObject();
        person.add("name", u.get("name"));
        person.addProperty("match_rate", Math.round(100 - 100 * distance / MATCH_DISTANCE / 2) + "%");
        person.addProperty("gender", num(u.get("gender"), 0) == 1 ? "男" : num(u.get("gender"), 0) == 2 ? "女" : "");
        person.addProperty("householdAddr", region == null ? str(u.get("address")) : str(region.get("fullName")));
        person.add("icon", u.get("icon"));
        return person;
    }

    /** The cascade OpenCV's jar for this machine carries, read once from a copy of it on disk. */
    private static CascadeClassifier cascade() {
        if (cascade != null) return cascade;
        String xml = "/org/bytedeco/opencv/" + org.bytedeco.javacpp.Loader.getPlatform()
                + "/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml";
        try (InputStream in = CascadeClassifier.class.getResourceAsStream(xml)) {
            File copy = File.createTempFile("haarcascade", ".xml");
            copy.deleteOnExit();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return cascade = new CascadeClassifier(copy.getPath());
        } catch (IOException e) {
            throw new IllegalStateException("缺少人脸模型 " + xml, e);
        }
    }

    private static JsonObject auth(String action, JsonObject p, JsonObject user) {
        String phone = str(first(p, "account", "phone"));
        String psw = str(p.get("password"));
        String code = str(p.get("verifyCode"));
        JsonObject known = byField(coll("user"), "account", phone);
        switch (action) {
            case "getCode":
            case "getPswCode": {
                if (phone.isEmpty()) return result(0, "请输入手机号");
                if ("getPswCode".equals(action) && known == null) return result(0, "该手机号未注册");
                codes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
                return put(result(1, "验证码已发送"), "data", affected(1), null);
            }
            case "register": {
                if (known != null) return result(0, "该手机号已注册");
                if (code.isEmpty() || !code.equals(codes.get(phone))) return result(0, "验证码错误");
                codes.remove(phone);
                JsonObject u = p.deepCopy();
                u.remove("verifyCode");
                u.addProperty("account", phone);
                u.addProperty("cellPhone", phone);
                if (u.has("cityId")) u.add("regionId", u.get("cityId"));
                u.addProperty("password", psw);
                u.addProperty("icon", "");
                JsonObject saved = save("user", u, null, new String[]{"id", "id"});
                saved.addProperty("thirdParty", "user" + saved.get("id").getAsString());
                saved.add("userId", saved.get("id"));
                saved.add("username", saved.get("name"));
                return put(result(1, "注册成功"), "data", affected(1), null);
            }
            case "login":
            case "quickLogin": {
                if (known == null) return result(0, "该手机号未注册");
                if ("login".equals(action) ? !psw.equals(str(known.get("password")))
                        : code.isEmpty() || !code.equals(codes.remove(phone))) {
                    return result(0, "login".equals(action) ? "密码错误" : "验证码错误");
                }
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, known.get("id").getAsLong());
                List<JsonObject> tpl = coll("login");
                JsonObject data = tpl.isEmpty() ? new JsonObject() : tpl.get(0).deepCopy();
                data.addProperty("sessionId", sid);
                data.add("loginUser", count(clean(known), routes.get(action).get(0), null)); // count=: capable, certified
                data.addProperty("mm", md5(str(known.get("password"))));
                JsonObject region = byField(coll("region"), "id", str(first(known, "regionId", "cityId")));
                if (region != null) data.add("region", region.deepCopy());
                for (JsonObject o = region; o != null; o = byField(coll("region"), "id", str(o.get("parentId")))) {
                    String level = o == region ? "regionFather" : "3".equals(str(o.get("level"))) ? "regionCounty" : null;
                    if (level != null) { // the registered region itself, and the county among its parents
                        data.add(level, o.get("name"));
                        data.add(level + "Id", o.get("id"));
                    }
                }
                JsonObject tour = byField(coll("region"), "id", str(first(known, "touristRegionId", "regionId", "cityId")));
                if (tour != null) data.add("touristRegion", tour.get("name"));
                return put(result(1, "登录成功"), "data", data, null);
            }
            case "logout":
                sessions.remove(str(p.get("sessionId")));
                return result(1, "已退出登录");
            case "pswAccept": {
                if (known == null) return result(0, "该手机号未注册");
                if (code.isEmpty() || !code.equals(codes.get(phone))) return result(0, "验证码错误");
                codes.remove(phone);
                known.addProperty("password", psw);
                return put(result(1, "密码已重置"), "data", affected(1), null);
            }
            case "passNewAccept": {
                if (!str(p.get("oldPassword")).equals(str(user.get("password")))) {
                    return result(0, "原密码错误");
                }
                user.addProperty("password", str(p.get("newPassword")));
                return put(result(1, "密码已修改"), "data", affected(1), null);
            }
            default:
                return result(404, "未知操作: " + action);
        }
    }

    /** Creates, or modifies when the key names a stored record (key=-: the collection's first); a key that names none
     *  is kept as targetId. */
    private static JsonObject save(String c, JsonObject p, JsonObject user, String[] key) {
        JsonObject o = "-".equals(key[0]) ? coll(c).get(0) : byField(coll(c), key[1], str(p.get(key[0])));
        boolean created = o == null;
        if (created) o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!"sessionId".equals(e.getKey())) o.add(e.getKey(), e.getValue());
        }
        if (created) {
            if (!isEmpty(p.get(key[0]))) o.add("targetId", p.get(key[0]));
            o.addProperty("id", ++nextId);
            if (user != null) {
                o.add("userId", user.get("id"));
                o.add("username", user.get("name"));
                o.add("userName", user.get("name"));
            }
            o.addProperty("createdAt", System.currentTimeMillis());
            coll(c).add(0, o);
        }
        return o;
    }

    /** Option from=<collection> (toggle, save): the record also carries the fields of the one there that the key names. */
    private static JsonObject from(JsonObject made, String[] r, String id) {
        JsonObject target = byField(coll(opt(r, "from", "-")), "id", id);
        if (target != null) {
            for (Map.Entry<String, JsonElement> e : target.entrySet()) {
                if (!made.has(e.getKey()) && !e.getKey().matches("userId|username|userName")) made.add(e.getKey(), e.getValue());
            }
        }
        return made;
    }

    /** Option as=<param field>:<record field>,... (on save): the param's field is stored under the other name. */
    private static JsonObject as(JsonObject p, String[] r) {
        JsonObject q = p.deepCopy();
        for (String kv : opt(r, "as", "").split(",")) {
            if (kv.contains(":") && q.has(kv.substring(0, kv.indexOf(':')))) q.add(kv.substring(kv.indexOf(':') + 1), q.remove(kv.substring(0, kv.indexOf(':'))));
        }
        return q;
    }

    /** Option set=<field>:<value, @field or [] (an empty list)>,...: puts these fields into the saved record
     *  (@<list>?<field>=<value>: those of the list's elements whose field holds the value). */
    private static JsonObject set(JsonObject o, String[] r) {
        for (String kv : opt(r, "set", "").split(",")) {
            if (!kv.contains(":")) continue;
            String v = kv.substring(kv.indexOf(':') + 1);
            String f = kv.substring(0, kv.indexOf(':'));
            JsonObject at = into(o, f); // a dotted field goes into the object it names
            f = f.replaceFirst(".*\\.", "");
            JsonElement val = v.startsWith("@") ? o.get(v.substring(1).replaceFirst("\\?.*", ""))
                    : "[]".equals(v) ? new JsonArray() : v.matches("[a-z]+@\\w+") // <prefix>@<field>: the field's value after it
                    ? new JsonPrimitive(v.substring(0, v.indexOf('@')) + str(o.get(v.substring(v.indexOf('@') + 1)))) : new JsonPrimitive(v);
            if (v.startsWith("@") && v.contains("?")) { // @<list>?<field>=<value>: only its elements whose field holds it
                String[] q = v.substring(v.indexOf('?') + 1).split("=", 2);
                JsonArray kept = new JsonArray();
                for (JsonElement x : pick(val, "")) if (x.isJsonObject() && str(x.getAsJsonObject().get(q[0])).equals(q[1])) kept.add(x);
                val = kept;
            }
            at.add(f, val);
        }
        return o;
    }

    /** Option has=<field>:<collection>.<their field>[=<my field>][@<their user field>],...: the field is 1 when a
     *  record of that collection is the session user's (its userId, or that user field, holds the user's id) and its
     *  field holds this record's id (or one of this record's <my field>); a list holding them does too, and each field
     *  may be a dotted path (see pick). A field named more than once is 1 when any of them holds. A last part
     *  ?<field>=<value> counts only the records whose field holds that value (this.<field>: this record's; see is).
     *  Without a dot the option is the list holder's (see list). */
    private static JsonObject has(JsonObject o, String[] r, JsonObject user) {
        Map<String, Boolean> flags = new HashMap<>();
        for (String kv : opt(r, "has", "").split(",")) {
            if (!kv.substring(kv.indexOf(':') + 1).replaceFirst("[@?].*", "").contains(".") || user == null) continue;
            String field = kv.substring(0, kv.indexOf(':')), spec = kv.substring(kv.indexOf(':') + 1);
            String[] cond = (spec.contains("?") ? spec.substring(spec.indexOf('?') + 1) : "=").split("=", -1);
            spec = spec.replaceFirst("\\?.*", "");
            String who = spec.contains("@") ? spec.substring(spec.indexOf('@') + 1) : "userId";
            spec = spec.replaceFirst("@.*", "");
            String my = spec.contains("=") ? spec.substring(spec.indexOf('=') + 1) : "id";
            spec = spec.replaceFirst("=.*", "");
            String their = spec.substring(spec.indexOf('.') + 1);
            boolean has = Boolean.TRUE.equals(flags.get(field));
            for (JsonObject m : coll(spec.substring(0, spec.indexOf('.')))) {
                if (!holds(pick(m, who), str(user.get("id")))) continue;
                if (!cond[0].isEmpty() && !is(cond[0].startsWith("this.") ? o : m, cond[0].replaceFirst("^this\\.", ""), cond[1])) continue;
                for (JsonElement v : pick(o, my)) has |= !str(v).isEmpty() && holds(pick(m, their), str(v));
            }
            flags.put(field, has);
        }
        for (Map.Entry<String, Boolean> e : flags.entrySet()) o.addProperty(e.getKey(), e.getValue() ? 1 : 0);
        for (String f : opt(r, "staff", "").split(",")) if (!f.isEmpty() && staff(user, o)) o.addProperty(f, 1);
        for (String kv : opt(r, "rate", "").split(",")) { // rate=<field>:<collection>.<their field>: the writer, not yet rated
            if (!kv.contains(":") || user == null) continue;
            String[] at = kv.substring(kv.indexOf(':') + 1).split("\\.", 2);
            boolean rated = false;
            for (JsonObject m : coll(at[0])) rated |= holds(pick(m, "userId"), str(user.get("id"))) && holds(pick(m, at[1]), str(o.get("id")));
            o.addProperty(kv.substring(0, kv.indexOf(':')), str(o.get("userId")).equals(str(user.get("id"))) && !rated ? 1 : 0);
        }
        return revocable(o, r, user);
    }

    /** Option revocable=<list field> (find, list rows; - the row itself): each hand-over trace there gets
     *  extra.revocationAllowed 1 when the session user wrote it and the hand-over it logs (extra.assignRecordId) is
     *  still stored, not withdrawn. */
    private static JsonObject revocable(JsonObject o, String[] r, JsonObject user) {
        String f = opt(r, "revocable", "");
        if (f.isEmpty()) return o;
        JsonArray rows = "-".equals(f) ? new JsonArray() : pick(o, f);
        if ("-".equals(f)) rows.add(o);
        for (JsonElement e : rows) {
            JsonObject extra = e.isJsonObject() && e.getAsJsonObject().get("extra") instanceof JsonObject ? e.getAsJsonObject().getAsJsonObject("extra") : null;
            if (extra == null || !extra.has("assignRecordId")) continue;
            boolean open = user != null && str(e.getAsJsonObject().get("userId")).equals(str(user.get("id")))
                    && byField(coll("assign"), "id", str(extra.get("assignRecordId"))) != null;
            extra.addProperty("revocationAllowed", open ? 1 : 0);
        }
        return o;
    }

    /** On find: a flag named ^<field> (has=, staff=, rate=) goes beside the record, into its holder, as with= and count= put theirs. */
    private static JsonObject beside(JsonObject o, JsonObject holder) {
        for (String k : new ArrayList<>(o.keySet())) if (k.startsWith("^")) holder.add(k.substring(1), o.remove(k));
        return o;
    }

    /** Whether the user is staff (type 4 or 5) of a region on the record's chain: its regionId or targetRegionId, else
     *  its writer's region, and their parents (no record: staff anywhere). */
    private static boolean staff(JsonObject user, JsonObject o) {
        if (user == null || !str(user.get("type")).matches("[45]")) return false;
        if (o == null) return true;
        JsonElement region = first(o, "regionId", "targetRegionId");
        JsonObject writer = byField(coll("user"), "id", str(o.get("userId")));
        if (region == null && writer != null) region = writer.get("regionId");
        return within(region, user.get("regionId"));
    }

    /** Whether the second region is the first or one of its parents. */
    private static boolean within(JsonElement region, JsonElement outer) {
        for (JsonObject g = byField(coll("region"), "id", str(region)); g != null; g = byField(coll("region"), "id", str(g.get("parentId")))) {
            if (str(g.get("id")).equals(str(outer))) return true;
        }
        return false;
    }

    /** Option resident=<field>,... (one): the field (a dotted path reaches in) is 2 when the session user is staff of the
     *  record's region (see staff), 1 when they live in that region or below it, else 0. */
    private static JsonObject resident(JsonObject o, String[] r, JsonObject user) {
        for (String f : opt(r, "resident", "").split(",")) {
            if (f.isEmpty()) continue;
            int level = staff(user, o) ? 2 : user != null && within(user.get("regionId"), o.get("regionId")) ? 1 : 0;
            into(o, f).addProperty(f.replaceFirst(".*\\.", ""), level);
        }
        return o;
    }

    /** Option pinned=<holder field>:<field> (list): all the records that match whose field is 1 (pinned moments), also
     *  as a list in the holder. */
    private static void pinned(JsonObject frame, List<JsonObject> l, String[] r) {
        String kv = opt(r, "pinned", "");
        if (!kv.contains(":")) return;
        JsonArray top = new JsonArray();
        for (JsonObject o : l) if (num(o.get(kv.substring(kv.indexOf(':') + 1)), 0) == 1) top.add(clean(o));
        frame.add(kv.substring(0, kv.indexOf(':')), top);
    }

    /** Option has=<field>:<collection>[@<their user field>][?<their field>=<value>],... (on a list's holder, one and me): 1
     *  when the session user has a record there (its userId, or that user field, holds them; whose field holds the value);
     *  #<field>: how many they have. */
    private static JsonObject hasAny(JsonObject at, String[] r, JsonObject user) {
        for (String kv : opt(r, "has", "").split(",")) {
            if (!kv.contains(":") || kv.substring(kv.indexOf(':') + 1).replaceFirst("[@?].*", "").contains(".") || user == null) continue;
            String spec = kv.substring(kv.indexOf(':') + 1);
            String[] cond = (spec.contains("?") ? spec.substring(spec.indexOf('?') + 1) : "=").split("=", -1);
            String who = spec.contains("@") ? spec.replaceFirst("\\?.*", "").substring(spec.indexOf('@') + 1) : "userId";
            int n = 0;
            for (JsonObject o : coll(spec.replaceFirst("[@?].*", ""))) {
                if (holds(pick(o, who), str(user.get("id"))) && (cond[0].isEmpty() || is(o, cond[0], cond[1]))) n++;
            }
            String field = kv.substring(0, kv.indexOf(':')), name = field.replaceFirst("^#", "");
            into(at, name).addProperty(name.replaceFirst(".*\\.", ""), field.startsWith("#") ? n : Math.min(n, 1));
        }
        for (String f : opt(r, "staff", "").split(",")) if (!f.isEmpty() && staff(user, null)) at.addProperty(f, 1);
        return at;
    }

    /** The object a dotted holder field goes into (groupTip.count: into groupTip), made when absent. */
    private static JsonObject into(JsonObject at, String field) {
        for (String part : field.contains(".") ? field.substring(0, field.lastIndexOf('.')).split("\\.") : new String[0]) {
            if (!at.has(part) || !at.get(part).isJsonObject()) at.add(part, new JsonObject());
            at = at.getAsJsonObject(part);
        }
        return at;
    }

    /** The draw as the session user stands (signStart, luckDrawNotify): the config's awards, the one their next
     *  draw lands on picked (a pending luck_draw record, named by nextRecordId), their points from their point records. */
    private static JsonObject luckyDraw(JsonObject user, JsonObject conf) {
        JsonArray awards = conf.has("awards") ? conf.getAsJsonArray("awards").deepCopy() : new JsonArray();
        JsonObject next = null;
        for (JsonObject o : coll("luck_draw")) {
            if (next == null && num(o.get("status"), 0) == 0 && str(user.get("id")).equals(str(o.get("userId")))) next = o;
        }
        if (next == null && awards.size() > 0) {
            int at = new Random().nextInt(awards.size());
            next = save("luck_draw", new JsonObject(), user, new String[]{"id", "id"});
            next.addProperty("status", 0);
            next.addProperty("award", at);
            next.add("itemName", awards.get(at).getAsJsonObject().get("title"));
            next.add("price", awards.get(at).getAsJsonObject().get("price"));
            next.addProperty("cellNumber", str(user.get("account")).replaceFirst("^(\\d{3})\\d{4}", "$1****"));
        }
        for (int i = 0; i < awards.size(); i++) {
            awards.get(i).getAsJsonObject().addProperty("picked", next != null && num(next.get("award"), -1) == i ? 1 : 0);
        }
        int points = 0;
        for (JsonObject o : coll("point")) if (str(user.get("id")).equals(str(o.get("userId")))) points += num(o.get("bonusChange"), 0);
        JsonObject d = new JsonObject();
        d.add("awards", awards);
        d.addProperty("bonusAvailable", points);
        d.add("bonusCost", conf.get("bonusCost"));
        d.add("nextRecordId", next == null ? new JsonPrimitive(0) : next.get("id"));
        return d;
    }

    /** The values at a dotted path, through objects and lists ("questions.id": the id of each question). */
    private static JsonArray pick(JsonElement e, String path) {
        JsonArray out = new JsonArray();
        if (path.contains(">")) return through(pick(e, path.substring(0, path.indexOf('>'))), path.substring(path.indexOf('>') + 1));
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.addAll(pick(x, path));
        } else if (path.isEmpty()) {
            if (e != null) out.add(e);
        } else if (e != null && e.isJsonObject()) {
            int i = path.indexOf('.');
            return pick(e.getAsJsonObject().get(i < 0 ? path : path.substring(0, i)), i < 0 ? "" : path.substring(i + 1));
        }
        return out;
    }

    /** <path>><collection>.<field> (see pick): the field of each record there whose id is one of the values. */
    private static JsonArray through(JsonArray ids, String at) {
        JsonArray out = new JsonArray();
        for (JsonElement v : ids) {
            JsonObject x = byField(coll(at.replaceFirst("\\..*", "")), "id", str(v));
            if (x != null) out.addAll(pick(x, at.contains(".") ? at.substring(at.indexOf('.') + 1) : ""));
        }
        return out;
    }

    /** The record's field (a dotted path) holds the value; 0 also when it is empty or absent. */
    private static boolean is(JsonObject o, String path, String v) {
        boolean none = true;
        for (JsonElement e : pick(o, path)) {
            if (v.equals(str(e))) return true;
            none &= isEmpty(e);
        }
        return none && v.matches("0*");
    }

    /** The element is this value, or a list holding it. */
    private static boolean holds(JsonElement e, String v) {
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (v.equals(str(x))) return true;
        }
        return v.equals(str(e));
    }

    /** The friend record by which owner has the other: the other's data, owned by owner. */
    private static JsonObject friend(JsonObject other, JsonObject owner) {
        JsonObject f = clean(other);
        f.add("userId", owner.get("id"));
        f.addProperty("friend", 1);
        return f;
    }

    /** Option with=<field>:<collection>.<their field>[=<my field>],... (find, and each listed record): the records of that collection whose field
     *  holds this record's id, as a list (with ><path>: what each holds there, one list); with =<my field>, the one
     *  record this one names by that field (><field>: that field of it; my field may reach into what an earlier with
     *  joined). A field written ^<field> goes beside the record (in its holder) instead of inside it; a dotted
     *  <list>.<field> goes into each element of that list. */
    private static JsonObject with(JsonObject o, String[] r, JsonObject holder) {
        for (String w : opt(r, "with", "").split(",")) {
            if (!w.contains(":")) continue;
            String field = w.substring(0, w.indexOf(':')), spec = w.substring(w.indexOf(':') + 1);
            JsonObject into = field.startsWith("^") ? holder : o;
            field = field.replaceFirst("^\\^", "");
            String part = spec.contains(">") ? spec.substring(spec.indexOf('>') + 1) : "";
            spec = spec.replaceFirst(">.*", "");
            String c = spec.substring(0, spec.indexOf('.')), their = spec.substring(spec.indexOf('.') + 1);
            if (their.contains("=")) {
                JsonArray mine = pick(o, their.split("=")[1]);
                JsonObject one = mine.size() == 0 ? null : byField(coll(c), their.split("=")[0], str(mine.get(0)));
                JsonArray got = one == null ? new JsonArray() : pick(clean(one), part);
                if (one != null && part.isEmpty()) into.add(field, clean(one));
                else if (got.size() > 0) into.add(field, got.get(0));
            } else { // a dotted field: under each element of the list its first parts name (replies' children)
                JsonArray at = field.contains(".") ? pick(into, field.substring(0, field.lastIndexOf('.'))) : new JsonArray();
                if (!field.contains(".")) at.add(o);
                for (JsonElement t : at) {
                    if (!t.isJsonObject()) continue;
                    JsonArray arr = new JsonArray();
                    String my = their.contains("@") ? their.substring(their.indexOf('@') + 1) : "id"; // their@my: by my field
                    for (JsonObject x : all(c)) if (str(t.getAsJsonObject().get(my)).equals(str(x.get(their.replaceFirst("@.*", ""))))) arr.addAll(pick(clean(x), part));
                    (field.contains(".") ? t.getAsJsonObject() : into).add(field.substring(field.lastIndexOf('.') + 1), arr);
                }
            }
        }
        return o;
    }

    /** Option path=<holder field>:<param field> (on list): the holder's field is the chain of records (by parentId)
     *  from the root down to the one the param field names, as the region screens show it. */
    private static void path(JsonObject frame, String[] r, String c, JsonObject p) {
        String kv = opt(r, "path", "");
        if (!kv.contains(":")) return;
        JsonArray up = new JsonArray();
        for (JsonObject o = byField(coll(c), "id", str(p.get(kv.substring(kv.indexOf(':') + 1)))); o != null && up.size() < 10;
             o = byField(coll(c), "id", str(o.get("parentId")))) up.add(clean(o));
        JsonArray down = new JsonArray();
        for (int i = up.size() - 1; i >= 0; i--) down.add(up.get(i));
        frame.add(kv.substring(0, kv.indexOf(':')), down);
    }

    /** Option under=<param field> (on list): only the records at or below the one the param names (by parentId). */
    private static boolean under(JsonObject o, String[] r, String c, JsonObject p) {
        String top = str(p.get(opt(r, "under", "-")));
        if (isEmpty(p.get(opt(r, "under", "-")))) return true;
        for (JsonObject x = o; x != null; x = byField(coll(c), "id", str(x.get("parentId")))) {
            if (top.equals(str(x.get("id")))) return true;
        }
        return false;
    }

    /** Option if=<param field>[=<value>]: the line serves only when the param has that field (holding that value;
     *  * = any value, sent at all). */
    private static boolean when(String[] r, JsonObject p) {
        String f = opt(r, "if", "");
        if (f.isEmpty()) return true;
        if (f.endsWith("=*")) return p.has(f.substring(0, f.length() - 2));
        return f.contains("=") ? f.substring(f.indexOf('=') + 1).equals(str(p.get(f.substring(0, f.indexOf('=')))))
                : !isEmpty(p.get(f));
    }

    /** Option count=[^][<list>.]<field>:<collection>.<their field>[=<my field>][?<their field>=this.<field>],...: the
     *  field (of each element of the record's list, when one is named) is how many records of that collection (a+b:
     *  both) hold its id (or my field) there (and, with ?, hold this record's field at that other field); ^<field>:
     *  beside the record, in its holder. */
    private static JsonObject count(JsonObject o, String[] r, JsonObject holder) {
        for (String kv : opt(r, "count", "").split(",")) {
            if (!kv.contains(":")) continue;
            String field = kv.substring(0, kv.indexOf(':')), spec = kv.substring(kv.indexOf(':') + 1);
            String[] cond = (spec.contains("?") ? spec.substring(spec.indexOf('?') + 1) : "").split("=this\\.", -1);
            spec = spec.replaceFirst("\\?.*", "");
            String my = spec.contains("=") ? spec.substring(spec.indexOf('=') + 1) : "id";
            spec = spec.replaceFirst("=.*", "");
            String c = spec.substring(0, spec.indexOf('.')), their = spec.substring(spec.indexOf('.') + 1);
            boolean beside = field.startsWith("^");
            field = field.replaceFirst("^\\^", "");
            JsonArray at = field.contains(".") ? pick(o, field.substring(0, field.lastIndexOf('.'))) : new JsonArray();
            if (!field.contains(".")) at.add(o);
            for (JsonElement e : at) {
                if (!e.isJsonObject()) continue;
                int n = 0;
                String v = str(e.getAsJsonObject().get(my));
                for (JsonObject m : all(c)) {
                    if (cond.length == 2 && !is(m, cond[0], str(o.get(cond[1])))) continue;
                    boolean hit = false;
                    for (JsonElement x : pick(m, their)) hit |= !v.isEmpty() && v.equals(str(x));
                    if (hit) n++;
                }
                if (!beside) e.getAsJsonObject().addProperty(field.substring(field.lastIndexOf('.') + 1), n);
                else if (holder != null) holder.addProperty(field, n);
            }
        }
        return o;
    }

    /** Option wrap=<field>,... (on list): each row also holds a copy of itself under these fields, for row beans that
     *  read the saved form nested (under basics) beside its id and times. */
    private static JsonObject wrap(JsonObject o, String[] r) {
        JsonObject copy = o.deepCopy();
        for (String f : opt(r, "wrap", "").split(",")) if (!f.isEmpty()) o.add(f, copy.deepCopy());
        return o;
    }

    /** Option answers=<list>:<collection>.<their list> (on find): each element of my list (a question) shows the
     *  session user's latest answer to it there, the element of their list with its id: its otherContent as content,
     *  and checked 1 on each of my element's options that it names (0 on the others). */
    private static JsonObject answers(JsonObject o, String[] r, JsonObject user) {
        String kv = opt(r, "answers", "");
        if (!kv.contains(":") || user == null) return o;
        String spec = kv.substring(kv.indexOf(':') + 1);
        Set<String> done = new HashSet<>();
        for (JsonObject m : coll(spec.substring(0, spec.indexOf('.')))) { // the newest first
            if (!str(user.get("id")).equals(str(m.get("userId")))) continue;
            for (JsonElement a : pick(m, spec.substring(spec.indexOf('.') + 1))) {
                for (JsonElement q : pick(o, kv.substring(0, kv.indexOf(':')))) {
                    String id = str(q.getAsJsonObject().get("id"));
                    if (id.isEmpty() || !id.equals(str(a.getAsJsonObject().get("id"))) || !done.add(id)) continue;
                    q.getAsJsonObject().add("content", a.getAsJsonObject().get("otherContent"));
                    for (JsonElement x : pick(q, "options")) {
                        x.getAsJsonObject().addProperty("checked", holds(pick(a, "options.id"), str(x.getAsJsonObject().get("id"))) ? 1 : 0);
                    }
                }
            }
        }
        return o;
    }

    /** Option members=<field>:<has field>,...: the users for whom this record's has flag is 1 (members of a group), each
     *  with name, icon and IM id, and groupOwner when the record is theirs; a field #<field>: how many they are. */
    private static JsonObject members(JsonObject o, String[] r) {
        for (String kv : opt(r, "members", "").split(",")) {
            if (!kv.contains(":")) continue;
            JsonArray arr = new JsonArray();
            for (JsonObject u : coll("user")) {
                if (num(has(o.deepCopy(), r, u).get(kv.substring(kv.indexOf(':') + 1)), 0) != 1) continue;
                JsonObject m = new JsonObject();
                m.add("userId", u.get("id"));
                m.add("userName", u.get("name"));
                m.add("userIcon", u.get("icon"));
                m.add("thirdParty", u.get("thirdParty"));
                m.addProperty("mute", 0);
                m.addProperty("groupOwner", str(u.get("id")).equals(str(o.get("userId"))));
                arr.add(m);
            }
            if (kv.startsWith("#")) o.addProperty(kv.substring(1, kv.indexOf(':')), arr.size());
            else o.add(kv.substring(0, kv.indexOf(':')), arr);
        }
        return o;
    }

    /** Option siblings=<param field> (on list): when no record lies below the one the param names (by parentId), the
     *  list is of those beside it (under its parent). */
    private static JsonObject siblings(JsonObject p, String[] r, String c) {
        String f = opt(r, "siblings", "");
        JsonObject at = f.isEmpty() ? null : byField(coll(c), "id", str(p.get(f)));
        if (at == null || byField(coll(c), "parentId", str(at.get("id"))) != null) return p;
        JsonObject q = p.deepCopy();
        q.add(f, at.get("parentId"));
        return q;
    }

    /** Option own=<holder field>:<collection>.<their field>: the list's holder field lists the session user's records
     *  of that collection, each with the fields of the listed record their field names; a user who has none yet is
     *  first given the frame's list there as theirs (the starting choice). */
    private static void own(JsonObject frame, String[] r, String c, JsonObject user) {
        String kv = opt(r, "own", "");
        if (!kv.contains(":") || user == null) return;
        String field = kv.substring(0, kv.indexOf(':')), spec = kv.substring(kv.indexOf(':') + 1);
        String to = spec.substring(0, spec.indexOf('.')), their = spec.substring(spec.indexOf('.') + 1);
        String uid = str(user.get("id"));
        if (!user.has(field) && frame.has(field)) { // once per user
            for (JsonElement e : frame.getAsJsonArray(field)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("id", ++nextId);
                o.add("userId", user.get("id"));
                coll(to).add(o);
            }
        }
        user.addProperty(field, 1);
        JsonArray arr = new JsonArray();
        for (JsonObject o : coll(to)) {
            if (!uid.equals(str(o.get("userId")))) continue;
            JsonObject x = o.deepCopy();
            JsonObject named = byField(coll(c), "id", str(o.get(their)));
            if (named != null) for (Map.Entry<String, JsonElement> e : named.entrySet()) if (!x.has(e.getKey())) x.add(e.getKey(), e.getValue());
            arr.add(x);
        }
        frame.add(field, arr);
    }

    private static List<JsonObject> filter(List<JsonObject> all, JsonObject p, String[] r, JsonObject user) {
        JsonObject f = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) f.add(e.getKey(), e.getValue());
        if (p.has("filter") && p.get("filter").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("filter").entrySet()) f.add(e.getKey(), e.getValue());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            boolean keep = !Arrays.asList(r).contains("mine") || user != null && str(user.get("id")).equals(str(o.get("userId")));
            if (!opt(r, "to", "").isEmpty()) keep &= user != null && holds(o.get(opt(r, "to", "")), str(user.get("id")));
            for (String kv : opt(r, "where", "").split(",")) {
                if (kv.contains(":")) keep &= kv.substring(kv.indexOf(':') + 1).equals(str(o.get(kv.substring(0, kv.indexOf(':')))));
            }
            for (String kv : opt(r, "not", "").split(",")) {
                if (kv.contains(":")) keep &= !kv.substring(kv.indexOf(':') + 1).equals(str(o.get(kv.substring(0, kv.indexOf(':')))));
            }
            keep &= !hidden(o, opt(r, "unless", ""), user);
            keep &= reaches(o, opt(r, "reach", ""), user);
            for (Map.Entry<String, JsonElement> e : f.entrySet()) {
                String k = e.getKey(), v = str(e.getValue());
                if (PAGING.contains(k) || isEmpty(e.getValue()) || "None".equals(v)) continue; // "None" = any
                if (Arrays.asList(opt(r, "ignore", "").split(",")).contains(k)) continue;
                if ("keyword".equals(k)) keep &= o.toString().contains(v);
                else if ("id".equals(k)) keep &= v.equals(str(o.has("targetId") ? o.get("targetId") : o.get("id")));
                else if (o.has(k) && o.get(k).isJsonPrimitive()) keep &= v.equals(str(o.get(k)));
            }
            if (keep) out.add(o);
        }
        return out;
    }

    /** {offset, count}: offset, or pageNo/pageNumber counted from 1; pageSize/size, else PAGE. */
    private static int[] paging(JsonObject p) {
        int size = num(first(p, "pageSize", "size"), PAGE);
        JsonElement pageNo = first(p, "pageNo", "pageNumber");
        if (pageNo != null) return new int[]{Math.max(0, num(pageNo, 1) - 1) * size, size};
        return new int[]{Math.max(0, num(p.get("offset"), 0)), size};
    }

    /** Puts the payload at path ("data", "data.list", "-" = nowhere); the frame's document holds it. */
    private static JsonObject put(JsonObject res, String path, JsonElement payload, JsonObject frame) {
        if ("-".equals(path)) return res;
        String[] parts = path.split("\\.");
        JsonObject at = res;
        for (int i = 0; i < parts.length - 1; i++) {
            JsonObject next = i == parts.length - 2 && frame != null ? frame : new JsonObject();
            at.add(parts[i], next);
            at = next;
        }
        at.add(parts[parts.length - 1], payload);
        return res;
    }

    private static JsonObject frame(String[] r) {
        List<JsonObject> l = coll(opt(r, "frame", ""));
        return l.isEmpty() ? new JsonObject() : l.get(0).deepCopy();
    }

    // ---- the answer in the shape of the app's result class (MyUrls' return type for the path) ----

    /** Drops what the result class could not read (a list where it wants an object, text where a number...). */
    private static JsonObject fit(String name, JsonObject answer, JsonObject p) {
        Type t = null;
        int best = -1;
        raw = new HashSet<>();
        for (String[] line : routes.containsKey(name) ? routes.get(name) : new ArrayList<String[]>()) {
            if (raw.isEmpty() && when(line, p)) raw.addAll(Arrays.asList(opt(line, "raw", "-").split(",")));
        }
        try {
            for (Method m : Class.forName("com.renrevia.app.folk.common.net.MyUrls").getMethods()) {
                if (!m.getName().equals(name)) continue;
                // overloads: the one whose param class declares the most of the request's fields
                int score = 0;
                for (Class<?> k : m.getParameterTypes()) {
                    for (; k != null && k != Object.class; k = k.getSuperclass()) {
                        for (Field f : k.getDeclaredFields()) if (p.has(f.getName())) score++;
                    }
                }
                Type r = ((ParameterizedType) m.getGenericReturnType()).getActualTypeArguments()[0];
                if (score == best && !r.equals(t)) t = null; // no telling them apart: left as they are
                if (score > best) t = r;
                best = Math.max(best, score);
            }
        } catch (ClassNotFoundException e) {
            return answer;
        }
        return t == null ? answer : (JsonObject) fit(answer, t);
    }

    private static JsonElement fit(JsonElement e, Type t) {
        Class<?> c = t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType()
                : t instanceof Class ? (Class<?>) t : Object.class;
        if (c == Object.class || e.isJsonNull()) return e;
        if (Collection.class.isAssignableFrom(c) || c.isArray()) {
            if (!e.isJsonArray()) return null;
            Type item = c.isArray() ? c.getComponentType()
                    : t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                JsonElement f = fit(x, item);
                if (f != null) out.add(f);
            }
            return out;
        }
        if (c == String.class || c.isEnum()) return e.isJsonPrimitive() ? e : null;
        if (c == boolean.class || c == Boolean.class) return e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e : null;
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            return e.isJsonPrimitive() && str(e).matches("-?\\d+(\\.\\d+)?") ? e : null;
        }
        if (!e.isJsonObject()) return null;
        if (java.util.Map.class.isAssignableFrom(c)) return e;
        JsonObject o = e.getAsJsonObject();
        Type[] args = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments() : null;
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || !o.has(f.getName())) continue;
                Type ft = f.getGenericType();
                if (ft instanceof TypeVariable) ft = args == null ? Object.class : args[Arrays.asList(k.getTypeParameters()).indexOf(ft)];
                JsonElement v = fit(stamp(f.getName(), o.get(f.getName()), ft), ft);
                if (v == null) o.remove(f.getName());
                else o.add(f.getName(), v);
            }
            Type sup = k.getGenericSuperclass();
            args = sup instanceof ParameterizedType ? ((ParameterizedType) sup).getActualTypeArguments() : null;
        }
        return o;
    }

    /** A time the result class reads as text gets the date (epoch ms in the store); one it reads as a number
     *  gets epoch ms (a date text in the store). Option raw=<field>,...: these stay as stored (the caller parses
     *  the digits). */
    private static JsonElement stamp(String field, JsonElement v, Type t) {
        if (v == null || !v.isJsonPrimitive() || !field.matches(".*(At|Time|time|Date)") || raw.contains(field)) return v;
        if (t == String.class && str(v).matches("\\d{11,}") && !"cutoffAt".equals(field)) { // InvestigationAdapter parses a String cutoffAt as ms
            return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v.getAsLong())));
        }
        if ((t == long.class || t == Long.class) && !str(v).matches("-?\\d+")) return new JsonPrimitive(millis(str(v)));
        return v;
    }

    /** Epoch ms of a date text (yyyy-MM-dd[ HH:mm[:ss]]); 0 when it is none. */
    private static long millis(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(s).getTime();
            } catch (ParseException e) {
                continue;
            }
        }
        return 0;
    }

    /** Collections joined by + read as one (a find or a list over both). */
    private static List<JsonObject> all(String c) {
        if (!c.contains("+")) return coll(c);
        List<JsonObject> l = new ArrayList<>();
        for (String one : c.split("\\+")) l.addAll(coll(one));
        return l;
    }

    /** Option open=<field>:<collection>[.<field>=<value>],... (on one): the id of the session user's latest record
     *  there (whose field holds that value) that is not ended (status 2); 0 when none. */
    private static JsonObject open(JsonObject o, String[] r, JsonObject user) {
        for (String kv : opt(r, "open", "").split(",")) {
            if (!kv.contains(":") || user == null) continue;
            String spec = kv.substring(kv.indexOf(':') + 1);
            String[] cond = spec.contains(".") ? spec.substring(spec.indexOf('.') + 1).split("=", -1) : null;
            long id = 0;
            for (JsonObject x : coll(spec.replaceFirst("\\..*", ""))) {
                if (id == 0 && str(user.get("id")).equals(str(x.get("userId"))) && !"2".equals(str(x.get("status")))
                        && (cond == null || cond[1].equals(str(x.get(cond[0]))))) id = x.get("id").getAsLong();
            }
            o.addProperty(kv.substring(0, kv.indexOf(':')), id);
        }
        return o;
    }

    /** Option weeks (on list): the rows under thisWeek, lastWeek and earlier, by when they were made. */
    private static JsonObject weeks(JsonArray rows) {
        Calendar week = Calendar.getInstance();
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        long thisWeek = week.getTimeInMillis(), lastWeek = thisWeek - 7L * 24 * 3600 * 1000;
        JsonObject out = new JsonObject();
        for (String k : new String[]{"thisWeek", "lastWeek", "earlier"}) out.add(k, new JsonArray());
        for (JsonElement e : rows) {
            long at = e.getAsJsonObject().has("createdAt") ? e.getAsJsonObject().get("createdAt").getAsLong() : 0;
            out.getAsJsonArray(at >= thisWeek ? "thisWeek" : at >= lastWeek ? "lastWeek" : "earlier").add(e);
        }
        return out;
    }

    /** Option unless=<collection> (on list): the session user's records there hide the record their targetId
     *  names; one naming none hides all made until then. */
    private static boolean hidden(JsonObject o, String c, JsonObject user) {
        if (c.isEmpty() || user == null) return false;
        for (JsonObject x : coll(c)) {
            if (!str(user.get("id")).equals(str(x.get("userId")))) continue;
            if (x.has("targetId") ? str(o.get("id")).equals(str(x.get("targetId")))
                    : o.has("createdAt") && o.get("createdAt").getAsLong() <= x.get("createdAt").getAsLong()) return true;
        }
        return false;
    }

    /** Option reach=<list field>:<route>.<has field> (on list): only other users' records whose ranges in that field
     *  reach the session user: 0 when a record of the route's collection has the has flag 1 for both (a group both are
     *  members of), 1 when the writer is the user's friend, 2 when the user has a capable record. */
    private static boolean reaches(JsonObject o, String kv, JsonObject user) {
        if (!kv.contains(":")) return true;
        String me = user == null ? "" : str(user.get("id")), writer = str(o.get("userId"));
        if (me.isEmpty() || me.equals(writer)) return false;
        String[] at = kv.substring(kv.indexOf(':') + 1).split("\\.", 2), line = routes.get(at[0]).get(0);
        JsonObject other = byField(coll("user"), "id", writer);
        for (JsonElement range : pick(o, kv.substring(0, kv.indexOf(':')))) {
            if ("0".equals(str(range)) && other != null) {
                for (JsonObject g : coll(line[2])) {
                    if (num(has(g.deepCopy(), line, user).get(at[1]), 0) == 1 && num(has(g.deepCopy(), line, other).get(at[1]), 0) == 1) return true;
                }
            }
            if ("1".equals(str(range))) {
                for (JsonObject f : coll("friend")) if (me.equals(str(f.get("userId"))) && writer.equals(str(f.get("id")))) return true;
            }
            if ("2".equals(str(range)) && byField(coll("capable"), "userId", me) != null) return true;
        }
        return false;
    }

    /** The save options that work on other fields and records (each <template> is <field>=<value>;..., a value
     *  @<field> taking the source record's field):
     *  by=<field>:<source field>:<v0>|<v1>|... the value at the index the source field holds;
     *  ms=<field>,... a date text stored as epoch ms;
     *  kin=<field> the ids of the app users whose phones the session user's relatives name;
     *  rows=<field>:<template>|<template>... a list of objects made from this record;
     *  copy=<collection>@<my field>:<template> fields from the record my field names there;
     *  touch=<collection>@<my field>:<template> modifies the record my field names there;
     *  log=<collection>:<template> writes a record there made from this one, the session user's (a trace). */
    private static JsonObject then(JsonObject o, String[] r, JsonObject user) {
        for (String kv : opt(r, "by", "").split(",")) {
            String[] w = kv.split(":");
            if (w.length == 3) {
                String[] vs = w[2].split("\\|");
                int i = num(o.get(w[1]), -1);
                if (i >= 0 && i < vs.length) o.addProperty(w[0], vs[i]);
            }
        }
        for (String f : opt(r, "ms", "").split(",")) {
            if (o.has(f) && !str(o.get(f)).matches("-?\\d+")) o.addProperty(f, millis(str(o.get(f))));
        }
        if (!opt(r, "kin", "").isEmpty() && user != null) {
            JsonArray ids = new JsonArray();
            for (JsonObject k : coll("relative")) {
                JsonObject u = str(user.get("id")).equals(str(k.get("userId"))) ? byField(coll("user"), "account", str(k.get("targetPhone"))) : null;
                if (u != null) ids.add(u.get("id"));
            }
            o.add(opt(r, "kin", ""), ids);
        }
        for (int i = 4; i < r.length; i++) { // rows= may be named again for another list
            String rows = r[i].startsWith("rows=") ? r[i].substring(5) : "";
            if (!rows.contains(":")) continue;
            JsonArray arr = new JsonArray();
            for (String t : rows.substring(rows.indexOf(':') + 1).split("\\|")) arr.add(fill(new JsonObject(), t, o));
            o.add(rows.substring(0, rows.indexOf(':')), arr);
        }
        String copy = opt(r, "copy", "");
        if (copy.contains("@")) {
            JsonObject from = byField(coll(copy.substring(0, copy.indexOf('@'))), "id",
                    str(o.get(copy.substring(copy.indexOf('@') + 1, copy.indexOf(':')))));
            if (from != null) fill(o, copy.substring(copy.indexOf(':') + 1), from);
        }
        String touch = opt(r, "touch", "");
        if (touch.contains("@")) {
            JsonObject at = byField(coll(touch.substring(0, touch.indexOf('@'))), "id",
                    str(o.get(touch.substring(touch.indexOf('@') + 1, touch.indexOf(':')))));
            if (at != null) fill(at, touch.substring(touch.indexOf(':') + 1), o);
        }
        String log = opt(r, "log", "");
        if (log.contains(":")) {
            JsonObject made = fill(new JsonObject(), log.substring(log.indexOf(':') + 1), o);
            made.addProperty("id", ++nextId);
            made.add("userId", user == null ? o.get("userId") : user.get("id"));
            made.addProperty("createdAt", System.currentTimeMillis());
            coll(log.substring(0, log.indexOf(':'))).add(0, made);
        }
        return o;
    }

    /** Puts the template's fields into o: <field>=<value>;..., a value @<field> taking that field of from
     *  (@<a>/@<b>: the first of them that is set), &<field> the hand-over to the users that list names (see handOver);
     *  a dotted <field> goes into what its first parts name (a list's element by its index). */
    private static JsonObject fill(JsonObject o, String template, JsonObject from) {
        for (String kv : template.split(";")) {
            if (!kv.contains("=")) continue;
            String v = kv.substring(kv.indexOf('=') + 1);
            if (v.startsWith("&")) {
                o.add(kv.substring(0, kv.indexOf('=')), handOver(from, v.substring(1)));
                continue;
            }
            JsonElement e = v.startsWith("@") ? null : new JsonPrimitive(v);
            for (String f : v.startsWith("@") ? v.split("/") : new String[0]) if (str(e).isEmpty()) e = from.get(f.substring(1));
            String f = kv.substring(0, kv.indexOf('='));
            JsonElement at = o; // a dotted field reaches into objects and list elements by index: process.1.time
            for (; f.contains(".") && at != null; f = f.substring(f.indexOf('.') + 1)) {
                String part = f.substring(0, f.indexOf('.'));
                at = at.isJsonObject() ? at.getAsJsonObject().get(part) : at.isJsonArray() && part.matches("\\d+")
                        && Integer.parseInt(part) < at.getAsJsonArray().size() ? at.getAsJsonArray().get(Integer.parseInt(part)) : null;
            }
            if (at != null && at.isJsonObject()) at.getAsJsonObject().add(f, e == null ? new JsonPrimitive("") : e.deepCopy());
        }
        return o;
    }

    /** A trace's extra for a hand-over: the record it logs, and its users (userId, name, regionStr) by region,
     *  as targets [{region, users:[{name}]}]; a name or region they lack is the user's own. */
    private static JsonObject handOver(JsonObject from, String field) {
        Map<String, JsonArray> byRegion = new java.util.LinkedHashMap<>();
        for (JsonElement e : from.has(field) && from.get(field).isJsonArray() ? from.getAsJsonArray(field) : new JsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject u = byField(coll("user"), "id", str(m.get("userId")));
            JsonObject region = u == null ? null : byField(coll("region"), "id", str(u.get("regionId")));
            String where = str(m.get("regionStr")).isEmpty() && region != null ? str(region.get("name")) : str(m.get("regionStr"));
            JsonObject who = new JsonObject();
            who.add("name", first(m, "name", "realName") == null && u != null ? u.get("name") : first(m, "name", "realName"));
            if (!byRegion.containsKey(where)) byRegion.put(where, new JsonArray());
            byRegion.get(where).add(who);
        }
        JsonArray targets = new JsonArray();
        for (Map.Entry<String, JsonArray> t : byRegion.entrySet()) {
            JsonObject target = new JsonObject();
            target.addProperty("region", t.getKey());
            target.add("users", t.getValue());
            targets.add(target);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("assignRecordId", str(from.get("id")));
        extra.add("targets", targets);
        extra.addProperty("revocationAllowed", 0);
        return extra;
    }

    // ---- small helpers ----

    private static List<JsonObject> coll(String name) {
        List<JsonObject> l = db.get(name);
        if (l == null) db.put(name, l = new ArrayList<>());
        return l;
    }

    private static JsonObject byField(List<JsonObject> l, String k, String v) {
        if (v.isEmpty()) return null;
        for (JsonObject o : l) if (holds(o.get(k), v)) return o;
        return null;
    }

    /** The record in c by which this user marked the thing with that id (a like, a collect, a sign-up). */
    private static JsonObject mark(String c, String id, JsonObject user) {
        for (JsonObject o : coll(c)) {
            if (user != null && id.equals(str(o.get("targetId"))) && str(user.get("id")).equals(str(o.get("userId")))) return o;
        }
        return null;
    }

    /** {param field, record field} of the route's key option: "a" = param a names the record's id,
     *  "a:b" = its field b, "x,y" = the first the param has; "id" by default. */
    private static String[] key(String[] r, JsonObject p) {
        String[] alts = opt(r, "key", "id").split(",");
        for (String a : alts) if (!isEmpty(p.get(a.split(":")[0]))) return (a + ":id").split(":");
        return (alts[0] + ":id").split(":");
    }

    private static String opt(String[] r, String name, String def) {
        for (int i = 4; i < r.length; i++) if (r[i].startsWith(name + "=")) return r[i].substring(name.length() + 1);
        return def;
    }

    private static JsonElement first(JsonObject p, String... keys) {
        for (String k : keys) if (p.has(k) && !isEmpty(p.get(k))) return p.get(k);
        return null;
    }

    private static String str(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static boolean isEmpty(JsonElement e) {
        String s = str(e);
        return s.isEmpty() || s.matches("0+(\\.0+)?");
    }

    private static int num(JsonElement e, int def) {
        try {
            return e == null ? def : (int) Double.parseDouble(str(e));
        } catch (NumberFormatException x) {
            return def;
        }
    }

    private static JsonObject clean(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("password");
        if ("1".equals(str(c.get("anonymous")))) { // an anonymous letter or question names no author
            for (String k : new String[]{"username", "userName", "name", "postUserName"}) if (c.has(k)) c.addProperty(k, "匿名用户");
            for (String k : new String[]{"icon", "userIcon", "postUserIcon"}) if (c.has(k)) c.addProperty(k, "");
        }
        return c;
    }

    private static JsonObject affected(int n) {
        JsonObject d = new JsonObject();
        d.addProperty("affected", n);
        d.addProperty("success", n > 0);
        d.addProperty("status", n > 0 ? 1 : 0);
        return d;
    }

    private static JsonObject result(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
