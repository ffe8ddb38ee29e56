/*
 * Wires the title text and back button of the fragment's inner Content helper: the constructor
 * looks both up in the inflated layout and stores them on the target, and unbind clears them
 * again.
 */
package com.milera.community.module.toplist.sub;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class TopListSubViewFragment$Content_ViewBinding implements Unbinder {

    private TopListSubViewFragment.Content target;

    @UiThread
    public TopListSubViewFragment$Content_ViewBinding(TopListSubViewFragment.Content target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks this id or the view is not a TextView,
        // so a layout change breaks binding at once.
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    }

    @CallSuper
    @Override
    public void unbind() {
        TopListSubViewFragment.Content target = this.target;
        if (target == null) {
            // Unbinding is one-shot: target was nulled on the first call, so a second call throws
            // here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleText = null;
        target.mBack = null;
    }

}
