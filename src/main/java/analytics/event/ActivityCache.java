/*
 * Holds a size limit and two caches for turning activities into query builders: page names per
 * activity class, and query builders under int keys. Every entry sits behind a SoftReference, so
 * the garbage collector may clear it under memory pressure.
 */
package analytics.event;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import analytics.core.protocol.api.Converter;
import analytics.params.QueryBuilder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityCache implements Converter<Activity, QueryBuilder> {
    public final int cacheSize;
    public Map<Class<Activity>, SoftReference<NameHolder>> activityCaches = new HashMap<>();
    public SparseArray<SoftReference<QueryBuilder>> pageCaches = new SparseArray<>();

    public ActivityCache(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Wraps a page name that may be null, so the name can be kept behind a soft reference.
     */
    public static class NameHolder {
        @Nullable
        public String pageName;

        public NameHolder(@Nullable String pageName) {
            this.pageName = pageName;
        }
    }
}
