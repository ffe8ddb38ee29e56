/*
 * Finds the RecyclerView and the cancel view in the given view by id and assigns them to the
 * dialog's fields, failing if either is missing. The RecyclerView must also be of that type.
 * unbind clears both fields once, and a second call throws.
 */
package com.milera.community.module.ext.playerlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class PlayerListDialog_ViewBinding implements Unbinder {
  private PlayerListDialog target;

  @UiThread
  public PlayerListDialog_ViewBinding(PlayerListDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mItemActionCancel = Utils.findRequiredView(source, R.id.item_action_cancel, "field 'mItemActionCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerListDialog target = this.target;
    // A null target marks bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mItemActionCancel = null;
  }
}
