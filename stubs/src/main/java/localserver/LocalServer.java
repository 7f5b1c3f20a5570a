// Stand-in for the app's web back end and file host (JDK only, no Android): serves the files of stubs/data/files
// (system property "localserver.files") under /files/<name>, with byte ranges for streaming, and takes the app's
// form POSTs: admin/wallpaper/incrementWallpapersDownloads, admin/music/incrementMusicDownloads, customer/addFeedback.
// Every request received is kept in `received`; `failNext` makes the next request answer HTTP 500.
// Run alone: java -cp <classes> localserver.LocalServer [port, default 8765]
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {
    /** A request as received: method, path and its decoded form parameters. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    /** When true, the next request (of any kind) answers HTTP 500, then this resets to false. */
    public volatile boolean failNext;

    private final File files = new File(System.getProperty("localserver.files", "stubs/data/files"));
    private final Map<String, Integer> counts = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public static LocalServer start(int port) throws IOException {
        LocalServer s = new LocalServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Serving " + s.files.getAbsolutePath() + " on http://127.0.0.1:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) params.putAll(parseForm(readBody(ex.getRequestBody())));
            received.add(new Request(ex.getRequestMethod(), path, params));
            if (failNext) {
                failNext = false;
                sendJson(ex, 500, "{\"status\":false,\"message\":\"server error\"}");
            } else if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                sendFile(ex, path.substring("/files/".length()));
            } else if (!"POST".equals(ex.getRequestMethod())) {
                sendJson(ex, 404, "{\"status\":false,\"message\":\"not found\"}");
            } else if (path.equals("/admin/wallpaper/incrementWallpapersDownloads")) {
                sendJson(ex, 200, "{\"status\":true,\"downloads\":" + count("wallpaper:" + params.get("wallpaperId")) + "}");
            } else if (path.equals("/admin/music/incrementMusicDownloads")) {
                sendJson(ex, 200, "{\"status\":true,\"downloads\":" + count("music:" + params.get("musicId")) + "}");
            } else if (path.equals("/customer/addFeedback")) {
                sendJson(ex, 200, "{\"status\":true,\"message\":\"Feedback received\",\"id\":" + count("feedback") + "}");
            } else {
                sendJson(ex, 404, "{\"status\":false,\"message\":\"not found\"}");
            }
        } finally {
            ex.close();
        }
    }

    private synchronized int count(String key) {
        return counts.merge(key, 1, Integer::sum);
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File file = new File(files, name);
        if (name.isEmpty() || !file.getName().equals(name) || !file.isFile()) {
            sendJson(ex, 404, "{\"status\":false,\"message\":\"no such file\"}");
            return;
        }
        long length = file.length(), from = 0, to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        boolean partial = m != null && m.matches() && Long.parseLong(m.group(1)) < length;
        if (partial) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".ogg") ? "audio/ogg"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) break;
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
