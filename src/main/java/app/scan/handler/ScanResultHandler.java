package app.scan.handler;

import android.content.Intent;
import android.net.Uri;

import app.common.ToastUtil;
import app.router.RouterController;
import app.scan.route.RouteUrlUtils;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.bean.RouteActionBean;
import com.milera.community.bean.ScanActionBean;
import com.milera.community.bean.ScanRouteConfigBean;
import com.milera.community.ui.scan.view.ScanCodeActivity;
import com.milera.community.ui.scan.view.ScanConfirmLoginActivity;

import kotlin.jvm.internal.Intrinsics;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.Collection;
import java.util.List;

/**
 * Routes a decoded code only when its scheme and host are whitelisted and its path starts with an
 * action prefix; every other case shows a toast and closes the scanner.
 */
public final class ScanResultHandler implements BarcodeCallback {

    public final ScanCodeActivity activity;

    public ScanResultHandler(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void barcodeResult(BarcodeResult result) {
        ScanCodeActivity scanActivity = activity;
        int i = ScanCodeActivity.ZERO_VALUE;
        Intrinsics.checkNotNullParameter(scanActivity, "this$0");
        String scannedText = result.getText();

        // 自动路由
        Intrinsics.checkNotNullExpressionValue(scannedText, "scannedText");
        Intrinsics.checkNotNullParameter(scanActivity, "context");
        Intrinsics.checkNotNullParameter(scannedText, "str");
        // Empty text skips every routing check and goes straight to the toast.
        if (!(scannedText.length() == 0)) {

            Uri uri = Uri.parse(scannedText);
            // Only scheme and host are kept, so port, user info, path and query play no part in
            // the whitelist check. A missing scheme or host becomes the text "null", so url is
            // never empty here.
            String url = uri.getScheme() + "://" + uri.getHost();

            if (!(url == null || url.length() == 0)) {

                ScanRouteConfigBean routeConfig = RouteUrlUtils.routeConfig;

                if (null != routeConfig) {

                    // Whitelist entries must equal scheme + "://" + host exactly: the match is
                    // case-sensitive and allows no trailing slash or port.
                    Collection domainWhiteList = routeConfig.getDomainWhiteList();
                    if (!(null == domainWhiteList || domainWhiteList.isEmpty())) {

                        ScanRouteConfigBean routeConfig2 = RouteUrlUtils.routeConfig;
                        List<String> domainWhiteList2 =
                                routeConfig2 == null ? null : routeConfig2.getDomainWhiteList();
                        // checkNotNull throws if the field has become null since the check above.
                        Intrinsics.checkNotNull(domainWhiteList2);

                        if (domainWhiteList2.contains(url)) {
                            // 是否匹配预设路由
                            String path = uri.getPath();

                            if (!(path == null || path.length() == 0)) {
                                ScanRouteConfigBean routeConfig3 = RouteUrlUtils.routeConfig;
                                if (null != routeConfig3) {

                                    Collection actions = routeConfig3.getActions();

                                    if (!(actions == null || actions.isEmpty())) {
                                        ScanRouteConfigBean routeConfig4 = RouteUrlUtils.routeConfig;
                                        List<ScanActionBean> actions2 =
                                                routeConfig4 == null ? null : routeConfig4.getActions();
                                        Intrinsics.checkNotNull(actions2);
                                        // Actions are tried in list order. The first one whose
                                        // prefix matches and that builds a route wins. Action
                                        // codes other than 1 and 2, and paramPosition values other
                                        // than 1 to 4, fall through to the next action.
                                        for (ScanActionBean item : actions2) {
                                            // The match is case-sensitive. An empty prefix matches
                                            // every path, and a null prefix throws.
                                            if (path.startsWith(item.getPathPrefix())) {
                                                if (item.getAction() == 1) { // 扫码登录
                                                    Intrinsics.checkNotNullParameter(scanActivity, "context");
                                                    Intrinsics.checkNotNullParameter(scannedText, "str");
                                                    // The whole scanned text goes to the confirm screen,
                                                    // not just the whitelisted part.
                                                    Intent intent = new Intent(
                                                            scanActivity,
                                                            ScanConfirmLoginActivity.class
                                                    ).putExtra("login_url", scannedText);
                                                    scanActivity.startActivity(intent);
                                                    // Finishing after the start keeps back navigation
                                                    // from returning to the scanner.
                                                    scanActivity.finish();
                                                    return;
                                                } else if (item.getAction() == 2) { // 路由
                                                    RouteActionBean routeAction = item.getRouteAction();
                                                    // A route action without routeAction stops the
                                                    // search, so later matching actions are never tried
                                                    // and the toast is shown.
                                                    if (routeAction == null) break;
                                                    int paramPosition = routeAction.getParamPosition();
                                                    if (paramPosition == 1) {
                                                        String routerStr = routeAction.getRoute() + "?"
                                                                + routeAction.getRouteKey() + "=" + Uri.encode(uri.toString());
                                                        RouterController rt_1 = RouterController.INSTANCE;
                                                        Uri parse = Uri.parse(routerStr);
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                parse,
                                                                "parse(routerStr)"
                                                        );
                                                        rt_1.execute(parse, scanActivity);
                                                        scanActivity.finish();
                                                        return;
                                                    } else if (paramPosition == 2) {
                                                        StringBuilder stringBuilder2 = new StringBuilder();
                                                        stringBuilder2.append(routeAction.getRoute());

                                                        // Each value is cut from the raw scanned text by its
                                                        // left and right bounds. A bound that is not found
                                                        // gives an empty value. With no path params the
                                                        // route is used bare.
                                                        int size = routeAction.getPathParams().size();
                                                        for (int i2 = 0; i2 < size; i2++) {
                                                            if (i2 == 0) {
                                                                stringBuilder2.append("?");
                                                            } else {
                                                                stringBuilder2.append("&");
                                                            }
                                                            stringBuilder2.append(
                                                                    routeAction
                                                                            .getPathParams()
                                                                            .get(i2)
                                                                            .getKey()
                                                            );
                                                            stringBuilder2.append("=");
                                                            stringBuilder2.append(
                                                                    RouteUrlUtils.substringBetween(
                                                                            scannedText,
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(i2)
                                                                                    .getLeft(),
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(i2)
                                                                                    .getRight()
                                                                    )
                                                            );
                                                        }

                                                        RouterController rt_2 = RouterController.INSTANCE;
                                                        Uri parse = Uri.parse(stringBuilder2.toString());
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                parse,
                                                                "parse(routerStr.toString())"
                                                        );
                                                        rt_2.execute(parse, scanActivity);
                                                        scanActivity.finish();
                                                        return;
                                                    } else if (paramPosition == 3) {
                                                        StringBuilder stringBuilder3 = new StringBuilder();
                                                        stringBuilder3.append(routeAction.getRoute());
                                                        int size = routeAction.getQueryParams().size();
                                                        for (int i2 = 0; i2 < size; i2++) {
                                                            if (i2 == 0) {
                                                                stringBuilder3.append("?");
                                                            } else {
                                                                stringBuilder3.append("&");
                                                            }
                                                            stringBuilder3.append(
                                                                    routeAction
                                                                            .getQueryParams()
                                                                            .get(i2)
                                                                            .getRouteKey()
                                                            );
                                                            stringBuilder3.append("=");
                                                            // getQueryParameter decodes the value. An absent key
                                                            // returns null, which StringBuilder appends as the
                                                            // text "null".
                                                            stringBuilder3.append(
                                                                    uri.getQueryParameter(
                                                                            routeAction
                                                                                    .getQueryParams()
                                                                                    .get(i2)
                                                                                    .getQueryKey()
                                                                    )
                                                            );
                                                        }
                                                        RouterController rt = RouterController.INSTANCE;
                                                        Uri parse =
                                                                Uri.parse(stringBuilder3.toString());
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                parse,
                                                                "parse(routerStr.toString())"
                                                        );
                                                        rt.execute(parse, scanActivity);
                                                        scanActivity.finish();
                                                        return;
                                                    } else if (paramPosition == 4) {
                                                        StringBuilder stringBuilder_4 =
                                                                new StringBuilder();
                                                        stringBuilder_4.append(routeAction.getRoute());

                                                        int size = routeAction.getPathParams().size();
                                                        for (int i2 = 0; i2 < size; i2++) {
                                                            if (i2 == 0) {
                                                                stringBuilder_4.append("?");
                                                            } else {
                                                                stringBuilder_4.append("&");
                                                            }
                                                            stringBuilder_4.append(
                                                                    routeAction
                                                                            .getPathParams()
                                                                            .get(i2)
                                                                            .getKey()
                                                            );
                                                            stringBuilder_4.append("=");
                                                            stringBuilder_4.append(
                                                                    RouteUrlUtils.substringBetween(
                                                                            scannedText,
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(i2)
                                                                                    .getLeft(),
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(i2)
                                                                                    .getRight()
                                                                    )
                                                            );
                                                        }

                                                        // Query params always start with "&", so with no
                                                        // path params the result reads route&k=v rather than
                                                        // route?k=v.
                                                        int size2 = routeAction.getQueryParams().size();
                                                        for (int i3 = 0; i3 < size2; i3++) {
                                                            stringBuilder_4.append("&");
                                                            stringBuilder_4.append(routeAction.getQueryParams().get(i3).getRouteKey());
                                                            stringBuilder_4.append("=");
                                                            stringBuilder_4.append(
                                                                    uri.getQueryParameter(
                                                                            routeAction.getQueryParams().get(i3).getQueryKey()
                                                                    )
                                                            );
                                                        }

                                                        RouterController rt_4 = RouterController.INSTANCE;
                                                        Uri parse = Uri.parse(stringBuilder_4.toString());
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                parse,
                                                                "parse(routerStr.toString())"
                                                        );
                                                        rt_4.execute(parse, scanActivity);
                                                        scanActivity.finish();
                                                        return;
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
            } // url 非空

        } // 自动路由

        // Reached whenever any check above fails or no action yields a route.
        ToastUtil.showToast(ViewUtils.getString(R.string.text_not_support_the_code));
        activity.finish();
    }
}
