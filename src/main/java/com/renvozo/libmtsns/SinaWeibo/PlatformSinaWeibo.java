/*
 * Connects the sharing framework to Weibo: it logs the user in through the Weibo SDK, turns each
 * typed parameter object into checks plus an asynchronous request to the Weibo open API, and maps
 * API error codes to localized messages. Results reach the caller through callbackStatusOnUI and
 * related methods, under the action code that each parameter class returns. The SDK handle and its
 * AuthInfo are static, so all instances share them; getWbApi creates them lazily. Login must first
 * store a token, because every request method reads the saved token and uid. The host must also
 * forward onActivityResult, or the SDK never finishes authorization.
 */
package com.renvozo.libmtsns.SinaWeibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.SdkUtilsKt;
import app.prefs.SecurePreferences;
import app.share.ShareResultMessage;
import app.http.impl.HttpEngineProxy;
import app.http.listener.HttpCallback;
import app.http.model.HttpRequestInfo;
import sns.weibo.callback.FollowCallback;
import sns.weibo.callback.FriendsCallback;
import sns.weibo.callback.LogoutCallback;
import sns.weibo.callback.ShareCallback;
import sns.weibo.callback.SinaWeiboConstants;
import sns.weibo.callback.UploadCallback;
import sns.weibo.callback.UserInfoCallback;
import sns.auth.data.AuthInfo2;

import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSinaWeibo extends Platform {

    /**
     * Asks for the follow relation between a Weibo user and the signed-in user. Action 2005 tags
     * its status callbacks and picks its case in cancel.
     */
    public static class FriendShowParams extends ShareParams {
        /** The Weibo user whose follow relation with the signed-in user is asked. */
        public String uid;

        @Override
        public int getAction() {
            return 2005;
        }
    }

    /**
     * Follows a user through the friendships/create endpoint. Action 2006 tags its callbacks and
     * its cancel case.
     */
    @Deprecated
    public static class FriendCreateParams extends ShareParams {
        /** The Weibo user to follow. */
        public String uid;

        @Override
        public int getAction() {
            return 2006;
        }
    }

    /**
     * Needs no fields; the token to revoke is read from storage in doActionOnAuthorized. Action
     * 2002 shares a cancel case with 65538.
     */
    public static class RevokeAuthParams extends ShareParams {
        @Override
        public int getAction() {
            return 2002;
        }
    }

    public static class AtUsersSearchParams extends ShareParams {
        /** The text typed after '@' that the users are matched against. */
        public String keyword;

        @Override
        public int getAction() {
            return 2003;
        }
    }

    public static class UserInfoParams extends ShareParams {

        /**
         * When cached info exists and this is false, getUserInfo returns right after reporting the
         * cache and never makes a network request. When it is true, the refresh interval decides.
         * Without a cache the flag has no effect.
         */
        public boolean useCachedInfo = true;

        @Override
        public int getAction() {
            return 2004;
        }
    }

    @Deprecated
    public static class StatusShareParams extends ShareParams {
        /**
         * Local file paths to upload before the status text. When imagePath is set,
         * doActionOnAuthorized replaces this list with that single path.
         */
        public ArrayList<String> pictures;

        @Override
        public int getAction() {
            return 2001;
        }
    }

    /**
     * Application context taken from the constructor's activity, or null if none was given. When
     * null, getWbApi builds nothing and returns whatever static handle already exists.
     */
    public final Context appContext;
    /**
     * Shared by every instance and created only once, under the class lock. Volatile, so the
     * unlocked fast-path read in getWbApi sees a fully published value. It is reset to null on SDK
     * init failure, so a later call can try again.
     */
    public static volatile IWBAPI wbApi;

    @Nullable
    public final IWBAPI getWbApi() {
        // Fast path: once the handle exists, no lock is taken and AuthInfo is not rebuilt.
        if (wbApi != null) return wbApi;
        if (appContext == null) return wbApi;

        // AuthInfo is built once, from the first instance's config. A later config change has no
        // effect while the static value is set.
        AuthInfo info = authInfo;
        if (info == null) {
            if (authInfo == null) {
                PlatformSinaWeiboConfig platformConfig = (PlatformSinaWeiboConfig) getPlatformConfig();
                String scope = platformConfig.getScope();
                // A blank configured scope falls back to this fixed permission list.
                if (TextUtils.isEmpty(scope)) {
                    scope = "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "invitation_write";
                }
                // Without an activity context, authInfo stays null, and that null is passed to
                // registerApp below.
                if (getContext() != null) {
                    authInfo = new AuthInfo(getContext().getApplicationContext(), platformConfig.getAppKey(), platformConfig.getRediretUrl(), scope);
                }
            }
            info = authInfo;
        }

        // Double-checked locking: two threads may both get past the fast path, but only the first
        // one inside the lock creates and registers the handle.
        synchronized (PlatformSinaWeibo.class) {
            if (wbApi == null) {
                // The handle is published before registerApp finishes. Callers may therefore get a
                // handle whose init later fails, and at that point onInitFailure clears the field.
                wbApi = WBAPIFactory.createWBAPI(appContext);

                wbApi.registerApp(appContext, info, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                        SNSLog.debug("weibo api init success!");
                    }

                    @Override
                    public void onInitFailure(Exception e) {
                        // Takes the same lock as creation, so clearing the field cannot race with
                        // another thread's creation.
                        synchronized (PlatformSinaWeibo.class) {
                            wbApi = null;
                        }
                        SNSLog.debug("weibo api init failure!");
                    }
                });
            }
        }
        return wbApi;
    }

    public static AuthInfo authInfo;

    /**
     * Passing a null activity still builds the object, but every SDK-based feature is disabled
     * because appContext stays null.
     */
    public PlatformSinaWeibo(Activity context) {
        super(context);
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = null;
            SNSLog.warning("fatal error! weibo share init not ctx");
        }
        // Creates the shared SDK handle right away, so login and result routing work without any
        // extra setup.
        getWbApi();
    }

    @Override
    public void doActionOnAuthorized(@NonNull ShareParams passParams) {
        if (passParams instanceof StatusShareParams) {
            StatusShareParams params = (StatusShareParams) passParams;
            // Java reads this as (no imagePath AND no pictures) OR no text. So text is always
            // required, plus at least one image source. For example, text "hi" with pictures
            // ["a.jpg"] passes, but text "" with any images fails.
            if (TextUtils.isEmpty(params.imagePath) && (params.pictures == null || params.pictures.size() <= 0) || TextUtils.isEmpty(params.text)) {
                callbackStatusOnUI(2001, ShareResultMessage.fromErrorCode(getContext(), -1004),
                        params.lPlatformActionListener);
                return;
            }

            // Sent before the file check below, so a missing imagePath file produces -1001 first
            // and then -1004.
            callbackStatusOnUI(2001, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);

            if (!TextUtils.isEmpty(params.imagePath)) {
                if (!new File(params.imagePath).exists()) {
                    callbackStatusOnUI(2001, ShareResultMessage.fromErrorCode(getContext(), -1004),
                            params.lPlatformActionListener);
                    return;
                }
                // The imagePath takes priority: any pictures list the caller filled in is
                // discarded.
                params.pictures = new ArrayList<>(1);
                params.pictures.add(params.imagePath);
            }

            statusShare(params);

        } else if (passParams instanceof RevokeAuthParams) {
            RevokeAuthParams params = (RevokeAuthParams) passParams;
            Oauth2AccessToken token = SdkUtilsKt.readWeiboToken(getContext());
            // Both a missing token and an expired one take this branch. The failure is reported
            // under the logout action 65538, not under 2002.
            if (token == null || !token.isSessionValid()) {
                callbackStatusOnUI(65538, new ShareResultMessage(-1003, getContext().getString(R.string.login_first)), params.lPlatformActionListener);
                return;
            }
            // Passes the stored token string itself, so the revoke request always carries the
            // token that was just checked.
            revoke(params, token.getAccessToken());
        } else if (passParams instanceof FriendShowParams) {
            FriendShowParams params = (FriendShowParams) passParams;
            if (params == null || TextUtils.isEmpty(params.uid)) {
                callbackStatusOnUI(2005, ShareResultMessage.fromErrorCode(getContext(), -1004),
                        params.lPlatformActionListener);
                return;
            }
            callbackStatusOnUI(2005, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);
            showFriendship(params);
        } else if (passParams instanceof FriendCreateParams) {
            FriendCreateParams params = (FriendCreateParams) passParams;
            if (params == null || TextUtils.isEmpty(params.uid)) {
                callbackStatusOnUI(2006, ShareResultMessage.fromErrorCode(getContext(), -1004),
                        params.lPlatformActionListener);
                return;
            }
            callbackStatusOnUI(2006, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);
            createFriendship(params);
        } else if (passParams instanceof AtUsersSearchParams) {
            AtUsersSearchParams params = (AtUsersSearchParams) passParams;
            if (params == null || TextUtils.isEmpty(params.keyword)) {
                callbackStatusOnUI(2003, ShareResultMessage.fromErrorCode(getContext(), -1004),
                        params.lPlatformActionListener);
                return;
            }
            callbackStatusOnUI(2003, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);
            searchAtUsers(params);
        } else if (passParams instanceof UserInfoParams) {
            // No validation and no -1001 here. getUserInfo decides for itself whether to report
            // start and make a request.
            UserInfoParams params = (UserInfoParams) passParams;
            getUserInfo(params);
        }
    }

    @Override
    public void cancel(int action) {
        // Action 65536 cancels every pending request through the "ALL" tag. Every other action
        // cancels by the endpoint URL that its request method uses.
        if (action == 65536) {
            // getInstance() is called only before the static engine field is read; its return
            // value is not used.
            HttpEngineProxy.getInstance();
            HttpEngineProxy.engine.cancel("ALL");
            return;
        }

        switch (action) {
            case 2001:
                HttpEngineProxy.getInstance();
                // Sharing involves picture uploads and then the text post, so both endpoints are
                // cancelled.
                HttpEngineProxy.engine.cancel("https://api.weibo.com/2/statuses/upload_pic.json");
                HttpEngineProxy.engine.cancel("https://api.weibo.com/2/statuses/upload_url_text.json");
                break;
            // The logout code and the revoke code both cancel the revoke endpoint, because a
            // failed revoke precondition is reported under 65538.
            case 65538:
            case 2002:
                HttpEngineProxy.getInstance();
                HttpEngineProxy.engine.cancel("https://api.weibo.com/oauth2/revokeoauth2");
                break;
            case 2005:
                HttpEngineProxy.getInstance();
                HttpEngineProxy.engine.cancel("https://api.weibo.com/2/friendships/show.json");
                break;
            case 2006:
                HttpEngineProxy.getInstance();
                HttpEngineProxy.engine.cancel("https://api.weibo.com/2/friendships/create.json");
                break;
            case 2003:
                HttpEngineProxy.getInstance();
                HttpEngineProxy.engine.cancel("https://api.weibo.com/2/search/suggestions/at_users.json");
                break;
            case 2004:
                HttpEngineProxy.getInstance();
                HttpEngineProxy.engine.cancel("https://api.weibo.com/2/users/show.json");
                break;
        }
    }

    @Override
    public int[] getFilterRequestCodes() {
        // Hands the framework the shared constant array of request codes for this platform.
        return SinaWeiboConstants.CODES;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isAuthorized() {
        // Without an activity there is no way to read the stored token, so this counts as not
        // authorized.
        Activity context = getContext();
        if (context == null) return false;
        Oauth2AccessToken token = SdkUtilsKt.readWeiboToken(context);
        // Only a stored token whose session is still valid counts. An expired token gives false.
        return token != null && token.isSessionValid();
    }

    @Override
    public ShareResultMessage getErrorInfoByCode(int code) {

        int id;
        switch (code) {
            case 10001:
                id = R.string.sina_error_1;
                break;
            case 10002:
                id = R.string.sina_error_2;
                break;
            case 10003:
                id = R.string.sina_error_3;
                break;
            case 10004:
                id = R.string.sina_error_4;
                break;
            case 10005:
                id = R.string.sina_error_5;
                break;
            case 10006:
                id = R.string.sina_error_6;
                break;
            case 10007:
                id = R.string.sina_error_7;
                break;
            case 10008:
                id = R.string.sina_error_8;
                break;
            case 10009:
                id = R.string.sina_error_9;
                break;
            case 10010:
                id = R.string.sina_error_10;
                break;
            case 10011:
                id = R.string.sina_error_11;
                break;
            case 10012:
                id = R.string.sina_error_12;
                break;
            case 10013:
                id = R.string.sina_error_13;
                break;
            case 10014:
                id = R.string.sina_error_14;
                break;
            case 10016:
                id = R.string.sina_error_15;
                break;
            case 10017:
                id = R.string.sina_error_16;
                break;
            case 10018:
                id = R.string.sina_error_17;
                break;
            case 10020:
                id = R.string.sina_error_18;
                break;
            case 10021:
                id = R.string.sina_error_19;
                break;
            case 10022:
                id = R.string.sina_error_20;
                break;
            case 10023:
                id = R.string.sina_error_21;
                break;
            case 10024:
                id = R.string.sina_error_22;
                break;
            case 20001:
                id = R.string.sina_error_23;
                break;
            case 20002:
                id = R.string.sina_error_24;
                break;
            case 20003:
                id = R.string.sina_error_25;
                break;
            case 20005:
                id = R.string.sina_error_26;
                break;
            case 20006:
                id = R.string.sina_error_27;
                break;
            case 20007:
                id = R.string.sina_error_28;
                break;
            case 20008:
                id = R.string.sina_error_29;
                break;
            case 20009:
                id = R.string.sina_error_30;
                break;
            case 20012:
                id = R.string.sina_error_31;
                break;
            case 20013:
                id = R.string.sina_error_32;
                break;
            case 20014:
                id = R.string.sina_error_33;
                break;
            case 20015:
                id = R.string.sina_error_34;
                break;
            case 20016:
                id = R.string.sina_error_35;
                break;
            case 20017:
                id = R.string.sina_error_36;
                break;
            case 20018:
                id = R.string.sina_error_37;
                break;
            case 20019:
                id = R.string.sina_error_38;
                break;
            case 20020:
                id = R.string.sina_error_39;
                break;
            case 20021:
                id = R.string.sina_error_40;
                break;
            case 20022:
                id = R.string.sina_error_41;
                break;
            case 20031:
                id = R.string.sina_error_42;
                break;
            case 20032:
                id = R.string.sina_error_43;
                break;
            case 20101:
                id = R.string.sina_error_44;
                break;
            case 20102:
                id = R.string.sina_error_45;
                break;
            case 20103:
                id = R.string.sina_error_46;
                break;
            case 20104:
                id = R.string.sina_error_47;
                break;
            case 20109:
                id = R.string.sina_error_48;
                break;
            case 20111:
                id = R.string.sina_error_49;
                break;
            case 20201:
                id = R.string.sina_error_50;
                break;
            case 20203:
                id = R.string.sina_error_51;
                break;
            case 20204:
                id = R.string.sina_error_52;
                break;
            case 20046:
                id = R.string.sina_error_53;
                break;
            case 20506:
                id = R.string.sina_error_62;
                break;
            case 21311:
                id = R.string.sina_error_54;
                break;
            case 21312:
                id = R.string.sina_error_56;
                break;
            case 21313:
                id = R.string.sina_error_55;
                break;
            case 21314:
            case 21315:
            case 21316:
            case 21317:
                // These codes return the framework's -1002 message instead of an API-specific
                // text, and the code is replaced as well.
                return ShareResultMessage.fromErrorCode(getContext(), -1002);
            case 21318:
                id = R.string.sina_error_58;
                break;
            case 21319:
                id = R.string.sina_error_59;
                break;
            case 21320:
                id = R.string.sina_error_60;
                break;
            case 21321:
                id = R.string.sina_error_61;
                break;
            case 21327:
            case 21332:
            case 21501:
                return ShareResultMessage.fromErrorCode(getContext(), -1002);
            default:
                // Any other code, including framework codes such as -1006 passed in from the
                // upload callback, ends up here.
                id = R.string.share_error_unknow;
                break;
        }
        String errorMsg = getContext().getString(id);
        // The raw code is appended only to the fallback text. For example, code 12345 gives
        // "<unknown-error text>(12345)", while known codes give just the resource string.
        if (id == R.string.share_error_unknow) {
            errorMsg = errorMsg + "(" + code + ")";

        }
        return new ShareResultMessage(code, errorMsg);
    }

    @Override
    public void authorize() {
        // Passing no listener means the caller learns the outcome only through the 65537 status
        // callback.
        realAuthorize(null);
    }

    @Override
    public void realAuthorize(final OnAuthorizeListener onAuthorizeListener) {
        // The SDK's login UI needs a live activity; without one this returns with only a log line
        // and no callback.
        final Activity mWeiboActivity = getActivity();
        if (mWeiboActivity == null) {
            SNSLog.warning("current activity is not exits!");
            return;
        }
        SNSLog.debug("realAuthorize");
        IWBAPI mh = getWbApi();
        // If the SDK handle could not be created, authorization is silently skipped, and neither
        // the listener nor a status callback fires.
        if (mh == null) return;
        mh.authorize(mWeiboActivity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                SNSLog.debug("onComplete");
                // Skips all work once the screen's context is no longer usable, so no callbacks go
                // to a finished UI.
                if (!isContextEffect()) {
                    return;
                }
                // The SDK's own copy of the token is written before the validity check, so even a
                // token with an invalid session is stored there.
                AccessTokenHelper.writeAccessToken(getContext(), oauth2AccessToken);
                String id = oauth2AccessToken.getUid();
                // Only a valid session is saved for this library's requests and reported as
                // success under 65537. An invalid one shows a toast, and the listener is not
                // called.
                if (oauth2AccessToken.isSessionValid()) {
                    SdkUtilsKt.saveWeiboToken(getContext(), oauth2AccessToken, id);
                    callbackStatusOnUI(65537, new ShareResultMessage(0, getContext().getString(R.string.login_success)));
                    if (onAuthorizeListener != null) {
                        onAuthorizeListener.onComplete();
                    }
                } else {
                    String message = getContext().getString(R.string.weibosdk_demo_toast_auth_failed);
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {
                SNSLog.debug("onCancel");
                if (!isContextEffect()) {
                    return;
                }
                // Cancellation goes through the separate cancel channel under the login action,
                // not through a status message.
                callbackCancelOnUI(65537);
            }

            @Override
            public void onError(UiError uiError) {
                SNSLog.debug("onError" + " code=" + uiError.errorCode + ", eMsg=" + uiError.errorMessage
                        + ", eDetail=" + uiError.errorDetail);
                if (!isContextEffect()) {
                    return;
                }
                // SDK errors are reported as -1006 with the SDK's message text.
                callbackStatusOnUI(65537, new ShareResultMessage(-1006, uiError.errorMessage));
            }
        });
    }

    @Override
    public void logout() {
        // The base class's logout runs first, even when the context check below then stops the
        // local cleanup.
        super.logout();
        if (!isContextEffect()) {
            return;
        }
        // CookieSyncManager.createInstance must run before CookieManager on older Android
        // versions. Clearing cookies drops the web login session, so the next login asks for
        // credentials again.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
        // After the stored token is cleared, isAuthorized returns false and the request methods
        // have no token to send.
        SdkUtilsKt.clearWeiboToken(getContext());
        callbackStatusOnUI(65538, new ShareResultMessage(0, getContext().getString(R.string.logout_success)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getWbApi may rebuild the handle here if an earlier init failed.
        IWBAPI iwbapi = getWbApi();
        SNSLog.debug("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data + " iwbapi:" + iwbapi);
        if (iwbapi == null) {
            return;
        }
        // 32973 is the authorization request code
        if (requestCode != 32973) {
            // Results for any other request code are passed to the SDK's share-result handling,
            // and each outcome is only logged; no status callback fires.
            iwbapi.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    SNSLog.debug("weibo recv unknown onComplete");
                }

                @Override
                public void onError(UiError error) {
                    SNSLog.debug("weibo recv unknown onError code=" + error.errorCode + ",msg=" + error.errorMessage + ",detail=" + error.errorDetail);
                }

                @Override
                public void onCancel() {
                    SNSLog.debug("weibo recv unknown onCancel");
                }
            });
        } else {
            // Lets the SDK finish login, and this in turn calls the WbAuthListener set up in
            // realAuthorize.
            iwbapi.authorizeCallback(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * 取消授权
     */
    private void revoke(RevokeAuthParams params, String token) {
        // LogoutCallback receives the server's reply and reports it under the params' listener.
        LogoutCallback callback = new LogoutCallback(this, params);
        HashMap<String, Object> param = new HashMap<>();
        // The token is sent in the parameter map, unlike the query-string requests below, which
        // build the URL by hand.
        param.put("access_token", token);
        HttpRequestInfo httpRequest = new HttpRequestInfo("https://api.weibo.com/oauth2/revokeoauth2", param);
        HttpEngineProxy.getInstance();
        HttpEngineProxy.engine.requestAsync(callback, httpRequest);
    }

    /**
     * 查看两个用户之间的关注关系
     */
    private void showFriendship(FriendShowParams params) {
        // Reads the token without checking it. doActionOnAuthorized is the entry point, and its
        // name implies that authorization was checked before.
        String token = SdkUtilsKt.readWeiboAccessToken(getContext());
        FollowCallback callback = new FollowCallback(this, params);
        // The stored uid of the signed-in user, or "" if none was saved. It fills target_id, while
        // the requested user fills source_id.
        String uId = new SecurePreferences(getContext(), "com_weibo_sdk_android", Context.MODE_PRIVATE).getString("uid", "");
        String url = "https://api.weibo.com/2/friendships/show.json" + "?" + "access_token"
                + "=" + token + "&" + "source_id" + "=" + params.uid + "&" + "target_id" + "=" + uId;
        HttpRequestInfo httpRequest = new HttpRequestInfo(url, null);
        HttpEngineProxy.getInstance();
        HttpEngineProxy.engine.requestAsync(callback, httpRequest);
    }

    /**
     * 关注某用户
     */
    private void createFriendship(FriendCreateParams params) {
        // Uses ShareCallback, so the reply is reported under this params' action, 2006.
        ShareCallback shareCallback = new ShareCallback(this, params);
        String token = SdkUtilsKt.readWeiboAccessToken(getContext());
        HashMap<String, Object> pa = new HashMap<>();
        pa.put("access_token", token);
        pa.put("uid", params.uid);
        HttpRequestInfo httpRequest = new HttpRequestInfo("https://api.weibo.com/2/friendships/create.json", pa);
        HttpEngineProxy.getInstance();
        HttpEngineProxy.engine.requestAsync(shareCallback, httpRequest);
    }

    /**
     * 返回最匹配的用户列表，用在微博输入框中@某人功能的补全。
     */
    private void searchAtUsers(AtUsersSearchParams params) {
        String token = SdkUtilsKt.readWeiboAccessToken(getContext());
        FriendsCallback callback = new FriendsCallback(this, params);
        // Only the keyword is URL-encoded, with the one-argument encode that uses the platform's
        // default charset. count, type and range are fixed at 50, 0 and 2.
        String urlStr = "https://api.weibo.com/2/search/suggestions/at_users.json" + "?" + "access_token"
                + "=" + token + "&" + "q" + "=" + URLEncoder.encode(params.keyword)
                + "&count" + "=" + 50
                + "&type" + "=" + 0
                + "&range" + "=" + 2
                ;
        HttpRequestInfo httpRequest = new HttpRequestInfo(urlStr, null);
        HttpEngineProxy.getInstance();
        HttpEngineProxy.engine.requestAsync(callback, httpRequest);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(UserInfoParams params) {
        // The cached user info is stored as a string in the same secure preferences as the uid; a
        // missing entry is passed as null.
        AuthInfo2 userInfo = SdkUtilsKt.parseWeiboUserInfo(new SecurePreferences(getContext(), "com_weibo_sdk_android",
                Context.MODE_PRIVATE).getString("user_info", null));
        if (userInfo != null) {
            // The cached info is delivered at once with code 0. The listener may therefore get
            // this result and later a fresh one from the network.
            callbackStatusOnUI(2004, ShareResultMessage.fromErrorCode(getContext(), 0), params.lPlatformActionListener, userInfo);
            if (!params.useCachedInfo) {
                SNSLog.info("You choose no check data lately");
                return;
            }
        }

        //首先检查是否需要向新浪网络请求如下数据  false则表示只使用缓存 不需要刷新
        long userInterval = ((PlatformSinaWeiboConfig) getPlatformConfig()).getUserInterval();
        SecurePreferences preferences = new SecurePreferences(getContext(), "com_weibo_sdk_android", Context.MODE_PRIVATE);
        // A missing timestamp defaults to 0, so the elapsed time is huge and a refresh always
        // happens the first time.
        long lastUpdateTime = preferences.prefs.getLong("USERINFO_UPDATE_TIME", 0L);
        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        boolean needRenew;
        // If the device clock moved back, the stored time is reset to now and a refresh is forced,
        // so a future timestamp cannot block updates.
        if (elapsed < 0L) {
            // the stored time lies in the future, so reset it
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
            editor.commit();
            needRenew = true;
        } else {
            // The interval is in seconds. For example, with an interval of 3600 and the last
            // update 600 s ago, 600000 ms is not more than 3600000 ms, so no request is made.
            needRenew = elapsed > userInterval * 1000L;
        }
        if (needRenew) {
            // Start of a refresh. UserInfoCallback reports its result under action 2004.
            callbackStatusOnUI(2004, new ShareResultMessage(-1001, ""), params.lPlatformActionListener);
            String accessToken = SdkUtilsKt.readWeiboAccessToken(getContext());
            String uid = new SecurePreferences(getContext(), "com_weibo_sdk_android", Context.MODE_PRIVATE).getString("uid", "");
            UserInfoCallback callback = new UserInfoCallback(this, params);
            String url = "https://api.weibo.com/2/users/show.json" + "?" + "access_token" + "=" + accessToken + "&uid=" + uid;
            HttpRequestInfo httpRequest = new HttpRequestInfo(url, null);
            HttpEngineProxy.getInstance();
            HttpEngineProxy.engine.requestAsync(callback, httpRequest);
        } else {
            SNSLog.info("No need to update UserInfo");
        }
    }

    private void shareWithPictures(final StatusShareParams shareParams) {
        //先上传图片
        ArrayList<String> pictures = new ArrayList<>();
        // Works on a copy, so later changes to the caller's list do not affect the uploads.
        if (shareParams.pictures != null && shareParams.pictures.size() > 0) {
            pictures.addAll(shareParams.pictures);
        }

        final ArrayList<String> pictureIds = new ArrayList<>();
        ArrayList<HttpRequestInfo> uploads = new ArrayList<>();

        //获得上传token
        String accessToken = SdkUtilsKt.readWeiboAccessToken(getContext());

        for (String s : pictures) {
            File file = new File(s);
            // Paths that do not exist are skipped without any error. The share still goes ahead
            // with the files that remain, or with none at all.
            if (file.exists()) {
                HashMap<String, Object> params = new HashMap<>(4);
                params.put("access_token", accessToken);
                params.put("pic", file);
                uploads.add(new HttpRequestInfo("https://api.weibo.com/2/statuses/upload_pic.json", params));
            }
        }

        final int pictureCount = uploads.size();
        // The extra count reserves part of the progress range for the text post that follows the
        // uploads.
        final int allRequestCount = pictureCount + 1;

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onProgress(String api, long index, int progress) {
                if (!isContextEffect()) {
                    return;
                }
                // Scales the progress so that uploads fill only their share of the range. For
                // example, with 2 pictures and allRequestCount 3, progress 60 maps to 2/3 × 60 =
                // 40. With no pictures, p is always 0.
                int p = (int) (((float) pictureCount) / allRequestCount * progress/*当前传图占用总百分比。*/);
                callbackProgressOnUI(2001, p, shareParams.lPlatformActionListener);
            }

            @Override
            public boolean onResponse(String api, long index, String response) {
                if (!isContextEffect()) {
                    return false;
                }
                // Stays -1006 when the reply is null or not valid JSON. getErrorInfoByCode then
                // gives the unknown-error text with "(-1006)" appended.
                int code = -1006;
                if (response != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        // A reply containing pic_id counts as success, and its id is collected for
                        // the status post. Any other reply gives the server's error_code, or -1006
                        // if that is missing.
                        if (json.has("pic_id")) {
                            pictureIds.add(json.optString("pic_id"));
                            code = 0;
                        } else {
                            code = json.optInt("error_code", -1006);
                        }
                    }
                }

                if (code == 0) {
                    return true;
                } else {
                    // Returns true only for success. On false, the error has already been reported
                    // to the listener under 2001.
                    callbackStatusOnUI(2001, getErrorInfoByCode(code), shareParams.lPlatformActionListener);
                    return false;
                }
            }

            @Override
            public void onError(String api, long index, int httpCode, Exception exception) {
                if (!isContextEffect()) {
                    return;
                }
                // Network or HTTP failures are reported as -1005, whatever the HTTP code.
                callbackStatusOnUI(2001, ShareResultMessage.fromErrorCode(getContext(), -1005), shareParams.lPlatformActionListener);
            }

            @Override
            public void onStart() {
                if (!isContextEffect()) {
                    return;
                }
                // Joins whatever ids have been collected when this runs, skipping nulls. For
                // example, "a" and "b" become "a,b" once the trailing comma is removed. With no
                // ids, picids stays null and the status is posted without pictures.
                String picids = null;
                if (pictureIds.size() > 0) {
                    StringBuilder idsB = new StringBuilder();
                    for (String pid : pictureIds) {
                        if (pid != null) {
                            idsB.append(pid);
                            idsB.append(",");
                        }
                    }
                    if (idsB.length() > 0) {
                        idsB.deleteCharAt(idsB.length() - 1);
                    }
                    picids = idsB.toString();
                }

                // Sends the text post from within this callback, using the token that was read
                // before the uploads.
                statusShareWithImageId(accessToken, shareParams, picids);
            }
        };
        // All upload requests go to the engine as a single batch with one shared callback.
        HttpRequestInfo[] allRequest = uploads.toArray(new HttpRequestInfo[uploads.size()]);
        HttpEngineProxy.getInstance();
        HttpEngineProxy.engine.requestAsync(httpCallback, allRequest);
    }

    /**
     * 用户分享(包括上传图片)
     */
    @Deprecated
    public final void statusShare(final StatusShareParams params) {
        // Does no validation of its own. Only the doActionOnAuthorized path checks the text, the
        // images and the imagePath file.
        shareWithPictures(params);
    }

    @Deprecated
    private void statusShareWithImageId(String token, StatusShareParams params, @Nullable String picids) {
        HashMap<String, Object> pa = new HashMap<>(4);
        pa.put("access_token", token);
        pa.put("status", params.text);
        // pic_id is sent only when at least one upload id exists. Otherwise the post is text only.
        if (!TextUtils.isEmpty(picids)) {
            pa.put("pic_id", picids);
        }

        HttpRequestInfo httpRequest = new HttpRequestInfo("https://api.weibo.com/2/statuses/upload_url_text.json", pa);
        // UploadCallback receives the post's reply and reports it to the listener under the share
        // action.
        UploadCallback shareCallback = new UploadCallback(this, params);
        HttpEngineProxy.getInstance();
        HttpEngineProxy.engine.requestAsync(shareCallback, httpRequest);
    }
}
