/*
 * Stand-in for the game's pay-sign server, which can't be had here. An HTTPS server on this
 * machine's port 843 for https://pay.example:843/xzhf-ams/payment/callback/get9uorder: it signs the
 * posted order with the MD5 hex of its fields (name=value, sorted by name, joined by '&') and
 * answers {"sign": ..., "accountId": <the posted accountId>}. The name pay.example reaches it through
 * stubs/hosts (-Djdk.net.hosts.file); its key store, made by keytool at build time, is also the
 * trust store (-Djavax.net.ssl.trustStore).
 */
package com.fenvatia.start;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PayServer {
    public static final int PORT = 843;
    private static HttpsServer server;

    private PayServer() {
    }

    /** Starts the server once for this process. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/xzhf-ams/payment/callback/get9uorder", PayServer::sign);
        server.start();
    }

    private static void sign(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            JSONObject order = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            List<String> fields = new ArrayList<>();
            for (Iterator<String> names = order.keys(); names.hasNext(); ) {
                String name = names.next();
                fields.add(name + "=" + order.get(name));
            }
            Collections.sort(fields);
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.join("&", fields).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            answer = new JSONObject().put("sign", sign.toString()).put("accountId", order.getString("accountId")).toString();
        } catch (Exception e) {
            status = 400;
            answer = "bad order: " + e;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
