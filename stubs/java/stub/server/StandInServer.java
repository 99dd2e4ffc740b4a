// Stand-in for every remote host the app names (its JSON and file hosts, the background-removal services
// Pixelcut and Fotor, the FCM legacy send API, the image search API): one local HTTP server on the JDK's
// com.sun.net.httpserver. GET /<host>/<path> serves stubs/data/<host>/<path>; the dynamic endpoints do the work.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class StandInServer {
    private static final String FOTOR = "/www.fotor.com/api/app/cutout/";
    private static final byte[] PENDING = new byte[0];
    private static final byte[] FAILED = new byte[0];

    /**
     * Bodies of the FCM sends, in arrival order. Kept in the system properties so that every class
     * loader (Robolectric loads classes once per sandbox) sees the one record.
     */
    @SuppressWarnings("unchecked")
    private static final List<String> FCM_SENDS = (List<String>) System.getProperties().computeIfAbsent(
            StandInServer.class.getName() + ".fcm", k -> Collections.synchronizedList(new ArrayList<String>()));

    private final File dataDir = new File(System.getProperty("watermark.server.data", "stubs/data"));
    /** Fotor tasks: PENDING until the upload arrives, then the result PNG, or FAILED. */
    private final Map<String, byte[]> tasks = new ConcurrentHashMap<>();
    private final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis());

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen", e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The bodies the FCM send endpoint received; tests may clear it. */
    public static List<String> fcmSends() {
        return FCM_SENDS;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST") && path.endsWith("/fcm/send")) {
                fcmSend(ex);
            } else if (method.equals("POST") && path.equals("/api2.pixelcut.app/image/matte/v1")) {
                pixelcutMatte(ex);
            } else if (path.startsWith(FOTOR)) {
                fotor(ex, method, path.substring(FOTOR.length()));
            } else if (method.equals("GET")) {
                serveFile(ex, path);
            } else {
                send(ex, 405, "text/plain", "method not allowed");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File file = new File(dataDir, path);
        if (file.isDirectory()) {
            file = new File(file, "index.json");
        }
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "not found: " + path);
            return;
        }
        String name = file.getName();
        String query = query(ex, "q");
        if (name.equals("index.json") && query != null) {
            send(ex, 200, "application/json; charset=utf-8", searchHits(file, query));
            return;
        }
        send(ex, 200, contentType(name), readFile(file));
    }

    /** The image search: keeps the hits that carry every word of the query among their tags, as the search API answers. */
    private static String searchHits(File index, String q) throws IOException {
        JsonObject all = new JsonParser().parse(new String(readFile(index), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray hits = new JsonArray();
        List<String> words = new ArrayList<>(Arrays.asList(q.toLowerCase().split("[ +]+")));
        words.remove("");
        for (JsonElement hit : all.getAsJsonArray("hits")) {
            if (Arrays.asList(hit.getAsJsonObject().get("tags").getAsString().toLowerCase().split(",\\s*")).containsAll(words)) {
                hits.add(hit);
            }
        }
        all.add("hits", hits);
        all.addProperty("total", hits.size());
        all.addProperty("totalHits", hits.size());
        return all.toString();
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "svg": return "image/svg+xml";
            case "ttf": return "font/ttf";
            case "otf": return "font/otf";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    /** FCM legacy HTTP API: a message needs a "to" (token or /topics/x). */
    private void fcmSend(HttpExchange ex) throws IOException {
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        FCM_SENDS.add(body);
        JsonObject message;
        try {
            message = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "JSON_PARSING_ERROR: " + e.getMessage());
            return;
        }
        if (!message.has("to")) {
            send(ex, 400, "text/plain", "Missing \"to\" field");
            return;
        }
        long id = messageIds.incrementAndGet();
        String reply = message.get("to").getAsString().startsWith("/topics/")
                ? "{\"message_id\":" + id + "}"
                : "{\"multicast_id\":" + id + ",\"success\":1,\"failure\":0,\"canonical_ids\":0,"
                + "\"results\":[{\"message_id\":\"0:" + id + "\"}]}";
        send(ex, 200, "application/json; charset=utf-8", reply);
    }

    /** Pixelcut matte: multipart "image" (+ "format"), answers the PNG with its background cleared. */
    private void pixelcutMatte(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] image = b < 0 ? null : multipartPart(read(ex.getRequestBody()), type.substring(b + 9).replace("\"", ""), "image");
        byte[] png = image == null ? null : clearBackground(image);
        if (png == null) {
            send(ex, 400, "application/json", "{\"error\":\"an image file is required in field 'image'\"}");
        } else {
            send(ex, 200, "image/png", png);
        }
    }

    /**
     * Fotor's cutout flow: upload-img makes a task and an upload URL (on this server), the PUT there
     * does the work, result/<task> answers its status and image URL, image/<task>.png the PNG.
     */
    private void fotor(HttpExchange ex, String method, String step) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + FOTOR;
        String task = step.substring(step.indexOf('/') + 1).replace(".png", "");
        byte[] state = tasks.get(task);
        if (method.equals("GET") && step.equals("upload-img")) {
            task = UUID.randomUUID().toString();
            tasks.put(task, PENDING);
            send(ex, 200, "application/json", "{\"code\":\"000\",\"data\":{\"uploadUrl\":\"" + base + "upload/" + task
                    + "\",\"taskId\":\"" + task + "\"}}");
        } else if (method.equals("PUT") && step.startsWith("upload/") && state != null) {
            byte[] png = clearBackground(read(ex.getRequestBody()));
            tasks.put(task, png == null ? FAILED : png);
            send(ex, png == null ? 400 : 200, "text/plain", png == null ? "not an image" : "");
        } else if (method.equals("GET") && step.startsWith("result/") && state != null) {
            String data = state == PENDING ? "{\"status\":0}"
                    : state == FAILED ? "{\"status\":-1,\"msg\":\"not an image\"}"
                    : "{\"status\":1,\"imgUrl\":\"" + base + "image/" + task + ".png\"}";
            send(ex, 200, "application/json", "{\"code\":\"000\",\"data\":" + data + "}");
        } else if (method.equals("GET") && step.startsWith("image/") && state != null && state.length > 0) {
            send(ex, 200, "image/png", state);
        } else {
            send(ex, 404, "application/json", "{\"code\":\"404\",\"msg\":\"no such task or step\"}");
        }
    }

    /**
     * Makes transparent the region joined to the image border whose colour is close to the border's
     * most common colour. Null when the bytes are no image.
     */
    static byte[] clearBackground(byte[] bytes) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        List<Integer> border = new ArrayList<>();
        for (int x = 0; x < w; x++) {
            border.add(x);
            border.add((h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            border.add(y * w);
            border.add(y * w + w - 1);
        }
        Map<Integer, Integer> counts = new HashMap<>();
        int bg = 0;
        for (int i : border) {
            int c = px[i] & 0xFFFFFF;
            counts.merge(c, 1, Integer::sum);
            if (counts.get(c) > counts.getOrDefault(bg, 0)) {
                bg = c;
            }
        }
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int i : border) {
            if (!seen[i] && isBackground(px[i], bg)) {
                seen[i] = true;
                queue.add(i);
            }
        }
        while (!queue.isEmpty()) {
            int i = queue.poll();
            px[i] &= 0x00FFFFFF;
            int x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                if (n >= 0 && n < w * h && !seen[n] && isBackground(px[n], bg)) {
                    seen[n] = true;
                    queue.add(n);
                }
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return png.toByteArray();
    }

    private static boolean isBackground(int argb, int bg) {
        if ((argb >>> 24) == 0) {
            return true;
        }
        int dr = ((argb >> 16) & 0xFF) - ((bg >> 16) & 0xFF);
        int dg = ((argb >> 8) & 0xFF) - ((bg >> 8) & 0xFF);
        int db = (argb & 0xFF) - (bg & 0xFF);
        return dr * dr + dg * dg + db * db <= 48 * 48;
    }

    /** The content of the multipart/form-data part with the given name, or null. */
    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            int headers = indexOf(body, headerEnd, start);
            if (next < 0 || headers < 0 || headers > next) {
                return null;
            }
            String head = new String(body, start, headers - start, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"" + name + "\"")) {
                int from = headers + headerEnd.length;
                byte[] part = new byte[Math.max(0, next - 2 - from)];
                System.arraycopy(body, from, part, 0, part.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String query(HttpExchange ex, String key) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
    }
}
