/*
 * A base fragment whose subclasses supply only a layout resource id. onCreateView inflates that
 * layout, and onDestroyView empties the view cache map.
 */
package com.milera.community.ui.album.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BasePhotoSelectorFragment extends Fragment {
    /**
     * Cleared on every onDestroyView, so entries never outlive the view hierarchy they came from.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    public void clearCachedViews() {
        this.cachedViews.clear();
    }

    public abstract int getLayoutId();
}
