package c.v.n.l.a.checksum;

import java.io.File;

/**
 * One server's cache folder (under the app's cache/PuffCaches/&lt;server&gt;): files named from an
 * upload's cache key hold what a resumable upload has done so far.
 */
public class DiskCache {

    public final String directory;

    public DiskCache(String directory) {
        this.directory = directory;
        new File(directory).mkdirs();
    }

    /** A key may hold any character; the file name keeps only the safe ones and a hash. */
    public static String fileName(String cacheKey) {
        String key = cacheKey == null ? "" : cacheKey;
        String safe = key.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.length() > 64) {
            safe = safe.substring(0, 64);
        }
        return safe + "_" + Integer.toHexString(key.hashCode());
    }
}
