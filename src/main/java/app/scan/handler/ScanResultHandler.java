/*
 * Turns a scanned code into an in-app action. The text is parsed as a URI, and its scheme and host
 * must appear in the shared route config's domain whitelist. The path is then tested against each
 * configured action's prefix in list order. The first match either opens the login confirm screen
 * with the raw text or builds a route URI from the action's settings and runs it through
 * RouterController. Every handled case finishes the scan activity and returns; anything that falls
 * through shows an unsupported-code toast and finishes.
 */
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
 * Barcode callback bound to one scan activity, which it both launches from and closes.
 */
public final class ScanResultHandler implements BarcodeCallback {

    /**
     * The activity used as context for starting screens and routes, and finished on every exit
     * path.
     */
    public final ScanCodeActivity activity;

    public ScanResultHandler(ScanCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Called with each decoded result. It reads RouteUrlUtils.routeConfig at several points, so
     * the config must be set before scanning or no code is routed.
     */
    @Override
    public final void barcodeResult(BarcodeResult result) {
        ScanCodeActivity scanActivity = activity;
        Intrinsics.checkNotNullParameter(scanActivity, "this$0");
        // getText gives the decoded content; the Intrinsics checks below throw if it is null
        // rather than treating it as empty.
        String scannedText = result.getText();

        // 自动路由
        Intrinsics.checkNotNullExpressionValue(scannedText, "scannedText");
        Intrinsics.checkNotNullParameter(scanActivity, "context");
        Intrinsics.checkNotNullParameter(scannedText, "str");
        // Empty text skips all routing and goes straight to the unsupported toast.
        if (!(scannedText.length() == 0)) {

            Uri uri = Uri.parse(scannedText);
            String url = uri.getScheme() + "://" + uri.getHost();

            if (!(url == null || url.length() == 0)) {

                // A null config or an empty whitelist means no code is routed.
                ScanRouteConfigBean routeConfig = RouteUrlUtils.routeConfig;

                if (null != routeConfig) {

                    Collection domainWhiteList = routeConfig.getDomainWhiteList();
                    if (!(null == domainWhiteList || domainWhiteList.isEmpty())) {

                        // Re-reads the static config; checkNotNull throws if the whitelist became
                        // null between the two reads.
                        ScanRouteConfigBean routeConfig2 = RouteUrlUtils.routeConfig;
                        List<String> domainWhiteList2 =
                                routeConfig2 == null ? null : routeConfig2.getDomainWhiteList();
                        Intrinsics.checkNotNull(domainWhiteList2);

                        if (domainWhiteList2.contains(url)) {
                            // 是否匹配预设路由
                            String path = uri.getPath();

                            // A whitelisted code with no path cannot match any action and ends in
                            // the unsupported toast.
                            if (!(path == null || path.length() == 0)) {
                                ScanRouteConfigBean routeConfig3 = RouteUrlUtils.routeConfig;
                                if (null != routeConfig3) {

                                    // Actions come from the same static config; null or empty
                                    // means nothing matches.
                                    Collection actions = routeConfig3.getActions();

                                    if (!(actions == null || actions.isEmpty())) {
                                        ScanRouteConfigBean routeConfig4 = RouteUrlUtils.routeConfig;
                                        List<ScanActionBean> actions2 =
                                                routeConfig4 == null ? null : routeConfig4.getActions();
                                        Intrinsics.checkNotNull(actions2);
                                        // Actions are tried in list order, and the first one whose
                                        // prefix matches and whose type is handled wins. An action
                                        // whose type or paramPosition is not one of the handled
                                        // values is passed over, and the loop continues.
                                        for (ScanActionBean item : actions2) {
                                            // Plain prefix test on the decoded path, so a prefix
                                            // /login also matches /login2/x.
                                            if (path.startsWith(item.getPathPrefix())) {
                                                // Action 1 hands the untouched scanned text to the
                                                // login confirm screen under the extra login_url.
                                                if (item.getAction() == 1) { // 扫码登录
                                                    Intrinsics.checkNotNullParameter(scanActivity, "context");
                                                    Intrinsics.checkNotNullParameter(scannedText, "str");
                                                    Intent intent = new Intent(
                                                            scanActivity,
                                                            ScanConfirmLoginActivity.class
                                                    ).putExtra("login_url", scannedText);
                                                    scanActivity.startActivity(intent);
                                                    // Finishing removes the scanner from the back stack,
                                                    // so going back from the next screen does not return
                                                    // to it.
                                                    scanActivity.finish();
                                                    return;
                                                } else if (item.getAction() == 2) { // 路由
                                                    RouteActionBean routeAction = item.getRouteAction();
                                                    // break leaves the whole action loop, not just this
                                                    // item, so later actions are not tried and the code
                                                    // ends in the unsupported toast.
                                                    if (routeAction == null) break;
                                                    int paramPosition = routeAction.getParamPosition();
                                                    // paramPosition chooses how the route query is
                                                    // built: 1 passes the whole code, 2 extracts pieces
                                                    // of the raw text, 3 copies query parameters, and 4
                                                    // combines 2 and 3.
                                                    if (paramPosition == 1) {
                                                        String routerStr = routeAction.getRoute() + "?"
                                                                + routeAction.getRouteKey() + "=" + Uri.encode(uri.toString());
                                                        RouterController router = RouterController.INSTANCE;
                                                        Uri routeUri = Uri.parse(routerStr);
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                routeUri,
                                                                "parse(routerStr)"
                                                        );
                                                        // The router resolves and opens the route with the
                                                        // scan activity as context; the scanner is finished
                                                        // only after execute returns.
                                                        router.execute(routeUri, scanActivity);
                                                        scanActivity.finish();
                                                        return;
                                                    } else if (paramPosition == 2) {
                                                        // Each path param adds key=value, where the value is
                                                        // the raw-text slice between its left and right
                                                        // markers; the first pair follows ? and later ones
                                                        // follow &.
                                                        StringBuilder routeBuilder = new StringBuilder();
                                                        routeBuilder.append(routeAction.getRoute());

                                                        // A null path-param list throws here; an empty one
                                                        // leaves the route bare, with no query.
                                                        int paramCount = routeAction.getPathParams().size();
                                                        for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                                                            if (paramIndex == 0) {
                                                                routeBuilder.append("?");
                                                            } else {
                                                                routeBuilder.append("&");
                                                            }
                                                            routeBuilder.append(
                                                                    routeAction
                                                                            .getPathParams()
                                                                            .get(paramIndex)
                                                                            .getKey()
                                                            );
                                                            routeBuilder.append("=");
                                                            routeBuilder.append(
                                                                    RouteUrlUtils.substringBetween(
                                                                            scannedText,
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(paramIndex)
                                                                                    .getLeft(),
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(paramIndex)
                                                                                    .getRight()
                                                                    )
                                                            );
                                                        }

                                                        RouterController router = RouterController.INSTANCE;
                                                        Uri routeUri = Uri.parse(routeBuilder.toString());
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                routeUri,
                                                                "parse(routerStr.toString())"
                                                        );
                                                        router.execute(routeUri, scanActivity);
                                                        scanActivity.finish();
                                                        return;
                                                    } else if (paramPosition == 3) {
                                                        StringBuilder routeBuilder = new StringBuilder();
                                                        routeBuilder.append(routeAction.getRoute());
                                                        // Each query param maps a key in the scanned URI
                                                        // (queryKey) to a key in the route (routeKey); with
                                                        // code ...?id=7 and a mapping from id to uid, the
                                                        // route gets uid=7.
                                                        int paramCount = routeAction.getQueryParams().size();
                                                        for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                                                            if (paramIndex == 0) {
                                                                routeBuilder.append("?");
                                                            } else {
                                                                routeBuilder.append("&");
                                                            }
                                                            routeBuilder.append(
                                                                    routeAction
                                                                            .getQueryParams()
                                                                            .get(paramIndex)
                                                                            .getRouteKey()
                                                            );
                                                            routeBuilder.append("=");
                                                            // getQueryParameter returns null for an absent key,
                                                            // and StringBuilder appends that as the text null.
                                                            routeBuilder.append(
                                                                    uri.getQueryParameter(
                                                                            routeAction
                                                                                    .getQueryParams()
                                                                                    .get(paramIndex)
                                                                                    .getQueryKey()
                                                                    )
                                                            );
                                                        }
                                                        RouterController router = RouterController.INSTANCE;
                                                        Uri routeUri =
                                                                Uri.parse(routeBuilder.toString());
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                routeUri,
                                                                "parse(routerStr.toString())"
                                                        );
                                                        router.execute(routeUri, scanActivity);
                                                        scanActivity.finish();
                                                        return;
                                                    } else if (paramPosition == 4) {
                                                        // Same path-param loop as position 2, followed by
                                                        // the query-param loop of position 3.
                                                        StringBuilder routeBuilder =
                                                                new StringBuilder();
                                                        routeBuilder.append(routeAction.getRoute());

                                                        int paramCount = routeAction.getPathParams().size();
                                                        for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                                                            if (paramIndex == 0) {
                                                                routeBuilder.append("?");
                                                            } else {
                                                                routeBuilder.append("&");
                                                            }
                                                            routeBuilder.append(
                                                                    routeAction
                                                                            .getPathParams()
                                                                            .get(paramIndex)
                                                                            .getKey()
                                                            );
                                                            routeBuilder.append("=");
                                                            routeBuilder.append(
                                                                    RouteUrlUtils.substringBetween(
                                                                            scannedText,
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(paramIndex)
                                                                                    .getLeft(),
                                                                            routeAction
                                                                                    .getPathParams()
                                                                                    .get(paramIndex)
                                                                                    .getRight()
                                                                    )
                                                            );
                                                        }

                                                        // A null query-param list throws here, after the
                                                        // path params are already built.
                                                        int queryCount = routeAction.getQueryParams().size();
                                                        for (int queryIndex = 0; queryIndex < queryCount; queryIndex++) {
                                                            // Query pairs are always joined with &, so the ?
                                                            // comes only from the path-param loop above; with no
                                                            // path params the route gets no ?.
                                                            routeBuilder.append("&");
                                                            routeBuilder.append(routeAction.getQueryParams().get(queryIndex).getRouteKey());
                                                            routeBuilder.append("=");
                                                            routeBuilder.append(
                                                                    uri.getQueryParameter(
                                                                            routeAction.getQueryParams().get(queryIndex).getQueryKey()
                                                                    )
                                                            );
                                                        }

                                                        RouterController router = RouterController.INSTANCE;
                                                        // Worked case: one path param id=5 and one query
                                                        // mapping from x to y on code ...?x=9 gives
                                                        // route?id=5&y=9.
                                                        Uri routeUri = Uri.parse(routeBuilder.toString());
                                                        Intrinsics.checkNotNullExpressionValue(
                                                                routeUri,
                                                                "parse(routerStr.toString())"
                                                        );
                                                        router.execute(routeUri, scanActivity);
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

        // Reached when the text is empty, no config or whitelist matches, no action applies, or a
        // route action was null.
        ToastUtil.showToast(ViewUtils.getString(R.string.text_not_support_the_code));
        activity.finish();
    }
}
