/*
 * Resolves a host name through OkHttp's Dns.SYSTEM and returns its address list.
 */
package app.network2;

import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * 系统 DNS 解析
 */
public final class SystemDnsResolver implements DnsResolver {
    /**
     * @return ip 列表
     */
    public List<InetAddress> resolve(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        // Catching Throwable turns every failure into a new empty list, so callers never see an
        // exception and must treat an empty list as unresolved.
        try {
            List<InetAddress> lookup = Dns.SYSTEM.lookup(host);
            Intrinsics.checkNotNullExpressionValue(lookup, "Dns.SYSTEM.lookup(host)");
            return lookup;
        } catch (Throwable error) {
            return new ArrayList<>();
        }
    }
}
