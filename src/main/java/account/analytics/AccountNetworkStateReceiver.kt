/*
 * Listens for connectivity changes and reports, through the shared onNetworkChanged lambda,
 * whether a cellular network with internet capability has appeared or been lost. onAvailable reads
 * the network's capabilities, records cellular networks by handle in networkStates, and passes
 * both flags to checkNetworkState. onLost looks the handle up in networkStates and reports false.
 * Only networks seen as cellular reach the lambda, so changes on other transports are logged but
 * not reported.
 */
package account.analytics

import android.annotation.SuppressLint
import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.milera.account.utils.ZCoolAccountLogger

/**
 * 网络状态的监听回调
 *
 */
class AccountNetworkStateReceiver(application: Application) : ConnectivityManager.NetworkCallback() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: AccountNetworkStateReceiver? = null

        /**
         * Defaults to a no-op, so any report made before a listener is assigned is dropped.
         */
        var onNetworkChanged: (Boolean) -> Unit = { _ -> }
    }

    private val connectivityManager =
        application.getSystemService(Application.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Holds entries only for cellular networks, always with the value true. Entries are added in
     * onAvailable, and nothing in this class removes them.
     */
    private val networkStates = HashMap<Long, Boolean>()

    fun checkNetworkState(
        cellularNetwork: Boolean?,
        internet: Boolean?
    ) {
        // A null flag, meaning the capabilities were unavailable or the network was not recorded,
        // is treated like false, and nothing is reported.
        if (cellularNetwork == true) {
            onNetworkChanged(internet == true)
        }

        ZCoolAccountLogger.debug("AccountNetworkStateReceiver checkNetworkState ran... cellularNetwork: $cellularNetwork, internet: $internet")
    }

    @SuppressLint("MissingPermission")
    override fun onAvailable(network: Network) {

        super.onAvailable(network)
        ZCoolAccountLogger.debug("AccountNetworkStateReceiver: onAvailable...")

        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        val cellularNetwork = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val internet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (cellularNetwork == true) {
            networkStates[network.networkHandle] = cellularNetwork
        }

        ZCoolAccountLogger.debug("AccountNetworkStateReceiver --> onAvailable cellularNetwork: $cellularNetwork, internet: $internet")

        checkNetworkState(cellularNetwork, internet)

    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // This lookup gives null for a network that was never recorded as cellular. For example,
        // handle 42, stored as true, leads to onNetworkChanged(false), while an unknown handle
        // reports nothing.
        val cellularNetwork = networkStates[network.networkHandle]
        ZCoolAccountLogger.debug("AccountNetworkStateReceiver --> onLost cellularNetwork: $cellularNetwork")

        checkNetworkState(cellularNetwork, false)
    }
}
