package app.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import app.toast2.ToastHelper;
import okhttp3.Request;

/**
 * Shared helpers of the pay, push and upload layers: the contexts they keep, named
 * SharedPreferences files, pay events on the EventBus, and small conversions.
 */
public final class CommonUtils {

    private static final String TAG = "CommonUtils";

    /** Application context kept by the upload and web layers. */
    public static Context packageContext;
    /** Application context kept by the pay and analytics layers. */
    public static Context appContext;
    /** Application context kept by the media readers. */
    public static Context applicationContext;

    /** Reflection handles for vendor notification flags, looked up once. */
    public static Field internalAppField;
    public static Field flymeNotificationField;
    public static Field bitmapIconField;

    /** Session id of the current app session, and the last one cached. */
    public static String sessionId;
    public static String cachedString;

    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "common-io");
        t.setDaemon(true);
        return t;
    });

    private CommonUtils() {
    }

    // ---- push ----

    /** The push server's "silent" level: 1 while the user has turned this app's notifications off, else 0. */
    public static int pushDisabledFlag(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : 1;
    }

    /** Whether the push long-connection library (com.renvozo.hubble) is on the class path. */
    public static boolean isHubbleSupported() {
        try {
            Class.forName("com.renvozo.hubble.Hubble");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The push section of a push APM report: combine mode and the channels in use. */
    public static void putPushInfo(org.json.JSONObject dst) throws org.json.JSONException {
        app.push2.PushInnerConfig config = app.push2.PushInnerConfig.getInstance();
        org.json.JSONObject json = new org.json.JSONObject();
        json.put("combine", config.getCombine());
        json.put("singleChannel", config.getSingleChannel());
        json.put("combineChannel", config.getCombineChannel());
        dst.put("push", json);
    }

    /**
     * Deletes the stored history files of push tokens the server has cleared: each lives under
     * the token history path, in the package's folder, named by the token reversed.
     */
    public static void deleteTokenFiles(Context context, List tokens) {
        String historyPath = context != null ? app.push2.PushGlobals.getTokenHistoryPath(context) : null;
        if (historyPath == null || tokens == null) {
            return;
        }
        java.io.File dir = new java.io.File(historyPath, context.getPackageName());
        for (Object token : tokens) {
            if (token != null) {
                java.io.File file = new java.io.File(dir, new StringBuilder(token.toString()).reverse().toString());
                if (file.exists() && !file.delete()) {
                    Log.w(TAG, "token file not deleted: " + file);
                }
            }
        }
    }

    // ---- named SharedPreferences files ----

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putStringPref(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void putBooleanPref(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putIntPref(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLongPref(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putLongPref(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void removePref(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    /** The MMKV store of that name, where the push kit keeps its connection config and held messages. */
    public static com.tencent.mmkv.MMKV openMmkv(Context context, String file, boolean multiProcess) {
        return com.tencent.mmkv.MMKV.mmkvWithID(file, multiProcess ? com.tencent.mmkv.MMKV.MULTI_PROCESS_MODE
                : com.tencent.mmkv.MMKV.SINGLE_PROCESS_MODE);
    }

    /**
     * Whether the hour now lies outside the notification hours the push kit's start kept
     * (InitOptions.setEnableNotificationHours; the end may pass midnight, up to 47).
     */
    public static boolean isInQuietHours() {
        Context context = app.push2.PushGlobals.appContext;
        if (context == null) {
            return false;
        }
        int start = getIntPref(context, "MTPushInnerConfig", "key_start_hour", -1);
        int end = getIntPref(context, "MTPushInnerConfig", "key_end_hour", -1);
        if (start < 0 || end < 0) {
            return false;
        }
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        return !((hour >= start && hour < end) || (hour + 24 >= start && hour + 24 < end));
    }

    /** A sleep-care push that arrives now is held until the notification hours. */
    public static boolean isSleepTime() {
        return isInQuietHours();
    }

    public static String getSpString(Context context, String file, String key, String def) {
        return getStringPref(context, file, key, def);
    }

    public static void putSpString(Context context, String file, String key, String value) {
        putStringPref(context, file, key, value);
    }

    public static boolean getSpBoolean(Context context, String file, String key, boolean def) {
        return getBooleanPref(context, file, key, def);
    }

    public static long getSpLong(Context context, String file, String key, long def) {
        return getLongPref(context, file, key, def);
    }

    public static void putSpLong(Context context, String file, String key, long value) {
        putLongPref(context, file, key, value);
    }

    public static void removeSpKey(Context context, String file, String key) {
        removePref(context, file, key);
    }

    // ---- pay ----

    /** Posts a pay event (result, state, channel) to the default EventBus. */
    public static void postPayEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void showToast(String text) {
        ToastHelper.show(text);
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    // ---- push ----

    /** A request builder for the push server calls. */
    public static Request.Builder newPushRequestBuilder() {
        return new Request.Builder();
    }

    /** Package and class of the first activity that handles the intent, or null. */
    public static Pair<String, String> resolveFirstActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty() || list.get(0).activityInfo == null) {
            return null;
        }
        ActivityInfo info = list.get(0).activityInfo;
        return new Pair<>(info.packageName, info.name);
    }

    // ---- small conversions ----

    public static String joinStrings(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** Bytes of a hex string ("0a1B" -> {0x0a, 0x1b}). */
    public static byte[] parseHex(String hex) {
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** URL-safe Base64 of the UTF-8 text, on one line. */
    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Tells the process's listeners (the APM's among them) of the device's A/B codes (a local broadcast). */
    public static void sendAbTestingCode(Context context, String abInfo) {
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO");
        intent.putExtra("data", abInfo);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Runs the task on the shared background pool. */
    public static void runOnIoScope(Runnable task) {
        IO.execute(task);
    }

    // ---- device id (OAID) log ----

    public static void logOah(String message) {
        Log.d("OAID", message);
    }

    public static void logOah(Throwable t) {
        Log.w("OAID", t);
    }

    // ---- cashier and pay results (web area) ----

    /** Keeps the application context the pay toasts are shown with. */
    public static void initToast(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Opens the in-app cashier for an order: asks the wallet which channels the order can be paid
     * with, then shows the channel sheet (PayChannelFragment). fromUri marks a cashier started by
     * ProcessUriActivity, which closes when the sheet does.
     */
    public static void startCashier(android.app.Activity activity, String payParams, boolean fromUri,
                                    com.renvozo.pay.IAPConstans.PayMode mode) {
        if (activity == null || android.text.TextUtils.isEmpty(payParams)) {
            postPayResult(10, "startCashier: no order", 0);
            return;
        }
        mtpay.analytics.PayAnalytics.orderInfo = mtpay.analytics.PayAnalytics.decodeUrl(payParams);
        mtpay.analytics.PayAnalytics.setPayMode(mode);
        mtpay.analytics.PayAnalytics.sendEvent("mtpay_cashier_info_request_start", new java.util.HashMap<>(8));
        final long start = System.currentTimeMillis();
        final java.lang.ref.WeakReference<android.app.Activity> activityRef = new java.lang.ref.WeakReference<>(activity);
        new com.renvozo.pay.internal.network.request.PayChannelRequest(payParams).postPayChannel(activity,
                new app.pay.network.core.SimpleCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        mtpay.analytics.PayAnalytics.reportCashierInfoRequestEnd(System.currentTimeMillis() - start, true, 0, "startCashier_PayChannelRequest_success", 200);
                        android.app.Activity host = activityRef.get();
                        if (!(host instanceof androidx.fragment.app.FragmentActivity) || host.isFinishing()) {
                            postPayEvent(new com.renvozo.pay.event.PayResultEvent(22, "activity not found"));
                            return;
                        }
                        android.os.Bundle args = new android.os.Bundle();
                        args.putString("order_info", payParams);
                        args.putSerializable("channel_info", (com.renvozo.pay.internal.network.bean.PayChannelInfo) data);
                        args.putBoolean("uri", fromUri);
                        args.putSerializable("pay_mode", mode);
                        com.renvozo.pay.internal.ui.PayChannelFragment fragment = new com.renvozo.pay.internal.ui.PayChannelFragment();
                        fragment.setArguments(args);
                        fragment.show(((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager(), com.renvozo.pay.internal.ui.PayChannelFragment.TAG);
                    }

                    @Override
                    public void onApiError(com.renvozo.pay.internal.network.ApiException e) {
                        reportPayError(21, "startCashier_PayChannelRequest_onApiError" + e.msg, e.code, false,
                                System.currentTimeMillis() - start, payParams, e.httpCode);
                    }

                    @Override
                    public void onError(Throwable t) {
                        reportPayFailure(21, "startCashier_PayChannelRequest_onError" + t, 102, false, System.currentTimeMillis() - start);
                    }
                });
    }

    /** Posts a pay result on the EventBus. */
    public static void postPayResult(int type, String message, int subType) {
        postPayEvent(new com.renvozo.pay.event.PayResultEvent(type, message, subType));
    }

    /** A cashier request the wallet answered with an error: reported, posted, toasted if asked. */
    public static void reportPayError(int type, String message, int code, boolean toast, long cost, String orderId, int httpCode) {
        mtpay.analytics.PayAnalytics.reportCashierInfoRequestEnd(cost, false, code, message, httpCode);
        if (toast) {
            showToast(message);
        }
        postPayResult(type, message, code);
    }

    /** A cashier request that never got an answer (network failure). */
    public static void reportPayFailure(int type, String message, int code, boolean toast, long cost) {
        reportPayError(type, message, code, toast, cost, null, -100);
    }

    // ---- JS bridge answers (web area) ----

    /** "javascript:" call that hands data (a JS expression) to the page's handler. */
    public static String buildSuccessJs(String handler, String data) {
        return "javascript:MTJs.postMessage({handler: " + handler + ", data: " + data + "});";
    }

    /** "javascript:" call that tells the page's handler the command failed with code. */
    public static String buildErrorJs(String handler, int code) {
        return "javascript:MTJs.postMessage({handler: " + handler + ", data: {code: " + code + "}});";
    }

    /** Hands the image file at path to the page as a base64 data URL. */
    public static String buildBase64ImageJs(String handler, String path) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
            String mime = path.toLowerCase(java.util.Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
            return buildSuccessJs(handler, "{code: 0, base64: 'data:" + mime + ";base64,"
                    + Base64.encodeToString(bytes, Base64.NO_WRAP) + "'}");
        } catch (java.io.IOException e) {
            Log.w(TAG, e);
            return buildErrorJs(handler, 110);
        }
    }

    /**
     * Writes the image to path and registers it with the media store so the gallery shows it. A
     * relative path (as the web layer's generateSavePath gives, e.g. DCIM/<app>/IMG_x.png) is taken
     * under the shared storage root. Returns the absolute path, or null when it could not be written.
     */
    public static String saveImageToGallery(java.io.InputStream in, Context context, String path, String mimeType) {
        if (in == null || path == null || path.isEmpty()) {
            return null;
        }
        java.io.File file = new java.io.File(path);
        if (!file.isAbsolute()) {
            file = new java.io.File(Environment.getExternalStorageDirectory(), path);
            path = file.getAbsolutePath();
        }
        java.io.File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            Log.w(TAG, e);
            return null;
        }
        android.media.MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
        return path;
    }

    // ---- APK Signing Block (the channel reader of apk.channel.ApkSignatureReader) ----

    private static final int ZIP_EOCD_SIZE = 22;
    private static final int ZIP_EOCD_SIG = 0x06054b50;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    /**
     * True when the ZIP End of Central Directory record does not end the file, i.e. the archive
     * carries a comment after it.
     */
    public static boolean isZipEocdMissing(java.nio.channels.FileChannel channel) throws java.io.IOException {
        long size = channel.size();
        if (size < ZIP_EOCD_SIZE) {
            throw new java.io.IOException("APK too small for ZIP End of Central Directory (EOCD) record");
        }
        java.nio.ByteBuffer sig = java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        channel.position(size - ZIP_EOCD_SIZE);
        channel.read(sig);
        return sig.getInt(0) != ZIP_EOCD_SIG;
    }

    /**
     * Finds the APK Signing Block that sits right before the central directory: returns the whole
     * block (size fields and magic included) and its offset in the file.
     */
    public static apk.channel.Pair2<java.nio.ByteBuffer, Long> findSigningBlock(java.nio.channels.FileChannel channel)
            throws java.io.IOException, com.meituan.android.walle.SignatureNotFoundException {
        long size = channel.size();
        java.nio.ByteBuffer cd = java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        channel.position(size - ZIP_EOCD_SIZE + 16);
        channel.read(cd);
        long centralDirOffset = cd.getInt(0) & 0xffffffffL;
        if (centralDirOffset < 32) {
            throw new com.meituan.android.walle.SignatureNotFoundException(
                    "APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        }
        java.nio.ByteBuffer footer = java.nio.ByteBuffer.allocate(24).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        channel.position(centralDirOffset - 24);
        channel.read(footer);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new com.meituan.android.walle.SignatureNotFoundException(
                    "No APK Signing Block before ZIP Central Directory");
        }
        long blockSizeInFooter = footer.getLong(0);
        if (blockSizeInFooter < 24 || blockSizeInFooter > Integer.MAX_VALUE - 8) {
            throw new com.meituan.android.walle.SignatureNotFoundException(
                    "APK Signing Block size out of range: " + blockSizeInFooter);
        }
        int totalSize = (int) (blockSizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new com.meituan.android.walle.SignatureNotFoundException(
                    "APK Signing Block offset out of range: " + blockOffset);
        }
        java.nio.ByteBuffer block = java.nio.ByteBuffer.allocate(totalSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        channel.position(blockOffset);
        while (block.hasRemaining() && channel.read(block) > 0) {
            // read the whole block
        }
        block.flip();
        long blockSizeInHeader = block.getLong(0);
        if (blockSizeInHeader != blockSizeInFooter) {
            throw new com.meituan.android.walle.SignatureNotFoundException(
                    "APK Signing Block sizes in header and footer do not match: " + blockSizeInHeader + " vs " + blockSizeInFooter);
        }
        return new apk.channel.Pair2<>(block, blockOffset);
    }

    /**
     * The ID-value pairs of an APK Signing Block returned by {@link #findSigningBlock}, by ID, each
     * value a slice of the block.
     */
    public static java.util.Map<Integer, java.nio.ByteBuffer> getSigningBlockPairs(java.nio.ByteBuffer block)
            throws com.meituan.android.walle.SignatureNotFoundException {
        java.nio.ByteBuffer pairs = block.duplicate().order(java.nio.ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(block.capacity() - 24);
        java.util.Map<Integer, java.nio.ByteBuffer> result = new java.util.LinkedHashMap<>();
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new com.meituan.android.walle.SignatureNotFoundException(
                        "Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long length = pairs.getLong();
            if (length < 4 || length > Integer.MAX_VALUE) {
                throw new com.meituan.android.walle.SignatureNotFoundException(
                        "APK Signing Block entry #" + entryCount + " size out of range: " + length);
            }
            int next = pairs.position() + (int) length;
            if (length > pairs.remaining()) {
                throw new com.meituan.android.walle.SignatureNotFoundException(
                        "APK Signing Block entry #" + entryCount + " size out of range: " + length
                                + ", available: " + pairs.remaining());
            }
            int id = pairs.getInt();
            java.nio.ByteBuffer value = pairs.duplicate();
            value.limit(next);
            result.put(id, value.slice());
            pairs.position(next);
        }
        return result;
    }

    // ---- default behaviours of the web container's WebViewProtocolHandler (WebViewProtocolDefaults) ----

    /** isAppInstalled: true when the package is installed on the device. */
    public static boolean getPrivacyFlag(Object handler, Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A file in the app's cache for a camera capture, and its content uri for the camera app. */
    private static android.net.Uri captureUri(Context context, String extension) {
        java.io.File dir = new java.io.File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "webview_capture");
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, "CAP_" + System.currentTimeMillis() + "." + extension);
        try {
            return androidx.core.content.FileProvider.getUriForFile(context, app.webview.util.WebFileUtils.getFileProviderAuthority(context), file);
        } catch (IllegalArgumentException e) {
            // no FileProvider declared for the cache folder: the file uri itself
            return android.net.Uri.fromFile(file);
        }
    }

    /** chooseImage (camera): hands the capture intent (its output uri in "output") to the block. */
    public static void chooseCameraImage(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.core.CommonWebView view,
            com.renvozo.webview.protocol.ChooseImageParams params, kotlin.jvm.functions.Function2<? super Intent, ? super android.net.Uri, kotlin.Unit> callback) {
        android.net.Uri output = captureUri(activity, "jpg");
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        callback.invoke(intent, null);
    }

    /** chooseMultipleImages (album): hands the system picker intent to the block. */
    public static void chooseImage(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.core.CommonWebView view,
            com.renvozo.webview.protocol.ChooseImageParams params, kotlin.jvm.functions.Function2<? super Intent, ? super List<android.net.Uri>, kotlin.Unit> callback) {
        callback.invoke(buildPickIntent(handler, "image/*", params == null ? 1 : params.getMaxCount()), null);
    }

    /** chooseVideo (album): hands the system picker intent for videos to the block. */
    public static void chooseVideo(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.core.CommonWebView view,
            com.renvozo.webview.protocol.video.ChooseVideoProtocol.VideoChooserParams params,
            kotlin.jvm.functions.Function2<? super Intent, ? super List<android.net.Uri>, kotlin.Unit> callback) {
        callback.invoke(buildPickIntent(handler, "video/*", params == null ? 1 : params.getMaxCount()), null);
    }

    /** isVersionSupported: the system photo picker exists from Android 13 on. */
    public static boolean isPhotoPickerAvailable(Object handler) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU;
    }

    /** chooseMedia: the web container has no mixed camera/album chooser of its own. */
    public static void chooseMediaUnsupported(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.core.CommonWebView view,
            com.renvozo.webview.protocol.media.ChooseMediaProtocol.MediaChooserParams params,
            kotlin.jvm.functions.Function2<? super Intent, ? super Intent, kotlin.Unit> callback) {
        throw sneaky(new com.renvozo.webview.protocol.exception.ProtocolException(403, "not support"));
    }

    /**
     * A pick intent for the mime type (any file when null); more than one item may be picked when
     * maxCount is above 1.
     */
    public static Intent buildPickIntent(Object handler, String mimeType, int maxCount) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == null || mimeType.isEmpty() ? "*/*" : mimeType);
        if (mimeType == null || mimeType.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        if (maxCount > 1 || maxCount <= 0) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    /** chooseMediaFromAlbum: hands the system picker intent for images and videos to the block. */
    public static void chooseMediaWithCamera(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.core.CommonWebView view,
            com.renvozo.webview.protocol.media.ChooseMediaProtocol.MediaChooserParams params,
            kotlin.jvm.functions.Function2<? super Intent, ? super Intent, kotlin.Unit> callback) {
        callback.invoke(buildPickIntent(handler, null, params == null ? 1 : params.getMaxCount()), null);
    }

    /** shareToChannel: sharing needs the app's share layer; the container alone refuses. */
    public static void shareToChannelsUnsupported(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.protocol.ShareEntity shareEntity,
            List<? extends com.renvozo.webview.constants.ShareChannel> channels, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> callback) {
        throw sneaky(new com.renvozo.webview.protocol.exception.ProtocolException(403, "not support"));
    }

    /** shareToSpecificChannel: as shareToChannelsUnsupported. */
    public static void shareUnsupported(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.protocol.ShareEntity shareEntity,
            com.renvozo.webview.constants.ShareChannel channel, kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        throw sneaky(new com.renvozo.webview.protocol.exception.ProtocolException(403, "not support"));
    }

    /** saveToGallery: lets the media scanner index the saved file so the gallery shows it. */
    public static void setPrivacyFlag(Object handler, Context context, String path, boolean isPublic) {
        if (context != null && path != null) {
            android.media.MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /**
     * getSavedFilePath: where a downloaded file of the mime type is kept, relative to the shared
     * storage root, e.g. DCIM/<app>/VID_2024_01_01_10_00_00.mp4 for video/mp4.
     */
    public static String buildMediaFileName(Object handler, Context context, String mimeType) {
        String extension = mimeType == null ? null : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null) {
            extension = mimeType != null && mimeType.startsWith("video/") ? "mp4" : "jpg";
        }
        String prefix = mimeType != null && mimeType.startsWith("video/") ? "VID_" : "IMG_";
        String time = new java.text.SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", java.util.Locale.getDefault()).format(new java.util.Date());
        return android.os.Environment.DIRECTORY_DCIM + java.io.File.separator + app.webview.util.WebViewUtils.getAppName(context)
                + java.io.File.separator + prefix + time + "." + extension;
    }

    /** requestStoragePermission: true when the app may write shared storage. */
    public static void launchUpdate(Object handler, androidx.fragment.app.FragmentActivity activity, kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        boolean granted = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                || androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
        callback.invoke(granted);
    }

    /** chooseVideoWithResult (camera): hands the video capture intent, its file and uri to the block. */
    public static void chooseVideoWithCamera(Object handler, androidx.fragment.app.FragmentActivity activity, com.renvozo.webview.core.CommonWebView view,
            com.renvozo.webview.protocol.video.ChooseVideoProtocol.VideoChooserParams params,
            kotlin.jvm.functions.Function3<? super Intent, ? super String, ? super android.net.Uri, kotlin.Unit> callback) {
        android.net.Uri output = captureUri(activity, "mp4");
        Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        if (params != null && params.getMaxDuration() > 0) {
            intent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, (int) params.getMaxDuration());
        }
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        callback.invoke(intent, null, output);
    }

    /** requestInstallPermission / the open-app confirm: asks the user with the tips, answers the choice. */
    public static void showTips(Object handler, androidx.fragment.app.FragmentActivity activity, String tips, kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        if (activity == null || activity.isFinishing()) {
            callback.invoke(false);
            return;
        }
        new android.app.AlertDialog.Builder(activity)
                .setMessage(tips)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(false))
                .setOnCancelListener(d -> callback.invoke(false))
                .show();
    }

    /** A frame of the video at url (the fallback when an image loader can't read it), or null. */
    public static android.graphics.Bitmap loadBitmap(Object marker, com.renvozo.webview.core.CommonWebView webView, String url) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new java.util.HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Log.w(TAG, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released already
            }
        }
    }

    /** Writes the bitmap to a new file in the web view's cache; its path, or null. */
    public static String saveBitmapToFile(android.graphics.Bitmap bitmap, android.graphics.Bitmap.CompressFormat format) {
        String ext = format == android.graphics.Bitmap.CompressFormat.PNG ? "png" : "jpg";
        String path = app.webview.bridge.MediaCacheHelper.instance.createImagePath(null, ext);
        return app.webview.util.WebViewUtils.saveBitmap(bitmap, path, format) ? path : null;
    }

    /** Duration in seconds of the video at src (a path, file:// or content:// uri); 0 when unreadable. */
    public static float getVideoDurationSeconds(Object marker, Context context, String src) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            if (src.startsWith("content://") || src.startsWith("file://")) {
                retriever.setDataSource(context, android.net.Uri.parse(src));
            } else {
                retriever.setDataSource(src);
            }
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0f : Long.parseLong(ms) / 1000f;
        } catch (RuntimeException e) {
            Log.w(TAG, e);
            return 0f;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released already
            }
        }
    }

    /**
     * The getVideoInfo answer for the local video at src: duration (seconds), size (bytes), width,
     * height and orientation (degrees) as the media retriever reads them.
     */
    public static java.util.Map<String, Object> getVideoInfo(Object marker, com.renvozo.webview.core.CommonWebView webView, String src) {
        java.util.Map<String, Object> info = new java.util.HashMap<>();
        info.put("size", new java.io.File(src).length());
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.put("duration", ms == null ? 0f : Long.parseLong(ms) / 1000f);
            info.put("width", width == null ? 0 : Integer.parseInt(width));
            info.put("height", height == null ? 0 : Integer.parseInt(height));
            info.put("orientation", rotation == null ? 0 : Integer.parseInt(rotation));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released already
            }
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    // ---- upload (Puff) helpers ----

    /** Status code of a failed request: -1001 timeout, -1003 unknown host, -1004 no connection,
     * -1005 other I/O, -2 cancelled, -999 anything else. */
    public static int throwableToStatusCode(Throwable t) {
        if (t instanceof com.renvozo.puff.uploader.library.error.CancelledException) {
            return -2;
        }
        if (t instanceof java.net.SocketTimeoutException) {
            return -1001;
        }
        if (t instanceof java.net.UnknownHostException) {
            return -1003;
        }
        if (t instanceof java.net.ConnectException || t instanceof java.net.NoRouteToHostException) {
            return -1004;
        }
        if (t instanceof java.io.IOException) {
            return -1005;
        }
        return -999;
    }

    /** True for the codes of {@link #throwableToStatusCode} that mean the network failed. */
    public static boolean isNetworkError(int statusCode) {
        return statusCode <= -1001 && statusCode >= -1005;
    }

    /** CRC32 of a content URI's bytes, read through the package context. */
    public static long crc32OfUri(android.net.Uri uri) throws java.io.IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        try (java.io.InputStream in = packageContext.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(String.valueOf(uri));
            }
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                crc.update(buf, 0, n);
            }
        }
        return crc.getValue();
    }

    /** User agent of the upload requests: module, app version and Android release. */
    public static String buildUserAgent(String module, String appVersion) {
        return "Puff/" + module + "/" + appVersion + " (Android " + android.os.Build.VERSION.RELEASE + ")";
    }
}
