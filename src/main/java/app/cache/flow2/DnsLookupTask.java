/*
 * Resolves a host as a Runnable. run takes the host-name part out of the stored string and
 * resolves it with InetAddress. It then saves the address in the shared DnsCache map, keyed by the
 * original string, and passes it to the callback. When the name cannot be resolved, it passes null
 * instead and caches nothing.
 */
package app.cache.flow2;

import app.cache.server.CacheLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DnsLookupTask implements Runnable {
    public final DnsCache.DnsCallback callback;
    public final String host;


    @Override
    public void run() {
        long uptimeMillis = System.currentTimeMillis();
        String address = null;
        try {
            String host = this.host;
            String realHost = "";
            if (host != null && !host.trim().equals("")) {
                // Extract the host name part of the url
                Matcher matcher = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(host);
                if (matcher.find()) {
                    realHost = matcher.group();
                }
            }
            InetAddress inetAddress = InetAddress.getByName(realHost);
            address = inetAddress.getHostAddress();
            DnsCache.cache.put(this.host, address);
            callback.onResult(address);
        } catch (UnknownHostException e) {
            if (CacheLog.instance.isLoggable()) {
                CacheLog.instance.logWarning(e.getMessage());
            }
            callback.onResult(null);
        }
        if (CacheLog.instance.isLoggable()) {
            CacheLog.instance.logDebug("VideoCache dns parser use time :" + (System.currentTimeMillis() - uptimeMillis) + ", hostIp:" + address);
        }
    }

    public DnsLookupTask(String host, DnsCache.DnsCallback callback) {
        this.host = host;
        this.callback = callback;
    }
}
