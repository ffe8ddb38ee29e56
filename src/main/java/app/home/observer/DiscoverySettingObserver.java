package app.home.observer;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import community.cache.CacheStore;
import community.cache.DiscoveryTypeCache;
import com.milera.community.ui.home.view.DiscoverySettingActivity;

/**
 * Null means the save succeeded. A non-empty string is an error message and is shown as a toast.
 * An empty string is ignored.
 */
public final class DiscoverySettingObserver implements Observer {
    public final DiscoverySettingActivity activity;

    public DiscoverySettingObserver(DiscoverySettingActivity discoverySettingActivity) {
        this.activity = discoverySettingActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        DiscoverySettingActivity activity = this.activity;
        String str = (String) obj;
        int defaultFlag = DiscoverySettingActivity.DEFAULT_FLAG;
        activity.hideLoading();
        // On success the checked items are persisted and CacheStore is marked loaded. The screen
        // closes only when its item list is empty.
        if (str == null) {
            activity.updateEditMode(true);
            DiscoveryTypeCache discoveryTypeCache = DiscoveryTypeCache.INSTANCE;
            DiscoveryTypeCache.setCachedTypes(activity.getFocusHolder().getCheckedItems());
            CacheStore cacheStore = CacheStore.INSTANCE;
            cacheStore.setLoaded(true);
            if (activity.items.isEmpty()) {
                activity.finish();
            }
        } else if (!TextUtils.isEmpty(str)) {
            ToastUtil.showToast(str);
        }
    }
}
