package in.elmeno.potolo.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request to the server and returns the body of its answer.
 */
public class HttpHelper {

    /**
     * Posts the params form-encoded (method 2, POST, the only one the callers use). A failed
     * request returns "", which the callers' JSON parsing rejects.
     */
    public String sendRequest(String url, int method, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            // Each key and value is URL-encoded. A null value is sent as the text "null".
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds each for connecting and for reading. A timeout is an IOException and so
            // returns "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Codes 400 and above have their body on the error stream, so the server's error text
            // is still returned.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                // The error stream may be null when there is no body, and then the answer is "".
                while (in != null && (length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.e("HttpHelper", "Request failed: " + url, e);
            return "";
        }
    }
}
