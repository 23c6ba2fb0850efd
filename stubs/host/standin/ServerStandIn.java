// Stand-in for the app's server (the real one cannot be had): a small HTTP server on 127.0.0.1:8087
// that answers every call Api makes. Its state is seeded from stubs/data/seed.json and changes on each call.
// Sign-in (SMS code) and the payment gateway (the page /pay/<id>) are plain stand-ins as well.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class ServerStandIn {

    public static final String BASE = "http://127.0.0.1:8087/";
    // Kept in system properties (plain strings) so that every class loader of this JVM (Robolectric's
    // sandbox and the start command) sees the one running server, its sign-in codes and resets.
    private static final String RUNNING = "standin.running", GENERATION = "standin.generation", CODE = "standin.code.";

    private static HttpServer server;
    private static JsonObject st;
    private static String loadedGeneration;
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8087), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ServerStandIn");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ServerStandIn::handle);
        server.start();
        System.setProperty(RUNNING, "true");
    }

    /** The sign-in code made for this phone number, or null when none was asked for. */
    public static String codeFor(String mobile) {
        return System.getProperty(CODE + mobile.trim());
    }

    /** Puts the seed state back (the running server reloads it before its next answer). */
    public static void reset() {
        System.setProperty(GENERATION, "" + System.nanoTime());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (ServerStandIn.class) {
                String gen = System.getProperty(GENERATION, "");
                if (st == null || !gen.equals(loadedGeneration)) {
                    st = JsonParser.parseString(new String(Files.readAllBytes(dataFile("seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    uploads.clear();
                    loadedGeneration = gen;
                }
                if (path.startsWith("/files/")) {
                    serveFile(ex, path.substring("/files/".length()));
                } else if (path.startsWith("/pay/")) {
                    payPage(ex, path.substring("/pay/".length()));
                } else {
                    Map<String, String> p = new HashMap<>();
                    parseForm(ex.getRequestURI().getRawQuery(), p);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("multipart/form-data")) {
                        parseMultipart(body, type, p);
                    } else {
                        parseForm(new String(body, StandardCharsets.UTF_8), p);
                    }
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                    JsonObject answer = call(path.substring(1), p, token);
                    send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", new Gson().toJson(fail("خطای سرور")).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ endpoints

    private static JsonObject call(String endpoint, Map<String, String> p, String token) {
        return fail("درخواست نامعتبر است");
    }

    // ------------------------------------------------------------------ payment page

    private static void payPage(HttpExchange ex, String id) throws IOException {
        JsonObject pay = find(arr(st, "payments"), "id", id);
        if (pay == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such payment".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!pay.get("paid").getAsBoolean()) {
            settle(pay);
        }
        String location = "hark://paymentresult?status=ok&type=" + str(pay, "kind") + "&id=" + id;
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/html; charset=utf-8", ("<html><body>پرداخت انجام شد. <a href=\"" + location + "\">بازگشت به برنامه</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void settle(JsonObject pay) {
        pay.addProperty("paid", true);
    }

    // ------------------------------------------------------------------ state helpers

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String newId() {
        long n = st.get("next_id").getAsLong();
        st.addProperty("next_id", n + 1);
        return "" + n;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean contains(JsonObject o, String search, String... fields) {
        if (search == null || search.trim().isEmpty()) return true;
        for (String f : fields) {
            if (str(o, f).toLowerCase().contains(search.trim().toLowerCase())) return true;
        }
        return false;
    }

    /** One page of a list (pages start at 1) with the page count. */
    private static JsonObject page(JsonArray all, int page, int perPage) {
        if (perPage <= 0) perPage = 10;
        if (page <= 0) page = 1;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total_pages", Math.max(1, (all.size() + perPage - 1) / perPage));
        o.addProperty("page", page);
        o.add("items", items);
        return o;
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static File dataFile(String name) {
        return new File(System.getProperty("user.dir"), "stubs/data/" + name);
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        if (name.startsWith("uploads/")) {
            data = uploads.get(name.substring("uploads/".length()));
        } else if (!name.contains("..")) {
            File f = dataFile("files/" + name);
            if (f.isFile()) data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".zip") ? "application/zip" : n.endsWith(".ttf") ? "font/ttf"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Text fields go into p; the part named "file" is stored as an upload and its URL put under "file". */
    private static void parseMultipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int headStart = at + boundary.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + boundary, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(text.substring(headStart, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            byte[] value = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                String stored = newId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(stored, value);
                p.put(name, BASE + "files/uploads/" + stored);
            } else if (name != null) {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }
}
