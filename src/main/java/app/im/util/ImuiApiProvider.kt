/*
 * Exposes one ModuleIMUIApi, fetched from Lotus on first use and cached by the lazy delegate; the
 * property and both functions return that same instance.
 */
package app.im.util

import com.im.imui.lotus.ModuleIMUIApi
import com.renvozo.library.lotus.process.Lotus

object ImuiApiProvider{
    private val imuiApiLazy: Lazy<ModuleIMUIApi> = lazy {
        Lotus.getInstance().invoke(ModuleIMUIApi::class.java)
    }

    val imuiApi: ModuleIMUIApi
        @JvmStatic @JvmName("imuiApi") get() = imuiApiLazy.value

    @JvmStatic
    fun getImuiApi(): ModuleIMUIApi {
        return imuiApiLazy.value
    }

    @JvmStatic
    fun get(): ModuleIMUIApi = getImuiApi()
}
