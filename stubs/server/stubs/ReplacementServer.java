// Replacement for the servers the app calls (update config and zips, tracking report, forum post,
// head upload), for the start and the tests. It serves the files of a folder by name (the URL's last
// path segment), records every request, and answers a POST with the fields it carried. The app's
// host names stay: proxyHere() points the JVM's HTTP proxy setting at this server.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {
    private static final Pattern PART_NAME = Pattern.compile("(?<!file)name=\"([^\"]+)\"");
    private static final Pattern FORM_NAME = Pattern.compile("(?:^|&)([^=&]+)=");

    /** Each request as "METHOD url", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Hosts that answer 503, as a server that is down. */
    public final Set<String> downHosts = ConcurrentHashMap.newKeySet();
    public File folder;
    private final HttpServer server;

    public ReplacementServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public ReplacementServer proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + uri);
        System.out.println("server <- " + exchange.getRequestMethod() + " " + uri);
        File file = new File(folder, uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1));
        if (downHosts.contains(uri.getHost())) {
            reply(exchange, 503, "down".getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("POST")) {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Matcher names = (type.startsWith("multipart") ? PART_NAME : FORM_NAME).matcher(body);
            List<String> fields = new ArrayList<>();
            while (names.find()) {
                fields.add(names.group(1));
            }
            String answer = "{\"code\":0,\"bytes\":" + body.length() + ",\"fields\":\"" + String.join(",", fields) + "\"}";
            reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile()) {
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
