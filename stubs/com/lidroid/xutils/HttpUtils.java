/* Stand-in for xUtils 2's HttpUtils, written for this app: send() runs one request over
 * HttpURLConnection on a background thread and reports to its callback on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    static final int TIMEOUT = 15000;
    static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(DAEMON);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** onStart runs on the main thread before the request goes out; then onLoading (uploads),
     * and onSuccess for a 2xx answer or onFailure for an I/O error or any other status. */
    public void send(HttpRequest.HttpMethod method, final String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        // This send returns nothing, where xUtils's send gives an HttpHandler that can cancel the
        // request, so a request once posted always ends in onSuccess or onFailure.
        final boolean post = method == HttpRequest.HttpMethod.POST;
        final RequestParams p = params == null ? new RequestParams() : params;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(post, url, p, callBack);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        };
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
                EXECUTOR.execute(task);
            }
        });
    }

    private String request(boolean post, String url, RequestParams params, RequestCallBack<String> callBack)
            throws IOException, HttpException {
        String query = params.getQueryString();
        if (query.length() > 0) url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            // The read timeout is twice the connect timeout here, while xUtils's HttpUtils uses
            // its 15-second default for both.
            conn.setReadTimeout(2 * TIMEOUT);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (params.getFileParams().isEmpty()) {
                    conn.setFixedLengthStreamingMode(0);
                    conn.getOutputStream().close();
                } else {
                    writeMultipart(conn, params.getFileParams(), callBack);
                }
            }
            // A failed request is not retried in this stub, while xUtils's HttpUtils retries up to
            // three times by default.
            int code = conn.getResponseCode();
            if (code / 100 != 2) throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** Streams the files as multipart/form-data, telling onLoading about every tenth of the body. */
    private void writeMultipart(HttpURLConnection conn, Map<String, File> files,
                                final RequestCallBack<String> callBack) throws IOException {
        String boundary = "----xUtilsStandIn" + System.nanoTime();
        List<byte[]> heads = new ArrayList<byte[]>();
        long total = 0;
        for (Map.Entry<String, File> e : files.entrySet()) {
            File f = e.getValue();
            String type = URLConnection.guessContentTypeFromName(f.getName());
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8");
            heads.add(head);
            total += head.length + f.length() + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        total += tail.length;
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);

        OutputStream out = conn.getOutputStream();
        byte[] buf = new byte[8192];
        long current = 0, reported = 0;
        int i = 0;
        for (File f : files.values()) {
            byte[] head = heads.get(i++);
            out.write(head);
            current += head.length;
            InputStream in = new FileInputStream(f);
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    current += n;
                    if (current - reported >= total / 10) {
                        reported = current;
                        postLoading(callBack, total, current);
                    }
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
            current += 2;
        }
        out.write(tail);
        out.close();
        postLoading(callBack, total, total);
    }

    private void postLoading(final RequestCallBack<String> callBack, final long total, final long current) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, true);
            }
        });
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
