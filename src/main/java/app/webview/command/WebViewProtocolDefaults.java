/*
 * Static fallback implementations of the web container's pluggable interfaces, each held in a
 * public non-final field that the app can replace. The handler answers some methods locally and
 * forwards others to CommonUtils, passing the handler itself as the first argument. It throws
 * NotImplementedError for getChannelName and createInterceptors. The permission requester and the
 * event reporter reject every call with ProtocolException code 403. The download handler refuses
 * every download and throws the same exception if one is started anyway.
 */
package app.webview.command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import app.pay.CommonUtils;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import kotlin.NotImplementedError;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;

public final class WebViewProtocolDefaults {
    /**
     * Because the field is non-final, any code that reads it after the app assigns its own handler
     * gets that handler.
     */
    public static WebViewProtocolHandler defaultProtocol =
        new WebViewProtocolHandler() {
            public boolean isNativeShareEnabled() {
                return false;
            }

            public HashMap<String, Object> getExtraParams() {
                // Returns null rather than an empty map, so readers must check for null before
                // iterating.
                return null;
            }

            public boolean isDebugMode() {
                return false;
            }

            // True only for an intent that explicitly targets Google Play services. Calling equals
            // on the literal makes an intent with no package give false rather than throw.
            public boolean canHandleIntent(Intent intent) {
                return "com.google.android.gms".equals(intent.getPackage());
            }

            public boolean isPackageSupported(String packageName) {
                // Every package name is accepted.
                return true;
            }

            public boolean isMainAppPackage(Context context) {
                // Compares the running app's package name with one fixed package; every other app
                // gets false.
                return "com.mt.mtxx.mtxx".equals(context.getPackageName());
            }

            public String getShareText() {
                return "";
            }

            public List<ShareChannel> getShareChannels() {
                return Collections.emptyList();
            }

            public void cropImage(FragmentActivity activity, String path, float aspectX,
                    float aspectY, boolean circle, Function2<? super Intent, ? super Intent, Unit> block) {
                // No crop screen is shown; the block runs at once with two nulls, which callers
                // receive as no result.
                block.invoke(null, null);
            }

            @Override
            public String generateSavePath(Context context, String presetLocalFile,
                                           String mimeType) {
                // A new formatter is made on each call, so no SimpleDateFormat, which holds
                // mutable state, is shared across threads; the timestamp uses the device's default
                // locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
                // getExtensionFromMimeType returns null for types it does not know, and those
                // files get a jpg extension.
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension == null) {
                    extension = "jpg";
                }
                // The counter value follows the seconds with no separator, so two saves in the
                // same second still get different names; the counter is never reset. Example: for
                // image/png with the counter at 3, the name is IMG_ plus the timestamp, then
                // 3.png, and the counter moves on to 4.
                String fileName = "IMG_"
                    + format.format(new Date())
                    + FileNameCounter.counter.getAndIncrement()
                    + '.'
                    + extension;
                return Environment.DIRECTORY_DCIM + File.separator + WebViewUtils.getAppName(context) + File.separator + fileName;
            }

            public boolean isAppInstalled(Context context, String packageName) {
                return CommonUtils.getPrivacyFlag(this, context, packageName);
            }

            public void chooseImage(FragmentActivity activity, CommonWebView view,
                    ChooseImageParams params, Function2<? super Intent, ? super Uri, Unit> callback) {
                CommonUtils.chooseCameraImage(this,activity,view,params,callback);
            }

            public void chooseMultipleImages(FragmentActivity activity, CommonWebView view,
                    ChooseImageParams params, Function2<? super Intent, ? super List<Uri>, Unit> callback) {
                CommonUtils.chooseImage(this,activity,view,params,callback);
            }

            public void chooseVideo(FragmentActivity activity, CommonWebView view, ChooseVideoProtocol.VideoChooserParams params, Function2<? super Intent, ? super List<Uri>, Unit> callback) {
                CommonUtils.chooseVideo(this,activity,view,params,callback);
            }

            @SuppressLint({"ClassVerificationFailure", "NewApi"})
            public boolean isVersionSupported() {
                return CommonUtils.isPhotoPickerAvailable(this);
            }

            public void chooseMedia(FragmentActivity activity, CommonWebView view, ChooseMediaProtocol.MediaChooserParams params, Function2<? super Intent, ? super Intent, Unit> callback) {
                CommonUtils.chooseMediaUnsupported(this,activity,view,params,callback);
                // not reached: the helper does not return normally
                throw null;
            }

            public String getChannelName() {
                // NotImplementedError extends Error, so callers that catch only Exception will not
                // stop it.
                throw new NotImplementedError("An operation is not implemented: Not yet implemented");
            }

            public Intent buildShareIntent(String mimeType, int maxCount) {
                return CommonUtils.buildPickIntent(this,mimeType,maxCount);
            }

            public void chooseMediaFromAlbum(FragmentActivity activity, CommonWebView view, ChooseMediaProtocol.MediaChooserParams params, Function2<? super Intent, ? super Intent, Unit> callback) {
                CommonUtils.chooseMediaWithCamera(this,activity,view,params,callback);
            }

            public void shareToChannel(FragmentActivity activity, ShareEntity shareEntity, boolean supportFallback, List<? extends ShareChannel> chooserTitle, Function1<? super String, Unit> clip) {
                CommonUtils.shareToChannelsUnsupported(this,activity,shareEntity,chooserTitle,clip);
                // not reached: the helper does not return normally
                throw null;
            }

            public void saveToGallery(Context context, String path, boolean hasPermission) {
                CommonUtils.setPrivacyFlag(this,context,path,hasPermission);
            }

            public String getSavedFilePath(Context context, String path, String extra) {
                return CommonUtils.buildMediaFileName(this,context,extra);
            }

            public void requestStoragePermission(FragmentActivity activity, Function1<? super Boolean, Unit> callback) {
                CommonUtils.launchUpdate(this,activity,callback);
            }

            public void chooseVideoWithResult(FragmentActivity activity, CommonWebView view, ChooseVideoProtocol.VideoChooserParams params, Function3<? super Intent, ? super String, ? super Uri, Unit> callback) {
                CommonUtils.chooseVideoWithCamera(this, activity, view, params,callback);
            }

            public void shareToSpecificChannel(FragmentActivity activity, ShareEntity shareEntity, ShareChannel channel, Function1<? super Boolean, Unit> clip) {
                CommonUtils.shareUnsupported(this, activity, shareEntity,channel,clip);
                // not reached: the helper does not return normally
                throw null;
            }

            public void requestInstallPermission(FragmentActivity activity, String tips, Function1<? super Boolean, Unit> callback) {
                CommonUtils.showTips(this,activity,tips,callback);
            }

            @Override
            public List<Interceptor> createInterceptors(String[] vidWhiteList) {
                // Throws the same NotImplementedError as getChannelName, whatever the white list
                // holds.
                throw new NotImplementedError("An operation is not implemented: Not yet implemented");
            }
    };
    /**
     * Both methods throw before using the continuation, so callers see the failure at the call
     * itself rather than on resumption.
     */
    public static PermissionRequester defaultPermissionRequester =
        new PermissionRequester() {
            public Object requestPermissions(
                    Context context, int[] requestCodes, Continuation<? super Unit> continuation)
                    throws ProtocolException {
                // Status 403 with "not support" is the same rejection that the event reporter and
                // the download default use.
                throw new ProtocolException(403, "not support");
            }

            public Object checkPermissions(Context context, boolean checkDeniedStatus, Continuation<? super int[]> $completion)
                    throws ProtocolException {
                throw new ProtocolException(403, "not support");
            }
        };
    public static ResultCallback defaultEventReporter =
        new ResultCallback() {
            // Every report fails, whatever its type, code or event id.
            public void onResult(int type, int code, String eventId, Map<String, String> unused) {
                // the checked exception is thrown although the interface does not declare it
                throw WebViewProtocolDefaults.<RuntimeException>sneakyThrow(new ProtocolException(403, "not support"));
            }
        };
    public static ProtocolMarker defaultMarker = new ProtocolMarker() {};
    public static DownloadHandler defaultDownloadHandler =
        new DownloadHandler() {
            // Refuses every key and path; startDownload still throws if it is called anyway.
            public boolean isDownloadAllowed(String appKey, String filePath) {
                return false;
            }

            public void startDownload(
                    String appKey,
                    String filePath,
                    String type,
                    String extension,
                    Function4<? super Integer, ? super Long, ? super Integer, ? super String, Unit> callback)
                    throws Exception {
                throw new ProtocolException(403, "not support");
            }
        };

    /**
     * The caller fixes T as RuntimeException, so javac accepts throwing any Throwable without a
     * throws clause. The cast is erased and does nothing at run time, so the original exception
     * propagates unchanged. The RuntimeException return type lets call sites write throw, although
     * the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
