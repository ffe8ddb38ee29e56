/*
 * Binds and releases the single FlowLayout field of the devices holder. The constructor looks up
 * R.id.item_devices in the source view and casts it, and unbind() clears it; a second unbind
 * throws.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;

public class RenderSelfProfileDetailDevicesViewHolder_ViewBinding implements Unbinder {
  private RenderSelfProfileDetailDevicesViewHolder target;

  @UiThread
  public RenderSelfProfileDetailDevicesViewHolder_ViewBinding(
      RenderSelfProfileDetailDevicesViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming mItemDevices if the ID is missing or its view is not a
    // FlowLayout.
    target.mItemDevices = Utils.findRequiredViewAsType(source, R.id.item_devices, "field 'mItemDevices'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfProfileDetailDevicesViewHolder target = this.target;
    // A second unbind on the same binding ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemDevices = null;
  }
}
