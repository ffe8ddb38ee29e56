/*
 * Handles the result of saving discovery settings, where the emitted value is an error message and
 * null means success. On success it calls updateEditMode(true), stores the checked items in
 * DiscoveryTypeCache, marks CacheStore as loaded and closes the activity if its item list is
 * empty. A non-empty message becomes a toast, and an empty string only hides the loading
 * indicator.
 */
package app.home.observer;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import community.cache.CacheStore;
import community.cache.DiscoveryTypeCache;
import com.milera.community.ui.home.view.DiscoverySettingActivity;

public final class DiscoverySettingObserver implements Observer {
    public final DiscoverySettingActivity activity;

    public DiscoverySettingObserver(DiscoverySettingActivity discoverySettingActivity) {
        this.activity = discoverySettingActivity;
    }

    @Override
    public final void onChanged(Object value) {
        DiscoverySettingActivity activity = this.activity;
        String errorMessage = (String) value;
        activity.hideLoading();
        if (errorMessage == null) {
            activity.updateEditMode(true);
            DiscoveryTypeCache.setCachedTypes(activity.getFocusHolder().getCheckedItems());
            CacheStore.INSTANCE.setLoaded(true);
            if (activity.items.isEmpty()) {
                activity.finish();
            }
        } else if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.showToast(errorMessage);
        }
    }
}
