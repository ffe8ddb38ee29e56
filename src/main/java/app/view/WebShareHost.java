/*
 * Supplies the host values and actions the web view protocol layer asks for. It builds the extra
 * request parameters, reads the device gid for share text and makes gallery save paths. Fixed
 * answers cover the debug, native-share, package and channel queries. Most other actions pass this
 * host to the matching helper in CommonUtils. cropImage answers its callback at once with two
 * nulls.
 */
package app.view;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;
import com.milera.common.utils.gdpr.RegionUtils;
import com.milera.community.app.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import app.pay.CommonUtils;
import app.webview.command.WebViewProtocolHandler;
import app.webview.util.WebViewUtils;
import app.build.EvaConfig;
import app.build.MapChannelConfig;
import app.context.TeemoContext;
import app.net.interceptor.HeaderInterceptor;
import analytics.core.AnalyticsFacade;
import gid.request.GidManager;
import app.outline.StringFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;

import okhttp3.Interceptor;

/**
 * Supplies host values and behaviour to the web view protocol layer; most methods pass this to the
 * matching default of the protocol layer (CommonUtils).
 */
public final class WebShareHost implements WebViewProtocolHandler {

    /**
     * Context used for build info, package info and the default channel lookup.
     */
    public final Application application;

    public WebShareHost(Application application) {
        this.application = application;
    }

    @Override
    public String getChannelName() {
        // Always the same fixed string, whatever the context.
        return "YOUR_APP_ID";
    }

    @Override
    public String getShareText() {
        // The gid known on this device (GidManager's stored one); the TeemoContext is passed only
        // when it exists.
        TeemoContext gidContext = TeemoContext.getInstance();
        if (gidContext == null) {
            // no TeemoContext yet: fall back to the analytics content provider's context
            ContentProvider provider = EventContentProvider.instance;
            // Without a TeemoContext or a provider instance, the method returns an empty string.
            return provider != null
                ? GidManager.loadGid(null).getId()
                : "";
        }
        return GidManager.loadGid(gidContext).getId();
    }

    /**
     * Builds a fresh map on every call with eight entries: build, previousVersion, gid, clientId,
     * channel, superClientId, countryCode and language.
     */
    @Override
    public HashMap<String, Object> getExtraParams() {
        HashMap<String, Object> paramMap = new HashMap<>();
        String buildNumber = EvaConfig.getBuildInfo(this.application).number;
        Intrinsics.checkNotNullExpressionValue(buildNumber, "getBuildInfo(application).buildNumber");
        paramMap.put("build", buildNumber);
        Context context = this.application;
        Intrinsics.checkNotNullExpressionValue(context, "application");
        Intrinsics.checkNotNullParameter(context, "context");

        // This is the installed package's own version name, not an earlier one. If the package
        // lookup fails, it becomes an empty string.
        String previousVersion = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            previousVersion = packageInfo.versionName;
            Intrinsics.checkNotNullExpressionValue(previousVersion, "{\n            context.pa\u2026 0).versionName\n        }");
        } catch (PackageManager.NameNotFoundException unused) {
            previousVersion = "";
        }

        paramMap.put("previousVersion", previousVersion);

        String gid = AnalyticsFacade.getGid();
        Intrinsics.checkNotNullExpressionValue(gid, "getGid()");
        paramMap.put("gid", gid);
        paramMap.put("clientId", "YOUR_CLIENT_ID");
        Application app = AppContext.application;

        String channel;
        // Falls back to "setup" when AppContext has no application yet or the channel config has
        // no channel.
        if (app == null || (channel = ((MapChannelConfig) EvaConfig.getChannelConfig(app)).channel) == null) {
            channel = "setup";
        }

        paramMap.put("channel", channel);
        paramMap.put("superClientId", "YOUR_CLIENT_ID");
        String countryCode = RegionUtils.INSTANCE.countryCode().getCode();
        Intrinsics.checkNotNullExpressionValue(countryCode, "INSTANCE.countryCode().code");
        paramMap.put("countryCode", countryCode);
        int languageCode = WebViewUtils.getLanguageCompat();
        String language;

        // maps the app language setting to a language tag, English by default
        switch (languageCode == 0 ? WebViewUtils.getLanguageCompat() : languageCode) {
            case 1:
                language = "zh-Hans";
                break;
            case 2:
                language = "zh-Hant";
                break;
            case 4:
                language = "ko";
                break;
            case 5:
                language = "ja";
                break;
            case 6:
                language = "th";
                break;
            case 7:
                language = "id";
                break;
            case 8:
                language = "vi";
                break;
            case 9:
                language = "hi";
                break;
            case 11:
                language = "bo";
                break;
            case 12:
                language = "es";
                break;
            case 13:
                language = "pt";
                break;
            default:
                language = "en";
                break;
        }

        Intrinsics.checkNotNullExpressionValue(language, "getLanguage()");
        paramMap.put("language", language);
        return paramMap;
    }

    @Override
    public List<ShareChannel> getShareChannels() {
        Intrinsics.checkNotNullParameter(this, "this");
        // No share channels are offered.
        return EmptyList.INSTANCE;
    }

    @Override
    public boolean isNativeShareEnabled() {
        // Native sharing is reported as off.
        return false;
    }

    @Override
    public void shareToSpecificChannel(FragmentActivity activity, ShareEntity shareEntity,
        ShareChannel channel, Function1<? super Boolean, Unit> callback) {
        CommonUtils.shareUnsupported(this, activity, shareEntity, channel, callback);
        // If the helper returns, throw null raises a NullPointerException, so this method never
        // completes normally.
        throw null;
    }

    @Override
    public void shareToChannel(FragmentActivity activity, ShareEntity shareEntity,
        boolean isSystemShare, List<? extends ShareChannel> shareChannels,
        Function1<? super String, Unit> callback) {
        CommonUtils.shareToChannelsUnsupported(this, activity, shareEntity, shareChannels, callback);
        // As in shareToSpecificChannel, a return from the helper ends in a NullPointerException.
        throw null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @SuppressLint({"ClassVerificationFailure", "NewApi"})
    @Override
    public boolean isVersionSupported() {
        // Support is decided by the CommonUtils photo-picker check for this host.
        return CommonUtils.isPhotoPickerAvailable(this);
    }

    @Override
    public boolean isMainAppPackage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Treats every context as the main app package.
        return true;
    }

    @Override
    public boolean isAppInstalled(Context context, String packageName) {
        return CommonUtils.getPrivacyFlag(this, context, packageName);
    }

    @Override
    public void requestStoragePermission(FragmentActivity activity, Function1<? super Boolean, Unit> callback) {
        CommonUtils.launchUpdate(this, activity, callback);
    }

    @Override
    public String generateSavePath(Context context, String prefix, String mimeType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.getDefault());
        String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // An unknown MIME type falls back to "jpg"; "image/png" maps to "png".
        String extension = extensionFromMimeType == null ? "jpg" : extensionFromMimeType;
        String fileName = StringFormatter.builderOf("IMG_").append(format.format(new Date())).append('.')
            .append(extension).toString();
        String dcim = Environment.DIRECTORY_DCIM;
        String separator = File.separator;
        // Returns a relative path, since DIRECTORY_DCIM is the directory name "DCIM". With "/" as
        // separator, the result looks like DCIM/<app name>/IMG_<yyyy_MM_dd_HH_mm_ss_SSS>.png.
        return dcim + separator + WebViewUtils.getAppName(context) + separator + fileName;
    }

    @Override
    public String getSavedFilePath(Context context, String prefix, String mimeType) {
        return CommonUtils.buildMediaFileName(this, context, mimeType);
    }

    @Override
    public void requestInstallPermission(FragmentActivity activity, String tips, Function1<? super Boolean, Unit> callback) {
        CommonUtils.showTips(this, activity, tips, callback);
    }

    @Override
    public void saveToGallery(Context context, String mimeType, boolean isCover) {
        CommonUtils.setPrivacyFlag(this, context, mimeType, isCover);
    }

    @Override
    public void chooseImage(FragmentActivity activity, CommonWebView webView, ChooseImageParams params, Function2<? super Intent, ? super Uri, Unit> callback) {
        CommonUtils.chooseCameraImage(this, activity, webView, params, callback);
    }

    @Override
    public void chooseVideoWithResult(FragmentActivity activity, CommonWebView webView, ChooseVideoProtocol.VideoChooserParams params, Function3<? super Intent, ? super String, ? super Uri, Unit> callback) {
        CommonUtils.chooseVideoWithCamera(this, activity, webView, params, callback);
    }

    @Override
    public void chooseMedia(FragmentActivity activity, CommonWebView webView, ChooseMediaProtocol.MediaChooserParams params, Function2<? super Intent, ? super Intent, Unit> callback) {
        CommonUtils.chooseMediaUnsupported(this, activity, webView, params, callback);
        // If the helper returns, throw null raises a NullPointerException here as well.
        throw null;
    }

    @Override
    public void chooseMediaFromAlbum(FragmentActivity activity, CommonWebView webView, ChooseMediaProtocol.MediaChooserParams params, Function2<? super Intent, ? super Intent, Unit> callback) {
        CommonUtils.chooseMediaWithCamera(this, activity, webView, params, callback);
    }

    @Override
    public boolean canHandleIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // True only for intents explicitly aimed at the Google Play services package; an intent
        // without a package gives false.
        return Intrinsics.areEqual("com.google.android.gms", intent.getPackage());
    }

    @Override
    public void chooseMultipleImages(FragmentActivity activity, CommonWebView webView, ChooseImageParams params, Function2<? super Intent, ? super List<Uri>, Unit> callback) {
        CommonUtils.chooseImage(this, activity, webView, params, callback);

    }

    @Override
    public void chooseVideo(FragmentActivity activity, CommonWebView webView, ChooseVideoProtocol.VideoChooserParams params, Function2<? super Intent, ? super List<Uri>, Unit> callback) {
        CommonUtils.chooseVideo(this, activity, webView, params, callback);
    }

    @Override
    public void cropImage(FragmentActivity activity, String filePath, float ratioX, float ratioY, boolean keepAspect, Function2<? super Intent, ? super Intent, Unit> callback) {
        Intrinsics.checkNotNullParameter(this, "this");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "block");
        // No cropping happens: the callback gets two nulls at once, on the calling thread.
        callback.invoke(null, null);
    }

    @Override
    public List<Interceptor> createInterceptors(String[] s) {
        // Every client built from this list gets exactly one HeaderInterceptor.
        return kotlin.collections.CollectionsKt.listOf(new HeaderInterceptor[]{new HeaderInterceptor()});
    }

    @Override
    public boolean isPackageSupported(String packageName) {
        Intrinsics.checkNotNullParameter(this, "this");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Every package name is accepted.
        return true;
    }

    @Override
    public Intent buildShareIntent(String mimeType, int maxCount) {
        // Delegates the pick intent for this MIME type and maximum count to CommonUtils.
        return CommonUtils.buildPickIntent(this, mimeType, maxCount);
    }
}
