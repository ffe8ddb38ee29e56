/*
 * Sets the four view fields of an ExtOverlayFollow from views found under a source view, and
 * clears them again on unbind. The constructor runs on the UI thread. unbind may run only once:
 * the first call drops the target, so a second call throws IllegalStateException.
 */
package com.milera.community.module.session.perfectinfo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.app.compat.widget.ptr.PtrLayout;

@SuppressWarnings("all")
public class ExtOverlayFollow_ViewBinding implements Unbinder {
  private ExtOverlayFollow target;

  @UiThread
  public ExtOverlayFollow_ViewBinding(ExtOverlayFollow target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing under source, and the quoted field name
    // goes into the message, so a layout without one of these ids fails here at binding time.
    target.mItemSkip = Utils.findRequiredView(source, R.id.item_skip, "field 'mItemSkip'");
    target.mItemSubmit = Utils.findRequiredView(source, R.id.item_submit, "field 'mItemSubmit'");
    target.mPtrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'mPtrLayout'", PtrLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtOverlayFollow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemSkip = null;
    target.mItemSubmit = null;
    target.mPtrLayout = null;
    target.mRecyclerView = null;
  }
}
