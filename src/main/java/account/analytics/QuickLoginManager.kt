/*
 * Coordinates one-click login through a lazily created handler shared by every call. preLogin runs
 * the handler with type 0 and then registers an AccountNetworkStateReceiver for all networks and
 * initialises QuickLoginNetworkMonitor, unless a receiver instance is already set. preGetPhone
 * refreshes the cached mobile operator. If an operator exists and the network is available, it
 * runs the handler with the caller's type. fetchPreLoginResult reads the pre-login result kept by
 * GYManager.
 */
package account.analytics

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import app.misc.util.AppUtils3
import account.util.MobileOperatorUtils
import app.keyboard.handler.QuickLoginManager as DefaultQuickLoginHandler
import app.keyboard.handler.TaskHandler as QuickLoginHandler
import com.g.gysdk.GYManager
import com.g.gysdk.GyPreloginResult
import com.milera.account.utils.ZCoolAccountLogger
import kotlinx.coroutines.runBlocking

object QuickLoginManager {

    /**
     * Kotlin's lazy defaults to synchronized initialisation, so concurrent first calls to getApi
     * still create only one handler.
     */
    private val apiLazy: Lazy<QuickLoginHandler> = lazy { DefaultQuickLoginHandler() }

    fun getApi(): QuickLoginHandler {
        return apiLazy.value
    }

    fun preLogin(context: Context, pid: String) {
        ZCoolAccountLogger.debug("QuickLoginManager preLogin.")
        getApi().handle(context, 0, pid)
        // Locking on the companion object serialises the null check and the assignment of
        // instance, so two concurrent preLogin calls cannot both register a callback.
        synchronized(AccountNetworkStateReceiver) {
            val application = context.applicationContext as Application
            if (AccountNetworkStateReceiver.instance == null) {
                try {
                    val connectivityManager =
                        application.getSystemService(Application.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val permissionGranted = ContextCompat.checkSelfPermission(
                        application,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                    // Without ACCESS_NETWORK_STATE, or when registration throws, instance stays
                    // null, so a later preLogin attempts registration again.
                    if (permissionGranted) {
                        val receiver = AccountNetworkStateReceiver(application)
                        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), receiver)
                        // instance is set only after registerNetworkCallback returns, so a failed
                        // registration leaves no receiver recorded.
                        AccountNetworkStateReceiver.instance = receiver
                        QuickLoginNetworkMonitor.init(context)
                    } else {
                        ZCoolAccountLogger.debug("AccountNetworkStateReceiver has no permission")
                    }
                } catch (e: Exception) {
                    ZCoolAccountLogger.debug("AccountNetworkStateReceiver: register error $e")
                }
            }
        }
    }

    fun preGetPhone(context: Context?, type: Int) {
        ZCoolAccountLogger.debug("QuickLoginManager preGetPhone start... from: $type")
        // The operator is stored and read under one lock, so the value checked below is the one
        // this call wrote, even if another call updates cachedOperator at the same time.
        val mobileOperator = synchronized(MobileOperatorUtils::class.java) {
            MobileOperatorUtils.cachedOperator =
                MobileOperatorUtils.getMobileOperator(context)
            ZCoolAccountLogger.debug("Mobile Operator is : " + MobileOperatorUtils.cachedOperator)
            MobileOperatorUtils.cachedOperator
        }
        if (mobileOperator == null) {
            ZCoolAccountLogger.debug("QuickLoginManager preGetPhone fail! from: $type")
            return
        }
        if(!AppUtils3.isNetworkAvailable(context!!)) {
            ZCoolAccountLogger.warnmessage("preGetPhone fail ! network error from: $type")
            return
        }
        // runBlocking holds the calling thread until handle returns.
        runBlocking {
            ZCoolAccountLogger.debug("QuickLoginManager begin prepareToGetSecurityPhone! from: $type")
            getApi().handle(context!!, type, "")
        }
    }

    fun fetchPreLoginResult(): GyPreloginResult {
        val result = GYManager.getInstance().getPreLoginResult()
        ZCoolAccountLogger.debug("QuickLoginManager getPreLoginResult --> result:$result")
        return result
    }
}
