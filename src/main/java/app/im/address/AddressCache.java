/*
 * Fetches the IM server address list from serverHost plus "/push" and caches it in the private
 * "IMAddressCache" SharedPreferences under the single key "Address". prepareAddressCache runs the
 * request in the background: a pooled task enqueues an OkHttp call. syncLoadAddress makes a
 * blocking call and refuses to run on the main thread. Both read the "push" array inside the
 * response's "data" object and hand it to saveAddressList. saveAddressList flattens the array into
 * a comma-separated string and saveAddress stores it. loadCachedAddress reads that string back and
 * returns only its first entry.
 */
package app.im.address;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.outline.StringFormatter;
import app.misc.util.AppUtils3;
import app.net.callback.ResponseCallback;
import app.im.net.ImHttp;
import app.im.net.UrlJoiner;
import app.util.thread.NamedRunnable;
import c.v.g.e.b.util.BackgroundThread;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.IMBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM地址缓存
 */
public final class AddressCache {
    /**
     * Shared instance; every method here is static, so calls do not go through it.
     */
    public static final AddressCache INSTANCE = new AddressCache();

    /**
     * Returns null when context is null, when nothing has been saved, or when the saved value is
     * empty.
     */
    public static final String loadCachedAddress(Context context) {
        if (context != null) {
            SharedPreferences cacheSp = context.getSharedPreferences("IMAddressCache", Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(cacheSp, "context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)");
            String ipAddress = cacheSp.getString("Address", null);
            String result = null;
            boolean notEmptyAddr = ipAddress != null && !(ipAddress.length() == 0);
            if (notEmptyAddr) {
                // A stored value such as "x,y" is split on commas and "x" is returned; a value
                // with no comma is returned whole.
                if (StringsKt.contains(ipAddress, ",", false)) {
                    List<String> addrList = StringsKt.split(ipAddress, new String[]{","}, false, 0);

                    result = addrList.get(0);
                } else {
                    result = ipAddress;
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Does nothing when serverHost is null. Otherwise it builds a task and submits it to the
     * shared pool, and the task then enqueues the HTTP call, so the caller never waits on the
     * network. The builder's application context is captured for the later save.
     */
    public static final void prepareAddressCache(IMBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        if (IMLog.enabled)
            IMLog.logDebug("IMAddressCache preparing ...");
        Context context = builder.application;
        Intrinsics.checkNotNullExpressionValue(context, "builder.context");
        String serverHost = builder.serverHost;
        if (serverHost != null) {
            String url = UrlJoiner.join(serverHost, "/push");
            String format = "prepare url is " + url + " ";
            if (IMLog.enabled)
                IMLog.logDebug("IMAddressCache " + format);

            NamedRunnable task = new NamedRunnable("IMAddressCache") {
                @Override
                public void execute() {
                    // The map stays empty, so the loop below adds no query parameters and the URL
                    // is requested exactly as joined.
                    Map<String, String> params = new HashMap<>();
                    ResponseCallback callback = new ResponseCallback() {

                        // A failed call only logs the stack trace when logging is enabled; the
                        // cached address is left as it was.
                        @Override
                        public void handleFailure(Call call, Exception e) {
                            if (IMLog.enabled)
                                IMLog.logWarning(StringFormatter
                                        .builderOf("IMAddressCache#prepare")
                                        .append(IMLog.getStackTraceString(e)).toString());
                        }

                        @Override
                        public void handleResponse(Call call, Response response) {
                            if (response != null) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    // Only a 200 response with a body is parsed; any other code
                                    // closes the body and leaves the cache untouched.
                                    if (response.code() == 200) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(body.string());
                                            String format = "IMAddressCache prepare response: " + jsonObject;
                                            if (IMLog.enabled)
                                                IMLog.logDebug(format);
                                            // A missing "data" object or "push" array leaves
                                            // jsonAddress null, and saveAddressList then writes
                                            // nothing.
                                            JSONObject jsonData = jsonObject.optJSONObject("data");
                                            JSONArray jsonAddress = null;
                                            if (jsonData != null)
                                                jsonAddress = jsonData.optJSONArray("push");

                                            saveAddressList(context, jsonAddress);
                                        } catch (Throwable throwable) {
                                            // Bad JSON or a read error is printed and swallowed,
                                            // so the previous cache survives.
                                            throwable.printStackTrace();
                                        }
                                    } else {
                                        body.close();
                                    }
                                }
                            }
                        }
                    };
                    // 拼接查询参数后异步请求
                    HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                    Request request = new Request.Builder().url(urlBuilder.build()).build();
                    ImHttp.getClient().newCall(request).enqueue(callback);
                }
            };
            // Creates the shared pool lazily. Its SynchronousQueue holds no waiting tasks, so each
            // task needs a free or new thread. There is one core thread, up to 100 threads in all,
            // and extra threads end after 10 idle seconds. A 101st concurrent task is rejected and
            // the error is caught below.
            if (AppUtils3.threadPool == null) {
                AppUtils3.threadPool = new ThreadPoolExecutor(1, 100, 10L, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(), new BackgroundThread.NamedThreadFactory("IMAddressCache"));
            }
            ThreadPoolExecutor executor = AppUtils3.threadPool;
            if (executor != null) {
                try {
                    executor.execute(task);
                } catch (Exception e) {
                    String message = e.getMessage();
                    IMLog.logError(message);
                }
            }
        }
    }

    /**
     * Flattens the array text by removing brackets and double quotes and turning the "\/" escape,
     * which Android's JSONArray.toString writes for slashes, back into "/". For example
     * ["a","b/c"] becomes a,b/c. A null array writes nothing and keeps the old value.
     */
    public static final void saveAddressList(Context context, JSONArray addressArray) {
        if (addressArray != null) {
            String addressListStr = addressArray.toString();
            addressListStr = StringsKt.replace(addressListStr, "[", "", false);
            addressListStr = StringsKt.replace(addressListStr, "]", "", false);
            // 去掉双引号
            addressListStr = StringsKt.replace(addressListStr, "\"", "", false);
            addressListStr = StringsKt.replace(addressListStr, "\\/", "/", false);
            saveAddress(context, addressListStr);
        }
    }

    /**
     * Overwrites the single "Address" entry. apply updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public static final void saveAddress(Context context, String ipAddress) {
        if (IMLog.enabled)
            IMLog.logInfo("save ip address: " + ipAddress);
        SharedPreferences cacheSp = context.getSharedPreferences("IMAddressCache", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(cacheSp, "context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)");
        cacheSp.edit().putString("Address", ipAddress).apply();
    }

    /**
     * Blocking variant that fills the same cache as prepareAddressCache. Network errors from
     * execute propagate to the caller as exceptions, while JSON errors are caught and printed. A
     * null serverHost does nothing.
     */
    public static final void syncLoadAddress(IMBuilder builder) throws Exception {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // The call below blocks for up to the client's 20 second timeouts, so running it on the
        // main looper's thread is refused with an exception.
        if (Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new Exception("Don't execute it on the main-thread");
        }
        Context context = builder.application;
        Intrinsics.checkNotNullExpressionValue(context, "builder.context");
        String serverHost = builder.serverHost;
        if (serverHost != null) {
            String url = UrlJoiner.join(serverHost, "/push");

            Response response = ImHttp.getClient().newCall(new Request.Builder().url(url).build()).execute();
            if (response.code() == 200) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        JSONObject json = new JSONObject(body.string());
                        String format2 = "syncLoadAddress: " + url + " -> " + json;
                        if (IMLog.enabled)
                            IMLog.logDebug(format2);
                        JSONObject jsonData = json.optJSONObject("data");
                        JSONArray jsonAddress = null;
                        if (jsonData != null)
                            jsonAddress = jsonData.optJSONArray("push");

                        saveAddressList(context, jsonAddress);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } else if (response.body() != null) {
                response.body().close();
            }
        }
    }
}
