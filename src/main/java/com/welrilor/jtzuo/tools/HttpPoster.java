package com.welrilor.jtzuo.tools;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts form parameters to the sync server. Every URL goes to the base URL in the system property
 * jtzuo.server (default http://127.0.0.1:8080) plus the URL's last path segment. The PHPSESSID
 * cookie the server sets is kept and sent back when the caller's session argument is null.
 */
public class HttpPoster {
    static String session;

    public static void setSession(String sessionId) {
        session = sessionId;
    }

    public static String getSession() {
        return session;
    }

    /** Posts and returns the body, or null when the post fails. */
    public static String post(String url, List params, String sessionId) {
        try {
            return send(url, params, sessionId);
        } catch (IOException e) {
            return null;
        }
    }

    /** Posts on a worker thread; the callback runs on the main thread. */
    public static void post(String url, List params, String sessionId, LoadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String result = send(url, params, sessionId);
                main.post(() -> callback.onSuccess(result));
            } catch (IOException e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    /** Posts without parameters and reads the answer as a JSON array, or null on failure. */
    public static JSONArray fetchJsonArray(String url, String sessionId) {
        String result = post(url, new ArrayList(), sessionId);
        try {
            return result == null ? null : new JSONArray(result);
        } catch (JSONException e) {
            return null;
        }
    }

    static String send(String url, List params, String sessionId) throws IOException {
        String base = System.getProperty("jtzuo.server", "http://127.0.0.1:8080");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + url.substring(url.lastIndexOf('/'))).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        String cookieId = sessionId != null ? sessionId : session;
        if (cookieId != null) {
            conn.setRequestProperty("Cookie", "PHPSESSID=" + cookieId);
        }
        StringBuilder body = new StringBuilder();
        for (Object o : params) {
            ParamPair p = (ParamPair) o;
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(p.name, "UTF-8")).append('=').append(URLEncoder.encode(p.value, "UTF-8"));
        }
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " from " + conn.getURL());
        }
        String cookie = conn.getHeaderField("Set-Cookie");
        if (cookie != null && cookie.startsWith("PHPSESSID=")) {
            int end = cookie.indexOf(';');
            session = cookie.substring(10, end < 0 ? cookie.length() : end);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            result.write(buf, 0, n);
        }
        in.close();
        return result.toString("UTF-8");
    }
}
