// Stand-in server (not part of the app): answers, on 127.0.0.1:8907, for every backend the app calls, the
// TV engine's backend (a licence server that always refuses the login; channels, VOD categories,
// recommendations, dramas, search, a drama's videos), the upgrade hosts' ad and app-list endpoints, the
// feedback endpoint, and the media, posters and apk files. The JVM proxy setting routes the code's fixed
// hosts here, so requests are routed by path alone. Answers are computed from the files in data/.
package com.aitak.server;

import com.common.util.CryptUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    public static final int PORT = 8907;

    /** The code the licence server refuses every login with. */
    public static final int LOGIN_REFUSED = 202;

    private static final Gson gson = new Gson();

    private static StandInServer running;

    private final HttpServer http;

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server; when the port is taken (another class loader started it) that one is used. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                StandInServer server = new StandInServer(http);
                http.createContext("/", server::handle);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                running = server;
            } catch (BindException e) {
                return null;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        } else {
            control("/stub/stop");
        }
    }

    /** Path and query of every request received, oldest first. */
    public static List<String> requests() {
        return Arrays.asList(gson.fromJson(control("/stub/requests"), String[].class));
    }

    /** The JSONObject parameter of every feedback report received. */
    public static List<String> feedbackReports() {
        return Arrays.asList(gson.fromJson(control("/stub/feedback"), String[].class));
    }

    /** Forgets the requests and reports received so far. */
    public static void clear() {
        control("/stub/clear");
    }

    private static String control(String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path)
                    .openConnection(Proxy.NO_PROXY);
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return "[]";
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = params(query);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!path.startsWith("/stub/")) {
                requests.add(query == null ? path : path + "?" + query);
            }
            if (path.startsWith("/media/")) {
                sendMedia(ex, wav());
            } else if (path.startsWith("/posters/")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path));
            } else if (path.endsWith("/FeedbackApi/addExceptioninfo.action")) {
                feedback.add(params(new String(body, StandardCharsets.UTF_8)).get("JSONObject"));
                json(ex, "{\"code\":0}");
            } else if (path.equals("/bosscms/ad/info")) {
                json(ex, encrypted(data("ads.json")));
            } else if (path.equals("/bosscms/market/applist")) {
                json(ex, encrypted(data("apps.json")));
            } else if (path.startsWith("/api/")) {
                api(ex, path.substring(5), q);
            } else if (path.equals("/stub/stop")) {
                json(ex, "[]");
                stop();
            } else if (path.equals("/stub/requests")) {
                json(ex, gson.toJson(new ArrayList<>(requests)));
            } else if (path.equals("/stub/feedback")) {
                json(ex, gson.toJson(new ArrayList<>(feedback)));
            } else if (path.equals("/stub/clear")) {
                requests.clear();
                feedback.clear();
                json(ex, "[]");
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        JsonObject vod = data("vod.json").getAsJsonObject();
        switch (call) {
            case "init":
                json(ex, "{\"ret_code\":0}");
                break;
            case "login":
                json(ex, "{\"ret_code\":" + LOGIN_REFUSED + ",\"data\":null}");
                break;
            case "query":
                json(ex, channels().getAsJsonObject("data").getAsJsonArray("tv_info").get(0).getAsJsonObject()
                        .get("url").getAsString());
                break;
            case "channels":
                json(ex, channels().toString());
                break;
            case "vod/categories":
                json(ex, answer(vod.getAsJsonArray("categories")).toString());
                break;
            case "vod/recommend":
                json(ex, recommendations(vod.getAsJsonArray("dramas")).toString());
                break;
            case "vod/dramas": {
                int type = number(q.get("type"));
                int cate = number(q.get("cate"));
                json(ex, answer(dramas(vod.getAsJsonArray("dramas"), d -> (type == 0 || mtype(d) == type)
                        && (cate == 0 || d.get("cateid").getAsInt() == cate))).toString());
                break;
            }
            case "vod/search": {
                int type = number(q.get("type"));
                String keyword = String.valueOf(q.get("keyword")).toLowerCase();
                json(ex, answer(dramas(vod.getAsJsonArray("dramas"), d -> (type == 0 || mtype(d) == type)
                        && d.get("dname").getAsString().toLowerCase().contains(keyword))).toString());
                break;
            }
            case "vod/videos":
                json(ex, answer(videos(vod.getAsJsonArray("dramas"), number(q.get("did")))).toString());
                break;
            default:
                send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** TvInfoResp: the categories with their channel ids, and every channel with its address list. */
    private static JsonObject channels() {
        JsonObject src = data("channels.json").getAsJsonObject();
        Map<String, String> cateOf = new HashMap<>();
        JsonArray cates = new JsonArray();
        for (JsonElement e : src.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("channels")) {
                JsonObject item = new JsonObject();
                item.add("id", id);
                list.add(item);
                cateOf.putIfAbsent(id.getAsString(), c.get("cateid").getAsString());
            }
            JsonObject cate = c.deepCopy();
            cate.remove("channels");
            cate.add("list", list);
            cates.add(cate);
        }
        JsonArray tv = new JsonArray();
        int seq = 0;
        for (JsonElement e : src.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonObject address = new JsonObject();
            address.add("url", c.get("url"));
            address.addProperty("name", "HD");
            JsonArray addresses = new JsonArray();
            addresses.add(address);
            c.addProperty("url", addresses.toString());
            c.addProperty("alias", c.get("dname").getAsString());
            c.addProperty("seq", String.valueOf(++seq));
            c.addProperty("icon", "http://media.example/posters/" + c.get("id").getAsString() + ".png");
            c.addProperty("hd", 1);
            c.addProperty("type", 1);
            String cate = cateOf.get(c.get("id").getAsString());
            c.addProperty("classifyId", cate == null ? 0 : Integer.parseInt(cate));
            tv.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("cate_info", cates);
        data.add("tv_info", tv);
        JsonObject resp = new JsonObject();
        resp.addProperty("ret_code", "0");
        resp.add("data", data);
        return resp;
    }

    /** Per type: the dramas flagged recommended, then all by year (newest) and by hits (hottest). */
    private static JsonObject recommendations(JsonArray all) {
        JsonObject resp = new JsonObject();
        String[] names = {"movies", "series", "animes"};
        for (int type = 1; type <= 3; type++) {
            final int t = type;
            JsonObject group = new JsonObject();
            group.add("recommend", dramas(all, d -> mtype(d) == t && d.get("recommended").getAsBoolean()));
            group.add("newest", sorted(all, t, "year"));
            group.add("hottest", sorted(all, t, "hits"));
            resp.add(names[type - 1], group);
        }
        return resp;
    }

    private static JsonArray sorted(JsonArray all, int type, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            if (mtype(e.getAsJsonObject()) == type) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingInt((JsonObject d) -> d.get(key).getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject d : list) {
            out.add(drama(d));
        }
        return out;
    }

    private static JsonArray dramas(JsonArray all, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(drama(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** A DramaInfo: the data file's fields that the app reads, and its poster. */
    private static JsonObject drama(JsonObject d) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"did", "dname", "mtype", "rtval", "cateid"}) {
            out.add(key, d.get(key));
        }
        out.addProperty("image", "http://media.example/posters/" + d.get("did").getAsInt() + ".png");
        return out;
    }

    /** One video per episode, season 1, each with its own p2p address. */
    private static JsonArray videos(JsonArray all, int did) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("did").getAsInt() != did) {
                continue;
            }
            for (int i = 1; i <= d.get("episodes").getAsInt(); i++) {
                JsonObject v = new JsonObject();
                v.addProperty("videoid", did * 100 + i);
                v.addProperty("did", did);
                v.addProperty("season", 1);
                v.addProperty("episode", i);
                v.addProperty("p2purl", "p2p://media.example/v" + did + "_" + i + ".wav");
                v.addProperty("language", i % 2 == 1 ? "English" : "Spanish");
                v.addProperty("name", d.get("dname").getAsString() + " " + i);
                out.add(v);
            }
        }
        return out;
    }

    private static int mtype(JsonObject d) {
        return d.get("mtype").getAsInt();
    }

    private static JsonObject answer(JsonArray data) {
        JsonObject resp = new JsonObject();
        resp.addProperty("ret_code", 0);
        resp.add("data", data);
        return resp;
    }

    private static String encrypted(JsonElement content) {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", 0);
        resp.addProperty("content", new CryptUtil().ifc_encrypt(content.toString()));
        return resp.toString();
    }

    private static JsonElement data(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("data/" + name)) {
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> out = new HashMap<>();
        if (query == null) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves media with byte ranges, as players ask for them when they seek. */
    private static void sendMedia(HttpExchange ex, byte[] bytes) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "audio/wav", bytes);
            return;
        }
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(bounds[1]), bytes.length - 1);
        if (from >= bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, "audio/wav", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        send(ex, 206, "audio/wav", Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** 1.5 s of a 440 Hz tone, 16-bit mono PCM at 8 kHz. */
    static byte[] wav() {
        int rate = 8000;
        int samples = rate * 3 / 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeInt(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)), 2);
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour, taken from the seed. */
    static byte[] png(int seed) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(seed >> 16);
                raw.write(seed >> 8);
                raw.write(seed);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        writeAscii(out, "PNG\r\n\u001a\n");
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeBigInt(ihdr, 16);
        writeBigInt(ihdr, 16);
        ihdr.write(8);
        ihdr.write(2);
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** An update package: a zip holding the name it was asked for. */
    static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(path.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeBigInt(out, data.length);
        byte[] typed = new byte[4 + data.length];
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typed, 0, 4);
        System.arraycopy(data, 0, typed, 4, data.length);
        out.write(typed, 0, typed.length);
        CRC32 crc = new CRC32();
        crc.update(typed);
        writeBigInt(out, (int) crc.getValue());
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static void writeBigInt(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write(value >> (8 * i));
        }
    }
}
