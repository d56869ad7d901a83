/*
 * Sends one JSON POST over HttpURLConnection and reads the whole reply back as UTF-8 text. Every
 * failure is logged and becomes an empty string, whether it is a bad URL, a timeout or an HTTP
 * error status (for which getInputStream throws). A failed request therefore looks the same to
 * callers as an empty body.
 */
package com.fenvatia.game;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    /** POSTs the body as JSON in UTF-8 and returns the response text, or "" when the request fails. */
    public static String sendPost(String url, String body) {
        // Declared outside the try so the finally block can disconnect it even when opening or
        // writing fails.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
                return response.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e("ceaponFire3D", "sendPost " + url + " failed: " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
