/*
 * Connects the holder's nine view fields to children of the item's root view through ButterKnife
 * lookups when constructed, and clears them again on unbind so the holder stops referencing those
 * views. Construction binds; unbind may then be called once.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfTopListItemNormalHolder_ViewBinding implements Unbinder {

    /**
     * Holder being bound. Unbind sets it to null, which is how a second unbind is detected.
     */
    private RenderSelfTopListItemNormalHolder target;


    @UiThread
    public RenderSelfTopListItemNormalHolder_ViewBinding(RenderSelfTopListItemNormalHolder target, View source) {
        this.target = target;

        // Cover and avatar are fetched as plain View, while the other seven go through
        // findRequiredViewAsType as TextView or ImageView. Either helper throws
        // IllegalStateException naming the field when the id is absent from source, so a layout
        // missing any of these ids fails at construction.
        target.mItemCover = Utils.findRequiredView(source, R.id.item_cover, "field 'mItemCover'");
        target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
        target.mItemIndex = Utils.findRequiredViewAsType(source, R.id.item_index, "field 'mItemIndex'", TextView.class);
        target.mItemIndexImage = Utils.findRequiredViewAsType(source, R.id.item_index_image, "field 'mItemIndexImage'", ImageView.class);
        target.mItemScore = Utils.findRequiredViewAsType(source, R.id.item_score, "field 'mItemScore'", TextView.class);
        target.mItemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'mItemCategory'", TextView.class);
        target.mItemAvatar = Utils.findRequiredView(source, R.id.item_avatar, "field 'mItemAvatar'");
        target.mItemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mItemTime'", TextView.class);
        target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RenderSelfTopListItemNormalHolder target = this.target;
        // A second unbind throws rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the holder no longer keeps the inflated views reachable.
        target.mItemCover = null;
        target.mItemTitle = null;
        target.mItemIndex = null;
        target.mItemIndexImage = null;
        target.mItemScore = null;
        target.mItemCategory = null;
        target.mItemAvatar = null;
        target.mItemTime = null;
        target.mItemName = null;
    }
}
