/*
 * Every request goes through open, which sets equal connect and read timeouts, then read, which
 * answers null for non-2xx codes and collects the body as UTF-8. post and get catch all failures
 * and answer null after logging; isPingConnecting turns any failure into false. All network calls
 * block, so callers must keep them off the main thread, where Android throws
 * NetworkOnMainThreadException.
 */
package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Network state and plain HTTP. The game's servers are reached through the Java system property
 * valdarix.server (e.g. "http://127.0.0.1:PORT"); without it, nothing is sent.
 */
public class NetUtil {

    public static final String SERVER_PROPERTY = "valdarix.server";

    /** The server's address plus path, or null when no server is set. */
    public static String serverUrl(String path) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return null;
        }
        return server + path;
    }

    public static boolean isConnectingNet(Context ctx) {
        return !checkNetworkType(ctx).isEmpty();
    }

    /**
     * "WIFI", "MOBILE" or another type name ("UNKNOWN" for a connection without one); "" without
     * a connection.
     */
    public static String checkNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both mean no connection, answered as "".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Upper-cased with the default locale, e.g. "wifi" would become "WIFI".
        return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase();
    }

    /**
     * Whether the server answers (blocking). A null host means the game's server; without one set,
     * the device's connection state answers.
     */
    public static boolean isPingConnecting(String host) {
        String url = host != null ? host : serverUrl("/");
        if (url == null) {
            return isConnectingNet(UserAppHelper.curApp());
        }
        try {
            // Any HTTP status, even 500, counts as reachable; only a connect or read failure
            // within 3 seconds gives false.
            HttpURLConnection conn = open(url, 3000);
            conn.getResponseCode();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends a report (form text) to the report server: the game's server path /report, which
     * stands for the named url or ip and port. Without a server set, nothing is sent.
     */
    public static void sendDataByDbtClient(String params, String url, String ip, int port) {
        String target = serverUrl("/report");
        if (target == null) {
            // url, ip and port appear only in this log line; the report itself always goes to
            // serverUrl("/report").
            DBTLogger.LogD("NetUtil", "no server set, report to " + (url != null ? url : ip + ":" + port) + " not sent");
            return;
        }
        post(target, "application/x-www-form-urlencoded", params);
    }

    /** POSTs body and answers the response text, or null on failure. Blocking. */
    public static String post(String url, String contentType, String body) {
        try {
            HttpURLConnection conn = open(url, 5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The caller's type gets a charset appended to match the UTF-8 bytes written below,
            // e.g. "application/json; charset=utf-8".
            conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return read(conn);
        } catch (Exception e) {
            DBTLogger.LogE("NetUtil", "post " + url + " failed: " + e);
            return null;
        }
    }

    /** GETs the url and answers the response text, or null on failure. Blocking. */
    public static String get(String url) {
        try {
            return read(open(url, 5000));
        } catch (Exception e) {
            DBTLogger.LogE("NetUtil", "get " + url + " failed: " + e);
            return null;
        }
    }

    private static HttpURLConnection open(String url, int timeoutMs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        // Integer division groups statuses: 204/100 is 2 and passes, while 404/100 is 4 and gives
        // null.
        if (conn.getResponseCode() / 100 != 2) {
            conn.disconnect();
            return null;
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // With a non-empty buffer, read blocks until it has at least one byte or answers -1 at
            // the end, so > 0 stops the loop only at end of stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            // The finally disconnects after a full read and after a failure mid-read alike.
            conn.disconnect();
        }
    }
}
