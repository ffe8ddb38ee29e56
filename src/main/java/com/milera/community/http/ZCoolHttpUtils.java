package com.milera.community.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The oldest screens' HTTP client: form posts answered as text, and downloads to a file. */
public class ZCoolHttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler main = new Handler(Looper.getMainLooper());

    /** Posts params as a form; the answer's text reaches callBack. */
    public void post(final String url, Map<String, String> params, final AjaxCallBack<Object> callBack) {
        final StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        run(callBack, new Request<Object>() {
            @Override
            public Object call(HttpURLConnection connection) throws IOException {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(connection, body);
                return body.toString("UTF-8");
            }
        }, url);
    }

    /** Downloads url into the file target (its folder made when missing). */
    public void download(String url, final String target, AjaxCallBack<File> callBack) {
        run(callBack, new Request<File>() {
            @Override
            public File call(HttpURLConnection connection) throws IOException {
                File file = new File(target);
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(connection, out);
                } finally {
                    out.close();
                }
                return file;
            }
        }, url);
    }

    private interface Request<T> {
        T call(HttpURLConnection connection) throws IOException;
    }

    private <T> void run(final AjaxCallBack<T> callBack, final Request<T> request, final String url) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        final T result = request.call(connection);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    } finally {
                        status = connection.getResponseCode();
                        connection.disconnect();
                    }
                } catch (final IOException e) {
                    final int errorNo = status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /** Copies the answer's body; an answer other than 200 is an IOException. */
    private static void copy(HttpURLConnection connection, OutputStream out) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        InputStream in = connection.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
