/*
 * Stand-in for org.xutils.HttpManager (xUtils3, x.http()): real HTTP over HttpURLConnection on a
 * worker thread, the callback posted to the main thread. A status outside 2xx is an error.
 * Only String results (the response body, UTF-8) are supported.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpManager {

    private static final String TAG = "x.http";
    private static final int TIMEOUT = 15 * 1000;

    private static final HttpManager INSTANCE = new HttpManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(5, r -> {
        Thread thread = new Thread(r, "xHttp");
        thread.setDaemon(true);
        return thread;
    });

    static HttpManager getInstance() {
        return INSTANCE;
    }

    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.GET, params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.POST, params, callback);
    }

    /**
     * Returns nothing, so a started request cannot be cancelled here, unlike xUtils, whose request
     * methods return a Callback.Cancelable.
     */
    public void request(final HttpMethod method, final RequestParams params,
                        final Callback.CommonCallback<String> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            String body = null;
            Throwable error = null;
            try {
                body = execute(method, params);
            } catch (Throwable ex) {
                Log.w(TAG, method + " " + params.getUri() + " failed: " + ex);
                error = ex;
            }
            final String result = body;
            final Throwable ex = error;
            mainHandler.post(() -> deliver(callback, result, ex));
        });
    }

    /** On the main thread, as xUtils does: an exception thrown by onSuccess goes to onError(ex, true). */
    private static void deliver(Callback.CommonCallback<String> callback, String result, Throwable ex) {
        try {
            if (ex == null) {
                try {
                    callback.onSuccess(result);
                } catch (Throwable callbackEx) {
                    Log.e(TAG, "onSuccess threw", callbackEx);
                    callback.onError(callbackEx, true);
                }
            } else {
                callback.onError(ex, false);
            }
        } finally {
            callback.onFinished();
        }
    }

    /** GET sends no body; POST and DELETE send the body content, else the form-encoded body parameters. */
    private static String execute(HttpMethod method, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method != HttpMethod.GET) {
                byte[] bytes;
                if (params.getBodyContent() != null) {
                    conn.setRequestProperty("Content-Type", params.isAsJsonContent()
                            ? "application/json;charset=utf-8" : "text/plain;charset=utf-8");
                    bytes = params.getBodyContent().getBytes(StandardCharsets.UTF_8);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> param : params.getBodyParams()) {
                        sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            // A status outside 2xx reaches onError as a plain IOException carrying the code and
            // message, whereas xUtils raises its HttpException with the code.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
