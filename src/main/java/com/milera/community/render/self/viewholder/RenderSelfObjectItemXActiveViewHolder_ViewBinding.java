/*
 * Connects the three view fields of RenderSelfObjectItemXActiveViewHolder to their views under a
 * given root, and sets them back to null on unbind.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfObjectItemXActiveViewHolder_ViewBinding implements Unbinder {
    private RenderSelfObjectItemXActiveViewHolder target;

    @UiThread
    public RenderSelfObjectItemXActiveViewHolder_ViewBinding(RenderSelfObjectItemXActiveViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType looks the ID up under source and casts the result. A missing view
        // makes it throw, with the field description in the message.
        target.mItemCover = Utils.findRequiredViewAsType(source, R.id.item_cover, "field 'mItemCover'", ViewGroup.class);
        target.mItemType = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'mItemType'", TextView.class);
        target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RenderSelfObjectItemXActiveViewHolder target = this.target;
        // target is cleared before the fields, so a second unbind call fails this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemCover = null;
        target.mItemType = null;
        target.mItemTitle = null;
    }
}
