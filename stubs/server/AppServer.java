/*
 * Stand-in for the app's own server (push registration, push events, presence) on 127.0.0.1:
 * it stores what it receives, answers from what it stored and prints each request. An HTTPS side,
 * with the self-signed certificate in localhost.p12, serves notification images.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AppServer {
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> presence = Collections.synchronizedList(new ArrayList<>());
    /** Link token to the messaging token it was linked with. */
    public final Map<String, String> links = new ConcurrentHashMap<>();
    /** Images served over HTTPS, by path, and the paths asked for. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    public final List<String> imageRequests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private HttpsServer https;

    public AppServer start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/", this::api);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::image);
        https.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public String apiBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String imageUrl(String path) {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/" + path;
    }

    /** The server's certificate and key; a client that uses it as trust store trusts the server. */
    public static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/localhost.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        System.out.println("server: " + path + " " + form);
        String answer;
        switch (path) {
            case "push/register":
                registrations.add(form);
                String linkToken = form.get("link_token");
                if (linkToken != null) {
                    links.put(linkToken, form.get("token"));
                }
                answer = "{\"registered\":true,\"linked\":" + (linkToken != null && links.containsKey(linkToken)) + "}";
                break;
            case "push/event":
                events.add(form);
                answer = "{\"stored\":" + events.size() + "}";
                break;
            case "presence":
                presence.add(form);
                answer = "{\"pings\":" + presence.size() + "}";
                break;
            default:
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        imageRequests.add(path);
        byte[] image = images.get(path);
        send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
