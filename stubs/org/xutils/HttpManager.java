/*
 * Stand-in for org.xutils.HttpManager (xUtils3, x.http()): real HTTP over HttpURLConnection on a
 * worker thread, the callback posted to the main thread. A status outside 2xx is an error.
 * Only String results (the response body) are supported.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpManager {

    private static final String TAG = "x.http";
    private static final int TIMEOUT = 15 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final HttpManager INSTANCE = new HttpManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xHttp#" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private HttpManager() {
    }

    static HttpManager getInstance() {
        return INSTANCE;
    }

    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.GET, params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.POST, params, callback);
    }

    public void request(final HttpMethod method, final RequestParams params,
                        final Callback.CommonCallback<String> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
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
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, result, ex);
                    }
                });
            }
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

    private static String execute(HttpMethod method, RequestParams params) throws IOException {
        boolean hasBody = HttpMethod.permitsRequestBody(method);
        String url = params.getUri();
        if (!hasBody && !params.getBodyParams().isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + formEncode(params.getBodyParams());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.toString());
            if (hasBody) {
                writeBody(conn, params);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(readAll(in), charsetOf(conn.getContentType()));
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        List<Map.Entry<String, Object>> bodyParams = params.getBodyParams();
        boolean hasFile = false;
        for (Map.Entry<String, Object> param : bodyParams) {
            hasFile |= param.getValue() instanceof File;
        }
        conn.setDoOutput(true);
        if (params.getBodyContent() != null) {
            conn.setRequestProperty("Content-Type", params.isAsJsonContent()
                    ? "application/json;charset=utf-8" : "text/plain;charset=utf-8");
            writeBytes(conn, params.getBodyContent().getBytes(UTF_8));
        } else if (hasFile) {
            writeMultipart(conn, bodyParams);
        } else {
            if (!bodyParams.isEmpty()) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            }
            writeBytes(conn, formEncode(bodyParams).getBytes(UTF_8));
        }
    }

    private static void writeBytes(HttpURLConnection conn, byte[] bytes) throws IOException {
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** multipart/form-data: String values as fields, File values as file parts. */
    private static void writeMultipart(HttpURLConnection conn, List<Map.Entry<String, Object>> bodyParams)
            throws IOException {
        String boundary = "xutils" + UUID.randomUUID().toString().replace("-", "");
        List<Object> parts = new ArrayList<Object>();
        long length = 0;
        for (Map.Entry<String, Object> param : bodyParams) {
            String head = "--" + boundary + "\r\n";
            Object value = param.getValue();
            if (value instanceof File) {
                File file = (File) value;
                head += "Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                parts.add(head.getBytes(UTF_8));
                parts.add(file);
                length += head.getBytes(UTF_8).length + file.length();
            } else {
                head += "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + (value == null ? "" : value);
                parts.add(head.getBytes(UTF_8));
                length += head.getBytes(UTF_8).length;
            }
            parts.add("\r\n".getBytes(UTF_8));
            length += 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        parts.add(end);
        length += end.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = conn.getOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (Object part : parts) {
                if (part instanceof File) {
                    InputStream in = new FileInputStream((File) part);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) part);
                }
            }
        } finally {
            out.close();
        }
    }

    private static String formEncode(List<Map.Entry<String, Object>> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = param.getValue();
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
