package app.net.api

import app.network.EnvironmentConfig

/**
 * 网络接口服务.
 */
object ServiceLocator {
    val retouchApiLazy: Lazy<RetouchApi> = lazy {
        EnvironmentConfig.defaultClient.value.b(RetouchApi::class.java)
    }
    val splashAdManagerLazy: Lazy<CommunityApi> = lazy {
        EnvironmentConfig.longReadClient.value.b(CommunityApi::class.java)
    }
    val retouchApi: RetouchApi
        get() = retouchApiLazy.value

    val splashAdManager: CommunityApi
        get() = splashAdManagerLazy.value
    val notificationSenderLazy: Lazy<OpenScreenApi> = lazy {
        EnvironmentConfig.configClient.value.b(OpenScreenApi::class.java)
    }

}
