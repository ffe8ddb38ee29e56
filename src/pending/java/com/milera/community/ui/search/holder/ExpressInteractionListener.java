/*
 * Receives interaction and render callbacks for a native express ad, and FeedAdListener attaches a
 * new instance to each ad it shows. Only clicks produce output: a debug log of the click type
 * under the AllAdvertisementPlatItemHolder tag. The show, render-success and render-failure
 * callbacks only null-check their arguments.
 */
package com.milera.community.ui.search.holder;

import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import kotlin.jvm.internal.Intrinsics;

public final class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    @Override
    public void onAdClicked(View view, int type) {
        Intrinsics.checkNotNullParameter(view, "view");
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("setExpressInteractionListener --> type: ");
        logBuilder.append(type);
        String logMessage = logBuilder.toString();
        LogUtils.dTag("AllAdvertisementPlatItemHolder", logMessage);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onAdShow(View view, int type) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}
