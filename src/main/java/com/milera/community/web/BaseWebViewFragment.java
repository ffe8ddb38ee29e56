/*
 * Routes bridge calls from the hosted web page to native handlers. shouldOverrideUri picks a
 * parser class by the URI host and builds it with the URI, the web view, the subclass's executor
 * from getJsExecutor and usually this fragment. It then returns the result of running that parser.
 * The other listener callbacks decline by returning false. Cached views live in fragmentViewCache
 * and are dropped whenever the fragment's view is destroyed.
 */
package com.milera.community.web;

import android.net.Uri;
import android.view.View;

import app.webview2.JsBridgeParamParser;
import app.web.handler.im.MtJsParser;
import app.web.handler.im.GetAllUnreadCountParser;
import app.web.handler.im.UserInfoParser;
import app.web.handler.im.SendIMMessageParser;
import app.web.handler.im.HiddenStateParser;
import app.web.handler.im.LogoutParser;
import app.web.handler.im.ShowImageParser;
import app.web.handler.im.ServiceNoticeParser;
import app.web.handler.im.WebViewShareParser;
import app.web.handler.im.ShareWebAction;
import app.web.handler.im.WorkMessageParser;
import app.community.core.web.parser.WebNotificationParser;
import app.community.core.web.parser.FormCardTracker;
import app.web.handler.im.H5ActionHandler;
import app.web.handler.im.LoginParser;
import app.webview.command.CommonWebViewListener;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.webview.core.CommonWebView;
import com.milera.common.mvvm.view.CommonBaseFragment;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.web.jsParser.PurchaseParser;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WebViewFragment 基类
 */
public abstract class BaseWebViewFragment extends CommonBaseFragment<DefaultViewModel> implements CommonWebViewListener {
    /**
     * Declines every download request by returning false, whatever its URL or type.
     */
    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        return false;
    }

    /**
     * Each subclass supplies this; it is called once per intercepted URI and handed to every
     * parser except UserInfoParser.
     */
    public abstract JsBridgeParamParser getJsExecutor();

    @Override
    public boolean shouldOverrideUri(CommonWebView commonWebView, Uri uri) {
        // A null URI or a URI without a host gives a null host. That case, like a null web view
        // below, returns false before any parser is built.
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        if (commonWebView == null) {
            return false;
        }
        String queryParameter = uri.getQueryParameter("handler");
        LogUtils.dTag("CommonWebView", Intrinsics.stringPlus("host=", host));
        // The executor is fetched before the host is matched, so getJsExecutor runs even for hosts
        // that match no parser.
        JsBridgeParamParser jsExecutor = getJsExecutor();
        MtJsParser baseJsParser = null;
        LogUtils.dTag("MtJsParseExecutor", Intrinsics.stringPlus("JS host=", uri.getHost()));
        // host2 is read again from the same URI and equals host, which is already known to be
        // non-null here.
        String host2 = uri.getHost();
        // Intrinsics.areEqual is a null-safe equals, so each branch compares the host exactly and
        // case-sensitively. For example, a URI with host share reaches the ShareWebAction branch
        // after eight earlier comparisons fail.
        if (Intrinsics.areEqual(host2, "getLoginStatus")) {
            baseJsParser = new UserInfoParser(uri, commonWebView);
        } else {
            if (Intrinsics.areEqual(host2,"purchase")) {
                baseJsParser = new PurchaseParser(uri,commonWebView,jsExecutor,this);
            } else {
                if (Intrinsics.areEqual(host2,"getAllUnreadCount")) {
                    baseJsParser = new GetAllUnreadCountParser(uri,jsExecutor,commonWebView);
                } else {
                    if(Intrinsics.areEqual(host2,"jumpAndSendPayForEditCard")) {
                        baseJsParser = new FormCardTracker(uri,jsExecutor,commonWebView);
                    } else {
                        if (Intrinsics.areEqual(host2, "sendMessage")) {
                            baseJsParser = new SendIMMessageParser(uri, commonWebView, jsExecutor, this);
                        } else {
                            if (Intrinsics.areEqual(host2, "postWebNotification")) {
                                baseJsParser = new WebNotificationParser(uri, commonWebView, jsExecutor, this);
                            } else {
                                if (Intrinsics.areEqual(host2, "logout")) {
                                    baseJsParser = new LogoutParser(uri, commonWebView, jsExecutor, this);
                                } else {
                                    if (Intrinsics.areEqual(host2, "photoBrowser")) {
                                        baseJsParser = new ShowImageParser(uri, commonWebView, jsExecutor, this);
                                    } else {
                                        if (Intrinsics.areEqual(host2, "share")) {
                                            baseJsParser = new ShareWebAction(uri, commonWebView, jsExecutor, this);
                                        } else {
                                            if (Intrinsics.areEqual(host2, "contentInfo")) {
                                                baseJsParser = new WorkMessageParser(uri, commonWebView, jsExecutor, this);
                                            } else {
                                                if (Intrinsics.areEqual(host2, "showWebViewShare")) {
                                                    baseJsParser = new WebViewShareParser(uri, commonWebView, jsExecutor, this);
                                                } else {
                                                    if (Intrinsics.areEqual(host2, "sendNotice")) {
                                                        baseJsParser = new ServiceNoticeParser(uri, commonWebView, jsExecutor, this);
                                                    } else {
                                                        // These fourteen hosts all share one
                                                        // H5ActionHandler, which receives the full URI
                                                        // including its host.
                                                        if(host2 != null && (host2.equals("recommendUsers") || host2.equals("onTheList") || host2.equals("reportModal") || host2.equals("deleteItemSuccess") || host2.equals("collect") || host2.equals("toComment") || host2.equals("hideWebViewHeader") || host2.equals("switchTeenagerStatus") || host2.equals("showTeenagerStatus") || host2.equals("verifyTeenagerLimit") || host2.equals("pushSystemManagentPerimissonPage") || host2.equals("pushNotifications") || host2.equals("pushSettingPage") || host2.equals("accountSettings"))) {
                                                            baseJsParser = new H5ActionHandler(uri, commonWebView, jsExecutor, this);
                                                        } else {
                                                            if (Intrinsics.areEqual(host2, "login")) {
                                                                baseJsParser = new LoginParser(uri, commonWebView, jsExecutor, this);
                                                            }else {
                                                                if (Intrinsics.areEqual(host2, "getNavigationBarHideStatus")) {
                                                                    baseJsParser = new HiddenStateParser(uri,commonWebView,jsExecutor,this);
                                                                } else {
                                                                    // An unknown host only logs the URI and leaves
                                                                    // baseJsParser null, so the method returns false.
                                                                    LogUtils.iTag("MtJsParseExecutor", Intrinsics.stringPlus("❎错误协议：", uri));
                                                                }

                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
        if (baseJsParser != null) {
            LogUtils.dTag("MtJsParseExecutor", Intrinsics.stringPlus("未实现协议=", uri));
        }
        // True only when a parser was chosen and its execute() reported true; a matched host whose
        // parser returns false still yields false.
        return baseJsParser != null && baseJsParser.execute();
    }

    /**
     * Returns false for every web view, so this fragment never claims a back press through the
     * listener.
     */
    @Override
    public boolean handleBack(CommonWebView commonWebView) {
        return false;
    }

    /**
     * URIs with an unknown scheme are only logged, and false is returned for each one.
     */
    @Override
    public boolean shouldOpenUri(CommonWebView commonWebView, Uri uri) {
        LogUtils.dTag("CommonWebView", "onExecuteUnKnownScheme = " + uri + " ");
        return false;
    }

    /**
     * Keyed by view id; the map holds View references, so it must not outlive the fragment's view
     * hierarchy.
     */
    public Map<Integer, View> fragmentViewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        fragmentViewCache.clear();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView() so that, once the fragment's view is recreated, no
        // lookup returns a view from the destroyed hierarchy.
        clearViewCache();
    }
}
