/*
 * A base fragment holding a view cache keyed by integer id, emptied when the fragment's view is
 * destroyed.
 */
package com.im.imui.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class IMBaseFragment extends Fragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    /**
     * This is public, so the cache can also be emptied before onDestroyView.
     */
    public void clearViews() {
        viewCache.clear();
    }

}
