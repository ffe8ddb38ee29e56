/*
 * Gives each subclass screen a DefaultViewModel and a lookup that remembers findViewById results
 * by view id, so later lookups of the same id skip the tree search.
 */
package com.milera.community.web;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.milera.common.mvvm.view.BaseActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbsWebViewH5Activity extends BaseActivity {

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View findViewCached(int i) {
        View view = viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        // Misses are not stored, so an id not yet in the layout is searched again on the next
        // call.
        if (findViewById == null) {
            return null;
        }
        viewCache.put(i, findViewById);
        return findViewById;
    }

}
