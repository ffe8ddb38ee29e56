/*
 * Binds the dialog's close, title, submit and list fields by looking their ids up in a source
 * view, and clears them again on unbind.
 */
package com.milera.community.module.ext.listselector;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class IndustryListSelectorDialog_ViewBinding implements Unbinder {

    private IndustryListSelectorDialog target;

    /**
     * Each lookup fails through Utils when its id is missing or has the wrong type, so the layout
     * must contain all four views.
     */
    @UiThread
    public IndustryListSelectorDialog_ViewBinding(IndustryListSelectorDialog target, View source) {
        this.target = target;

        target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSubmit = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IndustryListSelectorDialog target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.mTitle = null;
        target.mSubmit = null;
        target.mRecyclerView = null;
    }

}
