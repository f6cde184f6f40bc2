/*
 * Runs one HTTP exchange off the main thread and hands the outcome back on the main Looper.
 * request() reads the current url and starts a worker thread that calls fetch(). It then posts the
 * callback, with fetch's result, to a Handler bound to the main Looper. fetch() picks GET or a
 * fixed-length UTF-8 POST from whether body is null, and reads the whole response into one string.
 * Every failure path, including a status outside 200–299, yields null, so the callback still runs
 * exactly once.
 */
package lib.android.applet.base.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request run on a worker thread: GET without a body, else a form-encoded POST.
 * The callback gets the response text (or null on failure or a non-2xx status) on the main Looper.
 */
public class HttpRequest {
    private static final int TIMEOUT_MS = 5000;

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sends the request; body null means GET, otherwise POST of an application/x-www-form-urlencoded body.
     */
    public void request(String body, StringCallback callback) {
        // The url is copied before the thread starts, so a later setUrl() does not affect a
        // request already under way.
        String target = url;
        // The Handler is bound to the main Looper explicitly, so the callback runs there whichever
        // thread called request().
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            String result = fetch(target, body);
            mainHandler.post(() -> callback.onResult(result));
        }, "HttpRequest");
        worker.start();
    }

    private static String fetch(String target, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length is the UTF-8 byte count, not the character count: "a=1&b=é" is 7
                // characters but 8 bytes, and declaring 7 would break the upload.
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            // For example, 200 or 204 goes on to read the body, while 404 or 500 returns null
            // without reading it.
            if (status < 200 || status >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // This runs on every return path, including the null ones, so the connection is
            // released whether or not a body was read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
