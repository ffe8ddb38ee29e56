@file:JvmName("SchemeProcessor")

package app.scheme

import android.content.Context
import com.im.imui.lotus.ModuleIMUIApi

/**
 * Opens a scheme or web URL through the IM UI's app module, with every option off unless the
 * caller sets it.
 */
fun ModuleIMUIApi.processSchemeDefaults(
    context: Context?,
    url: String?,
    checkLogin: Boolean = false,
    allowNoUrlParams: Boolean = false,
    allowEmptyScheme: Boolean = false,
    useStatusBarColor: Boolean = false,
    noStatusBarColor: Boolean = false,
    openDirectly: Boolean = false,
    headerMap: HashMap<String, String>? = null
) {
    processScheme(context, url, checkLogin, allowNoUrlParams, allowEmptyScheme, useStatusBarColor, noStatusBarColor, openDirectly, headerMap)
}
