/*
 * Extends the tracking fragment with a second view cache for feed screens, plus two accessors that
 * return null unless a subclass overrides them. Clearing chains through super, so both caches are
 * emptied together.
 */
package com.milera.common.mvvm.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.mvvm.viewmodel.CommonVM;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HomeFeedFragment<VM extends CommonVM> extends CommonBaseFragment<VM> {

    public Map<Integer, View> feedViewCache = new LinkedHashMap();

    /**
     * The base returns null here; callers must handle a fragment that supplies no refresh layout.
     */
    public SmartRefreshLayout getRefreshLayout() {
        return null;
    }

    public RecyclerView.LayoutManager getLayoutManager2() {
        return null;
    }

    /**
     * super.onDestroyView already reaches this class's clearViewCache through virtual dispatch,
     * and clearing again leaves both maps empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        super.clearViewCache();
        this.feedViewCache.clear();
    }
}
