/*
 * Wires the holder's mItemText field to the TextView with id item_text under the given source
 * view, and clears it again on unbind. unbind works only once: it sets target to null first, so a
 * second call throws IllegalStateException.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumPlayerAudioDescTextViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumPlayerAudioDescTextViewHolder target;

  @UiThread
  public RenderSelfAlbumPlayerAudioDescTextViewHolder_ViewBinding(
      RenderSelfAlbumPlayerAudioDescTextViewHolder target, View source) {
    this.target = target;

    target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumPlayerAudioDescTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemText = null;
  }
}
