package app.cache.flow2;

import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {

    /**
     * Maps the string given to DnsLookupTask to the resolved address text. It is written from the
     * run method of DnsLookupTask.
     */
    public static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    public interface DnsCallback {
        /**
         * Gets the resolved address text, or null when the name could not be resolved.
         */
        void onResult(String address);
    }
}
