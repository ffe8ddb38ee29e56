/*
 * Connects the four view fields of ImageShareDialog to views looked up by id under the given
 * source view, and clears them again on unbind.
 */
package com.milera.community.module.ext.imagesharedialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.R;

public class ImageShareDialog_ViewBinding implements Unbinder {
  private ImageShareDialog target;

  @UiThread
  public ImageShareDialog_ViewBinding(ImageShareDialog target, View source) {
    this.target = target;

    // The required-view lookups throw if an id is missing from the source, or if the view has the
    // wrong type. The string names the field in that error.
    target.mItemActionCancel = Utils.findRequiredView(source, R.id.item_action_cancel, "field 'mItemActionCancel'");
    target.mDraweeView = Utils.findRequiredViewAsType(source, R.id.zoomable_drawee_view, "field 'mDraweeView'", DraweeView.class);
    target.mItemActionShare = Utils.findRequiredViewAsType(source, R.id.item_action_share, "field 'mItemActionShare'", TextView.class);
    target.mItemActionSave = Utils.findRequiredViewAsType(source, R.id.item_action_save, "field 'mItemActionSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageShareDialog target = this.target;
    // The target is nulled as a marker, so a second unbind fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's hold on these views; any use of them afterwards will
    // hit null.
    target.mItemActionCancel = null;
    target.mDraweeView = null;
    target.mItemActionShare = null;
    target.mItemActionSave = null;
  }
}
