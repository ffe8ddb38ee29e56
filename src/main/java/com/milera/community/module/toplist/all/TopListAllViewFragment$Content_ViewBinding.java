/*
 * Binds the tab container from the content root into Content.mTabItems and clears it on unbind.
 * Unbind works only once; a second call throws.
 */
package com.milera.community.module.toplist.all;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class TopListAllViewFragment$Content_ViewBinding implements Unbinder {
    private TopListAllViewFragment.Content target;

    @UiThread
    public TopListAllViewFragment$Content_ViewBinding(TopListAllViewFragment.Content target, View source) {
        this.target = target;

        // This throws if the layout lacks a tab_items view of type LinearLayout.
        target.mTabItems = Utils.findRequiredViewAsType(source, R.id.tab_items, "field 'mTabItems'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopListAllViewFragment.Content target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabItems = null;
    }
}
