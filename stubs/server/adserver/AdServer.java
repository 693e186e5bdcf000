/*
 * The constructor reads the data file once into apps, skipping blank and # lines, then binds a
 * loopback HttpServer whose root context sends every request to handle. handle picks a branch by
 * the path after the leading slash, parses the body as a form and logs a line through record
 * before answering. The counters and log are filled on the server's thread and read by callers on
 * others, hence the concurrent maps and synchronized list; log() hands out a copy. getad.php
 * answers success 0 with an empty list when no other app is listed.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the promoted-apps ad server that TrendingAppActivity talks to (JDK only).
 * POST getad.php (packagename, adtype): the data file's apps except the asking one;
 * POST updatedownloadcount.php (packagename) and updatecount.php (frompackagename,
 * clickedpackagename): counted and logged; GET icons/&lt;file&gt;: the PNGs beside the data file.
 * Data file: one app a line, tab separated: app name, package name, icon file name; # starts a comment.
 * Run from the repo root: java stubs/server/adserver/AdServer.java [port] (default 8080, 127.0.0.1).
 */
public class AdServer {

    private final HttpServer server;
    private final Path dir;
    private final List<String[]> apps = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    /** Serves on 127.0.0.1:port (0: any free port); the data file's folder holds icons/. */
    public static AdServer start(int port, Path dataFile) throws IOException {
        return new AdServer(port, dataFile);
    }

    private AdServer(int port, Path dataFile) throws IOException {
        dir = dataFile.toAbsolutePath().getParent();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                apps.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** One line per request received, e.g. "updatecount.php frompackagename=x clickedpackagename=y". */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    public int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public int clicks(String clickedPackageName) {
        return clicks.getOrDefault(clickedPackageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String ok = "{\"success\":1}";
        if (name.startsWith("icons/")) {
            record(name);
            Path icon = dir.resolve("icons").resolve(Paths.get(name.substring(6)).getFileName());
            if (Files.isRegularFile(icon)) {
                send(ex, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else if (name.equals("getad.php")) {
            record(name + " packagename=" + p.get("packagename") + " adtype=" + p.get("adtype"));
            String host = ex.getRequestHeaders().getFirst("Host");
            StringBuilder data = new StringBuilder();
            for (String[] app : apps) {
                if (!app[1].equals(p.get("packagename"))) {
                    data.append(data.length() == 0 ? "" : ",").append("{\"app_name\":\"").append(esc(app[0]))
                            .append("\",\"package_name\":\"").append(esc(app[1]))
                            .append("\",\"app_icon\":\"").append(esc("http://" + (host != null ? host : "127.0.0.1:" + port()) + "/icons/" + app[2]))
                            .append("\"}");
                }
            }
            json(ex, "{\"success\":" + (data.length() > 0 ? 1 : 0) + ",\"data\":[" + data + "]}");
        } else if (name.equals("updatedownloadcount.php")) {
            record(name + " packagename=" + p.get("packagename"));
            downloads.merge(String.valueOf(p.get("packagename")), 1, Integer::sum);
            json(ex, ok);
        } else if (name.equals("updatecount.php")) {
            record(name + " frompackagename=" + p.get("frompackagename") + " clickedpackagename=" + p.get("clickedpackagename"));
            clicks.merge(String.valueOf(p.get("clickedpackagename")), 1, Integer::sum);
            json(ex, ok);
        } else {
            record(name);
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void record(String line) {
        log.add(line);
        System.out.println(line);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs/server/adserver/apps.tsv"));
        System.out.println("Ad server at http://127.0.0.1:" + s.port() + "/");
    }
}
