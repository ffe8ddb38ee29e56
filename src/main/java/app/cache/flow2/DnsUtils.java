package app.cache.flow2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network facts shared by the cache and download code: the device's DNS servers once read, and
 * the connectivity service with the last active network seen.
 */
public final class DnsUtils {

    /**
     * The DNS servers from the Wi-Fi DHCP lease, comma separated ("192.168.1.1,8.8.8.8"), or null
     * until they have been read.
     */
    public static String cachedServers;

    public static ConnectivityManager connectivityManager;

    public static NetworkInfo networkInfo;

    private DnsUtils() {
    }

    /**
     * Formats an IPv4 address held in an int with its first octet in the lowest byte, as
     * DhcpInfo gives it: 0x0101A8C0 is "192.168.1.1".
     */
    public static String formatAddress(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "."
                + ((address >>> 24) & 0xFF);
    }
}
