/*
 * get and post build a URL-encoded form from the params and pass it to request, which opens one
 * HttpURLConnection per call and returns the body text. The typed variants then map that text to a
 * class through GsonUtil. Failures are logged with a category from errorType and are never thrown
 * to the caller.
 */
package naf.sdk.common.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import naf.sdk.common.utils.http.HttpErrorType;
import naf.sdk.common.utils.http.HttpMode;
import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.GsonUtil;

/**
 * Blocking HTTP calls of the naf layer (run them off the main thread). POST sends the params as a
 * form body (application/x-www-form-urlencoded, UTF-8, names and values URL-encoded). Every call
 * gives null on any failure (no answer, HTTP status not 200, body not JSON of the class).
 */
public class HttpRequest {

    private static final String TAG = "naf_sdk";
    /**
     * In milliseconds, used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static <T> T get(String url, Map<String, String> params, Class<T> cls) {
        if (params != null && !params.isEmpty()) {
            // Joins with & when the URL already has a query, so "a?x=1" with {y:2} becomes
            // "a?x=1&y=2".
            url = url + (url.contains("?") ? "&" : "?") + toForm(params);
        }
        return parse(request(HttpMode.Get, url, null), cls);
    }

    public static String post(String url, Map<String, String> params) {
        // A null params map becomes an empty form, so request always gets a non-null body for
        // POST.
        return request(HttpMode.Post, url, toForm(params));
    }

    public static <T> T post(String url, Map<String, String> params, Class<T> cls) {
        return parse(post(url, params), cls);
    }

    private static <T> T parse(String body, Class<T> cls) {
        // A null body, meaning any transport or status failure, gives null without calling Gson.
        return body == null ? null : GsonUtil.GsonToBean(body, cls);
    }

    private static String toForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value is sent as "key=" with nothing after the equals sign.
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // This catch covers the UnsupportedEncodingException that URLEncoder declares for its
            // charset name.
            FLogger.Ex(TAG, e);
        }
        return sb.toString();
    }

    /**
     * The response body as UTF-8 text, or null.
     */
    private static String request(HttpMode mode, String url, String form) {
        HttpURLConnection conn = null;
        try {
            FLogger.d(TAG, mode + " " + url + (form != null ? " body:" + form : ""));
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(mode.toString());
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            if (mode == HttpMode.Post) {
                // The body is encoded once, so its byte length rather than its character count
                // becomes the fixed streaming length.
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Fixed-length mode sends a Content-Length header and streams the body without the
                // connection buffering it.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                FLogger.e(TAG, mode + " " + url + " http status " + status);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            in.close();
            // All bytes are collected first, so a multi-byte UTF-8 character split across two
            // reads still decodes correctly.
            String result = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            FLogger.d(TAG, "response:" + result);
            return result;
        } catch (Exception e) {
            FLogger.e(TAG, mode + " " + url + " failed (" + errorType(e) + "): " + e);
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns, so no connection is left open.
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * The more specific IOException subclasses are tested before IOException itself, which would
     * otherwise match them all.
     */
    private static HttpErrorType errorType(Exception e) {
        if (e instanceof SocketTimeoutException) return HttpErrorType.HTTP_ERR_TIMEOUT;
        if (e instanceof MalformedURLException) return HttpErrorType.HTTP_ERR_URL;
        if (e instanceof SocketException) return HttpErrorType.HTTP_ERR_SOCKET;
        if (e instanceof IOException) return HttpErrorType.HTTP_ERR_IO;
        return HttpErrorType.HTTP_ERR_OTHERS;
    }
}
