// Part of the stand-in backend server (see StandInServer): points the app's own host setting
// (app.net.url.UrlBuilder) at the server, as tests and the start command do before the app runs.
package standin.server;

import app.net.url.UrlBuilder;

/** Sets every host of UrlBuilder to the server's loopback address. */
public final class AppHosts {

    private AppHosts() {
    }

    public static void pointAt(StandInServer server) {
        String base = server.baseUrl();
        UrlBuilder.apiHost = base;
        UrlBuilder.pre1ApiHost = base;
        UrlBuilder.xiutuHost = base;
        UrlBuilder.mobileHost = base;
        UrlBuilder.walletHost = base;
        UrlBuilder.titanHost = base;
        account.AccountConfig.hostOverride = base + "/";
        app.pay.network.core.executor.RequestExecutor.hostOverride = base + "/";
        com.renvozo.library.mtsub.core.api.SubApiRequest.host = base;
        analytics.core.protocol.config.BaseConstants.setHost(base);
        com.milera.community.data.api.ApiManager.hostOverride = base;
        com.milera.base.api.BaseApi.hostOverride = base;
        com.milera.community.api.ZCoolApiClient.hostOverride = base;
        puff.impl.TokenStrategyTask.policyHostOverride = base + "/";
        com.renvozo.pushkit.mtpush.sdk.MTPushManager.hostOverride = base + "/";
        app.push2.PushInnerConfig.hostOverride = base + "/";
        app.account.init.ImInit.routeHostOverride = base;
        com.optimus.ac.ACValue.host = base;
    }
}
