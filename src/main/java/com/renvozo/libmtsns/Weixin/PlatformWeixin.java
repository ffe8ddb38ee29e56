/*
 * Adapts Weixin sharing, login and profile fetching to the shared Platform framework through the
 * Weixin OpenSDK. doActionOnAuthorized checks the type of the ShareParams subclass it is given,
 * validates the input, checks that Weixin is installed and new enough, and then sends an SDK
 * request or an HTTP call. Each branch stores its action code in currentAction. Results from
 * Weixin come back as a broadcast to WeixinReceiver, which uses that stored code to decide which
 * listener result to report. Tokens, the open id and the cached profile are kept in
 * SecurePreferences under "com_weixin_sdk_android". These are read here and exchanged over HTTP,
 * and the HTTP callbacks handle the responses.
 */
package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.common.android.util.sns.SNSUtil;
import app.http.impl.HttpEngineProxy;
import app.http.model.HttpRequestInfo;
import app.prefs.SecurePreferences;
import app.share.ShareResultMessage;
import app.share.weixin.WeixinAccessTokenCallback;
import app.share.weixin.WeixinRefreshTokenCallback;
import app.share.weixin.WeixinUserInfoCallback;
import app.sns.framework.weixin.model.UserModel;

import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

/**
 * One instance serves one Activity. updateContext must run before any Weixin reply can arrive,
 * because it registers the receiver that turns those replies into listener callbacks. release
 * unregisters that receiver.
 */
public class PlatformWeixin extends Platform {
    /**
     * Set by updateContext and cleared by release only when unregistering succeeds; a null value
     * makes release do nothing.
     */
    public WeixinReceiver receiver;
    /**
     * Holds the action code of the most recent request, such as 3001 for an image share or 3005
     * for a login. WeixinReceiver reads it when a reply arrives, so a second request sent before
     * the first reply comes back changes how that first reply is reported.
     */
    public int currentAction;
    /**
     * Stores the first nonzero support level read from Weixin, shared by every instance; zero
     * means it has not been read yet. It is static, so all instances share it.
     */
    public static int cachedApiSupport;

    public PlatformWeixin(Activity activity) {
        super(activity);
        // Resets the shared cache so that a new instance reads the installed Weixin's support
        // level again, in case Weixin was updated since the last instance.
        cachedApiSupport = 0;
    }

    /**
     * Only creates the SDK handle and registers the app key with Weixin. No login request is sent
     * here and the listener is never called; the login itself is sent by authorize2.
     */
    @Override
    public void realAuthorize(Platform.OnAuthorizeListener lAuthListener) {
        if (!isContextEffect())
            return;
        IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(),

                getPlatformConfig().getAppKey(), false);

        api.registerApp(getPlatformConfig().getAppKey());
    }

    /**
     * Returns at once when the context is no longer usable. Subclass order matters in the chain
     * below: ShareMiniProgramParams extends LaunchMiniProgramParams, so its branch must come
     * before the launch branch or mini-program shares would be treated as launches. AuthParams and
     * CheckAuthParams both go to authorize2 and differ only in the action code the receiver later
     * sees.
     */
    @Override
    public void doActionOnAuthorized(@NonNull ShareParams shareParams) {
        if (!isContextEffect())
            return;

        if (shareParams instanceof ImageShareParams) {
            ImageShareParams imageShareParams = (ImageShareParams) shareParams;
            currentAction = imageShareParams.getAction();

            // An empty path is reported as -1004 before Weixin is even checked, so the check for a
            // missing app never runs on bad input.
            if (TextUtils.isEmpty(imageShareParams.imagePath)) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), imageShareParams.lPlatformActionListener);

                return;
            }

            SNSLog.info("getPlatformConfig().getAppKey():" + getPlatformConfig().getAppKey());

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(),
                    getPlatformConfig().getAppKey(), false);

            api.registerApp(getPlatformConfig().getAppKey());
            // This block repeats in every branch. If Weixin is missing or too old, the caller's
            // errorMessage is used, or the built-in "not installed" string when it is empty. With
            // showToast, which is the default, only a toast is shown and the listener hears
            // nothing; otherwise the listener gets -1006 with that message.
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(imageShareParams.errorMessage)) {
                    imageShareParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (imageShareParams.showToast) {
                    Toast.makeText(getContext(), imageShareParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, imageShareParams.errorMessage), imageShareParams.lPlatformActionListener);
                }
                return;
            }

            File imageFile = new File(imageShareParams.imagePath);
            // The file is checked only after Weixin is confirmed, so a path that points nowhere
            // still reports -1004, but only when Weixin is present.
            if (!imageFile.exists()) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), imageShareParams.lPlatformActionListener);
                return;
            }
            WXImageObject imageObj = new WXImageObject();
            String filePath = imageShareParams.imagePath;
            // When the installed Weixin's support level reaches the threshold in supportsUriGrant,
            // the plain file path is replaced by a content Uri, and Weixin's package is granted
            // read access to it. On older levels the raw path is passed as is.
            if (supportsUriGrant(api)) {
                Uri uri = SNSUtil.getShareUri(getContext(), null, imageFile);
                getContext().grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                filePath = uri.toString();
            }
            imageObj.setImagePath(filePath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            // When no title is set, the app_name resource plus the current milliseconds is used,
            // and the result is written back into the params object as well.
            if (TextUtils.isEmpty(imageShareParams.title)) {
                imageShareParams.title = SNSUtil.getStringResource(getContext(), "app_name") + System.currentTimeMillis();
            }
            msg.title = imageShareParams.title;

            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            // Caps the configured thumbnail edge at 128: a configured 200 becomes 128, while 96
            // stays 96.
            thumbSize = thumbSize > 128 ? 128 : thumbSize;

            //设置缩略图
            Bitmap bitmap = SNSUtil.loadBitmapFromFile(imageShareParams.imagePath, thumbSize, thumbSize);
            // The thumbnail is always decoded from the original file path, not from the granted
            // Uri, and then encoded as PNG bytes.
            msg.thumbData = SNSUtil.toPngBytes(bitmap, true);

            // The -1001 status goes to the listener before sendReq, carrying the timeline flag;
            // the final result arrives later through WeixinReceiver.
            callbackStatusOnUI(currentAction, new ShareResultMessage(-1001, ""), imageShareParams.lPlatformActionListener, imageShareParams.isTimeline);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction carries a "line_" or "friend_" prefix matching the scene below, so
            // the receiver can recover the timeline flag from Weixin's reply.
            req.transaction = buildTransaction("img", imageShareParams.isTimeline);
            req.message = msg;
            req.scene = imageShareParams.isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else if (shareParams instanceof EmojiShareParams) {
            EmojiShareParams emojiShareParams = (EmojiShareParams) shareParams;
            currentAction = emojiShareParams.getAction();

            // Emoji shares check input the same way as image shares, but they always go to a chat
            // session and never to the timeline.
            if (TextUtils.isEmpty(emojiShareParams.imagePath)) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), emojiShareParams.lPlatformActionListener);
                return;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(),
                    getPlatformConfig().getAppKey(), false);

            api.registerApp(getPlatformConfig().getAppKey());
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(emojiShareParams.errorMessage)) {
                    emojiShareParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (emojiShareParams.showToast) {
                    Toast.makeText(getContext(), emojiShareParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, emojiShareParams.errorMessage), emojiShareParams.lPlatformActionListener);
                }
                return;
            }

            File imageFile = new File(emojiShareParams.imagePath);
            if (!imageFile.exists()) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), emojiShareParams.lPlatformActionListener);
                return;
            }
            WXEmojiObject wxEmojiObject = new WXEmojiObject();
            String filePath = emojiShareParams.imagePath;
            // Gets the same Uri treatment as image shares: above the support threshold the emoji
            // file is passed as a granted content Uri.
            if (supportsUriGrant(api)) {
                Uri uri = SNSUtil.getShareUri(getContext(), null, imageFile);
                getContext().grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                filePath = uri.toString();
            }
            wxEmojiObject.emojiPath = filePath;

            WXMediaMessage msg = new WXMediaMessage(wxEmojiObject);
            if (TextUtils.isEmpty(emojiShareParams.title)) {
                emojiShareParams.title = SNSUtil.getStringResource(getContext(), "app_name") + System.currentTimeMillis();
            }
            msg.title = emojiShareParams.title;

            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            thumbSize = thumbSize > 128 ? 128 : thumbSize;

            //设置缩略图
            Bitmap bitmap = SNSUtil.loadBitmapFromFile(emojiShareParams.imagePath, thumbSize, thumbSize);
            msg.thumbData = SNSUtil.toPngBytes(bitmap, true);

            callbackStatusOnUI(currentAction, new ShareResultMessage(-1001, ""), emojiShareParams.lPlatformActionListener, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Passing false here gives a "friend_" transaction, matching the fixed session scene,
            // so the receiver reports this share as not timeline.
            req.transaction = buildTransaction("emoji", false);
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            api.sendReq(req);
        } else if (shareParams instanceof WebpageShareParams) {
            WebpageShareParams webpageShareParams = ((WebpageShareParams) shareParams);
            currentAction = webpageShareParams.getAction();

            // Because && binds tighter than ||, this reads as (withThumbnail and no imagePath and
            // no thumbnail) or empty url or empty text. The image requirement applies only when a
            // thumbnail is wanted, while url and text are always required. The text becomes the
            // message title.
            if (webpageShareParams.withThumbnail &&
                    TextUtils.isEmpty(webpageShareParams.imagePath) &&
                    webpageShareParams.thumbnail == null ||
                    TextUtils.isEmpty(webpageShareParams.url) ||
                    TextUtils.isEmpty(webpageShareParams.text)) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), webpageShareParams.lPlatformActionListener);
                return;
            }

            final IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(), getPlatformConfig().getAppKey(), false);
            api.registerApp(getPlatformConfig().getAppKey());
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(webpageShareParams.errorMessage)) {
                    webpageShareParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (webpageShareParams.showToast) {
                    Toast.makeText(getContext(), webpageShareParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, webpageShareParams.errorMessage), webpageShareParams.lPlatformActionListener);
                }
                return;
            }

            //分享网页
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageShareParams.url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = webpageShareParams.text;
            if (!TextUtils.isEmpty(webpageShareParams.description)) {
                msg.description = webpageShareParams.description;
            }

            // Here -1001 goes out before the thumbnail is loaded, so a thumbnail that fails to
            // load below leads to a -1004 after that start status.
            callbackStatusOnUI(currentAction, new ShareResultMessage(-1001, ""), webpageShareParams.lPlatformActionListener, webpageShareParams.isTimeline);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage", webpageShareParams.isTimeline);
            req.message = msg;
            req.scene = webpageShareParams.isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // The request already holds msg, so setting thumbData on msg afterwards still reaches
            // what sendReq sends. When no ready Bitmap was supplied, one is decoded from imagePath
            // at the capped size. The decoded Bitmap is kept in the params object for later use.
            if (webpageShareParams.withThumbnail) {
                if (webpageShareParams.thumbnail == null) {
                    int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
                    thumbSize = thumbSize > 128 ? 128 : thumbSize;

                    //设置缩略图
                    webpageShareParams.thumbnail = SNSUtil.loadBitmapFromFile(webpageShareParams.imagePath,
                            thumbSize, thumbSize);
                    if (webpageShareParams.thumbnail == null) {
                        callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), webpageShareParams.lPlatformActionListener);
                        return;
                    }
                }
                msg.thumbData = SNSUtil.toPngBytes(webpageShareParams.thumbnail, true);
            }
            api.sendReq(req);
        } else if (shareParams instanceof OpenWeixinParams) {
            OpenWeixinParams openParams = ((OpenWeixinParams) shareParams);
            currentAction = openParams.getAction();

            // accountId is required because it becomes the action of the Intent that opens Weixin.
            if (TextUtils.isEmpty(openParams.accountId)) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), openParams.lPlatformActionListener);
                return;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(), getPlatformConfig().getAppKey(), false);
            api.registerApp(getPlatformConfig().getAppKey());
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(openParams.errorMessage)) {
                    openParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (openParams.showToast) {
                    Toast.makeText(getContext(), openParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, openParams.errorMessage), openParams.lPlatformActionListener);
                }
                return;
            }
            // Opens Weixin's launcher activity directly rather than sending an SDK request, so no
            // broadcast reply follows. Any failure, such as the activity not resolving, is only
            // logged, and the listener is not told.
            try {
                Intent intent = new Intent(openParams.accountId);
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("LauncherUI_From_Biz_Shortcut", true);
                getContext().startActivity(intent);
            } catch (Exception e) {
                SNSLog.error("关注微信失败");
            }
        } else if (shareParams instanceof AuthParams) {
            AuthParams authParams = (AuthParams) shareParams;
            currentAction = authParams.getAction();

            // The login result comes back as an authCode broadcast, and currentAction 3005 makes
            // the receiver exchange that code for a token.
            authorize2(authParams);
        } else if (shareParams instanceof UserInfoParams) {
            UserInfoParams userInfoParams = ((UserInfoParams) shareParams);
            currentAction = userInfoParams.getAction();

            // Both the token and the open id must already be stored by an earlier login; if either
            // is empty, -1002 is reported and no request is made.
            if (TextUtils.isEmpty(new SecurePreferences(getContext(), "com_weixin_sdk_android", 32768).getString("token", "")) ||
                    TextUtils.isEmpty(new SecurePreferences(getContext(), "com_weixin_sdk_android", 32768).getString("open_id", ""))) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1002), userInfoParams.lPlatformActionListener);
                return;
            }

            // With checkUpdate set, a cached profile is delivered first. After that, the network
            // is used only if useCachedData is true and the refresh interval has passed. If no
            // profile is cached, the interval check still applies.
            if (userInfoParams.checkUpdate) {
                UserModel userInfo = SNSUtil.parseUserInfo(new SecurePreferences(getContext(), "com_weixin_sdk_android", 32768)
                        .getString("user_info", null));
                if (userInfo != null) {
                    callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), 0), userInfoParams.lPlatformActionListener, userInfo);
                    // When the cached profile was just delivered and useCachedData is false, the
                    // method stops here and no refresh happens.
                    if (!userInfoParams.useCachedData) {
                        SNSLog.info("You choose no check data lately");
                        return;
                    }
                }

                long userInterval = ((PlatformWeixinConfig) getPlatformConfig()).getUserInterval();
                SecurePreferences settings = new SecurePreferences(getContext(), "com_weixin_sdk_android", 32768);
                // The interval is set in seconds and the stored time in milliseconds. For example,
                // with a 3600-second interval and 1,000,000 ms since the last update, 1,000,000 is
                // less than 3,600,000, so no request is made. When no time is stored, the default
                // 0 makes elapsed the full current time, so an update follows.
                long elapsed = System.currentTimeMillis() - settings.prefs.getLong("USERINFO_UPDATE_TIME", 0L);
                boolean needUpdate;
                if (elapsed < 0L) {
                    // The stored time lies in the future: reset it and refresh
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
                    editor.commit();
                    needUpdate = true;
                } else {
                    needUpdate = elapsed > userInterval * 1000L;
                }
                if (!needUpdate) {
                    SNSLog.info("No need to update UserInfo");
                    return;
                }
            }

            Dialog dialog = null;

            if (userInfoParams.showDialog) {
                dialog = SNSUtil.createProgressDialog(getContext(), getContext().getString(R.string.share_processing), true);
                dialog.show();
            }

            // The dialog, if one was requested, is passed to the callback below, which is then
            // responsible for closing it once the response is handled.
            callbackStatusOnUI(currentAction, new ShareResultMessage(-1001, ""), userInfoParams.lPlatformActionListener);
            String accessToken = new SecurePreferences(
                    getContext(),
                    "com_weixin_sdk_android",
                    32768)
                    .getString("token", "");

            String openId = new SecurePreferences(
                    getContext(),
                    "com_weixin_sdk_android",
                    32768)
                    .getString("open_id", "");

            WeixinUserInfoCallback callback = new WeixinUserInfoCallback(this, dialog, userInfoParams);

            HashMap<String, Object> userInfoParam = new HashMap<>();
            userInfoParam.put("access_token", accessToken);
            userInfoParam.put("openid", openId);
            // Sends access_token and openid to the userinfo endpoint without waiting.
            // WeixinUserInfoCallback receives the response along with these params.
            HttpRequestInfo request = new HttpRequestInfo("https://api.weixin.qq.com/sns/userinfo", userInfoParam);
            HttpEngineProxy.getInstance();
            HttpEngineProxy.engine.requestAsync(callback, new HttpRequestInfo[]{request});
        } else if (shareParams instanceof AppDataShareParams) {
            AppDataShareParams appDataShareParams = ((AppDataShareParams) shareParams);
            currentAction = appDataShareParams.getAction();

            // The image file must exist and both title and description must be present; extInfo is
            // the only optional field.
            if (TextUtils.isEmpty(appDataShareParams.imagePath) ||
                    !new File(appDataShareParams.imagePath).exists() ||
                    TextUtils.isEmpty(appDataShareParams.title) ||
                    TextUtils.isEmpty(appDataShareParams.description)) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), appDataShareParams.lPlatformActionListener);
                return;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(), getPlatformConfig().getAppKey(), false);
            api.registerApp(getPlatformConfig().getAppKey());
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(appDataShareParams.errorMessage)) {
                    appDataShareParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (appDataShareParams.showToast) {
                    Toast.makeText(getContext(), appDataShareParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, appDataShareParams.errorMessage), appDataShareParams.lPlatformActionListener);
                }
                return;
            }

            WXAppExtendObject appdata = new WXAppExtendObject();
            // The app-data object points at the raw file path, without the Uri grant used for
            // image shares.
            appdata.filePath = appDataShareParams.imagePath;
            if (!TextUtils.isEmpty(appDataShareParams.extInfo)) {
                appdata.extInfo = appDataShareParams.extInfo;
            }

            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            thumbSize = thumbSize > 128 ? 128 : thumbSize;
            // Unlike the other shares, the thumbnail is handed to the SDK's setThumbImage instead
            // of being encoded here. This branch also sends no -1001 status before sendReq.
            Bitmap bitmap = SNSUtil.loadBitmapFromFile(appDataShareParams.imagePath, thumbSize, thumbSize);

            WXMediaMessage msg = new WXMediaMessage();
            msg.setThumbImage(bitmap);
            msg.title = appDataShareParams.title;
            msg.description = appDataShareParams.description;
            msg.mediaObject = appdata;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("appdata", false);
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);

        } else if (shareParams instanceof CheckAuthParams) {
            CheckAuthParams authParams = ((CheckAuthParams) shareParams);
            currentAction = authParams.getAction();

            authorize2(authParams);
        } else if (shareParams instanceof CompressedImageShareParams) {
            CompressedImageShareParams compressedImageShareParams = (CompressedImageShareParams) shareParams;
            currentAction = compressedImageShareParams.getAction();

            // Quality must fall within 0 to 100 inclusive, the range Bitmap compression accepts;
            // -1 or 101 is reported as -1004.
            if (TextUtils.isEmpty(compressedImageShareParams.imagePath)
                    || compressedImageShareParams.quality < 0
                    || compressedImageShareParams.quality > 100) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), compressedImageShareParams.lPlatformActionListener);
                return;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(),
                    getPlatformConfig().getAppKey(), false);

            api.registerApp(getPlatformConfig().getAppKey());
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(compressedImageShareParams.errorMessage)) {
                    compressedImageShareParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (compressedImageShareParams.showToast) {
                    Toast.makeText(getContext(), compressedImageShareParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, compressedImageShareParams.errorMessage), compressedImageShareParams.lPlatformActionListener);
                }
                return;
            }

            File imageFile = new File(compressedImageShareParams.imagePath);
            if (!imageFile.exists()) {
                callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(getContext(), -1004), compressedImageShareParams.lPlatformActionListener);
                return;
            }
            // This branch passes the raw path even when Weixin supports Uri grants, unlike the
            // plain image share.
            WXImageObject imageObj = new WXImageObject();
            imageObj.imagePath = compressedImageShareParams.imagePath;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            if (TextUtils.isEmpty(compressedImageShareParams.title)) {
                compressedImageShareParams.title = SNSUtil.getStringResource(getContext(), "app_name") + System.currentTimeMillis();
            }
            msg.title = compressedImageShareParams.title;

            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            thumbSize = thumbSize > 128 ? 128 : thumbSize;

            //设置缩略图
            Bitmap bitmap = SNSUtil.loadBitmapFromFile(compressedImageShareParams.imagePath, thumbSize, thumbSize);
            // The thumbnail is encoded with the caller's format and quality, which default to PNG
            // at 100, rather than the fixed PNG encoding used by the other branches.
            msg.thumbData = SNSUtil.toCompressedBytes(bitmap, true, compressedImageShareParams.format, compressedImageShareParams.quality);

            callbackStatusOnUI(currentAction, new ShareResultMessage(-1001, ""), compressedImageShareParams.lPlatformActionListener, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img", false);
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else if (shareParams instanceof ShareMiniProgramParams) {
            ShareMiniProgramParams shareMiniProgramParams = (ShareMiniProgramParams) shareParams;
            currentAction = shareMiniProgramParams.getAction();

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(), getPlatformConfig().getAppKey(), false);
            api.registerApp(getPlatformConfig().getAppKey());
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(shareMiniProgramParams.errorMessage)) {
                    shareMiniProgramParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (shareMiniProgramParams.showToast) {
                    Toast.makeText(getContext(), shareMiniProgramParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, shareMiniProgramParams.errorMessage), shareMiniProgramParams.lPlatformActionListener);
                }
                return;
            }

            callbackStatusOnUI(currentAction, new ShareResultMessage(-1001, shareMiniProgramParams.errorMessage), shareMiniProgramParams.lPlatformActionListener);

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = null;          // 兼容低版本的网页链接
            miniProgramObj.userName = null;     // 小程序原始id
            miniProgramObj.path = null;            //小程序页面路径
            miniProgramObj.miniprogramType = 0;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = null;                    // 小程序消息title
            msg.description = null;               // 小程序消息desc
            msg.setThumbImage(null);         //小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = null;
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else if (shareParams instanceof LaunchMiniProgramParams) {
            LaunchMiniProgramParams launchMiniProgramParams = (LaunchMiniProgramParams) shareParams;
            currentAction = launchMiniProgramParams.getAction();

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(), TextUtils.isEmpty(null) ? getPlatformConfig().getAppKey() : null, false);
            api.registerApp(TextUtils.isEmpty(null) ? getPlatformConfig().getAppKey() : null);
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(launchMiniProgramParams.errorMessage)) {
                    launchMiniProgramParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (launchMiniProgramParams.showToast) {
                    Toast.makeText(getContext(), launchMiniProgramParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, launchMiniProgramParams.errorMessage), launchMiniProgramParams.lPlatformActionListener);
                }
                return;
            }

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = null; // 填小程序原始id
            req.miniprogramType = 0;   // 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else if (shareParams instanceof TextShareParams) {
            TextShareParams textShareParams = (TextShareParams) shareParams;
            currentAction = textShareParams.getAction();

            IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(), getPlatformConfig().getAppKey(), false);
            api.registerApp(getPlatformConfig().getAppKey());
            if (!isWeixinAvailable(api)) {
                if (TextUtils.isEmpty(textShareParams.errorMessage)) {
                    textShareParams.errorMessage = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (textShareParams.showToast) {
                    Toast.makeText(getContext(), textShareParams.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1006, textShareParams.errorMessage), textShareParams.lPlatformActionListener);
                }
                return;
            }

            //初始化一个 WXTextObject 对象
            WXTextObject textObj = new WXTextObject();
            // The text is used as both the text object and the message description. A null text is
            // not rejected before sending.
            textObj.text = textShareParams.text;

            //用 WXTextObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = textShareParams.text;
            if (TextUtils.isEmpty(textShareParams.title)) {
                textShareParams.title = SNSUtil.getStringResource(getContext(), "app_name") + System.currentTimeMillis();
            }
            msg.title = textShareParams.title;

            callbackStatusOnUI(currentAction, new ShareResultMessage(-1001, ""), textShareParams.lPlatformActionListener, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text", false);
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        } else if (shareParams instanceof RefreshTokenParams) {
            RefreshTokenParams refreshTokenParams = (RefreshTokenParams) shareParams;
            currentAction = refreshTokenParams.getAction();

            // A missing refresh token is sent as an empty string, and the server's reply is left
            // to WeixinRefreshTokenCallback to report.
            String refreshToken = new SecurePreferences(getContext(), "com_weixin_sdk_android", 32768).getString("refresh_token", "");
            if (isContextEffect()) {
                String appId = ((PlatformWeixinConfig) getPlatformConfig()).getAppKey();
                WeixinRefreshTokenCallback callback = new WeixinRefreshTokenCallback(this);
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("appid", appId);
                param.put("refresh_token", refreshToken);
                param.put("grant_type", "refresh_token");
                HttpRequestInfo request = new HttpRequestInfo("https://api.weixin.qq.com/sns/oauth2/refresh_token", param);
                HttpEngineProxy.getInstance();
                HttpEngineProxy.engine.requestAsync(callback, new HttpRequestInfo[]{request});
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Appends the current milliseconds to the type and adds the scene prefix: "img" at 12345 ms
     * with isTimeLine false gives "friend_img12345". The receiver checks only the prefix.
     */
    public static String buildTransaction(String type, boolean isTimeLine) {
        type += System.currentTimeMillis();
        return isTimeLine ? Scene.WXLINE.wrap(type) : Scene.WXFRIEND.wrap(type);
    }

    /**
     * Fails when Weixin is not installed or when its support level is below the threshold. The
     * level is read from the SDK only while the static cache is zero; once a nonzero value is
     * stored it is reused until a new instance resets it. If the SDK reports 0, the cache stays
     * empty and is read again on the next call.
     */
    public static boolean isWeixinAvailable(IWXAPI api) {
        boolean valid = api.isWXAppInstalled();
        if (cachedApiSupport == 0) {
            cachedApiSupport = api.getWXAppSupportAPI();
        }
        if (cachedApiSupport < 553779201) {
            valid = false;
        }
        return valid;
    }

    /**
     * Reads the support level from the SDK on every call, not through the cache used by
     * isWeixinAvailable.
     */
    public boolean supportsUriGrant(IWXAPI api) {
        return api.getWXAppSupportAPI() >= 654314752;
    }

    @Override
    public void cancel(int action) {
    }

    /**
     * 鉴权
     */
    public final void authorize2(AuthorizeParams accessParams) {
        // Sends a Weixin login request with the user-info scope. It uses failMessage, not
        // errorMessage, for the "not installed" text. Its result arrives only as an authCode
        // broadcast handled by WeixinReceiver, which uses currentAction to tell a full login
        // (3005) from a check (3008).
        IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(),

                getPlatformConfig().getAppKey(), false);

        api.registerApp(getPlatformConfig().getAppKey());
        if (!isWeixinAvailable(api)) {
            if (TextUtils.isEmpty(accessParams.failMessage)) {
                accessParams.failMessage = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (accessParams.showToast) {
                Toast.makeText(getContext(), accessParams.failMessage, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(accessParams.getAction(), new ShareResultMessage(-1006, accessParams.failMessage), accessParams.lPlatformActionListener);
            }
            return;
        }

        PlatformWeixinConfig weixinConfig = (PlatformWeixinConfig) getPlatformConfig();
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域
        req.scope = "snsapi_userinfo";
        // 非必须参数
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * Turns a Weixin error code into a localized message. 0 maps to the framework's success
     * result, 42001 and 42005 map to -1002 like a missing token, and any code not listed gets the
     * unknown-error text with the code appended, such as "...(99999)". Apart from those two token
     * codes, the returned message keeps the original Weixin code.
     */
    @Override
    public ShareResultMessage getErrorInfoByCode(int errorcode) {
        int errorId;
        switch (errorcode) {
            case BaseResp.ErrCode.ERR_OK:
                return ShareResultMessage.fromErrorCode(getContext(), 0);
            case BaseResp.ErrCode.ERR_COMM:
                errorId = R.string.weixin_error_1;
                break;
            case 40001:
                errorId = R.string.weixin_error_3;
                break;
            case 40002:
                errorId = R.string.weixin_error_4;
                break;
            case 40003:
                errorId = R.string.weixin_error_5;
                break;
            case 40013:
                errorId = R.string.weixin_error_6;
                break;
            case 40029:
                errorId = R.string.weixin_error_21;
                break;
            case 41001:
                errorId = R.string.weixin_error_7;
                break;
            case 41002:
                errorId = R.string.weixin_error_8;
                break;
            case 41003:
                errorId = R.string.weixin_error_9;
                break;
            case 41004:
                errorId = R.string.weixin_error_10;
                break;
            case 41005:
                errorId = R.string.weixin_error_11;
                break;
            case 41006:
                errorId = R.string.weixin_error_12;
                break;
            case 42001:
            case 42005:
                return ShareResultMessage.fromErrorCode(getContext(), -1002);
            case 43001:
                errorId = R.string.weixin_error_15;
                break;
            case 43002:
                errorId = R.string.weixin_error_16;
                break;
            case 43003:
                errorId = R.string.weixin_error_17;
                break;
            case 48001:
                errorId = R.string.weixin_error_18;
                break;
            case 50001:
                errorId = R.string.weixin_error_19;
                break;
            case 50002:
                errorId = R.string.weixin_error_20;
                break;
            default:
                errorId = R.string.share_error_unknow;
                break;
        }
        String errorMessage = getContext().getString(errorId);
        if (errorId == R.string.share_error_unknow) {
            errorMessage += "(" + errorcode + ")";
        }
        return new ShareResultMessage(errorcode, errorMessage);
    }

    /**
     * Always reports authorized, so the framework never delays an action to log in first; token
     * checks happen inside the UserInfoParams branch.
     */
    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public void logout() {
        super.logout();
    }

    /**
     * Every context switch logs out and registers a fresh receiver for the internal action string.
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app.
     */
    @Override
    public void updateContext(Activity context) {
        super.updateContext(context);
        logout();
        IntentFilter filter = new IntentFilter("com.renvozo.libmtsns.Weixin.MessageFilter");
        receiver = new WeixinReceiver(context);
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters through the context the receiver was created with, because that is where
     * updateContext registered it. If unregistering throws, the exception is printed and the field
     * is kept.
     */
    @Override
    public void release() {
        if (receiver == null) {
            return;
        }
        try {
            receiver.context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each scene gives a transaction prefix, its scheme plus "_". Sends and replies agree on the
     * share target through this prefix.
     */
    public enum Scene {
        WXLINE("line"),//朋友圈
        WXFRIEND("friend");//朋友

        public String scheme;
        public String uriPrefix;

        Scene(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "_";
        }

        /**
         * Adds the prefix: WXLINE.wrap("img42") gives "line_img42".
         */
        public String wrap(String data) {
            return new StringBuilder().append(this.uriPrefix).append(data).toString();
        }

        /**
         * Only a "line_" prefix counts as timeline; null, empty or "friend_" transactions all
         * return false.
         */
        public static boolean isTimeLineScene(String transation) {
            if (TextUtils.isEmpty(transation)) {
                return false;
            }
            SNSLog.debug("isTimeLineScene:" + transation + " " + transation.startsWith(WXLINE.uriPrefix));
            return transation.startsWith(WXLINE.uriPrefix);
        }
    }

    /**
     * Adds the thumbnail encoding format and quality; the defaults are PNG at 100, and the
     * compressed image branch rejects quality outside 0 to 100.
     */
    public static abstract class ImageCompressParams extends ShareParams {
        public Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        public int quality = 100;
    }

    /**
     * Needs imagePath pointing to an existing file; the title defaults to the app name plus a time
     * value; isTimeline picks the timeline scene over chat.
     */
    public static class ImageShareParams extends ShareParams {
        public String title;
        public boolean showToast = true;
        public String errorMessage;
        public boolean isTimeline = false;

        @Override
        public int getAction() {
            return 3001;
        }
    }

    /**
     * Shared to a chat session only, with the raw path and a thumbnail encoded by the format and
     * quality.
     */
    public static class CompressedImageShareParams extends ImageCompressParams {
        public String title;
        public boolean showToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            return 3009;
        }
    }

    /**
     * The file at imagePath is sent as an emoji to a chat session only.
     */
    public static class EmojiShareParams extends ShareParams {
        public String title;
        public boolean showToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            return 3002;
        }
    }

    /**
     * Base for requests that start with the Weixin login check; failMessage replaces the
     * errorMessage field the other params use.
     */
    public static class AuthorizeParams extends ShareParams {
        public boolean showToast = true;
        public String failMessage;

        // Concrete subclasses supply the action
        @Override
        public int getAction() {
            throw new NullPointerException();
        }
    }

    /**
     * Login that exchanges the returned code for an access token.
     */
    public static class AuthParams extends AuthorizeParams {
        @Override
        public int getAction() {
            return 3005;
        }
    }

    /**
     * Login that only confirms Weixin returned a code, with no token exchange.
     */
    public static class CheckAuthParams extends AuthorizeParams {
        @Override
        public int getAction() {
            return 3008;
        }
    }

    /**
     * Fetches the stored user's profile. The flags choose between returning the cached profile,
     * refreshing after the interval, or always fetching (checkUpdate false). showDialog shows a
     * progress dialog during the request.
     */
    public static class UserInfoParams extends ShareParams {
        public boolean showDialog = true;
        public boolean useCachedData = true;
        public boolean checkUpdate = true;

        @Override
        public int getAction() {
            return 3006;
        }
    }

    /**
     * Shares an image file as app data to a chat session, with a thumbnail built from the same
     * file.
     */
    public static class AppDataShareParams extends ShareParams {
        /** The message's title and description, both required. */
        public String title;
        public String description;
        /** Optional data handed back to this app when the message is opened from Weixin. */
        public String extInfo;
        public boolean showToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            return 3007;
        }
    }

    /**
     * Uses the stored refresh token to ask the server for a new access token; it inherits
     * showToast and failMessage but its branch does not read them.
     */
    public static class RefreshTokenParams extends AuthorizeParams {
        @Override
        public int getAction() {
            return 3013;
        }
    }

    /**
     * Action 3010. Must be tested before LaunchMiniProgramParams in doActionOnAuthorized because
     * it is also an instance of that class.
     */
    public static class ShareMiniProgramParams extends LaunchMiniProgramParams {
        @Override
        public int getAction() {
            return 3010;
        }

    }

    /**
     * Action 3011, sent as a mini-program launch request. Inherited by ShareMiniProgramParams.
     */
    public static class LaunchMiniProgramParams extends ShareParams {
        public boolean showToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            return 3011;
        }
    }

    /**
     * Opens a Weixin official account by id; the result is not reported to the listener.
     */
    public static class OpenWeixinParams extends ShareParams {
        /** The official account's id (gh_...) that Weixin opens from a biz shortcut intent's action. */
        public String accountId;
        public boolean showToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            return 3004;
        }
    }

    /**
     * Text goes to a chat session; both the text object and the description come from the text
     * field.
     */
    public static class TextShareParams extends ShareParams {
        public String title;
        public boolean showToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            return 3012;
        }
    }

    /**
     * url and text are always required. With withThumbnail set, a thumbnail Bitmap or an imagePath
     * to decode from is also required; clearing withThumbnail sends the link without one.
     */
    public static class WebpageShareParams extends ShareParams {
        public String description;
        public String url;
        public boolean showToast = true;
        public String errorMessage;
        public boolean isTimeline = false;
        public Bitmap thumbnail;
        public boolean withThumbnail = true;

        @Override
        public int getAction() {
            return 3003;
        }
    }

    /**
     * An inner class so it can read currentAction and the platform's context and callbacks. It is
     * created and registered by updateContext.
     */
    public class WeixinReceiver extends BroadcastReceiver {
        @NonNull
        public final Context context;

        public WeixinReceiver(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Ignores broadcasts whose "package" extra is missing or names another app. A reply with
         * authCode is a login result; any other reply is a share result routed by errCode.
         */
        @Override
        public void onReceive(Context curContext, Intent intent) {
            if (!isContextEffect())
                return;

            String packageName = intent.getStringExtra("package");
            String curPackageName = SNSUtil.getAppPackageName(curContext);
            SNSLog.debug("weixin receiver:" + packageName + " curPack:" + curPackageName);
            if (TextUtils.isEmpty(packageName) || !packageName.equals(curPackageName)) {
                return;
            }
            // A missing errCode reads as -1.
            int errorCode = intent.getIntExtra("errCode", -1);
            String code = intent.getStringExtra("authCode");
            String transation = intent.getStringExtra("transation");
            SNSLog.info("Chat Receiver running errCode:" + errorCode + " transation:" + transation);

            // A login reply with a nonzero error code returns without calling any listener. On
            // success the code is first saved under "auth_code".
            if (code != null) {
                SNSLog.info("from command_sendauth errorCode:" + errorCode + " currentAction " + currentAction);
                if (errorCode == 0) {
                    SecurePreferences settings = new SecurePreferences(getContext(),
                            "com_weixin_sdk_android",
                            32768);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putString("auth_code", code);
                    editor.commit();

                    // Only action 3005 exchanges the code for a token; the dialog is shown without
                    // cancel and passed to WeixinAccessTokenCallback, which handles the reply.
                    if (currentAction == 3005) {
                        if (isContextEffect()) {
                            Dialog dialog = SNSUtil.createProgressDialog(
                                    getContext(), getContext().getString(R.string.share_processing), false);
                            dialog.show();

                            PlatformWeixinConfig config = ((PlatformWeixinConfig) getPlatformConfig());
                            String appId = config.getAppKey();
                            String appSecret = config.getAppSecret();

                            WeixinAccessTokenCallback callback = new WeixinAccessTokenCallback(
                                    PlatformWeixin.this, dialog);

                            HashMap<String, Object> accessTokenParam = new HashMap<>();
                            accessTokenParam.put("appid", appId);
                            accessTokenParam.put("secret", appSecret);
                            accessTokenParam.put("code", code);
                            accessTokenParam.put("grant_type", "authorization_code");
                            HttpRequestInfo request = new HttpRequestInfo("https://api.weixin.qq.com/sns/oauth2/access_token", accessTokenParam);
                            HttpEngineProxy.getInstance();
                            HttpEngineProxy.engine.requestAsync(callback, new HttpRequestInfo[]{request});
                        }
                    } else if (currentAction == 3008) {
                        // A login check ends here, reporting success for action 3008 without any
                        // token request.
                        callbackStatusOnUI(3008, ShareResultMessage.fromErrorCode(getContext(), 0));
                    }
                }
                return;
            }

            switch (errorCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The timeline flag is worked out from the transaction's prefix that
                    // buildTransaction set when the share was sent.
                    boolean isTimeLine = Scene.isTimeLineScene(transation);
                    SNSLog.debug("isTimeLine:" + isTimeLine);
                    callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(curContext, 0), isTimeLine);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    callbackStatusOnUI(currentAction, new ShareResultMessage(-1008, curContext.getString(R.string.weixin_errcode_deny)));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callbackCancelOnUI(currentAction);
                    break;
                // Any other code, including a missing errCode, is reported to the listener as
                // -1006.
                default:
                    callbackStatusOnUI(currentAction, ShareResultMessage.fromErrorCode(curContext, -1006));
                    break;
            }
        }
    }
}
