package app.im.util

import com.im.imui.lotus.ModuleIMUIApi
import com.renvozo.library.lotus.process.Lotus

object ImSessionHolder{
    /**
     * Resolved on first use only; every later call returns the same instance.
     */
    private val imuiApi: Lazy<ModuleIMUIApi> = lazy {
        Lotus.getInstance().invoke(ModuleIMUIApi::class.java)
    }

    fun getImuiApi(): ModuleIMUIApi {
        return imuiApi.value
    }
}
