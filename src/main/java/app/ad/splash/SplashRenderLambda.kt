/*
 * Turns a Boolean result into a splash-ad step. False calls renderSplash with null so no ad is
 * shown. True asks adLoader to load a splash ad for activity and pass it to renderSplash.
 */
package app.ad.splash

import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.openadsdk.CSJSplashAd
import kotlin.jvm.internal.Lambda

/**
 * 根据结果加载开屏广告, 否则直接以 null 回调 renderSplash.
 */
class SplashRenderLambda(
    private val renderSplash: (CSJSplashAd?) -> Unit,
    private val adLoader: AdLoader,
    private val activity: AppCompatActivity
) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(dataResult: Boolean) {
        if (dataResult.not()) {
            renderSplash.invoke(null)
        } else {
            adLoader.loadSplashAd(adLoader.adInfo, activity, renderSplash)
        }
    }
}
