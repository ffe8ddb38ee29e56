package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.config.AppConfig

/**
 * The app's temporary key-value store: the "zc_inside_temp_shared_name" preferences that the
 * publish draft, the home config and the env switch read directly.
 */
object TempStorage {

    private const val SP_NAME = "zc_inside_temp_shared_name"

    private fun prefs(): SharedPreferences =
        AppConfig.application.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun putInt(key: String, value: Int) {
        prefs().edit().putInt(key, value).apply()
    }

    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs().edit().remove(key).apply()
    }
}
