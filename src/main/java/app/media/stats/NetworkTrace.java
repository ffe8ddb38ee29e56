/*
 * Collects per-request network diagnostics keyed by request index. recordRequest appends host hit
 * counts, timings, non-206 status codes, targets and resolved names. addTrace groups timed steps
 * by URL into ResponseTrace objects, and recordIndex builds comma-separated index lists per key.
 * Each list or map is guarded by synchronizing on itself, while scalar fields such as byteCount,
 * lastCode and state change without a lock. Name lookups can finish later on a pooled thread, so
 * entries in names may arrive out of index order.
 */
package app.media.stats;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import app.cache.config.HttpRetryConfig;
import app.cache.flow2.DnsCache;
import app.cache.flow2.DnsLookupTask;
import app.cache.flow2.DnsUtils;
import app.cache.flow2.PreloadExecutors;
import app.cache.server.ProxyFactory;

import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NetworkTrace {
    public final ArrayList<Pair<Integer, String>> names = new ArrayList<>();
    public final ArrayList<Pair<Integer, String>> urls = new ArrayList<>();
    public final ArrayList<Pair<Integer, Integer>> timings = new ArrayList<>();
    public final ArrayList<Pair<Integer, Integer>> codes = new ArrayList<>();
    public final ArrayList<Pair<String, Integer>> hosts = new ArrayList<>();
    public final HashMap<String, String> ipIndexes = new HashMap<>();
    public final HashMap<String, String> ipIndexesCopy = new HashMap<>();
    public int phase = -2;
    public int firstIndex = -1;
    public int byteCount = 0;
    public int packetCount = 0;
    public String dnsServers = null;
    public int lastCode = -1;
    public String lastUrl = null;

    public final List<ResponseTrace> responses = new ArrayList<>();
    public Long lastTime = null;
    public int state = -1;

    /**
     * When url equals the previous one, the last host's count is bumped, and a repeated code
     * returns at once without logging anything else. Otherwise the host of url, if any, is
     * appended with count 1. Example: three calls with one url and codes 206, 206, 200 give one
     * host with count 3, two timing entries and one code entry, (index, 200).
     */
    public void recordRequest(String url, final List<InetAddress> addresses, final int index, String target, int code, long duration) {
        synchronized (this.hosts) {
            if (TextUtils.isEmpty(this.lastUrl) || !this.lastUrl.equals(url)) {
                Uri uri = null;
                if (!TextUtils.isEmpty(url)) {
                    uri = Uri.parse(url);
                    Intrinsics.checkNotNullExpressionValue(uri, "uri");
                }
                String host = uri == null ? null : uri.getHost();
                if (host != null) {
                    Pair<String, Integer> pair = new Pair<>(host, 1);
                    this.hosts.add(pair);
                }
            } else {
                // The size check is needed because a URL without a host never added an entry to
                // bump.
                if (this.hosts.size() > 0) {
                    int lastIndex = this.hosts.size() - 1;
                    Pair<String, Integer> last = this.hosts.get(lastIndex);
                    Pair<String, Integer> counted = new Pair<>(last.first, last.second + 1);
                    this.hosts.set(lastIndex, counted);
                }
                if (code == this.lastCode) {
                    return;
                }
            }
        }
        // DNS servers are looked up at most once per trace. DnsUtils.cachedServers is reused when
        // set; otherwise the Wi-Fi DHCP dns1 and dns2 are formatted and joined with a comma, with
        // zero treated as absent. While dnsServers stays null, because cacheManager is null or the
        // lookup found nothing, this block runs again on the next call.
        if (this.dnsServers == null) {
            HttpRetryConfig config = ProxyFactory.cacheManager;
            if (config != null) {
                String servers = null;
                Context context = config.context;
                String cachedServers = DnsUtils.cachedServers;
                if (cachedServers != null) {
                    servers = cachedServers;
                } else if (context != null) {
                    try {
                        DhcpInfo dhcpInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getDhcpInfo();
                        if (dhcpInfo != null) {
                            if (dhcpInfo.dns1 != 0) {
                                DnsUtils.cachedServers = DnsUtils.formatAddress(dhcpInfo.dns1);
                            }
                            if (dhcpInfo.dns2 != 0) {
                                DnsUtils.cachedServers = DnsUtils.cachedServers == null ? DnsUtils.formatAddress(dhcpInfo.dns2) : DnsUtils.cachedServers + "," + DnsUtils.formatAddress(dhcpInfo.dns2);
                            }
                        }
                        servers = DnsUtils.cachedServers;
                    } catch (Exception e) {
                        // the DNS servers stay unknown
                    }
                }
                this.dnsServers = servers;
            }
        }
        synchronized (this.timings) {
            this.timings.add(new Pair<>(Integer.valueOf(index), Integer.valueOf((int) duration)));
        }
        // Codes list only responses other than 206, so a run of partial-content responses leaves
        // no code entries.
        if (code != 206) {
            synchronized (this.codes) {
                this.codes.add(new Pair<>(Integer.valueOf(index), Integer.valueOf(code)));
            }
        }
        this.lastCode = code;
        this.lastUrl = url;
        synchronized (this.urls) {
            if (this.urls.size() > 0) {
                Pair<Integer, String> last = this.urls.get(this.urls.size() - 1);
                if (target != null) {
                    target.equals(last.second);
                }
            }
            // A null target is stored as "unknown", so each index recorded here still gets a urls
            // entry.
            if (target != null) {
                this.urls.add(new Pair<>(Integer.valueOf(index), target));
            } else {
                this.urls.add(new Pair<>(Integer.valueOf(index), "unknown"));
            }
        }
        synchronized (this.names) {
            DnsCache.DnsCallback callback = new DnsCache.DnsCallback() {
                @Override
                public void onResult(String name) {
                    synchronized (NetworkTrace.this.names) {
                        if (name != null) {
                            NetworkTrace.this.names.add(new Pair<>(Integer.valueOf(index), name));
                        } else {
                            NetworkTrace.this.names.add(new Pair<>(Integer.valueOf(index), "unknown"));
                        }
                    }
                }
            };
            // A name already cached for url is added synchronously while the names lock is held,
            // which Java's reentrant locking allows. Otherwise a DnsLookupTask on the cached
            // thread pool adds the pair after this method returns.
            if (DnsCache.cache.get(url) != null) {
                callback.onResult(DnsCache.cache.get(url));
            } else {
                PreloadExecutors.INSTANCE.getCachedThreadPool().execute(new DnsLookupTask(url, callback));
            }
        }
    }

    /**
     * Finds the ResponseTrace with an equal url by linear search and appends the step to its list.
     * The first step for a url creates that entry with contentLength, and later contentLength
     * values for the same url are ignored. A null or empty url records nothing.
     */
    public void addTrace(String url, String label, int code, int contentLength, long timeMs) {
        if (!TextUtils.isEmpty(url)) {
            synchronized (this.responses) {
                TraceEntry traceEntry = new TraceEntry();
                traceEntry.label = label;
                traceEntry.code = code;
                traceEntry.timeMs = timeMs;
                ArrayList<TraceEntry> trace = null;
                if (!this.responses.isEmpty()) {
                    Iterator<ResponseTrace> it = this.responses.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ResponseTrace next = it.next();
                        if (url.equals(next.url)) {
                            trace = next.trace;
                            break;
                        }
                    }
                }
                if (trace == null) {
                    trace = new ArrayList<>();
                    this.responses.add(new ResponseTrace(url, trace, contentLength));
                }
                trace.add(traceEntry);
            }
        }
    }

    public NetworkTrace() {
        new ArrayMap<>();
        new ArrayMap<>();
    }

    /**
     * Adds to both counters without locking and always returns true. byteCount is an int, so the
     * compound assignment narrows bytes to int.
     */
    public boolean addTransfer(int count, long bytes) {
        this.packetCount += count;
        this.byteCount += bytes;
        return true;
    }

    /**
     * Appends index to the comma-separated list kept for key in both maps, so indexes 3 then 7 for
     * one key give "3,7". clearRecords empties only ipIndexes, so ipIndexesCopy keeps the full
     * list and new entries start a fresh list in ipIndexes.
     */
    public void recordIndex(int index, String key) {
        synchronized (this.ipIndexes) {
            String previous = this.ipIndexes.get(key);
            if (previous != null) {
                previous = previous + ",";
            }
            this.ipIndexes.put(key, (previous != null ? previous : "") + index);
            this.ipIndexesCopy.put(key, (previous != null ? previous : "") + index);
        }
    }

    public void clearRecords() {
        if (!this.ipIndexes.isEmpty()) {
            synchronized (this.ipIndexes) {
                this.ipIndexes.clear();
            }
        }
    }

    /**
     * -1 marks firstIndex as unset, so only the first call with any index sets it.
     */
    public void setFirstIndex(int index) {
        if (this.firstIndex == -1) {
            this.firstIndex = index;
        }
    }

    /**
     * State moves from unset (-1) to any value, from 1 only to 3 or 4, and to 5 from anywhere;
     * every other change is ignored. Example: starting unset, 1 is accepted, 2 ignored, 4
     * accepted, then 1 ignored.
     */
    public void updateState(int newState) {
        if (this.state == -1 || ((this.state == 1 && (newState == 3 || newState == 4)) || newState == 5)) {
            this.state = newState;
        }
    }
}
