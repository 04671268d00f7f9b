/*
 * Stand-in for the servers the app talks to, for runs and tests on this machine (not part of the
 * app): the backend (wadmin/api.php and wadmin/api_analytic.php), the exchange files, the theme
 * list and the icons. It answers each request from its data folder, by what the request asks:
 *   /wadmin/api.php?app_by_packagename=P, ?app_config_by_id=I, ?ads_exchange=I&limit=N: the items
 *     are the lines of data/wadmin/<query>/<value>.jsonl (the first N for ads_exchange), as
 *     {"hasError":false,"items":[...]}; an unknown package or id gets the error reply
 *     {"hasError":true,"messages":"...","errors":["404"]}.
 *   /wadmin/api_analytic.php?app_install=... or ?api=update_ads_activity&...: recorded (logged())
 *     and printed, then answered {"hasError":false,"items":[]}.
 *   any other path: the file of that path under data/, or 404. In JSON files the icon host
 *     http://cdn.example/ becomes this server, so the app fetches icons here too; they go out as
 *     application/json with no charset, as from a static file host.
 * Start: java -cp target/classes localserver.LocalServer [port, default 8080] [data folder,
 * default stubs/localserver/data]; the app is pointed at it by -Dapp.server=http://127.0.0.1:<port>.
 */
package localserver;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class LocalServer {
    static final String ICON_HOST = "http://cdn.example/";

    private final HttpServer http;
    private final Path data;
    private final List<Map<String, String>> logged = new CopyOnWriteArrayList<>();

    private LocalServer(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static LocalServer start(int port, Path data) throws IOException {
        return new LocalServer(port, data);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The queries logged to api_analytic.php, oldest first. */
    public List<Map<String, String>> logged() {
        return logged;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (path.equals("/wadmin/api.php")) {
                send(exchange, 200, withIconHost(exchange, lookup(query)));
            } else if (path.equals("/wadmin/api_analytic.php")) {
                send(exchange, 200, log(query));
            } else {
                Path file = data.resolve(path.substring(1)).normalize();
                if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith(".json")) {
                    // As a static file host serves it: no charset, which the theme screen expects.
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    send(exchange, 200, withIconHost(exchange, Files.readString(file)).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Files.readAllBytes(file));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private String lookup(Map<String, String> query) throws IOException {
        for (String name : new String[]{"app_by_packagename", "app_config_by_id", "ads_exchange"}) {
            String value = query.get(name);
            if (value == null) continue;
            Path file = data.resolve("wadmin").resolve(name).resolve(value + ".jsonl").normalize();
            if (value.contains("/") || !file.startsWith(data) || !Files.isRegularFile(file)) {
                return error("No " + name + " " + value);
            }
            List<String> items = Files.readAllLines(file).stream().filter(line -> !line.isBlank())
                    .limit(query.containsKey("limit") ? Long.parseLong(query.get("limit")) : Long.MAX_VALUE)
                    .collect(Collectors.toList());
            return "{\"hasError\":false,\"items\":[" + String.join(",", items) + "]}";
        }
        return error("Unknown query " + query.keySet());
    }

    private String log(Map<String, String> query) {
        if (!query.containsKey("app_install") && !"update_ads_activity".equals(query.get("api"))) {
            return error("Unknown log " + query.keySet());
        }
        logged.add(query);
        System.out.println("logged: " + query);
        return "{\"hasError\":false,\"items\":[]}";
    }

    private static String error(String message) {
        return "{\"hasError\":true,\"messages\":\"" + message.replace("\"", "'") + "\",\"errors\":[\"404\"]}";
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private String withIconHost(HttpExchange exchange, String json) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return json.replace(ICON_HOST, host != null ? "http://" + host + "/" : url() + "/");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/localserver/data"));
        System.out.println("Local server on " + server.url() + ", data from " + server.data
                + "; point the app at it with -Dapp.server=" + server.url());
    }
}
