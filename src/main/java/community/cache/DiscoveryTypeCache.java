/*
 * Keeps a process-wide copy of discovery types in a static list, which is looked up by first-level
 * id to get sub categories. Replacing the list after the first load sets a loaded flag on
 * CacheStore and raises needsRefresh, which starts out true.
 */
package community.cache;

import android.text.TextUtils;

import com.milera.community.bean.DiscoveryTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;

public final class DiscoveryTypeCache {

    public static final DiscoveryTypeCache INSTANCE = null;
    public static final List<DiscoveryTypeBean> cachedTypes = new ArrayList();
    public static boolean loaded = false;
    public static boolean needsRefresh = true;

    /**
     * Returns an empty list for a null, empty or non-numeric id, or when no type matches. The loop
     * does not stop at a match, so with duplicate ids the last one wins.
     */
    public static final List<DiscoveryTypeBean> getSubCategories(String level1Id) {
        if (TextUtils.isEmpty(level1Id)) return (List) EmptyList.INSTANCE;
        List list = null;
        try {
            int id = Integer.parseInt(level1Id);
            for (DiscoveryTypeBean item : cachedTypes) {
                if (item.getId() == id) {
                    list = item.getSubCateList();
                }
            }
            if (list == null) {
                list = EmptyList.INSTANCE;
            }
        } catch (Exception e) {
            list = EmptyList.INSTANCE;
        }
        return list;
    }

    public static final void setCachedTypes(List<DiscoveryTypeBean> cached) {
        List<DiscoveryTypeBean> current = cachedTypes;
        // a change after the first load marks the dependent data for a refresh
        if (!Objects.equals(current, cached) && loaded) {
            CacheStore store = CacheStore.INSTANCE;
            store.setLoaded(true);
            needsRefresh = true;
        }
        // The static list keeps its identity, and only its contents are replaced.
        current.clear();
        current.addAll(cached);
        loaded = true;
    }
}
