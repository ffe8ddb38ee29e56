/*
 * Shares images, web pages, text and videos to Sina Weibo and runs Weibo SSO login, all through
 * the SDK's IWBAPI, which is held in one static field and registered lazily. doActionOnAuthorized
 * picks a branch by the concrete params type, records shareAction, validates the input, reports
 * the start through callbackStatusOnUI and passes a WeiboMultiMessage to shareMessage. The SDK
 * result comes back through onActivityResult or onNewIntentResult, which route it to this object's
 * WbShareCallback methods. Those methods report the outcome under the stored shareAction and then
 * log out. realAuthorize drives login, stores the returned token and reports under action 65537.
 */
package com.renvozo.libmtsns.SinaWeibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.SdkUtilsKt;
import app.sns.common.tools.io.file.AppUtils;
import sns.weibo.callback.SinaWeiboConstants;
import app.share.ShareResultMessage;

import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.content.FileProvider;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.UUID;

/**
 * Implements WbShareCallback so that SDK share results land on this instance. doActionOnAuthorized
 * must set shareAction before the SDK calls back, because the callbacks read it.
 */
public class PlatformWeiboSSOShare extends Platform implements WbShareCallback {
    /**
     * Application context taken from the constructor's activity, so the static API never holds an
     * Activity. It is null when no activity was given, and getWbApi then skips creation.
     */
    public final Context appContext;
    /**
     * Shared by every instance and by the static helpers. It is volatile so that the unlocked
     * fast-path reads see a value written under the lock. It is set back to null when SDK
     * registration fails, so a later call can retry.
     */
    public static volatile IWBAPI wbApi;
    /**
     * Action code of the share in progress, from 2010 to 2014, which the WbShareCallback methods
     * report. There is only one field, so a second share started before the first calls back
     * overwrites it.
     */
    public int shareAction;

    /**
     * Builds the API eagerly so that isWeiboInstalled and later shares find wbApi ready. With a
     * null activity it only logs a warning and leaves wbApi as it was.
     */
    public PlatformWeiboSSOShare(Activity activity) {
        super(activity);
        if (activity != null) {
            this.appContext = activity.getApplicationContext();
        } else {
            this.appContext = null;
            SNSLog.warning("fatal error! weibo share init not ctx");
        }
        getWbApi();// 预先初始化微博 API
    }

    /**
     * Returns the shared API, creating it on first use from the platform config's app key,
     * redirect URL and scope. With no context or no config it returns the current wbApi, which may
     * be null.
     */
    @Nullable
    public final IWBAPI getWbApi() {
        if (wbApi != null) {
            return wbApi;
        }
        if (appContext == null) {
            return wbApi;
        }

        PlatformSinaWeiboConfig platformConfig = (PlatformSinaWeiboConfig) getPlatformConfig();
        if (platformConfig == null) {
            return wbApi;
        }
        String scope = platformConfig.getScope();
        // A null or empty configured scope falls back to the fixed default list below.
        if (TextUtils.isEmpty(scope)) {
            scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write";
        }
        // createWbApi repeats the null check under a lock, so two callers racing to this point
        // still register only one instance.
        return createWbApi(appContext,
                new AuthInfo(appContext.getApplicationContext(),
                        platformConfig.getAppKey(),
                        platformConfig.getRediretUrl(),
                        scope));
    }

    /**
     * Double-checked lazy creation. The unlocked read returns quickly once the field is set, and
     * the synchronized block stops concurrent callers from creating and registering two instances.
     * A null context returns whatever wbApi holds now.
     */
    @Nullable
    public static IWBAPI createWbApi(Context context, AuthInfo authInfo) {
        if (wbApi != null) {
            return wbApi;
        }
        if (context != null) {
            // The application context is used so that the static instance does not keep an
            // Activity alive.
            Context applicationContext = context.getApplicationContext();
            // Locks on PlatformSinaWeibo.class, the same monitor that onInitFailure takes, so the
            // reset there cannot interleave with creation here.
            synchronized (PlatformSinaWeibo.class) {
                if (wbApi == null) { // double-check
                    wbApi = WBAPIFactory.createWBAPI(applicationContext);
                    // wbApi is assigned before registration reports back, so callers may receive
                    // it while registration is still pending. A later failure clears the field
                    // again.
                    wbApi.registerApp(applicationContext, authInfo, new SdkListener() {
                        @Override
                        public void onInitSuccess() {
                            SNSLog.debug("weibo api init success!");
                        }

                        @Override
                        public void onInitFailure(Exception e) {
                            synchronized (PlatformSinaWeibo.class) {
                                // Clearing the field lets the next getWbApi or isWeiboInstalled
                                // call build and register a fresh instance.
                                wbApi = null;
                            }
                            SNSLog.debug("weibo api init failure!");
                        }
                    });
                }
            }
        }
        // Still null if creation was skipped or initialization has already failed.
        return wbApi;
    }

    @Override
    public void cancel(int action) {
        logout();
    }

    @Override
    public boolean isAuthorized() {
        Activity context = getContext();
        if (context == null) {
            return false;
        }
        Oauth2AccessToken readWeiboToken = SdkUtilsKt.readWeiboToken(context);
        return readWeiboToken.isSessionValid();
    }

    @Override
    public void release() {
    }

    @Override
    public ShareResultMessage getErrorInfoByCode(int code) {
        return null;
    }

    @Override
    public int[] getFilterRequestCodes() {
        return SinaWeiboConstants.CODES;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IWBAPI iwbapi = getWbApi();
        SNSLog.debug("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data + " iwbapi:" + iwbapi);
        if (iwbapi == null) {
            return;
        }
        // 32973 为微博 SSO 授权的请求码
        if (requestCode != 32973) {
            iwbapi.doResultIntent(data, this);
        } else {
            iwbapi.authorizeCallback(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntentResult(Intent data) {
        SNSLog.debug("onNewIntentResult");
        IWBAPI iwbapi = getWbApi();
        if (iwbapi != null) {
            iwbapi.doResultIntent(data, this);
        }
    }

    @Override
    public void logout() {
        super.logout();
    }


    @Override
    public void updateContext(Activity activity) {
        super.updateContext(activity);
        this.logout();
    }

    @Override
    public void doActionOnAuthorized(@NonNull ShareParams sharePrams) {
        if (sharePrams instanceof WeiboImageShareParams) {
            WeiboImageShareParams params = (WeiboImageShareParams) sharePrams;
            shareAction = 2010;
            Bitmap bitmap = params.image;
            String text = params.text;
            String imagePath = null;
            // 文本、图片和图片路径都为空时参数错误
            if (TextUtils.isEmpty(text)
                    && !SdkUtilsKt.isBitmapAlive(bitmap)
                    && TextUtils.isEmpty(imagePath)) {
                //打印参数信息
                String errorMessage = "params error empty: text and bitmap and image path.";
                SNSLog.error(errorMessage);
                //通知主线程，参数错误
                callbackStatusOnUI(shareAction, ShareResultMessage.fromErrorCode(getContext(), -1004), params.lPlatformActionListener);
                return;
            }
            // When the client is missing, showToast decides between a toast and a -1006 callback.
            // With the toast, the listener gets no status for this share. An empty tipMessage is
            // filled in on the params object itself with the share_uninstalled_sina string.
            if (!isWeiboInstalled(getContext())) {
                if (TextUtils.isEmpty(params.tipMessage)) {
                    params.tipMessage = getContext().getString(R.string.share_uninstalled_sina);
                }
                if (params.showToast) {
                    Toast.makeText(getContext(), params.tipMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(shareAction, new ShareResultMessage(-1006, params.tipMessage), params.lPlatformActionListener);
                }

                return;
            }

            //通知开始分享
            callbackStatusOnUI(shareAction, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);

            //创建消息
            WeiboMultiMessage shareMessage = new WeiboMultiMessage();

            //处理文本部分
            if (!TextUtils.isEmpty(text)) {
                shareMessage.textObject = SdkUtilsKt.createTextObject(text);
            }

            //处理图片的几个情况
            if (!TextUtils.isEmpty(imagePath)) {
                // The path and the bitmap are exclusive: a non-empty path wins and the bitmap is
                // then ignored.
                ImageObject imageObj = new ImageObject();
                imageObj.imagePath = imagePath;
                shareMessage.imageObject = imageObj;
            } else if (SdkUtilsKt.isBitmapAlive(bitmap)) {
                ImageObject imageObj = new ImageObject();
                imageObj.setImageData(bitmap);
                shareMessage.imageObject = imageObj;
            }
            // Hands the message to the SDK; the outcome arrives later through onActivityResult or
            // onNewIntentResult.
            shareMessage(shareMessage);
        } else if (sharePrams instanceof WeiboWebpageShareParams) {
            WeiboWebpageShareParams params = (WeiboWebpageShareParams) sharePrams;
            shareAction = 2011;
            String url = params.url;
            Bitmap thumbImg = params.thumbnail;
            String text = params.text;
            String title = params.title;
            String description = params.description;
            // url 为空或缩略图无效时参数错误
            if (TextUtils.isEmpty(url) || !SdkUtilsKt.isBitmapAlive(thumbImg)) {
                // A web page share needs both a URL and a live thumbnail, while the image case
                // accepts text or an image alone.
                String errorMessage = "params error" + url + " thumbImg:" + SdkUtilsKt.isBitmapAlive(thumbImg);
                //打印错误信息
                SNSLog.error(errorMessage);
                //通知主线程，参数错误
                callbackStatusOnUI(shareAction, ShareResultMessage.fromErrorCode(getContext(), -1004), params.lPlatformActionListener);
                return;
            }

            if (!isWeiboInstalled(getContext())) {
                if (TextUtils.isEmpty(params.tipMessage)) {
                    params.tipMessage = getContext().getString(R.string.share_uninstalled_sina);
                }

                if (params.showToast) {
                    Toast.makeText(getContext(), params.tipMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(shareAction, new ShareResultMessage(-1006, params.tipMessage), params.lPlatformActionListener);
                }

                return;
            }

            //通知开始分享
            callbackStatusOnUI(shareAction, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);

            WeiboMultiMessage shareMessage = new WeiboMultiMessage();

            //处理文本部分
            if (!TextUtils.isEmpty(text)) {
                shareMessage.textObject = SdkUtilsKt.createTextObject(text);
            }

            MediaObject webpageObject = new WebpageObject();
            // A random UUID with its dashes removed becomes the identify value: its 36 characters
            // minus 4 dashes leave 32 hex characters.
            webpageObject.identify = UUID.randomUUID().toString().replace("-", "");
            webpageObject.actionUrl = url;
            if (thumbImg != null) {
                webpageObject.thumbData = SdkUtilsKt.bitmapToBytes(thumbImg);
            }
            // A null title or description is replaced by an empty string before the object reaches
            // the SDK.
            if (title != null) {
                webpageObject.title = title;
            } else {
                webpageObject.title = "";
            }
            if (description != null) {
                webpageObject.description = description;
            } else {
                webpageObject.description = "";
            }
            shareMessage.mediaObject = webpageObject;

            shareMessage(shareMessage);
        } else if (sharePrams instanceof WeiboVideoShareParams) {

            WeiboVideoShareParams params = (WeiboVideoShareParams) sharePrams;
            shareAction = 2012;
            String videoPath = null;
            Bitmap thumbImg = null;
            String text = params.text;
            int duration = 0;
            String title = "";
            String description = "";
            // 视频路径和缩略图都有效时才分享
            if (!TextUtils.isEmpty(videoPath)
                    && SdkUtilsKt.isBitmapAlive(thumbImg)) {

                if (!isWeiboInstalled(getContext())) {
                    if (TextUtils.isEmpty(params.tipMessage)) {
                        params.tipMessage = getContext().getString(R.string.share_uninstalled_sina);
                    }

                    if (params.showToast) {
                        Toast.makeText(getContext(), params.tipMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        callbackStatusOnUI(shareAction, new ShareResultMessage(-1006, params.tipMessage), params.lPlatformActionListener);
                    }

                    return;
                }
                //通知开始分享
                callbackStatusOnUI(shareAction, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);

                WeiboMultiMessage shareMessage = new WeiboMultiMessage();

                //处理文本部分
                if (!TextUtils.isEmpty(text)) {
                    shareMessage.textObject = SdkUtilsKt.createTextObject(text);
                }
                VideoSourceObject videoObject = new VideoSourceObject();
                videoObject.identify = UUID.randomUUID().toString().replace("-", "");
                videoObject.actionUrl = null;
                videoObject.during = duration;
                // A failure from Uri.parse is only logged, which leaves videoPath unset while the
                // share still goes ahead.
                try {
                    videoObject.videoPath = Uri.parse(videoPath);
                } catch (Throwable e) {
                    SNSLog.error(e.toString());
                }
                videoObject.title = title;
                videoObject.description = description;
                shareMessage.mediaObject = videoObject;
                shareMessage(shareMessage);
            } else {
                String errorMessage = "params error" + videoPath + " thumbImg:" + SdkUtilsKt.isBitmapAlive(thumbImg);
                //打印错误信息
                SNSLog.error(errorMessage);
                //通知主线程，参数错误
                callbackStatusOnUI(shareAction, ShareResultMessage.fromErrorCode(getContext(), -1004), params.lPlatformActionListener);
            }
        } else if (sharePrams instanceof WeiboMixedShareParams) {
            WeiboMixedShareParams params = (WeiboMixedShareParams) sharePrams;
            shareAction = 2013;
            String text = params.text;
            String imagePath = params.imagePath;
            String videoFile = null;

            // 文本、图片路径和视频路径都为空时参数错误
            if (TextUtils.isEmpty(text)
                    && TextUtils.isEmpty(imagePath)
                    && TextUtils.isEmpty(videoFile)) {

                SNSLog.error("params error text = " + text
                        + " imagePath = " + imagePath
                        + " videoPath = " + videoFile);
                //通知主线程，参数错误
                callbackStatusOnUI(shareAction, ShareResultMessage.fromErrorCode(getContext(), -1004), params.lPlatformActionListener);
                return;
            }

            //通知开始分享
            callbackStatusOnUI(shareAction, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);

            //创建消息
            WeiboMultiMessage shareMessage = new WeiboMultiMessage();

            //处理文本部分
            if (!TextUtils.isEmpty(text)) {
                shareMessage.textObject = SdkUtilsKt.createTextObject(text);
            }

            // A video file, when present, is attached in place of the image path, so the two are
            // never attached together.
            if (!TextUtils.isEmpty(videoFile)) {
                VideoSourceObject videoSourceObject = new VideoSourceObject();
                videoSourceObject.videoPath = Uri.fromFile(new File(videoFile));
                shareMessage.videoSourceObject = videoSourceObject;

            } else if (!TextUtils.isEmpty(imagePath)) {
                ImageObject imageObj = new ImageObject();
                imageObj.imagePath = imagePath;
                shareMessage.imageObject = imageObj;
            }

            shareMessage(shareMessage);
        } else if (sharePrams instanceof WeiboVideoFileShareParams) {
            // Skips WeiboMultiMessage and sends the file straight to the Weibo app through an
            // ACTION_SEND intent. Every failure on this path is reported as -1011.
            WeiboVideoFileShareParams params = (WeiboVideoFileShareParams) sharePrams;
            shareAction = 2014;
            final String videoFile = null;

            if (!AppUtils.isValidInput(videoFile)) {
                callbackStatusOnUI(shareAction, new ShareResultMessage(-1011, "file not exits"), params.lPlatformActionListener);
                return;
            }

            Activity context = getActivity();
            if (context == null) {
                callbackStatusOnUI(shareAction, new ShareResultMessage(-1011, "activity not exists!"), params.lPlatformActionListener);
                return;
            }
            IWBAPI wbApi = getWbApi();
            // Installation is checked on the instance API here. When showToast is set, the toast
            // and the -1011 callback are both issued, whereas in the other branches the toast
            // replaces the callback.
            if (wbApi == null || !wbApi.isWBAppInstalled()) {
                if (params.showToast) {
                    if (TextUtils.isEmpty(params.tipMessage)) {
                        params.tipMessage = getContext().getString(R.string.share_uninstalled_sina);
                    }
                    Toast.makeText(getContext(), params.tipMessage, Toast.LENGTH_SHORT).show();
                }
                callbackStatusOnUI(shareAction, new ShareResultMessage(-1011, "weibo not installed"), params.lPlatformActionListener);
                return;
            }

            //通知开始分享
            callbackStatusOnUI(shareAction, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);

            File videoToFile = new File(videoFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // setFlags replaces any existing flags with the read grant, so the receiving app can
            // open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // An IllegalArgumentException while building the content URI under the authority
                // packageName + ".fileprovider" ends the share with -1011.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", videoToFile));
            } catch (IllegalArgumentException e) {
                callbackStatusOnUI(shareAction, new ShareResultMessage(-1011, "file path is not in the right position"), params.lPlatformActionListener);
                return;
            }
            intent.setType("video/*");
            // Restricts delivery of the intent to the Weibo app package.
            intent.setPackage("com.sina.weibo");
            // Success (0) is reported as soon as the activity is started, without waiting for any
            // result from Weibo.
            context.startActivity(intent);
            //通知主线程，分享完成
            callbackStatusOnUI(shareAction, new ShareResultMessage(0, ""), params.lPlatformActionListener);
        }

    }

    /**
     * Sends the message through the shared API against the current activity. When the API is
     * unavailable, nothing is sent and no status follows the earlier -1001 start.
     */
    public final void shareMessage(WeiboMultiMessage shareMessage) {
        IWBAPI iwbapi = getWbApi();
        if (iwbapi != null) {
            iwbapi.shareMessage(getActivity(), shareMessage, false);
        }
    }

    /**
     * 是否安装微博客户端
     *
     * @param context 上下文
     */
    public static boolean isWeiboInstalled(Context context) {
        // A static check that works without an instance. When no API exists yet, it builds the
        // shared API from the config found for this class, then asks the SDK whether the client is
        // installed. Returns false when the API still cannot be created.
        if (wbApi == null) {
            if (wbApi == null) {
                PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) SdkUtilsKt.findPlatformConfig(context, PlatformWeiboSSOShare.class);
                String scope = config.getScope();
                if (TextUtils.isEmpty(scope)) {
                    scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write";
                }
                createWbApi(context, new AuthInfo(context, config.getAppKey(), config.getRediretUrl(), scope));
            }
        }
        // Read once into a local, so a concurrent reset to null in onInitFailure cannot happen
        // between the null check and the call.
        IWBAPI api = wbApi;
        return api != null && api.isWBAppInstalled();
    }

    /**
     * showToast chooses between a toast and a -1006 callback when the client is missing.
     * doActionOnAuthorized may fill tipMessage with a default string.
     */
    public static abstract class WeiboBaseShareParams extends ShareParams {
        // 默认显示错误提示
        public boolean showToast = true;
        // 错误提示信息
        public String tipMessage;

        {
            // 分享不需要登录
            isNeedLogin = false;
        }


    }

    /**
     * The getAction values 2010 to 2014 in these subclasses match the shareAction that each
     * doActionOnAuthorized branch sets.
     */
    public static class WeiboImageShareParams extends WeiboBaseShareParams {
        public Bitmap image;

        @Override
        public int getAction() {
            return 2010;
        }
    }

    public static class WeiboWebpageShareParams extends WeiboBaseShareParams {
        public String title;
        public String description;
        public Bitmap thumbnail;
        public String url;

        @Override
        public int getAction() {
            return 2011;
        }
    }

    public static class WeiboVideoShareParams extends WeiboBaseShareParams {
        @Override
        public int getAction() {
            return 2012;
        }
    }

    public static class WeiboMixedShareParams extends WeiboBaseShareParams {
        @Override
        public int getAction() {
            return 2013;
        }
    }

    public static class WeiboVideoFileShareParams extends WeiboBaseShareParams {
        @Override
        public int getAction() {
            return 2014;
        }
    }

    /**
     * Carries the same toast options as the share params; realAuthorize reads them when the client
     * is missing.
     */
    public static class WeiboLoginParams extends LoginParams {
        // 默认显示错误提示
        public boolean showToast = true;
        // 错误提示信息
        public String tipMessage;
    }

    @Override
    public void realAuthorize(OnAuthorizeListener listener) {
        //do nothing
    }

    @Override
    public void realAuthorize(LoginParams params, final OnAuthorizeListener listener) {

        // Returns without any callback when the context is unusable or the params are not
        // WeiboLoginParams.
        if (!isContextEffect() || !(params instanceof WeiboLoginParams)) {
            return;
        }

        WeiboLoginParams weiboLoginParams = (WeiboLoginParams) params;
        if (!isWeiboInstalled(getContext())) {
            if (TextUtils.isEmpty(weiboLoginParams.tipMessage)) {
                weiboLoginParams.tipMessage = getContext().getString(R.string.share_uninstalled_sina);
            }

            if (weiboLoginParams.showToast) {
                Toast.makeText(getContext(), weiboLoginParams.tipMessage, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(weiboLoginParams.getAction(), new ShareResultMessage(-1006, weiboLoginParams.tipMessage));
            }

            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            SNSLog.warning("current activity is not exits!");
            return;
        }
        SNSLog.debug("realAuthorize");

        IWBAPI iwbapi = getWbApi();
        if (iwbapi == null) {
            return;
        }
        // The listener completes through authorizeCallback, which onActivityResult calls. Outcomes
        // are reported under action 65537, not the params' own action.
        iwbapi.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {// SSO的返回回调
                SNSLog.debug("onComplete");
                // Each callback checks isContextEffect first, so nothing touches a context that is
                // no longer usable.
                if (!isContextEffect()) {
                    return;
                }
                // 保存 Token
                AccessTokenHelper.writeAccessToken(getContext(), token);
                // The token is stored through AccessTokenHelper in every case. When the session is
                // valid, it is also saved through saveWeiboToken together with its uid.
                String uid = token.getUid();
                if (token.isSessionValid()) {
                    SdkUtilsKt.saveWeiboToken(getContext(), token, uid);
                    callbackStatusOnUI(65537, new ShareResultMessage(0, getContext().getString(R.string.login_success)));
                    OnAuthorizeListener authorizeListener = listener;
                    if (authorizeListener != null) {
                        authorizeListener.onComplete();
                    }
                } else {
                    // An invalid token only shows a toast; neither the status callback nor the
                    // listener is notified.
                    String string = getContext().getString(R.string.weibosdk_demo_toast_auth_failed);
                    Toast.makeText(getContext(), string, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {
                SNSLog.debug("onCancel");
                if (!isContextEffect()) {
                    return;
                }
                callbackCancelOnUI(65537);
            }

            @Override
            public void onError(UiError error) {
                SNSLog.debug("onError code=" + error.errorCode + ", eMsg=" + error.errorMessage + ", eDetail=" + error.errorDetail);
                if (!isContextEffect()) {
                    return;
                }
                // SDK errors map to -1006 and carry the SDK's error message.
                callbackStatusOnUI(65537, new ShareResultMessage(-1006, error.errorMessage));
            }
        });
    }


    @Override
    public void onCancel() {
        callbackCancelOnUI(shareAction);
        logout();
    }

    @Override
    public void onComplete() {
        // fromErrorCode with 0 builds the success message.
        callbackStatusOnUI(shareAction, ShareResultMessage.fromErrorCode(getContext(), 0));
        logout();
    }

    @Override
    public void onError(UiError error) {
        // Any SDK share error becomes -1011 with the generic share_fail string, and the UiError
        // details are dropped.
        callbackStatusOnUI(shareAction, new ShareResultMessage(-1011, getContext().getString(R.string.share_fail)));
        logout();
    }
}
