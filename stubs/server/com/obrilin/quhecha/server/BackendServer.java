/*
 * Stand-in for the app's backend (the PHP server behind json/*.php): a small working replacement
 * on the JDK's com.sun.net.httpserver, data kept in memory. Each area of the API registers its
 * endpoints in its own class; uploaded files are stored in a temporary folder and served back
 * under the relative path the endpoint returns; the web pages the app opens are plain pages.
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=com.obrilin.quhecha.server.BackendServer -Dexec.args=8080
 */
package com.obrilin.quhecha.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** An endpoint answers a request with the JSON text of its reply. */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    public final Data data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        data = new Data(Files.createTempDirectory("quhecha-server").toFile());
        AccountApi.register(this);
        WalletApi.register(this);
        ShopApi.register(this);
        YuechaApi.register(this);
        GoodsApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void add(String name, Endpoint endpoint) {
        endpoints.put("/json/" + name + ".php", endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        try {
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                Request request = Request.parse(exchange, data);
                String reply;
                synchronized (data) {
                    reply = endpoint.handle(request);
                }
                send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/wap/")) {
                String page = "<html><body><h1>" + path.substring(5) + "</h1></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(data.root, path.substring(1));
                if (path.length() > 1 && file.isFile() && file.getCanonicalPath().startsWith(data.root.getCanonicalPath())) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Quhecha backend stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
