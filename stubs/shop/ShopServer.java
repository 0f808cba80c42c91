// Stand-in for the shop module's SMS endpoint (the real one runs inside the web shop): serves a queue file to the app on loopback.
package shop;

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
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ShopServer {
    private static final Set<String> ROUTES = Set.of(
            "extension/easy_sms_notify/module/easy_sms_notify", "extension/module/easy_sms_notify");

    private final Path queue;
    private final String expectedAuth;
    private final String password;

    private ShopServer(Path queue, String token, String password) {
        this.queue = queue;
        this.expectedAuth = "Bearer " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: java stubs/shop/ShopServer.java PORT QUEUE_FILE TOKEN [PASSWORD]");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), args[2], args.length > 3 ? args[3] : null);
        System.out.println("Shop stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, Path queue, String token, String password) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ShopServer shop = new ShopServer(queue, token, password);
        server.createContext("/", shop::handle);
        server.setExecutor(null);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            boolean known = path.equals("/modules/easysmsnotify/sms.php")
                    || (path.equals("/index.php") && ROUTES.contains(query.get("route")));
            if (!known) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (!expectedAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.sendResponseHeaders(403, -1);
                return;
            }
            boolean keep = "1".equals(query.get("keep"));
            if (keep && "1".equals(query.get("c"))) {
                send(ex, "[]");
            } else if ("1".equals(query.get("v"))) {
                String text = Files.exists(queue) ? Files.readString(queue, StandardCharsets.UTF_8) : "";
                if (text.isBlank()) {
                    text = "[]";
                }
                send(ex, password == null || password.isEmpty() ? text : encrypt(text));
                if (!keep) {
                    Files.writeString(queue, "[]", StandardCharsets.UTF_8);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        }
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String encrypt(String plain) throws IOException {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            Base64.Encoder b64 = Base64.getEncoder();
            String inner = b64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)))
                    + "::" + b64.encodeToString(iv);
            return b64.encodeToString(inner.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("encryption failed", e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
