/*
 * Connects the Tencent tauth SDK and the graph.qq.com HTTP endpoints to the Platform framework.
 * doActionOnAuthorized dispatches on the concrete ShareParams subclass. Depending on the subclass,
 * it hands a Bundle to the SDK, sends an ACTION_SEND intent to the com.tencent.mobileqq package,
 * or builds HttpRequestInfo requests for HttpEngineProxy. Every branch reports to its listener
 * through callbackStatusOnUI under the action code of its params class, and -1001 marks a started
 * operation. The static uiListener holds the SDK listener of the latest login or share call, and
 * onActivityResult forwards SDK results to it, so each SDK call stores its listener first.
 * realAuthorize writes TOKEN, OPENID, EXPIRESTIME and PAY_TOKEN into the "com_tencent_sdk_android"
 * SecurePreferences file, where the cached profile, album and VIP data also live and which logout
 * clears.
 */
package com.renvozo.libmtsns.Tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.prefs.SecurePreferences;
import app.share.ShareResultMessage;
import app.http.listener.HttpCallback;
import app.http.impl.HttpEngineProxy;
import app.http.model.HttpRequestInfo;
import sns.tencent.callback.AlbumInfoListener;
import sns.tencent.callback.TencentPlatformCallbackA;
import sns.tencent.callback.TencentPlatformCallbackB;
import sns.tencent.callback.TencentPlatformCallbackC;
import sns.tencent.callback.TencentPlatformCallbackD;
import sns.tencent.callback.TencentPlatformCallbackE;
import sns.tencent.callback.TencentUserInfoListener;
import sns.tencent.callback.WeiboUserInfoListener;
import app.share.qq.TencentAuthListener;
import app.share.model.PlaceholderHolder;
import app.share.model.ReservedHolder;
import app.share.model.TokenHolder;
import app.utils.SdkUtilsKt;

import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformTencent extends Platform {
    /**
     * SDK instance. Share paths create it only when it is null, while realAuthorize, isAuthorized
     * and logout recreate it on every call and logout sets it back to null afterwards. The
     * authority passed to createInstance is always the application package name plus
     * ".mtsns.tencent".
     */
    public Tencent tencent;
    /**
     * Static array returned as is by getFilterRequestCodes, so writing into it changes what every
     * instance returns.
     */
    public static final int[] filterRequestCodes = new int[]{11101, 10104, 10103, 5669};
    /**
     * Last value pushed to Tencent.setIsPermissionGranted. It starts true to match the
     * constructor's call, so setIsPermissionGranted(true) on a fresh instance does not push the
     * flag again.
     */
    public boolean permissionGranted     = true;
    /**
     * Static, so it is shared by every instance. Each SDK login or share path replaces it just
     * before calling the SDK, onActivityResult passes it to the SDK, and release sets it to null.
     */
    public static TencentAuthListener uiListener;

    public PlatformTencent(Activity activity) {
        super(activity);
        // Sets the SDK's global permission flag to true, which keeps it in step with the
        // permissionGranted default above.
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * 检查QQ APP版本是否存在
     */
    public static boolean isMobileQqSupported(Context context) {
        // Returns true only when the package is installed and its version name reads as
        // major.minor at least 4.6. For example, "4.6.2" gives 4 and 6 and returns true, "4.5.9"
        // returns false and "5.0" returns true. A one-part name such as "4" throws on split[1],
        // and that exception is caught, giving false.
        String packageName = "com.tencent.mobileqq";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A NameNotFoundException leaves packageInfo null, so a missing package ends here with
        // false.
        if (packageInfo == null) {
            return false;
        }

        String versionName = packageInfo.versionName;
        try {
            SNSLog.debug("MobileQQ verson" + versionName);
            // The dot is regex-escaped, so "8.9.58" splits into "8", "9" and "58", and only the
            // first two parts are read.
            String[] split = versionName.split("\\.");
            int majorVerson = Integer.parseInt(split[0]);
            int minorVerson = Integer.parseInt(split[1]);
            // 主版本号高于4或者主版本号等于4次版本号大于等于6才支持分享
            return majorVerson > 4 || (majorVerson == 4 && minorVerson >= 6);
        } catch (Exception e) {
            // Any parse failure, including a null versionName or a non-numeric part, falls through
            // to the false below.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public ShareResultMessage getErrorInfoByCode(int error) {
        int replaceId;
        switch (error) {
            case -23:
            case -22:
            case -21:
            case -64:
            case -1:
            case 1002:
                // These codes return at once, skipping the string lookup and the code suffix
                // below.
                return ShareResultMessage.fromErrorCode(getContext(), -1002);
            case 3801:
                replaceId = R.string.tencent_error_19;
                break;
            case 100000:
            case 100001:
            case 100002:
            case 100003:
            case 100004:
            case 100005:
            case 100006:
            case 100007:
            case 100008:
            case 100009:
                replaceId = R.string.tencent_error_1;
                break;
            case 100010:
                replaceId = R.string.tencent_error_2;
                break;
            case 100011:
                replaceId = R.string.tencent_error_3;
                break;
            case 100012:
                replaceId = R.string.tencent_error_4;
                break;
            case 100017:
                replaceId = R.string.tencent_error_5;
                break;
            case 100018:
                replaceId = R.string.tencent_error_6;
                break;
            case 100019:
                replaceId = R.string.tencent_error_7;
                break;
            case 100020:
                replaceId = R.string.tencent_error_8;
                break;
            case 100021:
                replaceId = R.string.tencent_error_9;
                break;
            case 100022:
                replaceId = R.string.tencent_error_10;
                break;
            case 100023:
                replaceId = R.string.tencent_error_11;
                break;
            case 100024:
                replaceId = R.string.tencent_error_12;
                break;
            case 100025:
                replaceId = R.string.tencent_error_13;
                break;
            case 100026:
                replaceId = R.string.tencent_error_14;
                break;
            case 100027:
                replaceId = R.string.tencent_error_15;
                break;
            case 100028:
                replaceId = R.string.tencent_error_16;
                break;
            case 100029:
                replaceId = R.string.tencent_error_17;
                break;
            case 100031:
                replaceId = R.string.tencent_error_18;
                break;
            // These codes sit among the individually mapped 1000xx codes but share the generic
            // -1002 result.
            case 100013:
            case 100014:
            case 100015:
            case 100016:
            case 100030:
                return ShareResultMessage.fromErrorCode(getContext(), -1002);
            case 1:
                replaceId = R.string.tencent_error_20;
                break;
            case 2:
                replaceId = R.string.tencent_error_21;
                break;
            case 3:
                replaceId = R.string.tencent_error_22;
                break;
            case 4:
                replaceId = R.string.tencent_error_23;
                break;
            case 5:
                replaceId = R.string.tencent_error_24;
                break;
            case 6:
                replaceId = R.string.tencent_error_25;
                break;
            case 7:
                replaceId = R.string.tencent_error_26;
                break;
            default:
                replaceId = R.string.share_error_unknow;
                break;
        }
        // replaceId is always assigned when control reaches here, because every case that does not
        // set it has already returned.
        String replace = getContext().getString(replaceId);
        // Only the fallback message carries the raw code. For example, -1006 from a response
        // without "ret" becomes "<unknown text>(-1006)".
        if (replaceId == R.string.share_error_unknow) {
            replace = replace + "(" + error + ")";
        }
        // The result keeps the original error code, not the -1002 used by the early returns above.
        return new ShareResultMessage(error, replace);
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    public int[] getFilterRequestCodes() {
        return filterRequestCodes;
    }

    /**
     * Hands the activity result to the SDK together with whichever listener the latest login or
     * share call stored. After release() that listener is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    /**
     * Dispatches on the runtime type of params and does nothing when isContextEffect() is false.
     * Each branch reports under the same action code that its class returns from getAction, for
     * example 1004 for ImageShareParams and 1009 for WebShareParams. A params type with no branch
     * here gets no callback at all.
     */
    @Override
    public void doActionOnAuthorized(@NonNull ShareParams params) {
        if (!isContextEffect()) {
            return;
        }
        // This branch uses a plain ACTION_SEND intent instead of the SDK, so it neither creates
        // tencent nor replaces uiListener. Its install check is isPackageInstalled == 1 rather
        // than the version test used by the other share branches.
        if (params instanceof ImageShareParams) {
            ImageShareParams shareParams = (ImageShareParams) params;
            if (TextUtils.isEmpty(shareParams.imagePath)) {
                // An empty path is rejected with -1004 before the install check, so a missing path
                // is reported even when the app is not installed.
                callbackStatusOnUI(1004, ShareResultMessage.fromErrorCode(getContext(), -1004), shareParams.lPlatformActionListener);
                return;
            }
            int installState = SdkUtilsKt.isPackageInstalled(getContext(), "com.tencent.mobileqq");
            // Any result other than 1 counts as not installed.
            if (installState != 1) {
                // The default message is written back into the params object, so it stays set if
                // the same object is used again.
                if (TextUtils.isEmpty(shareParams.uninstalledMessage)) {
                    shareParams.uninstalledMessage = getContext().getString(R.string.share_uninstalled_qq);
                }
                // In toast mode the listener receives no callback at all. Only with the flag off
                // does it get -1006 with the message.
                if (shareParams.showToastWhenUninstalled) {
                    Toast.makeText(getContext(), shareParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(1004, new ShareResultMessage(-1006, shareParams.uninstalledMessage), shareParams.lPlatformActionListener);
                }
                return;
            }

            // The file must exist. A non-empty path to a missing file ends in the same -1004 as an
            // empty path.
            final File file = new File(shareParams.imagePath);
            if (file.exists()) {
                // The started status is reported before the share intent is sent. If startActivity
                // throws, the listener is told the share failed.
                callbackStatusOnUI(1004, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener);
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.setPackage("com.tencent.mobileqq");
                    SdkUtilsKt.getShareUri(getContext(), intent, file);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed intent launch is reported as -1011 after the -1001 started status
                    // has already been sent.
                    callbackStatusOnUI(1004, ShareResultMessage.fromErrorCode(getContext(), -1011), shareParams.lPlatformActionListener);
                }


            } else {
                callbackStatusOnUI(1004, ShareResultMessage.fromErrorCode(getContext(), -1004), shareParams.lPlatformActionListener);
            }
        } else if (params instanceof WebShareParams) {
            // Uses the four-argument callbackStatusOnUI, which also passes shareType to the
            // listener.
            WebShareParams shareParams = (WebShareParams) params;
            // Only null is rejected here; an empty target URL passes this check.
            if (shareParams.targetUrl == null) {
                callbackStatusOnUI(1009, ShareResultMessage.fromErrorCode(getContext(), -1004), shareParams.lPlatformActionListener, shareParams.shareType);
                return;
            }

            // 未安装手机里QQ，不分享
            if (!isMobileQqSupported(getContext())) {
                if (TextUtils.isEmpty(shareParams.uninstalledMessage)) {
                    shareParams.uninstalledMessage = getContext().getString(R.string.share_uninstalled_qq);
                }
                if (shareParams.showToastWhenUninstalled) {
                    Toast.makeText(getContext(), shareParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(1009, new ShareResultMessage(-1006, shareParams.uninstalledMessage), shareParams.lPlatformActionListener, shareParams.shareType);
                }
                return;
            }

            // Creates the SDK instance only on first use; realAuthorize and isAuthorized may
            // already have created it.
            if (null == tencent) {
                tencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext(), getContext().getApplication().getPackageName() + ".mtsns.tencent");
            }
            Bundle params1 = new Bundle();
            // shareType 1 adds cflag 2 to the shareToQQ bundle, and shareType 2 switches to a
            // separate publishToQzone bundle. Any other value falls through to shareToQQ without a
            // cflag.
            if (shareParams.shareType == 1) {
                params1.putInt("cflag", 2);
            } else if (shareParams.shareType == 2) {
                params1.putInt("cflag", 1);
                Bundle params2 = new Bundle();
                params2.putInt("req_type", 3);
                //表示分享的内容。
                params2.putString("summary", shareParams.title + shareParams.targetUrl);
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(shareParams.imagePath);
                params2.putStringArrayList("imageUrl", imageUrls);
                // The listener is stored before publishToQzone, so onActivityResult can hand the
                // SDK result to it.
                uiListener = new TencentPlatformCallbackB(this, shareParams);

                callbackStatusOnUI(1009, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener, shareParams.shareType);
                tencent.publishToQzone(getContext(), params2, uiListener);
                return;
            }
            // From here on the bundle is for shareToQQ with req_type 1. title, imageUrl and
            // summary are added only when non-empty.
            params1.putInt("req_type", 1);
            // 这条分享消息被好友点击后的跳转URL。
            params1.putString("targetUrl", shareParams.targetUrl);
            // 分享的标题。
            if (!TextUtils.isEmpty(shareParams.title)) {
                params1.putString("title", shareParams.title);
            }

            //**********一下信息为可选***************
            if (!TextUtils.isEmpty(shareParams.imagePath)) {
                params1.putString("imageUrl", shareParams.imagePath);
            }
            if (!TextUtils.isEmpty(shareParams.summary)) {
                params1.putString("summary", shareParams.summary);
            }
            if (!TextUtils.isEmpty(null)) {
                params1.putString("appName", null);
            }
            // The started status goes out before the SDK call, and the listener is then stored so
            // onActivityResult can route the result.
            callbackStatusOnUI(1009, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener, shareParams.shareType);
            uiListener = new TencentPlatformCallbackA(this, shareParams);
            tencent.shareToQQ(getContext(), params1, uiListener);

        } else if (params instanceof MultiImageParams) {
            MultiImageParams shareParams = (MultiImageParams) params;
            if (TextUtils.isEmpty(shareParams.imagePath)) {
                callbackStatusOnUI(1002, ShareResultMessage.fromErrorCode(getContext(), -1004), shareParams.lPlatformActionListener);
                return;
            }

            // Only imagePath is ever added and it was checked non-empty above, so this list holds
            // exactly one path and the loop builds at most one request.
            List<String> imagePaths = new ArrayList<String>();
            if (!TextUtils.isEmpty(shareParams.imagePath)) {
                imagePaths.add(shareParams.imagePath);
            }
            int totalCount = imagePaths.size();
            List<HttpRequestInfo> list = new ArrayList<HttpRequestInfo>();
            HttpRequestInfo httpRequest = null;
            for (int i = 0; i < totalCount; i++) {
                String path = imagePaths.get(i);
                File file = new File(path);
                // A path whose file is missing is skipped. With no existing file the array stays
                // empty, and executeRequests reports -1004.
                if (file.exists()) {
                    HashMap<String, Object> mapParams = new HashMap<String, Object>();
                    mapParams.put("picture", file);
                    mapParams.put("access_token", SdkUtilsKt.readTencentToken(getContext()));
                    mapParams.put("oauth_consumer_key", getPlatformConfig().getAppKey());
                    mapParams.put("openid", SdkUtilsKt.readTencentOpenId(getContext()));
                    mapParams.put("photodesc", null);
                    mapParams.put("albumid", null);
                    mapParams.put("mobile", "1");
                    mapParams.put("x", null);
                    mapParams.put("y", null);
                    // successnum is the loop index and picnum is the path count, so the single
                    // upload sends "0" and "1".
                    mapParams.put("successnum", "" + i);
                    mapParams.put("picnum", "" + totalCount);
                    mapParams.put("title", null);
                    httpRequest = new HttpRequestInfo("https://graph.qq.com/photo/upload_pic", mapParams);
                    list.add(httpRequest);
                }
            }
            HttpRequestInfo[] httpRequests = list.toArray(new HttpRequestInfo[list.size()]);
            // Passing false selects requestAsync in executeRequests, and cancel(1002) can stop
            // this upload by its URL.
            executeRequests(1002, shareParams.lPlatformActionListener, false, httpRequests);

        } else if (params instanceof ImageTextParams) {
            ImageTextParams shareParams = (ImageTextParams) params;
            // All three conditions must pass. An empty path, empty text or missing file is
            // reported as -1004 under action 1003 without any request.
            if (TextUtils.isEmpty(shareParams.imagePath) || TextUtils.isEmpty(shareParams.text) || !new File(shareParams.imagePath).exists()) {
                callbackStatusOnUI(1003, ShareResultMessage.fromErrorCode(getContext(), -1004), shareParams.lPlatformActionListener);
            } else {
                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("pic", new File(shareParams.imagePath));
                mapParams.put("content", shareParams.text);
                mapParams.put("access_token", SdkUtilsKt.readTencentToken(getContext()));
                mapParams.put("oauth_consumer_key", getPlatformConfig().getAppKey());
                mapParams.put("openid", SdkUtilsKt.readTencentOpenId(getContext()));
                mapParams.put("latitude", null);
                mapParams.put("longitude", null);
                HttpRequestInfo httpRequest = new HttpRequestInfo("https://graph.qq.com/t/add_pic_t", mapParams);
                HttpRequestInfo[] httpRequests = new HttpRequestInfo[]{httpRequest};
                // Sent asynchronously, and cancel(1003) can stop it by URL.
                executeRequests(1003, shareParams.lPlatformActionListener, false, httpRequests);
            }

        } else if (params instanceof QQUserInfoParams) {
            // The cached JSON under "USERINFO" is parsed first. A non-null result is reported with
            // code 0, and with forceRefresh false the method stops there. With forceRefresh true,
            // the default, the cached data is reported and then the refresh check below still
            // runs.
            QQUserInfoParams shareParams = (QQUserInfoParams) params;
            String cachedUserInfoStr = new SecurePreferences(getContext(), "com_tencent_sdk_android", 32768).getString("USERINFO", null);
            TokenHolder tokenHolder = SdkUtilsKt.parseQqUserInfo(cachedUserInfoStr);
            if (null != tokenHolder) {
                callbackStatusOnUI(1005, ShareResultMessage.fromErrorCode(getContext(), 0), shareParams.lPlatformActionListener, tokenHolder);
                if (!shareParams.forceRefresh) {
                    SNSLog.info("You choose no check data lately");
                    return;
                }
            }
            //get userinfo if necessary
            long userInterval = ((PlatformTencentConfig) getPlatformConfig()).getUserInterval();
            SecurePreferences preferences = new SecurePreferences(getContext(), "com_tencent_sdk_android", 32768);
            long elapsed = System.currentTimeMillis() - preferences.prefs.getLong("USERINFO_UPDATE_TIME", 0L);
            boolean updateNeeded;
            // A negative elapsed means the stored time is ahead of the clock. The stamp is reset
            // to now and an update is forced.
            if (elapsed < 0L) {
                // 上次更新时间晚于当前时间时，重置更新时间
                SecurePreferences.Editor editor = (SecurePreferences.Editor) preferences.edit();
                editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
                editor.commit();
                updateNeeded = true;
            } else {
                // This path does not write USERINFO_UPDATE_TIME; only the reset branch above
                // stores a timestamp here.
                updateNeeded = elapsed > userInterval * 1000L;
            }
            if (updateNeeded) {
                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("access_token", SdkUtilsKt.readTencentToken(getContext()));
                mapParams.put("oauth_consumer_key", getPlatformConfig().getAppKey());
                mapParams.put("openid", SdkUtilsKt.readTencentOpenId(getContext()));
                HttpRequestInfo httpRequest = new HttpRequestInfo("https://graph.qq.com/user/get_user_info", mapParams);
                HttpRequestInfo[] httpRequests = new HttpRequestInfo[]{httpRequest};
                callbackStatusOnUI(1005, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener);
                HttpCallback callback = new TencentUserInfoListener(this, shareParams);
                // requireNonNull only checks that getInstance() returns something. The request
                // itself goes through the static engine field.
                Objects.requireNonNull(HttpEngineProxy.getInstance());
                HttpEngineProxy.engine.requestAsync(callback, httpRequests);
                return;
            } else {
                // With no cache hit and no update due, the listener receives no callback at all.
                SNSLog.info("No need to update UserInfo");
            }
        } else if (params instanceof WeiboUserInfoParams) {
            // Same cache-then-interval flow as the QQ user info branch, using the "WB_USERINFO"
            // and "WB_USERINFO_UPDATE_TIME" keys, the get_info endpoint and action 1006.
            WeiboUserInfoParams shareParams = (WeiboUserInfoParams) params;
            String cachedUserInfoStr = new SecurePreferences(getContext(), "com_tencent_sdk_android", 32768).getString("WB_USERINFO", null);
            PlaceholderHolder placeholderHolder = SdkUtilsKt.parseUserProfile(cachedUserInfoStr);
            if (null != placeholderHolder) {
                callbackStatusOnUI(1006, ShareResultMessage.fromErrorCode(getContext(), 0), shareParams.lPlatformActionListener, placeholderHolder);
                if (!shareParams.forceRefresh) {
                    SNSLog.info("You choose no check data lately");
                    return;
                }
            }
            // Reuses the user-info interval in seconds, compared against this branch's own
            // timestamp key.
            long userInterval = ((PlatformTencentConfig) getPlatformConfig()).getUserInterval();
            SecurePreferences preferences = new SecurePreferences(getContext(), "com_tencent_sdk_android", 32768);
            long elapsed = System.currentTimeMillis() - preferences.prefs.getLong("WB_USERINFO_UPDATE_TIME", 0L);
            boolean updateNeeded;
            if (elapsed < 0L) {
                // 上次更新时间晚于当前时间时，重置更新时间
                SecurePreferences.Editor editor = (SecurePreferences.Editor) preferences.edit();
                editor.putLong("WB_USERINFO_UPDATE_TIME", System.currentTimeMillis());
                editor.commit();
                updateNeeded = true;
            } else {
                updateNeeded = elapsed > userInterval * 1000L;
            }
            if (updateNeeded) {
                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("access_token", SdkUtilsKt.readTencentToken(getContext()));
                mapParams.put("oauth_consumer_key", getPlatformConfig().getAppKey());
                mapParams.put("openid", SdkUtilsKt.readTencentOpenId(getContext()));
                HttpRequestInfo httpRequest = new HttpRequestInfo("https://graph.qq.com/user/get_info", mapParams);
                HttpRequestInfo[] httpRequests = new HttpRequestInfo[]{httpRequest};
                callbackStatusOnUI(1006, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener);
                HttpCallback callback = new WeiboUserInfoListener(this, shareParams);
                Objects.requireNonNull(HttpEngineProxy.getInstance());
                HttpEngineProxy.engine.requestAsync(callback, httpRequests);
                return;
            } else {
                SNSLog.info("No need to update Weibo UserInfo");
            }
        } else if (params instanceof AlbumListParams) {
            // Same cache-then-interval flow for the album list, using the "ALBUMINFO" keys,
            // getAlbumInterval and action 1007.
            AlbumListParams shareParams = (AlbumListParams) params;
            List<ReservedHolder> parse = SdkUtilsKt.parseAlbumList(new SecurePreferences(getContext(), "com_tencent_sdk_android", 32768).getString("ALBUMINFO", null));
            if (null != parse) {
                callbackStatusOnUI(1007, ShareResultMessage.fromErrorCode(getContext(), 0), shareParams.lPlatformActionListener, parse);
                if (!shareParams.forceRefresh) {
                    SNSLog.info("You choose no check data lately");
                    return;
                }
            }
            // The album interval is also in seconds, multiplied by 1000 below.
            long albumInterval = ((PlatformTencentConfig) getPlatformConfig()).getAlbumInterval();
            SecurePreferences preferences = new SecurePreferences(getContext(), "com_tencent_sdk_android", 32768);
            long elapsed = System.currentTimeMillis() - preferences.prefs.getLong("ALBUMINFO_UPDATE_TIME", 0L);
            boolean updateNeeded;
            if (elapsed < 0L) {
                // 上次更新时间晚于当前时间时，重置更新时间
                SecurePreferences.Editor editor = (SecurePreferences.Editor) preferences.edit();
                editor.putLong("ALBUMINFO_UPDATE_TIME", System.currentTimeMillis());
                editor.commit();
                updateNeeded = true;
            } else {
                updateNeeded = elapsed > albumInterval * 1000L;
            }
            if (updateNeeded) {
                HashMap<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("access_token", SdkUtilsKt.readTencentToken(getContext()));
                mapParams.put("oauth_consumer_key", getPlatformConfig().getAppKey());
                mapParams.put("openid", SdkUtilsKt.readTencentOpenId(getContext()));
                HttpRequestInfo httpRequest = new HttpRequestInfo("https://graph.qq.com/photo/list_album", mapParams);
                HttpRequestInfo[] httpRequests = new HttpRequestInfo[]{httpRequest};
                callbackStatusOnUI(1007, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener);
                HttpCallback callback = new AlbumInfoListener(this, shareParams);
                Objects.requireNonNull(HttpEngineProxy.getInstance());
                HttpEngineProxy.engine.requestAsync(callback, httpRequests);
            } else {
                SNSLog.info("No need to update AlbumInfo");
            }

        } else if (params instanceof UnsupportedParams) {
            // This params type is always answered with -1004 under action 1008, and no request is
            // made.
            UnsupportedParams shareParams = (UnsupportedParams) params;
            callbackStatusOnUI(1008, ShareResultMessage.fromErrorCode(getContext(), -1004), shareParams.lPlatformActionListener);

        } else if (params instanceof QzoneImageParams) {
            // Checks the QQ version before any SDK work. The started status is sent before the
            // bundle is built, for both shareType values.
            QzoneImageParams shareParams = (QzoneImageParams) params;
            // 未安装手机里QQ，不分享
            if (!isMobileQqSupported(getContext())) {
                if (TextUtils.isEmpty(shareParams.uninstalledMessage)) {
                    shareParams.uninstalledMessage = getContext().getString(R.string.share_uninstalled_qq);
                }
                if (shareParams.showToastWhenUninstalled) {
                    Toast.makeText(getContext(), shareParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(1010, new ShareResultMessage(-1006, shareParams.uninstalledMessage), shareParams.lPlatformActionListener);
                }

                return;
            }

            if (null == tencent) {
                tencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext(), getContext().getApplication().getPackageName() + ".mtsns.tencent");
            }
            callbackStatusOnUI(1010, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener, shareParams.shareType);

            Bundle params1 = new Bundle();
            // req_type 5 with imageLocalUrl shares a local image file. This bundle is used only
            // for the shareToQQ call at the end.
            params1.putInt("req_type", 5);
            params1.putString("imageLocalUrl", shareParams.imagePath);

            // shareType 2 publishes to Qzone with a one-entry image list and a null summary and
            // returns, leaving params1 unused.
            if (shareParams.shareType == 1) {
                params1.putInt("cflag", 2);
            } else if (shareParams.shareType == 2) {
                params1.putInt("cflag", 1);
                Bundle params2 = new Bundle();
                params2.putInt("req_type", 3);
                //表示分享的内容。
                params2.putString("summary", null);
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(shareParams.imagePath);
                params2.putStringArrayList("imageUrl", imageUrls);
                uiListener = new TencentPlatformCallbackD(this, shareParams);
                tencent.publishToQzone(getContext(), params2, uiListener);
                return;
            }
            if (!TextUtils.isEmpty(null)) {
                params1.putString("appName", null);
            }
            // shareType 1 adds cflag 2 before this call, and any other value other than 2 reaches
            // shareToQQ without a cflag.
            uiListener = new TencentPlatformCallbackC(this, shareParams);
            tencent.shareToQQ(getContext(), params1, uiListener);

        } else if (params instanceof VipInfoParams) {
            VipInfoParams shareParams = (VipInfoParams) params;
            // Delegates to requestVipInfo, which chooses blocking or async mode from the
            // sequential field.
            requestVipInfo(shareParams);

        } else if (params instanceof QzoneVideoParams) {
            // Runs the same version check as the other SDK branches and reports a missing app
            // under action 1012.
            QzoneVideoParams shareParams = (QzoneVideoParams) params;
            // 未安装手机里QQ，不分享
            if (!isMobileQqSupported(getContext())) {
                if (TextUtils.isEmpty(shareParams.uninstalledMessage)) {
                    shareParams.uninstalledMessage = getContext().getString(R.string.share_uninstalled_qq);
                }
                if (shareParams.showToastWhenUninstalled) {
                    Toast.makeText(getContext(), shareParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(1012, new ShareResultMessage(-1006, shareParams.uninstalledMessage), shareParams.lPlatformActionListener);
                }
                return;
            }

            if (TextUtils.isEmpty(null)) {
                callbackStatusOnUI(1012, ShareResultMessage.fromErrorCode(getContext(), -1004), shareParams.lPlatformActionListener);
                return;
            }

            if (null == tencent) {
                tencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext(), getContext().getApplication().getPackageName() + ".mtsns.tencent");
            }
            callbackStatusOnUI(1012, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener, shareParams.shareType);
            Bundle params1 = new Bundle();
            params1.putInt("req_type", 4);
            params1.putString("summary", null);
            params1.putString("videoPath", null);
            uiListener = new TencentPlatformCallbackE(this, shareParams);
            tencent.publishToQzone(getContext(), params1, uiListener);
        }
    }

    /**
     * Always creates a fresh SDK instance, then replaces uiListener with a login listener before
     * calling login. The result comes back through onActivityResult. Every outcome is reported
     * under action 65537, and authorizeListener is called only after a successful token save.
     */
    @Override
    public void realAuthorize(final OnAuthorizeListener authorizeListener) {
        if (!isContextEffect()) {
            return;
        }
        tencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext(), getContext().getApplication().getPackageName() + ".mtsns.tencent");
        uiListener = new TencentAuthListener() {
            @Override
            public void handleJsonResponse(JSONObject json) {
                if (!isContextEffect()) {
                    return;
                }

                // A null response, or one missing access_token or openid, is dropped silently, and
                // authorizeListener is not called.
                if (null != json) {
                    String accessToken = json.optString("access_token");
                    // optLong returns 0 when "expires_in" is absent, and optString returns "" for
                    // absent strings.
                    long expiresTime = json.optLong("expires_in");
                    String openId = json.optString("openid");
                    String pay_token = json.optString("pay_token");
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                        Activity activity = getContext();
                        SNSLog.info("TOKEN received");
                        SNSLog.info("EXPIRESTIME" + expiresTime);
                        SNSLog.info("OPENID" + openId);
                        SecurePreferences.Editor editor = (SecurePreferences.Editor) new SecurePreferences(activity, "com_tencent_sdk_android", 32768).edit();
                        // The whole preferences file is cleared before the new token is written.
                        // Each login therefore also drops the cached user info, Weibo info, album
                        // list, their timestamps and the VIP flags.
                        editor.clear();
                        editor.commit();
                        // A second editor performs the writes after the clear has been committed.
                        SecurePreferences.Editor editor2 = (SecurePreferences.Editor) new SecurePreferences(activity, "com_tencent_sdk_android", 32768).edit();
                        SNSLog.debug("keepAccessToken: pref");
                        editor2.putString("TOKEN", accessToken);
                        editor2.putString("OPENID", openId);
                        editor2.putLong("EXPIRESTIME", expiresTime);
                        editor2.putString("PAY_TOKEN", pay_token);
                        editor2.commit();
                        // Success is reported with code 0 and the login_success text, and only
                        // then is the caller's listener notified.
                        callbackStatusOnUI(65537, new ShareResultMessage(0, getContext().getString(R.string.login_success)));
                        if (null != authorizeListener) {
                            authorizeListener.onComplete();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                if (!isContextEffect()) {
                    return;
                }
                // A cancelled login is reported with callbackCancelOnUI under the same action code
                // 65537.
                callbackCancelOnUI(65537);
            }

            @Override
            public void onError(UiError error) {
                if (!isContextEffect()) {
                    return;
                }
                // The SDK error code and message are passed through unchanged, without
                // getErrorInfoByCode.
                callbackStatusOnUI(65537, new ShareResultMessage(error.errorCode, error.errorMessage));
            }
        };

        // The scope string is a comma-separated list of the API permissions requested at login.
        tencent.login(getContext(), "get_simple_userinfo,list_album,upload_pic,add_pic_t,set_user_face,get_info", uiListener);
    }

    /**
     * super.logout() runs first, even when the context check below then returns early. After that
     * the SDK session is ended, the preferences file is cleared and tencent is nulled, so the next
     * share path creates a new instance.
     */
    @Override
    public void logout() {
        super.logout();
        if (!isContextEffect()) {
            return;
        }
        tencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext(), getContext().getApplication().getPackageName() + ".mtsns.tencent");
        if (null != tencent) {
            tencent.logout(getContext());
        }
        SecurePreferences preferences = new SecurePreferences(getContext(), "com_tencent_sdk_android", 32768);
        SecurePreferences.SecureEditor baseEditor = preferences.new SecureEditor();
        // Clears through the editor's delegate and then commits, which wipes the token along with
        // every cached value stored in this file.
        baseEditor.delegate.clear();
        baseEditor.commit();
        tencent = null;

    }

    /**
     * 判断授权信息是否已经失效
     */
    @Override
    public boolean isAuthorized() {
        // Returns false when the context is invalid or the SDK reports that permission was not
        // granted. Otherwise, if the new SDK instance has no valid session, it loads the token,
        // expiry and openid from storage into the SDK and asks again. The stored expiry is a long
        // turned into a decimal string, so 7776000 becomes "7776000".
        if (!isContextEffect()) {
            return false;
        }
        if (Tencent.isPermissionNotGranted()) {
            return false;
        }
        tencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext(), getContext().getApplication().getPackageName() + ".mtsns.tencent");
        if (null != tencent) {
            Activity activity = getContext();
            Tencent qqTencent = tencent;
            boolean isSessionValid;
            if (!qqTencent.isSessionValid()) {
                String accessToken = SdkUtilsKt.readTencentToken(activity);
                SecurePreferences preferences = new SecurePreferences(activity, "com_tencent_sdk_android", 32768);
                // A missing EXPIRESTIME becomes "0".
                String expiresTime = preferences.prefs.getLong("EXPIRESTIME", 0L) + "";
                qqTencent.setAccessToken(accessToken, expiresTime);
                qqTencent.setOpenId(SdkUtilsKt.readTencentOpenId(activity));
                SNSLog.info("tencent.isSessionValid():" + qqTencent.isSessionValid());
                isSessionValid = qqTencent.isSessionValid();
            } else {
                isSessionValid = true;
            }
            return isSessionValid;
        }

        return false;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Because uiListener is static, this clears it for every instance. The executeRequests
        // callbacks also call this from onStart and onError.
        uiListener = null;
    }

    /**
     * Cancels engine requests by key. 1002 and 1003 cancel by their upload URLs, and 65536 passes
     * "ALL"; any other action, including the user info, album and VIP requests, is ignored.
     */
    @Override
    public void cancel(final int action) {
        switch (action) {
            case 1002:
                Objects.requireNonNull(HttpEngineProxy.getInstance());
                HttpEngineProxy.engine.cancel("https://graph.qq.com/photo/upload_pic");
                break;
            case 1003:
                Objects.requireNonNull(HttpEngineProxy.getInstance());
                HttpEngineProxy.engine.cancel("https://graph.qq.com/t/add_pic_t");
                break;
            case 65536:
                Objects.requireNonNull(HttpEngineProxy.getInstance());
                HttpEngineProxy.engine.cancel("ALL");
                break;
        }
    }

    /**
     * super is always called, but the SDK's global flag is pushed only when the value changes, for
     * example true then false pushes once.
     */
    @Override
    public void setIsPermissionGranted(boolean isPermissionGranted) {
        super.setIsPermissionGranted(isPermissionGranted);
        if (this.permissionGranted != isPermissionGranted) {
            this.permissionGranted = isPermissionGranted;
            Tencent.setIsPermissionGranted(isPermissionGranted);
        }
    }

    /**
     * Requests VIP status from get_vip_info. shareParams may be null, in which case no listener
     * callbacks are sent but a successful result is still saved to preferences.
     */
    public final void requestVipInfo(VipInfoParams shareParams) {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("access_token", SdkUtilsKt.readTencentToken(getContext()));
        mapParams.put("oauth_consumer_key", getPlatformConfig().getAppKey());
        mapParams.put("openid", SdkUtilsKt.readTencentOpenId(getContext()));
        mapParams.put("format", "json");
        HttpRequestInfo httpRequest = new HttpRequestInfo("https://graph.qq.com/user/get_vip_info", mapParams);
        if (null != shareParams) {
            callbackStatusOnUI(1011, new ShareResultMessage(-1001, ""), shareParams.lPlatformActionListener);
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(String url, long taskId, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                if (null != shareParams) {
                    callbackStatusOnUI(1011, ShareResultMessage.fromErrorCode(getContext(), -1005), shareParams.lPlatformActionListener);
                }
            }

            @Override
            public boolean onResponse(String url, long taskId, String response) {
                if (!isContextEffect()) {
                    return false;
                }
                JSONObject jsonRet = null;
                // -1006 stays as the result when the response is null, is not valid JSON or has no
                // "ret".
                int ret = -1006;
                if (null != response) {
                    try {
                        jsonRet = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != jsonRet) {
                        ret = jsonRet.optInt("ret", -1006);
                    }
                }
                // ret can only become 0 through a parsed object, so jsonRet is non-null here.
                if (ret == 0) {
                    // Each flag is true only when greater than 0; a missing field reads as 0,
                    // which gives false.
                    boolean isQQVip = jsonRet.optInt("is_qq_vip") > 0;
                    int qqVipLevel = jsonRet.optInt("qq_vip_level");
                    boolean isYearQQVip = jsonRet.optInt("is_qq_year_vip") > 0;

                    Activity activity = getContext();
                    // Writes only the three VIP keys and leaves the stored token and cached data
                    // in place.
                    SecurePreferences preferences = new SecurePreferences(activity, "com_tencent_sdk_android", 32768);
                    SecurePreferences.Editor editor = (SecurePreferences.Editor) preferences.edit();
                    editor.putBoolean("IS_QQ_VIP", isQQVip);
                    editor.putInt("QQ_VIP_LEVEL", qqVipLevel);
                    editor.putBoolean("ITEM_IS_QQ_YEAR_VIP", isYearQQVip);
                    editor.commit();

                    if (null != shareParams) {
                        callbackStatusOnUI(1011, ShareResultMessage.fromErrorCode(getContext(), 0), shareParams.lPlatformActionListener);
                    }
                } else {
                    if (null != shareParams) {
                        // A non-zero ret is mapped through getErrorInfoByCode. For example, 100016
                        // gives the generic -1002 message and -1006 gives the unknown text
                        // followed by "(-1006)".
                        callbackStatusOnUI(1011, getErrorInfoByCode(ret), shareParams.lPlatformActionListener);
                    }
                    return false;
                }
                return true;
            }
        };
        // A null shareParams or sequential == true (the default) uses request() on the
        // getInstance() result; otherwise the single request goes through requestAsync.
        if (null == shareParams || shareParams.sequential) {
            HttpEngineProxy.getInstance().request(callback, httpRequest);
        } else {
            HttpRequestInfo[] httpRequests = new HttpRequestInfo[]{httpRequest};
            Objects.requireNonNull(HttpEngineProxy.getInstance());
            HttpEngineProxy.engine.requestAsync(callback, httpRequests);
        }
    }

    /**
     * An empty request array is reported as -1004 and nothing is sent. Otherwise -1001 is reported
     * first, and the callback then maps onStart, onProgress, onError and onResponse to listener
     * calls under the same action.
     */
    public final void executeRequests(final int action, final PlatformActionListener listener, boolean sync, HttpRequestInfo... httpRequests) {
        if (httpRequests.length <= 0) {
            callbackStatusOnUI(action, ShareResultMessage.fromErrorCode(getContext(), -1004), listener);
            return;
        }
        callbackStatusOnUI(action, new ShareResultMessage(-1001, ""), listener);
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {
                if (!isContextEffect()) {
                    return;
                }
                // onStart reports code 0 under the action and then calls release(), clearing the
                // shared SDK listener.
                callbackStatusOnUI(action, ShareResultMessage.fromErrorCode(getContext(), 0), listener);
                release();
            }

            @Override
            public void onProgress(String url, long taskId, int progress) {
                if (!isContextEffect()) {
                    return;
                }
                // Progress values are passed on unchanged, tagged with this action.
                callbackProgressOnUI(action, progress, listener);
            }

            @Override
            public void onError(String url, long taskId, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                // A transport error is reported as -1005 whatever the status code, and the shared
                // listener is then cleared.
                callbackStatusOnUI(action, ShareResultMessage.fromErrorCode(getContext(), -1005), listener);
                release();
            }

            @Override
            public boolean onResponse(String url, long taskId, String response) {
                if (!isContextEffect()) {
                    return false;
                }
                // A null response, invalid JSON or a missing "ret" all leave -1006, which is then
                // reported through getErrorInfoByCode.
                int ret = -1006;
                if (null != response) {
                    JSONObject jsonRet = null;
                    try {
                        jsonRet = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != jsonRet) {
                        ret = jsonRet.optInt("ret", -1006);
                    }
                }

                if (ret == 0) {
                    // A zero "ret" returns true and sends no listener callback from this method.
                    return true;
                } else {
                    callbackStatusOnUI(action, getErrorInfoByCode(ret), listener);
                    return false;
                }
            }
        };
        Objects.requireNonNull(HttpEngineProxy.getInstance());
        // sync selects request() over requestAsync(); both calls from doActionOnAuthorized pass
        // false.
        if (sync) {
            HttpEngineProxy.engine.request(callback, httpRequests);
        } else {
            HttpEngineProxy.engine.requestAsync(callback, httpRequests);
        }
    }

    /**
     * Defaults forceRefresh to true, so a cached profile is reported and the refresh interval is
     * still checked. Set it to false to stop after a cache hit.
     */
    public static class QQUserInfoParams extends ShareParams {
        public boolean forceRefresh = true;

        @Override
        public int getAction() {
            return 1005;
        }
    }

    /**
     * Same forceRefresh rule as QQUserInfoParams, applied to the cached Weibo profile under action
     * 1006.
     */
    public static class WeiboUserInfoParams extends ShareParams {
        public boolean forceRefresh = true;

        @Override
        public int getAction() {
            return 1006;
        }
    }

    /**
     * Same forceRefresh rule applied to the cached album list under action 1007.
     */
    public static class AlbumListParams extends ShareParams {
        public boolean forceRefresh = true;

        @Override
        public int getAction() {
            return 1007;
        }
    }


    /**
     * Sets isNeedLogin to false, as the web, Qzone image, Qzone video and unsupported params also
     * do. The user info, album, multi-image, image-text and VIP params keep the inherited value.
     */
    public static class ImageShareParams extends ShareParams {
        /**
         * When true, a missing app only shows a toast and the listener gets nothing. When false,
         * the listener receives -1006 with uninstalledMessage.
         */
        public boolean showToastWhenUninstalled = true;
        public String uninstalledMessage;

        public ImageShareParams() {
            isNeedLogin = false;
        }

        @Override
        public int getAction() {
            return 1004;
        }
    }

    /**
     * targetUrl must be non-null. shareType 1 shares to QQ with cflag 2, and 2 publishes to Qzone
     * with the title and URL joined as the summary.
     */
    public static class WebShareParams extends ShareParams {
        public int shareType = 1;
        public String title;
        public String summary;
        public String targetUrl;
        public boolean showToastWhenUninstalled = true;
        public String uninstalledMessage;

        public WebShareParams() {
            isNeedLogin = false;
        }

        @Override
        public int getAction() {
            return 1009;
        }
    }

    /**
     * Uses only the inherited imagePath. Its action, 1002, is one of the codes cancel() can stop.
     */
    public static class MultiImageParams extends ShareParams {
        @Override
        public int getAction() {
            //Tencent特有。http低级分享接口
            return 1002;
        }
    }

    /**
     * Requires both imagePath and text; its action, 1003, can also be stopped by cancel().
     */
    public static class ImageTextParams extends ShareParams {
        @Override
        public int getAction() {
            //Tencent特有。http低级分享接口图文分享到腾讯微博
            return 1003;
        }
    }

    /**
     * Requests of this type are always answered with -1004 and no request is made.
     */
    public static class UnsupportedParams extends ShareParams {
        public boolean enabled = true;

        public UnsupportedParams() {
            isNeedLogin = false;
        }

        @Override
        public int getAction() {
            return 1008;
        }
    }

    public static class VipInfoParams extends ShareParams {
        /**
         * true sends the VIP request through request() on the proxy instance; false sends it
         * through requestAsync.
         */
        public boolean sequential = true;

        @Override
        public int getAction() {
            return 1011;
        }
    }
    /**
     * 分享本地图片到QQ或QQ空间。
     */
    public static class QzoneImageParams extends ShareParams {
        /**
         * 1 shares the local image through shareToQQ with cflag 2, and 2 publishes it to Qzone.
         */
        public int shareType = 1;
        public boolean showToastWhenUninstalled = true;
        public String uninstalledMessage;

        public QzoneImageParams() {
            isNeedLogin = false;
        }

        @Override
        public int getAction() {
            return 1010;
        }
    }

    /**
     * 分享视频到QQ空间。
     */
    public static class QzoneVideoParams extends ShareParams {
        /**
         * Passed to the listener along with the started status under action 1012.
         */
        public int shareType = 2;
        public boolean showToastWhenUninstalled = true;
        public String uninstalledMessage;

        public QzoneVideoParams() {
            isNeedLogin = false;
        }

        @Override
        public int getAction() {
            return 1012;
        }
    }
}
