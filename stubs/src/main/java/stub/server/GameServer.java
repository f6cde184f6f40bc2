// Stand-in for the game's web server (score registration, connection test, error reports),
// so tests can run the network calls against a real HTTP server on the loopback interface.
// JVM only (com.sun.net.httpserver); it is not part of the app on a device.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loopback HTTP server: POST .../register_score.php, GET .../connection_test.json,
 * POST .../error_report.php. Every request path is recorded.
 */
public class GameServer {

    /** One registered score. */
    public record Score(String name, int score) {
    }

    private final String encKey;
    private HttpServer server;
    private final List<String> requestPaths = new ArrayList<>();
    private final List<Score> scores = new ArrayList<>();
    private final List<String> errorReports = new ArrayList<>();

    /** @param encKey HMAC key used to check the {@code sig} field of score registrations */
    public GameServer(String encKey) {
        this.encKey = encKey;
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(
                InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized List<String> getRequestPaths() {
        return new ArrayList<>(requestPaths);
    }

    public synchronized List<Score> getScores() {
        return new ArrayList<>(scores);
    }

    public synchronized List<String> getErrorReports() {
        return new ArrayList<>(errorReports);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            synchronized (this) {
                requestPaths.add(path);
            }
            if (path.endsWith("/register_score.php")) {
                if (!method.equals("POST")) {
                    send(ex, 405, "method not allowed");
                } else {
                    registerScore(ex, readBody(ex));
                }
            } else if (path.endsWith("/connection_test.json")) {
                if (!method.equals("GET")) {
                    send(ex, 405, "method not allowed");
                } else {
                    send(ex, 200, "{}");
                }
            } else if (path.endsWith("/error_report.php")) {
                if (!method.equals("POST")) {
                    send(ex, 405, "method not allowed");
                } else {
                    String body = readBody(ex);
                    synchronized (this) {
                        errorReports.add(body);
                    }
                    send(ex, 200, "ok");
                }
            } else {
                send(ex, 404, "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void registerScore(HttpExchange ex, String body) throws IOException {
        Map<String, String> form = parseForm(body);
        String name = form.get("name");
        String scoreText = form.get("score");
        String detail = form.getOrDefault("detail", "");
        if (name == null || name.isEmpty() || scoreText == null) {
            send(ex, 400, "missing name or score");
            return;
        }
        int score;
        try {
            score = Integer.parseInt(scoreText);
        } catch (NumberFormatException e) {
            send(ex, 400, "bad score");
            return;
        }
        String enc = form.get("enc");
        if (enc != null) {
            String expected = Base64.getEncoder()
                    .encodeToString((name + "," + scoreText).getBytes(StandardCharsets.UTF_8));
            if (!equalsConstantTime(expected, enc)) {
                send(ex, 403, "bad enc");
                return;
            }
        }
        String sig = form.get("sig");
        if (sig != null) {
            String expected = hmacHex(encKey, name + "," + scoreText + "," + detail);
            if (!equalsConstantTime(expected, sig.toLowerCase())) {
                send(ex, 403, "bad sig");
                return;
            }
        }
        int rank = 1;
        synchronized (this) {
            for (Score s : scores) {
                if (s.score() > score) {
                    rank++;
                }
            }
            scores.add(new Score(name, score));
        }
        send(ex, 200, "rank " + rank);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String hmacHex(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean equalsConstantTime(String a, String b) {
        return MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
