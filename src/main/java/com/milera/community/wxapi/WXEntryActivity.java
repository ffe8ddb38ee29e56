/*
 * Receives WeChat requests and acts only on show-message-from-WeChat ones. It reads the message's
 * extra string as a JSON route description and opens that route URL through the app router.
 */
package com.milera.community.wxapi;

import android.net.Uri;

import app.router.RouterController;
import app.share.weixin.WXBaseEntryActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.milera.community.bean.WxRouteUrlBean;

public class WXEntryActivity extends WXBaseEntryActivity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req req = null;
            if (baseReq instanceof ShowMessageFromWX.Req) {
                req = (ShowMessageFromWX.Req) baseReq;
            }
            if (req != null && req.message.messageExt != null) {
                WxRouteUrlBean wxRouteUrlBean = null;
                try {
                    // Malformed JSON is caught and handled as no route, so the activity stays
                    // open.
                    wxRouteUrlBean = GsonUtils.fromJson(req.message.messageExt, WxRouteUrlBean.class);
                } catch (RuntimeException e) {
                    // extra data is not a route description
                }
                if (wxRouteUrlBean != null && wxRouteUrlBean.getRouteUrl() != null) {
                    Uri routeUrl = Uri.parse(wxRouteUrlBean.getRouteUrl());
                    if (routeUrl != null) {
                        RouterController.INSTANCE.execute(routeUrl, this);
                        // Finishing comes after the routing call, so this code closes the activity
                        // only when a route URL was handed to the router.
                        finish();
                    }
                }
            }
        }
    }
}
