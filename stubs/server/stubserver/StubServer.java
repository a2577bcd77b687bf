// Stand-in for the app's backend server (not available): the HTTP side. It routes the app's
// requests to the handlers in AppApi/BlogApi, reads form, "p" and multipart bodies, and answers
// with the 3DES/base64 body that http/SecurityUtils decodes. It also serves the line list, the
// line check, uploaded files, placeholder images, chapter texts and a payment page that never pays.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

/**
 * Each request is handled in a fixed order: the query string is parsed first, then the form body
 * (skipped for multipart and the block upload paths), and then the decrypted "p" field, so a key
 * repeated in "p" overrides the earlier values. Handlers registered in routes run under the lock
 * on the shared State, and a Fail they throw becomes the answer {code:1, msg}. Any path with no
 * route or fixed page goes to qiniu, and a path that qiniu also rejects gets a 404.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public interface Api {
        Object handle(Req q);
    }

    /** Thrown by a handler: the answer becomes {code:1, msg}. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public static class Upload {
        public final String field, filename;
        public final byte[] bytes;

        Upload(String field, String filename, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One request: path without leading slash, all fields (query, form, decrypted "p", multipart text). */
    public static class Req {
        public final String method, path;
        public final Map<String, String> f = new LinkedHashMap<>();
        public final List<Upload> files = new ArrayList<>();
        public final Map<String, List<String>> headers;

        Req(String method, String path, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        public String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        public int i(String k) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean has(String k) {
            return !s(k).isEmpty();
        }

        public String header(String k) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(k) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return "";
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final State state;
    private final Map<String, Api> routes = new HashMap<>();

    private StubServer(int port, String publicBase) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        if (publicBase == null) publicBase = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        base = publicBase.endsWith("/") ? publicBase : publicBase + "/";
        state = new State(base);
        new AppApi(state).register(routes);
        new BlogApi(state).register(routes);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on a free loopback port. */
    public static StubServer start() {
        return start(0, null);
    }

    /** publicBase: the address the app uses to reach this server (null = http://127.0.0.1:port/). */
    public static StubServer start(int port, String publicBase) {
        try {
            return new StubServer(port, publicBase);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    /** Where the line list is served (the format LineManger.downOSSLine reads). */
    public String lineListUrl() {
        return base + "list.txt";
    }

    public State state() {
        return state;
    }

    /** Test hook: the order (PayModel orderno from chat/app/create_order) gets paid; see State.markPaid. */
    public boolean markPaid(String orderno) {
        return state.markPaid(orderno);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java stubserver.StubServer [port] [publicBaseUrl] */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("stub backend at " + s.baseUrl() + " (line list " + s.lineListUrl() + ")");
    }

    // ---- crypto, the same as http/SecurityUtils ----

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec("YOUR_DESEDE_KEY_24_BYTES".getBytes())),
                new IvParameterSpec("35972774".getBytes()));
        return c;
    }

    public static String encode(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String enc) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(enc)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            Req q = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders());
            parseQuery(q, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) parseMultipart(q, body, type);
            else if (!path.startsWith("bput") && !path.startsWith("mkblk") && !path.startsWith("mkfile") && !path.startsWith("buckets")) {
                parseQuery(q, new String(body, StandardCharsets.UTF_8));
            }
            if (q.has("p")) parseQuery(q, decode(q.s("p")));
            route(ex, q, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, Req q, byte[] body) throws IOException {
        String p = q.path;
        Api api = routes.get(p);
        if (api != null) {
            Object out;
            synchronized (state) {
                try {
                    out = api.handle(q);
                } catch (Fail e) {
                    out = State.Rec.of("code", 1, "msg", e.getMessage());
                }
            }
            sendText(ex, "text/plain", encode(GSON.toJson(out)));
        } else if (p.equals("chat/checknet/check")) {
            sendText(ex, "application/json", "{\"code\":0,\"msg\":\"ok\"}");
        } else if (p.equals("chat/checknet/getOssFile")) {
            String data = encode(Base64.getEncoder().encodeToString(lineListUrl().getBytes(StandardCharsets.UTF_8)));
            sendText(ex, "application/json", GSON.toJson(State.Rec.of("code", 0, "msg", "", "data", data)));
        } else if (p.equals("list.txt")) {
            // line addresses carry no trailing "/": the app appends "/chat/..." to them
            String line = base.substring(0, base.length() - 1);
            sendText(ex, "text/plain", encode(Base64.getEncoder().encodeToString(line.getBytes(StandardCharsets.UTF_8))));
        } else if (p.startsWith("img/")) {
            send(ex, 200, "image/png", png(p));
        } else if (p.startsWith("files/") && state.files.containsKey(p.substring(6))) {
            send(ex, 200, "application/octet-stream", state.files.get(p.substring(6)));
        } else if (p.startsWith("chapter/") && p.endsWith(".txt")) {
            byte[] text;
            synchronized (state) {
                text = state.chapterText(Integer.parseInt(p.substring(8, p.length() - 4))).getBytes(StandardCharsets.UTF_8);
            }
            if (!q.has("plain")) for (int k = 0; k < text.length; k++) text[k] = (byte) (text[k] ^ 597); // FileEncrypt.KEY
            send(ex, 200, "text/plain", text);
        } else if (p.startsWith("pay/")) {
            String orderno = p.substring(4);
            Object paid;
            synchronized (state) {
                State.Rec o = state.first("orders", r -> r.s("orderno").equals(orderno));
                paid = o == null ? null : o.get("paid");
            }
            page(ex, paid == null ? "订单不存在" : Integer.valueOf(1).equals(paid) ? "订单 " + orderno + " 已支付" : "订单 " + orderno + " 等待支付（本服务器不收款）");
        } else if (p.startsWith("game/")) {
            page(ex, "游戏 " + p.substring(5) + "（占位页面）");
        } else if (p.equals("share") || p.equals("site")) {
            page(ex, p.equals("share") ? "邀请码 " + q.s("code") : "官网（占位页面）");
        } else if (!qiniu(ex, q, body)) {
            send(ex, 404, "text/plain", ("no such path: " + p).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The upload protocol of the qiniu SDK: form upload, v1 blocks and v2 parts, region query. */
    private boolean qiniu(HttpExchange ex, Req q, byte[] body) throws IOException {
        // No upload token is read or checked on any of these paths, unlike the qiniu service,
        // which refuses uploads that lack a valid token.
        String p = q.path;
        String[] seg = p.split("/");
        Map<String, Object> out = new LinkedHashMap<>();
        if (p.isEmpty() && "POST".equals(q.method)) {
            Upload file = q.files.isEmpty() ? null : q.files.get(0);
            String key = q.has("key") ? q.s("key") : "upload" + System.nanoTime();
            synchronized (state) {
                state.files.put(key, file == null ? new byte[0] : file.bytes);
            }
            out.put("hash", md5(file == null ? new byte[0] : file.bytes));
            out.put("key", key);
        } else if (seg[0].equals("mkblk") || seg[0].equals("bput")) {
            String ctx;
            synchronized (state) {
                ctx = seg[0].equals("mkblk") ? "ctx" + System.nanoTime() : seg[1];
                ByteArrayOutputStream b = state.blocks.computeIfAbsent(ctx, k -> new ByteArrayOutputStream());
                b.write(body, 0, body.length);
                out.put("offset", b.size());
            }
            out.put("ctx", ctx);
            out.put("checksum", md5(body));
            out.put("crc32", crc(body));
            out.put("host", base.replaceAll("/$", ""));
        } else if (seg[0].equals("mkfile")) {
            String key = "video" + System.nanoTime();
            for (int k = 2; k + 1 < seg.length; k += 2) if (seg[k].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[k + 1]), StandardCharsets.UTF_8);
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            synchronized (state) {
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream b = state.blocks.remove(ctx.trim());
                    if (b != null) all.write(b.toByteArray(), 0, b.size());
                }
                state.files.put(key, all.toByteArray());
            }
            out.put("hash", md5(all.toByteArray()));
            out.put("key", key);
        } else if (seg[0].equals("buckets") && seg.length >= 5) {
            String key = seg[3].equals("~") ? "video" + System.nanoTime() : new String(Base64.getUrlDecoder().decode(seg[3]), StandardCharsets.UTF_8);
            synchronized (state) {
                if (seg.length == 5) {
                    String id = "up" + System.nanoTime();
                    state.blocks.put(id, new ByteArrayOutputStream());
                    out.put("uploadId", id);
                    out.put("expireAt", State.now() + 86400);
                } else if (seg.length == 7) {
                    state.blocks.put(seg[5] + "/" + seg[6], new ByteArrayOutputStream());
                    state.blocks.get(seg[5] + "/" + seg[6]).write(body, 0, body.length);
                    // The etag returned is only the part number, whereas qiniu returns a hash of
                    // the part's content; the completing call below also ignores the part list in
                    // the request body and joins parts 1, 2, 3 and so on until one is missing.
                    out.put("etag", seg[6]);
                    out.put("md5", md5(body));
                } else {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    for (int n = 1; state.blocks.containsKey(seg[5] + "/" + n); n++) {
                        byte[] b = state.blocks.remove(seg[5] + "/" + n).toByteArray();
                        all.write(b, 0, b.length);
                    }
                    state.files.put(key, all.toByteArray());
                    out.put("hash", md5(all.toByteArray()));
                    out.put("key", key);
                }
            }
        } else if (p.matches("v\\d/query")) {
            // Every region, including https, points back to this server, unlike qiniu's query,
            // which names its own upload hosts.
            String host = base.replaceAll("^https?://", "").replaceAll("/$", "");
            String[] plain = {host}, http = {"http://" + host};
            out.put("ttl", 86400);
            out.put("http", State.Rec.of("up", http, "io", http));
            out.put("https", State.Rec.of("up", http, "io", http));
            out.put("hosts", new Object[]{State.Rec.of("region", "z0", "ttl", 86400, "up", State.Rec.of("domains", plain, "old", plain),
                    "io", State.Rec.of("domains", plain))});
        } else {
            return false;
        }
        ex.getResponseHeaders().add("X-Reqid", "stub" + System.nanoTime());
        sendText(ex, "application/json", GSON.toJson(out));
        return true;
    }

    private static void page(HttpExchange ex, String text) throws IOException {
        sendText(ex, "text/html; charset=utf-8", "<html><body><h3>" + text + "</h3></body></html>");
    }

    private static void sendText(HttpExchange ex, String type, String text) throws IOException {
        send(ex, 200, type.contains("charset") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(bytes);
            }
        }
    }

    /** A solid-colour placeholder PNG; the colour comes from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void parseQuery(Req q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            q.f.put(unescape(kv.substring(0, eq)), unescape(kv.substring(eq + 1)));
        }
    }

    private static String unescape(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(Req q, byte[] body, String type) {
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] part = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                q.files.add(new Upload(name, head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"), part));
            } else {
                q.f.put(name, new String(part, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int k = from; k <= a.length - b.length; k++) {
            for (int j = 0; j < b.length; j++) if (a[k + j] != b[j]) continue outer;
            return k;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc(byte[] b) {
        java.util.zip.CRC32 c = new java.util.zip.CRC32();
        c.update(b);
        return c.getValue();
    }
}
