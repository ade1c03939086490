/*
 * Sends a JSON string as the body of one blocking HTTP POST and hands the response status to an
 * optional callback.
 */
package galtarel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.IntConsumer;

/** Posts a JSON payload to a webhook URL. */
public class WebhookSender {

    public static void send(String url, String json, IntConsumer callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            // A null callback is allowed, and the status is then dropped.
            if (callback != null) {
                callback.accept(status);
            }
        } catch (IOException e) {
            // Connection and write failures, including a malformed URL, reach the caller
            // unchecked, and the callback is then never run.
            throw new UncheckedIOException(e);
        }
    }
}
