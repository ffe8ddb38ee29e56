/*
 * Holds API interfaces that are each created lazily, on first access, from a different ApiClients
 * client. Plain getters expose the first two, while the third is exposed only as a Lazy.
 */
package app.net.api

import app.network.ApiClients

/**
 * 网络接口服务.
 */
object ServiceLocator {
    val retouchApiLazy: Lazy<RetouchApi> = lazy {
        ApiClients.defaultClient.create(RetouchApi::class.java)
    }
    val splashAdManagerLazy: Lazy<CommunityApi> = lazy {
        ApiClients.longReadClient.create(CommunityApi::class.java)
    }
    @JvmStatic
    val retouchApi: RetouchApi
        get() = retouchApiLazy.value

    @JvmStatic
    val splashAdManager: CommunityApi
        get() = splashAdManagerLazy.value
    val notificationSenderLazy: Lazy<OpenScreenApi> = lazy {
        ApiClients.configClient.create(OpenScreenApi::class.java)
    }

}
