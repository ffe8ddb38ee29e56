package com.milera.community.data;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.HttpManager;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.base.lang.Objects;

public class ExtraLogTask implements Runnable {

    private static final String TAG = "ExtraLogTask";

    private static final TaskQueue downloadQueue = new TaskQueue(1);

    private final String url;

    private boolean execute;

    public ExtraLogTask(int type, int key) {
        this.url = "http://stats.example/show.gif?from=android&type=" + type + "&key=" + key + "&t=" + System.currentTimeMillis();
    }

    public void execute() {
        Objects.requireTrue(!execute, "already execute");
        execute = true;
        downloadQueue.enqueue(this);
    }

    @Override
    public void run() {
        try {
            com.squareup.okhttp.Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            OkHttpClient okHttpClient = HttpManager.getInstance().getOkHttpClient();

            Response response = okHttpClient.newCall(request).execute();
            int code = response.code();
            response.body().close();

            AxxLog.d(TAG + " code:" + code + " for url:" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
